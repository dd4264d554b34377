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
    public boolean showRuler = true;
    /** Play a sound when a message comes in */
    public boolean dirty = false;
    /** Mirror the board */
    public boolean compactMode = false;

    /** Font families: log, chat windows, input line, tables */
    public String primaryHost = "Monospaced";
    public String secondaryHost = "Dialog";
    public String tokenSeed = "Dialog";
    public String tokenKey = "Dialog";

    /** Font sizes: chat windows, log, input line, tables */
    public int fontSizeLarge = 12;
    public int fontSizeSmall = 12;
    public int lineSpacing = 12;
    public int iconSize = 12;

    /** Skin folder name, used when zoomLevel is 1 (0 = the default board) */
    public String theme = "default";
    public int zoomLevel = 0;
    /** Alpha of the board's pieces, 100..255 */
    public int opacity = 255;
    /** The default board's background colour */
    public Color boardColor = new Color(0, 100, 0);

    /** The account name, set at login */
    public String licenseKey = "";

    /** The server */
    public String host = "localhost";
    public int port = 4321;
}
