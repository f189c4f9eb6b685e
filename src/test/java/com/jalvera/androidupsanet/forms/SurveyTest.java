package com.jalvera.androidupsanet.forms;

import static com.jalvera.androidupsanet.forms.FormsTestSupport.awaitDialogText;
import static com.jalvera.androidupsanet.forms.FormsTestSupport.pick;
import static com.jalvera.androidupsanet.forms.FormsTestSupport.rows;
import static com.jalvera.androidupsanet.forms.FormsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityEncuestaDetalle;
import com.jalvera.androidupsanet.activity.ActivityUPSA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.CampusServer;

/** J22: a student answers a survey from the drawer's survey list. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CampusServer server;

    @Before
    public void startServer() {
        server = AppTestSupport.startServer(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void unansweredMandatoryQuestionIsRefusedThenTheAnsweredSurveyIsMarkedInTheList() {
        FormsTestSupport.login("210001");
        ActivityUPSA screen = FormsTestSupport.openFromDrawer(R.id.ribbon_menu_encuestas, ActivityUPSA.class);
        RecyclerView list = FormsTestSupport.page(screen, 0).requireView().findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        View row = rows(list).get(0);
        assertEquals("Satisfacción con los servicios 2026", text(row, R.id.textview_materia));
        row.findViewById(R.id.cardView).performClick();

        ActivityEncuestaDetalle survey = FormsTestSupport.started(screen, ActivityEncuestaDetalle.class);
        List<View> questions = rows(survey.findViewById(R.id.recyclerView));
        assertEquals("Servicios", text(questions.get(0), R.id.tvTitle));
        pick(questions.get(1), 0);
        survey.findViewById(R.id.button_enviar).performClick();
        assertEquals("Responda la pregunta: ¿Qué tan satisfecho está con la cafetería?", awaitDialogText());
        assertFalse(survey.isFinishing());

        pick(questions.get(2), 1);
        survey.findViewById(R.id.button_enviar).performClick();
        assertEquals("Gracias por responder la encuesta", awaitDialogText());
        assertTrue(survey.isFinishing());
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date());
        AppTestSupport.waitFor(() -> text(rows(list).get(0), R.id.textview_resuelto).endsWith(today));
        assertEquals("Resuelta: " + today, text(rows(list).get(0), R.id.textview_resuelto));
    }
}
