/**
 * Created and dropped by both Actor constructors; nothing reads it.
 */
public final class AuxData {
}
