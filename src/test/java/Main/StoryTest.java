/*
 * Drives story mode through Phone as a player would, with keys, taps and drags, and after each
 * step checks the canvas's fields by reflection: state, storyStep, the selected cell, scroll
 * offsets and the owned components. The record store "robotRMS" holds one int flag per component;
 * storeComponents writes it directly and storedComponents reads it back, so tests can seed
 * progress and check what leaving a board saved. The private helpers chain the usual path from the
 * menu to the mode choice, New / Continue, the pages, the workshop and a board, and each test
 * starts its own MIDlet.
 */
package Main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Test;

/**
 * Story mode: RobotGameCanvas states 11 to 18 with the board of state 1. With the placeholder art
 * the two rows of the mode choice and of New / Continue lie at y 74..86 and 98..110, the level
 * rows at y 48..64, 80..96 and 112..128, and the nine workshop cells (32 px square, rows of three
 * from the top left) are centred at the points of CELLS.
 */
public class StoryTest {
    /**
     * The index into CELLS is the component number, the same value the canvas keeps in
     * selectedComponent.
     */
    private static final int[][] CELLS = {{54, 54}, {88, 38}, {122, 54}, {54, 102}, {88, 86}, {122, 102}, {54, 150}, {88, 134}, {122, 150}};
    /**
     * The price componentPrice shows for each cell; a board score that reaches it earns the
     * component, as 15000 for cell 4 and 10000 for cell 1 in the tests below.
     */
    private static final int[] PRICES = {20000, 10000, 20000, 30000, 15000, 30000, 50000, 80000, 50000};

    /** Writes the components' flags (0 earned, 1 not) to the story's record store. */
    static void storeComponents(int... owned) throws RecordStoreException, IOException {
        // addRecord appends, so the flags land after any records already in the store; on an empty
        // store, flag i becomes record i + 1.
        RecordStore store = RecordStore.openRecordStore("robotRMS", true);
        for (int i = 0; i < owned.length; i++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // writeInt gives exactly four big-endian bytes, which is why addRecord is passed
            // length 4.
            new DataOutputStream(bytes).writeInt(owned[i]);
            store.addRecord(bytes.toByteArray(), 0, 4);
        }
        store.closeRecordStore();
    }

    static int[] storedComponents() throws RecordStoreException, IOException {
        // Opening with create set to true means a missing store reads as zero records and yields
        // an empty array.
        RecordStore store = RecordStore.openRecordStore("robotRMS", true);
        int[] owned = new int[store.getNumRecords()];
        for (int i = 0; i < owned.length; i++) {
            // RMS record ids start at 1, so record i + 1 holds flag i, as storeComponents writes
            // them into an empty store.
            owned[i] = new DataInputStream(new java.io.ByteArrayInputStream(store.getRecord(i + 1))).readInt();
        }
        store.closeRecordStore();
        return owned;
    }

    private static int step(Phone phone) {
        // In these tests steps 0 to 2 are the story pages, 3 with state 13 is the workshop and 4
        // is a cell's hint.
        return Phone.getInt(phone.canvas, "storyStep");
    }

    private static int[] owned(Phone phone) {
        // Same convention as the store: 0 for an earned component, 1 for one not yet earned.
        return (int[]) Phone.get(phone.canvas, "componentsOwned");
    }

    private static Object firstLine(Phone phone) {
        return ((Vector) Phone.get(phone.canvas, "textLines")).elementAt(0);
    }

    private static void toNewOrContinue(Phone phone) {
        // The first SELECT leaves the main menu; the second takes the mode choice's first option,
        // which leads to New / Continue.
        phone.key(Phone.SELECT);
        Phone.waitFor("the mode choice", () -> phone.state() == 11);
        phone.key(Phone.SELECT);
        // No wait is needed here, because key already pauses 120 ms after the release.
        assertEquals(12, phone.state());
    }

    private static void waitForTheWorkshop(Phone phone) {
        // The longer timeout covers the loading bar shown before the workshop.
        Phone.waitFor("the workshop", () -> phone.state() == 13 && step(phone) == 3, 15000);
    }

