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
        this.menu = get(canvas, "menu");
    }

    /** Starts the MIDlet with an empty record store and waits through the splash logos to the menu. */
    static Phone startToMenu() {
        return startToMenu("--rms", "memory");
    }

    /** Starts the MIDlet with these host options and waits through the splash logos to the menu. */
    static Phone startToMenu(String... options) {
        Phone phone = start(options);
        waitFor("the main menu", () -> phone.menuState() == 0, 20000);
        return phone;
    }

    /**
     * Starts the MIDlet on an empty file record store, which a later start of the MIDlet with
     * the same options finds again.
     */
    static Phone startToMenuOnEmptyFileStore() {
        deleteAll(new java.io.File(System.getProperty("user.home"), ".microemulator"));
        return startToMenu("--rms", "file");
    }

    private static void deleteAll(java.io.File file) {
        java.io.File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            deleteAll(files[i]);
        }
        file.delete();
    }

    /** Starts the MIDlet with these host options. */
    static Phone start(String... options) {
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        String[] args = new String[options.length + 1];
        System.arraycopy(options, 0, args, 0, options.length);
        args[options.length] = "Main.GameMID";
        Headless.main(args);
        waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() != before
                && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Main.GameMID")
                && MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().getCurrent() != null);
        return new Phone(MIDletBridge.getCurrentMIDlet());
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    void key(int keyCode) {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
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

    /**
     * Presses, drags in two steps and releases. MicroEmulator merges a drag event into one still
     * queued but runs the first one's coordinates, so each step waits to be delivered.
     */
    void drag(int fromX, int fromY, int toX, int toY) {
        display().pointerPressed(fromX, fromY);
        pause(60);
        display().pointerDragged((fromX + toX) / 2, (fromY + toY) / 2);
        pause(60);
        display().pointerDragged(toX, toY);
        pause(300);
        display().pointerReleased(toX, toY);
        pause(120);
    }

    /**
     * Presses, drags down past the press point and back up above it, and holds the finger there
     * for a while before it lets go.
     */
    void dragDownAndBackUp(int x, int y, long millis) {
        display().pointerPressed(x, y);
        pause(60);
        display().pointerDragged(x, y + 20);
        pause(60);
        display().pointerDragged(x, y - 20);
        pause(millis);
        display().pointerReleased(x, y - 20);
        pause(120);
    }

    /** Holds a key for a while, so the game loop sees it in getKeyStates. */
    void hold(int keyCode, long millis) {
        display().keyPressed(keyCode);
        pause(millis);
        display().keyReleased(keyCode);
        pause(120);
    }

    /** The colour of a pixel of the screen as the game last drew it. */
    int pixel(int x, int y) {
        return screen(176, 208)[y * 176 + x];
    }

    /** The colours of the screen's pixels, row by row, as the game last drew it. */
    int[] screen(int width, int height) {
        javax.microedition.lcdui.Image screen = javax.microedition.lcdui.Image.createImage(width, height);
        display().paint(screen.getGraphics());
        int[] rgb = new int[width * height];
        screen.getRGB(rgb, 0, width, 0, 0, width, height);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    /** Turns the screen of a resizable device to this size, as rotating the phone does. */
    void turnScreen(int width, int height) {
        org.microemu.device.impl.DeviceDisplayImpl screen =
                (org.microemu.device.impl.DeviceDisplayImpl) org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay();
        screen.setDisplayRectangle(new org.microemu.device.impl.Rectangle(0, 0, width, height));
        screen.setDisplayPaintable(new org.microemu.device.impl.Rectangle(0, 0, width, height));
        display().sizeChanged();
        pause(300);
    }

    int state() {
        return getInt(canvas, "state");
    }

    int menuState() {
        return getInt(menu, "state");
    }

    Object board() {
        return get(canvas, "board");
    }

    int[][] grid() {
        return (int[][]) get(board(), "grid");
    }

    int score() {
        return ((Number) statics("GameBoard", "score")).intValue();
    }

    /** From the menu through the level list to the board of level 0, 1 or 2. */
    void startLevel(int level) {
        key(SELECT);
        waitFor("the mode choice", () -> state() == 11);
        while (getInt(canvas, "selectedOption") != 1) {
            key(DOWN);
        }
        key(SELECT);
        waitFor("the level list", () -> state() == 17);
        while (getInt(canvas, "levelIndex") != level) {
            key(DOWN);
        }
        key(SELECT);
        waitFor("the board", () -> state() == 1, 15000);
    }

    /** Lets the next row end the game, with this score, by filling the collector's column. */
    void endTheGame(int score) {
        int[][] grid = emptyBoard();
        for (int row = 0; row <= 8; row++) {
            grid[row][0] = 1 + row % 2;
        }
        setStatic("GameBoard", "score", Integer.valueOf(score));
        set(board(), "dropInterval", Long.valueOf(300L));
        waitFor("the game over", () -> (Boolean) get(board(), "gameOver"));
        pause(200);
    }

    /** Holds the board's rows back and empties it, to lay out coins for a test. */
    int[][] emptyBoard() {
        set(board(), "dropInterval", Long.valueOf(100000000L));
        int[][] grid = grid();
        for (int row = 0; row < grid.length; row++) {
            java.util.Arrays.fill(grid[row], 0);
        }
        return grid;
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
