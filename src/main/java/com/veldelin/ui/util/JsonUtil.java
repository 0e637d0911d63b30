/*
 * Turns JSON response text into the app's entity and domain objects using org.json. Each method
 * handles one response shape, most often an object whose "result" holds a "list" array, and builds
 * one object per element. Many read keys with getXxx, so a missing key throws JSONException and
 * ends the whole parse. Others catch failures and return an empty list or a default object
 * instead. FavoriteInfoJson, parserSearchByPrices and getfenlei write into static lists held by
 * activity classes rather than returning results, and the two test-paper parsers flatten question,
 * analysis and option content into plain text.
 */
package com.veldelin.ui.util;

import com.veldelin.app.entity.Course;
import com.veldelin.app.entity.CourseList;
import com.veldelin.app.entity.CurrentUser;
import com.veldelin.app.entity.FindCourseBean;
import com.veldelin.app.entity.FindCourseByOrganizationBean;
import com.veldelin.app.entity.FindCourseSecondBean;
import com.veldelin.app.entity.IndexBanner;
import com.veldelin.app.entity.IndexBannerList;
import com.veldelin.entity.LoginResult;
import com.veldelin.app.entity.MyshoolBean;
import com.veldelin.app.entity.PublicLoginResult;
import com.veldelin.app.entity.RenqiBean;
import com.veldelin.app.entity.TuijianBean;
import com.veldelin.exercise.ExercisesContent;
import com.veldelin.exercise.JudgeExercisesContent;
import com.veldelin.exercise.MultipleExercisesContent;
import com.veldelin.exercise.SingleExercisesContent;
import com.veldelin.exercise.TestPaper;
import com.veldelin.ui.activity.CollectActivity;
import com.veldelin.ui.activity.SearchByPriceResultActivity;
import com.veldelin.entity.ChildrenCourse;
import com.veldelin.ui.domain.CourseCatalogChildInfo;
import com.veldelin.ui.domain.CourseCatalogInfo;
import com.veldelin.ui.domain.CourseContent;
import com.veldelin.ui.domain.CourseInfo;
import com.veldelin.ui.domain.CourseInfoComment;
import com.veldelin.ui.domain.Custom_courseDetailInfo;
import com.veldelin.ui.domain.Custom_courseInfo;
import com.veldelin.ui.domain.Dingzhi_CourseInfo;
import com.veldelin.entity.Dingzhifenlei;
import com.veldelin.ui.domain.FavoriteInfo;
import com.veldelin.ui.domain.FirstLayerComment;
import com.veldelin.ui.domain.KnowledgeBaseInfo;
import com.veldelin.ui.domain.MySchoolInfo;
import com.veldelin.ui.domain.Newschoolinfo;
import com.veldelin.entity.SecondLayerComment;
import com.veldelin.ui.domain.StudyCenterInfo;
import com.veldelin.entity.Xuelijilu;
import com.veldelin.activity.CustomizedCoursesActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so calls share no state here. CourseInfoCommentJson and getfenlei are instance
 * methods and need an instance; every other method is static.
 */
public class JsonUtil {

