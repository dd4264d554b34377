/*
 * Tests the main window end to end. A SwingDriver.TestServer plays the server, and the window is
 * checked after it reads the lines the server sends. connect must run first in the network tests:
 * it points the window's port at the test server, logs in as "me" and consumes the login line. The
 * server's next() and send() then step through the exchange. Board lines are built from one fixed
 * point layout, changing only the players, scores, turn and dice. The data folder is cleared
 * before each test, so what the file-backed tests read back was written during that test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * What the main window does, each through the program's own classes as MainWindow joins them
 */
class MainWindowTest
{
    /**
     * There are 26 colon-separated counts, and field 12 holds 5, which the board test reads back
     * as pieceCounts[12].
     */
    static final String POINTS = "0:2:0:0:0:0:-5:0:-3:0:0:0:5:-5:0:0:0:3:0:5:0:0:0:0:-2:0";

    MainWindow window;
    SwingDriver.TestServer server;

    static String boardLine(String opponent, int length, int score, int opponentScore, int turn, int die1, int die2)
    {
        // Fields in order: opponent, match length, own score, opponent's score, the 26 point
        // counts, turn, the two dice, then a fixed tail.
        return "board:me:" + opponent + ":" + length + ":" + score + ":" + opponentScore + ":" + POINTS + ":" + turn + ":"
            + die1 + ":" + die2 + ":0:0:1:1:1:0:1:1:25:0:0:0:0:0:2:0:0:0";
    }

    @BeforeEach
    void start() throws Exception
    {
        SwingDriver.clearData();
        window = SwingDriver.openMainWindow();
    }

    @AfterEach
    void stop() throws Exception
    {
        SwingDriver.close(window);
        if (server != null)
        {
            server.close();
        }
    }

    /** Connects the window to a test server as "me" and reads the login line */
    void connect() throws Exception
    {
        server = new SwingDriver.TestServer();
        window.settings.port = server.port();
        window.connect("me", "secret");
        // The window must send exactly this login line first, and reading it here keeps it out of
        // each test's later next() calls.
        assertEquals("login swingclient 1008 me secret", server.next());
    }

    Vector playerNames()
    {
        Vector names = new Vector();
        for (int i = 0; i < window.playerTable.getRowCount(); i++)
        {
            // Column 0 of the table model holds the player name.
            names.add(window.playerTable.getModel().getValueAt(i, 0));
        }
        return names;
    }

    @Test
    void theStartShowsTheMainWindow() throws Exception
    {
        // The started program shows one message before its window. The script thread dismisses it
        // so main can go on.
        Thread driver = SwingDriver.drive(() -> SwingDriver.dismissMessage());
        JavaFIBS2001.main(new String[0]);
        SwingDriver.finish(driver);
        MainWindow started = SwingDriver.waitFor(MainWindow.class);
        assertTrue(started.isShowing());
        assertTrue(started.boardPanel.isShowing());
        assertTrue(started.playerTable.isShowing());
        assertTrue(started.inputField.isShowing());
        SwingDriver.close(started);
    }

    @Test
    void theTypedLineAndTheToolbarButtonsAreSent() throws Exception
    {
        connect();
        SwingDriver.onSwing(() ->
        {
            window.inputField.setText("who");
            window.inputField.postActionEvent();
        });
        assertEquals("who", server.next());
        // Sending the typed line also empties the field.
        assertEquals("", window.inputField.getText());
        // Toolbar button 1 is expected to send "roll".
        SwingDriver.onSwing(() -> ((JButton)window.toolButtons.elementAt(1)).doClick());
        assertEquals("roll", server.next());
        server.send("** Unknown command: 'who'");
        assertTrue(SwingDriver.all(window.logPane, JTextPane.class).get(0).getText().contains("Unknown command: 'who'"));
    }

