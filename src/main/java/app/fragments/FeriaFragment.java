/*
 * Shows whether the user takes part in a fair and lets them change it with a checkbox.
 * checkRegistration asks the server with opt "verificar" and reads REGISTRADO and the logo URL
 * from the response data. It then sets the checkbox, intro text and logo. It runs on view creation
 * with a loading dialog and on every resume without one, so the first display makes two requests.
 * A user tap on the checkbox sends the new state with opt "participar", and the reply's PARTICIPAR
 * value is applied back to the checkbox. Error dialogs are launched through resultLauncher, and
 * closing one finishes the host activity.
 */
package app.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;

import dmax.dialog.SpotsDialog;
import app.json.ApiRequest;
import app.image.AppUtils;
import app.image.ImageLoaderFacade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeriaFragment extends Fragment {
    private final Handler handler = new Handler();
    /**
     * Registered as a field initializer, as registerForActivityResult requires before creation.
     * Every error dialog launched here finishes the host activity once it returns.
     */
    private final ActivityResultLauncher resultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> closeOnResult(result));
    private ImageView logoView;
    private TextView introText;

    /**
     * Shared by both requests. The verify callback writes it off the UI thread, the checkbox
     * listener writes it on a tap, and callParticipating sends it.
     */
    private Boolean participating = false;
    private ImageLoaderFacade logoLoader;
    private FragmentActivity activity;
    private CheckBox participateBox;

    public FeriaFragment() {
    }

    public static Fragment newInstance() {
        return new FeriaFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment returns to the foreground, without a dialog, so the checkbox
        // follows the server state.
        checkRegistration(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        logoLoader = new ImageLoaderFacade(activity, handler, false);
        View rootView = inflater.inflate(R.layout.fragment_feriaemprendimiento, container, false);
        introText = (TextView) rootView.findViewById(R.id.texto_introduccion);
        participateBox = (CheckBox) rootView.findViewById(R.id.feria_participar);
        logoView = (ImageView) rootView.findViewById(R.id.logoferia);
        participateBox.setOnCheckedChangeListener((buttonView, isChecked) -> onParticipateChanged(buttonView, isChecked));
        checkRegistration(true);
        return rootView;
    }

    /**
     * When withDialog is false no loading dialog is shown, and none is dismissed in the callback.
     */
    private void checkRegistration(boolean withDialog) {
        // The dialog is built even when it will not be shown; the callback dismisses it only when
        // withDialog is true.
        AlertDialog loadingDialog = new SpotsDialog.Builder().setContext(activity).setMessage(R.string.action_network_working).setTheme(R.style.Custom).setCancelable(false).build();
        if (withDialog)
            loadingDialog.show();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", "feriaemprendimientojson"));
        params.add(new NameValuePair("opt", "verificar"));

        ApiRequest request = new ApiRequest(activity, params, "");
        request.setCallback((result, hasError, errorType, message) ->
                {
                    if (withDialog)
                        loadingDialog.dismiss();
                    if (hasError)
                        AppUtils.dispatchError(activity, handler, errorType, 666);
                    else {
                        Respuesta respuesta = (Respuesta) result;
                        if (respuesta.getError() == 0)
                            try {
                                // REGISTRADO equal to 1 means registered; any other number means
                                // not registered. A missing key or data that is not valid JSON
                                // throws and falls through to showException.
                                participating = new JSONObject(respuesta.getData()).getInt("REGISTRADO") == 1;
                                // The data is parsed a second time to read the logo URL; an empty
                                // URL is skipped in showRegistration.
                                final String logoURL = new JSONObject(respuesta.getData()).getString("logo");
                                handler.post(() -> showRegistration(respuesta, logoURL));
                            } catch (Exception ignored) {
                                handler.post(() -> showException());
                            }
                        else
                            handler.post(() -> showError(respuesta));
                    }
                }
        );
        request.execute();
    }

    private void callParticipating() {
        AlertDialog loadingDialog = new SpotsDialog.Builder().setContext(activity).setMessage(R.string.action_network_working).setTheme(R.style.Custom).setCancelable(false).build();
        // The dialog is not cancelable, so the screen is blocked until the callback dismisses it.
        loadingDialog.show();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", "feriaemprendimientojson"));
        params.add(new NameValuePair("opt", "participar"));
        // onParticipateChanged has already set participating to the box's new state, so this sends
        // "1" for checked and "0" for unchecked.
        params.add(new NameValuePair("participar", (participating ? "1" : "0")));
        ApiRequest request = new ApiRequest(activity, params, "");
        request.setCallback((result, hasError, errorType, message) ->
                {
                    loadingDialog.dismiss();
                    if (hasError)
                        AppUtils.dispatchError(activity, handler, errorType, 0);
                    else {
                        Respuesta respuesta = (Respuesta) result;
                        // The server's message is shown as a toast before its data is checked,
                        // whatever the error field says.
                        AppUtils.postToast(activity, handler, respuesta.getMensaje());
                        handler.post(() -> participateState(respuesta));
                    }
                }
        );
        request.execute();
    }

    private void participateState(Respuesta respuesta) {
        try {
            // The checkbox is set from the server's PARTICIPAR value, so a rejected change puts
            // the box back.
            participating = (new JSONObject(respuesta.getData()).getInt("PARTICIPAR") == 1);
            // setChecked calls onParticipateChanged again; its isPressed check is what keeps this
            // from sending a further request.
            participateBox.setChecked(participating);
        } catch (Exception exception) {
            // If the reply cannot be parsed, the generic exception dialog opens, and closing it
            // finishes the activity.
            try {
                Intent intent = new Intent(activity, ActivityDialog.class);
                intent.putExtra("icon", R.drawable.ic_actionexception);
                intent.putExtra("texto", activity.getResources().getString(R.string.action_exception));
                resultLauncher.launch(intent);
            } catch (Exception ignored) {
            }
        }
    }

    private void showRegistration(Respuesta respuesta, String logoURL) {
        // participating was set in the request callback before this was posted, so the box shows
        // the server's value.
        participateBox.setChecked(participating);
        introText.setText(respuesta.getMensaje());
        if (logoURL.length() > 0)
            logoLoader.display(logoURL, logoView);
    }

    private void showException() {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", activity.getResources().getString(R.string.action_exception));
            resultLauncher.launch(intent);
        } catch (Exception ignored) {
        }
    }

    private void showError(Respuesta respuesta) {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", respuesta.getMensaje());
            resultLauncher.launch(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void closeOnResult(ActivityResult result) {
        activity.finish();
    }

    private void onParticipateChanged(CompoundButton buttonView, boolean isChecked) {
        // Any change, tapped or programmatic, updates the local flag.
        participating = isChecked;
        // only user taps are sent to the server, not programmatic changes
        if (buttonView.isPressed())
            callParticipating();
    }


}
