/*
 * Final tab of the self-evaluation survey. onCreate takes the shared view model and the survey id.
 * onViewCreated keeps the evaluation field pointed at the shared value and wires the send button
 * to sendSurvey. sendSurvey checks that section 7 was saved, adds the comments, publishes the
 * evaluation, and builds a SurveyUploader from it and the four answer lists. onUploaded closes the
 * activity on success.
 */
package app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.EncuestaAutoEvaluativaViewModel;
import com.jalvera.androidupsanet.models.EncuestaAutoevaluacion;
import com.jalvera.androidupsanet.models.Respuesta;

import app.sync.SurveyUploader;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Last section of the self-evaluation survey: optional comments, then the whole survey (the
 * evaluation and the four answer lists of the shared view model) is sent through SurveyUploader.
 * A successful send closes the survey screen.
 */
public class EncuestaSeccion8Fragment extends Fragment {
    /**
     * Passed to SurveyUploader along with the survey data.
     */
    private final Handler handler = new Handler();
    EncuestaAutoEvaluativaViewModel viewModel;
    /**
     * Replaced by the observed shared evaluation, so the comments are added to the one the earlier
     * sections filled.
     */
    EncuestaAutoevaluacion evaluation = new EncuestaAutoevaluacion();
    String surveyId;
    /**
     * Optional: sendSurvey never checks it, so empty comments are sent as an empty string.
     */
    EditText commentsInput;

    public static Fragment newInstance(String surveyId) {
        Fragment fragment = new EncuestaSeccion8Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("section_idencuesta", surveyId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(EncuestaAutoEvaluativaViewModel.class);
        surveyId = getArguments().getString("section_idencuesta");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_encuesta_autoevaluacion_seccion8, container, false);
        commentsInput = view.findViewById(R.id.encuesta_autoevaluativa_comentarios);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = requireActivity().findViewById(R.id.tabs);
        viewModel.getEncuestaAutoevaluacion().observe(getViewLifecycleOwner(),
                value -> evaluation = (EncuestaAutoevaluacion) value);
        view.findViewById(R.id.btn_enviar_encuesta).setOnClickListener(v -> sendSurvey(tabLayout));
    }

    private void sendSurvey(TabLayout tabLayout) {
        // Section 7 must be saved first; it is saved only after section 6, and so on back to 1.
        if (viewModel.getEncuestaAERespuestas().getValue() == null) {
            Toast.makeText(requireActivity(), "Debe completar la seccion 7 para continuar", Toast.LENGTH_SHORT).show();
            Objects.requireNonNull(tabLayout.getTabAt(6)).select();
            return;
        }
        // The survey id and the comments are written just before the upload, so they hold whatever
        // the screen shows at the moment of sending.
        evaluation.setIdEncuesta(surveyId);
        evaluation.setComentariosEncuesta(commentsInput.getText().toString());
        // Published so the view model also holds the final evaluation, comments included.
        viewModel.setEncuestaAutoevaluacion(evaluation);
        // The uploader is only constructed here. It gets each answer list as the view model's
        // current value cast to ArrayList, in the order teacher, office, support, then section 7,
        // with the handler between the first and second lists, and onUploaded as its callback.
        new SurveyUploader(requireActivity(), surveyId, evaluation,
                (ArrayList) viewModel.getEncuestaAERespuestasDocente().getValue(), handler,
                (ArrayList) viewModel.getEncuestaAERespuestasInstancia().getValue(),
                (ArrayList) viewModel.getEncuestaAERespuestasApoyo().getValue(),
                (ArrayList) viewModel.getEncuestaAERespuestas().getValue(),
                this::onUploaded);
    }

    private void onUploaded(Respuesta respuesta) {
        // Only an error code of 0, with the fragment still attached to an activity, closes the
        // survey screen; any other reply leaves the tabs open.
        if (respuesta.getError() == 0 && getActivity() != null)
            getActivity().finish();
    }
}
