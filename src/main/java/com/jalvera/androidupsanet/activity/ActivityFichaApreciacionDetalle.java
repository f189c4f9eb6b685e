package com.jalvera.androidupsanet.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.data.MessageTemplate;
import app.fragments.FichaDetalleFragment;
import app.image.AppUtils;
import app.json.ApiRequest;
import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

/**
 * Answers one ficha of a ficha list (FichaAdapter, extras "ficha" and "opcion"): FichaDetalleFragment
 * loads its questions, each answer is kept by QuestionViewHolder in the ficha answers pref, and the
 * button sends them all.
 */
public class ActivityFichaApreciacionDetalle extends AppCompatActivity {

    private final Handler handler = new Handler();
    private MessageTemplate ficha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ficha_detalle);
        ficha = (MessageTemplate) getIntent().getSerializableExtra("ficha");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setTitle(ficha.getFooter());
        toolbar.setSubtitle(ficha.getSignature());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_ficha, FichaDetalleFragment.newInstance(ficha.getRecipient(), (UPSAOptions) getIntent().getSerializableExtra("opcion")))
                    .commit();
        }
        findViewById(R.id.button_enviar).setOnClickListener(v -> sendAnswers());
    }

    private void sendAnswers() {
        AlertDialog progress = new SpotsDialog.Builder().setContext(this).setMessage(R.string.action_uploading).setTheme(R.style.Custom).setCancelable(false).build();
        progress.show();
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", "fichadetallev2json"));
        params.add(new NameValuePair("opt", "save"));
        params.add(new NameValuePair("extra", ficha.getRecipient()));
        params.add(new NameValuePair("respuestas", AppUtils.getFichaAnswers(this)));
        ApiRequest request = new ApiRequest(this, params, "");
        request.setCallback((result, isError, errorType, message) -> {
            progress.dismiss();
            if (isError) {
                AppUtils.dispatchError(this, handler, errorType, 0);
            } else {
                showResult((Respuesta) result);
            }
        });
        request.execute();
    }

    /**
     * The server's message is shown either way; an answered ficha is marked in the list, which
     * reloads, and this screen closes.
     */
    private void showResult(Respuesta respuesta) {
        Intent intent = new Intent(this, ActivityDialog.class);
        intent.putExtra("icon", respuesta.getError() == 0 ? R.mipmap.ic_action_accept : R.drawable.ic_actionexception);
        intent.putExtra("texto", respuesta.getMensaje());
        startActivity(intent);
        if (respuesta.getError() == 0) {
            Intent refresh = new Intent("com.jalvera.androidupsanet.ACTION_REFRESH");
            refresh.setPackage("com.jalvera.androidupsanet");
            refresh.putExtra("option", "fichadetallev2json");
            sendBroadcast(refresh);
            finish();
        }
    }
}
