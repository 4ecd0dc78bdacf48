/*
 * Checks AmplitudeInitializer against the real Amplitude client under Robolectric. A fresh client
 * map is set before each test, and reflection reads the client's API key. The tests poll for the
 * user id, because Amplitude sets it on a worker thread. Together they pin down key choice by
 * isDebug, Base64 decoding of keys, the user-id fallback chain, and logging that follows
 * DebugConfigManager rather than isDebug.
 */
package com.paypal.pyplcheckout.instrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.paypal.pyplcheckout.model.DebugConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AmplitudeInitializerTest {

    /**
     * Keys are stored Base64-encoded, and the tests expect initialize to decode them back to
     * "dev-key" and "prod-key".
     */
    private static final String DEV_KEY = encode("dev-key");

    private static final String PROD_KEY = encode("prod-key");

    private final Context context = RuntimeEnvironment.getApplication();

    private final InstrumentationSession session = new InstrumentationSession();

    private static String encode(String key) {
        return Base64.getEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8));
    }

    private AmplitudeInitializer initializer(boolean isDebug, boolean debugConfig) {
        return new AmplitudeInitializer(isDebug, DEV_KEY, PROD_KEY, new DebugConfigManager(debugConfig), session);
    }

    /** Amplitude keeps its clients in a static map, which Robolectric's reused sandbox keeps across tests. */
    @Before
    public void newAmplitudeClient() throws Exception {
        // Clearing the static map makes the next Amplitude.getInstance() build a new client, so no
        // key or user id from an earlier test leaks in.
        Field instances = Amplitude.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
    }

    private static String apiKey() throws Exception {
        // Reads the client's private apiKey field, which shows the decoded key that initialize
        // passed on.
        Field apiKey = AmplitudeClient.class.getDeclaredField("apiKey");
        apiKey.setAccessible(true);
        return (String) apiKey.get(Amplitude.getInstance());
    }

    /** Amplitude sets the user id on its own worker thread. */
    private static String awaitUserId() throws InterruptedException {
        // Waits up to 200 times 50 ms and returns null if no user id appears within that time.
        for (int i = 0; i < 200 && Amplitude.getInstance().getUserId() == null; i++) {
            Thread.sleep(50);
        }
        return Amplitude.getInstance().getUserId();
    }

    @Test
    public void initializesAmplitudeWithKeyAndUserId() throws Exception {
        initializer(true, true).initialize(context, "sdk-session-x");
        assertEquals("dev-key", apiKey());
        assertEquals("sdk-session-x", awaitUserId());
    }

    @Test
    public void choosesKeyByIsDebugAndThrowsOnMalformedKey() throws Exception {
        // isDebug false selects the prod key even though the debug config is on.
        initializer(false, true).initialize(context, "x");
        assertEquals("prod-key", apiKey());

        AmplitudeInitializer malformed = new AmplitudeInitializer(true, "not base64!", PROD_KEY,
                new DebugConfigManager(true), session);
        // A dev key that is not valid Base64 makes initialize throw IllegalArgumentException
        // instead of starting the client.
        assertThrows(IllegalArgumentException.class, () -> malformed.initialize(context, "x"));
    }

    @Test
    public void userIdFallsBackToSessionIdThenPlaceholder() throws Exception {
        session.resetSdkSessionId();
        initializer(true, true).initialize(context, null);
        assertEquals(session.getSdkSessionId(), awaitUserId());

        // The client map is cleared again. Otherwise the first user id would already be set and
        // awaitUserId would return it at once.
        newAmplitudeClient();
        new AmplitudeInitializer(true, DEV_KEY, PROD_KEY, new DebugConfigManager(true), new InstrumentationSession())
                .initialize(context, null);
        // With a null argument and a session whose SDK id was never reset, the user id becomes the
        // placeholder.
        assertEquals("null_sdk_session_id", awaitUserId());
    }

    @Test
    public void loggingFollowsDebugConfigAndGoesToLogD() {
        String message = "Argument eventType cannot be null or blank in logEvent()";
        // Logging follows DebugConfigManager, not isDebug: here isDebug is false but debug config
        // is on, and Amplitude's warning about a blank event type goes to Log.d.
        initializer(false, true).initialize(context, "x");
        Amplitude.getInstance().logEvent("");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.DEBUG && log.msg.equals(message)));

        ShadowLog.clear();
        // The reverse case: isDebug true with debug config off gives no log line for the same
        // blank event.
        initializer(true, false).initialize(context, "x");
        Amplitude.getInstance().logEvent("");
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.equals(message)));
    }
}
