/*
 * Checks that a new push token given to ServicePush ends up stored as the regid of user 210001 on
 * the server. The session token and the logged-in flag are put in Prefs first. The test then polls
 * regid, read under the server's lock, until it is filled.
 */
package com.jalvera.androidupsanet.services;

import static org.junit.Assert.assertEquals;

import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.WithServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.image.Prefs;

/** J08: the device token reaches the server (the pushed chat comment: ChatsTest). */
public class ServicePushTest extends WithServerStandIn {

    @Before
    public void storeTheSession() {
        new Prefs(app).putString("md5data", server.token("210001"));
        new Prefs(app).putBoolean("loged", true);
    }

    private String regid() {
        synchronized (server) {
            return server.user("210001").optString("regid");
        }
    }

    @Test
    public void newTokenIsRegisteredForTheUser() {
        Robolectric.setupService(ServicePush.class).onNewToken("token-1");

        AppTestSupport.waitFor(() -> !regid().isEmpty());
        assertEquals("token-1", regid());
    }
}
