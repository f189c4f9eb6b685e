/*
 * Holds a lot, an asset and an endpoint. requestRenewal sends them as the lote and bien fields of
 * an ApiRequest while a non-cancelable progress dialog is shown. The request's callback dismisses
 * the dialog, then either passes a failure to AppUtils.dispatchError with code 0 or gives the
 * result, cast to Respuesta, to the caller's ResultCallback. Each call builds a new dialog and a
 * new request.
 */
package app.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

import dmax.dialog.SpotsDialog;
import app.image.AppUtils;
import app.json.ApiRequest;

/**
 * Requests the renewal of an asset within a lot and shows a progress
 * dialog while the request runs.
 */
public class RenewalTask {

    private final Activity activity;
    private final Handler handler;

    /**
     * Set only through the private setters in the constructor, so they are fixed for the life of
     * the object.
     */
    private String lot;
    private String asset;
    private String endpoint;

    public RenewalTask(String lot, String asset, String endpoint,
                       Activity activity, Handler handler) {
        setLot(lot);
        setAsset(asset);
        setEndpoint(endpoint);
        this.activity = activity;
        this.handler = handler;
    }

    private String getEndpoint() { return endpoint; }

    private String getAsset() { return asset; }

    private String getLot() { return lot; }

    // ── Public API ─────────────────────────────────────────────────────────

    public void requestRenewal(ResultCallback callback) {
        AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(activity)
                .setMessage(R.string.action_network_working)
                .setTheme(R.style.Custom)
                .setCancelable(false)
                .build();
        dialog.show();

        // lote and bien carry the lot and asset exactly as passed in; nothing is trimmed or
        // checked.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", "renovarjson"));
        params.add(new NameValuePair("kind", "app"));
        params.add(new NameValuePair("type", "renovarjson"));
        params.add(new NameValuePair("lote", getLot()));
        params.add(new NameValuePair("bien", getAsset()));

        // The endpoint given at construction is used as is for this request.
        ApiRequest request = new ApiRequest(activity, params, getEndpoint());
        // Dismisses the dialog first on both branches, so it never stays after a reply. On failure
        // the caller's callback is not called, so callers only ever receive successes.
        request.setCallback((result, failed, errorType, message) -> {
            dialog.dismiss();
            if (failed) {
                AppUtils.dispatchError(activity, handler, errorType, 0);
            } else {
                // The cast needs the request to deliver a Respuesta; any other type throws
                // ClassCastException here.
                callback.onResult((Respuesta) result);
            }
        });
        // The dialog stays up until the callback above runs.
        request.execute();
    }

    // ── Setters ────────────────────────────────────────────────────────────

    private void setEndpoint(String endpoint) { this.endpoint = endpoint; }

    private void setAsset(String asset) { this.asset = asset; }

    private void setLot(String lot) { this.lot = lot; }
}
