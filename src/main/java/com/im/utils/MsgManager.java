/*
 * Singleton that turns a MsgBean into a compact JSON payload and passes it to the native chat
 * layer. The numeric message kind depends on the content type and on whether the receiver type is
 * 0; text, for example, is 101 for receiver type 0 and 112 otherwise. Before sending text,
 * picture, audio, course, test or homework messages, it marks the message id with 0 in a shared
 * map, so later calls for that id are dropped. Picture and audio messages first upload the local
 * file on a pool thread, store the server path in the message and the database, and then send. A
 * failure resets the mark to -1 so the send can be retried.
 */
package com.im.utils;

import com.veldelin.utils.UIUtils;
import android.os.Environment;
import android.util.Log;

import com.veldelin.app.AppContext;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UploadUtil;
import com.im.IM;
import com.im.bean.MsgBean;
import com.im.db.IMDAO;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息管理类
 * 
 */
public class MsgManager {

	private static MsgManager mMsgManager;

	private MsgManager() {

	}

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static MsgManager getInstace() {
		if (mMsgManager == null) {
			mMsgManager = new MsgManager();
		}
		return mMsgManager;
	}

	/**
	 * 记下消息正在发送（0）；已在发送中的消息不再发（聊天列表每次绑定都会调用发送）
	 */
	private boolean isSending(MsgBean msgBean) {
		// A missing id reads as -1. For example, the first call for id 7 reads -1, stores 0 and
		// returns false; the next call reads 0 and returns true.
		if (IM.getInstance().callbackSendMsgMap.get(msgBean.getMsgId(), -1) == 0) {
			return true;
		}
		IM.getInstance().callbackSendMsgMap.put(msgBean.getMsgId(), 0);
		return false;
	}

	public void sendTextMsg(MsgBean mMsgBean) {
		if (isSending(mMsgBean)) {
			return;
		}
		String msgJson = toJson(mMsgBean);
		// The receiver id is parsed as a long, so a non-numeric id throws. The length passed is
		// the byte count in the default charset, which differs from the character count for
		// non-ASCII text.
		IM.getInstance().mChatJNI.sendMsg(
				mMsgBean.getRecvType() == 0 ? 101
						: 112,
						mMsgBean.getMsgId(),
						Long.parseLong(mMsgBean.getRecvId()), msgJson,
						msgJson.getBytes().length);
		Log.d("TAG", "文本msgJson = " + msgJson);
	}

