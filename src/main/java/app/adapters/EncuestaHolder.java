/*
 * Binds a survey child row. For a SurveySummary value it shows the creation date and a fixed
 * prompt, and its button opens ActivityEncuestaAutoevaluacion for that survey's id.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityEncuestaAutoevaluacion;

import app.data.ResponseItem;
import app.data.SurveySummary;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

public class EncuestaHolder extends ChildViewHolder {
    CardView card;
    TextView headerLabel, bodyLabel;
    Button answerButton;

    EncuestaHolder(View itemView) {
        super(itemView);
        card = (CardView) itemView.findViewById(R.id.cardView_encuestas);
        headerLabel = (TextView) itemView.findViewById(R.id.txt_encuesta_header);
        bodyLabel = (TextView) itemView.findViewById(R.id.txt_encuesta_body);
        answerButton = (Button) itemView.findViewById(R.id.btn_responder_encuesta);
    }

    /**
     * The id goes into the intent as an int under "idEncuesta".
     */
    private static void openSurvey(Activity activity, int id, View view) {
        Intent intent = new Intent(activity, ActivityEncuestaAutoevaluacion.class);
        intent.putExtra("idEncuesta", id);
        activity.startActivity(intent);
    }

    public void bind(ResponseItem item, Activity activity, Handler handler) {
        Object value = item.getValue();
        // Values of any other type leave the labels and the button listener as they were.
        if (value instanceof SurveySummary) {
            SurveySummary survey = (SurveySummary) value;
            int id = survey.getId();
            String header = "Encuesta creada en: " + survey.getCreatedDate();
            headerLabel.setText(header);
            bodyLabel.setText("Actualmente la encuesta se encuentra vacía, por favor completela");
            // The id is read at bind time, so the listener opens the survey this row showed when
            // it was bound.
            answerButton.setOnClickListener(view -> openSurvey(activity, id, view));
        }
    }

    void cancelAnimation() {
        card.clearAnimation();
    }
}