    /** A new story, through its three pages and the loading bar to the workshop. */
    private static void toWorkshop(Phone phone) {
        toNewOrContinue(phone);
        // The first SELECT takes New; the other three turn pages 0, 1 and 2, the last one into the
        // loading bar.
        phone.keys(Phone.SELECT, Phone.SELECT, Phone.SELECT, Phone.SELECT);
        waitForTheWorkshop(phone);
    }

    /** Moves to a workshop cell, opens its hint and starts the board. */
    private static void playFor(Phone phone, int component) {
        // RIGHT moves one cell and wraps from 8 to 0, so any cell from 0 to 8 is reached within
        // nine presses.
        while (Phone.getInt(phone.canvas, "selectedComponent") != component) {
            phone.key(Phone.RIGHT);
        }
        // The first SELECT opens the cell's hint (step 4); the second starts the board.
        phone.keys(Phone.SELECT, Phone.SELECT);
        Phone.waitFor("the board", () -> phone.state() == 1);
    }

    @Test
    public void modeChoiceLeadsToNewOrContinueAndTheRightSoftKeyGoesBack() {
        Phone phone = Phone.startToMenu();
        toNewOrContinue(phone);
        // The right soft key steps back one screen at a time: New / Continue to the mode choice,
        // then to the main menu.
        phone.key(Phone.SOFT_RIGHT);
        assertEquals(11, phone.state());
        phone.key(Phone.SOFT_RIGHT);
        Phone.waitFor("the main menu", () -> phone.state() == 0 && phone.menuState() == 0);
    }

    @Test
    public void aNewStoryShowsThreePagesThatScrollAndStepBackBeforeTheWorkshop() {
        Phone phone = Phone.startToMenu();
        toNewOrContinue(phone);
        phone.key(Phone.SELECT);
        assertEquals(13, phone.state());
        assertEquals(0, step(phone));
        assertTrue(((String) firstLine(phone)).startsWith("Everyone"));
        // Holding the key lets the game loop see it in getKeyStates on several frames; 1500 ms up
        // is long enough to scroll back to 0.
        phone.hold(Phone.DOWN, 500);
        assertTrue(Phone.getInt(phone.canvas, "scrollOffset") > 0);
        phone.hold(Phone.UP, 1500);
        assertEquals(0, Phone.getInt(phone.canvas, "scrollOffset"));
        // Dragging the finger 20 px up moves the text forward, like scrolling down.
        phone.drag(88, 120, 88, 100);
        assertTrue(Phone.getInt(phone.canvas, "scrollOffset") > 0);
        // The largest offset is the text height less the view: 20 lines of 15 px in a 200 px view
        // give 300 - 200 = 100.
        int end = ((Vector) Phone.get(phone.canvas, "textLines")).size() * ((Font) phone.statics("RobotGameCanvas", "font")).getHeight()
                - Phone.getInt(phone.canvas, "textViewHeight");
        // The finger ends 20 px above the press point and stays there for 1500 ms, so the offset
        // keeps growing and must stop at end rather than pass it.
        phone.dragDownAndBackUp(88, 120, 1500);
        assertEquals("the page stops at its end", end, Phone.getInt(phone.canvas, "scrollOffset"));

        // hidden before any board was made, the page turns as the left soft key turns it, and back
        phone.display().setCurrent(new Form("call"));
        Phone.waitFor("the next page", () -> step(phone) == 1);
        phone.display().setCurrent((Displayable) phone.canvas);
        Phone.waitFor("the page again", () -> step(phone) == 0);

        phone.key(Phone.SELECT);
        // SELECT turns to the next page and the right soft key steps back one.
        assertEquals(1, step(phone));
        assertTrue(((String) firstLine(phone)).startsWith("You are a Shati"));
        phone.key(Phone.SOFT_RIGHT);
        assertEquals(0, step(phone));
        phone.keys(Phone.SELECT, Phone.SELECT);
        assertEquals(2, step(phone));
        assertTrue(((String) firstLine(phone)).startsWith("You have set up"));
        phone.key(Phone.SELECT);
        waitForTheWorkshop(phone);
    }

