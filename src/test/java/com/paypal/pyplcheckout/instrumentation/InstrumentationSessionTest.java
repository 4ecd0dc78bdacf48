/*
 * Checks that InstrumentationSession starts with both ids null. Each reset puts a fresh,
 * well-formed UUID string into only its own id and leaves the other one as it was.
 */
package com.paypal.pyplcheckout.instrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.UUID;

public class InstrumentationSessionTest {

    @Test
    public void eachResetGivesANewUuidAndLeavesTheOtherId() {
        InstrumentationSession session = new InstrumentationSession();
        assertNull(session.getOrderSessionId());
        assertNull(session.getSdkSessionId());

        session.resetOrderSessionId();
        String order = session.getOrderSessionId();
        // Parsing and reprinting proves the id is a UUID in canonical form.
        assertEquals(order, UUID.fromString(order).toString());
        assertNull(session.getSdkSessionId());

        session.resetSdkSessionId();
        String sdk = session.getSdkSessionId();
        assertEquals(sdk, UUID.fromString(sdk).toString());
        assertEquals(order, session.getOrderSessionId());

        session.resetOrderSessionId();
        assertNotEquals(order, session.getOrderSessionId());
        assertEquals(sdk, session.getSdkSessionId());
        session.resetSdkSessionId();
        assertNotEquals(sdk, session.getSdkSessionId());
    }
}
