/*
 * Packs and unpacks the chat wire format: a 24-byte MsgHeader, then for text messages an 8-byte
 * font block, 8 more copied bytes, a 2-byte text length and the text. Outgoing text longer than
 * MAX_LENGTH is cut by splitBytes into numbered packets, and sendMessage writes bytes to a
 * connected socket. Incoming packets go through getSerbytes, which buffers multi-packet messages
 * in the static hashMap until the count of stored parts reaches the total. It then joins them with
 * combilist, which orders them with SortByNum. The hashMap is shared by every caller of
 * getSerbytes.
 */
package com.veldelin.ui.message;

import android.content.Context;
import android.util.Log;

import com.veldelin.ui.domain.MsgHeader;
import com.veldelin.ui.domain.SendMsgStruct;
import com.veldelin.ui.domain.SimpleFont;
import com.veldelin.ui.util.ByteUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import struct.JavaStruct;
import struct.StructException;

@SuppressWarnings("unchecked")
public class SendMessageHelper {
	/**
	 * Text bytes carried by each full packet in splitBytes; it is public and not final, so any
	 * caller can change the split size at runtime.
	 */
	public static int MAX_LENGTH = 1358;

	/**
	 * Private constructor, so no code outside the class can create an instance.
	 */
	private SendMessageHelper() {

	}

	public static final String IP = "im-server.example";
	public static final int PORT = 6790;
	public int size;
	/**
	 * Partial messages waiting for their remaining packets, keyed as srcdwID_nSeq_nTotalPackNum;
	 * an entry is removed only once its list reaches the total.
	 */
	public static HashMap<String, ArrayList<byte[]>> hashMap = new HashMap<String, ArrayList<byte[]>>();

	/**
	 * Resolves the IP host name to its numeric address through parserNds, so it returns null when
	 * the lookup fails.
	 */
	public static String getHostIp() {
		return parserNds(IP);
	}

	/**
	 * 获取IP地址
	 * 
	 * @param nds
	 * @return
	 */
	public static String parserNds(String nds) {
		String ip = null;

		try {
			// InetAddress.getByName may do a DNS lookup, so this call blocks until the name
			// resolves or fails.
			InetAddress inetHost = InetAddress.getByName(nds);
			ip = inetHost.getHostAddress();
		} catch (UnknownHostException e) {
			System.out.println("Unrecognized host");
			e.printStackTrace();
		}

		return ip;
	}

