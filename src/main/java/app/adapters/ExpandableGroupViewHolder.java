/*
 * Binds the header row of an expandable survey list and turns its arrow as the group opens and
 * closes. bindItem picks a title and subtitle by the response's kind: some kinds use the key and
 * value as plain text, and others parse the key as JSON. setExpanded fixes the arrow's rotation
 * without animation during binding, while onExpansionToggled animates it after a tap on the card.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvera.androidupsanet.R;

import app.data.SurveyResult;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import org.json.JSONObject;

class ExpandableGroupViewHolder extends ParentViewHolder
{
	CardView cardView;
	private final ImageView arrowImage;
	private final TextView titleText;
	private final TextView subtitleText;

	ExpandableGroupViewHolder(View view) {
		super(view);

		cardView = (CardView) view.findViewById(R.id.cardView);
		arrowImage =
				(ImageView) view.findViewById(R.id.arrow_expand_imageview);
		titleText =
				(TextView) view.findViewById(R.id.item_parent_textview1);
		subtitleText =
				(TextView) view.findViewById(R.id.item_parent_textview2);

		// Tapping the card toggles the group. The branches depend on what isExpanded() reports in the base
		// class.
		cardView.setOnClickListener(this::onHeaderClick);
	}

	/**
	 * The card toggles the group itself, using the base class's expand and collapse methods,
	 * because shouldItemViewClickToggleExpansion returns false.
	 */
	private void onHeaderClick(View view) {
		if (isExpanded()) {
			collapseView();
		} else {
			expandView();
		}
	}

	@Override
	public void onExpansionToggled(boolean expanded) {
		super.onExpansionToggled(expanded);

		// The view animation is drawn on top of the arrow's rotation property, and every run ends
		// at a zero offset. For example, with expanded true the arrow starts drawn 180 degrees
		// away and turns back to its set rotation over 200 ms.
		Animation rotateAnimation = expanded
				? new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
				: new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(200);
		// fillAfter keeps the animation's final transform applied after it ends, so the arrow does
		// not jump at the end.
		rotateAnimation.setFillAfter(true);
		arrowImage.startAnimation(rotateAnimation);
	}

	@Override
	public void setExpanded(boolean expanded) {
		super.setExpanded(expanded);
		// Sets the arrow directly to 180 degrees when expanded and 0 when collapsed, so a bound
		// row shows the right arrow without any animation.
		arrowImage.setRotation(expanded?180.0F:0.0F);
	}

	@Override
	public boolean shouldItemViewClickToggleExpansion() {
		// Returning false leaves the card's click listener as the only path that toggles the
		// group.
		return false;
	}

	void bindItem(SurveyResult result, Activity activity) {
		switch (result.getResponse().getKind()) {
			// The key is used as plain text. This case breaks out of the switch instead of
			// returning, so the line after the switch hides the subtitle.
			case doclocalv3jsonpersonas: {
				String groupName = result.getResponse().getKey();

				// isSingle() is passed as the expanded state, and isExpandable() decides whether
				// the arrow is shown at all.
				setExpanded(result.isSingle());
				arrowImage.setVisibility(
						result.isExpandable()
								?View.VISIBLE:View.INVISIBLE);

				titleText.setText(groupName);
				break;
			}
			case listadobiometriaV2json: {
				String titulo = "";
				String subTitulo = "";

				try {
					// The key must be a JSON object with TITULO and SUBTITULO strings. If either
					// is missing or the key does not parse, the title becomes the no-data string
					// and the subtitle is hidden.
					JSONObject jsonObject = new JSONObject(result.getResponse().getKey());

					titulo = jsonObject.getString("TITULO");
					subTitulo = jsonObject.getString("SUBTITULO");
				} catch (Exception e) {
					titulo = activity.getString(R.string.academico_jalvera_nodata);

					subtitleText.setVisibility(View.GONE);
				}
				setExpanded(result.isSingle());
				arrowImage.setVisibility(
						result.isExpandable()
								?View.VISIBLE:View.INVISIBLE);

				titleText.setText(titulo);
				subtitleText.setText(subTitulo);
				return;
			}
			case biometriaV2json: {
				String subTitulo = "";

				String groupName = "";
				try {
					JSONObject jsonObject = new JSONObject(result.getResponse().getKey());
					// Takes the first name of the object. For example, {"deuda": …} shows the
					// debts string with an empty subtitle, and {"A": {"B": …}} shows title "A" and
					// subtitle "B".
					groupName = (String) jsonObject.names().get(0);
					if (groupName.equals("deuda")) {
						groupName = activity.getResources().getString(R.string.action_debts);
					} else {
						subTitulo = (String) jsonObject.getJSONObject(groupName).names().get(0);
					}
				} catch (Exception e) {
					groupName = activity.getString(R.string.academico_jalvera_nodata);

					subtitleText.setVisibility(View.GONE);
				}
				setExpanded(result.isSingle());
				arrowImage.setVisibility(
						result.isExpandable()
								?View.VISIBLE:View.INVISIBLE);

				titleText.setText(groupName);
				subtitleText.setText(subTitulo);
				return;
			}

			// the payment kinds' headers are plain text too (ResponseParser.parseUnsupported)
			case semestreonlinejson:
			case pagocreditosonlinejson:
			case intensivoonlinejson:
			case pagoexamensufjson:
			case multasonlinejson:
			case pagosotroscursosjson:
			case otrosingresosjson:
			case pagosonlinehistjson: {
				String groupName = result.getResponse().getKey();
				String subGroupName = result.getResponse().getStringValue();

				setExpanded(result.isSingle());
				arrowImage.setVisibility(
						result.isExpandable()
								?View.VISIBLE:View.INVISIBLE);

				titleText.setText(groupName);
				subtitleText.setText(subGroupName);
				return;
			}

			default: {
				String groupName = "";
				String subGroupName = "";

				try {
					JSONObject jsonObject = new JSONObject(result.getResponse().getKey());
					groupName = (String) jsonObject.names().get(0);
					if (groupName.equals("deuda")) {
						groupName = activity.getResources().getString(R.string.action_debts);
					} else {
						subGroupName = (String) jsonObject.getJSONObject(groupName).names().get(0);
						// Unlike the biometriaV2json case, the inner key is not shown bare. It is
						// inserted into the semester string resource.
						subGroupName = activity.getString(R.string.academico_jalvera_semestre, subGroupName);
					}
				} catch (Exception e) {
					groupName = activity.getString(R.string.academico_jalvera_nodata);

					subtitleText.setVisibility(View.GONE);
				}
				setExpanded(result.isSingle());
				arrowImage.setVisibility(
						result.isExpandable()
								?View.VISIBLE:View.INVISIBLE);

				titleText.setText(groupName);
				subtitleText.setText(subGroupName);
				return;
			}
		}
		// the cases that break out of the switch hide the subtitle
		subtitleText.setVisibility(View.GONE);
	}

	/**
	 * Clears only the card's animation. The arrow's rotation animation is separate and is not
	 * stopped here.
	 */
	void stopAnimation() {
		cardView.clearAnimation();
	}
}
