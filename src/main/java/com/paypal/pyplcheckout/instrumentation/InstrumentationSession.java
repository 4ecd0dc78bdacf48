/*
 * Holds two session IDs, each null until its reset method assigns a fresh random UUID string;
 * resetting one leaves the other unchanged.
 */
package com.paypal.pyplcheckout.instrumentation;

import java.util.UUID;

public final class InstrumentationSession {

    private String orderSessionId;

    private String sdkSessionId;

    public String getOrderSessionId() {
        return orderSessionId;
    }

    public String getSdkSessionId() {
        return sdkSessionId;
    }

    public void resetOrderSessionId() {
        orderSessionId = UUID.randomUUID().toString();
    }

    public void resetSdkSessionId() {
        sdkSessionId = UUID.randomUUID().toString();
    }
}
