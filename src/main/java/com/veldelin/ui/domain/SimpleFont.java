/*
 * The three flag bytes and the size byte take 4 bytes, and the color int another 4, giving 8.
 * Because the size is a Java byte, it is signed.
 */
package com.veldelin.ui.domain;

import struct.StructClass;
import struct.StructField;

/**
 * 文字字体，8 字节：粗体、下划线、斜体、字号、颜色。
 */
@StructClass
public class SimpleFont {
	@StructField(order = 0)
	public byte bFontBold;
	@StructField(order = 1)
	public byte bFontUnderline;
	@StructField(order = 2)
	public byte bFontItalic;
	@StructField(order = 3)
	public byte dwFontSize;
	@StructField(order = 4)
	public int dwFontColor;
}
