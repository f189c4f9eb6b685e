package app.image;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.data.StudentRecord;

/**
 * Reads the library catalogue's search answer (buscarlibrojson, the raw reply text): a JSON array
 * of books, each one a StudentRecord as BibliotecaSearchAdapter shows it. A missing field reads as
 * ".", which the adapter hides.
 */
public class ResultParser {

    /**
     * The books of the answer, or null when it is not such an array (a server error, say).
     */
    public static ArrayList parse(String raw) {
        try {
            JSONArray books = new JSONArray(raw);
            ArrayList result = new ArrayList();
            for (int i = 0; i < books.length(); i++) {
                JSONObject book = books.getJSONObject(i);
                StudentRecord record = new StudentRecord();
                // title line: title. subtitle responsible
                record.setFirstName(book.optString("titulo", "."));
                record.setLastName(book.optString("subtitulo", ""));
                record.setCareer(book.optString("responsable", "null"));
                // location (shelf mark)
                record.setGender(book.optString("ubicacion", "."));
                record.setPhone(book.optString("signatura", "."));
                record.setBirthDate(book.optString("edicion", "."));
                record.setDni(book.optString("editorial", "."));
                record.setAddress(book.optString("anho", "."));
                record.setZipCode(book.optString("isbn", "."));
                record.setProvince(book.optString("materia", "."));
                record.setCountry(book.optString("clasificacion", "."));
                // one author: the adapter's two-part author line is not used
                record.setStatus(".");
                record.setObservations(book.optString("autor", "."));
                record.setEmail(book.optString("colacion", "."));
                record.setYear(book.optString("serie", "."));
                record.setSchool(book.optString("descripcion", "."));
                record.setReference(book.optString("enlace", "."));
                result.add(record);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
