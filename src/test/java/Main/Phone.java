package Main;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Main.GameMID in MicroEmulator headless and drives it as a player would, through the
 * host's key and pointer input. The game's classes live in MicroEmulator's MIDlet class loader,
 * so their fields are read by reflection.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    final MIDlet midlet;
    final Object canvas;
    final Object menu;

    private Phone(MIDlet midlet) {
        this.midlet = midlet;
        this.canvas = display().getCurrent();
        this.menu = get(canvas, "gameState");
    }

    /** Starts the MIDlet and waits through the two splash logos to the main menu. */
    static Phone startToMenu() {
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--rms", "memory", "Main.GameMID"});
        waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() != before
                && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Main.GameMID")
                && MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().getCurrent() != null);
        Phone phone = new Phone(MIDletBridge.getCurrentMIDlet());
        phone.waitFor("the main menu", () -> phone.menuState() == 0, 20000);
        return phone;
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        pause(120);
    }

    void keys(int... keyCodes) {
        for (int keyCode : keyCodes) {
            key(keyCode);
        }
    }

    void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        pause(120);
    }

    void drag(int x, int fromY, int toY) {
        display().pointerPressed(x, fromY);
        display().pointerDragged(x, (fromY + toY) / 2);
        display().pointerDragged(x, toY);
        pause(300);
        display().pointerReleased(x, toY);
        pause(120);
    }

    /** Holds a key for a while, so the game loop sees it in getKeyStates. */
    void hold(int keyCode, long millis) {
        display().keyPressed(keyCode);
        pause(millis);
        display().keyReleased(keyCode);
        pause(120);
    }

    int state() {
        return getInt(canvas, "state");
    }

    int menuState() {
        return getInt(menu, "state");
    }

    Object board() {
        return get(canvas, "selector");
    }

    /** A class of the game, as MicroEmulator loaded it. */
    Class<?> gameClass(String name) {
        try {
            return Class.forName("Main." + name, true, canvas.getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    Object statics(String className, String field) {
        return get(gameClass(className), field);
    }

    void setStatic(String className, String field, Object value) {
        set(gameClass(className), field, value);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, 8000);
    }

    static void waitFor(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(20);
        }
    }

    static int getInt(Object target, String field) {
        return ((Number) get(target, field)).intValue();
    }

    /** Reads a field, static when target is a Class. */
    static Object get(Object target, String field) {
        try {
            return field(target, field).get(target instanceof Class ? null : target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String field, Object value) {
        try {
            field(target, field).set(target instanceof Class ? null : target, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object target, String name) {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
