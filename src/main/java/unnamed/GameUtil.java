/*
 * Static helpers shared by the game: logging, clipped and transformed image drawing, text
 * measuring and outlined text drawing, resource pack reading, random numbers, integer square root,
 * rectangle overlap and int-array resizing. All text calls use the font picked by setFontSize from
 * three device sizes ordered once by real height, so setFontSize must run first. A pack starts
 * with a signed byte entry count, then per entry a length-prefixed name and an unsigned 16-bit
 * offset and size. loadFileList, loadEntryTable and readPackEntry each parse that header, and
 * loadImageFromPack caches one pack's entries in static fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameUtil {

    static {
        short[] table = new short[0x5B];

        table[0] = 0;
        table[1] = 1;
        table[2] = 2;
        table[3] = 3;
        table[4] = 4;
        table[5] = 5;
        table[6] = 6;
        table[7] = 7;
        table[8] = 8;
        table[9] = 10;
        table[10] = 11;
        table[11] = 12;
        table[12] = 13;
        table[13] = 14;
        table[14] = 15;
        table[15] = 16;
        table[16] = 17;
        table[17] = 18;
        table[18] = 19;
        table[19] = 20;
        table[20] = 21;
        table[21] = 22;
        table[22] = 23;
        table[23] = 25;
        table[24] = 26;
        table[25] = 27;
        table[26] = 28;
        table[27] = 29;
        table[28] = 30;
        table[29] = 31;
        table[30] = 32;
        table[31] = 32;
        table[32] = 33;
        table[33] = 34;
        table[34] = 35;
        table[35] = 36;
        table[36] = 37;
        table[37] = 38;
        table[38] = 39;
        table[39] = 40;
        table[40] = 41;
        table[41] = 41;
        table[42] = 42;
        table[43] = 43;
        table[44] = 44;
        table[45] = 45;
        table[46] = 46;
        table[47] = 46;
        table[48] = 47;
        table[49] = 48;
        table[50] = 49;
        table[51] = 49;
        table[52] = 50;
        table[53] = 51;
        table[54] = 51;
        table[55] = 52;
        table[56] = 53;
        table[57] = 53;
        table[58] = 54;
        table[59] = 54;
        table[60] = 55;
        table[61] = 55;
        table[62] = 56;
        table[63] = 57;
        table[64] = 57;
        table[65] = 58;
        table[66] = 58;
        table[67] = 58;
        table[68] = 59;
        table[69] = 59;
        table[70] = 60;
        table[71] = 60;
        table[72] = 60;
        table[73] = 61;
        table[74] = 61;
        table[75] = 61;
        table[76] = 62;
        table[77] = 62;
        table[78] = 62;
        table[79] = 62;
        table[80] = 63;
        table[81] = 63;
        table[82] = 63;
        table[83] = 63;
        table[84] = 63;
        table[85] = 63;
        table[86] = 63;
        table[87] = 63;
        table[88] = 63;
        table[89] = 63;
        table[90] = 64;
    }

    public static final void log(String message) {
        System.out.println(message);
    }


    public static final void logNewLine() {
        System.out.println();
    }


    /**
     * Draws the width x height region at (srcX, srcY), turned by the Sprite transform, with its
     * top-left at (x, y). The clip is narrowed to the destination, with width and height swapped
     * for quarter turns. The whole image is then painted as a Sprite shifted so the region lands
     * in the clip, and the saved clip is restored. Transforms with no case keep the current clip
     * and draw the whole image untransformed at (x, y).
     */
    public static final void drawTransformedImage(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int spriteTransform = 0;
        switch (transform) {
            case Sprite.TRANS_NONE:
                graphics.setClip(x, y, width, height);
                spriteTransform = Sprite.TRANS_NONE;
                x -= srcX;
                y -= srcY;
                break;
            case Sprite.TRANS_MIRROR_ROT180:
                graphics.setClip(x, y, width, height);
                spriteTransform = Sprite.TRANS_MIRROR_ROT180;
                x -= srcX;
                y = y - image.getHeight() + srcY + height;
                break;
            case Sprite.TRANS_MIRROR:
                graphics.setClip(x, y, width, height);
                spriteTransform = Sprite.TRANS_MIRROR;
                // In the mirrored image the region starts at imageWidth - srcX - width: a 64-wide
                // image with srcX 16 and width 16 puts it at 32, so the sprite sits 32 left of x.
                x -= image.getWidth() - srcX - width;
                y -= srcY;
                break;
            case Sprite.TRANS_ROT180:
                graphics.setClip(x, y, width, height);
                spriteTransform = Sprite.TRANS_ROT180;
                x -= image.getWidth() - srcX - width;
                y -= image.getHeight() - srcY - height;
                break;
            case Sprite.TRANS_ROT90:
                graphics.setClip(x, y, height, width);
                spriteTransform = Sprite.TRANS_ROT90;
                // A clockwise quarter turn sends the region's bottom row to its left edge, so x
                // shifts by imageHeight - srcY - height and y by srcX.
                x -= image.getHeight() - srcY - height;
                y -= srcX;
                break;
            case Sprite.TRANS_ROT270:
                graphics.setClip(x, y, height, width);
                spriteTransform = Sprite.TRANS_ROT270;
                x -= srcY;
                y -= image.getWidth() - srcX - width;
        }

        Sprite sprite = new Sprite(image);
        sprite.setTransform(spriteTransform);
        sprite.setPosition(x, y);
        sprite.paint(graphics);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }


    /**
     * Clips to the destination and draws the whole image shifted by the source corner with anchor
     * 20, TOP|LEFT, then restores the saved clip.
     */
    public static final void drawImageRegion(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int x, int y) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - srcX, y - srcY, 20);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    // Maps small/medium/large slots to font sizes ordered by their actual height on the device.
    private static final int[] adjustFontSize() {
        log("adjustFontSize start");
        int[] order = {
            0, 1, 2
        };
        int[] heights = new int[3];
        heights[0] = Font.getFont(0, 0, Font.SIZE_SMALL).getHeight();
        heights[1] = Font.getFont(0, 0, Font.SIZE_MEDIUM).getHeight();
        heights[2] = Font.getFont(0, 0, Font.SIZE_LARGE).getHeight();

        // Strict comparisons keep the earlier index on ties, so equal heights leave {0, 1, 2}.
        // Heights 16, 14, 12 for small, medium, large end with order[0] 2 and order[2] 0.
        for (int i = 0; i < 3; i++) {
            if (heights[order[0]] > heights[i]) {
                order[0] = i;
            }
            if (heights[order[2]] < heights[i]) {
                order[2] = i;
            }
        }

        // The three indexes sum to 3, so the middle one is what remains; the clamp keeps it in
        // 0..2.
        order[1] = 3 - order[0] - order[2];
        if (order[1] < 0) {
            order[1] = 0;
        }
        if (order[1] > 2) {
            order[1] = 2;
        }

        // sizes[1] stays 0, which is the value of Font.SIZE_MEDIUM.
        for (int i = 0; i < 3; i++) {
            int[] sizes = new int[3];
            sizes[0] = Font.SIZE_SMALL;
            sizes[2] = Font.SIZE_LARGE;
            order[i] = sizes[order[i]];
        }

        log("adjustFontSize end");
        return order;
    }

    private static int[] fontSizes = GameUtil.adjustFontSize();
    /**
     * -1 means no font: measureText returns 0 and fontHeight is 0.
     */
    private static int fontIndex = -1;
    private static Font currentFont;
    public static int fontHeight;

    /**
     * Repeating the current index returns early. An index outside -1..2 is stored and then throws
     * from fontSizes.
     */
    public static final void setFontSize(int index) {
        if (index == fontIndex) {
            return;
        }
        if ((fontIndex = index) == -1) {
            currentFont = null;
            fontHeight = 0;
            return;
        }
        currentFont = Font.getFont(0, 0, fontSizes[fontIndex]);
        fontHeight = currentFont.getHeight();
    }

    public static final int measureText(String text) {
        if (fontIndex == -1) {
            return 0;
        }
        return currentFont.stringWidth(text);
    }

    // Each set bit of the mask draws the text at one of the nine offsets around (x, y).
    public static final void drawOutlineTextLeft(Graphics graphics, String text, int x, int y, int color, int mask) {
        if (mask == 0) {
            return;
        }
        // The walk goes row by row from (x-1, y-1): bit 0 is the top-left offset, bit 4 is (x, y)
        // itself and bit 8 is (x+1, y+1), so mask 16 draws the text once unshifted. Anchor 20 is
        // TOP|LEFT.
        int i = x - 1;
        int j = y - 1;
        int bit = 1;
        graphics.setColor(color);
        do {
            if ((bit & mask) != 0) {
                graphics.drawString(text, i, j, 20);
            }
            // Leaving the third row ends the loop, so bits above 8 are never tested.
            if (++i > x + 1) {
                j++;
                if (j > y + 1) {
                    break;
                }
                i = x - 1;
            }
            bit <<= 1;
        } while (true);
    }

    /**
     * Same walk as drawOutlineTextLeft but with anchor 17, TOP|HCENTER, so x is the text's centre.
     */
    public static final void drawOutlineTextCenter(Graphics graphics, String text, int x, int y, int color, int mask) {
        if (mask == 0) {
            return;
        }
        int i = x - 1;
        int j = y - 1;
        int bit = 1;
        graphics.setColor(color);
        do {
            if ((bit & mask) != 0) {
                graphics.drawString(text, i, j, 17);
            }
            if (++i > x + 1) {
                j++;
                if (j > y + 1) {
                    break;
                }
                i = x - 1;
            }
            bit <<= 1;
        } while (true);
    }

    // The bits above bit 8 of the mask select the outline offsets, the low bits the text offsets.
    public static final void drawOutlinedText(Graphics graphics, String text, int x, int y, int color, int outlineColor, int mask) {
        graphics.setFont(currentFont);
        // The outline goes first so the text paints over it. An outline on the four side
        // neighbours plus centred text is the mask ((2|8|32|128) << 9) | 16 = 0x15410.
        GameUtil.drawOutlineTextLeft(graphics, text, x, y, outlineColor, mask >> 9);
        GameUtil.drawOutlineTextLeft(graphics, text, x, y, color, mask);
    }

    public static final void drawCenteredOutlinedText(Graphics graphics, String text, int x, int y, int color, int outlineColor, int mask) {
        graphics.setFont(currentFont);
        GameUtil.drawOutlineTextCenter(graphics, text, x, y, outlineColor, mask >> 9);
        GameUtil.drawOutlineTextCenter(graphics, text, x, y, color, mask);
    }

    /**
     * Places the text in the box using the LEFT/RIGHT and TOP/BOTTOM anchor bits, with LEFT and
     * TOP winning if both are set, and centres any axis that has neither bit. Since >> binds
     * looser than -, width 100 and text width 40 give drawX = x + 30; text wider than the box
     * gives a negative offset.
     */
    public static final void drawAlignedText(Graphics graphics, String text, int color, int outlineColor, int x, int y, int width, int height, int mask, int anchor) {
        int textWidth = GameUtil.measureText(text);
        int textHeight = GameUtil.fontHeight;
        int drawX;
        if ((anchor & Graphics.LEFT) != 0) {
            drawX = x;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            drawX = x + width - textWidth;
        } else {
            drawX = x + (width - textWidth >> 1);
        }
        int drawY;
        if ((anchor & Graphics.TOP) != 0) {
            drawY = y;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            drawY = y + height - textHeight;
        } else {
            drawY = y + (height - textHeight >> 1);
        }
        GameUtil.drawOutlinedText(graphics, text, drawX, drawY, color, outlineColor, mask);
    }

    /**
     * Reads only the header and returns the names, logging each with its offset and size; returns
     * null when nothing was read. path.getClass() is String.class, so a path without a leading '/'
     * resolves relative to the java.lang package.
     */
    public static final String[] loadFileList(String path) {
        DataInputStream stream = null;
        String[] names = null;
        int[] offsets = null;
        int[] sizes = null;
        try {
            stream = new DataInputStream(path.getClass().getResourceAsStream(path));
            // A first byte above 127 reads as negative and the array allocation throws, leaving
            // names null.
            int count = stream.readByte();
            names = new String[count];
            offsets = new int[count];
            sizes = new int[count];

            for (int k = 0; k < count; k++) {
                // The masks read the name length as 0..255 and the offset and size as 0..65535.
                int nameLength = stream.readByte() & 0xFF;
                byte[] nameBytes = new byte[nameLength];
                stream.readFully(nameBytes);
                names[k] = new String(nameBytes);
                offsets[k] = stream.readShort() & 0xFFFF;
                sizes[k] = stream.readShort() & 0xFFFF;
            }
        } catch (Exception e) {
            log(new StringBuffer().append("Error Load  '").append(path).append("' -_-!").toString());
            e.printStackTrace();
        } finally {
            try { stream.close(); } catch (Exception e) {}
        }

        if (names != null) {
            log("FileList :");
            for (int k = 0; k < names.length; k++) {
                log(new StringBuffer().append(" FileName:").append(names[k]).append(" Offset:").append(offsets[k]).append(" Size:").append(sizes[k]).append(" ^_^").toString());
            }
        } else {
            log(new StringBuffer().append("Can not get FileList at '").append(path).append("' -_-!").toString());
        }
        return names;
    }



    private static byte[][] cachedData = null;
    private static String[] cachedNames = null;
    /**
     * The pack loaded by loadImageFromPack: names and bytes by index, entryCount of them, and
     * packPath naming it, null when none is loaded.
     */
    private static byte entryCount;
    private static byte[][] entryData;
    private static String[] entryNames;
    private static String packPath;

    public static final void clearCache() {
        cachedData = null;
        cachedNames = null;
    }

    /**
     * Returns the first entry with that name, or null when it is absent, when no pack is loaded,
     * or when its bytes were not read.
     */
    public static final byte[] getEntryBytes(String name) {
        int i;
        for (i = 0; (i < entryCount) && (!entryNames[i].equals(name)); i++) { ;
        }
        if (i < entryCount) {
            return entryData[i];
        }
        return null;
    }

    /**
     * Parses the header into entryNames and sizes, then reopens the resource and reads the entry
     * bytes. Errors are swallowed: a failed header leaves offsets null so the second pass reads
     * nothing, and a failing read stops that pass with later entries left null.
     */
    public static final void loadEntryTable(String path) {
        DataInputStream stream = null;
        int[] offsets = null;
        int[] sizes = null;
        try {
            stream = new DataInputStream(path.getClass().getResourceAsStream(path));
            entryCount = stream.readByte();
            entryNames = new String[entryCount];
            entryData = new byte[entryCount][];
            offsets = new int[entryCount];
            sizes = new int[entryCount];
            for (int k = 0; k < entryCount; k++) {
                int nameLength = stream.readByte() & 0xFF;
                byte[] nameBytes = new byte[nameLength];
                stream.readFully(nameBytes);
                entryNames[k] = new String(nameBytes);
                offsets[k] = stream.readShort() & 0xFFFF;
                sizes[k] = stream.readShort() & 0xFFFF;
            }
        } catch (Exception e) {
        } finally {
            try { stream.close(); } catch (Exception e) {}
        }
        // Entries are stored back to back, starting at the first entry's offset.
        DataInputStream in = new DataInputStream(path.getClass().getResourceAsStream(path));
        try {
            in.skipBytes(offsets[0]);
            for (int k = 0; k < entryCount; k++) {
                entryData[k] = new byte[sizes[k]];
                in.readFully(entryData[k], 0, sizes[k]);
            }
        } catch (Exception e) {
        } finally {
            try { in.close(); } catch (Exception e) {}
        }
    }

    /**
     * Forgets the pack so the next loadImageFromPack reads its path again.
     */
    public static final void resetEntries() {
        entryCount = 0;
        entryData = null;
        entryNames = null;
        packPath = null;
    }


    /**
     * Loads the pack only when path differs from packPath, so alternating between two packs
     * reloads each time. packPath is set first, so a pack whose load failed is not retried on the
     * same path. Missing data gives a 1x1 image, never null.
     */
    public static final Image loadImageFromPack(String path, String name) {
        byte[] data = null;
        if ((packPath == null) || ((packPath != null) && (!packPath.equals(path)))) {
            resetEntries();
            loadEntryTable(packPath = path);
            data = GameUtil.getEntryBytes(name);
        } else {
            data = GameUtil.getEntryBytes(name);
        }
        if (data != null) {
            log(new StringBuffer().append("Load Image '").append(name).append("' at '").append(path).append("' ^_^!").toString());
        } else {
            log(new StringBuffer().append("Can not Load Image '").append(name).append("' at '").append(path).append("'-_-!").toString());
        }
        Image image = null;
        if (data != null) {
            image = Image.createImage(data, 0, data.length);
        }
        if (image == null) {
            image = Image.createImage(1, 1);
            log(new StringBuffer().append("Can not Create Image '").append(name).append("' at '").append(path).append("' -_-!").toString());
        }
        return image;
    }



    /**
     * path must not be empty. A leading '/' loads a resource directly, falling back to a 1x1 image
     * on IOException. Other names are looked up in cachedNames, and give null when absent or when
     * no cache is set.
     */
    public static final Image loadImage(String path) {
        if (path.charAt(0) == '/') {
            Image image = null;
            try {
                image = Image.createImage(path);
                log(new StringBuffer().append("Load Image '").append(path).append("' ^_^!").toString());
            } catch (IOException e) {
                image = Image.createImage(1, 1);
                log(new StringBuffer().append("Can not Create Image '").append(path).append("' -_-!").toString());
            }
            return image;
        }
        for (byte b = 0; cachedNames != null && b < cachedNames.length; b++) {
            if (cachedNames[b].equals(path)) {
                return GameUtil.decodeImage(cachedData[b]);
            }
        }
        return null;
    }



    public static final Image decodeImage(byte[] data) {
        return Image.createImage(data, 0, data.length);
    }


    /**
     * Reads one entry without caching: walks the header to the matching name, then skips to the
     * entry's offset, counted from the start of the file. Returns null when the name is absent or
     * on any read error.
     */
    public static final byte[] readPackEntry(String path, String name) {
        DataInputStream stream = null;
        byte[] data = null;
        int nameLength = 0;
        int count = 0;
        int k = 0;
        // Number of bytes read so far, used to skip forward to the entry's offset.
        int position = 0;
        try {
            stream = new DataInputStream(path.getClass().getResourceAsStream(path));
            count = stream.readByte();
            position++;
            for (k = 0; k < count; k++) {
                nameLength = stream.readByte() & 0xFF;
                position++;
                byte[] nameBytes = new byte[nameLength];
                stream.readFully(nameBytes);
                position += nameLength;
                if (!new String(nameBytes).equals(name)) {
                    stream.skipBytes(4);
                    position += 4;
                } else {
                    int offset = stream.readShort() & 0xFFFF;
                    int size = stream.readShort() & 0xFFFF;
                    position += 4;
                    // One entry named "a" brings position to 1 + 1 + 1 + 4 = 7, so an offset of 7
                    // skips nothing.
                    stream.skipBytes(offset - position);
                    data = new byte[size];
                    stream.readFully(data, 0, size);
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            try { stream.close(); } catch (Exception e) {}
        }
        return data;
    }

    private static Random random = new Random();

    public static final int nextRandom() {
        // >>> 1 clears the sign bit, giving 0..2147483647.
        return random.nextInt() >>> 1;
    }

    /**
     * Bit-by-bit integer square root. Each power of four from 2^20 down is tried as the next
     * result bit, and root is halved each round, so it ends as floor(sqrt(value)) for 0 <= value <
     * 4194304; negative values give 0. For value 10 only the rounds with bit 4 and bit 1 succeed:
     * root becomes 4, then 2 + 1 = 3.
     */
    public static final int isqrt(int value) {
        int root = 0;
        int bit = 1048576;
        while (bit != 0) {
            int trial = root + bit;
            root >>= 1;
            if (trial <= value) {
                value -= trial;
                root += bit;
            }
            bit >>= 2;
        }
        return root;
    }

    /**
     * Compares doubled centre distances with summed sizes on each axis, which avoids division. The
     * test is strict, so rectangles that only share an edge do not overlap: x 0 and 10 with widths
     * 10 give |10 - 30| = 20, not below 20, while moving the second to x 9 gives 18 < 20.
     */
    public static final boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        if ((Math.abs((x1 << 1) + width1 - ((x2 << 1) + width2)) < width1 + width2) && (Math.abs((y1 << 1) + height1 - ((y2 << 1) + height2)) < height1 + height2)) {
            return true;
        }
        return false;
    }

    // Inserts (delta > 0) or removes (delta < 0) elements at the given index.
    public static final int[] resizeArray(int[] array, int index, int delta) {
        // Always returns a new array. index must lie in 0..length, and for removal index - delta
        // must not exceed length. Inserting 2 at index 1 of [a, b, c, d] gives [a, 0, 0, b, c, d];
        // removing 2 there gives [a, d].
        int length = array.length;
        int[] source = array;
        array = new int[length + delta];
        System.arraycopy(source, 0, array, 0, index);
        if (delta > 0) {
            System.arraycopy(source, index, array, index + delta, length - index);
        } else {
            System.arraycopy(source, index - delta, array, index, length + delta - index);
        }
        return array;
    }
}
