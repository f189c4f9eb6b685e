package com.jalvera.androidupsanet.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;

import app.adapters.DetalleAdapter;
import app.data.Dimensions;
import app.data.SurveyInfo;
import app.image.AppUtils;
import app.json.ApiRequest;
import dmax.dialog.SpotsDialog;
import recycler.RecyclerAdapter;

import java.util.ArrayList;

/**
 * Answers one survey of the survey list (FichaAdapter, extras "encuesta" and "opcion"): its
 * sections and questions are in the list's SurveyInfo, each answer is kept by QuestionViewHolder2
 * in the survey answers pref, and the button sends them all.
 */
public class ActivityEncuestaDetalle extends AppCompatActivity {

    private final Handler handler = new Handler();
    private SurveyInfo encuesta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encuesta_detalle);
        encuesta = (SurveyInfo) getIntent().getSerializableExtra("encuesta");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setTitle(encuesta.getId());
        toolbar.setSubtitle(encuesta.getCode());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        // Each survey starts with no answers.
        AppUtils.setSurveyAnswers(this, "{}");
        RecyclerAdapter adapter = new RecyclerAdapter();
        for (Dimensions section : encuesta.getQuestions()) {
            adapter.addItem(new DetalleAdapter(this, section));
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.button_enviar).setOnClickListener(v -> sendAnswers());
    }

    private void sendAnswers() {
        AlertDialog progress = new SpotsDialog.Builder().setContext(this).setMessage(R.string.action_uploading).setTheme(R.style.Custom).setCancelable(false).build();
        progress.show();
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", "encuestasjson"));
        params.add(new NameValuePair("opt", "save"));
        params.add(new NameValuePair("idEncuesta", String.valueOf(encuesta.getCount())));
        params.add(new NameValuePair("respuestas", AppUtils.getSurveyAnswers(this)));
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
     * The server's message is shown either way; an answered survey is marked in the list, which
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
            refresh.putExtra("option", "encuestasjson");
            sendBroadcast(refresh);
            finish();
        }
    }
}
