package com.quavovio.rentapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        save("FuturePayments", "tenantPointer", tenant, "tenantProperty", contract, "dueDate", day(2030, 1, 5),
                "status", "paid", "amountToBePaid", 250, "installmentNumber", 1);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_my_rent);
        waitUntil(() -> main.findViewById(R.id.list_my_rent) != null);
        final ListView list = (ListView) main.findViewById(R.id.list_my_rent);
        waitUntil(() -> list.getAdapter().getCount() == 2);

        Set<String> rows = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.pro_name) + " " + text(row, R.id.date_myrent) + " " + text(row, R.id.amount_myrent)
                    + " " + text(row, R.id.intallement_myrent) + " " + text(row, R.id.status_myrent));
        }
        assertEquals(new HashSet<>(Arrays.asList("Palm Tower 5/2/2030 250 KWD 2 due", "Palm Tower 5/3/2030 250 KWD 3 due")), rows);
    }
}
