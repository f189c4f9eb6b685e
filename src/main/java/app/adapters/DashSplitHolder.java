/*
 * Binds a parent row that shows a survey result's key and the first two dash-separated parts of
 * its string value. The expand arrow is hidden, and taps on the row never toggle expansion.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvera.androidupsanet.R;

import app.data.SurveyResult;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

class DashSplitHolder extends ParentViewHolder {
    CardView cardView;
    private final TextView extendedLabel0;
    private final TextView extendedLabel1;
    private final TextView extendedLabel2;

    DashSplitHolder(View itemView) {
        super(itemView);
        cardView = (CardView) itemView.findViewById(R.id.cardView);
        extendedLabel0 = (TextView) itemView.findViewById(R.id.extendedLabel0);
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
        try {
            // For a value "a-b_c" the labels read the key, "a" and "b c". A value without a dash
            // leaves the third label empty.
            String[] schedule = item.getResponse().getStringValue().split("-");
            // Ten slots; fields missing from the response stay empty
            String[] mainData = new String[]{"", "", "", "", "", "", "", "", "", ""};
            int i = 0;
            for (String s : schedule) {
                // Parts past the tenth are dropped.
                if (i < mainData.length) mainData[i] = s;
                i++;
            }
            // If anything fails, such as a null response or value, the catch blanks all three
            // labels, so no text from an earlier item stays.
            extendedLabel0.setText(item.getResponse().getKey());
            extendedLabel1.setText(mainData[0]);
            extendedLabel2.setText(mainData[1].replace("_", " "));
        } catch (Exception ex) {
            extendedLabel0.setText("");
            extendedLabel1.setText("");
            extendedLabel2.setText("");
        }
    }

    void cancelAnimation() {
        cardView.clearAnimation();
    }
}
