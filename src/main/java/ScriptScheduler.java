/**
 * Runs scripts in timed slots: scripts are registered with addScript, and queueScript places every
 * script of a group into one of 20 slots. Row 0 of slots holds the script index and row 1 holds
 * its state: -3 free, -2 just queued, -1 ready, above 0 a countdown, and 0 done. runScripts is one
 * tick; a finished slot is freed and queues the group named by its script's typeId, which chains
 * scripts. processScripts instead runs slots whose kind matches a condition byte. All state is
 * static and is created by the two-argument constructor, which must run first.
 */
public class ScriptScheduler {
	private static GameState engine;

	private static int[][] slots;
	private static int count;
	private static FrameDefaults[] scripts;
	private static byte[] conditions;

	private static boolean dirty;
	private static int scanIndex;
	private static short currentTarget;
	private static int cursor;

	public ScriptScheduler() {}

	/**
	 * For kind 2 and slot 1 this returns 2 when option 1 is 4 and 0 otherwise; every other pair
	 * returns -1.
	 */
	public static final int checkState(int kind, int slot) {
		switch (kind) {
		case 2:
			switch (slot) {
			case 1:
				if (Settings.options[1].value == 4) return 2;
				return 0;
			}
			break;
		}
		return -1;
	}

	public ScriptScheduler(GameState engine, byte[] conditions) {
		ScriptScheduler.engine = engine;
		scripts = new FrameDefaults[128];
		count = 0;
		ScriptScheduler.conditions = conditions;
		slots = new int[2][20];
		resetSlots();
	}

	public static void resetSlots() {
		for (int i = 20 - 1; i >= 0; i--) {
			slots[0][i] = -3;
			slots[1][i] = -3;
		}
		clearScripts();
	}

	public static void clearScripts() {
		for (int i = 127; i >= 0; i--) scripts[i] = null;
		count = 0;
	}

	public static void addScript(FrameDefaults script) {
		if (count >= 128) {
			System.out.println("Script Error: script(id:" + script.groupId + ") larger than script tree.");
			return;
		}
		scripts[count++] = script;
	}

	/** Tick the wait of every active slot and run the scripts that are due */
	public static void runScripts() {
		// Slots queued since the last tick become ready now; slots queued during this pass stay -2
		// and are skipped until the next tick.
		for (int i = 20 - 1; i >= 0; i--) if (slots[1][i] == -2) slots[1][i] = -1;
		cursor = 20 - 1;
		while (cursor >= 0) {
			if (slots[1][cursor] == -3 || slots[1][cursor] == -2) {
				cursor--;
				continue;
			}
			if (slots[1][cursor] > 0) slots[1][cursor]--;
			else if (slots[1][cursor] == -1 && Settings.options[0].value == 4) {
				engine.executeScript(scripts[slots[0][cursor]], GameState.scriptParam(scripts[slots[0][cursor]], -1, -1), -1);
				// After running, a script that is not kind -8 is marked done unless executeScript
				// gave the slot a new wait through setSlotWait.
				if (scripts[slots[0][cursor]].kind != -8 && slots[1][cursor] == -1) slots[1][cursor] = 0;
			}
			if (slots[1][cursor] == 0) {
				currentTarget = scripts[slots[0][cursor]].typeId;
				clearSlot(cursor);
				if (currentTarget >= 0) queueScript(currentTarget);
			}
			cursor--;
		}
		if (dirty) dirty = false;
	}

	/** Handle script condition states */
	public static boolean processScripts() {
		boolean result = false;
		// Group 0 is queued before scanning, so its scripts are checked in this same pass.
		queueScript(0);
		for (cursor = 0; cursor < 20; cursor++) {
			if (slots[0][cursor] < 0) continue;
			byte kind = scripts[slots[0][cursor]].kind;
			boolean matched = false;
			for (int p = conditions.length - 1; p >= 0; p--) {
				if (conditions[p] == kind) {
					matched = true;
					break;
				}
			}
			if (matched) {
				if (Settings.options[0].value == 4) {
					engine.executeScript(scripts[slots[0][cursor]], GameState.scriptParam(scripts[slots[0][cursor]], -1, -1), -1);
					currentTarget = scripts[slots[0][cursor]].typeId;
					clearSlot(cursor);
					if (currentTarget >= 0) queueScript(currentTarget);
				}
			} else if (scripts[slots[0][cursor]].kind == -4) result = true;
		}
		return result;
	}

	/** Set the wait of the slot currently being processed */
	public static void setSlotWait(int wait) {
		// This writes the slot at cursor, so it only targets a slot while runScripts or
		// processScripts is iterating.
		slots[1][cursor] = wait;
	}

	/** Queue the scripts with the given id */
	public static void triggerScript(int id) {
		if (id >= 0) queueScript(id);
	}

	private static void clearSlot(int index) {
		dirty = true;
		slots[0][index] = -3;
		slots[1][index] = -3;
	}

	/** Put every script of the given group into a free slot */
	private static boolean queueScript(int id) {
		boolean result = false;
		for (int si = 0; si < count; si++) {
			// Scripts of kind -1 are never queued.
			if (scripts[si].groupId != id || scripts[si].kind == -1) continue;
			if (scripts[si].kind != -6) {
				for (scanIndex = 0; scanIndex < 20; scanIndex++) {
					if (slots[1][scanIndex] == -3) {
						slots[0][scanIndex] = si;
						slots[1][scanIndex] = -2;
						dirty = true;
						result = true;
						break;
					}
				}
				// A full table aborts the whole call, so the rest of the group is not queued.
				if (scanIndex == 20) {
					System.out.println("Script Buffer is full,script(id:" + id + ") may lose.");
					return false;
				}
			} else if (Settings.options[0].value == 4) {
				if (scripts[si].hitGroup != -1) result = queueScript(scripts[si].hitGroup);
			} else if (scripts[si].typeId != -1) result = queueScript(scripts[si].typeId);
		}
		return result;
	}
}
