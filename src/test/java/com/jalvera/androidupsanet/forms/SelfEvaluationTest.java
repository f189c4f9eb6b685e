/*
 * Walks the eight-tab self-evaluation survey as student 210001 and checks what the server keeps of
 * the answers. pendingSurvey finds the card that still has an answer button, next taps a section's
 * forward button, and stored reads a copy of the saved answers under the server's lock. The first
 * test shows that jumping ahead or leaving fields empty keeps the user on the earlier tab with a
 * toast. It then fills every section and polls stored until all five parts have arrived. The
 * second test rebinds a reused row to check that each section's list keeps its choice per
 * question.
 */
package com.jalvera.androidupsanet.forms;

import static com.jalvera.androidupsanet.activity.UserSteps.page;
import static com.jalvera.androidupsanet.activity.UserSteps.rows;
import static com.jalvera.androidupsanet.activity.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;
import com.jalvera.androidupsanet.activity.ActivityEncuestaAutoevaluacion;
import com.jalvera.androidupsanet.activity.ActivityUPSA;
import com.jalvera.androidupsanet.activity.UserSteps;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J23: the self-evaluation survey from the drawer, its eight sections and the upload of all parts. */
public class SelfEvaluationTest extends WithServerStandIn {

    /** The pending survey's card in the drawer's list, or null when none is listed. */
    private static View pendingSurvey() {
        // The drawer entry is opened on each call, so a call made after sending reads the list as
        // it is then.
        ActivityUPSA screen = UserSteps.openFromDrawer(R.id.ribbon_menu_encuestas_autoevaluativas, ActivityUPSA.class);
        for (View row : rows(UserSteps.list(screen, 0))) {
            // Rows without the answer button are skipped, so a survey that has already been
            // answered is not returned.
            if (row.findViewById(R.id.btn_responder_encuesta) != null) return row;
        }
        return null;
    }

