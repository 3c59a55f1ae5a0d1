package com.app.dingdong.client.http;

import android.content.Context;
import android.os.Looper;

import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.PreferencesUtils;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Requests to the backend through loopj. The url is relative to DDUtils.getBaseUrl(); mobile and
 * hashedpassword of the signed-in user are added unless the params carry them; the reply reaches
 * the callback on the main thread as ResponseData with the request's tag.
 */
public class DDHttpUtils {

    private static final AsyncHttpClient client = new AsyncHttpClient() {
        // A context of its own for each request: on loopj's one shared context, parallel requests read
        // each other's connection and fail with "Connection has been shut down".
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    public static void getHttp(String url, RequestParams params, int tag, IRequestCallback callback) {
        client.get(DDUtils.getBaseUrl() + url, withAuth(params), handler(tag, callback));
    }

    public static void postHttp(String url, RequestParams params, int tag, IRequestCallback callback) {
        client.post(DDUtils.getBaseUrl() + url, withAuth(params), handler(tag, callback));
    }

    // The flag changes nothing: no caller depends on it (each one opens/closes its own dialog and shows its own errors).
    public static void postHttp(String url, RequestParams params, int tag, boolean flag, IRequestCallback callback) {
        postHttp(url, params, tag, callback);
    }

    private static RequestParams withAuth(RequestParams params) {
        if (params == null) {
            params = new RequestParams();
        }
        String mobile = PreferencesUtils.getMobilePhone();
        String hashed = PreferencesUtils.getHashedPassword();
        if (!params.has("mobile") && !DDStringUtils.isNull(mobile)) {
            params.put("mobile", mobile);
        }
        if (!params.has("hashedpassword") && !DDStringUtils.isNull(hashed)) {
            params.put("hashedpassword", hashed);
        }
        return params;
    }

    private static AsyncHttpResponseHandler handler(final int tag, final IRequestCallback callback) {
        return new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String body;
                try {
                    body = responseBody == null ? "" : new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    body = "";
                }
                callback.callback(new ResponseData(body), tag);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (error == null || error.getMessage() == null) {
                    error = new IOException("网络请求失败 (" + statusCode + ")");
                }
                callback.callback(new ResponseData(error), tag);
            }
        };
    }
}
