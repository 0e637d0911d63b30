/*
 * Converts server JSON replies into the app's entity objects. The first five methods call
 * HttpHelper with a URL and report to a Handler through a Message whose what code separates
 * success from failure; the rest take an already fetched string and build objects with org.json,
 * where opt* lookups fill missing keys with defaults and get* lookups demand them. On bad input
 * some methods return empty or partial results, some return null, and some throw. The two
 * exam-paper parsers flatten big questions, questions, answer slots and options into one ordered
 * Subject list. The only shared state touched is AppContext.application and the CustomerService
 * singleton.
 */
package com.veldelin.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.veldelin.app.AppContext;
import com.veldelin.customerservice.Conversation;
import com.veldelin.customerservice.CustomerService;
import com.veldelin.entity.Address;
import com.veldelin.entity.AnswerResult;
import com.veldelin.entity.AnswerSlot;
import com.veldelin.entity.BigQuestions;
import com.veldelin.entity.Category;
import com.veldelin.entity.ChildQuestion;
import com.veldelin.entity.ChildrenCourse;
import com.veldelin.entity.CourseContent;
import com.veldelin.entity.CourseEvaluate;
import com.veldelin.entity.CourseInfo;
import com.veldelin.entity.CustomerCourseInfo;
import com.veldelin.entity.CustomerDingzhifeilei;
import com.veldelin.entity.Dingzhifenlei;
import com.veldelin.entity.ExamPaper;
import com.veldelin.entity.FaceClassInfo;
import com.veldelin.entity.FavoriteInfo;
import com.veldelin.entity.FirstCategoryPhoto;
import com.veldelin.entity.FirstLayerComment;
import com.veldelin.entity.IDCParams;
import com.veldelin.entity.LiveCourse;
import com.veldelin.entity.LiveCourseEntity;
import com.veldelin.entity.LoginCardResult;
import com.veldelin.entity.LoginResult;
import com.veldelin.entity.MyNetSchoolInfo;
import com.veldelin.entity.Myclass;
import com.veldelin.entity.Option;
import com.veldelin.entity.OrganizationInfo;
import com.veldelin.entity.PerfectInfo;
import com.veldelin.entity.QuestionTypeStatistics;
import com.veldelin.entity.SecondLayerComment;
import com.veldelin.entity.Subject;
import com.veldelin.entity.SubjectData;
import com.veldelin.entity.Teacher;
import com.veldelin.entity.UserInfo;
import com.veldelin.entity.VideoMarqueeAnalysis;
import com.veldelin.entity.Xuelijilu;
import com.veldelin.exercise.ExercisesContent;
import com.veldelin.exercise.ExercisesName;
import com.veldelin.exercise.JudgeExercisesContent;
import com.veldelin.exercise.MultipleExercisesContent;
import com.veldelin.exercise.SingleExercisesContent;
import com.veldelin.exercise.TestPaper;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and only static methods, so nothing is kept between calls; each method builds its
 * own Gson or JSONObject instances from its input.
 */
public class JsonParse {
    
