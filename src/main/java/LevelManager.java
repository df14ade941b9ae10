/*
 * Runs one game scene at a time from static state. loadScene reads a map through SceneMap into
 * actor arrays (sprites, enemies), five-int image tables (items, hazards, towers, decor) and
 * three-int door and switch tables, gathers the animation ids the scene needs and loads them into
 * the shared AnimPlayer cache. tickScene is then stepped with rising lv values to preload images
 * and, at loadedScene, to bind every actor to that cache and fill the idle pools. Each frame,
 * updateSprites checks scene exits and advances actors, popups, messages and weather, and render
 * draws the layers back to front; the remaining methods test overlaps and spawn pooled actors in
 * the same arrays. initScene creates the cache and unloadScene frees images and drops it, so
 * initScene must run before each loadScene that follows an unload.
 */
import javax.microedition.lcdui.Graphics;

public final class LevelManager implements Angles {
    /**
     * Animation store shared by every actor that calls bindStage. initScene creates it, cache.load
     * at the end of loadScene fills it, and unloadScene releases its images and sets it to null.
     */
    private static AnimPlayer cache;

    private static int animTypeCount;
    /**
     * Distinct animation ids gathered by recordAnimType during loadScene and handed to cache.load;
     * only the first animTypeCount entries are meaningful.
     */
    private static short[] animTypes;
    /**
     * Map size in tiles, copied from SceneMap after loadMap. A tile is 16 px, so 40 columns give a
     * GameState.levelWidth of 640. findSolidTile clamps its tile ranges to these.
     */
    public static int mapCols;
    public static int mapRows;
    /**
     * Shift amounts used only by tileAt to turn pixels into tile indices; 4 means divide by 16.
     * findSolidTile divides by 16 directly, so changing these does not affect it.
     */
    public static int tileShift = 0x4;
    public static int tileShiftY = 0x4;

    private static int mapVariant;
    /**
     * Holds a FrameDefaults only for the addScript call in loadScene and is cleared right after.
     */
    private static FrameDefaults pendingItem;
    public static int cameraStep;
    /**
     * One ExtraDefaults per map entry of type 180, in map order; slotCount is how many are filled.
     * When a match is found, loadScene's last pass rewrites an entry's typeId into an index into
     * this array.
     */
    private static ExtraDefaults[] slotEntries;
    public static int slotCount;

    /**
     * Ten (x, y) points stored as 20 ints and read in pairs: points 0 and 1 form the first slope
     * segment, 2 and 3 the next. -1 marks an unused coordinate. loadScene writes one point per
     * tile of value 3, so an eleventh such tile indexes past the array and throws inside
     * loadScene's try block.
     */
    public static int[] slopeLines = new int[0x14];
    private static int slopePointCount;
    /**
     * Same ten-point layout as slopeLines, for tiles of value 2, with each point 6 px above its
     * tile's top edge.
     */
    public static int[] hangLines = new int[0x14];
    private static int hangPointCount;

    /**
     * The one player actor, created once with type 0 and kept across scene loads; each load's
     * final tickScene step rebinds it to the cache and resets its size.
     */
    public static Actor player = new Actor((short) 0x0);
    /**
     * Enemy actors for map types 10 to 99. loadScene sizes the array to enemyTotal, and any entry
     * it does not fill stays null.
     */
    public static Actor[] enemies;
    public static int enemyCount;
    public static int enemyTotal;
    /**
     * Thirty records of three ints (sprite type, subtype, amount) read by applyHitCounter. A first
     * int of -1 marks a record that addHitRecord may fill.
     */
    public static int[] hitRecords = new int[0x5a];

    /**
     * Map actors for types 200 to 399, one per array index. The index is also the key into
     * GameState.savedSlots layer 0 when each actor's action is saved and restored.
     */
    public static Actor[] sprites;
    public static int spriteTotal;
    /**
     * Pools that loadScene creates with fixed sizes (effects 50, hudSprites 2, particles 30). They
     * are filled with idle actors only at tickScene's final step, and the spawn methods reuse
     * entries whose actionCode is 0.
     */
    public static Actor[] effects;
    /**
     * One past ImageStore.count as last measured by loadScene; tickScene treats an lv equal to
     * this as the final loading step.
     */
    public static int loadedScene;
    public static Actor[] hudSprites;
    public static Actor[] particles;

    /**
     * Weather buffers in screen coordinates. Stars, leaves and clouds are (x, y) pairs; rain in
     * bubbleData is (x, y, grey) triples, so its 100 shorts hold 33 drops. An x of 0 marks an
     * entry not yet placed.
     */
    private static short[] starPositions = new short[0xc8];
    private static short[] bubbleData = new short[0x64];
    private static short[] cloudData = new short[0x78];
    private static short[] leafData = new short[0x3c];

    /**
     * Four tables of 20 slots, five ints each: type, x (horizontal centre), y (bottom), ImageStore
     * id and one attribute value. A type of -1 marks a free slot, and an id of -1 a slot with
     * nothing to draw.
     */
    private static int[] itemSlots = new int[0x64];
    private static int[] hazardSlots = new int[0x64];
    private static int[] towerSlots = new int[0x64];
    private static int[] decorSlots = new int[0x64];
    /**
     * Door and switch tables of three ints per slot (key, x, y), giving five doors and three
     * switches. A key of -1 is free and -4 is used up; checkDoor and checkSwitch skip both.
     */
    private static int[] doorSlots = new int[0xf];
    private static int[] switchSlots = new int[0x9];
    /**
     * Two message slots of five ints: 0 is the active flag, 2 a vertical offset, 4 the age.
     * showMessage fills them and updateSprites expires them.
     */
    public static int[] messageSlots = new int[0xa];

    /**
     * ImageStore id of the scene background, or -1 for none. render draws it at (bgImageX,
     * bgImageY) with no camera offset.
     */
    public static int backgroundImage = -0x1;
    public static int bgImageX;
    public static int bgImageY;
    public static int screenWidth = 0xf0;

    public static int spawnY;

    /**
     * Progress of the drawFadeBeam animation, kept between calls; both return to 0 when the
     * animation finishes.
     */
    private static int beamLength;
    private static int fadeStep;
    /**
     * Five popup rows of seven shorts, filled by addTimedEffect, aged by updateSprites and drawn
     * by render.
     */
    private static short[][] numberPopups = new short[0x5][0x7];

    /**
     * Sets the screen to 240x320 and creates a fresh cache, which loadScene and every bindStage
     * call depend on. sceneLevel is read from the type field of the scene's first five-short
     * record in Angles.sceneData, the same field changeScene reads from the chosen spawn record.
     */
    public static void initScene() {
        SceneMap.initScreen(0xf0, 0x140);
        cache = new AnimPlayer();
        cameraStep = 0xc;
        GameState.sceneLevel = (byte) Angles.sceneData[GameState.sceneId][0x0];
    }

    /**
     * Drops every actor array and resets the counts, but keeps the player, the images and the
     * cache. Each slot is nulled before its array is dropped, so any other reference to the same
     * array also sees it empty. While the arrays are null, collideEnemies, drawSpriteArray and
     * updateSpriteArray do nothing for them until loadScene builds new ones.
     */
    public static void clearSprites() {
        enemyCount = -0x1;
        if (sprites != null) {
            for (int i = sprites.length - 0x1; i >= 0x0; i--) {
                sprites[i] = null;
            }
        }
        if (enemies != null) {
            for (int i = enemies.length - 0x1; i >= 0x0; i--) {
                enemies[i] = null;
            }
        }
        if (particles != null) {
            for (int i = particles.length - 0x1; i >= 0x0; i--) {
                particles[i] = null;
            }
        }
        if (effects != null) {
            for (int i = effects.length - 0x1; i >= 0x0; i--) {
                effects[i] = null;
            }
        }
        if (hudSprites != null) {
            for (int i = hudSprites.length - 0x1; i >= 0x0; i--) {
                hudSprites[i] = null;
            }
        }
        spriteTotal = 0x0;
        enemyTotal = 0x0;
        sprites = null;
        enemies = null;
        particles = null;
        effects = null;
        hudSprites = null;
        slotCount = 0x0;
        slotEntries = null;
    }

    /**
     * Adds code to animTypes only if it is not already there, so calling it twice for the same id
     * does no harm. The search is linear. Capacity is Angles.typeKeys.length, and one distinct id
     * beyond that throws inside loadScene's try block.
     */
    private static void recordAnimType(short code) {
        int idx = 0x0;
        // The first id is stored directly because the loop below checks idx == animTypeCount only
        // after incrementing, so with a count of 0 it could never stop.
        if (animTypeCount == 0x0) {
            animTypes[animTypeCount] = code;
            animTypeCount++;
            return;
        }
        // Example: animTypes holds 5 and 9 with a count of 2. Code 9 stops at idx 1, below the
        // count, so nothing is added. Code 7 runs idx up to 2 and breaks, and 7 is stored at index
        // 2.
        while (code != animTypes[idx]) {
            idx++;
            if (idx == animTypeCount) {
                break;
            }
        }
        // Reaching idx == animTypeCount means the search found no match, so the id is new.
        if (idx == animTypeCount) {
            animTypes[animTypeCount] = code;
            animTypeCount++;
        }
    }

    /**
     * Frees everything a loaded scene holds: the images of the four slot tables, the background,
     * the actor arrays and the SceneMap data. It then releases every frame image of every
     * animation in the cache before dropping the cache itself.
     */
    public static void unloadScene() {
        freeItemSlots();
        freeHazardSlots();
        freeTowerSlots();
        freeDecorSlots();
        releaseBackground();
        sprites = null;
        enemies = null;
        effects = null;
        particles = null;
        SceneMap.release();
        // The null check makes a repeated call, or one made before initScene, skip the cache part.
        // After this block, cache stays null until initScene runs again.
        if (cache != null) {
            for (int idx = cache.typeCount - 0x1; idx >= 0x0; idx--) {
                for (int ff = cache.animations[idx].imageCount - 0x1; ff >= 0x0; ff--) {
                    ImageStore.releaseImage(cache.animations[idx].imageIds[ff]);
                    // Each frame id is set to -1 right after its release, so the table no longer
                    // names a freed image.
                    cache.animations[idx].imageIds[ff] = -0x1;
                }
            }
            ImageStore.flush();
            cache.animations = null;
            cache.typeKeys = null;
            cache.typeIds = null;
            // Requests a collection now that the animation tables are unreferenced; in Java this
            // call is only a hint to the VM.
            System.gc();
            cache = null;
        }
    }

    /**
     * Releases the image of each of the 20 item slots and sets field 3 to -1, which makes
     * drawSlots skip the slot. The type, x, y and attribute fields are left for loadScene's -1
     * fill to reset.
     */
    private static void freeItemSlots() {
        for (int idx = 0x0; idx < itemSlots.length / 0x5; idx++) {
            ImageStore.releaseImage(itemSlots[idx * 0x5 + 0x3]);
            itemSlots[idx * 0x5 + 0x3] = -0x1;
        }
    }

    /**
     * Same pass as freeItemSlots, over towerSlots.
     */
    private static void freeTowerSlots() {
        for (int idx = 0x0; idx < towerSlots.length / 0x5; idx++) {
            ImageStore.releaseImage(towerSlots[idx * 0x5 + 0x3]);
            towerSlots[idx * 0x5 + 0x3] = -0x1;
        }
    }

    /**
     * Same pass as freeItemSlots, over hazardSlots.
     */
    private static void freeHazardSlots() {
        for (int idx = 0x0; idx < hazardSlots.length / 0x5; idx++) {
            ImageStore.releaseImage(hazardSlots[idx * 0x5 + 0x3]);
            hazardSlots[idx * 0x5 + 0x3] = -0x1;
        }
    }

    /**
     * Same pass as freeItemSlots, over decorSlots, the table render draws behind the tile layer.
     */
    private static void freeDecorSlots() {
        for (int idx = 0x0; idx < decorSlots.length / 0x5; idx++) {
            ImageStore.releaseImage(decorSlots[idx * 0x5 + 0x3]);
            decorSlots[idx * 0x5 + 0x3] = -0x1;
        }
    }

