/*
 * Runs a group room through IM's chatnetio and the chat area of the stub server. setUp signs in
 * account 1 on both AppContext and IM and registers the room database before chatnetio opens. The
 * test sends a text, waits for its send callback, then lets a teacher reply. The reply must reach
 * the listener and also the local message table. tearDown closes the connection before the DAO and
 * the server.
 */
package com.veldelin.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.im.IM;
import com.im.bean.MsgBean;
import com.im.bean.UserInfo;
import com.im.db.IMDAO;
import com.veldelin.app.AppContext;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ChatArea;
import stubserver.StubServer;

/** A study group's room through IM's chatnetio (libVeldeLin) and the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class chatnetioTest {
    private StubServer server;
    private ChatMember teacher;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startAsProxy();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.userInfo = new com.veldelin.entity.UserInfo();
        app.userInfo.accountid = 1;
        IM.getInstance().userInfo = new UserInfo();
        IM.getInstance().userInfo.accountId = 1;
        // Registers the room database that the later IMDAO.getInstance query reads from.
        IM.getInstance().roomDB.add("1801");
    }

    @After
    public void tearDown() throws Exception {
        IM.getInstance().mChatJNI.closeServer();
        if (teacher != null) teacher.close();
        IMDAO.closeDAO();
        server.stop();
    }

    /** As MsgManager.sendTextMsg sends a group text (MsgManager waits for the missing UploadUtil). */
    private static void sendText(chatnetio chat, int msgId, String content) throws Exception {
        String json = new JSONObject().put("sId", 1).put("sN", "学员").put("mTy", 101).put("mTi", 0).put("rId", "801")
                .put("rT", 0).put("content", content).toString();
        // The length passed is in bytes (the platform default charset), not characters, which
        // matters for Chinese text.
        chat.sendMsg(101, msgId, 801, json, json.getBytes().length);
    }

    private static void awaitSent(int msgId) throws InterruptedException {
        // Polls for up to 100 × 50 ms = 5 s until callbackSendMsgMap holds the id (-1 means
        // absent), then requires the result 1.
        for (int i = 0; i < 100 && IM.getInstance().callbackSendMsgMap.get(msgId, -1) == -1; i++) Thread.sleep(50);
        assertEquals(1, IM.getInstance().callbackSendMsgMap.get(msgId, -1));
    }

    @Test
    public void groupRoomCarriesMessagesBothWays() throws Exception {
        chatnetio chat = IM.getInstance().mChatJNI;
        final BlockingQueue<MsgBean> received = new LinkedBlockingQueue<>();
        chat.setOnCallbackMsgListener(new chatnetio.CallbackMsgListener() {
            @Override
            public void onCallbackMsg(MsgBean msgBean) {
                received.add(msgBean);
            }
        });
        ChatArea area = server.area(ChatArea.class);
        // A result of 0 means open; the three strings name the callbacks.
        assertEquals(0, chat.openServer(area.host(), area.port(), 1, "callbackMsg", "callbackNet", "callbackSendMsg"));
        chat.prejoinRoom(801);
        chat.joinRoom();
        sendText(chat, 11, "大家好");
        awaitSent(11);
        // status reads 1 once the first send has been confirmed.
        assertEquals(1, chat.status);

        // The teacher joins as account 2 with an empty name and enters room 801 before speaking.
        teacher = new ChatMember(area, "im 2", "");
        teacher.send("join 801", "");
        teacher.send("say 101 5 801", "{\"sId\":2,\"sN\":\"李明\",\"mTy\":101,\"rId\":\"801\",\"rT\":0,\"content\":\"欢迎 👋\"}");
        // Waits for the server's acknowledgement of the teacher's message 5 before reading what
        // the client received.
        teacher.next("ack 5 1");
        MsgBean got = received.poll(5, TimeUnit.SECONDS);
        assertEquals(2, got.getSenderId());
        assertEquals("欢迎 👋", got.getContent());
        List<MsgBean> stored = IMDAO.getInstance(IM.getInstance().roomDB).queryMsg("chat1801", null, null, null, null,
                null, null, null);
        // The received message is also stored locally, as the last row of the chat1801 table.
        assertEquals("欢迎 👋", stored.get(stored.size() - 1).getContent());

        sendText(chat, 12, "收到");
        // The client's second text reaches the teacher as a "msg 101" frame holding the JSON built
        // by sendText, with sender 1.
        JSONObject sent = new JSONObject(teacher.next("msg 101"));
        assertEquals("收到", sent.getString("content"));
        assertEquals(1, sent.getInt("sId"));
        awaitSent(12);
        // The client's own message is not echoed back to the listener.
        assertTrue(received.isEmpty());
    }
}
