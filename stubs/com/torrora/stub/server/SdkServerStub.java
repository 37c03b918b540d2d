/*
 * Stand-in for the SDK's own server (the game studio's account and payment backend), which is not
 * available here. It listens on 127.0.0.1, takes the form POSTs that ConnectManager sends
 * (productCode in the query string, UTF-8 form fields in the body) and answers
 * {"result":true,"data":...} or {"result":false,"error":{"id":..,"message":..}}. Users, tokens,
 * verification codes and orders live in memory; every answer is computed from the request and
 * that state. Tests drive it with the hooks below (addUser, setVersion, setLoginTypes,
 * setProductConfig, setDown, lastCode, ...).
 */
package com.torrora.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public final class SdkServerStub {

    /** Goods the game sells; goodsList reports them and createOrder accepts only these. */
    private static final List<String> GOODS = List.of("gold_60", "gold_300", "gold_980");

    /** Small HTML pages served on GET: path -> title. */
    private static final Map<String, String> PAGES = Map.of("/agreement.html", "User Agreement",
            "/privacy.html", "Privacy Policy", "/download.html", "Download");

    /** openType -> the BindInfo field that carries its binding. */
    private static final Map<String, String> BIND_KEYS = new HashMap<>();

    static {
        String[] pairs = {"6", "bindFB", "8", "bindGoogle", "13", "bindEmail", "14", "bindVK",
                "17", "bindPlay", "11", "bindLine", "10", "bindTwitter", "9", "bindNaver",
                "21", "bdTapTap", "27", "bdTiktok", "16", "signApple", "22", "bdMetasens",
                "24", "bdQooApps", "25", "bdTQ", "31", "bdKakao", "32", "bdTelegram",
                "33", "bdEpic", "39", "bdSteam", "43", "bdFido"};
        for (int i = 0; i < pairs.length; i += 2) {
            BIND_KEYS.put(pairs[i], pairs[i + 1]);
        }
    }

    private final HttpServer http;
    private final String baseUrl;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    // In-memory state; guarded by this.
    private final Map<String, User> users = new LinkedHashMap<>();      // uid -> user
    private final Map<String, String> emails = new HashMap<>();         // email -> uid
    private final Map<String, String> sns = new HashMap<>();            // openType:openId -> uid
    private final Map<String, String> devices = new HashMap<>();        // deviceId -> guest uid
    private final Map<String, String> tokens = new HashMap<>();         // authToken -> uid
    private final Map<String, String> codes = new HashMap<>();          // email or phone -> code
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>(); // orderNo -> order
    private int nextUid = 10001, nextOrder = 1;
    private String clientIp = "";
    private String versionName = "";
    private long versionNo;
    private boolean force;
    private boolean inviteRequired;
    private String countryCode = "US";
    private List<String> loginTypes = List.of("1", "13", "6", "8");
    // register always checks the mailed code, so the product asks for mail verification.
    private final Map<String, Object> productConfig = map("regMailVerify", 1);
    private volatile boolean down;

    private SdkServerStub(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        routes.put("/v1/system/init", this::init);
        routes.put("/v1/system/goodsList", p -> goodsList());
        routes.put("/v1/user/registerVisitor", this::registerVisitor);
        routes.put("/v1/user/loginByName", this::loginByName);
        routes.put("/v1/user/autoLogin", this::autoLogin);
        routes.put("/v1/user/userLoginByOtherSdk", this::loginByOtherSdk);
        routes.put("/v1/user/ckSnsAcct", p -> map("isBind", sns.containsKey(snsKey(p)) ? 1 : 0));
        routes.put("/v1/user/sendCode", this::sendCode);
        routes.put("/v1/user/ckMailCode", p -> checkCode(require(p, "email"), p.get("code")));
        routes.put("/v1/user/register", this::register);
        routes.put("/v1/user/codeLogin", this::codeLogin);
        routes.put("/v1/user/findPassByEmail", this::findPassByEmail);
        routes.put("/v1/user/bindEmail", this::bindEmail);
        routes.put("/v1/auth/reBindMail", this::reBindMail);
        routes.put("/v1/auth/unBindPhone", this::unBindPhone);
        routes.put("/v1/auth/changePassword", this::changePassword);
        routes.put("/v1/auth/getUserInfo", p -> userCenter(user(p)));
        routes.put("/v1/auth/asyUonline", p -> map("uid", user(p).uid));
        routes.put("/v1/auth/trashAccount", this::trashAccount);
        routes.put("/v1/auth/bindOtherSdk", this::bindOtherSdk);
        routes.put("/v1/user/activeInviteCode", this::activeInviteCode);
        routes.put("/v1/auth/unBindOtherSdk", this::unBindOtherSdk);
        routes.put("/v1/auth/createOrder", this::createOrder);
        routes.put("/v1/auth/verifyPurchase", this::verifyPurchase);
        routes.put("/v1/auth/queryOrder", this::queryOrder);
    }

    /** Starts on a free port. */
    public static SdkServerStub start() {
        return start(0);
    }

    /** Starts on the given port (0 picks a free one); call stop() when done. */
    public static SdkServerStub start(int port) {
        try {
            SdkServerStub server = new SdkServerStub(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    // ---- Test hooks ----

    /** Registers an email account with the given plain password and returns its uid. */
    public synchronized String addUser(String email, String password) {
        if (emails.containsKey(norm(email))) {
            throw new IllegalStateException("Email already registered: " + email);
        }
        User u = newUser("13", email.trim());
        u.fresh = false;
        u.password = md5(password);
        setEmail(u, email);
        return u.uid;
    }

    /** What init reports; versionNo 0 means no update. */
    public synchronized void setVersion(String versionName, long versionNo, boolean force) {
        this.versionName = versionName;
        this.versionNo = versionNo;
        this.force = force;
    }

    /** The country (ISO code) init reports for the client; "US" unless a test sets another. */
    public synchronized void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /** The login types init offers, in order: guest, email, Facebook and Google unless a test sets others. */
    public synchronized void setLoginTypes(String... types) {
        loginTypes = List.of(types);
    }

    /**
     * Sets a field of the productConfig that init reports, as the game's server holds it
     * (e.g. "guestShowBind" 1, "regInvite" {"isOpen":1}); regMailVerify is 1 unless a test sets it.
     */
    public synchronized void setProductConfig(String key, Object value) {
        productConfig.put(key, value);
    }

    /** While down, every request is answered with HTTP 503. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** The last verification code sent to this email (or phone), or null. */
    public synchronized String lastCode(String email) {
        return codes.get(norm(email));
    }

    /** Gives a user a phone number, so that unBindPhone has something to unbind. */
    public synchronized void setMobile(String uid, String mobile) {
        users.get(uid).mobile = mobile;
    }

    /** While on, an account must activate an invitation code before its logins stop asking for one. */
    public synchronized void setInviteRequired(boolean on) {
        inviteRequired = on;
    }

    /** The paths received so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    // ---- Endpoints ----

    private Object init(Map<String, String> p) {
        Map<String, Object> version = map("versionName", versionName, "versionNo", versionNo,
                "versionUrl", versionNo > 0 ? baseUrl + "/download.html" : "",
                "isMust", force ? 1 : 0,
                "updateTips", versionNo > 0 ? "Version " + versionName + " is available." : "");
        return map("version", version, "productConfig", productConfig, "loginTypes", loginTypes,
                "countryCode", countryCode, "nodes", map(), "requestIp", clientIp,
                "agreement", map("agreement", baseUrl + "/agreement.html",
                        "privacy", baseUrl + "/privacy.html"));
    }

    private Object goodsList() {
        List<Object> list = new ArrayList<>();
        for (String id : GOODS) {
            list.add(map("goodsId", id));
        }
        return list;
    }

    /** A guest per deviceId when the client sends one; otherwise a new guest per call. */
    private Object registerVisitor(Map<String, String> p) {
        String device = p.get("deviceId");
        User u = isBlank(device) ? null : users.get(devices.get(device));
        if (u == null || u.trashed || !u.guest) {
            u = newUser("1", "");
            u.username = "Guest" + u.uid;
            u.guest = true;
            if (!isBlank(device)) {
                devices.put(device, u.uid);
            }
        }
        return login(u, "1", p);
    }

    private Object loginByName(Map<String, String> p) {
        User u = byEmail(require(p, "username"));
        failIf(!u.password.equalsIgnoreCase(require(p, "password")), 1001, "Incorrect email or password.");
        return login(u, "13", p);
    }

    private Object autoLogin(Map<String, String> p) {
        String token = require(p, "authToken");
        User u = users.get(tokens.get(token));
        failIf(u == null || u.trashed, 1003, "Login expired");
        return loginData(u, u.openType, token);
    }

    private Object loginByOtherSdk(Map<String, String> p) {
        String openType = require(p, "openType");
        require(p, "userOpenId");
        String openId = openId(p);
        String name = nz(p.get("otherAccountName"));
        String key = openType + ":" + openId;
        User u = users.get(sns.get(key));
        if (u == null) {
            u = newUser(openType, isBlank(name) ? openType + "_" + openId : name);
            u.binds.put(openType, new String[]{openId, name});
            sns.put(key, u.uid);
        } else if (u.trashed) {
            throw new Fail(1009, "Account has been deleted.");
        }
        if ("6".equals(openType)) {
            u.fbName = name;
        }
        return login(u, openType, p);
    }

    /** Accepts `email` or `phone`; the code itself is never in the reply. */
    private Object sendCode(Map<String, String> p) {
        String to = isBlank(p.get("email")) ? require(p, "phone") : p.get("email");
        failIf(!to.contains("@") && isBlank(p.get("phone")), 1011, "Invalid email address.");
        codes.put(norm(to), String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000)));
        return map("type", nz(p.get("type")));
    }

    private Object register(Map<String, String> p) {
        String email = require(p, "email");
        checkCode(email, p.get("code"));
        failIf(emails.containsKey(norm(email)), 1005, "Email already registered.");
        String invite = nz(p.get("inviteCode"));
        failIf(!invite.isEmpty() && !users.containsKey(invite), 1017, "Invalid invitation code.");
        User u = newUser("13", email.trim());
        u.password = require(p, "password");
        u.invited = !invite.isEmpty();
        setEmail(u, email);
        return login(u, "13", p);
    }

    /** Signs in by a mailed code; an unknown email gets a new account. */
    private Object codeLogin(Map<String, String> p) {
        String email = require(p, "email");
        checkCode(email, p.get("code"));
        User u = users.get(emails.get(norm(email)));
        if (u == null) {
            u = newUser("13", email.trim());
            setEmail(u, email);
        } else if (u.trashed) {
            throw new Fail(1009, "Account has been deleted.");
        }
        return login(u, "13", p);
    }

    private Object findPassByEmail(Map<String, String> p) {
        User u = byEmail(require(p, "email"));
        checkCode(u.email, p.get("code"));
        u.password = require(p, "newPassword");
        return login(u, "13", p);
    }

    /**
     * Binds an email and password to the signed-in account (a guest becomes a full account); the
     * code is checked unless productConfig's closeBdMailVerify is 1.
     */
    private Object bindEmail(Map<String, String> p) {
        User u = user(p);
        String email = require(p, "email");
        if (!Integer.valueOf(1).equals(productConfig.get("closeBdMailVerify"))) {
            checkCode(email, p.get("code"));
        }
        String owner = emails.get(norm(email));
        failIf(owner != null && !owner.equals(u.uid), 1005, "Email already registered.");
        if (!isBlank(p.get("password"))) {
            u.password = p.get("password");
        }
        if (u.guest) {
            u.username = email.trim();
            u.guest = false;
        }
        emails.remove(norm(u.email));
        setEmail(u, email);
        return loginData(u, u.openType, newToken(u));
    }

    private Object reBindMail(Map<String, String> p) {
        User u = user(p);
        String email = require(p, "email");
        String newEmail = require(p, "newEmail");
        failIf(!norm(email).equals(norm(u.email)), 1010, "The email is not bound to this account.");
        checkCode(email, p.get("code"));
        checkCode(newEmail, p.get("newCode"));
        failIf(emails.containsKey(norm(newEmail)), 1005, "Email already registered.");
        emails.remove(norm(email));
        if (u.username.equalsIgnoreCase(u.email)) {
            u.username = newEmail.trim();
        }
        setEmail(u, newEmail);
        return login(u, "13", p);
    }

    private Object unBindPhone(Map<String, String> p) {
        User u = user(p);
        failIf(isBlank(u.mobile), 1012, "No phone number is bound.");
        checkCode(u.mobile, p.get("code"));
        u.mobile = "";
        return map("uid", u.uid);
    }

    private Object changePassword(Map<String, String> p) {
        User u = user(p);
        failIf(!u.password.equalsIgnoreCase(nz(p.get("oldPassword"))), 1001, "Incorrect password.");
        u.password = require(p, "newPassword");
        return map("uid", u.uid);
    }

    /** Deletes the account: its tokens stop working and its sign-ins answer 1009. */
    private Object trashAccount(Map<String, String> p) {
        User u = user(p);
        u.trashed = true;
        tokens.values().removeIf(u.uid::equals);
        return map("uid", u.uid);
    }

    private Object createOrder(Map<String, String> p) {
        User u = user(p);
        String goodsId = require(p, "goodsId");
        failIf(!GOODS.contains(goodsId), 1013, "Unknown goods: " + goodsId);
        Map<String, String> order = new HashMap<>(p);
        order.put("orderNo", String.format(Locale.ROOT, "SO%08d", nextOrder++));
        order.put("uid", u.uid);
        order.put("paid", "0");
        orders.put(order.get("orderNo"), order);
        return map("orderNo", order.get("orderNo"), "cpOrderNo", nz(p.get("cpOrderNo")),
                "goodsId", goodsId, "amount", nz(p.get("amount")));
    }

    private Object verifyPurchase(Map<String, String> p) {
        Map<String, String> order = order(p);
        String productId = p.get("productId");
        failIf(!isBlank(productId) && !productId.equals(order.get("goodsId")), 1014,
                "Product does not match the order.");
        order.put("purchaseToken", require(p, "purchaseToken"));
        order.put("paid", "1");
        return map("orderNo", order.get("orderNo"), "resultCode", 1);
    }

    /** resultCode 1 = paid, 0 = not paid yet. */
    private Object queryOrder(Map<String, String> p) {
        Map<String, String> order = order(p);
        return map("orderNo", order.get("orderNo"), "cpOrderNo", nz(order.get("cpOrderNo")),
                "resultCode", Integer.parseInt(order.get("paid")));
    }

    // ---- Helpers ----

    private static final class User {
        final String uid;
        String username = "", email = "", mobile = "", fbName = "", regIp = "";
        String password = "";   // MD5 hex, as the SDK sends it
        String openType;        // type of the last sign-in
        boolean guest, trashed, prereg, invited;
        boolean fresh = true;   // no sign-in answered yet: isNewUser
        final Map<String, String[]> binds = new LinkedHashMap<>(); // openType -> {openId, name}

        User(String uid) {
            this.uid = uid;
        }
    }

    /** A failure answer: {"result":false,"error":{"id":id,"message":message}}. */
    private static final class Fail extends RuntimeException {
        final int id;

        Fail(int id, String message) {
            super(message);
            this.id = id;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            if (down) {
                send(ex, 503, "text/plain; charset=utf-8", "Service Unavailable");
            } else if ("GET".equals(ex.getRequestMethod())) {
                String title = PAGES.get(path);
                send(ex, title == null ? 404 : 200, "text/html; charset=utf-8", title == null ? "Not Found"
                        : "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>" + title + " of this game.</p></body></html>");
            } else {
                Map<String, String> p = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), p);
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                send(ex, 200, "application/json; charset=utf-8", answer(path, p, ip));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private synchronized String answer(String path, Map<String, String> p, String ip) {
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Function<Map<String, String>, Object> route = routes.get(path);
            failIf(route == null, 404, "Unknown path: " + path);
            clientIp = ip;
            Object data = route.apply(p);
            reply.put("result", true);
            reply.put("data", data);
        } catch (Fail f) {
            reply.put("result", false);
            reply.put("error", map("id", f.id, "message", f.getMessage()));
        }
        return gson.toJson(reply);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A successful sign-in: a new token, the user's prereg flag and last login type updated. */
    private Map<String, Object> login(User u, String openType, Map<String, String> p) {
        if ("1".equals(p.get("prereg"))) {
            u.prereg = true;
        }
        u.openType = openType;
        return loginData(u, openType, newToken(u));
    }

    /** An invitation code is another user's uid (also taken at register). */
    private Object activeInviteCode(Map<String, String> p) {
        User u = user(p);
        String code = require(p, "inviteCode");
        failIf(code.equals(u.uid) || !users.containsKey(code), 1017, "Invalid invitation code.");
        u.invited = true;
        return map("uid", u.uid);
    }

    /** Binds a provider account to the caller; an account already bound elsewhere is refused. */
    private Object bindOtherSdk(Map<String, String> p) {
        User u = user(p);
        String key = snsKey(p);
        String owner = sns.get(key);
        failIf(owner != null && !owner.equals(u.uid), 1015, "This account is bound to another user.");
        require(p, "userOpenId");
        u.binds.put(require(p, "openType"), new String[]{openId(p), nz(p.get("otherAccountName"))});
        sns.put(key, u.uid);
        return bindInfo(u);
    }

    private Object unBindOtherSdk(Map<String, String> p) {
        User u = user(p);
        String[] bound = u.binds.remove(require(p, "openType"));
        failIf(bound == null, 1016, "No such account is bound.");
        sns.remove(p.get("openType") + ":" + bound[0]);
        return bindInfo(u);
    }

    private Map<String, Object> loginData(User u, String openType, String token) {
        Map<String, Object> bindInfo = bindInfo(u);
        Map<String, Object> userData = map("uid", u.uid, "username", u.username, "mobile", u.mobile,
                "displayUid", u.uid, "openType", openType, "isGuest", u.guest ? 1 : 0,
                "isNewUser", u.fresh ? 1 : 0, "isTrash", u.trashed ? 1 : 0, "pushToken", "",
                "fbName", u.fbName, "token", token, "bindInfo", bindInfo, "prereg", u.prereg ? 1 : 0,
                "needActive", inviteRequired && !u.invited ? 1 : 0);
        u.fresh = false;
        return map("authToken", token, "userData", userData, "checkRealName", 0,
                "adReport", map("report1.99", 0, "report9.99", 0, "report100", 0));
    }

    private Map<String, Object> bindInfo(User u) {
        Map<String, Object> bindInfo = new LinkedHashMap<>();
        if (!isBlank(u.email)) {
            bindInfo.put("bindEmail", map("isBind", 1, "otherAccountName", u.email, "bid", 13,
                    "buid", u.uid));
        }
        for (Map.Entry<String, String[]> b : u.binds.entrySet()) {
            String key = BIND_KEYS.get(b.getKey());
            if (key != null) {
                bindInfo.put(key, map("isBind", 1, "otherAccountName", b.getValue()[1],
                        "bid", Integer.parseInt(b.getKey()), "buid", b.getValue()[0]));
            }
        }
        return bindInfo;
    }

    private Map<String, Object> userCenter(User u) {
        return map("nickName", u.username, "isBindPhone", isBlank(u.mobile) ? 0 : 1, "phone", u.mobile,
                "regIp", u.regIp, "useWallet", 0, "currency", "USD", "amount", "0.00");
    }

    private User newUser(String openType, String username) {
        User u = new User(String.valueOf(nextUid++));
        u.openType = openType;
        u.username = username;
        u.regIp = clientIp;
        users.put(u.uid, u);
        return u;
    }

    private void setEmail(User u, String email) {
        u.email = email.trim();
        emails.put(norm(email), u.uid);
    }

    private User byEmail(String email) {
        User u = users.get(emails.get(norm(email)));
        failIf(u == null, 1002, "Account does not exist.");
        failIf(u.trashed, 1009, "Account has been deleted.");
        return u;
    }

    /** The signed-in user: by uid when sent, otherwise by authToken. */
    private User user(Map<String, String> p) {
        String uid = p.get("uid");
        User u = users.get(isBlank(uid) ? tokens.get(nz(p.get("authToken"))) : uid);
        failIf(u == null || u.trashed, 1003, "Login expired");
        return u;
    }

    /** By orderNo, or by cpOrderNo when orderNo is not one of ours (queryOrder sends "CPORDER"). */
    private Map<String, String> order(Map<String, String> p) {
        Map<String, String> order = orders.get(nz(p.get("orderNo")));
        String cpOrderNo = p.get("cpOrderNo");
        for (Map<String, String> o : orders.values()) {
            if (order == null && !isBlank(cpOrderNo) && cpOrderNo.equals(o.get("cpOrderNo"))) {
                order = o;
            }
        }
        failIf(order == null, 1007, "Order not found.");
        return order;
    }

    private String newToken(User u) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = hex(bytes);
        tokens.put(token, u.uid);
        return token;
    }

    private Object checkCode(String to, String code) {
        String sent = codes.get(norm(to));
        failIf(sent == null || !sent.equals(nz(code).trim()), 1004, "Incorrect verification code.");
        return map();
    }

    private static String snsKey(Map<String, String> p) {
        return nz(p.get("openType")) + ":" + openId(p);
    }

    /**
     * The provider account, as the provider's token names it: Google's ID token subject on the
     * Credential Manager route, Steam's claimed id from the OpenID callback, the account a TikTok
     * code was issued for; otherwise the userOpenId the SDK sends.
     */
    private static String openId(Map<String, String> p) {
        String token = nz(p.get("access_token"));
        String type = nz(p.get("openType"));
        if ("8".equals(type) && "CREDENTIAL".equals(p.get("userOpenId")) && token.contains(".")) {
            String claims = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
            return JsonParser.parseString(claims).getAsJsonObject().get("sub").getAsString();
        } else if ("39".equals(type) && !token.isEmpty()) {
            String url = new String(Base64.getMimeDecoder().decode(token), StandardCharsets.UTF_8);
            Map<String, String> callback = new HashMap<>();
            parseForm(url.substring(url.indexOf('?') + 1), callback);
            String claimed = nz(callback.get("openid.claimed_id"));
            return claimed.substring(claimed.lastIndexOf('/') + 1);
        } else if ("27".equals(type) && token.contains(".")) {
            return token.substring(0, token.indexOf('.'));
        }
        return nz(p.get("userOpenId"));
    }

    private static void failIf(boolean condition, int id, String message) {
        if (condition) {
            throw new Fail(id, message);
        }
    }

    private static String require(Map<String, String> p, String name) {
        String value = p.get(name);
        failIf(isBlank(value), 1006, "Missing parameter: " + name);
        return value;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private static String norm(String s) {
        return nz(s).trim().toLowerCase(Locale.ROOT);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
