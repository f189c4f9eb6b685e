/*
 * Opens the academic list screens as a user would. Each test stores a session for a registration
 * number, opens the home screen, taps a drawer item and checks what the campus server's data
 * produces: on-screen texts, started intents, dialog intents, toasts or DownloadManager requests.
 * Helpers find views by exact text, waiting on the main looper with UserSteps.waitFor until the
 * data has loaded, and tap them by climbing to the nearest ancestor with a click listener. Tab
 * pages are read from the fragment manager by index.
 */
package com.jalvera.androidupsanet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;
import com.jalvera.androidupsanet.models.UPSAOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;


/** J09-J13, J18, J19: the academic lists, each opened from its drawer item against the stand-in. */
public class AcademicListsTest extends WithServerStandIn {

    /** Opens the home screen as nreg, taps the drawer item and gives the screen it opens. */
    private <T extends Activity> T open(String nreg, int item, Class<T> screen) {
        // The session is stored before the home screen is built, so the screen opens with this
        // person's session and role flags already in the prefs.
        storeSession(nreg);
        return UserSteps.drawer(UserSteps.home(), item, screen).get();
    }

    /**
     * Types text into the search box and taps the first suggestion the server gives for it (the
     * drop-down's row click, on a list over the box's adapter: no drop-down window shows here).
     */
    private static void pickSuggestion(AutoCompleteTextView input, String text) {
        input.setText(text);
        // Setting the text starts the lookup, and the wait lasts until the adapter holds at least
        // one suggestion.
        UserSteps.waitFor(() -> input.getAdapter().getCount() > 0);
        // A throwaway ListView over the same adapter serves as the clicked parent, so position 0
        // is the first suggestion.
        ListView rows = new ListView(input.getContext());
        rows.setAdapter(input.getAdapter());
        input.getOnItemClickListener().onItemClick(rows, null, 0, 0);
    }

    /** The visible text view showing exactly text, searched under root once it is there. */
    private static TextView find(View root, String text) {
        TextView[] found = new TextView[1];
        // The one-slot array lets the lambda hand back the view it found; if it is still null
        // after the wait, the test fails and lists the texts under root.
        UserSteps.waitFor(() -> (found[0] = search(root, text)) != null);
        if (found[0] == null) throw new AssertionError("not shown: " + text + " in " + UserSteps.texts(root));
        return found[0];
    }

