/*
 * Searches a local exercise-paper database by name and lists the matching papers with each one's
 * practice state. The search button and onResume both run selectLikeName on the current text and
 * keep only rows whose orgid is non-empty in exercisesName. The inner adapter and every listener
 * read that shared list by position. Each row shows either a finished state (submit time, restart,
 * answers) or a progress bar. Its buttons send the user to login when not logged in, otherwise
 * open the practice or answer screens with the paper and a question object in a Bundle. Tapping a
 * row opens a course screen and long-pressing offers deletion.
 */
package com.veldelin.exercises;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.CourseDetailActivity_New;
import com.veldelin.ui.activity.R;
import com.umeng.analytics.MobclickAgent;
import com.veldelin.db.DatabaseUtil;
import com.veldelin.utils.UIUtils;
import com.veldelin.dialog.ASCDialog;
import com.veldelin.swipebacklayout.PreferenceUtils;
import com.veldelin.exercise.old_AnswersActivity;
import com.veldelin.exercise.old_MultiplechoiceActivity;
import com.veldelin.exercise.ExercisesName;
import com.veldelin.entity.newExercisesContent;
import com.veldelin.activity.LoginActivity;

import java.util.LinkedList;

/**
 * 题目搜索Activity
 * 
 */
public class SearchExerciserActivity extends ParentSwipeBackActivity{

