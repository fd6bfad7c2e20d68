/*
 * JUnit tests of the main menu, run in an emulated phone through the Phone helper. Each test
 * starts at the menu, presses keys or taps points, and then checks fields of the menu and canvas,
 * read by name, or the static high-score arrays. The board and name-entry tests share storeScores,
 * playerState and RecordingVolume from here.
 */
package Main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Test;

/**
 * The six menu entries of MainCanvas, driven by RobotGameCanvas in its state 0. Taps use the
 * 176 x 208 layout of the placeholder art: menu rows at y 100, 124 and 148 (14 high, x 48..128),
 * arrows at y 54..78 and 178..202, the volume arrows at x 12..28 and 148..164 with six slots
 * 16 apart from x 40, and the soft-key corners 40 wide in the lowest 32 px.
 */
public class MenuTest {
    /**
     * The selected menu entry, 1 to 6.
     */
    private int selected(Phone phone) {
        return Phone.getInt(phone.menu, "selectedIndex");
    }

    private void open(Phone phone, int entry) {
        // Counts DOWNs from entry 1, so the selection must still be on 1; opening entry 1 needs no
        // DOWN.
        for (int i = 1; i < entry; i++) {
            phone.key(Phone.DOWN);
        }
        phone.key(Phone.SELECT);
        Phone.waitFor("menu screen " + entry, () -> phone.menuState() == entry);
    }

    @Test
    public void upAndDownWrapOverTheSixEntries() {
        Phone phone = Phone.startToMenu();
        assertEquals(1, selected(phone));
        // UP wraps 1 to 6, and 56 ('8') moves down as DOWN does, wrapping 6 back to 1; then DOWN,
        // 56, DOWN go from 1 to 4, and 50 ('2') moves up to 3.
        phone.key(Phone.UP);
        assertEquals(6, selected(phone));
        phone.key(56);
        assertEquals(1, selected(phone));
        phone.keys(Phone.DOWN, 56, Phone.DOWN);
        assertEquals(4, selected(phone));
        phone.key(50);
        assertEquals(3, selected(phone));
    }

    @Test
    public void tapsMoveToARowStepByTheArrowsAndSelectTheRowUnderTheCursor() {
        Phone phone = Phone.startToMenu();
        // entry 1 starts under the cursor in the middle row, entry 6 above it and 2 below
        phone.tap(88, 155);
        // y 155 lies in the row at 148..162, below the middle row, so it selects entry 2; y 190
        // hits the lower arrow and y 66 the upper one.
        assertEquals(2, selected(phone));
        phone.tap(88, 190);
        assertEquals(3, selected(phone));
        phone.tap(88, 66);
        assertEquals(2, selected(phone));
        phone.tap(88, 107);
        // y 107 is in the row at 100..114. The first tap there selects entry 1 and the menu stays
        // up (state 0); the second tap opens the entry.
        assertEquals(1, selected(phone));
        assertEquals(0, phone.state());

        phone.tap(88, 107);
        Phone.waitFor("the mode choice", () -> phone.state() == 11);
    }

