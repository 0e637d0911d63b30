/*
 * Shows downloaded courses as groups and their courseware files as child rows of an expandable
 * list, with taskList.get(g) as group g and itemList.get(g) as its children. Each child row is
 * drawn from the download status stored on its item, plus one progress snapshot that setLength
 * fills for the courseware now downloading. A click changes the status in the DAO and in the item,
 * redraws, and starts DownloadService to resume. In edit mode (displayCheckBox) a click instead
 * toggles the item in appContext.deleteQueue. Playing a finished file checks the local copy,
 * checks access with the server on a pool thread (or counts views locally when offline), then a
 * Handler opens the PDF decoder or the video player.
 */
package com.veldelin.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldelin.activity.CourseDetailActivity;
import com.veldelin.activity.IJKPlayerActivity;
import com.veldelin.app.AppContext;
import com.veldelin.download.DownloadDao;
import com.veldelin.download.Downloader;
import com.veldelin.entity.CourseInfo;
import com.veldelin.entity.DownloadItem;
import com.veldelin.entity.DownloadTask;
import com.veldelin.entity.SyncCourceProgress;
import com.veldelin.fragment.DownloadFragment;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.service.DownloadService;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.DownloadConstant;
import com.veldelin.utils.PdfUtils;
import com.veldelin.utils.StringUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.bumptech.glide.Glide;
import com.im.utils.SpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two lists must stay parallel: every group position needs an entry in itemList, because
 * getChildrenCount, getGroupView and getChild index itemList by group position without checking
 * its length.
 */
@SuppressLint("InflateParams")
public class DownloadListAdapter extends BaseExpandableListAdapter implements DownloadConstant {
	
	protected static final String TAG = "DownloadListAdapter";
	public static final int MSG_DOWNLOAD_UPDATE_PROGRESS = 120;
	
	private FragmentActivity mContext;
	private DownloadDao dao;
	
	private AppContext appContext;
	private LinearLayout emptyLayout;
	private ExpandableListView expandableListView;

	/**
	 * The caller passes this list in and it stays shared. Reloads after a delete clear and refill
	 * this same instance instead of replacing it, so any other holder of the reference sees the
	 * new contents.
	 */
	public ArrayList<DownloadTask> taskList;
	/**
	 * Holds the child rows, one inner list per group, in the same order as taskList. It is rebuilt
	 * from dao.getCoursewareInfos, which takes taskList, so it must always be reloaded after
	 * taskList.
	 */
	public ArrayList<ArrayList<DownloadItem>> itemList;
	
	/**
	 * The logo, marquee and Uuid fields are written by claspAuthorized on a pool thread and read
	 * by playVideo when the handler runs. They keep their values from the last successful check
	 * until a later response changes them.
	 */
	private String orgLogoUrl;
	private int orgLogoLocation;
	private boolean showOrgLogo;
	
	
	/**
	 * 当前的下载大小与进度
	 */
	private long doneSize = 0;
	/**
	 * doneSize, totalSize, downSpeed and coursewareId form one progress snapshot, written together
	 * by setLength and by the resume and retry paths. Only the row whose id matches coursewareId
	 * draws from it.
	 */
	private long totalSize = 0;
	private int downSpeed = 0;
	/**
	 * Starts at 0. In status 0 a row draws progress only when its courseware id equals this value,
	 * so a downloading row does not take another row's numbers.
	 */
	private int coursewareId = 0;
	
	/**
	 * Public edit-mode flag, set from outside the adapter. When true, rows show checkboxes, clicks
	 * edit appContext.deleteQueue, and long clicks do nothing.
	 */
	public boolean displayCheckBox = false;
	/**
	 * Running count of child rows under expanded groups. It is changed by hand on expand, collapse
	 * and delete, and is used only by the expand handler to tell whether the group row is the last
	 * one on screen.
	 */
	public int childCount = 0;
	
	private TextView mSelectAll;
	/**
	 * Stays 0 when nobody is logged in. When logged in with a non-positive account id it becomes
	 * -2. Used as the account key for each DAO reload and course-name lookup.
	 */
	private int accountid;
	
	/**
	 * Set from the "uuid" field of the access-check response. playVideo sends the literal text
	 * "null" instead when it is empty.
	 */
	private String Uuid; 
	/**
	 * 跑马灯字体大小
	 */
	private int marqueeFontSize = 44;
	/**
	 *是否显示跑马灯
	 */
	private boolean showMarquee = true;
	/**
	 * 跑马灯颜色
	 */
	private String marqueeColor;
	/**
	 * Set from the group's course type just before readyPlay. buildJson on the pool thread and
	 * playVideo on the handler thread read it later, so it must be assigned before readyPlay is
	 * called.
	 */
	private String courseType;
	/**
	 * Public total of selectable child rows, set from outside. modifySelectText compares it with
	 * the size of deleteQueue to choose the select-all label.
	 */
	public int EditChildCount = 0;
	
	/**
	 * Stores the given references as they are. Edit mode starts off even if the caller had it on.
	 */
	public DownloadListAdapter(FragmentActivity context, AppContext appContext, ArrayList<DownloadTask> taskList, ArrayList<ArrayList<DownloadItem>> itemList, 
			LinearLayout emptyLayout, ExpandableListView expandableListView, DownloadDao dao, TextView mSelectAll) {
		this.mContext = context;
		this.appContext = appContext;
		this.taskList = taskList;
		this.itemList = itemList;
		this.emptyLayout = emptyLayout;
		this.expandableListView = expandableListView;
		this.mSelectAll = mSelectAll;
		this.dao = dao;
		this.displayCheckBox = false;
		// The account id is read once here, so a login or logout after construction does not
		// change which account's rows the reloads fetch.
		if(appContext.isLogin()){
			accountid = appContext.userInfo.accountid > 0 ? appContext.userInfo.accountid : -2;
		}
	}

	/**
	 * A null list is replaced by an empty one, so the list shows no groups instead of failing.
	 */
	@Override
	public int getGroupCount() {
		if(taskList == null){
			taskList = new ArrayList<DownloadTask>();
		}
		return taskList.size();
	}

	/**
	 * A null itemList becomes empty, but a non-null list still needs an entry at groupPosition or
	 * get throws.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if(itemList == null){
			itemList = new ArrayList<ArrayList<DownloadItem>>();
		}
		return itemList.get(groupPosition).size();
	}

	@Override
	public DownloadTask getGroup(int groupPosition) {
		return taskList.get(groupPosition);
	}

	@Override
	public DownloadItem getChild(int groupPosition, int childPosition) {
		return itemList.get(groupPosition).get(childPosition);
	}

	/**
	 * Group and child ids are simply their positions, so after a delete or reload the same id can
	 * name a different row.
	 */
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
		return true;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * 设置Item数据长度及下载进度
	 * @param total      总共需要下载的数据
	 * @param doneLentgh 当前已下载数据大小
	 * @param speed      当前下载速度
	 * @param id         当前下载的课件id
	 */
	public synchronized void setLength(long total, long doneLentgh, int speed, int id){
		// A negative total or done length rejects the whole update, so speed and id keep their
		// previous values too. synchronized keeps the four writes of one call together against
		// another setLength call.
		if(total >= 0 && doneLentgh >= 0){
			this.totalSize = total;
			this.doneSize = doneLentgh;
			this.downSpeed = speed;
			this.coursewareId = id;
		}
	}
	
