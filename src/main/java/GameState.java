import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game session: the menus' off-screen buffer and curtain, saving on RecordStore, and (in the
 * play section below) the scene state machine. One value stands under one name: the scene id is
 * sceneId, the phase (40 load, 41 play, 42 death, 45 cutscene, 47 hint, 50 level up, 51 chapter
 * end) is requestedScreen, the chapter group is world, the map size is levelWidth/levelHeight, the
 * per-scene table is savedSlots, the potions are gateKey, the coin pool is coinPool.
 */
public class GameState {
    // ---- menus and session ----
    public static Image bufferImage = Image.createImage(240, 320);
    /**
     * Drawn at the 240x320 screen size that every setClip(0, 0, 240, 320) here assumes.
     */
    public static Graphics bufferGraphics = bufferImage.getGraphics();
    public static int revealHeight;
    public static int arrowOffset;

    public static int sceneId;
    public static int requestedScreen;
    public static int world;
    public static long playTime;

    // Saved: the continue point, progress, story flags, player kit, records and the scene table.
    public static boolean saveLoaded;
    public static int savedMapId;
    public static long savedPlayTime;
    public static byte maxChapter;
    public static boolean finalChapter, keyTaken, gateOpen, altUnlocked, bonusUnlocked, levelUpShown;
    public static int rewardState;
    public static int[] gateKey = new int[4];
    public static int itemCount;
    public static int gold;
    public static int[] equipped = new int[3];
    public static boolean[] owned = new boolean[9];
    public static int[] itemSlots = new int[3];
    public static int[] unlockMask = new int[3];
    public static byte[] quickSlots = new byte[5];
    public static byte[] savedQuickSlots = new byte[5];
    public static int[] skillLevels = new int[9];
    // Socketed jade stones, [kind 0..6][grade 0..2] (read through itemCount(kind, grade)).
    public static byte[][] stones = new byte[7][3];
    // Lifetime totals of Records: finisherTotal counts finishers, lifetimePills the pills 206-209 and
    // lifetimeJade the jade stones (object 225) as Actor counts them.
    public static short lifetimeBeheadings, lifetimeGold;
    public static int score, lifetimeKills, hitCount, finisherKills, finisherTotal, lootCount, lifetimePills, lifetimeJade;
    // [scene][0 = sprites, 1 = type-106 slots, 2 = type-107 slots][slot]; -2 = nothing saved.
    public static byte[][][] savedSlots = new byte[82][][];
    public static int[] killCounts = new int[10];
    public static byte[] triggerFlags = new byte[16];

    static {
        // Every scene gets rows of 40, 5 and 3 bytes. These sizes fix the length of the save
        // record: 82 x 48 = 3936 bytes.
        for (int i = 0; i < savedSlots.length; ++i) {
            savedSlots[i] = new byte[][] {new byte[40], new byte[5], new byte[3]};
        }
        // Fills every slot with -2, so a fresh session starts with nothing saved for any scene.
        clearSavedSlots();
    }

    private static void clearSavedSlots() {
        for (int i = 0; i < savedSlots.length; ++i) {
            for (int j = 0; j < 3; ++j) {
                // The returned array is stored back, so whatever fillByteArray hands back becomes
                // the slot's array.
                savedSlots[i][j] = ScreenEffects.fillByteArray(savedSlots[i][j], (byte) -2);
            }
        }
    }

    public GameState(GameCanvas canvas) {
    }

    /** Once per instance: the script scheduler, then the play side's own setup. */
    public void init() {
        new ScriptScheduler(this, new byte[0]);
        initPlay();
    }

    /** Runs every frame on screen -7; the phase set before entering (40, 41) drives the rest. */
    public void start() {
    }

    public void dispose() {
        // The scene is unloaded before the sprite list is cleared, then the music is stopped (0).
        LevelManager.unloadScene();
        LevelManager.clearSprites();
        GameCanvas.updateSound((byte) 0);
    }

    public void reset() {
        requestedScreen = 0;
        resetPlay();
        GameCanvas.updateSound((byte) 0);
    }

    public static void resetReveal() {
        revealHeight = 0;
    }

    /** Opens the centred curtain band by 20 rows a frame up to max. */
    public static void animateReveal(int max) {
        // With max 100 the band grows 0, 20, ... 100. With max 90 it goes 80 and then is clamped
        // to 90.
        revealHeight = revealHeight + 20 >= max ? max : revealHeight + 20;
    }

    /** Soft-key label on the panel frame: 1 = left (select), 2 = right (back), bottom corners. */
    public static void drawSoftKey(Graphics g, Image panel, int which) {
        // 176 = 240 - 64, so the 64-wide right panel ends at the screen edge. The label is drawn
        // at x + 32, the panel centre, with anchor 17 (HCENTER | TOP).
        int x = which == 1 ? 0 : 176;
        ScreenEffects.drawNineSlice(g, panel, x, 296, 54, 42, 64, 24);
        g.setClip(0, 0, 240, 320);
        g.setFont(Angles.mainFont);
        ScreenEffects.drawOutlinedString(g, which == 1 ? "chọn" : "trở về", x + 32, 300, 17, 16777215, 0);
    }

    /** Back from help/about opened in play: the music goes on. */
    public static void resumeGame() {
        GameCanvas.updateSound((byte) 1);
    }

