package unnamed;

import javax.microedition.lcdui.Font;

/** The text font of the game: the phone's small system font. */
public final class GameFont
{
    public final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public final int charsWidth(char[] chars)
    {
        return font.charsWidth(chars, 0, chars.length);
    }

    /** A system font has all its glyphs at hand: there is nothing to load before drawing. */
    public final void prepare(char[] chars)
    {
    }
}
