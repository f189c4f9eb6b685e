/*
 * Feeds an autocomplete dropdown from a server search. Each filter pass calls fetch with the typed
 * text, and publishResults then replaces the suggestions list that getCount, getItem and getView
 * read. Filtering runs off the UI thread and publishing runs on it, so the list is swapped whole
 * rather than edited. fetch turns every failure into an empty list, which empties the dropdown.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalvera.androidupsanet.models.Respuesta;

import app.data.UserLogin;
import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for an autocomplete field. Each filtering runs the caller's request on the filter's
 * worker thread with the typed text sent under key, and lists the UserLogin entries ResponseParser
 * makes of the answer for the request's kind (its "opt" field: searchalumno, misdocentesjson or
 * getmaterias). A failed or empty answer gives no suggestions.
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

    private final Activity activity;
    private final ApiRequest request;
    private final String key;
    /**
     * Replaced whole by publishResults and never edited in place. It starts empty, so getCount is
     * 0 before the first filter pass.
     */
    private List<UserLogin> suggestions = new ArrayList<>();

    public AutoCompleteAdapter(Activity activity, ApiRequest request, String key) {
        this.activity = activity;
        this.request = request;
        this.key = key;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public UserLogin getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row the list hands back. The TextView cast below holds because the root of
        // simple_dropdown_item_1line is a TextView.
        if (convertView == null)
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        ((TextView) convertView).setText(getItem(position).getText());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                FilterResults results = new FilterResults();
                // A null constraint leaves count at 0 and values null, which publishResults treats
                // as no suggestions.
                if (text != null) {
                    List<UserLogin> found = fetch(text.toString());
                    results.values = found;
                    results.count = found.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Runs on the UI thread after performFiltering. A count of 0 covers both a null
                // constraint and an empty fetch; it installs a fresh empty list and marks the data
                // invalid instead of changed.
                if (results != null && results.count > 0) {
                    suggestions = (List<UserLogin>) results.values;
                    notifyDataSetChanged();
                } else {
                    suggestions = new ArrayList<>();
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @SuppressWarnings("unchecked")
    private List<UserLogin> fetch(String text) {
        try {
            // This is a blocking call, which is allowed here because fetch runs from
            // performFiltering's worker thread. The typed text goes out under key. A null answer,
            // or one that is not a Respuesta, throws and ends in the catch.
            Respuesta answer = (Respuesta) request.executeNow(key, text);
            if (answer.getError() != 0)
                return new ArrayList<>();
            // The request's opt parameter tells ResponseParser how to read the data, for example
            // getmaterias.
            String kind = request.getParam("opt");
            Object data = JsonUtils.decode(answer.getData());
            // Arrays and single objects use different parser entries. Non-null data of any other
            // type fails the JSONObject cast and ends in the catch.
            Object parsed = data instanceof JSONArray
                    ? ResponseParser.parseArray(kind, (JSONArray) data, activity)
                    : ResponseParser.parseObject(kind, (JSONObject) data, activity);
            // A parser result that is not a List yields no suggestions.
            return parsed instanceof List ? (List<UserLogin>) parsed : new ArrayList<>();
        } catch (RuntimeException e) {
            // Only unchecked exceptions are caught here. Any RuntimeException from the request,
            // the decode or the parser means no suggestions.
            return new ArrayList<>();
        }
    }
}
