/*
 * Binds one child row of an expandable list for cenacejson responses. The constructor looks up the
 * card and four labels, bindCenace fills them from a ResponseItem, and unbind stops any animation
 * left on the card when the holder is recycled.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvera.androidupsanet.R;

import app.data.ResponseItem;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

import app.image.AppUtils;

class CenaceViewHolder extends ChildViewHolder {
    CardView card;

    private final TextView label0;
    private final TextView label1;
    private final TextView label2;
    private final TextView label4;

    CenaceViewHolder(View view) {
        super(view);

        card = view.findViewById(R.id.cardView);
        label0 = view.findViewById(R.id.childLabel0);
        label1 = view.findViewById(R.id.childLabel1);
        label2 = view.findViewById(R.id.childLabel2);
        label4 = view.findViewById(R.id.childLabel4);
    }

    void bindCenace(ResponseItem response, int position, Activity activity) {
        // Rows of any other kind are left untouched, so a recycled holder keeps the text of the
        // row it showed before.
        if (response.getKind() == AppUtils.RequestKind.cenacejson) {
            try {
                // Labels 0 and 4 hold fixed resource text, and only labels 1 and 2 come from the
                // response key and string value. Any exception is swallowed, which can leave the
                // labels partly updated.
                label0.setText(activity.getString(R.string.cenace_texto_nivel));
                label1.setText(response.getKey());
                label2.setText(response.getStringValue());
                label4.setText(activity.getString(R.string.cenace_alerta_curso));
            } catch (Exception ignored) {
            }
        }
    }

    void unbind() {
        card.clearAnimation();
    }
}
