/*
 * Submits a self-assessment survey as a series of ApiRequests: the survey itself, then one request
 * per teacher, question and instance answer. One request per support answer follows only when
 * getApoyoAcademico() is "S". Each request carries a type naming its data, the survey id and the
 * item's JSON as payload, with an empty endpoint string. Its callback either calls dispatchError
 * with code 666 or decodes the reply data and passes it to ResponseParser.parseObject under the
 * same type. sendAll reports success once every send call has returned without throwing; outcomes
 * reported in the callbacks do not change its Respuesta.
 */
package app.sync;

import android.app.Activity;
import android.os.Handler;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.EncuestaAERespuestaApoyo;
import com.jalvera.androidupsanet.models.EncuestaAERespuestaDocente;
import com.jalvera.androidupsanet.models.EncuestaAERespuestaInstancia;
import com.jalvera.androidupsanet.models.EncuestaAERespuestaPregunta;
import com.jalvera.androidupsanet.models.EncuestaAutoevaluacion;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.image.AppUtils;
import app.json.JsonUtils;
import app.json.ResponseParser;
import app.json.ApiRequest;

/**
 * Sends survey self-assessment data (survey, teachers, instances, support,
 * questions) to the webservice.
 */
public class SurveySubmitTask implements Callable {

    private final Activity activity;
    private final Handler handler;
    private final String surveyId;
    private final EncuestaAutoevaluacion survey;
    /**
     * Raw lists. sendAll casts each element to the answer type expected for its list, so an
     * element of the wrong type throws ClassCastException there.
     */
    private final ArrayList teachers;
    private final ArrayList instances;
    private final ArrayList supports;
    private final ArrayList questions;

    public SurveySubmitTask(Activity activity, Handler handler, String surveyId,
                            EncuestaAutoevaluacion survey,
                            ArrayList teachers, ArrayList instances,
                            ArrayList supports, ArrayList questions) {
        this.activity = activity;
        this.handler = handler;
        this.surveyId = surveyId;
        this.survey = survey;
        this.teachers = teachers;
        this.instances = instances;
        this.supports = supports;
        this.questions = questions;
    }

    // ── Individual send steps ──────────────────────────────────────────────

    private void sendSurvey() {
        // The survey object is sent whole as JSON, always first in sendAll.
        String json = AppUtils.toJson(survey);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", "actualizarencuestasautoevaluacionjson"));
        params.add(new NameValuePair("idEncuesta", surveyId));
        params.add(new NameValuePair("payload", json));

        // Each send builds its own request with an empty endpoint string; nothing is shared
        // between requests.
        ApiRequest request = new ApiRequest(activity, params, "");
        // On success the reply's data is decoded and parsed under the same type key that was sent,
        // so the two strings must stay in step.
        request.setCallback((result, failed, errorType, message) -> {
            if (failed) {
                AppUtils.dispatchError(activity, handler, errorType, 666);
            } else {
                ResponseParser.parseObject("actualizarencuestasautoevaluacionjson",
                        JsonUtils.decode(((Respuesta) result).getData()), activity);
            }
        });
        request.execute();
    }

    private void sendSupport(EncuestaAERespuestaApoyo item) {
        // Sends one support answer; sendAll calls it only when academic support is "S".
        String json = AppUtils.toJson(item);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", "respuestasapoyoencuestasautoevaluacionjson"));
        params.add(new NameValuePair("idEncuesta", surveyId));
        params.add(new NameValuePair("payload", json));

        ApiRequest request = new ApiRequest(activity, params, "");
        // Handled the same way as the survey reply: failures go to dispatchError with code 666,
        // successes to parseObject with this request's type key.
        request.setCallback((result, failed, errorType, message) -> {
            if (failed) {
                AppUtils.dispatchError(activity, handler, errorType, 666);
            } else {
                ResponseParser.parseObject("respuestasapoyoencuestasautoevaluacionjson",
                        JsonUtils.decode(((Respuesta) result).getData()), activity);
            }
        });
        request.execute();
    }

