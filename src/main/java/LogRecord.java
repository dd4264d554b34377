/**
 * One finished match of the account
 */
public class LogRecord
{
    private String opponent;
    /**
     * Kept as the text taken from the board line and shown as is in the match table.
     */
    private String matchLength;
    /**
     * Set when the account's own score reached the match length.
     */
    private boolean won;

    /**
     * @param opponent the opponent
     * @param matchLength the match length
     * @param won true when the account won
     */
    public LogRecord(String opponent, String matchLength, boolean won)
    {
        this.opponent = opponent;
        this.matchLength = matchLength;
        this.won = won;
    }

    public String getOpponent()
    {
        return opponent;
    }

    public String getMatchLength()
    {
        return matchLength;
    }

    public boolean isWon()
    {
        return won;
    }
}
