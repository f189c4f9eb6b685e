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

import app.adapters.AnnouncementAdapter;
import app.image.AppUtils;
import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Notice and calendar tiles (notiupsajson); the request type is the "section_option" argument.
 * Reloaded by a swipe.
 */
public class NoticesFragment extends Fragment {
    private final Handler handler = new Handler();
    private Activity activity;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private String option;

    public NoticesFragment() {
    }

    public static Fragment newInstance(String option) {
        Fragment fragment = new NoticesFragment();
        Bundle args = new Bundle();
        args.putString("section_option", option);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_agendasemanal, container, false);
        activity = getActivity();
        option = getArguments() != null ? getArguments().getString("section_option") : "notiupsajson";
        refreshLayout = rootView.findViewById(R.id.swipeContainer);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        refreshLayout.setOnRefreshListener(this::loadNotices);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setRefreshing(true);
        loadNotices();
        return rootView;
    }

    private void loadNotices() {
        List<NameValuePair> data = new ArrayList<>();
        data.add(new NameValuePair("type", option));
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
            Object tiles = ResponseParser.parseArray(option, JsonUtils.decode(respuesta.getData()), activity);
            // Anything but a list shows an empty screen.
            recyclerView.setAdapter(new AnnouncementAdapter(tiles instanceof ArrayList ? (ArrayList) tiles : new ArrayList(), activity, handler));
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
