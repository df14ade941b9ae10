public class KeyMask {

   public static int keyState;
   public static int keyPressed;
   public static int keyReleased;
   public static int keyRepeat;
   public static int maskA;
   public static int maskB;

   public KeyMask() {
   }

   // Maps a device key code to its bit in the key mask.
   public static int toKeyMask(int keyCode) {
      // Each key has its own bit, so several held keys can be ORed into one int; unknown codes
      // give 0 and add nothing.
      switch(keyCode) {
      case -7:
         return 64;
      case -6:
         return 32;
      // A negative code and a digit code can share one bit, so both keys count as the same input.
      case -5:
      case 53:
         return 128;
      case -4:
      case 54:
         return 1024;
      case -3:
      case 52:
         return 512;
      case -2:
      case 56:
         return 2048;
      case -1:
      case 50:
         return 256;
      case 35:
         return 8192;
      case 42:
         return 16;
      case 48:
         return 4096;
      case 49:
         return 1;
      case 51:
         return 2;
      case 55:
         return 4;
      case 57:
         return 8;
      default:
         return 0;
      }
   }
}
