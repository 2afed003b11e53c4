package zalnonix.storystalker.privateprofile;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.*;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

import zalnonix.storystalker.privateprofile.ui.activity.LandingActivity;
import zalnonix.storystalker.privateprofile.ui.activity.LoginWebViewActivity;
import zalnonix.storystalker.privateprofile.utils.AccountsUtil;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    @Test
    public void loginSavesTheAccountThenOpensMain() throws Exception {
        LandingActivity landing = launch(LandingActivity.class, new Intent());
        landing.findViewById(R.id.cardInstaLogin).performClick();
        Intent login = nextStarted();
        assertEquals(LoginWebViewActivity.class.getName(), login.getComponent().getClassName());
        LoginWebViewActivity web = launch(LoginWebViewActivity.class, login);
        WebView view = web.findViewById(R.id.webView);
        // Both cookies are present but the session is wrong, so the check must fail.
        cookie("ds_user_id=1001");
        cookie("sessionid=wrong-session");
        shadowOf(view).getWebViewClient().onPageFinished(view, null);
        // A full second passes with no account saved and the web screen still open, so a late
        // check cannot pass unseen.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertNull(AccountsUtil.getActiveAccount());
        assertFalse(web.isFinishing());

        cookie("sessionid=sample-session-1001");
        // The page-finished callback is repeated on every poll until the screen finishes, which
        // means the session was accepted.
        waitFor(() -> {
            shadowOf(view).getWebViewClient().onPageFinished(view, null);
            return web.isFinishing();
        });
        assertEquals(RESULT_OK, shadowOf(web).getResultCode());
        var account = AccountsUtil.getActiveAccount();
        // Username and picture come from the server's answer for the session, not from the
        // cookies.
        assertEquals("sample_viewer", account.getUsername());
        assertEquals("https://scontent.cdninstagram.com/media/viewer.png", account.getImage_url());

        // A RESULT_OK back on landing shows the logging-in dialog; main starts only after 1 s of
        // looper time, and the dialog is then closed.
        shadowOf(landing).receiveResult(login, RESULT_OK, null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals(landing.getString(R.string.logining_in), message.getText().toString());
        assertNull(nextStarted());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(".ui.activity.MainActivity", nextStartedName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutNetworkLoginToastsAndStartsNothing() {
        // The default network is marked disconnected, so the login tap toasts and starts nothing.
        shadowOf(app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo())
                .setConnectionStatus(false);
        launch(LandingActivity.class, new Intent()).findViewById(R.id.cardInstaLogin).performClick();
        assertEquals(app.getString(R.string.str_error_no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    private static void cookie(String cookie) {
        CookieManager.getInstance().setCookie("https://www.instagram.com", cookie);
    }
}
