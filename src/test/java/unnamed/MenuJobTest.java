/*
 * Drives the game from its music question into the main menu through an Emulator, then checks what
 * each key press and menu choice leaves behind by reading fields with stat and intStat. Each test
 * starts its own emulator with toMenu, passing the key that answers the question. The @After hook
 * stops that emulator. Menu pages are opened with choose and awaited through MenuScene.state,
 * which takes the chosen index (2, 3, 4 or 5) and returns to -1 on RIGHT_SOFT.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.After;
import org.junit.Test;

import org.microemu.MIDletBridge;

/** The music question and the main menu's items, played by key presses. */
public class MenuJobTest {

    private Emulator game;

    /**
     * Runs after every test; a null field means the test never started a game or has already ended
     * the MIDlet itself.
     */
    @After
    public void stop() {
        if (game != null) game.stop();
    }

    @Test
    public void answeringYesBuildsTheMenuMusic() {
        // The two music tests differ only in this key: LEFT_SOFT leaves musicEnabled true and bgm
        // non-null, RIGHT_SOFT leaves it false and null.
        game = toMenu(LEFT_SOFT);
        assertTrue((Boolean) game.stat("GameCanvas2", "musicEnabled"));
        assertNotNull(game.stat("GameCanvas2", "bgm"));
    }

    @Test
    public void answeringNoLeavesMusicOff() {
        game = toMenu(RIGHT_SOFT);
        assertFalse((Boolean) game.stat("GameCanvas2", "musicEnabled"));
        assertNull(game.stat("GameCanvas2", "bgm"));
    }

    @Test
    public void theSelectionWrapsOverTheSevenItems() {
        game = toMenu(RIGHT_SOFT);
        // The selection starts at 0. Two downs give 2. Three ups go 1, 0, then wrap to 6. One down
        // wraps 6 back to 0. So there are seven items, indexed 0 to 6.
        game.press(DOWN);
        game.press(DOWN);
        assertEquals(2, game.intStat("MenuScene", "selectedItem"));
        game.press(UP);
        game.press(UP);
        game.press(UP);
        assertEquals(6, game.intStat("MenuScene", "selectedItem"));
        game.press(DOWN);
        assertEquals(0, game.intStat("MenuScene", "selectedItem"));
    }

    @Test
    public void theSoundItemTogglesTheMusic() {
        game = toMenu(LEFT_SOFT);
        game.choose(2);
        // The page does not open at once, so the state is polled for up to 3000 ms before any key
        // is sent to it.
        await("the sound page", () -> game.intStat("MenuScene", "state") == 2, 3000);
        // On the sound page each LEFT_SOFT toggles music: the first turns it off and clears bgm,
        // the second turns it on and sets bgm again.
        game.press(LEFT_SOFT);
        assertFalse((Boolean) game.stat("GameCanvas2", "musicEnabled"));
        assertNull(game.stat("GameCanvas2", "bgm"));
        game.press(LEFT_SOFT);
        assertTrue((Boolean) game.stat("GameCanvas2", "musicEnabled"));
        assertNotNull(game.stat("GameCanvas2", "bgm"));
        game.press(RIGHT_SOFT);
        assertEquals(-1, game.intStat("MenuScene", "state"));
    }

    @Test
    public void scoresShowNoRecordOnAFreshStart() {
        game = toMenu(RIGHT_SOFT);
        game.choose(3);
        await("the score page", () -> game.intStat("MenuScene", "state") == 3, 3000);
        // A fresh start has no saved data, and both best slots hold 99999.
        assertFalse((Boolean) game.stat("GameCanvas2", "hasSavedData"));
        int[] best = (int[]) game.stat("GameCanvas2", "highScores");
        assertEquals(99999, best[0]);
        assertEquals(99999, best[1]);
        game.press(RIGHT_SOFT);
        assertEquals(-1, game.intStat("MenuScene", "state"));
    }

    @Test
    public void helpAndAboutShowTheirTextAndGoBack() {
        game = toMenu(RIGHT_SOFT);
        game.choose(4);
        await("the help page", () -> game.intStat("MenuScene", "state") == 4, 3000);
        // The help text lives in the screen's scrollList box; the about page below reads the same
        // box object, so changing pages replaces its lines, not the box.
        Object box = get(game.screen(), "scrollList");
        String[] lines = (String[]) get(box, "lines");
        assertEquals("[游戏操作]", lines[0]);
        assertEquals("数字键8：屏幕下移", lines[lines.length - 1]);
        // the whole text fits the 240x320 box, so a key down keeps the first line in place
        game.press(DOWN);
        assertEquals(lines.length - getInt(box, "visibleLineCount"), getInt(box, "firstLine"));
        game.press(RIGHT_SOFT);
        assertEquals(-1, game.intStat("MenuScene", "state"));

        game.choose(5);
        await("the about page", () -> game.intStat("MenuScene", "state") == 5, 3000);
        assertEquals("公司名称：", ((String[]) get(box, "lines"))[0]);
        game.press(RIGHT_SOFT);
        assertEquals(-1, game.intStat("MenuScene", "state"));
    }

    @Test
    public void exitEndsTheMidlet() {
        game = toMenu(RIGHT_SOFT);
        // Item 6, the last one, ends the MIDlet; after awaitEnd the emulator's current MIDlet is a
        // different one.
        game.choose(6);
        game.awaitEnd();
        assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
        // Nulling the field keeps the @After hook from stopping a game that has already ended.
        game = null;
    }
}
