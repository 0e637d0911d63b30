/*
 * A single 4-byte int, serialized by the struct library.
 */
package com.veldelin.ui.domain;

import struct.StructClass;
import struct.StructField;

/**
 * 班级基本信息：班级号。
 */
@StructClass
public class ClassBasInfo {
	@StructField(order = 0)
	public int dwID;
}
