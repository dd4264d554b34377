/*
 * Presents a DataModel's rows sorted on one column without changing the model. It listens to the
 * model, rebuilds its row index on every change, and maps each view row through that index when
 * the table asks for a value. The table set on it is repainted after each change, and changing the
 * sort column resorts at once.
 */
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * A view of a DataModel, kept sorted on one column as the rows come and go
 */
public class FilteredTableModel extends AbstractTableModel implements TableModelListener
{
    private DataModel model;
    private int sortColumn = 0;
    private JTable table;
    /** model row of each view row */
    private Vector<Integer> rows = new Vector<Integer>();

    public FilteredTableModel(DataModel model)
    {
        this.model = model;
        model.addTableModelListener(this);
        // Builds the index up front so the view has rows before the first model event arrives.
        sortRows();
    }

    /**
     * Sets the column the rows are sorted on
     */
    public void setSortColumn(int column)
    {
        sortColumn = column;
        sortRows();
        fireTableDataChanged();
    }

    /**
     * Sets the table to repaint when the rows change
     */
    public void setTable(JTable table)
    {
        this.table = table;
    }

    public void tableChanged(TableModelEvent e)
    {
        sortRows();
        fireTableDataChanged();
        if (table != null)
        {
            table.repaint();
        }
    }

    private void sortRows()
    {
        rows.removeAllElements();
        for (int i = 0; i < model.getRowCount(); i++)
        {
            int at = rows.size();
            // Insertion sort: each model row walks left past entries whose value is strictly
            // greater, so equal values keep model order. Values 3, 1, 2 yield the index 1, 2, 0.
            // Each rebuild costs up to n² comparisons.
            while (at > 0 && compare(model.getValueAt(rows.elementAt(at - 1), sortColumn), model.getValueAt(i, sortColumn)) > 0)
            {
                at--;
            }
            rows.insertElementAt(i, at);
        }
    }

    private int compare(Object a, Object b)
    {
        // Values of the same Comparable class compare in their natural order; mixed or
        // non-comparable values fall back to comparing their string forms.
        if (a instanceof Comparable && a.getClass().equals(b.getClass()))
        {
            return ((Comparable)a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public int getColumnCount()
    {
        return model.getColumnCount();
    }

    public String getColumnName(int column)
    {
        return model.getColumnName(column);
    }

    public Object getValueAt(int row, int column)
    {
        // A view row is translated to its model row through the index before the value is read.
        return model.getValueAt(rows.elementAt(row), column);
    }
}
