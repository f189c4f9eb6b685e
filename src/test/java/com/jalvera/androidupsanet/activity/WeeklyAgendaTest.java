package com.jalvera.androidupsanet.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;
import com.jalvera.androidupsanet.models.UPSAOptions;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** J34: the weekly agenda tab (AgendaFragment), as ActivityUPSA shows it for the agendasemanaljson option. */
public class WeeklyAgendaTest extends WithServerStandIn {

    @Test
    public void agendaTabListsTheWeeksEvents() {
        // The stored session is used for the agenda request.
        storeSession("210001");
        ArrayList<UPSAOptions> options = new ArrayList<>();
        options.add(new UPSAOptions("Agenda semanal", "agendasemanaljson", R.drawable.ic_calendario, false));
        ActivityUPSA screen = Robolectric.buildActivity(ActivityUPSA.class, new Intent().putExtra("opcion", options)).setup().get();

        RecyclerView list = UserSteps.list(screen, 0);
        // UserSteps.list waits only for the adapter to be set; the rows come later.
        UserSteps.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // rowWith scrolls through the rows until one shows the text, so the event need not be
        // first.
        View concert = UserSteps.rowWith(list, "Concierto de Navidad");
        assertEquals("Concierto de Navidad\nOrganiza: Extensión Cultural", UserSteps.text(concert, R.id.item_agendasemanal_evento));
        assertEquals("19:30", UserSteps.text(concert, R.id.item_agendasemanal_hora));
        assertEquals("Patio Central", UserSteps.text(concert, R.id.item_agendasemanal_lugar));
    }
}
