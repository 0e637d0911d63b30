package com.veldelin.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ASEncrypt {
	/**
	 * 
	 * @param fileurl 视频本地地址
	 * @param dbp 异或模式下的key值
	 * @throws IOException
	 */
	public static void FileEncrypt(String fileurl, char dbp) throws IOException {   
	     /*存取文件*/   
	     try {   
		      RandomAccessFile fp = new RandomAccessFile(new File(fileurl), "rw");   
		      int i = 0;
		      int b = 0;
		      /*从第0位起开始异或操作文件*/   
		      fp.seek(0);
		      char yw_b = 0;   
		      // Only the first 1000 bytes are XORed with dbp, so running it again with the same
		      // key restores them.
		      for (i = 0; i < 1000; i++) {   
		             fp.seek(i);
		             // At end of file read returns -1, and the loop stops there.
		             b = fp.read();
		             if (b == -1) {
		                 break;
		             }
		             yw_b = (char) b;   
		             yw_b ^= dbp;   
		             fp.seek(i);   
		             fp.write(yw_b);   
		      }   
		      fp.seek(0);   
		      fp.close();   
	     } catch (FileNotFoundException e) {   
	      e.printStackTrace();
	     }   
	}
}
