/*
 * Builds PagedTextBox instances by reflection and checks how setText splits text into lines and
 * how handleKeys pages through them. Each test chooses the width, height and flags; the other
 * constructor arguments stay fixed. One line takes the font height plus 3 pixels, a value read
 * once before the tests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** PagedTextBox: the help and about text split into lines and paged by the up and down keys. */
public class PagedTextBoxTest extends IdleGame {

    private static int lineHeight;

    @BeforeClass
    public static void start() {
        lineHeight = game.intStat("GameUtil", "fontHeight") + 3;
    }

    private Object box(int width, int height, int flags) {
        try {
            return game.type("PagedTextBox").getConstructor(int.class, int.class, int.class, int.class, int.class, int.class,
                    int.class, int.class, boolean.class).newInstance(15, 40, width, height, 0xffffff, 0, 0, flags, false);
        } catch (ReflectiveOperationException e) {
            // Turns reflection failures into test failures, so callers need not handle checked
            // exceptions.
            throw new AssertionError(e);
        }
    }

    private String[] lines(Object box) {
        return (String[]) get(box, "lines");
    }

    private void key(Object box, int key) {
        Object screen = game.stat("com.lannonex.mopplayer.GameMIDlet", "gameScreen");
        // A key reaches the box as in the game. Clearing first drops keys left from earlier
        // presses. The screen's keyPressed then records the new key. The box reads it in
        // handleKeys only after latchKeys has run.
        game.call("GameCanvas2", "clearKeys");
        game.call(screen, "keyPressed", key);
        game.call("GameCanvas2", "latchKeys");
        game.call(box, "handleKeys");
    }

    @Test(timeout = 20000)
    public void textBreaksAtBarsAndAtTheWidth() {
        Object box = box(200, 300, 0);
        game.call(box, "setText", "ab|cd||e|");
        assertArrayEquals("a trailing bar adds no line", new String[] {"ab", "cd", "", "e"}, lines(box));
        String text = "数字键4：向左移动数字键5：吸气、吐气数字键6：向右移动";
        box = box(100, 300, 0);
        game.call(box, "setText", text);
        String[] lines = lines(box);
        assertTrue(lines.length > 1);
        assertEquals(text, String.join("", lines));
        for (String line : lines) {
            // Every line must measure at most the width minus 8, here 92. The fit test adds the
            // same 8 back to the widest line.
            assertTrue(line, ((Number) game.call("GameUtil", "measureText", line)).intValue() <= 100 - 8);
        }
        box = box(9, 300, 0);
        game.call(box, "setText", "数字");
        assertArrayEquals("a line narrower than a character", new String[] {"数", "字"}, lines(box));
    }

    @Test
    public void pagingMovesALineAndStopsAtBothEnds() {
        // This height fits exactly three lines, so visibleLineCount is 3, and with ten lines
        // firstLine can run from 0 to 10 - 3 = 7.
        Object box = box(200, 8 + 3 * lineHeight - 3, 0);
        game.call(box, "setText", "1|2|3|4|5|6|7|8|9|10");
        assertEquals(3, getInt(box, "visibleLineCount"));
        key(box, DOWN);
        assertEquals(1, getInt(box, "firstLine"));
        // Codes 56 and 50 are the MIDP key codes for digits 8 and 2, which page like DOWN and UP;
        // twelve presses go past both ends to show the clamp.
        for (int i = 0; i < 12; i++) key(box, 56);
        assertEquals("the last page is full", 7, getInt(box, "firstLine"));
        key(box, UP);
        assertEquals(6, getInt(box, "firstLine"));
        for (int i = 0; i < 12; i++) key(box, 50);
        assertEquals(0, getInt(box, "firstLine"));
    }

    @Test
    public void theFitFlagsShrinkTheBoxToItsText() {
        // With flags 0x11, the width becomes 8 plus the widest line. The height becomes 4 plus one
        // lineHeight per line, two lines here.
        Object box = box(200, 300, 0x11);
        game.call(box, "setText", "ab|abcd");
        int widest = ((Number) game.call("GameUtil", "measureText", "abcd")).intValue();
        assertEquals(8 + widest, getInt(box, "boxWidth"));
        assertEquals(4 + 2 * lineHeight, getInt(box, "boxHeight"));
    }
}
