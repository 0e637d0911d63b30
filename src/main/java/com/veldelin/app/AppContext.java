package com.veldelin.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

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
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.DownloadConstant;
import com.veldelin.utils.UIUtils;
import com.im.IM;
import com.im.utils.SpUtils;
import com.umeng.ThirdPartyUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Application singleton. It holds the session state (user, cookies, exam answers and flags) and
 * the network-aware download start logic.
 */
public class AppContext extends Application implements DownloadConstant{
	public static AppContext application;
	public static String Cookie;
	/**
	 * isLogin depends only on this field being non-null.
	 */
	public UserInfo userInfo = null;
	public int statuFlag=-1;  //下载状态标志位
	public ArrayList<DownloadItem> deleteQueue = new ArrayList<DownloadItem>();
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

		// -1 is the reset value. judgeDownloadService sets the flag to 6 when downloads are
		// waiting for the user's confirmation or for a network.
		statuFlag=-1;

		IM.getInstance().initIM(this);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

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

        // The courseId and other values are appended without URL encoding. The base URL must
        // already contain a query string, because the parameters start with "&".
        String url = UrlHelper.getQuestionAndCourseCommentListUrl + "&organizationId=" + orgid + "&courseId=" + courseId + "&start=" + start + "&limit=" + limit;
        String json = HttpHelper.doCookieGet(AppContext.this, url);
        List<FirstLayerComment> list = JsonParse.parserComment(json);
        return list;
    }

    /**
     * 保存提问
     */
    public String saveQuestion(String content, String courseId, String coueseType, long orgId) throws Exception {
        // Only the content is URL-encoded, as UTF-8. The other values must be URL-safe already.
        String url = UrlHelper.saveQuestionUrl + "&content=" + URLEncoder.encode(content, "utf-8") + "&sourceId=" + courseId + "&id=" + orgId + "&source=" + coueseType;
        String result = HttpHelper.doCookieGet(AppContext.this, url);
        return result;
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
                // Live courses are requested with the username, or with an empty string when no
                // user is logged in.
                url = UrlHelper.liveCourseInfo(courseId, userInfo != null && !TextUtils.isEmpty(userInfo.username) ? userInfo.username : "");
            } else {
                url = UrlHelper.getCourseDetailUrl + "&courseId=" + courseId + "&snapshotId=" + snapshotId;
                // Theme and goods-source parameters are added only when both are present. A
                // themdId of -1 means none.
                if (themdId != -1 && !TextUtils.isEmpty(goodsSource)) {
                    url += "&themeId=" + themdId + "&goodsSource=" + goodsSource;
                }
            }
            AppLog.e("==coursedetail-url", url);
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

    public CourseInfo getCourseInfo(String url) throws Exception {
        String json = HttpHelper.doCookieGet(AppContext.this, url);
        CourseInfo courseInfo = JsonParse.CourseInfoJson(json);
        return courseInfo;
    }

    public CourseEvaluate getCourseEvaluate(String courseId, long organizationId, int start, int limit) {
        // Unlike the other URLs, this one starts its query with "?", so the base URL must have no
        // query string.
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
		// The dialog helper is created lazily with the first context passed in, and it is cleared
		// to null whenever no prompt is needed.
		if (dialogUtils==null){
			dialogUtils=new DialogUtils(context);
		}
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
				// With no network, status "0" items only raise the flag. The service starts only
				// when status "1" items exist and no status "0" items do.
				if(dao.hasCoursewareInStatus(userInfo.accountid + "","0")>0){
					statuFlag=6;
				}else   if (dao.hasCoursewareInStatus(userInfo.accountid + "","1") > 0){
					context.startService(intentDownload);
				}
			}
		} else {//未登录，无需显示提示界面
			// When logged out, the service is started with no prompt. dialogUtils was created
			// above, so clearDialog is called on a non-null object.
			dialogUtils.clearDialog();
			dialogUtils=null;
			Intent intentDownload = new Intent(context, DownloadService.class);
			context.startService(intentDownload);
		}
	}
}
