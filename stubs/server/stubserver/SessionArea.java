// Stand-in for the app's servers: sign-in (a plain check over the data file's users), the session check and the current user.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SessionArea implements Area {
    static final String PASSPORT = "passport.eduportal.example", WWW = "www.eduportal.example";

    @Override
    public void register(StubServer s) {
        s.on(PASSPORT, "/login.do", this::login);
        s.on(PASSPORT, "/check.do?action=checkIfOut", this::checkIfOut);
        s.on(WWW, "/getCurrentUser.do", this::currentUser);
    }

    /** The user name or mobile and the 32-digit md5 of the password; the data file holds the password itself. */
    Object login(Call c) throws Exception {
        JsonObject user = c.server.find("users", "username", c.param("username", ""));
        if (user == null) user = c.server.find("users", "mobile", c.param("username", ""));
        String sent = c.param("password", "");
        if (user == null || !md5(user.get("password").getAsString()).equalsIgnoreCase(sent)) {
            return StubServer.json("success", false, "alertMessage", "用户名或密码错误");
        }
        c.setCookie("SID", c.server.openSession(user));
        return StubServer.json("success", true, "id", user.get("id"), "accountId", user.get("id"),
                "username", user.get("username"), "screenName", user.get("screenName"), "photoUrl", user.get("photoUrl"));
    }

    Object checkIfOut(Call c) {
        StubServer.Session s = c.session();
        boolean overdue = s == null || s.overdue;
        return StubServer.json("isOverdue", overdue, "isOut", !overdue && s.out);
    }

    Object currentUser(Call c) {
        JsonObject u = c.user();
        if (u == null) return StubServer.json("success", false);
        return StubServer.json("success", true, "accountId", u.get("id"), "username", u.get("username"),
                "orgId", u.get("orgId").getAsString(),
                "isSuperOrganizationManager", flag(u, "isSuperOrganizationManager"),
                "isDescendantUserWithAuth", flag(u, "isDescendantUserWithAuth"));
    }

    static boolean flag(JsonObject o, String name) {
        JsonElement v = o.get(name);
        return v != null && v.getAsBoolean();
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
