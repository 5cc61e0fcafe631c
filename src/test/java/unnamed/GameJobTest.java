/*
 * Plays the game end to end in the emulator. Each test starts a fresh GameMIDlet through toMenu
 * and then drives it with key strokes. It reads, and sometimes writes, game fields by reflection
 * through the MIDlet's class loader. The helpers find actors by their layer value and move the
 * hero with its own setPosition, so a test can skip the walk to a spot. The game runs on its own
 * thread, so checks on state wait with await and a timeout instead of reading once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

/** The jobs of the game screen, played by key presses from the main menu on. */
public class GameJobTest {

    /**
     * MIDP key codes for the '1' and '5' keys, used here for the jump and for inhaling and
     * spitting.
     */
    static final int NUM1 = 49, NUM5 = 53;

    /**
     * JUnit makes a new instance for each test, so this starts null, and a toMenu that throws
     * leaves nothing for stop() to end.
     */
    private Emulator game;

    @After
    public void stop() {
        // Ending the MIDlet matters because Emulator.start waits for a MIDlet other than the
        // current one, so the next test gets a fresh game.
        if (game != null) game.stop();
    }

    /**
     * During play the current screen is the canvas whose fields the helpers below read.
     */
    private Object canvas() {
        return game.screen();
    }

    /**
     * Read anew on each call, so a stage change, which replaces the array, is seen at once.
     */
    private Object[] actors() {
        return (Object[]) get(canvas(), "actors");
    }

    /**
     * The hero is the first actor; its layer is 0, as newGameLoadsStageZero asserts.
     */
    private Object hero() {
        return actors()[0];
    }

    /**
     * Returns the first actor whose layer equals the value, so where several share a layer (badges
     * are 20) only the first is found; with no match the test fails.
     */
    private Object actorOfKind(int layer) {
        for (Object a : actors()) {
            if (getInt(a, "layer") == layer) return a;
        }
        throw new AssertionError("no actor of kind " + layer);
    }

    /** Marks the three tutorial dialogs as seen, so that they do not stop the play. */
    private void tutorialSeen() {
        // This is the live static array, so setting its elements changes the running game
        // directly.
        boolean[] flags = (boolean[]) game.stat("GameCanvas", "flags");
        flags[0] = flags[1] = flags[2] = true;
    }

    private void place(Object actor, int x, int y) {
        game.call(actor, "setPosition", x, y);
    }

    /** Puts the hero's body (box 1) over the centre of the actor's box 0, 10 px higher. */
    private void placeOver(Object actor) {
        short[] bx = (short[]) get(actor, "boxX"), bw = (short[]) get(actor, "boxW"), by = (short[]) get(actor, "boxY");
        short[] hx = (short[]) get(hero(), "boxX"), hw = (short[]) get(hero(), "boxW");
        // Lines up the two box centres in x and puts the hero 10 px above the top of box 0: an
        // actor at posX 100 with box 0 at x 4 and width 20, and a hero box 1 at x 2 and width 10,
        // gives x = 100 + 4 + 10 - 2 - 5 = 107.
        place(hero(), getInt(actor, "posX") + bx[0] + bw[0] / 2 - hx[1] - hw[1] / 2, getInt(actor, "posY") + by[0] - 10);
    }

    /**
     * Grounded, for these tests, means auxK is 0 and element 1 of auxA is 1; the check is polled
     * every 30 ms for up to 5 s.
     */
    private void awaitGround() {
        await("the hero on the ground", () -> getInt(hero(), "auxK") == 0
                && at(get(hero(), "auxA"), 1) == 1, 5000);
    }

    private static int at(Object array, int index) {
        return ((int[]) array)[index];
    }

