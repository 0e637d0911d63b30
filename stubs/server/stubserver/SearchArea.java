// Stand-in for the app's servers: featured topics and their pages, the category tree and its photos, hot words and the course search.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Topics, photos and hot words come from data/search.json, the tree and the courses from data/courses.json. The
 * search finds the courses on sale (not offline) that the app opens as courses (not live) and filters them by key word (in the title), category (with its subcategories), service type and price, sorts and
 * pages; the key words searched most come first among the hot words.
 */
public class SearchArea implements Area {
    static final String WWW = SessionArea.WWW, PICTURES = "/pic/";
    private final Map<String, Integer> searched = new HashMap<>();
    private StubServer server;

    @Override
    public void register(StubServer s) {
        server = s;
        s.on(WWW, "/ajax/zt/list", this::topics);
        s.on(WWW, "/zt/*", this::topicPage);
        s.on(WWW, "/topic.do?action=getASTopicTree", c -> StubServer.json("success", true, "result", StubServer.json("list", tree(0, 1))));
        s.on(WWW, "/wap/nengli/topicPhoto", this::photos);
        s.on(WWW, "/org/app/course/getKeyWordsForNengLi", this::hotWords);
        s.on(WWW, "/s/mobile.do?action=searchCourseForV6", this::search);
        s.on(WWW, PICTURES + "*", this::picture);
    }

    private boolean inCategory(long categoryId, String wanted) {
        return wanted.isEmpty() || server.area(GroupArea.class).inCategory(categoryId, Long.parseLong(wanted));
    }

    /** The topics of a category (topicId, with its subcategories; empty: all), from start, at most limit. */
    Object topics(Call c) {
        int start = (int) c.longParam("start", 0), limit = (int) c.longParam("limit", 12);
        JsonArray list = new JsonArray();
        int skipped = 0;
        for (JsonElement e : server.list("topics")) {
            JsonObject t = e.getAsJsonObject();
            if (!inCategory(t.get("topicId").getAsLong(), c.param("topicId", "")) || skipped++ < start || list.size() >= limit) continue;
            String id = t.get("id").getAsString();
            list.add(StubServer.json("id", t.get("id"), "name", t.get("name"), "topicId", t.get("topicId"),
                    "appPicture", "http://" + WWW + PICTURES + "zt" + id + ".png", "url", "http://" + WWW + "/zt/" + id));
        }
        return StubServer.json("success", true, "result", StubServer.json("list", list));
    }

    /** A topic's page: its name and its courses, each a link the app opens itself. */
    Object topicPage(Call c) {
        JsonObject t = server.find("topics", "id", c.path.substring(4));
        if (t == null) return null;
        String name = HomeArea.esc(t.get("name").getAsString());
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(name)
                .append("</title></head><body><h1>").append(name).append("</h1><ul>");
        for (JsonElement id : t.getAsJsonArray("courseIds")) {
            JsonObject course = server.find("courses", "id", id.getAsString());
            h.append("<li>").append(HomeArea.jump("live".equals(course.get("type").getAsString()) ? 302 : 110,
                    StubServer.json("courseId", id.getAsString()), course.get("title").getAsString())).append("</li>");
        }
        c.type = "text/html";
        return h.append("</ul></body></html>").toString();
    }

