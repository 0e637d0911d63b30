/*
 * Downloads one remote file into a local file and keeps per-block progress in a database through
 * Dao, so a download can resume. getDownloaderInfors must run first: it either reloads saved
 * blocks or probes the length and saves one block covering the whole file, and only then can
 * download start one MyThread per block. Each thread requests its remaining byte range, writes at
 * the matching offset, saves progress and posts messages to the Handler. The shared state field
 * lets pause stop threads between chunks. On failure a thread checks the network and calls itself
 * again, up to five times in a row.
 */
package com.veldelin.ui.download;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.veldelin.entity.SDPath;
import com.veldelin.utils.SDPathUtil;
import com.veldelin.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;

public class Downloader {
	private Dao dao;
	private Handler mHandler;
	/**
	 * Content length from the last probe; -1 when the probe failed or the server sent no length.
	 */
	private int fileSize;
	/**
	 * Blocks to download; null until getDownloaderInfors succeeds, and download refuses to start
	 * while it is null.
	 */
	private List<DownloadInfo> infos;
	private int threadcount;
	/**
	 * One of INIT, DOWNLOADING or PAUSE; every worker thread reads it after each chunk.
	 */
	private int state = 1;
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;
	private String urlstr, localfile, title;
	private String courseid;
	private String snapid, type, local, contentType, username;
	private int usetimes, shouquan, downstatus;
	private String isexist, playtime;	
	private String accountid;
	private String kecheng_id;
	private String item_id;
	private String m_orgid;
	Context context;
	/**
	 * 
	 * @param urlstr
	 *            下载网络地址
	 * @param localfile
	 *            存放本地地址
	 * @param title
	 *            标题
	 * @param threadcount
	 *            开启线程数
	 * @param context
	 *            上下文对象-创建数据库需要
	 * @param mHandler
	 *            传递数据
	 */
	public Downloader(String urlstr, String local, String localfile, int threadcount, Context context, Handler mHandler, String title, String courseid, String snapid, String type, String username, int shouquan, int usetimes, int downstatus, String playtime, String isexist, String contentType, String kecheng_id,String item_id,String m_orgid,String accountid) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		this.mHandler = mHandler;
		this.title = title;
		this.courseid = courseid;
		this.snapid = snapid;
		this.type = type;
		this.local = local;
		this.username = username;
		this.shouquan = shouquan;
		this.usetimes = usetimes;
		this.downstatus = downstatus;
		this.playtime = playtime;
		this.isexist = isexist;
		this.contentType = contentType;
		this.kecheng_id = kecheng_id;
		this.item_id = item_id;
		this.m_orgid = m_orgid;
		this.accountid = accountid;
		this.context = context;
		// Every database call below goes through this one Dao built from the context.
		dao = new Dao(context);
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	public LoadInfo getDownloaderInfors() {

		LoadInfo loadInfo;
		System.out.println(username);
		// When isFirst returns false, the file is ensured, the stored URL is refreshed and the
		// saved blocks are reloaded; totals are summed from them, e.g. one block 0..999 with 400
		// done gives size 1000 and 400 complete.
		if (!isFirst(courseid, username, accountid)) {
			initFile();
			dao.updataURl(urlstr, courseid);
			infos = dao.getInfos(courseid);
			int size = 0;
			int compeleteSize = 0;
			for (DownloadInfo info : infos) {
				compeleteSize += info.getCompeleteSize();
				size += info.getEndPos() - info.getStartPos() + 1;
			}
			loadInfo = new LoadInfo(size, compeleteSize, urlstr);
		} else {
			// If the probe fails or the server sends no length, no block is saved and nothing
			// is downloaded.
			initFileSize();
			if (fileSize <= 0) {
				infos = null;
				return new LoadInfo(0, 0, urlstr);
			}
			// A new download gets one block spanning bytes 0 to fileSize-1, and it is saved before
			// any transfer starts.
			infos = new ArrayList<DownloadInfo>();
			DownloadInfo info = new DownloadInfo(0, 0, fileSize - 1, 0, urlstr, 0, title, courseid, snapid, type, username, shouquan, usetimes, downstatus, playtime, isexist, contentType, kecheng_id, item_id, m_orgid, accountid, local);
			infos.add(info);
			dao.saveInfos(infos);
			loadInfo = new LoadInfo(fileSize, 0, urlstr);
		}
		return loadInfo;
	}

