package com.veldelin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.exercises.ExercisesName;
import com.veldelin.exercises.MultiplechoiceActivity;
import com.veldelin.exercises.newExercisesContent;
import com.veldelin.ui.activity.adapter.CourseDownloadAdapter;
import com.veldelin.ui.domain.CourseContent;
import com.veldelin.ui.domain.CourseInfo;
import com.veldelin.ui.domain.CourseUrl;
import com.veldelin.ui.message.db.DatabaseUtil;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.ErrorInfo;
import com.veldelin.ui.util.PageReader;
import com.veldelin.ui.util.ThreadPoolUtil;
import com.veldelin.ui.util.URLs;
import com.veldelin.ui.widget.ASCDialog;
import com.veldelin.ui.widget.LoadingDialog;
import com.veldelin.ui.widget.swipebacklayout.SwipeBackActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import org.json.JSONObject;

public class CourseDetailActivity_New extends SwipeBackActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        AbsListView.OnScrollListener, View.OnTouchListener {

    public static final String ExercisesName = null;
    private AppContext appContext;
    private CheckBox ck_checkall;
    private LinkedList<CourseContent> courseContentLists;
    public CourseInfo courseInfo;
    private String coursewareId;
    private DatabaseUtil databaseUtil;
    CourseDownloadAdapter listItemAdapter;
    private ListView listView2_layout_content_courseDetailActivity;
    private ListView listView_layout_content_courseDetailActivity;
    private LoadingDialog mLoadingDialog;
    ASCDialog m_ASCDialog;
    CourseUrl m_courseurl;
    private Button m_dialog_cancel_btn_id;
    TextView m_dialog_msg_id;
    private Button m_dialog_ok_btn_id;
    private String mediaType;
    private String payTitle;
    private PopupWindow popupWindow;
    private String snapshotId;
    public HashMap<Integer, Boolean> state;
    private CoursewareAdapter treeAdapter;
    private String video_title;

    /**
     * 创建下载pop
     *
     * @param v
     */
    public void showdownloadpopupwindow(View v) {
        View downloadpopupwindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.downloadpopwindow, null);
        ck_checkall = (CheckBox) downloadpopupwindow
                .findViewById(R.id.ck_checkall);
        ck_checkall.setOnCheckedChangeListener(this);

