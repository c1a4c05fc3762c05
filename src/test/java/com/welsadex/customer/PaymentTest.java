/*
 * Robolectric tests drive PaymentActivity and the screens around it against the test servers that
 * Servers.start brings up before each test. payIntent builds the fare extras, pay launches the
 * screen and waits for the saved-card list to load, and row lays that list out so one card's views
 * can be clicked or read. A coupon is picked on MyPromoCodesActivity and reaches the payment
 * screen when it resumes, and payWithCard waits on AsyncTask's serial executor for the gateway's
 * tasks. Merchant's approving flag is static and shared by every test, so the after-hook sets it
 * back to declining.
 */
package com.welsadex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.welsadex.AppTest;
import com.welsadex.R;
import com.welsadex.customer.activities.AddCardActivity;
import com.welsadex.customer.activities.BookedServicesActivity;
import com.welsadex.customer.activities.MyPromoCodesActivity;
import com.welsadex.customer.activities.PaymentActivity;
import com.welsadex.customer.activities.ThankYouActivity;
import com.welsadex.customer.data.BookingInfo;
import com.welsadex.customer.data.ServiceItem;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import net.authorize.Merchant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servers.Servers;

/** Paying with a saved card, adding a card, the thank-you screen. */
public class PaymentTest extends AppTest {

    @Before
    public void customer() {
        Servers.start();
        // Every test here runs as user 1 with the customer role; the card and booking counts
        // asserted below are read from the backend for that user id.
        storeUser(1, "customer");
    }

    @After
    public void declineAgain() {
        // The gateway declines by default; a test that turns approval on would otherwise leave it
        // on for the tests that run after it.
        Merchant.setApproving(false);
    }

    /** What TripLocationConfirmActivity sends: the fare of a ride and the gateway settings. */
    private static Intent payIntent(double total) {
        BookingInfo fare = new BookingInfo();
        // Service 8 under sub-category 7 at 5.0 is the same Ride service that TripConfirmTest's
        // fromMap sends from the map.
        fare.setServiceItem(new Gson().fromJson("{\"id\":8,\"sub_cat_id\":7,\"price\":5.0}", ServiceItem.class));
        fare.setStartLat(38.8973);
        fare.setStartLng(-77.0063);
        fare.setStartAddress("Union Station");
        fare.setEndLat(38.8794);
        fare.setEndLng(-77.0234);
        fare.setEndAddress("The Wharf");
        fare.setTripDistance("1.5 mi");
        // The payable amount is what the screen shows as the total, so 12.5 appears as "$12.50".
        fare.setPayableAmount(total);
        Intent intent = new Intent(app(), PaymentActivity.class);
        intent.putExtra("finalModel", fare);
        intent.putExtra("userName", "merchant_test");
        intent.putExtra("password", "Gateway@123");
        return intent;
    }

    private static ActivityController<PaymentActivity> pay(Intent intent, int cards) {
        ActivityController<PaymentActivity> pay = Robolectric.buildActivity(PaymentActivity.class, intent).setup();
        RecyclerView list = pay.get().findViewById(R.id.cardList);
        // Cards arrive from the backend asynchronously, so the wait needs both an adapter and
        // exactly the expected row count before a test touches a row.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == cards);
        return pay;
    }

    private static View row(PaymentActivity pay, int position, int id) {
        RecyclerView list = pay.findViewById(R.id.cardList);
        // A RecyclerView creates no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null; the fixed 480 by 800 size stands in
        // for a real screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(PaymentActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    private static JsonArray backend(String endpoint) throws Exception {
        try (InputStream in = new URL(servers.backend + endpoint).openStream()) {
            // The reply's rows sit under "data", and the callers count them to see what the
            // backend actually stored.
            return JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject().getAsJsonArray("data");
        }
    }

    /** Picks a coupon on the promo-code screen, which stores it and closes; the payment screen resumes. */
    private static void applyCoupon(ActivityController<PaymentActivity> pay, String code) {
        pay.get().findViewById(R.id.llPromoCode).performClick();
        // awaitStarted returns the intent the click fired, and launch starts the promo screen from
        // that intent.
        MyPromoCodesActivity promo = launch(MyPromoCodesActivity.class, awaitStarted(pay.get(), MyPromoCodesActivity.class));
        ((TextView) promo.findViewById(R.id.promoEditCode)).setText(code);
        promo.findViewById(R.id.promoTextApply).performClick();
        // Applying the code stores it and finishes the promo screen, so waiting for isFinishing
        // means the code has been saved.
        await(promo::isFinishing);
        // Pausing and resuming makes PaymentActivity's resume path run again, which is where it
        // picks up the stored coupon; idle then runs the work that path posts.
        pay.pause().resume();
        idle();
    }

    /** Chooses the card, lets the device login finish, then enters the CVV; waits for the gateway's answer. */
    private static void payWithCard(PaymentActivity pay) {
        row(pay, 0, R.id.parentView).performClick();
        idle();
        Dialog cvv = ShadowDialog.getLatestDialog();
        // This first wait lets the device login finish before the CVV is typed; the second one
        // waits for the charge itself.
        awaitGateway();
        ((TextView) cvv.findViewById(R.id.tvCVV)).setText("123");
        cvv.findViewById(R.id.btnDone).performClick();
        awaitGateway();
    }

    /** The gateway tasks run one after another on AsyncTask's serial executor. */
    private static void awaitGateway() {
        CountDownLatch done = new CountDownLatch(1);
        // Because the serial executor runs one task at a time in submission order, this countdown
        // runs only after every gateway task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        await(() -> done.getCount() == 0);
        // The gateway tasks post their results to the main looper, so idle is needed before the
        // screen shows them.
        idle();
    }

