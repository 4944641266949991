package unnamed;

public final class MathUtil
{
    /** Fixed point values carry 8 bits of fraction. */
    public static final int toPixels(int fixed)
    {
        return fixed >> 8;
    }
}
