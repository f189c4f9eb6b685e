package com.jalvera.androidupsanet.forms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityLogin;
import com.jalvera.androidupsanet.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.data.Pagination;

/** What a user does on the way to a form: log in, pick a drawer item, read and tap list rows. */
final class FormsTestSupport {

    private FormsTestSupport() {
    }

    static void login(String nreg) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, new Intent()).setup().get();
        ((TextView) login.findViewById(R.id.nreg)).setText(nreg);
        ((TextView) login.findViewById(R.id.pin)).setText("1234");
        login.findViewById(R.id.btnLogin).performClick();
        AppTestSupport.waitFor(login::isFinishing);
    }

    /** Taps the drawer item on the home screen and returns the screen it starts, set up. */
    static <T extends Activity> T openFromDrawer(int menuId, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.pull_refresh_grid);
        AppTestSupport.waitFor(() -> drawer.getAdapter() != null);
        int position = -1;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((Pagination) drawer.getAdapter().getItem(i)).getPageCount() == menuId) position = i;
        }
        drawer.performItemClick(null, position, position);
        return started(main, screen);
    }

    /** The last screen of that class that the activity started, built with its intent. */
    static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = next(from, screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity from, Class<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        Intent found = null;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found = i;
        }
        return found;
    }

    /**
     * The text the last message dialog showed (ActivityDialog's "texto"), or null. The home
     * screen's prompt to update the personal data (it carries a "payload") may come at any time
     * after the home screen opens, so it is not taken for a result of the job.
     */
    static String lastDialogText() {
        Application app = RuntimeEnvironment.getApplication();
        String text = null;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.hasExtra("texto") && !i.hasExtra("payload")) text = i.getStringExtra("texto");
        }
        return text;
    }

    /** Waits for the next message dialog (ActivityDialog) and returns its text. */
    static String awaitDialogText() {
        String[] text = {null};
        AppTestSupport.waitFor(() -> (text[0] = lastDialogText()) != null);
        return text[0];
    }

    /** Taps a question's answer button and picks that choice in the list dialog it opens. */
    static void pick(View question, int choice) {
        question.findViewById(R.id.respuesta_select).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, choice, choice);
    }

    /** The page fragment of the tab at that position in an option pager. */
    static Fragment page(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    /** The rows a list shows, laid out on a tall screen. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
