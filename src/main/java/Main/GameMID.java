/*
 * Starts the game as a MIDlet: the constructor stores itself in the static instance, builds a
 * RobotGameCanvas and shows it on the display, while the lifecycle callbacks do nothing.
 */
package Main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/*
 * Start up GameMID
 */
public class GameMID extends MIDlet {
    /**
     * Static reference set once by the constructor so other code in the package can reach the
     * running MIDlet.
     */
    static GameMID instance;
    private static RobotGameCanvas mainScreen;

    private Display display;
    
    public GameMID() {
        instance = this;
        display = Display.getDisplay(this);
        
        mainScreen = new RobotGameCanvas(false);
        
        display.setCurrent(mainScreen);
    }
    
    protected void destroyApp(boolean unconditional) {
    }
    
    protected void pauseApp() {
    }
    
    protected void startApp() {
    }
}
