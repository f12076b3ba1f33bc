/*
 * Stand-in for the login SDK's sign-in server (api.login.example): device register/login, send_code +
 * code_login, WeChat third_login/third_bind, bind_multiple, access_token and logout. Requests are
 * checked against their appid/sid/sig headers (sig = base64url HmacSHA1(sid, app secret)); accounts,
 * sessions and sent codes are kept in memory and every answer is computed from them.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class LoginEndpoints {

    static final String HOST = "api.login.example";

    /** The secret of each app id the server knows (the app's are placeholders). */
    static final Map<String, String> APP_SECRETS = new ConcurrentHashMap<>();

    static final class Account {
        final String openId;
        final String openIdx;
        String nickname;
        String mobile = "";
        String wechat;
        String accessToken = "";

        Account(String openId) {
            this.openId = openId;
            this.openIdx = "x" + openId;
            this.nickname = "user" + openId.substring(openId.length() - 4);
        }
    }

    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    static final Map<String, String> BY_DEVICE_KEY = new ConcurrentHashMap<>();
    static final Map<String, String> BY_DEVICE_SIGN = new ConcurrentHashMap<>();
    static final Map<String, String> BY_PHONE = new ConcurrentHashMap<>();
    static final Map<String, String> BY_WECHAT = new ConcurrentHashMap<>();
    static final Map<String, String> SSO_TOKENS = new ConcurrentHashMap<>();
    static final Map<String, String> SIDS = new ConcurrentHashMap<>();
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** The account last signed in from each device (the sid header its sign-in came with). */
    static final Map<String, String> SIGNED_IN = new ConcurrentHashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginEndpoints() {
    }

    public static void register() {
        APP_SECRETS.put("YOUR_APP_ID", "YOUR_APP_SECRET");
        LocalServer.route(HOST, "/4/cgi/device_register", signed(LoginEndpoints::deviceRegister));
        LocalServer.route(HOST, "/4/cgi/device_login", signed(LoginEndpoints::deviceLogin));
        LocalServer.route(HOST, "/6/cgi/send_code", signed(LoginEndpoints::sendCode));
        LocalServer.route(HOST, "/6/cgi/code_login", signed(LoginEndpoints::codeLogin));
        LocalServer.route(HOST, "/6/cgi/third_login", signed(LoginEndpoints::thirdLogin));
        LocalServer.route(HOST, "/4/cgi/third_login", signed(LoginEndpoints::thirdLogin));
        LocalServer.route(HOST, "/4/cgi/third_bind", signed(LoginEndpoints::thirdBind));
        LocalServer.route(HOST, "/6/cgi/bind_multiple", signed(LoginEndpoints::bindMultiple));
        LocalServer.route(HOST, "/4/cgi/access_token", signed(LoginEndpoints::accessToken));
        LocalServer.route(HOST, "/4/cgi/logout", signed(LoginEndpoints::logout));
    }

    /** The code last sent to phone (as the SMS would show it), or null. */
    public static String sentCode(String phone) {
        return CODES.get(phone);
    }

    /** The open ids of the accounts bound to a phone and to a WeChat user, for checks. */
    public static String accountOfPhone(String phone) {
        return BY_PHONE.get(phone);
    }

    public static String accountOfWechat(String wechatUser) {
        return BY_WECHAT.get(wechatUser);
    }

    private static LocalServer.Handler signed(LocalServer.Handler handler) {
        return req -> {
            String appId = req.header("appid");
            String sid = req.header("sid");
            String sig = req.header("sig");
            String secret = appId == null ? null : APP_SECRETS.get(appId);
            if (secret == null) {
                return error(-2, "unknown appid");
            }
            if (sid == null || sid.isEmpty() || sig == null || !sig.equals(hmacSha1(sid, secret))) {
                return error(-3, "bad signature");
            }
            return handler.handle(req);
        };
    }

    private static LocalServer.Reply deviceRegister(LocalServer.Request req) {
        String key = req.params().get("name");
        if (key == null || key.length() <= 8) {
            return error(10001, "no device key");
        }
        if (BY_DEVICE_KEY.containsKey(key)) {
            return error(12007, "device registered");
        }
        Account account = newAccount();
        BY_DEVICE_KEY.put(key, account.openId);
        String hashedId = key.substring(0, key.length() - 8);
        BY_DEVICE_SIGN.put(md5Hex(hmacSha256Hex(hashedId, key)), account.openId);
        return session(req, account, "96");
    }

    private static LocalServer.Reply deviceLogin(LocalServer.Request req) {
        String openId = BY_DEVICE_SIGN.get(String.valueOf(req.params().get("name")));
        if (openId == null) {
            return error(12008, "unknown device");
        }
        return session(req, ACCOUNTS.get(openId), "95");
    }

    private static LocalServer.Reply sendCode(LocalServer.Request req) {
        String phone = req.params().get("name");
        if (phone == null || !phone.matches("\\d{11,13}")) {
            return error(10002, "bad phone");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, code);
        return LocalServer.Reply.json("{\"ret\":1,\"data\":{}}");
    }

    private static LocalServer.Reply codeLogin(LocalServer.Request req) {
        Map<String, String> p = req.params();
        String phone = p.get("name");
        String code = p.get("code");
        if (phone == null || code == null || code.isEmpty() || !code.equals(CODES.get(phone))) {
            return error(10000, "wrong code");
        }
        CODES.remove(phone);
        String openId = BY_PHONE.get(phone);
        Account account = openId == null ? newAccount() : ACCOUNTS.get(openId);
        if (openId == null) {
            account.mobile = phone;
            BY_PHONE.put(phone, account.openId);
        }
        return session(req, account, p.get("plat") == null ? "98" : p.get("plat"));
    }

    private static LocalServer.Reply thirdLogin(LocalServer.Request req) {
        String wechat = wechatUser(req.params().get("token"));
        if (wechat == null) {
            return error(10001, "no auth code");
        }
        // the withdrawal's WeChat sign-in (v4) is the signed-in user's, as it was or bound to this WeChat user
        String openId = req.path.startsWith("/4/") && SIGNED_IN.containsKey(req.header("sid"))
                ? SIGNED_IN.get(req.header("sid")) : BY_WECHAT.get(wechat);
        Account account = openId == null ? newAccount() : ACCOUNTS.get(openId);
        if (account.wechat == null) {
            account.wechat = wechat;
            BY_WECHAT.put(wechat, account.openId);
        }
        return session(req, account, "13");
    }

    private static LocalServer.Reply thirdBind(LocalServer.Request req) {
        Map<String, String> p = req.params();
        String wechat = wechatUser(p.get("token"));
        String openId = p.get("sso_token") == null ? null : SSO_TOKENS.get(p.get("sso_token"));
        if (wechat == null || openId == null) {
            return error(1099, "bind failed");
        }
        Account account = ACCOUNTS.get(openId);
        String other = BY_WECHAT.get(wechat);
        if ((other != null && !other.equals(openId)) || (account.wechat != null && !account.wechat.equals(wechat))) {
            return error(1100, "already bound");
        }
        account.wechat = wechat;
        BY_WECHAT.put(wechat, openId);
        return session(req, account, "13");
    }

    /** Binds the account of token_dst's sid into the account of the header sid. */
    private static LocalServer.Reply bindMultiple(LocalServer.Request req) {
        String keep = SIDS.get(req.header("sid"));
        String dst = req.params().get("token_dst");
        String merged = dst == null ? null : SIDS.get(dst);
        if (keep == null || merged == null) {
            return error(1099, "bind failed");
        }
        Account a = ACCOUNTS.get(keep);
        Account b = ACCOUNTS.get(merged);
        if (!keep.equals(merged)) {
            if ((!a.mobile.isEmpty() && !b.mobile.isEmpty()) || (a.wechat != null && b.wechat != null)) {
                return error(1100, "already bound");
            }
            if (a.mobile.isEmpty()) {
                a.mobile = b.mobile;
            }
            if (a.wechat == null) {
                a.wechat = b.wechat;
            }
            if (!a.mobile.isEmpty()) {
                BY_PHONE.put(a.mobile, keep);
            }
            if (a.wechat != null) {
                BY_WECHAT.put(a.wechat, keep);
            }
            ACCOUNTS.remove(merged);
        }
        return session(req, a, "98");
    }

    private static LocalServer.Reply accessToken(LocalServer.Request req) {
        String token = req.params().get("token");
        String openId = token == null ? null : SSO_TOKENS.get(token);
        Account account = openId == null ? null : ACCOUNTS.get(openId);
        if (account == null) {
            return LocalServer.Reply.json("{\"ret\":-17,\"msg\":\"session expired\",\"data\":{}}");
        }
        account.accessToken = token("at");
        return LocalServer.Reply.json("{\"ret\":1,\"data\":{\"access_token\":\"" + account.accessToken + "\"}}");
    }

    private static LocalServer.Reply logout(LocalServer.Request req) {
        String token = req.query.get("sso_token");
        boolean known = token != null && SSO_TOKENS.remove(token) != null;
        return LocalServer.Reply.json("{\"ret\":" + (known ? 1 : -17) + "}");
    }

    private static Account newAccount() {
        String openId;
        do {
            openId = String.valueOf(100000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 900000000000L);
        } while (ACCOUNTS.containsKey(openId));
        Account account = new Account(openId);
        ACCOUNTS.put(openId, account);
        return account;
    }

    /** A new session (sid + sso token + access token) for the account. */
    private static LocalServer.Reply session(LocalServer.Request req, Account account, String loginType) {
        SIGNED_IN.put(req.header("sid"), account.openId);
        String sid = token("sid");
        String sso = token("sso");
        account.accessToken = token("at");
        SIDS.put(sid, account.openId);
        SSO_TOKENS.put(sso, account.openId);
        StringBuilder bind = new StringBuilder();
        if (account.wechat != null) {
            bind.append("13");
        }
        if (!account.mobile.isEmpty()) {
            bind.append(bind.length() > 0 ? "," : "").append("98");
        }
        Map<String, String> info = new LinkedHashMap<>();
        info.put("access_token", account.accessToken);
        info.put("open_id", account.openId);
        info.put("open_idx", account.openIdx);
        info.put("nickname", account.nickname);
        info.put("avatar", "https://avatar-cdn.example/" + account.openId + ".png");
        info.put("gender", "0");
        info.put("location", "");
        info.put("mobile", account.mobile);
        StringBuilder json = new StringBuilder("{\"ret\":1,\"data\":{\"sid\":\"").append(sid)
                .append("\",\"sso_token\":\"").append(sso)
                .append("\",\"expires_in\":").append(System.currentTimeMillis() / 1000 + 60L * 24 * 3600)
                .append(",\"login_type\":\"").append(loginType)
                .append("\",\"extra\":{\"bind_list\":[").append(bind).append("],\"user_info\":{");
        boolean first = true;
        for (Map.Entry<String, String> e : info.entrySet()) {
            json.append(first ? "" : ",").append('"').append(e.getKey()).append("\":\"").append(e.getValue()).append('"');
            first = false;
        }
        json.append("}}}}");
        return LocalServer.Reply.json(json.toString());
    }

    /** The WeChat user an auth code names: the code up to its last '.', the rest is a nonce. */
    private static String wechatUser(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        int dot = code.lastIndexOf('.');
        return dot > 0 ? code.substring(0, dot) : code;
    }

    private static LocalServer.Reply error(int ret, String msg) {
        return LocalServer.Reply.json("{\"ret\":" + ret + ",\"msg\":\"" + msg + "\"}");
    }

    private static String token(String prefix) {
        byte[] b = new byte[12];
        RANDOM.nextBytes(b);
        return prefix + Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String hmacSha1(String value, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] raw = mac.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmacSha256Hex(String value, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(String value) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
