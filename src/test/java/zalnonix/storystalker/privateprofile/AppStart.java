package zalnonix.storystalker.privateprofile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import zalnonix.storystalker.privateprofile.ui.activity.LauncherActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the launcher's part under Robolectric, against the stand-in servers with the sample data.
 * -Dstart.loggedIn=true saves the sample account first.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The server is stopped in finally, so a failed launch or a missing next screen never
        // leaves it running.
        StubServer server = StubServer.startSample();
        try {
            // Boolean.getBoolean reads a system property, and an absent one is false, so the
            // default run starts with no account.
            if (Boolean.getBoolean("start.loggedIn")) {
                AppTest.login();
            }
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
            Robolectric.buildActivity(LauncherActivity.class, launch).setup();
            // Gives the launcher 200 ms of main-looper time to start its next screen; if it starts
            // none, next is null and the line below throws.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            // 30 × 100 ms of real sleep, about 3 s, lets work on other threads finish and post
            // back before the main looper is drained.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first in child order; a view that is not shown is skipped with its whole subtree, and
     * empty texts are not printed.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
