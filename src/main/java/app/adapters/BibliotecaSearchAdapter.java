/*
 * Shows library search results as cards, one per StudentRecord, each with thirteen text lines.
 * Each line is filled from a string resource format, and it is hidden and emptied when its field
 * is "." or "null" or when filling it throws. The adapter plays a slide-in animation the first
 * time a position beyond the highest one seen so far is bound. When a holder is recycled, the
 * adapter clears that animation. A card whose record has a link opens the in-app browser activity
 * on tap, passing the link as the "link" extra.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityBrowserJalveRa;

import app.data.StudentRecord;

import java.util.ArrayList;

public class BibliotecaSearchAdapter extends RecyclerView.Adapter
{
	/**
	 * This list is read only by position and size. Each element is cast to StudentRecord in
	 * bindItem, so an element of any other type throws ClassCastException there.
	 */
	private final ArrayList items;
	private final Activity activity;
	/**
	 * Holds the highest position animated so far. It starts at -1 so that position 0 animates on
	 * its first bind. Because it only grows, scrolling back never replays the slide-in: binding 0,
	 * 1 and 2 animates each, but a later rebind of 1 does not.
	 */
	private int lastAnimatedPosition = -1;

	public BibliotecaSearchAdapter(final ArrayList items, Activity activity)
	{
		this.activity = activity;
		this.items = items;
	}

	/**
	 * Loads the platform slide_in_left animation for each qualifying bind and records the
	 * position, so that each position animates at most once per adapter.
	 */
	private void animateItem(View view, int position) {
		if (position > lastAnimatedPosition) {
			Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
			view.startAnimation(animation);
			lastAnimatedPosition = position;
		}
	}

	public void bindItem(SearchViewHolder holder, int position) {
		// The holder is filled before the animation starts, so the card slides in with its final
		// text.
		holder.bindItem((StudentRecord) items.get(position));
		animateItem(holder.cardView, position);
	}

	@Override
	public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false gives the card its layout params without
		// adding it, because the RecyclerView adds the returned view itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_biblioteca_search, parent, false);

		return new SearchViewHolder(view, activity);
	}

	/**
	 * Called from onViewRecycled so an in-flight slide-in doesn't keep running on a recycled
	 * card.
	 */
	public void unbindItem(SearchViewHolder holder) {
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
		bindItem((SearchViewHolder) holder, position);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		unbindItem((SearchViewHolder) holder);
	}

	/**
	 * The holder is static, so it keeps no reference to the adapter. The activity is passed in for
	 * resources and for starting the browser.
	 */
	static public class SearchViewHolder extends RecyclerView.ViewHolder
	{
		CardView cardView;
		TextView titleText;
		TextView locationText;
		TextView editionText;
		TextView publisherText;
		TextView yearText;
		TextView isbnText;
		TextView subjectText;
		TextView classificationText;
		TextView authorText;
		TextView collationText;
		TextView seriesText;
		TextView noteText;
		TextView linkText;
		
		Activity activity;

		/**
		 * The views are looked up once per holder, mapping textView through textView12 in order to
		 * the thirteen line fields.
		 */
		public SearchViewHolder(View rootView, Activity activity)
		{
			super(rootView);
			
			this.activity = activity;
			cardView = (CardView) rootView.findViewById(R.id.cardView);
			titleText = (TextView) rootView.findViewById(R.id.textView);
			locationText = (TextView) rootView.findViewById(R.id.textView1);
			editionText = (TextView) rootView.findViewById(R.id.textView2);
			publisherText = (TextView) rootView.findViewById(R.id.textView3);
			yearText = (TextView) rootView.findViewById(R.id.textView4);
			isbnText = (TextView) rootView.findViewById(R.id.textView5);
			subjectText = (TextView) rootView.findViewById(R.id.textView6);
			classificationText = (TextView) rootView.findViewById(R.id.textView7);
			authorText = (TextView) rootView.findViewById(R.id.textView8);
			collationText = (TextView) rootView.findViewById(R.id.textView9);
			seriesText = (TextView) rootView.findViewById(R.id.textView10);
			noteText = (TextView) rootView.findViewById(R.id.textView11);
			linkText = (TextView) rootView.findViewById(R.id.textView12);
		}
		
		/**
		 * The link is read from the record at tap time. Any exception while building or starting
		 * the intent is caught, and the tap then has no visible effect.
		 */
		private void openLink(StudentRecord record, View view) {
			try {
				final Intent browserintent = new Intent(activity, ActivityBrowserJalveRa.class);
				browserintent.putExtra("link", record.getLink());
				activity.startActivity(browserintent);
			}catch (Exception e){}
		}

		/**
		 * Each field sits in its own try block, so one bad value, such as a getter returning null
		 * (equals then throws NullPointerException), hides only that line while the rest of the
		 * card still fills.
		 */
		void bindItem(final StudentRecord record) {
			// A recycled holder may have lines hidden for an earlier record, so all are shown first.
			for (TextView line : new TextView[]{titleText, locationText, editionText, publisherText, yearText, isbnText,
					subjectText, classificationText, authorText, collationText, seriesText, noteText, linkText})
				line.setVisibility(View.VISIBLE);
			try {
				try {
					// title
					titleText.setText(String.format(
							activity.getResources().getString(R.string.biblioteca_libroquery_01),
							record.getTitle(),
							record.getSubtitle(),
							( record.getResponsible().equals("null")?"":record.getResponsible() ) ) );
				}catch (Exception e){
					// Reached when the format or a getter fails. A responsible value of "null"
					// does not land here, because the format above replaces it with an empty
					// string.
					titleText.setVisibility(View.GONE);
					titleText.setText("");
					e.printStackTrace();
				}
				// location
				try {
					// The location line is never hidden by a "." or "null" value. When the call
					// number is missing, it switches to the location-only format instead.
					if (!record.getCallNumber().equals(".") && !record.getCallNumber().equals("null"))
						locationText.setText(String.format(
								activity.getResources().getString(
										R.string.biblioteca_libroquery_02),
								record.getLocation(),
								record.getCallNumber()));
					else
						locationText.setText(String.format(
								activity.getResources().getString(
										R.string.biblioteca_libroquery_020),
								record.getLocation()));
				}catch (Exception e){
					locationText.setVisibility(View.GONE);
					locationText.setText("");
					e.printStackTrace();
				}
				// edition
				try {
					// A field that is "." or "null" is hidden and emptied in the branch below.
					if (!record.getEdition().equals(".") && !record.getEdition().equals("null")) {
						// The edition value is inserted unchanged into the resource format.
						editionText.setText(String.format(
								activity.getResources().getString(
										R.string.biblioteca_libroquery_04),
								record.getEdition()));
					} else {
						editionText.setVisibility(View.GONE);
						editionText.setText("");
					}
				}catch (Exception e)
				{
					editionText.setVisibility(View.GONE);
					editionText.setText("");
					e.printStackTrace();
				}
				// publisher
				try {
					if (!record.getPublisher().equals(".") && !record.getPublisher().equals("null")) {
						// Follows the same pattern as edition: shown through its format, or hidden
						// and emptied.
						publisherText.setText(String.format(
								activity.getResources().getString(
										R.string.biblioteca_libroquery_021),
								record.getPublisher()));
					} else {
						publisherText.setVisibility(View.GONE);
						publisherText.setText("");
					}
				}catch (Exception e)
				{
					publisherText.setVisibility(View.GONE);
					publisherText.setText("");
					e.printStackTrace();
				}
				// year
				try {
					if (!record.getYear().equals(".") && !record.getYear().equals("null")) {
						// The year is used as a string, so no number parsing can fail here.
						yearText.setText(String.format(
								activity.getResources().getString(
										R.string.biblioteca_libroquery_05),
								record.getYear()));
					} else {
						yearText.setVisibility(View.GONE);
						yearText.setText("");
					}
				}catch (Exception e)
				{
					yearText.setVisibility(View.GONE);
					yearText.setText("");
					e.printStackTrace();
				}
				// isbn
				try {
					if (!record.getIsbn().equals(".") && !record.getIsbn().equals("null")) {
						// The ISBN value is shown as given, with no validation.
						isbnText.setText(String.format(
								activity.getResources().getString(
										R.string.biblioteca_libroquery_06),
								record.getIsbn()));
					} else {
						isbnText.setVisibility(View.GONE);
						isbnText.setText("");
					}
				}catch (Exception e)
				{
					isbnText.setVisibility(View.GONE);
					isbnText.setText("");
					e.printStackTrace();
				}
				// subject
				try {
					if (!record.getSubject().equals(".") && !record.getSubject().equals("null")) {
						// The subject line follows the shared show-or-hide rule.
						subjectText.setText(String.format(
								activity.getResources()
										.getString(
												R.string.biblioteca_libroquery_07),
								record.getSubject()));
					} else {
						subjectText.setVisibility(View.GONE);
						subjectText.setText("");
					}
				}catch (Exception e){
					subjectText.setVisibility(View.GONE);
					subjectText.setText("");
					e.printStackTrace();
				}
				// classification
				try {
					if (!record.getClassification().equals(".") && !record.getClassification().equals("null")) {
						// The classification line follows the shared show-or-hide rule.
						classificationText.setText(String
								.format(activity
												.getResources()
												.getString(
														R.string.biblioteca_libroquery_08),
												record.getClassification()));
					} else {
						classificationText.setVisibility(View.GONE);
						classificationText.setText("");
					}
				}catch (Exception e){
					classificationText.setVisibility(View.GONE);
					classificationText.setText("");
					e.printStackTrace();
				}
				// author
				try {
					// When status is present, the author value goes into the same format
					// unchecked, so it may print as "." or "null".
					if (!record.getStatus().equals(".") && !record.getStatus().equals("null")) {
						// A present status takes precedence: status and author share the
						// two-argument format, and the author-only format is skipped.
						authorText.setText(String.format(
								activity.getResources().getString(
										R.string.biblioteca_libroquery_10),
								record.getStatus(), record.getAuthor()));
					} else if(!record.getAuthor().equals("null") && !record.getAuthor().equals(".")){
						// Reached only when status is "." or "null". The author then goes alone
						// into the one-argument format, or the line is hidden if the author is
						// missing as well.
						authorText.setText(String.format(
								activity.getResources().getString(
										R.string.biblioteca_libroquery_09),
								record.getAuthor()));
					}else{
						authorText.setVisibility(View.GONE);
						authorText.setText("");
					}
				}catch (Exception e) {
					authorText.setVisibility(View.GONE);
					authorText.setText("");
					e.printStackTrace();
				}
				// collation
				try {
					if (!record.getCollation().equals(".") && !record.getCollation().equals("null")) {
						// The collation line follows the shared show-or-hide rule.
						collationText.setText(String.format(
								activity.getResources().getString(
										R.string.biblioteca_libroquery_11),
								record.getCollation()));
					} else {
						collationText.setVisibility(View.GONE);
						collationText.setText("");
					}
				}catch (Exception e)
				{
					collationText.setVisibility(View.GONE);
					collationText.setText("");
					e.printStackTrace();
				}
				// series
				try {
					if (!record.getSeries().equals(".") && !record.getSeries().equals("null")) {
						// The series line follows the shared show-or-hide rule.
						seriesText.setText(String.format(activity.getResources()
								.getString(R.string.biblioteca_libroquery_12),
								record.getSeries()));
					} else {
						seriesText.setVisibility(View.GONE);
						seriesText.setText("");
					}
				}catch (Exception e){
					seriesText.setVisibility(View.GONE);
					seriesText.setText("");
					e.printStackTrace();
				}
				// description
				try {
					if (!record.getDescription().equals(".") && !record.getDescription().equals("null")) {
						// The record's description fills the note line.
						noteText.setText(String.format(activity.getResources()
								.getString(R.string.biblioteca_libroquery_13),
								record.getDescription()));
					} else {
						noteText.setVisibility(View.GONE);
						noteText.setText("");
					}
				}catch (Exception e){
					noteText.setVisibility(View.GONE);
					noteText.setText("");
					e.printStackTrace();
				}
				// links
				try {
					if (!record.getLink().equals(".") && !record.getLink().equals("null")) {
						linkText.setText(String.format(
								activity.getResources().getString(
										R.string.biblioteca_libroquery_14),
								record.getLink()));

						// The listener is set on every bind, so the card opens the link of the
						// record it currently shows.
						cardView.setOnClickListener(view -> openLink(record, view));

					} else {
						linkText.setVisibility(View.GONE);
						linkText.setText("");
						// Clearing the listener stops a recycled card from opening the link of a
						// record it showed earlier.
						cardView.setOnClickListener(null);
					}

				}catch (Exception e)
				{
					linkText.setVisibility(View.GONE);
					linkText.setText("");
					e.printStackTrace();
				}

			}catch (Exception e)
			{
			}
		}

		/**
		 * Cancels only the card's own view animation, which is the one started by animateItem.
		 */
		void stopAnimation() {
			cardView.clearAnimation();
		}

	}
}
