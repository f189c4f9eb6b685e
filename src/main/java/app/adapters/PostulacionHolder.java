/*
 * Binds an application row from a JobApplication value, showing the same offer fields as the offer
 * row plus the date the user applied; the row has no click action.
 */
package app.adapters;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvera.androidupsanet.R;

import app.data.JobApplication;
import app.data.ResponseItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

public class PostulacionHolder extends ChildViewHolder {
    CardView card;
    TextView companyLabel, modalityLabel, scheduleLabel, areaLabel, publishedLabel, applicationDateLabel;

    PostulacionHolder(View itemView) {
        super(itemView);
        card = (CardView) itemView.findViewById(R.id.cardView_postulacion);
        companyLabel = (TextView) itemView.findViewById(R.id.txt_empresa_postulacion);
        modalityLabel = (TextView) itemView.findViewById(R.id.txt_modalidad_postulacion);
        scheduleLabel = (TextView) itemView.findViewById(R.id.txt_horario_postulacion);
        areaLabel = (TextView) itemView.findViewById(R.id.txt_area_postulacion);
        publishedLabel = (TextView) itemView.findViewById(R.id.txt_publicacion_pasantia);
        applicationDateLabel = (TextView) itemView.findViewById(R.id.txt_postulacion_pasantia);
    }

    public void bind(ResponseItem item, Activity activity, Handler handler) {
        Object value = item.getValue();
        // Any other value type leaves the labels as they were.
        if (value instanceof JobApplication) {
            JobApplication offer = (JobApplication) value;
            String company = "Empresa: " + offer.getCompanyName();
            String modality = "Modalidad: " + offer.getModality();
            String publicationDate = "Publicación: " + offer.getPublishDate();
            // Each prefixed field is built by string concatenation, so a null getter result shows
            // as "null" after its prefix.
            String applicationDate = "Fecha de postulación: " + offer.getApplicationDate();
            companyLabel.setText(company);
            modalityLabel.setText(modality);
            // Schedule and area are shown without a prefix.
            scheduleLabel.setText(offer.getSchedulePreference());
            areaLabel.setText(offer.getArea());
            publishedLabel.setText(publicationDate);
            applicationDateLabel.setText(applicationDate);
        }
    }

    /**
     * Stops any animation running on the card.
     */
    void cancelAnimation() {
        card.clearAnimation();
    }
}
