/*
 * Builds a modal dialog for editing a copy of a toolbar: the constructor rebuilds each passed
 * button as the dialog's own button, fills a combo box with the 16x16 images found in a directory,
 * lays out the toolbar, the input row and the command buttons, and then blocks in show() until the
 * dialog is hidden. Clicking a toolbar button disables it, and that disabled state is the only
 * record of which button is selected. The update and remove actions act on whichever buttons are
 * disabled. OK and Cancel detach the dialog's listener, re-enable every button and set the result,
 * which the caller reads afterwards together with getToolButtons().
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
* Shows a dialog to that allows the edit the toolbar.
* This will include adding, deleting and changing toolBar icons
* Only 16x16 icons are offered to choose from.
* There are a couple of symbols that can be included
*/
public class IconPaletteDialog extends JDialog implements ActionListener
{
	private JPanel mainPanel;
	private JPanel buttonPanel;
	private JToolBar toolBar;
	private JPanel inputPanel;
	private JButton cancelButton;
	private JButton addButton;
	private JButton removeButton;
	private JButton updateButton;
	private JButton okButton;
	private JButton reserveButton;
	private JButton insertSymbolButton1;
	private JButton insertSymbolButton2;
	private JButton insertSymbolButton3;
	private JButton insertSymbolButton4;
	private JButton insertSymbolButton5;
	private JTextField textField;
	private JComboBox iconChooser;

	/**
	 * Holds the dialog's own buttons in toolbar order, kept in step with toolBar on add and
	 * remove; a disabled element means it is the selected one.
	 */
	private Vector toolButtons;

	/**
	 * Starts as cancel, so hiding the dialog without pressing OK leaves RESULT_CANCEL.
	 */
	private int result = RESULT_CANCEL;
	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCEL = 1;

