import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The play side of GameState (jobs 2, 11, 12, 15, 16), driven frame by frame through GameCanvas. */
@RunWith(Emu.class)
public class GameStatePlayTest {
    private static GameCanvas canvas;
    private static Graphics g;
    private static Image screen;

    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            canvas.paint(g);
        }
    }

    private static void press(int key, int n) {
        canvas.keyPressed(key);
        frames(n);
        canvas.keyReleased(key);
        frames(1);
    }

    /** Enters screen -7 with a new GameState asked to load the scene (phase 40). */
    private static void enter(int scene) throws Exception {
        if (canvas == null) {
            Display display = Display.getDisplay(new Emu.Host());
            canvas = new GameCanvas(null, display);
            display.setCurrent(canvas);
            for (int i = 0; i < 100 && display.getCurrent() != canvas; i++) {
                Thread.sleep(10);
            }
            GameCanvas.touchHandler = new GameCanvas2(null, display, 240, 320, -6, -7, 0);
            screen = Image.createImage(240, 320);
            g = screen.getGraphics();
        }
        GameCanvas.gameRunning = false;
        GameCanvas.nextScreen = -7;
        GameState.sceneId = scene;
        GameState.requestedScreen = 40;
        LevelManager.player.setStats(570, 570, 88, 88, 0, 250, 40, 154);
        frames(2);
    }

    @Test
    public void openingSceneRunsItsCutsceneAndTheSkipKeyLeadsToPressAnyKey() throws Exception {
        enter(81);
        assertEquals(-7, GameCanvas.currentScreen);
        assertEquals(45, GameState.requestedScreen);
        assertEquals(20, GameState.chapter);
        frames(20);
        assertTrue("the script moves the player", LevelManager.player.posX > Angles.sceneData[81][1]);
        press(-7, 1);
        assertEquals(-5, GameCanvas.currentScreen);
        assertFalse(GameCanvas.gameRunning);
    }

    @Test
    public void chapterSceneLoadsIntoPlayWhereTheKeysMoveAndFight() throws Exception {
        enter(1);
        assertEquals(41, GameState.requestedScreen);
        Actor p = LevelManager.player;
        assertEquals(Angles.sceneData[1][2], p.posY);
        assertTrue("entering a scene is the continue point", GameState.saveLoaded && GameState.hasSaveData());
        int x = p.posX;
        canvas.keyPressed(54);
        frames(6);
        canvas.keyReleased(54);
        frames(1);
        assertTrue("6 walks right", p.posX > x);
        assertEquals(2, p.actionCode);
        press(53, 1);
        assertEquals("5 attacks", 4, p.actionCode);
        frames(10);
        GameState.equipped[0] = 29;
        GameState.quickSlots = new byte[] {0, 9, 7, -1, -1};
        GameState.cooldowns[0] = 0;
        p.stats[2] = p.stats[3] = 100;
        press(48, 1);
        assertTrue("0 casts the dash", GameState.cooldowns[0] > 100);
        assertEquals(100 - GameState.skillValues[0][1], p.stats[2]);
    }

    /** White pixels in the minimap's cell of the current scene. */
    private static int mapCell() {
        int[] px = new int[14 * 14];
        screen.getRGB(px, 0, 14, 30 + 18 * GameState.sceneIndex, 150, 14, 14);
        int n = 0;
        for (int i = 0; i < px.length; i++) {
            n += (px[i] & 0xffffff) == 0xffffff ? 1 : 0;
        }
        return n;
    }

    @Test
    public void starOpensTheMinimapAndTheNextKeyClosesIt() throws Exception {
        enter(1);
        press(42, 2);
        assertEquals("* shows the minimap", 196, mapCell());
        press(53, 2);
        assertTrue("a key closes it", mapCell() < 196);
    }

    @Test
    public void aKnockbackToTheBossArenasLeftEdgeKeepsThePlayerInIt() throws Exception {
        enter(5);
        LevelManager.player.posX = 5;
        frames(8); // ten frames with enter's two: playTime's MP tick stays where the other tests expect it
        assertEquals(5, GameState.sceneId);
    }

    @Test
    public void deathOffersTheReviveAndTheRefusalEndsTheRun() throws Exception {
        enter(1);
        LevelManager.player.stats[0] = 0;
        LevelManager.player.setAction(6);
        frames(2);
        for (int i = 0; i < 200 && GameCanvas.nextScreen != -6; i++) {
            Thread.sleep(10);
            frames(1);
        }
        frames(1);
        assertEquals(-6, GameCanvas.currentScreen);
        assertFalse(GameCanvas.gameRunning);
    }

    @Test
    public void levelUpBannerAndChapterEndCloseOnAKey() throws Exception {
        enter(1);
        GameState.requestedScreen = 50;
        frames(2);
        press(53, 1);
        assertEquals(41, GameState.requestedScreen);
        GameState.maxChapter = 0;
        GameState.finalChapter = false;
        GameState.requestedScreen = 51;
        frames(2);
        assertEquals("chapter 1 done unlocks chapter 2", 1, GameState.maxChapter);
        assertFalse("rated", "-------".equals(GameCanvas.hintLines[0]));
        GameState.maxChapter = 0;
        GameState.loadSave();
        assertEquals("and is saved", 1, GameState.maxChapter);
        press(53, 1);
        assertEquals(53, GameCanvas.currentScreen);
    }
}
