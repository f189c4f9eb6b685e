/*
 * Lists evaluation questions, each with five radio options, and reports each answer to a listener
 * by position. The checked option id of each position is kept in a SparseIntArray, and every bind
 * restores it. This keeps a reused row from showing another question's choice. The reported value
 * is the tag of the checked RadioButton. Rows slide in the first time a position beyond the
 * highest one animated so far is bound.
 */
package app.adapters;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.R;

import app.data.ContactInfo;

import java.util.ArrayList;

public class TeacherEvaluationAdapter extends RecyclerView.Adapter
{
	/**
	 * Each element is cast to ContactInfo when bound, so an element of any other type throws
	 * ClassCastException there.
	 */
	private final ArrayList items;
	private final TeacherAnswerListener listener;
	private final Activity activity;
	/**
	 * Starts at -1 so that position 0 animates. Because it only grows, each position slides in at
	 * most once.
	 */
	private int lastAnimatedPosition = -1;
	/**
	 * The option checked for each question, by position, so a reused row shows its own question's.
	 */
	private final SparseIntArray checkedIds = new SparseIntArray();

	public TeacherEvaluationAdapter(ArrayList items, TeacherAnswerListener listener, Activity activity)
	{
		this.items = items;
		this.listener = listener;
		this.activity = activity;
	}

	/**
	 * Records the choice before reporting it, so a later rebind of this position restores it. Each
	 * option button needs a tag in the layout, because a null tag would make toString throw.
	 */
	private void onAnswerChecked(TeacherEvaluationViewHolder holder, int position, RadioGroup group, int checkedId)
	{
		checkedIds.put(position, checkedId);
		RadioButton radioButton = (RadioButton) holder.itemView.findViewById(checkedId);
		listener.onAnswer(position, radioButton.getTag().toString());
	}

	private void animateItem(View view, int position) {
		if (position > lastAnimatedPosition) {
			Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
			view.startAnimation(animation);
			lastAnimatedPosition = position;
		}
	}

	/**
	 * The position is captured in the lambda at bind time and is reported with every later answer
	 * from this row.
	 */
	public void bindItem(TeacherEvaluationViewHolder holder, final int position) {
		try {
			holder.bind((ContactInfo) items.get(position));
			// The listener is replaced on every bind, after the row is set to this question's own
			// choice (none yet: no check), so a recycled row keeps no earlier selection.
			holder.answerGroup.setOnCheckedChangeListener(null);
			// SparseIntArray returns -1 for an unanswered position, and check(-1) clears the
			// group. For example, if position 3 chose option X, a row reused for position 7 is
			// cleared, and binding position 3 again re-checks X. The listener is detached first so
			// this restore is not reported as a new answer.
			holder.answerGroup.check(checkedIds.get(position, -1));
			holder.answerGroup.setOnCheckedChangeListener(
					(group, checkedId) ->
						onAnswerChecked(holder, position, group, checkedId));

			// The animation starts last, after the question text and checked state are in place.
			animateItem(holder.cardView, position);
		}catch (Exception e){}
	}

	@Override
	public TeacherEvaluationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_preguntadocente_encuesta_autoevaluativa, parent, false);

		// The listener goes to the holder as well, but answers reach it through the adapter's
		// onAnswerChecked.
		return new TeacherEvaluationViewHolder(view, listener);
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
		bindItem((TeacherEvaluationViewHolder) holder,position);
	}


	public static class TeacherEvaluationViewHolder extends RecyclerView.ViewHolder
	{
		TeacherAnswerListener listener;

		public CardView cardView;
		public TextView questionText;
		public RadioGroup answerGroup;
		public RadioButton optionButton0;
		public RadioButton optionButton1;
		public RadioButton optionButton2;
		public RadioButton optionButton3;
		public RadioButton optionButton4;

		public TeacherEvaluationViewHolder(View view, TeacherAnswerListener answerListener)
		{
			super(view);

			cardView = (CardView) view.findViewById(R.id.cardView_encuestasAE);
			questionText = (TextView) view.findViewById(R.id.encuesta_ae_preguntadocente);
			answerGroup = (RadioGroup) view.findViewById(R.id.radio_group_encuestaAEPD);
			optionButton0 = (RadioButton) view.findViewById(R.id.categoria0_encuesta_ae);
			optionButton1 = (RadioButton) view.findViewById(R.id.categoria1_encuesta_ae);
			optionButton2 = (RadioButton) view.findViewById(R.id.categoria2_encuesta_ae);
			optionButton3 = (RadioButton) view.findViewById(R.id.categoria3_encuesta_ae);
			optionButton4 = (RadioButton) view.findViewById(R.id.categoria4_encuesta_ae);

			listener = answerListener;
		}

		public void bind(ContactInfo item) {

			// The question id is kept in the tag, and the text is the displayed
			// question text.
			questionText.setTag(item.getId());
			questionText.setText(item.getText());
		}
	}


	/**
	 * Receives the question's position as of its last bind, and the tag string of the button that
	 * was checked.
	 */
	public interface TeacherAnswerListener
	{
		void onAnswer(int position, String value);
	}
	
}
