/*
 * Builds a scrollable panel that shows the dates, place and other details of the face-to-face
 * class held in the host's course info, and links its scroll view to an outer scroller.
 * onCreateView builds the view once and reuses it on later calls. otherInfo formats each count
 * with a unit chosen by a tag constant.
 */
package com.veldelin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldelin.entity.FaceClassInfo;
import com.veldelin.ui.activity.R;
import com.culiu.mhvp.core.InnerScrollView;
import com.culiu.mhvp.core.InnerScroller;

public class CourseDetailClassStartInfolFragment extends BaseMagicFragment {

	private View content;
	private InnerScrollView mScrollView;
	private TextView textView_classStartTime;
	private TextView textView_classPlace;
	private TextView textView_otherInfo;
	
	
	@Override
	public InnerScroller getInnerScroller() {
		return mScrollView;
	}

	/**
	 * Tags passed to otherInfo to choose the unit text appended to a count.
	 */
	private final int PEOPLE = 1;
	private final int CLASSNUM = 2;
	private final int COURSENUM = 3;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// After the first call the same scroll view is returned, detached from its old parent
		// because a view can have only one parent; the course data is not read again.
		if (mScrollView != null) {
			if (mScrollView.getParent() != null) {
				((ViewGroup) mScrollView.getParent()).removeView(mScrollView);
			}
			return mScrollView;
		}
		mScrollView = (InnerScrollView) inflater.inflate(
				R.layout.fragment_scrollview, container, false);
		content = inflater.inflate(
				R.layout.layout_fragment_coursedetail_classstartinfo,
				mScrollView, false);
		textView_classStartTime=(TextView) content.findViewById(R.id.textView_classStartTime);
		textView_classPlace=(TextView) content.findViewById(R.id.textView_classPlace);
		textView_otherInfo=(TextView) content.findViewById(R.id.textView_otherInfo);
		FaceClassInfo faceClassInfo=context.courseInfo.getFaceClassInfo();
		// Only the first ten characters of each time are kept, so both values must be non-null and
		// at least ten characters long, or an exception is thrown.
		textView_classStartTime.setText(faceClassInfo.getClassStartTime().substring(0,10)+" - "+faceClassInfo.getClassEndTime().substring(0,10));
		textView_classPlace.setText(faceClassInfo.getClassStartAddress());
		textView_otherInfo.setText("班级人数:"+otherInfo(faceClassInfo.getClassPeopleNum(), PEOPLE)+"\n班级号:"+otherInfo(faceClassInfo.getClassNumber(), CLASSNUM)+"\n课时:"+otherInfo(faceClassInfo.getCourseNumber(), COURSENUM));
		mScrollView.setContentView(content);
		mScrollView.register2Outer(mOuterScroller, mIndex);
		return mScrollView;
	}
	
	/**
	 * 判断其他信息
	 */
	private String otherInfo(long otherInfo,int TAG){
		// PEOPLE appends 人, COURSENUM appends 次, and CLASSNUM or any other tag adds nothing; for
		// example, 30 with PEOPLE gives "30人".
		String otherInfoStr="";
		switch (TAG) {
		case PEOPLE:
			otherInfoStr=(otherInfo+"人");
			break;
		case CLASSNUM:
			otherInfoStr=(otherInfo+"");
			break;
		case COURSENUM:
			otherInfoStr=(otherInfo+"次");
			break;
		default:
			otherInfoStr=(otherInfo+"");
			break;
		}
		return otherInfoStr;
	}

	private boolean isEmpty(String str) {
		if (str == null)
			return false;
		return str.equals("null") || str.length() == 0;
	}

}
