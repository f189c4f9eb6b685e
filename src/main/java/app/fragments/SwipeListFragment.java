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

import app.image.AppUtils;
import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of one request type, loaded when the view is made and again by a swipe: the response's
 * data goes through ResponseParser.parseArray of that type to show(); a failure is shown in
 * ActivityDialog.
 */
abstract class SwipeListFragment extends Fragment {
    protected final Handler handler = new Handler();
    protected Activity activity;
    protected RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /** The request type, also the parser's kind. */
    protected abstract String type();

    /** Shows what the parser made of the response (any object, a list as a rule). */
    protected abstract void show(Object parsed);

    protected int layout() {
        return R.layout.fragment_agendasemanal;
    }

    /** Called once the list is made; it loads at once. */
    protected void onListReady() {
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layout(), container, false);
        activity = getActivity();
        refreshLayout = rootView.findViewById(R.id.swipeContainer);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        refreshLayout.setOnRefreshListener(this::load);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        onListReady();
        return rootView;
    }

    protected void refresh() {
        refreshLayout.setRefreshing(true);
        load();
    }

    private void load() {
        List<NameValuePair> data = new ArrayList<>();
        data.add(new NameValuePair("type", type()));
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
            show(ResponseParser.parseArray(type(), JsonUtils.decode(respuesta.getData()), activity));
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
