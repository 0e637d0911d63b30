/*
 * Runs the purchase screen for one course. It shows the course title, owner, price and, for
 * recorded courses, the duration, and it loads the user's account and study-card balances in the
 * background. The user picks one of four pay modes. On confirm, a pool thread runs the matching
 * payment path: account balance, WeChat or Alipay. Every result comes back as a Message to
 * PayHandler on the main thread, which finishes the activity with a result code. Third-party
 * payments first verify the order on the server through checkOrder, then poll on a timer while it
 * is still pending. That flow shares payMode, the static invoiceId and checkTime.
 */
package com.veldelin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.entity.AccountBalance;
import com.veldelin.entity.CourseInfo;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PayActivity extends Activity implements OnClickListener {

	/**
	 * Message codes for PayHandler. BUY_SUCCESS and BUY_FAIL are also the result codes the caller
	 * receives through setResult.
	 */
	public static final int BUY_SUCCESS = 4000;
	public static final int BUY_FAIL = 4001;
	public static final int BUY_SUCCESS_CHECKORDER = 4003;
	public static final int BUY_SHOWDIALOG = 4004;
	public static final int LOAD_BALANCE_FAIL = 3001;
	public static final int LOAD_BALANCE_SUCCESS = 3000;
	public static final int REQUEST_CODE_PAY = 3001;

	/**
	 * Marks a message whose obj is the raw result string returned by the Alipay PayTask.
	 */
	private static final int SDK_PAY_FLAG = 3999;

	private WXPayResultReceiver wxPayResultReceiver;
	private PayHandler handler;
	private CourseInfo courseInfo;
	private TextView paycard_not_enough, balance_not_enough,
			dialog_pay_studyCard, dialog_pay_balance;
	private CheckBox alipay_check, studyCard_check, balance_check, wechat_check;
	private AppContext appContext;
	/**
	 * Starts as "AS", which matches the balance row. onClick switches it among AS, ORG, WX and
	 * ALI. The confirm worker reads it only when its runnable runs.
	 */
	private String payMode = "AS";
	/**
	 * Counts status queries made by waitPayCheck. checkOrder resets it to 0 before polling starts,
	 * and terminal results set it to 10.
	 */
	private int checkTime = 0;
	/**
	 * Static, so it is shared across instances. wxPay and aliPay set it from the server's order
	 * response, and checkOrder and waitPayCheck append it to the order-status URL.
	 */
	public static String invoiceId;
	/**
	 * Boxed values that stay null until initData's request succeeds. They are assigned before
	 * LOAD_BALANCE_SUCCESS is posted, so the handler sees them set.
	 */
	private Double balance;
	private Double orgBalance;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// courseInfo must be read before initUI, which formats its price. The handler must exist
		// before initData and initWXPay, whose threads and receiver post to it.
		super.onCreate(savedInstanceState);
		courseInfo = this.getIntent().getParcelableExtra("courseInfo");
		appContext = (AppContext) getApplication();
		handler = new PayHandler(this);
		setContentView(R.layout.dialog_simple_content_pay);

		initUI();
		initData();
		initWXPay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in initWXPay. Clearing handler.context makes
		// handleMessage drop any messages that background threads post after this point.
		unregisterReceiver(wxPayResultReceiver);
		handler.context = null;
	}

	/**
	 * Listens for "WXPay_onResp" broadcasts with priority 1000. WXPayResultReceiver turns their
	 * errCode into handler messages.
	 */
	private void initWXPay() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(1000);
		intentFilter.addAction("WXPay_onResp");
		wxPayResultReceiver = new WXPayResultReceiver();
		registerReceiver(wxPayResultReceiver, intentFilter);

	}

	/**
	 * Binds views, sets the button labels and fills in the course details. The four payment rows
	 * all route to this activity's onClick.
	 */
	private void initUI() {
		// A touch outside the window does not close it. Only cancel, back or a payment result ends
		// the screen.
		setFinishOnTouchOutside(false);
		Button m_dialog_ok_btn_id = (Button) findViewById(R.id.dialog_ok_btn_id);
		RelativeLayout dialog_pay_balance_layout = (RelativeLayout) findViewById(R.id.dialog_pay_balance_layout);
		Button m_dialog_cancel_btn_id = (Button) findViewById(R.id.dialog_cancel_btn_id);
		TextView dialog_msg_title = (TextView) findViewById(R.id.dialog_msg_title);
		TextView dialog_msg_courseTime = (TextView) findViewById(R.id.dialog_msg_courseTime);
		TextView dialog_msg_orgName = (TextView) findViewById(R.id.dialog_msg_orgName);
		TextView dialog_msg_price = (TextView) findViewById(R.id.dialog_msg_price);
		RelativeLayout dialog_pay_wechat = (RelativeLayout) findViewById(R.id.dialog_pay_wechat);
		RelativeLayout dialog_pay_alipay = (RelativeLayout) findViewById(R.id.dialog_pay_alipay);
		RelativeLayout dialog_pay_studyCard_layout = (RelativeLayout) findViewById(R.id.dialog_pay_studyCard_layout);

		paycard_not_enough = (TextView) findViewById(R.id.paycard_not_enough);
		balance_not_enough = (TextView) findViewById(R.id.balance_not_enough);
		dialog_pay_studyCard = (TextView) findViewById(R.id.dialog_pay_studyCard);
		dialog_pay_balance = (TextView) findViewById(R.id.dialog_pay_balance);

		studyCard_check = (CheckBox) findViewById(R.id.studyCard_check);
		balance_check = (CheckBox) findViewById(R.id.balance_check);
		wechat_check = (CheckBox) findViewById(R.id.wechat_check);
		alipay_check = (CheckBox) findViewById(R.id.alipay_check);
		

		dialog_pay_wechat.setOnClickListener(this);
		dialog_pay_alipay.setOnClickListener(this);
		dialog_pay_balance_layout.setOnClickListener(this);
		dialog_pay_studyCard_layout.setOnClickListener(this);

		m_dialog_ok_btn_id.setText("支付");
		m_dialog_cancel_btn_id.setText("取消");

		DecimalFormat df = new DecimalFormat("0.00");
		String price = df.format(courseInfo.getPrice());
		String orgName = courseInfo.getOwner();
		
		// Live courses show no duration. getTotalLength is parsed as whole seconds, so a
		// non-numeric value makes parseInt throw. For example, 3725 gives hours 1 ("01"), leaving
		// 125, which gives minutes 2 ("02") and seconds 5 ("05"), so the label reads "01:02:05".
		// Hours of 100 or more keep all their digits.
		if (!courseInfo.isLive()) {
			int totalSeconds = Integer
					.parseInt(courseInfo.getTotalLength());
			String hours;
			if (totalSeconds / 3600 < 10) {
				hours = "0" + totalSeconds / 3600;
			} else {
				hours = totalSeconds / 3600 + "";
			}
			totalSeconds = totalSeconds % 3600;
			String minutes;
			if (totalSeconds / 60 < 10) {
				minutes = "0" + totalSeconds / 60;
			} else {
				minutes = totalSeconds / 60 + "";
			}
			totalSeconds = totalSeconds % 60;
			String seconds;
			if (totalSeconds < 10) {
				seconds = "0" + totalSeconds;
			} else {
				seconds = totalSeconds + "";
			}
			String time = hours + ":" + minutes + ":" + seconds;
			dialog_msg_courseTime.setText("课程时长:"+time);
		}

		

		dialog_msg_price.setText(price);
		dialog_msg_orgName.setText(orgName);
		dialog_msg_title.setText(courseInfo.getCourseTitle());

		m_dialog_cancel_btn_id.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling reports BUY_FAIL to the calling activity.
				setResult(BUY_FAIL);
				finish();
			}
		});

		

		m_dialog_ok_btn_id.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading dialog appears only when the network is up. It is dismissed later by
				// the handler or by wxPay.
				if (UIUtils.isNetworkAvailable()) {
					DialogUtils.loading(PayActivity.this);
				} else {
					ToastUtils.makeText(PayActivity.this, "网络异常，请检查网络设置",
							Toast.LENGTH_LONG);
					return;
				}
				// All payment paths make blocking HTTP calls, so they run off the main thread. AS
				// and ORG both go through balancePay, which sends payMode as payChannel.
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					@Override public void run() {
						switch (payMode) {
						case "AS":
						case "ORG":
							balancePay();
							break;
						case "WX":
							wxPay();
							break;
						case "ALI":
							aliPay();
							break;
						default:
							break;
						}
					}
				});
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Leaving with back also reports BUY_FAIL.
		setResult(BUY_FAIL);
		super.onBackPressed();
	}

	/**
	 * Charges the account or study card on the server with one GET request. A JSON "success" of
	 * true posts BUY_SUCCESS. Otherwise the server's "message" text goes out with BUY_FAIL. Any
	 * exception, including an unparsable reply, sends a generic failure text instead. themeId and
	 * goodsSource are added only for recorded courses whose themeId is not -1 and whose
	 * goodsSource is non-empty.
	 */
	private void balancePay() {
		try {
			String balancePayUrl = UrlHelper.payUrl
					+ "&goodsId="
					+ courseInfo.getId()
					+ "&payChannel="
					+ payMode
					+ "&goodsType="
					+ (courseInfo.isLive() ? "live_course" : "course")
					+
					// 如果是直播课程则不带themeId和goodsSource
					((!courseInfo.isLive() && courseInfo.getThemeId() != -1 && !TextUtils
							.isEmpty(courseInfo.getGoodsSource())) ? "&themeId="
							+ courseInfo.getThemeId()
							+ "&goodsSource="
							+ courseInfo.getGoodsSource()
							: "");
			String balancePayResult = HttpHelper.doCookieGet(appContext,
					balancePayUrl);
			System.out.println(balancePayResult);
			JSONObject balancePayJson = new JSONObject(balancePayResult);
			if (balancePayJson.getBoolean("success")) {
				handler.sendEmptyMessage(BUY_SUCCESS);
			} else {
				Message message = Message.obtain();
				message.obj = balancePayJson.getString("message");
				message.what = BUY_FAIL;
				handler.sendMessage(message);
			}

		} catch (Exception e) {
			Message message = Message.obtain();
			message.obj = "服务器异常，请重试";
			message.what = BUY_FAIL;
			handler.sendMessage(message);
		}

	}

	/**
	 * Asks the server for a WeChat order and hands it to the WeChat app. The installed app's
	 * supported API level must reach the pay threshold, otherwise the method fails straight away.
	 * The outcome is not known here: it arrives later through WXPayResultReceiver, which starts
	 * order verification.
	 */
	private void wxPay() {
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID");
		if (iwxapi.getWXAppSupportAPI() >= 0x22000001) {
			String wxPayUrl = UrlHelper.thirdPayUrl
					+ "&goodsId="
					+ courseInfo.getId()
					+ "&payChannel=WX&goodsType="
					+ ((courseInfo.isLive() ? "live_course" : "course") +
					// 如果是直播课程则不带themeId和goodsSource
					((!courseInfo.isLive() && courseInfo.getThemeId() != -1 && !TextUtils
							.isEmpty(courseInfo.getGoodsSource())) ? "&themeId="
							+ courseInfo.getThemeId()
							+ "&goodsSource="
							+ courseInfo.getGoodsSource()
							: ""));
			try {
				final String wxPayOrderInfo = HttpHelper.doCookieGet(appContext,
						wxPayUrl);
				System.out.println("wxpay---"
						+ wxPayOrderInfo.replaceAll("\\\\", ""));
				JSONObject wxPayJson = new JSONObject(wxPayOrderInfo);
				if (wxPayJson.getBoolean("success")) {
					System.out.println("wxpay---"
							+ wxPayJson.getString("invoiceId"));
					// Saved so the later status checks can query this order.
					invoiceId = wxPayJson.getString("invoiceId");
					String payInfo = wxPayJson.getString("payInfo");
					// Every backslash is removed before parsing, so a payInfo string that contains
					// escaped quotes parses as plain JSON.
					JSONObject payInfoJsonObject = new JSONObject(payInfo
							.replaceAll("\\\\", ""));
					PayReq req = new PayReq();
					req.partnerId = payInfoJsonObject.getString("partnerid");
					req.appId = payInfoJsonObject.getString("appid");
					req.prepayId = payInfoJsonObject.getString("prepayid");
					req.nonceStr = payInfoJsonObject.getString("noncestr");
					req.timeStamp = payInfoJsonObject.getString("timestamp");
					req.packageValue = payInfoJsonObject.getString("package");
					req.sign = payInfoJsonObject.getString("sign");
					req.extData = "app data"; // optional
					// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
					iwxapi.registerApp(req.appId);
					iwxapi.sendReq(req);
					// The loading dialog closes once the request has been sent. The receiver path
					// shows its own progress dialog later.
					DialogUtils.dismissLoading();// 关闭订单页传递dialog
				} else {
					Message message = Message.obtain();
					message.obj = wxPayJson.getString("message");
					message.what = BUY_FAIL;
					handler.sendMessage(message);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Message message = Message.obtain();
				message.obj = "获取订单信息失败";
				message.what = BUY_FAIL;
				handler.sendMessage(message);
			}
		} else {
			Message msg = new Message();
			msg.what = BUY_FAIL;
			msg.obj = "未安装微信或微信版本不支持微信支付";
			handler.sendMessage(msg);
		}

	}

	/**
	 * Gets Alipay order info from the server and runs the Alipay SDK with it. The ALI, themeId and
	 * goodsSource rules are the same as in the other paths.
	 */
	private void aliPay() {
		String aliPayUrl = UrlHelper.thirdPayUrl
				+ "&goodsId="
				+ courseInfo.getId()
				+ "&payChannel=ALI&goodsType="
				+ (courseInfo.isLive() ? "live_course" : "course")
				+
				// 如果是直播课程则不带themeId和goodsSource
				((!courseInfo.isLive() && courseInfo.getThemeId() != -1 && !TextUtils
						.isEmpty(courseInfo.getGoodsSource())) ? "&themeId="
						+ courseInfo.getThemeId() + "&goodsSource="
						+ courseInfo.getGoodsSource() : "");
		try {
			final String aliPayOrderInfo = HttpHelper.doCookieGet(appContext,
					aliPayUrl);
			JSONObject aliPayJson = new JSONObject(aliPayOrderInfo);
			if (aliPayJson.getBoolean("success")) {
				final String orderInfo = aliPayJson.getString("payInfo");
				invoiceId = aliPayJson.getString("invoiceId");

				// PayTask.pay blocks until the Alipay flow ends, so it runs on a separate thread.
				// Its raw result string is posted as SDK_PAY_FLAG for PayHandler to read.
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						PayTask alipay = new PayTask(PayActivity.this);
						String result = alipay.pay(orderInfo, true);

						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				};

				Thread payThread = new Thread(payRunnable);
				payThread.start();
			} else {
				Message message = Message.obtain();
				message.obj = aliPayJson.getString("message");
				message.what = BUY_FAIL;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = Message.obtain();
			message.obj = "获取订单信息失败";
			message.what = BUY_FAIL;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Asks the server for the status of invoiceId after a third-party payment reports success.
	 * DONE sends BUY_SUCCESS and CLOSE sends BUY_FAIL. WAIT_PAY and PROCESS show the progress
	 * dialog and start timed polling. Any other status maps to -1 and sends no message. Runs on a
	 * pool thread because the request blocks.
	 */
	private void checkOrder() {
		try {
				String orderPayResultString = HttpHelper.doCookieGet(appContext,
						UrlHelper.getCheckOrderUrl + invoiceId);
				AppLog.d("orderPayResultString", orderPayResultString);
				JSONObject orderPayResultJSON = new JSONObject(
						orderPayResultString);
				String trueResult = orderPayResultJSON.getString("message");
				int state = 0;
				switch (trueResult) {
				case "WAIT_PAY":
					state = 2;
					break;
				case "DONE":
					state = 0;
					break;
				case "CLOSE":
					state = 1;
					break;
				case "PROCESS":
					state = 3;
					break;
				default:
					state = -1;// 未知状态
					break;
				}

				switch (state) {
				case 0:
					handler.sendEmptyMessage(BUY_SUCCESS);
					break;
				case 1:
					Message msg = new Message();
					msg.what = BUY_FAIL;
					msg.obj = "支付失败，订单被篡改";
					handler.sendMessage(msg);
					break;
				case 2:
				case 3:
					handler.sendEmptyMessage(BUY_SHOWDIALOG);
					checkTime = 0;
					waitPayCheck();
					
					break;

				default:
					break;
				}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = BUY_FAIL;
			msg.obj = "获取支付结果失败,请刷新页面或联系客服查询购买状态";
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Polls the same status URL on a Timer thread, first after 3000 ms and then every 3000 ms. The
	 * guard lets checkTime values 0 through 10 through, so there are at most 11 queries, and the
	 * tick after that cancels the timer with a failure. DONE, CLOSE and unknown statuses cancel
	 * the timer and set checkTime to 10, so the counter and the cancelled timer agree. WAIT_PAY
	 * simply waits for the next tick. PROCESS sends a failure only on the query where checkTime
	 * has reached 10.
	 */
	private void waitPayCheck(){
		// 每3秒查询一次订单状态，最多重试约10次
		final Timer waitPayCheckTimer = new Timer();
        waitPayCheckTimer.schedule(new TimerTask()
        {
			@Override
			public void run() {
				if(checkTime<=10){
					checkTime++;
					try{
						String orderPayResultString = HttpHelper.doCookieGet(appContext,
								UrlHelper.getCheckOrderUrl + invoiceId);
						JSONObject orderPayResultJSON = new JSONObject(
								orderPayResultString);
						String trueResult = orderPayResultJSON.getString("message");
						switch (trueResult) {
						case "DONE":
							waitPayCheckTimer.cancel();
							handler.sendEmptyMessage(BUY_SUCCESS);
							checkTime = 10;
							break;
						case "WAIT_PAY":
							break;
						case "CLOSE":
							waitPayCheckTimer.cancel();
							checkTime = 10;
							Message msg = new Message();
							msg.what = BUY_FAIL;
							msg.obj = "订单被篡改";
							handler.sendMessage(msg);
							break;
						case "PROCESS":
							if(checkTime==10){
								Message processMsg = new Message();
								processMsg.what = BUY_FAIL;
								processMsg.obj = "服务器异常，请刷新页面或联系客服查询购买状态";
								handler.sendMessage(processMsg);
							}
							break;
						default:
							waitPayCheckTimer.cancel();
							checkTime = 10;
							Message defaultMsg = new Message();
							defaultMsg.what = BUY_FAIL;
							defaultMsg.obj = "获取支付结果失败，请刷新页面或联系客服查询购买状态";
							handler.sendMessage(defaultMsg);
							break;
						}
					}catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = BUY_FAIL;
						msg.obj = "获取支付结果失败,请刷新页面或联系客服查询购买状态";
						handler.sendMessage(msg);
					}
				}else{
					waitPayCheckTimer.cancel();
					Message msg = new Message();
					msg.what = BUY_FAIL;
					msg.obj = "获取支付结果失败,请刷新页面或联系客服查询购买状态";
					handler.sendMessage(msg);
				}
			}
        	
        }, 3000, 3000);
	}

	/**
	 * Loads both balances for the course's organization on a pool thread and parses the reply with
	 * Gson into AccountBalance. A false success flag and any exception both post
	 * LOAD_BALANCE_FAIL.
	 */
	private void initData() {
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					String getMoneyUrl = UrlHelper.getBalanceUrl
							+ "organizationId=" + courseInfo.getOrganizationId();// 用户余额
					String moneyInfo = HttpHelper.doCookieGet(appContext,
							getMoneyUrl);
					AccountBalance accountBalance = new Gson().fromJson(
							moneyInfo, AccountBalance.class);
					if (accountBalance.success) {
						balance = accountBalance.balance;
						orgBalance = accountBalance.orgBalance;
						handler.sendEmptyMessage(LOAD_BALANCE_SUCCESS);
					} else {
						handler.sendEmptyMessage(LOAD_BALANCE_FAIL);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(LOAD_BALANCE_FAIL);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_pay_wechat://微信支付
			payMode = "WX";
			studyCard_check.setChecked(false);
			balance_check.setChecked(false);
			wechat_check.setChecked(true);
			alipay_check.setChecked(false);
			break;
		case R.id.dialog_pay_alipay://支付宝
			payMode = "ALI";
			studyCard_check.setChecked(false);
			balance_check.setChecked(false);
			wechat_check.setChecked(false);
			alipay_check.setChecked(true);
			break;
		case R.id.dialog_pay_balance_layout://余额支付
			payMode = "AS";
			studyCard_check.setChecked(false);
			balance_check.setChecked(true);
			wechat_check.setChecked(false);
			alipay_check.setChecked(false);
			break;
		case R.id.dialog_pay_studyCard_layout://学习卡支付
			payMode = "ORG";
			studyCard_check.setChecked(true);
			balance_check.setChecked(false);
			wechat_check.setChecked(false);
			alipay_check.setChecked(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Delivers results to the activity on the thread that created it; onCreate creates it, so that
	 * is the main thread. The constructor keeps the activity in a WeakReference and also in the
	 * strong field context. handleMessage reads only context, which onDestroy sets to null so
	 * later messages are ignored.
	 */
	static class PayHandler extends Handler {
		private WeakReference<PayActivity> mOuter;
		private PayActivity context;
		PayHandler(PayActivity activity){
			mOuter = new WeakReference<PayActivity>(activity);
			context = mOuter.get();
		}
		@Override
		public void handleMessage(Message msg) {
			final PayActivity context = this.context;
			if (context == null) {
				return;
			}
			switch (msg.what) {
			// The verification makes a blocking HTTP call, so it is moved off the main thread.
			case BUY_SUCCESS_CHECKORDER:// 第三方支付成功，校验订单
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					@Override public void run() {
						context.checkOrder();
					}
				});
				break;

			case BUY_SUCCESS: {
				// The task-trigger request runs in the background and its reply is not waited for.
				// The activity finishes at once with BUY_SUCCESS and a "tip" extra.
				DialogUtils.dismissLoading();
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					@Override public void run() {
						HttpHelper.doCookieGet(context.appContext, UrlHelper.taskTriggerURL);
					}
				});
				Intent intent = new Intent();
				intent.putExtra("tip", "购买成功！");
				context.setResult(BUY_SUCCESS, intent);
				context.finish();
				break;
			}

			case BUY_FAIL:
				DialogUtils.dismissLoading();
				AppLog.d("BUY_FAIL", (String) msg.obj);
				// Expects msg.obj to be a String. The exact server text for insufficient balance
				// gets its own tip; every other reason is shown after the failure prefix.
				if (msg.obj.equals("余额不足")) {
					ToastUtils.makeTip(context, "余额不足，请到网站充值",
					Toast.LENGTH_SHORT);
				} else {
					ToastUtils.makeText(context, "购买失败:" + msg.obj,
							Toast.LENGTH_SHORT);
				}
				break;

			case SDK_PAY_FLAG: {
				String resultInfo = (String) msg.obj;
				// The Alipay result string counts as success only if it contains
				// "resultStatus={9000}". Success goes through order verification rather than
				// straight to BUY_SUCCESS, and both outcomes are re-posted to this handler.
				if (resultInfo.contains("resultStatus={9000}")) {
					sendEmptyMessage(BUY_SUCCESS_CHECKORDER);
				} else {
					Message failMsg = new Message();
					failMsg.what = BUY_FAIL;
					failMsg.obj = "支付失败";
					sendMessage(failMsg);
				}
				break;
			}

			case BUY_SHOWDIALOG: // 支付宝和微信进度条
				DialogUtils.loading(context, "获取结果中...");
				break;
			case LOAD_BALANCE_SUCCESS: {

				// Shows the "not enough" labels when a balance is below the price. Both balances
				// are then formatted with two decimals, so 12.5 is shown as "12.50".
				if (context.balance < context.courseInfo.getPrice()) {
					context.balance_not_enough
					.setVisibility(View.VISIBLE);
				}
				if (context.orgBalance < context.courseInfo.getPrice()) {
					context.paycard_not_enough
					.setVisibility(View.VISIBLE);
				}
				DecimalFormat df = new DecimalFormat("0.00");
				context.dialog_pay_balance.setText("余额支付(余额:" + df.format(context.balance) + "元)");
				context.dialog_pay_studyCard.setText("学习卡支付(余额:" + df.format(context.orgBalance) + "元)");
				break;
			}
				
			case LOAD_BALANCE_FAIL:
				// The balance labels show a failure text in place of an amount, and the user can
				// still choose another pay mode.
				DialogUtils.dismissLoading();
				context.dialog_pay_balance.setText("余额支付(余额: 获取失败)");
				context.dialog_pay_studyCard.setText("学习卡支付(余额: 获取失败)");
				ToastUtils.makeText(context, "获取余额信息失败，请重试",
						Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Turns WeChat's errCode into handler messages. A missing extra defaults to 404 and falls to
	 * the generic branch. The obtained Message is used only in the failure branches.
	 */
	public class WXPayResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int errCode = intent.getIntExtra("errCode", 404);
			Message message = Message.obtain();
			switch (errCode) {
			case 0:
				// Both messages are queued on the main thread in this order. The verification is
				// handed to a pool thread, and the progress dialog is shown while it runs.
				handler.sendEmptyMessage(BUY_SUCCESS_CHECKORDER);
				handler.sendEmptyMessage(BUY_SHOWDIALOG);
				break;
			case -2:
				// -2 means the user cancelled in WeChat; any other non-zero code is shown to the
				// user as a number.
				message.obj = "用户取消支付";
				message.what = BUY_FAIL;
				handler.sendMessage(message);
				break;
			default:
				message.obj = "错误码" + errCode;
				message.what = BUY_FAIL;
				handler.sendMessage(message);
				break;
			}

		}
	}
}
