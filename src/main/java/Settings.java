/**
 * Options read by ScriptScheduler: option 0 at 4 lets it run scripts, option 1 at 4 makes
 * checkState(2, 1) answer 2. Nothing sets them, so both keep Flag's starting value 1.
 */
public final class Settings {
    /**
     * There are exactly two entries, indexes 0 and 1.
     */
    public static final Flag[] options = { new Flag(), new Flag() };
}
