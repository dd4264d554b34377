/*
 * Starts the application: shows a splash image centred on the screen, switches Swing to the
 * platform's native look and feel, and builds the main window. The splash is removed only after
 * the main window's constructor returns, so it stays visible during startup. A local XOR routine
 * turns the embedded literals into the image path and the error messages.
 */
import java.awt.Color;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class JavaFIBS2001 {
    public JavaFIBS2001 () {}

    public static void main(String[] args) {
        // Show splash screen:
        JWindow        splashWindow = new JWindow();
        JLabel         splashLabel  = new JLabel(new ImageIcon(decode("") + File.separator + decode("")));
        splashWindow.getContentPane().add(splashLabel);
        splashWindow.pack();
        splashWindow.setBackground(Color.black);
        // Puts the splash's top-left corner 50 pixels left of and above the screen centre,
        // whatever the image size. On a 1920×1080 screen that is (910, 490).
        splashWindow.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - 50,
            Toolkit.getDefaultToolkit().getScreenSize().height / 2 - 50);
        splashWindow.setVisible(true);

        // Set system look and feel:
        try {
            // If this fails, a message is printed and startup goes on with Swing's default look
            // and feel, so a missing native theme never stops the program.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (ClassNotFoundException e) {
            System.out.println(decode(""));
        }
        catch (InstantiationException e) {
            System.out.println(decode(""));
        }
        catch (IllegalAccessException e) {
            System.out.println(decode(""));
        }
        catch (UnsupportedLookAndFeelException e) {
            System.out.println(decode(""));
        }

        // Create and show main window:
        new MainWindow();

        // Dispose splash window:
        splashWindow.dispose();
        // Clearing both locals drops the last references to the splash before finalization is
        // requested below.
        splashWindow = null;
        splashLabel = null;

        // Run pending finalizations:
        System.runFinalization();
    }

	// Decodes a string by XOR with a repeating five-value key.
	private static String decode(String encoded) {
		// Each char is XORed with a mask chosen by its position modulo 5. For example, index 6
		// gives 6 % 5 = 1, so mask 63. Because XOR undoes itself, running the result through again
		// gives back the input.
		char[] chars = encoded.toCharArray();
		int index = 0, mask = 0, count = chars.length;
		while (index < count) {
			switch (index % 5) {
				case 0: mask = 89; break;
				case 1: mask = 63; break;
				case 2: mask = 78; break;
				case 3: mask = 50; break;
				default: mask = 115; break;
			}
			chars[index] ^= mask;
			index++;
		}
		return new String(chars);
	}
}
