package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The table being played and how far the game has come. A table is a text file of StringIds.LEVELS:
 * its first line "name width height ballX ballY ballLayer", then a line an object, "id type image x y layer".
 */
public final class Progress
{
    public boolean aiming;

    public boolean levelStarted;

    public int levelIndex;

    public int levelsCleared;

    public int width;

    public int height;

    public int ballX;

    public int ballY;

    private final Game game;

    private final Hashtable images = new Hashtable();

    public Progress(Game game)
    {
        this.game = game;
    }

    public final void startLevel(int index)
    {
        levelIndex = index;
        String[] lines = Game.split(Game.readText("/res/" + StringIds.LEVELS[index]), '\n');
        // A name field counts as 0, so the numbers sit at indexes 1 to 5.
        int[] table = numbers(lines[0]);
        game.highScores.levelName = Game.split(lines[0], ' ')[0];
        width = table[1];
        height = table[2];
        ballX = table[3];
        ballY = table[4];
        game.actor.layer = table[5];
        // There is one object for each line after the first.
        game.objects = new GameObject[lines.length - 1];
        for (int i = 1; i < lines.length; i++)
        {
            int[] fields = numbers(lines[i]);
            String imageName = Game.split(lines[i], ' ')[2];
            SceneRenderer.loadImage(images, imageName);
            GameObject object = new GameObject(fields[0], (byte) fields[1], (Image) images.get(imageName), game);
            object.setPosition(fields[3], fields[4], fields[5]);
            if (object.type == 12)
            {
                SceneRenderer.initAnimation(object, imageName);
            }
            if (object.isTarget())
            {
                // Targets start in state 4, which moveBall counts as not yet hit.
                object.setState((byte) 4);
            }
            if (object.id == Game.PRINCESS)
            {
                game.overlay.x = object.x;
                game.overlay.y = object.y;
            }
            game.objects[i - 1] = object;
        }
    }

    /** The numbers of a line of the table; a field that is a name counts as 0. */
    private static int[] numbers(String line)
    {
        // The split is on single spaces, so a double space makes an empty field that counts as 0
        // and shifts the fields after it.
        String[] fields = Game.split(line.trim(), ' ');
        int[] values = new int[fields.length];
        for (int i = 0; i < fields.length; i++)
        {
            try
            {
                values[i] = Integer.parseInt(fields[i]);
            }
            catch (NumberFormatException e)
            {
            }
        }
        return values;
    }
}
