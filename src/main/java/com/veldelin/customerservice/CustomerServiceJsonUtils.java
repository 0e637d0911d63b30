/*
 * Turns one incoming chat payload into a Message and files it into the shared conversation list of
 * CustomerService. A sender seen for the first time gets a fresh conversation at the head of the
 * list and a profile request through CustomerServiceMsgUtils. Every accepted message raises the
 * unread count by one, updates the last chat time and moves its conversation to the front.
 */
package com.veldelin.customerservice;

import com.veldelin.app.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服聊天收到的消息：发送方写的 JSON（sid 发送人，rid 接收人，ts 时间戳即消息 id，tp 类型：1 文字、2 图片、3 课程、4 课后测试，ct 内容或图片地址，cr 课程）
 */
public class CustomerServiceJsonUtils {

	/**
	 * 把消息加进发送人的会话（没有则新建，并去取对方的昵称和头像），会话排到最前、未读数加一。
	 * 返回发送人 id；不能显示的消息返回 0
	 */
	public static long parseReceivedMsgContent(AppContext appContext, String msg) throws JSONException {
		JSONObject body = new JSONObject(msg);
		long otherPartyId = body.optLong("sid");
		// optLong gives 0 for a missing or non-numeric sid, so such payloads are dropped before
		// any state changes.
		if (otherPartyId == 0) {
			return 0;
		}
		Message message = new Message();
		message.setAccountId(otherPartyId + "");
		message.setId(body.optLong("ts"));
		message.setSendTime(body.optLong("ts"));
		// 收到的类型是发出类型加 1000，与历史消息的解析相同
		switch (body.optInt("tp")) {
		case 1:
			message.setType(1500);
			message.setContent(body.optString("ct"));
			break;
		case 2:
			message.setType(1502);
			message.setSendState(10004);
			message.setPictureUrl(body.optString("ct"));
			break;
		case 3:
		case 4:
			message.setType(body.optInt("tp") == 3 ? 1601 : 1603);
			// getJSONObject throws JSONException when cr is absent, so a course or test message
			// without it stops the parse before any conversation is touched.
			JSONObject course = body.getJSONObject("cr");
			message.setCourseId(course.optString("id"));
			message.setCoursePhotoUrl(course.optString("url"));
			message.setCourseTitle(course.optString("tt"));
			message.setCoursePrice(course.optString("pr"));
			break;
		default:
			return 0;
		}
		Conversation conversation = CustomerService.getConversationById(otherPartyId);
		if (conversation.isNullConversation()) {
			conversation = new Conversation();
			conversation.setId(otherPartyId);
			// 对方的角色：我是机构时对方是学员（1），否则是机构（2）
			conversation.setRole(CustomerService.getInstance().getOrgId() > 0 ? 1 : 2);
			// Conversations created here start with paging turned off, unlike the default of true.
			conversation.setCanLoadMore(false);
			CustomerService.getInstance().getConversations().add(0, conversation);
			CustomerServiceMsgUtils.getInstance().loadSomeOneInfo(appContext, otherPartyId);
		}
		conversation.setChattingHistoryTime(message.getSendTime());
		conversation.setOfflineMessageNum(conversation.getOfflineMessageNum() + 1);
		conversation.getMessages().add(message);
		// A conversation created above already sits at index 0, so this move only reorders
		// existing ones.
		CustomerService.moveConversionToFirst(otherPartyId);
		return otherPartyId;
	}
}
