/*
 * Runs the game: run calls tick about every 50 ms and then repaints, and tick takes the keys from
 * Input, flips the blink flags, handles the current gameState and finally lets openRequested turn
 * the menu's request flags into a new state. During play, the ball's position and speed are in
 * fixed point with 8 fraction bits, with gravity, flippers, targets and a swallowing object acting
 * on it. A table is cleared when no target is left in state 4 or 7. Losing the last ball leads to
 * the name entry or the title menu. The static instance, strings and font are shared with the
 * other screens, and scoreNames and scoreValues are the very arrays of highScores.
 */
package unnamed;

import game.Pinball;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The state of the game and its loop, a tick every 50 ms. gameState: 0 play, 1 loading, 2 title menu,
 * 3 confirm dialog, 4 pause menu, 5 options, 6 intro, 7 help, 8 about, 9 high scores, 10 name entry,
 * 11 score screen.
 */
public final class Game implements Runnable
{
    /**
     * The id that play looks up with findObject; when that object is hit while the overlay is
     * armed, event 4 shows the overlay.
     */
    public static final int PRINCESS = -1754547419;

    /** Gravity, the flippers' kick and the greatest speed of the ball, in fixed point pixels a tick. */
    public static final int GRAVITY = 40;

    /**
     * 10 << 8 is 2560, ten pixels a tick; collisions set it as an upward speed.
     */
    public static final int KICK = 10 << 8;

    /**
     * moveBall clamps each axis to plus or minus 2560, so the ball moves at most ten pixels a tick
     * along each axis.
     */
    public static final int MAX_SPEED = 10 << 8;

    /**
     * Set first thing in the constructor, so objects built after it can reach the game through it;
     * BaseScreen reads highScores and calls setState through it.
     */
    public static Game instance;

    public static String[] strings;

    public static GameFont font;

    /**
     * True while bit 3 of ticks is clear: ticks 1 to 7 give true, 8 to 15 false, 16 to 23 true, so
     * it blinks every 8 ticks.
     */
    public static boolean blinkOn;

    /**
     * Flips on every tick, twice as fast as any key handling can observe.
     */
    public static boolean hitBlinkOn;

    public final MainCanvas canvas;

    public final Layout layout = new Layout();

    public final MenuScreen menu;

    public final SceneRenderer renderer;

    public final HighScores highScores;

    public final Actor actor = new Actor();

    public final Aim aim = new Aim();

    public final Progress progress = new Progress(this);

    public final Overlay overlay = new Overlay();

    public final Music music = new Music("/res/music.mid");

    /**
     * Starts empty, so play, moveBall and findObject loop over nothing until a table's objects are
     * put here.
     */
    public GameObject[] objects = new GameObject[0];

    public String[] scoreNames;

    public int[] scoreValues;

    /**
     * The game opens on the intro; any key there asks the menu for the title.
     */
    public byte gameState = 6;

    /** 9 once a game's first table is loaded. */
    public int subState;

    public int loadPhase;

    public int margin = 8;

    /**
     * Request flags: openRequested takes a 1 here, sets it back to 0 and switches gameState.
     */
    public int titleState;

    public int newGameState;

    public int optionsState;

    public int aboutState;

    public int helpState;

    public int highScoreState;

    public int optionListState;

    public TextBlock helpTextBlock;

    public TextBlock aboutTextBlock;

    public boolean soundEnabled = true;

    public boolean vibrationEnabled;

    public boolean backPressed;

    public boolean paused;

    public boolean overlayVisible;

    public boolean levelActive;

    public boolean running = true;

    /**
     * The first high score row shown; state 9 keeps it between 0 and scoreNames.length minus
     * visibleRows.
     */
    public int scoreScroll;

    public int visibleRows;

    /**
     * In the confirm dialog, 0 quits the MIDlet and any other value goes to the title menu.
     */
    public int exitChoice;

    /** What the confirm dialog is drawn over: 1 the table, 2 the title menu. */
    public int dialogBackground;

    public int barColor = 0x101040;

    public int barStyle;

    /**
     * The table's shift on screen, set at the end of each play tick to keep the ball near the
     * centre.
     */
    public int offsetX;

