/*
 * Shows a list of options as icon tabs, fetched from the network based on settings passed in the
 * launching intent. loadOptions reads the option key and tab icon from the extras and wires the
 * fetch and clear buttons, then may call fetchData. fetchData shows a blocking progress dialog and
 * sends an ApiRequest carrying the option key and the search text. The request callback,
 * onNetworkResponse, closes the dialog and either sends errors to AppUtils.dispatchError or posts
 * the parsed UPSAOptions to showOptionTabs. The option and iconRes fields are set in loadOptions
 * and then used by fetchData and showOptionTabs.
 */
package com.jalvera.androidupsanet.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.adapters.OptionsPagerAdapter;

import dmax.dialog.SpotsDialog;

import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;

import app.image.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ActivityMultiTabUPSA extends ActivityUPSA
{
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that builds the
     * activity. Work posted from the network callback runs there.
     */
    private final Handler handler = new Handler();

    @Override
    void loadOptions()
    {
        try
        {
            // Missing extras fall back to defaults: the launcher icon, and "nooption" as the key
            // that is sent as the request type.
            iconRes = getIntent().getExtras().getInt("icon", R.drawable.ic_launcher);
            option = getIntent().getExtras().getString("opcion", "nooption");

            setupSearchHint();
            setupFetchButton();
            adminLayout.setVisibility(getIntent().getExtras().getBoolean("adminLayout", false) ? View.VISIBLE : View.GONE);

            findViewById(R.id.clear_button).setOnClickListener(this::clearSearch);

            // If this extra is absent it defaults to true, so data is fetched at once unless the
            // caller passes false.
            if(getIntent().getExtras().getBoolean("forceInmediateExecute", true))
                fetchData();
        }
        catch (Exception e)
        {
            e.printStackTrace();

            // Any failure above, such as getExtras() returning null, opens ActivityDialog with the
            // exception text. onResultReturned then finishes this screen when that dialog returns.
            Intent excepcionIntent = new Intent(activity, ActivityDialog.class);
            excepcionIntent.putExtra("icon", R.drawable.ic_actionexception);
            excepcionIntent.putExtra("texto", activity.getResources().getString(R.string.action_exception));

            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onResultReturned).launch(excepcionIntent);
        }
    }

    @Override
    void setupFetchButton()
    {
        findViewById(R.id.obtener_data).setOnClickListener(this::onFetchClicked);
    }

    @Override
    void showOptionTabs(ArrayList espacios)
    {
        OptionsPagerAdapter pagerAdapter = new OptionsPagerAdapter(getSupportFragmentManager(), espacios, activity);

        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        // Tabs are numbered the same way as the list, so tab i gets the icon only when item i is
        // non-null.
        for (int i = 0; i < espacios.size(); i++)
            if(tabLayout != null && tabLayout.getTabAt(i) != null && espacios.get(i) != null)
                Objects.requireNonNull(tabLayout.getTabAt(i)).setIcon(iconRes);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 666 closes this screen when the launched activity returns
        if(requestCode == 666)
            activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);

        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // This uses getExtras() without a null check, so the activity must be started with extras.
        toolbar.setTitle(getIntent().getExtras().getString("title"));

        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view)
    {
        activity.finish();
    }

    private void clearSearch(View view)
    {
        findViewById(R.id.clear_button).setVisibility(View.GONE);

        // A failure to hide the keyboard is ignored so the search field is still cleared.
        try { hideKeyboardTask.run(); }
        catch (Exception e) { }

        nregInput.setText("");
    }

    private void onTabsLoaded(ArrayList espacios)
    {
        showOptionTabs(espacios);
    }

    private void onNetworkResponse(AlertDialog progressDialog, Object result, boolean isError, AppUtils.ErrorType errorType, String message)
    {
        // The cancel is posted before either branch runs, so the dialog closes on success and on
        // every error path.
        handler.post(progressDialog::cancel);

        if(isError)
        {
            // Transport errors are handed to the shared error dispatcher. A reply that is not a
            // Respuesta, or whose error code is nonzero, shows the general error dialog.
            AppUtils.dispatchError(activity, handler, errorType, 0);
        }
        else
        {
            // A result that is not a Respuesta becomes null and is reported as a general error
            // below.
            Respuesta resp = result instanceof Respuesta ? (Respuesta) result : null;

            if(resp != null && resp.getError() == 0)
            {
                ArrayList<UPSAOptions> espacios = new ArrayList<>();

                // The option key chooses how the decoded data string is parsed.
                Object parsed = ResponseParser.parseArray(option, JsonUtils.decode(resp.getData()), activity);

                // Only UPSAOptions items are kept. A parse result of [UPSAOptions, String] gives
                // one tab, and a result that is not a list gives zero tabs with no error shown.
                if(parsed instanceof ArrayList)
                    for (Object o : (ArrayList) parsed)
                        if (o instanceof UPSAOptions)
                            espacios.add((UPSAOptions) o);

                // Tab creation is posted to the handler so the view changes run on its thread, not
                // the callback's.
                handler.post(() -> onTabsLoaded(espacios));
            }
            else
                AppUtils.dispatchError(activity, handler, AppUtils.ErrorType.generalException, 0);
        }
    }

    private void onResultReturned(ActivityResult result)
    {
        activity.finish();
    }

    private void onFetchClicked(View view)
    {
        // Any exception from the fetch is dropped, so the click does nothing visible.
        try { fetchData(); }
        catch (Exception e) { }
    }

    private void fetchData()
    {
        try { hideKeyboardTask.run(); }
        catch (Exception e) { }

        // The dialog cannot be cancelled by the user, so only onNetworkResponse closes it.
        AlertDialog progressDialog = new SpotsDialog.Builder()
                    .setContext(activity)
                    .setMessage(R.string.action_network_working)
                    .setTheme(R.style.Custom)
                    .setCancelable(false)
                    .build();

        progressDialog.show();

        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", option));

        // The current search text is sent with the request next to the "type" parameter.
        ApiRequest request = new ApiRequest(activity, params, nregInput.getText().toString());
        request.setCallback((result, isError, errorType, message) -> onNetworkResponse(progressDialog, result, isError, errorType, message));
        request.execute();
    }

    /**
     * The option key from the "opcion" extra. It is sent as the request type and chooses the
     * response parser.
     */
    private String option;

    /**
     * The drawable resource id set on every non-null tab.
     */
    private int iconRes;
}
