/*
 * Parent row of an expandable list showing a translated label for a SurveyResult, with an arrow
 * that reflects and animates the expanded state. The card listener set in the constructor replaces
 * the library's item-view click as the expand toggle. bind restores the initial state from the
 * item and shows the arrow only for expandable items.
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
import app.image.AppUtils;

class ExpandableParentViewHolder extends ParentViewHolder {
    CardView cardView;
    private final TextView title, subtitle;
    private final ImageView arrow;

    ExpandableParentViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView)itemView.findViewById(R.id.cardView);
        arrow = (ImageView) itemView.findViewById(R.id.arrow_expand_imageview);
        title = (TextView) itemView.findViewById(R.id.item_parent_textview1);
        subtitle = (TextView) itemView.findViewById(R.id.item_parent_textview2);
        // Set once at construction because it only uses this holder's own expansion state, so it
        // stays valid across rebinds.
        cardView.setOnClickListener((v)->{
            onCardClick(v);
        });
    }

    private void onCardClick(View view) {
        if (isExpanded())
            collapseView();
        else
            expandView();
    }

    @Override
    public boolean shouldItemViewClickToggleExpansion() {
        // False makes the card listener the only way a click toggles expansion.
        return false;
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        // Each toggle animates the arrow from 180 or -180 degrees to 0 over 200 ms around its
        // centre, and fillAfter holds the final frame.
        super.onExpansionToggled(expanded);

        Animation rotateAnimation;
        if (expanded) { // rotate clockwise
            rotateAnimation = new RotateAnimation(180,
                    0,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
        } else { // rotate counterclockwise
            rotateAnimation = new RotateAnimation(-180,
                    0,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
        }

        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        arrow.startAnimation(rotateAnimation);
    }

    @Override
    public void setExpanded(boolean expanded) {
        // Snaps the arrow without animation: 180 when expanded, 0 when collapsed.
        super.setExpanded(expanded);
        if (expanded) {
            arrow.setRotation(180f);
        } else {
            arrow.setRotation(0f);
        }
    }

    void bind(final SurveyResult item, final int position, final Activity activity) {
        try{
            // The initial expanded state is taken from isSingle().
            setExpanded(item.isSingle());

            // INVISIBLE rather than GONE keeps the arrow's space, so titles stay aligned whether
            // or not the item is expandable.
            arrow.setVisibility(item.isExpandable()? View.VISIBLE : View.INVISIBLE);
            // The title is the response key run through AppUtils.translateLabel, and the subtitle
            // is hidden so the row shows a single line.
            title.setText(AppUtils.translateLabel(item.getResponse().getKey()));
            subtitle.setVisibility(View.GONE);
        }
        catch (Exception e) {
        }
    }

    /**
     * Clears any animation left on the card.
     */
    void stopAnimation() {
        cardView.clearAnimation();
    }
}
