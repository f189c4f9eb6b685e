/*
 * Uploads a self-assessment survey as soon as it is constructed. A non-cancelable progress dialog
 * covers a new thread that submits one SurveySubmitTask to a single-thread executor and waits up
 * to AppUtils.getTimeout seconds for its Respuesta. The result, a timeout or any other failure is
 * posted through the Handler and opens ActivityDialog with the matching icon and text. Only a
 * completed task reaches the callback. The same Handler is also passed into SurveySubmitTask,
 * where its request callbacks use it for error dispatch.
 */
package app.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.EncuestaAutoevaluacion;
import com.jalvera.androidupsanet.models.Respuesta;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import dmax.dialog.SpotsDialog;
import app.image.AppUtils;

public class SurveyUploader {

    private final Activity activity;
    private final Handler handler;
    /**
     * Invoked only from finishUpload; timeouts and errors do not reach it.
     */
    private final SurveyUploadCallback callback;

    public interface SurveyUploadCallback {
        void onResult(Respuesta respuesta);
    }

    /**
     * The handler sits between teachers and instances in this parameter order. startUpload
     * forwards the lists by name, so the order here need not match SurveySubmitTask.
     */
    public SurveyUploader(Activity activity, String surveyId, EncuestaAutoevaluacion survey,
                          ArrayList teachers,
                          Handler handler,
                          ArrayList instances,
                          ArrayList support,
                          ArrayList questions,
                          SurveyUploadCallback callback) {
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
        // Runs after the fields are set, because the started thread reads activity, handler and
        // callback.
        startUpload(surveyId, survey, teachers, instances, support, questions);
    }

    private void startUpload(String surveyId, EncuestaAutoevaluacion survey,
                             ArrayList teachers,
                             ArrayList instances,
                             ArrayList support,
                             ArrayList questions) {
        AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(activity)
                .setMessage(R.string.action_uploading)
                .setTheme(R.style.Custom)
                .setCancelable(false)
                .build();
        dialog.show();
        // The blocking wait runs on this new thread, so the constructor returns right after the
        // dialog appears.
        new Thread(() -> runUpload(surveyId, survey, teachers, instances, support, questions, dialog)).start();
    }

    private void runUpload(String surveyId, EncuestaAutoevaluacion survey,
                           ArrayList teachers,
                           ArrayList instances,
                           ArrayList support,
                           ArrayList questions,
                           AlertDialog dialog) {
        try {
            // A new single-thread executor per upload, shut down once its one task is submitted, so
            // its thread ends with the upload.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<Respuesta> future = executor.submit(
                    new SurveySubmitTask(activity, handler, surveyId, survey, teachers, instances, support, questions));
            executor.shutdown();
            try {
                // Waits at most AppUtils.getTimeout seconds. For example, a value of 60 means a
                // sendAll still running after 60 s takes the timeout branch.
                Respuesta result = future.get(AppUtils.getTimeout(activity), TimeUnit.SECONDS);
                dialog.dismiss();
                postResult(result);
            } catch (TimeoutException e) {
                // Interrupts the task; requests it already issued are not withdrawn.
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
     * Runs on the handler's thread. The accept icon is used whatever the error code, with the
     * Respuesta's message, and then the callback receives the same Respuesta.
     */
    private void finishUpload(Respuesta respuesta) {
        Intent intent = new Intent(activity, ActivityDialog.class);
        intent.putExtra("icon", R.mipmap.ic_action_accept);
        intent.putExtra("texto", respuesta.getMensaje());
        activity.startActivity(intent);
        callback.onResult(respuesta);
    }

    /**
     * An exception while opening the dialog is swallowed; no callback follows.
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
     * Uses action_exception, not the timeout text, for failures other than a timeout.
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