    /**
     * Builds a scene from the named map in this order: background, map and level size, slope and
     * hang segments from tiles, one pass that routes each map entry by type range into actors or
     * slot tables, then the animation ids, cache.load and the ExtraDefaults links. initScene must
     * have created cache first. Any exception ends the try block at that point, prints the last
     * stage marker, and still falls through to the loadedScene update at the end.
     */
    public static void loadScene(String map) {
        enemyCount = -0x1;
        spriteTotal = 0x0;
        enemyTotal = 0x0;
        // A first estimate of the final tickScene step. It is measured again at the end, after
        // this method's loadImage and cache.load calls.
        loadedScene = ImageStore.count + 0x1;
        releaseBackground();
        // A scene that backgroundForScene maps to null keeps backgroundImage at -1, and render
        // then skips both the black fill and the background draw.
        if (backgroundForScene() != null) {
            backgroundImage = ImageStore.loadImage(backgroundForScene());
        } else if (backgroundImage != -0x1) {
            ImageStore.releaseImage(backgroundImage);
            backgroundImage = -0x1;
        }
        // loadMap fills the SceneMap entry tables (spriteTypes, spriteX, attrKeys and the rest)
        // that the entry pass below reads and then drops.
        SceneMap.loadMap(map);
        SceneMap.getBackgroundImageName(0x0);
        SceneMap.setBackgroundColor(0x0);
        mapCols = SceneMap.mapWidth;
        mapRows = SceneMap.mapHeight;
        // Pixel size of the level at 16 px per tile, so 30 rows give a levelHeight of 480.
        GameState.levelWidth = mapCols << 0x4;
        GameState.levelHeight = mapRows << 0x4;
        mapVariant = SceneMap.layerCount;
        animTypeCount = 0x0;
        animTypes = new short[Angles.typeKeys.length];
        // stage only records how far the load got, for the catch block's print; nothing else reads
        // it.
        short stage = 0x0;
        try {
            // spriteTotal and enemyTotal were set to 0 a few lines above and counted by loadMap, so these
            // arrays hold exactly the map's sprites and enemies.
            sprites = new Actor[spriteTotal];
            enemies = new Actor[enemyTotal];
            // The pools start as all null and get idle actors only at tickScene's final step.
            effects = new Actor[0x32];
            hudSprites = new Actor[0x2];
            particles = new Actor[0x1e];
            stage = 0xde;
            // Both point counters restart at 0 and every coordinate is set to -1 before the tile
            // scans, so points left from the previous scene cannot pair with new ones.
            slopePointCount = 0x0;
            hangPointCount = 0x0;
            slopeLines = ScreenEffects.fillIntArray(slopeLines, -0x1);
            hangLines = ScreenEffects.fillIntArray(hangLines, -0x1);
            stage = 0x1bc;
            // All six slot tables are reset to -1, which makes every slot free for the entry pass
            // below.
            doorSlots = ScreenEffects.fillIntArray(doorSlots, -0x1);
            switchSlots = ScreenEffects.fillIntArray(switchSlots, -0x1);
            itemSlots = ScreenEffects.fillIntArray(itemSlots, -0x1);
            hazardSlots = ScreenEffects.fillIntArray(hazardSlots, -0x1);
            towerSlots = ScreenEffects.fillIntArray(towerSlots, -0x1);
            decorSlots = ScreenEffects.fillIntArray(decorSlots, -0x1);
            stage = 0x22b;
            // The slope scan goes column by column, with increasing y in each column, over tiles
            // of value 3, and pairs consecutive points into segments. An even point is a start at
            // the tile's left edge and bottom; an odd point is an end at its right edge and top.
            // If the end is not higher than the start, the end moves to its tile's bottom and the
            // start is raised 16 px. Example: start tile (2,5) gives (32,96). End tile (4,3) gives
            // (80,48) and stays; end tile (4,7) instead gives (80,128) and moves the start to
            // (32,80).
            for (int tx = 0x0; tx < mapCols; tx++) {
                for (int ty = 0x0; ty < mapRows; ty++) {
                    if (SceneMap.getTile(tx, ty) == 0x3) {
                        if (slopePointCount % 0x2 == 0x1) {
                            slopeLines[slopePointCount << 0x1] = tx + 0x1 << 0x4;
                            slopeLines[(slopePointCount << 0x1) + 0x1] = ty << 0x4;
                            if (slopeLines[(slopePointCount << 0x1) + 0x1] >= slopeLines[((slopePointCount - 0x1) << 0x1) + 0x1]) {
                                slopeLines[(slopePointCount << 0x1) + 0x1] = ty + 0x1 << 0x4;
                                slopeLines[((slopePointCount - 0x1) << 0x1) + 0x1] -= 0x10;
                            }
                        } else {
                            slopeLines[slopePointCount << 0x1] = tx << 0x4;
                            slopeLines[(slopePointCount << 0x1) + 0x1] = ty + 0x1 << 0x4;
                        }
                        slopePointCount++;
                    }
                }
            }
            // The hang scan goes row by row, so points pair left to right along a row. Even points
            // sit at a tile's left edge and odd points at its right edge, both 6 px above the tile
            // top. Example: tiles of value 2 at (3,10) and (7,10) give (48,154) and (128,154).
            for (int ty = 0x0; ty < mapRows; ty++) {
                for (int tx = 0x0; tx < mapCols; tx++) {
                    if (SceneMap.getTile(tx, ty) == 0x2) {
                        hangLines[hangPointCount << 0x1] = (hangPointCount % 0x2 == 0x1 ? tx + 0x1 : tx) << 0x4;
                        hangLines[(hangPointCount << 0x1) + 0x1] = (ty << 0x4) - 0x6;
                        hangPointCount++;
                    }
                }
            }
            slotCount = 0x0;
            stage = 0x29a;
            // Sized to every map entry, since any entry may be of type 180; slotCount counts the
            // ones actually used.
            slotEntries = new ExtraDefaults[SceneMap.spriteCount];
            stage = 0xb;
            freeItemSlots();
            freeHazardSlots();
            freeTowerSlots();
            freeDecorSlots();
            // Each map entry is routed by its type. 180 gives an ExtraDefaults entry, 182 does
            // nothing, 183 schedules a FrameDefaults, and 181, 184, 185 and 500 are skipped. Any
            // other type is tested against ranges that do not overlap: 200 to 399 sprites, 10 to
            // 99 enemies, 600 to 691 items, 700 to 791 hazards, 800 to 899 towers, 900 to 999
            // decor, and 106 and 107 within 100 to 199 for doors and switches. A type in no range
            // is dropped.
            for (int si = 0x0; si < SceneMap.spriteCount; si++) {
                stage = SceneMap.spriteTypes[si];
                if (SceneMap.spriteTypes[si] == 0xb4) {
                    stage = 0x16;
                    slotEntries[slotCount] = new ExtraDefaults();
                    stage = 0x17;
                    for (int ki = 0x0; ki < SceneMap.attrCounts[si]; ki++) {
                        stage = 0x19;
                    }
                    slotCount++;
                    stage = 0xd;
                } else if (SceneMap.spriteTypes[si] == 0xb6) {
                    stage = 0xd;
                } else if (SceneMap.spriteTypes[si] == 0xb7) {
                    stage = 0x2c;
                    // The same new object goes to ScriptScheduler and into pendingItem, and the
                    // field is cleared at once, so pendingItem does not hold it after the call.
                    ScriptScheduler.addScript(pendingItem = new FrameDefaults());
                    pendingItem = null;
                    stage = 0xe;
                } else if (SceneMap.spriteTypes[si] == 0x1f4 || SceneMap.spriteTypes[si] == 0xb8 || SceneMap.spriteTypes[si] == 0xb5 || SceneMap.spriteTypes[si] == 0xb9) {
                } else {
                    if (SceneMap.spriteTypes[si] >= 0xc8 && SceneMap.spriteTypes[si] <= 0x18f) {
                        stage = 0x158;
                        // Takes the first null entry. sprites was sized from spriteTotal, so a
                        // sprite entry met when the array is already full is not placed at all.
                        for (int i = 0x0; i < sprites.length; i++) {
                            if (sprites[i] == null) {
                                sprites[i] = new Actor(SceneMap.spriteTypes[si]);
                                // spawnKind returns 2 for this range, so every map sprite gets
                                // state 2.
                                sprites[i].state = spawnKind(SceneMap.spriteTypes[si]);
                                sprites[i].spawnX = SceneMap.spriteX[si];
                                sprites[i].spawnY = SceneMap.spriteY[si];
                                // bounds is filled with -1 before the attributes are applied, so
                                // any bounds entry that no attribute sets stays -1.
                                sprites[i].bounds = ScreenEffects.fillIntArray(sprites[i].bounds, -0x1);
                                // Types 220 and 221 need an extra animation id (505 and 506)
                                // besides their own.
                                if (sprites[i].typeId == 0xdc) {
                                    recordAnimType((short) 0x1f9);
                                }
                                if (sprites[i].typeId == 0xdd) {
                                    recordAnimType((short) 0x1fa);
                                }
                                recordAnimType(SceneMap.spriteTypes[si]);
                                for (int ki = 0x0; ki < SceneMap.attrCounts[si]; ki++) {
                                    applySpriteProp(sprites[i], si, ki);
                                }
                                // Restores the action that saveState stored in layer 0 at the same
                                // index. -2 means nothing was saved, and -1 is copied as is. Any
                                // other value v becomes v + 1, undoing saveState's actionCode - 1;
                                // for example, actionCode 4 was saved as 3 and comes back as
                                // nextAction 4. Because the index is the key, the map must list
                                // its sprites in the same order on every load.
                                if (GameState.savedSlots[GameState.sceneId][0x0][i] != -0x2) {
                                    if (GameState.savedSlots[GameState.sceneId][0x0][i] == -0x1) {
                                        sprites[i].nextAction = GameState.savedSlots[GameState.sceneId][0x0][i];
                                    } else {
                                        sprites[i].nextAction = (byte) (GameState.savedSlots[GameState.sceneId][0x0][i] + 0x1);
                                    }
                                }
                                stage = 0x3e7;
                                break;
                            }
                        }
                    }
                    // Enemies get no savedSlots restore; only sprites do.
                    if (SceneMap.spriteTypes[si] >= 0xa && SceneMap.spriteTypes[si] <= 0x63) {
                        for (int ei = 0x0; ei < enemies.length; ei++) {
                            if (enemies[ei] == null) {
                                enemies[ei] = new Actor(SceneMap.spriteTypes[si]);
                                enemies[ei].state = spawnKind(SceneMap.spriteTypes[si]);
                                enemies[ei].spawnX = SceneMap.spriteX[si];
                                enemies[ei].spawnY = SceneMap.spriteY[si];
                                // Types 11 and 18 also need animation ids 500 and 509.
                                if (enemies[ei].typeId == 0xb) {
                                    recordAnimType((short) 0x1f4);
                                }
                                if (enemies[ei].typeId == 0x12) {
                                    recordAnimType((short) 0x1fd);
                                }
                                recordAnimType(SceneMap.spriteTypes[si]);
                                for (int ki = 0x0; ki < SceneMap.attrCounts[si]; ki++) {
                                    applySpriteProp(enemies[ei], si, ki);
                                }
                                break;
                            }
                        }
                    }
                    if (SceneMap.spriteTypes[si] >= 0x258 && SceneMap.spriteTypes[si] <= 0x2b3) {
                        // Takes the first of the 20 item slots whose type is -1; when all are
                        // taken, the entry is dropped. The image name comes from
                        // Angles.spriteNames at the type's position in Angles.typeCodes.
                        for (int ii = 0x0; ii < itemSlots.length / 0x5; ii++) {
                            if (itemSlots[ii * 0x5] == -0x1) {
                                itemSlots[ii * 0x5] = SceneMap.spriteTypes[si];
                                itemSlots[ii * 0x5 + 0x1] = SceneMap.spriteX[si];
                                itemSlots[ii * 0x5 + 0x2] = SceneMap.spriteY[si];
                                ImageStore.releaseImage(itemSlots[ii * 0x5 + 0x3]);
                                itemSlots[ii * 0x5 + 0x3] = -0x1;
                                itemSlots[ii * 0x5 + 0x3] = ImageStore.loadImage(Angles.spriteNames[typeIndex(SceneMap.spriteTypes[si])]);
                                // Each attribute overwrites field 4, so the slot keeps only the
                                // entry's last attribute byte.
                                for (int ki = 0x0; ki < SceneMap.attrCounts[si]; ki++) {
                                    itemSlots[ii * 0x5 + 0x4] = SceneMap.attrBytes[si][ki];
                                }
                                break;
                            }
                        }
                    }
                    // Hazard entries fill hazardSlots the same way as items; render draws them
                    // after the weather.
                    if (SceneMap.spriteTypes[si] >= 0x2bc && SceneMap.spriteTypes[si] <= 0x317) {
                        for (int hi = 0x0; hi < hazardSlots.length / 0x5; hi++) {
                            if (hazardSlots[hi * 0x5] == -0x1) {
                                hazardSlots[hi * 0x5] = SceneMap.spriteTypes[si];
                                hazardSlots[hi * 0x5 + 0x1] = SceneMap.spriteX[si];
                                hazardSlots[hi * 0x5 + 0x2] = SceneMap.spriteY[si];
                                ImageStore.releaseImage(hazardSlots[hi * 0x5 + 0x3]);
                                hazardSlots[hi * 0x5 + 0x3] = -0x1;
                                hazardSlots[hi * 0x5 + 0x3] = ImageStore.loadImage(Angles.spriteNames[typeIndex(SceneMap.spriteTypes[si])]);
                                for (int ki = 0x0; ki < SceneMap.attrCounts[si]; ki++) {
                                    hazardSlots[hi * 0x5 + 0x4] = SceneMap.attrBytes[si][ki];
                                }
                                break;
                            }
                        }
                    }
                    // Tower entries fill towerSlots the same way; render draws them last, in front
                    // of every other layer.
                    if (SceneMap.spriteTypes[si] >= 0x320 && SceneMap.spriteTypes[si] <= 0x383) {
                        for (int ti = 0x0; ti < towerSlots.length / 0x5; ti++) {
                            if (towerSlots[ti * 0x5] == -0x1) {
                                towerSlots[ti * 0x5] = SceneMap.spriteTypes[si];
                                towerSlots[ti * 0x5 + 0x1] = SceneMap.spriteX[si];
                                towerSlots[ti * 0x5 + 0x2] = SceneMap.spriteY[si];
                                ImageStore.releaseImage(towerSlots[ti * 0x5 + 0x3]);
                                towerSlots[ti * 0x5 + 0x3] = -0x1;
                                towerSlots[ti * 0x5 + 0x3] = ImageStore.loadImage(Angles.spriteNames[typeIndex(SceneMap.spriteTypes[si])]);
                                for (int ki = 0x0; ki < SceneMap.attrCounts[si]; ki++) {
                                    towerSlots[ti * 0x5 + 0x4] = SceneMap.attrBytes[si][ki];
                                }
                                break;
                            }
                        }
                    }
                    // Decor entries fill decorSlots the same way; render draws them before the
                    // tile layer, so they sit behind it.
                    if (SceneMap.spriteTypes[si] >= 0x384 && SceneMap.spriteTypes[si] <= 0x3e7) {
                        for (int di = 0x0; di < decorSlots.length / 0x5; di++) {
                            if (decorSlots[di * 0x5] == -0x1) {
                                decorSlots[di * 0x5] = SceneMap.spriteTypes[si];
                                decorSlots[di * 0x5 + 0x1] = SceneMap.spriteX[si];
                                decorSlots[di * 0x5 + 0x2] = SceneMap.spriteY[si];
                                ImageStore.releaseImage(decorSlots[di * 0x5 + 0x3]);
                                decorSlots[di * 0x5 + 0x3] = -0x1;
                                decorSlots[di * 0x5 + 0x3] = ImageStore.loadImage(Angles.spriteNames[typeIndex(SceneMap.spriteTypes[si])]);
                                for (int ki = 0x0; ki < SceneMap.attrCounts[si]; ki++) {
                                    decorSlots[di * 0x5 + 0x4] = SceneMap.attrBytes[si][ki];
                                }
                                break;
                            }
                        }
                    }
                    if (SceneMap.spriteTypes[si] >= 0x64 && SceneMap.spriteTypes[si] <= 0xc7) {
                        if (SceneMap.spriteTypes[si] == 0x6a) {
                            // Doors take the first of five free slots. The key is the byte of the
                            // entry's attribute keyed -0xe03, minus 1, so a byte of 3 gives key 2.
                            // Without that attribute the key stays -1, so checkDoor ignores the
                            // door and the next door entry reuses the same slot.
                            for (int dki = 0x0; dki < doorSlots.length / 0x3; dki++) {
                                if (doorSlots[dki * 0x3] == -0x1) {
                                    for (int ku = 0x0; ku < SceneMap.attrCounts[si]; ku++) {
                                        if (SceneMap.attrKeys[si][ku] == -0xe03) {
                                            doorSlots[dki * 0x3] = SceneMap.attrBytes[si][ku] - 0x1;
                                        }
                                    }
                                    doorSlots[dki * 0x3 + 0x1] = SceneMap.spriteX[si];
                                    doorSlots[dki * 0x3 + 0x2] = SceneMap.spriteY[si];
                                    // A saved door key in layer 1 overrides the map value unless
                                    // it is -2. saveState stores -4 for a used door, so a door
                                    // used before stays used when the scene loads again.
                                    if (GameState.savedSlots[GameState.sceneId][1][dki] != -0x2) {
                                        doorSlots[dki * 0x3] = GameState.savedSlots[GameState.sceneId][1][dki];
                                    }
                                    break;
                                }
                            }
                        }
                        // Switches follow the door rules, over three slots and layer 2, except
                        // that the attribute byte is stored without subtracting 1.
                        if (SceneMap.spriteTypes[si] == 0x6b) {
                            for (int sui = 0x0; sui < switchSlots.length / 0x3; sui++) {
                                if (switchSlots[sui * 0x3] == -0x1) {
                                    for (int ku = 0x0; ku < SceneMap.attrCounts[si]; ku++) {
                                        if (SceneMap.attrKeys[si][ku] == -0xe03) {
                                            switchSlots[sui * 0x3] = SceneMap.attrBytes[si][ku];
                                        }
                                    }
                                    switchSlots[sui * 0x3 + 0x1] = SceneMap.spriteX[si];
                                    switchSlots[sui * 0x3 + 0x2] = SceneMap.spriteY[si];
                                    if (GameState.savedSlots[GameState.sceneId][0x2][sui] != -0x2) {
                                        switchSlots[sui * 0x3] = GameState.savedSlots[GameState.sceneId][0x2][sui];
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Scene 32 loads its overlay image; any other scene releases an overlay left from an
            // earlier scene.
            if (GameState.sceneId == 0x20) {
                GameCanvas.overlayImage = ImageStore.loadImage("w0");
            } else if (GameCanvas.overlayImage != -0x1) {
                ImageStore.releaseImage(GameCanvas.overlayImage);
                GameCanvas.overlayImage = -0x1;
            }
            // These ids are needed in every scene and are recorded unconditionally. Because
            // recordAnimType removes duplicates, overlap with map sprites costs nothing.
            recordAnimType((short) 0x0);
            recordAnimType((short) 0x190);
            recordAnimType((short) 0x196);
            recordAnimType((short) 0x197);
            recordAnimType((short) 0x1f5);
            recordAnimType((short) 0x1fb);
            recordAnimType((short) 0x1fc);
            recordAnimType((short) 0x192);
            recordAnimType((short) 0x193);
            recordAnimType((short) 0x194);
            recordAnimType((short) 0x195);
            recordAnimType((short) 0x198);
            recordAnimType((short) 0x199);
            // Some scenes need extra ids: scenes 5 and 52 add three, and scenes 80, 68 and 47 add
            // one each.
            if (GameState.sceneId == 0x5 || GameState.sceneId == 0x34) {
                recordAnimType((short) 0x1f6);
                recordAnimType((short) 0x1f8);
                recordAnimType((short) 0x1f7);
            }
            if (GameState.sceneId == 0x50) {
                recordAnimType((short) 0x1fe);
            }
            if (GameState.sceneId == 0x44) {
                recordAnimType((short) 0x1ff);
            }
            if (GameState.sceneId == 0x2f) {
                recordAnimType((short) 0x200);
            }
            stage = 0x2;
            ActionSet.reset();
            stage = 0x3;
            // The per-entry map tables are dropped here, after the entry pass has read them;
            // nothing later in this load may read them.
            SceneMap.spriteTypes = null;
            SceneMap.spriteX = null;
            SceneMap.spriteY = null;
            SceneMap.attrCounts = null;
            SceneMap.attrTypes = null;
            SceneMap.attrKeys = null;
            SceneMap.attrBytes = null;
            SceneMap.attrShorts = null;
            SceneMap.attrInts = null;
            SceneMap.attrStrings = null;
            stage = 0x4;
            // Loads animations for exactly the ids collected so far. Every recordAnimType call must
            // come before this line, or that id will have no frames.
            cache.load(animTypeCount, animTypes);
            stage = 0x6;
            // Links the ExtraDefaults entries. For each entry, si scans from 0 for the first entry
            // whose groupId equals this entry's typeId; on a match, typeId is replaced by that
            // index, and with no match it is left as it was. ++si runs only after a mismatch, so
            // si stops on the match. Example: for entries (typeId 7, groupId 3) and (3, 7), entry
            // 0 matches index 1 and becomes 1, and entry 1 matches index 0 and becomes 0. Only
            // typeId is rewritten and only groupId is searched, so earlier rewrites do not change
            // later matches.
            for (int ei = 0x0; ei < slotCount; ei++) {
                short si = 0x0;
                // find the entry whose key matches this entry's link
                while (slotEntries[ei].typeId != slotEntries[si].groupId && ++si != slotCount) {
                }
                if (si != slotCount) {
                    slotEntries[ei].typeId = si;
                }
            }
        } catch (Exception e) {
            System.out.println("lableManage  Debug  ==" + stage + "  " + e);
        }
        // Recomputed after this load's images are in, so the final tickScene step is one past the
        // current image count even when the try block stopped early.
        loadedScene = ImageStore.count + 0x1;
        System.out.println("later loading scene==" + loadedScene);
    }

    /**
     * Staged loading step. A negative lv does nothing. An lv no higher than the image count
     * decodes image lv. lv equal to loadedScene binds every actor to the cache,
     * applies per-type sizes and stats, and fills the idle pools.
     */
    public static void tickScene(int lv) {
        if (lv < 0x0) {
        } else {
            try {
                // Only an lv up to ImageStore.count, or exactly loadedScene, does anything.
                // Example: with a count of 20 and loadedScene 21, lv 0 to 20 each preload one
                // image, 21 binds the actors, and 22 or more is ignored.
                if (lv <= ImageStore.count) {
                    ImageStore.preload(lv);
                } else if (lv == loadedScene) {
                    // The player is bound to the cache after cache.load has filled it for this
                    // scene, and its size is reset to 25x55 each time.
                    player.setSize(0x19, 0x37);
                    player.bindStage(cache);
                    player.setState((byte) 0x0, 0x2);
                    if (sprites != null) {
                        for (int pi = sprites.length; --pi >= 0x0; ) {
                            if (sprites[pi] != null) {
                                sprites[pi].bindStage(cache);
                                sprites[pi].syncPosition();
                                // A few sprite types get a fixed size, and type 236 starts in
                                // action 0, which the update and draw loops skip.
                                switch (sprites[pi].typeId) {
                                case 231:
                                    sprites[pi].setSize(0x28, 0x5);
                                    break;
                                case 225:
                                    sprites[pi].setSize(0x12, 0x12);
                                    break;
                                case 236:
                                    sprites[pi].setAction(0x0);
                                    break;
                                default: break;
                                }
                            }
                        }
                    }
                    if (enemies != null) {
                        for (int ii = enemies.length; --ii >= 0x0; ) {
                            if (enemies[ii] != null) {
                                enemies[ii].bindStage(cache);
                                enemies[ii].syncPosition();
                                switch (enemies[ii].typeId) {
                                case 10:
                                    // Stats are scaled by a percentage pair chosen by world:
                                    // percents[2d] for the first values and percents[2d+1] for
                                    // the later one. Example: a table entry of 120 turns 300 into
                                    // 300*120/100 = 360. The division happens after the
                                    // multiplication so small percentages do not truncate to 0.
                                    enemies[ii].setStats(0x12c * Angles.percents[GameState.world << 0x1] / 0x64, 0x15e, 0x0, 0x0, 0x0, Angles.rewards[0x0], 0x78 * Angles.percents[(GameState.world << 0x1) + 0x1] / 0x64, 0x0);
                                    enemies[ii].setSize(0x1c, 0x37);
                                    break;
                                // Unlike type 10, both of the first two values are scaled here: a
                                // percents entry of 150 gives 240*150/100 = 360 and 300*150/100 =
                                // 450.
                                case 11:
                                    enemies[ii].setStats(0xf0 * Angles.percents[GameState.world << 0x1] / 0x64, 0x12c * Angles.percents[GameState.world << 0x1] / 0x64, 0x0, 0x0, 0x0, Angles.rewards[0x0], 0x64 * Angles.percents[(GameState.world << 0x1) + 0x1] / 0x64, 0x0);
                                    enemies[ii].setSize(0x1c, 0x37);
                                    break;
                                // Type 12 has fixed stats: one set in scene 5, another elsewhere
                                // while altUnlocked is false, and action 0 (the code the update
                                // and draw loops skip) once it is true. In scenes 1 and 52 it is
                                // put in action 0 after its stats are set.
                                case 12:
                                    if (GameState.sceneId == 0x5) {
                                        enemies[ii].setStats(0x2ee0, 0x2ee0, 0xc8, 0x0, 0x3e8, 0x3e8, 0x90, 0x0);
                                    } else if (!GameState.altUnlocked) {
                                        enemies[ii].setStats(0x2ee0, 0x2ee0, 0x1f4, 0x0, 0x5dc, 0x5dc, 0xd8, 0x0);
                                    } else {
                                        enemies[ii].setAction(0x0);
                                    }
                                    enemies[ii].setSize(0x21, 0x32);
                                    if (GameState.sceneId == 0x1 || GameState.sceneId == 0x34) {
                                        enemies[ii].setAction(0x0);
                                    }
                                    break;
                                case 13:
                                    enemies[ii].setStats(0x118 * Angles.percents[GameState.world << 0x1] / 0x64, 0x118, 0x0, 0x0, 0x0, Angles.rewards[0x0], 0x82 * Angles.percents[(GameState.world << 0x1) + 0x1] / 0x64, 0x0);
                                    enemies[ii].setSize(0x1c, 0x37);
                                    break;
                                case 14:
                                    enemies[ii].setStats(0x168 * Angles.percents[GameState.world << 0x1] / 0x64, 0x1c2, 0x0, 0x0, 0x0, Angles.rewards[0x0], 0x96 * Angles.percents[(GameState.world << 0x1) + 0x1] / 0x64, 0x0);
                                    enemies[ii].setSize(0x24, 0x3c);
                                    break;
                                case 15:
                                    enemies[ii].setStats(0x12c * Angles.percents[GameState.world << 0x1] / 0x64, 0x15e, 0x0, 0x0, 0x0, Angles.rewards[0x0], 0x8c * Angles.percents[(GameState.world << 0x1) + 0x1] / 0x64, 0x0);
                                    enemies[ii].setSize(0x21, 0x32);
                                    break;
                                case 16:
                                    enemies[ii].setStats(0x190 * Angles.percents[GameState.world << 0x1] / 0x64, 0x1f4, 0x0, 0x0, 0x0, Angles.rewards[0x0], 0xc8 * Angles.percents[(GameState.world << 0x1) + 0x1] / 0x64, 0x0);
                                    enemies[ii].setSize(0x20, 0x46);
                                    break;
                                case 17:
                                    enemies[ii].setStats(0x140 * Angles.percents[GameState.world << 0x1] / 0x64, 0x1f4, 0x0, 0x0, 0x0, Angles.rewards[0x0], 0xb4 * Angles.percents[(GameState.world << 0x1) + 0x1] / 0x64, 0x0);
                                    enemies[ii].setSize(0x20, 0x2d);
                                    break;
                                // Types 18 and 21 to 24 use fixed stats that are not scaled by
                                // world.
                                case 18:
                                    enemies[ii].setStats(0xe10, 0xe10, 0xc8, 0x0, 0x3e8, 0x3e8, 0x90, 0x0);
                                    enemies[ii].setSize(0x19, 0x41);
                                    break;
                                case 19:
                                    if (GameState.sceneId == 0x3c) {
                                        enemies[ii].setAction(0x0);
                                    }
                                    break;
                                case 20:
                                    enemies[ii].facing = 0x0;
                                    break;
                                case 21:
                                    enemies[ii].setStats(0x1770, 0x1770, 0x12c, 0x0, 0x4b0, 0x4b0, 0xb4, 0x0);
                                    enemies[ii].setSize(0x28, 0x32);
                                    enemies[ii].speed = 0x8;
                                    break;
                                case 22:
                                    enemies[ii].setStats(0x4650, 0x4650, 0x1f4, 0x0, 0x708, 0x708, 0x108, 0x0);
                                    enemies[ii].setSize(0x32, 0x46);
                                    enemies[ii].speed = 0x6;
                                    enemies[ii].facing = 0x0;
                                    break;
                                case 23:
                                    enemies[ii].setStats(0x2580, 0x2580, 0x12c, 0x0, 0x4b0, 0x4b0, 0xb4, 0x0);
                                    enemies[ii].setSize(0x21, 0x3c);
                                    enemies[ii].speed = 0x4;
                                    if (GameState.sceneId == 0x15) {
                                        enemies[ii].setAction(0x0);
                                    }
                                    break;
                                // While bonusUnlocked is false, type 24 gets a 50x130 box and is
                                // raised 240 px from its map position; once it is true, the enemy
                                // is put in action 0.
                                case 24:
                                    if (!GameState.bonusUnlocked) {
                                        enemies[ii].setStats(0x2ee0, 0x2ee0, 0x1f4, 0x1f4, 0x5dc, 0x5dc, 0xb4, 0x0);
                                        enemies[ii].setSize(0x32, 0x82);
                                        enemies[ii].posY -= 0xf0;
                                        enemies[ii].speed = 0x5;
                                    } else {
                                        enemies[ii].setAction(0x0);
                                    }
                                    break;
                                default: break;
                                }
                            }
                        }
                    }
                    // Every effects, hudSprites and GameState.coinPool entry gets a new actor in
                    // state 3, and every particles entry one in state 4. These are the entries
                    // that spawnSprite, spawnPooled and spawnBurst reuse.
                    for (int i = 0x0; i < effects.length; i++) {
                        effects[i] = new Actor();
                        effects[i].setState((byte) 0x3, 0x0);
                    }
                    for (int i = 0x0; i < hudSprites.length; i++) {
                        hudSprites[i] = new Actor();
                        hudSprites[i].setState((byte) 0x3, 0x0);
                    }
                    for (int i = 0x0; i < GameState.coinPool.length; i++) {
                        GameState.coinPool[i] = new Actor();
                        GameState.coinPool[i].setState((byte) 0x3, 0x0);
                    }
                    for (int i = 0x0; i < particles.length; i++) {
                        particles[i] = new Actor();
                        particles[i].setState((byte) 0x4, 0x0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps sceneId to a background image name. Scenes not listed return null and get no
     * background. Several scenes share a name, and bg1 is returned for scene 6 as well as for 8,
     * 10, 14 and 56.
     */
    private static String backgroundForScene() {
        switch (GameState.sceneId) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            return "bg0";
        case 6:
            return "bg1";
        case 7:
        case 23:
        case 24:
        case 41:
        case 42:
        case 43:
        case 44:
        case 45:
        case 46:
        case 47:
            return "bg3";
        case 8:
        case 10:
        case 14:
        case 56:
            return "bg1";
        case 9:
        case 11:
        case 12:
        case 13:
        case 67:
        case 68:
        case 71:
            return "bg2";
        case 64:
        case 65:
        case 66:
        case 69:
        case 70:
        case 72:
            return "bg4";
        default: return null;
        }
    }

    /**
     * Returns the group of the current scene (0 to 9) and, as a side effect, sets
     * GameState.sceneIndex to the scene's position in that group. Example: scene 17 falls in 15 to
     * 22, so it returns 2 and sets sceneIndex to 2. Scenes 6, 7, 23, 41 and any above 80 return 0,
     * the same as group 0, and leave sceneIndex unchanged.
     */
    public static int sceneGroup() {
        if (GameState.sceneId >= 0x0 && GameState.sceneId <= 0x5) {
            GameState.sceneIndex = GameState.sceneId;
            return 0x0;
        }
        if (GameState.sceneId >= 0x8 && GameState.sceneId <= 0xe) {
            GameState.sceneIndex = GameState.sceneId - 0x8;
            return 0x1;
        }
        if (GameState.sceneId >= 0xf && GameState.sceneId <= 0x16) {
            GameState.sceneIndex = GameState.sceneId - 0xf;
            return 0x2;
        }
        if (GameState.sceneId >= 0x18 && GameState.sceneId <= 0x1e) {
            GameState.sceneIndex = GameState.sceneId - 0x18;
            return 0x3;
        }
        if (GameState.sceneId >= 0x1f && GameState.sceneId <= 0x28) {
            GameState.sceneIndex = GameState.sceneId - 0x1f;
            return 0x4;
        }
        if (GameState.sceneId >= 0x2a && GameState.sceneId <= 0x2f) {
            GameState.sceneIndex = GameState.sceneId - 0x2a;
            return 0x5;
        }
        if (GameState.sceneId >= 0x30 && GameState.sceneId <= 0x37) {
            GameState.sceneIndex = GameState.sceneId - 0x30;
            return 0x6;
        }
        if (GameState.sceneId >= 0x38 && GameState.sceneId <= 0x3f) {
            GameState.sceneIndex = GameState.sceneId - 0x38;
            return 0x7;
        }
        if (GameState.sceneId >= 0x40 && GameState.sceneId <= 0x48) {
            GameState.sceneIndex = GameState.sceneId - 0x40;
            return 0x8;
        }
        if (GameState.sceneId >= 0x49 && GameState.sceneId <= 0x50) {
            GameState.sceneIndex = GameState.sceneId - 0x49;
            return 0x9;
        }
        return 0x0;
    }

    /**
     * Can be called when no background is loaded; either way it ends with backgroundImage at -1.
     */
    private static void releaseBackground() {
        if (backgroundImage != -0x1) {
            ImageStore.releaseImage(backgroundImage);
        }
        backgroundImage = -0x1;
    }

    /**
     * Draws the slots of a five-int table, anchored at bottom centre. A slot is drawn only if its
     * image overlaps the 240x320 view at camera (KeyMask.cameraX, KeyMask.cameraY). A stored attribute
     * other than 0 or -1 draws through drawImageRegion with transform 2.
     */
    private static void drawSlots(Graphics g, int[] slots) {
        for (int idx = 0x0; idx < slots.length / 0x5; idx++) {
            if (slots[idx * 0x5 + 0x3] != -0x1) {
                int w2 = ImageStore.images[slots[idx * 0x5 + 0x3]].getWidth();
                int h2 = ImageStore.images[slots[idx * 0x5 + 0x3]].getHeight();
                // x is the image's horizontal centre and y its bottom, so the test compares the
                // edges x - w/2 and x + w/2 and the top y - h against the view. Example: x 300
                // with width 40 spans 280 to 320, which is visible with cameraX 100, since 320 >
                // 100 and 280 < 340.
                if (slots[idx * 0x5 + 0x1] + (w2 >> 0x1) > KeyMask.cameraX && slots[idx * 0x5 + 0x1] - (w2 >> 0x1) < KeyMask.cameraX + 0xf0 && slots[idx * 0x5 + 0x2] - h2 < KeyMask.cameraY + 0x140 && slots[idx * 0x5 + 0x2] > KeyMask.cameraY) {
                    if (slots[idx * 0x5 + 0x4] != 0x0 && slots[idx * 0x5 + 0x4] != -0x1) {
                        ScreenEffects.drawImageRegion(g, ImageStore.images[slots[idx * 0x5 + 0x3]], slots[idx * 0x5 + 0x1] - KeyMask.cameraX - (w2 >> 0x1), slots[idx * 0x5 + 0x2] - KeyMask.cameraY - h2, 0x0, 0x0, w2, h2, 0x2);
                    } else {
                        ScreenEffects.drawImageClipped(g, ImageStore.images[slots[idx * 0x5 + 0x3]], slots[idx * 0x5 + 0x1] - KeyMask.cameraX - (w2 >> 0x1), slots[idx * 0x5 + 0x2] - KeyMask.cameraY - h2, 0x0, 0x0, w2, h2);
                    }
                }
            }
        }
    }

    /**
     * Writes the scene's progress into GameState.savedSlots[scene]. Layer 0 gets each sprite's
     * actionCode - 1 by index, and layers 1 and 2 get the keys of occupied door and switch slots.
     * Values are cast to byte, so they must lie in -128 to 127 to come back unchanged. A slot
     * whose key is -1 leaves its earlier saved value in place.
     */
    public static void saveState(int scene) {
        for (int idx = 0x0; idx < sprites.length; idx++) {
            GameState.savedSlots[scene][0x0][idx] = (byte) (sprites[idx].actionCode - 0x1);
        }
        for (int idx = 0x0; idx < doorSlots.length / 0x3; idx++) {
            if (doorSlots[idx * 0x3] != -0x1) {
                GameState.savedSlots[scene][0x1][idx] = (byte) doorSlots[idx * 0x3];
            }
        }
        for (int idx = 0x0; idx < switchSlots.length / 0x3; idx++) {
            if (switchSlots[idx * 0x3] != -0x1) {
                GameState.savedSlots[scene][0x2][idx] = (byte) switchSlots[idx * 0x3];
            }
        }
    }

    public static void setFlag(int idx, boolean v) {
        SceneMap.setLayerBuffered(0x0, false);
    }

    /**
     * Converts a pixel position to tile indices by shifting; with shifts of 4, (37, 70) reads tile
     * (2, 4).
     */
    public static int tileAt(int px, int py) {
        return SceneMap.getTile(px >> tileShift, py >> tileShiftY);
    }

    /**
     * Returns the first tile under a box that is not 0, 2 or 3, the last two being the hang and
     * slope markers that loadScene scans for. The box is hw wide, centred on x, and hh tall with
     * its bottom at y. Mode 0 scans rows bottom to top, each row right to left, and mode 1 bottom
     * to top, left to right. Any other mode, no hit, or any exception returns 0.
     */
    public static byte findSolidTile(int x, int y, int hw, int hh, int mode) {
        // Integer division truncates toward zero, so a left edge of -5 gives column 0, not -1.
        // Example: x 40, hw 20, y 64 and hh 30 give columns 1 to 3 and rows 2 to 4.
        int cl = (x - (hw >> 0x1)) / 0x10;
        int ct = (y - hh) / 0x10;
        int cr = (x + (hw >> 0x1)) / 0x10;
        int cb = y / 0x10;
        try {
            // Only the low ends of left and top and the high ends of right and bottom are clamped;
            // a box far outside the map gives an empty range, and no tile is read.
            cl = cl < 0x0 ? 0x0 : cl;
            cr = cr >= mapCols ? mapCols - 0x1 : cr;
            ct = ct < 0x0 ? 0x0 : ct;
            int cby = cb >= mapRows ? mapRows - 0x1 : cb;
            if (mode == 0x0) {
                int ci;
                int ty;
                for (ty = cby; ty >= ct; ty--) {
                    byte ti;
                    for (ci = cr; ci >= cl; ci--) {
                        if ((ti = SceneMap.getTile(ci, ty)) != 0x0 && ti != 0x3 && ti != 0x2) {
                            return SceneMap.getTile(ci, ty);
                        }
                    }
                }
            }
            if (mode == 0x1) {
                byte ti;
                int ci;
                for (int ty = cby; ty >= ct; ty--) {
                    for (ci = cl; ci <= cr; ci++) {
                        if ((ti = SceneMap.getTile(ci, ty)) != 0x0 && ti != 0x3 && ti != 0x2) {
                            return SceneMap.getTile(ci, ty);
                        }
                    }
                }
            }
            return 0x0;
        } catch (Exception ex) {
            return 0x0;
        }
    }

    /**
     * Linear search of Angles.typeCodes. It returns the matching index, or typeCodes.length when
     * the type is absent, since the loop stops only once i passes the last index.
     */
    private static int typeIndex(int type) {
        int i = 0x0;
        while (type != Angles.typeCodes[i]) {
            i++;
            if (i > Angles.typeCodes.length - 0x1) {
                break;
            }
        }
        return i;
    }

    /**
     * Uses the same ranges as loadScene: 2 for sprite types 200 to 399, 1 for enemy types 10 to
     * 99, and -1 otherwise. drawSpriteArray draws actors in state 1 2 px higher.
     */
    private static byte spawnKind(short type) {
        if (type >= 0xc8 && type <= 0x18f) {
            return 0x2;
        }
        if (type >= 0xa && type <= 0x63) {
            return 0x1;
        }
        return -0x1;
    }

    /**
     * Returns the first non-null actor of the given type in array order, or null when none
     * matches.
     */
    public static Actor findSpriteByType(Actor[] arr, int type) {
        for (int i = 0x0; i < arr.length; i++) {
            if (arr[i] != null && arr[i].typeId == type) {
                return arr[i];
            }
        }
        return null;
    }

    /**
     * Copies attribute ki of map entry si into the actor field that its key selects. The key also
     * decides which typed table is read: the bounds slots come from attrInts; rangeNear, speed,
     * timer, rangeFar, counter, linkA, targetId and targetType from attrShorts; and initialFacing,
     * linkFlag, hitsNeeded and nextAction from attrBytes. Unknown keys are ignored, and speed is
     * cast to byte, so values outside -128 to 127 wrap.
     */
    private static void applySpriteProp(Actor s, int si, int ki) {
        switch (SceneMap.attrKeys[si][ki]) {
        case -0x6a8a:
            s.rangeNear = SceneMap.attrShorts[si][ki];
            break;
        case -0x52e3:
            s.speed = (byte) SceneMap.attrShorts[si][ki];
            break;
        case -0x50d4:
            s.initialFacing = SceneMap.attrBytes[si][ki];
            break;
        case -0x5049:
            s.bounds[0x9] = SceneMap.attrInts[si][ki];
            break;
        case -0x4f1b:
            s.timer = SceneMap.attrShorts[si][ki];
            break;
        case -0x3e60:
            s.bounds[0x4] = SceneMap.attrInts[si][ki];
            break;
        case -0x2a85:
            s.bounds[0x3] = SceneMap.attrInts[si][ki];
            break;
        case -0x29ea:
            s.bounds[0x2] = SceneMap.attrInts[si][ki];
            break;
        case -0x2572:
            s.rangeFar = SceneMap.attrShorts[si][ki];
            break;
        case -0x1f47:
            s.bounds[0x8] = SceneMap.attrInts[si][ki];
            break;
        case -0xe03:
            s.linkFlag = SceneMap.attrBytes[si][ki];
            break;
        case -0xaf9:
            s.bounds[0x1] = SceneMap.attrInts[si][ki];
            break;
        case 0x187:
            s.bounds[0x7] = SceneMap.attrInts[si][ki];
            break;
        case 0x8d3:
            s.hitsNeeded = SceneMap.attrBytes[si][ki];
            break;
        case 0xd03:
            s.bounds[0x6] = SceneMap.attrInts[si][ki];
            break;
        case 0x18db:
            s.counter = SceneMap.attrShorts[si][ki];
            break;
        case 0x2352:
            s.nextAction = SceneMap.attrBytes[si][ki];
            break;
        case 0x4a9e:
            s.bounds[0x0] = SceneMap.attrInts[si][ki];
            break;
        case 0x5528:
            s.bounds[0x5] = SceneMap.attrInts[si][ki];
            break;
        case 0x5598:
            s.linkA = SceneMap.attrShorts[si][ki];
            break;
        case 0x6ab3:
            s.targetId = SceneMap.attrShorts[si][ki];
            break;
        case 0x6d9a:
            s.targetType = SceneMap.attrShorts[si][ki];
            break;
        }
    }

    /**
     * Hits every enemy whose box meets the attacker's hit box, not only the first, and returns
     * whether any was hit. Enemies of types 19 and 20, and those in actions 0, 6 or 34, are
     * skipped. An enemy's box is its width centred on posX with its bottom at posY, except for
     * type 24, whose box starts 30 px below posY.
     */
    public static boolean collideEnemies(Actor atk) {
        boolean hit = false;
        int[] box = new int[0x4];
        int[] hitBox;
        if (enemies != null) {
            // Index 2 is the hit box's width in the x, y, w, h layout also used for box. A width
            // of 0 means no attack this frame, and false is returned.
            if ((hitBox = atk.getHitBox(0x33))[0x2] != 0x0) {
                for (int ei = 0x0; ei < enemies.length; ei++) {
                    if (enemies[ei] != null && enemies[ei].typeId != 0x13 && enemies[ei].typeId != 0x14 && !enemies.equals(enemies[ei]) && enemies[ei].actionCode != 0x22 && enemies[ei].actionCode != 0x6 && enemies[ei].actionCode != 0x0) {
                        box[0x0] = enemies[ei].posX - (enemies[ei].width >> 0x1);
                        if (enemies[ei].typeId == 0x18) {
                            box[0x1] = enemies[ei].posY + 0x1e;
                        } else {
                            box[0x1] = enemies[ei].posY - enemies[ei].height;
                        }
                        box[0x2] = enemies[ei].width;
                        box[0x3] = enemies[ei].height;
                        if (ScreenEffects.rectsIntersect(hitBox, box)) {
                            // A player attack (type 0) refills stats[0] by damage times scaleBy(5,
                            // 0) over 100, capped at stats[1]. Example: damage 40 with a scale of
                            // 25 adds 10, so 95 of 100 stops at 100.
                            if (atk.typeId == 0x0) {
                                atk.stats[0x0] += atk.damage * GameState.scaleBy(0x5, 0x0) / 0x64;
                                if (atk.stats[0x0] > atk.stats[0x1]) {
                                    atk.stats[0x0] = atk.stats[0x1];
                                }
                            }
                            // facing becomes 1 when the attacker is at or left of the enemy, and 0
                            // otherwise.
                            enemies[ei].facing = (byte) (atk.posX <= enemies[ei].posX ? 0x1 : 0x0);
                            // Type 17 blocks while engaged and not in action 2 or 4. It spawns a
                            // type-400 effect with action 7 or 8 at its left edge when facing is
                            // 1, or its right edge otherwise, and enters action 37, or restarts
                            // its counter if already there; receiveHit is not called.
                            if (enemies[ei].typeId == 0x11) {
                                if (enemies[ei].actionCode != 0x4 && enemies[ei].engaged && enemies[ei].actionCode != 0x2) {
                                    spawnSprite(effects, 0x190, ScreenEffects.randomRange(0x7, 0x8), 0x0, enemies[ei].facing == 0x1 ? enemies[ei].posX - (enemies[ei].width >> 0x1) : enemies[ei].posX + (enemies[ei].width >> 0x1), enemies[ei].posY - (enemies[ei].height >> 0x1));
                                    if (enemies[ei].actionCode != 0x25) {
                                        enemies[ei].setAction(0x25);
                                    } else {
                                        enemies[ei].counter = 0x0;
                                    }
                                } else {
                                    enemies[ei].receiveHit(atk, playerPose());
                                }
                            } else {
                                enemies[ei].receiveHit(atk, playerPose());
                            }
                            hit = true;
                        }
                    }
                }
                return hit;
            }
        }
        return hit;
    }

    /**
     * Maps the player's current action to the hit-reaction code passed to receiveHit().
     */
    private static int playerPose() {
        switch (player.actionCode) {
        case 0x4:
        case 0x15:
        case 0x1b:
            // Actions 4, 21 and 27 map subState 4 to 5 and every other subState to 3.
            switch (player.subState) {
            case 0x0:
            case 0x2:
                return 0x3;
            case 0x4:
                return 0x5;
            default:
                return 0x3;
            }
        case 0x9:
            return 0x1;
        case 0x18:
        case 0x1d:
        case 0x20:
            return 0x3;
        default: return 0x0;
        }
    }

    /**
     * Sets GameState.targetIndex to the first enemy that can be targeted and lies in front of the
     * player; while paused, it is left untouched. An enemy qualifies when its type and action are
     * not excluded, it has the same facing as the player, it is not type 16 unless bonusUnlocked
     * is set, and it passes checkRange with half of both widths plus 8 px across and half the
     * player's height up and down. Example: widths 25 and 28 give 12 + 14 + 8 = 34 px.
     */
    public static void updateTargetEnemy() {
        if (!GameState.paused) {
            for (int idx = 0x0; idx < enemies.length; idx++) {
                if (enemies[idx].typeId != 0x15 && enemies[idx].typeId != 0x16 && enemies[idx].typeId != 0x17 && enemies[idx].typeId != 0xc && enemies[idx].typeId != 0x12 && enemies[idx].typeId != 0x14 && enemies[idx].typeId != 0x13 && enemies[idx].actionCode != 0x22 && enemies[idx].actionCode != 0x6 && enemies[idx].actionCode != 0x0 && player.facing == enemies[idx].facing && (enemies[idx].typeId != 0x10 || GameState.bonusUnlocked) && ScreenEffects.checkRange(player.posX, enemies[idx].posX, (player.width >> 0x1) + (enemies[idx].width >> 0x1) + 0x8, 0x0) && ScreenEffects.checkRange(player.posY, enemies[idx].posY, player.height >> 0x1, 0x0)) {
                    // The first qualifying enemy ends the scan even when it is behind the player;
                    // in that case targetIndex keeps its old value and is not reset to -1.
                    if (player.facing == 0x1 ? player.posX > enemies[idx].posX : player.posX < enemies[idx].posX) {
                        GameState.targetIndex = idx;
                    }
                    return;
                }
            }
        }
        if (!GameState.paused) {
            GameState.targetIndex = -0x1;
        }
    }

    /**
     * Handles what the player passed through this frame. An actor counts when its x lies strictly
     * between player.prevX and player.posX, so a player who did not move crosses nothing; for
     * example, prevX 100 and posX 140 cross actors with 100 < x < 140. Crossed enemies within
     * their own height of the player's y get four type-400 effects and receiveHit with code 3.
     * Crossed sprites within 45 px, apart from the excluded types, either push the player back or
     * are set to action 6.
     */
    public static void collectItems() {
        for (int idx = 0x0; idx < enemies.length; idx++) {
            if (enemies[idx] != null && enemies[idx].actionCode != 0x0 && enemies[idx].actionCode != 0x22) {
                if (player.prevX - player.posX < 0x0 ? enemies[idx].posX > player.prevX && enemies[idx].posX < player.posX : enemies[idx].posX < player.prevX && enemies[idx].posX > player.posX) {
                    if (ScreenEffects.checkRange(enemies[idx].posY, player.posY, enemies[idx].height, 0x0)) {
                        spawnSprite(effects, 0x190, 0x7, enemies[idx].facing, enemies[idx].posX, enemies[idx].posY - (enemies[idx].height >> 0x1));
                        spawnSprite(effects, 0x190, 0x8, enemies[idx].facing, enemies[idx].posX, enemies[idx].posY - (enemies[idx].height >> 0x1));
                        spawnSprite(effects, 0x190, 0x4, enemies[idx].facing, enemies[idx].posX, enemies[idx].posY - (enemies[idx].height >> 0x1));
                        spawnSprite(effects, 0x190, 0x5, enemies[idx].facing, enemies[idx].posX, enemies[idx].posY - (enemies[idx].height >> 0x1));
                        enemies[idx].receiveHit(player, 0x3);
                    }
                }
            }
        }
        for (int idx = 0x0; idx < sprites.length; idx++) {
            if (sprites[idx] != null && sprites[idx].actionCode != 0x0 && sprites[idx].actionCode != 0x22 && sprites[idx].actionCode != 0x6 && sprites[idx].typeId != 0xc8 && sprites[idx].typeId != 0xc9 && sprites[idx].typeId != 0xe7 && sprites[idx].typeId != 0xef && sprites[idx].typeId != 0xed && sprites[idx].typeId != 0xdc && sprites[idx].typeId != 0xe6) {
                if (player.prevX - player.posX < 0x0 ? sprites[idx].posX > player.prevX && sprites[idx].posX < player.posX : sprites[idx].posX < player.prevX && sprites[idx].posX > player.posX) {
                    if (ScreenEffects.checkRange(sprites[idx].posY, player.posY, 0x2d, 0x0)) {
                        // Block types (216, 219 and 226 to 229) put the player back against the
                        // near side instead: beside the left edge when facing is 0, and the right
                        // edge otherwise.
                        if (sprites[idx].typeId == 0xd8 || sprites[idx].typeId == 0xe2 || sprites[idx].typeId == 0xe3 || sprites[idx].typeId == 0xe4 || sprites[idx].typeId == 0xe5 || sprites[idx].typeId == 0xdb) {
                            if (player.facing == 0x0) {
                                player.posX = sprites[idx].posX - (sprites[idx].width >> 0x1) - (player.width >> 0x1);
                            } else {
                                player.posX = sprites[idx].posX + (sprites[idx].width >> 0x1) + (player.width >> 0x1);
                            }
                        } else {
                            // Type 232 already in action 3 keeps that action; type 225 also spawns
                            // a type-409 effect at its position.
                            if (sprites[idx].typeId != 0xe8 || sprites[idx].actionCode != 0x3) {
                                sprites[idx].setAction(0x6);
                            }
                            if (sprites[idx].typeId == 0xe1) {
                                sprites[idx].setAction(0x6);
                                spawnSprite(effects, 0x199, 0x1, 0x0, sprites[idx].posX, sprites[idx].posY);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * e's cooldown (hurt blink) is checked first. While it is positive, no contact is registered.
     */
    public static boolean landOn(Actor pl, Actor e) {
        boolean hit = false;
        int[] box = new int[0x4];
        if (e.cooldown > 0x0) {
            return false;
        }
        if (e != null && e.actionCode != 0x0 && e.actionCode != 0x22) {
            int[] hitBox = pl.getHitBox(0x33);
            box[0x0] = e.posX - (e.width >> 0x1);
            box[0x1] = e.posY - e.height;
            box[0x2] = e.width;
            box[0x3] = e.height;
            if (ScreenEffects.rectsIntersect(hitBox, box)) {
                hit = true;
                // For a type 0 target, facing changes only when it is not on a platform; any other
                // target always takes the attacker's side. Any contact calls receiveHit with code
                // 3.
                if (e.typeId == 0x0) {
                    if (!e.isOnPlatform()) {
                        e.facing = (byte) (pl.posX <= e.posX ? 0x1 : 0x0);
                    }
                } else {
                    e.facing = (byte) (pl.posX <= e.posX ? 0x1 : 0x0);
                }
                e.receiveHit(pl, 0x3);
            }
        }
        return hit;
    }

    /**
     * Builds both boxes from the bottom-centre anchor. Example: posX 100, width 20, posY 200 and
     * height 50 give the box (90, 150, 20, 50).
     */
    public static boolean overlaps(Actor a1, Actor a2) {
        int w0 = a1.width;
        int h0 = a1.height;
        int x0 = a1.posX - (w0 >> 0x1);
        int y0 = a1.posY - h0;
        int w1 = a2.width;
        int h1 = a2.height;
        return ScreenEffects.rectsOverlap(x0, y0, w0, h0, a2.posX - (w1 >> 0x1), a2.posY - h1, w1, h1);
    }

    /**
     * Only the first slot that is usable (not -1 and not consumed as -4) is tested on each call,
     * and only while no door hint is pending. A hit moves the key into doorHint, marks the slot -4, and
     * requests state 47. The trigger area is a 50x50 box above the door point, or a swept
     * crossing.
     */
    public static void checkDoor(Actor pl) {
        int w = pl.width;
        int h = pl.height;
        int x = pl.posX - (w >> 0x1);
        int y = pl.posY - h;
        int idx = 0x0;
        while (idx < doorSlots.length / 0x3) {
            if (GameState.doorHint != -0x1 || doorSlots[idx * 0x3] == -0x1 || doorSlots[idx * 0x3] == -0x4) {
                idx++;
            } else {
                // && binds tighter than ||, so overlap with the 50x50 box alone triggers, while a
                // swept crossing of the door's x also needs the player's y to be within its height
                // of the door's y. The box spans x - 25 to x + 25 and y - 50 to y.
                if (ScreenEffects.rectsOverlap(x, y, w, h, doorSlots[idx * 0x3 + 0x1] - 0x19, doorSlots[idx * 0x3 + 0x2] - 0x32, 0x32, 0x32) || (pl.prevX - pl.posX < 0x0 ? doorSlots[idx * 0x3 + 0x1] > pl.prevX && doorSlots[idx * 0x3 + 0x1] < pl.posX : doorSlots[idx * 0x3 + 0x1] < pl.prevX && doorSlots[idx * 0x3 + 0x1] > pl.posX) && ScreenEffects.checkRange(doorSlots[idx * 0x3 + 0x2], pl.posY, pl.height, 0x0)) {
                    GameState.requestedScreen = 0x2f;
                    GameState.doorHint = doorSlots[idx * 0x3];
                    doorSlots[idx * 0x3] = -0x4;
                }
                return;
            }
        }
    }

    /**
     * Same rules as checkDoor, but for switches: it uses switchScript and requests state 45.
     */
    public static void checkSwitch(Actor pl) {
        int w = pl.width;
        int h = pl.height;
        int x = pl.posX - (w >> 0x1);
        int y = pl.posY - h;
        int idx = 0x0;
        while (idx < switchSlots.length / 0x3) {
            if (GameState.switchScript != -0x1 || switchSlots[idx * 0x3] == -0x1 || switchSlots[idx * 0x3] == -0x4) {
                idx++;
            } else {
                if (ScreenEffects.rectsOverlap(x, y, w, h, switchSlots[idx * 0x3 + 0x1] - 0x19, switchSlots[idx * 0x3 + 0x2] - 0x32, 0x32, 0x32) || (pl.prevX - pl.posX < 0x0 ? switchSlots[idx * 0x3 + 0x1] > pl.prevX && switchSlots[idx * 0x3 + 0x1] < pl.posX : switchSlots[idx * 0x3 + 0x1] < pl.prevX && switchSlots[idx * 0x3 + 0x1] > pl.posX) && ScreenEffects.checkRange(switchSlots[idx * 0x3 + 0x2], pl.posY, pl.height, 0x0)) {
                    GameState.requestedScreen = 0x2d;
                    GameState.switchScript = switchSlots[idx * 0x3];
                    switchSlots[idx * 0x3] = -0x4;
                }
                return;
            }
        }
    }

    /**
     * Lands the player on an active sprite of type 200, 201 or 215. The player's feet are a 1 px
     * strip just above posY, tested against a 3 px band at the sprite's top. While the player is
     * in action 13 and prevY was above top + 5, the band reaches h + 500 px down, so a fall that
     * started above the top is still caught. On contact, posY is snapped to top + 3 and the sprite
     * type is returned; -1 means no contact.
     */
    public static int resolveSpriteCollision(Actor pl) {
        short w0 = (short) pl.width;
        short x0 = (short) (pl.posX - (w0 >> 0x1));
        short y0 = (short) (pl.posY - 0x1);
        for (int idx = 0x0; idx < sprites.length; idx++) {
            if (sprites[idx] != null && sprites[idx].actionCode != 0x0 && pl != sprites[idx] && sprites[idx].actionCode != 0x22 && (sprites[idx].typeId == 0xc8 || sprites[idx].typeId == 0xc9 || sprites[idx].typeId == 0xd7)) {
                short w = (short) sprites[idx].width;
                short h = (short) sprites[idx].height;
                short x = (short) (sprites[idx].posX - (w >> 0x1));
                short y = (short) (sprites[idx].posY - h);
                if (ScreenEffects.rectsOverlap(x0, y0, w0, 0x1, x, y, w, pl.actionCode == 0xd ? pl.prevY < y + 0x5 ? h + 0x1f4 : 0x3 : 0x3)) {
                    // Example: a sprite with posY 200 and height 20 has its top at 180. Feet at
                    // 182 put the strip at y 181, inside the band from 180 to 183, and posY
                    // becomes 183.
                    pl.posY = y + 0x3;
                    return sprites[idx].typeId;
                }
            }
        }
        return -0x1;
    }

    /**
     * Same test as resolveSpriteCollision, against particles of type 501 in action 3, with the
     * band extended by h + 50 when prevY was above top + 3; returns true on contact.
     */
    public static boolean checkPlatform(Actor pl) {
        short w0 = (short) pl.width;
        short x0 = (short) (pl.posX - (w0 >> 0x1));
        short y0 = (short) (pl.posY - 0x1);
        for (int idx = 0x0; idx < particles.length; idx++) {
            if (particles[idx] != null && particles[idx].actionCode != 0x0 && particles[idx].typeId == 0x1f5 && particles[idx].actionCode == 0x3) {
                short w = (short) particles[idx].width;
                short h = (short) particles[idx].height;
                short x = (short) (particles[idx].posX - (w >> 0x1));
                short y = (short) (particles[idx].posY - h);
                if (ScreenEffects.rectsOverlap(x0, y0, w0, 0x1, x, y, w, pl.actionCode == 0xd ? pl.prevY < y + 0x3 ? h + 0x32 : 0x3 : 0x3)) {
                    pl.posY = y + 0x3;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when a2's bottom row (1 px at posY - 1) meets the top 10 px of a1's box.
     */
    public static boolean isAbove(Actor a1, Actor a2) {
        boolean res = false;
        int x1 = a1.width;
        int y1 = a1.height;
        int x = a1.posX - (x1 >> 0x1);
        int y = a1.posY - y1;
        int x2 = a2.width;
        if (ScreenEffects.rectsOverlap(x, y, x1, 0xa, a2.posX - (x2 >> 0x1), a2.posY - 0x1, x2, 0x1)) {
            res = true;
        }
        return res;
    }

    /**
     * Per-frame update in a fixed order: scene exits, the player, enemies, sprites, particles,
     * effects, then number popups, messages and the current scene's weather. The exit check is
     * skipped only in scene 0 while input is locked.
     */
    public static void updateSprites() {
        if (GameState.sceneId != 0x0 || !GameState.inputLocked) {
            // Scans the scene's five-short records (type, x, y, target, spawn) from last to first;
            // a target of -1 marks a record that is not an exit. Type 0 fires when the player is
            // left of x on exactly row y, type 1 when right of x on row y, type 2 below y, and
            // type 3 above y. The first exit that fires ends the scan.
            scan : for (int idx = Angles.sceneData[GameState.sceneId].length / 0x5 - 0x1; idx >= 0x0; idx--) {
                byte type = (byte) Angles.sceneData[GameState.sceneId][idx * 0x5];
                short x = Angles.sceneData[GameState.sceneId][idx * 0x5 + 0x1];
                short y = Angles.sceneData[GameState.sceneId][idx * 0x5 + 0x2];
                byte target = (byte) Angles.sceneData[GameState.sceneId][idx * 0x5 + 0x3];
                byte spawn = (byte) Angles.sceneData[GameState.sceneId][idx * 0x5 + 0x4];
                if (target != -0x1) {
                    switch (type) {
                    case 0x0:
                        if (player.posX < x && player.posY == y) {
                            // The exits at y 255 in scene 19 and y 159 in scene 32 stay shut and
                            // show a message until keyTaken or gateOpen is set.
                            if (GameState.sceneId == 0x13 && y == 0xff && !GameState.keyTaken) {
                                showMessage(getMessage(-0x4));
                                break scan;
                            }
                            if (GameState.sceneId == 0x20 && y == 0x9f && !GameState.gateOpen) {
                                showMessage(getMessage(-0x1));
                                break scan;
                            }
                            // In scene 9, the exit calls touchHandler.set for action 0 when the
                            // handler does not yet contain it; the scene changes on a later frame,
                            // once it does.
                            if (GameState.sceneId == 0x9) {
                                GameCanvas.pendingAction = 0x0;
                                if (!GameCanvas.touchHandler.contains(GameCanvas.pendingAction)) {
                                    GameCanvas.touchHandler.set(GameCanvas.pendingAction, GameState.touchLevel);
                                    break scan;
                                }
                            }
                            changeScene(target, spawn);
                            break scan;
                        }
                        break;
                    case 0x1:
                        if (player.posX > x && player.posY == y) {
                            // Type 1 exits in scenes 55 and 72 request screen 51 instead of
                            // changing scene.
                            if (GameState.sceneId != 0x37 && GameState.sceneId != 0x48) {
                                changeScene(target, spawn);
                                break scan;
                            }
                            GameState.requestedScreen = 0x33;
                            break scan;
                        }
                        break;
                    case 0x2:
                        if (player.posY > y) {
                            changeScene(target, spawn);
                            break scan;
                        }
                        break;
                    case 0x3:
                        if (player.posY < y) {
                            changeScene(target, spawn);
                            break scan;
                        }
                        break;
                    default: break;
                    }
                }
            }
        }
        player.update();
        // Enemies freeze only when the game is paused and the player is in action 32, 8 or 38;
        // otherwise they update even while paused.
        if (!GameState.paused || !(player.actionCode == 0x20 || player.actionCode == 0x8 || player.actionCode == 0x26)) {
            updateSpriteArray(enemies);
        }
        updateSpriteArray(sprites);
        updateSpriteArray(particles);
        updateSpriteArray(effects);
        // numberPopups rows hold: 0 active, 1 x, 2 y, 3 number, 4 age, 6 style. The popup rises 8
        // px per tick and sways 3 px sideways for its first ten ticks, then clears at age 10.
        for (int idx = numberPopups.length; --idx >= 0x0; ) {
            if (numberPopups[idx][0x0] == 0x1) {
                numberPopups[idx][0x2] -= 0x8;
                numberPopups[idx][0x4]++;
                if (numberPopups[idx][0x4] >= 0x0 && numberPopups[idx][0x4] < 0x5 || numberPopups[idx][0x4] >= 0xf && numberPopups[idx][0x4] < 0x14) {
                    numberPopups[idx][0x1] += 0x3;
                } else if (numberPopups[idx][0x4] >= 0x5 && numberPopups[idx][0x4] < 0xa || numberPopups[idx][0x4] >= 0x14 && numberPopups[idx][0x4] < 0x19) {
                    numberPopups[idx][0x1] -= 0x3;
                }
                if (numberPopups[idx][0x4] >= 0xa) {
                    numberPopups[idx][0x0] = 0x0;
                    numberPopups[idx][0x4] = 0x0;
                    numberPopups[idx][0x5] = 0x0;
                }
            }
        }
        // Each active message rises 3 px per tick and is cleared once its age passes 10, that is,
        // on its 11th tick.
        for (int ii = messageSlots.length / 0x5; --ii >= 0x0; ) {
            if (messageSlots[ii * 0x5] == 0x1) {
                messageSlots[ii * 0x5 + 0x2] -= 0x3;
                messageSlots[ii * 0x5 + 0x4]++;
                if (messageSlots[ii * 0x5 + 0x4] > 0xa) {
                    messageSlots[ii * 0x5 + 0x4] = 0x0;
                    messageSlots[ii * 0x5] = 0x0;
                    messageSlots[ii * 0x5 + 0x3] = 0x0;
                    messageSlots[ii * 0x5 + 0x2] = 0x0;
                    messageSlots[ii * 0x5 + 0x1] = 0x0;
                }
            }
        }
        switch (GameState.sceneId) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            // Stars in scenes 0 to 5 drift 2 px right and 3 px down per tick. An unplaced star
            // starts at x -200 to 440 and y -100 to 320, and a star below y 320 restarts at x -100
            // to 340 and y -100 to 50. x is re-rolled before y because both tests read the old y.
            if (starPositions != null) {
                for (int idx = 0x0; idx < starPositions.length >> 0x1; idx++) {
                    if (starPositions[idx << 0x1] == 0x0) {
                        starPositions[idx << 0x1] = (short) ScreenEffects.randomRange(-0xc8, 0x1b8);
                        starPositions[(idx << 0x1) + 0x1] = (short) ScreenEffects.randomRange(-0x64, 0x140);
                    } else {
                        starPositions[idx << 0x1] += 0x2;
                        starPositions[(idx << 0x1) + 0x1] += 0x3;
                        starPositions[idx << 0x1] = starPositions[(idx << 0x1) + 0x1] > 0x140 ? (short) ScreenEffects.randomRange(-0x64, 0x154) : starPositions[idx << 0x1];
                        starPositions[(idx << 0x1) + 0x1] = starPositions[(idx << 0x1) + 0x1] > 0x140 ? (short) ScreenEffects.randomRange(-0x64, 0x32) : starPositions[(idx << 0x1) + 0x1];
                    }
                }
            }
            break;
        case 8:
        case 10:
            // Rain in scenes 8 and 10 moves 10 to 16 px left and 20 to 32 px down per tick. Past y
            // 330, a drop takes a new grey from Angles.rainGreys and restarts at x 0 to 350 and y
            // -200 to 50. Grey and x are set before y, for the same reason as with the stars.
            if (bubbleData != null) {
                for (int idx = bubbleData.length / 0x3 - 0x1; idx >= 0x0; idx--) {
                    if (bubbleData[idx * 0x3] == 0x0) {
                        bubbleData[idx * 0x3 + 0x2] = Angles.rainGreys[ScreenEffects.randomRange(0x0, 0x2)];
                        bubbleData[idx * 0x3] = (short) ScreenEffects.randomRange(0x0, 0x15e);
                        bubbleData[idx * 0x3 + 0x1] = (short) ScreenEffects.randomRange(-0xc8, 0x32);
                    } else {
                        bubbleData[idx * 0x3] -= ScreenEffects.randomRange(0xa, 0x10);
                        bubbleData[idx * 0x3 + 0x1] += ScreenEffects.randomRange(0x14, 0x20);
                        if (bubbleData[idx * 0x3 + 0x1] > 0x14a) {
                            bubbleData[idx * 0x3 + 0x2] = Angles.rainGreys[ScreenEffects.randomRange(0x0, 0x2)];
                        }
                        bubbleData[idx * 0x3] = bubbleData[idx * 0x3 + 0x1] > 0x14a ? (short) ScreenEffects.randomRange(0x0, 0x15e) : bubbleData[idx * 0x3];
                        bubbleData[idx * 0x3 + 0x1] = bubbleData[idx * 0x3 + 0x1] > 0x14a ? (short) ScreenEffects.randomRange(-0xc8, 0x32) : bubbleData[idx * 0x3 + 0x1];
                    }
                }
            }
            break;
        }
    }

    /**
     * A paused frame shows only a black screen, the player, the effects and the burst. Otherwise
     * the layers go back to front: background, decor slots, tile layer 0, a one-frame white flash,
     * item slots, sprites, enemies, player, particles, effects, number popups, messages, weather,
     * hazard slots and tower slots.
     */
    public static void render(Graphics g) {
        if (GameState.paused) {
            ScreenEffects.fillFadeFrame(g, 0x0, 0x0, 0x0, 0xf0, 0x140);
            player.render(g, KeyMask.cameraX, KeyMask.cameraY - 0x2);
            drawSpriteArray(g, effects);
            if (!GameState.hideHud && player.actionCode != 0x18) {
                // burstFrame is raised before drawing, so drawBurst sees 1 to 7. 7 matches no
                // shape and is followed by the reset to 0, so the cycle is seven frames with one
                // blank.
                player.burstFrame++;
                drawBurst(g, player, player.burstFrame, 0x0, 0x32);
                if (player.burstFrame > 0x6) {
                    player.burstFrame = 0x0;
                }
            }
        } else {
            // The black fill is done only when there is a background image; without one, nothing
            // is cleared here before the decor is drawn.
            if (backgroundImage != -0x1) {
                ScreenEffects.fillFadeFrame(g, 0x0, 0x0, 0x0, 0xf0, 0x140);
                g.drawImage(ImageStore.images[backgroundImage], bgImageX, bgImageY, Graphics.TOP | Graphics.LEFT);
            }
            // Decor slots are drawn inline with the same rules as drawSlots, before the tile
            // layer, so they sit behind it.
            for (int idx = 0x0; idx < decorSlots.length / 0x5; idx++) {
                if (decorSlots[idx * 0x5 + 0x3] != -0x1) {
                    int w2 = ImageStore.images[decorSlots[idx * 0x5 + 0x3]].getWidth();
                    int h2 = ImageStore.images[decorSlots[idx * 0x5 + 0x3]].getHeight();
                    if (decorSlots[idx * 0x5 + 0x1] + (w2 >> 0x1) > KeyMask.cameraX && decorSlots[idx * 0x5 + 0x1] - (w2 >> 0x1) < KeyMask.cameraX + 0xf0 && decorSlots[idx * 0x5 + 0x2] - h2 < KeyMask.cameraY + 0x140 && decorSlots[idx * 0x5 + 0x2] > KeyMask.cameraY) {
                        if (decorSlots[idx * 0x5 + 0x4] != 0x0 && decorSlots[idx * 0x5 + 0x4] != -0x1) {
                            ScreenEffects.drawImageRegion(g, ImageStore.images[decorSlots[idx * 0x5 + 0x3]], decorSlots[idx * 0x5 + 0x1] - (w2 >> 0x1) - KeyMask.cameraX, decorSlots[idx * 0x5 + 0x2] - h2 - KeyMask.cameraY, 0x0, 0x0, w2, h2, 0x2);
                        } else {
                            ScreenEffects.drawImageClipped(g, ImageStore.images[decorSlots[idx * 0x5 + 0x3]], decorSlots[idx * 0x5 + 0x1] - (w2 >> 0x1) - KeyMask.cameraX, decorSlots[idx * 0x5 + 0x2] - h2 - KeyMask.cameraY, 0x0, 0x0, w2, h2);
                        }
                    }
                }
            }
            SceneMap.paintLayer(g, 0x0, KeyMask.cameraX, KeyMask.cameraY);
            // flashScreen, set by addTimedEffect, whitens the screen over the tiles and under the
            // item slots for one frame only, since it is cleared as soon as it is drawn.
            if (GameState.flashScreen) {
                ScreenEffects.fillFadeFrame(g, 0xffffff, 0x0, 0x0, 0xf0, 0x140);
                GameState.flashScreen = false;
            }
            drawSlots(g, itemSlots);
            drawSpriteArray(g, sprites);
            drawSpriteArray(g, enemies);
            player.render(g, KeyMask.cameraX, KeyMask.cameraY - 0x2);
            drawSpriteArray(g, particles);
            drawSpriteArray(g, effects);
            g.setClip(0x0, 0x0, 0xf0, 0x140);
            g.setColor(0xff, 0x0, 0x0);
            for (int idx = numberPopups.length; --idx >= 0x0; ) {
                if (numberPopups[idx][0x0] == 0x1) {
                    // Popups are drawn 8 px higher except when their age is a multiple of 8. Style
                    // 1 draws a 16x16 region at x 160 of imgGame16 and the number with a 16x16
                    // cell; any other style uses a 12x14 region at x 121 of imgGame18 and a 12x14
                    // cell.
                    int lx = numberPopups[idx][0x1] - KeyMask.cameraX, ly = numberPopups[idx][0x4] % 0x8 != 0x0 ? numberPopups[idx][0x2] - KeyMask.cameraY - 0x8 : numberPopups[idx][0x2] - KeyMask.cameraY;
                    if (numberPopups[idx][0x6] == 0x1) {
                        ScreenEffects.drawImageClipped(g, ImageStore.images[GameCanvas.imgGame16], lx - 0x8, ly, 0xa0, 0x0, 0x10, 0x10);
                        ScreenEffects.drawNumber(g, ImageStore.images[GameCanvas.imgGame16], numberPopups[idx][0x3], 0x0, lx + 0x8, ly, 0x10, 0x10);
                    } else {
                        ScreenEffects.drawImageClipped(g, ImageStore.images[GameCanvas.imgGame18], lx - 0xc, ly, 0x79, 0x0, 0xc, 0xe);
                        ScreenEffects.drawNumber(g, ImageStore.images[GameCanvas.imgGame18], numberPopups[idx][0x3], 0x0, lx + 0xc, ly, 0xc, 0xe);
                    }
                }
            }
            g.setClip(0x0, 0x0, 0xf0, 0x140);
            g.setColor(0xff, 0x0, 0x0);
            // Both message slots draw the same shared GameCanvas.infoBox on the same panel, so the
            // text shown is the one set by the latest showMessage.
            for (int ii = messageSlots.length / 0x5; --ii >= 0x0; ) {
                if (messageSlots[ii * 0x5] == 0x1) {
                    ScreenEffects.drawNineSlice(g, ImageStore.images[GameCanvas.imgPanel], 0x1e, 0x4d, 0x36, 0x2a, 0xb4, 0x41);
                    GameCanvas.infoBox.paint(g, 0x1);
                }
            }
            // Weather is drawn only while GameCanvas.exitTimer is 0. Star and rain positions are
            // screen coordinates, with no camera offset.
            if (GameCanvas.exitTimer == 0x0) {
                int px;
                int py;
                g.setColor(0xff, 0xff, 0xff);
                g.setClip(0x0, 0x0, 0xf0, 0x140);
                switch (GameState.sceneId) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // A star is drawn as a 3 px disc only while both of its coordinates lie
                    // between 1 and 319.
                    for (int ii = starPositions.length >> 0x1; --ii >= 0x0; ) {
                        if (starPositions[ii << 0x1] > 0x0 && starPositions[ii << 0x1] < 0x140 && starPositions[(ii << 0x1) + 0x1] > 0x0 && starPositions[(ii << 0x1) + 0x1] < 0x140) {
                            px = starPositions[ii << 0x1];
                            py = starPositions[(ii << 0x1) + 0x1];
                            g.fillArc(px, py, 0x3, 0x3, 0x0, 0x168);
                        }
                    }
                    break;
                case 8:
                case 10:
                    if (bubbleData == null) {
                        break;
                    }
                    g.setClip(0x0, 0x0, 0xf0, 0x140);
                    for (int idx = bubbleData.length / 0x3 - 0x1; idx >= 0x0; idx--) {
                        if (bubbleData[idx * 0x3] > 0x0) {
                            if (bubbleData[idx * 0x3] < 0xf0) {
                                if (bubbleData[idx * 0x3 + 0x1] > 0x0) {
                                    if (bubbleData[idx * 0x3 + 0x1] < 0x140) {
                                        // Each drop is a line from its point to 8 px left and 16
                                        // px down, in the grey stored with it.
                                        px = bubbleData[idx * 0x3];
                                        py = bubbleData[idx * 0x3 + 0x1];
                                        g.setColor(bubbleData[idx * 0x3 + 0x2], bubbleData[idx * 0x3 + 0x2], bubbleData[idx * 0x3 + 0x2]);
                                        g.drawLine(px, py, px - 0x8, py + 0x10);
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
            }
            drawSlots(g, hazardSlots);
            // Tower slots repeat the drawSlots rules inline and are drawn last, in front of every
            // other layer.
            for (int idx = 0x0; idx < towerSlots.length / 0x5; idx++) {
                if (towerSlots[idx * 0x5 + 0x3] != -0x1) {
                    int w2 = ImageStore.images[towerSlots[idx * 0x5 + 0x3]].getWidth();
                    int h2 = ImageStore.images[towerSlots[idx * 0x5 + 0x3]].getHeight();
                    if (towerSlots[idx * 0x5 + 0x1] + (w2 >> 0x1) > KeyMask.cameraX && towerSlots[idx * 0x5 + 0x1] - (w2 >> 0x1) < KeyMask.cameraX + 0xf0 && towerSlots[idx * 0x5 + 0x2] - h2 < KeyMask.cameraY + 0x140 && towerSlots[idx * 0x5 + 0x2] > KeyMask.cameraY) {
                        if (towerSlots[idx * 0x5 + 0x4] != 0x0 && towerSlots[idx * 0x5 + 0x4] != -0x1) {
                            ScreenEffects.drawImageRegion(g, ImageStore.images[towerSlots[idx * 0x5 + 0x3]], towerSlots[idx * 0x5 + 0x1] - KeyMask.cameraX - (w2 >> 0x1), towerSlots[idx * 0x5 + 0x2] - KeyMask.cameraY - h2, 0x0, 0x0, w2, h2, 0x2);
                        } else {
                            ScreenEffects.drawImageClipped(g, ImageStore.images[towerSlots[idx * 0x5 + 0x3]], towerSlots[idx * 0x5 + 0x1] - KeyMask.cameraX - (w2 >> 0x1), towerSlots[idx * 0x5 + 0x2] - KeyMask.cameraY - h2, 0x0, 0x0, w2, h2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws one of three white burst shapes centred at the actor's position minus the camera and
     * the x, y offsets. r 6 and 3 give the same arc and three wedges, 5 and 2 the same filled disc
     * and three long wedges, and 4 and 1 the same three far wedges; any other r draws nothing. The
     * two if chains test different values, so at most one shape is drawn.
     */
    public static void drawBurst(Graphics g, Actor a, int r, int x, int y) {
        g.setClip(0x0, 0x0, 0xf0, 0x140);
        g.setColor(0xffffff);
        if (r == 0x6) {
            g.drawArc(a.posX - x - KeyMask.cameraX - 0xf, a.posY - KeyMask.cameraY - y - 0xf, 0x1e, 0x1e, 0x0, 0x168);
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x1e, a.posY - KeyMask.cameraY - y - 0x2d, a.posX - x - KeyMask.cameraX + 0x28, a.posY - KeyMask.cameraY - y - 0x1e);
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x31, a.posY - KeyMask.cameraY - y + 0xf, a.posX - x - KeyMask.cameraX + 0x28, a.posY - KeyMask.cameraY - y + 0x1e);
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX - 0x30, a.posY - KeyMask.cameraY - y + 0xf, a.posX - x - KeyMask.cameraX - 0x28, a.posY - KeyMask.cameraY - y + 0x1e);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX - 0x14, a.posY - KeyMask.cameraY - y + 0x3c);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y - 0x38);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x36, a.posY - KeyMask.cameraY - y + 0x8);
        } else if (r == 0x5) {
            g.fillArc(a.posX - x - KeyMask.cameraX - 0xa, a.posY - KeyMask.cameraY - y - 0xa, 0x14, 0x14, 0x0, 0x168);
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x56, a.posY - KeyMask.cameraY - y - 0x2d, a.posX - x - KeyMask.cameraX + 0x66, a.posY - KeyMask.cameraY - y - 0xf);
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x2e, a.posY - KeyMask.cameraY - y + 0x5a, a.posX - x - KeyMask.cameraX + 0x11, a.posY - KeyMask.cameraY - y + 0x69);
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX - 0x5e, a.posY - KeyMask.cameraY - y - 0x1c, a.posX - x - KeyMask.cameraX - 0x67, a.posY - KeyMask.cameraY - y + 0x6);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX - 0x50, a.posY - KeyMask.cameraY - y + 0x42);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x3a, a.posY - KeyMask.cameraY - y - 0x5c);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x42, a.posY - KeyMask.cameraY - y + 0x50);
        } else if (r == 0x4) {
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX - 0x36, a.posY - KeyMask.cameraY - y - 0x9b, a.posX - x - KeyMask.cameraX - 0x4c, a.posY - KeyMask.cameraY - y - 0x9b);
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x78, a.posY - KeyMask.cameraY - y + 0x1c, a.posX - x - KeyMask.cameraX + 0x78, a.posY - KeyMask.cameraY - y + 0x29);
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX - 0x53, a.posY - KeyMask.cameraY - y + 0xa5, a.posX - x - KeyMask.cameraX - 0x69, a.posY - KeyMask.cameraY - y + 0xa5);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x78, a.posY - KeyMask.cameraY - y - 0x75);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX - 0x78, a.posY - KeyMask.cameraY - y - 0x1);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0xa, a.posY - KeyMask.cameraY - y + 0xa5);
        }
        if (r == 0x3) {
            g.drawArc(a.posX - x - KeyMask.cameraX - 0xf, a.posY - KeyMask.cameraY - y - 0xf, 0x1e, 0x1e, 0x0, 0x168);
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x1e, a.posY - KeyMask.cameraY - y - 0x2d, a.posX - x - KeyMask.cameraX + 0x28, a.posY - KeyMask.cameraY - y - 0x1e);
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x31, a.posY - KeyMask.cameraY - y + 0xf, a.posX - x - KeyMask.cameraX + 0x28, a.posY - KeyMask.cameraY - y + 0x1e);
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX - 0x30, a.posY - KeyMask.cameraY - y + 0xf, a.posX - x - KeyMask.cameraX - 0x28, a.posY - KeyMask.cameraY - y + 0x1e);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX - 0x14, a.posY - KeyMask.cameraY - y + 0x3c);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y - 0x38);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x36, a.posY - KeyMask.cameraY - y + 0x8);
        } else if (r == 0x2) {
            g.fillArc(a.posX - x - KeyMask.cameraX - 0xa, a.posY - KeyMask.cameraY - y - 0xa, 0x14, 0x14, 0x0, 0x168);
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x56, a.posY - KeyMask.cameraY - y - 0x2d, a.posX - x - KeyMask.cameraX + 0x66, a.posY - KeyMask.cameraY - y - 0xf);
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x2e, a.posY - KeyMask.cameraY - y + 0x5a, a.posX - x - KeyMask.cameraX + 0x11, a.posY - KeyMask.cameraY - y + 0x69);
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX - 0x5e, a.posY - KeyMask.cameraY - y - 0x1c, a.posX - x - KeyMask.cameraX - 0x67, a.posY - KeyMask.cameraY - y + 0x6);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX - 0x50, a.posY - KeyMask.cameraY - y + 0x42);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x3a, a.posY - KeyMask.cameraY - y - 0x5c);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x42, a.posY - KeyMask.cameraY - y + 0x50);
        } else if (r == 0x1) {
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX - 0x36, a.posY - KeyMask.cameraY - y - 0x9b, a.posX - x - KeyMask.cameraX - 0x4c, a.posY - KeyMask.cameraY - y - 0x9b);
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x78, a.posY - KeyMask.cameraY - y + 0x1c, a.posX - x - KeyMask.cameraX + 0x78, a.posY - KeyMask.cameraY - y + 0x29);
            g.fillTriangle(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX - 0x53, a.posY - KeyMask.cameraY - y + 0xa5, a.posX - x - KeyMask.cameraX - 0x69, a.posY - KeyMask.cameraY - y + 0xa5);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0x78, a.posY - KeyMask.cameraY - y - 0x75);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX - 0x78, a.posY - KeyMask.cameraY - y - 0x1);
            g.drawLine(a.posX - x - KeyMask.cameraX, a.posY - KeyMask.cameraY - y, a.posX - x - KeyMask.cameraX + 0xa, a.posY - KeyMask.cameraY - y + 0xa5);
        }
    }

