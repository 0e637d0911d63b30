package com.veldelin.ui.activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.exercises.ExercisesName;
import com.veldelin.exercises.MultiplechoiceActivity;
import com.veldelin.exercises.newExercisesContent;
import com.veldelin.ui.domain.CourseContent;
import com.veldelin.ui.domain.CourseInfo;
import com.veldelin.ui.message.db.DatabaseUtil;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.widget.ASCDialog;
import com.veldelin.ui.widget.LoadingDialog;
import com.veldelin.ui.widget.swipebacklayout.SwipeBackActivity;
import java.util.LinkedList;

/*
 * Course detail screen. The courseware list adapter builds each row's view and
 * wires the row's button to start, continue, or redo an exercise, or to buy the course.
 */
@SuppressWarnings("deprecation")
public class CourseDetailActivity_New extends SwipeBackActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener,
		View.OnTouchListener {

	public static final String ExercisesName = null;
	private AppContext appContext;
	ASCDialog m_ASCDialog;
	private DatabaseUtil databaseUtil = null;
	private LoadingDialog mLoadingDialog;
	private LinkedList<CourseContent> courseContentLists;
	public CourseInfo courseInfo;
	LayoutInflater mInflater;
	private Button m_dialog_ok_btn_id;
	private Button m_dialog_cancel_btn_id;
	TextView m_dialog_msg_id;
	private String payTitle;

	/**
	 * 章节列表的adapter
	 */
	public class CoursewareAdapter extends BaseAdapter {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getCount() {
			// courseContentLists must be set before the list is bound, or this throws.
			return courseContentLists.size();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getItem(int position) {
			// The item is just its position. Callers must index courseContentLists themselves.
			return position;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is never reused, so each
			// row gets a fresh holder and a fresh click listener bound to this position.
			final ViewHolder viewHolder = new ViewHolder();
			// Lesson type -1 marks a chapter header row. It uses its own layout, shows only the
			// title and gets no button listener.
			if (courseContentLists.get(position).getLessonType() == -1) {
				convertView = mInflater.inflate(
						R.layout.activity_course_detail_father, parent, false);
				viewHolder.courseware_title = (TextView) convertView
						.findViewById(R.id.course_details_title);
				convertView.setTag(viewHolder);
				viewHolder.courseware_title.setText(courseContentLists.get(
						position).getContentTitle());

			} else {
				convertView = mInflater.inflate(
						R.layout.activity_course_detail_son, parent, false);
				viewHolder.courseware_state = (ImageView) convertView
						.findViewById(R.id.course_details_state);
				viewHolder.courseware_title = (TextView) convertView
						.findViewById(R.id.course_details_lable);
				viewHolder.courseware_button = (TextView) convertView
						.findViewById(R.id.course_details_button);
				viewHolder.button_layout = (LinearLayout) convertView
						.findViewById(R.id.button_layout);
				convertView.setTag(viewHolder);

				// Lesson types 1 to 3 share this display unless their content is swf. Swf content
				// falls to the final branch below.
				if (((courseContentLists.get(position).getLessonType() == 1)
						&& !(courseContentLists.get(position).getContentType()
								.equals("swf")))
						|| ((courseContentLists.get(position).getLessonType() == 2)
								&& !(courseContentLists.get(position)
										.getContentType().equals("swf")))
						|| ((courseContentLists.get(position).getLessonType() == 3)
								&& !(courseContentLists.get(position)
										.getContentType().equals("swf")))) {

					// 判断产品次数状态
					if (courseContentLists.get(position).getTimesLeft()
							.equals("0")) {
						viewHolder.courseware_button
								.setBackgroundResource(R.drawable.button_line_red9);
						viewHolder.courseware_button.setTextColor(Color
								.parseColor("#E75656"));
					} else {
						viewHolder.courseware_button
								.setBackgroundResource(R.drawable.button_line_blue9);
						viewHolder.courseware_button.setTextColor(Color
								.parseColor("#40BEED"));
					}
					// The literal string "null", "-1" or a free course shows the unlimited label.
					// This label and colour replace the count and colour set just above.
					if (courseContentLists.get(position).getTimesLeft()
							.equals("null")
							|| courseContentLists.get(position).getTimesLeft()
									.equals("-1") || courseInfo.isFree()) {
						viewHolder.courseware_button.setText("无限次");
						viewHolder.courseware_button.setTextColor(Color
								.parseColor("#00BFFF"));
					} else {
						viewHolder.courseware_button.setText(courseContentLists
								.get(position).getTimesLeft() + "次");
					}

					// 判断学习进度
					if (courseContentLists.get(position).getStudyProgress() == 0) {
						// 未开始
						viewHolder.courseware_state
								.setImageResource(R.drawable.start);
					} else if (courseContentLists.get(position)
							.getStudyProgress() > 0
							&& courseContentLists.get(position)
									.getStudyProgress() < 90) {
						// 学习中
						viewHolder.courseware_state
								.setImageResource(R.drawable.continue2);
					} else {
						// 已完成
						viewHolder.courseware_state
								.setImageResource(R.drawable.finish);
					}

				} else if ((courseContentLists.get(position).getLessonType() == 7 && courseContentLists
						.get(position).getFalg().equals("true"))
						|| ((courseContentLists.get(position).getLessonType() == 8) && courseContentLists
								.get(position).getFalg().equals("true"))) {
					// 章节按钮
					viewHolder.courseware_button.setTextColor(Color.WHITE);
					viewHolder.courseware_button
							.setBackgroundResource(R.drawable.button5);
					// Rows of type 7 or 8 with the "true" flag read the first entry of the
					// exercise list, so that list must be non-empty. A non-empty last submit time
					// means the paper was already handed in.
					if (courseContentLists.get(position).getExercisesList()
							.get(0).getLastsubmittime() != null
							&& courseContentLists.get(position)
									.getExercisesList().get(0)
									.getLastsubmittime().length() > 0) {
						viewHolder.courseware_button.setText("重新练习");
						viewHolder.courseware_state
								.setImageResource(R.drawable.finish);
					} else {
						// With no submission, a non-empty orgid counts as an exercise already
						// begun, so the row offers to continue rather than start.
						String NowCount = courseContentLists.get(position)
								.getExercisesList().get(0).getOrgid();

						if (NowCount != null && NowCount.length() > 0) {
							viewHolder.courseware_button.setText("继续练习");
							viewHolder.courseware_state
									.setImageResource(R.drawable.continue2);
						} else {
							viewHolder.courseware_button.setText("开始练习");
							viewHolder.courseware_state
									.setImageResource(R.drawable.start);
						}

					}
				} else if ((courseContentLists.get(position).getLessonType() == 7 && courseContentLists
						.get(position).getFalg().equals("false"))
						|| ((courseContentLists.get(position).getLessonType() == 8) && courseContentLists
								.get(position).getFalg().equals("false"))) {
					viewHolder.courseware_title.setTextColor(Color
							.parseColor("#D9D9D9"));
					// Exercise rows flagged "false" are greyed out and their button area is
					// hidden, so they cannot be clicked.
					viewHolder.button_layout.setVisibility(View.GONE);

				} else {

					// All remaining rows, including swf content, show the times-left button with a
					// greyed title.
					if (courseContentLists.get(position).getTimesLeft()
							.equals("0")) {
						viewHolder.courseware_button
								.setBackgroundResource(R.drawable.button_line_red9);
						viewHolder.courseware_button.setTextColor(Color
								.parseColor("#E75656"));
					} else {
						viewHolder.courseware_button
								.setBackgroundResource(R.drawable.button_line_blue9);
						viewHolder.courseware_button.setTextColor(Color
								.parseColor("#40BEED"));
					}
					if (courseContentLists.get(position).getTimesLeft()
							.equals("null")
							|| courseContentLists.get(position).getTimesLeft()
									.equals("-1") || courseInfo.isFree()) {
						viewHolder.courseware_button.setText("无限次");
						viewHolder.courseware_button.setTextColor(Color
								.parseColor("#00BFFF"));
					} else {
						viewHolder.courseware_button.setText(courseContentLists
								.get(position).getTimesLeft() + "次");
					}

					viewHolder.courseware_title.setTextColor(Color
							.parseColor("#D9D9D9"));

					if (courseContentLists.get(position).getTimesLeft()
							.equals("0")) {
						viewHolder.courseware_button
								.setBackgroundResource(R.drawable.button_line_red9);
					} else {
						viewHolder.courseware_button
								.setBackgroundResource(R.drawable.button_line_blue9);
					}

					// A stored, non-empty cookie is treated here as a signed-in state, and the
					// label and grey title are applied again.
					if (appContext.getProperty("cookie") != null
							&& !appContext.getProperty("cookie").equals("")) {

						if (courseContentLists.get(position).getTimesLeft()
								.equals("null")
								|| courseContentLists.get(position)
										.getTimesLeft().equals("-1")
								|| courseInfo.isFree()) {
							viewHolder.courseware_button.setText("无限次");
							viewHolder.courseware_button.setTextColor(Color
									.parseColor("#00BFFF"));
						} else {
							viewHolder.courseware_button
									.setText(courseContentLists.get(position)
											.getTimesLeft() + "次");
						}

						viewHolder.courseware_title.setTextColor(Color
								.parseColor("#D9D9D9"));
					}

				}

				viewHolder.courseware_title.setText(courseContentLists.get(
						position).getContentTitle());

				viewHolder.courseware_button
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (ApiClient.checkNet(CourseDetailActivity_New.this)) {
									if (appContext.isLogin()) {
										// A paid course the user cannot yet read always goes to
										// the purchase flow, whatever the row type.
										if (courseInfo.getPrice() > 0
												&& !courseInfo.getCanRead()) {

											payTitle = "确认订单";
											buyCourse();

										} else {
											// Only exercise rows (type 7 or 8 with the "true"
											// flag) start practice here. Other rows fall through
											// and the click does nothing further.
											if ((courseContentLists.get(
													position).getLessonType() == 7 && courseContentLists
													.get(position).getFalg()
													.equals("true"))
													|| ((courseContentLists
															.get(position)
															.getLessonType() == 8) && courseContentLists
															.get(position)
															.getFalg()
															.equals("true"))) {
												String Paperid = courseContentLists
														.get(position)
														.getExercisesList()
														.get(0).getPaperid();
												// 练习
												mLoadingDialog
														.setLoadText("请稍后,正在加载试题...");
												mLoadingDialog.show();

												// The paper is looked up in the local database by
												// the id of the first exercise entry.
												final ExercisesName newPaper = databaseUtil
														.selectPaperId(Paperid);

												// One exercise record is created per suffix, for
												// example paper "p7" gives "p7_1", "p7_2" and
												// "p7_3", matching the three question tabs chosen on
												// replay.
												for (int i = 1; i < 4; i++) {
													databaseUtil
															.createExercise(newPaper
																	.getPaperid()
																	+ "_"
																	+ i);
												}

												if (!appContext.isLogin()) {
													Intent intent = new Intent(
															CourseDetailActivity_New.this,
															LoginActivity.class);
													intent.putExtra("login_id",
															"login_id");
													startActivityForResult(
															intent, 0);
													DialogHelper
															.dismissSearchToast();
													mLoadingDialog.dismiss();
												} else {

													// The action is chosen by comparing the button's
													// text, so these strings must match exactly the
													// labels set while binding the row, or the click
													// does nothing.
													if (viewHolder.courseware_button
															.getText().equals(
																	"开始练习")) {
														Analytical(newPaper);
													} else if (viewHolder.courseware_button
															.getText().equals(
																	"继续练习")) {
														Analytical(newPaper);
													} else if (viewHolder.courseware_button
															.getText().equals(
																	"重新练习")) {

														// This is a local dialog that shadows the field of
														// the same name, so each redo click builds its own
														// confirmation.
														final ASCDialog m_ASCDialog = new ASCDialog(
																CourseDetailActivity_New.this,
																R.style.dialog,
																R.layout.dialog_simple_content);

														Button m_dialog_ok_btn_id = (Button) m_ASCDialog
																.findViewById(R.id.dialog_ok_btn_id);
														Button m_dialog_cancel_btn_id = (Button) m_ASCDialog
																.findViewById(R.id.dialog_cancel_btn_id);
														TextView m_dialog_msg_id = (TextView) m_ASCDialog
																.findViewById(R.id.dialog_msg_id);
														m_dialog_ok_btn_id
																.setText("确定");
														m_dialog_cancel_btn_id
																.setText("取消");
														m_dialog_msg_id
																.setText("点击后记录将被清除，确认重新练习？");
														m_dialog_ok_btn_id
																.setOnClickListener(new View.OnClickListener() {

																	@Override
																	public void onClick(
																			View v) {

																		// 复考将所有考试内容删除

																		boolean CleanName = databaseUtil
																				.CleanExercises(
																						courseContentLists
																								.get(position)
																								.getExercisesList()
																								.get(0)
																								.getPaperid(),
																						0);

																		boolean CleanContent = databaseUtil
																				.CleanExercisesContent(courseContentLists
																						.get(position)
																						.getExercisesList()
																						.get(0)
																						.getPaperid());

																		// The question screen is opened only when both the
																		// paper record and its content were cleared.
																		// Otherwise the dialogs stay open.
																		if (CleanName
																				&& CleanContent) {

																			ExercisesName newPaper_now = databaseUtil
																					.selectPaperId(courseContentLists
																							.get(position)
																							.getExercisesList()
																							.get(0)
																							.getPaperid());

																			int tabname = 0;
																			// The three counts are parsed before the null checks
																			// below run, so each must be a numeric string when a
																			// replay is confirmed, or parseInt throws.
																			int Singlecount = Integer
																					.parseInt(courseContentLists
																							.get(position)
																							.getExercisesList()
																							.get(0)
																							.getSinglecount());
																			int Optionalitycount = Integer
																					.parseInt(courseContentLists
																							.get(position)
																							.getExercisesList()
																							.get(0)
																							.getOptionalitycount());
																			int Judgecount = Integer
																					.parseInt(courseContentLists
																							.get(position)
																							.getExercisesList()
																							.get(0)
																							.getJudgecount());

																			// The first tab with questions wins, in the order
																			// single, optional, then judge. For example, counts
																			// 0, 5, 3 give tab 2. If all are zero, tabname stays
																			// 0.
																			if (courseContentLists
																					.get(position)
																					.getExercisesList()
																					.get(0)
																					.getSinglecount() != null
																					&& Singlecount > 0) {
																				tabname = 1;
																			} else if (courseContentLists
																					.get(position)
																					.getExercisesList()
																					.get(0)
																					.getOptionalitycount() != null
																					&& Optionalitycount > 0) {
																				tabname = 2;
																			} else if (courseContentLists
																					.get(position)
																					.getExercisesList()
																					.get(0)
																					.getJudgecount() != null
																					&& Judgecount > 0) {
																				tabname = 3;
																			}

																			// Replay always opens at the question with id "1" of
																			// the chosen tab, because the records were just
																			// cleared.
																			String id = "1";
																			newExercisesContent newContent = databaseUtil
																					.selectOne(
																							id,
																							courseContentLists
																									.get(position)
																									.getExercisesList()
																									.get(0)
																									.getPaperid(),
																							tabname);

																			Intent intent = new Intent(
																					CourseDetailActivity_New.this,
																					MultiplechoiceActivity.class);
																			Bundle bundle = new Bundle();
																			bundle.putSerializable(
																					"exercises",
																					newPaper_now);
																			bundle.putSerializable(
																					"exercisesContent",
																					newContent);
																			intent.putExtras(bundle);
																			startActivity(intent);
																			mLoadingDialog
																					.dismiss();
																			m_ASCDialog
																					.dismiss();
																		}

																	}
																});
														// Cancelling also closes the loading dialog that was
														// shown before this confirmation appeared.
														m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																m_ASCDialog
																		.dismiss();
																mLoadingDialog
																		.dismiss();
															}
														});

														m_ASCDialog
																.show("提示");

													}
												}
												return;
											}
										}
									} else {
										// Users who are not signed in are sent to login. The
										// result comes back through request code 0.
										Intent intent = new Intent(
												CourseDetailActivity_New.this,
												LoginActivity.class);
										intent.putExtra("login_id", "login_id");
										startActivityForResult(intent, 0);
										DialogHelper.dismissSearchToast();
									}
								} else {
									// Without a network connection, no action runs, not even the
									// purchase or login checks.
									Toast.makeText(CourseDetailActivity_New.this,
											"网络异常，请检查网络设置", Toast.LENGTH_LONG)
											.show();
								}
							}
						});
			}
			return convertView;
		}

		private final class ViewHolder {
			ImageView courseware_state;
			TextView courseware_title;
			TextView courseware_button;
			LinearLayout button_layout;

		}

	}

	class ParentViewHolder {
		ImageView imageView_userPhoto;
		TextView username;
		TextView time;
		TextView content;
		TextView huifu;
		TextView shanchu;
	}
}
