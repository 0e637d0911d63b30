/*
 * The fixed part of a chat message: a 24-byte header plus an 8-byte font, 32 bytes in all.
 */
package com.veldelin.ui.domain;

import struct.StructClass;
import struct.StructField;

/**
 * 聊天报文：消息头和字体，其后是字体名和文字（各带两字节长度）。
 */
@StructClass
public class SendMsgStruct {
	@StructField(order = 0)
	public MsgHeader header;
	@StructField(order = 1)
	public SimpleFont font;
}
