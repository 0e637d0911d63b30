/*
 * Runs one customer-service conversation through the CustomServiceChatClient singleton against the
 * chat area of the stub server. The client's two listeners push every message and state change
 * into one queue. Each poll waits at most 5 s, so a missing event fails the test as null instead
 * of hanging. Order matters: the client is closed before each test and after it, and open must
 * report the connected state before the organization member joins.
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
import org.robolectric.RuntimeEnvironment;

import stubserver.ChatArea;
import stubserver.StubServer;

/** A customer-service conversation through CustomServiceChatClient (libCustomService) and the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceChatClientTest {
    private StubServer server;
    /**
     * Created inside the test, so tearDown closes it only when the test got that far.
     */
    private ChatMember organization;

    @Before
    public void setUp() throws Exception {
        // A connection an earlier test's sign-in left open would make open refuse.
        CustomServiceChatClient.getInstance().close();
        server = StubServer.startAsProxy();
    }

    @After
    public void tearDown() throws Exception {
        CustomServiceChatClient.getInstance().close();
        if (organization != null) organization.close();
        server.stop();
    }

    @Test
    public void conversationCarriesMessagesBothWays() throws Exception {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        CustomServiceChatClient chat = CustomServiceChatClient.getInstance();
        chat.setOnReceiveMsgListener(new CustomServiceChatClient.OnReceiveMsgListener() {
            @Override
            public void onReceiveMsg(String msg) {
                events.add(msg);
            }
        });
        chat.setOnNetStateChangeListener(new CustomServiceChatClient.OnNetStateChangeListener() {
            @Override
            public void onNetStateChange(int netState) {
                events.add("state " + netState);
            }
        });
        ChatArea area = server.area(ChatArea.class);
        // A result of 0 means the connection opened. The two strings match the names of the
        // listener methods.
        assertEquals(0, chat.open(RuntimeEnvironment.getApplication(), area.host(), area.port(), 0, 1, "学员", 1,
                "onReceiveMsg", "onNetStateChange"));
        assertEquals("state " + CustomServiceChatClient.STATE_CONNECTED, events.poll(5, TimeUnit.SECONDS));

        // The ChatMember constructor returns only after the server answers its hello with "ok".
        organization = new ChatMember(area, "cs 1001 2 2", "示范网校");
        String question = "{\"sid\":\"1\",\"rid\":1001,\"ts\":1700000000001,\"tp\":1,\"ct\":\"课程怎么下载？\"}";
        chat.send(question);
        // The question reaches the organization unchanged, in a frame headed "msg 1 1001", the
        // question's sid and rid.
        assertEquals(question, organization.next("msg 1 1001"));
        String answer = "{\"sid\":\"1001\",\"rid\":1,\"ts\":1700000000002,\"tp\":1,\"ct\":\"在课程页点下载\"}";
        organization.send("say 0 0", answer);
        // The organization's answer passes unchanged to onReceiveMsg.
        assertEquals(answer, events.poll(5, TimeUnit.SECONDS));
    }
}
