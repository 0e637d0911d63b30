// Stand-in for the app's servers: live courses (lists, detail, sign-up with password, start of a class and its stream with the chat stand-in's address).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The live courses are the data files' courses of type live and liveCourses. A class time starts and ends at a
 * date, or at a number of minutes after the stand-in started. A user's state in a course follows its class time now
 * on or next: over (watchVideo with a recording), else intoClass or toBegin once signed up or bought, else buy
 * (priced), overflow (full) or signUp.
 */
public class LiveArea implements Area {
    static final String LIVE = "live.eduportal.example";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
            SHORT = DateTimeFormatter.ofPattern("MM-dd HH:mm");
    private final LocalDateTime started = LocalDateTime.now();
    private StubServer server;

    @Override
    public void register(StubServer s) {
        server = s;
        s.on(LIVE, "/ajax/live/app/list", this::list);
        s.on(LIVE, "/ajax/live/app/detail", this::detail);
        s.on(SessionArea.WWW, "/liveCourse.do?action=signUpForLiveCourse", this::signUp);
        s.on(LIVE, "/ajax/live/startLive", c -> enter(c, false));
        s.on(LIVE, "/ajax/live/getCDN", c -> enter(c, true));
    }

    private List<JsonObject> courses() {
        List<JsonObject> courses = new ArrayList<>();
        for (JsonElement e : server.list("courses")) {
            if ("live".equals(e.getAsJsonObject().get("type").getAsString())) courses.add(e.getAsJsonObject());
        }
        for (JsonElement e : server.list("liveCourses")) courses.add(e.getAsJsonObject());
        return courses;
    }

    private JsonObject course(String id) {
        for (JsonObject course : courses()) if (course.get("id").getAsString().equals(id)) return course;
        return null;
    }

    private LocalDateTime time(JsonObject classTime, String name) {
        JsonElement t = classTime.get(name);
        return t.getAsJsonPrimitive().isNumber() ? started.plusMinutes(t.getAsLong()) : LocalDateTime.parse(t.getAsString(), DATE);
    }

    /** The class time now on or next, else the last. */
    private JsonObject classTime(JsonObject course) {
        JsonObject last = null;
        for (JsonElement e : course.getAsJsonArray("classTimes")) {
            last = e.getAsJsonObject();
            if (time(last, "end").isAfter(LocalDateTime.now())) break;
        }
        return last;
    }

    private static JsonArray signedUp(JsonObject course) {
        if (!course.has("signedUp")) course.add("signedUp", new JsonArray());
        return course.getAsJsonArray("signedUp");
    }

    private boolean joined(JsonObject course, JsonObject user) {
        if (user == null) return false;
        for (JsonElement id : signedUp(course)) if (id.getAsLong() == user.get("id").getAsLong()) return true;
        return server.isBought(user.get("username").getAsString(), course.get("id").getAsLong());
    }

    private static int max(JsonObject course) {
        return course.has("studentMaxNum") ? course.get("studentMaxNum").getAsInt() : 0;
    }

    private String state(JsonObject course, JsonObject classTime, JsonObject user) {
        LocalDateTime now = LocalDateTime.now();
        if (!time(classTime, "end").isAfter(now)) return course.has("video") ? "watchVideo" : "over";
        if (joined(course, user)) return time(classTime, "start").isAfter(now) ? "toBegin" : "intoClass";
        if (course.get("price").getAsDouble() > 0) return "buy";
        return max(course) > 0 && signedUp(course).size() >= max(course) ? "overflow" : "signUp";
    }

