/*
 * Checks that screens show the no-network alert instead of loading, and that the payment screen
 * checks its extras before it checks the network.
 */
package com.quavovio.rentapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest extends BackendTest {

    /**
     * Must match the app's alert text character for character, because waitForAlert compares them
     * with equals.
     */
    static final String NO_NETWORK = "No internet connection available. Please turn on your Wifi or mobile data and try again.";

    static void networkOff() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Utils.isNetworkStatusAvialable returns false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void homeShowsTheAlertInsteadOfLoading() throws Exception {
        signUpTenant();
        networkOff();
        Robolectric.setupActivity(MainActivity.class);
        waitForAlert(NO_NETWORK);
    }

    @Test
    public void paymentNeedsIdsThenNetwork() throws Exception {
        // Empty ids are expected to produce the generic error even though the network is still on.
        Intent empty = new Intent().putExtra("payment", "").putExtra("tenantId", "").putExtra("contractId", "").putExtra("dueDate", "");
        PaymentInfoActivity payment = Robolectric.buildActivity(PaymentInfoActivity.class, empty).setup().get();
        payment.findViewById(R.id.pay_btn).performClick();
        waitForAlert("Something went wrong. Please try again later.");

        networkOff();
        // With every id present and the network off, only the network alert should remain.
        Intent ids = new Intent().putExtra("payment", "250.0 KWD").putExtra("tenantId", "t1").putExtra("contractId", "c1")
                .putExtra("futureId", "f1").putExtra("amount", 250.0).putExtra("dueDate", "5/2/2030");
        payment = Robolectric.buildActivity(PaymentInfoActivity.class, ids).setup().get();
        payment.findViewById(R.id.pay_btn).performClick();
        waitForAlert(NO_NETWORK);
    }
}
