package com.veldelin.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.exercises.ExercisesName;
import com.veldelin.exercises.MultiplechoiceActivity;
import com.veldelin.exercises.newExercisesContent;
import com.veldelin.ui.activity.adapter.CourseContent02ListAdapter;
import com.veldelin.ui.domain.CourseContent;
import com.veldelin.ui.domain.CourseInfo;
import com.veldelin.ui.message.db.DatabaseUtil;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.ThreadPoolUtil;
import com.veldelin.ui.widget.ASCDialog;
import com.veldelin.ui.widget.LoadingDialog;
import com.veldelin.ui.widget.swipebacklayout.SwipeBackActivity;
import java.util.LinkedList;

/**
 * Course detail screen. For a course of type "course" it lists its lessons; for a package it lists
 * the child courses. The activity handles clicks, scrolling and touches on both lists.
 */
public class CourseDetailActivity_New extends SwipeBackActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		AbsListView.OnScrollListener, View.OnTouchListener {

	public static final String ExercisesName = null;
	private String coursewareId;// 课件id
	private LinkedList<CourseContent> courseContentLists;
	private String mediaType;// 媒体类型（音频or视频）
	private AppContext appContext;// 全局Context

	private String snapshotId;

	private int position;// 播放点击position

	private TextView tab_detail_textview;
	public CourseInfo courseInfo;
	ASCDialog m_ASCDialog;

	private DatabaseUtil databaseUtil;
	private Button m_dialog_ok_btn_id, m_dialog_cancel_btn_id;
	TextView m_dialog_msg_id;
	private String payTitle;

	LayoutInflater mInflater;

	private String video_title;
	private boolean playflag;
	private LoadingDialog mLoadingDialog;

	private CourseContent02ListAdapter courseContent02ListAdapter;
	private CoursewareAdapter treeAdapter;

