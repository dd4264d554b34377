/*
 * Drives the main window's settings and register dialogs as a user would, then checks what reached
 * the window's settings and components. Each test opens a fresh MainWindow and closes it
 * afterwards. Each dialog is modal, so open starts a script thread through SwingDriver, clicks the
 * menu item on the Swing thread and then waits for the script to finish. The scripts find
 * components by type and index and press buttons by their index among the dialog's
 * AbstractButtons, so they depend on the order in which each dialog adds its buttons.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.event.WindowEvent;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The settings dialogs and the register dialog, opened from the main window's menu
 */
class DialogsTest
{
    MainWindow window;

    @BeforeEach
    void start() throws Exception
    {
        window = SwingDriver.openMainWindow();
    }

    @AfterEach
    void stop() throws Exception
    {
        SwingDriver.close(window);
    }

    /** Opens a menu item's modal dialog and runs a script on it from a second thread */
    void open(String label, Runnable script) throws Exception
    {
        // The script thread starts before the click, so it is already waiting when the modal
        // dialog appears.
        Thread driver = SwingDriver.drive(script);
        SwingDriver.onSwing(() -> SwingDriver.menuItem(window, label).doClick());
        SwingDriver.finish(driver);
    }

    /** Ticks both checks of the options dialog and presses a button (0 OK, 1 Cancel) */
    Runnable toggleOptions(int button)
    {
        return () ->
        {
            OptionsDialog dialog = SwingDriver.waitFor(OptionsDialog.class);
            // Component changes made by the script go through SwingDriver.later rather than being
            // made directly from the script thread.
            SwingDriver.later(() ->
            {
                for (JCheckBox check : SwingDriver.all(dialog, JCheckBox.class))
                {
                    check.doClick();
                }
            });
            // The offset 2 steps past the two checks, which come first among the dialog's buttons,
            // so 0 gives OK at index 2 and 1 gives Cancel at index 3.
            SwingDriver.click(dialog, 2 + button);
            SwingDriver.waitHidden(dialog);
        };
    }

    @Test
    void optionsOkAppliesBothChecksAndCancelKeepsThem() throws Exception
    {
        boolean ruler = window.settings.showOutlines;
        boolean sound = window.settings.playSounds;
        // Cancel runs first, so the values must stay as they were; the OK run must then flip both
        // values and pass the outline flag on to the board panel.
        open("Options...", toggleOptions(1));
        assertEquals(ruler, window.settings.showOutlines);
        assertEquals(sound, window.settings.playSounds);
        open("Options...", toggleOptions(0));
        assertEquals(!ruler, window.settings.showOutlines);
        assertEquals(!sound, window.settings.playSounds);
        assertEquals(!ruler, window.boardPanel.showOutlines);
    }

    @Test
    void fontsOkAppliesTheFamilies() throws Exception
    {
        open("Fonts...", () ->
        {
            FontSettingsDialog dialog = SwingDriver.waitFor(FontSettingsDialog.class);
            List<JComboBox> combos = SwingDriver.all(dialog, JComboBox.class);
            SwingDriver.later(() ->
            {
                // Only combos 0, 2, 4 and 6 are set; the others keep their values.
                combos.get(0).setSelectedItem("Serif");
                combos.get(2).setSelectedItem("Serif");
                combos.get(4).setSelectedItem("Monospaced");
                combos.get(6).setSelectedItem("SansSerif");
            });
            SwingDriver.click(dialog, 0);
            SwingDriver.waitHidden(dialog);
        });
        assertEquals("Serif", window.settings.chatFontName);
        assertEquals("Serif", window.settings.logFontName);
        assertEquals("Monospaced", window.settings.inputFontName);
        assertEquals("SansSerif", window.settings.tableFontName);
        // Font.MONOSPACED and Font.SANS_SERIF are the logical family names, so these lines check
        // that the fonts were really applied to the input field and player table, not only stored
        // in the settings.
        assertEquals(Font.MONOSPACED, window.inputField.getFont().getFamily());
        assertEquals(Font.SANS_SERIF, window.playerTable.getFont().getFamily());
    }

