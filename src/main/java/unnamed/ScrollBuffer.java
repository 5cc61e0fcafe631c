/*
 * Tracks a scroll position over a view and, when buffered, keeps a back buffer a few tiles larger
 * than the view that wraps in both directions. scroll moves the position and sets bufferOffsetX/Y
 * to where the view starts in the buffer. It also reports, through stepX/stepY,
 * firstColumn/firstRow, columnsShifted/rowsShifted and the wrapped flags, how many tile columns or
 * rows crossed the buffer edge. paint copies the view out of the wrapped buffer, which exists only
 * in buffered mode.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


public final class ScrollBuffer {
    public ScrollBuffer(int x, int y, int width, int height, int tileWidth, int tileHeight, int color, boolean useBuffer) {
        viewX = (short) x;
        viewY = (short) y;
        viewWidth = (short) width;
        viewHeight = (short) height;
        buffered = useBuffer;
        if (!buffered) {
            return;
        }
        // Example: a 176 x 208 view with 16-pixel tiles gives 14 x 16 tiles, a 224 x 256 buffer,
        // and 13 x 15 visible columns and rows.
        visibleCols = (short) (width / tileWidth + 2);
        visibleRows = (short) (height / tileHeight + 2);
        cellWidth = (short) tileWidth;
        cellHeight = (short) tileHeight;
        tilesWide = (short) (width / tileWidth + 3);
        tilesHigh = (short) (height / tileHeight + 3);
        bufferWidth = (short) ((width / tileWidth + 3) * tileWidth);
        bufferHeight = (short) ((height / tileHeight + 3) * tileHeight);
        backBuffer = Image.createImage(bufferWidth, bufferHeight);
        GameUtil.log(new StringBuffer().append("Create BackBuffer : ").append(bufferWidth).append(" x ").append(bufferHeight).toString());
        backGraphics = backBuffer.getGraphics();
        backGraphics.setColor(color);
        backGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
        reset();
    }

    public final void reset() {
        scrollX = (scrollY = 0);
        // residualRightMoved counts pixels moved right since the last column shift. residualXEnd
        // is the slack between the view's right edge and the buffer's, 224 - 176 = 48 in the
        // constructor example. The Y pair works the same way downwards.
        residualRightMoved = 0;
        residualXEnd = (short) (bufferWidth - viewWidth);
        residualDownMoved = 0;
        residualYEnd = (short) (bufferHeight - viewHeight);
        bufferOffsetX = (bufferOffsetY = 0);
        stepX = (stepY = 0);
        firstColumn = (firstRow = 0);
        columnsShifted = (rowsShifted = 0);
    }

    public final void scroll(int dx, int dy) {
        scrollX += dx;
        scrollY += dy;
        if (!buffered) {
            return;
        }
        // The residual fields are shorts, so these compound updates wrap silently for movement
        // beyond the short range.
        residualRightMoved += dx;
        residualXEnd -= dx;
        residualDownMoved += dy;
        residualYEnd -= dy;
        stepX = (stepY = 0);
        bufferOffsetX = (short) wrapBufferX(scrollX);
        bufferOffsetY = (short) wrapBufferY(scrollY);
        // Crossing the right slack shifts whole columns: from reset, dx 50 leaves residualXEnd at
        // -2, so stepX = 2 / 16 + 1 = 1, firstColumn becomes 1, residualRightMoved 34 and
        // residualXEnd 14. The wrapped flags are only ever set to true here.
        if (residualXEnd < 0) {
            wrappedRight = true;
            stepX = (short) (Math.abs(residualXEnd) / cellWidth + 1);
            columnsShifted += stepX;
            firstColumn = (short) wrapColumn(firstColumn + stepX);
            residualRightMoved -= cellWidth * stepX;
            residualXEnd += cellWidth * stepX;
        }
        if (residualRightMoved < 0) {
            wrappedLeft = true;
            stepX = (short) (Math.abs(residualRightMoved) / cellWidth + 1);
            columnsShifted -= stepX;
            firstColumn = (short) wrapColumn(firstColumn - stepX);
            residualRightMoved += cellWidth * stepX;
            residualXEnd -= cellWidth * stepX;
        }
        if (residualYEnd < 0) {
            wrappedDown = true;
            stepY = (short) (Math.abs(residualYEnd) / cellHeight + 1);
            rowsShifted += stepY;
            firstRow = (short) wrapRow(firstRow + stepY);
            residualDownMoved -= cellHeight * stepY;
            residualYEnd += cellHeight * stepY;
        }
        if (residualDownMoved < 0) {
            wrappedUp = true;
            stepY = (short) (Math.abs(residualDownMoved) / cellHeight + 1);
            rowsShifted -= stepY;
            firstRow = (short) wrapRow(firstRow - stepY);
            residualDownMoved += cellHeight * stepY;
            residualYEnd -= cellHeight * stepY;
        }
    }

    /**
     * Positive modulo into 0..tilesWide-1: -3 with 14 tiles gives 11, while a negative exact
     * multiple such as -14 gives 14.
     */
    public final int wrapColumn(int value) {
        if (value >= 0) {
            return value % tilesWide;
        }
        return tilesWide + value % tilesWide;
    }


    public final int wrapRow(int value) {
        if (value >= 0) {
            return value % tilesHigh;
        }
        return tilesHigh + value % tilesHigh;
    }


    public final int wrapBufferX(int value) {
        if (value >= 0) {
            return value % bufferWidth;
        }
        return bufferWidth + value % bufferWidth;
    }


    public final int wrapBufferY(int value) {
        if (value >= 0) {
            return value % bufferHeight;
        }
        return bufferHeight + value % bufferHeight;
    }


    // The back buffer wraps around, so the view is drawn in up to four pieces.
    public final void paint(Graphics graphics) {
        // i and j are the spans up to the buffer's right and bottom edges, capped at the view; k
        // and m are what wraps round from the buffer's left and top. With bufferOffsetX 200 in a
        // 224-wide buffer and a 176-wide view, i is 24 and k is 152.
        int i = bufferWidth - bufferOffsetX;
        int j = bufferHeight - bufferOffsetY;
        if (i > viewWidth) {
            i = viewWidth;
        }
        if (j > viewHeight) {
            j = viewHeight;
        }
        int k = viewWidth - i;
        int m = viewHeight - j;
        if ((i > 0) && (j > 0)) {
            GameUtil.drawImageRegion(graphics, backBuffer, bufferOffsetX, bufferOffsetY, i, j, viewX + 0, viewY + 0);
        }
        if ((k > 0) && (m > 0)) {
            GameUtil.drawImageRegion(graphics, backBuffer, 0, 0, k, m, viewX + i, viewY + j);
        }
        if ((i > 0) && (m > 0)) {
            GameUtil.drawImageRegion(graphics, backBuffer, bufferOffsetX, 0, i, m, viewX + 0, viewY + j);
        }
        if ((k > 0) && (j > 0)) {
            GameUtil.drawImageRegion(graphics, backBuffer, 0, bufferOffsetY, k, j, viewX + i, viewY + 0);
        }
    }



    public int scrollX;

    public int scrollY;

    public short viewX;
    public short viewY;
    public short viewWidth;
    public short viewHeight;
    private short residualRightMoved;
    private short residualXEnd;
    private short residualDownMoved;
    private short residualYEnd;
    public short tilesWide;
    public short tilesHigh;
    public short cellWidth;
    public short cellHeight;
    public short bufferWidth;
    public short bufferHeight;
    public short visibleCols;
    public short visibleRows;
    public short bufferOffsetX;
    public short bufferOffsetY;
    /**
     * stepX/stepY hold the columns or rows crossed by the latest scroll call. firstColumn/firstRow
     * hold the buffer tile index of the leftmost column and top row, and
     * columnsShifted/rowsShifted the net signed count since reset.
     */
    public short stepX;
    public short stepY;
    public short firstColumn;
    public short firstRow;
    public short columnsShifted;
    public short rowsShifted;
    public boolean wrappedLeft;
    public boolean wrappedRight;
    public boolean wrappedUp;
    public boolean wrappedDown;
    public Image backBuffer;
    public Graphics backGraphics;
    public boolean buffered;
}
