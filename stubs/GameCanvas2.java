import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the SMS purchase module, which cannot send messages here. Every purchase is
 * answered unpaid: RepaintThread delivers Controller.handleAction(false) to the screen that asked.
 * It shows no screen of its own. Only markPaid, which the game never calls, makes an item paid.
 */
public class GameCanvas2 extends Canvas {
    private final Display display;
    private final Hashtable paid = new Hashtable();
    private Controller listener;
    private boolean dialogActive;
    private byte state;
    private int pendingIndex = -1;

    public GameCanvas2(MIDlet midlet, Display display, int width, int height, int leftKey, int rightKey, int option) {
        this.display = display;
    }

    public void setItems(String[] items) {
    }

    /** False: the soft-key graphic drawn while active has no image here. */
    public boolean isActive() {
        return false;
    }

    public boolean isHeld(int id) {
        return paid.containsKey(new Integer(id));
    }

    public boolean contains(int id) {
        return isHeld(id);
    }

    /** For tests only. */
    public void markPaid(int id) {
        paid.put(new Integer(id), Boolean.TRUE);
    }

    public void set(int id, int arg) {
        sendAction(id, arg);
    }

    /** Asks for item id; one question at a time, answered on a RepaintThread. */
    public void sendAction(int id, int arg) {
        if (dialogActive) {
            return;
        }
        listener = (Controller) display.getCurrent();
        pendingIndex = id;
        state = 1;
        dialogActive = true;
        new RepaintThread(this).start();
    }

    /** 0 would mean the purchase message was sent. */
    int checkIndex(int id) {
        return 1;
    }

    protected void paint(Graphics g) {
    }

    static boolean isRunning(GameCanvas2 c) {
        return c.dialogActive;
    }

    static byte getState(GameCanvas2 c) {
        return c.state;
    }

    static void setState(GameCanvas2 c, byte state) {
        c.state = state;
    }

    static int getPendingIndex(GameCanvas2 c) {
        return c.pendingIndex;
    }

    static void setPendingIndex(GameCanvas2 c, int index) {
        c.pendingIndex = index;
    }

    static GameCanvas2 getPendingSource(GameCanvas2 c) {
        return c;
    }

    static Controller getResultListener(GameCanvas2 c) {
        return c.listener;
    }

    static Display getDisplay(GameCanvas2 c) {
        return c.display;
    }

    /** Null: no screen was left, and Display.setCurrent(null) changes nothing. */
    static Displayable getMainScreen(GameCanvas2 c) {
        return null;
    }

    static void setDialogActive(GameCanvas2 c, boolean active) {
        c.dialogActive = active;
    }

    static void updateLogic(GameCanvas2 c) {
    }

    static void updateFrame(GameCanvas2 c) {
    }
}
