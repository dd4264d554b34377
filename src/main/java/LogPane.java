/*
 * Wraps a read-only styled text pane in a scroll pane. Styles are created and looked up on the
 * inner pane, text is added only at the end through append, and the font and the enabled state are
 * forwarded to the pane.
 */
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;

/**
 * A scrolling log of styled text
 */
public class LogPane extends JScrollPane
{
    private JTextPane textPane;

    public LogPane()
    {
        textPane = new JTextPane();
        textPane.setEditable(false);
        setViewportView(textPane);
    }

    public Style addStyle(String name, Style parent)
    {
        return textPane.addStyle(name, parent);
    }

    public Style getStyle(String name)
    {
        return textPane.getStyle(name);
    }

    /**
     * Appends text at the end and scrolls to it
     */
    public void append(String text, AttributeSet style)
    {
        try
        {
            // Inserting at the current length always places the text at the end; a null style
            // leaves the text with the document's default attributes.
            textPane.getDocument().insertString(textPane.getDocument().getLength(), text, style);
        }
        catch (BadLocationException e)
        {
        }
        // Moving the caret to the new end makes the scroll pane follow it, keeping the latest line
        // in view.
        textPane.setCaretPosition(textPane.getDocument().getLength());
    }

    public void setTextFont(Font font)
    {
        textPane.setFont(font);
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Forwarding the state makes the text itself look disabled, not just the scroll pane
        // around it.
        textPane.setEnabled(enabled);
    }

}
