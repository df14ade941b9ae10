/*
 * Provides a paged text panel. init or initSimple stores the layout and wraps the text with
 * wrapText, using a static font shared by every instance. paint places the box from a position
 * code on a 240x320 screen, or from setOffset, and draws the background, header, foot labels,
 * scroll icon and the lines that fit. The first paint after new text counts the pages; later
 * paints work out pageIndex from scrollOffset and advance on key bit 128. setText restarts paging,
 * and setScroll jumps to a page using the linesPerPage that paint last computed.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextBox
{
    /**
     * The top-left corner is recomputed on every paint.
     */
    private int drawX;
    private int drawY;
    /**
     * Position codes run from 0 to 8: code/3 picks the left, centre or right column, and code%3
     * picks the top, middle or bottom row.
     */
    private int position;
    private String title;
    private Image icon;
    private int titleColor;
    private static Font font;
    private int width;
    private int height;
    private String text;
    private String[] lines;
    private int color;
    private String rightText;
    private String leftText;
    private int footColor;
    private Image scrollIcon;
    private Image background;
    private int textAlign;
    /**
     * scrollOffset is a pixel shift that is zero or negative; page n sits at -(n*linesPerPage*font
     * height).
     */
    private int scrollOffset;
    /**
     * pageCount is 0 until paint counts the pages, and setText sets it back to 0 to force a
     * recount.
     */
    private int pageCount;
    private int pageIndex;
    private int marginTop;
    private int marginBottom;
    private int pageStep= 1;
    private static String[] sharedLines;
    /**
     * linesPerPage is static and written by paint, so setScroll before any paint computes an
     * offset of 0.
     */
    private static int linesPerPage;
    private static int[] palette = {16711680, 65280, 255, 11114769, 16711680, 65280, 255, 11114769, 16711680, 65280, 255,
            11114769};
    /**
     * When offsets is set, it overrides the position code; it holds x then y.
     */
    private int[] offsets;

    public static TextBox create() {
        return new TextBox();
    }

    /**
     * Every field is reset before the arguments are stored, so nothing is kept from an earlier
     * box. Resetting also clears the static font, sharedLines and palette for all instances.
     * textFont must be non-null, because the wrap width is width minus the pixel width of "ta".
     */
    public final void init(int position, Image icon, int iconIndex, Image scrollIcon, String title, int titleColor, int textAlign, String text, int color, String rightText, String leftText, int footColor, Image background, Font textFont, int width, int height) {
        this.drawX = this.drawY = this.position = 0;
        this.title = null;
        this.icon = null;
        this.titleColor = 0;
        font = null;
        this.width = this.height = 0;
        this.text = null;
        this.lines = null;
        this.color = 0;
        this.rightText = this.leftText = null;
        this.footColor = 0;
        this.scrollIcon = null;
        this.background = null;
        this.textAlign = 0;
        this.pageIndex = this.pageCount = this.scrollOffset = 0;
        this.marginBottom = this.marginTop = 0;
        this.pageStep = 1;
        sharedLines = null;
        palette = null;
        this.offsets = null;
        this.position = position;
        this.title = title;
        this.icon = icon;
        this.titleColor = titleColor;
        font = textFont;
        this.width = width;
        this.height = height;
        this.text = null;
        this.text = text;
        this.lines = null;
        this.lines = wrapText(this.text, this.width - font.stringWidth("ta"));
        this.color = color;
        this.rightText = rightText;
        this.leftText = leftText;
        this.footColor = footColor;
        this.scrollIcon = scrollIcon;
        this.background = background;
        this.textAlign = textAlign;
        this.scrollOffset = 0;
        this.pageCount = 0;
        this.pageIndex = 0;
        this.marginBottom = 0;
    }

    public final void initSimple(int position, Font font, int textAlign, String text, int color, String rightText, String leftText, int footColor) {
        // Always uses centred position 4, text align 2, white text and foot colour, and a 240x320
        // box; it takes the text, the foot labels and the font from the call.
        this.init(4, null, 0, null, null, 0, 2, text, 16777215, rightText, leftText, 16777215, null, font, 240, 320);
    }

    // Splits text into lines no wider than maxWidth; '|' forces a line break.
    public static final String[] wrapText(String string, int maxWidth) {
        // Null text gives null lines, which paint then skips. The width checks use the static
        // font, so init must have set it first.
        if (string == null) {
            return null;
        }
        int length = string.length();
        int lineWidth = 0;
        StringBuffer stringBuffer = new StringBuffer();
        Vector<String> vector = new Vector<String>();
        int pos = 0;
        while (pos < length) {
            if (string.charAt(pos) == '|') {
                System.out.println(stringBuffer.toString());
                vector.addElement(stringBuffer.toString());
                stringBuffer.delete(0, stringBuffer.length());
                lineWidth = 0;
            } else {
                char first;
                if ((first = string.charAt(pos)) != ' ') {
                    // A word runs from pos up to the next space, the next '|' or the end of the
                    // text, and wordWidth sums its character widths.
                    int wordLength = 1;
                    int wordWidth = font.charWidth(first);
                    if (pos + 1 < length) {
                        for (char next = string.charAt(pos + 1); next != ' ' && next != '|'; next = string.charAt(pos + wordLength)) {
                            wordWidth += font.charWidth(next);
                            ++wordLength;
                            if (pos + wordLength >= length) {
                                break;
                            }
                        }
                    }
                    // Example with 6-pixel characters and maxWidth 50: a 10-letter word is 60
                    // wide, so 8 characters (48) stay on the current line and the 9th starts a new
                    // one.
                    if (wordWidth > maxWidth) {
                        // The word alone is too wide: break it character by character.
                        int k = 0;
                        while (k < wordLength) {
                            char ch = string.charAt(pos++);
                            int charWidth;
                            if (lineWidth + (charWidth = font.charWidth(ch)) > maxWidth) {
                                System.out.println(stringBuffer.toString());
                                vector.addElement(stringBuffer.toString());
                                stringBuffer.delete(0, stringBuffer.length());
                                stringBuffer.append(ch);
                                lineWidth = charWidth;
                            } else {
                                stringBuffer.append(ch);
                                lineWidth += charWidth;
                            }
                            ++k;
                        }
                        // pos is past the word; minus one because the loop adds one to pos at the end.
                        --pos;
                    } else if (lineWidth + wordWidth > maxWidth) {
                        // The word fits on a line but not after the current text, so the current
                        // line is flushed and the word starts the next one. Example: "aaaa " is 30
                        // wide and "bbbb" adds 24, making 54 > 50, so "bbbb" moves down.
                        vector.addElement(stringBuffer.toString());
                        stringBuffer.delete(0, stringBuffer.length());
                        lineWidth = wordWidth;
                        for (int i = 0; i < wordLength; ++i) {
                            stringBuffer.append(string.charAt(pos + i));
                        }
                        pos += wordLength - 1;
                    } else {
                        // pos moves to the word's last character, and the shared ++pos below steps
                        // past it.
                        for (int j = 0; j < wordLength; ++j) {
                            stringBuffer.append(string.charAt(pos + j));
                        }
                        pos += wordLength - 1;
                        lineWidth += wordWidth;
                    }
                } else {
                    // Spaces are always appended and counted, even when they fall at the start of
                    // a line.
                    lineWidth += font.stringWidth(" ");
                    stringBuffer.append(string.charAt(pos));
                }
            }
            ++pos;
        }
        // The last line is added even when it is empty, so "" gives one empty line and text ending
        // in '|' gives a trailing empty line.
        vector.addElement(stringBuffer.toString());
        String[] array = new String[vector.size()];
        int index = 0;
        while (index < vector.size()) {
            array[index] = vector.elementAt(index);
            ++index;
        }
        return array;
    }

    /**
     * A width of 0 means init has not run, so nothing is drawn. Exceptions are caught and printed
     * with paintStep.
     */
    public final void paint(Graphics graphics, int tick) {
        int paintStep = 0;
        try {
            if (this.width == 0) {
                return;
            }
            int x;
            int y;
            if (this.offsets != null) {
                x = this.offsets[0];
                y = this.offsets[1];
            } else {
                x = y = 0;
                // Example: width 200, height 100 and code 4 give x = (240-200)>>1 = 20 and y =
                // (320-100)>>1 = 110; the subtraction binds before the shift.
                switch (this.position) {
                    case 0: {
                        x = 0;
                        y = 1;
                        break;
                    }
                    case 1: {
                        x = 0;
                        y = 320 - this.height >> 1;
                        break;
                    }
                    case 2: {
                        x = 0;
                        y = 320 - this.height;
                        break;
                    }
                    case 3: {
                        x = 240 - this.width >> 1;
                        y = 0;
                        break;
                    }
                    case 4: {
                        x = 240 - this.width >> 1;
                        y = 320 - this.height >> 1;
                        break;
                    }
                    case 5: {
                        x = 240 - this.width >> 1;
                        y = 320 - this.height;
                        break;
                    }
                    case 6: {
                        x = 240 - this.width;
                        y = 0;
                        break;
                    }
                    case 7: {
                        x = 240 - this.width;
                        y = 320 - this.height >> 1;
                        break;
                    }
                    case 8: {
                        x = 240 - this.width;
                        y = 320 - this.height;
                        break;
                    }
                }
            }
            this.drawX = x;
            this.drawY = y;
            final int bottomEdge = y + this.height;
            final int rightEdge = x + this.width;
            int headerHeight = 0;
            // Everything below is clipped to the box, and anchor 0 is treated as TOP|LEFT.
            graphics.setClip(this.drawX, this.drawY, this.width, this.height);
            graphics.setFont(font);
            if (this.background != null) {
                graphics.drawImage(this.background, this.drawX, this.drawY, 0);
            }
            if (this.icon != null) {
                graphics.drawImage(this.icon, this.drawX + (this.width - this.icon.getWidth() >> 1), this.drawY + 5, 0);
                // headerHeight pushes the text down; when a title is present, the font height
                // replaces the icon height.
                headerHeight = this.icon.getHeight();
            }
            if (this.title != null) {
                graphics.setColor(this.titleColor);
                graphics.drawString(this.title, this.drawX + (this.width - font.stringWidth(this.title) >> 1), this.drawY + 5, 0);
                headerHeight = font.getHeight();
            }
            // paintStep only records how far painting got, for the catch message.
            paintStep = 1;
            int footHeight = 0;
            if (this.leftText != null || this.rightText != null) {
                graphics.setColor(this.footColor);
                // footHeight reserves room at the bottom for the foot labels; a scroll icon below
                // replaces it.
                footHeight = graphics.getFont().getHeight();
                if (this.leftText != null) {
                    graphics.drawString(this.leftText, this.drawX + 1, bottomEdge - footHeight, 0);
                }
                if (this.rightText != null) {
                    final int stringWidth = graphics.getFont().stringWidth(this.rightText);
                    graphics.drawString(this.rightText, rightEdge - 1 - stringWidth, bottomEdge - footHeight, 0);
                }
            }
            paintStep = 2;
            if (this.scrollIcon != null) {
                final int iconWidth = this.scrollIcon.getWidth();
                final int iconHeight = this.scrollIcon.getHeight();
                int frameWidth;
                // The icon is treated as a strip of two frames, laid side by side when it is wider
                // than tall, and the clip shows only the first frame. Example: a 32x16 icon gives
                // a 16x16 frame.
                if (iconWidth > iconHeight) {
                    frameWidth = iconWidth >> 1;
                    footHeight = iconHeight;
                }
                else {
                    frameWidth = iconWidth;
                    footHeight = iconHeight >> 1;
                }
                graphics.setClip(rightEdge - 1 - frameWidth, bottomEdge - footHeight, frameWidth, footHeight);
                graphics.drawImage(this.scrollIcon, rightEdge - 1 - frameWidth, bottomEdge - footHeight, Graphics.TOP | Graphics.LEFT);
            }
            paintStep = 3;
            if (this.lines != null) {
                int top;
                // top is measured from drawY, while bottom is an absolute screen y.
                if (headerHeight == 0) {
                    top = 5 + this.marginTop;
                } else {
                    top = headerHeight + 10 + this.marginTop;
                }
                int bottom;
                if (footHeight == 0) {
                    bottom = bottomEdge - 5 - this.marginBottom;
                } else {
                    bottom = bottomEdge - footHeight - this.marginBottom;
                }
                paintStep = 30;
                graphics.setClip(this.drawX, this.drawY + top - 1, this.width, this.height - footHeight - this.marginBottom - top - 5);
                int textY;
                if (this.textAlign != 2) {
                    textY = this.drawY + top;
                } else {
                    // Align 2 centres the whole block vertically. Example: height 320, no foot,
                    // top 5 and 10 lines of 16 give drawY + 3 + (313-160)>>1 = drawY + 79.
                    textY = this.drawY + top - 2 + (this.height - footHeight - top - 2 - this.lines.length * font.getHeight() >> 1);
                }
                paintStep = 31;
                int i = 0;
                
                while (i < this.lines.length) {
                    paintStep = 311;
                    final int lineY;
                    // Only lines that lie wholly between the text top and bottom are drawn, so
                    // partly visible lines are skipped instead of being cut.
                    if ((lineY = textY + i * font.getHeight() + this.scrollOffset) >= this.drawY + top && lineY + font.getHeight() <= bottom) {
                        paintStep = 3111;
                        int lineX;
                        if (this.textAlign == 0) {
                            lineX = this.drawX + 8;
                        }
                        else {
                            lineX = (this.width - font.stringWidth(this.lines[i]) >> 1) + this.drawX;
                        }
                        paintStep = 31111;
                        graphics.setColor(this.color);
                        graphics.drawString(this.lines[i], lineX, lineY, 0);
                        paintStep = 311111;
                    }
                    ++i;
                }
                paintStep = 32;
                // This works out to bottom - drawY - top. Example: height 320, no header or foot
                // and zero margins give 315 - 5 = 310, which with a 16-pixel font is 19 lines per
                // page.
                final int textAreaHeight = this.height - (bottomEdge - bottom) - top;
                linesPerPage = textAreaHeight / font.getHeight();
                paintStep = 33;
                paintStep = 35;
                // Pages are counted only once after new text: the line count divided by
                // linesPerPage, rounded up, with at least 1. Example: 45 lines at 19 per page give
                // 3. If linesPerPage is 0 with more than one line, the % throws
                // ArithmeticException, the catch prints it, and pageCount stays 0.
                if (this.pageCount == 0) {
                    paintStep = 41;
                    final int length = this.lines.length;
                    paintStep = 42;
                    if (this.lines.length <= 1) {
                        this.pageCount = 1;
                        paintStep = 43;
                       
                    }
                    else if (length % linesPerPage != 0) {
                        this.pageCount = length / linesPerPage + 1;
                        paintStep = 44;
                    }
                    else {
                        this.pageCount = length / linesPerPage;
                        paintStep = 45;
                    }
                    paintStep = 36;
                }
                else {
                    paintStep = 51;
                    if (linesPerPage != 0) {
                        // Example: scrollOffset -608 with 19 lines of 16 pixels per page gives
                        // 608/304 = page 2.
                        this.pageIndex = Math.abs(this.scrollOffset) / (linesPerPage * font.getHeight());
                    }
                    else {
                        this.pageIndex = 0;
                    }
                    paintStep = 37;
                    paintStep = 38;
                    // When key bit 128 is pressed, except on screen 5, advance one page step,
                    // clamped at the last page.
                    if (GameCanvas.isKeyPressed(128) && GameCanvas.currentScreen != 5 && this.pageIndex < this.pageCount - 1) {
                        this.pageIndex += this.pageStep;
                        if (this.pageIndex >= this.pageCount - 1) {
                            this.pageIndex = this.pageCount - 1;
                        }
                        // The offset is rebuilt from the clamped page, so the next paint shows
                        // that page from its first line.
                        this.scrollOffset = -(this.pageIndex * linesPerPage) * font.getHeight();
                    }
                }
                paintStep = 36;
            }
        }
        catch (Exception ex) {
            System.out.println("debug==" + paintStep + " " + ex);
        }
    }

    /**
     * Pins the box to these coordinates in place of the position code.
     */
    public final void setOffset(int x, int y) {
        (this.offsets = new int[2])[0] = x;
        this.offsets[1] = y;
    }

    /**
     * The margins shrink the text area inside the header and foot, which changes linesPerPage on
     * the next paint.
     */
    public final void setMargins(int marginTop, int marginBottom) {
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
    }

    /**
     * The text is re-wrapped with the current width and static font. Paging is reset so that the
     * next paint recounts the pages from the top.
     */
    public final void setText(String text) {
        this.text = text;
        this.lines = wrapText(this.text, this.width - font.stringWidth("ta"));
        this.pageCount = 0;
        this.pageIndex = 0;
        this.scrollOffset = 0;
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    /**
     * Kept up to date by paint, from scrollOffset or the key press.
     */
    public final int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * The page is not clamped, and the offset uses linesPerPage from the last paint.
     */
    public final void setScroll(int pageIndex) {
        this.pageIndex = pageIndex;
        this.scrollOffset = -(this.pageIndex * linesPerPage) * font.getHeight();
    }

    public final void setLeftText(String leftText) {
        this.leftText = leftText;
    }
}
