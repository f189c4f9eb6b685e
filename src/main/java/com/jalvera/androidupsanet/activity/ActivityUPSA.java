/*
 * Shows a set of option tabs passed in through the launching intent and, when the admin search
 * panel is on, lets the user type or pick a number that is written into every option before the
 * tabs are rebuilt. onCreate sets up the toolbar and then calls setupSearchHint, setupFetchButton,
 * loadOptions and setupSearch in that order; subclasses override these hooks to change the search
 * source and the fetch action. The options list and the query string are state shared by the fetch
 * and suggestion handlers. Setup failures open ActivityDialog, and whatever it returns closes this
 * activity.
 */
package com.jalvera.androidupsanet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.UPSAOptions;
import com.jalvera.androidupsanet.widget.DelayAutoCompleteTextView;

import app.adapters.AutoCompleteAdapter;
import app.adapters.OptionsPagerAdapter;

import app.data.UserLogin;

import app.json.ApiRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ActivityUPSA extends AppCompatActivity {

    RelativeLayout adminLayout;
    DelayAutoCompleteTextView nregInput;
    TabLayout tabLayout;
    /**
     * Holds only the UPSAOptions items taken from the "opcion" extra. It is an empty list when
     * there are no extras, so the fetch loop then runs zero times.
     */
    ArrayList options;
    ActivityUPSA activity;

    /**
     * Last search value, set from the typed text in fetchData or from a chosen suggestion. It
     * starts empty, so parsing it before any input throws and the fetch is skipped.
     */
    String query = "";

    /**
     * Hides the soft keyboard for whichever view has focus and does nothing when no view is
     * focused. Every caller wraps run() in a try/catch that ignores failures.
     */
    Runnable hideKeyboardTask = new Runnable() {
        @Override
        public void run() {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(),0);
            }
        }
    };

    /**
     * Launcher for the error dialog. Any result, whatever its code, ends this activity.
     */
    public final ActivityResultLauncher dialogLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
        @Override
        public void onActivityResult(Object result) {
            onResult ((ActivityResult) result);
        }
        public void onResult (ActivityResult returnValue) {
            activity.finish();
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 666 closes the activity; other results just go through the superclass.
        if (requestCode == 666) activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upsa);
        // Must be set before the setup hooks run, because they and the listeners dereference
        // activity.
        activity = this;
        adminLayout = ((RelativeLayout) findViewById(R.id.admin_layout));
        nregInput = ((DelayAutoCompleteTextView) findViewById(R.id.admin_nreg));
        tabLayout = ((TabLayout) findViewById(R.id.tabs));
        Toolbar toolBar = ((Toolbar) findViewById(R.id.toolbar));
        toolBar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) { getSupportActionBar().setDisplayHomeAsUpEnabled(true); getSupportActionBar().setHomeButtonEnabled(true); }
        toolBar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolBar.setNavigationOnClickListener(this::onNavigationClick);

        // Order matters: the hint and the button use views found above, loadOptions may already
        // build the tabs, and setupSearch attaches the suggestion adapter last.
        setupSearchHint();
        setupFetchButton();
        loadOptions();
        setupSearch();
    }

    private void onNavigationClick(View v) {
        activity.finish();
    }

    /**
     * Hides the clear button, closes the keyboard and empties the input; the stored query keeps
     * its value.
     */
    private void clearSearch (View v) {
        findViewById(R.id.clear_button).setVisibility(View.GONE);
        try { hideKeyboardTask.run(); } catch (Exception ignored) {}
        nregInput.setText("");
    }

    /**
     * Takes the typed text as the query, requires it to parse as an int, and writes its decimal
     * form into every option's admin query before rebuilding the tabs. Example: "0042" parses to
     * 42, so each option gets "42". Empty text, "abc" or a number outside int range throws, the
     * exception is swallowed, and the tabs stay as they were.
     */
    private void fetchData (View v) {
        try { hideKeyboardTask.run(); } catch (Exception ignored) {}
        try {
            setQuery(nregInput.getText().toString());
            int queryNumber = Integer.parseInt(getQuery());
            UPSAOptions upsaOptions;
            for (int i = 0; i < options.size(); i++) {
                upsaOptions = (UPSAOptions) options.get(i);
                upsaOptions.setAdminQuery(String.valueOf(queryNumber).trim());
            }
            showOptionTabs(options);
        } catch (Exception ignored) { }
    }

    /**
     * The chosen row is a UserLogin. Its value becomes both the query and the input text, and the
     * false flag stops the dropdown from filtering again.
     */
    private void onSuggestionClick (AdapterView parent, View view, int position, long id) {
        UserLogin user = (UserLogin) parent.getItemAtPosition(position);
        setQuery(user.getValue());
        nregInput.setText(getQuery(), false);
        try { hideKeyboardTask.run(); } catch (Exception ignored) {}
    }

    String getQuery() { return query; }
    void setQuery (String q) { query = q; }

    /**
     * Keeps only the UPSAOptions items from the "opcion" extra and shows the admin panel only when
     * the "adminLayout" flag is true. Tabs are built at once when there are options and either
     * "forceInmediateExecute" is set or the panel is off; otherwise they wait for a fetch. With no
     * extras or no options the panel is hidden. Any exception, such as a missing "opcion" list,
     * opens the error dialog.
     */
    void loadOptions() {
        try {
            Bundle bundle = getIntent().getExtras();
            options = new ArrayList();
            if (bundle != null) {
                ArrayList tmpOptions = (ArrayList) bundle.getSerializable("opcion");
                Object item;
                for (int i = 0; i < tmpOptions.size(); i++) {
                    item = tmpOptions.get(i);
                    if (item instanceof UPSAOptions) options.add((UPSAOptions) item);
                }
                adminLayout.setVisibility(bundle.getBoolean("adminLayout") ? View.VISIBLE : View.GONE);
                if (options.size() > 0) {
                    if (bundle.getBoolean("forceInmediateExecute") || !bundle.getBoolean("adminLayout")) {
                        showOptionTabs(options);
                    }
                } else {
                    options = new ArrayList();
                    adminLayout.setVisibility(View.GONE);
                }
            } else {
                adminLayout.setVisibility(View.GONE);
            }
            // Reached only when nothing above threw, so an exception leaves the clear button
            // without this listener.
            findViewById(R.id.clear_button).setOnClickListener(this::clearSearch);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(activity, ActivityDialog.class);
                intent.putExtra("icon", R.drawable.ic_actionexception);
                intent.putExtra("texto", activity.getResources().getString(R.string.action_exception));
                dialogLauncher.launch(intent);
            } catch (Exception ignored) {}
        }
    }

    void setupFetchButton () {
        findViewById(R.id.obtener_data).setOnClickListener(this::fetchData);
    }

    void setupSearchHint () {
        nregInput.setHint(activity.getString(R.string.alumno_placeholder_buscar));
    }

    /**
     * Suggestions start after two typed characters. The adapter's ApiRequest sends type and opt
     * both set to "searchalumno", and the adapter is given "estrategia". The same progress bar and
     * clear button are handed to the input.
     */
    void setupSearch() {
        try {
            nregInput.setThreshold(2);
            List params = new ArrayList();
            params.add(new NameValuePair("type", "searchalumno"));
            params.add(new NameValuePair("opt", "searchalumno"));
            ApiRequest apiRequest = new ApiRequest(activity, params, "");
            nregInput.setAdapter(new AutoCompleteAdapter(activity, apiRequest, "estrategia"));
            nregInput.setLoadingIndicator(((ProgressBar) findViewById(R.id.pb_loading_indicator)));
            nregInput.setClearButton((Button) findViewById(R.id.clear_button));
            nregInput.setOnItemClickListener(this::onSuggestionClick);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(activity, ActivityDialog.class);
                intent.putExtra("icon", R.drawable.ic_actionexception);
                intent.putExtra("texto", activity.getResources().getString(R.string.action_exception));
                dialogLauncher.launch(intent);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Builds a pager adapter over the given options and sets the offscreen limit to the option
     * count, so every page is kept alive. It then links the tabs so that tab i shows option i's
     * icon. Each call replaces the adapter and adds one more tab listener, and each listener only
     * hides the keyboard.
     */
    void showOptionTabs(ArrayList opt) {
        OptionsPagerAdapter optionsPagerAdapter = new OptionsPagerAdapter(getSupportFragmentManager(), opt, this.activity);
        ViewPager viewPager = ((ViewPager) findViewById(R.id.container));
        viewPager.setAdapter(optionsPagerAdapter);
        viewPager.setOffscreenPageLimit(opt.size());
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < opt.size(); i++)
            Objects.requireNonNull(tabLayout.getTabAt(i)).setIcon(((UPSAOptions) opt.get(i)).getIcon()); /* Iconos en las pestañas*/
        try { hideKeyboardTask.run(); } catch (Exception ignored) {}
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try { hideKeyboardTask.run(); } catch (Exception ignored) {}
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try { hideKeyboardTask.run(); } catch (Exception ignored) {}
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                try { hideKeyboardTask.run(); } catch (Exception ignored) {}
            }
        });
    }
}
