/*
 * Lays out text in a box as lines that fit its width, then shows a window of visibleLineCount
 * lines starting at firstLine, scrolled one line at a time by key presses. setText splits and
 * wraps the text using the font currently chosen in GameUtil, then hands the lines to setLines.
 * setLines sizes the window and, depending on flags, shrinks the box to fit. paint and handleKeys
 * then rely on lines and visibleLineCount.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PagedTextBox {
    public PagedTextBox(int x, int y, int width, int height, int textColor, int outlineColor, int extra, int flags, boolean hasScrollbar) {
        boxX = x;
        boxY = y;
        boxWidth = width;
        boxHeight = height;
        this.textColor = textColor;
        this.outlineColor = outlineColor;
        this.flags = flags;
        this.hasScrollbar = hasScrollbar;
    }

    // Splits the text into lines at '|' and wherever a line would exceed the available width.
    public final void setText(String text) {
        lines = null;
        int lineCount = 0;
        Vector vector = new Vector();
        int pos = 0;
        StringBuffer buffer = new StringBuffer();
        // Usable width: with boxWidth 100 and a scrollbar it is 100 - 8 - 5 = 87.
        lineWidth = (boxWidth - padding * 2);
        if (hasScrollbar) {
            lineWidth -= scrollbarWidth;
        }
        do {
            if (pos >= text.length()) {
                break;
            }
            // '|' forces a line break. Consecutive bars give an empty line, and empty text gives
            // no lines.
            if (text.charAt(pos) == '|') {
                vector.addElement(buffer.toString());
                buffer = new StringBuffer();
                pos++;
                lineCount++;
            } else {
                buffer.append(text.charAt(pos));
                int width = GameUtil.measureText(buffer.toString());
                pos++;
                // A single character wider than the line stays on a line of its own.
                if (width > lineWidth && buffer.length() > 1) {
                    buffer.setLength(buffer.length() - 1);
                    pos--;
                    vector.addElement(buffer.toString());
                    buffer = new StringBuffer();
                    lineCount++;
                }
                // Flushes the last line once the text ends without a trailing bar.
                if ((pos == text.length()) && (buffer.length() > 0)) {
                    vector.addElement(buffer.toString());
                    lineCount++;
                }
            }
        } while (true);
        lines = new String[lineCount];
        for (int m = 0; m < lineCount; m++) {
            lines[m] = ((String) vector.elementAt(m));
        }
        setLines(lines);
    }

    public final void setLines(String[] newLines) {
        int count = newLines.length;
        lines = newLines;
        // The last line needs no gap below it, hence + lineGap: boxHeight 60 and fontHeight 12
        // give (60 - 8 + 3) / 15 = 3 lines.
        visibleLineCount = ((boxHeight - padding * 2 + lineGap) / (GameUtil.fontHeight + lineGap));
        if (visibleLineCount > count) {
            visibleLineCount = count;
        }
        // A low nibble of 1 narrows the box to the widest line plus padding; a high nibble of 0x10
        // fits the height to the visible lines.
        if ((flags & 0xF) == 1) {
            int maxWidth = 0;
            for (int k = 0; k < count; k++) {
                int width;
                if ((width = GameUtil.measureText(newLines[k])) > maxWidth) {
                    maxWidth = width;
                }
            }
            boxWidth = (padding * 2 + maxWidth);
        }
        if ((flags & 0xF0) == 16) {
            boxHeight = (padding * 1 + (GameUtil.fontHeight + lineGap) * visibleLineCount);
        }
    }

    public final void paint(Graphics graphics) {
        int lineHeight = GameUtil.fontHeight + lineGap;
        for (int j = firstLine; j < firstLine + visibleLineCount; j++) {
            // With drawMask 16 and anchor 4, each line is drawn once, left aligned. Padding shifts x
            // only.
            GameUtil.drawAlignedText(graphics, lines[j], textColor, outlineColor, boxX + padding, boxY + lineHeight * (j - firstLine), lineWidth, GameUtil.fontHeight, drawMask, anchor);
        }
    }

    /**
     * Moves the window up or down one line on the two key masks, keeping firstLine within
     * 0..lines.length - visibleLineCount. With 10 lines and 3 visible it stops at 7.
     */
    public final void handleKeys() {
        if ((lines == null) || (lines.length == 0)) {
            return;
        }
        if (GameCanvas2.isJustPressed(20500)) {
            if (--firstLine < 0) {
                firstLine = 0;
                return;
            }
        } else if ((GameCanvas2.isJustPressed(41280)) && (++firstLine + visibleLineCount > lines.length)) {
            firstLine = (lines.length - visibleLineCount);
        }
    }

    public int firstLine;

    public String[] lines;

    public int boxX;
    public int boxY;
    public int boxWidth;
    public int boxHeight;
    public boolean hasScrollbar;
    public int visibleLineCount;
    public int padding = 4;
    public int lineGap = 3;
    public int scrollbarWidth = 5;
    public int lineWidth;
    public int textColor;
    public int outlineColor;
    private int flags;
    public int drawMask = 16;
    public int anchor = Graphics.LEFT;
}
