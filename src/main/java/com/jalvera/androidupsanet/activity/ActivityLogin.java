/*
 * Collects a registration number and PIN, sends them as a login request, and reports the outcome
 * back to the caller. onLoginClicked checks that both fields are non-empty before submitLogin
 * shows a non-cancelable progress dialog and fires the request. onLoginResponse stores session
 * data in Prefs when the server answers with error 0, requests an FCM token for device
 * registration, shows the server message, and then calls finishWithResult in every branch. That
 * helper sets the activity result, sends a broadcast carrying the same LOGINOK flag, and closes
 * the screen.
 */
package com.jalvera.androidupsanet.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.json.ApiRequest;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;

import app.image.AppUtils;
import app.image.Prefs;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityLogin extends AppCompatActivity {
    private ActivityLogin activity;
    private TextView nregInput, pinInput;
    private final Handler handler = new Handler();

    /**
     * The result code is RESULT_OK whether or not login succeeded, so callers must read the
     * LOGINOK boolean for the outcome.
     */
    private void finishWithResult(boolean success) {
        // Resultado para quien lanzó esta Activity
        Intent resultIntent = getIntent();
        // Reuses the launching intent, so the result carries its original extras plus LOGINOK.
        resultIntent.putExtra("LOGINOK", success);
        activity.setResult(RESULT_OK, resultIntent);

        // Broadcast restringido al paquete de la app
        Intent intent = new Intent("com.jalvera.androidupsanet.USER_ACTION");
        intent.putExtra("LOGINOK", success);
        intent.setPackage("com.jalvera.androidupsanet");
        sendBroadcast(intent);

        activity.finish();
    }

    /**
     * A failed token fetch is dropped silently; on success the token is handed to
     * AppUtils.registerDevice.
     */
    private void onTokenReceived(Task<String> task) {
        if (!task.isSuccessful()) return;
        String token = task.getResult();
        AppUtils.registerDevice(token, activity);
    }

    /**
     * Runs as the ApiRequest callback; success starts false and becomes true only once every login
     * field has been stored.
     */
    private void onLoginResponse(AlertDialog dialog,
                                 Object result,
                                 boolean isError,
                                 AppUtils.ErrorType type,
                                 String ignored) {
        dialog.dismiss();

        boolean success = false;

        // On transport errors the request code passed on is 0, and no toast with a server message
        // is shown.
        if (isError) {
            // Error en llamada a la API
            AppUtils.dispatchError(activity, handler, type, 0);
        } else {
            // Respuesta del servidor
            Respuesta resp = (Respuesta) result;

            if (resp.getError() == 0) {
                // login correcto -> guardar datos en prefs
                Prefs prefs = new Prefs(activity);

                // loged is written before any field is parsed, so it is already set when a later
                // read fails and the catch calls logout.
                try {
                    // Flag global de loged
                    prefs.putBoolean("loged", true);

                    String jsonLogin = resp.getData();

                    // Each getString throws JSONException when its key is absent, which lands in
                    // the catch below; the JSON text is parsed again for every field read.
                    String md5 = new JSONObject(jsonLogin).getString("md5data");
                    prefs.putString("md5data", md5);

                    // Usuario
                    prefs.putString("username", new JSONObject(jsonLogin).getString("username"));

                    prefs.putString("nreg", new JSONObject(jsonLogin).getString("nreg"));

                    // Tipos de usuario según las marcas contenidas en md5data
                    prefs.putBoolean("logedTutor", md5.contains("!UID000"));
                    // Each marker is an independent substring check, so one md5data value can set
                    // several flags; a value containing both !UID300 and !UID400 sets logedDoc and
                    // logedCorrector to true.
                    prefs.putBoolean("logedAdmin", md5.contains("!UID100"));
                    prefs.putBoolean("logedAcademAdmin", md5.contains("!UID200"));
                    prefs.putBoolean("logedDoc", md5.contains("!UID300"));
                    prefs.putBoolean("logedCorrector", md5.contains("!UID400"));
                    prefs.putBoolean("logedAdministrativo", md5.contains("!UID500"));

                    // Imagen del usuario
                    String userimage = new JSONObject(jsonLogin).getString("userimage");
                    AppUtils.setUserImage(activity, userimage);

                    // Reached only if every read and store above finished without throwing.
                    success = true;
                } catch (Exception e) {
                    // Cualquier fallo de parseo -> reseteo de sesión
                    AppUtils.logout(activity);
                    // success se queda en false
                }

                // Registro de token FCM, solo si los datos se guardaron
                if (success) {
                    // The token lookup is asynchronous, and finishWithResult runs right after, so
                    // the activity may already be finishing when onTokenReceived is called.
                    try {
                        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(this::onTokenReceived);
                    } catch (Exception ignoredException) {
                        // Ignorado a propósito
                    }
                }
            }

            // Mensaje del servidor, tanto si el login es correcto como si no
            AppUtils.postToast(activity, handler, resp.getMensaje());
        }

        // Resultado + broadcast + cierre en helper común
        finishWithResult(success);
    }

    private void onNavigationClick(View v) {
        activity.finish();
    }

    /**
     * Checks the untrimmed text, so whitespace-only input passes here and is sent as an empty
     * value after the trim in submitLogin.
     */
    private void onLoginClicked(View v) {
        boolean hasLogin = nregInput.getText().toString().length() > 0;
        boolean hasPin = pinInput.getText().toString().length() > 0;

        if (hasLogin && hasPin) {
            submitLogin();
        } else {
            AppUtils.postToast(activity, handler, getResources().getString(R.string.action_badlogin));
        }
    }

    private void submitLogin() {
        AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(activity)
                .setMessage(R.string.action_login_working)
                .setTheme(R.style.Custom)
                .setCancelable(false)
                .build();
        dialog.show();

        // Credentials travel as request parameters next to type=login, each trimmed before
        // sending.
        List<NameValuePair> values = new ArrayList<>();
        values.add(new NameValuePair("type", "login"));
        values.add(new NameValuePair("login", nregInput.getText().toString().trim()));
        values.add(new NameValuePair("pin", pinInput.getText().toString().trim()));

        ApiRequest request = new ApiRequest(activity, values, "");
        request.setCallback((result, isError, type, message) ->
                onLoginResponse(dialog, result, isError, type, message)
        );
        request.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        nregInput = findViewById(R.id.nreg);
        pinInput = findViewById(R.id.pin);

        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        findViewById(R.id.btnLogin).setOnClickListener(this::onLoginClicked);

        // When advanced login is enabled, the registration field is switched to plain text input.
        if (AppUtils.isAdvancedLoginEnabled(activity)) {
            nregInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }
}
