/**
 * Holds one mutable byte, which every new instance sets to 1.
 */
public final class Flag {
   public byte value = 1;

   public Flag() {
   }
}
