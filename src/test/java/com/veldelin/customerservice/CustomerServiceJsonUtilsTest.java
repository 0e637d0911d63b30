/*
 * Feeds received chat JSON to parseReceivedMsgContent and checks where each message lands in the
 * CustomerService singleton's conversations. The value returned is the sender's id, or 0 when the
 * message is dropped. The receiving conversation moves to the front and counts the message as
 * unread. A StubServer is started so that the name lookup for a new party can be answered, and the
 * test waits for the pool to finish that lookup before tearDown stops the server.
 */
package com.veldelin.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.veldelin.app.AppContext;
import com.veldelin.utils.ThreadPoolUtil;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** What the customer-service chat delivers (the JSON its sender wrote) reaches the sender's conversation. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceJsonUtilsTest {
    private StubServer server;
    private AppContext app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startAsProxy();
        app = (AppContext) RuntimeEnvironment.getApplication();
        CustomerService.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Conversation conversation(long id) {
        Conversation c = new Conversation();
        c.setId(id);
        CustomerService.getInstance().getConversations().add(c);
        return c;
    }

    @Test
    public void aMessageGoesToItsSendersConversationUnreadAndFirst() throws Exception {
        // 1002 is added before 1001, so 1001 is second until its message arrives and moves it to
        // the front.
        conversation(1002);
        Conversation org = conversation(1001);
        List<Conversation> all = CustomerService.getInstance().getConversations();

        // Here sid is a JSON string, and below it is a number. Both parse to the same id.
        assertEquals(1001, CustomerServiceJsonUtils.parseReceivedMsgContent(app,
                "{\"sid\":\"1001\",\"rid\":1,\"ts\":1700000000002,\"tp\":1,\"ct\":\"在课程页点下载\"}"));
        assertSame(org, all.get(0));
        assertEquals(1, org.getOfflineMessageNum());
        Message text = org.getMessages().get(0);
        // Message type 1 is stored as 1500, and the ts value becomes the message id.
        assertEquals(1500, text.getType());
        assertEquals("在课程页点下载", text.getContent());
        assertEquals(1700000000002L, text.getId());

        // Type 3 carries a course in cr and is stored as type 1601 with the course title.
        assertEquals(1001, CustomerServiceJsonUtils.parseReceivedMsgContent(app,
                "{\"sid\":1001,\"rid\":1,\"ts\":1700000000003,\"tp\":3,\"cr\":{\"id\":7,\"url\":\"u\",\"tt\":\"会计基础\",\"pr\":\"99\",\"tp\":1}}"));
        Message course = org.getMessages().get(1);
        assertEquals(1601, course.getType());
        assertEquals("会计基础", course.getCourseTitle());
        assertEquals(2, org.getOfflineMessageNum());

        // a type nobody shows is dropped
        assertEquals(0, CustomerServiceJsonUtils.parseReceivedMsgContent(app,
                "{\"sid\":1001,\"rid\":1,\"ts\":1700000000004,\"tp\":9}"));
        assertEquals(2, org.getMessages().size());

        // a new party gets a conversation of its own, an organization's for a student; its name is asked for (waited on below)
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolUtil.getInstance();
        // The pool's completed-task count is read before the call, so the loop below can detect
        // when the name lookup has finished.
        long tasks = pool.getCompletedTaskCount();
        assertEquals(1003, CustomerServiceJsonUtils.parseReceivedMsgContent(app,
                "{\"sid\":1003,\"rid\":1,\"ts\":1700000000005,\"tp\":2,\"ct\":\"http://img.eduportal.example/a.jpg\"}"));
        Conversation added = all.get(0);
        assertEquals(1003, added.getId());
        // The new conversation gets role 2 and is put in front of the other two.
        assertEquals(2, added.getRole());
        assertEquals(1502, added.getMessages().get(0).getType());
        assertEquals("http://img.eduportal.example/a.jpg", added.getMessages().get(0).getPictureUrl());
        assertEquals(3, all.size());
        // Waits up to 5 s (200 × 25 ms) for one more task to complete, so the lookup ends before
        // the server is stopped.
        for (int i = 0; i < 200 && pool.getCompletedTaskCount() == tasks; i++) {
            Thread.sleep(25);
        }
    }
}
