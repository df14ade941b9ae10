import javax.microedition.lcdui.Font;

/**
 * Holds the UI font GameCanvas sets at start-up.
 */
public final class FontHolder {
    /**
     * Null until GameCanvas calls setFont.
     */
    private Font font;

    public void setFont(Font font) {
        this.font = font;
    }
}
