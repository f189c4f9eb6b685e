package com.jalvera.androidupsanet.activity;

import android.os.Bundle;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.data.MessageTemplate;
import app.fragments.FichaDetalleFragment;
import app.image.AppUtils;

import java.util.ArrayList;

/**
 * Answers one ficha of a ficha list (FichaAdapter, extras "ficha" and "opcion"): FichaDetalleFragment
 * loads its questions, each answer is kept by QuestionViewHolder in the ficha answers pref, and the
 * button sends them all.
 */
public class ActivityFichaApreciacionDetalle extends AnswersFormActivity {

    private MessageTemplate ficha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ficha_detalle);
        // The "ficha" extra must be present; the next line reads it with no null check.
        ficha = (MessageTemplate) getIntent().getSerializableExtra("ficha");
        setUpForm(ficha.getSubject(), ficha.getTeacher());

        // Only on first creation: after a recreation the fragment manager puts the fragment back
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_ficha, FichaDetalleFragment.newInstance(ficha.getId(), (UPSAOptions) getIntent().getSerializableExtra("opcion")))
                    .commit();
        }
    }

    @Override
    protected String type() {
        return "fichadetallev2json";
    }

    @Override
    protected void addAnswers(ArrayList<NameValuePair> params) {
        // The answers are read here, when the form is sent, from what the questions stored.
        params.add(new NameValuePair("extra", ficha.getId()));
        params.add(new NameValuePair("respuestas", AppUtils.getFichaAnswers(this)));
    }
}
