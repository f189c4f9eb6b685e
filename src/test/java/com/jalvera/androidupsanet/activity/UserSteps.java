package com.jalvera.androidupsanet.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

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
        // Robolectric's player knows no media by itself: without this, the click sound is null
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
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

    /**
     * The text of the last ActivityDialog started, or null. Robolectric keeps one list of started
     * screens for the whole app: the home's "please update your data" prompt (with a payload), which
     * comes whenever its check answers, is not the screen's dialog.
     */
    static String dialogText(Activity from) {
        String text = null;
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(ActivityDialog.class.getName())
                    && !next.hasExtra("payload")) {
                text = next.getStringExtra("texto");
            }
        }
        return text;
    }

    /** Waits for the next ActivityDialog the activity starts and gives its text. */
    static String awaitDialog(Activity from) {
        String[] text = {null};
        waitFor(() -> (text[0] = dialogText(from)) != null);
        return text[0];
    }

    /** The last intent the activity started for a result with that action (e.g. a picker) or screen class, or null. */
    static Intent startedForResult(Activity from, String actionOrClass) {
        Intent found = null;
        for (ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult(); next != null;
                next = shadowOf(from).getNextStartedActivityForResult()) {
            if (actionOrClass.equals(next.intent.getAction())
                    || next.intent.getComponent() != null && actionOrClass.equals(next.intent.getComponent().getClassName())) {
                found = next.intent;
            }
        }
        return found;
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

    /** The view of the tab page at position of a screen with an option pager (ActivityUPSA, ActivityChats). */
    static View page(FragmentActivity screen, int position) {
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
        return f == null ? null : f.getView();
    }

    /** Every text shown under the view, one per line. */
    static String shown(View view) {
        if (view == null) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The row of the list (the RecyclerView under root) that shows the text, scrolled to; or null. */
    static View rowWith(View root, String text) {
        return rowWith(root == null ? null : (RecyclerView) root.findViewById(R.id.recyclerView), text);
    }

    static View rowWith(RecyclerView list, String text) {
        for (int p = 0; list != null && list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            frame();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(p);
            if (row != null && shown(row.itemView).contains(text)) return row.itemView;
        }
        return null;
    }
}
