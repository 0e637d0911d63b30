/*
 * Shows one course question with its replies, lets the user post a reply to it or delete the
 * question or a single reply, and returns the question to the launching screen. Saving, refetching
 * and deleting run on ThreadPoolUtil threads, and each sends a Message code to
 * CommentDetailHandler, which updates the views on the main thread. The comment field is the
 * shared state: the adapter draws it as one group whose children are the replies, requestData
 * replaces it after a successful post, and the back button, swipe and left icon put it into the
 * FINISH result. A question delete finishes the screen, while a reply delete removes that entry
 * and redraws the list.
 */
package com.veldelin.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.entity.FirstLayerComment;
import com.veldelin.entity.SecondLayerComment;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.swipebacklayout.SwipeBackLayout;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ApiUtils;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class CommentDetailActivity extends BaseActivity {

	/**
	 * FINISH is used as a setResult result code, while NOTIFY and DISMISS are handler codes
	 * alongside the literal codes 1000, 1001, 3003 and 3004.
	 */
	public final static int FINISH = 6000; //更新子评论返回
	public final static int NOTIFY = 8000;
	public final static int DISMISS = 10000;

	/** 回复的评论id */
	private int replyQuestionId;
	public EditText editText_content;
	private TextView title;
	private Button send;
	public ExpandableListView expandListView_courseComment;
	private TextView textView_replyName;
	private ImageView drawable_left;

	/**
	 * The question on screen. requestData overwrites it from a worker thread, and the handler then
	 * passes the new object to the adapter. The result intents also send it back.
	 */
	private FirstLayerComment comment;
	private CommentDetailHandler handler;

	public CommentAdapter commentAdapter;
	private RelativeLayout layout_send;
	/**
	 * The last applied keyboard height. It lets the layout listener skip resetting the margin when
	 * the height is unchanged.
	 */
	private int editTextHeight = 0;
	private String courseId;
	private long orgId;
	/**
	 * The start position comes from the intent, is passed to getCourseComment when refetching and
	 * is returned in every FINISH intent.
	 */
	private int start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.layout_coursecommentdetail);
		appContext = (AppContext) getApplication();
		handler = new CommentDetailHandler(this);

		editText_content = (EditText) findViewById(R.id.editText_content);
		textView_replyName = (TextView) findViewById(R.id.textView_replyName);
		drawable_left = (ImageView) findViewById(R.id.drawable_left);
		layout_send = (RelativeLayout) findViewById(R.id.layout_send);
		title = (TextView) findViewById(org.xwalk.core.R.id.title);
		title.setText("提问详情");
		send = (Button) findViewById(R.id.send);
		expandListView_courseComment = (ExpandableListView)findViewById(R.id.listView_courseComment);
		expandListView_courseComment.setChildDivider(null);
		expandListView_courseComment.setDivider(null);
		// NORMAL transcript mode scrolls to new rows only when the list is already showing its
		// last row.
		expandListView_courseComment.setTranscriptMode(ExpandableListView.TRANSCRIPT_MODE_NORMAL);

		// The comment extra must be present, because initReply and every adapter method
		// dereference it. orgId and start default to 0.
		comment = (FirstLayerComment) getIntent().getSerializableExtra("comment");
		courseId = getIntent().getStringExtra("courseId");
		orgId = getIntent().getLongExtra("orgId",0);
		start = getIntent().getIntExtra("start",0);

		commentAdapter = new CommentAdapter(comment);
		expandListView_courseComment.setAdapter(commentAdapter);
		// getGroupCount returns 1, so the question's group is expanded and its replies are visible
		// on open.
		if(commentAdapter.getGroupCount() > 0){
			expandListView_courseComment.expandGroup(0);
		}

		initListener();
		initReply();
	}

	/**
	 * Refetches the question after a post. On a non-empty list it takes the first element and
	 * sends NOTIFY. On null or empty it sends DISMISS, which only closes the loading dialog and
	 * keeps the old data.
	 */
	public void requestData(){
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				List<FirstLayerComment> data = appContext.getCourseComment(courseId,orgId,start,1);
				if(data != null && data.size() > 0){
					comment = data.get(0);
					handler.sendEmptyMessage(NOTIFY);
				}else {
					handler.sendEmptyMessage(DISMISS);
				}
			}
		});
	}

	/**
	 * The null guard covers calls made before onCreate has built the adapter.
	 */
	public void notifyDataSetChanged(){
		if(commentAdapter != null){
			commentAdapter.notifyDataSetChanged();
		}
	}

	private void initListener(){

		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input shows a tip and sends nothing. Otherwise a loading dialog opens, and
				// it is closed later by 1001, NOTIFY or DISMISS.
				if (!TextUtils.isEmpty(editText_content.getText().toString())) {
					DialogUtils.loading(CommentDetailActivity.this);
					ThreadPoolUtil.getInstance().execute(new Runnable() {

						@Override
						public void run() {
							// The default text is kept when saveReply or JSON parsing throws. A
							// reply without success gets the server message appended instead.
							String strResult = "发布失败，请重试";
							Message msg = Message.obtain();
							try {
								String result = appContext.saveReply(editText_content.getText().toString(),replyQuestionId);
								JSONObject jsonObject = new JSONObject(
										result);
								boolean success = jsonObject
										.optBoolean("success");
								// On success it returns early, so code 1000 is sent and the
								// failure code 1001 is not.
								if (success) {
									msg.what = 1000;
									handler.sendMessage(msg);
									return;
								} else {
									strResult = "发布失败，"
											+ jsonObject.optString("message");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							msg.obj = strResult;
							msg.what = 1001;
							handler.sendMessage(msg);
						}
					});
				} else {
					ToastUtils.makeTip(CommentDetailActivity.this, "内容不能为空~", Toast.LENGTH_SHORT);
				}

			}
		});
		// Returning true consumes the group click, so the single group never collapses. Only a
		// deletable question opens the dialog, with type 1.
		expandListView_courseComment.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if(comment.isCanDelete()){
					showDeleteDialog(0, 1);
				}
				return true;
			}
		});
		drawable_left.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("comment",comment);
				intent.putExtra("start",start);
				setResult(FINISH,intent);
				finish();
			}

		});
		getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
			@Override
			public void onEdgeTouch(int edgeFlag) {

			}

			@Override
			public void onScrollOverThreshold() {

			}

			/**
			 * 滑动状态变化
			 * 0——停顿
			 * 1——拖动
			 * 2——开始滑动
			 */
			@Override
			public void onScrollStateChange(int state, float scrollPercent) {
				// Per the comment above, state 2 means a swipe has started. The result is set at
				// that point so it is already in place by the time the activity leaves.
				if(state == 2){
					Intent intent = new Intent();
					intent.putExtra("comment",comment);
					intent.putExtra("start",start);
					setResult(FINISH,intent);
				}

			}
		});
		// Moves the send bar above the soft keyboard by setting a bottom margin equal to the
		// hidden part of the screen. For example, a 1920 px screen with a visible bottom of 1100
		// gives a margin of 820. When the keyboard closes, the visible bottom is 1920 again, the
		// difference is 0 and the margin resets.
		if(Build.VERSION.SDK_INT >= 21){
			editText_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Rect r = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
					int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
					int heightDifference = screenHeight - (r.bottom);
					// setLayoutParams starts another layout pass. Comparing against editTextHeight
					// stops the listener from reapplying the same margin on every pass.
					if (heightDifference != editTextHeight) {
						editTextHeight = heightDifference;
						AppLog.d("Keyboard Size", "Size: " + heightDifference);
						if(heightDifference > 0){
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_send.getLayoutParams();
							params.setMargins(0, 0, 0, heightDifference);
							layout_send.setLayoutParams(params);
						}else{
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_send.getLayoutParams();
							params.setMargins(0, 0, 0, 0);
							layout_send.setLayoutParams(params);
                        }
                    }
                }
            });
        }
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("comment",comment);
		intent.putExtra("start",start);
		// The result is set before super.onBackPressed so that it is attached when the activity
		// finishes.
		setResult(FINISH,intent);
		super.onBackPressed();
	}

	private void initReply(){
		// Every reply targets the question's id, never a reply's id, and the label shows the
		// question author's name.
		replyQuestionId = comment.getId();
		textView_replyName.setText("回复" + comment.getOnlineQAUserScreenName() + ":");
		textView_replyName.setVisibility(View.VISIBLE);
	}

	static class CommentDetailHandler extends Handler {
		private WeakReference<CommentDetailActivity> mOuter;
		/**
		 * A strong reference taken once from the WeakReference. onDestroy sets it to null, and the
		 * check in handleMessage then drops any late worker results.
		 */
		private CommentDetailActivity context;
		public CommentDetailHandler(CommentDetailActivity activity) {
			mOuter = new WeakReference<CommentDetailActivity>(activity);
			context = mOuter.get();
		}

		@Override
		public void handleMessage(Message msg) {
			if (context == null)
				return;
			switch (msg.what) {
			// The loading dialog stays open here, because the dialog is closed by the NOTIFY or
			// DISMISS that follows requestData.
			case 1000:
				context.editText_content.setText("");
				context.requestData();
				ToastUtils.makeTip(context, "发布成功！", Toast.LENGTH_SHORT);
				break;
			case 1001:
				DialogUtils.dismissLoading();
				ToastUtils.makeText(context, "发布失败，请重试", Toast.LENGTH_SHORT);
				break;
			case 3003:
				// arg1 is the delete type. A deleted question (1) finishes the screen with a
				// FINISH intent that carries start but no comment.
				if(msg.arg1 == 1){
					ToastUtils.makeText(context, "删除成功！",Toast.LENGTH_SHORT);
					Intent intent = new Intent();
					intent.putExtra("start",context.start);
					context.setResult(FINISH,intent);
					context.finish();
				}else{
					ToastUtils.makeText(context, "删除成功！",Toast.LENGTH_SHORT);
					// arg2 is an int, so List.remove(int) removes by index. For example, arg2 = 2
					// drops the third reply.
					context.comment.getSecondLayerComments().remove(msg.arg2);
					context.notifyDataSetChanged();
				}
				break;
			// obj holds the server message, or the fixed error text if the request or parsing
			// threw.
			case 3004:
				DialogUtils.dismissLoading();
				ToastUtils.makeText(context, "删除失败，"+msg.obj,Toast.LENGTH_SHORT);
				break;
			case NOTIFY:
				DialogUtils.dismissLoading();
				// The adapter keeps its own reference, so it must be given the refetched object
				// before it is notified.
				context.commentAdapter.updateData(context.comment);
				context.notifyDataSetChanged();
				break;
			case DISMISS:
				DialogUtils.dismissLoading();
				AppLog.i("CommentDetailActivity","更新评论失败");
				break;
			default:
				break;
			}
		}
	}



	/**
	 * Draws the held question as group 0 and its second-layer list as that group's children.
	 * updateData only swaps the reference, so the caller must call notifyDataSetChanged afterward.
	 */
	class CommentAdapter extends BaseExpandableListAdapter {
		private FirstLayerComment comment;

		public CommentAdapter(FirstLayerComment comment){
			this.comment = comment;
		}

		public void updateData(FirstLayerComment comment){
			this.comment = comment;
		}

		@Override
		public int getGroupCount() {
			return 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return comment.getSecondLayerComments().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return comment;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return comment.getSecondLayerComments().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// The ids are just positions, which matches hasStableIds returning false.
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
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView,ViewGroup parent) {
			ParentViewHolder holder = null;
			// Follows the view-holder pattern: views are looked up once when inflated and fetched
			// from the tag when a view is recycled.
			if (convertView == null) {
				holder = new ParentViewHolder();
				convertView = LayoutInflater.from(CommentDetailActivity.this).inflate(R.layout.item_comment_parent_coursedetail, parent,false);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.username = (TextView) convertView.findViewById(R.id.username);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.imageView_userPhoto = (ImageView) convertView.findViewById(R.id.imageView_userPhoto);
				convertView.setTag(holder);
			} else {
				holder = (ParentViewHolder) convertView.getTag();
			}
			// An empty photo URL sets the default user image directly. Glide uses the same image
			// while loading and on error.
			if (!TextUtils.isEmpty(comment.getPhotoUrl())) {
				Glide.with(appContext).load(comment.getPhotoUrl())
						.placeholder(R.drawable.user)
						.error(R.drawable.user)
						.into(holder.imageView_userPhoto);
			} else {
				holder.imageView_userPhoto.setImageResource(R.drawable.user);
			}
			holder.content.setText(comment.getContent());
			holder.username.setText(comment.getOnlineQAUserScreenName());
			holder.time.setText(comment.getPostTime());
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			SecondLayerComment secondComment = (SecondLayerComment)comment.getSecondLayerComments().get(childPosition);
			ChildViewHolder holder = null;

			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = LayoutInflater.from(CommentDetailActivity.this).inflate(R.layout.item_comment_child_coursedetail, parent, false);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			SpannableStringBuilder builder = new SpannableStringBuilder(((SecondLayerComment)comment.getSecondLayerComments().get(childPosition)).getScreenName()+":"+secondComment.getContent());
			ForegroundColorSpan blackSpan = new ForegroundColorSpan(ApiUtils.getColor(CommentDetailActivity.this, R.color.dark_gray));
			ForegroundColorSpan graySpan = new ForegroundColorSpan(ApiUtils.getColor(CommentDetailActivity.this, R.color.text_comment_reply));
			// The name plus its colon gets the dark gray span, and the rest gets the reply color.
			// For example, name "Ann" and content "hi" give "Ann:hi", with dark gray over 0–4 and
			// the reply color over 4–6.
			builder.setSpan(blackSpan, 0, ((SecondLayerComment)comment.getSecondLayerComments().get(childPosition)).getScreenName().length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(graySpan, ((SecondLayerComment)comment.getSecondLayerComments().get(childPosition)).getScreenName().length()+1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.content.setText(builder);
			// Only the first reply gets the larger dp36 top padding, which separates it from the
			// question.
			if(childPosition == 0){
				holder.content.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp20),getResources().getDimensionPixelOffset(R.dimen.dp36),getResources().getDimensionPixelOffset(R.dimen.dp20),getResources().getDimensionPixelOffset(R.dimen.dp20));
			}else{
				holder.content.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp20),0,getResources().getDimensionPixelOffset(R.dimen.dp20),getResources().getDimensionPixelOffset(R.dimen.dp20));
			}
			// The listener is set again on each bind, so a recycled view always uses its current
			// childPosition. Clicks work here even though isChildSelectable returns false.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(((SecondLayerComment)comment.getSecondLayerComments().get(childPosition)).isCanDelete()){
						showDeleteDialog(childPosition, 2);
					}
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}
	/**
	 * 提问holder
	 * @ClassName: ParentViewHolder
	 */
	class ParentViewHolder {
		private TextView content;
		private TextView time;
		private ImageView imageView_userPhoto;
		private TextView username;
	}

	/**
	 * 回复holder
	 * @ClassName: ChildViewHolder
	 */
	class ChildViewHolder {
		TextView content;

	}

	/**
	 * Type 1 deletes the question and ignores childPosition, while type 2 deletes the reply at
	 * childPosition. The URL is built when the dialog opens. For example, reply id 42 on question
	 * 7 gives deleteReplyUrl + "&id=42&questionId=7&type=question".
	 */
	private void showDeleteDialog(final int childPosition,final int type) {
		final DialogUtils dialog = new DialogUtils(this, R.style.dialog_user);
		dialog.setDialog_ok("确定");
		dialog.setDialog_cancel("取消");
		if(type == 1){
			dialog.setDialog_text("确定删除该评论？");
		}else{
			dialog.setDialog_text("确定删除该回复？");
		}
		String deleteUrl="";
		if(type == 1){
			deleteUrl  = UrlHelper.deleteQuestionUrl
					+ "&qaId=" + comment.getId();
		}else{
			deleteUrl = UrlHelper.deleteReplyUrl
					+ "&id=" + ((SecondLayerComment)comment.getSecondLayerComments().get(childPosition)).getId()+"&questionId="+comment.getId() + "&type=question";
		}
		final String s = deleteUrl;
		dialog.setOnCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnOkListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				deleteComment(childPosition,type,s);
			}
		});
		dialog.show();
	}

	/**
	 * Sends a cookie GET to the given URL. Success sends 3003 with the type. Otherwise
	 * getString("message") supplies the text for 3004, and if that key is missing, the thrown
	 * JSONException falls into the catch branch.
	 */
	private void deleteComment(final int childPosition, final int type,final String url) {
		ThreadPoolUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String strResult;
				try {
					JSONObject jsonObject = new JSONObject(HttpHelper.doCookieGet(appContext, url));
					if (jsonObject.optBoolean("success")) {
						Message msg = Message.obtain();
						msg.what = 3003;
						msg.arg1 = type;
						if(type == 2){
							// The reply position is passed to the main thread, which removes it
							// from the shared list and redraws the list when 3003 is handled.
							msg.arg2 = childPosition;
						}
						handler.sendMessage(msg);
						return;
					} else {
						strResult = jsonObject.getString("message");
					}
				} catch (Exception e) {
					e.printStackTrace();
					strResult = "服务器异常";
				}
				Message msg = Message.obtain();
				msg.what = 3004;
				msg.obj = strResult;
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, handleMessage returns at once for any message still queued or posted later
		// by a worker thread.
		handler.context = null;
	}
}