	/**
	 * Picks the largest unit whose threshold the size reaches and formats it with two decimals.
	 * For example, 512 gives "512.00B", 1024 gives "1.00k", 1536 gives "1.50k", and 5242880 gives
	 * "5.00M".
	 */
	private String conversionSize(long size) {
		double mSize;
		String type;
		// 1073741824 is 1024 × 1024 × 1024, the threshold for the G unit.
		if (size >= 1073741824) {
			mSize = size / 1073741824.0;
			type = "G";
		} else if (size >= (1024 * 1024)) {
			mSize = size / (1024 * 1024.0);
			type = "M";
		} else if (size >= 1024) {
			mSize = size / 1024.0;
			type = "k";
		} else {
			mSize = size;
			type = "B";
		}
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(mSize) + type;
	}
	
	/**
	 * 如果没有下载任务就显示
	 */
	private void showEmptyLayout(){
		// Also clears the static DownloadFragment.isDisplay flag, so the fragment can see that the
		// list is no longer shown.
		expandableListView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		DownloadFragment.isDisplay = false;
	}

	/**
	 * Called for each visible group row. All three listeners are attached again on each bind
	 * because they capture groupPosition and isExpanded as final values, and a recycled view would
	 * otherwise act on an old position.
	 */
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, 
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if(convertView == null){
			groupHolder = new GroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.task_item, null);
			groupHolder.coursePic = (ImageView) convertView.findViewById(R.id.course_pic);
			groupHolder.courseName = (TextView)convertView.findViewById(R.id.course_name);
			groupHolder.courseware = (TextView)convertView.findViewById(R.id.courseware);
			groupHolder.switchLayout = (LinearLayout)convertView.findViewById(R.id.switch_layout);
			groupHolder.switchImage = (ImageView)convertView.findViewById(R.id.switch_image);
			convertView.setTag(groupHolder);
		}else{
			groupHolder = (GroupHolder) convertView.getTag();
		}
		
		// The default course image is the placeholder while loading and the fallback when the
		// photo path fails to load.
		Glide.with(mContext).load(getGroup(groupPosition).getCoursePhotoPath()).dontAnimate().error(R.drawable.img_default_load_course).
						placeholder(R.drawable.img_default_load_course).
						into(groupHolder.coursePic);
		
		groupHolder.courseName.setText(getGroup(groupPosition).getCourseTitle());
		// The courseware count comes from the live size of this group's child list, so it changes
		// after a delete once the data is reloaded and redrawn.
		groupHolder.courseware.setText(itemList.get(groupPosition).size() + "个课件");
		if(isExpanded){
			groupHolder.switchImage.setImageResource(R.drawable.sortsmallicon2);
		}else{
			groupHolder.switchImage.setImageResource(R.drawable.sortsmallicon1);
		}
		
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode a group click toggles all of its children. If every child is
				// already queued, all are removed; otherwise only the missing ones are added, so
				// there are no duplicates. With 3 children and 2 queued, one click adds the third
				// and a second click removes all 3.
				if(displayCheckBox){
					ArrayList<DownloadItem> arrayList = new ArrayList<DownloadItem>();
					for(int i = 0;i < itemList.get(groupPosition).size();i ++){
						arrayList.add(itemList.get(groupPosition).get(i));
					}
					if(appContext.deleteQueue.containsAll(arrayList)){
						appContext.deleteQueue.removeAll(arrayList);
					}else{
						for(int i = 0;i < arrayList.size();i ++){
							if(!appContext.deleteQueue.contains(arrayList.get(i))){
								appContext.deleteQueue.add(arrayList.get(i));
							}
						}
					}
					// Redraws so each child's checkbox picks up the new queue membership in
					// checkBoxMonitor.
					notifyDataSetChanged();
					// A collapsed group is expanded so its newly selected children become visible,
					// and its children are added to childCount to match.
					if(!isExpanded){
						expandableListView.expandGroup(groupPosition);
						childCount += itemList.get(groupPosition).size();
					}
				}else{
					// Outside edit mode the course detail screen opens for the real course id.
					// Courses of type "sc" also pass their stored course id as the snapshot id.
					Intent intent = new Intent(mContext, CourseDetailActivity.class);
					intent.putExtra("course_id", "" + getGroup(groupPosition).getRealCourseId());
					if(getGroup(groupPosition).getCourseType().equals("sc")){
						intent.putExtra("snapshot_id", "" + getGroup(groupPosition).getCourseId());
					}
					mContext.startActivity(intent);
				}
			}
		});
		
		// Returning true consumes the long press even in edit mode, so the long press never also
		// fires a normal click.
		convertView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(!displayCheckBox){
					final DialogUtils dialogUtils = new DialogUtils(mContext, R.style.dialog_user);
					dialogUtils.setDialog_ok("删除");
					dialogUtils.setDialog_cancel("取消");
					dialogUtils.setDialog_text("您确定要删除该课程下的所有课件吗？");
					dialogUtils.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							dialogUtils.dismiss();
						}
					});
					dialogUtils.setOnCancelListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogUtils.dismiss();
						}
					});
					dialogUtils.setOnOkListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each courseware in the group has its DAO record and local file
							// removed. Any item in status 0 (downloading) is also paused in the
							// Downloader so it stops writing.
							for(int i = 0;i < itemList.get(groupPosition).size();i ++){
								dao.deleteCourseware("" + itemList.get(groupPosition).get(i).getAccountid(), "" + itemList.get(groupPosition).get(i).getCoursewareId());
								File file = new File(itemList.get(groupPosition).get(i).getFilePath());
								if(file.exists()){
									file.delete();;
								}
								if(itemList.get(groupPosition).get(i).getDownloadStatu() == 0){
									Downloader.getInstance().pauseDownload(itemList.get(groupPosition).get(i).getCoursewareId());
								}
							}
							// The course row is deleted only after all of its courseware rows are
							// gone.
							dao.deleteCourse("" + taskList.get(groupPosition).getAccountid(), "" + taskList.get(groupPosition).getCourseId());
							// childCount is reduced by this group's rows while itemList still
							// holds the old children, before the reload below replaces them.
							if(isExpanded){
								if(itemList != null && itemList.get(groupPosition).size() > 0){
									childCount -= itemList.get(groupPosition).size();
								}else{
									childCount = 0;
								}
							}
							// taskList is reloaded before itemList because getCoursewareInfos
							// builds the child lists from the new taskList.
							if(taskList.size() > 0){
								taskList.clear();
							}
							taskList.addAll(dao.getCourseInfos("" + accountid));
							if(itemList.size() > 0){
								itemList.clear();
							}
							itemList.addAll(dao.getCoursewareInfos("" + accountid, taskList));
							// The empty view replaces the list only when no course and no
							// courseware remain for the account.
							if(taskList.size() <= 0 && itemList.size() <= 0){
								showEmptyLayout();
							}
							notifyDataSetChanged();
							dialogUtils.dismiss();
						}
					});
					dialogUtils.show();
				}
				return true;
			}
		});
		
		// isExpanded is the state at bind time, so this toggle is right only until the next redraw
		// re-binds the listener.
		groupHolder.switchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isExpanded){
					expandableListView.collapseGroup(groupPosition);
					childCount -= itemList.get(groupPosition).size();
				}else{
					expandableListView.expandGroup(groupPosition);
					// setSelectedGroup scrolls the group to the top. This happens when the group
					// is the last visible row once the expanded child rows are subtracted. For
					// example, with childCount 3 and last visible position 7, group 4 is scrolled
					// up so its new children can be seen.
					if(groupPosition == expandableListView.getLastVisiblePosition() - childCount){
						expandableListView.setSelectedGroup(groupPosition);
					}
					childCount += itemList.get(groupPosition).size();
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Child views are recycled, so each bind must set every view that some status branch changes;
	 * anything a branch leaves alone keeps the recycled row's old state.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if(convertView == null){
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.download_item, null);
			childHolder.deleteCheckbox = (CheckBox)convertView.findViewById(R.id.delete_checkbox);
			childHolder.emptyCoursewareName = (TextView)convertView.findViewById(R.id.empty_courseware_name);
			childHolder.coursewareName = (TextView)convertView.findViewById(R.id.courseware_name);
			childHolder.downloadBar = (ProgressBar)convertView.findViewById(R.id.download_progress);
			childHolder.downloadSize = (TextView)convertView.findViewById(R.id.courseware_file_size);
			childHolder.downloadSpeed = (TextView)convertView.findViewById(R.id.current_speed);
			childHolder.downloadButton = (Button)convertView.findViewById(R.id.download_btn);
			childHolder.errorReasonText = (TextView)convertView.findViewById(R.id.error_reason);
			convertView.setTag(childHolder);
		}else{
			childHolder = (ChildHolder) convertView.getTag();
		}
			// Both title views get the same text; the status branch decides which one shows. The
			// failed state uses the empty-name view because its progress views are hidden.
			childHolder.emptyCoursewareName.setText(getChild(groupPosition, childPosition).getCoursewareTitle());
			childHolder.coursewareName.setText(getChild(groupPosition, childPosition).getCoursewareTitle());
			// The checkbox state is set before the status layout, and the status layout only
			// changes the download button's background, so the button's visibility stays as edit
			// mode set it.
			checkBoxMonitor(groupPosition, childPosition, childHolder);
			accordingStatuShowUI(groupPosition, childPosition, childHolder);
		onClickMonitor(groupPosition, childPosition, convertView);
		longClickMonitor(groupPosition, childPosition, convertView);
		return convertView;
	}
	
	/**
	 * Checked state is read from deleteQueue on every bind instead of from the CheckBox, because a
	 * recycled row's CheckBox may still hold another item's state.
	 */
	private void checkBoxMonitor(int groupPosition, int childPosition, ChildHolder childHolder){
		if(displayCheckBox){
			childHolder.deleteCheckbox.setVisibility(View.VISIBLE);
			childHolder.downloadButton.setVisibility(View.GONE);
			if(appContext.deleteQueue.contains(getChild(groupPosition, childPosition))){
				childHolder.deleteCheckbox.setChecked(true);
				childHolder.deleteCheckbox.setBackgroundResource(R.drawable.download_checked);
			}else{
				childHolder.deleteCheckbox.setChecked(false);
				childHolder.deleteCheckbox.setBackgroundResource(R.drawable.download_unchecked);
			}
			// The select-all label is refreshed on each child bind so it follows queue changes
			// made from group clicks too.
			modifySelectText();
		}else{
			childHolder.deleteCheckbox.setVisibility(View.GONE);
			childHolder.downloadButton.setVisibility(View.VISIBLE);
			childHolder.deleteCheckbox.setChecked(false);
			childHolder.deleteCheckbox.setBackgroundResource(R.drawable.download_unchecked);
		}
	}
	
	/**
	 * Shows the cancel-all label only when the queue holds at least EditChildCount items and both
	 * values are positive. With EditChildCount 5, a queue of 5 shows cancel-all and a queue of 4
	 * shows select-all.
	 */
	private void modifySelectText(){
		if(appContext.deleteQueue.size() > 0 && EditChildCount > 0
				&& appContext.deleteQueue.size() >= EditChildCount){
			mSelectAll.setText(mContext.getString(R.string.cancel_select_all));
		}else{
			mSelectAll.setText(mContext.getString(R.string.select_all));
		}
	}
	
	/**
	 * Lays out the row by status, 0 to 5. The Chinese comments name 0 to 3 as downloading,
	 * waiting, paused and failed; 4 shows as finished and 5 shows a no-network label. Any other
	 * status leaves the recycled views unchanged.
	 */
	private void accordingStatuShowUI(int groupPosition, int childPosition, ChildHolder childHolder){
		switch (getChild(groupPosition, childPosition).getDownloadStatu()) {
		case 0:   //当前课件处于正在下载状态时
			// Only the row whose id matches the snapshot is redrawn as downloading. Any other
			// status-0 row is left with its recycled look.
			if(coursewareId == getChild(groupPosition, childPosition).getCoursewareId()){
				childHolder.errorReasonText.setVisibility(View.GONE);
				childHolder.emptyCoursewareName.setVisibility(View.GONE);
				childHolder.coursewareName.setVisibility(View.VISIBLE);
				childHolder.downloadBar.setVisibility(View.VISIBLE);
				childHolder.downloadSize.setVisibility(View.VISIBLE);
				childHolder.downloadSpeed.setVisibility(View.VISIBLE);
				childHolder.downloadBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bg));
					// Sizes are cast to int for the ProgressBar, which takes int values for max
					// and progress.
					childHolder.downloadBar.setMax((int)totalSize);
					childHolder.downloadBar.setProgress((int)doneSize);
					childHolder.downloadSize.setText(conversionSize(doneSize) + "/" + conversionSize(totalSize));
					// A speed of 0 shows the fixed text "0k/s"; any other speed goes through
					// conversionSize, so 2048 shows "2.00k/s".
					if(downSpeed == 0){
						childHolder.downloadSpeed.setText("0k/s");
					}else{
						childHolder.downloadSpeed.setText(conversionSize(downSpeed) + "/s");
					}
					childHolder.downloadSpeed.setTextColor(mContext.getResources().getColor(R.color.veldelin_blue));
					// The snapshot sizes are copied back into the item, so when it later pauses or
					// waits its row still shows the last known progress.
					getChild(groupPosition, childPosition).setCoursewareTotal(totalSize);
					getChild(groupPosition, childPosition).setDoneSize(doneSize);
					childHolder.downloadButton.setBackgroundResource(R.drawable.download_continue);
			}
			break;
		// Waiting and paused rows draw progress from the item's own stored sizes, not the
		// snapshot. The size text is INVISIBLE, keeping its space, while the total is still
		// unknown (0 or less).
		case 1:  //当前课件处于等待下载状态时
			childHolder.errorReasonText.setVisibility(View.GONE);
			childHolder.emptyCoursewareName.setVisibility(View.GONE);
			childHolder.coursewareName.setVisibility(View.VISIBLE);
			childHolder.downloadBar.setVisibility(View.VISIBLE);
			childHolder.downloadSpeed.setVisibility(View.VISIBLE);
			if(getChild(groupPosition, childPosition).getCoursewareTotal() > 0){
				childHolder.downloadSize.setVisibility(View.VISIBLE);
			}else{
				childHolder.downloadSize.setVisibility(View.INVISIBLE);
			}
			childHolder.downloadBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bg_pause));
			childHolder.downloadBar.setMax((int)getChild(groupPosition, childPosition).getCoursewareTotal());
			childHolder.downloadBar.setProgress((int)getChild(groupPosition, childPosition).getDoneSize());
			childHolder.downloadSize.setText(conversionSize(getChild(groupPosition, childPosition).getDoneSize())
					+ "/" + conversionSize(getChild(groupPosition, childPosition).getCoursewareTotal()));
			childHolder.downloadSpeed.setText("等待下载");
			childHolder.downloadSpeed.setTextColor(mContext.getResources().getColor(R.color.shallow_gray));
			childHolder.downloadButton.setBackgroundResource(R.drawable.download_wait);
			break;
		// Same layout as waiting; only the label, colour and button image differ.
		case 2:  // 当前课件处于暂停下载状态时
			childHolder.errorReasonText.setVisibility(View.GONE);
			childHolder.emptyCoursewareName.setVisibility(View.GONE);
			childHolder.coursewareName.setVisibility(View.VISIBLE);
			childHolder.downloadBar.setVisibility(View.VISIBLE);
			childHolder.downloadSpeed.setVisibility(View.VISIBLE);
			if(getChild(groupPosition, childPosition).getCoursewareTotal() > 0){
				childHolder.downloadSize.setVisibility(View.VISIBLE);
			}else{
				childHolder.downloadSize.setVisibility(View.INVISIBLE);
			}
			childHolder.downloadBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bg_pause));
			childHolder.downloadBar.setMax((int)getChild(groupPosition, childPosition).getCoursewareTotal());
			childHolder.downloadBar.setProgress((int)getChild(groupPosition, childPosition).getDoneSize());
			childHolder.downloadSize.setText(conversionSize(getChild(groupPosition, childPosition).getDoneSize()) 
					+ "/" + conversionSize(getChild(groupPosition, childPosition).getCoursewareTotal()));
			childHolder.downloadSpeed.setText("已暂停");
			childHolder.downloadSpeed.setTextColor(mContext.getResources().getColor(R.color.shallow_gray));
			childHolder.downloadButton.setBackgroundResource(R.drawable.download_pause);
			break;
		// The failed layout hides every progress view and shows the title with a red reason. The
		// reason comes from mapping the stored error code; any code not listed leaves the reason
		// empty.
		case 3:       //当前课件处于下载失败状态时
			childHolder.emptyCoursewareName.setVisibility(View.VISIBLE);
			childHolder.errorReasonText.setVisibility(View.VISIBLE);
			childHolder.coursewareName.setVisibility(View.GONE);
			childHolder.downloadBar.setVisibility(View.GONE);
			childHolder.downloadSize.setVisibility(View.GONE);
			childHolder.downloadSpeed.setVisibility(View.GONE);
			childHolder.downloadBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bg_pause));
			String errorReason = "";
			switch (getChild(groupPosition, childPosition).getErrorCode()) {
			case 1001:
				errorReason = "网络异常";
				break;
			case 1002:
				errorReason = "取地址失败";
				break;
			case 1003:
				errorReason = "服务器异常";
				break;
			case 1004:
				errorReason = "空间不足";
				break;
			case 1005:
				errorReason = "未知错误";
				break;
			case 1006:
				errorReason = "没有权限";
				break;
			case 1007:
				errorReason = "课件不存在";
				break;
			case 1008:
				errorReason = "课件转换中";
				break;
			case 1009:
				errorReason = "转换失败";
				break;
			case 1010:
				errorReason = "文件不存在";
				break;
			case 1011:
				errorReason = "文件损坏";
				break;
			default:
				break;
			}
			childHolder.errorReasonText.setText(errorReason);
			childHolder.errorReasonText.setTextColor(mContext.getResources().getColor(R.color.red_color));
			childHolder.downloadButton.setBackgroundResource(R.drawable.download_error);
			break;
		// The finished layout draws a full bar with the total as both max and progress, and uses
		// the line below for the remaining view count.
		case 4:
			childHolder.emptyCoursewareName.setVisibility(View.GONE);
			childHolder.coursewareName.setVisibility(View.VISIBLE);
			childHolder.errorReasonText.setVisibility(View.VISIBLE);
			childHolder.downloadBar.setVisibility(View.VISIBLE);
			childHolder.downloadSpeed.setVisibility(View.VISIBLE);
			childHolder.downloadSize.setVisibility(View.VISIBLE);
			childHolder.downloadBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bg));
			childHolder.downloadSpeed.setText("下载完成");
			childHolder.downloadSpeed.setTextColor(mContext.getResources().getColor(R.color.veldelin_blue));
			// When the item has no stored total, it takes the snapshot total, but only if the
			// snapshot belongs to this item.
			if(getChild(groupPosition, childPosition).getCoursewareTotal() <= 0){
				if(coursewareId == getChild(groupPosition, childPosition).getCoursewareId()){
					getChild(groupPosition, childPosition).setCoursewareTotal(totalSize);
				}
			}
			String total_str = conversionSize(getChild(groupPosition, childPosition).getCoursewareTotal());
			childHolder.downloadBar.setMax((int)getChild(groupPosition, childPosition).getCoursewareTotal());
			childHolder.downloadBar.setProgress((int)getChild(groupPosition, childPosition).getCoursewareTotal());
			childHolder.downloadSize.setText(total_str + "/" + total_str);
			childHolder.downloadButton.setBackgroundResource(R.drawable.studyrecord_play);
			childHolder.errorReasonText.setTextColor(mContext.getResources().getColor(R.color.shallow_gray));
			// A negative authorization count means unlimited. Otherwise the remaining count is
			// authorized minus seen: with 5 authorized and 2 seen it shows "3次", and at exactly 0
			// it shows the exhausted text in red.
			if(getChild(groupPosition, childPosition).getAuthorizeNumber() < 0){
				childHolder.errorReasonText.setText("无限次");
			}else{
				if(getChild(groupPosition, childPosition).getAuthorizeNumber() - getChild(groupPosition, childPosition).getHaveSeenNumber() == 0){
					childHolder.errorReasonText.setText("授权数用尽");
					childHolder.errorReasonText.setTextColor(mContext.getResources().getColor(R.color.red_color));
				}else{
					childHolder.errorReasonText.setText(getChild(groupPosition, childPosition).getAuthorizeNumber() 
							- getChild(groupPosition, childPosition).getHaveSeenNumber() + "次");
				}
			}
			break;
		// The no-network state keeps the progress views visible but does not set the bar's max or
		// progress here.
		case 5:
			childHolder.emptyCoursewareName.setVisibility(View.GONE);
			childHolder.errorReasonText.setVisibility(View.VISIBLE);
			childHolder.coursewareName.setVisibility(View.VISIBLE);
			childHolder.downloadBar.setVisibility(View.VISIBLE);
			childHolder.downloadSize.setVisibility(View.VISIBLE);
			childHolder.downloadSpeed.setVisibility(View.VISIBLE);
			childHolder.downloadBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bg_pause));
			childHolder.errorReasonText.setTextColor(mContext.getResources().getColor(R.color.red_color));
			childHolder.errorReasonText.setText("无网络");
			childHolder.downloadSpeed.setText("0k/s");
			childHolder.downloadSpeed.setTextColor(mContext.getResources().getColor(R.color.veldelin_blue));
			childHolder.downloadButton.setBackgroundResource(R.drawable.download_continue);
			break;	
		}
	}
	
	/**
	 * Attached again on each bind so the captured positions match the current row.
	 */
	private void onClickMonitor(final int groupPosition, final int childPosition, View convertView) {
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			 // The whole click is wrapped so any exception, including one thrown from a DAO call
			 // or a bad position, ends the click silently.
			 try {	
				if(displayCheckBox){
					// In edit mode the CheckBox of the clicked row is toggled directly along with
					// deleteQueue. The return skips the status actions below.
					CheckBox deleteCheckbox = (CheckBox) v.findViewById(R.id.delete_checkbox);
					if(deleteCheckbox.isChecked()){
						deleteCheckbox.setChecked(false);
						deleteCheckbox.setBackgroundResource(R.drawable.download_unchecked);
						appContext.deleteQueue.remove(getChild(groupPosition, childPosition));
					}else{
						deleteCheckbox.setChecked(true);
						deleteCheckbox.setBackgroundResource(R.drawable.download_checked);
						appContext.deleteQueue.add(getChild(groupPosition, childPosition));
					}
					modifySelectText();
					return;
				}
				DownloadItem downloadItem = getChild(groupPosition, childPosition);
				AppLog.d(TAG, "click:Status = " + downloadItem.getDownloadStatu());
				switch (downloadItem.getDownloadStatu()) {
				// Pausing a running download saves status 2 and the snapshot's done size before
				// stopping the Downloader, so the next resume has the progress it reached.
				case 0:
					dao.updateStatus("" + downloadItem.getAccountid(), "" + downloadItem.getCoursewareId(), 2);
					dao.updateDoneSize("" + downloadItem.getAccountid(), "" + downloadItem.getCoursewareId(), doneSize);
					downloadItem.setDownloadStatu(2);
					downloadItem.setDoneSize(doneSize);
					Downloader.getInstance().pauseDownload(downloadItem.getCoursewareId());
					notifyDataSetChanged();
					break;
				// A waiting item becomes paused only in storage and in memory; no Downloader call
				// is made.
				case 1:
					dao.updateStatus("" + downloadItem.getAccountid(), "" + downloadItem.getCoursewareId(), 2);
					downloadItem.setDownloadStatu(2);
					notifyDataSetChanged();
					break;
				// Resuming a paused item. Network state 0 only shows a toast. State 1, for which
				// the dialog warns of mobile data use, asks first unless the "netStatus"
				// preference is true. Otherwise the item is set to waiting and DownloadService is
				// started.
				case 2:
					if(UIUtils.getNetState() == 0){
						ToastUtils.makeTip(mContext, "当前无网络，无法继续下载", 0, false);
					}else{
						if(UIUtils.getNetState() == 1 && !SpUtils.getInstance(mContext).get("netStatus", false)){
							final DialogUtils dialogUtils = new DialogUtils(mContext, R.style.dialog_user);
							dialogUtils.setDialog_ok("继续下载");
							dialogUtils.setDialog_cancel("停止下载");
							dialogUtils.setDialog_text("当前为2G/3G/4G网络，继续下载将消耗手机流量");
							dialogUtils.setOnCancelListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogUtils.dismiss();
								}
							});
							dialogUtils.setOnOkListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtils.loading(mContext, "正在加载中");
									// The snapshot is seeded from the item's saved sizes, so the
									// row shows saved progress until the service reports again
									// through setLength.
									downSpeed = 0;
									doneSize = downloadItem.getDoneSize();
									totalSize = downloadItem.getCoursewareTotal();
									dao.updateStatus("" + downloadItem.getAccountid(), "" + downloadItem.getCoursewareId(), 1);
									downloadItem.setDownloadStatu(1);
									notifyDataSetChanged();
									Intent intent_suspend = new Intent(mContext, DownloadService.class);
									// The path confirmed through the dialog adds the forcedDown
									// extra; the direct path below starts the service without it.
									intent_suspend.putExtra("forcedDown", true);
									mContext.startService(intent_suspend);
									dialogUtils.dismiss();
								}
							});
							dialogUtils.show();
							// The return leaves the click here; the resume runs only if the
							// dialog's OK button is pressed.
							return;
						}
						DialogUtils.loading(mContext, "正在加载中");
						downSpeed = 0;
						doneSize = downloadItem.getDoneSize();
						totalSize = downloadItem.getCoursewareTotal();
						dao.updateStatus("" + downloadItem.getAccountid(), "" + downloadItem.getCoursewareId(), 1);
						downloadItem.setDownloadStatu(1);
						notifyDataSetChanged();
						Intent intent_suspend = new Intent(mContext, DownloadService.class);
						mContext.startService(intent_suspend);
					}
					break;
				// A finished item plays only after the local file passes checkFileCondition.
				// courseType is stored first because readyPlay's pool-thread work and playVideo
				// read it from the field.
				case 4:
					if(checkFileCondition(groupPosition, childPosition)){
						courseType = getGroup(groupPosition).getCourseType();
						readyPlay(groupPosition, childPosition);
					}
					break;
				// Retrying a failed item follows the same network checks as resuming, and also
				// resets the error code to -1 in storage and in memory before queueing it as
				// waiting.
				case 3:
					if(UIUtils.getNetState() == 0){
						ToastUtils.makeTip(mContext, "当前无网络，无法重新下载", 0, false);
					}else{
						if(UIUtils.getNetState() == 1 && !SpUtils.getInstance(mContext).get("netStatus", false)){
							final DialogUtils dialogUtils = new DialogUtils(mContext, R.style.dialog_user);
							dialogUtils.setDialog_ok("继续下载");
							dialogUtils.setDialog_cancel("停止下载");
							dialogUtils.setDialog_text("当前为2G/3G/4G网络，继续下载将消耗手机流量");
							dialogUtils.setOnCancelListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogUtils.dismiss();
								}
							});
							dialogUtils.setOnOkListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtils.loading(mContext, "正在加载中");
									downSpeed = 0;
									doneSize = downloadItem.getDoneSize();
									totalSize = downloadItem.getCoursewareTotal();
									dao.updateStatus("" + downloadItem.getAccountid(), "" + downloadItem.getCoursewareId(), 1);
									dao.updateErrorCode("" + downloadItem.getAccountid(), "" + downloadItem.getCoursewareId(), -1);
									downloadItem.setDownloadStatu(1);
									downloadItem.setErrorCode(-1);
									notifyDataSetChanged();
									Intent intent_fail = new Intent(mContext, DownloadService.class);
									intent_fail.putExtra("forcedDown", true);
									mContext.startService(intent_fail);
									dialogUtils.dismiss();
								}
							});
							dialogUtils.show();
							return;
						}
						DialogUtils.loading(mContext, "正在加载中");
						downSpeed = 0;
						doneSize = downloadItem.getDoneSize();
						totalSize = downloadItem.getCoursewareTotal();
						dao.updateStatus("" + downloadItem.getAccountid(), "" + downloadItem.getCoursewareId(), 1);
						dao.updateErrorCode("" + downloadItem.getAccountid(), "" + downloadItem.getCoursewareId(), -1);
						downloadItem.setDownloadStatu(1);
						downloadItem.setErrorCode(-1);
						notifyDataSetChanged();
						Intent intent_fail = new Intent(mContext, DownloadService.class);
						mContext.startService(intent_fail);
					}
					break;
				// The no-network state only asks appContext to check the download service once a
				// network is available; the item's status is not changed here.
				case 5:
					if(UIUtils.isNetworkAvailable()){
                        appContext.judgeDownloadService(mContext);
					}
					break;	
				}
			 }catch(Exception e){
				// 点击处理失败时忽略
			 }
			}
		});
	}
	
	/**
	 * The long press deletes one courseware after confirmation. It does nothing in edit mode but
	 * still consumes the press.
	 */
	private void longClickMonitor(final int groupPosition, final int childPosition, View convertView) {
		convertView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(!displayCheckBox){
					final DialogUtils dialogUtils = new DialogUtils(mContext, R.style.dialog_user);
					dialogUtils.setDialog_ok("删除");
					dialogUtils.setDialog_cancel("取消");
					dialogUtils.setDialog_text("您确定要删除该课件吗？");
					dialogUtils.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							dialogUtils.dismiss();
						}
					});
					dialogUtils.setOnCancelListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogUtils.dismiss();
						}
					});
					dialogUtils.setOnOkListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							DownloadItem deleteItem = getChild(groupPosition, childPosition);
							AppLog.d(TAG, "delete:title = " + deleteItem.getCoursewareTitle());
							// The record and file are removed first, so hasCoursewareInCourse sees
							// whether this was the course's last item. Only then is the course
							// deleted and taskList reloaded. itemList is always reloaded because
							// one of its rows is gone.
							dao.deleteCourseware("" + deleteItem.getAccountid(), "" + deleteItem.getCoursewareId());
							File file = new File(deleteItem.getFilePath());
							if(file.exists()){
								file.delete();;
							}
							if(!dao.hasCoursewareInCourse("" + deleteItem.getAccountid(), "" + deleteItem.getCourseId())){
								dao.deleteCourse("" + deleteItem.getAccountid(), "" + deleteItem.getCourseId());
								// childCount drops by one only when a whole course was removed,
								// and it never goes below zero here.
								if(childCount > 0){
									childCount -= 1;
								}
								if(taskList.size() > 0){
									taskList.clear();
								}
								taskList.addAll(dao.getCourseInfos("" + accountid));
							}
							if(itemList.size() > 0){
								itemList.clear();
							}
							itemList.addAll(dao.getCoursewareInfos("" + accountid, taskList));
							if(taskList.size() <= 0 && itemList.size() <= 0){
								showEmptyLayout();
							}
							notifyDataSetChanged();
							// deleteItem was fetched before the lists were reloaded, so it still
							// holds its old status. A running download is paused after the row has
							// already left the list.
							if(deleteItem.getDownloadStatu() == 0){
								Downloader.getInstance().pauseDownload(deleteItem.getCoursewareId());
							}
							dialogUtils.dismiss();
						}
					});
					dialogUtils.show();
				}
				return true;
			}
		});
	}
	
	/**
	 * Shows a loading dialog and returns true when the file exists and passes the size check, or
	 * when reading its size throws an IOException. On success the dialog stays up for the play
	 * path to close. On failure it closes the dialog, shows a toast and marks the item failed with
	 * 1010 (file missing) or 1011 (file damaged, and deleted).
	 */
	private boolean checkFileCondition(int groupPosition, int childPosition){
		boolean flag = false;
		DialogUtils.loading(mContext, "正在加载中");
		File file = new File(getChild(groupPosition, childPosition).getFilePath());
		if (!file.exists()) {
			DialogUtils.dismissLoading();
			ToastUtils.makeText(mContext, "您下载的文件已经被删除，请重新下载", 0);
			updateErrorInfo(groupPosition, childPosition, 1010);
		}else{
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// The file fails when fewer than 1024 bytes are available or when it is more than
				// 100 bytes short of the stored total. For a total of 10,000,000, 9,999,950 bytes
				// pass and 9,000,000 fail.
				if(fis.available() < 1024 || fis.available() < (getChild(groupPosition, childPosition).getCoursewareTotal() - 100)){
				    DialogUtils.dismissLoading();
				    ToastUtils.makeText(mContext, "本地文件损坏，无法播放，请重新下载", 0);
				    file.delete();
				    updateErrorInfo(groupPosition, childPosition, 1011);
				}else{
					flag = true;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				DialogUtils.dismissLoading();
				ToastUtils.makeText(mContext, "本地文件已被删除，请重新下载", 0);
				updateErrorInfo(groupPosition, childPosition, 1010);
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(TAG, "文件读取失败 --- " + e);
				flag = true;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return flag;
	}
	
	/**
	 * Sets status 3, stores the error code and resets the done size to 0 in storage, so a retry
	 * starts over. The in-memory item gets the status and code, and the row redraws as failed.
	 */
	private void updateErrorInfo(int groupPosition, int childPosition, int errorCode){
		dao.updateStatus("" + getChild(groupPosition, childPosition).getAccountid(), "" + getChild(groupPosition, childPosition).getCoursewareId(),
				3);
		dao.updateErrorCode("" + getChild(groupPosition, childPosition).getAccountid(), "" + getChild(groupPosition, childPosition).getCoursewareId(), errorCode);
		dao.updateDoneSize("" + getChild(groupPosition, childPosition).getAccountid(), "" + getChild(groupPosition, childPosition).getCoursewareId(), 0L);
		getChild(groupPosition, childPosition).setDownloadStatu(3);
		getChild(groupPosition, childPosition).setErrorCode(errorCode);
		notifyDataSetChanged();
	}
	
	/**
	 * Online, a pool thread checks access with the server and then refreshes course details.
	 * Offline, paid courses are counted locally before the play message is posted. The loading
	 * dialog from checkFileCondition is closed by the handler or by the paths that return early.
	 */
	private void readyPlay(final int groupPosition, final int childPosition){
		if(UIUtils.isNetworkAvailable()){
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					AppLog.d(TAG, "courseType = " + courseType);
					claspAuthorized(groupPosition, childPosition, courseType);
					updateTransferData(groupPosition);
				}
			});
		}else{
			DownloadItem downloadItem = getChild(groupPosition, childPosition);
			if(!getGroup(groupPosition).isFree()){
				// A view is counted only when 2 hours (7,200,000 ms) have passed since the last
				// counted view. If seen at time t, replaying at t+1h costs nothing and at t+2h
				// uses one view, if any remain.
				if(System.currentTimeMillis() - downloadItem.getSeeTime() >= 1000*60*60*2){
					if(downloadItem.getAuthorizeNumber() - downloadItem.getHaveSeenNumber() > 0){
						downloadItem.setHaveSeenNumber(downloadItem.getHaveSeenNumber() + 1);
						dao.updateHaveSeenNumber("" + downloadItem.getAccountid(), "" + downloadItem.getCoursewareId(), downloadItem.getHaveSeenNumber());
						downloadItem.setSeeTime(System.currentTimeMillis());
						dao.updateSeeTime("" + downloadItem.getAccountid(), "" + downloadItem.getCoursewareId(), downloadItem.getSeeTime());
						notifyDataSetChanged();
					}else{
						DialogUtils.dismissLoading();
						ToastUtils.makeText(mContext, "此课程授权数已用完,请重新购买", 1);
						return;
					}
				}else if(System.currentTimeMillis() - downloadItem.getSeeTime() < 0){
					downloadItem.setSeeTime(System.currentTimeMillis());
					dao.updateSeeTime("" + downloadItem.getAccountid(), "" + downloadItem.getCoursewareId(), downloadItem.getSeeTime());
				}
			}
			// Playback goes through the same handler message as the online path, so playVideo
			// always runs on the handler's looper.
			Message message = Message.obtain();
			message.what = 121;
			message.obj = getChild(groupPosition, childPosition);
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Builds the statistic URL from the courseware id, course id and type and posts it with the
	 * session cookie. The result goes to the handler: 118 for an empty response or any exception,
	 * 119 with a message for a refusal, and 121 with the item to play.
	 */
	private void claspAuthorized(final int groupPosition, final int childPosition, String type) {
		String url = UrlHelper.statistic + "&id=" + getChild(groupPosition, childPosition).getCoursewareId()
				+ "&courseId=" + getChild(groupPosition, childPosition).getCourseId() + "&type=" + type + "&src=" + "android";
		try {
			String json = HttpHelper.doCookiePost(appContext,url, null);
			if (!TextUtils.isEmpty(json)) {
				JSONObject jsonObject = new JSONObject(json);
				String message = jsonObject.getString("message");
				boolean success = jsonObject.getBoolean("success");
				Message msg = Message.obtain();
				// Both checks must fail for a refusal; a response with success true or message
				// "success" counts as allowed.
				if (!message.equals("success") && !success) {
					msg.what = 119;
					// The expired-course message from the server is replaced with its own text.
					// Otherwise a stored authorization count of 0 gives the exhausted text, and
					// any other refusal passes the server message through.
					if(message.equals("已过课程有效期！")){
						msg.obj = "该课程观看期限已过,请重新购买";
					}else{
						if (getChild(groupPosition, childPosition).getAuthorizeNumber() == 0) {
							msg.obj = "此课程授权数已用完,请重新购买";
						} else {
							msg.obj = message;
						}
					}
				}else{
					// Logo settings change only when the response carries "showPlayLogo". A true
					// flag without a logo path turns the logo off, and the location defaults to 1.
					if(!jsonObject.isNull("showPlayLogo")){
						showOrgLogo = jsonObject.getBoolean("showPlayLogo");
						if(showOrgLogo){
							if(!jsonObject.isNull("playLogoPath")){
							    orgLogoUrl = jsonObject.optString("playLogoPath", "");
								orgLogoLocation = jsonObject.optInt("playLogoLocation", 1);
							}else{
								showOrgLogo = false;
							}
						}
					}
					// When the marquee is on, getInt and getString throw if the size or colour is
					// missing; that exception ends in the outer catch as message 118, so playback
					// does not start.
					if(!jsonObject.isNull("showMarquee")){
						showMarquee = jsonObject.getBoolean("showMarquee");
						if(showMarquee){
							marqueeFontSize = jsonObject.getInt("marqueeFontSize");
							marqueeColor = jsonObject.getString("marqueeColor");
						}
					}
					Uuid = jsonObject.optString("uuid");
					// For paid courses the remaining count is synced before playing, on this same
					// pool thread.
					if(!getGroup(groupPosition).isFree()){
						updateAuthority(groupPosition, childPosition);
					}
					msg.what = 121;
					msg.obj = getChild(groupPosition, childPosition);
				}
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 118;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 118;
			handler.sendMessage(msg);
		}
	}
	/**
	 * The no-argument Handler runs on the looper of the thread that built the adapter. It turns
	 * pool-thread results into UI work: 119 and 118 close the loading dialog and show a toast, 121
	 * plays the item, and 123 redraws after updateAuthority changes a count.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 119:
				DialogUtils.dismissLoading();
				String toastStr = (String) msg.obj;
				if(!StringUtils.isEmpty(toastStr)){
					ToastUtils.makeText(mContext, toastStr, 1);
				}else{
					ToastUtils.makeText(mContext, "验证失败，当前用户已下线或授权数已用尽", 1);
				}
				break;
			case 118:
				DialogUtils.dismissLoading();
				ToastUtils.makeText(mContext, "联网验证失败，请稍后重试", 1);
				break;
			case 121:
				DownloadItem downloadItem = (DownloadItem) msg.obj;
				playVideo(downloadItem);
				break;
			case 123:
				notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Posts a request with timesToDeduct 0 and reads the first entry of deductOperList.list. A
	 * timesLeft of -2, the default when it is missing, means no update. Otherwise a changed count
	 * is saved with a new last-view time, keyed by courseContentId or, failing that, the
	 * courseware id, and 123 asks the handler to redraw. Any error is only printed, so playback
	 * goes on.
	 */
	private void updateAuthority(int groupPosition, int childPosition){
		try {
			String json = buildJson(getChild(groupPosition, childPosition));
			String url = UrlHelper.batchDeductCourseAuthorityURL + "&authoritiesToDeduct=" + URLEncoder.encode(json, "utf-8");
			String info = HttpHelper.doCookiePost(appContext,url, null);
			AppLog.d(TAG, "info = " + info); 
			JSONObject jsonObject1 = new JSONObject(info);
			JSONArray jsonArray = jsonObject1.getJSONObject("deductOperList").getJSONArray("list");
			if(jsonArray.length() > 0){
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(0);
				String courseContentId = jsonObject2.optString("courseContentId");
				int timesLeft = jsonObject2.optInt("timesLeft", -2);
				if(StringUtils.isEmpty(courseContentId)){
					courseContentId = "" + getChild(groupPosition, childPosition).getCoursewareId();
				}
				if(timesLeft != -2 && getChild(groupPosition, childPosition).getAuthorizeNumber() != timesLeft){
					getChild(groupPosition, childPosition).setAuthorizeNumber(timesLeft);
					dao.updateTimesLeft("" + getChild(groupPosition, childPosition).getAccountid(), courseContentId, timesLeft);
					getChild(groupPosition, childPosition).setSeeTime(System.currentTimeMillis());
					dao.updateSeeTime("" + getChild(groupPosition, childPosition).getAccountid(), courseContentId, getChild(groupPosition, childPosition).getSeeTime());
					handler.sendEmptyMessage(123);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a one-element JSON array. Type "sc" sends the item's course id as courseSnapshotId
	 * with isSnapshot true; any other type sends it as courseId. For example, course 12 and
	 * courseware 34 give isSnapshot false, courseId 12, courseContentId 34 and timesToDeduct 0.
	 * courseType must be non-null here.
	 */
	private String buildJson(DownloadItem item) throws JSONException {
		JSONArray json = new JSONArray();
		JSONObject jsonObj = new JSONObject();
		if (courseType.equals("sc")) {
			jsonObj.put("isSnapshot", true);
			jsonObj.put("courseSnapshotId", item.getCourseId());
			jsonObj.put("courseContentId", item.getCoursewareId());
			jsonObj.put("timesToDeduct", 0);
		} else {
			jsonObj.put("isSnapshot", false);
			jsonObj.put("courseId", item.getCourseId());
			jsonObj.put("courseContentId", item.getCoursewareId());
			jsonObj.put("timesToDeduct", 0);
		}
		json.put(jsonObj);
		return json.toString();
	}
	
	/**
	 * Fetches course details only when dao.getCourseName returns false for this stored course id,
	 * then saves the title and large photo. The snapshotId parameter is left empty when the stored
	 * id equals the real course id: ids 10 and 10 send "&snapshotId=", while 10 and 15 send
	 * "&snapshotId=15". Failures leave the stored data as it was.
	 */
	private void updateTransferData(int groupPosition){
		try {
			int snapshotId = getGroup(groupPosition).getCourseId();
			if(!dao.getCourseName("" + accountid, "" + snapshotId)){
				int courseId = getGroup(groupPosition).getRealCourseId();
				String url = UrlHelper.getCourseDetailUrl + "&courseId=" + courseId + "&snapshotId="
						+ (snapshotId != courseId ? snapshotId : "");
				CourseInfo courseInfo = appContext.getCourseInfo(url);
				if(courseInfo != null){
					dao.updateCourseNameAndPhoto("" + accountid, "" + snapshotId, courseInfo.getCourseTitle(),
							courseInfo.getLargeCoursePhoto());
				}
			}
		} catch (Exception e) {
			// 课程信息更新失败时忽略
		}
	}
	
	/**
	 * Courseware type 1 goes to PdfUtils.pdfDecode. Any other type opens the local video player
	 * with the logo and marquee settings from the last access check, plus a progress-sync object.
	 * Only the video branch closes the loading dialog here.
	 */
	private void playVideo(DownloadItem downloadItem) {
		int contentType = downloadItem.getCoursewareType();
		String Path = downloadItem.getFilePath();
		if (contentType == 1) {
			PdfUtils.pdfDecode(mContext, Path, downloadItem.getCoursewareId(), appContext,
					downloadItem.getCoursewareTitle());
		} else {
			Intent intent = new Intent(mContext, IJKPlayerActivity.class);
			intent.putExtra("playerWay", ConstantUtils.PlayerWay.LOCAL_PLAY);
			intent.putExtra("selected", 0);
			intent.putExtra("url", Path);
			intent.putExtra("video_title", downloadItem.getCoursewareTitle());
			// 机构LOGO url
			intent.putExtra("orgLogoUrl", orgLogoUrl);
			intent.putExtra("showOrgLogo", showOrgLogo);
			intent.putExtra("orgLogoLocation", orgLogoLocation);
			intent.putExtra("marqueeFontSize", marqueeFontSize);
			intent.putExtra("marqueeColor", marqueeColor);
			intent.putExtra("showMarquee", showMarquee);
			SyncCourceProgress courceProgress = new SyncCourceProgress();
			// An empty course type falls back to "nc" for the progress sync; the id and the PDF
			// flag are the same on both branches.
			if (!TextUtils.isEmpty(courseType)) { // 当不为空时设置数据
				courceProgress.setId(downloadItem.getCoursewareId());
				courceProgress.setIsPdf("false");
				courceProgress.setType(courseType);
			} else { // 为空时使用默认类型
				courceProgress.setId(downloadItem.getCoursewareId());
				courceProgress.setIsPdf("false");
				courceProgress.setType("nc");
			}
			if (!StringUtils.isEmpty(Uuid)) { // 不为空设置UUID
				courceProgress.setUuid(Uuid);
			} else {
				courceProgress.setUuid("null");
			}

			// 将需要传递给同步进度的实体类传递
			intent.putExtra("aynccourceprogress", courceProgress);
			mContext.startActivity(intent);
			DialogUtils.dismissLoading();
		}
	}
	
	/**
	 * Cached on the row view with setTag, so recycled group rows skip the findViewById lookups.
	 */
	private class GroupHolder{
		ImageView coursePic;
		TextView courseName;
		TextView courseware;
		LinearLayout switchLayout;
		ImageView switchImage;
	}
	
	/**
	 * Cached per recycled child row. Every field is reset by checkBoxMonitor or by the status
	 * layout on each bind.
	 */
	private class ChildHolder{
		CheckBox deleteCheckbox;
		TextView emptyCoursewareName;
		TextView coursewareName;
		ProgressBar downloadBar;
		TextView downloadSize;
		TextView downloadSpeed;
		Button downloadButton;
		TextView errorReasonText;
	}

}
