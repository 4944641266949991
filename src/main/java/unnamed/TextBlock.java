/*
 * Lays text out once, in the constructor, as an array of lines no wider than width. Words are
 * added to a line until the font measure would pass the width. paint then draws one page of
 * maxLines lines, starting at page times maxLines plus the scroll offset, and aligns each line
 * left, right or centre inside the width.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Words wrapped into lines of a width, shown a page of maxLines lines at a time. */
public final class TextBlock
{
    public String[] lines;

    public int page;

    public int pageCount;

    public final ScrollBar scrollBar = new ScrollBar();

    public final int width;

    public final int lineHeight;

    public final int maxLines;

    public final GameFont font;

    public byte align;

    public int color;

    /** The first line of the page that is shown, counted from the page's top. */
    public static final class ScrollBar
    {
        public int offset;
    }

    public TextBlock(String text, int width, int lineHeight, int maxLines, int align, boolean wrap, GameFont font)
    {
        this(new String[] { text }, width, lineHeight, maxLines, align, wrap, font);
    }

    public TextBlock(String[] paragraphs, int width, int lineHeight, int maxLines, int align, boolean wrap, GameFont font)
    {
        this.width = width;
        this.lineHeight = lineHeight;
        this.maxLines = maxLines;
        this.align = (byte) align;
        this.font = font;
        Vector wrapped = new Vector();
        for (int p = 0; p < paragraphs.length; p++)
        {
            String line = "";
            // Without wrap, each newline-separated piece counts as a word, and pieces still join
            // with a space while the result fits.
            String[] words = Game.split(paragraphs[p], wrap ? ' ' : '\n');
            for (int w = 0; w < words.length; w++)
            {
                String longer = line.length() == 0 ? words[w] : line + " " + words[w];
                // The empty-line check lets a single word wider than width fill a line alone,
                // instead of emitting an empty line first.
                if (line.length() > 0 && font.charsWidth(longer.toCharArray()) > width)
                {
                    wrapped.addElement(line);
                    longer = words[w];
                }
                line = longer;
            }
            // The last line of each paragraph is always added, so an empty paragraph still gives
            // one empty line.
            wrapped.addElement(line);
        }
        lines = new String[wrapped.size()];
        wrapped.copyInto(lines);
        // Rounds up: 7 lines with maxLines 3 give 3 pages.
        pageCount = (lines.length + maxLines - 1) / maxLines;
    }

    /** align: 0 left, 1 right, 3 centre. */
    public final void setStyle(byte align, int style, int color, int background)
    {
        this.align = align;
        this.color = color;
    }

    public final void paint(Graphics g, int x, int y)
    {
        g.setFont(font.font);
        g.setColor(color);
        int anchor = align == 1 ? Graphics.TOP | Graphics.RIGHT : align == 3 ? Graphics.TOP | Graphics.HCENTER : Graphics.TOP | Graphics.LEFT;
        // The x passed to drawString must match the anchor: the right edge x + width for right,
        // the middle x + width / 2 for centre.
        int left = align == 1 ? x + width : align == 3 ? x + width / 2 : x;
        int first = page * maxLines + scrollBar.offset;
        for (int i = first; i < lines.length && i < first + maxLines; i++)
        {
            g.drawString(lines[i], left, y + (i - first) * lineHeight, anchor);
        }
    }
}
