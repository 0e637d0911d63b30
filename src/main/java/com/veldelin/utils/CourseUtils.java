/*
 * Collection toggling sends a cookie GET to the add or delete URL and turns the JSON reply into a
 * string, where "true" means success and any other value is a message to show. The download flow
 * inflates a bottom sheet that lists the course contents into rootView and tracks picked rows
 * through the adapter's userChoosePosition. On confirm it builds one DownloadTask and one
 * DownloadItem per picked row and passes both lists to DownloadService in an Intent. Items start
 * suspended when the network-state check at the confirm step fails, and a dialog then offers the
 * settings screen. Closing the sheet clears its dim background, plays an exit animation and
 * detaches it.
 */
package com.veldelin.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veldelin.activity.MySetActivitty;
import com.veldelin.adapter.CourseDetailDownloadCourseContentListAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.download.DownloadDao;
import com.veldelin.entity.CourseContent;
import com.veldelin.entity.CourseInfo;
import com.veldelin.entity.DownloadItem;
import com.veldelin.entity.DownloadTask;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.service.DownloadService;
import com.veldelin.ui.activity.R;
import com.im.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 课程相关操作工具类：收藏、下载
 */
public class CourseUtils implements DownloadConstant{
	/**
	 * * 调取收藏、取消收藏接口
	 *
	 * @param courseId
	 * 				课程id
	 * @param wantToCollect 
	 * 				true 收藏;false 取消收藏
	 * @param collectionType 
	 * 				收藏类型
	 */
	public static String changeCollect(AppContext appContext,String courseId,boolean wantToCollect,int collectionType) {
		// Default failure text, prefixed with "取消" when uncollecting; it is returned when the
		// request or JSON parsing throws, and replaced when there is no network.
		String changeResult = (wantToCollect ? "" : "取消") + "收藏失败，请重试";
		if (UIUtils.isNetworkAvailable()) {
			String url;
			if (wantToCollect){// 收藏请求
				url = UrlHelper.addCollectUrl(courseId,collectionType);
			} else {// 取消收藏请求
				url = UrlHelper.deleteCollectUrl(courseId,collectionType); 
			}
			Log.e("===Collect=", url);
			try {
				String returnResult = HttpHelper.doCookieGet(appContext, url);// 请求结果
				JSONObject mJsonObject = new JSONObject(returnResult);
				// A reply without a "success" field counts as failure.
				boolean isSuccess = mJsonObject.optBoolean("success", false);
				if (isSuccess) {
					return "true";
				}
				String mErrorMessage = mJsonObject.optString("message", "服务器异常，请重试");
				// Known server messages are translated; both repeat-operation replies become
				// "true" because the collection state already matches the request.
				switch (mErrorMessage) {
				case "notLogin":// 未登录
					mErrorMessage = "未登录";
					break;
				case "courseId is not number":// 课件id不存在
					mErrorMessage = "课件不存在";
					break;
				case "您已经取消过了":// 多次操作
				case "您已经收藏了！":// 多次操作
					mErrorMessage = "true";// 操作成功
					break;
				default:
					break;
				}
				return mErrorMessage;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			changeResult = appContext.getResources().getString(R.string.network_not_connected);
		}
		return changeResult;
	}
	
	/**
	 * 
	 * @param appContext
	 * @param screenHeight 屏幕高度
	 * @param courseInfo 
	 * @param courseContents 下载的课件列表
	 */
	public static void downlaodCourse(final AppContext appContext, int screenHeight, final RelativeLayout rootView, final CourseInfo courseInfo, final List<CourseContent> courseContents,final int accountid){
		
		// A non-empty snapshot id takes priority with type "sc"; otherwise the plain course id is
		// used with "nc", e.g. an empty snapshot id gives getId() and "nc".
		String courseId = null;
		String type = null;
		if(StringUtils.isEmpty(courseInfo.getSnapshotId())){//没有快照
			courseId = courseInfo.getId();
			type ="nc";
		}else{
			courseId = courseInfo.getSnapshotId();
			type ="sc";

		}
		// Final copies so the anonymous click listeners below can capture them.
		final String selectedCourseId = courseId;
		final String selectedType = type;
		
		final RelativeLayout mainLayout = (RelativeLayout) LayoutInflater.from(appContext).inflate(R.layout.downloadpopwindow, null, false);
		//修改列表高度
		int height = (int) (screenHeight * 0.6f);
		ListView courselist = (ListView) mainLayout.findViewById(R.id.courselist);
		LayoutParams mParams = courselist.getLayoutParams();
		// The list is fixed at 60% of screen height, e.g. 1920 px gives 1152 px.
		mParams.height = height;
		courselist.setLayoutParams(mParams);
		LinearLayout checkAll = (LinearLayout) mainLayout.findViewById(R.id.checkAll);
		final CheckBox ck_checkall = (CheckBox) mainLayout.findViewById(R.id.ck_checkall);
		Button ok = (Button) mainLayout.findViewById(R.id.quedingxiazai);
		Button cancel = (Button) mainLayout.findViewById(R.id.quxiao);
		final DownloadDao downloadDao  =new DownloadDao(appContext);
		// Content ids this account has already stored under the chosen course or snapshot id; the
		// adapter and select-all both read them.
		final List<Integer> downloadedIds = downloadDao.getCoursewareIdIncourseId(accountid+"", courseId);
		final CourseDetailDownloadCourseContentListAdapter courseDetailDownloadCourseContentListAdapter = new CourseDetailDownloadCourseContentListAdapter(appContext, courseContents, downloadedIds, ck_checkall);
		//关闭
		OnClickListener dissMissListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeDownloadLayout(appContext, rootView, mainLayout);
			}
		};
		cancel.setOnClickListener(dissMissListener);
		// Tapping the backdrop outside the list also closes the sheet.
		mainLayout.setOnClickListener(dissMissListener);
		//全选
		checkAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selection is always cleared first, so tapping while the box is already
				// checked leaves nothing selected.
				courseDetailDownloadCourseContentListAdapter.userChoosePosition.clear();
				if(!ck_checkall.isChecked()){
					for(int i=0;i<courseContents.size();i++){
						if(courseContents.get(i).getTimesLeft()!=0&&!downloadedIds.contains(courseContents.get(i).getId())){
							// Select-all skips rows with no times left and rows already
							// downloaded; positions are kept as strings and parsed back on
							// confirm.
							courseDetailDownloadCourseContentListAdapter.userChoosePosition.add(i+"");
						}
					}
				}
				
