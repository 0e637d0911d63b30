// Stand-in for the app's servers: registration (name and mobile checks, SMS code, new account), the forgot-password page and joining a school by invite code.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CoreArea implements Area {
    /** The SMS codes sent, by mobile number (a test reads them here instead of from a phone). */
    public final Map<String, String> verifyCodes = new HashMap<>();
    private final Random random = new Random();

    @Override
    public void register(StubServer s) {
        String www = SessionArea.WWW;
        s.on(www, "/newAccountChecker.do?action=checkIfUserNameDuplicated",
                c -> StubServer.json("duplicated", c.server.find("users", "username", c.param("username", "")) != null));
        s.on(www, "/newAccountChecker.do?action=checkIfMobileDuplicated",
                c -> StubServer.json("duplicated", c.server.find("users", "mobile", c.param("mobile", "")) != null));
        s.on(www, "/account.do?action=getMobileVerificationCode", this::sendCode);
        s.on(www, "/register.do", this::register);
        s.on(www, "/wap/nengli/altPass", this::forgotPassword);
        s.on(www, "/organization.do?action=checkOrgInviteCode", this::checkInviteCode);
        s.on(www, "/organization.do?action=bindOrganizationByInviteCode", this::bindOrganization);
    }

    Object sendCode(Call c) {
        String mobile = c.param("mobile", "");
        if (!mobile.matches("1\\d{10}")) return StubServer.json("success", false, "message", "手机号格式不正确");
        verifyCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return StubServer.json("success", true);
    }

    /** A new account of no school (orgId 0) until it joins one by invite code. */
    Object register(Call c) {
        String username = c.param("username", ""), mobile = c.param("mobile", "");
        if (username.isEmpty() || c.param("password", "").isEmpty()) return StubServer.json("success", false, "message", "请填写用户名和密码");
        if (c.server.find("users", "username", username) != null) return StubServer.json("success", false, "message", "该用户名已被使用");
        if (c.server.find("users", "mobile", mobile) != null) return StubServer.json("success", false, "message", "该手机号已注册");
        if (!c.param("verifyCode", "").equals(verifyCodes.remove(mobile))) return StubServer.json("success", false, "message", "验证码错误");
        long id = 1;
        for (JsonElement u : c.server.list("users")) id = Math.max(id, u.getAsJsonObject().get("id").getAsLong() + 1);
        c.server.list("users").add(StubServer.json("id", id, "username", username, "password", c.param("password"),
                "screenName", username, "orgId", 0, "mobile", mobile));
        return StubServer.json("success", true);
    }

    /**
     * The forgot-password page (a form posted back here): an SMS code to a user's mobile (step code), then a new password
     * with that code (step reset); done, its link hands the mobile and the new password to the app (pageIndex 118).
     */
    Object forgotPassword(Call c) {
        String mobile = c.param("mobile", ""), step = c.param("step", ""), message = "";
        JsonObject user = c.server.find("users", "mobile", mobile);
        if (!step.isEmpty() && user == null) {
            message = "该手机号未注册";
        } else if (step.equals("code")) {
            sendCode(c);
            message = "验证码已发送";
        } else if (step.equals("reset") && c.param("password", "").isEmpty()) {
            message = "请填写新密码";
        } else if (step.equals("reset") && !c.param("verifyCode", "").equals(verifyCodes.remove(mobile))) {
            message = "验证码错误";
        } else if (step.equals("reset")) {
            user.addProperty("password", c.param("password"));
            JsonObject signIn = StubServer.json("mobile", mobile, "password", c.param("password"));
            return HomeArea.page(c, "找回密码", "<p>" + HomeArea.jump(118, signIn, "密码已重置，去登录") + "</p>");
        }
        return HomeArea.page(c, "找回密码", "<p>" + message + "</p><form method=\"post\" action=\"/wap/nengli/altPass\">手机号<input name=\"mobile\" value=\""
                + HomeArea.esc(mobile) + "\"><button name=\"step\" value=\"code\">获取验证码</button> 验证码<input name=\"verifyCode\"> 新密码"
                + "<input name=\"password\" type=\"password\"><button name=\"step\" value=\"reset\">确定</button></form>");
    }

    Object checkInviteCode(Call c) {
        JsonObject org = c.server.find("organizations", "inviteCode", c.param("inviteCode", ""));
        if (org == null) return StubServer.json("success", false, "message", "邀请码无效");
        return StubServer.json("success", true, "orgId", org.get("id"), "orgName", org.get("name"));
    }

    Object bindOrganization(Call c) {
        JsonObject user = c.user();
        JsonObject org = c.server.find("organizations", "inviteCode", c.param("inviteCode", ""));
        if (user == null) return StubServer.json("success", false, "message", "请先登录");
        if (org == null) return StubServer.json("success", false, "message", "邀请码无效");
        user.add("orgId", org.get("id"));
        return StubServer.json("success", true);
    }
}
