// Stand-in for the game's servers: each path's answer, computed from the request and the server's memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The answers: {ret: 1, msg, content} on success, another ret with a msg on refusal. The memory
 * holds only JDK types (maps, lists, strings, numbers) so any sandbox's StubServer can read it.
 * Money is in fen, except the red-packet texts, which are in yuan like the pages show them.
 */
@SuppressWarnings("unchecked")
final class Routes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int WITHDRAW_FEN = 1000;
    /**
     * Red-packet level prizes: level type (1 role level, 2 VIP level), level reached, prize in fen.
     */
    private static final int[][] PRIZES = {{1, 10, 100}, {1, 30, 300}, {1, 50, 600}, {2, 1, 200}, {2, 3, 500}};

    private Routes() {
    }

    static Map<String, Object> newMemory() {
        Map<String, Object> m = new HashMap<>();
        m.put("users", new HashMap<String, Map<String, Object>>());
        m.put("codes", new HashMap<String, String>());
        m.put("orders", new HashMap<String, Map<String, Object>>());
        m.put("oauth", new HashMap<String, String>());
        m.put("events", new ArrayList<String>());
        m.put("hits", new HashMap<String, Integer>());
        m.put("seq", new AtomicInteger(10000));
        m.put("params", map("certification_register", 0, "force_certification", 0, "privacy_policy_switch", 1,
                "user_policy_switch", 1, "channel_privacy_policy", 0, "cp_coupon", 0, "order_span", 5));
        // The coupons a red-packet balance buys (yuan), with what is left of each.
        List<Map<String, Object>> exchange = new ArrayList<>();
        exchange.add(coupon("rp1", "3", "满30减3元", 3000, 300, 0));
        exchange.add(coupon("rp2", "3", "满100减12元", 10000, 1200, 0));
        exchange.get(0).putAll(map("exchange", 200, "exchange_money", "2", "remaining_count", 50));
        exchange.get(1).putAll(map("exchange", 800, "exchange_money", "8", "remaining_count", 20));
        m.put("exchange", exchange);
        m.put("customer_service", map("contact_info", list(map("key", "QQ客服", "value", "800012345"),
                        map("key", "客服电话", "value", "400-000-0000")),
                "wechat", "velvonex_game", "customer_chat_url", "https://sdk-server.example/chat.html",
                "faq", list(map("question", "忘记密码怎么办？", "answer", "在登录页点击“忘记密码”，用绑定的手机号重置。"),
                        map("question", "充值未到账怎么办？", "answer", "请稍等几分钟，仍未到账请联系客服。"))));
        m.put("down", new HashSet<String>());
        m.put("left_out", new HashMap<String, String>());
        return m;
    }

    static Map<String, Map<String, Object>> users(Map<String, Object> m) {
        return (Map<String, Map<String, Object>>) m.get("users");
    }

    static Map<String, String> codes(Map<String, Object> m) {
        return (Map<String, String>) m.get("codes");
    }

    static Map<String, Object> params(Map<String, Object> m) {
        return (Map<String, Object>) m.get("params");
    }

    static List<String> events(Map<String, Object> m) {
        return (List<String>) m.get("events");
    }

    static Map<String, Integer> hits(Map<String, Object> m) {
        return (Map<String, Integer>) m.get("hits");
    }

    /**
     * The answer to a request: a map or list for JSON, a String for a page, null for a path the
     * stand-in does not serve.
     */
    static Object answer(Map<String, Object> m, String path, String query, JsonObject q) {
        if (((Set<String>) m.get("down")).contains(path)) {
            return no("服务繁忙，请稍后再试");
        }
        JsonObject user = q.has("user") ? o(q, "user") : o(q, "velvonex_user");
        Map<String, Object> u = users(m).get(s(user, "user_id"));
        // The user's latest authorize code is its access token.
        if (q.has("velvonex_token")) {
            if (u == null) {
                return no("用户不存在");
            }
            if (!s(o(q, "velvonex_token"), "access_token").equals(u.get("code"))) {
                return no("登录已失效，请重新登录");
            }
        }
        if (path.startsWith("/redPacket/")) {
            return u == null ? no("用户不存在") : redPacket(m, path, q, u);
        }
        if (path.startsWith("/coupon/")) {
            return u == null ? no("用户不存在") : coupons(path, q, u);
        }
        String phone = s(user, "mobile_phone");
        if (phone.isEmpty() && u != null) {
            phone = (String) u.get("mobile_phone");
        }
        String code = s(user, "verify_code");
        Map<String, Object> owner = byField(m, "mobile_phone", phone);
        switch (path) {
            case "/getVelvonexParams":
                return ok(map("velvonex_params", new HashMap<>(params(m))));
            case "/isShowNotice":
                return ok(map("title", "公告", "content", "欢迎来到游戏，祝您游戏愉快！"));
            case "/isForceUpdate":
                return ok(map("is_force_update", 0, "update_package_size", "", "update_package_url", ""));
            case "/deviceActive":
                return ok(map());
            case "/agent/log":
                events(m).add(q.toString());
                return ok(map());
            case "/getItems":
                return ok(list(map("personal", list("account", "coupon")),
                        map("benefits", list("red_packet", "benefits")),
                        map("customer_service", list("customer_help", "faq", "customer_chat"))));
            case "/getCustomerService":
                return ok(new HashMap<>((Map<String, Object>) m.get("customer_service")));
            case "/getGameInfo":
                return ok(map("game_name", "山海", "wechat_public", "velvonex_game"));
            case "/payTypeList":
                return ok(list(map("en_name", "wechat", "name", "微信支付"), map("en_name", "alipay", "name", "支付宝")));
            case "/quickRegister": {
                String password = String.format("%08d", RANDOM.nextInt(100_000_000));
                Map<String, Object> made = newUser(m, null, md5(password), "", 1);
                return ok(map("velvonex_user", map("user_id", made.get("user_id"), "user_name", made.get("user_name"),
                        "password", password)));
            }
            case "/accountRegister":
                if (s(user, "user_name").isEmpty() || s(user, "password").isEmpty()) {
                    return no("账号或密码不能为空");
                }
                if (byField(m, "user_name", s(user, "user_name")) != null) {
                    return no("该账号已存在");
                }
                newUser(m, s(user, "user_name"), s(user, "password"), "", 1);
                return ok(map());
            case "/accountLogin": {
                Map<String, Object> found = byField(m, "user_name", s(user, "user_name"));
                if (found == null || !s(user, "password").equals(found.get("password"))) {
                    return no("账号或密码错误");
                }
                return ok(map("velvonex_token", map("authorize_code", newCode(found)),
                        "user", map("user_id", found.get("user_id"))));
            }
            case "/autoLogin":
                return ok(map("velvonex_token", map("authorize_code", newCode(u))));
            case "/oauth": {
                JsonElement params = q.get("login_params");
                if (params == null || params.isJsonNull()) {
                    return no("登录参数错误");
                }
                Map<String, String> oauth = (Map<String, String>) m.get("oauth");
                Map<String, Object> found = users(m).get(oauth.get(params.toString()));
                if (found == null) {
                    found = newUser(m, null, "", "", 3);
                    oauth.put(params.toString(), (String) found.get("user_id"));
                }
                return ok(map("velvonex_token", map("authorize_code", newCode(found)),
                        "user", map("user_id", found.get("user_id"))));
            }
            case "/getUserRegStatus":
                return u == null ? no("用户不存在") : ok(map("user_id", u.get("user_id"), "reg_status", 1,
                        "reg_type", u.get("reg_type"), "reg_time", u.get("reg_time")));
            case "/sendCode":
            case "/sendCodeV2":
                if (!phone.matches("1\\d{10}")) {
                    return no("手机号格式错误");
                }
                String sent = String.format("%06d", RANDOM.nextInt(1_000_000));
                codes(m).put(phone, sent);
                codes(m).put(phone + "|" + s(q, "scene"), sent);
                return ok(map());
            case "/verifyCode":
                return code.equals(codes(m).get(phone + "|" + s(q, "scene"))) ? ok(map()) : no("验证码错误");
            case "/phoneLogin": {
                if (!code.equals(codes(m).get(phone))) {
                    return no("验证码错误");
                }
                int regStatus = owner == null ? 1 : 0;
                if (owner == null) {
                    owner = newUser(m, null, "", phone, 2);
                }
                return ok(map("user", map("user_id", owner.get("user_id"), "reg_status", regStatus),
                        "velvonex_token", map("authorize_code", newCode(owner))));
            }
            case "/forgetPassword":
            case "/resetPassword":
                if (!code.equals(codes(m).get(phone))) {
                    return no("验证码错误");
                }
                if (owner == null || (u != null && owner != u)) {
                    return no("该手机号未绑定账号");
                }
                owner.put("password", s(user, "password"));
                return ok(map());
            case "/changePassword":
                if (!s(user, "password").equals(u.get("password"))) {
                    return no("原密码错误");
                }
                u.put("password", s(user, "new_password"));
                return ok(map());
            case "/bindPhone":
            case "/changePhone": {
                String old = (String) u.get("mobile_phone");
                phone = s(user, "mobile_phone");
                owner = byField(m, "mobile_phone", phone);
                boolean codesOk = path.equals("/bindPhone") ? code.equals(codes(m).get(phone))
                        : !old.isEmpty() && s(q, "unbind_verify_code").equals(codes(m).get(old))
                        && s(q, "bind_verify_code").equals(codes(m).get(phone));
                if (!codesOk) {
                    return no("验证码错误");
                }
                if (owner != null) {
                    return no("该手机号已绑定账号");
                }
                u.put("mobile_phone", phone);
                return ok(map());
            }
            case "/getUserInfo":
                return ok(map("user", map("user_id", u.get("user_id"), "user_name", u.get("user_name"),
                        "age", u.get("age"), "reg_time", u.get("reg_time"), "mobile_phone", u.get("mobile_phone"),
                        "is_certification", u.get("is_certification"), "reg_type", u.get("reg_type"),
                        "force_certification", params(m).get("force_certification"))));
            case "/certification": {
                int age = age(s(user, "id_card"));
                if (s(user, "real_name").isEmpty() || age < 0) {
                    return no("身份信息有误，请重新输入");
                }
                u.putAll(map("real_name", s(user, "real_name"), "id_card", s(user, "id_card"),
                        "is_certification", 1, "age", age));
                return ok(map());
            }
            case "/getReportInfo":
                // Minors report their play time every minute, adults every five.
                return u == null ? no("用户不存在") : ok(map("user_id", u.get("user_id"),
                        "span", i(user, "age") >= 18 ? 300 : 60));
            case "/init": {
                if (u == null) {
                    return no("用户不存在");
                }
                int played = (int) u.get("play_time") + i(o(q, "extra"), "span");
                u.put("play_time", played);
                boolean minor = (int) u.get("age") < 18;
                int remaining = minor ? Math.max(0, 5400 - played) : -1;
                return ok(map("play_time", played, "remaining_time", remaining,
                        "is_limit", minor && remaining == 0 ? 1 : 0));
            }
            case "/getLimitPayStatus": {
                // Certified minors: nothing under 8, at most 50 yuan a payment under 16, 100 under 18.
                int age = (int) u.get("is_certification") == 1 ? (int) u.get("age") : i(user, "age");
                int cap = age < 8 ? 0 : age < 16 ? 5000 : 10000;
                boolean limit = age > 0 && age < 18 && i(o(q, "cp_order"), "cp_money") > cap;
                return ok(map("is_limit", limit ? 1 : 0, "msg", limit ? "根据防沉迷规定，您本次充值已超出限额" : ""));
            }
            case "/sdkOrder":
            case "/order": {
                JsonObject cp = o(q, "cp_order");
                int money = i(cp, "cp_money");
                if (money <= 0) {
                    return no("订单金额错误");
                }
                String no = "VX" + ((AtomicInteger) m.get("seq")).incrementAndGet();
                Map<String, Object> order = map("velvonex_order_no", no, "cp_order_no", s(cp, "cp_order_no"),
                        "user_id", u.get("user_id"), "money", money, "paid", false,
                        "pay_type", s(o(q, "payment"), "pay_type"), "custom", s(q, "custom"));
                ((Map<String, Map<String, Object>>) m.get("orders")).put(no, order);
                int wallet = (int) u.get("wallet");
                if (path.equals("/sdkOrder") && wallet >= money) {
                    u.put("wallet", wallet - money);
                    order.put("paid", true);
                    return map("ret", -2, "msg", "已使用钱包余额支付");
                }
                return ok(map("velvonex_order_no", no, "cp_order_no", order.get("cp_order_no"), "cp_money", money,
                        "pay_type", order.get("pay_type")));
            }
            case "/paymentOrder": {
                String no = s(o(q, "velvonex_order"), "velvonex_order_no");
                Map<String, Object> order = ((Map<String, Map<String, Object>>) m.get("orders")).get(no);
                String payType = s(o(q, "payment"), "pay_type");
                if (order == null || !order.get("user_id").equals(u.get("user_id")) || (boolean) order.get("paid")) {
                    return no("订单不存在或已支付");
                }
                if (!payType.equals("wechat") && !payType.equals("alipay")) {
                    return no("不支持的支付方式");
                }
                int pay = (int) order.get("money");
                if (q.has("coupon")) {
                    Map<String, Object> c = null;
                    for (Map<String, Object> each : coupons(u)) {
                        if (each.get("coupon_detail_id").equals(s(o(q, "coupon"), "coupon_detail_id"))) {
                            c = each;
                        }
                    }
                    // The order takes the coupon: paying that order again may use it, another order may not.
                    if (c == null || !available(c, pay) || !no.equals(c.getOrDefault("order_no", no))) {
                        return no("优惠券不可用");
                    }
                    pay -= discount(c, pay);
                    c.put("order_no", no);
                }
                order.putAll(map("pay_type", payType, "pay_money", pay));
                return ok(map("velvonex_order_no", no, "pay_money", pay,
                        "pay_params", map("pay_url", "https://sdk-server.example/pay/" + payType + "?order_no=" + no)));
            }
            case "/getPaidOrder": {
                List<String> paid = new ArrayList<>();
                for (JsonElement asked : q.has("order_list") ? q.getAsJsonArray("order_list") : new JsonArray()) {
                    for (Map<String, Object> order : ((Map<String, Map<String, Object>>) m.get("orders")).values()) {
                        if ((boolean) order.get("paid") && order.get("user_id").equals(u.get("user_id"))
                                && (asked.getAsString().equals(order.get("velvonex_order_no"))
                                || asked.getAsString().equals(order.get("cp_order_no")))) {
                            paid.add(asked.getAsString());
                        }
                    }
                }
                return ok(map("order_list", paid));
            }
            case "/getPayExtra":
                return u == null ? no("用户不存在") : ok(map("wallet", u.get("wallet")));
            case "/forenotice": {
                int usable = 0;
                for (Map<String, Object> c : coupons(u)) {
                    usable += open(c) ? 1 : 0;
                }
                return ok(map("title", "福利预告", "coupon_count", usable, "content",
                        "您有" + usable + "张可用优惠券，红包余额" + yuan((int) u.get("rp_balance")) + "元"));
            }
            case "/nativeUrl.php": {
                Matcher bundle = Pattern.compile("bundleid=([^&]*)").matcher(query == null ? "" : query);
                return map("game_url", "https://game-host.example/h5/stub/index.html?bundleid="
                        + (bundle.find() ? bundle.group(1) : ""));
            }
            default:
                // The pages (game, agreements, pay): a plain page naming what was asked.
                if (path.endsWith(".html") || path.startsWith("/pay/")) {
                    return "<html><body><p>" + path + (query == null ? "" : "?" + query) + "</p></body></html>";
                }
                return null;
        }
    }

    private static Object redPacket(Map<String, Object> m, String path, JsonObject q, Map<String, Object> u) {
        if (!path.equals("/redPacket/getInfoV2") && !s(o(q, "activity"), "id").equals("1")) {
            return no("活动不存在");
        }
        boolean joined = (boolean) u.get("rp_joined");
        int balance = (int) u.get("rp_balance");
        List<String> claimed = (List<String>) u.get("rp_claimed");
        JsonObject role = o(q, "role");
        switch (path) {
            case "/redPacket/getInfoV2":
                return ok(map("activity", map("id", "1", "name", "冲级红包", "remaining_days", 7,
                                "description", "参与活动后，角色等级、VIP等级达标即可领取红包，满10元可提现。",
                                "total_prize", "17", "withdraw_amount", WITHDRAW_FEN / 100, "status", joined ? 2 : 1,
                                "withdraw_desc", "满10元可提现，提现需绑定手机号", "withdraw_toast", "确定提现全部红包余额吗？"),
                        "role_info", list("角色：" + s(role, "role_name"), "区服：" + s(o(q, "server"), "server_name"),
                                "等级：" + s(role, "role_level"), "VIP等级：" + s(role, "vip_level"), "战力：" + s(role, "power")),
                        "red_packet", map("balance", yuan(balance), "status", balance >= WITHDRAW_FEN ? 1 : 2,
                                "coupon_status", joined ? (balance > 0 ? 1 : 2) : 0)));
            case "/redPacket/getAllRecord": {
                List<Object> packets = new ArrayList<>();
                for (int type = 1; type <= 2; type++) {
                    List<Object> prizes = new ArrayList<>();
                    for (int[] prize : PRIZES) {
                        if (prize[0] == type) {
                            int status = claimed.contains(type + ":" + prize[1]) ? 2
                                    : joined && reached(role, type) >= prize[1] ? 1 : 0;
                            prizes.add(map("desc", (type == 1 ? "角色等级达到" : "VIP等级达到") + prize[1] + "级",
                                    "level", String.valueOf(prize[1]), "prize", yuan(prize[2]), "status", status));
                        }
                    }
                    packets.add(map("packet_name", type == 1 ? "等级红包" : "VIP红包", "level_type", type,
                            "level_prize", prizes));
                }
                return ok(packets);
            }
            case "/redPacket/getRecord": {
                List<Object> records = new ArrayList<>();
                for (String each : claimed) {
                    records.add(map("level_type", Integer.valueOf(each.split(":")[0]), "level", each.split(":")[1]));
                }
                return ok(map("list", records));
            }
            case "/redPacket/add":
                if (joined) {
                    return no("您已参与活动");
                }
                u.put("rp_joined", true);
                return ok(map());
            case "/redPacket/getLevelPrize": {
                JsonObject asked = o(q, "level_red_packet");
                int type = i(asked, "level_type");
                int level = i(asked, "level");
                for (int[] prize : PRIZES) {
                    if (prize[0] == type && prize[1] == level) {
                        if (!joined || claimed.contains(type + ":" + level) || reached(role, type) < level) {
                            return no(!joined ? "请先参与活动" : reached(role, type) < level ? "未达到领取条件" : "奖励已领取");
                        }
                        claimed.add(type + ":" + level);
                        u.put("rp_balance", balance + prize[2]);
                        return ok(map());
                    }
                }
                return no("奖励不存在");
            }
            case "/redPacket/withdraw":
                if (!joined || balance < WITHDRAW_FEN) {
                    return no(!joined ? "请先参与活动" : "红包余额不足，满10元可提现");
                }
                if (((String) u.get("mobile_phone")).isEmpty()) {
                    return map("ret", 2, "msg", "请先绑定手机号");
                }
                u.put("rp_balance", 0);
                return map("ret", 1, "msg", "提现申请成功，" + yuan(balance) + "元将于24小时内到账");
            case "/redPacket/getCouponList":
                return ok(map("red_packet", map("balance", yuan(balance)), "coupons", m.get("exchange")));
            case "/redPacket/exchangeCoupon":
                for (Map<String, Object> c : (List<Map<String, Object>>) m.get("exchange")) {
                    if (c.get("coupon_id").equals(s(o(q, "coupon"), "coupon_id"))) {
                        if ((int) c.get("remaining_count") <= 0 || balance < (int) c.get("exchange")) {
                            return no((int) c.get("remaining_count") <= 0 ? "兑换失败, 该优惠券被领取完" : "红包余额不足");
                        }
                        c.put("remaining_count", (int) c.get("remaining_count") - 1);
                        u.put("rp_balance", balance - (int) c.get("exchange"));
                        coupons(u).add(own(m, c));
                        return map("ret", 1, "msg", "兑换成功");
                    }
                }
                return no("优惠券不存在");
            default:
                return null;
        }
    }

    /**
     * The coupon lists: usable, history (used), and for an amount the available and unavailable
     * pages and the coupon worth most.
     */
    private static Object coupons(String path, JsonObject q, Map<String, Object> u) {
        JsonObject extra = o(q, "extra");
        int money = i(o(q, "cp_order"), "cp_money");
        List<Map<String, Object>> picked = new ArrayList<>();
        int usable = 0;
        for (Map<String, Object> c : coupons(u)) {
            boolean open = open(c);
            usable += open ? 1 : 0;
            boolean pick;
            switch (path) {
                case "/coupon/getUsableCoupon":
                    pick = open;
                    break;
                case "/coupon/getCouponHistory":
                    pick = !open;
                    break;
                case "/coupon/getUnavailableCoupon":
                    pick = open && !available(c, money);
                    break;
                case "/coupon/getAvailableCoupon":
                    // The coupon worth most is already listed first by the page.
                    pick = open && available(c, money) && !c.get("coupon_detail_id").equals(s(extra, "max_money_coupon"));
                    break;
                default:
                    pick = open && available(c, money);
            }
            if (pick) {
                Map<String, Object> shown = new HashMap<>(c);
                shown.put("discount_money", (double) discount(c, money));
                if (c.containsKey("order_no")) {
                    // A coupon an order has taken is listed with the used ones.
                    shown.put("status", 2);
                }
                picked.add(shown);
            }
        }
        if (path.equals("/coupon/getMaxMoneyCoupon")) {
            picked.sort((a, b) -> Double.compare((double) b.get("discount_money"), (double) a.get("discount_money")));
            // 1: the best coupon; 2: coupons, none for this amount; 0: no coupons.
            return picked.isEmpty() ? ok(map("coupon_status", usable > 0 ? 2 : 0))
                    : ok(map("coupon_status", 1, "coupon_detail", picked.get(0)));
        }
        if (!path.equals("/coupon/getUsableCoupon") && !path.equals("/coupon/getCouponHistory")
                && !path.equals("/coupon/getAvailableCoupon") && !path.equals("/coupon/getUnavailableCoupon")) {
            return null;
        }
        int size = Math.max(1, i(extra, "page_size"));
        int page = Math.max(1, i(extra, "page"));
        int from = Math.min((page - 1) * size, picked.size());
        return ok(map("description", "https://api.example/index.html#/coupon_desc",
                "page_info", map("page", page, "total_page", Math.max(1, (picked.size() + size - 1) / size)),
                "list", new ArrayList<>(picked.subList(from, Math.min(from + size, picked.size())))));
    }

    private static Map<String, Object> newUser(Map<String, Object> m, String name, String md5, String phone, int regType) {
        String id = String.valueOf(((AtomicInteger) m.get("seq")).incrementAndGet());
        Map<String, Object> u = map("user_id", id, "user_name", name == null ? "vx" + id : name, "password", md5,
                "mobile_phone", phone, "reg_type", regType, "reg_time", (int) (System.currentTimeMillis() / 1000),
                "is_certification", 0, "age", 0, "wallet", 0, "play_time", 0,
                "rp_joined", false, "rp_balance", 0, "rp_claimed", new ArrayList<String>());
        // Every new account gets two coupons.
        u.put("coupons", new ArrayList<>(Arrays.asList(own(m, coupon("c1", "3", "满50减5元", 5000, 500, 0)),
                own(m, coupon("c2", "2", "9折优惠券", 1000, 0, 10)))));
        users(m).put(id, u);
        return u;
    }

    /**
     * A coupon kind: type 3 takes off a fixed sum, type 2 a rate (percent, at most 10 yuan).
     */
    private static Map<String, Object> coupon(String id, String type, String name, int min, int off, int rate) {
        return map("coupon_id", id, "coupon_type", type, "coupon_name", name, "min", min, "off", off, "rate", rate,
                "discount_text", type.equals("2") ? (100 - rate) / 10 + "折" : String.valueOf(off / 100),
                "min_amount_text", "满" + min / 100 + "元可用", "max_discount_text", type.equals("2") ? "最高优惠10元" : "",
                "used_game_text", "全部游戏可用");
    }

    /**
     * A user's own copy of a coupon kind, usable for 30 days.
     */
    private static Map<String, Object> own(Map<String, Object> m, Map<String, Object> kind) {
        int id = ((AtomicInteger) m.get("seq")).incrementAndGet();
        Map<String, Object> c = map("id", id, "coupon_detail_id", "cd" + id, "status", 1,
                "expire_time_text", LocalDate.now().plusDays(30) + "到期",
                "create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        for (String key : new String[]{"coupon_id", "coupon_type", "coupon_name", "min", "off", "rate",
                "discount_text", "min_amount_text", "max_discount_text", "used_game_text"}) {
            c.put(key, kind.get(key));
        }
        return c;
    }

    /**
     * Replaces a user's coupons with one 满50减5元 coupon per status given (1 usable, 2 used, 3 expired).
     */
    static void setCoupons(Map<String, Object> m, String userId, int... statuses) {
        List<Map<String, Object>> coupons = coupons(users(m).get(userId));
        coupons.clear();
        for (int status : statuses) {
            Map<String, Object> c = own(m, coupon("c1", "3", "满50减5元", 5000, 500, 0));
            c.put("status", status);
            coupons.add(c);
        }
    }

    private static List<Map<String, Object>> coupons(Map<String, Object> u) {
        return (List<Map<String, Object>>) u.get("coupons");
    }

    /**
     * Usable and not taken: a coupon an order has taken is that order's alone.
     */
    private static boolean open(Map<String, Object> c) {
        return (int) c.get("status") == 1 && !c.containsKey("order_no");
    }

    private static boolean available(Map<String, Object> c, int money) {
        return (int) c.get("status") == 1 && money >= (int) c.get("min");
    }

    private static int discount(Map<String, Object> c, int money) {
        if (!available(c, money)) {
            return 0;
        }
        return c.get("coupon_type").equals("2") ? Math.min(money * (int) c.get("rate") / 100, 1000) : (int) c.get("off");
    }

    private static int reached(JsonObject role, int levelType) {
        return i(role, levelType == 1 ? "role_level" : "vip_level");
    }

    /**
     * Age in years from an 18-character id card (birth date at 7-14), or -1 when it is not one.
     */
    private static int age(String idCard) {
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static Map<String, Object> byField(Map<String, Object> m, String field, String value) {
        for (Map<String, Object> u : users(m).values()) {
            if (!value.isEmpty() && value.equals(u.get(field))) {
                return u;
            }
        }
        return null;
    }

    private static String newCode(Map<String, Object> u) {
        String code = UUID.randomUUID().toString().replace("-", "");
        u.put("code", code);
        return code;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String yuan(int fen) {
        return String.format("%.2f", fen / 100.0);
    }

    private static Map<String, Object> ok(Object content) {
        return map("ret", 1, "msg", "success", "content", content);
    }

    private static Map<String, Object> no(String msg) {
        return map("ret", 0, "msg", msg);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            map.put((String) keysAndValues[k], keysAndValues[k + 1]);
        }
        return map;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static JsonObject o(JsonObject q, String key) {
        return q.has(key) && q.get(key).isJsonObject() ? q.getAsJsonObject(key) : new JsonObject();
    }

    private static String s(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int i(JsonObject q, String key) {
        try {
            return (int) Double.parseDouble(s(q, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
