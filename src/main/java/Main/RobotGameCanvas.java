/*
 * Runs the whole game screen of a MIDP game. A thread started by the constructor loops in run():
 * it polls key states, advances the current screen, paints it into the GameCanvas buffer and
 * flushes it, while the key and pointer callbacks change the fields that loop reads. The int field
 * state picks the screen, and most handlers are one switch over it: 0 hands input and painting to
 * a MainCanvas, 11, 12 and 17 are choice lists, 13 holds the story pages and a nine-cell workshop,
 * 14 and 18 are timed loading bars, and 1 is the running GameBoard with its pause menu and name
 * entry. Most taps become the key codes keyPressed already handles, so one rule serves both
 * inputs. componentsOwned holds 0 for an earned component and 1 for one still to earn, and the
 * same value picks the sprite row drawn for each cell. In story mode a component is earned when
 * the board's money reaches the selected cell's price, and play moves between workshop and board
 * through the loading states.
 */
package Main;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Implements Runnable so the canvas itself is the body of its game thread. Its fields are read by
 * that thread each frame and written by the key and pointer callbacks.
 */
public final class RobotGameCanvas extends GameCanvas implements Runnable {
   /**
    * Page 0 of state 13. It is wrapped into textLines at four fifths of the screen width each time
    * it is shown.
    */
   private String storyText = "Everyone on the planet of Ruonda has heard the story about the Robot Maker. It was time of the earliest settlers, who came to group themselves into 2 lineages \u2013 the Basutu, that came to control the planet's resources, and the Shati, that came to work for the Basutu, in roles decided and assigned by the Basutu. It was a sorry state of affair that persisted for generations, till the time of the lone Shati that built his robot in secret, led the Shati to rise in a revolution that ended the Basutu's tyranny, and yet in the final hour, was magnanimous in convincing the Shati to spare the Basutu so that the people of Ruonda were finally united in harmony and peace. Now, relive the role of the Robot Maker to build your Robot to save the Shati and your beloved planet of Ruonda. ";
   /**
    * Page 1 of state 13. It is wrapped when select moves forward from page 0, or when -7 steps
    * back from page 2.
    */
   private String missionText = "You are a Shati that question your role in society and life. You are not allowed to do it, and seem to be alone in doing so, but this has not stopped you. You now have an idea. To use your skills and knowledge to build a powerful mechanical robot that could help free you and your fellow Shati from the shackles imposed by the Basutu and give your people another chance. You know this is the right thing to do, and you are going to do it. ";
   /**
    * Page 2 of state 13. Reaching it also marks all nine cells unearned and clears the ending, so
    * the lab page is where a fresh story begins.
    */
   private String labText = "You have set up your secret work lab. Now you need to accumulate resources to buy the components that will help you build your robot, bring it to life and fulfill your dreams of liberation for your people. Stack the coins together, five $1 makes a $5, two $5 makes $10, five $10 makes $50, two $50 makes $100, five $100 makes $500.  Collect the $500 coins, and you should be on your way to getting your robot built. ";
   /**
    * Indexed by selectedComponent, so entry i is the hint for workshop cell i; cells are counted
    * row by row with 0 at top left. The hint is wrapped as page 4 when select is pressed on an
    * unearned cell.
    */
   private String[] componentHints = new String[]{"- This is the left limb component. Get this component to build your robot.", "- This is the head component. Accumulate your resources to buy this component.", "- This is the right limb component. Accumulate your resources to buy this to build your robot.", "- This is the left chest component. Get this to build your robot.", "- This is the energy component. Get this component to power your robot.", "- This is the right chest component. Accumulate your resources to buy this component.", "- This is the left limb component. Amass your resources to buy this to build your robot.", "- This is all important skeletal component. Amass your resources to buy this to build your robot.", "- This is the right limb component. Get this to build your robot."};
   /**
    * Shown as state 16 when a new story is chosen while stored progress already holds an earned
    * cell. Select there starts the story anyway, and -7 goes back to state 12.
    */
   private String overwritePrompt = "Existing story data exists. Proceed and overwrite?";
   /**
    * Wrapped into endingLines by each loading transition, then scrolled up by paintEnding once the
    * burst sequence is over.
    */
   private String endingText = "And so, the Robot Maker's handiwork was complete, and the revolution began. Long live Ruonda!";
   /**
    * Wrapped in the constructor at two thirds of the screen width. paintState shows it one line at
    * a time above the board while story money covers the selected price.
    */
   private String earnedMessage = "Component earned.\nReturn to workshop to view.";
   /**
    * Only its wrapped line count is used: the scroller pauses when its offset equals that many
    * line heights, which is where the earnedMessage lines after this notice begin.
    */
   private String earnedNotice = "Component earned.\n";
   /**
    * Shown by run, in place of any screen, for as long as the canvas is wider than it is tall.
    */
   private String horizontalWarning = "This game doesn\u2019t support horizontal screen mode, please change to vertical screen mode.\n";
   private Vector earnedNoticeLines = new Vector();
   /**
    * Several images are strips of frames, and the code shows one frame by clipping to its size and
    * shifting the draw. The soft keys, gameStr, level and story images have three rows, modeStr
    * five, menuStr seven, burst5 three; number and number2 have eleven columns; organ has nine
    * columns by two rows; prompt, clearance and bursts 1, 2 and 4 have two rows. The select image
    * is used as a left half and a right half.
    */
   private Image backImage;
   private Image gameBackImage;
   private Image softRightImage;
   private Image softLeftImage;
   private Image menuStrImage;
   private Image modeStrImage;
   private Image selectImage;
   private Image numberImage;
   private Image number2Image;
   private Image storyImage;
   private Image loadingImage;
   private Image clearanceImage;
   private Image gameStrImage;
   private Image burstImage1;
   private Image burstImage2;
   private Image burstImage3;
   private Image burstImage4;
   private Image burstImage5;
   /**
    * The static images are set by the constructor, except boxImage, which the loading transition
    * loads. Being static, they are shared by every instance of the class.
    */
   private static Image promptImage;
   private static Image collectImage;
   private static Image organImage;
   private static Image organBoxImage;
   private static Image qianImage;
   private static Image levelImage;
   /**
    * Loaded by the loading transition (state 14), which also creates the board. run and paintState
    * read it only once a game is over.
    */
   private static Image boxImage;
   /**
    * Parallel to highScores: entry i names score i, and both arrays shift together when a new
    * entry is placed.
    */
   static String[] highScoreNames = new String[]{"Eric", "Sam", "Jim", " ", " "};
   /**
    * Five scores, highest first, where 0 marks a free row. The static block sets defaults, and
    * MainCanvas.loadRecords is called before each new entry is placed.
    */
   static int[] highScores;
   /**
    * Row given to the latest name. It starts at 99, outside the five rows 0 to 4.
    */
   static int newEntryIndex;
   /**
    * Decided by run on each frame of a finished game: true when its money is at least the lowest
    * table score. It switches the keys, taps and painting of state 1 over to name entry.
    */
   private boolean qualifies = false;
   /**
    * Cached from GameConfig at construction and used by all layout math. run separately compares
    * the live getWidth and getHeight to detect a sideways screen.
    */
   private int screenWidth = GameConfig.screenWidth;
   private int screenHeight = GameConfig.screenHeight;
   /**
    * When true, the two soft key images trade corners at the bottom of the screen.
    */
   private static boolean mirrorLayout;
   private static Font font;
   /**
    * Lines of the page shown in states 13, 15 and 16. Each page change wraps its text into here
    * again and resets scrollOffset.
    */
   private Vector textLines = new Vector();
   private Vector endingLines = new Vector();
   private Vector earnedMessageLines = new Vector();
   /**
    * Pixels the current text page is scrolled up. It stays between 0 and the text height minus the
    * view height, or at 0 when the text fits.
    */
   private int scrollOffset = 0;
   /**
    * Pixels the ending text has moved up. run raises it by 2 per frame, and the loading transition
    * clears it.
    */
   private int endScroll = 0;
   private boolean endingDone = false;
   /**
    * Screen code read by every handler: 0 main menu, 1 board, 11 mode list, 12 new or kept story,
    * 13 story pages and workshop, 14 and 18 loading bars, 15 and 16 text pages, 17 level list. The
    * codes 10 and 9999 share the board's key handling.
    */
   int state;
   /**
    * Height of the story text window. The constructor sets it once from the screen, soft key and
    * prompt image heights.
    */
   private int textViewHeight = 0;
   /**
    * Mode chosen in state 11: 0 is the story path with component prices, 1 the level path through
    * state 17. The pause rows, drop speed, earning and the earned message all test it.
    */
   private int selectedOption = 0;
   /**
    * Row chosen in state 12. Row 0 starts the story afresh, through the overwrite prompt when
    * stored progress exists; row 1 keeps stored progress.
    */
   private int confirmChoice = 0;
   /**
    * Row chosen in state 17. The loading transition maps rows 0, 1 and 2 to drop intervals of
    * 13000, 10000 and 7000.
    */
   private int levelIndex = 0;
   /**
    * Page inside state 13: 0 story, 1 mission, 2 lab, 3 workshop grid, 4 hint for the selected
    * cell. Select on page 4 sets it to 5, which starts the board in state 1.
    */
   private int storyStep = 0;
   /**
    * One entry per workshop cell: 0 earned, 1 still to earn. Painting multiplies the value by half
    * the organ sheet height, so the value is also the sprite row: earned parts show row 0.
    */
   int[] componentsOwned = new int[9];
   /**
    * Workshop cell 0 to 8, counted row by row in a 3 by 3 grid. Keys move it by 1 across and by 3
    * down, wrapping within 0 to 8.
    */
   private int selectedComponent = 0;
   /**
    * Top-left corner of the selection frame in the workshop, recomputed from selectedComponent on
    * each workshop frame. State 15 reuses slotX as the organ sheet column of the selected part.
    */
   private int slotX = 0;
   private int slotY = 0;
   /**
    * Money the selected cell costs, set together with the frame position. Besides earning, it
    * picks the floor of the story drop interval and decides whether the price shows five or six
    * digits.
    */
   private int componentPrice = 0;
   /**
    * Pause menu shown over state 1. menuOpen and submenuOpen mark its volume screen and its
    * controls text, which set the MainCanvas to its states 2 and 5.
    */
   private boolean paused = false;
   private boolean menuOpen = false;
   private boolean submenuOpen = false;
   /**
    * Scratch result of scanning componentsOwned for a 0 after stored progress is loaded in state
    * 12.
    */
   private boolean hasEarnedComponent = false;
   /**
    * Set by run when all nine cells are 0. It starts the ending, painted over the board or the
    * workshop, and changes the soft key images. The lab page and the loading transition clear it.
    */
   private boolean allCollected = false;
   /**
    * Set by story-page drags and cleared on release. While one is set, run scrolls the page on
    * every frame by the distance from the press point.
    */
   private boolean dragUp = false;
   private boolean dragDown = false;
   /**
    * Repeat events since the last move. Each fresh press resets it, and so does each repeated
    * move.
    */
   private int keyRepeatCount = 0;
   /**
    * Highlighted pause row: 0 to 2 in story mode and 0 to 3 in level mode, where the extra row
    * returns to the main menu.
    */
   private int selectedMenuItem = 0;
   /**
    * Created in the constructor with this canvas. It paints and runs the main menu and supplies
    * the music, the volume level and the controls text used here; it takes input and painting in
    * state 0 and while a pause submenu is open.
    */
   private MainCanvas menu;
   /**
    * Null until the loading transition first creates it. After a game over, -7 replaces it with a
    * new 10 by 20 board.
    */
   private GameBoard board;
   /**
    * Width in pixels of the loading bar. States 14 and 18 add 10 on each painted frame and set it
    * back to 0 once it reaches the screen width.
    */
   private int transitionProgress = 0;
   /**
    * Pause bookkeeping whose meaning flips on each pause and resume, since both do elapsedTime =
    * now - elapsedTime. While the board runs it holds the total paused time; while paused it holds
    * the pause start minus that total. Example: pausing at 5000 gives 5000, resuming at 8000 gives
    * 3000, pausing at 12000 gives 9000, and resuming at 14000 gives 5000, which is 3000 plus 2000
    * paused.
    */
   static long elapsedTime;
   /**
    * Frames since the ending began. It drives the curtain, the bursts and the start of the text
    * scroll.
    */
   private int endAnimFrame = 0;
   private int textFrame = 0;
   /**
    * Frames held at a stop of the earned-message scroller; after 20 frames the hold ends.
    */
   private int scrollPause = 0;
   /**
    * Passes the earned message has completed. From 2 on, the message stays on its first line.
    */
   private int loopCount = 0;
   private int priceDeducted = 0;
   /**
    * Y of the last press, stored for the board, for a paused submenu and for the text pages. Drags
    * compare against it with a 5 pixel margin.
    */
   private int lastPointerY = 0;
   /**
    * Y of the latest story-page drag. run scrolls by its distance from lastPointerY.
    */
   private int lastDragY = 0;
   /**
    * Two-tap phase for the list screens and the workshop. Each release there flips it from 0 to 1
    * or from 1 to 0. A press on a row other than the selected one sets it to 0. A press with it at
    * 0 selects the row, and a press with it at 1 confirms with -5. So one tap selects and a second
    * tap on the same row confirms.
    */
   private int pointerFlag = 0;
   /**
    * Scratch space for splitting a number into decimal digits for the digit strips. The money
    * counter and the price display each refill it from remainder and place while painting.
    */
   private int[] digits = new int[9];
   private int remainder = 0;
   private int place = 1;
   /**
    * Frames since the earned-message scroller last checked whether to start. After more than 40
    * frames it may restart.
    */
   private int storyFrame = 0;
   /**
    * Whether the earned message is moving; it is cleared at the end of each pass.
    */
   private boolean autoScroll = false;
   /**
    * Vertical offset in pixels of the earned message inside its one-line window.
    */
   private int scrollOffsetW = 0;

   static {
      // Defaults until stored records replace them. While the last row is 0, every finished score
      // is at least that value, so the name box shows.
      highScores = new int[]{20000, 18000, 16000, 0, 0};
      newEntryIndex = 99;
      mirrorLayout = false;
      font = GameConfig.defaultFont;
      elapsedTime = 0L;
   }

   /**
    * Loads every image before the loop thread starts, and starts on state 0 with nothing earned.
    * The board is created later, by the loading transition or by a restart.
    */
   protected RobotGameCanvas(boolean mirrored) {
      // GameCanvas(false) leaves key events on, so keyPressed and keyRepeated still fire while run
      // also polls getKeyStates.
      super(false);
      setFullScreenMode(true);
      this.menu = new MainCanvas(this);
      backImage = null;
      this.gameBackImage = null;
      this.softLeftImage = null;
      this.softRightImage = null;
      this.menuStrImage = null;
      this.modeStrImage = null;
      this.selectImage = null;
      this.numberImage = null;
      this.number2Image = null;
      this.storyImage = null;
      promptImage = null;
      this.loadingImage = null;
      this.clearanceImage = null;
      collectImage = null;
      organImage = null;
      organBoxImage = null;
      this.gameStrImage = null;
      qianImage = null;
      levelImage = null;
      // All images load here, before the game thread starts, so run and the handlers can use their
      // sizes from the first frame.
      this.backImage = GameUtils.loadImage("/back.png");
      this.gameBackImage = GameUtils.loadImage("/gameback.png");
      this.softLeftImage = GameUtils.loadImage("/softL.png");
      this.softRightImage = GameUtils.loadImage("/softR.png");
      this.menuStrImage = GameUtils.loadImage("/menuStr.png");
      this.modeStrImage = GameUtils.loadImage("/modeStr.png");
      this.selectImage = GameUtils.loadImage("/select.png");
      this.numberImage = GameUtils.loadImage("/number.png");
      this.number2Image = GameUtils.loadImage("/number2.png");
      this.storyImage = GameUtils.loadImage("/story.png");
      promptImage = GameUtils.loadImage("/prompt.png");
      this.loadingImage = GameUtils.loadImage("/loading.png");
      this.clearanceImage = GameUtils.loadImage("/clearance.png");
      collectImage = GameUtils.loadImage("/collect.png");
      organImage = GameUtils.loadImage("/organ.png");
      organBoxImage = GameUtils.loadImage("/organbox.png");
      this.gameStrImage = GameUtils.loadImage("/gameStr.png");
      levelImage = GameUtils.loadImage("/level.png");
      qianImage = GameUtils.loadImage("/qian.png");
      // Story text window: the screen height minus the whole soft key image and half the prompt
      // image. Example: height 320, a soft key image of 60 and a prompt image of 80 give 220.
      this.textViewHeight = this.screenHeight - this.softLeftImage.getHeight() - promptImage.getHeight() / 2;
      state = 0;
      this.menu.state = 21;
      // All nine cells start unearned (1).
      for (int i = 0; i < componentsOwned.length; i++) {
         componentsOwned[i] = 1;
      }
      // screenWidth / 3 << 1 groups as (screenWidth / 3) << 1, because shifts bind looser than
      // division, so the wrap width is two thirds of the screen: 240 gives 160.
      earnedMessageLines = GameUtils.wrapText(earnedMessage, font, screenWidth / 3 << 1, " ");
      earnedNoticeLines = GameUtils.wrapText(earnedNotice, font, screenWidth / 3 << 1, " ");
      // The stored score table, which decides after a game over whether the name box shows.
      MainCanvas.loadRecords();
      // The thread starts last, once the images and text it paints are ready.
      Thread thread = new Thread(this);
      thread.start();
   }

   /**
    * Releases are ignored; presses and auto-repeat drive every key action.
    */
   protected final void keyReleased(int keyCode) {
   }

   /**
    * Auto-repeat acts only on the running board, and only every second repeat event moves the
    * board, which halves the repeat rate.
    */
   protected final void keyRepeated(int keyCode) {
      switch (state) {
         case 1:
            // Repeats are ignored while paused and after a game over, which includes name entry.
            if (!paused && !board.gameOver) {
               keyRepeatCount++;
               if (keyRepeatCount >= 2) {
                  switch (keyCode) {
                     // -4 or 54 moves right and -3 or 52 moves left, the same codes keyPressed
                     // uses for single presses.
                     case -4:
                     case 54:
                        board.moveRight();
                        break;
                     case -3:
                     case 52:
                        board.moveLeft();
                        break;
                     default:
                        break;
                  }
                  keyRepeatCount = 0;
               }
            }
            break;
         default:
            break;
      }
   }

