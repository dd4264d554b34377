/*
 * Keeps each list as a whole text file, one entry per line, in a folder named data under the
 * working directory. RecordStore also uses writeLines and readLines. The buddy list is stored as
 * tab-separated name, colour as a packed integer, and rating. The player list is stored as one
 * name per line. Saving replaces the file, and reading a missing file gives an empty Vector.
 */
import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps the lists as plain text files in the data folder of the working directory
 */
public class Storage
{
    public static final String PLAYERS = "players.txt";
    public static final String BUDDIES = "buddies.txt";

    /**
     * Saves the buddy list: rows of { name, colour, rating }
     */
    public static void saveEntries(Vector entries, AppSettings settings)
    {
        Vector lines = new Vector();
        for (int i = 0; i < entries.size(); i++)
        {
            Object[] row = (Object[])entries.elementAt(i);
            // getRGB packs alpha into the top byte, so opaque red is written as -65536.
            lines.addElement(row[0] + "\t" + ((Color)row[1]).getRGB() + "\t" + row[2]);
        }
        writeLines(BUDDIES, lines, false);
    }

    /**
     * Reads the buddy list back: rows of { name, colour, rating }
     */
    public static Vector loadEntries(AppSettings settings)
    {
        Vector entries = new Vector();
        Vector lines = readLines(BUDDIES);
        for (int i = 0; i < lines.size(); i++)
        {
            StringTokenizer fields = new StringTokenizer((String)lines.elementAt(i), "\t");
            // Integer.parseInt accepts the negative values that getRGB gives. new Color(int)
            // ignores the alpha byte, so every colour reads back opaque. A line with fewer than
            // three fields throws NoSuchElementException.
            entries.addElement(new Object[] { fields.nextToken(), new Color(Integer.parseInt(fields.nextToken())), Double.valueOf(fields.nextToken()) });
        }
        return entries;
    }

    /**
     * Saves the player list: names
     */
    public static void saveItems(Vector items, AppSettings settings)
    {
        // Each element is written with println, so the list holds one name per line.
        writeLines(PLAYERS, items, false);
    }

    /**
     * Reads the player list back
     */
    public static Vector loadItems(AppSettings settings)
    {
        return readLines(PLAYERS);
    }

    /**
     * Writes lines to a file of the data folder, replacing it or appending to it
     */
    public static void writeLines(String name, Vector lines, boolean append)
    {
        File folder = new File("data");
        // The folder is created on the first write in a fresh working directory; on later writes
        // it already exists and nothing changes.
        folder.mkdirs();
        try
        {
            // With append false the file is truncated first, and with true the lines are added at
            // its end.
            PrintWriter out = new PrintWriter(new FileWriter(new File(folder, name), append));
            for (int i = 0; i < lines.size(); i++)
            {
                out.println(lines.elementAt(i));
            }
            out.close();
        }
        catch (IOException e)
        {
            // A failed write is only printed, and the caller is not told.
            System.out.println(e.getMessage());
        }
    }

    /**
     * Reads the lines of a file of the data folder; none when there is no such file
     */
    public static Vector readLines(String name)
    {
        Vector lines = new Vector();
        try
        {
            // The path is the same data folder relative to the working directory that writeLines
            // uses.
            BufferedReader in = new BufferedReader(new FileReader(new File("data", name)));
            String line;
            while ((line = in.readLine()) != null)
            {
                lines.addElement(line);
            }
            in.close();
        }
        catch (IOException e)
        {
        }
        return lines;
    }
}
