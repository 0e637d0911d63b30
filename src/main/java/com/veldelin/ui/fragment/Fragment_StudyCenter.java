/*
 * Shows the signed-in user's study center: display name, round avatar, and entry points to course
 * lists, favorites, study records, exercises and settings. On resume, DownUserInfoData calls a
 * trigger URL on a pool thread and posts 223. The handler then runs getUserInfo on the pool, which
 * stores a StudyCenterInfo in the static userInfo and posts 222 so loaduserinfo updates the views
 * on the handler's thread. When nobody is logged in, 224 resets the screen to its logged-out
 * state. Avatar changes go from gallery or camera through a crop step, are saved to storage,
 * uploaded as multipart, and then shown.
 */
package com.veldelin.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.ui.activity.CollectActivity;
import com.veldelin.ui.activity.DingzhiActivity;
import com.veldelin.ui.activity.R;
import com.veldelin.ui.activity.SettingActivity;
import com.veldelin.ui.activity.ZixuanCourseActivity;
import com.veldelin.ui.domain.FavoriteInfo;
import com.veldelin.ui.domain.StudyCenterInfo;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.SaveBitmap;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.URLs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tencent.tauth.Tencent;
import com.veldelin.exercise.ExercisesName;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.dialog.ASCDialog;
import com.veldelin.view.CircleImageView;
import com.veldelin.activity.LiveCourseDetailActivity;
import com.veldelin.activity.StudyRecordActivity;
import com.veldelin.activity.ExercisesActivity;
import com.veldelin.activity.LoginActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

/**
 * 我
 * 
 */
public class Fragment_StudyCenter extends Fragment implements View.OnClickListener {
	private View view;
	//不设比例
    public static final int NONE = 0;
    //拍照
    public static final int PHOTOHRAPH = 1;
    //缩放   
    public static final int PHOTOZOOM = 2; 
    //剪切  
    public static final int PHOTORESOULT = 3;
    //图片格式  
    public static final String IMAGE_UNSPECIFIED = "image/*";
	private String[] update;
	ArrayList<ExercisesName> wwc;
	ArrayList<ExercisesName> ywc;
	/**
	 * Same text as Context.CONNECTIVITY_SERVICE; CheckNet passes it to getSystemService to get the
	 * ConnectivityManager.
	 */
	private static String CONNECTIVITY_SERVICE = "connectivity";
	private CircleImageView userphoto;
	private TextView username;
	private TextView btn_login;
	private Tencent mTencent;
	// ASC弹出框
	ASCDialog m_ASCDialog;
	private Activity activity;
	private AppContext appContext; // 全局Context，记录用户登录状态等
	/**
	 * Static, so the value outlives this fragment instance. getUserInfo writes it on a pool
	 * thread; loaduserinfo and onClick read it. Null means nothing has loaded yet or the account
	 * was a guest.
	 */
	public static StudyCenterInfo userInfo;
	public static boolean isTokenPast = false; // 是否已经调用了掉线返回登录界面
	/**
	 * 加载用户信息的标志
	 */
	public static boolean loadUserInfoCompleteFlag = true;
	/**
	 * While false, loaduserinfo asks the image loader to fetch the avatar from userInfo's photo
	 * URL; when true, that fetch is skipped.
	 */
	public static boolean loadUserPhotoCompleteFlag = false;
	private View rootView;
 