	/**
	 * Obtained once in onCreate; every query, clean and delete in this screen goes through it.
	 */
	private DatabaseUtil mDatabaseUtil;
	private EditText mEdit;
	private TextView searchbutton;
	private ListView listView_searchActivity;
	/**
	 * Raw result of the last name query, before the orgid filter is applied.
	 */
	private LinkedList<ExercisesName> dbexercisesName;
	/**
	 * Filtered list that the adapter and all listeners index by position; it stays null until the
	 * first search, which is what gates the refresh in onResume.
	 */
	private LinkedList<ExercisesName> exercisesName;
	private LinearLayout backhbutton;
	/**
	 * 全局上下文对象
	 */
	public static AppContext appContext;
	/**
	 * Stays null until a search returns rows, then is replaced by a fresh adapter on each such
	 * search.
	 */
	searchAdapter Adapter;
	TextView tiltle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated by hand so its padding can be changed before it becomes the
		// content view.
		View contentView = getLayoutInflater().inflate(R.layout.exercises_search, null); 
        // On API 19 and later the main layout is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= 19){
        	contentView.findViewById(R.id.mainLayout).setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0);
        }
        setContentView(contentView);
		tiltle=(TextView)findViewById(R.id.all_title);
		tiltle.setText("找练习题");
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		// The same tracking value passed to the swipe-back layout is also stored under this
		// preference key.
		PreferenceUtils.setPrefInt(getApplicationContext(), "key_tracking_mode", 1);
		
		appContext = (AppContext) getApplication();
		mDatabaseUtil=DatabaseUtil.getInstance(this);
		
		mEdit =(EditText)findViewById(R.id.search_et_search_com);
		mEdit.setSingleLine(true);
		mEdit.setHint("请输入您想要学习的练习名称...");
		searchbutton =(TextView)findViewById(R.id.menu_iv_search);
		backhbutton= (LinearLayout)findViewById(R.id.all_return);
		listView_searchActivity= (ListView)findViewById(R.id.listView_searchActivity);
		// Searching starts only from the button; typing alone runs no query.
		searchbutton.setOnClickListener(new serachButtonListemer());
		backhbutton.setOnClickListener(new backhButtonListemer());
		listView_searchActivity.setOnItemLongClickListener(onItemLongClickListener);
		listView_searchActivity.setOnItemClickListener(onItemClickListener);
		
		
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// With no earlier search there is nothing to refresh, so returning to this screen does
		// nothing.
		if(exercisesName!=null)
		{
			//跳转后重新更新UI
			dbexercisesName=mDatabaseUtil.selectLikeName(mEdit.getText().toString());
			// The old rows are cleared and the list redrawn before the new query, so stale
			// progress never shows while the list is rebuilt.
			exercisesName.clear();
			if(Adapter!=null)
			{
				Adapter.notifyDataSetChanged();
			}
			
			dbexercisesName=mDatabaseUtil.selectLikeName(mEdit.getText().toString());
			// Applies the same non-empty orgid filter as the search button, with the current edit
			// text as the query.
			if(dbexercisesName.size()>0)
			{
				exercisesName=new LinkedList<ExercisesName>();
				for(int i=0;i<dbexercisesName.size();i++)
				{
					String NowCount =dbexercisesName.get(i).getOrgid();
					if(NowCount!=null &&NowCount.length()>0)
					{
						exercisesName.add(dbexercisesName.get(i));
					}
				}
				listView_searchActivity.setVisibility(View.VISIBLE);
				Adapter =new searchAdapter();
				listView_searchActivity.setAdapter(Adapter); 
			}
			else
			{
				// With no rows, the list stays cleared and shows nothing.
				Toast.makeText(SearchExerciserActivity.this, "无搜索结果", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	
	/**
	 * Reads the outer exercisesName field on every call, so rows always reflect whichever list the
	 * field currently holds.
	 */
	class searchAdapter extends BaseAdapter {
		private final LayoutInflater inflater ;
		private LinearLayout mLayout;
		
		public searchAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			System.out.println("---------数据源的大小-"+exercisesName.size());
			// This returns the plain list size; listeners take the element from exercisesName by
			// position rather than through getItem.
			return exercisesName.size() > 0 ?  exercisesName.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return  position ;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

			/**
			 * Stored as the row view's tag so that a recycled row reuses its looked-up views.
			 */
			class ViewHolder {
			TextView exerciseTitle;//练习标题
			TextView exerciseTime;//练习时间
			SeekBar exerciseProgress;//练习进度
			TextView startExercise;// 开始练习和重新开始练习
			TextView answerTips;//答案解析
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_listview_searchactivity, parent, false);
				holder = new ViewHolder();
				holder.exerciseTitle = (TextView) convertView.findViewById(R.id.exerciseTitle);
				holder.exerciseTime = (TextView) convertView.findViewById(R.id.exerciseTimes);
				holder.exerciseProgress = (SeekBar) convertView.findViewById(R.id.exerciseProgress);
				holder.startExercise = (TextView) convertView.findViewById(R.id.startExercise);
				holder.answerTips = (TextView) convertView.findViewById(R.id.answerTips);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Consuming every touch keeps the SeekBar a read-only progress display.
			holder.exerciseProgress.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
				
			});
			holder.exerciseTitle.setText(exercisesName.get(position).getPapername());
			// A non-empty last submit time marks the paper as finished.
			if(exercisesName.get(position).getLastsubmittime()!=null && exercisesName.get(position).getLastsubmittime().length()>0)
			{
				//完成后记录界面
				holder.exerciseTime.setText("练习时间:"+exercisesName.get(position).getLastsubmittime());
				holder.exerciseTime.setVisibility(View.VISIBLE);
				holder.startExercise.setVisibility(View.VISIBLE);
				holder.exerciseProgress.setVisibility(View.GONE);
				holder.startExercise.setText("重新练习");
				holder.answerTips.setText("答案解析");
				holder.answerTips.setBackgroundResource(R.drawable.button2);
				
				
			}else
			{
				// Progress is the sum of the three finished counts over the paper's total count;
				// for example counts of 3, 2 and 1 with a count of "20" give 6/20 = 0.3, shown as
				// 30. A zero total gives Infinity or NaN, which fails the range check and leaves
				// the row's views as they were. A non-numeric count makes parseInt throw.
				int []counts = mDatabaseUtil.finishedExercisesCount(exercisesName.get(position).getPaperid());
				double one = counts[0] + counts[1] + counts[2];
				
				double two=1.0 * Integer.parseInt(exercisesName.get(position).getCount());
				double percentage =one/two;
				if (percentage >= 0.0 && percentage <= 1.0) {
					//正常进行状态
					int three= (int)(percentage * 100);
					holder.exerciseTime.setVisibility(View.GONE);
					holder.startExercise.setVisibility(View.GONE);
					holder.exerciseProgress.setVisibility(View.VISIBLE);
					holder.exerciseProgress.setProgress(three);// 设置进度
					holder.answerTips.setText("继续练习");
					holder.answerTips.setBackgroundResource(R.drawable.button5);
				}
			}
			// This button is visible only on finished rows, and a confirmation dialog guards the
			// clearing of their records.
			holder.startExercise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final ASCDialog m_ASCDialog = new ASCDialog(SearchExerciserActivity.this,R.style.dialog,R.layout.dialog_simple_content);
					Button m_dialog_ok_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_ok_btn_id);
					Button m_dialog_cancel_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
					TextView m_dialog_msg_id = (TextView) m_ASCDialog.findViewById(R.id.dialog_msg_id); 
					m_dialog_ok_btn_id.setText("确定");
					m_dialog_cancel_btn_id.setText("取消");
					m_dialog_msg_id.setText("点击后记录将被清除，确认重新练习?");
					
					m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int tabname;
							if(!appContext.isLogin()){
								// 登陆功能
								Intent intent = new Intent(SearchExerciserActivity.this,LoginActivity.class);
								startActivity(intent);
								return;
							}
							else
							{
								// The paper and its content are both cleared; only when both calls
								// return true does practice restart, and otherwise the dialog
								// stays open.
								boolean CleanName =mDatabaseUtil.CleanExercises(exercisesName.get(position).getPaperid(),0);
								boolean CleanContent=mDatabaseUtil.CleanExercisesContent(exercisesName.get(position).getPaperid());
								if (CleanName &&CleanContent) {
									ExercisesName newPaper_now=mDatabaseUtil.selectPaperId(exercisesName.get(position).getPaperid());
									// A null count is taken as 0; a non-numeric count still
									// throws here.
									int Singlecount=exercisesName.get(position).getSinglecount()!=null ? Integer.parseInt(exercisesName.get(position).getSinglecount()) : 0;
									int Optionalitycount=exercisesName.get(position).getOptionalitycount()!=null ? Integer.parseInt(exercisesName.get(position).getOptionalitycount()) : 0;
									int Judgecount=exercisesName.get(position).getJudgecount()!=null ? Integer.parseInt(exercisesName.get(position).getJudgecount()) : 0;
									// The first section with a positive count decides the type:
									// single 1, multiple 2, judge 3, else 0. For example single
									// "0" and multiple "5" give 2.
									if(exercisesName.get(position).getSinglecount()!=null && Singlecount>0)
									{
										tabname=1;
									}else if(exercisesName.get(position).getOptionalitycount()!=null && Optionalitycount>0)
									{
										tabname=2;
									}else if(exercisesName.get(position).getJudgecount()!=null && Judgecount>0)
									{
										tabname=3;
									}
									else
									{
										tabname=0;
									}
									// "1" fills the same slot that the resume branch fills with
									// the saved question number, so practice restarts from the
									// first question of the chosen section.
									newExercisesContent newContent =mDatabaseUtil.selectOne("1", exercisesName.get(position).getPaperid(),tabname);
									Intent intent = new Intent(SearchExerciserActivity.this,old_MultiplechoiceActivity.class);   
								    Bundle bundle = new Bundle();  
								    bundle.putSerializable("exercises", newPaper_now);
								    bundle.putSerializable("exercisesContent", newContent);
									intent.putExtras(bundle); 
									startActivity(intent);
									m_ASCDialog.dismiss();
								}
							}
						}
					});
					m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							m_ASCDialog.dismiss();
						}
					});
					m_ASCDialog.show("提示");
					}
			});
			
			// A final copy is needed for the anonymous listener. The button text set in getView
			// works as the state switch that picks the action below.
			final ViewHolder finalHolder = holder;
			holder.answerTips.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int tabname;
					if(!appContext.isLogin()){
						// 登陆功能
						Intent intent = new Intent(SearchExerciserActivity.this,LoginActivity.class);
						startActivity(intent);
						return;
					}
					else
					{
						// Same type selection as the restart path, but here the counts are parsed
						// with no null guard.
						if(finalHolder.answerTips.getText().equals("开始练习"))
						{
							ExercisesName newPaper_now=mDatabaseUtil.selectPaperId(exercisesName.get(position).getPaperid());
							int Singlecount=Integer.parseInt(exercisesName.get(position).getSinglecount());
							int Optionalitycount=Integer.parseInt(exercisesName.get(position).getOptionalitycount());
							int Judgecount=Integer.parseInt(exercisesName.get(position).getJudgecount());
							if(exercisesName.get(position).getSinglecount()!=null && Singlecount>0)
							{
								tabname=1;
							}else if(exercisesName.get(position).getOptionalitycount()!=null && Optionalitycount>0)
							{
								tabname=2;
							}else if(exercisesName.get(position).getJudgecount()!=null && Judgecount>0)
							{
								tabname=3;
							}
							else
							{
								tabname=0;
							}
							newExercisesContent newContent =mDatabaseUtil.selectOne("1", exercisesName.get(position).getPaperid(),tabname);
								Intent intent = new Intent(SearchExerciserActivity.this,old_MultiplechoiceActivity.class);   
							    Bundle bundle = new Bundle();  
	                            bundle.putSerializable("exercises", newPaper_now);
							    bundle.putSerializable("exercisesContent", newContent);
 								intent.putExtras(bundle); 
								startActivity(intent);
								
						}else if(finalHolder.answerTips.getText().equals("继续练习"))
						{
							// The paper is re-read from the database so that the latest saved
							// position is used instead of the list's snapshot.
							ExercisesName newPaper_now=mDatabaseUtil.selectPaperId(exercisesName.get(position).getPaperid());
							String NowCount = newPaper_now.getOrgid();
							if(NowCount!=null && NowCount.length()>0)
							{
								// orgid holds the type and question number joined by "_"; for
								// example "2_7" gives type 2 and question "7".
								String []NowArray=NowCount.split("_");
								int contentType=Integer.parseInt(NowArray[0]);
								String NowNumber=NowArray[1];
								newExercisesContent newContent =mDatabaseUtil.selectOne(NowNumber, newPaper_now.getPaperid(),contentType);
								
								Intent intent = new Intent(SearchExerciserActivity.this,old_MultiplechoiceActivity.class);   
							    Bundle bundle = new Bundle();  
	                            bundle.putSerializable("exercises", newPaper_now);
							    bundle.putSerializable("exercisesContent", newContent);
 								intent.putExtras(bundle); 
								startActivity(intent);
							}
						}
						else if(finalHolder.answerTips.getText().equals("答案解析"))
						{
							// The answer screen receives only the paper's name and id as extras.
							Intent intent=new Intent(SearchExerciserActivity.this,old_AnswersActivity.class);
							intent.putExtra("PaperName", exercisesName.get(position).getPapername());
							intent.putExtra("PaperId",exercisesName.get(position).getPaperid());
							startActivity(intent);
						}
					}
				}
			});
			return convertView;// 返回当前的View
		}
	}
	
	class serachButtonListemer implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// An empty query shows an error on the field and runs no search.
			if(mEdit.getText().toString().equals("")){
				mEdit.setError("请输入关键词");
			}else{
				dbexercisesName=mDatabaseUtil.selectLikeName(mEdit.getText().toString());
				if(dbexercisesName.size()>0)
				{
					// Each search builds a new filtered list and a new adapter instead of changing
					// the old ones.
					exercisesName=new LinkedList<ExercisesName>();
					for(int i=0;i<dbexercisesName.size();i++)
					{
						String NowCount =dbexercisesName.get(i).getOrgid();
						System.out.println("--------------------- serach--getOrgid()"+NowCount);
						if(NowCount!=null &&NowCount.length()>0)
						{
							exercisesName.add(dbexercisesName.get(i));
						}
					}
					listView_searchActivity.setVisibility(View.VISIBLE);
					Adapter =new searchAdapter();
					listView_searchActivity.setAdapter(Adapter); 
				}
				else
				{
					// With no rows, the shared list becomes the empty result, so any existing
					// adapter redraws as empty.
					exercisesName=dbexercisesName;
					if(Adapter!=null)
					{
						Adapter.notifyDataSetChanged();
					}
					Toast.makeText(SearchExerciserActivity.this, "无搜索结果", Toast.LENGTH_SHORT).show();
				}
				// Once a query has run, the keyboard is hidden whether or not it found anything.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
			}
		}
		
	}
	
	class backhButtonListemer implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			SearchExerciserActivity.this.finish();
		}
		
	}
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				// The row's video id is passed as the course id.
				Intent intent = new Intent(SearchExerciserActivity.this, CourseDetailActivity_New.class);
				intent.putExtra("course_id", exercisesName.get(position).getVideoid());
				startActivity(intent);
		}
	};
	
	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
				long id) {
			final Dialog mDialog = new Dialog(SearchExerciserActivity.this
					, R.style.MyDialog);
			// The dialog's layout supplies the single delete button that is looked up next.
			mDialog.setContentView(R.layout.delete_finished);
			mDialog.show();
			Button btnCancle = (Button)mDialog.getWindow().findViewById(R.id.delete_coll);
			btnCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The paper is deleted and its content passed to createExercisesContent; only
					// if both return true is the list cleared and redrawn.
					boolean deleteName = mDatabaseUtil.deleteExercises(exercisesName.get(position).getPaperid());
                    boolean deleteContent=mDatabaseUtil.createExercisesContent(exercisesName.get(position).getPaperid());
                    if (deleteName &&deleteContent) {
                        // This clears the whole list, not just the deleted row, so the screen
                        // stays empty until the next search or resume.
                        exercisesName.clear();
                		Adapter.notifyDataSetChanged();
					}
					// The dialog closes whether or not the delete succeeded.
					mDialog.dismiss();
				}
			});
			// Returning true consumes the long press so the item click does not also fire.
			return true;
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so that Umeng analytics records this screen's session.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void doAction1() {
		// Overrides a parent hook and closes the screen, like the back button.
		this.finish();
	}
	@Override
	protected void doAction2(String arg) {
		
	}
}
