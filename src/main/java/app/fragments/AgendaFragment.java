/*
 * Fetches a list of Profile entries for one agenda section and shows it in a pull-to-refresh list.
 * The section option comes from the fragment arguments set by newInstance. loadAgenda sends it as
 * the "type" parameter through ApiRequest, and the callback passes the same option on to
 * onResponse. onResponse parses the data, builds an AgendaAdapter and sets it on the RecyclerView.
 * When the server reports an error code, a dialog activity is launched, and closing that dialog
 * finishes the host activity.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.AgendaAdapter;
import app.data.Profile;
import app.image.AppUtils;
import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;

public class AgendaFragment extends Fragment {
    private Activity activity;
    private RecyclerView recyclerView;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; onResponse sends its spinner and dialog work through it.
     */
    private final Handler handler = new Handler();
    /**
     * Registered as a field initializer, so registration happens before the fragment reaches
     * CREATED, which the Activity Result API requires; whatever result the dialog returns, the
     * host activity is finished.
     */
    private final ActivityResultLauncher resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> finishActivity(result)
    );
    private SwipeRefreshLayout refreshLayout;

    private void finishActivity(ActivityResult result) {
        this.activity.finish();
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }
    private void setAgendaAdapter(AgendaAdapter agendaAdapter) {
        recyclerView.setAdapter(agendaAdapter);
    }

    private void showResponseError(Respuesta respuesta) {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", respuesta.getMensaje());
            resultLauncher.launch(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs for every response: the spinner is stopped first in all cases; a transport error goes
     * to AppUtils.dispatchError, otherwise Respuesta.getError() of 0 marks success and any other
     * value opens the error dialog.
     */
    private void onResponse(String option, Object response, boolean error, AppUtils.ErrorType errorType, String message) {
        handler.post(() -> stopRefreshing());

        if (error) {
            AppUtils.dispatchError(activity, handler, errorType, 666);
        } else {
            Respuesta respuesta = (Respuesta) response;

            if (respuesta.getError() == 0) {
                ArrayList<Profile> agenda = new ArrayList<>();
                // Parsing is keyed by the same option the request was sent with, because
                // loadAgenda captures it in the callback.
                Object object = ResponseParser.parseArray(option, JsonUtils.decode(respuesta.getData()), activity);

                // Only Profile elements are kept; if the parser returns something other than an
                // ArrayList, the list stays empty and the view is replaced by an empty adapter.
                if (object instanceof ArrayList) {
                    for (Object o : ((ArrayList) object)) {
                        if (o instanceof Profile) {
                            agenda.add((Profile) o);
                        }
                    }
                }

                AgendaAdapter adapter = new AgendaAdapter(agenda, activity);
                // Posting to the RecyclerView runs setAdapter on the view's UI thread, so the
                // callback does not touch the view directly.
                recyclerView.post(() -> setAgendaAdapter(adapter));
            } else {
                handler.post(() -> showResponseError(respuesta));
            }
        }
    }
    /**
     * Reads the same "section_option" argument as the first load, so a refresh repeats the same
     * request; without arguments the type sent is the empty string.
     */
    private void reloadAgenda() {
        loadAgenda(getArguments() != null ? getArguments().getString("section_option") : "");
    }

    /**
     * The option lives in the arguments Bundle, which the framework restores when it recreates the
     * fragment through the no-argument constructor.
     */
    public static Fragment newInstance(String option) {
        Fragment fragment = new AgendaFragment();
        Bundle args = new Bundle();
        args.putString("section_option", option);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends a single "type" parameter; the lambda keeps option so that onResponse parses with the
     * kind that was requested.
     */
    private void loadAgenda(String option) {
        List<NameValuePair> data = new ArrayList<>();
        data.add(new NameValuePair("type", option));
        ApiRequest request = new ApiRequest(activity, data, "");
        request.setCallback((response, error, errorType, message) -> onResponse(option, response, error, errorType, message));
        request.execute();
    }

    public AgendaFragment() { }
    /**
     * The fields are filled before loadAgenda runs because onResponse uses activity, refreshLayout
     * and recyclerView; the spinner is switched on here and switched off by onResponse.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_agendasemanal, container, false);

        activity = getActivity();
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        refreshLayout.setOnRefreshListener(() -> reloadAgenda());
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);
        refreshLayout.setRefreshing(true);
        loadAgenda(getArguments() != null ? getArguments().getString("section_option") : "");
        return rootView;
    }

}
