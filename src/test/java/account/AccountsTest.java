package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.client.auth.AccountAuthenticatorActivity;
import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

import account.dialogs.UserSettingsDialog;
import account.login.LoginDialogsActivity;
import app.signin.GoogleSignInActivity;
import connectserver.ConnectServer;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Accounts: sign-up and sign-in with e-mail through the dialogs, against the Connect API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private ConnectServer server;

    @Before
    public void startServer() throws Exception {
        int port = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.connect_port));
        server = new ConnectServer(port);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (server answers come back on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog openSignIn() {
        Robolectric.buildActivity(AccountAuthenticatorActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void click(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String signedInEmail() {
        return BaseApplication.getProvider().getEmail2();
    }

    static void signUp(String email, String password) throws InterruptedException {
        click(openSignIn(), R.id.create_account);
        Dialog signUp = ShadowDialog.getLatestDialog();
        type(signUp, R.id.login, email);
        type(signUp, R.id.name, "Ann");
        type(signUp, R.id.password, password);
        click(signUp, R.id.sign_up_button);
        waitFor(() -> email.equals(signedInEmail()));
    }

    /** Signs out from the account settings dialog's menu, confirming the question. */
    static void signOut() throws InterruptedException {
        Robolectric.buildActivity(LoginDialogsActivity.class).setup();
        BaseApplication.getProvider().createSimpleDialog(false, false, true);
        shadowOf(Looper.getMainLooper()).idle();
        UserSettingsDialog settings = (UserSettingsDialog) ShadowDialog.getLatestDialog();
        settings.getToolbar().getMenu().performIdentifierAction(R.id.menu_sign_out, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> signedInEmail() == null);
    }

    static Dialog signIn(String email, String password) {
        click(openSignIn(), R.id.custom_sign_in_button);
        Dialog signIn = ShadowDialog.getLatestDialog();
        type(signIn, R.id.login, email);
        type(signIn, R.id.password, password);
        click(signIn, R.id.sign_in_button);
        return signIn;
    }

    @Test
    public void signUpThenSignInWithEmailReachesTheSignedInState() throws Exception {
        signUp("ann@example.com", "secret1");
        assertEquals("ann@example.com", signedInEmail());
        assertTrue(server.accountsByEmail.containsKey("ann@example.com"));

        signOut();

        signIn("ann@example.com", "secret1");
        waitFor(() -> signedInEmail() != null);
        assertEquals("ann@example.com", signedInEmail());
    }

    @Test
    public void signOutFromTheAccountSettingsClearsTheAccount() throws Exception {
        signUp("cid@example.com", "secret1");
        signOut();
        assertNull(signedInEmail());
        assertTrue(server.commands.contains("profile/sign-out"));
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        signUp("bob@example.com", "secret1");
        signOut();

        signIn("bob@example.com", "wrong");
        String expected = RuntimeEnvironment.getApplication().getString(R.string.error_wrong_password);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(expected, ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertNull(signedInEmail());
    }

    @Test
    public void myAccountOpensTheAccountsPageOnTheServer() throws Exception {
        signUp("kim@example.com", "secret1");
        Robolectric.buildActivity(LoginDialogsActivity.class).setup();
        BaseApplication.getProvider().createSimpleDialog(false, false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My account", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.account_button)).getText().toString());
        click(ShadowDialog.getLatestDialog(), R.id.account_button);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        String html = new String(new URL(page.getDataString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("kim@example.com"));
    }

    @Test
    public void googlesCodeFromTheWebSignInSignsInOnTheServer() throws Exception {
        Activity host = Robolectric.buildActivity(AccountAuthenticatorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertEquals("Google", ((Button) signIn.findViewById(R.id.chats_button)).getText().toString());
        click(signIn, R.id.chats_button);
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        GoogleSignInActivity picker = Robolectric.buildActivity(GoogleSignInActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        server.identities.put("g-code-1", "gil@gmail.com");
        WebView web = ShadowDialog.getShownDialogs().stream().map(d -> (WebView) d.findViewById(R.id.webView))
                .filter(view -> view != null).findFirst().get();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://localhost/?code=g-code-1");
        shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> "gil@gmail.com".equals(signedInEmail()));
        assertEquals("gil@gmail.com", signedInEmail());
        assertTrue(server.commands.contains("connect/connect-by-web-xchange-code"));
    }
}
