/*
 * Shows a subscription screen: a feature slider that turns on a timer, three plan cards whose
 * prices fill in once the current RevenueCat offering arrives, and restore and close controls. A
 * tap on a plan card, once an offering is loaded, starts a purchase through the shared Purchases
 * instance behind a non-cancelable progress dialog. An active entitlement named by
 * MarketConf.PRO_ENTITLEMENT, after a purchase or a restore, adds 12000 credit through PremiumUtil
 * and closes the whole task. The animator, slider timer and dialog are made from onCreate and
 * released in onDestroy, which is why the purchase callbacks null-check the dialog.
 */
package zalnonix.storystalker.privateprofile.market;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import es.dmoral.toasty.Toasty;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import zalnonix.storystalker.privateprofile.R;
import zalnonix.storystalker.privateprofile.utils.PremiumUtil;
import zalnonix.storystalker.privateprofile.utils.Tools;

public class MarketActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        //Change status bar color
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            changeStatusBarColor();
        }
        // Analytics must be set up before initView, because its click handlers and the purchase
        // callbacks log through mFirebaseAnalytics.
        initAnalytics();
        initView();
        // The dialog is built after initView has started loading offerings; that order holds
        // because only click handlers show it, and they run after onCreate returns.
        createLoadDialog();
        RelativeLayout relativeLayout = findViewById(R.id.relative);
        // These params replace the ones from the layout file and assume a ConstraintLayout parent.
        // The margins keep content out from under the status and navigation bars, which the window
        // draws under once changeStatusBarColor sets FLAG_LAYOUT_NO_LIMITS.
        ConstraintLayout.LayoutParams p = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        p.setMargins(0, getStatusBarHeight(), 0, getNavigationBarHeight());
        relativeLayout.setLayoutParams(p);
    }
    private void setBuyItText() {
        // nextInt(90) gives 0 to 89, so the count runs from 10 to 99; a draw of 27 shows "37 "
        // followed by the buyIt string. The number is drawn anew on each call and is not read from
        // any data.
        int popularityCount =  (new Random().nextInt(90)) + 10;
        TextView buyit = findViewById(R.id.buyIt);
        buyit.setText(popularityCount + " " + getResources().getString(R.string.buyIt));
        buyit.setVisibility(View.VISIBLE);
    }
    //Finish with onBackPressed()
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops the update listener from rescaling cardAnnual after the activity is
        // gone.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        // The Timer runs on its own thread and would keep posting page changes to a destroyed
        // activity until it is cancelled.
        if (sliderTimer != null) {
            sliderTimer.cancel();
            sliderTimer = null;
        }

        // A purchase or restore may still be running: its callback finds no dialog to dismiss
        if (load != null) {
            load.dismiss();
            load = null;
        }
    }

    private void initAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("Market_Show", null);
    }
    private void initView() {
        LinearLayout cardWeekly = findViewById(R.id.cardWeekly);
        LinearLayout cardMonthly = findViewById(R.id.cardMonthly);
        // cardAnnual is kept as a field because the animator's update listener scales it on every
        // frame.
        cardAnnual = findViewById(R.id.cardAnnual);
        textViewWeeklyPrice = findViewById(R.id.textViewWeeklyPrice);
        textViewMonthlyPrice = findViewById(R.id.textViewMonthlyPrice);
        textViewAnnualPrice = findViewById(R.id.textViewAnnualPrice);
        ImageButton imageButtonClose = findViewById(R.id.imageButtonClose);
        TextView textViewRestore = findViewById(R.id.textViewRestore);
        //Setup ViewPager2
        pager = findViewById(R.id.viewPager);
        // adapter and pager are fields because the slider timer reads them from its own thread.
        adapter = new MarketInfoAdapter(this);
        pager.setAdapter(adapter);
        //Setup DotsIndicator
        DotsIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager2(pager);
        //Set weekly product click listener
        cardWeekly.setOnClickListener(v -> {
            // Taps do nothing until getOfferings has stored an offering. A missing weekly package
            // still reaches makePurchase as null, and makePurchase ignores it.
            if (offering != null) {
                mFirebaseAnalytics.logEvent("Market_Weekly_Click", null);
                makePurchase(offering.getWeekly());
            }
        });
        //Set monthly product click listener
        cardMonthly.setOnClickListener(v -> {
            if (offering != null) {
                mFirebaseAnalytics.logEvent("Market_Monthly_Click", null);
                makePurchase(offering.getMonthly());
            }
        });
        //Set annual product click listener
        cardAnnual.setOnClickListener(v -> {
            if (offering != null) {
                mFirebaseAnalytics.logEvent("Market_Annual_Click", null);
                makePurchase(offering.getAnnual());
            }
        });
        //Set restore purchases click listener
        textViewRestore.setOnClickListener(v -> {
            // Restore needs no loaded offering, so it works even when getOfferings failed.
            restorePurchases();
        });
        //Set close button click listener
        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.logEvent("Market_Finish_Click", null);
                finish();
            }
        });
        setBuyItText();
        //Start annual card animation
        animator = createAnimation();
        animator.start();
        //Start slider animation
        startSliderAnimation();
        //Get available products
        getAvailableProducts();
        // The close button appears 3000 ms after the view is set up.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                imageButtonClose.setVisibility(View.VISIBLE);
            }
        }, 3000);
    }
    /**
     * Shown while a purchase or restore request runs; it is set to null in onDestroy, so every use
     * after setup checks it first.
     */
    Dialog load;
    private void createLoadDialog() {
        load = new Dialog(this);
        load.requestWindowFeature(Window.FEATURE_NO_TITLE);
        load.setContentView(R.layout.dialog_progress);
        load.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancel turned off, back cannot close the dialog; only the purchase and restore
        // callbacks dismiss it.
        load.setCancelable(false);
    }
    private void unlockProFeatures() {
        // Restore success does the same credit and toast steps but logs its own event.
        // finishAffinity closes this activity and the ones below it in the task.
        PremiumUtil.Companion.addCredit(12000);
        mFirebaseAnalytics.logEvent("All_Buy_Successful", null);
        mFirebaseAnalytics.logEvent("Market_Buy_Successful", null);
        Toasty.success(MarketActivity.this, getResources().getString(R.string.thanks), Toast.LENGTH_SHORT).show();
        finishAffinity();
    }
    //RevenueCat methods
    private void getAvailableProducts() {
        // The request is asynchronous. The current offering is stored in the field that gates the
        // card clicks, and each price label changes only when both its package and its view exist,
        // so a plan absent from the offering keeps its layout text. On error, offering stays null
        // and the cards stay inert.
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsListener() {
            @Override
            public void onReceived(@NonNull Offerings offerings) {
                offering = offerings.getCurrent();
                if (offering != null) {
                    //Get weekly package
                    Package weekly = offering.getWeekly();
                    //Get monthly package
                    Package monthly = offering.getMonthly();
                    //Get annual package
                    Package annual = offering.getAnnual();
                    //weekly product's price
                    if (weekly != null && textViewWeeklyPrice != null) {
                        textViewWeeklyPrice.setText(weekly.getProduct().getPrice());
                    }
                    //monthly product's price
                    if (monthly != null && textViewMonthlyPrice != null) {
                        textViewMonthlyPrice.setText(monthly.getProduct().getPrice());
                    }
                    //annual product's price
                    if (annual != null && textViewAnnualPrice != null) {
                        textViewAnnualPrice.setText(annual.getProduct().getPrice());
                    }
                }
            }

            @Override
            public void onError(@NonNull PurchasesError error) {
                //Log error
                Log.d("###", "Error: " + error);
            }
        });
    }
    private void makePurchase(Package packages) {
        // A plan the offering lacks arrives as null and returns before the dialog is shown.
        if (packages == null) {
            return;
        }
        load.show();
        Purchases.getSharedInstance().purchasePackage(this, packages, new MakePurchaseListener() {
            @Override
            public void onCompleted(@NonNull Purchase purchase, @NonNull PurchaserInfo purchaserInfo) {
                //Access new entitlements
                EntitlementInfo entitlementInfo = purchaserInfo.getEntitlements().get(MarketConf.PRO_ENTITLEMENT);
                if (load != null) {
                    load.dismiss();
                }
                if (entitlementInfo != null && entitlementInfo.isActive()) {
                    unlockProFeatures();
                }
            }

            @Override
            public void onError(@NonNull PurchasesError error, boolean userCancelled) {
                //Log error
                Log.d("###", "Error: " + error);
                Toasty.warning(MarketActivity.this, getResources().getString(R.string.buyUnsuccessful), Toast.LENGTH_SHORT).show();
                if (load != null) {
                    load.dismiss();
                }
            }
        });
    }
    private void restorePurchases() {
        load.show();
        mFirebaseAnalytics.logEvent("Market_Restore_Click", null);
        Purchases.getSharedInstance().restorePurchases(new ReceivePurchaserInfoListener() {
            @Override
            public void onReceived(@NonNull PurchaserInfo purchaserInfo) {
                // No active entitlement after restore only closes the dialog, with no message.
                EntitlementInfo entitlementInfo = purchaserInfo.getEntitlements().get(MarketConf.PRO_ENTITLEMENT);
                if (load != null) {
                    load.dismiss();
                }
                if (entitlementInfo != null && entitlementInfo.isActive()) {
                    Toasty.success(MarketActivity.this, getResources().getString(R.string.thanks), Toast.LENGTH_SHORT).show();
                    PremiumUtil.Companion.addCredit(12000);
                    mFirebaseAnalytics.logEvent("Restore_Successful", null);
                    finishAffinity();
                }
            }

            @Override
            public void onError(@NonNull PurchasesError error) {
                //Log error
                Log.d("###", "Error: " + error);
                Toasty.warning(MarketActivity.this, getResources().getString(R.string.restoreUnsuccessful), Toast.LENGTH_SHORT).show();
                if (load != null) {
                    load.dismiss();
                }
            }
        });
    }


    private MarketInfoAdapter adapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ValueAnimator animator;
    private Timer sliderTimer;
    private ViewPager2 pager;
    private LinearLayout cardAnnual;
    private TextView textViewWeeklyPrice;
    private TextView textViewMonthlyPrice;
    private TextView textViewAnnualPrice;
    private Offering offering;
    /**
     * The first run comes SLIDER_DELAY ms after start and later ones every SLIDER_PERIOD ms. The
     * page is read on the timer thread, and the change is posted to the UI thread. With three
     * pages, 0 goes to 1, 1 to 2, and 2 wraps back to 0.
     */
    private void startSliderAnimation() {
        sliderTimer = new Timer();
        sliderTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (adapter != null && pager != null) {
                    int numPages = adapter.getItemCount();
                    int currentItem = pager.getCurrentItem();
                    if (currentItem < numPages - 1) {
                        runOnUiThread(() -> pager.setCurrentItem(currentItem + 1));
                    } else {
                        runOnUiThread(() -> pager.setCurrentItem(0));
                    }
                }
            }
        }, MarketConf.SLIDER_DELAY, MarketConf.SLIDER_PERIOD);
    }
    private ValueAnimator createAnimation() {
        // Scale swings from 0.98 to 1.02 in 300 ms, then reverses without end, so one full pulse
        // lasts 600 ms. The same animated value is applied to both axes, keeping the card's
        // proportions.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.98f, 1.02f);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            cardAnnual.setScaleX((float) animation.getAnimatedValue());
            cardAnnual.setScaleY((float) animation.getAnimatedValue());
        });
        return valueAnimator;
    }
    //Height of the status bar in pixels, 0 if unknown
    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no dimen by that name; the result then
        // stays 0, and no top margin is applied.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    //Height of the navigation bar in pixels, 0 if unknown
    @SuppressLint("InternalInsetResource")
    private int getNavigationBarHeight() {
        int result = 0;
        Resources resources = getResources();
        // As with the status bar, a failed lookup leaves 0, and then no bottom margin is applied.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // FLAG_TRANSLUCENT_STATUS cleared. FLAG_LAYOUT_NO_LIMITS lets the window extend under
            // the system bars.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            Tools.clearSystemBarLight(this);
        }
    }
}
