package com.jalvera.androidupsanet.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.NameValuePair;

import app.adapters.DetalleAdapter;
import app.data.Dimensions;
import app.data.SurveyInfo;
import app.image.AppUtils;
import recycler.RecyclerAdapter;

import java.util.ArrayList;

/**
 * Answers one survey of the survey list (FichaAdapter, extras "encuesta" and "opcion"): its
 * sections and questions are in the list's SurveyInfo, each answer is kept by QuestionViewHolder2
 * in the survey answers pref, and the button sends them all.
 */
public class ActivityEncuestaDetalle extends AnswersFormActivity {

    private SurveyInfo encuesta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encuesta_detalle);
        encuesta = (SurveyInfo) getIntent().getSerializableExtra("encuesta");
        setUpForm(encuesta.getTitle(), encuesta.getDetail());

        // Each survey starts with no answers.
        AppUtils.setSurveyAnswers(this, "{}");
        RecyclerAdapter adapter = new RecyclerAdapter();
        for (Dimensions section : encuesta.getSections()) {
            adapter.addItem(new DetalleAdapter(this, section));
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected String type() {
        return "encuestasjson";
    }

    @Override
    protected void addAnswers(ArrayList<NameValuePair> params) {
        params.add(new NameValuePair("idEncuesta", String.valueOf(encuesta.getId())));
        params.add(new NameValuePair("respuestas", AppUtils.getSurveyAnswers(this)));
    }
}
