/*
 * Checks group notices in 801 against the stub server under two roles set by hand in IM's role
 * map. A manager with role 2 opens the list, posts a notice through the new notice screen and
 * deletes it from its detail screen. The list refreshes each time. A plain member with role 3 sees
 * neither the new button nor the delete button. Clicking the hidden delete anyway gets the
 * server's refusal toast, and the notice stays. The helpers always open the list through notices()
 * and count rows as the adapter count minus one.
 */
package com.im.ui;

import static com.im.GroupTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.im.GroupTesting;
import com.im.IM;
import com.im.bean.UserInfo;
import com.veldelin.ui.activity.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Group notices: a manager publishes one and deletes it; a plain member gets neither button, and the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticeActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = GroupTesting.start();
    }

    @After
    public void tearDown() {
        GroupTesting.stop(server);
    }

    /** Signed in, with the role in group 801 that the group list gives. */
    private static void member(String username, String password, int role) {
        GroupTesting.signIn(username, password);
        // Replaces IM's user after signing in, so only the screen name and the role below are set
        // on the IM side.
        IM.getInstance().userInfo = new UserInfo();
        IM.getInstance().userInfo.screenName = username;
        // The role the notice screens read for group 801, e.g. 2 for the manager and 3 for the
        // plain member in the test.
        IM.getInstance().roleMap.put("801", role);
    }

    private static GroupNoticeActivity notices() throws Exception {
        final GroupNoticeActivity activity = Robolectric.buildActivity(GroupNoticeActivity.class,
                new Intent().putExtra("gId", "801")).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is set only after the notices arrive from the server, so its
                // presence marks the list as loaded.
                return list(activity).getAdapter() != null;
            }
        });
        return activity;
    }

    private static ListView list(Activity notices) {
        return (ListView) notices.findViewById(R.id.listview);
    }

    private static String title(Activity notices, int position) {
        // Adds one to the position, matching the getCount() - 1 used for counting, so position 0
        // means the first notice.
        View row = list(notices).getAdapter().getView(position + 1, null, list(notices));
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    private static GroupNoticeDetailActivity detail(Activity notices, int position) {
        shadowOf(list(notices)).performItemClick(position + 1);
        // Clicks the notice, then builds the detail screen from the intent the list started.
        return Robolectric.buildActivity(GroupNoticeDetailActivity.class, shadowOf(notices).getNextStartedActivity()).setup().get();
    }

    @Test
    public void managerAddsAndDeletesNoticePlainMemberIsRefused() throws Exception {
        member("assistant", "assistant123", 2);
        final GroupNoticeActivity notices = notices();
        // One notice exists on the server before the test adds any.
        assertEquals(1, list(notices).getCount() - 1);
        notices.findViewById(R.id.text_new).performClick();
        final NewGroupNoticeActivity post = Robolectric.buildActivity(NewGroupNoticeActivity.class,
                shadowOf(notices).getNextStartedActivity()).setup().get();
        ((EditText) post.findViewById(R.id.edit_title)).setText("考试安排");
        ((EditText) post.findViewById(R.id.edit_content)).setText("周六上午九点模拟考试");
        // On the new notice screen, the button with id text_new posts the notice.
        post.findViewById(R.id.text_new).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for both things: the post screen closed and the list refreshed to two
                // notices.
                return post.isFinishing() && list(notices).getCount() - 1 == 2;
            }
        });
        // The new notice is listed first.
        assertEquals("考试安排", title(notices, 0));

        final GroupNoticeDetailActivity added = detail(notices, 0);
        assertEquals(View.VISIBLE, added.findViewById(R.id.delete).getVisibility());
        added.findViewById(R.id.delete).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // After deleting, the detail screen closes and the list is back to one notice.
                return added.isFinishing() && list(notices).getCount() - 1 == 1;
            }
        });
        // The notice left is the one that was there before.
        assertEquals("开课通知", title(notices, 0));

        member("student", "student123", 3);
        GroupNoticeActivity plain = notices();
        assertEquals(View.GONE, plain.findViewById(R.id.text_new).getVisibility());
        final GroupNoticeDetailActivity refused = detail(plain, 0);
        assertEquals(View.GONE, refused.findViewById(R.id.delete).getVisibility());
        // performClick still fires on a view that is GONE, so this reaches the server as a plain
        // member and triggers its refusal.
        refused.findViewById(R.id.delete).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "只有群主和管理员可以操作".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(!refused.isFinishing());
        // A freshly loaded list still holds the one notice, so the refused delete changed nothing
        // on the server.
        assertEquals(1, list(notices()).getCount() - 1);
    }
}
