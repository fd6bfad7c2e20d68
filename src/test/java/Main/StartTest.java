/*
 * Starts the game on an empty in-memory record store, checks that the main menu is reached, then
 * that its first entry opens the mode choice.
 */
package Main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashLogosLeadToTheMenuAndEntryOneToTheModeChoice() {
        Phone phone = Phone.startToMenu();
        assertEquals(0, phone.state());

        phone.key(Phone.SELECT);

        phone.waitFor("the mode choice", () -> phone.state() == 11);
        assertEquals(1, phone.menuState());
    }
}
