package unnamed;

import javax.microedition.lcdui.Graphics;

/** Sizes and alignment of the text on the 176 x 208 screen. */
public final class Layout
{
    /** The alignment a TextBlock starts with (0, left); its setStyle sets the one it is drawn with. */
    public static final int alignment = 0;

    /** The height of a line of text. */
    public static final int lineHeight = 14;

    /** The height of the pause menu's panel: its four rows two lines apart, with a margin. */
    public static final int panelHeight = lineHeight * 11;

    /** Draws a screen's title, centred at its top. */
    public final void drawText(Graphics g, String title)
    {
        // This uses the full 176 width at y 10 with at most two lines.
        Game.drawText(g, title, 0, 10, 0, true, 176, 2, alignment, (byte) 3, true, Game.font);
    }
}
