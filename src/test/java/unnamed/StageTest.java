/*
 * Loads stage 0 into a fresh GameCanvas before each test and drives its world's tryMove, isBlocked
 * and collidesWith against the canvas's actor array, where index 0 is the hero. tryMove shifts a
 * sprite by dx, dy and returns true when something cut the move short, leaving the sprite at the
 * contact point. Tests place sprites by writing posX and posY directly. Expected positions follow
 * the hero's body box, box 1: its bottom lies 26 below posY, and its right edge is posX + boxX[1]
 * + boxW[1].
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.get;
import static unnamed.Emulator.getInt;
import static unnamed.Emulator.set;

import org.junit.Before;
import org.junit.Test;

/** Stage's moves and collisions of sprites against the tile groups and each other. */
public class StageTest extends IdleGame {

    private Object world;
    private Object[] actors;
    private Object hero;

    @Before
    public void stage() {
        // Set before the canvas is created, so the new canvas is built for stage 0.
        game.setStat("GameCanvas", "currentStage", 0);
        Object canvas = game.create("GameCanvas");
        world = get(canvas, "world");
        actors = (Object[]) get(canvas, "actors");
        hero = actors[0];
    }

    private boolean move(int index, int dx, int dy) {
        return (Boolean) game.call(world, "tryMove", index, 0, dx, dy);
    }

    private void at(Object sprite, int x, int y) {
        set(sprite, "posX", x);
        set(sprite, "posY", y);
    }

    private int index(int kind) {
        // Returns the first actor whose layer equals kind, and fails the test if the stage has
        // none.
        for (int i = 0; i < actors.length; i++) if (getInt(actors[i], "layer") == kind) return i;
        throw new AssertionError("no kind " + kind);
    }

    @Test
    public void aFallStopsOnTheFloor() {
        at(hero, 150, 200);
        // A 60 px fall from 200 would put the foot at 286; the floor at 272 stops it, so tryMove
        // returns true and posY becomes 246.
        assertTrue(move(0, 0, 60));
        assertEquals("the body's foot on row 17's top, y 272", 272 - 26, getInt(hero, "posY"));
        assertTrue("standing", (Boolean) game.call(world, "isBlocked", 0, 3, 1, -1, 0, -1));
    }

    @Test
    public void aFreeMoveGoesTheWholeWay() {
        at(hero, 150, 100);
        // In open space the move returns false and both offsets apply in full: 150 + 5 and 100 -
        // 3.
        assertFalse(move(0, 5, -3));
        assertEquals(155, getInt(hero, "posX"));
        assertEquals(97, getInt(hero, "posY"));
        assertFalse("nothing below", (Boolean) game.call(world, "isBlocked", 0, 3, 1, -1, 0, -1));
    }

    @Test
    public void anUnlockedSpriteStaysPut() {
        at(hero, 150, 100);
        set(hero, "locked", false);
        assertFalse(move(0, 5, 0));
        assertEquals(150, getInt(hero, "posX"));
    }

    @Test
    public void aWallStopsASideMove() {
        at(hero, 470, 100);
        // A 40 px move from 470 would carry the body past 496, so it stops with its right edge at
        // the wall.
        assertTrue(move(0, 40, 0));
        short[] bx = (short[]) get(hero, "boxX"), bw = (short[]) get(hero, "boxW");
        assertEquals("the body's right edge at the wall, x 496", 496, getInt(hero, "posX") + bx[1] + bw[1]);
    }

    @Test
    public void aPlatformHoldsOnlyFromAbove() {
        Object map = ((Object[]) get(world, "tileMaps"))[0];
        short[][] groups = (short[][]) get(map, "groupIds");
        // Writes group 2 into cells [12][8] and [12][9] of the map's own groupIds array, so the
        // world sees the change at once.
        groups[12][8] = 2;
        groups[12][9] = 2;
        at(hero, 140, 150);
        boolean stopped = false;
        // Falls up to ten steps of 8 px until one is cut short; the body then rests at y 192,
        // which is posY 166.
        for (int i = 0; i < 10 && !stopped; i++) stopped = move(0, 0, 8);
        assertTrue("falling 8 px a frame", stopped);
        assertEquals("standing on the platform's top row, y 192", 192 - 26, getInt(hero, "posY"));
        at(hero, 110, 180);
        // From 110,180 a 40 px sideways move crosses the platform cells unblocked, so posX reaches
        // 150.
        assertFalse("the body passes sideways", move(0, 40, 0));
        assertEquals(150, getInt(hero, "posX"));
    }

    @Test
    public void spritesBlockEachOtherOnlyWhileLooping() {
        int stone = index(11);
        Object s = actors[stone];
        at(hero, 330, 246);
        // At 330,246 the hero stands on the floor (246 = 272 - 26). A 60 px move right is stopped
        // by the stone, with the body's right edge at the stone's box 1 left edge.
        assertTrue(move(0, 60, 0));
        short[] bx = (short[]) get(hero, "boxX"), bw = (short[]) get(hero, "boxW"), sx = (short[]) get(s, "boxX");
        assertEquals(getInt(s, "posX") + sx[1], getInt(hero, "posX") + bx[1] + bw[1]);
        at(hero, getInt(s, "posX") + 10, getInt(s, "posY"));
        assertTrue((Boolean) game.call(world, "collidesWith", 0, 1, stone, 1, -1));
        set(s, "looping", false);
        assertFalse((Boolean) game.call(world, "collidesWith", 0, 1, stone, 1, -1));
        at(hero, 330, 246);
        assertFalse("no longer in the way", move(0, 60, 0));
    }
}
