import javax.microedition.lcdui.Canvas;

/**
 * Dialog thread of the purchase module (GameCanvas2): it runs while the dialog is active, handing
 * the pending result to the listener or advancing and repainting a frame.
 */
public final class RepaintThread
    extends Thread {
    private GameCanvas2 owner;

    private RepaintThread(GameCanvas2 c, byte b) {
        this.owner = c;
    }

    public final void run() {

        while (true) {
            if (! (GameCanvas2.isRunning(this.owner))) {
                return;
            }

            switch (GameCanvas2.getState(this.owner)) {
                // State 0 spins without sleeping, so it keeps the CPU busy while idle.
                case 0:
                    continue;
                case 1:
                    // deliver the pending choice, then return to the main screen
                    if (GameCanvas2.getPendingIndex(this.owner) >= 0) {
                        if (GameCanvas2.getPendingSource(this.owner).checkIndex(GameCanvas2.getPendingIndex(this.owner)) == 0) {
                            GameCanvas2.getResultListener(this.owner).handleAction(true);
                        }
                        else {
                            GameCanvas2.getResultListener(this.owner).handleAction(false);
                        }
                    }

                    // Clears the choice and state before switching screens so the result is
                    // delivered only once.
                    GameCanvas2.setPendingIndex(this.owner, -1);
                    GameCanvas2.setState(this.owner, (byte)0);
                    GameCanvas2.getDisplay(this.owner).setCurrent(GameCanvas2.getMainScreen(this.owner));
                    GameCanvas2.setDialogActive(this.owner, false);
                    continue;
                default:
                    GameCanvas2.updateLogic(this.owner);
                    // Logic runs before the frame update, and serviceRepaints blocks until the
                    // paint finishes, so each loop pass draws one completed frame.
                    GameCanvas2.updateFrame(this.owner);
                    ( (Canvas) this.owner).repaint();
                    ( (Canvas) this.owner).serviceRepaints();
            }
        }
    }

    public RepaintThread(GameCanvas2 c) {
        this(c, (byte)0);
    }
}
