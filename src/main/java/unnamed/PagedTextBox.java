package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PagedTextBox {
    public PagedTextBox(int x, int y, int width, int height, int textX, int textY, int extra, int flags, boolean hasScrollbar) {
        boxX = x;
        boxY = y;
        boxWidth = width;
        boxHeight = height;
        this.textX = textX;
        this.textY = textY;
        this.flags = flags;
        this.hasScrollbar = hasScrollbar;
    }

    // Splits the text into lines at '|' and wherever a line would exceed the available width.
    public final void setText(String text) {
        // Lines wrap per character using the current font, so setFontSize must come first. With no
        // font every width is 0 and only '|' breaks lines. A trailing '|' adds no empty last line,
        // while "a||b" yields an empty middle line.
        lines = null;
        int lineCount = 0;
        Vector vector = new Vector();
        int pos = 0;
        StringBuffer buffer = new StringBuffer();
        // Example: a boxWidth of 120 with padding 4 and a scrollbar of 5 leaves 107.
        lineWidth = (boxWidth - ppadding * 2);
        if (hasScrollbar) {
            lineWidth -= twScrollbar;
        }
        do {
            if (pos >= text.length()) {
                break;
            }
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
        // One gap is added back because the last line needs none: height 100, padding 4, gap 3 and
        // font height 13 give (100 - 8 + 3) / 16 = 5 lines.
        visibleLineCount = ((boxHeight - ppadding * 2 + twLine) / (GameUtil.fontHeight + twLine));
        if (visibleLineCount > count) {
            visibleLineCount = count;
        }
        // A low flag nibble of 1 shrinks the width to the widest line, and a high nibble of 0x10
        // fits the height to the visible lines. lineWidth is not recomputed.
        if ((flags & 0xF) == 1) {
            int maxWidth = 0;
            for (int k = 0; k < count; k++) {
                int width;
                if ((width = GameUtil.measureText(newLines[k])) > maxWidth) {
                    maxWidth = width;
                }
            }
            boxWidth = (ppadding * 2 + maxWidth);
        }
        if ((flags & 0xF0) == 16) {
            boxHeight = (ppadding * 1 + (GameUtil.fontHeight + twLine) * visibleLineCount);
        }
    }

    public final void paint(Graphics graphics) {
        int lineHeight = GameUtil.fontHeight + twLine;
        for (int j = firstLine; j < firstLine + visibleLineCount; j++) {
            // textX and textY fill drawAlignedText's color and outline colour, ranchor its mask
            // and ialign its anchor. With 16 and 4, each line is drawn once, left aligned. Padding
            // shifts x only.
            GameUtil.drawAlignedText(graphics, lines[j], textX, textY, boxX + ppadding, boxY + lineHeight * (j - firstLine), lineWidth, GameUtil.fontHeight, ranchor, ialign);
        }
    }

    public final void handleKeys() {
        if ((lines == null) || (lines.length == 0)) {
            return;
        }
        // Moves one line per press. The lower limit is 0, and the upper limit keeps a full page:
        // 10 lines with 4 visible stop at line 6.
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
    public int ppadding = 4;
    public int twLine = 3;
    public int twScrollbar = 5;
    public int lineWidth;
    public int textX;
    public int textY;
    private int flags;
    public int ranchor = 16;
    public int ialign = 4;
}
