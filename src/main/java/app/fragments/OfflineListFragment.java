/*
 * Lists items already held in the option's JSON payload, with no network request. loadItems reads
 * the UPSAOptions from the arguments and parses the decoded payload under the option's opcion. It
 * keeps only SurveyResult items and builds an ExpandableItemAdapter whose kind is the RequestKind
 * named by that same opcion. The adapter is attached after two deferrals: first through the
 * handler, then through the RecyclerView's own post.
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
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.adapters.ExpandableItemAdapter;
import app.data.SurveyResult;
import app.image.AppUtils;
import app.json.JsonUtils;
import app.json.ResponseParser;

import java.util.ArrayList;

public class OfflineListFragment extends Fragment {
    private final Handler handler = new Handler();
    private Activity activity;
    private RecyclerView recyclerView;

    public OfflineListFragment() {
    }

    /**
     * The option is stored under "section_option". loadItems falls back to a new UPSAOptions when
     * no arguments are set.
     */
    public static Fragment newInstance(UPSAOptions option) {
        final Fragment fragment = new OfflineListFragment();
        Bundle args = new Bundle();
        args.putSerializable("section_option", option);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_offline, container, false);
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
        // Without arguments a default UPSAOptions is used, and its opcion must still work as a
        // parse key and an enum name below.
        final UPSAOptions options = getArguments() != null ? (UPSAOptions) getArguments().getSerializable("section_option") :
                new UPSAOptions();
        ArrayList<SurveyResult> itemList = new ArrayList<>();
        // The opcion is both the parse key here and the RequestKind name below. If the parse
        // result is not an ArrayList, the list stays empty.
        Object response = ResponseParser.parseArray(options.getOpcion(),
                JsonUtils.decode(options.getJsonPayload()), activity);
        if (response instanceof ArrayList) {
            for (Object item : (ArrayList<?>) response) {
                if (item instanceof SurveyResult)
                    itemList.add((SurveyResult) item);
            }
        }
        ExpandableItemAdapter adapter = new ExpandableItemAdapter(activity, itemList,
                AppUtils.RequestKind.valueOf(options.getOpcion()), handler);
        // The adapter is attached only after the handler's queued work and then the RecyclerView's
        // own post.
        handler.post(() -> onItemsLoaded(adapter));
    }

    private void onItemsLoaded(ExpandableItemAdapter adapter) {
        postApplyAdapter(adapter);
    }

}
