package com.jalvera.androidupsanet.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.data.Pagination;

/** What a user does to reach a screen: log in, open the home screen, tap a drawer item or a FAB. */
final class UserSteps {

    private UserSteps() {
    }

    /** Logs in on the login screen (nreg, PIN 1234) against the stand-in. */
    static void logIn(String nreg) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, new Intent()).setup().get();
        ((TextView) login.findViewById(R.id.nreg)).setText(nreg);
        ((TextView) login.findViewById(R.id.pin)).setText("1234");
        login.findViewById(R.id.btnLogin).performClick();
        AppTestSupport.waitFor(login::isFinishing);
        assertTrue("login of " + nreg, login.isFinishing());
    }

    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((ListView) main.findViewById(R.id.pull_refresh_grid)).getAdapter() != null);
        return main;
    }

    /** Taps the drawer item built from the menu id and opens the screen it starts. */
    static <T extends Activity> ActivityController<T> drawer(MainActivity main, int menuId, Class<T> screen) {
        ListView list = main.findViewById(R.id.pull_refresh_grid);
        for (int i = 0; i < list.getCount(); i++) {
            if (((Pagination) list.getItemAtPosition(i)).getPageCount() == menuId) {
                list.performItemClick(null, i, i);
                return open(main, screen);
            }
        }
        throw new AssertionError("no drawer item " + main.getResources().getResourceEntryName(menuId));
    }

    /** Taps a FAB of the speed dial and opens the screen it starts. */
    static <T extends Activity> ActivityController<T> fab(MainActivity main, int fabId, Class<T> screen) {
        main.findViewById(fabId).performClick();
        return open(main, screen);
    }

    /** Builds the screen the activity started last of that class (other starts, such as dialogs, are skipped). */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup();
    }

    static Intent started(Activity from, Class<?> screen) {
        Intent found = null;
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) found = next;
        }
        if (found == null) throw new AssertionError(screen.getSimpleName() + " not started");
        return found;
    }

    /** The text of the last ActivityDialog the activity started, or null. */
    static String dialogText(Activity from) {
        String text = null;
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(ActivityDialog.class.getName())) {
                text = next.getStringExtra("texto");
            }
        }
        return text;
    }

    /** Lets a frame pass, so that pagers and lists lay out their pages and rows. */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** AppTestSupport.waitFor with frames passing: runs until the condition holds (or 10 s pass). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            frame();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        frame();
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        frame();
        return list.findViewHolderForAdapterPosition(position);
    }
}
