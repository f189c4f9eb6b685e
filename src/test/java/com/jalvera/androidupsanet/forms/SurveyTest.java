/*
 * Answers the general survey from the drawer as student 210001. In the first test, only row 1 is
 * answered, so sending is refused with a dialog naming row 2's question and the activity stays
 * open. Once row 2 is answered, the send goes through, the activity finishes and the list's first
 * row shows as resolved today. The second test changes the server's survey data before login so
 * that the free-text question carries kind 2. It then checks that the typed text is stored under
 * pregunta_721 for the user.
 */
package com.jalvera.androidupsanet.forms;

import static com.jalvera.androidupsanet.activity.UserSteps.awaitDialog;
import static com.jalvera.androidupsanet.activity.UserSteps.pick;
import static com.jalvera.androidupsanet.activity.UserSteps.rows;
import static com.jalvera.androidupsanet.activity.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;
import com.jalvera.androidupsanet.activity.ActivityEncuestaDetalle;
import com.jalvera.androidupsanet.activity.ActivityUPSA;
import com.jalvera.androidupsanet.activity.UserSteps;

import org.junit.Test;

import java.util.List;

/** J22: a student answers a survey from the drawer's survey list. */
public class SurveyTest extends WithServerStandIn {

    @Test
    public void unansweredMandatoryQuestionIsRefusedThenTheAnsweredSurveyIsMarkedInTheList() {
        UserSteps.logIn("210001");
        ActivityUPSA screen = UserSteps.openFromDrawer(R.id.ribbon_menu_encuestas, ActivityUPSA.class);
        RecyclerView list = UserSteps.list(screen, 0);
        // The first listed survey is the one every step below acts on.
        View row = rows(list).get(0);
        assertEquals("Satisfacción con los servicios 2026", text(row, R.id.textview_materia));
        row.findViewById(R.id.cardView).performClick();

        ActivityEncuestaDetalle survey = UserSteps.open(screen, ActivityEncuestaDetalle.class).get();
        List<View> questions = rows(survey.findViewById(R.id.recyclerView));
        assertEquals("Servicios", text(questions.get(0), R.id.tvTitle));
        pick(questions.get(1), 0);
        survey.findViewById(R.id.button_enviar).performClick();
        assertEquals("Responda la pregunta: ¿Qué tan satisfecho está con la cafetería?", awaitDialog(survey));
        assertFalse(survey.isFinishing());

        pick(questions.get(2), 1);
        survey.findViewById(R.id.button_enviar).performClick();
        assertEquals("Gracias por responder la encuesta", awaitDialog(survey));
        assertTrue(survey.isFinishing());
        UserSteps.assertFirstResolvedToday(list);
    }

    @Test
    public void aTypedAnswerToAFreeTextQuestionOfAnotherKindIsSent() throws Exception {
        // The change is made under the server's lock and before login, so the survey the app
        // fetches already carries kind 2.
        synchronized (server) {
            // the suggestion question, a free text of kind 9, sent as another kind
            server.shared().getJSONArray("encuestas").getJSONObject(0).getJSONArray("SECCIONES")
                    .getJSONObject(1).getJSONArray("PREGUNTAS").getJSONObject(0).put("TIPO_PREGUNTA", 2);
        }
        UserSteps.logIn("210001");
        ActivityUPSA screen = UserSteps.openFromDrawer(R.id.ribbon_menu_encuestas, ActivityUPSA.class);
        rows(UserSteps.list(screen, 0)).get(0).findViewById(R.id.cardView).performClick();
        ActivityEncuestaDetalle survey = UserSteps.open(screen, ActivityEncuestaDetalle.class).get();
        List<View> questions = rows(survey.findViewById(R.id.recyclerView));
        // The two choice rows are answered so that only the free-text row decides what is sent.
        pick(questions.get(1), 0);
        pick(questions.get(2), 1);
        assertEquals("¿Qué servicio le gustaría que se implemente?", text(questions.get(5), R.id.textview_pregunta));
        ((TextView) questions.get(5).findViewById(R.id.respuesta_text)).setText("Más rutas de transporte");
        survey.findViewById(R.id.button_enviar).performClick();
        assertEquals("Gracias por responder la encuesta", awaitDialog(survey));
        // Answers are kept under the survey's RESPUESTAS, keyed by user id, then by question key.
        synchronized (server) {
            assertEquals("Más rutas de transporte", server.shared().getJSONArray("encuestas").getJSONObject(0)
                    .getJSONObject("RESPUESTAS").getJSONObject("210001").getJSONObject("RESPUESTAS").getString("pregunta_721"));
        }
    }
}
