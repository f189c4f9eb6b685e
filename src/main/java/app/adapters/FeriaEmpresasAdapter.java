/*
 * RecyclerView adapter that lists FeriaEmpresas entries as checkboxes, one per company, and writes
 * a user's tick back into the item through setPARTICIPA. onBindViewHolder binds the row and slides
 * it in from the left the first time its position is reached. onViewRecycled clears that
 * animation. The item list is kept by reference, so ticks change the caller's own objects.
 */
package app.adapters;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.FeriaEmpresas;

import java.util.ArrayList;

public class FeriaEmpresasAdapter extends RecyclerView.Adapter
{
    private final Activity activity;
    /**
     * Raw list: every element must be a FeriaEmpresas, because getItem and bindItem cast to it.
     */
    private ArrayList items;
    /**
     * The highest position animated so far. It starts at -1 so that position 0 animates on its
     * first bind.
     */
    private int lastAnimatedPosition = -1;

    private final Handler handler;

    public static class EmpresaViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        CheckBox checkBox;
        Activity activity;
        Handler handler;

        public EmpresaViewHolder(View itemView, Activity activity, Handler handler) {
            super(itemView);
            this.activity = activity;
            this.handler = handler;

            cardView = (CardView)itemView.findViewById(R.id.cardView);
            checkBox = (CheckBox)itemView.findViewById(R.id.chkempresatick);
        }

        /**
         * isPressed filters out programmatic changes. bind calls setChecked while the previous
         * item's listener is still attached, and that call must not overwrite that item's
         * PARTICIPA; only a real touch stores 1 or 0.
         */
        private static void updateParticipation(FeriaEmpresas item, CompoundButton buttonView, boolean isChecked) {
            if(buttonView.isPressed()) {
                int nuevoPARTICIPA = (isChecked) ? 1 : 0;
                item.setPARTICIPA(nuevoPARTICIPA);
            }
        }

        void bind(final FeriaEmpresas item, final int position) {
            try {
                // Only PARTICIPA equal to 1 shows as checked; every other value shows unchecked.
                checkBox.setChecked(item.getPARTICIPA() == 1);
                checkBox.setText(item.getEMPRESA());
                // Replaced on every bind so that the listener captures the item now shown in this
                // row.
                checkBox.setOnCheckedChangeListener((cb, checked)->updateParticipation(item, cb, checked));
            } catch (Exception e) {

            }
        }

        void stopAnimation() {
            cardView.clearAnimation();
        }
    }
    public FeriaEmpresasAdapter(ArrayList items, Activity activity, final Handler handler) {
        this.activity = activity;
        this.items = items;
        this.handler = handler;
    }

    /**
     * Animates only positions beyond lastAnimatedPosition. Scrolling down through 0 to 5 animates
     * each row once, and scrolling back up to 3 does not animate it again.
     */
    private void animateItem(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);

            viewToAnimate.startAnimation(animation);

            lastAnimatedPosition = position;
        }
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public FeriaEmpresas getItem(int position)
    {
        // Throws ClassCastException if the entry is not a FeriaEmpresas.
        return ((FeriaEmpresas) items.get(position));
    }

    /**
     * Any exception from binding or animating is swallowed, which leaves the row as it was.
     */
    public void bindItem(final EmpresaViewHolder holder, int position) {
        try{
            holder.bind((FeriaEmpresas) items.get(position), position);
            animateItem(holder.cardView, position);
        }catch (Exception e) { }
    }

    @Override
    public EmpresaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.item_feriaempresas, parent, false);
        return new EmpresaViewHolder(itemView, activity, handler);
    }

    public void unbindViewHolder(EmpresaViewHolder holder) {
        holder.stopAnimation();
    }

    @Override
    public int getItemCount() {
        // items must not be null here, or the size call throws.
        return this.items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((EmpresaViewHolder)holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Stops the slide-in on recycle so that a reused view does not keep moving.
        unbindViewHolder((EmpresaViewHolder)holder);
    }
}
