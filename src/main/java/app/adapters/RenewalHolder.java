/*
 * Binds one renewable loan row of an expandable list from a JSON object held in the row's key, and
 * lets the user renew it. A tap on the button starts a RenewalTask with the lot, item and folio
 * values. Its result comes back to handleRenewResponse, which shows the server's message in an
 * ActivityDialog and, on success, replaces the next-renewal label. Rows whose JSON cannot be read
 * show a no-renewal message, with the button and the last-renewal date hidden.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.Respuesta;

import app.data.ResponseItem;

import app.json.JsonUtils;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

import app.sync.RenewalTask;

import org.json.JSONObject;

/**
 * Holder RecyclerView
 */
class RenewalHolder extends ChildViewHolder {
    CardView cardView;
    private final TextView nameLabel, lastRenewLabel, nextRenewLabel;
    private final Button renewButton;

    RenewalHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.cardView);
        nameLabel = itemView.findViewById(R.id.childLabel);
        lastRenewLabel = itemView.findViewById(R.id.childLabel2);
        nextRenewLabel = itemView.findViewById(R.id.childLabel3);
        renewButton = itemView.findViewById(R.id.button);
    }

    private void setNextRenewText(String message) {
        nextRenewLabel.setText(message);
    }

    // Mensaje sencillo
    private static void showMessage(Activity activity, Respuesta res) {
        Intent intent = new Intent(activity, ActivityDialog.class);
        intent.putExtra("icon", R.drawable.ic_actionexception);
        intent.putExtra("texto", res.getMensaje());
        activity.startActivity(intent);
    }

    /**
     * An error code of 0 counts as success. In that case the dialog uses the launcher icon, and
     * the NEXTRENEW field of the decoded response data becomes the label text through the
     * biblioteca_nextrenew resource. If the data cannot be decoded, decodes to null or lacks that
     * field, the label is set to an empty string. Any other code shows the message with the
     * exception icon, posted through the handler.
     */
    private void handleRenewResponse(Activity activity, Handler handler, Respuesta res) {
        if (res.getError() == 0) {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.mipmap.ic_launcher);
            intent.putExtra("texto", res.getMensaje());
            activity.startActivity(intent);

            String nextRenewText = "";
            try {
                final JSONObject object = JsonUtils.decode(res.getData());
                if (object != null) {
                    nextRenewText = activity.getString(R.string.biblioteca_nextrenew, object.getString("NEXTRENEW"));
                }
            } catch (Exception e) {
            }

            final String finalNextRenewText = nextRenewText;
            // runOnUiThread applies the label change on the main thread, whichever thread delivers
            // the task's result.
            activity.runOnUiThread(() -> setNextRenewText(finalNextRenewText));
        } else {
            handler.post(() -> showMessage(activity, res));
        }
    }

    private void requestRenew(String loteValue, String bienValue, String foliotitulaValue,Activity activity, Handler handler, View view) {
        RenewalTask task = new RenewalTask(loteValue, bienValue, foliotitulaValue,activity, handler);
        task.requestRenewal(res -> handleRenewResponse(activity, handler, res));
    }

    void bind(final ResponseItem responseItem, final String foliotitulaValue,int position, Activity activity, Handler handler) {
        String titleText = activity.getString(R.string.action_renovar);

        String nameValue, lastRenewValue;
        try {
            // All six fields are read with getString before any view changes, so a missing key or
            // unreadable JSON goes straight to the failure branch without half-filling the row.
            final JSONObject object = new JSONObject(responseItem.getKey());
            // DESCRIPCION=, FECHA= HORA= NEXTRENEW= LOTE= BIEN=
            nameValue = object.getString("DESCRIPCION");
            lastRenewValue = activity.getString(R.string.biblioteca_lastrenew,
                    object.getString("FECHA"), object.getString("HORA"));
            final String nextRenewText = object.getString("NEXTRENEW");

            final String loteValue = object.getString("LOTE");
            final String bienValue = object.getString("BIEN");

            // The button and date are enabled and shown again here because a reused holder may
            // have had them disabled and hidden by the failure branch.
            renewButton.setEnabled(true);
            renewButton.setVisibility(View.VISIBLE);
            lastRenewLabel.setVisibility(View.VISIBLE);
            renewButton.setText(titleText);
            renewButton.setOnClickListener(v -> requestRenew(loteValue, bienValue, foliotitulaValue,activity, handler, v));

            nameLabel.setText(nameValue);
            lastRenewLabel.setText(lastRenewValue);

            // Here the label shows NEXTRENEW exactly as received; after a successful renewal,
            // handleRenewResponse replaces it with the formatted resource text.
            nextRenewLabel.setText(nextRenewText);
        } catch (Exception e) {
            // The button text falls back to action_renovar, although the button is disabled and
            // hidden below.
            nameValue = activity.getString(R.string.biblioteca_norenew);
            lastRenewValue = activity.getString(R.string.action_renovar);

            nameLabel.setText(nameValue);
            lastRenewLabel.setText("");
            renewButton.setText(lastRenewValue);
            renewButton.setEnabled(false);

            // These views are hidden on failure; the success branch shows them again.
            lastRenewLabel.setVisibility(View.GONE);
            renewButton.setVisibility(View.GONE);
        }
    }

    void stopAnimation() {
        cardView.clearAnimation();
    }
}