    /** Takes every badge of the stage and touches the door, as a player who got there does. */
    private void clearStage() {
        // Kept so that the final wait can tell when the stage number has changed.
        int stage = game.intStat("GameCanvas", "currentStage");
        for (Object a : actors()) {
            // Each badge is covered by the hero, and the loop goes on only after the game hides
            // it.
            if (getInt(a, "layer") == 20) {
                placeOver(a);
                await("the badge taken", () -> !(Boolean) get(a, "visible"), 3000);
            }
        }
        // The door has layer 10; touching it once every badge is taken ends the stage.
        Object door = actorOfKind(10);
        placeOver(door);
        // Needs both a new stage number and a phase other than 3, so the caller goes on only after
        // the change has finished.
        await("the next stage", () -> game.intStat("GameCanvas", "currentStage") != stage
                && game.intStat("GameCanvas", "phase") != 3, 15000);
    }

    @Test
    public void newGameLoadsStageZero() {
        // The right soft key answers the music question; KeyLatchTest shows that this answer turns
        // the music off.
        game = toMenu(RIGHT_SOFT);
        ((boolean[]) game.stat("GameCanvas", "flags"))[1] = true;
        // Tutorial flag 1 was set just above, so the assertion below shows that a new game clears
        // it.
        game.newGame();
        assertEquals(0, game.intStat("GameCanvas", "currentStage"));
        assertFalse("new game clears the tutorial flags", ((boolean[]) game.stat("GameCanvas", "flags"))[1]);
        assertEquals(0, getInt(hero(), "layer"));
        // Stage 0 has two badges, the same count that MapTest reads from a canvas built for stage
        // 0.
        assertEquals(2, getInt(canvas(), "coinCount"));
        assertEquals(0, getInt(canvas(), "coinsCollected"));
        // A new game starts with three attempts; hurtsAndFallsCostTheAttemptsUntilTheMenu counts
        // them down.
        assertEquals(3, getInt(canvas(), "attempts"));
    }

    @Test
    public void playingMovesJumpsAndSpits() {
        game = toMenu(RIGHT_SOFT);
        game.newGame();
        tutorialSeen();
        awaitGround();
        int x0 = getInt(hero(), "posX");
        int y0 = getInt(hero(), "posY");
        // the hero starts facing left: turning right shifts it 20 px back, then it walks 6 px a frame
        game.hold(RIGHT, 1000);
        assertTrue("walks right", getInt(hero(), "posX") > x0 + 20);
        // In these assertions orientation 0 means facing right and 2 means facing left.
        assertEquals("faces right", 0, getInt(hero(), "orientation"));
        game.hold(LEFT, 300);
        assertEquals("turned left", 2, getInt(hero(), "orientation"));
        // The hero must be back on the ground, so that y0 is again its height before the jump.
        awaitGround();

        // A raw press is sent instead of press(), so the key stays down until the release below.
        game.display().keyPressed(NUM1);
        int[] top = {y0};
        // The one-element array lets the lambda keep the lowest posY it has seen; a smaller y is
        // higher, so the jump counts once the hero has risen more than 15 px.
        await("a jump", () -> (top[0] = Math.min(top[0], getInt(hero(), "posY"))) < y0 - 15, 3000);
        game.display().keyReleased(NUM1);
        awaitGround();
        assertEquals(y0, getInt(hero(), "posY"));

        // inhale the bee from 50 px to its left, then spit it out
        Object bee = actorOfKind(2);
        // y0 keeps the hero on the same floor as the bee's start test.
        place(hero(), getInt(bee, "posX") - 50, y0);
        // transform is called with 2, and the next wait checks that the hero then faces right,
        // towards the bee.
        game.call(hero(), "transform", (byte) 2);
        await("facing right", () -> getInt(hero(), "orientation") == 0, 1000);
        // A 150 ms hold of '5' starts the inhale; the waits then give the game time to finish it.
        game.hold(NUM5, 150);
        await("the bee swallowed", () -> !(Boolean) get(bee, "visible"), 4000);
        // Element 2 of auxA turning 1 is what this test reads as the hero holding the swallowed
        // bee.
        await("the hero full", () -> at(get(hero(), "auxA"), 2) == 1, 4000);
        // spit it at the jumping enemy, which it knocks away and off the stage
        Object jumper = actorOfKind(13);
        // The hero is put 150 px left of the jumper's auxC[0] x, on the same floor.
        place(hero(), at(get(jumper, "auxC"), 0) - 150, y0);
        awaitGround();
        Object view = ((Object[]) get(canvas(), "views"))[0];
        // Waits until the hero is within 40 px of 80 px from the view's scrollX, so the spit
        // starts from a settled camera.
        await("the camera on the hero", () -> Math.abs(getInt(hero(), "posX") - getInt(view, "scrollX") - 80) < 40, 5000);
        // The jumper counts as on the ground when its auxK equals the canvas's gravity value, so
        // the spit meets it standing.
        await("the jumping enemy on the ground", () -> getInt(jumper, "auxK") == getInt(canvas(), "gravity"), 5000);
        // The spat bee is the first element of auxActors2, an actor apart from the swallowed one.
        Object spit = ((Object[]) get(canvas(), "auxActors2"))[0];
        game.hold(NUM5, 150);
        await("the spat bee flying", () -> (Boolean) get(spit, "visible"), 4000);
        int sx = getInt(spit, "posX");
        // The spat bee must move right from the x recorded when it first showed.
        await("the spat bee moving", () -> getInt(spit, "posX") > sx, 2000);
        // Element 0 of auxA at 2 is the knocked state; the jumper is then hidden once it has left
        // the stage.
        await("the jumping enemy knocked", () -> at(get(jumper, "auxA"), 0) == 2, 3000);
        await("and gone", () -> !(Boolean) get(jumper, "visible"), 4000);
    }

