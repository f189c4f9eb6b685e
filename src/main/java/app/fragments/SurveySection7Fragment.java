/*
 * Shows one section of a self-evaluation survey as a list of answers, one per question passed in
 * the arguments. onCreate builds an EncuestaAERespuestaPregunta for each question with category 5
 * as the default. SurveyAdapter reports each choice back through onAnswer, which overwrites the
 * category of the matching answer. The Next button stores the answers in the
 * EncuestaAutoEvaluativaViewModel shared with the host activity and selects a tab, depending on
 * whether the evaluation observed from that ViewModel has getApoyoAcademico set.
 */
package app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SurveyAdapter;

import com.google.android.material.tabs.TabLayout;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.EncuestaAERespuestaPregunta;
import com.jalvera.androidupsanet.models.EncuestaAutoEvaluativaViewModel;
import com.jalvera.androidupsanet.models.EncuestaAutoevaluacion;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Objects;

public class SurveySection7Fragment extends Fragment implements SurveyAdapter.SurveyAnswerListener {
    RecyclerView answersRecycler;
    Button nextButton;
    String surveyId;
    /**
     * Filled from the arguments in onCreate; answer i in the list holds question id i + 1.
     */
    ArrayList questions;
    ArrayList answers = new ArrayList();
    /**
     * onCreate replaces this instance with the one scoped to the host activity, so section
     * fragments in the same activity share one ViewModel.
     */
    EncuestaAutoEvaluativaViewModel viewModel = new EncuestaAutoEvaluativaViewModel();
    /**
     * Holds a default object until the ViewModel's LiveData delivers a value; onNextClicked reads
     * getApoyoAcademico from it, so that value must not be null.
     */
    EncuestaAutoevaluacion evaluation = new EncuestaAutoevaluacion();
    private Activity activity;
    private final ActivityResultLauncher answerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> finishActivity(result)
    );

    private void finishActivity(ActivityResult result) {
        this.activity.finish();
    }

    private void showAnswersAdapter(SurveyAdapter adapter) {
        answersRecycler.setAdapter(adapter);
    }

    /**
     * TabLayout indexes count from 0, so a non-empty getApoyoAcademico stores the answers and
     * selects the eighth tab (index 7); otherwise nothing is stored and the sixth tab (index 5) is
     * selected.
     */
    private void onNextClicked(TabLayout tabLayout, View v) {
        int index = 5;

        if (!evaluation.getApoyoAcademico().equals("")) {
            viewModel.setEncuestaAERespuestas(answers);
            Toast.makeText(requireActivity(),"Datos guardados, por favor continúe", Toast.LENGTH_SHORT).show();
            index = 7;
        } else {
            Toast.makeText(requireActivity(),"Debe completar la seccion 6 para continuar", Toast.LENGTH_SHORT).show();
        }

        // requireNonNull throws if the tab layout has fewer than index + 1 tabs.
        Objects.requireNonNull(tabLayout.getTabAt(index)).select();
    }

    public SurveySection7Fragment() { }

    public static Fragment newInstance(ArrayList questions, String surveyId) {
        Fragment fragment = new SurveySection7Fragment();

        Bundle args = new Bundle();
        args.putString("section_idencuesta", surveyId);
        args.putSerializable("section_preguntas", questions);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * This fragment is passed as the listener, so choices come back to onAnswer; the adapter is
     * set through post, so it is installed after the current layout pass.
     */
    public void loadQuestions(ArrayList questions) {
        SurveyAdapter adapter = new SurveyAdapter(questions, this, activity);
        answersRecycler.post(() -> showAnswersAdapter(adapter));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nextButton = (Button) view.findViewById(R.id.btn_ir_seccion8);
        // The callback ignores its argument and rereads the current value from the same LiveData.
        viewModel.getEncuestaAutoevaluacion().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object value) {
                syncEvaluation((EncuestaAutoevaluacion) value);
            }

            public void syncEvaluation(EncuestaAutoevaluacion encuestaAutoevaluacion) {
                evaluation = (EncuestaAutoevaluacion) viewModel.getEncuestaAutoevaluacion().getValue();
            }
        });

        // The TabLayout is looked up in the host activity's layout, which must contain R.id.tabs.
        TabLayout tabLayout = (TabLayout) requireActivity().findViewById(R.id.tabs);

        nextButton.setOnClickListener(v -> onNextClicked(tabLayout, v));
    }

    /**
     * The 0-based adapter position becomes a 1-based id, for example 2 becomes "3"; only answers
     * with that id are updated, and an id with no match changes nothing.
     */
    @Override
    public void onAnswer(int index, String answer) {
        final String idPregunta = String.valueOf(index + 1);

        for (int i = 0; i < answers.size(); i++) {
            if (idPregunta.equals(((EncuestaAERespuestaPregunta) answers.get(i)).getIdPregunta())) {
                (((EncuestaAERespuestaPregunta) answers.get(i))).setIdCategoria(answer);
            }
        }

    }

    /**
     * getArguments() must be non-null, which newInstance ensures; the answers are built here,
     * before onCreateView hands the questions to the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(requireActivity()).get(EncuestaAutoEvaluativaViewModel.class);

        surveyId = getArguments().getString("section_idencuesta");
        questions = (ArrayList) getArguments().getSerializable("section_preguntas");

        // Una respuesta por pregunta, con la categoría 5 por defecto
        for (int i = 0; i < questions.size(); i++) {
            // Example: three questions give ids "1", "2" and "3", each with category "5".
            EncuestaAERespuestaPregunta answer = new EncuestaAERespuestaPregunta();
            answer.setIdEncuesta(surveyId);
            answer.setIdPregunta(String.valueOf(i + 1));
            answer.setIdCategoria(String.valueOf(5));
            answers.add(answer);
        }
    }
    /**
     * questions is already set because onCreate runs before onCreateView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_encuesta_autoevaluacion_seccion7, container, false);

        activity = getActivity();
        answersRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerView_encuestaAEP);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        answersRecycler.setFitsSystemWindows(true);
        answersRecycler.setLayoutManager(llm);

        loadQuestions(questions);

        return rootView;
    }

}
