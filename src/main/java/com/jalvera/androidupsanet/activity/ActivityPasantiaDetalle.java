/*
 * Shows the details of one internship offer for a job application passed in the launching intent.
 * From there the user can either express interest with an attached CV or mark the offer as not of
 * interest. onCreate binds the views, registers the permission and file-picker launchers, then
 * calls cargarDetalle; its request callback posts to the main-thread handler, which fills the
 * views through populateDetalle. The CV button goes through checkStoragePermission,
 * onPermissionsResult and the picker, which leave the chosen path in cvPath for onInteresClick to
 * hand to the internship uploader. Both send paths, on success, finish this screen and reopen the
 * internships menu; a server error is shown through ActivityDialog, and this screen finishes when
 * that dialog returns.
 */
package com.jalvera.androidupsanet.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.data.Curriculum;
import app.data.JobApplication;
import app.data.WorkExperience;
import dmax.dialog.SpotsDialog;
import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;
import app.sync.InternshipUploader;
import app.image.AppUtils;
import utils.FileUtils;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Pasante;
import com.jalvera.androidupsanet.models.Respuesta;
import com.jalvera.androidupsanet.models.UPSAOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityPasantiaDetalle extends AppCompatActivity {

    /**
     * Written only by populateDetalle; all of them are bound in onCreate before the detail request
     * is sent, so a response never finds them null.
     */
    private TextView txt_publicacion_tema, txt_empresa, txt_area_pasantia, txt_horario_pasantia, txt_modalidad_pasantia, txt_nombrecontacto_pasantia, txt_cargocontacto_pasantia, txt_correocontacto_pasantia, txt_telfcontacto_pasantia, txt_direccioncontacto_pasantia;
    private TextView list_requisitos, list_habilidades, list_funciones;
    private TextView filePath;
    private ActivityResultLauncher<String[]> permissionResultLauncher;
    /**
     * Registered while the activity is being constructed, before it starts, as the result API
     * requires. Whatever the error dialog returns, this screen finishes; it relies on activity,
     * which onCreate sets before any launch.
     */
    private final ActivityResultLauncher<Intent> dialogResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        this.activity.finish();
    });
    private ActivityResultLauncher<Intent> filePickerLauncher;
    /**
     * Local path of the picked CV as resolved by FileUtils.getPath; it stays null until a file is
     * picked and getDatosPasantia passes it on as is.
     */
    private String cvPath;
    private AppCompatActivity activity;
    /**
     * Read from the "extra" intent extra in onCreate; its offer and application ids feed the
     * detail, no-interest and interest requests.
     */
    private JobApplication postulacionSeleccionada;
    /**
     * Built during activity construction on the main thread, so work posted from request callbacks
     * runs on the UI thread, where the views may be touched.
     */
    private final Handler handler = new Handler();
    /**
     * Hides the soft keyboard for the currently focused view.
     */
    private final Runnable hideFocusAndKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            // onInteresClick calls this directly rather than posting it, so it runs on the click's
            // thread; with no focused view there is nothing to hide.
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                            0);
                }
            }
        }
    };

    private void deleteLastChar(SpannableStringBuilder builder) {
        // Removes the newline appended after the last list entry; callers use it only after at
        // least one entry was appended, since an empty builder would give a start of -1.
        builder.delete(builder.length() - 1,
                builder.length());
    }


    /**
     * Converts a dimension in density-independent pixels (dp) to physical
     * pixels based on the screen's current pixel density.
     *
     * @param dp value in dp
     * @return value in px
     */
    private float convertDpToPixel(int dp) {
        // For example, 10 dp on a screen of density 2.0 gives 20.0 px; callers cast to int,
        // dropping any fraction.
        return dp * getResources().getDisplayMetrics().density;
    }

    private void cargarDetalle() {
        // Non-cancelable progress dialog; onDetalleResponse posts its dismissal on the error and
        // success paths alike.
        AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(activity)
                .setMessage(R.string.action_network_working)
                .setTheme(R.style.Custom)
                .setCancelable(false)
                .build();
        dialog.show();

        //post to webservice
        List<NameValuePair> params = new ArrayList<>();
        params.add(new  NameValuePair("type", "detallepasantiajson"));
        // The extra value is the JSON form of getDetalleParams, carrying the offer and application
        // ids.
        params.add(new  NameValuePair("extra", AppUtils.toJson(getDetalleParams())));

        ApiRequest apiRequest = new ApiRequest(activity, params, "");
        // The callback is not assumed to be on the main thread, so onDetalleResponse posts all of
        // its UI work to handler.
        apiRequest.setCallback((result, isError, type, request) ->
                onDetalleResponse(dialog, result, isError, type, request));
        apiRequest.execute();
    }

    private Pasante getDatosPasantia() {
        //Create and assign fields
        Pasante pasante = new Pasante();
        // Only the CV path is filled in; it is null when no file was picked.
        pasante.setCv(cvPath);
        return pasante;
    }


    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is accepted; CATEGORY_OPENABLE limits the choices to content that can be
        // opened as a stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooserIntent = Intent.createChooser(intent, "Choose a file");
        filePickerLauncher.launch(chooserIntent);

    }

    /**
     * Only read access is checked; if it is missing, both read and write are requested, and
     * onPermissionsResult opens the picker once read access is granted. From API 33 the
     * picker opens at once: the manifest declares read access only up to API 32, so it would never
     * be granted there, and the picker needs none.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            openFileChooser();
        else {
            permissionResultLauncher.launch(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        }
    }

    private void showErrorDialog(Respuesta respuesta) {
        try {
            Intent i = new Intent(activity, ActivityDialog.class);
            i.putExtra("icon", R.drawable.ic_actionexception);
            i.putExtra("texto", respuesta.getMensaje());
            // Launched through dialogResultLauncher, so the screen finishes when the dialog
            // returns; any exception while building or launching is swallowed and the screen stays
            // open.
            dialogResultLauncher.launch(i);
        } catch (Exception e) {
        }
    }

    private void onDetalleResponse(AlertDialog dialog, Object result, boolean isError, AppUtils.ErrorType type, String request) {
        ArrayList<Curriculum> lista;
        // The dismissal is posted before any UI update below, so it runs first on the handler's
        // queue.
        handler.post(dialog::dismiss);

        if (isError) {
            AppUtils.dispatchError(activity, handler, type, 666);
        } else {
            //Parse the response
            final Respuesta respuesta = (Respuesta) result;
            if (respuesta.getError() == 0) {
                // The list from parseArray is cast to Curriculum elements, and onDetalleItem casts
                // each element again.
                lista = (ArrayList<Curriculum>) ResponseParser.parseArray("detallepasantiajson", JsonUtils.decode(respuesta.getData()), activity);
                // Each item is posted separately, and populateDetalle rewrites the same views, so
                // with several items the last one posted is what stays on screen.
                for (Object o : lista)
                    handler.post(() -> onDetalleItem(o));
            } else {
                // A nonzero server error code shows the server's message, and the screen finishes
                // once that dialog returns.
                handler.post(() -> showErrorDialog(respuesta));
            }
        }


    }

    private void onDetalleItem(Object o) {
        Curriculum tema = (Curriculum) o;
        populateDetalle(tema);
    }

    private void onPermissionsResult(Map<String, Boolean> result) {
        // Denied read access shows the explanation dialog instead of the picker. Write access is
        // not looked at: the manifest declares it only up to API 28, so later it is always denied.
        if (!Boolean.TRUE.equals(result.get(Manifest.permission.READ_EXTERNAL_STORAGE))) {
            // Started with startActivity rather than dialogResultLauncher, so this screen stays
            // open after the explanation is dismissed and the user may tap the CV button again.
            final Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_info);
            intent.putExtra("texto",
                    activity.getResources().getString(R.string.action_filesystem_permision));
            activity.startActivity(intent);
        } else {
            openFileChooser();
        }
    }

    private void onFilePicked(ActivityResult o) {
        // A cancelled picker, or a result without a URI, leaves cvPath and the file label
        // unchanged.
        if (o.getResultCode() == Activity.RESULT_OK &&
                o.getData().getData() != null) {
            cvPath = FileUtils.getPath(o.getData().getData(), activity);
            // Keeps the text after the last slash, e.g. "/storage/docs/cv.pdf" gives "cv.pdf"; a
            // path with no slash gives lastIndexOf -1, so the whole path is kept.
            String fileName = cvPath.substring(cvPath.lastIndexOf("/") + 1);
            filePath.setText(activity.getString(R.string.archivo_seleccionado, fileName));
        }

    }

    private void onSinInteresClick(View v) {
        enviarSinInteres();
    }

    private void onCargarCvClick(View v) {
        checkStoragePermission();
    }

    private void onInteresClick(View v) {
        // The keyboard is hidden before the upload starts.
        hideFocusAndKeyboardRunnable.run();
        enviarInteres(getDatosPasantia());
    }

    private void showSinInteresError(Respuesta respuesta) {
        try {
            Intent i = new Intent(activity, ActivityDialog.class);
            i.putExtra("icon", R.drawable.ic_actionexception);
            i.putExtra("texto", respuesta.getMensaje());
            dialogResultLauncher.launch(i);
        } catch (Exception e) {
        }
    }

    private void onSinInteresResponse(Object result, boolean isError, AppUtils.ErrorType type, String request) {
        if (isError) {
            AppUtils.dispatchError(activity, handler, type, 666);
        } else {
            //Parse the response
            final Respuesta respuesta = (Respuesta) result;
            if (respuesta.getError() == 0) {
                // The parsed object is not kept; only the zero error code matters, and it leads to
                // onSinInteresDone on the main thread.
                ResponseParser.parseObject("pasantiasininteresjson", JsonUtils.decode(respuesta.getData()), activity);
                handler.post(this::onSinInteresDone);
            } else {
                handler.post(() -> showSinInteresError(respuesta));
            }
        }
    }

    private void populateDetalle(Curriculum tema) {
        final int padding1 = (int) convertDpToPixel(10);
        // Offers are typed as WorkExperience; requirements, skills and functions are read only
        // through toString.
        ArrayList<WorkExperience> obj = tema.getOffers();
        ArrayList<?> obj1 = tema.getRequirements();
        ArrayList<?> obj2 = tema.getSkills();
        ArrayList<?> obj3 = tema.getFunctions();
        // Each pass writes the same views, so with several offers the last offer's values stay;
        // with none, the header and contact views keep whatever text they held.
        for (int i = 0; i < obj.size(); i++) {
            final String iPublicaciones = "Publicación"+": " + obj.get(i).getPublishDate();
            final String iEmpresa = "La empresa "+obj.get(i).getCompanyName() + " dedicada al rubro de " + obj.get(i).getCompanySector()  + " presenta la siguiente pasantía:";
            txt_publicacion_tema.setText(iPublicaciones);
            txt_empresa.setText(iEmpresa);
            // Pasantia seleccionada - datos contacto oferta
            final String iContactPhone = obj.get(i).getContactPhone().equals("") ? "No posee" : obj.get(i).getContactPhone();
            txt_telfcontacto_pasantia.setText(iContactPhone);
            txt_area_pasantia.setText(obj.get(i).getArea());
            txt_horario_pasantia.setText(obj.get(i).getSchedulePreference());
            txt_modalidad_pasantia.setText(obj.get(i).getModality());
            txt_nombrecontacto_pasantia.setText(obj.get(i).getContactName());
            txt_cargocontacto_pasantia.setText(obj.get(i).getContactPosition());
            final String iContactMail = obj.get(i).getContactEmail().equals("") ? "No posee" : obj.get(i).getContactEmail();
            txt_correocontacto_pasantia.setText(iContactMail);
            final String iContactPhoneDetalle = obj.get(i).getContactPhone().equals("") ? "No posee" : obj.get(i).getContactPhone();
            txt_telfcontacto_pasantia.setText(iContactPhoneDetalle);
            final String iAddress = obj.get(i).getContactAddress().equals("") ? "No posee" : obj.get(i).getContactAddress();
            txt_direccioncontacto_pasantia.setText(iAddress);
        }
        // Each of the three lists becomes one bulleted paragraph per entry joined by newlines; an
        // empty list shows a single "Sin definir" bullet.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        //Requisitos de la pasantia
        if (obj1.size() == 0) {
            SpannableString str = new SpannableString("Sin definir");
            // padding1, 10 dp in pixels, is the gap BulletSpan leaves between the bullet and the
            // text.
            str.setSpan(new BulletSpan(padding1),
                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(str);
        } else {
            for (int i = 0; i < obj1.size(); i++) {
                // Each entry gets its own bullet span over its full text, and the newline after it
                // starts the next paragraph.
                SpannableString str = new SpannableString(obj1.get(i).toString());
                str.setSpan(new BulletSpan(padding1),
                        0, obj1.get(i).toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(str);
                builder.append("\n");
            }
            // Drops the newline after the last entry so the text does not end with an empty line.
            deleteLastChar(builder);
        }
        list_requisitos.setText(builder);

        // Same construction as the requirements list, applied to the skills.
        SpannableStringBuilder builder1 = new SpannableStringBuilder();
        //Habilidades de la pasantia
        if (obj2.size() == 0) {
            SpannableString str = new SpannableString("Sin definir");
            str.setSpan(new BulletSpan(padding1),
                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder1.append(str);
        } else {
            for (int i = 0; i < obj2.size(); i++) {
                SpannableString str = new SpannableString(obj2.get(i).toString());
                str.setSpan(new BulletSpan(padding1),
                        0, obj2.get(i).toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder1.append(str);
                builder1.append("\n");
            }
            deleteLastChar(builder1);
        }
        list_habilidades.setText(builder1);

        // Same construction again, applied to the functions.
        SpannableStringBuilder builder2 = new SpannableStringBuilder();
        //Funciones de la pasantia
        if (obj3.size() == 0) {
            SpannableString str = new SpannableString("Sin definir");
            str.setSpan(new BulletSpan(padding1),
                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder2.append(str);
        } else {
            for (int i = 0; i < obj3.size(); i++) {
                SpannableString str = new SpannableString(obj3.get(i).toString());
                str.setSpan(new BulletSpan(padding1),
                        0, obj3.get(i).toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder2.append(str);
                builder2.append("\n");
            }
            deleteLastChar(builder2);
        }
        list_funciones.setText(builder2);


    }

    /**
     * Only starts the request; the screen finishes, the menu opens and the success toast appears
     * once the server has recorded it (onSinInteresDone), so the reopened lists show the change.
     */
    private void enviarSinInteres() {
        //post to webservice
        List<NameValuePair> params = new ArrayList<>();
        params.add(new  NameValuePair("type", "pasantiasininteresjson"));
        params.add(new  NameValuePair("extra", AppUtils.toJson(getSinInteresParams())));

        ApiRequest apiRequest = new ApiRequest(activity, params, "");
        apiRequest.setCallback((result, isError, type, request) ->
                onSinInteresResponse(result, isError, type, request));
        apiRequest.execute();
    }

    private void onSinInteresDone() {
        // finish() does not stop this method: the menu is still started and the toast shown from
        // the finishing activity.
        activity.finish();
        // return to pasantia menu
        navigateToPasantias();
        Toast.makeText(
                activity,
                "Actualizaci\u00f3n exitosa",
                Toast.LENGTH_SHORT).show();
    }

    private ArrayList getDetalleParams() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        // If reading an id throws, e.g. when no application was passed, the list is reset to empty
        // rather than kept partial, so the request never carries only the offer id.
        try {
            //Create and assign fields
            params.add(new NameValuePair("idOferta", String.valueOf(postulacionSeleccionada.getOfferId())));
            params.add(new NameValuePair("idPostulacion", String.valueOf(postulacionSeleccionada.getApplicationId())));
        } catch (Exception e) {
            params = new ArrayList<>();
        }
        return params;

    }

    private ArrayList getSinInteresParams() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        // Any exception reading the application id leaves the request with an empty parameter
        // list.
        try {
            //Create and assign fields
            params.add(new NameValuePair("idPostulacion", String.valueOf(postulacionSeleccionada.getApplicationId())));
        } catch (Exception e) {
            params = new ArrayList<>();
        }
        return params;

    }

    void enviarInteres(Pasante pasante) {
        // The uploader receives the CV holder, the application id and a callback that routes its
        // reply to onInteresResponse.
        new InternshipUploader(activity, handler, pasante, postulacionSeleccionada.getApplicationId(), respuesta -> onInteresResponse(respuesta));
    }

    private void onInteresResponse(Respuesta respuesta) {
        // A nonzero error code leaves the user on this screen, where the uploader has shown the
        // server's message.
        if (respuesta.getError() == 0) {
            //Notify & refresh notifications list
            Intent refresh = new Intent("com.jalvera.androidupsanet.NOTIFICATIONS_REFRESH");
            // setPackage keeps the refresh broadcast inside this app instead of sending it to any
            // receiver of that action.
            refresh.setPackage("com.jalvera.androidupsanet");
            Toast.makeText(activity, "Actualizaci\u00f3n exitosa", Toast.LENGTH_SHORT).show();
            activity.sendBroadcast(refresh);
            // Finishing first and then starting the menu leaves the menu, not this detail screen,
            // under the user.
            activity.finish();
            // return to pasantia menu
            navigateToPasantias();
        }
    }


    /**
     * Builds a three-entry options list, each entry holding a label, a request type string, an
     * icon and false, and passes it to ActivityUPSA.
     */
    void navigateToPasantias() {
        //Redirigimos al Menu Pasantias
        final Intent intent = new Intent(activity, ActivityUPSA.class);
        ArrayList<UPSAOptions> opciones = new ArrayList<>();
        opciones.add(new UPSAOptions(
                activity.getResources().getString(R.string.nav_pasantias),
                "pasantiasjson",
                R.drawable.ic_feriaemprendimiento,
                false));
        opciones.add(new UPSAOptions(
                activity.getResources().getString(R.string.nav_postulaciones),
                "pasantias2json",
                R.drawable.ic_feriaemprendimiento,
                false));
        opciones.add(new UPSAOptions(
                activity.getResources().getString(R.string.nav_config_pasantias),
                "recepcionpasantiasjson",
                R.drawable.ic_menu_manage,
                false));
        // With CLEAR_TOP, activities above an existing ActivityUPSA in the task are cleared rather
        // than a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("opcion", opciones);
        // The admin layout is requested when either kind of admin is logged in.
        intent.putExtra("adminLayout", AppUtils.isAdminLoggedIn(activity) || AppUtils.isAcademicAdminLoggedIn(activity));
        intent.putExtra("forceInmediateExecute", false);
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Toolbar toolbar;
        // Must be set before anything below; the listeners, the launchers' callbacks and the
        // requests all use activity.
        activity = this;
        setContentView(R.layout.item_pasantia_detalle);
        txt_publicacion_tema = findViewById(R.id.txt_publicacion_pasantia);
        txt_empresa = findViewById(R.id.txt_empresa_pasantia);
        txt_area_pasantia = findViewById(R.id.txt_area_pasantia);
        txt_horario_pasantia = findViewById(R.id.txt_horario_pasantia);
        txt_modalidad_pasantia = findViewById(R.id.txt_modalidad_pasantia);

        txt_nombrecontacto_pasantia = findViewById(R.id.txt_nombrecontacto_pasantia);
        txt_cargocontacto_pasantia = findViewById(R.id.txt_cargocontacto_pasantia);
        txt_correocontacto_pasantia = findViewById(R.id.txt_correocontacto_pasantia);
        txt_telfcontacto_pasantia = findViewById(R.id.txt_telfcontacto_pasantia);
        txt_direccioncontacto_pasantia = findViewById(R.id.txt_direccioncontacto_pasantia);

        list_requisitos = findViewById(R.id.list_requisitos);
        list_habilidades = findViewById(R.id.list_habilidades);
        list_funciones = findViewById(R.id.list_funciones);

        filePath = findViewById(R.id.cv_nombre_archivo);
        final Button cvButton = findViewById(R.id.btn_cargar_cv);

        final Button interesButton = findViewById(R.id.btn_interes);
        final Button sinInteresButton = findViewById(R.id.btn_sin_interes);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(this::onNavigationBack);

        // Both launchers are registered in onCreate, before the activity starts, as
        // registerForActivityResult requires.
        permissionResultLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                this::onPermissionsResult);

        filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onFilePicked);

        sinInteresButton.setOnClickListener(this::onSinInteresClick);

        cvButton.setOnClickListener(this::onCargarCvClick);

        interesButton.setOnClickListener(this::onInteresClick);

        // Without extras there is nothing to load, so the screen closes at once; the cast assumes
        // "extra" holds a JobApplication.
        if (getIntent().getExtras() != null) {
            postulacionSeleccionada = (JobApplication) getIntent().getExtras().getSerializable("extra");
            // Runs only after every view and listener is set up, since its response fills those
            // views.
            cargarDetalle();
        } else {
            //Something went wrong
            activity.finish();
        }

    }

    private void onNavigationBack(View v) {
        activity.finish();
    }


}
