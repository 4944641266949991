package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The picture shown over layer 2 of the table, beside the princess: armed when a table starts,
 * shown (event 4) once her animation has played, hidden when the ball is launched.
 */
public final class Overlay
{
    public boolean armed;

    public int x;

    public int y;

    public Image image;

    public Overlay()
    {
        try
        {
            image = Image.createImage("/res/overlay.png");
        }
        catch (IOException e)
        {
        }
    }

    public final void paint(Graphics g, int offsetX, int offsetY)
    {
        if (image != null)
        {
            g.drawImage(image, x + offsetX, y + offsetY, 0);
        }
    }
}
