/*
 * Tests sign-in end to end under Robolectric: with the registered tenant logged out, MainActivity
 * hands off to LoginActivity and finishes. A wrong password must raise an alert, while the right
 * one finishes LoginActivity and reopens MainActivity on HomeFragment.
 */
package com.quavovio.rentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

    @Test
    public void signsInWithTheRightPasswordOnly() throws Exception {
        signUpTenant();
        // Logging out after sign-up makes MainActivity start with no session.
        ParseUser.logOut();

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // LoginActivity is built from the captured intent, as MainActivity requested it.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(userName);
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.sign_in_btn).performClick();
        waitForAlert("Invalid username/password.");

        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.sign_in_btn).performClick();
        // Sign-in completes asynchronously, so the test polls until the screen finishes.
        waitUntil(() -> login.isFinishing());
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // Robolectric does not start the next activity itself, so the intent is replayed by hand.
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertTrue(signedIn.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof HomeFragment);
    }
}
