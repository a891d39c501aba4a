/*
 * Checks the home screen against the backend. One test checks the contract, due-payment and
 * history values. Another checks that the loading dialog closes when the contract has no property.
 * The last checks that leaving home mid-load closes the dialog and that late results cause no
 * failure.
 */
package com.quavovio.rentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends BackendTest {

    @Test
    public void showsContractDuePaymentsAndHistory() throws Exception {
        signUpTenant();
        // The due payments are saved March first and February second; the assertions expect home
        // to list them by due date.
        saveDuePayment(day(2030, 3, 5), 3);
        saveDuePayment(day(2030, 2, 5), 2);
        saveHistory(day(2030, 1, 5), "Paid");

        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The due rows and the history rows come from separate queries, so the test waits for one
        // value from each.
        waitUntil(() -> text(main, R.id.amount4).length() > 0 && text(main, R.id.intallement_1).length() > 0);

        assertEquals("Palm Tower", text(main, R.id.title));
        assertEquals("Gulf Road 7", text(main, R.id.ocation));
        assertEquals("3000 KWD", text(main, R.id.total_rent_amount));
        // The contract amounts are expected as "250.0", while the property's rent is "3000".
        assertEquals("250.0 KWD", text(main, R.id.amount_txt));
        assertEquals("250.0 KWD", text(main, R.id.payment_due));
        assertEquals("Monthly", text(main, R.id.frequency_txt));
        assertEquals("5/2/2030", text(main, R.id.due_date_txt));
        assertEquals("1 5/2/2030 250.0 KWD due", row(main, R.id.intallement_1, R.id.date1, R.id.amount1, R.id.status1));
        assertEquals("2 5/3/2030 250.0 KWD due", row(main, R.id.intallement_2, R.id.date2, R.id.amount2, R.id.status2));
        // With only two due payments, the third due row is expected to show N/A.
        assertEquals("N/A N/A N/A N/A", row(main, R.id.intallement_3, R.id.date3, R.id.amount3, R.id.status3));
        // The history rows start at the fourth row and have their own count, starting at 1.
        assertEquals("1 5/1/2030 250.0 KWD Paid", row(main, R.id.intallement_4, R.id.date4, R.id.amount4, R.id.status4));
        assertEquals("N/A N/A N/A N/A", row(main, R.id.intallement_5, R.id.date5, R.id.amount5, R.id.status5));
        assertEquals("N/A N/A N/A N/A", row(main, R.id.intallement_myrent, R.id.date_myrent, R.id.amount6, R.id.status_myrent));
    }

    @Test
    public void closesTheLoadingDialogWhenTheContractHasNoProperty() throws Exception {
        signUpTenant();
        // The contract is left without a property before home opens.
        contract.remove("property");
        contract.save();

        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitUntil(() -> text(main, R.id.amount_txt).equals("250.0 KWD"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingHomeWhileItLoadsClosesTheDialogAndIgnoresLateResults() throws Exception {
        signUpTenant();
        saveHistory(day(2030, 1, 5), "Pending");

        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Switching to My rent before home's queries finish.
        shadowOf(main).clickMenuItem(R.id.menu_my_rent);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog must already be closed after a single looper pass.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The history query starts once the property is shown; give its result time to arrive.
        waitUntil(() -> home.propertyText.getText().toString().equals("Palm Tower"));
        // Lets late results reach the fragment that was replaced; the test passes if nothing
        // throws.
        idleFor(1000);
    }
}
