package com.quavovio.rentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends BackendTest {

    @Test
    public void paysTheEarliestDuePaymentFromHome() throws Exception {
        signUpTenant();
        ParseObject due = saveDuePayment(day(2030, 2, 5), 2);

        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitUntil(() -> text(main, R.id.date1).equals("5/2/2030"));
        main.findViewById(R.id.pay_btn).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();

        PaymentInfoActivity payment = Robolectric.buildActivity(PaymentInfoActivity.class, pay).setup().get();
        assertEquals("250.0 KWD", text(payment, R.id.amount_payable));
        payment.findViewById(R.id.pay_btn).performClick();
        waitForAlert("Payment successful!");
        assertTrue(payment.isFinishing());

        due.fetch();
        assertEquals("paid", due.getString("status"));
        List<ParseObject> history = ParseQuery.getQuery("TenantPaymentHistory").whereEqualTo("tenantPointer", tenant).find();
        assertEquals(1, history.size());
        assertEquals(250.0, history.get(0).getDouble("amountPaid"), 0);
        assertEquals("Paid", history.get(0).getString("status"));
        assertEquals(day(2030, 2, 5), history.get(0).getDate("paymentDate"));
        assertEquals(contract.getObjectId(), history.get(0).getParseObject("tenantPropertyPointer").getObjectId());
    }
}
