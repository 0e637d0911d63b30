/*
 * The size adds up in field order: five shorts (10 bytes), two bytes (2), then int, short, int,
 * short (12), giving 24 bytes.
 */
package com.veldelin.ui.domain;

import struct.StructClass;
import struct.StructField;

/**
 * 消息头，24 字节：类型、子类型、内容长度、结果（0、1 为成功）、序号、第几包、总包数、源和目标的 id 与服务器 id。
 */
@StructClass
public class MsgHeader {
	@StructField(order = 0)
	public short nType;
	@StructField(order = 1)
	public short nSubtype;
	/**
	 * A Java short is signed, so a length above 32767 reads back as a negative number.
	 */
	@StructField(order = 2)
	public short nPayloadLen;
	@StructField(order = 3)
	public short nResult;
	@StructField(order = 4)
	public short nSeq;
	@StructField(order = 5)
	public byte nCurPackNum;
	@StructField(order = 6)
	public byte nTotalPackNum;
	@StructField(order = 7)
	public int srcdwID;
	@StructField(order = 8)
	public short srcnServerID;
	@StructField(order = 9)
	public int dstdwID;
	@StructField(order = 10)
	public short dstnServerID;
}
