/*
 * Runs the game's front end: two splash logos that dissolve in and out, a six-item scrolling main
 * menu, and the screens behind it for volume, high scores, credits text, controls text and exit
 * confirmation. The int state picks the screen. handleKey, pointerPressed and pointerDragged
 * change it, paintBackground, paintSoftKeys and paintMenu draw from it, and updateState moves the
 * animations on once per frame. Most art is stored as sprite sheets, and one frame is shown at a
 * time by clipping and offsetting the draw position. Static methods save and load owned robot
 * components and the high-score table through RMS stores, reading and writing arrays of the
 * RobotGameCanvas given to the constructor.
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

public final class MainCanvas {
	private Image backImage;

	private Image selectImage;

	private Image mainBackImage;

	private Image softRightImage;

	private Image softLeftImage;

	private Image menuImage;

	Image volumeImage;

	private Image logoImage;

	private Image logoImage2;

	private Image exitImage;

	private Image scoreImage;

	private Image arrowImage;

	private String creditsText = "Robot Maker v1.1\nMobile "
			+ "Application\nCopyright, 2010\nSample Games Studio\nwww.studio.example\nAll rights reserved.\nFor feedback:\nfeedback@studio.example\n";

	String controlsText = "Controls:\nFor touch phones, Swipe finger up and down to collect and stack the coins. Stack the coins together, five $1 makes a $5, two $5 makes $10, five $10 makes $50, two $50 makes $100, five $100 makes $500.  Collect the $500 coins, and you should be on your way to getting your robot built. You could also tap once on left or right of the collector to move it to the left or right.\n";

	/**
	 * Holds the credits or controls text after wrapping to textWidth; paintMenu draws these lines
	 * one font height apart in states 4 and 5.
	 */
	Vector textLines = new Vector();

	/**
	 * Pixel distance the text is scrolled up; updateState keeps it between 0 and the text height
	 * minus viewHeight, or at 0 when the text fits.
	 */
	private int scrollOffset = 0;

	private int scrollStep = GameConfig.scrollStep;

	final int textWidth = GameConfig.textWidth;

	private int viewHeight = GameConfig.viewHeight;

	private int screenWidth = GameConfig.screenWidth;

	private int screenHeight = GameConfig.screenHeight;

	/**
	 * When true, paintSoftKeys swaps the left and right soft-key positions; no code in this class
	 * changes it.
	 */
	private static boolean mirrored = false;

	static Font font = GameConfig.defaultFont;

	/**
	 * Screen code: 21 and 22 are the two splash logos and 0 is the main menu. 1 to 6 are the
	 * screens for the menu item of that number: 1 hands control to the game, 2 is volume, 3 high
	 * scores, 4 credits, 5 controls and 6 exit confirmation. 20 returns to the menu on the next
	 * update.
	 */
	int state;

	private int gridCols = GameConfig.gridCols;

	private int gridRows = GameConfig.gridRows;

	/**
	 * Per-cell random thresholds for the splash dissolve, indexed [row][col]; a cell stays covered
	 * in white while its threshold is above fadeLevel.
	 */
	private int[][] grid;

	/**
	 * Menu item under the highlight, from 1 to 6, wrapping at both ends.
	 */
	private int selectedIndex = 1;

	/**
	 * Vertical pixel offset added to the unselected menu rows for the scroll animation. It is set
	 * to plus or minus a sixth of the menu image height when the highlight is pushed past an end
	 * slot, then brought back to 0 by updateState.
	 */
	private int menuOffset = 0;

	/**
	 * Replaced by itemSpacing once the menu images load.
	 */
	private int menuScrollStep = 4;

	private int menuTop = GameConfig.menuTop;

	private int itemHeight;

	private int itemWidth;

	private int itemSpacing;

	/**
	 * Visible slot of the highlight, from 0 to 2; the list itself only scrolls when the highlight
	 * is already at an end slot.
	 */
	private int cursorPos = 1;

	/**
	 * Set by pointerDragged when the finger is more than 5 pixels below the press point; only
	 * hideNotify clears it.
	 */
	boolean dragUp = false;

	/**
	 * Set when the finger is more than 5 pixels above the press point; cleared the same way.
	 */
	boolean dragDown = false;

	/**
	 * Volume level from 0 to maxLevel, drawn as that many filled bars.
	 */
	int level = 3;

	int maxLevel = 6;

	/**
	 * Started by the constructor; fadeMusic checks its player before acting.
	 */
	MusicPlayer music = new MusicPlayer();

	/**
	 * Set by the constructor and read by the static save and load methods, so an instance must
	 * exist before those run.
	 */
	private static RobotGameCanvas game;

	/**
	 * Created on first use and reused; each call opens the store and closes it again.
	 */
	private static RmsStore robotStore;

	private static RmsStore overStore;

	/**
	 * Y of the last press on a text screen; drag distance is measured from here.
	 */
	private int dragAnchorY = 0;

	private int dragY = 0;

	/**
	 * Direction of the splash dissolve: true while fadeLevel climbs towards 15.
	 */
	private boolean fadeIn = true;

	/**
	 * Current step of the splash dissolve, kept between 0 and 15 by updateState.
	 */
	private int fadeLevel = 1;

	/**
	 * Starts the first music track at volume 50 at once and loads only the splash and soft-key
	 * images. The menu art is loaded later by updateState, after the second logo has faded out.
	 */
	MainCanvas(final RobotGameCanvas canvas) {
		grid = new int[gridRows][gridCols];
		game = canvas;
		music.loadMusic("/music1.mid");
		music.setVolume(50);
		music.play();
		logoImage = null;
		logoImage2 = null;
		softLeftImage = null;
		softRightImage = null;
		logoImage = GameUtils.loadImage("/logo1.png");
		logoImage2 = GameUtils.loadImage("/logo2.png");
		softLeftImage = GameUtils.loadImage("/softL.png");
		softRightImage = GameUtils.loadImage("/softR.png");
		// random thresholds for the splash screen dissolve
		for (int col = gridCols - 1; col >= 0; --col) {
			for (int row = gridRows - 1; row >= 0; --row) {
				grid[row][col] = GameUtils.randomInt(0, 15);
			}
		}
		// Begin with the first splash logo.
		state = 21;
	}

	/**
	 * Loads track 1 or 2 without calling play; any other index leaves the current track as it is.
	 */
	final void selectMusic(final int musicIndex) {
		switch (musicIndex) {
		case 1:
			music.loadMusic("/music1.mid");
			return;
		case 2:
			music.loadMusic("/music2.mid");
			return;
		default:
			return;
		}
	}

	final void fadeMusic() {
		// Maps the 0..maxLevel volume level to a percentage, e.g. level 3 of 6 gives 50.
		final int volume = level * 100 / maxLevel;
		// The task runs on its own thread, so the caller does not wait for the volume change;
		// nothing happens while no player exists.
		if (music.player != null) {
			new Thread(new MusicVolumeTask(music, -1, volume)).start();
		}
	}

	/**
	 * Writes each entry i of game.componentsOwned to record i + 1 of store "robotRMS". The first
	 * save appends the values in order instead of updating, which relies on a new RMS store
	 * numbering its records from 1 so that later loads line up.
	 */
	public static void saveOrgans() {
		if (MainCanvas.robotStore == null) {
			MainCanvas.robotStore = new RmsStore("robotRMS");
		}

		// The store is opened on every call and closed at the end, so it never stays open between
		// calls.
		MainCanvas.robotStore.recordStore = MainCanvas.robotStore.openStore();
		if (MainCanvas.robotStore.hasRecords()) {
			for (int i = 0; i < game.componentsOwned.length; ++i) {
				MainCanvas.robotStore.updateValue(game.componentsOwned[i], i + 1);
				System.out.println("MC.organindex[i]  " + game.componentsOwned[i]);
			}
		} else {
			for (int i = 0; i < game.componentsOwned.length; ++i) {
				MainCanvas.robotStore.addValue(game.componentsOwned[i]);
			}
		}
		MainCanvas.robotStore.close();
	}

	/**
	 * Fills game.componentsOwned from record i + 1 of "robotRMS"; with an empty store the array
	 * keeps its current values.
	 */
	public static void loadOrgans() {
		if (MainCanvas.robotStore == null) {
			MainCanvas.robotStore = new RmsStore("robotRMS");
		}
		MainCanvas.robotStore.recordStore = MainCanvas.robotStore.openStore();
		if (MainCanvas.robotStore.hasRecords()) {
			for (int i = 0; i < game.componentsOwned.length; ++i) {
				game.componentsOwned[i] = MainCanvas.robotStore
						.readValue(i + 1);
				System.out.println("MC.organindex[i]  " + game.componentsOwned[i]);
			}
		}

		MainCanvas.robotStore.close();
	}

	/**
	 * Stores the high-score table in "RobotOverRMS" as interleaved records: score i at record 1 +
	 * 2i and name i at record 2 + 2i. For example, entry 2 uses records 5 and 6. Names are encoded
	 * with writeUTF, a two-byte length followed by modified UTF-8.
	 */
	public static void saveRecords() {
		if (MainCanvas.overStore == null) {
			MainCanvas.overStore = new RmsStore("RobotOverRMS");
		}

		MainCanvas.overStore.recordStore = MainCanvas.overStore.openStore();
		if (MainCanvas.overStore.hasRecords()) {
			// each entry uses two records: the score, then the name
			for (int i = 0; i < RobotGameCanvas.highScores.length; ++i) {
				MainCanvas.overStore
						.updateValue(RobotGameCanvas.highScores[i], 1 + (i << 1));
				final int recordId = 2 + (i << 1);
				final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				final DataOutputStream dataStream = new DataOutputStream(byteStream);
				try {
					dataStream.writeUTF(RobotGameCanvas.highScoreNames[i]);
					final byte[] bytes = byteStream.toByteArray();
					// Overwrites the name record in place through the raw RecordStore rather than
					// through RmsStore.
					MainCanvas.overStore.recordStore.setRecord(recordId, bytes, 0, bytes.length);
					dataStream.close();
					byteStream.close();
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
			// In an empty store the score and then the name are appended for each entry, which
			// gives the same 1 + 2i and 2 + 2i layout when numbering starts at 1.
			for (int i = 0; i < RobotGameCanvas.highScores.length; ++i) {
				MainCanvas.overStore.addValue(RobotGameCanvas.highScores[i]);
				MainCanvas.overStore.addText(RobotGameCanvas.highScoreNames[i]);
			}
		}
		System.out.println("save");
		MainCanvas.overStore.close();
	}

	/**
	 * Reads the interleaved layout written by saveRecords back into RobotGameCanvas.highScores and
	 * highScoreNames; an empty store leaves both arrays as they are.
	 */
	public static void loadRecords() {
		if (MainCanvas.overStore == null) {
			MainCanvas.overStore = new RmsStore("RobotOverRMS");
		}
		MainCanvas.overStore.recordStore = MainCanvas.overStore.openStore();
		if (MainCanvas.overStore.hasRecords()) {
			for (int i = 0; i < RobotGameCanvas.highScores.length; ++i) {
				RobotGameCanvas.highScores[i] = MainCanvas.overStore
						.readValue(1 + (i << 1));
				RobotGameCanvas.highScoreNames[i] = MainCanvas.overStore
						.readText(2 + (i << 1));
			}
		}

		for (int i = 0; i < RobotGameCanvas.highScores.length; ++i) {
			System.out.println("MainCanvas.Names" + RobotGameCanvas.highScoreNames[i]);
		}
		System.out.println("read");
		MainCanvas.overStore.close();
	}

	/**
	 * Resets the clip to the full screen first, because the other paint methods leave narrow clips
	 * behind. State 0 draws the main background, states 1 to 6 draw the shared one, and other
	 * states draw nothing.
	 */
	final void paintBackground(final Graphics graphics) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		switch (state) {
		case 0:
			graphics.drawImage(mainBackImage, 0, 0, 0);
			return;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			graphics.drawImage(backImage, 0, 0, 0);
			break;
		case 20:
			return;
		}
	}

	/**
	 * Each soft-key image holds three frames stacked vertically, and the clip shows only the top
	 * frame, placed one sixth of the image height above the bottom edge. Example: a 60-pixel-high
	 * image on a 320-pixel screen gives softY = 320 - 20 - 10 = 290.
	 */
	final void paintSoftKeys(final Graphics graphics) {
		final int softWidth = softRightImage.getWidth();

		final int softHeight = softRightImage.getHeight() / 3;

		final int softY = screenHeight - softHeight
				- softRightImage.getHeight() / 6;
		switch (state) {
		case 2:
		case 3:
		case 6:
			graphics.setClip(0, softY, softWidth, softHeight);
			break;
		}
		final int rightEdgeX = screenWidth - softWidth;
		switch (state) {
		case 3:
		case 4:
		case 5:
		case 6:
			graphics.setClip(rightEdgeX, softY, softWidth, softHeight);
			break;
		}
		int clipHeight = softRightImage.getHeight() / 3;
		int mirrorX;
		// When mirrored, the left key is drawn at the right edge and the right key at the left
		// edge.
		if (MainCanvas.mirrored) {
			mirrorX = screenWidth - softWidth;
		} else {
			mirrorX = 0;
		}
		graphics.setClip(mirrorX, softY, softWidth, clipHeight);
		// The left soft key is shown only on the volume and exit screens.
		switch (state) {
		case 2:
		case 6:
			clipHeight = softLeftImage.getHeight() / 3;
			graphics.drawImage(softLeftImage, mirrorX, softY, 0);
			break;
		}
		int baseX;
		if (MainCanvas.mirrored) {
			baseX = 0;
		} else {
			baseX = screenWidth - softWidth;
		}
		graphics.setClip(baseX, softY, softWidth, clipHeight);
		// The right soft key is shown in state 1 and in states 3 to 6.
		switch (state) {
		case 1:
		case 3:
		case 4:
		case 5:
		case 6:
			graphics.drawImage(softRightImage, baseX, softY, 0);
			break;
		}
	}

	/**
	 * Draws each screen's content over the background. menuImage is a sheet with one row per menu
	 * item: unselected rows come from its left column and the highlighted row from its right
	 * column, and the same rows serve as titles on the sub-screens. States 21 and 22 draw the
	 * splash logos.
	 */
	final void paintMenu(final Graphics graphics) {
		switch (state) {
		case 0: {
			// selectImage holds two frames side by side; its left half is drawn left of the
			// highlight row and its right half to the right, as brackets.
			final int selectWidth = selectImage.getWidth() / 2;
			final int selectHeight = selectImage.getHeight();
			final int menuX = (screenWidth - menuImage.getWidth() / 2) / 2;
			final int selectY = menuTop + cursorPos * itemSpacing - (selectHeight - menuImage.getHeight() / 6) / 2;
			graphics.setClip(menuX - selectWidth, selectY, selectWidth, selectHeight);
			graphics.drawImage(selectImage, menuX - selectWidth, selectY, 0);
			graphics.setClip(menuX + menuImage.getWidth() / 2, selectY, selectWidth, selectHeight);
			graphics.drawImage(selectImage, menuX + menuImage.getWidth() / 2 - selectWidth, selectY, 0);
			final int itemsWidth = menuImage.getWidth() / 2;
			int rowY = menuTop - itemSpacing;
			final int itemX = (screenWidth - itemsWidth) / 2;
			// arrowImage holds two stacked frames. The top arrow's clip shows the upper frame, and
			// the bottom arrow, drawn half an image above its clip, shows the lower frame.
			graphics.setClip((screenWidth - arrowImage.getWidth()) / 2, menuTop - itemSpacing - menuImage.getHeight() / 6, arrowImage.getWidth(), arrowImage.getHeight() / 2);
			graphics.drawImage(arrowImage, (screenWidth - arrowImage.getWidth()) / 2, menuTop - itemSpacing - menuImage.getHeight() / 6, 0);
			graphics.setClip((screenWidth - arrowImage.getWidth()) / 2, rowY + (menuImage.getHeight() / 6 << 2) + (itemSpacing << 1) - arrowImage.getHeight() / 6, arrowImage.getWidth(), arrowImage.getHeight() / 2);
			graphics.drawImage(arrowImage, (screenWidth - arrowImage.getWidth()) / 2, rowY + (menuImage.getHeight() / 6 << 2) + (itemSpacing << 1) - arrowImage.getHeight() / 6 - arrowImage.getHeight() / 2, 0);
			// menu entries wrap around from 6 to 1
			for (int i = -1; i < 4; ++i) {
				int itemIndex;
				// Five rows are laid out, starting one slot above the first visible one. The item
				// index is shifted by the cursor slot and wrapped once, which is enough because
				// the raw value stays within -2 to 9. Example: selectedIndex 1 at cursorPos 1
				// gives items 5, 6, 1, 2, 3.
				if ((itemIndex = selectedIndex - cursorPos + i) < 1) {
					itemIndex += 6;
				}
				else if (itemIndex > 6) {
					itemIndex -= 6;
				}
				// menuOffset moves every unselected row during the scroll animation, while the
				// highlight row stays fixed.
				final int itemY = rowY + menuOffset;
				// Rows partly above the first slot are clipped at menuTop, and rows running below
				// the third slot are clipped there, so the list shows through a window three slots
				// tall. The row at the cursor slot is skipped because its highlighted form is
				// drawn separately.
				if (itemY < menuTop) {
					if (menuTop != menuTop + cursorPos * itemSpacing) {
						graphics.setClip(itemX, menuTop, itemWidth, itemHeight - menuTop + itemY);
						// Shifting the sheet up by (itemIndex - 1) * itemHeight puts that item's
						// row inside the clip.
						graphics.drawImage(menuImage, itemX, itemY - (itemIndex - 1) * itemHeight, 0);
					}
				}
				else if (itemY + itemHeight > menuTop + 2 * itemSpacing + itemHeight) {
					if (itemY != menuTop + cursorPos * itemSpacing) {
						graphics.setClip(itemX, itemY, itemWidth, menuTop + 2 * itemSpacing + itemHeight - itemY);
						graphics.drawImage(menuImage, itemX, itemY - (itemIndex - 1) * itemHeight, 0);
					}
				}
				else if (itemY != menuTop + cursorPos * itemSpacing) {
					graphics.setClip(itemX, itemY, itemWidth, itemHeight);
					graphics.drawImage(menuImage, itemX, itemY - (itemIndex - 1) * itemHeight, 0);
				}
				graphics.setClip(itemX, menuTop + cursorPos * itemSpacing, itemWidth, itemHeight);
				// The highlighted entry comes from the right column, drawn half the sheet width to
				// the left so that it lands in the same clip.
				graphics.drawImage(menuImage, itemX - menuImage.getWidth() / 2, menuTop + cursorPos * itemSpacing - (selectedIndex - 1) * itemHeight, 0);
				rowY += itemSpacing;
			}
			return;
		}
		case 1:
			return;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6: {
			// On a sub-screen the title is row state - 1 of the sheet, so each screen shows its
			// own menu item's label, four row heights from the top.
			final int titleWidth = menuImage.getWidth() / 2;
			final int titleHeight = menuImage.getHeight() / 7;
			final int titleX = (screenWidth - titleWidth) / 2;
			final int titleY = titleHeight * 4;
			graphics.setClip(titleX, titleY, titleWidth, titleHeight);
			graphics.drawImage(menuImage, titleX, titleY - (state - 1) * titleHeight, 0);
			if (state == 3) {
				// scoreImage holds three stacked header frames: the centre column shows the middle
				// frame, the left column the top frame and the right column the bottom frame.
				graphics.setClip((screenWidth - scoreImage.getWidth()) / 2, titleY + titleHeight * 5 / 2, scoreImage.getWidth(), scoreImage.getHeight() / 3);
				graphics.drawImage(scoreImage, (screenWidth - scoreImage.getWidth()) / 2, titleY + titleHeight * 5 / 2 - scoreImage.getHeight() / 3, 0);
				graphics.setClip((screenWidth - scoreImage.getWidth()) / 2 - scoreImage.getWidth(), titleY + titleHeight * 5 / 2, scoreImage.getWidth(), scoreImage.getHeight() / 3);
				graphics.drawImage(scoreImage, (screenWidth - scoreImage.getWidth()) / 2 - scoreImage.getWidth(), titleY + titleHeight * 5 / 2, 0);
				graphics.setClip((screenWidth - scoreImage.getWidth()) / 2 + scoreImage.getWidth(), titleY + titleHeight * 5 / 2, scoreImage.getWidth(), scoreImage.getHeight() / 3);
				graphics.drawImage(scoreImage, (screenWidth - scoreImage.getWidth()) / 2 + scoreImage.getWidth(),
						titleY + titleHeight * 5 / 2 - (scoreImage.getHeight() / 3 << 1), 0);
				graphics.setFont(GameConfig.defaultFont);
				for (int row = 0; row < RobotGameCanvas.highScores.length; ++row) {
					// The entry just added is drawn in red; the other entries share one fixed
					// colour.
					if (row == RobotGameCanvas.newEntryIndex) {
						graphics.setColor(255, 0, 0);
					}
					else {
						graphics.setColor(10089215);
					}
					graphics.setClip(0, 0, screenWidth, screenHeight);
					// Rows are two twentieths of the screen height apart, below the headers. The
					// clip is reset before each string because drawString honours the last clip
					// set.
					graphics.drawString(row + 1 + ".",
							(screenWidth - scoreImage.getWidth()) / 2 - scoreImage.getWidth(),
							titleY + (titleHeight << 2) + (screenHeight / 20 + screenHeight / 20) * row, 0);
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.drawString(RobotGameCanvas.highScoreNames[row], (screenWidth - scoreImage.getWidth()) / 2,
							titleY + (titleHeight << 2) + (screenHeight / 20 + screenHeight / 20) * row, 0);
					final String scoreText = String.valueOf(RobotGameCanvas.highScores[row]);
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.drawString(scoreText, (screenWidth - scoreImage.getWidth()) / 2 + scoreImage.getWidth(),
							titleY + (titleHeight << 2) + (screenHeight / 20 + screenHeight / 20) * row, 0);
				}
				return;
			}
			if (state == 2) {
				// The layout is 11/2 volume-image widths for the bars plus four selector
				// half-widths. The left selector sits at the start, the bars begin two selector
				// half-widths in, and the right selector shows the right half of selectImage.
				final int selectWidth = selectImage.getWidth() / 2;
				final int selectHeight = selectImage.getHeight();
				final int leftX = (screenWidth - (volumeImage.getWidth() * 11 / 2 + selectWidth * 4)) / 2;
				final int selectY = (screenHeight - selectHeight) / 2;
				graphics.setClip(leftX, selectY, selectWidth, selectHeight);
				graphics.drawImage(selectImage, leftX, selectY, 0);
				final int barX = leftX + selectWidth * 2;
				final int rightX = barX + (selectWidth + volumeImage.getWidth() * 11 / 2);
				graphics.setClip(rightX, selectY, selectWidth, selectHeight);
				graphics.drawImage(selectImage, rightX - selectWidth, selectY, 0);
				int volumeX = rightX - (selectWidth + volumeImage.getWidth() * 11 / 2);
				final int volumeY = selectY + (selectHeight - volumeImage.getHeight()) / 2;
				final int volumeWidth = volumeImage.getWidth() / 2;
				final int volumeHeight = volumeImage.getHeight();
				// filled bars up to the current level, empty bars after it
				for (int k = 0; k < level; ++k) {
					graphics.setClip(volumeX, volumeY, volumeWidth, volumeHeight);
					graphics.drawImage(volumeImage, volumeX, volumeY, 0);
					volumeX += volumeWidth * 2;
				}
				// Empty bars show the right half of volumeImage by drawing the image half a frame
				// to the left of the clip.
				for (int k = level; k < maxLevel; ++k) {
					graphics.setClip(volumeX, volumeY, volumeWidth, volumeHeight);
					graphics.drawImage(volumeImage, volumeX - volumeWidth, volumeY, 0);
					volumeX += volumeWidth * 2;
				}
				return;
			}
			if (state != 4 && state != 5) {
				if (state == 6) {
					final int width = exitImage.getWidth();
					final int height = exitImage.getHeight();
					final int exitX = (screenWidth - width) / 2;
					final int exitY = (screenHeight - height) / 2;
					graphics.setClip(exitX, exitY, width, height);
					graphics.drawImage(exitImage, exitX, exitY, 0);
				}
				break;
			}
			// The wrapped lines are drawn centred, starting at textTop minus scrollOffset and
			// clipped to a window viewHeight tall, so lines scrolled above textTop are cut off.
			final int centerX = screenWidth / 2;
			final int textTop = titleY + (titleHeight * 2 + font.getHeight() / 2);
			final int lineHeight = font.getHeight();
			graphics.setClip(0, textTop, screenWidth, viewHeight);
			int lineY = textTop - scrollOffset;
			for (int line = 0; line < textLines.size(); ++line) {
				GameUtils.drawOutlinedText((String) textLines.elementAt(line), centerX, lineY, Graphics.HCENTER | Graphics.TOP, graphics);
				lineY += lineHeight;
			}
			return;
		}
		// The logo is drawn on white, then every grid cell whose threshold is above fadeLevel is
		// painted over in white. Each cell is drawn one pixel wider and taller than the integer
		// cell size so that rounding leaves no gaps. For example, a 100-pixel logo over 7 columns
		// gives cells 14 wide drawn 15 wide, with column 3 starting at 300 / 7 = 42.
		case 21:
			graphics.setColor(255, 255, 255);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			final int logoX = (screenWidth - logoImage.getWidth()) / 2;
			final int logoY = (screenHeight - logoImage.getHeight()) / 2;
			graphics.drawImage(logoImage, logoX, logoY, 0);
			for (int col = gridCols - 1; col >= 0; --col) {
				for (int row = gridRows - 1; row >= 0; --row) {
					if (grid[row][col] > fadeLevel) {
						graphics.fillRect(logoX + col * logoImage.getWidth()
								/ gridCols, logoY + row * logoImage.getHeight()
								/ gridRows, logoImage.getWidth() / gridCols + 1,
								logoImage.getHeight() / gridRows + 1);
					}
				}
			}
			return;
		// Same dissolve, applied to the second logo.
		case 22:
			graphics.setColor(255, 255, 255);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			final int logoX2 = (screenWidth - logoImage2.getWidth()) / 2;
			final int logoY2 = (screenHeight - logoImage2.getHeight()) / 2;
			graphics.drawImage(logoImage2, logoX2, logoY2, 0);
			for (int col = gridCols - 1; col >= 0; --col) {
				for (int row = gridRows - 1; row >= 0; --row) {
					if (grid[row][col] > fadeLevel) {
						graphics.fillRect(logoX2 + col * logoImage2.getWidth()
								/ gridCols, logoY2 + row * logoImage2.getHeight()
								/ gridRows, logoImage2.getWidth() / gridCols + 1,
								logoImage2.getHeight() / gridRows + 1);
					}
				}
			}
			return;
		default:
			break;
		}
	}

	/**
	 * Applies a key code to the current screen. -5 and number key 5 (53) select, -1 and 2 (50)
	 * move up, -2 and 8 (56) move down, and -3 and 4 (52) lower and -4 and 6 (54) raise the
	 * volume. pointerPressed sends -6 for a tap on the left soft-key area and -7 for the right, so
	 * touch and keys share this one path.
	 */
	final void handleKey(final int keyCode) {
		switch (state) {
		case 0:
			switch (keyCode) {
			case -7:
				switch (state) {
				case 4:
				case 5:
				case 6:
					state = 0;
					return;
				}
				return;
			case -6:
				if (state == 6) {
					GameMID.instance.notifyDestroyed();
					return;
				}
				return;
			case -5:
			case 53:
				// Choosing an item opens the screen with the same number. Item 1 also sets
				// game.state to 11, item 3 loads the saved scores first, and items 4 and 5 wrap
				// their text and reset the scroll.
				if (selectedIndex == 1) {
					game.state = 11;
					state = selectedIndex;
					return;
				}
				if (selectedIndex == 3) {
					state = selectedIndex;
					loadRecords();
					System.out.println("sdfsadfdsgdfg");
					return;
				}
				if (selectedIndex == 4) {
					textLines = GameUtils.wrapText(creditsText, font, textWidth, " ");
					state = selectedIndex;
					scrollOffset = 0;
					return;
				}
				if (selectedIndex == 5) {
					textLines = GameUtils.wrapText(controlsText, font, textWidth, " ");
					state = selectedIndex;
					scrollOffset = 0;
					return;
				}
				if (selectedIndex == 2) {
					state = selectedIndex;
					return;
				}
				if (selectedIndex == 6) {
					state = selectedIndex;
					return;
				}
				return;
			case -1:
			case 50:
				// Moving up wraps item 1 to item 6. The highlight slot moves first, and only at
				// slot 0 does the list scroll, starting the offset at minus a sixth of the menu
				// image height.
				if (selectedIndex == 1) {
					selectedIndex = 6;
				}
				else {
					--selectedIndex;
				}
				if (cursorPos > 0) {
					--cursorPos;
					return;
				}
				menuOffset = -menuImage.getHeight() / 6;
				return;
			case -2:
			case 56:
				// Moving down works the same way, with slot 2 as the limit and a positive starting
				// offset.
				if (selectedIndex == 6) {
					selectedIndex = 1;
				}
				else {
					++selectedIndex;
				}
				if (cursorPos < 2) {
					++cursorPos;
					return;
				}
				menuOffset = menuImage.getHeight() / 6;
				return;
			case -4:
			case 54:
				return;
			case -3:
			case 52:
				return;
			}
			break;
		case 2:
			switch (keyCode) {
			case -6:
			case -5:
			case 53:
				state = 0;
				return;
			case -3:
			case 52:
				// Volume steps are clamped to the range 0 to maxLevel; only level changes here.
				--level;
				if (level < 0) {
					level = 0;
					return;
				}
				return;
			case -4:
			case 54:
				++level;
				if (level > maxLevel) {
					level = maxLevel;
					return;
				}
				return;
			case -7:
				return;
			}
			break;
		case 3:
			switch (keyCode) {
			// On the score screen only the right soft key acts, returning to the menu.
			case -7:
				state = 0;
				return;
			case -6:
			case -5:
			case 53:
				return;
			case -3:
			case 52:
				return;
			}
			break;
		case 4:
		case 5:
			if (keyCode == -7) {
				state = 0;
				return;
			}
			break;
		case 6:
			// On the exit screen the left soft key ends the MIDlet and the right soft key returns
			// to the menu.
			if (keyCode == -6) {
				GameMID.instance.notifyDestroyed();
				return;
			}
			if (keyCode == -7) {
				state = 0;
				return;
			}
			break;
		}
	}

	/**
	 * On the text screens this records the latest drag y and sets a direction flag once the finger
	 * is more than 5 pixels from the press point; updateState does the scrolling. On the volume
	 * screen, dragging across the bars sets level to the bar under the finger.
	 */
	protected final void pointerDragged(final int pointerX, final int dragY) {
		if (state == 5 || state == 4) {
			this.dragY = dragY;
			if (dragY > dragAnchorY + 5) {
				dragUp = true;
			}
			if (dragY < dragAnchorY - 5) {
				dragDown = true;
			}
		}
		if (state == 2) {
			final int selectWidth = selectImage.getWidth() / 2;
			// Hit zones start a quarter of the volume-image width left of the drawn bars. Zone i
			// is twice volumeWidth wide and sets level i, and the band reaches half a selector
			// height above and below the selector.
			final int leftX = (screenWidth - (volumeImage.getWidth() * 11 / 2 + selectWidth * 4)) / 2 - volumeImage.getWidth() / 4;
			final int barX = leftX + selectWidth * 2;
			final int rightX = barX + (selectWidth + volumeImage.getWidth() * 11 / 2);
			final int volumeX = rightX - (selectWidth + volumeImage.getWidth() * 11 / 2);
			final int volumeWidth = volumeImage.getWidth() / 2;
			for (int i = 1; i <= maxLevel; ++i) {
				if (pointerX > volumeX + volumeWidth * 2 * (i - 1) && pointerX < volumeX + volumeWidth * 2 * (i - 1) + volumeWidth * 2 && dragY > (screenHeight - selectImage.getHeight()) / 2 - selectImage.getHeight() / 2 && dragY < (screenHeight - selectImage.getHeight()) / 2 + selectImage.getHeight() + selectImage.getHeight() / 2) {
					level = i;
				}
			}
			return;
		}
	}

	/**
	 * Turns taps into handleKey calls. On the menu the arrow zones are widened by half an arrow
	 * width on each side and a quarter of its height above and below. Tapping the highlighted slot
	 * selects the item, and tapping another visible slot moves the highlight there in one or two
	 * steps.
	 */
	final void pointerPressed(final int pointerX, final int pointerY) {
		switch (state) {
		case 0:
			if (pointerX > (screenWidth - arrowImage.getWidth()) / 2 - arrowImage.getWidth() / 2 && pointerX < (screenWidth - arrowImage.getWidth()) / 2 + arrowImage.getWidth() + arrowImage.getWidth() / 2 && pointerY > menuTop - itemSpacing - menuImage.getHeight() / 6 - arrowImage.getHeight() / 4 && pointerY < menuTop - itemSpacing - menuImage.getHeight() / 6 + arrowImage.getHeight() / 2 + arrowImage.getHeight() / 4) {
				handleKey(-1);
			}
			if (pointerX > (screenWidth - menuImage.getWidth() / 2) / 2 && pointerX < (screenWidth - menuImage.getWidth() / 2) / 2 + menuImage.getWidth() / 2 && pointerY > menuTop + 0 * itemSpacing && pointerY < menuTop + 0 * itemSpacing + itemHeight) {
				// Slot 0 selects if the highlight is already there; otherwise the highlight steps
				// up once or twice to reach it.
				if (cursorPos == 0) {
					handleKey(-5);
				}
				else {
					if (cursorPos == 2) {
						handleKey(-1);
						handleKey(-1);
					}
					if (cursorPos == 1) {
						handleKey(-1);
					}
				}
			}
			if (pointerX > (screenWidth - menuImage.getWidth() / 2) / 2 && pointerX < (screenWidth - menuImage.getWidth() / 2) / 2 + menuImage.getWidth() / 2 && pointerY > menuTop + 1 * itemSpacing && pointerY < menuTop + 1 * itemSpacing + itemHeight) {
				if (cursorPos == 1) {
					handleKey(-5);
				}
				else {
					if (cursorPos < 1) {
						handleKey(-2);
					}
					if (cursorPos > 1) {
						handleKey(-1);
					}
				}
			}
			if (pointerX > (screenWidth - menuImage.getWidth() / 2) / 2 && pointerX < (screenWidth - menuImage.getWidth() / 2) / 2 + menuImage.getWidth() / 2 && pointerY > menuTop + 2 * itemSpacing && pointerY < menuTop + 2 * itemSpacing + itemHeight) {
				if (cursorPos == 2) {
					handleKey(-5);
				}
				else {
					if (cursorPos == 0) {
						handleKey(-2);
						handleKey(-2);
					}
					if (cursorPos == 1) {
						handleKey(-2);
					}
				}
			}
			if (pointerX > (screenWidth - arrowImage.getWidth()) / 2 - arrowImage.getWidth() / 2 && pointerX < (screenWidth - arrowImage.getWidth()) / 2 + arrowImage.getWidth() + arrowImage.getWidth() / 2 && pointerY > menuTop - itemSpacing + (menuImage.getHeight() / 6 << 2) + (itemSpacing << 1) - arrowImage.getHeight() / 6 - arrowImage.getHeight() / 4 && pointerY < menuTop - itemSpacing + (menuImage.getHeight() / 6 << 2) + (itemSpacing << 1) - arrowImage.getHeight() / 6 + arrowImage.getHeight() / 2 + arrowImage.getHeight() / 4) {
				handleKey(-2);
				return;
			}
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			if (state == 5 || state == 4) {
				dragAnchorY = pointerY;
			}
			if (state == 2) {
				// A tap on the left selector lowers the level by one and a tap on the right
				// selector raises it, both clamped; a tap on a bar then sets the level directly.
				if (pointerX > (screenWidth - (volumeImage.getWidth() * 11 / 2 + 4 * selectImage.getWidth() / 2)) / 2 && pointerX < (screenWidth - (volumeImage.getWidth() * 11 / 2 + 4 * selectImage.getWidth() / 2)) / 2 + selectImage.getWidth() / 2 && pointerY > (screenHeight - selectImage.getHeight()) / 2 - selectImage.getHeight() / 2 && pointerY < (screenHeight - selectImage.getHeight()) / 2 + selectImage.getHeight() + selectImage.getHeight() / 2) {
					--level;
					if (level < 0) {
						level = 0;
					}
				}  //level decrease

				if (pointerX > screenWidth - (screenWidth - (volumeImage.getWidth() * 11 / 2 + 4 * selectImage.getWidth() / 2)) / 2 - selectImage.getWidth() / 2 && pointerX < screenWidth - (screenWidth - (volumeImage.getWidth() * 11 / 2 + 4 * selectImage.getWidth() / 2)) / 2 && pointerY > (screenHeight - selectImage.getHeight()) / 2 - selectImage.getHeight() / 2 && pointerY < (screenHeight - selectImage.getHeight()) / 2 + selectImage.getHeight() + selectImage.getHeight() / 2) {
					++level;
					if (level > maxLevel) {
						level = maxLevel;
					}
				}//level increase

				final int selectWidth = selectImage.getWidth() / 2;
				final int leftX = (screenWidth - (volumeImage.getWidth() * 11 / 2 + selectWidth * 4)) / 2 - volumeImage.getWidth() / 4;
				final int barX = leftX + selectWidth * 2;
				final int rightX = barX + (selectWidth + volumeImage.getWidth() * 11 / 2);
				final int volumeX = rightX - (selectWidth + volumeImage.getWidth() * 11 / 2);
				final int volumeWidth = volumeImage.getWidth() / 2;
				for (int i = 1; i <= maxLevel; ++i) {
					if (pointerX > volumeX + volumeWidth * 2 * (i - 1) && pointerX < volumeX + volumeWidth * 2 * (i - 1) + volumeWidth * 2 && pointerY > (screenHeight - selectImage.getHeight()) / 2 - selectImage.getHeight() / 2 && pointerY < (screenHeight - selectImage.getHeight()) / 2 + selectImage.getHeight() + selectImage.getHeight() / 2) {
						level = i;
					}
				}
			}
			// At each bottom corner, a strip one soft-key image wide and two thirds of its height
			// tall acts as the left (-6) or right (-7) soft key on every sub-screen.
			if (pointerX > 0 && pointerX < softRightImage.getWidth() && pointerY > screenHeight - (softRightImage.getHeight() / 3 << 1) && pointerY < screenHeight) {
				handleKey(-6);
			}
			if (pointerX > screenWidth - softRightImage.getWidth() && pointerX < screenWidth && pointerY > screenHeight - (softRightImage.getHeight() / 3 << 1) && pointerY < screenHeight) {
				handleKey(-7);
			}
			break;
		default:
		}
		
		return;
	}

	/**
	 * Clears the drag flags on the text screens, so scrolling from a drag stops once the canvas is
	 * hidden.
	 */
	final void hideNotify() {
		switch (state) {
		case 0:
			return;
		case 4:
			dragUp = false;
			dragDown = false;
			return;
		case 5:
			dragUp = false;
			dragDown = false;
			break;
		}
	}

	/**
	 * Moves the per-frame animations on; keyStates is the GameCanvas key-state bit mask.
	 */
	final void updateState(final int keyStates) {
		switch (state) {
		case 0:
			// The menu offset moves towards 0 by menuScrollStep and is clamped at 0. Example: with
			// a 168-pixel menu image the offset starts at 28 and the step is 42, so 28 - 42 = -14
			// is clamped to 0 on the first update.
			if (menuOffset > 0) {
				menuOffset -= menuScrollStep;
				if (menuOffset < 0) {
					menuOffset = 0;
					return;
				}
				break;
			}
			else {
				if (menuOffset < 0) {
					menuOffset += menuScrollStep;
					if (menuOffset > 0) {
						menuOffset = 0;
						return;
					}
					break;
				}
				break;
			}
		case 20:
			state = 0;
			return;
		case 21:
		case 22:
			// splash logo dissolves in, holds, then dissolves out
			if (fadeLevel == 15) {
				// Blocks the calling thread for 1.2 seconds while the logo is fully shown, before
				// the direction reverses.
				GameUtils.sleepMillis(1200L);
				fadeIn = false;
			}
			else if (fadeLevel == 0) {
				// State 22 begins at level 0, so this turns the direction back to rising.
				fadeIn = true;
			}
			if (fadeIn) {
				++fadeLevel;
			}
			else {
				--fadeLevel;
			}
			// At level 0 the first logo is released and the second begins. After the second logo,
			// the menu sheets are loaded, itemHeight is set to a seventh and itemSpacing to a
			// quarter of the menu image height, and the menu is shown.
			if (fadeLevel == 0) {
				switch (state) {
				case 21:
					logoImage = null;
					state = 22;
					return;
				case 22:
					backImage = null;
					selectImage = null;
					mainBackImage = null;
					menuImage = null;
					volumeImage = null;
					exitImage = null;
					backImage = GameUtils.loadImage("/back.png");
					selectImage = GameUtils.loadImage("/select.png");
					mainBackImage = GameUtils.loadImage("/mainback.png");
					scoreImage = GameUtils.loadImage("/score.png");
					arrowImage = GameUtils.loadImage("/arrow.png");
					menuImage = GameUtils.loadImage("/menuStr.png");
					volumeImage = GameUtils.loadImage("/volume.png");
					exitImage = GameUtils.loadImage("/exit.png");
					itemHeight = menuImage.getHeight() / 7;
					itemWidth = menuImage.getWidth() / 2;
					menuScrollStep = (itemSpacing = menuImage.getHeight() / 4);
					state = 0;
					logoImage2 = null;
					break;
				}
			}
			return;
		case 4:
		case 5:
			// Keys scroll by scrollStep per frame, clamped to 0 at the top and, at the bottom, to
			// the text height minus viewHeight, or to 0 when the text fits. Example: 20 lines of a
			// 15-pixel font in a 200-pixel view allow offsets up to 300 - 200 = 100.
			if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
				scrollOffset -= scrollStep;
				if (scrollOffset < 0) {
					scrollOffset = 0;
				}
			}
			if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
				scrollOffset += scrollStep;
				if (scrollOffset > textLines.size() * font.getHeight() - viewHeight) {
					if (textLines.size() * font.getHeight() > viewHeight) {
						scrollOffset = textLines.size() * font.getHeight() - viewHeight;
					}
					else {
						scrollOffset = 0;
					}
				}
			}
			// dragAnchorY stays fixed until the next press, so each frame adds the full distance
			// from the anchor again, and a longer drag scrolls faster. With both flags set the
			// finger may be back above the anchor, so this branch stops at the end of the text too.
			if (dragUp) {
				// A finger below the anchor gives a positive distance that lowers the offset
				// towards the top; a negative result falls through to the reset to 0 below.
				scrollOffset -= dragY - dragAnchorY;
				if (scrollOffset > textLines.size() * font.getHeight() - viewHeight) {
					scrollOffset = Math.max(textLines.size() * font.getHeight() - viewHeight, 0);
				}
				if (scrollOffset >= 0) {
					break;
				}
			}
			else {
				if (!dragDown) {
					break;
				}
				// A finger above the anchor raises the offset; past the end it is clamped to the
				// bottom, or to 0 when the text fits in the view.
				scrollOffset += dragAnchorY - dragY;
				if (scrollOffset <= textLines.size() * font.getHeight() - viewHeight) {
					break;
				}
				if (textLines.size() * font.getHeight() > viewHeight) {
					scrollOffset = textLines.size() * font.getHeight() - viewHeight;
					return;
				}
			}
			scrollOffset = 0;
			break;
		}
	}
}
