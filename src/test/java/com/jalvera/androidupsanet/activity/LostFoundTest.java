/*
 * Walks the lost-and-found report opened from the fourth FAB item: it fills the form, attaches a
 * photo, sends it, and then checks the upload record (lastSent) and the feed post (lastPublished)
 * that the server kept. The first test covers the refusal when the time is missing, the date
 * picker followed by the time picker, and a gallery pick answered through a registered content
 * Uri. The second test types the time directly, takes the camera path and writes the photo where
 * the capture intent names it. Both expect the uploaded path to name a reduced copy ending in
 * "compressed.jpg".
 */
package com.jalvera.androidupsanet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

/** J27: a lost-and-found report from FAB 4, with a photo from the gallery or the camera, is published in the feed. */
public class LostFoundTest extends WithServerStandIn {

    @Test
    public void aReportWithAGalleryPhotoIsPublished() throws Exception {
        UserSteps.logIn("210001");
        MainActivity home = UserSteps.home();
        ActivityLostFound report = UserSteps.fab(home, R.id.menu_item_4, ActivityLostFound.class).get();
        UserSteps.type(report, R.id.edit_titulo, "Mochila azul");
        UserSteps.type(report, R.id.edit_descripcion, "Encontré una mochila azul con cuadernos.");
        UserSteps.type(report, R.id.edit_lugar, "Bloque C, aula 12");
        report.findViewById(R.id.button_enviar).performClick();
        // Sending with title, description and place but no time is refused with the missing-fields
        // dialog.
        assertEquals("no time", app.getString(R.string.activity_newmessage_missingfields), UserSteps.awaitDialog(report));

        // Tapping the time field opens a date picker; accepting it leads on to a time picker.
        report.findViewById(R.id.edit_horario).performClick();
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 becomes month 12 in the text checked below.
        day.updateDate(2026, 11, 14);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time picker is read only after a frame has run, once it has opened.
        UserSteps.frame();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(17, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserSteps.frame();
        assertEquals("14/12/2026 17:30", ((TextView) report.findViewById(R.id.edit_horario)).getText().toString());

        // a 3000x2000 photo without EXIF orientation, from the gallery (a content Uri)
        File photo = new File(app.getFilesDir(), "mochila.jpg");
        // A blank 3000x2000 JPEG, large enough that the app must shrink it before upload.
        ImageIO.write(new BufferedImage(3000, 2000, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Uri picked = Uri.parse("content://media/external/images/media/42");
        // The content resolver answers the picked Uri with the file's bytes, as a gallery provider
        // would.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new FileInputStream(photo));
        report.findViewById(R.id.add_picture).performClick();
        // In the photo-source dialog, item 1 is the gallery here; the camera test picks item 0.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        UserSteps.frame();
        Intent gallery = UserSteps.startedForResult(report, Intent.ACTION_PICK);
        assertNotNull("the gallery opens", gallery);
        // The pick intent targets the external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        // The gallery result carries the content Uri registered above.
        shadowOf(report).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertNotNull("the photo shows", ((ImageView) report.findViewById(R.id.image_subir)).getDrawable());

        report.findViewById(R.id.button_enviar).performClick();
        assertEquals("Su reporte fue publicado en Objetos perdidos", UserSteps.awaitDialog(report));
        // A successful send closes the report screen.
        assertTrue(report.isFinishing());
        JSONObject sent = lastSent("210001");
        assertEquals("reporte", sent.getString("TIPO"));
        assertEquals("14/12/2026 17:30", sent.getString("HORA"));
        // The upload name is built from the Uri's last segment, "42", followed by
        // "compressed.jpg".
        assertEquals("the reduced copy is uploaded", "uploads/210001/42compressed.jpg", sent.getString("IMAGEN"));
        JSONObject published = lastPublished();
        assertEquals("Mochila azul", published.getString("CABECERA"));
        assertEquals("Objetos perdidos", published.getString("GRUPO"));
        // The feed text ends with the place and the time, joined as shown.
        assertTrue(published.getString("TEXTO").endsWith("Lugar: Bloque C, aula 12, 14/12/2026 17:30."));
    }

    @Test
    public void aCameraPhotoGoesOutReducedWithoutExternalStorage() throws Exception {
        UserSteps.logIn("210001");
        ActivityLostFound report = UserSteps.fab(UserSteps.home(), R.id.menu_item_4, ActivityLostFound.class).get();
        UserSteps.type(report, R.id.edit_titulo, "Paraguas negro");
        UserSteps.type(report, R.id.edit_descripcion, "Paraguas negro olvidado en la mesa 3.");
        UserSteps.type(report, R.id.edit_lugar, "Cafetería");
        // The time is typed directly, which skips both pickers.
        UserSteps.type(report, R.id.edit_horario, "14/12/2026 12:00");

        // Camera permission is granted before the camera option is chosen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        report.findViewById(R.id.add_picture).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        UserSteps.frame();
        Intent camera = UserSteps.startedForResult(report, MediaStore.ACTION_IMAGE_CAPTURE);
        // external storage is not mounted here: the camera writes its 3000x2000 photo into the cache folder
        String name = camera.getStringExtra("filename");
        // Writes the photo into the cache folder under the file name that the capture intent's
        // "filename" extra gives.
        ImageIO.write(new BufferedImage(3000, 2000, BufferedImage.TYPE_INT_RGB), "jpg", new File(app.getCacheDir(), name));
        // The result carries no data, so the app has to find the photo by the name it chose
        // itself.
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, new Intent());

        report.findViewById(R.id.button_enviar).performClick();
        assertEquals("Su reporte fue publicado en Objetos perdidos", UserSteps.awaitDialog(report));
        // The upload path is built from that same file name.
        assertEquals("the reduced copy is uploaded", "uploads/210001/" + name + "compressed.jpg", lastSent("210001").getString("IMAGEN"));
    }
}
