/*
 * Lists the content items of one course, each row showing a cleaned-up title, an icon chosen by
 * content type and, for a readable course with a session, the views left. getView strips media
 * file extensions and line breaks from the title, then passes it through ToDBC and stringFilter,
 * which fold full-width and bracket characters into ASCII forms. The constructor stores the course
 * both in its own final field, which getCount and getView read, and in a static field that other
 * code can read. Rows reuse convertView through Holder tags.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.R;
import com.veldelin.ui.domain.CourseContent;
import com.veldelin.ui.domain.CourseInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 可监听加载图片的课程内容列表Adapter
 * 
 */
public class CourseContentListAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	/**
	 * Static, so the most recently constructed adapter's course is what outside readers see; each
	 * instance lists its own course.
	 */
	public static CourseInfo mcourseInfo;
	private final CourseInfo ownCourseInfo;
	Context mContext;
	int selectItem;//当前被选择的播放条目
	AppContext appContext;
	
	/**
	 * Caches a row's child views in the view tag so recycled rows skip the findViewById lookups.
	 */
	static class Holder {
		TextView course_name_tv;// 课程名称
		TextView course_view_times_tv;// 查看此视频剩余次数
		ImageView course_icon_iv;// 课程图片
		ImageView course_bottom_line02_iv;// 分隔线
	}

	public CourseContentListAdapter(Context context, CourseInfo courseInfo,AppContext appcontext) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mcourseInfo = courseInfo;
		ownCourseInfo = courseInfo;
		this.appContext=appcontext;
	}

	@Override
	public int getCount() {
		// The local variable shadows the static field, so the count follows this instance's
		// course; a null content list gives 0 rows.
		CourseInfo mcourseInfo = ownCourseInfo;
		return mcourseInfo.getCourseContentLists()==null?0:mcourseInfo.getCourseContentLists().size();
				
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
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseInfo mcourseInfo = ownCourseInfo;
		Holder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.kejian_item, null);
			holder = new Holder();
			holder.course_name_tv = (TextView) convertView
					.findViewById(R.id.coursetitle);//标题
			holder.course_icon_iv = (ImageView) convertView
					.findViewById(R.id.coursephoto);//图标
			holder.course_view_times_tv = (TextView) convertView
					.findViewById(R.id.course_view_times_tv);//次数
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		convertView.setId(position);

		// Each replaceAll pattern is a regex matching a literal dot plus an extension anywhere in
		// the title, in exactly the listed lower or upper case: "Intro.mp4" becomes "Intro", but
		// "Intro.Mp4" is left unchanged.
		String sContent=((CourseContent) mcourseInfo.getCourseContentLists().get(position)).getContentTitle().replaceAll("\\.mp4", "").replaceAll("\\.MP4", "")
				.replaceAll("\\.flv", "").replaceAll("\\.FLV", "").replaceAll("\\.MPG", "").replaceAll("\\.mpg", "").replaceAll("\\.pdf", "")
				.replaceAll("\\.PDF", "").replaceAll("\\.asc", "")
				.replaceAll("\\.ASC", "").replaceAll("\\.asa", "").replaceAll("\\.ASA", "");
		sContent=sContent.replaceAll("\\.WMV", "").replaceAll("\\.wmv", "").replaceAll("\\.rmvb", "").replaceAll("\\.RMVB", "")
                .replaceAll("\\.AVI", "").replaceAll("\\.avi", "").replaceAll("\\.3GP", "").replaceAll("\\.3gp", "")
                .replaceAll("\\.MKV", "").replaceAll("\\.mkv", "").replaceAll("\\.F4V", "").replaceAll("\\.f4v", "").replaceAll("\\.m3u8", "").replaceAll("\\.M3U8", "");
		sContent=sContent.replaceAll("\n", "");
		sContent=sContent.replaceAll("\r", "");
		sContent=sContent.replaceAll("\t", "");
                 holder.course_name_tv.setText(stringFilter(CourseContentListAdapter.ToDBC(sContent)));// 设置课程名称
		selectItem = mcourseInfo.getCourseContentLists().size() - 1;
		// The flv icon is the default for every content type other than "swf" and "document".
		int backgroundid = R.drawable.activity_course_detail_content_layout_lv_item_flv_icon;
		if (((CourseContent) mcourseInfo.getCourseContentLists().get(position)).getContentType()
				.equals("swf")) {
			backgroundid = R.drawable.activity_course_detail_content_layout_lv_item_swf_icon;
		} else if (((CourseContent) mcourseInfo.getCourseContentLists().get(position))
				.getContentType().equals("document")) {
			backgroundid = R.drawable.activity_course_detail_content_layout_lv_item_pdf_icon;
		}
		holder.course_icon_iv.setBackgroundResource(backgroundid);// 设置图标
		// The times label is filled only when the course can be read and the static cookie is set;
		// otherwise it is hidden.
		if(mcourseInfo.getCanRead()&&AppContext.Cookie!=null){//用户登陆的时候
			if(((CourseContent) mcourseInfo.getCourseContentLists().get(position)).getTimesLeft().equals("0")){
				holder.course_view_times_tv.setBackgroundResource(R.drawable.button_line_red9);
			}else{
				holder.course_view_times_tv.setBackgroundResource(R.drawable.button_line_blue9);
			}
			// When the stored "cookie" property is null or empty, visibility is not set here, so
			// the label keeps whatever state the reused row had.
			if(!"".equals(appContext.getProperty("cookie"))&&appContext.getProperty("cookie")!=null){
			holder.course_view_times_tv.setVisibility(View.VISIBLE);
			// "null", "-1" or a free course show the unlimited text; any other value, including
			// "0", is shown as it is, and "0" sits on the red background.
			if(((CourseContent) mcourseInfo.getCourseContentLists().get(position)).getTimesLeft().equals("null")||((CourseContent) mcourseInfo.getCourseContentLists().get(position)).getTimesLeft().equals("-1")||mcourseInfo.isFree()){
				holder.course_view_times_tv.setText("无限次");
			}else{
				holder.course_view_times_tv.setText(((CourseContent) mcourseInfo.getCourseContentLists().get(position)).getTimesLeft());// 可观看次数
			}
			}
		}else{
			holder.course_view_times_tv.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	public void setSelectItem(int selectItem){  
        this.selectItem = selectItem;  
  } 
	/**
	 * Maps the ideographic space to an ASCII space, and each full-width form from U+FF01 to U+FF5E
	 * to its ASCII counterpart by subtracting 65248; for example, '！' (65281) becomes 33, which is
	 * '!'.
	 */
	public static String ToDBC(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		String returnString = new String(c);
		return returnString;
	}

	/**
	 * 【 and 】 lie outside the range ToDBC converts, so they are replaced here, while ！ and ： are
	 * already ASCII when this runs after ToDBC. For example, "【第1讲】：导论" gives "[第1讲]:导论"; 『 and 』
	 * are removed and the result is trimmed.
	 */
	public static String stringFilter(String str) {
		String str1 = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":");
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str1);
		return m.replaceAll("").trim();
	}
	
}
