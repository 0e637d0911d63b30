package com.veldelin.jni;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import stubserver.ChatArea;

/** Another member of a room or conversation, on its own connection to the chat stand-in (frames as ChatArea says). */
public class ChatMember {
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;

    /**
     * Blocks until the "ok" frame, so the member is registered before the test goes on.
     */
    public ChatMember(ChatArea chat, String hello, String name) throws IOException {
        socket = new Socket(chat.host(), chat.port());
        // next throws after 5 s without data instead of hanging when an expected frame never
        // comes.
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        send(hello, name);
        next("ok");
    }

    public void send(String head, String body) throws IOException {
        // A frame is a 4-byte big-endian length followed by UTF-8 "head\nbody".
        byte[] frame = (head + "\n" + body).getBytes(StandardCharsets.UTF_8);
        out.writeInt(frame.length);
        out.write(frame);
        out.flush();
    }

    /** The body of the next frame whose header is head, skipping others. */
    public String next(String head) throws IOException {
        while (true) {
            byte[] frame = new byte[in.readInt()];
            in.readFully(frame);
            String s = new String(frame, StandardCharsets.UTF_8);
            // The newline makes the header match exactly, so "msg 1" does not match a "msg 101"
            // frame.
            if (s.startsWith(head + "\n")) return s.substring(head.length() + 1);
        }
    }

    public void close() throws IOException {
        socket.close();
    }
}
