/*
 * JUnit tests of the name typed after a game over whose score enters the table. They drive the
 * emulated phone with digit keys, taps and soft keys, and read NameInput.text and the
 * RobotGameCanvas score arrays by name. gameOverWith starts level 0 and ends it with the given
 * score; save types a name, stores it with the left soft key and returns from the high-score
 * screen to the menu, so one test can chain several games.
 */
package Main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The name typed after a game over whose score reaches the table's last row. With the placeholder
 * art the on-screen keypad lies under the name box from (3, 131): two rows of five 34 x 18 keys,
 * 1 to 5 and 6 to 0.
 */
public class NameEntryTest {
    private static String name(Phone phone) {
        return (String) phone.statics("NameInput", "text");
    }

    private static int[] scores(Phone phone) {
        return (int[]) phone.statics("RobotGameCanvas", "highScores");
    }

    private static String[] names(Phone phone) {
        return (String[]) phone.statics("RobotGameCanvas", "highScoreNames");
    }

    private static void gameOverWith(Phone phone, int score) {
        phone.startLevel(0);
        phone.endTheGame(score);
        assertTrue((Boolean) Phone.get(phone.canvas, "qualifies"));
    }

    /** Types a name on the keypad and saves it with the left soft key. */
    private static void save(Phone phone, int... digits) {
        for (int i = 0; i < digits.length; i++) {
            // 48 + d is the key code of digit d.
            phone.key(48 + digits[i]);
        }
        phone.key(Phone.SOFT_LEFT);
        Phone.waitFor("the high scores", () -> phone.state() == 0 && phone.menuState() == 3);
        phone.key(Phone.SOFT_RIGHT);
        Phone.waitFor("the menu", () -> phone.menuState() == 0);
    }

    @Test
    public void digitKeysTypeAsAPhoneKeypadAndTheRightSoftKeyDeletes() {
        Phone phone = Phone.startToMenu();
        gameOverWith(phone, 5);
        // Two presses of 2 within a second cycle A to B; 3 is another key and adds D; after a 1.1
        // s pause the same key adds a new D.
        phone.keys(50, 50);
        assertEquals("B", name(phone));
        phone.key(51);
        assertEquals("BD", name(phone));
        Phone.pause(1100);
        phone.key(51);
        assertEquals("BDD", name(phone));
        // Key 7 has five letters, PQRS7, so five quick presses stop on the digit 7.
        phone.keys(55, 55, 55, 55, 55);
        assertEquals("BDD7", name(phone));
        // Each SOFT_RIGHT removes one letter, and the name screen stays up (state 1).
        phone.key(Phone.SOFT_RIGHT);
        phone.key(Phone.SOFT_RIGHT);
        assertEquals("BD", name(phone));
        assertEquals(1, phone.state());
    }

    @Test
    public void theOnScreenKeypadTypesTheTappedKey() {
        Phone phone = Phone.startToMenu();
        gameOverWith(phone, 5);
        assertTrue((Boolean) phone.statics("NameInput", "keypadVisible"));
        // x 54, y 140 is column 1 of row 0 on the keypad at (3, 131), which is key 2; two taps
        // give B, just as the digit key does.
        phone.tap(3 + 34 + 17, 140);
        phone.tap(3 + 34 + 17, 140);
        assertEquals("B", name(phone));
        // x 156, y 158 is column 4 of row 1, index 9, which maps to key 0, whose first letter is a
        // space.
        phone.tap(3 + 4 * 34 + 17, 158);
        assertEquals("B ", name(phone));
        phone.tap(156, 195);
        assertEquals("B", name(phone));
    }

    @Test
    public void savingInsertsTheNameInScoreOrderAndAnEmptyNameSavesNothing() throws Exception {
        Phone phone = Phone.startToMenu();
        gameOverWith(phone, 17000);
        // SOFT_LEFT with an empty name saves nothing and stays on the name screen.
        phone.key(Phone.SOFT_LEFT);
        assertEquals("an empty name stays on the name box", 1, phone.state());
        assertArrayEquals(new int[] {20000, 18000, 16000, 0, 0}, scores(phone));

        // 2 and then 3 are different keys, giving AD.
        phone.keys(50, 51);
        phone.key(Phone.SOFT_LEFT);
        Phone.waitFor("the high scores", () -> phone.state() == 0 && phone.menuState() == 3);
        // 17000 falls between 18000 and 16000, so it goes into row 2 and the last 0 drops out.
        assertArrayEquals(new int[] {20000, 18000, 17000, 16000, 0}, scores(phone));
        assertArrayEquals(new String[] {"Eric", "Sam", "AD", "Jim", " "}, names(phone));
        assertEquals(2, Phone.getInt(phone.gameClass("RobotGameCanvas"), "newEntryIndex"));
        RecordStore store = RecordStore.openRecordStore("RobotOverRMS", false);
        // Row 2 is saved as records 5 and 6, the score and then the name.
        assertEquals(17000, new DataInputStream(new ByteArrayInputStream(store.getRecord(5))).readInt());
        assertEquals("AD", new DataInputStream(new ByteArrayInputStream(store.getRecord(6))).readUTF());
        store.closeRecordStore();
        phone.key(Phone.SOFT_RIGHT);
        Phone.waitFor("the menu", () -> phone.menuState() == 0);

        // an equal score goes above the old one
        gameOverWith(phone, 17000);
        // Key 4 gives G; a score equal to that of AD goes into row 2, above it.
        save(phone, 4);
        assertArrayEquals(new int[] {20000, 18000, 17000, 17000, 16000}, scores(phone));
        assertArrayEquals(new String[] {"Eric", "Sam", "G", "AD", "Jim"}, names(phone));
        assertEquals(2, Phone.getInt(phone.gameClass("RobotGameCanvas"), "newEntryIndex"));

        // with five rows the last one drops out
        gameOverWith(phone, 19000);
        // Key 6 gives M; 19000 goes into row 1, and Jim's 16000 drops out of the five rows.
        save(phone, 6);
        assertArrayEquals(new int[] {20000, 19000, 18000, 17000, 17000}, scores(phone));
        assertArrayEquals(new String[] {"Eric", "M", "Sam", "G", "AD"}, names(phone));
        assertEquals(1, Phone.getInt(phone.gameClass("RobotGameCanvas"), "newEntryIndex"));
    }

    @Test
    public void theSavedTableIsThereAfterARestart() {
        Phone phone = Phone.startToMenuOnEmptyFileStore();
        gameOverWith(phone, 30000);
        // 8 pressed twice gives U, and 6 adds M; the name is saved with 30000 into the file store.
        save(phone, 8, 8, 6);

        // A second phone on the same file store shows the saved table; DOWN, DOWN, SELECT opens
        // entry 3.
        Phone again = Phone.startToMenu("--rms", "file");
        again.keys(Phone.DOWN, Phone.DOWN, Phone.SELECT);
        Phone.waitFor("the high scores", () -> again.menuState() == 3);
        assertArrayEquals(new int[] {30000, 20000, 18000, 16000, 0}, scores(again));
        assertArrayEquals(new String[] {"UM", "Eric", "Sam", "Jim", " "}, names(again));
    }
}
