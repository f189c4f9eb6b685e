/*
 * Walks the internships screen from the drawer: tab 0 of offers, tab 1 of applications and tab 2
 * of offer news. listed waits for a known row before it looks for another, so a false answer means
 * the list loaded without that row. detail opens an offer's detail screen from its row and waits
 * for the contact name from the server. The tests mark interest with a chosen CV, mark no interest
 * and turn offer news off, and each reopens the screen to read the server's new state.
 */
package com.jalvera.androidupsanet.activity;

import static com.jalvera.androidupsanet.activity.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** J24: internships from the drawer: offers, applications, the offer detail, interest with a CV, no interest, offer news. */
public class InternshipsTest extends WithServerStandIn {

    /**
     * Each call builds a new activity from the drawer, so its lists come from fresh server reads.
     */
    private static ActivityUPSA internships(MainActivity home) {
        return UserSteps.drawer(home, R.id.ribbon_menu_pasantias, ActivityUPSA.class).get();
    }

    /** Whether the list of the tab shows a row with the text, once it shows one with the loaded text. */
    private static boolean listed(ActivityUPSA screen, int position, String loaded, String text) {
        // Waiting on loaded first keeps a negative answer for text from being merely an unloaded
        // list.
        UserSteps.waitFor(() -> UserSteps.rowWith(UserSteps.page(screen, position), loaded) != null);
        return UserSteps.rowWith(UserSteps.page(screen, position), text) != null;
    }

    private static ActivityPasantiaDetalle detail(ActivityUPSA screen, String company) {
        // Taps the detail button of the row in tab 0 that shows the company text; with no such row
        // the call throws a NullPointerException.
        UserSteps.rowWith(UserSteps.page(screen, 0), company).findViewById(R.id.btn_detalle_pasantia).performClick();
        ActivityPasantiaDetalle detail = UserSteps.open(screen, ActivityPasantiaDetalle.class).get();
        // The contact name comes from a server read, so the detail is returned only once it is
        // filled.
        UserSteps.waitFor(() -> text(detail, R.id.txt_nombrecontacto_pasantia).length() > 0);
        return detail;
    }

    @Test
    public void interestWithACvMovesTheOfferToTheApplications() throws Exception {
        UserSteps.logIn("210001");
        ActivityUPSA screen = internships(UserSteps.home());
        assertTrue(listed(screen, 0, "Empresa: Softcruz S.R.L.", "Empresa: AgroNorte Ltda."));
        // The offers tab lists only pending offers and the applications tab only applications
        // marked with interest.
        assertFalse("only pending offers", listed(screen, 0, "Softcruz", "Banco Oriental"));
        assertFalse("only applications of interest", listed(screen, 1, "Empresa: Banco Oriental S.A.", "Softcruz"));

        ActivityPasantiaDetalle detail = detail(screen, "Softcruz");
        assertEquals("Paola Méndez", text(detail, R.id.txt_nombrecontacto_pasantia));
        assertEquals("rrhh@softcruz.example", text(detail, R.id.txt_correocontacto_pasantia));
        assertTrue(text(detail, R.id.list_habilidades).contains("Java o Kotlin"));

        detail.findViewById(R.id.btn_interes).performClick();
        // Without a CV, interest brings a dialog asking for a PDF, and the detail stays open.
        assertEquals("no CV picked", "Adjunte su hoja de vida (archivo PDF)", UserSteps.awaitDialog(detail));
        assertFalse(detail.isFinishing());

        File cv = new File(app.getFilesDir(), "cv_ana.pdf");
        // A small file with a PDF header in the app's files directory is what the picker result
        // will point at.
        Files.write(cv.toPath(), "%PDF-1.4 hoja de vida".getBytes(StandardCharsets.UTF_8));
        detail.findViewById(R.id.btn_cargar_cv).performClick();
        // The load button starts a chooser for result; Robolectric does not answer it, so the
        // result is sent back by hand with the file's Uri.
        Intent picker = UserSteps.startedForResult(detail, Intent.ACTION_CHOOSER);
        assertNotNull("the file picker opens", picker);
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cv)));
        assertEquals("Archivo: cv_ana.pdf", text(detail, R.id.cv_nombre_archivo));
        detail.findViewById(R.id.btn_interes).performClick();
        // After the second tap the screen finishes once the server confirms, and the toast reports
        // success.
        UserSteps.waitFor(detail::isFinishing);
        assertEquals("Actualización exitosa", ShadowToast.getTextOfLatestToast());

        ActivityUPSA after = UserSteps.open(detail, ActivityUPSA.class).get();
        // Formatted as dd/MM/yyyy with Locale.ROOT; the stored application date must be the day
        // the request ran.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date());
        assertTrue(listed(after, 1, "Empresa: Softcruz S.R.L.", "Fecha de postulación: " + today));
        assertFalse(listed(after, 0, "Empresa: AgroNorte Ltda.", "Softcruz"));
    }

    @Test
    public void noInterestTakesTheOfferOffBothLists() {
        UserSteps.logIn("210001");
        ActivityPasantiaDetalle detail = detail(internships(UserSteps.home()), "AgroNorte");
        detail.findViewById(R.id.btn_sin_interes).performClick();
        UserSteps.waitFor(detail::isFinishing);
        assertEquals("Actualización exitosa", ShadowToast.getTextOfLatestToast());

        ActivityUPSA after = UserSteps.open(detail, ActivityUPSA.class).get();
        // After no interest the offer is in neither list; each check first waits on another
        // company's row.
        assertFalse(listed(after, 0, "Empresa: Softcruz S.R.L.", "AgroNorte"));
        assertFalse(listed(after, 1, "Empresa: Banco Oriental S.A.", "AgroNorte"));
    }

    @Test
    public void offerNewsCanBeTurnedOff() {
        UserSteps.logIn("210001");
        MainActivity home = UserSteps.home();
        ActivityUPSA screen = internships(home);
        // Tab 2 shows the current news setting; its off button changes it on the server.
        assertTrue(listed(screen, 2, "Usted", "Usted recibe notificaciones de nuevas ofertas de pasantía"));
        UserSteps.page(screen, 2).findViewById(R.id.pasantias_off).performClick();
        UserSteps.waitFor(() -> "Ya no recibirá más ofertas".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ya no recibirá más ofertas", ShadowToast.getTextOfLatestToast());

        // A new screen read from the server shows the news now off.
        assertTrue(listed(internships(home), 2, "Usted", "Usted no recibe notificaciones de ofertas de pasantía"));
    }
}
