/*
 * Shows a course's lesson list in an inner list view tied to the outer scroller, and turns a tap
 * on a lesson into playback or another kind of courseware. A tap is checked for network, login,
 * audition and expiry rules. A pooled thread then stores live CDN info or recorded courseware on
 * the hosting context and posts message 3005 or 2001 to the shared handler. Lesson types 5, 6 and
 * 9 open a web page and report completion with a background GET. Types 7 and 8 fetch test
 * parameters and post 0x006F or 0x0070. The list view outlives onCreateView, so
 * notifyDataSetChanged is how fresh lesson data and permission reach the adapter.
 */
package com.veldelin.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.veldelin.activity.WebActivity;
import com.veldelin.adapter.CourseDetailCourseContentListAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.CourseContent;
import com.veldelin.entity.Video;
import com.veldelin.entity.VideoResult;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.PlayUtils;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.IntentUtils;
import com.veldelin.utils.StringUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.culiu.mhvp.core.InnerListView;
import com.culiu.mhvp.core.InnerScroller;

import org.json.JSONObject;

/**
 * 课程目录的实现
 */
public class CourseDetailCourseContentListFragment extends BaseMagicFragment {

    /**
     * Created once and handed back on later onCreateView calls, so the adapter and click listener
     * set up in initUI survive view recreation.
     */
    private InnerListView listView_courseContent;
    private CourseDetailCourseContentListAdapter courseDetailCourseContentListAdapter;
    private AppContext appContext;

    @Override
    public InnerScroller getInnerScroller() {
        // Null until the first onCreateView, so the outer scroller must not ask for it earlier.
        return listView_courseContent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        appContext = (AppContext) context.getApplication();
        // An Android view can only have one parent, so the kept list view is detached from its old
        // container before it is returned again; adding a view that still has a parent throws
        // IllegalStateException.
        if (listView_courseContent != null) {
            ViewGroup parent = (ViewGroup) listView_courseContent.getParent();
            if (parent != null) {
                parent.removeView(listView_courseContent);
            }
            return listView_courseContent;
        } else {
            // Inflated with attachToRoot false because the fragment framework adds the returned
            // view to the container itself.
            listView_courseContent = (InnerListView) inflater.inflate(R.layout.layout_fragment_coursedetail_coursecontentlist, container, false);
            listView_courseContent.setDivider(null);
            listView_courseContent.setSelector(R.color.transparent);

            initUI();

            // Registered after initUI so the adapter is already set when the outer scroller links
            // this page at mIndex.
            listView_courseContent.register2Outer(mOuterScroller, mIndex);

            return listView_courseContent;
        }
    }

