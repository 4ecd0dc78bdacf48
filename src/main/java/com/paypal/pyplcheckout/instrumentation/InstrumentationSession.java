package com.paypal.pyplcheckout.instrumentation;

import java.util.UUID;

/**
 * Both IDs stay null until the matching reset method is called. Each reset replaces the ID with a
 * new random UUID.
 */
public final class InstrumentationSession {

    private String orderSessionId = null;

    private String sdkSessionId = null;

    public final String getOrderSessionId() {
        return orderSessionId;
    }

    public final String getSdkSessionId() {
        return sdkSessionId;
    }

    public final void resetOrderSessionId() {
        orderSessionId = UUID.randomUUID().toString();
    }

    public final void resetSdkSessionId() {
        sdkSessionId = UUID.randomUUID().toString();
    }
}
