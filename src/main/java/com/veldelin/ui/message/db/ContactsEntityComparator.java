/*
 * Sorts conversations newest first by reading each datetime as a long.
 */
package com.veldelin.ui.message.db;

import java.util.Comparator;

/**
 * 最近会话的顺序：datetime 晚的在前（置顶时写入当时的时间，取消置顶写 "1"，免打扰写 "0"）。
 */
public class ContactsEntityComparator implements Comparator<BaseEntity> {

	@Override
	public int compare(BaseEntity first, BaseEntity second) {
		// Arguments are swapped for descending order, so "1" (unpinned) sorts before "0" (muted).
		return Long.compare(time(second), time(first));
	}

	private static long time(BaseEntity entity) {
		try {
			// Every element must be a ContactsEntity or the cast throws; a null or non-numeric
			// datetime counts as 0.
			return Long.parseLong(((ContactsEntity) entity).getDatetime());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