	/**
	 * Last cropped avatar bitmap, set in onActivityResult and put into userphoto when message 21
	 * arrives.
	 */
	private Bitmap photo;
	/**
	 * uploadImageFile sends the file at this fixed path. onActivityResult saves the cropped bitmap
	 * through SaveBitmap under the name userphoto before it starts the upload.
	 */
	private final String srcPath = "/mnt/sdcard/veldelin/userphoto.png";
	private final String actionUrl = URLs.BASE_URL03+"account.do?action=uploadPhoto"; // 上传路径
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.myself, container, false);

		// Must run after rootView is assigned, because initUI looks up every widget inside it.
		init();

		return rootView;
	}

	private void init() {
		//初始化界面
		initUI();
		//初始化数据
		initData();
	}

	/**
	 * The options built here are used by loaduserinfo. The same placeholder drawable covers
	 * loading, an empty URL and a failed load. RGB_565 stores 2 bytes per pixel instead of the 4
	 * used by ARGB_8888.
	 */
	private void initData() {
		//保存在SD卡中
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.weidenglu1)
		.showImageForEmptyUri(R.drawable.weidenglu1)
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnFail(R.drawable.weidenglu1)
		.displayer(new SimpleBitmapDisplayer())
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.build();
	}

	private void initUI() {
		// The activity and application context are cached here because the handler and worker
		// threads use them later.
		activity = getActivity();
		appContext = (AppContext) activity.getApplication();

		btn_login = (TextView) rootView.findViewById(R.id.btn_login);
		userphoto = (CircleImageView) rootView.findViewById(R.id.userphoto);
		userphoto.setOnClickListener(this);
		username = (TextView) rootView.findViewById(R.id.username);

		rootView.findViewById(R.id.btn_login).setOnClickListener(this);
		// Each of these layout ids is handled by one case in the onClick switch.
		rootView.findViewById(R.id.dingzhikecheng_layout).setOnClickListener(this);
		rootView.findViewById(R.id.zixuankecheng_layout).setOnClickListener(this);
		rootView.findViewById(R.id.wodeshoucang_layout).setOnClickListener(this);
		rootView.findViewById(R.id.xuexijilu_layout).setOnClickListener(this);
		rootView.findViewById(R.id.kehoulianxi_layout).setOnClickListener(this);
		rootView.findViewById(R.id.setting).setOnClickListener(this);
		rootView.findViewById(R.id.userphoto).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A cached userInfo is shown right away through message 222, so the old data stays visible
		// while the refresh runs.
		if (appContext.isLogin() && userInfo != null) {
			mHandler.sendEmptyMessage(222);
		}
		if (loadUserInfoCompleteFlag) {
			DownUserInfoData();
		}
	}

	/**
	 * 获得本地收藏课程的个数
	 * 
	 * @return
	 */
	private int getCollectionCourseSize() {
		try {
			ArrayList<FavoriteInfo> localCollectionList = appContext.getLocalCollection();
			// A null list, an empty list and an AppException all end at return 0, so callers see
			// the same result for each.
			if (localCollectionList != null && localCollectionList.size() > 0)
				return localCollectionList.size();
		} catch (AppException e) {
			e.printStackTrace();
		}
		return 0;
	}
  
	// *****裁剪图片*****
	public void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 160x160 pixels. With return-data set to true, the cropped
		// bitmap comes back in the result extras under "data", which the requestCode 3 branch of
		// onActivityResult reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 160);// 输出图片大小
		intent.putExtra("outputY", 160);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
    
    // ***弹出图片地址后直接上传***  
    private void uploadImageFile() throws HttpException, IOException{   
        // Blocks on the network, so it is called only from a pool thread. The Cookie header sends
        // the session stored in the application property "cookie".
        File f=new File(srcPath);   
        PostMethod filePost = new PostMethod(actionUrl);   
        Part[] parts = { new FilePart("photo",f)   
      // 参数个数请根据情况构造
 
        };   
        filePost.setRequestEntity(new MultipartRequestEntity(parts, 
                                  filePost.getParams()));   
        filePost.setRequestHeader("Cookie", appContext.getProperty("cookie"));//设置cookie
        filePost.setRequestHeader("User-Agent", "ableskyapp");
        HttpClient clients = new HttpClient();   
        clients.executeMethod(filePost);
        try {
			// The body is read as UTF-8. A failure while reading is printed and swallowed, so the
			// declared exceptions can only come from building or executing the request.
			BufferedReader rd = new BufferedReader(new InputStreamReader(filePost.getResponseBodyAsStream(), "UTF-8"));
			String line = null;
			StringBuffer buffer = new StringBuffer();
			while ((line = rd.readLine()) != null) {
				buffer.append(line);
			}
			rd.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}   
	
	/**
	 * 判断网络是否可用
	 * 
	 * @return
	 */
	public boolean CheckNet() {
		// Returns false both when there is no active network (null info) and when the active one
		// reports itself unavailable.
		ConnectivityManager cwjManager = (ConnectivityManager) activity.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		return (info != null && info.isAvailable());
	}

	/**
	 * 下载用户信息
	 */
	public void DownUserInfoData() {
		if (appContext.isLogin()) {
			loadUserInfoCompleteFlag = false;
			// The trigger request runs off the main thread. Success and failure both post 223, so
			// getUserInfo runs even if the trigger call throws.
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						String taskTrigger = URLs.taskTrigger;
						ApiClient.http_get(appContext, taskTrigger);
						mHandler.sendEmptyMessage(223);
					} catch (Exception e) {
						mHandler.sendEmptyMessage(223);
						e.printStackTrace();
					}
				}
			});

		} else {
			// With no login there is nothing to fetch; message 224 switches the views to the
			// logged-out state.
			mHandler.sendEmptyMessage(224);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment. Messages
	 * posted from pool threads are therefore handled on that thread, where touching views is
	 * allowed.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Cases 2, 3 and 4 only close the search toast.
			case 2:
				DialogHelper.dismissSearchToast();
				break;
			case 3:
				DialogHelper.dismissSearchToast();
				break;
			case 4:
				DialogHelper.dismissSearchToast();
				break;
			case 21:            //上传
				// The upload worker sends 21 after catching its exceptions, so the new bitmap is
				// shown whether or not the upload succeeded.
				userphoto.setImageBitmap(photo);
				break;
			case 101:
				// 关闭加载提示
				DialogHelper.dismissSearchToast();
				m_ASCDialog.dismiss();

				DialogHelper.dismissSearchToast();
				break;
			case 109:
				init();
				break;
			case 222: // 显示
				loaduserinfo();
				break;
			case 223: // 从账户中心中取出其他信息
				// getUserInfo makes a blocking request, so this case moves the work back onto the
				// pool instead of running it on the handler's thread.
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					public void run() {
						getUserInfo();
					}
				});
				break;
			case 224:
				btn_login.setVisibility(View.VISIBLE);
				username.setVisibility(View.GONE);
				username.setText("登录");
				try {
					// 自动登陆
					String auto = appContext.getProperty("true");
					if (auto != null && auto.equals("true")) {
						UIHelper.ToastMessage(activity, "自动登录失败，请重新登录");
						btn_login.setVisibility(View.VISIBLE);
						username.setVisibility(View.GONE);
						rootView.findViewById(R.id.user_sanjiao).setVisibility(View.GONE);
					}
					userphoto.setImageResource(R.drawable.weidenglu1);
					appContext.setCurrentUser(null);
					appContext.setProperty("true", "false");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Runs on the handler's thread through message 222. A null userInfo is sent on to 224. Both
	 * branches set loadUserInfoCompleteFlag back to true, which allows the next onResume to
	 * refresh.
	 */
	private void loaduserinfo() {
		if (userInfo != null) {
			btn_login.setVisibility(View.GONE);
			username.setVisibility(View.VISIBLE);
			username.setText(userInfo.getScreenname());
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
			if (!loadUserPhotoCompleteFlag)
				imageLoader.displayImage(userInfo.getPhotoUrl(), (ImageView) rootView.findViewById(R.id.userphoto), options);
		} else {
			mHandler.sendEmptyMessage(224);
		}
		Fragment_StudyCenter.loadUserInfoCompleteFlag = true;
	}
	private DisplayImageOptions options;
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Example: if the server answers with username "guest", the login info is cleaned and userInfo
	 * becomes null; 222 then reaches loaduserinfo, which forwards to 224. On an exception 222 is
	 * still sent, so the screen shows whatever userInfo held before. A null result sends no
	 * message.
	 */
	public void getUserInfo() {
		String url = URLs.BASE_URL + "studyCenter.do?action=getStudyCenterTotalCount";
		try {
			StudyCenterInfo userInfoTemp = appContext.getUserInfo(url);
			if (userInfoTemp != null) {
				userInfo = userInfoTemp;
				if ("guest".equals(userInfo.getUsername())) {
					appContext.cleanLoginInfo();
					userInfo = null;
				}
				mHandler.sendEmptyMessage(222);
			}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(222);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.userphoto:
			// Logged-in users pick item 0 (gallery, request 2) or item 1 (camera, request 1). Both
			// results are routed into startPhotoZoom.
			if(appContext.isLogin()){
				new AlertDialog.Builder(activity)  
			       .setItems(new String[] { "从相册选择", "拍照上传" },   
			        new DialogInterface.OnClickListener() {   
			          @Override   
			          public void onClick(DialogInterface dialog, int which) {   
			            switch (which) {   
			              case 0:    
			                 Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			                 intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			 				 startActivityForResult(intent, 2);
			                 
			                break;   
			              case 1:     
			 				// 激活照相机
			 				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			 				// 指定存储路径，这里指定的是SD卡根目录下temp.jpg
			 				intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
			 				// The camera writes to temp.jpg in external storage, and the
			 				// requestCode 1 branch of onActivityResult rebuilds the same path to
			 				// crop it.
			 				startActivityForResult(intent1, 1);
			    
			                break;   
			              default:   
			                break;   
			            }    
			          }   
			        })
			       .show();
			}else{
				startActivity(new Intent(activity, LoginActivity.class));
			}
			break;
		case R.id.setting:// 系统设置
			startActivity(new Intent(activity, SettingActivity.class));
			break;
		case R.id.btn_login://登录
			if (CheckNet()) {
				Intent intent = new Intent(activity, LoginActivity.class);
				startActivityForResult(intent, 10001);
			} else {
				Toast.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.dingzhikecheng_layout:
			if(CheckNet()){
				if (appContext.isLogin()) {
					// The course counts are strings. A null userInfo lets the user through because
					// the count is unknown. Example: a count of "0" shows the toast, while "3"
					// opens DingzhiActivity.
					if(userInfo == null || !userInfo.getCustomCourseTotalCount().equals("0")){
						startActivity(new Intent(activity, DingzhiActivity.class));
					}else{
						Toast.makeText(activity, "您还没有开通任何课程", Toast.LENGTH_SHORT).show();
					}			
				} else {
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivityForResult(intent, 10001);
				}
			}else{
				Toast.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.zixuankecheng_layout:
			if(CheckNet()){
				if (appContext.isLogin()) {
					if(userInfo == null || !userInfo.getOptionalCourseTotalCount().equals("0")){
						startActivity(new Intent(activity, ZixuanCourseActivity.class));
					}else{
						Toast.makeText(activity, "您还没有购买任何课程", Toast.LENGTH_SHORT).show();
					}			
				} else {
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivityForResult(intent, 10001);
				}
			}else{
				Toast.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.wodeshoucang_layout:// 我的收藏
			if(CheckNet()){
				// Logged in, the server count is used. If userInfo is still null, the call throws,
				// and the catch falls back to the local count. Example: logged out with two local
				// favorites gives "2", which opens CollectActivity.
				String num = "";
				try{
					if(appContext.isLogin()){
						num = userInfo.getMyFavoriteTotalCount();
					}else{
						num = getCollectionCourseSize()+"";
					}
				}catch(Exception e){
					num = getCollectionCourseSize()+"";
				}
				try {
					if(!num.equals("0")){
						Intent intent = new Intent(activity, CollectActivity.class);
						startActivity(intent);
					}else{
						Toast.makeText(activity, "您还没有收藏任何课程", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e2) {
					Toast.makeText(activity, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.xuexijilu_layout:// 学习记录
			if(CheckNet()){
				if (appContext.isLogin()) {
					startActivity(new Intent(activity, StudyRecordActivity.class));
				} else {
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivityForResult(intent, 10001);
				}
			}else{
				Toast.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.kehoulianxi_layout:
				// Unlike the other entries, exercises open without a network check.
				if (appContext.isLogin()) {
					try {
						startActivity(new Intent(activity, ExercisesActivity.class));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivityForResult(intent, 10001);
				}
			break;
		case R.id.banjijiaoshi_layout:
			if (CheckNet()) {
				if (appContext.isLogin()) {
					try {
						startActivity(new Intent(activity, LiveCourseDetailActivity.class));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivityForResult(intent, 10001);
				}
			} else {
				Toast.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	@Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data)  
    {      
       // NONE is 0, the same value as Activity.RESULT_CANCELED, so a cancelled pick, photo, crop
       // or login returns here before any branch runs.
       if(resultCode == NONE)                 
           return;   
       if(requestCode==1){   
		File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
		startPhotoZoom(Uri.fromFile(picture));  		
       } 
       // Request 10001 comes back from LoginActivity. Favorites saved locally while logged out are
       // then pushed to the new account.
       if(requestCode==10001){//登录成功后
    	   uploadLocalCollectionm();
       }
       if(requestCode==2){//读取相册缩放图片
    	   // The gallery returns a content URI in data, which becomes the input to the crop step.
    	   startPhotoZoom(data.getData());  
       }

       if(requestCode==3){//处理结果       
           Bundle extras = data.getExtras();   
           if (extras != null) {
        	 
        	 photo = extras.getParcelable("data");   
        	 ByteArrayOutputStream stream = new ByteArrayOutputStream();
             photo.compress(Bitmap.CompressFormat.PNG, 75, stream);   
             SaveBitmap sbitmap=new SaveBitmap();
             // The file is written before the upload thread starts, so uploadImageFile reads this
             // new image from srcPath.
             sbitmap.saveMyBitmap("userphoto", photo);
             // The upload runs on the pool; message 21 is sent afterwards in every case, because
             // both exception types are caught first.
             ThreadPoolUtil.getInstance().execute(new Runnable(){
         		public void run() {
         			try {
     					uploadImageFile();
     				} catch (HttpException e) {
     					e.printStackTrace();
     				} catch (IOException e) {
     					e.printStackTrace();
     				} 
     				Message msg=new Message();
     				msg.what=21;
     				mHandler.sendMessage(msg);
     			} 	                      
             }); 
           }   
       }  
       // The superclass is only called when data is non-null.
       if (data != null)
		super.onActivityResult(requestCode, resultCode, data);
       
    }
	/**
	 * Each course is added on its own, and a failure on one is logged. The local list is
	 * cleared only when every course was added, so after a failure all of them are tried again.
	 */
	private void uploadLocalCollectionm() {
       try {
		final ArrayList<FavoriteInfo> localCollectionList = appContext.getLocalCollection();
		   if (localCollectionList != null) {
			// addcourseFavorite is called from a separate thread, one request per course. The list
			// is captured as final so the thread can read it. Example: a course with id 42 adds
			// "&id=42" to the URL.
			new Thread() {
				public void run() {
					boolean allUploaded = true;
					for (FavoriteInfo iFavoriteInfo : localCollectionList) {
						String folderCourseURL = URLs.BASE_URL03+ "/changeFavorite.do?action=addCourseToFavourite&id=" + iFavoriteInfo.id;
						try {
							appContext.addcourseFavorite(folderCourseURL);
						} catch (AppException e) {
							e.printStackTrace();
							allUploaded = false;
						}
					}
					if (allUploaded) {
						appContext.clearLocalCollection();
					}
				}
			}.start(); 
		}
	} catch (AppException e) {
		e.printStackTrace();
	}
 	           
    }
	
	
}
