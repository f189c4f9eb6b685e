/*
 * Parent row of an expandable list that shows either a ticket summary or an exam offer, chosen by
 * the response kind of the bound SurveyResult. Ticket rows get a card click listener that
 * collapses or expands them, and each toggle rotates the arrow. setExpanded snaps the arrow to its
 * resting angle without animation, so a rebound row starts at the right angle.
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

import org.json.JSONObject;

class ExamTicketViewHolder extends ParentViewHolder {
    CardView cardView;
    private final TextView title, subtitle, detailText;
    private final ImageView arrow;

    ExamTicketViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView)itemView.findViewById(R.id.cardView);
        arrow = (ImageView) itemView.findViewById(R.id.arrow_expand_imageview);
        title = (TextView) itemView.findViewById(R.id.item_parent_textview1);
        subtitle = (TextView) itemView.findViewById(R.id.item_parent_textview2);
        detailText = (TextView) itemView.findViewById(R.id.item_parent_textview3);
    }

    /**
     * Picks the direction from the current state, so each click alternates between collapsing and
     * expanding.
     */
    private void onCardClick(View view) {
        if (isExpanded())
            collapseView();
        else
            expandView();
    }

    /**
     * Returning false stops the library from toggling on item-view clicks. Only the card listener
     * from bind toggles, so exam-offer rows, which get no listener, never expand by click.
     */
    @Override
    public boolean shouldItemViewClickToggleExpansion() {
        return false;
    }

    /**
     * The animation runs from 180 or -180 degrees back to 0, pivoting on the arrow's centre, over
     * 200 ms. It plays on top of the rotation set by setExpanded, and fillAfter keeps its last
     * frame.
     */
    @Override
    public void onExpansionToggled(boolean expanded) {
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
        // Sets the rotation property directly: 180 when expanded and 0 when collapsed.
        super.setExpanded(expanded);
        if (expanded) {
            arrow.setRotation(180f);
        } else {
            arrow.setRotation(0f);
        }
    }

    /**
     * The first switch fills the texts for the response kind, and the second wires the click
     * toggle. Kinds with no case leave the row's views as they were.
     */
    void bind(final SurveyResult result, final int position, final Activity activity) {
        switch (result.getResponse().getKind()){
            case checkticketjson:{

                try{
                    // Ticket data comes from getKey(), while the exam offer below reads
                    // getStringValue().
                    JSONObject jsticket = new JSONObject(result.getResponse().getKey());
                    title.setText(jsticket.getString("NOMBRE"));
                    subtitle.setText(jsticket.getString("DESCRIPCION"));
                    int total = jsticket.getInt("CANT");
                    int used = jsticket.getInt("USADOS");
                    // There is no clamping. For example, CANT 10 and USADOS 3 give 7, shown
                    // through the ticket_disponibles resource, and USADOS above CANT would give a
                    // negative count.
                    int remaining = total - used;

                    detailText.setText(activity.getString(R.string.ticket_disponibles, String.valueOf(remaining)));

                }catch (Exception e)
                {

                }

                break;
            }
            case subexamensuficienciaofertajson:{
                // GONE removes the arrow and its space, because exam offers have no expand toggle.
                arrow.setVisibility(View.GONE);
                try{
                    // On a parse error the stack trace is printed and any text already set keeps
                    // its new value.
                    JSONObject jsexam = new JSONObject(result.getResponse().getStringValue());
                    title.setText(jsexam.getString("DOCENTE"));
                    subtitle.setText(activity.getString(R.string.fragment_pago_fecha,
                            jsexam.getString("FECHA_EXAMEN"),
                            jsexam.getString("ENTRADA")));
                    detailText.setText(activity.getString(R.string.academico_jalvera_1datahorario,
                            jsexam.getString("AULA")));

                }
                catch (Exception e){

                    e.printStackTrace();
                }
                break;
            }
        }

        // Only checkticketjson rows get the toggle listener; all other kinds keep whatever
        // listener the card already had.
        switch (result.getResponse().getKind()){
            case checkticketjson:{
                cardView.setOnClickListener((v)->{
                    onCardClick(v);
                });
                break;
            }
        }
    }

    /**
     * Clears any animation left on the card.
     */
    void stopAnimation() {
        cardView.clearAnimation();
    }
}
