/*
 * The struct library handles the fields in order value: the 24-byte header, then the 4-byte class
 * number, 28 bytes in all.
 */
package com.veldelin.ui.domain;

import struct.StructClass;
import struct.StructField;

/**
 * 班级报文（创建、加入、退出、解散、查询班级）：消息头和班级基本信息。
 */
@StructClass
public class CClass {
	@StructField(order = 0)
	public MsgHeader header;
	@StructField(order = 1)
	public ClassBasInfo basInfo;
}
