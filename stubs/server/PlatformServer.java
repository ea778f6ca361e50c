// PlatformServer.java - a plain stand-in for the game platform's HTTPS server, used by the
// Robolectric tests and the demo start. It keeps all of its state (users, email codes, orders,
// settings) in memory only; everything is lost when it exits. JDK only (Java 17).
//
// Start: java PlatformServer.java <keystorePath.p12> <password> <port> <readyFile>
//   - listens with HTTPS on 127.0.0.1:<port> using the PKCS12 key store,
//   - writes <readyFile> once listening,
//   - logs to stdout and to server.log next to <readyFile> (email codes are read from there),
//   - exits when its parent process dies.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PlatformServer {

    static final String APP_KEY = "gvtestappkey2026";
    static final String BASE = "https://sdk-server.example";
    static final SecureRandom RANDOM = new SecureRandom();
    static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    static final Set<String> SETTING_KEYS = Set.of("can_switch", "canuse_platform_coin", "canuse_google",
            "canuse_payssion", "canuse_nl_checkout", "charge_type_gate", "refuse_callback");
    static final Pattern PROTOCOL_PAGE = Pattern.compile("/protocol_([A-Za-z0-9_-]+)\\.html");
    static final Pattern PRODUCT_ID = Pattern.compile("\"productId\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** One JSON answer: {"code":..,"msg":..,"data":{..}}; data may be null. */
    record Answer(int code, String msg, Map<String, Object> data) {
        static Answer ok(String msg, Map<String, Object> data) {
            return new Answer(0, msg, data);
        }

        static Answer error(int code, String msg) {
            return new Answer(code, msg, null);
        }
    }

    static final class User {
        String account, password, userId, token, email = "0";
    }

    static final class Order {
        final String account, goodsId, amount;
        boolean delivered;

        Order(String account, String goodsId, String amount) {
            this.account = account;
            this.goodsId = goodsId;
            this.amount = amount;
        }
    }

    record CodeKey(String type, String account, String email) {}

    // ---- state (guarded by the class lock: all methods touching it are static synchronized) ----
    static final Map<String, User> users = new HashMap<>();            // account -> user
    static final Map<String, String> platformIds = new HashMap<>();    // "fb:<id>" -> account
    static final Map<CodeKey, String> emailCodes = new HashMap<>();    // (type, account, email) -> code
    static final Map<String, Order> orders = new HashMap<>();          // trade_no -> order
    static final Map<String, Integer> settings = new LinkedHashMap<>();
    static int nextUserId = 100001;

    static PrintWriter logFile;

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: java PlatformServer.java <keystorePath.p12> <password> <port> <readyFile>");
            System.exit(2);
        }
        char[] password = args[1].toCharArray();
        int port = Integer.parseInt(args[2]);
        Path readyFile = Path.of(args[3]).toAbsolutePath();
        Files.createDirectories(readyFile.getParent());
        logFile = new PrintWriter(new FileWriter(readyFile.getParent().resolve("server.log").toFile(),
                StandardCharsets.UTF_8, true), true);
        resetSettings();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            log("ERROR cannot listen on 127.0.0.1:" + port + ": " + e);
            System.err.println("cannot listen on 127.0.0.1:" + port + ": " + e);
            System.exit(1);
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", PlatformServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        Files.writeString(readyFile, "listening on 127.0.0.1:" + port + "\n");
        log("LISTENING 127.0.0.1:" + port);
        watchParent();
    }

    /** Polls the parent process every second; exits when it is gone (or we were re-parented). */
    static void watchParent() throws InterruptedException {
        Optional<ProcessHandle> first = ProcessHandle.current().parent();
        while (true) {
            Thread.sleep(1000);
            Optional<ProcessHandle> parent = ProcessHandle.current().parent();
            boolean gone = parent.isEmpty() || !parent.get().isAlive()
                    || (first.isPresent() && (first.get().pid() != parent.get().pid() || !first.get().isAlive()));
            if (gone) {
                log("PARENT_GONE exiting");
                System.exit(0);
            }
        }
    }

    static synchronized void log(String line) {
        System.out.println(line);
        System.out.flush();
        if (logFile != null) {
            logFile.println(line);
            logFile.flush();
        }
    }

    // ---- HTTP plumbing ----

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> fields = parseForm(ex.getRequestURI().getRawQuery());
            fields.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String html = page(path, fields);
            if (html != null) {
                send(ex, 200, "text/html; charset=utf-8", html);
                log("REQ " + path + " code=200");
                return;
            }
            Answer answer = answer(path, fields);
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found: " + path + "\n");
                log("REQ " + path + " code=404");
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", toJson(answer));
            log("REQ " + path + " code=" + answer.code());
        } catch (Exception e) {
            log("ERROR " + path + " " + e);
            try {
                send(ex, 500, "text/plain; charset=utf-8", "server error: " + e + "\n");
            } catch (IOException ignored) {
                // the answer may already be under way
            }
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!key.isEmpty()) map.put(key, value);
        }
        return map;
    }

    static String toJson(Answer a) {
        StringBuilder sb = new StringBuilder("{\"code\":").append(a.code()).append(",\"msg\":");
        appendJson(sb, a.msg());
        if (a.data() != null) {
            sb.append(",\"data\":");
            appendJson(sb, a.data());
        }
        return sb.append('}').toString();
    }

    static void appendJson(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Map<?, ?> map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                appendJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                appendJson(sb, e.getValue());
            }
            sb.append('}');
        } else {
            String s = value.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"' -> sb.append("\\\"");
                    case '\\' -> sb.append("\\\\");
                    case '\n' -> sb.append("\\n");
                    case '\r' -> sb.append("\\r");
                    case '\t' -> sb.append("\\t");
                    case '\b' -> sb.append("\\b");
                    case '\f' -> sb.append("\\f");
                    default -> {
                        if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                    }
                }
            }
            sb.append('"');
        }
    }

    // ---- HTML pages ----

    static String page(String path, Map<String, String> fields) {
        Matcher protocol = PROTOCOL_PAGE.matcher(path);
        if (protocol.matches()) {
            String lang = protocol.group(1);
            return html("Member agreement (" + lang + ")",
                    "<p>By creating an account and playing the game you agree to follow the game rules, to keep"
                            + " your account details safe, and not to cheat, resell or abuse the service. The"
                            + " operator may change this agreement and will show the new text in the game.</p>");
        }
        String method = switch (path) {
            case "/pay/inner" -> "Inner payment";
            case "/pay/card" -> "Platform coin / card payment";
            case "/pay/nl" -> "NL checkout";
            default -> null;
        };
        if (method != null) {
            String tradeNo = fields.getOrDefault("trade_no", "");
            // No payment is taken here: the Pay button reports success to the page's onPayResult
            // callback with code 0 at once, and the Back and Close buttons likewise call their
            // callbacks straight away.
            return html(method, "<p>Method: " + esc(method) + "</p>\n<p>Trade number: <span id=\"trade_no\">"
                    + esc(tradeNo) + "</span></p>\n"
                    + "<button id=\"pay\" onclick=\"window.Garmevik.onPayResult(0,'paid')\">Pay</button>\n"
                    + "<button id=\"back\" onclick=\"window.Garmevik.onBack(1,'back')\">Back</button>\n"
                    + "<button id=\"close\" onclick=\"window.Garmevik.closeDialog()\">Close</button>");
        }
        return switch (path) {
            case "/float" -> html("Float", "<p>Player center (stub).</p>");
            case "/notice" -> html("Notice", "<p>No news today (stub).</p>");
            default -> null;
        };
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>\n"
                + "<body>\n<h1>" + esc(title) + "</h1>\n" + body + "\n</body></html>\n";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ---- JSON API ----

    /** The signed JSON endpoints: a request to one of them is answered only when its sign is right. */
    static final Map<String, Function<Map<String, String>, Answer>> SIGNED = Map.ofEntries(
            Map.entry("/api/user/first_up", PlatformServer::firstUp),
            Map.entry("/api/user/register_guest", f -> registerGuest()),
            Map.entry("/api/user/register_account", PlatformServer::registerAccount),
            Map.entry("/api/user/login", PlatformServer::login),
            Map.entry("/api/user/login_fb", f -> loginThirdParty("fb", "fb_", f)),
            Map.entry("/api/user/login_google", f -> loginThirdParty("google", "gg_", f)),
            Map.entry("/api/user/login_line", f -> loginThirdParty("line", "line_", f)),
            Map.entry("/api/user/email_code", PlatformServer::emailCode),
            Map.entry("/api/user/bind_email", PlatformServer::bindEmail),
            Map.entry("/api/user/found", PlatformServer::found),
            Map.entry("/api/pay/create", PlatformServer::payCreate),
            Map.entry("/api/pay/callback_google", PlatformServer::callbackGoogle),
            Map.entry("/api/ad/event", PlatformServer::adEvent));

    /** Returns the answer for a JSON endpoint, or null when the path is unknown (404). */
    static synchronized Answer answer(String path, Map<String, String> f) {
        Function<Map<String, String>, Answer> signed = SIGNED.get(path);
        if (signed != null) return signOk(f) ? signed.apply(f) : Answer.error(1001, "sign error");
        if (path.startsWith("/api/platform/") && path.length() > "/api/platform/".length()) {
            return platform(path.substring("/api/platform/".length()), f);
        }
        // The /stub/ paths steer this server from tests and need no sign: /stub/settings changes
        // the flags that payCreate returns and that make callbackGoogle refuse, and /stub/reset
        // puts them back to their starting values.
        return switch (path) {
            case "/stub/settings" -> changeSettings(f);
            case "/stub/reset" -> {
                resetSettings();
                yield Answer.ok("ok", new LinkedHashMap<>(settings));
            }
            default -> null;
        };
    }

    /** Sign rule: fields except sign, non-empty and not "null", sorted, k=v&..., + APP_KEY, lower-cased, MD5. */
    static String sign(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        new TreeMap<>(fields).forEach((k, v) -> {
            if (!k.equals("sign") && v != null && !v.isEmpty() && !v.equals("null")) {
                sb.append(k).append('=').append(v).append('&');
            }
        });
        if (sb.length() > 0) sb.setLength(sb.length() - 1);
        return md5((sb + APP_KEY).toLowerCase());
    }

    static boolean signOk(Map<String, String> fields) {
        String given = fields.get("sign");
        return given != null && !given.isEmpty() && given.equals(sign(fields));
    }

    static Answer firstUp(Map<String, String> f) {
        log("FIRST_UP uuid=" + f.getOrDefault("uuid", ""));
        return Answer.ok("ok", null);
    }

    static Answer registerGuest() {
        String account;
        do {
            account = "guest" + digits(6);
        } while (users.containsKey(account));
        User u = newUser(account, randomText(8));
        log("REGISTER_GUEST account=" + account);
        return Answer.ok("ok", userData(u));
    }

    static Answer registerAccount(Map<String, String> f) {
        String account = f.getOrDefault("account", ""), password = f.getOrDefault("password", "");
        if (account.isEmpty() || password.isEmpty()) return Answer.error(1, "account and password required");
        if (users.containsKey(account)) return Answer.error(1, "account already exists");
        User u = newUser(account, password);
        String email = f.getOrDefault("email", "");
        if (!email.isEmpty() && !email.equals("null") && !email.equals("0")) u.email = email;
        log("REGISTER_ACCOUNT account=" + account + " email=" + u.email);
        return Answer.ok("ok", userData(u));
    }

    static Answer login(Map<String, String> f) {
        User u = users.get(f.getOrDefault("account", ""));
        if (u == null || !u.password.equals(f.getOrDefault("password", ""))) {
            return Answer.error(1, "account or password is wrong");
        }
        u.token = hex(16);
        log("LOGIN account=" + u.account);
        return Answer.ok("ok", userData(u));
    }

    static Answer loginThirdParty(String platform, String prefix, Map<String, String> f) {
        String id = f.getOrDefault("user_id", ""), token = f.getOrDefault("token", "");
        if (id.isEmpty() || token.isEmpty()) return Answer.error(1, "third-party login failed");
        String key = platform + ":" + id;
        User u = users.get(platformIds.getOrDefault(key, ""));
        if (u == null) {
            String account = prefix + id;
            while (users.containsKey(account)) account = prefix + id + "_" + digits(4);
            u = newUser(account, randomText(8));
            platformIds.put(key, account);
        }
        u.token = hex(16);
        log("LOGIN_" + platform.toUpperCase() + " id=" + id + " account=" + u.account);
        return Answer.ok("ok", userData(u));
    }

    static Answer emailCode(Map<String, String> f) {
        String email = f.getOrDefault("email", ""), type = f.getOrDefault("type", "");
        String account = f.getOrDefault("account", "");
        int at = email.indexOf('@');
        if (at < 0 || email.indexOf('.', at + 1) < 0) return Answer.error(1, "invalid email");
        User u = users.get(account);
        if (type.equals("1") && (u == null || !u.token.equals(f.getOrDefault("token", "")))) {
            return Answer.error(1, "token invalid");
        }
        if (type.equals("2") && (u == null || !u.email.equals(email))) {
            return Answer.error(1, "email not bound to this account");
        }
        // No mail is sent here: the code is only kept in emailCodes and written to the log, where
        // tests read it.
        String code = digits(6);
        emailCodes.put(new CodeKey(type, account, email), code);
        log("EMAIL_CODE type=" + type + " account=" + account + " email=" + email + " code=" + code);
        return Answer.ok("verification code sent", null);
    }

    static Answer bindEmail(Map<String, String> f) {
        String account = f.getOrDefault("account", ""), email = f.getOrDefault("email", "");
        User u = users.get(account);
        if (u == null || !u.token.equals(f.getOrDefault("token", ""))) return Answer.error(1, "token invalid");
        CodeKey key = new CodeKey("1", account, email);
        String code = f.getOrDefault("code", "");
        if (code.isEmpty() || !code.equals(emailCodes.get(key))) return Answer.error(1, "verification code is wrong");
        u.email = email;
        emailCodes.remove(key);
        log("EMAIL_BOUND account=" + account + " email=" + email);
        return Answer.ok("email bound", userData(u));
    }

    static Answer found(Map<String, String> f) {
        String account = f.getOrDefault("account", ""), code = f.getOrDefault("code", "");
        CodeKey match = null;
        for (Map.Entry<CodeKey, String> e : emailCodes.entrySet()) {
            CodeKey k = e.getKey();
            if (k.type().equals("2") && k.account().equals(account) && !code.isEmpty() && e.getValue().equals(code)) {
                match = k;
            }
        }
        User u = users.get(account);
        if (match == null || u == null) return Answer.error(1, "verification code is wrong");
        String password = f.getOrDefault("password", "");
        if (password.isEmpty()) return Answer.error(1, "password required");
        u.password = password;
        emailCodes.remove(match);
        log("PASSWORD_CHANGED account=" + account);
        return Answer.ok("password changed", null);
    }

    static Answer payCreate(Map<String, String> f) {
        User u = users.get(f.getOrDefault("account", ""));
        if (u == null || !u.token.equals(f.getOrDefault("token", ""))) return Answer.error(1, "token invalid");
        String tradeNo;
        do {
            tradeNo = "GV" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + digits(4);
        } while (orders.containsKey(tradeNo));
        String goodsId = f.getOrDefault("goods_id", ""), amount = f.getOrDefault("amount", "");
        orders.put(tradeNo, new Order(u.account, goodsId, amount));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("switch_pay_url", BASE + "/pay/inner?trade_no=" + tradeNo);
        d.put("can_switch", settings.get("can_switch"));
        d.put("trade_no", tradeNo);
        d.put("canuse_platform_coin", settings.get("canuse_platform_coin"));
        d.put("canuse_google", settings.get("canuse_google"));
        d.put("canuse_payssion", settings.get("canuse_payssion"));
        d.put("canuse_nl_checkout", settings.get("canuse_nl_checkout"));
        d.put("platform_coin_url", BASE + "/pay/card?trade_no=" + tradeNo);
        d.put("nl_checkout_url", BASE + "/pay/nl?trade_no=" + tradeNo);
        d.put("charge_type_gate", settings.get("charge_type_gate"));
        log("ORDER_CREATED trade_no=" + tradeNo + " goods_id=" + goodsId + " amount=" + amount);
        return Answer.ok("ok", d);
    }

    static Answer callbackGoogle(Map<String, String> f) {
        if (settings.get("refuse_callback") == 1) return Answer.error(2, "callback refused");
        String tradeNo = f.getOrDefault("trade_no", "");
        Order order = orders.get(tradeNo);
        if (order == null) return Answer.error(1, "unknown order");
        Matcher m = PRODUCT_ID.matcher(f.getOrDefault("purchase_data", ""));
        String productId = m.find() ? unescapeJson(m.group(1)) : null;
        if (productId == null || !productId.equals(order.goodsId)) {
            return Answer.error(3, "purchase does not match order");
        }
        if (!order.delivered) {
            order.delivered = true;
            log("DELIVERED trade_no=" + tradeNo);
        }
        return Answer.ok("ok", null);
    }

    static Answer adEvent(Map<String, String> f) {
        log("AD_EVENT source=" + f.getOrDefault("ad_source", "") + " event=" + f.getOrDefault("event_type", "")
                + " type=" + f.getOrDefault("ad_type", "") + " user_id=" + f.getOrDefault("user_id", ""));
        return Answer.ok("ok", null);
    }

    static Answer platform(String pathFunc, Map<String, String> f) {
        String account = f.getOrDefault("account", "");
        User u = users.get(account);
        if (u == null || !u.userId.equals(f.getOrDefault("uid", "")) || !u.token.equals(f.getOrDefault("token", ""))) {
            return Answer.error(1, "token invalid");
        }
        String func = f.getOrDefault("func", "");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("func", func.isEmpty() ? pathFunc : func);
        d.put("account", u.account);
        d.put("user_id", u.userId);
        d.put("channel", f.getOrDefault("channel", ""));
        log("PLATFORM func=" + d.get("func") + " account=" + u.account);
        return Answer.ok("ok", d);
    }

    static Answer changeSettings(Map<String, String> f) {
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (!SETTING_KEYS.contains(e.getKey())) continue;
            try {
                settings.put(e.getKey(), Integer.parseInt(e.getValue().trim()));
            } catch (NumberFormatException ignored) {
                // not an int: ignored like an unknown key
            }
        }
        log("SETTINGS " + settings);
        return Answer.ok("ok", new LinkedHashMap<>(settings));
    }

    static synchronized void resetSettings() {
        settings.put("can_switch", 0);
        settings.put("canuse_platform_coin", 1);
        settings.put("canuse_google", 1);
        settings.put("canuse_payssion", 1);
        settings.put("canuse_nl_checkout", 1);
        settings.put("charge_type_gate", 0);
        settings.put("refuse_callback", 0);
    }

    // ---- helpers ----

    static User newUser(String account, String password) {
        User u = new User();
        u.account = account;
        u.password = password;
        u.userId = String.valueOf(nextUserId++);
        u.token = hex(16);
        users.put(account, u);
        return u;
    }

    static Map<String, Object> userData(User u) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("account", u.account);
        d.put("user_id", u.userId);
        d.put("token", u.token);
        d.put("phone", "0");
        d.put("email", u.email);
        d.put("nickname", u.account);
        d.put("headurl", "");
        d.put("sign", md5(u.userId + time + APP_KEY));
        d.put("time", time);
        d.put("is_idcard", "0");
        d.put("show_bindemail", "1");                   // the platform's switch for the bind-email prompt: on
        d.put("float_url", BASE + "/float");
        d.put("notice_url", BASE + "/notice");
        d.put("password", u.password);
        return d;
    }

    static String unescapeJson(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
                continue;
            }
            char n = s.charAt(++i);
            switch (n) {
                case 'n' -> sb.append('\n');
                case 'r' -> sb.append('\r');
                case 't' -> sb.append('\t');
                case 'b' -> sb.append('\b');
                case 'f' -> sb.append('\f');
                case 'u' -> {
                    if (i + 4 < s.length()) {
                        sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                        i += 4;
                    }
                }
                default -> sb.append(n);
            }
        }
        return sb.toString();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    static String randomText(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        return sb.toString();
    }
}
