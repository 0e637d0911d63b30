package com.veldelin.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.exercises.ExercisesName;
import com.veldelin.exercises.MultiplechoiceActivity;
import com.veldelin.exercises.newExercisesContent;
import com.veldelin.ui.domain.CourseContent;
import com.veldelin.ui.domain.CourseInfo;
import com.veldelin.ui.domain.FirstLayerComment;
import com.veldelin.ui.message.db.DatabaseUtil;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.ui.util.ThreadPoolUtil;
import com.veldelin.ui.util.URLs;
import com.veldelin.ui.widget.ASCDialog;
import com.veldelin.ui.widget.LoadingDialog;
import com.veldelin.ui.widget.swipebacklayout.SwipeBackActivity;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CourseDetailActivity_New extends SwipeBackActivity implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener, View.OnTouchListener {

    private String snapshotId;
    private String courseId;
    String url;

    private LinkedList<CourseContent> courseContentLists2;
    public CourseInfo courseInfo;
    LayoutInflater mInflater;
    TextView m_dialog_msg_id;
    ASCDialog m_ASCDialog;
    private Button m_dialog_ok_btn_id, m_dialog_cancel_btn_id;

    private TextView nopinglun;
    private TextView tab_exercise_textview;

    private View content_layout1;
    private View moreView;
    private ListView listView_exercise;

    private AppContext appContext;

    private LoadingDialog mLoadingDialog;
    private PracticeAdapter testAdapter;
    public static final String ExercisesName = null;
    private int position;
    private String payTitle;
    public static ArrayList<HashMap<String, String>> list;

    private View assess_layout;
    private CheckBox checkBox_showWindow_assess;
    private CommentAdapter_CourseDetail commentAdapter_CourseDetail;
    private ExpandableListView activity_course_detail_assess_layout_lv;
    private final LinkedList<FirstLayerComment> allList = new LinkedList<FirstLayerComment>();
    private TextView send;
    private EditText et_assess;
    private boolean isLoadOver;
    private boolean isLoading = false;
    private boolean expandableListViewIsBottom;
    private int position_assess;
    private int loadStart = 0;
    private DatabaseUtil databaseUtil;

    /**
     * 获取附加评论以及提问ui
     */
    private View getView_assess_layout() {
        assess_layout = mInflater.inflate(R.layout.activity_course_detail_assess_layout, null);
        activity_course_detail_assess_layout_lv = (ExpandableListView) assess_layout.findViewById(R.id.activity_course_detail_assess_layout_lv);
        nopinglun = (TextView) assess_layout.findViewById(R.id.nopinglun);
        checkBox_showWindow_assess = (CheckBox) assess_layout.findViewById(R.id.checkBox_showWindow_assess);
        send = (TextView) assess_layout.findViewById(R.id.send);
        et_assess = (EditText) assess_layout.findViewById(R.id.et_assess);

        checkBox_showWindow_assess.setOnCheckedChangeListener(this);
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blank input is rejected here, before the login check, so a user who is not
                // logged in is asked for content first.
                if (et_assess.getText() != null && !et_assess.getText().toString().equals("")) {
                    if (appContext.isLogin()) {
                        DialogHelper.showWaitToast(CourseDetailActivity_New.this);
                        ThreadPoolUtil.getInstance().execute(new Runnable() {

                            @Override
                            public void run() {
                                String url;
                                String loadNum;
                                if (send.getText().toString().equals("回复")) {
                                    // The label "回复" marks reply mode: the text goes to the
                                    // question at position_assess instead of creating a new
                                    // question for this course.
                                    url = URLs.BASE_URL03 + "question.do?action=reply" + "&questionId=" + allList.get(position_assess).getItemId() + "&answer=" + URLEncoder.encode(et_assess.getText().toString());
                                    loadNum = loadStart + "";
                                } else {
                                    url = URLs.BASE_URL03 + "question.do?action=saveQuestion" + "&content=" + URLEncoder.encode(et_assess.getText().toString()) + "&" + "courseId=" + courseInfo.getId();
                                    // A new question adds one item at the top, so the refetch asks
                                    // for one more than the current count to keep every loaded
                                    // item plus the new one; a reply adds no top-level item, so
                                    // the count stays at loadStart.
                                    loadNum = loadStart + 1 + "";
                                }
                                try {
                                    String result = appContext.saveQuestion(url);
                                    JSONObject jsonObj = new JSONObject(result);
                                    if (jsonObj.getBoolean("success")) {
                                        // After a successful post the list is reloaded from the
                                        // start, so the new question or reply appears in server
                                        // order instead of being inserted locally.
                                        url = URLs.BASE_URL03 + "onlineQA.do?action=getQuestionAndCourseCommentList" + "&organizationId=" + courseInfo.getOrganizationId() + "&courseId=" + courseId + "&start=" + "0" + "&limit=" + loadNum;

                                        LinkedList<FirstLayerComment> lstComment = JsonUtil.parserComment(ApiClient.http_get(appContext, url));
                                        if (lstComment.size() > 0) {
                                            allList.clear();
                                            allList.addAll(lstComment);
                                            // The list was refetched from offset 0 with a limit
                                            // equal to what was already shown, so a result shorter
                                            // than loadStart means the server has no further items
                                            // and paging stops.
                                            if (lstComment.size() < loadStart) {
                                                isLoadOver = true;
                                                handler.sendEmptyMessage(333);
                                            }
                                            handler.sendEmptyMessage(332);
                                            // Only a new question grows the top-level list, so
                                            // loadStart is advanced only outside reply mode,
                                            // keeping it equal to the number of loaded items used
                                            // as the next page offset.
                                            if (!send.getText().toString().equals("回复")) {
                                                loadStart++;
                                            }
                                        } else {
                                            Message msg = Message.obtain();
                                            msg.what = 334;
                                            msg.obj = "网络异常";
                                            handler.sendMessage(msg);
                                        }
                                    } else {
                                        Message msg = Message.obtain();
                                        msg.what = 334;
                                        msg.obj = jsonObj.getString("message");
                                        handler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Message msg = Message.obtain();
                                    msg.what = 334;
                                    msg.obj = "请重试";
                                    handler.sendMessage(msg);
                                }

                            }
                        });

                    } else {
                        // Request code 10001 identifies this login round trip when the result
                        // comes back.
                        startActivityForResult(new Intent(CourseDetailActivity_New.this, LoginActivity.class), 10001);
                    }
                } else {
                    Toast.makeText(CourseDetailActivity_New.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                }

            }

        });
        moreView = mInflater.inflate(R.layout.itemfooter_comment_child_coursedetail, null, false);
        //当列表内容超过一个界面，则显示加载更多按钮
        if (allList.size() >= 20) {
            activity_course_detail_assess_layout_lv.addFooterView(moreView);
        }
        commentAdapter_CourseDetail = new CommentAdapter_CourseDetail(this, allList);
        activity_course_detail_assess_layout_lv.setAdapter(commentAdapter_CourseDetail);
        activity_course_detail_assess_layout_lv.setOnScrollListener(this);
        // Every group is expanded up front, and group clicks below are consumed, so replies always
        // stay visible and cannot be collapsed.
        for (int i = 0; i < allList.size(); i++) {
            activity_course_detail_assess_layout_lv.expandGroup(i);
        }
        // This listener replaces the one registered just above, so the activity's own onScroll
        // callbacks do not get events from this list.
        activity_course_detail_assess_layout_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A new page is requested only when the last row is visible and scrolling has
                // stopped, so a fling past the bottom fires one request instead of one per frame.
                if (expandableListViewIsBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!isLoading) {
                        ThreadPoolUtil.getInstance().execute(new Runnable() {

                            @Override
                            public void run() {
                                // isLoading is set inside the worker, so two idle events close
                                // together can both pass the check above before either sets it.
                                isLoading = true;
                                String url =
                                        URLs.BASE_URL03 + "onlineQA.do?action=getQuestionAndCourseCommentList" + "&organizationId=" + courseInfo.getOrganizationId() + "&courseId=" + courseId
                                                + "&start=" + loadStart + "&"
                                                + "limit=" + "20";
                                try {
                                    LinkedList<FirstLayerComment> lstComment = JsonUtil.parserComment(ApiClient.http_get(appContext, url));
                                    if (lstComment.size() > 0 && !allList.contains(lstComment)) {
                                        allList.addAll(lstComment);
                                        // loadStart moves by the page size of 20, not by the
                                        // number received; a short final page still sets
                                        // isLoadOver, so the offset is not used after that.
                                        loadStart += 20;
                                        // A page shorter than 20 is taken as the last one; message
                                        // 333 marks loading as finished, while 332 only refreshes
                                        // the list.
                                        if (lstComment.size() < 20) {
                                            isLoadOver = true;
                                            handler.sendEmptyMessage(333);
                                        } else {
                                            handler.sendEmptyMessage(332);
                                        }
                                    } else {
                                        // The flag is cleared here and on error so that a later
                                        // scroll to the bottom can retry; on success it stays set
                                        // for the handler to deal with.
                                        isLoading = false;
                                    }
                                } catch (AppException e) {
                                    e.printStackTrace();
                                    isLoading = false;
                                }
                            }
                        });

                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Bottom means the visible rows reach the total count, footer included; with an
                // empty list this is also true, since 0 + 0 == 0.
                expandableListViewIsBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;
                if (expandableListViewIsBottom) {
                    moreView.setVisibility(View.VISIBLE);
                }
            }
        });
        activity_course_detail_assess_layout_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, which stops the default expand and collapse
                // toggle.
                return true;
            }
        });
        // With no comments the list and its checkbox are hidden and the empty-state text is shown
        // instead; INVISIBLE keeps the list's layout space.
        if (allList.size() == 0) {
            nopinglun.setVisibility(View.VISIBLE);
            activity_course_detail_assess_layout_lv.setVisibility(View.INVISIBLE);
            checkBox_showWindow_assess.setVisibility(View.GONE);
        }

        return assess_layout;
    }

    /**
     * @return 返回课后练习 UI
     */

    private View getView_exercise_layout() {
        // The exercise tab label is shown before the view is built, so it is visible even when the
        // list is empty or building fails.
        tab_exercise_textview.setVisibility(View.VISIBLE);
        View tabExercise;
        try {
            // With no course content, a text-only hint replaces the exercise list.
            if (courseContentLists2.size() == 0) {
                tabExercise = mInflater.inflate(R.layout.coursedetail_tishi, null);
                TextView text = (TextView) tabExercise.findViewById(R.id.isfree);
                text.setText("暂时还没有课程练习哦。");
            } else {
                content_layout1 = mInflater.inflate(R.layout.activity_course_detail_listview, null);
                listView_exercise = (ListView) content_layout1.findViewById(R.id.tree);
                // detailUrl is built from courseId and snapshotId but not used in this method.
                String detailUrl = URLs.BASE_URL + "course.do?action=getCourseDetail" + "&courseId=" + courseId + "&snapshotId=" + snapshotId;
                try {
                    testAdapter = new PracticeAdapter();
                    listView_exercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int position, long id) {
							
							final TextView tv = (TextView) view.findViewById(R.id.course_details_button);
                            // Only practice lessons, types 7 and 8, with the flag "true" can be
                            // opened in the app; the same types with "false" get the desktop-only
                            // notice in the last branch.
                            if (courseContentLists2.get(position).getLessonType() == 7 && courseContentLists2.get(position).getFalg().equals("true") || courseContentLists2.get(position).getLessonType() == 8 && courseContentLists2.get(position).getFalg().equals("true")) { //点击的是随堂练习或者课后练习
                            	
                                if(ApiClient.checkNet(CourseDetailActivity_New.this)){
                                    if (appContext.isLogin()) {
                                    	
                                    	
                                    	// A paid course the user cannot read yet goes to the
                                    	// purchase flow instead of the exercise.
                                    	if (courseInfo.getPrice() > 0 && !courseInfo.getCanRead()) {//未购买
                                            payTitle = "确认订单";
                                            buyCourse();
                                        } else {//购买过，或者免费

                                            if (courseContentLists2.get(position).getLessonType() == 7 || courseContentLists2.get(position).getLessonType() == 8) { //是随堂练习或者课后练习
                                                // Only the first paper of the lesson's exercise list
                                                // is used, so a practice lesson is expected to have
                                                // at least one.
                                                String Paperid = courseContentLists2.get(position).getExercisesList().get(0).getPaperid();
                                                mLoadingDialog.setLoadText("请稍后,正在加载试题...");
                                                mLoadingDialog.show();
                                                ExercisesName newPaper = databaseUtil.selectPaperId(Paperid);

                                                // Indexes 1 to 3 follow the three question kinds
                                                // used below: 1 single choice, 2 multiple choice, 3
                                                // true/false.
                                                for (int i = 1; i < 4; i++) {
                                                    databaseUtil.createExercise(newPaper.getPaperid() + "_" + i);
                                                }

                                                if (appContext.isLogin()) {//判断是否登录，已经登录跳转到考试页面
                                                    // The button label decides the action: start and
                                                    // continue both load the paper, and restart first
                                                    // asks to wipe the saved progress.
                                                    if (tv.getText().toString().equals("开始练习")) {
                                                        Analytical(newPaper);//获取试题
                                                    } else if (tv.getText().toString().equals("继续练习")) {
                                                        Analytical(newPaper);//获取试题
                                                    } else if (tv.getText().toString().equals("重新练习")) {

                                                        final ASCDialog ASCDialog = new ASCDialog(CourseDetailActivity_New.this, R.style.dialog, R.layout.dialog_simple_content);
                                                        Button m_dialog_ok_btn_id = (Button) ASCDialog.findViewById(R.id.dialog_ok_btn_id);
                                                        //按钮——取消
                                                        Button m_dialog_cancel_btn_id = (Button) ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
                                                        //文本框——dialog的信息
                                                        TextView m_dialog_msg_id = (TextView) ASCDialog.findViewById(R.id.dialog_msg_id);
                                                        m_dialog_ok_btn_id.setText("确定");
                                                        m_dialog_cancel_btn_id.setText("取消");
                                                        m_dialog_msg_id.setText("点击后记录将被清除，确认重新练习？");
                                                        m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
                                                            public void onClick(View v) {

                                                                int tabname = 0;
                                                                // Both the paper record and its stored answers must
                                                                // be cleared before the restart opens; if either
                                                                // fails, the dialog stays open.
                                                                boolean CleanName = databaseUtil.CleanExercises(courseContentLists2.get(position).getExercisesList().get(0).getPaperid(), 0);
                                                                boolean CleanContent = databaseUtil.CleanExercisesContent(courseContentLists2.get(position).getExercisesList().get(0).getPaperid());
                                                                if (CleanName && CleanContent) {
                                                                    ExercisesName newPaper = databaseUtil.selectPaperId(courseContentLists2.get(position).getExercisesList().get(0).getPaperid());
                                                                    // The counts are parsed before their null checks
                                                                    // below, so a null count makes parseInt throw before
                                                                    // that check is reached.
                                                                    int Singlecount = Integer.parseInt(courseContentLists2.get(position).getExercisesList().get(0).getSinglecount());
                                                                    int Optionalitycount = Integer.parseInt(courseContentLists2.get(position).getExercisesList().get(0).getOptionalitycount());
                                                                    int Judgecount = Integer.parseInt(courseContentLists2.get(position).getExercisesList().get(0).getJudgecount());
                                                                    // The first kind that has questions becomes the
                                                                    // start tab; if none do, tabname stays 0.
                                                                    if (courseContentLists2.get(position).getExercisesList().get(0).getSinglecount() != null && Singlecount > 0)
                                                                        tabname = 1;
                                                                    else if (courseContentLists2.get(position).getExercisesList().get(0).getOptionalitycount() != null && Optionalitycount > 0)
                                                                        tabname = 2;
                                                                    else if (courseContentLists2.get(position).getExercisesList().get(0).getJudgecount() != null && Judgecount > 0)
                                                                        tabname = 3;

                                                                    // The restart opens on question "1" of the chosen
                                                                    // tab.
                                                                    newExercisesContent newContent = databaseUtil.selectOne("1", courseContentLists2.get(position).getExercisesList().get(0).getPaperid(), tabname);

                                                                    Intent intent = new Intent(CourseDetailActivity_New.this, MultiplechoiceActivity.class);
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putSerializable("exercises", newPaper);
                                                                    bundle.putSerializable("exercisesContent", newContent);
                                                                    intent.putExtras(bundle);

                                                                    startActivity(intent);
                                                                    // The loading dialog shown before the confirmation
                                                                    // is closed only when the restart goes ahead or is
                                                                    // cancelled.
                                                                    mLoadingDialog.dismiss();
                                                                    ASCDialog.dismiss();
                                                                }
                                                            }

                                                        });

                                                        m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
                                                            public void onClick(View v) {
                                                                ASCDialog.dismiss();
                                                                mLoadingDialog.dismiss();
                                                            }
                                                        });

                                                        ASCDialog.show("提示");
                                                    }
                                                } else {

                                                    Intent intent = new Intent(CourseDetailActivity_New.this, LoginActivity.class);// 跳转到登陆页面
                                                    intent.putExtra("login_id", "login_id");
                                                    // Request code 0 with the "login_id" extra marks a
                                                    // login started from the exercise list.
                                                    startActivityForResult(intent, 0);
                                                    DialogHelper.dismissSearchToast();
                                                    mLoadingDialog.dismiss();
                                                }
                                                // Returning here ends handling of practice lessons
                                                // once they have been sent to the exercise screen,
                                                // the confirmation or login.
                                                return;
                                            }
                                        }
                                    } else {
                                        Intent intent = new Intent(CourseDetailActivity_New.this, LoginActivity.class);// 跳转到登陆页面
                                        intent.putExtra("login_id", "login_id");
                                        startActivityForResult(intent, 0);
                                        DialogHelper.dismissSearchToast();
                                    }
                                }else {
                                    // A duration of 1 is Toast.LENGTH_LONG.
                                    Toast.makeText(CourseDetailActivity_New.this, "网络异常，请检查网络设置", 1).show();
                                }
                            } else if (courseContentLists2.get(position).getLessonType() == 7 && courseContentLists2.get(position).getFalg().equals("false") || courseContentLists2.get(position).getLessonType() == 8 && courseContentLists2.get(position).getFalg().equals("false")) {
                                Toast.makeText(CourseDetailActivity_New.this, "由于该课时类型特殊，请使用电脑登录网校学习！", Toast.LENGTH_SHORT).show();

                            }
						}
					});
                    listView_exercise.setAdapter(testAdapter);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                tabExercise = content_layout1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building this view returns null instead of a view, so callers must
            // handle a missing exercise tab.
            return null;
        }
        return tabExercise;
    }

}
