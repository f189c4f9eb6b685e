/*
 * Form that creates a ficha from a materia picked in a server-backed autocomplete and two
 * date-times from a picker. The three choices live in the strings materia, fechaInicio and
 * fechaFin. An empty string means "not chosen", and isFormValid needs all three filled. Submitting
 * shows a non-cancelable progress dialog and sends "saveficha". The reply dismisses the dialog and
 * opens a result dialog, and on success it also resets the form and broadcasts a refresh inside
 * the app's package.
 */
package app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;
import com.jalvera.androidupsanet.widget.DelayAutoCompleteTextView;

import app.data.UserLogin;

import app.adapters.AutoCompleteAdapter;
import dmax.dialog.SpotsDialog;
import app.image.AppUtils;
import app.image.DateUtils;
import app.json.ApiRequest;
import app.utils.DatePickerUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each field is either empty, meaning not chosen, or holds the value that will be sent. The
 * materia field holds the picked item's value and the dates hold formatted text.
 */
@SuppressWarnings({"FieldCanBeLocal", "unchecked"})
public class FichaCreateFragment extends Fragment {
    private final Handler handler = new Handler();
    private FragmentActivity activity;
    private DelayAutoCompleteTextView materiaInput;
    private Button fechaInicioButton;
    private Button fechaFinButton;
    private String materia = "";
    private String fechaInicio = "";
    private String fechaFin = "";
    // Hides the soft keyboard for whichever view has focus, and does nothing when there is none or
    // no input manager is returned. It is run after a materia is picked, and the caller catches
    // any exception.
    private final Runnable hideKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            final View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

        }
    };

    public static Fragment newInstance() {
        return new FichaCreateFragment();
    }

    // Called only after a successful save. It empties the three values and puts the default text
    // back on both date buttons. setText with false leaves the text empty without starting a
    // suggestion query.
    private void resetForm() {
        materia = "";
        fechaInicio = "";
        fechaFin = "";
        materiaInput.setText("", false);
        fechaInicioButton.setText(activity.getString(R.string.ficha_create_button_text));
        fechaFinButton.setText(activity.getString(R.string.ficha_create_button_text));
}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fichacrear, container, false);
        activity = getActivity();
        materiaInput = rootView.findViewById(R.id.ficha_create_materia);
        fechaInicioButton = rootView.findViewById(R.id.buttonfechainicio);
        fechaFinButton = rootView.findViewById(R.id.buttonfechafinal);

        fechaInicioButton.setOnClickListener(this::pickFechaInicio);
        fechaFinButton.setOnClickListener(this::pickFechaFin);
        rootView.findViewById(R.id.buttonsubmit).setOnClickListener(this::onSubmitClick);
        // The clear button hides itself and empties the text. The text watcher then resets materia
        // too.
        rootView.findViewById(R.id.clear_button).setOnClickListener(v -> onClearClick(rootView, v));

        // Suggestions are requested only once at least two characters are typed.
        materiaInput.setThreshold(2);

        // This request is prepared here but not executed. It is handed to AutoCompleteAdapter
        // together with the key "criterio", and the adapter runs the "getmaterias" lookups.
        final List<NameValuePair> filter = new ArrayList<>();
        filter.add(new NameValuePair("type", "fichaadminmateriajson"));
        filter.add(new NameValuePair("opt", "getmaterias"));
        ApiRequest request = new ApiRequest(activity, filter, "");
        materiaInput.setAdapter(new AutoCompleteAdapter(activity, request, "criterio"));
        materiaInput.setLoadingIndicator(rootView.findViewById(R.id.pb_loading_indicator));
        materiaInput.setClearButton(rootView.findViewById(R.id.clear_button));
        materiaInput.setOnItemClickListener(this::onMateriaSelected);
        // Any change of the text forgets the picked materia; a pick sets it again after its text.
        materiaInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) { materia = ""; }
            public void afterTextChanged(Editable s) {}
        });

        return rootView;
    }

    private void onMateriaSelected(AdapterView<?> parent, View view, int position, long id) {
        final UserLogin selected = (UserLogin) parent.getItemAtPosition(position);
        // Passing false fills in the chosen label without starting a new suggestion query. The
        // watcher still clears materia, so the order below matters.
        materiaInput.setText(selected.getText(), false);
        // Only selecting from the list sets materia; typing free text empties it and fails
        // validation.
        materia = selected.getValue();
        // Hiding the keyboard is best effort, and a failure must not undo the pick.
        try {
            hideKeyboardRunnable.run();
        } catch (Exception ignored) {}
    }

    // Clears the visible text, and with it (through the text watcher) the picked materia.
    private void onClearClick(View root, View view) {
        // Hides the clear button before emptying the text.
        root.findViewById(R.id.clear_button).setVisibility(View.GONE);
        materiaInput.setText("");
    }

    private void onSubmitClick(View view) {
        submitFicha();
    }

    private void pickFechaFin(View view) {
        new DatePickerUtils.Builder(activity)
                .setTitle(activity.getString(R.string.ficha_create_fechafinal))
                .setOnDateSelectedListener(this::setFechaFin)
                .show();

    }

    // The end date-time is kept as "dd/MM/yyyy HH:mm" text. That same string labels the button and
    // is sent to the server.
    private void setFechaFin(Date date) {
        fechaFin = DateUtils.formatDate(DateUtils.toMillis(date), "dd/MM/yyyy HH:mm");
        fechaFinButton.setText(fechaFin);
    }

    private void pickFechaInicio(View view) {
        new DatePickerUtils.Builder(activity)
                .setTitle(activity.getString(R.string.ficha_create_fechainicio))
                .setOnDateSelectedListener(this::setFechaInicio)
                .show();
    }

    private void setFechaInicio(Date date) {
        // Same format as fechaFin, so both dates reach the server as the same kind of text.
        fechaInicio = DateUtils.formatDate(DateUtils.toMillis(date), "dd/MM/yyyy HH:mm");
        fechaInicioButton.setText(fechaInicio);
    }

    private void submitFicha() {
        if(isFormValid()) {
            // Can't be cancelled, so the form can't be submitted again while a save runs.
            // handleSubmitResponse dismisses it before doing anything else, on every outcome.
            AlertDialog loadingDialog = new SpotsDialog.Builder()
                    .setContext(activity)
                    .setMessage(R.string.action_network_working)
                    .setTheme(R.style.Custom).setCancelable(false).build();
            loadingDialog.show();
            final List<NameValuePair> filter = new ArrayList<>();
            filter.add(new NameValuePair("type", "fichaadminmateriajson"));
            filter.add(new NameValuePair("opt", "saveficha"));
            filter.add(new NameValuePair("fechaini", fechaInicio));
            filter.add(new NameValuePair("fechafin", fechaFin));
            // All three values are sent exactly as stored. materia is the picked item's value, not
            // the visible label.
            filter.add(new NameValuePair("materia", materia));
            ApiRequest request = new ApiRequest(activity, filter, "");
            request.setCallback((response, error, errorType, message) -> handleSubmitResponse(loadingDialog, response, error, errorType, message));
            request.execute();
        } else {
            // An incomplete form sends nothing and only shows a short toast.
            Toast.makeText(activity, activity.getString(R.string.ficha_create_alert), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleSubmitResponse(AlertDialog loadingDialog, Object response, boolean networkError, AppUtils.ErrorType errorType, String message) {
        loadingDialog.dismiss();
        if (networkError) {
            // A network failure goes to AppUtils.dispatchError, and no result dialog opens.
            AppUtils.dispatchError(activity,handler,errorType,0);
        } else {
            final Respuesta respuesta = (Respuesta) response;
            handler.post(()-> showSubmitResult(respuesta));
        }
    }

    private boolean isFormValid() {
        final boolean materiaB = materia.length() > 0;
        final boolean inicioB = fechaInicio.length() > 0;
        final boolean finB = fechaFin.length() > 0;
        // The non-short-circuit & evaluates all three, with the same result as &&. An empty
        // materia gives false even when both dates are set.
        return materiaB & inicioB & finB;
    }

    private void showSubmitResult(Respuesta respuesta) {
        try {
            final Intent intent = new Intent(activity, ActivityDialog.class);
            // Error code 0 means success and picks the accept icon. Any other code picks the error
            // icon and keeps the form as it was.
            int icono = (respuesta.getError() == 0)
                    ? R.mipmap.ic_action_accept : R.drawable.ic_actionexception;
            intent.putExtra("icon", icono);
            intent.putExtra("texto", respuesta.getMensaje());
            if (respuesta.getError() == 0) {
                resetForm();
                // The refresh broadcast carries the option "fichadetallejson". setPackage limits
                // delivery to receivers in this app's package.
                final Intent refresh = new Intent("com.jalvera.androidupsanet.ACTION_REFRESH");
                refresh.putExtra("option", "fichadetallejson");
                refresh.setPackage("com.jalvera.androidupsanet");
                activity.sendBroadcast(refresh);
            }
            // The dialog opens on success and on failure alike, showing the server's message.
            this.activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
