/*
 * Shows a list of Candidate records as announcement cards in a RecyclerView. onCreateViewHolder
 * inflates a card and wraps it in an AnnouncementHolder. onBindViewHolder passes the record at
 * that position to the holder's bind, which fills or hides each view, and then slides the card in
 * if it lies further down than any card animated before. onViewRecycled stops that slide. The
 * activity and handler are shared by every holder, and the last animated position is the only
 * state that changes between binds.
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

import app.data.Candidate;

import app.image.ImageLoaderFacade;

import java.util.ArrayList;
import java.util.Locale;

public class AnnouncementAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is kept as given, not copied, so later changes to it appear once the
     * RecyclerView is notified; every element must be a Candidate, since binding casts it.
     */
    private final ArrayList items;
    private final Activity activity;
    private final Handler handler;
    /**
     * Highest position that has slid in so far; starting at -1 lets position 0 animate first.
     */
    private int lastPosition = -1;

    public AnnouncementAdapter(ArrayList items, Activity context, Handler handler) {
        activity = context;
        this.items = items;
        this.handler = handler;
    }

    public static class AnnouncementHolder extends RecyclerView.ViewHolder  {
        CardView cardView;
        TextView titleView,  descriptionView, dateView, fromView;
        ImageView imageView;
        ImageLoaderFacade imageLoader;
        Activity activity;

        public AnnouncementHolder(View v, Activity activity, Handler handler) {
            super(v);
            this.activity = activity;
            imageLoader = new ImageLoaderFacade(activity, handler, false);
            cardView = v.findViewById(R.id.anuncio_cardView);
            titleView = v.findViewById(R.id.title);
            descriptionView = v.findViewById(R.id.info_description);
            dateView = v.findViewById(R.id.info_date);
            fromView = v.findViewById(R.id.from_text);
            imageView = v.findViewById(R.id.item_image);
            // Ocultar linear social
            v.findViewById(R.id.linearSocialBar).setVisibility(View.GONE);
        }

        /**
         * Parses the candidate's getPhone() value as a URI and opens it with ACTION_VIEW; any
         * failure to parse it or to start an activity is caught, so the tap then does nothing.
         */
        private void openLink(Candidate candidate, View v) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(candidate.getPhone()));
                activity.startActivity(browserIntent);
            } catch (Exception e) {}
        }

        void bind(Candidate candidate) {
            try {
                // A card without a link gets no listener, so a reused card drops an earlier
                // card's.
                if (candidate.getPhone().length() > 0) {
                    cardView.setOnClickListener(v -> openLink(candidate, v));
                } else {
                    cardView.setOnClickListener(null);
                }

                // Establecer Titulo
                if (candidate.getFirstName() == null || candidate.getFirstName().contains("null")) {
                    // The title is hidden when getFirstName() is null or contains the text "null"
                    // anywhere, so "Annulled" is hidden too; otherwise it is upper-cased in the
                    // device locale and made visible again, since a reused card may have hidden
                    // it.
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setText(candidate.getFirstName().toUpperCase(Locale.getDefault()));
                    titleView.setVisibility(View.VISIBLE);
                }

                // img
                if (candidate.getEmail() == null || candidate.getEmail().contains("null")) {
                    // Same rule for the image: a getEmail() value that is null or contains "null"
                    // hides it; otherwise that value is handed to the image loader as the source
                    // and the view is shown.
                    imageView.setVisibility(View.GONE);
                } else {
                    imageLoader.display(candidate.getEmail(), imageView);
                    imageView.setVisibility(View.VISIBLE);
                }

                // Runs after the image step, so identifier 1 hides an image that was just loaded,
                // along with the description and date. Any other identifier shows getLastName() as
                // the description and getAddress() in the date view, or hides the description when
                // getLastName() is null or contains "null".
                switch (candidate.getIdentifier()) {
                    case 1:
                        imageView.setVisibility(View.GONE);
                        // hide description and date
                        descriptionView.setVisibility(View.GONE);
                        dateView.setVisibility(View.GONE);
                        break;
                    default:
                        // Set description
                        if (candidate.getLastName() == null || candidate.getLastName().contains("null")) {
                            descriptionView.setVisibility(View.GONE);
                        } else {
                            descriptionView.setVisibility(View.VISIBLE);
                            dateView.setVisibility(View.VISIBLE);
                            descriptionView.setText(candidate.getLastName());
                            dateView.setText(candidate.getAddress());
                        }
                        break;
                }
                // Applied after the switch, so every card ends with its date and sender views
                // hidden, whatever branch ran.
                dateView.setVisibility(View.GONE);
                fromView.setVisibility(View.GONE);

            }catch (Exception e){}
        }

        void stopAnimation() {
            cardView.clearAnimation();
        }
    }

    /**
     * Slides a card in only when its position is past every one animated before: after positions 0
     * to 5 have appeared, lastPosition is 5, so rebinding position 3 while scrolling back shows no
     * slide and position 6 does.
     */
    private void animateEntry(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    public void bindViewHolder(AnnouncementHolder itemViewHolder, int position) {
        final Candidate candidate = (Candidate) items.get(position);
        itemViewHolder.bind(candidate);
        animateEntry(itemViewHolder.cardView, position);
    }

    @Override
    public AnnouncementHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_anunciofeed, viewGroup, false);
        return new AnnouncementHolder(itemView, activity, handler);
    }

    public void unbindViewHolder(AnnouncementHolder itemViewHolder) {
        itemViewHolder.stopAnimation();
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
    public void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, int position) {
        bindViewHolder((AnnouncementHolder) itemViewHolder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears any slide still running on the card so a recycled holder does not carry it into
        // its next position.
        unbindViewHolder((AnnouncementHolder) holder);
    }
}