    private String period(JsonObject classTime) {
        return time(classTime, "start").format(SHORT) + " - " + time(classTime, "end").format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    /** type all, unfinish or finished; the flags tell whether the user has signed up for courses not over, and over. */
    Object list(Call c) {
        JsonObject user = c.user();
        String type = c.param("type", "all");
        List<JsonObject> rows = new ArrayList<>();
        boolean unfinish = false, finished = false;
        for (JsonObject course : courses()) {
            JsonObject classTime = classTime(course);
            String state = state(course, classTime, user);
            boolean over = state.equals("over") || state.equals("watchVideo");
            unfinish |= !over && joined(course, user);
            finished |= over && joined(course, user);
            if (type.equals("unfinish") && over || type.equals("finished") && !over) continue;
            double price = course.get("price").getAsDouble();
            String label = state.equals("buy") ? "立即购买" : state.equals("signUp") ? "立即报名" : state.equals("overflow") ? "人数已满"
                    : state.equals("toBegin") ? time(classTime, "start").format(SHORT) + " 开课" : state.equals("intoClass") ? "直播中"
                    : state.equals("watchVideo") ? "观看回放" : "直播结束";
            rows.add(StubServer.json("id", course.get("id").getAsString(), "title", course.get("title"), "coursePhotoPath", "",
                    "courseDescription", course.get("intro"), "studentMaxNum", max(course), "studyNumber", signedUp(course).size(),
                    "isPassword", !course.get("password").getAsString().isEmpty(), "length", course.getAsJsonArray("classTimes").size(),
                    "coursePrice", price == 0 ? "0" : String.format("%.2f", price), "isFree", price == 0, "liveType", 2,
                    "startDate", time(classTime, "start").format(DATE), "showTime", label, "classTimeName", classTime.get("title"),
                    "colour", state.equals("intoClass") ? 1 : over ? 0 : 2));
        }
        int start = (int) Math.min(c.longParam("start", 0), rows.size());
        JsonArray page = new JsonArray();
        for (JsonObject row : rows.subList(start, (int) Math.min(rows.size(), start + c.longParam("limit", 12)))) page.add(row);
        return StubServer.json("success", true, "unfinish", unfinish, "finished", finished, "data", StubServer.json("list", page));
    }

    Object detail(Call c) {
        JsonObject course = course(c.param("liveCourseId", "")), user = c.user();
        if (course == null) return StubServer.json("success", false, "message", "直播课程不存在");
        JsonObject teacher = server.find("teachers", "id", course.getAsJsonArray("teacherIds").get(0).getAsString());
        JsonObject org = server.find("organizations", "id", course.get("orgId").getAsString());
        JsonArray times = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("classTimes")) {
            JsonObject t = e.getAsJsonObject();
            times.add(StubServer.json("id", t.get("id"), "classNum", times.size() + 1, "title", t.get("title"),
                    "startTime", time(t, "start").format(DATE), "classTime", period(t), "state", state(course, t, user)));
        }
        JsonObject now = classTime(course);
        double price = course.get("price").getAsDouble();
        JsonObject dto = StubServer.json("id", course.get("id").getAsString(), "title", course.get("title"), "coursePhotoPath", "",
                "studentMaxNum", "" + max(course), "studyNumber", "" + signedUp(course).size(), "showStudentCnt", max(course) > 0,
                "coursePrice", price, "isFree", price == 0, "isPassword", !course.get("password").getAsString().isEmpty(),
                "teacherName", teacher.get("name"), "lectureDescription", teacher.get("intro"), "courseTime", period(now),
                "courseDescription", course.get("intro"), "length", times.size(), "liveType", 2, "canShare", true,
                "operationState", state(course, now, user), "canWatchCourse", joined(course, user));
        return StubServer.json("success", true, "organizationId", org.get("id"), "organizationName", org.get("name"),
                "classTimeId", now.get("id"), "domain", "", "liveCourseShowDTO", dto, "classTimeDtos", StubServer.json("list", times));
    }

    Object signUp(Call c) {
        JsonObject course = course(c.param("id", "")), user = c.user();
        if (user == null || course == null) return StubServer.json("success", false, "message", user == null ? "请先登录" : "直播课程不存在");
        String state = state(course, classTime(course), user);
        if (!state.equals("signUp")) {
            return StubServer.json("success", false, "message", state.equals("buy") ? "请先购买该课程" : state.equals("overflow") ? "报名人数已满"
                    : state.equals("over") || state.equals("watchVideo") ? "直播已结束" : "您已报名");
        }
        if (!course.get("password").getAsString().equals(c.param("password", ""))) {
            return StubServer.json("success", false, "pwError", true, "message", "课程密码错误");
        }
        signedUp(course).add(user.get("id"));
        return StubServer.json("success", true);
    }

    /** Start of a class time, for a user signed up while it is on; with cdn its stream and the room chat's address. */
    Object enter(Call c, boolean cdn) {
        String id = c.param("classTimeId", "");
        for (JsonObject course : courses()) {
            for (JsonElement e : course.getAsJsonArray("classTimes")) {
                if (!e.getAsJsonObject().get("id").getAsString().equals(id)) continue;
                String state = c.user() == null ? "" : state(course, e.getAsJsonObject(), c.user());
                if (!state.equals("intoClass")) {
                    return StubServer.json("success", false, "message", c.user() == null ? "请先登录" : state.equals("toBegin") ? "直播尚未开始"
                            : state.equals("over") || state.equals("watchVideo") ? "直播已结束" : "请先报名");
                }
                ChatArea chat = server.area(ChatArea.class);
                return !cdn ? StubServer.json("success", true) : StubServer.json("success", true,
                        "path", "rtmp://" + LIVE + "/live/" + id, "chatserver", chat.host(), "chatPort", chat.port());
            }
        }
        return StubServer.json("success", false, "message", "课时不存在");
    }
}
