/*
 * Plays a game to its end and drives the name entry that follows with real key presses. It checks
 * what the canvas paints, what the highscores store holds afterwards, and the score screen's
 * states up to the title menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HighScoreEntryTest extends Phone
{
    /** Plays a game to its end with the score, losing the three balls. */
    private void endGameWith(int score) throws Exception
    {
        newGame();
        game.score = score;
        loseBalls();
        // State 10 is the name entry; the score ranks because the table starts empty, since Phone
        // deletes the store before each test.
        assertEquals(10, game.gameState);
    }

    @Test
    public void multiTapBuildsTheNameAndConfirmSavesATableThatReadsBack() throws Exception
    {
        endGameWith(1500);
        // Entry starts with A as the letter being chosen; one tap of 2 gives B, RIGHT keeps it,
        // and two taps of 3 reach E.
        assertTrue(painted().contains("[A]"));
        press('2');
        press(RIGHT);
        press('3');
        press('3');
        assertTrue(painted().contains("B[E]"));
        // LEFT takes the kept B back to be chosen again.
        press(LEFT);
        assertTrue(painted().contains("[B]"));
        press(RIGHT);
        press('3');
        press(LEFT_SOFT);
        assertEquals(11, game.gameState);
        // Stopping this game's loop before start() leaves only one loop running; the new MIDlet
        // must read "BD" from the record store.
        game.running = false;
        start();
        assertEquals("BD", game.scoreNames[0]);
        assertEquals(1500, game.scoreValues[0]);
    }

    @Test
    public void leavingTheNameEntrySavesNothing() throws Exception
    {
        endGameWith(700);
        press('4');
        // The right soft key goes to the score screen without writing the store, so load finds no
        // record.
        press(RIGHT_SOFT);
        assertEquals(11, game.gameState);
        assertNull(RecordStorage.load("highscores"));
        assertEquals(0, game.scoreValues[0]);
    }

    @Test
    public void theScoreScreenWalksThroughItsStatesToTheTitleMenu() throws Exception
    {
        endGameWith(900);
        press(LEFT_SOFT);
        BaseScreen screen = game.highScores.screen;
        // With state 11, keys reach the score screen through its text input; the asserts record
        // the state each key leads to.
        assertEquals(0, screen.state);
        assertTrue(painted().contains(Game.strings[StringIds.LEFT_OPTION]));
        press(LEFT_SOFT);
        assertEquals(11, screen.state);
        press(LEFT_SOFT);
        assertEquals(9, screen.state);
        press(RIGHT_SOFT);
        press(DOWN);
        assertEquals(1, screen.phase);
        press(FIRE);
        assertEquals(10, screen.state);
        press(RIGHT);
        press(UP);
        assertEquals('9', screen.playerKey[1]);
        assertEquals(1, screen.playerKeyPosition);
        press(FIRE);
        assertEquals(4, screen.state);
        // Sixty ticks take the screen from state 4 to 7, where it lists the score as "900. A ".
        ticks(60);
        assertEquals(7, screen.state);
        assertTrue(painted().contains("900. A "));
        press(RIGHT_SOFT);
        assertEquals(8, screen.state);
        press(FIRE);
        assertEquals(2, game.gameState);
    }
}
