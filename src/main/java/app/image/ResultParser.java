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
                record.setTitle(book.optString("titulo", "."));
                record.setSubtitle(book.optString("subtitulo", ""));
                record.setResponsible(book.optString("responsable", "null"));
                // location (shelf mark)
                record.setLocation(book.optString("ubicacion", "."));
                record.setCallNumber(book.optString("signatura", "."));
                record.setEdition(book.optString("edicion", "."));
                record.setPublisher(book.optString("editorial", "."));
                record.setYear(book.optString("anho", "."));
                record.setIsbn(book.optString("isbn", "."));
                record.setSubject(book.optString("materia", "."));
                record.setClassification(book.optString("clasificacion", "."));
                // one author: the adapter's two-part author line is not used
                record.setStatus(".");
                record.setAuthor(book.optString("autor", "."));
                record.setCollation(book.optString("colacion", "."));
                record.setSeries(book.optString("serie", "."));
                record.setDescription(book.optString("descripcion", "."));
                record.setLink(book.optString("enlace", "."));
                result.add(record);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