    @Test
    void boardSkinOpensWithNoSkinFoldersAndApplies() throws Exception
    {
        BoardPanel board = window.boardPanel;
        open("Board skin...", () ->
        {
            SkinChooserDialog dialog = SwingDriver.waitFor(SkinChooserDialog.class);
            try
            {
                // untick the default board: the folder preview with no folder chosen
                SwingDriver.onSwing(() -> SwingDriver.all(dialog, JCheckBox.class).get(0).doClick());
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
            // Apply, the last but one button
            SwingDriver.click(dialog, SwingDriver.all(dialog, AbstractButton.class).size() - 2);
            SwingDriver.waitHidden(dialog);
            // the rebuilt board's layout error, as at the start
            SwingDriver.dismissMessage();
        });
        assertEquals(1, window.settings.skinType);
        // Applying a skin replaces the board panel object instead of changing the old one.
        assertNotSame(board, window.boardPanel);
    }

    /** Adds a button in the toolbar dialog, then closes it with OK (0) or the window's close control (1) */
    Runnable addToolButton(int close)
    {
        return () ->
        {
            IconPaletteDialog dialog = SwingDriver.waitFor(IconPaletteDialog.class);
            // the last buttons: Cancel, OK, Add, Update, Remove
            List<AbstractButton> buttons = SwingDriver.all(dialog, AbstractButton.class);
            // With the last five buttons being Cancel, OK, Add, Update and Remove, size - 3 is Add
            // and size - 4 is OK.
            SwingDriver.click(dialog, buttons.size() - 3);
            if (close == 0)
            {
                SwingDriver.click(dialog, buttons.size() - 4);
            }
            else
            {
                // A WINDOW_CLOSING event takes the same path as the title bar's close control.
                SwingDriver.later(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
            }
            SwingDriver.waitHidden(dialog);
        };
    }

    @Test
    void toolbarOkAppliesTheEditsAndClosingDropsThem() throws Exception
    {
        int count = window.toolButtons.size();
        open("Toolbar...", addToolButton(0));
        // After OK the button added in the dialog appears in the window's toolbar list.
        assertEquals(count + 1, window.toolButtons.size());
        assertEquals("board", ((AbstractButton)window.toolButtons.elementAt(0)).getText());
        open("Toolbar...", addToolButton(1));
        // Closing the window drops the second addition, so the count stays one above the start.
        assertEquals(count + 1, window.toolButtons.size());
    }

    /** Counts the repaints that a dialog's components ask for off the Swing thread */
    static class OffThreadRepaints extends RepaintManager
    {
        AtomicInteger count = new AtomicInteger();

        public void addDirtyRegion(JComponent component, int x, int y, int w, int h)
        {
            // Only repaints outside the Swing thread, for components inside a JDialog, are
            // counted. They are still passed on to super so painting goes on as normal.
            if (!SwingUtilities.isEventDispatchThread() && SwingUtilities.getWindowAncestor(component) instanceof JDialog)
            {
                count.incrementAndGet();
            }
            super.addDirtyRegion(component, x, y, w, h);
        }
    }

    /** Types a name and the two passwords into the register dialog */
    static void fill(LoginDialog2 dialog, String name, String password, String confirm)
    {
        List<JPasswordField> passwords = SwingDriver.all(dialog, JPasswordField.class);
        SwingDriver.later(() ->
        {
            // The name goes to the first JTextField found. The two password fields are set
            // separately, in the order they are found.
            SwingDriver.all(dialog, JTextField.class).get(0).setText(name);
            passwords.get(0).setText(password);
            passwords.get(1).setText(confirm);
        });
    }

    @Test
    void registerChecksItsInputThenConnects() throws Exception
    {
        OffThreadRepaints repaints = new OffThreadRepaints();
        RepaintManager.setCurrentManager(repaints);
        try
        {
            // a refused connection is told, and the login can be tried again
            ServerSocket refusing = new ServerSocket(0);
            window.settings.port = refusing.getLocalPort();
            refusing.close();
            open("Register...", () ->
            {
                LoginDialog2 dialog = SwingDriver.waitFor(LoginDialog2.class);
                fill(dialog, "carol", "abcd", "abcd");
                SwingDriver.click(dialog, 0);
                SwingDriver.dismissMessage();
                // After the refusal message, the first button is enabled again, so the login can
                // be tried again.
                assertTrue(SwingDriver.all(dialog, AbstractButton.class).get(0).isEnabled());
                SwingDriver.click(dialog, 1);
                SwingDriver.waitHidden(dialog);
            });
            SwingDriver.TestServer server = new SwingDriver.TestServer();
            window.settings.port = server.port();
            AtomicInteger errors = new AtomicInteger();
            open("Register...", () ->
            {
                LoginDialog2 dialog = SwingDriver.waitFor(LoginDialog2.class);
                // A two-letter name, a three-letter password and a mismatched confirmation; each
                // is expected to be rejected with a message before any connection.
                String[][] tries = { { "ab", "abcd", "abcd" }, { "carol", "abc", "abc" }, { "carol", "abcd", "abce" } };
                for (String[] input : tries)
                {
                    fill(dialog, input[0], input[1], input[2]);
                    SwingDriver.click(dialog, 0);
                    SwingDriver.dismissMessage();
                    errors.incrementAndGet();
                }
                fill(dialog, "carol", "abcd", "abcd");
                SwingDriver.click(dialog, 0);
                // Polls at most 100 times at 50 ms, so it waits up to about five seconds for the
                // server to accept.
                for (int i = 0; i < 100 && server.socket == null; i++)
                {
                    SwingDriver.pause(50);
                }
                SwingDriver.click(dialog, 1);
                SwingDriver.waitHidden(dialog);
            });
            assertEquals(3, errors.get());
            assertNotNull(server.socket);
            server.close();
            // Pending Swing work is let through before the count is read, so late repaints are
            // counted too.
            SwingDriver.settle();
            assertEquals(0, repaints.count.get());
        }
        finally
        {
            // Passing null lets Swing go back to a default RepaintManager for later tests.
            RepaintManager.setCurrentManager(null);
        }
    }
}
