package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONObject;

import java.io.Serializable;

/**
 * An id/value pair of a server list (industries, tags, company sizes, job statuses...).
 * JSON keys: "id", "value".
 */
public class DDVaule implements Serializable {
    private String id;
    private String value;

    public DDVaule(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public DDVaule(BaseJSONObject json) {
        this.id = json.optString("id");
        this.value = json.optString("value");
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
