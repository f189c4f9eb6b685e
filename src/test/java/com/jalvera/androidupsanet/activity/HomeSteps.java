package com.jalvera.androidupsanet.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.data.Pagination;

/** What the user does on the home screen, shared by the tests of the home and account jobs. */
final class HomeSteps {

    private HomeSteps() {
    }

    /** Logs in through the login screen, as the drawer, the FAB or Settings open it. */
    static void login(String nreg) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, new Intent()).setup().get();
        ((TextView) login.findViewById(R.id.nreg)).setText(nreg);
        ((TextView) login.findViewById(R.id.pin)).setText("1234");
        login.findViewById(R.id.btnLogin).performClick();
        AppTestSupport.waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
    }

    /** The home screen, started as the launcher starts it. */
    static ActivityController<MainActivity> home() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView drawer = controller.get().findViewById(R.id.pull_refresh_grid);
        AppTestSupport.waitFor(() -> drawer.getAdapter() != null);
        return controller;
    }

    /** Taps the drawer item with that id and returns the screen it starts. */
    static Intent drawerItem(MainActivity home, int id) {
        ListView list = home.findViewById(R.id.pull_refresh_grid);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Pagination) list.getAdapter().getItem(i)).getPageCount() == id) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no drawer item " + id);
    }

    /**
     * Waits for the next screen of that class to be started and returns its intent. Robolectric
     * lists started screens app-wide: any other one started before (the start prompt of a user
     * whose data are not updated, for one) is passed over.
     */
    static Intent started(Activity by, Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        AppTestSupport.waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(by).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        assertNotNull(screen.getSimpleName() + " not started", found[0]);
        return found[0];
    }
}
