/*
 * Binds one survey question to a row: the question text, plus either a button that opens a
 * single-choice dialog or a free-text field, chosen by question type. Both kinds of answer live in
 * one JSON string read and written through AppUtils, keyed by a string built from the question id.
 * Dialog picks are saved by AnswerDialogListener, typed text by a TextWatcher that this holder
 * swaps on each bind. Each bind shows any saved answer for the key again.
 */
package app.adapters;

import android.app.Activity;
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

import app.data.GridCell;
import app.data.SurveyConfig;
import app.image.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuestionViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * activity and selectButton are package-visible so that AnswerDialogListener can save the
     * answer and show the pick.
     */
    final Activity activity;
    private final CardView card;
    private final TextView questionText;
    final Button selectButton;
    private final MaterialEditText answerEdit;
    /**
     * The watcher of the question bound now; it goes before the next bind, so typing in a recycled
     * row never writes under an earlier question's key.
     */
    private TextWatcher answerWatcher;

    QuestionViewHolder2(final View v, final Activity activity) {
        super(v);

        this.activity = activity;
        card = (CardView) v.findViewById(R.id.cardView);
        questionText = (TextView) v.findViewById(R.id.textview_pregunta);
        selectButton = (Button) v.findViewById(R.id.respuesta_select);
        answerEdit = (MaterialEditText) v.findViewById(R.id.respuesta_text);
    }

    private void showChoiceDialog (final String key,
                                   final List choices,
                                   final View v) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // -1 means no item is pre-checked. It stays -1 when nothing is saved or the saved text is
        // not among the choices, since indexOf returns -1 for a miss.
        int checkedItem = -1;
        String respuestas;

        respuestas = AppUtils.getSurveyAnswers(activity);

        if (respuestas != null && AppUtils.getSurveyAnswers(activity).length() > 0) {
            try {
                JSONObject jsonAnswers = new JSONObject(respuestas);
                // A key with no saved answer makes getString throw, which leaves checkedItem at
                // -1.
                checkedItem = choices.indexOf(jsonAnswers.getString(key));
            } catch (Exception ignored) {

            }
        }

        // choices is a raw list, so toArray into CharSequence[] needs every element to be a
        // CharSequence.
        builder.setSingleChoiceItems((CharSequence[]) choices.toArray(new CharSequence[choices.size()]), checkedItem, new AnswerDialogListener(this, choices, key));

        // Cancel has no listener, so it only closes the dialog and saves nothing.
        builder.setNegativeButton(activity.getString(R.string.action_cancelar), null);

        builder.setTitle(activity.getString(R.string.ficha_detalle_selectrespuesta));

        builder.show();
    }

    public void bind(final Object item) {

        // Items of any other type leave the row exactly as it was.
        if (item instanceof SurveyConfig) {

            final SurveyConfig fichaItem = (SurveyConfig) item;

            questionText.setText(fichaItem.getText().trim());

            final List opciones = new ArrayList();

            // The storage key comes from the question id, so questions that share an id share an
            // answer.
            final String key = activity.getString(R.string.ficha_detalle_storekey, String.valueOf(fichaItem.getId()));

            for (final GridCell detalleGrid : fichaItem.getOptions()) {
                opciones.add(detalleGrid.getText());
            }

            // The old watcher is removed before the field is cleared, so the clearing is not saved
            // under the previous question's key. On the first bind there is no earlier watcher to
            // remove.
            answerEdit.removeTextChangedListener(answerWatcher);
            answerEdit.setText("");
            selectButton.setText("");

            // Type 1 uses the choice button, and any other type uses the text field.
            if (fichaItem.getQuestionType() == 1) {
                answerEdit.setVisibility(View.GONE);
                selectButton.setVisibility(View.VISIBLE);
            } else {
                answerEdit.setVisibility(View.VISIBLE);
                selectButton.setVisibility(View.GONE);
            }

            answerWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    try {
                        final String respuestas = AppUtils.getSurveyAnswers(activity);

                        JSONObject value;

                        // As in the dialog listener, an empty saved string starts a new object.
                        if (respuestas.length() > 0) {
                            value = new JSONObject(respuestas);
                        } else {
                            value = new JSONObject();
                        }

                        // Free text is saved for every question that shows the field, that is
                        // any max-answers value but 1.
                        if (fichaItem.getQuestionType() != 1) {
                            // Emptying the field does not remove a stored answer; the JSON is
                            // still written back unchanged.
                            if (s.toString().length() > 0) {
                                value.put(key, s.toString());
                            }
                            AppUtils.setSurveyAnswers(activity, value.toString());
                        }
                    } catch (final Exception e) {
                    }
                }
            };
            // The watcher is added before the saved answer is restored below, so that restore
            // fires it once and writes the same value back.
            answerEdit.addTextChangedListener(answerWatcher);

            // The lambda captures this bind's key and options, and each bind replaces the previous
            // listener.
            selectButton.setOnClickListener(v -> showChoiceDialog(key, opciones, v));

            final String respuestas = AppUtils.getSurveyAnswers(activity);

            // A key with no saved answer makes getString throw, and the row stays blank from the
            // reset above.
            if (respuestas != null && AppUtils.getSurveyAnswers(activity).length() > 0) {
                try {
                    final JSONObject jsonAnswers = new JSONObject(respuestas);

                    if (fichaItem.getQuestionType() == 1)
                        selectButton.setText(jsonAnswers.getString(key));
                    else
                        answerEdit.setText(jsonAnswers.getString(key));
                } catch (final Exception ignored) {

                }
            }
        }
    }
}
