/*
 * Binds a collapsible parent row of an expandable list from a SurveyResult and rotates its arrow
 * on expand and collapse. Toggling happens only through the card's click listener, because
 * shouldItemViewClickToggleExpansion returns false. That click calls the library's expandView or
 * collapseView, and setExpanded and onExpansionToggled keep the arrow's angle in step with the
 * state. bindExtended splits the response key on ';' to fill three labels.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvera.androidupsanet.R;

import app.data.SurveyResult;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

class ExpandableViewHolder2 extends ParentViewHolder {

    private final ImageView arrowImage;

    CardView card;

    private final TextView label0;
    private final TextView label1;
    private final TextView label2;

    ExpandableViewHolder2(View itemView) {
        super(itemView);

        card = itemView.findViewById(R.id.cardView);
        arrowImage = itemView.findViewById(R.id.arrow_expand_imageview);
        label0 = itemView.findViewById(R.id.extendedLabel0);
        label1 = itemView.findViewById(R.id.extendedLabel1);
        label2 = itemView.findViewById(R.id.extendedLabel2);
        card.setOnClickListener(this::onToggleClick);
    }

    /**
     * isExpanded comes from the parent holder, so the card click always flips the current state.
     */
    private void onToggleClick(View v) {
        if (isExpanded()) {
            collapseView();
        } else {
            expandView();
        }
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);
        RotateAnimation rotate;
        if (expanded) {
            // Each animation ends at 0 degrees, measured relative to the view's current rotation
            // property, and pivots on the arrow's centre over 200 ms. fillAfter keeps the final
            // frame instead of snapping back.
            rotate = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotate = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        arrowImage.startAnimation(rotate);
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        // Sets the resting angle directly with no animation: 180 degrees for expanded, 0 for
        // collapsed.
        arrowImage.setRotation(expanded ? 180f : 0f);
    }

    @Override
    public boolean shouldItemViewClickToggleExpansion() {
        return false;
    }

    void bindExtended(SurveyResult surveyResult, int parentPos, Activity act) {
        try {
            String[] parts = surveyResult.getResponse().getKey().split(";");
            String[] fields;
            // There are 10 slots, each padded with "". Parts past the tenth are dropped.
            fields = new String[10];
            for (int i = 0; i < 10; i++) {
                fields[i] = "";
            }
            int cont = 0;
            for (String s : parts) {
                if (cont < fields.length) fields[cont] = s;
                cont++;
            }
            // Example: key "A;B;C" gives label0 "B", with label1 built from "A" and label2 from
            // "C", while "A;B" leaves the third field empty. A key with no ';' yields one part and
            // shows the fallback text instead.
            if (parts.length > 1) {
                label0.setText(fields[1]);
                // When the second field equals this resource string, the two detail labels are
                // blanked.
                if (label0.getText().toString().equals(
                        act.getString(R.string.academico_upsanet_1data2subdata6_ofe))) {
                    label1.setText("");
                    label2.setText("");
                } else {
                    label1.setText(act.getString(R.string.academico_upsanet_1data2subdata7a, fields[0]));
                    label2.setText(act.getString(R.string.academico_upsanet_1data2subdata7b, fields[2]));
                }
            } else {
                label0.setText(act.getString(R.string.academico_jalvera_1data2subdata6));
            }
        } catch (Exception ignored) {
        }
    }

    void unbind() {
        card.clearAnimation();
    }
}
