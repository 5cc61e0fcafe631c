/*
 * Builds GameCanvas objects for chosen stages on an idle game and checks the tiles and actors made
 * from the map pack. stage() sets the static currentStage first and then calls the no-argument
 * constructor, so each canvas is built for that stage. The helpers read its first background layer
 * or its actors' layer values, sorted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.get;
import static unnamed.Emulator.getInt;

import java.util.Arrays;

import org.junit.Test;

/** GameCanvas.loadMap, addObject and buildActors: the map pack turned into tiles and actors. */
public class MapTest extends IdleGame {


    /**
     * The stage is set first, so the new canvas is built for it.
     */
    private Object stage(int index) {
        game.setStat("GameCanvas", "currentStage", index);
        return game.create("GameCanvas");
    }

    private static Object layer(Object canvas) {
        return ((Object[]) get(canvas, "backgrounds"))[0];
    }

    private static int[] kinds(Object canvas) {
        Object[] actors = (Object[]) get(canvas, "actors");
        int[] kinds = new int[actors.length];
        for (int i = 0; i < actors.length; i++) kinds[i] = getInt(actors[i], "layer");
        Arrays.sort(kinds);
        return kinds;
    }

    @Test
    public void cellsBecomeTilesAndCollisionGroups() {
        Object map = layer(stage(0));
        short[][] groups = (short[][]) get(map, "groupIds");
        // 20 rows of 64 cells, indexed [row][column]; row 17 holds the floor.
        assertEquals(20, groups.length);
        assertEquals(64, groups[0].length);
        assertEquals("the floor", 1, groups[17][0]);
        assertEquals("the gap", 0, groups[17][19]);
        assertEquals(1, ((short[][]) get(map, "tileIds"))[17][0]);
        assertEquals(-1, ((short[][]) get(map, "overlayIds"))[17][0]);
        // Cell [10][20] carries a mark in stage 0 but none in stage 2.
        assertEquals("stage 0's mark", 514, ((short[][]) get(map, "attrs"))[10][20]);
        assertEquals(0, ((short[][]) get(layer(stage(2)), "attrs"))[10][20]);
    }

    @Test
    public void stageOneAlwaysHasOneHundredAndTwentyTileFrames() {
        Object bank = get(layer(stage(1)), "renderer");
        // The tile bank built for stage 1 holds 120 frames.
        assertEquals(120, getInt(bank, "capacity"));
    }

    @Test
    public void objectsBecomeOneActorEachWithTheHeroFirst() {
        Object canvas = stage(0);
        Object[] actors = (Object[]) get(canvas, "actors");
        assertEquals("the boss's spawn point makes no actor", 14, actors.length);
        assertEquals(0, getInt(actors[0], "layer"));
        // 16 px cells: the hero starts at column 2 × 16 + 10 = 42 and row 16 × 16 - 20 = 236.
        assertEquals("10 px right of its cell", 2 * 16 + 10, getInt(actors[0], "posX"));
        assertEquals(16 * 16 - 20, getInt(actors[0], "posY"));
        // The two 20s are the two badges counted in coinCount.
        assertEquals("[0, 1, 2, 3, 4, 10, 11, 13, 14, 15, 20, 20, 21, 41]", Arrays.toString(kinds(canvas)));
        assertEquals("badges counted", 2, getInt(canvas, "coinCount"));
        // Column 57 gives 57 × 16 + 10 = 922, and y is 16 × 16 - 30 = 226.
        assertEquals("spawn x", 57 * 16 + 10, getInt(canvas, "spawnX"));
        assertEquals("spawn y", 16 * 16 - 30, getInt(canvas, "spawnY"));
        assertTrue("the tree boss", (Boolean) get(canvas, "hasBoss"));
        assertEquals(14, getInt(canvas, "actorCount"));
        assertTrue("the hanging trigger's line", (Boolean) get(canvas, "goalLineShown"));
    }

    @Test
    public void aNewStageReplacesTheLastOnesObjects() {
        Object canvas = stage(0);
        game.setStat("GameCanvas", "currentStage", 5);
        // After stage 5 is loaded on a stage 0 canvas, the actor array is replaced, with the same
        // 14 actors and 2 badges, and coinsCollected is back at 0.
        game.call(canvas, "startStage", 5);
        assertEquals(14, ((Object[]) get(canvas, "actors")).length);
        assertEquals(2, getInt(canvas, "coinCount"));
        assertEquals(0, getInt(canvas, "coinsCollected"));
    }

    @Test
    public void stageFourPutsTheHeroAtItsOwnStart() {
        Object hero = ((Object[]) get(stage(4), "actors"))[0];
        assertEquals(45, getInt(hero, "posX"));
        // Stage 4 starts the hero at (45, 205), not at the stage 0 cell.
        assertEquals(205, getInt(hero, "posY"));
    }

    @Test
    public void actorsStartAtHomeFacingTheirTarget() {
        Object canvas = stage(0);
        for (Object a : (Object[]) get(canvas, "actors")) {
            if (getInt(a, "layer") == 2) {
                int[] home = (int[]) get(a, "auxC");
                assertEquals(home[0], getInt(a, "posX"));
                assertEquals("the target 100 px right", home[0] + 100, home[2]);
                // Home minus target is -100 px in x, the whole distance, so its share scaled by
                // 256 is -256.
                assertEquals("x share of home minus target, scaled by 256", -256, getInt(a, "auxJ"));
                assertEquals(-1, getInt(a, "auxL"));
                assertEquals(0, getInt(a, "auxM"));
                assertTrue((Boolean) get(a, "locked"));
                return;
            }
        }
        // Reached only when no actor has layer 2.
        assertFalse("no bee", true);
    }
}
