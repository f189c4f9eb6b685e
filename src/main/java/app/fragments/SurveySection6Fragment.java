/*
 * Collects section 6 of the self-evaluation survey. onCreate builds one support answer per
 * question, each preset to category "5", and onCreateView hides or shows the question list as the
 * yes/no radio choice changes. onViewCreated keeps the evaluation field pointed at the shared
 * value and wires the button to saveSection. saveSection requires section 5 and a checked button,
 * stores the button's tag as apoyoAcademico, publishes the evaluation and the answers, and selects
 * the seventh tab.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.EncuestaAERespuestaApoyo;
import com.jalvera.androidupsanet.models.EncuestaAutoEvaluativaViewModel;
import com.jalvera.androidupsanet.models.EncuestaAutoevaluacion;

import app.adapters.SelfEvaluationAdapter;
import app.data.SurveyOption;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Section 6 of the self-evaluation survey: whether the student used academic support (tag "S" or
 * "N" of the checked button) and, when so, one answer per support service, preset to category 5.
 * The support answers are only sent with "S".
 */
public class SurveySection6Fragment extends Fragment implements SelfEvaluationAdapter.SelfAnswerListener {
    EncuestaAutoEvaluativaViewModel viewModel;
    /**
     * Replaced by the observed shared evaluation, so apoyoAcademico is added to the one the
     * earlier sections filled.
     */
    EncuestaAutoevaluacion evaluation = new EncuestaAutoevaluacion();
    String surveyId;
    ArrayList<SurveyOption> questions;
    /**
     * Indexed like questions: answers.get(i) belongs to questions.get(i), and onAnswer relies on
     * that order.
     */
    ArrayList<EncuestaAERespuestaApoyo> answers = new ArrayList<>();
    /**
     * Read in saveSection to find which of its buttons is checked.
     */
    RadioGroup supportGroup;
    RecyclerView recyclerView;

    /**
     * The survey id and the questions go under the keys onCreate reads back.
     */
    public static Fragment newInstance(ArrayList<SurveyOption> questions, String surveyId) {
        Fragment fragment = new SurveySection6Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("section_idencuesta", surveyId);
        bundle.putSerializable("section_preguntas", questions);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(EncuestaAutoEvaluativaViewModel.class);
        surveyId = getArguments().getString("section_idencuesta");
        questions = (ArrayList<SurveyOption>) getArguments().getSerializable("section_preguntas");
        // One answer per question, under the server's question id.
        for (SurveyOption question : questions) {
            EncuestaAERespuestaApoyo answer = new EncuestaAERespuestaApoyo();
            answer.setIdEncuesta(surveyId);
            answer.setIdPreguntaApoyo(question.getId());
            // The category is kept as text, so a question left untouched, or hidden by a no, keeps
            // "5".
            answer.setIdCategoria(String.valueOf(5));
            answers.add(answer);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_encuesta_autoevaluacion_seccion6, container, false);
        supportGroup = view.findViewById(R.id.radio_group_apoyo);
        recyclerView = view.findViewById(R.id.recyclerView_encuestaAEPA);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment itself is the listener, so the adapter's choices come back through onAnswer
        // by position.
        recyclerView.setAdapter(new SelfEvaluationAdapter(questions, this, getActivity()));
        // The questions are shown only to a student who used academic support.
        supportGroup.setOnCheckedChangeListener((group, checkedId) -> recyclerView.setVisibility(
                checkedId == R.id.radio_btn_apoyo_si ? View.VISIBLE : View.GONE));
        // Until a button is checked, the list keeps the visibility the layout gives it.
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = requireActivity().findViewById(R.id.tabs);
        viewModel.getEncuestaAutoevaluacion().observe(getViewLifecycleOwner(),
                value -> evaluation = (EncuestaAutoevaluacion) value);
        // The root view is passed so saveSection can look up the checked radio button by its id.
        view.findViewById(R.id.btn_ir_seccion7).setOnClickListener(v -> saveSection(view, tabLayout));
    }

    private void saveSection(View view, TabLayout tabLayout) {
        // Section 5 must be saved first.
        if (viewModel.getEncuestaAERespuestasInstancia().getValue() == null) {
            Toast.makeText(requireActivity(), "Debe completar la seccion 5 para continuar", Toast.LENGTH_SHORT).show();
            // Index 4 is the fifth tab, the one for section 5. This check runs before the radio
            // check, so with section 5 unsaved the student is sent back even when a button is
            // checked.
            Objects.requireNonNull(tabLayout.getTabAt(4)).select();
            return;
        }
        // The RadioGroup reports -1 when no button is checked.
        if (supportGroup.getCheckedRadioButtonId() == -1) {
            Toast.makeText(requireActivity(), "Por favor complete los campos para continuar", Toast.LENGTH_SHORT).show();
            return;
        }
        RadioButton supportButton = view.findViewById(supportGroup.getCheckedRadioButtonId());
        // The checked button's tag text becomes apoyoAcademico, such as "S" for the yes button.
        evaluation.setApoyoAcademico(supportButton.getTag().toString());
        viewModel.setEncuestaAutoevaluacion(evaluation);
        // The support answers are stored whichever button is checked; with "N" they still hold
        // their presets.
        viewModel.setEncuestaAERespuestasApoyo(answers);
        Toast.makeText(requireActivity(), "Datos guardados, por favor continúe", Toast.LENGTH_SHORT).show();
        // Index 6 is the seventh tab, the one for section 7.
        Objects.requireNonNull(tabLayout.getTabAt(6)).select();
    }

    @Override
    public void onAnswer(int position, String value) {
        // Position follows the adapter's rows, which follow questions, so it picks the matching
        // answer.
        answers.get(position).setIdCategoria(value);
    }
}
