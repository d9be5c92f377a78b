// Stand-in for the SineMarket market server (test source root, plain Java 17, JDK HTTP server).
// Loopback only; in-memory state seeded from stubs/server/seed.json; every answer is
// {"code":0,"msg":"","data":...}, code != 0 with a message on errors. Times are epoch milliseconds.
// URLs in the seed hold "{host}", written out as this server's address as the client named it.
package marketstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@SuppressWarnings("unchecked")
public final class MarketServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Object> seed;
    private Map<String, Object> db;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, byte[]> fileCache = new HashMap<>();

    private MarketServer(int port) throws IOException {
        seed = (Map<String, Object>) Json.parse(readSeed());
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "market-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port; fails if the port is taken. */
    public static MarketServer start(int port) throws IOException {
        MarketServer s = new MarketServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Drops every change and uploaded file: the state is the seed again. */
    public synchronized void reset() {
        db = (Map<String, Object>) Json.copy(seed);
        uploads.clear();
    }

    /** The live state (the seed's shape), for a test that needs other data; change it under lock. */
    public synchronized Map<String, Object> data() {
        return db;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        MarketServer s = start(port);
        System.out.println("Market server stand-in on http://127.0.0.1:" + s.port() + "/ (Ctrl+C stops)");
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { s.stop(); done.countDown(); }));
        done.await();
    }

    private static String readSeed() throws IOException {
        String prop = System.getProperty("marketstub.seed");
        List<File> tries = new ArrayList<>();
        if (prop != null) tries.add(new File(prop));
        tries.add(new File("stubs/server/seed.json"));
        try {
            // target/test-classes -> project root
            File classes = new File(MarketServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            tries.add(new File(classes, "../../stubs/server/seed.json"));
        } catch (Exception ignored) {
        }
        for (File f : tries) {
            if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        throw new IOException("seed.json not found (tried " + tries + ")");
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            String host = "http://" + (hostHeader != null ? hostHeader : "127.0.0.1:" + port()) + "/";
            if (path.startsWith("file/")) {
                serveFile(ex, path.substring(5));
                return;
            }
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = new HashMap<>();
            if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded"))
                form = parseForm(new String(body, StandardCharsets.UTF_8));
            Req r = new Req(path, q, form, body, ctype, ex);
            Map<String, Object> answer;
            synchronized (this) {
                r.session = session(ex.getRequestHeaders().getFirst("token"));
                r.user = r.session == null ? null : byId("users", num(r.session, "user_id"));
                answer = route(r);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", Json.write(answer, host).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8", Json.write(answer(500, "服务器错误：" + e, null), null).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static final class Req {
        final String path;
        final Map<String, String> q, form;
        final byte[] body;
        final String ctype;
        final HttpExchange ex;
        Map<String, Object> session, user;

        Req(String path, Map<String, String> q, Map<String, String> form, byte[] body, String ctype, HttpExchange ex) {
            this.path = path; this.q = q; this.form = form; this.body = body; this.ctype = ctype; this.ex = ex;
        }

        String p(String k) {
            String v = form.get(k);
            if (v == null) v = q.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k) {
            try {
                return Integer.parseInt(p(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int page() {
            return Math.max(1, i("page"));
        }
    }

    private static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return answer(0, "", data);
    }

    private static Map<String, Object> fail(String msg) {
        return answer(1, msg, null);
    }

    /** For send/report/edit calls: an empty msg is success. */
    private static Map<String, Object> done(String error) {
        return error == null ? answer(0, "", null) : answer(1, error, null);
    }

    private static Map<String, Object> listOf(List<?> list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        return m;
    }

    private static final String LOGIN_FIRST = "请先登录";

    // ---- routes ----

    private Map<String, Object> route(Req r) {
        switch (r.path) {
            case "market": return ok(db.get("market"));
            case "app/list": return appList(r);
            case "app/info": return appInfo(r.i("appid"));
            case "app/check": return appCheck(r);
            case "app/download": return appDownload(r.i("appid"));
            case "tag/list": return ok(listOf(table("tags")));
            case "rank": return rank(r);
            case "page": return page(r.i("id"));
            case "page/list": return ok(listOf(table("pages")));
            case "banner": return ok(listOf(table("banners")));
            case "notice": return r.user == null ? ok(null) : ok(Map.of("unread", unread(r.user)));
            case "notice/list": return noticeList(r);
            case "notice/read": return noticeRead(r);
            case "user/login": return login(r);
            case "user/register": return register(r);
            case "user/info": return userInfo(r);
            case "user/edit": return userEdit(r);
            case "user/password": return userPassword(r);
            case "user/login_history": return loginHistory(r);
            case "user/kick": return kick(r);
            case "user/destory_token": return destroyToken(r);
            case "user/avatar": return avatar(r);
            case "reply/list": return replyList(r);
            case "reply/info": return replyInfo(r);
            case "reply/send": return replySend(r);
            case "reply/mine": return replyMine(r);
            case "reply/delete": return replyDelete(r);
            case "report/app": return report(r, "app", r.i("appid"));
            case "report/reply": return report(r, "reply", r.i("replyid"));
            case "report/list": return reportList(r);
            default: return null;
        }
    }

    // ---- apps ----

    /** The newest version of each package, optionally audited only, passing the filter. */
    private List<Map<String, Object>> newestPerPackage(boolean auditedOnly, Predicate<Map<String, Object>> filter) {
        Map<String, Map<String, Object>> newest = new LinkedHashMap<>();
        for (Map<String, Object> a : table("apps")) {
            if (auditedOnly && num(a, "audit_status") != 1) continue;
            Map<String, Object> had = newest.get(str(a, "package_name"));
            if (had == null || num(a, "version_code") > num(had, "version_code")) newest.put(str(a, "package_name"), a);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : newest.values()) if (filter.test(a)) out.add(a);
        return out;
    }

    private Map<String, Object> appList(Req r) {
        List<Map<String, Object>> apps;
        int size = pageSize();
        if (r.q.containsKey("time")) {
            apps = newestPerPackage(true, a -> true);
            apps.sort(byDesc("update_time"));
            apps = page(apps, 1);
        } else if (r.q.containsKey("keyword")) {
            String kw = r.p("keyword").toLowerCase(Locale.ROOT);
            apps = newestPerPackage(true, a -> str(a, "app_name").toLowerCase(Locale.ROOT).contains(kw));
            apps.sort(byDesc("update_time"));
            apps = page(apps, r.page());
        } else if (r.q.containsKey("packagename")) {
            String pkg = r.p("packagename");
            apps = new ArrayList<>();
            for (Map<String, Object> a : table("apps")) if (str(a, "package_name").equals(pkg)) apps.add(a);
            apps.sort(byDesc("version_code"));
            apps = page(apps, r.page());
        } else if (r.q.containsKey("tag")) {
            long tag = r.i("tag");
            apps = newestPerPackage(true, a -> ((List<Object>) a.get("tags")).contains(tag));
            apps.sort(byDesc("update_time"));
            apps = page(apps, r.page());
        } else if (r.q.containsKey("userid")) {
            long uid = r.i("userid");
            boolean self = r.user != null && num(r.user, "id") == uid;
            apps = newestPerPackage(!self, a -> num(a, "user_id") == uid);
            apps.sort(byDesc("update_time"));
            apps = page(apps, r.page());
        } else {
            // the home page's random pick
            apps = newestPerPackage(true, a -> true);
            Collections.shuffle(apps);
            apps = apps.subList(0, Math.min(6, Math.min(size, apps.size())));
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : apps) list.add(brief(a));
        return ok(listOf(list));
    }

    private static final String[] BRIEF = {"id", "package_name", "app_name", "version_code", "version_name",
            "app_version_type", "app_icon", "app_sdk_min", "audit_status", "download_size", "upload_time",
            "update_time", "downloads", "app_describe"};

    private static Map<String, Object> brief(Map<String, Object> a) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : BRIEF) m.put(k, a.get(k));
        return m;
    }

    private Map<String, Object> appInfo(int id) {
        Map<String, Object> a = byId("apps", id);
        if (a == null) return fail("应用不存在");
        Map<String, Object> m = brief(a);
        for (String k : new String[]{"app_sdk_target", "audit_reason", "app_describe", "app_update_log", "app_developer", "app_previews"})
            m.put(k, a.get(k));
        List<Object> tags = new ArrayList<>();
        for (Object t : (List<Object>) a.get("tags")) {
            Map<String, Object> tag = byId("tags", ((Number) t).longValue());
            if (tag != null) tags.add(tag);
        }
        m.put("tags", tags);
        m.put("user", userBrief(byId("users", num(a, "user_id"))));
        m.put("audit_user", userBrief(byId("users", num(a, "audit_user_id"))));
        return ok(m);
    }

    private Map<String, Object> appCheck(Req r) {
        Object parsed;
        try {
            parsed = Json.parse(r.p("local_list").isEmpty() ? "[]" : r.p("local_list"));
        } catch (RuntimeException e) {
            return fail("local_list 格式错误");
        }
        if (!(parsed instanceof List)) return fail("local_list 格式错误");
        List<Object> need = new ArrayList<>();
        for (Object o : (List<Object>) parsed) {
            if (!(o instanceof Map)) continue;
            Map<String, Object> local = (Map<String, Object>) o;
            String pkg = str(local, "package_name");
            List<Map<String, Object>> newest = newestPerPackage(true, a -> str(a, "package_name").equals(pkg));
            if (newest.isEmpty() || num(newest.get(0), "version_code") <= num(local, "version_code")) continue;
            Map<String, Object> m = brief(newest.get(0));
            m.put("old_version_code", num(local, "version_code"));
            m.put("old_version_name", local.get("version_name") == null ? "" : str(local, "version_name"));
            need.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("need_update", need);
        return ok(data);
    }

    private Map<String, Object> appDownload(int id) {
        Map<String, Object> a = byId("apps", id);
        if (a == null) return fail("应用不存在");
        a.put("downloads", num(a, "downloads") + 1);
        List<Object> routes = new ArrayList<>();
        for (Map<String, Object> route : table("download_routes")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", str(route, "name"));
            m.put("url", str(route, "url").replace("{package_name}", str(a, "package_name"))
                    .replace("{version_code}", str(a, "version_code")).replace("{version_name}", str(a, "version_name")));
            routes.add(m);
        }
        return ok(listOf(routes));
    }

    private Map<String, Object> rank(Req r) {
        String type = r.p("type");
        List<Object> out = new ArrayList<>();
        if (type.equals("upload")) {
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> u : table("users")) {
                Map<String, Object> m = userPublic(u);
                users.add(m);
            }
            users.sort(byDesc("app_count"));
            out.addAll(page(users, r.page()));
        } else if (type.equals("time") || type.equals("download")) {
            List<Map<String, Object>> apps = newestPerPackage(true, a -> true);
            apps.sort(byDesc(type.equals("time") ? "upload_time" : "downloads"));
            for (Map<String, Object> a : page(apps, r.page())) out.add(brief(a));
        } else {
            return fail("未知的排行类型");
        }
        return ok(listOf(out));
    }

    private Map<String, Object> page(int id) {
        Map<String, Object> p = byId("pages", id);
        if (p == null) return fail("页面不存在");
        Map<String, Object> m = new LinkedHashMap<>(p);
        List<Object> apps = new ArrayList<>();
        for (Object appId : (List<Object>) p.get("apps")) {
            Map<String, Object> a = byId("apps", ((Number) appId).longValue());
            if (a != null) apps.add(brief(a));
        }
        m.put("apps", apps);
        return ok(m);
    }

    // ---- notices ----

    private int unread(Map<String, Object> user) {
        int n = 0;
        for (Map<String, Object> notice : table("notices"))
            if (!((List<Object>) notice.get("read_by")).contains(num(user, "id"))) n++;
        return n;
    }

    private Map<String, Object> noticeList(Req r) {
        if (r.user == null) return fail(LOGIN_FIRST);
        List<Map<String, Object>> notices = new ArrayList<>(table("notices"));
        notices.sort(byDesc("time"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : page(notices, r.page())) {
            Map<String, Object> m = new LinkedHashMap<>(n);
            m.remove("read_by");
            m.put("read", ((List<Object>) n.get("read_by")).contains(num(r.user, "id")) ? 1 : 0);
            out.add(m);
        }
        return ok(listOf(out));
    }

    private Map<String, Object> noticeRead(Req r) {
        if (r.user == null) return fail(LOGIN_FIRST);
        Map<String, Object> n = byId("notices", r.i("id"));
        if (n == null) return fail("通知不存在");
        List<Object> readBy = (List<Object>) n.get("read_by");
        if (!readBy.contains(num(r.user, "id"))) readBy.add(num(r.user, "id"));
        return ok(1);
    }

    // ---- users ----

    private Map<String, Object> session(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Map<String, Object> s : table("login_history"))
            if (Boolean.TRUE.equals(s.get("online")) && token.equals(s.get("token"))) return s;
        return null;
    }

    private static Map<String, Object> userBrief(Map<String, Object> u) {
        if (u == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"id", "username", "user_avatar", "user_tag"}) m.put(k, u.get(k));
        return m;
    }

    private Map<String, Object> userPublic(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.remove("password");
        long count = 0;
        for (Map<String, Object> ignored : newestPerPackage(true, a -> num(a, "user_id") == num(u, "id"))) count++;
        m.put("app_count", count);
        return m;
    }

    private Map<String, Object> login(Req r) {
        String name = r.p("username"), pwd = r.p("password");
        if (name.isEmpty() || pwd.isEmpty()) return fail("请输入用户名和密码");
        Map<String, Object> user = null;
        for (Map<String, Object> u : table("users")) if (str(u, "username").equals(name)) user = u;
        if (user == null || !str(user, "password").equals(pwd)) return fail("用户名或密码错误");
        String device = r.p("device");
        if (device.isEmpty()) device = r.ex.getRequestHeaders().getFirst("User-Agent");
        if (device == null || device.isEmpty()) device = "unknown";
        long now = System.currentTimeMillis();
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", nextId("login_history"));
        s.put("user_id", num(user, "id"));
        s.put("device", device);
        s.put("ip", r.ex.getRemoteAddress().getAddress().getHostAddress());
        s.put("time", now);
        s.put("token", UUID.randomUUID().toString().replace("-", ""));
        s.put("online", true);
        table("login_history").add(s);
        user.put("last_online", now);
        user.put("device", device);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", s.get("token"));
        return ok(data);
    }

    private Map<String, Object> register(Req r) {
        String qq = r.p("qq"), name = r.p("username"), pwd = r.p("password");
        if (qq.isEmpty() || name.isEmpty() || pwd.isEmpty()) return done("请输入用户名/密码/QQ号");
        if (!qq.matches("[0-9]{5,12}")) return done("QQ号格式错误");
        if (name.length() > 20) return done("用户名过长");
        for (Map<String, Object> u : table("users")) if (str(u, "username").equals(name)) return done("用户名已存在");
        long now = System.currentTimeMillis();
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", nextId("users"));
        u.put("username", name);
        u.put("password", pwd);
        u.put("qq", qq);
        u.put("user_describe", "");
        u.put("user_avatar", "{host}file/avatar_default.png");
        u.put("user_tag", "");
        u.put("user_official", "");
        u.put("user_status", 1);
        u.put("user_tip", "");
        u.put("join_time", now);
        u.put("last_online", now);
        u.put("device", "");
        table("users").add(u);
        return done(null);
    }

    private Map<String, Object> userInfo(Req r) {
        if (r.q.containsKey("id")) {
            Map<String, Object> u = byId("users", r.i("id"));
            return u == null ? fail("用户不存在") : ok(userPublic(u));
        }
        return r.user == null ? fail(LOGIN_FIRST) : ok(userPublic(r.user));
    }

    private Map<String, Object> userEdit(Req r) {
        if (r.user == null) return done(LOGIN_FIRST);
        String name = r.p("username"), qq = r.p("qq");
        if (name.isEmpty() || qq.isEmpty()) return done("用户名和QQ号不能为空");
        if (!qq.matches("[0-9]{5,12}")) return done("QQ号格式错误");
        for (Map<String, Object> u : table("users"))
            if (u != r.user && str(u, "username").equals(name)) return done("用户名已存在");
        r.user.put("username", name);
        r.user.put("qq", qq);
        return done(null);
    }

    private Map<String, Object> userPassword(Req r) {
        if (r.user == null) return done(LOGIN_FIRST);
        if (!str(r.user, "password").equals(r.p("old_password"))) return done("原密码错误");
        if (r.p("new_password").isEmpty()) return done("新密码不能为空");
        r.user.put("password", r.p("new_password"));
        return done(null);
    }

    private Map<String, Object> loginHistory(Req r) {
        if (r.user == null) return fail(LOGIN_FIRST);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> s : table("login_history")) if (num(s, "user_id") == num(r.user, "id")) mine.add(s);
        mine.sort(byDesc("time"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : page(mine, r.page())) {
            Map<String, Object> m = new LinkedHashMap<>(s);
            m.remove("token");
            m.put("current", s == r.session);
            out.add(m);
        }
        return ok(listOf(out));
    }

    private Map<String, Object> kick(Req r) {
        if (r.user == null) return answer(1, LOGIN_FIRST, 0);
        Map<String, Object> s = byId("login_history", r.i("id"));
        if (s == null || num(s, "user_id") != num(r.user, "id")) return answer(1, "登录记录不存在", 0);
        if (s == r.session) return answer(1, "不能踢出当前设备", 0);
        if (!Boolean.TRUE.equals(s.get("online"))) return answer(1, "该设备已退出登录", 0);
        s.put("online", false);
        s.put("token", "");
        return ok(1);
    }

    private Map<String, Object> destroyToken(Req r) {
        if (r.session != null) {
            r.session.put("online", false);
            r.session.put("token", "");
        }
        return ok(null);
    }

    private Map<String, Object> avatar(Req r) {
        // the app reads code 0 with data 1 as success and shows msg for code 0 with other data
        if (r.user == null) return answer(0, LOGIN_FIRST, 0);
        byte[] file = firstFilePart(r.ctype, r.body);
        if (file == null || file.length == 0) return answer(0, "没有收到图片", 0);
        if (file.length > 2 * 1024 * 1024) return answer(0, "图片不能超过 2MB", 0);
        String name = "avatar_" + num(r.user, "id") + "_" + System.nanoTime() + ".png";
        uploads.put(name, file);
        r.user.put("user_avatar", "{host}file/" + name);
        return ok(1);
    }

    /** The bytes of the first part of a multipart/form-data body (a part with a filename if any). */
    private static byte[] firstFilePart(String ctype, byte[] body) {
        if (ctype == null || !ctype.startsWith("multipart/")) return null;
        int b = ctype.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = ctype.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        byte[] any = null;
        int pos = text.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (text.startsWith("--", start)) break;
            int headerEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delim, start);
            if (headerEnd < 0 || next < 0 || headerEnd > next) break;
            String headers = text.substring(start, headerEnd);
            byte[] part = text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) return part;
            if (any == null) any = part;
            pos = next + 2;
        }
        return any;
    }

    // ---- replies ----

    private Map<String, Object> replyView(Map<String, Object> rp, Map<String, Object> viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> u = byId("users", num(rp, "user_id"));
        m.put("id", rp.get("id"));
        m.put("appid", rp.get("appid"));
        m.put("fatherid", rp.get("fatherid"));
        // the app shows URLDecoder.decode(content)
        m.put("content", URLEncoder.encode(str(rp, "content"), StandardCharsets.UTF_8));
        m.put("device", rp.get("device"));
        m.put("time", rp.get("time"));
        int count = 0;
        for (Map<String, Object> c : table("replies")) if (num(c, "fatherid") == num(rp, "id")) count++;
        m.put("reply_count", count);
        m.put("tag", u == null ? "" : str(u, "user_tag"));
        m.put("mine", viewer != null && num(viewer, "id") == num(rp, "user_id"));
        m.put("user", userBrief(u));
        Map<String, Object> app = byId("apps", num(rp, "appid"));
        m.put("app_name", app == null ? "" : str(app, "app_name"));
        return m;
    }

    private Map<String, Object> replies(Req r, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> rp : table("replies")) if (filter.test(rp)) found.add(rp);
        found.sort(byDesc("time").thenComparing(byDesc("id")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> rp : page(found, r.page())) out.add(replyView(rp, r.user));
        return ok(listOf(out));
    }

    private Map<String, Object> replyList(Req r) {
        if (r.q.containsKey("fatherid")) {
            long father = r.i("fatherid");
            return replies(r, rp -> father > 0 && num(rp, "fatherid") == father);
        }
        long app = r.i("appid");
        return replies(r, rp -> num(rp, "appid") == app && num(rp, "fatherid") <= 0);
    }

    private Map<String, Object> replyMine(Req r) {
        if (r.user == null) return fail(LOGIN_FIRST);
        long uid = num(r.user, "id");
        return replies(r, rp -> num(rp, "user_id") == uid);
    }

    private Map<String, Object> replyInfo(Req r) {
        Map<String, Object> rp = byId("replies", r.i("id"));
        return rp == null ? fail("回复不存在") : ok(replyView(rp, r.user));
    }

    private Map<String, Object> replySend(Req r) {
        if (r.user == null) return done(LOGIN_FIRST);
        String content = r.p("content");
        if (content.isEmpty()) return done("回复内容不能为空");
        long father = r.i("fatherid");
        long appId = r.i("appid");
        if (father > 0) {
            Map<String, Object> f = byId("replies", father);
            if (f == null) return done("回复不存在");
            appId = num(f, "appid");
        } else if (byId("apps", appId) == null) {
            return done("应用不存在");
        }
        String device = r.p("device");
        if (device.isEmpty()) device = str(r.session, "device");
        Map<String, Object> rp = new LinkedHashMap<>();
        rp.put("id", nextId("replies"));
        rp.put("appid", appId);
        // -1: no parent, as the app reads it
        rp.put("fatherid", father > 0 ? father : -1);
        rp.put("user_id", num(r.user, "id"));
        rp.put("content", content);
        rp.put("device", device);
        rp.put("time", System.currentTimeMillis());
        table("replies").add(rp);
        return done(null);
    }

    private Map<String, Object> replyDelete(Req r) {
        if (r.user == null) return done(LOGIN_FIRST);
        Map<String, Object> rp = byId("replies", r.i("id"));
        if (rp == null) return done("回复不存在");
        if (num(rp, "user_id") != num(r.user, "id")) return done("只能删除自己的回复");
        List<Long> gone = new ArrayList<>();
        gone.add(num(rp, "id"));
        // the replies under it go with it
        for (int i = 0; i < gone.size(); i++) {
            long id = gone.get(i);
            for (Map<String, Object> c : table("replies")) if (num(c, "fatherid") == id) gone.add(num(c, "id"));
        }
        table("replies").removeIf(c -> gone.contains(num(c, "id")));
        return done(null);
    }

    // ---- reports ----

    private Map<String, Object> report(Req r, String type, long target) {
        if (r.user == null) return done(LOGIN_FIRST);
        String content = r.p("content");
        if (content.isEmpty()) return done("请填写举报内容");
        if (byId(type.equals("app") ? "apps" : "replies", target) == null)
            return done(type.equals("app") ? "应用不存在" : "回复不存在");
        Map<String, Object> rep = new LinkedHashMap<>();
        rep.put("id", nextId("reports"));
        rep.put("user_id", num(r.user, "id"));
        rep.put("type", type);
        rep.put("target_id", target);
        rep.put("content", content);
        rep.put("status", 0);
        rep.put("reply", "");
        rep.put("time", System.currentTimeMillis());
        rep.put("reply_time", 0);
        table("reports").add(rep);
        return done(null);
    }

    private Map<String, Object> reportList(Req r) {
        if (r.user == null) return fail(LOGIN_FIRST);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> rep : table("reports")) if (num(rep, "user_id") == num(r.user, "id")) mine.add(rep);
        mine.sort(byDesc("time").thenComparing(byDesc("id")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> rep : page(mine, r.page())) {
            Map<String, Object> m = new LinkedHashMap<>(rep);
            m.remove("user_id");
            if (str(rep, "type").equals("app")) {
                Map<String, Object> a = byId("apps", num(rep, "target_id"));
                m.put("title", "举报应用：" + (a == null ? "#" + num(rep, "target_id") : str(a, "app_name")));
            } else {
                m.put("title", "举报回复：#" + num(rep, "target_id"));
            }
            out.add(m);
        }
        return ok(listOf(out));
    }

    // ---- files ----

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        String type;
        synchronized (this) {
            bytes = uploads.get(name);
        }
        if (bytes != null) {
            type = "image/png";
        } else if (name.contains("..") || name.contains("/")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        } else if (name.endsWith(".apk")) {
            synchronized (fileCache) {
                bytes = fileCache.computeIfAbsent(name, MarketServer::apk);
            }
            type = "application/vnd.android.package-archive";
        } else if (name.endsWith(".png") || name.endsWith(".jpg")) {
            synchronized (fileCache) {
                bytes = fileCache.computeIfAbsent(name, MarketServer::png);
            }
            type = "image/png";
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getRequestBody().readAllBytes();
        send(ex, 200, type, bytes);
    }

    /** A small zip shaped like an APK: a manifest placeholder and some payload. */
    private static byte[] apk(String name) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<!-- placeholder manifest of " + name + " served by the market stand-in -->\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("assets/payload.bin"));
                byte[] payload = new byte[64 * 1024];
                new java.util.Random(name.hashCode()).nextBytes(payload);
                zip.write(payload);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 48x48 PNG in one colour taken from the name. */
    private static byte[] png(String name) {
        int w = 48, h = 48, rgb = name.hashCode() | 0x404040;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ---- state helpers ----

    private List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) db.get(name);
    }

    private Map<String, Object> byId(String table, long id) {
        for (Map<String, Object> m : table(table)) if (num(m, "id") == id) return m;
        return null;
    }

    private long nextId(String table) {
        long max = 0;
        for (Map<String, Object> m : table(table)) max = Math.max(max, num(m, "id"));
        return max + 1;
    }

    private int pageSize() {
        return (int) num(db, "page_size");
    }

    private <T> List<T> page(List<T> all, int page) {
        int size = pageSize();
        int from = (page - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static Comparator<Map<String, Object>> byDesc(String key) {
        return (a, b) -> Long.compare(num(b, key), num(a, key));
    }

    private static long num(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        try {
            return v == null ? 0 : Long.parseLong(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : v.toString();
    }
}