    @Test
    public void theCameraKeepsTheHeroInView() {
        game = toMenu(RIGHT_SOFT);
        game.newGame();
        tutorialSeen();
        awaitGround();
        Object view = ((Object[]) get(canvas(), "views"))[0];
        place(hero(), 600, getInt(hero(), "posY"));
        // facing left, the camera settles with the hero 40 px right of the view's centre
        await("the camera", () -> Math.abs(getInt(hero(), "posX") - getInt(view, "scrollX") - 160) < 8, 5000);
    }

    @Test
    public void creaturesMoveOnTheirOwn() {
        game = toMenu(RIGHT_SOFT);
        game.newGame();
        tutorialSeen();
        // Layers 2, 3, 15 and 13 are the bee, spider, hedgehog and jumping enemy named by the
        // waits below.
        Object bee = actorOfKind(2), spider = actorOfKind(3), hedgehog = actorOfKind(15), jumper = actorOfKind(13);
        int beeX = getInt(bee, "posX"), spiderY = getInt(spider, "posY");
        int hedgehogX = getInt(hedgehog, "posX"), jumperX = getInt(jumper, "posX");
        int count = actors().length;
        await("the bee", () -> getInt(bee, "posX") != beeX, 3000);
        await("the spider", () -> getInt(spider, "posY") != spiderY, 3000);
        await("the hedgehog", () -> getInt(hedgehog, "posX") != hedgehogX, 3000);
        await("the jumping enemy", () -> getInt(jumper, "posX") != jumperX, 3000);
        // The tree boss appears as an added actor, so the array grows past the count taken at the
        // start.
        await("the tree boss spawning", () -> actors().length > count, 15000);
    }

    @Test
    public void collectingAllBadgesOpensTheDoorToTheNextStage() {
        game = toMenu(RIGHT_SOFT);
        game.newGame();
        tutorialSeen();
        Object door = actorOfKind(10);
        // The door starts hidden, and it can be touched only after the badges are taken.
        await("the door hidden", () -> !(Boolean) get(door, "visible"), 3000);
        clearStage();
        assertEquals(1, game.intStat("GameCanvas", "currentStage"));
        // Clearing stage 0 also moves the menu's continue point to stage 1.
        assertEquals(1, game.intStat("MenuScene", "continueStage"));
        // A recorded stage time is never negative.
        assertTrue("stage 0 time recorded", ((int[]) game.stat("GameCanvas", "stageTimes"))[0] >= 0);
    }