	/**
	 * 获取知识库信息并解析
	 */
	public static List<KnowledgeBaseInfo> KnowledgeBaseInfoJson(String json)
			throws JSONException {
		// Expects {"result":{"list":[...]}} and reads every listed key with getString. One element
		// missing any key aborts with JSONException, and the caller gets no partial list.
		try {
			List<KnowledgeBaseInfo> list = new ArrayList<KnowledgeBaseInfo>();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONObject("result")
					.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element is cast to JSONObject, so an array entry that is not an object
				// fails the cast with ClassCastException rather than JSONException.
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				KnowledgeBaseInfo ki = new KnowledgeBaseInfo();
				ki.setId(jsonObject2.getString("id"));
				ki.setTitle(jsonObject2.getString("title"));
				ki.setUsername(jsonObject2.getString("username"));
				ki.setDescription(jsonObject2.getString("description"));
				ki.setCoursePhoto(jsonObject2.getString("coursePhoto"));
				ki.setScreenName((jsonObject2.getString("screenName")));
				ki.setServiceType(jsonObject2.getString("serviceType"));
				ki.setContentCnt(jsonObject2.getString("contentCnt"));
				ki.setPrice(jsonObject2.getString("price"));
				list.add(ki);
			}
			return list;
		} catch (JSONException e) {
			throw e;
		}
	}

	/**
	 * Appends to the static SearchByPriceResultActivity.list and returns nothing. Nothing here
	 * clears that list, so repeated calls accumulate entries unless the caller clears it first. If
	 * an element fails, entries already appended stay in the list. Unlike KnowledgeBaseInfoJson,
	 * price and contentCnt are not read.
	 */
	public static void parserSearchByPrices(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		JSONObject result = jsonObject.getJSONObject("result");
		JSONArray jsonArray = result.getJSONArray("list");

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
			KnowledgeBaseInfo ki = new KnowledgeBaseInfo();
			ki.setId(jsonObject2.getString("id"));
			ki.setTitle(jsonObject2.getString("title"));
			ki.setUsername(jsonObject2.getString("username"));

			ki.setDescription(jsonObject2.getString("description"));
			ki.setCoursePhoto(jsonObject2.getString("coursePhoto"));

			ki.setScreenName((jsonObject2.getString("screenName")));
			ki.setServiceType(jsonObject2.getString("serviceType"));

			SearchByPriceResultActivity.list.add(ki);
		}
	}

	/**
	 * Parses a result.list of course entries into Custom_courseInfo objects. Every key except the
	 * snapshot id is required, and studyProgress and courseId must be readable as ints.
	 */
	public static List<Custom_courseInfo> Custom_courseinfo(String json)
			throws Exception {
		try {
			List<Custom_courseInfo> list = new ArrayList<Custom_courseInfo>();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONObject("result")
					.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				Custom_courseInfo cc = new Custom_courseInfo();
				cc.setCoursePhoto(jsonObject2.getString("coursePhoto"));

				cc.setCourseTitle(jsonObject2.getString("courseTitle"));
				
				// The snapshot id is compared as text with "null", so a JSON null skips the setter
				// and leaves the entity's default. Any other value must pass getInt, and a missing
				// key throws at the getString check.
				if(!jsonObject2.getString("courseSnapshotInfoId").equals("null")){
					cc.setCourseSnapshotInfoId(jsonObject2.getInt("courseSnapshotInfoId"));
				}
					
				cc.setStudyProgress(jsonObject2.getInt("studyProgress"));

				cc.setCourseId(jsonObject2.getInt("courseId"));

				// courseType is passed to setCoureType, the setter name as it stands.
				cc.setCoureType(jsonObject2.getString("courseType"));
				list.add(cc);
			}
			return list;
		} catch (JSONException e) {
			throw e;
		}
	}

	/**
	 * Reads a flat object that has no "result" wrapper. screenName is optional through optString
	 * and becomes an empty string when absent. Every other key is required, and the three counts
	 * are kept as strings.
	 */
	public static StudyCenterInfo GetStudyInfo(String json) throws Exception {
		System.out.println("==json=" + json);
		StudyCenterInfo centerInfo = new StudyCenterInfo();
		JSONObject jsonObject = new JSONObject(json);
		centerInfo.setUsername(jsonObject.getString("username"));
		centerInfo.setScreenname(jsonObject.optString("screenName"));
		centerInfo.setMyFavoriteTotalCount(jsonObject
				.getString("myFavoriteTotalCount"));

		centerInfo.setOptionalCourseTotalCount(jsonObject
				.getString("optionalCourseTotalCount"));
		centerInfo.setCustomCourseTotalCount(jsonObject
				.getString("customCourseTotalCount"));
		centerInfo.setPhotoUrl(jsonObject.getString("photoUrl"));

		centerInfo.setAccountid(jsonObject.getString("accountId"));
		return centerInfo;
	}

	/**
	 * Both sections are optional. When "recommendCourse" or "indexBanner" is absent, its setter is
	 * not called and that list keeps whatever default IndexBannerList holds. A section that is
	 * present must be complete in every element, or the whole call throws.
	 */
	public static IndexBannerList parseRecommendCourse(String json)
			throws Exception {
		IndexBannerList list = new IndexBannerList();
		List<Course> recommandList = new ArrayList<Course>();
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject.has("recommendCourse")) {

			JSONArray jsonArray = jsonObject.getJSONObject("recommendCourse")
					.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				Course course = new Course();
				course.setId(jsonObject2.getString("id"));
				course.setTitle(jsonObject2.getString("title"));
				course.setUsername(jsonObject2.getString("username"));
				course.setDescription(jsonObject2.getString("description"));
				course.setCoursePhoto(jsonObject2.getString("coursePhoto"));
				course.setScreenName((jsonObject2.getString("screenName")));
				course.setCourseType(jsonObject2.getString("courseType"));
				course.setServiceType(jsonObject2.getString("serviceType"));
				course.setPostTime(jsonObject2.getString("postTime"));
				recommandList.add(course);
			}
			list.setRecommandList(recommandList);
		}
		if (jsonObject.has("indexBanner")) {
			List<IndexBanner> banners = new ArrayList<IndexBanner>();
			JSONArray jsonArray = jsonObject.getJSONObject("indexBanner")
					.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				IndexBanner banner = new IndexBanner();
				// Banner id and rank are read with getInt, so a non-numeric value throws.
				banner.setId(jsonObject2.getInt("id"));
				banner.setRank(jsonObject2.getInt("rank"));
				banner.setLinkurl(jsonObject2.getString("linkurl"));
				banner.setPhotoUrl(jsonObject2.getString("photoUrl"));
				banner.setType(jsonObject2.getString("type"));
				banners.add(banner);
			}
			list.setBannerList(banners);
		}
		return list;
	}

	/**
	 * Splits "organizationIds" on commas with String.split. For example, "12,34" gives ["12","34"]
	 * and "12,34," also gives two items, because split drops trailing empty strings. An empty
	 * value gives a list holding one empty string.
	 */
	public static List<String> getMySchoolListID(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		String slist = jsonObject.getString("organizationIds");
		String[] arr = slist.split(",");
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < arr.length; i++) {
			list.add(arr[i]);
		}
		return list;
	}

	/**
	 * isRecommend is a required boolean and is read before anything else. The same text is then
	 * parsed again to reach result.list.
	 */
	public static Newschoolinfo getMySchoolListInfo(String json)
			throws Exception {

		Newschoolinfo listInfos = new Newschoolinfo();
		ArrayList<MySchoolInfo> listInfo = new ArrayList<MySchoolInfo>();
		JSONObject jsonObject = new JSONObject(json);
		boolean isRecommend = jsonObject.getBoolean("isRecommend");
		listInfos.setRecommend(isRecommend);
		JSONObject jsonObject1 = new JSONObject(json);
		JSONObject jsonObject2 = jsonObject1.getJSONObject("result");
		JSONArray jsonArray = jsonObject2.getJSONArray("list");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject mySchoolInfo = jsonArray.getJSONObject(i);
			MySchoolInfo mySchool = new MySchoolInfo();
			// Each school needs topicList.list; getJSONArray throws if that array is missing.
			JSONArray topicArray=mySchoolInfo.getJSONObject("topicList").getJSONArray("list");
			// Builds one string from the topics by putting a full-width comma before each one. For
			// example, topics ["A","B"] give "，A，B" and no topics give "". Each item goes through
			// toString, so non-string topics appear as their JSON text.
			String getlingyi="";
			if(topicArray!=null){
				for(int j=0;j<topicArray.length();j++){
					getlingyi=getlingyi+"，"+topicArray.get(j).toString();
					}
			}
			mySchool.setId(mySchoolInfo.getInt("id"));
			mySchool.setLogoUrl(mySchoolInfo.getString("logoUrl"));
			mySchool.setCompanyName(mySchoolInfo.getString("companyName"));
			mySchool.setCourseCnt(mySchoolInfo.getString("courseCnt"));
			mySchool.setLingyu(getlingyi);
			listInfo.add(mySchool);
		}
		listInfos.setMyitemlists(listInfo);
		return listInfos;
	}

	/**
	 * Builds a two-level category catalog from result.list. A group is kept only when its isOnline
	 * is true, and so is each child within it. An offline group is dropped together with all of
	 * its children.
	 */
	public static List<CourseCatalogInfo> myCourseCatalogInfoList(String json)
			throws Exception {

		List<CourseCatalogInfo> gruopInfolist = new ArrayList<CourseCatalogInfo>();
		JSONObject jsonObject1 = new JSONObject(json);
		JSONObject jsonObject2 = jsonObject1.getJSONObject("result");
		JSONArray jsonArray = jsonObject2.getJSONArray("list");

		for (int i = 0; i < jsonArray.length(); i++) {
			CourseCatalogInfo courseCatalogInfo = new CourseCatalogInfo();
			JSONObject jsonGroupObject = (JSONObject) jsonArray.opt(i);
			if (jsonGroupObject.getBoolean("isOnline")) {
				// A group at categoryLevel 0 gets a fixed title literal in place of its
				// categoryName.
				if (jsonGroupObject.getInt("categoryLevel") == 0) {
					courseCatalogInfo.setGroupTitle("全部课程");
				} else {
					courseCatalogInfo.setGroupTitle(jsonGroupObject
							.getString("categoryName"));
				}
				courseCatalogInfo.setId(jsonGroupObject.getInt("id"));

				JSONObject jsonchildrenObject = jsonGroupObject
						.getJSONObject("children");
				JSONArray jsonchildrenArray = jsonchildrenObject
						.getJSONArray("list");
				// The child list is built fresh for each group. A group whose children are all
				// offline is still added, with an empty child list.
				List<CourseCatalogChildInfo> childInfolist = new ArrayList<CourseCatalogChildInfo>();
				for (int j = 0; j < jsonchildrenArray.length(); j++) {
					JSONObject jsonchildObject = (JSONObject) jsonchildrenArray
							.opt(j);
					if (jsonchildObject.getBoolean("isOnline")) {
						CourseCatalogChildInfo courseCatalogChildInfo = new CourseCatalogChildInfo();
						courseCatalogChildInfo.setChildTitle(jsonchildObject
								.getString("categoryName"));
						courseCatalogChildInfo
								.setId(jsonchildObject.getInt("id"));
						childInfolist.add(courseCatalogChildInfo);
					}
				}

				courseCatalogInfo.setChildItemGrid(childInfolist);
				gruopInfolist.add(courseCatalogInfo);
			}
		}
		return gruopInfolist;
	}

	/**
	 * Parses five optional course sections under "result". For each section, when it is absent or
	 * any element fails, that section's list is set to an empty ArrayList. So on a normal return
	 * all five lists are set, but one bad element discards the whole section and not just that
	 * element. Only a missing "result" propagates as an exception.
	 */
	public static CourseList parseCourse(String json) throws Exception {
		System.out.println("parseCourse" + json);
		CourseList courseList = new CourseList();
		JSONObject jsObj = new JSONObject(json).getJSONObject("result");

		if (jsObj.has("zizhiCourseList")) {
			List<Course> Courses = new ArrayList<Course>();

			try {
				JSONArray jsonArray = jsObj
						.getJSONObject("zizhiCourseList")
						.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					Course course = new Course();
					course.setId(jsonObject2.getString("id"));
					course.setTitle(jsonObject2.getString("title"));
					course.setUsername(jsonObject2.getString("username"));
					course.setDescription(jsonObject2.getString("description"));
					course.setCoursePhoto(jsonObject2.getString("coursePhoto"));
					// score must be an int. A non-numeric score sends this section to the catch
					// and empties it.
					course.setScore(jsonObject2.getInt("score"));

					course.setScreenName((jsonObject2.getString("screenName")));
					course.setCourseType(jsonObject2.getString("courseType"));
					course.setServiceType(jsonObject2
							.getString("serviceType"));
					course.setPostTime(jsonObject2.getString("postTime"));
					Courses.add(course);
				}
				courseList.setWorkCourseList(Courses);
			} catch (Exception e) {
				courseList.setWorkCourseList(new ArrayList<Course>());
			}
		} else {
			courseList.setWorkCourseList(new ArrayList<Course>());
		}
		// kaoyanCourseList feeds setStudyCourseList. Its per-element fields are the same as in the
		// first section.
		if (jsObj.has("kaoyanCourseList")) {
			try {

				List<Course> Courses = new ArrayList<Course>();
				JSONArray jsonArray = jsObj
						.getJSONObject("kaoyanCourseList")
						.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					Course course = new Course();
					course.setId(jsonObject2.getString("id"));
					course.setTitle(jsonObject2.getString("title"));
					course.setUsername(jsonObject2.getString("username"));
					course.setDescription(jsonObject2.getString("description"));
					course.setCoursePhoto(jsonObject2.getString("coursePhoto"));
					course.setScore(jsonObject2.getInt("score"));
					course.setScreenName((jsonObject2.getString("screenName")));
					course.setCourseType(jsonObject2.getString("courseType"));
					course.setServiceType(jsonObject2
							.getString("serviceType"));
					course.setPostTime(jsonObject2.getString("postTime"));
					Courses.add(course);
				}
				courseList.setStudyCourseList(Courses);

			} catch (Exception e) {
				courseList.setStudyCourseList(new ArrayList<Course>());
			}

		} else {
			courseList.setStudyCourseList(new ArrayList<Course>());
		}

		// gongwuyuanCourseList feeds setFreeCourseList, with the same element rules.
		if (jsObj.has("gongwuyuanCourseList")) {
			try {

				List<Course> Courses = new ArrayList<Course>();
				JSONArray jsonArray = jsObj
						.getJSONObject("gongwuyuanCourseList")
						.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					Course course = new Course();
					course.setId(jsonObject2.getString("id"));
					course.setTitle(jsonObject2.getString("title"));
					course.setUsername(jsonObject2.getString("username"));
					course.setDescription(jsonObject2.getString("description"));
					course.setCoursePhoto(jsonObject2.getString("coursePhoto"));
					course.setScore(jsonObject2.getInt("score"));
					course.setScreenName((jsonObject2.getString("screenName")));
					course.setCourseType(jsonObject2.getString("courseType"));
					course.setServiceType(jsonObject2
							.getString("serviceType"));
					course.setPostTime(jsonObject2.getString("postTime"));
					Courses.add(course);
				}
				courseList.setFreeCourseList(Courses);

			} catch (Exception e) {
				courseList.setFreeCourseList(new ArrayList<Course>());
			}

		} else {
			courseList.setFreeCourseList(new ArrayList<Course>());
		}
		
		
		// itCourseList feeds setLifeCourseList, with the same element rules.
		if (jsObj.has("itCourseList")) {
			try {

				List<Course> Courses = new ArrayList<Course>();
				JSONArray jsonArray = jsObj
						.getJSONObject("itCourseList")
						.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					Course course = new Course();
					course.setId(jsonObject2.getString("id"));
					course.setTitle(jsonObject2.getString("title"));
					course.setUsername(jsonObject2.getString("username"));
					course.setDescription(jsonObject2.getString("description"));
					course.setCoursePhoto(jsonObject2.getString("coursePhoto"));
					course.setScore(jsonObject2.getInt("score"));
					course.setScreenName((jsonObject2.getString("screenName")));
					course.setCourseType(jsonObject2.getString("courseType"));
					course.setServiceType(jsonObject2
							.getString("serviceType"));
					course.setPostTime(jsonObject2.getString("postTime"));
					Courses.add(course);
				}
				courseList.setLifeCourseList(Courses);

			} catch (Exception e) {
				courseList.setLifeCourseList(new ArrayList<Course>());
			}

		} else {
			courseList.setLifeCourseList(new ArrayList<Course>());
		}
		
		
		
		// yuyanCourseList feeds setYuyanList, with the same element rules.
		if (jsObj.has("yuyanCourseList")) {
			try {

				List<Course> Courses = new ArrayList<Course>();
				JSONArray jsonArray = jsObj
						.getJSONObject("yuyanCourseList")
						.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					Course course = new Course();
					course.setId(jsonObject2.getString("id"));
					course.setTitle(jsonObject2.getString("title"));
					course.setUsername(jsonObject2.getString("username"));
					course.setDescription(jsonObject2.getString("description"));
					course.setCoursePhoto(jsonObject2.getString("coursePhoto"));
					course.setScore(jsonObject2.getInt("score"));
					course.setScreenName((jsonObject2.getString("screenName")));
					course.setCourseType(jsonObject2.getString("courseType"));
					course.setServiceType(jsonObject2
							.getString("serviceType"));
					course.setPostTime(jsonObject2.getString("postTime"));
					Courses.add(course);
				}
				courseList.setYuyanList(Courses);

			} catch (Exception e) {
				courseList.setYuyanList(new ArrayList<Course>());
			}

		} else {
			courseList.setYuyanList(new ArrayList<Course>());
		}
		
		
		
		
		return courseList;

	}

	/**
	 * Appends FavoriteInfo entries to the static CollectActivity.list and returns nothing. The
	 * list is not cleared here, so the caller owns resetting it between loads. coursePrice,
	 * courseContentCount, courseId and id must be ints; a failure part way leaves earlier entries
	 * in the list.
	 */
	public static void FavoriteInfoJson(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		JSONObject jsonObject2 = jsonObject.getJSONObject("result");
		JSONArray jsonArray = jsonObject2.getJSONArray("list");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject1 = (JSONObject) jsonArray.opt(i);
			FavoriteInfo fi = new FavoriteInfo();
			fi.setOrganizationName(jsonObject1.getString("organizationName"));
			fi.setCourseName(jsonObject1.getString("courseName"));
			fi.setProviderName(jsonObject1.getString("providerName"));
			fi.setCourseDescription(jsonObject1.getString("courseDescription"));
			fi.setCoursePhoto(jsonObject1.getString("coursePhoto"));
			fi.setCourseId(jsonObject1.getInt("courseId"));
			fi.setCourseType(jsonObject1.getString("courseType"));
			fi.setCoursePrice(jsonObject1.getInt("coursePrice"));
			fi.setCourseContentCount(jsonObject1.getInt("courseContentCount"));
			System.out.println("courseType"+fi.getCourseType());
			fi.setId(jsonObject1.getInt("id"));
			CollectActivity.list.add(fi);
		}

	}

	public static List<Dingzhi_CourseInfo> Dingzhi_courseinfo(String json)
			throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jsonObject2 = jsonObject.getJSONObject("result");
			JSONArray jsonArray = jsonObject2.getJSONArray("list");
			List<Dingzhi_CourseInfo> list = new ArrayList<Dingzhi_CourseInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject3 = (JSONObject) jsonArray.opt(i);
				Dingzhi_CourseInfo dc = new Dingzhi_CourseInfo();
				dc.setCompleteCourseCount(jsonObject3
						.getInt("completeCourseCount"));
				// The element's "id" becomes the course id through setCourse_id, while "itemId" is
				// stored separately.
				dc.setCourse_id(jsonObject3.getInt("id"));
				dc.setOrgId(jsonObject3.getInt("orgId"));
				dc.setCustomCourseName(jsonObject3
						.getString("customCourseName"));
				dc.setCourseCount(jsonObject3.getInt("courseCount"));
				dc.setItemType(jsonObject3.getString("itemType"));
				// studyProgress is kept as text here, whereas Custom_courseinfo reads it as an
				// int.
				dc.setStudyProgress(jsonObject3.getString("studyProgress"));
				dc.setItemId(jsonObject3.getInt("itemId"));
				dc.setPhotoUrl(jsonObject3.getString("photoUrl"));
				dc.setStudyTime(jsonObject3.getString("studyTime"));
				list.add(dc);
			}
			return list;
		} catch (JSONException e) {
			throw e;
		}

	}

	// 获取学习纪录信息
	public static List<Xuelijilu> getStudyHistory(String json) throws Exception {
		// Reads result.list into Xuelijilu records. All five fields are taken as strings,
		// including itemId and studyTimeLength, and each key is required.
		try {
			List<Xuelijilu> list = new ArrayList<Xuelijilu>();
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jsonObject2 = jsonObject.getJSONObject("result");
			JSONArray jsonArray = jsonObject2.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject3 = (JSONObject) jsonArray.opt(i);
				Xuelijilu cc = new Xuelijilu();
				cc.setTitle(jsonObject3.getString("title"));
				cc.setCoursetype(jsonObject3.getString("courseType"));
				cc.setItemid(jsonObject3.getString("itemId"));
				cc.setEndtime(jsonObject3.getString("endTime"));
				cc.setStudylength(jsonObject3.getString("studyTimeLength"));
				list.add(cc);
			}
			return list;
		} catch (JSONException e) {
			throw e;
		}
	}

	// 获取课程列表的信息
	public static List<Custom_courseDetailInfo> Dingzhi_courseDetailInfo(
			String json, int type) throws Exception {
		// Reads result.list into Custom_courseDetailInfo. studyProgress and courseId must be ints,
		// and the other three keys must be present.
		try {
			List<Custom_courseDetailInfo> list = new ArrayList<Custom_courseDetailInfo>();
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jsonObject2 = jsonObject.getJSONObject("result");
			JSONArray jsonArray = jsonObject2.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject3 = (JSONObject) jsonArray.opt(i);
				Custom_courseDetailInfo ccd = new Custom_courseDetailInfo();
				ccd.setCourseTitle(jsonObject3.getString("courseTitle"));
				ccd.setStudyProgress(jsonObject3.getInt("studyProgress"));
				ccd.setCourseType(jsonObject3.getString("courseType"));
				ccd.setCourseId(jsonObject3.getInt("courseId"));
				ccd.setCoursePhoto(jsonObject3.getString("coursePhoto"));
				list.add(ccd);
			}
			return list;
		} catch (JSONException e) {
			throw e;
		}
	}

	/**
	 * Instance method that maps result.list into comments. postTime is read as a long, and the
	 * JSON "screenName" is stored through setUserName.
	 */
	public List<CourseInfoComment> CourseInfoCommentJson(String json)
			throws Exception {
		List<CourseInfoComment> CourseInfoCommentList = new ArrayList<CourseInfoComment>();
		JSONObject jsonObject1 = new JSONObject(json);
		JSONObject jsonObject2 = jsonObject1.getJSONObject("result");
		JSONArray jsonArray = jsonObject2.getJSONArray("list");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject courseInfoCommentJSON = (JSONObject) jsonArray.opt(i);
			CourseInfoComment courseInfoComment = new CourseInfoComment();
			courseInfoComment
					.setPhotoUrl(courseInfoCommentJSON.getString("photoUrl"));
			courseInfoComment.setContent(courseInfoCommentJSON
					.getString("content"));
			courseInfoComment.setPostTime(courseInfoCommentJSON
					.getLong("postTime"));
			courseInfoComment.setUserName(courseInfoCommentJSON
					.getString("screenName"));
			CourseInfoCommentList.add(courseInfoComment);
		}
		return CourseInfoCommentList;
	}

	/**
	 * Builds a CourseInfo from three places in the top-level object. "overviewInfo" supplies the
	 * core fields and is required, "descriptionInfo" supplies topic titles, description and tags
	 * and is also required, and the top level supplies the optional organizationId, collected
	 * flag, child courses and content list. Top-level fields are read from freshly parsed copies
	 * of the same text.
	 */
	public static CourseInfo CourseInfoJson(String json) throws Exception {
		CourseInfo courseInfo;

		System.out.println("解析后======" + json);
		JSONObject jsonObject1 = new JSONObject(json);
		JSONObject jsonObject2 = jsonObject1.getJSONObject("overviewInfo");
		courseInfo = new CourseInfo();

		courseInfo.setId(jsonObject2.getString("id"));

		// organizationId sits at the top level rather than in overviewInfo. If it is missing, or
		// any error occurs reading it, it becomes an empty string.
		try {
			JSONObject json1 = new JSONObject(json);
			String organizationId = json1.getString("organizationId");
			courseInfo.setOrganizationId(organizationId);

		} catch (Exception e) {
			courseInfo.setOrganizationId("");

		}
		courseInfo.setCourseTitle(jsonObject2.getString("courseTitle"));
		courseInfo.setOwner(jsonObject2.getString("owner"));
		courseInfo.setPhotoUrl(jsonObject2.getString("photoUrl"));
		courseInfo.setCoursePhoto(jsonObject2.getString("coursePhotoUrl"));
		courseInfo.setLargeCoursePhoto(jsonObject2.getString("largeCoursePhoto"));
		courseInfo.setCreateTime(jsonObject2.getLong("createTime"));
		courseInfo.setCourseType(jsonObject2.getString("courseType"));
		courseInfo.setTotalLength(jsonObject2.getString("totalLength"));
		courseInfo.setStudyTimes(jsonObject2.getString("studyTimes"));
		courseInfo.setCommentCnt(jsonObject2.getString("commentCnt"));
		// canRead, isExternalLink, isFree and downloadEnabled must be JSON booleans, and price
		// must be numeric because it is read with getDouble.
		courseInfo.setCanRead(jsonObject2.getBoolean("canRead"));
		// collected is optional. It becomes false when absent or not a boolean.
		try {
			JSONObject json1 = new JSONObject(json);
			boolean collected = json1.getBoolean("collected");
			courseInfo.setCollected(collected);
		} catch (Exception e) {
			courseInfo.setCollected(false);

		}

		courseInfo.setPrice(jsonObject2.getDouble("price"));
		courseInfo.setExternalLink(jsonObject2.getBoolean("isExternalLink"));
		courseInfo.setFree(jsonObject2.getBoolean("isFree"));
		courseInfo.setDownload(jsonObject2.getBoolean("downloadEnabled"));
		// snapshotId and threewinType are set only when present, so otherwise the entity keeps its
		// defaults.
		if (jsonObject2.has("snapshotId"))
			courseInfo.setSnapshotId(jsonObject2.getString("snapshotId"));
		if (jsonObject2.has("threewinType")) {
			courseInfo.setThreewinType(jsonObject2.getString("threewinType"));
		}
		JSONObject jsonDescriptionObject1 = new JSONObject(json);
		JSONObject jsonDescriptionObject2 = jsonDescriptionObject1
				.getJSONObject("descriptionInfo");
		courseInfo.setFTopicTitle(jsonDescriptionObject2
				.getString("FTopicTitle"));
		courseInfo.setTTopicTitle(jsonDescriptionObject2
				.getString("TTopicTitle"));
		courseInfo.setSTopicTitle(jsonDescriptionObject2
				.getString("STopicTitle"));
		courseInfo.setDescription(jsonDescriptionObject2
				.getString("description"));
		courseInfo.setTags(jsonDescriptionObject2.getString("tags"));
		// Child courses are set only when "childrenCourseList" exists and its "list" is not JSON
		// null. Otherwise setChildrenCourseLists is never called. Each child needs all five string
		// keys.
		if (new JSONObject(json).has("childrenCourseList")) {
			JSONObject childrenCourseList = new JSONObject(json)
					.getJSONObject("childrenCourseList");
			if (!childrenCourseList.isNull("list")) {
				JSONArray jsonArray = childrenCourseList.getJSONArray("list");
				List<ChildrenCourse> childrenCourses = new ArrayList<ChildrenCourse>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject childrenCourse = (JSONObject) jsonArray.opt(i);
					ChildrenCourse childrencourse = new ChildrenCourse();
					childrencourse.setId(childrenCourse.getString("id"));
					childrencourse.setCourseTitle(childrenCourse
							.getString("courseTitle"));

					childrencourse.setDescription(childrenCourse
							.getString("description"));

					childrencourse.setPhotoUrl(childrenCourse
							.getString("photoUrl"));

					childrencourse.setSnapShotId(childrenCourse
							.getString("snapShotId"));

					childrenCourses.add(childrencourse);
				}
				courseInfo.setChildrenCourseLists(childrenCourses);
			}

		}
		// Content is parsed only when the key exists and its text form is neither "null" nor
		// empty. If those checks pass but its "list" is JSON null, setCourseContentLists is not
		// called at all. If they fail, an empty LinkedList is set.
		if (new JSONObject(json).has("courseContentList")
				&& !new JSONObject(json).getString("courseContentList").equals(
						"null")
				&& !new JSONObject(json).getString("courseContentList").equals(
						"")) {
			JSONObject jsonObject3 = new JSONObject(json)
					.getJSONObject("courseContentList");
			if (!jsonObject3.isNull("list")) {
				JSONArray jsonArray = jsonObject3.getJSONArray("list");
				LinkedList<CourseContent> courseContents = new LinkedList<CourseContent>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject childrenCourse = (JSONObject) jsonArray.opt(i);
					CourseContent coursecontent = new CourseContent();
					// Content fields use optXxx, so missing strings become "", ints 0 and booleans
					// false. Among them only "id" is required, through getInt.
					coursecontent.setContentTitle(childrenCourse
							.optString("contentTitle"));
					coursecontent.setStudyProgress(childrenCourse
							.optInt("studyProgress"));
					coursecontent
							.setLevel(childrenCourse.optInt("level"));
					coursecontent.setIslesson(childrenCourse
							.optBoolean("lesson"));
					coursecontent.setPaperId(childrenCourse
							.optString("paperId"));
					coursecontent.setCanSkipTest(childrenCourse
							.optBoolean("canSkipTest"));
					coursecontent.setPaperName(childrenCourse
							.optString("paperName"));
					// paperHasQuestion is stored as text through setFalg, the setter name as it
					// stands.
					coursecontent.setFalg(childrenCourse
							.optString("paperHasQuestion"));
					coursecontent.setThreewinType(childrenCourse
							.optString("threewinType"));
					coursecontent.setContentType(childrenCourse
							.optString("contentType"));
					coursecontent.setId(childrenCourse.getInt("id"));
					coursecontent.setTimesLeft(childrenCourse
							.optString("timesLeft"));
					coursecontent.setLessonType(childrenCourse
							.optInt("lessonType"));

					// The text "null" maps parentId to 0 and anything else is parsed as an int.
					// For example, "15" gives 15.
					String parentId = childrenCourse.optString("parentId");
					int id_;
					if (parentId.equals("null")) {
						id_ = 0;
					} else {
						id_ = Integer.parseInt(parentId);
					}
					coursecontent.setParentId(id_);

					// convertStatus is set only when the key exists.
					if (childrenCourse.has("convertStatus")) {
						coursecontent.setConvertStatus(childrenCourse
								.getString("convertStatus"));
					}

					courseContents.add(coursecontent);
				}
				courseInfo.setCourseContentLists(courseContents);
			}
		} else {
			courseInfo.setCourseContentLists(new LinkedList<CourseContent>());
		}
		return courseInfo;

	}

	/**
	 * Builds a TestPaper from result: "id" becomes the result id, and topicQuestions.list holds
	 * topics. Only topics whose type is "1", "2" or "3" are read; they fill the single, multiple
	 * and judge containers respectively, and others are skipped. Each question is flattened to
	 * text and kept only if it passes the checks tracked by flag.
	 */
	public static TestPaper CourseTestInfoJson(String json) throws Exception {
		TestPaper testPaper;
		JSONObject jsonObject1 = new JSONObject(json);
		JSONObject jsonObject2 = jsonObject1.getJSONObject("result");
		if (jsonObject2 == null) {
			return null;
		} else {
			// objectiveAnswer and map are declared outside the loops, so they carry over from
			// question to question. They are reassigned only when a question has a non-empty
			// answer slot list.
			String objectiveAnswer = null;
			LinkedHashMap<String, String> map = null;
			String resultId = jsonObject2.getString("id");
			JSONObject questionListObject1 = jsonObject2
					.getJSONObject("topicQuestions");
			JSONArray topicListJsonArray = questionListObject1
					.getJSONArray("list");
			// 试卷
			testPaper = new TestPaper();
			testPaper.setResultId(resultId);
			// 单选题型
			SingleExercisesContent singleExercisesContent = new SingleExercisesContent();
			// 多选
			MultipleExercisesContent multipleExercisesContent = new MultipleExercisesContent();
			// The three containers and their lists are created once per paper. Two topics of the
			// same type therefore add to the same list, and the later topic's name wins.
			JudgeExercisesContent judgeExercisesContent = new JudgeExercisesContent();
			LinkedList<ExercisesContent> singleExercisesContentlist = new LinkedList<ExercisesContent>();
			LinkedList<ExercisesContent> multipleExercisesContentlist = new LinkedList<ExercisesContent>();
			LinkedList<ExercisesContent> judgeExercisesContentlist = new LinkedList<ExercisesContent>();
			for (int i = 0; i < topicListJsonArray.length(); i++) {
				// 题型
				System.out.println("-------------------->" + i);
				JSONObject tiXing = topicListJsonArray.getJSONObject(i);
				String type = tiXing.getString("type");
				System.out.println("asdasdasdasd======" + type);
				if (type.equals("1") || type.equals("2") || type.equals("3")) {
					String tiXingName = tiXing.getString("name");
					JSONObject questionList = tiXing
							.getJSONObject("questionList");
					JSONArray questionListArray = questionList
							.getJSONArray("list");
					for (int j = 0; j < questionListArray.length(); j++) {
						// flag stays true only for a question with no audio and text-only stem,
						// analysis and options. Any failed check sets it false, and the question
						// is then silently left out.
						Boolean flag = true;
						StringBuffer sbQuestionContent = new StringBuffer(); // 题干
						StringBuffer sbAnalysisContent = new StringBuffer(); // 解析
						ExercisesContent exerciseContent = new ExercisesContent();
						JSONObject ti = questionListArray.getJSONObject(j);
						String score = ti.getString("score");
						System.out.println("------------"
								+ ti.getString("audioName"));
						// audioName is required on every question. Any value other than the text
						// "null" counts as audio and excludes the question.
						if (!(ti.getString("audioName") == null || ti
								.getString("audioName").equals("null"))) {
							flag = false;
							System.out.println("asdasdasdasdasd");
						}
						JSONObject questionContentList = ti
								.getJSONObject("content");
						JSONArray questionContentArray = questionContentList
								.getJSONArray("list");
						for (int tiGanContent = 0; tiGanContent < questionContentArray
								.length(); tiGanContent++) {
							JSONObject questionContentObject = questionContentArray
									.getJSONObject(tiGanContent);
							String questionType = questionContentObject
									.getString("type");
							if (questionType.equals("text")) {
								String tiGan = questionContentObject
										.getString("content");
								// Text pieces are joined with "\r" and no trailing separator. For
								// example, ["Q1","Q2"] gives "Q1\rQ2". A piece of any other type
								// clears flag.
								if (questionContentArray.length() - 1 == tiGanContent) {

									sbQuestionContent
											.append(tiGan);
								} else {
									if (questionContentArray.length() == 1) {
										sbQuestionContent
												.append(tiGan);
									}
									sbQuestionContent
											.append(tiGan + "\r");
								}
							} else {
								flag = false;
							}
						}
						JSONObject analysis;
						// A question without an "analysis" object is skipped entirely by continue,
						// before its options are read.
						try {
							analysis = ti.getJSONObject("analysis");
						} catch (Exception e) {
							Boolean.valueOf(false);
							continue;
						}

						if (analysis == null) {
							Boolean.valueOf(false);
						} else {
							JSONArray analysisArray = analysis
									.getJSONArray("list"); // 解析
							if (analysisArray == null
									|| analysisArray.length() == 0) {

								// An empty analysis list stores a single space as the analysis
								// text.
								sbAnalysisContent.append(" ");
							} else {

								for (int jieXiContent = 0; jieXiContent < analysisArray
										.length(); jieXiContent++) {
									JSONObject analysisContent = analysisArray
											.getJSONObject(jieXiContent);

									String analysistype = analysisContent
											.getString("type");
									if (analysistype.equals("text")) {

										String content = analysisContent
												.getString("content");
										if (analysisArray.length() - 1 == jieXiContent) {
											sbAnalysisContent
													.append(content);
										} else {
											if (analysisArray.length() == 1) {
												sbAnalysisContent
														.append(content);
											}
											sbAnalysisContent
													.append(content + "\r");
										}
									} else {
										flag = false;
									}
								}
							}

							// 选项

							JSONObject answerSlotList = ti
									.getJSONObject("answerSlotList"); // 选项
							JSONArray answerSlotListArray = answerSlotList
									.getJSONArray("list");
							if (answerSlotListArray == null
									|| answerSlotListArray.length() == 0) {
								flag = false;
							} else {
								System.out
										.println("_________~~~~"
												+ sbQuestionContent
														.toString());

								System.out.println("_________~~~~"
										+ answerSlotListArray.toString());

								// Only the first answer slot is used. Its objectiveAnswer becomes
								// the question's answer, and its optionList supplies the options.
								JSONObject answerListItem = answerSlotListArray
										.getJSONObject(0);
								objectiveAnswer = answerListItem
										.getString("objectiveAnswer");
								JSONObject optionList = answerListItem
										.getJSONObject("optionList");
								JSONArray optionListArray = optionList
										.getJSONArray("list");
								// Options are keyed by their "rank" text, and LinkedHashMap keeps
								// them in the order ranks first appear.
								map = new LinkedHashMap<String, String>();
								if (optionListArray == null
										|| optionListArray.length() == 0) {
									flag = false;
								} else {

									final int optionListArrayLength = optionListArray
											.length();
									for (int optionListItem = 0; optionListItem < optionListArrayLength; optionListItem++) {
										JSONObject optionItemContent = optionListArray
												.getJSONObject(optionListItem);
										JSONObject optionContent = optionItemContent
												.getJSONObject("content");
										String rank = optionItemContent
												.getString("rank");
										JSONArray contentArray = optionContent
												.getJSONArray("list");

										StringBuffer optionlistItemContent = new StringBuffer();
										final int length = contentArray.length();
										// 选项内容按顺序遍历
										for (int optionContentItem = 0; optionContentItem < length; optionContentItem++) {

											JSONObject contentArrayItem = contentArray
													.getJSONObject(optionContentItem);
											String optionContentType = contentArrayItem
													.getString("type");
											if (optionContentType
													.equals("text")) {
												String strOption = contentArrayItem
														.getString("content");

												if (length - 1 == optionContentItem) {
													optionlistItemContent
															.append(strOption);
												} else {
													if (length == 1) {
														optionlistItemContent
																.append(strOption);
													}
													optionlistItemContent
															.append(strOption
																	+ "\r");
												}
												optionlistItemContent
														.toString();

												// The put runs after every text piece, so an option
												// with several pieces is rewritten with the longer
												// text each time. For example, rank "A" with
												// ["x","y"] first holds "x\r" and ends as "x\ry".
												map.put(rank,
														optionlistItemContent
																.toString());
												System.out.println("_______________________"
														+ optionlistItemContent
																.toString());
											} else {
												flag = false;
											}
										}
									}
								}
							}
							// The three branches are the same except for the list that receives
							// the question.
							if (flag) {
								if (type.equals("1")) {
									exerciseContent.setScore(score); // 设置分值
									exerciseContent
											.setQuestionContent(sbQuestionContent
													.toString()); // 设置问题
									exerciseContent
											.setAnalysis(sbAnalysisContent
													.toString()); // 设置解析
									exerciseContent.setOptionContent(map); // 设置选项
									exerciseContent.setAnswer(objectiveAnswer); // 设置答案
									singleExercisesContentlist
											.add(exerciseContent);
								} else if (type.equals("2")) {
									exerciseContent.setScore(score);
									exerciseContent
											.setQuestionContent(sbQuestionContent
													.toString());
									exerciseContent
											.setAnalysis(sbAnalysisContent
													.toString());
									exerciseContent.setOptionContent(map);
									exerciseContent.setAnswer(objectiveAnswer);
									multipleExercisesContentlist
											.add(exerciseContent);
								} else if (type.equals("3")) {
									exerciseContent.setScore(score);
									exerciseContent
											.setQuestionContent(sbQuestionContent
													.toString());
									exerciseContent
											.setAnalysis(sbAnalysisContent
													.toString());
									exerciseContent.setOptionContent(map);
									exerciseContent.setAnswer(objectiveAnswer);
									judgeExercisesContentlist
											.add(exerciseContent);
								}
							}
						}
					}
					// After each topic, the container for its type gets its list and the topic
					// name. A type with no topic in the paper never has its setter called on
					// TestPaper.
					if (type.equals("1")) {
						singleExercisesContent
								.setExercisesContentList(singleExercisesContentlist);
						singleExercisesContent.setName(tiXingName);
						testPaper.setSingleList(singleExercisesContent);
					} else if (type.equals("2")) {
						multipleExercisesContent
								.setExercisesContentList(multipleExercisesContentlist);
						multipleExercisesContent.setName(tiXingName);
						testPaper.setMultipleList(multipleExercisesContent);
					} else if (type.equals("3")) {
						judgeExercisesContent
								.setExercisesContentList(judgeExercisesContentlist);
						judgeExercisesContent.setName(tiXingName);
						testPaper.setJudgeList(judgeExercisesContent);
					}
				}
			}
		}
		return testPaper;

	}

	/** 解析试卷题目列表 **/
	public static TestPaper CourseTestPaperInfoJson(String json)
			throws Exception {
		// Parses a flat result.list of questions. Each question's type comes from the integer
		// type.id, where 1, 2 and 3 select single, multiple and judge, and any other id drops the
		// question. Stem, analysis and option text are flattened by the same rules as
		// CourseTestInfoJson. All three containers are set on every normal return, possibly empty,
		// under fixed section-name literals.
		TestPaper testPaper;
		JSONObject jsonObject1 = new JSONObject(json);
		JSONObject jsonObject2 = jsonObject1.getJSONObject("result");
		if (jsonObject2 != null) {
			// 试卷
			testPaper = new TestPaper();
			// 单选题型
			SingleExercisesContent singleExercisesContent = new SingleExercisesContent();
			// 多选
			MultipleExercisesContent multipleExercisesContent = new MultipleExercisesContent();
			JudgeExercisesContent judgeExercisesContent = new JudgeExercisesContent();
			LinkedList<ExercisesContent> singleExercisesContentlist = new LinkedList<ExercisesContent>();
			LinkedList<ExercisesContent> multipleExercisesContentlist = new LinkedList<ExercisesContent>();
			LinkedList<ExercisesContent> judgeExercisesContentlist = new LinkedList<ExercisesContent>();
			JSONArray questionListArray = jsonObject2.getJSONArray("list");
			for (int j = 0; j < questionListArray.length(); j++) {
				Boolean flag = true;
				StringBuffer sbQuestionContent = new StringBuffer(); // 题干
				StringBuffer sbAnalysisContent = new StringBuffer(); // 解析
				ExercisesContent exerciseContent = new ExercisesContent();
				JSONObject ti = questionListArray.getJSONObject(j);
				String score = ti.getString("score");
				// Every question must carry a "type" object with an int "id"; otherwise the whole
				// parse throws.
				int type = ti.getJSONObject("type").getInt("id");
				System.out
						.println("------------" + ti.getString("audioName"));
				// As in CourseTestInfoJson, audioName is required and any value other than "null"
				// excludes the question.
				if (!(ti.getString("audioName") == null || ti.getString(
						"audioName").equals("null"))) {
					flag = false;
					System.out.println("asdasdasdasdasd");
				}
				JSONObject questionContentList = ti
						.getJSONObject("content");
				JSONArray questionContentArray = questionContentList
						.getJSONArray("list");
				for (int tiGanContent = 0; tiGanContent < questionContentArray
						.length(); tiGanContent++) {
					JSONObject questionContentObject = questionContentArray
							.getJSONObject(tiGanContent);
					String questionType = questionContentObject
							.getString("type");
					if (questionType.equals("text")) {
						String tiGan = questionContentObject
								.getString("content");
						if (questionContentArray.length() - 1 == tiGanContent) {

							sbQuestionContent
									.append(tiGan);
						} else {
							if (questionContentArray.length() == 1) {
								sbQuestionContent.append(tiGan);
							}
							sbQuestionContent.append(tiGan + "\r");
						}
					} else {
						flag = false;
					}
				}
				JSONObject analysis;
				// A missing "analysis" object skips the question before its options are read.
				try {
					analysis = ti.getJSONObject("analysis");
				} catch (Exception e) {
					Boolean.valueOf(false);
					continue;
				}

				if (analysis == null) {
					Boolean.valueOf(false);
				} else {
					JSONArray analysisArray = analysis.getJSONArray("list"); // 解析
					if (analysisArray == null || analysisArray.length() == 0) {

						sbAnalysisContent.append(" ");
					} else {

						for (int jieXiContent = 0; jieXiContent < analysisArray
								.length(); jieXiContent++) {
							JSONObject analysisContent = analysisArray
									.getJSONObject(jieXiContent);
							String analysistype = analysisContent
									.getString("type");
							if (analysistype.equals("text")) {

								String content = analysisContent
										.getString("content");
								if (analysisArray.length() - 1 == jieXiContent) {
									sbAnalysisContent.append(content);
								} else {
									if (analysisArray.length() == 1) {
										sbAnalysisContent.append(content);
									}
									sbAnalysisContent.append(content + "\r");
								}
							} else {
								flag = false;
							}
						}
					}

					// 选项

					JSONObject answerSlotList = ti.getJSONObject("answerSlotList"); // 选项
					JSONArray answerSlotListArray = answerSlotList
																		.getJSONArray("list");
					// An empty answer slot list excludes that question, as in the older parser.
					if (answerSlotListArray.length() == 0) {
						continue;
					}
					JSONObject answerListItem = answerSlotListArray.getJSONObject(0);
					String objectiveAnswer = answerListItem.getString("objectiveAnswer");
					JSONObject optionList = answerListItem.getJSONObject("optionList");
					JSONArray optionListArray = optionList .getJSONArray("list");
					// Here the option map and answer are local to each question, so nothing
					// carries over between questions.
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					if (optionListArray == null
							|| optionListArray.length() == 0) {
						flag = false;
					} else {
						final int optionListArrayLength = optionListArray .length();
						for (int optionListItem = 0; optionListItem < optionListArrayLength; optionListItem++) {
							JSONObject optionItemContent = optionListArray .getJSONObject(optionListItem);
							JSONObject optionContent = optionItemContent.getJSONObject("content");
							String rank = optionItemContent.getString("rank");
							JSONArray contentArray = optionContent.getJSONArray("list");

							StringBuffer optionlistItemContent = new StringBuffer();
							for (int optionContentItem = 0; optionContentItem < contentArray.length(); optionContentItem++) {

								JSONObject contentArrayItem = contentArray .getJSONObject(optionContentItem);
								String optionContentType = contentArrayItem.getString("type");
								if (optionContentType.equals("text")) {
									String strOption = contentArrayItem.getString("content");

									if (contentArray.length() - 1 == optionContentItem) {
										optionlistItemContent.append(strOption);
									} else {
										if (contentArray.length() == 1) {
											optionlistItemContent.append(strOption);
										}
										optionlistItemContent.append(strOption + "\r");
									}
									optionlistItemContent.toString();
									// Each text piece rewrites the entry for its rank, so the
									// final value is the whole joined option text.
									map.put(rank, optionlistItemContent.toString());
								} else {
									flag = false;
								}
							}
						}
					}
					if (flag) {
						if (type==1) {
							exerciseContent.setScore(score); // 设置分值
							exerciseContent.setQuestionContent(sbQuestionContent.toString()); // 设置问题
							exerciseContent.setAnalysis(sbAnalysisContent .toString()); // 设置解析
							exerciseContent.setOptionContent(map); // 设置选项
							exerciseContent.setAnswer(objectiveAnswer); // 设置答案
							singleExercisesContentlist.add(exerciseContent);
						} else if (type==2) {
							exerciseContent.setScore(score);
							exerciseContent.setQuestionContent(sbQuestionContent.toString());
							exerciseContent.setAnalysis(sbAnalysisContent.toString());
							exerciseContent.setOptionContent(map);
							exerciseContent.setAnswer(objectiveAnswer);
							multipleExercisesContentlist.add(exerciseContent);
						} else if (type==3) {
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
			// The section names are literals here rather than coming from the JSON.
			singleExercisesContent.setExercisesContentList(singleExercisesContentlist);
			singleExercisesContent.setName("单选题");
			testPaper.setSingleList(singleExercisesContent);

			multipleExercisesContent.setExercisesContentList(multipleExercisesContentlist);
			multipleExercisesContent.setName("多选题");
			testPaper.setMultipleList(multipleExercisesContent);

			judgeExercisesContent.setExercisesContentList(judgeExercisesContentlist);
			judgeExercisesContent.setName("是非题");
			testPaper.setJudgeList(judgeExercisesContent);
			return testPaper;
		} else {
			return null;
		}

	}

	// 机构
	public static List<FindCourseByOrganizationBean> FindOrgjson(String json)
			throws JSONException {
		// Reads organization entries from result.list. The "result" lookup sits before the try, so
		// a missing result throws directly.
		List<FindCourseByOrganizationBean> sfinfo = new ArrayList<FindCourseByOrganizationBean>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray list = jsonObject.getJSONObject("result").getJSONArray("list");
		try {
			for (int i = 0; i < list.length(); i++) {
				JSONObject jobj = (JSONObject) list.opt(i);
				FindCourseByOrganizationBean bean = new FindCourseByOrganizationBean();
				bean.setOrgId(jobj.getString("orgId"));
				bean.setUserName(jobj.getString("userName"));
				bean.setPhotoURL(jobj.getString("photoURL"));
				bean.setScreenName(jobj.getString("screenName"));
				List<String> topList = new ArrayList<String>();
				JSONArray jsonArray = jobj.getJSONObject("topicNames")
						.getJSONArray("list");
				for (int j = 0; j < jsonArray.length(); j++) {
					// Each topic name is cast to String, so every entry in topicNames.list must be
					// a JSON string.
					String top = (String) jsonArray.opt(j);
					topList.add(top);
				}
				bean.setTopicNames(topList);
				sfinfo.add(bean);
			}
			return sfinfo;
		} catch (JSONException e) {
			throw e;
		}

	}

	/** 解析全部页面的数据 */
	public static List<KnowledgeBaseInfo> parserSearchAll(String json)
			throws JSONException {
		// Accepts two layouts. In the first, each list element holds a "courseList" object with
		// its own "list" of courses. If anything in that pass throws, the catch reads the outer
		// list elements as courses instead. Entries added before the failure are kept, and the
		// fallback appends after them.
		List<KnowledgeBaseInfo> sfinfo = new ArrayList<KnowledgeBaseInfo>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray(
				"list");
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject opt = (JSONObject) jsonArray.opt(i);
				// An element without "courseList" makes get throw JSONException, which moves
				// parsing to the fallback layout.
				JSONObject objectJSON = (JSONObject) opt.get("courseList");
				JSONArray jsonArray1 = objectJSON.getJSONArray("list");
				for (int j = 0; j < jsonArray1.length(); j++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray1.opt(j);
					KnowledgeBaseInfo ki = new KnowledgeBaseInfo();
					ki.setId(jsonObject2.getString("id"));
					ki.setTitle(jsonObject2.getString("title"));
					ki.setUsername(jsonObject2.getString("username"));
					ki.setDescription(jsonObject2.getString("description"));
					ki.setCoursePhoto(jsonObject2.getString("coursePhoto"));
					ki.setPrice(jsonObject2.getString("price"));
					ki.setContentCnt(jsonObject2.getString("contentCnt"));
					ki.setScreenName((jsonObject2.getString("screenName")));
					ki.setServiceType(jsonObject2.getString("serviceType"));
					sfinfo.add(ki);
				}
			}
			return sfinfo;
		} catch (Exception e) {
			try {
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(j);

					KnowledgeBaseInfo ki = new KnowledgeBaseInfo();
					ki.setId(jsonObject2.getString("id"));
					ki.setTitle(jsonObject2.getString("title"));
					ki.setUsername(jsonObject2.getString("username"));
					ki.setDescription(jsonObject2.getString("description"));
					ki.setPrice(jsonObject2.getString("price"));
					ki.setContentCnt(jsonObject2.getString("contentCnt"));

					ki.setCoursePhoto(jsonObject2.getString("coursePhoto"));
					ki.setScreenName((jsonObject2.getString("screenName")));
					ki.setServiceType(jsonObject2.getString("serviceType"));
					sfinfo.add(ki);
				}
			} catch (JSONException e1) {
				throw e1;
			}
		}
		// Reached only after the fallback pass completes.
		return sfinfo;
	}

	/** 获取课程分类 */
	public static List<FindCourseBean> getCourseSort(String json)
			throws Exception {

		// Reads the top-level "data" array. Each entry gives a first-level title and an "attr"
		// array, read either as flat second-level items or as second-level groups holding
		// third-level items.
		List<FindCourseBean> fcb = new ArrayList<FindCourseBean>();
		JSONObject jobj1 = new JSONObject(json);
		JSONArray jsonArray = jobj1.getJSONArray("data");

		for (int i = 0; i < jsonArray.length(); i++) {
			List<FindCourseSecondBean> secondName = new ArrayList<FindCourseSecondBean>();
			List<List<FindCourseSecondBean>> threeName = new ArrayList<List<FindCourseSecondBean>>();

			JSONObject jobj2 = (JSONObject) jsonArray.opt(i);

			FindCourseBean cc = new FindCourseBean();
			cc.setFirstName(jobj2.getString("title"));
			JSONArray jsonArray2 = jobj2.getJSONArray("attr");

			try {
				// Flat layout: each attr item must have an int id and a title, and threeName stays
				// empty.
				for (int j = 0; j < jsonArray2.length(); j++) {
					JSONObject opt = (JSONObject) jsonArray2.opt(j);
					FindCourseSecondBean bean = new FindCourseSecondBean();
					bean.setId(opt.getInt("id"));
					bean.setTitle(opt.getString("title"));
					secondName.add(bean);
				}
				cc.setSecondName(secondName);
				cc.setThreeName(threeName);
				fcb.add(cc);
			} catch (Exception e) {

				// Nested layout, entered after any exception in the flat loop. Second-level
				// entries get id 0, and each one's own "attr" array becomes one third-level list.
				// secondName is not cleared, so items added by the flat pass before the failure
				// stay at its front.
				try {
					for (int j = 0; j < jsonArray2.length(); j++) {

						JSONObject opt = (JSONObject) jsonArray2.opt(j);
						FindCourseSecondBean bean = new FindCourseSecondBean();
						bean.setId(0);
						bean.setTitle(opt.getString("title"));
						secondName.add(bean);

						JSONArray jsonArray3 = opt.getJSONArray("attr");
						List<FindCourseSecondBean> threeTmpName = new ArrayList<FindCourseSecondBean>();
						for (int k = 0; k < jsonArray3.length(); k++) {
							JSONObject opt1 = (JSONObject) jsonArray3.opt(k);

							FindCourseSecondBean bean2 = new FindCourseSecondBean();
							bean2.setId(opt1.getInt("id"));
							bean2.setTitle(opt1.getString("title"));

							threeTmpName.add(bean2);
						}
						threeName.add(threeTmpName);
					}

				} catch (Exception e2) {

					// If the nested layout also fails, the stack trace is printed and the entry is
					// still added with whatever was built.
					e2.printStackTrace();
				}
				cc.setSecondName(secondName);
				cc.setThreeName(threeName);
				fcb.add(cc);
			}
		}
		return fcb;

	}

	/** 定制课获取一级分类 */
	public void getfenlei(String json) throws JSONException {
		// Instance method that refills the static CustomizedCoursesActivity.dingzhifenleilist. The
		// list is cleared before parsing, so on a JSONException it is left empty or partly filled,
		// without the extra entry, and the exception is rethrown.
		CustomizedCoursesActivity.dingzhifenleilist.clear();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jsonObject2 = jsonObject.getJSONObject("result");
			JSONArray jsonArray = jsonObject2.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject3 = (JSONObject) jsonArray.opt(i);
				Dingzhifenlei df = new Dingzhifenlei();
				df.setCategoryId(jsonObject3.getInt("categoryId"));
				df.setCategoryName(jsonObject3.getString("categoryName"));
				df.setHasChildren(jsonObject3.getBoolean("hasChildren"));
				CustomizedCoursesActivity.dingzhifenleilist.add(df);
			}
			
			Dingzhifenlei df=new Dingzhifenlei();
			df.setCategoryId(0);
			df.setCategoryName("全部课程");
			df.setHasChildren(false);
			// Inserted at index 0 after the parsed categories, so this entry with categoryId 0 and
			// a fixed title literal comes first.
			CustomizedCoursesActivity.dingzhifenleilist.add(0,df);
		} catch (JSONException e) {
			throw e;
		}
	}

	public static LoginResult parserLoginResult(String json)
			throws JSONException {
		// { message: "ok", sS: "1440494114", iI: 1,iP: 0, success: "true",
		// alertMessage: ""}
		LoginResult loginResult = new LoginResult();
		JSONObject obj = new JSONObject(json);

		loginResult.setMessage(obj.optString("message", ""));
		// sS is fetched as text and parsed to an int. A missing key yields "", and parseInt
		// rejects it with NumberFormatException, which this method does not catch.
		loginResult.setsS(Integer.parseInt(obj.optString("sS", "")));
		// Accepts either a number or a boolean. For example, 1 is true through optInt, true is
		// true through getBoolean, and 0 is false after getBoolean fails and prints a stack trace.
		loginResult.setiI(obj.optInt("iI") != 0 || jsonGetBoolValue(obj, "iI"));
		loginResult.setiP(obj.optInt("iP") != 0 || jsonGetBoolValue(obj, "iP"));
		loginResult.setSuccess(jsonGetBoolValue(obj, "success"));
		loginResult.setAlertMessage(obj.optString("alertMessage", ""));

		return loginResult;
	}

	/**
	 * success goes through jsonGetBoolValue and defaults to false. username and accountId default
	 * to "", and a numeric accountId is kept as its decimal text.
	 */
	public static PublicLoginResult parserPublicLoginResult(String json)
			throws JSONException {
		// {success: true,username: "user@mail.example",accountId: 10001}
		PublicLoginResult publicLoginResult = new PublicLoginResult();

		JSONObject jsonObject = new JSONObject(json);

		publicLoginResult.setSuccess(jsonGetBoolValue(jsonObject, "success"));
		publicLoginResult.setUsername(jsonObject.optString("username", ""));
		publicLoginResult.setAccountid(jsonObject.optString("accountId", ""));
		return publicLoginResult;
	}

	/**
	 * getBoolean accepts JSON true/false and the strings "true"/"false" in any letter case. A
	 * missing key or any other value prints the stack trace and yields false, so the result is
	 * never null.
	 */
	private static Boolean jsonGetBoolValue(JSONObject obj, String tag) {
		Boolean b;
		try {
			b = obj.getBoolean(tag);
		} catch (JSONException e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}

	/**
	 * { averageUser: true, descendantUserWithoutAuth: false, screenName:
	 * "示例用户", accountId: 10001, shareFrom: "", clientOnline: false, internal:
	 * false, success: true, descendantUserWithAuth: false,
	 * superOrganizationManager: true, id: 10001, photoUrl:
	 * "/api/downloadFile.action?resourceId=100001" }
	 */
	public static CurrentUser parserCurrentUser(String json) {
		// Declares no checked exceptions. A JSONException, for example from malformed text, is
		// caught, and the user is returned with only the fields set before the failure. The JSON
		// screenName is stored through setUsername. A missing accountId or id becomes "", so
		// parseInt throws NumberFormatException, which is not caught here.
		CurrentUser currentUser = new CurrentUser();

		try {
			JSONObject obj = new JSONObject(json);

			currentUser.setAverageUser(jsonGetBoolValue(obj, "averageUser"));
			currentUser.setDescendantUserWithoutAuth(jsonGetBoolValue(obj,
					"descendantUserWithoutAuth"));
			currentUser.setUsername(obj.optString("screenName", ""));
			currentUser.setAccountId(Integer.parseInt(obj.optString("accountId",
					"")));
			currentUser.setShareFrom(obj.optString("shareFrom", ""));
			currentUser.setClientOnline(jsonGetBoolValue(obj, "clientOnline"));
			currentUser.setInternal(jsonGetBoolValue(obj, "internal"));
			currentUser.setSuccess(jsonGetBoolValue(obj, "success"));
			currentUser.setDescendantUserWithAuth(jsonGetBoolValue(obj,
					"descendantUserWithAuth"));
			currentUser.setSuperOrganizationManager(jsonGetBoolValue(obj,
					"superOrganizationManager"));
			currentUser.setId(Integer.parseInt(obj.optString("id", "")));
			currentUser.setPhotoUrl(obj.optString("photoUrl", ""));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return currentUser;
	}

	public static LinkedList<FirstLayerComment> parserComment(String json) {
		LinkedList<FirstLayerComment> list;

		try {
			JSONObject jsonObject = new JSONObject(json);
			// success defaults to true when absent. An explicit false throws so that control
			// reaches the catch and returns an empty list.
			if (!jsonObject.optBoolean("success", true))
				throw (new Exception());

			// With optJSONObject and optJSONArray, a missing "result", "list" or "responseDTOList"
			// yields null. The exception at the next use also lands in the catch, so the caller
			// gets either every comment or none.
			JSONObject result = jsonObject.optJSONObject("result");
			JSONArray allComment = result.optJSONArray("list");

			list = new LinkedList<FirstLayerComment>();
			for (int i = 0; i < allComment.length(); i++) {
				JSONObject firstLayerComment = (JSONObject) allComment.opt(i);
				FirstLayerComment flc = new FirstLayerComment();
				flc.setOnlineQAUserName(firstLayerComment
						.optString("onlineQAUserName"));
				flc.setOnlineQAUserScreenName(firstLayerComment
						.optString("onlineQAUserScreenName"));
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
				flc.setOnlineQAUserId(firstLayerComment
						.optInt("onlineQAUserId"));

				// Each first-level comment needs a responseDTOList object with a "list", even an
				// empty one, or the whole result becomes empty.
				JSONObject responseDTOList = firstLayerComment
						.optJSONObject("responseDTOList");
				JSONArray secondLayerCommentsArray = responseDTOList
						.optJSONArray("list");
				LinkedList<SecondLayerComment> secondLayerComments = new LinkedList<SecondLayerComment>();
				for (int j = 0; j < secondLayerCommentsArray.length(); j++) {
					JSONObject secondLayerComment = (JSONObject) secondLayerCommentsArray
							.opt(j);
					SecondLayerComment slc = new SecondLayerComment();
					slc.setContent(secondLayerComment.optString("content"));
					slc.setScreenName(secondLayerComment
							.optString("screenName"));
					slc.setUserName(secondLayerComment.optString("userName"));
					slc.setPhotoUrl(secondLayerComment.optString("photoUrl"));
					slc.setPostTime(secondLayerComment.optString("postTime"));
					slc.setId(secondLayerComment.optInt("id"));
					slc.setRespondentId(secondLayerComment
							.optInt("respondentId"));
					slc.setCanDelete(secondLayerComment
							.optBoolean("canDelete"));
					secondLayerComments.add(slc);
				}
				flc.setSecondLayerComments(secondLayerComments);

				list.add(flc);
			}
		} catch (Exception e) {
			list = new LinkedList<FirstLayerComment>();
		}

		return list;
	}

	/**
	 * "orgName" is required and is written as the screen name of every course, instead of a
	 * per-course value. Any failure, including a missing "result" or "list", returns an empty list
	 * rather than throwing.
	 */
	public static List<KnowledgeBaseInfo> myshoolsearchdata(String json)
			throws JSONException {

		List<KnowledgeBaseInfo> list;

		try {
			JSONObject jsonObject = new JSONObject(json);
			String OrgId = jsonObject.getString("orgName");
			JSONObject result = jsonObject.optJSONObject("result");
			JSONArray allComment = result.optJSONArray("list");

			list = new ArrayList<KnowledgeBaseInfo>();
			for (int i = 0; i < allComment.length(); i++) {
				JSONObject data = (JSONObject) allComment.opt(i);
				KnowledgeBaseInfo info = new KnowledgeBaseInfo();
				info.setId(data.getString("id"));
				info.setTitle(data.getString("title"));
				info.setScreenName((OrgId));
				info.setDescription(data.getString("description"));
				info.setCoursePhoto(data.getString("coursePhoto"));
				info.setPrice(data.getString("price"));
				info.setContentCnt(data.getString("contentCnt"));
				list.add(info);
			}
		} catch (Exception e) {
			list = new ArrayList<KnowledgeBaseInfo>();
		}

		return list;
	}

	/**
	 * Requires companyName, organizationName, logoUrl, recommendCourseList.list and
	 * hotCourseList.list. Any failure replaces the bean with a fresh empty MyshoolBean, discarding
	 * the fields and lists already filled. The two lists are attached only on success.
	 */
	public static MyshoolBean MyShooldata(String json) {
		MyshoolBean bean;
		ArrayList<TuijianBean> tuijianlists = new ArrayList<TuijianBean>();
		ArrayList<RenqiBean> renqilists = new ArrayList<RenqiBean>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			bean = new MyshoolBean();

			String shoolname = jsonObject.getString("companyName");
			String organizationName = jsonObject.getString("organizationName");
			
			
			String shoolimg = jsonObject.getString("logoUrl");
			bean.setShoolName(shoolname);
			bean.setShoolImgUrl(shoolimg);
			bean.setOrganizationName(organizationName);

			// 推荐课程
			JSONObject tuijianobj = jsonObject
					.getJSONObject("recommendCourseList");
			JSONArray jsontuijian = tuijianobj.getJSONArray("list");
			for (int i = 0; i < jsontuijian.length(); i++) {
				JSONObject tuijiandata = (JSONObject) jsontuijian.opt(i);
				TuijianBean tuijian = new TuijianBean();
				tuijian.setTijian_id(tuijiandata.getString("id"));
				tuijian.setTijian_img(tuijiandata.getString("coursePhoto"));
				tuijian.setTijian_title(tuijiandata.getString("title"));
				tuijianlists.add(tuijian);
			}
			bean.setTuijianList(tuijianlists);




			// 热点课程
			JSONObject renqiobj = jsonObject.getJSONObject("hotCourseList");
			JSONArray jsonrenqi = renqiobj.getJSONArray("list");
			for (int k = 0; k < jsonrenqi.length(); k++) {
				JSONObject renqidata = (JSONObject) jsonrenqi.opt(k);
				RenqiBean renqi = new RenqiBean();
				renqi.setRenqi_id(renqidata.getString("id"));
				renqi.setRenqi_img(renqidata.getString("coursePhoto"));
				renqi.setRenqi_title(renqidata.getString("title"));
				renqilists.add(renqi);
			}
			// Hot courses go in through setRnqiList, the setter name as it stands.
			bean.setRnqiList(renqilists);

		} catch (Exception e) {
			bean = new MyshoolBean();
		}
		return bean;
	}

}
