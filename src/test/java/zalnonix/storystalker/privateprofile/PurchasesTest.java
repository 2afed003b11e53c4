package zalnonix.storystalker.privateprofile;

import android.content.Intent;

import org.junit.Test;

import zalnonix.storystalker.privateprofile.market.MarketConf;
import zalnonix.storystalker.privateprofile.ui.activity.MainActivity;
import zalnonix.storystalker.privateprofile.utils.PrefUtil;
import zalnonix.storystalker.privateprofile.utils.PremiumUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PurchasesTest extends AppTest {
    @Test
    public void unpaidUserGetsTheBasicCredit() throws Exception {
        login();
        launch(MainActivity.class, new Intent());
        // With no entitlement the credit is the basic 10 and the user is not premium.
        waitFor(() -> PrefUtil.INSTANCE.getInt("credit", 0) == 10);
        assertEquals(false, PremiumUtil.Companion.isPremium());
    }

    @Test
    public void proEntitlementMakesThePremiumCredit() throws Exception {
        // Set before login and launch, so the app's first entitlement check already sees it.
        server.setEntitlementActive(MarketConf.PRO_ENTITLEMENT);
        login();
        launch(MainActivity.class, new Intent());
        waitFor(PremiumUtil.Companion::isPremium);
        assertEquals(12000, PrefUtil.INSTANCE.getInt("credit", 0));
    }
}
