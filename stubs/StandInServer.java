/*
 * STAND-IN for the internet backgammon server the client talks to. It is not that server:
 * it speaks just the part of its line protocol that the client uses, so that the client can
 * be tried on this machine. Run it with: java stubs/StandInServer.java [port]   (default 4321)
 *
 * It takes any name and password; answers with "1 name time host", a "5 ..." line per user
 * logged in and "6"; tells the others "7 name ..." and "8 name ..." when a user logs in or
 * drops; delivers "<name> <text>" to that user as "12 <sender> <text>"; answers "board" with
 * the starting position (the sender as player), "roll" with it and fresh dice, and anything
 * else with an unknown-command line.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class StandInServer
{
    static final String START = "0:2:0:0:0:0:-5:0:-3:0:0:0:5:-5:0:0:0:3:0:5:0:0:0:0:-2:0";
    static final Map<String, Client> users = new LinkedHashMap<String, Client>();
    static final Random random = new Random();

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4321;
        ServerSocket server = new ServerSocket(port);
        System.out.println("Stand-in backgammon server listening on port " + port);
        while (true)
        {
            new Client(server.accept()).start();
        }
    }

    static String boardLine(String name, int die1, int die2)
    {
        return "board:" + name + ":someplayer:1:0:0:" + START + ":1:" + die1 + ":" + die2
            + ":0:0:1:1:1:0:1:1:25:0:0:0:0:0:" + (die1 > 0 ? 2 : 0) + ":0:0:0";
    }

    static class Client extends Thread
    {
        Socket socket;
        PrintWriter out;
        String name;
        long login;

        Client(Socket socket)
        {
            this.socket = socket;
        }

        synchronized void send(String line)
        {
            out.print(line + "\r\n");
            out.flush();
        }

        String whoLine()
        {
            return "5 " + name + " - - 0 0 1500.00 0 0 " + login + " localhost - -";
        }

        public void run()
        {
            try
            {
                out = new PrintWriter(socket.getOutputStream());
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String line;
                while (name == null)
                {
                    out.print("login: ");
                    out.flush();
                    line = in.readLine();
                    if (line == null)
                    {
                        return;
                    }
                    String[] words = line.trim().split(" +");
                    // Any name is accepted and the password word is never checked, unlike the real
                    // server, which refuses a wrong password.
                    if (words.length >= 5 && words[0].equals("login"))
                    {
                        logIn(words[3]);
                    }
                }
                while ((line = in.readLine()) != null)
                {
                    handle(line.trim());
                }
            }
            catch (IOException e)
            {
            }
            finally
            {
                logOut();
                try
                {
                    socket.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        void logIn(String wanted)
        {
            synchronized (users)
            {
                Client old = users.get(wanted);
                if (old != null)
                {
                    old.name = null;
                    try
                    {
                        old.socket.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
                name = wanted;
                login = System.currentTimeMillis() / 1000;
                send("1 " + name + " " + login + " localhost");
                users.put(name, this);
                for (Client user : users.values())
                {
                    send(user.whoLine());
                    if (user != this)
                    {
                        user.send("7 " + name + " " + name + " logs in.");
                    }
                }
                send("6");
            }
        }

        void logOut()
        {
            synchronized (users)
            {
                if (name == null || users.get(name) != this)
                {
                    return;
                }
                users.remove(name);
                for (Client user : users.values())
                {
                    user.send("8 " + name + " " + name + " drops connection.");
                }
            }
        }

        void handle(String line)
        {
            if (line.length() == 0)
            {
                return;
            }
            String first = line.split(" ")[0];
            if (line.equals("board"))
            {
                send(boardLine(name, 0, 0));
                return;
            }
            if (line.equals("roll"))
            {
                // Each roll sends the starting position again with new dice and keeps no game,
                // unlike the real server, which answers with the position of the game in play.
                send(boardLine(name, 1 + random.nextInt(6), 1 + random.nextInt(6)));
                return;
            }
            Client peer;
            synchronized (users)
            {
                peer = users.get(first);
            }
            if (peer != null && line.length() > first.length())
            {
                peer.send("12 " + name + " " + line.substring(first.length() + 1));
                return;
            }
            send("** Unknown command: '" + line + "'");
        }
    }
}
