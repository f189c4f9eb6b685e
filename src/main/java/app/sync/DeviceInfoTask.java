/*
 * Sends a list of form fields to the webservice through HttpTransport.send, after the constructor
 * appends client fields and an admreg value. admreg carries the trimmed admReg only when AppUtils
 * reports an admin or academic-admin login; otherwise it is an empty string. The URL is read once
 * at construction. Each call() sends the accumulated params again.
 */
package app.sync;

import android.content.Context;

import com.jalvera.androidupsanet.models.NameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.image.AppUtils;
import app.json.HttpTransport;

public class DeviceInfoTask implements Callable {

    private final Context context;
    private final String url;
    /**
     * A non-null list from the caller is used itself, not copied, so the fields are appended to
     * the caller's list. Passing the same list to a second task adds them twice.
     */
    private final List params;
    private boolean raw = false;

    public DeviceInfoTask(Context context, List params, String admReg) {
        this.context = context;
        // Read once here; a webservice change after construction does not affect this task.
        this.url = AppUtils.getWebservice(context);
        this.params = params != null ? params : new ArrayList();

        this.params.add(new NameValuePair("plataform", "ANDROID"));
        this.params.add(new NameValuePair("apiver", AppUtils.getAppVersionName(context)));
        this.params.add(new NameValuePair("codename", AppUtils.getCodeName(context)));
        this.params.add(new NameValuePair("data", AppUtils.getMd5Data(context)));
        // Trims only in the admin branch; for example, " 123 " is sent as "123". Without an admin
        // login admReg is never read.
        this.params.add(new NameValuePair("admreg",
                (AppUtils.isAdminLoggedIn(context)
                        || AppUtils.isAcademicAdminLoggedIn(context))
                        ? admReg.trim()
                        : ""));
    }

    /**
     * Same as the other constructor; raw asks the transport for the reply's text, not a Respuesta.
     */
    public DeviceInfoTask(Context context, List params, String admReg, boolean raw) {
        this.context = context;
        this.url = AppUtils.getWebservice(context);
        this.raw = raw;
        this.params = params != null ? params : new ArrayList();

        this.params.add(new NameValuePair("plataform", "ANDROID"));
        this.params.add(new NameValuePair("apiver", AppUtils.getAppVersionName(context)));
        this.params.add(new NameValuePair("codename", AppUtils.getCodeName(context)));
        this.params.add(new NameValuePair("data", AppUtils.getMd5Data(context)));
        this.params.add(new NameValuePair("admreg",
                (AppUtils.isAdminLoggedIn(context)
                        || AppUtils.isAcademicAdminLoggedIn(context))
                        ? admReg.trim()
                        : ""));
    }

    @Override
    public Object call() {
        // Returns whatever HttpTransport.send yields for the raw flag. Nothing is cleared, so
        // repeated calls send identical fields.
        return HttpTransport.send(context, params, url, raw);
    }
}
