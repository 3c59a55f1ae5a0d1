package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;

import java.io.Serializable;
import java.util.ArrayList;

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

    /** The pairs of array (none when null). */
    public static ArrayList<DDVaule> list(BaseJSONArray array) {
        ArrayList<DDVaule> list = new ArrayList<DDVaule>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new DDVaule(array.getJSONObject(i)));
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
