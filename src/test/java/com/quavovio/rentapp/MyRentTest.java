/*
 * Checks that My rent lists only the tenant's due payments, and that a payment whose contract has
 * no property is left out while one whose property was deleted still shows.
 */
package com.quavovio.rentapp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyRentTest extends BackendTest {

    @Test
    public void listsEveryDuePayment() throws Exception {
        signUpTenant();
        saveDuePayment(day(2030, 2, 5), 2);
        saveDuePayment(day(2030, 3, 5), 3);
        // A row with status paid, which the list must not include, so two rows are expected.
        save("FuturePayments", "tenantPointer", tenant, "tenantProperty", contract, "dueDate", day(2030, 1, 5),
                "status", "paid", "amountToBePaid", 250, "installmentNumber", 1);

        final ListView list = openList(R.id.menu_my_rent);
        waitUntil(() -> list.getAdapter().getCount() == 2);

        // Compared as a set because row order is not asserted; amounts are expected as the stored
        // integer, "250 KWD".
        assertEquals(new HashSet<>(Arrays.asList("Palm Tower 5/2/2030 250 KWD 2 due", "Palm Tower 5/3/2030 250 KWD 3 due")), rows(list));
    }

    @Test
    public void listsADuePaymentWhosePropertyIsGoneAndSkipsOneWithout() throws Exception {
        signUpTenant();
        saveDuePayment(day(2030, 2, 5), 2);
        // Deleting the property leaves the contract's pointer dangling; that payment is expected
        // with an empty name.
        property.delete();
        // A contract with no property at all; its due payment is expected to be skipped.
        ParseObject noProperty = save("TenantProperties", "tenant", tenant, "paymentAmount", 250);
        save("FuturePayments", "tenantPointer", tenant, "tenantProperty", noProperty, "dueDate", day(2030, 3, 5),
                "status", "due", "amountToBePaid", 250, "installmentNumber", 1);

        ListView list = openList(R.id.menu_my_rent);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // Extra looper time so a late row for the skipped payment would show up before the
        // assertion.
        idleFor(500);
        assertEquals(new HashSet<>(Arrays.asList(" 5/2/2030 250 KWD 2 due")), rows(list));
    }

    static Set<String> rows(ListView list) {
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row view.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.pro_name) + " " + text(row, R.id.date_myrent) + " " + text(row, R.id.amount_myrent)
                    + " " + text(row, R.id.intallement_myrent) + " " + text(row, R.id.status_myrent));
        }
        return rows;
    }
}
