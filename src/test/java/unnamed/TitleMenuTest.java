/*
 * Leaves the intro with a key while the game's own loop still runs, then checks that RIGHT and
 * LEFT step through the title menu's entries and wrap around.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TitleMenuTest extends Phone
{
    @Test
    public void startReachesTheTitleMenuWhereRightStepsThroughTheEntries() throws Exception
    {
        assertEquals(6, game.gameState);
        // Only a press is sent, and the running loop handles it; the test polls for up to a second
        // until the title appears.
        canvas.keyPressed(RIGHT);
        for (int i = 0; i < 50 && game.gameState != 2; i++)
        {
            Thread.sleep(20);
        }
        assertEquals(2, game.gameState);
        assertEquals(0, game.menu.menuIndex);
        stopLoop();
        int entries = game.menu.menuLabels.length;
        // One RIGHT per entry wraps back to 0, following i % entries; LEFT from 0 wraps to the
        // last entry.
        for (int i = 1; i <= entries; i++)
        {
            press(RIGHT);
            assertEquals(i % entries, game.menu.menuIndex);
        }
        press(LEFT);
        assertEquals(entries - 1, game.menu.menuIndex);
    }
}
