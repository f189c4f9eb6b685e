/*
 * Logs in through ActivityLogin with UserSteps.logIn against the campus server and checks three
 * outcomes: a good PIN, an empty field and a wrong PIN.
 */
package com.jalvera.androidupsanet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.image.AppUtils;

public class ActivityLoginTest extends WithServerStandIn {

    private ActivityLogin login(String nreg, String pin) {
        return UserSteps.logIn(new Intent(), nreg, pin);
    }

    @Test
    public void goodLoginStoresTheSessionAndRolesAndTellsTheApp() {
        ActivityLogin activity = login("300002", "1234");

        // A good login finishes the screen and stores the registration number, the name and the
        // server's token for that user.
        assertTrue(activity.isFinishing());
        assertTrue(AppUtils.isLoggedIn(app));
        assertEquals("300002", AppUtils.getRegistrationNumber(app));
        assertEquals("Lucía Vargas", AppUtils.getUsername(app));
        assertEquals(server.token("300002"), AppUtils.getMd5Data(app));
        // The stored role flags follow the server's token: this user is doc and tutor, but not
        // admin.
        assertTrue(AppUtils.isDocLoggedIn(app));
        assertTrue(AppUtils.isTutorLoggedIn(app));
        assertFalse(AppUtils.isAdminLoggedIn(app));
        assertEquals("Bienvenido Lucía Vargas", ShadowToast.getTextOfLatestToast());

        // The caller gets RESULT_OK with LOGINOK, and the same flag goes out in a USER_ACTION
        // broadcast, which is the latest one sent.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("LOGINOK", false));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent sent = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.jalvera.androidupsanet.USER_ACTION", sent.getAction());
        assertTrue(sent.getBooleanExtra("LOGINOK", false));
    }

    @Test
    public void emptyFieldIsRefusedWithoutARequest() {
        ActivityLogin activity = login("210001", "");

        // An empty PIN keeps the screen open, shows the bad-login toast and stores no session.
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.action_badlogin), ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.isLoggedIn(app));
    }

    @Test
    public void wrongPinShowsTheServerMessageAndStaysLoggedOut() {
        ActivityLogin activity = login("210001", "9999");

        // The toast text comes from the server's reply.
        assertEquals("Registro o PIN incorrecto", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.isLoggedIn(app));
        // The default is true, so false here means LOGINOK was set, and set to false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("LOGINOK", true));
    }
}
