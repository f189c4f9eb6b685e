/*
 * Renders one ficha question and keeps its answer in the JSON string from
 * AppUtils.getFichaAnswers, reading and rewriting the whole object on every change. bind builds
 * the storage key from the scale id, resets the row and shows the select button for question types
 * 1 and 3 or the text field for type 2. It then restores any saved answer. Choice answers go
 * through a single-choice dialog that maps the picked label to its value, while typed answers are
 * saved by a TextWatcher after each edit.
 */
package app.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.jalvera.androidupsanet.R;

import app.data.ScaleSpec;
import app.data.SizeConstraints;
import app.image.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Question row whose answer is stored in the shared ficha answers JSON under a per-question key;
 * the scale's question type selects the input style.
 */
class QuestionViewHolder extends RecyclerView.ViewHolder {
    private final TextView questionText;
    private final Button selectButton;
    private final MaterialEditText answerText;
    private final CardView cardView;
    private final Activity activity ;
    /**
     * The watcher of the question bound now; it goes before the next bind, so typing in a recycled
     * row never writes under an earlier question's key.
     */
    private TextWatcher answerWatcher;

    QuestionViewHolder(View itemView, final Activity activity) {
        super(itemView);
        this.activity = activity;

        cardView = (CardView)itemView.findViewById(R.id.cardView);
        questionText = (TextView) itemView.findViewById(R.id.textview_pregunta);
        selectButton = (Button) itemView.findViewById(R.id.respuesta_select);
        answerText = (MaterialEditText)itemView.findViewById(R.id.respuesta_text);
    }

    /**
     * Maps the picked label back to a value using the first answer whose text equals it. For
     * example, with labels "A" and "B" holding values "1" and "2", picking index 1 stores "2"
     * under key.
     */
    private void saveSelectedAnswer(ScaleSpec scale, List items, String key, DialogInterface dialog,
                                    int which) {
        try {
            String json = AppUtils.getFichaAnswers(this.activity);
            JSONObject savedJson;
            // An empty stored string starts a new object. A null one throws inside the try, so
            // nothing is saved and the button keeps its text, but the dialog below still closes.
            if (json.length() > 0) {
                savedJson = new JSONObject(json);
            } else {
                savedJson = new JSONObject();
            }
            String selectedValue = null;
            for (SizeConstraints answer : scale.getAnswers()) {
                if (answer.getText().equals(items.get(which))) {
                    selectedValue = answer.getValue();
                    break;
                }
            }

            // With no matching label the JSON is rewritten unchanged, yet the button still shows
            // the picked label.
            if (selectedValue != null)
                savedJson.put(key, selectedValue);
            // The whole object is written back, so answers to other questions stored in it are
            // kept.
            AppUtils.setFichaAnswers(this.activity, savedJson.toString());
            this.selectButton.setText((CharSequence)items.get(which));
        } catch(Exception e) {
        }

        // Outside the try, so the dialog closes even when saving fails.
        dialog.dismiss();
    }

    /**
     * Opens a single-choice dialog over the answer labels, with the saved answer preselected when
     * there is one.
     */
    private void showAnswerDialog(final String key,
                                  final ScaleSpec scale, final List items, View v) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
        // -1 leaves every choice unchecked; it stays -1 when nothing is stored, when the key is
        // absent (getString throws) or when no value matches.
        int selectedIndex = -1;

        String fichaAnswersJson = AppUtils.getFichaAnswers(activity);