    @Test
    public void aNewStoryAsksBeforeOverwritingEarnedProgress() throws Exception {
        Phone phone = Phone.startToMenu();
        // The flags go in after the menu is up and before New is chosen; component 4 is earned, so
        // New must ask first.
        storeComponents(1, 1, 1, 1, 0, 1, 1, 1, 1);
        toNewOrContinue(phone);
        phone.key(Phone.SELECT);
        // State 16 is the overwrite question; the right soft key declines and returns to state 12.
        assertEquals(16, phone.state());
        assertTrue(((String) firstLine(phone)).startsWith("Existing story"));
        phone.key(Phone.SOFT_RIGHT);
        assertEquals(12, phone.state());
        // New again reaches the question, and the second SELECT accepts it, starting the story at
        // page 0.
        phone.keys(Phone.SELECT, Phone.SELECT);
        assertEquals(13, phone.state());
        assertEquals(0, step(phone));
    }

    @Test
    public void workshopArrowsWrapOverTheNineCellsAndSelectLeadsThroughTheHintToTheBoard() {
        Phone phone = Phone.startToMenu();
        toWorkshop(phone);
        // Nine RIGHTs visit each cell in order and wrap back to 0; each price is read after an
        // extra 100 ms.
        for (int i = 0; i < 9; i++) {
            assertEquals(i, Phone.getInt(phone.canvas, "selectedComponent"));
            Phone.pause(100);
            assertEquals(PRICES[i], Phone.getInt(phone.canvas, "componentPrice"));
            phone.key(Phone.RIGHT);
        }
        assertEquals(0, Phone.getInt(phone.canvas, "selectedComponent"));
        phone.key(Phone.LEFT);
        assertEquals(8, Phone.getInt(phone.canvas, "selectedComponent"));
        // From 8, LEFT gives 7 in the bottom row; DOWN wraps to the top row in the same column,
        // giving 1, and UP wraps back to 7.
        phone.keys(Phone.LEFT, Phone.DOWN);
        assertEquals(1, Phone.getInt(phone.canvas, "selectedComponent"));
        phone.key(Phone.UP);
        assertEquals(7, Phone.getInt(phone.canvas, "selectedComponent"));

        phone.key(Phone.SELECT);
        assertEquals(4, step(phone));
        assertTrue(Phone.get(phone.canvas, "textLines").toString().contains("skeletal"));
        phone.key(Phone.SELECT);
        Phone.waitFor("the board", () -> phone.state() == 1);
        Object music = Phone.get(phone.menu, "music");
        // 400 is the STARTED state of a JSR-135 Player.
        Phone.waitFor("music 2", () -> MenuTest.playerState(music) == 400);
    }

