package zalnonix.storystalker.privateprofile;

import android.content.Intent;
import android.widget.*;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;

import zalnonix.storystalker.privateprofile.ui.activity.SettingsActivity;
import zalnonix.storystalker.privateprofile.ui.fragment.ChangeLanguageFragment;
import zalnonix.storystalker.privateprofile.utils.*;

import static org.junit.Assert.*;
import static zalnonix.storystalker.privateprofile.MainScreenTest.*;

public class SettingsTest extends AppTest {
    @Test
    public void storageVersionAndLanguage() throws Exception {
        SettingsActivity a = settings();
        assertEquals(Constants.INSTANCE.getDIRECTORY_PATH(), text(a, R.id.textViewStorage));
        assertEquals("v" + version(app), text(a, R.id.textViewVersion));
        assertEquals("English", text(a, R.id.textViewLanguage));
        // setLocale persists "tr", so a new settings screen shows Türkçe.
        LocaleHelper.INSTANCE.setLocale(app, "tr");
        assertEquals("Türkçe", text(settings(), R.id.textViewLanguage));
    }

    @Test
    public void bannerOnlyForNonPremium() {
        LinearLayout banner = settings().findViewById(R.id.bannerAds);
        // Non-premium gets exactly one AdView; after the premium credit the banner is empty.
        assertTrue(banner.getChildCount() == 1 && banner.getChildAt(0) instanceof AdView);
        PremiumUtil.Companion.addCredit(12000);
        assertEquals(0, ((LinearLayout) settings().findViewById(R.id.bannerAds)).getChildCount());
    }

    @Test
    public void pickTurkishSavesAndRestarts() {
        var controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        controller.get().findViewById(R.id.layoutLanguage).performClick();
        ShadowLooper.idleMainLooper();
        // The sheet is found by its "lang" tag after the rotation.
        SettingsActivity a = controller.recreate().get(); // the sheet stays open through a rotation
        Fragment sheet = a.getSupportFragmentManager().findFragmentByTag("lang");
        assertTrue(sheet instanceof ChangeLanguageFragment);
        ListView list = sheet.requireView().findViewById(R.id.listLanguages);
        // checkPermission does nothing, so only System.exit is stopped; checkExit turns exit into
        // an exception carrying the status. The old manager comes back in finally. On Java 18+
        // this needs java.security.manager=allow.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class,
                    () -> list.performItemClick(null, 1, 1)).getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // The language is saved before the exit; a restart of settings with NEW_TASK is started
        // and the current screen is finishing.
        assertEquals("tr", LocaleHelper.INSTANCE.getPersistedData(app, "en"));
        assertEquals("Türkçe", text(a, R.id.textViewLanguage));
        Intent restart = nextStarted();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && a.isFinishing());
    }

    @Test
    public void policyShareAndRateRows() {
        SettingsActivity a = settings();
        a.findViewById(R.id.layoutPolicy).performClick();
        assertEquals(Intent.ACTION_VIEW + " https://policy.example/app/privacy_policy.html", view(nextStarted()));
        a.findViewById(R.id.layoutShare).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text ends with the store link of this package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        a.findViewById(R.id.layoutRate).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName(), view(nextStarted()));
    }

    private static SettingsActivity settings() {
        return launch(SettingsActivity.class, new Intent());
    }
}
