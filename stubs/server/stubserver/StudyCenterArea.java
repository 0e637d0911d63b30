// Stand-in for the app's servers: the study centre's lists (favourites, study record, bought courses, classes, the courses a school opened with their categories).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Favourites are CourseArea's (added and removed from the course detail); bought courses are those a test marked
 * bought (StubServer.markBought); classes are the bought packages and the face-to-face classes bought or signed up
 * to; the opened courses come from data/studycenter.json. What the user studied is PlayArea's record of the lessons
 * played or read; a course's progress is the mean of its lessons' progress there.
 */
public class StudyCenterArea implements Area {
    static final String WWW = SessionArea.WWW, MOBILE = "mobile.eduportal.example", COURSES = "/ajax/account/course/";
    /** The favourites' item types: 1 course, 5 live course, 6 package, 7 face-to-face class. */
    static final List<String> ITEM_TYPES = Arrays.asList("", "course", "", "", "", "live", "package", "face");
    private StubServer server;

    @Override
    public void register(StubServer s) {
        server = s;
        s.on(MOBILE, "/myFavorite.do?action=getAllMyFavorites", this::favourites);
        s.on(MOBILE, "/changeFavorite.do?action=deleteAllCourseFromFavourite", this::clearFavourites);
        s.on(MOBILE, "/studyHistory.do?action=getStudyHistory", this::history);
        s.on(WWW, COURSES + "optionalCourseList", c -> page(c, bought(c.user(), "")));
        s.on(WWW, COURSES + "optionalClassList", c -> page(c, bought(c.user(), c.param("courseType", "all"))));
        s.on(MOBILE, "/studyCenter.do?action=showCustomCourse", this::schools);
        s.on(WWW, COURSES + "customCourseList", c -> page(c, opened(c.param("orgId", ""), c.param("categoryId", ""), c.param("searchWord", ""))));
        s.on(MOBILE, "/studyCenter.do?action=getAllCustomCourseCategoryInfo", this::categories);
    }

    /** The signed-in user's favourite courses (live.json's live courses too), from start, at most limit. */
    Object favourites(Call c) {
        int start = (int) c.longParam("start", 0), limit = (int) c.longParam("limit", 12), total = 0;
        JsonArray list = new JsonArray(), courses = new JsonArray();
        courses.addAll(server.list("courses"));
        courses.addAll(server.list("liveCourses"));
        for (JsonElement e : courses) {
            JsonObject course = e.getAsJsonObject();
            String id = course.get("id").getAsString(), type = course.get("type").getAsString();
            if (!server.area(CourseArea.class).favourites.contains(CourseArea.name(c) + "/" + id) || total++ < start || list.size() >= limit) continue;
            JsonObject teacher = server.find("teachers", "id", course.getAsJsonArray("teacherIds").get(0).getAsString());
            list.add(StubServer.json("id", id, "itemId", id, "itemTitle", course.get("title"), "price", course.get("price"),
                    "itemType", ITEM_TYPES.indexOf(type), "liveType", type.equals("live") ? 1 : 0, "providerScreenName", teacher.get("name"),
                    "photo", "http://" + WWW + SearchArea.PICTURES + "course" + id + ".png"));
        }
        return StubServer.json("success", true, "totalCount", total, "result", StubServer.json("list", list));
    }

    Object clearFavourites(Call c) {
        if (c.user() == null) return CourseArea.refuse("notLogin");
        server.area(CourseArea.class).favourites.removeIf(k -> k.startsWith(CourseArea.name(c) + "/"));
        return StubServer.json("success", true, "message", "已清空");
    }

