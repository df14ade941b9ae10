/*
 * Runs GameCanvas headless: each paint call on an off-screen 240x320 Graphics is one frame, and
 * keys go in between frames, after which the tests read the static screen and state fields of
 * GameCanvas and GameState. Before each test the canvas is rebuilt, gameRunning is cleared and
 * both the "save" record store and GameState's save are reset, so one test's save never reaches
 * the next. Screens are reached either by pressing through them or by setting nextScreen and
 * painting.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The screens around play (jobs 1-10, 20), driven frame by frame through GameCanvas.paint. */
@RunWith(Emu.class)
public class GameCanvasScreensTest {
    private static Display display;
    private static Graphics g;
    private GameCanvas canvas;

    /** A canvas as the MIDlet starts it (logos next), with no save. */
    @Before
    public void start() throws Exception {
        // Display.getDisplay needs a MIDlet; Emu.Host starts nothing, so constructing it is
        // enough.
        if (display == null) {
            display = Display.getDisplay(new Emu.Host());
            g = Image.createImage(240, 320).getGraphics();
        }
        canvas = new GameCanvas(null, display);
        GameCanvas.touchHandler = new GameCanvas2(null, display, 240, 320, -6, -7, 0);
        GameCanvas.gameRunning = false;
        // deleteRecordStore throws when no store exists, as on the first run; the empty catch lets
        // start work either way.
        try {
            RecordStore.deleteRecordStore("save");
        } catch (Exception e) {
        }
        GameState.resetSave();
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            canvas.paint(g);
        }
    }

    /**
     * One frame after the press and one after the release, so the canvas sees the key both held
     * and let go before the caller reads state.
     */
    private void press(int key) {
        canvas.keyPressed(key);
        frames(1);
        canvas.keyReleased(key);
        frames(1);
    }

    /** Into the main menu, its panel open; the entries are browsed with 4 (-1 step) and 6. */
    private void menu(int steps) {
        // Six frames after asking for screen -6 give the panel time to open. The selection is not
        // reset here, so steps count from the entry chosen last.
        GameCanvas.gameRunning = false;
        GameCanvas.nextScreen = -6;
        frames(6);
        for (int i = 0; i < Math.abs(steps); i++) {
            // A negative count presses 4 that many times: menu(-3) gives three presses of 52, and
            // menu(0) gives none.
            press(steps < 0 ? 52 : 54);
        }
    }

    /**
     * getInt(null) reads a static field; it throws if the field is an instance field or is absent.
     */
    private int field(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(null);
    }

    @Test
    public void logosSoundQuestionOpeningSceneThenMenuAndDeclinedSoundStaysSilent() {
        frames(1);
        assertEquals(-2, GameCanvas.currentScreen);
        // Waits up to 100 frames for the sound question (-3); the assertion below catches a
        // timeout.
        for (int i = 0; i < 100 && GameCanvas.currentScreen != -3; i++) {
            frames(1);
        }
        assertEquals(-3, GameCanvas.currentScreen);
        press(-7);
        assertEquals(-7, GameCanvas.currentScreen);
        assertEquals(81, GameState.sceneId);
        frames(10);
        assertEquals("the answer does not skip the opening scene", 45, GameState.requestedScreen);
        press(-7);
        assertEquals(-5, GameCanvas.currentScreen);
        frames(8);
        press(50);
        assertEquals(-6, GameCanvas.currentScreen);
        frames(3);
        // State 1 is what the music test checks as playing.
        assertTrue("no music", GameCanvas.soundState != 1);
    }

    @Test
    public void musicPerScreenStopsWhileHiddenAndAnyKeyResumes() throws Exception {
        // Skips the logos by asking for the sound question directly; -6 then accepts sound.
        GameCanvas.nextScreen = -3;
        frames(1);
        press(-6);
        assertEquals(81, GameState.sceneId);
        assertEquals(2, GameCanvas.saveStore.trackId);
        assertNotNull("the track is shipped", getClass().getResourceAsStream("/2.mid"));
        assertEquals("playing", 1, GameCanvas.soundState);
        press(-7);
        assertEquals(-5, GameCanvas.currentScreen);
        assertEquals(1, GameCanvas.saveStore.trackId);
        assertEquals(1, GameCanvas.soundState);
        assertEquals(5, field("volume"));
        // hideNotify moves the canvas to screen 66 with the music stopped (state 2); showNotify
        // plus any key, 8 here, brings back screen -5 and the music.
        canvas.hideNotify();
        frames(1);
        assertEquals(66, GameCanvas.currentScreen);
        assertEquals("stopped", 2, GameCanvas.soundState);
        canvas.showNotify();
        press(56);
        assertEquals(-5, GameCanvas.currentScreen);
        assertEquals(1, GameCanvas.soundState);
    }

    @Test
    public void continueOnlyWithASaveResumesTheCheckpointOrOpensTheChapters() {
        menu(0);
        press(53);
        assertEquals("no save: the first entry is new game, no overwrite", 3, GameCanvas.currentScreen);
        // A save that has a scene but no checkpoint, since saveLoaded is still false.
        GameState.sceneId = 2;
        GameState.save();
        menu(0);
        press(53);
        assertEquals("a save without a checkpoint", 53, GameCanvas.currentScreen);
        GameState.saveLoaded = true;
        GameState.save();
        // Scene 0 in memory, so the 2 asserted below can only come from the save.
        GameState.sceneId = 0;
        menu(0);
        press(53);
        assertEquals(-7, GameCanvas.currentScreen);
        assertEquals(2, GameState.sceneId);
        frames(2);
        assertEquals(41, GameState.requestedScreen);
    }

    @Test
    public void newGameOverASaveConfirmsThenIntroChaptersBriefingAndTheChapter() {
        // Non-default values are saved first, so the defaults read after the new game prove that
        // each one was reset.
        GameState.maxChapter = 3;
        GameCanvas.hintLines[0] = "A";
        GameState.savedSlots[3][1][0] = 4;
        LevelManager.player.stats[4] = 10;
        GameState.sequenceStep = 14;
        GameState.save();
        // One step back from the first entry wraps to new game, which comes last when a save
        // exists.
        menu(-1);
        press(53);
        // -8 asks whether to overwrite: -7 backs out to the menu, and 5 then -6 confirms into
        // screen 3.
        assertEquals(-8, GameCanvas.currentScreen);
        press(-7);
        assertEquals(-6, GameCanvas.currentScreen);
        press(53);
        press(-6);
        assertEquals(3, GameCanvas.currentScreen);
        GameState.loadSave();
        assertEquals(0, GameState.maxChapter);
        assertEquals("-------", GameCanvas.hintLines[0]);
        assertEquals(-2, GameState.savedSlots[3][1][0]);
        assertEquals("no experience carried over", 0, LevelManager.player.stats[4]);
        assertEquals("the tutorial starts again", 0, GameState.sequenceStep);
        // Each key moves on one screen: two -7 presses reach 53, 5 reaches 7, and 5 again enters
        // play on scene 0.
        press(-7);
        press(-7);
        assertEquals(53, GameCanvas.currentScreen);
        press(53);
        assertEquals(7, GameCanvas.currentScreen);
        press(53);
        assertEquals(-7, GameCanvas.currentScreen);
        assertEquals(0, GameState.sceneId);
        frames(2);
        assertTrue(GameState.requestedScreen != 40);
    }

    @Test
    public void recordsSettingsHelpAndAboutOpenFromTheMenuAndGoBack() throws Exception {
        // Saved as 7 and then zeroed in memory, so the 7 shown on the records screen must come
        // from the save.
        GameState.lifetimeKills = 7;
        GameState.save();
        GameState.lifetimeKills = 0;
        // With a save: continue, settings, help, about, records, exit, new game.
        menu(4);
        press(53);
        assertEquals(9, GameCanvas.currentScreen);
        assertEquals("totals from the save", 7, GameState.lifetimeKills);
        press(54);
        frames(2);
        press(-7);
        assertEquals(-6, GameCanvas.currentScreen);

        // Counting from records (4), three steps back reach settings (1).
        menu(-3);
        press(53);
        assertEquals(-16, GameCanvas.currentScreen);
        int volume = field("volume");
        // On settings, 6 raises the volume by one, 8 moves down to vibration, and 6 then toggles
        // it.
        press(54);
        assertEquals(volume + 1, field("volume"));
        boolean vibration = GameCanvas.vibrationOn;
        press(56);
        press(54);
        assertTrue(vibration != GameCanvas.vibrationOn);
        press(-7);
        assertEquals(-6, GameCanvas.currentScreen);

        menu(1);
        press(53);
        assertEquals(5, GameCanvas.currentScreen);
        // Sixteen frames let the help box open before -6 turns a page.
        frames(16);
        press(-6);
        assertEquals("help pages on", 1, GameCanvas.dialogBox.getPageIndex());
        press(-7);
        assertEquals(-6, GameCanvas.currentScreen);
        // Help is still selected, so menu(0) reopens it.
        menu(0);
        press(53);
        frames(16);
        press(-6);
        assertEquals("help opened again pages from its start", 1, GameCanvas.dialogBox.getPageIndex());
        press(-7);

        menu(1);
        press(53);
        assertEquals(4, GameCanvas.currentScreen);
        press(-7);
        assertEquals(-6, GameCanvas.currentScreen);
    }

    @Test
    public void exitCancelReturnsAndConfirmEndsTheLoop() throws Exception {
        for (int i = 0; i < 100 && GameCanvas.currentScreen != -3; i++) {
            frames(1); // the logos first
        }
        // With a save there are seven entries, so two steps back from continue (0) reach exit (5).
        GameState.save();
        menu(-2);
        press(53);
        frames(60);
        assertEquals("waiting does not exit", -9, GameCanvas.currentScreen);
        // running is an instance field of the canvas, so it is read on canvas through reflection.
        Field running = GameCanvas.class.getDeclaredField("running");
        running.setAccessible(true);
        assertTrue(running.getBoolean(canvas));
        press(-7);
        assertEquals(-6, GameCanvas.currentScreen);
        // 5 reopens the exit question and -6 confirms it, which clears running.
        press(53);
        press(-6);
        assertFalse(running.getBoolean(canvas));
    }
}
