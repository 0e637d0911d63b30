/*
 * Fetches offline messages in two steps with synchronous cookie GET requests. First,
 * getPersonOffline and getOfflineGroup find which contacts and groups have messages waiting. Then
 * dealPersonMsg and dealGroupMsg fetch those messages and pass each one to mChatJNI.callbackMsg.
 * Each step makes one request per contact or group in a loop, so these methods should run off the
 * main thread, and IM must already have been initialised for deliver to reach mChatJNI.
 */
package com.im.utils;

import com.google.gson.Gson;
import com.im.IM;
import com.im.bean.OffineRecentlyPersonalBean;
import com.im.bean.OfflineRecentlyGroupBean;
import com.im.http.UrlHelper;
import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 离线消息：取回后和在线收到的消息一样交给 chatnetio.callbackMsg 保存和通知
 */
public class OfflineMsgUtils {

	/** 有离线私聊消息的联系人 */
	public static OffineRecentlyPersonalBean getPersonOffline() {
		String result = HttpHelper.doCookieGet(AppContext.application, UrlHelper.getOfflineNumAndList());
		// A null reply gives null. Malformed JSON makes Gson throw, and that exception is not
		// caught here.
		return result == null ? null : new Gson().fromJson(result, OffineRecentlyPersonalBean.class);
	}

	public static void dealPersonMsg(ArrayList<OffineRecentlyPersonalBean.DtoEntity.DTOListEntity> list) {
		for (OffineRecentlyPersonalBean.DtoEntity.DTOListEntity entity : list) {
			// One request per contact with offline messages, keyed by senderId.
			deliver(UrlHelper.getOfflinePersonalMsg(entity.senderId));
		}
	}

	/** 各群的离线消息条数，只返回有离线消息的群 */
	public static ArrayList<OfflineRecentlyGroupBean> getOfflineGroup(ArrayList<String> roomIds) {
		ArrayList<OfflineRecentlyGroupBean> groups = new ArrayList<OfflineRecentlyGroupBean>();
		for (String gId : roomIds) {
			// One request per room: n room ids mean n requests, in order.
			String result = HttpHelper.doCookieGet(AppContext.application, UrlHelper.getRecentlyMsgUrl(gId));
			OfflineRecentlyGroupBean bean = result == null ? null : new Gson().fromJson(result, OfflineRecentlyGroupBean.class);
			// Only groups with messages are kept. For rooms with counts 0, 5 and 2, two beans are
			// returned.
			if (bean != null && bean.messageCount > 0) {
				groups.add(bean);
			}
		}
		return groups;
	}

	public static void dealGroupMsg(ArrayList<OfflineRecentlyGroupBean> groups) {
		for (OfflineRecentlyGroupBean group : groups) {
			// Passes offset 0 and the full count, so all messages for the group come in one
			// request. For example, a count of 5 gives (gId, 0, 5).
			deliver(UrlHelper.getGroupOfflineMessage(group.gId, 0, group.messageCount));
		}
	}

	private static void deliver(String url) {
		String result = HttpHelper.doCookieGet(AppContext.application, url);
		try {
			// Expects an object with a "list" array. A null reply or a missing list throws into
			// the catch, and messages already passed on in this batch stay delivered.
			JSONArray list = new JSONObject(result).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				// getString returns object elements as their JSON text, which is what callbackMsg
				// receives.
				String json = list.getString(i);
				// The length is in bytes in the platform default charset, which is UTF-8 on
				// Android, so a Chinese character counts as 3.
				IM.getInstance().mChatJNI.callbackMsg(0, json.getBytes().length, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
