/*
 * Turns server JSON into the app's entity objects for login, user info, school and course lists,
 * categories, comments, exercises, exam papers, test papers, answer results and group homework.
 * Only login and getUserInfo make a request themselves: they call HttpHelper, decode the body with
 * Gson and report back through the given Handler, using what codes 1/-1 and 2/3. Every other
 * method takes a response string and returns a newly built object, and no state is shared between
 * calls because the class has no fields. Failure handling differs by method: some return null,
 * some an empty or partial list, some a partly filled object with success false, and a few declare
 * throws Exception so parse errors reach the caller. The two exam-paper parsers flatten nested big
 * questions into one subject list, expanding types 6 and 7 into one subject per answer slot or per
 * child question.
 */
package com.im.utils;

import com.veldelin.utils.AppLog;
import com.veldelin.utils.StringUtils;
import android.os.Handler;
import android.os.Message;

import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;
import com.google.gson.Gson;
import com.veldelin.entity.AnswerResult;
import com.veldelin.entity.AnswerSlot;
import com.veldelin.entity.BigQuestions;
import com.veldelin.entity.ChildQuestion;
import com.veldelin.entity.CustomerCourseInfo;
import com.veldelin.entity.CustomerDingzhifeilei;
import com.veldelin.entity.Dingzhifenlei;
import com.veldelin.entity.ExamPaper;
import com.veldelin.exercise.ExercisesContent;
import com.veldelin.entity.ExercisesName;
import com.im.bean.FavoriteInfo;
import com.veldelin.entity.FirstLayerComment;
import com.im.bean.GroupHomework;
import com.im.bean.HomeworkContentItem;
import com.veldelin.exercise.JudgeExercisesContent;
import com.veldelin.entity.LoginResult;
import com.im.bean.ManagerHomeworkDetail;
import com.veldelin.exercise.MultipleExercisesContent;
import com.veldelin.entity.MyNetSchoolInfo;
import com.veldelin.entity.Myclass;
import com.veldelin.entity.Option;
import com.veldelin.entity.QuestionTypeStatistics;
import com.veldelin.entity.SecondLayerComment;
import com.veldelin.exercise.SingleExercisesContent;
import com.im.bean.StudentFinishCondition;
import com.im.bean.StudentHomeworkDetail;
import com.veldelin.entity.Subject;
import com.veldelin.exercise.TestPaper;
import com.im.bean.UserInfo;
import com.veldelin.entity.VideoMarqueeAnalysis;
import com.veldelin.entity.Xuelijilu;
import com.im.http.UrlHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields. Each call builds new objects from its own input, and
 * nothing is cached or carried over between calls.
 */
public class JsonParse {

	/**
	 * Posts exactly one Message per call. It uses what=1 with the LoginResult in obj, or what=-1
	 * with no obj when Gson produced nothing. The handler is the only way the result reaches the
	 * caller.
	 */
	public static void login(AppContext mAppContext,String strUsername,String md5Pwd,Handler mHandler ){
		   // The HTTP result is needed as a String before decoding starts, so the request
		   // completes before any message is sent.
		   String result=HttpHelper.doLoginPost(mAppContext, UrlHelper.loginUrl, strUsername, md5Pwd);
		   Gson gson=new Gson();
		   LoginResult loginResult =gson.fromJson(result,LoginResult.class);

		   // Gson returns null for a null or empty body, and that case leads to the what=-1
		   // message. A body that is not valid JSON makes fromJson throw, and this method does not
		   // catch that.
		   if(loginResult!=null){
			   Message msg=new Message();
			   msg.obj=loginResult;
			   // The handler treats what=1 as the signal that obj can be cast to LoginResult.
			   msg.what=1;
			   mHandler.sendMessage(msg);
		   }else{
			   Message m=new Message();
			   m.what=-1;
			   mHandler.sendMessage(m);

		   }
	   }

	/**
	 * Follows the same pattern as login but uses what=2 (UserInfo in obj) and what=3 (no obj). A
	 * handler that serves both calls can therefore tell the four outcomes apart.
	 */
	public static void getUserInfo(AppContext mAppContext,Handler mHandler){

	    String result=HttpHelper.doCookieGet(mAppContext,UrlHelper.getUserInfoUrl);
		Gson gson=new Gson();
		UserInfo tempUserInfo=gson.fromJson(result, UserInfo.class);
		// A null here means Gson had an empty or null body. A malformed body throws out of this
		// method instead.
		if(tempUserInfo!=null){
			Message msg=new Message();
			msg.obj=tempUserInfo;
			msg.what=2;
			mHandler.sendMessage(msg);
		}else{
			Message msg=new Message();
			msg.what=3;
			mHandler.sendMessage(msg);
		}
   }

//获取所在的网校列表

	public static List<MyNetSchoolInfo> getNetSchoolList(String strResult){
		// Returns an empty list when isRecommend is true, when the expected structure is missing,
		// or when the first entry fails. If a later entry fails, the entries already added are
		// kept, because the catch returns whatever has been collected so far.
		List<MyNetSchoolInfo> myNetSchoolInfos = new ArrayList<MyNetSchoolInfo>();
	   try{
		   // optBoolean gives false when the key is absent, so a response without isRecommend is
		   // still read as a list of schools.
		   boolean isRecommend=new JSONObject(strResult).optBoolean("isRecommend");
		   if(isRecommend==false){
			   // optJSONObject returns null for a missing result or list. The next call then
			   // throws a NullPointerException, which the catch-all turns into an empty return.
			   JSONArray jsonArray = new JSONObject(strResult).optJSONObject("result").optJSONArray("list");
			   for(int i =0 ; i<jsonArray.length();i++){
				   JSONObject mySchoolInfo = jsonArray.getJSONObject(i);
				   MyNetSchoolInfo mySchool = new MyNetSchoolInfo();
				   // The strict getInt and getString calls throw when id, logoUrl or companyName
				   // is missing. That entry and all later ones are then lost, while earlier ones
				   // stay in the list.
				   mySchool.setId(mySchoolInfo.getInt("id"));
				   mySchool.setLogoUrl(mySchoolInfo.getString("logoUrl"));
				   mySchool.setCompanyName(mySchoolInfo.getString("companyName"));
				   myNetSchoolInfos.add(mySchool);
			   }

		   }

	   }catch (Exception e){
		   e.printStackTrace();
	   }
		return myNetSchoolInfos;
   }



