/*
 * Builds a modal two-tab dialog that summarises a list of finished match records and plots a
 * rating history. The constructor loads both lists from the RecordStore once. It then builds the
 * period tab (radio buttons, current, max and min labels, and a ChartPanel) and the selection tab
 * (an opponent list, a match-length combo, two sliders and four summary columns), and fills the
 * overall and limit columns. From then on the dialog is itself the listener for its controls, so a
 * list selection, combo choice, slider move or radio click reruns the matching update methods.
 * Those methods rescan the records Vector from its start and write counts and one-decimal win
 * percentages into labels, reading the current slider values and the categoryItems Vector that
 * several handlers share.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The class implements four listener interfaces and registers itself on the list, combo, sliders,
 * radio buttons and details button, so each handler first compares the event source with a control
 * field before acting.
 */
public class StatsDialog
    extends JDialog
    implements
        ActionListener,
        ListSelectionListener,
        ItemListener,
        ChangeListener
{
    
    private RecordStore provider; // source of log records
    /**
     * Filled once in the constructor and never replaced. Every summary walks it from index 0, so
     * the count-limited summaries take the first matching entries in the order loadMatches
     * returned them.
     */
    private Vector records; // finished matches under review
    /**
     * Each element is cast to Object[] with a Long timestamp at index 0 and a Float value at index
     * 1. Element 0 is also what the period tab shows as the current value.
     */
    private Vector history; // rating history
    private JTabbedPane tabs;
    private String title; // window title for records
    private JPanel periodPanel;
    private JRadioButton monthRadio;
    private JRadioButton weekRadio;
    private JRadioButton dayRadio;
    private JRadioButton quarterRadio;
    private JPanel radioPanel;
    private ButtonGroup periodGroup;
    /**
     * Receives the filtered history slice, the time bounds and the min and max from
     * applyPeriodFilter each time a period is chosen.
     */
    private ChartPanel chartPanel;
    private JPanel chartHolder;
    private JPanel summaryPanel;
    private JLabel countTitleLabel;
    private JLabel maxValue;
    private JLabel minTitleLabel;
    private JLabel minValue;
    private JLabel currentValue;
    private JPanel blankPanel;
    
    private JPanel selectionPanel;
    private JPanel listPanel;
    private JPanel thresholdPanel;
    private JPanel countPanel;
    private JList itemList;
    private JSlider thresholdSlider;
    private JSlider countSlider;
    /**
     * Its items are the match-length values as strings. The handlers also parse a chosen item as
     * an int to move the threshold slider.
     */
    private JComboBox categoryCombo;
    // data for JLists
    private Vector nameItems;
    /**
     * Shared with the combo: the constructor builds the combo from it, and updateNameSummary
     * empties, refills and re-sorts it before wrapping it in a new combo model, so the combo shows
     * only the selected name's lengths.
     */
    private Vector categoryItems;
    private JScrollPane listScroll;
    private JPanel categoryPanel;
    private JButton detailsButton;
    private JPanel buttonPanel;
    private JPanel totalsColumn;
    
    private JPanel overallPanel;
    private JLabel overallTitle1;
    private JLabel overallTotalValue;
    private JLabel overallTitle2;
    private JLabel overallOkValue;
    private JLabel overallTitle3;
    private JLabel overallFailValue;
    private JLabel overallPctTitle;
    private JLabel overallPctValue;
    private JPanel nameStatsPanel;
    private JLabel nameCountTitle;
    private JLabel nameCountValue;
    private JLabel nameOkTitle;
    private JLabel nameOkValue;
    private JLabel nameFailTitle;
    private JLabel nameFailValue;
    private JLabel namePctTitle;
    private JLabel namePctValue;
    private JPanel categoryColumn;
    
    private JPanel categoryCountsPanel;
    private JLabel categoryCountTitle;
    private JLabel categoryCountValue;
    private JLabel categoryOkTitle;
    private JLabel categoryOkValue;
    private JLabel categoryFailTitle;
    private JLabel categoryFailValue;
    private JLabel categoryPctTitle;
    private JLabel categoryPctValue;
    private JPanel nameCountsPanel;
    private JLabel nameCountsTitle1;
    private JLabel nameCountsValue1;
    private JLabel nameCountsTitle2;
    private JLabel nameCountsValue2;
    private JLabel nameCountsTitle3;
    private JLabel nameCountsValue3;
    private JLabel nameCountsTitle4;
    private JLabel nameCountsValue4;
    private JPanel limitColumn;
    private JPanel limitCountsPanel;
    private JLabel limitCountTitle;
    private JLabel limitCountValue;
    private JLabel limitOkTitle;
    private JLabel limitOkValue;
    private JLabel limitFailTitle;
    private JLabel limitFailValue;
    private JLabel limitPctTitle;
    private JLabel limitPctValue;
    private JPanel limitNamePanel;
    private JLabel limitNameCountTitle;
    private JLabel limitNameCountValue;
    private JLabel limitNameOkTitle;
    private JLabel limitNameOkValue;
    private JLabel limitNameFailTitle;
    private JLabel limitNameFailValue;
    private JLabel limitNamePctTitle;
    private JLabel limitNamePctValue;
    private JPanel selectionColumn;
    private JPanel selectionCountsPanel;
    private JLabel selectionCountTitle;
    private JLabel selectionCountValue;
    private JLabel selectionOkTitle;
    private JLabel selectionOkValue;
    private JLabel selectionFailTitle;
    private JLabel selectionFailValue;
    private JLabel selectionPctTitle;
    private JLabel selectionPctValue;
    private JPanel selectionCategoryPanel;
    private JLabel selCatCountTitle;
    private JLabel selCatCountValue;
    private JLabel selCatOkTitle;
    private JLabel selCatOkValue;
    private JLabel selCatFailTitle;
    private JLabel selCatFailValue;
    private JLabel selCatPctTitle;
    private JLabel selCatPctValue;
    
    /**
     * This constructor initialises the statistics dialog
     */
    public StatsDialog(
        Frame parent,
        RecordStore provider,
        AppSettings settings)
    {
        super(parent, decodeString(""), true); // parent, title, modal
        this.provider = provider;
        title = settings.accountName;
        history = new Vector();
        // read the rating history
        history = this.provider.loadRatings(settings);
        // read the finished matches
        records = this.provider.loadMatches(settings);
        // initialise UI dialog
        buildOptionsPanel();
        // Runs after both loads because it scans records to build the name and length lists.
        // buildOptionsPanel, called just before, needs history loaded because it plots the first
        // period.
        buildSelectionTab();
        // add the tabs
        tabs = new JTabbedPane();
        // The selection tab is added first, so it is the tab shown when the dialog opens.
        tabs.add(selectionPanel, decodeString(""));
        tabs.add(periodPanel, decodeString(""));
        // Fills the overall column and the limit column once. The per-name, per-category and
        // selection columns stay as built until the user selects a name or moves a slider.
        updateTotals();
        // Uses the count slider's starting value of 10, so the limit column first shows the first
        // ten records.
        updateLimitSummary(countSlider.getValue());
        getContentPane().add(tabs);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // pack must come before the centring below, because the dialog's own size is read there.
        // With the parent at x=100 and width 800 and the packed dialog 400 wide, the left edge is
        // 100 + 400 − 200 = 300, which places the dialog's centre over the parent's centre.
        pack();
        // set the position of the dialog
        setLocation(
            parent.getLocation().x + parent.getSize().width / 2 - getSize().width / 2,
            parent.getLocation().y + parent.getSize().height / 2 - getSize().height / 2);
        // init the date range selector
        dayRadio.setSelected(true);
        // setSelected does not fire an ActionEvent, so the day period is applied directly to match
        // the radio now shown as selected.
        applyPeriodFilter(0);
    }
    
    // XOR-decodes a string constant
    private static String decodeString(String str)
    {
        // Works on a copy of the characters and XORs each one with a key chosen by its index
        // modulo 5. Indexes 0, 5, 10 and so on share one key, indexes 1, 6, 11 the next, and so
        // on. Because XOR with the same key undoes itself, running the routine twice returns the
        // input.
        char[] b = str.toCharArray();
        int p = 0;
        for (int i = 0, n = b.length; i < n; i++)
        {
            // The key is reset for every character, so the cycle depends only on the position and
            // restarts at index 0 for each call.
            switch (i % 5)
            {
            case 0:
                p = 81;
                break;
            case 1:
                p = 50;
                break;
            case 2:
                p = 88;
                break;
            case 3:
                p = 115;
                break;
            case 4:
                p = 114;
                break;
            }
            // The compound assignment narrows the int result back to char, so no explicit cast is
            // needed.
            b[i] ^= p;
        }
        // An empty input yields an empty result without entering the loop.
        return new String(b);
    }
    
    /**
     * Override valueChanged in ListSelectionListener
     */
    public void valueChanged(
        ListSelectionEvent event)
    {
        // check if the change results from a selection
        if (event.getSource().equals(itemList))
        {
            // update the category data table for this selection
            updateNameSummary((String)itemList.getSelectedValue());
            // The category column is keyed by the threshold slider's value turned into a string,
            // so after a new name is picked it shows the length equal to the slider, not the
            // combo's choice.
            updateCategorySummary(
                (String)itemList.getSelectedValue(),
                String.valueOf(thresholdSlider.getValue()));
            // The name's limit panel counts only the first countSlider matches for this name.
            updateLimitNameSummary(
                (String)itemList.getSelectedValue(),
                countSlider.getValue());
            // Combines three filters: the name, a length equal to the threshold value, and at most
            // countSlider matches.
            updateSelectionCategorySummary(
                (String)itemList.getSelectedValue(),
                String.valueOf(thresholdSlider.getValue()),
                countSlider.getValue());
            // The selection column does not depend on the name, but it is refreshed here so all
            // columns reflect the same slider values after a selection.
            updateSelectionSummary(
                String.valueOf(thresholdSlider.getValue()),
                countSlider.getValue());
            // clear selection in the category box
            categoryCombo.setSelectedItem(null);
            // enable the details button
            detailsButton.setEnabled(true);
        }
    }
    
    /**
     * This method builds the Selection tab content
     */
    private void buildSelectionTab()
    {
        // Holds all selection-tab controls in a GridBagLayout, titled with the account name taken
        // from the settings.
        selectionPanel = new JPanel(new GridBagLayout());
        selectionPanel.setBorder(
            BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                decodeString("") + title));
        // these values required for category selectors
        categoryItems = new Vector();
        // Both lists are rebuilt from scratch, so calling this twice does not duplicate entries.
        nameItems = new Vector();
        // populate lists of names and categories
        for(int i = 0; i < records.size(); i++)
        {
            // Vector.contains uses equals, so each distinct match length and opponent is kept
            // once, in first-seen order, before the sort below.
            if(!categoryItems.contains(((LogRecord)records.elementAt(i)).getMatchLength()))
                categoryItems.add(((LogRecord)records.elementAt(i)).getMatchLength());
            if(!nameItems.contains(((LogRecord)records.elementAt(i)).getOpponent()))
                nameItems.add(((LogRecord)records.elementAt(i)).getOpponent());
        }
        // sort the category and names lists
        Collections.sort(categoryItems);
        // Natural ordering is used. For String lengths this is lexical, so "11" sorts before "3".
        Collections.sort(nameItems);
        // build the names list for the selector panel
        itemList = new JList(nameItems);
        // Scrollbars appear only when the names outgrow the fixed 120x180 list area set below.
        listScroll = new JScrollPane(itemList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        listPanel = new JPanel(new GridBagLayout());
        // A fixed preferred size stops a long name list from stretching the whole tab when the
        // dialog is packed.
        listPanel.setPreferredSize(new Dimension(120,180));
        listPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("")));
        LayoutUtil.addToGrid(listPanel, listScroll, 0, 1, 1, 1, GridBagConstraints.BOTH,
            GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
        // build the category drop-down list
        categoryCombo = new JComboBox(categoryItems);
        // The combo sits in its own titled panel so it can be stacked under the list in the first
        // grid column.
        categoryPanel = new JPanel(new GridBagLayout());
        categoryPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("")));
        LayoutUtil.addToGrid(categoryPanel, categoryCombo, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
        // build the action button
        detailsButton = new JButton(decodeString(""));
        // Keeps focus on the list when the button is clicked.
        detailsButton.setRequestFocusEnabled(false);
        // Starts disabled because the details table needs a selected name. valueChanged enables it
        // once a selection event arrives from the list.
        detailsButton.setEnabled(false);
        // actionPerformed tells this button apart from the radio buttons by comparing event
        // sources.
        detailsButton.addActionListener(this);
        buttonPanel = new JPanel();
        buttonPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("")));
        buttonPanel.add(detailsButton);
        // build the threshold slider
        buildThresholdSlider();
        // build the count slider
        buildCountSlider();
        // build the summary panels
        buildTotalsColumn();
        // buildCategoryPanel and the two builders after it read fields set by earlier builders:
        // the limit and selection column titles read the slider values, so both sliders must be
        // built before them.
        buildCategoryPanel();
        // Reads countSlider for its border title, so it depends on buildCountSlider having run.
        buildLimitPanel();
        // Reads both sliders for its border title.
        buildSelectionPanel();
        // layout the dialog controls
        // selectors
        LayoutUtil.addToGrid(selectionPanel, listPanel, 0, 0, 1, 1, GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 5);
        // The combo and button panels fill horizontally only, so the list panel above them takes
        // any extra vertical space.
        LayoutUtil.addToGrid(selectionPanel, categoryPanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST, 1.0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(selectionPanel, buttonPanel, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST, 1.0, 0, 0, 0, 0, 5);
        // summary panels
        LayoutUtil.addToGrid(selectionPanel, totalsColumn, 1, 0, 1, 2, GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 5);
        // Category column placed beside the totals column with the same weights, so the four
        // summary columns share extra width evenly.
        LayoutUtil.addToGrid(selectionPanel, categoryColumn, 2, 0, 1, 2, GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 5);
        // The threshold slider spans the totals and category columns beneath them.
        LayoutUtil.addToGrid(selectionPanel, thresholdPanel, 1, 2, 2, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST, 1.0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(selectionPanel, limitColumn, 3, 0, 1, 2, GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(selectionPanel, selectionColumn, 4, 0, 1, 2, GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);
        // The count slider spans the limit and selection columns beneath them.
        LayoutUtil.addToGrid(selectionPanel, countPanel, 3, 2, 2, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST, 1.0, 0, 0, 0, 0, 0);
        //register listeners
        itemList.addListSelectionListener(this);
        // Listeners are added only after every panel and label exists, so no handler can reach a
        // field that is still null while the tab is being built.
        categoryCombo.addItemListener(this);
        countSlider.addChangeListener(this);
        // JSlider fires change events while it is being dragged, so the summaries are recomputed
        // for each intermediate value.
        thresholdSlider.addChangeListener(this);
    }
    
    /**
     * This method recalculates the totals for all records.
     */
    private void updateTotals()
    {
        // Counts won records across the whole list. The lost count is derived as total minus won,
        // so the two always add up to the total shown.
        int countValid = 0;
        
        // big loop to examine all records
        for(int i = 0; i < records.size(); i++)
            { if(((LogRecord)records.elementAt(i)).isWon()) countValid++; }
        // The overall column ignores the name, category and both sliders. It is set once from the
        // constructor.
        overallTotalValue.setText(String.valueOf(records.size()));
        overallOkValue.setText(String.valueOf(countValid));
        overallFailValue.setText(String.valueOf(records.size()-countValid));
        // The percentage is truncated to one decimal by integer arithmetic before the division by
        // 10.0. For 2 wins in 3 records, 2*1000/3 = 666 and 666/10.0 = 66.6. With no records, the
        // decoded fallback text is shown instead, which avoids a division by zero.
        overallPctValue.setText(String.valueOf(((records.size() != 0) ?
            String.valueOf(countValid * 1000 / records.size() / 10.0) : decodeString(""))) + "");
        
    }

    /**
     * This method handles changes of the category selection
     */
    public void itemStateChanged(
        ItemEvent event)
    {
        // check for category change (clearing the selection changes nothing)
        if(event.getSource().equals(categoryCombo) && event.getStateChange() == ItemEvent.SELECTED)
        {
            // get result from the category selector
            updateCategorySummary(
                (String)itemList.getSelectedValue(),
                (String)categoryCombo.getSelectedItem());
            // The per-name category panel is only refreshed when a name is selected. The category
            // column above it is refreshed even with no name, and then shows zero name counts
            // because no opponent equals null.
            if(itemList.getSelectedValue() != null)
            {
                updateSelectionCategorySummary(
                    (String)itemList.getSelectedValue(),
                    (String)categoryCombo.getSelectedItem(),
                    countSlider.getValue());
            }
            // update the threshold selectors to display this value
            try
            {
                // Moving the slider fires stateChanged, which refreshes the summaries keyed by the
                // slider value. A non-numeric item leaves the slider where it is. If the parsed
                // number equals the current slider value, no change event fires and only the
                // updates above run. The slider's model keeps the value within 0 to 99.
                thresholdSlider.setValue(
                    Integer.parseInt((String)categoryCombo.getSelectedItem()));
            } catch(NumberFormatException e)
            {
                // just ignore ...
            }
        }
    }
    
    /**
     * This method updates the slider display
     */
    public void stateChanged(
        ChangeEvent event)
    {
        // check for threshold limit change
        if(event.getSource().equals(thresholdSlider))
        {
            // A new titled border is created for each change so the title shows the current
            // threshold.
            thresholdPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                decodeString("") + String.valueOf(thresholdSlider.getValue())));
            // Uses the threshold as the category string, which replaces any combo-driven category
            // in that column.
            updateCategorySummary(
                (String)itemList.getSelectedValue(),
                String.valueOf(thresholdSlider.getValue()));
            // The selection column depends on both sliders, so it is refreshed on either change.
            updateSelectionSummary(
                String.valueOf(thresholdSlider.getValue()),
                countSlider.getValue());
            // Without a selected name the per-name selection panel keeps its previous values.
            if(itemList.getSelectedIndex() != -1)
            {
                updateSelectionCategorySummary(
                    (String)itemList.getSelectedValue(),
                    String.valueOf(thresholdSlider.getValue()),
                    countSlider.getValue());
            }
        } else
        {
            // check for count limit change
            if(event.getSource().equals(countSlider))
            {
                // The border title wraps the count between two decoded text pieces.
                countPanel.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    decodeString("") + String.valueOf(countSlider.getValue()) +
                        decodeString("")));
                // The limit column depends only on the count slider, so it is refreshed only in
                // this branch.
                updateLimitSummary(countSlider.getValue());
                updateSelectionSummary(
                    String.valueOf(thresholdSlider.getValue()),
                    countSlider.getValue());
                // The name-dependent limit and selection panels need a name. With none selected
                // they keep their previous contents.
                if(itemList.getSelectedIndex() != -1)
                {
                    updateSelectionCategorySummary(
                        (String)itemList.getSelectedValue(),
                        String.valueOf(thresholdSlider.getValue()),
                        countSlider.getValue());
                    updateLimitNameSummary(
                        (String)itemList.getSelectedValue(),
                        countSlider.getValue());
                }
            }
        }
    }
    
    /**
     * This method builds the totals panel for the selected name.
     */
    private void buildNameStatsPanel()
    {
        // Four title/value rows. The value labels start empty (the percentage label holds the
        // decoded placeholder) until updateNameSummary writes into them.
        nameStatsPanel = new JPanel(new GridBagLayout());
        nameStatsPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("")));
        nameCountTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        nameCountValue = new JLabel("", SwingConstants.RIGHT);
        nameOkTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        nameOkValue = new JLabel("", SwingConstants.RIGHT);
        nameFailTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        nameFailValue = new JLabel("", SwingConstants.RIGHT);
        namePctTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        // The percentage label starts with the same decoded text the update methods use when the
        // count is zero.
        namePctValue = new JLabel(decodeString(""), SwingConstants.RIGHT);
        LayoutUtil.addToGrid(nameStatsPanel, nameCountTitle, 0, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(nameStatsPanel, nameCountValue, 1, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(nameStatsPanel, nameOkTitle, 0, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(nameStatsPanel, nameOkValue, 1, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(nameStatsPanel, nameFailTitle, 0, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(nameStatsPanel, nameFailValue, 1, 2, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(nameStatsPanel, namePctTitle, 0, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(nameStatsPanel, namePctValue, 1, 3, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
    }
    
    /**
     * This method builds the limit count panel
     */
    private void buildLimitCountsPanel()
    {
        // Same four-row layout as the other count panels. updateLimitSummary fills it with counts
        // over the first records up to the count limit.
        limitCountsPanel = new JPanel(new GridBagLayout());
        limitCountsPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("")));
        limitCountTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        limitCountValue = new JLabel("", SwingConstants.RIGHT);
        limitOkTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        limitOkValue = new JLabel("", SwingConstants.RIGHT);
        limitFailTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        limitFailValue = new JLabel("", SwingConstants.RIGHT);
        limitPctTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        limitPctValue = new JLabel(decodeString(""), SwingConstants.RIGHT);
        LayoutUtil.addToGrid(limitCountsPanel, limitCountTitle, 0, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(limitCountsPanel, limitCountValue, 1, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(limitCountsPanel, limitOkTitle, 0, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(limitCountsPanel, limitOkValue, 1, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(limitCountsPanel, limitFailTitle, 0, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(limitCountsPanel, limitFailValue, 1, 2, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(limitCountsPanel, limitPctTitle, 0, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(limitCountsPanel, limitPctValue, 1, 3, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
    }
    
    /**
     * This method filters the history data for the selected period and updates
     * the plot data. The 'type' parameter denotes the period type:
     * 0: a day
     * 1: a week
     * 2: a month
     * 3: twice the daily span
     * default: the default span ending today
     */
    private void applyPeriodFilter(
        int type)
    {
        // constants for period length:
        final long day = Long.parseLong(decodeString(""));
        // The four span lengths come from parsed decoded text and are subtracted from millisecond
        // timestamps, so they are spans in milliseconds. A non-numeric result would throw
        // NumberFormatException here.
        final long week = Long.parseLong(decodeString(""));
        final long month = Long.parseLong(decodeString(""));
        final long defaultSpan = Long.parseLong(decodeString(""));
        // computation limits
        long now, end, ago;
        // get current time
        now = System.currentTimeMillis();
        // Placeholder only: every switch branch below overwrites end.
        end = now;
        Vector filtered = new Vector();
        // Sentinels. If no entry falls inside the period they stay unchanged, and the labels below
        // show the decoded fallback instead of a number.
        float maxVal = -10000.0F;
        float minVal = 10000.0F;
        // The calendar starts at the current local time, and each branch moves it to that period's
        // end boundary.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(now));
        switch(type)
        {
        // Day: step to tomorrow, then reset the time of day to 00:00:00, so the end is the start
        // of tomorrow. If now is 15:30 on day D, the calendar goes to D+1 15:30, then to D+1
        // 00:00:00, and ago is that boundary minus one day span.
        case 0:
            calendar.add(Calendar.DATE, 1);
            calendar.getTime();
            calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                0,0,0);
            end = calendar.getTime().getTime();
            ago = end - day;
            break;
        // Week: the same start-of-tomorrow end, reaching back one week span.
        case 1:
            calendar.add(Calendar.DATE, 1);
            calendar.getTime();
            calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                0,0,0);
            end = calendar.getTime().getTime();
            ago = end - week;
            break;
        // Month: step one month ahead and set the day to 1 at 00:00:00, so the end is the start of
        // next month. The start is that boundary minus the month span, which is a fixed length,
        // not a calendar month.
        case 2:
            calendar.add(Calendar.MONTH, 1);
            calendar.getTime();
            calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                1,0,0,0);
            end = calendar.getTime().getTime();
            ago = end - month;
            break;
        // Reached from quarterRadio. It uses the start-of-tomorrow end and reaches back two day
        // spans.
        case 3:
            calendar.add(Calendar.DATE, 1);
            calendar.getTime();
            calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                0,0,0);
            end = calendar.getTime().getTime();
            ago = end - 2 * day;
            break;
        // For other types the end is today at 23:59:59 and the start is that minus the default
        // span.
        default:
            calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                23,59,59);
            end = calendar.getTime().getTime();
            ago = end - defaultSpan;
        }
        // Only the lower bound is compared, and strictly, so an entry stamped exactly at ago is
        // left out. Entries keep their order from history.
        for(int i = 0; i < history.size(); i++)
        {
            // The cast assumes index 0 holds a Long. Any other type throws ClassCastException.
            if(((Long)((Object[])history.elementAt(i))[0]).longValue() > ago)
            {
                filtered.addElement(history.elementAt(i));
                // get max and min values occurring
                if(((Float)((Object[])history.elementAt(i))[1]).floatValue() > maxVal)
                    { maxVal = ((Float)((Object[])history.elementAt(i))[1]).floatValue(); }
                if(((Float)((Object[])history.elementAt(i))[1]).floatValue() < minVal)
                    { minVal = ((Float)((Object[])history.elementAt(i))[1]).floatValue(); }
            }
        }
        // update value summary fields
        currentValue.setText(history.isEmpty() ?
            decodeString("") : String.valueOf(
            ((Float)((Object[])history.firstElement())[1]).floatValue()));
        // The sentinel comparisons rely on the loop never writing these exact values. A real value
        // of exactly -10000 or 10000 would also show the fallback text.
        maxValue.setText(maxVal == -10000.0F ? decodeString("") : String.valueOf(maxVal));
        minValue.setText(minVal == 10000.0F ? decodeString("") : String.valueOf(minVal));
        // set the data in the plot panel
        chartPanel.setData(filtered, ago, end, minVal, maxVal, type);
        // This runs after setData and inserts a pair of the current time and history element 0's
        // value at the front of the filtered vector. The history vector itself is not changed.
        if(!history.isEmpty())
        {
            // plot the latest value again at the current time (the history stays as read)
            filtered.insertElementAt(new Object[] { new Long(System.currentTimeMillis()),
                ((Object[])history.firstElement())[1] }, 0);
        }
    }
    
    /**
     * This is the action event handler method
     */
    public void actionPerformed(
        ActionEvent event)
    {
        // check for radiobutton events
        if(event.getSource().equals(monthRadio))
        {
            // Radio-to-type mapping: month 2, week 1, quarter 3, day 0, matching the cases in
            // applyPeriodFilter.
            applyPeriodFilter(2);
        } else if(event.getSource().equals(weekRadio))
        {
            applyPeriodFilter(1);
        } else if(event.getSource().equals(quarterRadio))
        {
            // quarterRadio maps to type 3, the span of two days.
            applyPeriodFilter(3);
        } else if(event.getSource().equals(dayRadio))
        {
            applyPeriodFilter(0);
        } else if(event.getSource().equals(detailsButton))
        {
            // generate tabulation of records matching the current selection in the selection tab
            // a Vector for holding the required records
            Vector subset = new Vector();
            // Counts only matching records, so the cap applies to matches, not to records scanned.
            int cnt = 0;
            // A count slider of 0 means no cap here. The summary methods instead treat 0 as a cap
            // that yields no records.
            for(int i = 0; (i < records.size()) && (countSlider.getValue() == 0 ? true :
                (cnt < countSlider.getValue())); i++)
            {
                // check if the current record matches the select criteria
                if((categoryCombo.getSelectedItem() == null ? true :
                    ((LogRecord)records.elementAt(i)).getMatchLength().equals(
                        (String)categoryCombo.getSelectedItem())) &&
                    ((LogRecord)records.elementAt(i)).getOpponent().equals(itemList.getSelectedValue()))
                {
                    // Records are added in list order, so the table gets the first matches up to
                    // the cap.
                    subset.addElement(records.elementAt(i));
                    cnt++;
                }
            }
            // This dialog is the owner. Only enabled after a name selection, so the name passed is
            // normally non-null.
            new EntryTableDialog(
                this,
                title,
                (String)itemList.getSelectedValue(),
                subset).show();
        }
    }
    
    /**
     * This method builds the history tab content
     */
    private void buildOptionsPanel()
    {
        // initialise the history panel
        periodPanel = new JPanel(new GridBagLayout());
        // The period tab is titled with the account name, like the selection tab.
        periodPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("") + title));
        // initialise the period selection panel
        radioPanel = new JPanel(new GridLayout(4,1));
        // The GridLayout of four rows by one column gives each radio button one equal row.
        radioPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("")));
        // A fixed size keeps the radio column from resizing with the chart.
        radioPanel.setPreferredSize(new Dimension(100,110));
        monthRadio = new JRadioButton(decodeString(""));
        monthRadio.setRequestFocusEnabled(false);
        weekRadio = new JRadioButton(decodeString(""));
        weekRadio.setRequestFocusEnabled(false);
        dayRadio = new JRadioButton(decodeString(""));
        dayRadio.setRequestFocusEnabled(false);
        quarterRadio = new JRadioButton(decodeString(""));
        quarterRadio.setRequestFocusEnabled(false);
        // The ButtonGroup keeps at most one period selected. The constructor's setSelected on
        // dayRadio supplies the initial choice.
        periodGroup = new ButtonGroup();
        periodGroup.add(dayRadio);
        periodGroup.add(quarterRadio);
        periodGroup.add(weekRadio);
        periodGroup.add(monthRadio);
        // Panel order is day, quarter, week, month, which differs from the type numbers 0, 3, 1,
        // 2.
        radioPanel.add(dayRadio);
        radioPanel.add(quarterRadio);
        radioPanel.add(weekRadio);
        radioPanel.add(monthRadio);
        currentValue = new JLabel(decodeString(""),
            SwingConstants.LEFT);
        // The current value label carries its own titled border, so it needs no separate panel.
        currentValue.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("")));
        currentValue.setPreferredSize(new Dimension(100, 40));
        summaryPanel = new JPanel(new GridBagLayout());
        summaryPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("")));
        // Two rows, max and min. applyPeriodFilter fills maxValue and minValue.
        summaryPanel.setPreferredSize(new Dimension(100, 70));
        countTitleLabel = new JLabel(decodeString(""),
            SwingConstants.LEFT);
        maxValue = new JLabel(decodeString(""),
            SwingConstants.RIGHT);
        minTitleLabel = new JLabel(decodeString(""),
            SwingConstants.LEFT);
        minValue = new JLabel(decodeString(""),
            SwingConstants.RIGHT);
        // layout controls
        LayoutUtil.addToGrid(summaryPanel, countTitleLabel, 0, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(summaryPanel, maxValue, 1, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(summaryPanel, minTitleLabel, 0, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(summaryPanel, minValue, 1, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
        // The chart is created before the first applyPeriodFilter call, which passes it data.
        chartPanel = new ChartPanel();
        chartHolder = new JPanel(new GridBagLayout());
        chartHolder.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("")));
        // The chart panel fills its holder in both directions and takes all of its extra space.
        LayoutUtil.addToGrid(chartHolder, chartPanel, 0, 0, 1, 1, GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST, 1.0, 1.0, 10, 10, 10, 10);
        LayoutUtil.addToGrid(periodPanel, radioPanel, 0, 0, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(periodPanel, currentValue, 0, 1, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(periodPanel, summaryPanel, 0, 2, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 0);
        // The chart holder spans the three rows of the left column and takes all extra space in
        // the tab.
        LayoutUtil.addToGrid(periodPanel, chartHolder, 1, 0, 1, 3, GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);
        // plot the initial period
        applyPeriodFilter(0);
        // register the events
        monthRadio.addActionListener(this);
        // The radio listeners are added after the initial plot, so building the tab does not
        // trigger actionPerformed.
        weekRadio.addActionListener(this);
        dayRadio.addActionListener(this);
        quarterRadio.addActionListener(this);
    }
    
    /**
     * This method updates the selection summary for a category within the count limit
     */
    private void updateSelectionSummary(
        String score,
        int max)
    {
        // Counts records whose match length equals score for any opponent, stopping once max
        // matches have been counted. A max of 0 gives all zeros.
        int countTotal = 0;
        int countValid = 0;
        
        // The title joins the limit and the score between decoded text pieces, so both slider
        // values are visible.
        selectionColumn.setBorder(
            BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                decodeString("") + String.valueOf(max) + decodeString("") + score));
        // big loop to examine all records
        for(int i = 0; (i < records.size()) && (countTotal < max); i++)
        {
            // check if the comment value matches the category score
            if(((LogRecord)records.elementAt(i)).getMatchLength().equals(score))
            {
                // The cap counts matches, so the scan can go past max records when many of them
                // have other lengths.
                countTotal++;
                if(((LogRecord)records.elementAt(i)).isWon()) countValid++;
            }
        }
        selectionCountValue.setText(String.valueOf(countTotal));
        selectionOkValue.setText(String.valueOf(countValid));
        selectionFailValue.setText(String.valueOf(countTotal - countValid));
        // Same truncated one-decimal percentage as elsewhere. For 1 win in 4, 1000/4 = 250 and
        // 250/10.0 = 25.0.
        selectionPctValue.setText(String.valueOf(
            ((countTotal != 0) ?
            String.valueOf(countValid * 1000 / countTotal / 10.0) :
            decodeString(""))) + "");
    }

    /**
     * This method updates the selected Limit total
     */
    private void updateLimitSummary(
        int limit)
    {
        // Counts the first limit records regardless of opponent or length.
        int countValid = 0, countTotal = 0;

        // update the border title to reflect the current value
        limitColumn.setBorder(
            BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                decodeString("") + String.valueOf(limit)));
        // loop through the records
        for(int i = 0; (i < records.size()) && (i < limit); i++)
        {
            // countTotal ends at the smaller of limit and the number of records. With 6 records
            // and a limit of 10 it is 6.
            countTotal++;
            if(((LogRecord)records.elementAt(i)).isWon()) countValid++;
        }
        limitCountValue.setText(String.valueOf(countTotal));
        limitOkValue.setText(String.valueOf(countValid));
        limitFailValue.setText(String.valueOf(countTotal - countValid));
        // The cast to double on 10.0 is redundant but gives the same one-decimal result.
        limitPctValue.setText(String.valueOf(
            (countTotal != 0) ?
            String.valueOf(countValid * 1000 / countTotal / (double)10.0) :
            decodeString("")) + "");
            
    }

    /**
     * This method builds the category counts panel for the selected category (score)
     */
    private void buildCategoryCountsPanel()
    {
        // The value labels here are anchored to the east, unlike the name and overall panels.
        // updateCategorySummary fills them.
        categoryCountsPanel = new JPanel(new GridBagLayout());
        categoryCountsPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("")));
        categoryCountTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        categoryCountValue = new JLabel("", SwingConstants.RIGHT);
        categoryOkTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        categoryOkValue = new JLabel("", SwingConstants.RIGHT);
        categoryFailTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        categoryFailValue = new JLabel("", SwingConstants.RIGHT);
        categoryPctTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        categoryPctValue = new JLabel(decodeString(""), SwingConstants.RIGHT);
        LayoutUtil.addToGrid(categoryCountsPanel, categoryCountTitle, 0, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(categoryCountsPanel, categoryCountValue, 1, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(categoryCountsPanel, categoryOkTitle, 0, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(categoryCountsPanel, categoryOkValue, 1, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(categoryCountsPanel, categoryFailTitle, 0, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(categoryCountsPanel, categoryFailValue, 1, 2, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(categoryCountsPanel, categoryPctTitle, 0, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(categoryCountsPanel, categoryPctValue, 1, 3, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0, 0, 0, 0, 0);
    }
    
    /**
     * This method builds the count totals panel for the selection range
     */
    private void buildSelectionCountsPanel()
    {
        // updateSelectionSummary fills these labels with the counts for one score across all
        // opponents.
        selectionCountsPanel = new JPanel(new GridBagLayout());
        selectionCountsPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("")));
        selectionCountTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        selectionCountValue = new JLabel("", SwingConstants.RIGHT);
        selectionOkTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        selectionOkValue = new JLabel("", SwingConstants.RIGHT);
        selectionFailTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        selectionFailValue = new JLabel("", SwingConstants.RIGHT);
        selectionPctTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        selectionPctValue = new JLabel(decodeString(""), SwingConstants.RIGHT);
        LayoutUtil.addToGrid(selectionCountsPanel, selectionCountTitle, 0, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(selectionCountsPanel, selectionCountValue, 1, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(selectionCountsPanel, selectionOkTitle, 0, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(selectionCountsPanel, selectionOkValue, 1, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(selectionCountsPanel, selectionFailTitle, 0, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(selectionCountsPanel, selectionFailValue, 1, 2, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(selectionCountsPanel, selectionPctTitle, 0, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(selectionCountsPanel, selectionPctValue, 1, 3, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0, 0, 0, 0, 0);
    }
    
    /**
     * This method builds the Limit summary panel
     */
    private void buildLimitPanel()
    {
        // Both inner panels must exist before they are added to the column below.
        buildLimitCountsPanel();
        buildLimitNamePanel();
        limitColumn = new JPanel(new GridBagLayout());
        // All four summary columns share this preferred size, so they line up side by side.
        limitColumn.setPreferredSize(new Dimension(150,220));
        limitColumn.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("") + String.valueOf(countSlider.getValue())));
        LayoutUtil.addToGrid(limitColumn, limitCountsPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(limitColumn, limitNamePanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST, 1.0, 0, 0, 0, 0, 0);
    }
    
    /**
     * This method updates the category scoring totals and name scoring totals summary
     */
    private void updateCategorySummary(
        String name,
        String category)
    {
        // The category totals count every opponent. The name totals are a subset of them, since
        // they are only tested inside the category match.
        int valCategoryTotal = 0;
        int valCategoryPass = 0;
        int valNameTotal = 0;
        int valNamePass = 0;
        
        categoryColumn.setBorder(
            BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                decodeString("") + category));
        // There is no count cap: every record is scanned. A null name leaves the name counts at
        // zero, because no opponent equals null.
        for(int i = 0; i < records.size(); i++)
        {
            if(((LogRecord)records.elementAt(i)).getMatchLength().equals(category))
            {
                valCategoryTotal++;
                if(((LogRecord)records.elementAt(i)).isWon()) valCategoryPass++;
                if(((LogRecord)records.elementAt(i)).getOpponent().equals(name))
                {
                    valNameTotal++;
                    if(((LogRecord)records.elementAt(i)).isWon()) valNamePass++;
                }
            }
        }
        // The lost count is derived, so each won/lost pair adds up to its total.
        categoryCountValue.setText(String.valueOf(valCategoryTotal));
        categoryOkValue.setText(String.valueOf(valCategoryPass));
        categoryFailValue.setText(String.valueOf(valCategoryTotal - valCategoryPass));
        categoryPctValue.setText(String.valueOf(
            ((valCategoryTotal != 0) ?
            String.valueOf(valCategoryPass * 1000 / valCategoryTotal / (double)10.0) :
            decodeString(""))) + "");
        // nameCountsPanel holds the chosen name's results within the category, so a name with no
        // matches in it shows zeros and the fallback text.
        nameCountsValue1.setText(String.valueOf(valNameTotal));
        nameCountsValue2.setText(String.valueOf(valNamePass));
        nameCountsValue3.setText(String.valueOf(valNameTotal - valNamePass));
        nameCountsValue4.setText(String.valueOf(
            ((valNameTotal != 0) ?
            String.valueOf(valNamePass * 1000 / valNameTotal / (double)10.0) :
            decodeString(""))) + "");
    }

    /**
     * This method builds the panels used in the selection tab for the selection summary
     */
    private void buildSelectionPanel()
    {
        // Both inner panels are created before the column that holds them.
        buildSelectionCountsPanel();
        buildSelectionCategoryPanel();
        selectionColumn = new JPanel(new GridBagLayout());
        selectionColumn.setPreferredSize(new Dimension(150,220));
        // The title is built from the current values of both sliders. stateChanged and
        // updateSelectionSummary later rebuild it.
        selectionColumn.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("") + String.valueOf(countSlider.getValue()) +
            decodeString("") + String.valueOf(thresholdSlider.getValue())));
        LayoutUtil.addToGrid(selectionColumn, selectionCountsPanel, 0, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(selectionColumn, selectionCategoryPanel, 0, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0, 0, 0, 0, 0);
    }
    
    /**
     * This method builds the panel with the counts for the selected name within the category
     */
    private void buildNameCountsPanel()
    {
        // Four rows for the name within the category. updateCategorySummary writes them, and
        // updateNameSummary sets its title to the name.
        nameCountsPanel = new JPanel(new GridBagLayout());
        nameCountsPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("")));
        nameCountsTitle1 = new JLabel(decodeString(""), SwingConstants.LEFT);
        nameCountsValue1 = new JLabel("", SwingConstants.RIGHT);
        nameCountsTitle2 = new JLabel(decodeString(""), SwingConstants.LEFT);
        nameCountsValue2 = new JLabel("", SwingConstants.RIGHT);
        nameCountsTitle3 = new JLabel(decodeString(""), SwingConstants.LEFT);
        nameCountsValue3 = new JLabel("", SwingConstants.RIGHT);
        nameCountsTitle4 = new JLabel(decodeString(""), SwingConstants.LEFT);
        nameCountsValue4 = new JLabel(decodeString(""), SwingConstants.RIGHT);
        LayoutUtil.addToGrid(nameCountsPanel, nameCountsTitle1, 0, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(nameCountsPanel, nameCountsValue1, 1, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(nameCountsPanel, nameCountsTitle2, 0, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(nameCountsPanel, nameCountsValue2, 1, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(nameCountsPanel, nameCountsTitle3, 0, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(nameCountsPanel, nameCountsValue3, 1, 2, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(nameCountsPanel, nameCountsTitle4, 0, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(nameCountsPanel, nameCountsValue4, 1, 3, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0, 0, 0, 0, 0);
    }

    /**
     * This method builds the totals column with the overall and per-name counts.
     */
    private void buildTotalsColumn()
    {
        // The overall and per-name panels must be built before they are stacked in the column
        // below.
        buildOverallPanel();
        buildNameStatsPanel();
        totalsColumn = new JPanel(new GridBagLayout());
        // The same 150x220 size as the other three columns.
        totalsColumn.setPreferredSize(new Dimension(150, 220));
        totalsColumn.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("")));
        LayoutUtil.addToGrid(totalsColumn, overallPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(totalsColumn, nameStatsPanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST, 1.0, 0, 0, 0, 0, 0);
    }
    
    /**
     * This method builds the counts panel for the selected name within the selection range
     */
    private void buildSelectionCategoryPanel()
    {
        // updateSelectionCategorySummary fills these labels and sets the title to the selected
        // name.
        selectionCategoryPanel = new JPanel(new GridBagLayout());
        selectionCategoryPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("")));
        selCatCountTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        selCatCountValue = new JLabel("", SwingConstants.RIGHT);
        selCatOkTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        selCatOkValue = new JLabel("", SwingConstants.RIGHT);
        selCatFailTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        selCatFailValue = new JLabel("", SwingConstants.RIGHT);
        selCatPctTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        selCatPctValue = new JLabel(decodeString(""), SwingConstants.RIGHT);
        LayoutUtil.addToGrid(selectionCategoryPanel, selCatCountTitle, 0, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(selectionCategoryPanel, selCatCountValue, 1, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(selectionCategoryPanel, selCatOkTitle, 0, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(selectionCategoryPanel, selCatOkValue, 1, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(selectionCategoryPanel, selCatFailTitle, 0, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(selectionCategoryPanel, selCatFailValue, 1, 2, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(selectionCategoryPanel, selCatPctTitle, 0, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(selectionCategoryPanel, selCatPctValue, 1, 3, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0, 0, 0, 0, 0);
    }
    
    /**
     * This method builds the slider used to establish the passing score threshold
     */
    private void buildThresholdSlider()
    {
        // The range is 0 to 99 and it starts at 0. Its value is used as the category string in
        // several summaries, and itemStateChanged moves it to a parsed combo item.
        thresholdSlider = new JSlider(0, 99, 0);
        thresholdSlider.setMajorTickSpacing(10);
        thresholdSlider.setMinorTickSpacing(5);
        thresholdSlider.setPaintTicks(true);
        thresholdPanel = new JPanel(new GridBagLayout());
        // The title shows the slider value, and stateChanged rebuilds it after every change.
        thresholdPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("") + String.valueOf(thresholdSlider.getValue())));
        LayoutUtil.addToGrid(thresholdPanel, thresholdSlider, 0, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
    }

    /**
     * This method updates the values for the namestats panel
     */
    private void updateNameSummary(
        String name)
    {
        // Counts every record for the name with no cap, and collects the name's distinct match
        // lengths for the combo.
        int countValid = 0;
        int countTotal = 0;
        
        // Emptying the shared vector drops the lengths of any previous name before the refill.
        categoryItems.removeAllElements();
        nameStatsPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("") + name));
        nameCountsPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("") + name));
        // Records are matched on opponent only, so the won/lost totals cover all of the name's
        // lengths.
        for(int i = 0; i < records.size(); i++)
        {
            // check if the record name matches
            if(((LogRecord)records.elementAt(i)).getOpponent().equals(name))
            {
                countTotal++;
                if(((LogRecord)records.elementAt(i)).isWon()) countValid++;
                // add to category item list
                if(!categoryItems.contains(((LogRecord)records.elementAt(i)).getMatchLength()))
                    categoryItems.addElement(((LogRecord)records.elementAt(i)).getMatchLength());
            }
        }
        // show the name's categories, sorted, in the category box
        Collections.sort(categoryItems);
        // A fresh model makes the combo show the refilled vector. DefaultComboBoxModel built from
        // a Vector keeps that Vector as its data.
        categoryCombo.setModel(new DefaultComboBoxModel(categoryItems));
        nameCountValue.setText(String.valueOf(countTotal));
        nameOkValue.setText(String.valueOf(countValid));
        nameFailValue.setText(String.valueOf(countTotal - countValid));
        // For a name with 3 wins in 7 matches, 3000/7 = 428 and 428/10.0 = 42.8.
        namePctValue.setText(String.valueOf(
            ((countTotal != 0) ? String.valueOf(countValid * 1000 / countTotal / (double)10.0) :
                decodeString(""))) + "");
    }
    
    /**
     * This method updates the value of the Limit name summary panel
     */
    private void updateLimitNameSummary(
        String name,
        int limit)
    {
        // Counts the first limit records for the name. A limit of 0 gives zeros.
        int countValid = 0;
        int countTotal = 0;

        limitNamePanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("") + name));
        // The cap is on the name's matches, not on records scanned.
        for(int i = 0; (i < records.size()) && (countTotal < limit); i++)
        {
            if(((LogRecord)records.elementAt(i)).getOpponent().equals(name))
            {
                countTotal++;
                if(((LogRecord)records.elementAt(i)).isWon()) countValid++;
                // Adds lengths not yet present to the shared categoryItems vector, which backs the
                // combo's model.
                if(!categoryItems.contains(((LogRecord)records.elementAt(i)).getMatchLength()))
                    categoryItems.addElement(((LogRecord)records.elementAt(i)).getMatchLength());
            }
        }
        limitNameCountValue.setText(String.valueOf(countTotal));
        limitNameOkValue.setText(String.valueOf(countValid));
        limitNameFailValue.setText(String.valueOf(countTotal - countValid));
        // Zero matches shows the decoded fallback text rather than dividing by zero.
        limitNamePctValue.setText(String.valueOf(
            (countTotal != 0) ? String.valueOf(countValid * 1000 / countTotal / (double)10.0) :
                decodeString("")) + "");
    }

    /**
     * This method builds the overall panel of the total panels in the selection tab
     */
    private void buildOverallPanel()
    {
        // Four rows. updateTotals fills them from the whole record list.
        overallPanel = new JPanel(new GridBagLayout());
        overallPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("")));
        overallTitle1 = new JLabel(decodeString(""), SwingConstants.LEFT);
        overallTotalValue = new JLabel("", SwingConstants.RIGHT);
        overallTitle2 = new JLabel(decodeString(""), SwingConstants.LEFT);
        overallOkValue = new JLabel("", SwingConstants.RIGHT);
        overallTitle3 = new JLabel(decodeString(""), SwingConstants.LEFT);
        overallFailValue = new JLabel("", SwingConstants.RIGHT);
        overallPctTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        overallPctValue = new JLabel(decodeString(""), SwingConstants.RIGHT);
        LayoutUtil.addToGrid(overallPanel, overallTitle1, 0, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(overallPanel, overallTotalValue, 1, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(overallPanel, overallTitle2, 0, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(overallPanel, overallOkValue, 1, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(overallPanel, overallTitle3, 0, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(overallPanel, overallFailValue, 1, 2, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(overallPanel, overallPctTitle, 0, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(overallPanel, overallPctValue, 1, 3, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
    }
    
    /**
     * This method creates the selection category data panel
     */
    private void buildCategoryPanel()
    {
        // The inner panels are built first, because the column below adds them.
        buildCategoryCountsPanel();
        buildNameCountsPanel();
        categoryColumn = new JPanel(new GridBagLayout());
        categoryColumn.setPreferredSize(new Dimension(150, 220));
        categoryColumn.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("")));
        LayoutUtil.addToGrid(categoryColumn, categoryCountsPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(categoryColumn, nameCountsPanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST, 1.0, 0, 0, 0, 0, 0);
    }

    /**
     * This method updates the selection data display with data from the selected category
     * within the selection range
     */
    private void updateSelectionCategorySummary(
        String name,
        String category,
        int limit)
    {
        // Applies all three filters at once: the length equals category, the opponent equals name,
        // and at most limit matches.
        int countValid = 0;
        int countTotal = 0;

        selectionCategoryPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("") + name));
        // Stops after limit matches. A limit of 0 scans nothing.
        for(int i = 0; (i < records.size()) && (countTotal < limit); i++)
        {
            // Both fields must match, so a null name or category gives zero counts.
            if(((LogRecord)records.elementAt(i)).getMatchLength().equals(category) &&
                ((LogRecord)records.elementAt(i)).getOpponent().equals(name))
            {
                countTotal++;
                if(((LogRecord)records.elementAt(i)).isWon()) countValid++;
            }
        }
        selCatCountValue.setText(String.valueOf(countTotal));
        selCatOkValue.setText(String.valueOf(countValid));
        selCatFailValue.setText(String.valueOf(countTotal - countValid));
        selCatPctValue.setText(String.valueOf(
            (countTotal != 0) ? String.valueOf(countValid * 1000 / countTotal / (double)10.0) :
                decodeString("")) + "");
    }
    
    /**
     * This method builds the Limit name summary panel
     */
    private void buildLimitNamePanel()
    {
        // updateLimitNameSummary fills these labels and sets the title to the selected name.
        limitNamePanel = new JPanel(new GridBagLayout());
        limitNamePanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("")));
        limitNameCountTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        limitNameCountValue = new JLabel("", SwingConstants.RIGHT);
        limitNameOkTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        limitNameOkValue = new JLabel("", SwingConstants.RIGHT);
        limitNameFailTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        limitNameFailValue = new JLabel("", SwingConstants.RIGHT);
        limitNamePctTitle = new JLabel(decodeString(""), SwingConstants.LEFT);
        limitNamePctValue = new JLabel(decodeString(""), SwingConstants.RIGHT);
        LayoutUtil.addToGrid(limitNamePanel, limitNameCountTitle, 0, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(limitNamePanel, limitNameCountValue, 1, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(limitNamePanel, limitNameOkTitle, 0, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(limitNamePanel, limitNameOkValue, 1, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(limitNamePanel, limitNameFailTitle, 0, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(limitNamePanel, limitNameFailValue, 1, 2, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
        LayoutUtil.addToGrid(limitNamePanel, limitNamePctTitle, 0, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
        LayoutUtil.addToGrid(limitNamePanel, limitNamePctValue, 1, 3, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
    }
    
    /**
     * This method builds the slider used to determine how many recent records to include
     * rather than the full set
     */
    private void buildCountSlider()
    {
        // The range is 0 to 100 and it starts at 10. The summaries treat 0 as an empty cap, while
        // the details button treats 0 as no cap.
        countSlider = new JSlider(0, 100, 10);
        countSlider.setMajorTickSpacing(10);
        countSlider.setMinorTickSpacing(5);
        countSlider.setPaintTicks(true);
        countPanel = new JPanel(new GridBagLayout());
        // The count sits between two decoded text pieces, and stateChanged rebuilds the same title
        // after each change.
        countPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            decodeString("") + String.valueOf(countSlider.getValue()) + decodeString("")));
        LayoutUtil.addToGrid(countPanel, countSlider, 0, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
    }

}