    /** The user's bought courses; with a class type (package, presellPackage, faceteach, all) only those classes, face-to-face ones also signed up to. */
    private List<JsonObject> bought(JsonObject user, String classType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.list("courses")) {
            JsonObject course = e.getAsJsonObject();
            String type = course.get("type").getAsString();
            boolean wanted = classType.isEmpty() || classType.equals("package") && type.equals("package")
                    || classType.equals("faceteach") && type.equals("face") || classType.equals("all") && type.matches("package|face");
            if (user == null || !wanted) continue;
            String name = user.get("username").getAsString(), id = course.get("id").getAsString();
            boolean signedUp = !classType.isEmpty() && type.equals("face") && server.area(CourseArea.class).signUps.contains(name + "/" + id);
            if (signedUp || server.isBought(name, Long.parseLong(id))) list.add(course);
        }
        return list;
    }

    /** The lessons of a course (of its courses, for a package). */
    private JsonArray lessons(JsonObject course) {
        JsonArray lessons = new JsonArray();
        if (course.has("lessons")) lessons.addAll(course.getAsJsonArray("lessons"));
        if (course.has("childIds")) {
            for (JsonElement id : course.getAsJsonArray("childIds")) lessons.addAll(lessons(server.find("courses", "id", id.getAsString())));
        }
        return lessons;
    }

    /** What the user studied: records of username, courseId, lessonId, time (ms), progress. */
    private List<JsonObject> studied(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : server.area(PlayArea.class).studied) if (user != null && r.get("username").equals(user.get("username"))) list.add(r);
        return list;
    }

    /** The courses the signed-in user studied, the latest first, each with its last lesson and progress. */
    Object history(Call c) {
        List<JsonObject> records = studied(c.user());
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (int i = records.size() - 1; i >= 0; i--) last.putIfAbsent(records.get(i).get("courseId").getAsString(), records.get(i));
        int start = (int) c.longParam("start", 0), limit = (int) c.longParam("limit", 12), total = 0;
        JsonArray list = new JsonArray();
        for (JsonObject r : last.values()) {
            if (total++ < start || list.size() >= limit) continue;
            JsonObject course = server.find("courses", "id", r.get("courseId").getAsString()), e = entry(c.user(), course);
            String lesson = "";
            for (JsonElement l : lessons(course)) {
                if (l.getAsJsonObject().get("id").equals(r.get("lessonId"))) lesson = l.getAsJsonObject().get("title").getAsString();
            }
            Date time = new Date(r.get("time").getAsLong());
            list.add(StubServer.json("itemId", course.get("id").getAsString(), "title", course.get("title"), "courseType", course.get("type"),
                    "endTime", new SimpleDateFormat("yyyy-MM-dd").format(time), "studyTimeLength", new SimpleDateFormat("HH:mm").format(time),
                    "courseContentName", lesson, "courseContentCount", e.get("courseContentCount").getAsString(), "hasPercent", true,
                    "percent", e.get("studyProgress").getAsInt(), "largeCoursePhoto", e.get("coursePhotoUrl")));
        }
        return StubServer.json("success", true, "totalCount", total, "result", StubServer.json("list", list));
    }

    /** The course as the study centre lists it, with what the user studied of it. */
    private JsonObject entry(JsonObject user, JsonObject course) {
        JsonArray lessons = lessons(course);
        Set<String> all = new HashSet<>(), seen = new HashSet<>();
        int progress = 0;
        for (JsonElement l : lessons) {
            all.add(l.getAsJsonObject().get("id").getAsString());
            progress += server.area(PlayArea.class).progress(user, l.getAsJsonObject());
        }
        long last = 0;
        for (JsonObject r : studied(user)) {
            if (all.contains(r.get("lessonId").getAsString())) {
                seen.add(r.get("lessonId").getAsString());
                last = Math.max(last, r.get("time").getAsLong());
            }
        }
        String id = course.get("id").getAsString();
        return StubServer.json("courseId", id, "courseSnapshotInfoId", id, "courseTitle", course.get("title"), "courseType", course.get("type"),
                "coursePhotoUrl", "http://" + WWW + SearchArea.PICTURES + "course" + id + ".png", "coursePrice", course.get("price"),
                "courseContentCount", all.size(), "watchCourseContentCount", seen.size(),
                "studyProgress", String.valueOf(all.isEmpty() ? 0 : progress / all.size()),
                "dateLastStudy", last == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(last)));
    }

    /** The courses of the signed-in user's list, completed (progress 100) or not as asked, from start, at most limit. */
    private Object page(Call c, List<JsonObject> courses) {
        int start = (int) c.longParam("start", 0), limit = (int) c.longParam("limit", 12);
        String completed = c.param("isCompleted", "");
        JsonArray list = new JsonArray();
        int total = 0;
        for (JsonObject course : courses) {
            JsonObject e = entry(c.user(), course);
            boolean done = e.get("studyProgress").getAsString().equals("100");
            if (completed.equals("completed") && !done || completed.equals("unCompleted") && done || total++ < start || list.size() >= limit) continue;
            list.add(e);
        }
        return StubServer.json("success", true, "totalCount", total, "result", StubServer.json("list", list));
    }

    /** The schools (the signed-in user's) that opened courses. */
    Object schools(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("openCourses")) {
            JsonObject o = e.getAsJsonObject();
            if (c.user() != null && o.get("orgId").getAsString().equals(c.user().get("orgId").getAsString())) {
                list.add(StubServer.json("orgId", o.get("orgId"), "customCourseName", o.get("name"), "orgLogo", ""));
            }
        }
        return StubServer.json("success", true, "result", StubServer.json("list", list));
    }

    /** The school's opened courses in the category (with its subcategories) whose title holds the word. */
    private List<JsonObject> opened(String orgId, String categoryId, String word) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject open = server.find("openCourses", "orgId", orgId);
        for (JsonElement id : open == null ? new JsonArray() : open.getAsJsonArray("courseIds")) {
            JsonObject course = server.find("courses", "id", id.getAsString());
            if (course.get("title").getAsString().contains(word) && (categoryId.isEmpty()
                    || server.area(GroupArea.class).inCategory(course.get("categoryId").getAsLong(), Long.parseLong(categoryId)))) {
                list.add(course);
            }
        }
        return list;
    }

    /** The categories under categoryId (none: the top ones) that hold opened courses of the school. */
    Object categories(Call c) {
        String orgId = c.param("orgId", "");
        long parent = c.longParam("categoryId", 0);
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("categories")) {
            JsonObject cat = e.getAsJsonObject();
            String id = cat.get("id").getAsString();
            if (cat.get("parentId").getAsLong() != parent || opened(orgId, id, "").isEmpty()) continue;
            boolean children = false;
            for (JsonElement k : server.list("categories")) {
                JsonObject child = k.getAsJsonObject();
                children |= child.get("parentId").getAsString().equals(id) && !opened(orgId, child.get("id").getAsString(), "").isEmpty();
            }
            list.add(StubServer.json("categoryId", id, "categoryName", cat.get("name"), "hasChildren", children));
        }
        return StubServer.json("success", true, "result", StubServer.json("list", list));
    }
}
