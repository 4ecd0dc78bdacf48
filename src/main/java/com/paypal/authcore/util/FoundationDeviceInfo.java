/*
 * Snapshots device facts from the Android platform when constructed and serves them through
 * getters: build properties, the secure Android ID, carrier, network and phone type names, an
 * emulator guess and the installed Google Play services version. The constructor reads the
 * telephony service once and maps its integer codes to names through two static lookup tables,
 * falling back to fixed strings for codes with no entry. Language, locale, user agent, Wi-Fi state
 * and the developer-options flag are instead read fresh on every call; the developer-options flag
 * goes through a resolver picked by API level. The country code is the only value that can change
 * after construction, and it stays null until a caller supplies one.
 */
package com.paypal.authcore.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.Locale;
import java.util.Objects;

public class FoundationDeviceInfo {
    private final String type;

    private final String os;

    private final String osVersion;

    private final String androidId;

    private final String deviceName;

    private final String make;

    private final String model;

    private final boolean simulator;

    /**
     * Version code of the Play services package, or -1 when that package is not installed.
     */
    private final int googlePlayServicesVersion;

    /**
     * The application context is kept rather than the caller's context, so holding this object
     * does not hold that context; it is also handed to the resolver on every developer-settings
     * check.
     */
    private final Context appContext;

    private final String networkCarrier;

    private final String networkType;

    private final String phoneType;

    /**
     * Null until setCountryCode receives a non-null value; no code path sets it back to null.
     */
    private String countryCode;

    /**
     * Can be null when the Wi-Fi service is not available, which isWifiEnabled checks before use.
     */
    private WifiManager wifiManager;

    /**
     * Chosen once in the constructor by API level and fixed afterwards.
     */
    private final DevelopmentSettingsEnabledResolver developmentSettingsResolver;

    public FoundationDeviceInfo(Context context) {
        // Fails fast with a NullPointerException on a null context, before any platform lookup.
        Objects.requireNonNull(context);
        this.appContext = context.getApplicationContext();

        // The developer-options setting lives in Settings.Global from API 17 and in
        // Settings.Secure at API 16. So API 17 and up read Global, exactly API 16 reads Secure,
        // and anything older gets a resolver that always answers false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            developmentSettingsResolver = new GlobalDevelopmentSettingsResolver();
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            developmentSettingsResolver = new SecureDevelopmentSettingsResolver();
        } else {
            developmentSettingsResolver = new NoOpDevelopmentSettingsResolver();
        }

        // The telephony manager is used only inside this constructor, while the Wi-Fi manager is
        // kept in a field for later calls.
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

        this.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.os = "Android";
        this.type = "Android";
        this.osVersion = Build.VERSION.RELEASE;
        this.deviceName = Build.DEVICE;
        this.make = Build.MANUFACTURER;
        this.model = Build.MODEL;
        this.countryCode = null;
        // Emulator guess made once: true when Build.PRODUCT is exactly "sdk" or "google_sdk", or
        // when Build.FINGERPRINT contains "generic" anywhere in it.
        this.simulator = Build.PRODUCT.equals("sdk") || Build.PRODUCT.equals("google_sdk") || Build.FINGERPRINT.contains("generic");
        // Carrier, network type and phone type are read only here, so a later change of carrier or
        // radio technology is not reflected by the getters.
        this.networkCarrier = readNetworkOperatorName(telephonyManager);
        this.networkType = readNetworkType(telephonyManager);
        this.phoneType = readPhoneType(telephonyManager);

