/*
 * Runs a MIDP game canvas whose background thread loops forever: it reads the held keys, updates
 * the current screen and paints it. Meanwhile keyPressed and keyRepeated move the same int state
 * field from screen to screen. State 0 hands input, update and painting to GameScreen. The other
 * states are handled here: a mode menu, a new-or-continue menu, story pages, a nine-cell workshop
 * grid of robot components, a level menu, two loading wipes, and the coin-stacking round played on
 * a GameBoard. The round's score buys the component selected in the workshop, and
 * componentCollected records which cells are earned; the workshop, the ending and GameScreen's
 * save and load calls all read that one array. Several screen changes happen inside drawScene, so
 * those transitions only advance as frames are painted.
 */
package Main;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Extends GameCanvas so run can poll getKeyStates for held keys while keyPressed and keyRepeated
 * still receive single key events. Runnable supplies the loop thread that the constructor starts
 * as its last step.
 */
public final class RobotMakerCanvas extends GameCanvas implements Runnable {
    /**
     * Story page shown at stepIndex 0. Each time it is shown it is wrapped again into textLines at
     * four fifths of the screen width, so a 240-pixel screen gives 192 pixels.
     */
    private String storyIntro = "Everyone on the planet of Ruonda has heard the story about the Robot Maker. It was time of the earliest settlers, who came to group themselves into 2 lineages \u2013 the Basutu, that came to control the planet's resources, and the Shati, that came to work for the Basutu, in roles decided and assigned by the Basutu. It was a sorry state of affair that persisted for generations, till the time of the lone Shati that built his robot in secret, led the Shati to rise in a revolution that ended the Basutu's tyranny, and yet in the final hour, was magnanimous in convincing the Shati to spare the Basutu so that the people of Ruonda were finally united in harmony and peace. Now, relive the role of the Robot Maker to build your Robot to save the Shati and your beloved planet of Ruonda. ";

    /**
     * Story page for stepIndex 1. It is wrapped into textLines when confirm reaches that step or
     * back returns to it.
     */
    private String roleText = "You are a Shati that question your role in society and life. You are not allowed to do it, and seem to be alone in doing so, but this has not stopped you. You now have an idea. To use your skills and knowledge to build a powerful mechanical robot that could help free you and your fellow Shati from the shackles imposed by the Basutu and give your people another chance. You know this is the right thing to do, and you are going to do it.";

    /**
     * Story page for stepIndex 2. Reaching it also sets every component back to unearned and
     * clears finished.
     */
    private String collectText = "You have set up your secret work lab. Now you need to accumulate resources to buy the components that will help you build your robot, bring it to life and fulfill your dreams of liberation for your people. Stack the coins together, five $1 makes a $5, two $5 makes $10, five $10 makes $50, two $50 makes $100, five $100 makes $500.  Collect the $500 coins, and you should be on your way to getting your robot built.";

    /**
     * Indexed by selectedComponent and shown at stepIndex 4. The index follows the workshop grid
     * row by row from the top left, as the cursor coordinates in run lay it out: entries 0 to 2
     * are the top row, 3 to 5 the middle and 6 to 8 the bottom.
     */
    private String[] componentTexts = {"- This is the left limb component. Get this component to build your robot.",
            "- This is the head component. Accumulate your resources to buy this component.",
            "- This is the right limb component. Accumulate your resources to buy this to build your robot.",
            "- This is the left chest component. Get this to build your robot.",
            "- This is the energy component. Get this component to power your robot.",
            "- This is the right chest component. Accumulate your resources to buy this component.",
            "- This is the left limb component. Amass your resources to buy this to build your robot.",
            "- This is all important skeletal component. Amass your resources to buy this to build your robot.",
            "- This is the right limb component. Get this to build your robot."};

    /**
     * Wrapped into textLines for state 16. State 12 enters that state when starting anew would
     * replace progress that loadRobot left in componentCollected.
     */
    private String overwritePrompt = "Story data exists. Proceed and overwrite?";

    /**
     * Wrapped into endingLines during the state 14 reset. drawEnding scrolls it up once all nine
     * cells are earned.
     */
    private String endingText = "And so, the Robot Maker's handiwork was complete, and the revolution began. Long live Ruonda!";

    /**
     * Shown during a mode 0 round once the score covers the selected price. The constructor wraps
     * it to two thirds of the screen width, and drawScene scrolls it through a window one line
     * tall.
     */
    private String earnedMessage = "Component earned.\nReturn to workshop to view.";

    /**
     * Only the number of lines it wraps to is used. That many font heights is the scroll offset
     * where the earned message pauses.
     */
    private String earnedNote = "Component earned.\n";

    private Vector earnedNoteLines = new Vector();

    /**
     * Full-screen backdrop for the menus, the overwrite prompt and the paused round. gameBackImage
     * replaces it while the round runs.
     */
    private Image backImage;
    private Image gameBackImage;
    private Image softRightImage;
    private Image softLeftImage;
    private Image menuStrImage;
    private Image modeStrImage;
    private Image selectImage;
    /**
     * Digit strip of 11 equal cells. A digit d is shown by clipping to one cell and drawing the
     * strip shifted left by d cells; cell 10 is drawn at the separator positions of the score
     * readout.
     */
    private Image numberImage;
    /**
     * Same 11-cell layout as numberImage, used for the component price on the workshop grid.
     */
    private Image number2Image;
    /**
     * Three rows stacked vertically, one per story page. The page for stepIndex n is shown by
     * drawing the image n row heights higher inside a one-row clip.
     */
    private Image storyImage;
    /**
     * Centred over the widening fill of both loading wipes, states 14 and 18.
     */
    private Image loadingImage;
    private Image clearanceImage;
    /**
     * Pause menu labels: three rows tall and two columns wide. Unselected rows use the left
     * column; the highlighted row uses the right column, which is brought into the clip by drawing
     * half the image width further left.
     */
    private Image gameStrImage;
    /**
     * Ending explosion frames. They are loaded only by the state 14 reset, so drawEnding depends
     * on a round having been set up through that state.
     */
    private Image bao1Image;
    private Image bao2Image;
    private Image bao3Image;
    private Image bao4Image;
    private Image bao5Image;
    /**
     * The constructor loads these static images along with the instance ones. The top half of
     * promptImage heads the component page and its bottom half heads state 15.
     */
    private static Image promptImage;
    private static Image collectImage;
    /**
     * Component strip of nine columns and two rows. Each workshop cell shows its own column and
     * picks the row by multiplying half the image height by its componentCollected value: an
     * earned cell (0) shows the top row, an unearned one (1) the bottom row.
     */
    private static Image organImage;
    /**
     * Cursor frame drawn at drawX, drawY over the selected workshop cell.
     */
    private static Image organBoxImage;
    /**
     * Drawn beside the number readouts. In the score it sits left of the first non-zero digit, or
     * left of the lone zero when the score is 0; in the price it sits left of the first digit.
     */
    private static Image qianImage;
    /**
     * Level menu labels: three rows in a normal left column and a highlighted right column, laid
     * out like gameStrImage.
     */
    private static Image levelImage;
    /**
     * Backdrop of the high-score name box. It is loaded only by the state 14 reset, not by the
     * constructor.
     */
    private static Image boxImage;

    /**
     * Runs parallel to highScores, five slots each. keyPressed shifts both arrays together, so
     * each name stays beside its score.
     */
    static String[] highScoreNames = {"Eric", "Sam", "Jim", " ", " "};

    /**
     * Kept in descending order by the insertion in keyPressed, and a 0 counts as an empty slot.
     * highScores[4] is the bar a finished round must reach before it can enter a name.
     */
    static int[] highScores = {20000, 18000, 16000, 0, 0};

    /**
     * Set to the row where the last name was inserted. The starting value 99 lies outside the five
     * rows.
     */
    static int highScoreIndex = 99;

    /**
     * True while a round that ended with a high enough score waits for a name. Once the board
     * reports game over, run sets it on every pass from the final score.
     */
    private boolean nameEntryMode = false;

    private int screenWidth = GameConfig.screenWidth;
    private int screenHeight = GameConfig.screenHeight;

    /**
     * When true, run swaps the two soft key images to the opposite sides of the screen.
     */
    private static boolean leftHanded = false;

    private static Font textFont = GameConfig.defaultFont;

    /**
     * Lines of whichever text page is on screen. Every path that shows a new page replaces this
     * vector before changing state, and most also set textScroll to 0 so the page starts at its
     * top.
     */
    private Vector textLines = new Vector();

    private Vector endingLines = new Vector();

    private Vector earnedMessageLines = new Vector();

    /**
     * Pixel offset of textLines. Held keys move it one font height per pass in state 13 and one
     * per press in state 15, clamped so that the last line stays inside the visible area.
     */
    private int textScroll = 0;

    /**
     * Pixel offset of the ending text. It grows by 2 each loop pass once the explosion frames are
     * over.
     */
    private int endingScroll = 0;

    private boolean loadedFlag = false;

    /**
     * Current screen: 0 GameScreen, 1 the round, 11 mode menu, 12 new or continue, 13 story and
     * workshop, 14 loading with reset, 15 a component view, 16 overwrite prompt, 17 level menu, 18
     * loading back to the workshop. The key handler also groups 10 and 9999 with 1, and the
     * painting code treats 10 like 1.
     */
    int state;

    /**
     * Height of the scrolling text area: the screen height less the soft key image and half the
     * prompt image. Text screens clip to it, and the down-scroll clamp in run uses it.
     */
    private int textHeight = 0;

    /**
     * Mode picked in state 11. Mode 0 leads through the new-or-continue menu to the story and the
     * workshop; mode 1 leads to the level menu and a plain round. It also decides the length of
     * the pause menu, whether the price is checked and which drop speed rule applies.
     */
    private int menuChoice = 0;

    /**
     * Choice in state 12. 0 starts the story anew, going through the overwrite prompt when stored
     * progress exists; 1 continues with the stored robot when any cell is earned.
     */
    private int subMenuChoice = 0;

    /**
     * Level chosen in state 17. The state 14 reset turns 0, 1 and 2 into a drop interval of 13000,
     * 10000 and 7000.
     */
    private int levelChoice = 0;

    /**
     * Position inside state 13: 0 to 2 are the story pages, 3 the workshop grid, 4 the text of the
     * selected component, and reaching 5 starts the round.
     */
    private int stepIndex = 0;

    /**
     * One flag per workshop cell: 1 while unearned, 0 once earned. The round sets the selected
     * cell to 0 when the score reaches its price. The drawing code multiplies by the value, so
     * only 0 and 1 give valid rows.
     */
    int[] componentCollected = new int[9];

    /**
     * Workshop cell from 0 to 8. Right and left step by one and down and up by three, each
     * wrapping within the nine cells.
     */
    private int selectedComponent = 0;

    /**
     * Shared by two screens. In state 13 it is the pixel x of the cursor box, but in state 15 run
     * stores an organImage column index in it, so any code that reads it must know which state
     * wrote it.
     */
    private int drawX = 0;

    /**
     * Pixel y of the cursor box, set on each workshop pass together with drawX.
     */
    private int drawY = 0;

    /**
     * Price of the selected cell, refreshed on every workshop pass in run. The round compares the
     * score to it to earn the cell, the drop speed rules are banded on it, and leaving the round
     * through the pause menu deducts it.
     */
    private int costThreshold = 0;

    /**
     * Raised by the pause key and by hideNotify. While it is true the round stops updating, and
     * keyPressed drives the pause menu instead of the board.
     */
    private boolean paused = false;

    /**
     * True while the pause menu's first item is open as GameScreen's screen 2. Left and right then
     * change game.volumeLevel.
     */
    private boolean menuOpen = false;

    /**
     * True while GameScreen shows the controls text over the pause menu. During that time run
     * passes the held keys to GameScreen.updateFrame.
     */
    private boolean submenuOpen = false;

    /**
     * Computed again on each confirm in state 12 by scanning for any cell at 0.
     */
    private boolean hasEarnedComponent = false;

    /**
     * Set by run once all nine cells are 0. It brings in drawEnding on the workshop grid and in
     * the round, and is cleared when a new story or a new round is set up.
     */
    private boolean finished = false;

    /**
     * Highlighted pause menu row: 0 to 2 in mode 0 and 0 to 3 in mode 1.
     */
    private int menuIndex = 0;

    private GameScreen game;
    /**
     * Board of the current round, built as a 10 by 13 GameBoard. It is replaced in state 14 and
     * when a round that has ended is restarted, and it stays null until state 14 first runs.
     */
    private GameBoard coinDrop;
    /**
     * Width in pixels of the loading fill. States 14 and 18 add 10 per painted frame, act once
     * when it equals 20 and again when it reaches the screen width.
     */
    private int fadeCounter = 0;

    /**
     * Flips between a timestamp and a duration: each pause or resume stores now minus the current
     * value. Starting from 0, a pause at t=5000 stores 5000, and a resume at t=8000 stores 3000,
     * the time spent paused, which the board timing then subtracts.
     */
    static long startTime = 0;

    /**
     * Frames since the ending began. drawEnding counts it up, and its thresholds time the blinds
     * and the explosion frames.
     */
    private int animFrame = 0;

    private int frameCounter = 0;

    /**
     * Frames spent at a pause point of the earned message; 20 of them end the pause.
     */
    private int pauseTicks = 0;

    /**
     * Completed passes of the earned message. From 2 on, the message stays on its first line.
     */
    private int cycleCount = 0;

    /**
     * Amount taken from the score when the round is left through the pause menu while the price is
     * covered.
     */
    private int costDelta = 0;

    /**
     * Scratch digits shared by the score and price readouts, both drawn in drawScene. Each loop
     * writes the entries it uses before reading them.
     */
    private int[] digits = new int[9];

    /**
     * Scratch for the digit loops: remainder is the part of the value not yet split into digits,
     * and powerOfTen picks the place. Both are reset when the loop index is 0.
     */
    private int remainder = 0;

    private int powerOfTen = 1;

    /**
     * Frames since the earned message last came to rest; past 40 a new pass may start.
     */
    private int scrollTicks = 0;

    /**
     * True while the earned message is scrolling.
     */
    private boolean scrollUp = false;

    /**
     * Pixel offset of the earned message inside its one-line window.
     */
    private int scrollOffset = 0;

