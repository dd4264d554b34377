import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The dialog asking for the username and password
 */
public class LoginDialog2 extends JDialog implements ActionListener,WindowListener,Runnable {

    /**
     * Result status
     */
    private int result = 0;
    /**
     * Result status: canceled
     */
    public static int RESULT_CANCEL = 0;
    /**
     * Result status: OK
     */
    public static int RESULT_OK = 1;

    // GUI Controls
    /**
     * Login button
     */
    private JButton loginButton;
    /**
     * Cancel button
     */
    private JButton cancelButton;
    /**
     * Host label
     */
    private JLabel hostLabel;
     /**
     * Port label
     */
    private JLabel portLabel;
    /**
     * Notice label
     */
    private JLabel noticeLabel;   
    /**
     * Username label
     */
    private JLabel userLabel;
    /**
     * Password label
     */
    private JLabel passwordLabel;
    /**
     * Label for password confirmation
     */
    private JLabel confirmLabel;
    /**
     * Username field
     */
    private JTextField userField;
    /**
     * Password field
     */
    private JPasswordField passwordField;
    /**
     * Field for confirming password
     */
    private JPasswordField confirmField;
    /**
     * Status label
     */
    private JLabel statusLabel;
    /**
     * host info panel
     */
    private JPanel hostPanel;
    /**
     * Panel containing the username controls
     */
    private JPanel userPanel;
    /**
     * Panel containing the password controls
     */
    private JPanel passwordPanel;
    /**
     * Button panel
     */
    private JPanel buttonPanel;
    /**
     * Main content
     */
    private JPanel contentPanel;
    /**
     * Panel containing all the controls within the dilog
     */
    private JPanel formPanel;


    // Data accessed at runtime
    /**
     * Selected host
     */
    private String host;
    /**
     * Selected port
     */
    private int port;
    /**
     * The username entered
     */
    private String username;
    /**
     * The password entered
     */
    private String password;

    // Connection
    private static Socket socket;
    private  InetAddress address;
    private DataOutputStream out;
    private DataInputStream in;

