/*
 * Third tab of the self-evaluation survey. It collects weekly hours in class, in support
 * activities and studying at home, plus a participation choice. It shares the activity-scoped view
 * model with the other section tabs and keeps its evaluation field in step with it through an
 * observer. Pressing Next requires that section 2 stored a study-and-work answer, that all three
 * hour fields are filled and that a participation option is checked; it then writes the answers,
 * stores the object and selects the fourth tab.
 */
package app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.EncuestaAutoEvaluativaViewModel;
import com.jalvera.androidupsanet.models.EncuestaAutoevaluacion;

import java.util.Objects;

public class SelfEvaluationSection3Fragment extends Fragment {
    EditText classHoursInput;
    EditText supportHoursInput;
    EditText homeHoursInput;
    Button nextSectionButton;
    EncuestaAutoEvaluativaViewModel evaluationViewModel = new EncuestaAutoEvaluativaViewModel();
    EncuestaAutoevaluacion evaluation= new EncuestaAutoevaluacion();
    String surveyId;
    RadioGroup participationGroup;

    private void saveSectionAndAdvance(View mainView, TabLayout tabLayout, View view) {
        // An empty study-and-work value means section 2 was not saved, so the user is sent back to
        // the tab at index 1.
        if (!evaluation.getEstudiaTrabaja().equals("")) {
            evaluation.setIdEncuesta(surveyId);
            // With no participation option checked the id is -1; that counts as incomplete.
            if (validateHours(mainView) && participationGroup.getCheckedRadioButtonId() != -1){
                // The hours are stored as the raw text typed, with no numeric check here.
                evaluation.setHrsUniversidad(classHoursInput.getText().toString());
                evaluation.setHrsActividadesAcademicas(supportHoursInput.getText().toString());
                evaluation.setHrsEstudioCasa(homeHoursInput.getText().toString());

                RadioButton participationButton = (RadioButton) mainView.findViewById(participationGroup.getCheckedRadioButtonId());
                // The tag of the checked option, not its label, is what gets stored.
                evaluation.setAsistioCongreso(participationButton.getTag().toString());

                evaluationViewModel.setEncuestaAutoevaluacion(evaluation);
                Toast.makeText(requireActivity(), "Datos guardados, por favor continue" , Toast.LENGTH_SHORT).show();
                Objects.requireNonNull(tabLayout.getTabAt(3)).select();
            }
            else
                Toast.makeText(requireActivity(), "Por favor complete los campos para continuar" , Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(requireActivity(), "Debe completar la seccion 2 para continuar" , Toast.LENGTH_SHORT).show();
            Objects.requireNonNull(tabLayout.getTabAt(1)).select();
        }
    }


    /**
     * Looks the three fields up again in the given view and checks only that none is empty: "0"
     * passes, and one blank field fails the whole section.
     */
    public boolean validateHours(View mainView) {
        classHoursInput = (EditText) mainView.findViewById(R.id.encuesta_autoevaluativa_horas_semanales_clases);
        supportHoursInput = (EditText) mainView.findViewById(R.id.encuesta_autoevaluativa_horas_semanales_apoyo);
        homeHoursInput = (EditText) mainView.findViewById(R.id.encuesta_autoevaluativa_horas_semanales_casa);
        return !TextUtils.isEmpty(classHoursInput.getText()) && !TextUtils.isEmpty(supportHoursInput.getText()) && !TextUtils.isEmpty(homeHoursInput.getText());
    }


    public static Fragment newInstance(String surveyId) {
        Fragment fragment = new SelfEvaluationSection3Fragment();
        Bundle arguments = new Bundle();
        arguments.putString("section_idencuesta", surveyId);
        fragment.setArguments(arguments);
        return fragment; }

    @Override
    public void onViewCreated(View mainView, Bundle savedInstanceState){
        super.onViewCreated(mainView, savedInstanceState);

        nextSectionButton = mainView.findViewById(R.id.btn_ir_seccion4);
        participationGroup = (RadioGroup) mainView.findViewById(R.id.radio_group_participacion);
        TabLayout tabLayout = requireActivity().findViewById(R.id.tabs);

        // Observing with the view's lifecycle owner stops updates once the view is destroyed, and
        // the callback takes the view model's current value.
        evaluationViewModel.getEncuestaAutoevaluacion().observe(getViewLifecycleOwner(), new Observer<EncuestaAutoevaluacion>() {
            @Override
            public void onChanged(EncuestaAutoevaluacion encuestaAutoevaluacion) {
                evaluation = (EncuestaAutoevaluacion) evaluationViewModel.getEncuestaAutoevaluacion().getValue();
            }
        });

        nextSectionButton.setOnClickListener((view) -> {
            saveSectionAndAdvance(mainView, tabLayout, view);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        evaluationViewModel = new ViewModelProvider(this.requireActivity()).get(EncuestaAutoEvaluativaViewModel.class);
        // Arguments must be set as newInstance does; the id read here is the one it stored.
        surveyId = getArguments().getString("section_idencuesta");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_encuesta_autoevaluacion_seccion3, container, false);

        classHoursInput = (EditText) view.findViewById(R.id.encuesta_autoevaluativa_horas_semanales_clases);
        supportHoursInput = (EditText) view.findViewById(R.id.encuesta_autoevaluativa_horas_semanales_apoyo);
        homeHoursInput = (EditText) view.findViewById(R.id.encuesta_autoevaluativa_horas_semanales_casa);

        return view;
    }
}
