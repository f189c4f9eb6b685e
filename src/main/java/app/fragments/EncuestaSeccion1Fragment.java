/*
 * Collects section 1 of the self-evaluation survey. onCreate takes the view model and reads the
 * survey id and the prefill data from the arguments; onCreateView binds the five inputs and fills
 * four of them when that data exists. onViewCreated keeps the evaluation field pointed at the
 * shared value and wires the button to saveSection. saveSection checks the inputs, writes them
 * into the evaluation, publishes it and selects the second tab.
 */
package app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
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

import app.data.SurveyAddress;

import java.util.Objects;

/**
 * Section 1 of the self-evaluation survey: the personal data the server sent (career, entry
 * semester, sex, age), which the student may correct, plus the current cycle; all five are
 * required before the evaluation shared with the other tabs is saved.
 */
public class EncuestaSeccion1Fragment extends Fragment {
    EncuestaAutoEvaluativaViewModel viewModel;
    /**
     * A blank evaluation until the observer delivers the shared one; after that, saveSection
     * writes onto the object the other tabs saved.
     */
    EncuestaAutoevaluacion evaluation = new EncuestaAutoevaluacion();
    String surveyId;
    /**
     * May be null when no prefill data was passed; then the four fields start empty.
     */
    SurveyAddress info;
    EditText careerInput;
    EditText entrySemesterInput;
    EditText sexInput;
    EditText ageInput;
    /**
     * The only input never prefilled, so the student always types the cycle.
     */
    EditText cycleInput;

    /**
     * The survey id and the info go under the keys onCreate reads back.
     */
    public static Fragment newInstance(SurveyAddress info, String surveyId) {
        Fragment fragment = new EncuestaSeccion1Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("section_idencuesta", surveyId);
        bundle.putSerializable("section_info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the host activity, so all section tabs share one evaluation.
        viewModel = new ViewModelProvider(requireActivity()).get(EncuestaAutoEvaluativaViewModel.class);
        surveyId = getArguments().getString("section_idencuesta");
        info = (SurveyAddress) getArguments().getSerializable("section_info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_encuesta_autoevaluacion_seccion1, container, false);
        careerInput = view.findViewById(R.id.encuesta_autoevaluativa_carrera);
        entrySemesterInput = view.findViewById(R.id.encuesta_autoevaluativa_semestre_ingreso);
        sexInput = view.findViewById(R.id.encuesta_autoevaluativa_sexo);
        ageInput = view.findViewById(R.id.encuesta_autoevaluativa_edad);
        cycleInput = view.findViewById(R.id.encuesta_autoevaluativa_ciclo);
        // Without info the four fields stay empty, and saveSection refuses to continue until they
        // are typed.
        if (info != null) {
            careerInput.setText(info.getCareer());
            entrySemesterInput.setText(info.getEntrySemester());
            sexInput.setText(info.getSex());
            ageInput.setText(info.getAge());
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tab bar belongs to the host activity's layout, not to this fragment's view.
        TabLayout tabLayout = requireActivity().findViewById(R.id.tabs);
        // Keeps the local evaluation in step with what the other tabs saved.
        viewModel.getEncuestaAutoevaluacion().observe(getViewLifecycleOwner(),
                value -> evaluation = (EncuestaAutoevaluacion) value);
        // The tab bar is found once here and handed to saveSection, which uses it to move on.
        view.findViewById(R.id.btn_ir_seccion2).setOnClickListener(v -> saveSection(tabLayout));
    }

    private void saveSection(TabLayout tabLayout) {
        // The inputs are checked in this order and the loop stops at the first empty one, so only
        // that field gets the error mark. With the career filled and the entry semester empty,
        // only the semester is marked and nothing is saved.
        EditText[] inputs = {careerInput, entrySemesterInput, sexInput, ageInput, cycleInput};
        for (EditText input : inputs) {
            if (TextUtils.isEmpty(input.getText())) {
                input.setError("Este campo es requerido");
                Toast.makeText(requireActivity(), "Por favor complete los campos para continuar", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The survey id comes from the arguments, so it is set even when the shared evaluation did
        // not have it yet.
        evaluation.setIdEncuesta(surveyId);
        evaluation.setCarrera(careerInput.getText().toString());
        evaluation.setSemestreIngreso(entrySemesterInput.getText().toString());
        evaluation.setSexoEstudiante(sexInput.getText().toString());
        evaluation.setEdadEstudiante(ageInput.getText().toString());
        evaluation.setIdCiclo(cycleInput.getText().toString());
        // Publishing hands the filled evaluation to every tab that observes the view model.
        viewModel.setEncuestaAutoevaluacion(evaluation);
        Toast.makeText(requireActivity(), "Datos guardados, por favor continúe", Toast.LENGTH_SHORT).show();
        // Index 1 is the second tab; requireNonNull throws if the tab bar has fewer than two tabs.
        Objects.requireNonNull(tabLayout.getTabAt(1)).select();
    }
}
