/*
 * Signs a tenant in. The button first checks for a network, then passes the typed user name and
 * password to Parse's background log-in. On success it opens the home screen and closes itself; on
 * failure it shows the server's error or the no-network message in a one-button alert.
 */
package com.quavovio.rentapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * Signs the tenant in with user name and password, then opens the home screen.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Bound in onCreate after setContentView; the click listener reads them when pressed.
     */
    EditText username,password;
    Button signInBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        username=(EditText)findViewById(R.id.username);
        password=(EditText)findViewById(R.id.password);
        signInBtn=(Button)findViewById(R.id.sign_in_btn);

        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before contacting the backend, so an offline device gets an alert and no
                // request is sent.
                if (Utils.isNetworkStatusAvialable(LoginActivity.this)) {
                    ParseUser.logInInBackground(username.getText().toString(), password.getText().toString(), new LogInCallback() {
                        @Override
                        public void done(ParseUser user, ParseException e) {
                            // The callback arrives on the main thread, so starting an activity
                            // here is allowed; e is null only when the log-in succeeded.
                            if (e == null) {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                // Finishing removes the sign-in screen from the back stack, so
                                // Back from home leaves the app.
                                finish();
                            } else {
                                // Parse's own message is shown, for example for a wrong password.
                                Utils.singleButtonAlert(LoginActivity.this, e.getMessage());
                            }
                        }
                    });
                } else {
                    Utils.singleButtonAlert(LoginActivity.this,"No internet connection available. Please turn on your Wifi or mobile data and try again.");
                }
            }
        });
    }
}
