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

import app.adapters.FeriaEmpresasAdapter;
import app.image.AppUtils;
import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The companies of the entrepreneurship fair (feriaemprendimientoempresasjson), each ticked when it
 * takes part. Reloaded on every resume, so a change of participation on the fair tab shows here.
 */
public class BusinessFairFragment extends Fragment {
    private final Handler handler = new Handler();
    private Activity activity;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private FeriaEmpresasAdapter adapter;

    public BusinessFairFragment() {
    }

    public static Fragment newInstance() {
        return new BusinessFairFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_agendasemanal, container, false);
        activity = getActivity();
        refreshLayout = rootView.findViewById(R.id.swipeContainer);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FeriaEmpresasAdapter(new ArrayList(), activity, handler);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::loadCompanies);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLayout.setRefreshing(true);
        loadCompanies();
    }

    private void loadCompanies() {
        List<NameValuePair> data = new ArrayList<>();
        data.add(new NameValuePair("type", "feriaemprendimientoempresasjson"));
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
            Object companies = ResponseParser.parseArray("feriaemprendimientoempresasjson", JsonUtils.decode(respuesta.getData()), activity);
            adapter.setItems(companies instanceof ArrayList ? (ArrayList) companies : new ArrayList());
            adapter.notifyDataSetChanged();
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
