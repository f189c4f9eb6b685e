/*
 * Lists survey questions as cards with five radio options and reports each pick to an
 * OnAnswerListener as the position and the chosen button's tag. The adapter keeps the checked
 * button for each position in checkedIds, so a card reused for another question shows that
 * question's pick rather than the previous one. bindPregunta fills the text, restores the check
 * without firing the listener, reattaches the listener for the new position, and slides the card
 * in the first time its position is reached.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.R;

import app.data.SurveyLink;

import java.util.ArrayList;

public class EncuestaAdapter extends RecyclerView.Adapter {

    private final ArrayList items;
    private final OnAnswerListener listener;
    private final Activity activity;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * The checked button of each answered position, put back when a row is bound to it.
     */
    private final SparseIntArray checkedIds = new SparseIntArray();

    public EncuestaAdapter(ArrayList<SurveyLink> items,
                           OnAnswerListener listener, Activity activity) {
        this.items = items;
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Records the pick, then reports it; the answer passed on is the chosen button's tag, not its
     * text.
     */
    private void onAnswerChecked(PreguntaViewHolder holder, int position, RadioGroup radioGroup, int checkedId) {
        checkedIds.put(position, checkedId);
        RadioButton rb = (RadioButton) holder.itemView.findViewById(checkedId);
        listener.onAnswer(position, rb.getTag().toString());
    }

    /**
     * Only positions past the furthest one already animated slide in, and the mark only grows.
     * After positions 0 to 5 have been bound, rebinding 3 plays nothing and binding 6 animates.
     */
    private void animateItem(View view, int position) {
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    public void bindPregunta(PreguntaViewHolder holder, int position) {
        // An exception at any step ends the bind silently, and the steps after it are not done.
        try {
            holder.bindQuestion((SurveyLink) items.get(position));
            // The listener captures this bind's position. A recycled group first drops the old
            // listener and shows this position's own check (none when unanswered).
            holder.radioGroup.setOnCheckedChangeListener(null);
            holder.radioGroup.check(checkedIds.get(position, -1));
            holder.radioGroup.setOnCheckedChangeListener(
                    (radioGroup, checkedId) -> onAnswerChecked(holder, position, radioGroup, checkedId));
            animateItem(holder.card, position);
        } catch (Exception ex) {
        }
    }

    @NonNull
    @Override
    public EncuestaAdapter.PreguntaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_preguntainstancia_encuesta_autoevaluativa,
                        parent, false);
        // The holder receives the same listener, but answers are reported through the adapter's
        // own listener in bindPregunta.
        return new PreguntaViewHolder(view, listener);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindPregunta((PreguntaViewHolder) holder, position);
    }

    /**
     * Views of one question card; the five options sit in radioGroup, and their tags are what gets
     * reported as the answer.
     */
    public static class PreguntaViewHolder extends RecyclerView.ViewHolder {
        public TextView questionLabel;
        public RadioButton option0;
        public RadioButton option1;
        public RadioButton option2;
        public RadioButton option3;
        public RadioButton option4;
        public RadioGroup radioGroup;
        public CardView card;

        OnAnswerListener answerListener;

        public PreguntaViewHolder(View v, OnAnswerListener listener) {
            super(v);
            card = v.findViewById(R.id.cardView_encuestasAE);
            questionLabel = v.findViewById(R.id.encuesta_ae_preguntainstancia);
            radioGroup = v.findViewById(R.id.radio_group_encuestaAEPI);
            option0 = v.findViewById(R.id.categoria0_encuesta_ae);
            option1 = v.findViewById(R.id.categoria1_encuesta_ae);
            option2 = v.findViewById(R.id.categoria2_encuesta_ae);
            option3 = v.findViewById(R.id.categoria3_encuesta_ae);
            option4 = v.findViewById(R.id.categoria4_encuesta_ae);
            answerListener = listener;
        }

        public void bindQuestion(SurveyLink link) {
            // The id goes into the tag and the text is what the user reads.
            questionLabel.setTag(link.getId());
            questionLabel.setText(link.getText());
        }
    }

    /**
     * Called with the question's adapter position and the checked button's tag as text. The check
     * restored during bind does not trigger it, because the listener is detached at that moment.
     */
    public interface OnAnswerListener {
        void onAnswer(int position, String answer);
    }
}
