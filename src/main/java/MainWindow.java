/*
 * Runs the client. The constructor builds the board, player list, toolbar, log, input line and
 * menus, and connect opens a socket, sends a login line and starts a thread that reads server
 * lines. That thread hands each line to the Swing thread, where handleLine updates the players,
 * chat windows, ratings, board history and match records. Menu items, toolbar buttons, board
 * commands and the input line all arrive in actionPerformed, and anything sent goes through
 * sendText. Closing the window runs exit, which saves the lists before ending the process.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * The main window: the board, the players logged in, the log and the input line,
 * and the connection to the server
 */
public class MainWindow extends JFrame implements ActionListener, Runnable
{
    /**
     * One settings object is shared with every table, dialog and chat window created here, so
     * changes made there are seen here.
     */
    AppSettings settings;
    RecordStore recordStore;
    BoardPanel boardPanel;
    SymbolListTable playerTable;
    EntryTable buddyTable;
    JFrame buddyFrame;
    LogPane logPane;
    ChatInputField inputField;
    JToolBar toolBar;
    /**
     * actionPerformed checks this list to send a pressed button's command, so it must hold exactly
     * the buttons the toolbar shows.
     */
    Vector toolButtons;
    TextHistory history;
    SoundPlayer soundPlayer;
    /** the open chat windows by peer name */
    Hashtable chatWindows;

    private JMenuItem connectItem;
    private JMenuItem registerItem;
    private JMenuItem disconnectItem;
    private JMenuItem exitItem;
    private JMenuItem previousItem;
    private JMenuItem nextItem;
    private JMenuItem previousMarkedItem;
    private JMenuItem nextMarkedItem;
    private JMenuItem saveItem;
    private JMenuItem optionsItem;
    private JMenuItem fontsItem;
    private JMenuItem skinItem;
    private JMenuItem toolbarItem;
    private JMenuItem buddiesItem;
    private JMenuItem statsItem;
    private JMenuItem helpItem;

    private Socket socket;
    private BufferedReader in;
    /**
     * disconnect clears out, and connect sets it only once the socket opens, so sendText can use
     * null to mean no connection.
     */
    private PrintWriter out;
    /** true while the last board line showed a finished match */
    private boolean matchOver;

    public MainWindow()
    {
        super("Backgammon");
        settings = new AppSettings();
        recordStore = new RecordStore();
        history = new TextHistory();
        chatWindows = new Hashtable();
        soundPlayer = new SoundPlayer();
        soundPlayer.load();

        logPane = new LogPane();
        logPane.setPreferredSize(new Dimension(500, 150));
        inputField = new ChatInputField();
        inputField.addActionListener(this);

        playerTable = new SymbolListTable(this, settings);
        // Restores the saved player names into the table before the window is shown.
        Vector players = Storage.loadItems(settings);
        for (int i = 0; i < players.size(); i++)
        {
            playerTable.addItem((String)players.elementAt(i));
        }
        JScrollPane playerScroll = new JScrollPane(playerTable);
        playerScroll.setPreferredSize(new Dimension(120, 300));

        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolButtons = new Vector();
        // The label is also the button's action command, which is sent to the server as a line
        // when the button is pressed.
        addToolButton(new JButton("board"));
        addToolButton(new JButton("roll"));

        JPanel southPanel = new JPanel(new GridBagLayout());
        // The log takes all spare space with weights of 1.0, while the input line stretches only
        // sideways; a one-pixel gap separates them.
        LayoutUtil.addToGrid(southPanel, logPane, 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 1, 0);
        LayoutUtil.addToGrid(southPanel, inputField, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 1, 0, 0, 0);

        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(playerScroll, BorderLayout.EAST);
        getContentPane().add(southPanel, BorderLayout.SOUTH);
        // createBoard puts the board in the centre region. applyFonts needs the log, input line
        // and player table to be built first.
        createBoard();
        applyFonts();

        JMenu serverMenu = new JMenu("Server");
        connectItem = addItem(serverMenu, "Connect...");
        registerItem = addItem(serverMenu, "Register...");
        disconnectItem = addItem(serverMenu, "Disconnect");
        exitItem = addItem(serverMenu, "Exit");
        JMenu boardMenu = new JMenu("Board");
        previousItem = addItem(boardMenu, "Previous");
        nextItem = addItem(boardMenu, "Next");
        previousMarkedItem = addItem(boardMenu, "Previous marked");
        nextMarkedItem = addItem(boardMenu, "Next marked");
        saveItem = addItem(boardMenu, "Save board...");
        JMenu settingsMenu = new JMenu("Settings");
        optionsItem = addItem(settingsMenu, "Options...");
        fontsItem = addItem(settingsMenu, "Fonts...");
        skinItem = addItem(settingsMenu, "Board skin...");
        toolbarItem = addItem(settingsMenu, "Toolbar...");
        JMenu windowMenu = new JMenu("Window");
        buddiesItem = addItem(windowMenu, "Buddies");
        statsItem = addItem(windowMenu, "Statistics");
        JMenu helpMenu = new JMenu("Help");
        helpItem = addItem(helpMenu, "Help");
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(serverMenu);
        menuBar.add(boardMenu);
        menuBar.add(settingsMenu);
        menuBar.add(windowMenu);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);

