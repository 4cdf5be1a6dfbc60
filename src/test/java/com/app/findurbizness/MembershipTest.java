/*
 * Tests the drawer's Membership group: the current-plan tab, the plan cards, the checkout's coupon
 * handling and how the payment page ends. openMembership logs a user in, builds a dashboard and
 * clicks a child of the group; chooseGold opens the second card on the upgrade list and taps Get;
 * pay builds the PaymentActivity that the checkout started. pay fetches the page's redirect itself
 * and hands it to the WebViewClient, so the outcome rests on the server's billing answer, which
 * one test sets with setBilling. viewOf waits until a fragment of the given class has a view,
 * because these fragments appear only after server answers and pager setup.
 */
package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.activity.PaymentActivity;
import com.app.findurbizness.fragment.CurrentPlanTabFragment;
import com.app.findurbizness.fragment.MembershipFragment;
import com.app.findurbizness.fragment.PaymentCheckoutFragment;
import com.app.findurbizness.fragment.UpgradePlanTabFragment;
import com.app.findurbizness.utility.SessionManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/**
 * Job 22: the drawer's Membership group shows the current plan and the plans to buy; the checkout
 * applies a coupon and hands the payment page to PaymentActivity, which the billing stand-in
 * answers unpaid (cancel URL) unless a test sets it paid (success URL).
 */
public class MembershipTest extends AppTest {

