package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames of one image, as a .dat file describes them: a line an animation,
 * "delay x y width height x y width height ...", the delay in milliseconds a frame.
 */
public final class Animation
{
    public Image image;

    public int[][] animations;

    public int animation = -1;

    public int frame;

    public int delay;

    /** How many times the current animation is to play; -1 without end. */
    public int repeatCount = -1;

    private long frameStart;

    public Animation(String datPath, Image image)
    {
        this.image = image;
        String[] lines = Game.split(Game.readText(datPath), '\n');
        animations = new int[lines.length][];
        for (int i = 0; i < lines.length; i++)
        {
            String[] fields = Game.split(lines[i].trim(), ' ');
            animations[i] = new int[fields.length];
            for (int j = 0; j < fields.length; j++)
            {
                animations[i][j] = Integer.parseInt(fields[j]);
            }
        }
        setAnimation(0);
    }

    public Animation(String datPath, String pngPath)
    {
        this(datPath, loadImage(pngPath));
    }

    private static Image loadImage(String path)
    {
        try
        {
            return Image.createImage(path);
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /** Starts animation n from its first frame, unless it is the one playing. */
    public final void setAnimation(int n)
    {
        if (n != animation)
        {
            animation = n;
            frame = 0;
            delay = animations[n][0];
            frameStart = System.currentTimeMillis();
        }
    }

    /** Draws the current frame; true when the animation has played to its end and starts again. */
    public final boolean paint(Graphics g, int x, int y)
    {
        int[] frames = animations[animation];
        int at = 1 + frame * 4;
        if (image != null)
        {
            g.setClip(x, y, frames[at + 2], frames[at + 3]);
            g.drawImage(image, x - frames[at], y - frames[at + 1], 0);
            g.setClip(0, 0, 176, 208);
        }
        long now = System.currentTimeMillis();
        if (now - frameStart < delay)
        {
            return false;
        }
        frameStart = now;
        frame++;
        if (1 + frame * 4 < frames.length)
        {
            return false;
        }
        frame = 0;
        return true;
    }
}
