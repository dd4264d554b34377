/*
 * Holds one board position as public fields and turns a colon-separated server board line into
 * one. parse splits off the leading tag, reads exactly 51 more fields by position, and uses the
 * colour field to put the 26 point counts and the turn into the player's terms; fields it does not
 * map are skipped. The default constructor gives an empty board with zero dice and cube.
 */
import java.util.StringTokenizer;

/**
 * A position as the board shows it
 */
public class GameState
{
    public int[] pieceCounts;
    public int playerBar;
    public int opponentBar;
    public int playerHome;
    public int opponentHome;
    public int[] playerDice;
    public int[] opponentDice;
    public int cube;
    public boolean playerMayDouble;
    public boolean opponentMayDouble;
    public boolean wasDoubled;
    public boolean playerTurn;
    public boolean markerVisible;
    public char bonusKind;
    public boolean sideFlag;

    public GameState()
    {
        // Provides 26 point slots and two dice per side, all zero.
        this(new int[26], 0, 0, 0, 0, new int[2], new int[2], 0, false, false, false, false, false, ' ', false);
    }

    public GameState(int[] pieceCounts, int playerBar, int opponentBar, int playerHome, int opponentHome, int[] playerDice, int[] opponentDice, int cube, boolean playerMayDouble, boolean opponentMayDouble, boolean wasDoubled, boolean playerTurn, boolean markerVisible, char bonusKind, boolean sideFlag)
    {
        this.pieceCounts = pieceCounts;
        this.playerBar = playerBar;
        this.opponentBar = opponentBar;
        this.playerHome = playerHome;
        this.opponentHome = opponentHome;
        this.playerDice = playerDice;
        this.opponentDice = opponentDice;
        this.cube = cube;
        this.playerMayDouble = playerMayDouble;
        this.opponentMayDouble = opponentMayDouble;
        this.wasDoubled = wasDoubled;
        this.playerTurn = playerTurn;
        this.markerVisible = markerVisible;
        this.bonusKind = bonusKind;
        this.sideFlag = sideFlag;
    }

    /**
     * Reads a server board line: board:player:opponent:length:score:score:26 points:turn:dice:...
     */
    public static GameState parse(String line)
    {
        StringTokenizer tokens = new StringTokenizer(line, ":");
        // Drops the leading tag so that fields[0] is the first name field of the documented
        // layout.
        tokens.nextToken();
        String[] fields = new String[51];
        for (int i = 0; i < fields.length; i++)
        {
            // A line with fewer than 51 fields after the tag makes nextToken throw
            // NoSuchElementException; fields past the 51st are ignored.
            fields[i] = tokens.nextToken();
        }
        int colour = Integer.parseInt(fields[40]);
        int[] points = new int[26];
        for (int i = 0; i < 26; i++)
        {
            // Point counts come from fields 5..30, each multiplied by the colour field; with
            // colour -1 a count of -2 becomes 2.
            points[i] = Integer.parseInt(fields[5 + i]) * colour;
        }
        // Fields are taken out of line order: bars from 46 and 47, homes from 44 and 45, dice from
        // 32 to 35, cube from 36, the three doubling flags from 37 to 39 and sideFlag from 41. It
        // is the player's turn when field 31 equals the colour. markerVisible and bonusKind always
        // start unset.
        return new GameState(points,
            Integer.parseInt(fields[46]),
            Integer.parseInt(fields[47]),
            Integer.parseInt(fields[44]),
            Integer.parseInt(fields[45]),
            new int[] { Integer.parseInt(fields[32]), Integer.parseInt(fields[33]) },
            new int[] { Integer.parseInt(fields[34]), Integer.parseInt(fields[35]) },
            Integer.parseInt(fields[36]),
            fields[37].equals("1"),
            fields[38].equals("1"),
            fields[39].equals("1"),
            Integer.parseInt(fields[31]) == colour,
            false,
            ' ',
            fields[41].equals("1"));
    }
}
