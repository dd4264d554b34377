/**
 * One finished match of the account
 */
public class LogRecord
{
    private String id;
    private String comment;
    private boolean blank;

    /**
     * @param id the opponent
     * @param comment the match length
     * @param blank true when the account won
     */
    public LogRecord(String id, String comment, boolean blank)
    {
        this.id = id;
        this.comment = comment;
        this.blank = blank;
    }

    public String getId()
    {
        return id;
    }

    public String getComment()
    {
        return comment;
    }

    public boolean isBlank()
    {
        return blank;
    }
}
