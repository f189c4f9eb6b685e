/*
 * Shows publication cards, one per KeyValue, each with an image, a title and a description. A tap
 * on a card opens the in-app browser activity with the item's link. Each holder owns an
 * ImageLoaderFacade built from the activity and the adapter's handler, and the image request
 * starts on every bind. Cards slide in the first time a position beyond the highest one animated
 * so far is bound. The animation is cleared when a holder is recycled.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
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
import com.jalvera.androidupsanet.activity.ActivityBrowserJalveRa;

import app.data.KeyValue;
import app.image.ImageLoaderFacade;

import java.util.ArrayList;

public class PublicationAdapter2 extends RecyclerView.Adapter
{
	private final ArrayList items;
	private final Activity activity;
	/**
	 * The handler is not used by the adapter itself. It is passed to every holder for its image
	 * loader.
	 */
	private final Handler handler;
	/**
	 * Starts at -1 and only grows, so each position slides in once. Scrolling back to an earlier
	 * row does not replay the animation.
	 */
	private int lastAnimatedPosition = -1;

	public PublicationAdapter2(ArrayList items, Activity activity, Handler handler)
	{
		this.activity = activity;
		this.handler = handler;
		this.items = items;
	}

	private void animateItem(View view, int position) {
		if (position > lastAnimatedPosition) {
			Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
			view.startAnimation(animation);
			lastAnimatedPosition = position;
		}
	}

	public void bindItem(PublicationViewHolder holder, int position) {
		// Elements must be KeyValue instances, because the cast throws for any other type.
		holder.bindItem((KeyValue) items.get(position));
		animateItem(holder.cardView, position);
	}

	@Override
	public PublicationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_biblioteca_publicacion, parent, false);

		return new PublicationViewHolder(view, activity, handler);
	}

	public void unbindItem(PublicationViewHolder holder) {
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
		bindItem((PublicationViewHolder) holder,position);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder vh) {
		unbindItem((PublicationViewHolder) vh);
	}


	static public class PublicationViewHolder extends RecyclerView.ViewHolder
	{
		CardView cardView;
		private final ImageView imageView;
		private final TextView titleText;
		private final TextView descriptionText;
		private final ImageLoaderFacade imageLoader;
		
		Activity activity;

		public PublicationViewHolder(View rootView, Activity activity, Handler handler)
		{
			super(rootView);
			
			this.activity = activity;
			cardView = (CardView) rootView.findViewById(R.id.cardView);
			imageView = (ImageView) rootView.findViewById(R.id.item_image);
			titleText = (TextView) rootView.findViewById(R.id.titulo);
			descriptionText = (TextView) rootView.findViewById(R.id.descripcion);

			// Each holder keeps one loader for its whole life, and the loader is reused for every
			// item bound to this holder.
			imageLoader = new ImageLoaderFacade(activity, handler, false);
		}
		
		/**
		 * The link is read when the card is tapped, from the KeyValue captured at bind time.
		 */
		private void openLink(KeyValue keyValue, View view) {
			final Intent browserintent = new Intent(activity, ActivityBrowserJalveRa.class);
			browserintent.putExtra("link", keyValue.getLink());
			activity.startActivity(browserintent);
		}

		void bindItem(final KeyValue keyValue) {
			try {
				// The listener is set before the image and text steps. If one of those throws, the
				// card still opens the current item's link.
				cardView.setOnClickListener(view -> openLink(keyValue, view));

				// The image request is issued on every bind, including when a recycled holder is
				// reused for a new item.
				imageLoader.display(keyValue.getImage(), imageView);
	
				String title = keyValue.getTitle();
				titleText.setText(title);

				String description = keyValue.getDescription();
				descriptionText.setText(description);
			}catch (Exception e){}
		}

		/**
		 * Stops the slide-in so it does not keep running on a card that is being reused.
		 */
		void stopAnimation() {
			cardView.clearAnimation();
		}

	}
}
