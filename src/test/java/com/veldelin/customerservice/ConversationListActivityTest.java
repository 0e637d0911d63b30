/*
 * Checks that the conversation list shows an empty state when there are no conversations, shows
 * each conversation's unread count, and opens the chat for the tapped one. Conversations are added
 * straight into the CustomerService singleton, which is cleared before each test.
 */
package com.veldelin.customerservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.veldelin.ui.activity.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversationListActivityTest {

	@Before
	public void clear() {
		// The singleton keeps its conversations across tests, so they are cleared first.
		CustomerService.clear();
	}

	@Test
	public void listsTheConversationsWithTheirUnreadCountAndOpensTheChat() {
		ConversationListActivity empty = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		assertTrue(empty.findViewById(R.id.txt_no_data).isShown());

		// Two conversations are added: 1001 with three unread messages and 1002 with none.
		for (long id = 1001; id <= 1002; id++) {
			Conversation conversation = new Conversation();
			conversation.setId(id);
			conversation.setName(id == 1001 ? "示范网校" : "小王");
			conversation.setOfflineMessageNum(id == 1001 ? 3 : 0);
			CustomerService.getInstance().getConversations().add(conversation);
		}
		ConversationListActivity activity = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.conversation_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("3条未读消息", ((Map<?, ?>) list.getAdapter().getItem(0)).get("unread"));
		// A conversation with no unread messages gets an empty unread label, not a zero count.
		assertEquals("", ((Map<?, ?>) list.getAdapter().getItem(1)).get("unread"));
		list.performItemClick(null, 1, 1);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(CustomServiceActivity.class.getName(), chat.getComponent().getClassName());
		// The tap opens the chat with the tapped conversation's id.
		assertEquals(1002, chat.getLongExtra("otherPartyId", 0));
	}
}