   //获取题库试卷数据
   public static ExamPaper getLibPaper(String jsonData) {
	   // Reads a question-bank paper whose big questions sit under questions.list. There are three
	   // outcomes: success false with only the message set; null when that list is empty; or a
	   // filled paper. If a nested key is missing, a partly filled paper is returned with success
	   // set to false.
	   ExamPaper examPaper = new ExamPaper();
	   try {
		   JSONObject examJson = new JSONObject(jsonData);
		   // optBoolean defaults to false, so a response with no success key follows the
		   // message-only branch.
		   examPaper.setSuccess(examJson.optBoolean("success"));
		   if (examPaper.isSuccess()) {
			   // getJSONObject and getJSONArray throw when questions or its list is absent. That
			   // ends in the catch rather than the null return, so only an empty list reaches
			   // examPaper = null.
			   JSONObject result = examJson.getJSONObject("questions");
			   JSONArray bigQuestionsListArray = result.getJSONArray("list");
			   if (result != null && bigQuestionsListArray.length() != 0) {
				   //试卷大题集合
				   List<BigQuestions> bigQuestionList = new ArrayList<BigQuestions>();
				   //所有小题
				   List<Subject> subSubjectList = new ArrayList<Subject>();
				   for (int i = 0; i < bigQuestionsListArray.length(); i++) {
					   //试卷大题
					   BigQuestions bigQuestions = new BigQuestions();
					   JSONObject bigquestionsObject = (JSONObject) bigQuestionsListArray.getJSONObject(i);
					   // optString gives the literal text null when the value is JSON null, and an
					   // empty string when the key is missing.
					   String id = bigquestionsObject.optString("id");
					   // For example, {"id":null,"type":"6"} stores id "6", because the type
					   // stands in for the missing id. A missing id key gives "" and is stored
					   // unchanged.
					   if ("null".equals(id)) {
						   bigQuestions.setId(bigquestionsObject.optString("type"));
					   } else {
						   bigQuestions.setId(id);
					   }
					   // optDouble gives NaN when totalScore or lessChooseScore is absent, and
					   // that NaN is what gets passed to cleanDecimalZero.
					   bigQuestions.setTotalScore(StringUtils.cleanDecimalZero(bigquestionsObject.optDouble("totalScore")));
					   bigQuestions.setRank(bigquestionsObject.optInt("rank"));
					   bigQuestions.setQuesitonCount(bigquestionsObject.optInt("quesitonCount"));
					   bigQuestions.setLessChooseScore(StringUtils.cleanDecimalZero(bigquestionsObject.optDouble("lessChooseScore")));
					   bigQuestions.setDescription(bigquestionsObject.optString("description"));
					   bigQuestions.setName(bigquestionsObject.optString("name"));
					   bigQuestions.setType(bigquestionsObject.optString("type"));
					   //试卷大题包含小题集合
					   JSONObject questionListObject = bigquestionsObject.getJSONObject("questionList");
					   JSONArray questionListArray = questionListObject.getJSONArray("list");
					   if (questionListObject != null && questionListArray.length() != 0) {
						   //根据大题类型区分存放小题
						   String questionType = bigquestionsObject.optString("type");
						   AppLog.d("------------------试卷大题型", questionType + "");
						   // Types 1 to 5 make one Subject per question, carrying all its answer
						   // slots. Types 6 and 7 expand further. Any other type adds the big
						   // question to bigQuestionList but contributes no subjects.
						   if (questionType.equals("1") || questionType.equals("2") || questionType.equals("3") || questionType.equals("4") || questionType.equals("5")) {
							   for (int j = 0; j < questionListArray.length(); j++) {
								   Subject mSubject = new Subject();
								   JSONObject questionsObject = (JSONObject) questionListArray.getJSONObject(j);
								   mSubject.setId(questionsObject.optInt("id"));
								   mSubject.setContent(questionsObject.optString("content"));
								   mSubject.setAudioUrl(questionsObject.optString("audioUrl"));
								   mSubject.setRank(questionsObject.optInt("rank"));
								   // When examTopicId is 0 or missing, the question's own type is
								   // parsed as the topic id. A non-numeric or empty type makes
								   // Integer.parseInt throw NumberFormatException, which the
								   // JSONException catch below does not catch.
								   if (questionsObject.optInt("examTopicId") == 0) {
									   //试卷id为0则获取大题类型作为toucid
									   mSubject.setExamTopicId(Integer.parseInt(questionsObject.optString("type")));
								   } else {
									   mSubject.setExamTopicId(questionsObject.optInt("examTopicId"));
								   }
								   mSubject.setCollected(questionsObject.optBoolean("collected"));
								   mSubject.setScore(StringUtils.cleanDecimalZero(questionsObject.optDouble("score")));
								   mSubject.setType(questionsObject.optString("type"));
								   mSubject.setExamTopicQuestionId(questionsObject.optInt("examTopicQuestionId"));
								   mSubject.setRight(questionsObject.optBoolean("isRight"));
								   mSubject.setAnalysis(questionsObject.optString("analysis"));
								   mSubject.setVideoUrl(questionsObject.optString("videoUrl"));
								   //判断答案集合
								   JSONObject answerSlotListObject = questionsObject.getJSONObject("answerSlotList");
								   JSONArray answerSlotArray = answerSlotListObject.getJSONArray("list");
								   // With no answer slots, setAnswerSlotList is never called, so
								   // the subject keeps whatever value Subject starts with.
								   if (answerSlotArray.length() > 0) {
									   List<AnswerSlot> answerSlotList = new ArrayList<AnswerSlot>();
									   for (int k = 0; k < answerSlotArray.length(); k++) {
										   //答案集合
										   AnswerSlot answerSlot = new AnswerSlot();
										   JSONObject answerObject = answerSlotArray.getJSONObject(k);
										   answerSlot.setId(answerObject.optString("id"));
										   answerSlot.setRank(answerObject.optInt("rank"));
										   answerSlot.setObjectiveAnswer(answerObject.optString("objectiveAnswer"));
										   answerSlot.setStuObjectiveAnswer(answerObject.optString("stuObjectiveAnswer"));
										   answerSlot.setRight(answerObject.optBoolean("isRight"));
										   answerSlot.setQuestionId(answerObject.optInt("questionId"));
										   answerSlot.setSubjectiveAnswer(answerObject.optString("subjectiveAnswer"));
										   answerSlot.setStuSubjectiveAnswer(answerObject.optString("stuSubjectiveAnswer"));
										   answerSlot.setQuestionType(answerObject.optInt("questionType"));
										   //选项集合
										   JSONObject optionListObject = answerObject
												   .getJSONObject("optionList");
										   JSONArray optionArray = optionListObject
												   .getJSONArray("list");
										   List<Option> optionList = new ArrayList<Option>();
										   // An empty option array is stored as null instead of an
										   // empty list, so readers of type 1 to 5 and type 7
										   // slots need a null check.
										   if (optionArray.length() == 0) {
											   optionList = null;
										   } else {
											   for (int n = 0; n < optionArray.length(); n++) {
												   //选项
												   Option option = new Option();
												   JSONObject optionObject = optionArray
														   .getJSONObject(n);
												   option.setId(optionObject.optString("id"));
												   option.setContent(optionObject
														   .optString("content"));
												   option.setRank(optionObject.optInt("rank"));
												   option.setAnswerSoltId(optionObject
														   .optInt("answerSoltId"));
												   optionList.add(option);
											   }
										   }
										   answerSlot.setOptionList(optionList);
										   answerSlotList.add(answerSlot);
									   }
									   mSubject.setAnswerSlotList(answerSlotList);
								   }
								   //每个小题集合
								   subSubjectList.add(mSubject);
							   }
						   } else if (questionType.equals("6")) {
							   // Each answer slot of a type 6 question becomes its own Subject.
							   // The Subject repeats the parent question's fields and holds just
							   // that one slot.
							   for (int j = 0; j < questionListArray.length(); j++) {
								   JSONObject questionsObject = (JSONObject) questionListArray
										   .getJSONObject(j);
								   JSONObject answerSlotListObject = questionsObject
										   .getJSONObject("answerSlotList");
								   JSONArray answerSlotArray = answerSlotListObject
										   .getJSONArray("list");
								   if (answerSlotArray.length() > 0) {
									   // This is overwritten for every question that has slots, so
									   // the last such question decides it. For example, questions
									   // with 3 and then 2 slots give 5 subjects, with
									   // childQuestionCount 2.
									   bigQuestions.setChildQuesitonCount(answerSlotArray
											   .length());
									   for(int k=0;k<answerSlotArray.length();k++){
										   Subject mySubject = new Subject();
										   mySubject.setId(questionsObject.optInt("id"));
										   mySubject.setContent(questionsObject
												   .optString("content"));
										   mySubject.setAudioUrl(questionsObject
												   .optString("audioUrl"));
										   mySubject.setRank(questionsObject.optInt("rank"));
										   mySubject.setExamTopicId(questionsObject
												   .optInt("examTopicId"));
										   mySubject.setCollected(questionsObject
												   .optBoolean("collected"));
										   mySubject.setScore(StringUtils
												   .cleanDecimalZero(questionsObject
														   .optDouble("score")));
										   mySubject.setType(questionsObject.optString("type"));
										   mySubject.setExamTopicQuestionId(questionsObject
												   .optInt("examTopicQuestionId"));
										   mySubject.setRight(questionsObject.optBoolean("isRight"));

										   mySubject.setAnalysis(questionsObject.optString("analysis"));
										   mySubject.setVideoUrl(questionsObject
												   .optString("videoUrl"));


										   AnswerSlot answerSlot = new AnswerSlot();
										   JSONObject answerObject = (JSONObject) answerSlotArray.getJSONObject(k);
										   answerSlot.setId(answerObject.optString("id"));
										   answerSlot.setRank(answerObject.optInt("rank"));
										   answerSlot.setObjectiveAnswer(answerObject.optString("objectiveAnswer"));
										   answerSlot.setStuObjectiveAnswer(answerObject.optString("stuObjectiveAnswer"));
										   answerSlot.setQuestionId(answerObject.optInt("questionId"));
										   answerSlot.setRight(answerObject.optBoolean("isRight"));
										   answerSlot.setSubjectiveAnswer(answerObject.optString("subjectiveAnswer"));
										   answerSlot.setStuSubjectiveAnswer(answerObject.optString("stuSubjectiveAnswer"));
										   answerSlot.setQuestionType(answerObject.optInt("questionType"));

										   // Only this branch copies the slot's own analysis onto
										   // the AnswerSlot.
										   answerSlot.setAnalysis(answerObject.optString("analysis"));

										   JSONObject optionListObject = answerObject.getJSONObject("optionList");
										   JSONArray optionArray = optionListObject.getJSONArray("list");

										   // Unlike the other branches, an empty option array is
										   // kept here as an empty list, not null.
										   List<Option> optionList = new ArrayList<Option>();
										   for(int n=0;n<optionArray.length();n++){
											   Option option = new Option();
											   JSONObject optionObject = (JSONObject)optionArray.getJSONObject(n);
											   option.setId(optionObject.optString("id"));
											   option.setContent(optionObject.optString("content"));
											   option.setRank(optionObject.optInt("rank"));
											   option.setAnswerSoltId(optionObject.optInt("answerSoltId"));
											   optionList.add(option);
										   }
										   answerSlot.setOptionList(optionList);
										   mySubject.setAnswerSlot(answerSlot);

										   // k==0 is tested first, so a question with a single
										   // slot is marked first and never last. With 3 slots the
										   // (first, last) flags come out as (true,false),
										   // (false,false), (false,true).
										   if(k==0){
											   mySubject.setFrist(true);
											   mySubject.setLast(false);
										   }else if(k==(answerSlotArray.length()-1)){
											   mySubject.setLast(true);
											   mySubject.setFrist(false);
										   }else{
											   mySubject.setLast(false);
											   mySubject.setFrist(false);
										   }
										   subSubjectList.add(mySubject);
									   }
								   }
							   }
						   } else if (questionType.equals("7")) {
							   //组合题（大小题形式）
							   for (int j = 0; j < questionListArray.length(); j++) {
								   // For type 7, each child question becomes a Subject. The
								   // Subject repeats the parent question's fields and holds a
								   // ChildQuestion built from the child's own fields and slots.
								   JSONObject questionsObject = (JSONObject) questionListArray.getJSONObject(j);
								   JSONObject childQuestionListObject = questionsObject.getJSONObject("childQuestionList");
								   JSONArray childQuestionArray = childQuestionListObject.getJSONArray("list");
								   // Like type 6, the count reflects only the last parent question
								   // that had children. Parents with an empty child list add no
								   // subjects.
								   if (childQuestionArray.length() > 0) {
									   bigQuestions.setChildQuesitonCount(childQuestionArray.length());
									   for (int m = 0; m < childQuestionArray.length(); m++) {
										   Subject mSubject = new Subject();
										   mSubject.setId(questionsObject.optInt("id"));
										   mSubject.setContent(questionsObject.optString("content"));
										   mSubject.setAudioUrl(questionsObject.optString("audioUrl"));
										   mSubject.setRank(questionsObject.optInt("rank"));
										   mSubject.setExamTopicId(questionsObject.optInt("examTopicId"));
										   mSubject.setCollected(questionsObject.optBoolean("collected"));
										   mSubject.setScore(StringUtils.cleanDecimalZero(questionsObject.optDouble("score")));
										   mSubject.setType(questionsObject.optString("type"));
										   mSubject.setExamTopicQuestionId(questionsObject.optInt("examTopicQuestionId"));
										   mSubject.setRight(questionsObject.optBoolean("isRight"));
										   mSubject.setAnalysis(questionsObject.optString("analysis"));
										   mSubject.setVideoUrl(questionsObject.optString("videoUrl"));

										   // The ChildQuestion is attached below only when it has
										   // at least one answer slot. A child with no slots still
										   // yields a Subject, but without a ChildQuestion.
										   ChildQuestion childQuestion = new ChildQuestion();
										   JSONObject childQuestionObject = childQuestionArray.getJSONObject(m);
										   childQuestion.setParentQuestionId(childQuestionObject.optInt("parentQuestionId"));
										   childQuestion.setCollected(childQuestionObject.optBoolean("collected"));
										   childQuestion.setScore(StringUtils.cleanDecimalZero(childQuestionObject.optDouble("score")));
										   childQuestion.setAnalysis(childQuestionObject.optString("analysis"));
										   childQuestion.setVideoUrl(childQuestionObject.optString("videoUrl"));
										   childQuestion.setType(childQuestionObject.optString("type"));
										   childQuestion.setContent(childQuestionObject.optString("content"));
										   childQuestion.setId(childQuestionObject.optInt("id"));
										   childQuestion.setAudioUrl(childQuestionObject.optString("audioUrl"));
										   childQuestion.setExamTopicId(childQuestionObject.optInt("examTopicId"));
										   childQuestion.setRank(childQuestionObject.optInt("rank"));
										   childQuestion.setExamTopicQuestionId(childQuestionObject.optInt("examTopicQuestionId"));
										   childQuestion.setRight(childQuestionObject.optBoolean("isRight"));

										   JSONObject answerSlotListObject = childQuestionObject.getJSONObject("answerSlotList");
										   JSONArray answerSlotArray = answerSlotListObject.getJSONArray("list");
										   if (answerSlotArray.length() > 0) {
											   List<AnswerSlot> answerSlotList = new ArrayList<AnswerSlot>();
											   for (int k = 0; k < answerSlotArray.length(); k++) {
												   AnswerSlot answerSlot = new AnswerSlot();
												   JSONObject answerObject = (JSONObject) answerSlotArray.getJSONObject(k);
												   answerSlot.setId(answerObject.optString("id"));
												   answerSlot.setRank(answerObject.optInt("rank"));
												   answerSlot.setObjectiveAnswer(answerObject.optString("objectiveAnswer"));
												   answerSlot.setStuObjectiveAnswer(answerObject.optString("stuObjectiveAnswer"));
												   answerSlot.setQuestionId(answerObject.optInt("questionId"));
												   answerSlot.setRight(answerObject.optBoolean("isRight"));
												   answerSlot.setSubjectiveAnswer(answerObject.optString("subjectiveAnswer"));
												   answerSlot.setStuSubjectiveAnswer(answerObject.optString("stuSubjectiveAnswer"));
												   answerSlot.setQuestionType(answerObject.optInt("questionType"));
												   JSONObject optionListObject = answerObject.getJSONObject("optionList");
												   JSONArray optionArray = optionListObject.getJSONArray("list");
												   List<Option> optionList = new ArrayList<Option>();
												   if (optionArray.length() == 0) {
													   optionList = null;
												   } else {
													   for (int n = 0; n < optionArray.length(); n++) {
														   Option option = new Option();
														   JSONObject optionObject = (JSONObject) optionArray.getJSONObject(n);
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
											   childQuestion.setAnswerList(answerSlotList);
											   mSubject.setChildQuestion(childQuestion);
										   }

										   // Uses the same flag rule as type 6, applied to the
										   // child index. Two children give (true,false) and
										   // (false,true).
										   if (m == 0) {
											   mSubject.setFrist(true);
											   mSubject.setLast(false);
										   } else if (m == childQuestionArray.length() - 1) {
											   mSubject.setLast(true);
											   mSubject.setFrist(false);
										   } else {
											   mSubject.setLast(false);
											   mSubject.setFrist(false);
										   }

										   subSubjectList.add(mSubject);
									   }
								   }
							   }
						   }

						   // Reached only when the big question's question list is non-empty.
						   bigQuestionList.add(bigQuestions);
					   }
				   }
				   // bigQuestionList is always set once the loop finishes. The flat subject list
				   // and its count are set only when at least one subject was produced, so a paper
				   // whose questions are all of other types keeps the defaults for both.
				   examPaper.setBigQuestionList(bigQuestionList);
				   // For example, one type 1 question plus one type 6 question with 3 slots gives
				   // allQuestionCount 4.
				   int allQuestionCount = subSubjectList.size();
				   if (allQuestionCount > 0) {
					   examPaper.setAllQuestionCount(allQuestionCount);
					   examPaper.setSubjectList(subSubjectList);
				   }

			   } else {
				   // Callers must handle null as well as a paper with success false.
				   examPaper = null;
			   }
		   } else {
			   examPaper.setMessage(examJson.optString("message"));
		   }
	   } catch (JSONException e) {
		   // The catch keeps whatever fields were set before the failure. bigQuestionList and the
		   // subject list are set only after the loop, so after a failure inside the loop they
		   // stay unset.
		   e.printStackTrace();
		   examPaper.setSuccess(false);
	   }
	   return examPaper;
   }

	/**
	 * Returns the parsed object for the caller to read, or null when jsonData is not a JSON
	 * object.
	 */
	public static JSONObject getRegisterResult(String jsonData){
		JSONObject jsonObject=null;
		try {
			jsonObject=new JSONObject(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return jsonObject;
	}

	/**
	 * Uses strict getters throughout, so any entry missing one of the five fields makes the whole
	 * method return null instead of a partial list.
	 */
	public static List<CustomerCourseInfo> getCustomerCourseInfos(String jsonData){
		 List<CustomerCourseInfo> courseInfos=new ArrayList<CustomerCourseInfo>();
		 try{
		    	JSONObject jsonObject1=new JSONObject(jsonData);
			    JSONObject  jsonObject=jsonObject1.getJSONObject("result");
			    JSONArray jsonArray=jsonObject.getJSONArray("list");
				for(int i=0;i<jsonArray.length();i++){
					     // opt returns the raw element, and the cast assumes each list element is
					     // an object. A non-object element throws ClassCastException, which the
					     // JSONException catch does not handle.
					     JSONObject jsonObject2=(JSONObject)jsonArray.opt(i);
					     CustomerCourseInfo ccd=new CustomerCourseInfo();
					     ccd.courseTitle=jsonObject2.getString("courseTitle");
						 ccd.studyProgress=jsonObject2.getInt("studyProgress");
						 ccd.courseType=jsonObject2.getString("courseType");
						 ccd.courseId=jsonObject2.getInt("courseId");
						 ccd.coursePhoto =jsonObject2.getString("coursePhoto");
						 courseInfos.add(ccd);
				}
		  }catch (JSONException e){
			  e.printStackTrace();
			  courseInfos = null;
		  }
		  return  courseInfos;

	}




	//解析分类二级
		public static List<Dingzhifenlei> getFenlei2(String jsonDate) {
            // Parses second-level categories and then puts an extra entry with categoryId "0" and
            // hasChildren false at index 0. A server list of 2 therefore yields 3 entries, with
            // the extra one first. Any failure, including a missing field, returns null.
            List<Dingzhifenlei> list=new ArrayList<Dingzhifenlei>();
			try{
			JSONObject jsonObject1=new JSONObject(jsonDate);
			JSONObject jsonObject=jsonObject1.getJSONObject("result");
			JSONArray jsonArray=jsonObject.getJSONArray("list");

			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject2=(JSONObject)jsonArray.opt(i);
				Dingzhifenlei df=new Dingzhifenlei();
				df.categoryId=jsonObject2.getString("categoryId");
				df.categoryName=jsonObject2.getString("categoryName");
				df.hasChildren=jsonObject2.getBoolean("hasChildren");
				list.add(df);
			}
			// The extra entry is added only after every server entry has parsed, so it never
			// appears in a failed result.
			Dingzhifenlei df=new Dingzhifenlei();
			df.setCategoryId("0");
			df.setCategoryName("全部");
			df.setHasChildren(false);
			list.add(0,df);
			}catch (Exception e){
				e.printStackTrace();
				list=null;
			}
			return list;
		}





	//解析分类一级
	public static List<CustomerDingzhifeilei> getFenlei(String jsonData) {
		// Parses top-level categories in the same way as getFenlei2 and puts the same "0" entry
		// first. Every category, including the extra one, gets its own empty, mutable
		// dingzhifenleis list to hold subcategories. This method never fills those lists.
		List<CustomerDingzhifeilei> list = new ArrayList<CustomerDingzhifeilei>();
		try {
			JSONObject jsonObject1 = new JSONObject(jsonData);
			JSONObject jsonObject = jsonObject1.getJSONObject("result");
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				CustomerDingzhifeilei df = new CustomerDingzhifeilei();
				df.categoryId = jsonObject2.getString("categoryId");
				df.categoryName = jsonObject2.getString("categoryName");
				df.hasChildren = jsonObject2.getBoolean("hasChildren");
				// A separate list is created per category, so adding children to one category does
				// not affect another.
				ArrayList<Dingzhifenlei> dzlist = new ArrayList<Dingzhifenlei>();
				df.dingzhifenleis = dzlist;
				list.add(df);
			}
			CustomerDingzhifeilei df = new CustomerDingzhifeilei();
			df.setCategoryId("0");
			df.setCategoryName("全部");
			df.setHasChildren(false);
			// The null set here is replaced two lines later, so the extra entry also ends up with
			// an empty list, not null.
			df.setDingzhifenleis(null);
			ArrayList<Dingzhifenlei> dzlist = new ArrayList<Dingzhifenlei>();
			df.setDingzhifenleis(dzlist);
			list.add(0, df);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}



	/**
	 * Has no catch: a missing result, list or any of the five strict fields throws to the caller.
	 * Field names are remapped, for example courseType to coursetype and studyTimeLength to
	 * studylength.
	 */
	public static List<Xuelijilu> getStudyHistory(String json)  throws Exception{
		 List<Xuelijilu> list=new ArrayList<Xuelijilu>();
		 JSONObject jsonObject1=new JSONObject(json);
		 JSONObject  jsonObject=jsonObject1.getJSONObject("result");
		 JSONArray jsonArray=jsonObject.getJSONArray("list");
		 for(int i=0;i<jsonArray.length();i++){
			     JSONObject jsonObject2=(JSONObject)jsonArray.opt(i);
			     Xuelijilu cc=new Xuelijilu();
			     cc.title=jsonObject2.getString("title");
			     cc.coursetype=jsonObject2.getString("courseType");
			     cc.itemid=jsonObject2.getString("itemId");
			     cc.endtime=jsonObject2.getString("endTime");
			     cc.studylength=jsonObject2.getString("studyTimeLength");
			     list.add(cc);
		 }

		 return list;
	}

	/**
	 * Also throws to the caller. Seven fields are read strictly, but coursePrice falls back to NaN
	 * and courseContentCount to 0 when absent.
	 */
	public static ArrayList<FavoriteInfo> FavoriteInfoJson(String jsondata)throws Exception{
		JSONObject jsonObject1=new JSONObject(jsondata);
	    JSONObject  jsonObject=jsonObject1.getJSONObject("result");
		JSONArray jsonArray=jsonObject.getJSONArray("list");
		ArrayList<FavoriteInfo> favoriteInfos=new ArrayList<FavoriteInfo>();
		for(int i=0;i<jsonArray.length();i++){
			JSONObject  jsonObject2=(JSONObject)jsonArray.opt(i);
			FavoriteInfo fi=new FavoriteInfo();
				fi.organizationName=jsonObject2.getString("organizationName");
				fi.courseName=jsonObject2.getString("courseName");
				fi.providerName=jsonObject2.getString("providerName");
				fi.courseDescription=jsonObject2.getString("courseDescription");
				fi.coursePhoto=jsonObject2.getString("coursePhoto");
				fi.courseId=jsonObject2.getInt("courseId");
				fi.courseType=jsonObject2.getString("courseType");
			    System.out.println("courseType" + fi.courseType);
				fi.id=jsonObject2.getInt("id");
				// optDouble gives NaN rather than 0 for a missing price, so any arithmetic on
				// coursePrice should allow for NaN.
				fi.coursePrice = jsonObject2.optDouble("coursePrice");
				fi.courseContentCount= jsonObject2.optInt("courseContentCount");
				favoriteInfos.add(fi);
		}

		return favoriteInfos;
	}



	//我的课堂
	public static List<Myclass> MyclassInfo(String jsonData) {
		// Every field uses an opt getter, so only a missing result or list can fail. That failure
		// returns the empty list, not null.
		List<Myclass> myclassList = new ArrayList<Myclass>();
		try {
			JSONObject jsonObject1 = new JSONObject(jsonData);
			JSONObject jsonObject = jsonObject1.getJSONObject("result");
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				Myclass myclass = new Myclass();
				myclass.courseId = jsonObject2.optInt("courseId");
				myclass.courseTitle = jsonObject2.optString("courseTitle");
				myclass.coursePhotoUrl = jsonObject2.optString("coursePhotoUrl");
				myclass.courseContentCount = jsonObject2
						.optInt("courseContentCount");
				myclass.watchCourseContentCount = jsonObject2
						.optInt("watchCourseContentCount");
				// As in FavoriteInfoJson, a missing coursePrice becomes NaN.
				myclass.coursePrice = jsonObject2.optDouble("coursePrice");
				myclass.courseSnapshotInfoId = jsonObject2
						.optInt("courseSnapshotInfoId");
				myclass.studyProgress = jsonObject2.optString("studyProgress");
				myclassList.add(myclass);
			}

		} catch (JSONException e) {
			// Entries parsed before the failure stay in the returned list.
			e.printStackTrace();

		}
		return myclassList;
	}

	//解析评论数据
	public static ArrayList<FirstLayerComment> parserComment(String strResult) {
		// Builds each top-level comment with its replies in a LinkedList. Returns null on any
		// failure or when success is false.
		ArrayList<FirstLayerComment> firstLayerComments = new ArrayList<FirstLayerComment>();
		try {
			JSONObject jsonObject = new JSONObject(strResult);

			// The default of true means a response without a success key is still parsed.
			if (jsonObject.optBoolean("success", true)) {
				// A missing result or list object yields null here. The resulting
				// NullPointerException is caught, and the method returns null.
				JSONArray allComment = jsonObject.optJSONObject("result").optJSONArray("list");

				for (int i = 0; i < allComment.length(); i++) {
					JSONObject firstLayerComment = (JSONObject)allComment.opt(i);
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

					//二方评论解析
					JSONArray secondLayerCommentsArray = firstLayerComment.optJSONObject("responseDTOList").optJSONArray("list");
					//二重评论列表
					LinkedList<SecondLayerComment> secondLayerComments = new LinkedList<SecondLayerComment>();
					// Each comment must carry responseDTOList with a list inside. If a single
					// comment lacks it, the whole call returns null instead of skipping that
					// comment.
					for (int j = 0; j < secondLayerCommentsArray.length(); j++) {
						JSONObject secondLayerComment = (JSONObject)secondLayerCommentsArray.opt(j);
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
					flc.setSecondLayerComments(secondLayerComments);
					firstLayerComments.add(flc);
				}

				// Returned only from inside the success branch. Every other path falls through to
				// the null below.
				return firstLayerComments;
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
		return null;
	}




	//解析练习数据
	public static ArrayList<ExercisesName> getExerciseList(String jsonData) {
		// Every field is read with an opt getter, so a missing field becomes "" or 0. Only a
		// missing result or list returns null.
		ArrayList<ExercisesName> exerciseList = new ArrayList<ExercisesName>();
		try {
			JSONObject jsonObject1 = new JSONObject(jsonData);
			JSONObject jsonObject = jsonObject1.getJSONObject("result");
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonobject2 = (JSONObject) jsonArray.opt(i);
				ExercisesName exerciseInfo = new ExercisesName();
				exerciseInfo.examPaperId = jsonobject2.optString("examPaperId");
				exerciseInfo.examPaperName = jsonobject2
						.optString("examPaperName");
				exerciseInfo.isNew = jsonobject2.optString("isNew");
				exerciseInfo.examRecordId = jsonobject2.optInt("examRecordId");
				exerciseInfo.submitTime = jsonobject2.optString("submitTime");
				exerciseInfo.openTime = jsonobject2.optString("openTime");
				exerciseInfo.examStatus = jsonobject2.optString("examStatus");
				exerciseInfo.orgName = jsonobject2.optString("orgName");
				exerciseInfo.distTime = jsonobject2.optString("distTime");
				exerciseInfo.fromType = jsonobject2.optString("fromType");
				exerciseInfo.pictureUrl = jsonobject2.optString("pictureUrl");
				exerciseList.add(exerciseInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			exerciseList = null;
		}
		return exerciseList;

	}


	/**
	 * Parses a paper to be taken or reviewed. The big questions are read from result.list here,
	 * and the paper metadata and marquee settings from the top level. The type 1 to 7 expansion
	 * matches getLibPaper, except that a JSON null id is kept as the text null and examTopicId is
	 * never replaced by the type.
	 */
	public static ExamPaper getExamPaper(String jsonData) {
		ExamPaper examPaper = new ExamPaper();

		try {

			JSONObject examJson = new JSONObject(jsonData);

			// A missing success key counts as false, so only the message is copied.
			examPaper.setSuccess(examJson.optBoolean("success"));

			if (examPaper.isSuccess()) {
				// Built from top-level keys of the same response, not from a nested object, and
				// attached even when the question list turns out to be empty.
				VideoMarqueeAnalysis videoMarqueeAnalysis = new VideoMarqueeAnalysis();
				examPaper.setStartTime(examJson.optString("startTime"));
				examPaper.setId(examJson.optString("id"));
				examPaper.setAutoSubmit(examJson.optBoolean("autoSubmit"));
				examPaper.setExamPaperNamId(examJson.optString("examPaperNamId"));
				examPaper.setAccountId(examJson.optString("accountId"));
				examPaper.setExamLength(examJson.optInt("examLength"));
				examPaper.setExamPaperName(examJson.optString("examPaperName"));

				videoMarqueeAnalysis.setMarqueeColor(examJson
						.optString("marqueeColor"));
				videoMarqueeAnalysis.setPlayLogoLocation(examJson
						.optInt("playLogoLocation"));
				videoMarqueeAnalysis.setMarqueeFontSize(examJson
						.optInt("marqueeFontSize"));
				videoMarqueeAnalysis.setShowPlayLogo(examJson
						.optBoolean("showPlayLogo"));
				videoMarqueeAnalysis
						.setPlayLogoPath(examJson.optString("playLogoPath"));
				videoMarqueeAnalysis
						.setShowMarquee(examJson.optBoolean("showMarquee"));

				examPaper.setVieoAnalysis(videoMarqueeAnalysis);

				// As in getLibPaper, a missing result or list throws and lands in the catch. An
				// empty list makes the method return null.
				JSONObject result = examJson.getJSONObject("result");
				JSONArray bigQuestionsListArray = result.getJSONArray("list");

				if (result != null && bigQuestionsListArray.length() != 0) {
					AppLog.d("------------------试卷大题数", bigQuestionsListArray.length() + "个");
					//试卷大题集合
					List<BigQuestions> bigQuestionList = new ArrayList<BigQuestions>();
					//所有小题
					List<Subject> subSubjectList = new ArrayList<Subject>();
					for (int i = 0; i < bigQuestionsListArray.length(); i++) {
						//试卷大题
						BigQuestions bigQuestions = new BigQuestions();
						JSONObject bigquestionsObject = (JSONObject) bigQuestionsListArray
								.getJSONObject(i);
						// No fallback here: {"id":null} stores the text null.
						bigQuestions.setId(bigquestionsObject.optString("id"));
						bigQuestions.setTotalScore(StringUtils
								.cleanDecimalZero(bigquestionsObject
										.optDouble("totalScore")));
						bigQuestions.setRank(bigquestionsObject.optInt("rank"));
						bigQuestions.setQuesitonCount(bigquestionsObject
								.optInt("quesitonCount"));
						bigQuestions.setLessChooseScore(StringUtils
								.cleanDecimalZero(bigquestionsObject
										.optDouble("lessChooseScore")));
						bigQuestions.setDescription(bigquestionsObject
								.optString("description"));
						bigQuestions.setName(bigquestionsObject
								.optString("name"));
						bigQuestions.setType(bigquestionsObject
								.optString("type"));
						//试卷大题包含小题集合
						JSONObject questionListObject = bigquestionsObject
								.getJSONObject("questionList");
						JSONArray questionListArray = questionListObject
								.getJSONArray("list");
						if (questionListObject != null
								&& questionListArray.length() != 0) {
							//根据大题类型区分存放小题
							String questionType = bigquestionsObject.optString("type");
							AppLog.d("------------------试卷大题型",questionType + "");
							if (questionType.equals("1")
									|| questionType.equals("2")
									|| questionType.equals("3")
									|| questionType.equals("4")
									|| questionType.equals("5")) {
                                for(int j=0;j<questionListArray.length();j++)	{
									Subject mSubject = new Subject();
								    JSONObject questionsObject = (JSONObject) questionListArray.getJSONObject(j);
									mSubject.setId(questionsObject.optInt("id"));
									mSubject.setContent(questionsObject.optString("content"));
									mSubject.setAudioUrl(questionsObject.optString("audioUrl"));
									mSubject.setRank(questionsObject.optInt("rank"));
									// A missing examTopicId stays 0, with no fallback to the
									// question type.
									mSubject.setExamTopicId(questionsObject.optInt("examTopicId"));
									mSubject.setCollected(questionsObject.optBoolean("collected"));
									mSubject.setScore(StringUtils.cleanDecimalZero(questionsObject.optDouble("score")));
									mSubject.setType(questionsObject.optString("type"));
									mSubject.setExamTopicQuestionId(questionsObject.optInt("examTopicQuestionId"));
									mSubject.setRight(questionsObject.optBoolean("isRight"));
									mSubject.setAnalysis(questionsObject.optString("analysis"));
									mSubject.setVideoUrl(questionsObject.optString("videoUrl"));
									//判断答案集合
									JSONObject answerSlotListObject = questionsObject.getJSONObject("answerSlotList");
									JSONArray answerSlotArray = answerSlotListObject.getJSONArray("list");
									if (answerSlotArray.length() > 0) {
										List<AnswerSlot> answerSlotList = new ArrayList<AnswerSlot>();
										for (int k = 0; k < answerSlotArray.length(); k++) {
											//答案集合
											AnswerSlot answerSlot = new AnswerSlot();
											JSONObject answerObject = (JSONObject) answerSlotArray	.getJSONObject(k);
											answerSlot.setId(answerObject.optString("id"));
											answerSlot.setRank(answerObject.optInt("rank"));
											answerSlot.setObjectiveAnswer(answerObject.optString("objectiveAnswer"));
											answerSlot.setStuObjectiveAnswer(answerObject.optString("stuObjectiveAnswer"));
											answerSlot.setRight(answerObject.optBoolean("isRight"));
											answerSlot.setQuestionId(answerObject	.optInt("questionId"));
											answerSlot.setSubjectiveAnswer(answerObject.optString("subjectiveAnswer"));
											answerSlot.setStuSubjectiveAnswer(answerObject.optString("stuSubjectiveAnswer"));
											answerSlot.setQuestionType(answerObject.optInt("questionType"));
											//选项集合
											JSONObject optionListObject = answerObject.getJSONObject("optionList");
											JSONArray optionArray = optionListObject.getJSONArray("list");
											List<Option> optionList = new ArrayList<Option>();
											// An empty option array again becomes null for type 1
											// to 5 slots.
											if (optionArray.length() == 0) {
												optionList = null;
											} else {
												for (int n = 0; n < optionArray.length(); n++) {
													//选项
													Option option = new Option();
													JSONObject optionObject = optionArray.getJSONObject(n);
													option.setId(optionObject.optString("id"));
													option.setContent(optionObject.optString("content"));
													option.setRank(optionObject.optInt("rank"));
													option.setAnswerSoltId(optionObject	.optInt("answerSoltId"));
													optionList.add(option);
												}
											}
											answerSlot.setOptionList(optionList);
											answerSlotList.add(answerSlot);
					   					}
										mSubject.setAnswerSlotList(answerSlotList);
									}
									//每个小题集合
									subSubjectList.add(mSubject);
                                  }
						     }else if (questionType.equals("6")) {
								for (int j = 0; j < questionListArray.length(); j++) {
									JSONObject questionsObject = (JSONObject) questionListArray
											.getJSONObject(j);
									JSONObject answerSlotListObject = questionsObject
											.getJSONObject("answerSlotList");
									JSONArray answerSlotArray = answerSlotListObject
											.getJSONArray("list");
									if (answerSlotArray.length() > 0) {
										// The last parent question with slots sets this count, as
										// in getLibPaper.
										bigQuestions.setChildQuesitonCount(answerSlotArray
												.length());
										for(int k=0;k<answerSlotArray.length();k++){
											Subject mySubject = new Subject();
											mySubject.setId(questionsObject.optInt("id"));
											mySubject.setContent(questionsObject
													.optString("content"));
											mySubject.setAudioUrl(questionsObject
													.optString("audioUrl"));
											mySubject.setRank(questionsObject.optInt("rank"));
											mySubject.setExamTopicId(questionsObject
													.optInt("examTopicId"));
											mySubject.setCollected(questionsObject
													.optBoolean("collected"));
											mySubject.setScore(StringUtils
													.cleanDecimalZero(questionsObject
															.optDouble("score")));
											mySubject.setType(questionsObject.optString("type"));
											mySubject.setExamTopicQuestionId(questionsObject
													.optInt("examTopicQuestionId"));
											mySubject.setRight(questionsObject.optBoolean("isRight"));

									        mySubject.setAnalysis(questionsObject.optString("analysis"));
									        mySubject.setVideoUrl(questionsObject
													.optString("videoUrl"));


											AnswerSlot answerSlot = new AnswerSlot();
											JSONObject answerObject = (JSONObject) answerSlotArray.getJSONObject(k);
											answerSlot.setId(answerObject.optString("id"));
											answerSlot.setRank(answerObject.optInt("rank"));
											answerSlot.setObjectiveAnswer(answerObject.optString("objectiveAnswer"));
											answerSlot.setStuObjectiveAnswer(answerObject.optString("stuObjectiveAnswer"));
											answerSlot.setQuestionId(answerObject.optInt("questionId"));
											answerSlot.setRight(answerObject.optBoolean("isRight"));
											answerSlot.setSubjectiveAnswer(answerObject.optString("subjectiveAnswer"));
											answerSlot.setStuSubjectiveAnswer(answerObject.optString("stuSubjectiveAnswer"));
											answerSlot.setQuestionType(answerObject.optInt("questionType"));

											answerSlot.setAnalysis(answerObject.optString("analysis"));

											JSONObject optionListObject = answerObject.getJSONObject("optionList");
											JSONArray optionArray = optionListObject.getJSONArray("list");

											// Type 6 keeps an empty option array as an empty list.
											List<Option> optionList = new ArrayList<Option>();
											for(int n=0;n<optionArray.length();n++){
												Option option = new Option();
												JSONObject optionObject = (JSONObject)optionArray.getJSONObject(n);
												option.setId(optionObject.optString("id"));
												option.setContent(optionObject.optString("content"));
												option.setRank(optionObject.optInt("rank"));
												option.setAnswerSoltId(optionObject.optInt("answerSoltId"));
												optionList.add(option);
											}
											answerSlot.setOptionList(optionList);
											mySubject.setAnswerSlot(answerSlot);

											// A single-slot question is first but not last,
											// because k==0 is checked first.
											if(k==0){
												mySubject.setFrist(true);
												mySubject.setLast(false);
											}else if(k==(answerSlotArray.length()-1)){
												mySubject.setLast(true);
												mySubject.setFrist(false);
											}else{
												mySubject.setLast(false);
												mySubject.setFrist(false);
											}
											subSubjectList.add(mySubject);
										}
									}
								}
							}else if(questionType.equals("7")){
								//组合题（大小题形式）
								for (int j = 0; j < questionListArray.length(); j++) {
									JSONObject questionsObject = (JSONObject) questionListArray.getJSONObject(j);
									JSONObject childQuestionListObject = questionsObject.getJSONObject("childQuestionList");
									JSONArray childQuestionArray = childQuestionListObject.getJSONArray("list");
									if(childQuestionArray.length()>0){
										// The count comes from the last type 7 parent question
										// that has children.
										bigQuestions.setChildQuesitonCount(childQuestionArray.length());
										for(int m=0;m<childQuestionArray.length();m++){
											Subject mSubject = new Subject();
											mSubject.setId(questionsObject.optInt("id"));
											mSubject.setContent(questionsObject.optString("content"));
											mSubject.setAudioUrl(questionsObject.optString("audioUrl"));
											mSubject.setRank(questionsObject.optInt("rank"));
											mSubject.setExamTopicId(questionsObject.optInt("examTopicId"));
											mSubject.setCollected(questionsObject.optBoolean("collected"));
											mSubject.setScore(StringUtils.cleanDecimalZero(questionsObject.optDouble("score")));
											mSubject.setType(questionsObject.optString("type"));
											mSubject.setExamTopicQuestionId(questionsObject.optInt("examTopicQuestionId"));
											mSubject.setRight(questionsObject.optBoolean("isRight"));
											mSubject.setAnalysis(questionsObject.optString("analysis"));
											mSubject.setVideoUrl(questionsObject.optString("videoUrl"));

											ChildQuestion childQuestion = new ChildQuestion();
											JSONObject childQuestionObject = childQuestionArray.getJSONObject(m);
											childQuestion.setParentQuestionId(childQuestionObject.optInt("parentQuestionId"));
											childQuestion.setCollected(childQuestionObject.optBoolean("collected"));
											childQuestion.setScore(StringUtils.cleanDecimalZero(childQuestionObject.optDouble("score")));
											childQuestion.setAnalysis(childQuestionObject.optString("analysis"));
											childQuestion.setVideoUrl(childQuestionObject.optString("videoUrl"));
											childQuestion.setType(childQuestionObject.optString("type"));
											childQuestion.setContent(childQuestionObject.optString("content"));
											childQuestion.setId(childQuestionObject.optInt("id"));
											childQuestion.setAudioUrl(childQuestionObject.optString("audioUrl"));
											childQuestion.setExamTopicId(childQuestionObject.optInt("examTopicId"));
											childQuestion.setRank(childQuestionObject.optInt("rank"));
											childQuestion.setExamTopicQuestionId(childQuestionObject.optInt("examTopicQuestionId"));
											childQuestion.setRight(childQuestionObject.optBoolean("isRight"));

											JSONObject answerSlotListObject = childQuestionObject.getJSONObject("answerSlotList");
											JSONArray answerSlotArray = answerSlotListObject.getJSONArray("list");
											if(answerSlotArray.length()>0){
												List<AnswerSlot> answerSlotList = new ArrayList<AnswerSlot>();
												for(int k=0;k<answerSlotArray.length();k++){
													AnswerSlot answerSlot = new AnswerSlot();
													JSONObject answerObject = (JSONObject)answerSlotArray.getJSONObject(k);
													answerSlot.setId(answerObject.optString("id"));
													answerSlot.setRank(answerObject.optInt("rank"));
													answerSlot.setObjectiveAnswer(answerObject.optString("objectiveAnswer"));
													answerSlot.setStuObjectiveAnswer(answerObject.optString("stuObjectiveAnswer"));
													answerSlot.setQuestionId(answerObject.optInt("questionId"));
													answerSlot.setRight(answerObject.optBoolean("isRight"));
													answerSlot.setSubjectiveAnswer(answerObject.optString("subjectiveAnswer"));
													answerSlot.setStuSubjectiveAnswer(answerObject.optString("stuSubjectiveAnswer"));
													answerSlot.setQuestionType(answerObject.optInt("questionType"));

													JSONObject optionListObject = answerObject.getJSONObject("optionList");
													JSONArray optionArray = optionListObject.getJSONArray("list");
                                                    List<Option> optionList = new ArrayList<Option>();
													if(optionArray.length()==0){
														optionList = null;
													}else{
														for(int n=0;n<optionArray.length();n++){
															Option option = new Option();
															JSONObject optionObject = (JSONObject)optionArray.getJSONObject(n);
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
												childQuestion.setAnswerList(answerSlotList);
												// Subjects whose child question has no answer slots
												// carry no ChildQuestion.
												mSubject.setChildQuestion(childQuestion);
											}

											if(m==0){
												mSubject.setFrist(true);
												mSubject.setLast(false);
											}else if(m==(childQuestionArray.length()-1)){
												mSubject.setLast(true);
												mSubject.setFrist(false);
											}else{
												mSubject.setLast(false);
												mSubject.setFrist(false);
											}

											subSubjectList.add(mSubject);
										 }
									}
								}
							}
						bigQuestionList.add(bigQuestions);
						}
				}
				    // Set whenever the list was non-empty. The subject list is set only when at
				    // least one subject was produced.
				    examPaper.setBigQuestionList(bigQuestionList);
				    int allQuestionCount = subSubjectList.size();
				    if (allQuestionCount > 0) {
					    examPaper.setAllQuestionCount(allQuestionCount);
					    examPaper.setSubjectList(subSubjectList);
				    }
			    } else {
				    // An empty big-question list returns null, not a paper with success false.
				    examPaper = null;
			    }
			} else {
				examPaper.setMessage(examJson.optString("message"));
		      }
		    } catch (JSONException e) {
			e.printStackTrace();
			// Metadata and marquee fields set before the failure are kept, and the question lists
			// stay unset.
			examPaper.setSuccess(false);

		}
		return examPaper;


	}
      //拿考试数据
	  public static TestPaper CourseTestInfoJson(String jsonData) throws Exception{
         // Builds a TestPaper from question types 1, 2 and 3, each grouped into its own container.
         // A question is kept only if its stem, analysis and options are all plain text and it has
         // no audio. It also needs at least one answer slot with at least one option. Missing keys
         // throw to the caller, because the method declares throws Exception.
         JSONObject jsonObject1 = new JSONObject(jsonData);
		 JSONObject result = jsonObject1.getJSONObject("result");
		 if(result==null) {
			 return null;
			
		 }
		// Stored on the TestPaper as its result id.
		String resultId = result.getString("id");  //考试答题记录ID
		
        JSONObject topicQuestions = result.getJSONObject("topicQuestions");
        JSONArray topicListJsonArray = topicQuestions.getJSONArray("list");
        
        TestPaper testPaper = new TestPaper();
        testPaper.setResultId(resultId);
        
        // These containers and lists are created once, outside the topic loop. If two topics share
        // a type, their questions go into the same list, and the name of the later topic replaces
        // the earlier one.
        SingleExercisesContent singleExercisesContent = new SingleExercisesContent();
        MultipleExercisesContent multipleExercisesContent = new MultipleExercisesContent();
        JudgeExercisesContent judgeExercisesContent = new JudgeExercisesContent();
      
       LinkedList<ExercisesContent> singleExercisesContentlist = new LinkedList<ExercisesContent>();  //专放单选问题
       LinkedList<ExercisesContent> multipleExercisesContentlist = new LinkedList<ExercisesContent>(); 
       LinkedList<ExercisesContent> judgeExercisesContentlist = new LinkedList<ExercisesContent>(); 

       // Topics are visited in server order. The container for a type is attached to testPaper at
       // the end of each iteration for that type.
       for(int i=0;i<topicListJsonArray.length();i++) {
    	   System.out.println("-------------------->" + i);
    	   JSONObject tiXing = topicListJsonArray.getJSONObject(i);
    	   String type = tiXing.getString("type");   
    	   System.out.println("asdasdasdasd======"+ type);
    	   // Types other than 1, 2 and 3 are skipped before their questions are read, so a
    	   // malformed topic of another type cannot cause a throw.
    	   if(!type.equals("1") && !type.equals("2") && !type.equals("3")) {
    		   continue;
    	   }
    	   String tiXingName = tiXing.getString("name");
    	   JSONObject questionList = tiXing.getJSONObject("questionList");
    	   JSONArray questionListArray = questionList.getJSONArray("list");
    	   for(int j=0;j<questionListArray.length();j++) {
    		   // Starts true for each question, and each failed check sets it to false. Parsing
    		   // still continues, and the question is added only if the flag is still true at the
    		   // end.
    		   Boolean flag=true;  //用于判断是否需要将该问题存入链表
    		   StringBuffer sbQuestionContent = new StringBuffer(); //每次初始化题干
    		   StringBuffer sbAnalysisContent = new StringBuffer();	//每次初始化解析
        	   ExercisesContent exerciseContent = new ExercisesContent();   //作为最内层的类，对应一道问题的所有内容
        	   JSONObject ti = questionListArray.getJSONObject(j);
        	   String score = ti.getString("score");
        	   System.out.println("------------"+ti.getString("audioName"));
        	   // getString throws when audioName is missing. A JSON null reads back as the text
        	   // null and counts as no audio, while any other value, even empty, drops the
        	   // question.
        	   if(ti.getString("audioName")!=null && !ti.getString("audioName").equals("null")) {
        		   flag=false;   //音频问题，不显示 
        		   System.out.println("asdasdasdasdasd");
        	   }
        	   // Text parts are joined with a newline between them and none at the end, so
        	   // ["A","B"] gives "A\nB".
        	   JSONObject questionContentList  = ti.getJSONObject("content");
        	   JSONArray questionContentArray = questionContentList.getJSONArray("list");
        	   for(int tiGanContent=0;tiGanContent<questionContentArray.length();tiGanContent++) {
        		   JSONObject questionContentObject = questionContentArray.getJSONObject(tiGanContent);
        		   String questionType = questionContentObject.getString("type");
        		   if(questionType.equals("text")) {
        			   String tiGan = questionContentObject.getString("content");
        			   if((questionContentArray.length()-1)==tiGanContent) {
        				   sbQuestionContent.append(tiGan);
        			   }else {
        				   if(questionContentArray.length()==1) {
        					   sbQuestionContent.append(tiGan);
        				   }else {
        				   sbQuestionContent.append(tiGan + "\n");
        			   }
        			 }
        			 
        		   }else {
        			    // A non-text part such as an image drops the question. The text parts
        			    // around it are still appended.
        			    flag=false;
        		   		}
        	   		}
        	   JSONObject analysis = null;
        	   // A question without an analysis object is skipped by continue before its answers
        	   // are read, so it never reaches any list.
        	   try {  	
        		   analysis = ti.getJSONObject("analysis");
        	   }catch(Exception e) {
        		   Boolean isSuccess = false;
        		   continue;
        	   }
        	   if(analysis==null) {
        		   Boolean isSuccess = false;
        	   }else {
        			JSONArray analysisArray = analysis.getJSONArray("list");
        		    // An empty analysis list gives a single space, so the stored analysis is never
        		    // an empty string for such questions. A missing list key throws out of the
        		    // method.
        		    if(analysisArray ==null || analysisArray.length()==0 ) {
        		    	  sbAnalysisContent.append(" ");
        		    }else {
        		    // Analysis parts are joined with newlines in the same way as the stem, and a
        		    // non-text part drops the question.
        		    for(int jieXiContent=0;jieXiContent<analysisArray.length();jieXiContent++) {
               		    JSONObject analysisContent = analysisArray.getJSONObject(jieXiContent);
               		    String analysistype = analysisContent.getString("type");
               		    if(analysistype.equals("text")) {
               			    String content = analysisContent.getString("content");
               			    if((analysisArray.length()-1)==jieXiContent) {
               			    	sbAnalysisContent.append(content);
               			    }else {
               			    	if(analysisArray.length()==1) {
               			    		sbAnalysisContent.append(content);
               			    	}
               			    	sbAnalysisContent.append(content + "\n");
               			    }
               		    }else {
               			    flag = false;
               		    }
               		    }
        		    }
        		   // Answer slots are read only on the branch where analysis was found.
        		   JSONObject answerSlotList = ti.getJSONObject("answerSlotList");
        		   JSONArray answerSlotListArray = answerSlotList.getJSONArray("list");
        		   if(answerSlotListArray == null || answerSlotListArray.length()==0) {
        			   flag = false;  
        		   }else {
        			   System.out.println("_________~~~~" +sbQuestionContent);
        			   System.out.println("_________~~~~" +answerSlotListArray);
        			   // Only the first answer slot is read. Its objectiveAnswer becomes the
        			   // stored answer, and its options become the choices.
        			   JSONObject answerListItem = (JSONObject)answerSlotListArray.getJSONObject(0);
        			   String objectiveAnswer = answerListItem.getString("objectiveAnswer");   //正确答案
        			   JSONObject optionList = answerListItem.getJSONObject("optionList");
        			   JSONArray optionListArray = optionList.getJSONArray("list");
        			   // LinkedHashMap keeps options in server order, keyed by rank text. A
        			   // repeated rank replaces the earlier text but keeps its original position.
        			   LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();  //选项哈希表
        			   if(optionListArray == null || optionListArray.length() ==0) {
        				   flag = false;  //选项列表为空，则题目不成立
        			   }else {
        				   int optionListArrayLength = optionListArray.length();
        				   for(int optionListItem=0;optionListItem<optionListArrayLength;optionListItem++) {
        					   JSONObject optionItemContent = optionListArray.getJSONObject(optionListItem);
        					   JSONObject optionContent = optionItemContent.getJSONObject("content");
        					   // getString reads the rank as text even when the server sends a
        					   // number, so rank 1 becomes the key "1".
        					   String rank = optionItemContent.getString("rank");
        					   JSONArray contentArray = optionContent.getJSONArray("list");
        					   StringBuffer optionlistItemContent  = new StringBuffer();  //每次将某选项初始化
        					   for(int optionContentItem=0;optionContentItem<contentArray.length();optionContentItem++) {
        						   JSONObject contentArrayItem = contentArray.getJSONObject(optionContentItem);
        						   String optionContentType = contentArrayItem.getString("type");
        						   if(optionContentType.equals("text")) {
        							   String strOption =  contentArrayItem.getString("content");
        							   if((contentArray.length()-1)==optionContentItem) {
        								   optionlistItemContent.append(strOption);
        							   }else {
        								   if(contentArray.length()==1) {
        									   optionlistItemContent.append(strOption);
        								   }
        								   optionlistItemContent.append(strOption + "\n");
        							   }
        							   optionlistItemContent.toString();
        							   // The put runs after every text part, so the entry keeps
        							   // growing. For the parts "x" and "y" it is "x\n" after the
        							   // first and "x\ny" after the last. An option with no text
        							   // parts gets no entry and drops the question.
        							   map.put(rank, optionlistItemContent.toString());
        							   System.out.println("_______________________" + optionlistItemContent.toString());
        						   }else {
        							   flag =false;  //选项内容并不是标准文本，返回false,重新查询
        						   }
        					   }
        				   }
        			   }
        			   
        			   // The three branches set the same five fields and differ only in which list
        			   // receives the question.
        			   if(flag==true) {
        				   if(type.equals("1")) {
        					   exerciseContent.setScore(score);
            				   exerciseContent.setQuestionContent(sbQuestionContent.toString());
            				   exerciseContent.setAnalysis(sbAnalysisContent.toString());
            				   exerciseContent.setOptionContent(map);
            				   exerciseContent.setAnswer(objectiveAnswer);
            				   singleExercisesContentlist.add(exerciseContent);
        				   }else if(type.equals("2")){
        					   exerciseContent.setScore(score);
            				   exerciseContent.setQuestionContent(sbQuestionContent.toString());
            				   exerciseContent.setAnalysis(sbAnalysisContent.toString());
            				   exerciseContent.setOptionContent(map);
            				   exerciseContent.setAnswer(objectiveAnswer);
            				   multipleExercisesContentlist.add(exerciseContent);
        				   }else if(type.equals("3")){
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
    	   }
    	      // Runs once per accepted topic. A type that never appears leaves that TestPaper slot
    	      // unset, and a type whose questions were all dropped still gets a container with an
    	      // empty list.
    	      if(type.equals("1")) {
    	    	  singleExercisesContent.setExercisesContentList(singleExercisesContentlist);
        		  singleExercisesContent.setName(tiXingName);
        		  testPaper.setSingleList(singleExercisesContent);
    	      }else if(type.equals("2")) {
    	    	  multipleExercisesContent.setExercisesContentList(multipleExercisesContentlist);
        		  multipleExercisesContent.setName(tiXingName);
        		  testPaper.setMultipleList(multipleExercisesContent);
    	      }else if(type.equals("3")) {
    	    	  judgeExercisesContent.setExercisesContentList(judgeExercisesContentlist);
        		  judgeExercisesContent.setName(tiXingName);
        		  testPaper.setJudgeList(judgeExercisesContent);
    	      }
           
           }
          // Returned even when no topic matched, in which case no list was set on it.
          return testPaper;
         
     	}



	/**
	 * Builds the score summary and per-type statistics. On any failure, the fields set so far are
	 * returned with no error flag. A missing questionTypeStatistics, for example, leaves
	 * questionTypeStatisticses unset while the scores and recordId are kept.
	 */
	public static AnswerResult answerResult(String jsonData) {

		AnswerResult answerResult = new AnswerResult();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			// optDouble gives NaN when totalScore or scored is missing, and that is what
			// cleanDecimalZero receives.
			answerResult.totalScore = StringUtils.cleanDecimalZero(jsonObject.optDouble("totalScore"));
			answerResult.scored = StringUtils.cleanDecimalZero(jsonObject.optDouble("scored"));
			answerResult.isMarked = jsonObject.optBoolean("isMarked");
			answerResult.recordId = jsonObject.optInt("recordId");
			// Reads the statistics from a nested list object. Absence of the object or its list
			// throws into the catch below.
			JSONArray jsonArray = jsonObject
					.getJSONObject("questionTypeStatistics")
					.getJSONArray("list");
			List<QuestionTypeStatistics> list = new ArrayList<QuestionTypeStatistics>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				QuestionTypeStatistics questionTypeStatistics = new QuestionTypeStatistics();
				questionTypeStatistics.questionTypeName = jsonObject2
						.optString("questionTypeName");
				questionTypeStatistics.totalQuestionNum = jsonObject2
						.optInt("totalQuestionNum");
				questionTypeStatistics.questionTypeId = jsonObject2
						.optInt("questionTypeId");
				questionTypeStatistics.sumCorrectScore = jsonObject2
						.optDouble("sumCorrectScore");
				questionTypeStatistics.sumScore = jsonObject2
						.optDouble("sumScore");
				questionTypeStatistics.correctQuestionNum = jsonObject2
						.optInt("correctQuestionNum");
				list.add(questionTypeStatistics);
			}
			answerResult.questionTypeStatisticses = list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return answerResult;

	}


	//获取群作业列表
	public static List<GroupHomework> getHomeworkList(String strResult, long lastGroupBasis) {
		// Flattens one page of homework into rows for display. Each run of items created on the
		// same day gets one TYPE_TIME header row followed by one TYPE_CONTENT row per item.
		// lastGroupBasis is the day number of the header already shown from the previous page, and
		// a first group on that same day gets no new header. Any failure returns the rows built so
		// far.
		final int TYPE_TIME = 0;        //时间戳显示信息的标识
		final int TYPE_CONTENT = 1;     //消息显示信息的标识
		List<GroupHomework> homeworkList = new ArrayList<GroupHomework>();
		try {
			JSONObject jsonObject = new JSONObject(strResult);

			JSONObject optJSONObject = jsonObject.optJSONObject("list");

			// A missing outer list object gives a NullPointerException, and the catch returns the
			// empty list.
			JSONArray jsonArray = optJSONObject.getJSONArray("list");

			if (jsonArray.length() > 0) {
				int timeIndex = 0;

				// Each pass starts a group at timeIndex. The inner loop always moves at least one
				// step past timeIndex, because that item has createTime and matches its own day,
				// so the outer loop always ends.
				while (jsonArray.length() != timeIndex) {
					GroupHomework timeInfo = new GroupHomework();

					JSONObject timeObject = (JSONObject) jsonArray.opt(timeIndex);

					// Items without createTime at the start of a group are skipped and never
					// shown.
					if (timeObject.optJSONObject("createTime") == null) {
						timeIndex++;
						continue;
					} else {
						// getLong throws when createTime has no time, which ends parsing and keeps
						// only the earlier rows.
						long time = timeObject.optJSONObject("createTime").getLong("time");
						// totalCount and success come from the top level and are repeated on every
						// row.
						timeInfo.setTotalCount(jsonObject.optInt("totalCount"));
						timeInfo.setType(TYPE_TIME);
						timeInfo.setTime(time);
						// group by day (milliseconds per day)
						timeInfo.setGroupBasis(time / 86400000L);
						timeInfo.setSuccess(jsonObject.optBoolean("success"));

						// For example, with lastGroupBasis 19000, a first item created on day
						// 19000 gets no header and its items continue the previous page's group. A
						// later group on day 18999 gets a header.
						if (lastGroupBasis != timeInfo.getGroupBasis()) {
							homeworkList.add(timeInfo);
						} else {
							// After the first match, lastGroupBasis becomes -1, so later headers
							// are always added. A day that appears again further down the page
							// gets a second header.
							lastGroupBasis = -1;
						}
						int homeworkIndex = timeIndex;
						// Scans forward from the header item itself, so that item also becomes a
						// content row.
						while (jsonArray.length() != homeworkIndex) {

							JSONObject jsonobject2 = (JSONObject) jsonArray.opt(homeworkIndex);
							// Items without createTime inside a group are neither shown nor used
							// to end the group. The scan simply moves past them.
							if (jsonobject2.optJSONObject("createTime") != null) {
								long basis = jsonobject2.optJSONObject("createTime").getLong("time") / 86400000L;
								// Integer division by the milliseconds in a day makes the break
								// fall at UTC midnight, not local midnight. Times 1000 and
								// 86399999 share day 0, while 86400000 starts day 1.
								if (time / 86400000L != basis) {
									break;
								}
								GroupHomework homeworkInfo = new GroupHomework();
								homeworkInfo.setTotalCount(jsonObject.optInt("totalCount"));
								homeworkInfo.setType(TYPE_CONTENT);
								homeworkInfo.setId(jsonobject2.optInt("id"));
								if (jsonobject2.optJSONObject("createTime") != null) {
									homeworkInfo.setTime(jsonobject2.optJSONObject("createTime").getLong("time"));
								}
								homeworkInfo.setGroupBasis(basis);
								homeworkInfo.setGroupId(jsonobject2.optInt("groupId"));
								homeworkInfo.setPublisherId(jsonobject2.optInt("publisherId"));
								homeworkInfo.setTitle(jsonobject2.optString("title"));
								if (jsonobject2.optJSONObject("publishTime") != null) {
									homeworkInfo.setPublishTime(jsonobject2.optJSONObject("publishTime").getLong("time"));
								}
								homeworkInfo.setPublisherName(jsonobject2.optString("publisherName"));
								homeworkInfo.setStatus(jsonobject2.optInt("status"));
								homeworkInfo.setSuccess(jsonObject.optBoolean("success"));
								homeworkList.add(homeworkInfo);
							}
							homeworkIndex++;
						}
						// The next group starts at the first item of a different day, or at the
						// end of the array.
						timeIndex = homeworkIndex;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return homeworkList;
	}

	/**
	 * Reads success and id from the top level and every other field from the nested result. If
	 * result is missing, the first result access throws, and the detail is returned with only
	 * success and id set. The homework's own id from result goes into workId.
	 */
	public static ManagerHomeworkDetail getManageHomeworkDetail(
			String homeworkDetail) {
		ManagerHomeworkDetail managerHomeworkDetail = new ManagerHomeworkDetail();
		try {
			JSONObject jsonObject = new JSONObject(homeworkDetail);
			JSONObject result = jsonObject.optJSONObject("result");
			managerHomeworkDetail.setSuccess(jsonObject.optBoolean("success"));
			managerHomeworkDetail.setId(jsonObject.optInt("id"));
			// A missing createTime leaves the time unset. A createTime without time gives 0
			// through optLong.
			if (result.optJSONObject("createTime") != null) {
				managerHomeworkDetail.setTime(result
						.optJSONObject("createTime").optLong("time"));
			}
			managerHomeworkDetail.setPublisherId(result
					.optInt("publisherId"));
			managerHomeworkDetail.setAccountId(result.optInt("accountId"));
			managerHomeworkDetail.setAnswerIds(result.optInt("answerIds"));
			// The strict getLong here throws when publishTime exists but has no time, and the
			// fields read after it stay unset.
			if (result.optJSONObject("publishTime") != null) {
				managerHomeworkDetail.setPublishTime(result
						.optJSONObject("publishTime").getLong("time"));
			}
			managerHomeworkDetail.setStatus(result.optInt("status"));
			managerHomeworkDetail.setCategoryId(result
					.optInt("categoryId"));
			managerHomeworkDetail.setIconUrl(result.optString("iconUrl"));
			managerHomeworkDetail.setContent(result.optString("content"));
			managerHomeworkDetail.setWorkId(result.optInt("id"));
			managerHomeworkDetail.setMass(result.optBoolean("mass"));
			managerHomeworkDetail.setCategoryName(result
					.optString("categoryName"));
			managerHomeworkDetail.setGroupId(result.optInt("groupId"));
			managerHomeworkDetail.setTitle(result.optString("title"));
			managerHomeworkDetail.setPublisherName(result
					.optString("publisherName"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return managerHomeworkDetail;
	}

	/**
	 * Follows the same pattern as the manager detail: success and id come from the top level, the
	 * rest from result. A missing result leaves only those two set. result.id goes into studentId
	 * and workId is read separately.
	 */
	public static StudentHomeworkDetail getStudentHomeworkDetail(
			String homeworkDetail) {
		StudentHomeworkDetail studentHomeworkDetail = new StudentHomeworkDetail();
		try {
			JSONObject jsonObject = new JSONObject(homeworkDetail);
			JSONObject result = jsonObject.optJSONObject("result");
			studentHomeworkDetail.setSuccess(jsonObject.optBoolean("success"));
			studentHomeworkDetail.setId(jsonObject.optInt("id"));
			studentHomeworkDetail.setAnswerContent(result
					.optString("answerContent"));
			if (result.optJSONObject("createTime") != null) {
				studentHomeworkDetail.setTime(result
						.optJSONObject("createTime").optLong("time"));

			}
			studentHomeworkDetail.setPublisherId(result
					.optInt("publisherId"));
			studentHomeworkDetail.setAccountId(result.optInt("accountId"));
			// reviewTime is read as a plain number on result, not from a nested object with a time
			// field like createTime and publishTime. A missing value gives 0.
			studentHomeworkDetail.setReviewTime(result.optLong("reviewTime"));
			if (result.optJSONObject("publishTime") != null) {
				studentHomeworkDetail.setPublishTime(result
						.optJSONObject("publishTime").optLong("time"));
			}
			studentHomeworkDetail.setStatus(result.optInt("status"));
			studentHomeworkDetail.setIconUrl(result.optString("iconUrl"));
			studentHomeworkDetail.setScore(result.optString("score"));
			studentHomeworkDetail.setContent(result.optString("content"));
			studentHomeworkDetail.setStudentId(result.optInt("id"));
			studentHomeworkDetail.setGroupId(result.optInt("groupId"));
			studentHomeworkDetail.setTitle(result.optString("title"));
			studentHomeworkDetail.setAnswerName(result
					.optString("answerName"));
			studentHomeworkDetail.setPublisherName(result
					.optString("publisherName"));
			studentHomeworkDetail.setAnswerId(result.optInt("answerId"));
			studentHomeworkDetail.setWorkId(result.optInt("workId"));
			studentHomeworkDetail.setComment(result.optString("comment"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return studentHomeworkDetail;
	}

	/**
	 * Accepts the items either under homeworkContentList or, failing that, under result. Each item
	 * becomes one HomeworkContentItem whose content field is read according to its input type.
	 * Neither key present, or an empty array, returns the empty list.
	 */
	public static List<HomeworkContentItem> getHomeworkContentList(
			String strResult) {
		List<HomeworkContentItem> contentItems = new ArrayList<HomeworkContentItem>();

		try {
			JSONObject jsonObject = new JSONObject(strResult);

			JSONArray jsonArray = null;

			// homeworkContentList wins when both keys exist. Either key must hold an array, or the
			// catch returns an empty list.
			if (jsonObject.has("homeworkContentList")) {
				jsonArray = jsonObject.getJSONArray("homeworkContentList");
			} else if (jsonObject.has("result")) {
				jsonArray = jsonObject.getJSONArray("result");
			}

			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					HomeworkContentItem contentItem = new HomeworkContentItem();
					JSONObject object = (JSONObject) jsonArray.opt(i);

					// inputType wins over type. With neither key, setInputType is not called and
					// the item keeps its starting value.
					if (object.has("inputType")) {
						contentItem.setInputType(object.optInt("inputType"));
					} else if (object.has("type")) {
						contentItem.setInputType(object.optInt("type"));
					}

					// Unknown types still add an item, but with no content set. For example,
					// {"type":3,"content":"42"} gives examRecordId 42, because optInt also
					// converts a numeric string.
					switch (contentItem.getInputType()) {
					case 0: // text
						contentItem.setInputContent(object
								.optString("content"));
						break;
					case 1: // image
						contentItem.setPicUrlForServer(object
								.optString("content"));
						// Only image and voice items get submit state 2. Text, exam paper and
						// course items keep their starting state.
						contentItem
								.setSubmitState(2);
						break;
					case 2: // voice
						contentItem.setVoiceUrlForServer(object
								.optString("content"));
						contentItem.setVoiceTime(object.optInt("voiceTime"));
						contentItem
								.setSubmitState(2);
						break;
					case 3: // exam paper
						contentItem.setExamRecordId(object.optInt("content"));
						contentItem.setExamPaperName(object
								.optString("examPaperName"));
						break;
					case 4: // course
						contentItem.setCourseId(object.optString("content"));
						contentItem.setCoursePhotoUrl(object
								.optString("coursePhotoUrl"));
						break;
					default:
						break;
					}
					// Each object in the array adds exactly one item, in server order.
					contentItems.add(contentItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentItems;
	}

	/**
	 * Maps each entry under list.list to a StudentFinishCondition. A missing outer list returns
	 * the empty list, and a later failure returns the entries parsed before it.
	 */
	public static List<StudentFinishCondition> getFinishConditionList(
			String strResult) {
		List<StudentFinishCondition> finishConditions = new ArrayList<StudentFinishCondition>();
		try {
			JSONObject jsonObject = new JSONObject(strResult);

			JSONObject optJSONObject = jsonObject.optJSONObject("list");

			JSONArray jsonArray = optJSONObject.getJSONArray("list");

			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonobject2 = (JSONObject) jsonArray.opt(i);
					StudentFinishCondition finishCondition = new StudentFinishCondition();

					// totalCount and success come from the top-level object and are copied onto
					// every entry.
					finishCondition.setTotalCount(jsonObject
							.optInt("totalCount"));
					if (jsonobject2.optJSONObject("createTime") != null) {
						finishCondition.setTime(jsonobject2.optJSONObject(
								"createTime").getLong("time"));
					}
					finishCondition.setPublisherId(jsonobject2.optInt("publisherId"));
					finishCondition.setAccountId(jsonobject2.optInt("accountId"));
					finishCondition.setStatus(jsonobject2.optInt("status"));
					finishCondition.setIconUrl(jsonobject2.optString("iconUrl"));
					finishCondition.setRemind(jsonobject2.optBoolean("remind"));
					finishCondition
							.setContent(jsonobject2.optString("content"));
					finishCondition.setId(jsonobject2.optInt("id"));
					finishCondition.setGroupId(jsonobject2.optInt("groupId"));
					finishCondition.setTitle(jsonobject2.optString("title"));
					finishCondition.setAnswerName(jsonobject2
							.optString("answerName"));
					// As with createTime, a remindTime object without time throws into the catch
					// and ends parsing at this entry.
					if (jsonobject2.optJSONObject("remindTime") != null) {
						finishCondition.setRemindTime(jsonobject2
								.optJSONObject("remindTime").getLong("time"));
					}
					finishCondition.setPublisherName(jsonobject2
							.optString("publisherName"));
					finishCondition.setAnswerId(jsonobject2
							.optInt("answerId"));
					finishCondition.setWorkId(jsonobject2.optInt("workId"));
					finishCondition.setSuccess(jsonObject
							.optBoolean("success"));

					finishConditions.add(finishCondition);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finishConditions;
	}
}
