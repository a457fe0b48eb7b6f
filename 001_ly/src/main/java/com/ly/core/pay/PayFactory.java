/*
 * Creates a new PayResponse on each call, never a shared one.
 */
package com.ly.core.pay;

import com.ly.child.pay.PayResponse;

public class PayFactory {
    public static PayResponse createPayResponse() {
        return new PayResponse();
    }
}
