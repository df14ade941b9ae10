/**
 * Adds no members to FrameDefaults, so it starts with the same defaults.
 */
public final class ExtraDefaults extends FrameDefaults {
   
}
