/*
 * Drives the appraisal-form screens end to end against the server the base class seeds. Each test
 * logs in as a user id, opens a drawer entry, reads the list's rows and acts on them. The student
 * and teacher tests open a form's detail through open, pick answers and tap send. They then check
 * the refusal or thanks dialog, and that the list's first row now shows as resolved today. The
 * admin test fills the create tab with pickDate and pickFirstSuggestion, then walks the running,
 * finished and questions tabs, waiting after each step because the screens load asynchronously.
 */
package com.jalvera.androidupsanet.forms;

import static com.jalvera.androidupsanet.activity.UserSteps.assertFirstResolvedToday;
import static com.jalvera.androidupsanet.activity.UserSteps.awaitDialog;
import static com.jalvera.androidupsanet.activity.UserSteps.list;
import static com.jalvera.androidupsanet.activity.UserSteps.page;
import static com.jalvera.androidupsanet.activity.UserSteps.pick;
import static com.jalvera.androidupsanet.activity.UserSteps.rows;
import static com.jalvera.androidupsanet.activity.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;
import com.jalvera.androidupsanet.activity.ActivityFichaApreciacionDetalle;
import com.jalvera.androidupsanet.activity.ActivityUPSA;
import com.jalvera.androidupsanet.activity.UserSteps;
import com.jalvera.androidupsanet.widget.DelayAutoCompleteTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** J21: appraisal forms (fichas) from the drawer: answered by a student and by a teacher, run by an admin. */
public class FichaTest extends WithServerStandIn {

    /**
     * Taps the row's card, takes the detail activity that the tap starts, and waits until its
     * question list has an adapter, so callers can read the question rows as soon as this returns.
     */
    private static ActivityFichaApreciacionDetalle open(ActivityUPSA screen, View row) {
        row.findViewById(R.id.cardView).performClick();
        ActivityFichaApreciacionDetalle ficha = UserSteps.open(screen, ActivityFichaApreciacionDetalle.class).get();
        AppTestSupport.waitFor(() -> ((RecyclerView) ficha.findViewById(R.id.recyclerView)).getAdapter() != null);
        return ficha;
    }

    @Test
    public void studentIsToldTheMandatoryQuestionMissingThenTheSentFichaIsMarkedResolved() {
        // User 210001 sees three fichas; only the third is already resolved.
        UserSteps.logIn("210001");
        ActivityUPSA screen = UserSteps.openFromDrawer(R.id.ribbon_menu_ficha, ActivityUPSA.class);
        RecyclerView list = list(screen, 0);
        List<View> fichas = rows(list);
        assertEquals(3, fichas.size());
        assertEquals("MAT-201-A CÁLCULO II", text(fichas.get(0), R.id.textview_materia));
        assertEquals("Carlos Rojas", text(fichas.get(0), R.id.textview_docente));
        assertEquals("Resuelta: 03/12/2026", text(fichas.get(2), R.id.textview_resuelto));

        ActivityFichaApreciacionDetalle ficha = open(screen, fichas.get(0));
        List<View> questions = rows(ficha.findViewById(R.id.recyclerView));
        assertEquals("Desempeño del docente", text(questions.get(0), R.id.tvTitle));
        // Rows 1 and 2 get an answer and row 3 is left empty, so the first send is refused with a
        // dialog naming row 3's question, and the activity stays open.
        pick(questions.get(1), 0);
        pick(questions.get(2), 1);
        ficha.findViewById(R.id.button_enviar).performClick();
        assertEquals("Responda la pregunta: Las evaluaciones corresponden a lo avanzado en clase.", awaitDialog(ficha));
        assertFalse(ficha.isFinishing());

        // Answering row 3 and typing in row 5's free-text field lets the second send through,
        // which finishes the activity and updates the list it came from.
        pick(questions.get(3), 2);
        ((TextView) questions.get(5).findViewById(R.id.respuesta_text)).setText("Más ejemplos en clase");
        ficha.findViewById(R.id.button_enviar).performClick();
        assertEquals("Gracias, su ficha fue registrada", awaitDialog(ficha));
        assertTrue(ficha.isFinishing());
        assertFirstResolvedToday(list);
    }

    @Test
    public void teacherAnswersTheOpenFichaOfTheirList() {
        UserSteps.logIn("300001");
        ActivityUPSA screen = UserSteps.openFromDrawer(R.id.ribbon_menu_ficha_docente, ActivityUPSA.class);
        RecyclerView list = list(screen, 0);
        List<View> fichas = rows(list);
        assertEquals(2, fichas.size());
        assertEquals("FIS-102-A FÍSICA I", text(fichas.get(1), R.id.textview_materia));
        assertEquals("Resuelta: 30/06/2026", text(fichas.get(1), R.id.textview_resuelto));

        ActivityFichaApreciacionDetalle ficha = open(screen, fichas.get(0));
        List<View> questions = rows(ficha.findViewById(R.id.recyclerView));
        // The teacher gives the first option to rows 1 to 3; row 0 is not picked.
        for (int i = 1; i <= 3; i++) pick(questions.get(i), 0);
        ficha.findViewById(R.id.button_enviar).performClick();
        assertEquals("Gracias, su ficha fue registrada", awaitDialog(ficha));
        assertFirstResolvedToday(list);
    }

