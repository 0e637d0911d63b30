/*
 * Robolectric tests of the customer-service chat against a StubServer proxy. signIn goes through
 * the real login screen and waits until the CustomServiceChatClient singleton reports state 200,
 * then joins a ChatMember to the stub's ChatArea to act as the school with id 1001. Tests either
 * send from the app and read what the school receives with school.next, or have the school send
 * through schoolSays, then check rows, notifications, unread counts and the read marks kept in the
 * stub's ConsultArea. stop closes both ends and clears the activity stack, the user and
 * CustomerService, which are shared between tests.
 */
package com.veldelin.customerservice;

import static com.im.GroupTesting.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.activity.CourseDetailActivity;
import com.veldelin.activity.LoginActivity;
import com.veldelin.activity.MySetActivitty;
import com.veldelin.app.AppContext;
import com.veldelin.jni.ChatMember;
import com.veldelin.jni.CustomServiceChatClient;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ExitAppUtils;
import com.im.utils.SpUtils;

import cn.finalteam.galleryfinal.PhotoSelectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ChatArea;
import stubserver.ConsultArea;
import stubserver.StubServer;

/** Customer-service chat with a school (data/consult.json holds the student's earlier consultation with 示范网校). */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceActivityTest {
	private StubServer server;
	/**
	 * The school's end of the chat; created once the client is ready.
	 */
	private ChatMember school;

	/** Signs in on the login screen; the chat client is ready once the sign-in's history is in. */
	@Before
	public void signIn() throws Exception {
		// A connection an earlier test's sign-in left open would make the client's open refuse.
		CustomServiceChatClient.getInstance().close();
		server = StubServer.startAsProxy();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_username)).setText("student");
		((EditText) login.findViewById(R.id.edt_password)).setText("student123");
		// Signing in also loads the chat history, which the state check below waits for.
		login.findViewById(R.id.txt_login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CustomServiceChatClient.getInstance().getInitializationState() == 200;
			}
		});
		school = new ChatMember(server.area(ChatArea.class), "cs 1001 2 2", "示范网校");
	}

	@After
	public void stop() throws Exception {
		// The client and CustomerService are singletons, so closing and clearing them keeps one
		// test's connection and conversations out of the next.
		CustomServiceChatClient.getInstance().close();
		school.close();
		ExitAppUtils.getInstance().clearAllActivity();
		AppContext.application.userInfo = null;
		CustomerService.clear();
		server.stop();
	}

	private void schoolSays(String text) throws Exception {
		// Each message is stamped with the current time; tp 1 is the type the app's own text
		// messages carry too.
		school.send("say 0 0", "{\"sid\":\"1001\",\"rid\":1,\"ts\":" + System.currentTimeMillis() + ",\"tp\":1,\"ct\":\"" + text + "\"}");
	}

	/** The text of the row of the message at that position of the chat. */
	private static CharSequence row(RecyclerView messages, int position) {
		// A fresh holder is created and bound through the adapter, so a row can be read whether or
		// not the RecyclerView has laid it out.
		RecyclerView.ViewHolder holder = messages.getAdapter().createViewHolder(messages, messages.getAdapter().getItemViewType(position));
		messages.getAdapter().bindViewHolder(holder, position);
		return ((TextView) holder.itemView.findViewById(R.id.content)).getText();
	}

	@Test
	public void consultFromACourseAndReadTheAnswer() throws Exception {
		final CourseDetailActivity course = Robolectric.buildActivity(CourseDetailActivity.class, new Intent().putExtra("course_id", "3001")).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The consult button is tapped only after the course has loaded.
				return course.courseInfo != null;
			}
		});
		course.findViewById(R.id.layout_customService).performClick();
		CustomServiceActivity chat = Robolectric.buildActivity(CustomServiceActivity.class, shadowOf(course).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("示范网校", ((TextView) chat.findViewById(R.id.title)).getText().toString());
		// Opening the chat from a course first sends a course card, tp 3 carrying the course id.
		assertTrue(school.next("msg 1 1001").contains("\"tp\":3,\"cr\":{\"id\":3001"));

		EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
		input.setText("请问有优惠吗");
		// The cursor sits after the six characters, so the emoticon is inserted at the end and the
		// text goes out with "[/e_000]" appended.
		input.setSelection(6);
		chat.findViewById(R.id.btn_emoticon).performClick();
		((GridView) chat.findViewById(R.id.grid_emoticon)).performItemClick(null, 0, 0);
		chat.findViewById(R.id.chat_sendmsg).performClick();
		assertTrue(school.next("msg 1 1001").contains("\"tp\":1,\"ct\":\"请问有优惠吗[/e_000]\""));

		// An 8 by 8 JPEG in the public pictures folder gives the picker one photo to offer.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(pictures, "question.jpg"))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		chat.findViewById(R.id.chat_add_pic).performClick();
		PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
				shadowOf(AppContext.application).getNextStartedActivity()).setup().get();
		// Read by position: child 0 of the picker's layout is the photo list, child 1 the button
		// that confirms the choice.
		ViewGroup picked = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		((ListView) picked.getChildAt(0)).setItemChecked(0, true);
		picked.getChildAt(1).performClick();
		// A second of looper time lets the picture be uploaded and sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String picture = school.next("msg 1 1001");
		// The picture goes out as tp 2 whose content is a file URL named "1_" plus five word
		// characters and ".jpg".
		assertTrue(picture, picture.matches(".*\"tp\":2,\"ct\":\"http://file.imapp.example/files/1_\\w{5}\\.jpg\".*"));

		schoolSays("新学员九折[/e_001]");
		final RecyclerView messages = (RecyclerView) chat.findViewById(R.id.msgRecyclerView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Fifteen rows: the eleven the history test sees plus the course card, the text,
				// the picture and this reply, which is last at position 14.
				return messages.getAdapter().getItemCount() == 15;
			}
		});
		CharSequence answer = row(messages, 14);
		assertEquals("新学员九折[/e_001]", answer.toString());
		// The emoticon marker stays in the text but is drawn by exactly one ImageSpan.
		assertEquals(1, ((Spanned) answer).getSpans(0, answer.length(), ImageSpan.class).length);
	}

	@Test
	public void theHistoryLoadsInOrder() throws Exception {
		ConversationListActivity conversations = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		((ListView) conversations.findViewById(R.id.conversation_list)).performItemClick(null, 0, 0);
		CustomServiceActivity chat = Robolectric.buildActivity(CustomServiceActivity.class, shadowOf(conversations).getNextStartedActivity()).setup().get();
		RecyclerView messages = (RecyclerView) chat.findViewById(R.id.msgRecyclerView);
		assertEquals(11, messages.getAdapter().getItemCount());
		// Row 0 has view type 1024, not a message, so the first history message sits at row 1.
		assertEquals(1024, messages.getAdapter().getItemViewType(0));
		assertEquals("需要先买教材吗？", row(messages, 1).toString());
		assertEquals("不客气，学习愉快！", row(messages, 10).toString());

		// Scrolling to the top loads older messages; each try sleeps 50 ms of real time and
		// advances the looper by 100 ms, up to 100 tries.
		messages.smoothScrollToPosition(0);
		for (int i = 0; i < 100 && messages.getAdapter().getItemCount() != 12; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// The type 1024 row gives way to two older messages, 11 − 1 + 2 = 12, so the former row 1
		// is now row 2.
		assertEquals(12, messages.getAdapter().getItemCount());
		assertEquals("老师好，会计基础入门适合零基础吗？", row(messages, 0).toString());
		assertEquals("适合的，课程从会计要素讲起。", row(messages, 1).toString());
		assertEquals("需要先买教材吗？", row(messages, 2).toString());
	}

	@Test
	public void aMessageWhileTheChatIsClosedNotifiesAndStaysUnreadUntilOpened() throws Exception {
		ActivityController<CustomServiceActivity> opened = Robolectric.buildActivity(CustomServiceActivity.class,
				new Intent().putExtra("otherPartyId", 1001L)).setup();
		// The chat is backed out of and destroyed, so it is closed when the school's message
		// arrives.
		opened.get().onBackPressed();
		opened.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		schoolSays("还在吗？");
		final NotificationManager notifications = (NotificationManager) AppContext.application.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The notification uses id 1; it is checked again once the chat is reopened.
				return shadowOf(notifications).getNotification(1) != null;
			}
		});
		Notification note = shadowOf(notifications).getNotification(1);
		assertEquals("您咨询的网校有新消息，快去查看吧~", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		RecyclerView rows = (RecyclerView) center.findViewById(R.id.recyclerview);
		RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
		rows.getAdapter().bindViewHolder(row, 0);
		assertEquals("1", ((TextView) row.itemView.findViewById(R.id.num_redpoint)).getText().toString());
		row.itemView.performClick();
		ConversationListActivity conversations = Robolectric.buildActivity(ConversationListActivity.class,
				shadowOf(center).getNextStartedActivity()).setup().get();
		ListView list = (ListView) conversations.findViewById(R.id.conversation_list);
		assertEquals("1条未读消息", ((Map<?, ?>) list.getAdapter().getItem(0)).get("unread"));
		final long newest = CustomerService.getCustomServiceMsgsById(1001).get(CustomerService.getCustomServiceMsgsById(1001).size() - 1).getId();
		// While the message is unread, the stub's read mark for this conversation is below the
		// newest message's id.
		assertTrue(server.area(ConsultArea.class).read.get("1/1001") < newest);

		list.performItemClick(null, 0, 0);
		ActivityController<CustomServiceActivity> reading = Robolectric.buildActivity(CustomServiceActivity.class,
				shadowOf(conversations).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Opening the chat cancels the notification and sets the offline count to 0.
		assertNull(shadowOf(notifications).getNotification(1));
		assertEquals(0, CustomerService.getConversationById(1001).getOfflineMessageNum());
		// Pausing and stopping the chat sends the read mark, which must then reach the newest
		// message's id.
		reading.pause().stop();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Long.valueOf(newest).equals(server.area(ConsultArea.class).read.get("1/1001"));
			}
		});
	}

	@Test
	public void signingOutClosesTheConnection() throws Exception {
		MySetActivitty settings = Robolectric.buildActivity(MySetActivitty.class).setup().get();
		settings.findViewById(R.id.btn_logout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After logout the client no longer reports 200, and the conversations are cleared.
		assertEquals(198, CustomServiceChatClient.getInstance().getInitializationState());
		assertTrue(CustomerService.getInstance().getConversations().isEmpty());
		schoolSays("还在吗？");
		schoolSays("在线吗？");
		final ChatArea chat = server.area(ChatArea.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both messages are recorded by the chat area before checking who received them.
				return chat.messages.size() == 2;
			}
		});
		// With the student signed out, the first message reached no one.
		assertTrue(chat.messages.get(0).reached.isEmpty());
	}

	@Test
	public void aReconnectWhoseReadFlagsAreRefusedStillReloadsTheChats() throws Exception {
		final CustomServiceChatClient client = CustomServiceChatClient.getInstance();
		// The client is told the network dropped, then real time passes before it is told it is
		// back.
		client.onNetStateChange(CustomServiceChatClient.STATE_DISCONNECTED);
		Thread.sleep(5100);
		// The stored read flags under the account id plus "messageflag" are made unreadable as a
		// list; reconnecting must still reach state 200.
		SpUtils.getInstance(AppContext.application).put(AppContext.application.userInfo.accountid + "messageflag", "not a list");
		client.onNetStateChange(CustomServiceChatClient.STATE_CONNECTED);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return client.getInitializationState() == 200;
			}
		});
	}
}
