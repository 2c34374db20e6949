/*
 * Stand-in for the app's backend server (the one behind core/network/api/HappyCommunityApi.kt),
 * which cannot be had here. A small in-process HTTP server on the JDK's com.sun.net.httpserver
 * with in-memory state, seeded from stubs/backend/seed.json (read relative to the project base
 * dir, the working directory of Maven's test runs). Test scope only.
 *
 * - start() binds 127.0.0.1 on a free port and sets the system property
 *   happycommunity.api.base.url to baseUrl(), which BackendEnv reads; stop() ends it.
 * - Replies are {"code":..,"msg":..,"time":..,"data":..} with "code" first; code 1 is success,
 *   code 0 a refusal with its msg. A missing, unknown or revoked ba-user-token on an endpoint that
 *   needs one answers HTTP 200 {"code":303,...}, which AuthExpirationInterceptor reacts to.
 * - Bodies are multipart/form-data or form-urlencoded and must carry aid=3, as the app sends them.
 * - lastSmsCode(mobile) reads the last SMS code issued by api/sms/send_app.html, as a person
 *   reads the SMS; onlineMinutes(mobile) the online time reported so far.
 * - One-tap login (api/user/verifyMobile.html) takes the access code the number-auth stand-in
 *   mints: "<mobile>:<lowercase hex HMAC-SHA256(key UTF-8 "number-auth-stand-in", message mobile)>".
 * - Reward reports (api/reportRecord/add.html, add2.html) are checked against sign = lowercase hex
 *   HMAC-SHA256(key UTF-8 bytes of BuildConfig.API_SIGN_SECRET_ENC as it stands, message
 *   "success=..&type=..&model=..&ip=..&aid=..&data=..&welfare=..&ecpm=..&timestamp=T", absent
 *   fields skipped).
 */