	public IconPaletteDialog(Frame frame, Vector toolBarButtons)
	{
		// The true flag makes the dialog modal, which is why show() at the end of the constructor
		// does not return until setVisible(false).
		super(frame, decodeString(""), true);
		
		toolButtons = new Vector();

		// TOOLBAR
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		for (int i = 0;i < toolBarButtons.size();i++)
		{
			// Only the icon, action command and tool tip are copied into fresh buttons, so the
			// caller's buttons are left as they were and edits reach the caller only through
			// getToolButtons().
			JButton button = new JButton(((JButton) toolBarButtons.elementAt(i)).getIcon());
			button.setMargin(new Insets(1, 1, 1, 1));

			button.setActionCommand(((JButton) toolBarButtons.elementAt(i)).getActionCommand());
			button.setToolTipText(((JButton) toolBarButtons.elementAt(i)).getToolTipText());
			button.addActionListener(this);
			// Clicks then leave keyboard focus in the text field, so its caret position is still
			// meaningful when a symbol button is pressed.
			button.setRequestFocusEnabled(false);
			toolButtons.add(button);
			toolBar.add(button);
		}

		// TEXTFIELD
		textField = new JTextField();

		// COMBOBOX
		Vector icons = new Vector();
		File f = new File(decodeString(""));
		String[] files = f.list();
		// list() returns null when the path is not a readable directory, and the combo box is then
		// left empty.
		for (int i = 0;files != null && i < files.length;i++)
		{
			ImageIcon icon = new ImageIcon(decodeString("") + File.separator + files[i]);
			// Files that fail to load as images report a size of -1, so they drop out here along
			// with images of any size other than 16x16.
			if (icon.getIconHeight() == 16 && icon.getIconWidth() == 16) icons.addElement(icon);
		}
		iconChooser = new JComboBox(icons);
		iconChooser.setEditable(false);
		// Matches the combo box height to the text field so the two line up in the input row.
		iconChooser.setPreferredSize(new Dimension(iconChooser.getPreferredSize().width, textField.getPreferredSize().height));
		iconChooser.setMaximumRowCount(5);

		// BUTTONS
		cancelButton = new JButton(decodeString(""));
		okButton = new JButton(decodeString(""));
		addButton = new JButton(decodeString(""));
		removeButton = new JButton(decodeString(""));
		updateButton = new JButton(decodeString(""));
		// Remove and update stay off until a toolbar button has been clicked and so selected.
		removeButton.setEnabled(false);
		updateButton.setEnabled(false);

		// SYMBOL BUTTONS
		insertSymbolButton1 = new JButton(IconLoader.loadIcon(10));
		insertSymbolButton1.setMargin(new Insets(1, 1, 1, 1));
		insertSymbolButton1.setToolTipText(decodeString(""));
		insertSymbolButton1.addActionListener(this);
		insertSymbolButton1.setRequestFocusEnabled(false);

		insertSymbolButton2 = new JButton(IconLoader.loadIcon(28));
		insertSymbolButton2.setMargin(new Insets(1, 1, 1, 1));
		insertSymbolButton2.setToolTipText(decodeString(""));
		insertSymbolButton2.addActionListener(this);
		insertSymbolButton2.setRequestFocusEnabled(false);

		insertSymbolButton5 = new JButton(IconLoader.loadIcon(41));
		insertSymbolButton5.setMargin(new Insets(1, 1, 1, 1));
		insertSymbolButton5.setToolTipText(decodeString(""));
		insertSymbolButton5.addActionListener(this);
		insertSymbolButton5.setRequestFocusEnabled(false);

		insertSymbolButton3 = new JButton(IconLoader.loadIcon(40));
		insertSymbolButton3.setMargin(new Insets(1, 1, 1, 1));
		insertSymbolButton3.setToolTipText(decodeString(""));
		insertSymbolButton3.addActionListener(this);
		insertSymbolButton3.setRequestFocusEnabled(false);

		insertSymbolButton4 = new JButton(IconLoader.loadIcon(48));
		insertSymbolButton4.setMargin(new Insets(1, 1, 1, 1));
		insertSymbolButton4.setToolTipText(decodeString(""));
		insertSymbolButton4.addActionListener(this);
		insertSymbolButton4.setRequestFocusEnabled(false);

		// LISTENERS
		cancelButton.addActionListener(this);
		okButton.addActionListener(this);
		addButton.addActionListener(this);
		removeButton.addActionListener(this);
		updateButton.addActionListener(this);

		// PANELS
		buttonPanel = new JPanel(new GridLayout(1, 5, 5, 0));
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		buttonPanel.add(addButton);
		buttonPanel.add(updateButton);
		buttonPanel.add(removeButton);

		// INPUT PANEL
		inputPanel = new JPanel(new GridBagLayout());
		// The text field alone has weight 1.0 and takes any extra width; the symbol buttons fill
		// columns 2 to 6, with the fifth symbol button placed before the fourth.
		LayoutUtil.addToGrid(inputPanel, iconChooser, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
		LayoutUtil.addToGrid(inputPanel, textField, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);
		LayoutUtil.addToGrid(inputPanel, insertSymbolButton1, 2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
		LayoutUtil.addToGrid(inputPanel, insertSymbolButton2, 3, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
		LayoutUtil.addToGrid(inputPanel, insertSymbolButton3, 4, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
		LayoutUtil.addToGrid(inputPanel, insertSymbolButton5, 5, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
		LayoutUtil.addToGrid(inputPanel, insertSymbolButton4, 6, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);

		// ADD PANELS TO MAIN
		mainPanel = new JPanel(new GridBagLayout());

		// toolBar
		LayoutUtil.addToGrid(mainPanel, toolBar, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

		// input Panel
		LayoutUtil.addToGrid(mainPanel, inputPanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

		// button Panel
		LayoutUtil.addToGrid(mainPanel, buttonPanel, 0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 5, 5, 5, 5);

		getContentPane().add(mainPanel);
		pack();
		// Centers the dialog over the frame, for example frame x 100 and width 800 with dialog
		// width 400 gives 100 + 400 - 200 = 300.
		this.setLocation(frame.getLocation().x + frame.getSize().width / 2 - this.getSize().width / 2, frame.getLocation().y + frame.getSize().height / 2 - this.getSize().height / 2);
		show();
	}

	/**
	* Getter for the user choice
	* RESULT_OK or RESULT_CANCEL
	*/
	public int getResult()
	{
		return result;
	}

	/**
	* Handles action events generated from pressing on of the buttons
	* The cancel and the ok key simply finds out wheter the user
	* wanted to use the modifications or not.
	* The Add button adds a button to the toolbar with the image
	* found in the dropbox of aviable icons.
	* The Remove button removes an existing selected toolbar button
	* The Updates updates an existing toolbar button with modified
	* icons of text.
	* Five symbol buttons insert a symbol at the caret position
	* of the text field.
	*/
	public void actionPerformed(ActionEvent e)
	{
		// Applies the text and the chosen icon to every disabled, that is selected, button, then
		// re-enables it, which ends the selection.
		if (e.getSource().equals(updateButton))
		{
			for (int i = 0;i < toolButtons.size();i++)
			{
				if (!((JButton) toolButtons.elementAt(i)).isEnabled())
				{
					// This throwaway button supplies the other icon states so that the edited
					// button's selected and disabled looks follow the new icon.
					AbstractButton newButton = new JButton(((ImageIcon) iconChooser.getSelectedItem()));

					((JButton) toolButtons.elementAt(i)).setActionCommand(textField.getText());
					((JButton) toolButtons.elementAt(i)).setToolTipText(textField.getText());
					((JButton) toolButtons.elementAt(i)).setIcon(newButton.getIcon());
					((JButton) toolButtons.elementAt(i)).setSelectedIcon(newButton.getSelectedIcon());
					((JButton) toolButtons.elementAt(i)).setDisabledSelectedIcon(newButton.getDisabledSelectedIcon());
					((JButton) toolButtons.elementAt(i)).setDisabledIcon(newButton.getDisabledIcon());
					((JButton) toolButtons.elementAt(i)).setEnabled(true);
					
					textField.setText("");
					updateButton.setEnabled(false);
					removeButton.setEnabled(false);
				}
			}
		}
		// cancel
		else if (e.getSource().equals(cancelButton))
		{
			// Detaching the listener stops the buttons from reporting to this dialog once they are
			// handed back, and re-enabling clears the selection marker; edits already made to the
			// buttons stay, only the result tells the two endings apart.
			for (int i = 0;i < toolButtons.size();i++)
			{
				((JButton) toolButtons.elementAt(i)).removeActionListener(this);
				((JButton) toolButtons.elementAt(i)).setEnabled(true);
			}

			result = RESULT_CANCEL;
			setVisible(false);
		}
		// ok
		else if (e.getSource().equals(okButton))
		{
			for (int i = 0;i < toolButtons.size();i++)
			{
				((JButton) toolButtons.elementAt(i)).removeActionListener(this);
				((JButton) toolButtons.elementAt(i)).setEnabled(true);
			}

			result = RESULT_OK;
			setVisible(false);
		}
		// add button to toolbar
		else if (e.getSource().equals(addButton))
		{
			// The new button goes at the end of both the vector and the toolbar, and it gets this
			// listener so it can be selected and edited like the others.
			JButton newButton = new JButton(((ImageIcon) iconChooser.getSelectedItem()));
			newButton.setMargin(new Insets(1, 1, 1, 1));
			newButton.setFocusPainted(false);
			newButton.setActionCommand(textField.getText());
			newButton.setToolTipText(textField.getText());
			newButton.addActionListener(this);
			textField.setText("");

			toolButtons.add(newButton);
			toolBar.add(newButton);
			toolBar.validate();
			// Repacking lets the dialog grow to fit the wider toolbar.
			pack();

		}
		// remove toolbar button
		else if (e.getSource().equals(removeButton))
		{
			// Removes each disabled button from both the toolbar and the vector, then turns remove
			// and update off again because nothing is left selected.
			for (int i = 0;i < toolButtons.size();i++)
			{
				if (!((JButton) toolButtons.elementAt(i)).isEnabled())
				{
					toolBar.remove(((JButton) toolButtons.elementAt(i)));
					toolButtons.removeElementAt(i);
				}
				toolBar.validate();
				toolBar.repaint();
				removeButton.setEnabled(false);
				updateButton.setEnabled(false);
			}
		}
		// insert symbol at caret
		else if (e.getSource().equals(insertSymbolButton1))
		{
			// Splits the text at the caret and puts the symbol string between the halves, so "ab"
			// with the caret at 1 becomes "a", then the symbol, then "b".
			textField.setText(textField.getText().substring(0, textField.getCaretPosition()) + decodeString("") + textField.getText().substring(textField.getCaretPosition()));
		}
		// insert symbol at caret
		else if (e.getSource().equals(insertSymbolButton3))
		{
			textField.setText(textField.getText().substring(0, textField.getCaretPosition()) + decodeString("") + textField.getText().substring(textField.getCaretPosition()));
		}
		// insert symbol at caret
		else if (e.getSource().equals(insertSymbolButton5))
		{
			textField.setText(textField.getText().substring(0, textField.getCaretPosition()) + decodeString("") + textField.getText().substring(textField.getCaretPosition()));
		}
		// insert symbol at caret
		else if (e.getSource().equals(insertSymbolButton2))
		{
			textField.setText(textField.getText().substring(0, textField.getCaretPosition()) + decodeString("") + textField.getText().substring(textField.getCaretPosition()));
		}
		// insert symbol at caret
		else if (e.getSource().equals(insertSymbolButton4))
		{
			textField.setText(textField.getText().substring(0, textField.getCaretPosition()) + decodeString("") + textField.getText().substring(textField.getCaretPosition()));
		}
		// edit toolbar button
		else
		{
			// Any other source is one of the toolbar buttons: the clicked one is disabled to mark
			// it selected and every other is re-enabled, so at most one is selected at a time.
			for (int i = 0;i < toolButtons.size();i++)
			{
				if (e.getSource().equals(toolButtons.elementAt(i)))
				{
					((JButton) toolButtons.elementAt(i)).setEnabled(false);

					// The action command, which add and update set to the same text as the tool
					// tip, is put back into the field for editing.
					textField.setText(((JButton) toolButtons.elementAt(i)).getActionCommand());
					removeButton.setEnabled(true);
					updateButton.setEnabled(true);
					
					for (int k = 0;k < iconChooser.getModel().getSize();k++)
					{
						// An ImageIcon built from a file name takes that name as its description,
						// so this finds the combo entry loaded from the same path; if several
						// match, the last one stays selected.
						if (((ImageIcon) iconChooser.getItemAt(k)).getDescription().equals(((ImageIcon) ((JButton) toolButtons.elementAt(i)).getIcon()).getDescription()))
						{
							iconChooser.setSelectedIndex(k);
						}
					}
				} else
				{
					((JButton) toolButtons.elementAt(i)).setEnabled(true);
				}
			}
		}
	}

	/**
	* Gets current toolbar buttons, which can be in
	* modified by user
	*/
	public Vector getToolButtons()
	{
		// Returns the live vector itself, so the caller sees the dialog's buttons in their edited
		// order.
		return toolButtons;
	}
	
	/**
	 * Each character is XORed with one of five fixed values chosen by its index mod 5, so index 5
	 * reuses the value of index 0; the length is kept, and applying the method twice returns the
	 * input.
	 */
	private static String decodeString(String str)
	{
		char[] chars = str.toCharArray();
		for(int i=0;i < chars.length;i++)
		{
			switch(i % 5)
			{
				case 0 : chars[i] = (char)(chars[i] ^ 0x20); break;
				case 1 : chars[i] = (char)(chars[i] ^ 0x3b); break;
				case 2 : chars[i] = (char)(chars[i] ^ 0x0e); break;
				case 3 : chars[i] = (char)(chars[i] ^ 0x5f); break;
				
				default : chars[i] = (char)(chars[i] ^ 0x72);
			}
		}
		return new String(chars);
	}
}
