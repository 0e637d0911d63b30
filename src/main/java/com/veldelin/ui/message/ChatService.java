/*
 * Runs a started Android service that keeps a single TCP connection to a chat server for class
 * (group) chat and one-to-one chat, turning requests into binary packets and turning the server's
 * packets into database rows and broadcasts. A caller sends an Intent whose action is a numeric
 * message type. onStartCommand copies the extras into fields and queues a task on ThreadPoolUtil;
 * the task builds a 24-byte header plus payload and hands it to SendMessageHelper with the shared
 * socket and output stream. Sign-in must come first, because it creates that socket and stream and
 * then blocks in receiveData, which frames each incoming packet and passes it to splitProtoco. The
 * fields set from intents (classId, userId and others) are read again later by queued tasks and by
 * reply parsing, so the most recent intent decides which class a member-list reply is stored
 * under.
 */
package com.veldelin.ui.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.entity.Constants;
import com.veldelin.app.entity.CurrentUser;
import com.veldelin.ui.domain.CClass;
import com.veldelin.ui.domain.ClassBasInfo;
import com.veldelin.ui.domain.IM_Signin;
import com.veldelin.ui.domain.MsgHeader;
import com.veldelin.ui.domain.Msg_InfoEx;
import com.veldelin.ui.domain.SendMsgStruct;
import com.veldelin.ui.domain.SimpleFont;
import com.veldelin.ui.domain.UserBasicInfo;
import com.veldelin.ui.message.db.ChatMessage;
import com.veldelin.ui.message.db.ClassCreate;
import com.veldelin.ui.message.db.ClassMembers;
import com.veldelin.db.DatabaseUtil;
import com.veldelin.ui.util.ByteUtil;
import com.veldelin.utils.StringUtils;
import com.veldelin.utils.ThreadPoolUtil;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import struct.JavaStruct;
import struct.StructException;

/**
 * onBind returns null, so the service can only be started (as requestServer does), never bound;
 * every request arrives through onStartCommand.
 */
public class ChatService extends Service implements Constants {

	private CurrentUser currentUserLocal;
	private AppContext appContext;
	/**
	 * Created by the sign-in task; every sending task writes through it, so it stays null until
	 * sign-in succeeds.
	 */
	private DataOutputStream output;
	/**
	 * Static, so stopConnection and onDestroy close the same connection that the sign-in task
	 * opened; each sign-in replaces it with a new Socket.
	 */
	public static Socket socket;
	private InetSocketAddress isa;
	/**
	 * Two-byte length prefix reused by imSignin, createClass and sendChatMsg; it holds the two
	 * bytes from ByteUtil.inttoByte in swapped order and is overwritten on every build.
	 */
	private byte[] formated_length = new byte[2];
	/**
	 * Two-byte length prefix for the photo string, filled in the same swapped order by imSignin
	 * and joinClass.
	 */
	private byte[] image_length = new byte[2];
	/**
	 * Set when sign-in connects; only receiveData reads from it.
	 */
	BufferedInputStream inputStream = null;
	/**
	 * Bound to the main looper, so Toasts and broadcasts raised from pool threads run on the UI
	 * thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	private IntentFilter mFilter;

	/**
	 * Extra keys that callers put on the request Intent and that the service puts on the
	 * broadcasts it sends.
	 */
	public static final String CHATINFO = "chatinfo";
	public static final String SUCCESS = "success";
	public static final String CLASSNAME = "className";
	public static final String CLASSID = "classId";
	public static final String USERID = "userId";
	public static final String DSTID = "dstId";

	/**
	 * Intent actions of the broadcasts sent after a reply is parsed; UI receivers register for
	 * these strings.
	 */
	public static final String CLASSTXT = "_eType_ClassGrpTxt";
	public static final String ONETXT = "_eType_1V1Txt";
	public static final String QUITCLASS = "_eType_QuitClass";
	public static final String QUITCLASSNOTIFY = "_eType_QuitClass";
	public static final String JOINCLASS = "_eType_JoinClass";
	public static final String CREATECLASS = "_eType_CreateClass";
	public static final String DISSOLVECLASS = "_eType_DissolveClass";
	public static final String DISSOLVECLASSNOTIFY1 = "_eType_DissolveClassNotify1";
	public static final String DISSOLVECLASSNOTIFY = "_eType_DissolveClassNotify";
	public static final String QueryClassAllUser = "QueryClassAllUser";

	/**
	 * Action of the ordered broadcast sent once the joined-class list has been written to the
	 * database.
	 */
	public static final String ACTION_CLASS_ReQueryJoinedClass = "ACTION_CLASS_ReQueryJoinedClass";

	public static final String CHATMESSAGE = "chatMessage";

	/**
	 * Font name sent in every chat message. Its two CJK characters take 3 UTF-8 bytes each, which
	 * gives the 6 written into flength.
	 */
	public static final String WORDFONT = "宋体";

	// action int
	public static final int _eType_IM_Begin = 1000;
	/**
	 * Values of MsgHeader.nType. onStartCommand parses the Intent action into one of these, and
	 * splitProtoco switches on the nType of each reply.
	 */
	public static final int _eType_ClassGrpTxt = 1009;
	public static final int _eType_CreateClass = 1003;
	public static final int _eType_QueryClassAllUser = 1017;
	public static final int _eType_QueryJoinedClass = 1008;
	public static final int _eType_JoinClass = 1004;
	public static final int _eType_QueryClassInfo = 1016;
	public static final int _eType_QuitClass = 1011;
	public static final int _eType_DissolveClass = 1013;
	public static final int _eType_QueryIMUserInfo = 1015;
	public static final int _eType_JoinClassNotify = 1005;
	public static final int _eType_ClassUserList = 1007;

	public static final int _eType_DissolveClassNotify = 1014;
	public static final int _eType_QuitClassNotify = 1012;
	public static final int _eType_1V1Txt = 1010;
	public static final int _eType_IM_Signin = 1001;

	public static final int _eType_IM_SignoffNotify = 1006;
	public static final int _eType_IM_ReSignin = 1019;
	// 停止socket连接的消息
	public static final int _eType_IM_STOP = 1018;

	public static final int _eType_IM_SigninNotify = 1002;

	/**
	 * Buffer for a packed UserBasicInfo: a 4-byte id, a 2-byte server id, and one byte each for
	 * role, gender and device type. imSignin counts its length in the payload, and the join-notify
	 * parser fills it.
	 */
	private byte[] userBasicInfo = new byte[9];

	private DatabaseUtil databaseUtil;

	private boolean exit;

	private String classId;
	private String userId;
	private String chatInfo;
	private String dstId;
	private String className;
	/**
	 * Copied into every outgoing header. The intent tasks increment it after each send; it is a
	 * short, so after 32767 it wraps to -32768.
	 */
	private short seq = 0;

	/**
	 * Each builder stores its packet here and returns it. If packing throws, the method returns
	 * whatever packet was built before.
	 */
	private byte[] data;

	/**
	 * Length prefix for the font name; always set to 6 in sendChatMsg.
	 */
	private byte[] flength = new byte[2];
	private String imageUrl;

