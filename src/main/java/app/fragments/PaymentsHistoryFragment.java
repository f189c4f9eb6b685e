package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.adapters.ExpandableItemAdapter;
import app.data.SurveyResult;
import app.image.AppUtils;
import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * History of online payments (the option's opcion, pagosonlinehistjson): one expandable group per
 * student, its payments shown by PaymentViewHolder. Reloaded by a swipe.
 */
public class PaymentsHistoryFragment extends Fragment {
    private final Handler handler = new Handler();
    private Activity activity;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private UPSAOptions options;

    public PaymentsHistoryFragment() {
    }

    public static Fragment newInstance(UPSAOptions upsaOptions) {
        Fragment fragment = new PaymentsHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("section_option", upsaOptions);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_offline, container, false);
        activity = getActivity();
        options = (UPSAOptions) getArguments().getSerializable("section_option");
        refreshLayout = rootView.findViewById(R.id.swipeContainer);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        refreshLayout.setOnRefreshListener(this::loadPayments);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setRefreshing(true);
        loadPayments();
        return rootView;
    }

    private void loadPayments() {
        List<NameValuePair> data = new ArrayList<>();
        data.add(new NameValuePair("type", options.getOpcion()));
        ApiRequest request = new ApiRequest(activity, data, "");
        request.setCallback(this::onResponse);
        request.execute();
    }

    private void onResponse(Object response, boolean error, AppUtils.ErrorType errorType, String message) {
        refreshLayout.setRefreshing(false);
        if (error) {
            AppUtils.dispatchError(activity, handler, errorType, 0);
            return;
        }
        Respuesta respuesta = (Respuesta) response;
        if (respuesta.getError() == 0) {
            ArrayList<SurveyResult> groups = new ArrayList<>();
            Object result = ResponseParser.parseArray(options.getOpcion(), JsonUtils.decode(respuesta.getData()), activity);
            if (result instanceof ArrayList) {
                for (Object group : (ArrayList) result)
                    if (group instanceof SurveyResult)
                        groups.add((SurveyResult) group);
            }
            recyclerView.setAdapter(new ExpandableItemAdapter(activity, groups,
                    AppUtils.RequestKind.valueOf(options.getOpcion()), handler));
        } else {
            showError(respuesta);
        }
    }

    private void showError(Respuesta respuesta) {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", respuesta.getMensaje());
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
