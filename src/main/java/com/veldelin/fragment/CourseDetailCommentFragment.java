/*
 * Shows a course's questions and their replies in a paged list embedded in an outer scroller.
 * requestData fetches a page of first-level comments on a pool thread and reports the outcome to
 * the handler by message code. handleCommentLoadSuccessUI builds or refreshes CommentAdapter and
 * moves start to the current group count. The adapter flattens the comment tree into question
 * rows, reply rows and "more" rows, each with its own click actions. Deletion asks for
 * confirmation, calls the server, edits firstLayerComments in place and signals the handler.
 * start, limit, isLoading and isLoadOver are shared with the scroll listener and decide when the
 * next page loads.
 */
package com.veldelin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.activity.CommentDetailActivity;
import com.veldelin.activity.CourseDetailActivity;
import com.veldelin.app.AppContext;
import com.veldelin.dialog.ReplyAndDeleteDialog;
import com.veldelin.entity.Comment;
import com.veldelin.entity.FirstLayerComment;
import com.veldelin.entity.SecondLayerComment;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ApiUtils;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.CommentUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;
import com.bumptech.glide.Glide;
import com.culiu.mhvp.core.InnerListView;
import com.culiu.mhvp.core.InnerScroller;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CourseDetailCommentFragment extends BaseMagicFragment {

	/**
	 * Comment tree read by the adapter, deletion and the more-row clicks; it stays null until
	 * requestData receives its first non-empty page and creates it empty.
	 */
	public List<FirstLayerComment> firstLayerComments;

	/**
	 * Offset of the next page: handleCommentLoadSuccessUI sets it to the number of loaded groups,
	 * and clearAllComment resets it to 0.
	 */
	public int start = 0;

	public int limit = 10;

	public InnerListView listView_courseComment;

	public CommentAdapter commentAdapter;

	/**
	 * Set true by requestData before its worker starts and cleared by the worker when it ends, so
	 * the scroll listener does not start a second request meanwhile.
	 */
	private boolean isLoading = false;

	/**
	 * Once true, the scroll listener stops requesting pages; requestData sets it when nothing was
	 * ever loaded, and setLoadOver sets it from outside.
	 */
	private boolean isLoadOver = false;
	
	private AppContext appContext;
	
	public int replyQuestionId;
	public int replyGroupPosition;

	/**
	 * Footer added below the list only when the first page fills limit.
	 */
	public View moreView;
	
	@Override
	public InnerScroller getInnerScroller() {
		return listView_courseComment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The activity and AppContext are fetched before the reuse check, so they are refreshed on
		// every call.
		context = (CourseDetailActivity) getActivity();
		appContext=(AppContext) context.getApplication();
		// After the first call the existing list is detached from its previous parent and returned
		// without a new request.
		if (listView_courseComment != null) {
			if (listView_courseComment.getParent() != null) {
				((ViewGroup) listView_courseComment.getParent())
						.removeView(listView_courseComment);
			}
			return listView_courseComment;
		}
		listView_courseComment = (InnerListView) inflater.inflate(
				R.layout.layout_fragment_coursedetail_coursecommentlist, container, false);
		listView_courseComment.setDivider(null);
		listView_courseComment.setSelector(R.color.transparent);
		// In normal transcript mode the list scrolls to new rows only if its last row was already
		// visible.
		listView_courseComment.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		moreView = inflater.inflate(R.layout.itemfooter_comment_child_coursedetail, null, false);
		listView_courseComment.register2Outer(mOuterScroller, mIndex);
		// First page request; on first creation start is 0 and limit is 10.
		requestData(start, limit);
		initListener();
		return listView_courseComment;
	}

	class ParentViewHolder {
		TextView content;
		View space_line;
		TextView username;
		TextView time;
		ImageView imageView_userPhoto;
	}

	class ChildViewHolder {
		TextView content;
	}
	
	class ChildMoreViewHolder {
		TextView more;
	}

	/**
	 * Rows come from CommentUtils.convertComments, which turns the tree into a flat list; getType
	 * chooses the layout: 101 is a reply row, 102 a "more" row and any other value a question row.
	 */
	class CommentAdapter extends BaseAdapter {
		private List<Comment> comments;
		
		public CommentAdapter(List<FirstLayerComment> firstLayerComments) {
			comments = CommentUtils.convertComments(firstLayerComments);
		}
		
		public void updateData(List<FirstLayerComment> firstLayerComments){
			comments = CommentUtils.convertComments(firstLayerComments);
			notifyDataSetInvalidated();
		}
		
		@Override
		public int getCount() {
			// With no comments the list still reports one row, so that getView can show the
			// mask_layout placeholder; getItem then returns the position itself.
			return comments.size() == 0 ? 1 : comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.size() > 0 ? comments.get(position) : position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view and holder are inflated on every call and convertView is not used, so
			// each row's listeners capture only its own comment.
			View view = null;
			if(comments.size()==0){
				view = View.inflate(context, R.layout.mask_layout, null);
			}else{
				final Comment comment=comments.get(position);
				if(comments.get(position).getType()==101){
					final ChildViewHolder holder=new ChildViewHolder();
					view = LayoutInflater.from(context).inflate(R.layout.item_comment_child_coursedetail, parent, false);
					holder.content=(TextView) view.findViewById(R.id.content);
					view.setTag(holder);
					
					// Text is "name:content". The name and colon are coloured dark gray and the
					// rest in the reply colour; for example, a 3-character name gives a first span
					// from 0 to 4 and a second from 4 to the end.
					SpannableStringBuilder sp=new SpannableStringBuilder(comment.getSecondLayerComment().getScreenName()+":"+comment.getSecondLayerComment().getContent());
			        ForegroundColorSpan blueSpan = new ForegroundColorSpan(ApiUtils.getColor(context,R.color.dark_gray));
			        ForegroundColorSpan graSpan = new ForegroundColorSpan(ApiUtils.getColor(context,R.color.text_comment_reply));
			        sp.setSpan(blueSpan, 0, comment.getSecondLayerComment().getScreenName().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			        sp.setSpan(graSpan, comment.getSecondLayerComment().getScreenName().length()+1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.content.setText(sp);
					// The first reply of a group gets extra top padding.
					if(comment.getPosition()==0){
						holder.content.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp20), context.getResources().getDimensionPixelOffset(R.dimen.dp36), context.getResources().getDimensionPixelOffset(org.chromium.content.R.id.autofill_keyboard_accessory_item_label), context.getResources().getDimensionPixelOffset(R.dimen.dp20));
					}else{
						holder.content.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp20), 0, context.getResources().getDimensionPixelOffset(org.chromium.content.R.id.autofill_keyboard_accessory_item_label), context.getResources().getDimensionPixelOffset(R.dimen.dp20));
					}
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping a reply offers only deletion, as type 2, and only when the
							// reply is marked deletable.
							if(comment.getSecondLayerComment().isCanDelete()){
								showDeleteDialog(comment.getGroupPosition(), comment.getPosition(),2);
							}
						}
					});
					RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) holder.content.getLayoutParams();
					AppLog.d("margin", "position="+comment.getPosition()+",showsize="+comments.get(comment.getGroupPosition()).getShowSize());
					// The bottom margin and bottom padding that close a group go only on the last
					// shown reply when no "more" row follows it; every other reply gets zero
					// margins.
					if(comment.isHasMore()||comment.getPosition()!=comment.getShowSize()-1){
						layoutParams.setMargins(0,0,0, 0);
					}else{
						layoutParams.setMargins(0,0,0,context.getResources().getDimensionPixelOffset(R.dimen.dp38));
						if(comment.getPosition()==0){
							holder.content.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp20), context.getResources().getDimensionPixelOffset(R.dimen.dp36), context.getResources().getDimensionPixelOffset(org.chromium.content.R.id.autofill_keyboard_accessory_item_label), context.getResources().getDimensionPixelOffset(R.dimen.dp36));
						}else{
							holder.content.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp20), 0, context.getResources().getDimensionPixelOffset(org.chromium.content.R.id.autofill_keyboard_accessory_item_label), context.getResources().getDimensionPixelOffset(R.dimen.dp36));
						}
					}
				}else if(comments.get(position).getType()==102){
					final ChildMoreViewHolder holder=new ChildMoreViewHolder();
					view = LayoutInflater.from(context).inflate(R.layout.item_comment_child_more_coursedetail, parent, false);
					holder.more=(TextView) view.findViewById(R.id.more);
					view.setTag(holder);
					// A collapsed group with more than 18 replies shows the count label; every
					// other group shows "查看全部".
					if(!firstLayerComments.get(comment.getGroupPosition()).isExpand()&&firstLayerComments.get(comment.getGroupPosition()).getSecondLayerComments().size()>18){
						holder.more.setText("更多"+9+"条回复...");
					}else{
						holder.more.setText("查看全部");
					}
					holder.more.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//跳转评论详情
							if(firstLayerComments.get(comment.getGroupPosition()).isExpand()){
								Intent intent=new Intent(context,CommentDetailActivity.class);
								intent.putExtra("comment", firstLayerComments.get(comment.getGroupPosition()));
								intent.putExtra("courseId", context.courseInfo.getId());
								intent.putExtra("orgId", context.courseInfo.getOrganizationId());
								intent.putExtra("start", comment.getGroupPosition());
								context.startActivityForResult(intent, 0);
							}else{//展开
								firstLayerComments.get(comment.getGroupPosition()).setExpand(true);
								updateData(firstLayerComments);
							}
						}
					});
					RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) holder.more.getLayoutParams();
					layoutParams.setMargins(0,0,0,context.getResources().getDimensionPixelOffset(R.dimen.dp38));
				}else{
					final ParentViewHolder holder=new ParentViewHolder();
					view = LayoutInflater.from(context).inflate(R.layout.item_comment_parent_coursedetail, parent, false);
					holder.content=(TextView) view.findViewById(R.id.content);
					holder.space_line=view.findViewById(R.id.space_line);
					holder.username=(TextView) view.findViewById(R.id.username);
					holder.time=(TextView) view.findViewById(R.id.time);
					holder.imageView_userPhoto=(ImageView) view.findViewById(R.id.imageView_userPhoto);
					view.setTag(holder);
					// The top row drops its spacer line by setting the spacer's height to 0.
					if(position==0){
						holder.space_line.getLayoutParams().height=0;
					}
					// Glide shows the default user image while loading and on error; without a URL
					// that image is set directly.
					if(!TextUtils.isEmpty(comment.getFirstLayerComment().getPhotoUrl())){
						Glide.with(context.getApplication()).load(comment.getFirstLayerComment().getPhotoUrl()).placeholder(R.drawable.user).error(R.drawable.user).into(holder.imageView_userPhoto);
					}else{
						holder.imageView_userPhoto.setImageResource(R.drawable.user);
					}
					holder.content.setText(comment.getFirstLayerComment().getContent());
					holder.username.setText(comment.getFirstLayerComment().getOnlineQAUserScreenName());
					holder.time.setText(comment.getFirstLayerComment().getPostTime());
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The flags choose the action. With both reply and delete allowed, a
							// chooser dialog opens; with reply alone, replySomeOne runs directly;
							// with delete alone, the confirm dialog opens; with neither, the tap
							// does nothing.
							if(comment.getFirstLayerComment().isCanResponse()&&comment.getFirstLayerComment().isCanDelete()){
								final ReplyAndDeleteDialog replyAndDeleteDialog=new ReplyAndDeleteDialog(context,R.style.my_dialog);
								replyAndDeleteDialog.setDeleteClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										replyAndDeleteDialog.dismiss();
										showDeleteDialog(comment.getGroupPosition(), 0,1);
									}
								});
								replyAndDeleteDialog.setReplyClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										replyAndDeleteDialog.dismiss();
										context.replySomeOne(comment.getGroupPosition());
									}
								});
								UIUtils.hideSoftInput(context,context.editText_content);
								replyAndDeleteDialog.show();
							}else if(comment.getFirstLayerComment().isCanResponse()){
								context.replySomeOne(comment.getGroupPosition());
							}else if(comment.getFirstLayerComment().isCanDelete()){
								showDeleteDialog(comment.getGroupPosition(), 0,1);
							}
						}
					});
				}
			}
			return view;
		}
		
	}

	/**
	 * 展示删除dialog，type为1时删除提问，否则删除回复
	 */
	private void showDeleteDialog(final int groupPosition,final int position,final int type){
		final DialogUtils dialogUtils=new DialogUtils(context, R.style.dialog_user);
		dialogUtils.setDialog_ok("确定");
		dialogUtils.setDialog_cancel("取消");
		if(type==1){
			dialogUtils.setDialog_text("确定删除该提问？");
		}else{
			dialogUtils.setDialog_text("确定删除该回复？");
		}
		// The URL is built before the dialog shows, so it uses the ids at that moment; a reply URL
		// needs both the reply id and its question id.
		String url="";
		if(type==1){
			url=UrlHelper.deleteQuestionUrl+"&qaId="+firstLayerComments.get(groupPosition).getId();
		}else{
			url = UrlHelper.deleteReplyUrl+"&id="+ ((SecondLayerComment) firstLayerComments.get(groupPosition).getSecondLayerComments().get(position)).getId()+"&questionId="+firstLayerComments.get(groupPosition).getId()+"&type=question";
		}
		// Copied into a final local so the OK listener can capture it.
		final String finalUrl=url;
		dialogUtils.setOnCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogUtils.dismiss();
			}
		});
		dialogUtils.setOnOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogUtils.dismiss();
				deleteComment(groupPosition,position,type,finalUrl);
			}
		});
		UIUtils.hideSoftInput(context,context.editText_content);
		dialogUtils.show();
	}
	/**
	 * On the first call it creates the adapter and adds the footer only if at least limit groups
	 * have arrived; on later calls it rebuilds the rows. start then becomes the group count; for
	 * example, after two full pages of 10 it is 20. It also closes the loading dialog.
	 */
	public void handleCommentLoadSuccessUI() {
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(firstLayerComments);
			if(firstLayerComments != null && firstLayerComments.size() >= limit){
				listView_courseComment.addFooterView(moreView);
			}
			listView_courseComment.setAdapter(commentAdapter);
		} else {
			commentAdapter.updateData(firstLayerComments);
		}
		start = firstLayerComments == null ? 0 : firstLayerComments.size();
		DialogUtils.dismissLoading();
	}
	
	/**
	 * Does nothing until the first page has created the adapter.
	 */
	public void notifyDataSetChanged(){
		if(commentAdapter!=null){
			commentAdapter.updateData(firstLayerComments);
		}
	}

	private void initListener() {
		listView_courseComment.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == SCROLL_STATE_IDLE){
					// getCount includes the footer, so the next page is requested only when the
					// list stops with its last row, footer or not, in view.
					if(view.getLastVisiblePosition() == view.getCount() - 1){//到末尾了
						AppLog.d("onScrollStateChanged", "到底");
						if(!isLoadOver && !isLoading){//如果没有加载完毕并且没有正在加载，那么就可以加载数据
							AppLog.d("onScrollStateChanged", "允许请求数据");
							DialogUtils.loading(context);
							requestData(start, limit);
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {}
		});
	}

	/**
	 * Clears paging and the list in place; commentAdapter must already exist whenever
	 * firstLayerComments is non-null. isLoadOver is left unchanged.
	 */
	public void clearAllComment(){
		if(firstLayerComments!=null){
			start=0;
			limit=10;
			firstLayerComments.clear();
			commentAdapter.updateData(firstLayerComments);
		}
	}
	
	/**
	 * 删除评论
	 */
	private void deleteComment(final int groupPosition,final int position,final int type,final String url){
		// The GET runs on a pool thread. On success it removes the whole group for type 1 or one
		// reply otherwise from the shared list on that thread, then sends 3003. If success is
		// false it sends 3004 with the server's message; any exception sends 3004 with a generic
		// server error text.
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				String errorMsg="";
				try {
					JSONObject result=new JSONObject(HttpHelper.doCookieGet(appContext, url));
					if(result.optBoolean("success")){
						if(type==1){
							firstLayerComments.remove(groupPosition);
						}else{
							firstLayerComments.get(groupPosition).getSecondLayerComments().remove(position);
						}
						handler.sendEmptyMessage(3003);
						return;
					}
					errorMsg=result.getString("message");
					
				} catch (Exception e) {
					e.printStackTrace();
					errorMsg="服务器异常";
				}
				Message msg=Message.obtain();
				msg.what=3004;
				msg.obj=errorMsg;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * Plain page load, with isFlushReply false.
	 */
	public void requestData(final int start, final int limit) {
		requestData(start,limit,false);
	}
	public void requestData(final int start,final int limit,final boolean isFlushReply) {
		// Set on the calling thread, before the worker is queued.
		isLoading = true;
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				List<FirstLayerComment> firstLayerComments=appContext.getCourseComment(context.courseInfo.getId(), context.courseInfo.getOrganizationId(), start, limit);
				if(firstLayerComments!=null&&firstLayerComments.size()>0){
					// A short page sends 101 as well as the 100 message that carries it; for
					// example, limit 10 with 7 returned sends both.
					if(firstLayerComments.size()<limit){//小于limit，说明没有更多数据了，加载完毕
						handler.sendEmptyMessage(101);
					}
					if(CourseDetailCommentFragment.this.firstLayerComments==null){
						CourseDetailCommentFragment.this.firstLayerComments = new ArrayList<>();
					}
					Message msg=Message.obtain();
					msg.what=100;
					msg.arg1=start;
					// arg1 carries the requested offset, and arg2 is 1 for isFlushReply and -1
					// otherwise.
					msg.arg2=isFlushReply?1:-1;
					msg.obj=firstLayerComments;
					handler.sendMessage(msg);
				}else{//没有加载出数据，有可能是网络超时，也有可能是本来就没有数据
					// With a null or empty page, 101 is sent if comments are already loaded;
					// otherwise 110 is sent and isLoadOver is set so that no more pages are
					// requested.
					if(CourseDetailCommentFragment.this.firstLayerComments!=null&&CourseDetailCommentFragment.this.firstLayerComments.size()>0){//如果原来就有数据，现在没数据
						handler.sendEmptyMessage(101);
					}else{
						handler.sendEmptyMessage(110);
						isLoadOver = true;
					}
					
				}
				// Cleared on the worker thread after the messages are posted.
				isLoading = false;
			}
		});
	}

	public void setLoadOver(boolean isLoadOver){
		this.isLoadOver=isLoadOver;
	}
	
}