    /**
     * Loads every image before starting the loop thread, because run and drawScene read them from
     * their first pass. The earned message lines are wrapped once here and are not wrapped again
     * during play.
     */
    protected RobotMakerCanvas(boolean fullscreen) {
        // GameCanvas with key events left on, so keyPressed fires as well as getKeyStates polling.
        super(false);
        setFullScreenMode(true);
        this.game = new GameScreen(this);

        backImage = null;
        gameBackImage = null;
        softLeftImage = null;
        softRightImage = null;
        menuStrImage = null;
        modeStrImage = null;
        selectImage = null;
        numberImage = null;
        number2Image = null;
        storyImage = null;
        promptImage = null;
        loadingImage = null;
        clearanceImage = null;
        collectImage = null;
        organImage = null;
        organBoxImage = null;
        gameStrImage = null;
        qianImage = null;
        levelImage = null;

        backImage = GameUtils.loadImage("/back");
        gameBackImage = GameUtils.loadImage("/gameback");
        softLeftImage = GameUtils.loadImage("/softL");
        softRightImage = GameUtils.loadImage("/softR");
        menuStrImage = GameUtils.loadImage("/menuStr");
        modeStrImage = GameUtils.loadImage("/modeStr");
        selectImage = GameUtils.loadImage("/select");
        numberImage = GameUtils.loadImage("/number");
        number2Image = GameUtils.loadImage("/number2");
        storyImage = GameUtils.loadImage("/story");
        promptImage = GameUtils.loadImage("/prompt");
        loadingImage = GameUtils.loadImage("/loading");
        clearanceImage = GameUtils.loadImage("/clearance");
        collectImage = GameUtils.loadImage("/collect");
        organImage = GameUtils.loadImage("/organ");
        organBoxImage = GameUtils.loadImage("/organbox");
        gameStrImage = GameUtils.loadImage("/gameStr");
        levelImage = GameUtils.loadImage("/level");
        qianImage = GameUtils.loadImage("/qian");

        // For example, a 320-pixel screen with a 60-pixel soft key image and an 80-pixel prompt
        // image leaves 320 - 60 - 40 = 220 pixels for text.
        textHeight = screenHeight - softLeftImage.getHeight() - (promptImage.getHeight() / 2);

        state = 0;

        // GameScreen starts on its own screen 21, and state 0 gives it control.
        this.game.screenState = 21;

        // Every cell starts unearned.
        for (int i = 0; i < componentCollected.length; i++) {
            componentCollected[i] = 1;
        }

        // Two thirds of the width: / binds tighter than <<, so 240 gives 80 << 1 = 160.
        earnedMessageLines = GameUtils.wrapText(earnedMessage, textFont, screenWidth / 3 << 1, " ");
        earnedNoteLines = GameUtils.wrapText(earnedNote, textFont, screenWidth / 3 << 1, " ");

        (new Thread(this)).start();
    }

    protected final void keyReleased(int keyCode) {
    }

