/*
 * Reuses ActivityUPSA's screen to search a different kind of record by overriding the hint, the
 * search source and the fetch action. Picking a suggestion stores its value as the query while its
 * text is shown, and the fetch button then uses that stored query rather than the typed text.
 */
package com.jalvera.androidupsanet.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.adapters.AutoCompleteAdapter;

import app.data.UserLogin;

import app.json.ApiRequest;

import java.util.ArrayList;
import java.util.List;

public class ActivityUPSADocentes extends ActivityUPSA {

    /**
     * Unlike the base fetch, this never reads the input. Only a picked suggestion, or an earlier
     * query, supplies the number; with the initial empty query, parsing fails and nothing happens.
     */
    private void fetchDocentes(View v) {
        try { hideKeyboardTask.run(); } catch (Exception ignored) {}
        try {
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
     * Shows the suggestion's display text but keeps its value as the query, so the visible text
     * and the fetched number can differ.
     */
    private void onDocenteSelected(AdapterView parent, View view, int position, long id) {
        UserLogin user = (UserLogin) parent.getItemAtPosition(position);
        setQuery(user.getValue());
        nregInput.setText(user.getText(), false);
        try { hideKeyboardTask.run(); } catch (Exception ignored) {}
    }

    @Override
    void setupFetchButton () {
        // The base call sets a listener that the next line replaces, so the button ends up calling
        // fetchDocentes.
        super.setupFetchButton();
        findViewById(R.id.obtener_data).setOnClickListener(this::fetchDocentes);
    }

    @Override
    void setupSearchHint () {
        nregInput.setHint(activity.getString(R.string.docente_placeholder_buscar));
    }

    @Override
    void setupSearch() {
        try {
            nregInput.setThreshold(2);
            List params = new ArrayList();
            params.add(new NameValuePair("type", "misdocentesjson"));
            params.add(new NameValuePair("opt", "misdocentesjson"));
            ApiRequest apiRequest = new ApiRequest(activity, params, "");
            nregInput.setAdapter(new AutoCompleteAdapter(activity, apiRequest, "docente"));
            nregInput.setLoadingIndicator(((ProgressBar) findViewById(R.id.pb_loading_indicator)));
            nregInput.setClearButton((Button) findViewById(R.id.clear_button));
            nregInput.setOnItemClickListener(this::onDocenteSelected);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(activity, ActivityDialog.class);
                intent.putExtra("icon", R.drawable.ic_actionexception);
                intent.putExtra("texto", activity.getResources().getString(R.string.action_exception));
                dialogLauncher.launch(intent);
            } catch (Exception ignored) {}
        }
    }

}
