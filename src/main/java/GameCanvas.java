/*
 * Runs the game's screen state machine on a MIDP full-screen canvas. The run() loop repaints once
 * per pass, and each pass takes at least 50 ms. Each paint() call reads input for the current
 * screen, frees what the screen being left used, loads what the next screen needs, advances
 * per-frame state and draws. Screens are int codes: input handlers only write nextScreen, and
 * paint() applies the switch in the same call, so a new screen is updated and drawn in the frame
 * it is chosen. Key events arrive as bitmasks in static fields that paint() consumes and clears at
 * its end, and most state is static and shared with GameState, LevelManager and ImageStore.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Implements Runnable so its run() loop can be started on a thread. Fonts and the stage table are
 * read through the Angles interface.
 */
public final class GameCanvas extends Canvas implements Angles, Runnable, Controller {
    /**
     * Owner whose destroyApp(true) is called from run() once the frame loop ends.
     */
    private Main app;
    public static Display display;
    /**
     * Cleared to end run(), which then destroys the owner. The exit screen's key clears it, and so
     * does the exit countdown when it reaches zero.
     */
    private boolean running;
    /**
     * True between hideNotify and showNotify. While it is set, run() skips repaint, so every
     * screen's input, update and drawing stops.
     */
    private boolean paused;
    /**
     * Set to 0 on every screen switch and incremented on each paint up to 2520, after which it
     * goes back to 0, so it stays in 0..2520.
     */
    public static int frameCounter;
    /**
     * Shared counter. The logo screen counts it up by one per frame to pace its logos, and the
     * exit screen counts it down while it is positive and tears the game down when it hits zero.
     */
    public static int exitTimer;
    /**
     * Screen requested for the next switch. Handlers write it, and paint() compares it with
     * currentScreen to decide whether to run the leave and enter steps.
     */
    public static int nextScreen;
    /**
     * Screen whose input, update and draw code paint() runs. It changes only at the end of the
     * enter step, after the leave step has used the old value.
     */
    public static int currentScreen;
    /**
     * Screen that was active before the last switch. The pause screen 66 returns to it, and
     * screens 4 and 5 resume play when it is -7.
     */
    private int lastScreen;
    public static ImageStore sprites;
    /**
     * Created when screen -7 is entered while no game runs. The previous one is disposed first,
     * and the exit countdown also disposes it; it is null until the first play.
     */
    public static GameState gameState;
    private static FontHolder fontHolder;
    /**
     * Despite its name, this class uses it as the music player: updateSound calls its stop, seek,
     * play and setVolume. A successful open() marks the music as ready by setting soundState to 2.
     */
    public static SaveStore saveStore;
    public static ItemList itemList;
    private static int fontHeight;
    /**
     * At least 20, or the font height plus 2 when that is larger. It is set once in the
     * constructor.
     */
    public static byte scrollStep;
    /**
     * 0 before any track is opened, 2 when stopped or ready, and 1 while playing. updateSound
     * checks it so a track is not restarted or stopped twice.
     */
    public static byte soundState;
    /**
     * Kept in 0..10. The sound prompt sets it to 5, and refusing sound sets it to 0. The settings
     * screen turns it into a slider of 127 * volume / 10 pixels.
     */
    private static byte volume;
    private static byte soundSlot;
    /**
     * frameTime is read at the start of each loop pass and copied into frameStart after the
     * repaint. While a game runs, showNotify and hideNotify use frameStart to update pauseStart
     * and pausedTime.
     */
    private static long frameTime;
    private static long frameStart;
    private static long pauseStart;
    private static long pausedTime;
    /**
     * Index into menuOrder, not a menu action code. Keys 512 and 1024 step it with wrap-around.
     */
    private int menuCursor;
    /**
     * Set when the first GameState is created on entering -7. Back keys use it to return to play
     * (-7) rather than to the main menu (-6), and the -7 enter step uses it to keep an existing
     * game.
     */
    public static boolean gameRunning;
    /**
     * When false, updateSound returns at once. It is set by the sound prompt and, on the settings
     * screen, by whether volume is above 0.
     */
    private static boolean soundOn;
    /**
     * Next ImageStore entry to preload on screen -4. It runs from 0 through ImageStore.count
     * inclusive and is also the value handed to the progress bar.
     */
    private int preloadIndex;
    /**
     * One text box reused by most screens. Each screen initialises it on entry, so its content
     * belongs only to the current screen.
     */
    public static TextBox dialogBox;
    /**
     * Second text box, filled with the chosen chapter's quest title when chapter select is left
     * and drawn by the briefing screen.
     */
    public static TextBox infoBox;
    /**
     * Image handles returned by ImageStore.load and used as indexes into ImageStore.images; -1
     * means not loaded. Leave steps reset handles to -1 after release, so lazy loaders such as the
     * ones for titleImage and imgGame13 know to load again.
     */
    private static int imgUi0 = -1;
    private static int imgUi1 = -1;
    private static int imgUi2 = -1;
    private static int imgUi4 = -1;
    private static int imgUi5 = -1;
    private static int imgUi6 = -1;
    private static int imgUi7 = -1;
    public static int imgUi8 = -1;
    public static int spareP = -1;
    public static int imgMenu4 = -1;
    public static int imgMenu5 = -1;
    public static int imgMenu6 = -1;
    public static int imgMenu7 = -1;
    public static int spareU = -1;
    public static int spareV2 = -1;
    public static int spareW2 = -1;
    public static int imgBackdrop = -1;
    public static int spareY = -1;
    public static int imgFrame = -1;
    public static int imgCursor = -1;
    public static int imgNameTag = -1;
    public static int imgBorder = -1;
    public static int imgPanel = -1;
    public static int spareE = -1;
    public static int spareF = -1;
    public static int spareG = -1;
    public static int spareH = -1;
    public static int spareI = -1;
    public static int spareJ = -1;
    public static int spareK = -1;
    public static int spareL = -1;
    public static int spareM = -1;
    public static int spareN = -1;
    public static int spareO = -1;
    public static int spareP2 = -1;
    public static int spareQ = -1;
    public static int spareR = -1;
    public static int spareS = -1;
    public static int spareT = -1;
    public static int spareUU = -1;
    public static int spareVV = -1;
    public static int spareWW = -1;
    public static int spareX = -1;
    public static int spareYY = -1;
    public static int spareZ = -1;
    public static int imgSlider = -1;
    public static int spareAb = -1;
    public static int spareAc = -1;
    public static int spareAd2 = -1;
    public static int spareAe = -1;
    public static int spareAf = -1;
    public static int spareAg = -1;
    public static int spareAh = -1;
    public static int spareAi = -1;
    public static int spareAj = -1;
    public static int spareAk = -1;
    public static int imgTitleBar = -1;
    public static int spareAm = -1;
    public static int spareAn = -1;
    public static int spareAo = -1;
    public static int spareAp = -1;
    public static int spareAq = -1;
    public static int imgSliderBar = -1;
    public static int spareAs = -1;
    public static int spareAt = -1;
    public static int spareAu = -1;
    public static int imgStatLabel = -1;
    public static int spareAw = -1;
    public static int spareAx = -1;
    public static int spareAy = -1;
    public static int imgArrow = -1;
    public static int spareAA = -1;
    public static int spareAB = -1;
    public static int spareAC = -1;
    public static int spareAD = -1;
    public static int spareAE = -1;
    public static int spareAF = -1;
    public static int spareAG = -1;
    public static int spareAH = -1;
    public static int spareAI = -1;
    public static int spareAJ = -1;
    public static int spareAK = -1;
    public static int spareAL = -1;
    public static int spareAM = -1;
    private static int imgGame81 = -1;
    private static int imgGame82 = -1;
    public static int imgGame15 = -1;
    public static int imgGame16 = -1;
    public static int imgGame17 = -1;
    public static int imgGame18 = -1;
    public static int overlayImage = -1;
    public static int flashImageId = -1;
    public static int imgSkillIcon = -1;
    public static int frameImage = -1;
    public static int leafFrameMin = -1;
    public static int leafFrameMax = -1;
    public static int cloudFrameMin = -1;
    public static int cloudFrameMax = -1;
    private static int imgMenu0 = -1;
    private static int imgMenu1 = -1;
    private static int imgMenu2 = -1;
    private static int imgMenu3 = -1;
    /**
     * Only queried through isActive() while drawing the main menu.
     */
    public static GameCanvas2 touchHandler;
    /**
     * Offer that handleAction applies, or -1 for none. handleAction resets it to -1 whatever the
     * answer.
     */
    public static int pendingAction;
    /**
     * Bitmask of keys currently down, in KeyMask.toKeyMask values.
     */
    public static int keyHeld;
    /**
     * Keys that went down since the last paint ended. A key already in keyHeld adds nothing, so
     * repeat events for a held key are not seen.
     */
    public static int keyPressedNow;
    private static int keyUpMask;
    /**
     * Keys released since the last paint. paint() removes them from keyHeld at its end, and
     * wasKeyReleased tests this mask.
     */
    private static int keyReleasedMask;
    private static int imgJs0 = -1;
    private static int imgJs1 = -1;
    private static int imgJs2 = -1;
    /**
     * Handle of the logo currently shown, or -1 when none. It is replaced every 30 frames on
     * screen -2.
     */
    private int logoImage;
    /**
     * Blink counter for the prompt on screen -5. The text shows while the counter is 1..4, and the
     * counter resets after passing 10, which gives an 11-frame cycle with the text visible for 4
     * frames.
     */
    private byte idleTimer;
    /**
     * Slide offset of the title art on screen -5. It grows by 40 per frame up to 240, and that
     * screen accepts keys only once it reaches 240. The main menu draws ui0 and ui4 from the same
     * value.
     */
    private short scrollX;
    /**
     * Grows by 50 per frame up to 500 and moves ui2 right from x = 24. Menu cursor moves reset it
     * to 0, so the image slides again after each move.
     */
    private short progressX;
    private short scrollY = 3;
    /**
     * Height of the ui4 panel slide on the main menu, growing by 50 per frame up to 232. Menu keys
     * are ignored until it reaches 232. Only the menu draw code changes it, so once full it stays
     * full on later visits.
     */
    private short panelHeight;
    /**
     * Offset for the menu arrows, stepped while the menu panel is full.
     */
    private static int blinkFrame;
    /**
     * Menu action codes in display order. Entering screen -6 replaces the constructor's list with
     * one of two layouts.
     */
    private byte[] menuOrder;
    /**
     * Selected row on the sound settings screen, 0 for volume and 1 for vibration. settingsRowY is
     * that row's arrow y, 67 or 147.
     */
    private int settingsRow;
    private int settingsRowY;
    /**
     * Toggled on the settings screen, which shows its state as on or off text.
     */
    public static boolean vibrationOn;
    /**
     * Page shown on the paged text screens 4 and 5. dialogPhase 0 pages forward and 1 pages back,
     * and the phase flips at the last and first page.
     */
    private byte dialogPage;
    private byte dialogPhase;
    /**
     * Animation progress of each intro entry, 0..255, where 255 means finished. Entries 0 and 2
     * use it as alpha, and entry 1 uses it as a slide offset.
     */
    private static int[] introLevels = new int[3];
    /**
     * Intro entry currently animating, 0..2. The intro's leave step resets it to 0.
     */
    private static int introEntry;
    /**
     * Same role as introLevels and introEntry, for the three ending entries.
     */
    private static int[] endingLevels = new int[3];
    private static int endingEntry;
    /**
     * Built lazily by drawStoryIntro when titleImage is -1, and dropped again when the intro
     * screen is left.
     */
    private static int titleImage = -1;
    private static Actor titleSprite;
    public static boolean spareFlag;
    /**
     * Text appended to each of the ten chapter rows on records page 0. All rows start as dashes.
     */
    public static String[] hintLines = new String[]{"-------", "-------", "-------", "-------", "-------", "-------", "-------", "-------", "-------", "-------"};
    /**
     * Ten values alongside hintLines, one per chapter row.
     */
    public static byte[] hintValues = new byte[10];
    /**
     * Records page, 0 or 1.
     */
    private static byte recordsPage;
    /**
     * Chapter picked on screen 53, in 0..GameState.maxChapter. It indexes the story and quest
     * strings and selects the starting map in startGame.
     */
    private static byte chosenChapter;
    /**
     * Loaded lazily by the draw code of screen -8.
     */
    private static int imgGame13 = -1;

