/*
 * Uploads a student's internship interest as soon as it is constructed. The caller sees a
 * non-cancelable progress dialog while a new thread submits an InternshipInterestTask to a
 * single-thread executor and waits up to AppUtils.getTimeout seconds. The result, a timeout or any
 * other failure is posted through the Handler and opens ActivityDialog with a matching icon and
 * text. The callback runs only for a completed task.
 */
package app.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.Pasante;
import com.jalvera.androidupsanet.models.Respuesta;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import dmax.dialog.SpotsDialog;
import app.image.AppUtils;

public class InternshipUploader {

    private final Activity activity;
    private final Handler handler;
    /**
     * Reached only through finishUpload, never on timeout or error.
     */
    private final InternshipUploadCallback callback;

    public interface InternshipUploadCallback {
        void onResult(Respuesta respuesta);
    }

    /**
     * Fields are set first because startUpload immediately starts a thread that reads them.
     */
    public InternshipUploader(Activity activity, Handler handler, Pasante pasante,
                              String postulationId, InternshipUploadCallback callback) {
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
        startUpload(pasante, postulationId);
    }

    private void startUpload(Pasante pasante, String postulationId) {
        AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(activity)
                .setMessage(R.string.action_uploading)
                .setTheme(R.style.Custom)
                .setCancelable(false)
                .build();
        // Shown before the thread starts, so it is on screen before any path can dismiss it.
        dialog.show();
        // Moves the blocking wait off the caller's thread, so the constructor returns at once.
        new Thread(() -> runUpload(pasante, postulationId, dialog)).start();
    }

    private void runUpload(Pasante pasante, String postulationId, AlertDialog dialog) {
        try {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<Respuesta> future = executor.submit(
                    new InternshipInterestTask(activity, pasante, postulationId));
            // Shutting down after submit still runs the one queued task, and the thread ends once
            // it is done.
            executor.shutdown();
            try {
                // The timeout is in seconds; with 20 the wait stops after 20 s even if the post is
                // still running.
                Respuesta result = future.get(AppUtils.getTimeout(activity), TimeUnit.SECONDS);
                dialog.dismiss();
                postResult(result);
            } catch (TimeoutException e) {
                // Interrupts the running task; a reply that arrives later is not delivered.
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
     * Runs on the handler's thread. The accept icon is used for any error code, and the text is
     * the Respuesta message; then the callback gets the same object.
     */
    private void finishUpload(Respuesta respuesta) {
        Intent intent = new Intent(activity, ActivityDialog.class);
        intent.putExtra("icon", R.mipmap.ic_action_accept);
        intent.putExtra("texto", respuesta.getMensaje());
        activity.startActivity(intent);
        callback.onResult(respuesta);
    }

    /**
     * A failure to open the dialog is ignored, and the callback is not invoked.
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
     * The generic error text, not the timeout one.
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