        if ((fichaAnswersJson != null) &&
                (AppUtils.getFichaAnswers(activity).length() > 0)) {
            try {
                JSONObject savedJson = new JSONObject(fichaAnswersJson);
                String savedAnswer = savedJson.getString(key);
                for (SizeConstraints answer : scale.getAnswers()) {
                    if (answer.getValue().equals(savedAnswer)) {
                        // Looks up the label's position in the list, so duplicate labels resolve
                        // to the first one.
                        selectedIndex = items.indexOf(answer.getText());
                        break;
                    }
                }
            } catch (Exception e) {

            }
        }
        dialog.setSingleChoiceItems((CharSequence[]) items.toArray(new CharSequence[items.size()]),
                selectedIndex, (dd,which)->{
                    saveSelectedAnswer(scale, items, key, dd, which);
                });
        // A null listener means Cancel only closes the dialog and nothing is saved.
        dialog.setNegativeButton(this.activity.getString(R.string.action_cancelar), null);
        dialog.setTitle(this.activity.getString(R.string.ficha_detalle_selectrespuesta));
        dialog.show();
    }

    /**
     * Does nothing for any item that is not a ScaleSpec, so the row keeps its previous content.
     */
    public void bind(Object item) {
        if (item instanceof ScaleSpec) {
            final ScaleSpec scale = (ScaleSpec)item;
            questionText.setText(scale.getText().trim());

            List items = new ArrayList<>();
            // The key is the ficha_detalle_storekey resource formatted with the scale id, which
            // gives each question its own entry in the shared JSON.
            final String key = this.activity.getString(R.string.ficha_detalle_storekey,
                    String.valueOf(scale.getId()));
            for (SizeConstraints answer : scale.getAnswers()) {
                items.add(answer.getText());
            }

            // Removing the watcher must come before setText(""), or clearing the recycled field
            // would run the previous question's watcher.
            answerText.removeTextChangedListener(answerWatcher);
            answerText.setText("");
            selectButton.setText("");

            // A question type other than 1, 2 or 3 leaves visibility as the layout or the previous
            // bind left it.
            switch (scale.getQuestionType()) {
                case 1:
                {
                    answerText.setVisibility(View.GONE);
                    selectButton.setVisibility(View.VISIBLE);
                    break;
                }
                case 2: {
                    answerText.setVisibility(View.VISIBLE);
                    selectButton.setVisibility(View.GONE);
                    break;
                }
                case 3: {
                    answerText.setVisibility(View.GONE);
                    selectButton.setVisibility(View.VISIBLE);
                    break;
                }
            }

            answerWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                public void afterTextChanged(Editable s) {
                    String json = AppUtils.getFichaAnswers(activity);
                    JSONObject savedJson;
                    try {
                        if (json.length() > 0) {
                            savedJson = new JSONObject(json);
                        } else {
                            savedJson = new JSONObject();
                        }

                        // Only type 2 writes typed text. Empty text skips the put, so clearing the
                        // field keeps the earlier stored value.
                        if (scale.getQuestionType() == 2) {
                            if (s.toString().length() > 0)
                                savedJson.put(key, s.toString());
                            AppUtils.setFichaAnswers(activity, savedJson.toString());
                        }
                    } catch (Exception e) {

                    }
                }
            };
            // Attached before the restore below, so setting a saved type-2 answer fires
            // afterTextChanged and rewrites the same value.
            answerText.addTextChangedListener(answerWatcher);

            // Replaced on every bind so that the dialog uses this question's key, scale and
            // labels.
            this.selectButton.setOnClickListener((v)->{
                showAnswerDialog(key, scale, items, v);
            });

            String fichaAnswersJson = AppUtils.getFichaAnswers(this.activity);
            String savedAnswer;

            if ((fichaAnswersJson != null) &&
                    (AppUtils.getFichaAnswers(this.activity).length() > 0)) {
                try {
                    JSONObject savedJson = new JSONObject(fichaAnswersJson);
                    // getString throws when this question has no stored answer, and the catch
                    // leaves the row blank.
                    savedAnswer = savedJson.getString(key);
                    // Restores the saved answer: choice modes show the label whose value matches,
                    // and text mode puts the raw value back in the field.
                    switch (scale.getQuestionType()) {
                        case 1:
                        case 3: {
                            for (SizeConstraints answer : scale.getAnswers()) {
                                if (answer.getValue().equals(savedAnswer)) {
                                    selectButton.setText(answer.getText());
                                    break;
                                }
                            }
                            break;
                        }
                        case 2: {
                            answerText.setText(savedAnswer);
                            break;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }
}