    /**
     * Creates the shared helpers and sets the screen state. currentScreen -1 with nextScreen -2
     * makes the first paint run the enter step of screen -2, the logo sequence, and record -1 as
     * lastScreen.
     */
    public GameCanvas(Main app, Display display) {
        // Temporary order that the enter step of screen -6 replaces.
        this.menuOrder = new byte[] { 1, 0, 2, 3, 4, 5, 6 };
        this.dialogPage = 0;
        this.setFullScreenMode(true);
        GameCanvas.display = display;
        this.app = app;
        currentScreen = -1;
        nextScreen = -2;
        this.lastScreen = currentScreen;
        GameCanvas.fontHeight = Angles.mainFont.getHeight();
        // With a 16 px font the step is max(20, 18) = 20; with a 24 px font it is 26.
        GameCanvas.scrollStep = (byte) Math.max(20, GameCanvas.fontHeight + 2);
        GameCanvas.sprites = new ImageStore();
        GameCanvas.gameRunning = false;
        GameCanvas.fontHolder = new FontHolder();
        GameCanvas.dialogBox = TextBox.create();
        GameCanvas.infoBox = TextBox.create();
        GameCanvas.fontHolder.setFont(Angles.mainFont);
        GameCanvas.itemList = new ItemList();
        GameCanvas.soundState = 0;
        GameCanvas.soundSlot = 1;
        GameCanvas.saveStore = new SaveStore();
        // -1 marks an empty hit record. startGame refills the array the same way when a chapter
        // starts.
        LevelManager.hitRecords = ScreenEffects.fillIntArray(LevelManager.hitRecords, -1);
        // Opens music slot 1 at position 0. On success the track is ready but not playing, so
        // soundState becomes 2 and the first updateSound(1) starts it.
        if (GameCanvas.saveStore.open(GameCanvas.soundSlot, 0)) {
            GameCanvas.soundState = 2;
        }
        // Every saved slot array is filled with -2 before any save is loaded. startGame repeats
        // this for each new chapter run.
        for (int i = 0; i < GameState.savedSlots.length; ++i) {
            for (int j = 0; j < GameState.savedSlots[i].length; ++j) {
                GameState.savedSlots[i][j] = ScreenEffects.fillByteArray(GameState.savedSlots[i][j], (byte) (-2));
            }
        }
        // No offer is pending at start.
        GameCanvas.pendingAction = -1;
        this.running = true;
        this.paused = false;
    }

    /**
     * Applies the offer in pendingAction once the player answers: b true accepts and false
     * declines. Accepting offers 1 to 4 changes the player or GameState and saves, while 8 to 10
     * only clear rewardState. Declining matters only for offer 0. In every case pendingAction goes
     * back to -1 and all keys are cleared, so the answering key does not reach the screen
     * underneath.
     */
    public final void handleAction(final boolean b) {
        if (b) {
            switch (GameCanvas.pendingAction) {
                case 1: {
                    // One level per accept, capped at 25. Each level adds 20 to stats[1] and 8 to
                    // stats[3], refills stats[0] and stats[2] from them, adds 10 damage and 4
                    // range, and sets stats[5] to 250 + (level-1)(level-2)*20. At level 5 that is
                    // 250 + 4*3*20 = 490.
                    if (LevelManager.player.level < 25) {
                        ++LevelManager.player.level;
                        // Reaching 25 copies stats[5], still holding the previous level's value,
                        // into stats[4] before stats[5] is recomputed for level 25.
                        if (LevelManager.player.level == 25) {
                            LevelManager.player.stats[4] = LevelManager.player.stats[5];
                        }
                        final Actor player = LevelManager.player;
                        player.stats[1] += 20;
                        LevelManager.player.stats[0] = LevelManager.player.stats[1];
                        final Actor player2 = LevelManager.player;
                        player2.stats[3] += 8;
                        LevelManager.player.stats[2] = LevelManager.player.stats[3];
                        final Actor player3 = LevelManager.player;
                        player3.damage += 10;
                        final Actor player4 = LevelManager.player;
                        player4.range += 4;
                        LevelManager.player.stats[5] = 250 + (LevelManager.player.level - 1) * (LevelManager.player.level - 2) * 20;
                    }
                    // The refill also runs when the level is already 25, so an accept at the cap
                    // still restores stats[0] and stats[2].
                    LevelManager.player.stats[0] = LevelManager.player.stats[1];
                    LevelManager.player.stats[2] = LevelManager.player.stats[3];
                    // Opens gate 0 with the current gateKey, then returns to play with
                    // requestedScreen 41. The player is set to action 2 with cooldownTimer 100,
                    // and the save comes last so it includes all of these changes.
                    GameState.openGate(0, GameState.gateKey, 2);
                    GameCanvas.nextScreen = -7;
                    GameState.requestedScreen = 41;
                    LevelManager.player.setAction(2);
                    LevelManager.player.cooldownTimer = 100;
                    GameState.levelUpShown = true;
                    GameState.save();
                    LevelManager.showMessage("l\u01b0u trữ hoàn tất");
                    break;
                }
                case 2: {
                    // Adds five to itemCount, then saves.
                    GameState.itemCount += 5;
                    GameState.save();
                    LevelManager.showMessage("l\u01b0u trữ hoàn tất");
                    break;
                }
                case 3: {
                    // Opens gates 3 and 1 with the same key and argument 5, then saves.
                    GameState.openGate(3, GameState.gateKey, 5);
                    GameState.openGate(1, GameState.gateKey, 5);
                    GameState.save();
                    LevelManager.showMessage("l\u01b0u trữ hoàn tất");
                    break;
                }
                case 4: {
                    // Up to three levels at once. From level 23, the first pass reaches 24 and
                    // applies the gains; the second reaches 25, copies stats[5] into stats[4] and
                    // stops, so only one set of gains is added. From 22 two sets are added. At 25
                    // already, the offer is used up without a save or message.
                    if (LevelManager.player.level < 25) {
                        int n = 0;
                        while (n < 3) {
                            ++LevelManager.player.level;
                            if (LevelManager.player.level >= 25) {
                                LevelManager.player.level = 25;
                                LevelManager.player.stats[4] = LevelManager.player.stats[5];
                                break;
                            }
                            final Actor player5 = LevelManager.player;
                            player5.stats[1] += 20;
                            LevelManager.player.stats[0] = LevelManager.player.stats[1];
                            final Actor player6 = LevelManager.player;
                            player6.stats[3] += 8;
                            LevelManager.player.stats[2] = LevelManager.player.stats[3];
                            final Actor player7 = LevelManager.player;
                            player7.damage += 10;
                            final Actor player8 = LevelManager.player;
                            player8.range += 4;
                            LevelManager.player.stats[5] = 250 + (LevelManager.player.level - 1) * (LevelManager.player.level - 2) * 20;
                            ++n;
                        }
                        GameState.save();
                        LevelManager.showMessage("l\u01b0u trữ hoàn tất");
                        break;
                    }
                    break;
                }
                case 8: {
                    // Offers 8, 9 and 10 share the same effect.
                    GameState.rewardState = 0;
                    break;
                }
                case 9: {
                    GameState.rewardState = 0;
                    break;
                }
                case 10: {
                    GameState.rewardState = 0;
                    break;
                }
            }
        }
        else {
            switch (GameCanvas.pendingAction) {
                case 0: {
                    // Declining offer 0 sets the player to action 2 and moves it 15 px along posX.
                    LevelManager.player.setAction(2);
                    final Actor player9 = LevelManager.player;
                    player9.posX += 15;
                    break;
                }
            }
        }
        // Reset after the switches so that both of them saw the offer that was pending.
        GameCanvas.pendingAction = -1;
        clearKeys();
    }

    /**
     * Called when the canvas leaves the display. It sets paused so run() stops repainting, and
     * sends the game to pause screen 66 except from screens 54, 55 and 90. The switch happens on
     * the first paint after showNotify, and lastScreen then holds the screen to return to.
     */
    protected final void hideNotify() {
        this.paused = true;
        if (GameCanvas.currentScreen != 54 && GameCanvas.currentScreen != 55 && GameCanvas.currentScreen != 90) {
            GameCanvas.nextScreen = 66;
        }
        if (GameCanvas.soundOn) {
            updateSound((byte) 2);
        }
        if (GameCanvas.gameRunning) {
            // Adds the span from pauseStart, which showNotify set, to the start of the last
            // painted frame.
            GameCanvas.pausedTime += GameCanvas.frameStart - GameCanvas.pauseStart;
        }
    }

    /**
     * Clears paused so run() repaints again. pauseStart is taken from frameStart rather than the
     * clock because hideNotify subtracts it from frameStart.
     */
    protected final void showNotify() {
        this.paused = false;
        if (GameCanvas.gameRunning) {
            GameCanvas.pauseStart = GameCanvas.frameStart;
        }
    }

    /**
     * Frame loop. Each pass repaints synchronously, then spins with Thread.yield until 40 ms have
     * passed since the pass began, then sleeps 10 ms more, so a pass lasts at least 50 ms.
     * serviceRepaints makes paint() finish before the wait, so the 40 ms covers the whole frame's
     * work.
     */
    public final void run() {
        while (this.running) {
            GameCanvas.frameTime = System.currentTimeMillis();
            if (!this.paused) {
                this.repaint();
                this.serviceRepaints();
            }
            // Start time of the frame just painted; showNotify and hideNotify read it.
            GameCanvas.frameStart = GameCanvas.frameTime;
            while (System.currentTimeMillis() - GameCanvas.frameTime < 40L) {
                Thread.yield();
            }
            try {
                Thread.sleep(10L);
            }
            catch (Exception ex) {}
        }
        // Reached only after running has been cleared. The owner is destroyed from this thread.
        this.app.destroyApp(true);
    }

