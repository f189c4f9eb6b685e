/*
 * Shows SurveyQuestion records as library publication cards in a RecyclerView. The adapter owns
 * its list, which callers fill with addAll and empty with clear. Binding builds each card's image
 * address and link from string resources and the record's fields, sets the title and description,
 * and slides the card in the first time its position is reached. onViewRecycled stops that slide.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.R;

import app.data.SurveyQuestion;

import app.image.ImageLoaderFacade;

import java.util.ArrayList;

public class PublicationAdapter extends RecyclerView.Adapter {
    private final ArrayList items;
    private final Activity activity;
    private final Handler handler;
    private int lastPosition = -1;

    public PublicationAdapter(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        items = new ArrayList();
    }

    /**
     * Neither addAll nor clear notifies the RecyclerView, so the caller must call a notify method
     * afterwards for the list to redraw.
     */
    public void addAll(ArrayList objectArrayList) {
        items.addAll(objectArrayList);
    }

    public void clear() {
        items.clear();
    }

    public static class PublicationHolder extends RecyclerView.ViewHolder {
        Activity activity;
        CardView cardView;
        private final ImageView imageView;
        private final TextView titleView,  descriptionView;
        private final ImageLoaderFacade imageLoader;

        public PublicationHolder(View itemView, Activity activity, Handler handler) {
            super(itemView);
            this.activity = activity;
            cardView = itemView.findViewById(R.id.cardView);
            imageView = itemView.findViewById(R.id.item_image);
            titleView = itemView.findViewById(R.id.titulo);
            descriptionView = itemView.findViewById(R.id.descripcion);
            imageLoader = new ImageLoaderFacade(activity, handler, false);
        }

        /**
         * The link is the biblioteca_pub_link resource formatted with getUsername() and then
         * getName(), in that argument order, and is opened with ACTION_VIEW.
         */
        private void openLink(SurveyQuestion surveyQuestion, View v) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity
                    .getString(R.string.biblioteca_pub_link, surveyQuestion.getUsername(), surveyQuestion.getName())));
            activity.startActivity(browserIntent);
        }

        void bind(SurveyQuestion surveyQuestion) {
            try {
                // Set on every bind, replacing the listener left by the holder's previous item, so
                // a reused card opens its current record.
                cardView.setOnClickListener(v -> openLink(surveyQuestion, v));
                // The image address is the biblioteca_pub_img resource formatted with
                // getDocumentId().
                imageLoader.display(activity.getString(R.string.biblioteca_pub_img, surveyQuestion.getDocumentId()), imageView);
                titleView.setText(surveyQuestion.getTitle());
                descriptionView.setText(surveyQuestion.getDescription());
            }catch (Exception e){}
        }

        void stopAnimation() {
            cardView.clearAnimation();
        }

    }

    /**
     * Animates only positions beyond lastPosition, which starts at -1: once position 4 has slid
     * in, positions 0 to 4 appear without a slide when scrolled back to.
     */
    private void animateEntry(View view, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    public void bindViewHolder(PublicationHolder holder, int position) {
        // Every list element must be a SurveyQuestion, or this cast throws.
        final SurveyQuestion surveyQuestion = (SurveyQuestion) items.get(position);
        holder.bind(surveyQuestion);
        animateEntry(holder.cardView, position);
    }

    @Override
    public PublicationHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_biblioteca_publicacion, viewGroup, false);
        return new PublicationHolder(itemView, activity, handler);
    }

    public void unbindViewHolder(PublicationHolder holder) {
        holder.stopAnimation();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PublicationHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Stops a slide still running before the card is reused.
        unbindViewHolder((PublicationHolder) holder);
    }
}
