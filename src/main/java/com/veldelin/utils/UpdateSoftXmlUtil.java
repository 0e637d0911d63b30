/*
 * Parses an HTTP response as XML into a list of update details, placing the version, url, apkName
 * and updateContent texts at positions 0 to 3.
 */
package com.veldelin.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * @description 解析更新XML工具类
 */
public class UpdateSoftXmlUtil {

	/**
	 * Returns null on any parse or I/O error; the stream is closed in either case.
	 */
	public static List<String> parseXml (HttpURLConnection conn){
		InputStream is = null;
		try{
			is= conn.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			List<String> list = null;
			int type = parser.getEventType();
			list = new ArrayList<String>();
			while(type != XmlPullParser.END_DOCUMENT){
				// Each known tag inserts the text that follows it at a fixed index, so the tags
				// must arrive in that order. If an earlier index is missing, add throws and the
				// method returns null. An empty element yields null text.
				if(type == XmlPullParser.START_TAG){
					if(parser.getName().equals("version")){
						parser.next();
						list.add(0, parser.getText());
					}else if(parser.getName().equals("url")){
						parser.next();
						list.add(1, parser.getText());
					}else if(parser.getName().equals("apkName")){
						parser.next();
						list.add(2, parser.getText());
					}else if(parser.getName().equals("updateContent")){
						parser.next();
						list.add(3, parser.getText());
					}
				}
				type = parser.next();
			}
			return list;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} 
		return null;
	}
}
