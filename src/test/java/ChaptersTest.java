/*
 * Drives the running game by painting a GameCanvas into an offscreen 240 x 320 image and feeding
 * it key codes, then checks chapter play. The canvas, display and graphics are built once and
 * shared by both tests, so each test resets the GameState and GameCanvas statics it needs before
 * painting. playChapter loops frame by frame, choosing per scene whether to walk to an exit, a
 * switch, the captive or the jade, or wear a boss down. One test checks unpaid play stops at scene
 * 9; the other plays all ten chapters and checks first scenes, saved unlocks, ratings and the
 * ending fade.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 16 and 17: the scene chains of the ten chapters played frame by frame in the running game. */
@RunWith(Emu.class)
public class ChaptersTest {
    /**
     * Created only on the first boot, so state left by one test is visible to the next.
     */
    private static GameCanvas canvas;
    private static Display display;
    private static Graphics g;

    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Each paint call advances the game by one frame.
            canvas.paint(g);
        }
    }

    private static void press(int key) {
        // A painted frame after both the press and the release lets the game see the key down and
        // then up.
        canvas.keyPressed(key);
        frames(1);
        canvas.keyReleased(key);
        frames(1);
    }

    /** A canvas on the display with a fresh (unpaid) billing stand-in. */
    private static void boot() throws Exception {
        if (canvas == null) {
            display = Display.getDisplay(new Emu.Host());
            canvas = new GameCanvas(null, display);
            display.setCurrent(canvas);
            // Waits up to about a second (100 x 10 ms) for setCurrent to take effect.
            for (int i = 0; i < 100 && display.getCurrent() != canvas; i++) {
                Thread.sleep(10);
            }
            g = Image.createImage(240, 320).getGraphics();
        }
        // Replaced on every boot so a purchase marked in one test does not carry into another.
        GameCanvas.touchHandler = new GameCanvas2(null, display, 240, 320, -6, -7, 0);
    }

    private static void at(int x, int y) {
        LevelManager.player.posX = x;
        LevelManager.player.posY = y;
        frames(2);
    }

    /** Puts the player past the scene's last exit row (its way forward). */
    private static void toExit() {
        short[] r = Angles.sceneData[GameState.sceneId];
        // The last exit row is read from r.length - 5: r[i] 0 puts the player at x - 1, any other
        // value at x + 1; with x 400 and r[i] 0 that is 399.
        int i = r.length - 5;
        at(r[i] == 0 ? r[i + 1] - 1 : r[i + 1] + 1, r[i + 2]);
    }

    /** The x of a switch the player has not yet stepped on (the cutscenes ending chapters 3 and 5), or -1. */
    private static int switchLeft() throws Exception {
        // switchSlots is private, so it is read by reflection; entries come in threes, the first
        // non-negative while pending and the second the x.
        java.lang.reflect.Field f = LevelManager.class.getDeclaredField("switchSlots");
        f.setAccessible(true);
        int[] slots = (int[]) f.get(null);
        for (int i = 0; i < slots.length; i += 3) {
            if (slots[i] >= 0) {
                return slots[i + 1];
            }
        }
        return -1;
    }

    /** Plays the current chapter: exits, the rescue and the jade, switches by walking, bosses by their HP. */
    private static void playChapter() throws Exception {
        // Ends after 6000 frames, on screen 51, or once nextScreen leaves -7.
        for (int f = 0; f < 6000 && GameState.requestedScreen != 51 && GameCanvas.nextScreen == -7; f++) {
            int s = GameState.sceneId;
            Actor p = LevelManager.player;
            // Refilling stat 0 from stat 1 every frame keeps the player alive.
            p.stats[0] = p.stats[1];
            // Outside screen 41, key 53 is pressed every tenth frame to move play on.
            if (GameState.requestedScreen != 41) {
                if (f % 10 == 0) {
                    press(53);
                }
                frames(1);
                continue;
            }
            Actor boss = null;
            for (int i = 0; i < LevelManager.enemies.length; i++) {
                Actor e = LevelManager.enemies[i];
                // Types 12, 18 and above 20 count as bosses unless their action code is 0 or 34;
                // the last match wins.
                if ((e.typeId == 12 || e.typeId == 18 || e.typeId > 20) && e.actionCode != 0 && e.actionCode != 34) {
                    boss = e;
                }
            }
            short[] r = Angles.sceneData[s];
            // The second-to-last short is compared with the scene id: larger, or 80, means the
            // scene leads onward.
            int t = r[r.length - 2];
            if ((s == 19 && !GameState.keyTaken) || (s == 32 && !GameState.gateOpen)) {
                toExit();
                assertEquals("scene " + s + "'s exit stays shut first", s, GameState.sceneId);
                Actor k = LevelManager.findSpriteByType(LevelManager.sprites, s == 19 ? 231 : 240);
                at(k.posX, k.posY);
                press(53);
                assertTrue("5 on the captive's trigger rescues him; touching the jade takes it", s == 19 ? GameState.keyTaken : GameState.gateOpen);
            } else if (t > s && switchLeft() >= 0) {
                at(switchLeft(), r[2]);
            } else if (t > s || t == 80) {
                toExit();
            } else if (boss != null) {
                // Every 20 frames the boss is set to 1 HP and hit once.
                if (f % 20 == 0) {
                    boss.stats[0] = 1;
                    boss.receiveHit(p, 0);
                }
                frames(1);
            } else {
                // walk right across the scene onto its switch
                at(p.posX + 10 > GameState.levelWidth - 30 ? 30 : p.posX + 10, r[2]);
            }
        }
    }

    /** Unpaid, scene 9's exit asks for purchase 0 and play stays in scene 9. */
    @Test
    public void unpaidPlayStopsAtTheGateOnSceneNinesExit() throws Exception {
        boot();
        GameCanvas.gameRunning = false;
        GameCanvas.nextScreen = -7;
        GameState.sceneId = 9;
        GameState.requestedScreen = 40;
        frames(2);
        for (int i = 0; i < 20; i++) {
            // Twenty tries with short sleeps give the game time to react.
            toExit();
            Thread.sleep(10);
        }
        assertEquals(9, GameState.sceneId);
        assertEquals(41, GameState.requestedScreen);
    }

    @Test
    public void everyChapterPlaysFromItsFirstSceneToItsEndAndUnlocksTheNext() throws Exception {
        int[] first = {0, 8, 15, 24, 31, 42, 48, 56, 64, 73};
        boot();
        // Purchase 0 marked paid lets scene 9's exit open.
        GameCanvas.touchHandler.markPaid(0);
        GameState.maxChapter = 0;
        GameState.keyTaken = GameState.gateOpen = false;
        GameCanvas.gameRunning = false;
        GameCanvas.nextScreen = 53;
        frames(2);
        for (int c = 0; c < 10; c++) {
            assertEquals(53, GameCanvas.currentScreen);
            // Two presses of key 53 on screen 53 start the next chapter.
            press(53);
            press(53);
            frames(2);
            assertEquals(first[c], GameState.sceneId);
            playChapter();
            frames(2);
            if (GameCanvas.nextScreen == -7) {
                press(53);
            }
            assertEquals("chapter " + (c + 1) + " ends", c < 9 ? 53 : 8, GameCanvas.currentScreen);
            // Clearing maxChapter before loadSave shows the value came from the save; it stops at
            // 9.
            GameState.maxChapter = 0;
            GameState.loadSave();
            assertEquals("unlocked and saved", Math.min(c + 1, 9), GameState.maxChapter);
            assertFalse("rated", "-------".equals(GameCanvas.hintLines[c]));
        }
        frames(40);
        // endingLevels is private, so reflection reads its first entry.
        java.lang.reflect.Field f = GameCanvas.class.getDeclaredField("endingLevels");
        f.setAccessible(true);
        assertEquals("the ending's first entry fades in to its end", 255, ((int[]) f.get(null))[0]);
    }
}
