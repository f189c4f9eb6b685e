/*
 * Fourth section of a self-evaluation survey: lists the teacher questions, keeps one answer per
 * question, and stores the answers in a view model shared across the activity's sections. onCreate
 * gets the activity-scoped view model and builds one preset answer per question. onCreateView then
 * attaches the question adapter, with this fragment as its answer listener. onViewCreated tracks
 * the current evaluation and wires the next button. The next button saves the answers and moves to
 * the fifth tab, or sends the user back to the third tab when that section is incomplete.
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
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.EncuestaAERespuestaDocente;
import com.jalvera.androidupsanet.models.EncuestaAutoEvaluativaViewModel;
import com.jalvera.androidupsanet.models.EncuestaAutoevaluacion;

import app.adapters.TeacherEvaluationAdapter;

import java.util.ArrayList;
import java.util.Objects;

public class EncuestaSeccion4Fragment extends Fragment implements TeacherEvaluationAdapter.TeacherAnswerListener {
    RecyclerView recyclerView;
    EncuestaAutoEvaluativaViewModel viewModel;
    Button nextButton;
    String surveyId;
    /**
     * Raw list read from the arguments in onCreate; its size sets how many answers are created.
     */
    ArrayList questions;
    /**
     * Entry i holds the answer for question id i+1. It is filled in onCreate and updated in place
     * by onAnswer.
     */
    ArrayList<EncuestaAERespuestaDocente> answers = new ArrayList<>();
    EncuestaAutoevaluacion evaluation;
    private Activity activity;
    /**
     * Registered as a field initializer, so it exists before the fragment is created as
     * registerForActivityResult requires. Its result finishes the host activity.
     */
    private final ActivityResultLauncher resultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> closeOnResult(result));

    /**
     * These instances are placeholders; onCreate swaps the view model for the activity-scoped one, and
     * the observer overwrites evaluation.
     */
    public EncuestaSeccion4Fragment() {
        viewModel = new EncuestaAutoEvaluativaViewModel();
        evaluation = new EncuestaAutoevaluacion();
    }

    /**
     * The survey id and the question list travel under separate argument keys, which onCreate
     * reads back.
     */
    public static Fragment newInstance(ArrayList questions, String surveyId) {
        Fragment fragment = new EncuestaSeccion4Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("section_idencuesta", surveyId);
        bundle.putSerializable("section_preguntas", questions);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void loadQuestions(ArrayList questions) {
        // This fragment is passed as the adapter's listener, so choices made in the list arrive in
        // onAnswer.
        final TeacherEvaluationAdapter teacherEvaluationAdapter = new TeacherEvaluationAdapter(questions, EncuestaSeccion4Fragment.this, activity);
        // Setting the adapter is posted to the RecyclerView, so it runs on the UI thread after the
        // view has been laid out.
        recyclerView.post(() -> showAdapter(teacherEvaluationAdapter));
    }

    private void showAdapter(TeacherEvaluationAdapter teacherEvaluationAdapter) {
        recyclerView.setAdapter(teacherEvaluationAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tabs belong to the host activity. Tab indexes are zero-based, so getTabAt(4) is the
        // fifth section and getTabAt(2) the third; requireNonNull throws if that tab does not
        // exist.
        final TabLayout tabLayout = requireActivity().findViewById(R.id.tabs);
        // Observed with this view as owner, so the observer goes with the view and a view made
        // again does not add a second one.
        viewModel.getEncuestaAutoevaluacion().observe(getViewLifecycleOwner(), new Observer<EncuestaAutoevaluacion>() {
            @Override
            public void onChanged(EncuestaAutoevaluacion encuestaAutoevaluacion) {
                // Reads the latest value from the LiveData, so evaluation tracks section 3's data
                // as the other sections change it.
                evaluation = (EncuestaAutoevaluacion) viewModel.getEncuestaAutoevaluacion().getValue();
            }
        });
        nextButton = view.findViewById(R.id.btn_ir_seccion5);
        nextButton.setOnClickListener((v) -> {
            // section 3 must be answered before moving on to section 5
            if (!evaluation.getAsistioCongreso().equals("")) {
                // The fragment's own answers list is passed on, so later edits through onAnswer
                // reach that same list.
                viewModel.setEncuestaAERespuestasDocente(answers);
                Toast.makeText(requireActivity(), "Datos guardados, por favor continúe", Toast.LENGTH_SHORT).show();
                Objects.requireNonNull(tabLayout.getTabAt(4)).select();
            } else {
                Toast.makeText(requireActivity(), "Debe completar la seccion 3 para continuar", Toast.LENGTH_SHORT).show();
                Objects.requireNonNull(tabLayout.getTabAt(2)).select();
            }
        });
    }

    @Override
    public void onAnswer(int position, String value) {
        // Adapter positions are zero-based while question ids start at 1: position 2 updates the
        // answer whose id is "3". A position with no matching answer changes nothing.
        for (int i = 0; i < answers.size(); i++) {
            if (String.valueOf(position + 1).equals(answers.get(i).getIdPreguntaDocente()))
                answers.get(i).setIdCategoria(value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every section fragment gets the same view model instance.
        viewModel = new ViewModelProvider(requireActivity()).get(EncuestaAutoEvaluativaViewModel.class);
        surveyId = getArguments().getString("section_idencuesta");
        questions = (ArrayList) getArguments().getSerializable("section_preguntas");
        // one answer per question, preset to category 5
        for (int i = 0; i < questions.size(); i++) {
            EncuestaAERespuestaDocente answer = new EncuestaAERespuestaDocente();
            answer.setIdEncuesta(surveyId);
            answer.setIdPreguntaDocente(String.valueOf(i + 1));
            answer.setIdCategoria(String.valueOf(5));
            answers.add(answer);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Questions are already loaded here because onCreate runs before onCreateView.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_encuesta_autoevaluacion_seccion4, container, false);
        activity = getActivity();
        recyclerView = rootView.findViewById(R.id.recyclerView_encuestaAEPD);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setFitsSystemWindows(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Requires onCreate to have run first; questions is null before it.
        loadQuestions(questions);
        return rootView;
    }

    private void closeOnResult(ActivityResult result) {
        // Finishes the host activity whatever the launched activity returns.
        activity.finish();
    }

}
