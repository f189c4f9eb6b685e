/*
 * Shows a camera preview, reads QR codes from it and sends each reading to a server request whose
 * kind depends on the mode stored in the fragment's arguments. On each resume, refreshState sets
 * up the views for that mode. Once camera permission is held, startScanning gets the camera
 * provider, and bindCamera builds and binds the preview, capture and analysis use cases. Readings
 * come back through a handler on the main looper to onQrRead. processCapturedQr plays a sound,
 * checks the reading and calls sendRequest, whose callback runs through handleResponse to
 * showResponse; that either finishes the host activity or shuts down the analysis executor and
 * starts scanning again.
 */
package app.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.data.ImageAnalyzer;
import app.data.ResultHandler;
import app.image.AppUtils;
import app.image.DateUtils;
import app.json.ApiRequest;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QrCaptureFragment extends Fragment {

    private PreviewView previewView;
    private LinearLayout titleLayout;
    private Button captureButton;
    private TextView titleText;
    private TextView lastCapturedText;
    private FragmentActivity activity;

    /**
     * The mode that picks the request kind and the view layout; refreshState sets it from the
     * arguments before any scanning starts, so processCapturedQr can switch on it.
     */
    private AppUtils.FeatureKind sectionOption = null;

    /*QR*/
    private Preview preview;
    private ImageAnalysis imageAnalysis;
    private ImageCapture imageCapture;
    private ImageAnalyzer qrAnalyzer;
    /**
     * Built with no looper argument, so it is bound to the looper of the thread that created the
     * fragment; handleResponse posts showResponse through it.
     */
    private final Handler handler = new Handler();

    /**
     * Runs the analyzer; startCamera makes a new one each time, and onPause, onCloseClicked and
     * releaseAndReset shut down the current one.
     */
    private ExecutorService executor;

    /**
     * Registered in onAttach; refreshState launches it, and its answer arrives in
     * onPermissionResult.
     */
    private ActivityResultLauncher<String> permissionLauncher;

    // RATIO_4_3 when the screen is closer to 4:3, RATIO_16_9 when closer to 16:9
    private int getScreenAspectRatio() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        previewView.getDisplay().getRealMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // The long side is divided by the short side, so portrait and landscape give the same
        // ratio. For 1080x2340, the ratio is about 2.17, which is 0.39 from 16:9 and 0.83 from
        // 4:3, so RATIO_16_9 is chosen; for 1536x2048, it is exactly 4:3. A tie goes to RATIO_4_3
        // because of the <=.
        double ratio = (double) Math.max(width, height) / Math.min(width, height);
        if (Math.abs(ratio - 4.0 / 3.0) <= Math.abs(ratio - 16.0 / 9.0)) {
            return AspectRatio.RATIO_4_3;
        }
        return AspectRatio.RATIO_16_9;
    }

    private void startCamera() {

        // The display supplies both the metrics and the rotation, and getDisplay is null while the
        // view is not attached, so nothing is built then.
        if (previewView == null || previewView.getDisplay() == null) {
            return;
        }

        executor = Executors.newSingleThreadExecutor();
        final int aspectRatio = getScreenAspectRatio();
        // All three use cases get the same ratio and rotation, so their frames line up with what
        // the preview shows.
        final int rotation = previewView.getDisplay().getRotation();

        preview = new Preview.Builder()
                .setTargetAspectRatio(aspectRatio)
                .setTargetRotation(rotation)
                .build();

        imageAnalysis = new ImageAnalysis.Builder()
                .setTargetAspectRatio(aspectRatio)
                .setTargetRotation(rotation)
                .build();

        imageCapture = new ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .setTargetAspectRatio(aspectRatio)
                .setTargetRotation(rotation)
                .build();


        // Frames reach qrAnalyzer on the executor's single thread, so one frame is analysed at a
        // time; qrAnalyzer must already be set by startScanning.
        imageAnalysis.setAnalyzer(executor, qrAnalyzer);

    }

    //region Business Logic

    private void playSound() {

        // A new player is created for each capture and releases itself when the sound ends.
        MediaPlayer mediaPlayer = MediaPlayer.create(activity, R.raw.qr_capture);
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();

    }

    private void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            startScanning();
        } else {
            // Kept on the screen's intent, so its next resumes (this dialog closing, for one) ask
            // no more and a refused request does not come back with its dialog again and again.
            activity.getIntent().putExtra("camera_refused", true);
            // The dialog screen receives the icon and text under the keys "icon" and "texto", the
            // same keys that showResponse uses.
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_info);
            intent.putExtra("texto", activity.getResources().getString(R.string.action_camera_permision));
            activity.startActivity(intent);
        }
    }

    private void releaseAndReset() {
        if (executor != null) executor.shutdown();
        // The restart shows "waiting" in the last-reading line; the reading just answered stays
        // there instead.
        CharSequence lastReading = lastCapturedText.getText();
        refreshState();
        lastCapturedText.setText(lastReading);
    }

    /**
     * Shows the server's message either as a toast or in the dialog activity. After that, it
     * either finishes the activity or queues releaseAndReset on the UI thread so scanning
     * restarts. Any exception here, such as a null result failing on getMensaje, is printed and
     * also finishes the activity.
     */
    private void showResponse(boolean asToast, Respuesta result, boolean closeActivity) {

        try {

            if (activity != null) {

                if (asToast) {

                    Toast.makeText(activity,
                            result.getMensaje(),
                            Toast.LENGTH_SHORT).show();

                } else {
                    Intent intent = new Intent(activity, ActivityDialog.class);
                    intent.putExtra("icon", R.drawable.ic_info);
                    intent.putExtra("texto", result.getMensaje());
                    activity.startActivity(intent);

                }

            }

            if (closeActivity) {
                if (activity != null) activity.finish();
            } else {
                // activity is used here without a null check; when it is null, the resulting
                // exception is caught below and nothing more happens.
                activity.runOnUiThread(this::releaseAndReset);
            }

        } catch (Exception exc) {

            exc.printStackTrace();

            if (activity != null) activity.finish();

        }

    }

    /**
     * Callback target for ApiRequest. On error, it hands the error type to AppUtils.dispatchError
     * with the shared handler; otherwise, it casts the data to Respuesta and posts showResponse to
     * that handler.
     */
    private void handleResponse(boolean asToast, boolean closeActivity, Object data, boolean error,
                                AppUtils.ErrorType errorType, String message) {

        if (error) {
            AppUtils.dispatchError(activity, handler, errorType, 0);
        } else {
            Respuesta result = (Respuesta) data;
            handler.post(() -> showResponse(asToast, result, closeActivity));
        }

    }

    /**
     * stops the analyzer and resets the screen state, this button is ONLY shown on ASISTENCIA
     *
     * @param view, not used
     */
    private void onCloseClicked(View view) {

        // Stopping the executor ends the analyzer's thread. refreshState then makes a new analyzer
        // and executor, and bindCamera unbinds the old use cases before binding the new ones.
        if (executor != null) executor.shutdown();

        refreshState();

    }

    private void onQrRead(String value) {

        // Empty readings are dropped, so only non-empty text reaches the sound and the request.
        if (value.length() > 0) {

            processCapturedQr(value);

        }

    }

    /**
     * Runs on the main executor once the camera provider is ready. startCamera has to run first,
     * because the use cases bound here are the ones it has just built.
     */
    private void bindCamera(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {

        try {

            startCamera();

            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

            // Drops use cases from any earlier start, so a restart does not bind the camera twice.
            cameraProvider.unbindAll();

            CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;

            // Falls back to the front camera on devices without a back camera.
            if (!cameraProvider.hasCamera(cameraSelector)) {

                cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;

            }

            // Binding to the activity's lifecycle lets CameraX stop and start the camera with that
            // activity.
            cameraProvider.bindToLifecycle(activity, cameraSelector, preview, imageCapture,
                    imageAnalysis);
            preview.setSurfaceProvider(previewView.getSurfaceProvider());

        } catch (Exception exc) {

            exc.printStackTrace();

        }

    }

    private void processCapturedQr(String value) {

        // The sound plays on a separate thread so the request below is not delayed; shut down
        // at once, the executor ends its thread when the sound has started.
        ExecutorService soundExecutor = Executors.newSingleThreadScheduledExecutor();
        soundExecutor.execute(this::playSound);
        soundExecutor.shutdown();

        try {

            String[] parts;

            // The parameters are passed as sendRequest(value, type, closeActivity, asToast). Entry
            // shows a toast and closes; diploma verification shows the dialog and closes;
            // attendance shows a toast and keeps the screen open for the next reading.
            switch (sectionOption) {

                case INGRESO_QR:

                    sendRequest(value, "ingresoupsaqrjson", true, true);

                    break;

                case VERIFICAR_DIPLOMA:

                    sendRequest(value, "verificardiplomajson", true, false);

                    break;

                case ASISTENCIA:

                    // The decoded text is expected to have three fields separated by ';'. The
                    // first is shown in the last-reading line, the second is sent as the request
                    // value, and the third is a time in milliseconds that must not be earlier than
                    // now.
                    String decodedValue = AppUtils.decodeBase64Repeated(value);

                    parts = decodedValue.split(";");

                    // The && stops parseLong from running unless there are three fields. A third
                    // field that is not a number throws NumberFormatException, which the outer
                    // catch prints with no message to the user.
                    if (parts.length == 3
                            && DateUtils.currentTimeMillis().longValue() <= Long.parseLong(parts[2])) {

                        lastCapturedText.setText(activity.getString(R.string.last_qr_captured,
                                DateUtils.formatDateTime(DateUtils.currentTimeMillis().longValue()), parts[0]));

                        sendRequest(parts[1], "asistenciaonlineestudiantemarcacionjson", false, true);

                    } else {

                        Context context = activity;

                        String msg = "";

                        // split drops trailing empty strings, so "a;b;" gives two parts and is
                        // reported as bad data, not as expired.
                        if (parts.length != 3) {

                            msg = context.getString(R.string.bad_qr_datacaptured);

                            lastCapturedText.setText(activity.getString(R.string.bad_qr_datacaptured));

                        } else {

                            msg = context.getString(R.string.last_qr_captured_expired);

                            lastCapturedText.setText(msg);

                        }

                        Toast.makeText(context,
                                msg,
                                Toast.LENGTH_SHORT).show();

                    }

                    break;

            }

        } catch (Exception exc) {

            exc.printStackTrace();

        }

    }

    /**
     * The mode is stored under "section_option" and read back by refreshState on every resume; a
     * fragment made without these arguments would fail there on getArguments.
     */
    public static Fragment newInstance(AppUtils.FeatureKind type, String idmat) {
        Fragment fragment = new QrCaptureFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("section_option", type);
        bundle.putSerializable("section_option_idmat", idmat);
        fragment.setArguments(bundle);
        return fragment;
    }

    //endregion

    private void sendRequest(String value, String type, boolean closeActivity, boolean asToast) {

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new NameValuePair("type", type));
        // The same scanned text is sent under both "id" and "codedValue".
        nameValuePairs.add(new NameValuePair("id", value));
        nameValuePairs.add(new NameValuePair("codedValue", value));

        // The callback receives the response asynchronously and hands it to handleResponse along
        // with this reading's close and toast choices.
        ApiRequest request = new ApiRequest(activity, nameValuePairs, "");
        request.setCallback(
                (response, error, errorType, message) -> handleResponse(asToast, closeActivity, response, error, errorType, message));
        request.execute();

    }

    private void refreshState() {

        // Reads the mode again from the arguments each time, so the value always matches how the
        // fragment was created.
        sectionOption = (AppUtils.FeatureKind) getArguments().getSerializable("section_option");

        // There is no default case, so for any other mode the views keep their layout settings and
        // only the permission check below runs.
        switch (sectionOption) {

            case INGRESO_QR:
            case VERIFICAR_DIPLOMA:

                captureButton.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                titleText.setText("");

                break;

            case ASISTENCIA:

                titleLayout.setVisibility(View.GONE);
                titleText.setText("");
                captureButton.setVisibility(View.VISIBLE);
                // Only the attendance mode shows the button, and it restarts the reading (the
                // analyzer is stopped, then started again here) without closing the screen.
                captureButton.setOnClickListener(this::onCloseClicked);

                break;

        }

        // With permission already granted, scanning starts at once; otherwise onPermissionResult
        // starts it after the user grants it. Once refused on this screen it is not asked again.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startScanning();
        } else if (!activity.getIntent().getBooleanExtra("camera_refused", false)) {
            permissionLauncher.launch(Manifest.permission.CAMERA);
        }

    }

    //functions

    private void startScanning() {

        lastCapturedText.setText(activity.getString(R.string.waiting_qr_capture));

        // The handler uses the main looper because onQrRead and processCapturedQr update views,
        // which must happen on the main thread.
        ResultHandler resultHandler = new ResultHandler(Looper.getMainLooper());
        resultHandler.setListener(this::onQrRead);

        // A new analyzer is created on each start, and startCamera attaches it to the new
        // executor.
        qrAnalyzer = new ImageAnalyzer();
        qrAnalyzer.setHandler(resultHandler);

        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(activity);

        // The listener runs on the main thread once the provider future completes, and bindCamera
        // then reads the finished future.
        cameraProviderFuture.addListener(() -> bindCamera(cameraProviderFuture), ContextCompat.getMainExecutor(activity));

    }

    //region Fragment Lifecycle

    @Override
    public void onPause() {
        super.onPause();

        // Stops the analysis executor on pause; onResume builds a new one through refreshState.
        if (executor != null) executor.shutdown();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first show and again whenever the screen returns, for example after the
        // permission or message dialog closes, so scanning restarts each time.
        refreshState();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();

        // Activity result launchers must be registered before the fragment is created, which is
        // why this happens in onAttach and not when the launcher is used.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onPermissionResult);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assigned again here as well as in onAttach, so the field is set before the views built
        // below are used.
        activity = getActivity();

        View view = inflater.inflate(R.layout.fragment_asistenciaqr_lectura, container, false);

        //capture button
        captureButton = view.findViewById(R.id.camera_capture_button);

        // The views are kept in fields because refreshState, which runs later in onResume, changes
        // their text and visibility.
        lastCapturedText = view.findViewById(R.id.text_last_captured);

        previewView = view.findViewById(R.id.viewFinder);

        titleLayout = view.findViewById(R.id.ll_title_qr_reader);
        titleText = view.findViewById(R.id.tv_title_qr_reader);

        return view;
    }

    //endregion


}
