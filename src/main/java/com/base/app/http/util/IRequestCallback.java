package com.base.app.http.util;

/**
 * Receives the reply of a request, on the main thread, with the tag the request was sent with.
 */
public interface IRequestCallback {

    void callback(ResponseData data, int tag);
}
