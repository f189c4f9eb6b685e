/*
 * Turns JSON responses from the app's server into the model objects its screens display. The
 * layout is chosen by the name of an AppUtils.RequestKind constant. Callers enter through
 * parseArray for array replies, parseObject for object replies or parseGroupsFor for raw text.
 * Each entry point resolves the name with RequestKind.valueOf and hands the data to one private
 * parser. Many kinds become lists of SurveyResult groups whose headers and rows are ResponseItem
 * instances, built by parseDetailItems and parseSimpleItems; the others map fields onto dedicated
 * models. Each private parser catches any exception and returns a new empty container instead of
 * partial results, and the class keeps no state, so calls need no particular order.
 */
package app.json;

import android.content.Context;
import android.util.Log;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.EstudianteData;
import com.jalvera.androidupsanet.models.FeriaEmpresas;
import com.jalvera.androidupsanet.models.Likes;
import com.jalvera.androidupsanet.models.Mensajes;
import com.jalvera.androidupsanet.models.Pago;
import com.jalvera.androidupsanet.models.Persona;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.data.Article;
import app.data.Candidate;
import app.data.ChoiceGroup;
import app.data.ContactInfo;
import app.data.Curriculum;
import app.data.Dimensions;
import app.data.GridCell;
import app.data.ItemDetail;
import app.data.ItemList;
import app.data.JobApplication;
import app.data.JobPosting;
import app.data.KeyValue;
import app.data.MessageTemplate;
import app.data.Profile;
import app.data.ResponseItem;
import app.data.ScaleSpec;
import app.data.SizeConstraints;
import app.data.SurveyAddress;
import app.data.SurveyAnswer;
import app.data.SurveyConfig;
import app.data.SurveyForm;
import app.data.SurveyInfo;
import app.data.SurveyLink;
import app.data.SurveyOption;
import app.data.SurveyPage;
import app.data.SurveyQuestion;
import app.data.SurveyResult;
import app.data.SurveySummary;
import app.data.UserLogin;
import app.data.WorkExperience;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.image.AppUtils;

/**
 * Abstract and made only of static methods, so it is never instantiated; every method gets what it
 * needs through its arguments, and the Context is used only to read string resources and the
 * stored registration number.
 */
public abstract class ResponseParser {

    /**
     * Builds one expandable group per element of input. The group header carries the element's
     * whole JSON text and an empty value. The rows come from parseDetailItems applied to the
     * object stored under the element's first key, so each element must look like {key: {innerKey:
     * [...]}}. If that value is not an object, getJSONObject throws and the whole list comes back
     * empty, even for elements that parsed before it.
     */
    private static List parseGroupArray(JSONArray input, AppUtils.RequestKind kind, Context context) {

        ArrayList result = new ArrayList();
        JSONObject contenedorobj;
        JSONArray metadata;

        try {
            for (int i = 0; i < input.length(); i++) {
                // The constructor flag is true only when input holds exactly one element; with two
                // or more elements every group gets false.
                SurveyResult sr = new SurveyResult(input.length() > 1 ? false : true);

                contenedorobj = input.getJSONObject(i);
                metadata = contenedorobj.names();
                sr.setExpandable(true);

                switch (kind) {
                    default:
                        sr.setResponse(new ResponseItem(contenedorobj.toString(), "", kind));
                }
                // A failure inside parseDetailItems is caught there and yields an empty row list,
                // so the group is still added; only an exception raised in this method empties the
                // whole result.
                sr.setItems(parseDetailItems(contenedorobj.getJSONObject((String) metadata.get(0)), kind));
                result.add(sr);
            }

        } catch (Exception e) {
            result = new ArrayList();
        }
        return result;
    }

    /**
     * Parses raw text whose shape depends on kind: either an object whose keys become group
     * headers, or an array whose elements become flat groups. The switch has no default, so a kind
     * without a case returns an empty list rather than failing. Text that is not valid JSON throws
     * in the constructor and also gives an empty list.
     */
    private static List parseGroupJson(String input, AppUtils.RequestKind kind, Context context) {
        ArrayList result = new ArrayList();
        JSONObject contenedorobj;
        JSONArray contenedora, metadata;

        try {
            switch (kind) {
                // Keys are put in the order AppUtils.sortJsonArray returns. Each key's array of
                // strings becomes the rows of its expandable group, and the raw key is the header
                // label with an empty value. The flag is false whatever the number of keys.
                case subhistoricojson:
                    contenedorobj = new JSONObject(input);
                    metadata = AppUtils.sortJsonArray(contenedorobj.names());
                    for (int i = 0; i < metadata.length(); i++) {
                        SurveyResult sr = new SurveyResult(false);
                        sr.setExpandable(true);
                        sr.setResponse(new ResponseItem(metadata.getString(i), "", kind));
                        sr.setItems(parseSimpleItems(contenedorobj.getJSONArray(metadata.getString(i)), kind));
                        result.add(sr);
                    }
                    break;
                // Same layout as the historic case, except that headers pass through
                // AppUtils.translateLabel and the constructor flag is true when the object has a
                // single key.
                case subavancejson:
                    contenedorobj = new JSONObject(input);
                    metadata = contenedorobj.names();
                    metadata = AppUtils.sortJsonArray(metadata);

                    for (int i = 0; i < metadata.length(); i++) {
                        SurveyResult sr = new SurveyResult(metadata.length() > 1 ? false : true);
                        sr.setExpandable(true);
                        sr.setResponse(new ResponseItem(AppUtils.translateLabel(metadata.getString(i)), "", kind));
                        sr.setItems(parseSimpleItems(contenedorobj.getJSONArray(metadata.getString(i)), kind));
                        result.add(sr);
                    }

                    break;

                // Keys keep the order names() returns, not a sorted one; rows are whole JSON
                // objects as text, made by parseSimpleItems.
                case subintensivojson:
                    contenedorobj = new JSONObject(input);
                    metadata = contenedorobj.names();

                    for (int i = 0; i < metadata.length(); i++) {
                        SurveyResult sr = new SurveyResult(metadata.length() > 1 ? false : true);
                        sr.setExpandable(true);
                        sr.setResponse(new ResponseItem(metadata.getString(i), "", kind));
                        sr.setItems(parseSimpleItems(contenedorobj.getJSONArray(metadata.getString(i)), kind));
                        result.add(sr);
                    }

                    break;

                // Both offer kinds share this layout: one group per key, rows are the objects of
                // that key's array as JSON text, and the flag is true only for a single key.
                case subofertajson:
                case subofertapemjson:
                    contenedorobj = new JSONObject(input);
                    metadata = contenedorobj.names();

                    for (int i = 0; i < metadata.length(); i++) {
                        SurveyResult sr = new SurveyResult(metadata.length() > 1 ? false : true);
                        // Groups named by this string resource are not expandable, while every other
                        // group is.
                        sr.setExpandable(metadata.getString(i).equals(context.getString(R.string.academico_upsanet_1data2subdata6_ofe)) ? false : true);
                        sr.setResponse(new ResponseItem(metadata.getString(i), "", kind));
                        sr.setItems(parseSimpleItems(contenedorobj.getJSONArray(metadata.getString(i)), kind));
                        result.add(sr);
                    }

                    break;

                // These kinds send an array whose first element holds a JSON object; getString(0)
                // yields its text, which is parsed again into contenedorobj. Every key then
                // becomes one flat, non-expandable group with no rows, labelled by translateLabel
                // of the key and valued with the key's text. Example: an object with keys B and A
                // gives two groups, one per key, in the order sortJsonArray returns. An empty
                // array makes getString(0) throw, so the result is empty.
                case subnotasjson:
                case subfaltasjson:
                case subroljson:
                    contenedora = new JSONArray(input);
                    contenedorobj = new JSONObject(contenedora.getString(0));
                    metadata = contenedorobj.names();
                    metadata = AppUtils.sortJsonArray(metadata);
                    for (int i = 0; i < metadata.length(); i++) {
                        SurveyResult sr = new SurveyResult(false);
                        sr.setExpandable(false);
                        sr.setResponse(new ResponseItem(AppUtils.translateLabel(metadata.getString(i)),
                                contenedorobj.getString(metadata.getString(i)), kind));
                        sr.setItems(new ArrayList());
                        result.add(sr);

                    }
                    break;

                // Each element becomes a non-expandable group with an empty label and the
                // element's whole JSON text as its value, leaving the screen to read the fields
                // itself.
                case subexamensuficienciaofertajson:
                    contenedora = new JSONArray(input);
                    for (int i = 0; i < contenedora.length(); i++) {
                        SurveyResult sr = new SurveyResult(false);
                        sr.setExpandable(false);
                        sr.setResponse(new ResponseItem("", contenedora.getJSONObject(i).toString(), kind));
                        sr.setItems(new ArrayList());
                        result.add(sr);
                    }
                    break;

                // Each element is read as a string; its translated form is the label and the value
                // is empty.
                case subhorariojson:
                    contenedora = new JSONArray(input);
                    for (int i = 0; i < contenedora.length(); i++) {
                        SurveyResult sr = new SurveyResult(false);
                        sr.setExpandable(false);
                        sr.setResponse(new ResponseItem(AppUtils.translateLabel(contenedora.getString(i)),
                                "", kind));
                        sr.setItems(new ArrayList());
                        result.add(sr);

                    }
                    break;
            }

        } catch (Exception e) {
            Log.getStackTraceString(e);
            result = new ArrayList();
        }
        return result;
    }

