/**
 * Saves the board as text
 */
public class DefaultFileFilter extends FileFilterOption
{
    public DefaultFileFilter()
    {
        super(TextHistory.MODE_FIRST, "Text board (*.txt)", ".txt");
    }
}
