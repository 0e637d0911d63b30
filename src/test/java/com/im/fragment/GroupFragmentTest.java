/*
 * Drives a student through the study group tab against the stub server, with a second chat member
 * acting as the teacher and joined to group 801. It waits on the group list, then opens the
 * group's chat from it. It checks that texts travel both ways and are stored, that drawing a row
 * does not notify the adapter, and that the homework entry opens the student's list. A second test
 * signs out, signs in as the assistant and checks that the chat reconnects under the new account
 * id. It also checks that later messages reach only that id.
 */
package com.im.fragment;

import static com.im.GroupTesting.runStartedServices;
import static com.im.GroupTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.im.GroupTesting;
import com.im.IM;
import com.im.bean.MsgBean;
import com.im.db.IMDAO;
import com.im.ui.ChatGroupActivity;
import com.im.ui.StudentWorkListActivity;
import com.veldelin.activity.LoginActivity;
import com.veldelin.activity.MySetActivitty;
import com.veldelin.app.AppContext;
import com.veldelin.jni.ChatMember;
import com.veldelin.ui.activity.R;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ChatArea;
import stubserver.StubServer;

/** A student opens the study groups, enters a group's chat from the list, sends a text and gets the teacher's. */
@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {
    private StubServer server;
    /**
     * The other side of the conversation, speaking the stub server's chat protocol directly rather
     * than through the app.
     */
    private ChatMember teacher;

    @Before
    public void setUp() throws Exception {
        server = GroupTesting.start();
        // Joins the stub server's chat area as member "im 2", so messages built by say() with sId
        // 2 come from it.
        teacher = new ChatMember(server.area(ChatArea.class), "im 2", "");
        // Joined to group 801 before any test runs, so it receives what the student sends there
        // and can post into it.
        teacher.send("join 801", "");
    }

    @After
    public void tearDown() throws Exception {
        // The member is closed before GroupTesting.stop shuts the server down under it.
        teacher.close();
        GroupTesting.stop(server);
    }

    private static List<MsgBean> stored() {
        // Reads the locally stored messages of table chat1801, passing "_id DESC" as the ordering
        // argument. The tests use the table as group 801's chat and index its rows by arrival.
        return IMDAO.getInstance(IM.getInstance().roomDB).queryMsg("chat1801", null, null, null, null, null, "_id DESC", null);
    }

    private static String say(String content) throws Exception {
        // A group text in the JSON shape the app receives: sender id 2 with a display name,
        // message type 101, room 801 and room type 0.
        return new JSONObject().put("sId", 2).put("sN", "李老师").put("mTy", 101).put("rId", "801").put("rT", 0)
                .put("content", content).toString();
    }

    /** The list of the groups tab in the host, once the signed-in user's group is listed and the chat connected. */
    private static ListView groupList(FragmentActivity host) throws Exception {
        GroupFragment groups = new GroupFragment();
        // The fragment is only committed here; it is attached while the wait below runs the main
        // looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, groups).commit();
        final GroupFragment tabs = groups;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the group tab is attached and its child manager holds exactly its
                // two tabs. Before that, getFragments() can be null.
                return tabs.isAdded() && tabs.getChildFragmentManager().getFragments() != null && tabs.getChildFragmentManager().getFragments().size() == 2;
            }
        });
        // The two child tabs carry no fixed order, so the list tab is taken from index 0 when it
        // is a GroupListFragment, and otherwise from index 1.
        Fragment listTab = groups.getChildFragmentManager().getFragments().get(0);
        if (!(listTab instanceof GroupListFragment)) {
            listTab = groups.getChildFragmentManager().getFragments().get(1);
        }
        ListView list = (ListView) listTab.getView().findViewById(R.id.recent_listview);
        // Returns only once the list shows the user's group and the chat link is up.
        loaded(list);
        return list;
    }

    private static void loaded(final ListView list) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Counts only data rows, e.g. 3 items with one header and one footer give 1.
                // Status 1 is the chat link state these tests treat as connected.
                return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1 && IM.getInstance().mChatJNI.status == 1;
            }
        });
        // Services the app asked for while loading are started here by hand, because Robolectric
        // does not start them itself.
        runStartedServices();
    }

    @Test
    public void openGroupFromListSendAndReceiveText() throws Exception {
        // The teacher speaks before the student is signed in. The student must therefore get
        // message 4 once connected, not live.
        teacher.send("say 101 4 801", say("早上好"));
        // Blocks until the server reports message 4 handled, so the text exists on the server
        // before the student connects.
        teacher.next("ack 4 1");
        GroupTesting.signIn("student", "student123");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ListView list = groupList(host);
        // Announces a connectivity change to the app's receivers. The wait below then expects the
        // earlier text to have been fetched and stored as the one row.
        AppContext.application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stored().size() == 1;
            }
        });

        // Clicks list position 1, which is expected to be group 801's row.
        shadowOf(list).performItemClick(1);
        // Robolectric only records the started intent, so the chat screen is built from that
        // intent by hand.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("801", open.getStringExtra("gId"));
        ChatGroupActivity chat = Robolectric.buildActivity(ChatGroupActivity.class, open).setup().get();
        final ListView messages = (ListView) chat.findViewById(R.id.chat_listview);
        // The chat opens with the stored history, whose first item is the teacher's earlier text.
        assertEquals("早上好", ((MsgBean) messages.getAdapter().getItem(0)).getContent());

        chat.mFaceRelativeLayout.et_sendmessage.setText("大家好");
        // Sends through the chat screen's own input and send button, the path a user takes.
        chat.mFaceRelativeLayout.sendMsg.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The sent text must appear both in the adapter and in the local table, which
                // reaches 2 rows.
                return messages.getAdapter().getCount() == 2 && stored().size() == 2;
            }
        });
        assertEquals("大家好", stored().get(1).getContent());
        final ChatArea chatArea = server.area(ChatArea.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The stub server logs each message it relays; 2 means the teacher's text and the
                // student's own.
                return chatArea.messages.size() == 2;
            }
        });
        JSONObject sent = new JSONObject(teacher.next("msg 101"));
        assertEquals("大家好", sent.getString("content"));
        // The relayed message must carry the signed-in student's id 1 as its sender.
        assertEquals(1, sent.getInt("sId"));

        // A live message 5, received while the chat screen is open.
        teacher.send("say 101 5 801", say("欢迎"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return messages.getAdapter().getCount() == 3;
            }
        });
        assertEquals("欢迎", ((MsgBean) messages.getAdapter().getItem(2)).getContent());
        // Index 2 of the stored list is the third message, i.e. the newest one.
        assertEquals("欢迎", stored().get(2).getContent());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until sender 2's user info is cached, so the row drawn below has nothing
                // left to fetch.
                return IM.getInstance().mChatUsersInfoArray.get(2) != null;
            }
        });
        // A one-slot array, because the anonymous observer can only change the contents of a final
        // local.
        final int[] redraws = {0};
        messages.getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                redraws[0]++;
            }
        });
        // Drawing the teacher's row with its info already cached must not fire onChanged, so the
        // count stays 0.
        messages.getAdapter().getView(2, null, messages);
        assertEquals(0, redraws[0]);

        assertTrue(chat.findViewById(R.id.chat_group_about).isShown());
        chat.findViewById(R.id.chat_group_about).performClick();
        // The about button opens a popup window on the application. Its homework entry must start
        // the student's homework list for group 801.
        shadowOf(AppContext.application).getLatestPopupWindow().getContentView().findViewById(R.id.chat_group_homework).performClick();
        Intent homework = shadowOf(chat).getNextStartedActivity();
        assertEquals(StudentWorkListActivity.class.getName(), homework.getComponent().getClassName());
        assertEquals("801", homework.getStringExtra("gId"));
    }

    @Test
    public void signingOutClosesTheGroupChatAndTheNextUserConnectsAsThemselves() throws Exception {
        // Same student and group as the first test. Here the point is what happens after sign-out.
        GroupTesting.signIn("student", "student123");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ListView list = groupList(host);
        // Signs out through the settings screen's logout button.
        Robolectric.buildActivity(MySetActivitty.class).setup().get().findViewById(R.id.btn_logout).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Status 2 is the state the chat link reaches after sign-out, in contrast to 1
                // while connected.
                return IM.getInstance().mChatJNI.status == 2;
            }
        });

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_username)).setText("assistant");
        ((EditText) login.findViewById(R.id.edt_password)).setText("assistant123");
        // Signs in as "assistant" through the real login screen, so the app's own login path must
        // reconnect the chat.
        login.findViewById(R.id.txt_login).performClick();
        // Reuses the list from before sign-out. It must refill with the group and the chat must
        // come back to status 1 without a new host.
        loaded(list);
        // The new account's role in group 801 comes from the group list as 2.
        assertEquals(Integer.valueOf(2), IM.getInstance().roleMap.get("801"));
        shadowOf(list).performItemClick(1);
        ChatGroupActivity chat = Robolectric.buildActivity(ChatGroupActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        chat.mFaceRelativeLayout.et_sendmessage.setText("我是助教");
        chat.mFaceRelativeLayout.sendMsg.performClick();
        final ChatArea chatArea = server.area(ChatArea.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !chatArea.messages.isEmpty();
            }
        });
        // The first relayed message must come from id 3, the assistant, not the signed-out
        // student's 1.
        assertEquals(3, chatArea.messages.get(0).from);
        assertEquals("我是助教", new JSONObject(teacher.next("msg 101")).getString("content"));
        teacher.send("say 101 6 801", say("下课了"));
        // Waits for the server's ack of message 6 before inspecting who it reached.
        teacher.next("ack 6 1");
        ChatArea.Message bell = null;
        // Keeps the last logged message whose body contains the text.
        for (ChatArea.Message m : chatArea.messages) {
            if (m.body.contains("下课了")) {
                bell = m;
            }
        }
        assertTrue(bell.reached.contains(3L));
        // The message reached account 3 and not account 1, so the old session no longer receives
        // group messages.
        assertFalse(bell.reached.contains(1L));
    }
}
