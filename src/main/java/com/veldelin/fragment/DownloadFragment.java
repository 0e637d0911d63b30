/*
 * Shows the signed-in account's downloaded courses as groups, with their courseware as children,
 * in an expandable list loaded from DownloadDao by account id string. onCreateView registers two
 * listeners on the application's UpdateProgressReceiver and calls initData, which builds the
 * adapter; refreshUI later reloads the same data into the shared lists. Progress callbacks are
 * packed into Messages and handled by handler, which pushes lengths and statuses into the adapter.
 * Edit mode shows checkboxes, select-all fills appContext.deleteQueue, and delete removes rows and
 * files and then reloads. onDestroy unregisters the listeners.
 */
package com.veldelin.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.adapter.DownloadListAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.download.DownloadDao;
import com.veldelin.download.Downloader;
import com.veldelin.entity.DownloadItem;
import com.veldelin.entity.DownloadTask;
import com.veldelin.service.UpdateProgressReceiver;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.DownloadConstant;
import com.veldelin.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment and adapter both hold references to taskList and itemList. After an assignment such as
 * the one in refreshUI they are the same list objects, so clearing either side empties both.
 */
@SuppressLint("UseSparseArrays")
public class DownloadFragment extends Fragment implements DownloadConstant{

	/** 更新进度 */
	public static final int MSG_DOWNLOAD_UPDATE_PROGRESS = 120;
	
	private static final String TAG = "DownloadFragment";
	
	private Context mContext;
	private LinearLayout emptyLayout;
	private ExpandableListView expandableListView;
	private DownloadDao dao;
	private DownloadListAdapter downloadListAdapter;
	
	private ArrayList<DownloadTask> taskList=new ArrayList<DownloadTask>();
	private ArrayList<ArrayList<DownloadItem>> itemList=new ArrayList<ArrayList<DownloadItem>>();
	
	private ImageView mBack;// 返回
	private TextView mSelectAll;// 全选
	private TextView mDeleteDown;
	private TextView editBtn;// 编辑按钮
	private LinearLayout mEditPop; // 选择框
	/**
	 * -2 means no usable account. It is used whenever userInfo.accountid is not positive; for
	 * example an accountid of 0 gives -2, which keeps the empty layout and sets statuFlag to 6.
	 */
	private int accountId = -2;

	private AppContext appContext;
	/**
	 * Static flag: true while the list is visible. The handler treats false as a reason to call
	 * refreshUI on a progress message.
	 */
	public static boolean isDisplay=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		appContext=(AppContext) getActivity().getApplication();
		View contextView=inflater.inflate(R.layout.activity_download,container,false);

		if(appContext.updateReceiver != null)
		{
			appContext.updateReceiver.setDownloadProgressListener(listener);
			appContext.updateReceiver.setDownloadUIListener(uiListener);
		}
		TextView mTitle = (TextView)contextView.findViewById(R.id.title);
		mTitle.setText(getString(R.string.download));
		mBack = (ImageView) contextView.findViewById(R.id.drawable_left);
		mBack.setVisibility(View.VISIBLE);
		editBtn = (TextView) contextView.findViewById(R.id.drawable_right2);
		editBtn.setVisibility(View.VISIBLE);
		editBtn.setText(getString(R.string.download_edit));
		editBtn.setVisibility(View.VISIBLE);
		emptyLayout=(LinearLayout) contextView.findViewById(R.id.empty_layout);
		expandableListView=(ExpandableListView) contextView.findViewById(R.id.download_list);
		mEditPop = (LinearLayout) contextView.findViewById(R.id.edit_pop);
		mSelectAll = (TextView) contextView.findViewById(R.id.select_all); 
		mDeleteDown = (TextView) contextView.findViewById(R.id.delete_download);

