public class FrameDefaults {
   /**
    * The ids and kind start at -1, hitGroup at -2, flags at 0 and priority at 1.
    */
   public short groupId = -1;
   public short typeId = -1;
   public byte kind = -1;
   public short soundId = -1;
   public int hitGroup = -2;
   public int flags = 0;
   public byte priority = 1;
}
