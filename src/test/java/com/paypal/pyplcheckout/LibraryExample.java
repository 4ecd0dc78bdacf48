/*
 * Runs the library the way a host app would, with the Robolectric application as the app. It
 * prints device facts, starts both instrumentation session ids and initializes Amplitude with the
 * dev key and debug logging. It then waits for Amplitude's user id and prints the approve-payment
 * mutation.
 */
package com.paypal.pyplcheckout;

import android.content.Context;

import com.amplitude.api.Amplitude;
import com.paypal.authcore.util.FoundationDeviceInfo;
import com.paypal.pyplcheckout.instrumentation.AmplitudeInitializer;
import com.paypal.pyplcheckout.instrumentation.InstrumentationSession;
import com.paypal.pyplcheckout.model.DebugConfigManager;
import com.paypal.pyplcheckout.services.queries.ApproveMemberPaymentQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The README's example: the library used as a host app uses it, with Robolectric as that app.
 * Run it with `mvn test -Dtest=LibraryExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();

        FoundationDeviceInfo device = new FoundationDeviceInfo(context);
        System.out.println("os=" + device.getOs() + " " + device.getOsVersion() + ", type=" + device.getType()
                + ", make=" + device.getMake() + ", model=" + device.getModel() + ", name=" + device.getName()
                + ", id=" + device.getId() + ", simulator=" + device.isSimulator());
        System.out.println("carrier=" + device.getNetworkCarrier() + ", networkType=" + device.getNetworkType()
                + ", phoneType=" + device.getPhoneType() + ", playServices=" + device.getGooglePlayServicesVersion()
                + ", wifi=" + device.isWifiEnabled() + ", developmentSettings=" + device.isDevelopmentSettingsEnabled()
                + ", locale=" + device.getLocale() + ", countryCode=" + device.getCountryCode());

        InstrumentationSession session = new InstrumentationSession();
        // Both session ids start as null, so each is reset to get a UUID before it is printed or
        // used as the Amplitude user id.
        session.resetOrderSessionId();
        session.resetSdkSessionId();
        System.out.println("orderSessionId=" + session.getOrderSessionId() + ", sdkSessionId=" + session.getSdkSessionId());

        // The initializer decodes its keys from Base64, so plain example keys are encoded here
        // first.
        String devKey = Base64.getEncoder().encodeToString("example-dev-key".getBytes(StandardCharsets.UTF_8));
        String prodKey = Base64.getEncoder().encodeToString("example-prod-key".getBytes(StandardCharsets.UTF_8));
        // With a null SDK session argument the user id falls back to the session's SDK id, which
        // was reset above. isDebug true picks the dev key.
        new AmplitudeInitializer(true, devKey, prodKey, new DebugConfigManager(true), session).initialize(context, null);
        // Amplitude sets the user id on its own worker thread.
        for (int i = 0; i < 200 && Amplitude.getInstance().getUserId() == null; i++) {
            Thread.sleep(50);
        }
        System.out.println("Amplitude userId=" + Amplitude.getInstance().getUserId());

        // Prints the mutation with the primary funding option variable and without the secondary
        // one.
        System.out.println(ApproveMemberPaymentQuery.INSTANCE.get(true, false));
    }
}
