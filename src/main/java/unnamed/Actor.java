package unnamed;

import javax.microedition.lcdui.Graphics;

/** The ball: 10 x 10 pixels, its position and speed kept in fixed point. */
public final class Actor
{
    public static final int SIZE = 10;

    public int x;

    public int y;

    /** The layer it is drawn on: 1, 2, 4 or 8. */
    public int layer = 4;

    public boolean visible;

    public int fixedX;

    public int fixedY;

    public int speedX;

    public int speedY;

    /** The sheet of ball.png: the ball is its first frame, the swallow and give-back animations follow. */
    public Animation ballAnimation;

    public boolean effectActive;

    public boolean appearing;

    public boolean vanishing;

    public boolean vanished;

    public int effectX;

    public int effectY;

    public final void place(int newX, int newY)
    {
        fixedX = newX << 8;
        fixedY = newY << 8;
        x = newX;
        y = newY;
    }

    public final void move()
    {
        fixedX += speedX;
        fixedY += speedY;
        x = MathUtil.toPixels(fixedX);
        y = MathUtil.toPixels(fixedY);
    }

    public final void paint(Graphics g, int offsetX, int offsetY)
    {
        g.setClip(x + offsetX, y + offsetY, SIZE, SIZE);
        g.drawImage(ballAnimation.image, x + offsetX, y + offsetY, 0);
        g.setClip(0, 0, 176, 208);
    }
}
