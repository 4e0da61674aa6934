package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.client.push.PushListenerService;
import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

import account.login.LoginDialogsActivity;
import account.dialogs.SignInDialog;
import account.login.LoginService;
import analytics2.AnonUtils;
import app.accounts.AuthenticatorUtilsKt;
import app.connect.user.FcmSettings;
import com.fenlerel.connect.common.api.Events;
import com.fenlerel.connect.common.beans.AccountData;
import connect.LoginFacadeImpl;
import connectserver.ConnectServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Session: the signed-in account outlives a restart, its token is refreshed, push reaches the app. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /** What the maker's config service would set: the servers' address and the switch for reports. */
    static class ConfigService extends FcmSettings {
        static void set(String address, boolean reporting) {
            config = address == null ? null : new Properties();
            if (address != null) {
                config.setProperty("connect-address", address);
                config.setProperty("apps-address", address);
                config.setProperty("limiter-reporting", String.valueOf(reporting));
            }
        }
    }

    private ConnectServer server;

    @Before
    public void start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new ConnectServer(port);
        server.start();
        ConfigService.set("http://localhost:" + port, false);
        restart();
    }

    @After
    public void stop() {
        ConfigService.set(null, false);
        server.stop();
    }

    /** Starts the app anew as after its process ended: its account service is made again and initialised. */
    private static void restart() throws Exception {
        Object[][] fields = {{"instance", RuntimeEnvironment.getApplication()}, {"provider", null}, {"initialized", false}};
        for (Object[] value : fields) {
            Field field = BaseApplication.class.getDeclaredField((String) value[0]);
            field.setAccessible(true);
            field.set(null, value[1]);
        }
        BaseApplication.initWithContext(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String signedInEmail() {
        return BaseApplication.getProvider().getEmail2();
    }

    private static String token() {
        return ((LoginFacadeImpl) BaseApplication.getProvider()).getAppId();
    }

    @Test
    public void restartRestoresTheSignedInAccount() throws Exception {
        AccountsTest.signUp("dee@example.com", "secret1");
        Account[] accounts = AccountManager.get(RuntimeEnvironment.getApplication())
                .getAccountsByType(RuntimeEnvironment.getApplication().getString(R.string.fenlerelAccountType));
        assertEquals("dee@example.com", accounts[0].name);

        restart();
        AccountsTest.waitFor(() -> signedInEmail() != null);
        assertEquals("dee@example.com", signedInEmail());
    }

    @Test
    public void withoutItsOwnTokenTheAppSignsInFromTheSystemAccount() throws Exception {
        AccountsTest.signUp("ida@example.com", "secret1");
        AuthenticatorUtilsKt.setCachedToken(null);

        restart();
        AccountsTest.waitFor(() -> signedInEmail() != null);
        assertEquals("ida@example.com", signedInEmail());
    }

    @Test
    public void authErrorOnAnAccountCallAsksToSignInAgain() throws Exception {
        AccountsTest.signUp("jo@example.com", "secret1");
        server.accountsByToken.clear();

        LoginDialogsActivity activity = Robolectric.buildActivity(LoginDialogsActivity.class).setup().get();
        BaseApplication.getProvider().showAccountPage(activity, LoginService.AccountPage.MYACCOUNT, null);
        AccountsTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.errorMessage),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        AccountsTest.waitFor(() -> signedInEmail() == null);
        assertNull(signedInEmail());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignInDialog);
    }

    @Test
    public void tokenIsRefreshedBeforeItExpires() throws Exception {
        AccountsTest.signUp("eve@example.com", "secret1");
        String before = token();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(51));
        AccountsTest.waitFor(() -> !before.equals(token()));
        assertTrue(server.commands.contains("profile/refresh-access"));
        assertNotEquals(before, token());
        assertEquals("eve@example.com", signedInEmail());
    }

    @Test
    public void tokenTheServerNoLongerKnowsSignsTheAccountOut() throws Exception {
        AccountsTest.signUp("fay@example.com", "secret1");
        server.accountsByToken.clear();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(51));
        AccountsTest.waitFor(() -> signedInEmail() == null);
        assertNull(signedInEmail());
    }

    @Test
    public void signInBringsTheAccountDataStoredOnTheServer() throws Exception {
        AccountsTest.signUp("hal@example.com", "secret1");
        AccountsTest.signOut();
        server.accountsByEmail.get("hal@example.com").data.put("theme", new AccountData("theme", "dark", new Date()));
        List<String> changed = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changed.addAll(intent.getStringArrayListExtra("com.fenlerel.login.CHANGED_KEYS"));
            }
        }, new IntentFilter("com.fenlerel.login.ACCOUNT_DATA_CHANGED"));

        AccountsTest.signIn("hal@example.com", "secret1");
        AccountsTest.waitFor(() -> !changed.isEmpty());
        assertEquals(List.of("theme"), changed);
        assertTrue(server.commands.contains("storage/batch-load"));
    }

    @Test
    public void signInSendsThePingEventAndPingsTheDevice() throws Exception {
        ConfigService.set(FcmSettings.getConnectAddress(), true);
        AccountsTest.signUp("gus@example.com", "secret1");

        AccountsTest.waitFor(() -> server.commands.contains("events/log-events"));
        List<?> events = (List<?>) server.received.stream().filter(o -> o instanceof List).findFirst().get();
        assertEquals("Ping", ((Events.EventBean) events.get(0)).getName());
        AccountsTest.waitFor(() -> server.commands.contains("applications/ping-device"));
        assertTrue(server.commands.contains("applications/ping-device"));
    }

    @Test
    public void theManifestDeliversPushToTheServiceAndANewTokenIsKept() {
        Context app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo service = app.getPackageManager().resolveService(event, 0);
        assertEquals(PushListenerService.class.getName(), service.serviceInfo.name);

        Robolectric.buildService(PushListenerService.class, event).create().get().onNewToken("push-token-2");
        assertEquals("push-token-2", AnonUtils.getFirebaseToken());
    }
}
