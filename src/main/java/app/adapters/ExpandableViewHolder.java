/*
 * Shows a parent row of an expandable list: tapping its card toggles expansion, and an arrow image
 * turns to match. bindDetails sets the expanded state and arrow visibility from a SurveyResult. It
 * then splits the response key on ';' into up to ten fields, five of which fill the labels through
 * format strings. Only the card, not the whole item view, drives the toggle, because
 * shouldItemViewClickToggleExpansion returns false.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import com.jalvera.androidupsanet.R;

import app.data.SurveyResult;

class ExpandableViewHolder extends ParentViewHolder {
    CardView card;
    private final TextView extendedLabel0;
    private final TextView extendedLabel1;
    private final TextView extendedLabel2;
    private final TextView extendedLabel3;
    private final TextView extendedLabel4;
    /**
     * Set to 180 degrees when expanded and 0 when collapsed, and animated when the state is
     * toggled.
     */
    private final ImageView arrowImage;

    ExpandableViewHolder(View itemView) {
        super(itemView);

        card = (CardView) itemView.findViewById(R.id.cardView);
        arrowImage = itemView.findViewById(R.id.arrow_expand_imageview);
        this.extendedLabel0 = itemView.findViewById(R.id.extendedLabel0);
        this.extendedLabel1 = itemView.findViewById(R.id.extendedLabel1);
        this.extendedLabel2 = itemView.findViewById(R.id.extendedLabel2);
        this.extendedLabel3 = itemView.findViewById(R.id.extendedLabel3);
        this.extendedLabel4 = itemView.findViewById(R.id.extendedLabel4);

        // The listener goes on the card, which pairs with the whole-item toggle being turned off
        // below.
        this.card.setOnClickListener(this::toggleOnClick);
    }

    private void toggleOnClick (final View v) {
        // isExpanded reports the current state, and collapseView and expandView switch it the
        // other way.
        if (isExpanded()) {
            collapseView();
        } else {
            expandView();
        }
    }

    @Override
    public void onExpansionToggled(final boolean expanded) {

        super.onExpansionToggled(expanded);

        Animation rotate;
        if (expanded) {
            // Expanding animates from 180 to 0 degrees about the image centre, and collapsing from
            // -180 to 0. The angles are applied on top of the rotation that setExpanded sets on
            // the view.
            rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        else {
            rotate = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }

        // Runs for 200 ms, and fillAfter keeps the last frame once it ends.
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        arrowImage.startAnimation(rotate);
    }

    @Override
    public void setExpanded(final boolean expanded) {

        super.setExpanded(expanded);

        // Sets the arrow at once with no animation, which suits binding rather than a tap.
        arrowImage.setRotation(expanded ? 180f : 0f);
    }

    @Override
    public boolean shouldItemViewClickToggleExpansion() {
        return false;
    }

    void bindDetails(final SurveyResult details, final int position, final Activity act) {

        // Any exception, such as one from a null response, is swallowed, and views not yet set
        // keep what they showed before.
        try {
            // The expanded state comes from isSingle, and the arrow is shown only when
            // isExpandable.
            setExpanded(details.isSingle());
            arrowImage.setVisibility(details.isExpandable() ? View.VISIBLE : View.INVISIBLE);

            String detalles = details.getResponse().getKey();

            // The key is a ';'-separated record. Missing fields stay "", and fields past the
            // tenth are dropped.
            String[] values = detalles.split(";");
            // Example: "a;b;c" fills slots 0 to 2 with a, b and c and leaves slots 3 to 9 as "".
            String[] finalValues = new String[10];

            for(int i = 0;i<10;i++) {
                finalValues[i] = "";
            }

            int i=0;
            for (String deta:values) {
                if (i < finalValues.length) finalValues[i++] = deta;
            }

            // Label 0 combines field 6 and field 0, while labels 1 to 4 take fields 1, 2, 4 and 3
            // in that order. Fields 5, 7, 8 and 9 are not shown.
            extendedLabel0.setText(act.getString(R.string.academico_upsanet_1data2subdata5a, finalValues[6], finalValues[0]));
            extendedLabel1.setText(act.getString(R.string.academico_upsanet_1data2subdata5b, finalValues[1]));
            extendedLabel2.setText(act.getString(R.string.academico_upsanet_1data2subdata5c, finalValues[2]));
            extendedLabel3.setText(act.getString(R.string.academico_upsanet_1data2subdata5d, finalValues[4]));
            extendedLabel4.setText(act.getString(R.string.academico_upsanet_1data2subdata5e, finalValues[3]));
        } catch (Exception exception) {
        }
    }

    void stopAnimation() {
        card.clearAnimation();
    }
}
