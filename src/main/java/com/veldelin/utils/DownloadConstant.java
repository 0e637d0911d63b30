package com.veldelin.utils;

/**
 * 下载状态
 */
public interface DownloadConstant {
	// 空闲
	public static final int IDLE = -1;
	// 课程等待下载
	public static final int WAITING = 1;
	// 课程暂停下载
	public static final int SUSPEND_DOWNLOAD = 2;
	// 课程等待WiFi网络下载
	public static final int WAITING_NETWORK = 5;
	// 课程准备下载
	public static final int PREPARE_DOWNLOAD = -2;
	// 课程下载失败
	public static final int DOWNLOAD_FAIL = 3;
	// 课程停止下载中
	public static final int STOP_DOWNLOADING = 6;
	// 下载成功
	public static final int DOWNLOAD_SUCCESS = 4;
	// 下载中
	public static final int DOWNLOADING = 0;
	
	//无网络连接
	public static final int MSG_NETWORK_DISCONNECT = 1001;
	//获取视频Url失败
	public static final int MSG_GETURL_FAIL = 1002;
	//服务器超时
	public static final int MSG_SERVER_TIMEOUT = 1003;
	//磁盘空间不足
	public static final int MSG_NO_SPACE = 1004;
	//未知失败
	public static final int MSG_UNKNOWN_FAIL = 1005;
	// 无权限
	public static final int MSG_NO_AUTHORITY = 1006;
	// 文件不存在
	public static final int MSG_NO_EXIST = 1007;
	//文件转换错误
	public static final int MSG_CONVERSION = 1008;
	//文件转换失败
	public static final int MSG_CONVERSION_FAIL = 1009;
	//文件删除
	public static final int MSG_FILE_HAS_DELETE = 1010;
	//文件损坏
	public static final int MSG_FILE_DAMAGE = 1011;
	
}