    /**
     * 进入其他类型课件
     */
    public void studyOtherTypesCourseware(final int position) {
        // Stays true for types 5, 6, 9 and any unmatched type, so all of them send the completion
        // GET below; only the test types 7 and 8 clear it.
        boolean needCompleteLesson = true;// 是否需要打文字资料或链接课件完成的点
        Intent intent = null;

        switch (context.courseInfo.getCourseContentLists().get(position).getLessonType()) {
            case 5:
                intent = new Intent(context, WebActivity.class);
                intent.putExtra("pageType", 0);
                intent.putExtra("weburl", context.courseInfo.getCourseContentLists().get(position).getUrl());
                startActivity(intent);
                break;

            case 6:
                intent = new Intent(context, WebActivity.class);
                intent.putExtra("pageType", 0);
                intent.putExtra("weburl", context.courseInfo.getCourseContentLists().get(position).getUrl());
                startActivity(intent);
                break;

            case 7:
            case 8:
                needCompleteLesson = false;
                // The second argument is "nc" when the course has no snapshot id and "sc" when it
                // has one, the same rule used for types 9 and the completion GET.
                gotoExamDetail(
                        context.courseInfo.getCourseContentLists().get(position).getId(),
                        StringUtils.isEmpty(context.courseInfo.getSnapshotId()) ? "nc" : "sc");
                break;

            case 9:
                Intent intent_1 = new Intent(context, WebActivity.class);
                intent_1.putExtra("pageType", 0);
                String type = "";
                if (StringUtils.isEmpty(context.courseInfo.getSnapshotId())) {
                    type = "nc";
                } else {
                    type = "sc";
                }
                // The type is appended to the lesson id as a query fragment, e.g. id 42 with no
                // snapshot gives "42&type=nc" before customTask builds the page URL.
                intent_1.putExtra("weburl", UrlHelper
                        .customTask(context.courseInfo.getCourseContentLists().get(position).getId() + "&type=" + type));
                startActivity(intent_1);
                break;

            default:
                break;
        }

        if (needCompleteLesson) {
            // Closes any loading dialog before the fire-and-forget completion request.
            DialogUtils.dismissLoading();

            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String type = "";
                    if (StringUtils.isEmpty(context.courseInfo.getSnapshotId())) {
                        type = "nc";
                    } else {
                        type = "sc";
                    }
                    // The response is ignored; the request only records that the text or link
                    // lesson was studied.
                    HttpHelper.doCookieGet(appContext, UrlHelper.getStudyCourseContentOfTextOrLink(
                            context.courseInfo.getCourseContentLists().get(position).getId(), type));
                }
            });
        }
    }

    /**
     * Runs the request on a pool thread and always posts exactly one outcome: 0x006F with the
     * parsed JSONObject on success, the need-buy 2001 message when the server says isNeedBuy, or
     * otherwise 0x0070 carrying the server's message or the default text.
     */
    private void gotoExamDetail(final int courseContentId, final String type) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                String message = "获取练习/测验参数失败，请重试！";
                try {
                    String json = HttpHelper.doCookieGet(appContext, UrlHelper.getBeginTestUrl(courseContentId, type));
                    if (json != null) {
                        JSONObject jb = new JSONObject(json);
                        // optBoolean gives false when the key is missing, so a reply without
                        // "success" is treated as failure.
                        boolean result = jb.optBoolean("success");
                        if (result) {
                            msg.what = 0x006F;
                            msg.obj = jb;
                            handler.sendMessage(msg);
                            return;
                        } else {
                            // Replaces the default error text with the server's; optString yields
                            // "" when "message" is absent.
                            message = jb.optString("message");
                            boolean needBuy = jb.optBoolean("isNeedBuy", false);
                            if (needBuy) {
                                sendNeedBuyMessage(msg);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A null reply, bad JSON or failed request falls through to the 0x0070 message
                    // with the default text.
                    e.printStackTrace();
                }

                msg.what = 0x0070;
                msg.obj = message;
                handler.sendMessage(msg);
            }
        });
    }

    public void notifyDataSetChanged() {
        // Does nothing until initUI has built the adapter, which requires courseInfo to have been
        // non-null then.
        if (courseDetailCourseContentListAdapter != null) {
            courseDetailCourseContentListAdapter.updateData(context.courseInfo.getCourseContentLists(), context.coursePermission);
            courseDetailCourseContentListAdapter.notifyDataSetChanged();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initUI() {
        // Builds the adapter only once and only when course data has loaded; with no courseInfo
        // the list stays without an adapter.
        if (courseDetailCourseContentListAdapter == null && context.courseInfo != null) {
            courseDetailCourseContentListAdapter =
                    new CourseDetailCourseContentListAdapter(context, context.courseInfo.getCourseContentLists(),
                            context.courseInfo.isLive(), context.coursePermission);
            listView_courseContent.setAdapter(courseDetailCourseContentListAdapter);

            // The click listener is attached only if lessons exist at this moment; a list that was
            // empty here gets no listener even after later refreshes.
            if (context.courseInfo.getCourseContentLists().size() != 0) {
                listView_courseContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // List positions include header rows: two before the first lesson below
                        // API 18, one from API 18. With 3 lessons on API 21, positions 1–3 pass
                        // (bound 3) and map to indices 0–2; below API 18 positions 2–4 pass (bound
                        // 4) and map to 0–2.
                        if (position <= context.courseInfo.getCourseContentLists().size() + (Build.VERSION.SDK_INT < 18 ? 1 : 0)) {
                            int truePosition;
                            if (Build.VERSION.SDK_INT < 18) {
                                truePosition = position - 2;
                            } else {
                                truePosition = position - 1;
                            }
                            // Clamping makes a tap on a header row open the first lesson.
                            truePosition = truePosition < 0 ? 0 : truePosition;

                            // Lesson type -1 marks a row that ignores taps.
                            if (context.courseInfo.getCourseContentLists().get(truePosition).getLessonType() == -1) {
                                return;
                            }

                            if (!UIUtils.isNetworkAvailable()) {
                                ToastUtils.makeText(context, getResources().getString(R.string.network_not_connected), 0);
                            } else {
                                // The condition reduces to: logged out, not a full-audition lesson
                                // (no permission and audition code 1), and not open for audition
                                // now. Logged-out users can thus only open full-audition or
                                // now-audition lessons.
                                if (!appContext.isLogin() &&
                                        (((context.coursePermission) || context.courseInfo.getCourseContentLists().get(truePosition).getAuditionCode() != 1) &&
                                                ((!context.coursePermission) && context.courseInfo.getCourseContentLists().get(truePosition).getAuditionCode() == 1 ||
                                                        !(context.courseInfo.getCourseContentLists().get(truePosition).isNowAudition())))) {
                                    IntentUtils.goToLogin(context);
                                } else {
                                    // A live lesson can only be opened while its state is
                                    // "intoClass".
                                    if (context.courseInfo.isLive() && !context.courseInfo.getCourseContentLists().get(truePosition).getState().equals("intoClass")) {
                                        return;
                                    }

                                    // An expired course skips the play request and posts the
                                    // need-buy result directly.
                                    if (context.courseInfo.isHasExpired()) {
                                        Message msg = Message.obtain();
                                        sendNeedBuyMessage(msg);
                                    } else {
                                        DialogUtils.loading(context);

                                        // Copied into a final local so the anonymous Runnable can
                                        // capture it.
                                        final int finalTruePosition = truePosition;
                                        ThreadPoolUtil.getInstance().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 直播
                                                if (context.courseInfo.isLive()) {
                                                    // The state is rechecked on the worker thread; when
                                                    // it is no longer "intoClass" no message is posted.
                                                    if (context.courseInfo.getCourseContentLists().get(finalTruePosition).getState().equals("intoClass")) {
                                                        // cdnInfo is written before 3005 is posted, so the
                                                        // handler reads the value set here.
                                                        context.cdnInfo = PlayUtils.getCDNInfo((AppContext) context.getApplication(),
                                                                context.courseInfo.getCourseContentLists().get(finalTruePosition).getClassTimeId());
                                                        Message message = Message.obtain();
                                                        message.what = 3005;
                                                        handler.sendMessage(message);
                                                    }
                                                } else {// 录播
                                                    // True for a full-audition lesson, or for a
                                                    // now-audition lesson that is not full-audition;
                                                    // these play in audition mode (last argument true).
                                                    if ((!context.coursePermission) && context.courseInfo.getCourseContentLists().get(finalTruePosition).getAuditionCode() == 1 ||
                                                            ((context.coursePermission) || context.courseInfo.getCourseContentLists().get(finalTruePosition).getAuditionCode() != 1) &&
                                                                    context.courseInfo.getCourseContentLists().get(finalTruePosition).isNowAudition()) {
                                                        context.courseWareResult = PlayUtils.playVideo(appContext, context.courseInfo, finalTruePosition, true);

                                                        // Full-audition lessons are marked
                                                        // COMPLETE_AUDITION; the other audition case,
                                                        // currently open for audition, gets NOW_AUDITION.
                                                        if ((!context.coursePermission) && context.courseInfo.getCourseContentLists().get(finalTruePosition).getAuditionCode() == 1) {
                                                            context.courseWareResult.setPlayerWay(ConstantUtils.PlayerWay.COMPLETE_AUDITION);// 完整试听课件
                                                        } else {
                                                            context.courseWareResult.setPlayerWay(ConstantUtils.PlayerWay.NOW_AUDITION);// 现在试听
                                                        }
                                                    } else {
                                                        // Users with full access play with the audition flag
                                                        // false.
                                                        context.courseWareResult = PlayUtils.playVideo(appContext, context.courseInfo, finalTruePosition, false);
                                                    }

                                                    Message message = Message.obtain();
                                                    // arg1 carries the lesson index so the handler knows
                                                    // which lesson the courseware belongs to.
                                                    message.arg1 = finalTruePosition;
                                                    message.what = 2001;
                                                    handler.sendMessage(message);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } else if (courseDetailCourseContentListAdapter != null) {
            courseDetailCourseContentListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a synthetic result with status 1002 and posts it under the same what (2001) as normal
     * playback, so the handler tells expiry apart by the stored courseWareResult. It is called
     * from both the UI thread and pool threads.
     */
    private void sendNeedBuyMessage(Message msg) {
        Video video = new Video();
        VideoResult videoResult = new VideoResult();
        video.setMessage("课程已过期，请重新购买");
        videoResult.setVideo(video);
        videoResult.setStatus(1002);// 1002课程过期
        context.courseWareResult = videoResult;
        msg.what = 2001;
        handler.sendMessage(msg);
    }
}
