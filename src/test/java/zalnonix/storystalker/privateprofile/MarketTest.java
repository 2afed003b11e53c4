package zalnonix.storystalker.privateprofile;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

import zalnonix.storystalker.privateprofile.market.MarketActivity;
import zalnonix.storystalker.privateprofile.ui.activity.SettingsActivity;
import zalnonix.storystalker.privateprofile.ui.fragment.PremiumDialogFragment;
import zalnonix.storystalker.privateprofile.utils.PremiumUtil;

import static org.junit.Assert.*;

public class MarketTest extends AppTest {
    private ActivityController<MarketActivity> market;

    @After
    public void closeMarket() {
        // Ends the market activity, so it does not outlive its test.
        if (market != null) market.pause().stop().destroy();
    }

    private MarketActivity openMarket() {
        market = Robolectric.buildActivity(MarketActivity.class, new Intent(app, MarketActivity.class)).setup();
        return market.get();
    }

    @Test
    public void buyersAndCloseAfterThreeSeconds() {
        // Time is measured from before creation: at created + 2900 ms close is still hidden, 300
        // ms later it shows, so it appears between 2.9 and 3.2 s.
        long created = SystemClock.uptimeMillis();
        MarketActivity m = openMarket();
        TextView buyers = m.findViewById(R.id.buyIt);
        // The count has two digits, the first 1–9, so 10–99.
        assertTrue(buyers.isShown() && buyers.getText().toString().matches("[1-9]\\d people bought"));
        View close = m.findViewById(R.id.imageButtonClose);
        ShadowLooper.idleMainLooper(created + 2900 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, close.getVisibility());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(m.isFinishing());
    }

    @Test
    public void sliderMovesThroughItsThreePages() throws Exception {
        ViewPager2 pager = openMarket().findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getItemCount());
        // The slider must advance on its own to page 1 and then page 2, in that order.
        waitFor(() -> pager.getCurrentItem() == 1);
        waitFor(() -> pager.getCurrentItem() == 2);
    }

    @Test
    public void unpaidRestoreAndCardsWithoutOffering() throws Exception {
        MarketActivity m = openMarket();
        // Restore with nothing bought shows a progress dialog, then the unsuccessful toast.
        m.findViewById(R.id.textViewRestore).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.restoreUnsuccessful), ShadowToast.getTextOfLatestToast());
        // With no offering, the three cards add no dialog or toast: the counts stay at restore's 1
        // each.
        for (int id : new int[]{R.id.cardWeekly, R.id.cardMonthly, R.id.cardAnnual}) m.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || PremiumUtil.Companion.isPremium() || m.isFinishing());
    }

    @Test
    public void premiumDialogBuyUnpaidThenClose() {
        FragmentManager fm = launch(SettingsActivity.class, new Intent()).getSupportFragmentManager();
        new PremiumDialogFragment().show(fm, "premium");
        ShadowLooper.idleMainLooper();
        View dialog = fm.findFragmentByTag("premium").requireView();
        // Buying without payment keeps the dialog open and the user not premium; close then
        // removes the fragment.
        dialog.findViewById(R.id.textViewBuy).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PremiumUtil.Companion.isPremium());
        assertTrue(dialog.isShown());
        dialog.findViewById(R.id.textViewClose).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(fm.findFragmentByTag("premium"));
    }
}