        popupWindow = new PopupWindow(downloadpopupwindow,
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        courseware_click();
        ck_checkall.setOnCheckedChangeListener(this);
        // Download is offered only when getThreewinType() is empty, null or the text "null". Any
        // other value skips the list and posts message 201.
        if (courseInfo.getThreewinType() == ""
                || courseInfo.getThreewinType() == null
                || courseInfo.getThreewinType().equals("null")) {
            // A guest, or a user who cannot read this course, gets a popup with no list and no
            // message is posted.
            if (!appContext.isLogin() || !courseInfo.getCanRead()) {

            } else {
                ListView listView = (ListView) downloadpopupwindow
                        .findViewById(R.id.courselist);

                listView.setOnItemClickListener(this);

                // Only lesson types 1, 2 and 3 are downloadable. Other rows, such as the -1
                // entries, are dropped, so adapter positions do not match positions in
                // getCourseContentLists().
                LinkedList<CourseContent> courseDownList = courseInfo
                        .getCourseContentLists();
                LinkedList<CourseContent> courseDownList_improve = new LinkedList<CourseContent>();
                Iterator<CourseContent> iterator = courseDownList.iterator();
                while (iterator.hasNext()) {
                    CourseContent courseContent = iterator.next();
                    if (courseContent.getLessonType() == 1
                            || courseContent.getLessonType() == 2
                            || courseContent.getLessonType() == 3) {
                        courseDownList_improve.add(courseContent);
                    }
                }
                Log.i("courseDownList_improve",
                        "courseDownList_improve="
                                + courseDownList_improve.toString());

                listItemAdapter = new CourseDownloadAdapter(this,
                        courseDownList_improve);
                // This shares the adapter's own map rather than a copy. Check-all and per-row
                // selections therefore both act on the map the adapter draws from.
                state = listItemAdapter.state;
                listView.setAdapter(listItemAdapter);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);

                // The popup is not shown here. Message 200 hands that step to the handler, after
                // the adapter and the focus flags are in place.
                Message msg = new Message();

                msg.what = 200;
                handler.sendMessage(msg);
            }

        } else {
            Message msg = new Message();
            msg.what = 201;
            handler.sendMessage(msg);
        }

    }

    /**
     * This takes two requests. The first returns JSON whose "path" value is sent as "id" in the
     * second request, with ccid1 moved into "courseId". ccid2 is used only in the first request.
     */
    public void getdownloadurl(String ccid1, String ccid2, String bl) {
        String urlcourse = URLs.BASE_URL + "course.do?action=getVideoUrlForOfflineDownload" + "&id=" + ccid1 + "&courseId=" + ccid2 + "&type=" + bl + "&isOutSide=false";
        PageReader pageReader = new PageReader();
        try {

            // A null or empty reply posts message 110 and returns before any JSON parsing. Parse
            // or network errors post the same 110 from the catch block.
            String stringcourseurl = appContext.getcourseurl(urlcourse);
            if (stringcourseurl == null || "".equals(stringcourseurl)) {
                Message msg = new Message();

                msg.what = 110;
                handler.sendMessage(msg);
                return;
            }
            m_courseurl = new CourseUrl();
            JSONObject jsonObject = new JSONObject(stringcourseurl);
            String path = jsonObject.getString("path");
            m_courseurl.setPath(path);
            String urlcourse03 = URLs.BASE_URL03 + "course.do?action=videoUrlForMobile" + "&id=" + m_courseurl.getPath() + "&courseId=" + ccid1 + "&src=android" + "&type=" + bl + "&isOutSide=false";
            // The result is kept in the url3 field, not returned. Callers read url3 after this
            // method finishes.
            url3 = pageReader.getdownloadurls(urlcourse03);
        } catch (Exception e) {
            ErrorInfo.RecordErrorInfo(getClass().getName().toString()
                    + ".getcourseurl " + e.toString());
            Message msg = new Message();
            msg.what = 110;
            handler.sendMessage(msg);
        }
    }

    String[] url3 = null;

    /**
     * Returns the whole reply body with line breaks removed, since readLine strips them before
     * joining. On any exception, message 124 is posted and whatever text was read so far is
     * returned, possibly an empty string.
     */
    public String delectcourseFavorite(String coursefavoriteid) {
        String favoriteurl = URLs.MObileURL
                + "changeFavorite.do?action=deleteCourseFromFavourite&id="
                + coursefavoriteid;
        String inputLine = "";
        try {
            URL url = new URL(favoriteurl);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url
                    .openConnection();

            httpUrlConnection.setReadTimeout(20 * 1000);

            // The stored login cookie goes with the request, so the server acts on the current
            // user's favourites.
            String _cookie = appContext.getProperty("cookie");
            httpUrlConnection.setRequestProperty("Cookie", _cookie);
            httpUrlConnection.setRequestProperty("User-Agent", "ableskyapp");

            InputStreamReader inputStream = new InputStreamReader(
                    httpUrlConnection.getInputStream(), "UTF-8");

            BufferedReader buffer = new BufferedReader(inputStream);

            String getstatus;
            while ((getstatus = buffer.readLine()) != null) {
                inputLine += getstatus;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 124;
            handler.sendMessage(msg);

            return inputLine;
        }
        return inputLine;
    }

    /**
     * 点击播放按钮事件
     *
     */
    private boolean clickPlayBtn() {

        if (treeAdapter != null) {
            treeAdapter.notifyDataSetChanged();
        }

        if (!appContext.isLogin()) {
            Intent intent = new Intent(CourseDetailActivity_New.this,
                    LoginActivity.class);
            intent.putExtra("login_id", "login_id");
            startActivityForResult(intent, 0);
            return true;
        }

        if (courseInfo.getPrice() > 0 && courseInfo.getCanRead() == false) {
            payTitle = "确认订单";
            buyCourse();
            return true;
        }

        if (courseInfo.getCourseType().equals("course")) {

            if (courseInfo.getCourseContentLists() == null
                    || courseInfo.getCourseContentLists().size() == 0) {
                Toast.makeText(this, "暂时还没有课程资料哦。", Toast.LENGTH_LONG).show();
                return false;
            } else {
                // Entries with lesson type -1 are not playable and are skipped. The first
                // remaining entry is what "play" starts.
                LinkedList<CourseContent> firstPlay = new LinkedList<CourseContent>();
                Iterator<CourseContent> iterator = courseInfo.getCourseContentLists().iterator();
                while (iterator.hasNext()) {
                    CourseContent courseContent = iterator.next();
                    if (courseContent.getLessonType() != -1) {
                        firstPlay.add(courseContent);
                    }
                }
                if (firstPlay == null || firstPlay.size() == 0) {
                    return true;
                }
                // The id of the first playable entry is remembered as the current courseware
                // before the type checks run.
                coursewareId = Integer.toString(firstPlay.get(0).getId());
                // Types 1 to 3 take the media path, types 7 and 8 with the flag "true" take the
                // exercise path, and every other type shows the use-a-computer toast. Inside this
                // branch the type can only be 1 to 3, so the type-4 test below never matches.
                if (firstPlay.get(0).getLessonType() == 1 || firstPlay.get(0).getLessonType() == 2 || firstPlay.get(0).getLessonType() == 3) {

                    if (ApiClient.checkNet(this)) {
                        courseware_click();
                        if (firstPlay.get(0).getLessonType() == 4) {
                            Toast.makeText(this, "暂不支持双视频或三分屏!", Toast.LENGTH_LONG).show();
                            return true;
                        } else if (!(firstPlay.get(0).getConvertStatus()).equals("done")) {

                            Toast.makeText(this,
                                    "该知识库资料目前正在转换中，\n暂时不能播放!", Toast.LENGTH_LONG).show();
                            return true;
                        } else if (firstPlay.get(0).getContentType()
                                .equals("swf")) {

                            Toast.makeText(this, "暂不支持swf文件的播放!", Toast.LENGTH_LONG).show();
                            return true;
                        } else {

                            if (!appContext.isLogin() || courseInfo.getCanRead() == false) {
                                return true;
                            }
                            DialogHelper.showWaitToast(CourseDetailActivity_New.this);
                            // The media type is read from the first entry of the full list, not
                            // from firstPlay, so the two differ when that first entry has type -1.
                            mediaType = courseInfo.getCourseContentLists().get(0).getContentType();
                            // Study-time statistics are sent off the UI thread. A snapshot course
                            // reports the snapshot id with "sc". Otherwise the course id is used
                            // with "nc".
                            ThreadPoolUtil.getInstance().execute(new Runnable() {
                                public void run() {
                                    video_title = firstPlay.get(0).getContentTitle();
                                    if (courseInfo.getSnapshotId() != null
                                            && courseInfo.getSnapshotId() != "") {

                                        snapshotId = courseInfo.getSnapshotId();
                                        getcourseStatistic(Integer.toString(firstPlay.get(0).getId()),
                                                snapshotId, "sc", getCoursePosition()); //快照课程的学习时间
                                    } else {
                                        snapshotId = courseInfo.getId();
                                        getcourseStatistic(Integer.toString(firstPlay.get(0).getId()),
                                                snapshotId, "nc", getCoursePosition()); // 非快照课程的学习时间
                                    }
                                }
                            });

                            return true;
                        }
                    } else {

                        Toast.makeText(this, "网络异常，请检查网络设置", Toast.LENGTH_LONG).show();
                        return true;
                    }
                } else if (firstPlay.get(0).getLessonType() == 7
                        && firstPlay.get(0).getFalg().equals("true")
                        || firstPlay.get(0).getLessonType() == 8
                        && firstPlay.get(0).getFalg().equals("true")) {
                    // Only one leading -1 entry is stepped over. i is 0 or 1, and it also picks
                    // the visible child row whose button text chooses the action.
                    int i = 0;
                    if (courseContentLists.get(i).getLessonType() == -1) {
                        i++;
                    } else {
                        i = 0;
                    }
                    // getChildAt counts visible rows, so this matches list index i only while the
                    // list is scrolled to the top.
                    final TextView tv = ((TextView) listView_layout_content_courseDetailActivity.getChildAt(i).findViewById(R.id.course_details_button));

                    if (ApiClient.checkNet(this)) {

                        if (appContext.isLogin()) {
                            if (courseInfo.getPrice() > 0 && courseInfo.getCanRead() == false) {
                                payTitle = "确认订单";
                                buyCourse();
                                return true;
                            }
                            if (firstPlay.get(0).getLessonType() == 7
                                    && firstPlay.get(0).getFalg().equals("true")
                                    || firstPlay.get(0).getLessonType() == 8
                                    && firstPlay.get(0).getFalg().equals("true")) {
                                // A final copy of i is needed because the retry dialog's click
                                // listener captures it.
                                final int c = i;
                                //获得初始化就存好的试卷名字
                                String Paperid = courseContentLists.get(c).getExercisesList().get(0).getPaperid();

                                //在数据库里查找该场次考试
                                mLoadingDialog.setLoadText("请稍后,正在加载试题...");
                                mLoadingDialog.show();
                                ExercisesName newPaper = databaseUtil.selectPaperId(Paperid);

                                //在数据库创建对应的试卷数据表
                                for (int i1 = 1; i1 < 4; i1++) {

                                    databaseUtil.createExercise(newPaper.getPaperid() + "_" + i1);
                                }

                                if (!appContext.isLogin()) {
                                    //跳转到登陆界面，输入账号登陆
                                    Intent intent = new Intent(CourseDetailActivity_New.this,
                                            LoginActivity.class);
                                    intent.putExtra("login_id", "login_id");
                                    startActivityForResult(intent, 0);
                                    DialogHelper.dismissSearchToast();
                                    mLoadingDialog.dismiss();
                                } else {
                                    // The button label decides the action. "Start" and "continue"
                                    // both open the paper through Analytical. "Retry" asks for
                                    // confirmation first, and any other label does nothing.
                                    if (tv.getText().toString().equals("\u5f00\u59cb\u7ec3\u4e60")) {

                                        //解析数据
                                        Analytical(newPaper);
                                        return true;
                                    } else if (tv.getText().toString().equals("继续练习")) {

                                        Analytical(newPaper);
                                        return true;

                                    } else if (tv.getText().toString().equals("重新练习")) {

                                        final ASCDialog m_ASCDialog = new ASCDialog(CourseDetailActivity_New.this, R.style.dialog,
                                                R.layout.dialog_simple_content);

                                        Button m_dialog_ok_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_ok_btn_id);
                                        Button m_dialog_cancel_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
                                        TextView m_dialog_msg_id = (TextView) m_ASCDialog.findViewById(R.id.dialog_msg_id);

                                        m_dialog_ok_btn_id.setText("确定");
                                        m_dialog_cancel_btn_id.setText("取消");
                                        m_dialog_msg_id.setText("点击后记录将被清除，确认重新练习？");

                                        m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                int tabname = 0;
                                                // Both the paper record and its stored answers must
                                                // be cleared before the exercise restarts. If either
                                                // fails, the dialogs stay open and nothing is
                                                // launched.
                                                boolean CleanName = databaseUtil.CleanExercises(courseContentLists.get(c).getExercisesList().get(0).getPaperid(), 0);
                                                boolean CleanContent = databaseUtil.CleanExercisesContent(courseContentLists.get(c).getExercisesList().get(0).getPaperid());

                                                if (CleanName && CleanContent) {
                                                    ExercisesName newPaper_now = databaseUtil.selectPaperId(courseContentLists.get(c).getExercisesList().get(0).getPaperid());

                                                    int Singlecount = (int) Integer.parseInt(courseContentLists.get(c).getExercisesList().get(0).getSinglecount());
                                                    int Optionalitycount = (int) Integer.parseInt(courseContentLists.get(c).getExercisesList().get(0).getOptionalitycount());
                                                    int Judgecount = (int) Integer.parseInt(courseContentLists.get(c).getExercisesList().get(0).getJudgecount());

                                                    // The first kind with a nonzero count is opened:
                                                    // single choice is 1, multiple choice is 2 and
                                                    // true/false is 3. For example, counts 0, 5 and 2
                                                    // give tabname 2. All zero leaves tabname at 0.
                                                    if (courseContentLists.get(c).getExercisesList().get(0).getSinglecount() != null && Singlecount > 0) {
                                                        tabname = 1;
                                                    } else if (courseContentLists.get(c).getExercisesList().get(0).getOptionalitycount() != null && Optionalitycount > 0) {
                                                        tabname = 2;
                                                    } else if (courseContentLists.get(c).getExercisesList().get(0).getJudgecount() != null && Judgecount > 0) {
                                                        tabname = 3;
                                                    }
                                                    // Question "1" of the chosen kind is loaded as the
                                                    // starting question.
                                                    newExercisesContent newContent = databaseUtil.selectOne("1", courseContentLists.get(c).getExercisesList().get(0).getPaperid(), tabname);

                                                    Intent intent = new Intent(CourseDetailActivity_New.this, MultiplechoiceActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    // Both the paper and its starting question are
                                                    // passed as Serializable extras to
                                                    // MultiplechoiceActivity.
                                                    bundle.putSerializable("exercises", newPaper_now); //试卷
                                                    bundle.putSerializable("exercisesContent", newContent);//当前试题
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);

                                                    mLoadingDialog.dismiss();
                                                    m_ASCDialog.dismiss();
                                                }

                                            }
                                        });

                                        m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                m_ASCDialog.dismiss();
                                                mLoadingDialog.dismiss();
                                            }
                                        });
                                        m_ASCDialog.show("提示");

                                    }
                                }
                            }

                        } else {
                            Intent intent = new Intent(CourseDetailActivity_New.this,
                                    LoginActivity.class);
                            intent.putExtra("login_id", "login_id");
                            startActivityForResult(intent, 0);
                            DialogHelper.dismissSearchToast();
                        }
                        return true;
                    } else {

                        Toast.makeText(this, "网络异常，请检查网络设置", Toast.LENGTH_LONG).show();
                        return true;
                    }
                } else {
                    Toast.makeText(appContext, "由于该课时类型特殊，请使用电脑登录网校学习！", Toast.LENGTH_LONG).show();
                    return true;
                }
            }

        } else if (courseInfo.getCourseType().equals("package") ||
                courseInfo.getCourseType().equals("presell_package")) {
            if (ApiClient.checkNet(this)) {
                if (listView2_layout_content_courseDetailActivity.getCount() == 0) {
                    Toast.makeText(this, "暂时还没有课程资料哦。", Toast.LENGTH_LONG).show();
                } else {
                    if (!appContext.isLogin()) {
                        Intent intent = new Intent(CourseDetailActivity_New.this,
                                LoginActivity.class);
                        intent.putExtra("login_id", "login_id");
                        startActivityForResult(intent, 0);
                        DialogHelper.dismissSearchToast();
                    } else if (courseInfo.getPrice() > 0
                            && courseInfo.getCanRead() == false) {
                        payTitle = "确认订单";
                        buyCourse();

                    } else {
                        // A package opens its first child course in a new instance of this same
                        // activity, keyed by "course_id".
                        Intent intent = new Intent(CourseDetailActivity_New.this,
                                CourseDetailActivity_New.class);
                        intent.putExtra("course_id", courseInfo
                                .getChildrenCourseLists().get(0).getId());
                        startActivity(intent);
                    }
                }
            } else {
                Toast.makeText(CourseDetailActivity_New.this, "网络异常，请检查网络设置", Toast.LENGTH_LONG).show();
            }
        } else if (courseInfo.getCourseType().equals("faceteach")) {
            Toast.makeText(CourseDetailActivity_New.this, "面授班不支持在线播放。", Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Returns the index of the first entry whose lesson type is not -1, counted in the full list.
     * For example, types -1, -1, 1 give 2. If every entry is -1 or the list is empty, it returns
     * 0.
     */
    public int getCoursePosition() {
        int index = 0;
        Iterator<CourseContent> iterator = courseInfo.getCourseContentLists().iterator();
        while (iterator.hasNext()) {
            CourseContent courseContent = iterator.next();
            if (courseContent.getLessonType() != -1) {
                return index;
            }
            index++;
        }
        return 0;
    }

}
