package com.base.app.http;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSONArray whose elements are read as BaseJSONObject without a checked exception.
 */
public class BaseJSONArray extends JSONArray {

    public BaseJSONArray() {
        super();
    }

    public BaseJSONArray(String json) throws JSONException {
        super(json);
    }

    /** The object at index, or null when that element is not an object. */
    @Override
    public BaseJSONObject getJSONObject(int index) {
        return BaseJSONObject.from(optJSONObject(index));
    }
}
