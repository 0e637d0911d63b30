package com.veldelin.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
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

public class CourseDetailActivity_New extends SwipeBackActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		AbsListView.OnScrollListener, View.OnTouchListener {
    private DatabaseUtil  databaseUtil;
    public static final String ExercisesName = null;
	wxPayResultReceiver wxPayResultReceiver;
	LayoutInflater mInflater;
	private int position;
	private LinkedList<CourseContent> courseContentLists2;

	public CourseInfo courseInfo;
	private AppContext appContext;
	private String payTitle;
	private LoadingDialog mLoadingDialog;

	ASCDialog m_ASCDialog;
	TextView m_dialog_msg_id;
	private Button m_dialog_ok_btn_id;
	private Button m_dialog_cancel_btn_id;

	class mySharelistener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			VideoConversion();
			openShare();
		}
	}

	public class PracticeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return courseContentLists2.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder = new ViewHolder();
			View view = null;
			if(courseContentLists2.get(position).getLessonType()==-1 ){
				view = mInflater.inflate(R.layout.activity_course_detail_father,
						parent, false);

				viewHolder.practice_title = ((TextView) view
						.findViewById(R.id.course_details_title));
				view.setTag(viewHolder);
				viewHolder.practice_title.setText(courseContentLists2.get(
						position).getContentTitle());
			}else{
				view = mInflater.inflate(R.layout.activity_course_detail_son,
						parent, false);
						viewHolder.practice_state = (ImageView) view
								.findViewById(R.id.course_details_state);
						viewHolder.practice_title = ((TextView) view
								.findViewById(R.id.course_details_lable));
						viewHolder.practice_button = (TextView) view
								.findViewById(R.id.course_details_button);
						viewHolder.button_layout = (LinearLayout)view.findViewById(R.id.button_layout);
						view.setTag(viewHolder);
						viewHolder.practice_title.setText(courseContentLists2.get(
				position).getContentTitle());
						viewHolder.practice_button.setTextColor(Color
								.parseColor("#ffffff"));
						try {
							if(courseContentLists2.get(position).getExercisesList().get(0).getLastsubmittime()!=null&&
									courseContentLists2.get(position).getExercisesList().get(0).getLastsubmittime().length()>0){
								viewHolder.practice_button.setText("重新练习");
								viewHolder.practice_state.setImageResource(R.drawable.finish);
							}else{
								String NowCount = courseContentLists2.get(position).getExercisesList().get(0).getOrgid();
								if(NowCount!=null&&NowCount.length()>0){
									viewHolder.practice_button.setText("继续练习");
									viewHolder.practice_state.setImageResource(R.drawable.continue2);
								}else{
									viewHolder.practice_button.setText("开始练习");
									viewHolder.practice_state.setImageResource(R.drawable.start);
								}
							}
							if(courseContentLists2.get(position).getFalg().equals("false")||
									courseContentLists2.get(position).getFalg().equals("false")){
								viewHolder.practice_title.setTextColor(Color.parseColor("#D9D9D9"));
								viewHolder.button_layout.setVisibility(View.GONE);
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
						viewHolder.practice_button.setBackgroundResource(R.drawable.button5);
						viewHolder.practice_button
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										//网络异常提示
										if(ApiClient.checkNet(CourseDetailActivity_New.this)){
										if (appContext.isLogin()) {

										if(courseInfo.getPrice()>0.0&&!courseInfo.getCanRead()){
											payTitle="确认订单";
											buyCourse();
										} else {
											final String Paperid = courseContentLists2.get(position).getExercisesList().get(0).getPaperid();
											mLoadingDialog.setLoadText("请稍后,正在加载试题...");
											mLoadingDialog.show();

											final ExercisesName newPaper = databaseUtil.selectPaperId(Paperid);
											for (int i = 1; i < 4; i++) {
												databaseUtil.createExercise(newPaper.getPaperid()+"_"+i);
											}
											if (!appContext.isLogin()) {
												Intent intent = new Intent(CourseDetailActivity_New.this, LoginActivity.class);
												intent.putExtra("login_id", "login_id");
												startActivityForResult(intent, 0);
												mLoadingDialog.dismiss();// 收起提示框
												return;
											} else if (viewHolder.practice_button
													.getText().equals("开始练习") || viewHolder.practice_button
													.getText().equals("继续练习")) {

												Analytical(newPaper);
												// 打开题目逻辑

											} else if(viewHolder.practice_button
													.getText().equals("重新练习")){
												final ASCDialog m_ASCDialog = new ASCDialog(CourseDetailActivity_New.this, R.style.dialog, R.layout.dialog_simple_content);
												Button m_dialog_ok_btn_id = ((Button)m_ASCDialog.findViewById(R.id.dialog_ok_btn_id));
												Button m_dialog_cancel_btn_id = ((Button)m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id));
												TextView m_dialog_msg_id = ((TextView)m_ASCDialog.findViewById(R.id.dialog_msg_id));
												m_dialog_ok_btn_id.setText("确定");
												m_dialog_cancel_btn_id.setText("取消");
												m_dialog_msg_id.setText("点击后记录将被清除，确认重新练习？");
												m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														boolean CleanName = databaseUtil.CleanExercises(courseContentLists2.get(position).getExercisesList().get(0).getPaperid(),0);
														boolean CleanContent = databaseUtil.CleanExercisesContent(courseContentLists2.get(position).getExercisesList().get(0).getPaperid());
														if(CleanName&&CleanContent){
															//清除成功
														}else{
															//清除失败
															return;
														}
														ExercisesName newPaper = databaseUtil.selectPaperId(courseContentLists2.get(position).getExercisesList().get(0).getPaperid());
														newExercisesContent newContent;
														int tabname = 0;
														int Singlecount = Integer.parseInt(courseContentLists2.get(position)
																.getExercisesList().get(0).getSinglecount());
														int Optionalitycount = Integer.parseInt(courseContentLists2.get(position)
																.getExercisesList().get(0).getOptionalitycount());
														int Judgecount = Integer.parseInt(courseContentLists2.get(position)
																.getExercisesList().get(0).getJudgecount());
														if (courseContentLists2.get(position)
																.getExercisesList().get(0).getSinglecount()!= null
																&& Singlecount>0) {
															tabname = 1;
														}else if(courseContentLists2.get(position)
																.getExercisesList().get(0).getOptionalitycount()!=null
																&& Optionalitycount>0){
															tabname = 2;
														}else if(courseContentLists2.get(position)
																.getExercisesList().get(0).getJudgecount()!=null
																&& Judgecount>0){
															tabname = 3;
														}
														 newContent = databaseUtil
																.selectOne("1",courseContentLists2.get(position)
																		.getExercisesList().get(0).getPaperid(),tabname);
														 Intent intent = new Intent(CourseDetailActivity_New.this, MultiplechoiceActivity.class);
														 Bundle bundle = new Bundle();
														 bundle.putSerializable("exercises", newPaper);
														 bundle.putSerializable("exercisesContent", newContent);
														 intent.putExtras(bundle);
														 startActivity(intent);
														 mLoadingDialog.dismiss();// 收起提示框
														 m_ASCDialog.dismiss();
													}
												});
												//关闭弹出框
												m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														m_ASCDialog.dismiss();
														mLoadingDialog.dismiss();// 收起提示框
													}
												});

												m_ASCDialog.show("提示");
											}



										}
										}else{
											Intent intent = new Intent(CourseDetailActivity_New.this, LoginActivity.class);
											intent.putExtra("login_id", "login_id");
											startActivityForResult(intent, 0);
											DialogHelper.dismissSearchToast();// 收起提示框
											return;
										}
									}else{
										Toast.makeText(CourseDetailActivity_New.this, "网络异常，请检查网络设置", Toast.LENGTH_LONG).show();// 连接错误
								   }
									}
								});
			}

			return view;
		}

		private final class ViewHolder {
			ImageView practice_state;
			TextView practice_title;
			LinearLayout button_layout;
			TextView practice_button;
		}
	}

	public class wxPayResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int errCode = intent.getIntExtra("errCode", 404);
			System.out.println("wxpay--" + errCode);
			Message message = Message.obtain();
			switch (errCode) {
			case 0:
				handler.sendEmptyMessage(369);
				System.out.println("wxpay---支付成功");
				break;
			case -2:
				message.obj = "用户取消支付";
				message.what = 9;
				handler.sendMessage(message);
				System.out.println("wxpay---支付失败");
				break;
			default:
				message.obj = "错误码" + errCode;
				message.what = 9;
				handler.sendMessage(message);
				System.out.println("wxpay---支付失败");
			}
		}
	}
}
