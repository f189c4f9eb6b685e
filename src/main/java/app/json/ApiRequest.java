package app.json;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalvera.androidupsanet.models.NameValuePair;

import java.net.SocketTimeoutException;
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

    private final DeviceInfoTask task;
    private Callback callback;

    public ApiRequest(Context context, List<NameValuePair> params, String admReg) {
        this(context, params, admReg, false);
    }

    public ApiRequest(Context context, List<NameValuePair> params, String admReg, boolean raw) {
        this.task = new DeviceInfoTask(context, params, admReg, raw);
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
