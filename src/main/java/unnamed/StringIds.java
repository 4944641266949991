package unnamed;

/** The entries of /res/strings.txt, a line each, and the tables of the game in order. */
public final class StringIds
{
    /**
     * Indexes into Game.strings, counted from 0 by line of strings.txt; getTextLines splits an
     * entry at '|'.
     */
    public static final int MENU_LABELS = 0;

    public static final int OPTION_LABELS = 1;

    public static final int ON = 2;

    public static final int OFF = 3;

    public static final int SOUND_LABEL = 4;

    public static final int SCROLL_TEXT = 5;

    /** The question of the confirm dialog for leaving the game. */
    public static final int EXIT_QUESTION = 6;

    /** The question of the confirm dialog for going back to the title menu. */
    public static final int MENU_QUESTION = 7;

    public static final int LOADING = 8;

    public static final int HELP_TEXT = 9;

    public static final int ABOUT_TEXT = 10;

    public static final int QUESTION = 11;

    public static final int LEFT_OPTION = 12;

    public static final int RIGHT_OPTION = 13;

    public static final int LEFT_SOFTKEY = 14;

    public static final int RIGHT_SOFTKEY = 15;

    public static final int CHOICE_GROUP = 16;

    public static final int SECOND_CHOICE = 17;

    public static final int CHOICE_LEFT_SOFT_KEY = 18;

    public static final int CHOICE_RIGHT_SOFT_KEY = 19;

    public static final int CODE_ENTRY_TITLE = 20;

    public static final int KEY_ENTRY_TITLE = 21;

    public static final int PROGRESS_MESSAGE = 22;

    public static final int RESULT_MESSAGE = 23;

    public static final int SCORE_SOFT_KEY = 24;

    public static final int NAME_ENTRY_TITLE = 25;

    /**
     * These files are read from /res/ in this order, and play wraps back to the first.
     */
    public static final String[] LEVELS = { "table1.txt", "table2.txt" };
}
