/*
 * Sets up a list of ten KeyMask slots for a 240x320 view. The row height is the small proportional
 * font's height plus 2, with 20 as the minimum. visibleRows is how many rows fit the height; for
 * example, a font height of 15 gives rows of 20 and 16 visible rows.
 */
import javax.microedition.lcdui.Font;

public final class ItemList
{
    private static Font font;
    public KeyMask[] items;
    public int selected;
    public int viewWidth;
    private int viewHeight;
    private int rowHeight;
    private int gap;
    private int visibleRows;

    public ItemList()
    {
        // font is static, so every new list replaces the font shared by all instances.
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int height = Math.max(20, font.getHeight() + 2);
        this.rowHeight = height;
        this.gap = 0;
        this.selected = 0;
        this.items = new KeyMask[10];
        this.viewWidth = 240;
        this.viewHeight = 320;
        this.visibleRows = (this.viewHeight + this.gap) / (this.rowHeight + this.gap);
    }

}
