package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator's headless mode, as a player starts it, and reaches the game's
 * state through the MIDlet's class loader. Each start loads the game's classes anew.
 */
final class Emulator {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    final MIDlet midlet;
    final ClassLoader loader;

    private Emulator(MIDlet midlet) {
        this.midlet = midlet;
        this.loader = midlet.getClass().getClassLoader();
    }

    static Emulator start(String midletClass) {
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--appclasspath", "target/classes", "--resizableDevice", "240", "320", midletClass});
        long end = System.currentTimeMillis() + 20000;
        while (MIDletBridge.getCurrentMIDlet() == before || MIDletBridge.getCurrentMIDlet() == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the MIDlet did not start");
            sleep(50);
        }
        return new Emulator(MIDletBridge.getCurrentMIDlet());
    }

    /** Starts GameMIDlet and answers the music question with the given soft key: at the menu. */
    static Emulator toMenu(int musicAnswer) {
        Emulator e = start("com.lannonex.mopplayer.GameMIDlet");
        e.awaitMusicQuestion();
        e.press(musicAnswer);
        e.awaitMenu();
        return e;
    }

    /**
     * Starts GameMIDlet, lets the splash build the game screen, then ends the refresh loop, so
     * that a test drives the game's classes frame by frame with nothing running beside it.
     */
    static Emulator idle() {
        Emulator e = start("com.lannonex.mopplayer.GameMIDlet");
        await("the game screen", () -> e.stat("com.lannonex.mopplayer.GameMIDlet", "gameScreen") != null, 20000);
        e.stop();
        return e;
    }

    /** A new instance of a game class, built with its no-argument constructor. */
    Object create(String cls) {
        try {
            java.lang.reflect.Constructor<?> c = type(cls).getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new AssertionError(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    void awaitMusicQuestion() {
        await("the music question", () -> intStat("GameCanvas2", "screenId") == 110
                && (Boolean) get(stat("com.lannonex.mopplayer.GameMIDlet", "gameScreen"), "confirmShown"), 30000);
    }

    void awaitMenu() {
        await("the main menu", () -> current("MenuScene") && intStat("MenuScene", "introPhase") == 2
                && intStat("MenuScene", "state") == -1 && keysLive(), 30000);
    }

    /** Chooses a main-menu item by moving down from item 0 and pressing fire. */
    void choose(int item) {
        for (int i = 0; i < item; i++) press(DOWN);
        await("item " + item, () -> intStat("MenuScene", "selectedItem") == item, 3000);
        press(FIRE);
    }

    /** Starts a new game from the menu and waits for the play phase. */
    void newGame() {
        choose(0);
        awaitPlay();
    }

    void awaitPlay() {
        await("play", () -> current("GameCanvas") && intStat("GameCanvas", "phase") == 2 && keysLive(), 30000);
    }

    boolean keysLive() {
        return (Boolean) stat("GameCanvas2", "keysEnabled") && (Boolean) stat("GameCanvas2", "updateEnabled")
                && !(Boolean) stat("GameCanvas2", "loadingActive") && !(Boolean) stat("GameCanvas2", "loadFinished");
    }

    boolean current(String simpleName) {
        Object screen = stat("GameCanvas2", "currentScreen");
        return screen != null && screen.getClass().getName().equals("unnamed." + simpleName);
    }

    Object screen() {
        return stat("GameCanvas2", "currentScreen");
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** A press and release within one frame: a single key stroke. */
    void press(int key) {
        DisplayAccess display = display();
        display.keyPressed(key);
        sleep(40);
        display.keyReleased(key);
        sleep(260);
    }

    void hold(int key, long millis) {
        DisplayAccess display = display();
        display.keyPressed(key);
        sleep(millis);
        display.keyReleased(key);
        sleep(200);
    }

    /** Ends the refresh loop, which destroys the MIDlet; the emulator's launcher then takes over. */
    void stop() {
        setStat("com.lannonex.mopplayer.GameMIDlet", "exiting", true);
        awaitEnd();
    }

    void awaitEnd() {
        await("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet, 10000);
        // the launcher shows its screen shortly after: let it, before anything starts again
        sleep(500);
    }

    // ----- reflection through the MIDlet's class loader

    Class<?> type(String name) {
        try {
            return Class.forName(name.contains(".") ? name : "unnamed." + name, true, loader);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    Object stat(String cls, String field) {
        try {
            Field f = type(cls).getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    int intStat(String cls, String field) {
        return ((Number) stat(cls, field)).intValue();
    }

    void setStat(String cls, String field, Object value) {
        try {
            Field f = type(cls).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object get(Object target, String field) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + field);
    }

    static int getInt(Object target, String field) {
        return ((Number) get(target, field)).intValue();
    }

    static void set(Object target, String field, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a method of the game's own, static when target is a class name. */
    Object call(Object target, String method, Object... args) {
        Class<?> c = target instanceof String ? type((String) target) : target.getClass();
        for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw new AssertionError(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no method " + method);
    }

    static void await(String what, BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            sleep(30);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
