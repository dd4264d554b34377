/*
 * Presents a modal dialog with two check boxes, one for the showOutlines flag and one for the
 * playSounds flag of an AppSettings object, each preset from its current value. The constructor
 * builds, lays out, centers and shows the dialog, and because the dialog is modal the call blocks
 * until actionPerformed disposes it. Pressing OK writes both check box states back into the shared
 * settings object, while Cancel or closing the window leaves it unchanged.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OptionsDialog extends JDialog implements ActionListener {
    /**
     * The caller's settings object, written directly when OK is pressed.
     */
    AppSettings settings;
    
    JPanel rootPanel;
    JPanel buttonPanel;
    JPanel formPanel;
    
    JButton okButton;
    JButton cancelButton;
    
    JLabel messageLabel;
    
    JCheckBox outlinesCheck;
    JCheckBox soundsCheck;
    
    public OptionsDialog(JFrame parent, AppSettings target) {
        super(parent, decode(""), true);
        
        settings = target;
        
        // Each box starts from the current flag value, so opening the dialog and pressing OK
        // without changes rewrites the same values.
        outlinesCheck = new JCheckBox(decode(""), settings.showOutlines);
        soundsCheck = new JCheckBox(decode(""), settings.playSounds);
        
        okButton = new JButton(decode(""));
        cancelButton = new JButton(decode(""));
        
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        
        // Clicking these buttons does not move keyboard focus onto them.
        okButton.setRequestFocusEnabled(false);
        cancelButton.setRequestFocusEnabled(false);
        
        buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        // A text row placed above the check boxes in the same titled form.
        messageLabel = new JLabel(decode(""));
        
        formPanel = new JPanel(new GridBagLayout());
        formPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
        
        LayoutUtil.addToGrid(formPanel, messageLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);

        LayoutUtil.addToGrid(formPanel, outlinesCheck, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(formPanel, soundsCheck, 0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
        
        rootPanel = new JPanel(new GridBagLayout());
        LayoutUtil.addToGrid(rootPanel, formPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 5, 5);
        LayoutUtil.addToGrid(rootPanel, buttonPanel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 5, 5, 5, 5);
        
        getContentPane().add(rootPanel);
        
        pack();
        
        // Centers on the parent using the packed size, so pack() must come before this call.
        setLocation(parent.getLocation().x + parent.getSize().width / 2 - getSize().width / 2,
        parent.getLocation().y + parent.getSize().height / 2 - getSize().height / 2);
        
        // A window close disposes the dialog just like Cancel, without saving.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        show();
    }
    
    public void actionPerformed(ActionEvent e) {
        // Only OK copies the check boxes. Any other source closes the dialog without saving.
        if (e.getSource().equals(okButton))
        {
            settings.showOutlines = outlinesCheck.isSelected();
            settings.playSounds = soundsCheck.isSelected();
        }
        dispose();
    }
    
    // XOR-decodes an obfuscated string literal
    private static String decode(String s){
	// Uses the same index-modulo-5 XOR scheme as the other dialogs, but with its own keys. For
	// example, index 3 uses 63.
	char[] temp = s.toCharArray();
	int n = temp.length;
	int i = 0;
	while (i < n) {
		char barChar = temp[i];
		switch (i%5) {
		case 0:
			barChar ^= 88;
			break;
		case 1:
			barChar ^= 47;
			break;

		case 2:
			barChar ^= 31;
			break;

		case 3:
			barChar ^= 63;
			break;
		
		default:
			barChar ^= 37;
			break;
		
		}
		temp[i] = barChar;
		i++;
	}
	return new String(temp);
}
}
