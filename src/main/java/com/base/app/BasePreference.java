/*
 * Reads and writes one private preference file named base_preference, choosing the typed
 * SharedPreferences call from the runtime class of the default or of the value.
 */
package com.base.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values over SharedPreferences; the type follows the default (getValue) or the value
 * (saveValue): Boolean, Integer, Long, Float, else String.
 */
public class BasePreference {

    private final SharedPreferences sp;

    public BasePreference(Context context) {
        sp = context.getSharedPreferences("base_preference", Context.MODE_PRIVATE);
    }

    /**
     * Example: getValue("n", 5) calls getInt and returns an Integer, while a null default falls
     * through to getString with null. A key stored with a type other than the default's makes
     * SharedPreferences throw ClassCastException.
     */
    public Object getValue(String key, Object def) {
        if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        // Any other default, such as a Double, is read as a String, with its toString as the
        // fallback.
        return sp.getString(key, def == null ? null : def.toString());
    }

    public void saveValue(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // A null value removes the key, so a later getValue returns the caller's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }
}
