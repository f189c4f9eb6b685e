/*
 * Binds an offer row from a JobApplication value. Company, modality and publication date get
 * Spanish label prefixes, while the schedule preference and area are shown as given. A button
 * opens ActivityPasantiaDetalle for that offer.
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
import com.jalvera.androidupsanet.activity.ActivityPasantiaDetalle;

import app.data.JobApplication;
import app.data.ResponseItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

public class PasantiaHolder extends ChildViewHolder {
    CardView card;
    TextView companyLabel, modalityLabel, scheduleLabel, areaLabel, publishedLabel;
    Button detailButton;

    PasantiaHolder(View itemView) {
        super(itemView);
        card = (CardView) itemView.findViewById(R.id.cardView_pasantias);
        companyLabel = (TextView) itemView.findViewById(R.id.txt_empresa_pasantia);
        modalityLabel = (TextView) itemView.findViewById(R.id.txt_modalidad_pasantia);
        scheduleLabel = (TextView) itemView.findViewById(R.id.txt_horario_pasantia);
        areaLabel = (TextView) itemView.findViewById(R.id.txt_area_pasantia);
        publishedLabel = (TextView) itemView.findViewById(R.id.txt_publicacion_pasantia);
        detailButton = (Button) itemView.findViewById(R.id.btn_detalle_pasantia);
    }

    /**
     * Passes the offer object itself under "extra" for the detail screen to read.
     */
    private static void openDetail(Activity activity, JobApplication offer, View view) {
        Intent intent = new Intent(activity, ActivityPasantiaDetalle.class);
        intent.putExtra("extra", offer);
        activity.startActivity(intent);
    }

    public void bind(ResponseItem item, Activity activity, Handler handler) {
        Object value = item.getValue();
        // Other value types leave every label and the button listener as they were bound before.
        if (value instanceof JobApplication) {
            JobApplication offer = (JobApplication) value;
            String company = "Empresa: " + offer.getCompanyName();
            String modality = "Modalidad: " + offer.getModality();
            String publicationDate = "Publicación: " + offer.getPublishDate();
            companyLabel.setText(company);
            modalityLabel.setText(modality);
            // Schedule and area get no prefix, unlike the other three fields.
            scheduleLabel.setText(offer.getSchedulePreference());
            areaLabel.setText(offer.getArea());
            publishedLabel.setText(publicationDate);
            // The listener holds the offer from this bind, so after recycling it opens the offer
            // now shown.
            detailButton.setOnClickListener(view -> openDetail(activity, offer, view));
        }
    }

    /**
     * Stops any animation running on the card.
     */
    void cancelAnimation() {
        card.clearAnimation();
    }
}
