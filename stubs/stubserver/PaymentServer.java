/*
 * Stand-in for the payment server (not reachable here), started in the same JVM on a free port by
 * the example and the tests. Per token it keeps the cards, online-pay activation, the payment password, the last SMS code,
 * the password-free flag, the merchant orders and the transactions; seed data: payment-seed.json.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class PaymentServer extends StubServer {
    private static final String OK = "000000";
    private final Map<String, Account> accounts = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1;
    /** the bank pages' trans numbers, each with the card it binds */
    private final Map<String, Map<String, Object>> bindings = new java.util.concurrent.ConcurrentHashMap<>();

    /** what the server keeps for one token */
    public class Account {
        public final List<Map<String, Object>> cards = new ArrayList<>();
        public final List<Map<String, Object>> trans = new ArrayList<>();
        final Map<String, Map<String, Object>> orders = new HashMap<>();
        public final Set<String> verifiedTxns = new HashSet<>();
        public boolean activated;
        public String password;
        public String smsCode;
        public boolean openAvoid;
    }

    public PaymentServer() throws IOException {
        super("payment-seed.json");
    }

    @Override
    public PaymentServer start() throws IOException {
        super.start();
        return this;
    }

    /** the account of a token, made from the seed on first use */
    public synchronized Account account(String token) {
        Account account = accounts.get(token);
        if (account == null) {
            account = new Account();
            account.password = seed.get("password").getAsString();
            for (Object order : gson.fromJson(seed.get("orders"), List.class)) {
                Map<String, Object> o = new LinkedHashMap<>((Map<String, Object>) order);
                account.orders.put((String) o.get("txnNo"), o);
            }
            for (Object t : gson.fromJson(seed.get("transactions"), List.class)) {
                Map<String, Object> item = (Map<String, Object>) t;
                long time = System.currentTimeMillis() - ((Number) item.get("daysAgo")).longValue() * 86400000L;
                addTrans(account, (String) item.get("merchName"), (String) item.get("money"), time, (Map<String, Object>) item.get("coupon"));
            }
            accounts.put(token, account);
        }
        return account;
    }

    private Map<String, Object> addTrans(Account account, String merchName, String money, long time, Map<String, Object> coupon) {
        String id = String.valueOf(nextId++);
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", id);
        t.put("merchName", merchName);
        t.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
        t.put("money", money);
        t.put("status", "支付成功");
        t.put("time", time);
        t.put("orderNo", "ORD" + (100000 + nextId));
        t.put("voucherNum", "V" + (500000 + nextId));
        t.put("barCode", "88" + (10000000 + nextId));
        t.put("coupon", coupon);
        account.trans.add(0, t);
        return t;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> p = parse(body);
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String response;
        String type = "text/html";
        if (action.equals("agreement")) {
            response = "<html><body><h3>扫码付服务协议(" + query.get("type") + ")</h3><p>开通扫码付即表示您同意本协议。</p></body></html>";
        } else if (action.startsWith("callback.action")) {
            Map<String, Object> card = query.get("transNumber") == null ? null : bindings.get(query.get("transNumber"));
            response = card == null ? "<html><body><p>绑定失败：无效的交易号</p></body></html>"
                    : "<html><body><p>绑定成功 " + card.get("bankcardNo") + "</p></body></html>";
        } else {
            type = "application/json";
            synchronized (this) {
                String token = p.get("token");
                response = gson.toJson(token == null || token.isEmpty() ? fail("100001", "请先登录") : answer(action, account(token), p));
            }
        }
        send(exchange, 200, type, response);
    }

    private Map<String, Object> answer(String action, Account a, Map<String, String> p) {
        switch (action) {
            case "queryBankcardList":
                return ok("bankcardInfoList", a.cards);
            case "bindingBankcard":
                return bindingBankcard(a, p);
            case "setDefaultBankcard": {
                Map<String, Object> card = card(a, p.get("bankcardId"));
                if (card == null) {
                    return fail("200001", "银行卡不存在");
                }
                for (Map<String, Object> c : a.cards) {
                    c.put("defaultCard", c == card ? "1" : "0");
                }
                return ok();
            }
            case "queryTransDetail":
                for (Map<String, Object> t : a.trans) {
                    if (t.get("id").equals(p.get("tradeId"))) {
                        Map<String, Object> detail = new LinkedHashMap<>(t);
                        detail.put("amount", t.get("money"));
                        detail.put("orderTime", t.get("date"));
                        detail.put("qrCodeType", "银联二维码");
                        List<Object> coupons = new ArrayList<>();
                        if (t.get("coupon") != null) {
                            coupons.add(t.get("coupon"));
                        }
                        Map<String, Object> info = new LinkedHashMap<>();
                        info.put("transDetailInfo", detail);
                        info.put("couponInfoList", coupons);
                        return ok(info);
                    }
                }
                return fail("300001", "交易不存在");
            case "sendForgotPWDSms":
                a.smsCode = String.valueOf(100000 + random.nextInt(900000));
                return ok();
            case "validationPasswd":
                return checkCode(a, p.get("code"), p.get("verifyMode")) ? ok() : fail("400001", "验证失败");
            case "resetPasswd":
                if (!checkCode(a, p.get("oldCode"), p.get("verifyMode"))) {
                    return fail("400001", "验证失败");
                }
                if (p.get("newPasswd") == null || !p.get("newPasswd").matches("\\d{6}")) {
                    return fail("400002", "密码须为6位数字");
                }
                a.password = p.get("newPasswd");
                a.smsCode = null;
                return ok();
            case "preAccountSetting": {
                Map<String, Object> setting = new LinkedHashMap<>();
                int limit = seed.get("avoidLimit").getAsInt();
                setting.put("openAvoid", a.openAvoid ? "1" : "0");
                setting.put("openAvoidTips", a.openAvoid ? "已开启免密支付，单笔" + limit + "元以下无需密码" : "未开启免密支付");
                setting.put("openAvoidAlertTips", a.openAvoid ? "确定关闭免密支付？" : "开启后单笔" + limit + "元以下无需输入密码，确定开启？");
                return ok("settingInfo", setting);
            }
            case "accountSetting":
                if (!"0".equals(p.get("openAvoid")) && !"1".equals(p.get("openAvoid"))) {
                    return fail("500001", "参数错误");
                }
                a.openAvoid = "1".equals(p.get("openAvoid"));
                return ok();
            case "activeOnlinePay":
                a.activated = true;
                return ok();
            case "validationPwd": {
                String error = checkOrder(a, p.get("txnNo"), p.get("amount"));
                if (error != null) {
                    return fail("600001", error);
                }
                Map<String, Object> info = new LinkedHashMap<>();
                boolean free = a.openAvoid && new BigDecimal(p.get("amount")).compareTo(seed.get("avoidLimit").getAsBigDecimal()) <= 0;
                info.put("validationPwd", free ? "0" : "1");
                info.put("tips", "请输入支付密码，向" + a.orders.get(p.get("txnNo")).get("merchName") + "付款" + p.get("amount") + "元");
                return ok(info);
            }
            case "responseAppendOptRet":
                if (a.orders.get(p.get("txnNo")) == null) {
                    return fail("600001", "订单不存在");
                }
                if (!a.password.equals(p.get("passwd"))) {
                    return fail("700001", "支付密码错误，请重新输入");
                }
                a.verifiedTxns.add(p.get("txnNo"));
                return ok();
            case "payment":
                return payment(a, p);
            case "queryTrans": {
                String month = p.get("month");
                if (!"1".equals(month) && !"3".equals(month) && !"6".equals(month)) {
                    return fail("800001", "查询区间错误");
                }
                long from = System.currentTimeMillis() - Integer.parseInt(month) * 30L * 86400000L;
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> t : a.trans) {
                    if ((Long) t.get("time") >= from) {
                        list.add(t);
                    }
                }
                return ok("transList", list);
            }
            default:
                return fail("999999", "未知请求 " + action);
        }
    }

    private Map<String, Object> bindingBankcard(Account a, Map<String, String> p) {
        String cardNo = p.get("cardNo");
        String mobileNo = p.get("mobileNo");
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            return fail("200002", "银行卡号格式错误");
        }
        List<String> bank = gson.fromJson(seed.getAsJsonObject("banks").get(cardNo.substring(0, 4)), List.class);
        if (bank == null) {
            return fail("200003", "暂不支持该银行卡");
        }
        if (mobileNo == null || !mobileNo.matches("1\\d{10}")) {
            return fail("200004", "手机号格式错误");
        }
        String name = a.cards.isEmpty() ? p.get("name") : (String) a.cards.get(0).get("lpName");
        String idCardNo = a.cards.isEmpty() ? p.get("identityNo") : (String) a.cards.get(0).get("idCardNo");
        if (name == null || name.isEmpty() || idCardNo == null || !idCardNo.matches("\\d{17}[\\dXx]")) {
            return fail("200005", "请填写持卡人姓名和正确的身份证号");
        }
        for (Map<String, Object> c : a.cards) {
            if (cardNo.equals(c.get("cardNo"))) {
                return fail("200006", "该银行卡已绑定");
            }
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("id", "C" + nextId++);
        card.put("cardNo", cardNo);
        card.put("bankcardNo", "**** " + cardNo.substring(cardNo.length() - 4));
        card.put("codeCh", bank.get(0));
        card.put("cardAttrCh", bank.get(1));
        card.put("lpName", name);
        card.put("idCardNo", idCardNo);
        card.put("mobileNo", mobileNo);
        card.put("defaultCard", a.cards.isEmpty() ? "1" : "0");
        a.cards.add(card);
        String transNumber = String.valueOf(card.get("id"));
        bindings.put(transNumber, card);
        // a GET form puts its fields in the query: callback.action?transNumber=…
        String html = "<html><body><p>" + bank.get(0) + " " + card.get("bankcardNo") + "</p>"
                + "<form method=\"get\" action=\"" + url() + "/payService/payment/callback.action\">"
                + "<input type=\"hidden\" name=\"transNumber\" value=\"" + transNumber + "\"/>"
                + "<input type=\"submit\" value=\"确认绑定\"/></form></body></html>";
        return ok("bindHtml", html);
    }

    private Map<String, Object> payment(Account a, Map<String, String> p) {
        String txnNo = p.get("txnNo");
        String error = checkOrder(a, txnNo, p.get("amount"));
        if (error != null) {
            return fail("600001", error);
        }
        Map<String, Object> card = card(a, p.get("bankcardId"));
        if (card == null) {
            return fail("200001", "银行卡不存在");
        }
        BigDecimal amount = new BigDecimal(p.get("amount"));
        boolean free = a.openAvoid && amount.compareTo(seed.get("avoidLimit").getAsBigDecimal()) <= 0;
        if (!free && !a.verifiedTxns.contains(txnNo)) {
            return fail("700002", "请先验证支付密码");
        }
        Map<String, Object> order = a.orders.get(txnNo);
        Map<String, Object> coupon = (Map<String, Object>) order.get("coupon");
        String paid = coupon == null ? amount.toPlainString() : amount.subtract(new BigDecimal((String) coupon.get("discount"))).toPlainString();
        order.put("paid", true);
        addTrans(a, (String) order.get("merchName"), paid, System.currentTimeMillis(), coupon);
        Map<String, Object> info = new LinkedHashMap<>();
        if (coupon != null) {
            info.put("origTxnAmt", amount.toPlainString());
        }
        info.put("txnAmt", paid);
        info.put("merchName", order.get("merchName"));
        info.put("cardNoDesc", card.get("codeCh") + " " + card.get("cardAttrCh") + " " + card.get("bankcardNo"));
        List<Object> coupons = new ArrayList<>();
        if (coupon != null) {
            coupons.add(coupon);
        }
        info.put("couponInfo", coupons);
        return ok(info);
    }

    /** null when the order can be paid with this amount, else why not */
    private String checkOrder(Account a, String txnNo, String amount) {
        Map<String, Object> order = a.orders.get(txnNo);
        if (order == null) {
            return "订单不存在";
        }
        if (order.get("paid") != null) {
            return "订单已支付";
        }
        if (amount == null || !amount.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(amount).signum() <= 0) {
            return "请输入正确的金额";
        }
        String fixed = (String) order.get("amount");
        if (!fixed.isEmpty() && new BigDecimal(fixed).compareTo(new BigDecimal(amount)) != 0) {
            return "金额与订单不符";
        }
        return null;
    }

    private boolean checkCode(Account a, String code, String verifyMode) {
        if ("sms".equals(verifyMode)) {
            return a.smsCode != null && a.smsCode.equals(code);
        }
        return "pwd".equals(verifyMode) && a.password.equals(code);
    }

    private Map<String, Object> card(Account a, String id) {
        for (Map<String, Object> c : a.cards) {
            if (c.get("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static Map<String, Object> ok() {
        return ok(new LinkedHashMap<>());
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put(key, value);
        return ok(info);
    }

    private static Map<String, Object> ok(Map<String, Object> actionInfo) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("actionReturnCode", OK);
        m.put("actionInfo", actionInfo);
        m.put("message", "成功");
        return m;
    }

    private static Map<String, Object> fail(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("actionReturnCode", code);
        m.put("actionInfo", new LinkedHashMap<>());
        m.put("message", message);
        return m;
    }
}
