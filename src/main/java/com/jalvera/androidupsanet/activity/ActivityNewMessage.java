/*
 * Lets the user write a title, a text and an optional picture, and publish them to the
 * announcements feed. onCreate wires the inputs and buttons. The picker's Uri goes to
 * onPicturePicked, which keeps the path of a reduced copy in imagePath. The send button checks
 * both texts; buildAnuncioItem then packs them with imagePath, and sendMessage passes the item to
 * AnnouncementUploader. The uploader's reply comes back to onMessageResponse.
 */
package com.jalvera.androidupsanet.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.image.AppUtils;
import app.image.BitmapLoader;
import app.sync.AnnouncementUploader;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.AnuncioItem;
import com.jalvera.androidupsanet.models.Respuesta;

import java.io.File;

import utils.FileUtils;

/**
 * Screen for writing a message to the announcements feed: a title, the text and an optional
 * picture. Subclasses change the title and where the message goes (ActivitySugerencias).
 */
public class ActivityNewMessage extends AppCompatActivity {

    /**
     * Set to this in onCreate and used as the Context for strings, dialogs, the picture copy and
     * the uploader.
     */
    Activity activity;
    /**
     * Bound to the looper of the thread that creates the activity and handed to
     * AnnouncementUploader.
     */
    Handler handler = new Handler();
    Toolbar toolbar;
    /**
     * Sent as the message's "idkey"; this screen attaches nothing under a key.
     */
    String attachments = "";
    private EditText titleInput;
    private EditText messageInput;
    private ImageView photoView;
    private String imagePath;
    /**
     * Registered as a field initializer, before the activity starts, as the Activity Result API
     * requires; GetContent returns the chosen Uri, or null when the user backs out.
     */
    private final ActivityResultLauncher<String> pictureLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(), this::onPicturePicked);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmessage);
        activity = this;
        titleInput = findViewById(R.id.edit_titulo);
        messageInput = findViewById(R.id.edit_descripcion);
        photoView = findViewById(R.id.image_subir);

        toolbar = findViewById(R.id.toolbar);
        // Removes the gap between the back arrow and the title.
        toolbar.setContentInsetStartWithNavigation(0);
        setToolbarTitle(activity.getString(R.string.activity_newmessage));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        findViewById(R.id.add_picture).setOnClickListener(v -> pictureLauncher.launch("image/*"));
        // Tapping the picture takes it off the message.
        photoView.setOnClickListener(v -> {
            photoView.setImageDrawable(null);
            imagePath = null;
        });
        findViewById(R.id.button_enviar).setOnClickListener(v -> {
            // Both fields need text other than spaces; otherwise ActivityDialog explains what is
            // missing and nothing is sent.
            if (titleInput.getText().toString().trim().length() > 0 && messageInput.getText().toString().trim().length() > 0) {
                sendMessage(buildAnuncioItem());
            } else {
                Intent intent = new Intent(activity, ActivityDialog.class);
                intent.putExtra("icon", R.drawable.ic_actionexception);
                intent.putExtra("texto", activity.getString(R.string.activity_newmessage_missingfields));
                startActivity(intent);
            }
        });
    }

    /**
     * The picked picture is copied, reduced to at most 1024x768, and that copy is what goes out.
     */
    private void onPicturePicked(Uri uri) {
        // A cancelled pick (null Uri) becomes "", so it stops here just as an unreadable Uri does.
        String path = uri == null ? "" : FileUtils.getPath(uri, activity);
        if (path.isEmpty()) {
            return;
        }
        try {
            // The copy keeps the picked file's name; BitmapLoader shows the copy, not the
            // original.
            imagePath = AppUtils.compressImage(path, new File(path).getName(), 1024, 768, activity, true);
            new BitmapLoader(activity).loadFile(imagePath, photoView);
        } catch (Exception e) {
            // A failed copy leaves the message without a picture.
            imagePath = null;
        }
    }

    /**
     * Back asks before the unsent message is thrown away.
     */
    @Override
    public void onBackPressed() {
        // Only Aceptar closes the screen; Cancelar has a null listener, so it just dismisses the
        // dialog and the draft stays.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.activity_newmessage))
                .setMessage(activity.getString(R.string.activity_newmessage_descartarpost_quest))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(activity.getString(R.string.action_aceptar), (DialogInterface dialog, int which) -> finish())
                .setNegativeButton(activity.getString(R.string.action_cancelar), null)
                .show();
    }

    private AnuncioItem buildAnuncioItem() {
        AnuncioItem announcement = new AnuncioItem();
        announcement.setTitulo(titleInput.getText().toString());
        announcement.setMensaje(messageInput.getText().toString());
        announcement.setTipo(1);
        // Null when no picture was picked or it was taken off.
        announcement.setImagen(imagePath);
        announcement.setEncripted(0);
        return announcement;
    }

    /**
     * Package-private and not final, so a subclass in this package can replace the title; onCreate
     * calls it before setSupportActionBar.
     */
    void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    /**
     * Publishes the message in the feed; on success the feed is told to reload and the screen
     * closes.
     */
    void sendMessage(AnuncioItem anuncio) {
        // The uploader is not kept; its reply arrives through onMessageResponse, with attachments
        // sent as the message key.
        new AnnouncementUploader(activity, handler, anuncio, "mensaje", attachments, this::onMessageResponse);
    }

    private void onMessageResponse(Respuesta respuesta) {
        // Only error 0 counts as published; any other value leaves the screen open with the draft.
        if (respuesta.getError() == 0) {
            Intent refresh = new Intent("com.jalvera.androidupsanet.NOTIFICATIONS_REFRESH");
            // Limited to this app's package, so only its own receivers get the reload signal.
            refresh.setPackage("com.jalvera.androidupsanet");
            activity.sendBroadcast(refresh);
            activity.finish();
        }
    }
}
