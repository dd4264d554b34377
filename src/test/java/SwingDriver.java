/*
 * Helpers for window tests: a script on a daemon thread finds and presses components of modal
 * windows while the test thread waits inside the call that opened them, and the Swing thread
 * performs each press. A static failure field carries a script's error back to the test. Call
 * drive before the blocking call and finish after it; each drive clears the previous failure, so
 * one script runs at a time. TestServer plays the server on a local socket and records what the
 * client sends.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: drives modal windows from a second thread, finds components by position,
 * and plays the server on a socket of this machine.
 */
class SwingDriver
{
    /**
     * Runs once, on the class's first use; an IOException from a copy is rethrown unchecked, so
     * initialisation fails and every test using SwingDriver errors.
     */
    static
    {
        // the tests run in target/test-run: give them the skin folder the board loads
        File skins = new File("skins/default");
        skins.mkdirs();
        for (File image : new File("../../skins/default").listFiles())
        {
            try
            {
                Files.copy(image.toPath(), new File(skins, image.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /** Deletes the files the program keeps in data/ */
    static void clearData()
    {
        File[] files = new File("data").listFiles();
        // A missing data folder gives null, which the loop reads as nothing to delete; only files
        // directly inside are removed, and failed deletes are ignored.
        for (int i = 0; files != null && i < files.length; i++)
        {
            files[i].delete();
        }
    }

    /** Waits for a showing window of a type */
    static <T extends Window> T waitFor(Class<T> type)
    {
        // 200 rounds of 50 ms allow about ten seconds; the first matching window in getWindows
        // order is returned.
        for (int i = 0; i < 200; i++)
        {
            for (Window window : Window.getWindows())
            {
                if (type.isInstance(window) && window.isShowing())
                {
                    return type.cast(window);
                }
            }
            pause(50);
        }
        throw new AssertionError("no " + type.getName() + " showed");
    }

    /** Waits for a showing message dialog of JOptionPane */
    static JDialog waitForMessage()
    {
        for (int i = 0; i < 200; i++)
        {
            for (Window window : Window.getWindows())
            {
                // Only a dialog with a JOptionPane somewhere in its component tree counts.
                if (window instanceof JDialog && window.isShowing() && !all((JDialog)window, JOptionPane.class).isEmpty())
                {
                    return (JDialog)window;
                }
            }
            pause(50);
        }
        throw new AssertionError("no message dialog showed");
    }

    /** Presses a message dialog's first button and waits until it is gone */
    static void dismissMessage()
    {
        JDialog dialog = waitForMessage();
        click(dialog, 0);
        waitHidden(dialog);
    }

    static void waitHidden(Window window)
    {
        // Gives up quietly after about ten seconds, raising no error even if the window still
        // shows.
        for (int i = 0; i < 200 && window.isShowing(); i++)
        {
            pause(50);
        }
    }

    /** Presses the button at a position of a window, on the Swing thread */
    static void click(Container container, int index)
    {
        // The lookup runs on the calling thread and the press is queued to the Swing thread, so
        // click returns before the press happens and the caller is never blocked by a modal window
        // the press opens.
        final AbstractButton button = all(container, AbstractButton.class).get(index);
        later(() -> button.doClick());
    }

    static void later(Runnable action)
    {
        SwingUtilities.invokeLater(action);
    }

    static void onSwing(Runnable action) throws Exception
    {
        SwingUtilities.invokeAndWait(action);
    }

    static volatile Throwable failure;

    /** Starts a thread that drives the windows a test opens; when it fails, it closes them */
    static Thread drive(Runnable script)
    {
        failure = null;
        Thread thread = new Thread(() ->
        {
            try
            {
                script.run();
            }
            catch (Throwable t)
            {
                failure = t;
                // Disposing every JDialog ends its modal loop, so a test thread blocked inside a
                // modal show returns and reaches finish instead of hanging.
                later(() ->
                {
                    for (Window window : Window.getWindows())
                    {
                        if (window instanceof JDialog)
                        {
                            window.dispose();
                        }
                    }
                });
            }
        });
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** Waits for a driving thread and fails when its script failed */
    static void finish(Thread driver) throws Exception
    {
        // Waits at most 20 seconds; only a recorded failure makes finish throw.
        driver.join(20000);
        if (failure != null)
        {
            throw new AssertionError(failure);
        }
    }

    /** The components of a type in a container, in the order they were added */
    static <T> List<T> all(Container container, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (Component component : container.getComponents())
        {
            if (type.isInstance(component))
            {
                found.add(type.cast(component));
            }
            // Children follow their parent depth first; a JComboBox's inner parts are skipped, so
            // its arrow button never shifts the indexes click relies on.
            if (component instanceof Container && !(component instanceof JComboBox))
            {
                found.addAll(all((Container)component, type));
            }
        }
        return found;
    }

    /** The item of a window's menus that has a label */
    static JMenuItem menuItem(JFrame window, String label)
    {
        for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++)
        {
            for (int j = 0; j < window.getJMenuBar().getMenu(i).getItemCount(); j++)
            {
                if (window.getJMenuBar().getMenu(i).getItem(j).getText().equals(label))
                {
                    return window.getJMenuBar().getMenu(i).getItem(j);
                }
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** Starts a main window as the program does, pressing OK on the layout's error dialog */
    static MainWindow openMainWindow() throws Exception
    {
        // The script starts first because the constructor does not return until the modal error
        // dialog is dismissed.
        Thread driver = drive(() -> dismissMessage());
        MainWindow window = new MainWindow();
        finish(driver);
        return window;
    }

    static void close(MainWindow window) throws Exception
    {
        onSwing(() ->
        {
            window.disconnect();
            // toArray copies the values first, so the loop is unaffected if disposing a chat
            // window changes the map.
            for (Object chat : window.chatWindows.values().toArray())
            {
                ((Window)chat).dispose();
            }
            window.dispose();
        });
    }

    /** The position the board shows */
    static GameState shownState(BoardPanel board) throws Exception
    {
        // Renaming BoardPanel's private state field makes this throw NoSuchFieldException at run
        // time.
        Field field = BoardPanel.class.getDeclaredField("state");
        field.setAccessible(true);
        return (GameState)field.get(board);
    }

    static void pause(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
        }
    }

    /** Waits until the Swing thread has handled what is queued */
    static void settle() throws Exception
    {
        pause(100);
        // invokeAndWait of an empty task returns only after every event queued before it has run,
        // as the Swing thread handles its queue in order.
        onSwing(() -> {});
    }

    /** A server on a socket of this machine that records the lines it gets */
    static class TestServer implements AutoCloseable
    {
        ServerSocket server;
        Socket socket;
        PrintWriter out;
        BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

        TestServer() throws IOException
        {
            server = new ServerSocket(0);
            Thread thread = new Thread(() ->
            {
                try
                {
                    // Accepts exactly one client; out is set only here, so send must wait until
                    // the client has connected.
                    socket = server.accept();
                    out = new PrintWriter(socket.getOutputStream(), true);
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    String line;
                    // Reads until the client closes or close() breaks the socket; the IOException
                    // that ends it is dropped, and queued lines stay for next().
                    while ((line = in.readLine()) != null)
                    {
                        lines.add(line);
                    }
                }
                catch (IOException e)
                {
                }
            });
            thread.setDaemon(true);
            thread.start();
        }

        int port()
        {
            return server.getLocalPort();
        }

        /** The next line the client sent */
        String next() throws InterruptedException
        {
            String line = lines.poll(5, TimeUnit.SECONDS);
            if (line == null)
            {
                throw new AssertionError("the client sent nothing");
            }
            return line;
        }

        /** Sends lines to the client and waits until the Swing thread has handled them */
        void send(String... text) throws Exception
        {
            for (String line : text)
            {
                out.print(line + "\r\n");
            }
            out.flush();
            // The pause gives the client time to read the lines before settle waits for the Swing
            // thread's queue.
            pause(300);
            settle();
        }

        public void close() throws IOException
        {
            // socket is null when no client ever connected.
            server.close();
            if (socket != null)
            {
                socket.close();
            }
        }
    }
}
