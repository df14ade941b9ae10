/*
 * Loads each of the 82 shipped scene maps through LevelManager and checks it against
 * Angles.sceneData. It checks the map size, that each data row's position has air with ground
 * beneath it, and that row targets are in range. It also checks that listed scenes hold their
 * required types and that every type key from 10 to 242 is placed somewhere. A second test checks
 * that a failed map load keeps the previous map.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;

/** The shipped scene maps (tools/maps.py) loaded through LevelManager, against Angles.sceneData. */
@RunWith(Emu.class)
public class ScenesTest {
    private static void load(int scene) {
        GameState.sceneId = scene;
        LevelManager.initScene();
        LevelManager.loadScene(GameState.mapName(scene));
    }

    private static boolean has(Actor[] actors, int type) {
        return LevelManager.findSpriteByType(actors, type) != null;
    }

    @Test
    public void everyMapPlacesItsActorsAndEveryRowStandsOnGround() {
        // There is one flag per type id from 0 to 242, so a larger id would throw and fail the
        // test.
        boolean[] placed = new boolean[243];
        for (int s = 0; s < 82; s++) {
            load(s);
            assertTrue("size " + s, LevelManager.mapCols >= 15 && LevelManager.mapRows >= 20);
            short[] rows = Angles.sceneData[s];
            // Each row is five shorts, and the first of the five is not checked here.
            for (int r = 0; r < rows.length; r += 5) {
                assertEquals("ground under row " + r / 5 + " of " + s, 1, LevelManager.tileAt(rows[r + 1], rows[r + 2] + 1));
                assertEquals("air at row " + r / 5 + " of " + s, 0, LevelManager.tileAt(rows[r + 1], rows[r + 2]));
                // The target row must start inside the target scene's data; for example, row 2
                // needs more than 10 shorts. A value of -1 means no target.
                assertTrue("target row of " + s, rows[r + 3] == -1 || rows[r + 4] * 5 < Angles.sceneData[rows[r + 3]].length);
            }
            for (int i = 0; i < LevelManager.enemies.length; i++) {
                placed[LevelManager.enemies[i].typeId] = true;
                assertEquals("enemy range read from the map", 40, LevelManager.enemies[i].rangeFar);
            }
            for (int i = 0; i < LevelManager.sprites.length; i++) {
                placed[LevelManager.sprites[i].typeId] = true;
            }
            // Pairs of scene and type id that the scene must contain; scene 68 appears twice, so
            // it needs both of its types.
            int[][] rules = {{5, 12}, {19, 231}, {14, 18}, {32, 240}, {47, 23}, {63, 21}, {68, 24}, {68, 228}, {80, 22}};
            for (int i = 0; i < rules.length; i++) {
                if (rules[i][0] == s) {
                    assertTrue("type " + rules[i][1] + " in " + s, has(LevelManager.enemies, rules[i][1]) || has(LevelManager.sprites, rules[i][1]));
                }
            }
            if (s == 66) {
                Actor gate = LevelManager.findSpriteByType(LevelManager.sprites, 229);
                Actor key = LevelManager.findSpriteByType(LevelManager.sprites, 213);
                assertEquals(229, key.targetType);
                // The key in scene 66 names the gate's type, and its targetId must equal the
                // gate's rangeNear.
                assertEquals(gate.rangeNear, key.targetId);
                assertEquals(2, gate.hitsNeeded);
            }
        }
        for (int i = 0; i < Angles.typeKeys.length; i++) {
            int t = Angles.typeKeys[i];
            if (t >= 10 && t <= 242) {
                assertTrue("type " + t + " placed", placed[t]);
            }
        }
    }

    @Test
    public void aMissingMapIsReportedAndTheLoadedOneStays() {
        load(1);
        int cols = SceneMap.mapWidth;
        SceneMap.loadMap("s82");
        assertEquals(cols, SceneMap.mapWidth);
    }
}
