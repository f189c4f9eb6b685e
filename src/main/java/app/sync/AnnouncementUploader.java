/*
 * Starts an announcement upload as soon as it is constructed. It shows a non-cancelable progress
 * dialog, then a new thread submits an AnnouncementMessageTask to a one-thread executor and waits
 * up to AppUtils.getTimeout seconds for its Respuesta. Every outcome is posted through the given
 * Handler, which opens ActivityDialog with an icon and a text. Only a completed task reaches the
 * callback. A timeout cancels the future and shows the timeout text, and any other exception shows
 * the generic error text.
 */
package app.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.AnuncioItem;
import com.jalvera.androidupsanet.models.Respuesta;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import dmax.dialog.SpotsDialog;
import app.image.AppUtils;

public class AnnouncementUploader {

    private final Activity activity;
    private final Handler handler;
    /**
     * Called only from finishUpload, so a timeout or other failure never reaches it.
     */
    private final AnnouncementUploadCallback callback;

    public interface AnnouncementUploadCallback {
        void onResult(Respuesta respuesta);
    }

    /**
     * The fields are assigned before startUpload because the worker thread started there reads
     * activity, handler and callback.
     */
    public AnnouncementUploader(Activity activity, Handler handler, AnuncioItem item,
                                String opt, String idKey, AnnouncementUploadCallback callback) {
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
        startUpload(item, opt, idKey);
    }

    private void startUpload(AnuncioItem item, String opt, String idKey) {
        // Not cancelable, so the user cannot dismiss it while waiting. Each path in runUpload
        // dismisses it.
        AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(activity)
                .setMessage(R.string.action_uploading)
                .setTheme(R.style.Custom)
                .setCancelable(false)
                .build();
        dialog.show();
        // The blocking future.get runs on this separate thread, so the constructor returns right
        // after the dialog is shown.
        new Thread(() -> runUpload(item, opt, idKey, dialog)).start();
    }

    private void runUpload(AnuncioItem item, String opt, String idKey, AlertDialog dialog) {
        try {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<Respuesta> future = executor.submit(
                    new AnnouncementMessageTask(activity, item, opt, idKey));
            // shutdown lets the task that is already submitted run to its end, and then lets the
            // executor's thread finish.
            executor.shutdown();
            try {
                // Waits at most the number of seconds AppUtils.getTimeout returns; for example, a
                // value of 30 gives up after 30 s. An ExecutionException or InterruptedException
                // thrown here falls through to the outer catch.
                Respuesta result = future.get(AppUtils.getTimeout(activity), TimeUnit.SECONDS);
                dialog.dismiss();
                postResult(result);
            } catch (TimeoutException e) {
                // cancel(true) interrupts the worker, which may still be inside the post call; its
                // eventual Respuesta is dropped.
                future.cancel(true);
                dialog.dismiss();
                handler.post(this::showTimeoutError);
            }
        } catch (Exception e) {
            dialog.dismiss();
            handler.post(this::showError);
        }
    }

    private void postResult(Respuesta respuesta) {
        handler.post(() -> finishUpload(respuesta));
    }

    /**
     * Shows the accept icon whatever error code the Respuesta carries, with the reply's own
     * message as text. The callback then runs on the handler's thread.
     */
    private void finishUpload(Respuesta respuesta) {
        Intent intent = new Intent(activity, ActivityDialog.class);
        intent.putExtra("icon", R.mipmap.ic_action_accept);
        intent.putExtra("texto", respuesta.getMensaje());
        activity.startActivity(intent);
        callback.onResult(respuesta);
    }

    /**
     * Any exception while building or starting the intent is ignored, and no callback follows.
     */
    private void showTimeoutError() {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", activity.getResources().getString(R.string.action_timeoutexception));
            activity.startActivity(intent);
        } catch (Exception ignored) {}
    }

    /**
     * Same as showTimeoutError but with the generic action_exception text.
     */
    private void showError() {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", activity.getResources().getString(R.string.action_exception));
            activity.startActivity(intent);
        } catch (Exception ignored) {}
    }
}
