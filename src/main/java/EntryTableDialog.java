/*
 * Shows a list of LogRecord matches as a read-only three-column table in a modal dialog titled
 * with the given title and name. The constructor builds and sizes the dialog but does not show it,
 * so the caller must make it visible.
 */
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Lists finished matches: opponent, length, won
 */
public class EntryTableDialog extends JDialog
{
    public EntryTableDialog(JDialog owner, String title, String name, Vector records)
    {
        super(owner, title + " - " + name, true);
        Object[][] rows = new Object[records.size()][];
        for (int i = 0; i < records.size(); i++)
        {
            LogRecord record = (LogRecord)records.elementAt(i);
            rows[i] = new Object[] { record.getOpponent(), record.getMatchLength(), Boolean.valueOf(record.isWon()) };
        }
        JTable table = new JTable(rows, new Object[] { "Opponent", "Length", "Won" });
        // Disabling the table blocks editing and selection of the copied rows.
        table.setEnabled(false);
        getContentPane().add(new JScrollPane(table));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }
}
