/*
 * Builds the HTTP addresses the client calls on the portal's servers. There is one base address
 * for each server (main site, mobile, passport, exam, live), plus endpoint strings and methods
 * that append paths and query parameters to those bases. getEnvironment picks a subdomain prefix
 * that is spliced into every domain base, and each get…HttpHeader getter chooses between a
 * hard-coded local IP base and that domain base. Static members are initialized in textual order,
 * so the static block must run before any later field that reads the passport, exam or live base.
 * Methods rebuild their URL, and any timestamp, on every call, while the URL fields are fixed once
 * when the class loads.
 */
package com.veldelin.http;

import com.veldelin.utils.AppLog;

import java.net.URLEncoder;

/**
 * Has only static members, so its whole state is the set of strings fixed when the class is first
 * initialized. Public static fields that are not final can be reassigned by any code.
 */
public class UrlHelper {

	// 接口环境地址
	public static final String ENVIRONMENT = "";

	public static String getEnvironment() {
		return "".equals("") ? "" : "".equals(ALPHA) ? ALPHA
				: "".equals(BETA) ? BETA : "".equals(GAMMA) ? GAMMA
						: "".equals(OMEGA) ? OMEGA : WWW;
	}

	/**
	 * These prefixes are compile-time constants, so getEnvironment can read them while HTTP_HEADER
	 * is being initialized, even though they are declared below the method.
	 */
	private static final String ALPHA = "alpha.";// www,alpha, beta,gamma环境
	private static final String BETA = "beta.";
	private static final String GAMMA = "gamma.";
	private static final String OMEGA = "omega.";
	private static final String WWW = "";
	private static final String IP = "IP";
	/**
	 * Blank finals, assigned only in the static block. A field initializer placed above that block
	 * and reading one of them through its getter would see null and build a URL containing the
	 * text null.
	 */
	public static final String PASSPORT_HTTP_HEADER;
	public static final String EXAM_HTTP_HEADER;
	/**
	 * Private, so outside code reaches it only through getLiveHttpHeader; the live-course members
	 * below read it directly.
	 */
	private static final String LIVE_HTTP_HEADER;

	/**
	 * These absolute addresses are fixed strings and follow neither the environment prefix nor the
	 * IP switch.
	 */
	public static final String REF = "http://www.eduportal.example/login.do";
	public static final String updateUrl = "http://stat.eduportal.example/client/android/update.xml";// 自动更新链接
	/** 公式转图片 */
	public static final String formulaConversionPicture = "http://latex.eduportal.example/latex/math?";
	/**
	 * 本地值
	 */
	public static final String HTTP_HEADER_IP = "http://192.168.3.85:8080/";
	/**
	 * The local bases use one host and port with a context path per service, whereas the domain
	 * bases use a separate subdomain per service.
	 */
	public static final String MOBILE_HTTP_HEADER_IP = "http://192.168.3.85:8080/as-mobile/";
	public static final String PASSPORT_HTTP_HEADER_IP = "http://192.168.3.85:8080/as-passport/";
	public static final String EXAM_HTTP_HEADER_IP = "http://192.168.3.85:8080/as-examsystem/";
	public static final String LIVE_HTTP_HEADER_IP = "http://192.168.3.85:8080/as-examsystem/";
	/**
	 * Built once with getEnvironment when the class loads. Members that use HTTP_HEADER directly
	 * instead of getHttpHeader never switch to the local IP base.
	 */
	public static final String HTTP_HEADER = "http://www." + getEnvironment()
			+ "eduportal.example/";
	public static final String MOBILE_HTTP_HEADER = "http://mobile."
			+ getEnvironment() + "eduportal.example/";
	static {
		// Assigned after HTTP_HEADER and MOBILE_HTTP_HEADER and before every field initializer
		// below that reads the passport, exam or live base, because Java runs static initializers
		// and this block in the order they appear.
		PASSPORT_HTTP_HEADER = "http://passport." + getEnvironment() + "eduportal.example/";
		// The exam base shares the www host with HTTP_HEADER and adds an exam/ path, whereas
		// passport and live get subdomains of their own.
		EXAM_HTTP_HEADER = "http://www." + getEnvironment() + "eduportal.example/exam/";
		LIVE_HTTP_HEADER = "http://live." + getEnvironment() + "eduportal.example/";
	}

