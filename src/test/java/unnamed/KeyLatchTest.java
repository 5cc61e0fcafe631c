/*
 * Checks GameCanvas2's key latch on an idle game by sending key events straight to the game
 * screen's keyPressed and keyReleased. latchKeys is called by hand in place of a frame. The static
 * queries then report just-pressed, held and just-released states by mask. Before each test
 * clear() enables keys, sets screenId 0 and clears the key state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** GameCanvas2's key state: raw events are latched once a frame into pressed, held and released. */
public class KeyLatchTest extends IdleGame {

    /**
     * Fetched once for the whole class, like the idle game it belongs to.
     */
    private static Object screen;

    @BeforeClass
    public static void start() {
        screen = game.stat("com.lannonex.mopplayer.GameMIDlet", "gameScreen");
    }

    @Before
    public void clear() {
        game.setStat("GameCanvas2", "keysEnabled", true);
        // With screenId 0 the soft keys act as plain keys, as the last test shows.
        game.setStat("GameCanvas2", "screenId", 0);
        game.call("GameCanvas2", "clearKeys");
    }

    private void latch() {
        game.call("GameCanvas2", "latchKeys");
    }

    private boolean pressed(int mask) {
        return (Boolean) game.call("GameCanvas2", "isJustPressed", mask);
    }

    private boolean held(int mask) {
        return (Boolean) game.call("GameCanvas2", "isHeld", mask);
    }

    private boolean released(int mask) {
        return (Boolean) game.call("GameCanvas2", "isJustReleased", mask);
    }

    @Test
    public void aPressIsNewForOneFrameAndHeldUntilReleased() {
        game.call(screen, "keyPressed", FIRE);
        // The raw event alone shows nothing until latchKeys runs.
        assertFalse("nothing shows before the latch", pressed(262144));
        latch();
        assertTrue(pressed(262144));
        assertTrue(held(262144));
        latch();
        assertFalse(pressed(262144));
        assertTrue(held(262144));
        game.call(screen, "keyReleased", FIRE);
        latch();
        assertTrue(released(262144));
        assertFalse(held(262144));
        latch();
        assertFalse(released(262144));
    }

    @Test
    public void aStrokeWithinOneFrameShowsBothEdgesButNoHold() {
        // 53 is the '5' key, which shares FIRE's mask.
        game.call(screen, "keyPressed", 53);
        game.call(screen, "keyReleased", 53);
        latch();
        assertTrue(pressed(262176));
        assertTrue(released(262176));
        assertFalse(held(262176));
    }

    @Test
    public void digitsAndArrowsShareTheGameMasks() {
        // Each row holds a digit code, an arrow code and the mask that both must set.
        int[][] pairs = {{50, UP, 4100}, {56, DOWN, 8448}, {52, LEFT, 16400}, {54, RIGHT, 32832}, {53, FIRE, 262176}};
        for (int[] p : pairs) {
            for (int k = 0; k < 2; k++) {
                game.call("GameCanvas2", "clearKeys");
                game.call(screen, "keyPressed", p[k]);
                latch();
                assertTrue("key " + p[k], pressed(p[2]));
            }
        }
        game.call("GameCanvas2", "clearKeys");
        game.call(screen, "keyPressed", 35);
        latch();
        // A mask of -1 tests every bit, so the '#' key sets none.
        assertFalse("'#' means nothing", pressed(-1));
    }

    @Test
    public void disabledKeysAreDropped() {
        game.call(screen, "keyPressed", FIRE);
        // Keys are disabled after FIRE's press, and the latch then shows neither key, so the
        // earlier press is dropped as well.
        game.setStat("GameCanvas2", "keysEnabled", false);
        game.call(screen, "keyPressed", LEFT);
        latch();
        assertFalse(pressed(-1));
        assertFalse(held(-1));
    }

    @Test
    public void theSoftKeysAnswerTheMusicQuestionOnlyOnItsScreen() {
        game.setStat("GameCanvas2", "musicEnabled", true);
        game.call(screen, "keyPressed", RIGHT_SOFT);
        assertTrue("elsewhere the right soft key is a plain key", (Boolean) game.stat("GameCanvas2", "musicEnabled"));
        // 110 is the music question's screen, the one awaitMusicQuestion waits for.
        game.setStat("GameCanvas2", "screenId", 110);
        game.call(screen, "keyPressed", RIGHT_SOFT);
        assertFalse((Boolean) game.stat("GameCanvas2", "musicEnabled"));
        // The answer requests screen 2, the menu, and marks a transition pending.
        assertEquals("the menu requested", 2, game.intStat("GameCanvas2", "screenId"));
        assertTrue((Boolean) game.stat("GameCanvas2", "transitionPending"));
    }
}
