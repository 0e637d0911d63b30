/*
 * Shows the user's exercise papers on two swipeable pages: unfinished papers (status "0") on page
 * 0 and finished papers (status "1") on page 1, each a list read from DatabaseUtil. onCreate
 * builds both pages in InitViewPager and then wires the pager and header in Init. onResume and
 * every page selection re-read the lists through unfinished() and finished(). Both adapters read
 * the activity's list fields directly, so replacing a field and calling notifyDataSetChanged
 * redraws the rows. Row buttons start, resume, restart or review a paper, and each of these
 * actions opens the login screen instead whenever appContext reports no login.
 */
package com.veldelin.exercises;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.CourseDetailActivity_New;
import com.veldelin.ui.activity.LoginActivity;
import com.veldelin.ui.activity.R;
import com.veldelin.ui.message.db.DatabaseUtil;
import com.veldelin.ui.util.UIUtils;
import com.veldelin.ui.widget.ASCDialog;
import com.veldelin.ui.widget.swipebacklayout.PreferenceUtils;
import com.veldelin.ui.widget.swipebacklayout.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity registers itself as the pager's page-change listener, so a page selection triggers
 * the list reload for that page.
 */
public class ExercisesActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener {
	private FinishedAdapter finishedAdapter;
	private UnfinishedAdapter unfinishedAdapter;
	private ViewPager Exviewpager;
	/**
	 * Replaced wholesale by finished() and by the finished-list delete handler; the adapter and
	 * row listeners read the field at call time, so a captured position indexes whatever list is
	 * current when the click happens.
	 */
	private LinkedList<ExercisesName> finishedExercisesNames;
	/**
	 * Replaced by unfinished() and by the unfinished-list delete handler; like the finished list,
	 * it is indexed by row position.
	 */
	private LinkedList<ExercisesName> unfinishedExercisesNames;
	private TextView search_exercises;
	private DatabaseUtil mDatabaseUtil;
	private ListView list_unfinished;
	private ListView list_finished;
	/**
	 * Placeholder view on the finished page, shown instead of list_finished when there are no
	 * rows; both pages find their placeholder by the same id inside their own inflated layout.
	 */
	private LinearLayout yiwan;
	private LinearLayout weiwan;
	private List<View> viewPager_list;
	public static final String ACTION_1 = "finishSelf";
	/**
	 * Static and assigned in onCreate; the click handlers check isLogin() on it before opening any
	 * practice, answer or search screen.
	 */
	public static AppContext appContext;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The root is inflated by hand before setContentView so that padding can be applied to
		// mainLayout first.
		View view = this.getLayoutInflater().inflate(R.layout.activity_exercises, null);
		