    /**
     * Flattens an array of arrays: every object of every inner array becomes its own expandable
     * group, headed by its JSON text, with rows from parseDetailItems on that object. The flag
     * depends on the inner array the object came from, so for [[a],[b,c]] a gets true while b and
     * c get false. A non-array element in input empties the whole result.
     */
    private static List parseNestedGroups(JSONArray input, AppUtils.RequestKind kind, Context context) {
        ArrayList result = new ArrayList();

        try {
            for (int i = 0; i < input.length(); i++) {
                for (int j = 0; j < input.getJSONArray(i).length(); j++) {
                    SurveyResult sr = new SurveyResult(input.getJSONArray(i).length() > 1 ? false : true);
                    sr.setExpandable(true);

                    switch (kind) {
                        default:
                            sr.setResponse(new ResponseItem(input.getJSONArray(i).getJSONObject(j).toString(), "", kind));
                    }
                    sr.setItems(parseDetailItems(input.getJSONArray(i).getJSONObject(j), kind));
                    result.add(sr);
                }
            }

        } catch (Exception e) {
            result = new ArrayList();
        }
        return result;
    }

    /**
     * Reads a catalog search reply shaped rsp, then _content, then result. Paging values more,
     * pageSize, startIndex and totalCount are required. Each document's fields are optional and
     * fall back one by one to 0 or an empty string, so a document missing its title still appears.
     * If rsp.stat is not ok, the ItemList is returned with only what its constructor sets.
     */
    private static ItemList parseLibrarySearch(JSONObject input) {//Biblioteca
        ItemList result = new ItemList();
        ArrayList contents = new ArrayList();
        JSONObject rsp, result0, result00;
        try {
            //catalogo
            rsp = input.getJSONObject("rsp");
            // _content is read before stat is checked, so a reply without it throws even when stat
            // is not ok, and a new ItemList is returned.
            result0 = rsp.getJSONObject("_content");
            if (input.getJSONObject("rsp").getString("stat").equals("ok")) {

                result00 = result0.getJSONObject("result");
                result.setMore(result00.getBoolean("more"));
                result.setPageSize(result00.getInt("pageSize"));
                result.setStartIndex(result00.getInt("startIndex"));
                result.setTotalCount(result00.getInt("totalCount"));

                for (int i = 0; i < result00.getJSONArray("_content").length(); i++) {
                    // Each entry is read as text, parsed again and narrowed to its document
                    // object; an entry without document makes the outer catch drop every document,
                    // not just that one.
                    JSONObject jsonobject = new JSONObject(result00.getJSONArray("_content").getString(i));
                    jsonobject = jsonobject.getJSONObject("document");
                    SurveyQuestion surveyquestion = new SurveyQuestion();
                    try {
                        surveyquestion.setPageCount(jsonobject.getInt("pageCount"));
                    } catch (Exception ex) {
                        surveyquestion.setPageCount(0);
                    }
                    try {
                        surveyquestion.setDescription(jsonobject.getString("description"));
                    } catch (Exception ex) {
                        surveyquestion.setDescription("");
                    }
                    try {
                        surveyquestion.setDocumentId(jsonobject.getString("documentId"));
                    } catch (Exception ex) {
                        surveyquestion.setDocumentId("");
                    }
                    try {
                        surveyquestion.setName(jsonobject.getString("name"));
                    } catch (Exception ex) {
                        surveyquestion.setName("");
                    }
                    try {
                        surveyquestion.setDocType(jsonobject.getString("orgDocType"));
                    } catch (Exception ex) {
                        surveyquestion.setDocType("");
                    }
                    try {
                        surveyquestion.setPublishDate(jsonobject.getString("publishDate"));
                    } catch (Exception ex) {
                        surveyquestion.setPublishDate("");
                    }
                    try {
                        surveyquestion.setTitle(jsonobject.getString("title"));
                    } catch (Exception ex) {
                        surveyquestion.setTitle("");
                    }
                    try {
                        // The username is lower-cased with the device's default locale, so the
                        // stored text can differ between locales for some letters.
                        surveyquestion.setUsername(jsonobject.getString("username").toLowerCase(Locale.getDefault()));
                    } catch (Exception ex) {
                        surveyquestion.setUsername("");
                    }

                    contents.add(surveyquestion);

                }
                result.setItems(contents);
            }

        } catch (Exception ex) {
            result = new ItemList();
        }
        return result;
    }

    /**
     * Makes the rows of one biometric group. Only listadobiometriaV2json produces rows, one per
     * object holding its JSON text with an empty value; any other kind returns an empty list.
     */
    private static List parseBiometricItems(JSONArray input, AppUtils.RequestKind kind) {
        ArrayList result = new ArrayList();

        try {
            switch (kind) {
                case listadobiometriaV2json:
                    for (int j = 0; j < input.length(); j++) {
                        result.add(new ResponseItem(input.getJSONObject(j).toString(), "", kind));
                    }
                    break;
            }

        } catch (Exception e) {
            Log.getStackTraceString(e);
            result = new ArrayList();

        }
        return result;
    }

    /**
     * Turns one JSON object into ResponseItem rows. data holds the object's key names, and most
     * cases read the array under the first name names() returns, so when the object has several
     * keys only that one is used. The case is chosen by the kind's position in RequestKind, so
     * reordering the enum changes which layout a kind gets. Filtering cases keep only entries
     * whose status matches, so a list can shrink to zero rows. Any exception empties all rows.
     */
    private static List parseDetailItems(JSONObject input, AppUtils.RequestKind kind) {
        ArrayList result = new ArrayList();
        JSONArray data, sortdata;
        JSONObject data2;

        try {
            data = input.names();
            // the layout of each response is picked by the position of its kind in RequestKind
            switch (kind.ordinal()) {
                // Each object in the list is spread into one row per field, with text label:
                // value, where the label is translateLabel of the key with underscores turned into
                // spaces. Example: two objects with three fields each give six rows, in list order
                // and then field order.
                case 19:
                    sortdata = input.getJSONArray((String) data.get(0));
                    for (int i = 0; i < sortdata.length(); i++) {
                        JSONArray sortdata2 = sortdata.getJSONObject(i).names();
                        for (int j = 0; j < sortdata2.length(); j++) {
                            String resultado = AppUtils.translateLabel(sortdata2.getString(j)).replace("_", " ") + ": " + input.getJSONArray((String) data.get(0)).getJSONObject(i).getString(sortdata2.getString(j));
                            result.add(new ResponseItem(resultado, "", kind));
                        }
                    }
                    break;

                // Rows come from the fixed key detalle instead of the first key, one JSON text per
                // object with an empty value.
                case 32:
                    sortdata = (input.getJSONArray("detalle"));
                    for (int i = 0; i < sortdata.length(); i++) {
                        result.add(new ResponseItem(sortdata.getJSONObject(i).toString(), "", kind));
                    }
                    break;

                // Each object under pagos is loaded into a Pago model through objectFromJson; the
                // row text is its CLIENTE value and the Pago travels as the row's payload. A
                // missing CLIENTE in any entry empties all rows.
                case 88:
                    sortdata = (input.getJSONArray("pagos"));
                    for (int i = 0; i < sortdata.length(); i++) {
                        JSONObject coleccion = sortdata.getJSONObject(i);
                        Pago pago = new Pago();
                        pago.objectFromJson(coleccion);
                        result.add(new ResponseItem(coleccion.getString("CLIENTE"), pago, kind));
                    }
                    break;

                // Each string in the first key's list becomes a row with a translated label and
                // empty value; the next case does the same without translating.
                case 27:
                    sortdata = (input.getJSONArray((String) data.get(0)));
                    for (int i = 0; i < sortdata.length(); i++) {
                        result.add(new ResponseItem(AppUtils.translateLabel(sortdata.getString(i)), "", kind));
                    }
                    break;

                case 28:
                    sortdata = (input.getJSONArray((String) data.get(0)));
                    for (int i = 0; i < sortdata.length(); i++) {
                        result.add(new ResponseItem(sortdata.getString(i), "", kind));
                    }
                    break;

                // Rows pair the NIVEL field as text with DESCRIPCION_NIVEL as the value; both must
                // exist in every entry.
                case 49:
                    sortdata = (input.getJSONArray((String) data.get(0)));
                    for (int i = 0; i < sortdata.length(); i++) {
                        String nivel = sortdata.getJSONObject(i).getString("NIVEL");
                        String descripcion = sortdata.getJSONObject(i).getString("DESCRIPCION_NIVEL");
                        result.add(new ResponseItem(nivel, descripcion, kind));
                    }
                    break;

                // The row text is the MATERIA field, and the value is the whole entry as JSON text
                // so all its other fields stay available.
                case 54:
                    sortdata = (input.getJSONArray((String) data.get(0)));
                    for (int i = 0; i < sortdata.length(); i++) {
                        String materia = sortdata.getJSONObject(i).getString("MATERIA");
                        result.add(new ResponseItem(materia, sortdata.getJSONObject(i).toString(), kind));
                    }
                    break;

                // Each entry is parsed into a JobApplication and kept only if its status equals
                // Pendiente exactly; the next case does the same for Interesado. Objects.equals
                // lets a null status fail the match instead of throwing. A kept row holds the
                // entry's JSON text and the parsed JobApplication.
                case 89:
                    sortdata = (input.getJSONArray((String) data.get(0)));
                    for (int i = 0; i < sortdata.length(); i++) {
                        JobApplication postulacion = new JobApplication();
                        postulacion.parse(sortdata.getJSONObject(i));
                        if (Objects.equals(postulacion.getApplicationStatus(), "Pendiente")) {
                            result.add(new ResponseItem(sortdata.getJSONObject(i).toString(), postulacion, kind));
                        }
                    }
                    break;

                case 90:
                    sortdata = (input.getJSONArray((String) data.get(0)));
                    for (int i = 0; i < sortdata.length(); i++) {
                        JobApplication postulacion = new JobApplication();
                        postulacion.parse(sortdata.getJSONObject(i));
                        if (Objects.equals(postulacion.getApplicationStatus(), "Interesado")) {
                            result.add(new ResponseItem(sortdata.getJSONObject(i).toString(), postulacion, kind));
                        }
                    }
                    break;

                case 96:
                    sortdata = (input.getJSONArray((String) data.get(0)));
                    for (int i = 0; i < sortdata.length(); i++) {
                        result.add(new ResponseItem(sortdata.getString(i), "", kind));
                    }
                    break;

                // Entries are kept only when their SurveySummary status is exactly N; a kept row
                // holds the entry's JSON text and the summary object.
                case 98:
                    sortdata = (input.getJSONArray((String) data.get(0)));
                    for (int i = 0; i < sortdata.length(); i++) {
                        SurveySummary resumen = new SurveySummary();
                        resumen.loadFromJson(sortdata.getJSONObject(i));
                        if (Objects.equals(resumen.getStatus(), "N")) {
                            result.add(new ResponseItem(sortdata.getJSONObject(i).toString(), resumen, kind));
                        }
                    }
                    break;

                // Reads the fixed key DETALLE, the upper-case form of the key used in the detalle
                // case; JSON keys are case-sensitive, so the two layouts are not interchangeable.
                case 46:
                    sortdata = (input.getJSONArray("DETALLE"));
                    for (int i = 0; i < sortdata.length(); i++) {
                        result.add(new ResponseItem(sortdata.getJSONObject(i).toString(), "", kind));
                    }
                    break;

                // Same result as the shared list case below, one JSON text row per object, but the
                // array under the first key is looked up again on every pass.
                case 53:
                    String archivo = data.getString(0);
                    for (int i = 0; i < input.getJSONArray(archivo).length(); i++) {
                        result.add(new ResponseItem(input.getJSONArray(archivo).getJSONObject(i).toString(), "", kind));
                    }
                    break;

                // All these positions share one layout: every object in the first key's list
                // becomes a row holding its JSON text with an empty value.
                case 1:
                case 4:
                case 11:
                case 20:
                case 29:
                case 30:
                case 47:
                case 48:
                case 52:
                case 70:
                case 105:
                    sortdata = (input.getJSONArray((String) data.get(0)));
                    for (int i = 0; i < sortdata.length(); i++) {
                        result.add(new ResponseItem(sortdata.getJSONObject(i).toString(), "", kind));
                    }
                    break;

                // Positions without a case treat the first key's value as an object of fields.
                // Each field becomes a row labelled by translateLabel of its name, with the
                // field's value as text, in sortJsonArray order. toJSONArray(sortdata) returns the
                // values in the same order as the given names, so index i pairs name i with its
                // value. Example: fields A and B ordered A, B give row 0 for A and row 1 for B.
                default:
                    data2 = input.getJSONObject((String) data.get(0));
                    sortdata = AppUtils.sortJsonArray(data2.names());
                    for (int i = 0; i < sortdata.length(); i++) {
                        String etiqueta = AppUtils.translateLabel(sortdata.getString(i));
                        String valor = data2.toJSONArray(sortdata).get(i).toString();
                        result.add(new ResponseItem(etiqueta, valor, kind));
                    }
                    break;
            }

        } catch (Exception e) {
            Log.getStackTraceString(e);
            result = new ArrayList();

        }
        return result;
    }

