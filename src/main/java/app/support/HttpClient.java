/*
 * Lazily builds one OkHttpClient shared by all calls and wraps it in blocking helpers. request
 * adds the default headers, get and getJson run a GET and read the body, and postForm sends a form
 * and hands back the open Response.
 */
package app.support;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking HTTP calls to the market server; call them off the main thread. Every request carries
 * DefaultHeaders.
 */
public final class HttpClient {

    /**
     * Holds the single client; client() sets it once and every call reads it.
     */
    public static final AtomicReference<OkHttpClient> clientRef = new AtomicReference<>();

    public static final MediaType FORM = MediaType.get("application/x-www-form-urlencoded");

    public static OkHttpClient client() {
        OkHttpClient client = clientRef.get();
        if (client == null) {
            // compareAndSet keeps the first client stored; if two threads race, the losing
            // thread's new client is dropped and both read back the stored one.
            clientRef.compareAndSet(null, new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build());
            client = clientRef.get();
        }
        return client;
    }

    /**
     * A request builder for url with the default headers added.
     */
    public static Request.Builder request(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        DefaultHeaders headers = new DefaultHeaders();
        // Steps two at a time, and i + 1 < size skips a trailing name with no value; with the
        // single token pair this adds one header.
        for (int i = 0; i + 1 < headers.size(); i += 2) {
            builder.addHeader(headers.get(i), headers.get(i + 1));
        }
        return builder;
    }

    /**
     * GET url and return the body text.
     */
    public static String get(String url) throws IOException {
        // try-with-resources closes the response after string() has read the body; an HTTP error
        // status still returns its body text and throws nothing.
        try (Response response = client().newCall(request(url).build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * GET url and parse the body as a JSON object.
     */
    public static JSONObject getJson(String url) throws IOException, JSONException {
        return new JSONObject(get(url));
    }

    /**
     * POST an url-encoded form body ("a=1&b=2"). The caller reads and so closes the response body.
     */
    public static Response postForm(String url, String body) throws IOException {
        // RequestBody.create(String, MediaType) encodes the text as UTF-8; the body must already
        // be url-encoded, as ColorUtils.encode does.
        RequestBody requestBody = RequestBody.create(body, FORM);
        return client().newCall(request(url).post(requestBody).build()).execute();
    }
}