	public static String getHttpHeader() {
		// Returns the local IP base when the two literals are equal, otherwise the domain base.
		// The getters below repeat the same test, so they all switch together.
		return "".equals("IP") ? HTTP_HEADER_IP : HTTP_HEADER;
	}

	public static String getMobileHttpHeader() {
		return "".equals("IP") ? MOBILE_HTTP_HEADER_IP : MOBILE_HTTP_HEADER;
	}
	
	public static String getPassportHttpHeader() {
		return "".equals("IP") ? PASSPORT_HTTP_HEADER_IP : PASSPORT_HTTP_HEADER;
	}

	public static String getExamHttpHeader() {
		return "".equals("IP") ? EXAM_HTTP_HEADER_IP : EXAM_HTTP_HEADER;
	}
	
	public static String getLiveHttpHeader() {
		return "".equals("IP") ? EXAM_HTTP_HEADER_IP : LIVE_HTTP_HEADER;
	}

	/** 新机构Tab首页地址 */
	public static String getHomeUrl(String orgId) {
		// orgId is concatenated exactly as given, with no URL encoding. A null argument becomes
		// the text null, and the same holds for the other string parameters in this class.
		return getMobileHttpHeader()
				+ "orgWebSchool.do?action=getOrgHomePageInfo&orgId=" + orgId;
	}

	public static String getHomeWAPUrl() {
		// The ct parameter carries the current time in milliseconds, so two calls made in
		// different milliseconds return different URLs.
		return getHttpHeader() + "wap/nengli/index?ct="
				+ System.currentTimeMillis();
	}

	public static String getPersonalListWAPUrl() {
		return getHttpHeader() + "wap/wangxiao/topersonal";
	}

	/** 搜索分类地址 */
	public static String getSearchCategoryUrl(String orgId) {
		return getMobileHttpHeader()
				+ "orgWebSchool.do?action=guessLikeOfCourse&orgId=" + orgId;
	}

	/** 换一批 */
	public static String getFindclassUrl(String orgId) {
		return getMobileHttpHeader()
				+ "orgWebSchool.do?action=getPackageOfLike&orgId=" + orgId;
	}

	/** 热门搜索关键字地址 */
	public static String getSearchHotKeyUrl(String orgId) {
		// app=app is a fixed parameter sent with every request.
		return getHttpHeader()
				+ "org/app/course/getKeyWords?orgId=" + orgId + "&app=app";
	}

