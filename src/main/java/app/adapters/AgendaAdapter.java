/*
 * Fills a RecyclerView with rows built from a list of Profile objects. Each row inflates
 * item_agendasemanal and copies profile fields into the card's text views. onBindViewHolder hands
 * off to bindItem, which fills the holder and then slides the card in from the left, but only for
 * a position above the highest one animated so far. onViewRecycled clears that animation. The
 * adapter keeps the list reference it was given and reads it on every call, so changes to that
 * list appear only after a rebind.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.R;

import app.data.Profile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class AgendaAdapter extends RecyclerView.Adapter<AgendaAdapter.AgendaViewHolder> {

    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind.
     */
    private int lastAnimatedPosition = -1;
    private final Activity activity;
    private final ArrayList items;

    public AgendaAdapter(final ArrayList items, final Activity activity) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Example: binding positions 0, 1 and 2 animates each of them. Binding 1 again later does
     * nothing, because 1 is not above 2, so scrolling back up never replays the slide.
     */
    private void animateItemEntry(View target, int position) {
        if (position > lastAnimatedPosition) {
            target.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left));
            lastAnimatedPosition = position;
        }
    }

    public void bindItem(final AgendaViewHolder holder, final int position) {
        // items is a raw list, so every element must be a Profile or this cast throws
        // ClassCastException.
        holder.bind((Profile) items.get(position));
        animateItemEntry(holder.card, position);
    }

    @Override
    public AgendaViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new AgendaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agendasemanal, parent, false));
    }

    public void recycleItem(final AgendaViewHolder holder) {
        holder.stopAnimation();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(final int position) {
        // Ids are simply positions, so an id follows the slot rather than the profile when items
        // are inserted or removed.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final AgendaViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    @Override
    public void onViewRecycled(final AgendaViewHolder holder) {
        recycleItem(holder);
    }

    public static class AgendaViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView time;
        TextView place;
        TextView event;
        TextView label;

        public AgendaViewHolder(final View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.item_cardView);
            place = (TextView) itemView.findViewById(R.id.item_agendasemanal_lugar);
            time = (TextView) itemView.findViewById(R.id.item_agendasemanal_hora);
            event = (TextView) itemView.findViewById(R.id.item_agendasemanal_evento);
            label = (TextView) itemView.findViewById(R.id.side_navigation_item_text);
        }

        public void bind(final Profile agenda) {

            // label is cleared first and is filled again only when building the event text fails.
            label.setText("");

            try{
                // A null city makes trim throw, and the catch leaves the view empty instead.
                time.setText(agenda.getCity().trim());
            } catch (Exception e){
                time.setText("");
            }

            try{
                place.setText(agenda.getAddress().trim());
            } catch (Exception e){
                place.setText("");
            }

            try{
                // A null last name or photo throws here and moves control to the catch below.
                String eventoTxt = new String(agenda.getLastName().trim().getBytes(), StandardCharsets.UTF_8);
                String orgaTxt = new String(agenda.getPhoto().trim().getBytes(), StandardCharsets.UTF_8);
                // The organizer line is added only for a non-empty photo value that is not the
                // literal text "null". For example, last name "X" with photo "Y" gives
                // "X\nOrganiza: Y".
                if (!orgaTxt.equals("null") && orgaTxt.length() > 0){
                    eventoTxt += "\nOrganiza: " + orgaTxt;
                }

                event.setText(eventoTxt);
            } catch (Exception e){
                event.setText("");
                // On failure the event view is blanked and the profile's name goes into label
                // instead.
                label.setText(agenda.getName());
            }
        }

        public void stopAnimation() {
            card.clearAnimation();
        }
    }
}
