/*
 * Shared base for the Robolectric tests that run against a live backend. signUpTenant creates a
 * fresh user with a Tenant, a property and a contract, and the save helpers attach further rows to
 * them. The waiting helpers pump the main looper until a screen shows a value or an alert appears,
 * because the app's Parse callbacks are delivered there.
 */
package com.quavovio.rentapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseTestReset;
import com.parse.ParseUser;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Base of the tests that run against the local backend (server/start.sh): each test signs up a user
 * of its own and saves its records through the Parse SDK.
 */
public abstract class BackendTest {

    /**
     * Every test's user shares this password; the user names differ, so repeated runs never clash.
     */
    static final String PASSWORD = "secret-1";

    /**
     * Set by signUpTenant; saveDuePayment and saveHistory read tenant and contract, so
     * signUpTenant must run first.
     */
    String userName;
    ParseObject tenant, property, contract;

    @After
    public void resetParse() {
        ParseTestReset.reset();
    }

    /** Signs up and signs in a new user with a Tenant, a property and a monthly contract of 250. */
    void signUpTenant() throws Exception {
        // A random name lets tests rerun against the same backend without hitting an already-taken
        // user name.
        userName = "tenant-" + UUID.randomUUID();
        ParseUser user = new ParseUser();
        user.setUsername(userName);
        user.setPassword(PASSWORD);
        // signUp also makes this the current user, which MainActivity requires or it redirects to
        // the sign-in screen.
        user.signUp();
        tenant = save("Tenant", "UserPointer", user, "FirstName", "Sara", "LastName", "Ali",
                "Contact_No", "5550123", "addressLine1", "Block 4", "addressLine2", "Street 12",
                "city", "Salmiya", "country", "Kuwait", "pobox", 1234);
        property = save("RealEstateProperties", "name", "Palm Tower", "address", "Gulf Road 7", "rentValue", 3000);
        // The contract has paymentFreaquency 1, which home shows as "Monthly", and paymentAmount
        // 250.
        contract = save("TenantProperties", "tenant", tenant, "property", property, "paymentAmount", 250,
                "paymentFreaquency", 1, "startDate", day(2030, 1, 1), "endDate", day(2030, 12, 31));
    }

    ParseObject saveDuePayment(Date dueDate, int installmentNumber) throws Exception {
        return save("FuturePayments", "tenantPointer", tenant, "tenantProperty", contract, "dueDate", dueDate,
                "status", "due", "amountToBePaid", 250, "installmentNumber", installmentNumber);
    }

    ParseObject saveHistory(Date paymentDate, String status) throws Exception {
        return save("TenantPaymentHistory", "tenantPointer", tenant, "tenantPropertyPointer", contract,
                "amountPaid", 250, "status", status, "paymentDate", paymentDate);
    }

    /**
     * keysAndValues alternates key and value, so an odd count throws an
     * ArrayIndexOutOfBoundsException. The save is synchronous, so the row exists before any screen
     * queries it.
     */
    static ParseObject save(String className, Object... keysAndValues) throws Exception {
        ParseObject object = new ParseObject(className);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        object.save();
        return object;
    }

    static Date day(int year, int month, int dayOfMonth) {
        // month is 1-based here, while GregorianCalendar counts from 0, so day(2030, 2, 5) is 5
        // February 2030 at local midnight.
        return new GregorianCalendar(year, month - 1, dayOfMonth).getTime();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String row(Activity activity, int... ids) {
        StringBuilder row = new StringBuilder();
        for (int id : ids) {
            // Joins the fields with single spaces, for example "1 5/2/2030 250.0 KWD due".
            row.append(row.length() == 0 ? "" : " ").append(text(activity, id));
        }
        return row.toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, where Parse's callbacks arrive, until the condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Twenty seconds allows for backend round trips before the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each pass runs the queued main-looper tasks, delivering any Parse callbacks that
            // have arrived, and then checks the condition. The short sleep gives background
            // threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            Thread.sleep(20);
        }
    }

    /** Keeps running the main looper for the given time, so that late callbacks arrive. */
    static void idleFor(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        // The condition turns true only once the time has passed, so the looper keeps running for
        // the whole period.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Opens the list screen behind the given options-menu item. */
    static ListView openList(int menuItem) throws Exception {
        // setupActivity runs the activity through create, start and resume, so home is already
        // shown when the menu item is clicked.
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(menuItem);
        // The fragment swap is committed asynchronously, so the list appears only after the looper
        // runs.
        waitUntil(() -> main.findViewById(R.id.list_my_rent) != null);
        return (ListView) main.findViewById(R.id.list_my_rent);
    }

    /** Waits for an alert with the given message, as Utils.singleButtonAlert shows it. */
    static void waitForAlert(final String message) throws Exception {
        waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns the dialog's CharSequence message, or a missing one, into a
            // String for the comparison.
            return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
    }
}
