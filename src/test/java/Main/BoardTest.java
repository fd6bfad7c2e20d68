/*
 * JUnit tests that start the game in an emulated phone through the Phone helper, open level 0 and
 * drive the board with key codes, taps and drags. They check the results by reading and writing
 * the board's and canvas's fields by name. Several tests edit the live grid, indexed
 * grid[row][column], so the game sees the change at once, and they shrink or stretch dropInterval
 * so that a new row comes sooner or never. Waits poll with Phone.waitFor, because some changes
 * appear only after the key call returns.
 */
package Main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/**
 * The board of level mode: GameBoard driven by RobotGameCanvas in its state 1. With the
 * placeholder art a coin is 14 px square, the ten columns start at x 18 and the rows at y 30; the
 * collector sits at y 156..174 and is 22 px wide, centred on its column. Coins stack down from row
 * 0, so the collector takes and drops at the bottom of a column.
 */
public class BoardTest {
    /**
     * The x at the middle of column c: columns start at 18 and are 14 wide, so the centre is 18 +
     * 7 + 14c; column 5 gives 95.
     */
    private static int column(int c) {
        return 25 + 14 * c;
    }

    /**
     * Reads a field of the current board object by name, whatever its type.
     */
    private static Object field(Phone phone, String name) {
        return Phone.get(phone.board(), name);
    }

    private static int cursor(Phone phone) {
        return Phone.getInt(phone.board(), "cursorColumn");
    }

    @Test
    public void levelModeStartsTheBoardAtTheRowIntervalOfEachLevel() {
        Phone phone = Phone.startToMenu();
        phone.startLevel(0);
        assertEquals(1, Phone.getInt(phone.canvas, "selectedOption"));
        // Level 0 starts with a 13 s row interval; the loop then moves to the next level twice and
        // expects 10 s and then 7 s.
        assertEquals(13000L, field(phone, "dropInterval"));
        Object music = Phone.get(phone.menu, "music");
        // 400 is Player.STARTED; the loop begins only once the music plays.
        Phone.waitFor("music 2", () -> MenuTest.playerState(music) == 400);

        for (int level = 1; level <= 2; level++) {
            // The pause menu opens on row 0, so two DOWNs reach the level list on row 2; in the
            // list, one DOWN picks the next level each time round.
            phone.keys(Phone.SOFT_LEFT, Phone.DOWN, Phone.DOWN, Phone.SELECT);
            Phone.waitFor("the level list", () -> phone.state() == 17);
            phone.keys(Phone.DOWN, Phone.SELECT);
            Phone.waitFor("the board", () -> phone.state() == 1, 15000);
            assertEquals(level == 1 ? 10000L : 7000L, field(phone, "dropInterval"));
        }
    }

    @Test
    public void keysMoveTheCollectorPickUpTheBottomRunAndDropItOnAColumn() {
        Phone phone = Phone.startToMenu();
        phone.startLevel(0);
        int[][] grid = phone.emptyBoard();
        // Column 0 holds a 3 under two 1s, so its bottom run is the pair of 1s; column 2 holds a
        // single 4.
        grid[0][0] = 3;
        grid[1][0] = 1;
        grid[2][0] = 1;
        grid[0][2] = 4;

        phone.key(Phone.LEFT);
        assertEquals(0, cursor(phone));
        // Key code 56 is '8'. It takes the whole bottom run of one colour: heldColor 1, heldCount
        // 2, and the 3 stays in row 0.
        phone.key(56);
        assertEquals(1, Phone.getInt(phone.board(), "heldColor"));
        assertEquals(2, Phone.getInt(phone.board(), "heldCount"));
        assertArrayEquals(new int[] {3, 0, 0}, new int[] {grid[0][0], grid[1][0], grid[2][0]});

        // 54 ('6') steps right as RIGHT does, so the two steps take the cursor from 0 to 2; 50
        // ('2') then drops both 1s under the 4.
        phone.keys(54, Phone.RIGHT);
        assertEquals(2, cursor(phone));
        phone.key(50);
        assertArrayEquals(new int[] {4, 1, 1, 0}, new int[] {grid[0][2], grid[1][2], grid[2][2], grid[3][2]});
        assertEquals(0, Phone.getInt(phone.board(), "heldColor"));

        // Nine steps from column 2 would pass column 11, so ending on 9 shows that the cursor
        // stops at the last column.
        for (int i = 0; i < 9; i++) {
            phone.key(Phone.RIGHT);
        }
        assertEquals(9, cursor(phone));
        // a held key repeats; the collector moves on every second repeat
        for (int i = 0; i < 4; i++) {
            phone.display().keyRepeated(Phone.LEFT);
            Phone.pause(60);
        }
        // Four repeats move the collector two columns, from 9 to 7.
        assertEquals(7, cursor(phone));
    }

