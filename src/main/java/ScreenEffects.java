/*
 * Static drawing, geometry and timing helpers for a fixed 240x320 screen: full-screen fades,
 * rectangle and segment tests, nearest-neighbour scaling, digit drawing from a glyph strip, a
 * nine-slice panel, collision push-apart and camera clamping. The fades keep their progress in the
 * public static fade fields, so fadeInScreen or fadeOutScreen must be called once per frame while
 * fadingIn or fadingOut is set, and each call advances the overlay by one step of 20 alpha. Most
 * drawing helpers leave the Graphics clip changed, so callers set their own clip before drawing
 * afterwards.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScreenEffects implements Angles {
	/** PRNG state */
	private static Random random = new Random();

	/**
	 * Alpha of the fade-in overlay: it rises from 0 and is clamped at 240, and it is reset to 0
	 * whenever fadeInScreen runs with fadingIn false.
	 */
	public static int fadeAlpha;

	/**
	 * Alpha of the fade-out overlay: it falls by 20 per call and stops at 0, and it is reset to
	 * 240 whenever fadeOutScreen runs with fadingOut false.
	 */
	public static int fadeLevel = 255;
	public static boolean fadingOut;
	public static boolean fadingIn;
	/**
	 * RGB value ORed under the alpha in both fades; fadeOutScreen sets it back to 0 when its fade
	 * ends.
	 */
	public static int fadeColor;
	/**
	 * True only on the frame where the fade-in first reaches 240, and cleared on the next call,
	 * which ends the fade.
	 */
	public static boolean fadeDone;

	/** Rectangle overlap test */
	public static boolean rectsOverlap(int ay, int ax, int ah, int aw, int by, int bx, int bh, int bw) {
		// The arguments run y, x, h, w, and the comparisons are inclusive, so rectangles whose
		// edges only touch still count as overlapping, for example a at x 0 width 10 and b at x
		// 10.
		if (bx + bw >= ax && bx <= ax + aw && by + bh >= ay && by <= ay + ah) return true;
		return false;
	}

	/** Rectangle overlap test on four-element bounds arrays */
	public static boolean rectsIntersect(int[] rectA, int[] rectB) {
		// Each array is laid out as {y, x, h, w}, matching the argument order of rectsOverlap.
		if (rectsOverlap(rectA[0], rectA[1], rectA[2], rectA[3], rectB[0], rectB[1], rectB[2], rectB[3])) return true;
		return false;
	}

	/**
	 * The text is drawn one pixel left, right, up and down in the outline color, and then once in
	 * the center in the fill color, which must come last so that it covers the outline.
	 */
	public static void drawOutlinedString(Graphics graphics, String text, int x, int y, int anchor, int fillColor, int outlineColor) {
		graphics.setColor(outlineColor);
		graphics.drawString(text, x - 1, y, anchor);
		graphics.drawString(text, x + 1, y, anchor);
		graphics.drawString(text, x, y - 1, anchor);
		graphics.drawString(text, x, y + 1, anchor);
		graphics.setColor(fillColor);
		graphics.drawString(text, x, y, anchor); // Fill center
	}

	/**
	 * Only level affects the result: levels 1 to 7 cover the whole screen with black at alpha (8 -
	 * level) * 36, so level 2 gives 216; level 0 paints opaque black; a negative level uses alpha
	 * -level * 36, so -3 gives 108; 8 and above draw nothing.
	 */
	public static void fillScreen(Graphics graphics, int x, int y, int width, int height, int color, int level) {
		graphics.setClip(0, 0, 240, 320);
		int[] pixels = new int[76800]; // 240*320
		if (level > 0 && level < 8) {
			for (int k = pixels.length - 1; k >= 0; k--) pixels[k] = ((8 - level) * 36) << 24;
			graphics.drawRGB(pixels, 0, 240, 0, 0, 240, 320, true);
		} else if (level == 0) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
		} else if (level < 0) {
			for (int k = pixels.length - 1; k >= 0; k--) pixels[k] = (-level * 36) << 24;
			graphics.drawRGB(pixels, 0, 240, 0, 0, 240, 320, true);
		}
	}

	public static void drawProgressBar(Graphics graphics, int x, int y, int width, int height, int backColor, int borderColor, int fillColor, int progress, int total) {
		graphics.setClip(0, 0, 240, 320);
		// Returning here keeps the fill width from dividing by zero.
		if (total <= 0) {
			return;
		}
		// Progress background
		graphics.setColor(0);
		graphics.fillRoundRect(34, 280, 172, 5, 2, 2);
		// Progress border
		graphics.setColor(0xffffff);
		graphics.drawRoundRect(34, 280, 171, 4, 2, 2);
		// Progress fill
		graphics.setColor(0xffffff);
		// The fill width is progress * 168 / total, so 50 of 200 gives 42 pixels.
		graphics.fillRoundRect(36, 282, (progress * 168) / total, 1, 2, 2);
	}

	public static int randomRange(int min, int max) {
		// Both ends are inclusive: for 3..5 the modulus yields 0..2, and adding min gives 3..5.
		return Math.abs(random.nextInt()) % (max - min + 1) + min;
	}

	/**
	 * Mode 0 steps forward and wraps past last to 0, so index 4 with last 4 gives 0; mode 1 steps
	 * back and wraps below 0 to last; any other mode returns -1.
	 */
	public static int stepIndex(int index, int last, int columns, int rows, int mode, boolean wrap) {
		if (mode == 0) {
			if (++index > last) return 0;
			return index;
		} else if (mode == 1) {
			if (--index < 0) return last;
			return index;
		}
		return -1;
	}

	/**
	 * Paints the whole screen opaque in color.
	 */
	public static void fillFadeFrame(Graphics graphics, int color, int x, int y, int width, int height) {
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(color);
		graphics.fillRect(0, 0, 240, 320);
	}

	/**
	 * A null array is returned as null; otherwise the same array comes back filled, so the call
	 * can be chained.
	 */
	public static int[] fillIntArray(int[] values, int value) {
		if (values != null) {
			for (int k = 0; k < values.length; k++) values[k] = value;
			return values;
		}
		return values;
	}

	public static short[] fillShortArray(short[] values, int value) {
		if (values != null) {
			// The cast keeps only the low 16 bits of value.
			for (int k = 0; k < values.length; k++) values[k] = (short)value;
			return values;
		}
		return values;
	}

	public static byte[] fillByteArray(byte[] values, byte value) {
		if (values != null) {
			for (int k = 0; k < values.length; k++) values[k] = value;
			return values;
		}
		return values;
	}

	/** Check for line segment intersection */
	public static boolean segmentsIntersect(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
		// The bounding boxes are tested first to reject distant segments cheaply; then each
		// segment must straddle the other's line. The cross products are ordered so that a product
		// of 0 or more means the two endpoints lie on opposite sides or on the line, which makes
		// touching and collinear overlapping segments count.
		if (Math.max(x1, x2) >= Math.min(x3, x4) && Math.max(x3, x4) >= Math.min(x1, x2) && Math.max(y1, y2) >= Math.min(y3, y4) && Math.max(y3, y4) >= Math.min(y1, y2) && crossProduct(x3, y3, x1, y1, x2, y2) * crossProduct(x1, y1, x4, y4, x2, y2) >= 0 && crossProduct(x1, y1, x3, y3, x4, y4) * crossProduct(x3, y3, x2, y2, x4, y4) >= 0) return true;
		return false;
	}

	/**
	 * Cross product of the vectors from (x2, y2) to (x, y) and to (x1, y1)
	 */
	private static double crossProduct(int x, int y, int x1, int y1, int x2, int y2) {
		// The sign shows on which side of the line through (x2, y2) and (x1, y1) the point (x, y)
		// lies; zero means collinear.
		return (x - x2) * (y1 - y2) - (x1 - x2) * (y - y2);
	}

	/** Intersection of two lines */
	public static int[] lineIntersection(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
		// This tests infinite lines, not segments; it returns null when denom is 0 (parallel or
		// coincident lines) and truncates by integer division. For (0,0)-(10,10) against
		// (0,10)-(10,0), denom is 200, x is 1000/200 = 5 and y is -1000/-200 = 5.
		int[] point = new int[2];
		int denom;
		if ((denom = (y2 - y1) * (x4 - x3) - (y4 - y3) * (x2 - x1)) == 0) {
			return null;
		}
		point[0] = ((x2 - x1) * (x4 - x3) * (y3 - y1) + (y2 - y1) * (x4 - x3) * x1 - (y4 - y3) * (x2 - x1) * x3) / denom;
		point[1] = ((y2 - y1) * (y4 - y3) * (x3 - x1) + (x2 - x1) * (y4 - y3) * y1 - (x4 - x3) * (y2 - y1) * y3) / -denom;
		return point;
	}

	/** Calculate end point */
	public static int[] scaledPoint(int x, int y, int distance, int angle) {
		int[] point;
		(point = new int[2])[0] = x + 80 * cosTable[angle] / 100000;
		point[1] = y + 80 * sinTable[angle] / 100000;
		return point;
	}

	/** Check whether the distance between two values is within (mode 0) or at least the limit */
	public static boolean checkRange(int value, int target, int limit, int mode) {
		// Both modes are inclusive, so a distance exactly equal to limit satisfies either one.
		if ((mode == 0) ? Math.abs(value - target) <= limit : Math.abs(value - target) >= limit) return true;
		return false;
	}

	/** Scale the image to the given size */
	public static Image scaleImage(Image image, int w, int h) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] dest = new int[w * h];
		int[] src = new int[width * height];
		image.getRGB(src, 0, width, 0, 0, width, height);
		// Each destination pixel takes the source pixel at col * width / w and row * height / h
		// (nearest neighbour); scaling 100 wide to 50 maps destination column 10 to source column
		// 20.
		for (int row = 0; row < h; row++) for (int col = 0; col < w; col++) dest[col + row * w] = src[col * width / w + row * height / h * width];
		return Image.createRGBImage(dest, w, h, true);
	}

	/** Scale a pixel buffer to the given size */
	public static int[] scalePixels(int[] src, int srcW, int srcH, int dstW, int dstH) {
		int[] dst = new int[dstW * dstH];
		// Same mapping as scaleImage on a raw buffer; src must hold at least srcW * srcH entries.
		for (int row = 0; row < dstH; row++) for (int col = 0; col < dstW; col++) dst[col + row * dstW] = src[col * srcW / dstW + row * srcH / dstH * srcW];
		return dst;
	}

	/** Image blending display */
	public static void drawImageAlpha(Graphics graphics, Image image, int x, int y, int alpha) {
		if (image == null) return;
		int width = image.getWidth();
		int height = image.getHeight();
		int[] buf = new int[width * height];
		image.getRGB(buf, 0, width, 0, 0, width, height);
		for (int k = buf.length - 1; k >= 0; k--) {
			// Opaque white (-1) becomes fully transparent, and every other pixel has its alpha
			// replaced by alpha, which is expected in 0..255.
			if (buf[k] == -1) buf[k] = 0xffffff;
			else buf[k] = alpha << 24 | buf[k] & 0xffffff;
		}
		// Clipping to the image bounds limits drawing to the image area and leaves that clip set.
		graphics.setClip(x, y, width, height);
		graphics.drawRGB(buf, 0, width, x, y, width, height, true);
	}

	/** Move the value toward the target by at most step */
	public static int clampStep(int value, int target, int step) {
		// Overshoot is clamped: value 7, target 10 and step 5 give 12, which is cut to 10, so the
		// second test then does nothing.
		if (value < target) if ((value += step) > target) value = target;
		if (value > target) if ((value -= step) < target) value = target;
		return value;
	}

	/** Adjust the camera to proper location */
	public static void clampCamera() {
		// Map size in pixels assumes 16-pixel tiles.
		int maxX = LevelManager.mapCols << 4;
		int maxY = LevelManager.mapRows << 4;
		// The lower bound is applied before the upper one, so a map narrower than the screen
		// leaves the camera negative: with 10 columns, maxX is 160 and cameraX ends at -80.
		KeyMask.cameraX = (KeyMask.cameraX = (KeyMask.cameraX < 0) ? 0 : KeyMask.cameraX) > maxX - 240 ? maxX - 240 : KeyMask.cameraX;
		KeyMask.cameraY = (KeyMask.cameraY = (KeyMask.cameraY < 0) ? 0 : KeyMask.cameraY) >= maxY - 320 ? maxY - 320 : KeyMask.cameraY;
	}

	/** Draw image within clip region */
	public final static void drawImageClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int w, int h) {
		graphics.setClip(x, y, w, h);
		// Shifting the whole image by (srcX, srcY) and clipping to w by h shows only that source
		// rectangle at (x, y).
		graphics.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
	}

	/** Draw a mirrored image region within a clip region */
	public final static void drawImageRegion(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int w, int h, int flags) {
		// Leaves the clip set to the destination rectangle.
		graphics.setClip(x, y, w, h);
		// TRANS_MIRROR mirrors the region horizontally; the flags argument is not used.
		graphics.drawRegion(image, srcX, srcY, w, h, Sprite.TRANS_MIRROR, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** Convert a long to an array of bytes representing its digits */
	public final static byte[] digitsOf(long value) {
		// Negative values are drawn as 0; digits come most significant first, so 305 gives {3, 0,
		// 5}.
		if (value < 0) value = 0;
		String text;
		int length;
		byte[] digits = new byte[length = (text = String.valueOf(value)).length()];
		for (int k = 0; k < length; k++) digits[k] = (byte)Integer.parseInt(text.substring(k, k + 1));
		return digits;
	}

	/** Set first character left aligned drawing */
	public static void drawNumber(Graphics graphics, Image image, int value, int spacing, int x, int y, int digitWidth, int digitHeight) {
		byte[] digits = digitsOf(value);
		// Digit d is read from the strip at x = d * digitWidth, and digits are placed digitWidth +
		// spacing apart.
		for (int k = 0; k < digits.length; k++) drawImageClipped(graphics, image, x + k * (digitWidth + spacing), y, digits[k] * digitWidth, 0, digitWidth, digitHeight);
	}

	/** Set right alignment to draw characters */
	public static void drawNumberRight(Graphics graphics, Image image, int value, int spacing, int x, int y, int digitWidth, int digitHeight) {
		byte[] digits;
		int k = (digits = digitsOf(value)).length - 1;
		int column = 0;
		while (k >= 0) {
			// The digits are drawn from last to first, moving left from x 170 in 9-pixel steps
			// with 9x12 glyphs, so 42 puts 2 at 170 and 4 at 161.
			drawImageClipped(graphics, image, 170 - column * 9, y, digits[k] * 9, 0, 9, 12);
			k--;
			column++;
		}
	}

	/** Checking For Collisions */
	public static boolean resolveCollision(Actor first, Actor second) {
		// posX is treated as a center, so half widths place the two actors edge to edge. For first
		// at 100 with width 20 and second at 95 with width 10, second moves to 100 - 10 - 5 = 85.
		if (LevelManager.overlaps(first, second)) {
			second.prevX = second.posX;
			second.posX = (second.posX < first.posX) ? (first.posX - (first.width >> 1) - (second.width >> 1)) : (first.posX + (first.width >> 1) + (second.width >> 1));
			// If second's new spot hits a solid tile, lands on a block or leaves the level, second
			// is restored and first is pushed to the opposite side instead; the method reports
			// true on any overlap.
			if (LevelManager.findSolidTile(second.posX, second.posY, second.width, second.height, second.facing) == 1 || LevelManager.landOnBlock(second) || second.posX - (second.width >> 1) < 0 || second.posX + (second.width >> 1) > GameState.levelWidth) {
				second.posX = second.prevX;
				first.posX = (second.posX < first.posX) ? (second.posX + (second.width >> 1) + (first.width >> 1)) : (second.posX - (second.width >> 1) - (first.width >> 1));
				return true;
			}
			second.posX = (second.posX < first.posX) ? (first.posX - (first.width >> 1) - (second.width >> 1)) : (first.posX + (first.width >> 1) + (second.width >> 1));
			return true;
		}
		return false;
	}

	/**
	 * The image holds a 10x10 top-left corner at (0,0), a 10x11 bottom-left corner at (0,53), edge
	 * strips 4 pixels thick starting at 10, and a 54x42 center tile at (10,10); the right corners
	 * are mirrored copies.
	 */
	public static void drawNineSlice(Graphics graphics, Image image, int x, int y, int frameX, int frameY, int w, int h) {
		// Edge counts cover the span between the 10-pixel corners: w 128 leaves 108, so 2 tiles
		// with no remainder.
		int cols = (w - 20) / 54;
		int colRem = (w - 20) % 54;
		int rows = (h - 20) / 42;
		int rowRem = (h - 20) % 42;
		// Draw main area
		for (int k = 0; k < w / 54; k++) {
			for (int m = 0; m < h / 42; m++) {
				drawImageClipped(graphics, image, x + k * 54, y + m * 42, 10, 10, 54, 42);
			}
		}
		// These draw partial tiles for the right column, the bottom row and the bottom-right cell
		// when w or h is not a whole multiple.
		if (w % 54 != 0) for (int k = 0; k < h / 42; k++) drawImageClipped(graphics, image, x + w / 54 * 54, y + k * 42, 10, 10, w % 54, 42);
		if (h % 42 != 0) for (int k = 0; k < w / 54; k++) drawImageClipped(graphics, image, x + k * 54, y + h / 42 * 42, 10, 10, 54, h % 42);
		if (w % 54 != 0 && h % 42 != 0) drawImageClipped(graphics, image, x + w / 54 * 54, y + h / 42 * 42, 10, 10, w % 54, h % 42);
		// Draw four corners
		drawImageClipped(graphics, image, x, y, 0, 0, 10, 10);
		drawImageRegion(graphics, image, x + w - 10, y, 0, 0, 10, 10, 2);
		drawImageClipped(graphics, image, x, y + h - 10, 0, 53, 10, 11);
		drawImageRegion(graphics, image, x + w - 10, y + h - 10, 0, 53, 10, 11, 2);
		// Draw upper and lower sides
		for (int k = 0; k < 2; k++) {
			for (int m = 0; m < cols; m++) {
				// With k = 1 the strip sits at y + h - 4, which is the bottom edge.
				drawImageClipped(graphics, image, x + m * 54 + 10, y + k * (h - 4), 10, 0, 54, 4);
			}
			if (colRem != 0) drawImageClipped(graphics, image, x + cols * 54 + 10, y + k * (h - 4), 10, 0, colRem, 4);
		}
		// Draw left and right sides
		for (int k = 0; k < 2; k++) {
			for (int m = 0; m < rows; m++) {
				// With k = 1 the strip sits at x + w - 4, which is the right edge.
				drawImageClipped(graphics, image, x + k * (w - 4), y + m * 42 + 10, 0, 10, 4, 42);
			}
			if (rowRem != 0) drawImageClipped(graphics, image, x + k * (w - 4), y + rows * 42 + 10, 0, 10, 4, rowRem);
		}
	}

	public static void fadeInScreen(Graphics graphics) {
		if (!fadingIn) {
			// Resetting here makes the next fade start from a clear screen.
			fadeAlpha = 0;
			return;
		}
		// A 60x80 block drawn in a 4x4 grid covers the full screen with a buffer one sixteenth of
		// its size.
		int[] buf = new int[4800]; // 60*80
		if (fadingIn) {
			// Starting from 0, the twelfth call reaches 240 and sets fadeDone; the thirteenth
			// overshoots to 260, which is clamped back to 240 and ends the fade.
			if ((fadeAlpha += 0x14) >= 0xe6) fadeDone = true;
			if (fadeAlpha > 240) {
				fadeAlpha = 240;
				fadingIn = false;
				fadeDone = false;
			}
		}
		for (int k = buf.length - 1; k >= 0; k--) buf[k] = fadeAlpha << 24 | fadeColor;
		graphics.setClip(0, 0, 240, 320);
		int column = 4;
		while (--column >= 0) {
			int row = 4;
			while (--row >= 0) {
				graphics.drawRGB(buf, 0, 60, column * 60, row * 80, 60, 80, true);
			}
		}
	}

	public static void fadeOutScreen(Graphics graphics) {
		if (!fadingOut) {
			fadeLevel = 0xf0;
			return;
		}
		int[] buf = new int[4800];
		// From 240 the level goes 220, 200 and so on down to 0; the next step would be -20, so it
		// is clamped to 0 and the fade ends, resetting fadeColor.
		if (fadingOut) if ((fadeLevel -= 0x14) < 0) {
			fadeLevel = 0;
			fadingOut = false;
			fadeColor = 0;
		}
		for (int k = buf.length - 1; k >= 0; k--) buf[k] = fadeLevel << 24 | fadeColor;
		graphics.setClip(0, 0, 240, 320);
		int column = 4;
		while (--column >= 0) {
			int row = 4;
			while (--row >= 0) {
				graphics.drawRGB(buf, 0, 60, column * 60, row * 80, 60, 80, true);
			}
		}
	}
}
