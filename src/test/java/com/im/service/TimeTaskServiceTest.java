/*
 * Feeds a timed homework message straight into the chat JNI callback, as if the server had pushed
 * it. It then advances the main looper's clock to check the message is held back. The message
 * waits in table chat1timetask while chat1801 stays empty. Once its time passes, TimeTaskService
 * moves it into chat1801 with its scheduled time and broadcasts a view update. The IM user and
 * room list are set by hand first, because they decide which tables the message lands in.
 */
package com.im.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.im.GroupTesting;
import com.im.IM;
import com.im.bean.MsgBean;
import com.im.bean.UserInfo;
import com.im.db.IMDAO;
import com.veldelin.app.AppContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A homework message published for later waits in TimeTaskService and reaches the group's chat at its time. */
@RunWith(RobolectricTestRunner.class)
public class TimeTaskServiceTest {
    private StubServer server;

    @After
    public void tearDown() {
        GroupTesting.stop(server);
    }

    private static List<MsgBean> chat(String table) {
        return IMDAO.getInstance(IM.getInstance().roomDB).queryMsg(table, null, null, null, null, null, null, null);
    }

    @Test
    public void timedHomeworkIsShownAtItsTime() throws Exception {
        server = GroupTesting.start();
        GroupTesting.signIn("student", "student123");
        IM.getInstance().userInfo = new UserInfo();
        IM.getInstance().userInfo.accountId = 1;
        // Room 1801 is the entry the table names chat1801 and chat1timetask used below line up
        // with.
        IM.getInstance().roomDB = new ArrayList<String>();
        IM.getInstance().roomDB.add("1801");
        // Scheduled one minute ahead of the current time.
        long due = System.currentTimeMillis() + 60000;
        String json = new JSONObject().put("sId", 2).put("sN", "李老师").put("mTy", 108).put("rId", "801").put("rT", 0)
                .put("tH", 1).put("mTi", due).put("content", "第一章作业").toString();
        // Message type 108 with tH 1 is the timed kind. The length passed is the JSON's byte count
        // in the default charset, which is larger than its character count because of the Chinese
        // text.
        IM.getInstance().mChatJNI.callbackMsg(108, json.getBytes().length, json);
        // The callback only asks for services, so they are created and started here the way the
        // system would.
        GroupTesting.runStartedServices();
        assertTrue(chat("chat1801").isEmpty());
        assertEquals("第一章作业", chat("chat1timetask").get(0).getContent());

        // 30 s is half the 60 s delay, so the group chat must still be empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(chat("chat1801").isEmpty());
        // A further 31 s brings the total to 61 s, one second past the due time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("第一章作业", chat("chat1801").get(0).getContent());
        // The stored time is the scheduled mTi, not the moment it was moved.
        assertEquals(due, chat("chat1801").get(0).getMsgTime());
        assertTrue(chat("chat1timetask").isEmpty());
        // The first broadcast sent is the update that tells open chat views to refresh.
        Intent shown = shadowOf(AppContext.application).getBroadcastIntents().get(0);
        assertEquals("com.veldelin.im.updateView", shown.getAction());
    }
}
