// Stand-in for the app's servers: customer-service chat (the online consulting list with the chat stand-in's address, history, read states, user info, pictures).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A user's conversations with schools are the data file's consultations (read already) and the customer-service
 * messages that passed through the chat stand-in, as their senders wrote them (sid, rid, ts, tp, ct).
 */
public class ConsultArea implements Area {
    /** The newest message the user has read of a conversation, by "userId/otherId". */
    public final Map<String, Long> read = new HashMap<>();
    private final List<JsonObject> consulted = new ArrayList<>();
    private StubServer server;

    @Override
    public void register(StubServer s) {
        server = s;
        for (JsonElement e : s.list("consultations")) {
            long user = e.getAsJsonObject().get("userId").getAsLong(), org = e.getAsJsonObject().get("orgId").getAsLong(), ts = 0;
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("messages")) {
                JsonObject o = m.getAsJsonObject();
                boolean mine = o.get("from").getAsString().equals("user");
                ts = LocalDateTime.parse(o.get("time").getAsString().replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                consulted.add(record(mine ? user : org, mine ? org : user, ts, StubServer.json("sid", mine ? user : org,
                        "rid", mine ? org : user, "ts", ts, "tp", 1, "ct", o.get("ct")).toString()));
            }
            read.put(user + "/" + org, ts);
        }
        s.on(GroupArea.IM, "/cs/ajax/index", this::index);
        s.on(GroupArea.IM, "/ajax/message/list", this::history);
        s.on(GroupArea.IM, "/ajax/messageStatus/updates", this::updateRead);
        s.on(GroupArea.IM, "/ajax/account/info", this::info);
        s.on(GroupArea.IM, "/ajax/message/uploadPicture", c -> s.area(GroupArea.class).upload(c));
    }

    private static JsonObject record(long sender, long receiver, long ts, String body) {
        return StubServer.json("sender", sender, "receiver", receiver, "createTime", ts, "body", body);
    }

    private static long id(JsonObject record, String field) {
        return record.get(field).getAsLong();
    }

    /** The user's messages with the other side (every side when other is 0), oldest first. */
    private List<JsonObject> messages(long user, long other) {
        List<JsonObject> all = new ArrayList<>(consulted);
        synchronized (server.area(ChatArea.class).messages) {
            for (ChatArea.Message m : server.area(ChatArea.class).messages) {
                if (m.kind.equals("cs")) all.add(record(m.from, m.to, JsonParser.parseString(m.body).getAsJsonObject().get("ts").getAsLong(), m.body));
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : all) {
            long from = id(r, "sender"), to = id(r, "receiver");
            if (from == user && (other == 0 || to == other) || to == user && (other == 0 || from == other)) found.add(r);
        }
        found.sort(Comparator.comparingLong(r -> id(r, "createTime")));
        return found;
    }

    private String name(long id) {
        JsonObject org = server.find("organizations", "id", id), user = server.find("users", "id", id);
        return org != null ? org.get("name").getAsString() : user != null ? user.get("screenName").getAsString() : null;
    }

    /** The user's conversations, latest first, each with its last ten messages and the count not read. */
    Object index(Call c) {
        if (c.user() == null) return StubServer.json("success", false, "message", "请先登录");
        long me = c.user().get("id").getAsLong();
        Set<Long> others = new LinkedHashSet<>();
        List<JsonObject> mine = messages(me, 0);
        for (int i = mine.size() - 1; i >= 0; i--) others.add(id(mine.get(i), "sender") == me ? id(mine.get(i), "receiver") : id(mine.get(i), "sender"));
        JsonArray list = new JsonArray();
        for (long other : others) {
            List<JsonObject> all = messages(me, other);
            int unread = 0;
            for (JsonObject r : all) if (id(r, "sender") == other && id(r, "createTime") > read.getOrDefault(me + "/" + other, 0L)) unread++;
            JsonArray recent = new JsonArray();
            for (JsonObject r : all.subList(Math.max(0, all.size() - 10), all.size())) recent.add(r);
            list.add(StubServer.json("id", other, "name", name(other), "photoUrl", "", "online", true,
                    "role", server.find("organizations", "id", other) != null ? 2 : 1, "offlineMessageNum", unread,
                    "chattingHistoryTime", id(all.get(all.size() - 1), "createTime"), "recentMessage", recent));
        }
        ChatArea chat = server.area(ChatArea.class);
        return StubServer.json("success", true, "data", StubServer.json("isCustomService", false, "customserviceIp", chat.host(),
                "customservicePort", "" + chat.port(), "accountList", list));
    }

    /** The limit messages before flag, oldest first. */
    Object history(Call c) {
        if (c.user() == null) return StubServer.json("success", false, "message", "请先登录");
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject r : messages(c.user().get("id").getAsLong(), c.longParam("orgId", 0))) {
            if (id(r, "createTime") < c.longParam("flag", Long.MAX_VALUE)) older.add(r);
        }
        JsonArray page = new JsonArray();
        for (JsonObject r : older.subList((int) Math.max(0, older.size() - c.longParam("limit", 10)), older.size())) page.add(r);
        return StubServer.json("success", true, "data", StubServer.json("messageList", page));
    }

    Object updateRead(Call c) {
        if (c.user() == null) return StubServer.json("success", false, "message", "请先登录");
        for (JsonElement e : JsonParser.parseString(c.param("updateLocations", "[]")).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            read.merge(c.user().get("id").getAsString() + "/" + o.get("rId").getAsString(), o.get("flag").getAsLong(), Math::max);
        }
        return StubServer.json("success", true);
    }

    Object info(Call c) {
        String name = name(c.longParam("newerId", 0));
        return name == null ? StubServer.json("success", false, "message", "用户不存在")
                : StubServer.json("success", true, "data", StubServer.json("username", name, "photourl", ""));
    }
}
