/*
 * Signs a user in either with a username and password or through a QQ, WEIXIN or SINA social
 * account, then decides which screen comes next. Input is read and checked on the UI thread, and
 * each login call runs on a pool thread. That call writes the shared loginResult field and then
 * posts what 1 (success) or -1 (failure) to mHandler, which reads the field on the UI thread. The
 * intent extras gotoMain and isOut decide whether success and the back actions open MainActivity,
 * or whether success only returns LOGIN_SUCCESS to the caller.
 */
package com.veldelin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.entity.Constants;
import com.veldelin.entity.LoginResult;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.LoginUtils;
import com.veldelin.utils.StringUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.google.gson.Gson;
import com.im.utils.SpUtils;
import com.umeng.ThirdPartyUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 登录
 * 
 */
public class LoginActivity extends BaseActivity implements OnFocusChangeListener, OnClickListener,Constants {

	private EditText username, password;
	/**
	 * Result code passed to setResult on success when neither gotoMain nor isOut is set.
	 */
	public final static int LOGIN_SUCCESS = 7000;
	/**
	 * str_usernma holds the trimmed username and str_password the UIUtils.get32MD5 digest of the
	 * typed password, never the plain text; the pool thread in toLogin reads both.
	 */
	private String str_usernma, str_password;
	private RelativeLayout login_layout;
	private TextView regist;
	private TextView forget_password;
	private TextView hints;
	private TextView title;
	private Context mContext;
	private TextView login;
	private ImageView drawable_left, img_delete_username;
	private View head_line;
	/**
	 * Request code for the password-recovery web page; onActivityResult matches it to start an
	 * automatic login.
	 */
	private int FORGET_PASSWORD_REQUEST = 3000;
	/**
	 * When true, a dialog says the account was signed in elsewhere, and success or back leads to
	 * MainActivity instead of closing.
	 */
	private boolean isOut;
	private ImageView showpwd;// 显示或隐藏密码
	/**
	 * Written on a pool thread and read in mHandler; posting the message happens after the write,
	 * so the handler sees the finished result.
	 */
	private LoginResult loginResult;
	/**
	 * Full display height in pixels, cached in initView for the keyboard-height listener.
	 */
	private int screenHeight;
	private boolean gotoMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flags must be read before setBaseContentView, because its second argument is
		// computed from gotoMain and isOut.
		initIntent();
		setBaseContentView(R.layout.activity_login, (!gotoMain && !isOut), R.color.veldelin_blue);
		initView();

