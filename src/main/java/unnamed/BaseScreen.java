package unnamed;

/**
 * The score screen after a name entry, walked with the keys: the question (0, or 3 when asked again),
 * two choices (11), the code entry (9) or the key entry (10), the progress message (4, 5, 6), the score
 * with the rank line (7), the result message (8), and back to the title menu. Nothing is sent anywhere.
 */
public class BaseScreen
{
    public static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public final CharReader reader;

    public String title;

    public int rank;

    public long points;

    /** The name of the player, shown in the rank line. */
    public String playerName;

    public int state;

    /** The choice the star marks on the two choices: 0 the first, 1 the second. */
    public int phase;

    /** The initials of the code entry. */
    public char[] initials = "AAA".toCharArray();

    /** The player key of the key entry. */
    public char[] playerKey = "AAAAAAAAA".toCharArray();

    public int cursor;

    /** The position in the initials, from 0. */
    public int initialsPosition;

    /** The position in the player key, from 0. */
    public int playerKeyPosition;

    /** Ticks since the screen opened. */
    public long elapsedTime;

    public BaseScreen(MainCanvas owner, CharReader textInput, int rank, long points, String name)
    {
        this.reader = textInput;
        this.rank = rank;
        this.points = points;
        this.title = name;
        HighScores table = Game.instance.highScores;
        this.playerName = table.names[table.slot];
    }

    /** A tick: the progress message moves on by itself, the other states by the keys. */
    public final void update()
    {
        // Every 20 ticks (a second at 50 ms a tick) the progress message moves on one state. State
        // 6 then becomes 7, so the score with the rank line follows three steps after 4.
        if (++elapsedTime % 20 == 0 && state >= 4 && state <= 6)
        {
            state++;
        }
        while (reader.hasInput)
        {
            char key = reader.next();
            // Only presses (event 0) are handled; releases are read and dropped.
            if (reader.eventType != 0)
            {
                continue;
            }
            // The keys come from MainCanvas: 90 the left soft key, 91 the right soft key, 92 fire,
            // 93 to 96 left, right, up, down. Digit keys arrive as '2' to '9' and match none of
            // these.
            boolean ok = key == 90 || key == 92;
            boolean back = key == 91;
            switch (state)
            {
                case 0:
                case 3:
                    // Confirming goes to the two choices; going back skips straight to the score
                    // (7).
                    state = ok ? 11 : back ? 7 : state;
                    break;
                case 11:
                    if (key == 95 || key == 96)
                    {
                        phase = 1 - phase;
                    }
                    // Phase 0 leads to the code entry (9) and phase 1 to the key entry (10). Going
                    // back returns to the question as state 3.
                    state = ok ? 9 + phase : back ? 3 : state;
                    break;
                case 9:
                    // The same key also reaches edit, which ignores the confirm and back keys, so
                    // a word never changes on leaving.
                    initialsPosition = edit(initials, initialsPosition, key);
                    state = ok ? 4 : back ? 11 : state;
                    break;
                case 10:
                    playerKeyPosition = edit(playerKey, playerKeyPosition, key);
                    state = ok ? 4 : back ? 11 : state;
                    break;
                case 7:
                    state = ok || back ? 8 : state;
                    break;
                case 8:
                    if (ok || back)
                    {
                        // This goes through setState so the title menu's images are loaded again
                        // if they were released.
                        Game.instance.setState((byte) 2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** Up and down change the character at the position, left and right move it; the new position. */
    private static int edit(char[] word, int position, char key)
    {
        if (key == 95 || key == 96)
        {
            int count = CHARACTERS.length();
            // Up adds count - 1 rather than subtracting 1, so the modulo never sees a negative.
            // 'A' (0) + 35 gives '9', and down from '9' gives (35 + 1) % 36 = 0, 'A'. A character
            // not in CHARACTERS has index -1, so down makes it 'A' and up makes it '8'.
            int at = CHARACTERS.indexOf(word[position]) + (key == 95 ? count - 1 : 1);
            word[position] = CHARACTERS.charAt(at % count);
        }
        else if (key == 93 && position > 0)
        {
            // The position stays within 0 and word.length - 1.
            position--;
        }
        else if (key == 94 && position < word.length - 1)
        {
            position++;
        }
        return position;
    }
}
