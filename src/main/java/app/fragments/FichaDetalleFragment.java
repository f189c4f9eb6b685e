/*
 * Loads the detail of one ficha by its id and shows it as a list with pull-to-refresh. Each load
 * clears the stored ficha answers, shows a loading dialog and requests "fichadetallev2json" with
 * the id. It then parses the decoded data into a list. Each ChoiceGroup in the list gets an
 * EvaluationDetailAdapter inside a RecyclerAdapter, which is attached on the UI thread. A server
 * error opens a dialog through resultLauncher, and closing it finishes the host activity.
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.adapters.EvaluationDetailAdapter;
import app.data.ChoiceGroup;
import dmax.dialog.SpotsDialog;
import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;
import recycler.RecyclerAdapter;
import app.image.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FichaDetalleFragment extends Fragment {
    private final Handler handler = new Handler();
    /**
     * Its result finishes the host activity, so a server error ends the screen once its dialog is
     * closed.
     */
    private final ActivityResultLauncher resultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> closeOnResult(result));
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private Activity activity;
    private String fichaId;

    public FichaDetalleFragment() {
    }

    /**
     * Both values are stored, but this class only reads back fichaid_option.
     */
    public static Fragment newInstance(String fichaId, UPSAOptions fichasOption) {
        Fragment fragment = new FichaDetalleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("section_option", fichasOption);
        bundle.putString("fichaid_option", fichaId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ficha_detalle, container, false);
        activity = getActivity();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        if (getArguments() != null)
            fichaId = getArguments().getString("fichaid_option");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        // A pull runs the same load as the first display, including clearing the stored answers.
        swipeRefresh.setOnRefreshListener(() -> loadFicha());
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        loadFicha();
        return rootView;
    }

    private void loadFicha() {
        // The stored answers are reset to "{}" before every load, refreshes included.
        AppUtils.setFichaAnswers(activity, new JSONObject().toString());
        AlertDialog loadingDialog = new SpotsDialog.Builder().setContext(activity).setMessage(R.string.action_network_working).setTheme(R.style.Custom).setCancelable(false).build();
        loadingDialog.show();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", "fichadetallev2json"));
        params.add(new NameValuePair("extra", fichaId));
        ApiRequest request = new ApiRequest(activity, params, "0");
        request.setCallback((result, hasError, errorType, message) ->
                {
                    // Posted first, whatever the outcome, so the dialog and the refresh spinner
                    // stop on success and on failure.
                    handler.post(() -> hideLoading(loadingDialog));
                    if (hasError)
                        AppUtils.dispatchError(activity, handler, errorType, 666);
                    else {
                        Respuesta respuesta = (Respuesta) result;
                        if (respuesta.getError() == 0) {
                            // The parser is keyed by the same request type. A result that is not
                            // an ArrayList leaves the adapter empty, and items that are not
                            // ChoiceGroup are skipped.
                            Object fichaDetalle = ResponseParser.parseArray("fichadetallev2json", JsonUtils.decode(respuesta.getData()), activity);
                            RecyclerAdapter adaptador = new RecyclerAdapter();
                            if (fichaDetalle instanceof ArrayList) {
                                for (Object ficha : (ArrayList) fichaDetalle)
                                    if (ficha instanceof ChoiceGroup)
                                        adaptador.addItem(new EvaluationDetailAdapter(activity, (ChoiceGroup) ficha));
                            }
                            // The adapter is built on the callback thread but attached on the
                            // handler thread; it replaces any earlier one.
                            handler.post(() -> showAdapter(adaptador));
                        } else
                            handler.post(() -> showError(respuesta));
                    }
                }

        );
        request.execute();
    }

    private void hideLoading(AlertDialog loading) {
        loading.dismiss();
        swipeRefresh.setRefreshing(false);
    }

    private void showAdapter(RecyclerAdapter adaptador) {
        recyclerView.setAdapter(adaptador);
    }

    private void showError(Respuesta respuesta) {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", respuesta.getMensaje());
            // Launching failures are ignored, so the screen then stays open without a message.
            resultLauncher.launch(intent);
        } catch (Exception ignored) {
        }
    }

    private void closeOnResult(ActivityResult result) {
        // Finishes the host activity whatever the dialog returns.
        activity.finish();
    }
}
