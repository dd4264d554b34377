/*
 * Holds the run's settings as plain public fields that one MainWindow creates and hands to its
 * tables, dialogs and chat windows, which read and write them directly; nothing here saves or
 * loads them. MainWindow reads the skin, opacity, mirror and colour fields when it builds the
 * board, the font fields when it applies fonts, and the host and port when it connects, and it
 * writes the account name and server fields back as login and the connect dialog succeed.
 */
import java.awt.Color;

/**
 * The settings shared by the main window and its dialogs.
 * They live for one run of the program.
 */
public class AppSettings
{
    /** Every layoutMode == 0 branch is the normal path; no other mode exists. */
    public static final int layoutMode = 0;

    /** Outline the target points while a checker is dragged */
    public boolean showOutlines = true;
    /** Play a sound when a message comes in */
    public boolean playSounds = false;
    /** Mirror the board */
    public boolean mirrorBoard = false;

    /** Font families: log, chat windows, input line, tables */
    public String logFontName = "Monospaced";
    public String chatFontName = "Dialog";
    public String inputFontName = "Dialog";
    public String tableFontName = "Dialog";

    /** Font sizes: chat windows, log, input line, tables */
    public int chatFontSize = 12;
    public int logFontSize = 12;
    public int inputFontSize = 12;
    public int tableFontSize = 12;

    /** Skin folder name, used when skinType is 1 (0 = the default board) */
    public String theme = "default";
    /**
     * Any value other than 0 makes MainWindow load the board from the theme folder under skins.
     */
    public int skinType = 0;
    /** Alpha of the board's pieces, 100..255 */
    public int opacity = 255;
    /** The default board's background colour */
    public Color boardColor = new Color(0, 100, 0);

    /** The account name, set at login */
    public String accountName = "";

    /** The server */
    public String host = "localhost";
    /**
     * The connect dialog rewrites this only after its port text parses as a number; the host is
     * set right after.
     */
    public int port = 4321;
}
