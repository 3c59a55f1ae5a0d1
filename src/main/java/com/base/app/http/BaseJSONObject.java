package com.base.app.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject whose nested objects and arrays are read as BaseJSONObject / BaseJSONArray.
 */
public class BaseJSONObject extends JSONObject {

    public BaseJSONObject() {
        super();
    }

    public BaseJSONObject(String json) throws JSONException {
        super(json);
    }

    /** The nested object under name, or null when there is none. */
    public BaseJSONObject optBaseJSONObject(String name) {
        return from(optJSONObject(name));
    }

    /** The nested array under name, or null when there is none. */
    public BaseJSONArray optBaseJSONArray(String name) {
        JSONArray array = optJSONArray(name);
        if (array == null) {
            return null;
        }
        try {
            return new BaseJSONArray(array.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    static BaseJSONObject from(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            return new BaseJSONObject(object.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
