/*
 * Checks that GameCanvas2's save and load methods keep each table in a single record that each
 * save rewrites, never a growing list. Each test writes into the game's live static arrays, saves
 * twice with a change between, counts the records, clears the arrays, then loads them back and
 * compares.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The record stores: best totals in "date", stage times in "date1", one record each. */
public class RecordStoreTest extends IdleGame {


    /**
     * Opens the store, creating it if absent, only to count records; it closes the store even if
     * counting throws, so the store is not left open.
     */
    private static int records(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            return store.getNumRecords();
        } finally {
            store.closeRecordStore();
        }
    }

    @Test
    public void bestTotalsAreKeptInOneRecord() throws Exception {
        Object screen = game.stat("com.lannonex.mopplayer.GameMIDlet", "gameScreen");
        game.call(screen, "checkSaveExists");
        assertFalse((Boolean) game.stat("GameCanvas2", "hasSavedData"));
        int[] best = (int[]) game.stat("GameCanvas2", "highScores");
        best[0] = 125;
        best[1] = 300;
        game.call("GameCanvas2", "saveScores");
        // The second save must overwrite the first, so one record remains and the load returns 64,
        // not 125.
        best[0] = 64;
        game.call("GameCanvas2", "saveScores");
        assertEquals(1, records("date"));
        best[0] = best[1] = 99999;
        game.call("GameCanvas2", "loadScores");
        assertArrayEquals(new int[] {64, 300}, best);
        // After a save, checkSaveExists finds the record and sets hasSavedData true, where it was
        // false before.
        game.call(screen, "checkSaveExists");
        assertTrue((Boolean) game.stat("GameCanvas2", "hasSavedData"));
    }

    @Test
    public void stageTimesAreKeptInOneRecord() throws Exception {
        int[] times = (int[]) game.stat("GameCanvas", "stageTimes");
        for (int i = 0; i < times.length; i++) times[i] = 10 + i;
        game.call("GameCanvas2", "saveUnlocks");
        // Changing one time between saves checks that the second save rewrites the record; the
        // clone taken afterwards is what the load must restore.
        times[8] = 99;
        game.call("GameCanvas2", "saveUnlocks");
        assertEquals(1, records("date1"));
        int[] saved = times.clone();
        java.util.Arrays.fill(times, 0);
        game.call("GameCanvas2", "loadUnlocks");
        assertArrayEquals(saved, times);
    }
}
