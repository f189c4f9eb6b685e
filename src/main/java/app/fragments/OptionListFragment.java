/*
 * Fetches one option's list from the server and shows it in a RecyclerView, either through a
 * filterable FichaAdapter fed by a search box or through an ExpandableItemAdapter. onCreateView
 * reads the option, the extended flag and the preloaded text from the arguments, wires the search
 * box and pull-to-refresh, then calls loadData. For a normal option, loadData starts a request
 * through loadOptionData. For an extended option it builds a SubjectAdapter from the preloaded
 * text and sends no request. The request callback lands in handleResponse, which posts the spinner
 * stop, adapter installation or error dialog back through the shared Handler or the RecyclerView.
 * A broadcast receiver registered in onResume and unregistered in onDestroy reloads the list when
 * told that one of four options changed.
 */
package app.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;
import com.jalvera.androidupsanet.models.UPSAOptions;

import androidx.activity.result.contract.ActivityResultContracts;

import app.adapters.ExpandableItemAdapter;
import app.adapters.FichaAdapter;
import app.adapters.SubjectAdapter;
import app.data.SurveyResult;
import app.image.AppUtils;
import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OptionListFragment extends Fragment {

    /**
     * Raw text that parseGroupsFor turns into groups; read only in the extended branch of
     * loadData.
     */
    private String preloadedOption;
    private Activity activity;
    /**
     * When true, loadData skips the network and disables pull-to-refresh.
     */
    private boolean extendedOption;
    private UPSAOptions options;
    /**
     * Bound to the looper of the thread that constructs the fragment; request callbacks post view
     * changes through it.
     */
    private final Handler handler = new Handler();
    private RecyclerView recyclerView;
    /**
     * Set only by the filterable branch of handleResponse; the search box filters it and does
     * nothing while it is null.
     */
    private FichaAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * When filterable is true the result goes to a filterable FichaAdapter, otherwise to an
     * ExpandableItemAdapter. The refresh spinner starts here and stops in handleResponse.
     */
    private void loadOptionData(String option, String query, boolean filterable) {
        refreshLayout.setRefreshing(true);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        switch (option) {
            // Teacher query: the query goes out as querydocente with type horariojson, and the
            // option is rewritten so the response is parsed as horariojson instead of under the
            // original name.
            case "misdocentesjson": {
                nameValuePairs.add(new NameValuePair("querydocente", query));
                nameValuePairs.add(new NameValuePair("type", "horariojson"));
                option = "horariojson";
                break;
            }
            // Both admin listings share one request type and differ only in vigente: S for the
            // in-progress listing, N for the finished one.
            case "fichaapreciacionadminlistadofinalizadojson":
            case "fichaapreciacionadminlistadoencursojson": {

                nameValuePairs.add(new NameValuePair("type", "fichaadminmateriajson"));
                nameValuePairs.add(new NameValuePair("opt", "list"));
                String vigente = option.equals("fichaapreciacionadminlistadoencursojson") ? "S" : "N";
                nameValuePairs.add(new NameValuePair("vigente", vigente));
                break;
            }
            default: {
                // Any other option is sent unchanged as the type.
                nameValuePairs.add(new NameValuePair("type", option));
                break;
            }
        }
        ApiRequest apiRequest = new ApiRequest(activity, nameValuePairs, query);
        // Copied into a final local because option may be reassigned above and the lambda needs an
        // effectively final value.
        String finalOption = option;
        apiRequest.setCallback((response, error, errorType, message) ->
                handleResponse(filterable, finalOption, response, error, errorType, message));
        apiRequest.execute();
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }


    private void showAdapterData(Object data) {
        recyclerView.setAdapter(adapter);
        // Resolved from the fragment's own option, not the possibly rewritten one; Enum.valueOf
        // throws IllegalArgumentException for a name with no matching constant.
        AppUtils.RequestKind kind = AppUtils.RequestKind.valueOf(options.getOpcion());
        // Passing true makes showEmptyMessage return at once, so the filterable list never shows
        // the no-data dialog.
        showEmptyMessage(data, true, kind);
    }

    private void showAdapterList(ExpandableItemAdapter adapter, ArrayList<SurveyResult> result) {
        recyclerView.setAdapter(adapter);
        AppUtils.RequestKind kind = AppUtils.RequestKind.valueOf(options.getOpcion());
        // Passing false lets showEmptyMessage check for an empty cenacejson list.
        showEmptyMessage(result, false, kind);
    }

    private void showErrorDialog(Respuesta response, int errorCode) {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", response.getMensaje());
            // The request code is the 0 or 666 chosen in handleResponse; because the activity
            // starts the dialog, its result goes to the activity, not to this fragment.
            activity.startActivityForResult(intent, errorCode);
        } catch (Exception ignored) {
        }
    }


    private void handleResponse(boolean filterable, String option, Object response, boolean error, AppUtils.ErrorType errorType, String message) {
        // The spinner is stopped first, on every outcome including errors.
        handler.post(this::stopRefreshing);
        // Request code for the error dialog: 0 for these options, 666 otherwise
        int exceptionCode = 0;
        // Example: notasjson gives code 0; fichaapreciacionv2json gives 0 only when an academic
        // admin, admin or corrector is logged in, otherwise 666; any option not named here gives
        // 666.
        boolean hasEvaluation = options.getOpcion().equals("fichaapreciacionv2json");
        if (!(hasEvaluation && (AppUtils.isAcademicAdminLoggedIn(activity) || AppUtils.isAdminLoggedIn(activity) || AppUtils.isCorrectorLoggedIn(activity)) ||
                options.getOpcion().equals("notasjson") ||
                options.getOpcion().equals("faltasjson") ||
                options.getOpcion().equals("historicojson") ||
                options.getOpcion().equals("asistenciaonlinejson"))) {
            exceptionCode = 666;
        }
        if (error) {
            // Transport errors go to dispatchError with the same code and skip parsing entirely.
            AppUtils.dispatchError(activity, handler, errorType, exceptionCode);
            return;
        }
        Respuesta respuesta = (Respuesta) response;
        // Error 0 means success; any other value goes to the else branch.
        if (respuesta.getError() == 0) {
            if (filterable) {
                // Parsed under the possibly rewritten option, so a misdocentesjson request is
                // parsed as horariojson; the result is cast straight to a SurveyResult list.
                Object data = ResponseParser.parseArray(option, JsonUtils.decode(respuesta.getData()), activity);
                // Stored in the field before the post, so the search box filters this new list
                // once it is shown.
                adapter = new FichaAdapter((ArrayList<SurveyResult>) data, activity, handler, options);
                handler.post(() -> showAdapterData(data));
                return;
            }
            ArrayList<SurveyResult> items = new ArrayList<>();
            Object data = ResponseParser.parseArray(option, JsonUtils.decode(respuesta.getData()), activity);
            // Only SurveyResult elements are kept; a result that is not an ArrayList gives an
            // empty list, which for cenacejson then triggers the no-data dialog.
            if (data instanceof ArrayList<?>) {
                for (Object object : (ArrayList<?>) data) {
                    if (object instanceof SurveyResult) {
                        items.add((SurveyResult) object);
                    }
                }
            }
            ExpandableItemAdapter expandableItemAdapter = new ExpandableItemAdapter(activity, items,
                    AppUtils.RequestKind.valueOf(option), handler);
            recyclerView.post(() -> showAdapterList(expandableItemAdapter, items));
        } else {
            // Server-reported errors reach the dialog only for users who are neither academic
            // admins nor admins; for those two roles the failure shows nothing beyond the stopped
            // spinner.
            if (!AppUtils.isAcademicAdminLoggedIn(activity) && !AppUtils.isAdminLoggedIn(activity)) {
                int finalExceptionCode = exceptionCode;
                handler.post(() -> showErrorDialog(respuesta, finalExceptionCode));
            }
        }
    }

    private void showFilteredAdapter(SubjectAdapter subjectAdapter) {
        recyclerView.setAdapter(subjectAdapter);
    }

    private final BroadcastReceiver optionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without extras, with a null option, or with an option outside these four
            // is ignored. The reload always uses this fragment's own option, not the one carried
            // by the broadcast.
            if (intent.getExtras() != null) {
                String opt = "";
                try {
                    opt = intent.getExtras().getString("option");
                } catch (Exception e) {
                    //empty
                }
                if (opt == null) {
                    return;
                }
                if (!opt.equals("fichaapreciacionadminlistadoencursojson") &&
                        !opt.equals("fichaapreciacionadminlistadofinalizadojson") &&
                        !opt.equals("fichadetallev2json") &&
                        !opt.equals("encuestasjson")) {
                    return;
                }
                loadOptionData(options.getOpcion(), options.getAdminQuery(), options.isRecyclerView());
            }
        }
    };

    /**
     * Any result of the no-data dialog, OK or cancelled, closes the host activity.
     */
    private void onDialogResult(ActivityResult result) {
        activity.finish();
    }

    /**
     * Pull-to-refresh handler; it repeats the request loadData makes for a network-backed list.
     */
    private void reloadData() {
        loadOptionData(options.getOpcion(), options.getAdminQuery(), options.isRecyclerView());
    }

    /**
     * Shows an info dialog only when the list is not filterable, the kind is cenacejson and the
     * list is empty; closing that dialog finishes the activity through onDialogResult.
     */
    private void showEmptyMessage(Object data, boolean filterable, AppUtils.RequestKind kind) {
        if (filterable) {
            return;
        }
        if (kind != AppUtils.RequestKind.cenacejson) {
            return;
        }
        if (((List<?>) data).size() > 0) {
            return;
        }
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_info);
            intent.putExtra("texto", activity.getString(R.string.action_nodata_to_show));
            resultLauncher.launch(intent);
        } catch (Exception e) {
            //empty
        }
    }

    /**
     * Registered during construction because registerForActivityResult must run before the
     * fragment is started.
     */
    private final ActivityResultLauncher resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onDialogResult(result));

    private void loadData() {
        if (!extendedOption) {
            loadOptionData(options.getOpcion(),
                    options.getAdminQuery(),
                    options.isRecyclerView());
        } else {
            // The preloaded groups are fixed, so the refresh gesture is turned off instead of
            // issuing a request.
            refreshLayout.setEnabled(false);
            Object data = ResponseParser.parseGroupsFor(options.getOpcion(),
                    preloadedOption, activity);
            List<SurveyResult> groups = (List<SurveyResult>) data;
            // A null parse result leaves the list empty, with no message.
            if (groups != null) {
                SubjectAdapter subjectAdapter = new SubjectAdapter(activity, groups,
                        AppUtils.RequestKind.valueOf(options.getOpcion()));
                recyclerView.post(() -> showFilteredAdapter(subjectAdapter));
            }
        }
    }

    /**
     * The three arguments are read back in onCreateView under these same keys.
     */
    public static Fragment newInstance(UPSAOptions option,
                                       boolean extendedOption,
                                       String preloaded) {
        Fragment fragment = new OptionListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("section_option", option);
        bundle.putBoolean("extended_option", extendedOption);
        bundle.putString("preloaded_option", preloaded);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped because unregisterReceiver throws IllegalArgumentException for a receiver
            // that is not registered.
            activity.unregisterReceiver(optionReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("com.jalvera.androidupsanet.ACTION_REFRESH");
        try {
            // Not exported from API 33 (Android 14 refuses a receiver without the flag): only
            // this app's own broadcasts reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(optionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(optionReceiver, filter);
            }
        } catch (Exception ignored) {
        }
        String opt = options.getOpcion();
        // Only the two admin listings reload on each resume; other options load once from
        // onCreateView or on refresh.
        if (opt.equals("fichaapreciacionadminlistadoencursojson") ||
                opt.equals("fichaapreciacionadminlistadofinalizadojson")) {
            loadOptionData(options.getOpcion(), options.getAdminQuery(), options.isRecyclerView());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upsa, container, false);
        activity = getActivity();
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.swipeContainer);
        EditText searchText = view.findViewById(R.id.buscador_adapter);
        // Without arguments, an empty UPSAOptions is used. The following getString call still
        // dereferences getArguments(), though.
        options = getArguments() != null ? (UPSAOptions) getArguments().getSerializable("section_option") : new UPSAOptions();
        preloadedOption = getArguments().getString("preloaded_option");
        extendedOption = getArguments().getBoolean("extended_option");
        // The search box is shown only for the two admin listings; a null option hides it.
        if (options.getOpcion() != null &&
                (options.getOpcion().equals("fichaapreciacionadminlistadoencursojson") ||
                        options.getOpcion().equals("fichaapreciacionadminlistadofinalizadojson"))) {
            searchText.setVisibility(View.VISIBLE);
        } else {
            searchText.setVisibility(View.GONE);
        }
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lower-cased with the default locale before filtering; typing before a filterable
                // response arrives is dropped because adapter is still null.
                String text = s.toString().toLowerCase(Locale.getDefault());
                if (adapter != null) {
                    adapter.filter(text);
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        refreshLayout.setOnRefreshListener(this::reloadData);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Runs last, so refreshLayout, recyclerView and options are all set before a request can
        // start or its callback can use them.
        loadData();
        return view;
    }
}
