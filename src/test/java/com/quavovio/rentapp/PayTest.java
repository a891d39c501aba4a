/*
 * Checks paying from home end to end. A successful payment marks the FuturePayments row paid,
 * writes one Paid history row and finishes the payment screen. When the due row cannot be updated,
 * the test expects no history row at all.
 */
package com.quavovio.rentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends BackendTest {

    /** Opens the payment screen from home's pay button once home shows the due payment. */
    static PaymentInfoActivity openPayment(final MainActivity main) throws Exception {
        // Waits for the first due row so the pay button's intent carries that payment's details.
        waitUntil(() -> text(main, R.id.date1).equals("5/2/2030"));
        main.findViewById(R.id.pay_btn).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // payment screen from that intent.
        Intent pay = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PaymentInfoActivity.class, pay).setup().get();
    }

    List<ParseObject> history() throws Exception {
        return ParseQuery.getQuery("TenantPaymentHistory").whereEqualTo("tenantPointer", tenant).find();
    }

    @Test
    public void paysTheEarliestDuePaymentFromHome() throws Exception {
        signUpTenant();
        ParseObject due = saveDuePayment(day(2030, 2, 5), 2);

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = home.get();
        PaymentInfoActivity payment = openPayment(main);
        assertEquals("250.0 KWD", text(payment, R.id.amount_payable));
        payment.findViewById(R.id.pay_btn).performClick();
        waitForAlert("Payment successful!");
        assertTrue(payment.isFinishing());

        due.fetch();
        assertEquals("paid", due.getString("status"));
        List<ParseObject> history = history();
        assertEquals(1, history.size());
        assertEquals(250.0, history.get(0).getDouble("amountPaid"), 0);
        assertEquals("Paid", history.get(0).getString("status"));
        // The history row is expected to carry the due date as its paymentDate.
        assertEquals(day(2030, 2, 5), history.get(0).getDate("paymentDate"));
        assertEquals(contract.getObjectId(), history.get(0).getParseObject("tenantPropertyPointer").getObjectId());

        // Back on home nothing is due, so the pay button no longer offers the paid instalment.
        home.pause().resume();
        waitUntil(() -> text(main, R.id.date1).equals("N/A"));
        assertEquals("N/A", text(main, R.id.due_date_txt));
        main.findViewById(R.id.pay_btn).performClick();
        // With nothing due, the intent is expected to carry an empty futureId.
        assertEquals("", shadowOf(main).getNextStartedActivity().getStringExtra("futureId"));
    }

    @Test
    public void writesNoHistoryWhenTheDuePaymentCannotBeMarkedPaid() throws Exception {
        signUpTenant();
        ParseObject due = saveDuePayment(day(2030, 2, 5), 2);
        // Public read access with no write access makes the tenant's update of the due row fail.
        ParseACL readOnly = new ParseACL();
        readOnly.setPublicReadAccess(true);
        due.setACL(readOnly);
        due.save();

        PaymentInfoActivity payment = openPayment(Robolectric.setupActivity(MainActivity.class));
        payment.findViewById(R.id.pay_btn).performClick();
        waitForAlert("Something went wrong. Please try again later.");

        due.fetch();
        assertEquals("due", due.getString("status"));
        // No history row is expected, because history is only written once the due row has been
        // marked paid.
        assertEquals(0, history().size());
    }
}
