package app.adapters;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.R;

import app.data.SurveyOption;

import java.util.ArrayList;

/**
 * Lists survey questions, each with a five-option RadioGroup; a checked option reports its tag
 * string to the SelfAnswerListener.
 */
public class SelfEvaluationAdapter extends RecyclerView.Adapter
{
	private final ArrayList items;
	/**
	 * Unused; this adapter never animates items.
	 */
	private int lastPosition = -1;
	private final SelfAnswerListener listener;
	/**
	 * The option checked for each question, by position, so a reused row shows its own question's.
	 */
	private final SparseIntArray checkedIds = new SparseIntArray();
	private final Activity activity;

	public SelfEvaluationAdapter(ArrayList items,
			SelfAnswerListener listener,
			Activity activity)
	{
		this.items = items;
		this.listener = listener;
		this.activity = activity;
	}

	private void onAnswerChecked(
			SelfEvaluationViewHolder holder,
			int position,
			RadioGroup group,
			int checkedId)
	{
		// The tag on the checked button is the value reported. A button without a tag throws here.
		// checkedId is -1 after clearCheck(), so findViewById then returns null and this also
		// throws.
		checkedIds.put(position, checkedId);
		RadioButton radioButton = (RadioButton) holder.itemView.findViewById(checkedId);
		listener.onAnswer(position, radioButton.getTag().toString());
	}

	public void bindItem(SelfEvaluationViewHolder holder, final int position) {
		try {
			holder.bind((SurveyOption) items.get(position));
			// The lambda captures the position from bind time; if items move without a rebind,
			// answers are reported for the old index. The row is first set to this question's own
			// choice (none yet: no check), so a recycled row keeps no earlier selection.
			holder.answerGroup.setOnCheckedChangeListener(null);
			holder.answerGroup.check(checkedIds.get(position, -1));
			holder.answerGroup.setOnCheckedChangeListener(
					(group, checkedId) ->
						onAnswerChecked(holder, position, group, checkedId));

		}catch (Exception e){}
	}

	@Override
	public SelfEvaluationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_preguntaapoyo_encuesta_autoevaluativa, parent, false);
		
		return new SelfEvaluationViewHolder(view, listener);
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
		bindItem((SelfEvaluationViewHolder) holder,position);
	}


	public static class SelfEvaluationViewHolder extends RecyclerView.ViewHolder
	{
		SelfAnswerListener listener;

		public CardView cardView;
		public TextView questionText;
		public RadioGroup answerGroup;
		public RadioButton optionButton0;
		public RadioButton optionButton1;
		public RadioButton optionButton2;
		public RadioButton optionButton3;
		public RadioButton optionButton4;

		public SelfEvaluationViewHolder(View view, SelfAnswerListener answerListener)
		{
			super(view);

			cardView = (CardView) view.findViewById(R.id.cardView_encuestasAE);
			questionText = (TextView) view.findViewById(R.id.encuesta_ae_preguntaapoyo);
			answerGroup = (RadioGroup) view.findViewById(R.id.radio_group_encuestaAEPA);
			optionButton0 = (RadioButton) view.findViewById(R.id.categoria0_encuesta_ae);
			optionButton1 = (RadioButton) view.findViewById(R.id.categoria1_encuesta_ae);
			optionButton2 = (RadioButton) view.findViewById(R.id.categoria2_encuesta_ae);
			optionButton3 = (RadioButton) view.findViewById(R.id.categoria3_encuesta_ae);
			optionButton4 = (RadioButton) view.findViewById(R.id.categoria4_encuesta_ae);
			listener = answerListener;
		}

		public void bind(SurveyOption option) {
			// The question id is kept in the tag and the text is shown; the adapter sets the
			// RadioGroup's checked state.
			questionText.setTag(option.getId());
			questionText.setText(option.getText());
		}

	}


	public interface SelfAnswerListener
	{
		void onAnswer(int position, String value);
	}
	
}
