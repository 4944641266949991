/*
 * Opens each title menu entry in turn: help, about, options, high scores and exit. It checks the
 * state each one reaches, the text it paints and that the right soft key returns to the title
 * menu. The exit test confirms the dialog and checks that the emulator no longer runs this MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.util.jar.Manifest;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuScreensTest extends Phone
{
    /** Steps the title menu to the entry and opens it. */
    private void open(int entry) throws InterruptedException
    {
        // Reaching the title this way stops the game's loop, so every later step runs only through
        // press and tick.
        if (game.gameState != 2)
        {
            toTitle();
        }
        // RIGHT wraps around the entries, so this reaches the entry from any start; the entry must
        // be below the number of entries.
        while (game.menu.menuIndex != entry)
        {
            press(RIGHT);
        }
        press(FIRE);
        // One more tick lets the chosen screen finish opening before the checks.
        tick();
    }

    @Test
    public void helpTurnsItsPagesAndGoesBack() throws Exception
    {
        open(1);
        assertEquals(7, game.gameState);
        TextBlock help = game.helpTextBlock;
        assertTrue(help.pageCount > 1);
        String firstPage = painted();
        // UP on the first page keeps page 0; DOWN pressed pageCount times stops on the last page
        // instead of wrapping.
        press(UP);
        assertEquals(0, help.page);
        press(DOWN);
        assertEquals(1, help.page);
        assertNotEquals(firstPage, painted());
        for (int i = 0; i < help.pageCount; i++)
        {
            press(DOWN);
        }
        assertEquals(help.pageCount - 1, help.page);
        press(RIGHT_SOFT);
        assertEquals(2, game.gameState);
    }

    @Test
    public void aboutShowsTheVersionOfTheJad() throws Exception
    {
        // The .jad is read as a Manifest because both use "Name: value" lines; one drawn string of
        // the About text must end with its version.
        String version = new Manifest(new FileInputStream("target/pinball.jad")).getMainAttributes().getValue("MIDlet-Version");
        open(2);
        assertEquals(8, game.gameState);
        assertTrue(painted().contains(version + "\n"));
    }

    @Test
    public void optionsToggleTheSoundAndGoBack() throws Exception
    {
        open(3);
        assertEquals(5, game.gameState);
        assertNull(game.helpTextBlock);
        assertTrue(painted().contains("Sound: On"));
        // FIRE and RIGHT each flip the sound setting, and the label follows it.
        press(FIRE);
        assertFalse(game.soundEnabled);
        assertTrue(painted().contains("Sound: Off"));
        press(RIGHT);
        assertTrue(game.soundEnabled);
        press(RIGHT_SOFT);
        assertEquals(2, game.gameState);
    }

    @Test
    public void highScoresShowTheSavedTableWithGroupedDigits() throws Exception
    {
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        // The table is one UTF string of five score and name pairs split by '#', the last three
        // empty at 0; restarting makes a new MIDlet read it.
        new DataOutputStream(table).writeUTF("1234567#ANN#500#BOB#0##0##0##");
        RecordStorage.save("highscores", table);
        game.running = false;
        start();
        open(4);
        assertEquals(9, game.gameState);
        String text = painted();
        assertTrue(text.contains("1.ANN"));
        // 1234567 must appear grouped by thousands as "1,234,567".
        assertTrue(text.contains("1,234,567\n"));
        assertTrue(text.contains("2.BOB"));
        assertTrue(text.contains("500\n"));
        press(DOWN);
        // With only two entries, DOWN leaves scoreScroll at 0.
        assertEquals(0, game.scoreScroll);
        press(RIGHT_SOFT);
        assertEquals(2, game.gameState);
    }

    @Test
    public void exitAsksAndEndsTheMidlet() throws Exception
    {
        open(5);
        assertEquals(3, game.gameState);
        // The exit dialog opened from the title uses background 2, where the pause menu's uses 1.
        assertEquals(2, game.dialogBackground);
        assertTrue(painted().contains(Game.strings[StringIds.EXIT_QUESTION]));
        press(RIGHT_SOFT);
        assertEquals(2, game.gameState);
        assertTrue(MIDletBridge.getCurrentMIDlet() == midlet);
        // FIRE reopens Exit, since menuIndex still points at it, and LEFT_SOFT confirms.
        press(FIRE);
        press(LEFT_SOFT);
        assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
