package unnamed;

/** The aiming line of a ball waiting to be launched: an angle from straight up, and its vector in fixed point. */
public final class Aim
{
    public static final int LENGTH = 48;

    public int angle;

    public int dx;

    public int dy = -LENGTH << 8;

    /** Turns by the given degrees, at most 75 degrees to either side. */
    public final void turn(int degrees)
    {
        angle = Math.max(-75, Math.min(75, angle + degrees));
        double radians = Math.toRadians(angle);
        dx = (int) (Math.sin(radians) * (LENGTH << 8));
        dy = (int) (-Math.cos(radians) * (LENGTH << 8));
    }
}