        // inspect package info
        this.googlePlayServicesVersion = loadGooglePlayServicesVersion();
    }

    /**
     * Asks the package manager for the Play services package with no flags and returns its
     * versionCode; a missing package throws NameNotFoundException, which is mapped to -1.
     */
    private int loadGooglePlayServicesVersion() {
        PackageManager packageManager = appContext.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo("com.google.android.gms", 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    private String readNetworkOperatorName(TelephonyManager telephonyManager) {
        String networkOperatorName = telephonyManager.getNetworkOperatorName();
        // Null and empty operator names both become "Unknown".
        return TextUtils.isEmpty(networkOperatorName) ? "Unknown" : networkOperatorName;
    }

    private String readNetworkType(TelephonyManager telephonyManager) {
        // SparseArray.get yields null for a code with no entry, so codes not mapped on this API
        // level fall through to "Unknown".
        String networkType = NETWORK_TYPE_NAMES.get(telephonyManager.getNetworkType());
        return TextUtils.isEmpty(networkType) ? "Unknown" : networkType;
    }

    private String readPhoneType(TelephonyManager telephonyManager) {
        String phoneType = PHONE_TYPE_NAMES.get(telephonyManager.getPhoneType());
        // Unmapped phone types fall back to the same name that SIP and NONE map to, so callers
        // cannot tell those cases apart.
        return TextUtils.isEmpty(phoneType) ? "ANDROIDGSM_UNDEFINED" : phoneType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getGooglePlayServicesVersion() {
        return googlePlayServicesVersion;
    }

    public String getId() {
        return androidId;
    }

    /**
     * Read from the default locale at call time, so a locale change after construction shows up
     * here, unlike the values captured in the constructor.
     */
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getLocale() {
        return Locale.getDefault().toString();
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return deviceName;
    }

    public String getNetworkCarrier() {
        return networkCarrier;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the http.agent system property as it is at call time, or null if that property is
     * not set.
     */
    public String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /**
     * Delegates to the resolver chosen in the constructor, reading the setting on every call.
     */
    public boolean isDevelopmentSettingsEnabled() {
        return developmentSettingsResolver.isDevelopmentSettingsEnabled(appContext);
    }

    public boolean isSimulator() {
        return simulator;
    }

    /**
     * False when the Wi-Fi service was unavailable at construction; otherwise reports the live
     * state.
     */
    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public void setCountryCode(String countryCode) {
        // Null is ignored, so a set code cannot be cleared. An equal value leaves the field
        // unchanged, so in effect any non-null value replaces the current one.
        if (countryCode != null && (this.countryCode == null || !this.countryCode.equals(countryCode))) {
            this.countryCode = countryCode;
        }
    }

    // Network type names, keyed by TelephonyManager network type constants
    private static final SparseArray<String> NETWORK_TYPE_NAMES = new SparseArray<String>() {{
        // Filled when the class loads, before any constructor runs, so readNetworkType can use it
        // even though it is declared below. Newer radio types are added only behind API checks; on
        // older API levels they are absent and read as "Unknown".
        put(TelephonyManager.NETWORK_TYPE_UNKNOWN, "Unknown");
        put(TelephonyManager.NETWORK_TYPE_1xRTT, "1xRTT");
        put(TelephonyManager.NETWORK_TYPE_CDMA, "CDMA");
        put(TelephonyManager.NETWORK_TYPE_EDGE, "EDGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            put(TelephonyManager.NETWORK_TYPE_EHRPD, "EHRPD");
        }
        put(TelephonyManager.NETWORK_TYPE_EVDO_0, "EVDO_0");
        put(TelephonyManager.NETWORK_TYPE_EVDO_A, "EVDO_A");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            put(TelephonyManager.NETWORK_TYPE_EVDO_B, "EVDO_B");
        }
        put(TelephonyManager.NETWORK_TYPE_GPRS, "GPRS");
        put(TelephonyManager.NETWORK_TYPE_HSDPA, "HSDPA");
        put(TelephonyManager.NETWORK_TYPE_HSPA, "HSPA");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            put(TelephonyManager.NETWORK_TYPE_HSPAP, "HSPAP");
        }
        put(TelephonyManager.NETWORK_TYPE_HSUPA, "HSUPA");
        put(TelephonyManager.NETWORK_TYPE_IDEN, "IDEN");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            put(TelephonyManager.NETWORK_TYPE_LTE, "LTE");
        }
        put(TelephonyManager.NETWORK_TYPE_UMTS, "UMTS");
    }};

    // Phone type names, keyed by TelephonyManager phone type constants
    private static final SparseArray<String> PHONE_TYPE_NAMES = new SparseArray<String>() {{
        // CDMA and GSM get distinct names, while SIP and NONE share the undefined name that
        // readPhoneType also uses as its fallback.
        put(TelephonyManager.PHONE_TYPE_CDMA, "ANDROIDCDMA_PHONE");
        put(TelephonyManager.PHONE_TYPE_GSM, "ANDROIDGSM_PHONE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            put(TelephonyManager.PHONE_TYPE_SIP, "ANDROIDGSM_UNDEFINED");
        }
        put(TelephonyManager.PHONE_TYPE_NONE, "ANDROIDGSM_UNDEFINED");
    }};

    /**
     * Strategy for reading the developer-options flag, with one implementation per API range; each
     * receives the application context.
     */
    private interface DevelopmentSettingsEnabledResolver {
        boolean isDevelopmentSettingsEnabled(Context applicationContext);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private class GlobalDevelopmentSettingsResolver implements DevelopmentSettingsEnabledResolver {
        @Override
        public boolean isDevelopmentSettingsEnabled(Context applicationContext) {
            // A missing setting defaults to 0 and so reads as disabled; any non-zero value counts
            // as enabled.
            return (Settings.Global.getInt(applicationContext.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class SecureDevelopmentSettingsResolver implements DevelopmentSettingsEnabledResolver {
        @Override
        public boolean isDevelopmentSettingsEnabled(Context applicationContext) {
            return (Settings.Secure.getInt(applicationContext.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0);
        }
    }

    /**
     * Used below API 16, where no developer-options setting is read at all, so the check always
     * reports false.
     */
    private class NoOpDevelopmentSettingsResolver implements DevelopmentSettingsEnabledResolver {
        @Override
        public boolean isDevelopmentSettingsEnabled(Context applicationContext) {
            return false;
        }
    }
}