    private static TextView search(View v, String text) {
        // The search is depth-first over VISIBLE views only: an INVISIBLE or GONE view hides its
        // whole subtree, and the first match in child order wins.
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

    private static View page(Activity a, int tab) {
        // Treats the fragment manager's order as the tab order, so index tab is the tab-th
        // fragment added.
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(tab).getView();
    }

    private String lastDownload() {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Waits until at least one download has been enqueued, then returns the URI of the latest
        // one.
        UserSteps.waitFor(() -> downloads.getRequestCount() > 0);
        return shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getUri().toString();
    }

    @Test
    public void academicRowOpensItsDetail() throws Exception {
        Activity tabs = open("210001", R.id.ribbon_menu_acadinfo, ActivityUPSA.class);
        TabLayout tabLayout = tabs.findViewById(R.id.tabs);
        // A student sees 9 tabs; the admin screen in the next test shows 10 once a student has
        // been chosen.
        assertEquals(9, tabLayout.getTabCount());

        click(page(tabs, 0), "MAT-201 A CÁLCULO II");
        // Robolectric records the started activity without launching it, so the detail screen is
        // built from the captured intent, whose opcion extra names subnotasjson.
        Intent next = UserSteps.started(tabs, ActivityUPSAExtended.class);
        assertEquals("subnotasjson", ((UPSAOptions) next.getSerializableExtra("opcion")).getOpcion());
        Activity detail = Robolectric.buildActivity(ActivityUPSAExtended.class, next).setup().get();
        find(detail.getWindow().getDecorView(), "PRIMER PARCIAL");
        find(detail.getWindow().getDecorView(), "68");
    }

    @Test
    public void adminPicksAStudentBeforeTheTabs() throws Exception {
        Activity screen = open("100001", R.id.ribbon_menu_acadinfo, ActivityUPSA.class);
        TabLayout tabLayout = screen.findViewById(R.id.tabs);
        AutoCompleteTextView nreg = screen.findViewById(R.id.admin_nreg);
        nreg.setText("Ana");
        // Requesting data for a typed name before any suggestion is picked loads no tabs. Picking
        // a suggestion replaces the text with the registration number, after which 10 tabs load.
        screen.findViewById(R.id.obtener_data).performClick();
        assertEquals(0, tabLayout.getTabCount());

        pickSuggestion(nreg, "Ana");
        assertEquals("210001", nreg.getText().toString());
        screen.findViewById(R.id.obtener_data).performClick();
        assertEquals(10, tabLayout.getTabCount());
        find(page(screen, 0), "MAT-201 A CÁLCULO II");
    }

    @Test
    public void examSufficiencyOfferOpensItsExams() throws Exception {
        Activity offers = open("210001", R.id.ribbon_menu_examensuficiencia, ActivityUPSA.class);
        // Tapping an offer starts the exams screen, which is built here from the started intent.
        click(page(offers, 0), "JUEVES");
        Activity exams = Robolectric.buildActivity(ActivityUPSAExtended.class, UserSteps.started(offers, ActivityUPSAExtended.class)).setup().get();
        find(exams.getWindow().getDecorView(), "Lic. Patricia Suárez");
        find(exams.getWindow().getDecorView(), "17/12/2026 09:00");
        find(exams.getWindow().getDecorView(), "Aula: C-101");
    }

    @Test
    public void teacherSearchShowsTheChosenTeachersTimetable() throws Exception {
        Activity screen = open("100001", R.id.ribbon_menu_misdocentes, ActivityUPSADocentes.class);
        AutoCompleteTextView input = screen.findViewById(R.id.admin_nreg);
        pickSuggestion(input, "Carlos");
        assertEquals("Carlos Rojas", input.getText().toString());
        screen.findViewById(R.id.obtener_data).performClick();
        find(page(screen, 0), "FIS-102 A FÍSICA I");
    }

    @Test
    public void teacherDownloadsASupportDocument() throws Exception {
        Activity screen = open("300001", R.id.ribbon_menu_apoyo, ActivityUPSADocentes.class);
        click(page(screen, 0), "Guía de planificación por competencias");
        // The tap shows the downloading toast and enqueues the document's URL with
        // DownloadManager.
        assertEquals(app.getString(R.string.action_downloading_document), ShadowToast.getTextOfLatestToast());
        assertEquals("https://www.campus.example/docentes/planificacion.pdf", lastDownload());
    }

    @Test
    public void emptyCenaceShowsNoDataAndCloses() throws Exception {
        Activity screen = open("300002", R.id.ribbon_menu_cenace, ActivityUPSA.class);
        // With nothing to show, the screen starts a dialog activity whose texto extra holds the
        // no-data string; returning RESULT_OK from that dialog finishes the screen.
        Intent noData = UserSteps.awaitDialogIntent(screen);
        assertEquals(app.getString(R.string.action_nodata_to_show), noData.getStringExtra("texto"));
        shadowOf(screen).receiveResult(noData, Activity.RESULT_OK, new Intent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void workshopsListTheServersWorkshops() throws Exception {
        Activity screen = open("210001", R.id.ribbon_menu_talleref, ActivityUPSA.class);
        find(page(screen, 0), "Preparación para examen de grado: Ing. Carlos Rojas, 05/01/2027 - 22/01/2027, "
            + "Lun a Vie 18:30 - 20:30, aula A-210");
    }

    @Test
    public void reassignmentIsRegisteredOnceAndRegistroMateriasExplains() throws Exception {
        storeSession("210001");
        MainActivity main = UserSteps.home();
        UserSteps.tapDrawer(main, R.id.ribbon_menu_asignacionhorario);
        // The first request is registered and reported with the assignment icon. The server keeps
        // the request, so a second tap gets the exception icon and an already-requested message.
        Intent done = UserSteps.awaitDialogIntent(main);
        assertEquals(R.drawable.ic_asignacionhorario, done.getIntExtra("icon", 0));
        assertTrue(done.getStringExtra("texto").contains("fue registrada"));

        UserSteps.tapDrawer(main, R.id.ribbon_menu_asignacionhorario);
        Intent again = UserSteps.awaitDialogIntent(main);
        assertEquals(R.drawable.ic_actionexception, again.getIntExtra("icon", 0));
        assertTrue(again.getStringExtra("texto").startsWith("Ya tiene la solicitud"));

        // This drawer item shows a dialog with the registromaterias string.
        UserSteps.tapDrawer(main, R.id.ribbon_menu_registromaterias);
        assertEquals(app.getString(R.string.action_registromaterias), UserSteps.awaitDialog(main));
    }

    @Test
    public void formsListEachPersonsDocumentsForDownload() throws Exception {
        Activity screen = open("210001", R.id.ribbon_menu_formularios, ActivityMultiTabUPSA.class);
        find(screen.findViewById(R.id.tabs), "Mis trámites");
        click(page(screen, 0), "Constancia de alumno regular");
        assertEquals("https://www.campus.example/tramites/210001/constancia.pdf", lastDownload());
    }

    @Test
    public void gmailAccountIsCreatedThenReset() throws Exception {
        Activity screen = open("210001", R.id.ribbon_menu_gmail, ActivityGmail.class);
        // Each page has its own gmail_button, so the button is looked up within the page: page 0
        // creates the account and page 1 resets its password.
        page(screen, 0).findViewById(R.id.gmail_button).performClick();
        String created = UserSteps.awaitDialog(screen);
        assertTrue(created, created.startsWith("Cuenta creada: ana.perez@campus.example"));

        page(screen, 1).findViewById(R.id.gmail_button).performClick();
        String reset = UserSteps.awaitDialog(screen);
        assertTrue(reset, reset.startsWith("Nueva contraseña temporal de ana.perez@campus.example"));
    }

    @Test
    public void aReusedKnowledgeCardShowsThePictureOfItsNewItem() throws Exception {
        RecyclerView list = UserSteps.list(open("210001", R.id.ribbon_menu_conocimiento, ActivityUPSA.class), 0);
        // Waits for the three items to load before taking the holder at position 1, whose item has
        // no picture.
        UserSteps.waitFor(() -> list.getAdapter().getItemCount() == 3);
        UserSteps.rows(list);
        RecyclerView.ViewHolder noPicture = list.findViewHolderForAdapterPosition(1);
        assertEquals(View.GONE, noPicture.itemView.findViewById(R.id.imageView).getVisibility());
        // Rebinding that same holder to item 0 must show its picture again, so a reused card has
        // to reset the visibility its previous item set.
        list.getAdapter().bindViewHolder(noPicture, 0);
        assertEquals(View.VISIBLE, noPicture.itemView.findViewById(R.id.imageView).getVisibility());
    }
}
