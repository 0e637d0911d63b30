package com.veldelin.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.veldelin.activity.CaptureActivity;
import com.veldelin.activity.CategoryActivity;
import com.veldelin.activity.CollectActivity;
import com.veldelin.activity.CourseDetailActivity;
import com.veldelin.activity.ExercisesActivity;
import com.veldelin.activity.LiveCoursesActivity;
import com.veldelin.activity.MainActivity;
import com.veldelin.activity.MyClassActivity;
import com.veldelin.activity.MySetActivitty;
import com.veldelin.activity.OpenCourseActivity;
import com.veldelin.activity.PurchaseCourseActivity;
import com.veldelin.activity.SearchResultsActivity;
import com.veldelin.activity.StudyRecordActivity;
import com.veldelin.activity.WebActivity;
import com.veldelin.app.AppContext;
import com.veldelin.fragment.WebFragment;
import com.veldelin.service.CheckOnlineService;
import com.veldelin.service.DownloadService;
import com.veldelin.ui.activity.R;
import com.im.utils.SpUtils;

import java.io.Serializable;
import java.net.URLDecoder;

import org.json.JSONObject;

/***若添加新页面跳转方式，在上方添加标记如：public static final int 页面标记= 页面标记数字
 * 然后在最后添加信息如 case 页面标记：intent = new Intent(activity, 页面activity.class); break;
 */
public class WebFragmentUtils {

    // 创建Home 标记
    public static final int HOME = 1;
    /**
     * Page type passed to WebActivity when a 101 jump asks for a new page.
     */
    public static final int OTHER = 0;
    // 界面跳转标识
    // 忘记密码跳转
    public static final int FORGET_PASSWORD = 118;
    // 招生报名界面
    public static final int FACETECH_SIGNUP = 120;
    public static final int SUBJECT_DETAIL = 130;

    public static WebFragment getWebFragment(int pageType, String weburl) {
        WebFragment wapFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        bundle.putString("weburl", WebFragmentUtils.getHttpUrl(weburl));
        wapFragment.setArguments(bundle);
        return wapFragment;
    }

    /**
     * Same arguments as the two-argument variant, plus an optional payload under the "objects"
     * key.
     */
    public static WebFragment getWebFragment(int pageType, String weburl, Object object) {
        WebFragment wapFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        bundle.putString("weburl", WebFragmentUtils.getHttpUrl(weburl));
        // A non-null object must implement Serializable, or this cast throws ClassCastException; a
        // null object simply leaves the key absent.
        if (object != null)
            bundle.putSerializable("objects", (Serializable) object);
        wapFragment.setArguments(bundle);
        return wapFragment;
    }

    /**
     * A null weburl throws NullPointerException here, since startsWith is called on it directly.
     */
    public static String getHttpUrl(String weburl) {
        if (!weburl.startsWith("http")) {
            weburl = "http://" + weburl;
        }
        return weburl;
    }