    /** What the stand-in keeps of the student's answers to survey 12. */
    private JSONObject stored() {
        // Takes the same lock that every test here takes on server before touching its data.
        synchronized (server) {
            try {
                // The autoevaluacion record can be missing until the first part arrives, which the
                // null check on the next line covers.
                JSONObject all = server.user("210001").optJSONObject("records").optJSONObject("autoevaluacion");
                JSONObject answers = all == null ? null : all.optJSONObject("12");
                // Returns an empty object while nothing is stored, so polling sees length 0. It
                // returns a reparsed copy otherwise, so later writes on the server do not change
                // what the caller holds.
                return answers == null ? new JSONObject() : new JSONObject(answers.toString());
            } catch (JSONException e) {
                // The checked exception is rethrown unchecked so stored() can be called inside the
                // lambdas given to waitFor.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Taps the button on the given section's page and returns that page. waitFor is given a
     * condition that is already true, and the callers read toasts and the selected tab right after
     * it.
     */
    private static View next(ActivityEncuestaAutoevaluacion form, int section, int button) {
        View view = page(form, section);
        view.findViewById(button).performClick();
        AppTestSupport.waitFor(() -> true);
        return view;
    }

    @Test
    public void skippedSectionSendsTheUserBackThenAllPartsAreSentAndTheSurveyLeavesTheList() throws Exception {
        UserSteps.logIn("210001");
        View card = pendingSurvey();
        assertEquals("Encuesta creada en: 01/12/2026", text(card, R.id.txt_encuesta_header));
        card.findViewById(R.id.btn_responder_encuesta).performClick();
        ActivityEncuestaAutoevaluacion form = UserSteps.open((Activity) card.getContext(), ActivityEncuestaAutoevaluacion.class).get();
        TabLayout tabs = form.findViewById(R.id.tabs);
        AppTestSupport.waitFor(() -> tabs.getTabCount() == 8);

        tabs.getTabAt(1).select();
        next(form, 1, R.id.btn_ir_seccion3);
        // Pressing section 2's forward button before section 1 is done shows this toast and sends
        // the user back to tab 0.
        assertEquals("Debe completar la seccion 1 para continuar", ShadowToast.getTextOfLatestToast());
        assertEquals(0, tabs.getSelectedTabPosition());

        View personal = page(form, 0);
        // Section 1 arrives with the career already filled in; only the cycle is typed.
        assertEquals("Ingeniería de Sistemas", text(personal, R.id.encuesta_autoevaluativa_carrera));
        ((TextView) personal.findViewById(R.id.encuesta_autoevaluativa_ciclo)).setText("2/2026");
        next(form, 0, R.id.btn_ir_seccion2);
        // with neither answer of section 2 chosen, nothing is saved and the form stays there
        next(form, 1, R.id.btn_ir_seccion3);
        assertEquals("Por favor complete los campos para continuar", ShadowToast.getTextOfLatestToast());
        assertEquals(1, tabs.getSelectedTabPosition());
        ((RadioButton) page(form, 1).findViewById(R.id.radio_btn_soloestudio)).setChecked(true);
        next(form, 1, R.id.btn_ir_seccion3);
        // Section 3 takes 24, 4 and 10 weekly hours and "no" for participation.
        View hours = page(form, 2);
        ((TextView) hours.findViewById(R.id.encuesta_autoevaluativa_horas_semanales_clases)).setText("24");
        ((TextView) hours.findViewById(R.id.encuesta_autoevaluativa_horas_semanales_apoyo)).setText("4");
        ((TextView) hours.findViewById(R.id.encuesta_autoevaluativa_horas_semanales_casa)).setText("10");
        ((RadioButton) hours.findViewById(R.id.radio_btn_participacion_no)).setChecked(true);
        next(form, 2, R.id.btn_ir_seccion4);
        // The first teacher row is given the third category. The check on DOCENTES later finds the
        // answer to question 1 stored with idCategoria "4".
        View teachers = rows(page(form, 3).findViewById(R.id.recyclerView_encuestaAEPD)).get(0);
        ((RadioButton) teachers.findViewById(R.id.categoria3_encuesta_ae)).setChecked(true);
        next(form, 3, R.id.btn_ir_seccion5);
        // Sections 5 and 7 are passed with nothing chosen and still move forward, as the tab
        // ending at 7 confirms.
        next(form, 4, R.id.btn_ir_seccion6);
        ((RadioButton) page(form, 5).findViewById(R.id.radio_btn_apoyo_si)).setChecked(true);
        next(form, 5, R.id.btn_ir_seccion7);
        next(form, 6, R.id.btn_ir_seccion8);
        assertEquals(7, tabs.getSelectedTabPosition());
        ((TextView) page(form, 7).findViewById(R.id.encuesta_autoevaluativa_comentarios)).setText("Más laboratorios");
        next(form, 7, R.id.btn_enviar_encuesta);

        assertEquals(app.getString(R.string.action_enviar_encuestaAE), UserSteps.awaitDialog(form));
        assertTrue(form.isFinishing());
        // The parts reach the server separately, so the wait holds until all five keys exist and
        // APOYO has both of its entries.
        AppTestSupport.waitFor(() -> stored().length() == 5 && stored().optJSONArray("APOYO").length() == 2);
        JSONObject stored = stored();
        assertEquals("2/2026", stored.getJSONObject("DATOS").getString("cicloActual"));
        assertEquals("Más laboratorios", stored.getJSONObject("DATOS").getString("comentariosEncuesta"));
        // the parts are sent side by side, so the stand-in keeps them in the order they arrive
        JSONArray docentes = stored.getJSONArray("DOCENTES");
        // Takes index 0 when the first DOCENTES entry answers question 1, otherwise index 1. This
        // relies on there being two entries.
        int first = docentes.getJSONObject(0).getString("idPreguntaDocente").equals("1") ? 0 : 1;
        assertEquals("4", docentes.getJSONObject(first).getString("idCategoria"));
        assertEquals(3, stored.getJSONArray("PREGUNTAS").length());
        assertEquals(2, stored.getJSONArray("INSTANCIAS").length());
        // Once sent, the survey no longer shows a card with an answer button.
        assertNull(pendingSurvey());
    }

    @Test
    public void aRowReusedForAnotherQuestionShowsThatQuestionsOwnChoice() {
        UserSteps.logIn("210001");
        View card = pendingSurvey();
        card.findViewById(R.id.btn_responder_encuesta).performClick();
        ActivityEncuestaAutoevaluacion form = UserSteps.open((Activity) card.getContext(), ActivityEncuestaAutoevaluacion.class).get();
        TabLayout tabs = form.findViewById(R.id.tabs);
        AppTestSupport.waitFor(() -> tabs.getTabCount() == 8);
        // sections 4 to 7: the first row's choice, then the row bound to question 2 (as a scroll reuses it), then back
        int[][] sections = {{3, R.id.recyclerView_encuestaAEPD}, {4, R.id.recyclerView_encuestaAEPI}, {5, R.id.recyclerView_encuestaAEPA}, {6, R.id.recyclerView_encuestaAEP}};
        for (int[] section : sections) {
            RecyclerView list = page(form, section[0]).findViewById(section[1]);
            // A section's list is read only once its adapter is set.
            AppTestSupport.waitFor(() -> list.getAdapter() != null);
            View row = rows(list).get(0);
            RadioButton third = row.findViewById(R.id.categoria3_encuesta_ae);
            third.setChecked(true);
            // Binding the same holder to position 1 shows the row as question 2 would see it, and
            // the choice made for question 1 must not carry over. Binding it back to 0 must bring
            // that choice back.
            list.getAdapter().onBindViewHolder(list.getChildViewHolder(row), 1);
            assertFalse(third.isChecked());
            list.getAdapter().onBindViewHolder(list.getChildViewHolder(row), 0);
            assertTrue(third.isChecked());
        }
    }
}
