/*
 * Resolves app configuration, chiefly server addresses and Firebase identifiers, from an external
 * content provider, falling back to bundled string resources. During static initialization,
 * initConfig calls fetchConfigFromProvider, which checks the provider's package with
 * isTrustedProvider, reads one row of properties text and stores it in config with lowercased
 * keys. Most getters then go through getProperty or a direct config lookup: they return the
 * provider's non-empty value, or else a resource or supplied default. config is set once at class
 * load, and getConnectAddress also records in connectAddressIsDefault whether the fallback address
 * was used.
 */
package app.connect.user;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fenlerel.android.BaseApplication;

import res.ResStrings;
import debug.ThreadUtils;

import io.IoUtils;

import java.io.ByteArrayInputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import ads.AdConfig;

/** @noinspection deprecation*/
public abstract class FcmSettings {
    /**
     * fetchConfigFromProvider reads this during static initialization, so it must stay declared
     * above loaded to be set by then.
     */
    private static String logTag = "Override";
    /**
     * Records each non-empty value getProperty finds, keyed by lowercased name. It keeps the raw
     * text, so an override of "null" is cached as that string even though getProperty returns null
     * for it.
     */
    protected static ConcurrentHashMap<String, String> configCache = new ConcurrentHashMap<>();
    /**
     * Holds the provider's properties with lowercased keys. It is null when the provider was
     * rejected, returned no row or failed.
     */
    protected static Properties config;
    /**
     * Initializing this field runs initConfig during class loading, so config is filled before any
     * static method runs. It is true only when provider properties were loaded.
     */
    public static final boolean loaded = initConfig();
    /**
     * Null until getConnectAddress first runs. After that it is TRUE when the address was built
     * from resources and FALSE when config overrode it.
     */
    protected static Boolean connectAddressIsDefault;

    public static String getApiUrl() {
        return getConnectAddress() + "/api";
    }

    /**
     * A non-empty apps-address override is also written to AdConfig.appsAddress as a side effect.
     * Otherwise the resource string is returned and AdConfig is left unchanged.
     */
    public static String getAppsAddress() {
        if (config != null && !TextUtils.isEmpty(config.getProperty("apps-address")))
            return AdConfig.appsAddress = config.getProperty("apps-address");
        return BaseApplication.getInstance().getString(AdConfig.appsAddressId);
    }

    public static boolean isAutoEula() {
        // Boolean.valueOf is true only for "true" in any case, so an override such as "yes" gives
        // false.
        String value = getProperty("autoeula", "false");
        return Boolean.valueOf(value);
    }

    public static String getAppName() {
        return BaseApplication.getInstance().getString(ResStrings.appName);
    }

    public static String getFirebaseApiKey() {
        return getProperty("firebase.apikey", null);
    }

    public static String getFirebaseAppId() {
        return getProperty("firebase.applicationid", null);
    }

    public static String getNotificationApiKey(Context context) {
        ThreadUtils.ensure(context != null);
        String part1 = context.getString(ResStrings.firebaseApiKeyPart1);
        String part2 = context.getString(ResStrings.firebaseApiKeyPart2);
        ThreadUtils.ensureWith(!TextUtils.isEmpty(part1), "firebase_api_key_part1 must be set (from firebase-config.xml)");
        ThreadUtils.ensureWith(!TextUtils.isEmpty(part2), "firebase_api_key_part2 must be set (from firebase-config.xml)");
        // Unless overridden, the result is part1 followed by part2 reversed. For example, part1
        // "ab" and part2 "dc" give "abcd".
        String partial = new StringBuilder(part2).reverse().toString();
        return getProperty("firebase.notification.apikey", part1 + partial);
    }

    public static String getNotificationAppId(Context context) {
        ThreadUtils.ensure(context != null);
        // The notification getters share one pattern: a bundled resource value is checked as
        // non-empty with ensureWith and then serves as the default, which a provider value under
        // the matching key replaces.
        String defaultAppId = context.getString(ResStrings.firebaseApplicationId);
        ThreadUtils.ensureWith(!TextUtils.isEmpty(defaultAppId), "firebase_application_id must be set (from firebase-config.xml)");
        return getProperty("firebase.notification.applicationid", defaultAppId);
    }

    public static String getNotificationProjectId() {
        String defaultProjectId = BaseApplication.getInstance().getString(ResStrings.firebaseProjectId);
        ThreadUtils.ensureWith(!TextUtils.isEmpty(defaultProjectId), "firebase_project_id must be set (from firebase-config.xml)");
        return getProperty("firebase.notification.projectid", defaultProjectId);
    }

