package com.jalvera.androidupsanet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.UPSAOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.data.Pagination;
import app.image.Prefs;
import server.CampusServer;

/** J17: online payments from the drawer: the server's tabs, the payable items of a kind, the history. */
// a tall screen, so that every row of a short list is laid out
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class OnlinePaymentsTest {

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
    private ActivityMultiTabUPSA openFromDrawer(int item) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.pull_refresh_grid);
        AppTestSupport.waitFor(() -> drawer.getAdapter() != null);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((Pagination) drawer.getAdapter().getItem(i)).getPageCount() == item) drawer.performItemClick(null, i, i);
        }
        Intent started;
        while ((started = shadowOf(main).getNextStartedActivity()) != null
                && !started.getComponent().getClassName().equals(ActivityMultiTabUPSA.class.getName())) {
        }
        assertNotNull(started);
        return Robolectric.buildActivity(ActivityMultiTabUPSA.class, started).setup().get();
    }

    private static View tab(ActivityMultiTabUPSA screen, String opcion) {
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

    /** What the tab's list shows once its answer is in. */
    private static List<String> rows(ActivityMultiTabUPSA screen, String opcion) {
        RecyclerView list = tab(screen, opcion).findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getChildCount() > 1);
        return texts(list, new ArrayList<>());
    }

    @Test
    public void paymentTabsListTheItemsOfEachKindAndTheHistory() {
        ActivityMultiTabUPSA screen = openFromDrawer(R.id.ribbon_menu_pagosonline);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        AppTestSupport.waitFor(() -> tabs.getTabCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(List.of("Semestre", "Créditos", "Multas", "Otros cursos", "Otros ingresos", "Historial"), titles);

        // a payable kind: its items under the student; the total field follows MODIFICAMONTO
        List<String> semester = rows(screen, "semestreonlinejson");
        assertTrue(semester.toString(), semester.contains("Ana Pérez - Ingeniería de Sistemas"));
        assertTrue(semester.toString(), semester.contains(
                "ID: 5\nCONCEPTO: Cuota 5 - semestre 2/2026\nVENCIMIENTO: 20/12/2026\nMONTO: 1250\nMONEDA: 1\nESTADO: PENDIENTE"));
        assertEquals(View.GONE, tab(screen, "semestreonlinejson").findViewById(R.id.ti_edit_total_pagar).getVisibility());
        List<String> credits = rows(screen, "pagocreditosonlinejson");
        assertTrue(credits.toString(), credits.stream().anyMatch(t -> t.contains("CONTRATO: CT-2026-0311")));
        assertEquals(View.VISIBLE, tab(screen, "pagocreditosonlinejson").findViewById(R.id.ti_edit_total_pagar).getVisibility());

        // the history tab
        ((ViewPager) screen.findViewById(R.id.container)).setCurrentItem(5);
        List<String> history = rows(screen, "pagosonlinehistjson");
        assertTrue(history.toString(), history.contains("Ana Pérez - Ingeniería de Sistemas"));
        assertTrue(history.toString(), history.contains(app.getString(R.string.fragment_pago_tipo, "SEMESTRE")));
        assertTrue(history.toString(), history.contains(app.getString(R.string.fragment_pago_fecha, "18/11/2026", "19:42")));
        assertTrue(history.toString(), history.contains(app.getString(R.string.fragment_pago_revertido)));
    }
}
