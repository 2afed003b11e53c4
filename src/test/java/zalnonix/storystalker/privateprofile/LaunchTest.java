package zalnonix.storystalker.privateprofile;

import android.content.Intent;

import org.junit.Test;

import zalnonix.storystalker.privateprofile.ui.activity.LauncherActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {
    @Test
    public void routesToLandingWithoutAccountAndToMainWithOne() throws Exception {
        // With no active account the launcher goes to the landing screen.
        launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(".ui.activity.LandingActivity", nextStartedName());

        login();
        launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(".ui.activity.MainActivity", nextStartedName());
        // The last two underscore parts and the extension are dropped; underscores inside the name
        // are kept.
        assertEquals("asdadd_sdsd_dsds", new LauncherActivity().getUsername("asdadd_sdsd_dsds_23232310000_12323.png"));
    }
}
