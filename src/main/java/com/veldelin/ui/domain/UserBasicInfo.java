/*
 * The field sizes 4 + 2 + 1 + 1 + 1 give the 9 bytes, written in field order.
 */
package com.veldelin.ui.domain;

import struct.StructClass;
import struct.StructField;

/**
 * 用户基本信息，9 字节：用户 id、服务器 id、角色、性别、登录设备类型。
 */
@StructClass
public class UserBasicInfo {
	@StructField(order = 0)
	public int mID_dwID;
	@StructField(order = 1)
	public short mID_nServerID;
	@StructField(order = 2)
	public byte nRoletype;
	@StructField(order = 3)
	public byte nGender;
	@StructField(order = 4)
	public byte nSignDevType;
}