   /**
    * Routes each key code by state. Taps reach it too, as the codes pointerPressed sends, so
    * changing a case also changes touch behaviour. In every state -1 pairs with 50, -2 with 56, -3
    * with 52, -4 with 54 and -5 with 53, the keypad digits 2, 8, 4, 6 and 5. -6 and -7 are the
    * soft keys, which the bottom corner taps also send.
    */
   protected final void keyPressed(int keyCode) {
      switch (state) {
         case 0:
            // The main menu handles its own keys.
            this.menu.handleKey(keyCode);
            return;
         case 1:
         case 10:
         case 9999:
            // The test holds only when the board is over and the score qualifies. Name entry then
            // takes every key, and keys it does not know do nothing.
            if (board.gameOver && (!board.gameOver || qualifies)) {
               if (board.gameOver && qualifies) {
                  switch (keyCode) {
                     case -7:
                        NameInput.deleteChar();
                        break;
                     case -6:
                        // An empty name is not stored; the press then only reaches saveOrgans.
                        if (NameInput.text.length() != 0) {
                           // The table is read again first, so the insertion works on the stored
                           // table.
                           MainCanvas.loadRecords();
                           // shift lower scores down and insert the new entry
                           if (highScores[4] == 0) {
                              // Walks from the last row up, copying each row down by one until the
                              // new score's place is found. The last row's old entry is
                              // overwritten first, so it drops off the end.
                              for (int i = highScores.length - 1; i >= 0; i--) {
                                 // Stops at row i when i is 0, or when the row above is higher and
                                 // non-zero. A zero above counts as free, so the entry climbs past
                                 // empty rows. Example: with 20000, 18000, 16000, 0, 0 and a score
                                 // of 17000, it copies 0 and then 16000 down and stores 17000 at
                                 // row 2.
                                 if (i == 0 || highScores[i - 1] > GameBoard.score && highScores[i - 1] != 0) {
                                    highScores[i] = GameBoard.score;
                                    highScoreNames[i] = NameInput.getName();
                                    newEntryIndex = i;
                                    break;
                                 }
                                 highScores[i] = highScores[i - 1];
                                 highScoreNames[i] = highScoreNames[i - 1];
                              }
                              MainCanvas.saveRecords();
                           } else if (GameBoard.score >= highScores[4]) {
                              for (int i = highScores.length - 1; i >= 0; i--) {
                                 if (i == 0 || highScores[i - 1] > GameBoard.score && highScores[i - 1] != 0) {
                                    highScores[i] = GameBoard.score;
                                    highScoreNames[i] = NameInput.getName();
                                    newEntryIndex = i;
                                    break;
                                 }
                                 highScores[i] = highScores[i - 1];
                                 highScoreNames[i] = highScoreNames[i - 1];
                              }
                              MainCanvas.saveRecords();
                           }
                           // Leaves the finished board: clears the pause and name-entry flags,
                           // stops the music and hands control back to the MainCanvas in its state
                           // 3.
                           this.paused = false;
                           this.qualifies = false;
                           this.board.gameOver = false;
                           this.menu.music.stopMusic();
                           this.storyStep = 0;
                           this.scrollOffset = 0;
                           this.menu.state = 3;
                           this.state = 0;
                           // Clears the typed name so the next entry starts empty.
                           NameInput.text = "";
                        }
                        // Runs on every -6 here, whether or not a name was stored.
                        MainCanvas.saveOrgans();
                        return;
                     // Digit key codes 48 to 57 are passed to NameInput.keyInput; during name
                     // entry every other key does nothing.
                     case 48:
                     case 49:
                     case 50:
                     case 51:
                     case 52:
                     case 53:
                     case 54:
                     case 55:
                     case 56:
                     case 57:
                        NameInput.keyInput(keyCode);
                        return;
                     default:
                        break;
                  }
               }
               break;
            }
            // Pause menu keys. While the volume screen is open only select and the level keys act;
            // while the controls text is open only -7 acts, and it closes the text.
            if (paused) {
               switch (keyCode) {
                  case -7:
                     // With no submenu open, -7 resumes the board: the MainCanvas goes back to
                     // state 0 and the music fades back in.
                     if (!this.menuOpen && !this.submenuOpen) {
                        this.paused = false;
                        this.menu.state = 0;
                        // The resume half of the elapsedTime flip, which turns it back into the
                        // total paused time.
                        elapsedTime = System.currentTimeMillis() - elapsedTime;
                        this.menu.fadeMusic();
                     }
                     if (!this.menuOpen && this.submenuOpen) {
                        this.submenuOpen = false;
                     }
                     break;
                  case -6:
                  case -5:
                  case 53:
                     // Select first closes the volume screen; otherwise it acts on the highlighted
                     // row.
                     if (this.menuOpen && !this.submenuOpen) {
                        this.menuOpen = false;
                        return;
                     }
                     if (!this.menuOpen && !this.submenuOpen) {
                        // Row 0 opens the volume screen through MainCanvas state 2.
                        if (this.selectedMenuItem == 0) {
                           this.menu.state = 2;
                           this.menuOpen = true;
                           this.submenuOpen = false;
                        }
                        if (this.selectedMenuItem == 1) {
                           // Row 1 wraps the MainCanvas controls text afresh and shows it through
                           // MainCanvas state 5.
                           this.menu.textLines = GameUtils.wrapText(this.menu.controlsText, MainCanvas.font, this.menu.textWidth, " ");
                           this.menu.state = 5;
                           this.menuOpen = false;
                           this.submenuOpen = true;
                        }
                        if (this.selectedMenuItem == 2) {
                           // In story mode row 2 returns to the workshop through loading state 18,
                           // paying the price only when money covers it. Example: money 25000 and
                           // price 20000 leave 5000, while money 15000 keeps all of it.
                           if (this.selectedOption == 0) {
                              this.storyStep = 3;
                              this.scrollOffset = 0;
                              if (GameBoard.score >= this.componentPrice) {
                                 this.priceDeducted = this.componentPrice;
                                 if ((GameBoard.score -= this.priceDeducted) < 0) {
                                    GameBoard.score = 0;
                                 }
                              }
                              this.paused = false;
                              this.state = 18;
                              this.remainder = 0;
                              for (int i = 0; i < 9; i++) {
                                 this.digits[i] = 0;
                              }
                           }
                           // In level mode row 2 stops the music and goes to the level list (state
                           // 17) to start again.
                           if (this.selectedOption == 1) {
                              this.paused = false;
                              this.state = 17;
                              this.menu.music.stopMusic();
                              this.remainder = 0;
                              for (int i = 0; i < 9; i++) {
                                 this.digits[i] = 0;
                              }
                           }
                        }
                        // Row 3 exists only in level mode, since story rows stop at 2. It stops
                        // the music and returns to the main menu.
                        if (this.selectedMenuItem == 3) {
                           this.paused = false;
                           this.menu.music.stopMusic();
                           this.menu.state = 0;
                           this.state = 0;
                           this.remainder = 0;
                           for (int i = 0; i < 9; i++) {
                              this.digits[i] = 0;
                           }
                           return;
                        }
                     }
                     break;
                  case -4:
                  case 54:
                     // In the volume screen, -4 or 54 raises menu.level by one, up to
                     // menu.maxLevel.
                     if (this.menuOpen && !this.submenuOpen) {
                        this.menu.level++;
                        if (this.menu.level > this.menu.maxLevel) {
                           this.menu.level = this.menu.maxLevel;
                           return;
                        }
                     }
                     break;
                  case -3:
                  case 52:
                     // In the volume screen, -3 or 52 lowers menu.level by one, not below 0.
                     if (this.menuOpen && !this.submenuOpen) {
                        this.menu.level--;
                        if (this.menu.level < 0) {
                           this.menu.level = 0;
                           return;
                        }
                     }
                     break;
                  case -2:
                  case 56:
                     // -2 or 56 moves the highlight down and wraps from the last row (2 in story
                     // mode, 3 in level mode) to row 0.
                     if (!this.menuOpen && !this.submenuOpen) {
                        if (this.selectedOption == 0) {
                           this.selectedMenuItem++;
                           if (this.selectedMenuItem > 2) {
                              this.selectedMenuItem = 0;
                              return;
                           }
                           break;
                        }
                        if (this.selectedOption == 1) {
                           this.selectedMenuItem++;
                           if (this.selectedMenuItem > 3) {
                              this.selectedMenuItem = 0;
                              return;
                           }
                        }
                     }
                     break;
                  case -1:
                  case 50:
                     // -1 or 50 moves the highlight up and wraps from row 0 to the last row of the
                     // mode.
                     if (!this.menuOpen && !this.submenuOpen) {
                        if (this.selectedOption == 0) {
                           this.selectedMenuItem--;
                           if (this.selectedMenuItem < 0) {
                              this.selectedMenuItem = 2;
                              return;
                           }
                           break;
                        }
                        if (this.selectedOption == 1) {
                           this.selectedMenuItem--;
                           if (this.selectedMenuItem < 0) {
                              this.selectedMenuItem = 3;
                              return;
                           }
                        }
                     }
                     break;
                  // The # key (35) does nothing while paused.
                  case 35:
                     return;
                  default:
                     break;
               }
               return;
            }
            if (!paused) {
               // A fresh press restarts the repeat count, so the first repeat after it never moves
               // the board.
               keyRepeatCount = 0;
               switch (keyCode) {
                  case -7:
                     // After a game over, the right soft key replaces the board with a new 10
                     // by 20 one.
                     if (board.gameOver) {
                        board = new GameBoard(10, 20);
                        board.reset();
                     }
                     // Once every cell is earned, -7 leaves the ending for the main menu with the
                     // music stopped.
                     if (allCollected) {
                        paused = false;
                        this.menu.music.stopMusic();
                        storyStep = 0;
                        scrollOffset = 0;
                        this.menu.state = 0;
                        state = 0;
                        return;
                     }
                     return;
                  case -6:
                     // -6 pauses and stops the music. In story mode it pauses even during the
                     // ending; in level mode it pauses only while some cell is still unearned.
                     if (selectedOption == 0) {
                        this.menu.music.stopMusic();
                        paused = true;
                        // The pause half of the elapsedTime flip; the resume time minus this value
                        // later gives the pause length.
                        elapsedTime = System.currentTimeMillis() - elapsedTime;
                     }
                     if (selectedOption == 1 && !allCollected) {
                        this.menu.music.stopMusic();
                        paused = true;
                        elapsedTime = System.currentTimeMillis() - elapsedTime;
                        break;
                     }
                     return;
                  // -4/54 and -3/52 shift the board one column; keyRepeated makes the same calls
                  // while a key is held.
                  case -4:
                  case 54:
                     board.moveRight();
                     return;
                  case -3:
                  case 52:
                     board.moveLeft();
                     return;
                  // -2 or 56 calls board.pickUp; a downward drag over the board sends the same
                  // code.
                  case -2:
                  case 56:
                     board.pickUp();
                     return;
                  case -1:
                  case 50:
                     // Dropping is accepted only while animStep is -1. A clear animation ignores the up key.
                     if (board.animStep == -1) {
                        board.dropHeld();
                        return;
                     }
                     return;
                  default:
                     break;
               }
               return;
            }
            break;
         // Mode list: select opens state 12 for story mode (0) or the level list (state 17) for
         // mode 1, and -7 returns to the main menu. Up and down wrap between the two rows.
         case 11:
            switch (keyCode) {
               case -7:
                  this.menu.state = 0;
                  state = 0;
                  break;
               case -6:
               case -5:
               case 53:
                  if (selectedOption == 0) {
                     state = 12;
                  }
                  if (selectedOption == 1) {
                     state = 17;
                     return;
                  }
                  return;
               case -2:
               case 56:
                  selectedOption++;
                  if (selectedOption > 1) {
                     selectedOption = 0;
                     return;
                  }
                  return;
               case -1:
               case 50:
                  selectedOption--;
                  if (selectedOption < 0) {
                     selectedOption = 1;
                     return;
                  }
                  return;
               default:
                  break;
            }
            return;
         // Story choice: -7 goes back to the mode list, and up and down wrap between the two rows.
         case 12:
            switch (keyCode) {
               case -7:
                  state = 11;
                  break;
               case -6:
               case -5:
               case 53:
                  // Each choice scans the stored progress afresh
                  hasEarnedComponent = false;
                  // Row 0, a new story: if stored progress has an earned cell the overwrite prompt
                  // comes first; otherwise the story pages start at once from the story text.
                  if (confirmChoice == 0) {
                     MainCanvas.loadOrgans();
                     for (int i = 0; i < componentsOwned.length; i++) {
                        if (componentsOwned[i] == 0) {
                           hasEarnedComponent = true;
                           break;
                        }
                     }
                     if (hasEarnedComponent) {
                        for (int i = 0; i < 2; i++) {
                           // The prompt wraps at GameConfig.textWidth, not at the four fifths of
                           // the screen the story pages use.
                           textLines = GameUtils.wrapText(overwritePrompt, font, GameConfig.textWidth, " ");
                        }
                        scrollOffset = 0;
                        state = 16;
                     } else if (!hasEarnedComponent) {
                        for (int i = 0; i < 2; i++) {
                           textLines = GameUtils.wrapText(storyText, font, screenWidth / 5 << 2, " ");
                        }
                        scrollOffset = 0;
                        state = 13;
                     }
                  }
                  // Row 1, keep progress: with an earned cell stored, play goes straight to the
                  // loading transition, which loads that progress again; with none, the story
                  // starts as a new game.
                  if (confirmChoice == 1) {
                     // As for a new story, the scan sees stored progress, also after a restart.
                     MainCanvas.loadOrgans();
                     for (int i = 0; i < componentsOwned.length; i++) {
                        if (componentsOwned[i] == 0) {
                           hasEarnedComponent = true;
                           break;
                        }
                     }
                     if (hasEarnedComponent) {
                        state = 14;
                        return;
                     }
                     for (int i = 0; i < 2; i++) {
                        textLines = GameUtils.wrapText(storyText, font, screenWidth / 5 << 2, " ");
                     }
                     scrollOffset = 0;
                     state = 13;
                     return;
                  }
                  return;
               case -2:
               case 56:
                  confirmChoice++;
                  if (confirmChoice > 1) {
                     confirmChoice = 0;
                     return;
                  }
                  return;
               case -1:
               case 50:
                  confirmChoice--;
                  if (confirmChoice < 0) {
                     confirmChoice = 1;
                     return;
                  }
                  return;
               default:
                  break;
            }
            return;
         // On the story pages, -7 steps back one page. The tests run in ascending order, so a page
         // that has just stepped back never matches a later test in the same press. In the reverse
         // order, page 4 would step to 3 and then fall through to the main menu.
         case 13:
            switch (keyCode) {
               case -7:
                  // Page 0 leaves for the main menu without stopping the music.
                  if (storyStep == 0) {
                     paused = false;
                     this.menu.state = 0;
                     state = 0;
                     storyStep = 0;
                     scrollOffset = 0;
                  }
                  if (storyStep == 1) {
                     storyStep = 0;
                     scrollOffset = 0;
                     for (int i = 0; i < 2; i++) {
                        textLines = GameUtils.wrapText(storyText, font, screenWidth / 5 << 2, " ");
                     }
                  }
                  if (storyStep == 2) {
                     storyStep = 1;
                     scrollOffset = 0;
                     for (int i = 0; i < 2; i++) {
                        textLines = GameUtils.wrapText(missionText, font, screenWidth / 5 << 2, " ");
                     }
                  }
                  // The workshop page leaves for the main menu and stops the music.
                  if (storyStep == 3) {
                     paused = false;
                     this.menu.music.stopMusic();
                     storyStep = 0;
                     scrollOffset = 0;
                     this.menu.state = 0;
                     state = 0;
                  }
                  // From the hint page back to the workshop, with music 1 selected and faded in
                  // again.
                  if (storyStep == 4) {
                     storyStep = 3;
                     scrollOffset = 0;
                     this.menu.selectMusic(1);
                     this.menu.fadeMusic();
                     break;
                  }
                  return;
               // Select moves one page forward.
               case -6:
               case -5:
               case 53:
                  // An unearned selected cell always advances; an earned one advances only below
                  // page 3. So in the workshop, select on an earned cell keeps the page at 3, and
                  // only the page 3 checks below run.
                  if (componentsOwned[selectedComponent] == 1) {
                     storyStep++;
                  } else if (storyStep < 3) {
                     storyStep++;
                  }
                  scrollOffset = 0;
                  if (storyStep == 1) {
                     for (int i = 0; i < 2; i++) {
                        textLines = GameUtils.wrapText(missionText, font, screenWidth / 5 << 2, " ");
                     }
                  }
                  if (storyStep == 2) {
                     for (int i = 0; i < 2; i++) {
                        textLines = GameUtils.wrapText(labText, font, screenWidth / 5 << 2, " ");
                     }
                     // Entering the lab page starts a fresh story: every cell becomes unearned and
                     // the ending is cleared.
                     for (int i = 0; i < componentsOwned.length; i++) {
                        componentsOwned[i] = 1;
                        System.out.println(componentsOwned[i]);
                     }
                     allCollected = false;
                     endAnimFrame = 0;
                  }
                  // Page 3 checks. They also run when select on an earned cell keeps the page at
                  // 3.
                  if (storyStep == 3) {
                     if (allCollected) {
                        for (int i = 0; i < componentsOwned.length; i++) {
                           componentsOwned[i] = 0;
                        }
                     }
                     // From page 2, entering the workshop leads through the loading transition
                     // (state 14), where a fresh board and music are set up. On page 3, an
                     // unearned selection instead continues to the hint page.
                     if (componentsOwned[selectedComponent] == 1) {
                        state = 14;
                     }
                  }
                  // Page 4 stops the music and shows the hint for the selected cell.
                  if (storyStep == 4) {
                     this.menu.music.stopMusic();
                     textLines = GameUtils.wrapText(componentHints[selectedComponent], font, screenWidth / 5 << 2, " ");
                  }
                  // Page 5 is never painted: select on the hint page resets the board, selects
                  // music 2 and enters state 1 with no paused time.
                  if (storyStep == 5) {
                     board.reset();
                     state = 1;
                     for (int i = 0; i < 9; i++) {
                        digits[i] = 0;
                     }
                     this.menu.selectMusic(2);
                     this.menu.fadeMusic();
                     elapsedTime = 0L;
                     return;
                  }
                  return;
               // In the workshop, -4 or 54 moves one cell right and wraps from 8 to 0, so the end
               // of one row leads to the start of the next.
               case -4:
               case 54:
                  if (storyStep == 3) {
                     selectedComponent++;
                     if (selectedComponent > 8) {
                        selectedComponent = 0;
                        return;
                     }
                  }
                  return;
               // -3 or 52 moves one cell left and wraps from 0 to 8.
               case -3:
               case 52:
                  if (storyStep == 3) {
                     selectedComponent--;
                     if (selectedComponent < 0) {
                        selectedComponent = 8;
                        return;
                     }
                  }
                  return;
               case -2:
               case 56:
                  // -2 or 56 moves one row down and wraps to the top: from cell 7 it gives 10,
                  // then 1.
                  if (storyStep == 3) {
                     selectedComponent += 3;
                     if (selectedComponent > 8) {
                        selectedComponent -= 9;
                        return;
                     }
                  }
                  return;
               case -1:
               case 50:
                  // -1 or 50 moves one row up and wraps to the bottom: from cell 1 it gives -2,
                  // then 7.
                  if (storyStep == 3) {
                     selectedComponent -= 3;
                     if (selectedComponent < 0) {
                        selectedComponent += 9;
                        return;
                     }
                  }
                  return;
               default:
                  break;
            }
            return;
         // The loading transition ignores keys until it finishes.
         case 14:
            return;
         // Part page: select takes the price from money, resets the board and goes back to the
         // workshop with music 1.
         case 15:
            switch (keyCode) {
               case -6:
               case -5:
               case 53:
                  GameBoard.score -= componentPrice;
                  state = 13;
                  storyStep = 3;
                  this.menu.selectMusic(1);
                  this.menu.fadeMusic();
                  board.reset();
                  return;
               case -2:
               case 56:
                  // Down scrolls one line and stops when the last two lines sit at the top of the
                  // view; text of two lines or fewer snaps back to 0. Example: 6 lines of 16
                  // pixels stop at 96 - 32 = 64.
                  scrollOffset += font.getHeight();
                  if (scrollOffset > textLines.size() * font.getHeight() - (font.getHeight() << 1)) {
                     if (textLines.size() * font.getHeight() > font.getHeight() << 1) {
                        scrollOffset = textLines.size() * font.getHeight() - (font.getHeight() << 1);
                        return;
                     }
                     scrollOffset = 0;
                     break;
                  }
                  return;
               case -1:
               case 50:
                  // Up scrolls one line, not past 0.
                  scrollOffset -= font.getHeight();
                  if (scrollOffset < 0) {
                     scrollOffset = 0;
                     return;
                  }
                  return;
               default:
                  break;
            }
            return;
         // Overwrite prompt: -7 goes back to the story choice, and select shows the story text in
         // state 13 anyway.
         case 16:
            switch (keyCode) {
               case -7:
                  state = 12;
                  break;
               case -6:
               case -5:
               case 53:
                  for (int i = 0; i < 2; i++) {
                     textLines = GameUtils.wrapText(storyText, font, screenWidth / 5 << 2, " ");
                  }
                  scrollOffset = 0;
                  state = 13;
                  return;
               default:
                  break;
            }
            return;
         // Level list: -7 goes back to the mode list, and select on any row goes to loading, where
         // levelIndex picks the drop interval. Up and down wrap across the three rows.
         case 17:
            switch (keyCode) {
               case -7:
                  state = 11;
                  break;
               case -6:
               case -5:
               case 53:
                  if (levelIndex == 0) {
                     state = 14;
                  }
                  if (levelIndex == 1) {
                     state = 14;
                  }
                  if (levelIndex == 2) {
                     state = 14;
                     return;
                  }
                  return;
               case -2:
               case 56:
                  levelIndex++;
                  if (levelIndex > 2) {
                     levelIndex = 0;
                     return;
                  }
                  return;
               case -1:
               case 50:
                  levelIndex--;
                  if (levelIndex < 0) {
                     levelIndex = 2;
                     return;
                  }
                  return;
               default:
                  break;
            }
            return;
         default:
            break;
      }
   }

