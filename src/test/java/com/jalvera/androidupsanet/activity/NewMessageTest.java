/*
 * Covers two FAB compose screens: a new message from item 1 and a suggestion from item 3. The
 * message test checks the refusal when there is no description, then publication in the feed. The
 * suggestion test attaches a picture through ACTION_GET_CONTENT with a file Uri, checks the
 * preview, checks that the picked file remains, and checks that the upload path names a reduced
 * copy.
 */
package com.jalvera.androidupsanet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;

import org.json.JSONObject;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** J26: a new message (FAB 1) is published in the feed; a suggestion (FAB 3) with a picture reaches the campus. */
public class NewMessageTest extends WithServerStandIn {

    @Test
    public void aMessageIsPublishedInTheFeed() throws Exception {
        UserSteps.logIn("210001");
        MainActivity home = UserSteps.home();
        ActivityNewMessage compose = UserSteps.fab(home, R.id.menu_item_1, ActivityNewMessage.class).get();
        assertEquals(app.getString(R.string.activity_newmessage), ((Toolbar) compose.findViewById(R.id.toolbar)).getTitle().toString());

        UserSteps.type(compose, R.id.edit_titulo, "Charla de emprendimiento");
        compose.findViewById(R.id.button_enviar).performClick();
        // Only a title is typed, so the missing-fields dialog shows.
        assertEquals("no text", app.getString(R.string.activity_newmessage_missingfields), UserSteps.dialogText(compose));
        // The refusal leaves the compose screen open so the user can finish it.
        assertFalse(compose.isFinishing());

        UserSteps.type(compose, R.id.edit_descripcion, "El jueves a las 18:00 en el auditorio.");
        compose.findViewById(R.id.button_enviar).performClick();
        assertEquals("Su mensaje fue publicado", UserSteps.awaitDialog(compose));
        // A published message closes the screen.
        assertTrue(compose.isFinishing());
        JSONObject published = lastPublished();
        assertEquals("Charla de emprendimiento", published.getString("CABECERA"));
        assertEquals("El jueves a las 18:00 en el auditorio.", published.getString("TEXTO"));
    }

    @Test
    public void aSuggestionWithAPictureReachesTheCampus() throws Exception {
        UserSteps.logIn("210001");
        ActivitySugerencias compose = UserSteps.fab(UserSteps.home(), R.id.menu_item_3, ActivitySugerencias.class).get();
        assertEquals(app.getString(R.string.activity_sugerencias), ((Toolbar) compose.findViewById(R.id.toolbar)).getTitle().toString());

        // a 3000x2000 photo without EXIF orientation, picked with the system picker
        File photo = new File(app.getFilesDir(), "pizarra.jpg");
        // A blank 3000x2000 JPEG, so the app has to shrink it.
        ImageIO.write(new BufferedImage(3000, 2000, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        compose.findViewById(R.id.add_picture).performClick();
        Intent picker = UserSteps.startedForResult(compose, Intent.ACTION_GET_CONTENT);
        assertNotNull(picker);
        // The picker returns a file Uri, not a content Uri.
        shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertNotNull("the picture shows", ((ImageView) compose.findViewById(R.id.image_subir)).getDrawable());
        // The reduced copy is kept apart from the picked file, which is left in place.
        assertTrue("the user's picture stays", photo.exists());

        UserSteps.type(compose, R.id.edit_titulo, "Bancas en la biblioteca");
        UserSteps.type(compose, R.id.edit_descripcion, "Faltan bancas en la sala de lectura.");
        compose.findViewById(R.id.button_enviar).performClick();
        assertEquals("Gracias por su sugerencia", UserSteps.awaitDialog(compose));
        assertTrue(compose.isFinishing());

        JSONObject sent = lastSent("210001");
        assertEquals("sugerencia", sent.getString("TIPO"));
        assertEquals("Faltan bancas en la sala de lectura.", sent.getString("TEXTO"));
        // With a file Uri, the whole file name "pizarra.jpg" comes before "compressed.jpg".
        assertEquals("the reduced copy is uploaded", "uploads/210001/pizarra.jpgcompressed.jpg", sent.getString("IMAGEN"));
    }
}