    /** Lays out coins, takes the one at the bottom of column from and drops it on column to. */
    private static void move(Phone phone, int from, int to) {
        while (cursor(phone) > from) {
            phone.key(Phone.LEFT);
        }
        while (cursor(phone) < from) {
            phone.key(Phone.RIGHT);
        }
        // DOWN takes the bottom run and UP drops it, just as keys 56 and 50 do.
        phone.key(Phone.DOWN);
        while (cursor(phone) > to) {
            phone.key(Phone.LEFT);
        }
        while (cursor(phone) < to) {
            phone.key(Phone.RIGHT);
        }
        phone.key(Phone.UP);
    }

    private static void waitForTheClear(Phone phone) {
        // -1 means no clear animation is running; the board also shows -1 before any group forms.
        Phone.waitFor("the clear animation", () -> Phone.getInt(phone.board(), "animStep") == -1);
    }

    @Test
    public void groupsOfFiveOddOrTwoEvenCoinsAreMarkedClearedAndPaid() {
        Phone phone = Phone.startToMenu();
        phone.startLevel(0);
        int[][] grid = phone.emptyBoard();
        // four $1 coins are no group
        grid[0][0] = 1;
        // Column 0 gets three $1 coins and columns 1 and 3 get one each, so the first move makes
        // four in a column and the second makes five.
        grid[1][0] = 1;
        grid[2][0] = 1;
        grid[0][1] = 1;
        grid[0][3] = 1;
        move(phone, 1, 0);
        assertEquals(-1, Phone.getInt(phone.board(), "animStep"));
        assertEquals(0, phone.score());

        // the fifth makes one $5 coin and pays $1; the group is marked for the animation
        move(phone, 3, 0);
        // The group shows either as a grid value above the six coin values or as a running
        // animation step, and the test accepts either mark.
        assertTrue(grid[0][0] > 6 || Phone.getInt(phone.board(), "animStep") > 0);
        waitForTheClear(phone);
        // After the clear, column 0 holds a single value 2 ($5) and $1 has been paid.
        assertEquals(1, phone.score());
        assertArrayEquals(new int[] {2, 0, 0, 0, 0}, new int[] {grid[0][0], grid[1][0], grid[2][0], grid[3][0], grid[4][0]});

        // two $5 coins make a $10 coin and pay $5
        grid[0][5] = 2;
        // Two value-2 coins in a column make value 3 ($10) and pay $5, so the score becomes 1 + 5
        // = 6.
        move(phone, 5, 0);
        waitForTheClear(phone);
        assertEquals(6, phone.score());
        assertEquals(3, grid[0][0]);
        assertEquals(0, grid[1][0]);

        // two $500 coins pay $500 each and go
        grid[0][7] = 6;
        grid[0][8] = 6;
        // A pair of value-6 coins pays 500 each, taking the score from 6 to 1006 and leaving
        // column 7 empty.
        move(phone, 8, 7);
        waitForTheClear(phone);
        assertEquals(1006, phone.score());
        assertEquals(0, grid[0][7]);
        assertEquals(0, grid[1][7]);
    }

    @Test
    public void theMoneyCounterDrawsTrailingZeros() {
        Phone phone = Phone.startToMenu();
        phone.startLevel(0);
        phone.emptyBoard();
        // The score is set directly, and each 300 ms pause leaves time for a redraw to refill
        // digits.
        phone.setStatic("GameBoard", "score", Integer.valueOf(5));
        Phone.pause(300);
        phone.setStatic("GameBoard", "score", Integer.valueOf(10));
        Phone.pause(300);
        int[] digits = (int[]) Phone.get(phone.canvas, "digits");
        // Score 10 shows as 1 and 0 in the last two slots; after the score is set to 0, the last
        // slot must still hold 0.
        assertArrayEquals(new int[] {1, 0}, new int[] {digits[7], digits[8]});
        phone.setStatic("GameBoard", "score", Integer.valueOf(0));
        Phone.pause(300);
        assertEquals(0, digits[8]);
    }

