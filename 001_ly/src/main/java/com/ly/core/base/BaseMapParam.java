package com.ly.core.base;

import java.util.HashMap;

/**
 * A parameter map handed over by the native core; values are read as strings or ints whatever
 * their boxed type.
 */
public class BaseMapParam {
    private HashMap<String, Object> mParam;

    public BaseMapParam(HashMap<String, Object> param) {
        // A null map becomes an empty one, so the getters never meet a null map.
        mParam = param != null ? param : new HashMap<String, Object>();
    }

    public Object get(String key) {
        return mParam.get(key);
    }

    public void put(String key, Object value) {
        mParam.put(key, value);
    }

    public void remove(String key) {
        mParam.remove(key);
    }

    public String getString(String key) {
        Object value = mParam.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * A missing or non-integer value gives defValue.
     */
    public int getInt(String key, int defValue) {
        Object value = mParam.get(key);
        // Numbers are truncated: 3.9 gives 3.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Strings are parsed: "42" gives 42. A missing key gives "null", which fails to parse
            // and yields defValue; so does " 42".
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
