/*
 * Entry point of the app. It routes a signed-out user to LoginActivity; otherwise it puts one
 * fragment at a time into the activity's content view. The options menu swaps that fragment
 * between home, My rent and payment history. Edit profile looks up the tenant record first and
 * passes its values to ProfileEditActivity as string extras.
 */
package com.quavovio.rentapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

/**
 * The launcher. Sends a signed-out user to the sign-in screen; otherwise shows the home screen,
 * and its options menu switches to My rent and Payment history or opens Edit profile.
 */
public class MainActivity extends AppCompatActivity implements HomeFragment.OnFragmentInteractionListener, MyRentFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no signed-in user the activity redirects and returns at once, so no fragment is
        // added and no Parse query runs without a user.
        if (ParseUser.getCurrentUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // On recreation the fragment manager restores the fragment that was showing; adding home
        // again would reset, for example, My rent back to home.
        if (savedInstanceState == null) {
            show(HomeFragment.newInstance("", ""));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each recognised item returns true below; unrecognised items fall through to the
        // superclass, whose result is returned unchanged.
        int id = item.getItemId();
        if (id == R.id.menu_home) {
            show(HomeFragment.newInstance("", ""));
        } else if (id == R.id.menu_my_rent) {
            show(MyRentFragment.newInstance("", ""));
        } else if (id == R.id.menu_payment_history) {
            show(new PaymentHistoryFragment());
        } else if (id == R.id.menu_edit_profile) {
            editProfile();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void show(Fragment fragment) {
        // The fragment fills android.R.id.content because the activity sets no layout of its own.
        // Each call replaces the previous fragment, and nothing goes on the back stack, so Back
        // leaves the activity instead of going to the previous menu choice.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /**
     * Opens ProfileEditActivity with the signed-in user's Tenant values as the extras it reads.
     */
    private void editProfile() {
        // Same offline guard as the other screens; no query starts without a network.
        if (!Utils.isNetworkStatusAvialable(this)) {
            Utils.singleButtonAlert(this,"No internet connection available. Please turn on your Wifi or mobile data and try again.");
            return;
        }
        // The first Tenant whose UserPointer is the signed-in user supplies the profile;
        // getFirstInBackground reports an error through e when no row matches.
        ParseQuery<ParseObject> TenantsQuery = ParseQuery.getQuery("Tenant");
        TenantsQuery.whereEqualTo("UserPointer", ParseUser.getCurrentUser());
        TenantsQuery.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject tenant, ParseException e) {
                if (e == null) {
                    Intent in = new Intent(MainActivity.this, ProfileEditActivity.class);
                    // The extra keys here must match the names ProfileEditActivity reads.
                    in.putExtra("fname", tenant.getString("FirstName"));
                    in.putExtra("lname", tenant.getString("LastName"));
                    in.putExtra("phone", tenant.getString("Contact_No"));
                    in.putExtra("address1", tenant.getString("addressLine1"));
                    in.putExtra("address2", tenant.getString("addressLine2"));
                    in.putExtra("city", tenant.getString("city"));
                    in.putExtra("country", tenant.getString("country"));
                    // The number is turned into text for the edit field, for example 1234 becomes
                    // "1234".
                    in.putExtra("pobox", "" + tenant.getInt("pobox"));
                    startActivity(in);
                } else {
                    // A failed lookup is only logged; no alert is shown and the edit screen does
                    // not open.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Required by the fragments' listener interfaces; nothing is done with the Uri.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