   /**
    * Drags only set flags or send key codes; the effects happen in keyPressed, in run or in the
    * MainCanvas. Distance is measured against lastPointerY, which pointerPressed stores, with 5
    * pixels of slack before a drag counts.
    */
   protected final void pointerDragged(int x, int y) {
      switch (state) {
         case 0:
            menu.pointerDragged(x, y);
            return;
         case 1:
            // While the controls text is open, the drag direction goes to the MainCanvas flags,
            // which pointerReleased clears.
            if (paused && submenuOpen) {
               if (y > lastPointerY + 5) {
                  menu.dragDown = true;
               }
               if (y < lastPointerY - 5) {
                  menu.dragUp = true;
               }
            }
            if (menuOpen) {
               // Volume row layout. boxStart works out to left plus the full select image width,
               // and box b spans one volume image width, starting (b - 1) widths after boxStart.
               // Example: screen 240, volume image 20 and select image 16 give half 8, left (240 -
               // 142) / 2 - 5 = 44 and boxStart 60, so box 1 runs from 60 to 80 and box 2 from 80
               // to 100.
               int half = selectImage.getWidth() / 2;
               int left = (screenWidth - (menu.volumeImage.getWidth() * 11 / 2 + half * 4)) / 2 - menu.volumeImage.getWidth() / 4;
               int arrowEnd = left + half * 2;
               int barEnd = arrowEnd + (half + menu.volumeImage.getWidth() * 11 / 2);
               int boxStart = barEnd - (half + menu.volumeImage.getWidth() * 11 / 2);
               int boxWidth = menu.volumeImage.getWidth() / 2;
               // pick one of the six volume boxes
               for (int box = 1; box <= menu.maxLevel; box++) {
                  // The vertical band is the select image's row, widened by half its height above
                  // and below.
                  if (x > boxStart + boxWidth * 2 * (box - 1) && x < boxStart + boxWidth * 2 * (box - 1) + boxWidth * 2
                        && y > (screenHeight - selectImage.getHeight()) / 2 - selectImage.getHeight() / 2
                        && y < (screenHeight - selectImage.getHeight()) / 2 + selectImage.getHeight() + selectImage.getHeight() / 2) {
                     menu.level = box;
                  }
               }
            }
            // Dragging inside the board above the cursor row acts as keys: down picks up and up
            // drops.
            if (!board.gameOver && !paused && x > board.boardX && x < board.boardX + board.cellWidth * board.columns && y > board.boardTop && y < board.bottomY - 4 * board.cellHeight) {
               // lastPointerY is stored only on press, so each further drag event beyond 5 pixels
               // sends the key again.
               if (y > lastPointerY + 5) {
                  keyPressed(-2);
               }
               if (y < lastPointerY - 5) {
                  keyPressed(-1);
               }
            }
            break;
         case 13:
            // Story pages: moving below the press point sets dragUp and moving above it sets
            // dragDown; run turns the flag into scrolling.
            this.lastDragY = y;
            if (y > lastPointerY + 5) {
               dragUp = true;
            }
            if (y < lastPointerY - 5) {
               dragDown = true;
               return;
            }
            break;
         default:
            break;
      }
   }

