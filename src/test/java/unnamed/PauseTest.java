/*
 * Pauses a running game with the right soft key and walks the option list that pause shows:
 * resume, the sound toggle, and a confirm dialog that leads back to the title menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest extends Phone
{
    @Test
    public void backPausesResumeGoesOnAndMainMenuAsksThenLeaves() throws Exception
    {
        newGame();
        press(RIGHT_SOFT);
        assertTrue(game.paused);
        assertEquals(4, game.gameState);
        assertEquals(0, game.menu.cursorRow);
        press(FIRE);
        assertFalse(game.paused);
        assertEquals(0, game.gameState);

        // Row 1 toggles sound, shown in the list as "Sound:Off", and the next DOWN lands on row 3.
        press(RIGHT_SOFT);
        press(DOWN);
        press(FIRE);
        assertFalse(game.soundEnabled);
        assertTrue(painted().contains("Sound:Off"));
        press(DOWN);
        assertEquals(3, game.menu.cursorRow);
        press(LEFT_SOFT);
        assertEquals(3, game.gameState);
        assertEquals(1, game.exitChoice);
        assertEquals(1, game.dialogBackground);
        assertTrue(painted().contains("Back to the main"));
        press(RIGHT_SOFT);
        assertEquals(4, game.gameState);
        // The first left soft key reopens the dialog; the second confirms it.
        press(LEFT_SOFT);
        press(LEFT_SOFT);
        assertEquals(2, game.gameState);
        assertTrue(painted().contains(Game.strings[StringIds.MENU_LABELS].substring(0, 8)));
    }
}
