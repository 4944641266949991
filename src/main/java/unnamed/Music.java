/*
 * Wraps one MIDI player read from a resource. The constructor creates and realizes it, and any
 * exception there leaves the player null. After that, play and stop return at once, and the game
 * goes on without sound.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/** The music of the game; a phone that cannot play it stays silent. */
public final class Music
{
    private Player player;

    public Music(String path)
    {
        try
        {
            player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            player.realize();
        }
        catch (Exception e)
        {
            player = null;
        }
    }

    /** Plays from the start, loopCount times (-1: until stopped). */
    public final void play(int loopCount)
    {
        // A null player means construction failed, so every call ends here without effect.
        if (player == null)
        {
            return;
        }
        try
        {
            // Stopping and rewinding before start makes a call during playback begin again from
            // the start rather than carry on.
            player.stop();
            player.setMediaTime(0);
            player.setLoopCount(loopCount);
            player.start();
        }
        catch (MediaException e)
        {
        }
    }

    public final void stop()
    {
        if (player == null)
        {
            return;
        }
        try
        {
            player.stop();
        }
        catch (MediaException e)
        {
        }
    }
}
