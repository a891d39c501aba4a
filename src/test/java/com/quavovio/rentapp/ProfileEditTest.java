/*
 * Checks the profile editor opened from the menu. It must show the tenant's saved values, save
 * changes to the Tenant row and finish. It must also refuse empty fields and a PO box with letters
 * or too many digits, leaving the saved record unchanged.
 */
package com.quavovio.rentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest extends BackendTest {

    /**
     * The edit screen opens only after the tenant lookup returns, so the test waits for the
     * started intent.
     */
    ProfileEditActivity openFromMenu() throws Exception {
        signUpTenant();
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_edit_profile);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent edit = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ProfileEditActivity.class, edit).setup().get();
    }

    @Test
    public void updatesTheTenant() throws Exception {
        ProfileEditActivity edit = openFromMenu();
        // The fields are expected to be prefilled from the extras MainActivity sent.
        assertEquals("Sara Ali 5550123 Block 4 Street 12 Salmiya Kuwait 1234", row(edit, R.id.fname, R.id.lname, R.id.phone,
                R.id.addressline1, R.id.addressline2, R.id.city, R.id.country, R.id.pobox));

        ((EditText) edit.findViewById(R.id.city)).setText("Hawalli");
        ((EditText) edit.findViewById(R.id.pobox)).setText("5678");
        edit.findViewById(R.id.update).performClick();
        waitForAlert("Updated successfully!");
        assertTrue(edit.isFinishing());

        tenant.fetch();
        assertEquals("Hawalli", tenant.getString("city"));
        // The PO box is expected to be saved as a number, not as text.
        assertEquals(5678, tenant.getNumber("pobox").intValue());
        // Fields that were not edited must keep their saved values.
        assertEquals("Sara", tenant.getString("FirstName"));
    }

    @Test
    public void refusesEmptyFieldsAndLettersOrTooManyDigitsInPoBox() throws Exception {
        final ProfileEditActivity edit = openFromMenu();
        final EditText lname = (EditText) edit.findViewById(R.id.lname);
        final EditText pobox = (EditText) edit.findViewById(R.id.pobox);

        lname.setText("");
        edit.findViewById(R.id.update).performClick();
        // An empty field is expected to get an error and stop the update.
        waitUntil(() -> "Can't be empty".equals(String.valueOf(lname.getError())));

        lname.setText("Saleh");
        // A letter in the PO box is expected to be refused.
        pobox.setText("12a");
        edit.findViewById(R.id.update).performClick();
        waitUntil(() -> "Only numbers are allowed".equals(String.valueOf(pobox.getError())));

        // The error is cleared so the wait below sees the error set by this click, not the earlier
        // one.
        pobox.setError(null);
        // Twelve digits are expected to be refused too.
        pobox.setText("123456789012");
        edit.findViewById(R.id.update).performClick();
        waitUntil(() -> "Only numbers are allowed".equals(String.valueOf(pobox.getError())));

        // After the refused updates the saved Tenant must still hold its original values.
        tenant.fetch();
        assertEquals("Ali", tenant.getString("LastName"));
        assertEquals(1234, tenant.getNumber("pobox").intValue());
    }
}
