/*
 * A default table model that starts with no rows and takes its column headers from the array
 * given.
 */
import javax.swing.table.DefaultTableModel;

/**
 * The rows of a table, with named columns
 */
public class DataModel extends DefaultTableModel
{
    public DataModel(Object[] columnNames)
    {
        super(columnNames, 0);
    }
}