        // Closing is routed through the listener to exit, so the lists are saved instead of the
        // frame simply closing.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                exit();
            }
        });
        setSize(800, 650);
        setVisible(true);
    }

    private JMenuItem addItem(JMenu menu, String label)
    {
        JMenuItem item = new JMenuItem(label);
        // Every menu item reports to actionPerformed, which tells them apart by identity.
        item.addActionListener(this);
        menu.add(item);
        return item;
    }

    private void addToolButton(JButton button)
    {
        // the toolbar dialog's copies carry icons only: show the command
        button.setText(button.getActionCommand());
        button.setToolTipText(button.getActionCommand());
        // A click on a button doesn't take the focus, so it stays where it was, such as in the
        // input line.
        button.setRequestFocusEnabled(false);
        button.addActionListener(this);
        toolButtons.addElement(button);
        toolBar.add(button);
    }

    /**
     * Creates the board from the skin the settings name, in place of the old one
     */
    private void createBoard()
    {
        // Releases the old board's images and takes it off the frame before the new one replaces
        // it in the centre.
        if (boardPanel != null)
        {
            boardPanel.flushImages();
            getContentPane().remove(boardPanel);
        }
        // Any skinType other than 0 loads the folder named by theme under skins, resolved against
        // the working directory.
        String name = (settings.skinType == 0) ? "default" : settings.theme;
        boardPanel = new BoardPanel(new File("skins", name).getAbsolutePath(), settings.mirrorBoard, settings.opacity);
        boardPanel.setBackground(settings.boardColor);
        boardPanel.showOutlines = settings.showOutlines;
        boardPanel.setCommandListener(this);
        getContentPane().add(boardPanel, BorderLayout.CENTER);
        // validate lays the frame out again so the new board gets the centre's space.
        validate();
        repaint();
    }

    private void applyFonts()
    {
        logPane.setTextFont(new Font(settings.logFontName, Font.PLAIN, settings.logFontSize));
        // Every open chat window gets the same chat font.
        for (Enumeration e = chatWindows.elements(); e.hasMoreElements();)
        {
            ((ChatWindow)e.nextElement()).setLogFont(new Font(settings.chatFontName, Font.PLAIN, settings.chatFontSize));
        }
        inputField.setFont(new Font(settings.inputFontName, Font.PLAIN, settings.inputFontSize));
        playerTable.setFontAndRowHeight(settings.tableFontName, settings.tableFontSize);
        // The buddy table exists only after the Buddies window has been opened once.
        if (buddyTable != null)
        {
            buddyTable.setFontAndRowHeight(settings.tableFontName, settings.tableFontSize);
        }
    }

    private void log(String text)
    {
        logPane.append(text + "\n", null);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        // Sources are matched by identity, so each branch belongs to one component built in the
        // constructor.
        if (source == inputField)
        {
            // Empty input sends nothing; after sending, the line is cleared for the next message.
            if (inputField.getText().length() > 0)
            {
                sendText(inputField.getText());
                inputField.setText("");
            }
        }
        else if (source == boardPanel || toolButtons.contains(source))
        {
            // The board and the toolbar buttons send their action command as a raw server line.
            sendText(e.getActionCommand());
        }
        else if (source == connectItem)
        {
            askAndConnect();
        }
        else if (source == registerItem)
        {
            new LoginDialog2(this, settings.host, settings.port).setVisible(true);
        }
        else if (source == disconnectItem)
        {
            disconnect();
        }
        else if (source == exitItem)
        {
            exit();
        }
        else if (source == previousItem)
        {
            // Each history step is shown only if it is a board line; see showBoard.
            showBoard(history.back());
        }
        else if (source == nextItem)
        {
            showBoard(history.next());
        }
        else if (source == previousMarkedItem)
        {
            showBoard(history.previousMarked());
        }
        else if (source == nextMarkedItem)
        {
            showBoard(history.nextMarked());
        }
        else if (source == saveItem)
        {
            ExtensionAwareFileChooser chooser = new ExtensionAwareFileChooser();
            // Adds another choice beside the chooser's own filters; its empty extension lets it
            // list every file.
            chooser.addChoosableFileFilter(new FileFilterOption(TextHistory.MODE_NOTICE, "Notice", ""));
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
            {
                // The format comes from the filter selected when the save was approved, and the
                // history writes that mode to the chosen file.
                history.save(((FileFilterOption)chooser.getFileFilter()).getMode(), chooser.getSelectedFile());
            }
        }
        else if (source == optionsItem)
        {
            new OptionsDialog(this, settings);
            // The board keeps its own copy of the outline flag, so the flag is copied into the
            // current board after the options dialog call returns.
            boardPanel.showOutlines = settings.showOutlines;
        }
        else if (source == fontsItem)
        {
            new FontSettingsDialog(this, settings);
            // Applies the possibly changed fonts to the log, every chat window, the input line and
            // both tables.
            applyFonts();
        }
        else if (source == skinItem)
        {
            if (new SkinChooserDialog(this, settings).isConfirmed())
            {
                // Only a confirmed choice rebuilds the board, replacing the current panel.
                createBoard();
            }
        }
        else if (source == toolbarItem)
        {
            IconPaletteDialog dialog = new IconPaletteDialog(this, toolButtons);
            if (dialog.getResult() == IconPaletteDialog.RESULT_OK)
            {
                // On OK the toolbar is emptied and refilled from the dialog's buttons, with a
                // fresh list so actionPerformed recognises exactly the new buttons.
                toolBar.removeAll();
                toolButtons = new Vector();
                for (int i = 0; i < dialog.getToolButtons().size(); i++)
                {
                    addToolButton((JButton)dialog.getToolButtons().elementAt(i));
                }
                toolBar.validate();
                toolBar.repaint();
            }
        }
        else if (source == buddiesItem)
        {
            // The buddy window is built on the first request from saved entries of name, colour
            // and number; later requests only show the same frame again.
            if (buddyTable == null)
            {
                buddyTable = new EntryTable(this, settings);
                Vector buddies = Storage.loadEntries(settings);
                for (int i = 0; i < buddies.size(); i++)
                {
                    Object[] row = (Object[])buddies.elementAt(i);
                    buddyTable.addEntry((String)row[0], (Color)row[1], (Double)row[2]);
                }
                buddyFrame = new JFrame("Buddies");
                buddyFrame.getContentPane().add(new JScrollPane(buddyTable));
                buddyFrame.setSize(400, 300);
            }
            buddyFrame.setVisible(true);
        }
        else if (source == statsItem)
        {
            new StatsDialog(this, recordStore, settings).setVisible(true);
        }
        else if (source == helpItem)
        {
            new BrowserFrame(this);
        }
    }

    /**
     * Shows a board line of the history on the board
     */
    private void showBoard(String line)
    {
        // Only lines tagged board: are parsed and put on the board.
        if (line.startsWith("board:"))
        {
            boardPanel.setState(GameState.parse(line));
        }
    }

    /**
     * Sends one line to the server
     */
    public void sendText(String text)
    {
        // Without a connection the text is reported in the log and dropped.
        if (out == null)
        {
            log("Not connected.");
            return;
        }
        // Each line ends with CR LF and is flushed at once, since the PrintWriter is built without
        // auto-flush.
        out.print(text + "\r\n");
        out.flush();
    }

    /**
     * Forgets a peer's chat window
     */
    public void removeWindow(String peer)
    {
        // Drops the window from the map without disposing it; closeChatWindow also disposes.
        chatWindows.remove(peer);
    }

    /**
     * Opens the chat window for a name, or brings it up
     */
    public void showChatWindow(String name)
    {
        // openChat creates and registers the window on first use, so one name always maps to one
        // window.
        openChat(name).toFront();
    }

    private ChatWindow openChat(String name)
    {
        ChatWindow window = (ChatWindow)chatWindows.get(name);
        if (window == null)
        {
            window = new ChatWindow(this, this, name, settings);
            chatWindows.put(name, window);
        }
        return window;
    }

    /**
     * Joins a player
     */
    public void joinPlayer(String name)
    {
        sendText("join " + name);
    }

    /**
     * Asks for a name and adds it to the buddy list
     */
    public void addBuddy()
    {
        String name = JOptionPane.showInputDialog(this, "Name:");
        if (name != null && name.length() > 0)
        {
            // New buddies start black with a value of 0.
            buddyTable.addEntry(name, Color.black, new Double(0));
        }
    }

    /**
     * Closes the chat window of a name
     */
    public void closeChatWindow(String name)
    {
        ChatWindow window = (ChatWindow)chatWindows.remove(name);
        if (window != null)
        {
            window.dispose();
        }
    }

    /**
     * Asks for a colour and sets it on a buddy
     */
    public void chooseColor(String name)
    {
        // A cancelled chooser returns null, leaving the colour as it was.
        Color color = JColorChooser.showDialog(this, name, buddyTable.getColorOf(name));
        if (color != null)
        {
            buddyTable.setColorOf(name, color);
        }
    }

    private void askAndConnect()
    {
        JTextField hostField = new JTextField(settings.host);
        JTextField portField = new JTextField(String.valueOf(settings.port));
        JTextField nameField = new JTextField(settings.accountName);
        JPasswordField passwordField = new JPasswordField();
        JPanel panel = new JPanel(new GridLayout(4, 2, 5, 5));
        panel.add(new JLabel("Host"));
        panel.add(hostField);
        panel.add(new JLabel("Port"));
        panel.add(portField);
        panel.add(new JLabel("Name"));
        panel.add(nameField);
        panel.add(new JLabel("Password"));
        panel.add(passwordField);
        if (JOptionPane.showConfirmDialog(this, panel, "Connect", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
        {
            try
            {
                // The port is parsed first, so a bad port leaves both host and port unchanged; the
                // host is stored only after the port succeeds.
                settings.port = Integer.parseInt(portField.getText().trim());
            }
            catch (NumberFormatException e)
            {
                log("Bad port: " + portField.getText());
                return;
            }
            settings.host = hostField.getText().trim();
            // Name and host are trimmed; the password is taken as typed.
            connect(nameField.getText().trim(), new String(passwordField.getPassword()));
        }
    }

    /**
     * Connects to the server of the settings, logs in and starts reading its lines
     */
    public void connect(String name, String password)
    {
        // Closing any previous connection first also ends its reader thread.
        disconnect();
        try
        {
            socket = new Socket(settings.host, settings.port);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            out = new PrintWriter(socket.getOutputStream());
        }
        catch (IOException e)
        {
            // On failure no socket is kept and no reader thread starts.
            log("Cannot connect to " + settings.host + ":" + settings.port + ": " + e.getMessage());
            socket = null;
            return;
        }
        // The login line is the first line sent, before the reader thread starts.
        sendText("login swingclient 1008 " + name + " " + password);
        // Each connection gets one reader thread whose body is this object's run method.
        new Thread(this).start();
    }

    /**
     * Closes the connection
     */
    public void disconnect()
    {
        if (socket != null)
        {
            try
            {
                // Closing the socket makes a readLine blocked in the reader thread fail, which
                // ends that thread.
                socket.close();
            }
            catch (IOException e)
            {
            }
            socket = null;
            // Clearing out makes sendText refuse until the next connect; in is left for the reader
            // that is exiting.
            out = null;
        }
    }

    /**
     * Reads the server's lines and hands them to the Swing thread
     */
    public void run()
    {
        // The reader is copied into a local so that a later connect replacing in cannot switch
        // this thread to the new stream.
        BufferedReader reader = in;
        try
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                // The anonymous Runnable needs a final copy. Posting each line separately keeps
                // them in order, and handleLine runs on the Swing thread, where touching
                // components is allowed.
                final String text = line;
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        handleLine(text);
                    }
                });
            }
        }
        catch (IOException e)
        {
        }
        // Runs after both the end of the stream and a read error, including the one caused by
        // disconnect closing the socket.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                log("Disconnected.");
            }
        });
    }

    /**
     * Handles one line from the server
     */
    void handleLine(String line)
    {
        // A login: prefix is stripped so the code and name after it parse like any other line.
        if (line.startsWith("login: "))
        {
            line = line.substring(7);
        }
        StringTokenizer tokens = new StringTokenizer(line, " ");
        // Missing tokens become empty strings, so a short line matches no code and falls through
        // to the log.
        String code = tokens.hasMoreTokens() ? tokens.nextToken() : "";
        String name = tokens.hasMoreTokens() ? tokens.nextToken() : "";
        if (code.equals("1"))
        {
            // The stored account name is what later player lines are compared against.
            settings.accountName = name;
            log("Logged in as " + name + ".");
        }
        else if (code.equals("5") || code.equals("7"))
        {
            playerTable.addItem(name);
            if (code.equals("5") && name.equals(settings.accountName))
            {
                // For a code 5 line about the account itself, the four tokens after the name are
                // skipped and the fifth is read as a rating; "5 me a b c d 1500.5" adds 1500.5.
                for (int i = 0; i < 4; i++)
                {
                    tokens.nextToken();
                }
                recordStore.addRating(Float.parseFloat(tokens.nextToken()));
            }
        }
        else if (code.equals("8"))
        {
            playerTable.removeItem(name);
            ChatWindow window = (ChatWindow)chatWindows.get(name);
            if (window != null)
            {
                // When its peer leaves, the chat window stays open but is disabled.
                window.setEnabled(false);
            }
        }
        else if (code.equals("12"))
        {
            // The message starts after the code, the name and two spaces; "12 bob hi there" gives
            // 2 + 3 + 2 = 7, so the text is "hi there". Math.min keeps a line with no text from
            // running past its end.
            openChat(name).appendMessage(name, line.substring(Math.min(line.length(), code.length() + name.length() + 2)));
            if (settings.playSounds)
            {
                soundPlayer.play(SoundPlayer.SOUND_0);
            }
        }
        else if (line.startsWith("board:"))
        {
            GameState state = GameState.parse(line);
            // Each board line goes into the history with its turn flag, then onto the board, then
            // to match recording.
            history.add(line, state.playerTurn);
            boardPanel.setState(state);
            recordMatch(line);
        }
        else
        {
            // Any other line is written to the log as it came.
            log(line);
        }
    }

    /**
     * Keeps a match whose board line shows a score that reached the match length
     */
    private void recordMatch(String line)
    {
        // The line is split on colons again: the tag and the player name are skipped, then the
        // opponent, the length and both scores are read.
        StringTokenizer fields = new StringTokenizer(line, ":");
        fields.nextToken();
        fields.nextToken();
        String opponent = fields.nextToken();
        String length = fields.nextToken();
        int playerScore = Integer.parseInt(fields.nextToken());
        int opponentScore = Integer.parseInt(fields.nextToken());
        int matchLength = Integer.parseInt(length);
        // A match counts as over when either score reaches the length; length 5 with scores 5 and
        // 3 makes a won record.
        boolean over = playerScore >= matchLength || opponentScore >= matchLength;
        // matchOver lets only the first board line that shows the end add a record; it resets once
        // a line shows an unfinished match.
        if (over && !matchOver)
        {
            recordStore.addMatch(new LogRecord(opponent, length, playerScore >= matchLength));
        }
        matchOver = over;
    }

    /**
     * Saves the lists, closes the windows and ends the program
     */
    public void exit()
    {
        // The lists are saved before the connection and sound player are closed, and chat windows
        // are disposed before the frame; System.exit then ends the process even while the reader
        // thread still runs.
        playerTable.exportItems();
        if (buddyTable != null)
        {
            buddyTable.exportEntries();
        }
        disconnect();
        soundPlayer.close();
        for (Enumeration e = chatWindows.elements(); e.hasMoreElements();)
        {
            ((ChatWindow)e.nextElement()).dispose();
        }
        dispose();
        System.exit(0);
    }
}