    @Test
    public void theStoneHeldOnTheSwitchOpensTheGate() {
        game = toMenu(RIGHT_SOFT);
        game.newGame();
        tutorialSeen();
        // Layers 11, 4 and 41 are the stone, the switch button and the gate.
        Object stone = actorOfKind(11), button = actorOfKind(4), gate = actorOfKind(41);
        int bx = getInt(button, "posX");
        awaitGround();
        // The hero is put 30 px right of the button at y 246, so the stone lies to its left.
        place(hero(), bx + 30, 246);
        awaitGround();
        assertEquals("facing left, towards the stone", 2, getInt(hero(), "orientation"));
        // At most 12 inhales, about 850 ms apart counting the hold; the loop stops as soon as the
        // gate's looping flag drops, which the test reads as open.
        for (int i = 0; i < 12 && (Boolean) get(gate, "looping"); i++) {
            game.hold(NUM5, 150);
            sleep(700);
        }
        // The stone counts as on the switch once its x is past 28 px left of the button's x.
        assertTrue("the stone pulled onto the switch", getInt(stone, "posX") > bx - 28);
        await("the gate open", () -> !(Boolean) get(gate, "looping"), 5000);
        place(hero(), getInt(gate, "posX") - 30, 246);
        awaitGround();
        // Starting 30 px left of the gate, a 1.5 s walk right must end more than 20 px past the
        // gate's x, so the open gate no longer blocks.
        game.hold(RIGHT, 1500);
        assertTrue("walked through the gate", getInt(hero(), "posX") > getInt(gate, "posX") + 20);
    }

    @Test
    public void continueStartsAtTheStageReachedWithTheSavedTimes() {
        game = toMenu(RIGHT_SOFT);
        game.newGame();
        tutorialSeen();
        clearStage();
        // This is the live array; an element is overwritten below to prove that continuing reloads
        // it.
        int[] times = (int[]) game.stat("GameCanvas", "stageTimes");
        int stage0 = times[0];
        // Right soft opens the in-game menu, and its third item, reached by two downs and fire,
        // leaves to the main menu.
        game.press(RIGHT_SOFT);
        game.press(DOWN);
        game.press(DOWN);
        game.press(FIRE);
        game.awaitMenu();
        // The value -7 can turn back into stage0 only if continuing reads the saved times.
        times[0] = -7;
        // Item 1 of the main menu continues from the saved stage.
        game.choose(1);
        game.awaitPlay();
        assertEquals(1, game.intStat("GameCanvas", "currentStage"));
        assertEquals("times loaded from the record store", stage0, times[0]);
    }

    @Test
    public void theTimeRecordsAfterStageTwoSaveABetterTotal() {
        game = toMenu(RIGHT_SOFT);
        game.newGame();
        tutorialSeen();
        clearStage();
        clearStage();
        clearStage();
        assertEquals(3, game.intStat("GameCanvas", "currentStage"));
        // Phase 1 is the screen of time records shown after stage 2.
        assertEquals("the time records", 1, game.intStat("GameCanvas", "phase"));
        int[] times = (int[]) game.stat("GameCanvas", "stageTimes");
        int[] best = (int[]) game.stat("GameCanvas2", "highScores");
        // Nothing has been saved yet in this run, so the first best total still holds 99999.
        assertEquals(99999, best[0]);
        game.press(FIRE);
        game.awaitPlay();
        // After confirming, the best total is the sum of the first three stage times.
        assertEquals(times[0] + times[1] + times[2], best[0]);
        best[0] = 99999;
        // The value is reset in memory and then reloaded, so a match proves it came from the
        // record store.
        game.call("GameCanvas2", "loadScores");
        assertEquals("saved in the record store", times[0] + times[1] + times[2], best[0]);
        // Clears stages until the stage number wraps back to 0, at the end of the last stage.
        while (game.intStat("GameCanvas", "currentStage") != 0) {
            clearStage();
        }
        assertEquals("the last stage's records", 1, game.intStat("GameCanvas", "phase"));
        // Times 3 to 8 are set to their index, so the second total is known: 3 + 4 + 5 + 6 + 7 + 8
        // = 33.
        for (int i = 3; i < 9; i++) times[i] = i;
        game.press(FIRE);
        game.awaitMenu();
        assertEquals("the second best total sums its six sections", 3 + 4 + 5 + 6 + 7 + 8, best[1]);
        assertTrue((Boolean) game.stat("GameCanvas2", "hasSavedData"));
    }

