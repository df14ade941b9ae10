/*
 * Keeps a set of animation types read from .anj resources and draws their frames. load takes the
 * wanted type keys and releases the images of types that are dropped. It then parks the current
 * arrays in the old fields and builds new key and id arrays from the Angles tables. loadAnimations
 * reuses any old ActionSet whose key and id both match, and reads the rest from "<name>.anj"
 * through the stream field. drawFrame and drawFrameAlpha look up one frame of an action and paint
 * its parts from ImageStore.images. The public frameIndex, partIndex, imageIndex, drawX and drawY
 * fields are scratch values that each draw call overwrites.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AnimPlayer {
   /**
    * Holds the open .anj stream while one type is being read, and is set back to null once that
    * stream has closed.
    */
   public DataInputStream stream;
   private String resourceName;
   /**
    * typeCount, typeKeys, typeIds and animations are parallel arrays indexed by slot; the type
    * argument of the draw and lookup methods is this slot, not the key.
    */
   public int typeCount;
   public short[] typeKeys;
   public int[] typeIds;
   public ActionSet[] animations;
   /**
    * The previous set is held here only during a load, so that loadAnimations can reuse matching
    * entries; load clears these fields afterwards.
    */
   private int oldCount;
   private short[] oldKeys;
   private int[] oldIds;
   private ActionSet[] oldAnims;
   public String name;
   public int frameIndex;
   public int partIndex;
   public int partCount;
   public int imageIndex;
   public int drawX;
   public int drawY;
   private int srcX;
   private int srcY;
   /**
    * Used only for the memory figures that load and loadAnimations print.
    */
   private Runtime runtime;
   private long memUsed;
   private long memFree;

   /**
    * Uses the first count entries of keys. Any exception is caught and printed with step, which
    * marks how far the load got, so a failed load leaves the arrays partly built.
    */
   public final void load(int count, short[] keys) {
      int step = 0;

      try {
         if (this.animations != null) {
            step = 1;

            int i;
            int kept;
            // For each current type, the new keys are searched; a type not found has its images
            // released. Example: current keys {3,5} and new keys {5,7} release only the images of
            // key 3.
            for(i = this.typeCount - 1; i >= 0; --i) {
               kept = 0;

               for(int j = count - 1; j >= 0; --j) {
                  if (this.typeKeys[i] == keys[j]) {
                     kept = 1;
                     break;
                  }
               }

               // Release the images of types that are no longer needed.
               if (kept == 0) {
                  for(int j = this.animations[i].imageCount - 1; j >= 0; --j) {
                     ImageStore.release(this.animations[i].imageIds[j]);
                  }
               }
            }
         }

         // Moving the current arrays aside lets loadAnimations hand matching ActionSets over to
         // the new arrays instead of reading them again.
         if (this.animations != null) {
            this.oldCount = this.typeCount;
            this.oldKeys = this.typeKeys;
            this.oldIds = this.typeIds;
            this.oldAnims = this.animations;
            this.typeKeys = null;
            this.typeIds = null;
            this.animations = null;
            this.typeCount = 0;
         }

         step = 2;
         this.typeCount = count;
         step = 22;
         this.typeKeys = new short[count];
         step = 2122;
         this.typeIds = new int[count];
         step = 3333;
         this.animations = new ActionSet[count];
         step = 4444;

         // typeIndex returns -1 for an unknown key, so indexing Angles.typeIds throws here and the
         // outer catch prints step 7777.
         for(int i = count - 1; i >= 0; --i) {
            step = 7777;
            System.out.println("typeName==" + Angles.typeIds[typeIndex(keys[i])]);
            step = 5555;
            this.typeKeys[i] = keys[i];
            this.typeIds[i] = Angles.typeIds[typeIndex(keys[i])];
            step = 5555;
         }

         step = 6666;
         step = 4;
         this.runtime = Runtime.getRuntime();
         // Collecting garbage first makes the printed free-memory figure closer to the real value.
         System.gc();
         this.memFree = this.runtime.freeMemory();
         System.out.println("total:" + this.memFree + "B (" + (this.memFree >> 10) + "KB)");
         System.out.println("//===========================================//");
         System.out.println("//             ANJ Memory State              //");
         System.out.println("//===========================================//");
         this.loadAnimations();
         step = 5;
         // Dropping the old references lets unreused ActionSets be collected.
         this.oldCount = 0;
         this.oldKeys = null;
         this.oldIds = null;
         this.oldAnims = null;

      } catch (Exception ex) {
         System.out.println(" " + step + "  " + ex);
      }
   }

   /**
    * Scans Angles.typeKeys from the start and returns the first position holding key, or -1 after
    * printing an error when no position does.
    */
   public static int typeIndex(short key) {
      int index = 0;

      do {
         if (key == Angles.typeKeys[index]) {
            return index;
         }

         ++index;
      } while(index != Angles.typeKeys.length);

      System.out.println("Type Key Error:" + key + " doesn't exit in type table.");
      return -1;
   }

   /**
    * Fills only the slots that are still null after reuse. A type whose resource is missing or
    * fails to read keeps a null slot, and the loop moves on to the next type.
    */
   private void loadAnimations() {
      int step = 0;

      try {
         // Reuse animations already loaded for the same type.
         for(int i = 0; i < this.typeCount; ++i) {
            for(int j = 0; j < this.oldCount; ++j) {
               if (this.typeKeys[i] == this.oldKeys[j] && this.typeIds[i] == this.oldIds[j]) {
                  this.animations[i] = this.oldAnims[j];
                  break;
               }
            }
         }

         step = 1;
         // Only oldAnims is cleared here; load clears the old keys and ids after this method
         // returns.
         this.oldAnims = null;

         int i;
         for(i = 0; i < this.typeCount; ++i) {
            System.out.println("typeName[" + i + "]==" + this.typeKeys[i] + "==" + Angles.typeNames[typeIndex(this.typeKeys[i])]);
         }

         step = 1;

         for(i = 0; i < this.typeCount; ++i) {
            if (this.animations[i] == null) {
               this.animations[i] = new ActionSet(this, this.typeIds[i]);
               step = 2;
               this.resourceName = Angles.typeNames[typeIndex(this.typeKeys[i])];
               System.out.println(this.resourceName);
               step = 3;

               try {
                  // The resource is looked up relative to this class, with ".anj" appended to the
                  // type name from Angles.typeNames.
                  InputStream in = this.getClass().getResourceAsStream(this.resourceName + ".anj");
                  if (in == null) {
                     throw new IOException();
                  }
                  this.stream = new DataInputStream(in);
               } catch (Exception ex) {
                  System.out.println(this.resourceName + ".anj not exist!");
                  this.animations[i] = null;
                  continue;
               }

               step = 4;

               // Check the ANJ file header version.
               try {
                  // On a header mismatch the whole method returns. This slot keeps its unread
                  // ActionSet, and later slots that were not reused stay null.
                  if (this.stream.readInt() != 1634349568) {
                     System.out.println("Animate version error.Please update your Animate.exe to version 1.60c.");
                     this.stream.close();
                     return;
                  }
               } catch (IOException ex) {
                  // A failed header read nulls the slot, which skips read() below, but the stream
                  // is still closed further down.
                  this.animations[i] = null;
               }

               step = 5;
               System.gc();
               // memUsed holds the free memory before read() and then has the free memory after it
               // subtracted. Example: 500000 before and 420000 after prints 80000B (78KB).
               this.memUsed = this.runtime.freeMemory();
               if (this.animations[i] != null) {
                  try {
                     this.animations[i].read();
                  } catch (Exception ex) {
                     this.animations[i] = null;
                  }
               }

               step = 6;
               System.gc();
               this.memUsed -= this.runtime.freeMemory();
               System.out.println(this.resourceName + ".anj used " + this.memUsed + "B (" + (this.memUsed >> 10) + "KB)");

               // Closing sits in its own try, so a failed close does not stop the remaining types
               // from loading.
               try {
                  this.stream.close();
                  this.stream = null;
               } catch (Exception ex) {
               }
            }
         }

      } catch (Exception ex) {
         System.out.println("readAnj==  " + step + "   " + ex);
      }
   }

   /**
    * Returns the ActionSet's own array field.
    */
   public final int[] getImageIds(int type) {
      return this.animations[type].imageIds;
   }

   /**
    * Maps the action's frame to a frame number, scans that frame's frameMarkers row for value, and
    * returns the first matching position. It returns -1 when the row is empty or has no match, and
    * also when any index is out of range, because the exception is caught.
    */
   public final int findIndex(int type, int action, int frame, int value) {
      int index = 0;

      try {
         if (this.animations[type].frameMarkerCount[this.animations[type].actionFrames[action][frame]] == 0) {
            return -1;
         } else {
            do {
               if (value == this.animations[type].frameMarkers[this.animations[type].actionFrames[action][frame]][index]) {
                  return index;
               }

               ++index;
            } while(index != this.animations[type].frameMarkerCount[this.animations[type].actionFrames[action][frame]]);

            return -1;
         }
      } catch (Exception ex) {
         System.out.println(index + "  " + ex);
         return -1;
      }
   }

   /**
    * Advances while the frame's time is at most time, then steps back one. Example: times
    * {0,100,250} with time 120 stop the loop at 2 and return 1; a time below the first entry
    * returns -1.
    */
   public final short getFrameIndex(int type, int action, int time) {
      short frame;
      for(frame = 0; frame < this.animations[type].actionFrameCount[action] && time >= this.animations[type].actionFrameTimes[action][frame]; ++frame) {
      }

      return (short)(frame - 1);
   }

   public final void drawFrame(Graphics graphics, int x, int y, int type, int action, int frame) {
      // DirectGraphics is used so that flipped parts can be drawn without copying the image.
      DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
      this.frameIndex = this.animations[type].actionFrames[action][frame];
      this.partCount = this.animations[type].framePartCount[this.frameIndex];

      for(int part = 0; part < this.partCount; ++part) {
         this.partIndex = this.animations[type].frameParts[this.frameIndex][part];
         // Part numbers are stored as signed bytes, so adding 256 restores the 0–255 range; for
         // example -3 becomes 253.
         if (this.partIndex < 0) {
            this.partIndex += 256;
         }

         // partImageSlot picks the type's image slot, and imageIds turns that slot into an index
         // in ImageStore.images.
         this.imageIndex = this.animations[type].imageIds[this.animations[type].partImageSlot[this.partIndex]];
         this.drawX = x + this.animations[type].frameOffsetX[this.frameIndex] + this.animations[type].framePartX[this.frameIndex][part];
         this.drawY = y + this.animations[type].frameOffsetY[this.frameIndex] + this.animations[type].framePartY[this.frameIndex][part];
         this.srcX = this.animations[type].partSrcX[this.partIndex];
         this.srcY = this.animations[type].partSrcY[this.partIndex];
         int manipulation = 0;
         if ((this.animations[type].framePartFlags[this.frameIndex][part] & 240) != 0) {
            manipulation = DirectGraphics.FLIP_HORIZONTAL;
            // Flipping mirrors the whole image, so the source region moves to the far side.
            // Example: image width 64, srcX 10 and part width 16 give srcX 38.
            this.srcX = ImageStore.images[this.imageIndex].getWidth() - this.srcX - this.animations[type].partWidth[this.partIndex];
         }

         if ((this.animations[type].framePartFlags[this.frameIndex][part] & 15) != 0) {
            manipulation |= DirectGraphics.FLIP_VERTICAL;
            this.srcY = ImageStore.images[this.imageIndex].getHeight() - this.srcY - this.animations[type].partHeight[this.partIndex];
         }

         // The clip is narrowed to the part's rectangle on screen, and the image is shifted by
         // -srcX,-srcY, so that only the part's source region lands inside the clip. The clip is
         // left set to the last part when the method returns.
         graphics.setClip(this.drawX, this.drawY, this.animations[type].partWidth[this.partIndex], this.animations[type].partHeight[this.partIndex]);
         graphics.clipRect(this.drawX, this.drawY, this.animations[type].partWidth[this.partIndex], this.animations[type].partHeight[this.partIndex]);
         directGraphics.drawImage(ImageStore.images[this.imageIndex], this.drawX - this.srcX, this.drawY - this.srcY, Graphics.TOP | Graphics.LEFT, manipulation);
      }

   }

   public final void drawFrameAlpha(Graphics graphics, int x, int y, int type, int action, int frame, int alpha) {
      // An out-of-range frame is logged and replaced by frame 0 instead of being indexed.
      if (frame >= this.animations[type].actionFrameCount[action]) {
         System.out.println("Action Frame Overflow:");
         System.out.println("type: " + Angles.typeNames[typeIndex(this.typeKeys[type])]);
         System.out.println("action: " + this.animations[type].actionIds[action]);
         System.out.println("frame state: " + (frame + 1) + "/" + this.animations[type].actionFrameCount[action]);
         frame = 0;
      }

      this.frameIndex = this.animations[type].actionFrames[action][frame];
      this.partCount = this.animations[type].framePartCount[this.frameIndex];
      // Start the bounding box with part 0, then widen it with every other part.
      int minX = this.animations[type].framePartX[this.frameIndex][0];
      int minY = this.animations[type].framePartY[this.frameIndex][0];
      int maxX = minX + this.animations[type].partWidth[this.animations[type].frameParts[this.frameIndex][0] & 255];
      int maxY = minY + this.animations[type].partHeight[this.animations[type].frameParts[this.frameIndex][0] & 255];

      int part;
      // The loop stops above 0 because part 0 already seeded the box; &255 on part 0 has the same
      // effect as the +256 step.
      for(part = this.partCount - 1; part > 0; --part) {
         this.partIndex = this.animations[type].frameParts[this.frameIndex][part];
         if (this.partIndex < 0) {
            this.partIndex += 256;
         }

         minX = Math.min(minX, this.animations[type].framePartX[this.frameIndex][part]);
         minY = Math.min(minY, this.animations[type].framePartY[this.frameIndex][part]);
         maxX = Math.max(maxX, this.animations[type].framePartX[this.frameIndex][part] + this.animations[type].partWidth[this.partIndex]);
         maxY = Math.max(maxY, this.animations[type].framePartY[this.frameIndex][part] + this.animations[type].partHeight[this.partIndex]);
      }

      // Compose the frame into an off-screen image first.
      Image image;
      // The image is sized to the box. Example: a part at (-10,-20) sized 20x30 and a part at
      // (5,-5) sized 10x10 give a box 25 wide and 30 high. A new mutable MIDP image starts filled
      // with white.
      Graphics imageGraphics = (image = Image.createImage(maxX - minX, maxY - minY)).getGraphics();

      for(part = 0; part < this.partCount; ++part) {
         this.partIndex = this.animations[type].frameParts[this.frameIndex][part];
         if (this.partIndex < 0) {
            this.partIndex += 256;
         }

         this.imageIndex = this.animations[type].imageIds[this.animations[type].partImageSlot[this.partIndex]];
         // Offsets are taken relative to the box's corner, so the box's top-left maps to (0,0) of
         // the off-screen image.
         this.drawX = this.animations[type].framePartX[this.frameIndex][part] - minX;
         this.drawY = this.animations[type].framePartY[this.frameIndex][part] - minY;
         int transform = 0;
         if ((this.animations[type].framePartFlags[this.frameIndex][part] & 240) != 0) {
            // The MIDP mirror and vertical flip transforms for drawRegion.
            transform = Sprite.TRANS_MIRROR;
         }

         if ((this.animations[type].framePartFlags[this.frameIndex][part] & 15) != 0) {
            // With both flags set, TRANS_MIRROR (2) | TRANS_MIRROR_ROT180 (1) gives 3, which is
            // TRANS_ROT180; that equals flipping both ways.
            transform |= Sprite.TRANS_MIRROR_ROT180;
         }

         // A null image is skipped, so its area stays white and becomes transparent below.
         if (ImageStore.images[this.imageIndex] != null) {
            imageGraphics.setClip(this.drawX, this.drawY, this.animations[type].partWidth[this.partIndex], this.animations[type].partHeight[this.partIndex]);
            // Without a transform, the whole image is drawn shifted under a clip, as in drawFrame;
            // with one, drawRegion copies only the part's rectangle.
            if (transform == 0) {
               imageGraphics.drawImage(ImageStore.images[this.imageIndex], this.drawX - this.animations[type].partSrcX[this.partIndex], this.drawY - this.animations[type].partSrcY[this.partIndex], Graphics.TOP | Graphics.LEFT);
            } else {
               imageGraphics.drawRegion(ImageStore.images[this.imageIndex], this.animations[type].partSrcX[this.partIndex], this.animations[type].partSrcY[this.partIndex], this.animations[type].partWidth[this.partIndex], this.animations[type].partHeight[this.partIndex], transform, this.drawX, this.drawY, Graphics.TOP | Graphics.LEFT);
            }
         }
      }

      int width = maxX - minX;
      int height = maxY - minY;
      int[] pixels = new int[width * height];
      image.getRGB(pixels, 0, width, 0, 0, width, height);

      // White pixels become transparent, the rest get the given alpha.
      for(int i = pixels.length - 1; i >= 0; --i) {
         // -1 is opaque white (0xFFFFFFFF) and becomes 0x00FFFFFF, which is fully transparent. Any
         // other pixel keeps its RGB and takes alpha as its top byte; for example, alpha 128 on
         // 0xFF112233 gives 0x80112233.
         if (pixels[i] == -1) {
            pixels[i] = 16777215;
         } else {
            pixels[i] = pixels[i] & 16777215 | alpha << 24;
         }
      }

      // The screen position adds the frame offset and the box's corner, so the composed image
      // lines up where drawFrame would have drawn the parts.
      this.drawX = x + this.animations[type].frameOffsetX[this.frameIndex] + minX;
      this.drawY = y + this.animations[type].frameOffsetY[this.frameIndex] + minY;
      graphics.setClip(this.drawX, this.drawY, maxX - minX, maxY - minY);
      // processAlpha is true, so the alpha written above is blended with the screen.
      graphics.drawRGB(pixels, 0, width, this.drawX, this.drawY, maxX - minX, maxY - minY, true);
   }
}
