package com.ly.child.pay;

import java.util.HashMap;
import java.util.Map;

/**
 * One pay request: its id (handed back with the result) and its values (payType, orderNum, price
 * and whatever the billing plugin reads).
 */
public class PayRequest {
    private int mId;
    private Map<String, String> mValues;

    public PayRequest(int id, Map<String, String> values) {
        mId = id;
        // A null map becomes empty, so getValue returns null instead of throwing.
        mValues = values != null ? values : new HashMap<String, String>();
    }

    public int getId() {
        return mId;
    }

    public String getValue(String key) {
        return mValues.get(key);
    }

    /**
     * Read from the "orderNum" value; null when the request has none.
     */
    public String getOrderNum() {
        return getValue("orderNum");
    }
}
