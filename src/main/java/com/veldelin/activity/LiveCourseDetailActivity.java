/*
 * Plays a live course stream in an IJK player view and runs a chat room over a WebchatClient
 * connection, with the chat list and input bar laid out below a 16:9 player area. Incoming chat
 * lines reach the client's listener, are split into ChatMessage objects or control events, and are
 * posted as numbered messages to LiveCourseDetailHandler, which makes every UI change on the main
 * thread. Outgoing text is queued in sendMessageList and sent one item per timer tick, whose
 * period follows the reported online count. A connectivity receiver and the player's error
 * listener work together to restart the video after network loss, and the handler reopens the chat
 * when the client reports a disconnected state.
 */
package com.veldelin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.entity.CDNInfo;
import com.veldelin.entity.ChatMessage;
import com.veldelin.http.HttpHelper;
import com.veldelin.jni.WebchatClient;
import com.veldelin.swipebacklayout.SwipeBackLayout;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ApiUtils;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.widget.media.IJKPlayerView;

public class LiveCourseDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Prefix for log tags; the handler's static code also uses it.
	 */
	private static String TAG = "LiveCourseDetailActivity==";
	private ImageButton fullScreen, closeTip_chat_live;
	private RelativeLayout playerLayout, layout_send, tips_layout;
	private ImageView prepare_or_end;
	private RecyclerView recyclerView_chat;
	private RecyclerView.Adapter messageAdapter;
	private TextView buffering, onlineCount, tip;
	private LiveCourseDetailHandler handler;
	private Button send;
	private EditText editText_content;
	/**
	 * Outgoing chat lines waiting to be sent, already in wire format. onClick appends to the end
	 * and the 4505 timer removes from the front, so they go out in the order typed.
	 */
	private  List<String> sendMessageList = new ArrayList<String>();
	private DialogUtils dialogUtils;
	private LinearLayoutManager linearLayoutManager;
	private IJKPlayerView videoView;
	private FrameLayout listAndEditLayout;
	private String receiveDataMethod,netStateMethod;
	private List<ChatMessage> messageList;
	private long room_end_time, userId, roomId, onlineNums;
	private WebchatClient webchatClient;
	private String userName;
	private NetworkReceiver networkReceiver;
	private CDNInfo cdnInfo;
	private boolean isReconnectionVideo = false, isClassOver = false;// 是否是重新连接视频
	/**
	 * sendRate is the delay in milliseconds between 4505 send ticks. It starts at 3000 and is
	 * changed by each online-count event.
	 */
	private int port = 8800, sendRate = 3000, screenWidth, screenHight, maxHeight;
	private String url_server = "192.168.3.140";
	private int connectStatus = 3;// 3：没连接、2：已连接、1：连接超时、0：连接错误、-1：其它错误
	private String liveUrl = "rtmp://media.example/wangsu/1000";
	private int editTextHeight = 0;// 键盘高度
	private boolean isLandScape = false;
	/**
	 * Width divided by height of the portrait player area, 16/9 once initUI has run.
	 */
	private float standardProportion;
	/**
	 * Set by closeChatServer before the client is closed. It stops a later disconnected state from
	 * reopening the chat, and it stops onDestroy from closing twice after a back press has already
	 * closed it.
	 */
	private boolean isDestoryed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//set keep screen on
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setBaseContentView(R.layout.activity_livecoursedetail);
		appContext = (AppContext) getApplication();
		handler = new LiveCourseDetailHandler(this);
		// When the intent carries a CDNInfo, its stream path, chat host, chat port and room id
		// replace the field defaults. Otherwise the defaults are used as they are.
		cdnInfo = (CDNInfo) getIntent().getSerializableExtra("live_info");
		if (cdnInfo != null) {
			liveUrl = cdnInfo.path;
			AppLog.d("liveurl", "=" + liveUrl);
			port = cdnInfo.chatPort;
			url_server = cdnInfo.chatserver;
			roomId = cdnInfo.roomId;
		
		}
		// initUI must run before initChatServer, because the chat handler code uses the views, the
		// adapter and the layout manager that initUI creates.
		initUI();
		

		initChatServer();

		// Registered here and again in onRestart. onStop unregisters it each time, so one
		// registration is live per visible period.
		networkReceiver = new NetworkReceiver();
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
      
			@Override
			public void onScrollStateChange(int state, float scrollPercent) {
				// State 2 is treated as the swipe-back completing. The keyboard is hidden before
				// the activity goes away; the chat connection is closed in onDestroy.
				if (2 == state) {
					UIUtils.hideSoftInput(appContext, editText_content);
				}
			}

			@Override
			public void onEdgeTouch(int edgeFlag) {

			}

			@Override
			public void onScrollOverThreshold() {

			}
		});
	}

	private void initUI() {
		ImageButton back = (ImageButton) findViewById(R.id.img_back);
		prepare_or_end = (ImageView) findViewById(R.id.prepare_or_end);
		tips_layout = (RelativeLayout) findViewById(R.id.tips_layout);
		tip = (TextView) findViewById(R.id.tip);
		closeTip_chat_live = (ImageButton) findViewById(R.id.closeTip_chat_live);
		editText_content = (EditText) findViewById(R.id.editText_content);
		layout_send = (RelativeLayout) findViewById(R.id.layout_send);
		send = (Button) findViewById(R.id.send);
		fullScreen = (ImageButton) findViewById(R.id.fullScreen);
		buffering = (TextView) findViewById(R.id.buffering);
		onlineCount = (TextView) findViewById(R.id.onlineCount);
		recyclerView_chat = (RecyclerView) findViewById(R.id.recyclerView_chat);
		playerLayout = (RelativeLayout) findViewById(R.id.playerLayout);
		listAndEditLayout = (FrameLayout) findViewById(R.id.listAndEditLayout);
		videoView = (IJKPlayerView) findViewById(R.id.video_view);
		videoView.setUserAgent(HttpHelper.getUserAgent(appContext));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHight = dm.heightPixels;

		standardProportion = (float) 16 / 9;
		// Player height for the full screen width at 16:9. For example, a width of 1080 gives 1080
		// / 1.777… = 607.5, which the cast truncates to 607.
		maxHeight = (int) (screenWidth / standardProportion);

		ViewGroup.LayoutParams lp_playLayout = playerLayout.getLayoutParams();
		lp_playLayout.height = maxHeight;
		lp_playLayout.width = screenWidth;

		// Pushes the chat list and input area down by the player height, so that in portrait they
		// start just below the video.
		FrameLayout.LayoutParams lp_list = (FrameLayout.LayoutParams) listAndEditLayout.getLayoutParams();
		lp_list.setMargins(0, maxHeight, 0, 0);

		/*
		 * Listener
		 */
		back.setOnClickListener(this);
		send.setOnClickListener(this);
		fullScreen.setOnClickListener(this);
		closeTip_chat_live.setOnClickListener(this);

		linearLayoutManager = new LinearLayoutManager(this);
		recyclerView_chat.setLayoutManager(linearLayoutManager);

		// The keyboard tracking is only installed on Lollipop and later. On older versions the
		// send bar keeps its layout position.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			editText_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// Works out the keyboard height as the screen height minus the bottom of the
					// visible window frame. For example, a 1920 px screen with a visible bottom of
					// 1100 gives a height of 820.
					Rect r = new Rect();
					//判断窗口可见区域大小 
					LiveCourseDetailActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
					//获取屏幕的高度
					int screenHeight = LiveCourseDetailActivity.this.getWindowManager().getDefaultDisplay().getHeight();
					//计算键盘的高度
					int heightDifference = screenHeight - r.bottom;

					// Global layout fires often, so the send bar's layout is changed only when the
					// measured height differs from the last stored one. A positive height lifts
					// the bar above the keyboard, and zero or less puts it back at the bottom.
					if (heightDifference != editTextHeight) {
						editTextHeight = heightDifference;
						AppLog.d("Keyboard Size", "Size: " + editTextHeight);
						if (heightDifference > 0) {
							FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout_send.getLayoutParams();
							lp.setMargins(0, 0, 0, heightDifference);
							layout_send.setLayoutParams(lp);
						} else {
							FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout_send.getLayoutParams();
							lp.setMargins(0, 0, 0, 0);
							layout_send.setLayoutParams(lp);
						}
					}
				}
			});
		}

		// Anonymous adapter over messageList. Items are built in code as plain TextViews, with no
		// layout inflation.
		messageAdapter = new RecyclerView.Adapter() {
			private Context context;
			// View types only change the bottom padding. type_end rows get dp26 where other rows
			// get dp13, and type_start rows are padded the same as normal rows.
			private int type_start = 10000, type_normal = 10001, type_end = 10002;

			//每个子Item信息展示
			class ViewHolder extends RecyclerView.ViewHolder {
				//声明所有的组件
				private TextView textView_content;

				//构造方法参数必须是子View
				public ViewHolder(TextView textView_content) {
					//将子视图传给父类
					super(textView_content);
					this.textView_content = textView_content;
				}

				//获取item对象的方法
				TextView getTextView_content() {
					return textView_content;
				}
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

				/*
				 * 设置上下文 
				 */
				if (context == null)
					context = parent.getContext();

				//子View布局参数信息
				TextView content=new TextView(context);
				ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				if(viewType == type_end)
					content.setPadding(LiveCourseDetailActivity.this.getResources().getDimensionPixelOffset(R.dimen.dp20),LiveCourseDetailActivity.this.getResources().getDimensionPixelOffset(R.dimen.dp13),LiveCourseDetailActivity.this.getResources().getDimensionPixelOffset(R.dimen.dp20),LiveCourseDetailActivity.this.getResources().getDimensionPixelOffset(R.dimen.dp26));
				else
					content.setPadding(LiveCourseDetailActivity.this.getResources().getDimensionPixelOffset(R.dimen.dp20),LiveCourseDetailActivity.this.getResources().getDimensionPixelOffset(R.dimen.dp13),LiveCourseDetailActivity.this.getResources().getDimensionPixelOffset(R.dimen.dp20),LiveCourseDetailActivity.this.getResources().getDimensionPixelOffset(R.dimen.dp13));
				content.setLayoutParams(lp);
				//调用自定义的ViewHolder
				return new ViewHolder(content);
			}
			// Position 0 is tested first, so a list with only one message reports type_start and
			// gets the smaller bottom padding, even though that row is also the last one.
			@Override
			public int getItemViewType(int position) {
				// 当前的视图类型对于第一行，返回类型type_start.
				return position == 0 ? type_start : (position == (messageList.size() -1 )? type_end : type_normal);
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				// 每条Item的值
				ViewHolder viewHolder = (ViewHolder)holder;

				String content;
				try {
					// Content is stored URL-encoded, both for local echoes and as it arrives from
					// the server, so it is decoded for display. If decoding throws, the raw text
					// is shown instead.
					content = URLDecoder.decode(messageList.get(position).getContent(), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
					content = messageList.get(position).getContent();
				}

				// Each row is shown as "name:content". The name, including its colon, and the
				// content are then coloured as two separate spans.
				SpannableStringBuilder builder = new SpannableStringBuilder( messageList.get(position).getUserName() + ":" + content);

				/*
				 * 设置显示内容样式
				 */
				int nameColor;
				// Roles 1 and 2 get the teacher name colour and background. Role -1, which onClick
				// sets on the user's own messages, gets the own-name colour on white. Every other
				// role gets blue on white.
				if (messageList.get(position).getType_role() == 2 || messageList.get(position).getType_role() == 1) {
					nameColor = R.color.livecoursedetail_teachername;
					viewHolder.getTextView_content().setBackgroundColor(ApiUtils.getColor(context, R.color.bg_livecoursedetail_teacher));
				} else if (messageList.get(position).getType_role() == -1) {
					nameColor = R.color.livecoursedetail_myname;
					viewHolder.getTextView_content().setBackgroundColor(ApiUtils.getColor(context, R.color.white_color));
				} else {
					nameColor = R.color.blue;
					viewHolder.getTextView_content().setBackgroundColor(ApiUtils.getColor(context, R.color.white_color));
				}

				ForegroundColorSpan nameSpan = new ForegroundColorSpan(ApiUtils.getColor(context, nameColor));
				ForegroundColorSpan contentSpan = new ForegroundColorSpan(ApiUtils.getColor(context, R.color.text_comment_reply));
				// The name span ends at name length + 1 so that the colon is included. For the
				// name "Ann", it covers [0,4) "Ann:" and the content span runs from 4 to the end.
				builder.setSpan(nameSpan, 0, messageList.get(position).getUserName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(contentSpan, (messageList.get(position).getUserName().length() + 1), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.getTextView_content().setText(builder);
			}

			@Override
			public int getItemCount() {
				// 数据集合的长度
				return messageList.size();
			}
		};

		recyclerView_chat.setAdapter(messageAdapter);

	}

	private void initPlayer() {
		// Called on every onResume, so the player is set up again and restarted from the live path
		// each time the activity comes back.
		videoView.isLive(true).init().setVideoPath(liveUrl).setTitle("").start();
		videoView.setOnErrorListener(new IJKPlayerView.OnErrorListener() {

			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				// No retries happen once class is over. With no network, the stream is marked for
				// restart, which reconnect() does when a connectivity broadcast reports a network.
				// With a network, message 4504 restarts the stream after 5 seconds.
				if (!isClassOver) {
					if (!UIUtils.isNetworkAvailable()) {
						isReconnectionVideo = true;
						setDialog();
					} else {
						handler.sendEmptyMessageDelayed(4504, 5000);
					}
				}
				return false;
			}
		});
		videoView.setOnInfoListener(new IJKPlayerView.OnInfoListener() {

			@Override
			public void onInfo(IMediaPlayer iMediaPlayer, int status, int extra) {
				// Rendering start and buffering end both mean video is showing, so the buffering
				// and status overlays are hidden. The full-screen button is only shown in
				// portrait, because landscape hides it.
				switch (status) {
				case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
					buffering.setVisibility(View.GONE);
					prepare_or_end.setVisibility(View.GONE);
					if (!isLandScape)
						fullScreen.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void setDialog() {
		// The dialog is built once and then reused. The isShowing check keeps repeated errors from
		// stacking dialogs.
		if (dialogUtils == null) {
			dialogUtils = new DialogUtils(this, R.style.dialog_user);
			dialogUtils.setDialog_ok("确定");
			dialogUtils.hideCancel();
			dialogUtils.setDialog_text("网络异常，请设置网络");
			dialogUtils.setOnOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogUtils.dismiss();
				}
			});
		}
		if (!dialogUtils.isShowing()) {
			dialogUtils.show();
		}
	}

	private void initChatServer() {
		// Creates the list the adapter reads, so the adapter must not be asked for its items
		// before this line runs.
		messageList = new ArrayList<ChatMessage>();
		userName = appContext.userInfo.screenName;
		userId = appContext.userInfo.accountid;
		room_end_time = 0;
		webchatClient = WebchatClient.getInstance();
		receiveDataMethod = "onReceiveMsg";
		netStateMethod = "onNetStateChange";
		webchatClient.setOnReceiveMsgListener(new WebchatClient.OnReceiveMsgListener() {

			@Override
			public void onReceiveMsg(int len, String msg) {
				try {
					AppLog.d(TAG + "onReceiveMsg", "len = " + len + ",msg = " + msg);

					if (!TextUtils.isEmpty(msg)) {
						// Wire format is "type|role|name|content". String.split drops trailing
						// empty fields, so an input like "1|3|Tom|" splits into only 3 parts.
						String[] result = msg.split("\\|");
						// Fills in a dropped empty content field. "201|0|sys|" gets the class-over
						// text appended, and a chat line under 200 such as "1|3|Tom|" gets " ", so
						// the new split has 4 parts. A 3-part line with no trailing pipe stays at
						// 3 parts and is ignored.
						if (result.length == 3) {
							if (result[0].equals("201")) {
								msg = msg + "已到下课时间";
							} else if (Integer.parseInt(result[0]) < 200) {
								msg = msg + " ";
							}
							result = msg.split("\\|");
						}

						// A part count of 4 or more is needed to build a message. Any non-numeric
						// type or role throws NumberFormatException, which the outer catch
						// swallows, so the line is dropped.
						if (result.length >= 4) {
							ChatMessage chatMessage = new ChatMessage();
							chatMessage.setType_message(Integer.parseInt(result[0]));
							chatMessage.setType_role(Integer.parseInt(result[1]));
							chatMessage.setUserName(result[2]);

							// Content may itself contain '|'. Parts from index 3 on are joined
							// back with '|', so "1|3|Tom|a|b" gives the content "a|b".
							if (result.length > 4) {
								StringBuilder content = new StringBuilder();
								for (int i = 3; i < result.length; i++) {
									content.append(result[i]);
									if (result.length - 1 > i) {
										content.append("|");
									}
								}
								chatMessage.setContent(content.toString());
							} else {
								chatMessage.setContent(result[3]);
							}

							// Types below 200 are chat lines and go to 4000 to be appended to the
							// list. Types 200 and above are control events and are mapped to other
							// handler codes.
							if (chatMessage.getType_message() < 200) {// 普通聊天消息
								chatMessage.setTime(System.currentTimeMillis());
								Message message = Message.obtain();
								message.what = 4000;
								message.obj = chatMessage;
								handler.sendMessage(message);
							} else {
								//特殊消息
								switch (chatMessage.getType_message()) {
								case 201://直播下课
									handler.sendEmptyMessage(4501);
									break;
								case 202://在线人数
									Message onlineCount = Message.obtain();
									onlineCount.what = 4502;
									try {
										// The content is parsed twice: as an int for display and
										// as a long for the rate tiers. Non-numeric content makes
										// the first parse throw, so nothing is posted and sendRate
										// stays unchanged.
										int count = Integer.parseInt(chatMessage.getContent());
										onlineNums = Long.parseLong(chatMessage.getContent());
										// Bigger rooms get longer gaps between sends. For example,
										// 320 online falls in the ≤500 tier, so each queued line
										// waits 10 s. Counts from 5001 to 9999 match no branch and
										// keep the previous rate.
										if (onlineNums <= 50) {
											sendRate = 1000;
										} else if(onlineNums <= 100) {
											sendRate = 3000;
										} else if(onlineNums <= 500) {
											sendRate = 10000;
										} else if (onlineNums <= 1000) {
											sendRate = 15000;
										} else if (onlineNums <= 5000) {
											sendRate = 40000;
										} else if (onlineNums >= 10000) {
											sendRate = 60000;
										}
										AppLog.e("onlineCount", "" + count);
										onlineCount.obj = count;
										handler.sendMessage(onlineCount);
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								case 200://开始上课了
									Message message = Message.obtain();
									message.what = 4500;
									// A numeric content value is the number of seconds left and
									// goes to 4500. Otherwise the message is switched to 4503 and
									// the raw text is shown as a tip.
									try {
										int lastTime = Integer.parseInt(chatMessage.getContent());
										message.obj = lastTime;
									} catch (Exception e) {
										e.printStackTrace();
										message.obj = chatMessage.getContent();
										message.what = 4503;
									}
									handler.sendMessage(message);
									break;
								// Any other control type is shown as a plain tip through 4503.
								default:
									Message message2 = Message.obtain();
									message2.what = 4503;
									message2.obj = chatMessage.getContent();
									handler.sendMessage(message2);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		webchatClient.setOnNetStateChangeListener(new WebchatClient.OnNetStateChangeListener() {

			@Override
			public void onNetStateChange(int state) {
				AppLog.d(TAG + "WebchatClient--onNetStateChange", "state = " + state);
				// Repeated reports of the same state are ignored, so each state change posts at
				// most one round of handler messages.
				if (connectStatus != state) {
					connectStatus = state;
					switch (state) {
					case 1:// 连接超时
					case 0:// 连接错误
					case -1:// 其它错误
						handler.sendEmptyMessage(4001);
						break;
					case 2:// 已连接
						handler.sendEmptyMessage(4002);
						break;
					case 3:// 没连接
						// A disconnect reported after closeChatServer has set isDestoryed does not
						// trigger a reconnect. Otherwise 4003 calls connectToServer, which can
						// reopen because connectStatus is 3 at that point.
						if (!isDestoryed) {
							handler.sendEmptyMessage(4001);
							handler.sendEmptyMessage(4003);
						}
						break;
					}
				}
			}
		});
		// The return value is only logged, and the connection state arrives later through
		// onNetStateChange.
		int result = connectToServer();
		AppLog.d(TAG + "open= ", result + "");
		// 开始定时发送待发消息
		handler.sendEmptyMessageDelayed(4505, sendRate);
	}

	/**
	 * 连接聊天服务器
	 */
	private int connectToServer() {
		AppLog.d(TAG + "WebchatClient--connectToServer()-----", "connectStatus = " + connectStatus);
		// Returns -1 without opening when the status is anything other than 3, so an already
		// connected or failed client is never opened twice from here.
		int open = -1;
		if (connectStatus == 3) {
			AppLog.d(TAG + "connectToServer()-----", "url_server =" + url_server + "port =" + port + "roomId =" + roomId
					+ "userId =" + userId + "userName =" + userName
					+ "room_end_time =" + room_end_time + "receiveDataMethod =" + receiveDataMethod + "netStateMethod ="
					+ netStateMethod);
			open = webchatClient.open(url_server, port, roomId, userId, userName, room_end_time, receiveDataMethod, netStateMethod);
		}
		return open;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();

			break;
		case R.id.send:
			String content = editText_content.getText().toString();
			// Whitespace-only input is rejected, but the text that is sent is not trimmed.
			if (!TextUtils.isEmpty(content.trim())) {
				if (UIUtils.isNetworkAvailable()) {
					try {
						// URL-encoding also turns a typed '|' into %7C, so user text cannot add
						// fields to the pipe-separated wire format. If encoding throws, the raw
						// text is sent.
						content = URLEncoder.encode(content, "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					AppLog.d(TAG + "content", content);
					// Type 1 and role 4 are fixed for outgoing messages. The line only goes onto
					// the queue here, and the 4505 timer sends it once connectStatus is 2.
					String sendMessage = "1|4|" + userName + "|" + content;
					sendMessageList.add(sendMessage);
					editText_content.setText("");
					// Shows the message in the list at once as the user's own row (role -1),
					// without waiting for the server. It goes through handler code 4000, the same
					// path as incoming chat.
					ChatMessage chatMessage = new ChatMessage();
					chatMessage.setType_message(1);
					chatMessage.setType_role(-1);
					chatMessage.setUserName(userName);
					chatMessage.setContent(content);
					chatMessage.setTime(System.currentTimeMillis());
					Message message = Message.obtain();
					message.what = 4000;
					message.obj = chatMessage;
					handler.sendMessage(message);
				} else {
					ToastUtils.makeText(this, getResources().getString(R.string.network_not_connected), Toast.LENGTH_SHORT);
				}
			} else {
				ToastUtils.makeTip(this, "消息不能为空", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.closeTip_chat_live:
			tips_layout.setVisibility(View.GONE);
			break;
		case R.id.fullScreen:
			if (isLandScape) {
				setPortrait();
			} else {
				setLandScape();
			}
			break;
		}
	}

	/** 设置横屏 */
	private void setLandScape() {
		// In landscape the window is full screen, so the top padding that setPortrait applies for
		// the status bar is removed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			baseContentView.setPadding(0, 0, 0, 0);
		}
		isLandScape = true;
		UIUtils.hideSoftInput(appContext, editText_content);
		listAndEditLayout.setVisibility(View.GONE);
		// An edge size of 0 turns off swipe-back while the video is full screen, and setPortrait
		// restores it to 50.
		getSwipeBackLayout().setEdgeSize(0);
		//全屏按钮
		fullScreen.setVisibility(View.INVISIBLE);
		//设置videoView的属性
		ViewGroup.LayoutParams lp_videoView = videoView.getLayoutParams();
		lp_videoView.height = FrameLayout.LayoutParams.MATCH_PARENT;
		lp_videoView.width = FrameLayout.LayoutParams.MATCH_PARENT;
		//设置父布局的属性
		FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
		lp1.gravity = Gravity.CENTER;
		playerLayout.setLayoutParams(lp1);
		//旋转布局
		FrameLayout.LayoutParams layoutParams_player = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
		// Width and height are swapped before the 90° rotation. With centred gravity the view
		// turns about the screen centre, so the rotated player fills a portrait-held screen.
		layoutParams_player.width = screenHight;
		layoutParams_player.height = screenWidth;
		playerLayout.setLayoutParams(layoutParams_player);
		playerLayout.setRotation(90);
		//全屏
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		this.getWindow().setAttributes(lp);
	}

	/** 设置竖屏 */
	private void setPortrait() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			baseContentView.setPadding(0, UIUtils.getStatusBarHeight(LiveCourseDetailActivity.this), 0, 0);
		}
		// Reverses setLandScape step by step: padding, flag, visibility, swipe edge, window flags,
		// then gravity, size and rotation of the player.
		isLandScape = false;
		//全屏按钮
		fullScreen.setVisibility(View.VISIBLE);
		listAndEditLayout.setVisibility(View.VISIBLE);
		getSwipeBackLayout().setEdgeSize(50);
		//退出全屏
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attr);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		//父视图重力布局
		FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
		lp1.gravity = Gravity.TOP;
		playerLayout.setLayoutParams(lp1);
		//videoView属性
		ViewGroup.LayoutParams lp_videoView = videoView.getLayoutParams();
		lp_videoView.height = FrameLayout.LayoutParams.MATCH_PARENT;
		lp_videoView.width = FrameLayout.LayoutParams.MATCH_PARENT;
		//父View属性
		FrameLayout.LayoutParams layoutParams_player = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
		layoutParams_player.width = FrameLayout.LayoutParams.MATCH_PARENT;
		layoutParams_player.height = maxHeight;
		playerLayout.setLayoutParams(layoutParams_player);
		playerLayout.setRotation(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips closing when onBackPressed has already closed the chat.
		if (!isDestoryed) {
			closeChatServer();
		}
		videoView.onDestroy();
		// Clearing the handler's activity makes every later message return early, including the
		// self-rescheduling 4505 timer, which ends the send loop.
		handler.context = null;
	}

	private void closeChatServer() {
		if (webchatClient != null) {
			// The flag is set before close() so that any disconnected state reported during close
			// does not post a reconnect.
			isDestoryed = true;
			webchatClient.close();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (videoView != null) {
			// Restarts the stream on every resume, since onPause only paused it.
			initPlayer();
			videoView.onResume();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-registers the receiver that onStop unregistered.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// The receiver is registered in onCreate and again in onRestart, and unregistered on
			// every stop. If unregistering throws, that exception is caught here.
			unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// In landscape, back only leaves full screen. It finishes only when the device
		// configuration is portrait, after closing the chat and hiding the keyboard. Otherwise the
		// press does nothing.
		if (isLandScape) {
			setPortrait();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			closeChatServer();
			UIUtils.hideSoftInput(appContext, editText_content);
			super.onBackPressed();
		}
	}

	class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Wi-Fi (1) and wired (2) both lead to reconnect(), and no network (0) is only
				// logged. getNetState is called again for each branch tested.
				if (UIUtils.getNetState() == 1) {// wifi网络已连接
					reconnect();
				} else if (UIUtils.getNetState() == 2) {// 有线网络已连接
					reconnect();
				} else if (UIUtils.getNetState() == 0) {// 没有网络
					AppLog.d(TAG + "-----断网了", "getNetState()----" + 0);
				}

			}
		}

	}

	static class LiveCourseDetailHandler extends Handler {

		private WeakReference<LiveCourseDetailActivity> mOuter;
		private LiveCourseDetailActivity context;

		LiveCourseDetailHandler(LiveCourseDetailActivity context) {
			mOuter = new WeakReference<LiveCourseDetailActivity>(context);
			// The activity is dereferenced once and held in a plain field. onDestroy sets that
			// field to null, which is the signal every handleMessage call checks.
			this.context = mOuter.get();
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after onDestroy are dropped here.
			if (context == null)
				return;

			switch (msg.what) {
			case 4504://5秒之后在没有重新连接，提醒直播未开始
				context.prepare_or_end.setVisibility(View.VISIBLE);
				// The 5-second retry from the player error listener shows the status image,
				// restarts the same path and hides the full-screen button until rendering starts
				// again.
				context.videoView.setVideoPath(context.liveUrl).setTitle("").start();
				context.fullScreen.setVisibility(View.INVISIBLE);
				break;
			case 4503:
				context.tips_layout.setVisibility(View.VISIBLE);
				context.tip.setText((String)msg.obj);
				context.tip.setTextColor(ApiUtils.getColor(context, R.color.blue));
				context.closeTip_chat_live.setImageResource(R.drawable.close_chat_live);
				break;

			case 4500://开始直播
				// obj is the Integer seconds left, which the 200 branch of the receive listener
				// put there. Any other type would throw ClassCastException at this cast.
				int lastTime = (Integer) msg.obj;
				context.tips_layout.setVisibility(View.VISIBLE);
				context.tip.setTextColor(ApiUtils.getColor(context, R.color.blue));
				context.closeTip_chat_live.setImageResource(R.drawable.close_chat_live);
				context.tip.setText("直播将在" + UIUtils.convertSecond(lastTime) + "后结束");
				break;
			case 4501:
				// 下课
				context.isClassOver = true;
				if (context.isLandScape) {
					context.setPortrait();
					//全屏按钮
					context.fullScreen.setVisibility(View.INVISIBLE);
				}
				context.tips_layout.setVisibility(View.VISIBLE);
				context.tip.setText("已到下课时间");
				context.tip.setTextColor(ApiUtils.getColor(context, R.color.red));
				context.closeTip_chat_live.setImageResource(R.drawable.close_class_over);
				break;
			case 4505:
				// Sends at most one queued line per tick, and only while connected (status 2). For
				// example, three queued lines at a 3000 ms rate need about 9 s to go out.
				if (context.sendMessageList != null && context.sendMessageList.size() > 0 && context.connectStatus == 2) {
					context.webchatClient.send(context.sendMessageList.get(0));
					AppLog.d(TAG + "sendMSG==", context.sendMessageList.get(0));
					context.sendMessageList.remove(0);
				}
				// Rescheduling reads sendRate on every tick, so a rate change from an online-count
				// event applies from the next delay.
				context.handler.sendEmptyMessageDelayed(4505, context.sendRate);
				break;
			case 4000:
				ChatMessage chatMessage = (ChatMessage) msg.obj;
				context.messageList.add(chatMessage);
				context.messageAdapter.notifyDataSetChanged();
				// Scrolls to the newest row after each append so the latest message stays visible.
				context.linearLayoutManager.scrollToPosition(context.messageList.size() - 1);
				break;
			case 4502:
				int result = (Integer) msg.obj;
				context.onlineCount.setText("在线人数:" + result);
				break;
			case 4002:
				AppLog.d(TAG + "连接成功----", context.connectStatus + "");
				break;
			case 4001:
				AppLog.d(TAG + "连接中----", context.connectStatus + "");
				break;
			case 4003:
				// Reopens the chat after a disconnected state. This works because onNetStateChange
				// has already set connectStatus to 3.
				context.connectToServer();
				break;
			}

		}

	}
	/**
	 * 回连
	 */
	private void reconnect() {
		AppLog.d(TAG, "连网成功、执行----reconnect()");
		// Any network-error dialog is closed once a network is back.
		if (dialogUtils != null && dialogUtils.isShowing())
			dialogUtils.dismiss();
		// Restarts the video only when the player failed while offline. The flag is cleared so
		// that later connectivity broadcasts do not restart it again.
		if (isReconnectionVideo && !isClassOver) {
			videoView.setVideoPath(liveUrl).start();
			isReconnectionVideo = false;
		}

	}

}