    /**
     * Picks a day dayOffset days from now at hour:00 through the two dialogs the button opens.
     * Calendar.add rolls over month ends, so an offset of 10 from the 25th lands in the next
     * month. The main looper is idled after the date is confirmed because only then does the time
     * dialog become the latest dialog. Without that idle, the cast would pick up the date dialog
     * again.
     */
    private static void pickDate(View button, int dayOffset, int hour) {
        button.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, dayOffset);
        date.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets one second pass on the main looper before waiting for suggestions, then shows the
     * drop-down and selects and completes entry 0. performCompletion writes the chosen entry into
     * the field, as the check for "FIS-102-A FÍSICA I (Carlos Rojas)" shows.
     */
    private static void pickFirstSuggestion(DelayAutoCompleteTextView materia) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.waitFor(() -> materia.getAdapter().getCount() > 0);
        materia.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        materia.setListSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        materia.performCompletion();
    }

    @Test
    public void adminCreatesAFichaAfterTheMissingFieldAlertThenFinalizesItAndSeesTheQuestions() {
        // The admin, 100001, gets five tabs on the same drawer entry, against the single list the
        // student reads.
        UserSteps.logIn("100001");
        ActivityUPSA screen = UserSteps.openFromDrawer(R.id.ribbon_menu_ficha, ActivityUPSA.class);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());

        // The create page is looked up only after its tab is selected, and the wait covers the
        // time until page returns it.
        tabs.getTabAt(1).select();
        AppTestSupport.waitFor(() -> page(screen, 1) != null);
        View form = page(screen, 1);
        DelayAutoCompleteTextView materia = form.findViewById(R.id.ficha_create_materia);
        materia.requestFocus();
        materia.setText("FIS");
        // Typed text plus a start date of tomorrow at 08:00, with no suggestion picked, makes
        // submit show the ficha_create_alert toast.
        pickDate(form.findViewById(R.id.buttonfechainicio), 1, 8);
        form.findViewById(R.id.buttonsubmit).performClick();
        assertEquals(app.getString(R.string.ficha_create_alert), ShadowToast.getTextOfLatestToast());

        pickFirstSuggestion(materia);
        assertEquals("FIS-102-A FÍSICA I (Carlos Rojas)", materia.getText().toString());
        // The end date is ten days ahead at 18:00.
        pickDate(form.findViewById(R.id.buttonfechafinal), 10, 18);
        // cleared, the picked materia no longer counts for text typed after it
        form.findViewById(R.id.clear_button).performClick();
        materia.setText("FIS");
        // Counting toasts proves that a new alert was shown. Reading only the latest text would
        // also pass on the earlier, identical toast.
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.buttonsubmit).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.ficha_create_alert), ShadowToast.getTextOfLatestToast());
        // Once a suggestion is picked again, the submit succeeds and the dialog names the subject.
        pickFirstSuggestion(materia);
        form.findViewById(R.id.buttonsubmit).performClick();
        assertEquals("Ficha creada para FIS-102-A FÍSICA I", awaitDialog(screen));

        tabs.getTabAt(2).select();
        RecyclerView running = list(screen, 2);
        // The running tab holds four rows once loaded, and the new ficha is the last of them.
        AppTestSupport.waitFor(() -> rows(running).size() == 4);
        // the running list loads twice (view made, resumed): both answers come before the tap
        UserSteps.awaitRequests();
        View created = rows(running).get(3);
        assertEquals("FIS-102-A FÍSICA I", text(created, R.id.textview_materia));
        // The new ficha starts with none of its 2 students having answered.
        assertEquals("Resuelta: 0 de 2 estudiantes", text(created, R.id.textview_resuelto));
        // Finalizing first asks for confirmation in an alert, whose positive button is pressed
        // here.
        created.findViewById(R.id.buttonfinalizar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("La ficha fue finalizada", awaitDialog(screen));
        // The finalized ficha leaves the running list, which drops back to three rows.
        AppTestSupport.waitFor(() -> rows(running).size() == 3);

        tabs.getTabAt(3).select();
        RecyclerView finished = list(screen, 3);
        // It appears as the second of two rows in the finished tab.
        AppTestSupport.waitFor(() -> rows(finished).size() == 2);
        assertEquals("FIS-102-A FÍSICA I", text(rows(finished).get(1), R.id.textview_materia));

        tabs.getTabAt(4).select();
        RecyclerView questions = list(screen, 4);
        // The questions tab mixes section titles and questions: row 0 and row 4 are titles, and
        // row 1 is a question.
        List<View> rows = rows(questions);
        assertEquals("Desempeño del docente", text(rows.get(0), R.id.tvTitle));
        assertEquals("El docente explica con claridad los temas de la materia.", text(rows.get(1), R.id.textview_pregunta));
        assertEquals("Comentarios", text(rows.get(4), R.id.tvTitle));
    }
}
