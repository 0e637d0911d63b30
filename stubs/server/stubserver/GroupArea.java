// Stand-in for the app's servers: the study groups (im.imapp.example and the group screens' www/mobile/file hosts).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups, members and notices come from the data file's groups and change with the requests (create, rename, set
 * and remove managers, post and delete notices). A member's role is 1 owner, 2 manager, 3 member; only owners and
 * managers may change a group. Offline messages are the group (or personal) messages of the chat stand-in that
 * have not reached the user, neither live nor by an earlier offline request.
 */
public class GroupArea implements Area {
    static final String IM = "im.imapp.example", WWW = "www.imapp.example", FILES = "file.imapp.example";
    static final String DOWNLOADS = "192.168.3.112";
    private static final List<String> ROLES = Arrays.asList("", "owner", "manager", "member");
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Long, JsonArray> notifications = new HashMap<>();
    private StubServer server;
    private long nextId = 90000;

    @Override
    public void register(StubServer s) {
        server = s;
        s.on(IM, "/group/listMyGroups", this::myGroups);
        s.on(IM, "/group/create", this::create);
        s.on(IM, "/group/updateGroup", this::update);
        s.on(IM, "/group/getIMServerIdc", this::idc);
        s.on(IM, "/gMember/list", this::members);
        s.on(IM, "/gMember/groupManager", this::manager);
        s.on(IM, "/gNotice/list", this::notices);
        s.on(IM, "/gNotice/post", this::postNotice);
        s.on(IM, "/gNotice/delete", this::deleteNotice);
        s.on(IM, "/msg/noticeMessage", this::notifications);
        s.on(IM, "/msg/messageCountAndInfo", c -> offline(c, "group"));
        s.on(IM, "/msg/groupOfflineMessage", c -> offline(c, "groupList"));
        s.on(IM, "/msg/offlineNumAndList", c -> offline(c, "persons"));
        s.on(IM, "/msg/offlineMessage", c -> offline(c, "personList"));
        s.on(WWW, "/mobile/getAccountInfo", c -> account(s.find("users", "id", c.longParam("accountId", 0))));
        s.on("mobile.imapp.example", "/studyCenter.do?action=getStudyCenterTotalCount", c -> account(c.user()));
        s.on(WWW, "/org/app/course/list", this::courses);
        s.on(WWW, "/org/app/course/getTopCategoryList", c -> categories(c, 0));
        s.on(WWW, "/org/app/course/getChildCategory", c -> categories(c, c.longParam("categoryId", -1)));
        s.on(WWW, "/exam/appExamPaper.do?action=getExampaperByOrg", this::papers);
        s.on(FILES, "/upload", this::upload);
        s.on(FILES, "/files/*", c -> files.get(c.path.substring(7)));
        s.on(DOWNLOADS, "/apps/*", c -> files.get(c.path.substring(6)));
    }

    // ---- groups

    private JsonObject group(Call c) {
        return server.find("groups", "id", c.param("gId", c.param("groupId", "")));
    }

