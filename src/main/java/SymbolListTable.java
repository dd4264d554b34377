import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/** SymbolListTable: accessory class for MainWindow
 *  just a simple holder for the symbol list.
 *  Can add and remove entries.
 *
 * @see MainWindow
 */
public class SymbolListTable extends JTable implements MouseListener
{
    MainWindow controller;
    AppSettings settings;
    DataModel model;
    FilteredTableModel sortModel;
    private DefaultTableCellRenderer cellRenderer;
    private String selectedKey;
    
    public TableCellRenderer getCellRenderer(int row, int col) {
        cellRenderer.setBackground(getBackground());
        cellRenderer.setForeground(getForeground());
        if(AppSettings.layoutMode==0) {
            if(getColumnName(col).equals(decodeString(""))) {
                if(((String)sortModel.getValueAt(
                    row,model.findColumn(decodeString("")))).equals(selectedKey)) {
                    cellRenderer.setBackground(getForeground());
                    cellRenderer.setForeground(getBackground());
                }
                return cellRenderer;
            }
        }
        return super.getCellRenderer(row,col);
    } 
    
    public void setFontAndRowHeight(String fontName,int fontSize) {
        setFont(new Font(fontName,Font.PLAIN,fontSize));
        setRowHeight(fontSize+5);
    }
    
    public void mouseClicked(MouseEvent me) {
    }
    
    public void mousePressed(MouseEvent me) {
        selectRow(rowAtPoint(me.getPoint()));
    }
    
    /**
     * Add a new symbol to the list.
     * @param newItem the new symbol or name
     */
    public void addItem(String newItem) {
        if(!newItem.equals(decodeString("")) &&
            !newItem.equals(decodeString(""))) {
            removeItem(newItem);
            model.insertRow(0,new Object[] { newItem });
        }
    }
    
    public SymbolListTable(MainWindow controller,AppSettings settings) {
        this.controller=controller;
        this.settings=settings;
        selectedKey="";
        model=new DataModel(new Object[] { 
                decodeString("") });
        sortModel=new FilteredTableModel(model);
        sortModel.setSortColumn(model.findColumn(decodeString("")));
        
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
        addColumn(new TableColumn(model.findColumn(
            decodeString(""))));
        TableColumn tableColumn=getColumnModel().getColumn(0);
        tableColumn.setPreferredWidth(90);
        
        addMouseListener(this);
        setFontAndRowHeight(settings.tableFontName,settings.tableFontSize);
    }
    
    public void mouseReleased(MouseEvent mouseevent) {}
    
    /** Check whether the list contains a symbol.
     *  @param  key symbol or name
     */
    public boolean containsItem(String key) {
        for(int i=0;i<model.getRowCount();i++) {
            if(model.getValueAt(i,model.findColumn(
               decodeString(""))).equals(key)) {
                return true;
            }
        } 
        return false;
    }
    
    /** Return the key of the currently selected symbol.
     *  @return selected symbol
     */
    public String getSelectedKey() { 
        return selectedKey; 
    }
    
    /**
     * Select a row of the table.
     * @param rowIndex row to select
     */
    private synchronized void selectRow(int rowIndex) {
        if(rowIndex==-1 || rowIndex>=getRowCount())
            selectedKey="";
        else
            selectedKey=(String)getValueAt(rowIndex,model.findColumn(
                decodeString("")));
    }
    
    public void mouseEntered(MouseEvent mouseevent) {}
    public void mouseExited(MouseEvent mouseevent) {}

    /** Hand the symbol list to Storage for saving.
     */
    public void exportItems() {
        Vector itemData=new Vector();
        for(int i=0;i<model.getRowCount();i++) {
            itemData.addElement(model.getValueAt(i,
                model.findColumn(decodeString(""))));
        }
        Storage.saveItems(itemData,settings);
    }
    
    /** Nothing to reset in this list. */
    public void resetView() {
            
    }
    
    /**
     * Remove a symbol from the list.
     * @param symbol symbol or name
     */
    public void removeItem(String symbol) {
        boolean b=symbol.equals(selectedKey);
        if(AppSettings.layoutMode==0) {
            if(b) selectedKey="";
            b=false;
        }
        for(int i=b?1:0;AppSettings.layoutMode!=0 || i<model.getRowCount();i++) {
            if(AppSettings.layoutMode!=0) {
                model.fireTableRowsDeleted(i,
                    model.findColumn(decodeString("")));
                return;
            } else if(model.getValueAt(i,model.findColumn(
                        decodeString(""))).
                        equals(symbol)) {
                model.removeRow(i);
                model.fireTableRowsDeleted(i,i);
                return;
            }
        }
    }
    
    /**
     * Clear the symbol list.
     */
    public void clearAll() {
         for(int i=model.getRowCount()-1;i>=0;i--)
             model.removeRow(i);
    }
    
    /** XOR each char with a five-step key. */
    private static String decodeString(String in) {
        char[] chars=in.toCharArray();
        for(int i=0;i<chars.length;i++) {
            int key;
            switch(i%5) {
            case 0: key=98; break;
            case 1: key=111; break;
            case 2: key=23; break;
            case 3: key=8; break;
            default: key=96; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars);
    }
}
