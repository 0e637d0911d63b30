// Stand-in for the app's servers: course detail (courses, packages, face-to-face classes, live courses), questions and answers, evaluations, favourites and sign-ups, from courses.json and comments.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CourseArea implements Area {
    static final String WWW = SessionArea.WWW, QA = "/onlineQA.do?action=", FAVOURITE = "/changeFavorite.do?action=";
    /** The app's lesson types (1 video, 2 document, 3 audio, 5 link, 6 text) of the data file's. */
    static final List<String> LESSON_TYPES = Arrays.asList("", "video", "pdf", "audio", "", "link", "text");
    static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** Courses in a user's favourites, and sign-ups to face-to-face classes and live courses: "username/courseId". */
    public final Set<String> favourites = new HashSet<>(), signUps = new HashSet<>();
    private long lastId = 20000;

    @Override
    public void register(StubServer s) {
        s.on("mobile.eduportal.example", "/course.do?action=getCourseDetail", this::detail);
        s.on("live.eduportal.example", "/ajax/live/app/detail", this::liveDetail);
        s.on(WWW, "/liveCourse.do?action=signUpForLiveCourse", this::liveSignUp);
        s.on(WWW, "/wap/faceClassApply", this::faceClassPage);
        s.on(WWW, "/wap/faceClassApply/submit", this::faceClassSignUp);
        s.on(WWW, QA + "getQuestionAndCourseCommentList", this::questions);
        s.on(WWW, QA + "saveOnlineQA", this::ask);
        s.on(WWW, QA + "reply", this::reply);
        s.on(WWW, QA + "deleteOnlineQA", c -> delete(c, question(c, "qaId"), null));
        s.on(WWW, QA + "deleteReply", c -> delete(c, question(c, "questionId"), c.param("id", "")));
        s.on(WWW, "/ajax/course/feedback/list", this::evaluations);
        s.on(WWW, FAVOURITE + "addCourseToFavourite", c -> favourite(c, "id", true));
        s.on(WWW, FAVOURITE + "saveMyFavorite", c -> favourite(c, "itemId", true));
        s.on(WWW, FAVOURITE + "deleteCourseFromFavourite", c -> favourite(c, "id", false));
        s.on(WWW, FAVOURITE + "cancelMyFavorite", c -> favourite(c, "itemId", false));
    }

    static JsonObject refuse(String message) {
        return StubServer.json("success", false, "message", message);
    }

    static String name(Call c) {
        return c.user() == null ? "" : c.user().get("username").getAsString();
    }

    static String text(JsonObject o, String field, String otherwise) {
        return o.has(field) ? o.get(field).getAsString() : otherwise;
    }

    static JsonElement value(JsonObject o, String field, long otherwise) {
        return o.has(field) ? o.get(field) : new JsonPrimitive(otherwise);
    }

    static String screenName(Call c, String username) {
        JsonObject u = c.server.find("users", "username", username);
        return u == null ? username : u.get("screenName").getAsString();
    }

    /** The signed-in user has bought the course (a free course needs no purchase). */
    static boolean canRead(Call c, JsonObject course) {
        return c.user() != null && (course.get("price").getAsDouble() == 0 || c.server.isBought(name(c), course.get("id").getAsLong()));
    }

    int signedUp(JsonObject course, int before) {
        int n = before;
        for (String s : signUps) if (s.endsWith("/" + course.get("id").getAsString())) n++;
        return n;
    }

    static long seconds(JsonObject course, StubServer server) {
        long total = 0;
        for (JsonElement l : course.has("lessons") ? course.getAsJsonArray("lessons") : new JsonArray()) {
            total += l.getAsJsonObject().has("duration") ? l.getAsJsonObject().get("duration").getAsLong() : 0;
        }
        for (JsonElement id : course.has("childIds") ? course.getAsJsonArray("childIds") : new JsonArray()) {
            total += seconds(server.find("courses", "id", id.getAsString()), server);
        }
        return total;
    }

    // ---- course detail

    Object detail(Call c) {
        JsonObject course = c.server.find("courses", "id", c.param("courseId", ""));
        if (course == null || "live".equals(course.get("type").getAsString())) {
            return StubServer.json("success", false, "isEnable", false, "message", "课程不存在");
        }
        String type = course.get("type").getAsString(), id = course.get("id").getAsString();
        double price = course.get("price").getAsDouble();
        JsonObject org = c.server.find("organizations", "id", course.get("orgId").getAsString());
        JsonObject overview = StubServer.json("id", id, "courseTitle", course.get("title"), "owner", org.get("name"),
                "courseType", "face".equals(type) ? "faceteach" : type, "onlineStatus", text(course, "onlineStatus", "online"),
                "createTime", LocalDate.parse(course.get("createTime").getAsString()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                "hasExpired", course.has("expireDate") && LocalDate.parse(course.get("expireDate").getAsString()).isBefore(LocalDate.now()),
                "totalLength", String.valueOf(seconds(course, c.server)), "canRead", canRead(c, course), "price", price,
                "currentPrice", 0, "isExternalLink", false, "isFree", price == 0, "downloadEnabled", true);
        JsonArray teachers = new JsonArray();
        for (JsonElement t : course.getAsJsonArray("teacherIds")) {
            JsonObject teacher = c.server.find("teachers", "id", t.getAsString());
            teachers.add(StubServer.json("name", teacher.get("name"), "description", teacher.get("title").getAsString() + "，" + teacher.get("intro").getAsString()));
        }
        JsonObject answer = StubServer.json("success", true, "organizationId", org.get("id"), "organizationName", org.get("name"),
                "collected", favourites.contains(name(c) + "/" + id), "overviewInfo", overview,
                "descriptionInfo", StubServer.json("description", course.get("intro")), "teacherList", StubServer.json("list", teachers));
        JsonArray list = new JsonArray();
        if (course.has("childIds")) {
            for (JsonElement childId : course.getAsJsonArray("childIds")) {
                JsonObject child = c.server.find("courses", "id", childId.getAsString());
                list.add(StubServer.json("id", child.get("id").getAsString(), "courseTitle", child.get("title"), "description", child.get("intro"),
                        "courseContentCount", child.has("lessons") ? child.getAsJsonArray("lessons").size() : 0));
            }
            answer.add("childrenCourseList", StubServer.json("list", list));
        } else if (course.has("lessons")) {
            PlayArea play = c.server.area(PlayArea.class);
            for (JsonElement e : course.getAsJsonArray("lessons")) {
                JsonObject lesson = e.getAsJsonObject();
                String kind = lesson.get("type").getAsString();
                list.add(StubServer.json("id", lesson.get("id"), "contentTitle", lesson.get("title"), "parentId", 0, "lesson", true,
                        "lessonType", LESSON_TYPES.indexOf(kind), "contentType", kind, "url", PlayArea.url(lesson),
                        "auditionCode", value(lesson, "audition", 0), "timesLeft", play.remaining(c.user(), lesson),
                        "studyProgress", play.progress(c.user(), lesson)));
            }
            answer.add("courseContentList", StubServer.json("list", list));
        }
        if (course.has("classes")) {
            JsonObject k = course.getAsJsonArray("classes").get(0).getAsJsonObject();
            answer.add("faceClassInfo", StubServer.json("classStartTime", k.get("start"), "classEndTime", k.get("end"),
                    "classStartAddress", k.get("address"), "classNumber", k.get("id"), "classPeopleNum", k.get("capacity"),
                    "signUpNumber", signedUp(course, k.get("signed").getAsInt()), "hasSignUp", signUps.contains(name(c) + "/" + id)));
        }
        answer.addProperty("courseCount", list.size());
        return answer;
    }

    /** Live course: its classes, each in its state by the time, and the user's next step (buy, sign up, enter ...). */
    Object liveDetail(Call c) {
        JsonObject course = LiveArea.course(c.server, c.param("liveCourseId", ""));
        if (course == null || !"live".equals(course.get("type").getAsString())) return refuse("直播课程不存在");
        JsonObject org = c.server.find("organizations", "id", course.get("orgId").getAsString());
        JsonObject teacher = c.server.find("teachers", "id", course.getAsJsonArray("teacherIds").get(0).getAsString());
        String now = LocalDateTime.now().format(MINUTES);
        JsonArray classes = new JsonArray();
        int live = 0, over = 0;
        long next = 0;
        for (JsonElement e : course.getAsJsonArray("classTimes")) {
            JsonObject k = e.getAsJsonObject();
            String start = k.get("start").getAsString(), end = k.get("end").getAsString();
            String state = now.compareTo(start) < 0 ? "toBegin" : now.compareTo(end) < 0 ? "intoClass" : "over";
            live += "intoClass".equals(state) ? 1 : 0;
            over += "over".equals(state) ? 1 : 0;
            if (next == 0 && !"over".equals(state)) next = k.get("id").getAsLong();
            classes.add(StubServer.json("id", k.get("id"), "title", k.get("title"), "startTime", start, "classNum", classes.size() + 1,
                    "classTime", start + "-" + end.substring(11), "state", state));
        }
        double price = course.get("price").getAsDouble();
        int capacity = course.has("capacity") ? course.get("capacity").getAsInt() : 0, signed = signedUp(course, 0);
        boolean mine = signUps.contains(name(c) + "/" + course.get("id").getAsString()) || price > 0 && canRead(c, course);
        String state = over == classes.size() ? (course.has("video") ? "watchVideo" : "over") : mine ? (live > 0 ? "intoClass" : "hide")
                : price > 0 ? "buy" : capacity > 0 && signed >= capacity ? "overflow" : "signUp";
        String password = text(course, "password", "");
        return StubServer.json("success", true, "organizationId", org.get("id"), "organizationName", org.get("name"),
                "classTimeId", next, "isMyFavorites", favourites.contains(name(c) + "/" + course.get("id").getAsString()),
                "liveCourseShowDTO", StubServer.json("id", course.get("id").getAsString(), "title", course.get("title"),
                        "studentMaxNum", capacity, "studyNumber", signed, "showStudentCnt", capacity > 0, "coursePrice", price,
                        "isFree", price == 0, "isPassword", !password.isEmpty(), "teacherName", teacher.get("name"),
                        "lectureDescription", teacher.get("intro"), "courseDescription", course.get("intro"), "length", classes.size(),
                        "courseTime", classes.size() == 0 ? "" : classes.get(0).getAsJsonObject().get("startTime").getAsString(),
                        "operationState", state, "canShare", true),
                "classTimeDtos", StubServer.json("list", classes));
    }

    Object liveSignUp(Call c) {
        JsonObject course = LiveArea.course(c.server, c.param("id", ""));
        if (c.user() == null) return refuse("请先登录");
        if (course == null || !"live".equals(course.get("type").getAsString())) return refuse("直播课程不存在");
        if (!text(course, "password", "").equals(c.param("password", ""))) {
            return StubServer.json("success", false, "pwError", true, "message", "课程密码错误");
        }
        if (course.get("price").getAsDouble() > 0 && !canRead(c, course)) return refuse("请先购买该课程");
        int capacity = course.has("capacity") ? course.get("capacity").getAsInt() : 0;
        if (capacity > 0 && signedUp(course, 0) >= capacity) return refuse("报名人数已满");
        signUps.add(name(c) + "/" + course.get("id").getAsString());
        return StubServer.json("success", true);
    }

    // ---- face-to-face sign-up (the web page the app opens, pageType 120)

    static Object page(Call c, String body) {
        c.type = "text/html";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>面授班报名</title></head><body>" + body + "</body></html>";
    }

    Object faceClassPage(Call c) {
        JsonObject course = c.server.find("courses", "id", c.param("classId", ""));
        if (course == null || !course.has("classes")) return page(c, "班级不存在");
        JsonObject k = course.getAsJsonArray("classes").get(0).getAsJsonObject();
        return page(c, "<h1>" + HomeArea.esc(course.get("title").getAsString()) + "</h1><p>" + k.get("start").getAsString() + " "
                + HomeArea.esc(k.get("address").getAsString()) + "</p><form method=\"post\" action=\"/wap/faceClassApply/submit\">"
                + "<input type=\"hidden\" name=\"classId\" value=\"" + course.get("id").getAsString() + "\">"
                + "姓名<input name=\"name\"> 手机<input name=\"mobile\"><button>提交报名</button></form>");
    }

    /** Signs the user up (a priced class only once bought) and sends the page on to the success address the app watches for. */
    Object faceClassSignUp(Call c) {
        JsonObject course = c.server.find("courses", "id", c.param("classId", ""));
        if (c.user() == null) return page(c, "请先登录");
        if (course == null || !course.has("classes")) return page(c, "班级不存在");
        JsonObject k = course.getAsJsonArray("classes").get(0).getAsJsonObject();
        if (!canRead(c, course)) return page(c, "请先购买该班级");
        if (c.param("name", "").isEmpty() || c.param("mobile", "").isEmpty()) return page(c, "请填写姓名和手机");
        if (signedUp(course, k.get("signed").getAsInt()) >= k.get("capacity").getAsInt()) return page(c, "报名人数已满");
        signUps.add(name(c) + "/" + course.get("id").getAsString());
        String done = "http://" + WWW + "/wap/payment/payForVeldelinSuccess?classId=" + course.get("id").getAsString();
        return page(c, "<script>location.href='" + done + "'</script><a href=\"" + done + "\">报名成功</a>");
    }

    // ---- questions and answers

    JsonObject question(Call c, String param) {
        return c.server.find("onlineQA", "id", c.param(param, ""));
    }

    JsonObject replyJson(Call c, JsonObject r) {
        String by = r.get("username").getAsString();
        return StubServer.json("id", r.get("id"), "content", r.get("content"), "answer", r.get("content"), "userName", by,
                "screenName", screenName(c, by), "postTime", r.get("postTime"), "answerTime", r.get("postTime"),
                "canDelete", by.equals(name(c)), "canOperate", by.equals(name(c)));
    }

    /** A course's questions, newest first, a page of them (start, limit). */
    Object questions(Call c) {
        JsonArray all = c.server.list("onlineQA"), page = new JsonArray();
        long start = c.longParam("start", 0), limit = c.longParam("limit", 10), n = 0;
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject q = all.get(i).getAsJsonObject();
            if (!q.get("courseId").getAsString().equals(c.param("courseId")) || n++ < start || page.size() >= limit) continue;
            JsonArray replies = new JsonArray();
            for (JsonElement r : q.getAsJsonArray("replies")) replies.add(replyJson(c, r.getAsJsonObject()));
            String by = q.get("username").getAsString();
            page.add(StubServer.json("id", q.get("id"), "itemId", q.get("id"), "courseId", q.get("courseId"), "content", q.get("content"),
                    "onlineQAUserName", by, "onlineQAUserScreenName", screenName(c, by), "postTime", q.get("postTime"),
                    "canDelete", by.equals(name(c)), "canResponse", c.user() != null, "responseDTOList", StubServer.json("list", replies)));
        }
        return StubServer.json("success", true, "result", StubServer.json("list", page));
    }

    Object ask(Call c) {
        if (c.user() == null) return refuse("请先登录");
        if (c.param("content", "").trim().isEmpty()) return refuse("内容不能为空");
        if (c.server.find("courses", "id", c.param("sourceId", "")) == null) return refuse("课程不存在");
        String now = LocalDateTime.now().format(MINUTES);
        c.server.list("onlineQA").add(StubServer.json("id", ++lastId, "courseId", c.longParam("sourceId", 0), "username", name(c),
                "content", c.param("content"), "postTime", now, "replies", new JsonArray()));
        return StubServer.json("success", true, "itemId", lastId, "dto", StubServer.json("questionerName", name(c),
                "questionerScreenName", screenName(c, name(c)), "content", c.param("content"), "issueTime", now,
                "myQuestion", true, "canResponse", true));
    }

    Object reply(Call c) {
        JsonObject q = question(c, "qaId");
        if (c.user() == null) return refuse("请先登录");
        if (q == null) return refuse("该提问已删除");
        if (c.param("content", "").trim().isEmpty()) return refuse("内容不能为空");
        q.getAsJsonArray("replies").add(StubServer.json("id", ++lastId, "username", name(c), "content", c.param("content"),
                "postTime", LocalDateTime.now().format(MINUTES)));
        JsonArray replies = new JsonArray();
        for (JsonElement r : q.getAsJsonArray("replies")) replies.add(replyJson(c, r.getAsJsonObject()));
        return StubServer.json("success", true, "dto", StubServer.json("answerList", StubServer.json("list", replies)));
    }

    /** Deletes the question (replyId null) or one of its replies: only the user's own. */
    Object delete(Call c, JsonObject q, String replyId) {
        if (q == null) return refuse("该提问已删除");
        JsonArray from = replyId == null ? c.server.list("onlineQA") : q.getAsJsonArray("replies");
        for (int i = 0; i < from.size(); i++) {
            JsonObject o = from.get(i).getAsJsonObject();
            if (replyId == null ? o == q : o.get("id").getAsString().equals(replyId)) {
                if (!o.get("username").getAsString().equals(name(c))) return refuse("只能删除自己发表的内容");
                from.remove(i);
                return StubServer.json("success", true);
            }
        }
        return refuse("该回复已删除");
    }

    // ---- evaluations

    /** A course's evaluations, newest first, a page of them, with the average score of all. */
    Object evaluations(Call c) {
        JsonArray all = c.server.list("feedbacks"), page = new JsonArray();
        long start = c.longParam("start", 0), limit = c.longParam("limit", 10), n = 0;
        double sum = 0;
        JsonObject course = c.server.find("courses", "id", c.param("courseId", ""));
        for (int i = all.size() - 1; i >= 0 && course != null; i--) {
            JsonObject e = all.get(i).getAsJsonObject();
            if (!e.get("courseId").getAsString().equals(c.param("courseId"))) continue;
            sum += e.get("score").getAsDouble();
            if (n++ < start || page.size() >= limit) continue;
            String by = e.get("username").getAsString(), lesson = "";
            for (JsonElement l : course.getAsJsonArray("lessons")) {
                if (l.getAsJsonObject().get("id").equals(e.get("lessonId"))) lesson = l.getAsJsonObject().get("title").getAsString();
            }
            page.add(StubServer.json("id", e.get("id"), "courseId", e.get("courseId"), "courseContentId", e.get("lessonId"),
                    "username", by, "screenName", screenName(c, by), "isMyFeedBack", by.equals(name(c)), "score", e.get("score"),
                    "time", e.get("time"), "feedbackContent", e.get("content"), "contentTitle", lesson, "courseTitle", course.get("title")));
        }
        return StubServer.json("success", true, "totalCount", n, "totalScore", n == 0 ? "" : String.format("%.1f", sum / n),
                "result", StubServer.json("list", page));
    }

    // ---- favourites

    Object favourite(Call c, String param, boolean add) {
        JsonObject course = LiveArea.course(c.server, c.param(param, ""));
        if (c.user() == null) return refuse("notLogin");
        if (course == null) return refuse("courseId is not number");
        String key = name(c) + "/" + course.get("id").getAsString();
        if (add ? !favourites.add(key) : !favourites.remove(key)) return refuse(add ? "您已经收藏了！" : "您已经取消过了");
        return StubServer.json("success", true);
    }
}
