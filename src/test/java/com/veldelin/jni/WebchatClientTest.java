/*
 * Runs a live room through the WebchatClient singleton and the chat area of the stub server.
 * Listener events are queued as "type message" or "state n" and polled with a 5 s limit. Type 202
 * frames carry the room's online count in their last field. The count goes 1 when the client
 * joins, 2 when the teacher joins, and back to 1 after close. tearDown closes the client and the
 * teacher, whether or not the test reached them.
 */
package com.veldelin.jni;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ChatArea;
import stubserver.StubServer;

/** A live course's room chat through WebchatClient (libChatServer) and the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebchatClientTest {
    private StubServer server;
    private ChatMember teacher;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startAsProxy();
    }

    @After
    public void tearDown() throws Exception {
        WebchatClient.getInstance().close();
        if (teacher != null) teacher.close();
        server.stop();
    }

    @Test
    public void roomCarriesLinesAndTheOnlineCount() throws Exception {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        WebchatClient chat = WebchatClient.getInstance();
        chat.setOnReceiveMsgListener(new WebchatClient.OnReceiveMsgListener() {
            @Override
            public void onReceiveMsg(int msgType, String msg) {
                events.add(msgType + " " + msg);
            }
        });
        chat.setOnNetStateChangeListener(new WebchatClient.OnNetStateChangeListener() {
            @Override
            public void onNetStateChange(int netState) {
                events.add("state " + netState);
            }
        });
        ChatArea area = server.area(ChatArea.class);
        assertEquals(0, chat.open(area.host(), area.port(), 7001, 1, "学员", 0, "onReceiveMsg", "onNetStateChange"));
        // A second open on the same live connection is refused with -1. The first connection stays
        // up, which is why only one connected event follows.
        assertEquals(-1, chat.open(area.host(), area.port(), 7001, 1, "学员", 0, "onReceiveMsg", "onNetStateChange"));
        assertEquals("state " + WebchatClient.STATE_CONNECTED, events.poll(5, TimeUnit.SECONDS));
        assertEquals("202 202|0|system|1", events.poll(5, TimeUnit.SECONDS));

        teacher = new ChatMember(area, "live 7001 2", "王芳");
        assertEquals("202 202|0|system|2", events.poll(5, TimeUnit.SECONDS));
        // A teacher's line arrives at the listener with its type (1) taken from the frame's first
        // field.
        teacher.send("say", "1|2|王芳|Good evening");
        assertEquals("1 1|2|王芳|Good evening", events.poll(5, TimeUnit.SECONDS));
        // The percent-encoded text reaches the teacher byte for byte, so the client does not
        // decode it.
        chat.send("1|4|学员|%E4%BD%A0%E5%A5%BD");
        assertEquals("1|4|学员|%E4%BD%A0%E5%A5%BD", teacher.next("msg 1"));

        // close returns 0, reports the disconnected state, and makes the server send the remaining
        // member a count of 1.
        assertEquals(0, chat.close());
        assertEquals("state " + WebchatClient.STATE_DISCONNECTED, events.poll(5, TimeUnit.SECONDS));
        assertEquals("202|0|system|1", teacher.next("msg 202"));
    }
}