    /**
     * Makes the rows of one group from a JSON array. Historic and progress kinds expect strings;
     * intensive and offer kinds expect objects, stored as JSON text; every other kind gets no
     * rows. An element of the wrong type throws and empties the rows.
     */
    private static List parseSimpleItems(JSONArray input, AppUtils.RequestKind kind) {
        ArrayList result = new ArrayList();
        try {
            switch (kind) {

                case subavancejson:
                case subhistoricojson:
                    for (int j = 0; j < input.length(); j++) {
                        result.add(new ResponseItem(input.getString(j), "", kind));
                    }
                    break;
                case subintensivojson: {
                    for (int j = 0; j < input.length(); j++) {
                        result.add(new ResponseItem(input.getJSONObject(j).toString(), "", kind));
                    }
                    break;
                }
                case subofertajson:
                case subofertapemjson:
                    for (int j = 0; j < input.length(); j++) {
                        if (input.getJSONObject(j).toString().trim().length() > 0) {
                            result.add(new ResponseItem(input.getJSONObject(j).toString(), "", kind));
                        }
                    }
                    break;
                // Kinds not listed above get no rows, so their groups show only a header.
                default:
                    result = new ArrayList();
            }

        } catch (Exception e) {
            Log.getStackTraceString(e);
            result = new ArrayList();

        }

        return result;
    }

    /**
     * Entry point for array replies. Kind must be the exact name of a RequestKind constant, or
     * valueOf throws IllegalArgumentException, which this method does not catch. Kinds without a
     * case return a plain new Object, so callers must check the type of what comes back before
     * casting it to a list or model.
     */
    static public Object parseArray(String Kind, JSONArray input, Context context) {
        Object returnobject = new Object();
        AppUtils.RequestKind kind = AppUtils.RequestKind.valueOf(Kind);

        switch (kind) {
            case knowlegdgejson:
                returnobject = parseKnowledgeItems(input);
                break;
            case agendasemanaljson:
                returnobject = parseAgenda(input, context);
                break;
            case notiupsajson:
                returnobject = parseCalendarTiles(input, context);
                break;
            case comentarios:
                returnobject = parseComments(input, context);
                break;
            case salaschatsjson:
                returnobject = parseChatRooms(input);
                break;
            case bibliotecasvirtualesjson:
                returnobject = parseBanners(input);
                break;
            // All these kinds share the generic group layout of parseGroupArray; the kind is
            // passed on so parseDetailItems can pick the row layout by the kind's position in
            // RequestKind.
            case notasjson:
            case faltasjson:
            case horariojson:
            case roljson:
            case historicojson:
            case avancejson:
            case ventanillajson:
            case ventanillav2json:
            case intensivojson:
            case ofertajson:
            case ofertapemjson:
            case deudasacadjson:
            case deudasfinjson:
            case doclocaljsonV2:
            case reglamentosjson:
            case biometriaV2json:
            case doctutoriajson:
            case docinstructivojson:
            case ayudadocentejson:
            case querybibliojson:
            case cenacejson:
            case sobrevirtualjson:
            case examensuficienciajson:
            case examensuficienciaofertajson:
            case asistenciaonlinejson:
            case pasantiasjson:
            case pasantias2json:
            case norecibirpasantiasjson:
            case recibirpasantiasjson:
            case recepcionpasantiasjson:
            case encuestasautoevaluacionjson:
            case tallerpreparacionjson:
                returnobject = parseGroupArray(input, kind, context);
                break;
            // Ticket checks arrive as an array of arrays and are flattened into one group per
            // inner object.
            case checkticketjson:
                returnobject = parseNestedGroups(input, kind, context);
                break;
            case listadobiometriaV2json:
                returnobject = parseBiometricGroups(input, kind, context);
                break;
            case fichadetallev2json:
                returnobject = parseFichaForms(input, context);
                break;
            case fichaapreciacionv2json:
            case fichaapreciaciondocentelistjson:
                returnobject = parseTeacherEvaluations(input, context);
                break;
            case encuestasjson:
                returnobject = parseSurveys(input, context);
                break;
            case fichaapreciacionadminlistadoencursojson:
            case fichaapreciacionadminlistadofinalizadojson:
                returnobject = parseAdminEvaluations(input, context);
                break;
            case getmaterias:
                returnobject = parseMateriaEntries(input, context);
                break;
            case misdocentesjson:
                returnobject = parseTeacherList(input, context);
                break;
            case feriaemprendimientoempresasjson:
                returnobject = parseFairCompanies(input, context);
                break;
            case listadomateriasdocjson:
                returnobject = parseScheduleEntries(input, context);
                break;
            case pagosonlineappjson:
                returnobject = parsePaymentOptions(input, context);
                break;
            case doclocalv3json:
                returnobject = parseDocLocalPersons(input, context);
                break;
            case doclocalv3jsonpersonas:
                returnobject = parsePersonGroups(input, context, kind);
                break;
            case semestreonlinejson:
                // The payable kinds: each element names its header key and its list of items.
                returnobject = parseUnsupported(input, context, "est", "data", kind);
                break;
            case pagocreditosonlinejson:
                returnobject = parseUnsupported(input, context, "head", "contratos", kind);
                break;
            case multasonlinejson:
                returnobject = parseUnsupported(input, context, "head", "otros", kind);
                break;
            case intensivoonlinejson:
            case pagoexamensufjson:
            case pagosotroscursosjson:
            case otrosingresosjson:
                returnobject = parseUnsupported(input, context, "head", "cursos", kind);
                break;
            case pagosonlinehistjson:
                returnobject = parseOnlineHistory(input, context, kind);
                break;
            case detallepasantiajson:
                returnobject = parseInternshipOffers(input, context);
                break;
            default:
                break;
        }
        return returnobject;
    }

    /**
     * Entry point for raw text. Every kind goes to parseGroupJson, which parses the text itself,
     * so malformed text yields an empty list rather than an exception; an unknown kind name still
     * throws from valueOf.
     */
    static public Object parseGroupsFor(String kindString, String input, Context context) {
        AppUtils.RequestKind kind = AppUtils.RequestKind.valueOf(kindString);
        Object returnobject = new Object();
        switch (kind) {
            default:
                returnobject = parseGroupJson(input, kind, context);
        }
        return returnobject;
    }

