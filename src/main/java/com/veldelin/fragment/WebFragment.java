/*
 * Shows a web page in a Crosswalk XWalkView inside a fragment. The fragment adds a title bar and
 * pull-to-refresh, and switches between the page, a no-network panel and a load-error panel by
 * visibility. onCreateView reads pageType and weburl from the arguments and builds the views in
 * initView, then calls initData only when the network is up. For pageType 1 (the home page), the
 * HTML cached on disk is shown first; fresh HTML is then fetched on a pool thread and passed
 * through WebFragmentHandler, which loads it on the main thread. Other page types load weburl
 * directly, and the clients and handler share flags that decide which panel is visible.
 */
package com.veldelin.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.CaptureActivity;
import com.veldelin.activity.SearchsActivity;
import com.veldelin.app.AppContext;
import com.veldelin.entity.SubjectData;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.CameraUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.FileUtils;
import com.veldelin.utils.ShareUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.utils.WebFragmentUtils;
import com.im.utils.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkDownloadListener;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.internal.XWalkViewBridge;

public class WebFragment extends Fragment{
	private Context context;
	private AppContext appContext;
	public XWalkView mXwalkView;
	/**
	 * Set at the first 100% progress (API 19+ only), so later 100% callbacks skip the panel reset;
	 * cleared before every manual reload so the next load resets panels again.
	 */
	private boolean isProgressComplete=false;
	/**
	 * Set by onReceivedLoadError and cleared by the next first-time 100% progress, which leaves
	 * the error panel showing.
	 */
	private boolean isWebError=false;//网页加载是否出错
	public static final String SWITCH_ORG = "com.veldelin.switch.org.receiver";
	/**
	 * Request code for the activity's requestPermissions call, so the permission result is
	 * delivered to the activity rather than this fragment.
	 */
	public static final int REQUEST_PERMISSION_CAMERA_CODE=1;
	/**
	 * Passed to setResult when a link containing payForVeldelinSuccess is intercepted.
	 */
	public static final int FACE_SIGN_UP_SUCCESS=200;   //面签报名成功    
	/**
	 * The three codes below are WebFragmentHandler message types; the fetch runnable sends the
	 * literal 789, which equals READ_PAGE_FROM_HOME_SUCCESS.
	 */
	private static final int HOME_ERROR = 230;            //网络或服务器异常，首页刷新失败
	private static final int HOME_TAMPER = 231;           //文件被篡改
	public static final int READ_PAGE_FROM_HOME_SUCCESS=789; //首页加载成功
	
	private View rootView;
	private LinearLayout share_layout;
	private RelativeLayout root_title;
	private LinearLayout lne_no_network;
	private RelativeLayout load_dara_error;
	private TextView txt_no_network;
	private TextView txt_no_data;
	private Button left_button;
	private TextView txt_title;
	private String weburl;
	private int pageType;
	private SubjectData subjectData;
	private ImageView back;
	private ImageView logo_veldelin;
	private View.OnClickListener clickListener;
	private SwipeRefreshLayout swipeRefreshLayout;
	private WebFragmentHandler handler;
	/**
	 * Written on the pool thread by the home fetch and read on the main thread when
	 * READ_PAGE_FROM_HOME_SUCCESS is handled.
	 */
	private String lastHtmlString;
	/**
	 * Set by HOME_ERROR only when no cached page is shown, and reset on a successful fetch; while
	 * true, onProgressChanged will not bring the page back into view.
	 */
	private boolean isLoadError;   		//记录网络首页是否加载失败
	/**
	 * Only ever set to true, so once the cached home page has loaded, later fetch failures just
	 * show a toast instead of the error panel.
	 */
	private boolean loadFromLocalSuccess = false;  //首页是否加载离线成功
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	context = getActivity();   	
		appContext = (AppContext) this.getActivity().getApplication();
		
		// Created before initView and initData because the home fetch runnable posts its result to
		// this handler.
		handler = new WebFragmentHandler(this);		
		// getArguments must be non-null here; a missing pageType reads as 0 and takes the non-home
		// path.
		pageType = getArguments().getInt("pageType");
		weburl = getArguments().getString("weburl");
		rootView = inflater.inflate(R.layout.web_fragment, container,false);
		//pageType为130时传递过来的对象
		if(getArguments().getSerializable("objects")!=null && pageType == 130){
			subjectData = (SubjectData) getArguments().getSerializable("objects");
		}
		
