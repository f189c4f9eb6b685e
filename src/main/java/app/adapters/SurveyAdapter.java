/*
 * Lists survey questions in a RecyclerView, each card holding the question text and a radio group
 * of five options. The adapter remembers the option checked at each position and restores it
 * whenever that row is bound. Each new choice is reported to a SurveyAnswerListener as the
 * position and the checked button's tag. Cards slide in the first time their position is reached.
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

import app.data.ItemDetail;

import java.util.ArrayList;

public class SurveyAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    /**
     * The caller's list, kept as given; every element must be an ItemDetail.
     */
    private final ArrayList items;
    private final SurveyAnswerListener listener;
    private int lastPosition = -1;
    /**
     * The option checked for each question, by position, so a reused row shows its own question's.
     */
    private final SparseIntArray checkedIds = new SparseIntArray();

    public SurveyAdapter(ArrayList objects, SurveyAnswerListener listener, Activity activity) {
        super();
        this.items = objects;
        this.listener = listener;
        this.activity = activity;
    }

    public static class SurveyQuestionHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView questionText;
        public RadioGroup radioGroup;
        public RadioButton option0, option1, option2, option3, option4;
        SurveyAnswerListener listener;

        public SurveyQuestionHolder(View itemView, SurveyAnswerListener listener) {
            super(itemView);
            this.cardView = itemView.findViewById(R.id.cardView_encuestasAE);
            this.questionText = itemView.findViewById(R.id.encuesta_ae_pregunta);
            this.radioGroup = itemView.findViewById(R.id.radio_group_encuestaAEP);
            this.option0 = itemView.findViewById(R.id.categoria0_encuesta_ae);
            this.option1 = itemView.findViewById(R.id.categoria1_encuesta_ae);
            this.option2 = itemView.findViewById(R.id.categoria2_encuesta_ae);
            this.option3 = itemView.findViewById(R.id.categoria3_encuesta_ae);
            this.option4 = itemView.findViewById(R.id.categoria4_encuesta_ae);
            this.listener = listener;
        }

        public void bind(ItemDetail surveyItem) {
            // The question's id is kept as the tag of the question text.
            questionText.setTag(surveyItem.getId());
            questionText.setText(surveyItem.getText());
        }
    }

    /**
     * Records the checked view id for this position before reporting, so scrolling away and back
     * restores the choice. The answer sent is the tag of the checked RadioButton, turned into a
     * string.
     */
    private void onAnswerChecked(SurveyQuestionHolder holder, int position, RadioGroup group, int checkedId) {
        checkedIds.put(position, checkedId);
        RadioButton checkedRadioButton = holder.itemView.findViewById(checkedId);
        listener.onAnswer(position, checkedRadioButton.getTag().toString());
    }

    /**
     * Receives each answer as the question's adapter position and the checked option's tag.
     */
    public interface SurveyAnswerListener {
        void onAnswer(int position, String answer);
    }

    /**
     * Animates a card only at a position beyond every earlier one: with lastPosition at 7, binding
     * 2 shows no slide and binding 8 does.
     */
    private void animateEntry(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    public void bindViewHolder(final SurveyQuestionHolder viewHolder, final int position) {
        try {
            viewHolder.bind((ItemDetail) items.get(position));

            // The row shows this question's own choice (none yet: no check) before the listener
            // is replaced, so a recycled row shows no earlier question's choice.
            viewHolder.radioGroup.setOnCheckedChangeListener(null);
            // SparseIntArray.get returns -1 for a position never answered, and
            // RadioGroup.check(-1) clears the selection. The null listener set just before keeps
            // this restore from calling onAnswer.
            viewHolder.radioGroup.check(checkedIds.get(position, -1));
            // The lambda captures this bind's position, so answers are stored and reported under
            // the question now shown.
            viewHolder.radioGroup.setOnCheckedChangeListener((group, checkedId)
                    -> onAnswerChecked(viewHolder, position, group, checkedId));

            animateEntry(viewHolder.cardView, position);
        }catch (Exception e){}
    }

    @Override
    public SurveyQuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pregunta_encuesta_autoevaluativa, parent, false);

        return new SurveyQuestionHolder(view, listener);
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
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        bindViewHolder((SurveyQuestionHolder) viewHolder, position);
    }
}
