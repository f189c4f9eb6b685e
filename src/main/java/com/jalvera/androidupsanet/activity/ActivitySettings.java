/*
 * Shows and edits the user's session and app preferences: login state, the always-logged,
 * advanced-login and notification switches, and a timeout chosen on a seek bar. Each control
 * writes its value straight through an AppUtils setter as it changes; there is no separate save
 * step. updateUi, run on every onStart, reads all stored values back, so the screen matches them
 * after returning from login or profile editing. The login button either logs out in place or
 * launches ActivityLogin through loginResultListener, whose result updates the label and button.
 */
package com.jalvera.androidupsanet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import auth.SessionManager;
import app.image.AppUtils;

import com.jalvera.androidupsanet.AplicacionUPSA;
import com.jalvera.androidupsanet.R;

public class ActivitySettings extends AppCompatActivity {

    private TextView loggedText, timeoutText;
    private SwitchCompat alwaysLogedSwitch, advancedLoginSwitch, notificacionesSwitch;
    private SeekBar timeoutSeekBar;
    private Button loginButton, editButton;
    private ActivitySettings activity;
    /**
     * Registered while the activity is being constructed, before it starts, as the result API
     * requires.
     */
    private final ActivityResultLauncher<Intent> loginResultListener =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onLoginResult(result));


    /**
     * When logged in, the logout runs in this order: stored login, reminder flag, app state,
     * labels, edit button, session data, then a USER_ACTION broadcast with LOGINOK false;
     * otherwise the login screen is launched. Any exception stops the sequence at that step and is
     * ignored.
     */
    private void toggleLogin() {
        if (null != activity) {
            try {
                if (AppUtils.isLoggedIn(activity)) {
                    AppUtils.logout(activity);
                    AppUtils.setFacebookLoginReminder(activity,false);
                    ((AplicacionUPSA) activity.getApplicationContext()).appState.onLogout();
                    loggedText.setText(String.format(activity.getResources().getString(R.string.settings_fragment_logedas),
                            activity.getResources().getString(R.string.settings_fragment_nologin)));
                    loginButton.setText(activity.getResources().getString(R.string.settings_fragment_starlogin));
                    editButton.setVisibility(View.GONE);
                    (new SessionManager(activity)).clear();
                    //Notify status change
                    Intent notify = new Intent("com.jalvera.androidupsanet.USER_ACTION");
                    notify.putExtra("LOGINOK", false);
                    // Keeps the status broadcast inside this app's package.
                    notify.setPackage("com.jalvera.androidupsanet");
                    activity.sendBroadcast(notify);
                } else {
                    Intent intent = new Intent(activity, ActivityLogin.class);
                    loginResultListener.launch(intent);
                }
            } catch (Exception e) {
            }

        }
    }

    private void onLoginResult(ActivityResult result) {
        // A non-OK result, such as backing out of login, leaves the labels as they were; an OK
        // result with a missing or false LOGINOK flag shows the logged-out texts.
        if (result.getResultCode() == RESULT_OK) {
            Bundle data = result.getData().getExtras();
            if (data != null && data.getBoolean("LOGINOK")) {
                loggedText.setText(String.format(activity.getResources().getString(R.string.settings_fragment_logedas),
                        AppUtils.getUsername(activity)));
                loginButton.setText(activity.getResources().getString(R.string.settings_fragment_endlogin));
            } else {
                loggedText.setText(String.format(activity.getResources().getString(R.string.settings_fragment_logedas),
                        activity.getResources().getString(R.string.settings_fragment_nologin)));
                loginButton.setText(activity.getResources().getString(R.string.settings_fragment_starlogin));
            }
        }
    }

    private void onNavigationClick(View v) {
        //Regresamos
        activity.finish();
    }

    private void onEditClick(View v) {
        //Llamar activity de edicion de informacion
        Intent intent = new Intent(activity, ActivityEditPersonal.class);
        intent.putExtra("payload", false);
        startActivity(intent);
    }

    private void onLoginClick(View v) {
        toggleLogin();
    }

    /**
     * Each switch listener stores its value at once, with no confirm step.
     */
    private void onFullLoginChanged(CompoundButton compoundButton, boolean checked) {
        AppUtils.setFullLogin(activity, checked);
    }

    private void onAdvancedLoginChanged(CompoundButton compoundButton, boolean checked) {
        AppUtils.setAdvancedLogin(activity, checked);
    }

    private void onNotificationsChanged(CompoundButton buttonView, boolean isChecked) {
        AppUtils.setNotificationsShown(activity, isChecked);
    }

    private void updateUi() {
        loggedText.setText(AppUtils.isLoggedIn(activity) ? String.format(activity.getResources().getString(R.string.settings_fragment_logedas),
                AppUtils.getUsername(activity)) :
                activity.getResources().getString(R.string.settings_fragment_nologin));
        loginButton.setText(AppUtils.isLoggedIn(activity) ?
                activity.getResources().getString(R.string.settings_fragment_endlogin) :
                activity.getResources().getString(R.string.settings_fragment_starlogin));
        editButton.setVisibility(AppUtils.isLoggedIn(activity) ? View.VISIBLE : View.GONE);

        // setChecked fires the listeners set in onCreate whenever the state changes, and they
        // store the same value back.
        alwaysLogedSwitch.setChecked(AppUtils.isFullLoginEnabled(activity));
        advancedLoginSwitch.setChecked(AppUtils.isAdvancedLoginEnabled(activity));
        notificacionesSwitch.setChecked(AppUtils.isNotificationsShown(activity));

        // This change is not from the user, so the seek bar listener does not store it again; the
        // label is therefore set directly on the next line.
        timeoutSeekBar.setProgress(AppUtils.getTimeout(activity));
        timeoutText.setText(String.format(activity.getResources().getString(R.string.settings_fragment_timeout), String.valueOf(AppUtils.getTimeout(activity))));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Toolbar toolbar;
        setContentView(R.layout.activity_settings);
        // Set before any listener is attached, since every handler and updateUi read activity.
        activity = this;

        loggedText = findViewById(R.id.settings_logged_text);
        timeoutText = findViewById(R.id.settings_timeout_text);
        alwaysLogedSwitch = findViewById(R.id.settings_switch_allwaysloged);
        advancedLoginSwitch = findViewById(R.id.settings_switch_advancedlogin);
        notificacionesSwitch = findViewById(R.id.settings_switch_notificaciones);
        timeoutSeekBar = findViewById(R.id.settings_timeout_seekbar);
        loginButton = findViewById(R.id.settings_login_button);
        editButton = findViewById(R.id.settings_edit_button);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        editButton.setOnClickListener(this::onEditClick);

        loginButton.setOnClickListener(this::onLoginClick);

        timeoutSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags are stored; e.g. dragging to 30 stores 30 and shows "30" in the
                // timeout text.
                if (fromUser) {
                    AppUtils.setTimeout(activity, progress);
                    timeoutText.setText(String.format(activity.getResources().getString(R.string.settings_fragment_timeout), String.valueOf(progress)));
                }
            }
        });

        alwaysLogedSwitch.setOnCheckedChangeListener(this::onFullLoginChanged);

        advancedLoginSwitch.setOnCheckedChangeListener(this::onAdvancedLoginChanged);

        notificacionesSwitch.setOnCheckedChangeListener(this::onNotificationsChanged);

    }

    @Override
    protected void onStart() {
        // Runs in onStart rather than onCreate so the values refresh each time the screen comes
        // back, e.g. after ActivityLogin or ActivityEditPersonal.
        super.onStart();
        //Show current app settings
        updateUi();
    }
}
