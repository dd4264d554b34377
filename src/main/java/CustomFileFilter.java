/**
 * Saves the board as a binary record
 */
public class CustomFileFilter extends FileFilterOption
{
    /**
     * Passes the binary save mode with its label and the .bin suffix that the filter matches files
     * by.
     */
    public CustomFileFilter()
    {
        super(TextHistory.MODE_BINARY, "Binary board (*.bin)", ".bin");
    }
}