    public static String getNotificationSenderId() {
        String defaultSenderId = BaseApplication.getInstance().getString(ResStrings.firebaseSenderId);
        ThreadUtils.ensureWith(!TextUtils.isEmpty(defaultSenderId), "firebase_sender_id must be set (from firebase-config.xml)");
        return getProperty("firebase.notification.senderid", defaultSenderId);
    }

    public static String getStorageBucket() {
        return getProperty("firebase.storagebucket", null);
    }

    /** The second Firebase app ("msc"), set only by the config provider. */
    public static String getAltAppId() {
        return getProperty("firebase.alt.applicationid", null);
    }

    public static String getAltApiKey() {
        return getProperty("firebase.alt.apikey", null);
    }

    public static String getAltStorageBucket() {
        return getProperty("firebase.alt.storagebucket", null);
    }

    public static String getFirebaseProjectId() {
        return getProperty("firebase.projectid", null);
    }

    /** @return whether the config provider restricts this install (no device reports) */
    public static boolean isRestricted() {
        return getFlag("restricted");
    }

    /**
     * parseBoolean(null) is false, so a missing flag reads false, and only "true" in any case
     * gives true.
     */
    public static boolean getFlag(String name) {
        return Boolean.parseBoolean(getProperty(name, null));
    }

    /** @return the OAuth client id of the server, for Google sign-in */
    public static String getServerClientId() {
        // The resource default is read on every call, even when an override exists, because Java
        // evaluates the argument before getProperty runs.
        return getProperty("server-client-id", BaseApplication.getInstance().getString(ResStrings.serverClientId));
    }

    public static String getAppSecret() {
        return BaseApplication.getInstance().getString(ResStrings.appSecret);
    }

    public static String getConnectAddress() {
        // A non-empty override wins and is returned as given, without the scheme, host and port
        // assembly below.
        if (config != null && !TextUtils.isEmpty(config.getProperty("connect-address"))) {
            connectAddressIsDefault = Boolean.FALSE;
            return config.getProperty("connect-address");
        }
        String scheme = BaseApplication.getInstance().getString(ResStrings.scheme);
        String host = BaseApplication.getInstance().getString(ResStrings.host);
        String port = BaseApplication.getInstance().getString(ResStrings.port);
        connectAddressIsDefault = Boolean.TRUE;
        if (port == null || port.isEmpty())
            return scheme + "://" + host;
        return scheme + "://" + host + ':' + port;
    }

    public static String getProperty(String key, String def) {
        if (config != null) {
            // Lowercasing matches the keys fetchConfigFromProvider stored, so lookups ignore case.
            // Locale.ENGLISH keeps the result independent of the device locale, for example for
            // the Turkish dotted I.
            key = key.toLowerCase(Locale.ENGLISH);
            String ret = config.getProperty(key);
            // An empty value falls through to def like a missing one. The literal text "null"
            // instead forces null, so "firebase.storagebucket=null" returns null even where a
            // default exists.
            if (!TextUtils.isEmpty(ret)) {
                configCache.put(key, ret);
                if ("null".equals(ret))
                    ret = null;
                return ret;
            }
        }

        return def;
    }

    public static String getVerificationUrl() {
        return getConnectAddress() + "/vrf";
    }

    @Deprecated
    private static boolean initConfig() {
        // If fetching fails, config stays null and every lookup falls back to its default.
        config = fetchConfigFromProvider();

        if (config != null) {
            // Copies fc-gtm into gtmid only when gtmid is absent, so an explicit gtmid always
            // takes precedence.
            if (!config.containsKey("gtmid")) {
                String s = config.getProperty("fc-gtm");
                if (s != null)
                    config.setProperty("gtmid", s);
            }
        }

        return config != null;
    }

