// Stand-in for the app's servers: the settings' feedback (kept as sent) and the school a school's QR code names.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SettingsArea implements Area {
    /** The feedback received: the sender's user name (empty when nobody is signed in), the page and the content. */
    public final List<JsonObject> feedback = new ArrayList<>();

    @Override
    public void register(StubServer s) {
        s.on(SessionArea.WWW, "/seekFeedback.do?action=postFeedback", this::feedback);
        s.on(SessionArea.WWW, "/orgWebSchool.do?action=getOrganizationByTwodimensional", this::school);
    }

    Object feedback(Call c) {
        String content = c.param("content", "").trim();
        if (content.isEmpty()) return StubServer.json("success", false, "message", "内容不能为空");
        JsonObject user = c.user();
        feedback.add(StubServer.json("username", user == null ? "" : user.get("username").getAsString(),
                "pageUrl", c.param("pageUrl", ""), "content", content));
        return StubServer.json("success", true);
    }

    /** The school of the code, from now on this client's school (cookie orgId, which the home page follows). */
    Object school(Call c) {
        JsonObject org = c.server.find("organizations", "id", c.param("organizationId", ""));
        if (org == null) {
            c.status = 404;
            return StubServer.json("success", false, "message", "没有这个网校");
        }
        c.setCookie("orgId", org.get("id").getAsString());
        return StubServer.json("id", org.get("id"), "companyName", org.get("name"));
    }
}