    /**
     * Only left and right repeat, and only in a running, unpaused round that is not over. Picking
     * up and dropping act once per press in keyPressed.
     */
    protected final void keyRepeated(int keyCode) {
        switch (state) {
        case 1:
            if (!paused) {
                if (!coinDrop.gameOver) {
                    switch (keyCode) {
                    case -4:
                    case KEY_NUM6:
                        coinDrop.moveRight();
                        break;
                    case -3:
                    case KEY_NUM4:
                        coinDrop.moveLeft();
                        break;
                    default:
                        break;
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Dispatches on state. In most screens 2/8 with -1/-2 move up and down, 4/6 with -3/-4 move
     * left and right, 5, -5 and -6 confirm, and -7 goes back. In the running round -6 pauses
     * instead, and during name entry -7 deletes a character.
     */
    protected final void keyPressed(int keyCode) {
        switch (state) {
        case 0:
            this.game.handleKeyPressed(keyCode);
            break;
        case 1:
        case 10:
        case 9999:
            // Reduces to game over with name entry on. Every other case of these states, including
            // a round that ended below the table, goes to the pause or play handling below.
            if (coinDrop.gameOver && (!coinDrop.gameOver || nameEntryMode)) {
                if (coinDrop.gameOver && nameEntryMode) {
                    switch (keyCode) {
                    // Deletes from the name being typed.
                    case -7:
                        NameInput.deleteChar();
                        break;
                    // Commits only a non-empty name. The saveRobot call after this block runs on
                    // every press of this key in name entry, even when nothing is committed.
                    case -6:
                        if (NameInput.text.length() != 0) {
                            // Called before the table is read, so the comparisons below use
                            // whatever it leaves in highScores.
                            GameScreen.loadHighScores();
                            // A last slot of 0 means the table has room, so any score is inserted.
                            // Otherwise the score must at least equal the lowest entry.
                            if (highScores[4] == 0) {
                                // Inserts from the bottom: each slot takes its upper neighbour
                                // until that neighbour is non-zero and larger. With {20000, 18000,
                                // 16000, 0, 0} and a score of 17000, slot 4 copies the empty slot
                                // 3, slot 3 takes 16000, and slot 2 stops because 18000 is larger,
                                // giving {20000, 18000, 17000, 16000, 0}. A tie moves past the
                                // equal entry, so the newer score lands above it.
                                for (int i = highScores.length - 1; i >= 0; i--) {
                                    if (i == 0 || highScores[i - 1] > GameBoard.score && highScores[i - 1] != 0) {
                                        highScores[i] = GameBoard.score;
                                        highScoreNames[i] = NameInput.getName();
                                        highScoreIndex = i;
                                        break;
                                    }
                                    highScores[i] = highScores[i - 1];
                                    highScoreNames[i] = highScoreNames[i - 1];
                                }

                                GameScreen.saveHighScores();
                            } else if (GameBoard.score >= highScores[4]) {
                                for (int i = highScores.length - 1; i >= 0; i--) {
                                    if (i == 0 || highScores[i - 1] > GameBoard.score && highScores[i - 1] != 0) {
                                        highScores[i] = GameBoard.score;
                                        highScoreNames[i] = NameInput.getName();
                                        highScoreIndex = i;
                                        break;
                                    }
                                    highScores[i] = highScores[i - 1];
                                    highScoreNames[i] = highScoreNames[i - 1];
                                }

                                GameScreen.saveHighScores();
                            }

                            // Leaves the round for GameScreen's screen 3 and empties the name, so
                            // the next entry starts blank.
                            paused = false;
                            nameEntryMode = false;
                            coinDrop.gameOver = false;
                            game.musicPlayer.stopMusic();
                            stepIndex = 0;
                            textScroll = 0;
                            game.screenState = 3;
                            state = 0;
                            NameInput.text = "";
                        }

                        GameScreen.saveRobot();
                        break;
                    // Digit keys go to NameInput, which builds the name.
                    case KEY_NUM0:
                    case KEY_NUM1:
                    case KEY_NUM2:
                    case KEY_NUM3:
                    case KEY_NUM4:
                    case KEY_NUM5:
                    case KEY_NUM6:
                    case KEY_NUM7:
                    case KEY_NUM8:
                    case KEY_NUM9:
                        NameInput.keyInput(keyCode);
                        break;
                    default:
                        break;
                    }
                }
            } else {
                // Pause menu handling. The pound key is ignored, and every path returns without
                // reaching the play keys.
                if (paused) {
                    if (keyCode != KEY_POUND) {
                        switch (keyCode) {
                        case -7:
                            // Back resumes only from the bare menu. The startTime flip turns the
                            // pause timestamp back into accumulated paused time.
                            if (!menuOpen && !submenuOpen) {
                                paused = false;
                                game.screenState = 0;
                                startTime = System.currentTimeMillis() - startTime;
                                game.playMusic();
                            }

                            // Back from the controls text returns to the menu, not to the round.
                            if (!menuOpen && submenuOpen) {
                                submenuOpen = false;
                            }
                            break;
                        case -6:
                        case -5:
                        case KEY_NUM5:
                            // With the volume screen open, confirm only closes it.
                            if (menuOpen && !submenuOpen) {
                                menuOpen = false;
                                break;
                            } else if (!menuOpen && !submenuOpen) {
                                // Item 0 opens GameScreen's screen 2, with left and right bound to
                                // the volume.
                                if (menuIndex == 0) {
                                    game.screenState = 2;
                                    menuOpen = true;
                                    submenuOpen = false;
                                }

                                // Item 1 wraps the controls text with GameScreen's own font and
                                // width and shows it as screen 5.
                                if (menuIndex == 1) {
                                    game.textLines = GameUtils.wrapText(game.controlsText, GameScreen.font, game.textWrapWidth, " ");
                                    game.screenState = 5;
                                    menuOpen = false;
                                    submenuOpen = true;
                                }

                                // Item 2 depends on the mode. In mode 0 it pays for the component
                                // when the score covers the price, with a clamp at 0, and wipes
                                // back to the workshop through state 18. In mode 1 it stops the
                                // music and opens the level menu.
                                if (menuIndex == 2) {
                                    if (menuChoice == 0) {
                                        stepIndex = 3;
                                        textScroll = 0;
                                        if (GameBoard.score >= costThreshold) {
                                            costDelta = costThreshold;
                                            GameBoard.score -= costDelta;
                                            if (GameBoard.score < 0) {
                                                GameBoard.score = 0;
                                            }
                                        }
                                        paused = false;
                                        state = 18;
                                        remainder = 0;
                                        // The digit scratch is cleared on every exit from the
                                        // round.
                                        for (int i = 0; i < digits.length; i++) {
                                            digits[i] = 0;
                                        }
                                    }

                                    if (menuChoice == 1) {
                                        paused = false;
                                        state = 17;
                                        game.musicPlayer.stopMusic();
                                        remainder = 0;
                                        for (int i = 0; i < digits.length; i++) {
                                            digits[i] = 0;
                                        }
                                    }
                                }

                                // Item 3 exists only in mode 1's four-row menu; it quits to
                                // GameScreen.
                                if (menuIndex == 3) {
                                    paused = false;
                                    game.musicPlayer.stopMusic();
                                    game.screenState = 0;
                                    state = 0;
                                    remainder = 0;
                                    for (int i = 0; i < digits.length; i++) {
                                        digits[i] = 0;
                                    }
                                    break;
                                }
                            }
                            break;
                        case KEY_NUM6:
                        case -4:
                            // Volume steps by one and is held between 0 and game.maxVolume.
                            if (menuOpen && !submenuOpen) {
                                game.volumeLevel++;
                                if (game.volumeLevel > game.maxVolume) {
                                    game.volumeLevel = game.maxVolume;
                                    break;
                                }
                            }
                            break;
                        case KEY_NUM4:
                        case -3:
                            if (menuOpen && !submenuOpen) {
                                game.volumeLevel--;
                                if (game.volumeLevel < 0) {
                                    game.volumeLevel = 0;
                                    break;
                                }
                            }
                            break;
                        case KEY_NUM8:
                        case -2:
                            // Down wraps within the menu length of the mode: three rows in mode 0,
                            // so 2 goes to 0, and four rows in mode 1, so 3 goes to 0.
                            if (!menuOpen && !submenuOpen) {
                                if (menuChoice == 0) {
                                    menuIndex++;
                                    if (menuIndex > 2) {
                                        menuIndex = 0;
                                        break;
                                    }
                                    break;
                                }
                                if (menuChoice == 1) {
                                    menuIndex++;
                                    if (menuIndex > 3) {
                                        menuIndex = 0;
                                        break;
                                    }
                                }
                            }
                            break;
                        case KEY_NUM2:
                        case -1:
                            // Up wraps the other way: 0 goes to 2 in mode 0 and to 3 in mode 1.
                            if (!menuOpen && !submenuOpen) {
                                if (menuChoice == 0) {
                                    menuIndex--;
                                    if (menuIndex < 0) {
                                        menuIndex = 2;
                                        break;
                                    }
                                    break;
                                }
                                if (menuChoice == 1) {
                                    menuIndex--;
                                    if (menuIndex < 0) {
                                        menuIndex = 3;
                                        break;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                        }
                    }
                    return;
                }

                // Play keys for an unpaused round.
                if (!paused) {
                    switch (keyCode) {
                    case -7:
                        // After a game over without name entry, this starts a fresh 10 by 13
                        // board. When all cells are earned the press instead leaves for
                        // GameScreen, after any restart above.
                        if (coinDrop.gameOver) {
                            coinDrop = new GameBoard(10, 13);
                            coinDrop.reset();
                        }

                        if (finished) {
                            paused = false;
                            game.musicPlayer.stopMusic();
                            stepIndex = 0;
                            textScroll = 0;
                            game.screenState = 0;
                            state = 0;
                            break;
                        }
                        break;
                    case KEY_NUM6:
                    case -4:
                        if (!coinDrop.gameOver) {
                            coinDrop.moveRight();
                        }
                        break;
                    case KEY_NUM4:
                    case -3:
                        if (!coinDrop.gameOver) {
                            coinDrop.moveLeft();
                        }
                        break;
                    // Down picks up and up drops what is held. A drop is accepted only when the
                    // board's animStep is -1, the same value run waits for before it earns a
                    // component.
                    case KEY_NUM8:
                    case -2:
                        if (!coinDrop.gameOver) {
                            coinDrop.pickUp();
                        }
                        break;
                    case KEY_NUM2:
                    case -1:
                        if ((!coinDrop.gameOver) && (coinDrop.animStep == -1)) {
                            coinDrop.dropHeld();
                        }
                        break;
                    // Pause always works in mode 0, but in mode 1 only before the ending. Both
                    // stop the music and flip startTime into a pause timestamp.
                    case -6:
                        if (menuChoice == 0) {
                            game.musicPlayer.stopMusic();
                            paused = true;
                            startTime = System.currentTimeMillis() - startTime;
                        }

                        if ((menuChoice == 1) && (!finished)) {
                            game.musicPlayer.stopMusic();
                            paused = true;
                            startTime = System.currentTimeMillis() - startTime;
                            break;
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
            break;
        // Mode menu: confirm opens the new-or-continue menu for mode 0 or the level menu for mode
        // 1, and up or down toggles between the two rows.
        case 11:
            switch (keyCode) {
            case -7:
                this.game.screenState = 0;
                state = 0;
                break;
            case -6:
            case -5:
            case KEY_NUM5:
                if (menuChoice == 0) {
                    state = 12;
                }

                if (menuChoice == 1) {
                    state = 17;
                }
                break;
            case KEY_NUM8:
            case -2:
                menuChoice++;
                if (menuChoice > 1) {
                    menuChoice = 0;
                    break;
                }
                break;
            case KEY_NUM2:
            case -1:
                menuChoice--;
                if (menuChoice < 0) {
                    menuChoice = 1;
                    break;
                }
                break;
            default:
                break;
            }
            break;
        case 12:
            switch (keyCode) {
            case -7:
                state = 11;
                break;
            case -6:
            case -5:
            case KEY_NUM5:
                // Each choice scans the stored progress afresh
                hasEarnedComponent = false;
                // New: loadRobot fills componentCollected from storage before the scan. Existing
                // progress leads to the overwrite prompt; none leads straight to the first story
                // page.
                if (subMenuChoice == 0) {
                    GameScreen.loadRobot();

                    for (int i = 0; i < componentCollected.length; i++) {
                        if (componentCollected[i] == 0) {
                            hasEarnedComponent = true;
                            break;
                        }
                    }

                    if (hasEarnedComponent == true) {
                        for (int i = 0; i < 2; i++) {
                            textLines = GameUtils.wrapText(overwritePrompt, textFont, GameConfig.textWidth, " ");
                        }
                        textScroll = 0;

                        state = 16;
                    } else if (hasEarnedComponent == false) {
                        for (int i = 0; i < 2; i++) {
                            textLines = GameUtils.wrapText(storyIntro, textFont, screenWidth / 5 << 2, " ");
                        }
                        textScroll = 0;

                        state = 13;
                    }
                }

                // Continue scans the array as it stands. If any cell is earned, the state 14 reset
                // loads the stored robot; otherwise the story starts from its first page.
                if (subMenuChoice == 1) {
                    for (int i = 0; i < componentCollected.length; i++) {
                        if (componentCollected[i] == 0) {
                            hasEarnedComponent = true;
                            break;
                        }
                    }

                    if (hasEarnedComponent == true) {
                        state = 14;
                    } else {
                        for (int i = 0; i < 2; i++) {
                            textLines = GameUtils.wrapText(storyIntro, textFont, screenWidth / 5 << 2, " ");
                        }
                        textScroll = 0;

                        state = 13;
                    }
                }
                break;
            case KEY_NUM8:
            case -2:
                subMenuChoice++;
                if (subMenuChoice > 1) {
                    subMenuChoice = 0;
                    break;
                }
                break;
            case KEY_NUM2:
            case -1:
                subMenuChoice--;
                if (subMenuChoice < 0) {
                    subMenuChoice = 1;
                    break;
                }
                break;
            default:
                break;
            }
            break;
        case 13:
            switch (keyCode) {
            case -7:
                // Back: the checks run in ascending order and each one lowers stepIndex, so a
                // press steps back exactly once. Reversing their order would let one press fall
                // through several steps. From the first page or the workshop grid it leaves for
                // GameScreen.
                if (stepIndex == 0) {
                    paused = false;
                    game.screenState = 0;
                    state = 0;
                    stepIndex = 0;
                    textScroll = 0;
                }

                if (stepIndex == 1) {
                    stepIndex = 0;
                    textScroll = 0;
                    for (int i = 0; i < 2; i++) {
                        textLines = GameUtils.wrapText(storyIntro, textFont, screenWidth / 5 << 2, " ");
                    }
                }

                if (stepIndex == 2) {
                    stepIndex = 1;
                    textScroll = 0;
                    for (int i = 0; i < 2; i++) {
                        textLines = GameUtils.wrapText(roleText, textFont, screenWidth / 5 << 2, " ");
                    }
                }

                if (stepIndex == 3) {
                    paused = false;
                    game.musicPlayer.stopMusic();
                    stepIndex = 0;
                    textScroll = 0;
                    game.screenState = 0;
                    state = 0;
                }

                // From the component text it returns to the workshop and restarts the workshop
                // music that was stopped on the way in.
                if (stepIndex == 4) {
                    stepIndex = 3;
                    textScroll = 0;
                    game.selectMusic(1);
                    game.playMusic();
                }
                break;
            case -6:
            case -5:
            case KEY_NUM5:
                // Forward always advances while the selected cell is unearned, but past the story
                // pages only in that case. Confirming on an earned cell in the workshop therefore
                // does nothing.
                if (componentCollected[selectedComponent] == 1) {
                    stepIndex++;
                } else if (stepIndex < 3) {
                    stepIndex++;
                }
                textScroll = 0;

                if (stepIndex == 1) {
                    for (int i = 0; i < 2; i++) {
                        textLines = GameUtils.wrapText(roleText, textFont, screenWidth / 5 << 2, " ");
                    }
                }

                // Opening the collecting page resets the robot, so a story entered from its first
                // page begins with nothing earned.
                if (stepIndex == 2) {
                    for (int i = 0; i < 2; i++) {
                        textLines = GameUtils.wrapText(collectText, textFont, screenWidth / 5 << 2, " ");
                    }
                    for (int i = 0; i < componentCollected.length; i++) {
                        componentCollected[i] = 1;
                        System.out.println(componentCollected[i]);
                    }
                    finished = false;
                    animFrame = 0;
                }

                // Coming from page 2 every cell has just been set to 1, so the selected cell is
                // unearned and the state 14 reset runs. That reset comes back to stepIndex 3.
                if (stepIndex == 3) {

                    if (finished) {
                        for (int i = 0; i < componentCollected.length; i++) {
                            componentCollected[i] = 0;
                        }
                    }

                    if (componentCollected[selectedComponent] == 1) {
                        state = 14;
                        break;
                    }
                }

                // The component page stops the music and shows the text of the selected cell.
                if (stepIndex == 4) {
                    game.musicPlayer.stopMusic();
                    textLines = GameUtils.wrapText(componentTexts[selectedComponent], textFont, screenWidth / 5 << 2, " ");
                }

                // Starts the round: resets the board, clears the digit scratch, starts the round
                // music and zeroes startTime so no paused time carries over.
                if (stepIndex == 5) {
                    coinDrop.reset();
                    state = 1;
                    for (int i = 0; i < digits.length; i++) {
                        digits[i] = 0;
                    }
                    game.selectMusic(2);
                    game.playMusic();
                    startTime = 0;
                }
                break;
            case KEY_NUM6:
            case -4:
                // Grid moves work only on the workshop step. Right from 8 wraps to 0, and left
                // from 0 wraps to 8.
                if (stepIndex == 3) {
                    selectedComponent++;
                    if (selectedComponent > 8) {
                        selectedComponent = 0;
                        break;
                    }
                }
                break;
            case KEY_NUM4:
            case -3:
                if (stepIndex == 3) {
                    selectedComponent--;
                    if (selectedComponent < 0) {
                        selectedComponent = 8;
                        break;
                    }
                }
                break;
            case KEY_NUM8:
            case -2:
                // Down adds a row of three and wraps by nine: 7 + 3 = 10 becomes 1, so down from
                // the bottom centre lands on the top centre.
                if (stepIndex == 3) {
                    selectedComponent += 3;
                    if (selectedComponent > 8) {
                        selectedComponent -= 9;
                        break;
                    }
                }
                break;
            case KEY_NUM2:
            case -1:
                // Up is the reverse: 1 - 3 = -2 becomes 7.
                if (stepIndex == 3) {
                    selectedComponent -= 3;
                    if (selectedComponent < 0) {
                        selectedComponent += 9;
                        break;
                    }
                }
                break;
            default:
                break;
            }
            break;
        // The loading state ignores keys; drawScene drives it.
        case 14:
            break;
        // Component view: confirm pays the price and returns to the workshop with a reset board,
        // and up and down scroll by one font height.
        case 15:
            switch (keyCode) {
            case -6:
            case -5:
            case KEY_NUM5:
                GameBoard.score -= costThreshold;

                state = 13;
                stepIndex = 3;
                game.selectMusic(1);
                game.playMusic();
                coinDrop.reset();
                break;
            case KEY_NUM8:
            case -2:
                // The bound keeps the last two lines in view. With 16-pixel lines and 5 lines it
                // is 80 - 32 = 48, and a page of two lines or fewer stays at 0.
                textScroll += textFont.getHeight();
                if (textScroll > (textLines.size() * textFont.getHeight()) - (textFont.getHeight() << 1)) {
                    if (textLines.size() * textFont.getHeight() > (textFont.getHeight() << 1)) {
                        textScroll = (textLines.size() * textFont.getHeight()) - (textFont.getHeight() << 1);
                        break;
                    } else {
                        textScroll = 0;
                        break;
                    }
                }
                break;
            case KEY_NUM2:
            case -1:
                textScroll -= textFont.getHeight();
                if (textScroll < 0) {
                    textScroll = 0;
                    break;
                }
                break;
            default:
                break;
            }
            break;
        // Overwrite prompt: back returns to the new-or-continue menu, and confirm wraps the intro
        // text and opens state 13.
        case 16:
            switch (keyCode) {
            case -7:
                state = 12;
                break;
            case -6:
            case -5:
            case KEY_NUM5:
                for (int i = 0; i < 2; i++) {
                    textLines = GameUtils.wrapText(storyIntro, textFont, screenWidth / 5 << 2, " ");
                }
                textScroll = 0;

                state = 13;
                break;
            default:
                break;
            }
            break;
        // Level menu: every row confirms into the state 14 reset, which reads levelChoice to set
        // the drop interval. Up and down wrap over the three rows.
        case 17:
            switch (keyCode) {
            case -7:
                state = 11;
                break;
            case -6:
            case -5:
            case KEY_NUM5:
                if (levelChoice == 0) {
                    state = 14;
                }

                if (levelChoice == 1) {
                    state = 14;
                }

                if (levelChoice == 2) {
                    state = 14;
                    break;
                }
                break;
            case KEY_NUM8:
            case -2:
                levelChoice++;
                if (levelChoice > 2) {
                    levelChoice = 0;
                    break;
                }
                break;
            case KEY_NUM2:
            case -1:
                levelChoice--;
                if (levelChoice < 0) {
                    levelChoice = 2;
                    break;
                }
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Endless loop on the thread from the constructor: update by state, clear to black, paint,
     * flush. Each pass sleeps 30 ms, plus another 30 ms when state is not 0, so screens other than
     * GameScreen run at about half the pass rate.
     */
    public final void run() {
        Graphics g;

        while (true) {
            g = getGraphics();
            // Held-key bits are read once per pass and used for text scrolling and by GameScreen.
            int keyStates = getKeyStates();

            if (state == 13) {
                if (stepIndex == 3) {
                    // The nine-way test is the same on every turn of the loop, so tally ends at 1
                    // exactly when every cell is 0. This block only sets finished; it never clears
                    // it.
                    int tally = 0;
                    for (int i = 0; i < componentCollected.length; i++) {
                        if ((componentCollected[0] == 0) && (componentCollected[1] == 0) && (componentCollected[2] == 0)
                            && (componentCollected[3] == 0) && (componentCollected[4] == 0) && (componentCollected[5] == 0)
                            && (componentCollected[6] == 0) && (componentCollected[7] == 0) && (componentCollected[8] == 0)) {
                            tally = 1;
                        } else {
                            tally = 0;
                        }
                    }

                    if (tally == 1) {
                        finished = true;
                    }

                    // Offsets that centre the cursor box on a component cell
                    int frameX = (organBoxImage.getWidth() - (organImage.getWidth() / 9)) / 2;
                    int frameY = (organBoxImage.getHeight() - (organImage.getHeight() / 2)) / 2;
                    // Each cell sets its price and the cursor position. Columns sit one sixth of
                    // collectImage's width in from either edge, or at the centre. Rows stand above
                    // the bottom row by multiples of three quarters of organImage's height, and
                    // the centre column is lifted a further quarter height. With an 80-pixel
                    // organImage one row step is 40 + 20 = 60 pixels, so the top row is 120 above
                    // the bottom.
                    if (selectedComponent == 0) {
                        costThreshold = 20000;
                        drawX = (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 - frameX;
                        drawY = screenHeight
                            - ((screenHeight - collectImage.getHeight()) / 2)
                            - collectImage.getHeight() / 3
                            - (((organImage.getHeight() / 2) + (organImage.getHeight() / 4)) << 1)
                            - frameY;
                    } else if (selectedComponent == 1) {
                        costThreshold = 10000;
                        drawX = (screenWidth - (organImage.getWidth() / 9)) / 2 - frameX;
                        drawY = screenHeight
                            - ((screenHeight - collectImage.getHeight()) / 2)
                            - collectImage.getHeight() / 3
                            - organImage.getHeight() / 4
                            - (((organImage.getHeight() / 2) + (organImage.getHeight() / 4)) << 1)
                            - frameY;
                    } else if (selectedComponent == 2) {
                        costThreshold = 20000;
                        drawX = (screenWidth - ((screenWidth - collectImage.getWidth()) / 2) - collectImage.getWidth() / 6)
                            - (organImage.getWidth() / 9) - frameX;
                        drawY = screenHeight
                            - ((screenHeight - collectImage.getHeight()) / 2)
                            - collectImage.getHeight() / 3
                            - (((organImage.getHeight() / 2) + (organImage.getHeight() / 4)) << 1)
                            - frameY;
                    } else if (selectedComponent == 3) {
                        costThreshold = 30000;
                        drawX = (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 - frameX;
                        drawY = screenHeight
                            - ((screenHeight - collectImage.getHeight()) / 2)
                            - collectImage.getHeight() / 3
                            - organImage.getHeight() / 2
                            - organImage.getHeight() / 4
                            - frameY;
                    } else if (selectedComponent == 4) {
                        costThreshold = 15000;
                        drawX = (screenWidth - organImage.getWidth() / 9) / 2 - frameX;
                        drawY = screenHeight
                            - ((screenHeight - collectImage.getHeight()) / 2)
                            - collectImage.getHeight() / 3
                            - organImage.getHeight() / 4
                            - (organImage.getHeight() / 2 + organImage.getHeight() / 4)
                            - frameY;
                    } else if (selectedComponent == 5) {
                        costThreshold = 30000;
                        drawX = (screenWidth - ((screenWidth - collectImage.getWidth()) / 2) - collectImage.getWidth() / 6)
                            - organImage.getWidth() / 9 - frameX;
                        drawY = screenHeight
                            - ((screenHeight - collectImage.getHeight()) / 2)
                            - collectImage.getHeight() / 3
                            - organImage.getHeight() / 2
                            - organImage.getHeight() / 4
                            - frameY;
                    } else if (selectedComponent == 6) {
                        costThreshold = 50000;
                        drawX = (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 - frameX;
                        drawY = screenHeight
                            - ((screenHeight - collectImage.getHeight()) / 2)
                            - collectImage.getHeight() / 3
                            - frameY;
                    } else if (selectedComponent == 7) {
                        costThreshold = 80000;
                        drawX = (screenWidth - organImage.getWidth() / 9) / 2 - frameX;
                        drawY = screenHeight
                            - ((screenHeight - collectImage.getHeight()) / 2)
                            - collectImage.getHeight() / 3
                            - organImage.getHeight() / 4
                            - frameY;
                    } else if (selectedComponent == 8) {
                        costThreshold = 50000;
                        drawX = (screenWidth - ((screenWidth - collectImage.getWidth()) / 2) - collectImage.getWidth() / 6)
                            - organImage.getWidth() / 9 - frameX;
                        drawY = screenHeight
                            - ((screenHeight - collectImage.getHeight()) / 2)
                            - collectImage.getHeight() / 3
                            - frameY;
                    }

                    // The closing text scrolls once animFrame passes screenHeight / 10 + 41, which
                    // is later than the last explosion frame that starts at screenHeight / 10 +
                    // 34.
                    if (finished) {
                        if (animFrame > GameConfig.screenHeight / 10 + 41) {
                            endingScroll += 2;
                        }
                    }
                } else {
                    // Story and component pages scroll while up or down is held, one font height
                    // per pass. Down stops where the last line meets the bottom of textHeight, and
                    // text shorter than the area stays at 0.
                    if ((keyStates & UP_PRESSED) != 0) {
                        textScroll -= textFont.getHeight();
                        if (textScroll < 0) {
                            textScroll = 0;
                        }
                    }

                    if ((keyStates & DOWN_PRESSED) != 0) {
                        textScroll += textFont.getHeight();
                        if (textScroll > (textLines.size() * textFont.getHeight()) - textHeight) {
                            if (textLines.size() * textFont.getHeight() > textHeight) {
                                textScroll = (textLines.size() * textFont.getHeight()) - textHeight;
                            } else {
                                textScroll = 0;
                            }
                        }
                    }
                }
            } else if (state == 15) {
                // In mode 0 this view saves the robot on every pass.
                if (menuChoice == 0) {
                    GameScreen.saveRobot();
                }

                // Frame of the component strip to show for the selected cell
                if (selectedComponent == 0) {
                    drawX = 4;
                } else if (selectedComponent == 1) {
                    drawX = 8;
                } else if (selectedComponent == 2) {
                    drawX = 5;
                } else if (selectedComponent == 3) {
                    drawX = 2;
                } else if (selectedComponent == 4) {
                    drawX = 7;
                } else if (selectedComponent == 5) {
                    drawX = 3;
                } else if (selectedComponent == 6) {
                    drawX = 0;
                } else if (selectedComponent == 7) {
                    drawX = 6;
                } else if (selectedComponent == 8) {
                    drawX = 1;
                }
            } else {
                // Round update. The board advances only while unpaused; a paused round updates
                // GameScreen only while the controls text is open.
                if (state == 1) {
                    if (!paused) {
                        // Same ending scroll timing as on the workshop grid.
                        if (finished) {
                            if (animFrame > GameConfig.screenHeight / 10 + 41) {
                                endingScroll += 2;
                            }
                        }

                        coinDrop.update();
                        // Logs three values in whole seconds: the time since the last drop with
                        // paused time taken out, the drop interval, and startTime.
                        System.out.println("coin1: " + ((System.currentTimeMillis() - coinDrop.lastDropTime - startTime) / 1000L));
                        System.out.println("coin2: " + coinDrop.dropInterval / 1000L);
                        System.out.println("coin3: " + startTime / 1000L);
                        // Mode 0 earns the selected cell as soon as the score reaches its price,
                        // waiting for animStep -1 as the drop key does. The score is charged
                        // later, by the pause menu or the component view.
                        if (menuChoice == 0) {
                            if (GameBoard.score >= costThreshold) {
                                if (coinDrop.animStep == -1) {
                                    textScroll = 0;
                                    componentCollected[selectedComponent] = 0;
                                }
                            }
                        }

                        // Name entry is offered when the final score at least equals the lowest
                        // table entry. With an empty last slot any score qualifies, including 0.
                        if (coinDrop.gameOver) {
                            if (GameBoard.score >= highScores[4]) {
                                nameEntryMode = true;
                            } else {
                                nameEntryMode = false;
                            }
                        }
                    } else if (!menuOpen) {
                        if (submenuOpen) {
                            this.game.updateFrame(keyStates);
                        }
                    }
                } else {
                    // State 0 lets GameScreen read the held keys; the other states have no
                    // per-pass update here.
                    if (state != 10) {
                        if (state == 0) {
                            this.game.updateFrame(keyStates);
                        }
                    }
                }
            }

            // Each pass clears the whole screen to black before painting.
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);

            // State 0 is painted entirely by GameScreen, soft keys included.
            if (state == 0) {
                game.paintBackground(g);
                game.paintScreen(g);
                game.paintSoftKeys(g);
            } else {
                g.setClip(0, 0, screenWidth, screenHeight);

                // Backdrops: the round switches to backImage while paused, and the menus and the
                // overwrite prompt share backImage. Other states paint their own background.
                switch (state) {
                case 1:
                    if (!paused) {
                        g.drawImage(gameBackImage, 0, 0, 0);
                    } else {
                        g.drawImage(backImage, 0, 0, 0);
                    }
                    break;
                case 11:
                case 12:
                case 17:
                    g.drawImage(backImage, 0, 0, 0);
                    break;
                case 16:
                    g.drawImage(backImage, 0, 0, 0);
                    break;
                default:
                    break;
                }

                // Foreground and per-state logic for every state other than 0.
                drawScene(g);

                // Each soft key image holds three rows. Each key draws inside a one-row clip near
                // a bottom corner, and the y offset picks the row: drawn at leftHandedY it shows
                // row 0, one row higher row 1, two rows higher row 2. The clip sits a sixth of the
                // image height above the bottom edge.
                int softKeyLeftW = softRightImage.getWidth(), softKeyLeftH = softRightImage.getHeight() / 3;
                int leftHandedX = 0, leftHandedY = screenHeight - softKeyLeftH
                    - (softRightImage.getHeight() / 6);
                // Left-handed mode moves the first key to the right edge and the second key to the
                // left edge.
                if (leftHanded) {
                    leftHandedX = screenWidth - softKeyLeftW;
                }

                g.setClip(leftHandedX, leftHandedY, softKeyLeftW, softKeyLeftH);

                // First key by state. In a running round it shows only until game over or the
                // ending, and after game over its row depends on whether a name is being entered.
                // On the workshop grid it is hidden once every cell is earned.
                switch (state) {
                case 1:
                case 10:
                    if (!paused) {
                        if (!coinDrop.gameOver && !finished) {
                            g.drawImage(softLeftImage, leftHandedX, leftHandedY - softKeyLeftH, 0);
                        }

                        if (coinDrop.gameOver && !nameEntryMode) {
                            g.drawImage(softLeftImage, leftHandedX, leftHandedY - softKeyLeftH, 0);
                            break;
                        }

                        if (coinDrop.gameOver && nameEntryMode) {
                            g.drawImage(softLeftImage, leftHandedX, leftHandedY, 0);
                        }
                        break;
                    }

                    if (!menuOpen && !submenuOpen) {
                        g.drawImage(softLeftImage, leftHandedX, leftHandedY, 0);
                    }
                    break;
                case 11:
                case 12:
                case 15:
                case 16:
                case 17:
                    g.drawImage(softLeftImage, leftHandedX, leftHandedY, 0);
                    break;
                case 13:
                    if (stepIndex == 3 && finished) {
                        break;
                    }
                    g.drawImage(softLeftImage, leftHandedX, leftHandedY, 0);
                    break;
                default:
                    break;
                }

                if (leftHanded) {
                    leftHandedX = 0;
                } else {
                    leftHandedX = screenWidth - softKeyLeftW;
                }

                g.setClip(leftHandedX, leftHandedY, softKeyLeftW, softKeyLeftH);

                // Second key by state. During an unpaused round it shows only after game over or
                // at the ending. On the workshop grid it shows row 2 of the first key's image.
                switch (state) {
                case 1:
                case 10:
                    if (!paused) {
                        if (coinDrop.gameOver && !nameEntryMode) {
                            g.drawImage(softRightImage, leftHandedX, leftHandedY - softKeyLeftH, 0);
                        } else if (coinDrop.gameOver && nameEntryMode) {
                            g.drawImage(softRightImage, leftHandedX, leftHandedY - (softKeyLeftH << 1), 0);
                        }

                        if (finished) {
                            g.drawImage(softLeftImage, leftHandedX, leftHandedY - (softKeyLeftH << 1), 0);
                        }
                        break;
                    }

                    if (!menuOpen && !submenuOpen) {
                        g.drawImage(softRightImage, leftHandedX, leftHandedY, 0);
                    }
                    break;
                case 11:
                case 12:
                case 16:
                case 17:
                    g.drawImage(softRightImage, leftHandedX, leftHandedY, 0);
                    break;
                case 13:
                    if (stepIndex == 3) {
                        g.drawImage(softLeftImage, leftHandedX, leftHandedY - (softKeyLeftH << 1), 0);
                        break;
                    }
                    g.drawImage(softRightImage, leftHandedX, leftHandedY, 0);
                    break;
                default:
                    break;
                }

                // Extra sleep for every state other than 0.
                GameUtils.sleepMillis(30);

                // Drop speed in mode 0, refreshed only while animStep is -1: 15000 less 200 for
                // every full 1000 points, so 25000 points give 15000 - 25 * 200 = 10000. From
                // 75000 points the result reaches 0 or less and a floor applies: 10 for a price
                // under 50000, 8 up to 100000 and 7 above. Mode 1 keeps the interval its level set
                // in state 14.
                if (state == 1) {
                    if (coinDrop.animStep == -1) {
                        if (menuChoice == 0) {
                            if (costThreshold < 50000) {
                                coinDrop.dropInterval = 15000 - (GameBoard.score / 1000) * 200;
                                if (coinDrop.dropInterval <= 10) {
                                    coinDrop.dropInterval = 10;
                                }
                            }

                            if ((costThreshold >= 50000) && (costThreshold < 100000)) {
                                coinDrop.dropInterval = 15000 - (GameBoard.score / 1000) * 200;
                                if (coinDrop.dropInterval <= 8) {
                                    coinDrop.dropInterval = 8;
                                }
                            }

                            if (costThreshold >= 100000) {
                                coinDrop.dropInterval = 15000 - (GameBoard.score / 1000) * 200;
                                if (coinDrop.dropInterval <= 7) {
                                    coinDrop.dropInterval = 7;
                                }
                            }
                        }
                    }
                }
            }

            // Pushes GameCanvas's off-screen buffer to the display.
            flushGraphics();

            GameUtils.sleepMillis(30);
        }
    }

    /**
     * Paints the states other than 0 and also advances what lives in painting: the earned message
     * scroll, the ending frames, and the loading states 14 and 18, whose resets and state changes
     * happen here.
     */
    private void drawScene(Graphics g) {
        switch (state) {
        case 1:
        case 10:
            if (!paused) {
                coinDrop.render(g);
                coinDrop.drawTransmitter(g);

                int strLen = 0;
                boolean isNonZero = false;

                // Score readout, one digit cell per position with thousand separators
                for (int m = 0; m < 9; m++) {
                    // Digits run from hundred millions down. At index m the divisor is 10^9 /
                    // 10^(m+1), so a score of 12345 gives 0,0,0,0,1,2,3,4,5. powerOfTen reaches
                    // 10^9 at m = 8, which is still inside int range.
                    if (m == 0) {
                        remainder = GameBoard.score;
                        powerOfTen = 1;
                    }

                    powerOfTen *= 10;
                    digits[m] = remainder / (1000000000 / powerOfTen);

                    remainder -= digits[m] * (1000000000 / powerOfTen);

                    int textOffset = 0;

                    // Indexes 3 to 5 move right by one cell and 6 to 8 by two, leaving gaps for
                    // separators before the thousands of thousands and before the last three
                    // digits.
                    if ((m >= 3) && (m <= 5)) {
                        textOffset = numberImage.getWidth() / 11;
                    }

                    if ((m >= 6) && (m <= 8)) {
                        textOffset = numberImage.getWidth() / 11 << 1;
                    }

                    // A zero score shows only the units digit, with qianImage to its left. For
                    // cell width c the digit starts at width - 11c - c/2 + 8c + 2c = width - 3c/2,
                    // so the readout ends half a cell from the screen edge.
                    if (GameBoard.score == 0) {
                        if (m == 8) {
                            g.setClip(screenWidth
                                - (numberImage.getWidth() / 11 * 11) - (numberImage.getWidth() / 11 / 2)
                                + (numberImage.getWidth() / 11 * m) + textOffset,
                                numberImage.getHeight() / 2,
                                numberImage.getWidth() / 11,
                                numberImage.getHeight()
                            );

                            g.drawImage(
                                numberImage,
                                screenWidth
                                - (numberImage.getWidth() / 11 * 11) - (numberImage.getWidth() / 11 / 2)
                                + (numberImage.getWidth() / 11 * m) - (numberImage.getWidth() / 11 * digits[m]) + textOffset,
                                numberImage.getHeight() / 2,
                                0
                            );

                            g.setClip(screenWidth
                                - (numberImage.getWidth() / 11 * 11) - (numberImage.getWidth() / 11) + (numberImage.getWidth() / 11 * 7) + textOffset,
                                numberImage.getHeight() / 2 + ((numberImage.getHeight() - qianImage.getHeight()) / 2),
                                qianImage.getWidth(),
                                qianImage.getHeight()
                            );
                            g.drawImage(
                                qianImage,
                                screenWidth
                                - (numberImage.getWidth() / 11 * 11) - (numberImage.getWidth() / 11) + (numberImage.getWidth() / 11 * 7) + textOffset,
                                numberImage.getHeight() / 2 + ((numberImage.getHeight() - qianImage.getHeight()) / 2),
                                0
                            );
                        }
                    } else {
                        // Leading zeros are skipped. isNonZero turns on at the first non-zero
                        // digit and stays on, and at that first digit qianImage is drawn to its
                        // left.
                        if (digits[m] != 0) {
                            isNonZero = true;
                        }

                        if (digits[m] != 0) {
                            ++strLen;
                            if (strLen == 1) {
                                g.setClip(
                                    screenWidth
                                    - (numberImage.getWidth() / 11 * 11) - (numberImage.getWidth() / 11)
                                    + (numberImage.getWidth() / 11 * (m - 1)) + textOffset,
                                    numberImage.getHeight() / 2 + ((numberImage.getHeight() - qianImage.getHeight()) / 2),
                                    qianImage.getWidth(),
                                    qianImage.getHeight()
                                );
                                g.drawImage(
                                    qianImage,
                                    screenWidth
                                    - (numberImage.getWidth() / 11 * 11) - (numberImage.getWidth() / 11)
                                    + (numberImage.getWidth() / 11 * (m - 1)) + textOffset,
                                    numberImage.getHeight() / 2 + ((numberImage.getHeight() - qianImage.getHeight()) / 2),
                                    0
                                );
                            }
                        }

                        if (isNonZero == true) {
                            g.setClip(screenWidth
                                - (numberImage.getWidth() / 11 * 11) - (numberImage.getWidth() / 11 / 2)
                                + (numberImage.getWidth() / 11 * m) + textOffset,
                                numberImage.getHeight() / 2,
                                numberImage.getWidth() / 11,
                                numberImage.getHeight()
                            );

                            g.drawImage(
                                numberImage,
                                screenWidth
                                - (numberImage.getWidth() / 11 * 11) - (numberImage.getWidth() / 11 / 2)
                                + (numberImage.getWidth() / 11 * m) - (numberImage.getWidth() / 11 * digits[m]) + textOffset,
                                numberImage.getHeight() / 2,
                                0
                            );
                        }

                        // Separator cells use strip cell 10. The first sits at width - 4c - c/2,
                        // between indexes 5 and 6, and appears when the part of the score not yet
                        // split off is at least 1000. The second sits at width - 8c - c/2, between
                        // indexes 2 and 3, and needs 1000000.
                        if (remainder >= 1000) {
                            g.setClip(screenWidth
                                - (numberImage.getWidth() / 11 << 2) - (numberImage.getWidth() / 11 / 2),
                                numberImage.getHeight() / 2,
                                numberImage.getWidth() / 11,
                                numberImage.getHeight()
                            );

                            g.drawImage(
                                numberImage,
                                screenWidth
                                - (numberImage.getWidth() / 11 << 2) - (numberImage.getWidth() / 11 / 2) - (numberImage.getWidth() / 11 * 10),
                                numberImage.getHeight() / 2,
                                0
                            );
                        }

                        if (remainder >= 1000000) {
                            g.setClip(screenWidth
                                - (numberImage.getWidth() / 11 << 3) - (numberImage.getWidth() / 11 / 2),
                                numberImage.getHeight() / 2,
                                numberImage.getWidth() / 11,
                                numberImage.getHeight()
                            );

                            g.drawImage(
                                numberImage,
                                screenWidth
                                - (numberImage.getWidth() / 11 << 3) - (numberImage.getWidth() / 11 / 2) - (numberImage.getWidth() / 11 * 10),
                                numberImage.getHeight() / 2,
                                0
                            );
                        }
                    }
                }

                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(0xff, 0x00, 0x00);

                // After a game over without name entry, the top half of clearanceImage is centred
                // on screen. With name entry the box shows the typed name and, below it, the
                // score.
                if (coinDrop.gameOver && !nameEntryMode) {
                    g.setClip((screenWidth - clearanceImage.getWidth()) / 2, (screenHeight - clearanceImage.getHeight() / 2) / 2,
                        clearanceImage.getWidth(), clearanceImage.getHeight() / 2);
                    g.drawImage(clearanceImage, (screenWidth - clearanceImage.getWidth()) / 2,
                        (screenHeight - clearanceImage.getHeight() / 2) / 2 - (clearanceImage.getHeight() / 2), 0);
                } else if (coinDrop.gameOver && nameEntryMode) {
                    g.setClip((screenWidth - boxImage.getWidth()) / 2, (screenHeight - boxImage.getHeight()) / 2,
                        boxImage.getWidth(), boxImage.getHeight());
                    g.drawImage(boxImage, (screenWidth - boxImage.getWidth()) / 2, (screenHeight - boxImage.getHeight()) / 2,
                        0);

                    g.setColor(0xacacac);
                    g.setFont(GameConfig.defaultFont);

                    // The name starts two fifths of the way across the box and a quarter of the
                    // way down; the score is drawn a third of the box height lower.
                    int nameX = (screenWidth - boxImage.getWidth()) / 2 + (boxImage.getWidth() / 5 << 1);
                    int nameY = (screenHeight - boxImage.getHeight()) / 2 + (boxImage.getHeight() / 4);
                    // Blinking cursor after the entered name
                    if ((System.currentTimeMillis() - NameInput.blinkStart) / 700L % 2L == 1L) {
                        NameInput.drawText(g, NameInput.getName() + "_", nameX, nameY);
                    } else {
                        NameInput.drawText(g, NameInput.getName(), nameX, nameY);
                    }

                    g.drawString(GameBoard.score + "", nameX,
                        nameY + (boxImage.getHeight() / 3), 0);
                }

                // The earned message shows in mode 0 whenever the score covers the price. Its
                // window is one line tall, two thirds of the screen wide, and sits just below the
                // score readout.
                if ((GameBoard.score >= costThreshold) && (menuChoice == 0)) {
                    int tempMsgY = 0, tempMsgH = textFont.getHeight();

                    tempMsgY += (numberImage.getHeight() / 2 + (numberImage.getHeight() - qianImage.getHeight()) / 2 + numberImage.getHeight() - textFont.getHeight());

                    g.setClip(3, tempMsgY + 2, screenWidth / 3 << 1, tempMsgH - 2);
                    tempMsgY -= scrollOffset;
                    for (int i = 0; i < earnedMessageLines.size(); i++) {
                        String s = (String) earnedMessageLines.elementAt(i);
                        GameUtils.drawOutlinedText(s, 3, tempMsgY, 0, g);
                        tempMsgY += tempMsgH;
                    }

                    frameCounter++;

                    // After 40 resting frames a pass starts from the top, and an offset left at
                    // its end is reset here.
                    scrollTicks++;
                    if (scrollTicks > 40) {
                        if (scrollOffset == 0) {
                            scrollUp = true;
                        }

                        if (scrollOffset == (earnedMessageLines.size() * textFont.getHeight()) - tempMsgH) {
                            scrollOffset = 0;
                            scrollUp = true;
                        }
                        scrollTicks = 0;
                    }

                    // After two passes the message is pinned on its first line.
                    if (cycleCount >= 2) {
                        scrollOffset = 0;
                        scrollUp = false;
                    }

                    // Distance the text can scroll: all its lines less the one visible. With
                    // 16-pixel lines and three lines that is 32.
                    int heightMoved = (earnedMessageLines.size() * textFont.getHeight()) - tempMsgH;

                    // A pass climbs one pixel per frame and waits 20 frames when the offset equals
                    // the height of the note lines. It then climbs on if the message has more than
                    // two lines; at the bottom it clamps, waits 20 frames, snaps back to 0 and
                    // counts a pass. A two-line message ends its pass at the first wait.
                    if (frameCounter >= 0) {
                        if (scrollUp) {
                            if (scrollOffset == textFont.getHeight() * earnedNoteLines.size()) {
                                pauseTicks++;
                                if (pauseTicks >= 20) {
                                    if (earnedMessageLines.size() > 2) {
                                        scrollOffset++;
                                    }
                                    if (earnedMessageLines.size() == 2) {
                                        scrollUp = false;
                                        scrollTicks = 0;
                                        scrollOffset = 0;

                                        cycleCount++;
                                    }
                                    pauseTicks = 0;
                                }
                            } else {
                                scrollOffset++;
                            }

                            if (scrollOffset > heightMoved) {
                                if (earnedMessageLines.size() * textFont.getHeight() > tempMsgH) {
                                    scrollOffset = heightMoved;

                                    pauseTicks++;
                                    if (pauseTicks >= 20) {
                                        if (earnedMessageLines.size() > 2) {
                                            scrollUp = false;
                                            scrollTicks = 0;
                                            scrollOffset = 0;
                                            frameCounter = 0;
                                        }

                                        if (earnedMessageLines.size() > 2) {
                                            cycleCount++;
                                        }
                                        pauseTicks = 0;
                                    }
                                } else {
                                    scrollOffset = 0;
                                }
                            }
                        }
                        frameCounter = 0;
                    }
                }

                // At the ending, drawEnding paints over the board.
                if (finished) {
                    drawEnding(g);
                    return;
                }
            } else if (paused) {
                if (!menuOpen && !submenuOpen) {
                    // Mode 0 shows three rows of gameStrImage, spaced two row heights apart and
                    // centred vertically. The two halves of selectImage frame the highlighted row,
                    // the left half at its left and the right half at its right.
                    if (menuChoice == 0) {
                        g.setClip((screenWidth - gameStrImage.getWidth() / 2) / 2 - selectImage.getWidth(),
                            (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                + (gameStrImage.getHeight() / 3 << 1) * menuIndex
                                + (gameStrImage.getHeight() / 3 - selectImage.getHeight()) / 2,
                            selectImage.getWidth() / 2, selectImage.getHeight());

                        g.drawImage(
                            selectImage,
                            (screenWidth - gameStrImage.getWidth() / 2) / 2 - selectImage.getWidth(),
                            (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                + (gameStrImage.getHeight() / 3 << 1) * menuIndex
                                + (gameStrImage.getHeight() / 3 - selectImage.getHeight()) / 2,
                            0
                        );

                        g.setClip((screenWidth - gameStrImage.getWidth() / 2) / 2 + gameStrImage.getWidth() / 2
                            + selectImage.getWidth() / 2,
                            (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                + (gameStrImage.getHeight() / 3 << 1) * menuIndex
                                + (gameStrImage.getHeight() / 3 - selectImage.getHeight()) / 2,
                            selectImage.getWidth() / 2, selectImage.getHeight());

                        g.drawImage(
                            selectImage,
                            (screenWidth - gameStrImage.getWidth() / 2) / 2 + gameStrImage.getWidth() / 2,
                            (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                + (gameStrImage.getHeight() / 3 << 1) * menuIndex
                                + (gameStrImage.getHeight() / 3 - selectImage.getHeight()) / 2,
                            0
                        );

                        // Unselected row m is drawn m row heights higher, so row m of the image
                        // falls into its slot.
                        for (int m = 0; m <= 2; m++) {
                            if (menuIndex != m) {
                                g.setClip((screenWidth - gameStrImage.getWidth() / 2) / 2,
                                    (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                        + (gameStrImage.getHeight() / 3 << 1) * m,
                                    gameStrImage.getWidth() / 2, gameStrImage.getHeight() / 3);

                                g.drawImage(
                                    gameStrImage,
                                    (screenWidth - gameStrImage.getWidth() / 2) / 2,
                                    (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                        + (gameStrImage.getHeight() / 3 << 1) * m - gameStrImage.getHeight() / 3 * m,
                                    0
                                );
                            }
                        }

                        g.setClip((screenWidth - gameStrImage.getWidth() / 2) / 2,
                            (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                + (gameStrImage.getHeight() / 3 << 1) * menuIndex,
                            gameStrImage.getWidth() / 2, gameStrImage.getHeight() / 3);

                        g.drawImage(
                            gameStrImage,
                            (screenWidth - gameStrImage.getWidth() / 2) / 2 - gameStrImage.getWidth() / 2,
                            (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                + (gameStrImage.getHeight() / 3 << 1) * menuIndex - gameStrImage.getHeight() / 3 * menuIndex,
                            0
                        );
                    }

                    // Mode 1 has four rows moved up one row height. Rows 0 and 1 reuse
                    // gameStrImage rows 0 and 1, row 2 shows the top row of modeStrImage, and row
                    // 3 shows the seventh of menuStrImage's seven rows.
                    if (menuChoice == 1) {
                        g.setClip((screenWidth - gameStrImage.getWidth() / 2) / 2 - selectImage.getWidth(),
                            (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                + (gameStrImage.getHeight() / 3 << 1) * menuIndex
                                + (gameStrImage.getHeight() / 3 - selectImage.getHeight()) / 2 - gameStrImage.getHeight() / 3,
                            selectImage.getWidth() / 2, selectImage.getHeight());

                        g.drawImage(
                            selectImage,
                            (screenWidth - gameStrImage.getWidth() / 2) / 2 - selectImage.getWidth(),
                            (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                + (gameStrImage.getHeight() / 3 << 1) * menuIndex
                                + (gameStrImage.getHeight() / 3 - selectImage.getHeight()) / 2 - gameStrImage.getHeight() / 3,
                            0);

                        g.setClip((screenWidth - gameStrImage.getWidth() / 2) / 2 + gameStrImage.getWidth() / 2
                            + selectImage.getWidth() / 2,
                            (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                + (gameStrImage.getHeight() / 3 << 1) * menuIndex
                                + (gameStrImage.getHeight() / 3 - selectImage.getHeight()) / 2 - gameStrImage.getHeight() / 3,
                            selectImage.getWidth() / 2, selectImage.getHeight());

                        g.drawImage(
                            selectImage,
                            (screenWidth - gameStrImage.getWidth() / 2) / 2 + gameStrImage.getWidth() / 2,
                            (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                + (gameStrImage.getHeight() / 3 << 1) * menuIndex
                                + (gameStrImage.getHeight() / 3 - selectImage.getHeight()) / 2 - gameStrImage.getHeight() / 3,
                            0);

                        for (int m = 0; m <= 3; m++) {
                            if (menuIndex != m) {
                                if (m < 2) {
                                    g.setClip((screenWidth - gameStrImage.getWidth() / 2) / 2,
                                        (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                            + (gameStrImage.getHeight() / 3 << 1) * m - gameStrImage.getHeight() / 3,
                                        gameStrImage.getWidth() / 2, gameStrImage.getHeight() / 3);

                                    g.drawImage(
                                        gameStrImage,
                                        (screenWidth - gameStrImage.getWidth() / 2) / 2,
                                        (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                            + (gameStrImage.getHeight() / 3 << 1) * m - gameStrImage.getHeight() / 3 * m
                                            - gameStrImage.getHeight() / 3,
                                        0
                                    );
                                } else if (m == 2) {
                                    if (menuChoice == 1) {
                                        g.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2,
                                            (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                                + (gameStrImage.getHeight() / 3 << 1 << 1) - gameStrImage.getHeight() / 3,
                                            modeStrImage.getWidth() / 2, modeStrImage.getHeight() / 5
                                        );

                                        g.drawImage(modeStrImage,
                                            (screenWidth - modeStrImage.getWidth() / 2) / 2,
                                            (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                                + (gameStrImage.getHeight() / 3 << 1 << 1) - gameStrImage.getHeight() / 3,
                                            0);
                                    }
                                } else if (m == 3 && menuChoice == 1) {
                                    g.setClip((screenWidth - menuStrImage.getWidth() / 2) / 2,
                                        (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                            + (gameStrImage.getHeight() / 3 << 1) * 3 - gameStrImage.getHeight() / 3,
                                        menuStrImage.getWidth() / 2, menuStrImage.getHeight() / 7
                                    );

                                    g.drawImage(menuStrImage,
                                        (screenWidth - menuStrImage.getWidth() / 2) / 2,
                                        (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                            + (gameStrImage.getHeight() / 3 << 1) * 3 - menuStrImage.getHeight() / 7 * 6
                                            - gameStrImage.getHeight() / 3,
                                        0);
                                }
                            }
                        }

                        if (menuIndex < 2) {
                            g.setClip((screenWidth - gameStrImage.getWidth() / 2) / 2,
                                (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                    + (gameStrImage.getHeight() / 3 << 1) * menuIndex - gameStrImage.getHeight() / 3,
                                gameStrImage.getWidth() / 2, gameStrImage.getHeight() / 3);

                            g.drawImage(
                                gameStrImage,
                                (screenWidth - gameStrImage.getWidth() / 2) / 2 - gameStrImage.getWidth() / 2,
                                (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                    + (gameStrImage.getHeight() / 3 << 1) * menuIndex - gameStrImage.getHeight() / 3 * menuIndex
                                    - gameStrImage.getHeight() / 3,
                                0
                            );
                        } else if (menuIndex == 2) {
                            if (menuChoice == 1) {
                                g.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2,
                                    (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                        + (gameStrImage.getHeight() / 3 << 1) * menuIndex - gameStrImage.getHeight() / 3,
                                    modeStrImage.getWidth() / 2, modeStrImage.getHeight() / 5
                                );

                                g.drawImage(modeStrImage,
                                    (screenWidth - modeStrImage.getWidth() / 2) / 2 - modeStrImage.getWidth() / 2,
                                    (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                        + (gameStrImage.getHeight() / 3 << 1) * menuIndex - gameStrImage.getHeight() / 3,
                                    0);
                            }
                        } else if (menuIndex == 3 && menuChoice == 1) {
                            g.setClip((screenWidth - menuStrImage.getWidth() / 2) / 2,
                                (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                    + (gameStrImage.getHeight() / 3 << 1) * 3 - gameStrImage.getHeight() / 3,
                                menuStrImage.getWidth() / 2, menuStrImage.getHeight() / 7
                            );
                            g.drawImage(menuStrImage,
                                (screenWidth - menuStrImage.getWidth() / 2) / 2 - menuStrImage.getWidth() / 2,
                                (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                    + (gameStrImage.getHeight() / 3 << 1) * 3 - menuStrImage.getHeight() / 7 * 6
                                    - gameStrImage.getHeight() / 3,
                                0);
                        }
                    }
                }

                // With a sub-screen open, GameScreen paints it and its soft keys over the paused
                // backdrop.
                if (menuOpen && !submenuOpen) {
                    this.game.paintScreen(g);
                    this.game.paintSoftKeys(g);
                }

                if (!menuOpen && submenuOpen) {
                    this.game.paintScreen(g);
                    this.game.paintSoftKeys(g);
                }
            }
            break;
        // The mode menu and the new-or-continue menu share modeStrImage: five rows, the top one as
        // title, rows 1 and 2 for the modes, rows 3 and 4 for new or continue, each in a normal
        // left and a highlighted right column.
        case 11:
        case 12:
            g.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2, modeStrImage.getHeight() / 5,
                modeStrImage.getWidth() / 2, modeStrImage.getHeight() / 5);

            g.drawImage(modeStrImage, (screenWidth - modeStrImage.getWidth() / 2) / 2, modeStrImage.getHeight() / 5,
                0);

            if (state == 11) {
                g.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2 - selectImage.getWidth() / 2,
                    (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                        + (modeStrImage.getHeight() / 5 << 1) * menuChoice,
                    selectImage.getWidth() / 2, selectImage.getHeight());

                g.drawImage(
                    selectImage,
                    (screenWidth - modeStrImage.getWidth() / 2) / 2 - selectImage.getWidth() / 2,
                    (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                        + (modeStrImage.getHeight() / 5 << 1) * menuChoice, 0);

                g.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2 + modeStrImage.getWidth() / 2,
                    (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                        + (modeStrImage.getHeight() / 5 << 1) * menuChoice,
                    selectImage.getWidth() / 2, selectImage.getHeight());

                g.drawImage(
                    selectImage,
                    (screenWidth - modeStrImage.getWidth() / 2) / 2 - selectImage.getWidth() / 2 + modeStrImage.getWidth() / 2,
                    (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                        + (modeStrImage.getHeight() / 5 << 1) * menuChoice, 0);

                // Unselected row m is drawn one row height plus m row heights above its slot, so
                // image row m + 1 lands in the clip.
                for (int m = 0; m < 2; m++) {
                    if (menuChoice != m) {
                        g.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2,
                            (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2
                                - modeStrImage.getHeight() / 5 * 3 / 2
                                + (modeStrImage.getHeight() / 5 << 1) * m,
                            modeStrImage.getWidth() / 2, modeStrImage.getHeight() / 5);

                        g.drawImage(
                            modeStrImage,
                            (screenWidth - modeStrImage.getWidth() / 2) / 2,
                            (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2
                                - modeStrImage.getHeight() / 5 * 3 / 2 - modeStrImage.getHeight() / 5
                                + (modeStrImage.getHeight() / 5 << 1) * m
                                - modeStrImage.getHeight() / 5 * m,
                            0
                        );
                    }
                }

                g.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2,
                    (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2
                        - modeStrImage.getHeight() / 5 * 3 / 2
                        + (modeStrImage.getHeight() / 5 << 1) * menuChoice,
                    modeStrImage.getWidth() / 2, modeStrImage.getHeight() / 5);

                g.drawImage(
                    modeStrImage,
                    (screenWidth - modeStrImage.getWidth() / 2) / 2 - modeStrImage.getWidth() / 2,
                    (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2
                        - modeStrImage.getHeight() / 5 * 3 / 2 - modeStrImage.getHeight() / 5
                        + modeStrImage.getHeight() / 5 * menuChoice,
                    0
                );
                return;
            }

            if (state == 12) {
                g.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2 - selectImage.getWidth() / 2,
                    (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                        + (modeStrImage.getHeight() / 5 << 1) * subMenuChoice,
                    selectImage.getWidth() / 2, selectImage.getHeight());

                g.drawImage(
                    selectImage,
                    (screenWidth - modeStrImage.getWidth() / 2) / 2 - selectImage.getWidth() / 2,
                    (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                        + (modeStrImage.getHeight() / 5 << 1) * subMenuChoice, 0);

                g.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2 + modeStrImage.getWidth() / 2,
                    (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                        + (modeStrImage.getHeight() / 5 << 1) * subMenuChoice,
                    selectImage.getWidth() / 2, selectImage.getHeight());

                g.drawImage(
                    selectImage,
                    (screenWidth - modeStrImage.getWidth() / 2) / 2 - selectImage.getWidth() / 2 + modeStrImage.getWidth() / 2,
                    (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                        + (modeStrImage.getHeight() / 5 << 1) * subMenuChoice, 0);

                // Same layout offset by three row heights, so image rows 3 and 4 appear.
                for (int m = 0; m < 2; m++) {
                    if (subMenuChoice != m) {
                        g.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2,
                            (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2
                                - modeStrImage.getHeight() / 5 * 3 / 2
                                + (modeStrImage.getHeight() / 5 << 1) * m,
                            modeStrImage.getWidth() / 2, modeStrImage.getHeight() / 5);

                        g.drawImage(
                            modeStrImage,
                            (screenWidth - modeStrImage.getWidth() / 2) / 2,
                            (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2
                                - modeStrImage.getHeight() / 5 * 3 / 2 - modeStrImage.getHeight() / 5 * 3
                                + (modeStrImage.getHeight() / 5 << 1) * m
                                - modeStrImage.getHeight() / 5 * m,
                            0
                        );
                    }
                }

                g.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2,
                    (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2
                        - modeStrImage.getHeight() / 5 * 3 / 2
                        + (modeStrImage.getHeight() / 5 << 1) * subMenuChoice,
                    modeStrImage.getWidth() / 2, modeStrImage.getHeight() / 5);

                g.drawImage(
                    modeStrImage,
                    (screenWidth - modeStrImage.getWidth() / 2) / 2 - modeStrImage.getWidth() / 2,
                    (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2
                        - modeStrImage.getHeight() / 5 * 3 / 2 - modeStrImage.getHeight() / 5 * 3
                        + modeStrImage.getHeight() / 5 * subMenuChoice,
                    0
                );
                return;
            }
            break;
        case 13:
            // Pages 0 to 2 show their storyImage row, with the wrapped text below it clipped to
            // textHeight and moved up by textScroll.
            if (stepIndex < 3) {
                g.setClip((screenWidth - storyImage.getWidth()) / 2,
                    0,
                    storyImage.getWidth(),
                    storyImage.getHeight() / 3);

                g.drawImage(
                    storyImage,
                    (screenWidth - storyImage.getWidth()) / 2,
                    0 - (storyImage.getHeight() / 3) * stepIndex, 0
                );

                int tempHelpX = 0, tempHelpY = 0, tempHelpH = 0;

                tempHelpX = screenWidth / 2;
                tempHelpY = 0 + (storyImage.getHeight() / 3);
                tempHelpH = textFont.getHeight();

                g.setClip(0, tempHelpY, screenWidth, textHeight);
                tempHelpY -= textScroll;
                for (int i = 0; i < textLines.size(); i++) {
                    String s = (String) textLines.elementAt(i);
                    GameUtils.drawOutlinedText(s, tempHelpX, tempHelpY, Graphics.TOP | Graphics.HCENTER, g);
                    tempHelpY += tempHelpH;
                }
                return;
            }

            // Workshop grid: collectImage centred, then each of the nine cells clipped to one
            // column and row of organImage at the positions the cursor uses. Each strip is shifted
            // by its own column and by half the image height times the cell's flag.
            if (stepIndex == 3) {
                g.setClip((screenWidth - collectImage.getWidth()) / 2,
                    (screenHeight - collectImage.getHeight()) / 2,
                    collectImage.getWidth(), collectImage.getHeight());
                g.drawImage(
                    collectImage,
                    (screenWidth - collectImage.getWidth()) / 2,
                    (screenHeight - collectImage.getHeight()) / 2,
                    0
                );

                g.setClip((screenWidth - collectImage.getWidth()) / 2 + (collectImage.getWidth() / 6),
                    screenHeight
                    - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3
                    - ((organImage.getHeight() / 2 + (organImage.getHeight() / 4) << 1)),
                    organImage.getWidth() / 9, organImage.getHeight() / 2);

                g.drawImage(
                    organImage,
                    (screenWidth - collectImage.getWidth()) / 2 - (organImage.getWidth() / 9 << 2) + (collectImage.getWidth() / 6),
                    screenHeight
                    - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3
                    - ((organImage.getHeight() / 2 + (organImage.getHeight() / 4) << 1))
                    - (organImage.getHeight() / 2) * componentCollected[0],
                    0
                );

                g.setClip((screenWidth - organImage.getWidth() / 9) / 2,
                    screenHeight
                    - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3
                    - organImage.getHeight() / 4
                    - ((organImage.getHeight() / 2 + (organImage.getHeight() / 4) << 1)),
                    organImage.getWidth() / 9,
                    organImage.getHeight() / 2);

                g.drawImage(
                    organImage,
                    (screenWidth - organImage.getWidth() / 9) / 2 - (organImage.getWidth() / 9 << 3),
                    screenHeight
                    - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3
                    - organImage.getHeight() / 4
                    - ((organImage.getHeight() / 2 + (organImage.getHeight() / 4) << 1))
                    - (organImage.getHeight() / 2) * componentCollected[1],
                    0
                );

                g.setClip(screenWidth - ((screenWidth - collectImage.getWidth()) / 2) - collectImage.getWidth() / 6 - organImage.getWidth() / 9,
                    screenHeight
                    - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3
                    - ((organImage.getHeight() / 2) + (organImage.getHeight() / 4) << 1),
                    organImage.getWidth() / 9,
                    organImage.getHeight() / 2);

                g.drawImage(organImage,
                    screenWidth - ((screenWidth - collectImage.getWidth()) / 2) - collectImage.getWidth() / 6 - organImage.getWidth() / 9 * 6,
                    screenHeight - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3
                    - ((organImage.getHeight() / 2) + (organImage.getHeight() / 4) << 1)
                    - (organImage.getHeight() / 2) * componentCollected[2],
                    0
                );

                g.setClip((screenWidth - collectImage.getWidth()) / 2 + (collectImage.getWidth() / 6),
                    screenHeight - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3
                    - organImage.getHeight() / 2
                    - organImage.getHeight() / 4,
                    organImage.getWidth() / 9,
                    organImage.getHeight() / 2);

                g.drawImage(organImage,
                    (screenWidth - collectImage.getWidth()) / 2 - ((organImage.getWidth() / 9) << 1)
                    + (collectImage.getWidth() / 6),
                    screenHeight - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3
                    - organImage.getHeight() / 2
                    - organImage.getHeight() / 4
                    - (organImage.getHeight() / 2) * componentCollected[3],
                    0
                );

                g.setClip((screenWidth - organImage.getWidth() / 9) / 2,
                    screenHeight
                    - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3
                    - organImage.getHeight() / 4
                    - (organImage.getHeight() / 2 + organImage.getHeight() / 4),
                    organImage.getWidth() / 9,
                    organImage.getHeight() / 2);

                g.drawImage(organImage, (screenWidth - organImage.getWidth() / 9) / 2 - (organImage.getWidth() / 9 * 7),
                    screenHeight - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3
                    - organImage.getHeight() / 4
                    - (organImage.getHeight() / 2 + organImage.getHeight() / 4)
                    - (organImage.getHeight() / 2) * componentCollected[4],
                    0
                );

                g.setClip(screenWidth - ((screenWidth - collectImage.getWidth()) / 2) - collectImage.getWidth() / 6 - organImage.getWidth() / 9,
                    screenHeight - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3
                    - organImage.getHeight() / 2
                    - organImage.getHeight() / 4,
                    organImage.getWidth() / 9,
                    organImage.getHeight() / 2);

                g.drawImage(
                    organImage,
                    screenWidth - ((screenWidth - collectImage.getWidth()) / 2) - collectImage.getWidth() / 6
                    - (organImage.getWidth() / 9 << 2),
                    screenHeight - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3
                    - organImage.getHeight() / 2
                    - organImage.getHeight() / 4
                    - (organImage.getHeight() / 2) * componentCollected[5],
                    0
                );

                g.setClip((screenWidth - collectImage.getWidth()) / 2 + (collectImage.getWidth() / 6),
                    screenHeight
                    - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3,
                    organImage.getWidth() / 9,
                    organImage.getHeight() / 2);

                g.drawImage(
                    organImage,
                    (screenWidth - collectImage.getWidth()) / 2 + (collectImage.getWidth() / 6),
                    screenHeight
                    - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3
                    - (organImage.getHeight() / 2) * componentCollected[6],
                    0
                );

                g.setClip((screenWidth - organImage.getWidth() / 9) / 2,
                    screenHeight
                    - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3
                    - organImage.getHeight() / 4,
                    organImage.getWidth() / 9,
                    organImage.getHeight() / 2);

                g.drawImage(
                    organImage,
                    (screenWidth - organImage.getWidth() / 9) / 2 - (organImage.getWidth() / 9 * 6),
                    screenHeight
                    - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3
                    - organImage.getHeight() / 4
                    - (organImage.getHeight() / 2) * componentCollected[7],
                    0
                );

                g.setClip(screenWidth - ((screenWidth - collectImage.getWidth()) / 2) - collectImage.getWidth() / 6
                    - organImage.getWidth() / 9,
                    screenHeight
                    - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3,
                    organImage.getWidth() / 9,
                    organImage.getHeight() / 2);

                g.drawImage(
                    organImage,
                    screenWidth - ((screenWidth - collectImage.getWidth()) / 2) - collectImage.getWidth() / 6
                    - (organImage.getWidth() / 9 << 1),
                    screenHeight
                    - ((screenHeight - collectImage.getHeight()) / 2)
                    - collectImage.getHeight() / 3
                    - (organImage.getHeight() / 2) * componentCollected[8],
                    0
                );

                // Draw the cursor box
                g.setClip(drawX, drawY, organBoxImage.getWidth(), organBoxImage.getHeight());
                g.drawImage(organBoxImage, drawX,
                    drawY,
                    0);

                // Price of the selected component
                if ((!finished) && (costThreshold < 100000)) {
                    // Prices under 100000 use five digits from the ten thousands down, centred on
                    // five cells, with a one-cell gap after the second digit where cell 10 is
                    // drawn: 20000 reads 2, 0, gap, 0, 0, 0. Leading zeros are drawn too, and
                    // qianImage sits left of the first digit.
                    for (int m = 0; m < 5; m++) {
                        if (m == 0) {
                            remainder = costThreshold;
                            powerOfTen = 1;
                        }

                        powerOfTen *= 10;
                        digits[m] = remainder / (100000 / powerOfTen);

                        remainder -= digits[m] * (100000 / powerOfTen);

                        int textOffset = 0;

                        if ((m >= 2) && (m <= 4)) {
                            textOffset = numberImage.getWidth() / 11;
                        }

                        g.setClip((screenWidth - number2Image.getWidth() / 11 * 5) / 2 + (number2Image.getWidth() / 11) * m
                            + textOffset,
                            number2Image.getHeight() * 9 / 4,
                            (number2Image.getWidth() / 11),
                            (number2Image.getHeight())
                        );

                        g.drawImage(
                            number2Image,
                            (screenWidth - number2Image.getWidth() / 11 * 5) / 2 + (number2Image.getWidth() / 11) * m
                            + textOffset
                            - (number2Image.getWidth() / 11 * digits[m]),
                            number2Image.getHeight() * 9 / 4,
                            0
                        );

                        g.setClip((screenWidth - number2Image.getWidth() / 11 * 5) / 2 + ((number2Image.getWidth() / 11) << 1),
                            number2Image.getHeight() * 9 / 4,
                            number2Image.getWidth() / 11,
                            number2Image.getHeight()
                        );

                        g.drawImage(
                            number2Image,
                            (screenWidth - number2Image.getWidth() / 11 * 5) / 2 + ((number2Image.getWidth() / 11) << 1)
                            - (number2Image.getWidth() / 11 * 10),
                            number2Image.getHeight() * 9 / 4,
                            0
                        );

                        g.setClip((screenWidth - number2Image.getWidth() / 11 * 5) / 2 - (number2Image.getWidth() / 11 / 2) - qianImage.getWidth(),
                            number2Image.getHeight() * 9 / 4,
                            qianImage.getWidth(),
                            qianImage.getHeight()
                        );

                        g.drawImage(qianImage,
                            (screenWidth - number2Image.getWidth() / 11 * 5) / 2
                            - (number2Image.getWidth() / 11 / 2) - qianImage.getWidth(),
                            number2Image.getHeight() * 9 / 4,
                            0);
                    }
                } else if ((!finished) && (costThreshold >= 100000)) {
                    // Six-digit prices use the same scheme, centred on six cells with the gap
                    // after the third digit, so 100000 reads 100, gap, 000.
                    for (int m = 0; m < 6; m++) {
                        if (m == 0) {
                            remainder = costThreshold;
                            powerOfTen = 1;
                        }

                        powerOfTen *= 10;
                        digits[m] = remainder / (1000000 / powerOfTen);

                        remainder -= digits[m] * (1000000 / powerOfTen);

                        int textOffset = 0;

                        if ((m >= 3) && (m <= 5)) {
                            textOffset = numberImage.getWidth() / 11;
                        }

                        if ((m >= 6) && (m <= 8)) {
                            textOffset = numberImage.getWidth() / 11 << 1;
                        }

                        g.setClip((screenWidth - number2Image.getWidth() / 11 * 6) / 2 + (number2Image.getWidth() / 11) * m
                            + textOffset,
                            number2Image.getHeight() * 9 / 4,
                            (number2Image.getWidth() / 11),
                            (number2Image.getHeight())
                        );

                        g.drawImage(
                            number2Image,
                            (screenWidth - number2Image.getWidth() / 11 * 6) / 2 + (number2Image.getWidth() / 11) * m
                            + textOffset
                            - (number2Image.getWidth() / 11 * digits[m]),
                            number2Image.getHeight() * 9 / 4,
                            0
                        );

                        g.setClip((screenWidth - number2Image.getWidth() / 11 * 6) / 2
                            + (number2Image.getWidth() / 11 * 3),
                            number2Image.getHeight() * 9 / 4,
                            number2Image.getWidth() / 11,
                            number2Image.getHeight()
                        );

                        g.drawImage(
                            number2Image,
                            (screenWidth - number2Image.getWidth() / 11 * 6) / 2
                                + (number2Image.getWidth() / 11 * 3)
                                - (number2Image.getWidth() / 11 * 10),
                            number2Image.getHeight() * 9 / 4,
                            0
                        );

                        g.setClip((screenWidth - number2Image.getWidth() / 11 * 6) / 2 - (number2Image.getWidth() / 11 / 2)
                            - qianImage.getWidth(), number2Image.getHeight() * 9 / 4,
                            qianImage.getWidth(), qianImage.getHeight()
                        );

                        g.drawImage(qianImage,
                            (screenWidth - number2Image.getWidth() / 11 * 6) / 2
                            - (number2Image.getWidth() / 11 / 2) - qianImage.getWidth(),
                            number2Image.getHeight() * 9 / 4,
                            0);
                    }
                }

                // At the ending, drawEnding paints over the grid.
                if (finished) {
                    drawEnding(g);
                    return;
                }
                break;
            }

            // Component page: the top half of promptImage, then the component text in the same
            // scrolling area as the story pages.
            if (stepIndex == 4) {
                g.setClip((screenWidth - promptImage.getWidth()) / 2, 0,
                    promptImage.getWidth(), promptImage.getHeight() / 2);

                g.drawImage(promptImage, (screenWidth - promptImage.getWidth()) / 2, 0, 0);

                int tempHelpX = screenWidth / 2, tempHelpY = 0, tempHelpH = textFont.getHeight();

                tempHelpY += storyImage.getHeight() / 3;

                g.setClip(0, tempHelpY, screenWidth, textHeight);
                tempHelpY -= textScroll;
                for (int i = 0; i < textLines.size(); i++) {
                    String s = (String) textLines.elementAt(i);
                    GameUtils.drawOutlinedText(s, tempHelpX, tempHelpY, Graphics.TOP | Graphics.HCENTER, g);
                    tempHelpY += tempHelpH;
                }
                return;
            }
            break;
        case 14:
            // Loading transition that also resets the round
            fadeCounter += 10;
            // The reset runs on the second painted frame, when the counter has gone 10 then 20; it
            // depends on steps of 10 from 0 hitting 20 exactly. It clears the round and pause
            // flags, zeroes the score, loads the ending images and the name box, wraps the ending
            // text and builds a fresh board.
            if (fadeCounter == 20) {
                coinDrop = null;
                paused = false;
                menuOpen = false;
                submenuOpen = false;
                finished = false;
                scrollTicks = 0;
                scrollUp = false;
                scrollOffset = 0;
                GameBoard.score = 0;
                animFrame = 0;
                menuIndex = 0;
                bao1Image = null;
                bao2Image = null;
                bao3Image = null;
                bao4Image = null;
                bao5Image = null;
                bao1Image = GameUtils.loadImage("/bao1");
                bao2Image = GameUtils.loadImage("/bao2");
                bao3Image = GameUtils.loadImage("/bao3");
                bao4Image = GameUtils.loadImage("/bao4");
                bao5Image = GameUtils.loadImage("/bao5");
                boxImage = GameUtils.loadImage("/box");
                endingLines = GameUtils.wrapText(endingText, textFont, screenWidth / 5 << 2, " ");
                endingScroll = 0;
                loadedFlag = false;

                // New story: all cells unearned. Continue: GameScreen.loadRobot fills the array
                // from storage. Mode 1: all cells unearned, and the drop interval comes from the
                // level.
                if (menuChoice == 0 && subMenuChoice == 0) {
                    coinDrop = null;
                    coinDrop = new GameBoard(10, 13);
                    coinDrop.reset();
                    for (int i = 0; i < componentCollected.length; i++) {
                        componentCollected[i] = 1;
                    }
                }

                if (menuChoice == 0 && subMenuChoice == 1) {
                    coinDrop = null;
                    coinDrop = new GameBoard(10, 13);
                    coinDrop.reset();
                    GameScreen.loadRobot();
                }

                if (menuChoice == 1) {
                    coinDrop = null;
                    coinDrop = new GameBoard(10, 13);
                    coinDrop.reset();
                    for (int i = 0; i < componentCollected.length; i++) {
                        componentCollected[i] = 1;
                    }

                    if (levelChoice == 0) {
                        coinDrop.dropInterval = 13000L;
                    }

                    if (levelChoice == 1) {
                        coinDrop.dropInterval = 10000L;
                    }

                    if (levelChoice == 2) {
                        coinDrop.dropInterval = 7000L;
                    }
                }
            }

            // The fill spans the screen after width / 10 frames, 24 frames on a 240-pixel screen.
            // Mode 0 then goes to the workshop with its music, and mode 1 goes straight into the
            // round with the round music.
            if (fadeCounter >= screenWidth) {
                textScroll = 0;
                startTime = 0L;

                if (menuChoice == 0 && subMenuChoice == 0) {
                    stepIndex = 3;
                    game.selectMusic(1);
                    game.playMusic();
                    state = 13;
                    fadeCounter = 0;
                }

                if (menuChoice == 0 && subMenuChoice == 1) {
                    stepIndex = 3;
                    game.selectMusic(1);
                    game.playMusic();
                    state = 13;
                    fadeCounter = 0;
                }

                if (menuChoice == 1) {
                    game.selectMusic(2);
                    game.playMusic();
                    state = 1;
                    fadeCounter = 0;
                }
            }

            // The fill widens from the left by fadeCounter pixels, with the loading image centred
            // on top.
            g.setColor(25225);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.fillRect(0, 0, fadeCounter, screenHeight);
            g.setClip((screenWidth - loadingImage.getWidth()) / 2, (screenHeight - loadingImage.getHeight()) / 2,
                loadingImage.getWidth(), loadingImage.getHeight());
            g.drawImage(loadingImage, (screenWidth - loadingImage.getWidth()) / 2, (screenHeight - loadingImage.getHeight()) / 2, 0);
            return;
        // Component view: the bottom half of promptImage, the organImage column that run stored in
        // drawX, and the text below.
        case 15:
            g.setClip((screenWidth - promptImage.getWidth()) / 2,
                0,
                promptImage.getWidth(),
                promptImage.getHeight() / 2);

            g.drawImage(
                promptImage,
                (screenWidth - promptImage.getWidth()) / 2,
                0 - (promptImage.getHeight() / 2),
                0
            );

            g.setClip((screenWidth - organImage.getWidth() / 9) / 2,
                (promptImage.getHeight() / 4),
                organImage.getWidth() / 9,
                organImage.getHeight() / 2);

            // Shifting by drawX columns brings that column into the one-column clip. No flag
            // offset is applied, so it shows the top row, the one an earned cell shows.
            g.drawImage(organImage,
                (screenWidth - organImage.getWidth() / 9) / 2 - (organImage.getWidth() / 9 * drawX),
                (promptImage.getHeight() / 4), 0);

            int tempMsgX = screenWidth / 2, tempMsgY = 0, tempMsgH = textFont.getHeight();

            tempMsgY += (storyImage.getHeight() / 3);

            g.setClip(0, tempMsgY, screenWidth, textHeight);
            tempMsgY -= textScroll;
            for (int i = 0; i < textLines.size(); i++) {
                String s = (String) textLines.elementAt(i);
                GameUtils.drawOutlinedText(s, tempMsgX, tempMsgY, Graphics.TOP | Graphics.HCENTER, g);
                tempMsgY += tempMsgH;
            }
            return;
        // Overwrite prompt: only the wrapped question, clipped to the text area.
        case 16:
            int tempKeyX = 0, tempKeyY = 0, tempKeyH = 0;

            tempKeyX = screenWidth / 2;
            tempKeyY = 0 + storyImage.getHeight() / 3;
            tempKeyH = textFont.getHeight();

            g.setClip(0, tempKeyY, screenWidth, textHeight);
            tempKeyY -= textScroll;
            for (int i = 0; i < textLines.size(); i++) {
                String s = (String) textLines.elementAt(i);
                GameUtils.drawOutlinedText(s, tempKeyX, tempKeyY, Graphics.TOP | Graphics.HCENTER, g);
                tempKeyY += tempKeyH;
            }
            return;
        // Level menu: modeStrImage's title row at the top, then three levelImage rows spaced two
        // row heights apart, with the two halves of selectImage framing the selection.
        case 17:
            g.setClip((screenWidth - (modeStrImage.getWidth() / 2)) / 2 - (selectImage.getWidth() / 2),
                (screenHeight - levelImage.getHeight()) / 2 - (((levelImage.getHeight() / 3) << 1))
                    + (((levelImage.getHeight() / 3) << 1) * levelChoice),
                selectImage.getWidth() / 2, selectImage.getHeight());

            g.drawImage(
                selectImage,
                (screenWidth - (modeStrImage.getWidth() / 2)) / 2 - (selectImage.getWidth() / 2),
                (screenHeight - levelImage.getHeight()) / 2 - (((levelImage.getHeight() / 3) << 1))
                    + (((levelImage.getHeight() / 3) << 1) * levelChoice),
                0
            );

            g.setClip((screenWidth - (modeStrImage.getWidth() / 2)) / 2 + (modeStrImage.getWidth() / 2),
                (screenHeight - levelImage.getHeight()) / 2 - (((levelImage.getHeight() / 3) << 1))
                    + (((levelImage.getHeight() / 3) << 1) * levelChoice),
                selectImage.getWidth() / 2, selectImage.getHeight());

            g.drawImage(
                selectImage,
                (screenWidth - (modeStrImage.getWidth() / 2)) / 2 - (selectImage.getWidth() / 2) + modeStrImage.getWidth() / 2,
                (screenHeight - levelImage.getHeight()) / 2 - (((levelImage.getHeight() / 3) << 1))
                    + (((levelImage.getHeight() / 3) << 1) * levelChoice),
                0
            );

            g.setClip((screenWidth - (modeStrImage.getWidth() / 2)) / 2, modeStrImage.getHeight() / 5,
                modeStrImage.getWidth() / 2, modeStrImage.getHeight() / 5);

            g.drawImage(modeStrImage, (screenWidth - (modeStrImage.getWidth() / 2)) / 2, modeStrImage.getHeight() / 5,
                0);

            // Unselected row m is drawn m row heights higher so its own image row fills the slot;
            // the selected row then draws the right column.
            for (int m = 0; m < 3; m++) {
                if (levelChoice != m) {
                    g.setClip((screenWidth - (levelImage.getWidth() / 2)) / 2,
                        (screenHeight - levelImage.getHeight()) / 2 - (((levelImage.getHeight() / 3) << 1))
                            + (((levelImage.getHeight() / 3) << 1) * m),
                        levelImage.getWidth() / 2, levelImage.getHeight() / 3);

                    g.drawImage(
                        levelImage,
                        (screenWidth - (levelImage.getWidth() / 2)) / 2,
                        (screenHeight - levelImage.getHeight()) / 2 - (((levelImage.getHeight() / 3) << 1))
                            + (((levelImage.getHeight() / 3) << 1) * m)
                            - (levelImage.getHeight() / 3) * m,
                        0
                    );
                }
            }

            g.setClip((screenWidth - (levelImage.getWidth() / 2)) / 2,
                (screenHeight - levelImage.getHeight()) / 2 - (((levelImage.getHeight() / 3) << 1))
                    + (((levelImage.getHeight() / 3) << 1) * levelChoice),
                levelImage.getWidth() / 2, levelImage.getHeight() / 3);

            g.drawImage(
                levelImage,
                (screenWidth - (levelImage.getWidth() / 2)) / 2 - (levelImage.getWidth() / 2),
                (screenHeight - levelImage.getHeight()) / 2 - (((levelImage.getHeight() / 3) << 1))
                    + (((levelImage.getHeight() / 3) << 1) * levelChoice)
                    - (levelImage.getHeight() / 3) * levelChoice,
                0);
            return;
        case 18:
            // Loading transition back to the workshop
            fadeCounter += 10;
            // The earned message scroll is reset on every frame of this wipe.
            scrollTicks = 0;
            scrollUp = false;
            scrollOffset = 0;
            // On the second frame, progress is saved if the round was still going; a round that
            // had ended has its game-over flag cleared instead.
            if (fadeCounter == 20) {
                if (!coinDrop.gameOver) {
                    GameScreen.saveRobot();
                } else {
                    coinDrop.gameOver = false;
                }
            }

            // Once the fill spans the screen, the workshop grid returns with its music.
            if (fadeCounter >= screenWidth) {
                stepIndex = 3;
                game.selectMusic(1);
                game.playMusic();
                state = 13;
                fadeCounter = 0;
            }

            g.setColor(25225);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.fillRect(0, 0, fadeCounter, screenHeight);
            g.setClip((screenWidth - loadingImage.getWidth()) / 2, (screenHeight - loadingImage.getHeight()) / 2,
                loadingImage.getWidth(), loadingImage.getHeight());
            g.drawImage(loadingImage, (screenWidth - loadingImage.getWidth()) / 2, (screenHeight - loadingImage.getHeight()) / 2, 0);
            return;
        default:
            break;
        }
    }

    // Blinds-and-explosion ending followed by the scrolling closing text
    private void drawEnding(Graphics g) {
        // Each call is one frame. Ten bands, each a tenth of the screen tall, are filled black
        // from their tops to a depth of animFrame rows, so the screen is covered once animFrame
        // reaches screenHeight / 10; on a 320-pixel screen that takes 32 frames.
        animFrame++;
        g.setColor(0x000000);
        for (int m = 0; m < 10; m++) {
            g.setClip(0, (GameConfig.screenHeight / 10) * m, screenWidth, animFrame);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }

        // The explosion frames then play in windows counted from T = screenHeight / 10. The two
        // halves of bao1 cover T+1 to T+4, bao2's halves T+7 to T+29 and bao3 T+12 to T+29. bao4's
        // halves at the screen edges cover T+18 to T+29. The three rows of bao5 start at T+30, and
        // the last row stays from T+34 on.
        if (animFrame >= GameConfig.screenHeight / 10) {
            if ((animFrame > GameConfig.screenHeight / 10) && (animFrame <= GameConfig.screenHeight / 10 + 2)) {
                g.setClip((screenWidth - bao1Image.getWidth()) / 2, (bao5Image.getHeight() / 3
                        - (bao1Image.getHeight() / 2)) / 2,
                    bao1Image.getWidth(), bao1Image.getHeight() / 2);

                g.drawImage(bao1Image, (screenWidth - bao1Image.getWidth()) / 2, (bao5Image.getHeight() / 3
                        - (bao1Image.getHeight() / 2)) / 2, 0);
            }

            if ((animFrame > GameConfig.screenHeight / 10 + 2) && (animFrame <= GameConfig.screenHeight / 10 + 4)) {
                g.setClip((screenWidth - bao1Image.getWidth()) / 2, (bao5Image.getHeight() / 3
                        - (bao1Image.getHeight() / 2)) / 2,
                    bao1Image.getWidth(), bao1Image.getHeight() / 2);

                g.drawImage(bao1Image, (screenWidth - bao1Image.getWidth()) / 2, (bao5Image.getHeight() / 3
                        - (bao1Image.getHeight() / 2)) / 2 - (bao1Image.getHeight() / 2), 0);
            }

            if ((animFrame > GameConfig.screenHeight / 10 + 6) && (animFrame <= GameConfig.screenHeight / 10 + 8)) {
                g.setClip((screenWidth - bao2Image.getWidth()) / 2, (bao5Image.getHeight() / 3
                        - (bao2Image.getHeight() / 2)) / 2,
                    bao2Image.getWidth(), bao2Image.getHeight() / 2);

                g.drawImage(bao2Image, (screenWidth - bao2Image.getWidth()) / 2, (bao5Image.getHeight() / 3
                        - (bao2Image.getHeight() / 2)) / 2, 0);
            }

            if ((animFrame > GameConfig.screenHeight / 10 + 8) && (animFrame <= GameConfig.screenHeight / 10 + 29)) {
                g.setClip((screenWidth - bao2Image.getWidth()) / 2, (bao5Image.getHeight() / 3
                        - (bao2Image.getHeight() / 2)) / 2,
                    bao2Image.getWidth(), bao2Image.getHeight() / 2);

                g.drawImage(bao2Image, (screenWidth - bao2Image.getWidth()) / 2, (bao5Image.getHeight() / 3
                        - (bao2Image.getHeight() / 2)) / 2 - (bao2Image.getHeight() / 2), 0);
            }

            if ((animFrame > GameConfig.screenHeight / 10 + 11) && (animFrame <= GameConfig.screenHeight / 10 + 29)) {
                g.setClip((screenWidth - bao3Image.getWidth()) / 2, (bao5Image.getHeight() / 3
                        - bao3Image.getHeight()) / 2,
                    bao3Image.getWidth(), bao3Image.getHeight());

                g.drawImage(bao3Image, (screenWidth - bao3Image.getWidth()) / 2, (bao5Image.getHeight() / 3
                        - bao3Image.getHeight()) / 2, 0);
            }

            if ((animFrame > GameConfig.screenHeight / 10 + 17) && (animFrame <= GameConfig.screenHeight / 10 + 19)) {
                g.setClip(0,
                    (bao5Image.getHeight() / 3
                     - (bao4Image.getHeight() / 2)) / 2,
                    bao4Image.getWidth() / 2, bao4Image.getHeight() / 2);

                g.drawImage(bao4Image, 0,
                    (bao5Image.getHeight() / 3 - (bao4Image.getHeight() / 2)) / 2,
                    0);

                g.setClip(screenWidth - (bao4Image.getWidth() / 2),
                    (bao5Image.getHeight() / 3
                     - (bao4Image.getHeight() / 2)) / 2,
                    bao4Image.getWidth() / 2, bao4Image.getHeight() / 2);

                // bao4 is split in two: its left half is drawn at the left edge and its right
                // half, shifted by half its width, at the right edge.
                g.drawImage(bao4Image, (screenWidth - (bao4Image.getWidth() / 2)) - (bao4Image.getWidth() / 2),
                    (bao5Image.getHeight() / 3 - (bao4Image.getHeight() / 2)) / 2,
                    0);
            }

            if ((animFrame > GameConfig.screenHeight / 10 + 19) && (animFrame <= GameConfig.screenHeight / 10 + 29)) {
                g.setClip(0,
                    (bao5Image.getHeight() / 3
                     - (bao4Image.getHeight() / 2)) / 2,
                    bao4Image.getWidth() / 2, bao4Image.getHeight() / 2);

                g.drawImage(bao4Image, 0,
                    (bao5Image.getHeight() / 3 - (bao4Image.getHeight() / 2)) / 2 - (bao4Image.getHeight() / 2),
                    0);

                g.setClip(screenWidth - (bao4Image.getWidth() / 2),
                    (bao5Image.getHeight() / 3
                     - (bao4Image.getHeight() / 2)) / 2,
                    bao4Image.getWidth() / 2, bao4Image.getHeight() / 2);

                g.drawImage(bao4Image,
                    (screenWidth - (bao4Image.getWidth() / 2)) - (bao4Image.getWidth() / 2),
                    (bao5Image.getHeight() / 3
                     - (bao4Image.getHeight() / 2)) / 2 - (bao4Image.getHeight() / 2),
                    0);
            }

            if ((animFrame > GameConfig.screenHeight / 10 + 29) && (animFrame <= GameConfig.screenHeight / 10 + 31)) {
                g.setClip((screenWidth - bao5Image.getWidth()) / 2, 0,
                    bao5Image.getWidth(), bao5Image.getHeight() / 3);

                g.drawImage(bao5Image, (screenWidth - bao5Image.getWidth()) / 2,
                    0, 0);
            }

            if ((animFrame > GameConfig.screenHeight / 10 + 31) && (animFrame <= GameConfig.screenHeight / 10 + 33)) {
                g.setClip((screenWidth - bao5Image.getWidth()) / 2, 0,
                    bao5Image.getWidth(), bao5Image.getHeight() / 3);

                g.drawImage(bao5Image, (screenWidth - bao5Image.getWidth()) / 2,
                    0 - ((bao5Image.getHeight() / 3)),
                    0);
            }

            if (animFrame > GameConfig.screenHeight / 10 + 33) {
                g.setClip((screenWidth - bao5Image.getWidth()) / 2, 0,
                    bao5Image.getWidth(), bao5Image.getHeight() / 3);

                g.drawImage(bao5Image, (screenWidth - bao5Image.getWidth()) / 2,
                    0 - ((bao5Image.getHeight() / 3) << 1), 0);
            }
        }

        // Closing text: the bao5 terms cancel, so it starts at screenHeight minus two thirds of
        // the soft key image height. That is the bottom of a clip reaching up to the same distance
        // from the top. With a 60-pixel soft key image on a 320-pixel screen the clip spans y 40
        // to 280, and the first line enters at 280, rising 2 pixels per loop pass.
        int credMsgX = screenWidth / 2, credMsgY = 0, credMsgH = textFont.getHeight();

        credMsgY += (bao5Image.getHeight() / 3 / 5 << 2);

        credMsgY += screenHeight - (bao5Image.getHeight() / 3 / 5 << 2) - (softLeftImage.getHeight() / 3 << 1);

        g.setClip(0, credMsgY - (screenHeight - (softLeftImage.getHeight() / 3 << 2)), screenWidth, screenHeight - (softLeftImage.getHeight() / 3 << 2));
        credMsgY -= endingScroll;

        for (int m = 0; m < endingLines.size(); m++) {
            GameUtils.drawOutlinedText((String) endingLines.elementAt(m),
                credMsgX, credMsgY, Graphics.TOP | Graphics.HCENTER, g);
            credMsgY += credMsgH;
        }
    }

    /**
     * Called by the platform when the canvas becomes visible. It resumes the music in states 1, 13
     * and 9999, clears paused in any state, and flips startTime, turning the hide timestamp into
     * accumulated hidden time.
     */
    public final void showNotify() {
        if ((state == 1) || (state == 13)
            || (state == 9999)) {
            game.playMusic();
        }
        startTime = System.currentTimeMillis() - startTime;

        paused = false;
    }

    /**
     * Called by the platform when the canvas is hidden. It stops the music in the same states,
     * raises paused in any state, and flips startTime into a timestamp. Each flip reverses the
     * previous one, so whether startTime holds a timestamp or a duration depends on how many flips
     * have run.
     */
    public final void hideNotify() {
        if ((state == 1) || (state == 13)
            || (state == 9999)) {
            game.musicPlayer.stopMusic();
        }
        startTime = System.currentTimeMillis() - startTime;

        paused = true;
    }
}
