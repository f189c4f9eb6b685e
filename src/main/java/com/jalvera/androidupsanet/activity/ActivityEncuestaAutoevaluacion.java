/*
 * Fetches a self-evaluation survey from the server and shows it as eight tabbed sections in a
 * ViewPager. onCreate reads the idEncuesta extra and calls loadSurvey, which shows a
 * non-cancelable progress dialog and sends a request whose callback, handleResponse, posts the
 * dialog dismissal and the follow-up work to the main-thread handler. On success the parsed
 * SurveyForm is copied into the survey field by applySurvey, which then builds the pager. A server
 * error opens ActivityDialog, and closing that dialog finishes this activity. The shared activity
 * field must be set in onCreate before the keyboard runnable or the request helpers use it.
 */
package com.jalvera.androidupsanet.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapters.MainPagerAdapter;
import app.data.SurveyForm;
import app.image.AppUtils;
import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;

import com.google.android.material.tabs.TabLayout;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ActivityEncuestaAutoevaluacion extends AppCompatActivity {
    /**
     * Long-lived form that applySurvey fills section by section; the pager adapter is given this
     * same instance.
     */
    SurveyForm survey = new SurveyForm();
    /**
     * Survey id taken from the idEncuesta extra and passed to the adapter as a string.
     */
    int surveyId;
    TabLayout tabLayout;
    AppCompatActivity activity;
    /**
     * Created during construction on the main thread, so runnables posted here run on the main
     * looper rather than on the request callback.
     */
    private final Handler handler = new Handler();

    /**
     * Hides the soft keyboard for whichever view holds focus, and does nothing when no view is
     * focused or the input service is unavailable. It reads the activity field, so it must not run
     * before onCreate assigns it.
     */
    final Runnable hideKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null)
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    };

    private void loadSurvey() {
        AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(activity)
                .setMessage(R.string.action_network_working)
                .setTheme(R.style.Custom)
                .setCancelable(false)
                .build();

        dialog.show();
        List<NameValuePair> valores = new ArrayList<>();
        // The type value selects the endpoint, and the same key is later given to ResponseParser
        // to pick how the data is parsed.
        valores.add(new NameValuePair("type", "detallesencuestasautoevaluacionjson"));

        ApiRequest apiRequest = new ApiRequest(activity, valores, "");
        apiRequest.setCallback((result, isError, type, message) -> handleResponse(dialog, result, isError, type, message));
        apiRequest.execute();
    }

    private void onSurveyReceived(Object response) {
        applySurvey((SurveyForm) response);
    }

    private void showError(Respuesta resp) {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", resp.getMensaje());
            dialogLauncher.launch(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Transport errors go to AppUtils.dispatchError, a Respuesta with error 0 is decoded and
     * parsed into a SurveyForm, and any other error code shows the server message. The dialog is
     * dismissed through the handler in every branch.
     */
    private void handleResponse(AlertDialog dialog, Object result, boolean isError, AppUtils.ErrorType type, String message) {
        handler.post(dialog::dismiss);
        if (!isError) {
            Respuesta resp = (Respuesta) result;
            if (resp.getError() == 0) {
                // Decoding and parsing happen here in the callback; only applying the parsed
                // result is posted to the handler.
                Object response = ResponseParser.parseObject("detallesencuestasautoevaluacionjson", JsonUtils.decode(resp.getData()), activity);
                handler.post(() -> onSurveyReceived(response));
            } else {
                handler.post(() -> showError(resp));
            }
        } else {
            // Transport failures are handed off with request code 666.
            AppUtils.dispatchError(activity, handler, type, 666);
        }
    }

    private void onDialogResult(ActivityResult result) {
        activity.finish();
    }

    /**
     * Copies the five sections from the parsed form into the existing survey field instead of
     * replacing it, then builds the pager.
     */
    void applySurvey(SurveyForm data) {
        survey.setPersonalData(data.getPersonalData());
        survey.setQuestions(data.getQuestions());
        survey.setSupportQuestions(data.getSupportQuestions());
        survey.setTeacherQuestions(data.getTeacherQuestions());
        survey.setInstanceQuestions(data.getInstanceQuestions());
        setupPager();
    }


    /**
     * Each call creates a new adapter and registers another tab listener.
     */
    void setupPager() {
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), survey, String.valueOf(surveyId), activity);
        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(adapter);
        // A limit of 8 keeps every section page alive, so pages are not torn down when the user
        // moves to another tab.
        viewPager.setOffscreenPageLimit(8);
        tabLayout.setupWithViewPager(viewPager);
        // Labels the tabs Seccion 1 to Seccion 8; if the adapter yields fewer than eight pages,
        // getTabAt returns null and requireNonNull throws a NullPointerException.
        for (int i = 0; i < 8; i++) {
            Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(i)).setText("Seccion " + (i + 1)));
        }
        try {
            hideKeyboardRunnable.run();
        } catch (Exception ignored) {
        }
        // Any tab change, including a reselect, hides the keyboard so it does not stay over the
        // next section.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    hideKeyboardRunnable.run();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    hideKeyboardRunnable.run();
                } catch (Exception ignored) {
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                try {
                    hideKeyboardRunnable.run();
                } catch (Exception ignored) {
                }
            }
        });
    }

    private void onNavigationClick(View v) {
        activity.finish();
    }

    /**
     * Finishes this activity for any result from an activity started through this launcher.
     */
    public final ActivityResultLauncher<Intent> finishLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            activity.finish();
        }
    });

    /**
     * Any result from ActivityDialog, whatever its code, reaches onDialogResult and finishes this
     * screen.
     */
    private final ActivityResultLauncher<Intent> dialogLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> dispatchDialogResult(ActivityEncuestaAutoevaluacion.this, result));

    public static void dispatchDialogResult(ActivityEncuestaAutoevaluacion activity, ActivityResult result) {
        activity.onDialogResult(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 666, the code handed to AppUtils.dispatchError, finishes the activity;
        // other codes are ignored.
        switch (requestCode) {
            case 666: {
                activity.finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_encuesta_autoevaluativa);
        Toolbar toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        // Without extras there is nothing to load, so the screen closes at once.
        if (getIntent().getExtras() != null) {
            // The serializable extra is cast and unboxed to int, so a bundle without idEncuesta,
            // or with a non-Integer value, throws here.
            surveyId = (int) getIntent().getExtras().getSerializable("idEncuesta");
            loadSurvey();
        } else activity.finish();
    }

}
