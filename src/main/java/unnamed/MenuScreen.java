/*
 * Draws and drives the menu-side screens on a fixed 176 by 208 canvas: the title carousel, the
 * loading animation, help, about, options, high scores, confirmation dialogs and the in-game
 * option list. Screens are opened by methods that set a state flag on the shared Game, and a
 * matching paint method draws that screen on each call. Key handlers read Input and change Game
 * state. Paint methods also advance their own animations as a side effect (arrow bounce, marquee
 * position, star drift, sprite phases), so the paint rate sets the animation speed. Menu images
 * arrive through loadImages and are dropped by releaseMenuImages; the loading animation's images
 * come from initGameImages and are dropped by releaseGameImages.
 */
package unnamed;

import game.Pinball;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
    /**
     * Canvas size used by the star, planet and loading code; most other methods use the literals
     * 176 and 208 instead, so changing these fields alone does not resize those screens.
     */
    public int screenWidth;
    public int screenHeight;
    public Game game;
    public Image backgroundImage;
    /**
     * Marquee position for the scroll text on the gameState 6 title. It starts at 176 and moves 2
     * px left per paint until it passes minus (text width + 50), then returns to 176.
     */
    public int scrollX;
    /**
     * Index into menuLabels of the label shown between the title arrows.
     */
    public byte menuIndex;
    /**
     * Picks the setting the options screen acts on: 0 for sound, anything else for vibration. The
     * side arrows are drawn only while it is 0.
     */
    public byte toggleIndex;
    /**
     * Highlighted row of the option list, kept within 0 to 4; handleKeys steps over row 2.
     */
    public byte cursorRow;
    public final String[] optionLabels;
    public final String[] menuLabels;
    public final String onLabel;
    public final String offLabel;
    public final String exitQuestion;
    public final String menuQuestion;
    public final String scrollText;
    /**
     * Full distance in pixels the loading bar slides in over; startGame sets it to 176.
     */
    public int slideWidth;
    /**
     * Loading slide percentage from 0 to 100, raised by 2 per loading paint, so the slide
     * completes after 50 paints.
     */
    public int animProgress;
    /**
     * Base x of the loading bar tiles; set to 0 here and not changed in this class.
     */
    public int scrollOffset;
    public Random random;
    /**
     * Fifty stars, each stored as {x, y, size 1 to 5, twinkle flag}, filled by initStars.
     */
    public int[][] stars;
    /**
     * {x, y, phase} of the flying sprite. Phase 0 waits, phase 1 plays the first animation, and
     * phases 2 to 20 play the second.
     */
    public int[] birdState;
    public Image universeImage;
    public Image tileImage;
    public Animation backSprite;
    public Animation flySprite;
    public Animation ballSprite;
    /**
     * Read modulo 3 and 6 by paintStars to slow the drift of small stars; this class never
     * increments it.
     */
    public int frameCounter;
    /**
     * Set by most paint methods once a frame is drawn; handleOptionKeys waits for it before
     * leaving the options screen.
     */
    public boolean needsRedraw;
    /**
     * Outward bounce of the title arrows, 0 to 5 px, stepped once per title paint; arrowDirection
     * chooses whether it grows or shrinks.
     */
    public int arrowOffset;
    public boolean arrowDirection;
    public int planetCount;
    /**
     * One {animation index, x, y} entry per planet, chosen in startGame.
     */
    public int[][] planets;
    public Image coverImage;
    public Image menuBackImage;
    public Image arrowImage;
    public Image buttonImage;
    public Image helpImage;
    public Image aboutImage;
    public Image highScoreImage;
    public Image optionImage;

    /**
     * Localized labels are read from Game.strings once here, so later changes to that array do not
     * reach these fields. paintOptions, paintPhase and paintTitle read Game.strings afresh on each
     * paint.
     */
    public MenuScreen(Game game) {
        this.scrollX = 176;
        this.scrollOffset = 0;
        this.stars = new int[50][4];
        this.birdState = new int[3];
        this.onLabel = Game.strings[StringIds.ON];
        this.offLabel = Game.strings[StringIds.OFF];
        this.scrollText = Game.strings[StringIds.SCROLL_TEXT];
        this.optionLabels = Game.getTextLines(StringIds.OPTION_LABELS);
        this.menuLabels = Game.getTextLines(StringIds.MENU_LABELS);
        this.exitQuestion = Game.strings[StringIds.EXIT_QUESTION];
        this.menuQuestion = Game.strings[StringIds.MENU_QUESTION];
        this.screenWidth = 176;
        this.screenHeight = 208;
        this.random = new Random();
        this.game = game;
    }

    /**
     * Loads the menu images in sequence. An IOException stops the sequence, leaving that image and
     * every later one null. The paint methods cope with this by falling back to a black fill or by
     * skipping the header.
     */
    public final void loadImages() {
        try {
            this.aboutImage    = Image.createImage("/res/about.png");
            this.helpImage    = Image.createImage("/res/help.png");
            this.highScoreImage     = Image.createImage("/res/hs.png");
            this.optionImage  = Image.createImage("/res/option.png");
            this.menuBackImage   = Image.createImage("/res/menuBack.png");
            this.coverImage    = Image.createImage("/res/cover.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the menu images so they can be collected, then requests a collection. The arrow and
     * button images are kept, because drawArrow and drawSoftKeys load them lazily only once.
     */
    public final void releaseMenuImages() {
        this.coverImage = null;
        this.menuBackImage = null;
        this.highScoreImage = null;
        this.helpImage = null;
        this.aboutImage = null;
        this.optionImage = null;
        System.gc();
        Thread.yield();
    }

    /**
     * Each image and the sprite set is created only while null, so the per-frame calls from
     * paintPhase cost little after the first. An image that fails to load stays null and is
     * retried on the next call.
     */
    public final void initGameImages() {
        try {
            if (this.universeImage == null) {
                this.universeImage = Image.createImage("/res/universe.png");
            }

            if (this.tileImage == null) {
                this.tileImage = Image.createImage("/res/b.png");
            }
        } catch (IOException ex) {
        }

        // The three sprites share one data file and tile image but are separate instances, so each
        // keeps its own animation setting. Stars are scattered only when the sprites are first
        // built.
        if (this.backSprite == null) {
            this.backSprite = new Animation("/res/1.dat", this.tileImage);
            this.flySprite = new Animation("/res/1.dat", this.tileImage);
            this.ballSprite = new Animation("/res/1.dat", this.tileImage);
            this.flySprite.setAnimation(1);
            this.ballSprite.setAnimation(6);
            this.initStars();
        }
    }

    /**
     * Clears everything initGameImages creates, plus backgroundImage. Afterwards paintSprites
     * draws nothing until initGameImages runs again, because it checks backSprite.
     */
    public final void releaseGameImages() {
        this.universeImage = null;
        this.tileImage = null;
        this.backSprite = null;
        this.flySprite = null;
        this.ballSprite = null;
        this.backgroundImage = null;
        System.gc();
        Thread.yield();
    }

    /**
     * Resets the loading slide and picks up to two planets. randomRange(2, 5) gives animation
     * index 2, 3 or 4. With the 176 by 208 size, x falls in 22 to 153 and y in 26 to 181, which
     * keeps planets off the outer eighth of the screen.
     */
    public final void startGame() {
        this.game.loadPhase = 1;
        this.slideWidth = 176;
        this.animProgress = 0;
        this.planetCount = this.randomBelow(3);
        this.planets = new int[this.planetCount][3];

        for (int planet = 0; planet < this.planetCount; ++planet) {
            this.planets[planet][0] = this.randomRange(2, 5);
            this.planets[planet][1] = this.randomRange(this.screenWidth / 8, this.screenWidth * 7 / 8);
            this.planets[planet][2] = this.randomRange(this.screenHeight / 8, this.screenHeight * 7 / 8);
        }

    }

    /**
     * Phase 1 runs the loading animation and finishes loading its images lazily. Phase 2 shows
     * backgroundImage when it exists; otherwise it draws a black screen with the loading message
     * centered and the scroll text at the bottom. Any other phase draws nothing.
     */
    public final void paintPhase(Graphics g) {
        switch (this.game.loadPhase) {
        case 1:
            this.initGameImages();
            this.paintLoading(g);
            return;
        case 2:
            g.setClip(0, 0, 176, 208);
            if (this.backgroundImage != null) {
                g.drawImage(this.backgroundImage, 0, 0, 0);
                return;
            }

            g.setColor(0);
            g.fillRect(0, 0, 176, 208);
            TextBlock message = new TextBlock(Game.strings[StringIds.LOADING], 176 - this.game.margin * 2, Layout.lineHeight, 10, Layout.alignment, true, Game.font);
            message.setStyle((byte)3, 0, 16777215, 0);
            // Centers the message vertically; for example, 2 lines of 15 px give (208 - 30) / 2 =
            // 89.
            int messageY = (208 - message.lines.length * Layout.lineHeight) / 2;
            message.paint(g, this.game.margin, messageY);
            TextBlock footer = new TextBlock(Game.strings[StringIds.SCROLL_TEXT], 176 - this.game.margin * 2, Layout.lineHeight, 10, Layout.alignment, true, Game.font);
            footer.setStyle((byte)3, 0, 16777215, 0);
            // Bottom-aligns the footer so its last line ends at the screen edge.
            int footerY = 208 - footer.lines.length * Layout.lineHeight;
            footer.paint(g, this.game.margin, footerY);
            break;
        default:
            break;
        }
    }

    public final void requestTitle() {
        this.game.titleState = 1;
    }

    public final void requestNewGame() {
        this.game.newGameState = 1;
    }

    /**
     * Draws the cover, then one of two title modes chosen by gameState. Mode 2 shows the selected
     * menu label between bouncing arrows; mode 6 shows the scroll text marquee. Any other
     * gameState shows only the cover.
     */
    public final void paintTitle(Graphics g) {
        g.setClip(0, 0, 176, 208);
        this.paintBackground(g);
        String label = this.menuLabels[this.menuIndex];
        int labelWidth = Game.font.charsWidth(label.toCharArray());
        if (this.game.gameState == 2) {
            // Labels too wide for the slot scroll as a marquee
            if (labelWidth > 128) {
                this.game.drawMarquee(g, 24, 184, 128, 15, label, 0);
            } else {
                // Labels that fit are drawn as a single line spanning the full width.
                TextBlock block = new TextBlock(label, 176, Layout.lineHeight, 1, Layout.alignment, true, Game.font);
                block.setStyle((byte)3, 0, 16777215, 0);
                block.paint(g, 0, 184);
            }

            // The arrows sit at x 7 and 159 and move outward by arrowOffset. Frame 1 is used on
            // the left and frame 0 on the right.
            this.drawArrow(g, 7 - this.arrowOffset, 181, 1);
            this.drawArrow(g, 159 + this.arrowOffset, 181, 0);
            // The offset steps from 0 up to 5 and back down. At each end, one paint only flips the
            // direction, so a full cycle takes 12 paints.
            if (this.arrowDirection) {
                if (this.arrowOffset < 5) {
                    ++this.arrowOffset;
                } else {
                    this.arrowDirection = false;
                }
            } else if (this.arrowOffset > 0) {
                --this.arrowOffset;
            } else {
                this.arrowDirection = true;
            }
        } else if (this.game.gameState == 6) {
            this.game.drawMarquee(g, 24, 184, 128, 15, Game.strings[StringIds.SCROLL_TEXT], 0);
            // Wraps once the text has moved its full width plus 50 px past the left edge. For
            // example, with 200 px text, scrollX steps down to -250 and restarts at 176 on the
            // following paint.
            if (this.scrollX > -(Game.font.charsWidth(this.scrollText.toCharArray()) + 50)) {
                this.scrollX -= 2;
            } else {
                this.scrollX = 176;
            }
        }

        this.needsRedraw = true;
    }

    public final void paintIntro(Graphics g) {
        this.paintTitle(g);
    }

    public final void openOptions() {
        this.game.optionsState = 1;
    }

    /**
     * Layout shared with paintAbout: the menu background, a header image at (5, 5), then the paged
     * text block just below the header. The up arrow appears only past the first page and the down
     * arrow only before the last.
     */
    public final void paintHelp(Graphics g) {
        g.setClip(0, 0, 176, 208);
        if (this.menuBackImage != null) {
            g.drawImage(this.menuBackImage, 0, 0, 0);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, 176, 208);
        }

        int headerHeight = 0;
        if (this.helpImage != null) {
            g.drawImage(this.helpImage, 5, 5, 0);
            headerHeight = this.helpImage.getHeight();
        }

        // The text area starts 7 px below the header's top edge plus its height; the up arrow goes
        // 13 px above it.
        int textTop = 5 + headerHeight + 2;
        if (this.game.helpTextBlock != null) {
            if (this.game.helpTextBlock.page > 0) {
                this.drawArrow(g, 83, textTop - 9 - 4, 2);
            }

            if (this.game.helpTextBlock.page < this.game.helpTextBlock.pageCount - 1) {
                this.drawArrow(g, 83, 188, 3);
            }

            // If no help block exists on the game, only the frame and the soft key are drawn.
            this.game.helpTextBlock.paint(g, this.game.margin, textTop + 2);
        }

        // A null left label suppresses the left button, so only the right one appears.
        this.drawSoftKeys(g, null, "", 3, 153, 188);
        this.needsRedraw = true;
    }

    /**
     * Sets the about state and builds or resets the about text block, so the screen opens on its
     * first page.
     */
    public final void openAbout() {
        this.game.aboutState = 1;
        this.buildPage((byte)8);
    }

    /**
     * Same layout as paintHelp, using the about header and the about text block.
     */
    public final void paintAbout(Graphics g) {
        g.setClip(0, 0, 176, 208);
        if (this.menuBackImage != null) {
            g.drawImage(this.menuBackImage, 0, 0, 0);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, 176, 208);
        }

        int headerHeight = 0;
        if (this.aboutImage != null) {
            g.drawImage(this.aboutImage, 5, 5, 0);
            headerHeight = this.aboutImage.getHeight();
        }

        int textTop = 5 + headerHeight + 2;
        if (this.game.aboutTextBlock != null) {
            if (this.game.aboutTextBlock.page > 0) {
                this.drawArrow(g, 83, textTop - 9 - 4, 2);
            }

            if (this.game.aboutTextBlock.page < this.game.aboutTextBlock.pageCount - 1) {
                this.drawArrow(g, 83, 188, 3);
            }

            this.game.aboutTextBlock.paint(g, this.game.margin, textTop + 2);
        }

        this.needsRedraw = true;
        this.drawSoftKeys(g, null, "", 3, 153, 188);
    }

    /**
     * Only the sound row is drawn; its text reflects soundEnabled at each paint.
     */
    public final void paintOptions(Graphics g) {
        g.setClip(0, 0, 176, 208);
        if (this.menuBackImage != null) {
            g.drawImage(this.menuBackImage, 0, 0, 0);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, 176, 208);
        }

        int headerHeight = 0;
        if (this.optionImage != null) {
            g.drawImage(this.optionImage, 5, 5, 0);
            headerHeight = this.optionImage.getHeight();
        }

        // Centers a four-line area in the height left below the header. With a 20 px header and 15
        // px lines, (208 - 25 - 60) / 2 = 61, and the sound row is drawn one line lower at 76.
        int top = (208 - (5 + headerHeight) - Layout.lineHeight * 4) / 2;
        String on = Game.strings[StringIds.ON];
        String off = Game.strings[StringIds.OFF];
        String label;
        if (this.game.soundEnabled) {
            label = Game.strings[StringIds.SOUND_LABEL] + ": " + on;
        } else {
            label = Game.strings[StringIds.SOUND_LABEL] + ": " + off;
        }

        int rowY = top + Layout.lineHeight;
        TextBlock block = new TextBlock(label, 117, Layout.lineHeight, 10, Layout.alignment, true, Game.font);
        block.setStyle((byte)3, 0, 16777215, 0);
        block.paint(g, 29, rowY);
        if (this.toggleIndex == 0) {
            this.drawArrow(g, 20, rowY - 2, 1);
            this.drawArrow(g, 146, rowY - 2, 0);
        }

        this.needsRedraw = true;
        this.drawSoftKeys(g, null, "", 3, 153, 188);
    }

    /**
     * Opens the high score screen scrolled to the top.
     */
    public final void openHighScores() {
        this.game.highScoreState = 1;
        this.game.scoreScroll = 0;
    }

    /**
     * Draws rows from game.scoreNames and game.scoreValues starting at scoreScroll. It also stores
     * how many rows fit in game.visibleRows.
     */
    public final void paintHighScores(Graphics g) {
        g.setClip(0, 0, 176, 208);
        int headerHeight = 0;
        int rowHeight = Layout.lineHeight;
        if (this.menuBackImage != null) {
            g.drawImage(this.menuBackImage, 0, 0, 0);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, 176, 208);
        }

        if (this.highScoreImage != null) {
            headerHeight = this.highScoreImage.getHeight();
            g.drawImage(this.highScoreImage, 5, 5, 0);
        }

        int rowY = 5 + headerHeight + Layout.lineHeight;
        int listHeight = 208 - rowY - 20 - 5;
        int textWidth = 176 - this.game.margin * 2;
        // Rows are spaced 1.5 lines apart. With a 20 px header and 14 px lines, rowY = 39,
        // listHeight = 208 - 39 - 25 = 144, and the pitch is 21, so 6 rows fit.
        this.game.visibleRows = listHeight / (rowHeight + rowHeight / 2);

        for (int row = 0; row < this.game.visibleRows; ++row) {
            if (row < this.game.scoreNames.length) {
                // The rank counts from the top of the whole list, so after scrolling by 2 the
                // first visible row reads 3.
                String nameText = "" + (row + this.game.scoreScroll + 1) + "." + this.game.scoreNames[row + this.game.scoreScroll] + " ";
                Game.drawText(g, nameText, this.game.margin + 17, rowY, 0, true, textWidth - 34, 10, Layout.alignment, (byte)0, true, Game.font);
                String grouped = "";
                String digits = "" + this.game.scoreValues[row + this.game.scoreScroll];
                int firstGroup = this.game.firstGroupLength(digits);

                // Insert thousands separators
                for (int pos = 0; pos < digits.length(); ++pos) {
                    grouped = grouped + digits.substring(pos, pos + 1);
                    // A comma follows the first firstGroup digits and then every third digit, but
                    // never the last digit. For "1234567" with firstGroup 1, commas follow
                    // positions 1 and 4, giving 1,234,567.
                    if (pos + 1 >= firstGroup && (pos + 1 - firstGroup) % 3 == 0 && pos + 1 < digits.length()) {
                        grouped = grouped + ",";
                    }
                }

                Game.drawText(g, grouped, this.game.margin + 17, rowY, 0, true, textWidth - 34, 10, Layout.alignment, (byte)1, true, Game.font);
                rowY += Layout.lineHeight + Layout.lineHeight / 2;
            }
        }

        // Down arrow when entries remain below the visible window; up arrow when scrolled past the
        // first entry.
        if (this.game.visibleRows + this.game.scoreScroll < this.game.scoreNames.length) {
            this.drawArrow(g, 83, 179, 3);
        }

        if (this.game.scoreScroll > 0) {
            this.drawArrow(g, 83, 5 + headerHeight + Layout.lineHeight - 12, 2);
        }

        this.drawSoftKeys(g, null, "", 3, 153, 188);
        this.needsRedraw = true;
    }

    /**
     * Sets the help state and builds or resets the help text block at its first page.
     */
    public final void openHelp() {
        this.game.helpState = 1;
        this.buildPage((byte)7);
    }

    /**
     * Kind 0 asks the exit question and kind 1 the menu question; any other kind draws an empty
     * box. dialogBackground selects what appears behind the box. Value 1 repaints the game view
     * with a filled bar (51 px tall for barStyle 7, otherwise 27) and the status bar. Value 2
     * repaints the title, which also advances its animations. Other values leave the previous
     * frame in place.
     */
    public final void paintDialog(Graphics g, int kind) {
        g.setClip(0, 0, 176, 208);
        String text = "";
        switch (kind) {
        case 0:
            text = this.exitQuestion;
            break;
        case 1:
            text = this.menuQuestion;
            break;
        default:
            break;
        }

        if (this.game.dialogBackground == 1) {
            this.game.renderer.paint(g);
            g.setColor(this.game.barColor);
            if (this.game.barStyle != 7) {
                g.setClip(0, 0, 176, 27);
                g.fillRect(0, 0, 176, 27);
            } else {
                g.setClip(0, 0, 176, 51);
                g.fillRect(0, 0, 176, 51);
            }

            this.game.paintStatusBar(g);
        } else if (this.game.dialogBackground == 2) {
            this.paintTitle(g);
        }

        TextBlock block = new TextBlock(text, 109, Layout.lineHeight, 10, Layout.alignment, true, Game.font);
        block.setStyle((byte)3, 0, 16777215, 0);
        // The box height is the text lines plus three lines of padding. With 2 lines of 15 px that
        // is 75, centered at boxY 66, and the text starts at 66 + 22 = 88.
        int boxHeight = (block.lines.length + 3) * Layout.lineHeight;
        int boxY = (208 - boxHeight) / 2;
        // Restores the full clip, since the bar drawing above narrowed it.
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        // A black block is drawn first; then alternating 1 px rows from 2 to boxHeight - 3,
        // shifted 10 px right, form the striped panel.
        g.fillRect(21, boxY + 12, 113, boxHeight - 4);

        // Striped panel background
        for (int line = 2; line < boxHeight - 2; ++line) {
            if (line % 2 == 0) {
                g.setColor(7602176);
            } else {
                g.setColor(0);
            }

            g.fillRect(31, boxY + line, 113, 1);
        }

        block.paint(g, 33, boxY + Layout.lineHeight * 3 / 2);
        this.drawSoftKeys(g, "", "", 3, 153, 188);
    }

    /**
     * Lays three slices of tileImage end to end from scrollOffset: the top 8 rows, the part from
     * row 39 down, and a 23 by 8 piece from (42, 28). startX only positions the black cover and
     * the ball sprite: barEnd = startX + 3 * tile width - 50. Everything right of barEnd + 8 is
     * filled black, and the ball is drawn 5 px left of barEnd and 15 px above the bar. As a
     * result, the cover slides with loading progress while the tiles stay put.
     */
    private void paintTopBar(Graphics g, int startX, int y) {
        int x = this.scrollOffset;
        this.drawImageRegion(g, this.tileImage, x, y, 0, 0, this.tileImage.getWidth(), 8, 0);
        int firstWidth = this.tileImage.getWidth();
        int barX = startX + firstWidth;
        x += firstWidth;
        int secondWidth = this.tileImage.getWidth();
        this.drawImageRegion(g, this.tileImage, x, y, 0, 39, this.tileImage.getWidth(), this.tileImage.getHeight(), 0);
        int barX2 = barX + secondWidth;
        x += secondWidth;
        int tailWidth = this.tileImage.getWidth() - 46;
        this.drawImageRegion(g, this.tileImage, x, y, 42, 28, 65, 36, 0);
        int barEnd = barX2 + tailWidth - 4;
        g.setColor(0);
        this.setClipRect(g, barEnd + 8, y, this.screenWidth, 10);
        this.fillRectangle(g, barEnd + 8, y, this.screenWidth, 10);
        int ballY = y - 15;
        if (this.ballSprite != null) {
            this.ballSprite.paint(g, barEnd - 5, ballY);
        }
    }

    /**
     * The button image holds two halves side by side. The left button shows the right half and the
     * right button shows the left half, each clipped to half the image width over a black oval
     * shifted 2 px left and down. A null label omits that button and any non-null label draws it;
     * the label text itself is not drawn.
     */
    public final void drawSoftKeys(Graphics g, String leftLabel, String rightLabel, int leftX, int rightX, int y) {
        if (this.buttonImage == null) {
            try {
                this.buttonImage = Image.createImage("/res/button.png");
            } catch (IOException ex) {
            }
        }

        int buttonWidth = this.buttonImage.getWidth() / 2;
        int buttonHeight = this.buttonImage.getHeight();
        if (leftLabel != null) {
            g.setClip(0, 0, 176, 208);
            g.setColor(0);
            g.fillArc(leftX - 2, y + 2, buttonWidth, buttonHeight, 0, 360);
            g.setClip(leftX, y, buttonWidth, buttonHeight);
            g.drawImage(this.buttonImage, leftX - buttonWidth, y, 0);
        }

        if (rightLabel != null) {
            g.setClip(0, 0, 176, 208);
            g.setColor(0);
            g.fillArc(rightX - 2, y + 2, buttonWidth, buttonHeight, 0, 360);
            g.setClip(rightX, y, buttonWidth, buttonHeight);
            g.drawImage(this.buttonImage, rightX, y, 0);
        }

        g.setClip(0, 0, 176, 208);
    }

    /**
     * Draws only the cover image; without it, the previous frame's contents remain visible.
     */
    private void paintBackground(Graphics g) {
        g.setClip(0, 0, 176, 208);
        if (this.coverImage != null) {
            g.drawImage(this.coverImage, 0, 0, 0);
        }

    }

    /**
     * arrow.png is a strip of 9 by 9 frames. direction picks a frame by shifting the image left by
     * direction * 9 inside a 9 by 9 clip; for example, direction 3 shows pixels 27 to 35. Callers
     * use 0 and 1 for the side arrows, and 2 and 3 above and below text or lists.
     */
    public final void drawArrow(Graphics g, int x, int y, int direction) {
        if (this.arrowImage == null) {
            try {
                this.arrowImage = Image.createImage("/res/arrow.png");
            } catch (IOException ex) {
            }
        }

        g.setClip(x, y, 9, 9);
        g.drawImage(this.arrowImage, x - direction * 9, y, 0);
        // Resets the clip to the full screen for whatever draws next.
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Each call clears to black, draws the planets and flying sprite, then the stars and universe
     * image, and finally the bar, which slides in over 50 calls.
     */
    private void paintLoading(Graphics g) {
        this.setClipRect(g, 0, 0, this.screenWidth, this.screenHeight);
        g.setColor(0);
        this.fillRectangle(g, 0, 0, this.screenWidth, this.screenHeight);
        this.paintSprites(g, 0, 0);
        this.paintStars(g);
        if (this.animProgress < 100) {
            this.animProgress += 2;
        }

        // Scaled by 1000 to keep integer precision. At animProgress 50 and slideWidth 176: 1000 *
        // 50 / 100 = 500, times 176 = 88000, divided by 1000 = 88 visible, so startX is 88 px left
        // of scrollOffset. At 100 the offset is 0.
        int visibleWidth = 1000 * this.animProgress / 100 * this.slideWidth / 1000;
        this.paintTopBar(g, this.scrollOffset - (this.slideWidth - visibleWidth), this.screenHeight - 30);
    }

    /**
     * Size comes from a single roll: under 5 gives 5, under 10 gives 4, under 30 gives 3, under 60
     * gives 2, otherwise 1. That is 5, 5, 20, 30 and 40 percent. Separately, about 30 percent of
     * stars get twinkle flag 1.
     */
    private void initStars() {
        for (int star = 0; star < this.stars.length; ++star) {
            this.stars[star][0] = this.randomBelow(this.screenWidth);
            this.stars[star][1] = this.randomBelow(this.screenHeight);
            int sizeRoll;
            if ((sizeRoll = this.randomBelow(100)) < 5) {
                this.stars[star][2] = 5;
            } else if (sizeRoll < 10) {
                this.stars[star][2] = 4;
            } else if (sizeRoll < 30) {
                this.stars[star][2] = 3;
            } else if (sizeRoll < 60) {
                this.stars[star][2] = 2;
            } else if (sizeRoll < 100) {
                this.stars[star][2] = 1;
            }

            if (this.randomBelow(100) < 30) {
                this.stars[star][3] = 1;
            } else {
                this.stars[star][3] = 0;
            }
        }

    }

    /**
     * Only non-twinkling stars of size 1 to 3 drift: sizes 2 and 3 move one pixel on every third
     * frameCounter value, size 1 on every sixth. They wrap from below 0 back to the right edge.
     * Twinkling small stars stay in place.
     */
    private void paintStars(Graphics g) {
        int star;
        // Small stars drift left behind the planet image
        for (star = 0; star < this.stars.length; ++star) {
            if (this.stars[star][2] < 4) {
                if (this.stars[star][2] > 1) {
                    if (this.stars[star][3] != 1) {
                        if (this.frameCounter % 3 == 0) {
                            --this.stars[star][0];
                        }

                        if (this.stars[star][0] < 0) {
                            this.stars[star][0] = this.screenWidth;
                        }
                    }
                } else if (this.stars[star][3] != 1) {
                    if (this.frameCounter % 6 == 0) {
                        --this.stars[star][0];
                    }

                    if (this.stars[star][0] < 0) {
                        this.stars[star][0] = this.screenWidth;
                    }
                }

                // Twinkling stars take the alternate color on roughly 15 percent of paints.
                // fillCircle takes the bounding box's top-left, so size acts as the diameter.
                if (this.stars[star][3] == 0) {
                    g.setColor(12369094);
                    this.fillCircle(g, this.stars[star][0], this.stars[star][1], this.stars[star][2], this.stars[star][2]);
                } else {
                    if (this.randomBelow(100) < 15) {
                        g.setColor(16777215);
                    } else {
                        g.setColor(12369094);
                    }

                    this.fillCircle(g, this.stars[star][0], this.stars[star][1], this.stars[star][2], this.stars[star][2]);
                }
            }
        }

        if (this.universeImage != null) {
            // The universe image sits an eighth of the width from the left, centered vertically.
            this.drawImageAt(g, this.universeImage, this.screenWidth / 8, (this.screenHeight - this.universeImage.getHeight()) / 2, 0);
        }

        // Large stars move right in front of it
        for (star = 0; star < this.stars.length; ++star) {
            // Large stars move one pixel on every call, twinkling or not, and wrap from past the
            // right edge to 0.
            if (this.stars[star][2] >= 4) {
                this.stars[star][0]++;
                if (this.stars[star][0] > this.screenWidth) {
                    this.stars[star][0] = 0;
                }

                if (this.stars[star][3] == 0) {
                    g.setColor(12369094);
                    this.fillCircle(g, this.stars[star][0], this.stars[star][1], this.stars[star][2], this.stars[star][2]);
                } else {
                    if (this.randomBelow(100) < 15) {
                        g.setColor(16777215);
                    } else {
                        g.setColor(12369094);
                    }

                    this.fillCircle(g, this.stars[star][0], this.stars[star][1], this.stars[star][2], this.stars[star][2]);
                }
            }
        }

    }

    /**
     * birdState runs a small state machine while the sprites exist. In phase 0, each call has a 5
     * percent chance to pick a position and enter phase 1. Phase 1 plays flySprite until its paint
     * returns true, then switches to animation 0 with delay 100. Phases 2 to 20 draw it 10 px left
     * and 15 px down, counting up each call; after 19 such calls it returns to animation 1 and
     * phase 0.
     */
    private void paintSprites(Graphics g, int x, int y) {
        if (this.backSprite != null) {
            if (this.birdState[2] == 0) {
                if (this.randomBelow(100) < 5) {
                    // Both coordinates come from the width-based range, 22 to 153.
                    this.birdState[0] = this.randomRange(this.screenWidth / 8, this.screenWidth * 7 / 8);
                    this.birdState[1] = this.randomRange(this.screenWidth / 8, this.screenWidth * 7 / 8);
                    this.birdState[2] = 1;
                }
            } else if (this.birdState[2] == 1) {
                if (this.flySprite.paint(g, this.birdState[0], this.birdState[1])) {
                    this.flySprite.setAnimation(0);
                    this.flySprite.delay = 100;
                    this.birdState[2] = 2;
                }
            } else if (this.birdState[2] >= 2) {
                this.flySprite.paint(g, this.birdState[0] - 10, this.birdState[1] + 15);
                this.birdState[2]++;
                if (this.birdState[2] > 20) {
                    this.flySprite.setAnimation(1);
                    this.birdState[2] = 0;
                }
            }

            // One Animation is reused for every planet by setting its animation before each paint.
            for (int planet = 0; planet < this.planetCount; ++planet) {
                this.backSprite.setAnimation(this.planets[planet][0]);
                this.backSprite.paint(g, this.planets[planet][1], this.planets[planet][2]);
            }
        }

    }

    /**
     * Absolute value of a random int modulo bound; bound must not be 0.
     */
    private int randomBelow(int bound) {
        return Math.abs(this.random.nextInt()) % bound;
    }

    /**
     * Returns min up to max - 1; equal bounds divide by zero. For example, randomRange(2, 5) gives
     * 2, 3 or 4.
     */
    private int randomRange(int min, int max) {
        return Math.abs(this.random.nextInt()) % (max - min) + min;
    }

    public final void setClipRect(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    public final void fillRectangle(Graphics g, int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public final void drawImageAt(Graphics g, Image image, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    /**
     * Copies the rectangle from (left, top) to (right, bottom) of image onto (x, y). It clips to
     * that size and draws the whole image shifted by -left and -top. The clip stays set
     * afterwards, and a null image changes only the clip.
     */
    public final void drawImageRegion(Graphics g, Image image, int x, int y, int left, int top, int right, int bottom, int anchor) {
        this.setClipRect(g, x, y, right - left, bottom - top);
        if (image != null) {
            this.drawImageAt(g, image, x - left, y - top, anchor);
        }

    }

    /**
     * x and y are the top-left of the bounding box, not the center.
     */
    public final void fillCircle(Graphics g, int x, int y, int width, int height) {
        g.fillArc(x, y, width, height, 0, 360);
    }

    /**
     * Opens the option list with the cursor on the first row.
     */
    public final void resetCursor() {
        this.game.optionListState = 1;
        this.cursorRow = 0;
    }

    /**
     * Draws the option list over the current frame as a striped panel centered on
     * Layout.panelHeight. Rows are 2 lines apart, starting 2.5 lines below the panel top. The
     * cursor bar is painted before the row text, so the text sits on top of it.
     */
    public final void paintOptionList(Graphics g) {
        g.setClip(0, 0, 176, 208);
        int top = (208 - Layout.panelHeight) / 2;
        g.setColor(0);
        g.fillRect(14, top + 12, 132, Layout.panelHeight - 4);

        for (int line = 2; line < Layout.panelHeight - 2; ++line) {
            if (line % 2 == 0) {
                g.setColor(7602176);
            } else {
                g.setColor(0);
            }

            g.fillRect(24, top + line, 128, 1);
        }

        int textTop = top + Layout.lineHeight * 3 / 2;
        int rowY = textTop + Layout.lineHeight;

        for (int item = 0; item < this.optionLabels.length; ++item) {
            // Entry 2 is not shown
            if (item == 2) {
                // Skipping entry 2 means the rows show entries 0, 1, 3 and onward, and cursorRow 3
                // highlights the third drawn row.
                ++item;
            }

            if (item == this.cursorRow) {
                this.paintCursorBar(g, rowY - 3);
            }

            TextBlock block;
            if (item != 1 && item != 2) {
                block = new TextBlock(this.optionLabels[item], 124, Layout.lineHeight, 1, Layout.alignment, true, Game.font);
                block.setStyle((byte)3, 0, 16777215, 0);
                block.paint(g, 26, rowY);
            } else {
                // Entry 1 shows the sound setting as the label, a colon and the on or off text.
                String label = this.optionLabels[item] + ":";
                String text;
                if (item == 1) {
                    if (this.game.soundEnabled) {
                        text = label + this.onLabel;
                    } else {
                        text = label + this.offLabel;
                    }
                } else if (this.game.vibrationEnabled) {
                    text = label + this.onLabel;
                } else {
                    text = label + this.offLabel;
                }

                block = new TextBlock(text, 124, Layout.lineHeight, 1, Layout.alignment, true, Game.font);
                block.setStyle((byte)3, 0, 16777215, 0);
                block.paint(g, 26, rowY);
            }

            rowY += Layout.lineHeight * 2;
        }

        this.drawSoftKeys(g, "", "", 3, 153, 188);
        GameObject princess;
        // When the overlay is armed and the object found for Game.PRINCESS reports hit, the
        // overlay is disarmed before event 4 fires, so the event fires once per arming.
        if (this.game.overlay != null && this.game.overlay.armed && (princess = this.game.findObject(Game.PRINCESS)) != null && princess.hit) {
            this.game.overlay.armed = false;
            this.game.triggerEvent((byte)4);
        }

    }

    /**
     * Draws two nested rectangles, lineHeight + 6 tall and starting 4 px above y: an outer 122 px
     * bar at x 27 and an inner one inset 2 px on each side.
     */
    private void paintCursorBar(Graphics g, int y) {
        g.setClip(0, 0, 176, 208);
        int barHeight = Layout.lineHeight + 2;
        barHeight += 4;
        y -= 4;
        g.setColor(16542474);
        g.fillRect(27, y, 122, barHeight);
        g.setColor(9699328);
        g.fillRect(29, y + 2, 118, barHeight - 4);
    }

    /**
     * Page 7 builds the help block and page 8 the about block, each sized so that (181 - header
     * height) / lineHeight lines fit per page. For example, a 20 px header with 15 px lines gives
     * 161 / 15 = 10. A block is created only once and kept on the game, but its page and scroll
     * offset are reset on every call.
     */
    private void buildPage(byte page) {
        int headerHeight = 0;
        switch (page) {
        case 7: {
            if (this.helpImage != null) {
                headerHeight = this.helpImage.getHeight();
            }

            int areaTop = 208 - (5 + headerHeight + 2) - 20 - Layout.lineHeight;
            int areaHeight = areaTop + Layout.lineHeight;
            if (this.game.helpTextBlock == null) {
                this.game.helpTextBlock = new TextBlock(Game.strings[StringIds.HELP_TEXT], 176 - this.game.margin * 2, Layout.lineHeight, areaHeight / Layout.lineHeight, Layout.alignment, true, Game.font);
            }

            this.game.helpTextBlock.setStyle((byte)3, 0, 16777215, 0);
            this.game.helpTextBlock.page = 0;
            this.game.helpTextBlock.scrollBar.offset = 0;
            return;
        }
        case 8: {
            if (this.aboutImage != null) {
                headerHeight = this.aboutImage.getHeight();
            }

            String[] lines = Game.getTextLines(StringIds.ABOUT_TEXT);
            // The third-from-last about line is replaced with the MIDlet-Version application
            // property, so the text needs at least three lines. The value reaches the screen only
            // when the block is first created here.
            lines[lines.length - 3] = Pinball.pinball.getAppProperty("MIDlet-Version");
            int areaTop = 208 - (5 + headerHeight + 2) - 20 - Layout.lineHeight;
            int areaHeight = areaTop + Layout.lineHeight;
            if (this.game.aboutTextBlock == null) {
                this.game.aboutTextBlock = new TextBlock(lines, 176 - this.game.margin * 2, Layout.lineHeight, areaHeight / Layout.lineHeight, Layout.alignment, true, Game.font);
            }

            this.game.aboutTextBlock.setStyle((byte)3, 0, 16777215, 0);
            this.game.aboutTextBlock.page = 0;
            this.game.aboutTextBlock.scrollBar.offset = 0;
            break;
        }
        default:
            break;
        }

    }

    /**
     * Keys 1048576, 4 and 8 switch the setting chosen by toggleIndex: sound through
     * game.toggleSound, vibration by flipping its flag. Key 131072 requests a return.
     */
    public final void handleOptionKeys() {
        if (!Input.isPressed(2) && !Input.isPressed(1)) {
            if (!Input.isPressed(1048576) && !Input.isPressed(4) && !Input.isPressed(8)) {
                if (Input.isPressed(131072)) {
                    this.game.backPressed = true;
                }
            } else if (this.toggleIndex == 0) {
                this.game.toggleSound();
            } else {
                this.game.vibrationEnabled = !this.game.vibrationEnabled;
            }
        } else {
            if (this.toggleIndex == 0) {
                this.toggleIndex = 1;
            } else {
                this.toggleIndex = 0;
            }

            this.toggleIndex = 0;
        }

        // Returns to state 2 only after a paint has set needsRedraw, so a back press waits for a
        // drawn frame and acts once. Both flags are cleared first.
        if (this.game.backPressed && this.needsRedraw) {
            this.needsRedraw = false;
            this.game.backPressed = false;
            this.game.setState((byte)2);
        }

    }

    /**
     * Key 131072 resumes play from any row. Keys 1 and 2 move the cursor within 0 to 4, and keys
     * 1048576 or 65536 act on the current row.
     */
    public final void handleKeys() {
        if (Input.isPressed(131072)) {
            this.game.paused = false;
            this.game.setState((byte)0);
            // Music restarts with play(-1) only for subState 9 in game states 0 and 1, and only
            // when sound is on and a music player exists.
            if ((this.game.gameState == 0 && this.game.subState == 9 || this.game.gameState == 1 && this.game.subState == 9) && this.game.soundEnabled && this.game.music != null) {
                this.game.music.play(-1);
            }
            return;
        }

        // Moving up from row 3 lands on 1, and moving down from 1 lands on 3, matching the drawn
        // list that leaves out entry 2.
        if (Input.isPressed(1)) {
            if (this.cursorRow > 0) {
                --this.cursorRow;
            }

            // Row 2 is hidden, skip over it
            if (this.cursorRow == 2) {
                --this.cursorRow;
                return;
            }
        } else if (Input.isPressed(2)) {
            if (this.cursorRow < 4) {
                ++this.cursorRow;
            }

            if (this.cursorRow == 2) {
                ++this.cursorRow;
                return;
            }
        } else if (Input.isPressed(1048576) || Input.isPressed(65536)) {
            switch (this.cursorRow) {
            case 0:
                this.game.paused = false;
                this.game.setState((byte)0);
                if ((this.game.gameState == 0 && this.game.subState == 9 || this.game.gameState == 1 && this.game.subState == 9) && this.game.soundEnabled && this.game.music != null) {
                    this.game.music.play(-1);
                    return;
                }
                break;
            case 1:
                this.game.toggleSound();
                return;
            case 2:
                this.game.vibrationEnabled = !this.game.vibrationEnabled;
                return;
            case 3:
                // Rows 3 and 4 both switch to state 3, with exitChoice 1 for row 3 and 0 for row
                // 4.
                this.game.setState((byte)3);
                this.game.exitChoice = 1;
                return;
            case 4:
                this.game.setState((byte)3);
                this.game.exitChoice = 0;
                break;
            default:
                break;
            }
        }
    }

    /**
     * Same layout and comma grouping as paintHighScores, but each row's name and score come from
     * scores[i][0] and scores[i][1].
     */
    public final void paintScoreList(Graphics g, String[][] scores) {
        g.setClip(0, 0, 176, 208);
        int headerHeight = 0;
        int rowHeight = Layout.lineHeight;
        if (this.menuBackImage != null) {
            g.drawImage(this.menuBackImage, 0, 0, 0);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, 176, 208);
        }

        if (this.highScoreImage != null) {
            headerHeight = this.highScoreImage.getHeight();
            g.drawImage(this.highScoreImage, 5, 5, 0);
        }

        // A null array shows only the background and header, with no arrows, no soft keys and
        // needsRedraw left unchanged.
        if (scores == null) {
            return;
        }

        int rowY = 5 + headerHeight + Layout.lineHeight;
        int listHeight = 208 - rowY - 20 - 5;
        int textWidth = 176 - this.game.margin * 2;
        this.game.visibleRows = listHeight / (rowHeight + rowHeight / 2);

        for (int row = 0; row < this.game.visibleRows; ++row) {
            if (row < scores.length) {
                String nameText = "" + (row + this.game.scoreScroll + 1) + "." + scores[row + this.game.scoreScroll][0] + " ";
                Game.drawText(g, nameText, this.game.margin + 17, rowY, 0, true, textWidth - 34, 10, Layout.alignment, (byte)0, true, Game.font);
                String grouped = "";
                String digits = "" + scores[row + this.game.scoreScroll][1];
                int firstGroup = this.game.firstGroupLength(digits);

                // Insert thousands separators
                for (int pos = 0; pos < digits.length(); ++pos) {
                    grouped = grouped + digits.substring(pos, pos + 1);
                    if (pos + 1 >= firstGroup && (pos + 1 - firstGroup) % 3 == 0 && pos + 1 < digits.length()) {
                        grouped = grouped + ",";
                    }
                }

                Game.drawText(g, grouped, this.game.margin + 17, rowY, 0, true, textWidth - 34, 10, Layout.alignment, (byte)1, true, Game.font);
                rowY += Layout.lineHeight + Layout.lineHeight / 2;
            }
        }

        if (this.game.visibleRows + this.game.scoreScroll < scores.length) {
            this.drawArrow(g, 83, 179, 3);
        }

        if (this.game.scoreScroll > 0) {
            this.drawArrow(g, 83, 5 + headerHeight + Layout.lineHeight - 12, 2);
        }

        this.drawSoftKeys(g, null, "", 3, 153, 188);
        this.needsRedraw = true;
    }
}
