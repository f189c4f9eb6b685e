/*
 * Child row of an expandable list that splits a ResponseItem's key on semicolons and shows the
 * first five fields in labels. The second and third fields are wrapped in formatted strings, and
 * the row's expand arrow is hidden.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvera.androidupsanet.R;

import app.data.ResponseItem;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

class ExtendedChildHolder extends ChildViewHolder {
    CardView cardView;
    private final TextView extendedLabel0;
    private final TextView extendedLabel1;
    private final TextView extendedLabel2;
    private final TextView extendedLabel3;
    private final TextView extendedLabel4;

    ExtendedChildHolder(View view) {
        super(view);
        cardView = (CardView) view.findViewById(R.id.cardView);
        extendedLabel0 = (TextView) view.findViewById(R.id.extendedLabel0);
        extendedLabel1 = (TextView) view.findViewById(R.id.extendedLabel1);
        extendedLabel2 = (TextView) view.findViewById(R.id.extendedLabel2);
        extendedLabel3 = (TextView) view.findViewById(R.id.extendedLabel3);
        extendedLabel4 = (TextView) view.findViewById(R.id.extendedLabel4);
        // Child rows do not expand further, so their arrow is never shown.
        view.findViewById(R.id.arrow_expand_imageview).setVisibility(View.GONE);
    }

    void bindExtended(ResponseItem itemObject, int position, Activity activity) {
        // Java's split drops trailing empty strings, so "a;b;;" yields only two parts, and the
        // rest stay blank.
        String[] parts = itemObject.getKey().split(";");
        try {
            // Ten empty slots mean missing fields show as blank; fields past the tenth are dropped.
            String[] fields = new String[10];
            for (int i = 0; i < 10; i++) fields[i] = "";
            int i = 0;
            for (String part : parts) {
                if (i < fields.length) fields[i] = part;
                i++;
            }
            // For example, the key "A;B;C" sets label 0 to A, label 1 to its format with C, label
            // 2 to its format with B, and leaves labels 4 and 3 blank. The fourth field goes to
            // label 4 and the fifth to label 3.
            extendedLabel0.setText(fields[0]);
            extendedLabel1.setText(activity.getString(R.string.academico_upsanet_1data2subdata3a, fields[2]));
            extendedLabel2.setText(activity.getString(R.string.academico_upsanet_1data2subdata3b, fields[1]));
            try {
                extendedLabel4.setText(fields[3]);
            } catch (Exception e) {
                extendedLabel4.setText("");
            }
            try {
                extendedLabel3.setText(fields[4]);
            } catch (Exception e) {
                extendedLabel3.setText("");
            }
        } catch (Exception e) {
        }
    }

    void releaseAnimation() {
        cardView.clearAnimation();
    }
}
