/*
 * Fills a course-detail list with one row per course content, choosing among four row layouts: a
 * placeholder row when the list is empty, live-lesson rows when isLive is set, and otherwise
 * chapter headers, section headers and lesson rows picked by lessonType and chapterType. getView
 * builds each row and fills it from the CourseContent at that position. Chapter, section and
 * lesson rows are inflated anew on each call, while live rows reuse a compatible convertView. For
 * section and lesson rows getView then calls viewUpDownSpacing, which reads the neighbouring items
 * to set padding so that groups stand apart.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.entity.CourseContent;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ApiUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailCourseContentListAdapter extends BaseAdapter {

	private List<CourseContent> courseContents;
	private Context context;
	/**
	 * Fixed at construction; when true, every non-empty row uses the live layout and lessonType is
	 * never consulted.
	 */
	private boolean isLive;
	/**
	 * When false, lesson rows with auditionCode 1 get the full-trial label; replaced through
	 * updateData.
	 */
	private boolean coursePermission;

	public CourseDetailCourseContentListAdapter(Context context, List<CourseContent> courseContents, boolean isLive,
			boolean coursePermission) {
		this.context = context;
		// The constructor copies the caller's entries into its own list, so later changes to the
		// caller's list do not reach the adapter until updateData is called.
		this.courseContents = new ArrayList<CourseContent>();
		this.courseContents.addAll(courseContents);
		this.isLive = isLive;
		this.coursePermission = coursePermission;
	}

	/**
	 * Keeps the given list itself rather than a copy and does not refresh, so the caller has to
	 * call notifyDataSetChanged for the rows to be rebuilt.
	 */
	public void updateData(List<CourseContent> courseContents, boolean coursePermission) {
		this.courseContents = courseContents;
		this.coursePermission = coursePermission;
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so that the placeholder can be shown; 0 items give 1
		// row and 5 items give 5.
		return courseContents.size() == 0 ? 1 : courseContents.size();
	}

	@Override
	public Object getItem(int position) {
		// In the empty case the returned item is the boxed position (0) rather than a
		// CourseContent.
		return courseContents.size() > 0 ? courseContents.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout_courseContent;

		// The placeholder is inflated without a holder tag, so a live row that later receives it
		// as convertView falls to the inflate branch.
		if (courseContents.size() == 0) { // 蒙板
			convertView = View.inflate(context, R.layout.mask_layout, null);
			TextView mask_tv = (TextView) convertView.findViewById(R.id.mask_tv);
			mask_tv.setText("暂无数据");
		} else if (isLive) {
			ViewHolder_LiveContent viewHolder_liveContent;
			// A convertView is reused only if it carries a live holder; placeholder and header or
			// lesson rows have no tag or a different one, so a fresh layout is inflated instead.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder_LiveContent)) {
				viewHolder_liveContent = new ViewHolder_LiveContent();
				layout_courseContent = LayoutInflater.from(context)
						.inflate(R.layout.layout_item_live_coursedetail_coursecontent, parent, false);
				viewHolder_liveContent.img_on_live = (ImageView) layout_courseContent
						.findViewById(R.id.img_on_live);
				viewHolder_liveContent.textView_course_status = (TextView) layout_courseContent
						.findViewById(R.id.textView_course_status);
				viewHolder_liveContent.textView_courseContentTitle = (TextView) layout_courseContent
						.findViewById(R.id.textView_courseContentTitle);
				viewHolder_liveContent.textView_livetime = (TextView) layout_courseContent
						.findViewById(R.id.textView_livetime);
				layout_courseContent.setTag(viewHolder_liveContent);
			} else {
				viewHolder_liveContent = (ViewHolder_LiveContent) convertView.getTag();
				layout_courseContent = convertView;
			}
			convertView = layout_courseContent;

			// The title joins the class number and content title with a dot, so 3 and "Intro" give
			// "3.Intro".
			viewHolder_liveContent.textView_courseContentTitle.setText(courseContents.get(position)
					.getClassNum()
					+ "." + courseContents.get(position).getContentTitle());
			viewHolder_liveContent.textView_livetime.setText(courseContents.get(position).getClassTime());
			// 课时状态：正在直播为intoClass或broadcast，已结束为over、watchVideo或videoDetail，
			// 即将直播为toBegin，已报名为hide
			if (courseContents.get(position).getState().equals("intoClass")
					|| courseContents.get(position).getState().equals("broadcast")) {
				viewHolder_liveContent.img_on_live.setVisibility(View.VISIBLE);
				viewHolder_liveContent.textView_course_status.setText("正在直播");
				viewHolder_liveContent.textView_course_status.setTextColor(ApiUtils.getColor(context,
						R.color.live_status_red));
			} else {
				// All non-live states share the hidden live icon and the gray colour; only the
				// status text differs between them.
				viewHolder_liveContent.img_on_live.setVisibility(View.GONE);
				viewHolder_liveContent.textView_course_status.setTextColor(ApiUtils.getColor(context,
						R.color.dark_gray));
				if (courseContents.get(position).getState().equals("over")
						|| courseContents.get(position).getState().equals("watchVideo")
						|| courseContents.get(position).getState().equals("videoDetail")) {
					viewHolder_liveContent.textView_course_status.setText("直播已结束");
				} else if (courseContents.get(position).getState().equals("toBegin")) {
					viewHolder_liveContent.textView_course_status.setText("即将直播");
				} else if (courseContents.get(position).getState().equals("hide")) {
					viewHolder_liveContent.textView_course_status.setText("已报名");
				}
			}
		} else { // 普通课程与自由课堂等
			if (courseContents.get(position).getLessonType() == -1) { // 课程：章，节
				switch (courseContents.get(position).getChapterType()) {
				case 1:
					// Header rows are inflated fresh on every call and never reuse convertView, so
					// each holder serves only the row it was created for.
					ViewHolder_Chapter viewHolder_chapter = new ViewHolder_Chapter();
					layout_courseContent = LayoutInflater.from(context).inflate(
							R.layout.layout_item_coursedetail_coursecontent_chapter, parent, false);
					viewHolder_chapter.chapter_line = layout_courseContent
							.findViewById(R.id.chapter_line);
					viewHolder_chapter.textView_chapterTitle = (TextView) layout_courseContent
							.findViewById(R.id.textView_chapterTitle);
					layout_courseContent.setTag(viewHolder_chapter);
					convertView = layout_courseContent;

					// The chapter divider is hidden on the first row so that the list does not
					// open with a line.
					if (position == 0) {
						viewHolder_chapter.chapter_line.setVisibility(View.GONE);
					} else {
						viewHolder_chapter.chapter_line.setVisibility(View.VISIBLE);
					}

					viewHolder_chapter.textView_chapterTitle.setText(courseContents.get(position)
							.getContentTitle());
					break;
				case 2:
					ViewHolder_Section viewHolder_section = new ViewHolder_Section();
					layout_courseContent = LayoutInflater.from(context).inflate(
							R.layout.layout_item_coursedetail_coursecontent_section, parent, false);
					viewHolder_section.textView_sectionTitle = (TextView) layout_courseContent
							.findViewById(R.id.textView_sectionTitle);
					layout_courseContent.setTag(viewHolder_section);
					convertView = layout_courseContent;

					viewHolder_section.textView_sectionTitle.setText(courseContents.get(position)
							.getContentTitle());

					/* ---------------------------------按剩余情况改变区域上下留空-------------------------------- */
					viewUpDownSpacing(convertView, position);
					break;
				}
			} else {
				ViewHolder_CourseContent viewHolder_courseContent = new ViewHolder_CourseContent();
				layout_courseContent = LayoutInflater.from(context).inflate(
						R.layout.layout_item_coursedetail_coursecontent, parent, false);
				viewHolder_courseContent.imageView_courseContentType = (ImageView) layout_courseContent
						.findViewById(R.id.imageView_courseContentType);
				viewHolder_courseContent.textView_courseContentRemainingTimes = (TextView) layout_courseContent
						.findViewById(R.id.textView_courseContentRemainingTimes);
				viewHolder_courseContent.textView_courseContentTitle = (TextView) layout_courseContent
						.findViewById(R.id.textView_courseContentTitle);
				viewHolder_courseContent.textView_textView_courseContentProgress = (TextView) layout_courseContent
						.findViewById(R.id.textView_textView_courseContentProgress);
				viewHolder_courseContent.txt_audition = (TextView) layout_courseContent
						.findViewById(R.id.txt_audition);
				viewHolder_courseContent.on_line = layout_courseContent.findViewById(R.id.on_line);
				viewHolder_courseContent.off_line = layout_courseContent.findViewById(R.id.off_line);
				layout_courseContent.setTag(viewHolder_courseContent);
				convertView = layout_courseContent;

				/* ---------------------------------按课时类型改变图标-------------------------------- */
				switch (courseContents.get(position).getLessonType()) {
				// Type 1 makes the progress text visible and then falls through to share the video
				// icon with types 4 and 5; types 2, 4, 5, 6, 7 and 9 leave progress visibility as
				// the layout defines it.
				case 1:// 播放视频
					viewHolder_courseContent.textView_textView_courseContentProgress.setVisibility(View.VISIBLE);
				case 4:
				case 5:
					viewHolder_courseContent.imageView_courseContentType
							.setImageResource(R.drawable.classdetails_video);
					break;
				case 2://文档
					// TextUtils.equals accepts a null content type, which then takes the pdf icon.
					if (TextUtils.equals(courseContents.get(position).getContentType(), "swf")) {
						viewHolder_courseContent.imageView_courseContentType
								.setImageResource(R.drawable.classdetails_swf);
					} else {
						viewHolder_courseContent.imageView_courseContentType
								.setImageResource(R.drawable.classdetails_pdf);
					}
					break;
				case 3:// 播放音频
					viewHolder_courseContent.textView_textView_courseContentProgress.setVisibility(View.VISIBLE);
					viewHolder_courseContent.imageView_courseContentType
							.setImageResource(R.drawable.classdetails_voice);
					break;
				case 6:
				case 7:// 做试卷
					viewHolder_courseContent.imageView_courseContentType
							.setImageResource(R.drawable.classdetails_exercise);
					break;
				case 8:// 做作业
					viewHolder_courseContent.imageView_courseContentType
							.setImageResource(R.drawable.classdetails_exercise);
					viewHolder_courseContent.textView_textView_courseContentProgress.setVisibility(View.VISIBLE);
					break;
				case 9:// 自由活动
					viewHolder_courseContent.imageView_courseContentType
							.setImageResource(R.drawable.classdetails_freedomactivity);
					break;

				default:
					break;
				}
				/* ---------------------------------设置标题与进度以及剩余次数-------------------------------- */
				viewHolder_courseContent.textView_courseContentTitle.setText(courseContents.get(position)
						.getContentTitle());
				// The progress text is filled for every lesson type, even where its view was not
				// made visible above.
				viewHolder_courseContent.textView_textView_courseContentProgress.setText("进度："
						+ courseContents.get(position).getStudyProgress() + "%");
				int timesLeft = courseContents.get(position).getTimesLeft();
                // Homework (type 8) allows one answer until progress reaches 100, then 0; type 7
                // is unlimited; other types show timesLeft, with -1 meaning unlimited, so
                // timesLeft 3 gives 可看：3次.
                if(8 == courseContents.get(position).getLessonType()) {
                    if (courseContents.get(position).getStudyProgress() == 100) {
                        viewHolder_courseContent.textView_courseContentRemainingTimes.setText("可答：0次");
                    } else {
                        viewHolder_courseContent.textView_courseContentRemainingTimes.setText("可答：1次");
                    }
                } else if (7 == courseContents.get(position).getLessonType()){
                    	viewHolder_courseContent.textView_courseContentRemainingTimes.setText("可答：无限次");
                }else{
                    viewHolder_courseContent.textView_courseContentRemainingTimes.setText("可看："
							+ (timesLeft == -1 ? "无限" : timesLeft) + "次");
                }

				// The full-trial label shows only when the user lacks course permission and
				// auditionCode is 1; otherwise isNowAudition decides whether the try-now label
				// appears.
				if (!coursePermission && courseContents.get(position).getAuditionCode() == 1) {
					viewHolder_courseContent.txt_audition.setText("完整试听");
					viewHolder_courseContent.txt_audition.setVisibility(View.VISIBLE);
				} else if (courseContents.get(position).isNowAudition()) {
					viewHolder_courseContent.txt_audition.setText("立即试听");
					viewHolder_courseContent.txt_audition.setVisibility(View.VISIBLE);
				} else {
					viewHolder_courseContent.txt_audition.setVisibility(View.GONE);
				}
				// The upper connector is hidden on the first row and right after a header row;
				// because the row is freshly inflated, the visible case needs no reset.
				if (position == 0
						|| (position > 0 && courseContents.get(position - 1).getLessonType() == -1)) {
					viewHolder_courseContent.on_line.setVisibility(View.INVISIBLE);
				}
				// Short-circuit evaluation tests for the last row first, so get(position + 1) runs
				// only when a next item exists.
				if (position == (courseContents.size() - 1) || courseContents.get(position + 1).getLessonType()==-1) {
					viewHolder_courseContent.off_line.setVisibility(View.INVISIBLE);
				}

				/* ---------------------------------按剩余情况改变区域上下留空-------------------------------- */
				viewUpDownSpacing(convertView, position);
			}
		}

		return convertView;
	}

	/**
	 * 根据上下节点显示空白区域
	 */
	private void viewUpDownSpacing(View convertView, int position) {
		int top = 0;
		if (position != 0) {
			if (courseContents.get(position).getLessonType() != -1) {
				if (courseContents.get(position - 1).getLessonType() == -1) {
					// top is kept so that the bottom pass can apply it again, since each
					// setPadding call replaces all four sides.
					top = context.getResources().getDimensionPixelSize(R.dimen.dp40);
					convertView.setPadding(0, top, 0, 0);
				}
			} else {
				if (courseContents.get(position - 1).getChapterType() == 1) {
					top = context.getResources().getDimensionPixelSize(R.dimen.dp40);
					convertView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp30), top,
							context.getResources().getDimensionPixelSize(R.dimen.dp30), 0);
				} else if (courseContents.get(position - 1).getChapterType() == 2) {
					// A header after a section gets the smaller dp20 gap, while after a chapter it
					// gets dp40.
					top = context.getResources().getDimensionPixelSize(R.dimen.dp20);
					convertView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp30), top,
							context.getResources().getDimensionPixelSize(R.dimen.dp30), 0);
				}
			}
		}
		// In the bottom pass, lesson rows get dp40 before any header, and header rows get dp40
		// before a chapter and dp20 before a section.
		if (position != courseContents.size() - 1) {
			if (courseContents.get(position).getLessonType() != -1) {
				if (courseContents.get(position + 1).getLessonType() == -1) {
					if (top != 0) {
						convertView.setPadding(0, top, 0, context.getResources().getDimensionPixelSize(
								R.dimen.dp40));
					} else {
						convertView.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(
								R.dimen.dp40));
					}
				}
			} else {
				if (courseContents.get(position + 1).getChapterType() == 1) {
					if (top != 0) {
						convertView.setPadding(
								context.getResources().getDimensionPixelSize(R.dimen.dp30),
								top,
								context.getResources().getDimensionPixelSize(R.dimen.dp30),
								context.getResources()
										.getDimensionPixelSize(R.dimen.dp40));
					} else {
						convertView.setPadding(
								context.getResources().getDimensionPixelSize(R.dimen.dp30),
								0,
								context.getResources().getDimensionPixelSize(R.dimen.dp30),
								context.getResources()
										.getDimensionPixelSize(R.dimen.dp40));
					}

				} else if (courseContents.get(position + 1).getChapterType() == 2) {
					if (top != 0) {
						convertView.setPadding(
								context.getResources().getDimensionPixelSize(R.dimen.dp30),
								top,
								context.getResources().getDimensionPixelSize(R.dimen.dp30),
								context.getResources()
										.getDimensionPixelSize(R.dimen.dp20));
					} else {
						convertView.setPadding(
								context.getResources().getDimensionPixelSize(R.dimen.dp30),
								0,
								context.getResources().getDimensionPixelSize(R.dimen.dp30),
								context.getResources()
										.getDimensionPixelSize(R.dimen.dp20));
					}
				}
			}
		} else {
			// On the last row only a section header gets a bottom gap (dp40).
			if (courseContents.get(position).getChapterType() == 2) {
				if (top != 0) {
					convertView.setPadding(
							context.getResources().getDimensionPixelSize(R.dimen.dp30),
							top,
							context.getResources().getDimensionPixelSize(R.dimen.dp30),
							context.getResources().getDimensionPixelSize(
									R.dimen.dp40));
				} else {
					convertView
							.setPadding(
									context.getResources()
											.getDimensionPixelSize(R.dimen.dp30),
									0,
									context.getResources().getDimensionPixelSize(R.dimen.dp30),
									context.getResources()
											.getDimensionPixelSize(R.dimen.dp40));
				}

			}
		}
	}

	/**
	 * Each holder is set as the row's tag, but only ViewHolder_LiveContent is ever read back from
	 * a recycled view.
	 */
	private class ViewHolder_CourseContent {
		ImageView imageView_courseContentType;
		TextView textView_courseContentRemainingTimes;
		TextView textView_courseContentTitle;
		TextView textView_textView_courseContentProgress;
		TextView txt_audition;
		View on_line;
		View off_line;
	}

	private class ViewHolder_Chapter {
		TextView textView_chapterTitle;
		View chapter_line;
	}

	private class ViewHolder_Section {
		TextView textView_sectionTitle;
	}

	private class ViewHolder_LiveContent {
		ImageView img_on_live;
		TextView textView_course_status;
		TextView textView_courseContentTitle;
		TextView textView_livetime;
	}
}
