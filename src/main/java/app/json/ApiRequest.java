package app.json;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalvera.androidupsanet.models.NameValuePair;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.image.AppUtils;
import app.sync.DeviceInfoTask;

/**
 * One request to the webservice: the caller's fields plus the standard ones, posted off the main
 * thread. The callback, when there is one, gets the Respuesta (or the raw reply text) on the main
 * thread; a timeout is reported as timeoutException and any other failure as generalException.
 */
public class ApiRequest {

    public interface Callback {
        void onResult(Object result, boolean isError, AppUtils.ErrorType type, String message);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final List<NameValuePair> params;
    private final DeviceInfoTask task;
    private Callback callback;

    public ApiRequest(Context context, List<NameValuePair> params, String admReg) {
        this(context, params, admReg, false);
    }

    public ApiRequest(Context context, List<NameValuePair> params, String admReg, boolean raw) {
        this.params = params != null ? params : new ArrayList<>();
        this.task = new DeviceInfoTask(context, this.params, admReg, raw);
    }

    /**
     * The value of the field name, or null when the request has none.
     */
    public String getParam(String name) {
        for (NameValuePair pair : params)
            if (pair.getName().equals(name))
                return pair.getValue();
        return null;
    }

    /**
     * Sends the request again and again with another value, e.g. the text typed so far: runs it on
     * the calling thread with value under name (in place of the value an earlier run sent there),
     * and returns what the callback would get. A network failure is thrown unchecked, with the
     * IOException as its cause.
     */
    public Object executeNow(String name, String value) {
        params.removeIf(pair -> pair.getName().equals(name));
        params.add(new NameValuePair(name, value));
        return task.call();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void execute() {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Object result = null;
            AppUtils.ErrorType type = AppUtils.ErrorType.noError;
            String message = "";
            try {
                result = task.call();
            } catch (RuntimeException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                type = cause instanceof SocketTimeoutException ? AppUtils.ErrorType.timeoutException : AppUtils.ErrorType.generalException;
                message = String.valueOf(cause.getMessage());
            }
            if (callback != null) {
                final Object value = result;
                final AppUtils.ErrorType errorType = type;
                final String text = message;
                main.post(() -> callback.onResult(value, errorType != AppUtils.ErrorType.noError, errorType, text));
            }
        });
    }
}
