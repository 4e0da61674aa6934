package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.client.push.PushListenerService;
import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;
import com.google.firebase.messaging.RemoteMessage;

import account.login.LoginUiHooks;
import connect.LoginFacadeImpl;
import connectserver.ConnectServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Session (issue 14): the signed-in account outlives a restart, its token is refreshed, push reaches the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionTest.App.class)
public class SessionTest {

    static final List<String> pushed = Collections.synchronizedList(new ArrayList<>());

    /** The app's Application chain, with hooks that note the push messages and tokens handed to them. */
    public static class App extends AccountsTest.App {
        @Override
        public LoginUiHooks createSettings() {
            return new LoginUiHooks() {
                @Override
                public void onPushMessage(RemoteMessage message, Context context) {
                    pushed.add(message.getFrom() + ": " + message.getNotification().getBody());
                }

                @Override
                public void onPushToken(String token, Context context) {
                    pushed.add("token " + token);
                }
            };
        }
    }

    private ConnectServer server;

    @Before
    public void start() throws Exception {
        int port = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.connect_port));
        server = new ConnectServer(port);
        server.start();
        restart();
    }

    @After
    public void stopServer() {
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

        restart();
        AccountsTest.waitFor(() -> signedInEmail() != null);
        assertEquals("dee@example.com", signedInEmail());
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
    public void pushMessageAndNewTokenReachTheAppsHooks() {
        pushed.clear();
        PushListenerService service = Robolectric.buildService(PushListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage("sender-1", Collections.singletonMap("k", "v"), "Hello"));
        service.onNewToken("push-token-2");
        assertEquals(List.of("sender-1: Hello", "token push-token-2"), pushed);
    }
}
