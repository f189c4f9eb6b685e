/*
 * Handles a pick in a single-choice survey dialog. It stores the chosen text under the question's
 * key in the saved survey answers JSON, shows it on the holder's select button and closes the
 * dialog.
 */
package app.adapters;

import android.content.DialogInterface;

import app.image.AppUtils;

import java.util.List;

import org.json.JSONObject;

class AnswerDialogListener implements DialogInterface.OnClickListener {
    final QuestionViewHolder2 holder;
    final List choices;
    final String key;

    AnswerDialogListener (final QuestionViewHolder2 holder,
                          final List items,
                          final String key) {
        this.holder = holder;
        this.choices = items;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            final String respuestas = AppUtils.getSurveyAnswers(holder.activity);
            JSONObject value;
            // An empty saved string starts a new JSON object instead of failing to parse.
            if (respuestas.length() > 0) {
                value = new JSONObject(respuestas);
            } else {
                value = new JSONObject();
            }

            final String selectedValue = (String) choices.get(which);

            // An empty choice is not written, so any earlier answer under this key stays.
            if (selectedValue.length() > 0) {
                value.put(key, selectedValue);
            }

            AppUtils.setSurveyAnswers(holder.activity, value.toString());
            holder.selectButton.setText((CharSequence) choices.get(which));
        } catch (final Exception ignored) {

        }
        // The dialog closes even when reading or saving the answers threw.
        dialog.dismiss();
    }
}
