/*
 * Appends rating points and finished matches as tab-separated lines to two files through Storage,
 * and reads them back. Each add method writes a single appended line. Each load method splits the
 * lines on tabs in the same field order and returns them in reverse file order, so the newest
 * entry comes first.
 */
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The account's rating history and finished matches, kept through Storage
 */
public class RecordStore
{
    public static final String RATINGS = "ratings.txt";
    public static final String MATCHES = "matches.txt";

    /**
     * Adds a rating point at the current time
     */
    public void addRating(float rating)
    {
        Vector line = new Vector();
        // The line is the time in milliseconds, a tab, then the rating; a rating of 1612.5 gives
        // the time followed by "\t1612.5".
        line.addElement(System.currentTimeMillis() + "\t" + rating);
        Storage.writeLines(RATINGS, line, true);
    }

    /**
     * Adds a finished match
     */
    public void addMatch(LogRecord record)
    {
        Vector line = new Vector();
        line.addElement(record.getOpponent() + "\t" + record.getMatchLength() + "\t" + record.isWon());
        Storage.writeLines(MATCHES, line, true);
    }

    /**
     * The rating history, newest first: Object[] { Long time, Float rating }
     */
    public Vector loadRatings(AppSettings settings)
    {
        Vector records = new Vector();
        Vector lines = Storage.readLines(RATINGS);
        for (int i = 0; i < lines.size(); i++)
        {
            StringTokenizer fields = new StringTokenizer((String)lines.elementAt(i), "\t");
            // Inserting at index 0 reverses the file order: lines A, B, C come back as C, B, A.
            records.insertElementAt(new Object[] { Long.valueOf(fields.nextToken()), Float.valueOf(fields.nextToken()) }, 0);
        }
        return records;
    }

    /**
     * The finished matches, newest first
     */
    public Vector loadMatches(AppSettings settings)
    {
        Vector records = new Vector();
        Vector lines = Storage.readLines(MATCHES);
        for (int i = 0; i < lines.size(); i++)
        {
            StringTokenizer fields = new StringTokenizer((String)lines.elementAt(i), "\t");
            // Fields are opponent, match length and won. Boolean.valueOf gives true only for
            // "true" in any case, so any other third field reads back as a loss.
            records.insertElementAt(new LogRecord(fields.nextToken(), fields.nextToken(), Boolean.valueOf(fields.nextToken()).booleanValue()), 0);
        }
        return records;
    }
}
