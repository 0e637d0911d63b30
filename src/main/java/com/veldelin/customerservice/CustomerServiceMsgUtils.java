/*
 * Runs the background network work of the customer-service chat: uploading and sending picture
 * messages, paging older history into a conversation, looking up a party's name and photo, and
 * reporting read positions. Each public method except getJsonElements queues a Runnable on the
 * shared thread pool. Results are written into CustomerService conversation data and, except for
 * read-state reports, announced by broadcast Intents. Three static id lists, created by
 * getInstance, block duplicate in-flight work: a message id while its picture uploads, a history
 * timestamp while it loads, and a party id while its profile loads. getInstance must therefore run
 * before the public methods use those lists.
 */
package com.veldelin.customerservice;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.jni.CustomServiceChatClient;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UploadUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.im.http.UrlHelper;
import com.veldelin.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustomerServiceMsgUtils {

	private static CustomerServiceMsgUtils mMsgManager;

	/**
	 * Message ids still uploading or sending; the worker removes its id on both the success and
	 * failure paths.
	 */
	private static List<Long> currentSendingMsgs;
	/**
	 * Timestamps of history loads in progress; each is released in sendHistoryNotifyBroadcast,
	 * which every finished load reaches.
	 */
	private static List<Long> currentLoadMoreTimeFlags;  
	private static List<Long> currentLoadInfoPeople;  

	public static CustomerServiceMsgUtils getInstance() {
		if (mMsgManager == null) {
			mMsgManager = new CustomerServiceMsgUtils();
			currentSendingMsgs = new ArrayList<>();
			currentLoadMoreTimeFlags = new ArrayList<>();
			currentLoadInfoPeople = new ArrayList<>();
		}
		return mMsgManager;
	}

	static List<Long> getCurrentSendingMsgs() {
		if (currentSendingMsgs == null) {
			currentSendingMsgs = new ArrayList<>();
		}
		return currentSendingMsgs;
	}

	static List<Long> getCurrentLoadMoreTimeFlags() {
		if (currentLoadMoreTimeFlags == null) {
			currentLoadMoreTimeFlags = new ArrayList<>();
		}
		return currentLoadMoreTimeFlags;
	}

	/**
	 * The id is added before queueing, so the message counts as sending while it waits for a pool
	 * thread. Success needs a non-empty upload reply with a non-empty file_path; anything else,
	 * including an exception, reaches the tail that sets state 10003.
	 */
	public void sendPictureMsg(final AppContext appContext, final Message message, final long otherPartyId) {
		currentSendingMsgs.add(message.getId());
		ThreadPoolUtil.getInstance().execute(new Runnable() {


			@Override
			public void run() {
				try {
					String fileLocalPath = message.getPictureLocalPath();
					File file = new File(fileLocalPath);
					String uploadResult = UploadUtil.uploadFile(appContext, file, "files",
							CustomerService.getInstance().getUpload_path() + "?user=" + getUser(file.getAbsolutePath()));
					if (!TextUtils.isEmpty(uploadResult)) {
						JSONObject pictureObject = new JSONObject(uploadResult);
						String pictureUrl = pictureObject.optString("file_path");
						if (!TextUtils.isEmpty(pictureUrl)) {
							message.setPictureUrl(pictureUrl);
							// State 10004 is broadcast before the socket send; if the send throws,
							// the catch falls through and the tail overwrites it with 10003.
							message.setSendState(10004);
							notifyMessageStateUpdate(appContext, message, otherPartyId);
							long orgId = CustomerService.getInstance().getOrgId();
							JsonObject jsonObject = new JsonObject();
							jsonObject.addProperty("sid", orgId > 0 ? (orgId + "") : "" + appContext.userInfo.accountid); // 发送消息人ID（机构ID或学员ID）
							jsonObject.addProperty("rid", otherPartyId); // 发送消息接收人ID 员工ID（机构ID）
							jsonObject.addProperty("ts", message.getId()); // 消息时间戳
							jsonObject.addProperty("tp", 2);
							jsonObject.addProperty("ct", pictureUrl);
							String sendMessage = jsonObject.toString();
							CustomServiceChatClient.getInstance().send(sendMessage);
							// Removing the id and returning here keeps the failure tail from
							// running after a send.
							currentSendingMsgs.remove(message.getId());
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				currentSendingMsgs.remove(message.getId());
				message.setSendState(10003);
				notifyMessageStateUpdate(appContext, message, otherPartyId);
			}
		});
	}
	/**
	 * Names the upload after the account id and the last five characters of the path's MD5. The
	 * extension is ".amr" when the path contains ".amr" anywhere and ".jpg" otherwise, so account
	 * 42 and "/sd/a.jpg" give "42_" plus five hex characters plus ".jpg".
	 */
	private String getUser(String url) {
		String md5 = UIUtils.get32MD5(url);
		String picName = md5.substring(md5.length() - 5, md5.length());
		String s = String.valueOf(AppContext.application.userInfo.accountid) + "_";
		if (!url.contains(".amr")) {
			s = s + picName + ".jpg";
		} else {
			s = s + picName + ".amr";
		}
		return s;
	}
	/**
	 * The timestamp is both the paging cursor and the duplicate guard, so a repeat call with a
	 * pending timestamp is ignored.
	 */
	public void loadMoreMsgsByTimeStamp(final AppContext context, final long otherPartyId, final long timeStamp, final boolean isUserLoadMore) {
		if (!currentLoadMoreTimeFlags.contains(timeStamp)) {
			currentLoadMoreTimeFlags.add(timeStamp);
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					Conversation conversation = CustomerService.getConversationById(otherPartyId);
					try {
						HashMap<String, String> params = new HashMap<>();
						// The requested role is the opposite of the conversation's. Role 1 asks as
						// 2 and sends the configured org id plus the conversation id as staffId;
						// any other role asks as 1 with the conversation id as orgId.
						params.put("role", (conversation.getRole() == 1 ? 2 : 1) + "");
						params.put("flag", "" + timeStamp);
						params.put("limit", "10");
						if (conversation.getRole() == 1) {
							params.put("orgId", "" + CustomerService.getInstance().getOrgId());
							params.put("staffId", "" + conversation.getId());
						} else {
							params.put("orgId", "" + conversation.getId());
						}
						String historyResult = HttpHelper.doCookiePost(context, UrlHelper.getCustomServiceChatHistoryUrl, params);
						if (!TextUtils.isEmpty(historyResult)) {
							List<Message> historyMsgs = JsonParse.parseCustomerServiceHistoryMsgs(historyResult);
							if (historyMsgs != null) {
								// A full page of 10 keeps paging on; 7 messages, say, means
								// history is exhausted.
								if (historyMsgs.size() < 10) {
									conversation.setCanLoadMore(false);
								} else {
									conversation.setCanLoadMore(true);
								}
								// A user load inserts after index 0, keeping the first entry and
								// clearing its failure flag; an automatic load inserts at the
								// start. With an empty list get(0) throws, and the load ends on
								// the failure path.
								if (isUserLoadMore) {
									conversation.getMessages().get(0).setLoadMoreFail(false);
									conversation.getMessages().addAll(1, historyMsgs);
								} else {
									conversation.getMessages().addAll(0, historyMsgs);
								}
								sendHistoryNotifyBroadcast(context, otherPartyId, timeStamp, historyMsgs.size());
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached on an empty reply, a null parse result or any exception.
					if (conversation.getMessages().size() > 0) {
						conversation.getMessages().get(0).setLoadMoreFail(true);
					}
					sendHistoryNotifyBroadcast(context, otherPartyId, timeStamp, 0);
				}
			});
		}
	}

	/**
	 * One lookup per party at a time. A failed request or parse calls this method again, and since
	 * the id is still in the list, that call does nothing; the id is released right after it.
	 */
	public void loadSomeOneInfo(final AppContext context, final long otherPartyId) {
		if (!currentLoadInfoPeople.contains(otherPartyId)) {
			currentLoadInfoPeople.add(otherPartyId);
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> params = new HashMap<>();
					params.put("newerId", otherPartyId + "");
					try {
						String userInfoResult = HttpHelper.doCookiePost(context, UrlHelper.getUserInfoById, params);
						if (!TextUtils.isEmpty(userInfoResult)) {
							JSONObject jsonObject = new JSONObject(userInfoResult);
							if (jsonObject.optBoolean("success", false)) {
								JSONObject userInfoObject = jsonObject.optJSONObject("data");
								String photoUrl = userInfoObject.optString("photourl");
								String screenName = userInfoObject.optString("username");
								Conversation conversation = CustomerService.getConversationById(otherPartyId);
								conversation.setName(screenName);
								conversation.setPhotoUrl(photoUrl);
								Intent intent = new Intent("ACTION_SYSTEM_CUSTOMERSERVICE_UPDATE_USER_INFO");
								intent.putExtra("otherPartyId", otherPartyId);
								context.sendBroadcast(intent);
							}
							currentLoadInfoPeople.remove(otherPartyId);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					loadSomeOneInfo(context, otherPartyId);
					currentLoadInfoPeople.remove(otherPartyId);
				}
			});
		}
	}

	/**
	 * The reply is only logged; nothing local changes and nothing retries.
	 */
	public void updateMsgReadState(final AppContext context, final int role, final LongSparseArray<Map<String, String>> readStateOfMsgs) {
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				JsonArray timeStamps = getJsonElements(readStateOfMsgs);
				HashMap<String, String> params = new HashMap<>();
				params.put("role", "" + role);
				params.put("updateLocations", timeStamps.toString());
				try {
					String UpdateMsgReadStateResult = HttpHelper.doCookiePost(context, UrlHelper.getUpdateMsgReadStateUrl, params);
					AppLog.d("UpdateMsgReadStateResult", UpdateMsgReadStateResult);
					if (!TextUtils.isEmpty(UpdateMsgReadStateResult)) {
						JSONObject jsonObject = new JSONObject(UpdateMsgReadStateResult);
						jsonObject.optBoolean("success", false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@NonNull
	public JsonArray getJsonElements(LongSparseArray<Map<String, String>> readStateOfMsgs) {
		JsonArray timeStamps = new JsonArray();
		for (int i = 0; i < readStateOfMsgs.size(); i++) {
			JsonObject object = new JsonObject();
			object.addProperty("flag", readStateOfMsgs.valueAt(i).get("flag"));
			object.addProperty("oId", readStateOfMsgs.valueAt(i).get("oId"));
			object.addProperty("rId", readStateOfMsgs.valueAt(i).get("rId"));
			timeStamps.add(object);
		}
		return timeStamps;
	}

	/**
	 * Common end of every history load. It clears the need-first-load flag and frees the timestamp
	 * so the same cursor can be requested again, then broadcasts how many messages were added.
	 */
	private void sendHistoryNotifyBroadcast(Context context, long otherPartyId, long timeStamp, int historyMsgsSize) {
		CustomerService.getConversationById(otherPartyId).setNeedLoadMsgFirst(false);
		currentLoadMoreTimeFlags.remove(timeStamp);
		Intent intent = new Intent("ACTION_SYSTEM_CUSTOMERSERVICE_GET_HISTORY");
		intent.putExtra("otherPartyId", otherPartyId);
		intent.putExtra("historyMsgsSize", historyMsgsSize);
		context.sendBroadcast(intent);
	}

	/**
	 * Replaces the first stored message with the same id, and broadcasts even with no match so
	 * listeners always refresh.
	 */
	private void notifyMessageStateUpdate(AppContext appContext, Message message, long otherPartyId) {
		List<Message> messages = CustomerService.getCustomServiceMsgsById(otherPartyId);
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getId() == message.getId()) {
				messages.set(i, message);
				break;
			}
		}
		Intent intent = new Intent("ACTION_CUSTOMERSERVICE_MSG_STATE_CHANGE");
		intent.putExtra("otherPartyId", otherPartyId);
		appContext.sendBroadcast(intent);
		AppLog.d("notifyMessageStateUpdate", "上传成功，更新数据");
	}

}
