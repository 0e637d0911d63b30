/*
 * The fixed part of the sign-in message: a 24-byte header, then 9 bytes of user info, 33 bytes in
 * field order.
 */
package com.veldelin.ui.domain;

import struct.StructClass;
import struct.StructField;

/**
 * 登录报文：消息头和用户基本信息，其后是用户名和头像（各带两字节长度）。
 */
@StructClass
public class IM_Signin {
	@StructField(order = 0)
	public MsgHeader header;
	@StructField(order = 1)
	public UserBasicInfo basicInfo;
}