    @Test
    void thePlayerListFollowsTheServer() throws Exception
    {
        connect();
        server.send("1 me 1765800000 localhost", "5 me - - 0 0 1500.00 0 0 1765800000 localhost - -",
            "5 bob - - 0 0 1600.00 0 0 1765800000 localhost - -", "6", "7 carol carol logs in.");
        assertEquals("me", window.settings.accountName);
        assertEquals(3, playerNames().size());
        assertTrue(window.playerTable.containsItem("carol"));
        // A "8" line for bob takes him out of the table.
        server.send("8 bob bob drops connection.");
        assertFalse(window.playerTable.containsItem("bob"));
        assertEquals(2, playerNames().size());
    }

    @Test
    void chatGoesBothWays() throws Exception
    {
        connect();
        // A message from bob is expected to open his chat window and to register it under his name
        // in chatWindows.
        server.send("12 bob hello there");
        ChatWindow chat = (ChatWindow)window.chatWindows.get("bob");
        assertTrue(chat.isShowing());
        String text = SwingDriver.all(chat, JTextPane.class).get(0).getText();
        assertTrue(text.contains("bob") && text.contains("hello there"), text);

        JTextComponent input = SwingDriver.all(chat, ChatInputField.class).get(0);
        SwingDriver.onSwing(() ->
        {
            input.setText("hi bob");
            // Enter is fed straight to the chat window's key handler. The server must then get
            // "bob hi bob", and the input field must be emptied.
            chat.keyPressed(new KeyEvent(input, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        assertEquals("bob hi bob", server.next());
        assertEquals("", input.getText());

        server.send("8 bob bob drops connection.");
        // bob's drop disables the input field, and closing the window then takes it out of
        // chatWindows.
        assertFalse(SwingDriver.all(chat, ChatInputField.class).get(0).isEnabled());
        SwingDriver.onSwing(() -> chat.windowClosing(null));
        assertFalse(window.chatWindows.containsKey("bob"));
    }

    @Test
    void boardLinesAreShownAndKeptInTheHistory() throws Exception
    {
        connect();
        String first = boardLine("bob", 3, 0, 0, 1, 0, 0);
        String second = boardLine("bob", 3, 0, 0, 1, 6, 2);
        server.send(first, second);
        assertEquals(6, SwingDriver.shownState(window.boardPanel).playerDice[0]);
        assertEquals(5, SwingDriver.shownState(window.boardPanel).pieceCounts[12]);
        // The newest board line is the current history entry, and its dice, 6 and 2, are the ones
        // shown.
        assertEquals(second, window.history.currentText());

        SwingDriver.onSwing(() -> SwingDriver.menuItem(window, "Previous").doClick());
        assertEquals(first, window.history.currentText());
        assertEquals(0, SwingDriver.shownState(window.boardPanel).playerDice[0]);
        SwingDriver.onSwing(() -> SwingDriver.menuItem(window, "Next").doClick());
        assertEquals(6, SwingDriver.shownState(window.boardPanel).playerDice[0]);

        for (String label : new String[] { "Previous marked", "Next marked" })
        {
            SwingDriver.onSwing(() -> SwingDriver.menuItem(window, label).doClick());
            String shown = window.history.currentText();
            // There is no check here on which of the two lines the marked moves land on. The test
            // only checks that the board shows the same dice as the history entry that is current.
            assertTrue(shown.equals(first) || shown.equals(second));
            assertEquals(GameState.parse(shown).playerDice[0], SwingDriver.shownState(window.boardPanel).playerDice[0]);
        }
    }

    void mouse(int id, int x, int y)
    {
        // The event is sent with click count 1 and button 1 at the given panel coordinates.
        window.boardPanel.dispatchEvent(new MouseEvent(window.boardPanel, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void theBoardSendsTheMovesAndRollsMadeWithTheMouse() throws Exception
    {
        connect();
        Rectangle bar = window.boardPanel.getBarRect();
        Rectangle tray = window.boardPanel.getHomeRect();
        Rectangle dice = window.boardPanel.getDiceRect();
        SwingDriver.onSwing(() ->
        {
            // A press at the bar's centre starts a drag from the bar, and 25 is only in hitIndices
            // because the board has a home tray.
            mouse(MouseEvent.MOUSE_PRESSED, (int)bar.getCenterX(), (int)bar.getCenterY());
            assertTrue(window.boardPanel.pointerActive);
            assertTrue(window.boardPanel.hitIndices.contains(25));
            mouse(MouseEvent.MOUSE_DRAGGED, (int)tray.getCenterX(), (int)tray.getCenterY());
            // The release at the tray's centre becomes "move bar off" only if no point polygon
            // covers that spot.
            mouse(MouseEvent.MOUSE_RELEASED, (int)tray.getCenterX(), (int)tray.getCenterY());
            assertFalse(window.boardPanel.pointerActive);
        });
        assertEquals("move bar off", server.next());
        SwingDriver.onSwing(() ->
        {
            // The press on the dice starts no drag, so the release is taken as a click and sends
            // "roll".
            mouse(MouseEvent.MOUSE_PRESSED, (int)dice.getCenterX(), (int)dice.getCenterY());
            mouse(MouseEvent.MOUSE_RELEASED, (int)dice.getCenterX(), (int)dice.getCenterY());
        });
        assertEquals("roll", server.next());
    }

    @Test
    void thePlayerListIsSavedAndReadBackAtStart() throws Exception
    {
        SwingDriver.onSwing(() ->
        {
            window.handleLine("7 bob bob logs in.");
            window.handleLine("7 carol carol logs in.");
            // Both "7" lines add names, and exportItems writes them to the player list file that
            // the next window reads at start.
            window.playerTable.exportItems();
        });
        MainWindow next = SwingDriver.openMainWindow();
        try
        {
            assertTrue(next.playerTable.containsItem("bob"));
            assertTrue(next.playerTable.containsItem("carol"));
            // Exactly two rows also shows that nothing else was in the list, which clearData at
            // the start of the test ensures.
            assertEquals(2, next.playerTable.getRowCount());
        }
        finally
        {
            SwingDriver.close(next);
        }
    }

    @Test
    void finishedMatchesAndTheOwnRatingAreKept() throws Exception
    {
        connect();
        // Both bob's and my rating lines are sent. The bob match ends at 3-1, sent twice, and the
        // carol match at 0-1.
        server.send("1 me 1765800000 localhost", "5 bob - - 0 0 1700.00 0 0 1765800000 localhost - -",
            "5 me - - 0 0 1612.50 0 0 1765800000 localhost - -",
            boardLine("bob", 3, 2, 1, 1, 0, 0), boardLine("bob", 3, 3, 1, 0, 0, 0), boardLine("bob", 3, 3, 1, 0, 0, 0),
            boardLine("carol", 1, 0, 0, 1, 0, 0), boardLine("carol", 1, 0, 1, 0, 0, 0));
        Vector ratings = window.recordStore.loadRatings(window.settings);
        // Only the account's own rating is kept, so bob's 1700 adds no point.
        assertEquals(1, ratings.size());
        assertEquals(1612.5f, ((Float)((Object[])ratings.elementAt(0))[1]).floatValue());
        Vector matches = window.recordStore.loadMatches(window.settings);
        // The repeated final board line for bob must not add a record: two matches in all.
        assertEquals(2, matches.size());
        LogRecord newest = (LogRecord)matches.elementAt(0);
        // The newest record comes first: the carol match, which ended 0-1 and is a loss.
        assertEquals("carol", newest.getOpponent());
        assertEquals("1", newest.getMatchLength());
        assertFalse(newest.isWon());
        LogRecord won = (LogRecord)matches.elementAt(1);
        assertEquals("bob", won.getOpponent());
        assertEquals("3", won.getMatchLength());
        assertTrue(won.isWon());
    }
}