        // From API 19 on, a top padding equal to the status bar height keeps the content below the
        // status bar.
        if(Build.VERSION.SDK_INT >= 19) {
        	int padding = UIUtils.getStatusBarHeight(this);
        	view.findViewById(R.id.mainLayout).setPadding(0, padding, 0, 0);
        }
		setContentView(view);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		//设置可触摸滑动关闭Activity
		PreferenceUtils.setPrefInt(getApplicationContext(), "key_tracking_mode", 1);
		appContext = ((AppContext) getApplication());
		mDatabaseUtil = DatabaseUtil.getInstance(this);
		// InitViewPager must run before Init, because the pager adapter set in Init reads
		// viewPager_list and the reload methods need the list and placeholder views found here.
		InitViewPager();
		Init();
	}

	private void InitViewPager() {
		// Page order is fixed here: index 0 is the unfinished layout and index 1 the finished
		// layout, and onPageSelected and onClick use the same indices.
		viewPager_list = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		View weiwancheng_layout = mInflater.inflate(R.layout.weiwancheng, null);
		viewPager_list.add(weiwancheng_layout);
		list_unfinished = (ListView) weiwancheng_layout.findViewById(R.id.list_unfinished);
		weiwan = (LinearLayout) weiwancheng_layout.findViewById(R.id.ll_nopic);

		View yiwancheng_layout = mInflater.inflate(R.layout.yiwancheng, null);
		viewPager_list.add(yiwancheng_layout);
		list_finished = (ListView) yiwancheng_layout.findViewById(R.id.list_finished);
		yiwan =( LinearLayout) yiwancheng_layout.findViewById(R.id.ll_nopic);

		// Long-press on a finished row opens a dialog with a delete button. On confirm, the
		// handler calls deleteExercises and then createExercisesContent with that paper's id. Only
		// when both return true is the list re-read for status "1" and redrawn; the dialog closes
		// either way.
		AdapterView.OnItemLongClickListener listener =new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					 final Dialog mDialog = new Dialog(ExercisesActivity.this,R.style.MyDialog);
					mDialog.setContentView(R.layout.delete_finished);
					mDialog.show();
					Button btn_dis_Delete_finished=(Button)mDialog.getWindow().findViewById(R.id.delete_coll);
		                btn_dis_Delete_finished.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								boolean exercises = mDatabaseUtil.deleteExercises(finishedExercisesNames.get(position).getPaperid());
								boolean exercisesContent = mDatabaseUtil.createExercisesContent(finishedExercisesNames.get(position).getPaperid());
								if (exercises && exercisesContent) {
									finishedExercisesNames = mDatabaseUtil.selectPapertName("1");
									finishedAdapter.notifyDataSetChanged();
								}
								mDialog.dismiss();
							}
		     
						});
		                
				// Returning true consumes the long press, so the row's ordinary click listener
				// does not also fire.
				return true;
			}
		};
		// Same delete flow as for the finished list, except that it indexes and reloads the
		// unfinished list with status "0".
		AdapterView.OnItemLongClickListener old =new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					final Dialog mDialog = new Dialog(ExercisesActivity.this,R.style.MyDialog);
					mDialog.setContentView(R.layout.delete_finished);
					mDialog.show();
					Button btn_dis_Delete_finished=(Button)mDialog.getWindow().findViewById(R.id.delete_coll);
		                btn_dis_Delete_finished.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								boolean exercises = mDatabaseUtil.deleteExercises(unfinishedExercisesNames.get(position).getPaperid());
								boolean exercisesContent = mDatabaseUtil.createExercisesContent(unfinishedExercisesNames.get(position).getPaperid());
								if (exercises && exercisesContent) {
									unfinishedExercisesNames = mDatabaseUtil.selectPapertName("0");
									unfinishedAdapter.notifyDataSetChanged();
								}
								mDialog.dismiss();
							}
					});
		                
				return true;
			}
		};
		
		// Tapping a row opens the course detail screen, passing the paper's video id as
		// "course_id".
		AdapterView.OnItemClickListener finishedlistener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent=new Intent(ExercisesActivity.this, CourseDetailActivity_New.class);
				intent.putExtra("course_id", finishedExercisesNames.get(position).getVideoid());
				startActivity(intent);
			}

		};
		
		AdapterView.OnItemClickListener unfinishedlistener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent=new Intent(ExercisesActivity.this, CourseDetailActivity_New.class);
				intent.putExtra("course_id", unfinishedExercisesNames.get(position).getVideoid());
				startActivity(intent);
			}
		};
		
		list_finished.setOnItemClickListener(finishedlistener);
		list_unfinished.setOnItemClickListener(unfinishedlistener);
		list_finished.setOnItemLongClickListener(listener);
		list_unfinished.setOnItemLongClickListener(old);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The adapters are still null on the first resume after onCreate, because only finished()
		// and unfinished() create them.
		if (finishedAdapter != null) {
			// Each list is emptied and redrawn before reloading; finished() and unfinished() below
			// then re-read both from the database, so returning from a practice screen shows
			// current progress and papers that have moved between lists.
			finishedExercisesNames.clear();
			finishedAdapter.notifyDataSetChanged();
		}
		if (unfinishedAdapter != null) {
			unfinishedExercisesNames.clear();
			unfinishedAdapter.notifyDataSetChanged();
			
		}
		finished();
		unfinished();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Intentionally empty; each list gets its own anonymous click listener in InitViewPager.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	/**
	 * 初始化
	 */
	public void Init()
	{
		Exviewpager = (ViewPager) findViewById(R.id.Ex_viewpager);
		search_exercises = (TextView) findViewById(R.id.search_exercises);
		// The adapter serves the two page views built in InitViewPager.
		Exviewpager.setAdapter(new exPagerAdapter());
		Exviewpager.setOnPageChangeListener(this);
		
		final LinearLayout back= (LinearLayout)findViewById(R.id.all_return);
        back.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View arg0) {
				ExercisesActivity.this.finish();
			}
		});
		
		search_exercises.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Search requires a login; without one the login screen opens instead.
				if(!appContext.isLogin()){
					Intent intent=new Intent(ExercisesActivity.this, LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent=new Intent(ExercisesActivity.this, SearchExerciserActivity.class);
					startActivity(intent);
				}
				
			}
		});
	}

	public void finished() {
		System.out.println("---finished");
		// Re-reads every status "1" paper; the rows in the list are the ExercisesName records
		// returned by the database helper.
		finishedExercisesNames = mDatabaseUtil.selectPapertName("1");
		 /**
	     * 判断是否有数据，若有则显示列表，否则显示无数据提示
	     * */
	    if (finishedExercisesNames.size()>0) {
	    	yiwan.setVisibility(View.GONE);
	    	list_finished.setVisibility(View.VISIBLE);
	    }else {
	    	yiwan.setVisibility(View.VISIBLE);
	    	list_finished.setVisibility(View.GONE);
	    }
		// A new adapter is installed on every call, which differs from unfinished(), where an
		// existing adapter is reused.
		finishedAdapter = new FinishedAdapter();

		list_finished.setAdapter(finishedAdapter);
	}
	
	// 遍历的时候的适配器
	class FinishedAdapter extends BaseAdapter
	{

		/**
		 * Built from the application context, so inflated rows use the application's theme rather
		 * than the activity's.
		 */
		private final LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

		public FinishedAdapter()
		{
		}

		@Override
		public int getCount()
		{
			return finishedExercisesNames.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position rather than the row object; handlers index
			// finishedExercisesNames themselves.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		class ViewHolder
		{
			TextView exerciseTitle;
			TextView exerciseTime;
			TextView restartExercise;
			TextView exerciseAnswer;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// Standard holder reuse: a row is inflated and its views are looked up only when no
			// recycled view is given, and the holder is then kept in the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_finishedlistview_exercisesactivity, parent, false);
				holder = new ViewHolder();
				holder.exerciseTitle = (TextView) convertView.findViewById(R.id.exerciseTitle);
				holder.exerciseTime = (TextView)convertView.findViewById(R.id.exerciseTime);
				holder.restartExercise = (TextView)convertView.findViewById(R.id.restartExercise);
				holder.exerciseAnswer = (TextView)convertView.findViewById(R.id.exerciseAnswer);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.exerciseTitle.setText(finishedExercisesNames.get(position).getPapername());
			holder.exerciseTime.setText("练习时间:" + finishedExercisesNames.get(position).getLastsubmittime());
			// The listener is reattached on every bind so that it captures this row's current
			// position rather than that of the recycled view's earlier row.
			holder.restartExercise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Restarting wipes stored answers, so it asks for confirmation first.
					final ASCDialog m_ASCDialog = new ASCDialog(ExercisesActivity.this, R.style.dialog,R.layout.dialog_simple_content);
					Button m_dialog_ok_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_ok_btn_id);
					Button m_dialog_cancel_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
					TextView m_dialog_msg_id = (TextView) m_ASCDialog.findViewById(R.id.dialog_msg_id);
					m_dialog_ok_btn_id.setText("确定");
					m_dialog_cancel_btn_id.setText("取消");
					m_dialog_msg_id.setText("点击后记录将被清除，确认重新练习?");
					m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!appContext.isLogin()){
								Intent intent=new Intent(ExercisesActivity.this, LoginActivity.class);
								startActivity(intent);
							}else{
								int tabnamefinish = 0;
								// Passes 0 to CleanExercises together with the paper id, then
								// clears its content. The handler continues only if both calls
								// return true; otherwise nothing opens and the dialog stays up.
								boolean CleanName = mDatabaseUtil.CleanExercises(finishedExercisesNames.get(position).getPaperid(), 0);
								boolean CleanContent = mDatabaseUtil.CleanExercisesContent(finishedExercisesNames.get(position).getPaperid());
								if (CleanName && CleanContent) {
									// The paper is re-read after cleaning so that the practice
									// screen receives its reset state.
									ExercisesName newPaper_now=mDatabaseUtil.selectPaperId(finishedExercisesNames.get(position).getPaperid());
									 // Counts are stored as strings: null becomes 0, and text that
									 // is not numeric makes Integer.parseInt throw
									 // NumberFormatException.
									 int Singlecount=finishedExercisesNames.get(position).getSinglecount()!=null?Integer.parseInt(finishedExercisesNames.get(position).getSinglecount()):0;
									 int Optionalitycount=finishedExercisesNames.get(position).getOptionalitycount()!=null?Integer.parseInt(finishedExercisesNames.get(position).getOptionalitycount()):0;
									 int Judgecount=finishedExercisesNames.get(position).getJudgecount()!=null?Integer.parseInt(finishedExercisesNames.get(position).getJudgecount()):0;
									 // The first question type with a positive count decides the
									 // starting tab: single gives 1, multiple gives 2, judge gives
									 // 3, and none leaves 0. For example, with counts "0", "5" and
									 // "3" the result is 2.
									 if(finishedExercisesNames.get(position).getSinglecount()!=null&&Singlecount>0){
										 tabnamefinish = 1;
									 }else if(finishedExercisesNames.get(position).getOptionalitycount()!=null&&Optionalitycount>0){
										 tabnamefinish = 2;
									 }else if(finishedExercisesNames.get(position).getJudgecount()!=null&&Judgecount>0){
										 tabnamefinish = 3;
									 }
									 // "1" is the same first argument that the start path in the
									 // unfinished adapter passes to selectOne.
									 newExercisesContent newContent=mDatabaseUtil.selectOne("1", finishedExercisesNames.get(position).getPaperid(),tabnamefinish);
									 Intent intent = new Intent(ExercisesActivity.this, MultiplechoiceActivity.class);
									 Bundle bundle = new Bundle();
									 bundle.putSerializable("exercises", newPaper_now);
									 bundle.putSerializable("exercisesContent", newContent);
									 intent.putExtras(bundle);
									 startActivity(intent);
									 // The dialog is dismissed only after the practice screen has
									 // been started.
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
			
			holder.exerciseAnswer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(!appContext.isLogin()){
						Intent intent=new Intent(ExercisesActivity.this, LoginActivity.class);
						startActivity(intent);
					}else{
						Intent intent=new Intent(ExercisesActivity.this, AnswersActivity.class);
	                    intent.putExtra("PaperName", finishedExercisesNames.get(position).getPapername());
	                    intent.putExtra("PaperId", finishedExercisesNames.get(position).getPaperid());
	                    startActivity(intent);
					}
					 
				}
			});
			return convertView;

		}
	}
	
	
	public void unfinished() {
		// Re-reads every status "0" paper and switches between the list and its placeholder by the
		// same rule as finished().
		unfinishedExercisesNames = mDatabaseUtil.selectPapertName("0");
		/**
	     * 判断是否有数据，若有则显示列表，否则显示无数据提示
	     * */
	    if (unfinishedExercisesNames.size()>0) {
	    	weiwan.setVisibility(View.GONE);
	    	list_unfinished.setVisibility(View.VISIBLE);
	    }else {
	    	weiwan.setVisibility(View.VISIBLE);
	    	list_unfinished.setVisibility(View.GONE);
	    }
		// The existing adapter is reused because it reads the freshly assigned field; one is
		// created and attached only on the first call.
		if (unfinishedAdapter != null) {
			unfinishedAdapter.notifyDataSetChanged();
		}else {
			unfinishedAdapter = new UnfinishedAdapter();
			list_unfinished.setAdapter(unfinishedAdapter);
			
		}
	}
	
	// 遍历的时候的适配器
		class UnfinishedAdapter extends BaseAdapter {

			private final LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
	         private LinearLayout mLayout;

			public UnfinishedAdapter() {
			}

			@Override
			public int getCount() {
				return unfinishedExercisesNames.size();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			class ViewHolder {
				TextView exerciseTitle;
				SeekBar exerciseProgress;
				TextView startExercise;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_unfinishedlistview_exercisesactivity, parent, false);
					holder = new ViewHolder();
					holder.exerciseTitle = (TextView) convertView.findViewById(R.id.exerciseTitle);
					holder.exerciseProgress = (SeekBar) convertView.findViewById(R.id.exerciseProgress);
					holder.startExercise = (TextView) convertView.findViewById(R.id.startExercise);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.exerciseTitle.setText(unfinishedExercisesNames.get(position).getPapername());
				// The first three elements of the returned array are summed as the number of
				// answered questions.
				int[] examTypeCounts = mDatabaseUtil.finishedExercisesCount(unfinishedExercisesNames.get(position).getPaperid());
				double answered=examTypeCounts[0]+examTypeCounts[1]+examTypeCounts[2];
				// The paper's total comes from a numeric string; a null or non-numeric count makes
				// parseInt throw.
				double total=Integer.parseInt(unfinishedExercisesNames.get(position).getCount());
				// For example, 3 answered out of 10 gives 0.3, so the bar shows 30 and the label
				// reads "继续练习".
				double ratio=(answered*1.0/total*1.0);
				// When the total is 0, the ratio is NaN or Infinity, so this check skips it and
				// the bar and label are not set in this bind.
				if(ratio>=0.0&&ratio<=1.0){
					// The cast truncates: 2 of 3 gives 66, not 67.
					int jindound = (int) (ratio*100);
					 holder.exerciseProgress.setProgress(jindound);
					if(ratio==0.0){
						holder.startExercise.setText("开始练习");
					}else{
						holder.startExercise.setText("继续练习");
					}
				}
				// 进度条只用于展示，屏蔽拖动
				holder.exerciseProgress.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						return true;
					}
				});
				// A final copy lets the click listener read the label text at click time, and that
				// text picks between starting and resuming.
				final ViewHolder holder1 = holder;
				holder.startExercise.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int tabname = 0;
						if(!appContext.isLogin()){
							Intent intent=new Intent(ExercisesActivity.this, LoginActivity.class);
							startActivity(intent);
						}else{
							// The label set during binding decides the path: "开始练习" starts at the
							// first question of the first non-empty type, exactly as the restart
							// flow does.
							if(holder1.startExercise.getText().equals("开始练习")){
								ExercisesName newPaper_now=mDatabaseUtil.selectPaperId(unfinishedExercisesNames.get(position).getPaperid());
								 int Singlecount=unfinishedExercisesNames.get(position).getSinglecount()!=null?Integer.parseInt(unfinishedExercisesNames.get(position).getSinglecount()):0;
								 int Optionalitycount=unfinishedExercisesNames.get(position).getOptionalitycount()!=null?Integer.parseInt(unfinishedExercisesNames.get(position).getOptionalitycount()):0;
								 int Judgecount=unfinishedExercisesNames.get(position).getJudgecount()!=null?Integer.parseInt(unfinishedExercisesNames.get(position).getJudgecount()):0;
								 if(unfinishedExercisesNames.get(position).getSinglecount()!=null&&Singlecount>0){
									 tabname = 1;
								 }else if(unfinishedExercisesNames.get(position).getOptionalitycount()!=null&&Optionalitycount>0){
									 tabname = 2;
								 }else if(unfinishedExercisesNames.get(position).getJudgecount()!=null&&Judgecount>0){
									 tabname = 3;
								 }
								 newExercisesContent newContent=mDatabaseUtil.selectOne("1", unfinishedExercisesNames.get(position).getPaperid(),tabname);
								 Intent intent = new Intent(ExercisesActivity.this, MultiplechoiceActivity.class);
								 Bundle bundle = new Bundle();
								 bundle.putSerializable("exercises", newPaper_now);
								 bundle.putSerializable("exercisesContent", newContent);
								 intent.putExtras(bundle);
								 startActivity(intent);
							}else if(holder1.startExercise.getText().equals("继续练习")){
								 ExercisesName newPaper_now=mDatabaseUtil.selectPaperId(unfinishedExercisesNames.get(position).getPaperid());
								 // The field read through getOrgid holds two parts joined by "_".
								 // For "2_7", tabname1 becomes 2 and "7" is passed as selectOne's
								 // first argument.
								 String NowCount=newPaper_now.getOrgid();
								 // When the stored value is null or empty, the click does nothing.
								 if(NowCount!=null&&NowCount.length()>0){
									 String[] NowArray = NowCount.split("_");
									 // A value without "_" makes NowArray[1] throw
									 // ArrayIndexOutOfBoundsException, and a non-numeric first
									 // part makes parseInt throw.
									 int tabname1 = Integer.parseInt(NowArray[0]);
									 String Now = NowArray[1];
									 newExercisesContent newContent=mDatabaseUtil.selectOne(Now,newPaper_now.getPaperid(),tabname1);
									 Intent intent = new Intent(ExercisesActivity.this, MultiplechoiceActivity.class);
									 Bundle bundle = new Bundle();
									 bundle.putSerializable("exercises", newPaper_now);
									 bundle.putSerializable("exercisesContent", newContent);
									 intent.putExtras(bundle);
									 startActivity(intent);
								 }
							}
						}
					}
				});
				return convertView;

			}
		}

	@Override
	public void onClick(View v) {
		// Handles the back row and the two tab buttons, whose page indices match the order set up
		// in InitViewPager.
		switch (v.getId()) {
		case R.id.all_return:
			this.finish();
			break;
		case R.id.btn_unfinished:
			// The pager is moved only when it is on the other page, so tapping the active tab
			// triggers no page change and no reload.
			if (Exviewpager.getCurrentItem() != 0) {
				Exviewpager.setCurrentItem(0);
			}
			break;

		case R.id.btn_finished:
			if (Exviewpager.getCurrentItem() != 1) {
				Exviewpager.setCurrentItem(1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Each selection reloads the newly shown page's list from the database and colours its tab
		// button, turning the other one black.
		switch (arg0) {
		case 0:
			unfinished();
			((Button) findViewById(R.id.btn_unfinished)).setTextColor(0xff23b5eb);
			((Button) findViewById(R.id.btn_finished)).setTextColor(0xff000000);
			break;

		case 1:
			finished();
			((Button) findViewById(R.id.btn_finished)).setTextColor(0xff23b5eb);
			((Button) findViewById(R.id.btn_unfinished)).setTextColor(0xff000000);
			break;
		default:
			break;
		}
	}

	/**
	 * Each page's view object itself serves as the page key, which is why isViewFromObject
	 * compares by identity.
	 */
	private class exPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewPager_list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		/**
		 * Adds the prebuilt page view to the container at index 0 and returns that same view as
		 * the key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewPager_list.get(position), 0);
			return viewPager_list.get(position);
		}

	}

}
