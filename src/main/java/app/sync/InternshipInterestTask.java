/*
 * Serializes a Pasante to JSON and posts it, with the file from getCv(), the postulation id and
 * client fields, through JsonUtils.postWithFile. The request blocks. InternshipUploader runs it on
 * an executor with a timeout. Any exception, or a reply that is not a Respuesta, becomes a
 * Respuesta with error 1 and the timeout message.
 */
package app.sync;

import android.content.Context;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Pasante;
import com.jalvera.androidupsanet.models.Respuesta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.image.AppUtils;
import app.json.JsonUtils;

/**
 * Sends a student's interest-in-internship form, with the CV attached,
 * to the webservice.
 */
public class InternshipInterestTask implements Callable {

    private final Pasante intern;
    private final Context context;
    /**
     * Sent unchanged as the idPostulacion field.
     */
    private final String postulationId;

    InternshipInterestTask(Context context, Pasante intern, String postulationId) {
        this.intern = intern;
        this.context = context;
        this.postulationId = postulationId;
    }

    /**
     * Returns the server's Respuesta, or an error Respuesta when serialization, the post or the
     * type check throws.
     */
    private Respuesta sendInterest(Pasante intern) {
        Respuesta respuesta;
        try {
            String json = AppUtils.toJson(intern);

            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new NameValuePair("plataform", "ANDROID"));
            params.add(new NameValuePair("apiver", AppUtils.getAppVersionName(context)));
            params.add(new NameValuePair("codename", AppUtils.getCodeName(context)));
            params.add(new NameValuePair("data", AppUtils.getMd5Data(context)));
            params.add(new NameValuePair("type", "pasantiainteresjson"));
            params.add(new NameValuePair("idPostulacion", postulationId));
            params.add(new NameValuePair("post", json));

            // The CV goes as the attached file. A reply that is not a Respuesta is turned into an
            // IOException so it shares the catch path below.
            Object ws = JsonUtils.postWithFile(AppUtils.getWebservice(context), params, context, intern.getCv());
            if (!(ws instanceof Respuesta)) {
                throw new IOException("Object out of scope.");
            }
            respuesta = (Respuesta) ws;
        } catch (Exception e) {
            e.printStackTrace();
            respuesta = new Respuesta();
            respuesta.setError(1);
            respuesta.setMensaje(context.getResources().getString(R.string.action_timeoutexception));
        }
        return respuesta;
    }

    @Override
    public Object call() {
        // Sends the intern stored at construction.
        return sendInterest(intern);
    }
}