    @Test
    public void theTutorialDialogPagesAndIsSeenOnce() {
        game = toMenu(RIGHT_SOFT);
        game.newGame();
        // tutorialSeen is not called, so the tutorial dialogs appear.
        awaitGround();
        // Holding right walks the hero to the first tutorial dialog, which shows as dialogStage 2.
        game.display().keyPressed(RIGHT);
        await("the first dialog", () -> game.intStat("GameCanvas", "dialogStage") == 2, 5000);
        game.display().keyReleased(RIGHT);
        assertTrue((Boolean) game.stat("GameCanvas2", "paused"));
        int x = getInt(hero(), "posX");
        // Waits until dialogSlide passes 150 before the pages are turned.
        await("the dialog slid in", () -> getInt(canvas(), "dialogSlide") > 150, 5000);
        int lines = ((String[]) get(canvas(), "dialogLines")).length, presses = 0;
        // The line count caps the presses, so a dialog that never closes still ends the loop.
        while (presses < lines && game.intStat("GameCanvas", "dialogStage") == 2) {
            game.press(LEFT_SOFT);
            presses++;
        }
        assertEquals(0, game.intStat("GameCanvas", "dialogStage"));
        // Each press pages two lines, so 5 lines take (5 + 1) / 2 = 3 presses.
        assertEquals("two lines a press", (lines + 1) / 2, presses);
        assertTrue("seen", ((boolean[]) game.stat("GameCanvas", "flags"))[0]);
        // The hero has not moved while the dialog was up.
        assertEquals("the hero waited", x, getInt(hero(), "posX"));
        // Walking on reaches the second dialog, dialogStage 3, so the seen first flag does not
        // stop it.
        game.display().keyPressed(RIGHT);
        await("the second dialog", () -> game.intStat("GameCanvas", "dialogStage") == 3, 5000);
        game.display().keyReleased(RIGHT);
    }

    @Test
    public void leftSoftPausesAndResumes() {
        game = toMenu(RIGHT_SOFT);
        game.newGame();
        tutorialSeen();
        game.press(LEFT_SOFT);
        assertTrue((Boolean) game.stat("GameCanvas2", "paused"));
        // Pausing with left soft shows as dialogStage 1.
        assertEquals(1, game.intStat("GameCanvas", "dialogStage"));
        // The play clock, elapsedTicks, must not advance during the pause.
        int ticks = getInt(canvas(), "elapsedTicks");
        sleep(500);
        assertEquals("the clock stands", ticks, getInt(canvas(), "elapsedTicks"));
        game.press(LEFT_SOFT);
        assertFalse((Boolean) game.stat("GameCanvas2", "paused"));
        assertEquals(0, game.intStat("GameCanvas", "dialogStage"));
        await("the clock running", () -> getInt(canvas(), "elapsedTicks") > ticks, 2000);
    }

