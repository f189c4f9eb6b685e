package callback;

import com.jalvera.androidupsanet.models.Respuesta;

/**
 * Gets the server's answer of a request that succeeded (app.sync.RenewalTask).
 */
public interface ResultCallback {
    void onResult(Respuesta respuesta);
}