    @Test
    public void upDropsNothingWhileAClearAnimationRuns() {
        Phone phone = Phone.startToMenu();
        phone.startLevel(0);
        int[][] grid = phone.emptyBoard();
        grid[0][0] = 4;
        // DOWN takes the lone 4, which leaves column 0 empty.
        phone.key(Phone.DOWN);
        // animStep 0 makes the board act as if a clear animation were running, so UP must keep the
        // coin held until animStep is back at -1.
        Phone.set(phone.board(), "animStep", Integer.valueOf(0));
        phone.key(Phone.UP);
        assertEquals(0, grid[0][0]);
        waitForTheClear(phone);
        phone.key(Phone.UP);
        assertEquals(4, grid[0][0]);
    }

    @Test
    public void everyIntervalANewRowPushesTheStacksDownUntilAColumnReachesTheCollector() {
        Phone phone = Phone.startToMenu();
        phone.startLevel(0);
        int[][] grid = phone.grid();
        // Copies of the first four rows, taken before the next row arrives, for comparison after
        // the shift.
        int[][] before = new int[4][];
        for (int row = 0; row < 4; row++) {
            before[row] = grid[row].clone();
        }
        // Row 3 starts empty in column 0, so a value appearing there shows that the rows moved
        // down one.
        assertEquals(0, before[3][0]);
        // A 300 ms interval brings the new row quickly; the huge interval set right after stops
        // further rows during the checks.
        Phone.set(phone.board(), "dropInterval", Long.valueOf(300L));
        Phone.waitFor("a new row", () -> grid[3][0] != 0);
        Phone.set(phone.board(), "dropInterval", Long.valueOf(100000000L));
        // Old row 0 is now row 1 and old row 2 is row 3, and the new row 0 holds coin values 1 to
        // 6.
        assertArrayEquals(before[0], grid[1]);
        assertArrayEquals(before[2], grid[3]);
        for (int col = 0; col < 10; col++) {
            assertTrue(grid[0][col] >= 1 && grid[0][col] <= 6);
        }
        assertFalse((Boolean) field(phone, "gameOver"));

        // column 4 reaches the collector's row 8
        for (int row = 0; row <= 8; row++) {
            // Alternating 1 and 2 down rows 0 to 8 means no two touching cells of the column
            // match; the next row then pushes the column into the collector.
            grid[row][4] = 1 + row % 2;
        }
        Phone.set(phone.board(), "dropInterval", Long.valueOf(300L));
        Phone.waitFor("the game over", () -> (Boolean) field(phone, "gameOver"));
    }

    /**
     * Counts the rows that hold at least one coin; the break makes each row count once.
     */
    private static int filledRows(int[][] grid) {
        int rows = 0;
        for (int row = 0; row < grid.length; row++) {
            for (int col = 0; col < grid[row].length; col++) {
                if (grid[row][col] != 0) {
                    rows++;
                    break;
                }
            }
        }
        return rows;
    }

    @Test
    public void pausedTimeDoesNotCountTowardTheNextRow() {
        Phone phone = Phone.startToMenu();
        phone.startLevel(0);
        int[][] grid = phone.grid();
        // 3 s counted from now, followed by 4 s paused and 1 s running: if paused time counted,
        // the 5 s would pass the interval, but only about 1 s of running time has gone.
        Phone.set(phone.board(), "dropInterval", Long.valueOf(3000L));
        Phone.set(phone.board(), "lastDropTime", Long.valueOf(System.currentTimeMillis()));
        phone.key(Phone.SOFT_LEFT);
        Phone.pause(4000);
        phone.key(Phone.SOFT_RIGHT);
        Phone.pause(1000);
        // Three filled rows are still there, and the fourth must come within the next 6 s.
        assertEquals("a row entered though the board ran about a second", 3, filledRows(grid));
        Phone.waitFor("the next row", () -> filledRows(grid) == 4, 6000);
    }

