/*
 * Serves as the app-wide Application: onCreate installs the crash handler, Umeng and IM and
 * publishes the instance in the static application field. It holds state that screens share, such
 * as userInfo (non-null meaning logged in), the test-page answer maps and flags, and the download
 * status flag. Its request methods either build a URL, fetch it with cookies through HttpHelper
 * and parse the JSON, or pass a ready URL to ApiClient.http_get. judgeDownloadService chooses
 * between prompting and starting DownloadService from the network state and pending downloads,
 * while the current user and an offline favourites list are kept as serialized objects in private
 * files.
 */
package com.veldelin.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.veldelin.app.entity.CourseList;
import com.veldelin.app.entity.CurrentUser;
import com.veldelin.app.entity.IndexBannerList;
import com.veldelin.download.DownloadDao;
import com.veldelin.entity.Answer;
import com.veldelin.entity.CourseEvaluate;
import com.veldelin.entity.CourseInfo;
import com.veldelin.entity.DownloadItem;
import com.veldelin.entity.FirstLayerComment;
import com.veldelin.entity.PictureInfo;
import com.veldelin.entity.UserInfo;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.service.DownloadService;
import com.veldelin.service.UpdateProgressReceiver;
import com.veldelin.ui.domain.CourseCatalogInfo;
import com.veldelin.ui.domain.FavoriteInfo;
import com.veldelin.ui.domain.KnowledgeBaseInfo;
import com.veldelin.ui.domain.Newschoolinfo;
import com.veldelin.ui.domain.StudyCenterInfo;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.DownloadConstant;
import com.veldelin.utils.UIUtils;
import com.im.IM;
import com.im.utils.SpUtils;
import com.umeng.ThirdPartyUtil;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppContext extends Application implements DownloadConstant{
	/**
	 * Set in onCreate, so it is null until the Application has been created; getApplication
	 * returns it.
	 */
	public static AppContext application;
	public static String Cookie;
	/**
	 * Login is judged only by this field: isLogin tests it, setLogin(false) clears it, and
	 * judgeDownloadService treats null as logged out.
	 */
	public UserInfo userInfo = null;
	/**
	 * Reset to -1 at start and on each judgeDownloadService call, which sets it to 6 on the mobile
	 * branch that shows the prompt and on the no-network branch when status "0" items exist.
	 */
	public int statuFlag=-1;  //下载状态标志位
	public ArrayList<DownloadItem> deleteQueue = new ArrayList<DownloadItem>();
	/**
	 * Static and created lazily from the context passed to judgeDownloadService; branches that do
	 * not prompt clear and null it, so the next call builds a new one with that call's context.
	 */
	private static DialogUtils dialogUtils;
	public ArrayList<String> answer=new ArrayList<String>();
	public UpdateProgressReceiver updateReceiver;

	public int errorCode;
	/**
	 * 测验中是否显示解析
	 */
	public boolean isShowAnalysis = false;

	public HashMap<String ,Answer> answerQuestion = new HashMap<String, Answer>();
	public HashMap<String ,PictureInfo> pictureQuestion = new HashMap<String, PictureInfo>();

	public static ArrayList<HashMap<String, String>> webCookie = new ArrayList<HashMap<String, String>>();
	/**
	 * 测验页面是否显示加载动画
	 */
	public boolean isSubmiting = false;

	/**
	 * 测验页面Viewpager当前的位置
	 */
	public int currentPager = 0;


	
	@Override
	public void onCreate() {
		super.onCreate();
		CustomCrashHandler.getInstance().setCustomCrashHanler(getApplicationContext());  //注册全局异常捕获器
		application = this;
		ThirdPartyUtil.initUmeng(AppContext.this);

		statuFlag=-1;

		IM.getInstance().initIM(this);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	/**
	 * Returns the static instance, which is this object once onCreate has run.
	 */
	public AppContext getApplication() {
		return application;
	}

	public boolean isLogin() {
		if (userInfo != null)
			return true;
		else
			return false;
	}

    public List<FirstLayerComment> getCourseComment(String courseId, long orgid, int start, int limit) {

        // The base URL must already carry a query string because every parameter is appended with
        // "&"; e.g. orgid 12, courseId "c1", start 0, limit 10 append
        // "&organizationId=12&courseId=c1&start=0&limit=10". courseId is not URL-encoded.
        String url = UrlHelper.getQuestionAndCourseCommentListUrl + "&organizationId=" + orgid + "&courseId=" + courseId + "&start=" + start + "&limit=" + limit;
        String json = HttpHelper.doCookieGet(AppContext.this, url);
        List<FirstLayerComment> list = JsonParse.parserComment(json);
        return list;
    }

    /**
     * 保存提问
     */
    public String saveQuestion(String content, String courseId, String coueseType, long orgId) throws Exception {
        // Only content is URL-encoded as UTF-8; the ids and coueseType go into the URL as given,
        // and the raw response text is returned unparsed.
        String url = UrlHelper.saveQuestionUrl + "&content=" + URLEncoder.encode(content, "utf-8") + "&sourceId=" + courseId + "&id=" + orgId + "&source=" + coueseType;
        String result = HttpHelper.doCookieGet(AppContext.this, url);
        return result;
    }

    /**
     * 旧版界面：提问或回复的地址已拼好
     */
    public String saveQuestion(String url) throws AppException {
        return ApiClient.http_get(this, url);
    }

    /**
     * 保存回复
     */
    public String saveReply(String content, int questionId) throws Exception {
        String url = UrlHelper.replyUrl + "&qaId=" + questionId + "&content=" + URLEncoder.encode(content, "utf-8");
        String result = HttpHelper.doCookieGet(AppContext.this, url);
        return result;
    }


    public CourseInfo getCourseInfo(String courseId, String snapshotId, boolean isLive, long themdId, String goodsSource) {
        try {
            String url;
            if (isLive) {
                // Live courses use a URL built from the course id and the user's name, or an empty
                // string when logged out or the name is empty.
                url = UrlHelper.liveCourseInfo(courseId, userInfo != null && !TextUtils.isEmpty(userInfo.username) ? userInfo.username : "");
            } else {
                url = UrlHelper.getCourseDetailUrl + "&courseId=" + courseId + "&snapshotId=" + snapshotId;
                // themeId and goodsSource are added only together, when themdId is not -1 and
                // goodsSource is non-empty.
                if (themdId != -1 && !TextUtils.isEmpty(goodsSource)) {
                    url += "&themeId=" + themdId + "&goodsSource=" + goodsSource;
                }
            }
            AppLog.e("==coursedetail-url", url);
            // Both branches fetch the same way; isLive changes only the parser chosen next.
            String json = isLive ? HttpHelper.doCookieGet(AppContext.this, url) :
                    HttpHelper.doCookieGet(AppContext.this, url);
            CourseInfo courseInfo = isLive ? JsonParse.liveCourseInfoJson(json) : JsonParse
                    .CourseInfoJson(json);
            return courseInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike the overload above, exceptions from fetching or parsing reach the caller.
     */
    public CourseInfo getCourseInfo(String url) throws Exception {
        String json = HttpHelper.doCookieGet(AppContext.this, url);
        CourseInfo courseInfo = JsonParse.CourseInfoJson(json);
        return courseInfo;
    }

    public CourseEvaluate getCourseEvaluate(String courseId, long organizationId, int start, int limit) {
        // Parameters here start with "?", so this base URL has no query string of its own;
        // whatever parserEvaluate returns, null included, is passed back.
        String url = UrlHelper.getCourseEvaluateListUrl + "?organizationId=" + organizationId + "&courseId=" + courseId + "&start=" + start + "&limit=" + limit;
        String json = HttpHelper.doCookieGet(AppContext.this, url);
        CourseEvaluate evaluate = JsonParse.parserEvaluate(json);
        if (evaluate != null)
            return evaluate;
        return null;
    }

	/**
	 * 根据网络状态判断下载状态，并决定是否需要弹框
	 */
	public void judgeDownloadService(Context context) {
		// Creating the helper here when none exists lets the logged-out branch below call
		// clearDialog without a null check.
		if (dialogUtils==null){
			dialogUtils=new DialogUtils(context);
		}
		// Each branch compares getNetState with 1, 2 or 0; any other value leaves everything
		// unchanged apart from the reset statuFlag.
		if (userInfo != null) {
			statuFlag=-1;
			AppLog.d("judgeDownload", "getNetState = " + UIUtils.getNetState());
			DownloadDao dao=new DownloadDao(this);
			// Net state 1 is mobile data, 2 is wifi and 0 is no network. Download status "0" and status
			// "1" are the two pending states checked for each account.
			if (UIUtils.getNetState() == 1) {  //移动网络
				if (dao.hasCoursewareInStatus(userInfo.accountid + "","0") > 0 || dao.hasCoursewareInStatus(userInfo.accountid + "","1") > 0) {//有课件在下载或等待下载
					// On mobile data with pending items, the user is prompted unless the "netStatus"
					// preference is true. When it is true, the service starts directly.
					if (!SpUtils.getInstance(context).get("netStatus",false)) {
						statuFlag=6;
						dialogUtils.showDialog(context);
					} else {
						if (dialogUtils!=null){
							dialogUtils.clearDialog();
						}
						dialogUtils=null;
						Intent intentDownload = new Intent(context, DownloadService.class);
						context.startService(intentDownload);
					}
				}
			} else if (UIUtils.getNetState() == 2) {//2 为wifi
				if (dialogUtils!=null){
					dialogUtils.clearDialog();
				}
				dialogUtils=null;
				if (dao.hasCoursewareInStatus(userInfo.accountid + "","0") > 0 || dao.hasCoursewareInStatus(userInfo.accountid + "","1") > 0) {//有课件在下载或等待下载
					Intent intentDownload = new Intent(context, DownloadService.class);
					context.startService(intentDownload);
				}
			} else if (UIUtils.getNetState() == 0) {//无网
				if (dialogUtils!=null){
					dialogUtils.clearDialog();
				}
				dialogUtils=null;
				Intent intentDownload = new Intent(context, DownloadService.class);
				if(dao.hasCoursewareInStatus(userInfo.accountid + "","0")>0){
					statuFlag=6;
				}else   if (dao.hasCoursewareInStatus(userInfo.accountid + "","1") > 0){
					context.startService(intentDownload);
				}
			}
		} else {//未登录，无需显示提示界面
			// Logged out: the helper is cleared and the service is started without checking
			// pending items.
			dialogUtils.clearDialog();
			dialogUtils=null;
			Intent intentDownload = new Intent(context, DownloadService.class);
			context.startService(intentDownload);
		}
	}

	/** 旧版界面：当前界面的标记 */
	public String CUR_ACTIVITY;
	/** 本地收藏（未登录时）的文件名与上限 */
	private static final String LOCAL_COLLECTION = "localc";
	/**
	 * Cap enforced by saveLocalCollection and reported by getLocalCollectioSizeIsFull.
	 */
	private static final int LOCAL_COLLECTION_MAX = 100;
	private static final String CURRENT_USER = "currentuser";

	public boolean isNetworkConnected() {
		return UIUtils.isNetworkAvailable(this);
	}

	/** 旧版的设置项，保存在 SharedPreferences "config" 中 */
	public String getProperty(String key) {
		// A missing key gives null.
		return getSharedPreferences("config", MODE_PRIVATE).getString(key, null);
	}

	public void setProperty(String key, String value) {
		// commit writes synchronously on the calling thread; its success result is ignored.
		getSharedPreferences("config", MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** 清除保存的登录账号与密码 */
	public void cleanLoginInfo() {
		getSharedPreferences("config", MODE_PRIVATE).edit().remove("username").remove("password").commit();
	}

	/** 退出登录时传 false */
	public void setLogin(boolean login) {
		if (!login) {
			userInfo = null;
		}
	}

	/** 保存当前用户，null 即删除 */
	public void setCurrentUser(CurrentUser user) throws AppException {
		// null deletes the file; a failed save is raised as AppException rather than returned.
		if (user == null) {
			deleteFile(CURRENT_USER);
		} else if (!saveObject(user, CURRENT_USER)) {
			throw new AppException("save current user failed");
		}
	}

	/** 本地保存的当前用户，没有时为 null */
	public CurrentUser getCurrentUserLocal() {
		// readObject yields null for a missing or unreadable file; a file holding another type
		// would throw ClassCastException here.
		return (CurrentUser) readObject(CURRENT_USER);
	}

	/** 班级教室因网络异常登录失败时为 true */
	private boolean errorLogin;

	public void setErrorLogin(boolean errorLogin) {
		this.errorLogin = errorLogin;
	}

	public boolean saveObject(Serializable object, String file) {
		try {
			// openFileOutput in MODE_PRIVATE replaces any existing file of that name; every
			// exception is printed and reported as false.
			ObjectOutputStream out = new ObjectOutputStream(openFileOutput(file, MODE_PRIVATE));
			out.writeObject(object);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 文件不存在或读取失败时返回 null */
	public Serializable readObject(String file) {
		try {
			// Every exception, including a missing file, maps to null, so callers cannot tell
			// absence from a damaged file.
			ObjectInputStream in = new ObjectInputStream(openFileInput(file));
			Serializable object = (Serializable) in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public ArrayList<FavoriteInfo> getLocalCollection() throws AppException {
		Serializable list = readObject(LOCAL_COLLECTION);
		// A stored object that is not an ArrayList is an error, while no file gives a new empty
		// list that is not written until saveLocalCollection saves.
		if (list != null && !(list instanceof ArrayList)) {
			throw new AppException("bad local collection");
		}
		return list == null ? new ArrayList<FavoriteInfo>()
				: (ArrayList<FavoriteInfo>) list;
	}

	public boolean getLocalCollectioSizeIsFull() {
		try {
			// A read error counts as not full.
			return getLocalCollection().size() >= LOCAL_COLLECTION_MAX;
		} catch (AppException e) {
			return false;
		}
	}

	/** 课程尚未在本地收藏中时返回 true */
	public boolean saveLocalCollectionContants(KnowledgeBaseInfo info) throws AppException {
		for (FavoriteInfo favorite : getLocalCollection()) {
			// Ids are compared as strings, so favourite id 42 matches info.id "42" but not "042".
			if (String.valueOf(favorite.id).equals(info.id)) {
				return false;
			}
		}
		return true;
	}

	/** 加入本地收藏；已收藏或已满 100 条时返回 false */
	public boolean saveLocalCollection(KnowledgeBaseInfo info) throws AppException {
		ArrayList<FavoriteInfo> list = getLocalCollection();
		// The size check runs first, so with 100 entries stored the duplicate scan, which reads
		// the file again, is skipped.
		if (list.size() >= LOCAL_COLLECTION_MAX || !saveLocalCollectionContants(info)) {
			return false;
		}
		FavoriteInfo favorite = new FavoriteInfo();
		try {
			// info.id must be a decimal int; otherwise the NumberFormatException is wrapped in
			// AppException and nothing is saved.
			favorite.id = Integer.parseInt(info.id);
		} catch (NumberFormatException e) {
			throw new AppException(e);
		}
		favorite.courseId = favorite.id;
		favorite.courseName = info.title;
		favorite.courseDescription = info.description;
		favorite.coursePhoto = info.coursePhoto;
		favorite.providerName = info.screenName;
		favorite.courseType = info.serviceType;
		list.add(favorite);
		// The whole list is rewritten on each addition.
		if (!saveObject(list, LOCAL_COLLECTION)) {
			throw new AppException("save local collection failed");
		}
		return true;
	}

	public void clearLocalCollection() {
		deleteFile(LOCAL_COLLECTION);
	}

	/**
	 * This and the following methods up to getTest pass a ready-built URL to ApiClient.http_get
	 * and return the raw response text, letting its AppException through to the caller.
	 */
	public String login(String url) throws AppException {
		return ApiClient.http_get(this, url);
	}

	public String logout(String url) throws AppException {
		return ApiClient.http_get(this, url);
	}

	public String addcourseFavorite(String url) throws AppException {
		return ApiClient.http_get(this, url);
	}

	public String getFavoritelist(String url) throws AppException {
		return ApiClient.http_get(this, url);
	}

	public String getClassifyInfo(String url) throws AppException {
		return ApiClient.http_get(this, url);
	}

	public String getKnowledgeBase(String url) throws AppException {
		return ApiClient.http_get(this, url);
	}

	public String getDingzhicourse_info(String url) throws AppException {
		return ApiClient.http_get(this, url);
	}

	public String getcustom_courseinfo(String url) throws AppException {
		return ApiClient.http_get(this, url);
	}

	public String getStudyHistory(String url) throws AppException {
		return ApiClient.http_get(this, url);
	}

	public String getcourseurl(String url) throws AppException {
		return ApiClient.http_get(this, url);
	}

	public String getTest(String url) throws AppException {
		return ApiClient.http_get(this, url);
	}

	/**
	 * Parse errors are wrapped in AppException, so callers see one exception type for both
	 * fetching and parsing.
	 */
	public List<CourseCatalogInfo> getCourseCatalogInfoList(String url) throws AppException {
		String json = ApiClient.http_get(this, url);
		try {
			return JsonUtil.myCourseCatalogInfoList(json);
		} catch (Exception e) {
			throw new AppException(e);
		}
	}

	/**
	 * This and the next three parse with JsonUtil and declare Exception, so parse errors reach
	 * callers as thrown, without wrapping.
	 */
	public Newschoolinfo getMySchoolListInfo(String url) throws Exception {
		return JsonUtil.getMySchoolListInfo(ApiClient.http_get(this, url));
	}

	public IndexBannerList getRecommendCourse(String url) throws Exception {
		return JsonUtil.parseRecommendCourse(ApiClient.http_get(this, url));
	}

	public CourseList getFreeCourse(String url) throws Exception {
		return JsonUtil.parseCourse(ApiClient.http_get(this, url));
	}

	public StudyCenterInfo getUserInfo(String url) throws Exception {
		return JsonUtil.GetStudyInfo(ApiClient.http_get(this, url));
	}
}