    @Test
    public void currentPlanUpgradeCouponAndUnpaidPayment() throws Exception {
        DashBoardActivity dashboard = openMembership("2", 1);
        TextView noRecords = viewOf(dashboard, CurrentPlanTabFragment.class).findViewById(R.id.lblNoRecords);
        // User "2" has no plan at first, so the current-plan tab shows its empty text once the
        // server answers.
        waitFor(() -> "You have no membership plan yet".equals(noRecords.getText().toString()));

        ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(0).select();
        // Tab 0 is selected first because chooseGold works on the upgrade list.
        View checkout = chooseGold(dashboard);
        TextView total = checkout.findViewById(R.id.lblTotalAmount);
        // 250 is the Gold total before any coupon.
        assertEquals("AED 250", total.getText().toString());
        ((EditText) checkout.findViewById(R.id.txtPromoCode)).setText("welcome10");
        checkout.findViewById(R.id.btnApplyRedeem).performClick();
        // The coupon takes 25 off 250, so the total becomes 225 and the discount line shows 25.
        waitFor(() -> "AED 225".equals(total.getText().toString()));
        assertEquals("AED 25", ((TextView) checkout.findViewById(R.id.lblDiscountAmt)).getText().toString());
        assertEquals("Coupon applied, you save 25", ShadowToast.getTextOfLatestToast());
        // A second tap on the apply button removes the coupon and brings back 250 with no wait, so
        // that path needs no server answer.
        checkout.findViewById(R.id.btnApplyRedeem).performClick();
        assertEquals("AED 250", total.getText().toString());
        ((EditText) checkout.findViewById(R.id.txtPromoCode)).setText("WELCOME10");
        checkout.findViewById(R.id.btnApplyRedeem).performClick();
        waitFor(() -> "AED 225".equals(total.getText().toString()));

        checkout.findViewById(R.id.btnPay).performClick();
        PaymentActivity payment = pay(dashboard);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_payment_cancelled),
                ShadowToast.getTextOfLatestToast());
        assertTrue(payment.isFinishing());
        // Without setBilling the payment ends cancelled and user row 1, read as user "2"
        // throughout, gets no current_plan.
        assertNull(server.store().rows("users").get(1).get("current_plan"));
    }

    @Test
    public void unknownCouponIsRefused() {
        DashBoardActivity dashboard = openMembership("2", 0);
        View checkout = chooseGold(dashboard);
        ((EditText) checkout.findViewById(R.id.txtPromoCode)).setText("NOSUCHCODE");
        checkout.findViewById(R.id.btnApplyRedeem).performClick();
        waitFor(() -> "Invalid coupon code".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the total at 250 and the promo field enabled, so another code can
        // be typed.
        assertEquals("AED 250", ((TextView) checkout.findViewById(R.id.lblTotalAmount)).getText().toString());
        assertTrue(checkout.findViewById(R.id.txtPromoCode).isEnabled());
    }

    @Test
    public void paidBillingLeadsToSuccessAndBuysThePlan() throws Exception {
        // The billing check gets user, plan and amount and answers true here, so this payment ends
        // on the success message.
        server.setBilling((user, plan, amount) -> true);
        DashBoardActivity dashboard = openMembership("2", 0);
        chooseGold(dashboard).findViewById(R.id.btnPay).performClick();
        PaymentActivity payment = pay(dashboard);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_payment_success),
                ShadowToast.getTextOfLatestToast());
        assertTrue(payment.isFinishing());
        JsonObject plan = server.store().rows("users").get(1).getAsJsonObject("current_plan");
        // Plan 2 is the Gold plan chosen through chooseGold.
        assertEquals("2", plan.get("plan_id").getAsString());

        DashBoardActivity again = openMembership("2", 1);
        RecyclerView current = viewOf(again, CurrentPlanTabFragment.class).findViewById(R.id.recyclerView);
        waitFor(() -> current.getAdapter() != null && current.getChildCount() > 0);
        // The first row of the current-plan list must be the plan just bought, counted 30/30 and
        // shown as Active.
        View row = current.getChildAt(0);
        assertEquals("Gold", ((TextView) row.findViewById(R.id.txtPlanName)).getText().toString());
        assertEquals("30/30", ((TextView) row.findViewById(R.id.txtLeadsCount)).getText().toString());
        assertEquals("Active", ((TextView) row.findViewById(R.id.lblStatus)).getText().toString());
    }

    /** A tall screen shows the opened cards together. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void closedPlanCardsShowNoTierBackground() {
        // Child 0 opens the Upgrade Plan list; the tall screen keeps both cards bound, so
        // findViewHolderForAdapterPosition finds each one.
        RecyclerView plans = viewOf(openMembership("2", 0), UpgradePlanTabFragment.class).findViewById(R.id.recyclerView);
        waitFor(() -> plans.getChildCount() > 1);
        // Opening Silver and Gold and closing them again moves the cards between the list's row views.
        for (int position : new int[]{0, 1, 0, 1}) {
            // Each click opens or closes a card, and a second of looper time lets it settle before
            // the next click, so 0, 1, 0, 1 leaves both cards closed.
            plans.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgArrow).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        for (int position : new int[]{0, 1}) {
            ImageView arrowBackground = plans.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgArrowBg);
            // A closed card's arrow background must carry no colour filter, whichever card last
            // used its row view.
            assertNull(arrowBackground.getColorFilter());
        }
    }

    /** Logs the user in and opens the drawer's Membership child (0 Upgrade Plan, 1 Current Plan). */
    private DashBoardActivity openMembership(String userId, int child) {
        // The session is written before the activity is built, so the dashboard is created for a
        // logged-in user.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(userId, "2");
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        ExpandableListView drawer = dashboard.findViewById(R.id.left_drawer);
        // The group is expanded before getFlatListPosition turns the packed group and child
        // position into the list index that performItemClick needs.
        drawer.expandGroup(dashboard.GROUP_MEMBERSHIP_POSITION);
        int position = drawer.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(dashboard.GROUP_MEMBERSHIP_POSITION, child));
        drawer.performItemClick(null, position, 0);
        ViewPager pager = viewOf(dashboard, MembershipFragment.class).findViewById(R.id.container);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120)); // the fragment sets its tabs up 120 ms late
        // The pager gets its adapter once the tabs are set up, which marks the pages as ready.
        waitFor(() -> pager.getAdapter() != null);
        return dashboard;
    }

    /** On the Upgrade Plan tab, opens the Gold card and taps Get; answers the checkout's view. */
    private View chooseGold(DashBoardActivity dashboard) {
        RecyclerView plans = viewOf(dashboard, UpgradePlanTabFragment.class).findViewById(R.id.recyclerView);
        // At least two cards must be laid out before child 1, the Gold card, can be read.
        waitFor(() -> plans.getChildCount() > 1);
        View gold = plans.getChildAt(1);
        assertEquals("Gold", ((TextView) gold.findViewById(R.id.txtPlanName)).getText().toString());
        gold.findViewById(R.id.imgArrow).performClick();
        // Get shows once the card has opened; the card is looked up again from the list after the
        // wait.
        waitFor(() -> plans.getChildAt(1).findViewById(R.id.lblGet).getVisibility() == View.VISIBLE);
        plans.getChildAt(1).findViewById(R.id.lblGet).performClick();
        return viewOf(dashboard, PaymentCheckoutFragment.class);
    }

    /** The view of the dashboard's fragment (or nested page) of the given class, once it is there. */
    private static View viewOf(DashBoardActivity dashboard, Class<? extends Fragment> type) {
        // The fragment list is searched twice, once by the wait and once for the view, and each
        // time the first fragment of the type is taken.
        waitFor(() -> fragments(dashboard).anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return fragments(dashboard).filter(type::isInstance).findFirst().get().getView();
    }

    /**
     * Starts the PaymentActivity the checkout asked for and, since Robolectric's WebView does not
     * navigate, fetches the page it loads and hands the page's redirect to its WebViewClient.
     */
    private PaymentActivity pay(DashBoardActivity dashboard) throws Exception {
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        WebView webView = payment.findViewById(R.id.webView);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be read here.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String next = page.getHeaderField("Location");
        // True means the WebViewClient takes the URL itself, which is where it shows the result
        // toast and finishes the activity, as the callers check.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next));
        return payment;
    }
}
