/*
 * Runs a coin-matching board held as a 13-by-10 grid of colour codes: random rows enter at the top
 * on a timer, the player lifts runs of one colour from the cursor column and drops them back, and
 * connected groups are scored and removed. A cell's value range encodes its state: empty, coin,
 * counted by a flood fill, marked for clearing, or origin of a match. clearMatches marks a group
 * and starts animStep. update advances animStep once per call while render draws the frames and
 * empties marked cells at step 7. At step 8 update packs each column and re-checks one cell per
 * column, allowing chains.
 */
package Main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameBoard {
    /**
     * coinImage is a sprite sheet 9 cells wide and 6 tall; each draw offsets it by -(colour - 1)
     * cell widths and clips to one cell, so the sheet column picks the colour and the sheet row
     * picks the frame.
     */
    static Image coinImage,
            transmitterImage,
            lineImage;
    /**
     * Indexed by colour 1..6, with slot 0 left empty; each image holds five frames stacked
     * vertically, which render steps through at animSteps 2 to 6.
     */
    private static Image[] coinBlackImages = new Image[7];
    int columns,
            rows;
    /**
     * grid[row][col], row 0 at the top. Values: 0 empty; 1..colorCount a coin;
     * colorCount+1..2*colorCount counted during clearMatches; 2*colorCount+1..3*colorCount marked
     * for clearing; above 3*colorCount the origin of a match. With colorCount 6 a colour-4 coin
     * reads 4, 10, 16 or 22 in those states.
     */
    private int[][] grid;
    /**
     * colorCount is the width of each value range in grid, so changing it shifts every encoded
     * state. heldColor is 0 when nothing is held. frame counts renders since the last pick-up and
     * times the highlight. stackCount counts consecutive empty cells in the cursor column for the
     * shadow.
     */
    int colorCount = 6,
            heldColor = 0,
            cursorColumn = 0,
            cursorY = 320,
            bottomY,
            boardTop = 30,
            boardX = 0,
            frame = 0,
            scrollOffset = 0,
            spriteIndex = 0,
            clearTimer = 0;
    /**
     * Set when render removes an origin cell; while it is true, render counts clearTimer up once
     * per frame.
     */
    private boolean clearing = false;
    
    /**
     * screenWidth is copied from GameConfig and used only to centre the board horizontally.
     */
    int cellWidth,
            cellHeight,
            screenWidth = GameConfig.screenWidth;
    int animStep = -1;  // -1 = idle (not animating), 0 = begin animation
    private Vector pendingClears = new Vector(); // cells to re-check for matches once the clear animation ends
    private int stackCount = 0,
            chainScore = 0;
    /**
     * dropInterval is in milliseconds, so a new row enters about every 15 seconds; lastDropTime 0
     * means update has not run yet and it stamps the current time on its first call.
     */
    long lastDropTime = 0, dropInterval = 15000;
    boolean gameOver = false;
    /**
     * Seed rows for loadGrid: three rows of twelve entries, of which only the first ten are
     * randomised and copied, since the grid has ten columns.
     */
    private int[][] previewColors;
    private int heldCount,
            bonusCount;
    private long startTime;
    /**
     * Static, so every board shares one score; reset sets it back to 0.
     */
    static int score = 0;

    public GameBoard(int width, int height) {
        previewColors = new int[][]{
            {1, 2, 3, 4, 3, 2, 1, 2, 1, 1, 1, 1},
            {2, 3, 4, 3, 2, 1, 2, 3, 1, 1, 1, 1}, 
            {3, 4, 3, 2, 1, 2, 3, 4, 1, 1, 1, 1}};
        
        this.heldCount = 0;
        this.bonusCount = 0;
        this.startTime = 0;
        
        this.columns = 10;
        this.rows = 13;

        this.grid = new int[this.rows][this.columns];
        
        // The images must load before cellWidth and cellHeight are derived from coinImage below.
        coinImage = GameUtils.loadImage("/coin");
        transmitterImage = GameUtils.loadImage("/transmitter");
        lineImage = GameUtils.loadImage("/line");
        GameUtils.loadImage("/clearance");
        
        for (int i = 1; i < coinBlackImages.length; i++) {
            coinBlackImages[i] = GameUtils.loadImage("/coinblack" + i);
        }
        
        // boardX centres the ten columns: for example, a 240-pixel screen with 20-pixel cells
        // gives (240 - 200) / 2 = 20.
        cellWidth = coinImage.getWidth() / 9;
        cellHeight = coinImage.getHeight() / 6;
        this.boardX = (this.screenWidth - (this.columns * this.cellWidth)) / 2;
        // bottomY is the lower edge of row 12; the cursor starts there, and moveLeft and moveRight
        // act only while it stays there.
        this.bottomY = this.boardTop + this.rows * this.cellHeight;
        this.cursorY = this.bottomY;
        
        // Only columns 0..9 are randomised; loadGrid copies these rows into grid rows 0..2 and
        // zeroes rows 3..12.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 10; j++) {
                previewColors[i][j] = GameUtils.randomInt(1, this.colorCount);
            }
        }
        
        loadGrid(this.previewColors);
        this.startTime = System.currentTimeMillis();
    }
    
    /**
     * Draws the cursor-column shadow and the visible coins, but also changes state: it strips
     * count marks, and at animStep 7 it empties marked cells and rebuilds pendingClears, so a
     * clear only takes effect if render runs at that step.
     */
    public final void render(Graphics g) {
        int x;

        int y = this.boardTop;
        int cW = this.cellWidth;
        int cH = this.cellHeight;
        
        // scrollOffset cycles through 0..cellHeight-1 at one pixel per frame, moving the shadow
        // drawn below the first empty cell.
        ++this.scrollOffset;
            
        if (this.scrollOffset >= this.cellHeight) {
            this.scrollOffset = 0;
        }
        
        // The list lasts only until the next render, so update must read it at step 8 first; a
        // second render at step 7 would find no origin cell left and leave the list empty.
        pendingClears = new Vector(); // fresh list each frame, filled during the last animation step
        
        // Draws a falling grid shadow (line img).
        for (int row = 0; row < this.rows - 4; row++) {
            // Only rows 0..8, the visible ones, are walked. The first empty cell shows the right
            // half of the line image (drawn half its width to the left and clipped to that half),
            // later empty cells the left half shifted up by scrollOffset; a coin resets the run.
            if (this.grid[row][this.cursorColumn] == 0) {
                ++this.stackCount;
                
                // Paint multiple cells under each other.
                if (this.stackCount != 1) {
                    g.setClip(this.boardX + cursorColumn * this.cellWidth, this.boardTop + this.cellHeight * (row + 1) - this.scrollOffset, this.lineImage.getWidth() / 2, this.lineImage.getHeight());
                    g.drawImage(this.lineImage, this.boardX + cursorColumn * this.cellWidth, this.boardTop + this.cellHeight * (row + 1) - this.scrollOffset, 0);
                }
                
                // Paint single cell.
                if (this.stackCount == 1) {
                    g.setClip(this.boardX + cursorColumn * this.cellWidth, this.boardTop + this.cellHeight * row, this.lineImage.getWidth() / 2, this.lineImage.getHeight());
                    g.drawImage(this.lineImage, this.boardX + cursorColumn * this.cellWidth - this.lineImage.getWidth() / 2, this.boardTop + this.cellHeight * row, 0);
                }
            } else {
                this.stackCount = 0;
            }
        }
        
        for (int row = 0; row < this.rows; row++) {
            x = this.boardX;
            
            for (int col = 0; col < this.columns; col++) {
                int tile;
                int cellX;
                
                // Drop the "counted" mark left by the match counters.
                if ((this.grid[row][col] > this.colorCount) && (this.grid[row][col] <= 2 * this.colorCount)) {
                    // With colorCount 6, a colour-3 cell left at 9 by a count that found no match
                    // returns to 3 here; values 13 and up fall to the clear branch below.
                    this.grid[row][col] -= this.colorCount;
                }
                
                if ((tile = this.grid[row][col]) != 0) {
                    this.stackCount = 0;
                    
                    // coins marked for clearing
                    if (tile > 2 * this.colorCount) {

                        // Marked cells in hidden rows 9..12 still take part in the step-7 removal
                        // below but are not drawn.
                        if (row < this.rows - 4) {
                            g.setClip(x, y, cW, cH);
                        }
                        
                        // Maps marked and origin values back to a colour: 16 gives 15 % 6 = 3,
                        // plus 1 is 4; origin 22 gives 21 % 6 = 3, so also 4.
                        --tile;
                        // Reduce to the base color 1..colorCount.
                        tile = tile % this.colorCount;
                        ++tile;
                        
                        // last animation step: remove the marked coins
                        if (this.animStep == 7) {
                            // Origin cell: subtracting 3*colorCount - 1 leaves val + 1, the next
                            // colour up. For val 1..5 that coin stays and is queued for a match
                            // check; for val 6 it would be 7, above colorCount, so the cell is
                            // emptied. Example: 21, origin of colour 3, becomes 4.
                            if (this.grid[row][col] > 3 * this.colorCount) {
                                this.grid[row][col] -= 3 * this.colorCount - 1;
                                this.clearing = true;
                                this.clearTimer = 0;
                                
                                if (this.grid[row][col] <= this.colorCount) {
                                    int[] slot = new int[2];
                                    slot[0] = row;
                                    slot[1] = col;
                                    this.pendingClears.addElement(slot);
                                } else {
                                    this.grid[row][col] = 0;
                                }
                            } else {
                                // Ordinary marked cells are emptied here, leaving gaps that update
                                // closes at step 8.
                                this.grid[row][col] = 0;
                            }
                        }

                        // puts coin and cleared coin
                        if (tile <= 6 && row < this.rows - 4) {
                            g.setClip(x, y, cW, cH);
                            // each marked coin darkens in its own colour
                            this.spriteIndex = tile;

                            // Frames by step: 1 uses sheet row 1; 2 to 6 step down the colour's
                            // five stacked coinblack frames by a fifth of its height each; 7 uses
                            // sheet row 2. At step 0 no branch matches, so marked coins are not
                            // drawn for that frame.
                            if (this.animStep == 1) {
                                g.drawImage(coinImage, x - this.cellWidth * (tile - 1), y - this.cellHeight * this.animStep, 0);
                            }

                            if (this.animStep == 2) {
                                g.drawImage(coinBlackImages[this.spriteIndex], x, y, 0);
                            }
                            
                            if (this.animStep == 3) {
                                g.drawImage(coinBlackImages[this.spriteIndex], x, y - this.coinBlackImages[this.spriteIndex].getHeight() / 5, 0);
                            }
                            
                            if (this.animStep == 4) {
                                g.drawImage(coinBlackImages[this.spriteIndex], x, y - (this.coinBlackImages[this.spriteIndex].getHeight() / 5 << 1), 0);
                            }
                            
                            if (this.animStep == 5) {
                                g.drawImage(coinBlackImages[this.spriteIndex], x, y - this.coinBlackImages[this.spriteIndex].getHeight() / 5 * 3, 0);
                            }
                            
                            if (this.animStep == 6) {
                                g.drawImage(coinBlackImages[this.spriteIndex], x, y - (this.coinBlackImages[this.spriteIndex].getHeight() / 5 << 2), 0);
                            }
                            
                            if (this.animStep == 7) {
                                cellX = x - this.cellWidth * (tile - 1);
                                g.drawImage(coinImage, cellX, y - (cH << 1), 0);
                            }
                        }
                    } else {
                        if (row < this.rows - 4) {
                            // Coins of the held colour show sheet row 5 for the first three
                            // renders after a pick-up (frame 0..2), then the normal row 0.
                            if (tile == this.heldColor) {
                                if (this.frame < 3) {
                                    g.setClip(x, y, cW, cH);
                                    // highlighted frame of a coin matching the held color
                                    g.drawImage(coinImage, x - this.cellWidth * (tile - 1), y - cH * 5, 0);
                                }
                                
                                if (this.frame >= 3) {
                                    g.setClip(x, y, cW, cH);
                                    // regular frame of a coin matching the held color
                                    g.drawImage(coinImage, x - this.cellWidth * (tile - 1), y, 0);
                                }
                            } else {
                                // draws a regular coin
                                g.setClip(x, y, cW, cH);
                                g.drawImage(coinImage, x - this.cellWidth * (tile - 1), y, 0);
                            }
                        }
                    }
                }
                x += this.cellWidth;
            }
            y += this.cellHeight;
        }
        
        // advances the frame counter
        ++this.frame;
        // clearTimer restarts at 0 whenever render removes an origin cell.
        if (this.clearing) {
            ++this.clearTimer;
        }
    }
    
    /**
     * Centres the transmitter on the cursor column, since coinImage width / 9 equals cellWidth,
     * and places it four cells above cursorY: with cursorY at bottomY that is boardTop + 9 cell
     * heights, just below visible row 8. The held coin uses sheet row 5; nothing fills the slot
     * when heldColor is 0.
     */
    public final void drawTransmitter(Graphics g) {
        int cX = this.boardX + this.cursorColumn * this.cellWidth;
        
        // draw transmitter
        g.setClip(cX - (this.transmitterImage.getWidth() - this.coinImage.getWidth() / 9) / 2, this.cursorY - 4 * this.cellHeight, this.transmitterImage.getWidth(), this.transmitterImage.getHeight());
        g.setColor(0xFFFFFF);
        g.drawImage(this.transmitterImage, cX - (this.transmitterImage.getWidth() - this.coinImage.getWidth() / 9) / 2, this.cursorY - 4 * this.cellHeight, 0);
        
        // draw transmitter's coin
        g.setClip(cX, this.cursorY - 4 * this.cellHeight, this.cellWidth, this.cellHeight);
        
        if (this.heldColor != 0) {
            g.drawImage(this.coinImage, cX - this.cellWidth * (this.heldColor - 1), this.cursorY - 4 * this.cellHeight - this.coinImage.getHeight() / 6 * 5, 0);
        }
    }
     
    /**
     * Meant to be called once per tick: inserts a new top row when the interval has passed and
     * advances a running clear animation; once gameOver is set it does nothing.
     */
    public final void update() {
        int row,
               col;
        
        if (this.lastDropTime == 0) {
            this.lastDropTime = System.currentTimeMillis();
        }
        
        // the board only advances while the game is running
        if (!(this.gameOver)) {
            // Time since the last drop, minus RobotGameCanvas.elapsedTime (zeroed once used here),
            // must exceed dropInterval.
            if ((System.currentTimeMillis() - this.lastDropTime - RobotGameCanvas.elapsedTime) > this.dropInterval) {
                RobotGameCanvas.elapsedTime = 0;
                this.lastDropTime = System.currentTimeMillis();
                
                // Rows are copied from the bottom up so each source row is read before it is
                // overwritten, and row 0 gets new random coins. Rows 12..9 are shifted before row
                // 8 is checked right to left, and a coin in row 8 ends the pass.
                row_shift:
                for (int i = this.rows - 1; i >= 0; i--) {
                    for (int j = this.columns - 1; j >= 0; j--) {
                        // rows - 1 - 4 is 8. Example: a coin only in column 3 of row 8 lets
                        // columns 9..4 of row 8 take row 7's values before column 3 stops the
                        // pass; those cells are then zeroed and rows 0..7 are left as they were.
                        if (i == this.rows - 1 - 4 && this.grid[i][j] != 0) {
                            // Game over is declared only while animStep is -1; during a clear the
                            // drop is still cut short but play carries on.
                            if (this.animStep == -1) {
                                this.gameOver = true;
                            }
                            
                            // takes back this row's shift; the rows above stay, also while a clear runs
                            for (int i2 = j + 1; i2 < this.columns; i2++) {
                                this.grid[i][i2] = 0;
                            }
                            break row_shift;
                        }
                        
                        // shifts coins by one row in the grid.
                        if (i == 0) {
                            // new random coin in the first row
                            this.grid[i][j] = GameUtils.randomInt(1, this.colorCount);
                        } else {
                            this.grid[i][j] = this.grid[i - 1][j];
                        }
                    }
                    
                    if (this.gameOver) {
                        break;
                    }
                }
            }
            
            
            // animStep runs 0..7 over successive updates, with render drawing each value; reaching
            // 8 ends the animation and resolves the board.
            if (this.animStep != -1) {
                this.animStep++;
                
                if (this.animStep == 8) {
                    this.animStep = -1;
                    
                    // Holds the list render filled at step 7, before the next render replaces it.
                    Vector clearList = this.pendingClears;
                    
                    // first row in each column that received a moved coin, -1 if none
                    int[] targetRows = new int[this.columns];
                    
                    int col1;
                    for (col1 = 0; col1 < this.columns; col1++) {
                        targetRows[col1] = -1;
                    }
                    // close the gaps in each column
                    for (col = 0; col < this.columns; ++col) {
                        for (row = 0; row < this.rows; ++row) {
                            if (this.grid[row][col] == 0) {

                                // Packs coins toward row 0: an empty row pulls up the next coin
                                // below it, and row advances after each move so the following coin
                                // fills the next slot. Example: a column reading 5, 0, 0, 2, 0, 3
                                // from the top becomes 5, 2, 3, 0, 0, 0 with targetRows 1.
                                for (int row2 = row + 1; row2 < this.rows; ++row2) {
                                    if (this.grid[row2][col] != 0) {

                                        if (targetRows[col] == -1) {
                                            targetRows[col] = row;
                                        }
                                        
                                        this.grid[row][col] = this.grid[row2][col];
                                        this.grid[row2][col] = 0;
                                        ++row;
                                    }
                                }
                            }
                        }
                    }
                    
                    // add the pending cells to the column map
                    for (int j = 0; j < clearList.size(); j++) {
                        int[] pos = (int[]) clearList.elementAt(j);
                        
                        // A column whose coins moved keeps its first moved row; only columns
                        // without movement use a queued origin cell, and if several are queued in
                        // one column the first in the list wins.
                        if (targetRows[pos[1]] == -1) {
                            targetRows[pos[1]] = pos[0];
                        }
                    }
                    // Checks one cell per column; a new match sets animStep back to 0, so the
                    // following updates play another clear and resolve again, forming a chain.
                    for (int i = 0; i < this.columns; i++) {
                        if (targetRows[i] != -1) {
                            this.clearMatches(targetRows[i], i);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Counts the group of cells equal to val joined to (row, col) through up, down, left and right
     * neighbours. The start cell is marked as counted first so the four flood fills do not count
     * it again. Counted neighbours keep their mark until render strips it, and only plain coins
     * 1..colorCount are checked.
     */
    private void clearMatches(int row, int col) {
        int val;
        int matchCount;

        if ((val = this.grid[row][col]) > 0 && val <= this.colorCount) {
            this.grid[row][col] = val + this.colorCount;
            int up = countUp(row, col, val);
            int down = countDown(row, col, val);
            int left = countLeft(row, col, val);
            int right = countRight(row, col, val);
            
            matchCount = 1 + up + down + left + right;
            this.grid[row][col] = val;
            
            // Odd colours (1, 3, 5) need a group of at least five, even colours (2, 4, 6) at least
            // two. Example: two adjacent colour-2 coins give matchCount 2 and 5 points; three
            // joined colour-6 coins give 1500 points and add 3 to bonusCount.
            if (matchCount >= 5 && val % 2 == 1 || matchCount >= 2 && val % 2 == 0 || matchCount >= 2 && val == 7 || matchCount >= 2 && val == 8 || matchCount >= 2 && val == 9) {
                this.chainScore += matchCount;
                
                if (val == 6) {
                    this.bonusCount += matchCount;
                }
                
                // Update score
                if (this.grid[row][col] == 1) {
                    ++this.score;
                }
                
                if (this.grid[row][col] == 2) {
                    this.score += 5;
                }
                
                if (this.grid[row][col] == 3) {
                    this.score += 10;
                }
                
                if (this.grid[row][col] == 4) {
                    this.score += 50;
                }
                
                if (this.grid[row][col] == 5) {
                    this.score += 100;
                }
                
                if (this.grid[row][col] == 6) {
                    this.score += matchCount * 500;
                }
                
                if (this.grid[row][col] == 7) {
                    this.score += 1000;
                }
                
                if (this.grid[row][col] == 8) {
                    this.score += 1000;
                }
                
                if (this.grid[row][col] == 9) {
                    this.score += 1000;
                }
                
                // mark the whole group for the clear animation
                this.markLeft(row, col, val);
                this.markRight(row, col, val);
                this.markUp(row, col, val);
                this.markDown(row, col, val);
                
                // The origin gets val + 3*colorCount, above the marked range, so at step 7 render
                // turns it into val + 1 instead of emptying it; animStep 0 starts the animation
                // that update advances.
                this.grid[row][col] = val + 3 * this.colorCount;
                this.animStep = 0;
            }
        }
    }
    
    // The count methods flood-fill matching neighbours, marking each counted cell with val + colorCount.
    private int countLeft(int row, int col, int val) {
        int c = col - 1;

        // Each cell is marked before recursing, so it is counted once even though the four count
        // methods call one another; the result is the number of matching cells reached through
        // this neighbour, excluding the start cell.
        if (c >= 0 && this.grid[row][c] == val) {
            grid[row][c] = val + colorCount; // mark as counted
            int down = countDown(row, c, val);
            int up = countUp(row, c, val);
            int left = 1 + down + up + countLeft(row, c, val);
            
            return left;
        }
        
        return 0;
    }
    
    private int countRight(int row, int col, int val) {
        int c = col + 1;
            
            // Same as countLeft but stepping to col + 1, bounded by columns.
            if (c < this.columns && this.grid[row][c] == val) {
                this.grid[row][c] = val + this.colorCount;

                int down = countDown(row, c, val);
                int up = countUp(row, c, val);
                int right = 1 + down + up + countRight(row, c, val);

                return right;
            }
        
        return 0;
    }
    
    private int countUp(int row, int col, int val) {
            int r = row - 1;
            
            // Steps to row - 1 and, from each matching cell, branches right and left before
            // continuing up.
            if (r >= 0 && this.grid[r][col] == val) {
                this.grid[r][col] = val + this.colorCount;

                int right = countRight(r, col, val);
                int left = countLeft(r, col, val);
                int up = 1 + right + left + countUp(r, col, val);

                return up;
            }
        
        return 0;
    }
    
    private int countDown(int row, int col, int val) {
            int r = row + 1;
            
            // Steps to row + 1, bounded by rows, branching right and left from each matching cell
            // before continuing down.
            if (r < this.rows && this.grid[r][col] == val) {
                this.grid[r][col] = val + this.colorCount;

                int right = countRight(r, col, val);
                int left = countLeft(r, col, val);
                int down = 1 + right + left + countDown(r, col, val);

                return down;
            }
            
            return 0;
    }
    
    // The mark methods spread over the group, setting each cell to val + 2 * colorCount.
    private void markLeft(int row, int col, int val) {
        int next;

        // Walks left in a straight line while the neighbour holds the coin or its counted value,
        // setting it to val + 2*colorCount and branching down and up from each cell; the new value
        // keeps later walks from re-entering it.
        while ((next = col - 1) >= 0 && (this.grid[row][next] == val || this.grid[row][next] == val + this.colorCount)) {
            this.grid[row][next] = val + 2 * this.colorCount;
            col = next;

            this.markDown(row, next, val);
            this.markUp(row, next, val);
        }
    }
    
    private void markRight(int row, int col, int val) {
        int next;

        // Same walk as markLeft, to the right and bounded by columns.
        while ((next = col + 1) < this.columns && (this.grid[row][next] == val || this.grid[row][next] == val + this.colorCount)) {
            this.grid[row][next] = val + 2 * this.colorCount;
            col = next;

            this.markDown(row, next, val);
            this.markUp(row, next, val);
        }
    }
    
    private void markUp(int row, int col, int val) {
        int next;

        // Walks up, branching right and left from each newly marked cell.
        while ((next = row - 1)  >= 0 && (this.grid[next][col] == val || this.grid[next][col] == val + this.colorCount)) {
            this.grid[next][col] = val + 2 * this.colorCount;
            row = next;

            this.markRight(next, col, val);
            this.markLeft(next, col, val);
        }
    }
    
    private void markDown(int row, int col, int val) {
        int next;

        // Walks down to the last row, branching right and left from each newly marked cell.
        while ((next = row + 1)  < this.rows && (this.grid[next][col] == val || this.grid[next][col] == val + this.colorCount)) {
            this.grid[next][col] = val + 2 * this.colorCount;
            row = next;

            this.markRight(next, col, val);
            this.markLeft(next, col, val);
        }
    }
    
    private void loadGrid(int[][] rows) {
        int sourceRow = 0;

        for (int row = 0; row < this.rows; row++) {
            // Every grid cell is written: source rows fill from row 0, missing rows and missing
            // columns become 0, and source columns past the grid width are ignored, so earlier
            // board contents are cleared.
            if (sourceRow >= rows.length) {

                for (int col = 0; col < this.columns; ++col) {
                    this.grid[row][col] = 0;
                }
                
            } else {
                for (int col = 0; col < this.columns; col++) {
                    if (col >= rows[sourceRow].length) {
                        this.grid[row][col] = 0;
                    } else {
                        this.grid[row][col] = rows[sourceRow][col];
                    }
                }

                ++sourceRow;
            }
        }
    }
    
    // move cursor left
    protected final void moveLeft() {
        // The cursor moves only while cursorY equals bottomY; at column 0 it stays put.
        if (this.cursorColumn > 0) {
            if (this.cursorY == this.bottomY) {
                --this.cursorColumn;
            }
        }
    }
    
    // move cursor right
    protected final void moveRight() {
        // Moving past the last column is clamped back to columns - 1.
        if (this.cursorY == this.bottomY) {
            ++this.cursorColumn;

            if (this.cursorColumn >= this.columns) {
                this.cursorColumn = this.columns - 1;
            }
        }
    }
    
    // picks up coins of one color from the cursor column
    protected final void pickUp() {
        // Ignored while a clear animates. The column is scanned from row 12 upward, skipping empty
        // cells, so the lowest coin sets the colour; same-coloured coins keep being taken until
        // another colour stops the scan. Example: a column 3, 3, 2, 2 from the top gives heldColor
        // 2 and heldCount 2.
        if (this.animStep == -1) {
            switch (this.heldColor) {
                case 0:
                    for (int r = this.rows - 1; r >= 0; r--) {
                        if (this.grid[r][this.cursorColumn] != 0) {
                            if (this.heldColor == 0 || this.grid[r][this.cursorColumn] == this.heldColor) {
                                this.heldColor = this.grid[r][this.cursorColumn];
                                this.grid[r][this.cursorColumn] = 0;
                                ++this.heldCount;
                                // frame 0 restarts the three-frame highlight in render.
                                this.frame = 0;
                            } else {
                                break;
                            }
                        }
                    }
                    break;
                // Already holding: more coins are added only if the lowest coin in the column
                // matches; any other colour there breaks at once.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    for (int r = this.rows - 1; r >= 0; r--) {
                        if (this.grid[r][this.cursorColumn] != 0) {
                            
                            if (this.grid[r][this.cursorColumn] == this.heldColor) {
                                this.grid[r][this.cursorColumn] = 0;
                                ++this.heldCount;
                                this.frame = 0;
                            } else {
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }
    
    // Drops the held coin
    protected final void dropHeld() {
        // Held coins fill empty cells of the cursor column from the top down. Example: with rows
        // 0..2 holding coins and heldCount 2, rows 3 and 4 get heldColor, landingRow is 3 and the
        // match check starts there.
        int landingRow = 0;
        
        if (this.heldColor != 0) {
            for (int r = 0; r < this.rows; r++) {
                if (this.grid[r][this.cursorColumn] != 0) {
                    landingRow = r + 1;
                } else {
                    this.grid[r][this.cursorColumn] = this.heldColor;
                    --this.heldCount;
                    
                    if (this.heldCount == 0) {
                        this.heldColor = 0;
                        break;
                    }
                    
                    // Reaching the last row with coins still held discards the rest.
                    if (r == this.rows - 1) {
                        this.heldCount = 0;
                        this.heldColor = 0;
                    }
                }
            }
            
            // In a full column landingRow ends equal to rows: nothing is placed, the held coins
            // stay held and no check runs.
            if (landingRow < this.rows) {
                this.clearMatches(landingRow, this.cursorColumn);
            }
        }
    }
    
    // reset board
    final void reset() {
        // refill the first three rows with random coins
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < this.columns; col++) {
                GameUtils.randomInt(0, 10);
                this.previewColors[row][col] = GameUtils.randomInt(1, this.colorCount);
            }
        }
        
        // loadGrid also zeroes rows 3..12, discarding the previous board; stamping lastDropTime
        // restarts the drop timer for update.
        this.loadGrid(this.previewColors);
        this.bonusCount = 0;
        this.lastDropTime = System.currentTimeMillis();
        this.startTime = this.lastDropTime;
        this.heldColor = 0;
        this.heldCount = 0;
        this.score = 0;
        this.gameOver = false;
    }
}
