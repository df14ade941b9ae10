/*
 * Interprets per-chapter cutscene scripts that alternate command rows with rows of per-actor
 * action codes. render() draws the HUD, scene, letterbox bars, dialogue box and portrait, then
 * runs the current command, which either finishes at once or waits for a timer, fade, actor state
 * or dialogue end before moving scriptStep forward. Each move forward calls loadStep, which
 * applies the new step's action row to every occupied actor slot. update() pans the camera after
 * the followed actor and ticks the game only in mode 0, but refreshes the level's sprites on every
 * call. advanceDialogue turns lines while a talk command holds the box open, and addActor must
 * fill the slots first, because commands and action rows address actors only by slot index.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Runs the scripted story scenes. Each chapter's script is a table of steps; one step is processed
 * per frame while GameState.requestedScreen is 45.
 */
public final class CutsceneDirector implements Angles {

	/**
	 * Ten actor slots. A slot's index is both the column that an action row drives in loadStep and
	 * the actor number that commands carry in their fields, so the order in which actors are added
	 * decides which script column moves which actor.
	 */
	private Actor[] actors = new Actor[10];
	/**
	 * Index of the current step pair: its command row is script[chapter][scriptStep * 2], written
	 * scriptStep << 1, and its action row is the entry after it. The ending commands 15, 21 and 26
	 * and the skip key set it back to 0.
	 */
	private int scriptStep; // 当前脚本步骤
	/**
	 * Frame counter shared by the timed commands 9, 20, 30, 47, 56, 96 and 100; each one zeroes it
	 * when it finishes, so the next timed step counts from 0.
	 */
	private int stepTimer;
	private static int barHeight = 50; // 上下黑帧 条高
	/**
	 * At -50 both bars sit just outside their clip bands. Command 16 raises it by 5 up to 0, where
	 * the bars cover 50 px at the top and bottom, and command 15 lowers it back.
	 */
	public static int barOffset = (-barHeight); // 上下黑帧 偏移
	/**
	 * Holds 1 after reset(); command 23 sets it, and only 0 makes update() pan the camera after
	 * followActor and call GameState.tick().
	 */
	private static int mode = 1;
	/**
	 * Raised by 20 on each frame of narration command 20 and held at 255, so it saturates on the
	 * 13th frame (13 × 20 = 260).
	 */
	private static int fadeLevel;
	/**
	 * Lets command 20 set up the full-screen narration box only on its first frame. It is cleared
	 * when that step ends, so the next narration sets the box up again.
	 */
	private static boolean textShown;
	/**
	 * True from the frame a talk command 13 opens the box until its last line is passed. render
	 * draws the dialogue, and advanceDialogue turns lines, only while it is set.
	 */
	private static boolean actionActive;
	/**
	 * Counted up by command 25, whose step advances once the count exceeds the command's field.
	 * This class never resets it, so the count carries over from one use to the next.
	 */
	private static byte counter;
	/**
	 * Set while a fade command (19 or 31) is running, so the fade is started only on its first
	 * frame. It is cleared once the fade reports it has finished.
	 */
	private static boolean waitFlag;
	/**
	 * Indexed by a dialogue entry kind from GameStrings.speakerKinds. Kind 10 draws no portrait, so
	 * its slot is never read.
	 */
	public static int[] imageIds = new int[10]; // 对话头像 图片索引
	/**
	 * Narration texts for command 20, chosen by its field row[1]; chapter 1's {20, 1} shows the
	 * second entry and chapter 9's {20, 2} the third.
	 */
	private static String[] dialogLines = {"Năm năm sau...",
			"Phong dần dần mất đi nhận thức,và ngất đi...khi phong tỉnh lại ,phát hiện mình nằm trong một căn phòng lạ Phong liền bật dậy chạy ra bên ngoài.",
			"Ngọc Thị đột nhiên phát ra hào quang,Tuyết Nhi ngất đi."};
	/**
	 * For each chapter, even entries are command rows (the command code first, then its fields)
	 * and odd entries are action-code rows with one value per actor slot. Each pair is read
	 * together as one step.
	 */
	private static int[][][] script;
	/**
	 * Camera target, picked from an actor slot by command 24 and cleared by reset(). While it is
	 * null, mode 0 still ticks the game but leaves the camera where it is.
	 */
	private Actor followActor;
	/**
	 * Counts advanceDialogue calls in scene 81 so that the page-turn key is pressed automatically
	 * on every 31st call.
	 */
	private static byte skipTicks;