    /**
     * Animates a vertical beam that starts 120 px below the actor. Each call adds 50 px until the
     * length passes 300; then the length holds at 300 while fadeStep grows by 4, narrowing the
     * beam to 40 - fadeStep px and shifting it by fadeStep / 2 so it stays centred. The call that
     * takes fadeStep past 40 resets both values and returns true. Counting from rest, that is the
     * 17th call: six growing calls, then fadeStep 4 through 44.
     */
    public static boolean drawFadeBeam(Graphics g, Actor p, int col1, int col2, int col3, int maxH) {
        g.setClip(0x0, 0x0, 0xf0, 0x140);
        beamLength += 0x32;
        int c1 = 0xf8f8f8, c2 = 0xe86820, c3 = 0xf8e838;
        // fadeStep only takes multiples of 4, so the first colour set is used at 0 and from 12 on,
        // the second set at 4 and the third at 8.
        if (fadeStep == 0x0) {
            c1 = 0xf8f8f8;
            c2 = 0xe86820;
            c3 = 0xf8e838;
        }
        if (fadeStep > 0x6 && fadeStep < 0xa) {
            c1 = 0xf8f8a8;
            c2 = 0xb02010;
            c3 = 0x868a20;
        }
        if (fadeStep > 0x0 && fadeStep < 0x6) {
            c1 = 0xf8b840;
            c2 = 0xb02010;
            c3 = 0xe86820;
        }
        g.setColor(c1);
        // The fill covers the beam, and the edge colours draw two lines on each side: c2 on the
        // outer pixel columns and c3 one pixel inside them.
        g.fillRect(p.posX - KeyMask.cameraX - 0x14 + (fadeStep >> 0x1), p.posY + 0x78 - KeyMask.cameraY, 0x28 - fadeStep, beamLength);
        g.setColor(c2);
        g.drawLine(p.posX - KeyMask.cameraX - 0x14 + (fadeStep >> 0x1), p.posY + 0x78 - KeyMask.cameraY, p.posX - KeyMask.cameraX - 0x14 + (fadeStep >> 0x1), p.posY + 0x78 - KeyMask.cameraY + beamLength);
        g.drawLine(p.posX - KeyMask.cameraX - 0x14 + (fadeStep >> 0x1) + 0x28 - fadeStep + 0x1, p.posY + 0x78 - KeyMask.cameraY, p.posX - KeyMask.cameraX - 0x14 + (fadeStep >> 0x1) + 0x28 - fadeStep + 0x1, p.posY + 0x78 - KeyMask.cameraY + beamLength);
        g.setColor(c3);
        g.drawLine(p.posX - KeyMask.cameraX - 0x14 + (fadeStep >> 0x1) + 0x1, p.posY + 0x78 - KeyMask.cameraY, p.posX - KeyMask.cameraX - 0x14 + (fadeStep >> 0x1) + 0x1, p.posY + 0x78 - KeyMask.cameraY + beamLength);
        g.drawLine(p.posX - KeyMask.cameraX - 0x14 + (fadeStep >> 0x1) + 0x28 - fadeStep, p.posY + 0x78 - KeyMask.cameraY, p.posX - KeyMask.cameraX - 0x14 + (fadeStep >> 0x1) + 0x28 - fadeStep, p.posY + 0x78 - KeyMask.cameraY + beamLength);
        if (beamLength > 0x12c) {
            beamLength = 0x12c;
            if ((fadeStep += 0x4) > 0x28) {
                fadeStep = 0x0;
                beamLength = 0x0;
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Draws each actor that is present and not in action 0 or 34. Actors in state 1, the enemies
     * per spawnKind, are drawn 2 px higher, the same offset render gives the player.
     */
    public static void drawSpriteArray(Graphics g, Actor[] s) {
        if (s != null) {
            for (int idx = 0x0; idx < s.length; idx++) {
                if (s[idx] != null && s[idx].actionCode != 0x0 && s[idx].actionCode != 0x22) {
                    if (s[idx].state == 0x1) {
                        s[idx].render(g, KeyMask.cameraX, KeyMask.cameraY - 0x2);
                    } else {
                        s[idx].render(g, KeyMask.cameraX, KeyMask.cameraY);
                    }
                }
            }
        }
    }

    /**
     * Updates each present actor that is not in action 0; unlike drawSpriteArray, actors in action
     * 34 still update while they are not drawn.
     */
    public static void updateSpriteArray(Actor[] s) {
        if (s != null) {
            for (int idx = 0x0; idx < s.length; idx++) {
                if (s[idx] != null && s[idx].actionCode != 0x0) {
                    s[idx].update();
                }
            }
        }
    }

    /**
     * Reuses the first present entry in action 0: it sets the entry's type, binds it to the cache,
     * places it and starts the given action. A full pool, or one not yet filled by tickScene,
     * spawns nothing.
     */
    public static void spawnSprite(Actor[] arr, int type, int action, int facing, int x, int y) {
        for (int i = 0x0; i < arr.length; i++) {
            if (arr[i] != null && arr[i].actionCode == 0x0) {
                arr[i].typeId = (short) type;
                arr[i].bindStage(cache);
                arr[i].posX = x;
                arr[i].posY = y;
                arr[i].facing = (byte) facing;
                arr[i].setAction(action);
                break;
            }
        }
    }

    /**
     * Like spawnSprite, but always on particles, and it also sets speed (cast to byte) and damage.
     * Entries are read without a null check, so tickScene's final step must have filled particles
     * first.
     */
    public static void spawnPooled(int type, int action, int x, int y, int facing, int speed, int damage) {
        for (int i = 0x0; i < particles.length; i++) {
            if (particles[i].actionCode == 0x0) {
                particles[i].typeId = (short) type;
                particles[i].bindStage(cache);
                particles[i].posX = x;
                particles[i].posY = y;
                particles[i].setAction(action);
                particles[i].speed = (byte) speed;
                particles[i].facing = (byte) facing;
                particles[i].damage = damage;
                break;
            }
        }
    }

    /**
     * Returns the index of the first type-501 particle in action 3 whose posX equals the actor's
     * exactly, or -1. Like spawnPooled, it needs particles to be filled.
     */
    public static int findPlatform(Actor pl) {
        for (int i = 0x0; i < particles.length; i++) {
            if (particles[i].typeId == 0x1f5 && particles[i].actionCode == 0x3 && pl.posX == particles[i].posX) {
                return i;
            }
        }
        return -0x1;
    }

    /**
     * step only marks progress for the debug print. Any exception counts as no contact.
     */
    public static boolean retainEnemy(Actor pl, Actor ac) {
        int[] res = null;
        int step = 0x0;
        try {
            // No contact when ac's bottom is at or above pl's top plus 3 px.
            if (ac.posY <= pl.posY - pl.height + 0x3) {
                return false;
            }
            step = 0x1;
            // A false result from ScreenEffects.resolveCollision also counts as no contact.
            if (!ScreenEffects.resolveCollision(pl, ac)) {
                return false;
            }
            step = 0x2;
            if (ac.isOnPlatform()) {
                step = 0x3;
                if (ac.actionCode != 0xc) {
                    step = 0x4;
                    // When ac is on a platform and not in action 12, and platformHit holds one
                    // segment (four values), a vertical probe from 10 px above to 15 px below ac
                    // is intersected with that segment, and ac is moved to the intersection point.
                    if (ac.platformHit.length == 0x4) {
                        res = ScreenEffects.lineIntersection(ac.posX, ac.posY - 0xa, ac.posX, ac.posY + 0xf, ac.platformHit[0x0], ac.platformHit[0x1], ac.platformHit[0x2], ac.platformHit[0x3]);
                        step = 0x5;
                        ac.posX = res[0x0];
                        ac.posY = res[0x1];
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("retainEnemy  debug" + step + "  " + ex);
            return false;
        }
        return true;
    }

    /**
     * When the boxes overlap, moves a2 to whichever side of a1 it is on so that their edges touch;
     * equal x pushes it right. Example: with a1 at x 100 and width 20, a2 at x 95 with width 10
     * moves to 100 - 10 - 5 = 85.
     */
    public static boolean pushAside(Actor a1, Actor a2) {
        if (overlaps(a1, a2)) {
            a2.posX = a2.posX < a1.posX ? a1.posX - (a1.width >> 0x1) - (a2.width >> 0x1) : a1.posX + (a1.width >> 0x1) + (a2.width >> 0x1);
            return true;
        }
        return false;
    }

    /**
     * Applies the pushAside move to the player against the first overlapping block sprite (types
     * 216 and 226 to 229). Entries are read without a null check, so every sprites slot must hold
     * an actor.
     */
    public static boolean landOnBlock(Actor pl) {
        for (int idx = 0x0; idx < sprites.length; idx++) {
            if (sprites[idx].typeId == 0xd8 || sprites[idx].typeId == 0xe2 || sprites[idx].typeId == 0xe3 || sprites[idx].typeId == 0xe4 || sprites[idx].typeId == 0xe5) {
                if (overlaps(pl, sprites[idx])) {
                    pl.posX = pl.posX < sprites[idx].posX ? sprites[idx].posX - (sprites[idx].width >> 0x1) - (pl.width >> 0x1) : sprites[idx].posX + (sprites[idx].width >> 0x1) + (pl.width >> 0x1);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts a popup in the highest-numbered free row; when all five rows are busy, the popup is
     * dropped. Scene 81 never shows popups. Style 1 also sets flashScreen, which render turns into
     * one white frame. The age field starts at the 0 that the expiry in updateSprites left.
     */
    public static void addTimedEffect(int px, int py, int number, short style) {
        if (GameState.sceneId == 0x51) {
            return;
        }
        for (int ii = numberPopups.length; --ii >= 0x0; ) {
            if (numberPopups[ii][0x0] == 0x0) {
                numberPopups[ii][0x0] = 0x1;
                numberPopups[ii][0x1] = (short) px;
                numberPopups[ii][0x2] = (short) py;
                numberPopups[ii][0x3] = (short) number;
                numberPopups[ii][0x6] = style;
                if (style == 0x1) {
                    GameState.flashScreen = true;
                    return;
                }
                return;
            }
        }
    }

    /**
     * Returns the fixed text for an id, or an empty string for any id not listed. updateSprites
     * passes -4 and -1 for its locked exits.
     */
    public static String getMessage(int id) {
        switch (id) {
            case -7: return "\u0111\u00e3 \u0111\u1ee7 990 v\u00e0ng";
            case -6: return "\u0111\u00e3 \u0111\u1ea1t \u0111\u1ebfn c\u1ea5p cao nh\u1ea5t";
            case -5: return "T\u1ea5t c\u1ea3 c\u00e1c t\u1ebf th\u1ea7n \u0111\u00e3 th\u1eafp s\u00e1ng t\u00ecm manh m\u1ed1i";
            case -4: return "Ch\u01b0a gi\u1ea3i c\u1ee9u \u0111\u01b0\u1ee3c Tri\u1ec7u H\u1ed5";
            case -3: return "\u0111\u00e3 b\u1ecb n\u01b0\u1edbc \u0111\u1ed9c d\u00ecm ch\u1ebft";
            case -2: return "t\u1ea5t c\u1ea3 c\u00e1c c\u1eeda \u0111\u00e3 \u0111\u00f3ng";
            case -1: return "v\u1eabn ch\u01b0a thu \u0111\u01b0\u1ee3c Ng\u1ecdc Th\u1ecb|kh\u00f4ng th\u1ec3 d\u1eddi \u0111i";
            case 0xca: return "thu \u0111\u01b0\u1ee3c b\u00ecnh ch\u00e2n kh\u00ed l\u1edbn";
            case 0xcb: return "thu \u0111\u01b0\u1ee3c b\u00ecnh ch\u00e2n kh\u00ed nh\u1ecf";
            case 0xcc: return "thu \u0111\u01b0\u1ee3c b\u00ecnh m\u00e1u l\u1edbn";
            case 0xcd: return "thu \u0111\u01b0\u1ee3c b\u00ecnh m\u00e1u nh\u1ecf";
            case 0xce: return "thu \u0111\u01b0\u1ee3c \u0111\u01a1n thu\u1ed1c m\u00e0u \u0111\u1ecf|l\u1ef1c t\u1ea5n c\u00f4ng +10";
            case 0xcf: return "thu \u0111\u01b0\u1ee3c \u0111\u01a1n thu\u1ed1c m\u00e0u xanh|gi\u1edbi h\u1ea1n n\u0103ng l\u01b0\u1ee3ng +20";
            case 0xd0: return "thu \u0111\u01b0\u1ee3c \u0111\u01a1n thu\u1ed1c m\u00e0u xanh|sinh m\u1ec7nh gi\u1edbi h\u1ea1n +50";
            case 0xd1: return "thu \u0111\u01b0\u1ee3c g\u00f3i thu\u1ed1c m\u00e0u t\u00edm|b\u1ea1o l\u1ef1c t\u1ea5n c\u00f4ng +10";
            case 0xd2: return "thu \u0111\u01b0\u1ee3c ch\u00eca kh\u00f3a m\u00e0u \u0111\u1ecf";
            case 0xd3: return "thu \u0111\u01b0\u1ee3c ch\u00eca kh\u00f3a m\u00e0u xanh lam";
            case 0xd4: return "thu \u0111\u01b0\u1ee3c ch\u00eca kh\u00f3a m\u00e0u xanh l\u1ee5c";
            case 0xd5: return "thu \u0111\u01b0\u1ee3c ch\u00eca kh\u00f3a ng\u00e0y";
            case 0xd6: return "thua \u0111\u01b0\u1ee3c ch\u00eca kh\u00f3a th\u00e1ng";
            case 0xd8: return "c\u1ea7n ch\u00eca kh\u00f3a m\u00e0u xanh lam \u0111\u1ec3 m\u1edf";
            case 0xd9: return "\u0111\u00e3 m\u1edf c\u00e1c c\u1eeda";
            case 0xe2: return "c\u1ea7n ch\u00eca kh\u00f3a m\u00e0u \u0111\u1ecf \u0111\u1ec3 m\u1edf";
            case 0xe3: return "c\u1ea7n ch\u00eca kh\u00f3a xanh l\u1ee5c \u0111\u1ec3 m\u1edf";
            case 0xe4: return "c\u1ea7n m\u1edf c\u00e1c c\u1eeda";
            case 0xe5: return "m\u1edf ch\u00eca kh\u00f3a ng\u00e0y ch\u00eca kh\u00f3a th\u00e1ng";
            case 0xe8: return "h\u1ecfa \u0111\u00e0i \u0111\u00e3 b\u1eadt s\u00e1ng";
            case 0xf0: return "thu \u0111\u01b0\u1ee3c Ng\u1ecdc Th\u1ecb";
            default: return "";
        }
    }

    /**
     * Marks the highest-numbered free message slot active and sets up the shared
     * GameCanvas.infoBox with msg at offset (40, 80). With both slots busy nothing changes, so the
     * message is lost. The final println writes an empty line to the console.
     */
    public static void showMessage(String msg) {
        for (int idx = messageSlots.length / 0x5; --idx >= 0x0; ) {
            if (messageSlots[idx * 0x5] == 0x0) {
                messageSlots[idx * 0x5] = 0x1;
                GameCanvas.infoBox.init(0x4, null, 0x0, null, null, 0xffffff, 0x1, msg, 0xffffff, null, null, 0xffffff, null, Angles.mainFont, 0xa0, 0x3c);
                GameCanvas.infoBox.setOffset(0x28, 0x50);
                break;
            }
        }
        System.out.println();
    }

    /**
     * Spawns count type-405 actors at (x, y), each in the first present entry in action 0, with a
     * random velocity of -10 to 10 on each axis and action 1. Each search starts again from index
     * 0 and relies on setAction(1) taking the chosen entry out of action 0. When no entry is free,
     * the remaining spawns do nothing.
     */
    public static void spawnBurst(short x, short y, Actor[] arr, short min, short max, short count) {
        for (int n = 0x0; n < count; n++) {
            int idx = 0x0;
            while (idx < arr.length) {
                if (arr[idx] == null || arr[idx].actionCode != 0x0) {
                    idx++;
                } else {
                    arr[idx].typeId = 405;
                    arr[idx].bindStage(cache);
                    arr[idx].posX = x;
                    arr[idx].posY = y;
                    arr[idx].velocityX = (short) ScreenEffects.randomRange(-10, 10);
                    arr[idx].velocityY = (short) ScreenEffects.randomRange(-10, 10);
                    arr[idx].setAction(0x1);
                    break;
                }
            }
        }
    }

    /**
     * Records use three ints: sprite type, subtype (rangeNear), amount. Each live matching sprite gets the
     * amount added to its hit count (hitsTaken). The record is cleared and the sprite set to action 3 only
     * when the count equals its maximum (hitsNeeded) exactly. The method returns after the first sprite that
     * completes.
     */
    public static boolean applyHitCounter() {
        for (int idx = 0x0; idx < hitRecords.length / 0x3; idx++) {
            if (hitRecords[idx * 0x3] != -0x1) {
                for (int ii = 0x0; ii < sprites.length; ii++) {
                    if (sprites[ii] != null && sprites[ii].typeId == hitRecords[idx * 0x3] && sprites[ii].rangeNear == hitRecords[idx * 0x3 + 0x1] && sprites[ii].actionCode != 0x0 && sprites[ii].actionCode != 0x22) {
                        // Example: with hitsNeeded 3 and an amount of 1, the record adds 1 on each
                        // call, and the third call reaches 3, clears the record and returns true.
                        sprites[ii].hitsTaken += hitRecords[idx * 0x3 + 0x2];
                        if (sprites[ii].hitsTaken == sprites[ii].hitsNeeded) {
                            hitRecords[idx * 0x3 + 0x2] = -0x1;
                            hitRecords[idx * 0x3 + 0x1] = -0x1;
                            hitRecords[idx * 0x3] = -0x1;
                            sprites[ii].setAction(0x3);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Stores the record in the first free triple; when all 30 are in use, the record is dropped.
     */
    public static void addHitRecord(int id, int k, int val) {
        for (int idx = 0x0; idx < hitRecords.length / 0x3; idx++) {
            if (hitRecords[idx * 0x3] == -0x1) {
                hitRecords[idx * 0x3] = id;
                hitRecords[idx * 0x3 + 0x1] = k;
                hitRecords[idx * 0x3 + 0x2] = val;
                break;
            }
        }
    }

    /**
     * Leaving scene 80 only requests screen 51, with no save and no scene change. Otherwise the
     * current scene's progress is saved under prevScene, and the target scene's spawn record gives
     * sceneLevel (its type field) and the start position; for example, spawn 2 reads shorts 10, 11
     * and 12 of the target's row. Targets 23 and 41 request screen 51, and every other target
     * requests screen 40.
     */
    private static void changeScene(byte target, byte spawn) {
        if ((GameState.prevScene = GameState.sceneId) == 0x50) {
            GameState.requestedScreen = 0x33;
            return;
        }
        saveState(GameState.prevScene);
        GameState.sceneId = target;
        GameState.sceneLevel = (byte) Angles.sceneData[GameState.sceneId][spawn * 0x5];
        GameState.startX = Angles.sceneData[GameState.sceneId][spawn * 0x5 + 0x1];
        GameState.startY = Angles.sceneData[GameState.sceneId][spawn * 0x5 + 0x2];
        if (GameState.sceneId == 0x17 || GameState.sceneId == 0x29) {
            GameState.requestedScreen = 0x33;
            return;
        }
        GameState.requestedScreen = 0x28;
    }

    /**
     * Leaves are (x, y) pairs in screen space. An unplaced leaf (x 0) starts at x 0 to 240 and y
     * 280 to 520, then moves up 50 px each tick; once above y -20, it gets a new x and a new y.
     */
    public static void updateLeaves() {
        if (leafData != null) {
            for (int idx = (leafData.length >> 0x1) - 0x1; idx >= 0x0; idx--) {
                if (leafData[idx << 0x1] == 0x0) {
                    leafData[idx << 0x1] = (short) ScreenEffects.randomRange(0x0, 0xf0);
                    leafData[(idx << 0x1) + 0x1] = (short) ScreenEffects.randomRange(0x118, 0x208);
                } else {
                    leafData[(idx << 0x1) + 0x1] -= 0x32;
                    if (leafData[(idx << 0x1) + 0x1] < -0x14) {
                        leafData[idx << 0x1] = (short) ScreenEffects.randomRange(0x0, 0xf0);
                        leafData[(idx << 0x1) + 0x1] = (short) ScreenEffects.randomRange(0x118, 0x78);
                    }
                }
            }
        }
    }

    /**
     * Draws every leaf at its screen position with a frame picked at random, on every call,
     * between GameCanvas.leafFrameMin and leafFrameMax.
     */
    public static void drawLeaves(Graphics g) {
        if (leafData != null) {
            for (int idx = (leafData.length >> 0x1) - 0x1; idx >= 0x0; idx--) {
                ScreenEffects.drawImageClipped(g, ImageStore.images[ScreenEffects.randomRange(GameCanvas.leafFrameMin, GameCanvas.leafFrameMax)], leafData[idx << 0x1], leafData[(idx << 0x1) + 0x1], 0x0, 0x0, ImageStore.images[ScreenEffects.randomRange(GameCanvas.leafFrameMin, GameCanvas.leafFrameMax)].getWidth(), ImageStore.images[ScreenEffects.randomRange(GameCanvas.leafFrameMin, GameCanvas.leafFrameMax)].getHeight());
            }
        }
    }

    /**
     * Clouds move 30 px per tick according to the player's facing: right when facing is 0, left
     * otherwise. A cloud that leaves the range -30 to 270 re-enters on the side it moves away
     * from. y is re-rolled only when a cloud is placed or re-enters, since continue skips that
     * line for clouds still in view.
     */
    public static void updateClouds() {
        if (cloudData != null) {
            for (int idx = (cloudData.length >> 0x1) - 0x1; idx >= 0x0; idx--) {
                if (cloudData[idx << 0x1] == 0x0) {
                    cloudData[idx << 0x1] = (short) ScreenEffects.randomRange(0x0, 0xf0);
                } else {
                    cloudData[idx << 0x1] += player.facing == 0x0 ? 0x1e : -0x1e;
                    if (cloudData[idx << 0x1] > 0x10e || cloudData[idx << 0x1] < -0x1e) {
                        cloudData[idx << 0x1] = player.facing == 0x0 ? (short) ScreenEffects.randomRange(-0x64, -0x1e) : (short) ScreenEffects.randomRange(0x10e, 0x154);
                    } else {
                        continue;
                    }
                }
                cloudData[(idx << 0x1) + 0x1] = (short) ScreenEffects.randomRange(0x0, 0x140);
            }
        }
    }

    /**
     * Draws each cloud at its screen position with a frame picked at random, on every call,
     * between GameCanvas.cloudFrameMin and cloudFrameMax.
     */
    public static void drawClouds(Graphics g) {
        if (cloudData != null) {
            for (int idx = (cloudData.length >> 0x1) - 0x1; idx >= 0x0; idx--) {
                ScreenEffects.drawImageClipped(g, ImageStore.images[ScreenEffects.randomRange(GameCanvas.cloudFrameMin, GameCanvas.cloudFrameMax)], cloudData[idx << 0x1], cloudData[(idx << 0x1) + 0x1], 0x0, 0x0, ImageStore.images[ScreenEffects.randomRange(GameCanvas.cloudFrameMin, GameCanvas.cloudFrameMax)].getWidth(), ImageStore.images[ScreenEffects.randomRange(GameCanvas.cloudFrameMin, GameCanvas.cloudFrameMax)].getHeight());
            }
        }
    }
}
