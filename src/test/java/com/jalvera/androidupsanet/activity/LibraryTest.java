package com.jalvera.androidupsanet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.UPSAOptions;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import app.data.Pagination;
import app.image.Prefs;
import server.CampusServer;

/** J16: the library from the drawer: loans with renewal, catalogue search, publications, virtual libraries. */
// a tall screen, so that every row of a short list is laid out
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CampusServer server;

    @Before
    public void logIn() {
        server = AppTestSupport.startServer(app);
        Prefs prefs = new Prefs(app);
        prefs.putBoolean("loged", true);
        prefs.putString("md5data", server.token("210001"));
        prefs.putString("username", "Ana Pérez");
        prefs.putString("nreg", "210001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the drawer item on the home screen and opens the screen it starts. */
    private ActivityUPSA openFromDrawer(int item) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.pull_refresh_grid);
        AppTestSupport.waitFor(() -> drawer.getAdapter() != null);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((Pagination) drawer.getAdapter().getItem(i)).getPageCount() == item) drawer.performItemClick(null, i, i);
        }
        Intent started;
        while ((started = shadowOf(main).getNextStartedActivity()) != null
                && !started.getComponent().getClassName().equals(ActivityUPSA.class.getName())) {
        }
        assertNotNull(started);
        return Robolectric.buildActivity(ActivityUPSA.class, started).setup().get();
    }

    private static View tab(ActivityUPSA screen, String opcion) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (((UPSAOptions) f.getArguments().getSerializable("section_option")).getOpcion().equals(opcion)) return f.getView();
        }
        throw new AssertionError("no tab " + opcion);
    }

    private static List<String> texts(View v, List<String> into) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) into.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    /** The loan card whose first line is the book. */
    private static View loan(View tab, String book) {
        RecyclerView list = tab.findViewById(R.id.my_recycler_view);
        AppTestSupport.waitFor(() -> list.getChildCount() > 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.childLabel);
            if (name != null && name.getText().toString().equals(book)) return list.getChildAt(i);
        }
        throw new AssertionError("no loan " + book + " in " + texts(list, new ArrayList<>()));
    }

    /** The screen's own dialog, past the home screen's "please update" prompt (Robolectric keeps one list). */
    private static String dialogText(ActivityUPSA screen) {
        return UserSteps.awaitDialog(screen);
    }

    @Test
    public void libraryTabsListRenewSearchAndPage() throws Exception {
        ActivityUPSA screen = openFromDrawer(R.id.ribbon_menu_biblioteca);

        // loans: renewing one moves its date a week; the one with a reservation says why it can't
        View loans = tab(screen, "querybibliojson");
        View stewart = loan(loans, "Stewart, James. Cálculo: trascendentes tempranas");
        assertEquals("14/12/2026", ((TextView) stewart.findViewById(R.id.childLabel3)).getText().toString());
        stewart.findViewById(R.id.button).performClick();
        AppTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("Préstamo renovado. Devuelva o renueve el libro hasta el 21/12/2026", dialogText(screen));
        assertEquals(app.getString(R.string.biblioteca_nextrenew, "21/12/2026"),
                ((TextView) stewart.findViewById(R.id.childLabel3)).getText().toString());
        loan(loans, "Sears, Zemansky. Física universitaria, vol. 1").findViewById(R.id.button).performClick();
        AppTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("No se puede renovar este préstamo: el libro tiene una reserva de otro lector", dialogText(screen));
        // the next read shows the renewal
        View again = loan(tab(openFromDrawer(R.id.ribbon_menu_biblioteca), "querybibliojson"),
                "Stewart, James. Cálculo: trascendentes tempranas");
        assertEquals("21/12/2026", ((TextView) again.findViewById(R.id.childLabel3)).getText().toString());
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertTrue(((TextView) again.findViewById(R.id.childLabel2)).getText().toString()
                .startsWith(app.getString(R.string.biblioteca_lastrenew, today, "").trim()));

        // catalogue search
        View search = tab(screen, "buscarlibrojson");
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_layout).getVisibility());
        ((TextView) search.findViewById(R.id.ed_query)).setText("Stewart");
        search.findViewById(R.id.search_data).performClick();
        RecyclerView books = search.findViewById(R.id.my_recycler_view);
        AppTestSupport.waitFor(() -> books.getChildCount() > 0);
        List<String> found = texts(books, new ArrayList<>());
        assertTrue(found.toString(), found.contains("Cálculo. trascendentes tempranas "));
        assertTrue(found.toString(), found.contains(app.getString(R.string.biblioteca_libroquery_09, "Stewart, James")));
        assertEquals(1, books.getAdapter().getItemCount());

        // publications: every page is read, none skipped
        RecyclerView pubs = tab(screen, "issubibliojson").findViewById(R.id.my_recycler_view);
        JSONArray all;
        synchronized (server) {
            all = server.shared().getJSONArray("publicaciones");
        }
        AppTestSupport.waitFor(() -> pubs.getAdapter().getItemCount() == all.length());
        assertEquals(all.length(), pubs.getAdapter().getItemCount());
        assertEquals(View.GONE, tab(screen, "issubibliojson").findViewById(R.id.search_layout).getVisibility());

        // virtual libraries
        RecyclerView virtualList = tab(screen, "bibliotecasvirtualesjson").findViewById(R.id.my_recycler_view);
        AppTestSupport.waitFor(() -> virtualList.getChildCount() > 0);
        List<String> virtual = texts(virtualList, new ArrayList<>());
        assertTrue(virtual.toString(), virtual.contains("Repositorio de Tesis"));
        assertTrue(virtual.toString(), virtual.contains("Trabajos de grado de pregrado y posgrado."));
    }

    @Test
    public void shortSearchTextIsRefusedWithoutARequest() {
        ActivityUPSA screen = openFromDrawer(R.id.ribbon_menu_biblioteca);
        View search = tab(screen, "buscarlibrojson");
        ((TextView) search.findViewById(R.id.ed_query)).setText("Cálc");
        search.findViewById(R.id.search_data).performClick();
        AppTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(app.getString(R.string.biblioteca_busqueda_minchar), dialogText(screen));
        assertNull(((RecyclerView) search.findViewById(R.id.my_recycler_view)).getAdapter());
    }
}
