package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;
import unnamed.MainCanvas;

/** The MIDlet: creates the canvas and the game, shows the canvas and starts the game's loop. */
public final class Pinball extends MIDlet
{
    public static Pinball pinball;

    public Game game;

    public Pinball()
    {
        pinball = this;
    }

    protected void startApp()
    {
        if (game == null)
        {
            game = new Game(new MainCanvas());
            new Thread(game).start();
        }
        Display.getDisplay(this).setCurrent(game.canvas);
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        game.running = false;
    }
}