	/**
	 * Number of header bytes read so far for the packet receiveData is currently framing.
	 */
	private int templength;

	private byte[] receData;

	int numFlag;

	/**
	 * Filled from a user-info reply and kept only in these fields.
	 */
	private int joinUserId;
	private String joinUserName;
	private String joinUserImage;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		appContext = (AppContext) getApplication();
		currentUserLocal = appContext.getCurrentUserLocal();

		getSharedPreferences("userinfo", 0).getString("username", "");
		
		System.out.println("————————————"
				+ appContext.isLogin());

		// Fetched again on every start, so the parser always uses the instance current at the last
		// request.
		databaseUtil = DatabaseUtil.getInstance(appContext);

		if (intent != null) {

			// The action must be a decimal message type. A null or non-numeric action throws here,
			// before the try below, and escapes onStartCommand.
			int action = Integer.valueOf(intent.getAction());
			exit = intent.getBooleanExtra("exit", false);
			// These fields are overwritten on every intent. A queued task reads them only when it
			// runs, so a later intent can change the values it sends.
			classId = intent.getStringExtra(CLASSID);
			userId = intent.getStringExtra(USERID);
			className = intent.getStringExtra("className");
			chatInfo = intent.getStringExtra(CHATINFO);
			dstId = intent.getStringExtra(DSTID);

			// This catch covers only the scheduling of tasks. Exceptions thrown later inside a
			// pool task (for example, parseInt on a missing id) are not caught here, and the
			// request is never sent.
			try {

				switch (action) {
				case _eType_CreateClass:

					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {

							SendMessageHelper.sendMessage(ChatService.this,
									output, socket, createClass(className));
							// seq is raised only after the send, so the packet carries the value
							// from before the increment.
							seq++;
						}
					});

					break;
				
				// im登录：连接服务器并发送登录请求，登录成功后查询已加入的班级
				case _eType_IM_Signin:

					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {

							// With no logged-in user, an empty runnable is posted and nothing is
							// sent.
							if (currentUserLocal != null) {
								try {
									// No server address: the user sees a toast, an "ErrorLogin"
									// broadcast goes out, and the app-wide error flag is set, all
									// on the main thread.
									if (SendMessageHelper.getHostIp() == null) {
										handler.post(new Runnable() {

											@Override
											public void run() {
												
												Toast.makeText(
														getApplicationContext(),
														"网络异常,班级教室登录失败,请更换网络再试",
														Toast.LENGTH_SHORT)
														.show();
												
												Intent intent = new Intent(
														"ErrorLogin");
												
												sendBroadcast(intent);
												appContext.setErrorLogin(true);
											}
										});
									} else { 
										appContext.setErrorLogin(false);
										// Connects to port 6790 with a 5-second timeout. The
										// static socket is replaced, and the input and output
										// streams are rebuilt from it.
										socket = new Socket();
										isa = new InetSocketAddress(
												SendMessageHelper.getHostIp(),
												6790);
										socket.connect(isa, 5 * 1000);
										
										inputStream = new BufferedInputStream(
												socket.getInputStream());
										output = new DataOutputStream(socket
												.getOutputStream());
										SendMessageHelper.sendMessage(
												ChatService.this, output,
												socket, imSignin());
										seq++;
										// receiveData blocks this pool thread for the life of the
										// connection. It returns only when the stream ends or a
										// read fails.
										receiveData();
									}
								} catch (UnknownHostException e) {
									e.printStackTrace();
									System.out.println("Unknown超时");
								} catch (IOException e) {
									e.printStackTrace();
									System.out.println("IO超时");
								}
							} else {
								Handler handler = new Handler(
										Looper.getMainLooper());
								handler.post(new Runnable() {
									@Override
									public void run() {

									}
								});
							}
						}
					});
					break;

				case _eType_JoinClass:

					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {

							SendMessageHelper.sendMessage(
									ChatService.this,
									output,
									socket,
									joinClass(classId, userId));
							seq++;
						}
					});
					break;

				case _eType_QueryJoinedClass:

					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {

							SendMessageHelper.sendMessage(
									ChatService.this,
									output,
									socket,
									queryJoinedClass());
							seq++;
						}
					});
					break;

				case _eType_QueryClassInfo:

					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {

							SendMessageHelper.sendMessage(
									ChatService.this,
									output,
									socket,
									queryClassInfo(classId));
							seq++;
						}
					});
					break;

				case _eType_QueryClassAllUser:

					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {

							SendMessageHelper.sendMessage(
									ChatService.this,
									output,
									socket,
									queryUserlist(classId, userId, 1017));
							seq++;
						}
					});
					break;

				case _eType_ClassUserList:

					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {

							SendMessageHelper.sendMessage(
									ChatService.this,
									output,
									socket,
									queryUserlist(classId, userId, 1007));
							seq++;
						}
					});
					break;

				case _eType_ClassGrpTxt:

					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {

							try {
								// splitBytes may return several chunks, which are written in list
								// order. seq goes up once per message, not once per chunk.
								List<byte[]> chatSends = SendMessageHelper.splitBytes(sendChatMsg(
										_eType_ClassGrpTxt, chatInfo, dstId));
								
								 for (int i = 0; i < chatSends.size(); i++) {
								SendMessageHelper.sendMessage(
										ChatService.this,
										output,
										socket,
										chatSends.get(i));
                               }
								seq++;
							} catch (UnsupportedEncodingException e) {

								e.printStackTrace();
							} catch (StructException e) {

								e.printStackTrace();
							}
						}
					});
					break;

				case _eType_1V1Txt:

					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {

							try {
								List<byte[]> chatSends = SendMessageHelper.splitBytes(sendChatMsg(
										_eType_1V1Txt, chatInfo, dstId));
								
								 for (int i = 0; i < chatSends.size(); i++) {
								SendMessageHelper.sendMessage(
										ChatService.this,
										output,
										socket,
										chatSends.get(i));
                                 }
								seq++;
							} catch (UnsupportedEncodingException e) {

								e.printStackTrace();
							} catch (StructException e) {

								e.printStackTrace();
							}
						}
					});
					break;

				case _eType_QuitClass:

					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							SendMessageHelper.sendMessage(ChatService.this,
									output, socket, operateClass(
											_eType_QuitClass, classId));
							seq++;
						}
					});
					break;

				case _eType_DissolveClass:

					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {

							SendMessageHelper.sendMessage(
									ChatService.this,
									output,
									socket,
									operateClass(
											_eType_DissolveClass,
											classId));
							seq++;
						}
					});
					break;

				case _eType_QueryIMUserInfo:

					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {

							SendMessageHelper.sendMessage(
									ChatService.this,
									output,
									socket,
									queryUserInfo(dstId));
							seq++;
						}
					});
					break;

				case _eType_IM_STOP:

					// Closes the socket directly on the calling thread. The blocked read in
					// receiveData then fails, and its catch ends the receive loop.
					stopConnection();
					break;

				}
			} catch (Exception e) {

			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	// 连上服务器后的登录信息
	private byte[] imSignin() {

		IM_Signin signin = new IM_Signin();
		signin.header = new MsgHeader();
		signin.header.nType = 1001;
		signin.header.nSubtype = 1;
		signin.header.nResult = 1;
		// 发送一次 自增1
		signin.header.nSeq = seq;
		signin.header.nCurPackNum = 1;
		signin.header.nTotalPackNum = 1;
		// The logged-in account id goes in both the header source and the basic-info id.
		signin.header.srcdwID = currentUserLocal.accountId;
		signin.header.srcnServerID = 0;
		signin.header.dstdwID = 0;
		signin.header.dstnServerID = 0;

		signin.basicInfo = new UserBasicInfo();
		signin.basicInfo.mID_dwID = currentUserLocal.accountId;
		signin.basicInfo.mID_nServerID = 1001;
		signin.basicInfo.nRoletype = 1;
		signin.basicInfo.nGender = 1;
		signin.basicInfo.nSignDevType = 3;

		String un = currentUserLocal.username;
		// Keeps the part of the photo URL before "accountphoto/". For "a/accountphoto/b.jpg" this
		// gives "a/"; a URL without that marker is sent whole.
		if (currentUserLocal.photoUrl != null)
			imageUrl = currentUserLocal.photoUrl.split("accountphoto/")[0];
		else
			imageUrl = "";

		byte[] userImage = null;
		byte[] name = null;

		try {

			name = un.getBytes("UTF-8");
			userImage = imageUrl.getBytes("UTF-8");

			formated_length[0] = ByteUtil.inttoByte(name.length, 2)[1];
			formated_length[1] = ByteUtil.inttoByte(name.length, 2)[0];
			image_length[0] = ByteUtil.inttoByte(userImage.length, 2)[1];
			image_length[1] = ByteUtil.inttoByte(userImage.length, 2)[0];

			// The payload excludes the 24-byte header, because receiveData reads the header first
			// and then exactly nPayloadLen more bytes. Example: a 3-byte name and an empty photo
			// give 3 + 9 + 2 + 2 + 0 = 16.
			signin.header.nPayloadLen = (short) (name.length
					+ userBasicInfo.length + formated_length.length
					+ image_length.length + userImage.length);

			byte[] msgsStruct = JavaStruct.pack(signin);
			byte[] msg_fl = ByteUtil.byteMerger(msgsStruct,
					formated_length);
			byte[] msg_f2 = ByteUtil.byteMerger(msg_fl, name);
			byte[] msg_f3 = ByteUtil.byteMerger(msg_f2,
					image_length);
			data = ByteUtil.byteMerger(msg_f3, userImage);

		} catch (Exception e) {

			e.printStackTrace();
		}
		return data;
	}

	// 创建班级
	private byte[] createClass(String className) {

		CClass cc = new CClass();

		cc.header = new MsgHeader();
		cc.header.nType = _eType_CreateClass;
		cc.header.nSubtype = 1;
		cc.header.nResult = 1;
		// 发送一次 自增1
		cc.header.nSeq = seq;
		// 此次发送是第几个数据包
		cc.header.nCurPackNum = 1;
		// 该报文总的发送数
		cc.header.nTotalPackNum = 1;
		cc.header.srcdwID = currentUserLocal.accountId;
		cc.header.srcnServerID = 0;
		cc.header.dstdwID = 0;
		cc.header.dstnServerID = 0;

		cc.basInfo = new ClassBasInfo();
		// Sent as 0; the id of the created class is read back from offset 24 of the reply in
		// splitProtoco.
		cc.basInfo.dwID = 0;

		byte[] name = null;

		try {

			name = className.getBytes("UTF-8");

			formated_length[0] = ByteUtil.inttoByte(name.length, 2)[1];
			formated_length[1] = ByteUtil.inttoByte(name.length, 2)[0];

			// The 4 counts the ClassBasInfo id. Example: a 6-byte name gives 6 + 4 + 2 = 12.
			cc.header.nPayloadLen = (short) (name.length + 4 + formated_length.length);

			byte[] msgsStruct = JavaStruct.pack(cc);
			byte[] msg_fl = ByteUtil.byteMerger(msgsStruct,
					formated_length);
			data = ByteUtil.byteMerger(msg_fl, name);

		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return data;
	}

	// 加入班级
	private byte[] joinClass(String classId, String userId) {

		CClass cc = new CClass();

		cc.header = new MsgHeader();
		cc.header.nType = _eType_JoinClass;
		cc.header.nSubtype = 1;
		// Placeholder only; it is replaced below once the photo length is known.
		cc.header.nPayloadLen = 4;// 数据包内容的长度
		cc.header.nResult = 1;
		// 目前发布一次 自增1
		cc.header.nSeq = seq;
		// 此次发送是第几个数据包
		cc.header.nCurPackNum = 1;
		// 该报文总的发送数
		cc.header.nTotalPackNum = 1;
		cc.header.srcdwID = Integer.parseInt(userId);
		cc.header.srcnServerID = 0;
		cc.header.dstdwID = 0;
		cc.header.dstnServerID = 0;

		cc.basInfo = new ClassBasInfo();
		cc.basInfo.dwID = Integer.parseInt(classId);

		byte[] userImage = null;

		if (currentUserLocal.photoUrl != null)
			imageUrl = currentUserLocal.photoUrl.split("accountphoto/")[1];

		try {

			userImage = imageUrl.getBytes("UTF-8");

			image_length[0] = ByteUtil.inttoByte(userImage.length, 2)[1];
			image_length[1] = ByteUtil.inttoByte(userImage.length, 2)[0];

			// 4 bytes of class id, plus the 2-byte prefix, plus the photo. A 10-byte photo string
			// gives 16.
			cc.header.nPayloadLen = (short) (4 + image_length.length + userImage.length);

			byte[] msg_f1 = JavaStruct.pack(cc);
			byte[] msg_f2 = ByteUtil.byteMerger(msg_f1, image_length);
			data = ByteUtil.byteMerger(msg_f2, userImage);

		} catch (Exception e) {

			e.printStackTrace();
		}
		return data;
	}

	// 查询班级成员
	private byte[] queryUserlist(String classId, String userId, int flat) {
		MsgHeader hasdr = new MsgHeader();
		hasdr.nType = (short) flat;
		hasdr.nSubtype = 0;
		hasdr.nPayloadLen = 0;
		hasdr.nResult = 0;
		// 目前发布一次 自增1
		hasdr.nSeq = seq;
		// 此次发送是第几个数据包
		hasdr.nCurPackNum = 1;
		// 该报文总的发送数
		hasdr.nTotalPackNum = 1;
		hasdr.srcdwID = Integer.parseInt(userId);
		hasdr.srcnServerID = (short) Integer.parseInt(userId);
		hasdr.dstdwID = Integer.parseInt(classId);
		hasdr.dstnServerID = (short) Integer.parseInt(classId);

		try {
			data = JavaStruct.pack(hasdr);
		} catch (StructException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	// 退出班级，解散班级
	private byte[] operateClass(int i, String roomId) {
		
		CClass cc = new CClass();
		
		cc.header = new MsgHeader();
		cc.header.nType = (short) i;
		cc.header.nSubtype = 0;
		cc.header.nPayloadLen = 4;
		// 数据包内容的长度
		cc.header.nResult = 0;
		// 目前发布一次 自增1
		cc.header.nSeq = seq;
		// 此次发送是第几个数据包
		cc.header.nCurPackNum = 1;
		// 该报文总的发送数
		cc.header.nTotalPackNum = 1;
		cc.header.srcdwID = currentUserLocal.accountId;
		cc.header.srcnServerID = 0;
		cc.header.dstdwID = 0;
		cc.header.dstnServerID = 0;
		
		cc.basInfo = new ClassBasInfo();
		cc.basInfo.dwID = Integer.parseInt(roomId);
		
		try {
			
			data = JavaStruct.pack(cc);
		} catch (StructException e) {
			
			e.printStackTrace();
		}
		
		return data;
	}

	private byte[] sendChatMsg(int type, String chatInfo, String dst)
			throws UnsupportedEncodingException {

		byte[] info = chatInfo.getBytes("UTF-8");
		SendMsgStruct msgStruct = new SendMsgStruct();

		msgStruct.header = new MsgHeader();
		msgStruct.header.nType = (short) type;
		msgStruct.header.nSubtype = 0;
		// Example: the 2-byte text "hi" gives a declared payload of 20.
		msgStruct.header.nPayloadLen = (short) (info.length + 18);
		msgStruct.header.nResult = 0;

		// 目前发布一次 自增1
		msgStruct.header.nSeq = seq;

		// 此次发送是第几个数据包
		msgStruct.header.nCurPackNum = 1;

		// 该报文总的发送数
		msgStruct.header.nTotalPackNum = 1;

		msgStruct.header.srcdwID = currentUserLocal.accountId;
		msgStruct.header.srcnServerID = (short) currentUserLocal.accountId;
		// For a group message dst is the class id, and for one-to-one it is the peer's user id.
		// The short server-id field again keeps only the low 16 bits.
		msgStruct.header.dstdwID = Integer.parseInt(dst);
		msgStruct.header.dstnServerID = (short) Integer.parseInt(dst);

		// 文字字体信息
		msgStruct.font = new SimpleFont();
		msgStruct.font.bFontBold = 0;
		msgStruct.font.bFontUnderline = 0;
		msgStruct.font.bFontItalic = 0;
		msgStruct.font.dwFontSize = 12;
		msgStruct.font.dwFontColor = 0;

		flength[0] = ByteUtil.inttoByte(6, 2)[1];
		flength[1] = ByteUtil.inttoByte(6, 2)[0];
		formated_length[0] = ByteUtil.inttoByte(info.length, 2)[1];
		formated_length[1] = ByteUtil.inttoByte(info.length, 2)[0];

		try {

			byte[] font = WORDFONT.getBytes("UTF-8");
			byte[] msgsStruct = JavaStruct.pack(msgStruct);

			byte[] msg_fl = ByteUtil.byteMerger(msgsStruct,
					flength);
			
			byte[] msg_f2 = ByteUtil.byteMerger(msg_fl, font);
			
			byte[] msg_f3 = ByteUtil.byteMerger(msg_f2,
					formated_length);
			data = ByteUtil.byteMerger(msg_f3, info);

		} catch (StructException e) {

			e.printStackTrace();
		}
		return data;
	}

	// 查询已加入的班级
	private byte[] queryJoinedClass() {

		MsgHeader hasdr = new MsgHeader();
		hasdr.nType = _eType_QueryJoinedClass;
		hasdr.nSubtype = 0;
		hasdr.nPayloadLen = 0;
		hasdr.nResult = 0;
		// 目前发布一次 自增1
		hasdr.nSeq = seq;
		// 此次发送是第几个数据包
		hasdr.nCurPackNum = 1;
		// 该报文总的发送数
		hasdr.nTotalPackNum = 1;
		hasdr.srcdwID = currentUserLocal.accountId;
		hasdr.srcnServerID = (short) currentUserLocal.accountId;
		hasdr.dstdwID = 0;
		hasdr.dstnServerID = 0;

		try {
			data = JavaStruct.pack(hasdr);
		} catch (StructException e) {

			e.printStackTrace();
		}
		return data;
	}

	// 查询用户信息
	private byte[] queryUserInfo(String dstId) {

		MsgHeader hasdr = new MsgHeader();
		hasdr.nType = _eType_QueryIMUserInfo;
		hasdr.nSubtype = 0;
		hasdr.nPayloadLen = 0;
		hasdr.nResult = 0;
		// 目前发布一次 自增1
		hasdr.nSeq = seq;
		// 此次发送是第几个数据包
		hasdr.nCurPackNum = 1;
		// 该报文总的发送数
		hasdr.nTotalPackNum = 1;
		hasdr.srcdwID = 0;
		hasdr.srcnServerID = 0;
		hasdr.dstdwID = Integer.parseInt(dstId);
		hasdr.dstnServerID = 0;

		try {

			data = JavaStruct.pack(hasdr);
		} catch (StructException e) {

			e.printStackTrace();
		}
		return data;
	}

	// 查询班级信息
	private byte[] queryClassInfo(String classId) {

		CClass cc = new CClass();

		cc.header = new MsgHeader();
		cc.header.nType = _eType_QueryClassInfo;
		cc.header.nSubtype = 0;
		cc.header.nPayloadLen = 4;
		cc.header.nResult = 0;
		// 目前发布一次 自增1
		cc.header.nSeq = seq;
		// 此次发送是第几个数据包
		cc.header.nCurPackNum = 1;
		// 该报文总的发送数
		cc.header.nTotalPackNum = 1;
		cc.header.srcdwID = 0;
		cc.header.srcnServerID = 0;
		cc.header.dstdwID = 0;
		cc.header.dstnServerID = 0;

		cc.basInfo = new ClassBasInfo();
		cc.basInfo.dwID = Integer.parseInt(classId);

		try {
			data = JavaStruct.pack(cc);
		} catch (StructException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public void onDestroy() {

		try {
			if (socket != null)
				socket.close();
			DatabaseUtil.setInstance();
		} catch (IOException e) {

			e.printStackTrace();
		}

		super.onDestroy();
	}


	 /**
	  * Frames the stream: read exactly 24 header bytes, unpack nPayloadLen, read exactly that many
	  * more bytes, join them, and pass the result through SendMessageHelper.getSerbytes to
	  * splitProtoco. This stops reads that return partial or merged packets from splitting
	  * messages in the wrong place.
	  */
	 private void receiveData(){  
		Log.d("receiveData", "开始接收服务器消息");
		try {  
			// 新的接受数据方式 避免粘包方式
			// 思路：先读取头部，再按头部中的内容长度把剩余数据读完，然后进行解析
			byte[] msgheader = new byte[24];
			
			// End of stream (-1) or a 0-byte read at a packet boundary ends the loop quietly. A
			// short read is completed by the inner loop.
			while ((templength = inputStream.read(msgheader)) > 0) {
				while (templength < msgheader.length) {
					int n = inputStream.read(msgheader, templength,
							msgheader.length - templength);
					// Ending mid-header is treated as an error, so the catch below closes the
					// socket.
					if (n < 0)
						throw new IOException("连接已关闭");
					templength += n;
				}
				
				Log.d("receiveData", "接受到第一次data，长度为" + templength);
				// 把头部取出
				MsgHeader header = new MsgHeader();
				JavaStruct.unpack(header, msgheader);
				// 从msgHeader 中取出内容部分的长度
				int npayloadlen = header.nPayloadLen;
				
				Log.d("receiveData", "从msgheader中取出内容长度为"+npayloadlen);
				
				// Header-only packets (for example, an empty joined-class reply) are parsed
				// straight away. A negative length matches neither branch, so only the header is
				// consumed.
				if (npayloadlen == 0) {
					
					Log.d("receiveData", "从msgheader中取出内容长度为0,直接返回");
					byte[] txt = SendMessageHelper.getSerbytes(msgheader);
					if (txt != null)
						splitProtoco(txt);
					continue;
				} else if (npayloadlen > 0) {
					
					int realReadlen = 0;
					byte[] newData = new byte[npayloadlen];
					// 接受数据， 直接到接受完毕过后，在进行解析
					while (realReadlen < npayloadlen) {

						byte[] mData = new byte[npayloadlen - realReadlen];
						// 从输入流中读取一些字节存储到缓存区中
						int i = realReadlen;
						// Reads into a fresh buffer sized to what is still missing, then copies it
						// at offset i. At end of stream read returns -1, the arraycopy throws, and
						// the outer catch closes the socket.
						realReadlen = inputStream.read(mData);
						System.arraycopy(mData, 0, newData, i,
								realReadlen);
						realReadlen = i + realReadlen;
						Log.d("receiveData", "共接收到数据" + realReadlen);
					}
		
					// Example: nPayloadLen 16 gives a 40-byte packet, with the header at 0–23 and
					// the payload at 24–39.
					byte[] trueData = new byte[msgheader.length + npayloadlen];
					System.arraycopy(msgheader, 0, trueData, 0, msgheader.length);
					System.arraycopy(newData, 0, trueData, msgheader.length, newData.length);
					
					byte[] txt = SendMessageHelper.getSerbytes(trueData);
					if (txt != null)
						splitProtoco(txt);
				}
			}
		} catch (Exception e) {  
			// Any failure, including the socket being closed by stopConnection, ends receiving.
			// This method does not reconnect; a new sign-in intent is needed.
			e.printStackTrace();
			System.out.println("接收超时");
			
			if (socket != null){
				try {
					socket.close();
				} catch (IOException e1) {
					
					e1.printStackTrace();
				}
			}
		} 
	} 


	// 解析 服务器给客户端 返回的消息
	private void splitProtoco(byte[] temp) {

		MsgHeader header = new MsgHeader();
		Msg_InfoEx ex = new Msg_InfoEx();

		byte[] msghead = new byte[24];
		byte[] leng = new byte[2];
		byte[] userImageleng = new byte[2];
		byte[] classid = new byte[4];
		byte[] userid = new byte[4];
		byte[] serverID = new byte[2];
		byte[] role = new byte[1];
		byte[] gender = new byte[1];
		byte[] devType = new byte[1];
		byte[] nTotalNum = new byte[4];
		byte[] nOnlineNum = new byte[4];
		
		// temp must be at least 24 bytes. This copy is outside the try, so a shorter array throws
		// to the caller.
		System.arraycopy(temp, 0, msghead, 0, 24);

		ChatMessage chatMessage = new ChatMessage();

		try {

			JavaStruct.unpack(header, msghead);
			switch (header.nType) {
			
			// accountID登录通知：1001
			case _eType_IM_Signin:

					// After a successful sign-in the joined classes are requested at once. This
					// send does not raise seq.
					if (isSuccess(temp)) {
						
					handler.post(new Runnable() {
						@Override
						public void run() {

						}
					});

					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {

							SendMessageHelper.sendMessage(ChatService.this, output, socket, queryJoinedClass());
						}
					});
					
					} else {
						

						handler.post(new Runnable() {
							@Override
							public void run() {

								Toast.makeText(getApplicationContext(), "登录班级教室系统失败", Toast.LENGTH_SHORT).show();
							}
						});
					}

				break;

			case _eType_IM_SigninNotify:
					// 有用户登录系统
					System.out.println("有人登录了系统");
				break;

			// 创建班级通知：1003
			case _eType_CreateClass: {
					
					// 解析
					System.arraycopy(temp, 24, classid, 0, 4);
					int id = ByteUtil.bytesToInt4(classid);
					
					Intent i = new Intent(CREATECLASS);
					i.putExtra(CLASSID, id);
					i.putExtra(SUCCESS, isSuccess(temp));
					sendBroadcast(i);

				break;
			}

			// 加入班级：1004
			case _eType_JoinClass:
					
					try {
						
						// A header-only reply is reported as a failed join with a placeholder
						// name.
						if (temp.length == 24) {

							Intent intent2 = new Intent(JOINCLASS);
							intent2.putExtra(SUCCESS, false);
							intent2.putExtra(CLASSNAME, "aaaa");
							sendBroadcast(intent2);
							
							
						}
						else {
								
							// Reply layout: class id at 24–27, name length at 28–29, name from 30.
							// The name is decoded with the platform default charset.
							System.arraycopy(temp, 28, leng, 0, 2);
							
							int name = ByteUtil.bytesToInt2(leng);

							byte[] names = new byte[name];
							System.arraycopy(temp, 30, names, 0, name);
							
							String className = new String(names, 0, name);
							
							Intent intent2 = new Intent(JOINCLASS);
							Log.d("JOINCLASS", ""+isSuccess(temp));
							System.out.println("加入班级是否成功="+isSuccess(temp));
							intent2.putExtra(SUCCESS, isSuccess(temp));
							intent2.putExtra(CLASSNAME, className);
							sendBroadcast(intent2);

							// After a successful join the full member list is requested, using the
							// classId and userId fields left by the latest intent.
							ThreadPoolUtil.getInstance().execute(new Runnable() {
								@Override
								public void run() {

									SendMessageHelper.sendMessage(
											ChatService.this,
											output,
											socket,
											queryUserlist(classId, userId, 1017));
								}
							});
						}
					} catch (Exception e1) {

						e1.printStackTrace();
					}

				break;

			// 有人加入班级基本信息：1005
			case _eType_JoinClassNotify: {
				Log.d("nimei", "有人加入班级。。。。");
				
					// 解析
					System.arraycopy(temp, 37, leng, 0, 2);
					System.arraycopy(temp, 24, classid, 0, 4);
					System.arraycopy(temp, 28, userBasicInfo, 0, 9);
					
					UserBasicInfo ubInfo = new UserBasicInfo();
					JavaStruct.unpack(ubInfo, userBasicInfo);

					byte[] uname = new byte[ByteUtil.bytesToInt2(leng)];
					System.arraycopy(temp, 39, uname, 0,
							ByteUtil.bytesToInt2(leng));
					String username = new String(uname, 0,
							ByteUtil.bytesToInt2(leng));
					
					// 头像
					System.arraycopy(temp, 39 + ByteUtil.bytesToInt2(leng),
							userImageleng, 0, 2);
					int image_length_notify = ByteUtil.bytesToInt2(userImageleng);
					byte[] UImage = new byte[image_length_notify];
					
					System.arraycopy(temp, 39 + ByteUtil.bytesToInt2(leng) + 2,
							UImage, 0, image_length_notify);
							
							ClassMembers cm = new ClassMembers();
							
							int joinClasssId = ByteUtil.bytesToInt4(classid);
							cm.setClassId(joinClasssId);
							cm.setMemeberName(username);
							cm.setMemberId(ubInfo.mID_dwID);
							cm.setAuthority(ubInfo.nRoletype);
							cm.setMemberPhoto(new String(UImage));

							//更新在线班级人数
							int classmcont = databaseUtil
									.queryClassMemberCount1(ByteUtil.bytesToInt4(classid));
							databaseUtil.updateClassscount(classmcont + 1,
									joinClasssId);
							
							databaseUtil.addMember(cm);
							Intent mIntent = new Intent();
							mIntent.setAction("_eType_JoinClassNotify");
							mIntent.putExtra("joinClasssId", joinClasssId);
							sendBroadcast(mIntent);
							Log.d("nimei", "告诉UI");
				break;
			}

			// 有人掉线，登录超时
			case _eType_IM_SignoffNotify:
				// A sign-off notice is only logged; no local data changes.
				System.out.println(_eType_IM_SignoffNotify);
					System.out.println(header.srcdwID + "掉线了");

				break;

			// 获取班级成员：1007
			case _eType_ClassUserList:

				Log.d("connect3", "调用查询");
				if (isSuccess(temp)) {
					List<ClassMembers> name_list = new ArrayList<ClassMembers>();
					// Records repeat as: 9-byte UserBasicInfo, 2-byte name length, name, 2-byte
					// photo length, photo. length points at each name-length field, so the first
					// is at 33 with its info at 24–32. With a 6-byte name and 10-byte photo, the
					// next record is at 33 + 2 + 6 + 2 + 10 + 9 = 62.
					for (int length = 33; length < temp.length;) {
						ClassMembers info = new ClassMembers();
						System.arraycopy(temp, length, leng, 0, 2);
						int content_length_UserList = ByteUtil.bytesToInt2(leng);
						byte[] content = new byte[content_length_UserList];
						System.arraycopy(temp, length + 2, content, 0,
								content_length_UserList);

						System.arraycopy(temp, length - 9, userid, 0, 4);
						System.arraycopy(temp, length - 5, serverID, 0, 2);
						System.arraycopy(temp, length - 3, role, 0, 1);
						System.arraycopy(temp, length - 2, gender, 0, 1);
						System.arraycopy(temp, length - 1, devType, 0, 1);

						// 头像消息
						System.arraycopy(temp, length + 2 + content_length_UserList,
								userImageleng, 0, 2);
						int image_length_UserList = ByteUtil
								.bytesToInt2(userImageleng);
						byte[] userImage = new byte[image_length_UserList];
						System.arraycopy(temp, length + 2 + content_length_UserList
								+ 2, userImage, 0, image_length_UserList);

						String image = new String(userImage);

						String msg = new String(content, "UTF-8");

						// The class id comes from the classId field, not from the packet, so it
						// must still hold the class that was queried.
						info.setClassId(Integer.parseInt(classId));
						info.setMemeberName(msg);
						info.setMemberId(ByteUtil.bytesToInt4(userid));
						info.setAuthority(ByteUtil.bytesToInt(role));
						info.setMemberPhoto(image);
						name_list.add(info);
						length = (length + 2 + content_length_UserList + 2
								+ image_length_UserList + 9);
					}
					
					// Rows are only added here; existing members of the class are not cleared
					// first, unlike the all-user reply below.
					for (int j = 0; j < name_list.size(); j++) {
						databaseUtil.addMember(name_list.get(j));
					}
					Log.d("MemberCount",""+name_list.size());
				} else {

					handler.post(new Runnable() {

						@Override
						public void run() {

							Toast.makeText(getApplicationContext(), "查询班级成员失败",
									Toast.LENGTH_SHORT).show();
						}
					});

				}
				break;

			// 查询已加入班级：1008
			case _eType_QueryJoinedClass:
				// A header-only reply leaves the local class table untouched. Otherwise the table
				// is cleared and rebuilt from the records.
				if (isSuccess(temp) && temp.length != 24) {
					databaseUtil.deleteClass();
					// 解析
					List<ClassCreate> name_list = new ArrayList<ClassCreate>();
					// Each record has 16 bytes (class id, user id, total count, online count)
					// before its 2-byte name length, so the first length sits at 24 + 16 = 40. A
					// 9-byte name moves to 40 + 9 + 18 = 67, with that record's ids at 51–66. w
					// only numbers the log lines.
					for (int length = 40, w = 1; length < temp.length;) {
						ClassCreate info = new ClassCreate();
						System.arraycopy(temp, length, leng, 0, 2);
						int content_length_JoinedClass = ByteUtil.bytesToInt2(leng);
						byte[] name_content = new byte[content_length_JoinedClass];
						System.arraycopy(temp, length + 2, name_content, 0,
								content_length_JoinedClass);

						System.arraycopy(temp, length - 16, classid, 0, 4);
						System.arraycopy(temp, length - 12, userid, 0, 4);
						System.arraycopy(temp, length - 8, nTotalNum, 0, 4);
						System.arraycopy(temp, length - 4, nOnlineNum, 0, 4);
						
						String msg = new String(name_content, "UTF-8");
							
						info.setAccount(currentUserLocal.accountId + "");
						
						info.setClassId(ByteUtil.bytesToInt4(classid));
						// The member count stored is the total, taken from the third 4-byte field.
						info.setMemeberCount(ByteUtil.bytesToInt4(nTotalNum) + "");
						
						info.setClassName(msg);
						System.out.println((w)+"班级名字-==" + msg);
						w++;
						name_list.add(info);

						length = (content_length_JoinedClass + (2 + 16) + length);
					}
					for (int j = 0; j < name_list.size(); j++) {
						databaseUtil.createClass(name_list.get(j));
					}			
					
					Intent i = new Intent(ACTION_CLASS_ReQueryJoinedClass);
					// Ordered, so receivers of this action run one after another.
					sendOrderedBroadcast(i, null);
				}
				break;

			// 班级群聊消息
			case _eType_ClassGrpTxt: {
				// 解析
				System.arraycopy(temp, 40, leng, 0, 2);
				int content_length_GrpTxt = ByteUtil.bytesToInt2(leng);
				byte[] contents = new byte[content_length_GrpTxt];
				System.arraycopy(temp, 42, contents, 0, content_length_GrpTxt);
				
				chatMessage.setAccount(currentUserLocal.accountId + "");
				chatMessage.setContactId(header.srcdwID + "");
				chatMessage.setChat_type(0); // (0:class 1:one)
				chatMessage.setIs_recieved(0); // 0 代表接受的消息
				chatMessage.setContent(new String(contents, "UTF-8"));
				chatMessage.setContent_type(0); // 0表示普通文本消息
				
				chatMessage.setDatetime(System.currentTimeMillis() + "");

				databaseUtil.insertMessagByClassId(header.dstdwID, chatMessage);

				// 记录 每个班级 未读消息条数
				databaseUtil.updateClassMessageCount(StringUtils.toInt(
						header.dstdwID + "", -1), 1);

				Intent i = new Intent(CLASSTXT);
				i.putExtra(SUCCESS, isSuccess(temp));
				i.putExtra(CLASSID, header.dstdwID + "");
				i.putExtra(CHATMESSAGE, chatMessage);
				
				sendOrderedBroadcast(i, null);

				break;
			}

			// 单聊消息
			case _eType_1V1Txt: {
				// Same offsets as group text. A one-to-one message is stored under the sender's id
				// (srcdwID), and that contact's unread count becomes the stored count plus one.
				System.arraycopy(temp, 40, leng, 0, 2);
				int content_length_1V1Txt = ByteUtil.bytesToInt2(leng);
				byte[] content = new byte[content_length_1V1Txt];
				System.arraycopy(temp, 42, content, 0, content_length_1V1Txt);
				
				chatMessage.setAccount(currentUserLocal.accountId + "");
				chatMessage.setContactId(header.srcdwID + "");
				chatMessage.setChat_type(1); // (0:class 1:one)
				chatMessage.setIs_recieved(0); // 0 代表接受的消息
				chatMessage.setContent(new String(content, "UTF-8"));
				chatMessage.setContent_type(0); // 0表示普通文本消息
				
				chatMessage.setDatetime(System.currentTimeMillis() + "");

				databaseUtil.insertMessagByClassId(header.srcdwID, chatMessage);

				int querySomeContactMsgCount = databaseUtil
						.querySomeContactMsgCount(StringUtils.toInt(
								header.srcdwID + "", -1));
				// 更新该联系人的未读消息数量
				databaseUtil.clearContactMsgCount(StringUtils.toInt(
						header.srcdwID + "", -1),
						querySomeContactMsgCount + 1, 1);

				Intent i2 = new Intent(ONETXT);
				i2.putExtra(SUCCESS, isSuccess(temp));
				// This extra carries the header's destination id, while the stored message is
				// keyed by the source id.
				i2.putExtra(USERID, header.dstdwID + "");
				i2.putExtra(CHATMESSAGE, chatMessage);
				
				sendBroadcast(i2);

			break;
			}

			// 退出班级：1011
			case _eType_QuitClass: {

				System.out.println("8888888888888888888888888888888888888888888888");
					// The reply to this user's own quit carries the class id at 24. The class, its
					// conversation and its members are removed locally, and SUCCESS reflects
					// whether the class row was deleted.
					System.arraycopy(temp, 24, classid, 0, 4);
					
					ClassCreate create = new ClassCreate();
					Intent i3 = new Intent(QUITCLASS);
					i3.putExtra(CLASSID, new StringBuilder().append(ByteUtil
							.bytesToInt4(classid)).toString());

					create.setClassId(ByteUtil.bytesToInt4(classid));
					boolean flag = databaseUtil.deleteClasss(create);
					// 删除会话
					databaseUtil.deleteContact(create.ClassId);
					// 删除班级成员
					databaseUtil.deleteMember(ByteUtil.bytesToInt4(classid));
					// 删除会话
					databaseUtil.deleteContact(ByteUtil.bytesToInt4(classid));

					i3.putExtra(SUCCESS, flag);
					sendBroadcast(i3);

				break;
			}

			// 删除班级成员通知
			case _eType_QuitClassNotify: {

				System.out.println("999999999999999999999999999999999999999999999999999");
					// 班级成员移出通知。删除班级成员
					System.arraycopy(temp, 12, userid, 0, 4);
					System.arraycopy(temp, 24, classid, 0, 4);

					ClassMembers classMember = new ClassMembers();
					classMember.setClassId(ByteUtil.bytesToInt4(classid));
					classMember.setMemberId(ByteUtil.bytesToInt4(userid));

					// 删除班级成员
					databaseUtil.deleteMember(classMember);
					
					// 更新在线班级人数
					int classmcont1 = databaseUtil.queryClassMemberCount1(ByteUtil.bytesToInt4(classid));
					databaseUtil.updateClassscount(classmcont1 - 1, ByteUtil.bytesToInt4(classid));
					
					// The dissolve-notify action is reused here, so its receivers also run when a
					// member leaves.
					Intent i4 = new Intent(DISSOLVECLASSNOTIFY);
					sendOrderedBroadcast(i4, null);
					
					handler.post(new Runnable() {

						@Override
						public void run() {

							Toast.makeText(
									getApplicationContext(),
									new StringBuilder().append(
											ByteUtil.bytesToInt4(userid))
											.append("退出了教室").append(ByteUtil.bytesToInt4(classid)).toString(), Toast.LENGTH_SHORT)
									.show();
						}
					});
				break;
			}

			// 解散班级
			case _eType_DissolveClass: {
				System.out.println("111111111111111111111111111111111111111111111111111111111");
					
					// The reply to this user's own dissolve request. Local cleanup matches a quit,
					// but the broadcast uses the DISSOLVECLASS action.
					System.arraycopy(temp, 24, classid, 0, 4);
					
					Intent i5 = new Intent(DISSOLVECLASS);
					i5.putExtra(CLASSID, new StringBuilder().append(ByteUtil.bytesToInt4(classid)).toString());
					ClassCreate creates = new ClassCreate();
					
					creates.setClassId(ByteUtil.bytesToInt4(classid));
					boolean flag = databaseUtil.deleteClasss(creates);
					
					// 删除会话
					databaseUtil.deleteContact(ByteUtil.bytesToInt4(classid));
					// 删除班级成员
					databaseUtil.deleteMember(ByteUtil.bytesToInt4(classid));

					i5.putExtra(SUCCESS, flag);
					
					sendBroadcast(i5);

				break;
			}

			// 班级被解散通知
			case _eType_DissolveClassNotify: {
				System.out.println("0000000000000000000000000000000000000");
				ClassCreate createnotify = new ClassCreate();
				System.arraycopy(temp, 24, classid, 0, 4);
				// Overwrites the classId field, so any member-list reply parsed later is stored
				// under this class unless a new intent resets it.
				classId = new StringBuilder().append(ByteUtil.bytesToInt4(classid)).toString();
				createnotify.setClassId(Integer.parseInt(classId));
				databaseUtil.deleteClasss(createnotify);
				// 删除会话
				databaseUtil.deleteContact(createnotify.getClassId());
				// 删除班级成员
				databaseUtil.deleteMember(ByteUtil.bytesToInt4(classid));

				Intent i6 = new Intent(DISSOLVECLASSNOTIFY);
				i6.putExtra(CLASSID, classId);
				i6.putExtra(SUCCESS, isSuccess(temp));
				sendOrderedBroadcast(i6, null);

				// Only a successful notice shows the toast and sends the second ordered broadcast,
				// both from the main thread.
				if (isSuccess(temp)) {
					handler.post(new Runnable() {

						@Override
						public void run() {

							Toast.makeText(getApplicationContext(),
									"群主解散了教室" + ByteUtil.bytesToInt4(classid),
									Toast.LENGTH_SHORT).show();
							Intent intent7 = new Intent(DISSOLVECLASSNOTIFY1);
							sendOrderedBroadcast(intent7, null);
						}
					});
				}
				break;
			}

			// 查询用户信息
			case _eType_QueryIMUserInfo: {
					
					System.out.println("查询用户信息成功");
					// User id at 24–27, name length at 28–29, UTF-8 name from 30.
					System.arraycopy(temp, 24, userid, 0, 4);
					joinUserId = ByteUtil.bytesToInt4(userid);
					System.arraycopy(temp, 28, leng, 0, 2);
					int content_length_UserInfo = ByteUtil.bytesToInt2(leng);
					byte[] userName = new byte[content_length_UserInfo];
					System.arraycopy(temp, 30, userName, 0,
							content_length_UserInfo);
					joinUserName = new String(userName, "UTF-8");
					System.arraycopy(temp, (userid.length + 30),
							userImageleng, 0, 2);
					int image_length_IMUserInfo = ByteUtil
							.bytesToInt2(userImageleng);
					byte[] userImage = new byte[image_length_IMUserInfo];
					System.arraycopy(temp, (userid.length + 30 + 2), userImage,
							0, image_length_IMUserInfo);
					joinUserImage = new String(userImage);
				
				break;
			}

			// 查询班级信息
			case _eType_QueryClassInfo: {
				byte[] msg_info = new byte[40];
				
				// On success, the class name length is read at 40–41 and the name from 42 into the
				// className field. A failed reply changes nothing.
				if (isSuccess(temp)) {
					
					System.arraycopy(temp, 0, msg_info, 0, 40);
					JavaStruct.unpack(ex, msghead);
					// 解析
					System.arraycopy(temp, 40, leng, 0, 2);
					int content_length_ClassInfo = ByteUtil.bytesToInt2(leng);
					byte[] cName = new byte[content_length_ClassInfo];
					System.arraycopy(temp, 42, cName, 0, content_length_ClassInfo);

					className = new String(cName, "UTF-8");
				}
				break;
			}

			// 查询班级所有成员
			case _eType_QueryClassAllUser:

				Log.d("connect3", "chacun");
				if (isSuccess(temp)) {
					System.out.println("_eType_QueryClassAllUser=" + temp.length);
					List<ClassMembers> name_list = new ArrayList<ClassMembers>();
					// Same record walk as the user-list case, starting at 33 and advancing by 2 +
					// name + 2 + photo + 9 per member.
					for (int length = 33; length < temp.length;) {
						ClassMembers info = new ClassMembers();
						System.arraycopy(temp, length, leng, 0, 2);
						int content_length_UserList = ByteUtil.bytesToInt2(leng);
						System.out.println("获取名字长度" + content_length_UserList);
						byte[] contentall = new byte[content_length_UserList];

						System.arraycopy(temp, length + 2, contentall, 0,
								content_length_UserList);

						System.arraycopy(temp, length - 9, userid, 0, 4);
						System.arraycopy(temp, length - 5, serverID, 0, 2);
						System.arraycopy(temp, length - 3, role, 0, 1);
						System.arraycopy(temp, length - 2, gender, 0, 1);
						System.arraycopy(temp, length - 1, devType, 0, 1);

						// 头像消息
						System.arraycopy(temp, length + 2
								+ content_length_UserList, userImageleng, 0, 2);
						int image_length_UserList = ByteUtil.bytesToInt2(userImageleng);
						byte[] userImageall = new byte[image_length_UserList];
						System.arraycopy(temp, length + 2
								+ content_length_UserList + 2, userImageall, 0,
								image_length_UserList);

						String image = new String(userImageall);

						String msg = new String(contentall, "UTF-8");
						info.setClassId(Integer.parseInt(classId));
						System.out.println(length + "服务里CLassID-----"
								+ Integer.parseInt(classId));
						info.setMemeberName(msg);
						System.out.println("服务里成员名字-----" + msg);
						info.setMemberId(ByteUtil.bytesToInt4(userid));
						info.setAuthority(ByteUtil.bytesToInt(role));
						info.setMemberPhoto(image);
						name_list.add(info);
						length = (length + 2 + content_length_UserList + 2
								+ image_length_UserList + 9);
					}
					// The count and class id are broadcast before the local table is rewritten.
					Intent intent4 = new Intent(QueryClassAllUser);
					intent4.putExtra("UserCount", name_list.size());

					// 告诉是哪个班级
					intent4.putExtra("ClassId", Integer.parseInt(classId));
					sendBroadcast(intent4);
					System.out.println("===================" + name_list.size());
					
					// 先清空该班级的成员再重新写入
					databaseUtil.deleteMember(Integer.parseInt(classId));
					databaseUtil.updateClassscount(name_list.size(), Integer.parseInt(classId));
					
					for (int j = 0; j < name_list.size(); j++) {
						System.out.println("-------------------------------");
						databaseUtil.addMember(name_list.get(j));
					}
					
				} else {

					handler.post(new Runnable() {

						@Override
						public void run() {

							Toast.makeText(getApplicationContext(), "查询班级成员失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				break;

			default:
				break;
			}
		} catch (Exception e1) {

			e1.printStackTrace();
		}
	}

	/**
	 * Reads header bytes 6–7 as a 2-byte result code. Both 0 and 1 count as success, so 2, for
	 * example, gives false. temp must hold at least 24 bytes.
	 */
	private boolean isSuccess(byte[] temp) {
		byte[] msghead = new byte[24]; // 前24位是头部
		byte[] leng = new byte[2];

		System.arraycopy(temp, 0, msghead, 0, 24);
		System.arraycopy(temp, 6, leng, 0, 2);
		int result = ByteUtil.bytesToInt2(leng);

		boolean flag = false;
		if (result == 0 || result == 1) {
			flag = true; // 成功
		}
		return flag;
	}

	/**
	 * Starts the service with action "1001", which makes onStartCommand run the sign-in branch
	 * that connects and begins receiving.
	 */
	public static void requestServer(Context cx) {

		Intent intent = new Intent(cx, ChatService.class);
		intent.setAction(String.valueOf(_eType_IM_Signin));
		cx.startService(intent);
	}

	/**
	 *  关闭连接
	 */
	public void stopConnection() {

		if (socket != null) {
			try {

				socket.close();
				socket = null;
				System.out.println("//---------------------- 断开连接");
				
				try {
					appContext.setCurrentUser(null);
				} catch (AppException e) {
					
					e.printStackTrace();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	// 保活机制定时任务，定时检测socket连接
	private void trunOn() {
		
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				try {
					socket.sendUrgentData(0xFF);// 发送1个字节的紧急数据
					
				} catch (IOException e) {
					e.printStackTrace();
					
					Toast.makeText(getApplicationContext(),
							"socket断开连接，请重新登录", Toast.LENGTH_SHORT).show();
				}
			}
		};
		timer.schedule(task, 5000, 5000);// 每5秒执行一次
	}
	
}
