package com.veldelin.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.exercises.ExercisesName;
import com.veldelin.ui.activity.adapter.CourseDownloadAdapter;
import com.veldelin.ui.domain.CourseContent;
import com.veldelin.ui.domain.CourseInfo;
import com.veldelin.ui.domain.FirstLayerComment;
import com.veldelin.ui.domain.SecondLayerComment;
import com.veldelin.ui.message.db.DatabaseUtil;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.ui.util.ThreadPoolUtil;
import com.veldelin.ui.util.URLs;
import com.veldelin.ui.widget.ASCDialog;
import com.veldelin.ui.widget.swipebacklayout.SwipeBackActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import org.json.JSONObject;

import threeshare.ThreeShare;

public class CourseDetailActivity_New extends SwipeBackActivity implements AdapterView.OnItemClickListener,View.OnClickListener,CompoundButton.OnCheckedChangeListener,AbsListView.OnScrollListener, View.OnTouchListener{
    //评论相关
	private AppContext appContext;
	private EditText et_assess;//输入框
	private TextView send;//回复按钮
	private int position_assess;
	private String courseId;
	private String username;
	private final LinkedList<FirstLayerComment> allList = new LinkedList<FirstLayerComment>();
	private boolean isLoading = false;
	private boolean expandableListViewIsBottom;//判断到底了没有
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");//分享
	private boolean isLoadOver;
	private int loadStart = 0;
	private CheckBox ck_checkall;
	public static final String ExercisesName = null;
	private LinkedList<CourseContent> courseContentLists2;
	public CourseInfo courseInfo;
	CourseDownloadAdapter listItemAdapter;
	private PracticeAdapter testAdapter;
	private CoursewareAdapter treeAdapter;

