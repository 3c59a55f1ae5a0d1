/*
 * Wraps the IM token data in the code/msg envelope; data is null when Gson finds no "data" key, so
 * check it before reading the token.
 */
package com.app.dingdong.client.bean.gson;

/**
 * Answer of *_query_rongcloud_token.php (Gson).
 */
public class DDQueryRongCloudToken extends DDBaseBean {
    private DDQueryRongCloudTokenData data;

    public DDQueryRongCloudTokenData getData() {
        return data;
    }
}
