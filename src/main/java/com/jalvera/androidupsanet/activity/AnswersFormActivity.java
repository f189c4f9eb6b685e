package com.jalvera.androidupsanet.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;

import app.image.AppUtils;
import app.json.ApiRequest;
import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

/**
 * A form of questions whose answers go to the server in one request ("opt" = save) from the
 * button_enviar button: the survey and the ficha screens.
 */
abstract class AnswersFormActivity extends AppCompatActivity {

    private final Handler handler = new Handler();

    /** The toolbar with the form's title and a back arrow, and the send button. */
    protected void setUpForm(String title, String subtitle) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setTitle(title);
        toolbar.setSubtitle(subtitle);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.button_enviar).setOnClickListener(v -> sendAnswers());
    }

    /** The form's request after "type" and "opt": its id and its answers. */
    protected abstract void addAnswers(ArrayList<NameValuePair> params);

    /** The request type, also the option of the list that reloads once the form is answered. */
    protected abstract String type();

    private void sendAnswers() {
        // Not cancelable: it covers the form until the callback dismisses it, so the button cannot
        // be pressed again while sending.
        AlertDialog progress = new SpotsDialog.Builder().setContext(this).setMessage(R.string.action_uploading).setTheme(R.style.Custom).setCancelable(false).build();
        progress.show();
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", type()));
        params.add(new NameValuePair("opt", "save"));
        addAnswers(params);
        ApiRequest request = new ApiRequest(this, params, "");
        request.setCallback((result, isError, errorType, message) -> {
            // Dismissed first in both branches, so neither the error nor the result shows under
            // the spinner.
            progress.dismiss();
            if (isError) {
                // After a failure the form stays open with its answers.
                AppUtils.dispatchError(this, handler, errorType, 0);
            } else {
                showResult((Respuesta) result);
            }
        });
        request.execute();
    }

    /**
     * The server's message is shown either way; an answered form is marked in the list, which
     * reloads, and this screen closes.
     */
    private void showResult(Respuesta respuesta) {
        Intent intent = new Intent(this, ActivityDialog.class);
        // An error of 0 is success.
        intent.putExtra("icon", respuesta.getError() == 0 ? R.mipmap.ic_action_accept : R.drawable.ic_actionexception);
        intent.putExtra("texto", respuesta.getMensaje());
        // Started before finish(), so the dialog still shows over the list the form returns to.
        startActivity(intent);
        if (respuesta.getError() == 0) {
            Intent refresh = new Intent("com.jalvera.androidupsanet.ACTION_REFRESH");
            // setPackage keeps the refresh inside this app.
            refresh.setPackage("com.jalvera.androidupsanet");
            refresh.putExtra("option", type());
            sendBroadcast(refresh);
            finish();
        }
    }
}