    @Test
    public void earningAComponentShowsTheTickerAndLeavingPaysAndSavesItForTheWorkshop() throws Exception {
        Phone phone = Phone.startToMenu();
        toWorkshop(phone);
        playFor(phone, 4);
        // Component 4 costs 15000, so 15700 earns it and, once it is paid for, leaves 700.
        phone.setStatic("GameBoard", "score", Integer.valueOf(15000 + 700));
        Phone.waitFor("the component", () -> owned(phone)[4] == 0);
        Phone.waitFor("the ticker to scroll", () -> Phone.getInt(phone.canvas, "scrollOffsetW") > 0, 6000);

        // This key sequence leaves the board for the workshop, which pays the price and writes the
        // flags to the store.
        phone.keys(Phone.SOFT_LEFT, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        waitForTheWorkshop(phone);
        assertEquals(700, phone.score());
        assertArrayEquals(new int[] {1, 1, 1, 1, 0, 1, 1, 1, 1}, storedComponents());
        assertEquals(0, owned(phone)[4]);
    }

    @Test
    public void continueAfterARestartOpensTheWorkshopWithTheSavedComponents() throws Exception {
        // This first start deletes the file store under user.home and opens it empty, so the flags
        // written next are the only records.
        Phone.startToMenuOnEmptyFileStore();
        storeComponents(1, 1, 0, 1, 1, 1, 1, 1, 0);

        // A second start with the same file option finds the store again, and DOWN then SELECT
        // takes Continue.
        Phone phone = Phone.startToMenu("--rms", "file");
        toNewOrContinue(phone);
        phone.keys(Phone.DOWN, Phone.SELECT);
        waitForTheWorkshop(phone);
        assertArrayEquals(new int[] {1, 1, 0, 1, 1, 1, 1, 1, 0}, owned(phone));
    }

    @Test
    public void tapsSelectThenConfirmOnTheListsAndTheWorkshopAndTheCornersAreSoftKeys() {
        Phone phone = Phone.startToMenu();
        phone.key(Phone.SELECT);
        Phone.waitFor("the mode choice", () -> phone.state() == 11);
        // y 104 lies in the second row (98..110): the first tap only selects it, the second
        // confirms it and opens the level list.
        phone.tap(88, 104);
        assertEquals(1, Phone.getInt(phone.canvas, "selectedOption"));
        assertEquals(11, phone.state());
        phone.tap(88, 104);
        assertEquals(17, phone.state());
        // y 120 lies in the third level row (112..128) and y 56 in the first (48..64).
        phone.tap(88, 120);
        assertEquals(2, Phone.getInt(phone.canvas, "levelIndex"));
        phone.tap(88, 56);
        assertEquals(0, Phone.getInt(phone.canvas, "levelIndex"));
        // The bottom-right corner acts as the right soft key and goes back to the mode choice.
        phone.tap(156, 195);
        assertEquals(11, phone.state());

        phone.tap(88, 80);
        assertEquals(0, Phone.getInt(phone.canvas, "selectedOption"));
        phone.tap(88, 80);
        assertEquals(12, phone.state());
        // On New / Continue a tap moves confirmChoice; tapping the row already chosen (y 80, New)
        // confirms it and opens page 0.
        phone.tap(88, 104);
        assertEquals(1, Phone.getInt(phone.canvas, "confirmChoice"));
        phone.tap(88, 80);
        assertEquals(0, Phone.getInt(phone.canvas, "confirmChoice"));
        phone.tap(88, 80);
        assertEquals(13, phone.state());

        phone.drag(88, 120, 88, 100);
        assertTrue(Phone.getInt(phone.canvas, "scrollOffset") > 0);
        // The bottom-left corner turns the page like the left soft key; the right corner steps
        // back.
        phone.tap(20, 195);
        assertEquals(1, step(phone));
        phone.tap(156, 195);
        assertEquals(0, step(phone));
        phone.keys(Phone.SELECT, Phone.SELECT, Phone.SELECT);
        waitForTheWorkshop(phone);

        phone.tap(CELLS[5][0], CELLS[5][1]);
        assertEquals(5, Phone.getInt(phone.canvas, "selectedComponent"));
        // Tapping another cell only selects it and the workshop stays at step 3; tapping the
        // selected cell again opens its hint.
        phone.tap(CELLS[7][0], CELLS[7][1]);
        assertEquals(7, Phone.getInt(phone.canvas, "selectedComponent"));
        assertEquals(3, step(phone));
        phone.tap(CELLS[7][0], CELLS[7][1]);
        assertEquals(4, step(phone));
    }

    @Test
    public void earningTheNinthComponentPlaysTheEndingInTheWorkshop() throws Exception {
        Phone phone = Phone.startToMenu();
        // Every component but number 1 is earned, so Continue leads to a workshop with one cell
        // left.
        storeComponents(0, 1, 0, 0, 0, 0, 0, 0, 0);
        toNewOrContinue(phone);
        phone.keys(Phone.DOWN, Phone.SELECT);
        waitForTheWorkshop(phone);
        playFor(phone, 1);
        // Component 1 costs 10000, so this score earns it exactly.
        phone.setStatic("GameBoard", "score", Integer.valueOf(10000));
        Phone.waitFor("the component", () -> owned(phone)[1] == 0);
        phone.keys(Phone.SOFT_LEFT, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        waitForTheWorkshop(phone);

        Phone.waitFor("the ending", () -> (Boolean) Phone.get(phone.canvas, "allCollected"));
        // With integer division 208 / 10 + 33 is 20 + 33 = 53, so the frame must pass 53.
        Phone.waitFor("the burst sequence", () -> Phone.getInt(phone.canvas, "endAnimFrame") > 208 / 10 + 33, 10000);
        Phone.waitFor("the ending text to scroll", () -> Phone.getInt(phone.canvas, "endScroll") > 0, 10000);
        assertTrue(((Vector) Phone.get(phone.canvas, "endingLines")).size() > 1);
    }
}