    /**
     * Entry point for object replies, dispatching by kind name like parseArray. Kinds without a
     * case return a new plain Object; an unknown name throws from valueOf before the switch is
     * reached.
     */
    static public Object parseObject(String Kind, JSONObject input, Context context) {
        Object returnobject = new Object();
        AppUtils.RequestKind kind = AppUtils.RequestKind.valueOf(Kind);

        switch (kind) {
            case notificacionupsajson:
                returnobject = parseAnnouncements(input, context);
                break;
            case msgalumnoownjson:

                returnobject = parseMessageMaps(input);
                break;
            case issubibliojson:
                returnobject = parseLibrarySearch(input);
                break;
            case checkforeditjson:
                returnobject = parseStudentInfo(input);
                break;
            case searchalumno:
                returnobject = parseStudentSearch(input,context);
                break;
            case detallesencuestasautoevaluacionjson:
                returnobject = parseSurveyDetail(input);
                break;
            default:
                returnobject = new Object();
        }
        return returnobject;
    }

    /**
     * Builds a flat list for a weekly agenda. Each inner array is one day, producing a header
     * Profile followed by one Profile per event. A non-numeric DIALITERAL or an empty inner array
     * throws, and the whole agenda comes back empty.
     */
    private static ArrayList parseAgenda(JSONArray json, Context context) {
        ArrayList agenda = new ArrayList();
        Profile perfil;
        JSONObject objeto;
        try {
            for (int i = 0; i < json.length(); i++) {
                perfil = new Profile();
                String dia = "";
                // The day name comes from DIALITERAL of the day's first event: 0 through 6 pick
                // the string resources Lunes through Domingo. Any other number leaves dia empty,
                // so the header name is a space followed by the date.
                switch (Integer.parseInt(json.getJSONArray(i).getJSONObject(0).getString("DIALITERAL"))) {
                    case 0:
                        dia = context.getResources().getString(R.string.Lunes);
                        break;
                    case 1:
                        dia = context.getResources().getString(R.string.Martes);
                        break;
                    case 2:
                        dia = context.getResources().getString(R.string.Miercoles);
                        break;
                    case 3:
                        dia = context.getResources().getString(R.string.Jueves);
                        break;
                    case 4:
                        dia = context.getResources().getString(R.string.Viernes);
                        break;
                    case 5:
                        dia = context.getResources().getString(R.string.Sabado);
                        break;
                    case 6:
                        dia = context.getResources().getString(R.string.Domingo);
                        break;
                }
                // Only header rows set age to 1; event rows leave it at whatever Profile starts
                // with. The header name is the day name, a space and the DIA field of the first
                // event.
                perfil.setAge(1);
                perfil.setName(dia + " " + json.getJSONArray(i).getJSONObject(0).getString("DIA"));
                agenda.add(perfil);
                // The first event is listed again below its header, since this loop starts at 0.
                for (int j = 0; j < json.getJSONArray(i).length(); j++) {
                    objeto = json.getJSONArray(i).getJSONObject(j);
                    perfil = new Profile();
                    // Event fields go into Profile setters whose names do not match their content:
                    // phone holds DIALITERAL, code ENCARGADO, last name EVENTO, email FECHA, city
                    // HORA, photo ORGANIZA and address UBICACION. Any code reading these rows must
                    // use the same mapping.
                    perfil.setName(objeto.getString("DIA"));
                    perfil.setPhone(objeto.getString("DIALITERAL"));
                    perfil.setCode(objeto.getString("ENCARGADO"));
                    perfil.setLastName(objeto.getString("EVENTO"));
                    perfil.setEmail(objeto.getString("FECHA"));
                    perfil.setCity(objeto.getString("HORA"));
                    perfil.setPhoto(objeto.getString("ORGANIZA"));
                    perfil.setAddress(objeto.getString("UBICACION"));
                    agenda.add(perfil);
                }
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            agenda = new ArrayList();
        }
        return agenda;

    }

    /**
     * Reads the MENSAJES array into Article objects, each carrying its likes and comments. When
     * the array parses but is empty, one placeholder Article titled Campus with the no-data string
     * is returned, so a successful call never gives an empty list. On any failure an empty list is
     * returned.
     */
    private static ArrayList parseAnnouncements(JSONObject json, Context context) {
        ArrayList mensajes = new ArrayList();
        try {
            JSONArray data = json.getJSONArray("MENSAJES");

            for (int i = 0; i < data.length(); i++) {
                ArrayList imagenes = new ArrayList();
                ArrayList comentarios = new ArrayList();
                JSONObject element = data.getJSONObject(i);
                Article anuncio = new Article();
                anuncio.setRank(element.getInt("KEY"));
                anuncio.setSummary(element.getString("FECHA"));
                anuncio.setLocation(element.getString("GRUPO"));
                anuncio.setSequence(element.getInt("SECTOR"));
                anuncio.setTitle(element.getString("CABECERA"));
                anuncio.setAuthor(element.getString("TEXTO"));
                // org.json's getString returns the text null for a JSON null, so both that text
                // and an empty string become an empty image URL. LINK below is handled the same
                // way and is stored in the state field.
                anuncio.setImageUrl(element.getString("IMAGEN").equals("null") || element.getString("IMAGEN").length() == 0 ? "" : element.getString("IMAGEN"));
                anuncio.setCategory(element.getString("STATUS"));
                anuncio.setPriority(element.getInt("TOWHO"));
                anuncio.setState(element.getString("LINK").equals("null") || element.getString("LINK").length() == 0 ? "" : element.getString("LINK"));
                // Both arrays are fetched before the likes loop because that loop reassigns
                // element to each like, after which the announcement object is no longer reachable
                // through it.
                JSONArray jsonLikesArray = element.getJSONArray("LIKES");
                JSONArray jsonCommentsArray = element.getJSONArray("COMENTARIOS");
                for (int j = 0; j < jsonLikesArray.length(); j++) {
                    element = jsonLikesArray.getJSONObject(j);
                    Likes imagen = new Likes();
                    imagen.setIdx(element.getInt("IDX_LIKES"));
                    imagen.setIdanuncio(element.getInt("IDX_ANUNCIO"));
                    Persona user = new Persona();
                    // A like without a complete USUARIO object is still kept, with a blank
                    // Persona, so one bad user entry does not drop the announcement; the same
                    // holds for comments below.
                    try {
                        user.setNombre(element.getJSONObject("USUARIO").getString("nombre"));
                        user.setRegistro(element.getJSONObject("USUARIO").getString("registro"));
                        user.setImagen(element.getJSONObject("USUARIO").getString("imagen"));
                    } catch (Exception e) {
                        user = new Persona();
                    }
                    imagen.setUsuario(user);
                    imagen.setFecha(element.getString("FECHA"));
                    imagenes.add(imagen);
                }

                for (int j = 0; j < jsonCommentsArray.length(); j++) {
                    JSONObject jsonobject = jsonCommentsArray.getJSONObject(j);
                    Mensajes comentario = new Mensajes();
                    comentario.setIdx(jsonobject.getInt("IDX_COMENTARIOS"));
                    comentario.setIdanuncio(jsonobject.getInt("IDX_ANUNCIO"));
                    Persona user = new Persona();
                    try {
                        user.setNombre(jsonobject.getJSONObject("USUARIO").getString("nombre"));
                        user.setRegistro(jsonobject.getJSONObject("USUARIO").getString("registro"));
                        user.setImagen(jsonobject.getJSONObject("USUARIO").getString("imagen"));
                    } catch (Exception e) {
                        user = new Persona();
                    }
                    comentario.setUsuario(user);
                    comentario.setComentario(jsonobject.getString("COMENTARIO"));
                    comentario.setCrypted(jsonobject.getInt("CRYPTED"));
                    comentario.setFecha(jsonobject.getString("FECHA"));
                    comentarios.add(comentario);
                }
                // Likes are stored through setImages and comments through setEntries, so readers
                // of an Article must look for them there.
                anuncio.setImages(imagenes);//likes
                anuncio.setEntries(comentarios);
                mensajes.add(anuncio);
            }
            if (mensajes.size() == 0) {//no hay noticias
                Article anuncio = new Article();
                anuncio.setRank(0);
                anuncio.setSummary("");
                anuncio.setImageUrl("");
                anuncio.setTitle("Campus");
                anuncio.setAuthor(context.getResources().getString(R.string.action_nodata_to_show));
                mensajes.add(anuncio);
            }
            return mensajes;
        } catch (Exception e) {
            Article anuncio = new Article();
            anuncio.setRank(0);
            anuncio.setSummary("");
            anuncio.setImageUrl("");
            anuncio.setTitle("Campus");
            anuncio.setAuthor(context.getResources().getString(R.string.action_nodata_to_show));
            mensajes.add(anuncio);
            return new ArrayList();
        }

    }

    /**
     * Converts each non-empty object of MENSAJES into a HashMap with the fixed lower-case keys
     * idkey, fecha, imagen, text, owner, likes and status, every value read as a string. A missing
     * field in any object empties the whole list.
     */
    private static ArrayList parseMessageMaps(JSONObject json) {
        ArrayList comentarios = new ArrayList();
        try {
            JSONArray data = json.getJSONArray("MENSAJES");
            for (int i = 0; i < data.length(); i++) {
                JSONObject element = data.getJSONObject(i);
                HashMap elemento = new HashMap();
                JSONArray sortedJsonArray = element.names();
                // names() returns null for an object with no fields, so such objects are skipped
                // instead of throwing.
                if (sortedJsonArray != null && sortedJsonArray.length() > 0) {
                    elemento.put("idkey", element.getString("KEY"));
                    elemento.put("fecha", element.getString("FECHA"));
                    elemento.put("imagen", element.getString("IMAGEN"));
                    elemento.put("text", element.getString("TEXTO"));
                    elemento.put("owner", element.getString("OWNER"));
                    elemento.put("likes", element.getString("LIKES"));
                    elemento.put("status", element.getString("STATUS"));
                    comentarios.add(elemento);
                }
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            comentarios = new ArrayList();
        }
        return comentarios;
    }

    /**
     * Maps each object to a KeyValue with title, description, image and link; a missing field in
     * any entry empties the list.
     */
    private static ArrayList parseBanners(JSONArray json) {
        ArrayList imagenes = new ArrayList();
        try {
            for (int j = 0; j < json.length(); j++) {
                JSONObject jsonobject = json.getJSONObject(j);
                KeyValue imagen = new KeyValue();
                imagen.setTitle(jsonobject.getString("TITULO"));
                imagen.setDescription(jsonobject.getString("DESCRIPCION"));
                imagen.setImage(jsonobject.getString("IMAGEN"));
                imagen.setLink(jsonobject.getString("LINK"));
                imagenes.add(imagen);
            }
        } catch (Exception e) {
            imagenes = new ArrayList();
        }
        return imagenes;
    }

    /**
     * Reads the RESULT array of a student search into UserLogin options, trimming career, name and
     * REG before use; a missing field empties the list.
     */
    private static ArrayList parseStudentSearch(JSONObject json,Context context) {
        ArrayList estudiantes = new ArrayList();
        try {
            JSONArray data = json.getJSONArray("RESULT");
            for (int j = 0; j < data.length(); j++) {
                JSONObject jsonobject = data.getJSONObject(j);
                UserLogin estudiante = new UserLogin();
                // The display name is built from career and name through a format resource. REG
                // travels in the value field.
                estudiante.setText(context.getString(R.string.alumno_format_title, jsonobject.getString("CARR").trim(), jsonobject.getString("NOMBRE").trim()));
                estudiante.setValue(jsonobject.getString("REG").trim());
                estudiantes.add(estudiante);
            }
        } catch (Exception e) {
            estudiantes = new ArrayList();
        }
        return estudiantes;
    }

    /**
     * Builds chat messages from an array of comments. IDCOMENTARIO must be numeric, read with
     * getLong, while the user id stays text.
     */
    private static ArrayList parseComments(JSONArray json, Context context) {
        ArrayList mensajes = new ArrayList();
        try {
            for (int j = 0; j < json.length(); j++) {
                JSONObject jsonobject = json.getJSONObject(j);
                SurveyAnswer mensaje = new SurveyAnswer();
                mensaje.setMessage(jsonobject.getString("COMENTARIO"));
                mensaje.setAuthor(jsonobject.getString("NOMBRECOMPLETO"));
                mensaje.setPictureUrl(jsonobject.getString("PROFILE_PIC"));
                mensaje.setCommentId(jsonobject.getLong("IDCOMENTARIO"));
                mensaje.setUserId(jsonobject.getString("IDUSUARIO"));
                mensaje.setRoom(jsonobject.getString("SALA"));
                // A message is marked as the user's own when IDUSUARIO equals the registration
                // number AppUtils returns for this context; the comparison is exact, so case or
                // surrounding spaces break the match.
                mensaje.setMine(jsonobject.getString("IDUSUARIO").equals(AppUtils.getRegistrationNumber(context)));
                mensaje.setDate(jsonobject.getString("FECHA"));
                mensajes.add(mensaje);
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            mensajes = new ArrayList();

        }
        return mensajes;

    }

    /**
     * Reads a self-assessment survey: personal data from INFORMACION PERSONAL and four question
     * lists from keys that contain spaces. Every part is required; if any key or field is missing
     * the method returns a new empty SurveyForm rather than a half-filled one.
     */
    private static SurveyForm parseSurveyDetail(JSONObject json) {
        SurveyForm encuestas = new SurveyForm();
        try {
            JSONObject element = json.getJSONObject("INFORMACION PERSONAL");
            SurveyAddress info = new SurveyAddress();
            info.setCareer(element.getString("carrera"));
            info.setEntrySemester(element.getString("semestreIngreso"));
            info.setSex(element.getString("sexo"));
            info.setAge(element.getString("edad"));
            encuestas.setPersonalData(info);


            JSONArray jsonQuestionsArray = json.getJSONArray("PREGUNTAS");
            ArrayList questions = new ArrayList();
            for (int i = 0; i < jsonQuestionsArray.length(); i++) {
                element = jsonQuestionsArray.getJSONObject(i);
                ItemDetail question = new ItemDetail();
                question.setId(element.getString("idPregunta"));
                question.setText(element.getString("descripcionPregunta"));
                questions.add(question);
            }
            encuestas.setQuestions(questions);


            JSONArray jsonSupportArray = json.getJSONArray("PREGUNTAS DE APOYO ACADEMICO");
            ArrayList supportQuestions = new ArrayList();
            for (int i = 0; i < jsonSupportArray.length(); i++) {
                element = jsonSupportArray.getJSONObject(i);
                SurveyOption supportQuestion = new SurveyOption();
                supportQuestion.setId(element.getString("idPreguntaApoyo"));
                supportQuestion.setText(element.getString("descripcionPreguntaApoyo"));
                supportQuestions.add(supportQuestion);
            }
            encuestas.setSupportQuestions(supportQuestions);


            JSONArray jsonTeachersArray = json.getJSONArray("PREGUNTAS DE DOCENTES");
            ArrayList docentes = new ArrayList();
            for (int i = 0; i < jsonTeachersArray.length(); i++) {
                element = jsonTeachersArray.getJSONObject(i);
                ContactInfo docente = new ContactInfo();
                docente.setId(element.getString("idPreguntaDocente"));
                docente.setText(element.getString("descripcionPreguntaDocente"));
                docentes.add(docente);
            }
            encuestas.setTeacherQuestions(docentes);


            JSONArray jsonInstancesArray = json.getJSONArray("PREGUNTAS DE INSTANCIAS");
            ArrayList instancias = new ArrayList();
            for (int i = 0; i < jsonInstancesArray.length(); i++) {
                element = jsonInstancesArray.getJSONObject(i);
                SurveyLink instancia = new SurveyLink();
                instancia.setId(element.getString("idPreguntaInstancia"));
                instancia.setText(element.getString("descripcionPreguntaInstancia"));
                instancias.add(instancia);
            }
            encuestas.setInstanceQuestions(instancias);


        } catch (Exception e) {
            e.printStackTrace();
            encuestas = new SurveyForm();

        }
        return encuestas;
    }

    /**
     * Builds one Curriculum per internship entry, with its offer and application ids, offer
     * details, requirements, skills and functions. Any missing key in any entry empties the whole
     * list.
     */
    private static ArrayList parseInternshipOffers(JSONArray json, Context context) {
        ArrayList practicas = new ArrayList();
        try {
            for (int j = 0; j < json.length(); j++) {
                JSONObject jsonobject = json.getJSONObject(j);
                Curriculum cv = new Curriculum();
                cv.setOfferId(jsonobject.getString("idOferta"));
                cv.setApplicationId(jsonobject.getString("idPostulacion"));

                JSONArray oferta = jsonobject.getJSONArray("OFERTA");
                ArrayList oferta_consolidada = new ArrayList();
                // A single WorkExperience is filled from OFERTA; with several entries each one
                // overwrites the fields set by the previous one, so the offer list holds exactly
                // one item with the last entry's values, and an empty OFERTA still adds one
                // unfilled item.
                WorkExperience subinfo2 = new WorkExperience();
                for (int i = 0; i < oferta.length(); i++) {
                    JSONObject element = oferta.getJSONObject(i);
                    subinfo2.setArea(element.getString("areaPasantia"));
                    subinfo2.setCompanyName(element.getString("nombreEmpresa"));
                    subinfo2.setCompanySector(element.getString("rubroEmpresa"));
                    subinfo2.setPublishDate(element.getString("fechaPublicacion"));
                    subinfo2.setCompanyLogo(element.getString("logoEmpresa"));
                    subinfo2.setGradePreference(element.getString("preferenciaNotas"));
                    subinfo2.setSchedulePreference(element.getString("preferenciaHorario"));
                    subinfo2.setModality(element.getString("modalidadPasantia"));
                    subinfo2.setContactName(element.getString("nombreContacto"));
                    subinfo2.setContactPosition(element.getString("cargoContacto"));
                    subinfo2.setContactEmail(element.getString("correoContacto"));
                    subinfo2.setContactAddress(element.getString("direccionContacto"));
                    subinfo2.setContactPhone(element.getString("telfContacto"));
                    subinfo2.setOfferImage(element.getString("imagenOferta"));

                }
                oferta_consolidada.add(subinfo2);
                cv.setOffers(oferta_consolidada);


                // Requirements, skills and functions are copied element by element as whatever
                // type the JSON holds, strings or nested objects alike, so readers must check
                // element types.
                JSONArray requisitos = jsonobject.getJSONArray("REQUISITOS");
                ArrayList requisitos_consolidada = new ArrayList();
                for (int i = 0; i < requisitos.length(); i++) {
                    Object element = requisitos.get(i);
                    requisitos_consolidada.add(element);
                }
                cv.setRequirements(requisitos_consolidada);


                JSONArray habilidades = jsonobject.getJSONArray("HABILIDADES");
                ArrayList habilidades_consolidada = new ArrayList();
                for (int i = 0; i < habilidades.length(); i++) {
                    Object element1 = habilidades.get(i);
                    habilidades_consolidada.add(element1);
                }
                cv.setSkills(habilidades_consolidada);


                JSONArray funciones = jsonobject.getJSONArray("FUNCIONES");
                ArrayList funciones_consolidada = new ArrayList();
                for (int i = 0; i < funciones.length(); i++) {
                    Object element2 = funciones.get(i);
                    funciones_consolidada.add(element2);
                }
                cv.setFunctions(funciones_consolidada);
                practicas.add(cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
            practicas = new ArrayList();
        }
        return practicas;
    }

    /**
     * Builds options with the trimmed full name as text and the trimmed teacher code as value.
     */
    private static ArrayList parseTeacherList(JSONArray json, Context context) {
        ArrayList docentes = new ArrayList();
        try {
            for (int j = 0; j < json.length(); j++) {
                JSONObject jsonobject = json.getJSONObject(j);
                UserLogin docente = new UserLogin();
                docente.setText(jsonobject.getString("NOMBRECOMPLETO").trim());
                docente.setValue(jsonobject.getString("CODIGO").trim());
                docentes.add(docente);
            }
        } catch (Exception e) {
            docentes = new ArrayList();
        }
        return docentes;
    }

    /**
     * Turns each document group into a menu option whose payload is its personas array as JSON
     * text; titulo, id and personas are all required.
     */
    private static ArrayList parseDocLocalPersons(JSONArray input, Context context) {
        ArrayList result = new ArrayList();
        JSONArray personas;
        String nombre, id;

        try {
            for (int i = 0; i < input.length(); i++) {
                nombre = input.getJSONObject(i).getString("titulo");
                id = input.getJSONObject(i).getString("id");
                personas = input.getJSONObject(i).getJSONArray("personas");

                UPSAOptions item = new UPSAOptions();
                item.setTitulo(nombre);
                // The option names the kind doclocalv3jsonpersonas, which parseArray routes to
                // parsePersonGroups, and the group's id becomes the sub-option.
                item.setOpcion("doclocalv3jsonpersonas");
                item.setSubopcion(id);
                item.setJsonPayload(personas.toString());
                item.setRecyclerView(true);
                result.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = new ArrayList();
        }
        return result;
    }

    /**
     * Loads the student's editable record. Fields read directly are required; BARRIO, CALLE,
     * NRO_CASA, the coordinates and GRADUADO have defaults. If any required field is missing, a
     * new blank EstudianteData is returned instead of a partly filled one.
     */
    private static EstudianteData parseStudentInfo(JSONObject input) {
        EstudianteData item = new EstudianteData();
        try {
            item.setNombreest(input.getString("NOMBRE"));
            // Career and plan are joined with a hyphen, so CARR X with PLAN 3 becomes X-3; PLAN
            // must be numeric or getInt throws.
            item.setCarrest(input.getString("CARR") + "-" + input.getInt("PLAN"));
            item.setDireccion(input.getString("DIRECCION"));
            item.setUv(input.getString("UV"));
            item.setTelefono1(input.getString("TELEFONO1"));
            item.setTelefono2(input.getString("TELEFONO2"));
            item.setCelular(input.getString("CELULAR"));
            item.setEmail(input.getString("EMAIL"));
            try {
                item.setBarrio(input.getString("BARRIO"));
            } catch (Exception ex) {
                item.setBarrio("");
            }
            try {
                item.setCalle(input.getString("CALLE"));
            } catch (Exception ex) {
                item.setCalle("");
            }
            try {
                item.setNro_casa(input.getString("NRO_CASA"));
            } catch (Exception ex) {
                item.setNro_casa("");
            }

            try {
                // An empty or missing coordinate is stored as the text 0.0; longitude and latitude
                // are handled alike.
                item.setLongitud(input.getString("LONGITUD").length() == 0 ? "0.0" : input.getString("LONGITUD"));
            } catch (Exception ex) {
                item.setLongitud("0.0");
            }
            try {
                item.setLatitud(input.getString("LATITUD").length() == 0 ? "0.0" : input.getString("LATITUD"));
            } catch (Exception ex) {
                item.setLatitud("0.0");
            }

            // GRADUADO falls back to 0 when it is absent or not numeric.
            try {
                item.setGraduado(input.getInt("GRADUADO"));
            } catch (Exception ex) {
                item.setGraduado(0);
            }
            // From here on every field is required again, so a missing vehicle plate or tutor
            // field discards all values read so far.
            item.setPlaca_vehiculo(input.getString("VEHICULO_PLACA"));
            item.setNombre_tutor(input.getString("NOMBRE_TUTOR"));
            item.setApellido_tutor(input.getString("APELLIDO_TUTOR"));
            item.setTelefonotutor1(input.getString("TELEFONO_TUTOR1"));
            item.setTelefonotutor2(input.getString("TELEFONO_TUTOR2"));
            item.setCelulartutor(input.getString("CELULAR_TUTOR"));
            item.setEmailtutor(input.getString("EMAIL_TUTOR"));
            item.setNoworkdetail(input.getString("NOWORK_DETAIL"));
            item.setTrabaja(input.getString("TRABAJA"));
            item.setEmpresa(input.getString("EMPRESA"));
            item.setCargo(input.getString("CARGO"));
            item.setAnhoingreso(input.getString("ANHOINGRESO"));
            item.setEditado_x_estudiante(input.getString("EDITADO_X_ESTUDIANTE"));
            item.setAuthlaborales(input.getInt("AUTHOFERTASLABORALES"));
            item.setAuthinformacion(input.getInt("AUTHRECIBIRINFORMACION"));
        } catch (Exception e) {
            item = new EstudianteData();
        }
        return item;
    }

    /**
     * Builds the fair's company list; ID and PARTICIPA must be integers or numeric strings,
     * otherwise the list is emptied.
     */
    private static ArrayList parseFairCompanies(JSONArray json, Context context) {
        ArrayList empresas = new ArrayList();
        try {
            for (int j = 0; j < json.length(); j++) {
                JSONObject jsonobject = json.getJSONObject(j);
                FeriaEmpresas empresa = new FeriaEmpresas();
                empresa.setID(jsonobject.getInt("ID"));
                empresa.setEMPRESA(jsonobject.getString("EMPRESA"));
                empresa.setPARTICIPA(jsonobject.getInt("PARTICIPA"));
                empresas.add(empresa);
            }
        } catch (Exception e) {
            empresas = new ArrayList();
        }
        return empresas;
    }

    /**
     * Builds surveys three levels deep: sections, their questions, and each question's answer
     * options. Ids and positions are copied as given and are not used to reorder anything. Any
     * missing field at any level empties the whole list.
     */
    private static ArrayList parseSurveys(JSONArray json, Context context) {
        ArrayList encuestas = new ArrayList();
        try {
            for (int j = 0; j < json.length(); j++) {
                JSONObject jsonobject = json.getJSONObject(j);
                SurveyInfo encuesta = new SurveyInfo();
                encuesta.setId(jsonobject.getInt("ID"));
                encuesta.setResolved(jsonobject.getInt("RESUELTO"));
                encuesta.setTitle(jsonobject.getString("TITULO"));
                encuesta.setDetail(jsonobject.getString("DETALLE"));
                encuesta.setStartDate(jsonobject.getString("FECHA_INICIO"));
                encuesta.setEndDate(jsonobject.getString("FECHA_FIN"));
                encuesta.setGroup(jsonobject.getString("GRUPO"));
                encuesta.setCreated(jsonobject.getString("CREADO"));

                JSONArray sections = jsonobject.getJSONArray("SECCIONES");
                ArrayList secciones = new ArrayList();
                for (int i = 0; i < sections.length(); i++) {
                    JSONObject seccion = sections.getJSONObject(i);
                    Dimensions group = new Dimensions();
                    group.setId(seccion.getInt("ID"));
                    group.setTitle(seccion.getString("DESCRIPCION"));
                    group.setSurveyId(seccion.getInt("ID_ENCUESTA"));
                    group.setPosition(seccion.getInt("POS_SECCION"));

                    JSONArray preguntas = seccion.getJSONArray("PREGUNTAS");
                    ArrayList preguntas_limpias = new ArrayList();
                    for (int l = 0; l < preguntas.length(); l++) {
                        JSONObject pregunta = preguntas.getJSONObject(l);

                        SurveyConfig configuracion = new SurveyConfig();
                        configuracion.setId(pregunta.getInt("ID"));
                        configuracion.setSurveyId(pregunta.getInt("ID_ENCUESTA"));
                        configuracion.setSectionId(pregunta.getInt("ID_SECCION"));
                        configuracion.setPosition(pregunta.getInt("POS_ENCUESTA"));
                        configuracion.setText(pregunta.getString("PREGUNTA"));
                        configuracion.setMandatory(pregunta.getInt("MANDATORIA"));


                        configuracion.setQuestionType(pregunta.getInt("TIPO_PREGUNTA"));
                        JSONArray respuestas = pregunta.getJSONArray("RESPUESTAS");
                        ArrayList respuestas_limpias = new ArrayList();
                        for (int m = 0; m < respuestas.length(); m++) {
                            JSONObject respuesta = respuestas.getJSONObject(m);
                            GridCell opcion = new GridCell();
                            opcion.setId(respuesta.getInt("ID"));
                            opcion.setQuestionId(respuesta.getInt("ID_PREGUNTA"));
                            opcion.setPosition(respuesta.getInt("POSICION"));
                            opcion.setText(respuesta.getString("RESPUESTA"));
                            respuestas_limpias.add(opcion);
                        }
                        configuracion.setOptions(respuestas_limpias);
                        preguntas_limpias.add(configuracion);
                    }
                    group.setQuestions(preguntas_limpias);
                    secciones.add(group);
                }
                encuesta.setSections(secciones);
                encuestas.add(encuesta);
            }
        } catch (Exception e) {
            encuestas = new ArrayList();
        }
        return encuestas;
    }

    /**
     * Builds per-teacher evaluation forms; teacher, subject, code and group are trimmed, while
     * dates and ids are kept as sent.
     */
    private static ArrayList parseTeacherEvaluations(JSONArray json, Context context) {
        ArrayList evals = new ArrayList();
        try {
            for (int j = 0; j < json.length(); j++) {
                JSONObject jsonobject = json.getJSONObject(j);
                MessageTemplate eval = new MessageTemplate();
                eval.setId(jsonobject.getString("ID"));
                eval.setTeacherCode(jsonobject.getString("COD_DOC").trim());
                eval.setTeacher(jsonobject.getString("DOCENTE").trim());
                eval.setSubject(jsonobject.getString("MATERIA").trim());
                eval.setSubjectCode(jsonobject.getString("SIGLA").trim());
                eval.setGroup(jsonobject.getString("GRUPO").trim());
                eval.setStartDate(jsonobject.getString("FECHA_INICIO"));
                eval.setEndDate(jsonobject.getString("FECHA_FIN"));
                // A JSON null for RESUELTO reads as the text null and is stored as an empty
                // string.
                eval.setResolved(jsonobject.getString("RESUELTO").equals("null") ? "" : jsonobject.getString("RESUELTO"));
                evals.add(eval);
            }
        } catch (Exception e) {
            e.printStackTrace();
            evals = new ArrayList();
        }
        return evals;
    }

    /**
     * Same shape as parseTeacherEvaluations for administrators' listings; NOMBRE_ADM fills the
     * teacher field.
     */
    private static ArrayList parseAdminEvaluations(JSONArray json, Context context) {
        ArrayList evals = new ArrayList();
        try {
            for (int j = 0; j < json.length(); j++) {
                JSONObject jsonobject = json.getJSONObject(j);
                MessageTemplate eval = new MessageTemplate();
                eval.setId(jsonobject.getString("ID"));
                eval.setTeacherCode(jsonobject.getString("COD_DOC").trim());
                eval.setTeacher(jsonobject.getString("NOMBRE_ADM").trim());
                eval.setSubject(jsonobject.getString("MATERIA").trim());
                eval.setSubjectCode(jsonobject.getString("SIGLA").trim());
                eval.setGroup(jsonobject.getString("GRUPO").trim());
                eval.setStartDate(jsonobject.getString("FECHA_INICIO"));
                eval.setEndDate(jsonobject.getString("FECHA_FIN"));
                // The resolved text is formatted by the ficha_resuelto_admin resource from the
                // student count and the resolved count, in that order.
                eval.setResolved(context.getString(R.string.ficha_resuelto_admin, jsonobject.getString("ESTUDIANTES"), jsonobject.getString("RESUELTOS")));
                evals.add(eval);
            }
        } catch (Exception e) {
            evals = new ArrayList();
        }
        return evals;
    }

    /**
     * Reads evaluation forms: each section holds questions, and each question holds its answer
     * options with types, range limits and values.
     */
    private static ArrayList parseFichaForms(JSONArray json, Context context) {
        ArrayList formulario = new ArrayList();
        try {
            for (int j = 0; j < json.length(); j++) {
                JSONObject jsonobject = json.getJSONObject(j);
                ChoiceGroup respuesta = new ChoiceGroup();
                respuesta.setFichaId(jsonobject.getInt("IDFICHA"));
                respuesta.setSection(jsonobject.getInt("SECCION"));
                respuesta.setTitle(jsonobject.getString("DESCRIPCION").trim());
                respuesta.setSubtitle(jsonobject.getString("MENSAJE").trim());

                JSONArray respuestas = jsonobject.getJSONArray("PREGUNTAS");
                ArrayList respuestas_limpias = new ArrayList();
                for (int i = 0; i < respuestas.length(); i++) {
                    JSONObject seccion = respuestas.getJSONObject(i);
                    ScaleSpec subgrupo = new ScaleSpec();
                    subgrupo.setId(seccion.getString("ID_PREGUNTA"));
                    subgrupo.setSectionId(seccion.getString("ID_SECCION"));
                    subgrupo.setText(seccion.getString("PREGUNTA"));
                    subgrupo.setPosition(seccion.getString("POSICION"));

                    // Type, mandatory flag and range limits must be integers, while the id,
                    // section id and position above stay as strings.
                    subgrupo.setQuestionType(seccion.getInt("TIPO_PREGUNTA"));
                    subgrupo.setAnswerType(seccion.getInt("TIPO_RESPUESTA"));
                    subgrupo.setMandatory(seccion.getInt("MANDATORIA"));
                    subgrupo.setRangeMax(seccion.getInt("RANGOMAX"));
                    subgrupo.setRangeMin(seccion.getInt("RANGOMIN"));


                    JSONArray respuestas2 = seccion.getJSONArray("RESPUESTAS");
                    ArrayList respuestas_limpias2 = new ArrayList();
                    for (int i2 = 0; i2 < respuestas2.length(); i2++) {
                        JSONObject seccion2 = respuestas2.getJSONObject(i2);
                        SizeConstraints detail = new SizeConstraints();
                        detail.setId(seccion2.getInt("ID"));
                        detail.setGroupId(seccion2.getInt("IDGRUPO"));
                        detail.setPosition(seccion2.getInt("POSICION"));
                        detail.setAnswerType(seccion2.getInt("TIPORESPUESTA"));
                        detail.setText(seccion2.getString("RESPUESTA"));
                        detail.setValue(seccion2.getString("VALORRESP"));
                        respuestas_limpias2.add(detail);
                    }
                    subgrupo.setAnswers(respuestas_limpias2);
                    respuestas_limpias.add(subgrupo);
                }
                respuesta.setQuestions(respuestas_limpias);
                formulario.add(respuesta);
            }
        } catch (Exception e) {
            e.printStackTrace();
            formulario = new ArrayList();
        }
        return formulario;
    }

    /**
     * Maps news-like entries to SurveyPage with image, text and link; the subtitle is set to null
     * on purpose of the model, and empty objects are skipped.
     */
    private static ArrayList parseKnowledgeItems(JSONArray json) {
        ArrayList noticias = new ArrayList();
        try {
            for (int j = 0; j < json.length(); j++) {
                JSONObject jsonobject = json.getJSONObject(j);
                SurveyPage noticia = new SurveyPage();
                JSONArray sortedJsonArray = jsonobject.names();
                if (sortedJsonArray != null && sortedJsonArray.length() > 0) {
                    // Both a JSON null, read as the text null, and an empty string become an empty
                    // image URL.
                    noticia.setImageUrl(jsonobject.getString("IMAGEN").equals("null") || jsonobject.getString("IMAGEN").length() == 0 ? "" : jsonobject.getString("IMAGEN"));
                    noticia.setSubtitle(null);
                    noticia.setText(jsonobject.getString("TEXTO"));
                    noticia.setLink(jsonobject.getString("LINK"));
                    noticias.add(noticia);
                }
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            noticias = new ArrayList();
        }
        return noticias;
    }

    /**
     * Reads only the first object of input; each of its keys is a semicolon-separated course
     * description whose array holds that group's rows. An empty input array throws and yields an
     * empty list.
     */
    private static List parseBiometricGroups(JSONArray input, AppUtils.RequestKind kind, Context context) {
        ArrayList result = new ArrayList();
        JSONObject contenedorobj;
        JSONArray contenedora, subcontenedomaltodo;
        JSONObject cursoinformacion;
        String informacionagregada, temporal;
        String[] cachos;

        try {
            contenedorobj = input.getJSONObject(0);
            subcontenedomaltodo = contenedorobj.names();

            for (int i = 0; i < subcontenedomaltodo.length(); i++) {
                // The flag is true only when the first object has a single key.
                SurveyResult sr = new SurveyResult(subcontenedomaltodo.length() > 1 ? false : true);
                contenedora = contenedorobj.getJSONArray(subcontenedomaltodo.getString(i));

                switch (kind) {
                    default:

                        // Only listadobiometriaV2json fills the group; any other kind still adds a
                        // group, with no response or rows set.
                        switch (kind) {

                            case listadobiometriaV2json:
                                // The key needs at least six parts, or the index read throws and
                                // empties the whole result. Example: a;b;c;d;e;f gives the title d
                                // (a - b), a line break and Aula:c, and the subtitle Clase hrs: f;
                                // the fifth part e is not used.
                                cachos = subcontenedomaltodo.getString(i).split(";");
                                temporal = cachos[3] + " (" + cachos[0] + " - " + cachos[1] + ")\nAula:" + cachos[2];
                                informacionagregada = "Clase hrs: " + cachos[5];

                                // Title and subtitle are written into JSON text by concatenation
                                // and parsed back, so the header holds that object's JSON text.
                                String r = "{\"TITULO\":\"" + temporal + "\",\"SUBTITULO\":\"" + informacionagregada + "\"}";
                                cursoinformacion = new JSONObject(r);
                                sr.setResponse(new ResponseItem(cursoinformacion.toString(), "", kind));
                                sr.setItems(parseBiometricItems(contenedora, kind));
                                break;

                            default:
                                break;

                        }
                }
                result.add(sr);
            }

        } catch (Exception e) {
            Log.getStackTraceString(e);
            result = new ArrayList();
        }
        return result;
    }

    /**
     * Builds schedule entries; offer, subject, year, schedule and class ids are read with getLong,
     * so they must be numeric, while SEM stays text.
     */
    private static ArrayList parseScheduleEntries(JSONArray json, Context context) {
        ArrayList horarios = new ArrayList();
        try {
            for (int j = 0; j < json.length(); j++) {
                JSONObject jsonobject = json.getJSONObject(j);
                JobPosting horario = new JobPosting();
                horario.setSubjectCode(jsonobject.getString("SIGLA"));
                horario.setGroup(jsonobject.getString("GRUPO"));
                horario.setSubject(jsonobject.getString("MATERIA"));
                horario.setRoom(jsonobject.getString("AULA"));
                horario.setStartHour(jsonobject.getString("HORA_I"));
                horario.setEndHour(jsonobject.getString("HORA_F"));
                horario.setOfferId(jsonobject.getLong("OFERTA_ID"));
                horario.setSubjectId(jsonobject.getLong("COD_MAT"));
                horario.setSemester(jsonobject.getString("SEM"));
                horario.setYear(jsonobject.getLong("ANO"));
                horario.setScheduleId(jsonobject.getLong("HORARIOID"));
                horario.setClassId(jsonobject.getLong("CLASEPROG_ID"));
                horarios.add(horario);
            }
        } catch (Exception e) {
            horarios = new ArrayList();
        }
        return horarios;
    }

    /**
     * Text and value both come from format resources: the text from sigla, group, subject and
     * teacher, the value from teacher code, subject code, sigla and group, all trimmed.
     */
    private static ArrayList parseMateriaEntries(JSONArray json, Context context) {
        ArrayList materias = new ArrayList();
        try {
            for (int j = 0; j < json.length(); j++) {
                JSONObject jsonobject = json.getJSONObject(j);
                UserLogin materia = new UserLogin();
                materia.setText(context.getString(R.string.ficha_create_materia_format, jsonobject.getString("SIGLA").trim(), jsonobject.getString("GRUPO").trim(), jsonobject.getString("MATERIA").trim(), jsonobject.getString("DOCENTE").trim()));
                materia.setValue(context.getString(R.string.ficha_create_materia_keyformat, jsonobject.getString("COD_DOC").trim(), jsonobject.getString("COD_MAT").trim(), jsonobject.getString("SIGLA").trim(), jsonobject.getString("GRUPO").trim()));
                materias.add(materia);
            }
        } catch (Exception e) {
            materias = new ArrayList();
        }
        return materias;
    }

    /**
     * Every option gets the payments icon, an empty admin query and a recycler view; the option id
     * is formatted from OPCION with pagos_online_option, and MODIFICAMONTO travels as the
     * sub-option.
     */
    private static ArrayList parsePaymentOptions(JSONArray json, Context context) {
        ArrayList pagos = new ArrayList();
        try {
            for (int j = 0; j < json.length(); j++) {
                JSONObject jsonobject = json.getJSONObject(j);
                UPSAOptions pago = new UPSAOptions();
                pago.setAdminQuery("");
                pago.setTitulo(jsonobject.getString("TITULO"));
                pago.setOpcion(context.getString(R.string.pagos_online_option, jsonobject.getString("OPCION")));
                pago.setSubopcion(jsonobject.getString("MODIFICAMONTO"));
                pago.setIcon(R.drawable.ic_pagosonline);
                pago.setRecyclerView(true);
                pagos.add(pago);
            }
        } catch (Exception e) {
            pagos = new ArrayList();
        }
        return pagos;
    }

    /**
     * Lays out calendar tiles as Candidate objects. cuenta is a running position that grows by one
     * for each inner entry, empty ones included, and for each section header; it is passed to
     * every Candidate. Example: [[a,b],[c]] gives a at 0, b at 1, a header at 2 and c at 3.
     */
    private static ArrayList parseCalendarTiles(JSONArray input, Context context) {
        ArrayList result = new ArrayList();
        int cuenta = 0;
        JSONObject elemento0;
        JSONArray subcontenedor;
        Candidate opcion;
        try {
            for (int i = 0; i < input.length(); i++) {
                // Every inner array after the first is preceded by a header tile built with 2 and
                // 1 in the places that events fill from COLSPAN and ROWSPAN, identifier 1 and the
                // ProximosEventos string; event tiles use identifier 0.
                if (i > 0) {/*titulo de próximos eventos*/
                    opcion = new Candidate(2, 1, cuenta);
                    opcion.setIdentifier(1);
                    opcion.setFirstName(context.getResources().getString(R.string.ProximosEventos));
                    opcion.setNotes(context.getResources().getString(R.string.ProximosEventos));
                    opcion.setPriority(1);
                    opcion.setGrade(1);
                    result.add(opcion);
                    cuenta++;
                }

                for (int j = 0; j < input.getJSONArray(i).length(); j++) {
                    elemento0 = input.getJSONArray(i).getJSONObject(j);
                    subcontenedor = elemento0.names();
                    // Objects without fields add no tile but still take up a position, because
                    // cuenta grows after this check.
                    if ((subcontenedor != null) && (subcontenedor.length() > 0)) {


                        opcion = new Candidate(elemento0.getInt("COLSPAN"), elemento0.getInt("ROWSPAN"), cuenta);
                        opcion.setIdentifier(0);
                        opcion.setAddress(elemento0.getString("FECHA"));
                        // POS is read as a string and parsed, so a non-numeric value empties the
                        // whole result.
                        opcion.setDepth(Integer.parseInt(elemento0.getString("POS")));
                        opcion.setPriority(elemento0.getInt("ASYMETRIC"));
                        opcion.setGrade(elemento0.getInt("NEXTEVENTS"));
                        opcion.setFirstName(elemento0.getString("TITULO"));
                        opcion.setLastName(elemento0.getString("TEXTO"));
                        opcion.setPhone(elemento0.getString("LINK"));
                        opcion.setEmail(elemento0.getString("IMAGEN"));
                        result.add(opcion);
                    }
                    cuenta++;
                }
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            result = new ArrayList();

        }
        return result;
    }


    /**
     * Shared by the payable kinds in parseArray: data names the header field and payload the list
     * of rows. Each element must also hold nreg, or the result is emptied.
     */
    private static ArrayList parseUnsupported(JSONArray json, Context context, String data, String payload, AppUtils.RequestKind kind) {
        ArrayList result = new ArrayList();
        try {
            JSONObject jsonobject;
            for (int j = 0; j < json.length(); j++) {
                // The flag is true only when json holds exactly one element.
                SurveyResult sr = new SurveyResult(json.length() > 1 ? false : true);
                jsonobject = json.getJSONObject(j);
                sr.setExpandable(true);
                // As in parseOnlineHistory: the header is the element's data text and nreg; each
                // object of its payload list is one item, shown as "NAME: value" lines and
                // carried whole as JSON text.
                sr.setResponse(new ResponseItem(jsonobject.getString(data), jsonobject.getString("nreg"), kind));
                ArrayList items = new ArrayList();
                JSONArray rows = jsonobject.getJSONArray(payload);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    JSONArray names = row.names();
                    StringBuilder text = new StringBuilder();
                    // names is null for an empty row, which then gives empty text. Example: a row
                    // with fields A_B 5 and C 7 gives the lines A B: 5 and C: 7, in names() order.
                    for (int k = 0; names != null && k < names.length(); k++) {
                        text.append(k > 0 ? "\n" : "").append(names.getString(k).replace("_", " "))
                                .append(": ").append(row.getString(names.getString(k)));
                    }
                    items.add(new ResponseItem(text.toString(), row.toString(), kind));
                }
                sr.setItems(items);
                result.add(sr);
            }
        } catch (Exception e) {
            result = new ArrayList();
        }
        return result;
    }

    /**
     * Groups payment history per element: the header text is est and the value nreg, and the rows
     * come from parseDetailItems, whose layout is picked by this kind's position in RequestKind.
     */
    private static ArrayList parseOnlineHistory(JSONArray json, Context context, AppUtils.RequestKind kind) {
        ArrayList pagos = new ArrayList();
        try {
            JSONObject jsonobject;
            for (int j = 0; j < json.length(); j++) {
                SurveyResult sr = new SurveyResult(json.length() > 1 ? false : true);
                jsonobject = json.getJSONObject(j);
                sr.setExpandable(true);
                sr.setResponse(new ResponseItem(jsonobject.getString("est"), jsonobject.getString("nreg"), kind));
                sr.setItems(parseDetailItems(jsonobject, kind));
                pagos.add(sr);
            }
        } catch (Exception e) {
            pagos = new ArrayList();
        }
        return pagos;
    }

    /**
     * Same as parseOnlineHistory, but the header text comes from alumno.
     */
    private static ArrayList parsePersonGroups(JSONArray json, Context context, AppUtils.RequestKind kind) {
        ArrayList personas = new ArrayList();
        try {
            JSONObject jsonobject;
            for (int j = 0; j < json.length(); j++) {
                SurveyResult sr = new SurveyResult(json.length() > 1 ? false : true);
                jsonobject = json.getJSONObject(j);
                sr.setExpandable(true);
                sr.setResponse(new ResponseItem(jsonobject.getString("alumno"), jsonobject.getString("nreg"), kind));
                sr.setItems(parseDetailItems(jsonobject, kind));
                personas.add(sr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            personas = new ArrayList();
        }
        return personas;
    }

    /**
     * Each room becomes an option titled by MAT, with the chat icon, no recycler view and an empty
     * admin query.
     */
    private static ArrayList parseChatRooms(JSONArray json) {
        ArrayList salas = new ArrayList();
        try {
            for (int j = 0; j < json.length(); j++) {
                JSONObject jsonobject = json.getJSONObject(j);
                UPSAOptions sala = new UPSAOptions();
                sala.setAdminQuery("");
                sala.setIcon(R.drawable.ic_chat);
                // Every room opens the chatsjson option; SALA, as the sub-option, tells rooms
                // apart.
                sala.setOpcion("chatsjson");
                sala.setRecyclerView(false);
                sala.setTitulo(jsonobject.getString("MAT"));
                sala.setSubopcion(jsonobject.getString("SALA"));
                salas.add(sala);
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            salas = new ArrayList();
        }
        return salas;
    }

}
