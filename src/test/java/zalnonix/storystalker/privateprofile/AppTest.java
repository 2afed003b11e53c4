package zalnonix.storystalker.privateprofile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import zalnonix.storystalker.privateprofile.model.InstaUserModel;
import zalnonix.storystalker.privateprofile.utils.AccountsUtil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in servers with the sample data, the sample account, waiting as a user waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws IOException {
        server = StubServer.startSample();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The old server is stopped before the new one starts; the new one keeps serving the same
     * media folder.
     */
    protected void restartServer(String dataJson) throws IOException {
        server.stop();
        server = StubServer.start(dataJson, new File("stubs/server/media"));
    }

    /**
     * Static so AppStart can use it without a test instance; returns the account so tests can
     * compare what the app shows.
     */
    protected static InstaUserModel login() {
        InstaUserModel account = new InstaUserModel("sample_viewer",
                "https://scontent.cdninstagram.com/media/viewer.png", "1001", "sample-session-1001");
        AccountsUtil.setActiveAccount(account);
        return account;
    }

    /** Lets the app's time pass, as its network and file work runs on other threads, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds: 400 × 20 ms is 8 s of real time and 400 × 50 ms is 20 s of looper
        // time. The final assert makes a condition that never holds fail the test.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Null when nothing was started, the action for an intent without a component, else the class
     * name relative to the package, e.g. ".ui.activity.MainActivity".
     */
    protected String nextStartedName() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName();
    }
}
