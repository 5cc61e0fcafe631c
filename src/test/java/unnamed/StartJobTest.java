/*
 * Starts ExtendTorpedoMidlet in the emulator and follows the current displayable, by simple class
 * name, from the advert through the splash and the logo slides to the music question. Each test
 * owns its emulator, which the @After hook stops unless the test has already ended the MIDlet and
 * nulled the field. The resume test counts live threads that have GameMIDlet.run on their stack.
 * Pausing and starting the app must keep that count at one, and destroying the app must bring it
 * to zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.After;
import org.junit.Test;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Starting ExtendTorpedoMidlet: the advert, the protected splash, the logo slides, the question. */
public class StartJobTest {

    private Emulator game;

    @After
    public void stop() {
        if (game != null) game.stop();
    }

    private String shown() {
        Object current = game.display().getCurrent();
        // An empty name means nothing is shown yet, so the await conditions can compare strings
        // without a null check.
        return current == null ? "" : current.getClass().getSimpleName();
    }

    @Test
    public void theAdvertLeadsThroughTheSplashAndLogoToTheMusicQuestion() {
        game = start("unnamed.ExtendTorpedoMidlet");
        await("the advert", () -> shown().equals("AdvertTorpedoLi"), 10000);
        game.press(FIRE);
        await("the splash", () -> shown().equals("GameCanvas"), 5000);
        // While the splash shows, licenseLevel is still 0; it reads 1 once the logo scene is
        // current.
        assertEquals("the splash runs before the licence opens", 0, game.intStat("GameCanvas", "licenseLevel"));
        await("the logo slides", () -> shown().equals("GameCanvas2") && game.current("LogoScene"), 10000);
        assertEquals(1, game.intStat("GameCanvas", "licenseLevel"));
        game.awaitMusicQuestion();
    }

    /** The threads that run the game's refresh loop, GameMIDlet.run. */
    private static int refreshLoops() {
        int loops = 0;
        // Walks a snapshot of every live thread's stack; the break counts a thread once even if
        // run appears in several of its frames.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("com.lannonex.mopplayer.GameMIDlet") && frame.getMethodName().equals("run")) {
                    loops++;
                    break;
                }
            }
        }
        return loops;
    }

    @Test
    public void aResumeKeepsTheOneRefreshLoopAndTheHostsCloseEndsIt() throws Exception {
        game = start("unnamed.ExtendTorpedoMidlet");
        await("the advert", () -> shown().equals("AdvertTorpedoLi"), 10000);
        game.press(FIRE);
        game.awaitMusicQuestion();
        // Polled, because the loop thread may start a little after the question appears.
        await("one refresh loop", () -> refreshLoops() == 1, 3000);
        MIDletAccess host = MIDletBridge.getMIDletAccess(game.midlet);
        // Pausing and then starting the app again, through the host's MIDletAccess, must reuse the
        // loop that is already running.
        host.pauseApp();
        host.startApp();
        await("the game screen", () -> shown().equals("GameCanvas2"), 3000);
        // The 300 ms wait leaves time for a second loop, if one were started, to appear before the
        // count is taken.
        sleep(300);
        assertEquals("the resume starts no second loop", 1, refreshLoops());
        // as the emulator's Close MIDlet does
        host.destroyApp(true);
        await("the loop ended", () -> refreshLoops() == 0, 3000);
        game.awaitEnd();
        // Once the game has ended, the emulator's own launcher is the current MIDlet, so it is not
        // null.
        assertNotNull("the emulator's launcher runs", MIDletBridge.getCurrentMIDlet());
        game = null;
    }

    @Test
    public void theAdvertsExitKeyEndsTheMidlet() {
        game = start("unnamed.ExtendTorpedoMidlet");
        await("the advert", () -> shown().equals("AdvertTorpedoLi"), 10000);
        // RIGHT_SOFT on the advert ends the MIDlet without reaching the game.
        game.press(RIGHT_SOFT);
        game.awaitEnd();
        assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
        game = null;
    }
}
