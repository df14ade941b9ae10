import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The shipped .anj files, read through AnimPlayer, give Actor the clips and boxes it relies on. */
@RunWith(Emu.class)
public class AnjTest {
    @Test
    public void everyTypeReadsWithPartsInsideItsSheetsAndClipsThatStartAtTickZero() {
        AnimPlayer anim = new AnimPlayer();
        // Loads every type in Angles.typeKeys in one call.
        anim.load(Angles.typeKeys.length, Angles.typeKeys);
        for (int t = 0; t < anim.typeCount; t++) {
            ActionSet s = anim.animations[t];
            String type = "type " + anim.typeKeys[t];
            assertTrue(type, s.actionCount > 0);
            for (int p = 0; p < s.partWidth.length; p++) {
                // A part's slot maps through imageIds to a store handle; a null image means that
                // sheet did not decode.
                Image sheet = ImageStore.images[s.imageIds[s.partImageSlot[p]]];
                assertNotNull(type, sheet);
                // The right and bottom edges may equal the sheet's size but not pass it.
                assertTrue(type, s.partSrcX[p] + s.partWidth[p] <= sheet.getWidth()
                        && s.partSrcY[p] + s.partHeight[p] <= sheet.getHeight());
            }
            for (int f = 0; f < s.framePartCount.length; f++) {
                assertTrue(type, s.frameParts[f][0] >= 0);
            }
            for (int a = 0; a < s.actionCount; a++) {
                // A first frame time of 0 or 1 counts as starting at tick zero.
                assertTrue(type, s.actionFrameTimes[a][0] <= 1);
            }
        }
        // Actor draws enemy 18's column from a 64 x 153 strip of sheet 0, and sprite 235 from sheets 1 and 2.
        Image column = ImageStore.images[anim.getImageIds(AnimPlayer.typeIndex((short) 18))[0]];
        assertTrue(column.getWidth() >= 64 && column.getHeight() >= 153);
        assertTrue(anim.animations[AnimPlayer.typeIndex((short) 235)].imageCount >= 3);
    }

    @Test
    public void aTypeWhoseAnjIsMissingStaysEmptyAndTheTypesAfterItLoad() {
        int t = AnimPlayer.typeIndex((short) 10);
        String name = Angles.typeNames[t];
        // With this name the .anj cannot be found; finally restores it so later tests see the real
        // table.
        Angles.typeNames[t] = "absent";
        AnimPlayer anim = new AnimPlayer();
        try {
            anim.load(2, new short[] { 10, 12 });
        } finally {
            Angles.typeNames[t] = name;
        }
        // Slot 0 is the missing type 10, slot 1 is type 12.
        assertNull(anim.animations[0]);
        assertTrue(anim.animations[1].actionCount > 0);
    }

    @Test
    public void attacksConnectAtTouchingRangeAndClipsEndWhereActorWaits() {
        // Player combo step (clip 7, facing right): hits an enemy 28 wide standing flush (26 px) or
        // at the finisher's targeting distance (34 px) before tick 7, when the combo gives up.
        int[] combo = swing((short) 0, 7, 126, 28, 55);
        assertTrue(combo[0] > 0 && combo[1] <= 6);
        assertTrue(swing((short) 0, 7, 134, 28, 55)[0] > 0);
        // Enemy 10's swing facing left reaches the player flush against it.
        assertTrue(swing((short) 10, 8, 74, 25, 55)[0] > 0);
        // Enemy 11 fires on tick 7 and enemy 14 locks the screen on tick 12, so their swings run longer.
        assertEquals(10, swing((short) 11, 7, 0, 0, 0)[1]);
        assertTrue(swing((short) 14, 7, 0, 0, 0)[1] > 12);
    }

    /**
     * Plays one clip of an actor at (100, 200) to its end and returns the first tick whose attack
     * box overlaps a target of size w x h with its feet at (x, 200), and the tick the clip ended.
     */
    private static int[] swing(short type, int clip, int x, int w, int h) {
        AnimPlayer anim = new AnimPlayer();
        anim.load(1, new short[] { type });
        Actor actor = new Actor(type);
        actor.bindStage(anim);
        actor.posX = 100;
        actor.posY = 200;
        int[] result = { -1, -1 };
        // At most 49 ticks; result[1] stays -1 if the clip never ends.
        for (int tick = 1; tick < 50 && result[1] < 0; tick++) {
            boolean done = actor.playAction(clip, false);
            // The box is x, y, width, height; a width of 0 means no attack box on this tick.
            int[] box = actor.getHitBox(51);
            // Integer halving: a target 25 wide at x 74 spans 62..86. The comparisons are strict,
            // so boxes that only touch at an edge do not count.
            if (result[0] < 0 && box[2] > 0 && box[0] < x + w / 2 && x - w / 2 < box[0] + box[2]
                    && box[1] < 200 && 200 - h < box[1] + box[3]) {
                result[0] = tick;
            }
            if (done) {
                result[1] = tick;
            }
        }
        return result;
    }
}
