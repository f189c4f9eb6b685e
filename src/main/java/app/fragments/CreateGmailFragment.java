/*
 * Sends one request whose only parameter is the option's opcion, and shows the server's reply in
 * ActivityDialog. onCreateView stores the activity and the option in fields, fills the intro and
 * button texts from introText and buttonText, and wires the button to sendRequest. The request's
 * callback closes the progress dialog, then passes either the error to AppUtils.dispatchError or
 * the reply to showResult. A subclass changes only the two texts.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.image.AppUtils;
import app.json.ApiRequest;
import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the user's institutional Gmail account: one button sends the option's opcion
 * (creategmailjson) and the server's message, with the new account and password, is shown.
 */
public class CreateGmailFragment extends Fragment {
    /**
     * Passed to AppUtils.dispatchError when the request fails.
     */
    private final Handler handler = new Handler();
    /**
     * Set in onCreateView; sendRequest and showResult both need it, and the button that calls them
     * exists only after that point.
     */
    private Activity activity;
    private UPSAOptions options;

    public CreateGmailFragment() {
    }

    public static Fragment newInstance(UPSAOptions option) {
        Fragment fragment = new CreateGmailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("section_option", option);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The explanation above the button.
     */
    int introText() {
        // Package-private, so a subclass in this package, such as the reset screen, can return its
        // own string resource id.
        return R.string.gmail_create_intro;
    }

    int buttonText() {
        return R.string.nav_gmail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gmail, container, false);
        activity = getActivity();
        options = (UPSAOptions) getArguments().getSerializable("section_option");
        ((TextView) rootView.findViewById(R.id.gmail_intro)).setText(introText());
        Button sendButton = rootView.findViewById(R.id.gmail_button);
        sendButton.setText(buttonText());
        sendButton.setOnClickListener(v -> sendRequest());
        return rootView;
    }

    private void sendRequest() {
        // The dialog cannot be cancelled, so it covers the screen until the callback dismisses it,
        // and the button cannot be pressed a second time meanwhile.
        AlertDialog dialog = new SpotsDialog.Builder().setContext(activity).setMessage(R.string.action_network_working).setTheme(R.style.Custom).setCancelable(false).build();
        dialog.show();
        List<NameValuePair> data = new ArrayList<>();
        // The type sent is the option's opcion as it stands, such as creategmailjson for the
        // create option.
        data.add(new NameValuePair("type", options.getOpcion()));
        ApiRequest request = new ApiRequest(activity, data, "");
        request.setCallback((response, error, errorType, message) -> {
            // Dismissed before the branch, so neither the error path nor the result path leaves
            // the progress dialog on screen.
            dialog.dismiss();
            if (error)
                AppUtils.dispatchError(activity, handler, errorType, 0);
            else
                showResult((Respuesta) response);
        });
        request.execute();
    }

    private void showResult(Respuesta respuesta) {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            // An error code of 0 picks the accept icon and any other code picks the exception
            // icon; the server's message is shown in both cases.
            intent.putExtra("icon", respuesta.getError() == 0 ? R.mipmap.ic_action_accept : R.drawable.ic_actionexception);
            intent.putExtra("texto", respuesta.getMensaje());
            // Any exception while building or starting the dialog activity is dropped, and the
            // screen stays as it was.
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