    public static boolean hasSaveData() {
        try {
            // create is true, so a missing store is made empty and counts as no save. Any RMS
            // exception also reads as no save.
            RecordStore rs = RecordStore.openRecordStore("save", true);
            int n = rs.getNumRecords();
            rs.closeRecordStore();
            return n > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** New-game values; a following save() writes them. Player stats are set by startGame. */
    public static void resetSave() {
        saveLoaded = finalChapter = keyTaken = gateOpen = altUnlocked = bonusUnlocked = levelUpShown = false;
        savedMapId = maxChapter = 0;
        savedPlayTime = playTime = 0L;
        rewardState = itemCount = gold = 0;
        lifetimeBeheadings = lifetimeGold = 0;
        // chapterGold is cleared here as well, so a new game starts its first chapter at 0.
        score = lifetimeKills = hitCount = finisherKills = finisherTotal = lootCount = lifetimePills = lifetimeJade = chapterGold = 0;
        gateKey = ScreenEffects.fillIntArray(gateKey, 0);
        equipped = ScreenEffects.fillIntArray(equipped, 0);
        itemSlots = ScreenEffects.fillIntArray(itemSlots, 0);
        unlockMask = ScreenEffects.fillIntArray(unlockMask, 0);
        skillLevels = ScreenEffects.fillIntArray(skillLevels, 0);
        killCounts = ScreenEffects.fillIntArray(killCounts, 0);
        owned = new boolean[owned.length];
        quickSlots = ScreenEffects.fillByteArray(quickSlots, (byte) 0);
        savedQuickSlots = ScreenEffects.fillByteArray(savedQuickSlots, (byte) 0);
        triggerFlags = ScreenEffects.fillByteArray(triggerFlags, (byte) 0);
        for (int i = 0; i < stones.length; ++i) {
            stones[i] = ScreenEffects.fillByteArray(stones[i], (byte) 0);
        }
        clearSavedSlots();
        // One line per chapter (world 0..9); endChapter writes hintLines[world]. "-------" marks a
        // chapter not yet rated.
        for (int i = 0; i < 10; ++i) {
            GameCanvas.hintLines[i] = "-------";
            GameCanvas.hintValues[i] = 0;
        }
        // stats[4] is the experience that drawHud shows as the third bar.
        LevelManager.player.level = 1;
        LevelManager.player.stats[4] = 0;
        trailCount = sequenceStep = 0;
    }

    /**
     * Writes the whole persistent state; the continue point is the current scene and time, and it
     * counts for "continue" while saveLoaded is true (a chapter start saves it false).
     */
    public static void save() {
        savedMapId = sceneId;
        savedPlayTime = playTime;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bo);
            // The field order here must match loadSave exactly. A field added or moved on one side
            // only makes every later value misread, and records written earlier misread once the
            // order changes.
            o.writeBoolean(saveLoaded);
            o.writeInt(savedMapId);
            o.writeLong(savedPlayTime);
            o.writeByte(maxChapter);
            o.writeBoolean(finalChapter);
            o.writeBoolean(keyTaken);
            o.writeBoolean(gateOpen);
            o.writeBoolean(altUnlocked);
            o.writeBoolean(bonusUnlocked);
            o.writeBoolean(levelUpShown);
            // 17 values, read back into an int[17] in the same order. The two short totals widen
            // here and are cut back to short on load.
            int[] n = {rewardState, itemCount, gold, chapterGold, lifetimeBeheadings, lifetimeGold,
                score, lifetimeKills, hitCount, finisherKills, finisherTotal, lootCount, lifetimePills, lifetimeJade,
                LevelManager.player.level, LevelManager.player.damage, LevelManager.player.range};
            writeInts(o, n);
            // No lengths are written. Each array must have the same length at save and at load, or
            // the reads that follow shift.
            writeInts(o, LevelManager.player.stats);
            writeInts(o, gateKey);
            writeInts(o, equipped);
            writeInts(o, itemSlots);
            writeInts(o, unlockMask);
            writeInts(o, skillLevels);
            writeInts(o, killCounts);
            for (int i = 0; i < owned.length; ++i) {
                o.writeBoolean(owned[i]);
            }
            o.write(quickSlots);
            o.write(savedQuickSlots);
            o.write(triggerFlags);
            for (int i = 0; i < stones.length; ++i) {
                o.write(stones[i]);
            }
            // 82 scenes x (40 + 5 + 3) bytes, written as raw bytes with no count.
            for (int i = 0; i < savedSlots.length; ++i) {
                for (int j = 0; j < 3; ++j) {
                    o.write(savedSlots[i][j]);
                }
            }
            for (int i = 0; i < 10; ++i) {
                o.writeUTF(GameCanvas.hintLines[i]);
                o.writeByte(GameCanvas.hintValues[i]);
            }
            byte[] data = bo.toByteArray();
            RecordStore rs = RecordStore.openRecordStore("save", true);
            // The store holds one record. The first save adds it (id 1 in a fresh store), and
            // later saves overwrite record 1.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            // A failure is only printed and not rethrown, so the caller goes on as if it had
            // saved.
            System.out.println(e);
        }
    }