    /** The user's member entry in the group, or null. */
    private static JsonObject member(JsonObject group, long accountId) {
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("accountId").getAsLong() == accountId) return m.getAsJsonObject();
        }
        return null;
    }

    static int role(JsonObject member) {
        return member == null ? 0 : ROLES.indexOf(member.get("role").getAsString());
    }

    /** The signed-in user's entry, if owner or manager of the group; else the answer refusing. */
    private JsonObject managerOf(Call c, JsonObject group) {
        JsonObject user = c.user();
        if (user == null || group == null) return refuse("请先登录或群不存在");
        JsonObject me = member(group, user.get("id").getAsLong());
        return role(me) == 1 || role(me) == 2 ? me : refuse("只有群主和管理员可以操作");
    }

    private static JsonObject refuse(String message) {
        return StubServer.json("success", false, "message", message);
    }

    private String memberName(JsonObject member) {
        JsonElement nick = member.get("nickname");
        return nick != null ? nick.getAsString()
                : server.find("users", "id", member.get("accountId").getAsLong()).get("screenName").getAsString();
    }

    Object myGroups(Call c) {
        JsonObject user = c.user();
        if (user == null) return refuse("请先登录");
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("groups")) {
            JsonObject g = e.getAsJsonObject(), me = member(g, user.get("id").getAsLong());
            if (me == null) continue;
            JsonObject owner = server.find("users", "id", g.get("ownerId").getAsLong());
            list.add(StubServer.json("id", g.get("id").getAsString(), "name", g.get("name"), "orgId", g.get("orgId").getAsString(),
                    "description", g.get("intro"), "creator", g.get("ownerId").getAsString(), "creatorName", owner.get("screenName"),
                    "iconUrl", "", "status", 1, "accountUpperLimit", 100, "groupMemberName", memberName(me),
                    "groupMemberStatus", 1, "role", role(me), "createrTime", StubServer.json("time", g.get("createTime"))));
        }
        return StubServer.json("success", true, "myGroups", StubServer.json("list", list));
    }

    Object create(Call c) {
        JsonObject user = c.user();
        if (user == null) return refuse("请先登录");
        String name = c.param("gName", "");
        if (name.isEmpty()) return refuse("群名称不能为空");
        JsonArray members = new JsonArray();
        members.add(StubServer.json("accountId", user.get("id"), "role", "owner"));
        JsonObject g = StubServer.json("id", nextId++, "name", name, "orgId", user.get("orgId"), "ownerId", user.get("id"),
                "intro", c.param("description", ""), "createTime", "2024-06-01", "members", members, "notices", new JsonArray());
        server.list("groups").add(g);
        return StubServer.json("success", true, "message", "创建成功", "id", g.get("id").getAsString());
    }

    /** Renames the group (a non-empty gName) and sets its introduction (a given description). */
    Object update(Call c) {
        JsonObject g = group(c), me = managerOf(c, g);
        if (me.has("success")) return me;
        if (!c.param("gName", "").isEmpty()) g.addProperty("name", c.param("gName"));
        if (c.param("description") != null) g.addProperty("intro", c.param("description"));
        return StubServer.json("success", true, "message", "修改成功");
    }

    /** The chat stand-in the app connects to, and the file server of its pictures and voice. */
    Object idc(Call c) {
        ChatArea chat = server.area(ChatArea.class);
        return StubServer.json("success", true, "idcList", chat.host(), "port", chat.port(), "fileServer", FILES, "filePort", 80);
    }

    Object members(Call c) {
        JsonObject g = group(c);
        if (g == null || c.user() == null || member(g, c.user().get("id").getAsLong()) == null) return refuse("不是群成员");
        JsonArray list = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            list.add(StubServer.json("id", m.get("accountId"), "groupId", g.get("id"), "accountId", m.get("accountId"),
                    "memberName", memberName(m), "photoUrl", "", "role", role(m), "roleName", m.get("role"), "status", 1));
        }
        return StubServer.json("success", true, "totalCount", list.size(), "data", StubServer.json("list", list));
    }

    /** Makes a plain member a manager (isCreateManager=true) or a manager a plain member again. */
    Object manager(Call c) {
        JsonObject g = group(c), me = managerOf(c, g);
        if (me.has("success")) return me;
        JsonObject target = member(g, c.longParam("accountId", 0));
        boolean make = Boolean.parseBoolean(c.param("isCreateManager"));
        if (role(target) != (make ? 3 : 2)) return refuse(make ? "只能设置普通成员为管理员" : "该成员不是管理员");
        target.addProperty("role", make ? "manager" : "member");
        JsonObject operator = c.user();
        notify(target.get("accountId").getAsLong(), g.get("name").getAsString(), make ? "你已被设置为管理员" : "你的管理员身份已被取消",
                operator.get("screenName").getAsString());
        return StubServer.json("success", true, "message", "设置成功");
    }

    private void notify(long accountId, String title, String content, String handler) {
        notifications.computeIfAbsent(accountId, k -> new JsonArray()).add(StubServer.json("title", title, "content", content,
                "handler", handler, "time", System.currentTimeMillis() + notifications.size(), "type", 1, "photoUrl", ""));
    }

    Object notifications(Call c) {
        JsonObject user = c.user();
        if (user == null) return refuse("请先登录");
        JsonArray list = notifications.remove(user.get("id").getAsLong());
        return StubServer.json("success", true, "list", list == null ? new JsonArray() : list);
    }

    // ---- notices

    Object notices(Call c) {
        JsonObject g = group(c);
        if (g == null) return refuse("群不存在");
        JsonArray all = g.getAsJsonArray("notices"), list = new JsonArray();
        int start = (int) c.longParam("start", 0), limit = (int) Math.min(c.longParam("limit", 10), Integer.MAX_VALUE);
        for (int i = all.size() - 1 - start; i >= 0 && list.size() < limit; i--) {
            JsonObject n = all.get(i).getAsJsonObject();
            JsonObject author = server.find("users", "id", n.get("authorId").getAsLong());
            list.add(StubServer.json("id", n.get("id").getAsString(), "title", n.get("title"), "content", n.get("content"),
                    "status", 1, "type", 0, "groupId", g.get("id").getAsString(), "publisherId", n.get("authorId").getAsString(),
                    "publisherName", author.get("screenName"), "createTime", StubServer.json("time", String.valueOf(millis(n)))));
        }
        return StubServer.json("success", true, "totalCount", all.size(), "list", StubServer.json("list", list));
    }

    private static long millis(JsonObject notice) {
        JsonElement t = notice.get("time");
        try {
            return t.getAsLong();
        } catch (NumberFormatException e) {
            return java.sql.Timestamp.valueOf(t.getAsString() + ":00").getTime();
        }
    }

    Object postNotice(Call c) {
        JsonObject g = group(c), me = managerOf(c, g);
        if (me.has("success")) return me;
        if (c.param("title", "").isEmpty() || c.param("content", "").isEmpty()) return refuse("标题和内容不能为空");
        JsonObject n = StubServer.json("id", nextId++, "title", c.param("title"), "content", c.param("content"),
                "authorId", c.user().get("id"), "time", System.currentTimeMillis());
        g.getAsJsonArray("notices").add(n);
        return StubServer.json("success", true, "message", "发布成功", "id", n.get("id").getAsString());
    }

    Object deleteNotice(Call c) {
        String id = c.param("noitceId", "");
        for (JsonElement e : server.list("groups")) {
            JsonArray notices = e.getAsJsonObject().getAsJsonArray("notices");
            for (int i = 0; i < notices.size(); i++) {
                if (!notices.get(i).getAsJsonObject().get("id").getAsString().equals(id)) continue;
                JsonObject me = managerOf(c, e.getAsJsonObject());
                if (me.has("success")) return me;
                notices.remove(i);
                return StubServer.json("success", true, "message", "删除成功");
            }
        }
        return refuse("公告不存在");
    }

    // ---- offline messages

    /**
     * group: count and last text of a group's messages not yet delivered to the user; groupList: those messages
     * (now delivered); persons: per sender, personal messages not yet delivered; personList: one sender's.
     */
    Object offline(Call c, String what) {
        JsonObject user = c.user();
        if (user == null) return refuse("请先登录");
        long me = user.get("id").getAsLong();
        boolean group = what.startsWith("group");
        long to = group ? c.longParam("gId", 0) : me, from = c.longParam("senderId", 0);
        JsonObject g = group ? group(c) : null;
        if (group && (g == null || member(g, me) == null)) return refuse("不是群成员");
        List<ChatArea.Message> waiting = new ArrayList<>();
        for (ChatArea.Message m : server.area(ChatArea.class).messages.toArray(new ChatArea.Message[0])) {
            if (m.kind.equals("im") && (m.type < 112) == group && m.to == to && m.from != me && !m.reached.contains(me)
                    && (from == 0 || m.from == from)) waiting.add(m);
        }
        JsonArray list = new JsonArray();
        if (what.equals("persons")) {
            Map<Long, JsonObject> bySender = new HashMap<>();
            for (ChatArea.Message m : waiting) {
                JsonObject sender = server.find("users", "id", m.from), entry = bySender.get(m.from);
                if (entry == null) {
                    entry = StubServer.json("senderId", String.valueOf(m.from), "rcvId", String.valueOf(me), "username",
                            sender == null ? "" : sender.get("screenName").getAsString(), "photoUrl", "", "messageCount", 0);
                    bySender.put(m.from, entry);
                    list.add(entry);
                }
                entry.addProperty("messageCount", entry.get("messageCount").getAsInt() + 1);
            }
            return StubServer.json("success", true, "dto", StubServer.json("list", list));
        }
        if (what.equals("group")) {
            String last = waiting.isEmpty() ? "" : JsonParser.parseString(waiting.get(waiting.size() - 1).body).getAsJsonObject()
                    .get("content").getAsString();
            return StubServer.json("success", true, "gId", String.valueOf(to), "messageCount", waiting.size(), "content", last,
                    "time", waiting.isEmpty() ? 0 : waiting.get(waiting.size() - 1).time);
        }
        int start = (int) c.longParam("start", 0), limit = (int) c.longParam("limit", Integer.MAX_VALUE);
        for (int i = start; i < waiting.size() && list.size() < limit; i++) {
            waiting.get(i).reached.add(me);
            list.add(JsonParser.parseString(waiting.get(i).body));
        }
        return StubServer.json("success", true, "list", list);
    }

    // ---- users, courses and papers to send, files

    private static Object account(JsonObject u) {
        if (u == null) return refuse("用户不存在");
        return StubServer.json("success", true, "accountId", u.get("id"), "userId", u.get("id"), "userName", u.get("username"),
                "screenName", u.get("screenName"), "photoUrl", "", "orgId", u.get("orgId").getAsString(),
                "isSuperOrganizationManager", SessionArea.flag(u, "isSuperOrganizationManager"),
                "isDescendantUserWithAuth", SessionArea.flag(u, "isDescendantUserWithAuth"));
    }

    /** The courses of the user's organisation whose title holds the search text, in the category if one is given. */
    Object courses(Call c) {
        String search = c.param("search", ""), category = c.param("categoryId", "");
        String org = c.param("orgId", "null").equals("null") && c.user() != null ? c.user().get("orgId").getAsString() : c.param("orgId", "");
        int start = (int) c.longParam("start", 0), limit = (int) c.longParam("limit", 10);
        JsonArray list = new JsonArray();
        int skipped = 0;
        for (JsonElement e : server.list("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (!org.isEmpty() && !course.get("orgId").getAsString().equals(org) || !course.get("title").getAsString().contains(search)
                    || !category.matches("0?") && !inCategory(course.get("categoryId").getAsLong(), Long.parseLong(category))) continue;
            if (skipped++ < start || list.size() >= limit) continue;
            String id = course.get("id").getAsString();
            list.add(StubServer.json("id", id, "serviceId", id, "title", course.get("title"), "coursePhotoUrl", "",
                    "courseType", course.get("type"), "price", course.get("price").getAsString(),
                    "contentCount", String.valueOf(course.getAsJsonArray("lessons") == null ? 0 : course.getAsJsonArray("lessons").size())));
        }
        return StubServer.json("asServiceCategoryDTOs", StubServer.json("list", list));
    }

    private boolean inCategory(long categoryId, long wanted) {
        for (long id = categoryId; id != 0; ) {
            if (id == wanted) return true;
            JsonObject cat = server.find("categories", "id", id);
            id = cat == null ? 0 : cat.get("parentId").getAsLong();
        }
        return false;
    }

    /** The categories under parent (0: the top ones), with a flag for those that have children. */
    Object categories(Call c, long parent) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("categories")) {
            JsonObject cat = e.getAsJsonObject();
            if (cat.get("parentId").getAsLong() != parent) continue;
            JsonArray children = new JsonArray();
            for (JsonElement k : server.list("categories")) {
                if (k.getAsJsonObject().get("parentId").getAsLong() == cat.get("id").getAsLong()) {
                    children.add(StubServer.json("id", k.getAsJsonObject().get("id").getAsString(), "categoryName",
                            k.getAsJsonObject().get("name"), "hasChild", false));
                }
            }
            list.add(StubServer.json("id", cat.get("id").getAsString(), "categoryName", cat.get("name"), "isOnline", true,
                    "hasChild", children.size() > 0, "children", StubServer.json("list", children)));
        }
        return parent == 0 ? StubServer.json("success", true, "result", StubServer.json("list", list))
                : StubServer.json("success", true, "dtos", StubServer.json("list", list));
    }

    Object papers(Call c) {
        String name = c.param("examPaperName", "");
        int start = (int) c.longParam("start", 0), limit = (int) c.longParam("limit", 10);
        JsonArray list = new JsonArray();
        int skipped = 0;
        for (JsonElement e : server.list("papers")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("name").getAsString().contains(name) || skipped++ < start || list.size() >= limit) continue;
            int score = 0;
            for (JsonElement q : p.getAsJsonArray("questionIds")) score += server.find("questions", "id", q.getAsLong()).get("score").getAsInt();
            list.add(StubServer.json("id", p.get("id").getAsString(), "name", p.get("name"), "photourl", "", "totalScore",
                    String.valueOf(score), "examLength", p.get("minutes").getAsString(), "endTime", p.get("endTime"), "price", "0", "type", 1));
        }
        return StubServer.json("success", true, "result", StubServer.json("list", list));
    }

    /** A multipart upload (field "files"): kept under the name the app gives (user=...), answered with its URL. */
    Object upload(Call c) {
        String type = String.valueOf(c.headers.getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) return refuse("没有文件");
        byte[] boundary = ("\r\n--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        int from = body.indexOf("\r\n\r\n", body.indexOf("filename=")) + 4;
        int to = body.indexOf(new String(boundary, StandardCharsets.ISO_8859_1), from);
        if (from < 4 || to < 0) return refuse("没有文件");
        String name = c.param("user", "file" + nextId++);
        files.put(name, Arrays.copyOfRange(c.body, from, to));
        return StubServer.json("success", true, "file_path", "http://" + FILES + "/files/" + name);
    }
}
