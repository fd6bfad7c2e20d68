/*
 * Drives the menu side of the game through one state number, screenState: two animated logo
 * screens (21, 22), the main menu (0), and the volume, high score, about, controls and exit
 * screens (2 to 6), while 1 hands control to the canvas by setting its state to 11. updateFrame
 * advances animation and scrolling, handleKeyPressed changes state from key codes, and the three
 * paint methods draw whatever the current state needs. When the second logo finishes, the menu
 * images are loaded and the menu layout sizes are derived from the menu label strip. Static
 * helpers keep the robot's collected components and the high score table in RMS record stores,
 * reading and writing the canvas's shared arrays.
 */
package Main;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class GameScreen {
    private Image backgroundImage;
    private Image selectImage;
    private Image mainBackImage;
    private Image softRightImage;
    private Image softLeftImage;
    private Image menuStrImage;
    private Image volumeImage;
    private Image logo1Image;
    private Image logo2Image;
    private Image exitImage;
    private Image scoreImage;
    /**
     * Wrapped into textLines when menu item 4 is chosen and shown scrolling on screen 4.
     */
    private String aboutText = "Robot Maker v1.0\nMobile Application\nCopyright, 2010\nSample Works Studio\nwww.samplestudio.example\nAll rights reserved.\nFor feedback:\nfeedback@samplestudio.example\n";
    /**
     * Wrapped the same way when menu item 5 is chosen and shown on screen 5.
     */
    String controlsText = "Controls:\nMove the collector left and right, press the up and down keys to collect and stack the coins. Stack the coins together, five $1 makes a $5, two $5 makes $10, five $10 makes $50, two $50 makes $100, five $100 makes $500.  Collect the $500 coins, and you should be on your way to getting your robot built.\n";
    /**
     * Wrapped lines for screens 4 and 5, replaced each time one of those screens is opened from
     * the menu.
     */
    Vector textLines = new Vector();
    /**
     * Pixels the wrapped text is shifted up; reset to 0 on entry and kept by updateFrame between 0
     * and the text height minus viewHeight.
     */
    private int scrollOffset = 0;
    private int scrollStep = GameConfig.scrollStep;
    final int textWrapWidth = GameConfig.textWidth;
    private int viewHeight = GameConfig.viewHeight;
    private int screenWidth = GameConfig.screenWidth;
    private int screenHeight = GameConfig.screenHeight;
    /**
     * When true, paintSoftKeys swaps the positions of the left and right soft keys.
     */
    private static boolean leftHanded = false;
    static Font font = GameConfig.defaultFont;
    int screenState;
    private int gridCols = GameConfig.gridCols;
    private int gridRows = GameConfig.gridRows;
    /**
     * One random value per logo cell, shared by both logo screens; a cell is painted white while
     * its value is above animFrame.
     */
    private int[][] grid = new int[gridRows][gridCols];
    /**
     * Selected menu item, 1 to 6, wrapping both ways; selecting it enters the screenState of the
     * same number.
     */
    private int menuIndex = 1;
    /**
     * Temporary vertical offset of the menu labels after the selection moves past the top or
     * bottom visible row; updateFrame brings it back to 0 by scrollSpeed per frame.
     */
    private int scrollY = 0;
    /**
     * Replaced by itemSpacing once the menu images are loaded.
     */
    private int scrollSpeed = 4;
    private int menuTopY = GameConfig.menuTop;
    /**
     * Set from menuStrImage after the second logo: a label is a seventh of the strip's height and
     * half its width, and rows are a quarter of its height apart.
     */
    private int itemHeight;
    private int itemWidth;
    private int itemSpacing;
    /**
     * Row of the highlight among the three visible menu rows, 0 to 2.
     */
    private int cursorPos = 0;
    /**
     * Volume in steps from 0 to maxVolume; playMusic scales it to a percentage.
     */
    int volumeLevel = 3;
    int maxVolume = 6;
    MusicPlayer musicPlayer = new MusicPlayer();
    /**
     * Assigned only by the constructor, so saveRobot and loadRobot need a GameScreen to exist
     * first.
     */
    private static RobotMakerCanvas mainCanvas;
    /**
     * Created on first use by the static save and load methods and reopened on each call.
     */
    private static RmsStore robotStore;
    private static RmsStore scoreStore;
    private boolean animating = true;
    /**
     * Logo dissolve counter moving between 0 and 15, in the direction given by animating.
     */
    private int animFrame = 1;

    /**
     * Loads the first track at half volume but stopped, loads the logo and soft key images, fills
     * the dissolve grid and starts on the first logo screen; the menu images are loaded later by
     * updateFrame.
     */
    GameScreen(RobotMakerCanvas canvas) {
        mainCanvas = canvas;
        musicPlayer.loadMusic("/music1.mid");
        musicPlayer.setVolume(50);
        musicPlayer.stopMusic();
        logo1Image = null;
        logo2Image = null;
        softLeftImage = null;
        softRightImage = null;
        logo1Image = GameUtils.loadImage("/logo1");
        logo2Image = GameUtils.loadImage("/logo2");
        softLeftImage = GameUtils.loadImage("/softL");
        softRightImage = GameUtils.loadImage("/softR");

        // The random value of each cell decides when that cell of the logo is uncovered and
        // covered again during the dissolve.
        for (int col = gridCols - 1; col >= 0; --col) {
            for (int row = gridRows - 1; row >= 0; --row) {
                grid[row][col] = GameUtils.randomInt(0, 15);
            }
        }

        this.screenState = 21;
    }

    /**
     * Loads track 1 or 2; any other index leaves the current track. Loading builds a new player
     * and volume control, so a level set earlier with setVolume is not reapplied by this call.
     */
    final void selectMusic(int index) {
        switch (index) {
            case 1:
                musicPlayer.loadMusic("/music1.mid");
                break;
            case 2:
                musicPlayer.loadMusic("/music2.mid");
            default:
                break;
        }
    }

    final void playMusic() {
        // Integer division: level 3 of 6 gives 300 / 6 = 50, level 1 gives 16, level 6 gives 100.
        final int volume = volumeLevel * 100 / maxVolume;

        // Does nothing while no track is loaded; otherwise the volume is handed to a
        // MusicVolumeTask on a new thread.
        if (musicPlayer.player != null) {
            new Thread(new MusicVolumeTask(musicPlayer, -1, volume)).start();
        }
    }

    /**
     * Component i is stored at record id i + 1, updated in place when the store already has
     * records and appended in array order otherwise, so both branches and loadRobot depend on that
     * same id order.
     */
    public static void saveRobot() {
        if (robotStore == null) {
            robotStore = new RmsStore("robotRMS");
        }

        robotStore.recordStore = robotStore.openStore();
        if (robotStore.hasRecords()) {
            for (int i = 0; i < mainCanvas.componentCollected.length; ++i) {
                robotStore.updateValue(mainCanvas.componentCollected[i], i + 1);
                System.out.println("MC.organindex[i]  " + mainCanvas.componentCollected[i]);
            }
        } else {
            for (int i = 0; i < mainCanvas.componentCollected.length; ++i) {
                robotStore.addValue(mainCanvas.componentCollected[i]);
            }
        }

        robotStore.close();
    }

    /**
     * Reads record ids 1 to n back into the canvas array; with an empty store the array keeps its
     * current values.
     */
    public static void loadRobot() {
        if (robotStore == null) {
            robotStore = new RmsStore("robotRMS");
        }

        robotStore.recordStore = robotStore.openStore();
        if (robotStore.hasRecords()) {
            for (int i = 0; i < mainCanvas.componentCollected.length; ++i) {
                mainCanvas.componentCollected[i] = robotStore.readValue(i + 1);
                System.out.println("MC.organindex[i]  " + mainCanvas.componentCollected[i]);
            }
        }

        robotStore.close();
    }

    // Scores are kept in odd record ids, the matching names in the following even ids.
    public static void saveHighScores() {
        if (scoreStore == null) {
            scoreStore = new RmsStore("RobotOverRMS");
        }

        scoreStore.recordStore = scoreStore.openStore();
        if (scoreStore.hasRecords()) {
            for (int i = 0; i < RobotMakerCanvas.highScores.length; ++i) {
                // Rank i uses score id 2i + 1 and name id 2i + 2: rank 0 uses ids 1 and 2, rank 4
                // uses ids 9 and 10.
                scoreStore.updateValue(RobotMakerCanvas.highScores[i], 1 + (i << 1));
                int recordId = 2 + (i << 1);
                ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(bytesOut);

                try {
                    // The name is encoded with writeUTF and written straight into the open record
                    // store, replacing the record at the even id.
                    dataOut.writeUTF(RobotMakerCanvas.highScoreNames[i]);
                    byte[] data = bytesOut.toByteArray();
                    scoreStore.recordStore.setRecord(recordId, data, 0, data.length);
                    dataOut.close();
                    bytesOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (RecordStoreNotOpenException e) {
                    e.printStackTrace();
                } catch (InvalidRecordIDException e) {
                    e.printStackTrace();
                } catch (RecordStoreFullException e) {
                    e.printStackTrace();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Appending score then name for each rank, in this order, lays them out as the odd and
            // even ids used by the update branch and by loadHighScores.
            for (int i = 0; i < RobotMakerCanvas.highScores.length; ++i) {
                scoreStore.addValue(RobotMakerCanvas.highScores[i]);
                scoreStore.addText(RobotMakerCanvas.highScoreNames[i]);
            }
        }

        System.out.println("save");
        scoreStore.close();
    }

    public static void loadHighScores() {
        if (scoreStore == null) {
            scoreStore = new RmsStore("RobotOverRMS");
        }

        scoreStore.recordStore = scoreStore.openStore();
        // With an empty store the in-memory table keeps its current values.
        if (scoreStore.hasRecords()) {
            for (int i = 0; i < RobotMakerCanvas.highScores.length; ++i) {
                RobotMakerCanvas.highScores[i] = scoreStore.readValue(1 + (i << 1));
                RobotMakerCanvas.highScoreNames[i] = scoreStore.readText(2 + (i << 1));
            }
        }

        for (int i = 0; i < RobotMakerCanvas.highScores.length; ++i) {
            System.out.println("MainCanvas.Names" + RobotMakerCanvas.highScoreNames[i]);
        }

        System.out.println("read");
        scoreStore.close();
    }

    final void paintBackground(Graphics graphics) {
        // The clip is reset to the whole screen first, since the other paint methods leave small
        // clips behind; the logo states draw nothing here because paintScreen fills the screen
        // itself.
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        switch (this.screenState) {
            case 0:
                graphics.drawImage(mainBackImage, 0, 0, 0);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                graphics.drawImage(backgroundImage, 0, 0, 0);
                break;
            default:
        }
    }

    final void paintSoftKeys(Graphics graphics) {
        // The soft key image holds three rows; a key shows one row a third of the image tall,
        // placed so its bottom edge sits half a row above the bottom of the screen.
        int keyWidth = softRightImage.getWidth();
        int keyHeight = softRightImage.getHeight() / 3;
        int keyY = this.screenHeight - keyHeight - softRightImage.getHeight() / 6;
        switch (this.screenState) {
            case 1:
            case 4:
            case 5:
            default:
                break;
            case 2:
            case 3:
            case 6:
                graphics.setClip(0, keyY, keyWidth, keyHeight);
        }

        int rightX = this.screenWidth - keyWidth;
        switch (this.screenState) {
            case 1:
            case 2:
            default:
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                graphics.setClip(rightX, keyY, keyWidth, keyHeight);
        }

        // leftHanded mirrors the keys: the left key moves to the right edge and the right key to
        // the left edge.
        int leftX = leftHanded ? this.screenWidth - keyWidth : 0;
        graphics.setClip(leftX, keyY, keyWidth, keyHeight);
        // The left key image is drawn only on the volume and exit screens (2 and 6), shifted a
        // third of a key width right within its clip.
        switch (this.screenState) {
            case 2:
            case 6:
                keyHeight = softLeftImage.getHeight() / 3;
                graphics.drawImage(softLeftImage, leftX + keyWidth / 3, keyY, 0);
        }

        rightX = leftHanded ? 0 : this.screenWidth - keyWidth;
        graphics.setClip(rightX, keyY, keyWidth, keyHeight);
        // The right key image is drawn on screens 1 and 3 to 6, but not on the volume screen.
        switch (this.screenState) {
            case 2:
            default:
                break;
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
                graphics.drawImage(softRightImage, rightX, keyY, 0);
                break;
        }
    }

    /**
     * Each image here is a sprite sheet: a setClip before each drawImage picks one cell by
     * offsetting the sheet so that cell lands inside the clip.
     */
    final void paintScreen(Graphics graphics) {
        switch (this.screenState) {
            case 0: {
                // The select image holds a left and a right bracket side by side; its left half is
                // drawn left of the label column, and its right half, by shifting the image left
                // by half its width, right of it.
                int selectWidth = selectImage.getWidth() / 2;
                int selectHeight = selectImage.getHeight();
                int menuX = (this.screenWidth - menuStrImage.getWidth() / 2) / 2;
                // Centres the brackets on the highlighted row: with menuTopY 100, cursorPos 1, a
                // row spacing of 21, a 30 px select image and a 14 px label row, selectY is 100 +
                // 21 - (30 - 14) / 2 = 113.
                int selectY = this.menuTopY + this.cursorPos * this.itemSpacing - (selectHeight - menuStrImage.getHeight() / 6) / 2;
                graphics.setClip(menuX - selectWidth, selectY, selectWidth, selectHeight);
                graphics.drawImage(selectImage, menuX - selectWidth, selectY, 0);
                graphics.setClip(menuX + menuStrImage.getWidth() / 2, selectY, selectWidth, selectHeight);
                graphics.drawImage(selectImage, menuX + menuStrImage.getWidth() / 2 - selectWidth, selectY, 0);
                int labelWidth = menuStrImage.getWidth() / 2;
                int itemY = this.menuTopY - this.itemSpacing;
                int labelX = (this.screenWidth - labelWidth) / 2;

                // Draws the visible menu labels around the selection, wrapping item numbers within 1..6.
                for (int slot = -1; slot < 4; ++slot) {
                    int item;
                    // Slot -1 is the row above the three visible rows and slot 3 the row below, so
                    // rows sliding in while scrollY is non-zero are already drawn; with menuIndex
                    // 1 and cursorPos 0, slot -1 gives item 0, which wraps to 6.
                    if ((item = this.menuIndex - this.cursorPos + slot) < 1) {
                        item += 6;
                    } else if (item > 6) {
                        item -= 6;
                    }

                    // Rows above menuTopY are clipped to the part below it, and rows reaching past
                    // the third row are clipped at its bottom edge, so labels slide in and out of
                    // a three-row window.
                    if (itemY + this.scrollY < this.menuTopY) {
                        if (this.menuTopY != this.menuTopY + this.cursorPos * this.itemSpacing) {
                            graphics.setClip(labelX, this.menuTopY, this.itemWidth, this.itemHeight - this.menuTopY + itemY + this.scrollY);
                            // The strip is shifted up by item - 1 label heights so row item - 1 of
                            // its left column falls inside the clip.
                            graphics.drawImage(menuStrImage, labelX, itemY + this.scrollY - (item - 1) * this.itemHeight, 0);
                        }
                    } else if (itemY + this.scrollY + this.itemHeight > this.menuTopY + 2 * this.itemSpacing + this.itemHeight) {
                        if (itemY + this.scrollY != this.menuTopY + this.cursorPos * this.itemSpacing) {
                            graphics.setClip(labelX, itemY + this.scrollY, this.itemWidth, this.menuTopY + 2 * this.itemSpacing + this.itemHeight - (itemY + this.scrollY));
                            graphics.drawImage(menuStrImage, labelX, itemY + this.scrollY - (item - 1) * this.itemHeight, 0);
                        }
                    } else if (itemY + this.scrollY != this.menuTopY + this.cursorPos * this.itemSpacing) {
                        graphics.setClip(labelX, itemY + this.scrollY, this.itemWidth, this.itemHeight);
                        graphics.drawImage(menuStrImage, labelX, itemY + this.scrollY - (item - 1) * this.itemHeight, 0);
                    }

                    // The highlighted label is drawn from the right column of the strip at the
                    // cursor row, chosen by menuIndex rather than by the slot's item, and is
                    // redrawn on each pass of the loop.
                    graphics.setClip(labelX, this.menuTopY + this.cursorPos * this.itemSpacing, this.itemWidth, this.itemHeight);
                    graphics.drawImage(menuStrImage, labelX - menuStrImage.getWidth() / 2,
                            this.menuTopY + this.cursorPos * this.itemSpacing - (this.menuIndex - 1) * this.itemHeight, 0);
                    itemY += this.itemSpacing;
                }
                break;
            }
            case 1:
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                // Titles use the same strip: screen s shows row s - 1, the same row as the label
                // of menu item s.
                int titleWidth = menuStrImage.getWidth() / 2;
                int titleHeight = menuStrImage.getHeight() / 7;
                int titleX = (this.screenWidth - titleWidth) / 2;
                int titleY = titleHeight;
                graphics.setClip(titleX, titleHeight, titleWidth, titleHeight);
                graphics.drawImage(menuStrImage, titleX, titleY - (this.screenState - 1) * titleY, 0);
                // The high score header draws three cells from the three rows of the score image:
                // row 1 in the centre, row 0 on the left and row 2 on the right, each column five
                // quarters of an image width from the centre.
                if (this.screenState == 3) {
                    graphics.setClip((this.screenWidth - scoreImage.getWidth()) / 2, titleY + titleY * 5 / 2, scoreImage.getWidth(),
                            scoreImage.getHeight() / 3);
                    graphics.drawImage(scoreImage, (this.screenWidth - scoreImage.getWidth()) / 2,
                            titleY + titleY * 5 / 2 - scoreImage.getHeight() / 3, 0);
                    graphics.setClip((this.screenWidth - scoreImage.getWidth()) / 2 - scoreImage.getWidth() * 5 / 4, titleY + titleY * 5 / 2,
                            scoreImage.getWidth(), scoreImage.getHeight() / 3);
                    graphics.drawImage(scoreImage, (this.screenWidth - scoreImage.getWidth()) / 2 - scoreImage.getWidth() * 5 / 4,
                            titleY + titleY * 5 / 2, 0);
                    graphics.setClip((this.screenWidth - scoreImage.getWidth()) / 2 + scoreImage.getWidth() * 5 / 4, titleY + titleY * 5 / 2,
                            scoreImage.getWidth(), scoreImage.getHeight() / 3);
                    graphics.drawImage(scoreImage, (this.screenWidth - scoreImage.getWidth()) / 2 + scoreImage.getWidth() * 5 / 4,
                            titleY + titleY * 5 / 2 - (scoreImage.getHeight() / 3 << 1), 0);
                    graphics.setFont(GameConfig.defaultFont);

                    // Ranks start five title heights down and are 2 * (screenHeight / 20) pixels
                    // apart, which is 20 px on a 208 px screen; the rank equal to highScoreIndex
                    // is drawn in red.
                    for (int rank = 0; rank < RobotMakerCanvas.highScores.length; ++rank) {
                        if (rank == RobotMakerCanvas.highScoreIndex) {
                            graphics.setColor(255, 0, 0);
                        } else {
                            graphics.setColor(10089215);
                        }

                        // The clip is reset before each string because the header images left
                        // narrow clips.
                        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        graphics.drawString(rank + 1 + ".",
                                (this.screenWidth - scoreImage.getWidth()) / 2 - scoreImage.getWidth() * 5 / 4,
                                titleHeight + (titleHeight << 2) + (this.screenHeight / 20 + this.screenHeight / 20) * rank, 0);
                        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        graphics.drawString(RobotMakerCanvas.highScoreNames[rank], (this.screenWidth - scoreImage.getWidth()) / 2,
                                titleHeight + (titleHeight << 2) + (this.screenHeight / 20 + this.screenHeight / 20) * rank, 0);
                        String scoreText = RobotMakerCanvas.highScores[rank] + "";
                        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        graphics.drawString(scoreText, (this.screenWidth - scoreImage.getWidth()) / 2 + scoreImage.getWidth() * 5 / 4,
                                titleHeight + (titleHeight << 2) + (this.screenHeight / 20 + this.screenHeight / 20) * rank, 0);
                    }
                } else if (this.screenState == 2) {
                    int selectWidth = selectImage.getWidth() / 2;
                    int selectHeight = selectImage.getHeight();
                    // The width of two bracket sides and the steps is centred; the steps start two
                    // bracket widths right of leftX, and stepX below works back from rightX to
                    // that same start.
                    int leftX = (this.screenWidth - (volumeImage.getWidth() * 11 / 2 + selectWidth * 4)) / 2;
                    int barY = (this.screenHeight - selectHeight) / 2;
                    graphics.setClip(leftX, barY, selectWidth, selectHeight);
                    graphics.drawImage(selectImage, leftX, barY, 0);
                    int barStartX = leftX + selectWidth * 2;
                    int rightX = barStartX + (selectWidth + volumeImage.getWidth() * 11 / 2);
                    graphics.setClip(rightX, barY, selectWidth, selectHeight);
                    graphics.drawImage(selectImage, rightX - selectWidth, barY, 0);
                    int stepX = rightX - (selectWidth + volumeImage.getWidth() * 11 / 2);
                    // Steps are centred vertically within the bracket height.
                    int stepY = barY + (selectHeight - volumeImage.getHeight()) / 2;
                    int stepWidth = volumeImage.getWidth() / 2;
                    int stepHeight = volumeImage.getHeight();

                    // Filled steps use the left half of the image, empty steps the right half.
                    for (int level = 0; level < this.volumeLevel; ++level) {
                        graphics.setClip(stepX, stepY, stepWidth, stepHeight);
                        graphics.drawImage(volumeImage, stepX, stepY, 0);
                        // Each step advances a full image width, the half that is drawn plus an
                        // equal gap.
                        stepX += stepWidth * 2;
                    }

                    for (int level = this.volumeLevel; level < this.maxVolume; ++level) {
                        graphics.setClip(stepX, stepY, stepWidth, stepHeight);
                        // Drawing at stepX - stepWidth places the right half of the image inside
                        // the clip.
                        graphics.drawImage(volumeImage, stepX - stepWidth, stepY, 0);
                        stepX += stepWidth * 2;
                    }
                } else if (this.screenState == 4 || this.screenState == 5) {
                    int textX = this.screenWidth / 2;
                    // Text starts three title heights plus half a font line down, and the clip
                    // limits it to viewHeight pixels so scrolled lines are cut off at the window
                    // edges.
                    int textTop = titleY + (titleY * 2 + font.getHeight() / 2);
                    int lineHeight = font.getHeight();
                    graphics.setClip(0, textTop, this.screenWidth, this.viewHeight);

                    for (int line = 0; line < this.textLines.size(); ++line) {
                        // Subtracting scrollOffset moves every line up as the offset grows; lines
                        // outside the clip are drawn but not visible.
                        GameUtils.drawOutlinedText((String) this.textLines.elementAt(line), textX, textTop - this.scrollOffset + line * lineHeight, Graphics.HCENTER | Graphics.TOP, graphics);
                    }
                } else if (this.screenState == 6) {
                    int exitWidth = this.exitImage.getWidth();
                    int exitHeight = this.exitImage.getHeight();
                    int exitX = (this.screenWidth - exitWidth) / 2;
                    int exitY = (this.screenHeight - exitHeight) / 2;
                    graphics.setClip(exitX, exitY, exitWidth, exitHeight);
                    graphics.drawImage(this.exitImage, exitX, exitY, 0);
                }
                break;
            }
            // The logo is centred on white, then dissolve cells are filled over it in the white
            // still set as the current colour.
            case 21: {
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                int logoX = (this.screenWidth - this.logo1Image.getWidth()) / 2;
                int logoY = (this.screenHeight - this.logo1Image.getHeight()) / 2;
                graphics.drawImage(this.logo1Image, logoX, logoY, 0);

                // Covers the logo with white cells whose random value exceeds the current frame.
                for (int col = this.gridCols - 1; col >= 0; --col) {
                    for (int row = this.gridRows - 1; row >= 0; --row) {
                        if (this.grid[row][col] > this.animFrame) {
                            // Multiplying before dividing spreads rounding evenly, and each cell
                            // is one pixel wider and taller to leave no gaps: for a 100 px logo
                            // and 19 columns, column 18 starts at 1800 / 19 = 94 and is 100 / 19 +
                            // 1 = 6 wide, reaching 100.
                            graphics.fillRect(logoX + col * this.logo1Image.getWidth() / this.gridCols,
                                    logoY + row * this.logo1Image.getHeight() / this.gridRows,
                                    this.logo1Image.getWidth() / this.gridCols + 1,
                                    this.logo1Image.getHeight() / this.gridRows + 1);
                        }
                    }
                }
                break;
            }
            // Same dissolve for the second logo, using the same grid.
            case 22: {
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                int logoX = (this.screenWidth - this.logo2Image.getWidth()) / 2;
                int logoY = (this.screenHeight - this.logo2Image.getHeight()) / 2;
                graphics.drawImage(this.logo2Image, logoX, logoY, 0);

                for (int col = this.gridCols - 1; col >= 0; --col) {
                    for (int row = this.gridRows - 1; row >= 0; --row) {
                        if (this.grid[row][col] > this.animFrame) {
                            graphics.fillRect(logoX + col * this.logo2Image.getWidth() / this.gridCols,
                                    logoY + row * this.logo2Image.getHeight() / this.gridRows,
                                    this.logo2Image.getWidth() / this.gridCols + 1,
                                    this.logo2Image.getHeight() / this.gridRows + 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Codes 50, 52, 53, 54 and 56 are Canvas.KEY_NUM2, 4, 5, 6 and 8; the negative codes are
     * handled alongside them as the matching device keys.
     */
    final void handleKeyPressed(int keyCode) {
        switch (this.screenState) {
            case 0:
                switch (keyCode) {
                    case -7:
                        switch (this.screenState) {
                            case 4:
                            case 5:
                            case 6:
                                this.screenState = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case -6:
                        if (this.screenState == 6) {
                            GameMID.instance.notifyDestroyed();
                        }
                        break;
                    // Item 1 hands control to the canvas by setting its state to 11; items 2 to 6
                    // open the screen of the same number, loading high scores first for 3, and
                    // wrapping the text and resetting the scroll for 4 and 5.
                    case -5:
                    case 53:
                        if (this.menuIndex == 1) {
                            mainCanvas.state = 11;
                            this.screenState = this.menuIndex;
                        } else if (this.menuIndex == 3) {
                            this.screenState = this.menuIndex;
                            loadHighScores();
                            System.out.println("sdfsadfdsgdfg");
                        } else if (this.menuIndex == 4) {
                            this.textLines = GameUtils.wrapText(this.aboutText, font, this.textWrapWidth, " ");
                            this.screenState = this.menuIndex;
                            this.scrollOffset = 0;
                        } else if (this.menuIndex == 5) {
                            this.textLines = GameUtils.wrapText(this.controlsText, font, this.textWrapWidth, " ");
                            this.screenState = this.menuIndex;
                            this.scrollOffset = 0;
                        } else if (this.menuIndex == 2) {
                            this.screenState = this.menuIndex;
                        } else if (this.menuIndex == 6) {
                            this.screenState = this.menuIndex;
                        }
                        break;
                    case -4:
                    case -3:
                    case 52:
                    case 54:
                        break;
                    // Moving down wraps 6 to 1; the highlight moves down until the third row,
                    // after which the labels scroll instead: they start shifted down by a sixth of
                    // the strip's height and slide up as updateFrame returns scrollY to 0.
                    case -2:
                    case 56:
                        if (this.menuIndex == 6) {
                            this.menuIndex = 1;
                        } else {
                            ++this.menuIndex;
                        }

                        if (this.cursorPos < 2) {
                            ++this.cursorPos;
                        } else {
                            this.scrollY = this.menuStrImage.getHeight() / 6;
                        }
                        break;
                    // Moving up mirrors this: 1 wraps to 6, and at the top row the labels start
                    // shifted up.
                    case -1:
                    case 50:
                        if (this.menuIndex == 1) {
                            this.menuIndex = 6;
                        } else {
                            --this.menuIndex;
                        }

                        if (this.cursorPos > 0) {
                            --this.cursorPos;
                        } else {
                            this.scrollY = -this.menuStrImage.getHeight() / 6;
                        }
                        break;
                    default:
                }
                break;
            case 1:
            default:
                break;
            // Only volumeLevel changes here, clamped to 0 to maxVolume; playMusic turns it into a
            // player volume.
            case 2:
                switch (keyCode) {
                    case -6:
                    case -5:
                    case 53:
                        this.screenState = 0;
                        break;
                    case -4:
                    case 54:
                        ++this.volumeLevel;
                        if (this.volumeLevel > this.maxVolume) {
                            this.volumeLevel = this.maxVolume;
                        }
                        break;
                    case -3:
                    case 52:
                        --this.volumeLevel;
                        if (this.volumeLevel < 0) {
                            this.volumeLevel = 0;
                        }
                        break;
                    case -7:
                    default:
                }
                break;
            // The high score screen returns to the menu only on -7.
            case 3:
                switch (keyCode) {
                    case -7:
                        this.screenState = 0;
                        break;
                    case -6:
                    case -5:
                    case 53:
                    case -3:
                    case 52:
                    default:
                }
                break;
            // These screens return to the menu on -7; scrolling is read from key states in
            // updateFrame.
            case 4:
            case 5:
                if (keyCode == -7) {
                    this.screenState = 0;
                }
                break;
            // -6 ends the MIDlet through GameMID.instance, and -7 returns to the menu.
            case 6:
                if (keyCode == -6) {
                    GameMID.instance.notifyDestroyed();
                } else if (keyCode == -7) {
                    this.screenState = 0;
                }
        }
    }

    /**
     * keyStates is tested against GameCanvas key bits; each call advances what changes over time:
     * menu scroll easing, text scrolling while a key is held, and the logo dissolve.
     */
    final void updateFrame(int keyStates) {
        switch (this.screenState) {
            case 0:
                // scrollY moves toward 0 by scrollSpeed and is clamped so it does not overshoot;
                // with scrollSpeed a quarter of the strip's height and a start offset of a sixth,
                // it reaches 0 in one frame.
                if (this.scrollY > 0) {
                    this.scrollY -= this.scrollSpeed;
                    if (this.scrollY < 0) {
                        this.scrollY = 0;
                    }
                } else if (this.scrollY < 0) {
                    this.scrollY += this.scrollSpeed;
                    if (this.scrollY > 0) {
                        this.scrollY = 0;
                    }
                }
                break;
            case 4:
            case 5:
                // Holding up or down scrolls scrollStep pixels per frame.
                if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
                    this.scrollOffset -= this.scrollStep;
                    if (this.scrollOffset < 0) {
                        this.scrollOffset = 0;
                    }
                }

                if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
                    this.scrollOffset += this.scrollStep;
                    // The largest offset puts the last line at the bottom of the window: 12 lines
                    // of 15 px with viewHeight 120 give 180 - 120 = 60; when the text fits, as
                    // with 6 lines making 90 px, the offset stays 0.
                    if (this.scrollOffset > this.textLines.size() * font.getHeight() - this.viewHeight) {
                        if (this.textLines.size() * font.getHeight() > this.viewHeight) {
                            this.scrollOffset = this.textLines.size() * font.getHeight() - this.viewHeight;
                        } else {
                            this.scrollOffset = 0;
                        }
                    }
                }
                break;
            // State 20 returns to the menu on the next frame.
            case 20:
                this.screenState = 0;
                break;
            case 21:
            case 22:
                // The frame counts up to 15, pauses, then counts back down to 0 before switching screens.
                if (this.animFrame == 15) {
                    // The pause at frame 15 runs inside this update, before the count turns back
                    // down.
                    GameUtils.sleepMillis(1200L);
                    this.animating = false;
                } else if (this.animFrame == 0) {
                    this.animating = true;
                }

                if (this.animating) {
                    ++this.animFrame;
                } else {
                    --this.animFrame;
                }

                // After logo 1 counts down to 0, the next frame sees 0, sets animating and counts
                // up again for logo 2 over the same grid.
                if (this.animFrame == 0) {
                    switch (this.screenState) {
                        case 21:
                            this.logo1Image = null;
                            this.screenState = 22;
                            break;
                        // All menu images and the layout sizes derived from the strip are set
                        // here, before state 0 is painted, because paintBackground and paintScreen
                        // read them in that state.
                        case 22:
                            this.backgroundImage = null;
                            this.selectImage = null;
                            this.mainBackImage = null;
                            this.menuStrImage = null;
                            this.volumeImage = null;
                            this.exitImage = null;
                            this.backgroundImage = GameUtils.loadImage("/back");
                            this.selectImage = GameUtils.loadImage("/select");
                            this.mainBackImage = GameUtils.loadImage("/mainback");
                            this.scoreImage = GameUtils.loadImage("/score");
                            this.menuStrImage = GameUtils.loadImage("/menuStr");
                            this.volumeImage = GameUtils.loadImage("/volume");
                            this.exitImage = GameUtils.loadImage("/exit");
                            this.itemHeight = menuStrImage.getHeight() / 7;
                            this.itemWidth = menuStrImage.getWidth() / 2;
                            this.itemSpacing = menuStrImage.getHeight() / 4;
                            this.scrollSpeed = this.itemSpacing;
                            this.screenState = 0;
                            this.logo2Image = null;
                    }
                }
        }
    }
}
