/*
 * Holds shared static key and camera state and turns Canvas key codes into single mask bits.
 * Negative device key codes share bits with digit keys; for example, both -1 and KEY_NUM2 give
 * 256.
 */
import javax.microedition.lcdui.Canvas;

public class KeyMask {

   public static int keyState;
   public static int keyPressed;
   public static int keyReleased;
   public static int keyRepeat;
   public static int cameraX;
   public static int cameraY;

   public KeyMask() {
   }

   // Maps a device key code to its bit in the key mask.
   public static int toKeyMask(int keyCode) {
      // Each code maps to one bit, so masks for several keys can be ORed together. A code that is
      // not listed gives 0, which sets no bit.
      switch(keyCode) {
      case -7:
         return 64;
      case -6:
         return 32;
      case -5:
      case Canvas.KEY_NUM5:
         return 128;
      case -4:
      case Canvas.KEY_NUM6:
         return 1024;
      case -3:
      case Canvas.KEY_NUM4:
         return 512;
      case -2:
      case Canvas.KEY_NUM8:
         return 2048;
      case -1:
      case Canvas.KEY_NUM2:
         return 256;
      case Canvas.KEY_POUND:
         return 8192;
      case Canvas.KEY_STAR:
         return 16;
      case Canvas.KEY_NUM0:
         return 4096;
      case Canvas.KEY_NUM1:
         return 1;
      case Canvas.KEY_NUM3:
         return 2;
      case Canvas.KEY_NUM7:
         return 4;
      case Canvas.KEY_NUM9:
         return 8;
      default:
         return 0;
      }
   }
}
