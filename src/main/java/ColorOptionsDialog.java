/*
 * Lets the user pick the default board's background colour in a modal dialog that the constructor
 * builds and shows at once, so the constructor returns only after the dialog closes. The chooser
 * starts at the settings' current colour. OK copies the chosen colour into the shared settings,
 * while Cancel or closing the window leaves it untouched. Nothing here repaints the board; the new
 * colour is only read from settings.boardColor.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Chooses the default board's background colour
 */
public class ColorOptionsDialog extends JDialog implements ActionListener
{
    private AppSettings settings;
    private JColorChooser chooser;
    private JButton okButton;
    private JButton cancelButton;

    public ColorOptionsDialog(Frame parent, AppSettings target)
    {
        // The true flag makes the dialog modal, which is why show() below blocks until dispose.
        super(parent, "Board colour", true);
        settings = target;
        chooser = new JColorChooser(settings.boardColor);
        okButton = new JButton("OK");
        cancelButton = new JButton("Cancel");
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        // A 1×2 grid gives both buttons the same width, and wrapping it in a flow-laid panel keeps
        // them centred at their preferred size instead of stretched across the south edge.
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        JPanel southPanel = new JPanel();
        southPanel.add(buttonPanel);
        getContentPane().add(chooser, BorderLayout.CENTER);
        getContentPane().add(southPanel, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(parent);
        show();
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only OK writes the colour back; both buttons then dispose the dialog.
        if (e.getSource().equals(okButton))
        {
            settings.boardColor = chooser.getColor();
        }
        dispose();
    }
}