				courseDetailDownloadCourseContentListAdapter.notifyDataSetChanged();
			}
		});
		courselist.setAdapter(courseDetailDownloadCourseContentListAdapter);
		
		//确定下载
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//是否选择了课件
				if(courseDetailDownloadCourseContentListAdapter.userChoosePosition.size()!=0){
					boolean needPause;
					// A stored "netStatus" of false, the default, means state 1 pauses new items
					// until the setting is changed.
					if ((UIUtils.getNetState()==1)&&!(boolean)SpUtils.getInstance(appContext).get("netStatus", false)){
						needPause = true;
					}else{
						needPause = false;
					}
					ArrayList<DownloadTask> downloadTasks = new ArrayList<>();
					ArrayList<DownloadItem> downloadItems = new ArrayList<>();
					for(int i=0;i<courseDetailDownloadCourseContentListAdapter.userChoosePosition.size();i++){
						//拼接课件本地存储地址
						CourseContent ontCourseContent = courseContents.get(Integer.parseInt(courseDetailDownloadCourseContentListAdapter.userChoosePosition.get(i)));
						// The file name is the 32-character MD5 of "accountid_contentId", e.g.
						// "7_42", so the same account and content always map to the same path
						// under the chosen download root.
						String path = (String) SpUtils.getInstance(appContext).get("downloadPath", Environment.getExternalStorageDirectory().getPath())+"/veldelin/video/" +UIUtils.get32MD5(accountid+"_"+ ontCourseContent.getId());
						//拼接DownloadItem
						int courseType;
						// Lesson types 1 and 3 map to 0, type 2 maps to 1, and any other type
						// passes through unchanged, e.g. 3 gives 0 and 5 gives 5.
						switch (ontCourseContent.getLessonType()) {
						case 1:
						case 3:
							courseType=0;
							break;
						case 2:
							courseType=1;
							break;
						default:
							courseType = ontCourseContent.getLessonType();
							break;
						}
						//如果网络状态是流量并且不让用流量下载则暂停，反之等待下载
						DownloadItem od = new DownloadItem(accountid, courseInfo.getOrganizationId(), ontCourseContent.getId(), ontCourseContent.getContentTitle(), 0, 0, needPause ? SUSPEND_DOWNLOAD : WAITING, Integer.parseInt(selectedCourseId), path, System.currentTimeMillis(),ontCourseContent.getTimesLeft(),courseType,false,0,0);
						downloadItems.add(od);
					}
					//拼接DownloadTask
					downloadTasks.add(new DownloadTask(accountid,courseInfo.getOrganizationId(),courseInfo.getCourseTitle(),selectedType, Integer.parseInt(selectedCourseId),
							Integer.parseInt(courseInfo.getId()),courseInfo.getLargeCoursePhoto(),System.currentTimeMillis(), courseInfo.getPrice()==0));
					// Only one task is sent per confirm, whatever the item count, and it is marked
					// free when the price is 0.
					Intent downloadIntent = new Intent(appContext,DownloadService.class);
					downloadIntent.putExtra("courselist",(ArrayList<DownloadTask>)downloadTasks);
					downloadIntent.putExtra("coursewarelist",(ArrayList<DownloadItem>)downloadItems);
					// The service receives both lists together as extras in a single start.
					appContext.startService(downloadIntent);
					if(needPause){
						final DialogUtils dialogUtils = new DialogUtils(rootView.getContext(), R.style.dialog_user);
						dialogUtils.setDialog_ok("只在wifi下载");
						dialogUtils.setDialog_cancel("去\"网络设置\"");
						dialogUtils.setDialog_text(appContext.getResources().getString(R.string.network_mobile_pause_tips));
						dialogUtils.setOnCancelListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialogUtils.dismiss();
								Intent mIntent = new Intent(appContext,MySetActivitty.class);
								// NEW_TASK is required because the activity is started from an
								// application context, not from an activity.
								mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								appContext.startActivity(mIntent);
							}
						});
						dialogUtils.setOnOkListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialogUtils.dismiss();
							}
						});
						dialogUtils.show();
					}else{
						ToastUtils.makeTip(appContext, "已经缓存到下载列表", Toast.LENGTH_SHORT);
					}
					
					// The sheet closes after enqueuing on both the paused and normal paths; with
					// nothing selected it stays open.
					removeDownloadLayout(appContext, rootView, mainLayout);
				}else{
					ToastUtils.makeTip(appContext, "还没有选择课件哦~", Toast.LENGTH_SHORT);
				}
				
				
			}
		});
		
		//动画
		Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.push_bottom_in);
		mainLayout.startAnimation(animation);
		// The backdrop is darkened only once the slide-in animation ends.
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {

			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mainLayout.setBackgroundResource(R.color.loading_dialog);
			}
		});
		
		// The sheet is attached only after every listener and the adapter are set.
		rootView.addView(mainLayout);
	}
	//关闭dialog并将其背景透明
	private static void removeDownloadLayout(Context context,
			final RelativeLayout rootView,
			final RelativeLayout mainLayout) {
		// The dim background is cleared before the exit animation so it does not slide out with
		// the sheet.
		mainLayout.setBackgroundResource(R.color.transparent);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
		mainLayout.startAnimation(animation);
		// The view is removed right after its exit animation is started.
		rootView.removeView(mainLayout);
	}
	
}
