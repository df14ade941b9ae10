import javax.microedition.lcdui.Canvas;

/**
 * Game loop thread: it runs until the canvas stops, handling a pending dialog result or advancing
 * and repainting a frame.
 */
public final class RepaintThread
    extends Thread {
    private GameCanvas owner;

    private RepaintThread(GameCanvas c, byte b) {
        this.owner = c;
    }

    public final void run() {

        while (true) {
            if (! (GameCanvas.isRunning(this.owner))) {
                return;
            }

            switch (GameCanvas.getState(this.owner)) {
                // State 0 spins without sleeping, so it keeps the CPU busy while idle.
                case 0:
                    continue;
                case 1:
                    // deliver the pending choice, then return to the main screen
                    if (GameCanvas.getPendingIndex(this.owner) >= 0) {
                        if (GameCanvas.getPendingSource(this.owner).checkIndex(GameCanvas.getPendingIndex(this.owner)) == 0) {
                            GameCanvas.getResultListener(this.owner).onResult(true);
                        }
                        else {
                            GameCanvas.getResultListener(this.owner).onResult(false);
                        }
                    }

                    // Clears the choice and state before switching screens so the result is
                    // delivered only once.
                    GameCanvas.setPendingIndex(this.owner, -1);
                    GameCanvas.setState(this.owner, (byte)0);
                    GameCanvas.getDisplay(this.owner).setCurrent(GameCanvas.getMainScreen(this.owner));
                    GameCanvas.setDialogActive(this.owner, false);
                    continue;
                default:
                    GameCanvas.updateLogic(this.owner);
                    // Logic runs before the frame update, and serviceRepaints blocks until the
                    // paint finishes, so each loop pass draws one completed frame.
                    GameCanvas.updateFrame(this.owner);
                    ( (Canvas) this.owner).repaint();
                    ( (Canvas) this.owner).serviceRepaints();
            }
        }
    }

    public RepaintThread(GameCanvas c) {
        this(c, (byte)0);
    }
}
