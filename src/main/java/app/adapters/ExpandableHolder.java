/*
 * Binds an expandable parent row for a survey result: five labels come from the result's
 * semicolon-separated key, and an arrow turns with the expansion state. A tap on the card calls
 * the library's expand or collapse, which leads to onExpansionToggled animating the arrow.
 * setExpanded sets the arrow's resting angle, and bindItem calls it with the item's isSingle flag.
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

/**
 * Row with a rotating arrow; expansion is toggled by tapping the card although
 * shouldItemViewClickToggleExpansion reports false.
 */
class ExpandableHolder extends ParentViewHolder {
    CardView cardView;
    private final ImageView arrowImage;
    private final TextView extendedLabel0, extendedLabel1, extendedLabel2, extendedLabel3, extendedLabel4;

    ExpandableHolder(View itemView) {
        super(itemView);
        cardView = (CardView) itemView.findViewById(R.id.cardView);
        arrowImage = (ImageView) itemView.findViewById(R.id.arrow_expand_imageview);
        extendedLabel0 = (TextView) itemView.findViewById(R.id.extendedLabel0);
        extendedLabel1 = (TextView) itemView.findViewById(R.id.extendedLabel1);
        extendedLabel2 = (TextView) itemView.findViewById(R.id.extendedLabel2);
        extendedLabel3 = (TextView) itemView.findViewById(R.id.extendedLabel3);
        extendedLabel4 = (TextView) itemView.findViewById(R.id.extendedLabel4);
        cardView.setOnClickListener(v -> toggleExpanded(v));

    }

    /**
     * Chooses collapse or expand from the holder's current state, so every tap flips it.
     */
    private void toggleExpanded(View v) {
        if (isExpanded()) {
            collapseView();
        } else {
            expandView();
        }
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);
        Animation rotationAnim;
        // The rotation adds to the angle setExpanded stores on the arrow. It starts half a turn
        // off and ends at zero, and fillAfter holds that end, so after 200 ms the arrow rests at
        // the stored angle. Only the direction of the swing differs between the two cases.
        if (expanded) {
            rotationAnim = new RotateAnimation(180f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotationAnim = new RotateAnimation(-180f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        rotationAnim.setDuration(200);
        rotationAnim.setFillAfter(true);
        arrowImage.startAnimation(rotationAnim);
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        // Keeps the arrow's stored angle in step with the state: 180 degrees when expanded, 0 when
        // collapsed.
        arrowImage.setRotation(expanded ? 180f : 0f);
    }

    @Override
    public boolean shouldItemViewClickToggleExpansion() {
        return false;
    }

    void bindItem(SurveyResult item, int position, Activity activity) {
        // An exception stops the bind silently, keeping whatever labels were already set.
        try {
            // Initial arrow rotation follows isSingle, not the current expanded state.
            setExpanded(item.isSingle());
            if (item.isExpandable()) {
                arrowImage.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE still reserves the arrow's space in the layout, unlike GONE.
                arrowImage.setVisibility(View.INVISIBLE);
            }
            // Needs at least nine fields for every template; fields past the tenth are dropped.
            String[] schedule = item.getResponse().getKey().split(";");
            // Ten slots; fields missing from the response stay empty
            String[] mainData = new String[]{"", "", "", "", "", "", "", "", "", ""};
            int i = 0;
            for (String s : schedule) {
                if (i < mainData.length) mainData[i] = s;
                i++;
            }
            // Field 1 goes to the first label; fields 4, then 2 and 3, then 5, then 6 to 8 fill
            // the templates; fields 0 and 9 are unused. For "a;b;c;d;e;f;g;h;i" the labels get b,
            // e, c and d, f, then g, h and i.
            extendedLabel0.setText(mainData[1]);
            extendedLabel1.setText(activity.getString(R.string.academico_upsanet_1data2subdata1a, mainData[4]));
            extendedLabel2.setText(activity.getString(R.string.academico_upsanet_1data2subdata1b, mainData[2], mainData[3]));
            extendedLabel3.setText(activity.getString(R.string.academico_upsanet_1data2subdata2a, mainData[5]));
            extendedLabel4.setText(activity.getString(R.string.academico_upsanet_1data2subdata2b, mainData[6], mainData[7], mainData[8]));
        } catch (Exception ex) {
        }
    }

    void cancelAnimation() {
        cardView.clearAnimation();
    }
}