	public void sendPicMsg(MsgBean mMsgBean, IMDAO mDAO, String tableName,
			AppContext mContext) {
		if (isSending(mMsgBean)) {
			return;
		}

		// Upload, database update and send run off the calling thread; on any failure the
		// sending mark is cleared so a later call can try again.
		ThreadPoolUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					// 上传图片
					File path = new File(mMsgBean.getContent());
					// The server-side name comes from getUser, built from the local file's
					// absolute path.
					String json = UploadUtil.uploadFile(mContext, path, "files",
							HttpUtil.UPLOAD_PATH + "?user="
									+ getUser(path.getAbsolutePath()));
					Log.e("==MsgManager", "上传图片完成返回的json" + json);
					JSONObject obj = new JSONObject(json);
					String file_path = obj.optString("file_path");
					mMsgBean.setContent(file_path);
					// The stored row is updated before sending, so it already holds the server
					// path.
					mDAO.updateMsgByMT(mMsgBean, tableName);
					String msgJson = toJson(mMsgBean);
					// 发送图片
					IM.getInstance().mChatJNI.sendMsg(
							mMsgBean.getRecvType() == 0 ?
									104
									: 115,
									mMsgBean.getMsgId(),
									Long.parseLong(mMsgBean.getRecvId()), msgJson,
									msgJson.getBytes().length);
					Log.d("TAG", "图片msgJson = " + msgJson);

				} catch (Exception e) {
					e.printStackTrace();
					IM.getInstance().callbackSendMsgMap.put(mMsgBean.getMsgId(), -1);
				}
			}
		});
	}

	public void sendAudioMsg(MsgBean msgBean, IMDAO mDAO, String tableName,
			AppContext mContext) {
		if (isSending(msgBean)) {
			return;
		}

		ThreadPoolUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					// 上传音频
					File path = new File(msgBean.getContent());
					String json = UploadUtil.uploadFile(mContext, path, "files",
							HttpUtil.UPLOAD_PATH + "?user="
									+ getUser(path.getAbsolutePath()));
					Log.e("==MsgManager", "上传音频完成返回的json" + json);
					JSONObject obj = new JSONObject(json);
					String files_path = obj.optString("file_path");
					// 生成文件名
					String filesName = files_path.substring(files_path
							.lastIndexOf("/"));
					File file = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/veldelin/audio" + filesName);
					File localFile = new File(msgBean.getContent());
					// Renames the local recording to the server file name under /veldelin/audio,
					// the same place getVoicePath maps the server path to.
					localFile.renameTo(file);
					msgBean.setContent(files_path);
					mDAO.updateMsgByMT(msgBean, tableName);

				} catch (Exception e) {
					e.printStackTrace();
					IM.getInstance().callbackSendMsgMap.put(msgBean.getMsgId(), -1);
					return;
				}
				// Runs only after a successful upload, so the content sent is the server path.
				String msgJson = toJson(msgBean);
				// 发送音频
				IM.getInstance().mChatJNI.sendMsg(msgBean.getRecvType() == 0 ?
						102 : 113,
						msgBean.getMsgId(), Long.parseLong(msgBean.getRecvId()), msgJson,
						msgJson.getBytes().length);
				Log.d("TAG", "音频msgJson = " + msgJson);
			}
		});
	}

	/**
	 *         userkey取法
	 */
	private String getUser(String url) {
		// Uses the last five characters of the path's digest. For example, account 42 with a
		// digest ending "3fa9c" gives "42_3fa9c.amr" for a path containing ".amr", and
		// "42_3fa9c.jpg" otherwise.
		String md5 = UIUtils.get32MD5(url);
		String picName = md5.substring(md5.length() - 5, md5.length());
		String name;
		if (!url.contains(".amr")) {
			name = String.valueOf(AppContext.application.userInfo.accountid)
					+ "_" + picName + ".jpg";
		} else {
			name = String.valueOf(AppContext.application.userInfo.accountid)
					+ "_" + picName + ".amr";
		}
		return name;
	}

	public void sendRemindMsg(MsgBean msgBean) {
		// Has no isSending check, so every call sends again; it uses kind 109 or 120.
		String msgJson = toJson(msgBean);
		IM.getInstance().mChatJNI.sendMsg(msgBean.getRecvType() == 0 ?
				109 : 120,
				msgBean.getMsgId(), Long.parseLong(msgBean.getRecvId()), msgJson,
				msgJson.getBytes().length);
		Log.d("TAG", "通知msgJson = " + msgJson);
	}

	public void sendCourseMsg(MsgBean msgBean) {
		if (isSending(msgBean)) {
			return;
		}
		String msgJson = toJson(msgBean);
		IM.getInstance().mChatJNI.sendMsg(msgBean.getRecvType() == 0 ?
				105 : 116,
				msgBean.getMsgId(), Long.parseLong(msgBean.getRecvId()), msgJson,
				msgJson.getBytes().length);
		Log.d("TAG", "课程msgJson = " + msgJson);
	}

	public void sendTestMsg(MsgBean msgBean) {
		if (isSending(msgBean)) {
			return;
		}
		String msgJson = toJson(msgBean);
		IM.getInstance().mChatJNI.sendMsg(msgBean.getRecvType() == 0 ?
				106 : 117,
				msgBean.getMsgId(), Long.parseLong(msgBean.getRecvId()), msgJson,
				msgJson.getBytes().length);
		Log.d("TAG", "试卷msgJson = " + msgJson);
	}

	public void sendHomeworkMsg(MsgBean msgBean) {
		if (isSending(msgBean)) {
			return;
		}
		String msgJson = toJson(msgBean);
		IM.getInstance().mChatJNI.sendMsg(msgBean.getRecvType() == 0 ?
				108 : 119,
				msgBean.getMsgId(), Long.parseLong(msgBean.getRecvId()), msgJson,
				msgJson.getBytes().length);
		Log.d("TAG", "作业msgJson = " + msgJson);
	}

	public void sendNoticeMsg(MsgBean msgBean) {
		// Like sendRemindMsg, this sends on every call without the isSending check.
		String msgJson = toJson(msgBean);
		IM.getInstance().mChatJNI.sendMsg(msgBean.getRecvType() == 0 ?
				107 : 118,
				msgBean.getMsgId(), Long.parseLong(msgBean.getRecvId()), msgJson,
				msgJson.getBytes().length);
		Log.d("TAG", "通知msgJson = " + msgJson);
	}

	/**
	 * Every payload carries the sender, type, time, receiver and content under short keys; some
	 * message types add extra keys. On a JSONException it returns an empty string, which the
	 * callers still send with a length of 0.
	 */
	private String toJson(MsgBean msgBean){
		try {
			int msgType = msgBean.getMsgType();
			JSONObject jsonObject = new JSONObject();
			// 以下为公共字段
			jsonObject.put("sId", msgBean.getSenderId());
			jsonObject.put("sIc", msgBean.getSenderIcon());
			jsonObject.put("sN", msgBean.getSenderName());
			jsonObject.put("mTy", msgType);
			jsonObject.put("mTi", msgBean.getMsgTime());
			jsonObject.put("rId", msgBean.getRecvId());
			jsonObject.put("rT", msgBean.getRecvType());
			jsonObject.put("content", msgBean.getContent());
			// Only these listed codes add extra keys; any other msgType, such as 113, gets only
			// the common fields.
			switch (msgType){
				case 105:
					jsonObject.put("cIc", msgBean.getCourseIcon());
					jsonObject.put("cId", msgBean.getCourseId());
					jsonObject.put("cTy", msgBean.getCourseType());
					jsonObject.put("cP", msgBean.getCourseType());
					jsonObject.put("cC", msgBean.getCourseCount());
					break;
				case 106:
					jsonObject.put("tId", msgBean.getTestId());
					jsonObject.put("cIc", msgBean.getCourseIcon());
					break;
				case 108:
					jsonObject.put("tH", msgBean.getTimeHomework());
					jsonObject.put("tId", msgBean.getTestId());
					jsonObject.put("gN", msgBean.getGroupName());
					break;
				case 107:
					jsonObject.put("nId", msgBean.getNoticeId());
					jsonObject.put("gN", msgBean.getGroupName());
					jsonObject.put("nT", msgBean.getNoticeTitle());
					break;
				case 109:
					jsonObject.put("gN", msgBean.getGroupName());
					jsonObject.put("nTy", msgBean.getNoticeType());
					break;
				case 102:
					jsonObject.put("aL", msgBean.getAudioLength());
					break;
			}
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
}
