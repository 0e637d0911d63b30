/*
 * Builds the HTTP request URLs the client uses, each a static string concatenation of a host
 * header, an endpoint path and query parameters. Host headers are computed once at class
 * initialization from a subdomain plus the prefix from getEnvironment, and the private getters
 * choose between them and fixed local-address headers according to the IP constant. Most group,
 * notice, homework and message endpoints use IM_HTTP_HEADER. Course, category and exam-paper URLs
 * use the www host, and the login and study-center URLs use the passport and mobile hosts. Only
 * values passed through encode are URL-escaped; every other argument is appended as given.
 */
package com.im.http;

import com.veldelin.utils.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlHelper {
    /**
     * Fixed host, untouched by getEnvironment or the IP switch.
     */
    public static final String ftpUrl = "http://stat.imapp.example/client/android/";
    /**
     * getEnvironment()
     * www
     * <p/>
     * alpha
     * beta
     * gamma
     * omega.
     */

    private static final String ENVIRONMENT = "";
    /**
     * Each header getter compares this with the empty string; because this value is not empty,
     * those getters return the host-name headers rather than the fixed local-address ones.
     */
    private static final String IP = "IP";
    private static final String WWW = "";
    private static final String ALPHA = "alpha.";
    private static final String BETA = "beta.";
    private static final String GAMMA = "gamma.";
    private static final String OMEGA = "omega.";

    public static String getEnvironment() {
        if ("".equals(ENVIRONMENT)) {
            return "";
        } else if ("".equals(ALPHA)) {
            return ALPHA;
        } else if ("".equals(BETA)) {
            return BETA;
        } else if ("".equals(GAMMA)) {
            return GAMMA;
        } else if ("".equals(OMEGA)) {
            return OMEGA;
        } else {
            return "";
        }
    }

    /**
     * Static fields initialize in textual order, so these headers are already set when the public
     * URL fields further down call the header getters; a field moved above this block would embed
     * the text null.
     */
    static final String HTTP_HEADER = "http://www." + getEnvironment() + "imapp.example/";
    private static final String MOBILE_HTTP_HEADER = "http://mobile." + getEnvironment() + "imapp.example/";
    private static final String PASSPORT_HTTP_HEADER = "http://passport." + getEnvironment() + "imapp.example/";
    private static final String EXAM_HTTP_HEADER = "http://www." + getEnvironment() + "imapp.example/exam/";
    private static final String IM_HTTP_HEADER = "http://im." + getEnvironment() + "imapp.example/";
    /**
     * Unlike the headers above, fixed to the www host with no environment prefix.
     */
    public static final String REF = "http://www.imapp.example/login.do";

    /**
     * Local-address headers, which the getters return only when IP equals the empty string.
     */
    private static final String EXAM_HTTP_HEADER_IP = "http://192.168.3.189:8080/as-examsystem/";
    private static final String HTTP_HEADER_IP = "http://192.168.3.189:8080/";

    /**
     * 选出和手机端更匹配的地址
     */
    private static final String MOBILE_HTTP_HEADER_IP = "http://192.168.3.189:8080/as-mobile/";
    /**
     * 登录的地址
     */
    private static final String PASSPORT_HTTP_HEADER_IP = "http://192.168.3.189:8080/as-passport/";


    /**
     * 拼装全站的http header
     *
     * @return http header
     */
    private static String getHttpHeader() {
        // With IP set to "IP" this check fails and the host-name header is returned; the other
        // three getters follow the same rule.
        if ("".equals(IP)) {
            return HTTP_HEADER_IP;
        }
        return HTTP_HEADER;
    }

    /**
     * 拼装mobile的http header
     *
     * @return http header
     */
    private static String getMobileHttpHeader() {
        if ("".equals(IP)) {
            return MOBILE_HTTP_HEADER_IP;
        }
        return MOBILE_HTTP_HEADER;
    }

    /**
     * 拼装passport的http header
     *
     * @return http header
     */
    private static String getPassportHttpHeader() {
        if ("".equals(IP)) {
            return PASSPORT_HTTP_HEADER_IP;
        }
        return PASSPORT_HTTP_HEADER;
    }

    /**
     * 拼装考试系统的http header
     *
     * @return http header
     */
    private static String getExamHttpHeader() {
        if ("".equals(IP)) {
            return EXAM_HTTP_HEADER_IP;
        }
        return EXAM_HTTP_HEADER;
    }

    /**
     * Percent-encodes with UTF-8, so spaces become + and reserved characters are escaped, e.g. "a
     * b&c" becomes "a+b%26c". A null input stays null, and the callers' concatenation renders that
     * as the text null in the URL.
     */
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback to the raw
            // value is not expected to run.
            return value;
        }
    }

    /**
     * Only search is encoded; the other string arguments are inserted raw, and a null one appears
     * as the text null.
     */
    public static String getSearchResultUrl(String search, String categoryId, String serviceType, String sort, String dir, String orgId,
                                            int start, int limit) {
        String searchResultUrl = getHttpHeader() + "org/app/course/list?search=" + encode(search) + "&categoryId=" + categoryId + "&serviceType=" + serviceType + "&sort=" + sort + "&orgId=" + orgId + "&start="
                + start + "&limit=" + limit;
        // A sort of "free" adds a charge-type filter, and sort=free is still sent as well.
        if ("free".equals(sort)) {
            searchResultUrl = searchResultUrl + "&chargeType=3";
        }
        // A sort of "time" always sends dir=desc and ignores the dir argument; e.g. sort="time",
        // dir="asc" yields &dir=desc, while sort="hot", dir="asc" yields &dir=asc.
        if ("time".equals(sort)) {
            searchResultUrl += "&dir=desc";
        } else {
            searchResultUrl += "&dir=" + dir;
        }
        AppLog.d("搜索结果url" + "getSearchResultUrl", searchResultUrl);
        return searchResultUrl;
    }

    public static String getFirstFCategoryUrl(String orgId) {
        // The category visibility flags are fixed in the query; only the organization id varies.
        String firstFCategoryUrl = getHttpHeader() + "/org/app/course/getTopCategoryList?orgInnerCateType=service&showDefault=false&organizationId=" + orgId;
        return firstFCategoryUrl;
    }

    public static String getOtherFCategoryUrl(String categoryId) {
        String firstFCategoryUrl = getHttpHeader() + "org/app/course/getChildCategory?app=app&categoryId=" + categoryId;
        return firstFCategoryUrl;
    }

    /**
     * 获得我的圈子列表的Url
     *
     * @return
     */
    public static String getGroupListUrl() {
        // Uses the IM host directly, so the IP switch does not apply, and always requests the
        // first page of up to 1000 groups.
        String groupListUrl = IM_HTTP_HEADER + "group/listMyGroups?start=0&limit=1000";
        return groupListUrl;
    }

    /**
     * 获得群聊成员列表的Url
     *
     * @return
     */
    public static String getGroupMemberUrl(String gId) {
        // gId is inserted without encoding; the same holds for the ids in the other group URLs.
        String groupMemberUrl = IM_HTTP_HEADER + "gMember/list?gId=" + gId;
        return groupMemberUrl;
    }

    /**
     * 获得最新群公告分页列表Url(查看更多群公告)
     *
     * @return
     */
    public static String getGroupNoticeListUrl(String gId, int start, int limit) {
        // start and limit are ints inserted as decimal text, e.g. start=20, limit=10 gives
        // ...&start=20&limit=10.
        String groupMemberUrl = IM_HTTP_HEADER + "gNotice/list?gId=" + gId + "&start=" + start + "&limit=" + limit;
        return groupMemberUrl;
    }

    /**
     * 删除群公告
     *
     * @return
     */
    public static String getGroupNoticeDeleteUrl(String noitceId) {
        String groupNoticeDeleteUrl = IM_HTTP_HEADER + "gNotice/delete?noitceId=" + noitceId;
        return groupNoticeDeleteUrl;
    }

    /**
     * 发布群公告
     *
     * @return
     */
    public static String getPushNoticeUrl(String gId, String title, String content) {
        // Both title and content go through encode, so characters such as & or spaces in them
        // cannot split the query; gId is appended as given.
        String pushNoticeUrl = IM_HTTP_HEADER + "gNotice/post?gId=" + gId + "&title=" + encode(title) + "&content=" + encode(content);
        return pushNoticeUrl;
    }

    /**
     * Same endpoint as getPushNoticeUrl but without a query string.
     */
    public static String getPostPushNoticeUrl() {
        String pushNoticeUrl = IM_HTTP_HEADER + "gNotice/post";
        return pushNoticeUrl;
    }

    /**
     * 将群成员设置为管理员或者取消管理员
     */
    public static String getAddOrDeleteManagerUrl(String gId, boolean isCreateManager, String accountId) {
        // Booleans concatenate as true or false, e.g. ...&isCreateManager=false&accountId=7.
        String addOrDelManagerUrl = IM_HTTP_HEADER + "gMember/groupManager?gId=" + gId + "&isCreateManager=" + isCreateManager + "&accountId=" + accountId;
        return addOrDelManagerUrl;
    }

    /**
     * 修改群名字
     */
    public static String getModifyGroupNameUrl() {
        String modifyGroupNameUrl = IM_HTTP_HEADER + "group/updateGroup";
        return modifyGroupNameUrl;
    }

    /**
     * 创建群
     */
    public static String getCreateGroupUrl() {
        String createGroupUrl = IM_HTTP_HEADER + "group/create";
        return createGroupUrl;
    }

    /**
     * 群通知列表
     */
    public static String getNotificationListUrl() {
        String notificationListUrl = IM_HTTP_HEADER + "msg/noticeMessage";
        return notificationListUrl;
    }

    /**
     * 群个人详细信息
     *
     * @param accountId
     * @param groupId
     * @return
     */
    public static String getGroupPersonalInfoUrl(String accountId, String groupId) {
        String groupPersonalInfoUrl = IM_HTTP_HEADER + "gAccount/detail?accountId=" + accountId;
        return groupPersonalInfoUrl;
    }

    /**
     * 保存群个人详细设置信息
     *
     * @param accountId
     * @param groupId
     * @return
     */
    public static String getSaveGroupPersonalInfoUrl(String accountId, String groupId, boolean top, boolean notRemind) {
        // top and notRemind appear as true or false text, e.g. ...&top=true&notRemind=false.
        String saveGroupPersonalInfoUrl = IM_HTTP_HEADER + "gAccount/save?accountId=" + accountId + "&groupId=" + groupId + "&top=" + top + "&notRemind=" + notRemind;
        return saveGroupPersonalInfoUrl;
    }

    /**
     * 获取试卷列表(测验列表)
     *
     * @return
     */
    public static String getGroupExerciseUrl(int start, int limit, String examPaperName, String orgId) {
        // Built on HTTP_HEADER rather than getHttpHeader(), so the IP switch is bypassed;
        // examPaperName is encoded, orgId is not.
        String roomExerciseUrl = HTTP_HEADER + "exam/appExamPaper.do?action=getExampaperByOrg&start=" + start + "&limit=" + limit + "&examPaperName=" + encode(examPaperName) + "&orgId=" + orgId;
        return roomExerciseUrl;
    }

    /**
     * 设置置首和免打扰
     *
     * @param gId
     * @param top
     * @param notRemind
     * @return
     */
    public static String getSetGroupMsgUrl(String gId, boolean top, boolean notRemind) {
        String setGroupMsgUrl = IM_HTTP_HEADER + "gMember/setGroupMsg?gId=" + gId + "&top=" + top + "&notRemind=" + notRemind;
        return setGroupMsgUrl;
    }

    /**
     * 清空某群的所有通知未读
     *
     * @param groupId,groupMemberId
     * @return
     */
    public static String getClearNotifycationUrl(String groupId, int groupMemberId) {
        String clearNotifycationUrl = HTTP_HEADER + "gNotice/emptyAllNotice?groupId=" + groupId + "&groupMemberId=" + groupMemberId;
        return clearNotifycationUrl;
    }

    /**
     * 获取所有最近联系人未读消息信息
     */
    public static String getRecentlyMsgUrl(String gId) {
        String recentlyMsgUrl = IM_HTTP_HEADER + "msg/messageCountAndInfo?gId=" + gId;
        return recentlyMsgUrl;
    }

    /**
     * 发布作业/保存作业草稿
     */
    public static String saveOrPostNoticeUrl() {
        // This and the following homework URLs are bare IM-host endpoints with no query string.
        String saveOrPostNoticeUrl = IM_HTTP_HEADER + "work/saveOrPostNotice";
        return saveOrPostNoticeUrl;
    }

    /**
     * 布置/保存布置作业回复
     */
    public static String saveOrPostAnswerUrl() {
        String saveOrPostAnswerUrl = IM_HTTP_HEADER + "workAnswer/saveOrPostAnswer";
        return saveOrPostAnswerUrl;
    }

    /**
     * 获取作业列表
     */
    public static String getListGroupWork() {
        String getListGroupWorkUrl = IM_HTTP_HEADER + "work/listGroupWork";
        return getListGroupWorkUrl;
    }

    /**
     * 完成作业（还有作业回复草稿）/获取作业回复草稿
     */
    public static String getPullGroupWork() {
        String getPullGroupWorkUrl = IM_HTTP_HEADER + "workAnswer/pullGroupWork";
        return getPullGroupWorkUrl;
    }

    /**
     * 我发布的所有作业的回复列表
     */
    public static String getListWorkAnswer() {
        String getListWorkAnswer = IM_HTTP_HEADER + "workAnswer/listWorkAnswer";
        return getListWorkAnswer;
    }

    /**
     * 作业详情
     */
    public static String getWorkDetail() {
        String getWorkDetail = IM_HTTP_HEADER + "work/workDetail";
        return getWorkDetail;
    }

    /**
     * 作业回复详情
     */
    public static String getWorkAnswerDetail() {
        String getWorkAnswerDetail = IM_HTTP_HEADER + "workAnswer/workAnswerDetail";
        return getWorkAnswerDetail;
    }

    /**
     * 获取作业对应的作业回复列表
     */
    public static String getWorkAnswerList() {
        String getWorkAnswerList = IM_HTTP_HEADER + "work/workAnswerList";
        return getWorkAnswerList;
    }

    /**
     * 催做作业
     */
    public static String remindDoHomeworkUrl() {
        String remindDoHomeworkUrl = IM_HTTP_HEADER + "workAnswer/remind";
        return remindDoHomeworkUrl;
    }

    /**
     * 批阅作业
     */
    public static String approvalWork() {
        String approvalWork = IM_HTTP_HEADER + "work/approvalWork";
        return approvalWork;
    }

    /**
     * 获取im的服务器地址
     */
    public static String getIMServerIdc() {
        // Like the homework URLs, a bare IM-host endpoint with no query string.
        String getIMServerIdc = IM_HTTP_HEADER + "group/getIMServerIdc";
        return getIMServerIdc;
    }

    /**
     * 试卷详情
     */
    public static String getExamPaperDetail(int recordId) {
        // Built on HTTP_HEADER directly; the int id is sent as the epId parameter.
        String getExamPaperDetailUrl = HTTP_HEADER + "exam/appExamPaper.do?action=getExamPaperDetail&epId=" + recordId;
        return getExamPaperDetailUrl;
    }

    /**
     * 课程详情
     */
    public static String getCourseDetail(int courseId) {
        String getCourseDetailUrl = HTTP_HEADER + "org/app/course/detail?courseId=" + courseId;
        return getCourseDetailUrl;
    }

    /**
     * 群搜索结果
     *
     * @return
     */
    public static String getGroupSearchResultUrl(String search, String categoryId, String serviceType, String sort, String dir, String orgId, int start, int limit) {
        // Unlike getSearchResultUrl, sort gets no special handling here: no chargeType is added,
        // dir is passed through as given, and nothing is logged.
        String searchResultUrl = getHttpHeader() + "org/app/course/list?search=" + encode(search) + "&categoryId=" + categoryId + "&sort=" + sort + "&orgId=" + orgId + "&start=" + start + "&limit=" + limit + "&dir=" + dir;
        return searchResultUrl;
    }

    /**
     * 群离线消息（分页）
     *
     * @param gId
     * @param start
     * @param limit
     * @return
     */
    public static String getGroupOfflineMessage(String gId, int start, int limit) {
        // Paging works as in the notice list: start and limit are sent as decimal text.
        String groupOfflineMessage = IM_HTTP_HEADER + "msg/groupOfflineMessage?gId=" + gId + "&start=" + start + "&limit=" + limit;
        return groupOfflineMessage;
    }

    /**
     * 修改自己的群内昵称
     *
     * @param groupId
     * @param memberName
     * @return
     */
    public static String getModifyMyInGroupNameUrl(String groupId, String memberName) {
        String modifyMyInGroupName = IM_HTTP_HEADER + "gMember/changeGroupMemeberName?groupId=" + groupId + "&memberName=" + memberName;
        return modifyMyInGroupName;
    }

    /**
     * 获取全部离线私聊列表
     *
     * @return
     */
    public static String getOfflineNumAndList() {
        String offlineNumAndList = IM_HTTP_HEADER + "msg/offlineNumAndList";
        return offlineNumAndList;
    }

    /**
     * 获取离线私聊消息
     *
     * @return
     */
    public static String getOfflinePersonalMsg(String senderId) {
        String offlineNumAndList = IM_HTTP_HEADER + "msg/offlineMessage?senderId=" + senderId;
        return offlineNumAndList;
    }

    /**
     * 获取当前用户的信息
     *
     * @return
     */
    public static String getCurrentUser(String organizationId, String accounid) {
        // Goes through getHttpHeader, so unlike the IM-host URLs it follows the IP switch.
        String currentUser = getHttpHeader() + "mobile/getAccountInfo?organizationId=" + organizationId + "&accountId=" + accounid;
        return currentUser;
    }


    /**
     * 获取用户信息
     */
    public static String getUserInfoUrl = getMobileHttpHeader() + "studyCenter.do?action=getStudyCenterTotalCount";

    /**
     * 登陆
     */
    public static final String loginUrl = getPassportHttpHeader() + "login/" + System.currentTimeMillis();

    /**
     * 获取我的咨询 列表
     */
    public static String getOnlineConsultingListUrl = IM_HTTP_HEADER + "cs/ajax/index";

    /**
     * 获取我的咨询 历史记录
     */
    public static String getCustomServiceChatHistoryUrl = IM_HTTP_HEADER + "ajax/message/list";

    /**
     * 上传客服上传接口
     */
    public static String getCustomServiceUploadPictureUrl = IM_HTTP_HEADER + "ajax/message/uploadPicture";

    /**
     * 根据用户Id得到这个用户的个人信息
     */
    public static String getUserInfoById = IM_HTTP_HEADER + "ajax/account/info";

    /**
     * 修改消息阅读状态接口
     */
    public static String getUpdateMsgReadStateUrl = IM_HTTP_HEADER + "ajax/messageStatus/updates";


}