		isOutDialog();

	}

	/**
	 * Shows a one-button dialog only when isOut is set; pressing OK just dismisses it and the
	 * login screen stays open.
	 */
	private void isOutDialog() {
		if (isOut) {
			final DialogUtils dialogUtils = new DialogUtils(mContext, R.style.dialog_user);
			dialogUtils.setDialog_ok("确定");
			dialogUtils.hideCancel();
			dialogUtils.setDialog_text("您的帐号已在其他设备登录，请重新登录!");
			dialogUtils.setOnOkListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogUtils.dismiss();
				}
			});
			dialogUtils.show();
		}

	}

	private void initIntent() {
		mContext = this;
		Intent intent = getIntent();
		gotoMain = intent.getBooleanExtra("gotoMain", false);
		isOut = intent.getBooleanExtra("isOut", false);
		// Username saved by an earlier login attempt, or an empty string; initView uses it to
		// prefill the field.
		str_usernma = SpUtils.getInstance(appContext).get(
				"username", "");
	}

	private void initView() {
		head_line = findViewById(R.id.head_line);
		head_line.setVisibility(View.GONE);
		hints = (TextView) findViewById(R.id.txt_hints);
		forget_password = (TextView) findViewById(R.id.txt_forget_password);
		login_layout = (RelativeLayout) findViewById(R.id.login_layout);
		login_layout.setBackgroundColor(
				ContextCompat.getColor(mContext,R.color.veldelin_blue));
		login = (TextView) findViewById(R.id.txt_login);
		regist = (TextView) findViewById(R.id.txt_regist);
		username = (EditText) findViewById(R.id.edt_username);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		// The keyboard-height listener is registered only on API 21 and above.
		if(Build.VERSION.SDK_INT>=21){
			username.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    // Example: with screenHeight 1920 and a visible frame bottom of 1100, 820 is
                    // saved as KEYBOARD_HEIGHT. A zero or negative difference is skipped, so the
                    // last positive value stays stored.
                    int heightDifference = screenHeight - r.bottom;
                    if (heightDifference > 0) {
						SpUtils.getInstance(appContext).
								put("KEYBOARD_HEIGHT",heightDifference);
                    }
                }
            });

		}
		img_delete_username = (ImageView) findViewById(R.id.img_delete_username);
		if (!StringUtils.isEmpty(str_usernma)) {
			username.setText(str_usernma);
		}
		// The activity-level focus listener set on the next line is replaced by the one installed
		// in initListener, because a view keeps only one focus listener.
		username.requestFocus();
		username.setOnFocusChangeListener(this);
		password = (EditText) findViewById(R.id.edt_password);
		showpwd = (ImageView) findViewById(R.id.img_showpwd);
		
		title = (TextView) findViewById(org.xwalk.core.R.id.title);
		title.setText("登录");
		title.setTextColor(ContextCompat.getColor(appContext,R.color.white_color));
		
		drawable_left = (ImageView) findViewById(R.id.drawable_left);
		drawable_left.setImageResource(R.drawable.back_white);
		
		initListener();
	}

	private void initListener() {
		// Each social button gets its own listener that carries the platform it logs in with.
		findViewById(R.id.ligin_wechat).setOnClickListener(new OnLoginClickListener(SHARE_MEDIA.WEIXIN));
		findViewById(R.id.login_sina).setOnClickListener(new OnLoginClickListener(SHARE_MEDIA.SINA));
		findViewById(R.id.login_qq).setOnClickListener(new OnLoginClickListener(SHARE_MEDIA.QQ));

		login.setOnClickListener(this);
		regist.setOnClickListener(this);
		showpwd.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		showpwd.setOnClickListener(this);
		drawable_left.setOnClickListener(this);
		img_delete_username.setOnClickListener(this);
		username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
									  int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
										  int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clears the hint only when it mentions the username, so a password message is
				// left alone; the delete icon shows only while there is non-blank text.
				if (username.getText().toString().trim().length() > 0) {
					if (hints.getText().toString().contains("用户名")) {
						hints.setText("");
					}
					img_delete_username.setVisibility(View.VISIBLE);
				} else {
					img_delete_username.setVisibility(View.GONE);
				}

			}

		});
		// The delete icon appears only while the field has focus and text, and is hidden on blur
		// even if text remains.
		username.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String name = username.getText().toString().trim();
				if (hasFocus) {
					if (StringUtils.isEmpty(name)) {
						img_delete_username.setVisibility(View.GONE);
					} else {
						img_delete_username.setVisibility(View.VISIBLE);
					}
				} else {
					img_delete_username.setVisibility(View.GONE);
				}
			}
		});
		password
				.addTextChangedListener(new android.text.TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int arg1, int arg2,
											  int arg3) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int arg1, int arg2,
												  int arg3) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Mirrors the username watcher: only a password-related hint is cleared,
						// and the show-password icon tracks whether non-blank text exists.
						if (password.getText().toString().trim().length() > 0) {
							if (hints.getText().toString().contains("密码")) {
								hints.setText("");
							}
							showpwd.setVisibility(View.VISIBLE);
						} else {
							showpwd.setVisibility(View.GONE);
						}

					}

				});
		password.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String pwd = password.getText().toString().trim();
				if (hasFocus) {
					if (StringUtils.isEmpty(pwd)) {
						showpwd.setVisibility(View.GONE);
					} else {
						showpwd.setVisibility(View.VISIBLE);
					}
				} else {
					showpwd.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.img_delete_username:
    					// Clearing the text fires afterTextChanged, which hides the delete icon
    					// again.
    					username.setText("");
				break;
			case R.id.img_showpwd:
                    UIUtils.showPasswordExpress(password, showpwd);
				break;
			case R.id.txt_forget_password:
                // Opens the recovery page in WebActivity for a result, so a returned mobile number
                // and password can log in automatically; offline it only shows a toast.
                if (UIUtils.isNetworkAvailable()) {
                    intent = new Intent(this, WebActivity.class);
                    intent.putExtra("pageType", 118);
                    intent.putExtra("weburl", UrlHelper.recoverPassword);
                    startActivityForResult(intent, FORGET_PASSWORD_REQUEST);
                } else {
                    ToastUtils.makeText(this, "请检查网络", 0);
                }
				break;
			case R.id.txt_login:
                // judgeEditisEmpty writes its own hint and returns false on bad input; otherwise a
                // loading dialog opens here, and the handler dismisses it on either result.
                if (judgeEditisEmpty()) {
                    if (UIUtils.isNetworkAvailable()) {
                    	DialogUtils.loading(mContext,"登录中");
                        str_usernma = username.getText().toString().trim();
                        String pwd = password.getText().toString().trim();
                        // Only the digest is kept; toLogin saves this value under "password" after
                        // a successful login.
                        str_password = UIUtils.get32MD5(pwd);

                        toLogin();
                    } else {
                        ToastUtils.makeText(mContext, "请检查网络", 0);
                    }
                }
				break;
			case R.id.txt_regist:
                intent = new Intent(mContext, RegisterActivity.class);
				// gotoMain is passed on so that registration follows the same routing.
				intent.putExtra("gotoMain", gotoMain);
                startActivity(intent);
				break;
			case R.id.drawable_left:
				// Back icon: opens MainActivity when the screen was entered with gotoMain or
				// isOut, and otherwise just closes it.
				if (gotoMain || isOut) {
					intent = new Intent(this, MainActivity.class);
					startActivity(intent);
                } else {
					finish();
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to that
	 * Looper and handleMessage runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1:
					DialogUtils.dismissLoading();
					Intent intent;
					intent = new Intent();
					// Broadcast with action "com.veldelin.login" so that receivers learn a login
					// happened.
					intent.setAction("com.veldelin.login");
					mContext.sendBroadcast(intent);
					// Runs in the background and does not hold up routing; finish is called right
					// after, whatever that request returns.
					getManagerInfor();
					// isThirdLogin is set only by the social-login path, so only a social login
					// for an account that does not exist yet goes to RegisterInviteCode.
					if(loginResult.isThirdLogin && !loginResult.accountExist) {
						intent = new Intent(mContext, RegisterInviteCode.class);
						intent.putExtra("gotoMain", gotoMain);
						startActivity(intent);
					} else if (gotoMain || isOut) {
						startActivity(new Intent(mContext, MainActivity.class));
					} else {
						setResult(LOGIN_SUCCESS, null);
					}
					finish();
                    break;

				// Example: an 8-character alertMessage shows inline in hints, while one of 20 or
				// more characters becomes a toast. A null loginResult comes from the social path,
				// after a failed parse or an exception.
				case -1:
					DialogUtils.dismissLoading();
					if (loginResult != null){
                        if (loginResult.alertMessage != null){
                            if (loginResult.alertMessage.length() >= 20) {
                                ToastUtils.makeTip(mContext, loginResult.alertMessage, 0, false);
                            } else {
                                hints.setText(loginResult.alertMessage);
                            }
                        } else if (!TextUtils.isEmpty(loginResult.message)){
							ToastUtils.makeTip(mContext, loginResult.message, 0, false);
						} else {
							ToastUtils.makeTip(mContext, "登录失败，未知原因", 0, false);
						}
					} else {
						ToastUtils.makeTip(mContext, "网络或服务器异常，自动登录失败", 0, false);
					}
					
					break;
				default:
					break;
			}
		}
	};

	/**
	 * The username is saved before the attempt, so it is prefilled next time even after a failure;
	 * the password digest is saved only on success. On failure alertMessage goes through
	 * StringUtils.escapeSpecialHTML before the handler shows it.
	 */
	private void toLogin() {
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				SpUtils.getInstance(appContext).put(
						"username", str_usernma);
				loginResult =LoginUtils.toLogin(appContext, str_usernma, str_password);
				if (loginResult.success) {
					SpUtils.getInstance(appContext).put(
							"password", str_password);
					mHandler.sendEmptyMessage(1);
				}else{
					loginResult.alertMessage = StringUtils.escapeSpecialHTML(loginResult.alertMessage);
					mHandler.sendEmptyMessage(-1);
				}
			}
		});
		
	}

	/**
	 * The checks run in order and the first failure sets the hint. The space check uses the
	 * untrimmed text, so "  " reports the space message rather than the empty message. Returns
	 * true only when all three checks pass.
	 */
	private boolean judgeEditisEmpty() {
		if (username.getText().toString().contains(" ")){
			hints.setText("用户名不允许包含空格");
        }else if (StringUtils.isEmpty(username.getText().toString().trim())){
			hints.setText("用户名不能为空");
        }else if (StringUtils.isEmpty(password.getText().toString().trim())){
			hints.setText("密码不能为空");
        } else {
			return true;
		}
		return false;
	}
	
	/*************************** 监听与回调 *****************************/
	/**
	 * 返回键按下时，按来源回到主页或直接关闭
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts on key down only; the event is still passed to super afterwards.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (gotoMain || isOut) {
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
                } else {
					finish();
				}
			}
        }
	  	return super.dispatchKeyEvent(event);
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so the social SDK can finish its authorization.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // The recovery page hands back a mobile number and a plain password; both are shown in the
        // fields, the password is hashed as on a manual login, and toLogin runs at once.
        if (requestCode == FORGET_PASSWORD_REQUEST && resultCode == RESULT_OK && data != null) {
            username.setText(data.getStringExtra("mobile"));
            password.setText(data.getStringExtra("password"));
            str_usernma = data.getStringExtra("mobile");
            str_password = UIUtils.get32MD5(data.getStringExtra("password"));
			DialogUtils.loading(mContext,"登录中");
            toLogin();
        }
    }
	/**
	 * Starts a social login for one fixed platform, chosen by matching the name from
	 * platform.toString().
	 */
	class OnLoginClickListener implements OnClickListener{
		SHARE_MEDIA platform;
		public OnLoginClickListener(SHARE_MEDIA platform) {
			this.platform = platform;
		}

		@Override
		public void onClick(View view) {
			final UMShareAPI mShareAPI = UMShareAPI.get(LoginActivity.this);
			// QQ and WEIXIN stop here when their client is not installed. Any other platform goes
			// on either through its client or through a web login page.
			if(platform.toString().equals("QQ")) {
				if(!ThirdPartyUtil.isQQClientAvailable(LoginActivity.this)){
					ToastUtils.makeTip(LoginActivity.this,"请先安装QQ客户端",0);
					return;
				} else{
					ToastUtils.makeTip(LoginActivity.this,"正在打开QQ客户端，请稍后",0);
				}

			} else if(platform.toString().equals("WEIXIN")){
				if(!ThirdPartyUtil.isWeixinAvilible(LoginActivity.this)){
					ToastUtils.makeTip(LoginActivity.this,"请先安装微信客户端",0);
					return;
				} else{
					ToastUtils.makeTip(LoginActivity.this,"正在打开微信客户端，请稍后",0);
				}

			} else {
				if(ThirdPartyUtil.isWeiboClientAvailable(LoginActivity.this)) {
					ToastUtils.makeTip(LoginActivity.this,"正在打开微博客户端，请稍后",0);
				}else {
					ToastUtils.makeTip(LoginActivity.this,"正在跳转到微博登录页，请稍后",0);
				}
			}
			mShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
				@Override
				public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
					// The authorization callback can arrive after the activity has begun
					// finishing; nothing is shown in that case.
					if(LoginActivity.this.isFinishing()){
						return;
					}
					DialogUtils.loading(LoginActivity.this, "正在登录…");
					long accessTokenExpiresTime = System.currentTimeMillis();
					String openid = "";
					String access_token = "";
					String screen_name = "";
					String refresh_token = "";
					String platformName = "";
					// WEIXIN takes "unionid" as the openid, while QQ and SINA take "uid". Each
					// platform gets its own code, "ab_g", "ab_e" or "ab_f"; a platform that
					// matches none leaves every value as an empty string.
					if(platform.toString().equals("QQ")) {
						openid = map.get("uid");
						access_token = map.get("access_token");
						screen_name = map.get("screen_name");
						refresh_token = map.get("refresh_token");
						platformName = "ab_g";
					} else if(platform.toString().equals("WEIXIN")){
						openid = map.get("unionid");
						access_token = map.get("access_token");
						refresh_token = map.get("refresh_token");
						screen_name = map.get("screen_name");
						platformName = "ab_e";
					} else if(platform.toString().equals("SINA")) {
						openid = map.get("uid");
						access_token = map.get("access_token");
						refresh_token = map.get("refresh_token");
						screen_name = map.get("screen_name");
						platformName = "ab_f";
					}
					final String finalOpenid = openid;
					final String finalScreen_name = screen_name;
					final String finalAccess_token = access_token;
					final String finalRefresh_token = refresh_token;
					final String finalPlatformName = platformName;
					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							try{
								// Sends the screen name, openid and platform code, then parses the
								// JSON reply into loginResult with Gson.
								String result = HttpHelper.doThirdLoginPost(appContext, finalScreen_name, finalOpenid, finalPlatformName);
								loginResult = new Gson().fromJson(result, LoginResult.class);
								// On success the tokens and platform code are saved under the ab_*
								// keys, the saved password is cleared and the user info is stored
								// before posting 1. Any other outcome, thrown exceptions included,
								// falls through and posts -1.
								if (loginResult != null && loginResult.success) {
									loginResult.isThirdLogin = true;
									SpUtils.getInstance(appContext).put("ab_a", finalAccess_token);
									SpUtils.getInstance(appContext).put("ab_c", finalRefresh_token);
									SpUtils.getInstance(appContext).put("ab_b", finalScreen_name);
									SpUtils.getInstance(appContext).put("ab_d", finalPlatformName);
									SpUtils.getInstance(appContext).put(
											"password", "");
									LoginUtils.saveUserInfo(appContext, loginResult, true);
									Message msg = new Message();
									msg.what = 1;
									mHandler.sendMessage(msg);
									return;
								}
							}catch (Exception e){
								e.printStackTrace();
							}
							Message m = new Message();
							m.what = -1;
							mHandler.sendMessage(m);
						}
					});
				}

				@Override
				public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
					// Only onComplete opens the loading dialog, so the error and cancel callbacks
					// just show a toast.
					ToastUtils.makeText(appContext,"登录失败，错误码=" + i,0);
				}

				@Override
				public void onCancel(SHARE_MEDIA share_media, int i) {
					ToastUtils.makeTip(appContext,"取消登录",0);
				}
			});
		}
	}
	/**
	 * 获取老师权限数据
	 */
	private void getManagerInfor(){
		// Skipped entirely when offline. Missing keys read as false or as an empty string through
		// optBoolean and optString, an unparseable reply is caught, and the values are copied only
		// when appContext.userInfo exists.
		if(UIUtils.isNetworkAvailable()){
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					String result = HttpHelper.doCookieGet(appContext, UrlHelper.getManagerInfor(System.currentTimeMillis()));
					if(!TextUtils.isEmpty(result)){
						try {
							JSONObject object = new JSONObject(result);
							boolean isDescendantUserWithAuth = object.optBoolean("isDescendantUserWithAuth");
							boolean isSuperOrganizationManager = object.optBoolean("isSuperOrganizationManager");
							String orgId = object.optString("orgId");
							if(appContext.userInfo != null){
								appContext.userInfo.isDescendantUserWithAuth = isDescendantUserWithAuth;
								appContext.userInfo.isSuperOrganizationManager = isSuperOrganizationManager;
								appContext.userInfo.orgId = orgId;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
}
