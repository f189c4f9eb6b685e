package app.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands each text read by ImageAnalyzer to the listener, on this handler's looper.
 */
public class ResultHandler extends Handler {

    public interface Listener {
        void onResult(String text);
    }

    /**
     * Null until setListener is called. Messages arriving before then are dropped.
     */
    private Listener listener;

    public ResultHandler(Looper looper) {
        super(looper);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message message) {
        // Messages without a String obj are ignored, and so is every message while no listener is
        // set.
        if (listener != null && message.obj instanceof String) {
            listener.onResult((String) message.obj);
        }
    }
}
