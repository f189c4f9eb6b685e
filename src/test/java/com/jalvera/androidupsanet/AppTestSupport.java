package com.jalvera.androidupsanet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import app.image.Prefs;
import server.CampusServer;

/** Starts the campus server stand-in for a test and lets the app's background requests finish. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** A fresh stand-in on a free loopback port, with the app's "webservice" pref pointed at it. */
    public static CampusServer startServer(Context context) {
        CampusServer server = new CampusServer(0);
        server.start();
        new Prefs(context).putString("webservice", server.url());
        return server;
    }

    /** Runs the main looper until the condition holds (or 10 s pass). */
    public static void waitFor(BooleanSupplier condition) {
        // 400 rounds of 25 ms bound the wait to about 10 s. The condition is checked first, so one
        // that already holds skips the loop.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set rather than swallowing it; the loop still goes on.
                Thread.currentThread().interrupt();
            }
        }
        // One last idle runs whatever background threads posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
