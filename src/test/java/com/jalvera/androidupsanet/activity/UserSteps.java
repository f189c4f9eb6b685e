package com.jalvera.androidupsanet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.UPSAOptions;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.data.Pagination;
import app.json.ApiRequest;

/** What a user does to reach a screen and read it: log in, open the home screen, tap a drawer item or a FAB, read rows. */
public final class UserSteps {

    private UserSteps() {
    }

    /** Logs in on the login screen (nreg, PIN 1234) against the stand-in. */
    public static void logIn(String nreg) {
        // A successful login finishes the login screen; a screen still open means the login
        // failed.
        assertTrue("login of " + nreg, logIn(new Intent(), nreg, "1234").isFinishing());
    }

    /** Opens the login screen with the intent, types nreg and pin, taps the button and waits for the answer (none for an empty pin). */
    static ActivityLogin logIn(Intent intent, String nreg, String pin) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.nreg)).setText(nreg);
        ((TextView) login.findViewById(R.id.pin)).setText(pin);
        login.findViewById(R.id.btnLogin).performClick();
        // An empty pin ends the wait at once; otherwise it ends when the screen finishes or when
        // waitFor gives up.
        AppTestSupport.waitFor(() -> pin.isEmpty() || login.isFinishing());
        return login;
    }

    /** The home screen, started with the manifest's launcher intent as the launcher starts it, once its drawer is filled. */
    static ActivityController<MainActivity> homeController() {
        // Robolectric's player knows no media by itself: without this, the click sound is null
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent, so MainActivity sees the same action and categories as a
        // real launch.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // The drawer's adapter is set only after the menu is built; callers read the drawer right
        // away.
        waitFor(() -> ((ListView) home.get().findViewById(R.id.pull_refresh_grid)).getAdapter() != null);
        return home;
    }

    static MainActivity home() {
        return homeController().get();
    }

    /** The ids of the items the home screen's drawer lists, in order. */
    static List<Integer> drawerIds(MainActivity main) {
        ListView list = main.findViewById(R.id.pull_refresh_grid);
        List<Integer> ids = new ArrayList<>();
        // A drawer with no adapter yet gives an empty list rather than failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ids.add(((Pagination) list.getAdapter().getItem(i)).getItemId());
        }
        return ids;
    }

    /** Taps the drawer item built from the menu id. */
    static void tapDrawer(MainActivity main, int menuId) {
        int position = drawerIds(main).indexOf(menuId);
        // The message names the menu id's resource entry, not its number.
        if (position < 0) throw new AssertionError("no drawer item " + main.getResources().getResourceEntryName(menuId));
        ((ListView) main.findViewById(R.id.pull_refresh_grid)).performItemClick(null, position, position);
    }

    /** Taps the drawer item built from the menu id and opens the screen it starts. */
    static <T extends Activity> ActivityController<T> drawer(MainActivity main, int menuId, Class<T> screen) {
        tapDrawer(main, menuId);
        return open(main, screen);
    }

    /** Opens a new home screen, taps its drawer item and gives the screen it starts, set up. */
    public static <T extends Activity> T openFromDrawer(int menuId, Class<T> screen) {
        return drawer(home(), menuId, screen).get();
    }

    /** Taps a FAB of the speed dial and opens the screen it starts. */
    static <T extends Activity> ActivityController<T> fab(MainActivity main, int fabId, Class<T> screen) {
        main.findViewById(fabId).performClick();
        return open(main, screen);
    }

    /** Builds the screen the activity started last of that class (other starts, such as dialogs, are skipped). */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup();
    }

    /**
     * Waits for a screen of that class to be started and gives the intent of the last one. Robolectric lists
     * started screens app-wide: any other one started before (the home's "please update" prompt, for one) is passed over.
     */
    static Intent started(Activity from, Class<?> screen) {
        Intent[] found = {null};
        waitFor(() -> {
            // getNextStartedActivity consumes the queue: every start is drained here, so other
            // classes' intents are dropped and later calls see only newer starts.
            for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
                // The last matching start wins.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        // waitFor gives up quietly after its tries, so a missing screen is reported here.
        if (found[0] == null) throw new AssertionError(screen.getSimpleName() + " not started");
        return found[0];
    }

    /**
     * The last ActivityDialog started, or null. Robolectric keeps one list of started screens for
     * the whole app: the home's "please update your data" prompt (with a payload), which comes
     * whenever its check answers, is not the screen's dialog.
     */
    static Intent dialog(Activity from) {
        Intent dialog = null;
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            // Intents with a "payload" extra are the home screen's update prompt, skipped.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(ActivityDialog.class.getName())
                    && !next.hasExtra("payload")) {
                dialog = next;
            }
        }
        return dialog;
    }

    /** The text of the last ActivityDialog started, or null. */
    static String dialogText(Activity from) {
        Intent dialog = dialog(from);
        return dialog == null ? null : dialog.getStringExtra("texto");
    }

    /** Waits for the next ActivityDialog the activity starts (a server's message, a check's warning) and gives it. */
    static Intent awaitDialogIntent(Activity from) {
        Intent[] found = {null};
        // Each poll drains the started list again and keeps the latest dialog found.
        waitFor(() -> (found[0] = dialog(from)) != null);
        if (found[0] == null) throw new AssertionError("no dialog started");
        return found[0];
    }

    /** Waits for the next ActivityDialog the activity starts and gives its text. */
    public static String awaitDialog(Activity from) {
        return awaitDialogIntent(from).getStringExtra("texto");
    }

    /** The last intent the activity started for a result with that action (e.g. a picker) or screen class, or null. */
    static Intent startedForResult(Activity from, String actionOrClass) {
        Intent found = null;
        // Drains the for-result queue too; the last match wins, by action or by component class
        // name.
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

    /** Waits until no ApiRequest is in flight and the main looper has run what the callbacks posted. */
    public static void awaitRequests() {
        // Reads ApiRequest's static field by the name "EXECUTOR"; renaming it breaks every caller.
        ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(ApiRequest.class, "EXECUTOR");
        waitFor(() -> requests.getActiveCount() == 0);
    }

    /** AppTestSupport.waitFor with frames passing: runs until the condition holds (or 10 s pass). */
    static void waitFor(BooleanSupplier condition) {
        // At most 400 rounds of a 50 ms frame plus a 25 ms sleep: about 10 s of wall time, with no
        // failure when it runs out.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            frame();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }
        // One more frame even when the condition already holds, so what its change posted gets
        // run.
        frame();
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        frame();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The view of the tab page at position of a screen with an option pager (ActivityUPSA, ActivityChats), or null. */
    public static View page(FragmentActivity screen, int position) {
        // FragmentPagerAdapter tags pages "android:switcher:" + pager id + ":" + position;
        // position 2 is the third tab.
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
        return f == null ? null : f.getView();
    }

    /** The list of the tab page at position, once its adapter is set. */
    public static RecyclerView list(FragmentActivity screen, int position) {
        // The page must already exist: page gives null for a tab not created yet.
        RecyclerView list = page(screen, position).findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The view of the tab page that shows the server's option (e.g. "querybibliojson"). */
    static View tab(FragmentActivity screen, String opcion) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Every fragment of the screen must carry a "section_option" argument; one without it
            // fails here.
            if (((UPSAOptions) f.getArguments().getSerializable("section_option")).getOpcion().equals(opcion)) return f.getView();
        }
        throw new AssertionError("no tab " + opcion);
    }

    /** Every text shown under the view, one per line. */
    static String shown(View view) {
        if (view == null) return "";
        // A TextView, including a Button or EditText, gives its text whatever its visibility, and
        // its children are not walked.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The texts of the visible text views under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only the view's own visibility is checked: children of a hidden group are still walked.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** The row of the list (the RecyclerView under root) that shows the text, scrolled to; or null. */
    static View rowWith(View root, String text) {
        return rowWith(root == null ? null : (RecyclerView) root.findViewById(R.id.recyclerView), text);
    }

    static View rowWith(RecyclerView list, String text) {
        for (int p = 0; list != null && list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
            // Scrolling to each position makes its holder bound before it is read; the first row
            // that matches is returned.
            list.scrollToPosition(p);
            frame();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(p);
            if (row != null && shown(row.itemView).contains(text)) return row.itemView;
        }
        return null;
    }

    /** The rows a list shows, laid out on a tall screen. */
    public static List<View> rows(RecyclerView list) {
        // An exact 1080 x 20000 px layout so every row is attached at once; rows below 20000 px
        // would be left out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The text of the view with that id under the view, "" when there is no such view (yet). */
    public static String text(View view, int id) {
        // A null view gives "", but a missing id under a present view throws.
        return view == null ? "" : ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps a question's answer button and picks that choice in the list dialog it opens. */
    public static void pick(View question, int choice) {
        question.findViewById(R.id.respuesta_select).performClick();
        // The answer button must have opened a list AlertDialog as the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, choice, choice);
    }

    /** Waits for the list's first row to be marked resolved today (a form sent), and asserts it is. */
    public static void assertFirstResolvedToday(RecyclerView list) {
        // Today as day/month/year with Locale.ROOT, the form the row's "Resuelta: " text is
        // expected to end with.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date());
        AppTestSupport.waitFor(() -> text(rows(list).get(0), R.id.textview_resuelto).endsWith(today));
        assertEquals("Resuelta: " + today, text(rows(list).get(0), R.id.textview_resuelto));
    }
}
