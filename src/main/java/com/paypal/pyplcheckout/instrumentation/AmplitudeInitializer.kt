/*
 * Initializes the shared Amplitude client with a Base64-decoded API key chosen by debug mode, and
 * sends its log output to Logcat.
 */
package com.paypal.pyplcheckout.instrumentation

import android.content.Context
import android.util.Base64
import android.util.Log

import com.amplitude.api.Amplitude
import com.paypal.pyplcheckout.model.DebugConfigManager

import java.nio.charset.Charset

internal class AmplitudeInitializer(
    private val isDebug: Boolean,
    private val devKey: String,
    private val prodKey: String,
    private val debugConfigManager: DebugConfigManager,
    private val instrumentationSession: InstrumentationSession
) {

    /**
     * Recomputed on every read: the key picked by isDebug is decoded with the platform default
     * charset.
     */
    private val apiKey: String
        get() = String(Base64.decode(if (isDebug) devKey else prodKey, Base64.DEFAULT), Charset.defaultCharset())

    fun initialize(context: Context, sdkSessionId: String? = null) {
        // The session id falls back from the argument to the instrumentation session, then to a
        // fixed placeholder, so it is never null.
        Amplitude.getInstance()
            .initialize(context, apiKey, sdkSessionId ?: instrumentationSession.getSdkSessionId() ?: "null_sdk_session_id")
            .apply {
                // Logging follows the debug config manager, not the isDebug flag used to choose
                // the key.
                enableLogging(debugConfigManager.isDebug())
                setLogCallback { tag, message -> Log.d(tag, message) }
            }
    }
}
