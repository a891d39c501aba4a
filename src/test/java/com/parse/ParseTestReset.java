/*
 * Sits in the com.parse package so it can reach the SDK's package-level state; the tests call
 * reset after each test.
 */
package com.parse;

/**
 * Test-only: Parse keeps its plugins, current user and first Application in static fields across
 * Robolectric tests; clearing them after each test lets the next test's Application initialise it.
 */
public class ParseTestReset {

    public static void reset() {
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
