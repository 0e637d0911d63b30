/*
 * Decides whether a course lesson may be played, finds where to play it from, and returns a
 * VideoResult holding a status code and a message for the user. The course-level playVideo checks
 * login, purchase, the lesson index, the lesson type and the conversion state, and passes to the
 * lower-level playVideo only when all of them pass. That method posts to the statistics URL, reads
 * the logo and marquee settings, uses a downloaded copy from DownloadDao if one exists, and
 * otherwise requests the real path and sorts it into video or PDF. openPDF and getCDNInfo are
 * separate helpers for PDF download and live-class CDN lookup.
 */
package com.veldelin.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.veldelin.app.AppContext;
import com.veldelin.download.DownloadDao;
import com.veldelin.entity.CDNInfo;
import com.veldelin.entity.CourseContent;
import com.veldelin.entity.CourseInfo;
import com.veldelin.entity.DownloadItem;
import com.veldelin.entity.Video;
import com.veldelin.entity.VideoResult;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DownFile;
import com.veldelin.utils.DownloadConstant;
import com.veldelin.utils.StringUtils;
import com.veldelin.utils.ThreadPoolUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PlayUtils implements DownloadConstant{
	
	/**
	 * Values 1000 to 1004 are placed in VideoResult status; LOAD_PDF_SUCCESS and LOAD_PDF_FAIL are
	 * the Message.what codes that openPDF sends to its Handler.
	 */
	public static final int VIDEO_STATUS_NORMAL = 1000;
	public static final int VIDEO_STATUS_NEEDLOGIN = 1001;
	public static final int VIDEO_STATUS_NEEDBUY = 1002;
	public static final int VIDEO_STATUS_ERROR_OTHER = 1003;
	public static final int VIDEO_STATUS_ERROR_TYPE = 1004;
	public static final int LOAD_PDF_SUCCESS = 1005;
	public static final int LOAD_PDF_FAIL= 1006;
	
	/**
	 * 播放视频
	 */
	public static VideoResult playVideo(AppContext appContext, CourseInfo courseInfo, int currentPlayPosition,
			boolean isAutidition) {
		Video video = new Video();
		VideoResult videoResult = new VideoResult();
		// These defaults reach the caller on any refusal that does not overwrite them. For
		// example, an unsupported lesson type gets VIDEO_STATUS_ERROR_TYPE but keeps this purchase
		// message.
		int status = VIDEO_STATUS_ERROR_OTHER;		//播放状态
		String message = "购买后才可以观看哦~";	//提示信息
		
		// A trial viewing skips both the login check and the purchase check.
		if(isAutidition || appContext.isLogin()){
			if(isAutidition || courseInfo.getPrice() == 0.0 || courseInfo.getCanRead()){
				// Accepts positions up to size minus one, so a list of 3 lessons allows positions
				// 0 to 2.
				if(courseInfo.getCourseContentLists().size()-1 >= currentPlayPosition){
					int lessonType = courseInfo.getCourseContentLists().get(currentPlayPosition).getLessonType();
					if(lessonType == 3 || lessonType == 1 || lessonType == 4 || lessonType == 2){
						String threewinType = courseInfo.getCourseContentLists().get(currentPlayPosition).getThreewinType();
						// Playback goes on only when the course has no threewinType, the lesson's
						// threewinType is neither "document" nor "doubleVideo", and the lesson
						// type is not 4. Any other case gets the computer-only message, with
						// status left at ERROR_OTHER.
						if(StringUtils.isEmpty(courseInfo.getThreewinType()) && !TextUtils.equals(threewinType, "document") 
								&& !TextUtils.equals(threewinType, "doubleVideo") && lessonType !=4){
							if(TextUtils.equals(courseInfo.getCourseContentLists().get(currentPlayPosition).getContentType(), "swf")){
								message = "由于课时类型特殊，请使用电脑登录网校学习！";
							}else if(TextUtils.equals(courseInfo.getCourseContentLists().get(currentPlayPosition).getConvertStatus(), "doing")){
								message = "课件目前正在转换中，暂时不能播放!";
							}else if(TextUtils.equals(courseInfo.getCourseContentLists().get(currentPlayPosition).getConvertStatus(), "done_fail")){
								message = "课件转换失败，暂时不能播放!";
							}else{//可以播放
								// A non-empty snapshot id is sent with type "sc"; otherwise the
								// course id is sent with "nc". The inner result is returned
								// unchanged, so the message tail below does not apply to it.
								videoResult = playVideo(appContext, 
										courseInfo.getCourseContentLists().get(currentPlayPosition).getContentTitle(),
										courseInfo.getCourseContentLists().get(currentPlayPosition).getId()+"",
										StringUtils.isEmpty(courseInfo.getSnapshotId())? courseInfo.getId():
											courseInfo.getSnapshotId(),
										StringUtils.isEmpty(courseInfo.getSnapshotId())? "nc":"sc", 
										courseInfo.getCourseContentLists().get(currentPlayPosition).getTimesLeft(),
										isAutidition);
								return videoResult;
							}
						}else{
							message = "由于课时类型特殊，请使用电脑登录网校学习！";
						}
					}else{
						status = VIDEO_STATUS_ERROR_TYPE;
					}
				}else{
					status = VIDEO_STATUS_ERROR_OTHER;
					message = "课件不存在";
				}
			}else {
				status = VIDEO_STATUS_NEEDBUY;
			}
		}else{
			status = VIDEO_STATUS_NEEDLOGIN;
		}
		
		video.setMessage(message);
		videoResult.setVideo(video);
		videoResult.setStatus(status);
		
		return videoResult;
	}
	
	/**
	 * 播放视频
	 * @param appContext 
	 * @param video_title 课时的标题
	 * @param courseWareId 课件id
	 * @param courseId	课程id/镜像id
	 * @param type	nc/sc
	 */
	public static VideoResult playVideo(AppContext appContext, String video_title, String courseWareId, String courseId,
			String type, int timesLeft, boolean isAudition) {
		Video video = new Video();
		video.setVideo_title(video_title);
		// This parse runs outside the try block, so a non-numeric id throws NumberFormatException
		// back to the caller instead of producing an error result.
		video.setCoursewareId(Integer.parseInt(courseWareId));
		
		VideoResult videoResult = new VideoResult();
		int status = VIDEO_STATUS_ERROR_OTHER;		//播放状态
		// This status and message come back if anything in the try block throws, including a
		// response that is not JSON.
		String message = "服务器异常，请重试";	//提示信息
		String statisticUrl = UrlHelper.statistic + "&src=android&id=" + courseWareId + "&courseId=" + courseId
				+ "&type=" + type;
		// 先请求path，设置视频播放logo
		try {
			// The trial flag must be added before the POST, because the server's reply decides
			// every branch below.
			if(isAudition){
				statisticUrl += "&pt=trial";
			}
			String result = HttpHelper.doCookiePost(appContext, statisticUrl, null);
			JSONObject object = new JSONObject(result);
			boolean success = object.optBoolean("success", false);
			if (success) {
				//1.先判断该课时是否是试听
				if(isAudition){
					// A trial returns at once with the first response's path and sets no logo,
					// marquee, uuid or local-file lookup.
					status = VIDEO_STATUS_NORMAL;
					video.setUri(object.optString("path", ""));
					videoResult.setAutidition(true);
					videoResult.setVideo(video);
					videoResult.setStatus(status);
					return videoResult;
				}
				//2.设置是否显示机构logo，并设置url和位置
				boolean showLogo = object.optBoolean("showPlayLogo", false);
				// The logo URL and its position are set only when showPlayLogo is true and
				// playLogoPath is present; the position defaults to 1.
				if (showLogo && !object.isNull("playLogoPath")) {
					video.setOrgLogoUri(object.optString("playLogoPath", ""));
					video.setOrgLogoLocation(object.optInt("playLogoLocation", 1));
				}
				video.setShowOrgLogo(showLogo);
				//3.设置是否显示跑马灯,并设置跑马灯字体大小和颜色
				boolean showMarquee = object.optBoolean("showMarquee", false);
				if(showMarquee){
					video.getVideoMarqueeAnalysis().setMarqueeFontSize(object.optInt("marqueeFontSize"));
					video.getVideoMarqueeAnalysis().setMarqueeColor(object.optString("marqueeColor"));
				}
				video.getVideoMarqueeAnalysis().setShowMarquee(showMarquee);
				//4.设置uuid
				video.setUuid(object.optString("uuid", ""));
				//5.播放本地课件
				DownloadDao downDao = new DownloadDao(appContext);
				// The lookup key is the account id, the courseware id and the fixed type "4". On a
				// hit, the stored courseware id replaces the parsed one, and a stored type of 1
				// marks the file as a PDF.
				DownloadItem downloadItem = downDao.getDownLoadItem(appContext.userInfo.accountid+"", courseWareId, "4");
				if (downloadItem != null) {// 本地缓存中有该课件
					status = VIDEO_STATUS_NORMAL;
					video.setUri(downloadItem.getFilePath());
					video.setPdf(downloadItem.getCoursewareType() == 1 ? true : false);
					video.setAccountid(downloadItem.getAccountid());
					video.setCoursewareId(downloadItem.getCoursewareId());
					videoResult.setPlayerWay(ConstantUtils.PlayerWay.LOCAL_PLAY);
					videoResult.setVideo(video);
					videoResult.setStatus(status);
					return videoResult;
				} else {// 请求path，请求真实的播放地址
					// The second request sends the first response's path as id and this courseware
					// id as courseId, and passes the uuid along.
					String linkUrl = UrlHelper.videoUrl + "&id=" + object.optString("path", "") + "&courseId="
							+ courseWareId + "&src=android" + "&type=" + type + "&isOutSide=" + false + "&uuid=" + object.optString("uuid", "");
					String res = HttpHelper.doCookieGet(appContext, linkUrl);
					if(res != null){
						// Any body containing "error" is treated as an error code. "error404"
						// means the course is still syncing; otherwise the prefix is removed, so
						// "error500" shows code 500.
						if(!res.contains("error")){
							JSONObject toObject = new JSONObject(res);
							if (toObject.optBoolean("success", false)) {
								String responseUri = toObject.optString("path");
								// The video check runs first, so a path that matches both a video
								// pattern and ".pdf" plays as video. Only the video branch sets a
								// PlayerWay.
								if(isNormalVideo(responseUri)){//普通视频
									status = VIDEO_STATUS_NORMAL;
									video.setUri(responseUri);
									videoResult.setPlayerWay(ConstantUtils.PlayerWay.ONLINE_PLAY);
									videoResult.setVideo(video);
									videoResult.setStatus(status);
									return videoResult;
								}else if(isPDF(responseUri)){//pdf课件
									status = VIDEO_STATUS_NORMAL;
									video.setPdf(true);
									video.setUri(responseUri);
									videoResult.setVideo(video);
									videoResult.setStatus(status);
									return videoResult;
								}else {
									// The status stays ERROR_OTHER, so the caller treats this as a
									// failure.
									message = "课程已从服务器删除";
								}
								
							} else {
								status = VIDEO_STATUS_ERROR_OTHER;
								message = toObject.optString("message", "服务器未知异常,请重试");
							}
						}else{
							if(res.equals("error404")){
								status = VIDEO_STATUS_ERROR_OTHER;
								message = "课程正在同步中";
							}else{
								status = VIDEO_STATUS_ERROR_OTHER;
								message = "获取视频失败(错误码"+res.replace("error", "")+")";
							}
						}
					}else{
						status = VIDEO_STATUS_ERROR_OTHER;
						message = "请求失败，请检查网络设置";
					}
				}
			} else {
				status = VIDEO_STATUS_ERROR_OTHER;
				message = object.optString("message", message);
				// When isNeedBuy is true, timesLeft 0 means the licence count is used up, and any
				// other value means the course has expired. When it is false, the server's own
				// message is kept.
				boolean isNeedBuy = object.optBoolean("isNeedBuy", false);
				// 内容没有授权或过期了
				if (timesLeft == 0 && isNeedBuy) {
					status = VIDEO_STATUS_NEEDBUY;
					message = "授权数已用完，请重新购买";
				} else if (isNeedBuy) {
					status = VIDEO_STATUS_NEEDBUY;
					message = "课程已过期，请重新购买";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		video.setMessage(message);
		videoResult.setVideo(video);
		videoResult.setStatus(status);
		
		return videoResult;
	}
	
	/** 打开pdf */
	public static void openPDF(final String url, final Handler handler) {
		// An empty path sends the failure at once on the calling thread, with a hint in msg.obj;
		// the pool path never sets obj.
		final String filePath = DownFile.CreateSdCardPath();
		if (!TextUtils.isEmpty(filePath)) {
			ThreadPoolUtil.getLoadPdfExecutorService().execute(new Runnable() {
				@Override
				public void run() {
					try {
						// The download runs on the PDF pool thread, and the handler delivers the
						// result on its own looper.
						boolean is_success = DownFile.iniDownload(url, filePath);
						// A download that returns false without throwing reports a failure to the
						// handler, as an exception does.
						if (!is_success) {
							handler.sendEmptyMessage(LOAD_PDF_FAIL);
						} else {
							handler.sendEmptyMessage(LOAD_PDF_SUCCESS);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(LOAD_PDF_FAIL);
						e.printStackTrace();
					}
				}
			});
		} else {
			Message msg = new Message();
			msg.what = LOAD_PDF_FAIL;
			msg.obj = "内存卡可能挂载失败，请重启手机后再次重试";
			handler.sendMessage(msg);
		}

	}

	/**
	 * 是否是pdf文件
	 * @param responseUri 请求到的url
	 */
	private static boolean isPDF(String responseUri) {
		// The dot is not escaped and find searches the whole string, so "xpdf" anywhere in the
		// URL, including its query, counts as a match.
		Pattern p03 = Pattern.compile(".pdf");
		Matcher m03 = p03.matcher(responseUri);
		return m03.find();
	}
	
	/**
	 * 是否是普通视频
	 * @param responseUri 请求到的url
	 */
	private static boolean isNormalVideo(String responseUri) {
		//asa/flv/asi/aka/aki
		Pattern p01 = Pattern.compile(".asa");
		// All five patterns are checked on every call, each with the same unescaped-dot substring
		// rule as isPDF.
		Matcher m01 = p01.matcher(responseUri);
		boolean flag01 = m01.find();
		Pattern p10 = Pattern.compile(".flv");
		Matcher m10 = p10.matcher(responseUri);
		boolean flag10 = m10.find();
		Pattern p02 = Pattern.compile(".asi");
		Matcher m02 = p02.matcher(responseUri);
		boolean flag02 = m02.find();
		Pattern p03 = Pattern.compile(".aka");
		Matcher m03 = p03.matcher(responseUri);
		boolean flag03 = m03.find();
		Pattern p04 = Pattern.compile(".aki");
		Matcher m04 = p04.matcher(responseUri);
		boolean flag04 = m04.find();
		return flag01 || flag02 || flag10 || flag03 || flag04;
	}

	/**
	 * 获取CDN服务器地址
	 */
	public static CDNInfo getCDNInfo(AppContext appContext, Long classTimeId) {
		// A new CDNInfo is returned on every path, never null; failures show up only through
		// success and message.
		CDNInfo cdnInfo = new CDNInfo();
		try {
			// The live session must start successfully before the CDN request is made; classTimeId
			// is appended straight onto the startLive URL.
			String urlString = HttpHelper.doCookieGet(appContext, UrlHelper.startLive + classTimeId);
			JSONObject startObject = new JSONObject(urlString);
			boolean success = startObject.optBoolean("success");
			if(success) {
				String responseString = HttpHelper.doCookieGet(appContext, UrlHelper.getCDNInfo(classTimeId));
				JSONObject object = new JSONObject(responseString);
				success = object.optBoolean("success", false);
				if (success) {
					// A success reply with an empty path still counts as failure. On success,
					// roomId is set to classTimeId.
					if(!TextUtils.isEmpty(object.optString("path", ""))) {
						cdnInfo.success = true;
						cdnInfo.path = object.optString("path", "");
						cdnInfo.chatPort = object.optInt("chatPort");
						cdnInfo.chatserver = object.optString("chatserver", "");
						cdnInfo.roomId = classTimeId;
					}else {
						cdnInfo.success = false;
						cdnInfo.message = "服务器异常，请稍后再试！";
					}
				} else {
					cdnInfo.success = false;
					if(object.has("message")) {
						cdnInfo.message = object.optString("message");
					}else {
						cdnInfo.message = "服务器异常，请稍后再试！";
					}
				}
			}else {
				cdnInfo.success = false;
				cdnInfo.message = startObject.optString("message");
				// A start failure without a server message falls back to the generic text.
				if(TextUtils.isEmpty(cdnInfo.message)) {
					cdnInfo.message = "服务器异常，请稍后再试！";
				}
			}

		} catch (Exception e) {
			// Any exception, such as a null or non-JSON response, gives the same generic failure.
			cdnInfo.success = false;
			cdnInfo.message = "服务器异常，请稍后再试！";
		}
		return cdnInfo;
	}
}
