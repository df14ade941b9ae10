import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The play side of GameState (jobs 11-15), driven frame by frame through GameCanvas. */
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
        GameState.playTime = 0; // the MP tick comes every tenth frame from here
        LevelManager.player.setStats(570, 570, 88, 88, 0, 250, 40, 154);
        // After these two frames requestedScreen is 41, which means play.
        frames(2);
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
        // MP is set to 100, so the cost is read as 100 minus the skill's cost.
        p.stats[2] = p.stats[3] = 100;
        press(48, 1);
        assertTrue("0 casts the dash", GameState.cooldowns[0] > 100);
        assertEquals(100 - GameState.skillValues[0][1], p.stats[2]);
    }

    /** Job 11: the fire skill (action 32) on quick key 9 releases on every cast, not only the first. */
    @Test
    public void theFireSkillReleasesOnEveryCast() throws Exception {
        enter(1);
        Actor p = LevelManager.player;
        GameState.equipped[1] = 32;
        GameState.quickSlots = new byte[] {-1, 9, -1, -1, -1};
        for (int cast = 1; cast <= 2; cast++) {
            // The cooldown and MP are refilled for each cast, so the second cast is not blocked by
            // the first.
            GameState.cooldowns[2] = 0;
            p.stats[2] = p.stats[3];
            press(57, 1);
            boolean released = false;
            // The loop stops when action 32 ends or after 150 frames. engaged counts if it is seen
            // in any of those frames.
            for (int i = 0; i < 150 && p.actionCode == 32; i++) {
                // The release waits for the falling fire's explosions (406); ending them keeps it
                // at its 40-tick threshold.
                for (int k = 0; k < LevelManager.effects.length; k++) {
                    if (LevelManager.effects[k].typeId == 406) {
                        LevelManager.effects[k].setAction(0);
                    }
                }
                frames(1);
                released |= p.engaged;
            }
            assertTrue("cast " + cast + " releases", released);
        }
    }

    /** White pixels in the minimap's cell of the current scene. */
    private static int mapCell() {
        int[] px = new int[14 * 14];
        // Cell x is 30 + 18 x sceneIndex, so index 2 gives x 66, y 150, 14 x 14 px. A stride of 14
        // packs the rows.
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
        // 196 is 14 x 14, meaning every pixel of the cell is white.
        assertEquals("* shows the minimap", 196, mapCell());
        press(53, 2);
        assertTrue("a key closes it", mapCell() < 196);
    }

    @Test
    public void aKnockbackToTheBossArenasLeftEdgeKeepsThePlayerInIt() throws Exception {
        enter(5);
        LevelManager.player.posX = 5;
        // Eight frames give the knockback time to run. The scene id must still be 5.
        frames(8);
        assertEquals(5, GameState.sceneId);
    }

    @Test
    public void deathOffersTheReviveAndTheRefusalEndsTheRun() throws Exception {
        enter(1);
        LevelManager.player.stats[0] = 0;
        LevelManager.player.setAction(6);
        frames(2);
        // The sleeps give the revive prompt real time to pass. The wait is capped at 200 steps.
        for (int i = 0; i < 200 && GameCanvas.nextScreen != -6; i++) {
            Thread.sleep(10);
            frames(1);
        }
        frames(1);
        assertEquals(-6, GameCanvas.currentScreen);
        assertFalse(GameCanvas.gameRunning);
    }

    /** Job 14: scene 40's switch runs script 9 to its end; its flash (step 14) after the narration lasts nine frames. */
    @Test
    public void theFlashAfterTheNarrationRunsItsFrames() throws Exception {
        enter(40);
        java.lang.reflect.Field step = CutsceneDirector.class.getDeclaredField("scriptStep");
        step.setAccessible(true);
        LevelManager.player.posX = 560;
        int n = 0;
        // Pressing every tenth frame and releasing each frame gives a fresh key edge for each
        // dialogue step. The loop ends when the screen leaves -7.
        for (int i = 0; i < 3000 && GameCanvas.nextScreen == -7; i++) {
            if (i % 10 == 0) {
                canvas.keyPressed(53); // the dialogue steps wait for 5
            }
            frames(1);
            canvas.keyReleased(53);
            n += step.getInt(GameState.director) == 14 ? 1 : 0;
        }
        assertEquals(9, n);
    }

    /** The player strikes the scene's first enemy from 30 px to its left until it is dead. */
    private static Actor killFirstEnemy() {
        Actor p = LevelManager.player, foe = LevelManager.enemies[0];
        // A damage of 10000 makes one hit enough. Up to 20 attacks of 3 frames are tried.
        p.damage = 10000;
        p.posX = foe.posX - 30;
        p.facing = 0;
        for (int i = 0; i < 20 && foe.actionCode != 34; i++) {
            press(53, 3);
        }
        return foe;
    }

    /** Job 12: a kill gives experience and coins; crossing the threshold levels up under the banner, which a key closes. */
    @Test
    public void aKillGivesExperienceAndCoinsAndTheLevelUpBannerClosesOnAKey() throws Exception {
        enter(31);
        Actor p = LevelManager.player;
        // Experience one short of the threshold makes any kill level up. With a threshold of 250
        // and a gain of 12, 249 + 12 - 250 leaves 11, which is gain - 1.
        p.stats[4] = p.stats[5] - 1;
        int level = p.level, gain = LevelManager.enemies[0].stats[5], gold = GameState.gold, kills = GameState.lifetimeKills;
        assertEquals("dead", 34, killFirstEnemy().actionCode);
        assertEquals("Records' lifetime kills", kills + 1, GameState.lifetimeKills);
        assertEquals("the level-up banner", 50, GameState.requestedScreen);
        assertEquals(level + 1, p.level);
        assertEquals("the surplus experience stays", gain - 1, p.stats[4]);
        press(54, 1);
        assertEquals(41, GameState.requestedScreen);
        // Sixty frames give the dropped coins time to reach the gold.
        frames(60);
        assertTrue("the coins reach the gold", GameState.gold > gold);
    }

    /** Job 13: a potion walked onto is counted; a door hint walked onto opens the box, and 5 on its last page closes it. */
    @Test
    public void walkingOntoAPotionAndAHintMarker() throws Exception {
        enter(1);
        int potions = GameState.gateKey[0];
        // Holding 6 for 60 frames walks the player over the potion at x 200.
        press(54, 60);
        assertEquals("the small HP potion at x 200", potions + 1, GameState.gateKey[0]);

        enter(0);
        // Pressing 5 moves scene 0's cutscene along until play (41) resumes.
        for (int i = 0; i < 200 && GameState.requestedScreen != 41; i++) {
            press(53, 3);
        }
        canvas.keyPressed(54);
        for (int i = 0; i < 100 && GameState.requestedScreen == 41; i++) {
            frames(1);
        }
        canvas.keyReleased(54);
        assertEquals("the first hint of scene 0", 47, GameState.requestedScreen);
        assertEquals(0, GameState.doorHint);
        frames(2);
        // Pages 1 to count - 1 are stepped through. The press after the last page closes the box.
        for (int i = 1; i < GameCanvas.dialogBox.getPageCount(); i++) {
            press(53, 1);
            assertEquals(i, GameCanvas.dialogBox.getPageIndex());
        }
        press(53, 1);
        assertEquals("closed back to play", 41, GameState.requestedScreen);
        assertEquals(-1, GameState.doorHint);
    }

    /** Job 13: after scene 0's cutscene, walking right meets the tutorial's first line (17); at step 6 a kill's coins bring line 23. */
    @Test
    public void sceneZerosTutorialMarkersShowTheirLinesInTurn() throws Exception {
        // The tutorial counters are statics left over from earlier tests, so they are cleared
        // before scene 0.
        GameState.sequenceStep = GameState.trailCount = 0;
        enter(0);
        for (int i = 0; i < 200 && GameState.requestedScreen != 41; i++) {
            press(53, 3);
        }
        Actor foe = killFirstEnemy();
        for (int i = 0; i < 100 && GameState.trailCount == 0; i++) {
            press(GameState.requestedScreen == 47 ? 53 : 54, 1); // the door hints on the way close
        }
        assertEquals("line 17 in the box", 1, GameState.trailCount);
        assertEquals(47, GameState.requestedScreen);
        assertEquals(-1, GameState.doorHint);
        press(53, 1);

        GameState.sequenceStep = GameState.trailCount = 6;
        // The enemy stays at 34 (dead) until it comes back, at most 250 frames later.
        for (int i = 0; i < 250 && foe.actionCode == 34; i++) {
            frames(1); // until it is back
        }
        killFirstEnemy();
        for (int i = 0; i < 100 && GameState.requestedScreen == 41; i++) {
            frames(1);
        }
        assertEquals("line 23 in the box", 7, GameState.trailCount);
        assertEquals(47, GameState.requestedScreen);
        assertEquals(8, GameState.sequenceStep);
    }
}
