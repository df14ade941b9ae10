package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves here. It wraps a MIDP
 * Graphics so DirectGraphics.drawImage draws through Graphics.drawRegion: flips become the MIDP
 * transforms, and the Graphics' clip, translation and colour stay in force.
 */
public final class DirectUtils {
    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                // Rotation values are ignored here; Nokia's DirectGraphics also rotates.
                boolean h = (manipulation & FLIP_HORIZONTAL) != 0;
                boolean v = (manipulation & FLIP_VERTICAL) != 0;
                int transform = h ? (v ? Sprite.TRANS_ROT180 : Sprite.TRANS_MIRROR)
                                  : (v ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_NONE);
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
            }
        };
    }
}
