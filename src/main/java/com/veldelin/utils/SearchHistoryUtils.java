/*
 * Keeps two per-user recent-search lists, a general one and a class one, each stored as one string
 * under the key "search_history" in a private preferences file named from the username plus
 * "history" or "class_history". Saving splits the stored string on "-_-", skips text already
 * present, puts new text first, and drops the oldest entry once the cap of 10 or 15 is reached.
 * Reading splits the same string back into an array. The overloads without a username use an empty
 * name, so they share the file named just "history".
 */
package com.veldelin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * @description 搜索历史工具类
 */
public class SearchHistoryUtils {

	/**
	 * Adds text as the newest general search entry, capped at ten. Example: stored "b-_-a" plus
	 * "c" gives [c, b, a] written back; adding "b" again changes nothing, so a repeated search is
	 * not moved to the front.
	 */
	public static void saveSearchHistoryToSP(Context context,String text,String username){
		int maxSearchHistorySize = 10;
		SharedPreferences mysp = context.getSharedPreferences(username+"history", Activity.MODE_PRIVATE);
		String search_history_text = mysp.getString("search_history", null);
		SharedPreferences.Editor myEditor = mysp.edit();
		if(search_history_text != null){
			String[] search_history_arr = search_history_text.split("-_-");
			if(!ArrayUtils.contains(search_history_arr, text)){
				if(search_history_arr.length < maxSearchHistorySize){
					String[] search_history_arr_new = new String[search_history_arr.length+1];
					System.arraycopy(search_history_arr, 0, search_history_arr_new, 1, search_history_arr.length);
					search_history_arr_new[0] = text;
					myEditor.putString("search_history", StringUtils.stringArrayToStringForSearchHistory(search_history_arr_new));
					myEditor.commit();
				}else{
					// At the cap, shift every entry one slot right, overwriting the last, so the
					// oldest entry falls off and slot 0 is free. With ten entries a..j, adding k
					// gives k, a..i.
					for(int i = search_history_arr.length - 1;i >= 0;i--){
						if(i >= 1){
							search_history_arr[i] = search_history_arr[i-1];
						}
					}
					search_history_arr[0] = text;
					myEditor.putString("search_history", StringUtils.stringArrayToStringForSearchHistory(search_history_arr));
					myEditor.commit();
				}
			}
		}else{
			// First entry is stored as is, with no separator, and splits back into a one-element
			// array.
			myEditor.putString("search_history", text);
			myEditor.commit();
		}
	}
	
	/**
	 * Same steps as the general save, but for the class list in its own file and with a cap of
	 * fifteen.
	 */
	public static void saveClassSearchHistoryToSP(Context context,String text,String username){
		int maxSearchHistorySize = 15;
		SharedPreferences mysp = context.getSharedPreferences(username+"class_history", Activity.MODE_PRIVATE);
		String search_history_text = mysp.getString("search_history", null);
		SharedPreferences.Editor myEditor = mysp.edit();
		if(search_history_text != null){
			String[] search_history_arr = search_history_text.split("-_-");
			if(!ArrayUtils.contains(search_history_arr, text)){
				if(search_history_arr.length < maxSearchHistorySize){
					String[] search_history_arr_new = new String[search_history_arr.length+1];
					System.arraycopy(search_history_arr, 0, search_history_arr_new, 1, search_history_arr.length);
					search_history_arr_new[0] = text;
					myEditor.putString("search_history", StringUtils.stringArrayToStringForSearchHistory(search_history_arr_new));
					myEditor.commit();
				}else{
					for(int i = search_history_arr.length - 1;i >= 0;i--){
						if(i >= 1){
							search_history_arr[i] = search_history_arr[i-1];
						}
					}
					search_history_arr[0] = text;
					myEditor.putString("search_history", StringUtils.stringArrayToStringForSearchHistory(search_history_arr));
					myEditor.commit();
				}
			}
		}else{
			myEditor.putString("search_history", text);
			myEditor.commit();
		}
	}
	
	/**
	 * Returns null, not an empty array, when nothing has been saved or the file was cleared, so
	 * callers must check for it.
	 */
	public static String[] getSearchHistoryFromSP(Context context,String username){
		SharedPreferences mysp = context.getSharedPreferences(username+"history", Activity.MODE_PRIVATE);
		String search_history_text = mysp.getString("search_history", null);
		if(search_history_text != null){
			String[] search_history_arr = search_history_text.split("-_-");
			return search_history_arr;
		}else
			return null;
	}

	public static String[] getSearchClassHistoryFromSP(Context context,String username){
		SharedPreferences mysp = context.getSharedPreferences(username+"class_history", Activity.MODE_PRIVATE);
		String search_history_text = mysp.getString("search_history", null);
		if(search_history_text != null){
			String[] search_history_arr = search_history_text.split("-_-");
			return search_history_arr;
		}else{
			return null;
		}
	}
	
	/**
	 * Removes every key in the user's general history file and writes synchronously with commit,
	 * so a read right after returns null.
	 */
	public static void clearSearchHistoryFromSP(Context context,String username){
		SharedPreferences sp = context.getSharedPreferences(username+"history", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor;
	    editor = sp.edit();
	    editor.clear();
	    editor.commit();
	}

	public static void clearSearchClassHistoryFromSP(Context context,String username){
		SharedPreferences sp = context.getSharedPreferences(username+"class_history", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor;
	    editor = sp.edit();
	    editor.clear();
	    editor.commit();
	}

	/** 旧版界面不分用户，只有一份搜索历史 */
	public static void saveSearchHistoryToSP(Context context, String text) {
		saveSearchHistoryToSP(context, text, "");
	}

	public static String[] getSearchHistoryFromSP(Context context) {
		return getSearchHistoryFromSP(context, "");
	}

	public static void clearSearchHistoryFromSP(Context context) {
		clearSearchHistoryFromSP(context, "");
	}
}
