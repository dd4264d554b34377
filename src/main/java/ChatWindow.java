import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Window for chatting with a peer
 */
public class ChatWindow extends JFrame implements WindowListener,KeyListener
{

    // GUI components
    /** The main window */
    private MainWindow mainWindow;
    /** The output window */
    private LogPane logPane;
    /** The field used for input text */
    private ChatInputField inputField;
    /** The main panel */
    private JPanel mainPanel;
    /** The peer the session is for */
    private String peerName;
    
    private Color errorColor;
    private Color infoColor;

    /**
     * Creates a new ChatWindow to converse with a peer
     * @param parent The parent frame
     * @param mainWindow A reference to the main MainWindow
     * @param peerName The peer ID to chat with
     * @param settings The settings
     */
    public ChatWindow(JFrame parent,MainWindow mainWindow,String peerName,AppSettings settings)
    {
        super(decrypt("")+peerName);

        this.mainWindow=mainWindow;
        this.peerName=peerName;
        
        errorColor=new Color(200,0,0);
        infoColor=new Color(0,0,200);
       
        // Component init
        logPane=new LogPane();
        
        StyleConstants.setForeground(logPane.addStyle(decrypt(""),StyleContext.getDefaultStyleContext().getStyle(decrypt(""))),errorColor);
        StyleConstants.setForeground(logPane.addStyle(decrypt(""),StyleContext.getDefaultStyleContext().getStyle(decrypt(""))),infoColor);
        
        logPane.setTextFont(new Font(settings.chatFontName,Font.PLAIN,settings.chatFontSize));

        inputField=new ChatInputField();

        mainPanel=new JPanel(new GridBagLayout());
        
        LayoutUtil.addToGrid(mainPanel,logPane,0,0,1,1,GridBagConstraints.BOTH,GridBagConstraints.NORTHWEST,1.0,1.0,0,0,1,0);
        LayoutUtil.addToGrid(mainPanel,inputField,0,1,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,1.0,0.0,1,0,0,0);

        setIconImage(IconLoader.loadIcon(36).getImage());

        getContentPane().add(mainPanel);

        addWindowListener(this);
        inputField.addKeyListener(this);

        setSize(300,150);

        setLocation(parent.getLocation().x+parent.getSize().width/2-getSize().width/2,parent.getLocation().y+parent.getSize().height/2-getSize().height/2);

        show();

    }

    /**
     * Event handler for the windowDeactivated event
     */
    public void windowDeactivated(WindowEvent e)
    {
        
    }

    /**
     * Event handler for keyboard events
     * @param e the keyboard event
     */
    public void keyTyped(KeyEvent e)
    {
        
    }

    /**
     * Event handler for keyboard events
     * @param e the keyboard event
     */
    public void keyPressed(KeyEvent e)
    {
        if(e.getKeyCode()==KeyEvent.VK_ENTER)
        {
            if(inputField.getText().length()>0)
            {
                mainWindow.sendText(decrypt("")+peerName+" "+inputField.getText());
                inputField.setText("");
            }

            inputField.requestFocus();
        }
        else
        {
            inputField.requestFocus();
        }
    }

    /**
     * Event handler for the windowClosing event
     */
    public void windowClosing(WindowEvent e)
    {
        setVisible(false);
        mainWindow.removeWindow(peerName);
        dispose();
    }

    /**
     * The user this window is for
     * @return the user ID
     */
    public String getPeerName()
    {
        return peerName;        
    }

    /**
     * Event handler for the windowOpened event
     */
    public void windowOpened(WindowEvent e)
    {

    }

    /**
     * Event handler for the windowClosed event
     */
    public void windowClosed(WindowEvent e)
    {

    }

    /**
     * Event handler for the windowDeiconified event
     */
    public void windowDeiconified(WindowEvent e)
    {

    }

    /**
     * Event handler for the windowActivated event
     */
    public void windowActivated(WindowEvent e)
    {
        
    }

    /**
     * Event handler for keyboard events
     * @param e the keyboard event
     */
    public void keyReleased(KeyEvent e)
    {
        
    }

    /**
     * Dispose of the window, dropping the reference to the main window
     */
    public void dispose()
    {
        mainWindow=null;
        super.dispose();
    }

    /**
     * Sets the font for the log pane
     * @param f The new font
     */
    public void setLogFont(Font f)
    {
        logPane.setTextFont(f);
    }

    /**
     * Event handler for the windowIconified event
     */
     public void windowIconified(WindowEvent e)
    {
        
    }

    /**
     * Appends a message in the log pane
     * @param sender The user the message is comming from
     * @param message The message to append
     */
     public void appendMessage(String sender,String message)
     {
        logPane.append(sender+decrypt(""),(AttributeSet)logPane.getStyle(((getPeerName().equals(sender)) ? decrypt("") : decrypt(""))));
        logPane.append(message+"\n",(AttributeSet)logPane.getStyle(""));
    }

    /**
     * Sets the enabled status of the window and it's controls
     * @param enabled If true, the window and it's controls will be enabled
     */
     public void setEnabled(boolean enabled)
     {
        logPane.setEnabled(enabled);
        inputField.setEnabled(enabled);
        inputField.setEditable(enabled);

        setTitle(decrypt("")+peerName+((enabled) ? "" : decrypt("")));   
    }

   // Decodes an obfuscated string by XOR-ing each character with a repeating key
   private static String decrypt(String in)
   {
       char [] inC=in.toCharArray();
       int key;

       for(int x=0;x<inC.length;++x)
       {
           switch(x%5)
           {
               case 0:
                   key=0x30;
                   break;
               case 1:
                   key=0x4b;
                   break;
               case 2:
                   key=0x2f;
                   break;
               case 3:
                   key=0x71;
                   break;
               default:
                   key=0x73;
                   break;
           }

           inC[x]=(char)(inC[x]^key);
       }

       return new String(inC);
   }
}
