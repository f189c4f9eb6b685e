/*
 * Collects section 5 of the self-evaluation survey. onCreate builds one answer per question, each
 * preset to category "5"; EncuestaAdapter shows the questions and reports each choice through
 * onAnswer, which overwrites the category at that position. The next button publishes the list
 * only once section 4's teacher answers exist, then selects the sixth tab; otherwise it returns to
 * the fourth.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.EncuestaAERespuestaInstancia;
import com.jalvera.androidupsanet.models.EncuestaAutoEvaluativaViewModel;

import app.adapters.EncuestaAdapter;
import app.data.SurveyLink;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Section 5 of the self-evaluation survey: one answer per university office (instancia), preset to
 * category 5, handed to the shared view model on "next" once section 4 was saved.
 */
public class SurveySection5Fragment extends Fragment implements EncuestaAdapter.OnAnswerListener {
    EncuestaAutoEvaluativaViewModel viewModel;
    String surveyId;
    ArrayList<SurveyLink> questions;
    /**
     * Indexed like questions: answers.get(i) belongs to questions.get(i), and onAnswer relies on
     * that order.
     */
    ArrayList<EncuestaAERespuestaInstancia> answers = new ArrayList<>();

    /**
     * The survey id and the questions go under the keys onCreate reads back.
     */
    public static Fragment newInstance(ArrayList<SurveyLink> questions, String surveyId) {
        Fragment fragment = new SurveySection5Fragment();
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
        questions = (ArrayList<SurveyLink>) getArguments().getSerializable("section_preguntas");
        // One answer per question, under the server's question id.
        for (SurveyLink question : questions) {
            EncuestaAERespuestaInstancia answer = new EncuestaAERespuestaInstancia();
            answer.setIdEncuesta(surveyId);
            answer.setIdPreguntaInstancia(question.getId());
            // The category is kept as text, so a question the student never touches keeps "5".
            answer.setIdCategoria(String.valueOf(5));
            answers.add(answer);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_encuesta_autoevaluacion_seccion5, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView_encuestaAEPI);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment itself is the listener, so the adapter's choices come back through onAnswer
        // by position.
        recyclerView.setAdapter(new EncuestaAdapter(questions, this, getActivity()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = requireActivity().findViewById(R.id.tabs);
        view.findViewById(R.id.btn_ir_seccion6).setOnClickListener(v -> {
            // Section 4 must be saved first.
            if (viewModel.getEncuestaAERespuestasDocente().getValue() != null) {
                // Stored only after the check above, so the view model's office answers exist only
                // once the teacher answers do.
                viewModel.setEncuestaAERespuestasInstancia(answers);
                Toast.makeText(requireActivity(), "Datos guardados, por favor continúe", Toast.LENGTH_SHORT).show();
                // Index 5 is the sixth tab, the one for section 6.
                Objects.requireNonNull(tabLayout.getTabAt(5)).select();
            } else {
                Toast.makeText(requireActivity(), "Debe completar la seccion 4 para continuar", Toast.LENGTH_SHORT).show();
                // Index 3 is the fourth tab, the one for section 4.
                Objects.requireNonNull(tabLayout.getTabAt(3)).select();
            }
        });
    }

    @Override
    public void onAnswer(int position, String answer) {
        // Overwrites the preset at that position: with three questions, onAnswer(1, "3") sets the
        // second answer to "3" and the other two keep "5".
        answers.get(position).setIdCategoria(answer);
    }
}
