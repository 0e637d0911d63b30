/*
 * Keeps one lazily created, process-wide list of activities in the order they were added, so
 * callers can finish them all, finish every instance of one class, or finish all but the newest
 * few. Activities register through addActivity and unregister through delActivity. The count
 * checks skip entries that are already finishing, while finishByName matches by runtime class name
 * regardless of that state.
 */
package com.veldelin.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 Activity，用于批量关闭
 */
public class ExitAppUtils {
	private static final String CUSTOM_SERVICE_ACTIVITY = "com.veldelin.customerservice.CustomServiceActivity";
	private static final String GROUP_CHAT_ACTIVITY = "com.im.ui.ChatGroupActivity";
	private static ExitAppUtils instance;
	/**
	 * Ordered oldest to newest by add order; adding the same activity twice stores two entries,
	 * and remove drops only the first match.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	private ExitAppUtils() {
	}

	public static synchronized ExitAppUtils getInstance() {
		if (instance == null) {
			instance = new ExitAppUtils();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void delActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭所有 Activity
	 */
	public void clearAllActivity() {
		// Iterates over a copy, so changes made to activityList while activities finish cannot
		// disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * 关闭某一类的全部 Activity（考试相关页面）
	 */
	public void clearAllExam(Class<?> cls) {
		finishByName(cls.getName(), 0);
	}

	/**
	 * 关闭某一类重复打开的 Activity，只保留最新的一个
	 */
	public void clearRepeatedActivity(Class<?> cls) {
		finishByName(cls.getName(), 1);
	}

	/**
	 * 关闭群聊页面
	 */
	public void clearGroupChatActivity() {
		finishByName(GROUP_CHAT_ACTIVITY, 0);
	}

	public boolean isExitActivity(Class<?> cls) {
		return count(cls.getName()) > 0;
	}

	public boolean isCustomServiceActivityAlive() {
		return count(CUSTOM_SERVICE_ACTIVITY) > 0;
	}

	private int count(String className) {
		int count = 0;
		for (Activity activity : activityList) {
			if (activity.getClass().getName().equals(className) && !activity.isFinishing()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Walks backward so the newest matches are the ones kept and remove(i) never shifts indices
	 * still to be visited; e.g. three matches with keep 1 finish the two oldest.
	 */
	private void finishByName(String className, int keep) {
		for (int i = activityList.size() - 1; i >= 0; i--) {
			Activity activity = activityList.get(i);
			if (activity.getClass().getName().equals(className)) {
				if (keep > 0) {
					keep--;
				} else {
					activity.finish();
					activityList.remove(i);
				}
			}
		}
	}
}