	/**
	 * 课件第一个标签页布局
	 */
	private View getView_content_layout() {
		// Inflated without a parent, so the caller decides where this tab is attached. The two
		// list fields are set here, so getView_content_layout must run before any code that uses
		// them.
		View content_layout = mInflater.inflate(
				R.layout.activity_course_detail_content_layout, null);
		final TextView nokecheng = (TextView) content_layout
				.findViewById(R.id.nokecheng);
		listView_layout_content_courseDetailActivity = (ListView) content_layout
				.findViewById(R.id.listView_layout_content_courseDetailActivity);
		listView2_layout_content_courseDetailActivity = (ListView) content_layout
				.findViewById(R.id.listView2_layout_content_courseDetailActivity);

		// With a null courseInfo the tab comes back empty. A course type other than "course",
		// "package" or "presell_package" also leaves both lists without an adapter.
		if (courseInfo != null) {
			// getCourseType() must not be null here, or this call throws a NullPointerException.
			if (courseInfo.getCourseType().equals("course")) {
				tab_detail_textview.setText("课件资料");
				treeAdapter = new CoursewareAdapter();
				listView_layout_content_courseDetailActivity
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, final int position, long id) {
								// Read before any branch, because the exercise branch below
								// chooses its action from this button's label.
								final TextView tv = (TextView) view
										.findViewById(R.id.course_details_button);
								playflag = false;
								// Lesson types 1 to 3 are playable media. Type 1 tests the content
								// title against "swf", while types 2 and 3 test the content type.
								if ((courseContentLists.get(position)
										.getLessonType() == 1 && !courseContentLists
										.get(position).getContentTitle()
										.equals("swf"))
										|| (courseContentLists.get(position)
												.getLessonType() == 2 && !courseContentLists
												.get(position)
												.getContentType()
												.equals("swf"))
										|| (courseContentLists.get(position)
												.getLessonType() == 3 && !courseContentLists
												.get(position)
												.getContentType()
												.equals("swf"))) {
									if (appContext.isLogin()) {
										// Indexed through courseInfo.getCourseContentLists(),
										// while the branch tests index courseContentLists. The two
										// lists must hold the same items in the same order, or a
										// click can act on the wrong lesson.
										coursewareId = Integer.toString(courseInfo
												.getCourseContentLists()
												.get(position).getId());
										if (ApiClient
												.checkNet(CourseDetailActivity_New.this)) {
											courseware_click();
											// An "&&" binds tighter than "||". So any non-empty
											// course-level threewinType other than "null" blocks
											// playback of every lesson. A lesson-level "document"
											// or "doubleVideo" blocks only that lesson.
											if (courseInfo.getThreewinType() != ""
													&& courseInfo
															.getThreewinType() != null
													&& !courseInfo
															.getThreewinType()
															.equals("null")
													|| courseInfo
															.getCourseContentLists()
															.get(position)
															.getThreewinType()
															.equals("document")
													|| courseInfo
															.getCourseContentLists()
															.get(position)
															.getThreewinType()
															.equals(
																	"doubleVideo")) {
												Toast.makeText(
														appContext,
														"暂不支持双视频或三分屏!",
														Toast.LENGTH_LONG).show();
											} else {
												if (!courseInfo
														.getCourseContentLists()
														.get(position)
														.getConvertStatus()
														.equals("done")) {
													Toast.makeText(
															appContext,
															"该知识库资料目前正在转换中，\n暂时不能播放!",
															Toast.LENGTH_LONG)
															.show();
												} else if (courseInfo
														.getCourseContentLists()
														.get(position)
														.getContentType()
														.equals("swf")) {
													Toast.makeText(appContext,
															"暂不支持swf文件的播放!",
															Toast.LENGTH_LONG)
															.show();
												} else {
													// Login was already checked above, so only
													// getCanRead() can stop playback at this point. When
													// the user cannot read, nothing happens and no
													// message is shown.
													if (appContext.isLogin()
															&& courseInfo
																	.getCanRead()) {
														DialogHelper
																.showWaitToast(CourseDetailActivity_New.this);
														mediaType = courseInfo
																.getCourseContentLists()
																.get(position)
																.getContentType();
														// The statistic request runs on the pool thread and
														// not on the UI thread. video_title and snapshotId
														// are written from that thread, so readers on the UI
														// thread can see them only after this task has run.
														ThreadPoolUtil
														.getInstance()
														.execute(
																new Runnable() {

																	@Override
																	public void run() {
																		video_title = courseInfo
																				.getCourseContentLists()
																				.get(position)
																				.getContentTitle();
																		// A non-empty snapshot id is sent with "sc".
																		// Otherwise the course id is used as the snapshot id
																		// and sent with "nc".
																		if (courseInfo
																				.getSnapshotId() != null
																				&& courseInfo
																						.getSnapshotId() != "") {
																			snapshotId = courseInfo
																					.getSnapshotId();
																			getcourseStatistic(
																					Integer.toString(courseInfo
																							.getCourseContentLists()
																							.get(
																									position)
																							.getId()),
																					snapshotId,
																					"sc",
																					position);
																		} else {
																			snapshotId = courseInfo
																					.getId();
																			getcourseStatistic(
																					Integer.toString(courseInfo
																							.getCourseContentLists()
																							.get(
																									position)
																							.getId()),
																					snapshotId,
																					"nc",
																					position);
																		}
																	}

																});
													}
												}
											}
										} else {
											Toast.makeText(appContext,
													"网络异常，请检查网络设置",
													Toast.LENGTH_LONG).show();
										}
									} else {
										Intent intent = new Intent(
												CourseDetailActivity_New.this,
												LoginActivity.class);
										intent.putExtra("login_id", "login_id");
										// Request code 0 marks a return from the login screen.
										startActivityForResult(intent, 0);
									}
								} else if ((courseContentLists.get(position)
										.getLessonType() == 7 && courseContentLists
										.get(position).getFalg().equals("true"))
										|| (courseContentLists.get(position)
												.getLessonType() == 8 && courseContentLists
												.get(position).getFalg()
												.equals("true"))) {
									if (ApiClient
											.checkNet(CourseDetailActivity_New.this)) {
										if (appContext.isLogin()) {
											// A paid course the user cannot read goes to the order
											// dialog instead of opening the exercise.
											if (courseInfo.getPrice() > 0
													&& courseInfo.getCanRead() == false) {
												payTitle = "确认订单";
												buyCourse();
											}else{
												if((courseContentLists.get(position).getLessonType() == 7||courseContentLists.get(position).getLessonType() == 8)){
													// Only the first exercise set of the lesson is used.
													// An empty exercise list throws here.
													String Paperid = courseContentLists
															.get(position)
															.getExercisesList().get(0)
															.getPaperid();
													mLoadingDialog.setLoadText("请稍后,正在加载试题...");
													mLoadingDialog.show();
													// Make sure a practice table exists for each of the
													// three question types. The suffixes _1, _2 and _3
													// are the same tab numbers that are picked further
													// down.
													ExercisesName newPaper = databaseUtil.selectPaperId(Paperid);
												// 为该试卷建立三个题型对应的练习表
												for (int i = 1; i < 4; i++) {
													databaseUtil
															.createExercise(newPaper.getPaperid()+ "_"+i);
												}
												if (appContext.isLogin()) {
													// "开始练习" and "继续练习" both open the paper through
													// Analytical. Any other label besides "重新练习" leaves
													// the loading dialog showing.
													if (tv.getText().toString().equals("开始练习")) {
														Analytical(newPaper);
													} else if (tv.getText().toString().equals("继续练习")) {
														Analytical(newPaper);
													} else if (tv.getText().toString().equals("重新练习")) {
														// This local dialog hides the field of the same
														// name, so the listeners below close only this
														// instance.
														final ASCDialog m_ASCDialog = new ASCDialog(CourseDetailActivity_New.this, R.style.dialog,R.layout.dialog_simple_content);
														Button m_dialog_ok_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_ok_btn_id);
														Button m_dialog_cancel_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
														TextView m_dialog_msg_id = (TextView) m_ASCDialog.findViewById(R.id.dialog_msg_id);
														m_dialog_ok_btn_id.setText("确定");
														m_dialog_cancel_btn_id.setText("取消");
														m_dialog_msg_id.setText("点击后记录将被清除，确认重新练习？");
														m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																// Both the paper record and its answers must be
																// cleared before the paper is reopened. If either
																// clear fails, neither dialog is closed.
																boolean CleanName = databaseUtil.CleanExercises(courseContentLists.get(position).getExercisesList().get(0).getPaperid(), 0);
																boolean CleanContent = databaseUtil.CleanExercisesContent(courseContentLists.get(position).getExercisesList().get(0).getPaperid());
																if (CleanName == true && CleanContent == true) {
																	int tabname = 0;
																	ExercisesName newPaper_now = databaseUtil.selectPaperId(courseContentLists.get(position).getExercisesList().get(0).getPaperid());
																	// All three counts are parsed before their null
																	// checks. A null or non-numeric count throws here,
																	// so the later null tests never protect this line.
																	int Singlecount = Integer.parseInt(courseContentLists.get(position).getExercisesList().get(0).getSinglecount());
																	int Optionalitycount = Integer.parseInt(courseContentLists.get(position).getExercisesList().get(0).getOptionalitycount());
																	int Judgecount = Integer.parseInt(courseContentLists.get(position).getExercisesList().get(0).getJudgecount());
																	// Start on the first question type that has
																	// questions: 1 single choice, 2 multiple choice, 3
																	// judgement. If all counts are 0, tabname stays 0
																	// and the question is looked up with tab 0.
																	if (courseContentLists.get(position).getExercisesList().get(0).getSinglecount() != null && Singlecount > 0) {
																		tabname = 1;
																	} else if (courseContentLists.get(position).getExercisesList().get(0).getOptionalitycount() != null && Optionalitycount > 0) {
																		tabname = 2;
																	} else if (courseContentLists.get(position).getExercisesList().get(0).getJudgecount() != null && Judgecount > 0) {
																		tabname = 3;
																	}
																	// "1" selects the first question of the chosen tab
																	// in the freshly cleared paper.
																	newExercisesContent newContent = databaseUtil.selectOne("1", courseContentLists.get(position).getExercisesList().get(0).getPaperid(), tabname);
																	Intent intent = new Intent(CourseDetailActivity_New.this,MultiplechoiceActivity.class);
																	Bundle bundle = new Bundle();
																	bundle.putSerializable("exercises",newPaper_now);
																	bundle.putSerializable("exercisesContent",newContent);
																	intent.putExtras(bundle);
																	startActivity(intent);
																	mLoadingDialog.dismiss();
																	m_ASCDialog.dismiss();
																}
															}
														});
														m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																m_ASCDialog.dismiss();
																mLoadingDialog.dismiss();
															}
														});
														m_ASCDialog.show("提示");
													}
												} else {
													// The login check at 227 has already passed, so this
													// branch runs only if the login state changed while
													// this handler was running.
													Intent intent = new Intent(CourseDetailActivity_New.this,LoginActivity.class);
													intent.putExtra("login_id","login_id");
													startActivityForResult(intent, 0);
													DialogHelper.dismissSearchToast();
													mLoadingDialog.dismiss();
												}
                                                 }}

										} else {
											Intent intent = new Intent(CourseDetailActivity_New.this,LoginActivity.class);
											intent.putExtra("login_id","login_id");
											startActivityForResult(intent, 0);
											DialogHelper.dismissSearchToast();
										}
									} else {
										Toast.makeText(
												CourseDetailActivity_New.this,
												"网络异常，请检查网络设置", Toast.LENGTH_LONG)
												.show();
									}
								} else if ((courseContentLists.get(position)
										.getLessonType() == 7 && courseContentLists
										.get(position).getFalg().equals("false"))
										|| (courseContentLists.get(position)
												.getLessonType() == 8 && courseContentLists
												.get(position).getFalg()
												.equals("false"))) {
									// Exercise lessons with getFalg() "false" need the desktop
									// site.
									Toast.makeText(CourseDetailActivity_New.this,
											"由于该课时类型特殊，请使用电脑登录网校学习！", Toast.LENGTH_LONG).show();
								}  else if (courseContentLists.get(position)
										.getLessonType() == -1) {
									// Type -1 rows are made unclickable after their first tap.
									view.setClickable(false);
								}else {
									Toast.makeText(
											appContext,
											"由于该课时类型特殊，请使用电脑登录网校学习！",
											Toast.LENGTH_LONG).show();
								}
							}
						});

				listView_layout_content_courseDetailActivity
						.setAdapter(treeAdapter);
				// The count is read right after setAdapter, so an adapter that fills in later
				// still shows the "no lessons" view. INVISIBLE keeps the list's space in the
				// layout.
				if (listView_layout_content_courseDetailActivity.getCount() == 0) {
					nokecheng.setVisibility(View.VISIBLE);
					listView_layout_content_courseDetailActivity
							.setVisibility(View.INVISIBLE);
				}
			} else if (courseInfo.getCourseType().equals("package")
					|| courseInfo.getCourseType().equals("presell_package")) {
				tab_detail_textview.setText("课程资料");
				listView_layout_content_courseDetailActivity.setVisibility(View.GONE);
				listView2_layout_content_courseDetailActivity.setVisibility(View.VISIBLE);
				// Package children are handled by this activity's own onItemClickListener and
				// onScrollListener, not by the inline handler above.
				listView2_layout_content_courseDetailActivity.setOnItemClickListener(this);
				courseContent02ListAdapter = new CourseContent02ListAdapter(this,courseInfo.getChildrenCourseLists(),listView2_layout_content_courseDetailActivity);
				listView2_layout_content_courseDetailActivity.setAdapter(courseContent02ListAdapter);
				listView2_layout_content_courseDetailActivity.setOnScrollListener(this);
				if (listView2_layout_content_courseDetailActivity.getCount() == 0) {
					nokecheng.setVisibility(View.VISIBLE);
					listView2_layout_content_courseDetailActivity
							.setVisibility(View.INVISIBLE);
				}
			} 
		}

		return content_layout;
	}

	/**
	 * 课程简介（第二个标签页）
	 */
	private View getView_describe_layout() {
		return mInflater.inflate(R.layout.kechengmiaoshu, null);

	}

	private ListView listView_layout_content_courseDetailActivity;
	private ListView listView2_layout_content_courseDetailActivity;

}
