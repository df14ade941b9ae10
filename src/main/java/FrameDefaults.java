public class FrameDefaults {
   /**
    * Fields start at -1, and hitGroup at -2.
    */
   public short groupId = -1;
   public short typeId = -1;
   public byte frameKind = -1;
   public short soundId = -1;
   public int hitGroup = -2;
   public int flags = 0;
   public byte priority = 1;
}
