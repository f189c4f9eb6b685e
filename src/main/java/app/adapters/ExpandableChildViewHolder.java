/*
 * Binds a survey response's key and string value into two labels of a card that the base class
 * will never toggle.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvera.androidupsanet.R;

import app.data.SurveyResult;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

/**
 * Parent row of the expandable list that never expands, showing a response's value over its name.
 */
class ExpandableChildViewHolder extends ParentViewHolder
{
	CardView cardView;
	private final TextView titleText;
	private final TextView subtitleText;
	
	ExpandableChildViewHolder(View view) {
		super(view);

		cardView = (CardView) view.findViewById(R.id.cardView);
		titleText =
				(TextView) view.findViewById(R.id.extendedLabel0);
		subtitleText =
				(TextView) view.findViewById(R.id.extendedLabel1);
	}

	@Override
	public boolean shouldItemViewClickToggleExpansion() {
		// Returning false means a tap on the row never toggles expansion through the base class.
		return false;
	}
	
	/**
	 * groupPosition and activity are not read. If a getter throws, the labels not yet set keep the
	 * text from the holder's previous bind.
	 */
	void bindItem(SurveyResult result, int groupPosition, Activity activity) {
		try {
			titleText.setText(result.getResponse().getKey());
			subtitleText.setText(result.getResponse().getStringValue());
		}catch (Exception e){}
	}

	void stopAnimation() {
		cardView.clearAnimation();
	}

}
