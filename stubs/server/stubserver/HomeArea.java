// Stand-in for the app's servers: the home WAP page (its HTML built from the data file, with the marker the app requires) and the personal page.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class HomeArea implements Area {
    /** WebFragment shows a home page only when it holds this marker. */
    static final String MARKER = "ableskywap";

    @Override
    public void register(StubServer s) {
        s.on(SessionArea.WWW, "/wap/nengli/index", this::home);
        s.on(SessionArea.WWW, "/wap/wangxiao/topersonal", this::personal);
    }

    /** The school the client chose by QR code, else the signed-in user's (else, or with none, the first): its categories, courses and the app's own pages. */
    Object home(Call c) {
        JsonObject user = c.user();
        JsonObject org = c.server.find("organizations", "id", c.cookie("orgId"));
        if (org == null && user != null) org = c.server.find("organizations", "id", user.get("orgId").getAsString());
        if (org == null) org = c.server.list("organizations").get(0).getAsJsonObject();
        String orgId = org.get("id").getAsString();
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(org.get("name").getAsString())).append("</title></head><body id=\"").append(MARKER).append("\">")
                .append("<h1>").append(esc(org.get("name").getAsString())).append("</h1>");
        h.append(user == null ? "<p>未登录</p>" : "<p>欢迎，" + esc(user.get("screenName").getAsString()) + "</p>");
        h.append("<p>").append(jump(211, null, "搜索课程")).append(jump(301, null, "全部分类"))
                .append(jump(104, null, "学习记录")).append(jump(108, null, "考试中心")).append(jump(204, null, "我的收藏"))
                .append(jump(201, null, "已购课程")).append(jump(202, null, "我的班级")).append(jump(117, null, "公开课"))
                .append(jump(119, null, "更多直播")).append(jump(103, null, "个人中心")).append(jump(207, null, "设置"))
                .append("</p><h2>分类</h2><ul>");
        for (JsonElement e : c.server.list("categories")) {
            JsonObject cat = e.getAsJsonObject();
            if (cat.get("orgId").getAsString().equals(orgId) && cat.get("parentId").getAsLong() == 0) {
                h.append("<li>").append(jump(111, StubServer.json("categoryId", cat.get("id").getAsString()), cat.get("name").getAsString())).append("</li>");
            }
        }
        h.append("</ul><h2>推荐课程</h2><ul>");
        for (JsonElement e : c.server.list("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (!course.get("orgId").getAsString().equals(orgId)) continue;
            boolean live = "live".equals(course.get("type").getAsString());
            double price = course.get("price").getAsDouble();
            h.append("<li>").append(jump(live ? 302 : 110, StubServer.json("courseId", course.get("id").getAsString()),
                    course.get("title").getAsString())).append(price == 0 ? " 免费" : String.format(" ￥%.2f", price)).append("</li>");
        }
        c.type = "text/html";
        return h.append("</ul></body></html>").toString();
    }

    /** The "myself" tab: the signed-in user (or that nobody is) and links to the user's own things the home page lacks. */
    Object personal(Call c) {
        JsonObject user = c.user();
        String name = user == null ? "未登录" : user.get("screenName").getAsString() + "（" + user.get("username").getAsString() + "）";
        return page(c, "个人中心", "<p>" + esc(name) + "</p><p>"
                + jump(101, StubServer.json("url", "http://" + SessionArea.WWW + "/wap/nengli/altPass", "newOpen", true), "修改密码")
                + jump(102, null, "扫一扫") + (user == null ? "" : jump(118, null, "退出登录")) + "</p>");
    }

    static Object page(Call c, String title, String body) {
        c.type = "text/html";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
                + "</h1>" + body + "</body></html>";
    }

    /** A link the app opens itself (WebFragmentUtils: http://ablejump/?{pageIndex, data}). */
    static String jump(int pageIndex, JsonObject data, String text) {
        JsonObject o = StubServer.json("pageIndex", pageIndex);
        if (data != null) o.add("data", data);
        return "<a href=\"http://ablejump/?" + URLEncoder.encode(o.toString(), StandardCharsets.UTF_8) + "\">" + esc(text) + "</a> ";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