   /**
    * Hit-tests each screen against the same layout math paintState uses, so a change to one must
    * be copied to the other. List rows follow the two-tap rule of pointerFlag and confirm with -5
    * through keyPressed. In every state listed here, the bottom corner strips act as the soft
    * keys.
    */
   protected final void pointerPressed(int x, int y) {
      switch (state) {
         case 0:
            menu.pointerPressed(x, y);
            return;
         case 1:
         case 11:
         case 12:
         case 13:
         case 15:
         case 16:
         case 17:
            if (state == 11) {
               // Mode list rows: each row is r, a fifth of the modeStr height, tall. The first
               // row's top is (H - 2r) / 2 - 3r / 2 and the second sits 2r lower, both in a
               // centered column half the image wide. Example: H 320 and image height 200 give r
               // 40, so the rows run from 60 to 100 and from 140 to 180.
               if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2) {
                  int rowTop = (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2;
                  if (y > rowTop + 0) {
                     // A press on the row that is not selected clears pointerFlag, so the press
                     // selects rather than confirms.
                     if (y < rowTop + 0 + modeStrImage.getHeight() / 5 && selectedOption != 0) {
                        pointerFlag = 0;
                     }
                  }
               }
               if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2 && y
                     > (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2 + (modeStrImage.getHeight() / 5 << 1)
                     && y < (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                     + (modeStrImage.getHeight() / 5 << 1) + modeStrImage.getHeight() / 5 && selectedOption != 1) {
                  pointerFlag = 0;
               }
               // With pointerFlag at 0, the press only moves the highlight.
               if (pointerFlag == 0) {
                  if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2) {
                     int rowTop = (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2;
                     if (y > rowTop + 0) {
                        if (y < rowTop + 0 + modeStrImage.getHeight() / 5) {
                           selectedOption = 0;
                        }
                     }
                  }
                  if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2 && y > (screenHeight
                        - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2 + (modeStrImage.getHeight() / 5 << 1)
                        && y < (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                        + (modeStrImage.getHeight() / 5 << 1) + modeStrImage.getHeight() / 5) {
                     selectedOption = 1;
                  }
               }
               // With pointerFlag at 1, a press on the already selected row confirms it.
               if (pointerFlag == 1) {
                  if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2) {
                     int rowTop = (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2;
                     if (y > rowTop + 0) {
                        if (y < rowTop + 0 + modeStrImage.getHeight() / 5) {
                           pointerFlag = 0;
                           keyPressed(-5);
                        }
                     }
                  }
                  if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2 && y > (screenHeight
                        - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2 + (modeStrImage.getHeight() / 5 << 1)
                        && y < (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                        + (modeStrImage.getHeight() / 5 << 1) + modeStrImage.getHeight() / 5) {
                     pointerFlag = 0;
                     keyPressed(-5);
                  }
               }
            }
            // The story choice uses the mode list's geometry, with confirmChoice as the selected
            // row.
            if (state == 12) {
               if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2) {
                  int rowTop = (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2;
                  if (y > rowTop + 0) {
                     if (y < rowTop + 0 + modeStrImage.getHeight() / 5 && confirmChoice != 0) {
                        pointerFlag = 0;
                     }
                  }
               }
               if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2 && y
                     > (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2 + (modeStrImage.getHeight() / 5 << 1)
                     && y < (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                     + (modeStrImage.getHeight() / 5 << 1) + modeStrImage.getHeight() / 5 && confirmChoice != 1) {
                  pointerFlag = 0;
               }
               if (pointerFlag == 0) {
                  if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2) {
                     int rowTop = (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2;
                     if (y > rowTop + 0) {
                        if (y < rowTop + 0 + modeStrImage.getHeight() / 5) {
                           confirmChoice = 0;
                        }
                     }
                  }
                  if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2 && y > (screenHeight
                        - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2 + (modeStrImage.getHeight() / 5 << 1)
                        && y < (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                        + (modeStrImage.getHeight() / 5 << 1) + modeStrImage.getHeight() / 5) {
                     confirmChoice = 1;
                  }
               }
               if (pointerFlag == 1) {
                  if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2) {
                     int rowTop = (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2;
                     if (y > rowTop + 0) {
                        if (y < rowTop + 0 + modeStrImage.getHeight() / 5) {
                           pointerFlag = 0;
                           keyPressed(-5);
                        }
                     }
                  }
                  if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2 && y > (screenHeight
                        - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2 + (modeStrImage.getHeight() / 5 << 1)
                        && y < (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                        + (modeStrImage.getHeight() / 5 << 1) + modeStrImage.getHeight() / 5) {
                     pointerFlag = 0;
                     keyPressed(-5);
                  }
               }
            }
            if (state == 17) {
               if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2) {
                  // Level rows: each is r, a third of the level image height, tall. The first
                  // starts at (H - h) / 2 - 2r and the others follow 2r apart, in the same column
                  // as the mode list. Example: H 320 and height 90 give r 30 and rows from 55 to
                  // 85, 115 to 145 and 175 to 205.
                  int rowTop = (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1);
                  if (y > rowTop + 0) {
                     if (y < rowTop + 0 + levelImage.getHeight() / 3 && levelIndex != 0) {
                        pointerFlag = 0;
                     }
                  }
               }
               if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2
                     && y > (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1) && y
                     < (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1)
                     + levelImage.getHeight() / 3 && levelIndex != 1) {
                  pointerFlag = 0;
               }
               // << 1 << 1 makes four row heights, the offset of the third row.
               if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2
                     && y > (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1 << 1)
                     && y < (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1 << 1)
                     + levelImage.getHeight() / 3 && levelIndex != 2) {
                  pointerFlag = 0;
               }
               if (pointerFlag == 0) {
                  if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2) {
                     int rowTop = (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1);
                     if (y > rowTop + 0) {
                        if (y < rowTop + 0 + levelImage.getHeight() / 3) {
                           levelIndex = 0;
                        }
                     }
                  }
                  if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2
                        && y > (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1)
                        && y < (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1)
                        + levelImage.getHeight() / 3) {
                     levelIndex = 1;
                  }
                  if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2 && y
                        > (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1 << 1)
                        && y < (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1)
                        + (levelImage.getHeight() / 3 << 1 << 1) + levelImage.getHeight() / 3) {
                     levelIndex = 2;
                  }
               }
               if (pointerFlag == 1) {
                  if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2) {
                     int rowTop = (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1);
                     if (y > rowTop + 0) {
                        if (y < rowTop + 0 + levelImage.getHeight() / 3) {
                           pointerFlag = 0;
                           keyPressed(-5);
                        }
                     }
                  }
                  if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2
                        && y > (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1)
                        && y < (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1)
                        + levelImage.getHeight() / 3) {
                     pointerFlag = 0;
                     keyPressed(-5);
                  }
                  if (x > (screenWidth - modeStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - modeStrImage.getWidth() / 2) / 2 && y
                        > (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1 << 1)
                        && y < (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1)
                        + (levelImage.getHeight() / 3 << 1 << 1) + levelImage.getHeight() / 3) {
                     pointerFlag = 0;
                     keyPressed(-5);
                  }
               }
            }
            if (state == 13) {
               // Away from the workshop page, the press point is kept for drag scrolling.
               if (storyStep != 3) {
                  this.lastPointerY = y;
               }
               if (storyStep == 3) {
                  // Workshop cells, numbered row by row. With k the cell width (organ width / 9),
                  // A the organ height and cw and ch the collect size, the columns start at (W -
                  // cw) / 2 + cw / 6, at (W - k) / 2 and at the mirror of the first. The bottom
                  // row's top is H - (H - ch) / 2 - ch / 3, rows rise by 3A / 4, and the middle
                  // column sits A / 4 higher. Example: W 240, H 320, collect 210 by 240 and organ
                  // 360 by 80 give columns at 50, 100 and 150, side rows at 80, 140 and 200, and
                  // middle rows at 60, 120 and 180.
                  if (x > (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6
                        && x < (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 + organImage.getWidth() / 9 && y > screenHeight
                        - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                        - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2
                        - collectImage.getHeight() / 3 - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) + organImage.getHeight() / 2
                        && selectedComponent != 0) {
                     pointerFlag = 0;
                  }
                  if (x > (screenWidth - organImage.getWidth() / 9) / 2 && x < (screenWidth - organImage.getWidth() / 9) / 2 + organImage.getWidth() / 9 && y
                        > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                        - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2
                        - collectImage.getHeight() / 3 - organImage.getHeight() / 4 - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1)
                        + organImage.getHeight() / 2 && selectedComponent != 1) {
                     pointerFlag = 0;
                  }
                  if (x > screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 && x
                        < screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 + organImage.getWidth() / 9
                        && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                        - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2
                        - collectImage.getHeight() / 3 - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) + organImage.getHeight() / 2
                        && selectedComponent != 2) {
                     pointerFlag = 0;
                  }
                  if (x > (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6
                        && x < (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 + organImage.getWidth() / 9 && y > screenHeight
                        - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 2 - organImage.getHeight() / 4
                        && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 2
                        - organImage.getHeight() / 4 + organImage.getHeight() / 2 && selectedComponent != 3) {
                     pointerFlag = 0;
                  }
                  if (x > (screenWidth - organImage.getWidth() / 9) / 2 && x < (screenWidth - organImage.getWidth() / 9) / 2 + organImage.getWidth() / 9 && y
                        > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                        - (organImage.getHeight() / 2 + organImage.getHeight() / 4) && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2
                        - collectImage.getHeight() / 3 - organImage.getHeight() / 4 - (organImage.getHeight() / 2 + organImage.getHeight() / 4)
                        + organImage.getHeight() / 2 && selectedComponent != 4) {
                     pointerFlag = 0;
                  }
                  if (x > screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 && x
                        < screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 + organImage.getWidth() / 9
                        && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 2
                        - organImage.getHeight() / 4 && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                        - organImage.getHeight() / 2 - organImage.getHeight() / 4 + organImage.getHeight() / 2 && selectedComponent != 5) {
                     pointerFlag = 0;
                  }
                  if (x > (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6
                        && x < (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 + organImage.getWidth() / 9
                        && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                        && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 + organImage.getHeight() / 2 && selectedComponent != 6) {
                     pointerFlag = 0;
                  }
                  if (x > (screenWidth - organImage.getWidth() / 9) / 2 && x < (screenWidth - organImage.getWidth() / 9) / 2 + organImage.getWidth() / 9
                        && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4 && y < screenHeight
                        - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4 + organImage.getHeight() / 2
                        && selectedComponent != 7) {
                     pointerFlag = 0;
                  }
                  if (x > screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 && x
                        < screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 + organImage.getWidth() / 9
                        && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                        && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 + organImage.getHeight() / 2 && selectedComponent != 8) {
                     pointerFlag = 0;
                  }
                  // Selects the tapped cell and sets its price and frame at once. run recomputes
                  // the same values from selectedComponent on every workshop frame, so the two
                  // tables of prices and positions must agree.
                  if (pointerFlag == 0) {
                     // frameX and frameY center the organ box over a cell: a 48 by 48 box over a
                     // 40 by 40 cell gives 4 and 4.
                     int frameX = (organBoxImage.getWidth() - organImage.getWidth() / 9) / 2;
                     int frameY = (organBoxImage.getHeight() - organImage.getHeight() / 2) / 2;
                     if (x > (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6
                           && x < (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 + organImage.getWidth() / 9 && y > screenHeight
                           - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                           - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2
                           - collectImage.getHeight() / 3 - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1)
                           + organImage.getHeight() / 2) {
                        selectedComponent = 0;
                        componentPrice = 20000;
                        slotX = (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 - frameX;
                        slotY = screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                              - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) - frameY;
                     }
                     if (x > (screenWidth - organImage.getWidth() / 9) / 2 && x < (screenWidth - organImage.getWidth() / 9) / 2 + organImage.getWidth() / 9
                           && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                           - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2
                           - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                           - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) + organImage.getHeight() / 2) {
                        selectedComponent = 1;
                        componentPrice = 10000;
                        slotX = (screenWidth - organImage.getWidth() / 9) / 2 - frameX;
                        slotY = screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                              - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) - frameY;
                     }
                     if (x > screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 && x < screenWidth
                           - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 + organImage.getWidth() / 9
                           && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                           - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2
                           - collectImage.getHeight() / 3 - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1)
                           + organImage.getHeight() / 2) {
                        selectedComponent = 2;
                        componentPrice = 20000;
                        slotX = screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 - frameX;
                        slotY = screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                              - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) - frameY;
                     }
                     if (x > (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6
                           && x < (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 + organImage.getWidth() / 9 && y > screenHeight
                           - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 2
                           - organImage.getHeight() / 4 && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                           - organImage.getHeight() / 2 - organImage.getHeight() / 4 + organImage.getHeight() / 2) {
                        selectedComponent = 3;
                        componentPrice = 30000;
                        slotX = (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 - frameX;
                        slotY = screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 2
                              - organImage.getHeight() / 4 - frameY;
                     }
                     if (x > (screenWidth - organImage.getWidth() / 9) / 2 && x < (screenWidth - organImage.getWidth() / 9) / 2 + organImage.getWidth() / 9
                           && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                           - (organImage.getHeight() / 2 + organImage.getHeight() / 4) && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2
                           - collectImage.getHeight() / 3 - organImage.getHeight() / 4 - (organImage.getHeight() / 2 + organImage.getHeight() / 4)
                           + organImage.getHeight() / 2) {
                        selectedComponent = 4;
                        componentPrice = 15000;
                        slotX = (screenWidth - organImage.getWidth() / 9) / 2 - frameX;
                        slotY = screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                              - (organImage.getHeight() / 2 + organImage.getHeight() / 4) - frameY;
                     }
                     if (x > screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 && x < screenWidth
                           - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 + organImage.getWidth() / 9
                           && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 2
                           - organImage.getHeight() / 4 && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                           - organImage.getHeight() / 2 - organImage.getHeight() / 4 + organImage.getHeight() / 2) {
                        selectedComponent = 5;
                        componentPrice = 30000;
                        slotX = screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 - frameX;
                        slotY = screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 2
                              - organImage.getHeight() / 4 - frameY;
                     }
                     if (x > (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6
                           && x < (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 + organImage.getWidth() / 9
                           && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                           && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 + organImage.getHeight() / 2) {
                        selectedComponent = 6;
                        componentPrice = 50000;
                        slotX = (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 - frameX;
                        slotY = screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - frameY;
                     }
                     if (x > (screenWidth - organImage.getWidth() / 9) / 2 && x < (screenWidth - organImage.getWidth() / 9) / 2 + organImage.getWidth() / 9
                           && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4 && y
                           < screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                           + organImage.getHeight() / 2) {
                        selectedComponent = 7;
                        componentPrice = 80000;
                        slotX = (screenWidth - organImage.getWidth() / 9) / 2 - frameX;
                        slotY = screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4 - frameY;
                     }
                     if (x > screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 && x < screenWidth
                           - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 + organImage.getWidth() / 9
                           && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                           && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 + organImage.getHeight() / 2) {
                        selectedComponent = 8;
                        componentPrice = 50000;
                        slotX = screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 - frameX;
                        slotY = screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - frameY;
                     }
                  }
                  // A press on the selected cell with pointerFlag at 1 confirms it, which opens
                  // the cell's hint page when the part is not yet earned.
                  if (pointerFlag == 1) {
                     if (x > (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6
                           && x < (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 + organImage.getWidth() / 9 && y > screenHeight
                           - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                           - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2
                           - collectImage.getHeight() / 3 - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1)
                           + organImage.getHeight() / 2) {
                        pointerFlag = 0;
                        keyPressed(-5);
                     }
                     if (x > (screenWidth - organImage.getWidth() / 9) / 2 && x < (screenWidth - organImage.getWidth() / 9) / 2 + organImage.getWidth() / 9
                           && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                           - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2
                           - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                           - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) + organImage.getHeight() / 2) {
                        pointerFlag = 0;
                        keyPressed(-5);
                     }
                     if (x > screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 && x < screenWidth
                           - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 + organImage.getWidth() / 9
                           && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                           - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2
                           - collectImage.getHeight() / 3 - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1)
                           + organImage.getHeight() / 2) {
                        pointerFlag = 0;
                        keyPressed(-5);
                     }
                     if (x > (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6
                           && x < (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 + organImage.getWidth() / 9 && y > screenHeight
                           - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 2
                           - organImage.getHeight() / 4 && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                           - organImage.getHeight() / 2 - organImage.getHeight() / 4 + organImage.getHeight() / 2) {
                        pointerFlag = 0;
                        keyPressed(-5);
                     }
                     if (x > (screenWidth - organImage.getWidth() / 9) / 2 && x < (screenWidth - organImage.getWidth() / 9) / 2 + organImage.getWidth() / 9
                           && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                           - (organImage.getHeight() / 2 + organImage.getHeight() / 4) && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2
                           - collectImage.getHeight() / 3 - organImage.getHeight() / 4 - (organImage.getHeight() / 2 + organImage.getHeight() / 4)
                           + organImage.getHeight() / 2) {
                        pointerFlag = 0;
                        keyPressed(-5);
                     }
                     if (x > screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 && x < screenWidth
                           - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 + organImage.getWidth() / 9
                           && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 2
                           - organImage.getHeight() / 4 && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                           - organImage.getHeight() / 2 - organImage.getHeight() / 4 + organImage.getHeight() / 2) {
                        pointerFlag = 0;
                        keyPressed(-5);
                     }
                     if (x > (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6
                           && x < (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 + organImage.getWidth() / 9
                           && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                           && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 + organImage.getHeight() / 2) {
                        pointerFlag = 0;
                        keyPressed(-5);
                     }
                     if (x > (screenWidth - organImage.getWidth() / 9) / 2 && x < (screenWidth - organImage.getWidth() / 9) / 2 + organImage.getWidth() / 9
                           && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4 && y
                           < screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                           + organImage.getHeight() / 2) {
                        pointerFlag = 0;
                        keyPressed(-5);
                     }
                     if (x > screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 && x < screenWidth
                           - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 + organImage.getWidth() / 9
                           && y > screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                           && y < screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 + organImage.getHeight() / 2) {
                        pointerFlag = 0;
                        keyPressed(-5);
                     }
                  }
               }
            }
            if (state == 1) {
               // Pause rows are tested only when no submenu is open. Each row is r, a third of the
               // gameStr height, tall; rows sit 2r apart, and the first starts at (H - h) / 2 -
               // 2r.
               if (paused && !menuOpen && !submenuOpen) {
                  if (selectedOption == 0) {
                     if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2) {
                        int rowTop = (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1);
                        if (y > rowTop + 0) {
                           if (y < rowTop + 0 + gameStrImage.getHeight() / 3 && selectedMenuItem != 0) {
                              pointerFlag = 0;
                           }
                        }
                     }
                     if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2 && y
                           > (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1)
                           && y < (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                           + (gameStrImage.getHeight() / 3 << 1) + gameStrImage.getHeight() / 3 && selectedMenuItem != 1) {
                        pointerFlag = 0;
                     }
                     if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2 && y
                           > (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1 << 1)
                           && y < (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                           + (gameStrImage.getHeight() / 3 << 1 << 1) + gameStrImage.getHeight() / 3 && selectedMenuItem != 2) {
                        pointerFlag = 0;
                     }
                  } else if (selectedOption == 1) {
                     if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2) {
                        int rowTop = (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1);
                        if (y > rowTop + 0 - gameStrImage.getHeight() / 3) {
                           if (y < rowTop + 0 - gameStrImage.getHeight() / 3 + gameStrImage.getHeight() / 3 && selectedMenuItem != 0) {
                              pointerFlag = 0;
                           }
                        }
                     }
                     if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2 && y > (screenHeight
                           - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1)
                           - gameStrImage.getHeight() / 3 && y < (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                           + (gameStrImage.getHeight() / 3 << 1) - gameStrImage.getHeight() / 3 + gameStrImage.getHeight() / 3 && selectedMenuItem != 1) {
                        pointerFlag = 0;
                     }
                     if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2 && y > (screenHeight
                           - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1 << 1)
                           - gameStrImage.getHeight() / 3 && y < (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                           + (gameStrImage.getHeight() / 3 << 1 << 1) - gameStrImage.getHeight() / 3 + gameStrImage.getHeight() / 3 && selectedMenuItem != 2) {
                        pointerFlag = 0;
                     }
                     if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2 && y > (screenHeight
                           - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1) * 3
                           - gameStrImage.getHeight() / 3 && y < (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                           + (gameStrImage.getHeight() / 3 << 1) * 3 - gameStrImage.getHeight() / 3 + gameStrImage.getHeight() / 3 && selectedMenuItem != 3) {
                        pointerFlag = 0;
                     }
                  }
                  if (pointerFlag == 0) {
                     if (selectedOption == 0) {
                        if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2) {
                           int rowTop = (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1);
                           if (y > rowTop + 0) {
                              if (y < rowTop + 0 + gameStrImage.getHeight() / 3) {
                                 selectedMenuItem = 0;
                              }
                           }
                        }
                        if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2 && y
                              > (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1)
                              && y < (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                              + (gameStrImage.getHeight() / 3 << 1) + gameStrImage.getHeight() / 3) {
                           selectedMenuItem = 1;
                        }
                        if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2 && y > (screenHeight
                              - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1 << 1)
                              && y < (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                              + (gameStrImage.getHeight() / 3 << 1 << 1) + gameStrImage.getHeight() / 3) {
                           selectedMenuItem = 2;
                        }
                     } else if (selectedOption == 1) {
                        if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2) {
                           int rowTop = (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1);
                           if (y > rowTop + 0 - gameStrImage.getHeight() / 3) {
                              if (y < rowTop + 0 - gameStrImage.getHeight() / 3 + gameStrImage.getHeight() / 3) {
                                 selectedMenuItem = 0;
                              }
                           }
                        }
                        if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2 && y > (screenHeight
                              - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1)
                              - gameStrImage.getHeight() / 3 && y < (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                              + (gameStrImage.getHeight() / 3 << 1) - gameStrImage.getHeight() / 3 + gameStrImage.getHeight() / 3) {
                           selectedMenuItem = 1;
                        }
                        if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2 && y > (screenHeight
                              - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1 << 1)
                              - gameStrImage.getHeight() / 3 && y < (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                              + (gameStrImage.getHeight() / 3 << 1 << 1) - gameStrImage.getHeight() / 3 + gameStrImage.getHeight() / 3) {
                           selectedMenuItem = 2;
                        }
                        if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2 && y > (screenHeight
                              - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1) * 3
                              - gameStrImage.getHeight() / 3 && y < (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                              + (gameStrImage.getHeight() / 3 << 1) * 3 - gameStrImage.getHeight() / 3 + gameStrImage.getHeight() / 3) {
                           selectedMenuItem = 3;
                        }
                     }
                  }
                  if (pointerFlag == 1) {
                     if (selectedOption == 0) {
                        if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2) {
                           int rowTop = (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1);
                           if (y > rowTop + 0) {
                              if (y < rowTop + 0 + gameStrImage.getHeight() / 3) {
                                 pointerFlag = 0;
                                 keyPressed(-5);
                              }
                           }
                        }
                        if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2 && y
                              > (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1)
                              && y < (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                              + (gameStrImage.getHeight() / 3 << 1) + gameStrImage.getHeight() / 3) {
                           pointerFlag = 0;
                           keyPressed(-5);
                        }
                        if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2 && y > (screenHeight
                              - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1 << 1)
                              && y < (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                              + (gameStrImage.getHeight() / 3 << 1 << 1) + gameStrImage.getHeight() / 3) {
                           pointerFlag = 0;
                           keyPressed(-5);
                        }
                     } else if (selectedOption == 1) {
                        if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2) {
                           int rowTop = (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1);
                           if (y > rowTop + 0 - gameStrImage.getHeight() / 3) {
                              if (y < rowTop + 0 - gameStrImage.getHeight() / 3 + gameStrImage.getHeight() / 3) {
                                 pointerFlag = 0;
                                 keyPressed(-5);
                              }
                           }
                        }
                        if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2 && y > (screenHeight
                              - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1)
                              - gameStrImage.getHeight() / 3 && y < (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                              + (gameStrImage.getHeight() / 3 << 1) - gameStrImage.getHeight() / 3 + gameStrImage.getHeight() / 3) {
                           pointerFlag = 0;
                           keyPressed(-5);
                        }
                        if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2 && y > (screenHeight
                              - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1 << 1)
                              - gameStrImage.getHeight() / 3 && y < (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                              + (gameStrImage.getHeight() / 3 << 1 << 1) - gameStrImage.getHeight() / 3 + gameStrImage.getHeight() / 3) {
                           pointerFlag = 0;
                           keyPressed(-5);
                        }
                        if (x > (screenWidth - gameStrImage.getWidth() / 2) / 2 && x < screenWidth - (screenWidth - gameStrImage.getWidth() / 2) / 2 && y > (screenHeight
                              - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1) * 3
                              - gameStrImage.getHeight() / 3 && y < (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                              + (gameStrImage.getHeight() / 3 << 1) * 3 - gameStrImage.getHeight() / 3 + gameStrImage.getHeight() / 3) {
                           pointerFlag = 0;
                           keyPressed(-5);
                        }
                     }
                  }
               }
               // While the controls text is open, the press point is kept for the MainCanvas drag
               // flags.
               if (submenuOpen) {
                  this.lastPointerY = y;
               }
               if (board.gameOver && qualifies) {
                  // Name entry: taps inside the keypad rectangle go to NameInput.tap.
                  int inputLeft = NameInput.left;
                  int inputTop = NameInput.top;
                  int inputWidth = NameInput.columns * NameInput.keyWidth;
                  int inputHeight = NameInput.rows * NameInput.keyHeight;
                  if (x > inputLeft && x < inputLeft + inputWidth && y > inputTop && y < inputTop + inputHeight) {
                     NameInput.tap(x, y);
                  }
               }
               if (!board.gameOver && !paused) {
                  // Presses over the board or its cursor row keep the press point, for drag
                  // pick-ups and drops.
                  if (x > board.boardX && x < board.boardX + board.cellWidth * board.columns && y > board.boardTop
                        && y < board.bottomY - 4 * board.cellHeight + GameBoard.transmitterImage.getHeight()) {
                     this.lastPointerY = y;
                  }
                  // A tap over the board picks the column (x - boardX) / cellWidth. Example:
                  // boardX 20, cellWidth 20 and x 75 give column 2.
                  if (x > board.boardX && x < board.boardX + board.cellWidth * board.columns && y > board.boardTop && y < board.bottomY - 4 * board.cellHeight) {
                     board.cursorColumn = (x - board.boardX) / board.cellWidth;
                  }
                  // In the cursor row, a tap on the cursor drops, and taps left or right of it
                  // step the cursor one column.
                  if (x > board.boardX + board.cursorColumn * board.cellWidth - (GameBoard.transmitterImage.getWidth() - GameBoard.coinImage.getWidth() / 9) / 2 && x
                        < board.boardX + board.cursorColumn * board.cellWidth - (GameBoard.transmitterImage.getWidth() - GameBoard.coinImage.getWidth() / 9) / 2 + GameBoard.transmitterImage.getWidth()
                        && y > board.bottomY - 4 * board.cellHeight && y < board.bottomY - 4 * board.cellHeight + GameBoard.transmitterImage.getHeight()) {
                     // The cursor's box is the transmitter image centered on the cursor column:
                     // its left edge is the column's x minus half of the transmitter width less
                     // one coin frame (coin width / 9).
                     keyPressed(-1);
                  }
                  if (y > board.bottomY - 4 * board.cellHeight && y < board.bottomY - 4 * board.cellHeight + GameBoard.transmitterImage.getHeight()) {
                     if (x < board.boardX + board.cursorColumn * board.cellWidth - (GameBoard.transmitterImage.getWidth() - GameBoard.coinImage.getWidth() / 9) / 2) {
                        keyPressed(-3);
                     }
                     if (x > board.boardX + board.cursorColumn * board.cellWidth - (GameBoard.transmitterImage.getWidth() - GameBoard.coinImage.getWidth() / 9) / 2 + GameBoard.transmitterImage.getWidth()) {
                        keyPressed(-4);
                     }
                  }
               }
            }
            // soft key areas at the bottom corners
            if (x > 0 && x < softRightImage.getWidth() && y > screenHeight - (softRightImage.getHeight() / 3 << 1) && y < screenHeight) {
               // Each corner strip is one soft key image wide and two thirds of its height tall.
               // The left strip sends -6 and the right strip sends -7.
               keyPressed(-6);
               pointerFlag = 0;
            }
            if (x > screenWidth - softRightImage.getWidth() && x < screenWidth && y > screenHeight - (softRightImage.getHeight() / 3 << 1) && y < screenHeight) {
               keyPressed(-7);
               pointerFlag = 0;
            }
            break;
         default:
            break;
      }
   }

   /**
    * Releases advance the two-tap phase of the list screens and clear the drag flags. The volume
    * arrows and boxes also act here, on release rather than on press.
    */
   protected final void pointerReleased(int x, int y) {
      switch (state) {
         case 0:
            menu.hideNotify();
            return;
         case 1:
            // Pause rows count the release only when no submenu is open, matching the press
            // handling.
            if (paused && !menuOpen && !submenuOpen) {
               pointerFlag++;
               if (pointerFlag == 2) {
                  pointerFlag = 0;
               }
            }
            if (menuOpen) {
               // Left arrow of the volume row: half a select image wide, starting at the left edge
               // of the centered arrow-and-bar block. It lowers menu.level, not below 0.
               if (x > (screenWidth - (menu.volumeImage.getWidth() * 11 / 2 + 4 * selectImage.getWidth() / 2)) / 2
                     && x < (screenWidth - (menu.volumeImage.getWidth() * 11 / 2 + 4 * selectImage.getWidth() / 2)) / 2 + selectImage.getWidth() / 2
                     && y > (screenHeight - selectImage.getHeight()) / 2 - selectImage.getHeight() / 2
                     && y < (screenHeight - selectImage.getHeight()) / 2 + selectImage.getHeight() + selectImage.getHeight() / 2) {
                  menu.level--;
                  if (menu.level < 0) {
                     menu.level = 0;
                  }
               }
               // The right arrow mirrors the left one; it raises menu.level, up to menu.maxLevel.
               if (x > screenWidth - (screenWidth - (menu.volumeImage.getWidth() * 11 / 2 + 4 * selectImage.getWidth() / 2)) / 2 - selectImage.getWidth() / 2
                     && x < screenWidth - (screenWidth - (menu.volumeImage.getWidth() * 11 / 2 + 4 * selectImage.getWidth() / 2)) / 2
                     && y > (screenHeight - selectImage.getHeight()) / 2 - selectImage.getHeight() / 2
                     && y < (screenHeight - selectImage.getHeight()) / 2 + selectImage.getHeight() + selectImage.getHeight() / 2) {
                  menu.level++;
                  if (menu.level > menu.maxLevel) {
                     menu.level = menu.maxLevel;
                  }
               }
               int half = selectImage.getWidth() / 2;
               int left = (screenWidth - (menu.volumeImage.getWidth() * 11 / 2 + half * 4)) / 2 - menu.volumeImage.getWidth() / 4;
               int arrowEnd = left + half * 2;
               int barEnd = arrowEnd + (half + menu.volumeImage.getWidth() * 11 / 2);
               int boxStart = barEnd - (half + menu.volumeImage.getWidth() * 11 / 2);
               int boxWidth = menu.volumeImage.getWidth() / 2;
               // The same box test as in pointerDragged, so a tap on a box also sets the level.
               for (int box = 1; box <= menu.maxLevel; box++) {
                  if (x > boxStart + boxWidth * 2 * (box - 1) && x < boxStart + boxWidth * 2 * (box - 1) + boxWidth * 2
                        && y > (screenHeight - selectImage.getHeight()) / 2 - selectImage.getHeight() / 2
                        && y < (screenHeight - selectImage.getHeight()) / 2 + selectImage.getHeight() + selectImage.getHeight() / 2) {
                     menu.level = box;
                  }
               }
            }
            if (submenuOpen) {
               // The controls text drag stops when the finger lifts.
               menu.dragDown = false;
               menu.dragUp = false;
            }
            break;
         case 11:
         case 12:
         case 17:
            pointerFlag++;
            if (pointerFlag == 2) {
               pointerFlag = 0;
               return;
            }
            break;
         // Away from the workshop, a release ends drag scrolling; in the workshop it advances the
         // two-tap phase.
         case 13:
            if (storyStep != 3) {
               dragUp = false;
               dragDown = false;
               return;
            }
            pointerFlag++;
            if (pointerFlag == 2) {
               pointerFlag = 0;
               return;
            }
            break;
         default:
            break;
      }
   }

   /**
    * Game loop that never returns. Each pass clears the screen, then either shows the rotation
    * warning or polls the keys, advances the current state, paints it with the soft keys and, on
    * the board, retunes the drop speed; then it flushes and sleeps.
    */
   public final void run() {
      while (true) {
         Graphics graphics = getGraphics();
         // Clears the screen using the cached size that the whole layout is built on.
         graphics.setClip(0, 0, screenWidth, screenHeight);
         graphics.setColor(0);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         // A canvas wider than tall shows only the warning; no state advances and no key is polled
         // until it turns back.
         if (getWidth() > getHeight()) {
            graphics.setColor(0, 0, 0);
            graphics.setClip(0, 0, getWidth(), getHeight());
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(255, 255, 255);
            graphics.setClip(0, 0, getWidth(), getHeight());
            // Kept apart from textLines, which still holds the page shown once the screen turns back
            Vector warningLines = GameUtils.wrapText(horizontalWarning, graphics.getFont(), getWidth() / 4 * 3, " ");
            int centerX = getWidth() / 2;
            int lineY = getHeight() / 5;
            int height = graphics.getFont().getHeight();
            graphics.setClip(0, lineY, getWidth(), getHeight());
            // Warning lines are centered, starting a fifth of the way down, one and a half line
            // heights apart.
            for (int line = 0; line < warningLines.size(); line++) {
               GameUtils.drawOutlinedText((String) warningLines.elementAt(line), centerX, lineY, Graphics.HCENTER | Graphics.TOP, graphics);
               lineY += height * 3 / 2;
            }
            flushGraphics();
         } else {
            // getKeyStates also reports presses made since its last call, so it is read once per
            // pass and shared by the state updates below.
            int keyStates = getKeyStates();
            // Story pages: the workshop recomputes the ending flag and the selected cell's price
            // and frame, while the text pages scroll with held keys and drags.
            if (state == 13) {
               if (this.storyStep == 3) {
                  // allOwned ends as 1 only when all nine cells are 0.
                  int allOwned = 0;
                  for (int k = 0; k < this.componentsOwned.length; k++) {
                     if (this.componentsOwned[0] == 0 && this.componentsOwned[1] == 0 && this.componentsOwned[2] == 0 && this.componentsOwned[3] == 0 && this.componentsOwned[4] == 0
                           && this.componentsOwned[5] == 0 && this.componentsOwned[6] == 0 && this.componentsOwned[7] == 0 && this.componentsOwned[8] == 0) {
                        allOwned = 1;
                     } else {
                        allOwned = 0;
                     }
                  }
                  // This only ever sets allCollected; the lab page and the loading transition
                  // clear it.
                  if (allOwned == 1) {
                     this.allCollected = true;
                  }
                  // Price and frame for the selected cell, recomputed on every workshop frame so
                  // keyboard moves need no extra code; pointerPressed holds the same table for
                  // taps.
                  int frameX = (organBoxImage.getWidth() - organImage.getWidth() / 9) / 2;
                  int frameY = (organBoxImage.getHeight() - organImage.getHeight() / 2) / 2;
                  if (this.selectedComponent == 0) {
                     this.componentPrice = 20000;
                     this.slotX = (this.screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 - frameX;
                     this.slotY = this.screenHeight - (this.screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                           - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) - frameY;
                  } else if (this.selectedComponent == 1) {
                     this.componentPrice = 10000;
                     this.slotX = (this.screenWidth - organImage.getWidth() / 9) / 2 - frameX;
                     this.slotY = this.screenHeight - (this.screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                           - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) - frameY;
                  } else if (this.selectedComponent == 2) {
                     this.componentPrice = 20000;
                     this.slotX = this.screenWidth - (this.screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 - frameX;
                     this.slotY = this.screenHeight - (this.screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                           - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) - frameY;
                  } else if (this.selectedComponent == 3) {
                     this.componentPrice = 30000;
                     this.slotX = (this.screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 - frameX;
                     this.slotY = this.screenHeight - (this.screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 2
                           - organImage.getHeight() / 4 - frameY;
                  } else if (this.selectedComponent == 4) {
                     this.componentPrice = 15000;
                     this.slotX = (this.screenWidth - organImage.getWidth() / 9) / 2 - frameX;
                     this.slotY = this.screenHeight - (this.screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                           - (organImage.getHeight() / 2 + organImage.getHeight() / 4) - frameY;
                  } else if (this.selectedComponent == 5) {
                     this.componentPrice = 30000;
                     this.slotX = this.screenWidth - (this.screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 - frameX;
                     this.slotY = this.screenHeight - (this.screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 2
                           - organImage.getHeight() / 4 - frameY;
                  } else if (this.selectedComponent == 6) {
                     this.componentPrice = 50000;
                     this.slotX = (this.screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 - frameX;
                     this.slotY = this.screenHeight - (this.screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - frameY;
                  } else if (this.selectedComponent == 7) {
                     this.componentPrice = 80000;
                     this.slotX = (this.screenWidth - organImage.getWidth() / 9) / 2 - frameX;
                     this.slotY = this.screenHeight - (this.screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4 - frameY;
                  } else if (this.selectedComponent == 8) {
                     this.componentPrice = 50000;
                     this.slotX = this.screenWidth - (this.screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 - frameX;
                     this.slotY = this.screenHeight - (this.screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - frameY;
                  }
                  // The ending text moves 2 pixels per frame once the burst sequence is over.
                  if (this.allCollected && this.endAnimFrame > GameConfig.screenHeight / 10 + 41) {
                     this.endScroll += 2;
                  }
               } else {
                  // UP_PRESSED and DOWN_PRESSED scroll one line per frame while held.
                  if ((keyStates & UP_PRESSED) != 0) {
                     this.scrollOffset -= font.getHeight();
                     if (this.scrollOffset < 0) {
                        this.scrollOffset = 0;
                     }
                  }
                  if ((keyStates & DOWN_PRESSED) != 0) {
                     this.scrollOffset += font.getHeight();
                     // At the furthest scroll the last line sits at the bottom of the view; text
                     // shorter than the view stays at 0. Example: 20 lines of 16 pixels in a
                     // 250-pixel view stop at 320 - 250 = 70.
                     if (this.scrollOffset > this.textLines.size() * font.getHeight() - this.textViewHeight) {
                        if (this.textLines.size() * font.getHeight() > this.textViewHeight) {
                           this.scrollOffset = this.textLines.size() * font.getHeight() - this.textViewHeight;
                        } else {
                           this.scrollOffset = 0;
                        }
                     }
                  }
                  // Applies the full distance since the press on every frame while the flag is
                  // set, so the scroll speed grows with how far the finger has moved. With both
                  // flags set the finger may be back above the press point, so this branch stops
                  // at the end of the text too.
                  if (this.dragUp) {
                     this.scrollOffset -= this.lastDragY - this.lastPointerY;
                     if (this.scrollOffset > this.textLines.size() * font.getHeight() - this.textViewHeight) {
                        this.scrollOffset = Math.max(this.textLines.size() * font.getHeight() - this.textViewHeight, 0);
                     }
                     if (this.scrollOffset < 0) {
                        this.scrollOffset = 0;
                     }
                  } else if (this.dragDown) {
                     // A finger above the press point pushes the text up by that distance on each
                     // frame.
                     this.scrollOffset += this.lastPointerY - this.lastDragY;
                     if (this.scrollOffset > this.textLines.size() * font.getHeight() - this.textViewHeight) {
                        if (this.textLines.size() * font.getHeight() > this.textViewHeight) {
                           this.scrollOffset = this.textLines.size() * font.getHeight() - this.textViewHeight;
                        } else {
                           this.scrollOffset = 0;
                        }
                     }
                  }
               }
            } else if (this.state == 15) {
               // On the part page in story mode, saveOrgans runs on every frame.
               if (this.selectedOption == 0) {
                  MainCanvas.saveOrgans();
               }
               // slotX becomes the organ sheet column of the selected part, which is the same
               // column the workshop paints for that cell, so the page shows the same picture.
               if (this.selectedComponent == 0) {
                  this.slotX = 4;
               } else if (this.selectedComponent == 1) {
                  this.slotX = 8;
               } else if (this.selectedComponent == 2) {
                  this.slotX = 5;
               } else if (this.selectedComponent == 3) {
                  this.slotX = 2;
               } else if (this.selectedComponent == 4) {
                  this.slotX = 7;
               } else if (this.selectedComponent == 5) {
                  this.slotX = 3;
               } else if (this.selectedComponent == 6) {
                  this.slotX = 0;
               } else if (this.selectedComponent == 7) {
                  this.slotX = 6;
               } else if (this.selectedComponent == 8) {
                  this.slotX = 1;
               }
            } else if (this.state == 1) {
               if (!this.paused) {
                  // The same ending scroll as in the workshop, since the ending can also play over
                  // the board.
                  if (this.allCollected && this.endAnimFrame > GameConfig.screenHeight / 10 + 41) {
                     this.endScroll += 2;
                  }
                  // board.update advances the board once per pass. It is skipped while paused, so
                  // the board waits.
                  this.board.update();
                  System.out.println("coin1: " + (System.currentTimeMillis() - this.board.lastDropTime - elapsedTime) / 1000L);
                  System.out.println("coin2: " + this.board.dropInterval / 1000L);
                  System.out.println("coin3: " + elapsedTime / 1000L);
                  // In the story path, a component counts as earned as soon as money reaches its
                  // price while the board's animStep is -1, when dropping is also
                  // accepted. This runs every frame, so the slot stays 0 from then on.
                  if (this.selectedOption == 0 && GameBoard.score >= this.componentPrice && this.board.animStep == -1) {
                     this.scrollOffset = 0;
                     this.componentsOwned[this.selectedComponent] = 0;
                  }
                  if (this.board.gameOver) {
                     // Decided on each frame while the board is over. The keypad is placed just
                     // below the centered box and centered across the screen: left is (W - columns
                     // × keyWidth) / 2.
                     if (GameBoard.score >= highScores[4]) {
                        this.qualifies = true;
                        NameInput.setPosition(0, (this.screenHeight - boxImage.getHeight()) / 2 + boxImage.getHeight());
                        NameInput.left = (this.screenWidth - NameInput.columns * NameInput.keyWidth) / 2;
                     } else {
                        this.qualifies = false;
                     }
                  }
               } else if (!this.menuOpen && this.submenuOpen) {
                  // While the controls text is open, the MainCanvas scrolls it with the polled
                  // keys.
                  this.menu.updateState(keyStates);
               }
            } else if (this.state == 0) {
               // the MainCanvas updates itself
               this.menu.updateState(keyStates);
            }
            // The main menu paints everything itself. Other states get a background, their body
            // from paintState, and the soft keys.
            if (state == 0) {
               menu.paintBackground(graphics);
               menu.paintMenu(graphics);
               menu.paintSoftKeys(graphics);
            } else {
               graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
               switch (this.state) {
                  case 1:
                     // The running board uses its own background; paused screens use the shared
                     // one.
                     if (!this.paused) {
                        graphics.drawImage(this.gameBackImage, 0, 0, 0);
                        break;
                     }
                     graphics.drawImage(this.backImage, 0, 0, 0);
                     break;
                  case 11:
                  case 12:
                  case 17:
                     graphics.drawImage(this.backImage, 0, 0, 0);
                     break;
                  case 16:
                     graphics.drawImage(this.backImage, 0, 0, 0);
                     break;
                  default:
                     break;
               }
               paintState(graphics);
               // Soft key bar: one third of the soft image tall, ending half a bar above the
               // bottom edge. Example: an image height of 60 gives bars of 20 with their top at H
               // - 30. Drawing the image at barY, at barY - bar or at barY - 2 × bar shows its row
               // 0, 1 or 2.
               int width = softRightImage.getWidth();
               int barHeight = this.softRightImage.getHeight() / 3;
               int barY = this.screenHeight - barHeight - this.softRightImage.getHeight() / 6;
               int leftX;
               if (mirrorLayout) {
                  leftX = this.screenWidth - width;
               } else {
                  leftX = 0;
               }
               graphics.setClip(leftX, barY, width, barHeight);
               switch (this.state) {
                  case 1:
                  case 10:
                     // Left key on a running board: row 1 while playing and after a game over
                     // without a record, row 0 during name entry, and none during the ending.
                     if (!this.paused) {
                        if (!this.board.gameOver && !this.allCollected) {
                           graphics.drawImage(this.softLeftImage, leftX, barY - barHeight, 0);
                        }
                        if (this.board.gameOver && !this.qualifies) {
                           graphics.drawImage(this.softLeftImage, leftX, barY - barHeight, 0);
                           break;
                        }
                        if (this.board.gameOver && this.qualifies) {
                           graphics.drawImage(this.softLeftImage, leftX, barY, 0);
                        }
                        break;
                     }
                     // Paused: row 0 on the pause rows, and none while a submenu is open, since
                     // the MainCanvas paints its own soft keys then.
                     if (!this.menuOpen && !this.submenuOpen) {
                        graphics.drawImage(this.softLeftImage, leftX, barY, 0);
                     }
                     break;
                  case 11:
                  case 12:
                  case 15:
                  case 16:
                  case 17:
                     graphics.drawImage(this.softLeftImage, leftX, barY, 0);
                     break;
                  case 13:
                     // No left key in the workshop during the ending.
                     if (this.storyStep == 3 && this.allCollected) {
                        break;
                     }
                     graphics.drawImage(this.softLeftImage, leftX, barY, 0);
                     break;
                  default:
                     break;
               }
               int rightX;
               if (mirrorLayout) {
                  rightX = 0;
               } else {
                  rightX = this.screenWidth - width;
               }
               graphics.setClip(rightX, barY, width, barHeight);
               switch (this.state) {
                  case 1:
                  case 10:
                     // Right key on a running board: row 1 after a game over without a record, row
                     // 2 during name entry. During the ending, row 2 of the left image is drawn in
                     // the right corner.
                     if (!this.paused) {
                        if (this.board.gameOver && !this.qualifies) {
                           graphics.drawImage(this.softRightImage, rightX, barY - barHeight, 0);
                        } else if (this.board.gameOver && this.qualifies) {
                           graphics.drawImage(this.softRightImage, rightX, barY - barHeight * 2, 0);
                        }
                        if (this.allCollected) {
                           graphics.drawImage(this.softLeftImage, rightX, barY - barHeight * 2, 0);
                        }
                        break;
                     }
                     if (!this.menuOpen && !this.submenuOpen) {
                        graphics.drawImage(this.softRightImage, rightX, barY, 0);
                     }
                     break;
                  case 11:
                  case 12:
                  case 16:
                  case 17:
                     graphics.drawImage(this.softRightImage, rightX, barY, 0);
                     break;
                  case 13:
                     // The workshop shows row 2 of the left image in the right corner.
                     if (this.storyStep == 3) {
                        graphics.drawImage(this.softLeftImage, rightX, barY - barHeight * 2, 0);
                        break;
                     }
                     graphics.drawImage(this.softRightImage, rightX, barY, 0);
                     break;
                  default:
                     break;
               }
               GameUtils.sleepMillis(30L);
               // drop speed in story mode rises with the money collected
               if (state == 1 && board.animStep == -1 && selectedOption == 0) {
                  // This is set after painting, so it takes effect on the next frame.
                  if (componentPrice < 50000) {
                     // 15000 less 200 for each whole thousand of money. Example: 25000 or 25999
                     // gives 10000; from 75000 on the result is 0 or less and is raised to 10.
                     board.dropInterval = 15000 - GameBoard.score / 1000 * 200;
                     if (board.dropInterval <= 10L) {
                        board.dropInterval = 10L;
                     }
                  }
                  // Mid-priced parts allow a lower floor of 8.
                  if (componentPrice >= 50000 && componentPrice < 100000) {
                     board.dropInterval = 15000 - GameBoard.score / 1000 * 200;
                     if (board.dropInterval <= 8L) {
                        board.dropInterval = 8L;
                     }
                  }
                  // From a price of 100000, the floor is 7.
                  if (componentPrice >= 100000) {
                     board.dropInterval = 15000 - GameBoard.score / 1000 * 200;
                     if (board.dropInterval <= 7L) {
                        board.dropInterval = 7L;
                     }
                  }
               }
            }
         }
         flushGraphics();
         GameUtils.sleepMillis(30L);
      }
   }

   /**
    * Paints the body of the current state. For states 14 and 18 it also advances the loading bar,
    * so those transitions run at the frame rate. It reads the price, frame position and
    * allCollected that run set earlier in the same pass.
    */
   private void paintState(Graphics graphics) {
      switch (state) {
         case 1:
         case 10:
            if (!paused) {
               // The board first, then its transmitter, drawn after it so it lies on top.
               board.render(graphics);
               board.drawTransmitter(graphics);
               // leading turns on at the first non-zero digit, so zeros before it are skipped.
               // firstDigits counts non-zero digits so that qianImage is drawn only once, to the
               // left of the first one.
               int leading = 0;
               int firstDigits = 0;
               // money counter, one digit per column
               for (int pos = 0; pos < 9; pos++) {
                  if (pos == 0) {
                     // Splits money into nine decimal digits, most significant first. place grows
                     // by 10 each step, so the divisor runs 10^8 down to 10^0. Example: 12345
                     // gives 0,0,0,0,1,2,3,4,5. Every position is written, so trailing zeros draw as 0.
                     remainder = GameBoard.score;
                     place = 1;
                  }
                  place *= 10;
                  digits[pos] = remainder / (1000000000 / place);
                  remainder -= digits[pos] * (1000000000 / place);
                  // Positions 3 to 5 shift one glyph cell right and positions 6 to 8 two cells,
                  // leaving two gaps for separators. Example: a cell of 10 and a screen of 240 put
                  // position 0 at 240 - 110 - 5 = 125 and position 8 at 125 + 80 + 20 = 225.
                  int gap = 0;
                  if (pos >= 3 && pos <= 5) {
                     gap = numberImage.getWidth() / 11;
                  }
                  if (pos >= 6 && pos <= 8) {
                     gap = numberImage.getWidth() / 11 << 1;
                  }
                  // Zero money shows only the last digit, a 0, with qianImage to its left.
                  if (GameBoard.score == 0) {
                     if (pos == 8) {
                        graphics.setClip(screenWidth - numberImage.getWidth() / 11 * 11 - numberImage.getWidth() / 11 / 2
                              + numberImage.getWidth() / 11 * pos + gap, numberImage.getHeight() / 2, numberImage.getWidth() / 11,
                              numberImage.getHeight());
                        // Clipping to one glyph cell and shifting the strip left by the digit's
                        // number of cells shows only that digit's glyph.
                        graphics.drawImage(numberImage,
                              screenWidth - numberImage.getWidth() / 11 * 11 - numberImage.getWidth() / 11 / 2 + numberImage.getWidth() / 11 * pos
                              - numberImage.getWidth() / 11 * digits[pos] + gap, numberImage.getHeight() / 2, 0);
                        graphics.setClip(screenWidth - numberImage.getWidth() / 11 * 11 - numberImage.getWidth() / 11 + numberImage.getWidth() / 11 * 7
                              + gap, numberImage.getHeight() / 2 + (numberImage.getHeight() - qianImage.getHeight()) / 2, qianImage.getWidth(),
                              qianImage.getHeight());
                        graphics.drawImage(qianImage,
                              screenWidth - numberImage.getWidth() / 11 * 11 - numberImage.getWidth() / 11 + numberImage.getWidth() / 11 * 7 + gap,
                              numberImage.getHeight() / 2 + (numberImage.getHeight() - qianImage.getHeight()) / 2, 0);
                     }
                  } else {
                     if (digits[pos] != 0) {
                        leading = 1;
                     }
                     if (digits[pos] != 0 && ++firstDigits == 1) {
                        graphics.setClip(screenWidth - numberImage.getWidth() / 11 * 11 - numberImage.getWidth() / 11
                              + numberImage.getWidth() / 11 * (pos - 1) + gap,
                              numberImage.getHeight() / 2 + (numberImage.getHeight() - qianImage.getHeight()) / 2, qianImage.getWidth(),
                              qianImage.getHeight());
                        graphics.drawImage(qianImage,
                              screenWidth - numberImage.getWidth() / 11 * 11 - numberImage.getWidth() / 11 + numberImage.getWidth() / 11 * (pos - 1)
                              + gap, numberImage.getHeight() / 2 + (numberImage.getHeight() - qianImage.getHeight()) / 2, 0);
                     }
                     if (leading == 1) {
                        graphics.setClip(screenWidth - numberImage.getWidth() / 11 * 11 - numberImage.getWidth() / 11 / 2
                              + numberImage.getWidth() / 11 * pos + gap, numberImage.getHeight() / 2, numberImage.getWidth() / 11,
                              numberImage.getHeight());
                        graphics.drawImage(numberImage,
                              screenWidth - numberImage.getWidth() / 11 * 11 - numberImage.getWidth() / 11 / 2 + numberImage.getWidth() / 11 * pos
                              - numberImage.getWidth() / 11 * digits[pos] + gap, numberImage.getHeight() / 2, 0);
                     }
                     // Glyph 10 of the strip fills the gap between positions 5 and 6 when the
                     // remainder left after the first digit is at least 1000, and the gap between
                     // positions 2 and 3 when it is at least 1000000. Example: 12345 draws 12,
                     // glyph 10, then 345.
                     if (remainder >= 1000) {
                        graphics.setClip(screenWidth - (numberImage.getWidth() / 11 << 2) - numberImage.getWidth() / 11 / 2,
                              numberImage.getHeight() / 2, numberImage.getWidth() / 11, numberImage.getHeight());
                        graphics.drawImage(numberImage,
                              screenWidth - (numberImage.getWidth() / 11 << 2) - numberImage.getWidth() / 11 / 2 - numberImage.getWidth() / 11 * 10,
                              numberImage.getHeight() / 2, 0);
                     }
                     if (remainder >= 1000000) {
                        graphics.setClip(screenWidth - (numberImage.getWidth() / 11 << 3) - numberImage.getWidth() / 11 / 2,
                              numberImage.getHeight() / 2, numberImage.getWidth() / 11, numberImage.getHeight());
                        graphics.drawImage(numberImage,
                              screenWidth - (numberImage.getWidth() / 11 << 3) - numberImage.getWidth() / 11 / 2 - numberImage.getWidth() / 11 * 10,
                              numberImage.getHeight() / 2, 0);
                     }
                  }
               }
               graphics.setClip(0, 0, screenWidth, screenHeight);
               graphics.setColor(255, 0, 0);
               // Game over without a record: the lower half of the clearance image, centered.
               if (board.gameOver && !qualifies) {
                  graphics.setClip((screenWidth - clearanceImage.getWidth()) / 2, (screenHeight - clearanceImage.getHeight() / 2) / 2, clearanceImage.getWidth(),
                        clearanceImage.getHeight() / 2);
                  graphics.drawImage(clearanceImage, (screenWidth - clearanceImage.getWidth()) / 2, (screenHeight - clearanceImage.getHeight() / 2) / 2 - clearanceImage.getHeight() / 2,
                        0);
               } else if (board.gameOver && qualifies) {
                  // The name box is centered. The name starts two fifths of the way across and
                  // three tenths of the way down it, and the score sits a third of the box height
                  // below the name.
                  graphics.setClip((screenWidth - boxImage.getWidth()) / 2, (screenHeight - boxImage.getHeight()) / 2, boxImage.getWidth(), boxImage.getHeight());
                  graphics.drawImage(boxImage, (screenWidth - boxImage.getWidth()) / 2, (screenHeight - boxImage.getHeight()) / 2, 0);
                  graphics.setColor(11316396);
                  graphics.setFont(GameConfig.defaultFont);
                  int textX = (screenWidth - boxImage.getWidth()) / 2 + (boxImage.getWidth() / 5 << 1);
                  int textY = (screenHeight - boxImage.getHeight()) / 2 + boxImage.getHeight() / 10 * 3;
                  // blinking cursor after the entered name
                  if ((System.currentTimeMillis() - NameInput.blinkStart) / 700L % 2L == 1L) {
                     // In odd 700 ms periods since blinkStart the underscore is added, so the
                     // cursor shows for 700 ms and hides for 700 ms.
                     NameInput.drawText(graphics, NameInput.getName() + "_", textX, textY);
                  } else {
                     NameInput.drawText(graphics, NameInput.getName(), textX, textY);
                  }
                  graphics.drawString(String.valueOf(GameBoard.score), textX,
                        textY + boxImage.getHeight() / 3, 0);
                  if (NameInput.keypadVisible) {
                     NameInput.drawKeypad(graphics);
                  }
               }
               // Story mode with money at the price: the earned message scrolls in a one-line
               // window at x 3, two thirds of the screen wide.
               if (GameBoard.score >= componentPrice && selectedOption == 0) {
                  int top = 0 + (numberImage.getHeight() / 2 + (numberImage.getHeight() - qianImage.getHeight()) / 2 + numberImage.getHeight()
                        - font.getHeight());
                  int lineHeight = font.getHeight();
                  graphics.setClip(3, top + 2, screenWidth / 3 << 1, lineHeight - 2);
                  int lineY = top - scrollOffsetW;
                  for (int line = 0; line < earnedMessageLines.size(); line++) {
                     GameUtils.drawOutlinedText((String) earnedMessageLines.elementAt(line), 3, lineY, 0, graphics);
                     lineY += lineHeight;
                  }
                  textFrame++;
                  storyFrame++;
                  // After more than 40 frames, a stopped scroller restarts, either from the top
                  // or, when it sits on the last line, after jumping back to 0.
                  if (storyFrame > 40) {
                     if (scrollOffsetW == 0) {
                        autoScroll = true;
                     }
                     if (scrollOffsetW == earnedMessageLines.size() * font.getHeight() - lineHeight) {
                        scrollOffsetW = 0;
                        autoScroll = true;
                     }
                     storyFrame = 0;
                  }
                  // From the second completed pass on, the message stays on its first line,
                  // overriding the restart above.
                  if (loopCount >= 2) {
                     scrollOffsetW = 0;
                     autoScroll = false;
                  }
                  if (textFrame >= 0) {
                     if (autoScroll) {
                        // At the end of the notice lines the scroll holds for 20 frames. A
                        // two-line message then counts a pass and returns to the top; a longer one
                        // moves on.
                        if (scrollOffsetW == font.getHeight() * earnedNoticeLines.size()) {
                           scrollPause++;
                           if (scrollPause >= 20) {
                              if (earnedMessageLines.size() > 2) {
                                 scrollOffsetW++;
                              }
                              if (earnedMessageLines.size() == 2) {
                                 autoScroll = false;
                                 storyFrame = 0;
                                 scrollOffsetW = 0;
                                 loopCount++;
                              }
                              scrollPause = 0;
                           }
                        } else {
                           // Otherwise the message moves one pixel per frame.
                           scrollOffsetW++;
                        }
                        // Past the last line the offset is clamped and held for 20 frames; a
                        // message of more than two lines then counts a pass and returns to the
                        // top.
                        if (scrollOffsetW > earnedMessageLines.size() * font.getHeight() - lineHeight) {
                           if (earnedMessageLines.size() * font.getHeight() > lineHeight) {
                              scrollOffsetW = earnedMessageLines.size() * font.getHeight() - lineHeight;
                              scrollPause++;
                              if (scrollPause >= 20) {
                                 if (earnedMessageLines.size() > 2) {
                                    autoScroll = false;
                                    storyFrame = 0;
                                    scrollOffsetW = 0;
                                    textFrame = 0;
                                 }
                                 if (earnedMessageLines.size() > 2) {
                                    loopCount++;
                                 }
                                 scrollPause = 0;
                              }
                           } else {
                              scrollOffsetW = 0;
                           }
                        }
                     }
                     textFrame = 0;
                  }
               }
               // The ending is painted over the board, and its curtain covers the board as it
               // closes.
               if (allCollected) {
                  paintEnding(graphics);
                  return;
               }
               break;
            }
            // Pause rows: each is r, a third of the gameStr height, tall, and they sit 2r apart.
            // The left half of the sheet is the plain look and the right half the highlight; the
            // two halves of the select image flank the highlighted row.
            if (paused && !menuOpen && !submenuOpen) {
               if (selectedOption == 0) {
                  graphics.setClip((screenWidth - gameStrImage.getWidth() / 2) / 2 - selectImage.getWidth(),
                        (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1) * selectedMenuItem
                        + (gameStrImage.getHeight() / 3 - selectImage.getHeight()) / 2, selectImage.getWidth() / 2, selectImage.getHeight());
                  graphics.drawImage(selectImage, (screenWidth - gameStrImage.getWidth() / 2) / 2 - selectImage.getWidth(),
                        (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1) * selectedMenuItem
                        + (gameStrImage.getHeight() / 3 - selectImage.getHeight()) / 2, 0);
                  graphics.setClip((screenWidth - gameStrImage.getWidth() / 2) / 2 + gameStrImage.getWidth() / 2 + selectImage.getWidth() / 2,
                        (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1) * selectedMenuItem
                        + (gameStrImage.getHeight() / 3 - selectImage.getHeight()) / 2, selectImage.getWidth() / 2, selectImage.getHeight());
                  graphics.drawImage(selectImage, (screenWidth - gameStrImage.getWidth() / 2) / 2 + gameStrImage.getWidth() / 2,
                        (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1) * selectedMenuItem
                        + (gameStrImage.getHeight() / 3 - selectImage.getHeight()) / 2, 0);
                  for (int item = 0; item <= 2; item++) {
                     if (selectedMenuItem != item) {
                        graphics.setClip((screenWidth - gameStrImage.getWidth() / 2) / 2,
                              (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                              + (gameStrImage.getHeight() / 3 << 1) * item, gameStrImage.getWidth() / 2, gameStrImage.getHeight() / 3);
                        graphics.drawImage(gameStrImage, (screenWidth - gameStrImage.getWidth() / 2) / 2,
                              (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                              + (gameStrImage.getHeight() / 3 << 1) * item - gameStrImage.getHeight() / 3 * item, 0);
                     }
                  }
                  graphics.setClip((screenWidth - gameStrImage.getWidth() / 2) / 2,
                        (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1) * selectedMenuItem,
                        gameStrImage.getWidth() / 2, gameStrImage.getHeight() / 3);
                  graphics.drawImage(gameStrImage, (screenWidth - gameStrImage.getWidth() / 2) / 2 - gameStrImage.getWidth() / 2,
                        (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1) * selectedMenuItem
                        - gameStrImage.getHeight() / 3 * selectedMenuItem, 0);
               }
               // Level mode moves every row up by r to fit four rows. Row 2 is the mode sheet's
               // first row and row 3 is the last of the menu sheet's seven rows; each has its own
               // right-half highlight.
               if (selectedOption == 1) {
                  graphics.setClip((screenWidth - gameStrImage.getWidth() / 2) / 2 - selectImage.getWidth(),
                        (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1) * selectedMenuItem
                        + (gameStrImage.getHeight() / 3 - selectImage.getHeight()) / 2 - gameStrImage.getHeight() / 3, selectImage.getWidth() / 2,
                        selectImage.getHeight());
                  graphics.drawImage(selectImage, (screenWidth - gameStrImage.getWidth() / 2) / 2 - selectImage.getWidth(),
                        (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1) * selectedMenuItem
                        + (gameStrImage.getHeight() / 3 - selectImage.getHeight()) / 2 - gameStrImage.getHeight() / 3, 0);
                  graphics.setClip((screenWidth - gameStrImage.getWidth() / 2) / 2 + gameStrImage.getWidth() / 2 + selectImage.getWidth() / 2,
                        (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1) * selectedMenuItem
                        + (gameStrImage.getHeight() / 3 - selectImage.getHeight()) / 2 - gameStrImage.getHeight() / 3, selectImage.getWidth() / 2,
                        selectImage.getHeight());
                  graphics.drawImage(selectImage, (screenWidth - gameStrImage.getWidth() / 2) / 2 + gameStrImage.getWidth() / 2,
                        (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1) * selectedMenuItem
                        + (gameStrImage.getHeight() / 3 - selectImage.getHeight()) / 2 - gameStrImage.getHeight() / 3, 0);
                  for (int item = 0; item <= 3; item++) {
                     if (selectedMenuItem != item) {
                        if (item < 2) {
                           graphics.setClip((screenWidth - gameStrImage.getWidth() / 2) / 2,
                                 (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                 + (gameStrImage.getHeight() / 3 << 1) * item - gameStrImage.getHeight() / 3, gameStrImage.getWidth() / 2,
                                 gameStrImage.getHeight() / 3);
                           graphics.drawImage(gameStrImage, (screenWidth - gameStrImage.getWidth() / 2) / 2,
                                 (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                 + (gameStrImage.getHeight() / 3 << 1) * item - gameStrImage.getHeight() / 3 * item - gameStrImage.getHeight() / 3,
                                 0);
                        } else if (item == 2) {
                           if (selectedOption == 1) {
                              graphics.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2,
                                    (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                    + (gameStrImage.getHeight() / 3 << 1 << 1) - gameStrImage.getHeight() / 3, modeStrImage.getWidth() / 2,
                                    modeStrImage.getHeight() / 5);
                              graphics.drawImage(modeStrImage, (screenWidth - modeStrImage.getWidth() / 2) / 2,
                                    (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                    + (gameStrImage.getHeight() / 3 << 1 << 1) - gameStrImage.getHeight() / 3, 0);
                           }
                        } else if (item == 3 && selectedOption == 1) {
                           graphics.setClip((screenWidth - menuStrImage.getWidth() / 2) / 2,
                                 (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                 + (gameStrImage.getHeight() / 3 << 1) * 3 - gameStrImage.getHeight() / 3, menuStrImage.getWidth() / 2,
                                 menuStrImage.getHeight() / 7);
                           graphics.drawImage(menuStrImage, (screenWidth - menuStrImage.getWidth() / 2) / 2,
                                 (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                                 + (gameStrImage.getHeight() / 3 << 1) * 3 - menuStrImage.getHeight() / 7 * 6 - gameStrImage.getHeight() / 3,
                                 0);
                        }
                     }
                  }
                  if (selectedMenuItem < 2) {
                     graphics.setClip((screenWidth - gameStrImage.getWidth() / 2) / 2,
                           (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1) * selectedMenuItem
                           - gameStrImage.getHeight() / 3, gameStrImage.getWidth() / 2, gameStrImage.getHeight() / 3);
                     graphics.drawImage(gameStrImage, (screenWidth - gameStrImage.getWidth() / 2) / 2 - gameStrImage.getWidth() / 2,
                           (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1) * selectedMenuItem
                           - gameStrImage.getHeight() / 3 * selectedMenuItem - gameStrImage.getHeight() / 3, 0);
                  } else if (selectedMenuItem == 2) {
                     if (selectedOption == 1) {
                        graphics.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2,
                              (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                              + (gameStrImage.getHeight() / 3 << 1) * selectedMenuItem - gameStrImage.getHeight() / 3, modeStrImage.getWidth() / 2,
                              modeStrImage.getHeight() / 5);
                        graphics.drawImage(modeStrImage, (screenWidth - modeStrImage.getWidth() / 2) / 2 - modeStrImage.getWidth() / 2,
                              (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1)
                              + (gameStrImage.getHeight() / 3 << 1) * selectedMenuItem - gameStrImage.getHeight() / 3, 0);
                     }
                  } else if (selectedMenuItem == 3 && selectedOption == 1) {
                     graphics.setClip((screenWidth - menuStrImage.getWidth() / 2) / 2,
                           (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1) * 3
                           - gameStrImage.getHeight() / 3, menuStrImage.getWidth() / 2, menuStrImage.getHeight() / 7);
                     graphics.drawImage(menuStrImage, (screenWidth - menuStrImage.getWidth() / 2) / 2 - menuStrImage.getWidth() / 2,
                           (screenHeight - gameStrImage.getHeight()) / 2 - (gameStrImage.getHeight() / 3 << 1) + (gameStrImage.getHeight() / 3 << 1) * 3
                           - menuStrImage.getHeight() / 7 * 6 - gameStrImage.getHeight() / 3, 0);
                  }
               }
            }
            // The MainCanvas paints the volume screen and the controls text over the paused
            // background.
            if (menuOpen && !submenuOpen) {
               menu.paintMenu(graphics);
               menu.paintSoftKeys(graphics);
            }
            if (!menuOpen && submenuOpen) {
               menu.paintMenu(graphics);
               menu.paintSoftKeys(graphics);
            }
            break;
         case 11:
         case 12:
            // Title: row 0 of the mode sheet, drawn four row heights from the top.
            graphics.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2, modeStrImage.getHeight() / 5 << 2, modeStrImage.getWidth() / 2,
                  modeStrImage.getHeight() / 5);
            graphics.drawImage(modeStrImage, (screenWidth - modeStrImage.getWidth() / 2) / 2, modeStrImage.getHeight() / 5 << 2, 0);
            // Mode list: sheet rows 1 and 2 are the two options, with the select halves around the
            // chosen one.
            if (state == 11) {
               graphics.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2 - selectImage.getWidth() / 2,
                     (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                     + (modeStrImage.getHeight() / 5 << 1) * selectedOption, selectImage.getWidth() / 2, selectImage.getHeight());
               graphics.drawImage(selectImage, (screenWidth - modeStrImage.getWidth() / 2) / 2 - selectImage.getWidth() / 2,
                     (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                     + (modeStrImage.getHeight() / 5 << 1) * selectedOption, 0);
               graphics.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2 + modeStrImage.getWidth() / 2,
                     (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                     + (modeStrImage.getHeight() / 5 << 1) * selectedOption, selectImage.getWidth() / 2, selectImage.getHeight());
               graphics.drawImage(selectImage, (screenWidth - modeStrImage.getWidth() / 2) / 2 - selectImage.getWidth() / 2 + modeStrImage.getWidth() / 2,
                     (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                     + (modeStrImage.getHeight() / 5 << 1) * selectedOption, 0);
               for (int item = 0; item < 2; item++) {
                  if (selectedOption != item) {
                     graphics.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2,
                           (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                           + (modeStrImage.getHeight() / 5 << 1) * item, modeStrImage.getWidth() / 2, modeStrImage.getHeight() / 5);
                     graphics.drawImage(modeStrImage, (screenWidth - modeStrImage.getWidth() / 2) / 2,
                           (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2 - modeStrImage.getHeight() / 5
                           + (modeStrImage.getHeight() / 5 << 1) * item - modeStrImage.getHeight() / 5 * item, 0);
                  }
               }
               graphics.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2,
                     (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                     + (modeStrImage.getHeight() / 5 << 1) * selectedOption, modeStrImage.getWidth() / 2, modeStrImage.getHeight() / 5);
               graphics.drawImage(modeStrImage, (screenWidth - modeStrImage.getWidth() / 2) / 2 - modeStrImage.getWidth() / 2,
                     (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2 - modeStrImage.getHeight() / 5
                     + modeStrImage.getHeight() / 5 * selectedOption, 0);
               return;
            }
            // Story choice: sheet rows 3 and 4, in the same places as the mode list rows.
            if (state == 12) {
               graphics.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2 - selectImage.getWidth() / 2,
                     (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                     + (modeStrImage.getHeight() / 5 << 1) * confirmChoice, selectImage.getWidth() / 2, selectImage.getHeight());
               graphics.drawImage(selectImage, (screenWidth - modeStrImage.getWidth() / 2) / 2 - selectImage.getWidth() / 2,
                     (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                     + (modeStrImage.getHeight() / 5 << 1) * confirmChoice, 0);
               graphics.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2 + modeStrImage.getWidth() / 2,
                     (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                     + (modeStrImage.getHeight() / 5 << 1) * confirmChoice, selectImage.getWidth() / 2, selectImage.getHeight());
               graphics.drawImage(selectImage, (screenWidth - modeStrImage.getWidth() / 2) / 2 - selectImage.getWidth() / 2 + modeStrImage.getWidth() / 2,
                     (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                     + (modeStrImage.getHeight() / 5 << 1) * confirmChoice, 0);
               for (int item = 0; item < 2; item++) {
                  if (confirmChoice != item) {
                     graphics.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2,
                           (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                           + (modeStrImage.getHeight() / 5 << 1) * item, modeStrImage.getWidth() / 2, modeStrImage.getHeight() / 5);
                     graphics.drawImage(modeStrImage, (screenWidth - modeStrImage.getWidth() / 2) / 2,
                           (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                           - modeStrImage.getHeight() / 5 * 3 + (modeStrImage.getHeight() / 5 << 1) * item - modeStrImage.getHeight() / 5 * item, 0);
                  }
               }
               graphics.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2,
                     (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2
                     + (modeStrImage.getHeight() / 5 << 1) * confirmChoice, modeStrImage.getWidth() / 2, modeStrImage.getHeight() / 5);
               graphics.drawImage(modeStrImage, (screenWidth - modeStrImage.getWidth() / 2) / 2 - modeStrImage.getWidth() / 2,
                     (screenHeight - (modeStrImage.getHeight() / 5 << 1)) / 2 - modeStrImage.getHeight() / 5 * 3 / 2 - modeStrImage.getHeight() / 5 * 3
                     + modeStrImage.getHeight() / 5 * confirmChoice, 0);
               return;
            }
            break;
         case 13:
            // Story pages 0 to 2: the row of the story image that matches the page sits at the
            // top, and the text below it is clipped to textViewHeight and moved up by
            // scrollOffset.
            if (storyStep < 3) {
               graphics.setClip((screenWidth - storyImage.getWidth()) / 2, 0, storyImage.getWidth(), storyImage.getHeight() / 3);
               graphics.drawImage(storyImage, (screenWidth - storyImage.getWidth()) / 2, 0 - storyImage.getHeight() / 3 * storyStep, 0);
               int centerX = screenWidth / 2;
               int top = 0 + storyImage.getHeight() / 3;
               int height = font.getHeight();
               graphics.setClip(0, top, screenWidth, textViewHeight);
               int lineY = top - scrollOffset;
               for (int line = 0; line < textLines.size(); line++) {
                  GameUtils.drawOutlinedText((String) textLines.elementAt(line), centerX, lineY, Graphics.HCENTER | Graphics.TOP, graphics);
                  lineY += height;
               }
               return;
            }
            if (storyStep == 3) {
               // Workshop: the collect image as the frame, then the nine cells.
               graphics.setClip((screenWidth - collectImage.getWidth()) / 2, (screenHeight - collectImage.getHeight()) / 2, collectImage.getWidth(), collectImage.getHeight());
               graphics.drawImage(collectImage, (screenWidth - collectImage.getWidth()) / 2, (screenHeight - collectImage.getHeight()) / 2, 0);
               // Each cell clips to one sheet frame and shifts the sheet to a fixed column; cells
               // 0 to 8 use columns 4, 8, 5, 2, 7, 3, 0, 6 and 1. It also shifts by its
               // componentsOwned value in rows, so an earned part shows row 0 and an unearned one
               // row 1.
               graphics.setClip((screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6,
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                     - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1), organImage.getWidth() / 9, organImage.getHeight() / 2);
               graphics.drawImage(organImage, (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 - (organImage.getWidth() / 9 << 2),
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                     - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) - organImage.getHeight() / 2 * componentsOwned[0], 0);
               graphics.setClip((screenWidth - organImage.getWidth() / 9) / 2,
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                     - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1), organImage.getWidth() / 9, organImage.getHeight() / 2);
               graphics.drawImage(organImage, (screenWidth - organImage.getWidth() / 9) / 2 - (organImage.getWidth() / 9 << 3),
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                     - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) - organImage.getHeight() / 2 * componentsOwned[1], 0);
               graphics.setClip(screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9,
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                     - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1), organImage.getWidth() / 9, organImage.getHeight() / 2);
               graphics.drawImage(organImage, screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9 * 6,
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3
                     - (organImage.getHeight() / 2 + organImage.getHeight() / 4 << 1) - organImage.getHeight() / 2 * componentsOwned[2], 0);
               graphics.setClip((screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6,
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 2 - organImage.getHeight() / 4,
                     organImage.getWidth() / 9, organImage.getHeight() / 2);
               graphics.drawImage(organImage, (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6 - (organImage.getWidth() / 9 << 1),
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 2 - organImage.getHeight() / 4
                     - organImage.getHeight() / 2 * componentsOwned[3], 0);
               graphics.setClip((screenWidth - organImage.getWidth() / 9) / 2,
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                     - (organImage.getHeight() / 2 + organImage.getHeight() / 4), organImage.getWidth() / 9, organImage.getHeight() / 2);
               graphics.drawImage(organImage, (screenWidth - organImage.getWidth() / 9) / 2 - organImage.getWidth() / 9 * 7,
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                     - (organImage.getHeight() / 2 + organImage.getHeight() / 4) - organImage.getHeight() / 2 * componentsOwned[4], 0);
               graphics.setClip(screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9,
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 2 - organImage.getHeight() / 4,
                     organImage.getWidth() / 9, organImage.getHeight() / 2);
               graphics.drawImage(organImage, screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - (organImage.getWidth() / 9 << 2),
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 2 - organImage.getHeight() / 4
                     - organImage.getHeight() / 2 * componentsOwned[5], 0);
               graphics.setClip((screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6,
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3, organImage.getWidth() / 9, organImage.getHeight() / 2);
               graphics.drawImage(organImage, (screenWidth - collectImage.getWidth()) / 2 + collectImage.getWidth() / 6,
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 2 * componentsOwned[6], 0);
               graphics.setClip((screenWidth - organImage.getWidth() / 9) / 2,
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4, organImage.getWidth() / 9,
                     organImage.getHeight() / 2);
               graphics.drawImage(organImage, (screenWidth - organImage.getWidth() / 9) / 2 - organImage.getWidth() / 9 * 6,
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 4
                     - organImage.getHeight() / 2 * componentsOwned[7], 0);
               graphics.setClip(screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - organImage.getWidth() / 9,
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3, organImage.getWidth() / 9, organImage.getHeight() / 2);
               graphics.drawImage(organImage, screenWidth - (screenWidth - collectImage.getWidth()) / 2 - collectImage.getWidth() / 6 - (organImage.getWidth() / 9 << 1),
                     screenHeight - (screenHeight - collectImage.getHeight()) / 2 - collectImage.getHeight() / 3 - organImage.getHeight() / 2 * componentsOwned[8], 0);
               // The organ box frame over the selected cell.
               graphics.setClip(slotX, slotY, organBoxImage.getWidth(), organBoxImage.getHeight());
               graphics.drawImage(organBoxImage, slotX, slotY, 0);
               // price of the selected component
               if (!allCollected && componentPrice < 100000) {
                  // Five digits for prices under 100000, dividing by 100000 / place from 10000
                  // down to 1: 20000 gives 2, 0, 0, 0, 0. Positions 2 to 4 shift one cell right,
                  // glyph 10 is drawn in the room this leaves after the second digit, and
                  // qianImage sits to the left of the first.
                  for (int pos = 0; pos < 5; pos++) {
                     if (pos == 0) {
                        remainder = componentPrice;
                        place = 1;
                     }
                     place *= 10;
                     digits[pos] = remainder / (100000 / place);
                     remainder -= digits[pos] * (100000 / place);
                     int gap = 0;
                     if (pos >= 2 && pos <= 4) {
                        gap = numberImage.getWidth() / 11;
                     }
                     graphics.setClip((screenWidth - number2Image.getWidth() / 11 * 5) / 2 + number2Image.getWidth() / 11 * pos + gap,
                           number2Image.getHeight() * 9 / 2, number2Image.getWidth() / 11, number2Image.getHeight());
                     graphics.drawImage(number2Image,
                           (screenWidth - number2Image.getWidth() / 11 * 5) / 2 + number2Image.getWidth() / 11 * pos + gap
                           - number2Image.getWidth() / 11 * digits[pos], number2Image.getHeight() * 9 / 2, 0);
                     graphics.setClip((screenWidth - number2Image.getWidth() / 11 * 5) / 2 + (number2Image.getWidth() / 11 << 1),
                           number2Image.getHeight() * 9 / 2, number2Image.getWidth() / 11, number2Image.getHeight());
                     graphics.drawImage(number2Image,
                           (screenWidth - number2Image.getWidth() / 11 * 5) / 2 + (number2Image.getWidth() / 11 << 1) - number2Image.getWidth() / 11 * 10,
                           number2Image.getHeight() * 9 / 2, 0);
                     graphics.setClip((screenWidth - number2Image.getWidth() / 11 * 5) / 2 - number2Image.getWidth() / 11 / 2 - qianImage.getWidth(),
                           number2Image.getHeight() * 9 / 2, qianImage.getWidth(), qianImage.getHeight());
                     graphics.drawImage(qianImage,
                           (screenWidth - number2Image.getWidth() / 11 * 5) / 2 - number2Image.getWidth() / 11 / 2 - qianImage.getWidth(),
                           number2Image.getHeight() * 9 / 2, 0);
                  }
               } else if (!allCollected && componentPrice >= 100000) {
                  // Six digits for prices from 100000, with the gap after the third digit.
                  for (int pos = 0; pos < 6; pos++) {
                     if (pos == 0) {
                        remainder = componentPrice;
                        place = 1;
                     }
                     place *= 10;
                     digits[pos] = remainder / (1000000 / place);
                     remainder -= digits[pos] * (1000000 / place);
                     int gap = 0;
                     if (pos >= 3 && pos <= 5) {
                        gap = numberImage.getWidth() / 11;
                     }
                     if (pos >= 6 && pos <= 8) {
                        gap = numberImage.getWidth() / 11 << 1;
                     }
                     graphics.setClip((screenWidth - number2Image.getWidth() / 11 * 6) / 2 + number2Image.getWidth() / 11 * pos + gap,
                           number2Image.getHeight() * 9 / 2, number2Image.getWidth() / 11, number2Image.getHeight());
                     graphics.drawImage(number2Image,
                           (screenWidth - number2Image.getWidth() / 11 * 6) / 2 + number2Image.getWidth() / 11 * pos + gap
                           - number2Image.getWidth() / 11 * digits[pos], number2Image.getHeight() * 9 / 2, 0);
                     graphics.setClip((screenWidth - number2Image.getWidth() / 11 * 6) / 2 + number2Image.getWidth() / 11 * 3,
                           number2Image.getHeight() * 9 / 2, number2Image.getWidth() / 11, number2Image.getHeight());
                     graphics.drawImage(number2Image,
                           (screenWidth - number2Image.getWidth() / 11 * 6) / 2 + number2Image.getWidth() / 11 * 3 - number2Image.getWidth() / 11 * 10,
                           number2Image.getHeight() * 9 / 2, 0);
                     graphics.setClip((screenWidth - number2Image.getWidth() / 11 * 6) / 2 - number2Image.getWidth() / 11 / 2 - qianImage.getWidth(),
                           number2Image.getHeight() * 9 / 2, qianImage.getWidth(), qianImage.getHeight());
                     graphics.drawImage(qianImage,
                           (screenWidth - number2Image.getWidth() / 11 * 6) / 2 - number2Image.getWidth() / 11 / 2 - qianImage.getWidth(),
                           number2Image.getHeight() * 9 / 2, 0);
                  }
               }
               // The ending also plays over the workshop.
               if (allCollected) {
                  paintEnding(graphics);
                  return;
               }
               break;
            }
            // Hint page: the top half of the prompt image, then the hint text in the story text
            // window.
            if (storyStep == 4) {
               graphics.setClip((screenWidth - promptImage.getWidth()) / 2, 0, promptImage.getWidth(), promptImage.getHeight() / 2);
               graphics.drawImage(promptImage, (screenWidth - promptImage.getWidth()) / 2, 0, 0);
               int centerX = screenWidth / 2;
               int top = 0 + storyImage.getHeight() / 3;
               int height = font.getHeight();
               graphics.setClip(0, top, screenWidth, textViewHeight);
               int lineY = top - scrollOffset;
               for (int line = 0; line < textLines.size(); line++) {
                  GameUtils.drawOutlinedText((String) textLines.elementAt(line), centerX, lineY, Graphics.HCENTER | Graphics.TOP, graphics);
                  lineY += height;
               }
               return;
            }
            break;
         case 14:
            // The bar grows 10 pixels per frame from 0, so a screen 240 wide takes 24 frames, and
            // the value equals 20 on exactly one frame of each transition.
            transitionProgress += 10;
            // reset the game once the loading bar has started
            if (transitionProgress == 20) {
               // Everything the previous game left behind is cleared before the new board exists,
               // and the burst images for the ending are loaded again.
               board = null;
               paused = false;
               menuOpen = false;
               submenuOpen = false;
               allCollected = false;
               storyFrame = 0;
               autoScroll = false;
               scrollOffsetW = 0;
               // Money starts at 0 for every new board.
               GameBoard.score = 0;
               endAnimFrame = 0;
               selectedMenuItem = 0;
               burstImage1 = null;
               burstImage2 = null;
               burstImage3 = null;
               burstImage4 = null;
               burstImage5 = null;
               burstImage1 = GameUtils.loadImage("/bao1.png");
               burstImage2 = GameUtils.loadImage("/bao2.png");
               burstImage3 = GameUtils.loadImage("/bao3.png");
               burstImage4 = GameUtils.loadImage("/bao4.png");
               burstImage5 = GameUtils.loadImage("/bao5.png");
               boxImage = GameUtils.loadImage("/box.png");
               // The ending text is wrapped again and its scroll cleared.
               endingLines = GameUtils.wrapText(endingText, font, screenWidth / 5 << 2, " ");
               endScroll = 0;
               endingDone = false;
               // A new story: a fresh board with every cell unearned.
               if (selectedOption == 0 && confirmChoice == 0) {
                  board = null;
                  board = new GameBoard(10, 20);
                  board.reset();
                  for (int i = 0; i < componentsOwned.length; i++) {
                     componentsOwned[i] = 1;
                  }
               }
               // Option 0 with choice 1 keeps stored progress by loading the story after creating
               // the new board.
               if (selectedOption == 0 && confirmChoice == 1) {
                  board = null;
                  board = new GameBoard(10, 20);
                  board.reset();
                  MainCanvas.loadOrgans();
               }
               // Level mode: a fresh board with no cells earned, and levelIndex sets the starting
               // drop interval.
               if (selectedOption == 1) {
                  board = null;
                  board = new GameBoard(10, 20);
                  board.reset();
                  for (int i = 0; i < componentsOwned.length; i++) {
                     componentsOwned[i] = 1;
                  }
                  if (levelIndex == 0) {
                     board.dropInterval = 13000L;
                  }
                  if (levelIndex == 1) {
                     board.dropInterval = 10000L;
                  }
                  if (levelIndex == 2) {
                     board.dropInterval = 7000L;
                  }
               }
            }
            // At full width, story mode goes to the workshop with music 1 and level mode goes
            // straight to the board with music 2; scroll and paused time restart at 0.
            if (transitionProgress >= screenWidth) {
               scrollOffset = 0;
               elapsedTime = 0L;
               if (selectedOption == 0 && confirmChoice == 0) {
                  storyStep = 3;
                  menu.selectMusic(1);
                  menu.fadeMusic();
                  state = 13;
                  transitionProgress = 0;
               }
               if (selectedOption == 0 && confirmChoice == 1) {
                  storyStep = 3;
                  menu.selectMusic(1);
                  menu.fadeMusic();
                  state = 13;
                  transitionProgress = 0;
               }
               if (selectedOption == 1) {
                  menu.selectMusic(2);
                  menu.fadeMusic();
                  state = 1;
                  transitionProgress = 0;
               }
            }
            // The bar grows from the left edge, under the centered loading image.
            graphics.setColor(25225);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.fillRect(0, 0, transitionProgress, screenHeight);
            graphics.setClip((screenWidth - loadingImage.getWidth()) / 2, (screenHeight - loadingImage.getHeight()) / 2, loadingImage.getWidth(), loadingImage.getHeight());
            graphics.drawImage(loadingImage, (screenWidth - loadingImage.getWidth()) / 2, (screenHeight - loadingImage.getHeight()) / 2, 0);
            return;
         case 15:
            {
               // Part page: the lower half of the prompt image, then the part from sheet column
               // slotX in row 0 (the earned look), then the text.
               graphics.setClip((screenWidth - promptImage.getWidth()) / 2, 0, promptImage.getWidth(), promptImage.getHeight() / 2);
               graphics.drawImage(promptImage, (screenWidth - promptImage.getWidth()) / 2, 0 - promptImage.getHeight() / 2, 0);
               graphics.setClip((screenWidth - organImage.getWidth() / 9) / 2, promptImage.getHeight() / 4, organImage.getWidth() / 9, organImage.getHeight() / 2);
               graphics.drawImage(organImage, (screenWidth - organImage.getWidth() / 9) / 2 - organImage.getWidth() / 9 * slotX, promptImage.getHeight() / 4, 0);
               int centerX = screenWidth / 2;
               int top = 0 + storyImage.getHeight() / 3;
               int height = font.getHeight();
               graphics.setClip(0, top, screenWidth, textViewHeight);
               int lineY = top - scrollOffset;
               for (int line = 0; line < textLines.size(); line++) {
                  GameUtils.drawOutlinedText((String) textLines.elementAt(line), centerX, lineY, Graphics.HCENTER | Graphics.TOP, graphics);
                  lineY += height;
               }
               return;
            }
         case 16:
            {
               // The overwrite prompt text alone, over the shared background.
               int centerX = screenWidth / 2;
               int top = 0 + storyImage.getHeight() / 3;
               int height = font.getHeight();
               graphics.setClip(0, top, screenWidth, textViewHeight);
               int lineY = top - scrollOffset;
               for (int line = 0; line < textLines.size(); line++) {
                  GameUtils.drawOutlinedText((String) textLines.elementAt(line), centerX, lineY, Graphics.HCENTER | Graphics.TOP, graphics);
                  lineY += height;
               }
               return;
            }
         case 17:
            // Level list: the title from the mode sheet, then three rows of the level sheet, with
            // the right-half highlight and the select halves on the chosen row.
            graphics.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2 - selectImage.getWidth() / 2,
                  (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1) * levelIndex,
                  selectImage.getWidth() / 2, selectImage.getHeight());
            graphics.drawImage(selectImage, (screenWidth - modeStrImage.getWidth() / 2) / 2 - selectImage.getWidth() / 2,
                  (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1) * levelIndex, 0);
            graphics.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2 + modeStrImage.getWidth() / 2,
                  (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1) * levelIndex,
                  selectImage.getWidth() / 2, selectImage.getHeight());
            graphics.drawImage(selectImage, (screenWidth - modeStrImage.getWidth() / 2) / 2 - selectImage.getWidth() / 2 + modeStrImage.getWidth() / 2,
                  (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1) * levelIndex, 0);
            graphics.setClip((screenWidth - modeStrImage.getWidth() / 2) / 2, modeStrImage.getHeight() / 5 << 2, modeStrImage.getWidth() / 2,
                  modeStrImage.getHeight() / 5);
            graphics.drawImage(modeStrImage, (screenWidth - modeStrImage.getWidth() / 2) / 2, modeStrImage.getHeight() / 5 << 2, 0);
            for (int item = 0; item < 3; item++) {
               if (levelIndex != item) {
                  graphics.setClip((screenWidth - levelImage.getWidth() / 2) / 2,
                        (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1) * item,
                        levelImage.getWidth() / 2, levelImage.getHeight() / 3);
                  graphics.drawImage(levelImage, (screenWidth - levelImage.getWidth() / 2) / 2,
                        (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1) * item
                        - levelImage.getHeight() / 3 * item, 0);
               }
            }
            graphics.setClip((screenWidth - levelImage.getWidth() / 2) / 2,
                  (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1) * levelIndex,
                  levelImage.getWidth() / 2, levelImage.getHeight() / 3);
            graphics.drawImage(levelImage, (screenWidth - levelImage.getWidth() / 2) / 2 - levelImage.getWidth() / 2,
                  (screenHeight - levelImage.getHeight()) / 2 - (levelImage.getHeight() / 3 << 1) + (levelImage.getHeight() / 3 << 1) * levelIndex
                  - levelImage.getHeight() / 3 * levelIndex, 0);
            return;
         case 18:
            // Return to the workshop after paying. The earned-message scroller is cleared on every
            // frame. On the second frame, progress is saved if the board was still running;
            // otherwise its game-over flag is cleared.
            transitionProgress += 10;
            storyFrame = 0;
            autoScroll = false;
            scrollOffsetW = 0;
            if (transitionProgress == 20) {
               if (!board.gameOver) {
                  MainCanvas.saveOrgans();
               } else {
                  board.gameOver = false;
               }
            }
            // At full width the workshop comes back with music 1.
            if (transitionProgress >= screenWidth) {
               storyStep = 3;
               menu.selectMusic(1);
               menu.fadeMusic();
               state = 13;
               transitionProgress = 0;
            }
            graphics.setColor(25225);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.fillRect(0, 0, transitionProgress, screenHeight);
            graphics.setClip((screenWidth - loadingImage.getWidth()) / 2, (screenHeight - loadingImage.getHeight()) / 2, loadingImage.getWidth(), loadingImage.getHeight());
            graphics.drawImage(loadingImage, (screenWidth - loadingImage.getWidth()) / 2, (screenHeight - loadingImage.getHeight()) / 2, 0);
            return;
         default:
            break;
      }
   }

   // closing animation and scrolling ending text once every component is collected
   private void paintEnding(Graphics graphics) {
      // Curtain, then burst, then text. The frame counter drives everything, measured from H/10
      // where H is GameConfig.screenHeight. From H/10+1 to +4, burst1 rows 0 then 1. From +7 to
      // +8, burst2 row 0, then row 1 up to +29. From +12 to +29, burst3. From +18 to +19, burst4
      // row 0, then row 1 up to +29. burst5 rows 0, 1 and 2 follow from +30, and row 2 stays.
      // run() starts scrolling the text after +41.
      endAnimFrame++;
      // Curtain: ten bands start at each tenth of GameConfig.screenHeight, and each grows one
      // pixel per frame, so they meet when endAnimFrame reaches a tenth of the height. Example: a
      // height of 320 puts the bands 32 apart, and the screen is black after 32 frames.
      graphics.setColor(0);
      for (int band = 0; band < 10; band++) {
         graphics.setClip(0, GameConfig.screenHeight / 10 * band, screenWidth, endAnimFrame);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
      }
      if (endAnimFrame >= GameConfig.screenHeight / 10) {
         if (endAnimFrame > GameConfig.screenHeight / 10 && endAnimFrame <= GameConfig.screenHeight / 10 + 2) {
            // Bursts are centered in the height of one row of burst5, a third of its height.
            // Bursts 1, 2 and 4 show half of their image at a time, and the second half is shown
            // by drawing the image half its height higher.
            graphics.setClip((screenWidth - burstImage1.getWidth()) / 2, (burstImage5.getHeight() / 3 - burstImage1.getHeight() / 2) / 2,
                  burstImage1.getWidth(), burstImage1.getHeight() / 2);
            graphics.drawImage(burstImage1, (screenWidth - burstImage1.getWidth()) / 2,
                  (burstImage5.getHeight() / 3 - burstImage1.getHeight() / 2) / 2, 0);
         }
         if (endAnimFrame > GameConfig.screenHeight / 10 + 2 && endAnimFrame <= GameConfig.screenHeight / 10 + 4) {
            graphics.setClip((screenWidth - burstImage1.getWidth()) / 2, (burstImage5.getHeight() / 3 - burstImage1.getHeight() / 2) / 2,
                  burstImage1.getWidth(), burstImage1.getHeight() / 2);
            graphics.drawImage(burstImage1, (screenWidth - burstImage1.getWidth()) / 2,
                  (burstImage5.getHeight() / 3 - burstImage1.getHeight() / 2) / 2 - burstImage1.getHeight() / 2, 0);
         }
         if (endAnimFrame > GameConfig.screenHeight / 10 + 6 && endAnimFrame <= GameConfig.screenHeight / 10 + 8) {
            graphics.setClip((screenWidth - burstImage2.getWidth()) / 2, (burstImage5.getHeight() / 3 - burstImage2.getHeight() / 2) / 2,
                  burstImage2.getWidth(), burstImage2.getHeight() / 2);
            graphics.drawImage(burstImage2, (screenWidth - burstImage2.getWidth()) / 2,
                  (burstImage5.getHeight() / 3 - burstImage2.getHeight() / 2) / 2, 0);
         }
         if (endAnimFrame > GameConfig.screenHeight / 10 + 8 && endAnimFrame <= GameConfig.screenHeight / 10 + 29) {
            graphics.setClip((screenWidth - burstImage2.getWidth()) / 2, (burstImage5.getHeight() / 3 - burstImage2.getHeight() / 2) / 2,
                  burstImage2.getWidth(), burstImage2.getHeight() / 2);
            graphics.drawImage(burstImage2, (screenWidth - burstImage2.getWidth()) / 2,
                  (burstImage5.getHeight() / 3 - burstImage2.getHeight() / 2) / 2 - burstImage2.getHeight() / 2, 0);
         }
         if (endAnimFrame > GameConfig.screenHeight / 10 + 11 && endAnimFrame <= GameConfig.screenHeight / 10 + 29) {
            graphics.setClip((screenWidth - burstImage3.getWidth()) / 2, (burstImage5.getHeight() / 3 - burstImage3.getHeight()) / 2,
                  burstImage3.getWidth(), burstImage3.getHeight());
            graphics.drawImage(burstImage3, (screenWidth - burstImage3.getWidth()) / 2, (burstImage5.getHeight() / 3 - burstImage3.getHeight()) / 2,
                  0);
         }
         if (endAnimFrame > GameConfig.screenHeight / 10 + 17 && endAnimFrame <= GameConfig.screenHeight / 10 + 19) {
            // Burst 4 is split: its left half appears at the left edge and, through the right
            // clip, its right half at the right edge.
            graphics.setClip(0, (burstImage5.getHeight() / 3 - burstImage4.getHeight() / 2) / 2, burstImage4.getWidth() / 2,
                  burstImage4.getHeight() / 2);
            graphics.drawImage(burstImage4, 0, (burstImage5.getHeight() / 3 - burstImage4.getHeight() / 2) / 2, 0);
            graphics.setClip(screenWidth - burstImage4.getWidth() / 2, (burstImage5.getHeight() / 3 - burstImage4.getHeight() / 2) / 2,
                  burstImage4.getWidth() / 2, burstImage4.getHeight() / 2);
            graphics.drawImage(burstImage4, screenWidth - burstImage4.getWidth() / 2 - burstImage4.getWidth() / 2,
                  (burstImage5.getHeight() / 3 - burstImage4.getHeight() / 2) / 2, 0);
         }
         if (endAnimFrame > GameConfig.screenHeight / 10 + 19 && endAnimFrame <= GameConfig.screenHeight / 10 + 29) {
            graphics.setClip(0, (burstImage5.getHeight() / 3 - burstImage4.getHeight() / 2) / 2, burstImage4.getWidth() / 2,
                  burstImage4.getHeight() / 2);
            graphics.drawImage(burstImage4, 0,
                  (burstImage5.getHeight() / 3 - burstImage4.getHeight() / 2) / 2 - burstImage4.getHeight() / 2, 0);
            graphics.setClip(screenWidth - burstImage4.getWidth() / 2, (burstImage5.getHeight() / 3 - burstImage4.getHeight() / 2) / 2,
                  burstImage4.getWidth() / 2, burstImage4.getHeight() / 2);
            graphics.drawImage(burstImage4, screenWidth - burstImage4.getWidth() / 2 - burstImage4.getWidth() / 2,
                  (burstImage5.getHeight() / 3 - burstImage4.getHeight() / 2) / 2 - burstImage4.getHeight() / 2, 0);
         }
         if (endAnimFrame > GameConfig.screenHeight / 10 + 29 && endAnimFrame <= GameConfig.screenHeight / 10 + 31) {
            graphics.setClip((screenWidth - burstImage5.getWidth()) / 2, 0, burstImage5.getWidth(), burstImage5.getHeight() / 3);
            graphics.drawImage(burstImage5, (screenWidth - burstImage5.getWidth()) / 2, 0, 0);
         }
         if (endAnimFrame > GameConfig.screenHeight / 10 + 31 && endAnimFrame <= GameConfig.screenHeight / 10 + 33) {
            graphics.setClip((screenWidth - burstImage5.getWidth()) / 2, 0, burstImage5.getWidth(), burstImage5.getHeight() / 3);
            graphics.drawImage(burstImage5, (screenWidth - burstImage5.getWidth()) / 2, 0 - burstImage5.getHeight() / 3, 0);
         }
         if (endAnimFrame > GameConfig.screenHeight / 10 + 33) {
            graphics.setClip((screenWidth - burstImage5.getWidth()) / 2, 0, burstImage5.getWidth(), burstImage5.getHeight() / 3);
            graphics.drawImage(burstImage5, (screenWidth - burstImage5.getWidth()) / 2, 0 - (burstImage5.getHeight() / 3 << 1), 0);
         }
      }
      // The text starts at H minus two soft key bars, which is the bottom of a clip running from
      // two bars below the top to two bars above the bottom, so it rises into view as endScroll
      // grows. Example: height 320 and a soft image of 60 give bars of 20, a clip from 40 to 280,
      // and the first line at 280.
      int centerX = screenWidth / 2;
      int top = 0 + ((burstImage5.getHeight() / 3 / 5 << 2)
            + (screenHeight - (burstImage5.getHeight() / 3 / 5 << 2) - (softLeftImage.getHeight() / 3 << 1)));
      int lineHeight = font.getHeight();
      graphics.setClip(0, top - (screenHeight - (softLeftImage.getHeight() / 3 << 2)), screenWidth, screenHeight - (softLeftImage.getHeight() / 3 << 2));
      int lineY = top - endScroll;
      for (int line = 0; line < endingLines.size(); line++) {
         GameUtils.drawOutlinedText((String) endingLines.elementAt(line), centerX, lineY, Graphics.HCENTER | Graphics.TOP, graphics);
         lineY += lineHeight;
      }
   }

   /**
    * Goes through keyPressed, so it acts as the right soft key would in the current state. Name
    * entry is skipped, so no typed character is deleted. The story pages come before the first
    * board is made, so the board may still be null there.
    */
   public final void showNotify() {
      // On the story pages this steps back a page, leaving for the main menu from page 0 or from
      // the workshop; on a paused board it resumes play.
      if ((state == 1 || state == 13 || state == 9999) && (board == null || !board.gameOver || board.gameOver && !qualifies)) {
         keyPressed(-7);
      }
   }

   /**
    * Acts as the left soft key would, which pauses a running board. Name entry is skipped so a
    * half-typed name is not submitted, and so is a board already paused, where the left soft key
    * would choose the highlighted row of the pause menu.
    */
   public final void hideNotify() {
      // On the story pages -6 is select, so this moves one page forward there.
      if ((state == 1 || state == 13 || state == 9999) && !paused && (board == null || !board.gameOver || board.gameOver && !qualifies)) {
         keyPressed(-6);
      }
   }
}
