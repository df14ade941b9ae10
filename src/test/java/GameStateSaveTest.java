/*
 * Tests GameState persistence and the menu reveal curtain. Before each test the "save" record
 * store is deleted and resetSave restores the new-game statics, so no earlier run leaks in. One
 * test sets values across GameState, LevelManager.player and GameCanvas, then saves, resets and
 * loads, checking that each value returns. The other test steps animateReveal up to its target
 * height.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Saving on RecordStore (job 19, continue job 5, new game job 4) and the menus' curtain. */
@RunWith(Emu.class)
public class GameStateSaveTest {
    @Before
    public void noSave() {
        try {
            // deleteRecordStore throws when no such store exists, which is the usual case on a
            // first run, so the exception is ignored.
            RecordStore.deleteRecordStore("save");
        } catch (Exception e) {
        }
        GameState.resetSave();
    }

    /** Save in scene 17 of chapter 3, restart (statics back to new-game values), continue. */
    @Test
    public void saveRestartContinue() throws Exception {
        // chapterGold is reached by reflection, and because it is static it takes null as the
        // receiver.
        java.lang.reflect.Field chapterGold = GameState.class.getDeclaredField("chapterGold");
        chapterGold.setAccessible(true);
        // With the store just deleted, loading must leave saveLoaded false.
        GameState.loadSave();
        assertFalse("no save: continue goes to chapter select", GameState.saveLoaded);
        assertFalse(GameState.hasSaveData());
        GameState.sceneId = 17;
        GameState.playTime = 5000L;
        GameState.saveLoaded = true;
        GameState.maxChapter = 3;
        GameState.gateOpen = true;
        LevelManager.player.level = 7;
        LevelManager.player.stats[1] = 690;
        GameState.gateKey[1] = 4;
        GameState.skillLevels[6] = 2;
        GameState.stones[0][1] = 3;
        GameState.lifetimeKills = 120;
        chapterGold.setInt(null, 160);
        GameCanvas.hintLines[2] = "A";
        GameState.savedSlots[17][0][3] = -1;
        GameState.save();

        // sceneId and the stat are cleared by hand so the asserts below prove that loadSave
        // restores them.
        GameState.resetSave();
        assertEquals(0, chapterGold.getInt(null));
        GameState.sceneId = 0;
        LevelManager.player.stats[1] = 0;
        assertTrue(GameState.hasSaveData());
        GameState.loadSave();
        assertTrue(GameState.saveLoaded);
        assertEquals(17, GameState.savedMapId);
        assertEquals(5000L, GameState.savedPlayTime);
        assertEquals(3, GameState.maxChapter);
        assertTrue(GameState.gateOpen);
        assertEquals(7, LevelManager.player.level);
        assertEquals(690, LevelManager.player.stats[1]);
        assertEquals(4, GameState.gateKey[1]);
        assertEquals(2, GameState.skillLevels[6]);
        assertEquals(3, GameState.itemCount(0, 1));
        assertEquals(120, GameState.lifetimeKills);
        assertEquals("the chapter's gold", 160, chapterGold.getInt(null));
        assertEquals("A", GameCanvas.hintLines[2]);
        assertEquals(-1, GameState.savedSlots[17][0][3]);
        // This neighbouring slot is never set by the test, yet it must still read -2 after
        // loading.
        assertEquals(-2, GameState.savedSlots[17][0][4]);
    }

    /** The curtain opens from nothing to exactly the full height and stays there. */
    @Test
    public void revealOpensToFullHeight() {
        GameState.resetReveal();
        assertEquals(0, GameState.revealHeight);
        int frames = 0;
        // The loop is capped at 100 frames so a curtain stuck below 320 fails the assert instead
        // of looping forever.
        while (GameState.revealHeight < 320 && frames < 100) {
            GameState.animateReveal(320);
            frames++;
        }
        assertEquals(320, GameState.revealHeight);
        // Needing more than one frame proves the curtain opens gradually, and the next call checks
        // that it does not overshoot.
        assertTrue(frames > 1);
        GameState.animateReveal(320);
        assertEquals(320, GameState.revealHeight);
    }
}