	/** 搜索结果地址 */
	public static String getSearchResultUrl(String key, String ti,
			String serviceType, String sort, String dir, String orgId,
			int start, int limit) {

		// Only the search key is URL-encoded as UTF-8. If encoding throws, the stack trace is
		// printed and the raw key is used unchanged.
		try {
			key = URLEncoder.encode(key, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		// pt carries the current time in milliseconds. The ints start and limit are appended as
		// decimal text.
		String url = getHttpHeader()+"org/app/course/list?search="+key+"&categoryId="+ti+
				"&serviceType="+serviceType+"&sort="+sort+"&orgId="+orgId+"&start="+start+"&limit="+limit+"&pt="+System.currentTimeMillis();
		// With sort="free", &chargeType=3 is added, and the else branch below then appends the
		// caller's dir. With sort="time", dir is ignored and &dir=desc is always used.
		if ("free".equals(sort)) {
			url += "&chargeType=3";
		}
		if ("time".equals(sort)) {
			url += "&dir=desc";
		}else{
			url += "&dir="+dir;
		}
		// Logs the finished URL before returning it.
		AppLog.d("搜索结果url"+"getSearchResultUrl", url);

		return url;
	}

	/** 测试资料列表 */
	public static String getNewSInforListUrl(String orgId, int start, int limit) {
		return getMobileHttpHeader()
				+ "orgWebSchool.do?action=searchForApp&orgId=" + orgId
				+ "&start=" + start + "&limit=" + limit;
	}

	/** 测试资料详情 */
	public static String getNewSInforDetailUrl(String postId) {
		return getMobileHttpHeader()
				+ "orgWebSchool.do?action=getDetailForApp&postId=" + postId;
	}

	/** 测试资料下载 */
	public static String getNewSInforDownloadUrl(String postId) {

		// The post id is sent under the name contentId to a redirect handler on the main base.
		return getHttpHeader()
				+ "organizationRedirect.do?action=downloadHelpCenterAttachment&contentId="
				+ postId;
	}

	/** 获取一级分类标签 */
	public static String getFirstFCategoryUrl(String orgId) {
		return getHttpHeader()
				+ "/org/app/course/getTopCategoryList?orgInnerCateType=service&showDefault=false"
				+ "&organizationId=" + orgId;
	}

	/** 获取二级分类标签 */
	public static String getOtherFCategoryUrl(String fCategoryId) {
		return getHttpHeader() + "org/app/course/getChildCategory?app=app"
				+ "&categoryId=" + fCategoryId;
	}

	/** 获取搜索tab */
	public static String getSearchTabUrl(String orgId) {
		// Returns the address for the search tab data on the mobile base, with orgId appended.
		return getMobileHttpHeader()
				+ "orgWebSchool.do?action=getClassAndCourseControlInfo&orgId="
				+ orgId;
	}

	/**
	 * 我的收藏URL
	 */
	public static final String myCollectUrl = MOBILE_HTTP_HEADER
			+ "myFavorite.do?action=getAllMyFavorites";

	/**
	 * 删除已收藏的ITEM的URL
	 */
	public static String deleteCollectUrl(String courseId, int itemType) {
		// Stays empty for any itemType other than 1, 5, 6 or 7, so callers get an empty string
		// rather than an exception for unknown types.
		String deleteCollectUrl = "";
		switch (itemType) {
		case 5:
			// Type 5 sends itemId together with itemType. Types 7, 1 and 6 share one branch that
			// sends only id.
			deleteCollectUrl = HTTP_HEADER
					+ "changeFavorite.do?action=cancelMyFavorite&itemId="
					+ courseId + "&itemType=" + itemType;
			break;
		case 7:
		case 1:
		case 6:
			deleteCollectUrl = HTTP_HEADER
					+ "changeFavorite.do?action=deleteCourseFromFavourite&id="
					+ courseId;
			break;
		}
		return deleteCollectUrl;
	}

	/**
	 * 添加收藏的ITEM的URL
	 */
	public static String addCollectUrl(String courseId, int itemType) {
		// Has the same type cases as deleteCollectUrl, returns the same empty result for other
		// types, and also reads HTTP_HEADER directly, bypassing the IP switch.
		String url = "";
		switch (itemType) {
		case 5:
			url = HTTP_HEADER + "changeFavorite.do?action=saveMyFavorite&itemId="
					+ courseId + "&itemType=" + itemType;
			break;
		case 7:
		case 1:
		case 6:
			url = HTTP_HEADER + "changeFavorite.do?action=addCourseToFavourite&id="
					+ courseId + "&itemType=";
			break;
		}
		return url;
	}

	/** 测试卡登录地址 */
	public static final String loginTestCardUrl(String username,
			String password) {
		// The card number and password go into the query string as given, without encoding. The
		// trailing _ timestamp differs per call.
		return getHttpHeader() + "useCard.do?action=checkAuditionCardForBinding"
				+ "&cardNo=" + username + "&cardPwd=" + password + "&_="
				+ System.currentTimeMillis();
	}

	/** 检查用户名是否已存在 */
	public static final String checkUsernameUrl(String username) {
		// currentTimeMillis is read twice, once for the jsonp callback name and once for _, so the
		// two numbers can differ.
		String url = getHttpHeader()
				+ "newAccountChecker.do?action=checkIfUserNameDuplicated"
				+ "&jsonp=veldelin_" + System.currentTimeMillis() + "&username="
				+ username + "&_=" + System.currentTimeMillis();

		return url;
	}

	/** 点击开始考试后的地址 */
	public static final String getBeginTestUrl(int coursecontentId, String type) {
		// The int coursecontentId is appended as decimal text. type is appended raw.
		return getHttpHeader() + "myExamAndTest.do?action=beginTest"
				+ "&coursecontentId=" + coursecontentId + "&type=" + type;
	}

	/** 获课程的URL */
	public static final String getStudyCourseContentOfTextOrLink(
			int coursecontentId, String type) {
		return getHttpHeader()
				+ "ajax/course/study/studyCourseContentOfTextOrLink?id="
				+ coursecontentId + "&type=" + type;
	}

	/** 完善信息 */
	public static final String getPerfectInfo(String userId,
			String organizationId) {
		// Builds the profile-completion page on the mobile base. userId and organizationId are
		// appended unencoded.
		return getMobileHttpHeader()
				+ "orgWebSchool.do?action=toRegisterInfo&userId=" + userId
				+ "&organizationId=" + organizationId;
	}

	/** 得到市地址 */
	public static final String getCityUrl(String parentId) {
		return getHttpHeader() + "wap/getCity?parentId=" + parentId;
	}

	/** 一级分类地址 */
	public static final String getCategory(String key, String organizationId,
			String parentId, boolean reqLevel) {
		try {
			// Only key is encoded. organizationId and parentId are appended raw, and reqLevel
			// becomes the text true or false, so reqLevel=false gives &isCourse=false.
			key = URLEncoder.encode(key, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = getHttpHeader()

		+ "org/app/course/getCategory?search=" + key + "&organizationId="
				+ organizationId + "&categoryId=" + parentId + "&isCourse="
				+ reqLevel;

		return url;
	}

	/** 资讯 */
	public static String getInformation(String orgId) {
		// This method and the page methods that follow return addresses on the main base, each
		// with its id arguments appended unencoded.
		return getHttpHeader() + "wap/wangxiao/information?orgId=" + orgId;
	}

	/** 资讯详情 */
	public static String getInfoDetailUrl(String postId) {
		return getHttpHeader() + "wap/wangxiao/infoDetail?postId=" + postId;
	}

	/** 资讯列表 */
	public static String getInfolist(String orgId, String topId) {
		return getHttpHeader() + "wap/wangxiao/infolist?orgId=" + orgId
				+ "&titleId=" + topId;
	}

	/** 历史消息 */
	public static String alarmclocklist(String orgId) {
		return getHttpHeader() + "wap/wangxiao/alarmclocklist?orgId=" + orgId;
	}

	/** 直播课程 */
	public static String myLiveCourse(String orgId) {
		return getHttpHeader() + "wap/myLiveCourse?orgId=" + orgId;
	}

	/** 课程首页 */
	public static String getCourse(String orgId) {
		return getHttpHeader() + "wap/wangxiao/courseindex?orgId=" + orgId;
	}

	/** 帮助中心顶部标题 */
	public static String getHelpCenterTitleTop(String orgId) {
		return getHttpHeader() + "orgpost/getHelpCenterTitleTop?orgId=" + orgId;
	}

	/** 帮助中心标题列表 */
	public static String getHelpCenterTitleList(String orgId, String titleId) {
		// Both orgId and titleId are required to form the list URL. Neither is checked for null.
		return getHttpHeader() + "orgpost/getHelpCenterTitleList?orgId=" + orgId
				+ "&titleId=" + titleId;
	}

	/** 自定义任务 */
	public static final String customTask(String courseContentId) {
		return getHttpHeader() + "wap/wangxiao/customTask?courseContentId="
				+ courseContentId;
	}

	/** 题库列表 */
	public static String getQuestionBankListUrl(int start, int limit,
			int accountid) {
		// Calls getExamHttpHeader on every invocation, so it follows the same IP switch as the
		// other exam members.
		return getExamHttpHeader()
				+ "appQuestionBank.do?action=getQuestionBankList&start=" + start
				+ "&limit=" + limit + "&accountId=" + accountid;
	}

	/** 题库详情 */
	public static String getQuestionBankDetails(int accountid, int distributeId) {
		return getExamHttpHeader()
				+ "appQuestionBank.do?action=getQuestionBank&accountId="
				+ accountid + "&distributeId=" + distributeId;
	}

	/** 题库试题 */
	public static String getBankQuestions(int accountid, int distributeId,
			String topicJson) {
		// topicJson is appended as given and is not passed through URLEncoder. The caller must
		// supply a value that is already valid inside a query string.
		return getExamHttpHeader()
				+ "appQuestionBank.do?action=getBankQuestions&accountId="
				+ accountid + "&distributeId=" + distributeId + "&topicJson="
				+ topicJson;
	}

	/** 面授班报名信息 */
	public static String buyWriteInfoUrl(String classId) {
		return getHttpHeader() + "/wap/faceClassApply?classId=" + classId;
	}

	/** 提交题库全部试题 */
	public static final String getSubmitLibAllQuestionURL(int accountId,
			int distributeId, int costTime, boolean reDo) {
		// costTime is appended as a decimal int and reDo as true or false, so reDo=true gives
		// &reDo=true.
		return getExamHttpHeader()
				+ "appExamPaper.do?action=submitPaper&accountId=" + accountId
				+ "&distributeId=" + distributeId + "&costTime=" + costTime
				+ "&reDo=" + reDo;
	}

	/** 开始练习 */
	public static final String getAnalyseQuestionURL(int accountid,
			int distributeId) {
		return getExamHttpHeader()
				+ "appQuestionBank.do?action=beginPractice&distributeId="
				+ distributeId + "&accountId=" + accountid;
	}

	/** 直播课程列表 */
	public static final String liveCourseList(String username, int start,
			int limit, String orgId) {
		// The orgId argument is sent under the parameter name organizationId.
		return getHttpHeader() + "wap/myCourseList?username=" + username
				+ "&start=" + start + "&limit=" + limit + "&organizationId="
				+ orgId;
	}

	/** 直播课程详情 */
	public static final String liveCourseInfo(String liveCourseId,
			String username) {
		// Reads LIVE_HTTP_HEADER directly, so, unlike getLiveHttpHeader, it never switches to a
		// local base.
		return LIVE_HTTP_HEADER + "ajax/live/app/detail?liveCourseId="
				+ liveCourseId + "&username=" + username;
	}

	/** 直播CDN信息 */
	public static final String getCDNInfo(Long classTimeId) {
		// fromSource and type are fixed at 2 and 1. The boxed classTimeId is concatenated, so null
		// becomes the text null.
		return LIVE_HTTP_HEADER
				+ "ajax/live/getCDN?fromSource=2&type=1&classTimeId="
				+ classTimeId;
	}

	/**
	 * 获取IDC参数
	 */
	public static String getAllIdcParams() {
		// Uses HTTP_HEADER directly, as checkSoVersion does, so both ignore the IP switch.
		return HTTP_HEADER + "idcParams.do?action=getAllIdcParams";
	}

	/**
	 * 获取sdk环境部署更新的接口
	 */
	public static String checkSoVersion() {
		return HTTP_HEADER + "clientVersion.do?action=checkSoVersion";
	}

	/**
	 * 获取一个学习中心的url
	 */
	public static String getUserInfoUrl = getMobileHttpHeader()
			+ "studyCenter.do?action=getStudyCenterTotalCount";

	/** 能力关键字 */
	public static String getKeyWordsForNengLi = getHttpHeader()
			+ "org/app/course/getKeyWordsForNengLi";

	/** 发表试题评论的url */
	public static final String replyUrl = getHttpHeader()
			+ "onlineQA.do?action=reply";

	/** 获取空间信息 */
	public static String getManagerInfor(long userId) {
		// The user id is sent in the pt parameter.
		return HTTP_HEADER + "getCurrentUser.do?pt=" + userId;
	}

	/** 判断用户名是否可用 */
	public static String judgeUsernameUse(String name) {
		// Calls the same checker action as checkUsernameUrl, but with no jsonp callback, with only
		// one timestamp, and on HTTP_HEADER directly.
		return HTTP_HEADER
				+ "newAccountChecker.do?action=checkIfUserNameDuplicated&username="
				+ name + "&_=" + System.currentTimeMillis();
	}

	/** 判断手机号是否可用 */
	public static String judgePhoneNumberUse(String phoneNumber) {
		return HTTP_HEADER
				+ "newAccountChecker.do?action=checkIfMobileDuplicated&mobile="
				+ phoneNumber + "&_=" + System.currentTimeMillis();
	}

	/** 课程搜索 */
	public static String searchURL(String categoryId, int limit, String sort,
			int curPage, String key, boolean reverse, String priceFloor,
			String priceCeiling, String serviceType) {
		// Only key is encoded. The price bounds and the other strings are appended raw, and
		// reverse becomes true or false.
		try {
			key = URLEncoder.encode(key, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getHttpHeader() + "s/mobile.do?action=searchCourseForV6&ti="
				+ categoryId + "&limit=" + limit + "&sort=" + sort
				+ "&curPage=" + curPage + "&key=" + key + "&reverse=" + reverse
				+ "&priceFloor=" + priceFloor + "&priceCeiling=" + priceCeiling
				+ "&serviceType=" + serviceType;
	}

	/** 注册 */
	public static final String registerUrl = getHttpHeader() + "register.do?";

	/** 网校列表 */
	public static final String netSchoolListUrl = getHttpHeader()
			+ "mobile/listMyOrganization?";

	/**
	 * 系列课表URL
	 */
	public static final String customerCourseUrl = getHttpHeader()
			+ "ajax/account/course/customCourseList";

	/**
	 * 系列课表筛选条件
	 */
	public static final String customerCourseScreenUrl = getMobileHttpHeader()
			+ "studyCenter.do?action=getAllCustomCourseCategoryInfo";

	/**
	 * 意见反馈
	 */
	public static final String feedBack = getHttpHeader()
			+ "seekFeedback.do?action=postFeedback&pageUrl=android";

	/**
	 * 学习记录URL
	 **/

	public static final String studyRecordUrl = getMobileHttpHeader()
			+ "studyHistory.do?action=getStudyHistory";

	/**
	 * 清空收藏的URL
	 */
	public static final String clearCollectUrl = getMobileHttpHeader()
			+ "changeFavorite.do?action=deleteAllCourseFromFavourite";

	/**
	 * 分组列表URL
	 */
	public static final String myClassListUrl = getHttpHeader()
			+ "ajax/account/course/optionalClassList?";

	/**
	 * 获取课程列表URL
	 */
	public static final String purchaseCourseUrl = getHttpHeader()
			+ "ajax/account/course/optionalCourseList?";

	/**
	 * 获得考试记录
	 */
	public static final String exerciseUrl = getExamHttpHeader()
			+ "appExamPaper.do?action=getExamRecordList";

	/**
	 * 获得试卷
	 */
	public static final String exerciseTestUrl = getExamHttpHeader()
			+ "examPaper.do?action=findPaperForApp";
	/**
	 * 获得考试卷
	 */
	public static final String getExamPaperUrl = getExamHttpHeader()
			+ "appExamPaper.do?action=getExamPaper";

	/**
	 * 调用支付URL
	 */
	public static final String payUrl = getHttpHeader() + "mobilepay/pay?";

	/**
	 * Like every URL field here, this is concatenated once at class load. Its base, and any
	 * timestamp it contains, stay fixed for the life of the process, unlike the methods above.
	 */
	public static final String thirdPayUrl = getHttpHeader()
			+ "mobilepay/payInfo?source=nlkt";

	/**
	 * 获取视频URL
	 */
	public static final String videoUrl = getHttpHeader()
			+ "course.do?action=videoUrlForAsApp";
	/**
	 * 获取下载视频URL
	 */
	public static final String videoUrlForOfflineDownload = getHttpHeader()
			+ "course.do?action=getVideoUrlForOfflineDownload";

	/**
	 * 加入学习时报
	 */
	public static final String statistic = getHttpHeader()
			+ "course.do?action=statistic";

	/**
	 * 提交提问
	 */
	public static final String saveQuestionUrl = getHttpHeader()
			+ "onlineQA.do?action=saveOnlineQA";

	/**
	 * 删除提出的试题
	 */
	public static final String deleteQuestionUrl = getHttpHeader()
			+ "onlineQA.do?action=deleteOnlineQA";

	/**
	 * 删除试题回复
	 */
	public static final String deleteReplyUrl = getHttpHeader()
			+ "onlineQA.do?action=deleteReply";

	/**
	 * 获得试题和课程评论列表
	 */
	public static final String getQuestionAndCourseCommentListUrl = getHttpHeader()
			+ "onlineQA.do?action=getQuestionAndCourseCommentList";

	/**
	 * 获得评估列表
	 */
	public static final String getCourseEvaluateListUrl = getHttpHeader()
			+ "ajax/course/feedback/list";

	/**
	 * 提交评估
	 */
	public static final String getSubmitEvaluateUrl = getHttpHeader()
			+ "/ajax/course/feedback/save";

	/**
	 * WEB课程详情
	 */
	public static final String getWEBCourseDetailUrl = getHttpHeader()
			+ "kecheng/detail_";

	/**
	 * 获取课程详情
	 */
	public static final String getCourseDetailUrl = getMobileHttpHeader()
			+ "course.do?action=getCourseDetail&refresh=true&showSection=true";

	/**
	 * 开放课程
	 */
	public static String openCourseUrl = MOBILE_HTTP_HEADER
			+ "studyCenter.do?action=showCustomCourse&itemType=orgOpen";

	/**
	 * Uses the same studyCenter.do handler as openCourseUrl, but on the main base rather than
	 * MOBILE_HTTP_HEADER.
	 */
	public static final String showCustomCourseListUrl = getHttpHeader()
			+ "studyCenter.do?action=showCustomCourseList";

	/**
	 * Also concatenated once at load, on the main base.
	 */
	public static final String checkIfExistShareContentUrl = getHttpHeader()
			+ "course.do?action=checkIfExistShareContent";

	/**
	 * 获取余额
	 */
	public static final String getBalanceUrl = getHttpHeader()
			+ "mobilepay/balance?";

	/**
	 * 获取购买入库
	 */
	public static final String getCheckOrderUrl = getHttpHeader()
			+ "mobilepay/checkOrder?invoiceId=";

	/**
	 * 检查课程中是否有考试
	 */
	public static final String getTestDuringCourseUrl = getHttpHeader()
			+ "course.do?action=getTestDuringCourse";

	/**
	 * 免授权获取试题
	 */
	public static final String findQuestionsWithOutAuthUrl = getExamHttpHeader()
			+ "examPaper.do?action=findQuestionsWithOutAuth";

	/**
	 * 上传头像
	 */

	public static final String uploadHeadUrl = getHttpHeader()
			+ "account.do?action=uploadPhoto";

	/**
	 * 登录
	 */

	public static final String loginUrl = getPassportHttpHeader()+"login.do?ct="
			+ System.currentTimeMillis();

	/**
	 * 绑定手机号
	 */
	public static final String bindingInformationUrl = getHttpHeader()
			+ "register.do?ref=www.beta.eduportal.example&jsonp=veldelin_"
			+ System.currentTimeMillis();

	/**
	 * 检查登录
	 */

	public static final String checkLoginURL = getPassportHttpHeader() + "check.do?action=checkIfOut";

	/**
	 * 进入开课扣课时
	 */
	public static final String batchDeductCourseAuthorityURL = getMobileHttpHeader()
			+ "course.do?action=batchDeductCourseAuthority";

	/**
	 * 进入游戏上传类
	 */
	public static final String taskTriggerURL = getHttpHeader()
			+ "taskTrigger.do";

	/**
	 * 游戏学习记录上传
	 */

	public static final String studyProgressForClientURL = getHttpHeader()
			+ "studyProgressForClient.do";

	/**
	 * 获取验证码
	 */
	public static final String getverifyCodeUrl = getHttpHeader()
			+ "account.do?action=getMobileVerificationCode";

	/**
	 * 提交单题答案
	 */
	public static final String getSubmitQuestionURL = getExamHttpHeader()
			+ "appExamPaper.do?action=analyseQuestion";

	/**
	 * 提交考试卷
	 */
	public static final String getSubmitExampaperURL = getExamHttpHeader()
			+ "appExamPaper.do?action=submitPaper";

	/**
	 * 更新单题答案
	 */
	public static final String getAppExamPaperURL = getExamHttpHeader()
			+ "appExamPaper.do?action=updateInfoForAppTest";

	/**
	 * 提交考试解析
	 */
	public static final String getResultAnalysisURL = getExamHttpHeader()
			+ "appExamPaper.do?action=getResultAnalysis";

	/**
	 * 获取多题解析
	 */
	public static final String getPaperAnalysis = getExamHttpHeader()
			+ "appExamPaper.do?action=getPaperAnalysis";

	/**
	 * 上传图片
	 */

	public static final String uploadAnswerPictureURL = getExamHttpHeader()
			+ "communityapi.do?action=uploadAnswerPicture";

	/**
	 * 考试考单
	 */
	public static final String examDetailsUrl = getExamHttpHeader()
			+ "appExamPaper.do?action=getExamPaperDetail&recordId=";

	/**
	 * 教材购买信息
	 */
	public static final String saveRegisterInfoUrl = getMobileHttpHeader()
			+ "orgWebSchool.do?action=saveRegisterInfo";
	/**
	 * 教材购买学历
	 */
	public static final String getDegreeUrl = getMobileHttpHeader()
			+ "orgWebSchool.do?action=getDegree";

	/**
	 * 教材购买年龄
	 */
	public static final String getAgeUrl = getMobileHttpHeader()
			+ "orgWebSchool.do?action=getAge";

	/**
	 * 教材获取省
	 */
	public static final String getProvinceUrl = getHttpHeader()
			+ "wap/getProvince";

	
	/**
	 * 我的网校详情
	 */
	public static final String mySelfWap = getHttpHeader() + "wap/wangxiao/topersonal?organizationId=";

	/**
	 * 获取二维码
	 */
	public static final String QRcodeNetSchool = getHttpHeader()+"orgWebSchool.do?action=getOrganizationByTwodimensional&organizationId=";

	/**
	 *  恢复密码
	 */
	public static final String recoverPassword = getHttpHeader() + "wap/nengli/altPass";

	public static final String uploadRegisterPic = getHttpHeader() + "/wap/wangxiao/uploadRegisterPic";
	
	/**线上课程改版*/
	/**课程列表所有课程*/
	public static final String getLiveCourseForApp  = LIVE_HTTP_HEADER + "ajax/live/app/list";
	
	/**
	 * Already contains a query, so any further parameter must be joined with & rather than ?.
	 */
	public static final String getMyCourseListForApp = LIVE_HTTP_HEADER + "ajax/live/app/myList?source=nengli";

	/**
	 * Ends in classTimeId=, so the id is appended directly to the string.
	 */
	public static final String startLive = LIVE_HTTP_HEADER + "ajax/live/startLive?classTimeId=";
	
	/**线上课程详情*/
	public static String liveCourseDetailShareUrl  = 
			getHttpHeader() + "wap/liveCourseDetail?liveCourseId=";
	/**线上课程报名*/
	public static String signUpForLiveCourse = 
			getHttpHeader()+"liveCourse.do?action=signUpForLiveCourse";
	
	/**
	 * Public and not final, like the fields that follow, so any code can replace the value after
	 * load.
	 */
	public static String getASTopicTree = getHttpHeader() 
			+ "topic.do?action=getASTopicTree";
	/**
	 * A page address on the main base with no parameters.
	 */
	public static String getTopicPhoto = getHttpHeader() 
			+ "wap/nengli/topicPhoto";
	
	/**网校余额*/
	public static String getBalance =
			getHttpHeader() + "mobilepay/balance";
	/**检查我的网校的邀请码*/
	public static String checkOrgInviteCode = getHttpHeader() + "organization.do?action=checkOrgInviteCode";
	
	
	public static String submitOrgInviteCode = getHttpHeader() + "/organization.do?action=bindOrganizationByInviteCode";
	
	public static String checkEvaluate = getHttpHeader() + "/ajax/course/feedback/check";
	
	/**
	 * Concatenated once at class load on the main base, and reassignable because it is not final.
	 */
	public static String subjectList = getHttpHeader() + "ajax/zt/list";
}
