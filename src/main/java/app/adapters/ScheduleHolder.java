/*
 * Binds one class-schedule row of an expandable list from a JSON object held in the row's key,
 * showing the day, the hours and a classroom line built from a string resource. The expand arrow
 * is made invisible, so it keeps its space in the layout.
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

class ScheduleHolder extends ChildViewHolder {
    CardView cardView;
    private final TextView label0, label1, label2;

    ScheduleHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.cardView);
        label0 = itemView.findViewById(R.id.extendedLabel0);
        label1 = itemView.findViewById(R.id.extendedLabel1);
        label2 = itemView.findViewById(R.id.extendedLabel2);

        final View arrow = itemView.findViewById(R.id.arrow_expand_imageview);
        arrow.setVisibility(View.INVISIBLE);
    }

    void bind(final ResponseItem responseItem, final int position, final Activity activity) {
        try {
            final JSONObject object = new JSONObject(responseItem.getKey());
            // An object with two or more keys is treated as a full entry; one with a single key,
            // such as {"X":"y"}, or with none shows a fixed message in the first label instead. A
            // full entry that lacks B_DIA, C_HORA or D_AULA throws, and the exception is caught.
            if(object.length() > 1){
                label0.setText(object.getString("B_DIA"));//Día de la semana
                label1.setText(object.getString("C_HORA"));//Horario de la materia
                label2.setText(activity.getString(R.string.academico_jalvera_1datahorario, object.getString("D_AULA")));//Aula
            }else {
                label0.setText(activity.getString(R.string.academico_jalvera_1data2subdata6));
            }
        } catch (Exception e){}
    }

    void stopAnimation() {
        cardView.clearAnimation();
    }
}