    /**
     * 用户登录
     * @param context
     * @param strUsername
     * @param md5Pwd
     * @param mHandler
     */
    public static void login(AppContext context, String strUsername, String md5Pwd, Handler mHandler) {
        
        // The password is passed on unchanged; this method does no hashing of its own, so callers
        // must supply md5Pwd in the form doLoginPost expects.
        String result = HttpHelper.doLoginPost(context, UrlHelper.loginUrl, strUsername, md5Pwd);
        
        Gson gson = new Gson();
        // A null or empty response makes Gson return null, which is reported as what = -1.
        // Malformed JSON is caught and reported the same way.
        LoginResult loginResult = null;
        try {
            loginResult = gson.fromJson(result, LoginResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success is signalled only by what = 1 with the LoginResult in obj; the failure message
        // carries no obj, so a handler must check what before casting obj.
        if (loginResult != null) {
            Message msg = new Message();
            msg.obj = loginResult;
            msg.what = 1;
            // sendMessage queues the message for the Handler's Looper, so the handler code runs on
            // that Handler's thread rather than on the thread that called this method.
            mHandler.sendMessage(msg);

        } else {
            Message m = new Message();
            m.what = -1;
            mHandler.sendMessage(m);
        }
    }
    
    /**
     * The credentials go into the URL built by UrlHelper.loginTestCardUrl and are fetched with
     * doTestCardGet, whereas login hands them to doLoginPost.
     */
    public static void loginTestCard(AppContext context, String username, String pwd, Handler mHandler) {
        String strUrl = UrlHelper.loginTestCardUrl(username, pwd);
        String result = HttpHelper.doTestCardGet(context, strUrl);
        // Log.e rejects a null message, so the body is passed through String.valueOf.
        Log.e("==loginTestCard=", String.valueOf(result));
        Gson gson = new Gson();
        LoginCardResult loginCardResult = null;
        try {
            loginCardResult = gson.fromJson(result, LoginCardResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // what = 6 carries the LoginCardResult; failure reuses -1, the same code login sends, so a
        // handler serving both calls cannot tell from what alone which request failed.
        if (loginCardResult != null) {
            Message m = new Message();
            m.obj = loginCardResult;
            m.what = 6;
            mHandler.sendMessage(m);
        } else {
            Message m = new Message();
            m.what = -1;
            mHandler.sendMessage(m);
        }
    }
    
    public static void checkName(AppContext context, String username, Handler mHandler) {
        String strUrl = UrlHelper.checkUsernameUrl(username);
        String result = HttpHelper.doTestCardGet(context, strUrl);
        // The body is not parsed here: any non-null reply, including an empty string or an error
        // payload, reaches the handler as what = 7 with the raw text in obj, and only a null reply
        // produces what = 8.
        if (result != null) {
            Message m = new Message();
            m.obj = result;
            m.what = 7;
            mHandler.sendMessage(m);
        } else {
            Message m = new Message();
            m.what = 8;
            mHandler.sendMessage(m);
        }
    }
    
    /**
     * 加载用户信息
     * @param context
     * @param mHandler
     */
    public static void getUserInfo(AppContext context, Handler mHandler) {
        String result = HttpHelper.doCookieGet(context, UrlHelper.getUserInfoUrl);

        Gson gson = new Gson();
        // Unlike login there is no try block, so a malformed body makes Gson throw its unchecked
        // JsonSyntaxException out of this method; a null or empty body yields null and is reported
        // as what = 3.
        UserInfo tempUserInfo = gson.fromJson(result, UserInfo.class);

        if (tempUserInfo != null) {
            Message msg = new Message();
            msg.obj = tempUserInfo;
            msg.what = 2;
            mHandler.sendMessage(msg);

        } else {
            Message msg = new Message();
            msg.what = 3;
            mHandler.sendMessage(msg);
        }
    }
    
    /**
     * 机构详情
     * @param context
     * @param handler
     * @param organizationDetailUrl
     */
    public static void getOrganizationInfo(AppContext context, Handler handler, String organizationDetailUrl) {
        String result = HttpHelper.doCookieGet(context, organizationDetailUrl);

        // A null body is rejected before Gson runs, and a body that parses to null is reported the
        // same way, so both failure paths send what = 67 with no obj, while what = 66 carries the
        // OrganizationInfo.
        if (result == null) {
            Message msg = new Message();
            msg.what = 67;
            handler.sendMessage(msg);
        } else {
            Gson gson = new Gson();
            OrganizationInfo organizationInfo = gson.fromJson(result, OrganizationInfo.class);
            // Logs the parsed object's toString, or null, at error level on every call.
            Log.e("=机构=", "organizationInfo ==" + organizationInfo);
            if (organizationInfo != null) {
                Message msg = new Message();
                msg.obj = organizationInfo;
                msg.what = 66;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 67;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 获得我加入的网校列表
     * @param json
     * @return
     */
    public static List<MyNetSchoolInfo> getNetSchoolList(String json) {
        // The returned list is never null: a reply whose isRecommend is true yields it empty, and
        // any exception mid-loop is caught so the entries added before it are returned.
        List<MyNetSchoolInfo> myNetSchoolInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean isRecommend = jsonObject.optBoolean("isRecommend");
            if (!isRecommend) {
                // A missing result object makes optJSONObject return null, so the next line throws
                // a NullPointerException; the catch below turns that into an empty list.
                JSONObject jsonObject1 = new JSONObject(json).optJSONObject("result");
                JSONArray jsonArray = jsonObject1.optJSONArray("list");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject mySchoolInfo = jsonArray.getJSONObject(i);
                    MyNetSchoolInfo mySchool = new MyNetSchoolInfo();
                    // id is read with getInt, so an entry without a numeric id throws and ends
                    // parsing, keeping the entries before it but without the trailing scan entry.
                    mySchool.setId(mySchoolInfo.getInt("id"));
                    mySchool.setLogoUrl(mySchoolInfo.optString("logoUrl"));
                    mySchool.setCompanyName(mySchoolInfo.optString("companyName"));
                    myNetSchoolInfos.add(mySchool);
                    // The extra entry is added only after the last real school, so an empty server
                    // list gets no scan entry; three schools give four entries, the fourth with
                    // companyName "scan" and no id or logo.
                    if (i == jsonArray.length() - 1) { // 末尾额外添加一条“扫一扫”条目
                        MyNetSchoolInfo mySchool1 = new MyNetSchoolInfo();
                        mySchool1.setCompanyName("scan");
                        myNetSchoolInfos.add(mySchool1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myNetSchoolInfos;
    }
    
    /**
     * 快速加入转换成Json
     * @param json
     * @return
     */
    public static JSONObject getRegisterResult(String json) {
        // Returns null when the text is not a JSON object, so callers must null-check before
        // reading fields from the result.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    
    /**
     * 定制网校课程
     * @param json
     * @return
     */
    public static List<CustomerCourseInfo> getCustomerCourseInfos(String json) {
        // Returns null, not an empty list, when the reply lacks result or list or an item lacks
        // studyProgress or courseId, because those are read with get* and the JSONException
        // handler replaces the list with null.
        List<CustomerCourseInfo> m_list = new ArrayList<CustomerCourseInfo>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObject1 = jsonObject.getJSONObject("result");
            JSONArray jsonArray = jsonObject1.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                CustomerCourseInfo ccd = new CustomerCourseInfo();
                ccd.courseTitle = jsonObject2.optString("courseTitle");
                ccd.studyProgress = jsonObject2.getInt("studyProgress");
                ccd.courseType = jsonObject2.optString("courseType");
                ccd.courseId = jsonObject2.getInt("courseId");
                ccd.coursePhoto = jsonObject2.optString("coursePhoto");
                m_list.add(ccd);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            m_list = null;
        }
        return m_list;
    }

    /**
     * 定制分类二级
     * @param json
     * @return
     */
    public static List<Dingzhifenlei> getFenlei2(String json, String categoryId, String categoryName) {
        // categoryId and categoryName are not read from the JSON; they describe the entry labelled
        // "全部" that is put in front of the server's categories.
        List<Dingzhifenlei> m_list = new ArrayList<Dingzhifenlei>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObject1 = jsonObject.getJSONObject("result");
            JSONArray jsonArray = jsonObject1.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                Dingzhifenlei df = new Dingzhifenlei();
                df.setCategoryId(jsonObject2.optString("categoryId"));
                df.setCategoryName(jsonObject2.optString("categoryName"));
                df.setShowName(jsonObject2.optString("categoryName"));
                // hasChildren is required: getBoolean throws for a missing or unconvertible value,
                // and the catch then returns null for the whole list instead of the entries parsed
                // so far.
                df.setHasChildren(jsonObject2.getBoolean("hasChildren"));
                m_list.add(df);
            }
            Dingzhifenlei df = new Dingzhifenlei();
            df.setCategoryId(categoryId);
            df.setCategoryName(categoryName);
            df.setShowName("全部");
            df.setHasChildren(false);
            // Inserted at index 0 after the loop, so every server entry shifts by one; two server
            // categories give three entries, the first being the "全部" entry with hasChildren
            // false.
            m_list.add(0, df);
        } catch (Exception e) {
            e.printStackTrace();
            m_list = null;
        }
        return m_list;
    }

    /**
     * 定制分类一级
     * @param json
     * @return
     */
    public static List<CustomerDingzhifeilei> getFenlei(String json, String categoryId, String categoryName) {
        // Mirrors getFenlei2 but builds CustomerDingzhifeilei entries, each given its own empty
        // Dingzhifenlei list rather than null, and returns null on any failure.
        List<CustomerDingzhifeilei> m_list = new ArrayList<CustomerDingzhifeilei>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObject1 = jsonObject.getJSONObject("result");
            JSONArray jsonArray = jsonObject1.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                CustomerDingzhifeilei df = new CustomerDingzhifeilei();
                df.setCategoryId(jsonObject2.optString("categoryId"));
                df.setCategoryName(jsonObject2.optString("categoryName"));
                df.setShowName(jsonObject2.optString("categoryName"));
                df.setHasChildren(jsonObject2.getBoolean("hasChildren"));
                ArrayList<Dingzhifenlei> dzlist = new ArrayList<Dingzhifenlei>();
                df.setDingzhifenleis(dzlist);
                m_list.add(df);
            }
            CustomerDingzhifeilei df = new CustomerDingzhifeilei();
            df.setCategoryId(categoryId);
            df.setCategoryName(categoryName);
            df.setShowName("全部");
            df.setHasChildren(false);
            // The null set here is replaced on the next lines, so the "全部" entry also ends up
            // holding an empty, non-null sub-list like the server entries.
            df.setDingzhifenleis(null);
            ArrayList<Dingzhifenlei> dzlist = new ArrayList<Dingzhifenlei>();
            df.setDingzhifenleis(dzlist);
            m_list.add(0, df);
        } catch (Exception e) {
            e.printStackTrace();
            m_list = null;
        }
        return m_list;
    }

    /**
     * 学习记录
     * @param json
     * @return
     */
    public static List<Xuelijilu> getStudyHistory(String json) throws Exception {
        // JSONException is rethrown unchanged, so the caller sees parse failures instead of an
        // empty list; percent is read with optDouble and becomes NaN when the key is absent.
        try {
            List<Xuelijilu> m_list = new ArrayList<Xuelijilu>();
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObject1 = jsonObject.getJSONObject("result");
            JSONArray jsonArray = jsonObject1.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                Xuelijilu cc = new Xuelijilu();
                cc.title = jsonObject2.optString("title");
                cc.coursetype = jsonObject2.optString("courseType");
                cc.itemid = jsonObject2.optString("itemId");
                cc.endtime = jsonObject2.optString("endTime");
                cc.studylength = jsonObject2.optString("studyTimeLength");
                cc.courseContentName = jsonObject2.optString("courseContentName");
                cc.percent = jsonObject2.optDouble("percent");
                cc.largeCoursePhoto = jsonObject2.optString("largeCoursePhoto");
                cc.courseContentCount = jsonObject2.optString("courseContentCount");
                cc.hasPercent = jsonObject2.optBoolean("hasPercent");
                m_list.add(cc);
            }
            return m_list;
        } catch (JSONException e) {
            throw e;
        }
    }

    /**
     * 我的收藏
     * @param json
     * @return
     */
    public static ArrayList<FavoriteInfo> FavoriteInfoJson(String json) throws Exception {
        // totalCount sits at the top level beside result, not inside each item, so the same total
        // is copied into every FavoriteInfo; nothing is caught, so a missing result or list throws
        // to the caller.
        int total = new JSONObject(json).optInt("totalCount");
        JSONObject jsonObject = new JSONObject(json);
        JSONObject jsonObject1 = jsonObject.getJSONObject("result");
        JSONArray jsonArray = jsonObject1.getJSONArray("list");

        ArrayList<FavoriteInfo> favoriteInfos = new ArrayList<FavoriteInfo>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
            FavoriteInfo fi = new FavoriteInfo();
            fi.id = jsonObject2.optString("id");
            // optDouble yields NaN for a missing price, and optInt yields 0 for a missing
            // itemType, itemId or liveType.
            fi.price = jsonObject2.optDouble("price");
            fi.itemType = jsonObject2.optInt("itemType");
            fi.providerScreenName = jsonObject2.optString("providerScreenName");
            fi.itemId = jsonObject2.optInt("itemId");
            fi.itemTitle = jsonObject2.optString("itemTitle");
            fi.photo = jsonObject2.optString("photo");
            fi.liveType = jsonObject2.optInt("liveType");
            fi.totalCount = total;
            favoriteInfos.add(fi);
        }
        return favoriteInfos;
    }

    /**
     * 我的网校课程
     * @param json
     * @return
     */
    public static List<Myclass> MyclassInfo(String json) {
        // A missing list makes getJSONArray throw JSONException, which is caught, so the caller
        // gets whatever entries were added before the failure, possibly none.
        List<Myclass> myclassList = new ArrayList<>();
        try {
            JSONObject mainJsonObject = new JSONObject(json);
            JSONObject listData = mainJsonObject.optJSONObject("result");
            JSONArray jsonArray = listData.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                Myclass myclass = new Myclass();
                myclass.courseId = jsonObject.optInt("courseId");
                myclass.courseTitle = jsonObject.optString("courseTitle");
                myclass.coursePhotoUrl = jsonObject.optString("coursePhotoUrl");
                myclass.courseContentCount = jsonObject.optInt("courseContentCount");
                myclass.watchCourseContentCount = jsonObject.optInt("watchCourseContentCount");
                myclass.coursePrice = jsonObject.optDouble("coursePrice");
                myclass.courseSnapshotInfoId = jsonObject.optInt("courseSnapshotInfoId");
                // studyProgress is kept as text while the counts beside it are ints, so a numeric
                // progress of 40 is stored as "40".
                myclass.studyProgress = jsonObject.optString("studyProgress");
                myclass.courseType = jsonObject.optString("courseType");
                myclass.dateLastStudy = jsonObject.optString("dateLastStudy");
                myclassList.add(myclass);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myclassList;
    }

    // 课程评论json解析
    public static List<FirstLayerComment> parserComment(String json) {
        // Any failure discards the comments already parsed: the catch replaces list with a fresh
        // empty one, so the result holds all comments or none.
        List<FirstLayerComment> list = new ArrayList<>();
        try {
            JSONObject allCommentJsonData = new JSONObject(json);
            // success defaults to true here, so a reply without the key is still parsed; only an
            // explicit false leads to the empty result.
            if (!allCommentJsonData.optBoolean("success", true)) { // 请求失败时返回空列表
                throw new Exception();
            }
            JSONArray allComment = allCommentJsonData.optJSONObject("result").optJSONArray("list");
            for (int i = 0; i < allComment.length(); i++) {
                JSONObject firstLayerComment = (JSONObject) allComment.opt(i);
                FirstLayerComment flc = new FirstLayerComment();
                flc.setOnlineQAUserName(firstLayerComment.optString("onlineQAUserName"));
                flc.setOnlineQAUserScreenName(firstLayerComment.optString("onlineQAUserScreenName"));
                flc.setItemType(firstLayerComment.optString("itemType"));
                flc.setContent(firstLayerComment.optString("content"));
                flc.setSource(firstLayerComment.optString("source"));
                flc.setCourseTitle(firstLayerComment.optString("courseTitle"));
                flc.setPhotoUrl(firstLayerComment.optString("photoUrl"));
                flc.setCourseType(firstLayerComment.optString("courseType"));
                flc.setPostTime(firstLayerComment.optString("postTime"));
                flc.setCanDelete(firstLayerComment.optBoolean("canDelete"));
                flc.setCanResponse(firstLayerComment.optBoolean("canResponse"));
                flc.setCourseId(firstLayerComment.optInt("courseId"));
                flc.setItemId(firstLayerComment.optInt("itemId"));
                flc.setId(firstLayerComment.optInt("id"));
                flc.setOnlineQAUserId(firstLayerComment.optInt("onlineQAUserId"));
                // Every comment must carry responseDTOList with a list inside; if one lacks it,
                // optJSONObject or optJSONArray returns null, the next call throws, and the whole
                // result becomes empty.
                JSONArray secondLayerCommentsArray = firstLayerComment.optJSONObject("responseDTOList").optJSONArray("list");
                List<SecondLayerComment> secondLayerComments = new ArrayList<SecondLayerComment>();
                for (int j = 0; j < secondLayerCommentsArray.length(); j++) {
                    JSONObject secondLayerComment = (JSONObject) secondLayerCommentsArray.opt(j);
                    SecondLayerComment slc = new SecondLayerComment();
                    slc.setContent(secondLayerComment.optString("content"));
                    slc.setScreenName(secondLayerComment.optString("screenName"));
                    slc.setUserName(secondLayerComment.optString("userName"));
                    slc.setPhotoUrl(secondLayerComment.optString("photoUrl"));
                    slc.setPostTime(secondLayerComment.optString("postTime"));
                    slc.setId(secondLayerComment.optInt("id"));
                    slc.setRespondentId(secondLayerComment.optInt("respondentId"));
                    slc.setCanDelete(secondLayerComment.optBoolean("canDelete"));
                    secondLayerComments.add(slc);
                }
                // The reply list is attached even when empty, so every comment returned from here
                // has a non-null list of second-layer comments.
                flc.setSecondLayerComments(secondLayerComments);
                list.add(flc);
            }
        } catch (Exception e) {
            list = new ArrayList<FirstLayerComment>();
        }
        return list;
    }

    // 课程评价json解析
    public static CourseEvaluate parserEvaluate(String json) {
        // totalScore, totalCount and id come from the top level of the reply, while the individual
        // reviews come from result.list.
        CourseEvaluate evaluate = new CourseEvaluate();
        try {
            JSONObject allEvaluateJsonData = new JSONObject(json);
            evaluate.setTotalScore(allEvaluateJsonData.optString("totalScore"));
            evaluate.setTotalCount(allEvaluateJsonData.optInt("totalCount"));
            evaluate.setId(allEvaluateJsonData.optInt("id"));
            // A missing result makes optJSONObject return null and this chained call throw; the
            // catch below then returns a blank CourseEvaluate.
            JSONArray allEvaluate = allEvaluateJsonData.optJSONObject("result").optJSONArray("list");
            List<CourseEvaluate.evaluateBean> evaluateList = new ArrayList<CourseEvaluate.evaluateBean>();
            for (int i = 0; i < allEvaluate.length(); i++) {
                JSONObject evaluateObject = (JSONObject) allEvaluate.opt(i);
                CourseEvaluate.evaluateBean evaluateBean = new CourseEvaluate.evaluateBean();
                evaluateBean.setAccountId(evaluateObject.optInt("accountId"));
                evaluateBean.setScreenName(evaluateObject.optString("screenName"));
                evaluateBean.setIsMyFeedBack(evaluateObject.optBoolean("isMyFeedBack"));
                // score is narrowed from double to float; a missing score becomes NaN.
                evaluateBean.setScore((float) evaluateObject.optDouble("score"));
                evaluateBean.setCourseId(evaluateObject.optInt("courseId"));
                evaluateBean.setCourseContentId(evaluateObject.optInt("courseContentId"));
                evaluateBean.setCourseIsExist(evaluateObject.optBoolean("courseIsExist"));
                evaluateBean.setId(evaluateObject.optInt("id"));
                evaluateBean.setUsername(evaluateObject.optString("username"));
                evaluateBean.setTime(evaluateObject.optString("time"));
                // Only feedbackContent goes through StringUtils.escapeSpecialHTML; the other text
                // fields are stored as received.
                evaluateBean.setFeedbackContent(StringUtils.escapeSpecialHTML(evaluateObject
                        .optString("feedbackContent")));
                evaluateBean.setContentTitle(evaluateObject.optString("contentTitle"));
                evaluateBean.setCourseTitle(evaluateObject.optString("courseTitle"));
                evaluateBean.setCourseOrgId(evaluateObject.optInt("courseOrgId"));
                evaluateBean.setPhotoUrl(evaluateObject.optString("photoUrl"));
                evaluateBean.setIsOperate(evaluateObject.optBoolean("isOperate"));
                evaluateList.add(evaluateBean);
            }
            evaluate.setList(evaluateList);
        } catch (Exception e) {
            // Any failure returns a fresh CourseEvaluate with nothing set, dropping the top-level
            // fields that were already read into the old one.
            evaluate = new CourseEvaluate();
        }
        return evaluate;
    }


    /**
     * 试卷信息json解析
     *
     */
    public static LinkedList<ExercisesName> getExerciseInfos(String json) {
        ExercisesName exerciseInfo;
        LinkedList<ExercisesName> exerciseInfoList = new LinkedList<ExercisesName>();
        try {
            JSONObject examJson = new JSONObject(json);
            // A missing result gives a NullPointerException here, which the broad catch below
            // absorbs, returning the list empty.
            JSONArray jsonArray = examJson.optJSONObject("result").getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                exerciseInfo = new ExercisesName();
                // The paper id is read as an int and turned into text, so a missing or non-numeric
                // examPaperId becomes "0".
                exerciseInfo.setPaperid(String.valueOf(jsonObject.optInt("examPaperId")));
                exerciseInfo.setPapername(jsonObject.optString("examPaperName"));

                exerciseInfoList.add(exerciseInfo);
            }
        } catch (Exception e) {
            // Failures are swallowed and the entries parsed so far are returned.
            e.printStackTrace();
        }

        return exerciseInfoList;
    }

    /**
     * 测验考试信息json解析
     *
     */
    public static List<com.veldelin.entity.ExercisesName> getExerciseList(String json) {
        // Builds com.veldelin.entity.ExercisesName, a different class from the exercise-package
        // ExercisesName returned by getExerciseInfos, and keeps examPaperId as text.
        com.veldelin.entity.ExercisesName exerciseInfo;
        List<com.veldelin.entity.ExercisesName> exerciseList = new ArrayList<>();
        try {
            JSONObject examJson = new JSONObject(json);
            JSONArray jsonArray = examJson.optJSONObject("result").getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobject = (JSONObject) jsonArray.opt(i);
                exerciseInfo = new com.veldelin.entity.ExercisesName();
                exerciseInfo.examPaperId = jsonobject.optString("examPaperId");
                exerciseInfo.examPaperName = jsonobject.optString("examPaperName");
                exerciseInfo.isNew = jsonobject.optString("isNew");
                exerciseInfo.examRecordId = jsonobject.optInt("examRecordId");
                exerciseInfo.paperStatus = jsonobject.optInt("paperStatus");
                exerciseInfo.submitTime = jsonobject.optString("submitTime");
                exerciseInfo.openTime = jsonobject.optString("openTime");
                exerciseInfo.examStatus = jsonobject.optString("examStatus");
                exerciseInfo.orgName = jsonobject.optString("orgName");
                exerciseInfo.distTime = jsonobject.optString("distTime");
                exerciseInfo.fromType = jsonobject.optString("fromType");
                exerciseInfo.pictureUrl = jsonobject.optString("pictureUrl");
                exerciseList.add(exerciseInfo);
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; entries parsed before the failure remain in the
            // returned list.
            e.printStackTrace();
        }
        return exerciseList;
    }

    // 试卷加载json解析
    public static ExamPaper getExamPaper(String json) {
        // Three outcomes reach the caller: null when the paper has no big questions, an ExamPaper
        // with success false and a message when the server refused, and a filled ExamPaper
        // otherwise; a JSONException part-way leaves a partly filled paper marked unsuccessful.
        ExamPaper examPaper = new ExamPaper();
        try {
            JSONObject examJson = new JSONObject(json);
            // success decides the branch: true parses the whole paper, false stores only the
            // server message.
            examPaper.setSuccess(examJson.optBoolean("success"));
            if (examPaper.isSuccess()) {
                // Marquee and play-logo settings travel at the top level of the paper reply and
                // are gathered into their own VideoMarqueeAnalysis object before the questions are
                // read.
                VideoMarqueeAnalysis videoMarqueeAnalysis = new VideoMarqueeAnalysis();
                // 试卷信息
                examPaper.setStartTime(examJson.optString("startTime"));
                examPaper.setId(examJson.optString("id"));
                examPaper.setAutoSubmit(examJson.optBoolean("autoSubmit"));
                examPaper.setExamPaperNamId(examJson.optString("examPaperNamId"));
                examPaper.setAccountId(examJson.optString("accountId"));
                examPaper.setExamLength(examJson.optInt("examLength"));
                examPaper.setExamPaperName(examJson.optString("examPaperName"));

                // 跑马灯和播放logo设置
                videoMarqueeAnalysis.setMarqueeColor(examJson.optString("marqueeColor"));
                videoMarqueeAnalysis.setPlayLogoLocation(examJson.optInt("playLogoLocation"));
                videoMarqueeAnalysis.setMarqueeFontSize(examJson.optInt("marqueeFontSize"));
                videoMarqueeAnalysis.setShowPlayLogo(examJson.optBoolean("showPlayLogo"));
                videoMarqueeAnalysis.setPlayLogoPath(examJson.optString("playLogoPath"));
                videoMarqueeAnalysis.setShowMarquee(examJson.optBoolean("showMarquee"));

                examPaper.setVieoAnalysis(videoMarqueeAnalysis);

                // result and its list are required; getJSONObject and getJSONArray throw
                // JSONException when they are absent, which the outer catch turns into success
                // false.
                JSONObject result = examJson.getJSONObject("result");
                JSONArray bigQuestionsListArray = result.getJSONArray("list");
                // Returns null rather than the paper object, so the header fields and marquee
                // settings read above are not delivered for a paper with no big questions.
                if (result == null || bigQuestionsListArray.length() == 0) {
                    // 没有题目
                    return null;
                } else {
                    AppLog.d("------------------试卷大题数", bigQuestionsListArray.length() + "个");
                    // bigQuestionList gets one entry per big question that has questions, while
                    // subjectList collects every answerable item across all big questions in paper
                    // order; later code reads the flat list for counting.
                    List<BigQuestions> bigQuestionList = new ArrayList<BigQuestions>(); // 大题
                    List<Subject> subjectList = new ArrayList<Subject>(); // 小题

                    // 解析试卷大题
                    for (int i = 0; i < bigQuestionsListArray.length(); i++) {
                        BigQuestions bigQuestions = new BigQuestions();
                        JSONObject bigquestionsObject = bigQuestionsListArray.getJSONObject(i);
                        // 大题信息
                        bigQuestions.setId(bigquestionsObject.optString("id"));
                        bigQuestions.setTotalScore(StringUtils.cleanDecimalZero(bigquestionsObject
                                .optDouble("totalScore")));
                        bigQuestions.setRank(bigquestionsObject.optInt("rank"));
                        bigQuestions.setQuesitonCount(bigquestionsObject.optInt("quesitonCount"));
                        bigQuestions.setLessChooseScore(StringUtils.cleanDecimalZero(bigquestionsObject
                                .optDouble("lessChooseScore")));
                        bigQuestions.setDescription(bigquestionsObject.optString("description"));
                        bigQuestions.setName(bigquestionsObject.optString("name"));
                        bigQuestions.setType(bigquestionsObject.optString("type"));

                        // questionList and its list are required for every big question; a big
                        // question whose list is empty is not added to bigQuestionList, because
                        // the add below sits inside the else branch.
                        JSONObject questionListObject = bigquestionsObject.getJSONObject("questionList");
                        JSONArray questionListArray = questionListObject.getJSONArray("list");
                        if (questionListObject == null || questionListArray.length() == 0) {
                            // 没有小题信息
                        } else {

                            // The big question's type decides how its questions map to Subject
                            // entries; a type other than 1 to 7 adds no subjects, but the big
                            // question itself is still added.
                            String questionType = bigquestionsObject.optString("type");
                            AppLog.d("------------------试卷大题型", questionType + "");

                            // 解析小题
                            if (questionType.equals("1") || questionType.equals("2") || questionType.equals("3")
                                    || questionType.equals("4") || questionType.equals("5")) // 每道题对应一个小题
                            {
                                // Types 1 to 5: one Subject per question, carrying all of that
                                // question's answer slots as a list.
                                for (int j = 0; j < questionListArray.length(); j++) {
                                    Subject subject = new Subject();
                                    JSONObject questionsObject = questionListArray.getJSONObject(j);
                                    // 小题信息
                                    subject.setId(questionsObject.optInt("id"));
                                    subject.setContent(questionsObject.optString("content"));
                                    subject.setAudioUrl(questionsObject.optString("audioUrl"));
                                    subject.setRank(questionsObject.optInt("rank"));
                                    subject.setExamTopicId(questionsObject.optInt("examTopicId"));
                                    subject.setCollected(questionsObject.optBoolean("collected"));
                                    subject.setScore(StringUtils
                                            .cleanDecimalZero(questionsObject.optDouble("score")));
                                    subject.setType(questionsObject.optString("type"));
                                    subject.setExamTopicQuestionId(questionsObject
                                            .optInt("examTopicQuestionId"));
                                    subject.setRight(questionsObject.optBoolean("isRight"));
                                    subject.setAnalysis(questionsObject.optString("analysis"));
                                    subject.setVideoUrl(questionsObject.optString("videoUrl"));

                                    // answerSlotList and its list are required for each question;
                                    // a question without them throws and ends the parse with
                                    // success false.
                                    JSONObject answerSlotListObject = questionsObject.getJSONObject("answerSlotList");
                                    JSONArray answerSlotArray = answerSlotListObject.getJSONArray("list");
                                    // When a question has no answer slots, setAnswerSlotList is
                                    // never called, so the Subject keeps whatever default its
                                    // class gives.
                                    if (answerSlotArray.length() > 0) {
                                        List<AnswerSlot> answerSlotList = new ArrayList<AnswerSlot>();
                                        for (int k = 0; k < answerSlotArray.length(); k++) {
                                            AnswerSlot answerSlot = new AnswerSlot();
                                            JSONObject answerObject = answerSlotArray.getJSONObject(k);
                                            answerSlot.setId(answerObject.optString("id"));
                                            answerSlot.setRank(answerObject.optInt("rank"));
                                            answerSlot.setObjectiveAnswer(answerObject.optString("objectiveAnswer"));
                                            answerSlot.setStuObjectiveAnswer(answerObject
                                                    .optString("stuObjectiveAnswer"));
                                            answerSlot.setRight(answerObject.optBoolean("isRight"));
                                            answerSlot.setQuestionId(answerObject.optInt("questionId"));
                                            answerSlot.setSubjectiveAnswer(answerObject.optString("subjectiveAnswer"));
                                            answerSlot.setStuSubjectiveAnswer(answerObject
                                                    .optString("stuSubjectiveAnswer"));
                                            answerSlot.setQuestionType(answerObject.optInt("questionType"));

                                            // 选项信息
                                            JSONObject optionListObject = answerObject.getJSONObject("optionList");
                                            JSONArray optionArray = optionListObject.getJSONArray("list");
                                            // 设置选项列表
                                            List<Option> optionList = new ArrayList<Option>();
                                            // An empty option list is stored as null, not as an
                                            // empty list, so code reading options for these types
                                            // must null-check.
                                            if (optionArray.length() == 0) {
                                                optionList = null;
                                            } else {
                                                for (int n = 0; n < optionArray.length(); n++) {
                                                    Option option = new Option();
                                                    JSONObject optionObject = optionArray.getJSONObject(n);
                                                    option.setId(optionObject.optString("id"));
                                                    option.setContent(optionObject.optString("content"));
                                                    option.setRank(optionObject.optInt("rank"));
                                                    option.setAnswerSoltId(optionObject.optInt("answerSoltId"));

                                                    optionList.add(option);
                                                }
                                            }

                                            answerSlot.setOptionList(optionList);
                                            answerSlotList.add(answerSlot);
                                        }
                                        subject.setAnswerSlotList(answerSlotList);
                                    }
                                    subjectList.add(subject);
                                }
                            } else if (questionType.equals("6")) // 每个答案槽拆成一道小题
                            {
                                // Type 6: each answer slot becomes its own Subject that repeats
                                // the parent question's fields, so a question with three slots
                                // yields three consecutive Subjects sharing id, content and score.
                                for (int j = 0; j < questionListArray.length(); j++) {
                                    JSONObject questionsObject = questionListArray.getJSONObject(j);
                                    JSONObject answerSlotListObject = questionsObject.getJSONObject("answerSlotList");
                                    JSONArray answerSlotArray = answerSlotListObject.getJSONArray("list");
                                    if (answerSlotArray.length() > 0) {
                                        // Overwritten for each question that has slots, so the big
                                        // question ends with the slot count of its last such
                                        // question; questions with 3 and then 2 slots leave 2.
                                        bigQuestions.setChildQuesitonCount(answerSlotArray.length());

                                        for (int k = 0; k < answerSlotArray.length(); k++) {
                                            Subject subject = new Subject();
                                            // 小题信息
                                            subject.setId(questionsObject.optInt("id"));
                                            subject.setContent(questionsObject.optString("content"));
                                            subject.setAudioUrl(questionsObject.optString("audioUrl"));
                                            subject.setRank(questionsObject.optInt("rank"));
                                            subject.setExamTopicId(questionsObject.optInt("examTopicId"));
                                            subject.setCollected(questionsObject.optBoolean("collected"));
                                            subject.setScore(StringUtils.cleanDecimalZero(questionsObject
                                                    .optDouble("score")));
                                            subject.setType(questionsObject.optString("type"));
                                            subject.setExamTopicQuestionId(questionsObject
                                                    .optInt("examTopicQuestionId"));
                                            subject.setRight(questionsObject.optBoolean("isRight"));
                                            subject.setAnalysis(questionsObject.optString("analysis"));
                                            subject.setVideoUrl(questionsObject.optString("videoUrl"));

                                            AnswerSlot answerSlot = new AnswerSlot();
                                            JSONObject answerObject = answerSlotArray.getJSONObject(k);
                                            answerSlot.setId(answerObject.optString("id"));
                                            answerSlot.setRank(answerObject.optInt("rank"));
                                            answerSlot.setObjectiveAnswer(answerObject.optString("objectiveAnswer"));
                                            answerSlot.setStuObjectiveAnswer(answerObject
                                                    .optString("stuObjectiveAnswer"));
                                            answerSlot.setQuestionId(answerObject.optInt("questionId"));
                                            answerSlot.setRight(answerObject.optBoolean("isRight"));
                                            answerSlot.setSubjectiveAnswer(answerObject.optString("subjectiveAnswer"));
                                            answerSlot.setStuSubjectiveAnswer(answerObject
                                                    .optString("stuSubjectiveAnswer"));
                                            answerSlot.setQuestionType(answerObject.optInt("questionType"));
                                            // Only this branch copies the slot's own analysis onto
                                            // the AnswerSlot; the other branches leave it unset.
                                            answerSlot.setAnalysis(answerObject.optString("analysis"));

                                            // 选项信息
                                            JSONObject optionListObject = answerObject.getJSONObject("optionList");
                                            JSONArray optionArray = optionListObject.getJSONArray("list");
                                            // 设置选项列表
                                            List<Option> optionList = new ArrayList<Option>();
                                            // Here an empty option list stays an empty list rather
                                            // than null, unlike the other branches.
                                            for (int n = 0; n < optionArray.length(); n++) {
                                                Option option = new Option();
                                                JSONObject optionObject = optionArray.getJSONObject(n);
                                                option.setId(optionObject.optString("id"));
                                                option.setContent(optionObject.optString("content"));
                                                option.setRank(optionObject.optInt("rank"));
                                                option.setAnswerSoltId(optionObject.optInt("answerSoltId"));

                                                optionList.add(option);
                                            }

                                            answerSlot.setOptionList(optionList);
                                            subject.setAnswerSlot(answerSlot);

                                            // Marks position within one question's group of
                                            // Subjects. A single-slot question gets first true and
                                            // last false, since k = 0 is tested before the last
                                            // index; three slots give first, neither, last.
                                            if (k == 0) {
                                                subject.setFrist(true);
                                                subject.setLast(false);
                                            } else if (k == (answerSlotArray.length() - 1)) {
                                                subject.setLast(true);
                                                subject.setFrist(false);
                                            } else {
                                                subject.setLast(false);
                                                subject.setFrist(false);
                                            }

                                            subjectList.add(subject);
                                        }
                                    }
                                }

                            } else if (questionType.equals("7")) // 含子题的题目
                            {
                                // Type 7: each child question becomes one Subject that repeats the
                                // parent's fields and carries the child in a ChildQuestion.
                                for (int j = 0; j < questionListArray.length(); j++) {
                                    JSONObject questionsObject = questionListArray.getJSONObject(j);
                                    JSONObject childQuestionListObject = questionsObject
                                            .getJSONObject("childQuestionList");
                                    JSONArray childQuestionArray = childQuestionListObject.getJSONArray("list");
                                    if (childQuestionArray.length() > 0) {
                                        // As in type 6, this is overwritten per question, so it
                                        // ends as the child count of the last question that has
                                        // children.
                                        bigQuestions.setChildQuesitonCount(childQuestionArray.length());

                                        for (int m = 0; m < childQuestionArray.length(); m++) {
                                            Subject subject = new Subject();
                                            // 小题信息
                                            subject.setId(questionsObject.optInt("id"));
                                            subject.setContent(questionsObject.optString("content"));
                                            subject.setAudioUrl(questionsObject.optString("audioUrl"));
                                            subject.setRank(questionsObject.optInt("rank"));
                                            subject.setExamTopicId(questionsObject.optInt("examTopicId"));
                                            subject.setCollected(questionsObject.optBoolean("collected"));
                                            subject.setScore(StringUtils.cleanDecimalZero(questionsObject
                                                    .optDouble("score")));
                                            subject.setType(questionsObject.optString("type"));
                                            subject.setExamTopicQuestionId(questionsObject
                                                    .optInt("examTopicQuestionId"));
                                            subject.setRight(questionsObject.optBoolean("isRight"));
                                            subject.setAnalysis(questionsObject.optString("analysis"));
                                            subject.setVideoUrl(questionsObject.optString("videoUrl"));

                                            // The child's own score, type, content and ids go into
                                            // ChildQuestion, while the Subject keeps the parent's
                                            // values for the same fields.
                                            ChildQuestion childQuestion = new ChildQuestion();

                                            JSONObject childQuestionObject = childQuestionArray.getJSONObject(m);
                                            childQuestion.setParentQuestionId(childQuestionObject
                                                    .optInt("parentQuestionId"));
                                            childQuestion.setCollected(childQuestionObject.optBoolean("collected"));
                                            childQuestion.setScore(StringUtils.cleanDecimalZero(childQuestionObject
                                                    .optDouble("score")));
                                            childQuestion.setAnalysis(childQuestionObject.optString("analysis"));
                                            childQuestion.setVideoUrl(childQuestionObject.optString("videoUrl"));
                                            childQuestion.setType(childQuestionObject.optString("type"));
                                            childQuestion.setContent(childQuestionObject.optString("content"));
                                            childQuestion.setId(childQuestionObject.optInt("id"));
                                            childQuestion.setAudioUrl(childQuestionObject.optString("audioUrl"));
                                            childQuestion.setExamTopicId(childQuestionObject.optInt("examTopicId"));
                                            childQuestion.setRank(childQuestionObject.optInt("rank"));
                                            childQuestion.setExamTopicQuestionId(childQuestionObject
                                                    .optInt("examTopicQuestionId"));
                                            childQuestion.setRight(childQuestionObject.optBoolean("isRight"));

                                            JSONObject answerSlotListObject = childQuestionObject
                                                    .getJSONObject("answerSlotList");
                                            JSONArray answerSlotArray = answerSlotListObject.getJSONArray("list");
                                            // setChildQuestion is called only inside this block,
                                            // so a child with no answer slots produces a Subject
                                            // without a ChildQuestion attached.
                                            if (answerSlotArray.length() > 0) {
                                                List<AnswerSlot> answerSlotList = new ArrayList<AnswerSlot>();
                                                for (int k = 0; k < answerSlotArray.length(); k++) {
                                                    AnswerSlot answerSlot = new AnswerSlot();
                                                    JSONObject answerObject = answerSlotArray.getJSONObject(k);
                                                    answerSlot.setId(answerObject.optString("id"));
                                                    answerSlot.setRank(answerObject.optInt("rank"));
                                                    answerSlot.setObjectiveAnswer(answerObject
                                                            .optString("objectiveAnswer"));
                                                    answerSlot.setStuObjectiveAnswer(answerObject
                                                            .optString("stuObjectiveAnswer"));
                                                    answerSlot.setQuestionId(answerObject.optInt("questionId"));
                                                    answerSlot.setRight(answerObject.optBoolean("isRight"));
                                                    answerSlot.setSubjectiveAnswer(answerObject
                                                            .optString("subjectiveAnswer"));
                                                    answerSlot.setStuSubjectiveAnswer(answerObject
                                                            .optString("stuSubjectiveAnswer"));
                                                    answerSlot.setQuestionType(answerObject.optInt("questionType"));

                                                    // 选项信息
                                                    JSONObject optionListObject = answerObject
                                                            .getJSONObject("optionList");
                                                    JSONArray optionArray = optionListObject.getJSONArray("list");
                                                    // 设置选项列表
                                                    List<Option> optionList = new ArrayList<Option>();
                                                    if (optionArray.length() == 0) {
                                                        optionList = null;
                                                    } else {
                                                        for (int n = 0; n < optionArray.length(); n++) {
                                                            Option option = new Option();
                                                            JSONObject optionObject = optionArray.getJSONObject(n);
                                                            option.setId(optionObject.optString("id"));
                                                            option.setContent(optionObject.optString("content"));
                                                            option.setRank(optionObject.optInt("rank"));
                                                            option.setAnswerSoltId(optionObject
                                                                    .optInt("answerSoltId"));

                                                            optionList.add(option);
                                                        }
                                                    }

                                                    answerSlot.setOptionList(optionList);
                                                    answerSlotList.add(answerSlot);
                                                }
                                                childQuestion.setAnswerList(answerSlotList);
                                                subject.setChildQuestion(childQuestion);
                                            }

                                            // Same first/last marking as type 6, counted over the
                                            // children of one parent question.
                                            if (m == 0) {
                                                subject.setFrist(true);
                                                subject.setLast(false);
                                            } else if (m == (childQuestionArray.length() - 1)) {
                                                subject.setLast(true);
                                                subject.setFrist(false);
                                            } else {
                                                subject.setLast(false);
                                                subject.setFrist(false);
                                            }

                                            subjectList.add(subject);
                                        }
                                    }
                                }
                            }

                            bigQuestionList.add(bigQuestions);
                        }
                    }

                    // Set whenever the paper had big questions, even if none of them had
                    // questions, so the list is non-null though possibly empty.
                    examPaper.setBigQuestionList(bigQuestionList);

                    // allQuestionCount counts flattened Subjects, not big questions: a type-6
                    // question with four slots adds four. When no Subject is produced, neither the
                    // count nor the list is set.
                    int allQuestionCount = subjectList.size();
                    if (allQuestionCount > 0) {
                        examPaper.setAllQuestionCount(allQuestionCount);
                        examPaper.setSubjectList(subjectList);
                    }

                }
            } else {
                // Only an unsuccessful reply stores the server message; successful papers leave it
                // unset.
                examPaper.setMessage(examJson.optString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSONException is caught; the fields already set stay on the returned paper, now
            // flagged unsuccessful.
            examPaper.setSuccess(false);
        }

        return examPaper;
    }

    //题库卷子
    public static ExamPaper getLibPaper(String json) {
        // Same flattening as getExamPaper with three differences: the big questions sit under
        // questions instead of result, no paper header or marquee fields are read, and missing ids
        // fall back to type values.
        ExamPaper examPaper = new ExamPaper();
        try {
            JSONObject examJson = new JSONObject(json);
            examPaper.setSuccess(examJson.optBoolean("success"));
            if (examPaper.isSuccess()) {
                JSONObject result = examJson.getJSONObject("questions");
                JSONArray bigQuestionsListArray = result.getJSONArray("list");
                if (result == null || bigQuestionsListArray.length() == 0) {
                    // 没有题目
                    return null;
                } else {
                    List<BigQuestions> bigQuestionList = new ArrayList<BigQuestions>(); // 大题
                    List<Subject> subjectList = new ArrayList<Subject>(); // 小题

                    // 解析试卷大题
                    for (int i = 0; i < bigQuestionsListArray.length(); i++) {
                        BigQuestions bigQuestions = new BigQuestions();
                        JSONObject bigquestionsObject = bigQuestionsListArray.getJSONObject(i);

                        // optString returns the text "null" for a JSON null, so only an explicit
                        // null id falls back to the type; a missing id gives an empty string,
                        // which is kept as the id.
                        String id = String.valueOf(bigquestionsObject.optString("id"));
                        if ("null".equals(id)) {
                            bigQuestions.setId(bigquestionsObject.optString("type"));
                        } else {
                            bigQuestions.setId(id);
                        }
                        bigQuestions.setTotalScore(StringUtils.cleanDecimalZero(bigquestionsObject
                                .optDouble("totalScore")));
                        bigQuestions.setRank(bigquestionsObject.optInt("rank"));
                        bigQuestions.setQuesitonCount(bigquestionsObject.optInt("quesitonCount"));
                        bigQuestions.setLessChooseScore(StringUtils.cleanDecimalZero(bigquestionsObject
                                .optDouble("lessChooseScore")));
                        bigQuestions.setDescription(bigquestionsObject.optString("description"));
                        bigQuestions.setName(bigquestionsObject.optString("name"));
                        bigQuestions.setType(bigquestionsObject.optString("type"));

                        JSONObject questionListObject = bigquestionsObject.getJSONObject("questionList");
                        JSONArray questionListArray = questionListObject.getJSONArray("list");
                        if (questionListObject == null || questionListArray.length() == 0) {
                            // 没有小题信息
                        } else {

                            String questionType = bigquestionsObject.optString("type");
                            AppLog.d("------------------试卷大题型", questionType + "");

                            // 解析小题
                            if (questionType.equals("1") || questionType.equals("2") || questionType.equals("3")
                                    || questionType.equals("4") || questionType.equals("5")) // 每道题对应一个小题
                            {
                                for (int j = 0; j < questionListArray.length(); j++) {
                                    Subject subject = new Subject();
                                    JSONObject questionsObject = questionListArray.getJSONObject(j);
                                    // 小题信息
                                    subject.setId(questionsObject.optInt("id"));
                                    subject.setContent(questionsObject.optString("content"));
                                    subject.setAudioUrl(questionsObject.optString("audioUrl"));
                                    subject.setRank(questionsObject.optInt("rank"));
                                    // An examTopicId of 0, which optInt also returns when the key
                                    // is absent, is replaced by the question's type parsed as an
                                    // int, so type "3" gives 3; a non-numeric type makes
                                    // Integer.parseInt throw NumberFormatException, which the
                                    // JSONException handler does not catch.
                                    if(questionsObject.optInt("examTopicId")==0){
                                        subject.setExamTopicId(Integer.parseInt(questionsObject.optString("type")));
                                    }
                                    else {
                                        subject.setExamTopicId(questionsObject.optInt("examTopicId"));
                                    }

                                    subject.setCollected(questionsObject.optBoolean("collected"));
                                    subject.setScore(StringUtils
                                            .cleanDecimalZero(questionsObject.optDouble("score")));
                                    subject.setType(questionsObject.optString("type"));
                                    subject.setExamTopicQuestionId(questionsObject
                                            .optInt("examTopicQuestionId"));
                                    subject.setRight(questionsObject.optBoolean("isRight"));
                                    subject.setAnalysis(questionsObject.optString("analysis"));
                                    subject.setVideoUrl(questionsObject.optString("videoUrl"));

                                    JSONObject answerSlotListObject = questionsObject.getJSONObject("answerSlotList");
                                    JSONArray answerSlotArray = answerSlotListObject.getJSONArray("list");
                                    if (answerSlotArray.length() > 0) {
                                        List<AnswerSlot> answerSlotList = new ArrayList<AnswerSlot>();
                                        for (int k = 0; k < answerSlotArray.length(); k++) {
                                            AnswerSlot answerSlot = new AnswerSlot();
                                            JSONObject answerObject = answerSlotArray.getJSONObject(k);
                                            answerSlot.setId(answerObject.optString("id"));
                                            answerSlot.setRank(answerObject.optInt("rank"));
                                            answerSlot.setObjectiveAnswer(answerObject.optString("objectiveAnswer"));
                                            answerSlot.setStuObjectiveAnswer(answerObject
                                                    .optString("stuObjectiveAnswer"));
                                            answerSlot.setRight(answerObject.optBoolean("isRight"));
                                            answerSlot.setQuestionId(answerObject.optInt("questionId"));
                                            answerSlot.setSubjectiveAnswer(answerObject.optString("subjectiveAnswer"));
                                            answerSlot.setStuSubjectiveAnswer(answerObject
                                                    .optString("stuSubjectiveAnswer"));
                                            answerSlot.setQuestionType(answerObject.optInt("questionType"));

                                            // 选项信息
                                            JSONObject optionListObject = answerObject.getJSONObject("optionList");
                                            JSONArray optionArray = optionListObject.getJSONArray("list");
                                            // 设置选项列表
                                            List<Option> optionList = new ArrayList<Option>();
                                            if (optionArray.length() == 0) {
                                                optionList = null;
                                            } else {
                                                for (int n = 0; n < optionArray.length(); n++) {
                                                    Option option = new Option();
                                                    JSONObject optionObject = optionArray.getJSONObject(n);
                                                    option.setId(optionObject.optString("id"));
                                                    option.setContent(optionObject.optString("content"));
                                                    option.setRank(optionObject.optInt("rank"));
                                                    option.setAnswerSoltId(optionObject.optInt("answerSoltId"));

                                                    optionList.add(option);
                                                }
                                            }

                                            answerSlot.setOptionList(optionList);
                                            answerSlotList.add(answerSlot);
                                        }
                                        subject.setAnswerSlotList(answerSlotList);
                                    }
                                    subjectList.add(subject);
                                }
                            } else if (questionType.equals("6")) // 每个答案槽拆成一道小题
                            {
                                for (int j = 0; j < questionListArray.length(); j++) {
                                    JSONObject questionsObject = questionListArray.getJSONObject(j);
                                    JSONObject answerSlotListObject = questionsObject.getJSONObject("answerSlotList");
                                    JSONArray answerSlotArray = answerSlotListObject.getJSONArray("list");
                                    if (answerSlotArray.length() > 0) {
                                        bigQuestions.setChildQuesitonCount(answerSlotArray.length());

                                        for (int k = 0; k < answerSlotArray.length(); k++) {
                                            Subject subject = new Subject();
                                            // 小题信息
                                            subject.setId(questionsObject.optInt("id"));
                                            subject.setContent(questionsObject.optString("content"));
                                            subject.setAudioUrl(questionsObject.optString("audioUrl"));
                                            subject.setRank(questionsObject.optInt("rank"));
                                            // Same examTopicId fallback as in the types 1 to 5
                                            // branch, applied to every Subject split from the
                                            // question.
                                            if(questionsObject.optInt("examTopicId")==0){
                                                subject.setExamTopicId(Integer.parseInt(questionsObject.optString("type")));
                                            }
                                            else {
                                                subject.setExamTopicId(questionsObject.optInt("examTopicId"));
                                            }
                                            subject.setCollected(questionsObject.optBoolean("collected"));
                                            subject.setScore(StringUtils.cleanDecimalZero(questionsObject
                                                    .optDouble("score")));
                                            subject.setType(questionsObject.optString("type"));
                                            subject.setExamTopicQuestionId(questionsObject
                                                    .optInt("examTopicQuestionId"));
                                            subject.setRight(questionsObject.optBoolean("isRight"));
                                            subject.setAnalysis(questionsObject.optString("analysis"));
                                            subject.setVideoUrl(questionsObject.optString("videoUrl"));

                                            AnswerSlot answerSlot = new AnswerSlot();
                                            JSONObject answerObject = answerSlotArray.getJSONObject(k);
                                            answerSlot.setId(answerObject.optString("id"));
                                            answerSlot.setRank(answerObject.optInt("rank"));
                                            answerSlot.setObjectiveAnswer(answerObject.optString("objectiveAnswer"));
                                            answerSlot.setStuObjectiveAnswer(answerObject
                                                    .optString("stuObjectiveAnswer"));
                                            answerSlot.setQuestionId(answerObject.optInt("questionId"));
                                            answerSlot.setRight(answerObject.optBoolean("isRight"));
                                            answerSlot.setSubjectiveAnswer(answerObject.optString("subjectiveAnswer"));
                                            answerSlot.setStuSubjectiveAnswer(answerObject
                                                    .optString("stuSubjectiveAnswer"));
                                            answerSlot.setQuestionType(answerObject.optInt("questionType"));
                                            answerSlot.setAnalysis(answerObject.optString("analysis"));

                                            // 选项信息
                                            JSONObject optionListObject = answerObject.getJSONObject("optionList");
                                            JSONArray optionArray = optionListObject.getJSONArray("list");
                                            // 设置选项列表
                                            List<Option> optionList = new ArrayList<Option>();
                                            // As in getExamPaper, the type-6 branch keeps an empty
                                            // option list instead of replacing it with null.
                                            for (int n = 0; n < optionArray.length(); n++) {
                                                Option option = new Option();
                                                JSONObject optionObject = optionArray.getJSONObject(n);
                                                option.setId(optionObject.optString("id"));
                                                option.setContent(optionObject.optString("content"));
                                                option.setRank(optionObject.optInt("rank"));
                                                option.setAnswerSoltId(optionObject.optInt("answerSoltId"));

                                                optionList.add(option);
                                            }

                                            answerSlot.setOptionList(optionList);
                                            subject.setAnswerSlot(answerSlot);

                                            if (k == 0) {
                                                subject.setFrist(true);
                                                subject.setLast(false);
                                            } else if (k == (answerSlotArray.length() - 1)) {
                                                subject.setLast(true);
                                                subject.setFrist(false);
                                            } else {
                                                subject.setLast(false);
                                                subject.setFrist(false);
                                            }

                                            subjectList.add(subject);
                                        }
                                    }
                                }

                            } else if (questionType.equals("7")) // 含子题的题目
                            {
                                for (int j = 0; j < questionListArray.length(); j++) {
                                    JSONObject questionsObject = questionListArray.getJSONObject(j);
                                    JSONObject childQuestionListObject = questionsObject
                                            .getJSONObject("childQuestionList");
                                    JSONArray childQuestionArray = childQuestionListObject.getJSONArray("list");
                                    if (childQuestionArray.length() > 0) {
                                        bigQuestions.setChildQuesitonCount(childQuestionArray.length());

                                        for (int m = 0; m < childQuestionArray.length(); m++) {
                                            Subject subject = new Subject();
                                            // 小题信息
                                            subject.setId(questionsObject.optInt("id"));
                                            subject.setContent(questionsObject.optString("content"));
                                            subject.setAudioUrl(questionsObject.optString("audioUrl"));
                                            subject.setRank(questionsObject.optInt("rank"));
                                            // The fallback uses the parent question's type, since
                                            // the Subject carries the parent's fields; the
                                            // ChildQuestion below keeps its own examTopicId
                                            // unchanged.
                                            if(questionsObject.optInt("examTopicId")==0){
                                                subject.setExamTopicId(Integer.parseInt(questionsObject.optString("type")));
                                            }
                                            else {
                                                subject.setExamTopicId(questionsObject.optInt("examTopicId"));
                                            }
                                            subject.setCollected(questionsObject.optBoolean("collected"));
                                            subject.setScore(StringUtils.cleanDecimalZero(questionsObject
                                                    .optDouble("score")));
                                            subject.setType(questionsObject.optString("type"));
                                            subject.setExamTopicQuestionId(questionsObject
                                                    .optInt("examTopicQuestionId"));
                                            subject.setRight(questionsObject.optBoolean("isRight"));
                                            subject.setAnalysis(questionsObject.optString("analysis"));
                                            subject.setVideoUrl(questionsObject.optString("videoUrl"));

                                            ChildQuestion childQuestion = new ChildQuestion();

                                            JSONObject childQuestionObject = childQuestionArray.getJSONObject(m);
                                            childQuestion.setParentQuestionId(childQuestionObject
                                                    .optInt("parentQuestionId"));
                                            childQuestion.setCollected(childQuestionObject.optBoolean("collected"));
                                            childQuestion.setScore(StringUtils.cleanDecimalZero(childQuestionObject
                                                    .optDouble("score")));
                                            childQuestion.setAnalysis(childQuestionObject.optString("analysis"));
                                            childQuestion.setVideoUrl(childQuestionObject.optString("videoUrl"));
                                            childQuestion.setType(childQuestionObject.optString("type"));
                                            childQuestion.setContent(childQuestionObject.optString("content"));
                                            childQuestion.setId(childQuestionObject.optInt("id"));
                                            childQuestion.setAudioUrl(childQuestionObject.optString("audioUrl"));
                                            childQuestion.setExamTopicId(childQuestionObject.optInt("examTopicId"));
                                            childQuestion.setRank(childQuestionObject.optInt("rank"));
                                            childQuestion.setExamTopicQuestionId(childQuestionObject
                                                    .optInt("examTopicQuestionId"));
                                            childQuestion.setRight(childQuestionObject.optBoolean("isRight"));

                                            JSONObject answerSlotListObject = childQuestionObject
                                                    .getJSONObject("answerSlotList");
                                            JSONArray answerSlotArray = answerSlotListObject.getJSONArray("list");
                                            if (answerSlotArray.length() > 0) {
                                                List<AnswerSlot> answerSlotList = new ArrayList<AnswerSlot>();
                                                for (int k = 0; k < answerSlotArray.length(); k++) {
                                                    AnswerSlot answerSlot = new AnswerSlot();
                                                    JSONObject answerObject = answerSlotArray.getJSONObject(k);
                                                    answerSlot.setId(answerObject.optString("id"));
                                                    answerSlot.setRank(answerObject.optInt("rank"));
                                                    answerSlot.setObjectiveAnswer(answerObject
                                                            .optString("objectiveAnswer"));
                                                    answerSlot.setStuObjectiveAnswer(answerObject
                                                            .optString("stuObjectiveAnswer"));
                                                    answerSlot.setQuestionId(answerObject.optInt("questionId"));
                                                    answerSlot.setRight(answerObject.optBoolean("isRight"));
                                                    answerSlot.setSubjectiveAnswer(answerObject
                                                            .optString("subjectiveAnswer"));
                                                    answerSlot.setStuSubjectiveAnswer(answerObject
                                                            .optString("stuSubjectiveAnswer"));
                                                    answerSlot.setQuestionType(answerObject.optInt("questionType"));

                                                    // 选项信息
                                                    JSONObject optionListObject = answerObject
                                                            .getJSONObject("optionList");
                                                    JSONArray optionArray = optionListObject.getJSONArray("list");
                                                    // 设置选项列表
                                                    List<Option> optionList = new ArrayList<Option>();
                                                    if (optionArray.length() == 0) {
                                                        optionList = null;
                                                    } else {
                                                        for (int n = 0; n < optionArray.length(); n++) {
                                                            Option option = new Option();
                                                            JSONObject optionObject = optionArray.getJSONObject(n);
                                                            option.setId(optionObject.optString("id"));
                                                            option.setContent(optionObject.optString("content"));
                                                            option.setRank(optionObject.optInt("rank"));
                                                            option.setAnswerSoltId(optionObject
                                                                    .optInt("answerSoltId"));

                                                            optionList.add(option);
                                                        }
                                                    }

                                                    answerSlot.setOptionList(optionList);
                                                    answerSlotList.add(answerSlot);
                                                }
                                                childQuestion.setAnswerList(answerSlotList);
                                                subject.setChildQuestion(childQuestion);
                                            }

                                            if (m == 0) {
                                                subject.setFrist(true);
                                                subject.setLast(false);
                                            } else if (m == (childQuestionArray.length() - 1)) {
                                                subject.setLast(true);
                                                subject.setFrist(false);
                                            } else {
                                                subject.setLast(false);
                                                subject.setFrist(false);
                                            }

                                            subjectList.add(subject);
                                        }
                                    }
                                }
                            }

                            bigQuestionList.add(bigQuestions);
                        }
                    }

                    examPaper.setBigQuestionList(bigQuestionList);

                    int allQuestionCount = subjectList.size();
                    if (allQuestionCount > 0) {
                        examPaper.setAllQuestionCount(allQuestionCount);
                        examPaper.setSubjectList(subjectList);
                    }

                }
            } else {
                examPaper.setMessage(examJson.optString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            examPaper.setSuccess(false);
        }

        return examPaper;
    }

    //    课后测试
    public static TestPaper CourseTestInfoJson(String json) throws Exception {

        // Builds a TestPaper with up to three sections from result.topicQuestions, one per topic
        // type 1, 2 and 3; a missing result or topicQuestions throws to the caller.
        JSONObject jsonObjectResult = new JSONObject(json);
        JSONObject jsonObject = jsonObjectResult.getJSONObject("result");
        if (jsonObject == null) {
            return null;
        }
        // The result id is kept as text on the TestPaper.
        String resultId = jsonObject.optString("id");
        JSONObject topicQuestions = jsonObject.getJSONObject("topicQuestions");
        JSONArray topicListJsonArray = topicQuestions.getJSONArray("list");
        TestPaper testPaper = new TestPaper();
        testPaper.setResultId(resultId);
        // The three section objects and their lists are created once for the whole paper, so two
        // topics of the same type append to one list and the later topic's name replaces the
        // earlier one.
        SingleExercisesContent singleExercisesContent = new SingleExercisesContent();
        MultipleExercisesContent multipleExercisesContent = new MultipleExercisesContent();
        JudgeExercisesContent judgeExercisesContent = new JudgeExercisesContent();
        LinkedList<ExercisesContent> singleExercisesContentlist = new LinkedList<ExercisesContent>();
        LinkedList<ExercisesContent> multipleExercisesContentlist = new LinkedList<ExercisesContent>();
        LinkedList<ExercisesContent> judgeExercisesContentlist = new LinkedList<ExercisesContent>();

        for (int i = 0; i < topicListJsonArray.length(); i++) {
            System.out.println("-------------------->" + i);
            JSONObject tiXing = topicListJsonArray.getJSONObject(i);
            String type = tiXing.optString("type");
            System.out.println("asdasdasdasd" + "======" + type);
            // Topics of any other type are skipped entirely and leave no section.
            if (type.equals("1") || type.equals("2") || type.equals("3"))// 单选、多选、判断题
            {
                String tiXingName = tiXing.optString("name");
                JSONObject questionList = tiXing.getJSONObject("questionList");
                JSONArray questionListArray = questionList.getJSONArray("list");
                for (int j = 0; j < questionListArray.length(); j++) {
                    // flag starts true and is cleared by an audio name or by any non-text piece in
                    // the stem, analysis or options; only questions that keep it true are added.
                    Boolean flag = true;
                    StringBuffer sbQuestionContent = new StringBuffer();
                    StringBuffer sbAnalysisContent = new StringBuffer();

                    ExercisesContent exerciseContent = new ExercisesContent();
                    JSONObject ti = questionListArray.getJSONObject(j);
                    String score = ti.optString("score");
                    System.out.println("------------" + ti.optString("audioName"));
                    // An audioName that is neither empty nor the text "null" excludes the
                    // question, though the rest of it is still parsed.
                    if (!TextUtils.isEmpty(ti.optString("audioName")) && !ti.optString("audioName").equals("null"))// 对多媒体数据不处理
                    {
                        flag = false;
                        System.out.println("asdasdasdasdasd");
                    }

                    JSONObject questionContentList = ti.getJSONObject("content");
                    JSONArray questionContentArray = questionContentList.getJSONArray("list");
                    // Text pieces of the stem are joined with a newline between them and none
                    // after the last: pieces "a", "b", "c" give "a\nb\nc".
                    for (int tiGanContent = 0; tiGanContent < questionContentArray.length(); tiGanContent++) {
                        JSONObject questionContentObject = questionContentArray.getJSONObject(tiGanContent);
                        String questionType = questionContentObject.optString("type");
                        if (questionType.equals("text"))// 对多媒体数据不处理
                        {
                            String content = questionContentObject.optString("content");
                            if (questionContentArray.length() - 1 == tiGanContent) {
                                sbQuestionContent.append(content);
                            } else {
                                if (questionContentArray.length() == 1) {
                                    sbQuestionContent.append(content);
                                }
                                sbQuestionContent.append(content + "\n");
                            }

                        } else {
                            flag = false;
                        }

                    }
                    JSONObject analysis;
                    try {
                        // A question without analysis makes getJSONObject throw; the question is
                        // skipped with continue and never added.
                        analysis = ti.getJSONObject("analysis");

                    } catch (Exception e) {
                        flag = false;
                        continue;
                    }

                    if (analysis == null) {
                        flag = false;
                    } else {
                        JSONArray analysisArray = analysis.getJSONArray("list");
                        if (analysisArray == null || analysisArray.length() == 0) {
                            // An empty analysis list leaves a single space as the analysis text.
                            sbAnalysisContent.append(" ");
                        } else {
                            for (int jieXiContent = 0; jieXiContent < analysisArray.length(); jieXiContent++) {
                                JSONObject analysisContent = analysisArray.getJSONObject(jieXiContent);
                                String analysistype = analysisContent.optString("type");
                                if (analysistype.equals("text"))// 对多媒体数据不处理
                                {

                                    String content = analysisContent.optString("content");
                                    if (analysisArray.length() - 1 == jieXiContent) {
                                        sbAnalysisContent.append(content);
                                    } else {
                                        if (analysisArray.length() == 1) {
                                            sbAnalysisContent.append(content);
                                        }
                                        sbAnalysisContent.append(content + "\n");
                                    }
                                } else {
                                    flag = false;
                                }
                            }
                        }
                        JSONObject answerSlotList = ti.getJSONObject("answerSlotList");
                        JSONArray answerSlotListArray = answerSlotList.getJSONArray("list");
                        // A question with no answer slots is skipped.
                        if (answerSlotListArray == null || answerSlotListArray.length() == 0) {
                            flag = false;
                            continue;
                        }

                        JSONObject answerListItem = null;
                        String objectiveAnswer = null;
                        System.out.println("_________~~~~" + sbQuestionContent);
                        System.out.println("_________~~~~" + answerSlotListArray);
                        // Only the first answer slot is read: its objectiveAnswer becomes the
                        // answer and its options become the choices.
                        answerListItem = answerSlotListArray.getJSONObject(0);
                        objectiveAnswer = answerListItem.optString("objectiveAnswer");

                        JSONObject optionList = answerListItem.getJSONObject("optionList");
                        JSONArray optionListArray = optionList.getJSONArray("list");
                        // A repeated rank overwrites the earlier text but keeps the earlier
                        // position, since LinkedHashMap keeps the first insertion order for a key.
                        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();// 需要实现有序的添加，所以用LinkedHashMap
                        // A slot without options skips the question.
                        if (optionListArray == null || optionListArray.length() == 0) {
                            flag = false;
                            continue;
                        }

                        int optionListArrayLength = optionListArray.length();
                        for (int optionListItem = 0; optionListItem < optionListArrayLength; optionListItem++) {
                            JSONObject optionItemContent = optionListArray.getJSONObject(optionListItem);
                            JSONObject optionContent = optionItemContent.getJSONObject("content");
                            String rank = optionItemContent.optString("rank");
                            JSONArray contentArray = optionContent.getJSONArray("list");
                            StringBuffer optionlistItemContent = new StringBuffer();
                            for (int optionContentItem = 0; optionContentItem < contentArray.length(); optionContentItem++) {
                                JSONObject contentArrayItem = contentArray.getJSONObject(optionContentItem);
                                String optionContentType = contentArrayItem.optString("type");
                                if (optionContentType.equals("text"))// 对多媒体数据不处理
                                {
                                    String strOption = contentArrayItem.optString("content");
                                    if (contentArray.length() - 1 == optionContentItem) {
                                        optionlistItemContent.append(strOption);
                                    } else {
                                        if (contentArray.length() == 1) {
                                            optionlistItemContent.append(strOption);
                                        }
                                        optionlistItemContent.append(strOption + "\n");
                                    }
                                    optionlistItemContent.toString();
                                    // The map is updated after every text piece with the option's
                                    // text so far, so it ends holding the complete joined text
                                    // keyed by rank; an option with pieces "x" and "y" maps to
                                    // "x\ny".
                                    map.put(rank, optionlistItemContent.toString());
                                    System.out.println("_______________________" + optionlistItemContent.toString());
                                } else {
                                    flag = false;
                                }
                            }

                        }

                        // The three branches differ only in the list they append to; score stays
                        // as the server's text.
                        if (flag) {
                            if (type.equals("1")) {
                                exerciseContent.setScore(score);
                                exerciseContent.setQuestionContent(sbQuestionContent.toString());
                                exerciseContent.setAnalysis(sbAnalysisContent.toString());
                                exerciseContent.setOptionContent(map);
                                exerciseContent.setAnswer(objectiveAnswer);
                                singleExercisesContentlist.add(exerciseContent);
                            } else if (type.equals("2")) {
                                exerciseContent.setScore(score);
                                exerciseContent.setQuestionContent(sbQuestionContent.toString());
                                exerciseContent.setAnalysis(sbAnalysisContent.toString());
                                exerciseContent.setOptionContent(map);
                                exerciseContent.setAnswer(objectiveAnswer);
                                multipleExercisesContentlist.add(exerciseContent);
                            } else if (type.equals("3")) {
                                exerciseContent.setScore(score);
                                exerciseContent.setQuestionContent(sbQuestionContent.toString());
                                exerciseContent.setAnalysis(sbAnalysisContent.toString());
                                exerciseContent.setOptionContent(map);
                                exerciseContent.setAnswer(objectiveAnswer);
                                judgeExercisesContentlist.add(exerciseContent);
                            }
                        }
                    }
                }

                // Runs once per topic after its questions, attaching the shared section list and
                // this topic's name to the TestPaper.
                if (type.equals("1")) {
                    singleExercisesContent.setExercisesContentList(singleExercisesContentlist);
                    singleExercisesContent.setName(tiXingName);
                    testPaper.setSingleList(singleExercisesContent);
                } else if (type.equals("2")) {
                    multipleExercisesContent.setExercisesContentList(multipleExercisesContentlist);
                    multipleExercisesContent.setName(tiXingName);
                    testPaper.setMultipleList(multipleExercisesContent);

                } else if (type.equals("3")) {
                    judgeExercisesContent.setExercisesContentList(judgeExercisesContentlist);
                    judgeExercisesContent.setName(tiXingName);
                    testPaper.setJudgeList(judgeExercisesContent);
                }
            }
        }

        return testPaper;
    }

    // 查看考试记录的解析方法
    public static AnswerResult answerResult(String json) {
        // Returns a non-null AnswerResult in all cases; after a failure it holds whatever was set
        // before the error, and questionTypeStatisticses stays unset if questionTypeStatistics or
        // its list is missing.
        AnswerResult answerResult = new AnswerResult();
        try {
            JSONObject jsonObject1 = new JSONObject(json);
            // The two scores pass through StringUtils.cleanDecimalZero, while the per-type sums
            // below are stored as raw doubles.
            answerResult.totalScore = StringUtils.cleanDecimalZero(jsonObject1.optDouble("totalScore"));
            answerResult.scored = StringUtils.cleanDecimalZero(jsonObject1.optDouble("scored"));
            answerResult.isMarked = jsonObject1.optBoolean("isMarked");
            answerResult.recordId = jsonObject1.optInt("recordId");

            // Each entry describes one question type with its question and correct counts and its
            // score sums.
            JSONObject jsonObject2 = jsonObject1.getJSONObject("questionTypeStatistics");
            JSONArray jsonArray = jsonObject2.getJSONArray("list");
            List<QuestionTypeStatistics> list = new ArrayList<QuestionTypeStatistics>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                QuestionTypeStatistics questionTypeStatistics = new QuestionTypeStatistics();
                questionTypeStatistics.questionTypeName = jsonObject3.optString("questionTypeName");
                questionTypeStatistics.totalQuestionNum = jsonObject3.optInt("totalQuestionNum");
                questionTypeStatistics.questionTypeId = jsonObject3.optInt("questionTypeId");
                questionTypeStatistics.sumCorrectScore = jsonObject3.optDouble("sumCorrectScore");
                questionTypeStatistics.sumScore = jsonObject3.optDouble("sumScore");
                questionTypeStatistics.correctQuestionNum = jsonObject3.optInt("correctQuestionNum");
                list.add(questionTypeStatistics);
            }
            answerResult.questionTypeStatisticses = list;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return answerResult;
    }

    /**
     * 课程详情
     * @param json
     * @return
     * @throws Exception
     */
    public static CourseInfo CourseInfoJson(String json) throws Exception {
        // get* reads make these required: overviewInfo, descriptionInfo and courseCount at the top
        // level, and createTime, canRead, price, currentPrice, isExternalLink, isFree and
        // downloadEnabled inside overviewInfo; any of them missing throws JSONException to the
        // caller.
        AppLog.d("json", json);
        CourseInfo courseInfo = new CourseInfo();
        JSONObject jsonObject = new JSONObject(json);
        // 请求失败
        if (!jsonObject.optBoolean("success")) {
            courseInfo.setSuccess(false);
            courseInfo.setEnable(jsonObject.optBoolean("isEnable"));
            // A null, missing or empty message is replaced with the fixed prompt "出问题了?点击重试";
            // isNull covers both a missing key and a JSON null, which optString would return as
            // the text "null".
            courseInfo
                    .setMessage((jsonObject.isNull("message") || TextUtils.isEmpty(jsonObject.optString("message"))) ? "出问题了?点击重试"
                            : jsonObject.optString("message"));
        } else {
            courseInfo.setSuccess(true);
            JSONObject overviewInfo = jsonObject.getJSONObject("overviewInfo");
            courseInfo.setId(overviewInfo.optString("id"));
            try{
                long organizationId = jsonObject.optLong("organizationId",0);
                courseInfo.setOrganizationId(organizationId);
            }catch (Exception e){
                courseInfo.setOrganizationId(0L);
            }
            courseInfo.setAuditionLength(jsonObject.optLong("auditionLength"));
            courseInfo.setOnlineStatus(overviewInfo.optString("onlineStatus"));
            // domain becomes an empty string for a missing or null value instead of the text
            // "null".
            courseInfo.setDomain(jsonObject.isNull("domain") ? "" : jsonObject.optString("domain"));
            courseInfo.setOrganizationName(jsonObject.optString("organizationName"));
            courseInfo.setOrganizationLogo(jsonObject.optString("organizationLogo"));
            courseInfo.setCourseTitle(overviewInfo.optString("courseTitle"));
            courseInfo.setOrganizationName(jsonObject.optString("organizationName"));
            courseInfo.setOwner(overviewInfo.optString("owner"));
            courseInfo.setPhotoUrl(overviewInfo.optString("photoUrl"));
            courseInfo.setCoursePhoto(overviewInfo.optString("coursePhotoUrl"));
            courseInfo.setHasExpired(overviewInfo.optBoolean("hasExpired", false));

            courseInfo.setLargeCoursePhoto(overviewInfo.optString("largeCoursePhoto"));
            courseInfo.setCreateTime(overviewInfo.getLong("createTime"));
            courseInfo.setCourseType(overviewInfo.optString("courseType"));
            courseInfo.setTotalLength(overviewInfo.optString("totalLength"));

            courseInfo.setStudyTimes(overviewInfo.optString("studyTimes"));
            courseInfo.setCommentCnt(overviewInfo.optString("commentCnt"));
            courseInfo.setCanRead(overviewInfo.getBoolean("canRead"));
            try {
                // collected is optional: a missing or unreadable value is caught and treated as
                // false.
                courseInfo.setCollected(jsonObject.getBoolean("collected"));
            } catch (Exception e) {
                courseInfo.setCollected(false);
            }

            courseInfo.setPrice(overviewInfo.getDouble("price"));
            courseInfo.setCurrentPrice(overviewInfo.getDouble("currentPrice"));
            courseInfo.setCourseContentCount(jsonObject.getInt("courseCount"));
            courseInfo.setExternalLink(overviewInfo.getBoolean("isExternalLink"));
            courseInfo.setFree(overviewInfo.getBoolean("isFree"));
            courseInfo.setDownload(overviewInfo.getBoolean("downloadEnabled"));
            // snapshotId and threewinType are set only when present, leaving the CourseInfo
            // defaults otherwise.
            if (overviewInfo.has("snapshotId")) {
                courseInfo.setSnapshotId(overviewInfo.optString("snapshotId"));
            }
            if (overviewInfo.has("threewinType")) {
                courseInfo.setThreewinType(overviewInfo.optString("threewinType"));
            }

            JSONObject descriptionInfo = jsonObject.getJSONObject("descriptionInfo");
            courseInfo.setFTopicTitle(descriptionInfo.optString("FTopicTitle"));
            courseInfo.setTTopicTitle(descriptionInfo.optString("TTopicTitle"));
            courseInfo.setSTopicTitle(descriptionInfo.optString("STopicTitle"));
            courseInfo.setDescription(descriptionInfo.optString("description"));

            if (jsonObject.has("teacherList")) {
                JSONObject teacherList = jsonObject.optJSONObject("teacherList");
                // Teachers are set only when teacherList and its list are present and not null;
                // otherwise the CourseInfo keeps its default, and tags below follow the same rule.
                if (teacherList != null && !teacherList.isNull("list")) {
                    JSONArray jsonArray = teacherList.optJSONArray("list");
                    List<Teacher> teachers = new ArrayList<Teacher>();
                    Teacher teacher;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject teacherObject = (JSONObject) jsonArray.opt(i);
                        teacher = new Teacher();
                        teacher.setTeacherPhotoPath(teacherObject.optString("teacherPhotoPath"));
                        teacher.setName(teacherObject.optString("name"));
                        teacher.setDescription(teacherObject.optString("description"));
                        teachers.add(teacher);
                    }
                    courseInfo.setTeachers(teachers);
                }
            }

            if (jsonObject.has("tags")) {
                JSONObject tagList = jsonObject.optJSONObject("tags");
                if (tagList != null && !tagList.isNull("list")) {
                    JSONArray jsonArray = tagList.optJSONArray("list");
                    List<String> tags = new ArrayList<String>();
                    String tag;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each tag element is cast to String; a non-string element would throw a
                        // ClassCastException out of this method.
                        tag = (String) jsonArray.opt(i);
                        tags.add(tag);
                    }
                    courseInfo.setTags(tags);
                }
            }

            if (jsonObject.has("childrenCourseList")) {
                // Unlike teachers and tags, childrenCourseList is fetched with getJSONObject, so a
                // present value that is not an object, including a JSON null, throws.
                JSONObject childrenCourseList = jsonObject.getJSONObject("childrenCourseList");
                if (childrenCourseList != null && !childrenCourseList.isNull("list")) {
                    JSONArray jsonArray = childrenCourseList.getJSONArray("list");
                    List<ChildrenCourse> childrenCourses = new ArrayList<ChildrenCourse>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject childrenCourse = (JSONObject) jsonArray.opt(i);
                        ChildrenCourse childrencourse = new ChildrenCourse();
                        childrencourse.setId(childrenCourse.optString("id"));
                        childrencourse.setCourseTitle(childrenCourse.optString("courseTitle"));
                        childrencourse.setDescription(childrenCourse.optString("description"));
                        childrencourse.setPhotoUrl(childrenCourse.optString("photoUrl"));
                        childrencourse.setSnapShotId(childrenCourse.optString("snapShotId"));
                        childrencourse.setCourseCount(childrenCourse.optInt("courseContentCount", 0));
                        childrenCourses.add(childrencourse);
                    }
                    courseInfo.setChildrenCourseLists(childrenCourses);
                }
            }

            // 获取课程目录列表
            if (jsonObject.has("courseContentList") && !jsonObject.optString("courseContentList").equals("null") && !jsonObject.optString("courseContentList").equals("")) {
                // The guard above excludes a missing key, a JSON null seen as the text "null", and
                // an empty value; in those cases the else branch supplies an empty list.
                JSONObject courseContentList = jsonObject.getJSONObject("courseContentList");
                if (!courseContentList.isNull("list")) {
                    JSONArray jsonArray = courseContentList.getJSONArray("list");
                    ArrayList<CourseContent> courseContents = new ArrayList<CourseContent>();
                    CourseContent coursecontent;
                    // Becomes true when any entry already has auditionCode 1; the automatic
                    // preview marking below is then skipped.
                    boolean completeAudition = false;
                    int id;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject childrenCourse = (JSONObject) jsonArray.opt(i);
                        coursecontent = new CourseContent();
                        coursecontent.setAuditionCode(childrenCourse.optInt("auditionCode"));
                        if (coursecontent.getAuditionCode() == 1) {
                            completeAudition = true;
                        }
                        coursecontent.setChapterType(childrenCourse.optInt("chapterType"));
                        coursecontent.setUrl(childrenCourse.optString("url"));
                        coursecontent.setExamRecordId(childrenCourse.optInt("examRecordId"));
                        coursecontent.setExamStatus(childrenCourse.optString("examStatus")); // 考试状态
                        coursecontent.setContentTitle(childrenCourse.optString("contentTitle"));
                        coursecontent.setStudyProgress(childrenCourse.optInt("studyProgress"));
                        coursecontent.setLevel(childrenCourse.optInt("level"));
                        coursecontent.setIslesson(childrenCourse.optBoolean("lesson"));
                        coursecontent.setPaperId(childrenCourse.optString("paperId"));
                        coursecontent.setCanSkipTest(childrenCourse.optBoolean("canSkipTest")); // 是否可以跳过课后测试
                        coursecontent.setPaperName(childrenCourse.optString("paperName")); // 课程目录试卷名
                        coursecontent.setFalg(childrenCourse.optString("paperHasQuestion")); // 试卷是否有试题
                        coursecontent.setThreewinType(childrenCourse.optString("threewinType"));
                        // courseTestRecordId and timesLeft default to -1, not 0, when absent.
                        coursecontent.setCourseTestRecordId(childrenCourse.optInt("courseTestRecordId", -1));
                        coursecontent.setContentType(childrenCourse.optString("contentType")); // 课程目录类型
                        // id is required: getInt throws out of the method for an entry without a
                        // numeric id.
                        coursecontent.setId(childrenCourse.getInt("id"));
                        coursecontent.setTimesLeft(childrenCourse.optInt("timesLeft", -1));
                        coursecontent.setLessonType(childrenCourse.optInt("lessonType"));
                        // parentId must be JSON null or numeric text: "null" maps to 0 and "12" to
                        // 12, while a missing key gives an empty string that Integer.parseInt
                        // rejects with a NumberFormatException.
                        String parentId = childrenCourse.optString("parentId");
                        if (parentId.equals("null")) {
                            id = 0;
                        } else {
                            id = Integer.parseInt(parentId);
                        }
                        coursecontent.setParentId(id);
                        if (childrenCourse.has("convertStatus")) {
                            coursecontent.setConvertStatus(childrenCourse.optString("convertStatus"));
                        }
                        courseContents.add(coursecontent);
                    }
                    courseInfo.setCourseContentLists(courseContents);

                    // 根据课程权限判断是否处于可以试看的状态
                    if (!completeAudition && courseInfo.getAuditionLength() != 0 && courseInfo.getCourseContentLists() != null && courseInfo.getCourseContentLists().size() > 0) {
                        // 是否拥有课程权限
                        boolean coursePermission;
                        // Permission is decided in order: logged out means none; logged in with
                        // price 0 means access; otherwise canRead decides. A logged-in user on a
                        // priced course with canRead false has no permission, so a preview entry
                        // is marked.
                        if (!AppContext.application.isLogin()) {
                            coursePermission = false;
                        } else {
                            if (courseInfo.getPrice() == 0) {
                                coursePermission = true;
                            } else {
                                if (courseInfo.getCanRead()) {
                                    coursePermission = true;
                                } else {
                                    coursePermission = false;
                                }
                            }
                        }
                        if (!coursePermission) { // 没有课程权限时，把第一个视频目录标为试看
                            for (int i = 0; i < courseInfo.getCourseContentLists().size(); i++) {
                                boolean isVideo = false;
                                // Only lesson types 1 and 4 count here; the loop stops at the
                                // first match, so at most one entry gets nowAudition. With lesson
                                // types 3, 4, 1 the second entry is marked.
                                switch (courseInfo.getCourseContentLists().get(i).getLessonType()) {
                                    case 1:
                                        isVideo = true;
                                        break;
                                    case 4:
                                        isVideo = true;
                                        break;
                                }
                                if (isVideo) {
                                    courseInfo.getCourseContentLists().get(i).setNowAudition(true);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // A course without a usable directory gets an empty list, so callers can iterate
                // without a null check.
                courseInfo.setCourseContentLists(new ArrayList<CourseContent>());
            }

            if (jsonObject.has("faceClassInfo")) {
                JSONObject faceObj = jsonObject.getJSONObject("faceClassInfo");
                if (faceObj != null) {
                    FaceClassInfo faceClassInfo = new FaceClassInfo();
                    faceClassInfo.setClassStartTime(faceObj.optString("classStartTime"));
                    faceClassInfo.setClassEndTime(faceObj.optString("classEndTime"));
                    faceClassInfo.setClassStartAddress(faceObj.optString("classStartAddress"));
                    faceClassInfo.setCourseNumber(faceObj.optLong("courseNumber",0));
                    faceClassInfo.setClassNumber(faceObj.optLong("classNumber",0));
                    faceClassInfo.setClassPeopleNum(faceObj.optLong("classPeopleNum",0));
                    faceClassInfo.setSignUpNumber(faceObj.optLong("signUpNumber",0));
                    faceClassInfo.setHasSignUp(faceObj.optBoolean("hasSignUp"));
                    courseInfo.setFaceClassInfo(faceClassInfo);
                }
            }
        }
        return courseInfo;
    }

    /**
     * Returns null on any parsing failure, unlike CourseInfoJson, which throws; a refused request
     * still returns a CourseInfo with success false and a message.
     */
    public static CourseInfo liveCourseInfoJson(String json) {
        CourseInfo courseInfo = new CourseInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean success = jsonObject.optBoolean("success");
            if (success) {
                courseInfo.setSuccess(true);
                courseInfo.setLive(true);
                courseInfo.setOrganizationId(jsonObject.optLong("organizationId",0));
                courseInfo.setCollected(jsonObject.optBoolean("isMyFavorites", false));
                courseInfo.setOrganizationName(jsonObject.optString("organizationName"));
                // Owner is filled from organizationName, so the two fields carry the same text
                // here.
                courseInfo.setOwner(jsonObject.optString("organizationName"));
                // 机构logo
                courseInfo.setOrganizationLogo(jsonObject
                        .optString("organizationPhoto"));
                courseInfo.setClassTimeId(jsonObject.optLong("classTimeId"));
                courseInfo.setDomain(jsonObject.isNull("domain") ? "" : jsonObject.optString("domain"));
                // 直播课程信息
                JSONObject liveCourseShowDTO = jsonObject.optJSONObject("liveCourseShowDTO");
                // liveCourseShowDTO is fetched with optJSONObject, so a missing DTO makes this
                // line throw NullPointerException, which the catch turns into a null result.
                courseInfo.setCourseTitle(liveCourseShowDTO.optString("title"));
                courseInfo.setId(liveCourseShowDTO.optString("id"));
                courseInfo.setLargeCoursePhoto(liveCourseShowDTO.optString("coursePhotoPath"));
                courseInfo.setStudentMaxNum(liveCourseShowDTO.optString("studentMaxNum"));
                courseInfo.setStudyNumber(liveCourseShowDTO.optString("studyNumber"));
                courseInfo.setShowStudentCnt(liveCourseShowDTO.optBoolean("showStudentCnt"));

                // price defaults to 0 when coursePrice is absent, while currentPrice below reads
                // the same key without a default and gets NaN.
                courseInfo.setPrice(liveCourseShowDTO.optDouble("coursePrice", 0));

                courseInfo.setPassword(liveCourseShowDTO.optBoolean("isPassword"));
                // tags标签
                if (liveCourseShowDTO.has("tagDTOList")) {
                    JSONObject tagObject = liveCourseShowDTO
                            .optJSONObject("tagDTOList");
                    // Unlike CourseInfoJson, tags here are objects whose tag field holds the text.
                    JSONArray tagList = tagObject.optJSONArray("list");
                    List<String> tags = new ArrayList<String>();
                    String tag;
                    JSONObject contentObject;
                    for (int i = 0; i < tagList.length(); i++) {
                        contentObject = tagList.optJSONObject(i);
                        tag = contentObject.optString("tag");
                        tags.add(tag);
                    }
                    courseInfo.setTags(tags);
                }

                // The teacher list always has exactly one entry, built from the DTO's
                // teacherPhoto, teacherName and lectureDescription fields.
                List<Teacher> teachers = new ArrayList<Teacher>();
                Teacher teacher = new Teacher();
                teacher.setTeacherPhotoPath(liveCourseShowDTO
                        .optString("teacherPhoto"));
                teacher.setName(liveCourseShowDTO.optString("teacherName"));
                teacher.setDescription(liveCourseShowDTO
                        .optString("lectureDescription"));
                teachers.add(teacher);
                courseInfo.setTeachers(teachers);

                courseInfo.setCourseTime(liveCourseShowDTO
                        .optString("courseTime"));
                courseInfo.setDescription(liveCourseShowDTO
                        .optString("courseDescription"));
                // The DTO's length value is stored as the content count.
                courseInfo.setCourseContentCount(liveCourseShowDTO.optInt("length"));
                courseInfo.setFree(liveCourseShowDTO.optBoolean("isFree"));
                courseInfo.setCurrentPrice(liveCourseShowDTO
                        .optDouble("coursePrice"));
                courseInfo.setReademe(liveCourseShowDTO.optString("reademe"));
                courseInfo.setLiveType(liveCourseShowDTO.optInt("liveType"));
                courseInfo.setCanShare(liveCourseShowDTO.optBoolean("canShare"));
                courseInfo.setOperationState(liveCourseShowDTO.optString("operationState"));
                courseInfo.setCanWatchCourse(liveCourseShowDTO.optBoolean("canWatchCourse"));
                // 直播课程目录列表
                if (jsonObject.has("classTimeDtos")) {
                    // Each class time becomes a CourseContent keyed by classTimeId; its fields use
                    // opt defaults, but the list itself is required once classTimeDtos is present.
                    JSONArray courseContentList = jsonObject.optJSONObject("classTimeDtos").getJSONArray("list");
                    ArrayList<CourseContent> courseContents = new ArrayList<CourseContent>();
                    CourseContent courseContent;
                    JSONObject courseContentObject;
                    for (int j = 0; j < courseContentList.length(); j++) {
                        courseContentObject = courseContentList.optJSONObject(j);
                        courseContent = new CourseContent();
                        courseContent.setClassTimeId(courseContentObject.optLong("id"));
                        courseContent.setStudyProgress(courseContentObject.optInt("progress"));
                        courseContent.setStartTime(courseContentObject.optString("startTime"));
                        courseContent.setClassTime(courseContentObject.optString("classTime"));
                        courseContent.setClassNum(courseContentObject.optInt("classNum"));
                        courseContent.setState(courseContentObject.optString("state"));
                        courseContent.setContentTitle(courseContentObject.optString("title"));
                        courseContents.add(courseContent);
                    }
                    courseInfo.setCourseContentLists(courseContents);
                }
            } else {
                courseInfo.setSuccess(false);
                courseInfo.setMessage((jsonObject.isNull("message") || TextUtils.isEmpty(jsonObject.optString("message"))) ? "出问题了?点击重试" : jsonObject.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return courseInfo;
    }

    /**
     * With isFromWap true the hasInfo flag is ignored and the info list is always parsed;
     * otherwise a reply with hasInfo true returns an empty list.
     */
    public static ArrayList<PerfectInfo> getPerfectInfo(String result, boolean isFromWap) {
        ArrayList<PerfectInfo> perfectInfoList = new ArrayList<PerfectInfo>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean hasInfo = false;
            if (!isFromWap) {
                hasInfo = jsonObject.optBoolean("hasInfo");
            }
            if (!hasInfo) {
                JSONObject jsonObject1 = jsonObject.optJSONObject("infos");
                // A missing infos object or list makes the chained calls throw, and the catch
                // returns the list empty.
                JSONArray jsonArray = jsonObject1.optJSONArray("list");
                PerfectInfo perfectInfo;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                    String status = jsonObject2.optString("status");
                    // Only entries whose status is "1" or "2" are kept; any other status is
                    // skipped.
                    if ("1".equals(status) || "2".equals(status)) {
                        perfectInfo = new PerfectInfo();
                        perfectInfo.status = status;
                        perfectInfo.name = jsonObject2.optString("name");
                        String value = jsonObject2.optString("value");
                        // Missing values, empty values and JSON nulls, which optString returns as
                        // "null", all become an empty string; the image URL below gets the same
                        // treatment.
                        if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                            perfectInfo.value = value;
                        } else {
                            perfectInfo.value = "";
                        }
                        perfectInfo.key = jsonObject2.optString("key");
                        perfectInfo.imageType = jsonObject2.optBoolean("imageType");
                        if (!TextUtils.isEmpty(jsonObject2.optString("imageUrl"))
                                && !"null".equals(jsonObject2.optString("imageUrl"))) {
                            perfectInfo.imageUrl = jsonObject2.optString("imageUrl");
                        } else {
                            perfectInfo.imageUrl = "";
                        }
                        perfectInfoList.add(perfectInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return perfectInfoList;
    }

    /**
     * flag true reads degree and false reads age; each element is turned into text with toString,
     * so numbers come back in their decimal form.
     */
    public static ArrayList<String> getDegreeOrAge(String result, boolean flag) {
        ArrayList<String> list = new ArrayList<String>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            JSONObject jsonObject1 = null;
            if (flag) {
                jsonObject1 = jsonObject.getJSONObject("degree");
            } else {
                jsonObject1 = jsonObject.getJSONObject("age");
            }
            if (null != jsonObject1) {
                JSONArray jsonArray = jsonObject1.optJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.get(i).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * @param flag 1：省份，其他：城市
     */
    public static ArrayList<Address> getAddress(String result, int flag) {
        ArrayList<Address> list = new ArrayList<Address>();
        JSONObject jsonObject = null;
        try {
            // A missing province or city object makes getJSONObject throw, and the catch returns
            // an empty list.
            jsonObject = new JSONObject(result);
            JSONObject jsonObject1 = null;
            if (1 == flag) {
                jsonObject1 = jsonObject.getJSONObject("province");
            } else {
                jsonObject1 = jsonObject.getJSONObject("city");
            }
            if (null != jsonObject1) {
                JSONArray jsonArray = jsonObject1.optJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    Address address = new Address();
                    address.id = jsonObject2.optString("id");
                    address.createTime = jsonObject2.optString("createTime");
                    address.parentId = jsonObject2.optString("parentId");
                    address.name = jsonObject2.optString("name");
                    list.add(address);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取分类
     * @param result
     * @param categoryId
     * @param categoryName
     * @return
     */
    public static ArrayList<Category> getCategory(String result, String categoryId, String categoryName) {
        // Entries whose isOnLine is false or absent are dropped; after the loop a "全部" entry built
        // from the caller's id and name is put first.
        ArrayList<Category> categoryList = new ArrayList<Category>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonObject1 = jsonObject.optJSONObject("category");
            JSONArray jsonArray = jsonObject1.optJSONArray("list");
            JSONObject jsonObject2;
            Category category;
            boolean isOnline;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject2 = jsonArray.optJSONObject(i);
                isOnline = jsonObject2.optBoolean("isOnLine");
                if (isOnline) { //只添加isOnLine为true的进入列表
                    category = new Category();
                    category.setId(jsonObject2.optString("id"));
                    category.setCategoryName(jsonObject2.optString("categoryName"));
                    category.setShowName(jsonObject2.optString("categoryName"));
                    category.setHasChild(jsonObject2.optBoolean("hasChild"));
                    category.setOnline(isOnline);
                    categoryList.add(category);
                }
            }

            category = new Category();
            category.setId(categoryId);
            category.setCategoryName(categoryName);
            category.setShowName("全部");
            category.setHasChild(false);
            categoryList.add(0, category);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    /**
     * 直播列表接口
     * @param json
     * @return
     */
    public static LiveCourseEntity getLiveCourseList(String json) {
        // An unsuccessful reply returns the entity with neither flags nor list set; a failure
        // mid-loop leaves the list unset too, since setLiveCourses runs only after the loop.
        LiveCourseEntity liveCoursesData = new LiveCourseEntity();
        ArrayList<LiveCourse> datasList = new ArrayList<LiveCourse>();
        LiveCourse liveCourse = null;
        JSONObject dataObject;
        try {
            JSONObject result = new JSONObject(json);
            boolean success = result.optBoolean("success");
            if (success) {
                liveCoursesData.setFinished(result.optBoolean("finished"));
                liveCoursesData.setUnfinish(result.optBoolean("unfinish"));
                // data.list is reached through optJSONObject and optJSONArray, so a missing one
                // throws NullPointerException inside the try and the entity returns without a
                // list.
                JSONArray JSONArray = result.optJSONObject("data").optJSONArray("list");
                for (int i = 0; i < JSONArray.length(); i++) {
                    dataObject = JSONArray.optJSONObject(i);
                    liveCourse = new LiveCourse();
                    liveCourse.setId(dataObject.optString("id"));
                    liveCourse.setTitle(dataObject.optString("title"));
                    liveCourse.setStudentMaxNum(dataObject.optInt("studentMaxNum"));
                    liveCourse.setStudyNumber(dataObject.optInt("studyNumber"));
                    liveCourse.setLeftNumber(dataObject.optInt("leftNumber"));
                    liveCourse.setCoursePhotoPath(dataObject.optString("coursePhotoPath"));
                    liveCourse.setCourseDescription(dataObject.optString("courseDescription"));
                    liveCourse.setOpenForEveryone(dataObject.optBoolean("openForEveryone"));
                    liveCourse.setPassword(dataObject.optBoolean("isPassword"));
                    liveCourse.setShowStudentCnt(dataObject.optBoolean("showStudentCnt"));
                    liveCourse.setLength(dataObject.optInt("length"));
                    liveCourse.setCoursePrice(dataObject.optString("coursePrice"));
                    liveCourse.setStartDate(dataObject.optString("startDate"));
                    liveCourse.setLiveType(dataObject.optInt("liveType"));
                    liveCourse.setCanShare(dataObject.optBoolean("canShare"));
                    liveCourse.setCanWatchStudent(dataObject.optBoolean("canWatchStudent"));
                    liveCourse.setCanStatistics(dataObject.optBoolean("canStatistics"));
                    liveCourse.setCanIntroduceStudent(dataObject.optBoolean("canIntroduceStudent"));
                    liveCourse.setCanPublishSimilarCourses(dataObject.optBoolean("canPublishSimilarCourses"));
                    liveCourse.setLiveCourseState(dataObject.optString("liveCourseState"));
                    liveCourse.setShowTime(dataObject.optString("showTime"));
                    liveCourse.setColour(dataObject.optInt("colour"));
                    liveCourse.setClassTimeName(dataObject.optString("classTimeName"));
                    // isFree defaults to false when absent.
                    liveCourse.setFree(dataObject.optBoolean("isFree",false));
                    datasList.add(liveCourse);
                }
                liveCoursesData.setLiveCourses(datasList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liveCoursesData;
    }



    /**
     * 解析idcUrl全部参数
     * @param json
     * @return
     */
    public static IDCParams parseAllIDCParams(String json) {
        // Returns null on any failure, discarding the fields already read, so callers must
        // null-check.
        IDCParams idcParams = new IDCParams();
        try {
            JSONObject jsonObject = new JSONObject(json);
            idcParams.setRecIdcUrl(jsonObject.optString("recIdcUrl"));
            idcParams.setSuccess(jsonObject.optBoolean("success"));
            idcParams.setId(jsonObject.optInt("id"));
            JSONObject result = jsonObject.getJSONObject("result");
            JSONArray jsonArray = result.getJSONArray("list");
            List<IDCParams.IDCBean> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                IDCParams.IDCBean idcBean = new IDCParams.IDCBean();
                idcBean.setIdcFullname(jsonObject2.optString("idcFullname"));
                idcBean.setIdcUrl(jsonObject2.optString("idcUrl"));
                idcBean.setIdc(jsonObject2.optString("idc"));
                list.add(idcBean);
            }
            idcParams.setIdcBeanList(list);
        } catch (Exception e) {
            e.printStackTrace();
            idcParams = null;
        }
        return idcParams;
    }


    /**
     * 获取banner栏的图片
     * @param json
     * @return
     */
    public static ArrayList<FirstCategoryPhoto> getTopicPhoto(String json) {
        // The images sit under list.list; an unsuccessful reply returns an empty list and a
        // failure returns the entries parsed so far, never null.
        ArrayList<FirstCategoryPhoto> datasList = new ArrayList<FirstCategoryPhoto>();
        FirstCategoryPhoto categoryPhoto;
        JSONObject data;
        try {
            JSONObject result = new JSONObject(json);
            boolean success = result.optBoolean("success");
            if (success) {
                JSONObject fristObject = result.optJSONObject("list");
                JSONArray listObject = fristObject.optJSONArray("list");
                for (int i = 0; i < listObject.length(); i++) {
                    data = listObject.optJSONObject(i);
                    categoryPhoto = new FirstCategoryPhoto();
                    categoryPhoto.linkType = data.optString("linkType");
                    categoryPhoto.photoUrl = data.optString("photoUrl");
                    categoryPhoto.serviceCategoryId = data.optInt("serviceCategoryId");
                    categoryPhoto.linkUrl = data.optString("linkUrl");
                    categoryPhoto.linkContentType = data.optString("linkContentType");
                    categoryPhoto.finaled = data.optBoolean("finaled");
                    categoryPhoto.showCateList = data.optString("showCateList");
                    datasList.add(categoryPhoto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datasList;
    }


    /**
     * 专题接口
     * @return
     */
    public static ArrayList<SubjectData> subjectDatas(String json) {
        // Same shape as getTopicPhoto but under result.list; id is read as a long and topicId as
        // an int.
        ArrayList<SubjectData> subjectList = new ArrayList<SubjectData>();
        try {
            JSONObject result = new JSONObject(json);
            boolean success = result.optBoolean("success");
            if (success) {
                JSONObject jsonObject = result.optJSONObject("result");
                JSONArray listObject = jsonObject.optJSONArray("list");
                SubjectData subjectData;
                JSONObject jsonObject1;
                for (int i = 0; i < listObject.length(); i++) {
                    jsonObject1 = listObject.optJSONObject(i);
                    subjectData = new SubjectData();
                    subjectData.id = jsonObject1.optLong("id");
                    subjectData.appPicture = jsonObject1.optString("appPicture");
                    subjectData.name = jsonObject1.optString("name");
                    subjectData.url = jsonObject1.optString("url");
                    subjectData.topicId = jsonObject1.optInt("topicId");
                    subjectList.add(subjectData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subjectList;
    }

	public static void getOnlineConsulting(Context mContext, String json) {
		// Writes its results into the CustomerService singleton instead of returning them, so
		// every reader of that instance sees the outcome of the latest call.
		CustomerService bean = CustomerService.getInstance();
		JSONObject resultObject;
		try {
			resultObject = new JSONObject(json);
			boolean isSuccess = resultObject.optBoolean("success");
			// success is stored first, so a reply that parses as JSON updates it even if later
			// steps fail.
			bean.setSuccess(isSuccess);
			JSONObject dataObject;
			if (isSuccess) {
				JSONArray jsonArray;
				JSONObject data;
				dataObject = resultObject.getJSONObject("data");
				if (dataObject != null) {
					// The custom-service flag and orgId are written only when isCustomService is
					// true, otherwise the singleton keeps the values it already held; the IP and
					// port are always overwritten.
					boolean isCustomService = dataObject.optBoolean("isCustomService", false);
					if (isCustomService) {
						bean.setCustomService(true);
						bean.setOrgId(dataObject.optInt("orgId", 0));
					}
					bean.setCustomServiceIp(dataObject.optString("customserviceIp"));
					bean.setCustomServicePort(dataObject.optString("customservicePort"));
				} else {
					return;
				}

				// accountList is required; a missing one throws, and the catch leaves the
				// singleton with the fields set so far and its earlier conversations.
				jsonArray = dataObject.getJSONArray("accountList");
				ArrayList<Conversation> lists = new ArrayList<Conversation>();
				Conversation conversation;
                boolean isManyPeople = false;
                // These totals span every account, including ones later dropped for having no
                // recent messages.
                long otherPartyId = 0;
                int hasNewMessagePeopleCount = 0;
                int offLineMsgNum = 0;
				for (int i = 0; i < jsonArray.length(); i++) {
					conversation = new Conversation();
					if (i > 0) {
						// Every conversation except the first gets needLoadMsgFirst set to true;
						// the first keeps its default.
						conversation.setNeedLoadMsgFirst(true);
					}
					data = jsonArray.optJSONObject(i);
					conversation.setChattingHistoryTime(data.optLong("chattingHistoryTime"));
					long id = data.optLong("id", 0);
					conversation.setId(id);
					conversation.setName(data.optString("name"));
					int offlineMessageNum = data.optInt("offlineMessageNum",0);
					conversation.setOfflineMessageNum(offlineMessageNum);
					// Offline counts 0, 3 and 2 for ids 7, 8 and 9 give otherPartyId 8, two people
					// with new messages and 5 offline messages in total.
					if (offlineMessageNum > 0) {
					    if (otherPartyId == 0) {
                            otherPartyId = id;
                        }
                        hasNewMessagePeopleCount ++;
                        offLineMsgNum += offlineMessageNum;
                    }
					conversation.setOnline(data.optBoolean("online"));
					conversation.setPhotoUrl(data.optString("photoUrl"));
					conversation.setRole(data.optInt("role"));
					// Each account's recentMessage array goes through the same parser as the
					// history call; a missing array yields an empty list, and the conversation is
					// then left out.
					ArrayList<com.veldelin.customerservice.Message> messages = parseCustomerServiceMsgs(data.optJSONArray("recentMessage"));
					// 只保留有最近消息的会话
					if (messages.size() >= 1) {
						// Fewer than 10 recent messages turns off loading more; 10 or more leaves
						// the conversation's default.
						if (messages.size() < 10) {
							conversation.setCanLoadMore(false);
						}
						conversation.setMessages(messages);
						lists.add(conversation);
					}
				}
                // The broadcast is sent only when some account has offline messages; isManyPeople
                // is true when more than one account does, and otherPartyId names the first one
                // found.
                if (hasNewMessagePeopleCount > 0) {
                    isManyPeople = hasNewMessagePeopleCount > 1;
                    Intent intent = new Intent();
                    intent.setAction("NOTIFICATION_OFFLINE");
                    intent.putExtra("isManyPeople", isManyPeople);
                    intent.putExtra("offLineMsgNum", offLineMsgNum);
                    intent.putExtra("otherPartyId",otherPartyId);
                    mContext.sendBroadcast(intent);
                }
				// The conversation list replaces the previous one on the singleton only after the
				// whole array has parsed.
				bean.setConversations(lists);
			} else {
				// On refusal only the message is stored; the existing conversations stay on the
				// singleton.
				bean.setMessage(resultObject.optString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 返回最新聊天历史记录
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<com.veldelin.customerservice.Message> parseCustomerServiceHistoryMsgs(String json) throws JSONException {
		// Returns null when success is false and an empty list when messageList is absent; a
		// missing data object throws JSONException to the caller.
		JSONObject resultObject = new JSONObject(json);
		ArrayList<com.veldelin.customerservice.Message> list = null;
		boolean isSuccess = resultObject.optBoolean("success");
		if (isSuccess) {
			JSONArray msgArray = resultObject.getJSONObject("data").optJSONArray("messageList");
			list = parseCustomerServiceMsgs(msgArray);
		}
		return list;
	}

	/**
	 * 解析最新的聊天消息
	 * 
	 * @param msgJSONArray
	 * @return
	 * @throws JSONException
	 */
	private static ArrayList<com.veldelin.customerservice.Message> parseCustomerServiceMsgs(JSONArray msgJSONArray) throws JSONException {
		// A null array gives an empty list, never null. Each message's body is itself a JSON
		// string that is parsed separately, and its tp code selects the message kind.
		ArrayList<com.veldelin.customerservice.Message> list= new ArrayList<com.veldelin.customerservice.Message>();
		if(msgJSONArray!=null){
			com.veldelin.customerservice.Message msg;
			JSONObject jsonObject;
			boolean isMyselfSender;
			JSONObject bodyObj;
			JSONObject crCourseObj;
			JSONObject crTestObj;
			for (int j = 0; j < msgJSONArray.length(); j++) {
				jsonObject = msgJSONArray.optJSONObject(j);
				msg = new com.veldelin.customerservice.Message();
				// Compares the sender against the logged-in account id, so
				// AppContext.application.userInfo must be set first. The stored account id is the
				// other party: the receiver for one's own messages, the sender otherwise.
				isMyselfSender = jsonObject.optInt("sender") == AppContext.application.userInfo.accountid;
				if (isMyselfSender) {
					msg.setAccountId(jsonObject.optString("receiver"));
				} else {
					msg.setAccountId(jsonObject.optString("sender"));
				}
				// 消息body
				bodyObj = new JSONObject(jsonObject.optString("body"));
				// The body's ts value serves as the message id.
				msg.setId(bodyObj.optLong("ts"));
				// tp is required, since getString throws when it is absent. Each case sets a type
				// code that differs by 1000 between one's own message and the other side's, for
				// example 500 and 1500 for tp "1".
				switch (bodyObj.getString("tp")) {
				// 文字消息
				case "1":
					if (isMyselfSender) {
						msg.setType(500);
					} else {
						msg.setType(1500);
					}
					msg.setContent(bodyObj.optString("ct"));
					break;
				// 图片消息
				case "2":
					if (isMyselfSender) {
						msg.setType(502);
					} else {
						msg.setType(1502);
					}
					msg.setSendState(10004); // 表示远端图片地址
					msg.setPictureUrl(bodyObj.optString("ct"));
					break;
				// 课程消息
				case "3":
					if (isMyselfSender) {
						msg.setType(601);
					} else {
						msg.setType(1601);
					}
					// 课程内容
					crCourseObj = bodyObj.getJSONObject("cr");
					// Course and test messages share the same cr layout: id, url, tt and pr are
					// copied into the course fields.
					msg.setCourseId(crCourseObj.optString("id"));
					msg.setCoursePhotoUrl(crCourseObj.optString("url"));
					msg.setCourseTitle(crCourseObj.optString("tt"));
					msg.setCoursePrice(crCourseObj.optString("pr"));
					break;
				// 课后测试消息
				case "4":
					if (isMyselfSender) {
						msg.setType(603);
					} else {
						msg.setType(1603);
					}
					crTestObj = bodyObj.getJSONObject("cr");
					msg.setCourseId(crTestObj.optString("id"));
					msg.setCoursePhotoUrl(crTestObj.optString("url"));
					msg.setCourseTitle(crTestObj.optString("tt"));
					msg.setCoursePrice(crTestObj.optString("pr"));
					break;
				// An unknown tp leaves the type unset, but the message is still added with its id,
				// account, org and time.
				default:
					break;
				}
				msg.setOrgId(jsonObject.optLong("orgId"));
				msg.setSendTime(jsonObject.optLong("createTime"));
				list.add(msg);
			}
		}
		return list;
	}


}
