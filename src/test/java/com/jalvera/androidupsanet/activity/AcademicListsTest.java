package com.jalvera.androidupsanet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;
import com.jalvera.androidupsanet.models.UPSAOptions;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.data.Pagination;
import server.CampusServer;

/** J09-J13, J18, J19: the academic lists, each opened from its drawer item against the stand-in. */
public class AcademicListsTest extends WithServerStandIn {

    /** Stores the session as ActivityLogin does after the stand-in accepted nreg (no "update your data" prompt). */
    private void logIn(String nreg) throws Exception {
        synchronized (server) {
            JSONObject check = CampusServer.records(server.user(nreg)).optJSONObject("checkforeditjson");
            if (check != null) check.put("EDITADO_X_ESTUDIANTE", "S");
        }
        storeSession(nreg);
    }

    /** Runs the main looper, its delayed posts and layout passes included, until the condition holds. */
    private static void settle(java.util.function.BooleanSupplier condition) {
        AppTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Opens the home screen as the stored user. */
    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.pull_refresh_grid);
        settle(() -> drawer.getAdapter() != null);
        return main;
    }

    /** Taps the drawer item as the user does and returns the screen it opens, if it opens one. */
    private Activity tap(MainActivity main, int item) {
        ListView drawer = main.findViewById(R.id.pull_refresh_grid);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((Pagination) drawer.getItemAtPosition(i)).getPageCount() == item) {
                while (shadowOf(app).getNextStartedActivity() != null) continue;
                drawer.performItemClick(null, i, i);
                Intent next = shadowOf(app).peekNextStartedActivity();
                if (next == null || next.getComponent().getClassName().equals(ActivityDialog.class.getName())) return null;
                return open(shadowOf(app).getNextStartedActivity());
            }
        }
        throw new AssertionError("no drawer item " + item);
    }

    /** The next screen of this class that the app starts (null if none comes in time). */
    private Intent started(String name) {
        Intent[] found = new Intent[1];
        settle(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(name)) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Types text into the search box and taps the first suggestion the server gives for it (the
     * drop-down's row click, on a list over the box's adapter: no drop-down window shows here).
     */
    private static void pickSuggestion(AutoCompleteTextView input, String text) {
        input.setText(text);
        settle(() -> input.getAdapter().getCount() > 0);
        ListView rows = new ListView(input.getContext());
        rows.setAdapter(input.getAdapter());
        input.getOnItemClickListener().onItemClick(rows, null, 0, 0);
    }

    /** The next ActivityDialog started, e.g. a server message. */
    private Intent dialog() {
        return started(ActivityDialog.class.getName());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The visible text view showing exactly text, searched under root once it is there. */
    private static TextView find(View root, String text) {
        TextView[] found = new TextView[1];
        settle(() -> (found[0] = search(root, text)) != null);
        if (found[0] == null) throw new AssertionError("not shown: " + text + " in " + texts(root));
        return found[0];
    }

    private static TextView search(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = search(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the row (the nearest clickable view) that shows text. */
    private static void click(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    private static View page(Activity a, int tab) {
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(tab).getView();
    }

    private String lastDownload() {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        settle(() -> downloads.getRequestCount() > 0);
        return shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getUri().toString();
    }

    @Test
    public void academicRowOpensItsDetail() throws Exception {
        logIn("210001");
        Activity tabs = tap(home(), R.id.ribbon_menu_acadinfo);
        TabLayout tabLayout = tabs.findViewById(R.id.tabs);
        assertEquals(9, tabLayout.getTabCount());

        click(page(tabs, 0), "MAT-201 A CÁLCULO II");
        Intent next = started(ActivityUPSAExtended.class.getName());
        assertEquals("subnotasjson", ((UPSAOptions) next.getSerializableExtra("opcion")).getOpcion());
        Activity detail = open(next);
        find(detail.getWindow().getDecorView(), "PRIMER PARCIAL");
        find(detail.getWindow().getDecorView(), "68");
    }

    @Test
    public void adminPicksAStudentBeforeTheTabs() throws Exception {
        logIn("100001");
        Activity screen = tap(home(), R.id.ribbon_menu_acadinfo);
        TabLayout tabLayout = screen.findViewById(R.id.tabs);
        AutoCompleteTextView nreg = screen.findViewById(R.id.admin_nreg);
        nreg.setText("Ana");
        screen.findViewById(R.id.obtener_data).performClick();
        assertEquals(0, tabLayout.getTabCount());

        pickSuggestion(nreg, "Ana");
        assertEquals("210001", nreg.getText().toString());
        screen.findViewById(R.id.obtener_data).performClick();
        assertEquals(10, tabLayout.getTabCount());
        find(page(screen, 0), "MAT-201 A CÁLCULO II");
    }

    @Test
    public void teacherSearchShowsTheChosenTeachersTimetable() throws Exception {
        logIn("100001");
        Activity screen = tap(home(), R.id.ribbon_menu_misdocentes);
        AutoCompleteTextView input = screen.findViewById(R.id.admin_nreg);
        pickSuggestion(input, "Carlos");
        assertEquals("Carlos Rojas", input.getText().toString());
        screen.findViewById(R.id.obtener_data).performClick();
        find(page(screen, 0), "FIS-102 A FÍSICA I");
    }

    @Test
    public void teacherDownloadsASupportDocument() throws Exception {
        logIn("300001");
        Activity screen = tap(home(), R.id.ribbon_menu_apoyo);
        click(page(screen, 0), "Guía de planificación por competencias");
        assertEquals(app.getString(R.string.action_downloading_document), ShadowToast.getTextOfLatestToast());
        assertEquals("https://www.campus.example/docentes/planificacion.pdf", lastDownload());
    }

    @Test
    public void emptyCenaceShowsNoDataAndCloses() throws Exception {
        logIn("300002");
        Activity screen = tap(home(), R.id.ribbon_menu_cenace);
        Intent noData = dialog();
        assertEquals(app.getString(R.string.action_nodata_to_show), noData.getStringExtra("texto"));
        shadowOf(screen).receiveResult(noData, Activity.RESULT_OK, new Intent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void workshopsListTheServersWorkshops() throws Exception {
        logIn("210001");
        Activity screen = tap(home(), R.id.ribbon_menu_talleref);
        find(page(screen, 0), "Preparación para examen de grado: Ing. Carlos Rojas, 05/01/2027 - 22/01/2027, "
            + "Lun a Vie 18:30 - 20:30, aula A-210");
    }

    @Test
    public void reassignmentIsRegisteredOnceAndRegistroMateriasExplains() throws Exception {
        logIn("210001");
        MainActivity main = home();
        assertNull(tap(main, R.id.ribbon_menu_asignacionhorario));
        Intent done = dialog();
        assertEquals(R.drawable.ic_asignacionhorario, done.getIntExtra("icon", 0));
        assertTrue(done.getStringExtra("texto").contains("fue registrada"));

        tap(main, R.id.ribbon_menu_asignacionhorario);
        Intent again = dialog();
        assertEquals(R.drawable.ic_actionexception, again.getIntExtra("icon", 0));
        assertTrue(again.getStringExtra("texto").startsWith("Ya tiene la solicitud"));

        tap(main, R.id.ribbon_menu_registromaterias);
        assertEquals(app.getString(R.string.action_registromaterias), dialog().getStringExtra("texto"));
    }

    @Test
    public void formsListEachPersonsDocumentsForDownload() throws Exception {
        logIn("210001");
        Activity screen = tap(home(), R.id.ribbon_menu_formularios);
        find(screen.findViewById(R.id.tabs), "Mis trámites");
        click(page(screen, 0), "Constancia de alumno regular");
        assertEquals("https://www.campus.example/tramites/210001/constancia.pdf", lastDownload());
    }

    @Test
    public void gmailAccountIsCreatedThenReset() throws Exception {
        logIn("210001");
        Activity screen = tap(home(), R.id.ribbon_menu_gmail);
        page(screen, 0).findViewById(R.id.gmail_button).performClick();
        String created = dialog().getStringExtra("texto");
        assertTrue(created, created.startsWith("Cuenta creada: ana.perez@campus.example"));

        page(screen, 1).findViewById(R.id.gmail_button).performClick();
        String reset = dialog().getStringExtra("texto");
        assertTrue(reset, reset.startsWith("Nueva contraseña temporal de ana.perez@campus.example"));
    }
}
