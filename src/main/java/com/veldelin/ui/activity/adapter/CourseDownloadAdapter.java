/*
 * Lets the user pick course content items for download with a checkbox per row. The constructor
 * copies the given list, drops entries that cannot be downloaded, and marks every remaining
 * position unchecked in state, the map callers read through getIsSelected. For each row, getView
 * queries the download Dao for the current user's records and shows a status label when one of
 * them matches the item's id. Tapping a row toggles both its checkbox and its state entry.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.veldelin.ui.domain.CourseContent;
import com.veldelin.ui.download.Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 选择Item中多选框示例写法 你可以在getView()中加载具体的Item布局view,并对该view中具体元素控件编码(setOnclickListener)
 * 
 */

public class CourseDownloadAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	public LinkedList<CourseContent> mcourseDownList;
	SharedPreferences sp;
	String username;
	String accountid;
	Dao dao;
	Cursor cursor;
	Context context;
	/** 表示选中的数据 **/
	public HashMap<Integer, Boolean> state = new HashMap<Integer,Boolean>();
	ArrayList<HashMap<String, Object>> listData;
	boolean flag; 
	public HashMap<Integer, Boolean> getIsSelected() {
		return state;
	}
	public CourseDownloadAdapter(Context context,LinkedList<CourseContent> courseDownList) {
		mInflater = LayoutInflater.from(context);
		this.context=context;
		mcourseDownList = new LinkedList<CourseContent>();
		mcourseDownList.addAll(courseDownList);
		removeList();
		initDate();
		}
	private void removeList() {
		Iterator<CourseContent> iterator = mcourseDownList.iterator();
		CourseContent contentTemp =null;
		while(iterator.hasNext()) {
			contentTemp = iterator.next();
			// Removes items of type "none" or "swf", items with "0" views left, and items whose
			// threewin type is "document" or "doubleVideo".
			if("none".equals(contentTemp.getContentType()) || "swf".equals(contentTemp.getContentType())
					|| "0".equals(contentTemp.getTimesLeft())|| "document".equals(contentTemp.getThreewinType())||"doubleVideo".equals(contentTemp.getThreewinType())){//将无法播放的类型删除（无播放按钮与swf格式）以及可播放次数为0的课件剔除
				iterator.remove();
			}
		}
	}
	private void initDate() { 
	      // Every index gets an entry, so unboxing the value in getView's setChecked call never
	      // meets a missing key.
	      for (int i = 0; i < mcourseDownList.size(); i++) { 
	          /**避免空指针**/ 
	    	  getIsSelected().put(i, false); 
	      } 
	  } 
	@Override
	public int getCount() {
		return mcourseDownList==null?0:mcourseDownList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		dao=new Dao(context);
		View view = LayoutInflater.from(context).inflate(R.layout.coursedetail_download_item, null);  
		final TextView title = (TextView) view.findViewById(R.id.title);  
		String titles = mcourseDownList.get(position).getContentTitle();
		TextView status=(TextView) view.findViewById(R.id.status);
		title.setText(titles);
		sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// The username falls back to the field's current value, which is null before the first
		// row; the account id falls back to an empty string.
		username = sp.getString("username", username);
		 accountid = sp.getString("accountid", "");
		cursor = dao.searchallcourse(username,accountid);
		cursor.moveToFirst();    
		boolean isAfterLast = cursor.isAfterLast();
		// Scans all of the user's records; the label shows when the cursor's column at index 8
		// equals the item's id.
		while (!isAfterLast) {
			 if(mcourseDownList.get(position).getId()==cursor.getInt(8)){
				status.setVisibility(View.VISIBLE); 
			 }
			 cursor.moveToNext();
			 isAfterLast = cursor.isAfterLast();
		}
		final CheckBox box =(CheckBox) view.findViewById(R.id.checkbox);  
        // The checked state comes from the map, because each call inflates a new view.
        box.setChecked(getIsSelected().get(position));
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(box.isChecked()){
					box.setChecked(false);
					state.put(position, false);
				} else{
					box.setChecked(true);
					state.put(position, true);
				}
			}
		});
    cursor.close();
    return view;
	}
}
