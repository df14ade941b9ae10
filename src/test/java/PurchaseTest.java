import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 21 (and the scene-9 gate of job 17): the billing stand-in refuses, the game handles it. */
@RunWith(Emu.class)
public class PurchaseTest {
    public static class Shell extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    /** Scene 9's exit asks for purchase 0: the refusal reaches handleAction(false) on the canvas. */
    @Test
    public void refusedPurchasePushesThePlayerBackFromTheGate() throws Exception {
        Display display = Display.getDisplay(new Shell());
        GameCanvas canvas = new GameCanvas(null, display);
        display.setCurrent(canvas);
        for (int i = 0; i < 100 && display.getCurrent() != canvas; i++) {
            Thread.sleep(10);
        }
        LevelManager.player = new Actor((short) 0);
        LevelManager.player.posX = 100;
        GameCanvas2 shop = new GameCanvas2(null, display, 240, 320, -6, -7, 0);
        GameCanvas.pendingAction = 0;
        shop.set(0, 0);
        for (int i = 0; i < 200 && GameCanvas.pendingAction != -1; i++) {
            Thread.sleep(10);
        }
        assertEquals(-1, GameCanvas.pendingAction);
        assertEquals(115, LevelManager.player.posX);
        assertFalse("the gate stays closed", shop.contains(0));
        assertSame(canvas, display.getCurrent());
    }
}
