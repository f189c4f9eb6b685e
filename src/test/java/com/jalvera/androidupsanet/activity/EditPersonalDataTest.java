/*
 * Follows a student from login through the prompt to update data, the personal data form, a failed
 * check on an empty e-mail, choosing a point on the map and the save. It then opens the form again
 * from Settings and sees the saved values. Each screen is built by Robolectric from the Intent the
 * screen before it started, and results come back through receiveResult. anasData copies the
 * stored checkforeditjson record under the server lock, so the checks read the server's data, not
 * the form's.
 */
package com.jalvera.androidupsanet.activity;

import static com.jalvera.androidupsanet.activity.UserSteps.text;
import static com.jalvera.androidupsanet.activity.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.CampusServer;

/** J07: the "please update your data" prompt on start, the form, its checks, the map's point, the save. */
public class EditPersonalDataTest extends WithServerStandIn {

    /** Ana's personal data as the stand-in now has them. */
    private JSONObject anasData() throws Exception {
        synchronized (server) {
            // Copied through its string form, so later server writes do not change what the test
            // checks.
            return new JSONObject(CampusServer.records(server.user("210001")).getJSONObject("checkforeditjson").toString());
        }
    }

    @Test
    public void promptOpensTheFilledFormAMissingFieldIsNamedAndTheSavedDataAreReadBack() throws Exception {
        UserSteps.logIn("210001");
        MainActivity home = UserSteps.home();
        Intent prompt = UserSteps.started(home, ActivityDialog.class);
        // The prompt carries the edit-info string resource in its texto extra.
        assertEquals(app.getString(R.string.action_edit_info), prompt.getStringExtra("texto"));

        // Back on the prompt goes on to the form as its button does.
        ActivityDialog dialog = Robolectric.buildActivity(ActivityDialog.class, prompt).setup().get();
        // Back sets the dialog's result; that code and Intent, passed on to home, make home start
        // the form.
        dialog.onBackPressed();
        shadowOf(home).receiveResult(prompt, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        ActivityEditPersonal form = Robolectric.buildActivity(ActivityEditPersonal.class,
                UserSteps.started(home, ActivityEditPersonal.class)).setup().get();

        // The form opens already filled from the stored record: name, program, address, phone and
        // tutor.
        assertEquals("ANA PÉREZ SORUCO", text(form, R.id.headerLabel));
        assertEquals("ISI-2019", text(form, R.id.subheaderLabel));
        assertEquals("Calle Los Tajibos", text(form, R.id.edit_direccion));
        assertEquals("71234567", text(form, R.id.edit_telefonocelular));
        assertEquals("Roberto", text(form, R.id.edit_tutor_nombre));

        // She now works, fills the company's fields, and leaves the e-mail empty.
        form.findViewById(R.id.edit_work).performClick();
        type(form, R.id.edit_empresa, "Soluciones SRL");
        type(form, R.id.edit_cargo, "Pasante");
        type(form, R.id.edit_ingreso, "2026");
        type(form, R.id.edit_email, "");
        // With the e-mail empty, saving starts a warning dialog whose text names the e-mail field.
        form.findViewById(R.id.btn_guardar).performClick();
        Intent warning = UserSteps.started(form, ActivityDialog.class);
        assertEquals(app.getString(R.string.activity_editinfo_verificar, app.getString(R.string.activity_editinfo_email_warn)),
                warning.getStringExtra("texto"));
        // The failed check sent nothing, so the stored EMAIL keeps its old value.
        assertEquals("ana.perez@correo.example", anasData().getString("EMAIL"));

        type(form, R.id.edit_email, "ana.perez@campus.example");
        // The locate button starts ActivityMapLocator with action 2 and the stored coordinates as
        // strings.
        form.findViewById(R.id.btn_referenciarme).performClick();
        Intent map = UserSteps.started(form, ActivityMapLocator.class);
        assertEquals(2, map.getIntExtra("action", 0));
        assertEquals("-17.7712", map.getStringExtra("latitud"));
        assertEquals("-63.1975", map.getStringExtra("longitud"));
        // The map hands back the new point as doubles; the form puts it into the tag of the
        // location image, whose text contains the center pair.
        shadowOf(form).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("latitud", -17.7801).putExtra("longitud", -63.1822));
        assertTrue(String.valueOf(form.findViewById(R.id.item_image_location).getTag()).contains("center=-17.7801,-63.1822"));

        // This time the checks pass. The dialog confirms the update, and the record holds the new
        // e-mail, the point as strings, TRABAJA "S" from the ticked work box, the company and
        // EDITADO_X_ESTUDIANTE "S".
        form.findViewById(R.id.btn_guardar).performClick();
        Intent saved = UserSteps.started(form, ActivityDialog.class);
        assertEquals("Sus datos personales fueron actualizados. ¡Gracias!", saved.getStringExtra("texto"));
        JSONObject data = anasData();
        assertEquals("ana.perez@campus.example", data.getString("EMAIL"));
        assertEquals("-17.7801", data.getString("LATITUD"));
        assertEquals("-63.1822", data.getString("LONGITUD"));
        assertEquals("S", data.getString("TRABAJA"));
        assertEquals("Soluciones SRL", data.getString("EMPRESA"));
        assertEquals("S", data.getString("EDITADO_X_ESTUDIANTE"));
        // OK on the confirmation closes the form.
        shadowOf(form).receiveResult(saved, Activity.RESULT_OK, new Intent());
        assertTrue(form.isFinishing());

        // Read again from Settings' edit button: the form shows what was saved.
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // Settings is built on its own; its edit button starts the form again.
        settings.findViewById(R.id.settings_edit_button).performClick();
        ActivityEditPersonal again = Robolectric.buildActivity(ActivityEditPersonal.class,
                UserSteps.started(settings, ActivityEditPersonal.class)).setup().get();
        // The reopened form fills its fields from a server read, so the test waits for the e-mail
        // before checking.
        AppTestSupport.waitFor(() -> text(again, R.id.edit_email).length() > 0);
        assertEquals("ana.perez@campus.example", text(again, R.id.edit_email));
        assertEquals("Soluciones SRL", text(again, R.id.edit_empresa));
        assertTrue(String.valueOf(again.findViewById(R.id.item_image_location).getTag()).contains("center=-17.7801,-63.1822"));
    }
}
