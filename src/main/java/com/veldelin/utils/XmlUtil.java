/*
 * Reads an update description from XML and returns five strings: version, versionName, url,
 * apkName and updateContent, at indexes 0 to 4. Slots whose tag is missing stay null.
 */
package com.veldelin.utils;

import android.util.Xml;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtil {
    /**
     * Reads the body of the connection's response, so the request is made through getInputStream.
     */
    public static String[] updateXml(HttpURLConnection conn) throws Exception {
        return updateXml(conn.getInputStream());
    }

    public static String[] updateXml(InputStream is) throws Exception {
        XmlPullParser xmlParser= Xml.newPullParser();
        // 设置要解析的内容和字符编码格式
        xmlParser.setInput(is, "UTF-8");
        int evtType=xmlParser.getEventType();
        String[] update=null;
        while(evtType!=XmlPullParser.END_DOCUMENT){
            switch(evtType){
                // START_DOCUMENT is the first event, so the array exists before any tag is stored
                // into it.
                case XmlPullParser.START_DOCUMENT:
                    update=new String[5];
                    break;
                case XmlPullParser.START_TAG:
                    // next() moves to the tag's text event. The loop's own next() then skips past
                    // it.
                    if(xmlParser.getName().equals("version")){
                        xmlParser.next();
                        update[0]=xmlParser.getText();
                    }else if(xmlParser.getName().equals("versionName")){
                        xmlParser.next();
                        update[1]=xmlParser.getText();
                    }else if(xmlParser.getName().equals("url")){
                        xmlParser.next();
                        update[2]=xmlParser.getText();
                    }else if(xmlParser.getName().equals("apkName")){
                        xmlParser.next();
                        update[3]=xmlParser.getText();
                    }else if(xmlParser.getName().equals("updateContent")){
                        xmlParser.next();
                        update[4]=xmlParser.getText();
                    }
                    break;
            }
            evtType=xmlParser.next();
        }
        // The stream is closed only when parsing completes; if parsing throws, the exception
        // propagates first.
        is.close();
        return update;
    }
}
