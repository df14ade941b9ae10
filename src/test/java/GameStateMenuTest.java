/*
 * Opens the in-game menu over scene 1 and works its entries with number keys, checking that each
 * action changes only its own GameState fields and that the results survive a save and reload. One
 * canvas, Display and Graphics stay in statics across tests. open() resets the save and rebuilds
 * the same kit and player stats each time, so every test starts alike.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 18: the in-game menu on the left soft key, each entry's rule driven by keys. */
@RunWith(Emu.class)
public class GameStateMenuTest {
    private static GameCanvas canvas;
    private static Graphics g;

    /**
     * A paint after the press and after the release, so the canvas acts on the key before the
     * caller reads state.
     */
    private static void press(int key) {
        canvas.keyPressed(key);
        canvas.paint(g);
        canvas.keyReleased(key);
        canvas.paint(g);
    }

    /** Scene 1 in play with the new-game kit, then the menu's entry i opened. */
    private static void open(int entry) throws Exception {
        // setCurrent does not switch at once, so this polls for up to 100 x 10 ms until the canvas
        // is current.
        if (canvas == null) {
            Display display = Display.getDisplay(new Emu.Host());
            canvas = new GameCanvas(null, display);
            display.setCurrent(canvas);
            for (int i = 0; i < 100 && display.getCurrent() != canvas; i++) {
                Thread.sleep(10);
            }
            GameCanvas.touchHandler = new GameCanvas2(null, display, 240, 320, -6, -7, 0);
            g = Image.createImage(240, 320).getGraphics();
        }
        GameState.resetSave();
        GameState.equipped = new int[] {29, 8, 33};
        GameState.quickSlots = new byte[] {0, 9, 7, -1, -1};
        GameState.unlockMask[0] = 511;
        for (int i = 0; i < 5; i++) {
            GameState.owned[i] = true;
        }
        GameCanvas.gameRunning = false;
        // Screen -7 with phase 40 loads scene 1 over two paints. -6 then opens the menu, and
        // menuIndex is set directly before 5 enters that entry.
        GameCanvas.nextScreen = -7;
        GameState.sceneId = 1;
        GameState.requestedScreen = 40;
        LevelManager.player.setStats(570, 570, 88, 88, 0, 250, 40, 154);
        canvas.paint(g);
        canvas.paint(g);
        press(-6);
        GameState.menuIndex = entry;
        press(53);
    }

    @Test
    public void potionAndSkillLevelAndQuickKeyChangeOnlyTheirFieldsAndAreSaved() throws Exception {
        open(1);
        Actor p = LevelManager.player;
        // Kept to show that time does not pass while the menu is open.
        long t = GameState.playTime;
        // One big HP potion with HP at 100. 8 then 5 uses it, which sets HP to the maximum held in
        // stats[1].
        GameState.gateKey[1] = 1;
        p.stats[0] = 100;
        press(56);
        press(53);
        assertEquals("the big HP potion is used", 0, GameState.gateKey[1]);
        assertEquals(p.stats[1], p.stats[0]);
        assertEquals("the world is frozen", t, GameState.playTime);
        press(-7);
        press(56);
        press(53);
        // With 7 items, a level costs 5, which leaves 2. The next 5 fails because 2 is below the
        // cost.
        GameState.itemCount = 7;
        press(53);
        assertEquals("a level for 5 demon boxes", 1, GameState.skillLevels[2]);
        assertEquals(2, GameState.itemCount);
        press(53);
        assertEquals("not without them", 1, GameState.skillLevels[2]);
        // Three downs then 7 put the transform on quick key 7, so equipped[2] becomes 7.
        press(56);
        press(56);
        press(56);
        press(55);
        assertArrayEquals("transform takes key 7", new int[] {29, 8, 7}, GameState.equipped);
        // Clearing memory and reloading shows the changes were written to the save.
        GameState.resetSave();
        GameState.loadSave();
        assertEquals(1, GameState.skillLevels[2]);
        assertEquals(7, GameState.equipped[2]);
        assertEquals(0, GameState.gateKey[1]);
    }

    @Test
    public void aStoneIsSetForFiftyGoldAndRaisesItsStat() throws Exception {
        open(3);
        Actor p = LevelManager.player;
        // 60 gold minus the stone's 50 leaves 10. For a maximum of 570 the stone adds 570 / 10 =
        // 57, giving 627.
        GameState.gold = 60;
        int max = p.stats[1];
        press(54);
        press(53);
        assertEquals(1, GameState.itemCount(0, 1));
        assertEquals(10, GameState.gold);
        assertEquals("2-star life stone: +10% HP", max + max / 10, p.stats[1]);
        // A second try with only 10 gold changes nothing.
        press(53);
        assertEquals(1, GameState.itemCount(0, 1));
        assertEquals(10, GameState.gold);
    }

    @Test
    public void aRefusedPurchaseLeavesEverythingAndQuitEndsTheRun() throws Exception {
        open(6);
        GameState.gold = 30;
        press(56);
        press(56);
        press(53);
        // Polls for up to 200 x 10 ms until the purchase prompt's pendingAction is back to -1.
        for (int i = 0; i < 200 && GameCanvas.pendingAction != -1; i++) {
            Thread.sleep(10);
        }
        assertEquals(-1, GameCanvas.pendingAction);
        // new int[4] is all zeros, so no key was bought.
        assertArrayEquals(new int[4], GameState.gateKey);
        assertEquals(30, GameState.gold);
        assertEquals(0, GameState.itemCount);
        press(-7);
        // Entry 11 quits the run back to the main menu (-6).
        GameState.menuIndex = 11;
        press(53);
        assertEquals(-6, GameCanvas.currentScreen);
        assertFalse(GameCanvas.gameRunning);
    }
}
