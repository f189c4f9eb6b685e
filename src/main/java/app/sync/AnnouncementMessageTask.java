/*
 * Serializes an announcement item to JSON and posts it to the webservice through
 * JsonUtils.postWithImage, with the item's image and a fixed set of client fields. The request
 * blocks. call() forwards to sendMessage with the item, opt and idKey fixed at construction.
 * AnnouncementUploader runs it on an executor and waits with a timeout. A reply that is not a
 * Respuesta, and any exception thrown while sending, both come back as a Respuesta with error 1
 * and the timeout message, not as an exception.
 */
package app.sync;

import android.content.Context;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.AnuncioItem;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.image.AppUtils;
import app.json.JsonUtils;

/**
 * Sends an announcement message together with its image to the webservice.
 *
 * <p>Blocks while the request runs – call {@link #call()} from an
 * {@link java.util.concurrent.ExecutorService} instead of the main thread.</p>
 */
class AnnouncementMessageTask implements Callable {

    private final Context context;
    private final AnuncioItem item;
    /**
     * opt and idKey are not checked here; they are sent unchanged as the opt and idkey form
     * fields.
     */
    private final String opt;
    private final String idKey;

    AnnouncementMessageTask(Context context, AnuncioItem item,
                            String opt, String idKey) {
        this.context = context;
        this.item = item;
        this.opt = opt;
        this.idKey = idKey;
    }

    /**
     * Builds the parameter list, posts it and returns the server's Respuesta, or a locally built
     * error Respuesta when anything in the try block throws.
     */
    private Respuesta sendMessage(AnuncioItem item) {
        Respuesta respuesta;
        try {
            String json = AppUtils.toJson(item);

            // The JSON of the item travels as the post field, next to the client fields and the
            // fixed type value msgalumnoownjson.
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new NameValuePair("plataform", "ANDROID"));
            params.add(new NameValuePair("apiver", AppUtils.getAppVersionName(context)));
            params.add(new NameValuePair("codename", AppUtils.getCodeName(context)));
            params.add(new NameValuePair("data", AppUtils.getMd5Data(context)));
            params.add(new NameValuePair("type", "msgalumnoownjson"));
            params.add(new NameValuePair("opt", opt));
            params.add(new NameValuePair("idkey", idKey));
            params.add(new NameValuePair("post", json));

            // The URL is read from AppUtils on each send. A reply of any other type is turned into
            // an IOException, so it takes the same catch path as a network failure.
            Object ws = JsonUtils.postWithImage(AppUtils.getWebservice(context), params, context, item.getImagen());
            if (!(ws instanceof Respuesta)) {
                throw new IOException("Object out of scope.");
            }
            respuesta = (Respuesta) ws;
            respuesta.debugRespuesta();
        } catch (Exception e) {
            e.printStackTrace();
            respuesta = new Respuesta();
            respuesta.setError(1);
            respuesta.setMensaje(context.getResources()
                    .getString(R.string.action_timeoutexception));
        }
        return respuesta;
    }

    @Override
    public Respuesta call() {
        return sendMessage(item);
    }
}
