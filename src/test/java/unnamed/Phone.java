/*
 * Runs the real MIDlet on a headless MicroEmulator phone with the .jad's properties and an
 * in-memory record store. Every test gets a new MIDlet and an empty high score table. Tests stop
 * the game's own loop and then drive it step by step: press delivers a key pair and one tick, and
 * tick advances the game and paints it. painted() captures the text one paint draws, so tests can
 * match strings instead of pixels.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import game.Pinball;

/** Starts the real MIDlet on a headless MicroEmulator phone, with the .jad's properties and an empty record store. */
public abstract class Phone
{
    /**
     * These raw key codes go straight to keyPressed. -6 and -7 are the soft keys MainCanvas tests
     * directly; the others reach it through getGameAction.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /**
     * The emulator is static so it is built once per JVM and reused by every later setup.
     */
    private static Common emulator;

    Pinball midlet;

    Game game;

    MainCanvas canvas;

    private Image screen;

    @Before
    public final void startPhone() throws Exception
    {
        if (emulator == null)
        {
            // A context with a NoUi display lets the phone run without a window. Resources load
            // through the current MIDlet's class, so /res paths resolve from the classpath.
            EmulatorContext context = new EmulatorContext()
            {
                private final DisplayComponent display = new NoUiDisplayComponent();
                private final InputMethod input = new J2SEInputMethod();
                private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private final FontManager fonts = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() { return display; }
                public InputMethod getDeviceInputMethod() { return input; }
                public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
                public FontManager getDeviceFontManager() { return fonts; }
                public java.io.InputStream getResourceAsStream(String name) { return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name); }
                public boolean platformRequest(String url) { return false; }
            };
            emulator = new Common(context)
            {
                {
                    // The instance initializer reads the .jad while the emulator is built, so its
                    // properties exist before any MIDlet starts.
                    jad.read(new FileInputStream("target/pinball.jad"));
                }
            };
            ArrayList params = new ArrayList();
            // Record stores live only in memory.
            params.add("--rms");
            params.add("memory");
            emulator.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        }
        try
        {
            // Each test starts with no high score table; deleting a store that is absent throws,
            // and that is ignored.
            RecordStore.deleteRecordStore("highscores");
        }
        catch (Exception e)
        {
        }
        start();
    }

    /** Starts a new game.Pinball as the phone does, and waits for its canvas. */
    final void start() throws Exception
    {
        // Each start binds a fresh MIDletContext to this thread before the MIDlet is created.
        MIDletContext context = new MIDletContext();
        MIDletBridge.setThreadMIDletContext(context);
        midlet = new Pinball();
        MIDletBridge.setCurrentMIDlet(midlet);
        context.getMIDletAccess().startApp();
        // Waits at most 100 × 20 ms, two seconds, for a current displayable; the assert below
        // requires it to be the game's canvas.
        for (int i = 0; i < 100 && Display.getDisplay(midlet).getCurrent() == null; i++)
        {
            Thread.sleep(20);
        }
        game = Game.instance;
        // A 176 by 208 image, the size painted() also uses, that every tick paints into.
        screen = Image.createImage(176, 208);
        canvas = game.canvas;
        assertTrue(Display.getDisplay(midlet).getCurrent() == canvas);
    }

    @After
    public final void stopGame()
    {
        // Stops the game's loop so it does not outlive the test.
        game.running = false;
    }

    /** Stops the game's own loop, so that a test ticks it. */
    final void stopLoop() throws InterruptedException
    {
        game.running = false;
        // The sleep gives the loop's thread time to see the flag before the test starts ticking
        // the game itself.
        Thread.sleep(150);
    }

    /** One tick of the game and the paint that follows it. */
    final void tick()
    {
        game.tick();
        // Painting after each tick, as the loop does, runs the paint code of every state a test
        // passes through.
        canvas.paint(screen.getGraphics());
    }

    final void ticks(int count)
    {
        for (int i = 0; i < count; i++)
        {
            tick();
        }
    }

    /** Leaves the intro for the title menu, with the loop stopped. */
    final void toTitle() throws InterruptedException
    {
        stopLoop();
        press(FIRE);
        assertTrue(game.gameState == 2);
    }

    /** Chooses New game and ticks through the loading screen to play. */
    final void newGame() throws InterruptedException
    {
        toTitle();
        press(FIRE);
        // Allows up to 100 ticks through the loading screen; PlayTest shows it takes 52.
        for (int i = 0; i < 100 && game.gameState != 0; i++)
        {
            tick();
        }
        assertTrue(game.gameState == 0);
    }

    /** Launches and loses the balls left. */
    final void loseBalls()
    {
        while (game.gameState == 0)
        {
            press(FIRE);
            // Each launched ball is moved 20 below the table's height so that it is lost. The loop
            // ends when the last ball leaves state 0.
            game.actor.place(game.progress.ballX, game.progress.height + 20);
            tick();
        }
    }

    /** The text that one paint of the canvas draws, a line each string. */
    final String painted()
    {
        final StringBuffer text = new StringBuffer();
        J2SEMutableImage image = new J2SEMutableImage(176, 208);
        Graphics2D g = (Graphics2D) image.getImage().getGraphics();
        g.setClip(0, 0, 176, 208);
        // drawString is overridden to record each string on its own line while still drawing it.
        canvas.paint(new J2SEDisplayGraphics(g, image)
        {
            public void drawString(String string, int x, int y, int anchor)
            {
                text.append(string).append('\n');
                super.drawString(string, x, y, anchor);
            }
        });
        return text.toString();
    }

    final void press(int keyCode)
    {
        // Both press and release arrive before the tick, so that one tick sees the key.
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        tick();
    }
}
