// Stand-in for the app's servers: account balances and study cards (pay.json), payment by balance or study card, and the orders of WeChat Pay and Alipay, which stay unpaid unless a test marks one paid.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class PayArea implements Area {
    static final String PAY = "/mobilepay/";
    /** Orders of the third-party channels by invoice id: the user, the course and the state (WAIT_PAY until paid, then DONE). */
    public final Map<String, JsonObject> orders = new HashMap<>();
    private StubServer server;

    @Override
    public void register(StubServer s) {
        server = s;
        s.on(SessionArea.WWW, PAY + "balance", this::balance);
        s.on(SessionArea.WWW, PAY + "pay", this::pay);
        s.on(SessionArea.WWW, PAY + "payInfo", this::order);
        s.on(SessionArea.WWW, PAY + "checkOrder", c -> orders.containsKey(c.param("invoiceId", ""))
                ? StubServer.json("success", true, "message", orders.get(c.param("invoiceId")).get("state")) : CourseArea.refuse("CLOSE"));
        s.on(SessionArea.WWW, "/taskTrigger.do", c -> StubServer.json("success", c.user() != null));
    }

    /** Test hook: the third party has paid the order, so the course is bought. */
    public synchronized void markPaid(String invoiceId) {
        JsonObject order = orders.get(invoiceId);
        order.addProperty("state", "DONE");
        server.markBought(order.get("username").getAsString(), order.get("courseId").getAsLong());
    }

    static double money(JsonObject o) {
        return o == null ? 0 : o.get("balance").getAsDouble();
    }

    /** The user's study card of that school, or null. */
    static JsonObject card(Call c, String orgId) {
        for (JsonElement e : c.server.list("studyCards")) {
            JsonObject card = e.getAsJsonObject();
            if (card.get("username").getAsString().equals(CourseArea.name(c)) && card.get("orgId").getAsString().equals(orgId)) return card;
        }
        return null;
    }

    static boolean expired(JsonObject card) {
        return LocalDate.parse(card.get("expireDate").getAsString()).isBefore(LocalDate.now());
    }

    Object balance(Call c) {
        if (c.user() == null) return CourseArea.refuse("请先登录");
        JsonObject card = card(c, c.param("organizationId", ""));
        return StubServer.json("success", true, "balance", money(c.server.find("accounts", "username", CourseArea.name(c))),
                "orgBalance", card == null || expired(card) ? 0 : money(card));
    }

    /** The course to buy, or the reason it can't be bought. */
    static Object goods(Call c) {
        JsonObject course = c.server.find("courses", "id", c.param("goodsId", ""));
        if (c.user() == null) return "请先登录";
        if (course == null || course.get("price").getAsDouble() == 0) return "商品不存在";
        if (c.server.isBought(CourseArea.name(c), course.get("id").getAsLong())) return "您已购买过该课程";
        return course;
    }

    /** Pays from the account balance (AS) or the school's study card (ORG) when it covers the price, and the course is bought. */
    Object pay(Call c) {
        Object goods = goods(c);
        if (!(goods instanceof JsonObject)) return CourseArea.refuse((String) goods);
        JsonObject course = (JsonObject) goods;
        JsonObject from = "ORG".equals(c.param("payChannel")) ? card(c, course.get("orgId").getAsString())
                : c.server.find("accounts", "username", CourseArea.name(c));
        if ("ORG".equals(c.param("payChannel")) && (from == null || expired(from))) {
            return CourseArea.refuse(from == null ? "没有该网校的学习卡" : "学习卡已过期");
        }
        double price = course.get("price").getAsDouble();
        if (money(from) < price) return CourseArea.refuse("余额不足");
        from.addProperty("balance", money(from) - price);
        c.server.markBought(CourseArea.name(c), course.get("id").getAsLong());
        return StubServer.json("success", true);
    }

    /** An order to pay through WeChat Pay (WX) or Alipay (ALI): the order information the channel's SDK takes. */
    Object order(Call c) {
        Object goods = goods(c);
        if (!(goods instanceof JsonObject)) return CourseArea.refuse((String) goods);
        String invoiceId = String.valueOf(100000 + orders.size() + 1), price = String.format("%.2f", ((JsonObject) goods).get("price").getAsDouble());
        orders.put(invoiceId, StubServer.json("username", CourseArea.name(c), "courseId", ((JsonObject) goods).get("id"), "state", "WAIT_PAY"));
        // The sign is a fixed text rather than the signature WeChat Pay computes over these fields
        // with the merchant key, so a real WeChat SDK would not accept this order.
        Object info = "WX".equals(c.param("payChannel"))
                ? StubServer.json("appid", "YOUR_WECHAT_APP_ID", "partnerid", "stand-in", "prepayid", invoiceId, "noncestr", invoiceId,
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "unsigned").toString()
                : "out_trade_no=\"" + invoiceId + "\"&subject=\"" + ((JsonObject) goods).get("title").getAsString() + "\"&total_fee=\"" + price + "\"";
        return StubServer.json("success", true, "invoiceId", invoiceId, "payInfo", info);
    }
}