    /**
     * Static synchronized, so concurrent calls are serialized on the FcmSettings class object.
     */
    private static synchronized Properties fetchConfigFromProvider() {
        long stamp = System.currentTimeMillis();
        Properties properties = null;
        Cursor cursor = null;

        try {
            Uri uri = Uri.parse("content://com.fenlerel.msconfig.provider/get-config");
            // The query runs only after the owning package passes isTrustedProvider. Otherwise the
            // SecurityException is caught below and null is returned.
            if (!isTrustedProvider(uri))
                throw new SecurityException("Bad content provider");

            cursor = BaseApplication.getInstance().getContentResolver().query(uri, null, null, null, null);

            // Only the first row is read, and its column 1 must hold the whole properties text;
            // any further rows are ignored.
            if (cursor != null && cursor.moveToNext()) {
                String data = cursor.getString(1);
                Properties p = new Properties();
                p.load(new ByteArrayInputStream(data.getBytes("UTF-8")));
                // properties is created only after parsing succeeds, so malformed text leaves it
                // null. Keys are stored lowercased to match getProperty's lookup, while values
                // keep their case.
                properties = new Properties();

                for (String s : p.stringPropertyNames()) {
                    String v = p.getProperty(s);
                    properties.setProperty(s.toLowerCase(Locale.ENGLISH), v);
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including the SecurityException above, is logged and swallowed, and
            // the method returns whatever properties then holds.
            ThreadUtils.logWarning(e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }

        // Logs the elapsed milliseconds together with the loaded properties.
        Log.e(logTag, "initCP for " + (System.currentTimeMillis() - stamp) + " " + properties);
        return properties;
    }

    public static boolean isConnectAddressDefault() {
        // Fills connectAddressIsDefault lazily by building the address once and discarding the
        // result.
        if (connectAddressIsDefault == null)
            getConnectAddress();
        return connectAddressIsDefault;
    }

    private static boolean isTrustedProvider(Uri uri) {
        String authority = uri.getAuthority();
        if (authority == null)
            return false;

        PackageManager packageManager = BaseApplication.getInstance().getPackageManager();
        // Finds the installed package that owns the authority; null means no such provider exists.
        ProviderInfo info = packageManager.resolveContentProvider(authority, 0);
        // no provider is registered for this authority
        if (info == null)
            return false;

        // The provider is accepted in one of two ways: its package shares this app's signature
        // according to checkSignatures, or one of its signers matches the fixed string below.
        String pkg = info.packageName;
        // same signature as ourselves
        if (packageManager.checkSignatures(BaseApplication.getInstance().getPackageName(), pkg) == PackageManager.SIGNATURE_MATCH)
            return true;

        // check known signatures
        try {
            // From API 28 the signers are read from signingInfo instead of the signatures field,
            // so both the request flag and the field depend on the SDK level.
            boolean isP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
            PackageInfo packageInfo = packageManager.getPackageInfo(pkg, isP ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES);

            Signature[] sigs;
            // API 28+ reports the signers through SigningInfo
            if (isP)
                sigs = packageInfo.signingInfo.getApkContentsSigners();
            else
                sigs = packageInfo.signatures;
            if (sigs != null)
                for (Signature p : sigs) {
                    // Each signer's character form is compared with a fixed string, and a single
                    // match accepts the provider.
                    if ("3082028f308201f8a00302010202044940caff300d06092a864886f70d010105050030818a310b3009060355040613025553311330110603550408130a43616c69666f726e6961311230100603550407130953616e20446965676f311d301b060355040a13144d6f62696c652053797374656d732c20496e632e31173015060355040b130e4d6f62696c652053797374656d73311a3018060355040313114e696b6f6c6179204b7573736f76736b693020170d3038313231313038313033395a180f32303530303130353038313033395a30818a310b3009060355040613025553311330110603550408130a43616c69666f726e6961311230100603550407130953616e20446965676f311d301b060355040a13144d6f62696c652053797374656d732c20496e632e31173015060355040b130e4d6f62696c652053797374656d73311a3018060355040313114e696b6f6c6179204b7573736f76736b6930819f300d06092a864886f70d010101050003818d0030818902818100ae8d279be1372f6d84605e935d50d088f1f0ad30dbe03c946341f5d28bdfbd7cb1bff60969466e23a847e91d5531b44b1ebee5bdb96dc07212fb8c012f9a2b33f0ad12877577aa5ebc64e88cd9cbbbc83af8134ff9809afd3e4e3e20434411fb497e3b359d80b4aa09f52f58c5fd1e2a526f89fcae4a6aa526b1909c98fa70a30203010001300d06092a864886f70d0101050500038181002dc1b308d83cf0c0e7d17f891f8e3419341273efe2caa11b769fcb6bb1badcf256b101a607be5c1e2f35c2f6156682016abf2545aa9f9c75a16c0d0e7aaa8083972f1b1841f043ed48d650a027ff5fe4350796f085b5497c115981e8a25291377226848db08904ab754d739f02b026e9777b90e075bd4ab7f1d2f8512626de07".equals(p.toCharsString()))
                        return true;
                }
        } catch (Throwable t) {
            // Lookup failures are printed, then fall through to rejection.
            t.printStackTrace();
        }

        // Every rejection that occurs after a provider was found is reported with its package name
        // before returning false.
        ThreadUtils.reportWithData("Unverified content provider at " + pkg);
        return false;
    }
}
