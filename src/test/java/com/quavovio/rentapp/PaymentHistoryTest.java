/*
 * Checks that payment history lists rows newest first with red backgrounds for Pending, and shows
 * an empty property name when the contract's property was deleted or never set.
 */
package com.quavovio.rentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentHistoryTest extends BackendTest {

    @Test
    public void listsPastPaymentsNewestFirstWithPendingInRed() throws Exception {
        signUpTenant();
        saveHistory(day(2030, 1, 5), "Paid");
        // The later date is saved as Pending, so it is expected at position 0.
        saveHistory(day(2030, 2, 5), "Pending");

        final ListView list = openList(R.id.menu_payment_history);
        waitUntil(() -> list.getAdapter().getCount() == 2);

        View pending = list.getAdapter().getView(0, null, list);
        // This list uses the amount view, not amount_myrent as in My rent.
        assertEquals("Palm Tower 5/2/2030 250 KWD Pending", text(pending, R.id.pro_name) + " " + text(pending, R.id.date_myrent)
                + " " + text(pending, R.id.amount) + " " + text(pending, R.id.status_myrent));
        // Pending rows are expected to get red status and instalment backgrounds; the Paid row
        // below is expected to have none.
        assertEquals(R.drawable.status_red_bg, shadowOf(pending.findViewById(R.id.status_myrent).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.installement_red_bg, shadowOf(pending.findViewById(R.id.intallement_myrent).getBackground()).getCreatedFromResId());

        View paid = list.getAdapter().getView(1, null, list);
        assertEquals("Palm Tower 5/1/2030 250 KWD Paid", text(paid, R.id.pro_name) + " " + text(paid, R.id.date_myrent)
                + " " + text(paid, R.id.amount) + " " + text(paid, R.id.status_myrent));
        assertNull(paid.findViewById(R.id.status_myrent).getBackground());
    }

    @Test
    public void listsPastPaymentsWhosePropertyIsGoneOrMissing() throws Exception {
        signUpTenant();
        saveHistory(day(2030, 1, 5), "Paid");
        // The first row's property is deleted, and the second row's contract has none; both are
        // expected to show an empty name.
        property.delete();
        ParseObject noProperty = save("TenantProperties", "tenant", tenant, "paymentAmount", 250);
        save("TenantPaymentHistory", "tenantPointer", tenant, "tenantPropertyPointer", noProperty,
                "amountPaid", 250, "status", "Paid", "paymentDate", day(2030, 2, 5));

        final ListView list = openList(R.id.menu_payment_history);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals("", text(list.getAdapter().getView(i, null, list), R.id.pro_name));
        }
    }
}
