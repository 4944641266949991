package unnamed;

/**
 * The keys pressed since the last tick of the game loop, as bit masks:
 * 1 up, 2 down, 4 left, 8 right, 65536 left soft key, 131072 right soft key, 1048576 fire.
 */
public final class Input
{
    private static int pending;

    private static int pressed;

    public static final synchronized void press(int mask)
    {
        pending |= mask;
    }

    /** Takes the keys pressed since the last tick; called once a tick. */
    public static final synchronized void update()
    {
        pressed = pending;
        pending = 0;
    }

    public static final boolean isPressed(int mask)
    {
        return (pressed & mask) != 0;
    }
}
