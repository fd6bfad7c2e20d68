package Main;

import javax.microedition.lcdui.Graphics;

/*
 * The name typed after a game whose score enters the top five. Digit keys type as a phone
 * keypad does, and the on-screen keypad types the same keys by touch.
 */
public final class NameInput {
    static String text = "";
    static long blinkStart = 0;
    static boolean keypadVisible = false;
    // keys 1..9 then 0, in rows of five
    static int rows = 2,
            columns = 5,
            keyWidth = 34,
            keyHeight = 18,
            left = 0,
            top = 0;

    // letters of keys 0..9; repeated presses of one key cycle through them
    private static String[] keyLetters = {" 0", ".1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"};
    private static int maxLength = 8;
    private static int lastKey = -1;
    private static int letterIndex = 0;
    private static long lastKeyTime = 0;

    /*
     * Type key '0'..'9': the same key again within a second changes the last letter, another key
     * or a pause types a new one
     */
    static void keyInput(int keyCode) {
        int key = keyCode - 48;
        long now = System.currentTimeMillis();
        String letters = keyLetters[key];

        if (key == lastKey && now - lastKeyTime < 1000 && text.length() > 0) {
            letterIndex = (letterIndex + 1) % letters.length();
            text = text.substring(0, text.length() - 1) + letters.charAt(letterIndex);
        } else if (text.length() < maxLength) {
            letterIndex = 0;
            text = text + letters.charAt(0);
        } else {
            key = -1;
        }

        lastKey = key;
        lastKeyTime = now;
        blinkStart = now;
    }

    static void deleteChar() {
        if (text.length() > 0) {
            text = text.substring(0, text.length() - 1);
        }
        lastKey = -1;
        blinkStart = System.currentTimeMillis();
    }

    static String getName() {
        return text;
    }

    /*
     * Place the keypad's top-left corner and show it
     */
    static void setPosition(int x, int y) {
        left = x;
        top = y;
        keypadVisible = true;
    }

    static void drawText(Graphics g, String name, int x, int y) {
        g.drawString(name, x, y, Graphics.TOP | Graphics.LEFT);
    }

    static void drawKeypad(Graphics g) {
        int color = g.getColor();
        g.setClip(left, top, columns * keyWidth + 1, rows * keyHeight + 1);
        g.setColor(0);
        g.fillRect(left, top, columns * keyWidth, rows * keyHeight);
        g.setColor(color);
        for (int i = 0; i < rows * columns; i++) {
            int x = left + i % columns * keyWidth;
            int y = top + i / columns * keyHeight;
            g.drawRect(x, y, keyWidth, keyHeight);
            g.drawString(keyLetters[(i + 1) % 10], x + keyWidth / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /*
     * Type the key under the point
     */
    static void tap(int x, int y) {
        int index = (y - top) / keyHeight * columns + (x - left) / keyWidth;
        keyInput(48 + (index + 1) % 10);
    }
}
