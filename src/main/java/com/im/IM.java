/*
 * Holds the chat module's process-wide state in one lazily created instance: the native chat
 * connection, the logged-in group user, room table suffixes, the role per group, cached user
 * profiles, the send result per message id and the gallery settings. initIM must run before
 * mChatJNI, functionConfig or getAppContext give non-null values. It passes the private daoCache
 * to the chatnetio constructor and initialises GalleryFinal. updateHeadIcon keeps the in-memory
 * profile array and the database picked by roomDB in step. Only getInstance is synchronized; the
 * public collections have no locking of their own.
 */
package com.im;

import android.util.SparseArray;
import android.util.SparseIntArray;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;

import com.im.bean.ChatUsersInfoBean;
import com.im.bean.UserInfo;
import com.im.db.IMDAO;
import com.veldelin.app.AppContext;
import com.veldelin.jni.chatnetio;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 群组聊天的全局状态（单例）：聊天连接、当前用户、群聊表、群内身份、聊天用户信息缓存、消息发送结果
 */
public class IM {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static IM instance;
	private AppContext appContext;
	/** 聊天连接 */
	public chatnetio mChatJNI;
	/** 当前登录的群组用户 */
	public UserInfo userInfo;
	/** 群聊消息表（"chat" 后面的部分） */
	public ArrayList<String> roomDB = new ArrayList<String>();
	/** 群 id -> 我在群里的身份 */
	public HashMap<String, Integer> roleMap = new HashMap<String, Integer>();
	/** 用户 id -> 头像和昵称 */
	public SparseArray<ChatUsersInfoBean> mChatUsersInfoArray = new SparseArray<ChatUsersInfoBean>();
	/** 发出消息的 id -> 发送结果（0 发送中，1 成功，其它失败） */
	public SparseIntArray callbackSendMsgMap = new SparseIntArray();
	/** 聊天中选图、拍照的设置 */
	public FunctionConfig functionConfig;
	/** 单聊的消息表缓存，按对方 id */
	private SparseArray<IMDAO> daoCache = new SparseArray<IMDAO>();

	private IM() {
	}

	/**
	 * Synchronized so that two threads making the first call at the same time still share one
	 * object.
	 */
	public static synchronized IM getInstance() {
		if (instance == null) {
			instance = new IM();
		}
		return instance;
	}

	/**
	 * Call this once at startup. A second call replaces mChatJNI and functionConfig with new
	 * objects and initialises GalleryFinal again.
	 */
	public void initIM(AppContext context) {
		appContext = context;
		mChatJNI = new chatnetio(daoCache);
		functionConfig = new FunctionConfig.Builder().build();
		GalleryFinal.init(new CoreConfig(context));
	}

	public AppContext getAppContext() {
		return appContext;
	}

	/**
	 * 更新缓存和本地库中的用户头像、昵称
	 */
	public void updateHeadIcon(ChatUsersInfoBean bean) {
		// put replaces any earlier bean for the same userId, so the cache holds one profile per
		// user.
		mChatUsersInfoArray.put(bean.userId, bean);
		IMDAO dao = IMDAO.getInstance(roomDB);
		// Query first, then add or update. A second call for the same user updates that user's row
		// rather than adding another.
		if (dao.queryUserInfo(bean.userId) == null) {
			dao.addChatUserInfo(bean);
		} else {
			dao.updateChatUserInfo(bean);
		}
	}

	/**
	 * A cached bean is changed in place, so every holder of that bean sees the new icon and name.
	 * An uncached accountId, for example 5, gets a new bean with userId 5.
	 */
	public void updateHeadIcon(int accountId, String photoUrl, String name) {
		ChatUsersInfoBean bean = mChatUsersInfoArray.get(accountId);
		if (bean == null) {
			bean = new ChatUsersInfoBean();
			bean.userId = accountId;
		}
		bean.userIcon = photoUrl;
		bean.userName = name;
		updateHeadIcon(bean);
	}
}
