/*
 * Binds one offered-schedule row of an expandable list from a JSON object held in the row's key,
 * in the same way as the plain schedule rows, with two additions. A day of exactly one space is
 * treated as empty: the row shows an offer message and clears the other two labels. For
 * exam-sufficiency offers the card also opens another activity, passing the subject and its
 * preloaded exams.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityUPSAExtended;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.data.ResponseItem;
import app.image.AppUtils;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

import org.json.JSONObject;

class ScheduleOfferHolder extends ChildViewHolder {
    CardView cardView;
    private final TextView label0, label1, label2;

    ScheduleOfferHolder(View itemView) {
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
            // The object is also captured by the click listener below, which reads MATERIA and
            // EXAMENES with optString, so a missing field becomes an empty string when the card is
            // tapped rather than an exception.
            final JSONObject object = new JSONObject(responseItem.getKey());
            if(object.length() > 1){
                label0.setText(object.getString("B_DIA"));

                // The check reads back the raw B_DIA text just set. Only a single space matches,
                // so "" or two spaces fall to the other branch and show C_HORA and D_AULA.
                if(label0.getText().toString().equals(" ")) {//si es igual a vacio sin salto de linea
                    label0.setText(activity.getString(R.string.academico_upsanet_1data2subdata6_ofe));
                    label1.setText("");
                    label2.setText("");
                }else {
                    label1.setText(object.getString("C_HORA"));//Horario de la materia
                    label2.setText(activity.getString(R.string.academico_jalvera_1datahorario, object.getString("D_AULA")));//Aula
                }

            }else {
                label0.setText(activity.getString(R.string.academico_jalvera_1data2subdata6));
            }
            // An exam-sufficiency offer opens its exams (EXAMENES), one row each, as academic rows open their details.
            if (responseItem.getKind() == AppUtils.RequestKind.examensuficienciaofertajson)
                cardView.setOnClickListener(v -> activity.startActivity(new Intent(activity, ActivityUPSAExtended.class)
                        .putExtra("opcion", new UPSAOptions(activity.getString(R.string.ribbon_menu_examensuficiencia),
                                object.optString("MATERIA"), "sub" + responseItem.getKind(), R.drawable.ic_examensuficiencia, false))
                        .putExtra("preloaded", object.optString("EXAMENES"))));
        } catch (Exception e){}
    }

    void stopAnimation() {
        cardView.clearAnimation();
    }
}
