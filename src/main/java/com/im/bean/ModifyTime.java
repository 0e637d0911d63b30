/*
 * Serializable holder for one time string, stored as written with no parsing.
 */
package com.im.bean;

import java.io.Serializable;

/**
 * 群的修改时间（随 GroupIterm 序列化）
 */
public class ModifyTime implements Serializable {
	/**
	 * Changing this value makes copies serialized before the change fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 3l;
	public String time;
}