	class ParentViewHolder {
		ImageView imageView_userPhoto;
		TextView username;
		TextView shanchu;
		TextView huifu;
		TextView content;
		TextView time;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// Both window checkboxes toggle the same content area. When checked, it is hidden; when
		// unchecked, it is shown.
		case R.id.checkBox_showWindow_assess://窗口是否显示
			if (isChecked) {
				findViewById(R.id.layout_content).setVisibility(View.GONE);
			} else {
				findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.checkBox_showWindow://计划窗口显示
			if (isChecked) {
				findViewById(R.id.layout_content).setVisibility(View.GONE);
			} else {
				findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ck_checkall://下载全选
			// Select-all marks every download row by index, from 0 up to the list size. Unchecking
			// clears only the rows currently marked, then both paths redraw the list.
			if (ck_checkall.isChecked()) {
				for (int i = 0; i < listItemAdapter.mcourseDownList.size(); i++) {
					listItemAdapter.getIsSelected().put(i, true);
				}
				listItemAdapter.notifyDataSetChanged();
			} else {
				for (int i = 0; i < listItemAdapter.mcourseDownList.size(); i++) {
					if(listItemAdapter.getIsSelected().get(i)) {
						listItemAdapter.getIsSelected().put(i, false);
					}
				}
				listItemAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
	String url;
	public static ArrayList<HashMap<String, String>> list;
	private ExpandableListView activity_course_detail_assess_layout_lv;
	private View moreView;
	private LinkedList<CourseContent> courseContentLists;
	private DatabaseUtil databaseUtil;
	
	/**
	 * Asks for confirmation, then deletes a question (type 1) or a reply (type 2) on a worker
	 * thread. The result is reported to the handler: 555 on success, 556 with a message on
	 * failure. For type 1, childPosition is ignored.
	 */
	private void showDeleteDialog(final int groupPosition,final int childPosition,final int type){
		//type 1:删除问题   type 2:删除回复
		String deleteUrl = null;//删除请求地址
		if(type == 1){
			// Both URLs read allList at the positions passed in when the dialog opens. Those
			// positions come from the adapter at the time the row was bound.
			deleteUrl = URLs.BASE_URL03 + "question.do?action=deleteQuestion&courseId=" + courseId + "&questionId=" + allList.get(groupPosition).getItemId();
		}else{
			deleteUrl = URLs.BASE_URL03 + "question.do?action=deleteReply&answerId=" + allList.get(groupPosition).getSecondLayerComments().get(childPosition).getId() + "&questionId=" + allList.get(groupPosition).getItemId();
		}
		
		
		final String deleteRequestUrl = deleteUrl;
		final ASCDialog exitDialog = new ASCDialog(this, R.style.dialog,
				R.layout.dialog_simple_content);
		Button m_dialog_ok_btn_id = (Button) exitDialog
				.findViewById(R.id.dialog_ok_btn_id);
		Button m_dialog_cancel_btn_id = (Button) exitDialog
				.findViewById(R.id.dialog_cancel_btn_id);
		TextView m_dialog_msg_id = (TextView) exitDialog
				.findViewById(R.id.dialog_msg_id);
		m_dialog_ok_btn_id.setText("删除");
		m_dialog_cancel_btn_id.setText("取消");
		if(type == 1){
			m_dialog_msg_id.setText("是否删除该评论？");
		}else{
			m_dialog_msg_id.setText("是否删除该回复？");
		}
		
		m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the request starts, so the user gets no progress
				// indication. The handler message is the only feedback.
				exitDialog.dismiss();
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject deleteQuestionJson = new JSONObject(ApiClient.http_get(appContext, deleteRequestUrl));
							if(deleteQuestionJson.getBoolean("success")){
								if(type == 1){//删除的是问题
									// Keeps the paging offset in step with the server after one
									// question is gone. Otherwise the next request would start one
									// item too far.
									loadStart--;
									allList.remove(groupPosition);
									// Message 335 is sent only when the last question is removed,
									// so the handler can show an empty state. Message 555 then
									// follows in either case to refresh the list.
									if(allList.size() == 0){
										handler.sendEmptyMessage(335);
									}
								}else{
									// Only the reply is removed from its question's children. The
									// question count and loadStart are unchanged.
									allList.get(groupPosition).getSecondLayerComments().remove(childPosition);
								}
								handler.sendEmptyMessage(555);
							}else{
								Message msg = Message.obtain();
								msg.what = 556;
								msg.obj = deleteQuestionJson.getString("message");
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = Message.obtain();
							msg.what = 556;
							msg.obj = "删除失败，请重试";
							handler.sendMessage(msg);
						}
					}
				});
			}
		});

		m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		exitDialog.show("提示");
	}
	
	class CommentAdapter_CourseDetail extends BaseExpandableListAdapter {
		LinkedList<FirstLayerComment> list;
		Context context;
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;

		public CommentAdapter_CourseDetail(Context context,
				LinkedList<FirstLayerComment> list) {
			this.context = context;
			this.list = list;
			options = new DisplayImageOptions.Builder()
	            .showStubImage(R.drawable.loading_pic)          
	            .showImageForEmptyUri(R.drawable.loading_pic)// 设置图片Uri为空或是错误的时候显示的图片  
	            .imageScaleType(ImageScaleType.EXACTLY)
	            .showImageOnFail(R.drawable.loading_pic)
	            .displayer(new SimpleBitmapDisplayer())
	            .cacheOnDisc(true)
	            .bitmapConfig(Bitmap.Config.RGB_565)
	            .cacheInMemory(true)    
	            .build();
			// Initializes the shared ImageLoader with default settings every time an adapter is
			// built. The DisplayImageOptions above still control how each image is shown.
			imageLoader.init(ImageLoaderConfiguration.createDefault((context)));
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return list.get(groupPosition).getSecondLayerComments().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Groups and children are identified by their positions, not by data objects. Because
			// of this, hasStableIds returns false and ids shift after any delete.
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ParentViewHolder parentViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_comment_parent_coursedetail, parent, false);
				parentViewHolder = new ParentViewHolder();
				parentViewHolder.imageView_userPhoto = (ImageView) convertView
						.findViewById(R.id.imageView_userPhoto);

				parentViewHolder.username = (TextView) convertView.findViewById(R.id.username);
				
				parentViewHolder.shanchu = (TextView) convertView.findViewById(R.id.shanchu);
				parentViewHolder.huifu = (TextView) convertView.findViewById(R.id.huifu);

				parentViewHolder.content = (TextView) convertView.findViewById(R.id.content);

				parentViewHolder.time = (TextView) convertView.findViewById(R.id.time);
				
				convertView.setTag(parentViewHolder);
			} else {
				parentViewHolder = (ParentViewHolder) convertView.getTag();
			}

			imageLoader.displayImage(list.get(groupPosition)
					.getPhotoUrl(), parentViewHolder.imageView_userPhoto, options);
			parentViewHolder.username.setText(list.get(groupPosition).getOnlineQAUserScreenName());
			parentViewHolder.content.setText(list.get(groupPosition).getContent());
			parentViewHolder.time.setText(list.get(groupPosition).getPostTime());
			if(list.get(groupPosition).isCanResponse()){
				parentViewHolder.huifu.setVisibility(View.VISIBLE);
				// The listener is reset on every bind because views are recycled. The captured
				// groupPosition must match the row currently shown.
				parentViewHolder.huifu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						send.setText("回复");
						et_assess.requestFocus();
						FindCourseHomeActivity.popSoftInput(CourseDetailActivity_New.this);
						// Records which question the next send should reply to. The send button
						// text switches to "回复" to show reply mode.
						position_assess = groupPosition;
					}
				});
			}else{
				parentViewHolder.huifu.setVisibility(View.INVISIBLE);
			}
			
			if(list.get(groupPosition).isCanDelete()){
				parentViewHolder.shanchu.setVisibility(View.VISIBLE);
				parentViewHolder.shanchu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// childPosition 0 is a placeholder, since type 1 deletes the whole
						// question.
						showDeleteDialog(groupPosition,0,1);
					}
				});
			}else{
				parentViewHolder.shanchu.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Child rows reuse ParentViewHolder with the child layout. The reply button is always
			// hidden, because replies cannot themselves be replied to.
			ParentViewHolder parentViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_comment_child_coursedetail, parent, false);
				parentViewHolder = new ParentViewHolder();
				parentViewHolder.imageView_userPhoto = (ImageView) convertView
						.findViewById(R.id.imageView_userPhoto);

				parentViewHolder.username = (TextView) convertView.findViewById(R.id.username);
				
				parentViewHolder.shanchu = (TextView) convertView.findViewById(R.id.shanchu);
				parentViewHolder.huifu = (TextView) convertView.findViewById(R.id.huifu);

				parentViewHolder.content = (TextView) convertView.findViewById(R.id.content);

				parentViewHolder.time = (TextView) convertView.findViewById(R.id.time);
				
				convertView.setTag(parentViewHolder);
			} else {
				parentViewHolder = (ParentViewHolder) convertView.getTag();
			}
			imageLoader.displayImage(list.get(groupPosition).getSecondLayerComments().get(childPosition)
					.getPhotoUrl(), parentViewHolder.imageView_userPhoto, options);
			parentViewHolder.username.setText(list.get(groupPosition).getSecondLayerComments().get(childPosition).getScreenName());
			parentViewHolder.content.setText(list.get(groupPosition).getSecondLayerComments().get(childPosition).getContent());
			parentViewHolder.time.setText(list.get(groupPosition).getSecondLayerComments().get(childPosition).getPostTime());
			
			if(list.get(groupPosition).getSecondLayerComments().get(childPosition).isCanDelete()){
				parentViewHolder.shanchu.setVisibility(View.VISIBLE);
				parentViewHolder.shanchu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDeleteDialog(groupPosition,childPosition,2);
					}
				});
			}else{
				parentViewHolder.shanchu.setVisibility(View.INVISIBLE);
			}
			
			parentViewHolder.huifu.setVisibility(View.INVISIBLE);
			return convertView;
		}

	}
	

	/**
	 * For each lesson in both content lists, this attaches its exercise papers. Lessons of type 7
	 * or 8 get the papers stored under their paperId. Every other lesson, or any failure during
	 * the lookup, gets an empty list, so the list is never left null. This happens only for
	 * courses whose type is "course". Adapters are refreshed only when refresh is true and they
	 * exist.
	 */
	private void getExercise(boolean refresh) {
		if (courseInfo.getCourseType().equals("course")) {		
		for (int i = 0; i < courseContentLists.size(); i++) {
			if (courseContentLists.get(i).getLessonType() != 7
					&& courseContentLists.get(i).getLessonType() != 8) {
				courseContentLists.get(i).setExercisesList(new LinkedList<ExercisesName>());
			} else {
				try{	
				com.veldelin.exercises.ExercisesName Exercises = new com.veldelin.exercises.ExercisesName();
				Exercises.setVideoid(courseId);
				Exercises.setSnapshot_id("");
				Exercises.setOrgid("");
				Exercises.setItemid(Integer
						.toString(courseContentLists.get(i).getId()));
				Exercises.setPaperid(courseContentLists.get(i).getPaperId());
				Exercises.setPapername(courseContentLists.get(i).getPaperName());

					// Each paper is recorded through databaseUtil before it is read back by
					// paperId. The read therefore includes the entry just written.
					Exercises.setReadcount("2");

				databaseUtil.Exercises(Exercises);
				LinkedList<com.veldelin.exercises.ExercisesName> itemList = databaseUtil
						.selectPapers(courseContentLists.get(i).getPaperId());
				courseContentLists.get(i).setExercisesList(itemList);
				}catch (Exception e) {
					courseContentLists.get(i).setExercisesList(new LinkedList<ExercisesName>());
				}
			}
		}
		
		for (int i = 0; i < courseContentLists2.size(); i++) {
			if (courseContentLists2.get(i).getLessonType() != 7
					&& courseContentLists2.get(i).getLessonType() != 8) {
				courseContentLists2.get(i).setExercisesList(new LinkedList<ExercisesName>());
			} else {
				try{
				com.veldelin.exercises.ExercisesName Exercises = new com.veldelin.exercises.ExercisesName();
				Exercises.setVideoid(courseId);
				Exercises.setSnapshot_id("");
				Exercises.setOrgid("");
				Exercises.setItemid(Integer
						.toString(courseContentLists2.get(i).getId()));
				Exercises.setPaperid(courseContentLists2.get(i).getPaperId());
				Exercises.setPapername(courseContentLists2.get(i).getPaperName());
				
					Exercises.setReadcount("2");

				databaseUtil.Exercises(Exercises);
				LinkedList<com.veldelin.exercises.ExercisesName> itemList = databaseUtil
						.selectPapers(courseContentLists2.get(i).getPaperId());
				courseContentLists2.get(i).setExercisesList(itemList);
				}catch (Exception e) {
					courseContentLists2.get(i).setExercisesList(new LinkedList<ExercisesName>());
				}
			}
		} 
		
		}
		if (refresh) {
			if(testAdapter!=null){
				testAdapter.notifyDataSetChanged();
			}
			if(treeAdapter != null){
				treeAdapter.notifyDataSetChanged();
			}

		}
	} 
	
	
	/**
	 * 视频转码
	 */
	private void VideoConversion(){
		// Fires a request on the thread pool and ignores the response. Errors are only printed.
		ThreadPoolUtil.getInstance().execute(new Runnable(){

			@Override
			public void run() {
				try {
					String urlstr = "http://www.learnsite.example/course.do?action=checkIfExistShareContent&courseId=" + courseId;
					ApiClient.http_get(appContext, urlstr);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		});
	}
	 
	/**
	 * 分享
	 */
	private void openShare() {
		String miaoshu = "  ";
		// The literal text "null" is treated as no description. The fallback is whitespace rather
		// than an empty string.
		if (courseInfo.getDescription() != null && !courseInfo.getDescription().equals("null")) {
			miaoshu = courseInfo.getDescription();
		}
		// The shared link points to the course's public detail page built from courseId.
		ThreeShare.setShareContent(CourseDetailActivity_New.this, mController, courseInfo.getCourseTitle(), miaoshu, URLs.BASE_URL03 + "kecheng/detail_" + courseId,courseInfo.getCoursePhoto());
		ThreeShare.open(CourseDetailActivity_New.this, mController);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view.getId() == R.id.activity_course_detail_assess_layout_lv) {
			if (expandableListViewIsBottom
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					& isLoading == false) {
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						// The flag is set inside the worker, not before it is submitted. A second
						// idle scroll event that arrives before this line runs also passes the
						// isLoading check.
						isLoading = true;
						// Pages are requested 20 at a time from offset loadStart. Deleting a
						// question decrements loadStart, so the next page does not skip the item
						// that shifted into the removed slot.
						String url = URLs.BASE_URL03 + "onlineQA.do?action=getQuestionAndCourseCommentList&organizationId=" + courseInfo.getOrganizationId() + "&courseId=" + courseId + "&start=" + loadStart + "&limit=" + 20;
						try {
							String result = ApiClient.http_get(appContext,url);
							LinkedList<FirstLayerComment> list = JsonUtil.parserComment(result);
							if(list.size() > 0 && !allList.contains(list)){
								allList.addAll(list);
								loadStart += 20;
								// 返回不足一页说明已全部加载
								if(list.size() < 20){
									isLoadOver = true;
									handler.sendEmptyMessage(333);
								}else{
									handler.sendEmptyMessage(332);
								}
							}else{
								// isLoading is cleared here only when nothing was added or the
								// request failed. After a successful page, it stays true until the
								// handler for 332 or 333 runs.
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

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view.getId() == R.id.activity_course_detail_assess_layout_lv) {
			// The list counts as at the bottom when the last visible row is the last item. For
			// example, first 10 plus 5 visible equals 15 total. onScrollStateChanged reads this
			// flag to decide whether to fetch the next page.
			expandableListViewIsBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
			if(expandableListViewIsBottom){
				moreView.setVisibility(View.VISIBLE);
			}
		}
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets touch events continue to the view's normal handling.
		return false;
	}
	
}
