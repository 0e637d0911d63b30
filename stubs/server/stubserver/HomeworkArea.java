// Stand-in for the app's servers: the study groups' homework (work/* and workAnswer/* of im.imapp.example).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Homework is kept as the requests make it. The group's owner and managers (role 1, 2) save drafts (status 1)
 * and release homework (status 2), now or at a publishTime; from that time on every plain member (role 3) of the
 * group has an answer to it: 1 not opened, 2 opened or saved, 3 submitted, 4 graded with score and comment.
 */
public class HomeworkArea implements Area {
    static final String IM = "im.imapp.example", WWW = "www.imapp.example";
    private static final String[] ROLES = {"", "owner", "manager", "member"};
    private final List<JsonObject> works = new ArrayList<>();
    private final List<JsonObject> answers = new ArrayList<>();
    private StubServer server;
    private int nextId = 70000;

    @Override
    public void register(StubServer s) {
        server = s;
        s.on(IM, "/work/saveOrPostNotice", this::saveWork);
        s.on(IM, "/work/listGroupWork", this::listWorks);
        s.on(IM, "/work/workDetail", this::workDetail);
        s.on(IM, "/work/workAnswerList", this::answerList);
        s.on(IM, "/work/approvalWork", this::approve);
        s.on(IM, "/workAnswer/pullGroupWork", this::pull);
        s.on(IM, "/workAnswer/listWorkAnswer", this::myAnswers);
        s.on(IM, "/workAnswer/workAnswerDetail", this::answerDetail);
        s.on(IM, "/workAnswer/saveOrPostAnswer", this::saveAnswer);
        s.on(IM, "/workAnswer/remind", this::remind);
        s.on(WWW, "/exam/appExamPaper.do?action=getExamPaperDetail", c -> item("papers", c.param("epId")));
        s.on(WWW, "/org/app/course/detail", c -> item("courses", c.param("courseId")));
    }

    /** A paper or course that homework holds, as its view shows it: the paper's name, the course's picture. */
    private Object item(String list, String id) {
        JsonObject o = server.find(list, "id", id);
        return o == null ? refuse("不存在") : ok("result", StubServer.json("name", o.get("name"), "photoUrl", ""));
    }

    private static JsonObject refuse(String message) {
        return StubServer.json("success", false, "message", message);
    }

    private static JsonObject ok(Object... nameValues) {
        JsonObject o = StubServer.json(nameValues);
        o.addProperty("success", true);
        return o;
    }

    private static long me(Call c) {
        return c.user() == null ? 0 : c.user().get("id").getAsLong();
    }

    /** The user's role in the group: 1 owner, 2 manager, 3 member, 0 none. */
    private int role(long groupId, long accountId) {
        JsonObject g = server.find("groups", "id", groupId);
        if (g != null) {
            for (JsonElement m : g.getAsJsonArray("members")) {
                JsonObject member = m.getAsJsonObject();
                if (member.get("accountId").getAsLong() != accountId) continue;
                for (int r = 1; r < ROLES.length; r++) if (ROLES[r].equals(member.get("role").getAsString())) return r;
            }
        }
        return 0;
    }

    private boolean manages(Call c, long groupId) {
        int r = role(groupId, me(c));
        return r == 1 || r == 2;
    }

    private static JsonObject byId(List<JsonObject> list, long id) {
        for (JsonObject o : list) if (o.get("id").getAsLong() == id) return o;
        return null;
    }

    private static long num(JsonObject o, String name) {
        return o.get(name).getAsLong();
    }

    /** Released and its publish time reached. */
    private static boolean visible(JsonObject work) {
        return num(work, "status") == 2 && num(work, "publishTime") <= System.currentTimeMillis();
    }

    /** Every member of the group has an answer to each homework released to it. */
    private void giveAnswers() {
        for (JsonObject w : works) {
            if (!visible(w) || w.has("answered")) continue;
            w.addProperty("answered", true);
            for (JsonElement m : server.find("groups", "id", num(w, "groupId")).getAsJsonArray("members")) {
                long account = m.getAsJsonObject().get("accountId").getAsLong();
                if (role(num(w, "groupId"), account) != 3) continue;
                answers.add(StubServer.json("id", nextId++, "workId", num(w, "id"), "accountId", account, "status", 1,
                        "answerContent", "", "score", "", "comment", "", "remind", false, "remindTime", 0, "submitTime", 0,
                        "reviewTime", 0, "createTime", Math.max(num(w, "publishTime"), num(w, "createTime"))));
            }
        }
    }