    /** Reads back what save() wrote; with no save, saveLoaded stays false. */
    public static void loadSave() {
        try {
            RecordStore rs = RecordStore.openRecordStore("save", true);
            if (rs.getNumRecords() == 0) {
                rs.closeRecordStore();
                saveLoaded = false;
                return;
            }
            // The record is copied out and the store is closed before any parsing, so a parse
            // error cannot leave it open.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
            rs.closeRecordStore();
            saveLoaded = in.readBoolean();
            savedMapId = in.readInt();
            savedPlayTime = in.readLong();
            maxChapter = in.readByte();
            finalChapter = in.readBoolean();
            keyTaken = in.readBoolean();
            gateOpen = in.readBoolean();
            altUnlocked = in.readBoolean();
            bonusUnlocked = in.readBoolean();
            levelUpShown = in.readBoolean();
            // The size must equal the count of values written in save().
            int[] n = new int[17];
            readInts(in, n);
            rewardState = n[0];
            itemCount = n[1];
            gold = n[2];
            chapterGold = n[3];
            lifetimeBeheadings = (short) n[4];
            lifetimeGold = (short) n[5];
            score = n[6];
            lifetimeKills = n[7];
            hitCount = n[8];
            finisherKills = n[9];
            finisherTotal = n[10];
            lootCount = n[11];
            lifetimePills = n[12];
            lifetimeJade = n[13];
            // level is cut to a byte, as Actor keeps it.
            LevelManager.player.level = (byte) n[14];
            LevelManager.player.damage = n[15];
            LevelManager.player.range = n[16];
            readInts(in, LevelManager.player.stats);
            readInts(in, gateKey);
            readInts(in, equipped);
            readInts(in, itemSlots);
            readInts(in, unlockMask);
            readInts(in, skillLevels);
            readInts(in, killCounts);
            for (int i = 0; i < owned.length; ++i) {
                owned[i] = in.readBoolean();
            }
            // readFully fills the existing arrays in place; their lengths decide how many bytes
            // are read.
            in.readFully(quickSlots);
            in.readFully(savedQuickSlots);
            in.readFully(triggerFlags);
            for (int i = 0; i < stones.length; ++i) {
                in.readFully(stones[i]);
            }
            for (int i = 0; i < savedSlots.length; ++i) {
                for (int j = 0; j < 3; ++j) {
                    in.readFully(savedSlots[i][j]);
                }
            }
            for (int i = 0; i < 10; ++i) {
                GameCanvas.hintLines[i] = in.readUTF();
                GameCanvas.hintValues[i] = in.readByte();
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * The length is taken from the array and not written; readInts relies on an array of equal
     * length.
     */
    private static void writeInts(DataOutputStream o, int[] a) throws java.io.IOException {
        for (int i = 0; i < a.length; ++i) {
            o.writeInt(a[i]);
        }
    }

    private static void readInts(DataInputStream in, int[] a) throws java.io.IOException {
        for (int i = 0; i < a.length; ++i) {
            a[i] = in.readInt();
        }
    }

    // ---- in-game menu ----
    // Open on the left soft key in phase 41, the world frozen; menuIndex is the entry, menuPage the
    // open page (-1 the list of entries), GameCanvas.itemList.selected the row of a page.
    private static boolean menuOpen;
    private static int menuPage = -1, jadeGrade;
    private static String menuText;
    private static final String[] MENU = {"tiếp tục", "bình thuốc", "kỹ năng", "ngọc thạch", "nâng cấp vũ khí", "bản đồ nhỏ",
        "cửa hàng", "nhiệm vụ", "cài đặt", "hướng dẫn", "thông tin", "về menu chính"};
    // Rows of each page; the skills in skillIndex order and the skillLore line naming each;
    // the purchase (objectiveTexts' numbering) behind each objectiveRewardNames entry.
    private static final int[] ROWS = {0, 4, 5, 7, 2, 0, 5, 0}, SKILLS = {29, 8, 33, 7, 32}, LORE = {6, 7, 4, 5, 7},
        SHOP = {8, 2, 3, 4, 5};

    /** Phase 41 keys for the menu; false while it is closed and the soft key was not pressed. */
    private boolean menuInput() {
        if (!menuOpen) {
            // While closed, only the left soft key (32) opens the menu, on the entry list.
            // Returning true that frame keeps the key from reaching play.
            menuOpen = GameCanvas.isKeyPressed(32);
            menuPage = -1;
            menuText = null;
            return menuOpen;
        }
        boolean top = menuPage == -1;
        // The top list has 12 rows. Pages 5 and 7 have 0 rows, so up and down do nothing there.
        int n = top ? MENU.length : ROWS[menuPage];
        int r = top ? menuIndex : GameCanvas.itemList.selected;
        if (n > 0 && (GameCanvas.isKeyPressed(256) || GameCanvas.isKeyPressed(2048))) {
            r = ScreenEffects.stepIndex(r, n - 1, 0, 1, GameCanvas.isKeyPressed(256) ? 1 : 0, true);
        }
        if (menuPage == 3 && (GameCanvas.isKeyPressed(512) || GameCanvas.isKeyPressed(1024))) {
            // Only the jade page uses left and right (512/1024), to pick grade 0..2.
            jadeGrade = ScreenEffects.stepIndex(jadeGrade, 2, 0, 1, GameCanvas.isKeyPressed(512) ? 1 : 0, true);
        }
        if (top) {
            menuIndex = r;
        } else {
            GameCanvas.itemList.selected = r;
        }
        // Quick-key digit: 4096 gives 0, 4 gives 7, 8 gives 9, anything else -1. This is the same
        // mapping handleInput uses to cast.
        int d = GameCanvas.isKeyPressed(4096) ? 0 : GameCanvas.isKeyPressed(4) ? 7 : GameCanvas.isKeyPressed(8) ? 9 : -1;
        // A skill can go on a key only when it is owned and its bit r is set in unlockMask[0].
        if (menuPage == 2 && d != -1 && owned[r] && (unlockMask[0] >> r & 1) != 0) {
            assignSkill(r, d);
        } else if (GameCanvas.isKeyPressed(64)) {
            // Back (64) on a page returns to the list (top is false, so the menu stays open). Back
            // on the list closes the menu.
            menuOpen = !top;
            menuPage = -1;
        } else if ((GameCanvas.isKeyPressed(128) || GameCanvas.isKeyPressed(32)) && top) {
            openEntry(r);
        } else if (GameCanvas.isKeyPressed(128) || GameCanvas.isKeyPressed(32)) {
            useRow(menuPage, r);
        }
        return true;
    }

    /** Resume, the minimap, settings/help/about and quit close the menu; the others open their page. */
    private void openEntry(int i) {
        menuOpen = false;
        mapOpen = i == 5;
        if (i == 8 || i == 9 || i == 10) {
            // Settings opens screen -16, help 5 and about 4.
            GameCanvas.nextScreen = i == 8 ? -16 : i == 9 ? 5 : 4;
        } else if (i == 11) {
            // As the death refusal: the run ends, continue resumes the last scene entered.
            reset();
            GameCanvas.gameRunning = false;
            GameCanvas.nextScreen = -6;
        } else if (i != 0 && i != 5) {
            menuOpen = true;
            menuPage = i;
            GameCanvas.itemList.selected = 0;
        }
    }

    /**
     * A row chosen: drink potion r (healDescriptions: 30% or 100% of HP or MP); the skill level
     * (skillLevels[2], the column play reads; three strengths) or weapon/armour (skillLevels[0]:
     * +30 attack, [6]: +100 HP, as setStats counts them) for 5 demon boxes; a jade stone of kind
     * r and grade jadeGrade for 50 gold (the gold exchange of the hints): armour and life steal
     * are read in play, HP/MP/attack only by setStats at a new game, so their buffDescriptions
     * 5/10/20% is added here; or purchase SHOP[r], which the billing stand-in answers.
     */
    private static void useRow(int page, int r) {
        Actor p = LevelManager.player;
        // Grade 0, 1 or 2 gives 5, 10 or 20 percent, the same steps scaleBy uses.
        int pc = 5 << jadeGrade;
        if (page == 1 && gateKey[r] > 0) {
            usePotion(r);
        } else if (page == 2 && skillLevels[2] < 2 && itemCount >= 5) {
            itemCount -= 5;
            skillLevels[2]++;
        } else if (page == 4 && itemCount >= 5) {
            itemCount -= 5;
            // Row 0 raises skillLevels[0] (weapon) and row 1 raises skillLevels[6] (armour);
            // ROWS[4] is 2.
            skillLevels[r * 6]++;
            p.damage += r == 0 ? 30 : 0;
            p.stats[1] += r == 0 ? 0 : 100;
        } else if (page == 3 && gold >= 50) {
            gold -= 50;
            stones[r][jadeGrade]++;
            // Worked example: max HP 500, grade 1 (pc 10) raises it to 550.
            p.stats[1] += r == 0 ? p.stats[1] * pc / 100 : 0;
            p.stats[3] += r == 1 ? p.stats[3] * pc / 100 : 0;
            p.damage += r == 3 ? p.damage * pc / 100 : 0;
        } else {
            if (page == 6) {
                // pendingAction is set before sending, so the answer through handleAction can be
                // matched to SHOP[r]. Nothing is saved at this point.
                GameCanvas.pendingAction = SHOP[r];
                GameCanvas.touchHandler.sendAction(SHOP[r], saveSlot);
            }
            return;
        }
        // Every row that spent potions, boxes or gold saves at once.
        save();
    }

    /** Puts skill r on quick key d; the skill that had the key takes r's old slot. */
    private static void assignSkill(int r, int d) {
        // Worked example: slots {29, 8, 33} on keys {0, 7, 9}. Assigning dash (r 0) to key 9 moves
        // 33 into slot 0 and puts 29 into slot 2, a swap. Only the first 3 quickSlots are looked
        // at.
        for (int j = 0; j < equipped.length; j++) {
            if (quickSlots[j] == d) {
                for (int i = 0; i < equipped.length; i++) {
                    if (skillIndex(equipped[i]) == r) {
                        equipped[i] = equipped[j];
                    }
                }
                equipped[j] = SKILLS[r];
                save();
            }
        }
    }

    /** The menu over the scene: the entries or the page's rows, and the page's text below. */
    private static void paintMenu(Graphics g, Image panel) {
        if (!menuOpen) {
            return;
        }
        ScreenEffects.drawNineSlice(g, panel, 10, 30, 54, 42, 220, 256);
        g.setClip(0, 0, 240, 320);
        g.setFont(Angles.mainFont);
        boolean top = menuPage == -1;
        int sel = top ? menuIndex : GameCanvas.itemList.selected;
        for (int i = 0; i < (top ? MENU.length : ROWS[menuPage]); i++) {
            g.setColor(i == sel ? 0xffff00 : 0xffffff);
            // Anchor 20 is TOP | LEFT. Rows are 18 px apart from y 40, so 12 rows reach y 238.
            g.drawString(menuRow(i), 20, 40 + i * 18, 20);
        }
        // Skill text index is 3 x row + level. Jade rows 0..5 use 3 x row + grade; row 6 uses 18
        // for grade 0 and 19 for grades 1 and 2.
        String t = menuPage == 1 ? GameStrings.healDescriptions[4]
                : menuPage == 2 ? GameStrings.damageDescriptions[3 * sel + skillLevels[2]] + "|" + GameStrings.skillLore[LORE[sel]] + "|hộp quỉ: " + itemCount
                : menuPage == 3 ? GameStrings.buffDescriptions[sel < 6 ? 3 * sel + jadeGrade : 18 + (jadeGrade + 1) / 2] + "|" + (jadeGrade + 1) + " sao, vàng: " + gold
                : menuPage == 4 ? GameStrings.skillLore[11] + "|hộp quỉ: " + itemCount
                : menuPage == 6 ? GameStrings.objectiveRewardText[sel]
                : menuPage == 7 ? GameStrings.questGoals[world] : null;
        if (t != null) {
            // The box is rebuilt only when its text changes, so its page and scroll survive from
            // frame to frame.
            if (!t.equals(menuText)) {
                menuText = t;
                GameCanvas.dialogBox.init(4, null, 0, null, null, 0xffffff, 0, t, 0xffffff, null, null, 0xffffff, null, Angles.mainFont, 210, 100);
                GameCanvas.dialogBox.setOffset(15, 176);
            }
            GameCanvas.dialogBox.paint(g, 1);
        }
        g.setClip(0, 0, 240, 320);
        drawSoftKey(g, panel, 1);
        drawSoftKey(g, panel, 2);
    }

    private static String menuRow(int i) {
        // key is the quick key bound to skill row i, or -1. When several slots match, the last one
        // wins.
        int g = jadeGrade, key = -1;
        for (int j = 0; j < equipped.length; j++) {
            key = skillIndex(equipped[j]) == i ? quickSlots[j] : key;
        }
        switch (menuPage) {
        case 1:
            return GameStrings.healDescriptions[i] + ": " + gateKey[i];
        case 2:
            // i / 4 picks the first bracketed name for rows 0..3 and the second for row 4.
            return named(GameStrings.skillLore[LORE[i]], i / 4) + " cấp " + (skillLevels[2] + 1) + (key != -1 ? " (phím " + key + ")" : "");
        case 3:
            return (g == 1 && i < 5 ? GameStrings.twoStarJadeTexts[i] : g == 2 || i > 4 ? GameStrings.threeStarJadeTexts[i]
                    : GameStrings.buffDescriptions[3 * i]) + ": " + stones[i][g];
        case 4:
            return (i == 0 ? "vũ khí" : "giáp") + " cấp " + (skillLevels[i * 6] + 1);
        case 6:
            return GameStrings.objectiveRewardNames[i];
        }
        return MENU[i];
    }

    /** The n-th [bracketed] name in s. */
    private static String named(String s, int n) {
        // Worked example: s "a[x]b[y]" with n 1 finds '[' at 4 and returns "y". s must hold at
        // least n + 1 bracketed names.
        int a = -1;
        for (int i = 0; i <= n; i++) {
            a = s.indexOf('[', a + 1);
        }
        return s.substring(a + 1, s.indexOf(']', a));
    }

    // ---- play ----
    /** The map of a scene is the resource "/s<id>.sce". */
    public static String mapName(int id) { return "s" + id; }
    /** Runs the cutscenes (phase 45); built once in init. */
    static CutsceneDirector director;
    /**
     * track starts at -1, so the first scene load always starts its music.
     */
    private static int shownPhase, timer, creditedCoins, chapterGold, track = -1;
    private static int[] results = new int[5];
    private static boolean mapOpen;
    public static int chapter, dialogIndex, resultCode;
    public static int boxHeight = 60;
    public static int boxX = 240;
    public static boolean showBars, holdScroll, tickHold, inputLocked, scriptLock, cinematic, paused, hideHud, flashScreen;
    public static int doorHint = -1;
    public static int switchScript = -1;
    public static int targetIndex = -1;
    public static int frameTick = -1;
    public static boolean phaseActive, pausedDialog, deathPending, inCombat, charged, shaking, pauseFlag, hurtBlink, coinsFlushed, bonusArmed;
    public static int shakeTimer, shakeAmount, pauseTimer, attackLock, collectedCoins, homeX, homeY;
    public static int pauseAmount = 255;
    public static int[] cooldowns = new int[5];
    // Full cooldown per slot, as Actor.setAction starts them: 0 dash, 1 transform, 2 fire, 3 ice, 4 stealth.
    public static int[] cooldownMax = {120, 600, 150, 150, 480};
    // Per skill (skillIndex order: dash, ice, stealth, transform, fire), per level: value, MP cost.
    // The values are GameStrings.damageDescriptions.
    public static int[][] skillValues = {{80, 10, 120, 10, 180, 10}, {150, 30, 220, 30, 300, 30}, {8, 20, 12, 20, 15, 20},
        {20, 30, 35, 30, 50, 30}, {200, 40, 280, 40, 360, 40}};
    public static Actor[] coinPool = new Actor[20];
    // [chapter][scene of the chapter][16]; chapter sizes follow LevelManager.sceneGroup().
    public static byte[][][] levelData = {new byte[6][16], new byte[7][16], new byte[8][16], new byte[7][16], new byte[10][16],
        new byte[6][16], new byte[8][16], new byte[8][16], new byte[9][16], new byte[8][16]};
    public static int levelWidth, levelHeight;
    public static int prevScene, sceneIndex, startX = -1, startY, offsetX, offsetY, spawnIndex, waveIndex, eventIndex;
    public static byte sceneLevel, mapType;
    public static int touchLevel, saveSlot, trailCount, sequenceStep, stageProgress;
    public static boolean alarmRaised, hidden, levelCleared, exitOpen, bossSeen, inDialog, inCutscene;
    public static int levelTimer, comboCount, comboTimer, missCount, menuIndex;

    /** Called from init(): the play side's own setup (director, HUD images). */
    void initPlay() {
        director = new CutsceneDirector();
        GameCanvas.imgGame16 = ImageStore.loadImage("game16");
        GameCanvas.imgGame17 = ImageStore.loadImage("game17");
        GameCanvas.imgGame18 = ImageStore.loadImage("game18");
        GameCanvas.flashImageId = ImageStore.loadImage("flash");
        GameCanvas.imgSkillIcon = ImageStore.loadImage("skill");
        GameCanvas.frameImage = ImageStore.loadImage("frame");
        for (int i = 0; i < CutsceneDirector.imageIds.length; i++) {
            CutsceneDirector.imageIds[i] = ImageStore.loadImage("face" + i);
        }
        // LevelManager picks leaves and clouds as random handles in min..max, so each set is
        // registered in a row.
        GameCanvas.leafFrameMin = ImageStore.loadImage("leaf0");
        ImageStore.loadImage("leaf1");
        GameCanvas.leafFrameMax = ImageStore.loadImage("leaf2");
        GameCanvas.cloudFrameMin = ImageStore.loadImage("cloud0");
        ImageStore.loadImage("cloud1");
        GameCanvas.cloudFrameMax = ImageStore.loadImage("cloud2");
        // Coins fly to the gold counter, where Actor pins the type-402 sparkle.
        homeX = 240 - 150 - ImageStore.images[GameCanvas.imgSkillIcon].getWidth() - 2;
        homeY = 24;
        shownPhase = 0;
        track = -1;
    }

    /** Called from reset(): clears the per-run play state. */
    void resetPlay() {
        inputLocked = cinematic = scriptLock = mapOpen = false;
        doorHint = switchScript = targetIndex = -1;
        shownPhase = 0;
    }

    /**
     * The phase machine. A phase is entered when requestedScreen differs from last frame's; 40
     * loads the scene, 41 plays, 45 runs a cutscene, 47/50/51 hold a box until a key, 42 offers
     * the revive purchase.
     */
    public void update() {
        int p = requestedScreen;
        // shownPhase starts at 0, so the first frame of any phase counts as entered.
        boolean enter = p != shownPhase;
        // Leaving a cutscene gives control back: the locks and the switch script are cleared
        // before the new phase runs.
        if (enter && shownPhase == 45) {
            scriptLock = cinematic = inputLocked = false;
            switchScript = -1;
        }
        shownPhase = p;
        Actor pl = LevelManager.player;
        switch (p) {
        case 40:
            loadScene();
            return;
        case 45:
            if (enter) {
                startCutscene();
            }
            director.update();
            return;
        case 50:
            // timer is zeroed by showBanner. Over 50 frames is about 2 s at 40 ms a frame.
            if (++timer > 50) {
                requestedScreen = 41;
            }
            return;
        case 42:
            // The revive is a purchase: a paid answer sets phase 41 in GameCanvas.handleAction.
            // Refused, the run ends and the main menu's continue resumes the last scene entered.
            if (!deathPending) {
                deathPending = true;
                GameCanvas.pendingAction = 1;
                GameCanvas.touchHandler.sendAction(1, saveSlot);
            } else if (GameCanvas.pendingAction != 1) {
                deathPending = false;
                reset();
                GameCanvas.gameRunning = false;
                GameCanvas.nextScreen = -6;
            }
            return;
        case 51:
            if (enter) {
                endChapter();
            }
            return;
        case 41:
            // With the menu open nothing ticks, so cooldowns, play time and enemies are frozen.
            if (menuOpen) {
                return;
            }
            break;
        default:
            return;
        }
        // Boss deaths 18 and 19 ask for their scene through scriptLock.
        if (scriptLock) {
            requestedScreen = 45;
            return;
        }
        tick();
        if (!holdScroll) {
            // facing 1 is left, and the camera leads the way the player faces. The clamp keeps the
            // player between screen x 85 and 155, and between y 160 and 210 from the top.
            KeyMask.cameraX += pl.facing == 1 ? -LevelManager.cameraStep : LevelManager.cameraStep;
            KeyMask.cameraX = KeyMask.cameraX < pl.posX - 155 ? pl.posX - 155 : KeyMask.cameraX > pl.posX - 85 ? pl.posX - 85 : KeyMask.cameraX;
            KeyMask.cameraY = pl.posY < KeyMask.cameraY + 160 ? pl.posY - 160 : pl.posY > KeyMask.cameraY + 210 ? pl.posY - 210 : KeyMask.cameraY;
            ScreenEffects.clampCamera();
        }
        LevelManager.updateSprites();
        LevelManager.updateTargetEnemy();
        // An exit taken this frame (phase 40 or 51) goes first: a hint or switch crossed with it waits.
        if (requestedScreen == 41) {
            LevelManager.checkDoor(pl);
            LevelManager.checkSwitch(pl);
        }
        // Scene 0's tutorial, once its opening cutscene has run: a coin brings the marker of steps
        // 6, 9 and 12 (Actor); the other steps find theirs a short walk ahead on the ground.
        boolean spawn = requestedScreen == 41 && sceneId == 0 && (sequenceStep < 6 || sequenceStep == 8 || sequenceStep == 11);
        // Stops at the first live 408 (actionCode not 0), so only one tutorial marker exists at a
        // time.
        for (int i = 0; spawn && i < LevelManager.effects.length; i++) {
            spawn = LevelManager.effects[i].typeId != 408 || LevelManager.effects[i].actionCode == 0;
        }
        if (spawn) {
            // Placed 50 px ahead of the player at the Y of scene 0's first spawn row.
            LevelManager.spawnSprite(LevelManager.effects, 408, 1, 0, pl.posX + (pl.facing == 1 ? -50 : 50), Angles.sceneData[0][2]);
        }
        ScriptScheduler.runScripts();
        // A hint reached this frame gets its text before the frame is drawn. A door hint carries its
        // skillHints index; the tutorial markers of scene 0 show the lines from index 17 on, one each.
        if (requestedScreen == 47) {
            GameCanvas.dialogBox.init(4, null, 0, null, null, 0xffffff, 0, GameStrings.skillHints[doorHint != -1 ? doorHint : 16 + trailCount],
                    0xffffff, null, null, 0xffffff, null, Angles.mainFont, 190, 110);
            GameCanvas.dialogBox.setOffset(25, 105);
        }
    }

    /** Phase 40: the load order LevelManager's comments set, then play or the scene's cutscene. */
    private void loadScene() {
        // Read before the unload, which may reset it.
        byte arrive = sceneLevel;
        // On the first load there are no sprites yet, so there is nothing to unload.
        if (LevelManager.sprites != null) {
            LevelManager.unloadScene();
        }
        LevelManager.initScene();
        ScriptScheduler.resetSlots();
        LevelManager.loadScene(mapName(sceneId));
        world = LevelManager.sceneGroup();
        LevelManager.tickScene(LevelManager.loadedScene);
        frameTick = -1;
        // An exit (changeScene) leaves the arrival point in startX/startY; any other start uses
        // row spawnIndex of the scene. A left exit (type 0) is arrived at facing right.
        if (startX < 0) {
            // Rows of 5 per spawn point: arrival type, x, y. Worked example: spawnIndex 2 reads
            // entries 10, 11 and 12.
            startX = Angles.sceneData[sceneId][spawnIndex * 5 + 1];
            startY = Angles.sceneData[sceneId][spawnIndex * 5 + 2];
            arrive = (byte) Angles.sceneData[sceneId][spawnIndex * 5];
        }
        Actor p = LevelManager.player;
        p.posX = p.prevX = startX;
        p.posY = p.prevY = startY;
        // Reset so that the next load without an exit uses a spawn row again.
        startX = -1;
        if (arrive == 0 || arrive == 1) {
            p.facing = arrive;
        }
        p.setAction(2);
        KeyMask.cameraX = p.posX - 120;
        KeyMask.cameraY = p.posY - 210;
        ScreenEffects.clampCamera();
        doorHint = switchScript = targetIndex = -1;
        scriptLock = cinematic = inCombat = charged = paused = holdScroll = mapOpen = menuOpen = false;
        GameCanvas.exitTimer = 0;
        GameCanvas.imgPanel = GameCanvas.frameImage;
        // Music track 2 + chapter/2 (tracks up to 7 loop), switched only when it changes.
        if (track != 2 + (world >> 1)) {
            track = 2 + (world >> 1);
            GameCanvas.updateSound((byte) 0);
            if (GameCanvas.saveStore.open(track, 0)) {
                GameCanvas.soundState = 2;
            }
        }
        GameCanvas.updateSound((byte) 1);
        // Entering a scene is the continue point; the opening scene 81 is not saved.
        if (sceneId != 81) {
            saveLoaded = true;
            save();
        }
        // The opening scene 81 starts in its cutscene; every other scene starts in play.
        requestedScreen = sceneId == 81 ? 45 : 41;
    }

    /** Phase 45: the player in slot 0, then the scene's live enemies, as many as the script has. */
    private static void startCutscene() {
        // Scene 81 runs script 20. Otherwise a crossed switch's script is used, then resultCode.
        chapter = sceneId == 81 ? 20 : switchScript != -1 ? switchScript : resultCode;
        director.clearActors();
        director.addActor(LevelManager.player);
        // One less than the script's slots, because slot 0 is the player. Enemies with actionCode
        // 0 or 34 are skipped.
        int n = CutsceneDirector.slotCount(chapter) - 1;
        for (int i = 0; i < LevelManager.enemies.length && n > 0; i++) {
            if (LevelManager.enemies[i].actionCode != 0 && LevelManager.enemies[i].actionCode != 34) {
                director.addActor(LevelManager.enemies[i]);
                n--;
            }
        }
        inputLocked = cinematic = true;
        director.reset();
    }

    /** Phase 51: rating, lifetime totals, the next chapter unlocked, saved. */
    private static void endChapter() {
        results[0] = (int) (playTime / 1000);
        results[1] = score;
        results[2] = finisherKills;
        results[3] = lootCount;
        results[4] = chapterGold;
        // skillLore[15] names the ratings from lowest to highest; time, kills and strangles count.
        int pts = score + (finisherKills << 1) + lootCount - results[0] / 60;
        int r = pts > 60 ? 4 : pts > 40 ? 3 : pts > 20 ? 2 : pts > 10 ? 1 : 0;
        GameCanvas.hintLines[world] = named(GameStrings.skillLore[15], r);
        GameCanvas.hintValues[world] = (byte) r;
        lifetimeGold = (short) (lifetimeGold + chapterGold);
        finisherKills = lootCount = chapterGold = 0;
        // maxChapter only moves forward and stops at 9.
        if (maxChapter <= world && world < 9) {
            maxChapter = (byte) (world + 1);
        }
        // A finished chapter is not a continue point; the next scene entered becomes one.
        saveLoaded = false;
        save();
    }

    /** Keys of phase 41 as the help text gives them; the boxes of 47, 50, 51 close on a key. */
    public void handleInput(int unused) {
        Actor p = LevelManager.player;
        switch (requestedScreen) {
        case 45:
            CutsceneDirector.advanceDialogue();
            return;
        case 47:
            if (GameCanvas.isKeyPressed(128) || GameCanvas.isKeyPressed(32)) {
                if (GameCanvas.dialogBox.getPageIndex() < GameCanvas.dialogBox.getPageCount() - 1) {
                    GameCanvas.dialogBox.setScroll(GameCanvas.dialogBox.getPageIndex() + 1);
                } else {
                    doorHint = -1;
                    requestedScreen = 41;
                }
            }
            return;
        case 50:
            if (GameCanvas.keyPressedNow != 0) {
                requestedScreen = 41;
            }
            return;
        case 51:
            if (GameCanvas.isKeyPressed(128) || GameCanvas.isKeyPressed(32)) {
                // After the final chapter the game goes to screen 8; otherwise to the chapter list
                // (53).
                GameCanvas.nextScreen = finalChapter ? 8 : 53;
            }
            return;
        case 41:
            break;
        default:
            return;
        }
        if (mapOpen || GameCanvas.isKeyPressed(16)) {
            // Key 16 opens the map. Once open it stays open until any key is pressed.
            mapOpen = !mapOpen || GameCanvas.keyPressedNow == 0;
            return;
        }
        if (menuInput()) {
            return;
        }
        // 5 on the trigger by the captive (231 keeps phaseActive) rescues him: scene 19's exit opens.
        keyTaken |= phaseActive && GameCanvas.isKeyPressed(128);
        int a = p.actionCode;
        boolean left = GameCanvas.isKeyDown(512), right = GameCanvas.isKeyDown(1024);
        // Only standing, walking or state 26 take commands, in this priority: 5, jump, down, quick
        // key, move.
        if (a == 2 || a == 3 || a == 26) {
            int d = GameCanvas.isKeyPressed(4096) ? 0 : GameCanvas.isKeyPressed(4) ? 7 : GameCanvas.isKeyPressed(8) ? 9 : -1;
            if (GameCanvas.isKeyPressed(128)) {
                // 5: the finisher on a marked enemy, else the first hit of the combo.
                p.setAction(targetIndex != -1 ? 24 : 4);
                p.subState = 0;
            } else if (GameCanvas.isKeyPressed(256) || GameCanvas.isKeyPressed(1) || GameCanvas.isKeyPressed(2)) {
                if (!GameCanvas.isKeyPressed(256)) {
                    p.facing = (byte) (GameCanvas.isKeyPressed(1) ? 1 : 0);
                }
                // 2 (256) jumps straight up; 1 and 2 jump diagonally at 8 px a frame.
                p.velocityX = (short) (GameCanvas.isKeyPressed(256) ? 0 : p.facing == 1 ? -8 : 8);
                p.setAction(18);
            } else if (GameCanvas.isKeyPressed(2048)) {
                p.setAction(14);
            } else if (d != -1) {
                // 0/7/9 cast the skill equipped on that quick key, when its cooldown is over and
                // the MP is there.
                for (int i = 0; i < equipped.length; i++) {
                    int s = skillIndex(equipped[i]);
                    // A skill is cast only when it is on that key, its cooldown is 0 and the MP
                    // covers the cost.
                    if (quickSlots[i] == d && cooldowns[cooldownSlot(equipped[i])] == 0 && p.stats[2] >= skillValues[s][1]) {
                        p.stats[2] -= skillValues[s][1];
                        p.setAction(equipped[i]);
                    }
                }
            } else if (left || right) {
                p.facing = (byte) (left ? 1 : 0);
                if (a != 3) {
                    p.setAction(3);
                }
            } else if (a == 3) {
                p.setAction(2);
            }
        } else if (a == 4) {
            // Each 5 inside the combo moves on to its next hit (clips 7, 9, 11).
            if (GameCanvas.isKeyPressed(128) && p.subState < 4) {
                // subState goes 0, 2, 4, so one combo takes at most two follow-up presses.
                p.subState += 2;
                p.stepCount = 0;
            }
        } else if (a == 12 || a == 13 || a == 20) {
            // One air attack per jump: from the rise or the peak, not while falling.
            if (GameCanvas.isKeyPressed(128) && a != 13) {
                p.setAction(21);
            } else if (left || right) {
                p.facing = (byte) (left ? 1 : 0);
                p.velocityX = (short) (left ? -8 : 8);
            }
        } else if (a == 14) {
            // 8 again drops through a platform tile (8); 2, 4 or 6 stand up.
            if (GameCanvas.isKeyPressed(2048) && LevelManager.tileAt(p.posX, p.posY + 1) == 8) {
                // Moving 8 px puts the feet past the platform tile, so the fall is not stopped on
                // it at once.
                p.posY += 8;
                p.setAction(13);
            } else if (GameCanvas.isKeyPressed(256) || left || right) {
                p.setAction(2);
            }
        } else if (a == 15 || a == 16) {
            if (left || right) {
                p.facing = (byte) (left ? 1 : 0);
                if (a == 15) {
                    p.setAction(16);
                }
            } else if (a == 16) {
                p.setAction(15);
            }
            if (GameCanvas.isKeyPressed(2048)) {
                p.posY += 10;
                p.setAction(13);
            }
        }
    }

    /** Cooldown slot of a skill, as Actor.setAction starts it. */
    private static int cooldownSlot(int action) {
        // 29 maps to 0, 7 to 1, 32 to 2 and 33 to 4. Every other code (ice 8, 38) maps to 3,
        // matching cooldownMax.
        return action == 29 ? 0 : action == 7 ? 1 : action == 32 ? 2 : action == 33 ? 4 : 3;
    }

    /**
     * ScriptScheduler runs a script only while Settings.options[0] is 4, which nothing sets, and
     * the maps' scripts are empty (kind -1, never queued), so no script has anything to execute.
     */
    public void executeScript(FrameDefaults script, Object param, int c) {
    }

    public static Object scriptParam(FrameDefaults script, int a, int b) {
        return null;
    }

    /**
     * The play tick (also run by the director in its mode 0): cooldowns, hit feedback, play time,
     * MP recovery, the potions used on their own, and the coins flying to the gold counter.
     */
    public static void tick() {
        Actor p = LevelManager.player;
        for (int i = 0; i < cooldowns.length; i++) {
            if (cooldowns[i] > 0) {
                cooldowns[i]--;
            }
        }
        if (attackLock > 0) {
            attackLock--;
        }
        if (p.actionCode == 5) {
            hurtBlink = true;
        }
        playTime += 40;
        // playTime steps by 40, so from a multiple of 40 this is every tenth tick: 1 MP per 400
        // ms.
        if (playTime % 400 == 0 && p.stats[2] < p.stats[3]) {
            p.stats[2]++;
        }
        // Only while alive. Worked example: with max HP 500, a potion is drunk below 150.
        if (p.stats[0] > 0 && p.stats[0] < p.stats[1] * 3 / 10) {
            drink(0);
        }
        if (p.stats[2] < p.stats[3] * 3 / 10) {
            drink(2);
        }
        LevelManager.updateSpriteArray(coinPool);
        // Each coin reaching the counter adds to collectedCoins; the 402 sparkle zeroes it when it
        // ends (coinsFlushed).
        if (coinsFlushed) {
            coinsFlushed = false;
            creditedCoins = 0;
        }
        if (collectedCoins > creditedCoins) {
            // The 402 sparkle is spawned once per batch, while nothing of the batch has been
            // credited yet.
            if (creditedCoins == 0) {
                LevelManager.spawnSprite(LevelManager.effects, 402, 1, 0, 0, 0);
            }
            int before = gold;
            // Gold is capped at 990, and chapterGold counts only what went in. Worked example:
            // gold 980 and 20 new coins give 990 and +10.
            gold = Math.min(990, gold + collectedCoins - creditedCoins);
            chapterGold += gold - before;
            creditedCoins = collectedCoins;
            // The cap message is shown only on the tick that reaches 990.
            if (gold == 990 && before < 990) {
                LevelManager.showMessage(LevelManager.getMessage(-7));
            }
        }
    }

    /** Potions 0/1 (HP) and 2/3 (MP): the small one (30%) first, then the big one (100%). */
    private static void drink(int small) {
        int k = gateKey[small] > 0 ? small : gateKey[small + 1] > 0 ? small + 1 : -1;
        if (k != -1) {
            usePotion(k);
        }
    }

    /** Drinks potion k: even k the small one (30%), odd the big one (100%), of HP (0/1) or MP (2/3). */
    private static void usePotion(int k) {
        gateKey[k]--;
        Actor p = LevelManager.player;
        int s = k & 2;
        // k & 2 picks HP (stats 0, max 1) for k 0/1 and MP (stats 2, max 3) for k 2/3. Worked
        // example: max 400, small potion gives +120, capped at the max.
        p.stats[s] = Math.min(p.stats[s + 1], p.stats[s] + ((k & 1) == 0 ? p.stats[s + 1] * 3 / 10 : p.stats[s + 1]));
    }

    /** Screen -7 every frame: the scene (or the director in 45), coins, fades, then the boxes. */
    public static void paintGame(Graphics g) {
        g.setClip(0, 0, 240, 320);
        // Black while a scene loads or before any scene exists; nothing else is drawn.
        if (requestedScreen == 40 || LevelManager.sprites == null) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            return;
        }
        if (requestedScreen == 45) {
            director.render(g);
            // Scripts ending in {26, 53} leave for the chapter list without phase 51.
            if (GameCanvas.nextScreen == 53) {
                endChapter();
            }
        } else {
            LevelManager.render(g);
            drawHud(g);
        }
        LevelManager.drawSpriteArray(g, coinPool);
        if (GameCanvas.overlayImage != -1) {
            g.setClip(0, 0, 240, 320);
            g.drawImage(ImageStore.images[GameCanvas.overlayImage], 0, 0, 20);
        }
        ScreenEffects.fadeInScreen(g);
        ScreenEffects.fadeOutScreen(g);
        Image panel = ImageStore.images[GameCanvas.frameImage];
        g.setFont(Angles.mainFont);
        switch (requestedScreen) {
        case 47:
            ScreenEffects.drawNineSlice(g, panel, 20, 100, 54, 42, 200, 120);
            GameCanvas.dialogBox.paint(g, 1);
            break;
        case 50:
            ScreenEffects.drawNineSlice(g, panel, 37, 77, 54, 42, 166, 166);
            ScreenEffects.drawNumber(g, ImageStore.images[GameCanvas.imgGame16], LevelManager.player.level, 0, 104, 152, 16, 16);
            break;
        case 51:
            ScreenEffects.drawNineSlice(g, panel, 10, 60, 54, 42, 220, 200);
            g.setClip(0, 0, 240, 320);
            g.setColor(0xffffff);
            for (int i = 0; i < 6; i++) {
                // m:ss, e.g. 125 s shows "2:05".
                String v = i == 0 ? results[0] / 60 + ":" + results[0] % 60 / 10 + results[0] % 10
                        : i < 5 ? String.valueOf(results[i]) : GameCanvas.hintLines[world];
                g.drawString(GameStrings.resultLabels[i] + ": " + v, 20, 75 + i * 28, 20);
            }
            break;
        }
        if (mapOpen) {
            // The minimap: one cell per scene of the chapter, the current one filled.
            ScreenEffects.drawNineSlice(g, panel, 20, 110, 54, 42, 200, 100);
            g.setClip(0, 0, 240, 320);
            g.setColor(0xffffff);
            for (int i = 0; i < levelData[world].length; i++) {
                if (i == sceneIndex) {
                    g.fillRect(30 + i * 18, 150, 14, 14);
                } else {
                    g.drawRect(30 + i * 18, 150, 14, 14);
                }
            }
        }
        paintMenu(g, panel);
    }

    /** HP, MP and experience bars, level, gold, the skill icon and the three skill cooldowns. */
    public static void drawHud(Graphics g) {
        if (sceneId == 81) {
            return;
        }
        Actor p = LevelManager.player;
        g.setClip(0, 0, 240, 320);
        bar(g, 4, p.stats[0], p.stats[1], 0xff0000);
        bar(g, 12, p.stats[2], p.stats[3], 0x3060ff);
        bar(g, 20, p.stats[4], p.stats[5], 0xffff00);
        g.setColor(0xffffff);
        g.setFont(Angles.mainFont);
        g.drawString(String.valueOf(p.level), 90, 2, 20);
        ScreenEffects.drawNumberRight(g, ImageStore.images[GameCanvas.imgGame18], gold, 0, 0, homeY - 6, 9, 12);
        Image icon = ImageStore.images[GameCanvas.imgSkillIcon];
        ScreenEffects.drawImageClipped(g, icon, 238 - icon.getWidth(), 2, 0, 0, icon.getWidth(), icon.getHeight());
        g.setClip(0, 0, 240, 320);
        for (int i = 0; i < equipped.length; i++) {
            int k = cooldownSlot(equipped[i]);
            g.setColor(0x808080);
            g.fillRect(190 + i * 16, 40, 14, 14);
            g.setColor(0);
            // The dark part shrinks as the cooldown runs. Worked example: 60 of 120 left covers 7
            // of 14 px.
            g.fillRect(190 + i * 16, 40, 14, 14 * cooldowns[k] / cooldownMax[k]);
        }
    }

    private static void bar(Graphics g, int y, int v, int max, int color) {
        g.setColor(0);
        g.fillRect(4, y, 80, 6);
        g.setColor(color);
        // 80 px wide; a max of 0 draws an empty bar instead of dividing by zero.
        g.fillRect(4, y, max > 0 ? 80 * v / max : 0, 6);
    }

    /** The level-up banner of phase 50; it closes on a key or after two seconds. */
    public static void showBanner(int kind, Object ref, int w, int h) {
        timer = 0;
        // A kill inside a cutscene (command 28) levels up without the banner: the script runs on.
        if (cinematic) {
            requestedScreen = 45;
        }
        if (LevelManager.player.level == 25) {
            LevelManager.showMessage(LevelManager.getMessage(-6));
        }
    }

    /** Pickups and purchases: inv[id] += n (the potions are gateKey). */
    public static void openGate(int id, int[] inv, int n) {
        inv[id] += n;
    }

    public static int itemCount(int kind, int grade) {
        return stones[kind][grade];
    }

    /** Place of a skill in owned[]: the same order as skillIndex. */
    public static int indexOf(int itemId) {
        return skillIndex(itemId);
    }

    /** Skill row (damageDescriptions order): 29 dash, 8/38 ice, 33 stealth, 7 transform, 32 fire. */
    public static int skillIndex(int actionCode) {
        return actionCode == 29 ? 0 : actionCode == 33 ? 2 : actionCode == 7 ? 3 : actionCode == 32 ? 4 : 1;
    }

    /** Percentage from the stones of a kind (5, 10, 20 per grade), e.g. 5 = life steal, on top of x. */
    public static int scaleBy(int kind, int x) {
        // Worked example: two grade-0 stones and one grade-2 stone add 10 + 20 to x.
        return x + itemCount(kind, 0) * 5 + itemCount(kind, 1) * 10 + itemCount(kind, 2) * 20;
    }
}