    /**
     * Error routine
     * @param message error message
     */
    private void showError(String message)
    {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        loginButton.setEnabled(true);
        setStatus(decrypt(""));
        JOptionPane.showMessageDialog(this, message, decrypt(""), JOptionPane.ERROR_MESSAGE);
        if(socket != null)
        {
            try
            {
                socket.close();
            }
            catch(IOException ioe)
            {
                // fail silently
            }
        }
       
    }
    
    
    /**
     * Creates a new LoginDialog2
     * @param parent the parent window
     * @param host the host to connect to
     * @param port the port to connect on
     */
    public LoginDialog2(JFrame parent,String host,int port)
    {
        super(parent, decrypt(""), true);

        this.host=host;
        this.port=port;
        
        // Component init

        hostLabel=new JLabel(decrypt(""),JLabel.LEFT);
        portLabel=new JLabel(decrypt(""),JLabel.LEFT);
        noticeLabel=new JLabel(decrypt(""),JLabel.LEFT);             
        userLabel=new JLabel(decrypt(""),JLabel.LEFT);
        userField=new JTextField(20);
        passwordLabel=new JLabel(decrypt(""),JLabel.LEFT);
        passwordField=new JPasswordField(20);
        passwordField.setEchoChar('*');
        confirmLabel=new JLabel(decrypt(""),JLabel.LEFT);
        confirmField=new JPasswordField(20);
        confirmField.setEchoChar('*');
        statusLabel=new JLabel(" ");
        statusLabel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),decrypt("")));

        loginButton=new JButton(decrypt(""));
        cancelButton=new JButton(decrypt(""));

        // Server Info panel

        hostPanel=new JPanel();
        hostPanel.setLayout(new GridBagLayout());
        LayoutUtil.addToGrid(hostPanel,hostLabel,0,0,1,1,GridBagConstraints.NONE,GridBagConstraints.WEST,1.0,1.0,0,0,0,0);
        LayoutUtil.addToGrid(hostPanel,portLabel,0,1,1,1,GridBagConstraints.NONE,GridBagConstraints.WEST,1.0,1.0,0,0,0,0);
        LayoutUtil.addToGrid(hostPanel,noticeLabel,0,2,1,1,GridBagConstraints.NONE,GridBagConstraints.WEST,1.0,1.0,0,0,0,0);
             
        // Username panel

        userPanel=new JPanel();
        userPanel.setLayout(new GridBagLayout());
        LayoutUtil.addToGrid(userPanel,userLabel,0,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1.0,1.0,0,0,0,0);
        LayoutUtil.addToGrid(userPanel,userField,0,1,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1.0,1.0,0,0,0,0);

        // Password panel

        passwordPanel=new JPanel();
        passwordPanel.setLayout(new GridBagLayout());
        LayoutUtil.addToGrid(passwordPanel,passwordLabel,0,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1.0,1.0,0,0,0,0);
        LayoutUtil.addToGrid(passwordPanel,passwordField,0,1,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1.0,1.0,0,0,5,0);
        LayoutUtil.addToGrid(passwordPanel,confirmLabel,0,2,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1.0,1.0,5,0,0,0);
        LayoutUtil.addToGrid(passwordPanel,confirmField,0,3,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1.0,1.0,0,0,0,0);

        // Form panel

        formPanel=new JPanel(new GridBagLayout());
        formPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),decrypt("")));

        LayoutUtil.addToGrid(formPanel,hostPanel,0,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1.0,1.0,10,10,5,10);
        LayoutUtil.addToGrid(formPanel,userPanel,0,1,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1.0,1.0,5,10,5,10);
        LayoutUtil.addToGrid(formPanel,passwordPanel,0,2,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1.0,1.0,5,10,5,10);
        LayoutUtil.addToGrid(formPanel,statusLabel,0,3,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1.0,1.0,5,10,10,10);

        // Button panel

        buttonPanel=new JPanel();
        buttonPanel.setLayout(new GridLayout(1,2,5,0));

        buttonPanel.add(loginButton);
        buttonPanel.add(cancelButton);

        contentPanel=new JPanel(new GridBagLayout());
        LayoutUtil.addToGrid(contentPanel,formPanel,0,0,1,1,GridBagConstraints.NONE,GridBagConstraints.CENTER,1.0,1.0,10,10,5,10);
        LayoutUtil.addToGrid(contentPanel,buttonPanel,0,4,3,1,GridBagConstraints.NONE,GridBagConstraints.CENTER,1.0,1.0,5,10,10,5);

        getContentPane().add(contentPanel);

        loginButton.addActionListener(this);
        cancelButton.addActionListener(this);
        addWindowListener(this);

        pack();
        setResizable(false);

        setLocation(parent.getLocation().x+parent.getSize().width/2-getSize().width/2,parent.getLocation().y+parent.getSize().height/2-getSize().height/2);

    }
    
    /**
     * Event handler for the windowDeactivated event
     */
    public void windowDeactivated(WindowEvent e)
    {
        
    }

    /**
     * Event handler for the windowClosing event
     */
    public void windowClosing(WindowEvent e)
    {
        result=RESULT_CANCEL;
        stopLogin();
        setVisible(false);
    }

    /**
     * Sets the status on the dialog
     * @param status the status to show
     */
    private void setStatus(String status)
    {
        statusLabel.setText(status);
    }

    /**
     * Gets the password entered
     * @return the password
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * Gets the result status of the dialog
     * @return the result status
     */
    public int getResult()
    {
        return result;
    }

    /**
     * Gets the username entered
     * @return the username
     */
    public String getUsername()
    {
        return username;
    }

    /**
     * Event handler for button presses
     * @param e the event
     */
    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource().equals(loginButton))
        {
            username=userField.getText();
            password=String.copyValueOf(passwordField.getPassword());
            submit();
        }

        else if(e.getSource().equals(cancelButton))
        {
            result=RESULT_CANCEL;
            stopLogin();
            setVisible(false);
        }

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

    private void submit()
    {
        if(!isValidUsername(userField.getText()))
        {
            showError(decrypt(""));
        }

        else if(String.copyValueOf(passwordField.getPassword()).length()<4)
        {
            showError(decrypt(""));
        }

        else if(!(String.copyValueOf(passwordField.getPassword()).equals(String.copyValueOf(confirmField.getPassword()))))
        {
            showError(decrypt(""));
        }

        else
        {
            loginButton.setEnabled(false);
            new Thread(this).start();
        }

    }
    
    public void run()
    {
        String reply="";
        char c=' ';
        
        try
        {
            onEventThread(() -> {
                setStatus(decrypt(""));
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
            });
            socket=null; // not the closed socket of an earlier try
            address=InetAddress.getByName(host);
            socket=new Socket(address,port);

            out=new DataOutputStream(socket.getOutputStream());
            in=new DataInputStream(socket.getInputStream());

            // Reads the server's prompts byte by byte and answers them;
            // ends when reading from the closed socket fails
            while(true)
            {
                if(c=='\n')
                {
                    reply="";
                    c=' ';
                }

                c=(char)in.readByte();
                    
                if(c!='\n')
                {
                    reply+=c;
                }

                if(reply.equals(decrypt("")))
                {
                    out.writeBytes(decrypt(""));
                }
                else if(reply.equals(decrypt("")))
                {
                    out.writeBytes(decrypt("")+username+"\n");
                }
                else if(reply.equals(decrypt("")))
                {
                    out.writeBytes(password+"\n");
                }
                else if(reply.equals(decrypt("")))
                {
                    out.writeBytes(password+"\n");
                }
                else if(reply.equals(decrypt("")))
                {
                    onEventThread(() -> showConnectFailure());
                }
                else if(reply.equals(decrypt("")))
                {
                    onEventThread(() -> showError(decrypt("")));
                }
                else if(reply.equals(decrypt("")))
                {
                    onEventThread(() -> showError(decrypt("")));
                }

            }
        }
        catch(UnknownHostException uhe)
        {
            onEventThread(() -> showError(decrypt("")+host+decrypt("")));
        }
        catch(IOException ioe)
        {
            // refused, or closed before a recognised reply: tell the user, unless
            // the dialog closed the socket itself (a reply was handled, or cancel)
            if(socket==null || !socket.isClosed())
            {
                onEventThread(() -> showError(ioe.toString()));
            }
        }
        
        
       
    }

    /**
     * Runs a step that touches the dialog on the event thread and waits for it
     * @param step the step
     */
    private void onEventThread(Runnable step)
    {
        try
        {
            SwingUtilities.invokeAndWait(step);
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stops a login in progress: its worker ends when the socket closes
     */
    private void stopLogin()
    {
        if(socket != null)
        {
            try
            {
                socket.close();
            }
            catch(IOException ioe)
            {
                // fail silently
            }
        }
    }

    /**
     * Event handler for the windowIconified event
     */
    public void windowIconified(WindowEvent e)
    {
        
    }

     private void showConnectFailure()
     {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        setStatus(decrypt(""));
        
        if(socket!=null)
        {
            try
            {
                socket.close();
            }
            catch(IOException ioe)
            {
                // fail silently
            }
        }
        
        result=RESULT_OK;
        JOptionPane.showMessageDialog(this, decrypt(""));
        setVisible(false);
        
     }

    private boolean isValidUsername(String username)
    {
        return (!((username.equals(""))||(username.indexOf(" ")!=-1)||(username.length()<3)));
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
                   key=0x1e;
                   break;
               case 1:
                   key=0x51;
                   break;
               case 2:
                   key=0x44;
                   break;
               case 3:
                   key=0x0b;
                   break;
               default:
                   key=0x63;
                   break;
           }

           inC[x]=(char)(inC[x]^key);
       }

       return new String(inC);
   }

    
}
