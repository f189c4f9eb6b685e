/*
 * Lists items of the option's kind, fetched from the server. loadItems sends the option's opcion
 * as the request type along with its admin query. The callback passes the reply's data, or null on
 * a network error, to showItems. showItems parses the data under the same opcion, keeps
 * SurveyResult items and builds an ExpandableItemAdapter for the RequestKind of that name. The
 * adapter is attached after the handler's queue and then the RecyclerView's post.
 */
package app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.R;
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
 * Read-only list of the option's kind (tallerpreparacionjson): it asks the server for it, with the
 * option's admin query, and lists what the reply's data holds.
 */
public class TallerListFragment extends Fragment {
    private final Handler handler = new Handler();
    private Activity activity;
    private RecyclerView recyclerView;

    public TallerListFragment() {
    }

    /**
     * The option is stored under "section_option". loadItems falls back to a new UPSAOptions when
     * no arguments are set.
     */
    public static Fragment newInstance(UPSAOptions option) {
        final Fragment fragment = new TallerListFragment();
        Bundle args = new Bundle();
        args.putSerializable("section_option", option);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_talleref, container, false);
        this.activity = getActivity();
        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);
        loadItems();
        return rootView;
    }

    private void applyAdapter(ExpandableItemAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    private void postApplyAdapter(ExpandableItemAdapter adapter) {
        recyclerView.post(() -> applyAdapter(adapter));
    }

    private void loadItems() {
        // Without arguments a default UPSAOptions is used, and its opcion must still serve as the
        // request type, parse key and enum name.
        final UPSAOptions options = getArguments() != null ? (UPSAOptions) getArguments().getSerializable("section_option") :
                new UPSAOptions();
        List<NameValuePair> params = new ArrayList<>();
        // One opcion value drives the request type, the parse key and the adapter kind, so all
        // three must agree.
        params.add(new NameValuePair("type", options.getOpcion()));
        ApiRequest request = new ApiRequest(activity, params, options.getAdminQuery());
        // A failed request or a server error gives no data, so the list stays empty.
        request.setCallback((response, error, errorType, message) ->
                showItems(options, error ? null : ((Respuesta) response).getData()));
        request.execute();
    }

    private void showItems(UPSAOptions options, String data) {
        // Called from the request callback, so the list is built only when a reply or network
        // error arrives. If the parse result is not an ArrayList, the list stays empty.
        ArrayList<SurveyResult> itemList = new ArrayList<>();
        Object response = ResponseParser.parseArray(options.getOpcion(),
                JsonUtils.decode(data), activity);
        if (response instanceof ArrayList) {
            for (Object item : (ArrayList<?>) response) {
                if (item instanceof SurveyResult)
                    itemList.add((SurveyResult) item);
            }
        }
        ExpandableItemAdapter adapter = new ExpandableItemAdapter(activity, itemList,
                AppUtils.RequestKind.valueOf(options.getOpcion()), handler);
        // The handler post and then the RecyclerView post defer the attach until both queues have
        // run what they already hold.
        handler.post(() -> onItemsLoaded(adapter));
    }

    private void onItemsLoaded(ExpandableItemAdapter adapter) {
        postApplyAdapter(adapter);
    }
}
