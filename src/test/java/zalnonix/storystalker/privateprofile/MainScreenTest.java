package zalnonix.storystalker.privateprofile;

import android.app.*;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.widget.*;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import zalnonix.storystalker.privateprofile.model.*;
import zalnonix.storystalker.privateprofile.ui.activity.MainActivity;
import zalnonix.storystalker.privateprofile.ui.fragment.DownloadFragment;
import zalnonix.storystalker.privateprofile.utils.*;

import static org.junit.Assert.*;

public class MainScreenTest extends AppTest {
    /**
     * Tests that set the remote config file clear it, so later tests read the default.
     */
    @After
    public void clearRemoteConfig() {
        System.clearProperty("firebase.remoteconfig.file");
    }

    @Test
    public void nonPremiumMainScreen() throws Exception {
        login();
        MainActivity a = launch(MainActivity.class, new Intent());
        ImageView img = a.findViewById(R.id.imgViewProfile);
        // A pixel is checked, not just the drawable type, so the wait ends only once the
        // downloaded bitmap is set.
        waitFor(() -> img.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(1, 1) == 0xFF5A5A5A);
        assertEquals("sample_viewer", text(a, R.id.textViewUsername));
        // Non-premium shows 2 tabs.
        assertEquals("2: Download History", tabs(a, R.id.tabs));
        // Non-premium opens the market screen at start and shows a dialog whose height is -1,
        // MATCH_PARENT.
        assertEquals(".market.MarketActivity", nextStartedName());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && d.findViewById(R.id.btnOks) != null);
        assertEquals(-1, d.getWindow().getAttributes().height);
        a.findViewById(R.id.btnSettings).performClick();
        assertEquals(".ui.activity.SettingsActivity", nextStartedName());
    }

    @Test
    public void premiumLongNameAndUpdateCheck() throws Exception {
        // 12000 is the premium credit (see PurchasesTest), so no market screen and no dialog open.
        PremiumUtil.Companion.addCredit(12000);
        AccountsUtil.setActiveAccount(new InstaUserModel("abcdefghijklmnop", null, "1009", "session-1009"));
        MainActivity a = remoteVersion(version(app));
        // 16 letters are shown as the first 15 plus ".".
        assertEquals("abcdefghijklmno.", text(a, R.id.textViewUsername));
        assertNull(nextStarted());
        assertNull(ShadowDialog.getLatestDialog());
        // A remote version above the installed one shows the update dialog; its button opens the
        // store page.
        remoteVersion("9.9.9");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Product update", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        d.findViewById(R.id.btnPositive).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName(), view(nextStarted()));
    }

    @Test
    public void postSheetThroughARotation() {
        login();
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        PostModel post = new PostModel();
        // A full name over 15 characters is shown unshortened in the sheet.
        post.setFullName("Alice Sample Longer Than Fifteen");
        post.setInstaContent(new ArrayList<>());
        a.loadContent(post);
        ShadowLooper.idleMainLooper();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.from(a.findViewById(R.id.bottomPost)).getState());
        assertEquals(post.getFullName(), text(a, R.id.textViewName));
        assertEquals("2: Media Caption", tabs(a, R.id.postTab));

        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; with no
        // content the button reads Download(0).
        controller.recreate();
        DownloadFragment media = (DownloadFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.postPager + ":0");
        assertEquals("Download(0)", ((TextView) media.requireView().findViewById(R.id.btnAction)).getText().toString());
    }

    private static MainActivity remoteVersion(String version) throws Exception {
        // The file is written and the property set before launch, so the new activity reads this
        // version.
        File file = new File("target/remote-config.properties");
        Files.write(file.toPath(), ("app_version=" + version).getBytes());
        System.setProperty("firebase.remoteconfig.file", file.getPath());
        MainActivity a = launch(MainActivity.class, new Intent());
        ShadowLooper.idleMainLooper();
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String view(Intent i) {
        return i.getAction() + " " + i.getDataString();
    }

    static String version(Context c) throws Exception {
        return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
    }

    private static String tabs(Activity a, int id) {
        TabLayout t = a.findViewById(id);
        return t.getTabCount() + ": " + t.getTabAt(0).getText() + " " + t.getTabAt(1).getText();
    }
}
