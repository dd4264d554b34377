/*
 * Shows a modal dialog where the user picks a font family and a size for four text areas, which
 * are stored in the chat, log, input and table fields of an AppSettings object. The constructor
 * fills each family combo from the fonts installed in the local graphics environment and each size
 * combo from a fixed list. It preselects the current values, lays the controls out in a four-row
 * grid, centers the dialog on its parent and shows it. Because the dialog is modal, the
 * constructor returns only after actionPerformed has disposed it, so a caller can read the updated
 * settings right after construction. The settings change only when the OK button is pressed.
 */
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FontSettingsDialog extends JDialog implements ActionListener {
    /**
     * The caller's settings object is edited in place and the dialog keeps no copy, so the OK
     * handler writes straight into it.
     */
    private AppSettings settings;
    
    private JPanel rootPanel;
    private JPanel buttonPanel;
    private JPanel formPanel;
    
    private JLabel firstFamilyLabel;
    private JLabel secondFamilyLabel;
    private JLabel thirdFamilyLabel;
    private JLabel fourthFamilyLabel;
    
    private JLabel firstSizeLabel;
    private JLabel secondSizeLabel;
    private JLabel thirdSizeLabel;
    private JLabel fourthSizeLabel;
    
    private JComboBox firstFamilyCombo;
    private JComboBox secondFamilyCombo;
    private JComboBox thirdFamilyCombo;
    private JComboBox fourthFamilyCombo;
    
    private JComboBox firstSizeCombo;
    private JComboBox secondSizeCombo;
    private JComboBox thirdSizeCombo;
    private JComboBox fourthSizeCombo;

    private JButton okButton;
    private JButton cancelButton;
    
    public FontSettingsDialog(Frame parent, AppSettings target) {
        // The true flag makes the dialog modal, which is why show() at the end of the constructor
        // blocks until the dialog closes.
        super(parent, decode(""), true);
        settings = target;
        
        firstFamilyLabel = new JLabel(decode(""));
        secondFamilyLabel = new JLabel(decode(""));
        thirdFamilyLabel = new JLabel(decode(""));
        fourthFamilyLabel = new JLabel(decode(""));
        firstSizeLabel = new JLabel(decode(""));
        secondSizeLabel = new JLabel(decode(""));
        thirdSizeLabel = new JLabel(decode(""));
        fourthSizeLabel = new JLabel(decode(""));
        
        // Family names come from the fonts installed on this machine, so a stored name that is not
        // installed here has no matching entry.
        String[] fontList = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        // Size choices are strings, not numbers. The OK handler parses them back with
        // Integer.parseInt, so an entry must be integer text for its size to be saved.
        String[] sizeList = new String[] {"", "", decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
        
        // All four family combos are built from the same fontList array.
        firstFamilyCombo = new JComboBox(fontList);
        // The stored name is preselected. On a non-editable combo, a value that is not in the list
        // leaves the selection unchanged, which for a fresh combo means the first entry.
        firstFamilyCombo.setSelectedItem(settings.chatFontName);
        firstFamilyCombo.setEditable(false);
        // The open popup shows three rows before it scrolls.
        firstFamilyCombo.setMaximumRowCount(3);
        
        firstSizeCombo = new JComboBox(sizeList);
        // Sizes are stored as int but the list holds strings, so the value is turned into text for
        // the equals match. For example, a size of 12 is selected only if an entry reads exactly
        // 12.
        firstSizeCombo.setSelectedItem(String.valueOf(settings.chatFontSize));
        firstSizeCombo.setEditable(false);
        firstSizeCombo.setMaximumRowCount(3);
        
        secondFamilyCombo = new JComboBox(fontList);
        secondFamilyCombo.setSelectedItem(settings.logFontName);
        secondFamilyCombo.setEditable(false);
        secondFamilyCombo.setMaximumRowCount(3);
        
        secondSizeCombo = new JComboBox(sizeList);
        secondSizeCombo.setSelectedItem(String.valueOf(settings.logFontSize));
        secondSizeCombo.setEditable(false);
        secondSizeCombo.setMaximumRowCount(3);
        
        thirdFamilyCombo = new JComboBox(fontList);
        thirdFamilyCombo.setSelectedItem(settings.inputFontName);
        thirdFamilyCombo.setEditable(false);
        thirdFamilyCombo.setMaximumRowCount(3);
        
        thirdSizeCombo = new JComboBox(sizeList);
        thirdSizeCombo.setSelectedItem(String.valueOf(settings.inputFontSize));
        thirdSizeCombo.setEditable(false);
        thirdSizeCombo.setMaximumRowCount(3);
        
        fourthFamilyCombo = new JComboBox(fontList);
        fourthFamilyCombo.setSelectedItem(settings.tableFontName);
        fourthFamilyCombo.setEditable(false);
        fourthFamilyCombo.setMaximumRowCount(3);
        
        // The table row uses its own shorter list of five sizes instead of sizeList.
        fourthSizeCombo = new JComboBox(new String[] {decode(""), decode(""), decode(""), decode(""), decode("")});
        fourthSizeCombo.setSelectedItem(String.valueOf(settings.tableFontSize));
        fourthSizeCombo.setEditable(false);
        fourthSizeCombo.setMaximumRowCount(3);
        
        formPanel = new JPanel(new GridBagLayout());
        formPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
        
        // Rows 0 to 3 hold chat, log, input and table, in the order the combos were filled. Each
        // row places the family label, family combo, size label and size combo in columns 0 to 3.
        LayoutUtil.addToGrid(formPanel, firstFamilyLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(formPanel, firstFamilyCombo, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(formPanel, firstSizeLabel, 2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(formPanel, firstSizeCombo, 3, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
        
        LayoutUtil.addToGrid(formPanel, secondFamilyLabel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(formPanel, secondFamilyCombo, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(formPanel, secondSizeLabel, 2, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(formPanel, secondSizeCombo, 3, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
        
        LayoutUtil.addToGrid(formPanel, thirdFamilyLabel, 0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(formPanel, thirdFamilyCombo, 1, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(formPanel, thirdSizeLabel, 2, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(formPanel, thirdSizeCombo, 3, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
        
        LayoutUtil.addToGrid(formPanel, fourthFamilyLabel, 0, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(formPanel, fourthFamilyCombo, 1, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(formPanel, fourthSizeLabel, 2, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(formPanel, fourthSizeCombo, 3, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);

        okButton = new JButton(decode(""));
        cancelButton = new JButton(decode(""));
        
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        
        // One row and two columns with a 5-pixel horizontal gap, so OK and Cancel get equal
        // widths.
        buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        rootPanel = new JPanel(new GridBagLayout());
        // The form stretches horizontally with weight 1.0, while the button row keeps its
        // preferred size and stays centered.
        LayoutUtil.addToGrid(rootPanel, formPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 5, 5);
        LayoutUtil.addToGrid(rootPanel, buttonPanel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 5, 5, 5, 5);
        
        getContentPane().add(rootPanel);
        
        // pack() must run before the centering below, because the position is computed from the
        // dialog's own packed size.
        pack();
        
        // Centers the dialog on the parent. For example, a parent at x 100 with width 800 and a
        // dialog 300 wide gives 100 + 400 - 150 = 350.
        setLocation(parent.getLocation().x + parent.getSize().width / 2 - getSize().width / 2,
        parent.getLocation().y + parent.getSize().height / 2 - getSize().height / 2);
        
        // Closing from the window frame disposes the dialog the same way Cancel does, so the
        // settings are left untouched.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        // On a modal dialog this call blocks until dispose() in actionPerformed hides it.
        show();
    }
    
    /**
     * Handles both buttons. OK copies every combo selection into settings, and any other source
     * just closes the dialog.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(okButton))
        {
            try
            {
                // All four names are stored before any size is parsed, in the order log, chat,
                // input, table. If a size fails to parse, the new names and any sizes parsed
                // before it stay in settings, and the remaining sizes keep their old values.
                settings.logFontName = (String)secondFamilyCombo.getSelectedItem();
                settings.chatFontName = (String)firstFamilyCombo.getSelectedItem();
                settings.inputFontName = (String)thirdFamilyCombo.getSelectedItem();
                settings.tableFontName = (String)fourthFamilyCombo.getSelectedItem();
                
                settings.logFontSize = Integer.parseInt((String)secondSizeCombo.getSelectedItem());
                settings.chatFontSize = Integer.parseInt((String)firstSizeCombo.getSelectedItem());
                settings.inputFontSize = Integer.parseInt((String)thirdSizeCombo.getSelectedItem());
                settings.tableFontSize = Integer.parseInt((String)fourthSizeCombo.getSelectedItem());
            }
            catch (NumberFormatException ignored)
            {
            }
        }
        // Runs for OK and Cancel alike and ends the modal wait in the constructor.
        dispose();
    }
    
    // XOR-decodes an obfuscated string literal
    private static String decode(String s){
	// Each character is XORed with one of five fixed keys chosen by its index modulo 5, so the
	// pattern repeats every five characters. For example, index 7 gives 7 % 5 = 2 and key 104.
	// Applying the method twice returns the input, because XOR with the same key cancels out.
	char[] temp = s.toCharArray();
	int n = temp.length;
	int i = 0;
	while (i < n) {
		char barChar = temp[i];
		switch (i%5) {
		case 0:
			barChar ^= 87;
			break;
		case 1:
			barChar ^= 33;
			break;

		case 2:
			barChar ^= 104;
			break;

		case 3:
			barChar ^= 55;
			break;
		
		default:
			barChar ^= 86;
			break;
		
		}
		temp[i] = barChar;
		i++;
	}
	// The result has the same length as the input.
	return new String(temp);
}
}
