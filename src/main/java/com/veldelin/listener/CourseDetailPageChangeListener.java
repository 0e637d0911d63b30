/*
 * Keeps a course-detail tab strip in step with a ViewPager. When a page is selected it recolours
 * the old and new tab labels, slides an underline image from the previous tab's slot to the new
 * one, and switches between the control bar and the send bar. It also hides the soft keyboard when
 * leaving the last tab. Two indices carry state between calls: currentPosition is the label to
 * un-highlight, and currIndex is the page the underline last moved from; both start at 0.
 */
package com.veldelin.listener;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.veldelin.activity.CourseDetailActivity;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ApiUtils;
import com.veldelin.utils.UIUtils;

public class CourseDetailPageChangeListener implements ViewPager.OnPageChangeListener{
	private CourseDetailActivity context;
	private int currentPosition;//当前界面
	private int currIndex;//上一界面
	
	private int layoutWidth_lineScroll;
	private ImageView line_scroll;
	private boolean isLive;
	private int tabNum;
	private boolean executeAnimation;

	/**
	 * 初始化动画，这个就是页卡滑动时候，下面的横线也滑动的效果，在这里需要计算一些数据
	 * screenWidth:屏幕宽度
	 * tabNum:要点击的顶部车顶滚动条顶部分类item个数
	 */
	public CourseDetailPageChangeListener(CourseDetailActivity context,int screenWidth,int tabNum) {
		this.context = context;
		line_scroll = context.line_scroll;//动画图片
		isLive = context.isLive;
		this.tabNum = tabNum;
		// Width of one tab's underline slot in pixels: screenWidth 1080 with tabNum 4 gives 270,
		// so tab n sits at offset n*270; tabNum must not be zero.
		layoutWidth_lineScroll = screenWidth / tabNum;
		// Lets the first animated selection choose a zero duration; every later one runs for 300
		// ms.
		executeAnimation = false;
	}
	
	@Override
	public void onPageSelected(int position) {
		context.tabs.get(currentPosition).setTextColor(ApiUtils.getColor(context, R.color.course_tabs));
		context.tabs.get(position).setTextColor(ApiUtils.getColor(context, R.color.veldelin_blue));
		currentPosition = position;
		Animation animation = null;// 动画
		//上次图片右移，当前图片就左移
		switch (position) {// 当滑动到第几个界面
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(layoutWidth_lineScroll, 0, 0,
						0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(layoutWidth_lineScroll * 2,
						0, 0, 0);
			}else if (currIndex == 3) {
				animation = new TranslateAnimation(layoutWidth_lineScroll * 3,
						0, 0, 0);
			}
			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(0, layoutWidth_lineScroll, 0,
						0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(layoutWidth_lineScroll * 2,
						layoutWidth_lineScroll, 0, 0);
			}else if (currIndex == 3) {
				animation = new TranslateAnimation(layoutWidth_lineScroll * 3,
						layoutWidth_lineScroll, 0, 0);
			}
			break;
		case 2:
			if (currIndex == 0) {
				animation = new TranslateAnimation(0, layoutWidth_lineScroll * 2,
						0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(layoutWidth_lineScroll,
						layoutWidth_lineScroll * 2, 0, 0);
			}else if (currIndex == 3) {
				animation = new TranslateAnimation(layoutWidth_lineScroll * 3,
						layoutWidth_lineScroll * 2, 0, 0);
			}
			break;
		case 3:
			if (currIndex == 0) {
				animation = new TranslateAnimation(0, layoutWidth_lineScroll * 3,
						0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(layoutWidth_lineScroll,
						layoutWidth_lineScroll * 3, 0, 0);
			}else if (currIndex == 2) {
				animation = new TranslateAnimation(layoutWidth_lineScroll * 2,
						layoutWidth_lineScroll * 3, 0, 0);
			}
			break;
		}
		//如果是直播讨论区则不用隐藏观看直播和我要提问
		if(position==tabNum-1&&!isLive){
			context.control_layout.setVisibility(View.GONE);
			context.layout_send.setVisibility(View.VISIBLE);
		}else{
			context.control_layout.setVisibility(View.VISIBLE);
			context.layout_send.setVisibility(View.GONE);
		}
		// currIndex still holds the previous page here, since it is only updated at the end.
		if(currIndex == tabNum - 1){//如果上次是讨论区画面，则需要关闭键盘，因为第动画不是平滑的，需要在切换到其它tab时候才关闭
			UIUtils.hideSoftInput(context, context.editText_content);
		}
		if (animation!=null) {
			// TranslateAnimation does not move the view's layout position, so fillAfter keeps the
			// underline at the end offset once the animation finishes.
			animation.setFillAfter(true);
			if(executeAnimation){
				animation.setDuration(300);
			}else{
				executeAnimation = true;
				// On the first animated selection, getSelectItem() returning 1 makes the underline
				// jump without sliding.
				if(context.getSelectItem() == 1){
					animation.setDuration(0);
				}else{
					animation.setDuration(300);
				}
			}
			
			// 开始动画
			line_scroll.startAnimation(animation);
		}
		// Must stay last so the next selection animates from this page and the keyboard check
		// above sees the page being left.
		currIndex = position;
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
}
