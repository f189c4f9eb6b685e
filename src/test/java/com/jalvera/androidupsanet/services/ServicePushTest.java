package com.jalvera.androidupsanet.services;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jalvera.androidupsanet.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.image.Prefs;
import server.CampusServer;

/** J08: the device token reaches the server (the pushed chat comment: ChatsTest). */
@RunWith(RobolectricTestRunner.class)
public class ServicePushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CampusServer server;

    @Before
    public void startServer() {
        server = AppTestSupport.startServer(app);
        new Prefs(app).putString("md5data", server.token("210001"));
        new Prefs(app).putBoolean("loged", true);
    }

    @After
    public void stopServer() {
        server.stop();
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
