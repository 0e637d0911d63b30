// Stand-in for the app's servers: the live courses' lists, the start of a class and its stream with the chat stand-in's address.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The live courses are the data files' courses of type live and liveCourses; their detail, the user's state in them
 * and the sign-up are CourseArea's.
 */
public class LiveArea implements Area {
    static final String LIVE = "live.eduportal.example";
    private StubServer server;

    @Override
    public void register(StubServer s) {
        server = s;
        s.on(LIVE, "/ajax/live/app/list", this::list);
        s.on(LIVE, "/ajax/live/startLive", c -> enter(c, false));
        s.on(LIVE, "/ajax/live/getCDN", c -> enter(c, true));
    }

    static JsonObject course(StubServer s, String id) {
        JsonObject course = s.find("courses", "id", id);
        return course != null ? course : s.find("liveCourses", "id", id);
    }

    private List<JsonObject> courses() {
        List<JsonObject> courses = new ArrayList<>();
        for (JsonElement e : server.list("courses")) {
            if ("live".equals(e.getAsJsonObject().get("type").getAsString())) courses.add(e.getAsJsonObject());
        }
        for (JsonElement e : server.list("liveCourses")) courses.add(e.getAsJsonObject());
        return courses;
    }

    /** The course's detail as CourseArea answers it to this request's user. */
    private JsonObject detail(Call c, JsonObject course) {
        c.params.put("liveCourseId", course.get("id").getAsString());
        return (JsonObject) server.area(CourseArea.class).liveDetail(c);
    }

    private static JsonObject classTime(JsonObject detail, String id) {
        JsonObject last = null;
        for (JsonElement e : detail.getAsJsonObject("classTimeDtos").getAsJsonArray("list")) {
            last = e.getAsJsonObject();
            if (last.get("id").getAsString().equals(id)) break;
        }
        return last;
    }

    /** type all, unfinish or finished; unfinish tells whether the user has signed up for a course not over. */
    Object list(Call c) {
        String type = c.param("type", "all");
        List<JsonObject> rows = new ArrayList<>();
        boolean unfinish = false;
        for (JsonObject course : courses()) {
            JsonObject detail = detail(c, course), dto = detail.getAsJsonObject("liveCourseShowDTO");
            JsonObject classTime = classTime(detail, detail.get("classTimeId").getAsString());
            String state = dto.get("operationState").getAsString(), start = classTime.get("startTime").getAsString();
            boolean over = state.equals("over") || state.equals("watchVideo");
            unfinish |= state.equals("intoClass") || state.equals("hide");
            if (type.equals("unfinish") && over || type.equals("finished") && !over) continue;
            double price = dto.get("coursePrice").getAsDouble();
            String label = state.equals("buy") ? "立即购买" : state.equals("signUp") ? "立即报名" : state.equals("overflow") ? "人数已满"
                    : state.equals("hide") ? start.substring(5) + " 开课" : state.equals("intoClass") ? "直播中"
                    : state.equals("watchVideo") ? "观看回放" : "直播结束";
            rows.add(StubServer.json("id", dto.get("id"), "title", dto.get("title"), "coursePhotoPath", "",
                    "courseDescription", dto.get("courseDescription"), "studentMaxNum", dto.get("studentMaxNum"),
                    "studyNumber", dto.get("studyNumber"), "isPassword", dto.get("isPassword"), "length", dto.get("length"),
                    "coursePrice", price == 0 ? "0" : String.format("%.2f", price), "isFree", price == 0, "liveType", 2,
                    "startDate", start, "showTime", label, "classTimeName", classTime.get("title"),
                    "colour", state.equals("intoClass") ? 1 : over ? 0 : 2));
        }
        int start = (int) Math.min(c.longParam("start", 0), rows.size());
        JsonArray page = new JsonArray();
        for (JsonObject row : rows.subList(start, (int) Math.min(rows.size(), start + c.longParam("limit", 12)))) page.add(row);
        return StubServer.json("success", true, "unfinish", unfinish, "data", StubServer.json("list", page));
    }

    /** Start of a class time, for a user signed up while it is on; with cdn its stream and the room chat's address. */
    Object enter(Call c, boolean cdn) {
        String id = c.param("classTimeId", "");
        for (JsonObject course : courses()) {
            for (JsonElement e : course.getAsJsonArray("classTimes")) {
                if (!e.getAsJsonObject().get("id").getAsString().equals(id)) continue;
                JsonObject detail = detail(c, course);
                String state = detail.getAsJsonObject("liveCourseShowDTO").get("operationState").getAsString();
                String on = classTime(detail, id).get("state").getAsString();
                if (c.user() == null || !state.equals("intoClass") || !on.equals("intoClass")) {
                    return StubServer.json("success", false, "message", c.user() == null ? "请先登录" : on.equals("toBegin") ? "直播尚未开始"
                            : on.equals("over") ? "直播已结束" : "请先报名");
                }
                ChatArea chat = server.area(ChatArea.class);
                return !cdn ? StubServer.json("success", true) : StubServer.json("success", true,
                        "path", "rtmp://" + LIVE + "/live/" + id, "chatserver", chat.host(), "chatPort", chat.port());
            }
        }
        return StubServer.json("success", false, "message", "课时不存在");
    }
}
