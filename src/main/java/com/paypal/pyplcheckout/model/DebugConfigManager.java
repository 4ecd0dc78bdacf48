package com.paypal.pyplcheckout.model;

/**
 * Holds whether debug mode is on, as its creator says. AmplitudeInitializer reads it to turn
 * logging on or off.
 */
public final class DebugConfigManager {

    private final boolean debug;

    /**
     * The flag is fixed at construction, and isDebug always returns the value passed here.
     */
    public DebugConfigManager(boolean debug) {
        this.debug = debug;
    }

    public final boolean isDebug() {
        return debug;
    }
}
