/*
 * Shows an editable form of a student's personal, work and guardian data, filled either from a
 * record passed in the launching intent or from a "checkforeditjson" request to the server. Saving
 * validates the form, builds an EstudianteData from the widgets, sends it as JSON with type
 * "saveforeditjson", and shows the server's message in ActivityDialog. The map picker returns
 * coordinates through onActivityResult, which updates the latitude and longitude fields and the
 * static map image. The loaded record (studentData) and the coordinate strings are shared by
 * population, validation, warning text and payload building.
 */
package com.jalvera.androidupsanet.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.EstudianteData;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;

import dmax.dialog.SpotsDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;

import app.image.AppUtils;
import app.image.ImageLoaderFacade;

/**
 * Listens to its own switches through onCheckedChanged, so the work switch can show or hide the
 * work-detail sections as it is toggled.
 */
public class ActivityEditPersonal extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Draws the static map image into locationImage whenever valid coordinates are loaded or
     * picked.
     */
    private ImageLoaderFacade mapImageLoader;
    /**
     * Set to this in onCreate; every dialog, intent and string lookup goes through it.
     */
    private Activity activity;

    private TextView headerLabel;
    private TextView subheaderLabel;
    private EditText addressInput;
    private EditText uvInput;
    private EditText phone1Input;
    private EditText phone2Input;
    private EditText cellphoneInput;
    private EditText emailInput;
    private EditText plateInput;
    private EditText tutorNameInput;
    private EditText tutorLastNameInput;
    private EditText tutorPhone1Input;
    private EditText tutorPhone2Input;
    private EditText tutorCellphoneInput;
    private EditText tutorEmailInput;
    private ImageView locationImage;

    private EditText neighborhoodInput;
    private EditText houseNumberInput;
    private SwitchCompat workSwitch;
    private LinearLayout workDetailLayout;
    private LinearLayout noWorkDetailLayout;
    private EditText noWorkDetailInput;
    private EditText companyInput;
    private EditText positionInput;
    private EditText entryYearInput;
    private SwitchCompat laborAuthSwitch;
    private SwitchCompat infoAuthSwitch;

    /**
     * Created with the activity, so callbacks post UI work (dialogs, form filling) to the thread
     * that built this screen.
     */
    private final Handler handler = new Handler();

    /**
     * Record last loaded into the form; collectFormData, isFormValid and buildWarningMessage read
     * its graduado flag, so populateForm must have run before any save.
     */
    private EstudianteData studentData;

    /**
     * True from a save tap until the save result or the warning dialog arrives; onSaveClick
     * ignores taps while it is set, so one tap sends at most one request.
     */
    private boolean submitting = false;
    /**
     * Coordinates are kept as strings; "0.0" for either one means no location, and validation
     * rejects it.
     */
    private String latitude = "0.0";
    private String longitude = "0.0";

    /**
     * Shows a non-cancellable progress dialog, then posts the serialized form; onSaveResult closes
     * that dialog and clears the submitting flag.
     */
    private void saveData() {
        final AlertDialog progress = new SpotsDialog.Builder()
                .setContext(activity)
                .setMessage(R.string.action_network_working)
                .setTheme(R.style.Custom)
                .setCancelable(false)
                .build();
        progress.show();
        // The whole record goes as one JSON string under the "payload" parameter, beside the
        // "type" and "opt" fields that select the save operation.
        String payload = AppUtils.toJson(collectFormData());
        ArrayList<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new NameValuePair("type", "saveforeditjson"));
        parameters.add(new NameValuePair("opt", "save"));
        parameters.add(new NameValuePair("payload", payload));
        ApiRequest request = new ApiRequest(activity, parameters, "");
        // The lambda carries the progress dialog into the callback so it can be dismissed whatever
        // the outcome.
        request.setCallback((result, isError, errorType, message) -> onSaveResult(progress, result, isError, errorType, message));
        request.execute();
    }

    /**
     * Copies every widget into a fresh EstudianteData; text fields are sent as typed, without
     * trimming, so a field holding only spaces still counts as filled.
     */
    private EstudianteData collectFormData() {
        EstudianteData data = new EstudianteData();

        // Free-text address and guardian name fields are encoded to UTF-8 bytes and decoded back;
        // if that throws, the raw widget text is stored instead, so the field is never left unset.
        try {
            data.setCalle(new String(addressInput.getText().toString().
                    getBytes(StandardCharsets.UTF_8),
                    StandardCharsets.UTF_8));
        }
        catch (Exception e){
            data.setCalle(addressInput.getText().toString());
        }

        try {
            data.setBarrio(new String(neighborhoodInput.getText().toString().
                    getBytes(StandardCharsets.UTF_8),
                    StandardCharsets.UTF_8));
        }
        catch (Exception e){
            data.setBarrio(neighborhoodInput.getText().toString());
        }

        try {
            data.setNro_casa(new String(houseNumberInput.getText().toString().
                    getBytes(StandardCharsets.UTF_8),
                    StandardCharsets.UTF_8));
        }
        catch (Exception e){
            data.setNro_casa(houseNumberInput.getText().toString());
        }

        data.setLatitud(latitude);
        data.setLongitud(longitude);
        data.setUv(uvInput.getText().toString());
        data.setTelefono1(phone1Input.getText().toString());
        data.setTelefono2(phone2Input.getText().toString());
        data.setCelular(cellphoneInput.getText().toString());
        data.setEmail(emailInput.getText().toString());
        data.setPlaca_vehiculo(plateInput.getText().toString());
        // Working status travels as "S" or "N", the same letters populateForm compares against.
        data.setTrabaja(workSwitch.isChecked() ? "S" : "N");
        data.setNoworkdetail(noWorkDetailInput.getText().toString());
        data.setEmpresa(companyInput.getText().toString());
        data.setCargo(positionInput.getText().toString());
        data.setAnhoingreso(entryYearInput.getText().toString());

        try {
            data.setNombre_tutor(new String(tutorNameInput.getText().toString().
                    getBytes(StandardCharsets.UTF_8),
                    StandardCharsets.UTF_8));
        }
        catch (Exception e){
            data.setNombre_tutor(tutorNameInput.getText().toString());
        }

        try {
            data.setApellido_tutor(new String(tutorLastNameInput.getText().toString().
                    getBytes(StandardCharsets.UTF_8),
                    StandardCharsets.UTF_8));
        }
        catch (Exception e){
            data.setApellido_tutor(tutorLastNameInput.getText().toString());
        }

        data.setTelefonotutor1(tutorPhone1Input.getText().toString());
        data.setTelefonotutor2(tutorPhone2Input.getText().toString());
        data.setCelulartutor(tutorCellphoneInput.getText().toString());
        data.setEmailtutor(tutorEmailInput.getText().toString());
        // Each consent switch becomes 1 when on and 0 when off, matching the == 1 test used when
        // loading.
        data.setAuthlaborales(laborAuthSwitch.isChecked() ? 1 : 0);
        data.setAuthinformacion(infoAuthSwitch.isChecked() ? 1 : 0);
        // Graduado is not editable here; it is copied from the loaded record so the server
        // receives the value the form was built for.
        data.setGraduado(studentData.getGraduado());
        return data;
    }

    /**
     * Returns true only when all required fields are present. Address, neighborhood, house number,
     * UV and email must be non-empty, both coordinates non-zero, and at least one of the three
     * phones filled. Example: phone1 and phone2 empty, cellphone "700", every other field set and
     * lat "-17.7" give true; lat "0.0" gives false.
     */
    private boolean isFormValid() {
        // The single & evaluates every operand, so both coordinate strings are always parsed even
        // when an earlier field is already empty.
        boolean ok = addressInput.getText().toString().length() > 0 &
                neighborhoodInput.getText().toString().length() > 0 &
                houseNumberInput.getText().toString().length() > 0 &
                Double.parseDouble(latitude) != 0 & Double.parseDouble(longitude) != 0 &
                uvInput.getText().toString().length() > 0 &
                (phone1Input.getText().toString().length() > 0 ||
                        phone2Input.getText().toString().length() > 0 ||
                        cellphoneInput.getText().toString().length() > 0) &
                emailInput.getText().toString().length() > 0;

        // Company, position and entry year are required only while the work switch is on; the
        // not-working detail text is never required.
        if (workSwitch.isChecked()) {
            ok &= companyInput.getText().toString().length() > 0 &&
                    positionInput.getText().toString().length() > 0 &&
                    entryYearInput.getText().toString().length() > 0;
        }

        // A student whose graduado is 0 must also give guardian name, last name, email and at
        // least one guardian phone.
        if (studentData.getGraduado() == 0) {
            ok &= tutorNameInput.getText().toString().length() > 0 &
                    tutorLastNameInput.getText().toString().length() > 0 &
                    (tutorPhone1Input.getText().toString().length() > 0 ||
                            tutorPhone2Input.getText().toString().length() > 0 ||
                            tutorCellphoneInput.getText().toString().length() > 0) &
                    tutorEmailInput.getText().toString().length() > 0;
        }
        return ok;
    }

    /**
     * Runs when the save request finishes; errors go to AppUtils.dispatchError with code 0, and a
     * successful Respuesta is shown through the handler.
     */
    private void onSaveResult(final AlertDialog progress, Object result, boolean isError, AppUtils.ErrorType errorType, String errorMessage) {
        progress.dismiss();
        // Cleared here whatever the outcome, so the user can tap save again after an error.
        submitting = false;
        if (isError) {
            AppUtils.dispatchError(activity, handler, errorType, 0);
        } else {
            final Respuesta response = (Respuesta) result;
            handler.post(() -> showResponse(response));
        }
    }

    /**
     * Shows the server message in ActivityDialog; exceptions while starting it are swallowed so
     * the form stays open.
     */
    private void showResponse(Respuesta response) {
        try {
            Intent intentDialog = new Intent(activity, ActivityDialog.class);
            intentDialog.putExtra("icon", R.mipmap.ic_launcher);
            intentDialog.putExtra("tintImage", false);
            intentDialog.putExtra("texto", response.getMensaje());
            // Error 0 starts the dialog with request code 1000, which onActivityResult answers by
            // closing this screen; any other error shows it without a result, so the user stays on
            // the form to correct it.
            if (response.getError() == 0) {
                activity.startActivityForResult(intentDialog, 1000);
            } else {
                activity.startActivity(intentDialog);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles the initial data check; both transport errors and unusable data are dispatched with
     * code 666, the request code onActivityResult closes the screen on.
     */
    private void onCheckResult(final AlertDialog progress, Object result, boolean isError, AppUtils.ErrorType errorType, String errorMessage) {
        progress.dismiss();
        if (isError) {
            AppUtils.dispatchError(activity, handler, errorType, 666);
        } else {
            final Respuesta response = (Respuesta) result;
            // A literal "[]" in the data field means the server sent no record, and it skips
            // parsing.
            if (!response.getData().equals("[]")) {
                try {
                    // The decoded JSON is parsed with the "checkforeditjson" key into an
                    // EstudianteData; the form is then filled on the handler's thread and the
                    // method returns before the error path.
                    EstudianteData newData = (EstudianteData) ResponseParser.parseObject("checkforeditjson", JsonUtils.decode(response.getData()), activity);
                    handler.post(() -> onDataReceived(newData));
                    return;
                } catch (Exception ignored) {
                }
            }
            // Empty or unparseable data is reported as a general failure
            errorType = AppUtils.ErrorType.generalException;
            AppUtils.dispatchError(activity, handler, errorType, 666);
        }
    }

    private void onDataReceived(EstudianteData newData) {
        populateForm(newData);
    }

    /**
     * Started with request code 0, which onActivityResult does not handle, so closing this dialog
     * leaves the form open.
     */
    private void showException() {
        try {
            Intent exception = new Intent(activity, ActivityDialog.class);
            exception.putExtra("icon", R.drawable.ic_actionexception);
            exception.putExtra("texto", activity.getString(R.string.action_exception));
            activity.startActivityForResult(exception, 0);
        } catch (Exception ignored) {
        }
    }


    private void onExitConfirmed(DialogInterface dialog, int which) {
        activity.finish();
    }

    /**
     * The toolbar arrow closes the screen at once, unlike the system back button, which asks
     * first.
     */
    private void onBackClick(View v) {
        activity.finish();
    }

    /**
     * Opens the map picker in action mode 2 with the current coordinates, so it can start at the
     * stored point; "0.0" values are passed through as they are.
     */
    private void openMapLocator(View v) {
        Intent intent;
        intent = new Intent(activity, ActivityMapLocator.class);
        intent.putExtra("action", 2);
        intent.putExtra("latitud", String.valueOf(latitude));
        intent.putExtra("longitud", String.valueOf(longitude));
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * The submitting flag drops repeated taps while a save or the warning dialog is pending.
     */
    private void onSaveClick(View v) {
        if (!submitting) {
            submitForm();
        }
    }

    /**
     * Resets submitting before showing the dialog, because no request was sent, and inserts the
     * text from buildWarningMessage into the activity_editinfo_verificar template.
     */
    private void showVerifyWarnings() {
        try {
            submitting = false;
            Intent verify = new Intent(activity, ActivityDialog.class);
            verify.putExtra("icon", R.drawable.ic_actionexception);
            verify.putExtra("texto", activity.getResources().getString(R.string.activity_editinfo_verificar, buildWarningMessage()));
            startActivity(verify);
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks the server for the current record; the progress dialog cannot be cancelled and is
     * dismissed in onCheckResult.
     */
    private void requestCheck() {
        final AlertDialog progress = new SpotsDialog.Builder()
                .setContext(activity)
                .setMessage(R.string.action_network_working)
                .setTheme(R.style.Custom)
                .setCancelable(false)
                .build();
        progress.show();

        ArrayList<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new NameValuePair("type", "checkforeditjson"));
        parameters.add(new NameValuePair("opt", "check"));

        ApiRequest request = new ApiRequest(activity, parameters, "");
        request.setCallback((result, isError, errorType, message) -> onCheckResult(progress, result, isError, errorType, message));
        request.execute();
    }

    /**
     * Copies a record into every widget and stores it as studentData; the coordinate strings are
     * replaced too, so a record with "0.0" clears any earlier location.
     */
    private void populateForm(EstudianteData data) {
        this.studentData = data;
        headerLabel.setText(data.getNombreest());
        subheaderLabel.setText(data.getCarrest());
        addressInput.setText(data.getCalle());
        uvInput.setText(data.getUv());
        neighborhoodInput.setText(data.getBarrio());
        houseNumberInput.setText(data.getNro_casa());
        latitude = data.getLatitud();
        longitude = data.getLongitud();

        // The map image is only requested when both coordinates are non-zero, so an unlocated
        // record leaves the image as it was.
        if (Double.parseDouble(latitude) != 0 && Double.parseDouble(longitude) != 0) {
            String url = activity.getString(R.string.url_google_maps_static, latitude, longitude, activity.getString(R.string.google_maps_apikey));
            mapImageLoader.display(url, locationImage);
        }
        phone1Input.setText(data.getTelefono1());
        phone2Input.setText(data.getTelefono2());
        cellphoneInput.setText(data.getCelular());
        emailInput.setText(data.getEmail());
        // Visibility is set here directly as well as through workSwitch, since setChecked only
        // fires onCheckedChanged when the checked state actually changes.
        workDetailLayout.setVisibility(data.getTrabaja().equals("S") ? View.VISIBLE : View.GONE);
        noWorkDetailLayout.setVisibility(data.getTrabaja().equals("S") ? View.GONE : View.VISIBLE);
        noWorkDetailInput.setText(data.getNoworkdetail());
        workSwitch.setChecked(data.getTrabaja().equals("S"));
        companyInput.setText(data.getEmpresa());
        positionInput.setText(data.getCargo());
        entryYearInput.setText(data.getAnhoingreso());

        plateInput.setText(data.getPlaca_vehiculo());
        tutorNameInput.setText(data.getNombre_tutor());
        tutorLastNameInput.setText(data.getApellido_tutor());
        tutorPhone1Input.setText(data.getTelefonotutor1());
        tutorPhone2Input.setText(data.getTelefonotutor2());
        tutorCellphoneInput.setText(data.getCelulartutor());
        tutorEmailInput.setText(data.getEmailtutor());
        // A record with graduado 1 hides the vehicle label, plate input and cardView3; the plate
        // value is still filled in and sent on save.
        if (data.getGraduado()==1) {
            findViewById(R.id.label_informacion_vehiculo).setVisibility(View.GONE);
            findViewById(R.id.textinput_placa).setVisibility(View.GONE);
            plateInput.setVisibility(View.GONE);
            findViewById(R.id.cardView3).setVisibility(View.GONE);

        }
        laborAuthSwitch.setChecked(data.getAuthlaborales() == 1);
        infoAuthSwitch.setChecked(data.getAuthinformacion() == 1);
    }

    /**
     * Sets submitting before validating, so a tap that arrives during validation is ignored; the
     * warning path resets it later in showVerifyWarnings.
     */
    private void submitForm() {
        submitting = true;
        if (isFormValid()) {
            saveData();
        } else {
            // Posting lets the current click handling finish before the warning dialog starts.
            handler.post(this::showVerifyWarnings);
        }
    }

    /**
     * Builds the warning text by concatenating one localized string per failed group, in form
     * order. Example: empty email and work switch on with no company give the email warning
     * followed by the working warning.
     */
    private String buildWarningMessage() {
        String message = "";
        // Address, neighborhood, house number, coordinates and UV share a single address warning,
        // so any one of them missing adds the same text once.
        if (!(addressInput.getText().toString().length() > 0 &&
                neighborhoodInput.getText().toString().length() > 0 &&
                houseNumberInput.getText().toString().length() > 0 &&
                Double.parseDouble(latitude) != 0 &&
                Double.parseDouble(longitude) != 0 &&
                uvInput.getText().toString().length() > 0)) {
            message += activity.getString(R.string.activity_editinfo_direccion_warn);
        }
        if (phone1Input.getText().toString().length() <= 0 &&
                phone2Input.getText().toString().length() <= 0 &&
                cellphoneInput.getText().toString().length() <= 0) {
            message += activity.getString(R.string.activity_editinfo_telefono_warn);
        }
        if (emailInput.getText().toString().length() <= 0) {
            message += activity.getString(R.string.activity_editinfo_email_warn);
        }
        if (workSwitch.isChecked() && !(companyInput.getText().toString().length() > 0 &&
                positionInput.getText().toString().length() > 0 &&
                entryYearInput.getText().toString().length() > 0)) {
            message += activity.getString(R.string.activity_editinfo_working_warn);
        }

        // Guardian warnings are checked one by one, unlike the address group, so each missing
        // guardian item adds its own line.
        if (studentData.getGraduado() == 0) {
            if (tutorNameInput.getText().toString().length() <= 0) {
                message += activity.getString(R.string.activity_editinfo_nombretutor_warn);
            }
            if (tutorLastNameInput.getText().toString().length() <= 0) {
                message += activity.getString(R.string.activity_editinfo_apellidotutor_warn);
            }
            if (tutorPhone1Input.getText().toString().length() <= 0 &&
                    tutorPhone2Input.getText().toString().length() <= 0 &&
                    tutorCellphoneInput.getText().toString().length() <= 0) {
                message += activity.getString(R.string.activity_editinfo_telefonotutor_warn);
            }
            if (tutorEmailInput.getText().toString().length() <= 0) {
                message += activity.getString(R.string.activity_editinfo_emailtutor_warn);
            }
        }
        return message;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the map picker's result. 1000 is the result of the saved-data dialog and 666 the
        // result after the failed-check error; both close this screen.
        switch (requestCode) {
            case 1001: {
                // A cancelled picker leaves the stored coordinates and image unchanged.
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The picker returns doubles; they are turned back into strings so the
                        // rest of the class can keep comparing and sending text. A missing key
                        // gives 0.0, which validation then rejects.
                        latitude = String.valueOf(extras.getDouble("latitud"));
                        longitude = String.valueOf(extras.getDouble("longitud"));
                        String url = activity.getString(R.string.url_google_maps_static, latitude, longitude, activity.getString(R.string.google_maps_apikey));
                        mapImageLoader.display(url, locationImage);
                    } else {
                        handler.post(this::showException);
                    }
                }
                break;
            }
            case 1000:
            case 666: {
                activity.finish();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving; the negative button has no listener, so it only
        // closes the question and keeps the edits.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.app_name))
                .setMessage(activity.getResources().getString(R.string.activity_editpersonal_quest))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(activity.getResources().getString(R.string.action_aceptar), this::onExitConfirmed)
                .setNegativeButton(activity.getResources().getString(R.string.action_cancelar), null)
                .show();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the work switch changes the layout; the two consent switches share this listener,
        // but their states are read only when the form is collected.
        int id = buttonView.getId();
        if (id == R.id.edit_work) {
            workDetailLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            noWorkDetailLayout.setVisibility(!isChecked ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editpersonal);
        // Must be set before any other setup below, since the image loader, dialogs and string
        // lookups all use it.
        activity = this;
        mapImageLoader = new ImageLoaderFacade(this, handler, false);

        Toolbar toolbar = findViewById(R.id.toolbar);

        headerLabel = (TextView) findViewById(R.id.headerLabel);
        subheaderLabel = (TextView) findViewById(R.id.subheaderLabel);
        neighborhoodInput = (EditText) findViewById(R.id.edit_barrio);
        addressInput = (EditText) findViewById(R.id.edit_direccion);
        houseNumberInput = (EditText) findViewById(R.id.edit_nro_casa);
        uvInput = (EditText) findViewById(R.id.edit_uv);
        phone1Input = (EditText) findViewById(R.id.edit_telefonofijo1);
        phone2Input = (EditText) findViewById(R.id.edit_telefonofijo2);
        cellphoneInput = (EditText) findViewById(R.id.edit_telefonocelular);
        emailInput = (EditText) findViewById(R.id.edit_email);
        plateInput = (EditText) findViewById(R.id.edit_placa);
        workSwitch = (SwitchCompat) findViewById(R.id.edit_work);
        workDetailLayout = (LinearLayout) findViewById(R.id.work_detail);
        noWorkDetailLayout = (LinearLayout) findViewById(R.id.no_work_detail);
        noWorkDetailInput = (EditText) findViewById(R.id.edit_no_work_detail);
        companyInput = (EditText) findViewById(R.id.edit_empresa);
        positionInput = (EditText) findViewById(R.id.edit_cargo);
        entryYearInput = (EditText) findViewById(R.id.edit_ingreso);
        tutorNameInput = (EditText) findViewById(R.id.edit_tutor_nombre);
        tutorLastNameInput = (EditText) findViewById(R.id.edit_tutor_apellido);
        tutorPhone1Input = (EditText) findViewById(R.id.edit_telefonofijo1_tutor);
        tutorPhone2Input = (EditText) findViewById(R.id.edit_telefonofijo2_tutor);
        tutorCellphoneInput = (EditText) findViewById(R.id.edit_telefonocelular_tutor);
        tutorEmailInput = (EditText) findViewById(R.id.edit_email_tutor);
        locationImage = (ImageView) findViewById(R.id.item_image_location);
        laborAuthSwitch = (SwitchCompat) findViewById(R.id.edit_auth_laboral);
        infoAuthSwitch = (SwitchCompat) findViewById(R.id.edit_auth_informacion);

        toolbar.setContentInsetStartWithNavigation(0);
        ActivityEditPersonal.this.setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        toolbar.setNavigationOnClickListener(this::onBackClick);

        ActivityEditPersonal.this.findViewById(R.id.btn_referenciarme).setOnClickListener(this::openMapLocator);
        ActivityEditPersonal.this.findViewById(R.id.btn_guardar).setOnClickListener(this::onSaveClick);

        // Listeners are attached after the views are found and before loadData, so populateForm's
        // setChecked calls on the work switch also update the work-detail layouts.
        workSwitch.setOnCheckedChangeListener(this);
        laborAuthSwitch.setOnCheckedChangeListener(this);
        infoAuthSwitch.setOnCheckedChangeListener(this);
        // Called last because populateForm writes into the views found above.
        loadData();
    }

    /**
     * When the intent has the "payload" flag and an EstudianteData under "data", the form is
     * filled from that record and no network check is made. In every other case, requestCheck
     * runs. It runs once, from onCreate: on every start it would refill the form over the user's
     * edits and over the point picked on the map when the user comes back from the picker.
     */
    private void loadData() {
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().getBoolean("payload", false)) {
            if (getIntent().getExtras() == null) {
                return;
            } else if (getIntent().getExtras().getSerializable("data") instanceof EstudianteData) {
                if(getIntent().getExtras().getSerializable("data")!=null) {
                    populateForm((EstudianteData) getIntent().getExtras().getSerializable("data"));
                }
                return;
            }
        }
        requestCheck();
    }
}
