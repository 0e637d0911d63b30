/*
 * Renders the customer-service conversations from the shared CustomerService singleton as avatar
 * tiles. The conversation whose id equals otherPartyId gets one layout, and every other
 * conversation gets another. The item count and each bound row read that list at call time, so the
 * adapter must be notified after the list changes. Tapping a history avatar passes that
 * conversation's id to the listener. setOtherPartyId changes which id counts as current, and it
 * only shows once rows are rebound.
 */
package com.veldelin.customerservice;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.R;
import com.bumptech.glide.Glide;

public class RecentlyChatAdapter extends RecyclerView.Adapter{

	/**
	 * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
	 */
	private final static int type_currentChat = 0x65;
	private final static int type_historyChat = 0x66;

	private AppContext context;
	private long otherPartyId;//当前聊天对象id
	private OnCurrentChatChangeListener onCurrentChatChangeListener;

	public RecentlyChatAdapter(AppContext context,long otherPartyId){
		super();
		this.context = context;
		this.otherPartyId = otherPartyId;
	}
	
	/**
	 * Takes effect only on the next bind, because view types are recomputed per position.
	 */
	public void setOtherPartyId(long otherPartyId){
		this.otherPartyId = otherPartyId;
	}

	@Override
	public int getItemViewType(int position) {
		int itemViewType = -1;
		// Every conversation whose id equals otherPartyId gets the current layout. If none match,
		// all rows use the history layout.
		if(CustomerService.getInstance().getConversations().get(position).getId() == otherPartyId){
			itemViewType = type_currentChat;
		}else{
			itemViewType = type_historyChat;
		}
		return itemViewType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Left null for an unlisted type, but getItemViewType only ever returns the two codes
		// below.
		RecyclerView.ViewHolder 		holder  = null;
		switch (viewType) {
		case type_currentChat:
			View view_cur = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.item_current_chat_customservice, parent, false);
			holder = new CurrentChatViewHolder(view_cur);
			break;
		case type_historyChat:
			View view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.item_recently_chat_customservice, parent, false);
			holder = new HistoryChatViewHolder(view);
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Recomputes the type from the list instead of reading the holder's type, so the cast is
		// correct only if the list did not change between creation and binding.
		int itemViewType = getItemViewType(position);
		switch (itemViewType) {
		case type_currentChat:
			bindCurrentChatHolderView((CurrentChatViewHolder)holder,position);
			break;
		case type_historyChat:
			bindHistoryChatHolderView((HistoryChatViewHolder)holder,position);
			break;
		}
	}

	@Override
	public int getItemCount() {
		return CustomerService.getInstance().getConversations().size();
	}

	private class CurrentChatViewHolder extends RecyclerView.ViewHolder
	{
		private RelativeLayout 	parentLayout;
		private ImageView 		profilePhoto;
		private ImageView		blue_line;

		public CurrentChatViewHolder(View view)
		{
			super(view);
			parentLayout 	= (RelativeLayout) view.findViewById(R.id.parentLayout);
			profilePhoto 	= (ImageView) view.findViewById(R.id.profilePhoto);
			blue_line 		= (ImageView) view.findViewById(R.id.blue_line);
		}
	}

	private class HistoryChatViewHolder extends RecyclerView.ViewHolder
	{
		private RelativeLayout 	parentLayout;
		private ImageView 		profilePhoto;
		private TextView		unreadCount;
		public HistoryChatViewHolder(View view)
		{
			super(view);
			parentLayout 	= (RelativeLayout) view.findViewById(R.id.parentLayout);
			profilePhoto 	= (ImageView) view.findViewById(R.id.profilePhoto);
			unreadCount 	= (TextView) view.findViewById(R.id.unreadCount);
		}
	}

	/**
	 * 当前选中的聊天
	 * @param holder
	 * @param position
	 */
	private void bindCurrentChatHolderView(CurrentChatViewHolder holder, int position){
		// Current-chat rows use their own layout, so the blue line is simply made visible on every
		// bind.
		holder.blue_line.setVisibility(View.VISIBLE);
		//获取当前view的布局参数
		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.parentLayout.getLayoutParams();
		//判断当前位置是否是第一个
		if(position == 0){
			//左边margin
			layoutParams.leftMargin  = context.getResources().getDimensionPixelOffset(R.dimen.dp20);
			// The first item gets dp20 on the left and the last gets dp20 on the right; others get
			// dp17 on both sides. In a one-item list, position 0 takes the first branch: dp20
			// left, dp17 right.
			layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp17);
		}else if(position == this.getItemCount()-1){//判断是否是最后一个
			layoutParams.leftMargin  = context.getResources().getDimensionPixelOffset(R.dimen.dp17);
			layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp20);
		}else{
			layoutParams.leftMargin  = context.getResources().getDimensionPixelOffset(R.dimen.dp17);
			layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp17);
		}

		/** 处理用户头像 **/
		handleProfilePhotoUrl(holder.profilePhoto, CustomerService.getInstance().getConversations().get(position).getPhotoUrl());
	}

	/**
	 * 历史沟通记录
	 * @param holder
	 * @param position
	 */
	private void bindHistoryChatHolderView(HistoryChatViewHolder holder, final int position){
		//获取当前view的布局参数
		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.parentLayout.getLayoutParams();
		//判断当前位置是否是第一个
		if(position == 0){
			//左边margin
			layoutParams.leftMargin  = context.getResources().getDimensionPixelOffset(R.dimen.dp20);
			// History rows: the first gets dp20 left with no right margin, the last gets dp17 on
			// both sides, and the others get dp17 left only. A one-item list takes the first
			// branch.
			layoutParams.rightMargin = 0;
		}else if(position == this.getItemCount()-1){//判断是否是最后一个
			layoutParams.leftMargin  = context.getResources().getDimensionPixelOffset(R.dimen.dp17);
			layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp17);
		}else{
			layoutParams.leftMargin  = context.getResources().getDimensionPixelOffset(R.dimen.dp17);
			layoutParams.rightMargin = 0;
		}

		/** 处理用户头像 **/
		handleProfilePhotoUrl(holder.profilePhoto, CustomerService.getInstance().getConversations().get(position).getPhotoUrl());

		/** 处理未读消息数量 **/
		int unreadCount = CustomerService.getInstance().getConversations().get(position).getOfflineMessageNum();
		// A count above 99 shows as 99+. For example, 150 shows 99+ and 7 shows 7; zero or a
		// negative count hides the badge.
		if(unreadCount > 0){
			holder.unreadCount.setVisibility(View.VISIBLE);
			if(unreadCount > 99){
				holder.unreadCount.setText("99+");
			}else{
				holder.unreadCount.setText(String.valueOf(unreadCount));
			}
		}else{
			holder.unreadCount.setVisibility(View.GONE);
		}

		// A new listener is set on each bind. The position is captured at bind time, so a tap
		// reads whichever conversation sits at that index when tapped.
		holder.profilePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnCurrentChatChange(CustomerService.getInstance().getConversations().get(position).getId());
			}
		});
	}

	/**
	 * 处理用户头像
	 * @param profilePhoto
	 * @param profilePhotoUrl
	 */
	private void handleProfilePhotoUrl(ImageView profilePhoto,String profilePhotoUrl) {

		/** 处理用户头像 **/
		try {
			// Loads the URL as a circle with no fade, showing the default circle avatar if loading
			// fails. Exceptions thrown while building the request are printed and swallowed.
			Glide.with(context)
			.load(profilePhotoUrl)
			.dontAnimate()
			.transform(new CircleImageTransform(context))
			.error(R.drawable.customservice_user_circle_default)
			.into(profilePhoto);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 当前聊天人改变的监听
	 */
	public interface OnCurrentChatChangeListener {

		void OnCurrentChatChange(long otherPartyId) ;

	}

	public void OnCurrentChatChange(long otherPartyId){
		// setOnCurrentChatChangeListener must be called before any history avatar is tapped, since
		// this calls the listener directly.
		onCurrentChatChangeListener.OnCurrentChatChange(otherPartyId);
	}

	/**
	 * 当前聊天人改变的监听
	 */
	public void setOnCurrentChatChangeListener(OnCurrentChatChangeListener onCurrentChatChangeListener) {
		this.onCurrentChatChangeListener = onCurrentChatChangeListener;
	}
}
