package com.jalvera.androidupsanet.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.image.AppUtils;
import app.image.BitmapLoader;
import app.image.DateUtils;
import app.sync.AnnouncementUploader;
import app.utils.DatePickerUtils;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.AnuncioItem;
import com.jalvera.androidupsanet.models.Respuesta;

import utils.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Screen for composing a lost-and-found report: title, description, place, a picked date and time,
 * and an optional photo from the camera or the gallery. Sending needs the four text fields
 * non-empty; the photo may be absent.
 */
public class ActivityLostFound extends AppCompatActivity {

    private EditText titleInput;
    private EditText descriptionInput;
    private EditText placeInput;
    private TextView timeView;
    private ImageView photoView;
    Toolbar toolbar;
    private ActivityLostFound activity;
    private String photoFileName;
    private String imagePath;
    private ActivityResultLauncher<String> cameraPermissionLauncher;
    private ActivityResultLauncher<String[]> storagePermissionLauncher;
    private ActivityResultLauncher<Intent> cameraLauncher;
    private ActivityResultLauncher<Intent> galleryLauncher;
    private BitmapLoader imageLoader;
    Handler handler = new Handler();
    /**
     * Hides the soft keyboard when a view has focus; it does nothing when no view is focused or
     * the input service is unavailable.
     */
    private final Runnable hideKeyboard = new Runnable() {
        @Override
        public void run() {
            final View focused = ActivityLostFound.this.activity.getCurrentFocus();
            if (focused != null) {
                final InputMethodManager inputManager = (InputMethodManager) ActivityLostFound.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_lostfound);
        activity = (ActivityLostFound) this;

        this.titleInput = (EditText) findViewById(R.id.edit_titulo);
        this.descriptionInput = (EditText) findViewById(R.id.edit_descripcion);
        this.placeInput = (EditText) findViewById(R.id.edit_lugar);
        this.timeView = (TextView) findViewById(R.id.edit_horario);
        this.photoView = (ImageView) findViewById(R.id.image_subir);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setToolbarTitle(activity.getString(R.string.fab_menu_nuevo_lostfound));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });

        cameraPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if (isGranted) {
                        // Permiso Aceptado
                        launchCamera();
                    } else {
                        // Permiso denegado
                        Intent dialog = new Intent(activity, ActivityDialog.class);
                        dialog.putExtra("icon", R.drawable.ic_info);
                        dialog.putExtra("texto", activity.getResources().getString( R.string.action_camera_permision ));
                        activity.startActivity(dialog);
                    }
                }
        );
        storagePermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                results -> {
                    if (results.containsValue(false)) {
                        // Alguno de los permisos denegado
                        Intent dialog = new Intent(activity, ActivityDialog.class);
                        dialog.putExtra("icon", R.drawable.ic_info);
                        dialog.putExtra("texto", activity.getResources().getString( R.string.action_camera_permision));
                        activity.startActivity(dialog);
                    } else {
                        // Todos los permisos aceptados
                        openGallery();
                    }
                }
        );
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        try {
                            // photoFileName must still hold the name chosen in launchCamera; if
                            // the activity is recreated while the camera is open the field is lost
                            // and the File cannot be rebuilt.
                            File imageFile = new File(AppUtils.getUploadDir(activity), photoFileName);
                            String imagePath = imageFile.getAbsolutePath();
                            // The file written by the camera is replaced by a resized copy bounded
                            // by 1024x768, and only that copy's path is kept for upload (the photo's
                            // own if the copy cannot be written). Any other failure here is
                            // swallowed, so the previous photo stays selected.
                            imagePath = AppUtils.compressImage(imagePath, photoFileName, 1024, 768, activity, false);
                            this.imagePath = imagePath;
                            imageLoader.loadFile(imagePath, photoView);
                        } catch (Exception e) {

                        }
                    }
                }
        );
        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Uri uri = result.getData().getData();
                        if (uri != null) {
                            // The picture is read through the Uri the gallery grants (copied into
                            // the cache), not through its MediaStore file path, which is not
                            // readable from API 33; the compressed copy is what goes out, and the
                            // gallery's original is left alone. Any failure is swallowed, leaving
                            // the previous photo in place.
                            try {
                                File imageFile = new File(FileUtils.getPath(uri, activity));
                                String imagePath = imageFile.getAbsolutePath();
                                imagePath = AppUtils.compressImage(imagePath, imageFile.getName(), 1024, 768, activity, true);
                                this.imagePath = imagePath;
                                imageLoader.loadFile(imagePath, photoView);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
        );
        // Created after the launchers are registered but before any result can arrive, because the
        // result callbacks use it to show the picked image.
        imageLoader = new BitmapLoader(activity);

        findViewById(R.id.add_picture).setOnClickListener(v -> {
            // Mostrar dialogo para seleccionar desde donde cargar la imagen

            showPhotoOptionsDialog(v);
        });
        photoView.setOnClickListener(v -> {
            // Mostrar dialogo para cargar o eliminar imagen del mensaje

            showPhotoActionsDialog(v);
        });
        findViewById(R.id.button_enviar).setOnClickListener(v -> {
            // Envir mensaje
            hideKeyboard.run();

            // A failed check only shows a dialog; nothing is sent and the form keeps its contents.
            if(areFieldsFilled()){
                final AnuncioItem announcement = buildAnuncioItem();
                submitReport(announcement);
            } else {
                // Posted so the dialog opens after the keyboard-hiding step above has run.
                handler.post(() -> {
                    // Notificar que faltan campos
                    showMissingFieldsDialog();
                });
            }
        });
        this.timeView.setOnClickListener(v -> {
            // Cargar DatePicker

            new DatePickerUtils.Builder(activity)
                    .setTitle(activity.getString(R.string.activity_lostfound_horario))
                    .setOnDateSelectedListener(selectedDate -> {
                        // The shown text is what later goes into the report, so its format must
                        // stay what the receiving side expects.
                        timeView.setText(DateUtils.formatDate(DateUtils.toMillis(selectedDate), "dd/MM/yyyy HH:mm"));
                    })
                    .show();
        });
    }

    /**
     * Back always asks for confirmation, and an unsent report is discarded only on accept.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.activity_newmessage))
                .setMessage(activity.getResources().getString(R.string.activity_newmessage_descartarpost_quest))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(activity.getResources().getString(R.string.action_aceptar), (DialogInterface dialog, int which) -> {
                    // Descartar post
                    finish();
                })
                .setNegativeButton(activity.getResources().getString(R.string.action_cancelar), null)
                .show();
    }

    private void showPhotoOptionsDialog(View view) {
        // array de opciones a mostrar en el dialogo
        CharSequence[] items = {
                getResources().getString(R.string.activity_newmessage_dialog_camara),
                getResources().getString(R.string.activity_newmessage_dialog_gallery),
                getResources().getString(R.string.action_cancelar)
        };

        // alerta de dialogro
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.activity_newmessage_dialog_title));

        // set el item de la accion
        builder.setItems(items, (dialog, pos) -> {
            // callback en la accion
            if (items[pos].equals(getResources().getString(R.string.activity_newmessage_dialog_camara))) {
                // Se usa la camara del dispositivo

    ensureCameraPermission();


            } else if (items[pos].equals(getResources().getString(R.string.activity_newmessage_dialog_gallery))) {
                // Se usa la galeria del dispositivo

                ensureGalleryPermission();
            } else if (items[pos].equals(getResources().getString(R.string.action_cancelar))) {
                // Se cancel
                dialog.dismiss();
            }
        });

        // show a dialogo
        builder.show();
    }

    /**
     * Same dialog as showPhotoOptionsDialog with a delete entry added, shown when a photo is
     * already set.
     */
    private void showPhotoActionsDialog(View view) {
        // array de opciones a mostrar en el dialogo
        CharSequence[] items = {
                getResources().getString(R.string.activity_newmessage_dialog_delete),
                getResources().getString(R.string.activity_newmessage_dialog_camara),
                getResources().getString(R.string.activity_newmessage_dialog_gallery),
                getResources().getString(R.string.action_cancelar)
        };

        // alerta de dialogro
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.activity_newmessage_dialog_title));

        // set el item de la accion
        builder.setItems(items, (dialog, pos) -> {
            // callback en la accion
            if (items[pos].equals(getResources().getString(R.string.activity_newmessage_dialog_delete))) {
                // Delete Image in the Message Panel
                photoView.setImageBitmap(null);
                // Clearing both the bitmap and the drawable, plus the two fields below, leaves no
                // image on screen and sends none with the report.
                photoView.setImageDrawable(null);
                photoView.destroyDrawingCache();
                photoFileName = "";
                imagePath = null;
            } else if (items[pos].equals(getResources().getString(R.string.activity_newmessage_dialog_camara))) {
                // Se usa la camara del dispositivo

    ensureCameraPermission();


            } else if (items[pos].equals(getResources().getString(R.string.activity_newmessage_dialog_gallery))) {
                // Se usa la galeria del dispositivo

                ensureGalleryPermission();
            } else if (items[pos].equals(getResources().getString(R.string.action_cancelar))) {
                // Se cancel
                dialog.dismiss();
            }
        });

        // show a dialogo
        builder.show();
    }

    private void launchCamera() {
        // A millisecond timestamp gives each capture its own name, so a later shot never
        // overwrites an earlier one still in use.
        photoFileName = (System.currentTimeMillis()) + "camarapic.jpg";
        File imageFile = new File(AppUtils.getUploadDir(activity), photoFileName);
        // Removes any leftover file of that name so a cancelled capture cannot leave an old image
        // under the new name.
        if (imageFile.exists()) {
            imageFile.delete();
        }
        Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentPicture.putExtra("filename", photoFileName);
        Uri outputFileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Si la version SDK es mayor o igual a la N
            intentPicture.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            outputFileUri = FileProvider.getUriForFile(activity, "com.jalvera.androidupsanet.provider", imageFile);
        } else {
            outputFileUri = Uri.fromFile(imageFile);
        }
        intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        cameraLauncher.launch(intentPicture);
    }

    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryLauncher.launch(photoPickerIntent);
    }

    /**
     * If permission is denied, the result callback shows an explanatory dialog rather than opening
     * the camera.
     */
    private void ensureCameraPermission() {
        // Se verifica los permisos de la camara del dispositivo
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            launchCamera();


        } else {

            cameraPermissionLauncher.launch(Manifest.permission.CAMERA);


        }
    }

    /**
     * Only READ_EXTERNAL_STORAGE is checked, but both storage permissions are requested, and the
     * gallery opens only if every requested permission is granted. From API 33 the gallery opens
     * at once: the manifest declares read access only up to API 32, so it would never be granted
     * there, and picking needs none.
     */
    private void ensureGalleryPermission() {
        //Se verifica los permisos del galeria del dispositivo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            openGallery();

        } else {

            storagePermissionLauncher.launch(new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            });
        }
    }

    private void showMissingFieldsDialog() {
        Intent intent = new Intent(activity, ActivityDialog.class);
        intent.putExtra("icon", R.drawable.ic_actionexception);
        intent.putExtra("texto", activity.getString(R.string.activity_newmessage_missingfields));
        startActivity(intent);
    }

    /**
     * "reporte" and the empty string are passed unchanged to the uploader, and the response comes
     * back through onSubmitResponse.
     */
    void submitReport(AnuncioItem announcement) {
        new AnnouncementUploader(activity, handler, announcement, "reporte", "", submitResponse -> {
            onSubmitResponse(submitResponse);
        });
    }

    private void onSubmitResponse(Respuesta submitResponse) {
        // On success the notifications list is told to refresh and the screen closes. Any non-zero
        // error leaves the form open with nothing else done here.
        if (submitResponse.getError() == 0) {
            Intent intent = new Intent("com.jalvera.androidupsanet.NOTIFICATIONS_REFRESH");
            // An explicit package restricts the broadcast to receivers inside this app.
            intent.setPackage("com.jalvera.androidupsanet");
            activity.sendBroadcast(intent);
            finish();
        }
    }

    private AnuncioItem buildAnuncioItem(){

        AnuncioItem announcement = new AnuncioItem();
        try {
            // Encoding to UTF-8 and decoding again gives back the same text. If it throws, the raw
            // field value is used instead.
            announcement.setTitulo(new String(titleInput.getText().toString().getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
        } catch (Exception e) {
            announcement.setTitulo(titleInput.getText().toString());
        }
        try {
            announcement.setMensaje(new String(descriptionInput.getText().toString().getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
        } catch (Exception e) {
            announcement.setMensaje(descriptionInput.getText().toString());
        }
        try {
            announcement.setLugar(new String(placeInput.getText().toString().getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
        } catch (Exception e) {
            announcement.setLugar(placeInput.getText().toString());
        }
        announcement.setHora(timeView.getText().toString());
        // Type 2 and an unencrypted flag mark this item as a plain lost-and-found report.
        announcement.setTipo(2);
        // Null when no photo was chosen or the photo was deleted.
        announcement.setImagen(this.imagePath);
        announcement.setEncripted(0);

        return announcement;
    }

    /**
     * Title of the Toolbar
     * @param title String. The title that will be displayet in the Activity Toolbar
     * */
    void setToolbarTitle(String title){
        this.toolbar.setTitle(title);
    }

    /**
     * Verify that all the required fields have its respective values,
     * in order to conntinue the process of Sending the Form.
     * @return boolean. Returns true if all fields are field.
     * */
    private boolean areFieldsFilled() {
        // The non-short-circuit & evaluates all four checks; the result equals && because each
        // operand has no side effects.
        return titleInput.getText().toString().length() > 0 &
                descriptionInput.getText().toString().length() > 0 &
                placeInput.getText().toString().length() > 0 &
                timeView.getText().toString().length() > 0;
    }
}
