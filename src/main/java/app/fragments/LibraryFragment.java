/*
 * Serves four library sections from one fragment, choosing behaviour by mapping
 * UPSAOptions.getOpcion() onto AppUtils.RequestKind: a list of SurveyResult items, a list of
 * virtual libraries, a paged issue listing, and a book search that can be simple or advanced.
 * fetchResults builds the request parameters for the current section and hands them to ApiRequest.
 * Its callback returns to onResponse, which switches on the same kind to parse the answer and
 * install an adapter. The issue listing appends each page to a PublicationAdapter, advances the
 * shared offset field and asks for the next page while the server reports more. onStart loads the
 * three listing sections, while a search waits for the user's input.
 */
package app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.BibliotecaSearchAdapter;
import app.adapters.ExpandableItemAdapter;
import app.adapters.PublicationAdapter;
import app.adapters.PublicationAdapter2;
import app.data.ItemList;
import app.data.KeyValue;
import app.data.SurveyResult;
import app.data.UserAccount;
import app.image.AppUtils;
import app.image.ResultParser;
import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;
import com.jalvera.androidupsanet.models.UPSAOptions;

import java.util.ArrayList;
import java.util.List;

public class LibraryFragment extends Fragment {
    /**
     * Created only by onStart in the issue section; onRefresh and onResponse use it in that
     * section and rely on onStart having run first.
     */
    private PublicationAdapter issueAdapter;
    private EditText searchField;
    private Activity activity;
    private UPSAOptions options;
    private final Handler handler = new Handler();
    /**
     * Paging index for the issubibliojson listing; it is reset to 0 by onStart and by a
     * pull-to-refresh on that section and otherwise only grows as pages arrive.
     */
    private int offset = 0;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Called directly rather than posted; when no view in the activity has focus it does nothing.
     */
    private final Runnable hideKeyboardTask = new Runnable() {  // Creamos el Runnable que va a esconder* el teclado
        @Override
        public void run() {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    };

    /**
     * Always sends "type"; the switch adds extra parameters only for the issue listing and the
     * search, and the other kinds send type alone. The offset parameter shadows the field and is
     * captured by the callback, so onResponse can compare the index that was sent with the current
     * field.
     */
    private void fetchResults(UserAccount account, int offset, boolean override) {
        List<NameValuePair> data = new ArrayList<>();

        data.add(new NameValuePair("type", options.getOpcion()));
        // getOpcion() must equal the name of a RequestKind constant, because Enum.valueOf throws
        // IllegalArgumentException for any other string; the same holds in onResponse, onRefresh
        // and onStart.
        switch (AppUtils.RequestKind.valueOf(options.getOpcion())) {
            case issubibliojson:
                data.add(new NameValuePair("index", String.valueOf(offset)));
                break;
            case buscarlibrojson:
                data.add(new NameValuePair("kind", "app"));
                // An advanced search sends the eight advanced fields below, each filled from an
                // account getter; a simple one sends only "estrategia" with the query,
                // which searchBooks sets to the typed text.
                data.add(new NameValuePair("advanced", account.isAdvanced() ? "true" : "false"));
                if (account.isAdvanced()) {
                    data.add(new NameValuePair("titulo", account.getTitle()));
                    data.add(new NameValuePair("autor", account.getAuthor()));
                    data.add(new NameValuePair("materia", account.getSubject()));
                    data.add(new NameValuePair("sigtop", account.getCallNumber()));
                    data.add(new NameValuePair("isbnissn", account.getIsbnIssn()));
                    data.add(new NameValuePair("anhos", account.getYears()));
                    data.add(new NameValuePair("indice", account.getIndex()));
                    data.add(new NameValuePair("filtro", account.getFilter()));
                } else {
                    data.add(new NameValuePair("estrategia", account.getQuery()));
                }
                break;
        }

        // override is true for paging and for searches, and false for the first loads of the two
        // plain lists.
        ApiRequest request = new ApiRequest(activity, data, options.getAdminQuery(), override);
        request.setCallback((response, error, errorType, message) -> onResponse(response, error, errorType, message, offset));
        request.execute();
    }

    /**
     * Needs at least five characters: "libro" (5) starts a search, while "java" (4) only shows the
     * minimum-length dialog. Any exception from hiding the keyboard is ignored, so the search
     * still goes out.
     */
    private void searchBooks() {
        if (searchField.getText().toString().length() >= 5) {
            UserAccount account = new UserAccount();
            account.setQuery(searchField.getText().toString());
            account.setAdvanced(false);
            try {   // Para ocultar el teclado.
                hideKeyboardTask.run();
            } catch (Exception ex) {
            }
            fetchResults(account, 0, true);
        } else {
            handler.post(() -> showMinCharsMessage());
        }
    }

    /**
     * The form is inflated without a parent and read only when the positive button is pressed, so
     * each of the eight fields is sent with whatever text it holds then, empty fields as empty
     * strings; Cancel sends nothing.
     */
    private void onAdvancedSearch() {
        View form = LayoutInflater.from(activity).inflate(R.layout.dialog_biblioteca_avanzada, null);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.biblioteca_avanzada)
                .setView(form)
                .setPositiveButton(R.string.fragment_buscar, (dialog, which) -> {
                    UserAccount account = new UserAccount();
                    account.setTitle(fieldText(form, R.id.avanzada_titulo));
                    account.setAuthor(fieldText(form, R.id.avanzada_autor));
                    account.setSubject(fieldText(form, R.id.avanzada_materia));
                    account.setCallNumber(fieldText(form, R.id.avanzada_sigtop));
                    account.setIsbnIssn(fieldText(form, R.id.avanzada_isbnissn));
                    account.setYears(fieldText(form, R.id.avanzada_anhos));
                    account.setIndex(fieldText(form, R.id.avanzada_indice));
                    account.setFilter(fieldText(form, R.id.avanzada_filtro));
                    account.setAdvanced(true);
                    fetchResults(account, 0, true);
                })
                .setNegativeButton(R.string.action_cancelar, null)
                .show();
    }

