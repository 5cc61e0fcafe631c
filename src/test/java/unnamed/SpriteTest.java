/*
 * Exercises Sprite2 on sprites the game builds itself: the hero from GameCanvas.createHero and a
 * stone from a new GameCanvas. Sprites keep per-box arrays such as boxX and boxW and per-part
 * offsets in relX. The tests read these fields before and after each turn, frame step, copy and
 * collision check. Static Sprite2 methods go through the call helper, which unboxes their boolean
 * results.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.get;
import static unnamed.Emulator.getInt;
import static unnamed.Emulator.set;

import org.junit.Test;

/** Sprite2's turns, frame steps, copies and box collisions, on the game's own hero and stone. */
public class SpriteTest extends IdleGame {


    private Object hero() {
        return game.call("GameCanvas", "createHero");
    }

    private boolean call(String method, Object... args) {
        return (Boolean) game.call("Sprite2", method, args);
    }

    @Test
    public void turningMirrorsTheBoxesAboutTheAnchor() {
        Object hero = hero();
        assertEquals("built facing left", 2, getInt(hero, "orientation"));
        short[] boxX = (short[]) get(hero, "boxX");
        assertEquals(-5, boxX[1]);
        // Transform 2 takes orientation 2 to 0 and mirrors each box inside the same boxX array, so
        // the array read above shows the change; applying it again restores -5.
        game.call(hero, "transform", (byte) 2);
        assertEquals(0, getInt(hero, "orientation"));
        // centre -5 + 3 about the anchor 5 goes to 5 + 7, so the box starts at 12 - 3
        assertEquals(9, boxX[1]);
        game.call(hero, "transform", (byte) 2);
        assertEquals(-5, boxX[1]);
        // Combining orientations 1 and 2 gives 3.
        assertEquals(3, ((Number) game.call("Sprite2", "combineOrientation", (byte) 1, (byte) 2)).intValue());
    }

    @Test
    public void framesAdvanceToTheEndAndBackAndCycle() {
        Object hero = hero();
        // Starts at frame 0 of set 3. advanceFrame returns false while it can still step and true
        // at the last frame, so steps counts the frames after the first.
        game.call(hero, "setFramePosition", 3, 0);
        int steps = 0;
        while (!(Boolean) game.call(hero, "advanceFrame")) steps++;
        assertTrue("set 3 has several frames", steps > 1);
        assertEquals(steps, getInt(hero, "frameIndex"));
        assertTrue("stays at the end", (Boolean) game.call(hero, "advanceFrame"));
        // From the last frame, cycleFrame wraps to frame 0; retreatFrame then returns true at
        // frame 0, as advanceFrame does at the end.
        game.call(hero, "cycleFrame");
        assertEquals("wraps", 0, getInt(hero, "frameIndex"));
        assertTrue((Boolean) game.call(hero, "retreatFrame"));
    }

    @Test
    public void aCopyMovesTurnsAndCountsOnItsOwn() {
        Object hero = hero();
        // relX is cloned so the later check compares values, not an array the copy might share.
        short[] parts = ((short[]) get(hero, "relX")).clone();
        Object copy = game.call(hero, "copy");
        game.call(copy, "setPosition", 70, 80);
        game.call(copy, "transform", (byte) 2);
        ((int[]) get(copy, "auxA"))[0] = 9;
        assertEquals(0, getInt(hero, "posX"));
        assertEquals(2, getInt(hero, "orientation"));
        assertEquals(-5, ((short[]) get(hero, "boxX"))[1]);
        assertArrayEquals("the parts stay where they were", parts, (short[]) get(hero, "relX"));
        assertEquals(0, ((int[]) get(hero, "auxA"))[0]);
    }

    @Test
    public void boxesCollideWhenTheyOverlapAndMaskedOnlyWithSharedBits() {
        Object hero = hero();
        Object stone = game.call(game.create("GameCanvas"), "createStoneSprite");
        set(stone, "posX", 100);
        set(stone, "posY", 100);
        // With the stone at 100,100 and the hero at 110,100, hero box 1 overlaps stone box 0.
        // Their masks, 3 and 4, share no bit, so only the unmasked check passes; stone box 1 does
        // share a bit.
        game.call(hero, "setPosition", 110, 100);
        assertTrue(call("collides", hero, 1, stone, 0));
        assertFalse("mask 3 against mask 4", call("collidesMasked", hero, 1, stone, 0));
        assertTrue(call("collidesMasked", hero, 1, stone, 1));
        // the stone's box 1 spans x 102..129: a body starting at x 130 only touches it
        game.call(hero, "setPosition", 135, 100);
        assertFalse(call("collides", hero, 1, stone, 1));
        // Hero box 1 starts 5 left of posX, since boxX[1] is -5. So posX 135 puts it at 130, only
        // touching the stone, and 134 puts it at 129, one pixel inside.
        game.call(hero, "setPosition", 134, 100);
        assertTrue(call("collides", hero, 1, stone, 1));
    }
}
