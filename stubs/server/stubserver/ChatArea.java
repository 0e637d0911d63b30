// Stand-in for the chat servers (live-course rooms, customer service, study groups): a TCP relay on loopback, started with the server.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The native clients of stubs/native connect to it; the answers that name a chat server to the app give host() and
 * port(). A frame is a 4-byte big-endian length, a header line, '\n' and a UTF-8 body. Hello: "live room user"
 * (body: the name), "cs orgId userId role" or "im userId", answered "ok". Then "join room..." (im), "say" (live:
 * type|role|name|content), "say fromId toId" (cs: JSON with sid, rid, tp) and "say sendType cookie receiverId" (im:
 * JSON, answered "ack cookie 1"). They reach the room, the conversation's other side or the receiver as "msg type",
 * "msg fromId toId" and "msg sendType"; a live room also gets "msg 202" with its online count when someone comes or
 * goes.
 */
public class ChatArea implements Area {

    /** What passed: kind live (to = room), cs (a conversation), im (type below 112: to = a group room, else a user). */
    public static class Message {
        public final String kind, body;
        public final long from, to, time = System.currentTimeMillis();
        public final int type;
        /** The users it was delivered to (live, or by the groups' offline answers). */
        public final Set<Long> reached = Collections.synchronizedSet(new HashSet<Long>());

        Message(String kind, long from, long to, int type, String body) {
            this.kind = kind;
            this.from = from;
            this.to = to;
            this.type = type;
            this.body = body;
        }
    }

    public final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());
    private final List<Client> clients = new CopyOnWriteArrayList<Client>();
    private ServerSocket server;

    @Override
    public void register(StubServer s) throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Client client = new Client(server.accept());
                        clients.add(client);
                        daemon(client);
                    }
                } catch (IOException closed) {
                }
            }
        });
    }

    public String host() {
        return server.getInetAddress().getHostAddress();
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void stop() {
        try {
            server.close();
            for (Client client : clients) {
                client.socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "chat stand-in");
        t.setDaemon(true);
        t.start();
    }

    private void online(long room) {
        List<Client> members = new ArrayList<Client>();
        for (Client c : clients) {
            if (c.kind.equals("live") && c.rooms.contains(room)) {
                members.add(c);
            }
        }
        for (Client c : members) {
            c.send("msg 202", "202|0|system|" + members.size());
        }
    }

    private class Client implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        final Set<Long> rooms = Collections.synchronizedSet(new HashSet<Long>());
        String kind = "";
        long id;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(String head, String body) {
            byte[] h = (head + "\n").getBytes(StandardCharsets.UTF_8), b = body.getBytes(StandardCharsets.UTF_8);
            try {
                out.writeInt(h.length + b.length);
                out.write(h);
                out.write(b);
                out.flush();
            } catch (IOException gone) {
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    String s = new String(frame, StandardCharsets.UTF_8);
                    int nl = s.indexOf('\n');
                    handle(s.substring(0, nl).split(" "), s.substring(nl + 1));
                }
            } catch (IOException | RuntimeException gone) {
            } finally {
                clients.remove(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                if (kind.equals("live")) {
                    online(rooms.iterator().next());
                }
            }
        }

        private void handle(String[] h, String body) {
            switch (h[0]) {
            case "live":
                rooms.add(Long.parseLong(h[1]));
                hello("live", Long.parseLong(h[2]));
                online(Long.parseLong(h[1]));
                break;
            case "cs":
                long org = Long.parseLong(h[1]);
                hello("cs", org > 0 ? org : Long.parseLong(h[2]));
                break;
            case "im":
                hello("im", Long.parseLong(h[1]));
                break;
            case "join":
                for (int i = 1; i < h.length; i++) {
                    rooms.add(Long.parseLong(h[i]));
                }
                break;
            case "say":
                say(h, body);
                break;
            }
        }

        private void hello(String kind, long id) {
            this.kind = kind;
            this.id = id;
            send("ok", "");
        }

        private void say(String[] h, String body) {
            if (kind.equals("live")) {
                long room = rooms.iterator().next();
                int type = Integer.parseInt(body.split("\\|")[0]);
                relay(new Message(kind, id, room, type, body), "msg " + type);
            } else if (kind.equals("cs")) {
                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                long from = Long.parseLong(h[1]), to = Long.parseLong(h[2]);
                from = from != 0 ? from : json.get("sid").getAsLong();
                to = to != 0 ? to : json.get("rid").getAsLong();
                relay(new Message(kind, from, to, json.get("tp").getAsInt(), body), "msg " + from + " " + to);
            } else if (kind.equals("im")) {
                int type = Integer.parseInt(h[1]);
                relay(new Message(kind, id, Long.parseLong(h[3]), type, body), "msg " + type);
                send("ack " + h[2] + " 1", "");
            }
        }

        private void relay(Message m, String head) {
            messages.add(m);
            for (Client c : clients) {
                boolean room = m.kind.equals("live") || m.kind.equals("im") && m.type < 112;
                if (c != this && c.kind.equals(m.kind) && (room ? c.rooms.contains(m.to) : c.id == m.to)) {
                    m.reached.add(c.id);
                    c.send(head, m.body);
                }
            }
        }
    }
}