    /**
     * Does a whole frame in a fixed order: input for currentScreen, the leave step for it, the
     * enter step for nextScreen, the frame counter, the per-frame update, the drawing, then key
     * cleanup. The leave step must come before the enter step because several screens load into
     * the same handle fields (imgFrame, imgPanel, imgBorder), and freeing after loading would free
     * the new images.
     */
    protected final void paint(Graphics graphics) {
        // Input handling for the current screen
        switch (GameCanvas.currentScreen) {
            // Sound settings screen: two rows, volume and vibration. Keys 512 and 1024 change
            // whichever row settingsRow selects.
            case -16: {
                if (isKeyPressed(2048)) {
                    // Down key: settingsRow cycles between 0 and 1, wrapping from 1 back to 0. The
                    // row y is 67 for row 0 and 147 for row 1.
                    if (this.settingsRow > 0) {
                        this.settingsRow = 0;
                    }
                    else {
                        // From row 0 this moves to row 1. The existing rule sends row 1 back to 0.
                        ++this.settingsRow;
                    }
                    this.settingsRowY = this.settingsRow * 80 + 67;
                }
                // Mask 256 steps the other way, and from row 0 it wraps to row 1.
                if (isKeyPressed(256)) {
                    if (this.settingsRow <= 0) {
                        this.settingsRow = 1;
                    }
                    else {
                        --this.settingsRow;
                    }
                    this.settingsRowY = this.settingsRow * 80 + 67;
                }
                if (isKeyPressed(512)) {
                    if (this.settingsRow == 0) {
                        // stepIndex gets 10 and 0 as its bounds. The new volume is pushed to the
                        // player at once, so the change is heard while the screen is open. Mask
                        // 1024 below passes the opposite direction flag.
                        GameCanvas.volume = (byte) ScreenEffects.stepIndex(GameCanvas.volume, 10, 0, 1, 1, true);
                        GameCanvas.saveStore.setVolume(GameCanvas.volume);
                    }
                    else if (this.settingsRow == 1) {
                        // On the vibration row both masks simply toggle the flag.
                        if (GameCanvas.vibrationOn) {
                            GameCanvas.vibrationOn = false;
                        }
                        else {
                            GameCanvas.vibrationOn = true;
                        }
                    }
                }
                if (isKeyPressed(1024)) {
                    if (this.settingsRow == 0) {
                        GameCanvas.volume = (byte) ScreenEffects.stepIndex(GameCanvas.volume, 10, 0, 1, 0, true);
                        GameCanvas.saveStore.setVolume(GameCanvas.volume);
                    }
                    else if (this.settingsRow == 1) {
                        if (GameCanvas.vibrationOn) {
                            GameCanvas.vibrationOn = false;
                        }
                        else {
                            GameCanvas.vibrationOn = true;
                        }
                    }
                }
                // Returns to play if a game exists, otherwise to the main menu.
                if (isKeyPressed(64)) {
                    GameCanvas.nextScreen = (GameCanvas.gameRunning ? -7 : -6);
                }
                // All keys are cleared so this frame's press is not seen again after a switch.
                clearKeys();
                break;
            }
            case -9: {
                if (isKeyPressed(32)) {
                    // Stops the loop, whose end destroys the MIDlet; destroying it here left the
                    // loop running in the emulator.
                    this.running = false;
                }
                // Mask 64 cancels back to the main menu.
                if (isKeyPressed(64)) {
                    GameCanvas.nextScreen = -6;
                    break;
                }
                break;
            }
            // Confirms starting over when a save exists. Masks 32 or 128 wipe the save, store the
            // empty state and go to intro screen 3; mask 64 returns to the menu.
            case -8: {
                if (isKeyPressed(32) || isKeyPressed(128)) {
                    GameCanvas.nextScreen = 3;
                    GameState.resetSave();
                    GameState.save();
                }
                if (isKeyPressed(64)) {
                    GameCanvas.nextScreen = -6;
                    break;
                }
                break;
            }
            case -7: {
                // During play, all input is handled by GameState, with 0 as the argument.
                GameCanvas.gameState.handleInput(0);
                break;
            }
            case -6: {
                // Menu keys are ignored until the panel has slid fully in.
                if (this.panelHeight < 232) {
                    break;
                }
                if (isKeyPressed(512)) {
                    // The two masks pass opposite direction flags to stepIndex over
                    // 0..menuOrder.length - 1 with wrap. Moving restarts the progressX slide.
                    this.menuCursor = ScreenEffects.stepIndex(this.menuCursor, this.menuOrder.length - 1, 0, 1, 1, true);
                    this.progressX = 0;
                }
                if (isKeyPressed(1024)) {
                    this.menuCursor = ScreenEffects.stepIndex(this.menuCursor, this.menuOrder.length - 1, 0, 1, 0, true);
                    this.progressX = 0;
                }
                // Only masks 128 and 32 select the highlighted entry.
                if (!isKeyPressed(128) && !isKeyPressed(32)) {
                    break;
                }
                // The chosen entry is the value in menuOrder, not its position, so the same
                // action follows an item wherever the current layout puts it.
                switch (this.menuOrder[this.menuCursor]) {
                    case 0: {
                        // Action 0 continues. If loadSave found data, play restarts at the saved
                        // map and play time with offsets zeroed; otherwise chapter select opens.
                        GameState.loadSave();
                        if (GameState.saveLoaded) {
                            GameState.sceneId = GameState.savedMapId;
                            GameState.playTime = GameState.savedPlayTime;
                            GameCanvas.nextScreen = -7;
                            GameState.requestedScreen = 40;
                            GameState.offsetX = 0;
                            GameState.offsetY = 0;
                            LevelManager.player.setAction(2);
                            break;
                        }
                        GameCanvas.nextScreen = 53;
                        break;
                    }
                    case 1: {
                        // Action 1 asks before overwriting an existing save (screen -8) or goes
                        // straight to the intro (screen 3).
                        GameCanvas.nextScreen = (GameState.hasSaveData() ? -8 : 3);
                        break;
                    }
                    case 2: {
                        // Actions 2 to 6 each open one screen: records 9, settings -16, text
                        // screens 5 and 4, and exit confirmation -9.
                        GameCanvas.nextScreen = 9;
                        break;
                    }
                    case 3: {
                        GameCanvas.nextScreen = -16;
                        break;
                    }
                    case 4: {
                        GameCanvas.nextScreen = 5;
                        break;
                    }
                    case 5: {
                        GameCanvas.nextScreen = 4;
                        break;
                    }
                    case 6: {
                        GameCanvas.nextScreen = -9;
                        break;
                    }
                }
                break;
            }
            case -5: {
                // Any key is accepted only once the slide-in has reached 240.
                if (this.scrollX >= 240 && anyKeyPressed()) {
                    GameCanvas.nextScreen = -6;
                    break;
                }
                break;
            }
            case -3: {
                // Sound prompt. Mask 64 refuses sound and sets volume to 0. Masks 32 or 128 accept
                // it with the volume of 5 set on entry. Both paths set up the same opening: map
                // 81, player damage 1000, range 80, stats[0] 1000, and play with requestedScreen
                // 40.
                if (isKeyPressed(64)) {
                    GameCanvas.soundOn = false;
                    GameCanvas.volume = 0;
                    GameCanvas.nextScreen = -4;
                    GameState.sceneId = 81;
                    LevelManager.player.damage = 1000;
                    LevelManager.player.range = 80;
                    LevelManager.player.stats[0] = 1000;
                    GameCanvas.nextScreen = -7;
                    GameState.requestedScreen = 40;
                    // The same key would skip the opening scene, drawn this frame.
                    clearKeys();
                }
                if (isKeyPressed(32) || isKeyPressed(128)) {
                    GameCanvas.soundOn = true;
                    GameCanvas.nextScreen = -4;
                    GameState.sceneId = 81;
                    LevelManager.player.damage = 1000;
                    LevelManager.player.range = 80;
                    LevelManager.player.stats[0] = 1000;
                    GameCanvas.nextScreen = -7;
                    GameState.requestedScreen = 40;
                    break;
                }
                break;
            }
            case 3: {
                // Mask 64 skips the intro.
                if (isKeyPressed(64)) {
                    boolean b = true;
                    // introLevels values reach 255 when an entry's animation is done. When all
                    // three are at 255, the next key moves on; otherwise the key first jumps every
                    // entry to its finished state.
                    for (int i = 0; i < GameCanvas.introLevels.length; ++i) {
                        if (GameCanvas.introLevels[i] < 255) {
                            b = false;
                            break;
                        }
                    }
                    if (b) {
                        GameCanvas.nextScreen = 53;
                    }
                    else {
                        for (int j = 0; j < GameCanvas.introLevels.length; ++j) {
                            GameCanvas.introLevels[j] = 255;
                        }
                        // Shows the last intro line, since every entry now counts as finished.
                        GameCanvas.dialogBox.init(4, null, 0, null, null, 16777215, 0, GameStrings.introLines[2], 16777215, null, null, 16777215, null, Angles.mainFont, 216, 60);
                        GameCanvas.dialogBox.setOffset(13, 225);
                    }
                }
                // Masks 128 or 32 finish the current entry and show the next line. introEntry
                // stops at 2, so on the last entry its line is shown again. Three presses from the
                // start mark entries 0, 1 and 2 finished, and the fourth press opens chapter
                // select.
                if (isKeyPressed(128) || isKeyPressed(32)) {
                    boolean b2 = true;
                    for (int k = 0; k < GameCanvas.introLevels.length; ++k) {
                        if (GameCanvas.introLevels[k] < 255) {
                            b2 = false;
                            break;
                        }
                    }
                    if (b2) {
                        GameCanvas.nextScreen = 53;
                        break;
                    }
                    if (GameCanvas.introEntry < 3) {
                        GameCanvas.introLevels[GameCanvas.introEntry] = 255;
                        if (GameCanvas.introEntry < 2) {
                            ++GameCanvas.introEntry;
                        }
                        GameCanvas.dialogBox.init(4, null, 0, null, null, 16777215, 0, GameStrings.introLines[GameCanvas.introEntry], 16777215, null, null, 16777215, null, Angles.mainFont, 216, 60);
                        GameCanvas.dialogBox.setOffset(13, 225);
                        break;
                    }
                    break;
                }
                break;
            }
            case 4: {
                // Mask 64 returns to play or to the menu, and resumes the game when the screen was
                // opened from play.
                if (isKeyPressed(64)) {
                    GameCanvas.nextScreen = (GameCanvas.gameRunning ? -7 : -6);
                    if (this.lastScreen == -7) {
                        GameState.resumeGame();
                    }
                }
                // Pages only when the text spans more than one page; otherwise the left label is
                // removed. With three pages, presses show page 1, then page 2 (the last page, so
                // the phase flips and the label changes), then 1, then 0, where the phase flips
                // back.
                if (GameCanvas.dialogBox.getPageCount() > 1) {
                    if (isKeyPressed(32)) {
                        switch (this.dialogPhase) {
                            case 0: {
                                ++this.dialogPage;
                                if (this.dialogPage == GameCanvas.dialogBox.getPageCount() - 1) {
                                    this.dialogPage = (byte)(GameCanvas.dialogBox.getPageCount() - 1);
                                    this.dialogPhase = 1;
                                    GameCanvas.dialogBox.setLeftText("trang trước");
                                    break;
                                }
                                break;
                            }
                            case 1: {
                                --this.dialogPage;
                                if (this.dialogPage == 0) {
                                    this.dialogPhase = 0;
                                    GameCanvas.dialogBox.setLeftText("trang sau");
                                    break;
                                }
                                break;
                            }
                        }
                        // The page index is handed to the box as its scroll position.
                        GameCanvas.dialogBox.setScroll(this.dialogPage);
                    }
                }
                else {
                    GameCanvas.dialogBox.setLeftText(null);
                }
                // Keys are cleared every frame, so neither a press nor a hold carries into the
                // next frame.
                clearKeys();
                break;
            }
            case 5: {
                // Same back and paging rules as screen 4, applied to this screen's own text.
                if (isKeyPressed(64)) {
                    GameCanvas.nextScreen = (GameCanvas.gameRunning ? -7 : -6);
                    if (this.lastScreen == -7) {
                        GameState.resumeGame();
                    }
                }
                if (GameCanvas.dialogBox.getPageCount() > 1) {
                    if (isKeyPressed(32)) {
                        switch (this.dialogPhase) {
                            case 0: {
                                ++this.dialogPage;
                                if (this.dialogPage == GameCanvas.dialogBox.getPageCount() - 1) {
                                    this.dialogPage = (byte)(GameCanvas.dialogBox.getPageCount() - 1);
                                    this.dialogPhase = 1;
                                    GameCanvas.dialogBox.setLeftText("trang trước");
                                    break;
                                }
                                break;
                            }
                            case 1: {
                                --this.dialogPage;
                                if (this.dialogPage == 0) {
                                    this.dialogPhase = 0;
                                    GameCanvas.dialogBox.setLeftText("trang sau");
                                    break;
                                }
                                break;
                            }
                        }
                        GameCanvas.dialogBox.setScroll(this.dialogPage);
                    }
                }
                else {
                    GameCanvas.dialogBox.setLeftText(null);
                }
                clearKeys();
                break;
            }
            case 7: {
                // Input for the briefing screen is handled by startGame.
                startGame();
                break;
            }
            case 8: {
                // Same skip and advance rules as the intro on screen 3, using endingLevels and
                // endingLines, and leaving to the main menu instead of chapter select.
                if (isKeyPressed(64)) {
                    boolean b4 = true;
                    for (int l = 0; l < GameCanvas.endingLevels.length; ++l) {
                        if (GameCanvas.endingLevels[l] < 255) {
                            b4 = false;
                            break;
                        }
                    }
                    if (b4) {
                        GameCanvas.nextScreen = -6;
                    }
                    else {
                        for (int n2 = 0; n2 < GameCanvas.endingLevels.length; ++n2) {
                            GameCanvas.endingLevels[n2] = 255;
                        }
                        GameCanvas.dialogBox.init(4, null, 0, null, null, 16777215, 0, GameStrings.endingLines[2], 16777215, null, null, 16777215, null, Angles.mainFont, 216, 60);
                        GameCanvas.dialogBox.setOffset(13, 225);
                    }
                }
                if (isKeyPressed(128) || isKeyPressed(32)) {
                    boolean b6 = true;
                    for (int n3 = 0; n3 < GameCanvas.endingLevels.length; ++n3) {
                        if (GameCanvas.endingLevels[n3] < 255) {
                            b6 = false;
                            break;
                        }
                    }
                    if (b6) {
                        GameCanvas.nextScreen = -6;
                        break;
                    }
                    if (GameCanvas.endingEntry < 3) {
                        GameCanvas.endingLevels[GameCanvas.endingEntry] = 255;
                        if (GameCanvas.endingEntry < 2) {
                            ++GameCanvas.endingEntry;
                        }
                        GameCanvas.dialogBox.init(4, null, 0, null, null, 16777215, 0, GameStrings.endingLines[GameCanvas.endingEntry], 16777215, null, null, 16777215, null, Angles.mainFont, 216, 60);
                        GameCanvas.dialogBox.setOffset(13, 225);
                        break;
                    }
                    break;
                }
                break;
            }
            case 9: {
                // Records screen. Mask 64 goes back to the menu; masks 512 and 1024 flip
                // recordsPage within 0..1 in opposite directions.
                if (isKeyPressed(64)) {
                    GameCanvas.nextScreen = -6;
                }
                if (isKeyPressed(512)) {
                    GameCanvas.recordsPage = (byte) ScreenEffects.stepIndex(GameCanvas.recordsPage, 1, 0, 1, 0, true);
                }
                if (isKeyPressed(1024)) {
                    GameCanvas.recordsPage = (byte) ScreenEffects.stepIndex(GameCanvas.recordsPage, 1, 0, 1, 1, true);
                    break;
                }
                break;
            }
            case 53: {
                // Masks 256 and 2048 move chosenChapter within 0..maxChapter with wrap, so locked
                // chapters cannot be picked.
                if (isKeyPressed(256)) {
                    GameCanvas.chosenChapter = (byte) ScreenEffects.stepIndex(GameCanvas.chosenChapter, GameState.maxChapter, 0, 1, 1, true);
                }
                if (isKeyPressed(2048)) {
                    GameCanvas.chosenChapter = (byte) ScreenEffects.stepIndex(GameCanvas.chosenChapter, GameState.maxChapter, 0, 1, 0, true);
                }
                // Opens briefing screen 7. The leave step below fills its text from chosenChapter.
                if (isKeyPressed(128) || isKeyPressed(32)) {
                    GameCanvas.nextScreen = 7;
                }
                if (isKeyPressed(64)) {
                    GameCanvas.nextScreen = -6;
                    break;
                }
                break;
            }
            case 66: {
                // Any key returns to the paused screen and restarts the music, unless
                // requestedScreen is 51.
                if (anyKeyPressed()) {
                    GameCanvas.nextScreen = this.lastScreen;
                    if (GameState.requestedScreen != 51) {
                        updateSound((byte) 1);
                    }
                }
                clearKeys();
                break;
            }
        }
        // Release resources of the screen being left
        if (GameCanvas.nextScreen != GameCanvas.currentScreen) {
            // Leave step, run only on a frame whose input changed nextScreen. It uses
            // currentScreen before it moves on.
            switch (GameCanvas.currentScreen) {
                // GameState's reveal state is reset both when leaving and when entering the
                // settings screen.
                case -16: {
                    GameState.resetReveal();
                    break;
                }
                case -6: {
                    // Frees the menu images and marks their handles unloaded.
                    ImageStore.release(GameCanvas.imgUi0);
                    GameCanvas.imgUi0 = -1;
                    ImageStore.release(GameCanvas.imgUi1);
                    GameCanvas.imgUi1 = -1;
                    ImageStore.release(GameCanvas.imgUi2);
                    GameCanvas.imgUi2 = -1;
                    ImageStore.release(GameCanvas.imgUi4);
                    GameCanvas.imgUi4 = -1;
                    ImageStore.release(GameCanvas.imgUi5);
                    GameCanvas.imgUi5 = -1;
                    ImageStore.release(GameCanvas.imgUi6);
                    GameCanvas.imgUi6 = -1;
                    ImageStore.release(GameCanvas.imgUi7);
                    GameCanvas.imgUi7 = -1;
                    break;
                }
                case -5: {
                    // scrollY is reset to 0 on leaving screen -5; the menu counts it up again.
                    this.scrollY = 0;
                    break;
                }
                case -2: {
                    // The last logo is freed and the store flushed before the sound prompt.
                    ImageStore.release(this.logoImage);
                    ImageStore.flush();
                    this.logoImage = -1;
                    break;
                }
                case 3: {
                    // Intro progress is cleared so a later visit starts from entry 0. titleImage
                    // and titleSprite are reset so drawStoryIntro rebuilds them.
                    GameCanvas.introLevels = ScreenEffects.fillIntArray(GameCanvas.introLevels, 0);
                    GameCanvas.introEntry = 0;
                    ImageStore.release(GameCanvas.titleImage);
                    GameCanvas.titleImage = -1;
                    ImageStore.release(GameCanvas.imgMenu0);
                    ImageStore.release(GameCanvas.imgUi8);
                    ImageStore.release(GameCanvas.imgMenu1);
                    ImageStore.release(GameCanvas.imgMenu2);
                    ImageStore.release(GameCanvas.imgMenu3);
                    ImageStore.release(GameCanvas.imgFrame);
                    ImageStore.release(GameCanvas.imgBorder);
                    ImageStore.release(GameCanvas.imgBackdrop);
                    ImageStore.release(GameCanvas.imgPanel);
                    ImageStore.release(GameCanvas.imgTitleBar);
                    GameCanvas.imgMenu0 = -1;
                    GameCanvas.imgMenu2 = -1;
                    GameCanvas.imgMenu3 = -1;
                    GameCanvas.imgFrame = -1;
                    GameCanvas.imgMenu1 = -1;
                    GameCanvas.imgFrame = -1;
                    GameCanvas.imgBackdrop = -1;
                    GameCanvas.imgTitleBar = -1;
                    GameCanvas.titleSprite = null;
                    ImageStore.flush();
                    break;
                }
                case 7: {
                    // Leaving the briefing stops the music before play starts.
                    updateSound((byte) 2);
                    break;
                }
                case 9: {
                    ImageStore.release(GameCanvas.imgGame81);
                    ImageStore.release(GameCanvas.imgGame82);
                    ImageStore.release(GameCanvas.imgFrame);
                    ImageStore.release(GameCanvas.imgStatLabel);
                    ImageStore.release(GameCanvas.imgPanel);
                    ImageStore.release(GameCanvas.imgBorder);
                    GameCanvas.imgGame81 = -1;
                    GameCanvas.imgGame82 = -1;
                    GameCanvas.imgFrame = -1;
                    GameCanvas.imgStatLabel = -1;
                    GameCanvas.imgPanel = -1;
                    GameCanvas.imgBorder = -1;
                    break;
                }
                case 53: {
                    // Leaving chapter select fills dialogBox with the chosen chapter's story text
                    // and infoBox with its quest title, both drawn by the briefing screen. This
                    // runs on every exit from 53, including back to the menu, where the boxes go
                    // unused.
                    GameCanvas.dialogBox.init(4, null, 0, null, null, 16777215, 0, GameStrings.storyIntro[GameCanvas.chosenChapter], 5784109, null, null, 16777215, null, Angles.mainFont, 200, 150);
                    GameCanvas.dialogBox.setOffset(18, 87);
                    GameCanvas.infoBox.init(4, null, 0, null, null, 16777215, 0, GameStrings.questTitles[GameCanvas.chosenChapter], 5784109, null, null, 16777215, null, Angles.mainFont, 200, 150);
                    GameCanvas.infoBox.setOffset(18, 250);
                    break;
                }
            }
        }
        // Runs on every frame in which nextScreen is -7 and a game exists, including each frame of
        // play, not only at the switch. The first creation of the game is handled by the -7 enter
        // step below.
        if (GameCanvas.nextScreen == -7 && GameCanvas.gameRunning) {
            GameCanvas.gameState.start();
        }
        // Prepare the screen being entered
        if (GameCanvas.nextScreen != GameCanvas.currentScreen) {
            // Enter step. The frame counter restarts at 0 with each switch.
            GameCanvas.frameCounter = 0;
            switch (GameCanvas.nextScreen) {
                case -16: {
                    // Loads the settings art as handles, then calls loadQueued after the batch, as
                    // the other screens do.
                    GameState.resetReveal();
                    this.settingsRow = 0;
                    this.settingsRowY = 67;
                    GameCanvas.imgPanel = ImageStore.load("game_ui28.png");
                    GameCanvas.imgBorder = ImageStore.load("game_ui17.png");
                    GameCanvas.imgFrame = ImageStore.load("game_ui15.png");
                    GameCanvas.imgSlider = ImageStore.load("game_ui32.png");
                    GameCanvas.imgCursor = ImageStore.load("game_ui37.png");
                    GameCanvas.imgArrow = ImageStore.load("game_ui48.png");
                    GameCanvas.imgSliderBar = ImageStore.load("game_ui33.png");
                    GameCanvas.imgUi8 = ImageStore.load("ui8.png");
                    ImageStore.loadQueued();
                    break;
                }
                case -11: {
                    // Entering -11 sets exitTimer to -8 unless the previous screen was -10.
                    if (GameCanvas.currentScreen != -10) {
                        GameCanvas.exitTimer = -8;
                        break;
                    }
                    break;
                }
                case -9: {
                    // Exit question with two answer labels.
                    GameCanvas.dialogBox.initSimple(0, Angles.mainFont, 2, "thoát khỏi trò chơi?", 16777215, "không", "có", 16777215);
                    break;
                }
                case -8: {
                    GameCanvas.dialogBox.init(4, null, 0, null, null, 16777215, 1, "Thông tin lưu trước đã bị chặn", 16777215, "không", "có", 16777215, null, Angles.mainFont, 150, 100);
                    break;
                }
                case -7: {
                    // First entry into play builds a fresh game: images are flushed, any old
                    // GameState is disposed, and a new one is created, initialised and started
                    // before gameRunning is set. Coming back from a menu with a game running keeps
                    // the existing one.
                    if (!GameCanvas.gameRunning) {
                        ImageStore.flush();
                        if (GameCanvas.gameState != null) {
                            GameCanvas.gameState.dispose();
                            GameCanvas.gameState = null;
                        }
                        (GameCanvas.gameState = new GameState(this)).init();
                        GameCanvas.gameState.start();
                        GameCanvas.gameRunning = true;
                        break;
                    }
                    break;
                }
                case -6: {
                    // Screen -5 loads ui0, ui2, ui4 and ui5 into these handles and its leave step
                    // frees none of them, so they are freed here before being loaded again.
                    ImageStore.release(GameCanvas.imgUi0);
                    GameCanvas.imgUi0 = -1;
                    ImageStore.release(GameCanvas.imgUi1);
                    GameCanvas.imgUi1 = -1;
                    ImageStore.release(GameCanvas.imgUi2);
                    GameCanvas.imgUi2 = -1;
                    ImageStore.release(GameCanvas.imgUi4);
                    GameCanvas.imgUi4 = -1;
                    ImageStore.release(GameCanvas.imgUi5);
                    GameCanvas.imgUi5 = -1;
                    ImageStore.release(GameCanvas.imgUi6);
                    GameCanvas.imgUi6 = -1;
                    ImageStore.release(GameCanvas.imgUi7);
                    GameCanvas.imgUi7 = -1;
                    GameCanvas.imgUi0 = ImageStore.load("ui0.png");
                    GameCanvas.imgUi1 = ImageStore.load("ui1.png");
                    GameCanvas.imgUi2 = ImageStore.load("ui2.png");
                    GameCanvas.imgUi4 = ImageStore.load("ui4.png");
                    GameCanvas.imgUi5 = ImageStore.load("ui5.png");
                    GameCanvas.imgUi6 = ImageStore.load("ui6.png");
                    GameCanvas.imgUi7 = ImageStore.load("ui7.png");
                    System.out.println("ui0=" + GameCanvas.imgUi0);
                    System.out.println("ui1=" + GameCanvas.imgUi1);
                    System.out.println("ui2=" + GameCanvas.imgUi2);
                    System.out.println("ui4=" + GameCanvas.imgUi4);
                    System.out.println("ui5=" + GameCanvas.imgUi5);
                    System.out.println("ui6=" + GameCanvas.imgUi6);
                    System.out.println("ui7=" + GameCanvas.imgUi7);
                    GameCanvas.imgBackdrop = ImageStore.load("game_ui18.png");
                    // Entering the menu resets GameState.chapter and menuIndex to 0.
                    GameState.chapter = 0;
                    GameState.menuIndex = 0;
                    ImageStore.loadQueued();
                    // With save data the first menu entry is 0 (continue), giving seven entries;
                    // without it there are six and continue cannot be chosen. menuCursor steps
                    // over menuOrder.length - 1, so the list length drives the wrap-around.
                    if (GameState.hasSaveData()) {
                        this.menuOrder = new byte[] { 0, 3, 4, 5, 2, 6, 1 };
                    }
                    else {
                        this.menuOrder = new byte[] { 1, 3, 4, 5, 2, 6 };
                    }
                    // Reopens music slot 1. On success soundState is 2, so the menu's per-frame
                    // updateSound(1) starts it.
                    if (GameCanvas.saveStore.open(1, 0)) {
                        GameCanvas.soundState = 2;
                        break;
                    }
                    break;
                }
                case -5: {
                    // Title art for the press-any-key screen. Dialog mode is cleared and the music
                    // reopened as on the menu.
                    GameCanvas.imgUi0 = ImageStore.load("ui0.png");
                    GameCanvas.imgUi2 = ImageStore.load("ui2.png");
                    GameCanvas.imgUi4 = ImageStore.load("ui4.png");
                    GameCanvas.imgUi5 = ImageStore.load("ui5.png");
                    GameState.inDialog = false;
                    ImageStore.loadQueued();
                    if (GameCanvas.saveStore.open(1, 0)) {
                        GameCanvas.soundState = 2;
                    }
                    clearKeys();
                    break;
                }
                case -4: {
                    GameCanvas.imgUi0 = ImageStore.load("ui0");
                    break;
                }
                case -3: {
                    // The logos counted their frames in exitTimer, which screen -9 counts down.
                    GameCanvas.exitTimer = 0;
                    GameCanvas.volume = 5;
                    GameCanvas.dialogBox.initSimple(0, Angles.mainFont, 2, "có mở âm thanh hay không|tắt âm sẽ chơi nhanh hơn", 16777215, "không", "có", 16777215);
                    break;
                }
                case -2: {
                    // exitTimer restarts at 0 so the first logo loads on this screen's first
                    // update, except when coming from -10.
                    if (GameCanvas.currentScreen != -10) {
                        GameCanvas.exitTimer = 0;
                    }
                    // No logo is held yet, so the first update has nothing to release.
                    this.logoImage = -1;
                    break;
                }
                case 3: {
                    // Reveal reset, intro progress cleared, and the line for introEntry shown,
                    // which is entry 0 after the intro's leave step.
                    GameState.resetReveal();
                    GameCanvas.introLevels = ScreenEffects.fillIntArray(GameCanvas.introLevels, 0);
                    GameCanvas.dialogBox.init(4, null, 0, null, null, 16777215, 0, GameStrings.introLines[GameCanvas.introEntry], 16777215, null, null, 16777215, null, Angles.mainFont, 216, 60);
                    GameCanvas.dialogBox.setOffset(13, 225);
                    GameCanvas.imgMenu0 = ImageStore.load("menu_ui0.png");
                    GameCanvas.imgUi8 = ImageStore.load("ui8.png");
                    GameCanvas.imgMenu1 = ImageStore.load("menu_ui1.png");
                    GameCanvas.imgMenu2 = ImageStore.load("menu_ui2.png");
                    GameCanvas.imgMenu3 = ImageStore.load("menu_ui3.png");
                    GameCanvas.imgFrame = ImageStore.load("game_ui15.png");
                    GameCanvas.imgBorder = ImageStore.load("game_ui17.png");
                    GameCanvas.imgBackdrop = ImageStore.load("game_ui18.png");
                    GameCanvas.imgPanel = ImageStore.load("game_ui28.png");
                    GameCanvas.imgTitleBar = ImageStore.load("game_ui41.png");
                    break;
                }
                case 4: {
                    // Text screen art and content. Paging restarts at page 0 going forward.
                    GameCanvas.imgPanel = ImageStore.load("game_ui28.png");
                    GameCanvas.imgBorder = ImageStore.load("game_ui17.png");
                    GameCanvas.imgFrame = ImageStore.load("game_ui15.png");
                    GameCanvas.imgUi8 = ImageStore.load("ui8.png");
                    ImageStore.loadQueued();
                    GameCanvas.dialogBox.init(4, null, 0, null, null, 16777215, 1, "Game KIẾM KHÁCH||Phiên bản 1.0||Bản quyền: Northwind Games||Phân phối độc quyền: Bluebird||Website: www.publisher.example||Hotline: 0000 000000", 4734774, null, "trang sau", 4734774, null, Angles.mainFont, 240, 280);
                    GameCanvas.dialogBox.setMargins(50, 0);
                    GameState.resetReveal();
                    this.dialogPage = this.dialogPhase = 0;
                    break;
                }
                case 5: {
                    // Same setup as screen 4, with this screen's longer text and narrower margins.
                    GameCanvas.imgPanel = ImageStore.load("game_ui28.png");
                    GameCanvas.imgBorder = ImageStore.load("game_ui17.png");
                    GameCanvas.imgFrame = ImageStore.load("game_ui15.png");
                    GameCanvas.imgUi8 = ImageStore.load("ui8.png");
                    ImageStore.loadQueued();
                    GameCanvas.dialogBox.init(4, null, 0, null, null, 0, 1, "Giới thiệu game|Dựa trên cốt truyện nổi tiếng Tiếu Ngạo Giang Hồ của Kim Dung. Game xoay quanh câu truyện về.|Phong, một chàng lãng tử lẫy lừng, một cao thủ đệ nhất kiếm thuật rút lui khỏi giang hồ đã lâu.|Tuyết Nhi, một cô nương xinh đẹp, cháu gái của tộc trưởng bộ tộc Khoa Lan, một bộ tộc đã bị sát hại bởi bộ tộc Mông Cổ và cướp đi Ngọc Thị.|Ngọc Thị, một thần khí với sức mạnh tuyệt đỉnh của bộ lạc Khoa Lan đã bị Triệu  Mục cướp đi giao cho Lý Khải, Lý Khải dâng lên vua Tần.||Bạn, một game thủ yêu thích các câu truyện truyên kiếm hiệp, hãy vào vai chàng kiếm khách lãng tử tên Phong, giải cứu Tuyết Nhi và giành lại Ngọc Thị qua từng nhiệm vụ ở các chương:|Chương 1: Ủy Thác|Chương 2: Báo thù|Chương 3: Giải cứu|Chương 4: Ám sát|Chương 5: Cướp ngọc|Chương 6: Phá vây|Chương 7: Xông vào|Chương 8: Ngăn chặn|Chương 9: Tìm kiếm|Chương 10: Kết thúc||Phím điều khiển:|Phím 4&6: Di chuyển trái/phải|Phím 5: Tấn công|Phím 2: Bước đi|Phím 8: Ngồi xổm/nhảy|Phím 1&3: Đoạn đường nhảy|Phím 0,7&9: Kỹ năng tàng hình|Phím *: Bản đồ nhỏ", 4734774, null, "trang sau", 0, null, Angles.mainFont, 240, 280);
                    GameCanvas.dialogBox.setMargins(30, 0);
                    GameState.resetReveal();
                    this.dialogPage = this.dialogPhase = 0;
                    break;
                }
                case 7: {
                    GameState.resetReveal();
                    break;
                }
                case 8: {
                    // Ending setup: the first ending line, the three ending images and the shared
                    // frame art.
                    GameCanvas.dialogBox.init(4, null, 0, null, null, 16777215, 0, GameStrings.endingLines[0], 16777215, null, null, 16777215, null, Angles.mainFont, 216, 60);
                    GameCanvas.dialogBox.setOffset(13, 225);
                    GameCanvas.imgJs0 = ImageStore.load("js0.png");
                    GameCanvas.imgJs1 = ImageStore.load("js1.png");
                    GameCanvas.imgJs2 = ImageStore.load("js2.png");
                    GameCanvas.imgMenu0 = ImageStore.load("menu_ui0");
                    // Entered from play (the last chapter's end), where the menus' frames are freed.
                    GameCanvas.imgBackdrop = ImageStore.load("game_ui18.png");
                    GameCanvas.imgBorder = ImageStore.load("game_ui17.png");
                    GameCanvas.imgTitleBar = ImageStore.load("game_ui41.png");
                    // Ending progress is cleared so all three entries animate again.
                    GameCanvas.endingLevels = ScreenEffects.fillIntArray(GameCanvas.endingLevels, 0);
                    ImageStore.loadQueued();
                    break;
                }
                case 9: {
                    // Records art is loaded, the page is reset to 0, and loadSave is called before
                    // the pages are drawn from GameState fields.
                    GameCanvas.imgGame81 = ImageStore.load("game_ui81");
                    GameCanvas.imgGame82 = ImageStore.load("game_ui82");
                    GameCanvas.imgFrame = ImageStore.load("game_ui15");
                    GameCanvas.imgStatLabel = ImageStore.load("game_ui63");
                    GameCanvas.imgPanel = ImageStore.load("game_ui28.png");
                    GameCanvas.imgBorder = ImageStore.load("game_ui17.png");
                    GameCanvas.recordsPage = 0;
                    ImageStore.loadQueued();
                    GameState.loadSave();
                    GameState.resetReveal();
                    break;
                }
                case 53: {
                    // Starts the music and loads the chapter-select art.
                    updateSound((byte) 1);
                    GameCanvas.imgMenu6 = ImageStore.load("menu_ui6.png");
                    GameCanvas.imgFrame = ImageStore.load("game_ui15.png");
                    GameCanvas.imgCursor = ImageStore.load("game_ui37.png");
                    GameCanvas.imgNameTag = ImageStore.load("game_ui49.png");
                    GameCanvas.imgBorder = ImageStore.load("game_ui17.png");
                    GameCanvas.imgPanel = ImageStore.load("game_ui28.png");
                    GameCanvas.imgMenu5 = ImageStore.load("menu_ui5.png");
                    GameCanvas.imgMenu4 = ImageStore.load("menu_ui4.png");
                    GameCanvas.imgBackdrop = ImageStore.load("game_ui18.png");
                    GameCanvas.imgMenu7 = ImageStore.load("menu_ui7.png");
                    ImageStore.loadQueued();
                    GameState.resetReveal();
                    // The highest unlocked chapter is preselected.
                    GameCanvas.chosenChapter = GameState.maxChapter;
                    break;
                }
                case 90: {
                    // Screen 90 only resets the reveal and loads the border, panel and backdrop.
                    GameState.resetReveal();
                    GameCanvas.imgBorder = ImageStore.load("game_ui17");
                    GameCanvas.imgPanel = ImageStore.load("game_ui28");
                    GameCanvas.imgBackdrop = ImageStore.load("game_ui18");
                    ImageStore.loadQueued();
                    break;
                }
            }
            // lastScreen records the screen just left before currentScreen moves on. The pause
            // screen and screens 4 and 5 depend on this order.
            this.lastScreen = GameCanvas.currentScreen;
            GameCanvas.currentScreen = GameCanvas.nextScreen;
        }
        // Counts 0..2520, going back to 0 on the frame after it reaches 2520.
        if (GameCanvas.frameCounter < 2520) {
            ++GameCanvas.frameCounter;
        }
        else {
            GameCanvas.frameCounter = 0;
        }
        // Per-frame update of the current screen
        switch (GameCanvas.currentScreen) {
            case -16: {
                // Advances GameState.revealHeight, which the draw code compares with 320 to tell
                // when the screen is fully shown.
                GameState.animateReveal(320);
                // soundOn follows the volume. At 0 updateSound does nothing; any other value
                // enables it, and the updateSound(1) below then starts playback if it is stopped.
                if (GameCanvas.volume > 0) {
                    GameCanvas.soundOn = true;
                }
                if (GameCanvas.volume == 0) {
                    GameCanvas.soundOn = false;
                }
                updateSound((byte) 1);
                break;
            }
            case -10: {
                updateSound((byte) 2);
                break;
            }
            case -9: {
                // Counts down only while positive. At zero the game is disposed, all images are
                // released and the frame loop is told to stop.
                if (GameCanvas.exitTimer > 0 && --GameCanvas.exitTimer == 0) {
                    if (GameCanvas.gameState != null) {
                        GameCanvas.gameState.dispose();
                    }
                    GameCanvas.gameState = null;
                    ImageStore.releaseAll();
                    this.running = false;
                }
                break;
            }
            case -8: {
                updateSound((byte) 1);
                break;
            }
            case -7: {
                GameCanvas.gameState.update();
                break;
            }
            case -6: {
                updateSound((byte) 1);
                break;
            }
            case -5: {
                updateSound((byte) 1);
                break;
            }
            case -4: {
                // One image per frame, preloadIndex 0 through ImageStore.count inclusive, so count
                // + 1 frames pass before screen -5 opens.
                if (this.preloadIndex <= ImageStore.count) {
                    ImageStore.preload(this.preloadIndex);
                    ++this.preloadIndex;
                    break;
                }
                GameCanvas.nextScreen = -5;
                break;
            }
            case -2: {
                // Show the next logo every 30 frames; a missing logo ends the sequence
                if (GameCanvas.exitTimer % 30 == 0) {
                    if (this.logoImage >= 0) {
                        ImageStore.release(this.logoImage);
                        ImageStore.flush();
                        this.logoImage = -1;
                    }
                    // exitTimer 0 loads logo1, 30 loads logo2 and 60 loads logo3. The previous
                    // logo is freed first. When loadImage throws for the next name, the sequence
                    // ends and the sound prompt opens.
                    this.logoImage = ImageStore.load("logo" + (GameCanvas.exitTimer / 30 + 1));
                    try {
                        ImageStore.loadImage(this.logoImage);
                    }
                    catch (Exception ex2) {
                        GameCanvas.nextScreen = -3;
                    }
                }
                ++GameCanvas.exitTimer;
                break;
            }
            case 3: {
                GameState.animateReveal(320);
                break;
            }
            case 4: {
                // Screen 4 falls through into case 9, so it also runs the reveal animation.
                updateSound((byte) 1);
            }
            case 9: {
                GameState.animateReveal(320);
                break;
            }
            case 5: {
                GameState.animateReveal(320);
                break;
            }
            case 7: {
                GameState.animateReveal(320);
                break;
            }
            case 8: {
                GameState.animateReveal(320);
                break;
            }
            case 53: {
                GameState.animateReveal(320);
                break;
            }
        }
        // Drawing step.
        graphics.setFont(Angles.mainFont);
        // Drawing of the current screen
        switch (GameCanvas.currentScreen) {
            case -16: {
                // Clears the whole screen, then clips to a band of height revealHeight centred
                // vertically. 320 - h >> 1 is (320 - h) / 2 because subtraction binds tighter than
                // shift, so h = 200 gives y = 60. The screen is built in GameState's off-screen
                // buffer and copied through that clip, with border strips 5 px outside the band's
                // top and bottom.
                graphics.setClip(0, 0, 240, 320);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setClip(0, 320 - GameState.revealHeight >> 1, 240, GameState.revealHeight);
                ScreenEffects.fillFadeFrame(GameState.bufferGraphics, 0, 0, 0, 240, 320);
                GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgBackdrop], 0, 0, 0);
                GameState.bufferGraphics.setFont(Angles.mainFont);
                GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgFrame], 80, 18, 0);
                GameState.bufferGraphics.setColor(0);
                GameState.bufferGraphics.drawString("Âm lượng", 20, 40, 0);
                GameState.bufferGraphics.drawString("Rung động", 20, 145, 0);
                if (GameCanvas.vibrationOn) {
                    GameState.bufferGraphics.drawString("Bắt đầu", 140, 145, 0);
                }
                else {
                    GameState.bufferGraphics.drawString("Đóng", 140, 145, 0);
                }
                if (GameState.revealHeight >= 302) {
                    GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgFrame], 75, 18, 0);
                }
                GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgSlider], 62, 68, 0);
                // Cursor x is 63 + 127 * volume / 10: volume 5 gives 63 + 63 = 126, and volume 10
                // gives 190. The bar below is clipped to the same 127 * volume / 10 px.
                GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgCursor], 127 * GameCanvas.volume / 10 + 63, 44, 0);
                ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgSliderBar], 67, 73, 0, 0, 127 * GameCanvas.volume / 10, 3);
                if (GameState.revealHeight >= 300) {
                    ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgUi8], 80, 20, 74, 0, 74, 19);
                }
                // arrowOffset is drawn with the values 1 to 10 and then 0, so the arrows slide
                // outwards and snap back.
                if (++GameState.arrowOffset > 10) {
                    GameState.arrowOffset = 0;
                }
                // Arrows appear once the band has reached the row, that is revealHeight >= 320 -
                // settingsRowY: 253 for row 0 and 173 for row 1. Row 0 brackets the slider and row
                // 1 the on/off text.
                if (this.settingsRow == 0 && GameState.revealHeight >= 320 - this.settingsRowY) {
                    ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgArrow], 40 - GameState.arrowOffset, this.settingsRowY, 0, 0, 19, 13);
                    ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgArrow], 210 + GameState.arrowOffset, this.settingsRowY, 19, 0, 19, 13);
                }
                else if (GameState.revealHeight >= 320 - this.settingsRowY) {
                    ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgArrow], 120 - GameState.arrowOffset, this.settingsRowY, 0, 0, 19, 13);
                    ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgArrow], 192 + GameState.arrowOffset, this.settingsRowY, 19, 0, 19, 13);
                }
                graphics.drawImage(GameState.bufferImage, 0, 0, 0);
                graphics.drawImage(ImageStore.images[GameCanvas.imgBorder], 0, (320 - GameState.revealHeight >> 1) - 5, 0);
                graphics.drawImage(ImageStore.images[GameCanvas.imgBorder], 0, (320 - GameState.revealHeight >> 1) + GameState.revealHeight - ImageStore.images[GameCanvas.imgBorder].getHeight() + 5, 0);
                if (GameState.revealHeight >= 320) {
                    // The soft key is drawn only once the screen is fully revealed.
                    GameState.drawSoftKey(graphics, ImageStore.images[GameCanvas.imgPanel], 2);
                    break;
                }
                break;
            }
            case -9: {
                // Exit question drawn over a black fill.
                ScreenEffects.fillFadeFrame(graphics, 0, 0, 0, 240, 320);
                GameCanvas.dialogBox.paint(graphics, 1);
                break;
            }
            case -8: {
                // Loaded on first draw only; loadQueued is still called every frame.
                if (GameCanvas.imgGame13 == -1) {
                    GameCanvas.imgGame13 = ImageStore.load("game_ui13");
                }
                ImageStore.loadQueued();
                // Box image stretched to 160 x 120 at (40, 100) behind the question.
                ScreenEffects.drawNineSlice(graphics, ImageStore.images[GameCanvas.imgGame13], 40, 100, 54, 42, 160, 120);
                GameCanvas.dialogBox.paint(graphics, 1);
                break;
            }
            case -7: {
                GameState.paintGame(graphics);
                break;
            }
            case -6: {
                // Background, then the ui0 strip sliding in from the right with scrollX.
                graphics.drawImage(ImageStore.images[GameCanvas.imgUi5], 0, 0, 0);
                graphics.drawImage(ImageStore.images[GameCanvas.imgUi0], 240 - this.scrollX, 280, 0);
                this.panelHeight += 50;
                // Until the panel is full only the sliding panel is drawn; afterwards the label,
                // arrows and ui2 appear as well.
                if (this.panelHeight > 232) {
                    this.panelHeight = 232;
                    // From 0 it runs 1, 2, 3, then (3 + 1) % 4 = 0 becomes -4. Java's % keeps the
                    // sign, so it continues -3, -2, -1, and 0 again becomes -4, cycling through
                    // -4..-1 from then on. The arrows at 43 - blinkFrame and 184 + blinkFrame move
                    // with it.
                    GameCanvas.blinkFrame = (GameCanvas.blinkFrame + 1) % 4;
                    if (GameCanvas.blinkFrame == 0) {
                        GameCanvas.blinkFrame = -4;
                    }
                    // ui2 slides right by progressX each frame until progressX reaches 500.
                    graphics.drawImage(ImageStore.images[GameCanvas.imgUi2], 24 + this.progressX, 280, 0);
                    this.progressX += 50;
                    if (this.progressX > 500) {
                        this.progressX = 500;
                    }
                    ScreenEffects.drawImageClipped(graphics, ImageStore.images[GameCanvas.imgUi6], 43 - GameCanvas.blinkFrame, 284, 0, 0, 25, 17);
                    ScreenEffects.drawImageClipped(graphics, ImageStore.images[GameCanvas.imgUi6], 184 + GameCanvas.blinkFrame, 284, 25, 0, 25, 17);
                    // ui1 is a vertical strip of 15 px labels; the row shown is the menuOrder
                    // value of the selected entry.
                    ScreenEffects.drawImageClipped(graphics, ImageStore.images[GameCanvas.imgUi1], (240 - ImageStore.images[GameCanvas.imgUi1].getWidth() >> 1) + 5, 285, 0, this.menuOrder[this.menuCursor] * 15, 240 - ImageStore.images[GameCanvas.imgUi1].getWidth(), 15);
                }
                this.scrollY += 10;
                if (this.scrollY > 45) {
                    this.scrollY = 45;
                }
                graphics.setClip(0, 0, 240, 320);
                // ui4 slides in from the left as scrollX grows. Its top is 240 - panelHeight, so
                // it rises as the panel grows, and 232 puts it at y = 8.
                graphics.drawImage(ImageStore.images[GameCanvas.imgUi4], 0 - ImageStore.images[GameCanvas.imgUi4].getWidth() + this.scrollX - 5, 240 - this.panelHeight, 0);
                if (GameCanvas.touchHandler.isActive()) {
                    ScreenEffects.drawImageClipped(graphics, null, 199, 291, 0, 0, 41, 29);
                    break;
                }
                break;
            }
            case -5: {
                graphics.drawImage(ImageStore.images[GameCanvas.imgUi5], 0, 0, 0);
                graphics.drawImage(ImageStore.images[GameCanvas.imgUi0], 240 - this.scrollX, 280, 0);
                // scrollX reaches 240 after six frames (40 to 240). The clamp branch starts on the
                // seventh frame, when 280 > 240, and draws ui2 and the prompt.
                this.scrollX += 40;
                if (this.scrollX > 240) {
                    this.scrollX = 240;
                    --this.scrollY;
                    if (this.scrollY <= 0) {
                        this.scrollY = 1;
                    }
                    graphics.drawImage(ImageStore.images[GameCanvas.imgUi2], 24 + this.progressX, 280, 0);
                    this.progressX += 50;
                    if (this.progressX > 500) {
                        this.progressX = 500;
                    }
                    ++this.idleTimer;
                    // Prompt shows while idleTimer is 1 to 4 of its 11-frame cycle.
                    if (this.idleTimer > 0 && this.idleTimer < 5) {
                        graphics.setFont(Angles.mainFont);
                        ScreenEffects.drawOutlinedString(graphics, "Ấn phím bất kì để tiếp tục", 120, 302, Graphics.TOP | Graphics.HCENTER, 16777215, 0);
                    }
                    if (this.idleTimer > 10) {
                        this.idleTimer = 0;
                    }
                }
                graphics.drawImage(ImageStore.images[GameCanvas.imgUi4], 0 - ImageStore.images[GameCanvas.imgUi4].getWidth() + this.scrollX - 5, 200, 0);
                break;
            }
            case -4: {
                ScreenEffects.fillFadeFrame(graphics, 0, 0, 0, 240, 320);
                graphics.setFont(Angles.mainFont);
                // Progress bar fed with preloadIndex.
                ScreenEffects.drawProgressBar(graphics, 34, 280, 172, 5, 0, 16777215, 16777215, this.preloadIndex, 0);
                break;
            }
            case -3: {
                ScreenEffects.fillFadeFrame(graphics, 0, 0, 0, 240, 320);
                GameCanvas.dialogBox.paint(graphics, 1);
                break;
            }
            case -2: {
                // Nothing is drawn if the logo failed to load. Otherwise it is centred on white at
                // ((240 - w) >> 1, (320 - h) >> 1).
                if (ImageStore.images[this.logoImage] != null) {
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(ImageStore.images[this.logoImage], 240 - ImageStore.images[this.logoImage].getWidth() >> 1, 320 - ImageStore.images[this.logoImage].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                break;
            }
            case 3: {
                drawStoryIntro(graphics);
                break;
            }
            case 4: {
                // Same reveal band, buffer and border layout as the settings screen, here with a
                // title and the paged dialog.
                graphics.setClip(0, 0, 240, 320);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setClip(0, 320 - GameState.revealHeight >> 1, 240, GameState.revealHeight);
                ScreenEffects.fillFadeFrame(GameState.bufferGraphics, 0, 0, 0, 240, 320);
                GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgBackdrop], 0, 0, 0);
                GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgFrame], 75, 18, 0);
                GameState.bufferGraphics.setFont(Angles.titleFont);
                ScreenEffects.drawOutlinedString(GameState.bufferGraphics, "Giới thiệu", 120, 18, Graphics.TOP | Graphics.HCENTER, 3547921, 8482879);
                GameCanvas.dialogBox.paint(GameState.bufferGraphics, 1);
                graphics.drawImage(GameState.bufferImage, 0, 0, 0);
                graphics.drawImage(ImageStore.images[GameCanvas.imgBorder], 0, (320 - GameState.revealHeight >> 1) - 5, 0);
                graphics.drawImage(ImageStore.images[GameCanvas.imgBorder], 0, (320 - GameState.revealHeight >> 1) + GameState.revealHeight - ImageStore.images[GameCanvas.imgBorder].getHeight() + 5, 0);
                if (GameState.revealHeight >= 320) {
                    GameState.drawSoftKey(graphics, ImageStore.images[GameCanvas.imgPanel], 2);
                    break;
                }
                break;
            }
            case 5: {
                // Same layout as screen 4, with a strip of ui8 as the title.
                graphics.setClip(0, 0, 240, 320);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setClip(0, 320 - GameState.revealHeight >> 1, 240, GameState.revealHeight);
                ScreenEffects.fillFadeFrame(GameState.bufferGraphics, 0, 0, 0, 240, 320);
                GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgBackdrop], 0, 0, 0);
                GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgFrame], 75, 18, 0);
                ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgUi8], 80, 20, 74, 20, 74, 19);
                GameCanvas.dialogBox.paint(GameState.bufferGraphics, 1);
                graphics.drawImage(GameState.bufferImage, 0, 0, 0);
                graphics.drawImage(ImageStore.images[GameCanvas.imgBorder], 0, (320 - GameState.revealHeight >> 1) - 5, 0);
                graphics.drawImage(ImageStore.images[GameCanvas.imgBorder], 0, (320 - GameState.revealHeight >> 1) + GameState.revealHeight - ImageStore.images[GameCanvas.imgBorder].getHeight() + 5, 0);
                if (GameState.revealHeight >= 320) {
                    GameState.drawSoftKey(graphics, ImageStore.images[GameCanvas.imgPanel], 2);
                    break;
                }
                break;
            }
            case 7: {
                drawChapterBriefing(graphics);
                break;
            }
            case 8: {
                drawEnding(graphics);
                break;
            }
            case 9: {
                drawSettings(graphics);
                break;
            }
            case 53: {
                drawChapterSelect(graphics);
                break;
            }
            case 66: {
                ScreenEffects.fillFadeFrame(graphics, 0, 0, 0, 240, 320);
                graphics.setColor(16711680);
                graphics.drawString("Tạm dừng trò chơi", 120, 160, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("Ấn phím bất kì để tiếp tục", 120, 200, Graphics.TOP | Graphics.HCENTER);
                break;
            }
        }
        // Keys released during this frame are dropped from keyHeld only here, after all screens
        // have read input, so a press and release inside one 40 ms frame is still seen once by
        // isKeyPressed. Clearing keyHeld earlier would lose such short taps.
        GameCanvas.keyHeld &= ~GameCanvas.keyReleasedMask;
        // Press edges and release marks last one frame; they are cleared here after every step of
        // the frame has used them.
        GameCanvas.keyPressedNow = 0;
        GameCanvas.keyReleasedMask = 0;
        GameCanvas.keyUpMask = 0;
    }

    // keyPressedNow collects keys pressed during this frame, keyHeld the keys still down
    public final void keyPressed(final int n) {
        final int keyMask = KeyMask.toKeyMask(n);
        // Only the first down event counts. While the bit is in keyHeld, repeats add nothing, so a
        // held key gives one press per hold.
        if ((GameCanvas.keyHeld & keyMask) == 0x0) {
            GameCanvas.keyPressedNow |= keyMask;
            GameCanvas.keyHeld |= keyMask;
        }
    }

    public final void keyReleased(final int n) {
        final int keyMask = KeyMask.toKeyMask(n);
        // A release for a key not in keyHeld, such as one still down when clearKeys ran, is
        // ignored. XOR clears the bit, which the test has just shown is set.
        if ((GameCanvas.keyHeld & keyMask) != 0x0) {
            GameCanvas.keyHeld ^= keyMask;
            GameCanvas.keyUpMask |= keyMask;
            GameCanvas.keyReleasedMask |= keyMask;
        }
    }

    /**
     * Forgets every key state, including keys still physically down. Their later release is
     * ignored by keyReleased, and they must be pressed again to register.
     */
    public static void clearKeys() {
        GameCanvas.keyPressedNow = 0;
        GameCanvas.keyHeld = 0;
        GameCanvas.keyReleasedMask = 0;
        GameCanvas.keyUpMask = 0;
    }

    /**
     * True if any key went down since the last paint.
     */
    private static boolean anyKeyPressed() {
        return GameCanvas.keyPressedNow != 0;
    }

    /**
     * True when no key is held.
     */
    public static boolean noKeysHeld() {
        return GameCanvas.keyHeld == 0;
    }

    /**
     * Tests the press edge of the current frame (keyPressedNow), not whether the key is still
     * down; isKeyDown tests the held state.
     */
    public static boolean isKeyPressed(final int n) {
        return (GameCanvas.keyPressedNow & n) != 0x0;
    }

    /**
     * Tests the held state rather than the press edge.
     */
    public static boolean isKeyDown(final int n) {
        return (GameCanvas.keyHeld & n) != 0x0;
    }

    /**
     * Tests keys released since the last paint.
     */
    public static boolean wasKeyReleased(final int n) {
        return (GameCanvas.keyReleasedMask & n) != 0x0;
    }

    /**
     * Draws the intro: four images in rows at y = 28 + 65i (28, 93, 158, 223). Entries 0 and 2
     * fade in at +8 alpha per frame, taking 32 frames to reach 255; entry 1 slides at +1 per
     * frame; entry 3 is always drawn. Only the entry at introEntry advances, and unfinished
     * entries other than it are not drawn. Drawing also advances introLevels, so the animation
     * runs only while this screen is painted.
     */
    private static void drawStoryIntro(final Graphics graphics) {
        // Title image and sprite are built on the first draw after the intro's leave step cleared
        // them.
        if (GameCanvas.titleImage == -1) {
            GameCanvas.titleImage = ImageStore.load("title7");
            final AnimPlayer model = new AnimPlayer();
            // Animation set 411 bound to a sprite at (120, 140) playing action 2.
            model.load(1, new short[] { 411 });
            GameCanvas.titleSprite = new Actor();
            GameCanvas.titleSprite.typeId = 411;
            GameCanvas.titleSprite.bindStage(model);
            GameCanvas.titleSprite.posX = 120;
            GameCanvas.titleSprite.posY = 140;
            GameCanvas.titleSprite.setAction(2);
            ImageStore.loadQueued();
        }
        ScreenEffects.fillFadeFrame(graphics, 0, 0, 0, 240, 320);
        graphics.setClip(0, 320 - GameState.revealHeight >> 1, 240, GameState.revealHeight);
        ScreenEffects.fillFadeFrame(GameState.bufferGraphics, 0, 0, 0, 240, 320);
        GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgBackdrop], 0, 0, 0);
        final int[] array = { GameCanvas.imgMenu1, GameCanvas.imgMenu2, GameCanvas.imgMenu3, GameCanvas.imgTitleBar };
        for (int i = 0; i < 4; ++i) {
            final int n = array[i];
            if (i < 3) {
                // The second entry slides in together with the animated sprite
                if (i == 1) {
                    // Entry 1 finished: its art sits at its end position, 80 px right of the
                    // start, and the title image 80 px left.
                    if (GameCanvas.introLevels[i] >= 255) {
                        GameState.bufferGraphics.setClip(12, 0, 216, 320);
                        GameState.bufferGraphics.drawImage(ImageStore.images[n], 228 - ImageStore.images[n].getWidth() + 80, 28 + i * 65, 0);
                        GameCanvas.titleSprite.playAction(1, true);
                        GameCanvas.titleSprite.render(GameState.bufferGraphics, 0, 0);
                        GameState.bufferGraphics.setClip(12, 0, 216, 320);
                        GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.titleImage], -80, 28 + i * 65 + 32, 0);
                        continue;
                    }
                    if (i == GameCanvas.introEntry) {
                        GameCanvas.introLevels[GameCanvas.introEntry]++;
                        if (GameCanvas.introLevels[GameCanvas.introEntry] > 255) {
                            GameCanvas.introLevels[GameCanvas.introEntry] = 255;
                        }
                        // Past 80 the slide is drawn at its end position while the level keeps
                        // counting towards 255. Entry 1 is only marked finished after 255 frames
                        // unless a key finishes it.
                        if (GameCanvas.introLevels[i] > 80) {
                            GameState.bufferGraphics.setClip(12, 0, 216, 320);
                            GameState.bufferGraphics.drawImage(ImageStore.images[n], 228 - ImageStore.images[n].getWidth() + 80, 28 + i * 65, 0);
                            GameCanvas.titleSprite.playAction(1, true);
                            GameCanvas.titleSprite.render(GameState.bufferGraphics, 0, 0);
                            GameState.bufferGraphics.setClip(12, 0, 216, 320);
                            GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.titleImage], -80, 28 + i * 65 + 32, 0);
                            continue;
                        }
                        GameState.bufferGraphics.setClip(12, 0, 216, 320);
                        // x = 228 - width + level moves the art right one pixel per frame. The
                        // title image at x = -level moves left, 32 px below the row.
                        GameState.bufferGraphics.drawImage(ImageStore.images[n], 228 - ImageStore.images[n].getWidth() + GameCanvas.introLevels[i], 28 + i * 65, 0);
                        GameCanvas.titleSprite.playAction(1, true);
                        GameCanvas.titleSprite.render(GameState.bufferGraphics, 0, 0);
                        GameState.bufferGraphics.setClip(12, 0, 216, 320);
                        GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.titleImage], -GameCanvas.introLevels[i], 28 + i * 65 + 32, 0);
                    }
                    continue;
                }
                if (GameCanvas.introLevels[i] < 255) {
                    if (i == GameCanvas.introEntry) {
                        GameCanvas.introLevels[GameCanvas.introEntry] += 8;
                        if (GameCanvas.introLevels[GameCanvas.introEntry] > 255) {
                            GameCanvas.introLevels[GameCanvas.introEntry] = 255;
                        }
                        // The level is the alpha: on the tenth frame of an entry it is 80.
                        ScreenEffects.drawImageAlpha(GameState.bufferGraphics, ImageStore.images[n], 240 - ImageStore.images[n].getWidth() >> 1, 28 + i * 65, GameCanvas.introLevels[GameCanvas.introEntry]);
                    }
                    continue;
                }
            }
            // Finished entries and entry 3 are drawn centred at full opacity, with the buffer clip
            // reset first.
            GameState.bufferGraphics.setClip(0, 0, 240, 320);
            GameState.bufferGraphics.drawImage(ImageStore.images[n], 240 - ImageStore.images[n].getWidth() >> 1, 28 + i * 65, 0);
        }
        GameCanvas.dialogBox.paint(GameState.bufferGraphics, 1);
        graphics.drawImage(GameState.bufferImage, 0, 0, 0);
        graphics.drawImage(ImageStore.images[GameCanvas.imgBorder], 0, (320 - GameState.revealHeight >> 1) - 5, 0);
        graphics.drawImage(ImageStore.images[GameCanvas.imgBorder], 0, (320 - GameState.revealHeight >> 1) + GameState.revealHeight - ImageStore.images[GameCanvas.imgBorder].getHeight() + 5, 0);
        // Once fully revealed, menu0 is split at half its width plus 9. The left part goes to the
        // bottom-left corner and the rest to the bottom-right corner. With a width of 100, the
        // left 59 px are drawn at x = 0, and the right 41 px, from source x = 59, at x = 240 - 50
        // + 9 = 199.
        if (GameState.revealHeight >= 320) {
            ScreenEffects.drawImageClipped(graphics, ImageStore.images[GameCanvas.imgMenu0], 0, 320 - ImageStore.images[GameCanvas.imgMenu0].getHeight(), 0, 0, (ImageStore.images[GameCanvas.imgMenu0].getWidth() >> 1) + 9, ImageStore.images[GameCanvas.imgMenu0].getHeight());
            ScreenEffects.drawImageClipped(graphics, ImageStore.images[GameCanvas.imgMenu0], 240 - (ImageStore.images[GameCanvas.imgMenu0].getWidth() >> 1) + 9, 320 - ImageStore.images[GameCanvas.imgMenu0].getHeight(), (ImageStore.images[GameCanvas.imgMenu0].getWidth() >> 1) + 9, 0, (ImageStore.images[GameCanvas.imgMenu0].getWidth() >> 1) - 9, ImageStore.images[GameCanvas.imgMenu0].getHeight());
        }
    }

    /**
     * Draws the records screen for recordsPage. Page 0 lists ten chapter rows and page 1 the
     * lifetime totals, under header tabs whose art changes with the page.
     */
    private static void drawSettings(final Graphics graphics) {
        ScreenEffects.fillFadeFrame(graphics, 0, 0, 0, 240, 320);
        graphics.setClip(0, 320 - GameState.revealHeight >> 1, 240, GameState.revealHeight);
        ScreenEffects.fillFadeFrame(GameState.bufferGraphics, 0, 0, 0, 240, 320);
        GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgBackdrop], 0, 0, 0);
        GameState.bufferGraphics.setColor(7297091);
        GameState.bufferGraphics.drawLine(0, 80, 240, 80);
        GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgFrame], 240 - ImageStore.images[GameCanvas.imgFrame].getWidth() >> 1, 22, 0);
        GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgGame81], 120, 18, Graphics.TOP | Graphics.HCENTER);
        // Label art moves 100 px right on page 1.
        ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgStatLabel], 37 + GameCanvas.recordsPage * 100, 46, 0, 0, 56, 18);
        ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgStatLabel], 37 + GameCanvas.recordsPage * 100, 59, 0, 25, 30, 38);
        ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgStatLabel], 59 + GameCanvas.recordsPage * 100, 64, 35, 15, 21, 15);
        // Each tab reads source row 0 or 18, in opposite order for each page, so the two tabs swap
        // looks when the page changes.
        ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgGame82], 37, 51, 0, 0 + GameCanvas.recordsPage * 18, 68, 18);
        ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgGame82], 136, 51, 68, 18 - GameCanvas.recordsPage * 18, 68, 18);
        GameState.bufferGraphics.setClip(0, 0, 240, 320);
        GameState.bufferGraphics.setFont(Angles.mainFont);
        GameState.bufferGraphics.setColor(4734774);
        switch (GameCanvas.recordsPage) {
            case 0: {
                for (int i = 0; i < 10; ++i) {
                    // Row i joins chapterNames[2i] and [2i + 1] with hintLines[i], so row 3 uses
                    // names 6 and 7. Rows are one font height apart, starting at y = 83.
                    GameState.bufferGraphics.drawString(GameStrings.chapterNames[i << 1] + "       " + GameStrings.chapterNames[(i << 1) + 1] + "       " + GameCanvas.hintLines[i], 10, 83 + i * GameState.bufferGraphics.getFont().getHeight(), 0);
                }
                break;
            }
            case 1: {
                // Indexes 0 to 5 are written, so lifetimeLabels needs at least six entries. Values
                // are cast to short, so totals above 32767 wrap: 40000 shows as -25536.
                final short[] array = new short[GameStrings.lifetimeLabels.length];
                array[0] = (short) GameState.lifetimeKills;
                array[1] = (short) GameState.finisherTotal;
                array[2] = GameState.lifetimeBeheadings;
                array[3] = (short) GameState.lifetimePills;
                array[4] = (short) GameState.lifetimeJade;
                array[5] = GameState.lifetimeGold;
                for (int j = 0; j < GameStrings.lifetimeLabels.length; ++j) {
                    // These rows are spaced font height + 10 apart.
                    GameState.bufferGraphics.drawString(GameStrings.lifetimeLabels[j] + "       " + array[j], 10, 83 + j * (GameState.bufferGraphics.getFont().getHeight() + 10), 0);
                }
                break;
            }
        }
        graphics.drawImage(GameState.bufferImage, 0, 0, 0);
        graphics.drawImage(ImageStore.images[GameCanvas.imgBorder], 0, (320 - GameState.revealHeight >> 1) - 5, 0);
        graphics.drawImage(ImageStore.images[GameCanvas.imgBorder], 0, (320 - GameState.revealHeight >> 1) + GameState.revealHeight - ImageStore.images[GameCanvas.imgBorder].getHeight() + 5, 0);
        if (GameState.revealHeight >= 320) {
            GameState.drawSoftKey(graphics, ImageStore.images[GameCanvas.imgPanel], 2);
        }
    }

    /**
     * Same layout as the intro: js1, js0, js2 and the title bar in rows 65 px apart. Only the
     * entry at endingEntry fades in, at +8 alpha per frame; finished entries and the title bar are
     * drawn solid, and unfinished later entries are not drawn.
     */
    private static void drawEnding(final Graphics graphics) {
        ScreenEffects.fillFadeFrame(graphics, 0, 0, 0, 240, 320);
        graphics.setClip(0, 320 - GameState.revealHeight >> 1, 240, GameState.revealHeight);
        ScreenEffects.fillFadeFrame(GameState.bufferGraphics, 0, 0, 0, 240, 320);
        GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgBackdrop], 0, 0, 0);
        final int[] array = { GameCanvas.imgJs1, GameCanvas.imgJs0, GameCanvas.imgJs2, GameCanvas.imgTitleBar };
        for (int i = 0; i < 4; ++i) {
            final int n = array[i];
            if (i >= 3 || GameCanvas.endingLevels[i] >= 255) {
                GameState.bufferGraphics.setClip(0, 0, 240, 320);
                GameState.bufferGraphics.drawImage(ImageStore.images[n], 240 - ImageStore.images[n].getWidth() >> 1, 28 + i * 65, 0);
            }
            else if (i == GameCanvas.endingEntry) {
                GameCanvas.endingLevels[GameCanvas.endingEntry] += 8;
                if (GameCanvas.endingLevels[GameCanvas.endingEntry] > 255) {
                    GameCanvas.endingLevels[GameCanvas.endingEntry] = 255;
                }
                ScreenEffects.drawImageAlpha(GameState.bufferGraphics, ImageStore.images[n], 240 - ImageStore.images[n].getWidth() >> 1, 28 + i * 65, GameCanvas.endingLevels[GameCanvas.endingEntry]);
            }
        }
        GameCanvas.dialogBox.paint(GameState.bufferGraphics, 1);
        graphics.drawImage(GameState.bufferImage, 0, 0, 0);
        graphics.drawImage(ImageStore.images[GameCanvas.imgBorder], 0, (320 - GameState.revealHeight >> 1) - 5, 0);
        graphics.drawImage(ImageStore.images[GameCanvas.imgBorder], 0, (320 - GameState.revealHeight >> 1) + GameState.revealHeight - ImageStore.images[GameCanvas.imgBorder].getHeight() + 5, 0);
        if (GameState.revealHeight >= 320) {
            ScreenEffects.drawImageClipped(graphics, ImageStore.images[GameCanvas.imgMenu0], 0, 320 - ImageStore.images[GameCanvas.imgMenu0].getHeight(), 0, 0, (ImageStore.images[GameCanvas.imgMenu0].getWidth() >> 1) + 9, ImageStore.images[GameCanvas.imgMenu0].getHeight());
            ScreenEffects.drawImageClipped(graphics, ImageStore.images[GameCanvas.imgMenu0], 240 - (ImageStore.images[GameCanvas.imgMenu0].getWidth() >> 1) + 9, 320 - ImageStore.images[GameCanvas.imgMenu0].getHeight(), (ImageStore.images[GameCanvas.imgMenu0].getWidth() >> 1) + 9, 0, (ImageStore.images[GameCanvas.imgMenu0].getWidth() >> 1) - 9, ImageStore.images[GameCanvas.imgMenu0].getHeight());
        }
    }

    /**
     * Draws chapter select with rows 21 px apart from y = 70, so chapter 3's row is at 133.
     * Unlocked chapters (0..maxChapter) use menu5 art when selected and menu4 otherwise; the
     * locked ones after them use menu4 plus an extra tile. The name tag and cursor follow
     * chosenChapter.
     */
    private static void drawChapterSelect(final Graphics graphics) {
        ScreenEffects.fillFadeFrame(graphics, 0, 0, 0, 240, 320);
        graphics.setClip(0, 320 - GameState.revealHeight >> 1, 240, GameState.revealHeight);
        ScreenEffects.fillFadeFrame(GameState.bufferGraphics, 0, 0, 0, 240, 320);
        GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgBackdrop], 0, 0, 0);
        GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgFrame], (240 - ImageStore.images[GameCanvas.imgFrame].getWidth() >> 1) + 5, 20, 0);
        GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgMenu6], 240 - ImageStore.images[GameCanvas.imgMenu6].getWidth() >> 1, 22, 0);
        GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgNameTag], 240 - ImageStore.images[GameCanvas.imgNameTag].getWidth() >> 1, 70 + GameCanvas.chosenChapter * 21, 0);
        // Unlocked chapters, the selected one highlighted
        for (int i = 0; i <= GameState.maxChapter; ++i) {
            // The selected row's tiles come from menu5, the others from menu4, at the same source
            // positions.
            final int n = (GameCanvas.chosenChapter == i) ? GameCanvas.imgMenu5 : GameCanvas.imgMenu4;
            ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[n], 45, 70 + i * 21, 4, 2, 22, 22);
            // Second tile source: for i < 6 the top strip at x = 46 + 22i, otherwise the next
            // strip at x = 4 + 22(i - 6). For example, i = 7 reads x = 26, y = 22.
            if (i < 6) {
                ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[n], 60, 70 + i * 21, 46 + i * 22, 2, 22, 22);
            }
            else {
                ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[n], 60, 70 + i * 21, 4 + (i - 6) * 22, 22, 18, 22);
            }
            // Wide 44 px tile: chapters 0 and 1 from y = 22 at x = 90 + 44i, chapters 2 to 5 from
            // y = 44 at 44(i - 2), and chapters 6 to 9 from y = 66 at 44(i - 6).
            if (i < 2) {
                ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[n], 148, 68 + i * 21, 90 + i * 44, 22, 44, 22);
            }
            else if (i >= 2 && i <= 5) {
                ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[n], 148, 68 + i * 21, (i - 2) * 44, 44, 44, 22);
            }
            else {
                ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[n], 148, 68 + i * 21, (i - 6) * 44, 66, 44, 22);
            }
            ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[n], 77, 70 + i * 21, 25, 2, 20, 22);
        }
        // Locked chapters
        for (int j = GameState.maxChapter + 1; j < 10; ++j) {
            // Locked rows also draw a tile from source (55, 122) at y = 78 + 21j.
            ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgMenu4], 45, 70 + j * 21, 4, 2, 22, 22);
            if (j < 6) {
                ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgMenu4], 60, 70 + j * 21, 46 + j * 22, 2, 22, 22);
            }
            else {
                ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgMenu4], 60, 70 + j * 21, 4 + (j - 6) * 22, 22, 22, 22);
            }
            ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgMenu4], 77, 70 + j * 21, 25, 2, 20, 22);
            ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgMenu4], 156, 78 + j * 21, 55, 122, 44, 22);
        }
        // Cursor at x = 202, y = 55 + 21 * chosenChapter, with the clip set to its own box.
        GameState.bufferGraphics.setClip(202, 55 + GameCanvas.chosenChapter * 21, ImageStore.images[GameCanvas.imgCursor].getWidth(), ImageStore.images[GameCanvas.imgCursor].getHeight());
        GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgCursor], 202, 55 + GameCanvas.chosenChapter * 21, 0);
        graphics.drawImage(GameState.bufferImage, 0, 0, 0);
        graphics.drawImage(ImageStore.images[GameCanvas.imgBorder], 0, (320 - GameState.revealHeight >> 1) - 5, 0);
        graphics.drawImage(ImageStore.images[GameCanvas.imgBorder], 0, (320 - GameState.revealHeight >> 1) + GameState.revealHeight - ImageStore.images[GameCanvas.imgBorder].getHeight() + 5, 0);
        if (GameState.revealHeight >= 320) {
            GameState.drawSoftKey(graphics, ImageStore.images[GameCanvas.imgPanel], 1);
            GameState.drawSoftKey(graphics, ImageStore.images[GameCanvas.imgPanel], 2);
        }
    }

    /**
     * Draws the briefing: the chosen chapter's number and title tiles at fixed header positions,
     * using the same source layout as chapter select, then dialogBox and infoBox as filled when
     * chapter select was left.
     */
    private static void drawChapterBriefing(final Graphics graphics) {
        ScreenEffects.fillFadeFrame(graphics, 0, 0, 0, 240, 320);
        graphics.setClip(0, 320 - GameState.revealHeight >> 1, 240, GameState.revealHeight);
        ScreenEffects.fillFadeFrame(GameState.bufferGraphics, 0, 0, 0, 240, 320);
        GameState.bufferGraphics.drawImage(ImageStore.images[GameCanvas.imgBackdrop], 0, 0, 0);
        // Only the pass where i equals chosenChapter draws anything.
        for (int i = 0; i < 10; ++i) {
            if (GameCanvas.chosenChapter == i) {
                ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgMenu4], 69, 27, 4, 2, 22, 22);
                if (i < 6) {
                    ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgMenu4], 84, 27, 46 + i * 22, 2, 22, 22);
                }
                else {
                    ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgMenu4], 84, 27, 4 + (i - 6) * 22, 22, 18, 22);
                }
                if (i < 2) {
                    ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgMenu4], 136, 25, 90 + i * 44, 22, 44, 22);
                }
                else if (i >= 2 && i <= 5) {
                    ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgMenu4], 136, 25, (i - 2) * 44, 44, 44, 22);
                }
                else {
                    ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgMenu4], 136, 25, (i - 6) * 44, 66, 44, 22);
                }
                ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgMenu4], 101, 27, 25, 2, 20, 22);
            }
        }
        ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgMenu7], 24, 73, 0, 0, 54, 17);
        ScreenEffects.drawImageClipped(GameState.bufferGraphics, ImageStore.images[GameCanvas.imgMenu7], 24, 230, 0, 17, 54, 17);
        // Separator line at y = 55.
        GameState.bufferGraphics.setClip(9, 55, 229, 2);
        GameState.bufferGraphics.setColor(7231555);
        GameState.bufferGraphics.setClip(9, 55, 229, 2);
        GameState.bufferGraphics.drawLine(9, 55, 229, 55);
        GameState.bufferGraphics.setClip(0, 0, 240, 320);
        GameCanvas.dialogBox.paint(GameState.bufferGraphics, 1);
        GameState.bufferGraphics.setClip(0, 0, 240, 320);
        GameState.bufferGraphics.setFont(Angles.mainFont);
        GameCanvas.infoBox.paint(GameState.bufferGraphics, 1);
        graphics.drawImage(GameState.bufferImage, 0, 0, 0);
        graphics.drawImage(ImageStore.images[GameCanvas.imgBorder], 0, (320 - GameState.revealHeight >> 1) - 5, 0);
        graphics.drawImage(ImageStore.images[GameCanvas.imgBorder], 0, (320 - GameState.revealHeight >> 1) + GameState.revealHeight - ImageStore.images[GameCanvas.imgBorder].getHeight() + 5, 0);
        if (GameState.revealHeight >= 320) {
            GameState.drawSoftKey(graphics, ImageStore.images[GameCanvas.imgPanel], 1);
            GameState.drawSoftKey(graphics, ImageStore.images[GameCanvas.imgPanel], 2);
        }
    }

    /**
     * Input for briefing screen 7. Mask 64 returns to chapter select. Masks 128 or 32 start the
     * chosen chapter from its first map, reset run statistics and level state, save, and switch to
     * play. step only records progress for the message printed if an exception is caught.
     */
    private static void startGame() {
        int step = 0;
        try {
            step = 1;
            if (isKeyPressed(64)) {
                GameCanvas.nextScreen = 53;
            }
            step = 2;
            // Returns unless masks 128 or 32 were pressed, so mask 64 alone only changes
            // nextScreen.
            if (!isKeyPressed(128) && !isKeyPressed(32)) {
                return;
            }
            // Map the chosen chapter to its first map
            switch (GameCanvas.chosenChapter) {
                case 0: {
                    GameState.sceneId = 0;
                    // The first chapter with nothing else unlocked gets the starting kit: an item
                    // slot, stats from the level formulas, equipment 29, 8 and 33, quick slots and
                    // ownership flags. At level 1 the stats are 570, 570, 88, 88, the current
                    // stats[4], 250, 40 and 154.
                    if (GameState.maxChapter == 0) {
                        GameState.inCutscene = false;
                        GameState.inDialog = false;
                        GameState.itemSlots[0] = 8;
                        LevelManager.player.setStats(550 + LevelManager.player.level * 20, 550 + LevelManager.player.level * 20, 80 + (LevelManager.player.level << 3), 80 + (LevelManager.player.level << 3), LevelManager.player.stats[4], 250 + (LevelManager.player.level - 1) * (LevelManager.player.level - 2) * 20, 30 + LevelManager.player.level * 10, 150 + (LevelManager.player.level << 2));
                        GameState.equipped[0] = 29;
                        GameState.equipped[1] = 8;
                        GameState.equipped[2] = 33;
                        GameState.quickSlots = new byte[] { 0, 9, 7, -1, -1 };
                        GameState.savedQuickSlots = new byte[] { 0, 9, 7, -1, -1 };
                        GameState.unlockMask[0] = 511;
                        GameState.owned[GameState.indexOf(29)] = true;
                        GameState.owned[GameState.indexOf(8)] = true;
                        GameState.owned[GameState.indexOf(33)] = true;
                        GameState.owned[GameState.indexOf(7)] = true;
                        GameState.owned[GameState.indexOf(32)] = true;
                        break;
                    }
                    break;
                }
                case 1: {
                    GameState.sceneId = 8;
                    break;
                }
                case 2: {
                    GameState.sceneId = 15;
                    break;
                }
                case 3: {
                    GameState.sceneId = 24;
                    break;
                }
                case 4: {
                    GameState.sceneId = 31;
                    break;
                }
                case 5: {
                    GameState.sceneId = 42;
                    break;
                }
                case 6: {
                    GameState.sceneId = 48;
                    break;
                }
                case 7: {
                    GameState.sceneId = 56;
                    break;
                }
                case 8: {
                    GameState.finalChapter = false;
                    GameState.sceneId = 64;
                    break;
                }
                case 9: {
                    GameState.finalChapter = true;
                    GameState.sceneId = 73;
                    break;
                }
            }
            // Per-run state is cleared: saved slots back to -2, kill counts, score, counters,
            // timers, offsets and flags to zero or false, and hit records to -1 as in the
            // constructor.
            for (int i = 0; i < GameState.savedSlots.length; ++i) {
                for (int j = 0; j < GameState.savedSlots[i].length; ++j) {
                    GameState.savedSlots[i][j] = ScreenEffects.fillByteArray(GameState.savedSlots[i][j], (byte) (-2));
                }
            }
            GameState.killCounts = ScreenEffects.fillIntArray(GameState.killCounts, 0);
            GameState.playTime = 0L;
            GameState.saveLoaded = false;
            // Current values are refilled from their maximums before the save.
            LevelManager.player.stats[0] = LevelManager.player.stats[1];
            LevelManager.player.stats[2] = LevelManager.player.stats[3];
            GameState.score = 0;
            GameState.exitOpen = false;
            GameState.bossSeen = false;
            GameState.levelTimer = 0;
            GameState.inDialog = false;
            GameState.inCutscene = false;
            GameState.alarmRaised = false;
            GameState.hidden = false;
            GameState.levelCleared = false;
            GameState.comboCount = 0;
            GameState.comboTimer = 0;
            GameState.hitCount = 0;
            GameState.missCount = 0;
            GameState.playTime = 0L;
            GameState.offsetX = 0;
            GameState.offsetY = 0;
            LevelManager.hitRecords = ScreenEffects.fillIntArray(LevelManager.hitRecords, -1);
            // Saved before the switch, so the new run's starting state is stored.
            GameState.save();
            GameCanvas.chosenChapter = (byte)GameState.chapter;
            GameCanvas.nextScreen = -7;
            GameState.requestedScreen = 40;
            // mapType comes from the first column of the stage table for the chosen map, so sceneId
            // must be set before this line.
            GameState.mapType = (byte)Angles.sceneData[GameState.sceneId][0];
            GameState.spawnIndex = 0;
            GameState.waveIndex = 0;
            GameState.eventIndex = 0;
            // Trigger flags are cleared together with the spawn, wave and event indexes.
            GameState.triggerFlags = ScreenEffects.fillByteArray(GameState.triggerFlags, (byte) 0);
        }
        catch (Exception ex) {
            System.out.println("debug==" + step + "  " + ex);
        }
    }

    // state 0: stop and rewind, 2: stop, 1: start playing if not already
    public static void updateSound(final byte state) {
        // Nothing happens while sound is off, including stop requests, so a track already playing
        // when soundOn turns false keeps its state.
        if (!GameCanvas.soundOn) {
            return;
        }
        if (state == 0) {
            if (GameCanvas.soundState == 1) {
                GameCanvas.soundState = 2;
                GameCanvas.saveStore.stop();
                GameCanvas.saveStore.seek(0L);
            }
        }
        else if (state == 2) {
            if (GameCanvas.soundState == 1) {
                GameCanvas.soundState = 2;
                GameCanvas.saveStore.stop();
            }
        }
        else if (state == 1 && GameCanvas.soundState != 1) {
            GameCanvas.saveStore.setVolume(GameCanvas.volume);
            if (GameCanvas.saveStore.trackId <= 7) {
                GameCanvas.saveStore.play(-1);
            }
            else {
                GameCanvas.saveStore.play(1);
            }
            GameCanvas.soundState = 1;
        }
    }
}