    @Test
    public void theInGameMenuShowsHelpSoundAndLeaves() {
        // Left soft answers the music question here, and the music setting is toggled later from
        // the sound page.
        game = toMenu(LEFT_SOFT);
        game.newGame();
        tutorialSeen();
        // The game screen is compared with the display's current Displayable to tell when play is
        // back; the menu canvas shows the help and sound pages.
        Object gameScreen = game.stat("com.lannonex.mopplayer.GameMIDlet", "gameScreen");
        Object pages = get(canvas(), "menuCanvas");
        game.press(RIGHT_SOFT);
        // menuMode 1 is the open in-game menu, with its first item, help, chosen by fire.
        assertEquals(1, game.intStat("GameCanvas", "menuMode"));
        game.press(FIRE);
        await("the help picture", () -> game.display().getCurrent() == pages, 3000);
        assertEquals(0, getInt(pages, "page"));
        game.press(RIGHT_SOFT);
        await("back in the game", () -> game.display().getCurrent() == gameScreen, 3000);

        // The second item opens page 1, the sound page.
        game.press(RIGHT_SOFT);
        game.press(DOWN);
        game.press(FIRE);
        await("the sound page", () -> game.display().getCurrent() == pages, 3000);
        assertEquals(1, getInt(pages, "page"));
        boolean music = (Boolean) game.stat("GameCanvas2", "musicEnabled");
        // On the sound page, left soft toggles musicEnabled.
        game.press(LEFT_SOFT);
        assertEquals(!music, game.stat("GameCanvas2", "musicEnabled"));
        game.press(RIGHT_SOFT);
        await("back in the game", () -> game.display().getCurrent() == gameScreen, 3000);

        // The third item leaves the game for the main menu.
        game.press(RIGHT_SOFT);
        game.press(DOWN);
        game.press(DOWN);
        game.press(FIRE);
        game.awaitMenu();
    }

    @Test
    public void hurtsAndFallsCostTheAttemptsUntilTheMenu() {
        game = toMenu(RIGHT_SOFT);
        game.newGame();
        tutorialSeen();
        awaitGround();
        // Put over the bee to be hurt; element 3 of auxA turning 1 marks the hurt.
        placeOver(actorOfKind(2));
        await("hurt by the bee", () -> at(get(hero(), "auxA"), 3) == 1, 3000);
        // Each fall from (320, 150) costs an attempt: 3 goes to 2, then 1, then 0. After the last
        // fall there is no respawn, and the game returns to the menu.
        for (int attempts = 2; attempts >= 0; attempts--) {
            awaitGround();
            place(hero(), 320, 150);
            // This copy is what the lambda captures, since the loop variable changes.
            int left = attempts;
            await("a fall", () -> getInt(canvas(), "attempts") == left, 5000);
            if (left > 0) await("the respawn at x 45", () -> getInt(hero(), "posX") == 45, 5000);
        }
        game.awaitMenu();
    }

    @Test
    public void hidingClosesTheMusicAndShowingRebuildsIt() {
        game = toMenu(LEFT_SOFT);
        Object gameScreen = game.stat("com.lannonex.mopplayer.GameMIDlet", "gameScreen");
        Object music = game.stat("GameCanvas2", "bgm");
        // Showing another Displayable hides the game, which then pauses and sets resumeState to 1.
        game.display().setCurrent(new Form("call"));
        await("hidden", () -> (Boolean) game.stat("GameCanvas2", "paused"), 3000);
        assertEquals(1, getInt(gameScreen, "resumeState"));
        game.display().setCurrent((javax.microedition.lcdui.Displayable) gameScreen);
        await("shown", () -> getInt(gameScreen, "resumeState") == 0, 3000);
        assertFalse((Boolean) game.stat("GameCanvas2", "paused"));
        // Showing the game again builds a new music player, so the bgm object differs.
        assertNotSame("a new player", music, game.stat("GameCanvas2", "bgm"));

        // hidden and shown again while the menu gives way to the stage
        game.display().keyPressed(FIRE);
        // musicMode -1 marks the menu giving way; the hide is made within that window and the
        // release comes while the game is hidden.
        await("the menu released", () -> game.intStat("GameCanvas2", "musicMode") == -1, 5000);
        game.display().setCurrent(new Form("call"));
        game.display().keyReleased(FIRE);
        await("hidden", () -> getInt(gameScreen, "resumeState") == 1, 3000);
        game.display().setCurrent((javax.microedition.lcdui.Displayable) gameScreen);
        await("shown", () -> getInt(gameScreen, "resumeState") == 0, 3000);
        // Even hidden mid-change, the stage still starts.
        game.awaitPlay();
    }
}
