/*
 * Renders a table cell as an icon only: the cell's text is always blank, and a value that is not
 * an Icon leaves the cell empty.
 */
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a table cell's icon
 */
public class CellRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Passing an empty string instead of the value keeps the superclass from printing the
        // value's text, while it still sets the selection and focus colours.
        super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
        // Clearing with null matters because this one renderer instance is reused for every cell,
        // so a previous cell's icon would otherwise remain.
        setIcon((value instanceof Icon) ? (Icon)value : null);
        return this;
    }
}
