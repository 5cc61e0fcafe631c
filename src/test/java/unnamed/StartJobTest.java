package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.After;
import org.junit.Test;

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
        return current == null ? "" : current.getClass().getSimpleName();
    }

    @Test
    public void theAdvertLeadsThroughTheSplashAndLogoToTheMusicQuestion() {
        game = start("unnamed.ExtendTorpedoMidlet");
        await("the advert", () -> shown().equals("AdvertTorpedoLi"), 10000);
        game.press(FIRE);
        await("the splash", () -> shown().equals("GameCanvas"), 5000);
        assertEquals("the splash runs before the licence opens", 0, game.intStat("GameCanvas", "licenseLevel"));
        await("the logo slides", () -> shown().equals("GameCanvas2") && game.current("LogoScene"), 10000);
        assertEquals(1, game.intStat("GameCanvas", "licenseLevel"));
        game.awaitMusicQuestion();
    }

    @Test
    public void theAdvertsExitKeyEndsTheMidlet() {
        game = start("unnamed.ExtendTorpedoMidlet");
        await("the advert", () -> shown().equals("AdvertTorpedoLi"), 10000);
        game.press(RIGHT_SOFT);
        game.awaitEnd();
        assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
        game = null;
    }
}