    /** The categories under parent, three levels deep, each with the count of its courses. */
    private JsonArray tree(long parent, int level) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("categories")) {
            JsonObject cat = e.getAsJsonObject();
            if (cat.get("parentId").getAsLong() != parent) continue;
            long id = cat.get("id").getAsLong();
            int count = 0;
            for (JsonElement course : server.list("courses")) {
                if (inCategory(course.getAsJsonObject().get("categoryId").getAsLong(), String.valueOf(id))) count++;
            }
            JsonObject o = StubServer.json("id", id, "name", cat.get("name"), "parentId", parent, "level", level, "totalCnt", count);
            if (level < 3) o.add("childrenTopics", StubServer.json("list", tree(id, level + 1)));
            list.add(o);
        }
        return list;
    }

    /** The first-level categories' photos: each opens a course, a category's courses or a page. */
    Object photos(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("topicPhotos")) {
            JsonObject p = e.getAsJsonObject(), o = p.deepCopy();
            String category = p.get("categoryId").getAsString();
            o.addProperty("serviceCategoryId", category);
            o.addProperty("photoUrl", "http://" + WWW + PICTURES + "category" + category + ".png");
            if (SessionArea.flag(p, "finaled")) {
                o.add("linkContentType", server.find("courses", "id", p.get("showCateList").getAsString()).get("type"));
            }
            list.add(o);
        }
        return StubServer.json("success", true, "list", StubServer.json("list", list));
    }

    /** The data file's hot words, the most searched first. */
    Object hotWords(Call c) {
        List<String> words = new ArrayList<>();
        for (JsonElement e : server.list("hotWords")) words.add(e.getAsString());
        words.sort(Comparator.comparingInt(w -> -searched.getOrDefault(w, 0)));
        JsonArray list = new JsonArray();
        for (String w : words) list.add(StubServer.json("id", list.size() + 1, "hotWord", w, "url", ""));
        return StubServer.json("success", true, "keywordList", StubServer.json("list", list));
    }

    Object search(Call c) {
        String key = c.param("key", "").trim(), types = c.param("serviceType", "");
        if (!key.isEmpty()) searched.merge(key, 1, Integer::sum);
        double floor = Double.parseDouble(c.param("priceFloor", "0")), ceiling = Double.parseDouble(c.param("priceCeiling", "1e9"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.list("courses")) {
            JsonObject course = e.getAsJsonObject();
            double price = course.get("price").getAsDouble();
            if (!"offline".equals(CourseArea.text(course, "onlineStatus", "")) && !"live".equals(course.get("type").getAsString()) && course.get("title").getAsString().contains(key) && inCategory(course.get("categoryId").getAsLong(), c.param("ti", ""))
                    && (types.isEmpty() || ("_" + types + "_").contains("_" + serviceType(course) + "_")) && price >= floor && price <= ceiling) {
                found.add(course);
            }
        }
        Comparator<JsonObject> by = null;
        switch (c.param("sort", "")) {
            case "new": by = Comparator.comparing(o -> o.get("createTime").getAsString()); break;
            case "hot": by = Comparator.comparingInt(this::playCount); break;
            case "price": by = Comparator.comparingDouble(o -> o.get("price").getAsDouble()); break;
        }
        if (by != null) found.sort("true".equals(c.param("reverse")) ? by.reversed() : by);
        int limit = (int) c.longParam("limit", 12), from = ((int) c.longParam("curPage", 1) - 1) * limit;
        JsonArray list = new JsonArray();
        for (JsonObject course : found.subList(Math.min(from, found.size()), Math.min(from + limit, found.size()))) {
            JsonObject teacher = server.find("teachers", "id", course.getAsJsonArray("teacherIds").get(0).getAsString());
            JsonArray parts = course.has("lessons") ? course.getAsJsonArray("lessons") : course.has("childIds")
                    ? course.getAsJsonArray("childIds") : course.has("classTimes") ? course.getAsJsonArray("classTimes") : new JsonArray();
            double price = course.get("price").getAsDouble();
            list.add(StubServer.json("id", course.get("id").getAsString(), "title", course.get("title"), "serviceType", serviceType(course),
                    "price", price == (long) price ? String.valueOf((long) price) : String.valueOf(price),
                    "coursePhoto", "http://" + WWW + PICTURES + "course" + course.get("id").getAsString() + ".png",
                    "contentCnt", String.valueOf(parts.size()), "screenName", teacher.get("name"), "username", teacher.get("name")));
        }
        return StubServer.json("totalCnt", found.size(), "resultList", StubServer.json("list", list));
    }

    /** The search's code of the course's type: cs on demand, ft face to face, pk package. */
    static String serviceType(JsonObject course) {
        String type = course.get("type").getAsString();
        return type.equals("course") ? "cs" : type.equals("face") ? "ft" : type.equals("package") ? "pk" : type;
    }

    private int playCount(JsonObject course) {
        JsonObject p = server.find("playCounts", "courseId", course.get("id").getAsString());
        return p == null ? 0 : p.get("count").getAsInt();
    }

    /** A plain picture of one colour, told apart by its name. */
    Object picture(Call c) throws Exception {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((c.path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 180; y++) for (int x = 0; x < 320; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        c.type = "image/png";
        return out.toByteArray();
    }
}
