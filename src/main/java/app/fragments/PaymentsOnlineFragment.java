/*
 * Lists online payment entries for one option and lets the user submit a payment request.
 * onCreateView binds the views and reads the UPSAOptions argument. onStart then wires the pay
 * button and pull-to-refresh and fetches the list. fetchPayments shows a blocking progress dialog
 * unless the pull-to-refresh spinner is already running, and handlePaymentResponse clears
 * whichever indicator is showing before it builds an ExpandableItemAdapter or shows the server
 * message. requestPayment sends the option and, when the amount field is visible, the typed
 * amount, then shows the reply in a dialog.
 */
package app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.adapters.ExpandableItemAdapter;
import app.data.SurveyResult;
import dmax.dialog.SpotsDialog;
import app.image.AppUtils;
import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;

import java.util.ArrayList;
import java.util.List;

public class PaymentsOnlineFragment extends Fragment {

    private Activity activity;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private UPSAOptions options;
    private TextView totalText;
    private Button payButton;
    private EditText totalEdit;
    private TextInputLayout totalLayout;

    private void updateTotalVisibility() {
        // A subopcion of "0" hides the amount field, and requestPayment then sends an empty monto;
        // any other value shows the field.
        totalLayout.setVisibility(options.getSubopcion().equals("0") ? View.GONE : View.VISIBLE);
    }

    private void bindListeners() {
        payButton.setOnClickListener(this::onPayClicked);
        swipeRefresh.setOnRefreshListener(this::refreshPayments);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void onPayClicked(View view) {
        requestPayment();
    }

    /**
     * Bound to the looper of the constructing thread; network callbacks post every view change
     * through it.
     */
    private final Handler handler = new Handler();

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    private void refreshPayments() {
        // Without a connection no request is made; the spinner started by the gesture is stopped
        // and a timeout toast is shown.
        if (AppUtils.isNetworkConnected(activity)) {
            fetchPayments();
        } else {
            handler.post(this::stopRefreshing);
            Toast.makeText(activity, activity.getString(R.string.action_timeoutexception),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only one indicator is active per request: a running pull spinner is stopped, otherwise the
     * dialog passed in is cancelled. A null dialog means fetchPayments relied on the spinner.
     */
    private void dismissDialog(AlertDialog dialog) {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        } else {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }

    private void showPayments(ExpandableItemAdapter expandableItemAdapter) {
        postAdapter(expandableItemAdapter);
    }

    private void setAdapter(ExpandableItemAdapter expandableItemAdapter) {
        recyclerView.setAdapter(expandableItemAdapter);
    }

    private void fetchPayments() {
        AlertDialog loadDialog;
        // A pull-to-refresh already shows the spinner, so no dialog is built; the null passed on
        // tells dismissDialog to stop the spinner instead.
        if (!swipeRefresh.isRefreshing()) {
            loadDialog = new SpotsDialog.Builder().setContext(activity)
                    .setMessage(R.string.action_network_working)
                    .setTheme(R.style.Custom)
                    .setCancelable(false).build();
            loadDialog.show();
        } else {
            loadDialog = null;
        }

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new NameValuePair("type",
                options.getOpcion()));
        ApiRequest apiRequest = new ApiRequest(activity, nameValuePairs, "");
        // Final copy so the callback lambda can capture the dialog chosen above.
        final AlertDialog dialog = loadDialog;
        apiRequest.setCallback((response, error, errorType, message) ->
                handlePaymentResponse(dialog, response, error, errorType, message));
        apiRequest.execute();
    }

    private void showError(Respuesta responseError) {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", responseError.getMensaje());
            // Started with startActivity, so the dialog's result is not handled and this screen
            // stays open.
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private void handlePaymentResponse(AlertDialog dialog, Object response,
                                       boolean error, AppUtils.ErrorType errorType, String message) {
        // The indicator is cleared first, on every outcome including transport errors.
        handler.post(() -> dismissDialog(dialog));
        if (error) {
            AppUtils.dispatchError(activity, handler, errorType, 0);
            return;
        }
        Respuesta data = null;
        // A response that is not a Respuesta, or an error code other than 0 and 1, shows nothing
        // beyond clearing the indicator.
        if (response instanceof Respuesta) {
            data = (Respuesta) response;
        }
        if (data != null && data.getError() == 0) {
            ArrayList<SurveyResult> groups = new ArrayList<>();
            Object result = ResponseParser.parseArray(options.getOpcion(),
                    JsonUtils.decode(data.getData()), activity);
            // Only SurveyResult elements are kept; a result that is not an ArrayList gives an
            // empty list.
            if (result instanceof ArrayList<?>) {
                for (Object object : (ArrayList<?>) result) {
                    if (object instanceof SurveyResult) {
                        groups.add((SurveyResult) object);
                    }
                }
            }
            ExpandableItemAdapter expandableItemAdapter = new ExpandableItemAdapter(
                    activity,
                    groups,
                    AppUtils.RequestKind.valueOf(options.getOpcion()),
                    handler);
            // Posted to the handler, and showPayments then posts again to the RecyclerView's queue
            // through postAdapter before the adapter is set.
            handler.post(() -> showPayments(expandableItemAdapter));
        } else if (data != null && data.getError() == 1) {
            Respuesta responseError = data;
            handler.post(() -> showError(responseError));
        }
    }

    private void postAdapter(ExpandableItemAdapter expandableItemAdapter) {
        recyclerView.post(() -> setAdapter(expandableItemAdapter));
    }

    public static Fragment newInstance(UPSAOptions upsaOptions) {
        Fragment fragment = new PaymentsOnlineFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("section_option", upsaOptions);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void requestPayment() {
        // This request always shows its own dialog, independent of the refresh spinner, and the
        // callback cancels it.
        AlertDialog dialog = new SpotsDialog.Builder().setContext(activity)
                .setMessage(R.string.action_network_working)
                .setTheme(R.style.Custom)
                .setCancelable(false).build();
        dialog.show();
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new NameValuePair("type", "pagosonlinejson"));
        nameValuePairs.add(new NameValuePair("opcion", options.getOpcion()));
        nameValuePairs.add(new NameValuePair("monto",
                totalLayout.getVisibility() == View.VISIBLE ? totalEdit.getText().toString() : ""));
        ApiRequest apiRequest = new ApiRequest(activity, nameValuePairs, "");
        apiRequest.setCallback((response, error, errorType, message) -> {
            handler.post(dialog::cancel);
            if (error) {
                AppUtils.dispatchError(activity, handler, errorType, 0);
            } else if (response instanceof Respuesta) {
                handler.post(() -> showError((Respuesta) response));
            }
        });
        apiRequest.execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are bound again on every start, replacing the earlier ones, and the list is
        // fetched every time the fragment starts.
        bindListeners();
        fetchPayments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_pagos_online,
                container, false);
        activity = getActivity();
        swipeRefresh = view.findViewById(R.id.swipeContainer);
        recyclerView = view.findViewById(R.id.recyclerView);
        totalText = view.findViewById(R.id.tv_total_pagar);
        payButton = view.findViewById(R.id.bt_make_payment);
        totalEdit = view.findViewById(R.id.edit_total_pagar);
        totalLayout = view.findViewById(R.id.ti_edit_total_pagar);
        options = getArguments() != null ? (UPSAOptions) getArguments()
                    .getSerializable("section_option") : new UPSAOptions();
        LinearLayoutManager ml = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(ml);
        // Must follow the options assignment, since it reads the subopcion.
        updateTotalVisibility();
        return view;
    }
}
