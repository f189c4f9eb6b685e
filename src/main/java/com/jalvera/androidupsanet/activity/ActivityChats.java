/*
 * Loads the user's chat rooms from the server, subscribes the device to one Firebase Messaging
 * topic per room and shows each room as a tab in a ViewPager. Ordinary users get the rooms on
 * every onStart. Admins and academic admins instead see a search field with student suggestions,
 * and the rooms load only when they press search; the typed text is sent with the request and set
 * as each room's admin query. The request callback only prepares data, while the dialogs and the
 * tab setup are posted to handler.
 */
package com.jalvera.androidupsanet.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapters.AutoCompleteAdapter;
import app.adapters.OptionsPagerAdapter;
import app.data.UserLogin;
import app.image.AppUtils;
import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;

import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvera.androidupsanet.AplicacionUPSA;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;
import com.jalvera.androidupsanet.models.UPSAOptions;
import com.jalvera.androidupsanet.widget.DelayAutoCompleteTextView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class ActivityChats extends AppCompatActivity {

    /**
     * Raw list of UPSAOptions rooms, empty until the first successful load and replaced by each
     * later one; setupTabs reads whatever it holds when it runs.
     */
    private ArrayList options;
    /**
     * Registered while the activity is constructed, as registerForActivityResult must be before
     * the activity starts; whatever the launched screen returns, finishOnResult closes this
     * activity.
     */
    private final ActivityResultLauncher<Intent> resultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::finishOnResult);

    private ActivityChats activity;

    private TabLayout tabLayout;

    /**
     * Bound to the main looper because the activity is constructed on the main thread, so
     * runnables posted from the request callback run there.
     */
    private final Handler handler = new Handler();

    private DelayAutoCompleteTextView searchField;

    /**
     * Each call shows a new non-cancelable loading dialog, which onChatsLoaded dismisses on every
     * outcome. The request has type salaschatsjson and carries the trimmed search text, which
     * ordinary users, whose search panel is hidden, leave empty.
     */
    private void fetchChats() {
        AlertDialog loadingDialog = new SpotsDialog.Builder().setContext(activity).setMessage(R.string.action_network_working).setTheme(R.style.Custom).setCancelable(false).build();
        loadingDialog.show();

        List list = new ArrayList();

        list.add(new NameValuePair("type", "salaschatsjson"));

        ApiRequest req = new ApiRequest(activity, list, searchField.getText().toString().trim());
        req.setCallback((response, isFailure, errorType, message) -> onChatsLoaded(loadingDialog, response, isFailure, errorType, message));

        req.execute();
    }

    /**
     * Started through resultLauncher, so closing this dialog also closes the rooms screen.
     */
    private void showNoRooms() {
        Intent intent = new Intent(activity, ActivityDialog.class);
        intent.putExtra("icon", R.drawable.ic_actionexception);
        intent.putExtra("texto", activity.getString(R.string.activity_chats_norooms));
        resultLauncher.launch(intent);
    }

    /**
     * The subscription happens only after a token fetch succeeds; the token value itself is not
     * used. The room is the one the request was made for, even if options has been replaced since.
     */
    private void subscribeToTopic(UPSAOptions room, Task task) {
        if (!task.isSuccessful()) return;
        String token = (String) task.getResult();
        FirebaseMessaging.getInstance().subscribeToTopic(room.getSubopcion());
    }

    /**
     * Success needs both a request that did not fail and a Respuesta whose error is 0. A request
     * that did not fail but returned something else is reported as generalException; a failed one
     * passes its own error type.
     */
    private void onChatsLoaded(AlertDialog loadingDialog, Object response, boolean isFailure, AppUtils.ErrorType errorType, String message) {
        loadingDialog.dismiss();
        if (!isFailure && response instanceof Respuesta) {
            Respuesta respuesta = (Respuesta) response;
            if (respuesta.getError() == 0) {
                options = (ArrayList) ResponseParser.parseArray("salaschatsjson", JsonUtils.decode(respuesta.getData()), activity);

                // An empty list still reaches setupTabs below, so an empty pager is built behind
                // the dialog that then closes the screen.
                if (options.size() == 0) handler.post(this::showNoRooms);

                for (int i = 0; i < options.size(); i++) {

                    // For admins each room records the same trimmed search text that was sent with
                    // the request.
                    if (AppUtils.isAdminLoggedIn(activity) || AppUtils.isAcademicAdminLoggedIn(activity)) {
                        ((UPSAOptions) options.get(i)).setAdminQuery(searchField.getText().toString().trim());
                    }

                    UPSAOptions room = (UPSAOptions) options.get(i);
                    // There is one token request per room. For example, 3 rooms give 3 token
                    // requests and 3 topic subscriptions. Without Firebase (not initialised, no
                    // Google services) the rooms open without push, as in ChatFragment.
                    try {
                        FirebaseMessaging.getInstance().getToken()
                                .addOnCompleteListener(task -> subscribeToTopic(room, task));
                    } catch (Exception ignored) {
                    }
                }

                // Posted once the loop has asked for every room's token; the subscriptions
                // themselves complete later, in any order.
                handler.post(this::setupTabs);
            } else {
                // A server-side error shows its mensaje in a dialog started plainly, so closing it
                // leaves this screen open, unlike showNoRooms.
                handler.post(() -> showError(respuesta));
            }
        } else {
            AppUtils.dispatchError(activity, handler, isFailure ? errorType : AppUtils.ErrorType.generalException, 0);
        }
    }

    private void setupTabs() {
        setupViewPager(options);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chats);

        activity = this;

        RelativeLayout adminLayout = (RelativeLayout) findViewById(R.id.admin_layout);
        searchField = (DelayAutoCompleteTextView) findViewById(R.id.admin_nreg);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        final Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        options = new ArrayList();

        // The search panel is shown only to the two admin kinds, the same users onStart skips
        // fetching for.
        adminLayout.setVisibility(AppUtils.isAdminLoggedIn(activity) || AppUtils.isAcademicAdminLoggedIn(activity) ? View.VISIBLE : View.GONE);

        findViewById(R.id.obtener_data).setOnClickListener(this::onSearchClick);

        findViewById(R.id.clear_button).setOnClickListener(this::onClearClick);

        // Suggestions start after two typed characters and come from a separate request of type
        // and opt searchalumno.
        searchField.setThreshold(2);

        List list = new ArrayList();

        list.add(new NameValuePair("type", "searchalumno"));
        list.add(new NameValuePair("opt", "searchalumno"));

        ApiRequest req = new ApiRequest(activity, list, "");

        searchField.setAdapter(new AutoCompleteAdapter(activity, req, "estrategia"));
        searchField.setLoadingIndicator((android.widget.ProgressBar) findViewById(R.id.pb_loading_indicator));
        searchField.setClearButton((Button) findViewById(R.id.clear_button));

        searchField.setOnItemClickListener(this::onSuggestionSelected);


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Admins load the rooms only after searching for a student
        if (!AppUtils.isAdminLoggedIn(activity)) {
            if (!AppUtils.isAcademicAdminLoggedIn(activity)) {
                // Runs on every start, so coming back to the screen loads the rooms and requests
                // the tokens again.
                fetchChats();
            }
        }
    }

    private void finishOnResult(ActivityResult activityResult) {
        activity.finish();
    }

    private void onNavigationClick(View view) {
        activity.finish();
    }

    private void onSearchClick(View view) {
        try {
            hideKeyboard.run();
        } catch (Exception ignore) {
        }
        fetchChats();
    }

    private void onClearClick(View view) {
        findViewById(R.id.clear_button).setVisibility(View.GONE);
        try {
            hideKeyboard.run();
        } catch (Exception ignore) {
        }
        searchField.setText("");
    }

    private void showError(Respuesta respuesta) {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", respuesta.getMensaje());
            activity.startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    private void onSuggestionSelected(AdapterView adapterView, View view, int position, long id) {

        UserLogin loginItem = (UserLogin) adapterView.getItemAtPosition(position);

        // The chosen item's getValue() value fills the field. Passing false keeps setText from
        // starting another suggestion lookup.
        searchField.setText(loginItem.getValue(), false);

        try {
            hideKeyboard.run();
        } catch (Exception ignore) {
        }


    }

    /**
     * On stop the application's chatFragments becomes a new empty list. Because the list is
     * replaced rather than cleared, a reference to the old list taken earlier still holds its
     * fragments.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ((AplicacionUPSA) activity.getApplicationContext()).chatFragments = new ArrayList<>();
    }

    /**
     * Hides the soft keyboard for whichever view has focus; with no focused view or no input
     * service it does nothing.
     */
    private final Runnable hideKeyboard = new Runnable() {
        public void run() {
            View v = activity.getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
    };

    /**
     * One page per room, built by OptionsPagerAdapter. The offscreen limit equals the room count,
     * so with 3 rooms every page stays alive while another is shown; ViewPager raises a limit
     * below 1 to 1.
     */
    private void setupViewPager(ArrayList rooms) {
        OptionsPagerAdapter adapter = new OptionsPagerAdapter(getSupportFragmentManager(), rooms, activity);
        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(rooms.size());
        tabLayout.setupWithViewPager(viewPager);
        // Tab i takes the icon of room i, which relies on setupWithViewPager having made one tab
        // per adapter page.
        for (int i = 0; i < rooms.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setIcon(((UPSAOptions) rooms.get(i)).getIcon());
        }
    }


}
