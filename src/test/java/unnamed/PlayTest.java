/*
 * Starts games and plays them by placing the ball and setting its speed directly, then ticking. It
 * checks loading, aiming and launch, target scoring and lighting, the flipper kick, the hole and
 * the move to the second table. It also covers the end of the game without a high score and the
 * overlay beside the princess.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest extends Phone
{
    /** Puts the ball just below the object, flying up at it, and ticks until it bounces off. */
    private void shootAt(GameObject target)
    {
        // The ball starts 4 pixels below the target's image and moves up at -4 << 8, four pixels a
        // tick with the 8 fraction bits of MathUtil.toPixels. The loop runs at most 5 ticks,
        // stopping once speedY is no longer negative, that is, after the bounce.
        game.actor.place(target.x + 3, target.y + target.image.getHeight() + 4);
        game.actor.speedX = 0;
        game.actor.speedY = -4 << 8;
        for (int i = 0; i < 5 && game.actor.speedY < 0; i++)
        {
            tick();
        }
    }

    /** Puts the ball just above the object, falling onto it. */
    private void dropOnto(GameObject object)
    {
        // Two pixels above the object, falling at 2 << 8, which is two pixels a tick; the caller
        // does the ticking.
        game.actor.place(object.x + 2, object.y - Actor.SIZE - 2);
        game.actor.speedX = 0;
        game.actor.speedY = 2 << 8;
    }

    @Test
    public void newGameShowsTheLoadingScreenThenTheFirstTable() throws Exception
    {
        toTitle();
        press(FIRE);
        assertEquals(1, game.gameState);
        assertEquals(1, game.loadPhase);
        // Fifty ticks reach load phase 2, which shows the loading text; two more start play.
        ticks(50);
        assertEquals(2, game.loadPhase);
        assertTrue(painted().contains(Game.strings[StringIds.LOADING]));
        ticks(2);
        assertEquals(0, game.gameState);
        assertEquals("Moon", game.highScores.levelName);
        // The first table, "Moon", has eight objects. Target 11 starts in state 4, as Progress
        // sets every target, and the princess has her animation.
        assertEquals(8, game.objects.length);
        assertNotNull(game.findObject(Game.PRINCESS).animation);
        assertEquals(4, game.findObject(11).state);
        assertTrue(game.progress.aiming);
        assertEquals(3, game.balls);
    }

    @Test
    public void aLaunchedBallMovesAndAHitTargetScoresAndLightsUp() throws Exception
    {
        newGame();
        press(LEFT);
        assertTrue(game.aim.dx < 0);
        int y = game.actor.y;
        press(FIRE);
        assertFalse(game.progress.aiming);
        tick();
        assertTrue(game.actor.y < y);
        GameObject target = game.findObject(14);
        shootAt(target);
        // The first hit scores 100 and sets state 7; after 20 ticks the target is in state 3, and
        // a second hit adds only 10 and sets state 5.
        assertEquals(100, game.score);
        assertEquals(7, target.state);
        ticks(20);
        assertEquals(3, target.state);
        shootAt(target);
        assertEquals(110, game.score);
        assertEquals(5, target.state);
    }

    @Test
    public void aRaisedFlipperKicksTheBallUp() throws Exception
    {
        newGame();
        press(FIRE);
        GameObject flipper = game.findObject(31);
        dropOnto(flipper);
        tick();
        // With no key, the flipper returns a bounce slower than Game.KICK. With LEFT it is raised
        // to state 1 and gives exactly -KICK, then falls back to 0 within 5 ticks.
        assertTrue(game.actor.speedY < 0 && game.actor.speedY > -Game.KICK);
        dropOnto(flipper);
        press(LEFT);
        assertEquals(1, flipper.state);
        assertEquals(-Game.KICK, game.actor.speedY);
        ticks(5);
        assertEquals(0, flipper.state);
    }

    @Test
    public void theHoleSwallowsTheBallAndGivesItBack() throws Exception
    {
        newGame();
        press(FIRE);
        GameObject hole = game.findObject(21);
        dropOnto(hole);
        tick();
        assertTrue(game.actor.effectActive);
        assertFalse(game.actor.visible);
        // Ticks with 5 ms sleeps, at most 200 times, until the hole gives the ball back; it
        // returns visible and moving up at -KICK.
        for (int i = 0; i < 200 && game.actor.effectActive; i++)
        {
            tick();
            Thread.sleep(5);
        }
        assertTrue(game.actor.visible);
        assertEquals(-Game.KICK, game.actor.speedY);
    }

    @Test
    public void lightingEveryTargetLoadsTheNextTable() throws Exception
    {
        newGame();
        press(FIRE);
        for (int i = 0; i < game.objects.length && game.progress.levelIndex == 0; i++)
        {
            // State 4 marks an unlit target. Each one is hit and given 20 ticks, and the loop
            // stops once levelIndex moves on.
            if (game.objects[i].state == 4)
            {
                shootAt(game.objects[i]);
                ticks(20);
            }
        }
        assertEquals(1, game.progress.levelIndex);
        assertEquals(1, game.progress.levelsCleared);
        assertEquals("Sun", game.highScores.levelName);
        assertTrue(game.progress.aiming);
        // The second table, "Sun", starts with aiming again, and the princess plays animation 4.
        assertEquals(4, game.findObject(Game.PRINCESS).animation.animation);
    }

    @Test
    public void losingTheLastBallWithoutAHighScoreEndsTheGame() throws Exception
    {
        newGame();
        loseBalls();
        assertEquals(0, game.balls);
        // With a score of 0 there is no name entry; the game goes straight to the title menu,
        // state 2.
        assertEquals(2, game.gameState);
    }

    @Test
    public void theOverlayShowsOnceThePrincessHasPlayedAndHidesAtLaunch() throws Exception
    {
        newGame();
        tick();
        assertTrue(game.overlay.armed);
        // The overlay is armed at the start and shows once the princess has played, within 300
        // ticks with sleeps; launching hides it.
        for (int i = 0; i < 300 && !game.overlayVisible; i++)
        {
            tick();
            Thread.sleep(5);
        }
        assertTrue(game.overlayVisible);
        assertFalse(game.overlay.armed);
        press(FIRE);
        assertFalse(game.overlayVisible);
    }
}
