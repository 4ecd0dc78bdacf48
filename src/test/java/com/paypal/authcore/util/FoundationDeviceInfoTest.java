/*
 * Tests device facts that FoundationDeviceInfo reports under Robolectric, by setting shadow Build
 * fields, secure and global settings, telephony state, installed packages, the default Locale and
 * a system property, then checking the getters. Telephony and Build values are set before a new
 * instance is built. Settings, Wi-Fi, locale and user agent change under one instance, which shows
 * those getters read live state. The country code is the only value set through the object itself,
 * and its setter ignores null.
 */
package com.paypal.authcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FoundationDeviceInfoTest {

    /**
     * The Robolectric application stands in for a host app, so its content resolver, system
     * services and package manager are the shadows the tests change.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Shadow of the framework TelephonyManager, which lets the test set the operator name, network
     * type and phone type that the device info reads.
     */
    private final ShadowTelephonyManager telephony = shadowOf(context.getSystemService(TelephonyManager.class));

    @Test
    public void readsDeviceFacts() {
        // These shadow Build values are set before construction, so the instance built next sees
        // them.
        ShadowBuild.setVersionRelease("15-test");
        ShadowBuild.setDevice("device-x");
        ShadowBuild.setManufacturer("maker-x");
        ShadowBuild.setModel("model-x");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "id-x");

        FoundationDeviceInfo info = new FoundationDeviceInfo(context);

        assertEquals("Android", info.getOs());
        assertEquals("Android", info.getType());
        assertEquals("15-test", info.getOsVersion());
        assertEquals("device-x", info.getName());
        assertEquals("maker-x", info.getMake());
        assertEquals("model-x", info.getModel());
        assertEquals("id-x", info.getId());
        // Nothing has set a country code yet, so it stays null.
        assertNull(info.getCountryCode());
        assertFalse(info.isSimulator());
    }

    @Test
    public void labelsTelephonyStateWithFallbacks() {
        telephony.setNetworkOperatorName("Carrier X");
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        FoundationDeviceInfo known = new FoundationDeviceInfo(context);
        assertEquals("Carrier X", known.getNetworkCarrier());
        assertEquals("LTE", known.getNetworkType());
        // The phone type label is "ANDROID" followed by the constant's name, here CDMA_PHONE.
        assertEquals("ANDROIDCDMA_PHONE", known.getPhoneType());

        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertEquals("ANDROIDGSM_PHONE", new FoundationDeviceInfo(context).getPhoneType());

        // An empty operator name falls back to "Unknown". NR has no label, so the network type
        // also falls back to "Unknown". Phone type 99 matches no constant and gives the GSM
        // undefined label.
        telephony.setNetworkOperatorName("");
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        telephony.setPhoneType(99);
        FoundationDeviceInfo unknown = new FoundationDeviceInfo(context);
        assertEquals("Unknown", unknown.getNetworkCarrier());
        assertEquals("Unknown", unknown.getNetworkType());
        assertEquals("ANDROIDGSM_UNDEFINED", unknown.getPhoneType());
    }

    @Test
    public void simulatorFollowsProductAndFingerprint() {
        // A product of "sdk" alone is enough to count as a simulator.
        ShadowBuild.setProduct("sdk");
        assertTrue(new FoundationDeviceInfo(context).isSimulator());
        // With a product that isn't a simulator one, a fingerprint like this one still marks a
        // simulator.
        ShadowBuild.setProduct("phone");
        ShadowBuild.setFingerprint("google/generic/x86:15/test");
        assertTrue(new FoundationDeviceInfo(context).isSimulator());
    }

    @Test
    public void playServicesVersionIsInstalledVersionCodeOrMinusOne() {
        // With no Play services package installed the version is -1. Installing one with version
        // code 4242 makes the getter return that code.
        assertEquals(-1, new FoundationDeviceInfo(context).getGooglePlayServicesVersion());

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.versionCode = 4242;
        shadowOf(context.getPackageManager()).installPackage(playServices);
        assertEquals(4242, new FoundationDeviceInfo(context).getGooglePlayServicesVersion());
    }

    @Test
    public void readsSettingsLocaleAndWifiAtEachCall() {
        FoundationDeviceInfo info = new FoundationDeviceInfo(context);
        WifiManager wifi = context.getSystemService(WifiManager.class);
        // The default Locale and the http.agent property are JVM-wide, so the finally block
        // restores them to keep other tests in the same run unaffected.
        Locale before = Locale.getDefault();
        try {
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
            wifi.setWifiEnabled(true);
            Locale.setDefault(Locale.FRANCE);
            // The user agent is read from the http.agent system property.
            System.setProperty("http.agent", "agent-x");
            assertTrue(info.isDevelopmentSettingsEnabled());
            assertTrue(info.isWifiEnabled());
            assertEquals("fr", info.getLanguage());
            assertEquals("fr_FR", info.getLocale());
            assertEquals("agent-x", info.getUserAgent());

            Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
            wifi.setWifiEnabled(false);
            assertFalse(info.isDevelopmentSettingsEnabled());
            assertFalse(info.isWifiEnabled());
        } finally {
            Locale.setDefault(before);
            System.clearProperty("http.agent");
        }
    }

    @Test
    public void countryCodeIgnoresNullAndIsNeverCleared() {
        FoundationDeviceInfo info = new FoundationDeviceInfo(context);
        // A null argument is ignored, so a null country code stays null and a set code such as
        // "US" survives a later null. A non-null value like "DE" replaces it.
        info.setCountryCode(null);
        assertNull(info.getCountryCode());
        info.setCountryCode("US");
        info.setCountryCode(null);
        assertEquals("US", info.getCountryCode());
        info.setCountryCode("DE");
        assertEquals("DE", info.getCountryCode());
    }
}