	static {
		String[] hints = {"Phong", "sát thủ", "nguyên tắc",
				"cơ hội thắng có bao nhiêu",
				"ngươi đuổi theo ta lâu như vậy"};
		int[] colors = {0xFF0000, 0xFF00, 0xFF, 0xFFFF00, 0xFFFF00};
		// Holds 21 chapter tables, s[0] to s[20], indexed by GameState.chapter.
		int[][][] s = new int[21][][];

		int[][] st = new int[14][];
		st[0] = new int[]{16};
		st[1] = new int[]{5, 5};
		st[2] = new int[]{23, 0};
		st[3] = new int[]{5, 5};
		st[4] = new int[]{24, 0};
		st[5] = new int[]{5, 5};
		st[6] = new int[]{10, 80, 0, 1, 0};
		st[7] = new int[]{0, 5};
		st[8] = new int[]{9, 1};
		st[9] = new int[]{5, 5};
		st[10] = new int[]{13, 0, 7};
		st[11] = new int[]{2, 2};
		st[12] = new int[]{15};
		st[13] = new int[]{18, 18};
		s[0] = st;

		st = new int[40][];
		st[0] = new int[]{16};
		st[1] = new int[]{5, 5};
		// {48, 0, 1} turns slots 0 and 1 toward each other according to their X positions.
		st[2] = new int[]{48, 0, 1};
		st[3] = new int[]{5, 5};
		st[4] = new int[]{23, 0};
		st[5] = new int[]{5, 5};
		st[6] = new int[]{24, 1};
		st[7] = new int[]{5, 5};
		st[8] = new int[]{9, 10};
		st[9] = new int[]{5, 101};
		st[10] = new int[]{9, 5};
		st[11] = new int[]{5, 101};
		st[12] = new int[]{13, 7, 10};
		st[13] = new int[]{2, 2};
		st[14] = new int[]{9, 5};
		st[15] = new int[]{6, 101};
		st[16] = new int[]{9, 5};
		st[17] = new int[]{0, 5};
		// Waits until slot 1's actionCode becomes 26. The row below, applied as the step begins,
		// gives slot 1 code 11 (setAction(38)), and the pattern repeats three times.
		st[18] = new int[]{18, 1, 26};
		st[19] = new int[]{5, 11};
		st[20] = new int[]{18, 1, 26};
		st[21] = new int[]{5, 11};
		st[22] = new int[]{18, 1, 26};
		st[23] = new int[]{5, 11};
		st[24] = new int[]{9, 1};
		st[25] = new int[]{5, 5};
		st[26] = new int[]{13, 10, 13};
		st[27] = new int[]{2, 2};
		st[28] = new int[]{18, 0, 26};
		st[29] = new int[]{11, 5};
		st[30] = new int[]{9, 1};
		st[31] = new int[]{5, 101};
		st[32] = new int[]{19, 0};
		st[33] = new int[]{5, 101};
		st[34] = new int[]{20, 1};
		st[35] = new int[]{5, 101};
		// {21, 6} is a command row: it moves straight to scene 6 without the bar slide-out.
		st[36] = new int[]{21, 6};
		st[37] = new int[]{5, 101};
		st[38] = new int[]{15};
		st[39] = new int[]{18, 18};
		s[1] = st;

		st = new int[28][];
		st[0] = new int[]{16};
		st[1] = new int[]{5, 5};
		st[2] = new int[]{23, 1};
		st[3] = new int[]{5, 5};
		st[4] = new int[]{24, 0};
		st[5] = new int[]{5, 5};
		st[6] = new int[]{13, 13, 14};
		st[7] = new int[]{2, 2};
		st[8] = new int[]{23, 0};
		st[9] = new int[]{5, 5};
		st[10] = new int[]{10, 60, 0, 1, 0};
		st[11] = new int[]{0, 5};
		st[12] = new int[]{9, 2};
		st[13] = new int[]{5, 5};
		st[14] = new int[]{13, 14, 32};
		st[15] = new int[]{2, 2};
		st[16] = new int[]{9, 2};
		st[17] = new int[]{6, 5};
		st[18] = new int[]{10, 200, 0, 1, 1};
		st[19] = new int[]{0, 5};
		st[20] = new int[]{9, 1};
		// Code -1 removes slot 0's actor. Later rows still give a value in its column, but
		// loadStep skips empty slots.
		st[21] = new int[]{-1, 5};
		st[22] = new int[]{19, 0};
		st[23] = new int[]{5, 5};
		// {26, 51} ends the chapter by requesting screen 51 through GameState.
		st[24] = new int[]{26, 51};
		st[25] = new int[]{5, 5};
		st[26] = new int[]{15};
		st[27] = new int[]{18, 18};
		s[2] = st;

		st = new int[44][];
		st[0] = new int[]{16};
		st[1] = new int[]{5, 5};
		st[2] = new int[]{9, 2};
		st[3] = new int[]{21, 5};
		st[4] = new int[]{23, 0};
		st[5] = new int[]{5, 0};
		st[6] = new int[]{24, 1};
		st[7] = new int[]{21, 0};
		st[8] = new int[]{10, 140, 1, 0, 0};
		st[9] = new int[]{21, 0};
		st[10] = new int[]{9, 5};
		st[11] = new int[]{21, 5};
		st[12] = new int[]{13, 32, 49};
		st[13] = new int[]{2, 2};
		st[14] = new int[]{24, 0};
		st[15] = new int[]{21, 0};
		st[16] = new int[]{9, 1};
		st[17] = new int[]{21, 6};
		st[18] = new int[]{9, 50};
		st[19] = new int[]{21, 0};
		// {22, 0, 110, 239} places slot 0 at (110, 239) within a single frame.
		st[20] = new int[]{22, 0, 110, 239};
		st[21] = new int[]{22, 5};
		st[22] = new int[]{9, 3};
		st[23] = new int[]{23, 5};
		st[24] = new int[]{9, 10};
		st[25] = new int[]{5, 5};
		st[26] = new int[]{13, 49, 50};
		st[27] = new int[]{2, 0};
		st[28] = new int[]{9, 5};
		st[29] = new int[]{5, 0};
		st[30] = new int[]{23, 1};
		st[31] = new int[]{5, 0};
		st[32] = new int[]{18, 0, 26};
		st[33] = new int[]{1, 5};
		st[34] = new int[]{18, 0, 26};
		st[35] = new int[]{12, 5};
		st[36] = new int[]{9, 10};
		st[37] = new int[]{-1, 5};
		st[38] = new int[]{19, 0};
		st[39] = new int[]{-1, 5};
		// {26, 53} ends the chapter by setting GameCanvas.nextScreen to 53.
		st[40] = new int[]{26, 53};
		st[41] = new int[]{5, 5};
		st[42] = new int[]{15};
		st[43] = new int[]{18, 18};
		s[3] = st;

		st = new int[14][];
		st[0] = new int[]{16};
		st[1] = new int[]{5, 5};
		st[2] = new int[]{23, 0};
		st[3] = new int[]{5, 5};
		st[4] = new int[]{24, 0};
		st[5] = new int[]{0, 5};
		st[6] = new int[]{10, 80, 0, 1, 0};
		st[7] = new int[]{0, 5};
		st[8] = new int[]{9, 2};
		st[9] = new int[]{5, 5};
		st[10] = new int[]{13, 50, 56};
		st[11] = new int[]{5, 5};
		st[12] = new int[]{15};
		st[13] = new int[]{18, 18};
		s[4] = st;

		st = new int[24][];
		st[0] = new int[]{16};
		st[1] = new int[]{5, 5};
		st[2] = new int[]{23, 0};
		st[3] = new int[]{5, 5};
		st[4] = new int[]{24, 0};
		st[5] = new int[]{0, 5};
		st[6] = new int[]{9, 1};
		st[7] = new int[]{5, 5};
		st[8] = new int[]{13, 56, 65};
		st[9] = new int[]{5, 5};
		// {28, 1} calls die() on slot 1 and advances at once, so the 21-frame delay after it gives
		// the death time to show.
		st[10] = new int[]{28, 1};
		st[11] = new int[]{5, 44};
		st[12] = new int[]{9, 20};
		st[13] = new int[]{5, 44};
		st[14] = new int[]{13, 65, 66};
		st[15] = new int[]{5, 44};
		st[16] = new int[]{9, 1};
		st[17] = new int[]{5, -1};
		st[18] = new int[]{19, 0};
		st[19] = new int[]{5, -1};
		st[20] = new int[]{26, 51};
		st[21] = new int[]{5, -1};
		st[22] = new int[]{15};
		st[23] = new int[]{18, 18};
		s[5] = st;

		st = new int[20][];
		st[0] = new int[]{16};
		st[1] = new int[]{5, 5};
		st[2] = new int[]{23, 0};
		st[3] = new int[]{5, 5};
		st[4] = new int[]{24, 0};
		st[5] = new int[]{0, 5};
		st[6] = new int[]{10, 100, 0, 1, 0};
		st[7] = new int[]{0, 5};
		st[8] = new int[]{9, 2};
		st[9] = new int[]{5, 6};
		st[10] = new int[]{13, 66, 72};
		st[11] = new int[]{5, 5};
		st[12] = new int[]{10, 20, 1, 0, 0};
		st[13] = new int[]{5, 0};
		st[14] = new int[]{9, 1};
		st[15] = new int[]{5, 5};
		st[16] = new int[]{9, 1};
		st[17] = new int[]{5, -1};
		st[18] = new int[]{15};
		st[19] = new int[]{18, 18};
		s[6] = st;

		st = new int[22][];
		st[0] = new int[]{16};
		st[1] = new int[]{5, 5};
		st[2] = new int[]{9, 2};
		st[3] = new int[]{5, 5};
		st[4] = new int[]{23, 0};
		st[5] = new int[]{5, 0};
		st[6] = new int[]{24, 1};
		st[7] = new int[]{5, 0};
		st[8] = new int[]{10, 80, 1, 0, 0};
		st[9] = new int[]{5, 0};
		st[10] = new int[]{9, 3};
		st[11] = new int[]{5, 5};
		st[12] = new int[]{13, 72, 88};
		st[13] = new int[]{5, 5};
		st[14] = new int[]{9, 3};
		st[15] = new int[]{5, 5};
		st[16] = new int[]{19, 0};
		st[17] = new int[]{5, 5};
		st[18] = new int[]{26, 53};
		st[19] = new int[]{5, 5};
		st[20] = new int[]{15};
		st[21] = new int[]{18, 18};
		s[7] = st;

		st = new int[14][];
		st[0] = new int[]{16};
		st[1] = new int[]{5, 5};
		st[2] = new int[]{23, 0};
		st[3] = new int[]{5, 5};
		st[4] = new int[]{24, 0};
		st[5] = new int[]{5, 5};
		st[6] = new int[]{10, 80, 0, 1, 0};
		st[7] = new int[]{0, 5};
		st[8] = new int[]{9, 1};
		st[9] = new int[]{5, 5};
		st[10] = new int[]{13, 104, 109};
		st[11] = new int[]{2, 2};
		st[12] = new int[]{15};
		st[13] = new int[]{18, 18};
		s[8] = st;

		// Chapter 9 drives five actor slots, so each of its action rows has five entries and its
		// commands address slots up to 4.
		st = new int[68][];
		st[0] = new int[]{16};
		st[1] = new int[]{5, 5, 44, 44, 44};
		st[2] = new int[]{23, 0};
		st[3] = new int[]{5, 5, 44, 44, 44};
		st[4] = new int[]{24, 0};
		st[5] = new int[]{0, 5, 44, 44, 44};
		st[6] = new int[]{10, 50, 0, 1, 0};
		st[7] = new int[]{0, 5, 44, 44, 44};
		st[8] = new int[]{9, 5};
		st[9] = new int[]{5, 6, 44, 44, 44};
		st[10] = new int[]{13, 178, 183};
		st[11] = new int[]{5, 5, 44, 44, 44};
		st[12] = new int[]{30};
		st[13] = new int[]{5, 5, 44, 44, 44};
		// Fade colour 16777215, which is 0xFFFFFF.
		st[14] = new int[]{19, 16777215};
		st[15] = new int[]{5, 5, 44, 44, 44};
		st[16] = new int[]{20, 2};
		st[17] = new int[]{5, 5, 44, 44, 44};
		// {55, 1, 200, 239} draws a fade fill over the frame while moving slot 1 to (200, 239).
		st[18] = new int[]{55, 1, 200, 239};
		st[19] = new int[]{5, 6, 44, 44, 44};
		st[20] = new int[]{55, 0, 130, 239};
		st[21] = new int[]{6, 5, 44, 44, 44};
		st[22] = new int[]{31, 0};
		st[23] = new int[]{5, 5, 44, 44, 44};
		st[24] = new int[]{13, 111, 122};
		st[25] = new int[]{5, 5, 44, 44, 44};
		st[26] = new int[]{13, 122, 123};
		st[27] = new int[]{5, 5, 44, 44, 44};
		st[28] = new int[]{56, 1};
		st[29] = new int[]{5, 5, 5, 44, 44};
		st[30] = new int[]{22, 3, 175, 239};
		st[31] = new int[]{5, 5, 44, 5, 5};
		st[32] = new int[]{22, 4, 155, 239};
		st[33] = new int[]{5, 5, 44, 5, 5};
		st[34] = new int[]{9, 1};
		st[35] = new int[]{5, 5, 44, 6, 6};
		st[36] = new int[]{9, 1};
		st[37] = new int[]{5, 5, 44, 5, 5};
		st[38] = new int[]{9, 1};
		st[39] = new int[]{5, 6, 44, 5, 5};
		st[40] = new int[]{24, 1};
		st[41] = new int[]{5, 0, 44, 0, 0};
		st[42] = new int[]{9, 10};
		st[43] = new int[]{5, 0, 44, 0, 0};
		st[44] = new int[]{9, 30};
		st[45] = new int[]{5, 0, 44, 0, 5};
		st[46] = new int[]{9, 1};
		st[47] = new int[]{5, 44, 44, 44, 6};
		st[48] = new int[]{22, 2, 360, 239};
		st[49] = new int[]{5, 44, 44, 44, 5};
		st[50] = new int[]{9, 1};
		st[51] = new int[]{5, 44, 5, 44, 5};
		st[52] = new int[]{24, 2};
		st[53] = new int[]{5, 44, 6, 44, 5};
		// {10, 50, 2, 4, 0} runs the range check on the X positions of slots 2 and 4.
		st[54] = new int[]{10, 50, 2, 4, 0};
		st[55] = new int[]{5, 44, 0, 44, 5};
		st[56] = new int[]{9, 1};
		st[57] = new int[]{5, 44, 5, 44, 5};
		st[58] = new int[]{13, 123, 126};
		st[59] = new int[]{5, 44, 5, 44, 5};
		st[60] = new int[]{9, 1};
		st[61] = new int[]{5, 44, 5, -1, 6};
		st[62] = new int[]{13, 126, 127};
		st[63] = new int[]{5, 44, 5, 44, 5};
		st[64] = new int[]{19, 0};
		st[65] = new int[]{5, 44, 5, 5, 5};
		st[66] = new int[]{26, 53};
		st[67] = new int[]{5, 44, 5, 5, 5};
		s[9] = st;

		st = new int[14][];
		st[0] = new int[]{16};
		st[1] = new int[]{5, 5};
		st[2] = new int[]{23, 0};
		st[3] = new int[]{5, 5};
		st[4] = new int[]{24, 0};
		st[5] = new int[]{5, 5};
		st[6] = new int[]{10, 80, 0, 1, 0};
		st[7] = new int[]{0, 5};
		st[8] = new int[]{9, 1};
		st[9] = new int[]{5, 5};
		st[10] = new int[]{13, 127, 130};
		st[11] = new int[]{2, 2};
		st[12] = new int[]{15};
		st[13] = new int[]{18, 18};
		s[10] = st;

		st = new int[14][];
		st[0] = new int[]{16};
		st[1] = new int[]{5, 5};
		st[2] = new int[]{23, 0};
		st[3] = new int[]{5, 5};
		st[4] = new int[]{24, 0};
		st[5] = new int[]{5, 5};
		st[6] = new int[]{10, 80, 0, 1, 0};
		st[7] = new int[]{0, 5};
		st[8] = new int[]{9, 1};
		st[9] = new int[]{5, 5};
		st[10] = new int[]{13, 136, 141};
		st[11] = new int[]{2, 2};
		st[12] = new int[]{15};
		st[13] = new int[]{18, 18};
		s[11] = st;

		st = new int[18][];
		st[0] = new int[]{16};
		st[1] = new int[]{5, 5};
		st[2] = new int[]{23, 0};
		st[3] = new int[]{5, 5};
		st[4] = new int[]{24, 0};
		st[5] = new int[]{0, 5};
		st[6] = new int[]{10, 100, 0, 1, 0};
		st[7] = new int[]{0, 5};
		st[8] = new int[]{9, 2};
		st[9] = new int[]{5, 6};
		st[10] = new int[]{13, 130, 136};
		st[11] = new int[]{5, 5};
		st[12] = new int[]{10, 10, 0, 1, 0};
		st[13] = new int[]{5, 0};
		st[14] = new int[]{9, 1};
		st[15] = new int[]{5, -1};
		st[16] = new int[]{15};
		st[17] = new int[]{18, 18};
		s[12] = st;

		st = new int[14][];
		st[0] = new int[]{16};
		st[1] = new int[]{5, 5};
		st[2] = new int[]{23, 0};
		st[3] = new int[]{5, 5};
		st[4] = new int[]{24, 0};
		st[5] = new int[]{5, 5};
		st[6] = new int[]{10, 80, 0, 1, 0};
		st[7] = new int[]{0, 5};
		st[8] = new int[]{9, 1};
		st[9] = new int[]{5, 5};
		st[10] = new int[]{13, 141, 146};
		st[11] = new int[]{2, 2};
		st[12] = new int[]{15};
		st[13] = new int[]{18, 18};
		s[13] = st;

		st = new int[14][];
		st[0] = new int[]{16};
		st[1] = new int[]{5, 5};
		st[2] = new int[]{23, 0};
		st[3] = new int[]{5, 5};
		st[4] = new int[]{24, 0};
		st[5] = new int[]{5, 5};
		st[6] = new int[]{10, 80, 0, 1, 0};
		st[7] = new int[]{0, 5};
		st[8] = new int[]{9, 1};
		st[9] = new int[]{5, 5};
		st[10] = new int[]{13, 148, 157};
		st[11] = new int[]{2, 2};
		st[12] = new int[]{15};
		st[13] = new int[]{18, 18};
		s[14] = st;

		st = new int[30][];
		st[0] = new int[]{16};
		st[1] = new int[]{5, 44};
		st[2] = new int[]{22, 1, 230, 239};
		st[3] = new int[]{5, 44};
		st[4] = new int[]{23, 0};
		st[5] = new int[]{5, 44};
		st[6] = new int[]{24, 0};
		st[7] = new int[]{5, 44};
		st[8] = new int[]{10, 100, 0, 1, 0};
		st[9] = new int[]{0, 44};
		st[10] = new int[]{9, 1};
		st[11] = new int[]{5, 44};
		st[12] = new int[]{22, 1, 130, 239};
		st[13] = new int[]{5, 44};
		st[14] = new int[]{9, 1};
		st[15] = new int[]{5, 6};
		st[16] = new int[]{10, 40, 1, 0, 1};
		st[17] = new int[]{5, 0};
		st[18] = new int[]{9, 1};
		st[19] = new int[]{5, 5};
		st[20] = new int[]{13, 160, 175};
		st[21] = new int[]{2, 2};
		st[22] = new int[]{9, 1};
		st[23] = new int[]{5, 6};
		st[24] = new int[]{10, 10, 1, 0, 0};
		st[25] = new int[]{5, 0};
		st[26] = new int[]{9, 1};
		st[27] = new int[]{5, -1};
		st[28] = new int[]{15};
		st[29] = new int[]{18, 18};
		s[15] = st;

		st = new int[30][];

		st[0] = new int[]{16};
		st[1] = new int[]{5, 44};
		st[2] = new int[]{22, 1, 160, 239};
		st[3] = new int[]{5, 44};
		st[4] = new int[]{23, 0};
		st[5] = new int[]{5, 44};
		st[6] = new int[]{24, 0};
		st[7] = new int[]{5, 44};
		st[8] = new int[]{10, 5, 0, 1, 0};
		st[9] = new int[]{0, 44};
		st[10] = new int[]{9, 1};
		st[11] = new int[]{5, 44};
		st[12] = new int[]{45, 0, 0};
		st[13] = new int[]{5, 5};
		st[14] = new int[]{22, 1, 160, 239};
		st[15] = new int[]{5, 44};
		st[16] = new int[]{9, 1};
		st[17] = new int[]{5, 6};
		st[18] = new int[]{10, 40, 1, 0, 1};
		st[19] = new int[]{5, 0};
		st[20] = new int[]{9, 1};
		st[21] = new int[]{5, 5};
		st[22] = new int[]{13, 175, 178};
		st[23] = new int[]{2, 2};
		st[24] = new int[]{19, 0};
		st[25] = new int[]{5, 5};
		st[26] = new int[]{26, 51};
		st[27] = new int[]{5, 5};
		st[28] = new int[]{15};
		st[29] = new int[]{18, 18};

		s[16] = st;

		st = new int[22][];

		st[0] = new int[]{16};
		st[1] = new int[]{5, 5};
		st[2] = new int[]{23, 0};
		st[3] = new int[]{5, 5};
		st[4] = new int[]{24, 0};
		st[5] = new int[]{5, 5};
		st[6] = new int[]{10, 150, 0, 1, 0};
		st[7] = new int[]{0, 5};
		st[8] = new int[]{9, 1};
		st[9] = new int[]{5, 5};
		st[10] = new int[]{13, 183, 187};
		st[11] = new int[]{5, 5};
		st[12] = new int[]{9, 1};
		st[13] = new int[]{5, 5};
		st[14] = new int[]{9, 1};
		st[15] = new int[]{5, 6};
		st[16] = new int[]{10, 200, 1, 0, 1};
		st[17] = new int[]{5, 0};
		st[18] = new int[]{9, 1};
		st[19] = new int[]{5, -1};
		st[20] = new int[]{15};
		st[21] = new int[]{18, 18};

		s[17] = st;

		st = new int[14][];

		st[0] = new int[]{16};
		st[1] = new int[]{5, 5};
		st[2] = new int[]{23, 0};
		st[3] = new int[]{5, 5};
		st[4] = new int[]{24, 0};
		st[5] = new int[]{5, 5};
		st[6] = new int[]{9, 1};
		st[7] = new int[]{5, 5};
		st[8] = new int[]{13, 146, 148};
		st[9] = new int[]{2, 2};
		st[10] = new int[]{9, 10};
		st[11] = new int[]{5, -1};
		st[12] = new int[]{15};
		st[13] = new int[]{18, 18};

		s[18] = st;

		st = new int[22][];

		st[0] = new int[]{16};
		st[1] = new int[]{5, 5};
		st[2] = new int[]{23, 0};
		st[3] = new int[]{5, 5};
		st[4] = new int[]{24, 0};
		st[5] = new int[]{5, 5};
		st[6] = new int[]{9, 1};
		st[7] = new int[]{5, 5};
		st[8] = new int[]{13, 157, 159};
		st[9] = new int[]{2, 2};
		st[10] = new int[]{9, 10};
		st[11] = new int[]{5, 101};
		st[12] = new int[]{9, 1};
		st[13] = new int[]{5, -1};
		st[14] = new int[]{9, 1};
		st[15] = new int[]{5, -1};
		st[16] = new int[]{19, 0};
		st[17] = new int[]{5, -1};
		st[18] = new int[]{26, 51};
		st[19] = new int[]{5, -1};
		st[20] = new int[]{15};
		st[21] = new int[]{18, 18};

		s[19] = st;

		// Chapter 20 uses all ten slots. Its columns turn to -1 one by one as actors are removed,
		// and its last command {26, -5} resets the game state and sends the canvas to screen -5.
		st = new int[98][];

		st[0] = new int[]{16};
		st[1] = new int[]{0, 5, 5, 5, 5, 5, 5, 5, 5, 5};
		st[2] = new int[]{23, 0};
		st[3] = new int[]{0, 5, 5, 5, 5, 5, 5, 5, 5, 5};
		st[4] = new int[]{24, 0};
		st[5] = new int[]{0, 5, 5, 5, 5, 5, 5, 5, 5, 5};
		st[6] = new int[]{9, 5};
		st[7] = new int[]{0, 5, 5, 5, 5, 5, 5, 5, 5, 5};
		st[8] = new int[]{9, 1};
		st[9] = new int[]{5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
		st[10] = new int[]{18, 0, 26};
		st[11] = new int[]{56, 5, 5, 5, 5, 5, 5, 5, 5, 5};
		st[12] = new int[]{9, 0};
		st[13] = new int[]{5, -1, 5, 5, 5, 5, 5, 5, 5, 5};
		st[14] = new int[]{9, 10};
		st[15] = new int[]{0, -1, 5, 5, 5, 5, 5, 5, 5, 5};
		st[16] = new int[]{18, 0, 26};
		st[17] = new int[]{56, -1, 5, 5, 5, 5, 5, 5, 5, 5};
		st[18] = new int[]{9, 0};
		st[19] = new int[]{5, -1, -1, 5, 5, 5, 5, 5, 5, 5};
		// {47, 20} sets GameState.holdScroll and waits 21 frames; {96, 5} further on clears it.
		st[20] = new int[]{47, 20};
		st[21] = new int[]{5, -1, -1, 5, 5, 5, 5, 5, 5, 5};
		st[22] = new int[]{9, 18};
		st[23] = new int[]{0, -1, -1, 5, 5, 5, 5, 5, 5, 5};
		st[24] = new int[]{9, 1};
		st[25] = new int[]{5, -1, -1, 5, 5, 5, 5, 5, 5, 5};
		st[26] = new int[]{9, 1};
		st[27] = new int[]{6, -1, -1, 5, 5, 5, 5, 5, 5, 5};
		st[28] = new int[]{9, 5};
		st[29] = new int[]{5, -1, -1, 5, 5, 5, 5, 5, 5, 5};
		st[30] = new int[]{18, 0, 26};
		st[31] = new int[]{24, -1, -1, 5, 5, 5, 5, 5, 5, 5};
		st[32] = new int[]{9, 1};
		st[33] = new int[]{6, -1, -1, -1, 5, 5, 5, 5, 5, 5};
		st[34] = new int[]{9, 12};
		st[35] = new int[]{0, -1, -1, -1, 5, 5, 5, 5, 5, 5};
		st[36] = new int[]{9, 1};
		st[37] = new int[]{6, -1, -1, -1, 5, 5, 5, 5, 5, 5};
		st[38] = new int[]{9, 5};
		st[39] = new int[]{5, -1, -1, -1, 5, 5, 5, 5, 5, 5};
		st[40] = new int[]{18, 0, 26};
		st[41] = new int[]{24, -1, -1, -1, 5, 5, 5, 5, 5, 5};
		st[42] = new int[]{9, 5};
		st[43] = new int[]{5, -1, -1, -1, -1, 5, 5, 5, 5, 5};
		st[44] = new int[]{9, 1};
		st[45] = new int[]{6, -1, -1, -1, -1, 5, 5, 5, 5, 5};
		st[46] = new int[]{9, 5};
		st[47] = new int[]{0, -1, -1, -1, -1, 5, 5, 5, 5, 5};
		// {96, 5} clears holdScroll, sets actors[0].damage to 400 and waits 6 frames.
		st[48] = new int[]{96, 5};
		st[49] = new int[]{5, -1, -1, -1, -1, 5, 5, 5, 5, 5};
		st[50] = new int[]{24, 7};
		st[51] = new int[]{5, -1, -1, -1, -1, 5, 5, 5, 5, 5};
		st[52] = new int[]{13, 187, 193};
		st[53] = new int[]{5, -1, -1, -1, -1, 5, 5, 5, 5, 5};
		st[54] = new int[]{9, 2};
		st[55] = new int[]{5, -1, -1, -1, -1, 5, 5, 5, 5, 5};
		st[56] = new int[]{18, 0, 26};
		st[57] = new int[]{32, -1, -1, -1, -1, 5, 5, 5, 5, 5};
		st[58] = new int[]{9, 5};
		st[59] = new int[]{5, -1, -1, -1, -1, 9, 5, 5, 5, 9};
		st[60] = new int[]{9, 10};
		st[61] = new int[]{5, -1, -1, -1, -1, -1, 5, 5, 5, -1};
		st[62] = new int[]{13, 193, 194};
		st[63] = new int[]{5, -1, -1, -1, -1, -1, 5, 5, 5, -1};
		st[64] = new int[]{9, 5};
		st[65] = new int[]{5, -1, -1, -1, -1, -1, 6, 6, 5, -1};
		st[66] = new int[]{9, 20};
		st[67] = new int[]{5, -1, -1, -1, -1, -1, 0, 0, 5, -1};
		st[68] = new int[]{9, 1};
		st[69] = new int[]{5, -1, -1, -1, -1, -1, -1, -1, 5, -1};
		st[70] = new int[]{13, 194, 198};
		st[71] = new int[]{5, -1, -1, -1, -1, -1, -1, -1, 5, -1};
		st[72] = new int[]{9, 10};
		st[73] = new int[]{5, -1, -1, -1, -1, -1, -1, -1, 5, -1};
		st[74] = new int[]{18, 0, 26};
		st[75] = new int[]{7, -1, -1, -1, -1, -1, -1, -1, 5, -1};
		st[76] = new int[]{9, 10};
		st[77] = new int[]{5, -1, -1, -1, -1, -1, -1, -1, 5, -1};
		st[78] = new int[]{13, 198, 201};
		st[79] = new int[]{5, -1, -1, -1, -1, -1, -1, -1, 5, -1};
		st[80] = new int[]{9, 5};
		st[81] = new int[]{0, -1, -1, -1, -1, -1, -1, -1, 5, -1};
		st[82] = new int[]{18, 0, 26};
		st[83] = new int[]{1, -1, -1, -1, -1, -1, -1, -1, 5, -1};
		st[84] = new int[]{9, 1};
		st[85] = new int[]{5, -1, -1, -1, -1, -1, -1, -1, 9, -1};
		st[86] = new int[]{9, 10};
		st[87] = new int[]{5, -1, -1, -1, -1, -1, -1, -1, -1, -1};
		st[88] = new int[]{9, 5};
		st[89] = new int[]{5, -1, -1, -1, -1, -1, -1, -1, -1, -1};
		st[90] = new int[]{9, 1};
		st[91] = new int[]{5, -1, -1, -1, -1, -1, -1, -1, -1, -1};
		st[92] = new int[]{19, 0};
		st[93] = new int[]{5, -1, -1, -1, -1, -1, -1, -1, -1, -1};
		st[94] = new int[]{26, -5};
		st[95] = new int[]{5, -1, -1, -1, -1, -1, -1, -1, -1, -1};
		st[96] = new int[]{15};
		st[97] = new int[]{18, 18};

		s[20] = st;

		script = s;
	}

	/** Actor slots the chapter's script drives (the length of its per-actor rows). */
	static int slotCount(int chapter) {
		// Row 1 is the first action row in every chapter. Its length is the slot count, for
		// example 2 in chapter 0, 5 in chapter 9 and 10 in chapter 20.
		return script[chapter][1].length;
	}

	// 加入剧情 角色
	public final void addActor(Actor actor) {
		// Scans the slots in order and stops at the first one that already holds this actor or is
		// empty, placing the actor in that empty slot. When all ten slots are full and the actor
		// is not among them, nothing changes.
		for (int slot = 0; slot < actors.length; slot++) {
			if (actors[slot] == actor) {
				break;
			}
			if (actors[slot] == null) {
				actors[slot] = actor;
				break;
			}
		}
	}

	// 移除剧情 角色
	private void removeActor(Actor actor) {
		// Clears only the first slot holding the actor; when the actor is absent, nothing changes.
		for (int slot = 0; slot < actors.length; slot++) {
			if (actors[slot] == actor) {
				actors[slot] = null;
				return;
			}
		}
	}

	// 清空剧情 角色
	public final void clearActors() {
		for (int j = 0; j < actors.length; j++) {
			actors[j] = null;
		}
	}

	// 初始化剧情
	public final void reset() {
		// Only the mode and camera target are reset; scriptStep keeps its value, and its action
		// row is applied again so that actors added since the step began take their scripted
		// actions.
		mode = 1;
		followActor = null;
		loadStep(scriptStep);
	}

	// 剧情 刷新
	public final void update() {
		// Camera following and GameState.tick() run only in mode 0. The sprite refresh below runs
		// in every mode.
		if (mode == 0) {
			if (followActor != null) {
				// Pans cameraX by LevelManager.cameraStep each frame toward the side the actor faces.
				KeyMask.cameraX = followActor.facing == 1 ? KeyMask.cameraX - LevelManager.cameraStep : KeyMask.cameraX + LevelManager.cameraStep;
				if (followActor.facing == 1) {
					// Keeps the actor within 35 px of screen centre: 120 is half of the 240 px
					// width. For example, with posX 500 facing 1, cameraX stays at 345 or above.
					if (KeyMask.cameraX < ((followActor.posX - 120) - 35)) {
						KeyMask.cameraX = (followActor.posX - 120) - 35;
					}
				} else {
					// Mirror of the bound above: any facing other than 1 pans right, and cameraX
					// may not exceed posX - 85, for example 415 for posX 500.
					if (KeyMask.cameraX > ((followActor.posX - 120) + 35)) {
						KeyMask.cameraX = (followActor.posX - 120) + 35;
					}
				}
				// Keeps the actor's Y between cameraY+160 and cameraY+210, which is a 50 px band below
				// mid-screen.
				if (followActor.posY < KeyMask.cameraY + 160) {
					KeyMask.cameraY = followActor.posY - 160;
				}
				if (followActor.posY > (KeyMask.cameraY + 160) + 50) {
					KeyMask.cameraY = (followActor.posY - 160) - 50;
				}
				// Clamps the view to the stage, 0..levelWidth-240 and 0..levelHeight-320, so
				// nothing past the map edges is shown.
				KeyMask.cameraX = KeyMask.cameraX < 0 ? 0 : KeyMask.cameraX;
				// The upper bound is applied after the lower one, so it wins when the stage is
				// smaller than the 240 × 320 view.
				KeyMask.cameraX = KeyMask.cameraX > GameState.levelWidth - 240 ? GameState.levelWidth - 240 : KeyMask.cameraX;
				KeyMask.cameraY = KeyMask.cameraY < 0 ? 0 : KeyMask.cameraY;
				KeyMask.cameraY = KeyMask.cameraY >= GameState.levelHeight - 320 ? GameState.levelHeight - 320 : KeyMask.cameraY;

			}
			GameState.tick();
		}

		// 刷新 角色
		LevelManager.updateSprites();
		LevelManager.tickScene(GameState.frameTick);

		// Scene 81 also refreshes the target enemy on each call.
		if (GameState.sceneId == 81) {
			LevelManager.updateTargetEnemy();
		}
	}

	// 剧情 渲染
	public final void render(Graphics g) {
		// The HUD and scene are drawn first, so the bars, dialogue and flashes from the command
		// switch below paint on top of them.
		GameState.drawHud(g);

		// 绘制 情景 动画
		LevelManager.render(g);

		// 绘制 黑帧
		if (GameState.showBars == false) {
			// Drawn only while GameState.showBars is false. The top bar is filled at y = barOffset
			// inside the 0..50 clip and the bottom bar at 270 - barOffset inside 270..320, so at
			// -50 both lie outside their clips and at 0 both fill them.
			g.setColor(0x2B1C0D);
			g.setClip(0, 0, 240, barHeight);
			g.fillRect(0, barOffset, 240, barHeight);
			g.setClip(0, 320 - barHeight, 240, barHeight);
			g.fillRect(0, 320 - barHeight - barOffset, 240, barHeight);
		}

		// 人物表情 剧情对话
		if (script[GameState.chapter][scriptStep << 1][0] == 13 && actionActive == true) {
			if (GameState.dialogIndex < script[GameState.chapter][scriptStep << 1][2]) {
				// The box frame spans the full 240 px width, starting boxHeight + 8 px above the
				// bottom edge.
				ScreenEffects.drawNineSlice(g, ImageStore.images[GameCanvas.frameImage], 0, 320 - GameState.boxHeight - 8, 54, 42, 240, GameState.boxHeight + 8);
				GameCanvas.dialogBox.paint(g, 1);
				// Speaker kind 10 has no portrait. Kinds 0 and 4 are drawn at the left edge and
				// other kinds right-aligned at 240 minus the image width, and every portrait's
				// bottom rests on the frame top at 320 - boxHeight - 8.
				if (GameStrings.speakerKinds[GameState.dialogIndex] != 10) {
					ScreenEffects.drawImageClipped(
							g,
							ImageStore.images[imageIds[GameStrings.speakerKinds[GameState.dialogIndex]]],
							GameStrings.speakerKinds[GameState.dialogIndex] != 0
							&& GameStrings.speakerKinds[GameState.dialogIndex] != 4 ? 240 - ImageStore.images[imageIds[GameStrings.speakerKinds[GameState.dialogIndex]]].getWidth()
							: 0, 320 - GameState.boxHeight
							- ImageStore.images[imageIds[GameStrings.speakerKinds[GameState.dialogIndex]]].getHeight() - 8, 0, 0, ImageStore.images[imageIds[GameStrings.speakerKinds[GameState.dialogIndex]]].getWidth(),
							ImageStore.images[imageIds[GameStrings.speakerKinds[GameState.dialogIndex]]].getHeight());
				}
			}

		} else if (GameState.sceneId == 81) {
			// 跳过 提示
			g.setClip(0, 0, 240, 320);
			// The skip prompt appears in scene 81 whenever no dialogue is being drawn,
			// right-aligned against the bottom corner.
			g.setFont(Angles.mainFont);
			g.setColor(0xffffff);
			g.drawString("bỏ qua", 240 - g.getFont().stringWidth("bỏ qua"),
					320 - g.getFont().getHeight(), 0);
			// Key mask 64 skips the cutscene: the game state is reset, the run stops with
			// nextScreen -5, and the step, timer, bars, input lock and dialogue flag return to
			// their starting values.
			if (GameCanvas.isKeyPressed(64) == true) {
				GameCanvas.gameState.reset();
				GameCanvas.gameRunning = false;
				GameCanvas.nextScreen = -5;
				stepTimer = 0;
				scriptStep = 0;
				barOffset = (-barHeight);
				GameState.inputLocked = false;
				actionActive = false;
			}
		}

		// Commands run only while screen 45 is requested. Commands 15 and 21, and command 26 with
		// 51, change requestedScreen, which stops this block on later frames.
		if (GameState.requestedScreen == 45) {
			// Records which command ran; it is read only by the catch below, which prints 0 for
			// commands that do not set it.
			int debugStep = 0;
			try {
				switch (script[GameState.chapter][scriptStep << 1][0]) {
				case 9: // 延迟
					debugStep = 2;
					stepTimer++;
					// A delay {9, n} advances on the call where stepTimer passes n, so it lasts n
					// + 1 frames; {9, 5} advances on the 6th frame.
					if (stepTimer > script[GameState.chapter][scriptStep << 1][1]) {
						stepTimer = 0;
						scriptStep++;
						loadStep(scriptStep);
					}
					break;

				case 14: // 播放动作
					debugStep = 4;
					// Field row[2] selects the actor. When row[1] is 10, 5 is added to the action
					// number, which is also offset by the actor's facing, and the step advances on
					// the frame playAction returns true.
					Actor actor = actors[script[GameState.chapter][scriptStep << 1][2]];
					int actionOffset = 0;
					switch (script[GameState.chapter][scriptStep << 1][1]) {
					case 10:
						actionOffset = 5;
						break;
					}

					if (actor.playAction(actionOffset + actors[script[GameState.chapter][scriptStep << 1][2]].facing, true) == true) {
						scriptStep++;
						loadStep(scriptStep);
					}
					break;

				case 16: // 剧情--上下 黑帧==>>游戏界面
					// Frozen while the game is paused. Starting from -50 in steps of 5, the bars
					// reach 0 after 10 frames, and at that point sprites of type 228 are set to
					// action 1.
					if (GameState.paused == false) {
						barOffset += 5;
						if (barOffset >= 0) {
							for (int i = 0; i < LevelManager.sprites.length; i++) {
								if (LevelManager.sprites[i].typeId == 228) {
									LevelManager.sprites[i].setAction(1);
								}
							}
							barOffset = 0;
							scriptStep++;
							loadStep(scriptStep);
						}
					}
					break;

				case 15: // 剧情--游戏界面<<==上下 黑帧
					debugStep = 7;
					barOffset -= 5;
					// Starting from 0, it takes 11 frames to fall below -50 (to -55). It is then
					// set back to -50, screen 41 is requested and the step returns to 0.
					if (barOffset < (-barHeight)) {
						barOffset = (-barHeight);
						stepTimer = 0;
						scriptStep = 0;
						GameState.requestedScreen = 41;
						// Chapter 18 in scene 68 also sets sprites of type 228 to action 2 as the
						// bars leave.
						if (GameState.sceneId == 68
								&& GameState.chapter == 18) {
							for (int i1 = 0; i1 < LevelManager.sprites.length; i1++) {
								if (LevelManager.sprites[i1].typeId == 228) {
									LevelManager.sprites[i1].setAction(2);
								}
							}
						}
						GameState.inputLocked = false;
					}
					break;

				case 45: // 设置角色朝向
					// {45, slot, facing} sets the facing directly and advances in the same frame;
					// chapter 16 uses {45, 0, 0}.
					actors[script[GameState.chapter][scriptStep << 1][1]].facing = (byte) script[GameState.chapter][scriptStep << 1][2];
					scriptStep++;
					loadStep(scriptStep);
					break;

				case 24: // 跟随角色
					// Affects the camera only while mode is 0.
					followActor = actors[script[GameState.chapter][scriptStep << 1][1]];
					scriptStep++;
					loadStep(scriptStep);
					break;

				case 23: // 模式切换
					// 0 turns on camera following and game ticking in update(); 1 turns both off.
					mode = script[GameState.chapter][scriptStep << 1][1];

					scriptStep++;
					loadStep(scriptStep);
					break;

				case 10:
					// Waits, with no timeout, until ScreenEffects.checkRange accepts the X
					// positions of slots row[2] and row[3], with row[1] and row[4] as its other
					// arguments.
					if (ScreenEffects.checkRange(
							actors[script[GameState.chapter][scriptStep << 1][2]].posX,
							actors[script[GameState.chapter][scriptStep << 1][3]].posX,
							script[GameState.chapter][scriptStep << 1][1],
							script[GameState.chapter][scriptStep << 1][4]) == true) {
						scriptStep++;
						loadStep(scriptStep);
					}
					break;

				case 13: // 人物表情 剧情对话
					debugStep = 5;
					// The first frame opens the box at dialogue index row[1]. advanceDialogue
					// then advances GameState.dialogIndex, and the command ends once the index
					// reaches row[2], the exclusive end. For example, {13, 7, 10} shows lines 7, 8
					// and 9.
					if (actionActive == false) {
						GameState.dialogIndex = script[GameState.chapter][scriptStep << 1][1];
						GameCanvas.dialogBox.init(4, null, 0, null, null,
								0xffffff, 0, GameStrings.dialogueLines[GameState.dialogIndex],
								0xffffff, null, null, 0xffffff, null, Angles.mainFont,
								GameState.boxX, GameState.boxHeight + 8);
						// Places the text 3 px below the top of the frame that render draws at 320
						// - boxHeight - 8.
						GameCanvas.dialogBox.setOffset(0, 320 - GameState.boxHeight - 5);
						actionActive = true;
					}
					// The empty branch keeps the step waiting while lines remain. At the end, the
					// index returns to 0 and actionActive clears, so the next talk command opens
					// the box afresh.
					if (GameState.dialogIndex < script[GameState.chapter][scriptStep << 1][2]) {

					} else {
						GameState.dialogIndex = 0;
						actionActive = false;
						scriptStep++;
						loadStep(scriptStep);
					}
					break;

				case 20: // 剧情 旁白文字
					// Blanks the screen with a fade fill on each frame before the narration text
					// is painted over it.
					ScreenEffects.fillFadeFrame(g, 0, 0, 0, 240, 320);
					fadeLevel += 20;
					fadeLevel = fadeLevel > 255 ? 255 : fadeLevel;
					if (textShown == false) {
						textShown = true;
						GameCanvas.dialogBox.init(4, null, 0, null, null,
								0xffffff, 2, dialogLines[script[GameState.chapter][scriptStep << 1][1]],
								0xffffff, null, null, 0xffffff, null, Angles.mainFont,
								240, 320);
					}
					GameCanvas.dialogBox.paint(g, 1);

					stepTimer++;
					// The step advances once stepTimer passes 60.
					if (stepTimer > 60) {
						stepTimer = 0;
						textShown = false;
						scriptStep++;
						loadStep(scriptStep);
					}
					break;

				case 19:
					// The fade in colour row[1] is started once; the step then waits until
					// ScreenEffects.fadeDone is set.
					if (waitFlag == false) {
						ScreenEffects.fadingIn = true;
						ScreenEffects.fadeColor = script[GameState.chapter][scriptStep << 1][1];
					}
					waitFlag = true;
					if (ScreenEffects.fadeDone == true) {
						waitFlag = false;
						scriptStep++;
						loadStep(scriptStep);
					}

					break;
				case 46: // 移除角色
					// Frees slot row[1] so that later action rows and commands skip it; if that
					// slot is already empty, the slots stay as they are.
					removeActor(actors[script[GameState.chapter][scriptStep << 1][1]]);
					scriptStep++;
					loadStep(scriptStep);
					break;

				case 21: // 剧情--场景==>>场景
					// Moves to scene row[1] and requests screen 40. The step returns to 0 so the
					// next scene's script starts at its beginning, and the bars are hidden at once
					// instead of sliding out as command 15 does.
					ScreenEffects.fillFadeFrame(g, 0, 0, 0, 240, 320);
					GameState.sceneId = (short) script[GameState.chapter][scriptStep << 1][1];
					stepTimer = 0;
					scriptStep = 0;
					barOffset = (-barHeight);
					GameState.requestedScreen = 40;
					GameState.inputLocked = false;
					break;
				case 28: // 人物动作
					// Calls die() on slot row[1] and advances in the same frame without waiting
					// for the death to play out.
					actors[script[GameState.chapter][scriptStep << 1][1]].die();
					scriptStep++;
					loadStep(scriptStep);
					break;

				case 22: // 人物 移动
					// Places the actor at (row[2], row[3]) at once and advances in the same frame.
					actors[script[GameState.chapter][scriptStep << 1][1]].posX = script[GameState.chapter][scriptStep << 1][2];
					actors[script[GameState.chapter][scriptStep << 1][1]].posY = script[GameState.chapter][scriptStep << 1][3];

					scriptStep++;
					loadStep(scriptStep);
					break;

				case 55: // 角色移动
					// Same placement as command 22, with a fade fill drawn over the frame.
					ScreenEffects.fillFadeFrame(g, 0, 0, 0, 240, 320);
					actors[script[GameState.chapter][scriptStep << 1][1]].posX = script[GameState.chapter][scriptStep << 1][2];
					actors[script[GameState.chapter][scriptStep << 1][1]].posY = script[GameState.chapter][scriptStep << 1][3];
					scriptStep++;
					loadStep(scriptStep);
					break;

				case 30: // 白色闪烁
					stepTimer++;
					// The screen flashes white when stepTimer is 4, 8 and 12, and the step ends on
					// the 13th frame.
					if (stepTimer % 4 == 0) {
						g.setClip(0, 0, 240, 320);
						g.setColor(0xffffff);
						g.fillRect(0, 0, 240, 320);
					}
					if (stepTimer > 12) {
						stepTimer = 0;
						scriptStep++;
						loadStep(scriptStep);
					}
					// Slot 0's burst frame is drawn at 1 to 7 and wraps to 0 after 7, so a burst
					// is drawn on every frame of this command.
					actors[0].burstFrame++;
					LevelManager.drawBurst(g, actors[0],
							actors[0].burstFrame,
							30,
							20);
					if (actors[0].burstFrame > 6) {
						actors[0].burstFrame = 0;
					}
					break;

				case 47: // 冻结屏幕
					// Timed like a delay, lasting row[1] + 1 frames. holdScroll stays set after
					// the step, and this class clears it only in command 96.
					GameState.holdScroll = true;
					stepTimer++;
					if (stepTimer > script[GameState.chapter][scriptStep << 1][1]) {
						stepTimer = 0;
						scriptStep++;
						loadStep(scriptStep);
					}

					break;

				case 48: // 角色面向方向
					// Slot row[1] gets facing 0 and slot row[2] facing 1 when row[1] has the
					// smaller or equal X; otherwise the two values swap.
					if (actors[script[GameState.chapter][scriptStep << 1][1]].posX <= actors[script[GameState.chapter][scriptStep << 1][2]].posX) {
						actors[script[GameState.chapter][scriptStep << 1][1]].facing = 0;
						actors[script[GameState.chapter][scriptStep << 1][2]].facing = 1;
					} else {
						actors[script[GameState.chapter][scriptStep << 1][1]].facing = 1;
						actors[script[GameState.chapter][scriptStep << 1][2]].facing = 0;
					}
					scriptStep++;
					loadStep(scriptStep);
					break;

				case 66: // 行走
					// Moves 5 px right per frame until the actor passes the right screen edge,
					// cameraX+240.
					actors[script[GameState.chapter][scriptStep << 1][1]].posX += 5;
					if (actors[script[GameState.chapter][scriptStep << 1][1]].posX > KeyMask.cameraX + 240) {
						scriptStep++;
						loadStep(scriptStep);
						break;
					}
					break;

				case 56: // 全屏闪烁
					stepTimer++;
					// Flashes when stepTimer is 4 and 8, and ends on the 9th frame.
					if (stepTimer % 4 == 0) {
						g.setClip(0, 0, 240, 320);
						g.setColor(0xffffff);
						g.fillRect(0, 0, 240, 320);
					}

					if (stepTimer > 8) {
						stepTimer = 0;
						scriptStep++;
						loadStep(scriptStep);
					}
					break;
				case 100: // 画面冻结
					// GameState.tickHold is set and left set; the step lasts row[1] + 1 frames.
					GameState.tickHold = true;
					stepTimer++;
					if (stepTimer > script[GameState.chapter][scriptStep << 1][1]) {
						stepTimer = 0;
						scriptStep++;
						loadStep(scriptStep);
					}

					break;
				case 96: // 冻结屏幕结束
					GameState.holdScroll = false;
					// Writes the damage value on every frame of the step, not only the first.
					actors[0].damage = 400;
					stepTimer++;
					if (stepTimer > script[GameState.chapter][scriptStep << 1][1]) {
						stepTimer = 0;
						scriptStep++;
						loadStep(scriptStep);
					}
					break;
				case 31:

					// Starts the fade-out in colour row[1] once, then waits until ScreenEffects
					// clears fadingOut.
					if (waitFlag == false) {
						ScreenEffects.fadingOut = true;
						ScreenEffects.fadeColor = script[GameState.chapter][scriptStep << 1][1];
					}
					waitFlag = true;
					if (ScreenEffects.fadingOut == false) {
						waitFlag = false;
						scriptStep++;
						loadStep(scriptStep);
					}

					break;

				case 18: // 人物条件
					// Waits, with no timeout, until actor row[1]'s actionCode equals row[2].
					if (actors[script[GameState.chapter][scriptStep << 1][1]].actionCode == script[GameState.chapter][scriptStep << 1][2]) {
						scriptStep++;
						loadStep(scriptStep);
					}
					break;

				case 26: // 剧情结束
				{
					ScreenEffects.fillFadeFrame(g, 0, 0, 0, 240, 320);

					// -5 resets the game and sends the canvas to screen -5; 51 requests screen 51
					// through GameState; 53 sets the canvas's next screen. Any other value only
					// resets the script state below.
					if (script[GameState.chapter][scriptStep << 1][1] == -5) {
						GameCanvas.gameState.reset();
						GameCanvas.gameRunning = false;
						GameCanvas.nextScreen = -5;
					}
					if (script[GameState.chapter][scriptStep << 1][1] == 51) {
						GameState.requestedScreen = 51;
					} else if (script[GameState.chapter][scriptStep << 1][1] == 53) {
						GameCanvas.nextScreen = 53;
					}
					stepTimer = 0;
					scriptStep = 0;
					barOffset = (-barHeight);
					GameState.inputLocked = false;
				}
				break;

				case 25: // 次数
					counter++;
					// Advances on the first call where counter exceeds row[1].
					if (counter > script[GameState.chapter][scriptStep << 1][1]) {
						scriptStep++;
						loadStep(scriptStep);
					}
					break;
				// An unknown command does nothing, and its step never advances.
				default:
					break;
				}
			} catch (Exception ex) {
				// Any exception in a command is caught and printed with debugStep. The step stays
				// where it was unless the command had already moved it, so the command runs again
				// on the next frame.
				System.out.println("gut debug==" + debugStep + "  " + ex);
			}
		}
	}

	// 应用脚本步骤的角色动作
	private void loadStep(int step) {
		System.out.println(actors.length);
		if (actors != null) {
			// Applies the step's action row to each occupied slot i, reading column i. The row
			// needs an entry for every occupied slot, because reading past its end throws, and
			// codes without a case leave the actor as it is.
			for (int i = 0; i < actors.length; i++) {
				if (actors[i] != null) {
					Actor actor = actors[i];
					int code = script[GameState.chapter][(step << 1) + 1][i];
					switch (code) {
					case 0:
						actor.setAction(25);
						break;

					case 1:
						actor.setAction(27);
						break;

					case 3:
						actor.setAction(12);
						break;

					case 4:
						actor.setAction(4);
						break;

					case 5:
						actor.setAction(26);
						break;

					case 6: // 方向
					{
						// Flips facing between 0 and 1; any other facing value is left unchanged.
						if (actor.facing == 0) {
							actor.facing = 1;
						} else if (actor.facing == 1) {
							actor.facing = 0;
						}
					}
					break;

					case 7:
						actor.setAction(7);
						break;

					case 8:
						actor.setAction(14);
						break;

					case 9:
						actor.setAction(6);
						break;

					case 10:
						actor.setAction(28);
						break;

					case 11:
						actor.setAction(38);
						break;

					case 12:
						actor.setAction(39);
						break;

					case 32:
						actor.setAction(32);
						break;

					case 44:
						actor.setAction(34);

						break;

					case 18:
						actor.setAction(2);
						break;
					case 101: {
						actor.setAction(14);
						break;
					}

					case 21:
						actor.setAction(46);
						break;

					case 22:
						actor.setAction(47);
						break;

					case 24:
						actor.setAction(24);
						break;

					case 23:
						actor.setAction(48);
						break;
					case 56:
						actor.setAction(55);
						break;	

					case -1: // 人物 消失
					{
						// Sets action 0 and then frees the slot, so later rows skip this actor
						// even where they still give a code for it.
						actor.setAction(0);
						removeActor(actor);
					}
					break;


					}
				}
			}
		}
	}

	// 对话翻页
	public static void advanceDialogue() {
		// Does nothing unless a talk command holds the box open.
		if (actionActive) {
			if (GameState.sceneId == 81) {
				// In scene 81, every 31st call sets bit 0x80 in keyPressedNow and keyHeld, which
				// is the mask the page check below tests with isKeyPressed(128), so dialogue there
				// turns on its own.
				skipTicks++;
				if (skipTicks > 30) {
					skipTicks = 0;
					GameCanvas.keyPressedNow = GameCanvas.keyPressedNow | 0x80;
					GameCanvas.keyHeld = GameCanvas.keyHeld | 0x80;
				}
			}
			// Lines turn only when the box shows its last page. Each turn loads
			// GameStrings.dialogueLines at the new index, and once the index reaches the talk
			// command's end, render stops drawing and command 13 closes.
			if (GameCanvas.dialogBox.getPageIndex() == GameCanvas.dialogBox.getPageCount() - 1) {
				if (GameCanvas.isKeyPressed(128) == true) {
					GameState.dialogIndex++;
					GameCanvas.dialogBox.setText(GameStrings.dialogueLines[GameState.dialogIndex]);
					GameCanvas.dialogBox.setOffset(0, 320 - GameState.boxHeight - 5);
					// Clears the keys so that a single press turns just one line.
					GameCanvas.clearKeys();
				}

			}
		}

	}
}
