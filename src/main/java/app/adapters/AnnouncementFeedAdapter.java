/*
 * Shows Article items as cards in a RecyclerView and sends like or dislike requests for them.
 * Binding runs from onBindViewHolder through bindItem into the holder's bind, which fills the
 * title, description, date, image, link bar and the like and comment counts. After that, bindItem
 * slides in any row whose position has not been animated yet. The likes come from getImages and
 * the comments from getEntries. A like click flips the icon at once, posts the request through
 * ApiRequest behind a modal dialog, and on reply broadcasts a refresh intent inside the app's
 * package.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannedString;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityComentarios;
import com.jalvera.androidupsanet.models.Likes;
import com.jalvera.androidupsanet.models.NameValuePair;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.json.ApiRequest;

import app.image.ImageLoaderFacade;
import app.image.AppUtils;
import app.image.AppUtils.ErrorType;

import dmax.dialog.SpotsDialog;

import app.data.Article;

public class AnnouncementFeedAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    /**
     * Untyped list whose elements bindItem casts to Article, so any other element type makes that
     * row's bind fail.
     */
    private ArrayList items;
    private final Handler handler;
    /**
     * Starts at -1 so that position 0 is animated on its first bind.
     */
    private int lastAnimatedPosition = -1;

    public AnnouncementFeedAdapter(ArrayList items, Activity activity, Handler handler) {
        this.activity = activity;
        this.items = items;
        this.handler = handler;
    }

    /**
     * Scans every like and is true if any like's user registration contains userId as a substring.
     * An empty list gives false.
     */
    private static boolean hasLikeFromUser(ArrayList likes, String userId) {
        boolean matchesUser = false;
        for (Likes like : (Iterable<Likes>) likes) {
            matchesUser |= like.getUsuario().getRegistro().contains(userId);
        }
        return matchesUser;
    }

    /**
     * Runs as the ApiRequest callback: the dialog is dismissed first so it never stays up after a
     * reply, whatever the outcome.
     */
    private static void onLikeResponse(AlertDialog progreso, Activity activity, Handler handler,
                                       Object respuesta, boolean isError, AppUtils.ErrorType error,
                                       String option) {
        progreso.dismiss();
        // The error dispatcher is called only when the request failed, passing its error value.
        if (isError) AppUtils.dispatchError(activity, handler, error, 0);
        // The refresh broadcast goes out whether or not the request failed, and setPackage limits
        // delivery to receivers in that package.
        Intent refreshIntent = new Intent("com.jalvera.androidupsanet.NOTIFICATIONS_REFRESH");
        refreshIntent.setPackage("com.jalvera.androidupsanet");
        activity.sendBroadcast(refreshIntent);
    }

    /**
     * Sends a like or dislike for the item's rank and shows a modal progress dialog while it runs.
     * The operation is "like" or "dislike".
     */
    private static void sendLikeRequest(Activity activity, Handler handler, Article item, String operation) {
        // The dialog cannot be cancelled, so the user cannot dismiss it until onLikeResponse runs.
        AlertDialog progreso = new SpotsDialog.Builder().setContext(activity).setMessage(R.string.action_network_working).setTheme(R.style.Custom).setCancelable(false).build();
        progreso.show();
        List pairs = new ArrayList();
        pairs.add(new NameValuePair("type", "msgalumnoownjson"));
        pairs.add(new NameValuePair("opt", "like"));
        pairs.add(new NameValuePair("option", operation));
        // The server is sent the item's rank as AddID.
        pairs.add(new NameValuePair("AddID", String.valueOf(item.getRank())));
        ApiRequest request = new ApiRequest(activity, pairs, "");
        // The callback's arguments are passed through in order: response, error flag, error type
        // and option.
        request.setCallback((r, s, e, opt) -> onLikeResponse(progreso, activity, handler, r, s, e, opt));
        request.execute();
    }

    /**
     * Only positions beyond the highest one animated so far slide in. Binding 0, 1, 2 and then
     * scrolling back to 1 does not animate again, because 1 is not greater than 2.
     */
    private void animateItem(View itemView, int position) {
        if (position > (this.lastAnimatedPosition)) {
            Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
            itemView.startAnimation(animation);
            this.lastAnimatedPosition = position;
        }
    }

    /**
     * Replaces the list reference without calling any notify method.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    /**
     * Swaps in a new empty list, so getItemCount returns 0 from then on; the caller's list is left
     * untouched.
     */
    public void clearItems() {
        this.items = new ArrayList();
    }



    /**
     * A failing cast or bind is caught here, which also skips the animation for that row.
     */
    public void bindItem(AnnouncementViewHolder holder, int position) {
        try {
            Article itemObject = (Article) items.get(position);
            holder.bind(itemObject);
            animateItem(holder.cardView, position);
        } catch (Exception e) {
        }
    }

    @Override
    public AnnouncementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_anunciofeed, parent, false);
        return new AnnouncementViewHolder(itemView, activity, handler);
    }

    /**
     * Clearing the card's animation on recycle stops an unfinished slide-in from carrying over to
     * the next item bound to this holder.
     */
    public void releaseHolder(AnnouncementViewHolder holder) {
        holder.releaseAnimation();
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
        bindItem((AnnouncementViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((AnnouncementViewHolder) holder);
    }

    public static class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        Activity activity;
        Handler handler;
        CardView cardView;
        LinearLayout linkBar;
        TextView titleText;
        TextView fromText;
        TextView descriptionText;
        TextView dateText;
        ImageView itemImage;
        Button likeButton;
        Button commentButton;
        ImageLoaderFacade imageLoader;

        public AnnouncementViewHolder(View view, Activity activity, Handler handler) {
            super(view);
            this.activity = activity;
            this.handler = handler;
            // Each holder builds its own image loader from the activity and handler.
            imageLoader = new ImageLoaderFacade(activity, handler, false);
            cardView = (CardView) view.findViewById(R.id.anuncio_cardView);
            titleText = (TextView) view.findViewById(R.id.title);
            descriptionText = (TextView) view.findViewById(R.id.info_description);
            dateText = (TextView) view.findViewById(R.id.info_date);
            fromText = (TextView) view.findViewById(R.id.from_text);
            itemImage = (ImageView) view.findViewById(R.id.item_image);
            likeButton = (Button) view.findViewById(R.id.buttonLike);
            commentButton = (Button) view.findViewById(R.id.buttonComentario);
            linkBar = (LinearLayout) view.findViewById(R.id.linearUrlBar);
        }

        /**
         * getState holds the link that is opened with ACTION_VIEW. Any exception, such as no
         * handler or a bad URI, is swallowed.
         */
        private void openLink(Article itemObject, View v) {
            try {
                Intent downloadPdf = new Intent(Intent.ACTION_VIEW);
                downloadPdf.setData(Uri.parse(itemObject.getState()));
                activity.startActivity(downloadPdf);
            } catch (Exception e) {
            }
        }

        /**
         * Like openLink, nothing happens if no activity can handle the image URI.
         */
        private void openImage(Article itemObject, View v) {
            try {
                Intent imageIntent = new Intent();
                imageIntent.setAction(Intent.ACTION_VIEW);
                imageIntent.setDataAndType(Uri.parse(itemObject.getImageUrl()), "image/*");
                activity.startActivity(imageIntent);
            } catch (ActivityNotFoundException e) {
            }
        }

        /**
         * Base64 text decoded as UTF-8; text that is not Base64 is shown as it came.
         */
        private static CharSequence decoded(String text) {
            try {
                return new SpannedString(new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                return text;
            }
        }

        /**
         * hasLike is the value computed when the row was bound. When hasLike is true, the unliked
         * icon is shown and "dislike" is sent; when it is false, the reverse happens. When
         * offline, a timeout error is dispatched and no request is made.
         */
        private void onLikeClicked(boolean hasLike, Article itemObject, View v) {
            if (AppUtils.isNetworkConnected(activity)) {
                likeButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, hasLike ? R.drawable.ic_like : R.drawable.ic_liked), null, null, null);
                String operation = hasLike ? "dislike" : "like";
                sendLikeRequest(activity, handler, itemObject, operation);
            } else {
                AppUtils.dispatchError(activity, handler, ErrorType.timeoutException, 0);
            }
        }

        /**
         * Opens the same screen as the comment button, but with the "likes" option. Returning true
         * consumes the long press, so the normal click does not fire as well.
         */
        private boolean onLikeLongClicked(Article itemObject, View v) {
            Intent detalles = new Intent(activity, ActivityComentarios.class);
            detalles.putExtra("option", "likes");
            detalles.putExtra("item", itemObject);
            activity.startActivity(detalles);
            return true;
        }

        private void openComments(Article itemObject, View v) {
            Intent detalles = new Intent(activity, ActivityComentarios.class);
            detalles.putExtra("option", "comentarios");
            detalles.putExtra("item", itemObject);
            activity.startActivity(detalles);
        }

        /**
         * Binds item data to the view holder.
         */
        void bind(final Article itemObject) {
            try {
                // The likes are read from getImages and matched against this device's registration
                // number.
                final boolean hasLike = hasLikeFromUser(itemObject.getImages(), AppUtils.getRegistrationNumber(activity));
                // A null state, like an empty one, is no link.
                linkBar.setVisibility(itemObject.getState() != null && itemObject.getState().length() > 0 ? View.VISIBLE : View.GONE);
                linkBar.setOnClickListener(v -> openLink(itemObject, v));
                // getLocation fills the "from" line.
                fromText.setText(itemObject.getLocation());
                try {
                    // A null image URL throws here and lands in the outer catch, which hides the
                    // image just like an empty URL does.
                    if (itemObject.getImageUrl().length() > 0) {
                        itemImage.setVisibility(View.VISIBLE);
                        try {
                            imageLoader.display(itemObject.getImageUrl(), itemImage);
                            itemImage.setOnClickListener(v -> openImage(itemObject, v));
                        } catch (Exception f) {
                            itemImage.setVisibility(View.GONE);
                        }
                    } else itemImage.setVisibility(View.GONE);
                } catch (Exception e) {
                    itemImage.setVisibility(View.GONE);
                }
                // A null, empty or "null"-containing title falls back to the app name. Otherwise
                // priority 0 shows the title as plain text, and any other priority Base64-decodes
                // it as UTF-8 (a title that is not Base64 is shown as it came).
                titleText.setText(itemObject.getTitle() == null || itemObject.getTitle().contains("null") || itemObject.getTitle().length() == 0 ?
                        activity.getString(R.string.app_name) : itemObject.getPriority() == 0 ? itemObject.getTitle() : decoded(itemObject.getTitle()));
                // At priority 0 the author text is shown raw. Otherwise, non-blank author text is
                // Base64-decoded and blank text becomes an empty string.
                descriptionText.setText(itemObject.getPriority() == 0 ? itemObject.getAuthor() : itemObject.getAuthor().trim().length() > 0 ? decoded(itemObject.getAuthor()) : "");
                // For a non-zero priority, a blank author hides the description.
                if (itemObject.getPriority() != 0) descriptionText.setVisibility(itemObject.getAuthor().trim().length() > 0 ? View.VISIBLE : View.GONE);
                // getSummary fills the date line.
                dateText.setText(itemObject.getSummary());
                // The like count is the size of the likes list. For example, 3 likes format
                // action_social_like with "3", while 0 uses the separate action_social_0like
                // string.
                likeButton.setText(itemObject.getImages().size() > 0 ? activity.getString(R.string.action_social_like, String.valueOf(itemObject.getImages().size())) : activity.getString(R.string.action_social_0like));
                // Both states set their icon, so a recycled holder that showed a liked row does
                // not keep that icon when it is bound to an unliked one.
                likeButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, hasLike ? R.drawable.ic_liked : R.drawable.ic_like), null, null, null);
                // The comment count is taken from getEntries in the same way.
                commentButton.setText(itemObject.getEntries().size() > 0 ? activity.getString(R.string.action_social_coment, String.valueOf(itemObject.getEntries().size())) : activity.getString(R.string.action_social_0coment));
                // Listeners are replaced on every bind, so a recycled holder acts on its current
                // item and not on the one it showed before.
                likeButton.setOnClickListener(v -> onLikeClicked(hasLike, itemObject, v));
                likeButton.setOnLongClickListener(v -> onLikeLongClicked(itemObject, v));
                commentButton.setOnClickListener(v -> openComments(itemObject, v));
            } catch (Exception e) {
            }
        }

        void releaseAnimation() {
            cardView.clearAnimation();
        }
    }
}
