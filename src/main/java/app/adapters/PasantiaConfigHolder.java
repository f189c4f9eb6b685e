/*
 * Switches offer notifications off or on from a settings card. Each button sends an ApiRequest
 * whose only parameter is type, set to "norecibirpasantiasjson" or "recibirpasantiasjson". A
 * failed request goes to AppUtils.dispatchError. A reply with error code 0 is parsed, and then the
 * activity is recreated with a toast; any other code opens ActivityDialog with the server's
 * message. Those UI steps are posted through the Handler passed to bind.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;

import app.data.ResponseItem;
import app.image.AppUtils;
import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PasantiaConfigHolder extends ChildViewHolder {
    Button disableButton, enableButton;
    CardView configCard;
    TextView headerLabel, statusLabel;

    PasantiaConfigHolder(View itemView) {
        super(itemView);
        configCard = (CardView) itemView.findViewById(R.id.cardview_configuracion_pasantia);
        disableButton = (Button) itemView.findViewById(R.id.pasantias_off);
        enableButton = (Button) itemView.findViewById(R.id.pasantias_on);
        headerLabel = (TextView) itemView.findViewById(R.id.header_configuracion_ofertas);
        statusLabel = (TextView) itemView.findViewById(R.id.estado_notificaciones_pasantia);
    }

    /**
     * Opens ActivityDialog with the exception icon and the reply's message under "texto"; a
     * failure to start it is dropped.
     */
    private static void showDisableError(Activity activity, Respuesta response) {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", response.getMensaje());
            activity.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Runs on the request's callback thread, so any UI work is posted through handler; the error
     * code 666 is passed as-is to dispatchError. Only a success rebuilds the screen.
     */
    private static void onDisableResult(Activity activity,
                                        Handler handler, Object result,
                                        boolean error, AppUtils.ErrorType errorType, String errorMessage) {
        if (error) {
            AppUtils.dispatchError(activity, handler, errorType, 666);
            return;
        }
        // Only reached when error is false, and the result is then taken to be a Respuesta.
        Respuesta response = (Respuesta) result;
        if (response.getError() == 0) {
            // Parsing uses the same type string as the request and runs before the post, on
            // whatever thread ran the callback.
            ResponseParser.parseObject("norecibirpasantiasjson", JsonUtils.decode(response.getData()), activity);
            handler.post(() -> showChanged(activity, "Ya no recibirá más ofertas"));
        } else {
            handler.post(() -> showDisableError(activity, response));
        }
    }

    /**
     * Same dialog as showDisableError, used for a failed enable reply.
     */
    private static void showEnableError(Activity activity, Respuesta response) {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", response.getMensaje());
            activity.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Mirrors onDisableResult for switching offers back on: the same error handling, the
     * "recibirpasantiasjson" type for parsing, and a different toast.
     */
    private static void onEnableResult(Activity activity,
                                       Handler handler, Object result,
                                       boolean error, AppUtils.ErrorType errorType, String errorMessage) {
        if (error) {
            AppUtils.dispatchError(activity, handler, errorType, 666);
            return;
        }
        Respuesta response = (Respuesta) result;
        if (response.getError() == 0) {
            ResponseParser.parseObject("recibirpasantiasjson", JsonUtils.decode(response.getData()), activity);
            handler.post(() -> showChanged(activity, "Volverás a recibir ofertas de pasantía"));
        } else {
            handler.post(() -> showEnableError(activity, response));
        }
    }

    /**
     * Rebuilds the screen, so the settings tab reads the changed setting, and confirms it.
     */
    private static void showChanged(Activity activity, String text) {
        activity.recreate();
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the request from a single pair and an empty third argument, then wires the callback
     * to onDisableResult, passing activity and handler through.
     */
    private void disableNotifications(Activity activity, Handler handler) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", "norecibirpasantiasjson"));
        ApiRequest request = new ApiRequest(activity, pairs, "");
        request.setCallback((result, error, errorType, errorMessage)
                -> onDisableResult(activity, handler, result, error, errorType, errorMessage));
        // The screen is rebuilt (and the toast shown) once the server has made the change, so
        // the setting it reads again is the new one.
        request.execute();
    }

    /**
     * Same as disableNotifications, with the enabling type and onEnableResult as callback.
     */
    private void enableNotifications(Activity activity, Handler handler) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", "recibirpasantiasjson"));
        ApiRequest request = new ApiRequest(activity, pairs, "");
        request.setCallback((result, error, errorType, errorMessage)
                -> onEnableResult(activity, handler, result, error, errorType, errorMessage));
        // As with disabling, the activity is rebuilt and the confirmation shown after the server
        // answers.
        request.execute();
    }

    /**
     * Each click sends a new request, so repeated taps send one request per tap.
     */
    private void onDisableClick(Activity activity, Handler handler, View view) {
        disableNotifications(activity, handler);
    }

    private void onEnableClick(Activity activity, Handler handler, View view) {
        enableNotifications(activity, handler);
    }

    /**
     * The key is shown as the current status. Listeners are replaced on every bind, so each one
     * uses the activity and handler of the latest bind.
     */
    void bind(ResponseItem item, Activity activity, Handler handler) {
        statusLabel.setText(item.getKey());
        disableButton.setOnClickListener(v -> onDisableClick(activity, handler, v));
        enableButton.setOnClickListener(v -> onEnableClick(activity, handler, v));
    }
}