    @Test
    public void volumeStaysWithinZeroToSixAndFollowsKeysTapsAndDrags() {
        Phone phone = Phone.startToMenu();
        open(phone, 2);
        // The level starts at 3, and 52 ('4') lowers it as LEFT does, so four steps down stop at
        // 0; seven steps up, with 54 ('6') counting as RIGHT, stop at 6.
        assertEquals(3, Phone.getInt(phone.menu, "level"));
        phone.keys(Phone.LEFT, 52, Phone.LEFT, Phone.LEFT);
        assertEquals(0, Phone.getInt(phone.menu, "level"));
        phone.keys(Phone.RIGHT, 54, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        assertEquals(6, Phone.getInt(phone.menu, "level"));

        // Arrow taps step by one: the left arrow takes 6 to 5, and two right-arrow taps stop at 6.
        phone.tap(20, 104);
        assertEquals(5, Phone.getInt(phone.menu, "level"));
        phone.tap(156, 104);
        phone.tap(156, 104);
        assertEquals(6, Phone.getInt(phone.menu, "level"));
        // A slot tap sets the level directly, with slot n covering x 40 + 16(n - 1) to 40 + 16n,
        // so x 64 gives 2; a drag sets the level where it ends, and x 112 gives 5.
        phone.tap(64, 104);
        assertEquals(2, Phone.getInt(phone.menu, "level"));
        phone.drag(48, 104, 112, 104);
        assertEquals(5, Phone.getInt(phone.menu, "level"));

        phone.key(Phone.SELECT);
        Phone.waitFor("the menu", () -> phone.menuState() == 0);
    }

    @Test
    public void musicStartsAtStartUpAndPlaysAtTheMenuVolumeWhenTheBoardResumes() {
        Phone phone = Phone.startToMenu();
        Object music = Phone.get(phone.menu, "music");
        // MicroEmulator has no audio device here: it prints MidiUnavailableException, yet its
        // player still goes to STARTED, and its VolumeControl keeps no level.
        assertEquals(400, playerState(music));

        open(phone, 2);
        // Lowers the menu volume from 3 to 2 before a level starts.
        phone.keys(Phone.LEFT);
        phone.key(Phone.SELECT);
        Phone.waitFor("the menu", () -> phone.menuState() == 0);
        // UP goes back to entry 1, which opens the mode choice; DOWN and two SELECTs then start
        // level mode.
        phone.keys(Phone.UP, Phone.SELECT);
        Phone.waitFor("the mode choice", () -> phone.state() == 11);
        phone.keys(Phone.DOWN, Phone.SELECT, Phone.SELECT);
        Phone.waitFor("the board", () -> phone.state() == 1, 15000);
        Phone.waitFor("music 2", () -> playerState(music) == 400);

        phone.key(Phone.SOFT_LEFT);
        assertEquals(300, playerState(music));
        // RecordingVolume keeps the level that resuming sets; 2 * 100 / 6 is 33 in integer
        // arithmetic, menu level 2 of 6 scaled to 0..100.
        RecordingVolume volume = new RecordingVolume();
        Phone.set(music, "volumeControl", volume);
        phone.key(Phone.SOFT_RIGHT);
        Phone.waitFor("the volume task", () -> volume.level == 2 * 100 / 6);
        Phone.waitFor("the music", () -> playerState(music) == 400);
    }

    /**
     * State of the music object's player field: 300 is PREFETCHED and 400 is STARTED.
     */
    static int playerState(Object music) {
        return ((javax.microedition.media.Player) Phone.get(music, "player")).getState();
    }

    /** Keeps the level the game sets, which MicroEmulator's own VolumeControl drops. */
    static final class RecordingVolume implements javax.microedition.media.control.VolumeControl {
        /**
         * volatile because setLevel is called from the volume task while the test thread polls the
         * field; -1 means setLevel has not been called yet.
         */
        volatile int level = -1;

        public int setLevel(int level) {
            this.level = level;
            return level;
        }

        public int getLevel() {
            return level;
        }

        public void setMute(boolean mute) {
        }

        public boolean isMuted() {
            return false;
        }
    }

    @Test
    public void highScoresShowTheStartingTableWhenTheStoreIsEmpty() {
        Phone phone = Phone.startToMenu();
        open(phone, 3);
        // With no records, the table falls back to three named scores and two blank rows.
        assertArrayEquals(new int[] {20000, 18000, 16000, 0, 0}, (int[]) phone.statics("RobotGameCanvas", "highScores"));
        assertArrayEquals(new String[] {"Eric", "Sam", "Jim", " ", " "}, (String[]) phone.statics("RobotGameCanvas", "highScoreNames"));
        phone.key(Phone.SOFT_RIGHT);
        Phone.waitFor("the menu", () -> phone.menuState() == 0);
    }

    @Test
    public void highScoresReadScoreAndNameRecordsFromTheStore() throws Exception {
        Phone phone = Phone.startToMenu();
        // The scores are written after start-up and still show, so the table is read when the
        // high-score screen opens.
        storeScores(50000, 49000, 48000, 47000, 46000);
        open(phone, 3);
        assertArrayEquals(new int[] {50000, 49000, 48000, 47000, 46000}, (int[]) phone.statics("RobotGameCanvas", "highScores"));
        assertArrayEquals(new String[] {"Ann", "Bo", "Cy", "Di", "Ed"}, (String[]) phone.statics("RobotGameCanvas", "highScoreNames"));
    }

    /** Writes a score table of five rows, named Ann to Ed, as the game keeps it. */
    static void storeScores(int... scores) throws IOException, RecordStoreException {
        // Ann to Ed pair with scores[0] to scores[4], so scores needs at least five values.
        String[] names = {"Ann", "Bo", "Cy", "Di", "Ed"};
        RecordStore store = RecordStore.openRecordStore("RobotOverRMS", true);
        for (int i = 0; i < 5; i++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            data.writeInt(scores[i]);
            // Each row takes two records, the 4-byte int and then the writeUTF name, so row i sits
            // at record ids 2i + 1 and 2i + 2.
            store.addRecord(bytes.toByteArray(), 0, 4);
            // reset empties the buffer so that the name record holds only the name bytes.
            bytes.reset();
            data.writeUTF(names[i]);
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
        }
        store.closeRecordStore();
    }

    @Test
    public void aboutAndHelpShowWrappedTextThatHeldKeysAndDragsScroll() {
        Phone phone = Phone.startToMenu();
        open(phone, 4);
        Vector lines = (Vector) Phone.get(phone.menu, "textLines");
        assertEquals("Robot Maker v1.1", lines.elementAt(0));
        // The right soft-key corner leaves the about screen.
        phone.tap(156, 195);
        Phone.waitFor("the menu", () -> phone.menuState() == 0);

        phone.key(Phone.DOWN);
        phone.key(Phone.SELECT);
        Phone.waitFor("the help screen", () -> phone.menuState() == 5);
        lines = (Vector) Phone.get(phone.menu, "textLines");
        assertTrue(lines.size() > 10);
        assertEquals("Controls:", lines.elementAt(0));
        phone.hold(Phone.DOWN, 600);
        int held = Phone.getInt(phone.menu, "scrollOffset");
        assertTrue(held > 0);
        // Two seconds of UP more than undo 600 ms of DOWN, and the offset stops at 0.
        phone.hold(Phone.UP, 2000);
        assertEquals(0, Phone.getInt(phone.menu, "scrollOffset"));
        // A 20 px upward drag scrolls the text down; 300 ms later the offset has not changed, so
        // scrolling stops when the drag ends.
        phone.drag(88, 150, 88, 130);
        assertTrue(Phone.getInt(phone.menu, "scrollOffset") > 0);
        int dragged = Phone.getInt(phone.menu, "scrollOffset");
        Phone.pause(300);
        assertEquals("the release ends the drag", dragged, Phone.getInt(phone.menu, "scrollOffset"));
        // The largest offset: the text height, lines times font height, minus the visible height.
        int end = lines.size() * ((javax.microedition.lcdui.Font) phone.statics("MainCanvas", "font")).getHeight()
                - Phone.getInt(phone.menu, "viewHeight");
        phone.dragDownAndBackUp(88, 130, 1500);
        assertEquals("the text stops at its end", end, Phone.getInt(phone.menu, "scrollOffset"));

        phone.key(Phone.SOFT_RIGHT);
        Phone.waitFor("the menu", () -> phone.menuState() == 0);
    }

    @Test
    public void exitEndsTheMidletOnTheLeftSoftKeyAndReturnsOnTheRight() {
        Phone phone = Phone.startToMenu();
        // UP wraps from entry 1 to 6, Exit; SOFT_RIGHT returns with the selection still on 6, so a
        // plain SELECT opens it again.
        phone.key(Phone.UP);
        phone.key(Phone.SELECT);
        Phone.waitFor("the exit screen", () -> phone.menuState() == 6);
        phone.key(Phone.SOFT_RIGHT);
        Phone.waitFor("the menu", () -> phone.menuState() == 0);

        phone.key(Phone.SELECT);
        Phone.waitFor("the exit screen", () -> phone.menuState() == 6);
        phone.key(Phone.SOFT_LEFT);
        // SOFT_LEFT ends the MIDlet, and the emulator then runs something other than GameMID.
        Phone.waitFor("the MIDlet to end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != phone.midlet);
        assertNotEquals("Main.GameMID", org.microemu.MIDletBridge.getCurrentMIDlet().getClass().getName());
    }
}