    @Test
    public void cardsAreMaskedAndDeleteAsksFirst() throws Exception {
        PaymentActivity pay = pay(payIntent(12.5), 1).get();
        assertEquals("$12.50", text(pay, R.id.tvTotalPayable));
        // The card number keeps its first four and last four digits and masks the eight between
        // them with X.
        assertEquals("4111XXXXXXXX1111", ((TextView) row(pay, 0, R.id.tvCardNo)).getText().toString());

        row(pay, 0, R.id.btnDelete).performClick();
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(pay.getString(R.string.sure_delete), shadowOf(ask).getMessage().toString());
        // While the confirmation is still open the card remains on the backend, so the dialog
        // alone deletes nothing.
        assertEquals(1, backend("api_get_card1").size());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The empty-list text becomes visible only after the delete has gone through and the list
        // has been reloaded.
        await(() -> pay.findViewById(R.id.tvnoRecordFound).getVisibility() == View.VISIBLE);
        assertEquals(0, backend("api_get_card1").size());
    }

    @Test
    public void couponsChangeTheTotalButNeverToZero() {
        ActivityController<PaymentActivity> pay = pay(payIntent(12.5), 1);
        applyCoupon(pay, "welcome10");
        // The code is typed in lower case and shown in upper case.
        assertEquals("WELCOME10", text(pay.get(), R.id.tvPromoCode));
        // WELCOME10 takes 10 percent off: 12.50 minus 1.25 is 11.25.
        assertEquals("$11.25", text(pay.get(), R.id.tvTotalPayable));
        applyCoupon(pay, "FLAT5");
        // FLAT5 replaces the first coupon rather than stacking on it: 12.50 minus 5 is 7.50, where
        // stacking would give 11.25 minus 5, or 6.25.
        assertEquals("$7.50", text(pay.get(), R.id.tvTotalPayable));

        ActivityController<PaymentActivity> small = pay(payIntent(5), 1);
        applyCoupon(small, "FLAT5");
        // Taking 5 off a total of 5 would leave zero, so the total stays at "$5" and a toast
        // refuses the coupon.
        assertEquals("$5", text(small.get(), R.id.tvTotalPayable));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("coupon cannot be applied!"));
    }

    @Test
    public void promoCodesStayListedWhenTheScreenResumes() {
        ActivityController<MyPromoCodesActivity> promo = Robolectric.buildActivity(MyPromoCodesActivity.class).setup();
        RecyclerView list = promo.get().findViewById(R.id.promoRecyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        promo.pause().resume();
        await(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void gatewayDeclinesUnlessApprovedThenTheOrderIsSaved() throws Exception {
        ActivityController<PaymentActivity> pay = pay(payIntent(12.5), 1);
        applyCoupon(pay, "FLAT5");
        payWithCard(pay.get());
        // With the gateway declining, the screen shows an ERROR toast, starts no activity and
        // saves no booking, so only the one booking already there is listed.
        assertEquals("ERROR", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay.get()).getNextStartedActivity());
        assertEquals(1, backend("bookinghistory?userid=1").size());

        Merchant.setApproving(true);
        payWithCard(pay.get());
        // Once approved, the same card pays and the thank-you screen opens, and the booking saved
        // for the trip carries its start address.
        awaitStarted(pay.get(), ThankYouActivity.class);
        JsonArray bookings = backend("bookinghistory?userid=1");
        assertEquals(2, bookings.size());
        assertTrue(bookings.toString().contains("Union Station"));
    }

    /** The CVV dialog's Done may come before the device login answers; the charge is the total as shown. */
    @Test
    public void cvvBeforeDeviceLoginStillPaysTheShownTotal() {
        Merchant.setApproving(true);
        PaymentActivity pay = pay(payIntent(12.35), 1).get();
        row(pay, 0, R.id.parentView).performClick();
        // Calling onCvvEntered straight after the click hands over the CVV before the device login
        // has answered, unlike payWithCard.
        pay.onCvvEntered("123", false);
        awaitGateway();
        // One wait covers the device login and the other the charge that follows it.
        awaitGateway();
        awaitStarted(pay, ThankYouActivity.class);
        // The amount is compared as a BigDecimal, so it must be exactly 12.35 and not a value
        // carried in from double arithmetic.
        assertEquals(new BigDecimal("12.35"), pay.buildOrder()[1]);
    }

    @Test
    public void addedCardIsListedOnPayment() {
        PaymentActivity pay = pay(payIntent(12.5), 1).get();
        pay.findViewById(R.id.tvNewCard).performClick();
        AddCardActivity add = launch(AddCardActivity.class, awaitStarted(pay, AddCardActivity.class));
        ((TextView) add.findViewById(R.id.edCardNumber)).setText("5500005555555559");
        ((TextView) add.findViewById(R.id.edCardExpiry)).setText("08/29");
        ((TextView) add.findViewById(R.id.edCardHolderName)).setText("Casey Customer");
        // Saving returns to PaymentActivity through a new intent, which pay launches again and
        // then waits for two cards.
        add.findViewById(R.id.btnSaveCard).performClick();

        PaymentActivity back = pay(awaitStarted(add, PaymentActivity.class), 2).get();
        // The added card is listed second, masked the same way as the saved one.
        assertEquals("5500XXXXXXXX5559", ((TextView) row(back, 1, R.id.tvCardNo)).getText().toString());
        assertEquals("08/29", ((TextView) row(back, 1, R.id.tvExpiryDate)).getText().toString());
    }

    @Test
    public void thankYouOkOpensTheBookings() {
        ThankYouActivity thanks = launch(ThankYouActivity.class);
        thanks.findViewById(R.id.btnOk).performClick();
        awaitStarted(thanks, BookedServicesActivity.class);
    }
}
