/*
 * Holds shared static defaults for screen size, text and menu layout, the logo grid, the audio
 * format and a sleep step, several of which GameScreen and MusicPlayer read.
 */
package Main;

import javax.microedition.lcdui.Font;

public final class GameConfig {
    static Font defaultFont = Font.getFont(0, 0, 8);
    static int screenWidth = 176;
    static int screenHeight = 208;
    static int scrollStep = 8;
    static int textWidth = 120;
    static int viewHeight = 120;
    static int menuTop = 100;
    static int gridCols = 19;
    static int gridRows = 15;
    static boolean useMidi = true;
    static boolean useMpeg = false;
    static int sleepStep = 10;
}
