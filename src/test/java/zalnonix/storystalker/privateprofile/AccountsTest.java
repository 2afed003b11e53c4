package zalnonix.storystalker.privateprofile;

import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import zalnonix.storystalker.privateprofile.model.InstaUserModel;
import zalnonix.storystalker.privateprofile.ui.activity.MainActivity;
import zalnonix.storystalker.privateprofile.utils.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends AppTest {
    @Test
    public void switchingAndRemovingAccounts() throws Exception {
        login();
        AccountsUtil.setActiveAccount(new InstaUserModel("other_viewer", null, "1009", "unknown-session"));
        MainActivity main = main();
        TextView name = main.findViewById(R.id.textViewUsername);
        RecyclerView stories = main.findViewById(R.id.recViewStories);
        assertEquals("other_viewer", name.getText().toString());
        waitFor(() -> main.findViewById(R.id.textViewNoStories).isShown());

        row(main, 0).performClick();
        assertEquals("sample_viewer", name.getText().toString());
        waitFor(() -> stories.getAdapter().getItemCount() == 3);

        row(main, 0).findViewById(R.id.btnRemoveAccount).performClick();
        assertEquals("other_viewer", AccountsUtil.getActiveAccount().getUsername());
        assertEquals(".ui.activity.MainActivity", nextStartedName());
        assertTrue(main.isFinishing());

        row(main(), 0).findViewById(R.id.btnRemoveAccount).performClick();
        assertNull(AccountsUtil.getActiveAccount());
        assertEquals(".ui.activity.LandingActivity", nextStartedName());
    }

    @Test
    public void addingAnAccountOverThePlanLimitOpensTheMarket() {
        login();
        MainActivity main = main();
        sheet(main).findViewById(R.id.textViewAddAccount).performClick();
        assertEquals(".market.MarketActivity", nextStartedName());

        PrefUtil.INSTANCE.putInt("regular_plan_account_limit", 2);
        sheet(main).findViewById(R.id.textViewAddAccount).performClick();
        assertEquals(".ui.activity.LoginWebViewActivity", nextStartedName());
    }

    private MainActivity main() {
        MainActivity main = launch(MainActivity.class, new Intent());
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private static View sheet(MainActivity main) {
        main.findViewById(R.id.layoutAccount).performClick();
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentByTag("add-account").requireView();
    }

    private static View row(MainActivity main, int index) {
        return ((ViewGroup) sheet(main).findViewById(R.id.layoutAccounts)).getChildAt(index);
    }
}