    /**
     * 根据接口返回的url判断跳转的目标
     *
     * @param pageType 当前页面类型
     * @param cx       当前Activity
     * @param url      待处理的url
     * @return 需要在webview中加载的url，无需加载时返回null
     */
    public static String fragmentJump(final int pageType, final Activity cx,
                                      String url) {
        // The application context is needed only by the logout branch (118), to check and clear
        // the login state.
        AppContext appContext = (AppContext) cx.getApplication();
        try {
            // A malformed percent-escape or an unsupported charset throws here; the outer catch
            // prints it and the method returns null.
            String decodedUrl = URLDecoder.decode(url, "UTF-8");
            if (decodedUrl.startsWith("http://ablejump/?")) {
                AppLog.d("url", "url=" + decodedUrl);
                // 表示abledemo应用内跳转
                String data = decodedUrl.substring(17);
                JSONObject object = new JSONObject(data);
                // A missing pageIndex becomes 0, which matches no case below, so no screen is
                // opened.
                int pageIndex = object.optInt("pageIndex");
                JSONObject more = null;
                if (object.has("data")) {
                    more = object.optJSONObject("data");
                }
                // Defaults to false, so the current activity stays open unless the command
                // explicitly asks to close it.
                boolean needFinish = false;
                if (object.has("needFinish")) {
                    needFinish = object.optBoolean("needFinish");
                }
                // This returns before any screen starts or any finish runs, so offline jumps other
                // than 207 have no side effect beyond the toast.
                if (!UIUtils.isNetworkAvailable() && pageIndex != 207) {        // 设置页面(207)无网络时也可打开
                    ToastUtils.makeText(cx, cx.getResources().getString(R.string.network_not_connected), 0);
                    return null;
                }
                // 101 is the only index that can hand a URL back to the caller; every other index
                // returns null after starting its activity.
                if (pageIndex == 101) {
                    boolean newOpen = more.optBoolean("newOpen");
                    String url2 = more.optString("url");
                    if (TextUtils.isEmpty(url2)) {
                        return null;
                    }
                    // In this branch the method continues to the needFinish check after the
                    // if/else, then returns null, so the current WebView loads nothing.
                    if (newOpen) {// 表示需要打开新页面
                        Intent intent = new Intent(cx, WebActivity.class);
                        intent.putExtra("pageType", OTHER);
                        intent.putExtra("weburl", url2);
                        cx.startActivity(intent);
                        if (needFinish) {
                            cx.finish();
                        }
                    } else {// 不需要打开新页面，直接在webview加载本页面
                        if (needFinish) {
                            cx.finish();
                        }
                        // url2 is returned exactly as given in the JSON, without the getHttpUrl
                        // prefixing that getWebFragment applies.
                        return url2;
                    }
                } else {
                    // The intent stays null for indexes that act directly or match no case. In
                    // that case nothing is started below.
                    Intent intent = null;
                    switch (pageIndex) {
                        case 102:// 表示拍照
                            if (Build.VERSION.SDK_INT >= 23) { // 6.0
                                if (ContextCompat.checkSelfPermission(cx, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    // No intent is created when permission is missing, so the
                                    // scanner opens only on a later jump made after the user
                                    // grants the camera permission.
                                    cx.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                                } else {
                                    intent = new Intent(cx, CaptureActivity.class);
                                    intent.putExtra("isHomeJump", true);
                                }
                            } else {
                                // Below API 23 there are no runtime permissions, so the camera is
                                // probed directly instead.
                                if (CameraUtils.isCameraCanUse()) {
                                    intent = new Intent(cx, CaptureActivity.class);
                                    intent.putExtra("isHomeJump", true);
                                } else {
                                    ToastUtils.makeTip(cx, "请打开相机权限", 1);
                                }
                            }
                            break;
                        case 103:// 表示需要跳转到个人中心
                            try {
                                // Switching to the personal-centre tab works only when the caller
                                // is the MainActivity; from any other activity this case does
                                // nothing.
                                if (cx instanceof MainActivity) {
                                    MainActivity activity = (MainActivity) cx;
                                    activity.clickMyselfTab();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 104:
                            intent = new Intent(cx, StudyRecordActivity.class);
                            break;
                        case 108:// 表示跳转到考试中心
                            intent = new Intent(cx, ExercisesActivity.class);
                            break;
                        case 110:
                            if (more != null) {
                                intent = new Intent(cx, CourseDetailActivity.class);
                                intent.putExtra("course_id", more.optString("courseId"));
                                // isNull is true both when the key is absent and when it holds
                                // JSON null, so themeId is sent only when present, as a long
                                // extra.
                                if (!more.isNull("themeId")) {
                                    intent.putExtra("themeId", more.optLong("themeId"));
                                }
                                if (!more.isNull("source")) {
                                    intent.putExtra("goods_source", more.optString("source"));
                                }
                            }
                            break;
                        case 111:
                            intent = new Intent(cx, SearchResultsActivity.class);
                            if (more != null) {
                                String categoryId = more.optString("categoryId");
                                intent.putExtra("categoryId", categoryId);
                            }
                            break;
                        case 112:
                            if (more != null) {
                                intent = new Intent(cx, CourseDetailActivity.class);
                                intent.putExtra("course_id", more.optString("courseId"));
                            }
                            break;
                        case 204:// 表示需要跳转到收藏页面
                            intent = new Intent(cx, CollectActivity.class);
                            break;
                        case 205:
                            if (more != null) {
                                ShareUtils.openShare(cx, more.optString("desc"), more.optString("title"), more.optString("url"), more.optString("photoUrl"));
                            }
                            break;
                        case 207:// 跳转到设置界面
                            intent = new Intent(cx, MySetActivitty.class);
                            break;
                        case 211:// 表示需要跳转到搜索页面
                            intent = new Intent(cx, SearchResultsActivity.class);
                            if (more != null) {
                                String categoryId = more.optString("categoryId");
                                intent.putExtra("categoryId", categoryId);
                            } else {
                                intent.putExtra("categoryId", "");
                            }
                            break;
                        case 201:// 表示需要跳转到已购课程
                            intent = new Intent(cx, PurchaseCourseActivity.class);
                            break;
                        case 202:
                            intent = new Intent(cx, MyClassActivity.class);
                            break;
                        case 117:
                            intent = new Intent(cx, OpenCourseActivity.class);
                            break;
                        case 118: {
                            // 退出当前登录，并把手机号和密码返回给调用页面
                            if (appContext.isLogin()) {
                                SpUtils.getInstance(cx).put("password", "");
                                SpUtils.getInstance(cx).put("isLogin", false);
                                if (AppContext.Cookie != null) {
                                    AppContext.Cookie = "";
                                }
                                if (AppContext.webCookie != null) {
                                    AppContext.webCookie.clear();
                                }
                                appContext.userInfo = null;

                                // 启动下载服务，停止在线检查服务
                                Intent DownloadIntent = new Intent(cx,
                                        DownloadService.class);
                                // The login state is cleared before these service calls run.
                                cx.startService(DownloadIntent);
                                Intent thirdIntent = new Intent(cx,
                                        CheckOnlineService.class);
                                cx.stopService(thirdIntent);
                            }
                            if (more != null) {
                                String mobile = more.optString("mobile");
                                String password = more.optString("password");
                                // Credentials are handed back only when both fields are non-empty;
                                // otherwise the activity is not closed by this case.
                                if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password)) {
                                    Intent intent1 = new Intent();
                                    intent1.putExtra("mobile", mobile);
                                    intent1.putExtra("password", password);
                                    cx.setResult(Activity.RESULT_OK, intent1);
                                    cx.finish();
                                }
                            }
                            break;
                        }
                        case 119: {
                            // 取更多直播
                            intent = new Intent(cx, LiveCoursesActivity.class);
                            intent.putExtra("liveTag", 1);
                            break;
                        }
                        case 301:
                            intent = new Intent(cx, CategoryActivity.class);
                            break;
                        case 302:
                            if (more != null) {
                                intent = new Intent(cx, CourseDetailActivity.class);
                                intent.putExtra("isLive", true);
                                intent.putExtra("course_id", more.optString("courseId"));
                            }
                            break;
                    }
                    // Every case that built an intent shares this single start, so new cases only
                    // need to assign intent.
                    if (intent != null) {
                        cx.startActivity(intent);
                    }
                }
                // needFinish is applied after the target activity is started, so the new screen is
                // already on its way before the current one closes.
                if (needFinish) {
                    cx.finish();
                }
            } else {// 普通页面加载
                // Sign-up pages report success to the caller when navigation reaches a
                // course-detail or payment-success path.
                if (pageType == FACETECH_SIGNUP) {
                    // 报名完成后返回结果
                    if (url.contains("wap/course/detail/")
                            || url.contains("/wap/payment/payForVeldelinSuccess?")) {
                        Intent intent = new Intent();
                        intent.putExtra("tip", "报名成功！");
                        // Result code 200 and the "tip" extra are what the calling activity
                        // receives on a completed sign-up.
                        cx.setResult(200, intent);
                        cx.finish();
                    }
                }
                // The original, undecoded url is returned, even after the sign-up branch has
                // finished the activity.
                return url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