    private static JsonObject time(long millis) {
        return millis <= 0 ? null : StubServer.json("time", millis);
    }

    private String name(long accountId) {
        JsonObject u = server.find("users", "id", accountId);
        return u == null ? "" : u.get("screenName").getAsString();
    }

    /** The homework's fields as the app reads them. */
    private JsonObject workJson(JsonObject w) {
        JsonObject o = StubServer.json("id", num(w, "id"), "groupId", num(w, "groupId"), "publisherId", num(w, "publisherId"),
                "accountId", num(w, "publisherId"), "publisherName", name(num(w, "publisherId")), "title", w.get("title"),
                "content", w.get("content"), "status", num(w, "status"), "mass", true, "iconUrl", "");
        o.add("createTime", time(num(w, "createTime")));
        o.add("publishTime", time(num(w, "publishTime")));
        return o;
    }

    /** An answer with its homework's fields. */
    private JsonObject answerJson(JsonObject a) {
        JsonObject o = workJson(byId(works, num(a, "workId")));
        for (String k : new String[]{"workId", "accountId", "status", "answerContent", "score", "comment", "remind", "reviewTime"}) {
            o.add(k, a.get(k));
        }
        o.addProperty("id", num(a, "id"));
        o.addProperty("answerId", num(a, "id"));
        o.addProperty("answerName", name(num(a, "accountId")));
        o.add("createTime", time(num(a, "createTime")));
        o.add("remindTime", time(num(a, "remindTime")));
        return o;
    }

    /** One page (limit 0: all) of the items, newest first by the field, in the app's list form. */
    private static JsonObject page(Call c, List<JsonObject> items, String newestBy) {
        items.sort(Comparator.comparingLong((JsonObject o) -> o.get(newestBy).getAsLong()).reversed());
        int start = (int) c.longParam("start", 0), limit = (int) c.longParam("limit", 0);
        JsonArray list = new JsonArray();
        for (int i = start; i < items.size() && (limit <= 0 || list.size() < limit); i++) list.add(items.get(i));
        return ok("totalCount", items.size(), "list", StubServer.json("list", list));
    }

    // ---- the group's owner and managers

    /** Saves a draft (isPost=false) or releases it (isPost=true), at publishTime if given. */
    Object saveWork(Call c) {
        long group = c.longParam("groupId", 0);
        if (!manages(c, group)) return refuse("只有群主和管理员可以布置作业");
        JsonObject w = byId(works, c.longParam("workId", 0));
        if (w != null && (num(w, "groupId") != group || num(w, "status") != 1)) return refuse("作业已发布");
        if (w == null) {
            w = StubServer.json("id", nextId++, "groupId", group, "publisherId", me(c));
            works.add(w);
        }
        boolean post = Boolean.parseBoolean(c.param("isPost"));
        w.addProperty("title", c.param("title", ""));
        w.addProperty("content", c.param("content", ""));
        w.addProperty("status", post ? 2 : 1);
        w.addProperty("createTime", System.currentTimeMillis());
        w.addProperty("publishTime", post ? c.longParam("publishTime", 0) : 0);
        return ok("id", num(w, "id"), "message", post ? "发布成功" : "保存成功");
    }

