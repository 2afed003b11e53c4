package zalnonix.storystalker.privateprofile;

import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import zalnonix.storystalker.privateprofile.model.InstaUserModel;
import zalnonix.storystalker.privateprofile.ui.activity.MainActivity;
import zalnonix.storystalker.privateprofile.utils.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Switches and removes accounts through the bottom sheet, including after the activity is
 * recreated.
 */
public class AccountsTest extends AppTest {
    private ActivityController<MainActivity> controller;

    @Test
    public void switchingAndRemovingAccounts() throws Exception {
        login();
        // As the later assertions show, row 0 is sample_viewer and this second account becomes
        // active.
        AccountsUtil.setActiveAccount(new InstaUserModel("other_viewer", null, "1009", "unknown-session"));
        sheet(main());
        MainActivity main = controller.recreate().get(); // the sheet stays open through a rotation
        TextView name = main.findViewById(R.id.textViewUsername);
        RecyclerView stories = main.findViewById(R.id.recViewStories);
        assertEquals("other_viewer", name.getText().toString());
        waitFor(() -> main.findViewById(R.id.textViewNoStories).isShown());

        // Clicked in the recreated activity's sheet, so the name only changes if the listener
        // reaches the new activity.
        row(shown(main), 0).performClick();
        assertEquals("sample_viewer", name.getText().toString());
        waitFor(() -> stories.getAdapter().getItemCount() == 3);

        sheet(main);
        MainActivity again = controller.recreate().get();
        // Removing the active account promotes the remaining other_viewer and reopens
        // MainActivity.
        row(shown(again), 0).findViewById(R.id.btnRemoveAccount).performClick();
        assertEquals("other_viewer", AccountsUtil.getActiveAccount().getUsername());
        assertEquals(".ui.activity.MainActivity", nextStartedName());
        assertTrue(again.isFinishing());

        // Removing the last account clears the active one and leads to LandingActivity.
        row(sheet(main()), 0).findViewById(R.id.btnRemoveAccount).performClick();
        assertNull(AccountsUtil.getActiveAccount());
        assertEquals(".ui.activity.LandingActivity", nextStartedName());
    }

    @Test
    public void addingAnAccountOverThePlanLimitOpensTheMarket() {
        login();
        MainActivity main = main();
        sheet(main).findViewById(R.id.textViewAddAccount).performClick();
        assertEquals(".market.MarketActivity", nextStartedName());

        // Once the limit is raised to 2, the add button reaches the login screen instead of the
        // market.
        PrefUtil.INSTANCE.putInt("regular_plan_account_limit", 2);
        sheet(main).findViewById(R.id.textViewAddAccount).performClick();
        assertEquals(".ui.activity.LoginWebViewActivity", nextStartedName());
    }

    private MainActivity main() {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // Drops starts made during setup, so nextStartedName sees only those caused by clicks.
        shadowOf(app).clearNextStartedActivities();
        return controller.get();
    }

    private static View sheet(MainActivity main) {
        main.findViewById(R.id.layoutAccount).performClick();
        ShadowLooper.idleMainLooper();
        return shown(main);
    }

    private static View shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("add-account").requireView();
    }

    private static View row(View sheet, int index) {
        return ((ViewGroup) sheet.findViewById(R.id.layoutAccounts)).getChildAt(index);
    }
}
