/*
 * Static helpers for the game: a time-seeded random integer in an inclusive range, a sleep loop of
 * fixed steps, image loading from resources stored byte-reversed, greedy word wrapping against a
 * font width, and outlined text drawing. The members keep no shared state apart from the random
 * counter and a cached Class used for resource lookup.
 */
package Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtils {
    /**
     * Rises by 3 on each randomInt call, so calls within the same millisecond still seed Random
     * differently.
     */
    private static int timerCount = 0;
    /**
     * Caches the java.lang.Object class after the first lookup, so Class.forName runs only once.
     */
    private static Class objectClass;
    
    /*
     * Random a int number
     */
    public static int randomInt(int min, int max) {
        timerCount = timerCount + 2;
        Random random = new Random(System.currentTimeMillis() + (timerCount << 1));
        int value = 0;
        
        if (min <= max) {
            // The remainder can be negative, so it is flipped before adding min; e.g. min 3, max 7
            // gives range 5, nextInt -12 gives -2, then 2, then 5. If min > max the result stays
            // 0.
            if ((value = random.nextInt() % ((max + 1) - min)) < 0) {
                value = -value;
            }
            value += min;
        }
        
        timerCount++;
        return value;
    }
    
    /*
     * Sleep a while
     */
    public static void sleepMillis(long millis) {
        try {
            long time = System.currentTimeMillis();
            // Sleeps in steps of GameConfig.sleepStep until the time has passed, so the wait can
            // run past millis by up to one step. An interrupt ends the wait early without notice.
            while (System.currentTimeMillis() - time < millis) {
                Thread.sleep(GameConfig.sleepStep);
            }
        } catch (InterruptedException e) {
        }
    }
    
    /*
     * Load resource 'filename', whose bytes are stored in reverse order
     */
    public static Image loadImage(String filename) {
        Image image = null;
        
        try {
            InputStream reader;
            Class resourceClass = objectClass;
            if (resourceClass == null) {
                try {
                    // The resource is looked up through Object's class, so a name without a
                    // leading slash resolves under java/lang; callers pass absolute paths.
                    resourceClass = Class.forName("java.lang.Object");
                } catch (ClassNotFoundException notFound) {
                    throw new NoClassDefFoundError(notFound.getMessage());
                }
                objectClass = resourceClass;
            }
            // Reads to the end: available() and a single read may both stop short of the file
            reader = new DataInputStream(resourceClass.getResourceAsStream(filename));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            for (int count = reader.read(chunk); count != -1; count = reader.read(chunk)) {
                bytes.write(chunk, 0, count);
            }
            byte[] imageData = bytes.toByteArray();
            
            
            byte[] buffer = new byte[imageData.length];
            // Restores the stored order by reversing the bytes, e.g. C,B,A becomes A,B,C, before
            // the image is decoded. On IOException the method prints the trace and returns null.
            for (int i = 0; i < imageData.length; i ++) {
                buffer[i] = imageData[imageData.length - 1 - i];
            }
            
            image = Image.createImage(new ByteArrayInputStream(buffer));
            reader.close();
        } catch (IOException ioErr) {
            ioErr.printStackTrace();
        }
        
        return image;
    }
    
    /*
     * Split text into lines with specific font & max width
     */
    public static Vector wrapText(String text, Font font, int maxWidth,
                                  String specialChars) {
        Vector array = new Vector();
        String msg = text;
        
        // The previous line's length is reused as the first guess for the next break, so the width
        // search below starts near the answer.
        int prev = 1;
        
        try {
            while (!msg.equals("")) {
                // Break at an explicit newline if the text before it fits
                int offset = msg.indexOf("\n");
                // A newline is used as the break only when the text before it fits; a newline at
                // index 0 gives offset 0, which adds an empty line.
                if (offset > 0 && font.stringWidth(msg.substring(0, offset)) > maxWidth) {
                    offset = -1;
                }
                
                if (offset == -1) {
                    offset = prev;
                    if (offset > msg.length()) {
                        offset = msg.length();
                        
                    } else {
                        int width = font.stringWidth(msg.substring(0, offset));
                        // Steps one character at a time, down if the guess is too wide and up
                        // otherwise, until the prefix fits and one more character would not.
                        // Reaching the end of msg stops the search.
                        int bias = width > maxWidth ? -1 : 1;
                        if (offset < msg.length()) {
                            while (font.stringWidth(msg.substring(0, offset)) > maxWidth ||
                                   font.stringWidth(msg.substring(0, offset + 1)) <= maxWidth) {
                                offset += bias;
                                
                                if (offset == msg.length()) {
                                    break;
                                }
                            }
                        }
                    }
                    
                    if (!specialChars.equals("")) {
                        int temp = offset;
                        if (offset < msg.length()) {
                            // Move the break back to the last special character, if any
                            boolean found = false;
                            do {
                                // Checks the character just before the break, so the line ends
                                // right after a special character; if none is found, the
                                // width-based break is kept.
                                if (specialChars.indexOf(msg.substring(offset - 1, offset)) != -1) {
                                    found = true;
                                    break;
                                }
                                
                                offset--;
                                
                            } while (offset != 0);
                            
                            if (!found) {
                                offset = temp;
                            }
                        }
                    }
                }
                
                prev = offset;
                array.addElement(msg.substring(0, offset));
                
                if (offset == msg.length()) {
                    msg = "";
                    continue;
                } else {
                    msg = msg.substring(offset);
                    // Drops the newline the line broke at, so it does not start the next line. Any
                    // exception stops wrapping and returns the lines found so far.
                    if (msg.substring(0, 1).equals("\n")) {
                        msg = msg.substring(1);
                    }
                }
            }
            
        } catch (Exception e) {
            System.out.println("getSubsection:" + e);
        }
        
        return array;
    }
    
    /*
     * Draw text with a one-pixel outline around it
     */
    public static void drawOutlinedText(String text, int x, int y, int anchor, Graphics g) {
        g.setColor(0x664624);
        g.setFont(GameConfig.defaultFont);
        
        g.drawString(text, x, y + 1, anchor);
        // For non-negative values (v * 2 + 1) / 2 equals v, e.g. x = 10 gives 21 / 2 = 10, so
        // these calls draw one pixel above, right and left.
        g.drawString(text, (x * 2 + 1) / 2, y - 1, anchor);
        g.drawString(text, x + 1, (y * 2 + 1) / 2, anchor);
        g.drawString(text, x - 1, (y * 2 + 1) / 2, anchor);
        
        g.setColor(0xacacac);
        // The light text is drawn last so it sits on top of the four dark copies, which show only
        // as a border.
        g.drawString(text, x, y, anchor);
    }
}
