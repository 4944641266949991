/*
 * Keeps a five-entry score table with names, lets the player enter a name letter by letter on a
 * phone keypad, and stores the table. insertScore must run first: it picks the slot for score,
 * shifts lower entries down and creates nameBuffer. processInput then consumes queued key events
 * from CharReader, edits the selected letter and the name, and on confirm or cancel builds a
 * StarScreen and asks the owner to show the score screen. The paint methods draw on that
 * StarScreen's background, so screen must be set before they run.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScores
{

    public MainCanvas owner;

    public CharReader textInput;

    public int[] scores;

    public int score;

    public String[] names;

    public int slot;

    /**
     * Letter selected by keyRow and keyCol; it is what key 94 and confirm add to the name.
     */
    public char lastChar;

    public int keyRow;

    public int keyCol;

    public StringBuffer nameBuffer;

    public String levelName;

    public long elapsedTime;

    public StarScreen screen = null;

    // Letters on the phone keys 2 to 9, used for multi-tap name entry
    public static final char[][] MULTITAP_KEYS = { { 'A', 'B', 'C' }, { 'D', 'E', 'F' }, { 'G', 'H', 'I' }, { 'J', 'K', 'L' }, { 'M', 'N', '?', 'O' }, { 'P', 'Q', 'R', 'S' }, { 'T', 'U', 'V' }, { 'W', 'X', 'Y', 'Z' } };

    private final int nextIndex(int index, int count)
    {
        // Wraps to 0 at count, so on a three-letter key index 2 steps back to 0.
        int x = index + 1;
        if (x == count)
        {
            x = 0;
        }
        return x;
    }

    private final void previousLetter()
    {
        // Stepping back from the first letter of a key goes to the last letter of the previous
        // key, and from 'A' wraps to 'Z' on the last key; the loop skips any key with no letters.
        if (this.keyCol > 0)
        {
            this.keyCol--;
            return;
        }
        do
        {
            if (this.keyRow > 0)
            {
                this.keyRow--;
            }
            else
            {
                this.keyRow = MULTITAP_KEYS.length - 1;
            }
        }
        while (MULTITAP_KEYS[this.keyRow].length == 0);
        this.keyCol = MULTITAP_KEYS[this.keyRow].length - 1;
    }

    private final void nextLetter()
    {
        // Mirror of previousLetter: past the last letter of a key it moves to the first letter of
        // the next key, and past 'Z' back to 'A'.
        if (this.keyCol < MULTITAP_KEYS[this.keyRow].length - 1)
        {
            this.keyCol++;
            return;
        }
        do
        {
            if (this.keyRow < MULTITAP_KEYS.length - 1)
            {
                this.keyRow++;
            }
            else
            {
                this.keyRow = 0;
            }
        }
        while (MULTITAP_KEYS[this.keyRow].length == 0);
        this.keyCol = 0;
    }

    private final void findKey(char c, char[][] keys)
    {
        // Selects the first key and position holding c; if no key holds c, the selection stays
        // unchanged.
        for (int i = 0; i < keys.length; i++)
        {
            for (int j = 0; j < keys[i].length; j++)
            {
                if (keys[i][j] == c)
                {
                    this.keyRow = i;
                    this.keyCol = j;
                    return;
                }
            }

        }

    }

    private final void saveScores()
    {
        try
        {
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            DataOutputStream dstream = new DataOutputStream(ostream);
            // The table becomes one string of score#name# pairs for all five entries, for example
            // "500#ANN#300#BO#…", written with writeUTF. Any exception is swallowed, so a failed
            // save changes only the in-memory table.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < 5; i++)
            {
                buffer.append(this.scores[i]);
                buffer.append("#");
                buffer.append(this.names[i]);
                buffer.append("#");
            }

            // DataOutputStream writes straight into ostream, so the bytes are complete before
            // ostream is passed to RecordStorage.save.
            dstream.writeUTF(buffer.toString());
            RecordStorage.save("highscores", ostream);
            dstream.close();
            return;
        }
        catch (Exception ex)
        {
        }
    }

    public HighScores(MainCanvas owner)
    {
        this.owner = owner;
        this.textInput = new CharReader();
        this.scores = new int[5];
        this.names = new String[5];
    }

    public final void processInput()
    {
        // The score is rewritten into the chosen slot on every call, since insertScore left that
        // slot at 0.
        this.scores[this.slot] = this.score;
        while (this.textInput.hasInput)
        {
            char key = this.textInput.next();
            // Only events of type 0 are handled; other events are skipped without refreshing
            // lastChar.
            if (this.textInput.eventType != 0)
            {
                continue;
            }
            if (key >= '2' && key <= '9')
            {
                // Keys '2' to '9' select rows 0 to 7, and pressing the same key again steps
                // through its letters, so '7' then '7' selects 'P' then 'Q'.
                int id = key - '2';
                if (id != this.keyRow)
                {
                    this.keyRow = id;
                    this.keyCol = 0;
                }
                else
                {
                    this.keyCol = this.nextIndex(this.keyCol, MULTITAP_KEYS[this.keyRow].length);
                }
            }
            else if (key == 90 || key == 92)
            {
                // confirm: take the current letter and store the table
                this.nameBuffer.append(this.lastChar);
                // The append above skips the 7-character limit that key 94 applies, so a confirmed
                // name can hold 8 characters.
                this.names[this.slot] = this.nameBuffer.toString();
                this.saveScores();
                this.screen = new StarScreen(this, this.score, this.elapsedTime, this.levelName);
                this.owner.showScoreScreen();
            }
            else if (key == 91)
            {
                // leave without storing
                this.screen = new StarScreen(this, this.score, this.elapsedTime, this.levelName);
                // On cancel the slot keeps an empty name and the score only in memory, because
                // nothing is saved.
                this.owner.showScoreScreen();
            }
            else if (key == 95)
            {
                this.previousLetter();
            }
            else if (key == 96)
            {
                this.nextLetter();
            }
            else if (key == 94)
            {
                // Key 94 adds the selected letter while the name is shorter than 7 characters.
                if (this.nameBuffer.length() < 7)
                {
                    this.nameBuffer.append(this.lastChar);
                }
            }
            else if (key == 93 && this.nameBuffer.length() > 0)
            {
                // delete the last letter and select it again
                this.findKey(this.nameBuffer.charAt(this.nameBuffer.length() - 1), MULTITAP_KEYS);
                // The deleted letter is looked up first so that it becomes the selection again and
                // key 94 can restore it.
                this.nameBuffer.deleteCharAt(this.nameBuffer.length() - 1);
            }
            // Refreshing after each handled key keeps lastChar in step with keyRow and keyCol.
            this.lastChar = MULTITAP_KEYS[this.keyRow][this.keyCol];
        }
    }

    public final boolean insertScore()
    {
        // Picks the first slot whose stored score is at most score, so a tie ranks the new score
        // higher; with 500, 300, 200, 0, 0 and a score of 300 the slot is 1. A score of 0 or less
        // never enters the table.
        boolean found = false;
        for (int i = 0; i < 5; i++)
        {
            if (this.score > 0 && this.score >= this.scores[i])
            {
                found = true;
                this.slot = i;
                break;
            }
        }

        if (found)
        {
            // the name entry starts empty, on the letter last chosen
            this.nameBuffer = new StringBuffer();
            // keyRow and keyCol are kept from the previous entry, so the selection starts where it
            // was last left.
            this.lastChar = MULTITAP_KEYS[this.keyRow][this.keyCol];
            // Lower entries move down one place and the last one drops off; in the example,
            // entries 1 to 3 move to 2 to 4.
            for (int i = 4; i > this.slot; i--)
            {
                this.scores[i] = this.scores[i - 1];
                this.names[i] = this.names[i - 1];
            }

            this.scores[this.slot] = 0;
            this.names[this.slot] = "";
            return true;
        }
        return false;
    }

    public final void paint(Graphics g, String s)
    {
        this.screen.drawBackground(g);
        g.setClip(0, 0, 176, 208);
        int barStart = 208;
        int barHeight = 0;
        Image header;
        // A header image, when present, is centred on x 88 and drawn with anchor 20, Graphics.TOP
        // | Graphics.LEFT.
        if ((header = this.owner.getHeaderImage()) != null)
        {
            g.drawImage(header, 88 - header.getWidth() / 2, 0, 20);
            barStart = 208 - header.getHeight();
            barHeight = header.getHeight();
        }
        TextBlock block = new TextBlock(s, 172, Layout.lineHeight * 4, 4, Layout.alignment, true, Game.font);
        block.setStyle((byte) 3, 0, 16777215, 0);
        block.paint(g, 0, 104);
        // When the message is the question string, the two option labels are drawn at the bottom
        // instead of the soft keys.
        if (s.equals(Game.strings[StringIds.QUESTION]))
        {
            block = new TextBlock(Game.strings[StringIds.LEFT_OPTION], 88, Layout.lineHeight, 10, Layout.alignment, true, Game.font);
            block.setStyle((byte) 0, 0, 16777215, 0);
            block.paint(g, 1, 208 - block.lines.length * Layout.lineHeight);
            block = new TextBlock(Game.strings[StringIds.RIGHT_OPTION], 175, Layout.lineHeight, 10, Layout.alignment, true, Game.font);
            block.setStyle((byte) 1, 0, 16777215, 0);
            block.paint(g, 1, 208 - Layout.lineHeight);
        }
        else
        {
            this.drawSoftKeys(g, 88, barStart + barHeight, 88, barStart + barHeight);
        }
    }

    private void drawSoftKeys(Graphics g, int cx, int cy, int frameX, int frameY)
    {
        Game.instance.menu.drawSoftKeys(g, Game.strings[StringIds.LEFT_SOFTKEY], Game.strings[StringIds.RIGHT_SOFTKEY], 3, 0x99, 0xbc);
    }

    public final void paintEntryWithKeys(Graphics g, char[] word, int wordId, long elapsed, int pos, String s)
    {
        this.screen.drawBackground(g);
        // Slot 0 holds the prompt, slots 1 to 9 the nine characters of word and slot 10 the
        // position marker, so word needs at least nine characters.
        TextBlock[] paragraphs = new TextBlock[11];
        paragraphs[0] = new TextBlock(s, 176, Layout.lineHeight * 3, 3, Layout.alignment, true, Game.font);
        paragraphs[0].setStyle((byte) 3, 0, 16777215, 0);
        for (int p = 0; p < 9; p++)
        {
            paragraphs[p + 1] = new TextBlock(String.valueOf(word[p]), 176, Layout.lineHeight, 1, Layout.alignment, true, Game.font);
            paragraphs[p + 1].setStyle((byte) 0, 0, 16777215, 0);
        }

        paragraphs[10] = new TextBlock("-", 176, Layout.lineHeight, 1, Layout.alignment, true, Game.font);
        paragraphs[10].setStyle((byte) 0, 0, 16777215, 0);
        paragraphs[0].paint(g, 0, 10);
        paragraphs[1].paint(g, 36, 104);
        paragraphs[2].paint(g, 49, 104);
        paragraphs[3].paint(g, 62, 104);
        paragraphs[4].paint(g, 75, 104);
        paragraphs[5].paint(g, 88, 104);
        paragraphs[6].paint(g, 101, 104);
        paragraphs[7].paint(g, 114, 104);
        paragraphs[8].paint(g, 127, 104);
        paragraphs[9].paint(g, 140, 104);
        // The marker sits 10 pixels below the letters at x 36 + pos * 13, so pos counts from 0:
        // pos 3 gives x 75, under word[3].
        paragraphs[10].paint(g, 49 + (pos - 1) * 13, 114);
        Game.instance.menu.drawSoftKeys(g, Game.strings[StringIds.LEFT_SOFTKEY], Game.strings[StringIds.RIGHT_SOFTKEY], 3, 0x99, 0xbc);
    }

    public final void paintEntryWithCode(Graphics graphics, char[] word, int wordID, long elapsedTime, int pos, String s)
    {
        this.screen.drawBackground(graphics);
        TextBlock[] paragraphs = new TextBlock[5];
        paragraphs[0] = new TextBlock(s, 172, Layout.lineHeight * 2, 2, Layout.alignment, true, Game.font);
        paragraphs[0].setStyle((byte) 3, 0, 16777215, 0);
        for (int p = 0; p < 3; p++)
        {
            paragraphs[p + 1] = new TextBlock(String.valueOf(word[p]), 176, Layout.lineHeight, 1, Layout.alignment, true, Game.font);
            paragraphs[p + 1].setStyle((byte) 0, 0, 16777215, 0);
        }

        paragraphs[4] = new TextBlock("-", 176, Layout.lineHeight, 1, Layout.alignment, true, Game.font);
        paragraphs[4].setStyle((byte) 0, 0, 16777215, 0);
        Game.font.prepare(s.toCharArray());
        paragraphs[0].paint(graphics, 0, 10);
        // The three characters sit 20 pixels apart at x 68, 88 and 108; the marker at 68 + pos *
        // 20 puts pos 0 under word[0].
        paragraphs[1].paint(graphics, 68, 104);
        paragraphs[2].paint(graphics, 88, 104);
        paragraphs[3].paint(graphics, 108, 104);
        paragraphs[4].paint(graphics, 88 + (pos - 1) * 20, 114);
        Game.instance.menu.drawSoftKeys(graphics, Game.strings[StringIds.LEFT_SOFTKEY], Game.strings[StringIds.RIGHT_SOFTKEY], 3, 0x99, 0xbc);
    }

}