package bralatix.shequ.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StubBackend {
    public static final String BASE_URL_PROPERTY = "happycommunity.api.base.url";
    static final String NUMBER_AUTH_KEY = "number-auth-stand-in";
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern ID_NUMBER = Pattern.compile("\\d{17}[\\dXx]");
    private static final long SMS_TTL_MS = 5 * 60_000L;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-backend");
        t.setDaemon(true);
        return t;
    });
    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Endpoint> open = new HashMap<>();
    private final Map<String, Endpoint> authed = new HashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Set<String> usedWeChatCodes = new HashSet<>();
    private final List<Interaction> interactions = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<Long, Integer> articleViews = new HashMap<>();
    private long nextUserId = 20001;
    private long nextRecordId = 1;

    private StubBackend(HttpServer server, JsonObject seed) {
        this.server = server;
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User(o.get("id").getAsLong(), o.get("mobile").getAsString());
            u.nickname = o.get("nickname").getAsString();
            u.wx = o.get("wx").getAsString();
            u.pid = o.get("pid").getAsLong();
            u.levelId = o.get("level_id").getAsInt();
            u.completion = o.get("completion_percentage").getAsInt();
            users.put(u.id, u);
        }
        open.put("api/sms/send_app.html", this::sendSms);
        open.put("api/user/fastIn.html", this::fastIn);
        open.put("api/user/verifyMobile.html", this::verifyMobile);
        open.put("api/index/common.html", this::common);
        open.put("api/common/startupImage.html", this::startupImage);
        open.put("api/common/newTeach.html", (r, u) -> obj("content", seed.get("new_teach")));
        open.put("api/news/list.html", this::newsList);
        open.put("api/news/info.html", this::newsInfo);
        open.put("api/article/list.html", this::articleList);
        open.put("api/article/info.html", this::articleInfo);
        open.put("api/user/openid.html", this::openid);
        authed.put("api/user/userInfo.html", (r, u) -> obj("userInfo", userInfo(u, r.token)));
        authed.put("api/user/logout.html", (r, u) -> { sessions.remove(r.token); return null; });
        authed.put("api/user/cancel.html", this::cancel);
        authed.put("api/user/onlineTime.html", this::onlineTime);
        authed.put("api/reportRecord/status.html", (r, u) -> welfareStatus(u));
        authed.put("api/reportRecord/add.html", this::reward);
        authed.put("api/reportRecord/add2.html", this::reward);
        authed.put("api/playlet/like.html", this::like);
        authed.put("api/playlet/get_total.html", this::likeTotal);
        authed.put("api/playlet/list.html", this::likeList);
        authed.put("api/account/integral.html", (r, u) -> page(r, u.scoreLog));
        authed.put("api/account/balance.html", (r, u) -> page(r, u.moneyLog));
        authed.put("api/account/idcard.html", this::idcard);
        authed.put("api/account/profile.html", this::profile);
        authed.put("api/account/fans.html", this::fans);
        authed.put("api/account/pid.html", this::mentor);
        authed.put("api/account/bind_pid.html", this::bindPid);
        authed.put("api/account/bind.html", this::bindAccount);
        authed.put("api/account/convert.html", this::convert);
        authed.put("api/withdraw/apply.html", this::withdraw);
        authed.put("api/withdraw/list.html", (r, u) -> page(r, u.withdrawals));
        authed.put("api/ajax/upload.html", this::upload);
    }

    /** Starts the server on a free port of 127.0.0.1 and points the app at it. */
    private static StubBackend shared;

    /**
     * The one server of a test run that starts the app (see AppTestRunner), started on first use.
     * Other tests start and stop servers of their own, so the setting is pointed back at it.
     */
    public static synchronized StubBackend shared() {
        if (shared == null) shared = start();
        else System.setProperty(BASE_URL_PROPERTY, shared.baseUrl());
        return shared;
    }

    public static StubBackend start() {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "backend", "seed.json"))) {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            StubBackend backend = new StubBackend(http, JsonParser.parseReader(reader).getAsJsonObject());
            http.createContext("/", backend::serve);
            http.setExecutor(backend.executor);
            http.start();
            System.setProperty(BASE_URL_PROPERTY, backend.baseUrl());
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("stub backend did not start", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        if (baseUrl().equals(System.getProperty(BASE_URL_PROPERTY))) System.clearProperty(BASE_URL_PROPERTY);
    }

    /** The last SMS code issued to this phone number, or null. */
    public synchronized String lastSmsCode(String mobile) {
        String[] entry = smsCodes.get(mobile);
        return entry == null ? null : entry[0];
    }

    /** Minutes of online time reported for this phone number so far. */
    public synchronized long onlineMinutes(String mobile) {
        User u = byMobile(mobile);
        return u == null ? 0 : u.onlineMinutes;
    }

    // ---- HTTP ------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] reply;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Req req = Req.parse(ex, path);
            synchronized (this) {
                if (uploads.containsKey(path)) {
                    reply = uploads.get(path);
                    type = "application/octet-stream";
                } else {
                    JsonObject body = dispatch(req);
                    if (body == null) {
                        status = 404;
                        body = envelope(0, "接口不存在", null);
                    }
                    reply = body.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = envelope(0, "服务器错误: " + e, null).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    private JsonObject dispatch(Req r) {
        Endpoint guest = open.get(r.path);
        Endpoint member = authed.get(r.path);
        if (guest == null && member == null) return null;
        if (!"3".equals(r.param("aid"))) return envelope(0, "aid 无效", null);
        Session session = r.token == null ? null : sessions.get(r.token);
        User user = session == null ? null : users.get(session.userId);
        if (member != null && user == null) return envelope(303, "登录态过期，请重新登录", null);
        try {
            return envelope(1, "ok", (guest != null ? guest : member).handle(r, user));
        } catch (Refused e) {
            return envelope(0, e.getMessage(), null);
        }
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        return obj("code", code, "msg", msg, "time", System.currentTimeMillis() / 1000, "data", data);
    }

    // ---- login and account -------------------------------------------------------------------

    private JsonElement sendSms(Req r, User none) {
        String mobile = mobile(r.param("mobile"));
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, new String[] {code, String.valueOf(System.currentTimeMillis() + SMS_TTL_MS)});
        return null;
    }

    private JsonElement fastIn(Req r, User none) {
        String mobile = mobile(r.param("mobile"));
        String[] entry = smsCodes.get(mobile);
        if (entry == null || !entry[0].equals(r.param("captcha"))) throw new Refused("验证码错误");
        smsCodes.remove(mobile);
        if (Long.parseLong(entry[1]) < System.currentTimeMillis()) throw new Refused("验证码已过期");
        return login(mobile, r);
    }

    private JsonElement verifyMobile(Req r, User none) {
        String accessCode = r.param("accessCode");
        int colon = accessCode == null ? -1 : accessCode.indexOf(':');
        if (colon < 0) throw new Refused("一键登录凭证无效");
        String mobile = mobile(accessCode.substring(0, colon));
        String mac = hmacHex(NUMBER_AUTH_KEY, mobile);
        if (!MessageDigest.isEqual(mac.getBytes(StandardCharsets.UTF_8),
                accessCode.substring(colon + 1).getBytes(StandardCharsets.UTF_8))) {
            throw new Refused("一键登录凭证无效");
        }
        String sent = r.param("mobile");
        if (sent != null && !sent.isBlank() && !sent.equals(mobile)) throw new Refused("手机号与本机号码不一致");
        return login(mobile, r);
    }

    private JsonElement login(String mobile, Req r) {
        User u = byMobile(mobile);
        if (u == null) {
            u = new User(nextUserId++, mobile);
            u.nickname = "用户" + mobile.substring(7);
            users.put(u.id, u);
        }
        u.lastLoginTime = System.currentTimeMillis() / 1000;
        u.lastLoginIp = r.ip;
        Session s = new Session(u.id, newToken(), newToken());
        sessions.put(s.token, s);
        return obj("userInfo", obj("id", u.id, "username", "u" + u.id, "nickname", u.nickname, "mobile", u.mobile,
                "avatar", u.avatar, "token", s.token, "refresh_token", s.refreshToken), "routePath", "");
    }

    private JsonObject userInfo(User u, String token) {
        int unread = 0;
        for (JsonElement n : seed.getAsJsonArray("news")) {
            if (!u.readNews.contains(n.getAsJsonObject().get("id").getAsLong())) unread++;
        }
        return obj("id", u.id, "username", "u" + u.id, "nickname", u.nickname, "email", "", "mobile", u.mobile,
                "avatar", u.avatar, "gender", 0, "money", money(u.money), "score", String.valueOf(u.score),
                "last_login_time", u.lastLoginTime, "last_login_ip", u.lastLoginIp, "join_time", u.joinTime,
                "motto", "", "token", token, "refresh_token", sessions.get(token).refreshToken,
                "group", seed.get("group"), "level", level(u.levelId), "wx", u.wx, "openid", u.openid,
                "name", u.realName, "newsNum", unread);
    }

    private JsonElement cancel(Req r, User u) {
        users.remove(u.id);
        sessions.values().removeIf(s -> s.userId == u.id);
        return null;
    }

    private JsonElement onlineTime(Req r, User u) {
        long minutes = number(r.param("online_time"), "在线时长无效");
        if (minutes <= 0 || minutes > 24 * 60) throw new Refused("在线时长无效");
        u.onlineMinutes += minutes;
        return obj("online_time", u.onlineMinutes);
    }

    private JsonElement profile(Req r, User u) {
        String wx = r.param("wx"), nickname = r.param("nickname"), avatar = r.param("avatar");
        if (blank(wx) && blank(nickname) && blank(avatar)) throw new Refused("请填写要修改的资料");
        if (!blank(wx)) u.wx = wx.trim();
        if (!blank(nickname)) u.nickname = nickname.trim();
        if (!blank(avatar)) u.avatar = avatar.trim();
        return null;
    }

    private JsonElement upload(Req r, User u) {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) throw new Refused("请选择图片");
        String name = r.fileNames.get("file").replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "uploads/" + (nextRecordId++) + "_" + name;
        uploads.put(path, file);
        JsonObject f = obj("url", path, "file_path", path, "full_url", baseUrl() + path);
        return obj("url", path, "file_path", path, "full_url", baseUrl() + path, "file", f);
    }

    private JsonElement openid(Req r, User u) {
        String code = r.param("code");
        if (blank(code)) throw new Refused("微信授权 code 为空");
        if (!usedWeChatCodes.add(code)) throw new Refused("微信授权 code 已使用");
        return obj("openid", "o" + hmacHex("openid", code).substring(0, 27),
                "unionid", "u" + hmacHex("unionid", code).substring(0, 27));
    }

    private JsonElement idcard(Req r, User u) {
        return obj("openid", u.openid, "zfb", mask(u.zfb, 3, 4), "name", mask(u.realName, 1, 0),
                "idcard", mask(u.idNumber, 4, 4));
    }

    private JsonElement bindAccount(Req r, User u) {
        String account = first(r.param("account"), r.param("zfb"));
        String openid = r.param("openid");
        String name = r.param("name");
        String idNumber = first(r.param("id_number"), r.param("idcard"));
        if (blank(account) && blank(openid)) throw new Refused("请提供收款账号");
        if (blank(name) || blank(idNumber)) {
            if (blank(u.realName)) throw new Refused("请填写真实姓名和身份证号");
        } else {
            if (!ID_NUMBER.matcher(idNumber.trim()).matches()) throw new Refused("身份证号格式错误");
            if (!blank(u.realName) && !(u.realName.equals(name.trim()) && u.idNumber.equalsIgnoreCase(idNumber.trim()))) {
                throw new Refused("与已实名信息不一致");
            }
            u.realName = name.trim();
            u.idNumber = idNumber.trim().toUpperCase();
        }
        if (!blank(account)) u.zfb = account.trim();
        if (!blank(openid)) {
            u.openid = openid.trim();
            u.unionid = r.param("unionid") == null ? "" : r.param("unionid").trim();
        }
        JsonObject site = seed.getAsJsonObject("site");
        return obj("site", obj("siteName", site.get("siteName"), "version", site.get("version"),
                "cdnUrl", site.get("cdnUrl"), "recordNumber", site.get("recordNumber"), "kefu_wx", site.get("kefu_wx")));
    }

    // ---- mentor and fans ---------------------------------------------------------------------

    private JsonElement mentor(Req r, User u) {
        User m = users.get(u.pid);
        if (m == null) throw new Refused("暂未绑定导师");
        return obj("id", m.id, "mobile", m.mobile, "wx", m.wx);
    }

    private JsonElement bindPid(Req r, User u) {
        String pid = r.param("pid") == null ? "" : r.param("pid").trim();
        User m = byMobile(pid);
        if (m == null && pid.matches("\\d{1,12}")) m = users.get(Long.parseLong(pid));
        if (m == null) throw new Refused("上级不存在");
        if (m.id == u.id) throw new Refused("不能绑定自己");
        if (u.pid != 0 && users.containsKey(u.pid)) throw new Refused("已绑定上级");
        u.pid = m.id;
        return null;
    }

    private JsonElement fans(Req r, User u) {
        List<JsonObject> list = new ArrayList<>();
        for (User f : users.values()) {
            if (f.pid != u.id) continue;
            JsonObject level = level(f.levelId);
            list.add(obj("id", f.id, "mobile", mask(f.mobile, 3, 4), "wx", blank(f.wx) ? null : f.wx,
                    "level_id", f.levelId, "level_name", level.get("name"), "level_image", level.get("image"),
                    "completion_percentage", f.completion));
        }
        return page(r, list);
    }

    // ---- welfare, rewards, points and money ----------------------------------------------------

    private JsonElement welfareStatus(User u) {
        Day day = u.today();
        JsonObject welfare = seed.getAsJsonObject("welfare");
        JsonObject slots = new JsonObject();
        for (int i = 1; i <= welfare.get("daily_slots").getAsInt(); i++) {
            slots.addProperty(String.valueOf(i), day.claimed.contains(String.valueOf(i)) ? 1 : 0);
        }
        JsonObject tasks = new JsonObject();
        for (int s = 1; s <= welfare.get("sessions").getAsInt(); s++) {
            for (int t = 1; t <= welfare.get("tasks_per_session").getAsInt(); t++) {
                tasks.addProperty(s + "-" + t, day.claimed.contains(s + "-" + t) ? 1 : 0);
            }
        }
        return obj("checkin", day.checkin ? 1 : 0, "lottery", 0, "task", 0, "welfare_3", slots,
                "welfare_2", tasks, "game", day.game ? 1 : 0);
    }

    private JsonElement reward(Req r, User u) {
        StringBuilder message = new StringBuilder();
        for (String key : new String[] {"success", "type", "model", "ip", "aid", "data", "welfare", "ecpm"}) {
            String value = r.param(key);
            if (value != null) message.append(key).append('=').append(value).append('&');
        }
        message.append("timestamp=").append(r.param("timestamp"));
        String sign = r.param("sign");
        String expected = hmacHex(bralatix.shequ.BuildConfig.API_SIGN_SECRET_ENC, message.toString());
        if (r.param("timestamp") == null || sign == null || !MessageDigest.isEqual(
                expected.getBytes(StandardCharsets.UTF_8), sign.getBytes(StandardCharsets.UTF_8))) {
            throw new Refused("签名错误");
        }
        if (!"1".equals(r.param("success"))) {
            return obj("money", money(u.money), "user_money", "0.00", "score", String.valueOf(u.score), "user_score", "0");
        }
        String type = r.param("type") == null ? "" : r.param("type");
        String welfare = r.param("welfare");
        Day day = u.today();
        if ("4".equals(type)) {
            if (day.checkin) throw new Refused("今日已签到");
            day.checkin = true;
        } else if ("12".equals(type)) {
            if (day.game) throw new Refused("今日次数已用完");
            day.game = true;
        }
        if (!blank(welfare)) {
            if (!welfareStatus(u).getAsJsonObject().getAsJsonObject(welfare.contains("-") ? "welfare_2" : "welfare_3").has(welfare)) {
                throw new Refused("福利任务不存在");
            }
            if (!day.claimed.add(welfare)) throw new Refused("该福利已领取");
        }
        JsonObject rewards = seed.getAsJsonObject("rewards");
        JsonObject rule = rewards.has(type) ? rewards.getAsJsonObject(type) : rewards.getAsJsonObject("default");
        long score = rule.get("score").getAsLong();
        BigDecimal cash = new BigDecimal(rule.get("money").getAsString());
        String memo = rule.get("memo").getAsString();
        JsonObject app = "12".equals(type) ? obj("id", 12, "name", memo) : null;
        if (score > 0) addScore(u, score, memo, app);
        if (cash.signum() > 0) addMoney(u, cash, memo);
        return obj("money", money(u.money), "user_money", money(cash), "score", String.valueOf(u.score),
                "user_score", String.valueOf(score));
    }

    private JsonElement convert(Req r, User u) {
        if (!"1".equals(r.param("type"))) throw new Refused("兑换类型错误");
        long points = number(r.param("money"), "积分数量无效");
        if (points < 100 || points % 100 != 0) throw new Refused("积分必须为 100 的整数倍");
        if (points > u.score) throw new Refused("积分不足");
        BigDecimal cash = BigDecimal.valueOf(points)
                .divide(seed.get("points_per_yuan").getAsBigDecimal(), 2, RoundingMode.DOWN);
        addScore(u, -points, "兑换余额", null);
        addMoney(u, cash, "积分兑换");
        return obj("money", money(cash), "user_money", money(u.money), "user_score", String.valueOf(u.score));
    }

    private JsonElement withdraw(Req r, User u) {
        String type = r.param("type");
        if ("wx".equals(type)) {
            if (blank(u.openid)) throw new Refused("请先绑定微信");
        } else if ("zfb".equals(type)) {
            if (blank(u.zfb)) throw new Refused("请先绑定支付宝");
        } else {
            throw new Refused("提现方式错误");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.param("money").trim());
        } catch (RuntimeException e) {
            throw new Refused("提现金额无效");
        }
        if (amount.signum() <= 0 || amount.scale() > 2) throw new Refused("提现金额无效");
        if (amount.compareTo(u.money) > 0) throw new Refused("余额不足");
        int feeRate = seed.get("withdraw_fee_rate").getAsInt();
        BigDecimal fee = amount.multiply(BigDecimal.valueOf(feeRate)).divide(BigDecimal.valueOf(100), 2, RoundingMode.UP);
        addMoney(u, amount.negate(), "提现");
        long id = nextRecordId++;
        u.withdrawals.add(0, obj("id", id,
                "out_trade_no", "W" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id,
                "money", money(amount), "fee_rate", feeRate, "fee", money(fee), "real_money", money(amount.subtract(fee)),
                "type", type, "status", "0", "data", obj("package_info", ""), "create_time", now()));
        return obj("id", id);
    }

    private void addScore(User u, long score, String memo, JsonObject app) {
        u.score += score;
        u.scoreLog.add(0, obj("memo", memo, "score", String.valueOf(score), "create_time", now(), "app", app));
    }

    private void addMoney(User u, BigDecimal amount, String memo) {
        u.money = u.money.add(amount);
        u.moneyLog.add(0, obj("memo", memo, "money", money(amount), "create_time", now()));
    }

    // ---- drama likes and favourites -------------------------------------------------------------

    private JsonElement like(Req r, User u) {
        int type = (int) number(r.param("type"), "类型错误");
        if (type != 0 && type != 1) throw new Refused("类型错误");
        String isLike = r.param("isLike");
        if (!"0".equals(isLike) && !"1".equals(isLike)) throw new Refused("参数错误");
        long dramaId = number(r.param("dramaId"), "短剧 id 无效");
        long episode = number(r.param("episode"), "集数无效");
        if (dramaId <= 0 || episode < 0) throw new Refused("短剧 id 无效");
        Interaction found = null;
        for (Interaction i : interactions) {
            if (i.userId == u.id && i.type == type && i.dramaId == dramaId && i.episode == episode) found = i;
        }
        if (found == null) {
            found = new Interaction(nextRecordId++, u.id, type, dramaId, episode, r.ip, now());
            interactions.add(found);
        }
        found.isLike = "1".equals(isLike);
        found.updateTime = now();
        return null;
    }

    private JsonElement likeTotal(Req r, User u) {
        long dramaId = number(r.param("dramaId"), "短剧 id 无效");
        String episode = r.param("episode");
        boolean all = "all".equals(episode);
        long ep = all ? -1 : number(episode, "集数无效");
        int likes = 0, collects = 0;
        for (Interaction i : interactions) {
            if (!i.isLike || i.dramaId != dramaId || (!all && i.episode != ep)) continue;
            if (i.type == 0) likes++; else collects++;
        }
        return obj("like_num", likes, "collect_num", collects);
    }

    private JsonElement likeList(Req r, User u) {
        int type = (int) number(r.param("type"), "类型错误");
        List<JsonObject> list = new ArrayList<>();
        interactions.stream().filter(i -> i.userId == u.id && i.type == type && i.isLike)
                .sorted(Comparator.comparingLong((Interaction i) -> i.updateTime).thenComparingLong(i -> i.id).reversed())
                .forEach(i -> list.add(obj("id", i.id, "user_id", i.userId, "dramaId", String.valueOf(i.dramaId),
                        "episode", String.valueOf(i.episode), "type", String.valueOf(i.type), "isLike", "1",
                        "ip", i.ip, "create_time", i.createTime, "update_time", i.updateTime)));
        return page(r, list);
    }

    // ---- site config, messages, articles -------------------------------------------------------

    private JsonElement common(Req r, User u) {
        JsonObject site = seed.getAsJsonObject("site").deepCopy();
        site.remove("siteName");
        site.remove("recordNumber");
        site.addProperty("client_ip", r.ip);
        return obj("site", site);
    }

    private JsonElement startupImage(Req r, User u) {
        JsonObject site = seed.getAsJsonObject("site");
        JsonObject startup = seed.getAsJsonObject("startup");
        return obj("open", startup.get("open"), "image", startup.get("image"), "site", obj("siteName", site.get("siteName"),
                "kefu_wx", site.get("kefu_wx"), "recordNumber", site.get("recordNumber"), "rules", site.get("rules")));
    }

    private JsonElement newsList(Req r, User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("news")) list.add(e.getAsJsonObject());
        return page(r, list);
    }

    private JsonElement newsInfo(Req r, User u) {
        long id = number(r.param("id"), "消息 id 无效");
        for (JsonElement e : seed.getAsJsonArray("news")) {
            if (e.getAsJsonObject().get("id").getAsLong() != id) continue;
            if (u != null) u.readNews.add(id);
            return e;
        }
        throw new Refused("消息不存在");
    }

    private JsonElement articleList(Req r, User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            if ("1".equals(e.getAsJsonObject().get("status").getAsString())) list.add(article(e.getAsJsonObject()));
        }
        return page(r, list);
    }

    private JsonElement articleInfo(Req r, User u) {
        long id = number(r.param("id"), "文章 id 无效");
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsLong() != id || !"1".equals(a.get("status").getAsString())) continue;
            articleViews.merge(id, 1, Integer::sum);
            return article(a);
        }
        throw new Refused("文章已下架或不存在");
    }

    private JsonObject article(JsonObject a) {
        JsonObject copy = a.deepCopy();
        copy.addProperty("num", a.get("num").getAsInt() + articleViews.getOrDefault(a.get("id").getAsLong(), 0));
        return copy;
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Pages a list by the optional page (from 1) and limit parts: {list, total}. */
    private static JsonObject page(Req r, List<JsonObject> all) {
        int page = Math.max(1, (int) (r.param("page") == null ? 1 : number(r.param("page"), "页码无效")));
        int limit = Math.max(1, (int) (r.param("limit") == null ? 10 : number(r.param("limit"), "每页条数无效")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) list.add(all.get(i));
        return obj("list", list, "total", all.size());
    }

    private JsonObject level(int id) {
        for (JsonElement e : seed.getAsJsonArray("levels")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return seed.getAsJsonArray("levels").get(0).getAsJsonObject();
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private static String mobile(String value) {
        if (value == null || !MOBILE.matcher(value.trim()).matches()) throw new Refused("手机号格式错误");
        return value.trim();
    }

    private static long number(String value, String error) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            throw new Refused(error);
        }
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static String hmacHex(String key, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String mask(String value, int head, int tail) {
        if (blank(value)) return "";
        if (value.contains("@")) return value.charAt(0) + "***" + value.substring(value.indexOf('@'));
        if (value.length() <= head + tail) return value.charAt(0) + "*".repeat(value.length() - 1);
        return value.substring(0, head) + "*".repeat(value.length() - head - tail) + value.substring(value.length() - tail);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.DOWN).toPlainString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static String first(String a, String b) {
        return blank(a) ? b : a;
    }

    /** A JSON object from name/value pairs, in order; null values are left out. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            String k = (String) pairs[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.add(k, new JsonPrimitive((Number) v));
            else if (v != null) o.add(k, new JsonPrimitive(v.toString()));
        }
        return o;
    }

    // ---- types ----------------------------------------------------------------------------------

    private interface Endpoint {
        JsonElement handle(Req request, User user);
    }

    private static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message, null, false, false);
        }
    }

    private static final class Session {
        final long userId;
        final String token;
        final String refreshToken;

        Session(long userId, String token, String refreshToken) {
            this.userId = userId;
            this.token = token;
            this.refreshToken = refreshToken;
        }
    }

    private static final class User {
        final long id;
        final String mobile;
        final long joinTime = System.currentTimeMillis() / 1000;
        String nickname = "", avatar = "", wx = "", openid = "", unionid = "", zfb = "", realName = "", idNumber = "";
        String lastLoginIp = "";
        long pid, score, onlineMinutes, lastLoginTime;
        int levelId = 1, completion;
        BigDecimal money = BigDecimal.ZERO;
        final Set<Long> readNews = new HashSet<>();
        final List<JsonObject> scoreLog = new ArrayList<>(), moneyLog = new ArrayList<>(), withdrawals = new ArrayList<>();
        final Map<LocalDate, Day> days = new HashMap<>();

        User(long id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }

        Day today() {
            return days.computeIfAbsent(LocalDate.now(), d -> new Day());
        }
    }

    /** One user's welfare state for one day: claimed slot and task codes, sign-in, mini game. */
    private static final class Day {
        final Set<String> claimed = new HashSet<>();
        boolean checkin, game;
    }

    private static final class Interaction {
        final long id, userId, dramaId, episode, createTime;
        final int type;
        final String ip;
        boolean isLike;
        long updateTime;

        Interaction(long id, long userId, int type, long dramaId, long episode, String ip, long createTime) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.dramaId = dramaId;
            this.episode = episode;
            this.ip = ip;
            this.createTime = createTime;
        }
    }

    /** A request: its path, ba-user-token header, text parts or form fields, and file parts. */
    private static final class Req {
        final String path;
        final String token;
        final String ip;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        private Req(String path, String token, String ip) {
            this.path = path;
            this.token = token;
            this.ip = ip;
        }

        String param(String name) {
            return params.get(name);
        }

        static Req parse(HttpExchange ex, String path) throws IOException {
            String token = ex.getRequestHeaders().getFirst("ba-user-token");
            Req r = new Req(path, blank(token) ? null : token, ex.getRemoteAddress().getAddress().getHostAddress());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null) return r;
            if (type.startsWith("multipart/form-data")) {
                r.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        r.params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            return r;
        }

        private void parseMultipart(byte[] body, String boundary) {
            // ISO-8859-1 maps each byte to one char, so file bytes survive the split unchanged.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("name=\"([^\"]*)\"");
            Pattern fileName = Pattern.compile("filename=\"([^\"]*)\"");
            for (String part : text.split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher n = name.matcher(headers);
                if (!n.find()) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                Matcher f = fileName.matcher(headers);
                if (f.find()) {
                    files.put(n.group(1), bytes);
                    fileNames.put(n.group(1), f.group(1));
                } else {
                    params.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
    }
}
