/*
 * Shared base for the app's Robolectric tests: it keeps one MarketServer per JVM and starts every
 * test with that server reset and with preferences and token cleared. Robolectric loads each
 * sandbox's copy of this class in its own class loader, so the server's reset, data and lock are
 * published through System properties, which every copy sees. Tests drive the app through helpers:
 * waitUntil runs the main looper until a condition holds, and login, post and get call the server
 * directly over HTTP. The pull helper replays the refresh gesture, and lastToast reads toasts.
 * Because the reset runs in @Before, tests may change data() freely.
 */
package moye.sinemarket.cxkcxkckx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import marketstub.MarketServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.support.Prefs;

/**
 * Base of the app's tests: the market server stand-in runs on 127.0.0.1:8787 (where the
 * api_address entries point) for the whole JVM, and every test starts from its seed state, logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MarketTestBase {

    /**
     * BASE ends with a slash, so paths are appended without one, e.g. BASE + "user/login".
     */
    public static final int PORT = 8787;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";

    /** The server when this class loader started it; its reset is also shared through a system property. */
    protected static MarketServer server;

    /**
     * These keys live in System properties, which all class loaders share, unlike the static
     * server field.
     */
    private static final String RESET_KEY = "marketstub.reset";
    private static final String DATA_KEY = "marketstub.data";
    private static final String LOCK_KEY = "marketstub.lock";

    @Before
    public void resetMarket() throws Exception {
        // The server reset runs first, so rows or page_size changed by an earlier test never carry
        // over.
        resetServer();
        Context context = RuntimeEnvironment.getApplication();
        // Both the default preferences file and Prefs are emptied. commit() writes synchronously,
        // so the next activity already sees an empty store.
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        Prefs.prefs.edit().clear().commit();
        // An empty token is the app's logged-out state.
        SineMarket.token = "";
    }

    /**
     * Being synchronized only orders callers within this class loader. A copy in another sandbox
     * that races for the port is caught by the BindException branch instead.
     */
    private static synchronized void resetServer() throws Exception {
        // -Dmarket.external=true: the server stand-in started by hand (README) is used as it is
        if (Boolean.getBoolean("market.external")) return;
        // Start a server only when neither this copy nor any other copy has published a reset yet.
        if (server == null && System.getProperties().get(RESET_KEY) == null) {
            try {
                server = MarketServer.start(PORT);
                // The casts fix which functional interface is stored, since properties hold plain
                // Objects that other copies cast back.
                System.getProperties().put(RESET_KEY, (Runnable) server::reset);
                System.getProperties().put(DATA_KEY, (Supplier<Map<String, Object>>) server::data);
                // The server object itself is stored, so serverLock returns the very monitor the
                // server synchronizes on.
                System.getProperties().put(LOCK_KEY, server);
            } catch (BindException e) {
                // started by another Robolectric sandbox's copy of this class
                if (System.getProperties().get(RESET_KEY) == null)
                    throw new IllegalStateException("port " + PORT + " is taken by another process (a running market"
                            + " server stand-in or another test run); the app's api_address points there", e);
            }
        }
        ((Runnable) System.getProperties().get(RESET_KEY)).run();
    }

    /** The server's live state (MarketServer.data()), whichever sandbox's copy started it. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> data() {
        // Throws NullPointerException when no copy started a server in this JVM, as happens with
        // market.external set.
        return ((Supplier<Map<String, Object>>) System.getProperties().get(DATA_KEY)).get();
    }

    /** The server's own lock: while a test holds it, each request waits at the server. */
    public static Object serverLock() {
        return System.getProperties().get(LOCK_KEY);
    }

    /** Adds count copies of row `from` of a server table, each with its own id and older than every seeded row. */
    @SuppressWarnings("unchecked")
    public static void addOlderCopies(String table, int from, int count) {
        // This is the server's live list, so appended rows are served on the next request without
        // a restart.
        List<Map<String, Object>> rows = (List<Map<String, Object>>) data().get(table);
        for (int i = 0; i < count; i++) {
            // Shallow copy of the source row: nested lists or maps stay shared with it.
            Map<String, Object> old = new LinkedHashMap<>(rows.get(from));
            // Ids count up from 100 and times down from 1000; e.g. count 4 gives ids 100 to 103
            // with times 1000, 999, 998 and 997.
            old.put("id", 100 + i);
            old.put("time", 1000L - i);
            rows.add(old);
        }
    }

    /** Runs the main looper (and its clock) in 10 ms steps until cond holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier cond) {
        waitUntil("condition", cond);
    }

    public static void waitUntil(String what, BooleanSupplier cond) {
        // The 10 s deadline is wall-clock time. Each step also moves the looper's fake clock by 10
        // ms, so delayed main-thread callbacks become due as the loop runs.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs every main-looper task due within the next 10 ms of Robolectric time before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (cond.getAsBoolean()) return;
            // Checked after cond, so a condition that first holds on the last pass still passes;
            // fail throws AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) fail("timed out after 10 s waiting for " + what);
            try {
                // The real sleep gives background threads, such as the app's requests to the
                // server, time to progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes an assertion failure, so the test stops instead of looping
                // on.
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in at the server and stores the token where the app keeps it; returns the token. */
    public static String login(String user, String pwd) throws Exception {
        // Values are URL-encoded in UTF-8, so a name or password containing & or = stays a single
        // field.
        JSONObject answer = post("user/login", "username=" + URLEncoder.encode(user, "UTF-8")
                + "&password=" + URLEncoder.encode(pwd, "UTF-8"), null);
        // A non-zero code means the server refused; its msg is put into the failure text.
        if (answer.optInt("code") != 0) fail("login of " + user + " refused: " + answer.optString("msg"));
        String token = answer.getJSONObject("data").getString("token");
        // Stored both in Prefs and in SineMarket.token, the two places the app reads; @Before
        // clears both again.
        Prefs.putString("token", token);
        SineMarket.token = token;
        return token;
    }

    /** A POST form (body null: GET) to the server, with the token header when one is given. */
    public static JSONObject post(String path, String form, String token) throws Exception {
        // Opens a fresh connection per call; with form null no body is written and the request
        // stays a GET.
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        if (token != null) c.setRequestProperty("token", token);
        if (form != null) {
            // setDoOutput switches HttpURLConnection to POST before the body is written.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws IOException on an HTTP error status, so only successful answers
        // reach JSON parsing.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole body is buffered before decoding as UTF-8, so multibyte characters are
            // never split.
            in.transferTo(out);
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            // Disconnects in finally, even when reading or parsing throws.
            c.disconnect();
        }
    }

    public static JSONObject get(String path, String token) throws Exception {
        return post(path, null, token);
    }

    /** The pull-to-refresh gesture: the list back at its top, then a finger dragged down over it. */
    public static void pull(SwipeRefreshLayout swipe) {
        ((RecyclerView) swipe.getChildAt(0)).scrollToPosition(0);
        // One downTime t is shared by all events of the gesture, and the event times step forward
        // from it.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Ten moves at y = 30, 60 … 300 at times t+30 … t+300, then the finger lifts at t+400: a
        // 290 px drag down from y 10.
        for (int y = 30; y <= 300; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    /** Text of the latest toast, or null. */
    public static String lastToast() {
        // Runs pending main-looper work first, so a toast posted there is already counted.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
