/*
 * Lets the signed-in tenant edit their profile and writes it to their Tenant row. onCreate fills
 * the form from intent extras, and only when all eight expected keys are present. Pressing save
 * checks the network, shows a blocking progress dialog and fetches the Tenant row for the current
 * user. It then validates the fields top to bottom, stopping at the first empty one, and requires
 * the PO box to be one to nine digits. Only then does it write all eight values and save. Every
 * path that ends the request closes the dialog through hidePDialog.
 */
package com.quavovio.rentapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class ProfileEditActivity extends AppCompatActivity {

    EditText fname,lname,phone,address1,address2,city,country,pobox,email;
    Button save,cancel;

    String fnameStr,lnameStr,phoneStr,address1Str,address2Str,cityStr,countryStr,poboxStr,emailStr;

    private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        fname=(EditText)findViewById(R.id.fname);
        lname=(EditText)findViewById(R.id.lname);
        phone=(EditText)findViewById(R.id.phone);
        address1=(EditText)findViewById(R.id.addressline1);
        address2=(EditText)findViewById(R.id.addressline2);
        city=(EditText)findViewById(R.id.city);
        country=(EditText)findViewById(R.id.country);
        pobox=(EditText)findViewById(R.id.pobox);
        save=(Button)findViewById(R.id.update);
        cancel=(Button)findViewById(R.id.cancel_btn);
        // If even one of the eight keys is missing, none is read and every String stays null
        // before being put into the fields.
        if (getIntent().hasExtra("fname") && getIntent().hasExtra("lname") && getIntent().hasExtra("phone") && getIntent().hasExtra("address1") && getIntent().hasExtra("address2") && getIntent().hasExtra("city") && getIntent().hasExtra("country") && getIntent().hasExtra("pobox")) {
            fnameStr = getIntent().getExtras().getString("fname");
            lnameStr = getIntent().getExtras().getString("lname");
            phoneStr = getIntent().getExtras().getString("phone");
            address1Str = getIntent().getExtras().getString("address1");
            address2Str = getIntent().getExtras().getString("address2");
            cityStr = getIntent().getExtras().getString("city");
            countryStr = getIntent().getExtras().getString("country");
            poboxStr = getIntent().getExtras().getString("pobox");

        }
        fname.setText(fnameStr);
        lname.setText(lnameStr);
        phone.setText(phoneStr);
        address1.setText(address1Str);
        address2.setText(address2Str);
        city.setText(cityStr);
        country.setText(countryStr);
        pobox.setText(poboxStr);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network no query is made and the form keeps what was typed.
                if (Utils.isNetworkStatusAvialable(ProfileEditActivity.this)) {
                    pDialog = new ProgressDialog(ProfileEditActivity.this);
                    pDialog.setMessage("Loading...");
                    pDialog.setCancelable(false);
                    pDialog.show();
                    ParseQuery<ParseObject> TenantsQuery = ParseQuery.getQuery("Tenant");
                    TenantsQuery.whereEqualTo("UserPointer", ParseUser.getCurrentUser());
                    // Validation runs inside this callback, so an empty field is only flagged
                    // after the Tenant lookup has returned, with the dialog shown meanwhile.
                    TenantsQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            // If the lookup fails, nothing is validated or written.
                            if (e == null) {
                                // The checks stop at the first empty field, so only one error is
                                // marked per press. A field holding only spaces is not empty here
                                // and passes.
                                if (fname.getText().toString().equals("")) {
                                    hidePDialog();
                                    fname.setError("Can't be empty");
                                } else if (lname.getText().toString().equals("")) {
                                    hidePDialog();
                                    lname.setError("Can't be empty");
                                } else if (phone.getText().toString().equals("")) {
                                    hidePDialog();
                                    phone.setError("Can't be empty");
                                } else if (address1.getText().toString().equals("")) {
                                    hidePDialog();
                                    address1.setError("Can't be empty");
                                } else if (address2.getText().toString().equals("")) {
                                    hidePDialog();
                                    address2.setError("Can't be empty");
                                } else if (city.getText().toString().equals("")) {
                                    hidePDialog();
                                    city.setError("Can't be empty");
                                } else if (country.getText().toString().equals("")) {
                                    hidePDialog();
                                    country.setError("Can't be empty");
                                } else if (pobox.getText().toString().equals("")) {
                                    hidePDialog();
                                    pobox.setError("Can't be empty");
                                } else {
                                    // One to nine digits always fit in an int (at most
                                    // 999,999,999), so parseInt below cannot overflow. Ten digits,
                                    // or any non-digit as in "12-4", are refused.
                                    if (pobox.getText().toString().matches("[0-9]{1,9}")) {
                                        // Values are stored as typed, without trimming. pobox is
                                        // stored as an integer, so leading zeros are lost: "007"
                                        // is saved as 7.
                                        object.put("FirstName", fname.getText().toString());
                                        object.put("LastName", lname.getText().toString());
                                        object.put("Contact_No", phone.getText().toString());
                                        object.put("addressLine1", address1.getText().toString());
                                        object.put("addressLine2", address2.getText().toString());
                                        object.put("city", city.getText().toString());
                                        object.put("country", country.getText().toString());
                                        object.put("pobox", Integer.parseInt(pobox.getText().toString()));
                                        // The dialog stays up until this save reports. On success
                                        // the screen closes; on failure it stays open with the
                                        // entered values.
                                        object.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                hidePDialog();
                                                if (e == null) {
                                                    finish();
                                                    Utils.singleButtonAlert(ProfileEditActivity.this,"Updated successfully!");
                                                } else {
                                                    e.printStackTrace();
                                                    Utils.singleButtonAlert(ProfileEditActivity.this,"Something went wrong. Please try again later.");
                                                }
                                            }
                                        });
                                    } else {
                                        // Reached when the PO box is non-empty but contains a
                                        // non-digit or more than nine digits.
                                        hidePDialog();
                                        pobox.setError("Only numbers are allowed");
                                    }
                                }

                            } else {
                                // The Tenant lookup failed; nothing is written and the form keeps
                                // its values.
                                hidePDialog();
                                e.printStackTrace();
                                Utils.singleButtonAlert(ProfileEditActivity.this,"Something went wrong. Please try again later.");
                            }
                        }
                    });
                }else
                {
                    Utils.singleButtonAlert(ProfileEditActivity.this,"No internet connection available. Please turn on your Wifi or mobile data and try again.");
                }
            }
        });

        // Cancel closes the screen without any query, discarding unsaved edits.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Clears the reference after dismissing, so a second call does nothing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
