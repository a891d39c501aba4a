/*
 * Initialises the Parse SDK once per process, before any activity runs, using the application id
 * and server URL from string resources; every query in the app depends on this setup.
 */
package com.quavovio.rentapp;

import android.app.Application;

import com.parse.Parse;

/**
 * Sets up Parse once for the whole app, from the backend settings in res/values/strings.xml.
 */
public class RentApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
