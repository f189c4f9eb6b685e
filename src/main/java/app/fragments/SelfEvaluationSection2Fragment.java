/*
 * Second tab of a self-evaluation survey. It asks whether the student only studies or both studies
 * and works; for workers it also asks the kind of working day, and for hourly work the weekly
 * hours. The answers go into an EncuestaAutoevaluacion held by a view model scoped to the host
 * activity, so every section tab reads and writes the same object, and the observer keeps the
 * local evaluation field pointing at the view model's current value. The Next button checks that
 * section 1 filled the cycle id, validates this section, stores the object back and selects the
 * third tab. Two radio listeners decide whether the work questions are visible.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.EncuestaAutoEvaluativaViewModel;
import com.jalvera.androidupsanet.models.EncuestaAutoevaluacion;

import java.util.Objects;

public class SelfEvaluationSection2Fragment extends Fragment {
    /**
     * Top-level choice between study only and study with work; its listener decides which work
     * fields are visible.
     */
    RadioGroup timeDistributionGroup;
    RadioGroup workTypeGroup;
    RadioButton studyAndWorkButton;
    RadioButton soloStudyButton;
    RadioButton halfDayButton;
    RadioButton byHoursButton;
    RadioButton fullDayButton;
    EditText weeklyHoursInput;
    TextView distributionText;
    TextView jobTypeLabel;
    TextView hoursLabel;
    Button nextSectionButton;
    /**
     * Both initial instances are replaced, in onCreate and by the observer, so they only matter
     * before those run.
     */
    EncuestaAutoEvaluativaViewModel evaluationViewModel = new EncuestaAutoEvaluativaViewModel();
    EncuestaAutoevaluacion evaluation= new EncuestaAutoevaluacion();
    String surveyId;

    /**
     * Records the survey id and the study-and-work tag, stores the object in the view model and
     * moves to the tab at index 2. It is reached only after validateWorkSection has accepted the
     * working-day answer.
     */
    public void saveSectionAndAdvance(){
        TabLayout tabs = requireActivity().findViewById(R.id.tabs);
        evaluation.setIdEncuesta(surveyId);
        evaluation.setEstudiaTrabaja(studyAndWorkButton.getTag().toString());
        evaluationViewModel.setEncuestaAutoevaluacion(evaluation);
        Toast.makeText(requireActivity(), "Datos guardados, por favor continue" , Toast.LENGTH_LONG).show();
        Objects.requireNonNull(tabs.getTabAt(2)).select();}

    public void validateWorkSection(View mainView) {
        workTypeGroup = (RadioGroup) mainView.findViewById(R.id.radio_group_tipojornada);
        weeklyHoursInput = (EditText) mainView.findViewById(R.id.horas_trabajo_encuesta_autoevaluacion);
        studyAndWorkButton = (RadioButton) mainView.findViewById(R.id.radio_btn_estudiotrabajo);
        byHoursButton = mainView.findViewById(R.id.radio_btn_porhoras);

        // An id of -1 means no working day is chosen; the toast at the end covers that case.
        if(workTypeGroup.getCheckedRadioButtonId() != -1){
            RadioButton jobTypeButton = (RadioButton) mainView.findViewById(workTypeGroup.getCheckedRadioButtonId());
            evaluation.setTipoJornada(jobTypeButton.getTag().toString());
            // Full day and half day need no hours; only the by-hours option requires weekly hours.
            // Example: by hours with an empty field sets an error on the field and stays on this
            // tab.
            if (jobTypeButton != byHoursButton){
                saveSectionAndAdvance();
                return;
            }
            if (!TextUtils.isEmpty(weeklyHoursInput.getText())){
                evaluation.setHoraSemana(weeklyHoursInput.getText().toString());
                saveSectionAndAdvance();
                return; }
            weeklyHoursInput.setError("Este campo es requerido");
            Toast.makeText(requireActivity(), "Debes ingresar las horas que trabajas a la semana" , Toast.LENGTH_LONG).show();
            return;}
        Toast.makeText(requireActivity(), "Por favor selecciona el tipo de jornada" , Toast.LENGTH_SHORT).show();}

    public boolean isStudyAndWorkSelected(View mainView) {
        studyAndWorkButton = (RadioButton) mainView.findViewById(R.id.radio_btn_estudiotrabajo);
        return studyAndWorkButton.isChecked(); }

    /**
     * The survey id goes into the fragment arguments under the key that onCreate reads back.
     */
    public static Fragment newInstance(String surveyId) {
        Fragment fragment = new SelfEvaluationSection2Fragment();
        Bundle arguments = new Bundle();
        arguments.putString("section_idencuesta", surveyId);
        fragment.setArguments(arguments);
        return fragment; }

    private void toggleHoursFields(RadioGroup radioGroup, int checkedId) {
        // The hours label and field are shown only while the by-hours option is checked.
        int nextVisibility = checkedId == byHoursButton.getId() ? View.VISIBLE : View.GONE;
        hoursLabel.setVisibility(nextVisibility);
        weeklyHoursInput.setVisibility(nextVisibility); }


    private void updateWorkTypeVisibility(RadioGroup radioGroup, int checkedId) {
        if (checkedId == studyAndWorkButton.getId()) {
            jobTypeLabel.setVisibility(View.VISIBLE);
            workTypeGroup.setVisibility(View.VISIBLE);
            fullDayButton.setVisibility(View.VISIBLE);
            halfDayButton.setVisibility(View.VISIBLE);
            byHoursButton.setVisibility(View.VISIBLE);
            // A RadioGroup keeps a single listener, so setting it again on each study-and-work
            // pick replaces the earlier one.
            workTypeGroup.setOnCheckedChangeListener((group, checkedTypeId) -> {
                toggleHoursFields(group, checkedTypeId);
            });
            // A working-day option may still be checked from an earlier pick, so the hours fields
            // are restored to match it.
            if(byHoursButton.isChecked()){
                hoursLabel.setVisibility(View.VISIBLE);
                weeklyHoursInput.setVisibility(View.VISIBLE);
            }
            else {
                hoursLabel.setVisibility(View.GONE);
                weeklyHoursInput.setVisibility(View.GONE); }}
        else {
            // Hiding the group does not clear its checked option, so a later study-and-work pick
            // shows it again as it was.
            jobTypeLabel.setVisibility(View.GONE);
            hoursLabel.setVisibility(View.GONE);
            weeklyHoursInput.setVisibility(View.GONE);
            workTypeGroup.setVisibility(View.GONE);
            fullDayButton.setVisibility(View.GONE);
            halfDayButton.setVisibility(View.GONE);
            byHoursButton.setVisibility(View.GONE); }}

    private void goToNextSection(View mainView, TabLayout tabLayout, View view) {
        // An empty cycle id means section 1 was not completed, so the user is sent back to the
        // first tab.
        if(!evaluation.getIdCiclo().equals("")) {
            boolean isStudyAndWork = isStudyAndWorkSelected(mainView);
            if (isStudyAndWork) {
                validateWorkSection(mainView); }
            else if (soloStudyButton.isChecked()) {
                evaluation.setEstudiaTrabaja(soloStudyButton.getTag().toString());
                // Study-only answers fill working day and weekly hours with "NA", so later
                // sections see them as answered.
                evaluation.setTipoJornada("NA");
                evaluation.setHoraSemana("NA");
                Toast.makeText(requireActivity(), "Datos guardados, por favor continue" , Toast.LENGTH_SHORT).show();
                Objects.requireNonNull(tabLayout.getTabAt(2)).select();}
            else
                Toast.makeText(requireActivity(), "Por favor complete los campos para continuar" , Toast.LENGTH_SHORT).show();
            // Runs after every branch, the incomplete one included, so the view model always
            // receives the current object.
            evaluationViewModel.setEncuestaAutoevaluacion(evaluation);
        }
        else {
            Toast.makeText(requireActivity(), "Debe completar la seccion 1 para continuar" , Toast.LENGTH_SHORT).show();
            Objects.requireNonNull(tabLayout.getTabAt(0)).select(); }}



    @Override
    public void onViewCreated(View mainView, Bundle savedInstanceState){
        super.onViewCreated(mainView, savedInstanceState);
        nextSectionButton = mainView.findViewById(R.id.btn_ir_seccion3);
        soloStudyButton = mainView.findViewById(R.id.radio_btn_soloestudio);
        TabLayout tabLayout = requireActivity().findViewById(R.id.tabs);

        // Observing with the view's lifecycle owner stops updates once the view is destroyed; the
        // callback reads the value from the view model, not from its argument.
        evaluationViewModel.getEncuestaAutoevaluacion().observe(getViewLifecycleOwner(), new Observer<EncuestaAutoevaluacion>() {
            @Override
            public void onChanged(EncuestaAutoevaluacion encuestaAutoevaluacion) {
                evaluation = (EncuestaAutoevaluacion) evaluationViewModel.getEncuestaAutoevaluacion().getValue();
            }
        });

        nextSectionButton.setOnClickListener((view) -> {
            goToNextSection(mainView, tabLayout, view);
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
        View view = inflater.inflate(R.layout.fragment_encuesta_autoevaluacion_seccion2, container, false);
        distributionText = (TextView) view.findViewById(R.id.txt_distribucion_tiempo);
        jobTypeLabel = (TextView) view.findViewById(R.id.encuesta_autoevaluativa_tipo_jornada);
        hoursLabel = (TextView) view.findViewById(R.id.encuesta_autoevaluativa_horas_jornada);
        weeklyHoursInput = (EditText) view.findViewById(R.id.horas_trabajo_encuesta_autoevaluacion);

        timeDistributionGroup = (RadioGroup) view.findViewById(R.id.radio_group_distribuciontiempo);
        workTypeGroup = (RadioGroup) view.findViewById(R.id.radio_group_tipojornada);
        studyAndWorkButton = view.findViewById(R.id.radio_btn_estudiotrabajo);
        soloStudyButton = view.findViewById(R.id.radio_btn_soloestudio);
        fullDayButton = view.findViewById(R.id.radio_btn_jornadacompleta);
        halfDayButton = view.findViewById(R.id.radio_btn_mediajornada);
        byHoursButton = view.findViewById(R.id.radio_btn_porhoras);

        // From the first change of this choice, the work fields follow it; before that, their
        // visibility comes from the layout.
        timeDistributionGroup.setOnCheckedChangeListener((group, checkedId) -> {
            updateWorkTypeVisibility(group, checkedId);
        });

        return view;
    }
}
