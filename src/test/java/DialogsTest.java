import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Font;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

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
            SwingDriver.later(() ->
            {
                for (JCheckBox check : SwingDriver.all(dialog, JCheckBox.class))
                {
                    check.doClick();
                }
            });
            SwingDriver.click(dialog, 2 + button);
            SwingDriver.waitHidden(dialog);
        };
    }

    @Test
    void optionsOkAppliesBothChecksAndCancelKeepsThem() throws Exception
    {
        boolean ruler = window.settings.showRuler;
        boolean sound = window.settings.dirty;
        open("Options...", toggleOptions(1));
        assertEquals(ruler, window.settings.showRuler);
        assertEquals(sound, window.settings.dirty);
        open("Options...", toggleOptions(0));
        assertEquals(!ruler, window.settings.showRuler);
        assertEquals(!sound, window.settings.dirty);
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
                combos.get(0).setSelectedItem("Serif");
                combos.get(2).setSelectedItem("Serif");
                combos.get(4).setSelectedItem("Monospaced");
                combos.get(6).setSelectedItem("SansSerif");
            });
            SwingDriver.click(dialog, 0);
            SwingDriver.waitHidden(dialog);
        });
        assertEquals("Serif", window.settings.secondaryHost);
        assertEquals("Serif", window.settings.primaryHost);
        assertEquals("Monospaced", window.settings.tokenSeed);
        assertEquals("SansSerif", window.settings.tokenKey);
        assertEquals(Font.MONOSPACED, window.inputField.getFont().getFamily());
        assertEquals(Font.SANS_SERIF, window.playerTable.getFont().getFamily());
    }

    @Test
    void registerChecksItsInputThenConnects() throws Exception
    {
        SwingDriver.TestServer server = new SwingDriver.TestServer();
        window.settings.port = server.port();
        AtomicInteger errors = new AtomicInteger();
        open("Register...", () ->
        {
            LoginDialog2 dialog = SwingDriver.waitFor(LoginDialog2.class);
            JTextField name = SwingDriver.all(dialog, JTextField.class).get(0);
            List<JPasswordField> passwords = SwingDriver.all(dialog, JPasswordField.class);
            String[][] tries = { { "ab", "abcd", "abcd" }, { "carol", "abc", "abc" }, { "carol", "abcd", "abce" } };
            for (String[] input : tries)
            {
                SwingDriver.later(() ->
                {
                    name.setText(input[0]);
                    passwords.get(0).setText(input[1]);
                    passwords.get(1).setText(input[2]);
                });
                SwingDriver.click(dialog, 0);
                SwingDriver.dismissMessage();
                errors.incrementAndGet();
            }
            SwingDriver.later(() -> passwords.get(1).setText("abcd"));
            SwingDriver.click(dialog, 0);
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
    }
}