		// initView must run before the network check because it assigns swipeRefreshLayout and
		// both panels used below.
		initView();
		// Offline start shows only the no-network panel; tapping it runs clickListener, which
		// retries initData.
		if(!UIUtils.isNetworkAvailable()){
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setVisibility(View.GONE);
			load_dara_error.setVisibility(View.GONE);
			lne_no_network.setVisibility(View.VISIBLE);
		}else{
			initData();
		}
		return rootView;
    }
    private void initView() {
    	root_title = (RelativeLayout) rootView.findViewById(R.id.root_title);
		lne_no_network = (LinearLayout) rootView.findViewById(R.id.lne_no_network);
		txt_no_network = (TextView) rootView.findViewById(R.id.txt_no_network);
		txt_no_network.setText("请检查网络后，点击重试");
		load_dara_error = (RelativeLayout) rootView.findViewById(R.id.rel_no_data);
		txt_no_data = (TextView) rootView.findViewById(R.id.txt_no_data);
		txt_no_data.setText("抱歉，加载失败，请点击重试");
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
		//下拉刷新
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(!UIUtils.isNetworkAvailable()){
					ToastUtils.makeText(context,getResources().getString(R.string.network_not_connected),Toast.LENGTH_SHORT);
					swipeRefreshLayout.setRefreshing(false);
				}else{
					isProgressComplete=false;
					initData(true);
				}
			}
		});
		// The spinner starts at once and is stopped by onPageLoadStopped or by the HOME_ERROR
		// message.
		swipeRefreshLayout.setRefreshing(true);
		
		//首页显示搜索和扫一扫
    	if(pageType==1){
    		logo_veldelin = (ImageView) rootView.findViewById(R.id.logo_veldelin);
    		logo_veldelin.setVisibility(View.VISIBLE);
    		back = (ImageView) rootView.findViewById(R.id.left_back);
    		back.setVisibility(View.GONE);
    		// Registered only for pageType 1, matching the unregister in onDestroy; the receiver
    		// reloads the home page.
    		context.registerReceiver(switchOrgReceiver, new IntentFilter(SWITCH_ORG));
    		LinearLayout main_search = (LinearLayout) rootView.findViewById(R.id.web_search);
    		main_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,SearchsActivity.class);
    				startActivity(intent);
				}
			});
    		LinearLayout web_scan = (LinearLayout) rootView.findViewById(R.id.web_scan);
			web_scan.setVisibility(View.VISIBLE);
			web_scan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On API 23+ a missing CAMERA permission is only requested; this tap does not
					// open the scanner, so a later tap finds the permission granted and opens it.
					if (Build.VERSION.SDK_INT >= 23){
						if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
							// 申请摄像头权限
							getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA},REQUEST_PERMISSION_CAMERA_CODE);
						}else {
							Intent intent = new Intent(getActivity(), CaptureActivity.class);
							startActivity(intent);
						}
					}else {
						// Below API 23 there is no runtime permission, so CameraUtils probes
						// whether the camera can actually be opened.
						if(CameraUtils.isCameraCanUse()) {
							Intent intent = new Intent(getActivity(), CaptureActivity.class);
							startActivity(intent);
						}else{
							ToastUtils.makeTip(getActivity(),"请打开相机权限",1);
						}
					}
				}
			});
		} else{  //非首页
			LinearLayout right_layout = (LinearLayout) rootView.findViewById(R.id.right_layout);
			right_layout.setVisibility(View.GONE);
			back = (ImageView) rootView.findViewById(R.id.left_back);
			txt_title = (TextView) rootView.findViewById(R.id.web_title);
			left_button = (Button) rootView.findViewById(R.id.left_button);
			left_button.setVisibility(View.VISIBLE);
			left_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			// pageType 130 replaces the close button with a share button that sends the current
			// title and weburl, which is kept in step with navigation.
			if(pageType == 130){
				left_button.setVisibility(View.GONE);
				share_layout = (LinearLayout) root_title.findViewById(R.id.share_layout);
				share_layout.setVisibility(View.VISIBLE);
				share_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareUtils.openShare(getActivity(), "",txt_title!=null?txt_title.getText().toString().trim():"", weburl, subjectData.appPicture);
					}
				});
				txt_title.setEllipsize(TextUtils.TruncateAt.END);
			}
			// This fixed title is kept because onReceivedTitle skips pageType 118.
			if(pageType == 118){
				txt_title.setText("找回密码");
			}
		}
    	
    	mXwalkView = (XWalkView) rootView.findViewById(R.id.xWaldView);
    	// Appends the app's identifier from HttpHelper to the engine's default user agent instead
    	// of replacing it.
    	mXwalkView.setUserAgentString(mXwalkView.getUserAgentString()+" "+HttpHelper.getUserAgent(appContext));
		//设置网络请求客户端资源
		mXwalkView.setResourceClient(new MyResourceClient(mXwalkView));
		mXwalkView.setUIClient(new MyUIClient(mXwalkView));
		mXwalkView.getSettings().setUseWideViewPort(true);
        mXwalkView.getSettings().setLoadWithOverviewMode(true);
        // Downloads are not handled in the view; the URL is passed to whichever app handles
        // ACTION_VIEW for it.
        mXwalkView.setDownloadListener(new XWalkDownloadListener(appContext){
        	@Override
        	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        		Uri uri=Uri.parse(url);
        		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        		startActivity(intent);
        	}
        });
        //首页屏蔽长按事件
        if(pageType == 1){
        	// Returning true consumes the long press, so the view's own long-press handling never
        	// runs on the home page.
        	mXwalkView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
        }
		setCacheMode(mXwalkView);
		initListener();	
	}
    
    //监听
	private void initListener(){
		if(back != null){
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Steps back one history entry and shows that entry's title; with no history
					// left, the back arrow closes the activity.
					if(mXwalkView.getNavigationHistory().canGoBack()){
						mXwalkView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
						txt_title.setText(mXwalkView.getNavigationHistory().getCurrentItem().getTitle());
					}else{
						getActivity().finish();
					}
				}
			});
		}
		// One retry listener serves both panels; it opens a loading dialog that onProgressChanged
		// or HOME_ERROR later dismisses.
		clickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!UIUtils.isNetworkAvailable()){
					ToastUtils.makeText(context,getResources().getString(R.string.network_not_connected),Toast.LENGTH_SHORT);
					swipeRefreshLayout.setRefreshing(false);
				}else{
					isProgressComplete=false;
					DialogUtils.loading(context);
					initData(true);
				}
			}
		};
		//无网络时点击重试
		lne_no_network.setOnClickListener(clickListener);
		//如果网络获取数据错误
		load_dara_error.setOnClickListener(clickListener);
	}
    
	/**
	 * 同步cookie并加载数据
	 */
	private void initData(boolean isRefresh) {
		// Cookies are pushed into the engine before every load so the request carries the app
		// session.
		synCookies();
		if(pageType == 1){
			loadIndexHtml(isRefresh);
		}else{
			// Non-home pages load weburl directly; load(url, null) means no inline content is
			// given.
			mXwalkView.load(weburl, null);
		}
	}
    
    private void initData(){
		initData(false);
	}
	/**
	 * 加载index.html文件
	 * @param isRefresh
	 */
	private void loadIndexHtml(boolean isRefresh){
		//加载首页缓存文件,显示页面加载 
		try{
			File file = new File(HttpUtil.getIndexHtmlPath(context));
			if(file.exists()){
				// The cached copy is shown only on first load; refreshes rely solely on the
				// network result.
				if(!isRefresh){
					lastHtmlString = FileUtils.readText(file);
					if(!TextUtils.isEmpty(lastHtmlString)){
						loadFromLocalSuccess = true;
						// load(null, html) renders the cached HTML string directly instead of
						// requesting a URL.
						mXwalkView.load(null, lastHtmlString);
					}
				}
			}else{
				// Creates the cache directory so the later write of the fetched page can succeed.
				file.getParentFile().mkdirs();
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		//网络加载首页文件
		Runnable getHomeHtml = new Runnable(){
			@Override
			public void run() {
				// Runs on a pool thread; an empty result skips both branches and ends in
				// HOME_ERROR.
				String htmlString = HttpHelper.doCookieGet(appContext, weburl);
				if(!TextUtils.isEmpty(htmlString)){
					// A response is accepted only if it contains the marker ableskywap; otherwise
					// HOME_TAMPER is sent and, with no return in that branch, HOME_ERROR follows
					// it.
					if(htmlString.contains("ableskywap")){   //解析文件成功
						byte[] buffer = htmlString.getBytes();
						lastHtmlString = htmlString;
						// The page is posted for display before it is written to disk, so a failed
						// write only loses the cache; both returns keep HOME_ERROR from being
						// sent.
						handler.sendEmptyMessage(789);
						try {    //将html写入文件
							FileOutputStream outStream = new FileOutputStream(new File(HttpUtil.getIndexHtmlPath(context)));
							outStream.write(buffer);
							outStream.close();
							return;
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					}else{
						handler.sendEmptyMessage(HOME_TAMPER);
						AppLog.e("HomePage", "页面被篡改！！！");
					}
				}
				handler.sendEmptyMessage(HOME_ERROR);
				AppLog.e("HomePage", "首页加载失败！！！");
			}
		};
		ThreadPoolUtil.getInstance().execute(getHomeHtml);
	}
	/**
	 * 同步cookie
	 */
	private void synCookies(){
		// Every value in every map of AppContext.webCookie is set for the host from
		// UrlHelper.getHttpHeader; a null or empty list turns cookie acceptance off.
		XWalkCookieManager cookieManager = new XWalkCookieManager(); 
		if (AppContext.webCookie != null && AppContext.webCookie.size()!=0) {
			cookieManager.setAcceptCookie(true);
		    for (int i = 0; i < AppContext.webCookie.size(); i++) {		  
				for(String keyString : AppContext.webCookie.get(i).keySet()) {
					//同步cookie  
					cookieManager.setCookie(UrlHelper.getHttpHeader(),AppContext.webCookie.get(i).get(keyString));
				}
		    }		    
		} else{
			cookieManager.setAcceptCookie(false);
		}
	}
	/**
	 * 初始化标题
	 * @param title
	 */
	private void initTitle(String title) {
		if(txt_title != null){
			txt_title.setText(title);
		}
	}
   
    @Override
    public void onPause() {
       super.onPause();
       Log.d("order","fragment-pause");
       if(mXwalkView != null){
    	   // Pauses the engine's timers while the fragment is not in front; onResume restarts
    	   // them.
    	   mXwalkView.pauseTimers();
       }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("order","fragment-resume");
        if(mXwalkView != null){
     	   mXwalkView.resumeTimers();
        }
    }
    
    /*
     * 设置为默认缓存模式
     */
	public void setCacheMode(XWalkView xw) throws IllegalArgumentException {
		Method m_getBridge;
		XWalkViewBridge xwb;
		try {
			// getBridge is not public, so it is reached by reflection; any failure is only printed
			// and the cache mode stays as it was.
			m_getBridge = XWalkView.class.getDeclaredMethod("getBridge");
			m_getBridge.setAccessible(true);
			xwb = (XWalkViewBridge) m_getBridge.invoke(xw);
			xwb.getSettings().setCacheMode(-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 截获Back键
	 */
	public  boolean dispatchKeyEvent (KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)){
        	if(pageType == 1){		//首页不处理back键
        		return false;
        	}else if(!mXwalkView.hasEnteredFullscreen()){   	//是否是全屏模式化   
        		if (mXwalkView.getNavigationHistory().canGoBack()) {
        			mXwalkView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
        			txt_title.setText(mXwalkView.getNavigationHistory().getCurrentItem().getTitle());
        			// weburl follows the page being shown so that sharing and later reloads use
        			// it.
        			weburl = mXwalkView.getNavigationHistory().getCurrentItem().getOriginalUrl();
        		} else{
        			getActivity().finish();
        		}
        	} else{
        		mXwalkView.leaveFullscreen();
        	}
        	return true;
        }
        return false;
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mXwalkView != null){
			mXwalkView.onDestroy();
			// Nulled so later onPause or onResume calls skip the destroyed view.
			mXwalkView = null;
		}
		// Clearing this makes handleMessage ignore a home fetch result that arrives after the
		// fragment is gone.
		handler.context = null;
		if(pageType == 1){
			context.unregisterReceiver(switchOrgReceiver);
		}
	}

	// 切换网校后首页重新加载
	private BroadcastReceiver switchOrgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the home page from the network only, without re-showing the cached file.
			initData(true);
		}
	};
	
	//网络资源请求客户端
	private class MyResourceClient extends XWalkResourceClient {
		
		MyResourceClient(XWalkView view) {
			super(view);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
			// Defaults to true, which cancels the navigation; this happens when offline or when
			// fragmentJump returns an empty string.
			boolean isOverride = true;
			if(!UIUtils.isNetworkAvailable()){
				ToastUtils.makeText(context,getResources().getString(R.string.network_not_connected),Toast.LENGTH_SHORT);
			}else{
				String linkUrl = WebFragmentUtils.fragmentJump(pageType, getActivity(), url);
				if(!TextUtils.isEmpty(linkUrl)){
					// A link containing "payForVeldelinSuccess" ends the page with result
					// FACE_SIGN_UP_SUCCESS instead of loading it.
					if(linkUrl.contains("payForVeldelinSuccess")){
						Intent intent = new Intent();
						intent.putExtra("tip", "报名成功！");
						getActivity().setResult(FACE_SIGN_UP_SUCCESS, intent);
						getActivity().finish();
					} else{
						weburl = linkUrl;
						isOverride = super.shouldOverrideUrlLoading(view, linkUrl);					
					}
				}
			}				
			return isOverride;
		}
		
		@Override
		public void onProgressChanged(XWalkView view, int progressInPercent) {
			if(100 == progressInPercent){
				//获取完整URL   
    			if(pageType != 1){
    				// Non-home pages record the final URL after redirects; the home page keeps
    				// weburl as the address to fetch on refresh.
    				weburl = mXwalkView.getNavigationHistory().getCurrentItem().getOriginalUrl();
    			}
    			// Only the first completion per load dismisses the dialog and resets panels,
    			// because isProgressComplete is set below.
    			if(!isProgressComplete){
    				if(!DialogUtils.isDissMissLoading()){
    					DialogUtils.dismissLoading();
    				}
    				// If either error flag is set, the error panel stays in place even though
    				// progress reached 100%.
    				if (!isWebError && !isLoadError ) {
    					AppLog.d("Home---","onProgressChanged=100");
						//加载完成后
    					swipeRefreshLayout.setVisibility(View.VISIBLE);
						load_dara_error.setVisibility(View.GONE);
						lne_no_network.setVisibility(View.GONE);	
					}				
					isWebError = false;
					// Below API 19 the flag stays false, so every 100% callback repeats this
					// block.
					if(Build.VERSION.SDK_INT >= 19){
						isProgressComplete=true;
					}
				}
			}
			super.onProgressChanged(view, progressInPercent);
		}
		@Override
		public void onReceivedLoadError(XWalkView view, int errorCode,String description, String failingUrl) {
				// The error panel shows now, and the following 100% progress sees isWebError,
				// leaves the panel up, and then clears the flag.
				isWebError = true;
				swipeRefreshLayout.setVisibility(View.GONE);
				lne_no_network.setVisibility(View.GONE);
				load_dara_error.setVisibility(View.VISIBLE);
		}
	}
	//UI客户端
	class MyUIClient extends XWalkUIClient {
		MyUIClient(XWalkView view) {
			super(view);
		}
		 
		@Override
		public boolean onConsoleMessage(XWalkView view, String message, int lineNumber, String sourceId,
                ConsoleMessageType messageType) {
            return super.onConsoleMessage(view, message, lineNumber, sourceId,messageType);
		}

		@Override
		public void onScaleChanged(XWalkView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		}

		@Override
		public void onUnhandledKeyEvent(XWalkView view, KeyEvent event) {
			super.onUnhandledKeyEvent(view, event);
		}

		@Override
		public boolean onJsPrompt(XWalkView view, String url, String message, String defaultValue, XWalkJavascriptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJavascriptModalDialog(XWalkView view, JavascriptMessageType type, String url, String message,
			String defaultValue, final XWalkJavascriptResult result) {
			// Every JavaScript modal (alert, confirm, prompt) becomes a one-button dialog whose OK
			// calls result.confirm; back is swallowed, so the page only gets an answer through OK.
			UIUtils.hideSoftInput(context, view);
			final DialogUtils dialogUtils = new DialogUtils(context,R.style.dialog_user);
			dialogUtils.setDialog_title("提示");
			dialogUtils.setDialog_text(message);
			dialogUtils.setDialog_ok("确定");
			dialogUtils.hideCancel();
			dialogUtils.setCanceledOnTouchOutside(false);
			dialogUtils.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
						return true;
					}
					return false;
				}
			});
			dialogUtils.setOnOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					result.confirm();
				}
			});
			dialogUtils.show();
			return true;
		}

		@Override
		public boolean onJsConfirm(XWalkView view, String url, String message, XWalkJavascriptResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public void onJavascriptCloseWindow(XWalkView view) {
			super.onJavascriptCloseWindow(view);
		}

		@Override
		public void onPageLoadStarted(XWalkView view, String url) {
			super.onPageLoadStarted(view, url);
			// The refresh spinner follows each page load, stopping in onPageLoadStopped whatever
			// the load status.
			swipeRefreshLayout.setRefreshing(true);
		}
		@Override 
		public void onPageLoadStopped(XWalkView view, String url,LoadStatus status) {
			super.onPageLoadStopped(view, url, status);
			swipeRefreshLayout.setRefreshing(false);
		}

		@Override
		public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onFullscreenToggled(XWalkView view, boolean isFullscreen) {
			super.onFullscreenToggled(view, isFullscreen);
			// Fullscreen hides the title bar and forces landscape; leaving fullscreen restores
			// both, with portrait orientation.
			if (isFullscreen) {  //全屏的时候
				root_title.setVisibility(View.GONE);
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {//不是全屏
				root_title.setVisibility(View.VISIBLE);
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		@Override
		public void onReceivedTitle(XWalkView view, String title) {
			super.onReceivedTitle(view, title);
			//找回密码页面标题不改变
			if(pageType != 118 && !TextUtils.isEmpty(title)) {
				initTitle(title);
			}
		}
	}

    /**
     * Delivers home fetch results to the main thread, since the handler is created in
     * onCreateView; it holds the fragment in context until onDestroy clears it.
     */
    static class WebFragmentHandler extends Handler{
    	private WeakReference<WebFragment> mOuter;	
        private WebFragment context;  
        private DialogUtils dialogUtils;
        
        public WebFragmentHandler(WebFragment fragment) {
        	mOuter = new WeakReference<WebFragment>(fragment);	
            context = mOuter.get();  
        }  
        @Override  
        public void handleMessage(Message msg) {  
            if (context != null) {
            	switch (msg.what) {
				case HOME_ERROR:
					AppLog.d("Home---","case HOME_ERROR");
					// With a cached page already showing, a failed refresh only shows a toast;
					// otherwise the error panel shows, and isLoadError keeps onProgressChanged
					// from hiding it.
					if(context.loadFromLocalSuccess){
						ToastUtils.makeTip(context.getContext(), "网络或服务器异常，首页刷新失败", Toast.LENGTH_LONG);
					}else{
						context.isLoadError = true;
						context.swipeRefreshLayout.setVisibility(View.GONE);
						context.load_dara_error.setVisibility(View.VISIBLE);
						context.lne_no_network.setVisibility(View.GONE);
					}
					context.swipeRefreshLayout.setRefreshing(false);
					DialogUtils.dismissLoading();
					break;
				case HOME_TAMPER:
					// Only changes the error text; the HOME_ERROR that the runnable sends right
					// after decides whether the panel appears.
					context.txt_no_data.setText("页面被篡改，请点击重试");
					break;
				case READ_PAGE_FROM_HOME_SUCCESS:
					// Clears isLoadError so the next 100% progress shows the page, then loads the
					// fetched HTML over the cached copy.
					context.isLoadError = false;
					DialogUtils.dismissLoading();
					if(context.mXwalkView != null){
						context.mXwalkView.load(null, context.lastHtmlString);
					}
					break;
				} 
            }
        }
    }
}
