/*
 * Shows a list of named entries in a Swing table whose DataModel is viewed through a
 * FilteredTableModel, and passes mouse and popup menu actions to MainWindow for the entry under
 * the pointer. A mouse press stores that row's key in selectedKey. The renderer inverts the
 * selected row in one column, and double-clicks and most popup items hand the key to the
 * controller. Public methods find a row by scanning the underlying model for a matching key,
 * change cells, and usually fire a row update. Column names come from decodeString at run time, so
 * each column is reached through findColumn or columnIndexOf.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class EntryTable extends JTable implements MouseListener, ActionListener
{ 
    MainWindow controller;
    AppSettings settings;
    DataModel entryModel;
    /**
     * Sorted view over entryModel. Row indexes passed in by JTable refer to this view, not to
     * entryModel.
     */
    FilteredTableModel sortModel;
    JPopupMenu popupMenu;
    private JMenuItem addBuddyItem;
    private JMenuItem colorItem;
    private JMenuItem closeChatItem;
    private JMenuItem joinItem;
    private JMenuItem chatItem;
    private JMenuItem commandItem;
    private Color upColor;
    private Color downColor;
    private DefaultTableCellRenderer cellRenderer;
    /**
     * Key of the row last pressed, or an empty string when no row is selected. The constructor
     * sets it, so it is never null.
     */
    private String selectedKey;
    
    /** Cell value class that gets the custom default renderer. */
    private static Class rendererClass;

    /**
     * Prepare to render a particular table cell.
     *
     * One column is drawn in the row's own color, inverted for the
     * selected entry; another is drawn in the up, down or default
     * color depending on its value.
     */
    public TableCellRenderer getCellRenderer(int row, int col) {
        // One renderer instance is shared by every cell, so its colors are reset on each call.
        // Otherwise the inverted colors of the selected row would carry over into later cells.
        cellRenderer.setBackground(getBackground());
        if(getColumnName(col).equals(decodeString(""))) {
            // The row is a view index, so the key and color are read through sortModel, not
            // entryModel.
            if(((String)sortModel.getValueAt(
                row,entryModel.findColumn(decodeString("")))).equals(selectedKey)) {
                cellRenderer.setBackground(getForeground());
                cellRenderer.setForeground(getBackground());
            }else
                cellRenderer.setForeground((Color)sortModel.getValueAt(row,entryModel.findColumn(decodeString(""))));
           
            return cellRenderer;
        } else if(getColumnName(col).equals(decodeString(""))) {
            // The cell is compared with two decoded strings. The first match gets upColor, the
            // second downColor, and any other value is drawn in black.
            if(getValueAt(row,col).equals(decodeString("")))
               cellRenderer.setForeground(upColor);
            else if(getValueAt(row,col).equals(decodeString("")))
               cellRenderer.setForeground(downColor);
            else
               cellRenderer.setForeground(Color.black);
            return cellRenderer;
        } else {
            // All other columns use JTable's normal lookup, which includes the default renderer
            // the constructor registers for rendererClass.
            return super.getCellRenderer(row, col);
        }
    }
    
    /**
     * Every item reports to this table's actionPerformed, which tells the items apart by event
     * source. The menu shows them in the order they are added.
     */
    private void createPopupItems() {
        addBuddyItem=new JMenuItem(decodeString(""));
        closeChatItem=new JMenuItem(decodeString(""));
        colorItem=new JMenuItem(decodeString(""));
        joinItem=new JMenuItem(decodeString(""));
        chatItem=new JMenuItem(decodeString(""));
        commandItem=new JMenuItem(decodeString(""));
        addBuddyItem.addActionListener(this);
        closeChatItem.addActionListener(this);
        colorItem.addActionListener(this);
        joinItem.addActionListener(this);
        chatItem.addActionListener(this);
        commandItem.addActionListener(this);
        popupMenu=new JPopupMenu();
        popupMenu.add(addBuddyItem);
        popupMenu.add(closeChatItem);
        popupMenu.add(colorItem);
        popupMenu.add(joinItem);
        popupMenu.add(chatItem);
        popupMenu.add(commandItem);
    }
    
    public void setFontAndRowHeight(String fontName,int fontSize) {
        setFont(new Font(fontName,Font.PLAIN,fontSize));
        // Row height is the font size plus 5 pixels, so a 12-point font gives 17-pixel rows.
        setRowHeight(fontSize+5);
    }
    
    public void mouseClicked(MouseEvent me) {
        // Swing delivers the press before the click, so selectedKey already holds this row's key.
        // A double-click below the last row clears it and does nothing.
        if(me.getClickCount()==2 && selectedKey.length()>0) {
            // An empty cell in that column opens the chat window; any other value joins the
            // player.
            if(getValueAt(rowAtPoint(me.getPoint()),columnIndexOf(decodeString(""))).
                equals("")) {
                controller.showChatWindow(selectedKey);
            } else {
                controller.joinPlayer(selectedKey);
            }
        }                 
    }
    
    public void mousePressed(MouseEvent me) {
        // Each press reselects and repaints, so the inverted highlight moves at once.
        selectRow(rowAtPoint(me.getPoint()));
        repaint();
        if((me.getModifiers()&Event.META_MASK)!=0) { //right button opens the popup
            popupMenu.setLabel(selectedKey);
            popupMenu.show(this,me.getX(),me.getY());
        }
    }
    
    /**
     * Updates only the first row whose key equals nick. It sets the mode and icon, then rebuilds a
     * text column from the new total and its change against the Double stored in the row.
     */
    public void updateRowValues(String nick,String mode,Double total) {
        for(int i=0;i<entryModel.getRowCount();i++) {
            if(entryModel.getValueAt(i,entryModel.findColumn(
                                    decodeString(""))).equals(nick)) {
                entryModel.setValueAt(mode,i,entryModel.findColumn(
                    decodeString("")));
                entryModel.setValueAt(IconLoader.getIcon(14),i,entryModel.findColumn(
                    decodeString("")));
                // For a total of 1510.0 and a stored 1500.0, the text is "1510.0", a decoded
                // separator, then "10.0". The stored column must hold a Double or the cast fails.
                entryModel.setValueAt(total.doubleValue()+decodeString("")+
                   (total.doubleValue()-((Double)entryModel.getValueAt(i,
                   entryModel.findColumn(decodeString("")))).doubleValue())+
                    "",i,entryModel.findColumn(decodeString("")));
                entryModel.fireTableRowsUpdated(i,i);
                return;
            }
        }  
    }
    
    public EntryTable(MainWindow controller,AppSettings settings) {
        this.controller=controller;
        this.settings=settings;
        selectedKey="";
                
        // Eight column names. Row arrays inserted by addEntry must supply their values in this
        // same order.
        entryModel= new DataModel( new Object[] 
            { decodeString(""), decodeString(""), decodeString(""),
                decodeString(""), decodeString(""), decodeString(""), 
                decodeString(""), decodeString("") });
                              
        sortModel=new FilteredTableModel(entryModel);
        sortModel.setSortColumn(entryModel.findColumn(decodeString("")));                           
        // Gives the filtered model a reference back to this table.
        sortModel.setTable(this);
        setAutoResizeMode( AUTO_RESIZE_OFF );
                
        // We'll manage our own columns
        setAutoCreateColumnsFromModel( false );
        
        setColumnSelectionAllowed(false);
        setRowSelectionAllowed(false);
        setCellSelectionEnabled(false); 
        setShowGrid(false);
        setRowMargin(0);
       
        // Use the filtered model.
        setModel(sortModel);

        cellRenderer=new DefaultTableCellRenderer();
        upColor=new Color(0,170,0);
        downColor=new Color(210,0,120);
        
        createPopupItems();
        
        // Six of the eight model columns are shown. Each TableColumn takes a model index, so the
        // other two stay hidden but can still be read through the model.
        addColumn(new TableColumn(entryModel.findColumn(
            decodeString(""))));
        addColumn(new TableColumn(entryModel.findColumn(
            decodeString(""))));
        addColumn(new TableColumn(entryModel.findColumn(
            decodeString(""))));
        addColumn(new TableColumn(entryModel.findColumn(
            decodeString(""))));
        addColumn(new TableColumn(entryModel.findColumn(
            decodeString(""))));
        addColumn(new TableColumn(entryModel.findColumn(
            decodeString(""))));
            
        // rendererClass is static, so it is shared by all instances. In layout mode 0 the first
        // table loads the class by name and caches it, and later tables reuse it. A missing class
        // ends in NoClassDefFoundError.
        Class cellClass=rendererClass;
        if(AppSettings.layoutMode==0) {
            if(cellClass!=null) {
                cellClass=rendererClass;
            } else {
                cellClass=loadClassOrFail(decodeString(""));
                rendererClass=cellClass;
            }
        } else {
            rendererClass=cellClass;
        }
        setDefaultRenderer(cellClass,new CellRenderer());
            
        // Preferred widths apply only in layout mode 0. Index k follows the order of the addColumn
        // calls above.
        for(int k=0;k<getColumnCount();k++) {
            TableColumn tableColumn=getColumnModel().getColumn(k);
            if(AppSettings.layoutMode==0) {
                switch(k) {
                case 0: tableColumn.setPreferredWidth(30); break;
                case 1: tableColumn.setPreferredWidth(90); break;
                case 2: tableColumn.setPreferredWidth(70); break;
                case 3: tableColumn.setPreferredWidth(55); break;
                case 4: tableColumn.setPreferredWidth(60); break;
                case 5: tableColumn.setPreferredWidth(50); break;
                }
            }
        }
                       
        addMouseListener(this);
        setFontAndRowHeight(settings.tableFontName,settings.tableFontSize);
    }
    
    public void mouseReleased(MouseEvent mouseevent) {}
    
    /** Return the entry color, or black if the entry is not listed.
     *  @param nick  entry to return color of
     */
    public Color getColorOf(String nick) {
        // Scans the model in order and returns the first match's color.
        for(int i=0;i<entryModel.getRowCount();i++) {
            if(entryModel.getValueAt(i,entryModel.findColumn(
               decodeString(""))).equals(nick)) {
                return (Color)entryModel.getValueAt(
                    i,entryModel.findColumn(
                    decodeString("")));
            }
        } 
        return Color.black;
    }
    
    /**
     * Removes a name from the entry list.
     *
     * @param name name to remove from the list
     */
    public void removeEntry(String name) {
        // Clears the selection first, so selectedKey never names a removed row. This happens even
        // when the name is not listed.
        if(name.equals(selectedKey)) selectedKey="";
        for(int i = 0; i < entryModel.getRowCount(); i++) {
            if(entryModel.getValueAt(i,entryModel.findColumn(
                decodeString(""))).equals(name)) {
                // Only the first match is removed. addEntry relies on this removal to keep each
                // name in at most one row.
                entryModel.removeRow(i);
                entryModel.fireTableRowsDeleted(i,i);
                return;
            }
        }
    }
    
    /**
     * Check if entry already exists in list.
     * @param  name character name to check for
     * @return boolean value
     */
    public boolean containsEntry(String name) {
        // Scans the underlying model, so rows hidden by the filtered view still count.
        for(int i=0;i < entryModel.getRowCount();i++) {
            if(entryModel.getValueAt(i,entryModel.findColumn(
                decodeString(""))).equals(name)) {
                return true;
            }
        }
        return false;
    }
    
    /** Return the key of the currently selected character.
     *  @return character name
     */
    public String getSelectedKey() { return selectedKey; }
    
    /**
     * Select a row of the table.
     * @param rowIndex row to select
     */
    private synchronized void selectRow(int rowIndex) {
        // rowAtPoint gives -1 for a point outside any row. The key is read by view row and view
        // column.
        if(rowIndex==-1 || rowIndex>=getRowCount())
            selectedKey="";
        else
            selectedKey=(String)getValueAt(rowIndex,columnIndexOf(
                decodeString("")));
    }
    
    public void mouseEntered(MouseEvent mouseevent) {
    }
    
    public void mouseExited(MouseEvent mouseevent) {
    }
    
    public void actionPerformed(ActionEvent e) {
        // Items are matched by event source. Add buddy is the only action that does not use
        // selectedKey.
        if(e.getSource().equals(addBuddyItem))
            controller.addBuddy();
        else if(e.getSource().equals(closeChatItem)) 
            controller.closeChatWindow(selectedKey);
        else if(e.getSource().equals(colorItem)) 
            controller.chooseColor(selectedKey);
        else if(e.getSource().equals(joinItem)) 
            controller.joinPlayer(selectedKey);
        else if(e.getSource().equals(chatItem)) 
            controller.showChatWindow(selectedKey);
        else if(e.getSource().equals(commandItem)) 
            controller.sendText(decodeString("")+
                selectedKey);
    }
    
    /**
     * Add an entry to the list.
     *
     * @param name New character
     * @param color to use in the list
     * @param rating the rating to show
     */
    public void addEntry(String name,Color color,Double rating) {
        // Removing first makes a re-added name replace its old row rather than add a second one.
        // The new row goes to model index 0 with blank text, the given color, the rating in both
        // rating columns, and a change of 0.0.
        removeEntry(name);
        entryModel.insertRow(0,new Object[] { IconLoader.getIcon(100),name,"",color,"",rating,rating,new Double(0) });
    } 
    
    /** Sets the color for a character in the entry list.
     *  @param nick character name
     *  @param color new color
     *
     */
    public void setColorOf(String nick,Color color) {
         // Only the first matching row changes, and the view is told to redraw it.
         for(int i=0;i<entryModel.getRowCount();i++) {
             if(entryModel.getValueAt(i,entryModel.findColumn(
                decodeString(""))).equals(nick)) {
                 entryModel.setValueAt(color,i,entryModel.findColumn(
                 decodeString("")));
                 entryModel.fireTableRowsUpdated(i,i);
                 return;
             }
        }  
    }
    
    /**
     * Hand three columns of every entry to Storage for saving.
     */
    public void exportEntries() {
        // Each element is an Object array of three cells from one row, in model row order.
        Vector entryData=new Vector();
        for(int i=0;i<entryModel.getRowCount();i++) {
            entryData.addElement(new Object[] { 
                entryModel.getValueAt(i,entryModel.findColumn(decodeString(""))),
                entryModel.getValueAt(i,entryModel.findColumn(decodeString(""))),
                entryModel.getValueAt(i,entryModel.findColumn(decodeString("")))});
        }
        Storage.saveEntries(entryData,settings);
    }
    
    public void refreshPopup() {
        // Reapplies the current look and feel to the popup, which is not in the window's component
        // tree while hidden.
        SwingUtilities.updateComponentTreeUI(popupMenu);
    }
    
    /**
     * Use an array of Objects to update a table row; element 0 is the key.
     *
     */
    public void updateRowFromArray(Object[] newValues) {
        // Element 0 is the key, 2 is a cell value and 3 a Double total; element 1 is not read. For
        // a total of 1480.0 against a stored 1500.0, the text column becomes "1480.0" and the
        // change column -20.0.
        for(int i=0;i<entryModel.getRowCount();i++) {
            if(entryModel.getValueAt(i,entryModel.findColumn(
               decodeString(""))).
                equals(newValues[0])) {
                entryModel.setValueAt(newValues[2],i,entryModel.findColumn(
                decodeString("")));
                entryModel.setValueAt(String.valueOf(((Double)newValues[3]).
                    doubleValue()),i,entryModel.findColumn(decodeString("")));
                entryModel.setValueAt(new Double(((Double)newValues[3]).
                    doubleValue()-((Double)entryModel.getValueAt(i,
                    entryModel.findColumn(decodeString("")))).doubleValue()),
                    i,entryModel.findColumn(decodeString("")));
                entryModel.fireTableRowsUpdated(i,i);
                return;
            }
        }  
    }
    
    /**
     * Load a class, turning a missing class into an error.
     */
    private static Class loadClassOrFail(String name) {
        try {
            // Class.forName also initializes the class it loads.
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Walks the table's rows in display order and collects one value from each row.
     */
    public ArrayList getValues() {
        ArrayList values=new ArrayList();
        
        for(int i=0;i<getRowCount();i++) {
            values.add(
                getValueAt(i,entryModel.findColumn(decodeString(""))));
        }
        
        return values;
    }
    
    /** Stamp the current time on the entry. */
    public void stampTime(String name){
        for(int i=0;i<entryModel.getRowCount();i++) {
            if(entryModel.getValueAt(i,entryModel.findColumn(
               decodeString(""))).equals(name)) {
                // Clears the text column, resets the icon, and writes the time as month name, day,
                // hour immediately followed by minute, and time zone ID.
                Calendar c=Calendar.getInstance();
                entryModel.setValueAt("",i,entryModel.findColumn(decodeString("")));
                entryModel.setValueAt(IconLoader.getIcon(100),i,entryModel.findColumn(
                    decodeString("")));
                entryModel.setValueAt(LayoutUtil.getMonthName(
                    c.get(Calendar.MONTH))
                    +" "+c.get(Calendar.DATE)
                    +" "+c.get(Calendar.HOUR_OF_DAY)+""
                    +c.get(Calendar.MINUTE)+" "
                    +c.getTimeZone().getID(),i,entryModel.findColumn(decodeString("")));
                entryModel.fireTableRowsUpdated(i,i);
                return;
            }
        } 
    }
    
    /** Set character color if name exists in entry list. */
    public void setColorIfMatch(String nick, Color color) {
        // Compares from nick's side, so an empty cell causes no exception. Unlike setColorOf, it
        // fires no row update.
        for(int i=0;i<entryModel.getRowCount();i++) {
            if(nick.equals(entryModel.getValueAt(i,
                entryModel.findColumn(decodeString(""))))) {
                   entryModel.setValueAt(color,i,
                   entryModel.findColumn(decodeString("")));
                return;
            }
        }
    }
    
    /** Reset the icon and text columns of every row. */
    public void resetValues() {
        // Changes every row but fires no row update itself.
        for(int i=0;i<entryModel.getRowCount();i++) {     
            entryModel.setValueAt(IconLoader.getIcon(100),i,
                entryModel.findColumn(decodeString("")));
            entryModel.setValueAt("",i,entryModel.findColumn(decodeString("")));
        }
    }
    
    /** Clear the entry list. */
    public void clearAll() {
         // Removes from the end, so each removal leaves the indexes still to visit unchanged.
         // selectedKey is not cleared.
         for(int i=entryModel.getRowCount()-1;i>=0;i--)
             entryModel.removeRow(i);
    }
    
    /** Find the column with a matching name.
     *  @param name column to find
     *  @return position of column
     */
    private int columnIndexOf(String name) {
        // Searches the visible columns by header name and returns -1 when none matches.
        for(int i=0;i<getColumnCount();i++) {
            if(getColumnName(i).equals(name))
                return i;
        }
        return -1;
    }
    
    /** XOR each char with a five-step key. */
    private static String decodeString(String in) {
        // XOR is its own inverse, so the same routine both encodes and decodes. The key repeats
        // every five characters; for example, index 7 uses the key for 7 % 5 = 2, which is 123.
        // Empty input gives empty output.
        char[] chars=in.toCharArray();
        for(int i=0;i<chars.length;i++) {
            int key;
            switch(i%5) {
            case 0: key=25; break;
            case 1: key=14; break;
            case 2: key=123; break;
            case 3: key=4; break;
            default: key=22; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars);
    }
}
