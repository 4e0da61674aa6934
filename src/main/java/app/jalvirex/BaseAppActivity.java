package app.jalvirex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.fenlerel.android.BaseApplication;
import com.fenlerel.libs.msdict.ttt.TTTService;
import com.fenlerel.oxfordtranslator.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import account.login.LoginService;
import account.login.LoginUtils;
import account.login.LoginUiHooks;
import analytics2.AnonUtils;
import analytics2.DeviceData;
import app.connect.user.ConnectUserManager;
import app.connect.user.FcmSettings;
import app.dictionary.LanguageEntry;
import app.device.DeviceUtils;
import connect.ConnectApp;
import connect.LoginFacadeImpl;
import lookup.TttSettings;
import prefs.PrefsStore;
import store.StoreManager;

/**
 * The app's Application (despite its name): tells its {@link InitListener}s when start-up is done,
 * answers what the user's licence allows and provides the account services of {@link BaseApplication}.
 */
public abstract class BaseAppActivity extends BaseApplication implements ConnectApp
{
    public interface InitListener
    {
        void onInit(BaseAppActivity app);
    }

    private final List<InitListener> initListeners = new ArrayList<>();
    private boolean initDone;

    protected abstract String getDictionaryName();

    @Override
    protected void initOnce()
    {
        super.initOnce();
        if (initDone)
            return;
        initDone = true;
        for (InitListener listener : new ArrayList<>(initListeners))
            listener.onInit(this);
        initListeners.clear();
    }

    /** Tells {@code listener} when start-up is done: at once if it is already. */
    public void addInitListener(InitListener listener)
    {
        if (initDone)
            listener.onInit(this);
        else
            initListeners.add(listener);
    }

    /** @return true when the user owns the premium upgrade */
    public static boolean isFeatureEnabled()
    {
        return StoreManager.hasPurchase();
    }

    /** @return true when a dictionary is on the device, so lookups work offline */
    public static boolean isOfflineEnabled()
    {
        return LanguageEntry.isAnyDownloaded(getInstance());
    }

    /** @return true when a store app can take the user to this app's page to rate it */
    public static boolean canShowRate()
    {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getInstance().getPackageName()));
        return store.resolveActivity(getInstance().getPackageManager()) != null;
    }

    /** Makes the app ready when something starts it in the background (a receiver, a settings change). */
    public static void prepareApp(Context context)
    {
        initWithContext(context);
        applyTttSettings(context);
    }

    /** Starts or stops the tap-to-translate service as its settings say. */
    public static void applyTttSettings(Context context)
    {
        Intent intent = new Intent(context, TTTService.class);
        if (TttSettings.isEnabled(context))
        {
            intent.setAction("com.fenlerel.msdict.intent.action.TTT_START");
            // the notification's Open and Search go to the drawer host, which handles those actions
            intent.putExtra("EXTRA_TTT_ACTION_CLASS", MainActivity.class.getName());
            ContextCompat.startForegroundService(context, intent);
        }
        else
        {
            intent.setAction("com.fenlerel.msdict.intent.action.TTT_STOP");
            try
            {
                context.startService(intent);
            }
            catch (IllegalStateException e)
            {
                context.stopService(intent);
            }
        }
    }

    @Override
    protected LoginService createProvider()
    {
        return LoginUtils.createLogin(true, null, createSettings());
    }

    @Override
    public ConnectUserManager getConnectManager()
    {
        return ((LoginFacadeImpl) getProvider()).getSession();
    }

    @Override
    public LoginUiHooks createSettings()
    {
        return new LoginUiHooks()
        {
            @Override
            public void onStartup()
            {
                AnonUtils.refreshReports(true);
            }

            @Override
            public Uri buildPageUri(String componentName, String extras, LoginService.AccountPage page)
            {
                return Uri.parse(FcmSettings.getConnectAddress() + "/" + page.name().toLowerCase(Locale.ROOT)
                        + "?xchange-code=" + Uri.encode(extras));
            }

            @Override
            public void onPushToken(String token, Context context)
            {
                PrefsStore.getPreferences("FirebasePreferences").edit().putString("FirebaseMessagesToken", token)
                        .putString("FirebaseMessagesSenderId", FcmSettings.getNotificationSenderId()).apply();
            }
        };
    }

    @Override
    public DeviceData createComponentProvider()
    {
        return new DeviceData()
        {
            @Override
            public String getFormFactor()
            {
                return DeviceUtils.isTablet(BaseAppActivity.this) ? "tablet" : "phone";
            }

            @Override
            public boolean isAdTrackingLimited()
            {
                return false;
            }

            @Override
            public int getLicenseLevel()
            {
                return isFeatureEnabled() ? 1 : 0;
            }

            @Override
            public String getOaid()
            {
                return "";
            }

            @Override
            public boolean isReportingEnabled()
            {
                return true;
            }

            @Override
            public boolean isPingEnabled()
            {
                return true;
            }

            @Override
            public boolean isRegistered()
            {
                return isFeatureEnabled();
            }

            @Override
            public String getLicenseName()
            {
                return isFeatureEnabled() ? "Premium" : "Free";
            }

            @Override
            public String getChannel()
            {
                return "google";
            }

            @Override
            public void addAppInfo(Map<String, String> hashMap)
            {
                hashMap.put("dictionary", getDictionaryName());
            }
        };
    }
}