    private void sendTeacher(EncuestaAERespuestaDocente item) {
        // One request per teacher answer; the list order is the send order.
        String json = AppUtils.toJson(item);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", "respuestasdocentesencuestasautoevaluacionjson"));
        params.add(new NameValuePair("idEncuesta", surveyId));
        params.add(new NameValuePair("payload", json));

        ApiRequest request = new ApiRequest(activity, params, "");
        // The reply is parsed under the teacher-answer type key, the same string that was sent.
        request.setCallback((result, failed, errorType, message) -> {
            if (failed) {
                AppUtils.dispatchError(activity, handler, errorType, 666);
            } else {
                ResponseParser.parseObject("respuestasdocentesencuestasautoevaluacionjson",
                        JsonUtils.decode(((Respuesta) result).getData()), activity);
            }
        });
        request.execute();
    }

    private void sendInstance(EncuestaAERespuestaInstancia item) {
        // One request per instance answer.
        String json = AppUtils.toJson(item);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", "respuestasinstanciasencuestasautoevaluacionjson"));
        params.add(new NameValuePair("idEncuesta", surveyId));
        params.add(new NameValuePair("payload", json));

        ApiRequest request = new ApiRequest(activity, params, "");
        // The failure branch only dispatches the error; it does not throw, so sendAll goes on to
        // the next item.
        request.setCallback((result, failed, errorType, message) -> {
            if (failed) {
                AppUtils.dispatchError(activity, handler, errorType, 666);
            } else {
                ResponseParser.parseObject("respuestasinstanciasencuestasautoevaluacionjson",
                        JsonUtils.decode(((Respuesta) result).getData()), activity);
            }
        });
        request.execute();
    }

    private void sendQuestion(EncuestaAERespuestaPregunta item) {
        // One request per question answer.
        String json = AppUtils.toJson(item);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", "respuestas1encuestasautoevaluacionjson"));
        params.add(new NameValuePair("idEncuesta", surveyId));
        params.add(new NameValuePair("payload", json));

        ApiRequest request = new ApiRequest(activity, params, "");
        // Decodes and parses the reply under the question-answer type key,
        // respuestas1encuestasautoevaluacionjson.
        request.setCallback((result, failed, errorType, message) -> {
            if (failed) {
                AppUtils.dispatchError(activity, handler, errorType, 666);
            } else {
                ResponseParser.parseObject("respuestas1encuestasautoevaluacionjson",
                        JsonUtils.decode(((Respuesta) result).getData()), activity);
            }
        });
        request.execute();
    }

    /**
     * Issues the requests in this order: survey, teachers, questions, instances, supports. This is
     * not the constructor's parameter order.
     */
    private Respuesta sendAll() {
        Respuesta respuesta = new Respuesta();
        try {
            sendSurvey();

            for (Object item : teachers) {
                sendTeacher((EncuestaAERespuestaDocente) item);
            }
            for (Object item : questions) {
                sendQuestion((EncuestaAERespuestaPregunta) item);
            }
            for (Object item : instances) {
                sendInstance((EncuestaAERespuestaInstancia) item);
            }
            // The comparison is exact and case-sensitive, so "N" or "s" skips supports. A null
            // value throws NullPointerException, which the catch below turns into error 1.
            if (survey.getApoyoAcademico().equals("S")) {
                for (Object item : supports) {
                    sendSupport((EncuestaAERespuestaApoyo) item);
                }
            }

            // Reached only when every send call and cast above returned without throwing.
            respuesta.setError(0);
            respuesta.setMensaje(activity.getResources().getString(R.string.action_enviar_encuestaAE));

        } catch (Exception e) {
            e.printStackTrace();
            respuesta = new Respuesta();
            respuesta.setError(1);
            respuesta.setMensaje(activity.getResources().getString(R.string.action_timeoutexception));
        }
        return respuesta;
    }

    @Override
    public Object call() {
        // Blocks only as long as sendAll does, then returns its Respuesta.
        return sendAll();
    }
}
