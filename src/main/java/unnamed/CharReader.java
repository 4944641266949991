package unnamed;

/**
 * The queue of key events read by the name entry and the score screen: '2'..'9' for the number keys,
 * 90 left soft key, 91 right soft key, 92 fire, 93 left, 94 right, 95 up, 96 down.
 */
public final class CharReader
{
    public boolean hasInput;

    /** 0 for a key pressed, 1 for a key released: the type of the event last taken by next(). */
    public int eventType;

    private final int[] events = new int[16];

    private int first;

    private int count;

    public final synchronized void add(char key, int type)
    {
        if (count < events.length)
        {
            events[(first + count++) % events.length] = type << 16 | key;
            hasInput = true;
        }
    }

    public final synchronized char next()
    {
        int event = events[first];
        first = (first + 1) % events.length;
        hasInput = --count > 0;
        eventType = event >> 16;
        return (char) event;
    }
}
