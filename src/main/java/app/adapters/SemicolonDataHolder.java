/*
 * Binds one expandable-list row whose key is plain text with fields separated by semicolons, and
 * shows its first two fields.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvera.androidupsanet.R;

import app.data.ResponseItem;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

class SemicolonDataHolder extends ChildViewHolder {
    CardView cardView;
    private final TextView label0, label1;

    SemicolonDataHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.cardView);
        label0 = itemView.findViewById(R.id.extendedLabel0);
        label1 = itemView.findViewById(R.id.extendedLabel1);
    }

    void bind(final ResponseItem responseItem, final int position, final Activity activity) {
        try {
            // Only the first two of up to ten fields are shown, and absent ones stay empty. For
            // "A;B;C" the labels show A and B. For "A;", String.split drops the trailing empty
            // part, so label1 shows an empty string.
            final String[] parts = responseItem.getKey().split(";");
            final int SIZE = 10;
            final String[] fields = new String[SIZE];
            for (int i = 0; i < SIZE; i++) {
                fields[i] = "";
            }


            // Fields past the tenth are dropped.
            int index = 0;
            for (String part : parts) {
                if (index < SIZE) fields[index++] = part;
            }
            label0.setText(fields[0]);
            label1.setText(fields[1]);
        }catch (Exception e){}
    }

    void stopAnimation() {
        cardView.clearAnimation();
    }
}
