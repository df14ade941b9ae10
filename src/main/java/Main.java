import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet 
{
    private Display display = Display.getDisplay(this);
    private GameCanvas loop = new GameCanvas(this,display);
    private Thread thread;
    public Main() 
    {
        // The touch handler is a static slot on GameCanvas, so it is set here before the game
        // thread starts and can read it.
        GameCanvas.touchHandler = new GameCanvas2(this, display,240,320,-6,-7,0);
        GameCanvas.touchHandler.setItems(new String[]{"Danh sách xếp hạn"});
        // The canvas runs its own loop on this thread, which is started once in the constructor
        // rather than in startApp.
        thread = new Thread(loop);
        thread.start();
    }
    protected void destroyApp(boolean unconditional) 
    {
        notifyDestroyed();
    }

    // MicroEmulator pauses the MIDlet when its window is minimised without hiding the canvas, and
    // setting the shown canvas again hides it after showing it; so the canvas is told here.
    protected void pauseApp() {
        loop.hideNotify();
    }

    protected void startApp() {
        // Each resume puts the canvas back on screen.
        if (display.getCurrent() != loop) {
            display.setCurrent(loop);
        } else {
            loop.showNotify();
        }
    }
    
}
