package com.app.dingdong.client.util.http.callback;

import okhttp3.Call;

/**
 * Result of an OkHttpUtils request, delivered on the main thread: ok() a network reply (whatever
 * its code), error() a transport or HTTP failure, cache() a cached reply.
 */
public abstract class OkHttpCallback {

    public abstract void ok(Call call, String result);

    public abstract void error(Call call, Exception e);

    public abstract void cache(String result);
}