		initData();
		return contextView;
	}
	
	/**
	 * Reloads from the DAO when an adapter exists and falls back to initData when it is null. Both
	 * the adapter's lists and the fragment's lists are cleared first, so stale groups never
	 * survive a refresh.
	 */
	private void refreshUI() {

		if (downloadListAdapter != null) {

			if (appContext.userInfo != null) {
				accountId = appContext.userInfo.accountid > 0 ? appContext.userInfo.accountid : -2;

				if (downloadListAdapter.taskList != null && downloadListAdapter.taskList.size() > 0) {
					downloadListAdapter.taskList.clear();
				}
				if (taskList.size() > 0) {
					taskList.clear();
				}
				if (downloadListAdapter.itemList != null && downloadListAdapter.itemList.size() > 0) {
					downloadListAdapter.itemList.clear();
				}
				if (itemList.size() > 0) {
					itemList.clear();
				}

				if (accountId != -2) {
					// The chained assignment makes the adapter and the fragment share the returned
					// list instances from here on.
					downloadListAdapter.taskList = taskList = dao.getCourseInfos(accountId + "");
					if (taskList != null && taskList.size() > 0) {
						// itemList is only reloaded when there are tasks; otherwise it stays
						// cleared, and the check below shows the empty layout.
						downloadListAdapter.itemList = itemList = dao.getCoursewareInfos(accountId + "", taskList);
					}

					if ((taskList != null ? taskList.size() : 0) > 0 && itemList.size() > 0) {
						expandForDownload();
						showListLayout();
					} else {
						showEmptyLayout();
					}
					downloadListAdapter.notifyDataSetChanged();

				} else {
					showEmptyLayout();
					appContext.statuFlag = 6;
				}
			} else {
				showEmptyLayout();
			}

		}else{
			initData();
		}

	}

	private void showListLayout(){
		expandableListView.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		isDisplay=true;
	}

	private void showEmptyLayout(){
		expandableListView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		isDisplay=false;
	}

	/**
	 * Creates a new DAO on each call. The adapter is only created when both tasks and items exist,
	 * and click listeners are only registered when the account id is valid.
	 */
	private void initData() {
		if (appContext.userInfo != null) {
			accountId = appContext.userInfo.accountid > 0 ? appContext.userInfo.accountid : -2;
			dao=new DownloadDao(mContext);
			if (accountId != -2) {
				taskList = dao.getCourseInfos(accountId + "");
				if (taskList != null && taskList.size() > 0) {
					itemList = dao.getCoursewareInfos(accountId + "", taskList);
				}

				if (taskList != null && taskList.size() > 0 && itemList.size() > 0) {
					downloadListAdapter = new DownloadListAdapter(getActivity(), appContext, taskList, itemList,
							emptyLayout, expandableListView, dao, mSelectAll);
					expandableListView.setAdapter(downloadListAdapter);
					expandForDownload();
					showListLayout();
				} else {
					showEmptyLayout();
				}
				initClickListener();
			}else{
				showEmptyLayout();
				appContext.statuFlag = 6;
			}
		}else{
			showEmptyLayout();
		}
	}

	/**
	 * Expands every group whose course the DAO reports as in download and scrolls to the first
	 * one. childCount grows only for groups that were collapsed, so repeat calls don't count
	 * children twice. Example: groups 1 and 2 in download with group 1 already open: only group
	 * 2's size is added, and group 1 is selected.
	 */
	private void expandForDownload(){
		boolean hasFirst=false;
		for(int i=0;i<taskList.size();i++) {
			if(dao.hasCourseInDownload(accountId + "",taskList.get(i).getCourseId() + "")){
				if(!expandableListView.isGroupExpanded(i)) {
					expandableListView.expandGroup(i);
					downloadListAdapter.childCount += itemList.get(i).size();
				}
                if(!hasFirst){
                    expandableListView.setSelectedGroup(i);
                    hasFirst=true;
                }
			}
		}
	}

	private void initClickListener() {
		editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The same layout params object is changed in either branch and reapplied below.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) expandableListView.getLayoutParams();
				// The current mode is read from the button label: the edit string means edit mode
				// is off.
				if (editBtn.getText().toString().equals(getString(R.string.download_edit))) {
					if(taskList!=null&&taskList.size()==0){
						ToastUtils.makeTip(mContext, "您没有课程可编辑", Toast.LENGTH_SHORT, false);
						return;
					}
					// The adapter gets the account's total courseware count from the DAO for edit
					// mode; leaving edit mode resets it to 0.
					downloadListAdapter.EditChildCount = dao.getCoursewareCount(accountId+"");
					editBtn.setText(getString(R.string.download_cancel));
					mSelectAll.setText(R.string.select_all);
					downloadListAdapter.displayCheckBox = true;
					// Entering edit mode starts with an empty selection.
					if (appContext.deleteQueue.size() > 0) {
						appContext.deleteQueue.clear();
					}
					mEditPop.setVisibility(View.VISIBLE);
					// The bottom margin keeps the last rows above the edit bar while it is
					// visible.
					lp.bottomMargin=getResources().getDimensionPixelSize(R.dimen.autofill_keyboard_accessory_item_sublabel);
				} else {
					downloadListAdapter.EditChildCount =0;
					editBtn.setText(getString(R.string.download_edit));
					downloadListAdapter.displayCheckBox = false;
					mEditPop.setVisibility(View.GONE);
					lp.bottomMargin=0;
				}
				expandableListView.setLayoutParams(lp);
				if (downloadListAdapter != null) {
					downloadListAdapter.notifyDataSetChanged();
				}
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});

		mSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The queue is always cleared first. Items are only re-added when the label reads
				// select_all, so with any other label a click leaves nothing selected. The label
				// itself is not changed here. Every group is also expanded, with its size added to
				// childCount when it was collapsed.
				appContext.deleteQueue.clear();
				for (int j = 0; j < taskList .size(); j ++) {
                    if (mSelectAll.getText().toString().equals(mContext.getString(R.string.select_all))) {
                        ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
                        for (int i = 0; i < itemList .get(j).size(); i ++) {
                            list.add(itemList .get(j).get(i));
                        }
                        appContext.deleteQueue.addAll(list);
                        list.clear();
                    }
                    if (!expandableListView.isGroupExpanded(j)) {
                        expandableListView.expandGroup(j);
						downloadListAdapter.childCount += itemList.get(j).size();
					}
				}
				downloadListAdapter.notifyDataSetChanged();
			}
		});

		mDeleteDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppLog.d(TAG, "deleteSize = " + appContext.deleteQueue.size());
				if (appContext.deleteQueue.size() > 0) {
					final DialogUtils dialog = new DialogUtils(mContext, R.style.dialog_user);
					dialog.setDialog_ok("删除");
					dialog.setDialog_cancel("取消");
					dialog.setDialog_text("您确定要删除所选的所有课件吗？");
					dialog.setOnCancelListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					dialog.setOnOkListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// For each queued item: delete its row, delete its file if present,
							// and drop its course when no courseware remains. Dropping a course
							// clears both task lists, which forces the reload below.
							for (int i = 0; i < appContext.deleteQueue.size(); i++) {
								dao.deleteCourseware(appContext.deleteQueue.get(i).getAccountid()+"", appContext.deleteQueue.get(i).getCoursewareId()+"");
								File file = new File(appContext.deleteQueue.get(i).getFilePath());
								if (file.exists()) {
									file.delete();
								}
								if (!dao.hasCoursewareInCourse(appContext.deleteQueue.get(i).getAccountid()+"",appContext.deleteQueue.get(i).getCourseId()+"")) {
									dao.deleteCourse(appContext.deleteQueue.get(i).getAccountid()+"", appContext.deleteQueue.get(i).getCourseId()+"");
									if (downloadListAdapter.taskList.size() > 0) {
										downloadListAdapter.taskList.clear();
									}
									if (taskList.size() > 0) {
										taskList.clear();
									}
								}
							}
							// Tasks are reloaded only when a course was removed; otherwise the
							// current task list is kept.
							if (downloadListAdapter.taskList.size() == 0 && taskList.size() == 0) {
								taskList = dao.getCourseInfos(accountId + "");
								downloadListAdapter.taskList = taskList;
							}
							// Item lists are always cleared and rebuilt from the current tasks, so
							// group indexes stay aligned with taskList.
							if (downloadListAdapter.itemList.size() > 0) {
								downloadListAdapter.itemList.clear();
							}
							if (itemList.size() > 0) {
								itemList.clear();
							}
							if (taskList != null && taskList.size() > 0) {
								itemList = dao.getCoursewareInfos(accountId + "", taskList);
								downloadListAdapter.itemList = itemList;
							}
							if (taskList.size() <= 0 && itemList.size() <= 0) {
								showEmptyLayout();
							}

							// Same reset as leaving edit mode in the edit button handler.
							downloadListAdapter.EditChildCount = 0;
							editBtn.setText(getString(R.string.download_edit));
							downloadListAdapter.displayCheckBox = false;
							mEditPop.setVisibility(View.GONE);
							final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) expandableListView.getLayoutParams();
							layoutParams.bottomMargin = 0;
							expandableListView.setLayoutParams(layoutParams);
							downloadListAdapter.notifyDataSetChanged();
							// Only the first queued item whose status is 0 is paused through
							// Downloader; the loop stops after it.
							for (int i = 0; i < appContext.deleteQueue.size(); i++) {
								if (appContext.deleteQueue.get(i).getDownloadStatu() == 0) {
									Downloader.getInstance().pauseDownload(appContext.deleteQueue.get(i).getCoursewareId());
									break;
								}
							}
							// childCount is rebuilt from scratch by summing the children of groups
							// that are still expanded.
							downloadListAdapter.childCount = 0;
							if (taskList != null && taskList.size() > 0) {
								for(int i=0;i<taskList.size();i++) {
									if(expandableListView.isGroupExpanded(i)) {
										downloadListAdapter.childCount += itemList.get(i).size();
									}
								}
							}
							// The queue is cleared only after every use above, since the pause
							// loop still reads it.
							appContext.deleteQueue.clear();
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					ToastUtils.makeTip(mContext, "您没有选择任何课件，没有课件可删除！", Toast.LENGTH_SHORT, false);
				}
			}
		});
	}
	

	/**
	 * Status 2 and any unlisted status refresh the list and set statuFlag to -1. Status 6
	 * refreshes only when logged in. Otherwise it empties all lists and nulls the adapter, so the
	 * next refreshUI goes through initData and builds a new one.
	 */
	UpdateProgressReceiver.UpdateUIListener uiListener = new UpdateProgressReceiver.UpdateUIListener() {
		@Override
		public void updateUI(int realStatus) {
			switch (realStatus) {
			case 2:
				isDownloading = false;
				refreshUI();
				appContext.statuFlag = -1;
				break;
			case 6:// 账号异常
				if (appContext.isLogin()) {
					refreshUI();
					appContext.statuFlag = -1;
				
				} else {
					if(downloadListAdapter!=null){
						if(downloadListAdapter.taskList!=null&&downloadListAdapter.taskList.size()>0){
							downloadListAdapter.taskList.clear();
						}
						if(taskList.size()>0){
							taskList.clear();
						}
						
						if(downloadListAdapter.itemList!=null&&downloadListAdapter.itemList.size()>0){
							downloadListAdapter.itemList.clear();
						}
						if(itemList.size()>0){
							itemList.clear();
						}
						showEmptyLayout();
						downloadListAdapter.notifyDataSetChanged();
						downloadListAdapter=null;
					}
					
				}
				isDownloading = false;
				break;
			default:
				refreshUI();
				appContext.statuFlag = -1;
				break;
			}
		}
	};
	
	/**
	 * Copies the callback arguments into the Message's Bundle and posts it. The UI work then runs
	 * in handleMessage on the thread whose looper the handler was created on.
	 */
	UpdateProgressReceiver.UpdateProgressListener listener = new UpdateProgressReceiver.UpdateProgressListener() {
		
		@Override
		public void updateProgress(long totalSize, long doneSize, int downSpeed, boolean downloadComplete, int realStatus, int coursewareId) {

			Message msg = new Message();
			msg.what = MSG_DOWNLOAD_UPDATE_PROGRESS;
			msg.getData().putLong("TotalSize", totalSize);
			msg.getData().putLong("DoneSize", doneSize);
			msg.getData().putInt("DownSpeed", downSpeed);
			msg.getData().putBoolean("DownloadComplete", downloadComplete);
			msg.getData().putInt("RealStatus", realStatus);
			msg.getData().putInt("CoursewareId", coursewareId);
			handler.sendMessage(msg);
		}
	};

	/**
	 * Guards one-time work per download run: the first progress message writes status 0 to the DAO
	 * and updates the item. Completion messages reset it, and status 0 sets it again.
	 */
	public boolean isDownloading = false;
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DOWNLOAD_UPDATE_PROGRESS:
				long mDownTotal = msg.getData().getLong("TotalSize");
				long mDoneSize = msg.getData().getLong("DoneSize");
				int mDownSpeed = msg.getData().getInt("DownSpeed");
				boolean mDownloadComplete = msg.getData().getBoolean("DownloadComplete");
				int mRealStatus = msg.getData().getInt("RealStatus");
				int mCoursewareId = msg.getData().getInt("CoursewareId");

				// Progress path: dismiss the loading dialog, refresh if the list is hidden, then
				// push byte counts.
				if (!mDownloadComplete) {
					DialogUtils.dismissLoading();

					if (!isDisplay) {
						refreshUI();
					}
					if (!isDownloading) {
						dao.updateStatus(accountId + "", mCoursewareId + "", 0);
						updateStatus(mCoursewareId, mRealStatus);
						isDownloading = true;
					}
					// Lengths are only pushed when both sizes are positive. An adapter created
					// lazily here uses the current lists, and this path does not set it on the
					// list view.
					if(mDownTotal>0&&mDoneSize>0){
						if (downloadListAdapter == null)
							downloadListAdapter = new DownloadListAdapter(getActivity(), appContext, taskList, itemList, emptyLayout, expandableListView, dao, mSelectAll);
						downloadListAdapter.setLength(mDownTotal, mDoneSize, mDownSpeed,mCoursewareId);
						downloadListAdapter.notifyDataSetChanged();
					}
				} else {
					AppLog.d(TAG, "update status ... " + mRealStatus);
					isDownloading = false;

					switch (mRealStatus) {
					case 5:
						DialogUtils.dismissLoading();
						ToastUtils.makeText(mContext, "您的网络断开了，连上网才能继续下载哦！", Toast.LENGTH_SHORT);
						break;
					case 3:
					case 6:
						DialogUtils.dismissLoading();
						break;
					case 0: // 开始下载中
						// This branch and case 4 pass the length on only when an adapter already
						// exists; without one they skip it.
						if (downloadListAdapter != null)
							downloadListAdapter.setLength(mDownTotal, mDoneSize, mDownSpeed,mCoursewareId);
						isDownloading = true;
						break;
					case 4:
						DialogUtils.dismissLoading();
						if (downloadListAdapter != null)
							downloadListAdapter.setLength(mDownTotal, mDoneSize, mDownSpeed,mCoursewareId);
						break;
					default:
						break;
					}

					// Every completion status, including unlisted ones, updates the matching item.
					// updateStatus itself ignores 6.
					updateStatus(mCoursewareId, mRealStatus);
				}
				break;

			default:
				break;

			}
		}
	};
	
	/**
	 * Finds the item with the given id in every group and sets the status on both the fragment's
	 * and the adapter's entries. Status 3 also copies appContext.errorCode. The group holding the
	 * item is expanded if needed. It indexes itemList by task position, so itemList must hold one
	 * group per task.
	 */
	private void updateStatus(int mCoursewareId, int mRealStatus) {
		if (mRealStatus != 6) {
			for (int i = 0; i < taskList.size(); i++) {
				for (int j = 0; j < itemList.get(i).size(); j++) {
					if (itemList.get(i).get(j).getCoursewareId() == mCoursewareId) {
						itemList.get(i).get(j).setDownloadStatu(mRealStatus);
						downloadListAdapter.itemList.get(i).get(j).setDownloadStatu(mRealStatus);

						if (mRealStatus == 3) {
							itemList.get(i).get(j).setErrorCode(appContext.errorCode);
							downloadListAdapter.itemList.get(i).get(j).setErrorCode(appContext.errorCode);
						}
						if (!expandableListView.isGroupExpanded(i)) {
							expandableListView.expandGroup(i);
							downloadListAdapter.childCount += itemList.get(i).size();
						}
					}
				}
			}
			if (downloadListAdapter != null) {
				downloadListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Clearing both listeners stops the receiver from calling into this fragment after it is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (appContext.updateReceiver != null) {
			appContext.updateReceiver.setDownloadProgressListener(null);
			appContext.updateReceiver.setDownloadUIListener(null);
		}
	}
}
