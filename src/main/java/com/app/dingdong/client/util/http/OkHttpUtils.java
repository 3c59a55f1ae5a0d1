/*
 * Sends form POSTs and query GETs to paths under the app's base url and hands each reply to an
 * OkHttpCallback on the main thread, keeping successful bodies in a process-wide map. post and get
 * build the request and both call execute with a cache key made from the method, the path and the
 * sorted params. Depending on the Strategy, execute may answer from readCache first before it
 * enqueues the call on the shared client. A successful body is stored under the key before ok() is
 * posted; transport failures, body read failures and non-2xx codes go to error() through
 * deliverError.
 */
package com.app.dingdong.client.util.http;

import android.os.Handler;
import android.os.Looper;

import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.client.util.http.cache.Strategy;
import com.app.dingdong.client.util.http.callback.OkHttpCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests to the backend through OkHttp, with an in-memory reply cache keyed by method, url and
 * params. The url is relative to DDUtils.getBaseUrl(); callbacks run on the main thread.
 */
public class OkHttpUtils {

    /**
     * One client serves every call, so its connection pool and dispatcher are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Guarded by synchronizing on itself, because OkHttp's callback threads write to it while
     * caller threads read it; entries are only overwritten, never removed.
     */
    private static final Map<String, CacheEntry> cache = new HashMap<>();

    private static class CacheEntry {
        final String body;
        final long time;

        CacheEntry(String body, long time) {
            this.body = body;
            this.time = time;
        }
    }

    /** A new parameter map holding the signed-in user's mobile and hashedpassword. */
    public static Map<String, String> getPostParam() {
        // A key is left out when its stored value is empty, and the caller gets a fresh map it can
        // add its own fields to.
        Map<String, String> params = new HashMap<>();
        String mobile = PreferencesUtils.getMobilePhone();
        String hashed = PreferencesUtils.getHashedPassword();
        if (!DDStringUtils.isNull(mobile)) {
            params.put("mobile", mobile);
        }
        if (!DDStringUtils.isNull(hashed)) {
            params.put("hashedpassword", hashed);
        }
        return params;
    }

    public static void post(String url, Map<String, String> params, Strategy strategy, long cacheSeconds,
                            OkHttpCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        // A null map sends an empty form, and entries with a null value are left out rather than
        // sent.
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    body.add(e.getKey(), e.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(DDUtils.getBaseUrl() + url).post(body.build()).build();
        // The key uses sorted params so that equal maps iterated in a different order share an
        // entry: {b=2, a=1} gives "POST /x {a=1, b=2}". The key holds the relative path, not the
        // base url.
        execute(request, "POST " + url + " " + sorted(params), strategy, cacheSeconds, callback);
    }

    public static void get(String url, Map<String, String> params, Strategy strategy, long cacheSeconds,
                           OkHttpCallback callback) {
        // HttpUrl.get throws IllegalArgumentException if the base url plus path is not a valid
        // http or https url.
        HttpUrl.Builder httpUrl = HttpUrl.get(DDUtils.getBaseUrl() + url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    httpUrl.addQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(httpUrl.build()).get().build();
        execute(request, "GET " + url + " " + sorted(params), strategy, cacheSeconds, callback);
    }

    public static void get(String url, Strategy strategy, long cacheSeconds, OkHttpCallback callback) {
        get(url, null, strategy, cacheSeconds, callback);
    }

    private static String sorted(Map<String, String> params) {
        return params == null ? "{}" : new TreeMap<>(params).toString();
    }

    private static void execute(Request request, final String key, Strategy strategy, long cacheSeconds,
                                final OkHttpCallback callback) {
        // NET skips the cache read, but its reply is still stored below.
        if (strategy == Strategy.CACHE_OR_NET || strategy == Strategy.CACHE_AND_NET) {
            final String cached = readCache(key, cacheSeconds);
            if (cached != null) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.cache(cached);
                    }
                });
                // CACHE_OR_NET with a fresh entry stops here; CACHE_AND_NET goes on, so the
                // callback gets cache() and later ok() or error().
                if (strategy == Strategy.CACHE_OR_NET) {
                    return;
                }
            }
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final String body;
                try {
                    // The body is read in full before the finally block closes the response, and
                    // it is read even for error codes.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliverError(call, e, callback);
                    return;
                } finally {
                    response.close();
                }
                // A non-2xx reply becomes an IOException such as "HTTP 404" and is not cached.
                if (!response.isSuccessful()) {
                    deliverError(call, new IOException("HTTP " + response.code()), callback);
                    return;
                }
                // Only successful bodies are stored, stamped with the time they were received.
                synchronized (cache) {
                    cache.put(key, new CacheEntry(body, System.currentTimeMillis()));
                }
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.ok(call, body);
                    }
                });
            }
        });
    }

    private static String readCache(String key, long cacheSeconds) {
        synchronized (cache) {
            CacheEntry entry = cache.get(key);
            // The age is compared in milliseconds. With cacheSeconds 60, an entry 59,000 ms old is
            // returned and one 61,000 ms old is not; a negative cacheSeconds never matches.
            if (entry != null && System.currentTimeMillis() - entry.time <= cacheSeconds * 1000L) {
                return entry.body;
            }
            return null;
        }
    }

    private static void onMain(Runnable runnable) {
        // Posting to the main looper makes every callback run on the UI thread; a cache hit is
        // delivered later in this way even when execute is called from the UI thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void deliverError(final Call call, final Exception e, final OkHttpCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.error(call, e);
            }
        });
    }
}
