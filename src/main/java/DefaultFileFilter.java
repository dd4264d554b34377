/**
 * Saves the board as text
 */
public class DefaultFileFilter extends FileFilterOption
{
    /**
     * Passes the text save mode with its label and the .txt suffix that the filter matches files
     * by.
     */
    public DefaultFileFilter()
    {
        super(TextHistory.MODE_TEXT, "Text board (*.txt)", ".txt");
    }
}