	/**
	 * 发送消息
	 * 
	 * @param out
	 * @param socket
	 * @param bytes
	 */
	public static void sendMessage(Context cx, DataOutputStream out,
			Socket socket, byte[] bytes) {

		try {
			// Writes only when a socket exists and reports connected, otherwise the bytes are
			// dropped; a write error is printed and swallowed, so callers never learn whether the
			// send happened.
			if (socket != null && socket.isConnected()) {
				out.write(bytes);
				out.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解包处理
	 * 
	 * @param temp
	 * @return
	 */
	public static byte[] getSerbytes(byte[] temp) {

		// Anything shorter than a full 24-byte header cannot be parsed and yields null, as does a
		// packet still waiting for the rest of its message.
		if (temp == null || temp.length < 24) {
			return null;
		}
		MsgHeader header = new MsgHeader();
		byte[] msghead = new byte[24];
		System.arraycopy(temp, 0, msghead, 0, 24);
		try {
			JavaStruct.unpack(header, msghead);
			int nCurPackNum = header.nCurPackNum;
			int type = header.nType;
			int nTotalPackNum = header.nTotalPackNum;
			int dwId = header.srcdwID;
			int nseq = header.nSeq;
			// Packets belong to one message when sender id, sequence number and total count all
			// match, e.g. sender 7, seq 12 and 3 packets give key 7_12_3.
			String key = dwId + "_" + nseq + "_" + nTotalPackNum;
			// A total of 0 or 1 means the packet is the whole message, so it is returned
			// unchanged.
			if (nTotalPackNum <= 1) {
				return temp;
			} else {
				boolean bhas = hashMap.containsKey(key);
				if (bhas) {
					ArrayList<byte[]> templist = new ArrayList<byte[]>();
					// A packet numbered 1 replaces whatever list was stored under the key with a
					// new list holding only itself; any other number is appended to the stored
					// list.
					if (nCurPackNum != 1) {
						templist = hashMap.get(key);						
					}
					templist.add(temp);						
					hashMap.put(key, templist);
					// The total is read back from the key's third part, which equals
					// nTotalPackNum.
					String num = key.split("_")[2];
					int number = Integer.parseInt(num);
					int count = hashMap.get(key).size();
					// Example: for key 7_12_3 the first packet stores a list of one and returns
					// null, the second makes two and returns null, and the third makes three, so
					// the list is removed and joined.
					if (number == count) {
						int t = 0;
						for (int i = 0; i < hashMap.get(key).size(); i++) {
							t += hashMap.get(key).get(i).length - 24;
						}
						t += 24;
						byte[] bs = new byte[t];
						// Removing the key before joining lets a later message with the same key
						// start a new list.
						byte[] data = combilist(hashMap.remove(key));
						temp = data;
						return temp;
					} else {
						return null;
					}
				} else {
					// First packet seen for this key starts its list; the caller gets null until
					// the rest arrive.
					ArrayList<byte[]> newtempList = new ArrayList<byte[]>();
					newtempList.add(temp);
					hashMap.put(key, newtempList);
					return null;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after an unpack failure, in which case the raw packet is returned as if it
		// were complete.
		return temp;
	}

	/**
	 * 组包处理
	 * 
	 * @param bs
	 * @return
	 */
	public static byte[] combilist(ArrayList<byte[]> bs) {
		Log.e("alove", "调用组包方法");
		ArrayList<byte[]> tempLists = new ArrayList<byte[]>();
		SortByNum sort = new SortByNum();
		// Sorts the caller's list in place by nCurPackNum, so bodies join in packet order whatever
		// order they were stored in.
		Collections.sort(bs, sort);
		byte[] newhead = new byte[24];
		// The joined message keeps the first packet's 24-byte header, so its nCurPackNum and
		// nPayloadLen are those of packet 1; an empty list throws here.
		System.arraycopy(bs.get(0), 0, newhead, 0, 24);
		for (int i = 0; i < bs.size(); i++) {
			// Each body is everything after the 24-byte header.
			byte[] contents = new byte[bs.get(i).length - 24];
			System.arraycopy(bs.get(i), 24, contents, 0, bs.get(i).length - 24);
			tempLists.add(contents);
		}
		byte[] bytes = ByteUtil.sysCopy(tempLists);
		// Result size is the joined body length from ByteUtil.sysCopy plus the header.
		byte[] newheadtem = new byte[bytes.length + 24];
		System.arraycopy(newhead, 0, newheadtem, 0, 24);
		System.arraycopy(bytes, 0, newheadtem, 24, newheadtem.length - 24);
		return newheadtem;
	}

	/**
	 * Same join as combilist, but keeps the 42-byte prefix (header, font block, the two copied
	 * byte runs and the text length) of the first packet and joins only the text after it, the
	 * layout splitBytes produces.
	 */
	public static byte[] combilist1(ArrayList<byte[]> bs) {
		ArrayList<byte[]> tempLists = new ArrayList<byte[]>();
		SortByNum sort = new SortByNum();
		Collections.sort(bs, sort);
		byte[] newhead = new byte[42];
		System.arraycopy(bs.get(0), 0, newhead, 0, 42);
		for (int i = 0; i < bs.size(); i++) {
			byte[] contents = new byte[bs.get(i).length - 42];
			System.arraycopy(bs.get(i), 42, contents, 0, bs.get(i).length - 42);
			tempLists.add(contents);
		}
		byte[] bytes = ByteUtil.sysCopy(tempLists);
		byte[] newheadtem = new byte[bytes.length + 42];
		System.arraycopy(newhead, 0, newheadtem, 0, 42);
		System.arraycopy(bytes, 0, newheadtem, 42, newheadtem.length - 42);
		return newheadtem;
	}

	/**
	 * Splits a packed text message into packets whose text part is at most MAX_LENGTH bytes; the
	 * input must hold at least the 42-byte prefix.
	 */
	public static List<byte[]> splitBytes(byte[] txtbyte) throws StructException {
		List<byte[]> splitList = new ArrayList<byte[]>();
		// Text length excludes the 42-byte prefix: 24 header, 8 font, 2 and 6 copied bytes, 2
		// length bytes.
		int length = txtbyte.length - 42;
		// Text shorter than MAX_LENGTH fits in one packet, so the input itself is the list's only
		// element.
		if ((length / SendMessageHelper.MAX_LENGTH) == 0) {
			splitList.add(txtbyte);
		} else {
			// Example: 3000 text bytes give beishu 2 and yushu 284, so three packets of 1358, 1358
			// and 284 text bytes; an exact multiple such as 2716 still adds a last packet with 0
			// text bytes.
			int beishu = (length / SendMessageHelper.MAX_LENGTH);
			int yushu = (length % SendMessageHelper.MAX_LENGTH);
			SendMsgStruct msgStruct = new SendMsgStruct();
			msgStruct.header = new MsgHeader();
			msgStruct.font = new SimpleFont();
			byte[] msghead = new byte[24];
			byte[] msgfont = new byte[8];
			System.arraycopy(txtbyte, 0, msghead, 0, 24);
			System.arraycopy(txtbyte, 24, msgfont, 0, 8);
			try {
				JavaStruct.unpack(msgStruct.header, msghead);
				JavaStruct.unpack(msgStruct.font, msgfont);
			} catch (Exception e) {

			}
			// The new struct copies every header and font field except packet number, total and
			// payload length, which are set per packet below.
			SendMsgStruct nmsgStruct = new SendMsgStruct();
			nmsgStruct.header = new MsgHeader();
			nmsgStruct.font = new SimpleFont();
			nmsgStruct.header.nType = msgStruct.header.nType;
			nmsgStruct.header.nSubtype = msgStruct.header.nSubtype;
			nmsgStruct.header.nResult = msgStruct.header.nResult;
			nmsgStruct.header.nSeq = msgStruct.header.nSeq;
			// The cast keeps only the low 8 bits, so totals above 127 wrap.
			nmsgStruct.header.nTotalPackNum = (byte) (beishu + 1);
			nmsgStruct.header.srcdwID = msgStruct.header.srcdwID;
			nmsgStruct.header.srcnServerID = msgStruct.header.srcnServerID;
			nmsgStruct.header.dstdwID = msgStruct.header.dstdwID;
			nmsgStruct.header.dstnServerID = msgStruct.header.dstnServerID;
			nmsgStruct.font.bFontBold = msgStruct.font.bFontBold;
			nmsgStruct.font.bFontUnderline = msgStruct.font.bFontUnderline;
			nmsgStruct.font.bFontItalic = msgStruct.font.bFontItalic;
			nmsgStruct.font.dwFontSize = msgStruct.font.dwFontSize;
			nmsgStruct.font.dwFontColor = msgStruct.font.dwFontColor;
			byte[] fontsize = new byte[2];
			byte[] fonts = new byte[6];
			// The bytes at offsets 32-33 and 34-39 are copied raw and appended unchanged to every
			// packet.
			System.arraycopy(txtbyte, 32, fontsize, 0, 2);
			System.arraycopy(txtbyte, 34, fonts, 0, 6);
			// The same nmsgStruct is reused, so nCurPackNum and nPayloadLen must be set before
			// each pack call, which reads them at that moment.
			for (int i = 0; i < (beishu + 1); i++) {
				if (i != beishu) {
					nmsgStruct.header.nCurPackNum = (byte) (i + 1);
					byte[] txtlength = new byte[2];
					byte[] totaltxt = new byte[SendMessageHelper.MAX_LENGTH];
					// Payload length counts the text plus the 18 bytes after the header: 8 font, 2
					// and 6 copied bytes, and the 2-byte text length.
					nmsgStruct.header.nPayloadLen = (short) (SendMessageHelper.MAX_LENGTH + 18);
					// The 2-byte text length is stored with the two bytes of ByteUtil.inttoByte's
					// result swapped.
					txtlength[0] = ByteUtil.inttoByte(MAX_LENGTH, 2)[1];
					txtlength[1] = ByteUtil.inttoByte(MAX_LENGTH, 2)[0];
					// Packet i takes its text from offset 42 + 1358 * i, e.g. the second packet
					// starts at 1400.
					System.arraycopy(txtbyte, SendMessageHelper.MAX_LENGTH * i + 42, totaltxt, 0, SendMessageHelper.MAX_LENGTH);
					byte[] msgsStruct = JavaStruct.pack(nmsgStruct);
					byte[] msg_f1 = ByteUtil.byteMerger(msgsStruct, fontsize);
					byte[] msg_f2 = ByteUtil.byteMerger(msg_f1, fonts);
					byte[] msg_f3 = ByteUtil.byteMerger(msg_f2, txtlength);
					byte[] msg_f4 = ByteUtil.byteMerger(msg_f3, totaltxt);
					splitList.add(msg_f4);
				} else {
					nmsgStruct.header.nCurPackNum = (byte) (i + 1);
					byte[] txtlength = new byte[2];
					byte[] lasttxt = new byte[yushu];
					// The last packet carries the remainder yushu, with its payload length set to
					// match.
					nmsgStruct.header.nPayloadLen = (short) (yushu + 18);
					txtlength[0] = ByteUtil.inttoByte(yushu, 2)[1];
					txtlength[1] = ByteUtil.inttoByte(yushu, 2)[0];
					System.arraycopy(txtbyte, SendMessageHelper.MAX_LENGTH * i + 42, lasttxt, 0, yushu);
					byte[] msgsStruct = JavaStruct.pack(nmsgStruct);
					byte[] msg_f1 = ByteUtil.byteMerger(msgsStruct, fontsize);
					byte[] msg_f2 = ByteUtil.byteMerger(msg_f1, fonts);
					byte[] msg_f3 = ByteUtil.byteMerger(msg_f2, txtlength);
					byte[] msg_f4 = ByteUtil.byteMerger(msg_f3, lasttxt);
					splitList.add(msg_f4);
				}
			}
		}
		return splitList;
	}

	/**
	 * Orders packets by the nCurPackNum in their 24-byte headers; despite their names
	 * nTotalPackNum1 and nTotalPackNum2 hold current packet numbers.
	 */
	public static class SortByNum implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			byte[] byte1 = (byte[]) o1;
			byte[] byte2 = (byte[]) o2;
			MsgHeader header1 = new MsgHeader();
			MsgHeader header2 = new MsgHeader();
			byte[] msghead1 = new byte[24];
			byte[] msghead2 = new byte[24];
			System.arraycopy(byte1, 0, msghead1, 0, 24);
			System.arraycopy(byte2, 0, msghead2, 0, 24);
			int nTotalPackNum1 = 0;
			int nTotalPackNum2 = 0;
			try {
				JavaStruct.unpack(header1, msghead1);
				JavaStruct.unpack(header2, msghead2);
				nTotalPackNum1 = header1.nCurPackNum;
				nTotalPackNum2 = header2.nCurPackNum;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// If either header fails to unpack, both numbers stay 0 and the packets compare equal.
			if (nTotalPackNum1 > nTotalPackNum2) {
				return 1;
			} else if (nTotalPackNum1 < nTotalPackNum2) {
				return -1;
			} else {
				return 0;
			}

		}

	}
}
