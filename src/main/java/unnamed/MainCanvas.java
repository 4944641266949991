/*
 * Draws whichever screen Game.instance.gameState selects. It also turns the phone's key events
 * into Input bit masks and, on the name entry and score screens, into characters for the high
 * score text input. Both paint and key read the shared Game.instance, so it must exist before the
 * canvas is shown or gets keys. The two images load once, in the constructor, and are exposed
 * through getters.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The full screen canvas: paints the screen of the game's state and takes the phone's keys. */
public final class MainCanvas extends Canvas
{
    private Image background;

    private Image header;

    public MainCanvas()
    {
        // Full screen is set first so that getWidth and getHeight cover the whole display, soft
        // key area included.
        setFullScreenMode(true);
        try
        {
            // If the first image fails to load, the IOException leaves both fields null;
            // paintNameEntry checks background for null before drawing it.
            background = Image.createImage("/res/background.png");
            header = Image.createImage("/res/header.png");
        }
        catch (IOException e)
        {
        }
    }

    public final Image getBackground()
    {
        return background;
    }

    public final Image getHeaderImage()
    {
        return header;
    }

    public final void showScoreScreen()
    {
        // State 11 sends paint to the score screen's renderState and sends key events to its text
        // input; it is set before the scores are loaded.
        Game.instance.gameState = 11;
        Game.instance.loadScores();
    }

    protected final void paint(Graphics g)
    {
        Game game = Game.instance;
        MenuScreen menu = game.menu;
        // The clip and black fill reset the whole canvas every frame, so a screen that draws only
        // part of it never shows the previous state's pixels.
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        switch (game.gameState)
        {
            // State 0 is play; state 4 draws the same table and status bar with the option list on
            // top, the pause menu that PauseTest reaches with the right soft key.
            case 0:
            case 4:
                game.renderer.paint(g);
                game.paintStatusBar(g);
                if (game.gameState == 4)
                {
                    menu.paintOptionList(g);
                }
                break;
            case 1:
                menu.paintPhase(g);
                break;
            case 2:
                menu.paintTitle(g);
                break;
            case 3:
                menu.paintDialog(g, game.exitChoice);
                break;
            case 5:
                menu.paintOptions(g);
                break;
            case 6:
                menu.paintIntro(g);
                break;
            case 7:
                menu.paintHelp(g);
                break;
            case 8:
                menu.paintAbout(g);
                break;
            case 9:
                menu.paintHighScores(g);
                break;
            case 10:
                paintNameEntry(g, game.highScores);
                break;
            case 11:
                game.highScores.screen.renderState(g);
                break;
            // States with no case keep only the black fill.
            default:
                break;
        }
    }

    /** The name entered so far, with the letter being chosen in brackets. */
    private void paintNameEntry(Graphics g, HighScores scores)
    {
        if (background != null)
        {
            g.drawImage(background, 0, 0, 0);
        }
        Game.instance.layout.drawText(g, Game.strings[StringIds.NAME_ENTRY_TITLE]);
        // For nameBuffer "B" and lastChar 'E' this draws "B[E]".
        Game.drawText(g, scores.nameBuffer + "[" + scores.lastChar + "]", 0, 104, 0, true, 176, 1, Layout.alignment, (byte) 3, true, Game.font);
        Game.instance.menu.drawSoftKeys(g, Game.strings[StringIds.LEFT_SOFTKEY], Game.strings[StringIds.RIGHT_SOFTKEY], 3, 153, 188);
    }

    protected final void keyPressed(int keyCode)
    {
        key(keyCode, 0);
    }

    protected final void keyReleased(int keyCode)
    {
        key(keyCode, 1);
    }

    /** Presses reach Input; on the name entry and the score screen all events also reach the CharReader. */
    private void key(int keyCode, int type)
    {
        // The soft keys are matched by raw code, -6 as bit 16 (65536) and -7 as bit 17 (131072).
        // Only other codes go through getGameAction; for a soft key the switch runs on 0, which
        // matches no case.
        int mask = keyCode == -6 ? 65536 : keyCode == -7 ? 131072 : 0;
        switch (mask == 0 ? getGameAction(keyCode) : 0)
        {
            case UP:
                mask = 1;
                break;
            case DOWN:
                mask = 2;
                break;
            case LEFT:
                mask = 4;
                break;
            case RIGHT:
                mask = 8;
                break;
            case FIRE:
                mask = 1048576;
                break;
            default:
                break;
        }
        // Only presses reach Input; releases go on only to the text input below.
        if (type == 0)
        {
            Input.press(mask);
        }
        // Digits are tested on keyCode first, so 2 to 9 stay digits even if getGameAction gave
        // them a direction. Each masked key gets a fixed code from 90 to 96; for example, the left
        // soft key (-6, mask 65536) becomes 90. Anything else is 0 and is dropped.
        char key = keyCode >= '2' && keyCode <= '9' ? (char) keyCode
            : (char) (mask == 65536 ? 90 : mask == 131072 ? 91 : mask == 1048576 ? 92 : mask == 4 ? 93 : mask == 8 ? 94 : mask == 1 ? 95 : mask == 2 ? 96 : 0);
        // States 10 and 11, and any higher, get both press and release, told apart by type 0 or 1.
        if (Game.instance.gameState >= 10 && key != 0)
        {
            Game.instance.highScores.textInput.add(key, type);
        }
    }
}
