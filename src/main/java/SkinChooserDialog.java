/*
 * Lets the user pick a board skin, either a built-in default or one of the folders found under a
 * fixed directory, plus a mirror flag and an opacity from 100 to 255. The constructor lists and
 * sorts the folders, builds the panels and derives the initial choice from AppSettings.layoutMode,
 * settings.theme and settings.skinType. It then draws a preview and shows the modal dialog. List
 * selection, the default check box and the buttons all go through valueChanged and
 * actionPerformed, which call updatePreview to refresh the name, size and image. Apply copies the
 * choices into settings and sets the flag read by isConfirmed, while Cancel only hides the dialog.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SkinChooserDialog extends JDialog implements ListSelectionListener, ActionListener, FilenameFilter {
    /**
     * Set to true only by Apply. Cancel and a window close hide the dialog without disposing it,
     * so the flag can still be read afterwards.
     */
    private boolean confirmed = false;
    
    private AppSettings settings;
    
    private JPanel detailsPanel;
    private JPanel previewPanel;
    private JPanel mainPanel;
    private JPanel listPanel;
    private JPanel iconPanel;
    private JPanel buttonPanel;
    private JPanel actionButtonsPanel;
    private JPanel checkboxPanel;
    private JPanel sliderPanel;
    
    private JScrollPane listScroll;
    private JList folderList;
    private JCheckBox mirrorCheck;
    private JCheckBox defaultCheck;
    private JSlider alphaSlider;
    private JButton configureButton;
    private JButton applyButton;
    private JButton cancelButton;

    private Image previewImage;
    private ImageIcon previewIcon;
    
    private Vector folderNames;
    
    private JLabel nameTitleLabel;
    private JLabel nameValueLabel;
    private JLabel sizeTitleLabel;
    private JLabel sizeValueLabel;
    private JLabel previewLabel;
    
    /**
     * Kept so the configure button can parent its ColorOptionsDialog to the same frame.
     */
    private Frame owner;

    public SkinChooserDialog(Frame parent, AppSettings target) {
        super(parent, decode(""), true);
        
        owner = parent;
        
        settings = target;
        // The initial state comes from the settings, and nothing is written back until Apply.
        mirrorCheck = new JCheckBox(decode(""), settings.mirrorBoard);
        mirrorCheck.setRequestFocusEnabled(false);
        checkboxPanel = new JPanel();
        checkboxPanel.add(mirrorCheck);
        checkboxPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
        
        configureButton = new JButton(decode(""));
        configureButton.addActionListener(this);
        configureButton.setRequestFocusEnabled(false);
        applyButton = new JButton(decode(""));
        applyButton.addActionListener(this);
        cancelButton = new JButton(decode(""));
        cancelButton.addActionListener(this);
        buttonPanel = new JPanel();
        buttonPanel.add(configureButton);
        buttonPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
        
        // Opacity is limited to 100..255. JSlider throws IllegalArgumentException if the starting
        // settings.opacity lies outside that range.
        alphaSlider = new JSlider(100, 255, settings.opacity);
        alphaSlider.setRequestFocusEnabled(false);
        sliderPanel = new JPanel();
        sliderPanel.add(alphaSlider);
        sliderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
        
        actionButtonsPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        actionButtonsPanel.add(applyButton);
        actionButtonsPanel.add(cancelButton);
        
        nameTitleLabel = new JLabel(decode(""));
        sizeTitleLabel = new JLabel(decode(""));
        nameValueLabel = new JLabel();
        sizeValueLabel = new JLabel();
        
        detailsPanel = new JPanel(new GridBagLayout());
        LayoutUtil.addToGrid(detailsPanel, nameTitleLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(detailsPanel, nameValueLabel, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(detailsPanel, sizeTitleLabel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(detailsPanel, sizeValueLabel, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);
        
        iconPanel = new JPanel();
        previewLabel = new JLabel();
        iconPanel.add(previewLabel);
        
        previewPanel = new JPanel(new GridBagLayout());
        previewPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
        LayoutUtil.addToGrid(previewPanel, detailsPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(previewPanel, iconPanel, 0, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
        
        folderNames = new Vector();
        folderNames = listFolders();
        // Sorted into natural string order, so the folder list reads alphabetically.
        Collections.sort(folderNames);
        folderList = new JList(folderNames);
        // Single selection mode means getSelectedValue refers to at most one skin folder.
        folderList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        folderList.setFixedCellWidth(100);
        folderList.addListSelectionListener(this);
        listScroll = new JScrollPane(folderList);
        listScroll.setPreferredSize(new Dimension(120, 100));
        
        defaultCheck = new JCheckBox(decode(""), false);
        defaultCheck.addActionListener(this);
        defaultCheck.setRequestFocusEnabled(false);
        listPanel = new JPanel(new GridBagLayout());
        listPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
        LayoutUtil.addToGrid(listPanel, defaultCheck, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(listPanel, listScroll, 0, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);
        
        mainPanel = new JPanel(new GridBagLayout());
        LayoutUtil.addToGrid(mainPanel, listPanel, 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(mainPanel, previewPanel, 1, 0, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST, 0.0, 1.0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(mainPanel, checkboxPanel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(mainPanel, buttonPanel, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHEAST, 0.0, 0.0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(mainPanel, sliderPanel, 0, 2, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(mainPanel, actionButtonsPanel, 0, 3, 3, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 5, 5, 5, 5);
        
        getContentPane().add(mainPanel);
        
        pack();
        
        //setup initial picture state
        int useList = folderNames.contains(settings.theme) ? 1 : 0;
        
        if (AppSettings.layoutMode == 0) {
            // Selecting a value here already fires valueChanged, which runs updatePreview(1) and
            // clears the default box. The block below then overrides those widget states.
            if (useList != 0)
                folderList.setSelectedValue(settings.theme, true);
            // In layout mode 0 the stored skin type decides the mode, whether or not the theme was
            // found. For example, skinType 0 with a listed theme still starts on the default skin.
            useList = settings.skinType;
        }
        
        // When layoutMode is not 0, both branches end in the same state: list enabled, default
        // unchecked, configure disabled. With layoutMode 0, a useList of 0 (skinType 0) checks the
        // default box and enables configure, and any other value enables the list.
        if (useList == 0) {
            folderList.setEnabled(false);
            defaultCheck.setSelected(true);
            configureButton.setEnabled(true);
            if(AppSettings.layoutMode != 0) {
                folderList.setEnabled(true);
                defaultCheck.setSelected(false);
                configureButton.setEnabled(false);
            }
        }
        else {
            folderList.setEnabled(true);
            defaultCheck.setSelected(false);
            configureButton.setEnabled(false);
        }
        // Uses the stored type, not the widget state just set, and does nothing unless layoutMode
        // is 0.
        updatePreview(settings.skinType);
        
        setLocation(parent.getLocation().x + parent.getSize().width / 2 - getSize().width / 2,
        parent.getLocation().y + parent.getSize().height / 2 - getSize().height / 2);
        
        show();
    }
    /**
     * Serves as the filter for the directory listing in updatePreview and keeps only file names
     * that start with a fixed prefix.
     */
    public boolean accept(File dir, String name) {
        if (name.startsWith(decode("")))
            return (true);
        else
            return (false);
    }
    public void actionPerformed(ActionEvent e) {
        // Checked means the default skin: configure becomes available, the folder list is locked
        // and the preview switches to type 0. Unchecking reverses this and previews the selected
        // folder as type 1.
        if (e.getSource().equals(defaultCheck)) {
            configureButton.setEnabled(defaultCheck.isSelected());
            folderList.setEnabled(!defaultCheck.isSelected());
            updatePreview((defaultCheck.isSelected() == true) ? 0 : 1);
        }
        else if (e.getSource().equals(configureButton)) {
            // Opens the colour options for the same settings object, owned by the parent frame.
            new ColorOptionsDialog(owner, settings);
        }
        else if (e.getSource().equals(applyButton)) {
            // Hiding rather than disposing keeps the dialog and its confirmed flag readable after
            // the modal show() returns.
            confirmed = true;
            this.setVisible(false);
            settings.mirrorBoard = mirrorCheck.isSelected();
            // With no folder selected the previous theme is kept, so Apply never clears it.
            settings.theme = (folderList.getSelectedIndex() > -1) ? (String)folderList.getSelectedValue() : settings.theme;
            // Type 0 is the default skin and 1 is a folder skin, matching the values updatePreview
            // switches on.
            settings.skinType = (defaultCheck.isSelected()) ? 0 : 1;
            settings.opacity = alphaSlider.getValue();
        }
        else if (e.getSource().equals(cancelButton)) {
            confirmed = false;
            this.setVisible(false);
        }
    }
    public boolean isConfirmed() {
        return(confirmed);
    }
    /**
     * Lists the entries of a fixed directory that a FolderFilter accepts. File.list returns null
     * when the path is not a readable directory, and that case yields an empty vector.
     */
    private Vector listFolders() {
        Vector v = new Vector();
        
        File searchFile = new File(decode(""));
        String [] curdir = searchFile.list(new FolderFilter());
        
        int i;
        for (i = 0; curdir != null && i < curdir.length; i++)
            v.addElement(curdir[i]);
        
        return(v);
    }
    private void updatePreview(int newType) {

        String themeName = "";
        
        // The whole preview is skipped unless layoutMode is 0, and in that case the labels and
        // image keep their previous state.
        if(AppSettings.layoutMode == 0)
        {
            switch (newType)
            {
                // The default skin fills the name and size from fixed texts and uses a fixed theme
                // name for the image path below.
                case 0:
                    themeName = decode("");
                    nameValueLabel.setText(decode(""));
                    sizeValueLabel.setText(decode(""));
                    // only falls through to the folder preview when layoutMode is not 0
                    if(AppSettings.layoutMode == 0)
                        break;
                    
                case 1:
                    // Reads the folder currently chosen in the list.
                    themeName = (String)folderList.getSelectedValue();
                    //now, grab an image and show it in place
                    String searchString = decode("") + File.separator + themeName + File.separator;
                    
                    // The directory of the chosen skin. list(this) keeps the names that pass
                    // accept, and the first match in the platform's listing order is loaded to
                    // measure its size.
                    File searchFile = new File(searchString);
                    String[] curdir = searchFile.list(this);
                    if (curdir != null && curdir.length > 0)
                    {
                        previewIcon = new ImageIcon(searchString + curdir[0]);
                    }
                    else
                    {
                        previewIcon = null;
                    }
                    
                    // The first line of a text file in the skin folder becomes the displayed name.
                    // A missing or unreadable file leaves the name blank.
                    BufferedReader reader;
                    
                    File textFile = new File(searchString + decode(""));
                    FileReader fileReader;
                    
                    try
                    {
                        fileReader = new FileReader(textFile.getPath());
                        reader = new BufferedReader(fileReader);
                        
                        nameValueLabel.setText(reader.readLine());
                        
                        reader.close();
                        fileReader.close();
                    }
                    catch (FileNotFoundException fileNotFound)
                    {
                        nameValueLabel.setText("");
                    }
                    catch (IOException notFound)
                    {
                        nameValueLabel.setText("");
                    }
                    // Shows the width of the found image, a separator text and its height, or a
                    // blank when no image matched.
                    sizeValueLabel.setText((previewIcon == null) ? "" : previewIcon.getIconWidth() + decode("") + previewIcon.getIconHeight());
            }
            
            // The label shows this image, built from themeName and a fixed file name. It replaces
            // the icon found above, which only supplies the size text.
            previewIcon = new ImageIcon(decode("") + File.separator + themeName + File.separator + decode("")); 
            previewLabel.setIcon(previewIcon);
            previewLabel.repaint();
        }
    }
    
    /**
     * Reacts only to a non-empty selection in folderList, so clearing the selection leaves the
     * preview alone. Picking a folder switches to folder mode by unchecking the default box and
     * disabling configure.
     */
    public void valueChanged(ListSelectionEvent e) {
        if ((e.getSource().equals(folderList)) && (folderList.getSelectedIndex() > -1))
        {
            updatePreview(1);
            defaultCheck.setSelected(false);
            configureButton.setEnabled(false);
        }
    }
    
    // XOR-decodes an obfuscated string literal
    private static String decode(String s){
	// Uses the same position-keyed XOR scheme with this class's keys: index i uses the key for i %
	// 5, so index 5 uses 29 again.
	char[] temp = s.toCharArray();
	int n = temp.length;
	int i = 0;
	while (i < n) {
		char barChar = temp[i];
		switch (i%5) {
		case 0:
			barChar ^= 29;
			break;
		case 1:
			barChar ^= 91;
			break;

		case 2:
			barChar ^= 84;
			break;

		case 3:
			barChar ^= 105;
			break;
		
		default:
			barChar ^= 6;
			break;
		
		}
		temp[i] = barChar;
		i++;
	}
	return new String(temp);
}

}
