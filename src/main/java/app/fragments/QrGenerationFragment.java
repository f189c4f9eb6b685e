/*
 * Shows a QR code that is rebuilt every 30 seconds, together with a countdown text and a progress
 * bar. The payload joins the registration number, an MD5 value from AppUtils and an expiry time 30
 * seconds ahead, separated by semicolons, and encodeBase64Repeated encodes it before it is drawn
 * at three quarters of the screen's shorter side. Each resume starts a countdown. When a countdown
 * finishes, refreshRunnable redraws the code and restartTimer starts the next one. onPause cancels
 * the timer and any pending refresh.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;

import androidx.activity.result.contract.ActivityResultContracts;

import app.image.AppUtils;
import app.image.DateUtils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class QrGenerationFragment extends Fragment {

    private ImageView qrImage;
    private FragmentActivity activity;
    /**
     * remainingSeconds is both the displayed count and the length of the next timer; starting at 0
     * makes the first timer finish at once, so the first code is drawn without waiting.
     */
    private Long maxSeconds = 0L, remainingSeconds = 0L;
    private TextView timerText;
    private MaterialProgressBar progressBar;
    private final Handler handler = new Handler();
    private CountDownTimer countDownTimer;
    private final Runnable refreshRunnable = new Runnable() {
        private void showBitmap(Bitmap bitmap) {
            qrImage.setImageBitmap(bitmap);
        }

        @Override
        public void run() {
            // Expiry timestamp embedded in the QR payload, 30 seconds ahead
            long end = DateUtils.currentTimeMillis() + 30000L;
            String info = AppUtils.getRegistrationNumber(activity) + ";" +
                    AppUtils.getMd5Data(activity) + ";" + end;
            String encoded = AppUtils.encodeBase64Repeated(info);
            try {
                Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // Example: a 1080 by 2340 screen gives min 1080, times 3 is 3240, divided by 4 is
                // an 810-pixel code.
                int width = Math.min(size.x, size.y) * 3 / 4;
                Bitmap bitmap = AppUtils.generateQrCode(encoded, width);
                activity.runOnUiThread(() -> showBitmap(bitmap));
            } catch (Exception e) {
                // A failed draw keeps the previous image, and the countdown still restarts below.
                e.printStackTrace();
            }
            restartTimer();
        }
    };

    /**
     * Registered as a field initializer: a launcher registered once the fragment is started throws.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onDialogResult(result));

    private void restartTimer() {
        initProgress();
        startTimer();
    }

    private void onDialogResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            activity.finish();
        }
    }

    private void updateCountdownUi() {
        timerText.setText(String.valueOf(remainingSeconds));
        // Progress counts up as seconds run down: with a maximum of 30 and 12 remaining, the bar
        // shows 18.
        progressBar.setProgress(maxSeconds.intValue() - remainingSeconds.intValue());
    }

    public static Fragment newInstance() {
        return new QrGenerationFragment();
    }

    private void initProgress() {
        // Matches the 30-second expiry written into the payload.
        maxSeconds = 30L;
        progressBar.setMax(maxSeconds.intValue());
    }

    private void startTimer() {
        countDownTimer = new CountDownTimer(remainingSeconds * 1000L, 1000L) {
            @Override
            public void onFinish() {
                // Resets the next countdown to the full 30 seconds before the posted refresh
                // redraws the code and restarts the timer.
                remainingSeconds = maxSeconds;
                handler.post(refreshRunnable);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the value, so 29,600 ms left shows 29.
                remainingSeconds = millisUntilFinished / 1000L;
                postUiUpdate();
            }
        }.start();
    }

    private void postUiUpdate() {
        activity.runOnUiThread(this::updateCountdownUi);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A refresh posted by a timer that just finished would start a new timer while paused;
        // onResume starts the one timer again.
        handler.removeCallbacks(refreshRunnable);
        try {
            countDownTimer.cancel();
        } catch (Exception ignored) {
            //empty
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startQr();
    }

    private void startQr() {
        // Any exception from starting the countdown is reported in an error dialog; an OK result
        // from that dialog finishes the activity through onDialogResult.
        try {
            restartTimer();
        } catch (Exception ignored) {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", activity.getResources()
                    .getString(R.string.action_exception));
            resultLauncher.launch(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_asistenciaqr_generacion,
                container, false);
        qrImage = view.findViewById(R.id.qrImage);
        timerText = view.findViewById(R.id.tv_timer_countdown);
        progressBar = view.findViewById(R.id.progress_countdown);
        return view;
    }
}
