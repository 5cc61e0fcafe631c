/*
 * Checks GameUtil's pack readers against pack files on the game's classpath, calling them by
 * reflection through the shared idle game. A pack begins with a count byte, then one header entry
 * per file: a name-length byte, the name, an offset short and a size short; the data follows. The
 * readers list the names, fetch one entry's bytes, or decode an entry into an Image. A missing
 * pack or entry gives null from the byte readers and a 1x1 image from the image loaders.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** GameUtil's readers of the game's packs: a header of names, offsets and sizes, then the data. */
public class PackReaderTest extends IdleGame {


    /**
     * Decodes an entry's raw bytes with the MIDP image decoder, so the tests can check widths and
     * heights.
     */
    private Image image(byte[] png) {
        return Image.createImage(png, 0, png.length);
    }

    @Test
    public void theFileListHasEveryNameInOrder() {
        String[] names = (String[]) game.call("GameUtil", "loadFileList", "/test.pak");
        assertArrayEquals(new String[] {"dish.png", "ecffect.png", "rock.png", "rockes.png", "tree.png"}, names);
        assertNull("a missing pack", game.call("GameUtil", "loadFileList", "/missing.pak"));
    }

    @Test
    public void anEntryIsReadAtItsOffsetWithItsSize() {
        Image rock = image((byte[]) game.call("GameUtil", "readPackEntry", "/test.pak", "rock.png"));
        assertEquals(16, rock.getWidth());
        Image tree = image((byte[]) game.call("GameUtil", "readPackEntry", "/test.pak", "tree.png"));
        assertEquals("the last entry", 195, tree.getWidth());
        assertEquals(152, tree.getHeight());
        assertNull(game.call("GameUtil", "readPackEntry", "/test.pak", "nothing.png"));
    }

    @Test
    public void packImagesComeFromTheNamedPackWhicheverWasReadBefore() {
        // The calls alternate packs, obj, then test, then obj again, so nothing a reader keeps
        // from the previous pack may change the next lookup.
        Image flash = (Image) game.call("GameUtil", "loadImageFromPack", "/obj.pak", "flash.png");
        assertEquals(106, flash.getWidth());
        Image dish = (Image) game.call("GameUtil", "loadImageFromPack", "/test.pak", "dish.png");
        assertEquals(9, dish.getWidth());
        Image chuiqi = (Image) game.call("GameUtil", "loadImageFromPack", "/obj.pak", "chuiqi8.png");
        assertEquals(48, chuiqi.getWidth());
        assertEquals(39, chuiqi.getHeight());
        Image none = (Image) game.call("GameUtil", "loadImageFromPack", "/obj.pak", "none.png");
        assertEquals("a missing entry gives a 1x1 image", 1, none.getWidth());
    }

    @Test
    public void aMissingFileGivesAStandInImage() {
        assertEquals(1, ((Image) game.call("GameUtil", "loadImage", "/none.png")).getWidth());
        // With the same missing file but no leading slash, the result is null, not the 1x1 image.
        assertNull("a name with no slash and no cache", game.call("GameUtil", "loadImage", "none.png"));
        Image stone = (Image) game.call("GameCanvas2", "loadImage2", "/stone.png");
        // When the new file is missing, loadImage2 hands back the image from its previous call, so
        // both calls return the same stone object.
        assertSame("loadImage2 keeps the last image", stone, game.call("GameCanvas2", "loadImage2", "/none.png"));
    }

    @Test
    public void aLargeEntryIsReadWhole() {
        String[] maps = (String[]) game.call("GameUtil", "loadFileList", "/MapData.pak");
        byte[] map = (byte[]) game.call("GameUtil", "readPackEntry", "/MapData.pak", maps[0]);
        // The first two bytes are the column and row counts; masking with 0xff keeps counts above
        // 127 positive.
        int cols = map[0] & 0xff, rows = map[1] & 0xff;
        // The expected length is 4 leading bytes, 6 bytes per cell, one byte that holds 120, and
        // 119 four-byte records.
        assertEquals("cells, then the frame count and its records", 4 + cols * rows * 6 + 1 + 119 * 4, map.length);
        assertEquals(120, map[4 + cols * rows * 6]);
    }

    @Test
    public void aPackPast32KIsReadWhole() throws Exception {
        byte[] rock = (byte[]) game.call("GameUtil", "readPackEntry", "/test.pak", "rock.png");
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream pack = new java.io.DataOutputStream(bytes);
        // Builds a two-entry header. Its size is 1 + (1+3+2+2) + (1+5+2+2) = 19 bytes, so the
        // first entry starts at 19 and the second at 19 + 33000 = 33019. Both that offset and the
        // 33000 size pass 32767, so the image loads only if those shorts are read as unsigned.
        pack.writeByte(2);
        pack.writeByte(3);
        pack.writeBytes("pad");
        pack.writeShort(19);
        pack.writeShort(33000);
        pack.writeByte(5);
        pack.writeBytes("x.png");
        pack.writeShort(19 + 33000);
        pack.writeShort(rock.length);
        // 33000 zero bytes fill the first entry, and the real rock image bytes follow as the
        // second.
        pack.write(new byte[33000]);
        pack.write(rock);
        // the game's class loader reads target/classes, as the emulator was started
        java.io.File file = new java.io.File("target/classes/big.pak");
        java.nio.file.Files.write(file.toPath(), bytes.toByteArray());
        try {
            assertEquals(16, ((Image) game.call("GameUtil", "loadImageFromPack", "/big.pak", "x.png")).getWidth());
        } finally {
            // Deleting in finally removes big.pak even when the assertion fails, so later runs do
            // not find it.
            file.delete();
        }
    }
}
