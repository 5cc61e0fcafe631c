package unnamed;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A game started and left idle (see Emulator.idle) for the tests of one class. */
public abstract class IdleGame {

    protected static Emulator game;

    @BeforeClass
    public static void startIdle() {
        game = Emulator.idle();
    }

    @AfterClass
    public static void stopIdle() {
        game.stop();
    }
}
