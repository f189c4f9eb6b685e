/*
 * Opens online payments from the drawer as a student and checks the tab titles the server
 * supplies, the rows of three payable kinds, the total field's visibility, a payment attempt and
 * the history. rows() waits until a tab's list has laid out more than one row and returns its
 * texts. The pager is moved to the third and eighth pages before their lists are read. The payment
 * check compares the server's data as text before and after the click.
 */
package com.jalvera.androidupsanet.activity;

import static com.jalvera.androidupsanet.activity.UserSteps.awaitDialog;
import static com.jalvera.androidupsanet.activity.UserSteps.openFromDrawer;
import static com.jalvera.androidupsanet.activity.UserSteps.tab;
import static com.jalvera.androidupsanet.activity.UserSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** J17: online payments from the drawer: the server's tabs, the payable items of a kind, the pay button, the history. */
// a tall screen, so that every row of a short list is laid out
@Config(qualifiers = "h2000dp")
public class OnlinePaymentsTest extends WithServerStandIn {

    @Before
    public void logIn() {
        // Every test starts with this user's session stored.
        storeSession("210001");
    }

    /** What the tab's list shows once its answer is in. */
    private static List<String> rows(ActivityMultiTabUPSA screen, String opcion) {
        RecyclerView list = tab(screen, opcion).findViewById(R.id.recyclerView);
        // More than one row means the student line and at least one item are laid out.
        AppTestSupport.waitFor(() -> list.getChildCount() > 1);
        return texts(list);
    }

    @Test
    public void paymentTabsListTheItemsOfEachKindAndTheHistory() {
        ActivityMultiTabUPSA screen = openFromDrawer(R.id.ribbon_menu_pagosonline, ActivityMultiTabUPSA.class);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        AppTestSupport.waitFor(() -> tabs.getTabCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        // All eight titles, in this exact order.
        assertEquals(List.of("Semestre", "Créditos", "Intensivo", "Examen de suficiencia", "Multas", "Otros cursos", "Otros ingresos", "Historial"), titles);

        // a payable kind: its items under the student; the total field follows MODIFICAMONTO
        List<String> semester = rows(screen, "semestreonlinejson");
        assertTrue(semester.toString(), semester.contains("Ana Pérez - Ingeniería de Sistemas"));
        assertTrue(semester.toString(), semester.contains(
                "ID: 5\nCONCEPTO: Cuota 5 - semestre 2/2026\nVENCIMIENTO: 20/12/2026\nMONTO: 1250\nMONEDA: 1\nESTADO: PENDIENTE"));
        // The semester kind hides the total field, while credits show it.
        assertEquals(View.GONE, tab(screen, "semestreonlinejson").findViewById(R.id.ti_edit_total_pagar).getVisibility());
        List<String> credits = rows(screen, "pagocreditosonlinejson");
        assertTrue(credits.toString(), credits.stream().anyMatch(t -> t.contains("CONTRATO: CT-2026-0311")));
        assertEquals(View.VISIBLE, tab(screen, "pagocreditosonlinejson").findViewById(R.id.ti_edit_total_pagar).getVisibility());

        // intensivo: its items; paying the typed amount shows the stand-in's "not paid", and the server is as it was
        ((ViewPager) screen.findViewById(R.id.container)).setCurrentItem(2);
        List<String> intensive = rows(screen, "intensivoonlinejson");
        assertTrue(intensive.toString(), intensive.contains("Ana Pérez - Ingeniería de Sistemas"));
        assertTrue(intensive.toString(), intensive.contains(
                "ID: 121\nCURSO: Curso intensivo de verano - CÁLCULO II (MAT-201)\nFECHA INICIO: 04/01/2027\nMONTO: 900\nMONEDA: 1"));
        assertTrue(intensive.toString(), intensive.stream().anyMatch(t -> t.contains("CURSO: Curso intensivo de verano - FÍSICA I")));
        View intensiveTab = tab(screen, "intensivoonlinejson");
        ((TextView) intensiveTab.findViewById(R.id.edit_total_pagar)).setText("450");
        // The user's and the shared server data as text, taken before paying.
        String before = server.user("210001") + "" + server.shared();
        intensiveTab.findViewById(R.id.bt_make_payment).performClick();
        // The dialog names the option and the typed amount.
        assertEquals("El pago de intensivoonlinejson por el monto \"450\" no se realizó", awaitDialog(screen));
        // The text being equal shows that the failed payment changed nothing on the server.
        assertEquals(before, server.user("210001") + "" + server.shared());

        // the history tab
        ((ViewPager) screen.findViewById(R.id.container)).setCurrentItem(7);
        // The history is the eighth and last tab, at index 7.
        List<String> history = rows(screen, "pagosonlinehistjson");
        assertTrue(history.toString(), history.contains("Ana Pérez - Ingeniería de Sistemas"));
        // History rows are built from the fragment_pago string resources, so the expected texts
        // are formatted the same way.
        assertTrue(history.toString(), history.contains(app.getString(R.string.fragment_pago_tipo, "SEMESTRE")));
        assertTrue(history.toString(), history.contains(app.getString(R.string.fragment_pago_fecha, "18/11/2026", "19:42")));
        assertTrue(history.toString(), history.contains(app.getString(R.string.fragment_pago_revertido)));
    }
}
