/*
 * Checks for a newer app version and reacts to the outcome. checkUpdate runs CheckUpdateAsyncTask
 * on the URL, then compares the installed versionName with the first entry of the returned list. A
 * newer remote version opens the update dialog, whose OK button starts UpdateService unless it is
 * already running. Otherwise a user-started check shows a toast, while a background check with
 * isMarketRating set may offer the rating prompt once per version.
 */
package com.veldelin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.veldelin.app.AppContext;
import com.veldelin.service.UpdateService;
import com.veldelin.ui.activity.R;
import com.im.utils.SpUtils;

import java.util.List;

/**
 * @description 更新工具类
 */
public class UpdateSoftUtils {
	/**
	 * When true, a background check that finds no update or fails leads to offerMarketRating; a
	 * user-started check ignores this flag.
	 */
	public boolean isMarketRating = false;
	private Context context;
	/**
	 * True for checks the user asked for: these report up-to-date or failure by toast and never
	 * offer the rating prompt.
	 */
	private boolean isUserCheck;
	public UpdateSoftUtils(Context context, boolean isUserCheck) {
		this.context = context;
		this.isUserCheck = isUserCheck;
	}

    public UpdateSoftUtils(Context context, boolean isUserCheck, boolean isMarketRating) {
        this.context = context;
        this.isUserCheck = isUserCheck;
        this.isMarketRating = isMarketRating;
    }

	public UpdateSoftUtils(Context context) {
        this(context, false);
    }

    /**
     * 检查更新
     */
    public void checkUpdate(String updateUrl){
        // The context must be an Activity, because its Application is cast to AppContext; any
        // other Context throws ClassCastException here.
        new CheckUpdateAsyncTask((AppContext) ((Activity) context).getApplication()){
             @Override
             protected void onPostExecute(java.util.List<String> result) {
            	 super.onPostExecute(result);
            	 DialogUtils.dismissLoading();
            	 // A null or empty result, and any exception below, including a list too short for
            	 // the reads in showUpdateDialog, reaches the failure handling after the try.
            	 if(result != null && result.size() > 0){
					 PackageInfo pInfo = null;
					 try {
						 pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),PackageManager.GET_CONFIGURATIONS);
						 // Versions are compared part by part as integers. A non-numeric version
						 // throws, and control falls through to the failure branch below.
						 if(compareVersion(pInfo.versionName, result.get(0)) < 0){
							 //有新版本，提示用户更新
							 showUpdateDialog(result);
						 }else{
							 if(isUserCheck){
								 ToastUtils.makeTip(context, "当前已是最新版本~",0);
							 }else if(isMarketRating){
								 offerMarketRating();
							 }
						 }
						 // Returns so that a handled result does not also run the failure
						 // handling.
						 return;
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
				 }
				 // 获取失败或解析出错
				 if(isUserCheck){
					 ToastUtils.makeText(context, "检查失败，请重试~", 0);
				 }else if(isMarketRating){
					 offerMarketRating();
				 }
             };
        }.execute(updateUrl);
    }

	/**
	 * Compares dot-separated versions numerically, part by part, and treats missing parts as 0.
	 * Example: "1.2" against "1.10" compares 2 with 10 and returns -1; "1.0" against "1" returns
	 * 0. A non-numeric part throws NumberFormatException.
	 */
	public static int compareVersion(String a, String b){
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		int n = Math.max(pa.length, pb.length);
		for(int i = 0; i < n; i++){
			int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if(x != y){
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * The rating prompt shows only when a key for this version code exists and is still false.
	 * The first start of a version writes it false; showRatingDialog sets it to true, so each
	 * version prompts once, from its second start on.
	 */
	private void offerMarketRating(){
		if(SpUtils.getInstance(context).isContainsKey(EnvirUtils.getAppVersionCode(context))
				&& !SpUtils.getInstance(context).get(EnvirUtils.getAppVersionCode(context),false)){
			showRatingDialog();
		}else if(!SpUtils.getInstance(context).isContainsKey(EnvirUtils.getAppVersionCode(context))){
			SpUtils.getInstance(context).put(EnvirUtils.getAppVersionCode(context),false);
		}
	}

	/**
	 * 提示更新dialog
	 */
	private void showUpdateDialog(final List<String> result){
		final DialogUtils dialogUtils = new DialogUtils(context, R.style.dialog_user);
		dialogUtils.setDialog_ok("更新");
		dialogUtils.setDialog_cancel("取消");
		// Entry 0 is shown as the version and entry 3 as the update notes.
		dialogUtils.setDialog_text("检查到新版本！最新版本是V "+result.get(0) + "是否马上升级？\n更新内容：\n"+result.get(3));
		dialogUtils.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Releases the held Context once the update dialog closes.
				context = null;
			}
		});
		dialogUtils.setOnCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogUtils.dismiss();
			}
		});
		dialogUtils.setOnOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogUtils.dismiss();
				// Avoids starting a second download while UpdateService is running; otherwise the
				// service is started with entry 2 passed as "apkName".
				if(UIUtils.isServiceRunning(context,UpdateService.class.getName())){
					ToastUtils.makeTip(context, "更新包正在下载中...",0);
				}else{
					Intent updateIntent = new Intent(context,UpdateService.class);
					updateIntent.putExtra("apkName",result.get(2));
					context.startService(updateIntent);
				}
			}
		});
		dialogUtils.show();
	}

	private void showRatingDialog(){
		final DialogUtils dialogUtils = new DialogUtils(context, R.style.dialog_user);
		dialogUtils.setDialog_ok("给个好评");
		dialogUtils.setDialog_cancel("残忍拒绝");
		dialogUtils.setDialog_text("去应用市场评分");
		dialogUtils.setOnCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogUtils.dismiss();
			}
		});
		dialogUtils.setOnOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogUtils.dismiss();
				MarketRatingUtils.goToMarket(context,context.getPackageName());
			}
		});
		dialogUtils.show();
		 // Marks this version as prompted as soon as the dialog shows, whichever button is
		 // pressed, so offerMarketRating will not show it again.
		 SpUtils.getInstance(context).put(EnvirUtils.getAppVersionCode(context),true);
	}

}