	/**
	 * Sends a GET only to read the Content-Length; HttpURLConnection returns -1 when the length is
	 * unknown, and any exception also leaves -1, which getDownloaderInfors treats as failure.
	 */
	private void initFileSize() {
		HttpURLConnection con = null;
		try {
			URL url = new URL(urlstr);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(5000);
			con.setRequestMethod("GET");
			fileSize = con.getContentLength();
			con.disconnect();
		} catch (Exception e) {
			fileSize = -1;
			e.printStackTrace();
		}
	}

	/**
	 * 初始化 本地文件
	 */
	public void initFile() {
		// Creates the folder local and the file localfile if missing, then opens and closes the
		// file in rwd mode; errors are only printed, so callers are not told of failure.
		RandomAccessFile raf = null;
		try {
			System.out.println("创建文件------------>");
			/* 建立保存文件夹 */
			File fildeo = new File(local);
			if (!fildeo.exists()) {
				fildeo.mkdirs();
			}
			File file = new File(localfile);
			if (!file.exists()) {
				file.createNewFile();
			}
			raf = new RandomAccessFile(file, "rwd");

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 判断该条记录是否第一次下载
	 * 
	 * @param courseid
	 *            数据库查询条件根据课程id
	 * @return
	 */
	private boolean isFirst(String courseid, String username, String accountid) {
		// The result comes straight from the Dao query on course, user and account;
		// getDownloaderInfors reloads saved blocks when it is false.
		return dao.isHasInfors(courseid, username, accountid);
	}

	/**
	 * 启动下载文件
	 * 
	 * @return
	 */
	public boolean download() {
		// Locks on the class, so starts are serialized across all Downloader instances; the state
		// check makes a second call while downloading return false instead of starting duplicate
		// threads.
		synchronized (Downloader.class) {
			if (infos != null && state != DOWNLOADING) {
				state = DOWNLOADING;
				for (DownloadInfo info : infos) {
					new MyThread(info.getStartPos(), info.getEndPos(), info.getCompeleteSize(), info.getUrl(), info.getCourseid()).start();
				}
				return true;
			}
			return false;
		}
	}

	/**
	 * 删除记录
	 * 
	 * @param urlstr
	 *            删除根据下载文件地址
	 */
	public void delete(String urlstr) {
		dao.delete(urlstr);
	}

	/**
	 * 暂停下载
	 */
	public void pause() {
		System.out.println("啦啦啦 pause");
		// Only sets the flag; each thread sees it after its next chunk is written and saved, then
		// closes its resources and exits without a further message.
		state = PAUSE;
	}

	/**
	 * 重置下载状态
	 */
	public void reset() {
		// Returns to INIT so that download may start threads again after a pause.
		state = INIT;
	}

	/**
	 * 更新下载状态
	 * 
	 * @param i
	 * @param courseid
	 */
	public void updatafinish(int i, String courseid) {
		dao.updatefinish(i, courseid);
	}

	/**
	 * 下载线程
	 * 
	 */
	public class MyThread extends Thread {
		/**
		 * Absolute start and end offsets of the block and the bytes already written into it;
		 * compeleteSize grows as chunks arrive and carries over into recursive retries.
		 */
		private int startPos, endPos, compeleteSize;
		private String urlstr;
		private String courseid;
		/**
		 * Failures left before giving up; it is reset to 5 after every successful read, so the
		 * limit counts consecutive failures.
		 */
		private int retryTimes;

		public MyThread(int startPos, int endPos, int compeleteSize, String urlstr, String courseid) {
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.urlstr = urlstr;
			this.courseid = courseid;
			this.retryTimes = 5;
		}

		public void runThread() {
			System.out.println("runThread-----------start");
			RandomAccessFile randomAccessFile = null;
			InputStream is = null;
			GetMethod httpGet = null;
			try {
				System.out.println("runThread-----------start1");
				// A fresh request is built on each attempt, so a retry resumes from
				// startPos+compeleteSize rather than from the block start.
				httpGet = new GetMethod(urlstr);
				HttpClient client = new HttpClient();
				httpGet.getParams().setSoTimeout(15000);
				httpGet.setRequestHeader("User-Agent", "ableskyapp");
				// Range asks only for the missing bytes, e.g. block 0..999 with 400 done sends
				// bytes=400-999.
				httpGet.setRequestHeader("Range", "bytes=" + (startPos + compeleteSize) + "-" + endPos);
				System.out.println("runThread-----------start2");
				client.executeMethod(httpGet);
				System.out.println("runThread-----------start3");
				is = httpGet.getResponseBodyAsStream();
				System.out.println("runThread-----------start4");
				randomAccessFile = new RandomAccessFile(localfile, "rwd");
				// Writing resumes at the same absolute offset that the Range header requested.
				randomAccessFile.seek(startPos + compeleteSize);
				byte[] buffer = new byte[1024 * 1000];
				int length = -1;
				boolean flag = false;
				System.out.println("runThread-----------start5");
				while ((length = is.read(buffer)) != -1 && !flag) {
					System.out.println("runThread------start6--read" + length);
					this.retryTimes = 5;
					randomAccessFile.write(buffer, 0, length);
					compeleteSize += length;
					int cha = endPos - compeleteSize;
					/* 剩余不足100字节时补零视为下载完成 */
					if (cha <= 99) {
						flag = true;
						// Worked example: endPos 999 and compeleteSize 950 give cha 49, so 50 zero
						// bytes are written and compeleteSize becomes 1000; a negative cha skips
						// the padding but still ends the loop.
						if (cha > -1) {
							byte[] buffer2 = new byte[cha + 1];
							randomAccessFile.write(buffer2, 0, cha + 1);
							compeleteSize += cha + 1;
							System.out.println("---已完成---111111----" + compeleteSize + "---总长度---" + endPos + "---相差---" + (endPos - compeleteSize));
						}
					}

					// Waits 400 ms per chunk, then saves progress and posts what=1 with completed
					// bytes in arg1 and endPos in arg2.
					Thread.sleep(400);
					dao.updataInfos(compeleteSize, courseid, username, accountid);
					Message message = Message.obtain();
					message.what = 1;
					message.obj = courseid;
					message.arg1 = compeleteSize;
					message.arg2 = endPos;
					mHandler.sendMessage(message);
					// Pause is noticed only here, between chunks.
					if (state == PAUSE) {
						try {
							is.close();
							randomAccessFile.close();
							httpGet.releaseConnection();
							dao.closeDb();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						return;
					}
				}
				// Reached when the stream ended before the block was marked complete. An external
				// page is fetched as a network check; on status 200 the resources are closed and
				// runThread recurses with one fewer retry, while another status or an exception
				// posts what=3.
				if (!flag && retryTimes > 0) {
					System.out.println("重试了----剩余次数为" + retryTimes);
					try {	
						/* 检查网络是否可用 */
						URL url = new URL("http://www.baidu.com");  
				       	HttpURLConnection con=(HttpURLConnection)url.openConnection();  
				       	con.setReadTimeout(15000);
				       	con.setConnectTimeout(15000);
			        	System.out.println("catch------" + con.getResponseCode());
						if (con.getResponseCode()==200) {	
					        if(retryTimes>0){
					        	retryTimes-=1;
					        	try {
									if (is != null) {
										is.close();
									}
									if (randomAccessFile != null) {
										randomAccessFile.close();
									}
									httpGet.releaseConnection();
									dao.closeDb();
								} catch (Exception e1) {
									e1.printStackTrace();
								} 
					        	runThread();
					        }else{
					        	Message message = Message.obtain();
								message.obj = courseid;
								message.what = 4;
								mHandler.sendMessage(message);
					        }						       	
				       }else {
				    	   System.out.println("catch-------baidu1");
							Message message = Message.obtain();
							message.obj = courseid;
							message.what = 3;
							mHandler.sendMessage(message);
				       }  
					}catch (Exception ef) {    
						ef.printStackTrace();
						System.out.println("catch-------baidu2");
						Message message = Message.obtain();
						message.obj = courseid;
						message.what = 3;
						mHandler.sendMessage(message);
			        }    finally{
			        	try {
			        			httpGet.releaseConnection();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
			        }
					return;
				}
				// Normal completion closes the resources; the last progress message already
				// carried the final size.
				try {
					if (is != null) {
						is.close();
					}
					if (randomAccessFile != null) {
						randomAccessFile.close();
					}
					httpGet.releaseConnection();
					dao.closeDb();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			catch(SocketTimeoutException e){
				// Read timeout from the 15 s socket setting. It takes the same network check and
				// recursive retry; when retries are used up, a block over 99% done by
				// compeleteSize/endPos is zero-padded and reported, e.g. endPos 999 with 990 done
				// gives 0.991 and 10 padded bytes, and otherwise what=4 is posted.
				e.printStackTrace();
				System.out.println("catch-------timeout----e");
				try {	
					URL url = new URL("http://www.baidu.com");  
			       	HttpURLConnection con=(HttpURLConnection)url.openConnection();  
			       	con.setReadTimeout(15000);
			       	con.setConnectTimeout(15000);
		        	System.out.println("catch------" + con.getResponseCode());
					if (con.getResponseCode()==200) {	
				        if(retryTimes>0){
				        	retryTimes-=1;
				        	try {
								if (is != null) {
									is.close();
								}
								if (randomAccessFile != null) {
									randomAccessFile.close();
								}
								httpGet.releaseConnection();
								dao.closeDb();
							} catch (Exception e1) {
								e1.printStackTrace();
							} 
				        	runThread();
				        }else{
				        	float n=(float)compeleteSize/endPos;
							if(n>0.99){
								int cha= endPos-compeleteSize;
								byte[] buffer2 = new byte[cha+1];
								randomAccessFile.write(buffer2, 0, cha+1);
								compeleteSize += cha + 1;
								dao.updataInfos(compeleteSize, courseid, username, accountid);
								Message message = Message.obtain();
								message.what = 1;
								message.obj = courseid;
								message.arg1 = compeleteSize;
								message.arg2 = endPos;
								mHandler.sendMessage(message); 
				        }else {
						Message message = Message.obtain();
						message.obj = courseid;
						message.what = 4;
						mHandler.sendMessage(message);
					}}						       	
			       }else {
			    	   System.out.println("catch-------baidu1");
						Message message = Message.obtain();
						message.obj = courseid;
						message.what = 3;
						mHandler.sendMessage(message);
			       }  
				}catch (Exception ef) {    
					ef.printStackTrace();
					System.out.println("catch-------baidu2");
					Message message = Message.obtain();
					message.obj = courseid;
					message.what = 3;
					mHandler.sendMessage(message);
		        }    finally{
		        	try {
		        			httpGet.releaseConnection();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
		        }	
			}
			catch (HttpException e) {
				// Protocol errors retry at once without the network check; what=4 is posted only
				// if closing resources throws, and once retries reach zero the thread ends with no
				// message.
				System.out.println("catch-------http----e");
				if (retryTimes > 0) {
					retryTimes--;
					try {
		    			if (is != null) {
		    				is.close();
		    			}
		    			if (randomAccessFile != null) {
		    				randomAccessFile.close();
		    			}
		    			httpGet.releaseConnection();
		    			dao.closeDb();
		    		}catch (Exception e1) {
		    			e1.printStackTrace();
						Message message = Message.obtain();
						message.obj = courseid;
						message.what = 4;
						mHandler.sendMessage(message);
		    		}  
					runThread();		
				} 
			} 
			catch (IOException e) {
				e.printStackTrace();
				System.out.println("catch-------other---" + e.getMessage());
				System.out.println("catch-------io----e");
				// A no-space message maps to what=2; any other I/O error takes the same check,
				// retry and 99% padding path as a timeout.
				if (e.getMessage() != null && e.getMessage().contains("No space left on device")) {
					Message message = Message.obtain();
					message.obj = courseid;
					message.what = 2;
					mHandler.sendMessage(message);
				} else {				
					try {	
							URL url = new URL("http://www.baidu.com");  
					       	HttpURLConnection con=(HttpURLConnection)url.openConnection();  
					       	con.setReadTimeout(15000);
					       	con.setConnectTimeout(15000);
				        	System.out.println("catch------" + con.getResponseCode());
					        if (con.getResponseCode()==200) {  
							        if(retryTimes>0){
							        	retryTimes-=1;
							        	try {
											if (is != null) {
												is.close();
											}
											if (randomAccessFile != null) {
												randomAccessFile.close();
											}
											httpGet.releaseConnection();
											dao.closeDb();
										} catch (Exception e1) {
											e1.printStackTrace();
										}
							        	runThread();
							        }else{
							        	float n=(float)compeleteSize/endPos;
											if(n>0.99){
												int cha= endPos-compeleteSize;
												byte[] buffer2 = new byte[cha+1];
												randomAccessFile.write(buffer2, 0, cha+1);
												compeleteSize += cha + 1;
												dao.updataInfos(compeleteSize, courseid, username, accountid);
												Message message = Message.obtain();
												message.what = 1;
												message.obj = courseid;
												message.arg1 = compeleteSize;
												message.arg2 = endPos;
												mHandler.sendMessage(message); 
							        }else{
							        	Message message = Message.obtain();
										message.obj = courseid;
										message.what = 4;
										mHandler.sendMessage(message);	
							        }}
					       	}else {
							System.out.println("catch-------baidu11");
							Message message = Message.obtain();
							message.obj = courseid;
							message.what = 3;
							mHandler.sendMessage(message);
					       }  
					}catch (Exception ef) {    
							ef.printStackTrace();
							System.out.println("catch-------baidu22");
							Message message = Message.obtain();
							message.obj = courseid;
							message.what = 3;
							mHandler.sendMessage(message);
				    }finally{
				    		try {
				    			httpGet.releaseConnection();
							} catch (Exception e1) {
								e1.printStackTrace();
							}							
				    }	
				}					
			} catch (Exception e) {
				// Any other exception leads to a storage check: the saved download path is cut to
				// its volume root, and when that root matches a listed storage path whose
				// available capacity is under 10, what=2 is posted.
				System.out.println("catch-------other----e");
				e.printStackTrace();
				String oldPath = dao.searchDownloadPath(username, accountid, courseid);
				if (!StringUtils.isEmpty(oldPath)) {
					String path;
					// From API 19 the saved path sits under "/Android/data", and before that under
					// "/veldelin". Cutting there leaves the volume root, which is then matched
					// against the known storage paths.
					if (Build.VERSION.SDK_INT >= 19) {
						path = oldPath.substring(0, oldPath.lastIndexOf("/Android/data"));
					} else {
						path = oldPath.substring(0, oldPath.lastIndexOf("/veldelin"));
					}
					try {
						LinkedList<SDPath> sdList = SDPathUtil.getInstance(context).getSDPaths();
						for (int i = 0; i < sdList.size(); i++) {
							String newPath = sdList.get(i).getPath();
							if (path.equals(newPath)) {
								if (sdList.get(i).getAvailableCapacity() < 10) {
									Message message = Message.obtain();
									message.obj = courseid;
									message.what = 2;
									mHandler.sendMessage(message);
								}
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					// Without a saved path the fixed default folder is used instead, which cuts to
					// "/mnt/sdcard".
					String originalPath = "/mnt/sdcard/veldelin/video/";
					String path = originalPath.substring(0, originalPath.lastIndexOf("/veldelin"));
					try {
						LinkedList<SDPath> sdList = SDPathUtil.getInstance(context).getSDPaths();
						for (int i = 0; i < sdList.size(); i++) {
							String newPath = sdList.get(i).getPath();
							if (path.equals(newPath)) {
								if (sdList.get(i).getAvailableCapacity() < 10) {
									Message message = Message.obtain();
									message.obj = courseid;
									message.what = 2;
									mHandler.sendMessage(message);
								}
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}

		@Override
		public void run() {
			// The whole transfer, retries included, runs on this thread.
			runThread();
		}
	}

	/**
	 * Returns available() of a new stream for an existing file; otherwise it logs and returns 0.
	 */
	private static long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			size = fis.available();
			return size;
		} else {
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}
}