    /**
     * Each id must name an EditText inside the form, or the cast or the lookup fails.
     */
    private static String fieldText(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    /**
     * Asks for the page at the current offset field; a fresh UserAccount is enough because the
     * issue listing sends only type and index.
     */
    private void loadNextPage() {
        fetchResults(new UserAccount(), offset, true);
    }

    /**
     * Started with startActivity rather than a result launcher, so closing this dialog leaves the
     * host activity open.
     */
    private void showExceptionDialog() {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", activity.getResources().getString(R.string.action_exception));
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private void showVirtualLibraries(PublicationAdapter2 librariesAdapter) {
        recyclerView.setAdapter(librariesAdapter);
    }

    /**
     * Used for the virtual-library section; it stops the spinner itself before opening the dialog
     * with the server's message.
     */
    private void showResponseErrorAndStop(Respuesta respuesta) {
        try {
            refreshLayout.setRefreshing(false);
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", respuesta.getMensaje());
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * index is the offset the request carried. The first two kinds expect a Respuesta, while the
     * issue listing and the search expect the raw response String; a transport error of any kind
     * goes to dispatchError.
     */
    private void onResponse(Object response, boolean error, AppUtils.ErrorType errorType, String message, int index) {
        handler.post(() -> stopRefreshing());

        if (!error) {
            Respuesta respuesta;
            switch (AppUtils.RequestKind.valueOf(options.getOpcion())) {
                case querybibliojson:
                    respuesta = (Respuesta) response;
                    if (respuesta.getError() == 0) {
                        ArrayList<SurveyResult> results = new ArrayList<>();
                        Object object = ResponseParser.parseArray(options.getOpcion(), JsonUtils.decode(respuesta.getData()), activity);
                        // Non-SurveyResult elements are skipped, and a result that is not a list
                        // yields an empty adapter.
                        if (object instanceof ArrayList) {
                            for (Object o : ((ArrayList) object)) {
                                if (o instanceof SurveyResult) {
                                    results.add((SurveyResult) o);
                                }
                            }
                        }
                        ExpandableItemAdapter adapter = new ExpandableItemAdapter(activity, results, AppUtils.RequestKind.valueOf(options.getOpcion()), handler, options.getAdminQuery());
                        recyclerView.post(() -> showBookList(adapter));
                    } else {
                        handler.post(() -> showResponseError(respuesta));
                    }
                    break;
                case bibliotecasvirtualesjson:
                    respuesta = (Respuesta) response;
                    if (respuesta.getError() == 0) {
                        ArrayList<KeyValue> data = new ArrayList<>();
                        Object object = ResponseParser.parseArray(options.getOpcion(), JsonUtils.decode(respuesta.getData()), activity);
                        // As above, only KeyValue elements survive, and a non-list result shows an
                        // empty list.
                        if (object instanceof ArrayList) {
                            for (Object o : ((ArrayList) object)) {
                                if (o instanceof KeyValue) {
                                    data.add((KeyValue) o);
                                }
                            }
                        }
                        PublicationAdapter2 librariesAdapter = new PublicationAdapter2(data, activity, handler);
                        recyclerView.post(() -> showVirtualLibraries(librariesAdapter));
                    } else {
                        handler.post(() -> showResponseErrorAndStop(respuesta));
                    }
                    break;
                case issubibliojson:
                    // A page asked for at another index than the one now expected was asked for
                    // before a refresh or a restart emptied the list; it is dropped.
                    if (index != offset) break;
                    // Any response that is not a String shows the generic exception dialog, and no
                    // further page is requested, so paging stops there.
                    if (response instanceof String) {
                        ItemList itemList = (ItemList) ResponseParser.parseObject(
                                options.getOpcion(),
                                JsonUtils.decode((String) response),
                                activity
                        );
                        // Items are appended to what is already shown, so successive pages
                        // accumulate in request order.
                        this.issueAdapter.addAll(itemList.getItems());
                        activity.runOnUiThread(() -> notifyIssuesChanged());
                        // Avanza el índice para pedir la siguiente página: startIndex counts
                        // documents from 0, so the next page starts pageSize (getPageSize) further.
                        offset += itemList.getPageSize();
                        // Example: with offset 0 and a page size of 20, offset becomes 20 and the
                        // next request carries index 20, which then matches the field when its
                        // answer returns; when isMore() is false the chain ends.
                        if (itemList.isMore()) {
                            new Thread(() -> loadNextPage()).start();
                        }
                    } else {
                        handler.post(() -> showExceptionDialog());
                    }
                    break;
                case buscarlibrojson:
                    if (response instanceof String) {
                        // A null result leaves the current adapter in place and shows no message.
                        ArrayList libros = ResultParser.parse((String) response);

                        if (libros !=null){
                            BibliotecaSearchAdapter searchAdapter = new BibliotecaSearchAdapter(libros,activity);
                            recyclerView.post(() -> showSearchResults(searchAdapter));
                        }

                    } else {
                        // A non-String response counts as no result and opens the not-found
                        // dialog.
                        handler.post(() -> showNoLibraryFound());
                    }
                    break;
            }
        } else {
            AppUtils.dispatchError(activity, handler, errorType, 0);
        }
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void showBookList(ExpandableItemAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    private void showResponseError(Respuesta respuesta) {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", respuesta.getMensaje());
            this.activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private void showSearchResults(BibliotecaSearchAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    private void showNoLibraryFound() {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", activity.getResources().getString(R.string.action_nobiblioteca_searchfound));
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
    /**
     * Run through runOnUiThread from onResponse, so the list is redrawn on the UI thread after
     * addAll.
     */
    private void notifyIssuesChanged() {
        this.issueAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the fragment's own startActivity and, unlike the other dialog helpers, has no try
     * block.
     */
    private void showMinCharsMessage() {
        Intent intent = new Intent(activity, ActivityDialog.class);
        intent.putExtra("icon", R.drawable.ic_actionexception);
        intent.putExtra("texto", activity.getString(R.string.biblioteca_busqueda_minchar));
        startActivity(intent);
    }

    private void onSearchClick(View v) {
        searchBooks();
    }
    private void onAdvancedSearchClick(View v) {
        onAdvancedSearch();
    }
    /**
     * Pull-to-refresh repeats the current section's load. The issue listing first empties the
     * adapter and resets offset, so it starts again from the first page, and the search repeats
     * only a simple search using the current text field.
     */
    private void onRefresh() {
        switch (AppUtils.RequestKind.valueOf(options.getOpcion())) {
            case querybibliojson:
            case bibliotecasvirtualesjson:
                fetchResults(new UserAccount(), 0, false);
                break;
            case issubibliojson:
                issueAdapter.clear();
                issueAdapter.notifyDataSetChanged();
                offset = 0;
                fetchResults(new UserAccount(), offset, true);
                break;
            case buscarlibrojson:
                searchBooks();
                break;
        }
    }

    public LibraryFragment() {
    }

    /**
     * The options object is stored as a Serializable under "section_option" and read back in
     * onCreateView.
     */
    public static Fragment newInstance(UPSAOptions options) {
        Fragment fragment = new LibraryFragment();

        Bundle args = new Bundle();
        args.putSerializable("section_option", options);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Runs on every start, so the listing sections reload each time the fragment returns to the
     * foreground. buscarlibrojson has no case here, and a null options object skips loading
     * altogether.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (this.options != null) {
            switch (AppUtils.RequestKind.valueOf(this.options.getOpcion())) {
                case querybibliojson:
                case bibliotecasvirtualesjson:
                    refreshLayout.setRefreshing(true);
                    fetchResults(new UserAccount(), 0, false);
                    break;
                case issubibliojson:
                    refreshLayout.setRefreshing(true);
                    // A new, empty adapter is created on every call, so paging starts again
                    // from the first page.
                    issueAdapter = new PublicationAdapter(activity, handler);
                    recyclerView.setAdapter(issueAdapter);
                    offset = 0;
                    fetchResults(new UserAccount(), offset, true);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_biblioteca, container, false);

        activity = getActivity();
        searchField = (EditText) rootView.findViewById(R.id.ed_query);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);

        // getSerializable returns null when the key is absent, which is why options is checked
        // before it is used.
        UPSAOptions options = getArguments() != null ? (UPSAOptions) getArguments().getSerializable("section_option") : new UPSAOptions();
        this.options = options;
        if (options != null) {
            // The search bar stays visible only for sections other than the three listings, that
            // is, the book search.
            if (options.getOpcion().equals("querybibliojson") || options.getOpcion().equals("issubibliojson") || options.getOpcion().equals("bibliotecasvirtualesjson")){
                rootView.findViewById(R.id.search_layout).setVisibility(View.GONE);
            }
        }

        // The click listeners are bound in every section, even where the search layout is hidden.
        rootView.findViewById(R.id.search_data).setOnClickListener(v -> onSearchClick(v));
        rootView.findViewById(R.id.search_data_advanced).setOnClickListener(v -> onAdvancedSearchClick(v));
        refreshLayout.setOnRefreshListener(() -> onRefresh());

        return rootView;
    }

}
