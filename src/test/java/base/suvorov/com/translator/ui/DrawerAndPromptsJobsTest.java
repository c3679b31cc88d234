/*
 * Drives MainActivity's navigation drawer, purchase screen, rate and offline prompts, and ad logic
 * under Robolectric with fresh preferences for each test. awaitDrawer and choose wrap drawer
 * animation and menu clicks. startWithDeadline writes the stored deadline and promotion flag
 * before starting the screen, so each start decides its prompts from those values. press clicks an
 * AndroidX dialog button and lets posted work run. Prompt tests read the latest dialog after each
 * start, so assertSame means the start showed no new one.
 */
package base.suvorov.com.translator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.suvorov.de_en.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.helpers.AppPreferences;
import billing.Billing;

public class DrawerAndPromptsJobsTest extends AppTestBase {

    /**
     * Gives the drawer up to 100 steps of 50 ms, 5 s of looper time. computeScroll advances its
     * animation by hand.
     */
    private static void awaitDrawer(DrawerLayout drawer, boolean open) {
        for (int i = 0; i < 100 && drawer.isDrawerOpen(Gravity.START) != open; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertEquals(open, drawer.isDrawerOpen(Gravity.START));
    }

    /**
     * Returns the intent MainActivity started for the item, or null if it started none.
     */
    private static Intent choose(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerOpensClosesAndItemsOpenTheirTargets() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.btnMenu).performClick();
        awaitDrawer(drawer, true);
        // Back with the drawer open only closes it and does not finish the activity.
        main.onBackPressed();
        awaitDrawer(drawer, false);
        assertFalse(main.isFinishing());

        assertTrue(choose(main, R.id.nav_hist).getBooleanExtra("isHistory", false));
        assertFalse(choose(main, R.id.nav_fav).getBooleanExtra("isHistory", true));
        Intent rate = choose(main, R.id.nav_rate_app);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.suvorov.de_en", rate.getDataString());
        assertTrue(AppPreferences.getInstance(main).isRated());
        // Sharing starts a chooser, and the share intent itself sits in its EXTRA_INTENT.
        Intent share = choose(main, R.id.nav_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.suvorov.de_en"));
        assertEquals(main.getString(R.string.privacy_policy_url), choose(main, R.id.nav_privacy_policy).getDataString());
    }

    @Test
    public void withoutAdsOpensPurchaseThatAnswersUnpaid() {
        MainActivity main = startMain();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(R.id.tvWithoutAds).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        IAPActivity purchase = Robolectric.buildActivity(IAPActivity.class, intent).setup().get();
        TextView status = purchase.findViewById(R.id.tvPurchaseStatus);
        purchase.findViewById(R.id.btnBuy).performClick();
        assertEquals(purchase.getString(R.string.purchase_unpaid), status.getText().toString());
        // The paid answer is switched back in finally, so later purchases again answer unpaid.
        Billing.answerPaidForTest(true);
        try {
            purchase.findViewById(R.id.btnBuy).performClick();
            assertEquals(purchase.getString(R.string.purchase_done), status.getText().toString());
        } finally {
            Billing.answerPaidForTest(false);
        }
    }

    /** Starts the main screen with the rate deadline moved by the given seconds from now. */
    private static MainActivity startWithDeadline(long fromNow, boolean offlineFollowed) {
        // "interval" holds the deadline in epoch seconds, now plus fromNow, so a negative value
        // lies in the past.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("interval", System.currentTimeMillis() / 1000 + fromNow)
                .putBoolean("promotion", offlineFollowed).commit();
        MainActivity main = startMain();
        settle();
        return main;
    }

    private static void press(Dialog dialog, int button) {
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        settle();
    }

    @Test
    public void ratePromptOnceDeadlinePassed() {
        assertNull(ShadowDialog.getLatestDialog());
        // A deadline one hour ahead shows no dialog.
        startWithDeadline(3600, true);
        assertNull(ShadowDialog.getLatestDialog());

        MainActivity main = startWithDeadline(-60, true);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        // The neutral button moves the deadline about one day ahead. 86400 s is a day, and the
        // lower bound leaves 400 s of slack.
        long deadline = AppPreferences.getInstance(main).getInterval() - System.currentTimeMillis() / 1000;
        assertTrue(deadline > 86000 && deadline <= 86400);

        main = startWithDeadline(-60, true);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.suvorov.de_en", shadowOf(main).getNextStartedActivity().getDataString());
        // After the positive button, another start must show no new dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        startMain();
        assertSame(shown, ShadowDialog.getLatestDialog());

        // The rated flag is cleared so the prompt can appear again; the negative button also marks
        // the app rated.
        AppPreferences.getInstance(main).setRate(false);
        main = startWithDeadline(-60, true);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AppPreferences.getInstance(main).isRated());

        // without a store app, rating marks the app rated and the screen stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppPreferences.getInstance(main).setRate(false);
        main = startWithDeadline(-60, true);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppPreferences.getInstance(main).isRated());
    }

    @Test
    public void offlinePromptFiveDaysIn() {
        // A deadline six days ahead shows no alert, while four days ahead shows the platform
        // AlertDialog.
        startWithDeadline(6 * 86400, false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MainActivity main = startWithDeadline(4 * 86400, false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        assertTrue(AppPreferences.getInstance(main).isPromotion());
        android.app.AlertDialog followed = ShadowAlertDialog.getLatestAlertDialog();
        // With promotion already true, starting again shows no new alert.
        startWithDeadline(4 * 86400, true);
        assertSame(followed, ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Even without a store app to open, the positive button still sets promotion.
        main = startWithDeadline(4 * 86400, false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(AppPreferences.getInstance(main).isPromotion());
    }

    @Test
    public void bannerShowsAndInterstitialOnEighthThenEveryTenth() {
        MainActivity main = startMain();
        // The banner is visible right after start.
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        main.inputText.setText("gut");
        int shown = 0;
        // Eighteen translations of "gut" run in a row. before.b() must hold before each one and
        // stop holding after exactly the 8th and 18th. Each time it stops, the activity also holds
        // a different InterstitialAd object.
        for (int translation = 1; translation <= 18; translation++) {
            InterstitialAd before = main.interstitialAd;
            assertTrue(before.b());
            main.startTranslation();
            awaitTranslation(main);
            boolean due = translation == 8 || translation == 18;
            assertEquals(due, !before.b());
            if (due) {
                shown++;
                assertNotSame(before, main.interstitialAd);
            }
        }
        assertEquals(2, shown);
    }
}