    /** The group's homework: the user's own (isAll=false), or all released and the user's drafts. */
    Object listWorks(Call c) {
        long group = c.longParam("groupId", 0);
        if (!manages(c, group)) return refuse("只有群主和管理员可以查看");
        boolean all = Boolean.parseBoolean(c.param("isAll"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject w : works) {
            boolean mine = num(w, "publisherId") == me(c);
            if (num(w, "groupId") == group && (mine || all && num(w, "status") == 2)) items.add(workJson(w));
        }
        for (JsonObject o : items) o.addProperty("sort", o.getAsJsonObject("createTime").get("time").getAsLong());
        return page(c, items, "sort");
    }

    Object workDetail(Call c) {
        JsonObject w = byId(works, c.longParam("workId", 0));
        if (w == null || !manages(c, num(w, "groupId")) && (role(num(w, "groupId"), me(c)) == 0 || !visible(w))) {
            return refuse("作业不存在或尚未发布");
        }
        return ok("id", num(w, "id"), "result", workJson(w));
    }

    /** Who finished (isFinish=true: submitted or graded) or not, with the remind state of the latter. */
    Object answerList(Call c) {
        JsonObject w = byId(works, c.longParam("workId", 0));
        if (w == null || !manages(c, num(w, "groupId"))) return refuse("只有群主和管理员可以查看");
        giveAnswers();
        boolean finished = Boolean.parseBoolean(c.param("isFinish"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject a : answers) {
            if (num(a, "workId") == num(w, "id") && num(a, "status") >= 3 == finished) {
                JsonObject o = answerJson(a);
                o.add("sort", a.get("submitTime"));
                items.add(o);
            }
        }
        return page(c, items, "sort");
    }

    /** Grades a submitted answer: its score and the comment (homework content of the grader). */
    Object approve(Call c) {
        JsonObject a = byId(answers, c.longParam("id", 0));
        if (a == null || !manages(c, num(byId(works, num(a, "workId")), "groupId"))) return refuse("只有群主和管理员可以批阅");
        if (num(a, "status") < 3) return refuse("作业尚未提交");
        a.addProperty("score", c.param("score", ""));
        a.addProperty("comment", c.param("comment", ""));
        a.addProperty("status", 4);
        a.addProperty("reviewTime", System.currentTimeMillis());
        return ok("message", "批阅成功");
    }

    /** Reminds the members of the given unfinished answers (id: one id or ids joined by commas). */
    Object remind(Call c) {
        if (!manages(c, c.longParam("groupId", 0))) return refuse("只有群主和管理员可以提醒");
        for (String id : c.param("id", "").split(",")) {
            JsonObject a = id.isEmpty() ? null : byId(answers, Long.parseLong(id.trim()));
            if (a != null && num(a, "status") < 3 && num(byId(works, num(a, "workId")), "groupId") == c.longParam("groupId", 0)) {
                a.addProperty("remind", true);
                a.addProperty("remindTime", System.currentTimeMillis());
            }
        }
        return ok("message", "提醒成功");
    }

    // ---- the members

    /** Gives the members their answers to the homework released so far. */
    Object pull(Call c) {
        giveAnswers();
        return c.user() == null ? refuse("请先登录") : ok();
    }

    /** The user's answers in the group: those to submit (isAll=false) or all. */
    Object myAnswers(Call c) {
        if (c.user() == null) return refuse("请先登录");
        giveAnswers();
        boolean all = Boolean.parseBoolean(c.param("isAll"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject a : answers) {
            JsonObject w = byId(works, num(a, "workId"));
            if (num(a, "accountId") == me(c) && num(w, "groupId") == c.longParam("groupId", 0) && (all || num(a, "status") < 3)) {
                items.add(answerJson(a));
            }
        }
        for (JsonObject o : items) o.addProperty("sort", o.getAsJsonObject("createTime").get("time").getAsLong());
        return page(c, items, "sort");
    }

    /** The answer with its homework; the member's first look marks it opened. */
    Object answerDetail(Call c) {
        JsonObject a = byId(answers, c.longParam("id", 0));
        if (a == null) return refuse("作业不存在");
        boolean own = num(a, "accountId") == me(c);
        if (!own && !manages(c, num(byId(works, num(a, "workId")), "groupId"))) return refuse("没有查看权限");
        if (own && num(a, "status") == 1) a.addProperty("status", 2);
        return ok("id", num(a, "id"), "result", answerJson(a));
    }

    /** Saves (isPost=false) or submits the member's answer; an answer without text, picture or voice is not taken. */
    Object saveAnswer(Call c) {
        giveAnswers();
        JsonObject a = byId(answers, c.longParam("id", 0));
        if (a == null) {
            for (JsonObject o : answers) if (num(o, "workId") == c.longParam("workId", 0) && num(o, "accountId") == me(c)) a = o;
        }
        if (a == null || num(a, "accountId") != me(c)) return refuse("作业不存在");
        if (num(a, "status") >= 3) return refuse("作业已提交");
        boolean post = Boolean.parseBoolean(c.param("isPost"));
        if (post && empty(c.param("content", ""))) return refuse("请填写作业内容后再提交");
        a.addProperty("answerContent", c.param("content", ""));
        a.addProperty("status", post ? 3 : 2);
        if (post) a.addProperty("submitTime", System.currentTimeMillis());
        return ok("id", num(a, "id"), "message", post ? "提交成功" : "保存成功");
    }

    /** No item of the content ({"result":[{type, content}]}) holds text, a picture or a voice. */
    static boolean empty(String content) {
        try {
            for (JsonElement e : JsonParser.parseString(content).getAsJsonObject().getAsJsonArray("result")) {
                if (!e.getAsJsonObject().get("content").getAsString().trim().isEmpty()) return false;
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }
}
