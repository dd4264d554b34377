/*
 * Shows a read-only browser window over a parent frame, starting from a local file and letting the
 * user follow links and step back. The history Vector works as a stack whose last element is the
 * page on screen. The constructor pushes the start page, hyperlinkUpdate pushes each link that
 * loads, and actionPerformed reloads the entry below the top and then pops the top. When a load
 * fails, the pane shows the exception text or a fixed message and does not throw.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class BrowserFrame extends JFrame implements HyperlinkListener, ActionListener
{
	private JEditorPane editor;
	private JScrollPane scrollPane;
	private JToolBar toolBar;
	private JButton backButton;
	/**
	 * Visited URLs, oldest first. The last element is the page shown. Back stops at one entry, so
	 * the first element is never removed.
	 */
	private Vector history;

	/**
		Constructor of the class. It sets up the frame and the necessary components.
	*/
	public BrowserFrame(JFrame parent)
	{
		super(decodeString(""));
		
		File file = new File(decodeString(""));
		history = new Vector();
		editor = new JEditorPane();
		editor.setEditable(false);
		editor.setContentType(decodeString(""));
		try
		{
			editor.setPage(file.toURL());
			// Added only after setPage succeeds, so a start page that fails to load leaves the
			// history empty and back does nothing.
			history.add(file.toURL());
		}
		catch(MalformedURLException e)
		{
			editor.setText(decodeString(""));
		}
		catch(IOException e)
		{
			editor.setText(e.toString());
		}
		editor.addHyperlinkListener(this);
		
		scrollPane = new JScrollPane(editor);
		
		backButton = new JButton(decodeString(""));
		backButton.addActionListener(this);
		
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(backButton);
		
		getContentPane().add(scrollPane, decodeString(""));
		getContentPane().add(toolBar, decodeString(""));
		
		setSize(500, 400);
		// Centres this frame over parent, so setSize must run first to give getSize its value. For
		// example, parent x 100 and width 800 with this frame 500 wide gives x = 100 + 400 - 250 =
		// 250.
		setLocation(parent.getLocation().x+parent.getSize().width/2-getSize().width/2, parent.getLocation().y+parent.getSize().height/2-getSize().height/2);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setIconImage(IconLoader.getIcon(47).getImage());
		show();
	}
	
	/**
		Listens for button clicks. It goes back to the previous page stored in the Vector of the last viewed pages.
	*/
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource().equals(backButton))
		{
			// With one entry or none there is no earlier page to return to.
			if(history.size()<=1)
			{
				return;
			}
			try
			{
				// The earlier page loads before the top entry is removed, so if setPage throws,
				// the history is left as it was.
				editor.setPage((URL)history.elementAt(history.size()-2));
				history.removeElementAt(history.size()-1);
				// Back at the start page, so the button is disabled until hyperlinkUpdate enables
				// it again.
				if(history.size()==1)
				{
					backButton.setEnabled(false);
				}
			}
			catch(MalformedURLException ex)
			{
				editor.setText(decodeString(""));
			}
			catch(IOException ex)
			{
				editor.setText(ex.toString());
			}
		}
	}
	
	/**
		Listens for HyperLink events. If one is activated it takes the appropriate action.
	*/
	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		// Only ACTIVATED events (clicks) navigate; ENTERED and EXITED hover events fall through.
		if(e.getEventType()==HyperlinkEvent.EventType.ACTIVATED)
		{
			try
			{
				editor.setPage(e.getURL());
				// Pushed only after a successful load, so a link that fails adds nothing to the
				// history.
				history.addElement(e.getURL());
				if(history.size()>1)
				{
					backButton.setEnabled(true);
				}
			}
			catch(MalformedURLException ex)
			{
				editor.setText(decodeString(""));
			}
			catch(IOException ex)
			{
				editor.setText(ex.toString());
			}
		}
	}
	
	/**
	 * XORs each character with one of five keys chosen by its position modulo 5: positions 0, 5,
	 * 10 use the first key, 1, 6, 11 the second, and so on. The loop runs only when s has
	 * characters.
	 */
	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		boolean encoded = chars.length>0;
		String result = new String(chars);
		int i = 0;
		while(encoded && i<result.length())
		{
			String next = null;
			switch(i%5)
			{
				case 0:
					next = xorChar(result, 22, i);
				break;
				case 1:
					next = xorChar(result, 93, i);
				break;
				case 2:
					next = xorChar(result, 66, i);
				break;
				case 3:
					next = xorChar(result, 68, i);
				break;
				default:
					next = xorChar(result, 124, i);
			}
			result = next;
			i++;
		}
		return result;
	}
	
	/**
	 * Returns a new string equal to s with only the character at index i XORed with key; i must be
	 * a valid index of s.
	 */
	private static String xorChar(String s, int key, int i)
	{
		char[] chars = s.toCharArray();
		chars[i] = (char)(chars[i]^key);
		return new String(chars);
	}
}
