/*
 * Binds a schedule parent row from a survey result's semicolon-separated key. The expand arrow is
 * gone, and taps on the row never toggle expansion.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvera.androidupsanet.R;

import app.data.SurveyResult;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

class ScheduleHolder2 extends ParentViewHolder {
    private final TextView extendedLabel0, extendedLabel01, extendedLabel1, extendedLabel2, extendedLabel3, extendedLabel4;
    CardView cardView;

    ScheduleHolder2(View itemView) {
        super(itemView);
        cardView = (CardView) itemView.findViewById(R.id.cardView);
        extendedLabel0 = (TextView) itemView.findViewById(R.id.extendedLabel0);
        extendedLabel01 = (TextView) itemView.findViewById(R.id.extendedLabel01);
        extendedLabel3 = (TextView) itemView.findViewById(R.id.extendedLabel3);
        extendedLabel4 = (TextView) itemView.findViewById(R.id.extendedLabel4);
        extendedLabel1 = (TextView) itemView.findViewById(R.id.extendedLabel1);
        extendedLabel2 = (TextView) itemView.findViewById(R.id.extendedLabel2);
        View arrow = itemView.findViewById(R.id.arrow_expand_imageview);
        arrow.setVisibility(View.GONE);
    }

    /**
     * Row taps never toggle expansion, matching the hidden arrow.
     */
    @Override
    public boolean shouldItemViewClickToggleExpansion() {
        return false;
    }

    void bindItem(SurveyResult item, int position, Activity activity) {
        // An exception ends the bind silently, keeping the labels already set.
        try {
            // String.split drops trailing empty fields, so "a;b;;" gives two parts, and the slots
            // for the rest stay empty strings.
            String[] schedule = item.getResponse().getKey().split(";");
            // Ten slots; fields missing from the response stay empty
            String[] mainData = new String[]{"", "", "", "", "", "", "", "", "", ""};
            int i = 0;
            for (String s : schedule) {
                // Fields past the tenth are dropped.
                if (i < mainData.length) mainData[i] = s;
                i++;
            }
            try {
                // extendedLabel0 is hidden for an empty field 5 and shown again otherwise, so a
                // recycled row shows it when the new item has that field.
                if (mainData[5].length() > 0) {
                    extendedLabel0.setVisibility(View.VISIBLE);
                    extendedLabel0.setText(mainData[5]);
                } else {
                    extendedLabel0.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                extendedLabel0.setVisibility(View.GONE);
            }
            // Field 0 goes to label 3, field 1 to label 01, field 2 into label 4's template, field
            // 4 to label 1, field 5 to label 0 and field 6 into label 2's template; fields 3 and 7
            // to 9 are unused. For "a;b;c;d;e;f;g" that gives a, b, c, e, f and g.
            extendedLabel01.setText(mainData[1]);
            extendedLabel1.setText(mainData[4]);
            extendedLabel2.setText(activity.getString(R.string.academico_jalvera_2datahorario, mainData[6]));
            extendedLabel3.setText(mainData[0]);
            extendedLabel4.setText(activity.getString(R.string.academico_jalvera_1datahorario, mainData[2]));
        } catch (Exception ex) {
        }
    }

    void cancelAnimation() {
        cardView.clearAnimation();
    }
}
