/*
 * Stand-in for the news-app API server (not reachable here), started in the same JVM on a free port
 * by the example and the tests. Member part: mobile codes, sign-in, passwords, third-party binds,
 * member info, uploads (served back at the address they get), the XY member trigger; the classic member API (platforms, bind, unbind, info, credit rules); comments (signed like the client
 * signs them) and the classic vote URLs; the daily alert's items and images; videos by id and by column (paged by
 * offset) with their comments; the statistics reports. Seed data: news-seed.json.
 * Answers in the XYBaseResp shape (error_code, error_message, result); 3206 for a missing or stale token.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NewsServer extends StubServer {
    private final Random random = new Random();
    /** members by id */
    public final Map<String, Map<String, Object>> members = new LinkedHashMap<>();
    /** the last code sent to each mobile */
    public final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** the XY member triggers received, by task key */
    public final List<String> triggers = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** the comment service's sign key, the one the client holds */
    private static final String SIGN_KEY = "YOUR_SIGN_CODE";
    /** the statistics reports received */
    public final List<Map<String, String>> reports = new ArrayList<>();
    /** how many videos a list page holds */
    public int pageSize = 10;
    /** comments and replies (parent set), oldest first */
    public final List<Map<String, Object>> comments = new ArrayList<>();

    public NewsServer() throws IOException {
        super("news-seed.json");
        for (Object member : gson.fromJson(seed.get("members"), List.class)) {
            Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) member);
            m.put("third_bind", new ArrayList<Map<String, Object>>());
            m.put("credits", 0);
            members.put((String) m.get("id"), m);
        }
        for (Object comment : gson.fromJson(seed.get("comments"), List.class)) {
            Map<String, Object> c = (Map<String, Object>) comment;
            Object replyTo = c.get("replyTo");
            addComment(members.get(c.get("founder")), (String) c.get("target_id"), (String) c.get("content"),
                    replyTo == null ? null : (String) comments.get(((Number) replyTo).intValue()).get("uni_id"));
        }
    }

    private Map<String, Object> addComment(Map<String, Object> member, String targetId, String content, String parent) {
        Map<String, Object> c = map("uni_id", "c" + (comments.size() + 1), "target_id", targetId);
        c.put("content", content);
        c.put("founder_id", member.get("id"));
        c.put("founder_name", member.get("nickname"));
        c.put("create_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        c.put("likeNum", 0);
        c.put("parent", parent);
        comments.add(c);
        return c;
    }

    @Override
    public NewsServer start() throws IOException {
        super.start();
        return this;
    }

    /** signs the member with this mobile in, as the sign-in call does, and answers "Bearer token" */
    public synchronized String signIn(String mobile) {
        String token = "tk" + random.nextInt(1000000000);
        tokens.put(token, member(mobile).get("id").toString());
        return "Bearer " + token;
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            sendImage(exchange);
            return;
        }
        byte[] file = path.startsWith("/files/") ? files.get(path.substring("/files/".length())) : null;
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type.startsWith("application/json")) {
            Map<String, Object> json = gson.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
            // an empty value is null, as in a form, so the sign leaves it out as the client's does
            flatten(json).forEach((key, value) -> p.put(key, String.valueOf(value).isEmpty() ? null : String.valueOf(value)));
        } else if (type.startsWith("multipart/")) {
            // the uploaded part's bytes: after its headers, up to the next boundary
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n") + 4;
            p.put("file", text.substring(start, text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start)));
        } else {
            p.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String memberId = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
        Map<String, Object> member = memberId == null ? null : members.get(memberId);
        Object answer = answer(path.substring(path.lastIndexOf('/') + 1), exchange.getRequestMethod(), member, p);
        send(exchange, 200, "application/json", gson.toJson(answer));
    }

    protected Object answer(String action, String method, Map<String, Object> member, Map<String, String> p) {
        switch (action) {
            case "xy_mobileCode":
                if (p.get("mobile") == null || !p.get("mobile").matches("1\\d{10}")) {
                    return xy(1001, "手机号格式错误", null);
                }
                codes.put(p.get("mobile"), String.valueOf(100000 + random.nextInt(900000)));
                return xy(0, "验证码已发送", null);
            case "xy_authSignIn":
                return checkCode(p.get("account"), p.get("password")) ? login(member(p.get("account"))) : xy(1002, "验证码错误", null);
            case "xy_passwordReset":
            case "xy_updatePassword": {
                String mobile = p.containsKey("identification") ? p.get("identification") : p.get("mobile");
                String code = p.containsKey("value") ? p.get("value") : p.get("code");
                if (!checkCode(mobile, code)) {
                    return xy(1002, "验证码错误", null);
                }
                member(mobile).put("password", p.get("member_password"));
                return xy(0, "", null);
            }
            case "xy_snsList":
                return xy(0, "", map("sns", seed.get("sns")));
            case "xy_snsBind":
                return snsBind(member, p);
            case "xy_registerMobile": {
                if (!checkCode(p.get("mobile"), p.get("code")) || p.get("openid") == null) {
                    return xy(1002, "验证码错误", null);
                }
                Map<String, Object> m = member(p.get("mobile"));
                bind(m, p.get("openid"));
                return login(m);
            }
            case "xy_memberTrigger":
                return trigger(member, p);
            case "m_member_credit_rules_update":
                return creditRule(member, p.get("operation"));
            case "detail_url_plus":
                return videos().stream().filter(v -> v.get("id").equals(p.get("id"))).findFirst()
                        .map(v -> (Object) v).orElse(map("ErrorCode", "NO_CONTENT", "ErrorText", "内容不存在"));
            case "video_list": {
                List<Map<String, Object>> column = new ArrayList<>();
                videos().stream().filter(v -> v.get("column_id").equals(p.get("column_id"))).forEach(column::add);
                int offset = Integer.parseInt(p.get("offset"));
                return column.subList(Math.min(offset, column.size()), Math.min(offset + pageSize, column.size()));
            }
            case "comment_count":
            case "comment_list": {
                List<Map<String, Object>> found = gson.fromJson(seed.get("videoComments"), List.class);
                found.removeIf(c -> !c.get("content_id").equals(p.get("content_id")));
                found.forEach(c -> c.put("avatar", ((String) c.get("avatar")).isEmpty() ? "" : url() + c.get("avatar")));
                return action.equals("comment_count") ? map("total", found.size()) : found;
            }
            case "report":
                reports.add(p);
                return map("result", "ok");
            case "login_plats":
                return seed.get("classicPlats");
            case "bind_plat":
            case "unbind_plat":
            case "member_info":
                return classicMember(action, member, p);
            case "index_popup_alert": {
                List<Map<String, Object>> items = gson.fromJson(seed.get("popupAlert"), List.class);
                items.forEach(item -> item.put("index_pic", ((String) item.get("index_pic")).isEmpty() ? "" : url() + item.get("index_pic")));
                return items;
            }
            case "comment_vote_url": {
                Map<String, Object> c = comment(p.get("id"));
                if (c == null) {
                    return map("ErrorCode", "NO_COMMENT", "ErrorText", "评论不存在");
                }
                c.put("likeNum", ((Number) c.get("likeNum")).intValue() + 1);
                return map("id", c.get("uni_id"), "like_num", c.get("likeNum"));
            }
            case "list":
            case "replyList":
            case "create":
            case "like":
            case "count":
                return commentAnswer(action, member, p);
            default:
                break;
        }
        if (member == null) {
            return xy(3206, "登录已过期，请重新登录", null);
        }
        switch (action) {
            case "xy_authLogout":
                if (!"DELETE".equals(method) || !checkCode((String) member.get("mobile"), p.get("code"))) {
                    return xy(1002, "验证码错误", null);
                }
                tokens.values().removeIf(member.get("id")::equals);
                return xy(0, "", null);
            case "xy_snsUnbind":
                return binds(member).removeIf(b -> b.get("bind_type").equals(p.get("type")))
                        ? xy(0, "", null) : xy(1004, "未绑定该账号", null);
            case "xy_unbindMobile":
                if (!checkCode(p.get("mobile"), p.get("code"))) {
                    return xy(1002, "验证码错误", null);
                }
                member.put("mobile", p.get("mobile"));
                return xy(0, "", null);
            case "xy_memberInfo":
                return xy(0, "", memberResult(member));
            case "xy_verify":
                if (p.get("relate.identity_card") == null || !p.get("relate.identity_card").matches("\\d{17}[\\dXx]")) {
                    return xy(1006, "身份证号格式错误", null);
                }
                member.put("real_name", p.get("relate.real_name"));
                return xy(0, "", null);
            case "xy_upload": {
                String name = "f" + (files.size() + 1);
                files.put(name, p.get("file").getBytes(StandardCharsets.ISO_8859_1));
                return xy(0, "", map("url", url() + "/files/" + name));
            }
            case "xy_update":
                for (String[] field : new String[][]{{"main.member_nickname", "nickname"}, {"main.member_name", "real_name"},
                        {"main.member_sex", "sex"}, {"info.address", "address"}, {"info.birthday", "birthday"}, {"info.desc", "desc"}}) {
                    if (p.get(field[0]) != null) {
                        member.put(field[1], p.get(field[0]));
                    }
                }
                return xy(0, "", null);
            default:
                return xy(404, "未知请求 " + action, null);
        }
    }

    /** the video addresses this server hands out, for the device's player */
    public List<String> videoUrls() {
        List<String> urls = new ArrayList<>();
        videos().forEach(v -> urls.add((String) v.get("video_url")));
        return urls;
    }

    /** the seeded videos, their addresses on this server */
    private List<Map<String, Object>> videos() {
        List<Map<String, Object>> videos = gson.fromJson(seed.get("videos"), List.class);
        videos.forEach(v -> v.put("video_url", url() + v.get("video_url")));
        return videos;
    }

    private Object commentAnswer(String action, Map<String, Object> member, Map<String, String> p) {
        if (!commentSign(p).equals(p.get("sign"))) {
            return xy(4001, "签名错误", null);
        }
        switch (action) {
            case "list":
            case "replyList": {
                boolean replies = action.equals("replyList");
                List<Map<String, Object>> found = new ArrayList<>();
                for (int i = comments.size() - 1; i >= 0; i--) {
                    Map<String, Object> c = comments.get(i);
                    if (replies ? p.get("comment_id").equals(c.get("parent")) : c.get("parent") == null && c.get("target_id").equals(p.get("target_id"))) {
                        found.add(model(c));
                    }
                }
                int page = Integer.parseInt(p.get("page"));
                if (page < 1) {
                    return xy(4004, "页码错误", null);
                }
                int size = replies ? Integer.parseInt(p.get("size")) : 10;
                List<Map<String, Object>> data = found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
                return xy(0, "", map("data", data, "page_info", map("current_page", page, "next_page", found.size() > page * size ? page + 1 : 0)));
            }
            case "create":
                if (member == null) {
                    return xy(3206, "登录已过期，请重新登录", null);
                }
                if (p.get("content") == null || p.get("comment_id") != null && comment(p.get("comment_id")) == null) {
                    return xy(4002, "评论内容为空或评论不存在", null);
                }
                return xy(0, "", map("uni_id", addComment(member, p.get("target_id"), p.get("content"), p.get("comment_id")).get("uni_id")));
            case "like": {
                Map<String, Object> c = comment(p.get("comment_id"));
                if (c == null) {
                    return xy(4003, "评论不存在", null);
                }
                c.put("likeNum", ((Number) c.get("likeNum")).intValue() + ("0".equals(p.get("like")) ? 1 : -1));
                return xy(0, "", null);
            }
            default:
                return xy(0, "", map("total", String.valueOf(comments.stream().filter(c -> c.get("target_id").equals(p.get("target_id"))).count())));
        }
    }

    /** the sign the comment client computes: its non-empty fields sorted, "k=v&...", HMAC-SHA256 in upper-case hex */
    private static String commentSign(Map<String, String> p) {
        StringBuilder text = new StringBuilder();
        new java.util.TreeMap<>(p).forEach((key, value) -> {
            if (value != null && !key.equals("sign") && !key.equals("client")) {
                text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(value);
            }
        });
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> comment(String id) {
        return comments.stream().filter(c -> c.get("uni_id").equals(id)).findFirst().orElse(null);
    }

    /** a comment in the XYCommentModel shape, with its first three replies */
    private Map<String, Object> model(Map<String, Object> c) {
        Map<String, Object> m = new LinkedHashMap<>(c);
        m.put("likeNum", String.valueOf(c.get("likeNum")));
        List<Map<String, Object>> replies = new ArrayList<>();
        comments.stream().filter(r -> c.get("uni_id").equals(r.get("parent"))).forEach(r -> replies.add(model(r)));
        m.put("reply_count", replies.size());
        m.put("replies", replies.subList(0, Math.min(3, replies.size())));
        return m;
    }

    /** a small solid PNG for any image address */
    private static void sendImage(HttpExchange exchange) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, 0x3c8dbc);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** the classic member API: binds by platform, and the member's info with its bind list */
    private Object classicMember(String action, Map<String, Object> member, Map<String, String> p) {
        if (member == null) {
            return map("ErrorCode", "NO_LOGIN", "ErrorText", "请先登录");
        }
        String platform = p.get("platform");
        if (action.equals("bind_plat")) {
            if (platform == null || p.get("token") == null) {
                return map("ErrorCode", "AUTH_FAILED", "ErrorText", "授权失败");
            }
            String openid = p.get("openid") != null ? p.get("openid") : platform + "-" + md5(p.get("token")).substring(0, 12);
            bind(member, platform, openid);
            return map("platform", platform, "platform_id", openid);
        }
        if (action.equals("unbind_plat")) {
            return binds(member).removeIf(b -> b.get("bind_type").equals(platform))
                    ? map("platform", platform) : map("ErrorCode", "NOT_BOUND", "ErrorText", "未绑定该账号");
        }
        List<Map<String, Object>> plats = new ArrayList<>();
        binds(member).forEach(b -> plats.add(map("type", b.get("bind_type"), "platform_id", b.get("third_openid"))));
        Map<String, Object> info = map("member_id", member.get("id"), "nick_name", member.get("nickname"));
        info.put("mobile", member.get("mobile"));
        info.put("email", member.get("email"));
        info.put("bind_plat", plats);
        return info;
    }

    private Object snsBind(Map<String, Object> member, Map<String, String> p) {
        String type = p.get("type");
        if (p.get("code") == null || type == null || type.isEmpty() || "weibo".equals(type) && p.get("uid") == null) {
            return xy(1003, "授权失败", null);
        }
        String openid = type + "-" + ("weibo".equals(type) ? p.get("uid") : md5(p.get("code")).substring(0, 12));
        if (member == null) {
            member = members.values().stream().filter(m -> binds(m).stream().anyMatch(b -> openid.equals(b.get("third_openid"))))
                    .findFirst().orElse(null);
        } else {
            bind(member, openid);
        }
        Map<String, Object> result = member == null ? new LinkedHashMap<>() : login(member).get("result");
        result.put("openid", openid);
        return xy(0, "", result);
    }

    private Object trigger(Map<String, Object> member, Map<String, String> p) {
        String sign = md5(String.format("platform=%s&task_key=%s&timestamp=%s", p.get("platform"), p.get("task_key"), p.get("timestamp")));
        if (!sign.equals(p.get("sign"))) {
            return xy(1005, "签名错误", null);
        }
        triggers.add(p.get("task_key"));
        return xy(0, "", null);
    }

    /** the classic member API's credit rule: credits add up per member */
    private Object creditRule(Map<String, Object> member, String operation) {
        JsonObject rule = operation == null ? null : seed.getAsJsonObject("creditRules").getAsJsonObject(operation);
        if (member == null || rule == null) {
            return map("ErrorCode", member == null ? "NO_LOGIN" : "NO_RULE", "ErrorText", member == null ? "请先登录" : "没有该积分规则");
        }
        int credit = rule.get("credit").getAsInt();
        member.put("credits", (Integer) member.get("credits") + credit);
        return map("credit1", String.valueOf(credit), "copyright_credit", rule.get("text").getAsString() + " +" + credit + "积分");
    }

    private Map<String, Map<String, Object>> login(Map<String, Object> member) {
        String token = signIn((String) member.get("mobile")).substring("Bearer ".length());
        Map<String, Object> result = map("token_type", "Bearer", "access_token", token);
        result.put("expires_in", "7200");
        return (Map) xy(0, "", result);
    }

    private boolean checkCode(String mobile, String code) {
        return code != null && code.equals(codes.get(mobile));
    }

    /** the member with this mobile, made on first use */
    private Map<String, Object> member(String mobile) {
        for (Map<String, Object> m : members.values()) {
            if (mobile.equals(m.get("mobile"))) {
                return m;
            }
        }
        Map<String, Object> m = map("id", String.valueOf(2000 + members.size()), "mobile", mobile);
        m.put("nickname", "用户" + mobile.substring(7));
        m.put("third_bind", new ArrayList<Map<String, Object>>());
        m.put("credits", 0);
        members.put((String) m.get("id"), m);
        return m;
    }

    private static List<Map<String, Object>> binds(Map<String, Object> member) {
        return (List<Map<String, Object>>) member.get("third_bind");
    }

    private static void bind(Map<String, Object> member, String openid) {
        bind(member, openid.substring(0, openid.indexOf('-')), openid);
    }

    private static void bind(Map<String, Object> member, String type, String openid) {
        binds(member).removeIf(b -> b.get("bind_type").equals(type));
        binds(member).add(map("bind_type", type, "third_openid", openid));
    }

    private static Map<String, Object> memberResult(Map<String, Object> m) {
        Map<String, Object> r = map("id", m.get("id"), "member_mobile", m.get("mobile"));
        r.put("member_email", m.get("email"));
        r.put("member_nickname", m.get("nickname"));
        r.put("member_sex_text", "1".equals(m.get("sex")) ? "男" : "2".equals(m.get("sex")) ? "女" : "保密");
        r.put("member_integral", String.valueOf(m.get("credits")));
        Map<String, Object> info = map("member_id", m.get("id"), "real_name", m.get("real_name"));
        info.put("address", m.get("address"));
        info.put("birthday", m.get("birthday"));
        r.put("info", info);
        r.put("member_verified", map("avatar_status", "1", "mobile_status", m.get("mobile") == null ? "0" : "1"));
        r.put("third_bind", m.get("third_bind"));
        return r;
    }

    /** nested JSON objects as "a.b" keys */
    private static Map<String, Object> flatten(Map<String, Object> json) {
        Map<String, Object> flat = new LinkedHashMap<>();
        if (json != null) {
            json.forEach((key, value) -> {
                if (value instanceof Map) {
                    flatten((Map<String, Object>) value).forEach((k, v) -> flat.put(key + "." + k, v));
                } else if (value != null) {
                    flat.put(key, value);
                }
            });
        }
        return flat;
    }

    protected static Map<String, Object> xy(int code, String message, Object result) {
        Map<String, Object> m = map("error_code", code, "error_message", message);
        m.put("result", result);
        return m;
    }

    protected static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    protected static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