    @Test
    public void pauseMenuOffersVolumeHelpLeavingAndResumes() {
        Phone phone = Phone.startToMenu();
        phone.startLevel(0);
        Object music = Phone.get(phone.menu, "music");
        Phone.waitFor("music 2", () -> MenuTest.playerState(music) == 400);
        phone.key(Phone.SOFT_LEFT);
        assertTrue((Boolean) Phone.get(phone.canvas, "paused"));
        // Pausing stops the player, which drops to PREFETCHED (300).
        assertEquals(300, MenuTest.playerState(music));

        // level mode has four rows: volume, help, level list, main menu
        phone.key(Phone.UP);
        // The menu opens on row 0, so UP wraps to row 3, the main menu, and DOWN returns to the
        // volume row.
        assertEquals(3, Phone.getInt(phone.canvas, "selectedMenuItem"));
        phone.key(Phone.DOWN);
        phone.key(Phone.SELECT);
        assertEquals(2, phone.menuState());
        // Four RIGHTs from 3 would give 7; the level is capped at 6.
        phone.keys(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        assertEquals(6, Phone.getInt(phone.menu, "level"));
        phone.key(Phone.SELECT);
        // SELECT closes the volume screen and leaves the pause menu open.
        assertFalse((Boolean) Phone.get(phone.canvas, "menuOpen"));

        phone.keys(Phone.DOWN, Phone.SELECT);
        assertEquals(5, phone.menuState());
        assertEquals("Controls:", ((Vector) Phone.get(phone.menu, "textLines")).elementAt(0));
        phone.hold(Phone.DOWN, 500);
        assertTrue(Phone.getInt(phone.menu, "scrollOffset") > 0);
        // The first SOFT_RIGHT closes the help screen; the second leaves the pause menu and the
        // music starts again.
        phone.key(Phone.SOFT_RIGHT);
        assertFalse((Boolean) Phone.get(phone.canvas, "submenuOpen"));

        phone.key(Phone.SOFT_RIGHT);
        assertFalse((Boolean) Phone.get(phone.canvas, "paused"));
        Phone.waitFor("the music", () -> MenuTest.playerState(music) == 400);

        // Pausing again and moving up twice reaches the main-menu row, and its SELECT leaves the
        // board for the main menu.
        phone.keys(Phone.SOFT_LEFT, Phone.UP, Phone.UP, Phone.SELECT);
        Phone.waitFor("the main menu", () -> phone.state() == 0 && phone.menuState() == 0);
    }

    @Test
    public void aGameOverBelowTheTableShowsTheClearanceAndTheRightSoftKeyStartsANewBoard() throws Exception {
        // A first start on an empty file store lets storeScores write a table whose last row is
        // 500; the restart with "--rms file" reads that table.
        Phone.startToMenuOnEmptyFileStore();
        MenuTest.storeScores(50000, 40000, 30000, 20000, 500);
        Phone phone = Phone.startToMenu("--rms", "file");
        phone.startLevel(0);
        Object board = phone.board();
        // 100 is below 500, so the score does not enter the table.
        phone.endTheGame(100);
        assertFalse((Boolean) Phone.get(phone.canvas, "qualifies"));
        // the placeholder clearance picture is red (200, 60, 60)
        assertEquals(0xc83c3c, phone.pixel(88, 100));

        phone.key(Phone.SOFT_RIGHT);
        // A new board object is made, and within 200 ms it is drawn over the red clearance
        // picture.
        assertNotSame(board, phone.board());
        assertFalse((Boolean) field(phone, "gameOver"));
        assertEquals(1, phone.state());
        Phone.pause(200);
        assertTrue(phone.pixel(88, 100) != 0xc83c3c);
    }

    @Test
    public void touchPicksColumnsStepsTheCollectorSwipesAndUsesTheSoftKeyCorners() {
        Phone phone = Phone.startToMenu();
        phone.startLevel(0);
        int[][] grid = phone.emptyBoard();
        // Column 5 holds a 1 with a 2 below it, so its bottom coin is the 2.
        grid[0][5] = 1;
        grid[1][5] = 2;

        // A tap in the board area at y 100 moves the collector to the tapped column.
        phone.tap(column(5), 100);
        assertEquals(5, cursor(phone));
        // A tap on the collector's row at y 165 steps it one column toward the tap: 14 px left of
        // centre goes to 4, and 14 px right of column 4 goes back to 5.
        phone.tap(column(5) - 14, 165);
        assertEquals(4, cursor(phone));
        phone.tap(column(4) + 14, 165);
        assertEquals(5, cursor(phone));

        // A downward drag in the column takes the bottom coin; a tap on the collector drops it
        // again.
        phone.drag(column(5), 60, column(5), 100);
        assertEquals(2, Phone.getInt(phone.board(), "heldColor"));
        assertEquals(0, grid[1][5]);
        phone.tap(column(5), 165);
        assertEquals(2, grid[1][5]);
        // With nothing held, an upward drag changes nothing; a down-then-up pair then takes the
        // coin and drops it back.
        phone.drag(column(5), 100, column(5), 60);
        assertEquals(2, grid[1][5]);
        phone.drag(column(5), 60, column(5), 100);
        phone.drag(column(5), 100, column(5), 60);
        assertEquals(2, grid[1][5]);
        assertEquals(0, Phone.getInt(phone.board(), "heldColor"));

        // left corner pauses; in the pause menu a tap picks a row and a second tap opens it
        phone.tap(20, 195);
        // (20, 195) lies in the left soft-key corner, 40 px wide in the lowest 32 px, and (156,
        // 195) lies in the right one.
        assertTrue((Boolean) Phone.get(phone.canvas, "paused"));
        // y 72 falls on pause-menu row 1; the first tap selects the row and the second opens it.
        phone.tap(88, 72);
        assertEquals(1, Phone.getInt(phone.canvas, "selectedMenuItem"));
        assertFalse((Boolean) Phone.get(phone.canvas, "submenuOpen"));
        phone.tap(88, 72);
        assertTrue((Boolean) Phone.get(phone.canvas, "submenuOpen"));
        // The right corner acts as SOFT_RIGHT: the first tap closes the sub-screen and the second
        // resumes.
        phone.tap(156, 195);
        assertFalse((Boolean) Phone.get(phone.canvas, "submenuOpen"));
        phone.tap(156, 195);
        assertFalse((Boolean) Phone.get(phone.canvas, "paused"));
    }

    @Test
    public void hidingTheCanvasPausesTheBoardAndShowingItResumes() throws Exception {
        Phone phone = Phone.startToMenu();
        phone.startLevel(0);
        // Showing any other Displayable, here a Form, is enough to pause the board; setting the
        // canvas back resumes it.
        phone.display().setCurrent(new Form("call"));
        Phone.waitFor("the pause", () -> (Boolean) Phone.get(phone.canvas, "paused"));
        phone.display().setCurrent((javax.microedition.lcdui.Displayable) phone.canvas);
        Phone.waitFor("the board to resume", () -> !(Boolean) Phone.get(phone.canvas, "paused"));
    }

    /**
     * Scans the whole 320 x 240 screen for a single 0xacacac pixel.
     */
    private static boolean showsTheWarning(Phone phone) {
        // the warning's grey letters, on a black screen
        return java.util.Arrays.stream(phone.screen(320, 240)).anyMatch(rgb -> rgb == 0xacacac);
    }

    @Test
    public void aScreenWiderThanTallShowsOnlyTheWarningAndTurningBackShowsThePageAgain() {
        Phone phone = Phone.start("--rms", "memory", "--resizableDevice", "320", "240");
        Phone.waitFor("the warning", () -> showsTheWarning(phone));
        // The splash, menu state 21, is still up after 3 s, so start-up waits while the screen is
        // wider than tall.
        Phone.pause(3000);
        assertEquals("the splash logos wait", 21, phone.menuState());

        // After turning to 176 x 208, start-up goes on and reaches the main menu within 20 s.
        phone.turnScreen(176, 208);
        Phone.waitFor("the main menu", () -> phone.menuState() == 0, 20000);
        phone.key(Phone.SELECT);
        // SELECT on entry 1 shows the mode choice (state 11), and two SELECTs open the text page
        // of state 13.
        Phone.waitFor("the mode choice", () -> phone.state() == 11);
        phone.keys(Phone.SELECT, Phone.SELECT);
        assertEquals(13, phone.state());
        // The page's first line is kept so that, after turning wide and back, the same page must
        // show again.
        Object page = ((Vector) Phone.get(phone.canvas, "textLines")).elementAt(0);
        phone.turnScreen(320, 240);
        Phone.waitFor("the warning", () -> showsTheWarning(phone));
        phone.turnScreen(176, 208);
        assertEquals(page, ((Vector) Phone.get(phone.canvas, "textLines")).elementAt(0));
    }
}