    public int offsetY;

    /** 0 the ball waits to be launched, 1 it rolls. */
    public int startMode;

    public int score;

    public int balls;

    /**
     * Milliseconds when the game's first table was loaded; loseBall turns it into seconds played.
     */
    public long startTime;

    private int ticks;

    /**
     * Counts ticks on the loading screen; reset to 0 when a new game is requested.
     */
    private int loadTicks;

    public Game(MainCanvas canvas)
    {
        instance = this;
        this.canvas = canvas;
        strings = split(readText("/res/strings.txt"), '\n');
        font = new GameFont();
        menu = new MenuScreen(this);
        menu.loadImages();
        renderer = new SceneRenderer(this);
        renderer.loadBall();
        highScores = new HighScores(canvas);
        // These assignments share the arrays with highScores, so what loadScores writes is what
        // the high score table holds.
        scoreNames = highScores.names;
        scoreValues = highScores.scores;
        // Must follow the two assignments above: with scoreNames still null, its loop would throw.
        loadScores();
        if (soundEnabled)
        {
            music.play(-1);
        }
    }

    public final void run()
    {
        // destroyApp and the quit choice clear running; the loop ends after the tick in progress.
        while (running)
        {
            long start = System.currentTimeMillis();
            tick();
            canvas.repaint();
            // Waiting for the paint to finish puts the drawing time inside the measured frame.
            canvas.serviceRepaints();
            // The rest of a 50 ms frame: a frame using 12 ms sleeps 38 ms, one using 60 ms gives
            // minus 10 and sleeps 1 ms.
            long rest = 50 - (System.currentTimeMillis() - start);
            try
            {
                Thread.sleep(rest > 0 ? rest : 1);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    public final void tick()
    {
        // Must come first: it makes the keys pressed since the last tick the ones every isPressed
        // below sees, and clears the pending set.
        Input.update();
        blinkOn = (++ticks & 8) == 0;
        hitBlinkOn = !hitBlinkOn;
        switch (gameState)
        {
            case 0:
                play();
                break;
            case 1:
                load();
                break;
            case 2:
                chooseTitleEntry();
                break;
            case 3:
                // Left soft key or fire confirms the dialog.
                if (Input.isPressed(65536 | 1048576))
                {
                    if (exitChoice == 0)
                    {
                        running = false;
                        music.stop();
                        Pinball.pinball.notifyDestroyed();
                    }
                    else
                    {
                        setState((byte) 2);
                    }
                }
                else if (Input.isPressed(131072))
                {
                    // The right soft key cancels: back to the title if the dialog was opened
                    // there, otherwise to the pause menu.
                    gameState = (byte) (dialogBackground == 2 ? 2 : 4);
                }
                break;
            case 4:
                menu.handleKeys();
                break;
            case 5:
                menu.handleOptionKeys();
                break;
            case 6:
                // A mask of all bits, so any key leaves the intro.
                if (Input.isPressed(-1))
                {
                    menu.requestTitle();
                }
                break;
            case 7:
            case 8:
                // Help and about page alike: up and down move one page, kept within 0 and
                // pageCount minus 1.
                TextBlock page = gameState == 7 ? helpTextBlock : aboutTextBlock;
                if (Input.isPressed(1) && page.page > 0)
                {
                    page.page--;
                }
                else if (Input.isPressed(2) && page.page < page.pageCount - 1)
                {
                    page.page++;
                }
                break;
            case 9:
                if (Input.isPressed(1) && scoreScroll > 0)
                {
                    scoreScroll--;
                }
                else if (Input.isPressed(2) && visibleRows + scoreScroll < scoreNames.length)
                {
                    scoreScroll++;
                }
                break;
            case 10:
                highScores.processInput();
                break;
            case 11:
                highScores.screen.update();
                break;
            default:
                break;
        }
        // Runs after the switch, so in states 7 to 9 the right soft key returns to the title menu.
        if (gameState >= 7 && gameState <= 9 && Input.isPressed(131072))
        {
            setState((byte) 2);
        }
        // Last, so a request made by this tick's key handling opens its screen in the same tick.
        openRequested();
    }

    /** Opens the screen that the menu asked for. */
    private void openRequested()
    {
        // At most one request is taken a tick, in this order; any other flag left at 1 is taken on
        // a later tick.
        if (titleState == 1)
        {
            titleState = 0;
            setState((byte) 2);
        }
        else if (newGameState == 1)
        {
            newGameState = 0;
            menu.startGame();
            // load counts its steps from zero, so its count is reset with each new game.
            loadTicks = 0;
            subState = 0;
            gameState = 1;
        }
        else if (optionListState == 1)
        {
            optionListState = 0;
            gameState = 4;
        }
        else if (optionsState == 1)
        {
            optionsState = 0;
            gameState = 5;
        }
        else if (helpState == 1)
        {
            helpState = 0;
            gameState = 7;
        }
        else if (aboutState == 1)
        {
            aboutState = 0;
            gameState = 8;
        }
        else if (highScoreState == 1)
        {
            highScoreState = 0;
            gameState = 9;
        }
    }

    private void chooseTitleEntry()
    {
        int count = menu.menuLabels.length;
        if (Input.isPressed(4) || Input.isPressed(8))
        {
            // Adding count minus 1 steps back without going negative: with 6 entries, left from 0
            // gives (0 + 5) % 6 = 5. Resetting scrollX restarts the marquee at the right edge.
            menu.menuIndex = (byte) ((menu.menuIndex + (Input.isPressed(4) ? count - 1 : 1)) % count);
            menu.scrollX = 176;
        }
        else if (Input.isPressed(1048576))
        {
            switch (menu.menuIndex)
            {
                case 0:
                    menu.requestNewGame();
                    break;
                case 1:
                    menu.openHelp();
                    break;
                case 2:
                    menu.openAbout();
                    break;
                case 3:
                    menu.openOptions();
                    break;
                case 4:
                    menu.openHighScores();
                    break;
                // Any index past 4 opens the confirm dialog with quitting chosen; setState records
                // the title as its background.
                default:
                    setState((byte) 3);
                    exitChoice = 0;
                    break;
            }
        }
    }

    /** The loading screen: the star field, then the loading text while the first table loads. */
    private void load()
    {
        // At 50 ticks, about 2.5 seconds, the loading text phase starts; two ticks later the menu
        // images are released and the game begins.
        if (++loadTicks == 50)
        {
            loadPhase = 2;
        }
        else if (loadTicks == 52)
        {
            menu.releaseMenuImages();
            menu.releaseGameImages();
            score = 0;
            balls = 3;
            startTime = System.currentTimeMillis();
            progress.levelIndex = 0;
            progress.levelsCleared = 0;
            // levelIndex is reset first, so nextLevel loads the first table.
            renderer.nextLevel();
            subState = 9;
            gameState = 0;
            if (soundEnabled)
            {
                music.play(-1);
            }
        }
    }

    private void play()
    {
        // The right soft key pauses and returns, so nothing on the table moves in this tick.
        if (Input.isPressed(131072))
        {
            paused = true;
            music.stop();
            menu.resetCursor();
            return;
        }
        // Taken once after each table starts: the overlay is armed again and hidden.
        if (progress.levelStarted)
        {
            progress.levelStarted = false;
            overlay.armed = true;
            overlayVisible = false;
        }
        GameObject princess = findObject(PRINCESS);
        // Disarming makes event 4 fire only once for each time the overlay is armed.
        if (overlay.armed && princess != null && princess.hit)
        {
            overlay.armed = false;
            triggerEvent((byte) 4);
        }
        for (int i = 0; i < objects.length; i++)
        {
            GameObject flipper = objects[i];
            // A left or right key sets a type 4 or 5 flipper up for 5 ticks; pressing again
            // restarts the 5. Any object with stateTicks above zero counts down and returns to
            // state 0 at zero.
            if (!progress.aiming && (flipper.type == 4 && Input.isPressed(4) || flipper.type == 5 && Input.isPressed(8)))
            {
                flipper.setState((byte) 1);
                flipper.stateTicks = 5;
            }
            else if (flipper.stateTicks > 0 && --flipper.stateTicks == 0)
            {
                flipper.setState((byte) 0);
            }
        }
        // Only one of aiming, the swallow effect and rolling runs a tick, in this order of
        // priority.
        if (progress.aiming)
        {
            if (Input.isPressed(4) || Input.isPressed(8))
            {
                aim.turn(Input.isPressed(4) ? -5 : 5);
            }
            else if (Input.isPressed(1048576))
            {
                setMode(1);
            }
        }
        else if (actor.effectActive)
        {
            giveBallBack();
        }
        else if (levelActive)
        {
            moveBall();
        }
        // 88 and 104 are half the screen, so the ball's centre is put there, clamped to the table.
        // Table width 300, ball x 200: 88 - 200 - 5 = -117, kept; ball x 250 gives -167, clamped
        // to 176 - 300 = -124.
        offsetX = Math.max(176 - progress.width, Math.min(0, 88 - actor.x - Actor.SIZE / 2));
        offsetY = Math.max(208 - progress.height, Math.min(0, 104 - actor.y - Actor.SIZE / 2));
    }

    /** 0: the ball waits at the table's start with the aiming line; 1: it is launched along the line. */
    public final void setMode(int mode)
    {
        progress.aiming = mode == 0;
        if (mode == 0)
        {
            actor.place(progress.ballX, progress.ballY);
            actor.visible = true;
        }
        else
        {
            // A fifth of the aim vector: straight up, -48 << 8 = -12288 gives -2457, about 9.6
            // pixels a tick, just under MAX_SPEED.
            actor.speedX = aim.dx / 5;
            actor.speedY = aim.dy / 5;
            levelActive = true;
            overlayVisible = false;
        }
    }

    private void moveBall()
    {
        actor.speedX = Math.max(-MAX_SPEED, Math.min(MAX_SPEED, actor.speedX));
        // Gravity is added before the clamp, so a falling ball's speed stops at MAX_SPEED.
        actor.speedY = Math.max(-MAX_SPEED, Math.min(MAX_SPEED, actor.speedY + GRAVITY));
        actor.move();
        if (actor.x < 0 || actor.x > progress.width - Actor.SIZE)
        {
            actor.speedX = -actor.speedX;
            // place also drops the fraction, putting the ball back exactly on the wall.
            actor.place(Math.max(0, Math.min(progress.width - Actor.SIZE, actor.x)), actor.y);
        }
        if (actor.y < 0)
        {
            actor.speedY = -actor.speedY;
            actor.place(actor.x, 0);
        }
        // Past the bottom the ball is lost and no object is tested this tick.
        if (actor.y > progress.height)
        {
            loseBall();
            return;
        }
        // Stays true unless some target is in state 4 or 7; other objects do not count, and a
        // table without targets counts as cleared.
        boolean cleared = true;
        for (int i = 0; i < objects.length; i++)
        {
            GameObject object = objects[i];
            if (object.image != null && touches(object))
            {
                collide(object);
            }
            cleared &= !object.isTarget() || object.state != 4 && object.state != 7;
        }
        if (cleared)
        {
            progress.levelsCleared++;
            // Wraps to the first table after the last one in StringIds.LEVELS.
            progress.levelIndex = (progress.levelIndex + 1) % StringIds.LEVELS.length;
            renderer.nextLevel();
        }
    }

    /** The width of what an object shows: flippers show one half of their image. */
    private static int shownWidth(GameObject object)
    {
        return object.type == 4 || object.type == 5 ? object.image.getWidth() / 2 : object.image.getWidth();
    }

    /** The left edge of what an object shows: a right flipper shows its half at x + width. */
    private static int shownLeft(GameObject object)
    {
        return object.type == 5 ? object.x + shownWidth(object) : object.x;
    }

    private boolean touches(GameObject object)
    {
        int left = shownLeft(object);
        // Edges count as touching: a ball at x 90, 10 wide, touches an object whose shown left
        // edge is 100.
        return actor.x + Actor.SIZE >= left && actor.x <= left + shownWidth(object)
            && actor.y + Actor.SIZE >= object.y && actor.y <= object.y + object.image.getHeight();
    }

    private void collide(GameObject object)
    {
        if (object.type == 4 || object.type == 5)
        {
            // The ball is put on top of the flipper so it does not stay inside it on the next
            // tick.
            actor.place(actor.x, object.y - Actor.SIZE);
            if (object.state == 1)
            {
                actor.speedY = -KICK;
                // Sideways speed grows with the distance of the ball's centre from the flipper
                // half's centre: half at 40, 20 wide, centre 50; ball x 48, centre 53, gives 3
                // times 24 = 72.
                actor.speedX = (actor.x + Actor.SIZE / 2 - shownLeft(object) - shownWidth(object) / 2) * 24;
            }
            else
            {
                // A flipper at rest sends the ball up at a third of its speed, pushed 32 right by
                // a left flipper and 32 left by a right one.
                actor.speedY = -Math.abs(actor.speedY) / 3;
                actor.speedX += object.type == 4 ? 32 : -32;
            }
        }
        else if (object.type == 7 && actor.speedY > 0)
        {
            actor.visible = false;
            actor.effectActive = true;
            actor.vanishing = true;
            actor.effectX = object.x;
            actor.effectY = object.y;
            actor.ballAnimation.setAnimation(1);
        }
        else if (object.isTarget())
        {
            // Both speeds are reversed and the ball is moved once with them, stepping it back the
            // way it came.
            actor.speedX = -actor.speedX;
            actor.speedY = -actor.speedY;
            actor.move();
            // A target in state 4 gives 100 points and goes to 7, one in state 3 gives 10 and goes
            // to 5; other states only bounce.
            if (object.state == 4)
            {
                score += 100;
                object.setState((byte) 7);
            }
            else if (object.state == 3)
            {
                score += 10;
                object.setState((byte) 5);
            }
        }
    }

    /** A swallowed ball comes back with the ball animation and is kicked out upwards. */
    private void giveBallBack()
    {
        // Waits for vanished, then plays animation 2; once neither vanishing nor appearing holds,
        // the ball shows again where it is and is kicked straight up.
        if (actor.vanished)
        {
            actor.vanished = false;
            actor.appearing = true;
            actor.ballAnimation.setAnimation(2);
        }
        else if (!actor.vanishing && !actor.appearing)
        {
            actor.effectActive = false;
            actor.visible = true;
            actor.speedX = 0;
            actor.speedY = -KICK;
        }
    }

    private void loseBall()
    {
        levelActive = false;
        // With 3 balls, the first loss leaves 2 and puts the ball back; the third loss reaches 0
        // and ends the game.
        if (--balls > 0)
        {
            setMode(startMode);
            return;
        }
        highScores.score = score;
        highScores.elapsedTime = (System.currentTimeMillis() - startTime) / 1000;
        // A score that makes the table opens the name entry; otherwise the game goes back to the
        // title.
        if (highScores.insertScore())
        {
            gameState = 10;
        }
        else
        {
            setState((byte) 2);
        }
    }

    /** 0 play, 2 title menu, 3 confirm dialog. */
    public final void setState(byte state)
    {
        if (state == 3)
        {
            // Remembers whether the dialog was opened from the title, so cancelling returns there;
            // from any other state it returns to the pause menu.
            dialogBackground = gameState == 2 ? 2 : 1;
        }
        else if (state == 2 && menu.coverImage == null)
        {
            menu.loadImages();
        }
        gameState = state;
    }

    public final void toggleSound()
    {
        soundEnabled = !soundEnabled;
        if (soundEnabled)
        {
            music.play(-1);
        }
        else
        {
            music.stop();
        }
    }

    /** Event 4: the princess has played her animation; the overlay shows until the ball is launched. */
    public final void triggerEvent(byte event)
    {
        if (event == 4)
        {
            overlayVisible = true;
        }
    }

    public final GameObject findObject(int id)
    {
        for (int i = 0; i < objects.length; i++)
        {
            if (objects[i].id == id)
            {
                return objects[i];
            }
        }
        return null;
    }

    /** The score and the balls left, over the top of the table. */
    public final void paintStatusBar(Graphics g)
    {
        g.setClip(0, 0, 176, 208);
        g.setColor(barColor);
        g.fillRect(0, 0, 176, 27);
        drawText(g, "" + score, margin, 7, 0, true, 100, 1, Layout.alignment, (byte) 0, true, font);
        for (int i = 0; i < balls; i++)
        {
            // Ball icons go leftwards 12 pixels apart: the first at 176 - 8 - 12 = 156, the second
            // at 144.
            g.setClip(176 - margin - (i + 1) * 12, 8, Actor.SIZE, Actor.SIZE);
            g.drawImage(actor.ballAnimation.image, 176 - margin - (i + 1) * 12, 8, 0);
        }
        g.setClip(0, 0, 176, 208);
    }

    /** Text that scrolls through a clip; the menu moves it (scrollX), and so does this on the title menu. */
    public final void drawMarquee(Graphics g, int x, int y, int width, int height, String text, int page)
    {
        g.setClip(x, y, width, height);
        g.setFont(font.font);
        g.setColor(0xFFFFFF);
        // The text is drawn at scrollX, not at x; x only places the clip and the restart point.
        g.drawString(text, menu.scrollX, y, Graphics.TOP | Graphics.LEFT);
        // On the title menu each call moves the text 2 pixels left; once all of it has left the
        // clip, it starts again at its right edge.
        if (gameState == 2 && (menu.scrollX -= 2) < x - font.charsWidth(text.toCharArray()))
        {
            menu.scrollX = x + width;
        }
        g.setClip(0, 0, 176, 208);
    }

    /** The length of the first group of a number written with thousands separators. */
    public final int firstGroupLength(String digits)
    {
        // "1234567" gives 7 % 3 = 1, a first group "1"; "123456" gives 0 and so a full group of 3.
        int rest = digits.length() % 3;
        return rest == 0 ? 3 : rest;
    }

    public static final int toScreen(int value, int shift)
    {
        // An arithmetic shift rounds down: with shift 8, 300 gives 1 and -1 gives -1.
        return value >> shift;
    }

    public static final void drawText(Graphics g, String text, int x, int y, int page, boolean visible, int width, int maxLines, int alignment, byte align, boolean wrap, GameFont font)
    {
        // A new block each call, in white, showing the given page.
        TextBlock block = new TextBlock(text, width, Layout.lineHeight, maxLines, alignment, wrap, font);
        block.setStyle(align, 0, 0xFFFFFF, 0);
        block.page = page;
        if (visible)
        {
            block.paint(g, x, y);
        }
    }

    /** One entry of the string table, split into its lines. */
    public static final String[] getTextLines(int id)
    {
        return split(strings[id], '|');
    }

    /** Reads the table the high scores were saved in, or an empty one. */
    public final void loadScores()
    {
        String[] fields = null;
        try
        {
            // The saved record is one UTF string, '#' between fields, a score then a name for each
            // row. Any failure while reading leaves fields null, giving zero scores and empty
            // names.
            fields = split(new DataInputStream(new ByteArrayInputStream(RecordStorage.load("highscores"))).readUTF(), '#');
        }
        catch (Exception e)
        {
        }
        for (int i = 0; i < scoreNames.length; i++)
        {
            scoreValues[i] = fields == null ? 0 : Integer.parseInt(fields[i * 2]);
            scoreNames[i] = fields == null ? "" : fields[i * 2 + 1];
        }
    }

    public static final String[] split(String text, char separator)
    {
        Vector parts = new Vector();
        int start = 0;
        // "a||b" with '|' gives "a", "" and "b"; a text without the separator gives one element,
        // itself.
        for (int end = text.indexOf(separator); end >= 0; end = text.indexOf(separator, start))
        {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** A text resource of the jar, UTF-8, without the white space around it. */
    public static final String readText(String path)
    {
        try
        {
            InputStream in = Game.class.getResourceAsStream(path);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // read gives -1 at the end of the stream, which ends the loop.
            for (int read = in.read(buffer); read > 0; read = in.read(buffer))
            {
                out.write(buffer, 0, read);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8").trim();
        }
        catch (Exception e)
        {
            // A missing resource makes getResourceAsStream return null, so in.read fails, and like
            // any other failure this becomes a RuntimeException carrying the path.
            throw new RuntimeException(path);
        }
    }
}
