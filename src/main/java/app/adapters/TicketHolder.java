/*
 * Binds one ticket row of an expandable list from a JSON object held in the row's key, showing its
 * period, date, hour, window and registration time; the expand arrow is removed from the layout.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvera.androidupsanet.R;

import app.data.ResponseItem;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

import org.json.JSONObject;

public class TicketHolder extends ChildViewHolder {
    CardView cardView;
    private final TextView periodLabel, dateLabel, hourLabel, windowLabel, timeLabel;

    public TicketHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.cardView);
        periodLabel = itemView.findViewById(R.id.extendedLabel0);
        dateLabel = itemView.findViewById(R.id.extendedLabel1);
        hourLabel = itemView.findViewById(R.id.extendedLabel2);
        windowLabel = itemView.findViewById(R.id.extendedLabel3);
        timeLabel = itemView.findViewById(R.id.extendedLabel4);

        final View arrow = itemView.findViewById(R.id.arrow_expand_imageview);
        // GONE rather than INVISIBLE, so the arrow takes no space in this row.
        arrow.setVisibility(View.GONE);
    }

    void bind(final ResponseItem responseItem, final int position, final Activity activity) {
        String period = "", date = "";
        String hour = "";
        String window = "";
        String time = "";

        try {
            final JSONObject object = new JSONObject(responseItem.getKey());
            // PERIODO, FECHA, HORA, VENTANILLA, TIEMPO_DE_REGISTRO
            period = object.getString("PERIODO").trim();
            date = object.getString("FECHA").trim();
            hour = "HORA: " + object.getString("HORA").trim();
            window = "Ventanilla: " + object.getString("VENTANILLA").trim();
            time = "Tiempo: " + object.getString("TIEMPO_DE_REGISTRO").trim();
        } catch (Exception e) {
            // Any failure leaves all five labels blank. The first four are cleared here, and time
            // is filled only by the last statement of the try, which a failure never completes.
            period = "";
            date = "";
            hour = "";
            window = "";
        }

        periodLabel.setText(period);
        dateLabel.setText(date);
        hourLabel.setText(hour);
        windowLabel.setText(window);
        timeLabel.setText(time);
    }

    void stopAnimation() {
        cardView.clearAnimation();
    }
}
