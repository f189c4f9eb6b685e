/*
 * Drives the library screen opened from the drawer through its four tabs, each picked with tab()
 * and an option string, and checks each list against data held by the server object the base class
 * provides. Every test begins with the same stored session, set by logIn. Loan cards are found
 * through loan(), which waits for rows and matches a card by its first label. A renewal changes
 * the server's data, so opening the screen a second time reads the renewed due date back. The
 * tall-screen qualifier keeps every row of a short list laid out, so child-count waits and text
 * scans can see all of its rows.
 */
package com.jalvera.androidupsanet.activity;

import static com.jalvera.androidupsanet.activity.UserSteps.awaitDialog;
import static com.jalvera.androidupsanet.activity.UserSteps.openFromDrawer;
import static com.jalvera.androidupsanet.activity.UserSteps.tab;
import static com.jalvera.androidupsanet.activity.UserSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** J16: the library from the drawer: loans with renewal, catalogue search, publications, virtual libraries. */
// a tall screen, so that every row of a short list is laid out
@Config(qualifiers = "h2000dp")
public class LibraryTest extends WithServerStandIn {

    @Before
    public void logIn() {
        // Runs before every test, so each one opens the library with user 210001's session already
        // in place.
        storeSession("210001");
    }

    /** The loan card whose first line is the book. */
    private static View loan(View tab, String book) {
        // Only laid-out children are scanned, not the adapter's items, which is why the class asks
        // for a tall screen.
        RecyclerView list = tab.findViewById(R.id.my_recycler_view);
        // Waits until more than two rows are laid out before scanning, so that a card is not
        // missed because the list was only partly drawn.
        AppTestSupport.waitFor(() -> list.getChildCount() > 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.childLabel);
            // Rows with no childLabel view are skipped rather than failing the scan.
            if (name != null && name.getText().toString().equals(book)) return list.getChildAt(i);
        }
        // The failure message lists every row text, so a renamed or missing book shows what was
        // there instead.
        throw new AssertionError("no loan " + book + " in " + texts(list));
    }

    @Test
    public void libraryTabsListRenewSearchAndPage() throws Exception {
        ActivityUPSA screen = openFromDrawer(R.id.ribbon_menu_biblioteca, ActivityUPSA.class);

        // loans: renewing one moves its date a week; the one with a reservation says why it can't
        View loans = tab(screen, "querybibliojson");
        View stewart = loan(loans, "Stewart, James. Cálculo: trascendentes tempranas");
        // The due date before the renewal, read from the card's third label.
        assertEquals("14/12/2026", ((TextView) stewart.findViewById(R.id.childLabel3)).getText().toString());
        // The card's button asks for a renewal; the dialog then carries the new due date, seven
        // days after the old one.
        stewart.findViewById(R.id.button).performClick();
        assertEquals("Préstamo renovado. Devuelva o renueve el libro hasta el 21/12/2026", awaitDialog(screen));
        // The same card is updated in place with the biblioteca_nextrenew text, without the list
        // being reloaded.
        assertEquals(app.getString(R.string.biblioteca_nextrenew, "21/12/2026"),
                ((TextView) stewart.findViewById(R.id.childLabel3)).getText().toString());
        // This loan is refused, and the dialog gives the reservation as the reason.
        loan(loans, "Sears, Zemansky. Física universitaria, vol. 1").findViewById(R.id.button).performClick();
        assertEquals("No se puede renovar este préstamo: el libro tiene una reserva de otro lector", awaitDialog(screen));
        // the next read shows the renewal
        View again = loan(tab(openFromDrawer(R.id.ribbon_menu_biblioteca, ActivityUPSA.class), "querybibliojson"),
                "Stewart, James. Cálculo: trascendentes tempranas");
        // The reopened screen reads the loans from the server again, so the new date here shows
        // that the renewal was stored, not only drawn on the old card.
        assertEquals("21/12/2026", ((TextView) again.findViewById(R.id.childLabel3)).getText().toString());
        // Today's date in the pattern the app shows. biblioteca_lastrenew formatted with an empty
        // second argument and trimmed gives only its leading part up to the date, so the label
        // only has to start with it.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertTrue(((TextView) again.findViewById(R.id.childLabel2)).getText().toString()
                .startsWith(app.getString(R.string.biblioteca_lastrenew, today, "").trim()));

        // catalogue search
        View search = tab(screen, "buscarlibrojson");
        // The search bar shows on this tab; the publications tab is later checked to hide it.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_layout).getVisibility());
        ((TextView) search.findViewById(R.id.ed_query)).setText("Stewart");
        // "Stewart" has seven characters, more than the four that the short-search test shows
        // being refused.
        search.findViewById(R.id.search_data).performClick();
        RecyclerView books = search.findViewById(R.id.my_recycler_view);
        AppTestSupport.waitFor(() -> books.getChildCount() > 0);
        List<String> found = texts(books);
        // The trailing space belongs to the row text as the card shows it, so the exact string
        // must keep it.
        assertTrue(found.toString(), found.contains("Cálculo. trascendentes tempranas "));
        assertTrue(found.toString(), found.contains(app.getString(R.string.biblioteca_libroquery_09, "Stewart, James")));
        // Exactly one catalogue book matches the query, not just one row that contains the author.
        assertEquals(1, books.getAdapter().getItemCount());

        // publications: every page is read, none skipped, and each once after a pull-to-refresh while pages are on the way
        RecyclerView pubs = tab(screen, "issubibliojson").findViewById(R.id.my_recycler_view);
        JSONArray all;
        // Reads the publication list under the server's lock, so its length is not taken while the
        // server is changing it.
        synchronized (server) {
            all = server.shared().getJSONArray("publicaciones");
        }
        // The count reaching the full list length means every page has been read.
        AppTestSupport.waitFor(() -> pubs.getAdapter().getItemCount() == all.length());
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
        // called directly, in place of a pull gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(
                tab(screen, "issubibliojson").findViewById(R.id.swipeContainer), "mListener");
        // pulled again once the first page is in (its answer stops the spinner), the next one on the way
        refresh.onRefresh();
        // Runs the main looper one task at a time, at most 400 times with a 10 ms sleep each
        // (about four seconds), until the first page of the first refresh has filled the list
        // again.
        for (int i = 0; i < 400 && pubs.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(10);
        }
        // A second refresh fires while later pages of the first one are still on their way.
        refresh.onRefresh();
        // Waits for at least the full length, since pages that were added twice would push the
        // count above it.
        AppTestSupport.waitFor(() -> pubs.getAdapter().getItemCount() >= all.length());
        // Lets any requests still pending finish, so a page that arrives late is counted before
        // the exact check.
        UserSteps.awaitRequests();
        // An exact match shows that no page was skipped and none was added twice across the two
        // refreshes.
        assertEquals(all.length(), pubs.getAdapter().getItemCount());
        // Unlike the catalogue tab, publications hide the search bar.
        assertEquals(View.GONE, tab(screen, "issubibliojson").findViewById(R.id.search_layout).getVisibility());

        // virtual libraries
        RecyclerView virtualList = tab(screen, "bibliotecasvirtualesjson").findViewById(R.id.my_recycler_view);
        // Waits for the virtual-library rows before reading their texts.
        AppTestSupport.waitFor(() -> virtualList.getChildCount() > 0);
        List<String> virtual = texts(virtualList);
        assertTrue(virtual.toString(), virtual.contains("Repositorio de Tesis"));
        assertTrue(virtual.toString(), virtual.contains("Trabajos de grado de pregrado y posgrado."));
    }

    @Test
    public void shortSearchTextIsRefusedWithoutARequest() {
        ActivityUPSA screen = openFromDrawer(R.id.ribbon_menu_biblioteca, ActivityUPSA.class);
        View search = tab(screen, "buscarlibrojson");
        ((TextView) search.findViewById(R.id.ed_query)).setText("Cálc");
        search.findViewById(R.id.search_data).performClick();

        // Four characters are refused with the minimum-length dialog.
        assertEquals(app.getString(R.string.biblioteca_busqueda_minchar), awaitDialog(screen));
        // A list with no adapter shows that no search result was ever set, so no request was
        // answered.
        assertNull(((RecyclerView) search.findViewById(R.id.my_recycler_view)).getAdapter());
    }

    @Test
    public void advancedSearchByAuthorAndSubjectListsJustTheirBooks() {
        View search = tab(openFromDrawer(R.id.ribbon_menu_biblioteca, ActivityUPSA.class), "buscarlibrojson");
        // The advanced search button shows on the catalogue tab.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_data_advanced).getVisibility());
        search.findViewById(R.id.search_data_advanced).performClick();
        // The click opens the advanced form, read as the newest alert dialog.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // "mark" alone is Sears/Zemansky and Weiss, "programación" alone Deitel and Weiss
        ((TextView) form.findViewById(R.id.avanzada_autor)).setText("mark");
        ((TextView) form.findViewById(R.id.avanzada_materia)).setText("programación");
        // The positive button runs one search with both fields filled.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        RecyclerView books = search.findViewById(R.id.my_recycler_view);
        AppTestSupport.waitFor(() -> books.getChildCount() > 0);
        // Each field alone would match two books; together they leave only the one book that
        // matches both.
        assertEquals(1, books.getAdapter().getItemCount());
        assertTrue(texts(books).toString(), texts(books).contains(app.getString(R.string.biblioteca_libroquery_09, "Weiss, Mark Allen")));
    }

    @Test
    public void aReusedCardShowsTheLinesOfItsNewBookOrLoan() throws Exception {
        // The server's data is edited under its lock before the screen opens: one catalogue entry
        // loses its edition and the second central-library loan loses NEXTRENEW.
        synchronized (server) {
            server.shared().getJSONArray("catalogo").getJSONObject(5).remove("edicion");
            server.user("210001").getJSONObject("records").getJSONArray("querybibliojson").getJSONObject(0)
                    .getJSONObject("Préstamos").getJSONArray("Biblioteca Central").getJSONObject(1).remove("NEXTRENEW");
        }
        ActivityUPSA screen = openFromDrawer(R.id.ribbon_menu_biblioteca, ActivityUPSA.class);
        // a search card of a book with no edition, reused for one with an edition
        View search = tab(screen, "buscarlibrojson");
        ((TextView) search.findViewById(R.id.ed_query)).setText("Cengage");
        search.findViewById(R.id.search_data).performClick();
        RecyclerView books = search.findViewById(R.id.my_recycler_view);
        AppTestSupport.waitFor(() -> books.getChildCount() > 1);
        // Position 1 is expected to be the book with no edition, so its edition view is hidden.
        RecyclerView.ViewHolder noEdition = books.findViewHolderForAdapterPosition(1);
        assertEquals(View.GONE, noEdition.itemView.findViewById(R.id.textView2).getVisibility());
        // Binding the same holder to position 0 acts like recycling; the edition view must be
        // shown again, so binding sets visibility both ways.
        books.getAdapter().bindViewHolder(noEdition, 0);
        assertEquals(View.VISIBLE, noEdition.itemView.findViewById(R.id.textView2).getVisibility());

        // a loan card that could not be read, reused for a renewable loan
        View loans = tab(screen, "querybibliojson");
        RecyclerView list = loans.findViewById(R.id.my_recycler_view);
        // The loan without NEXTRENEW shows biblioteca_norenew as its first line, which is how its
        // card is found.
        View unread = loan(loans, app.getString(R.string.biblioteca_norenew));
        // Rebinds the unreadable loan's holder to Stewart's position; the renew button and the
        // second label must come back visible.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(unread),
                list.getChildAdapterPosition(loan(loans, "Stewart, James. Cálculo: trascendentes tempranas")));
        assertEquals(View.VISIBLE, unread.findViewById(R.id.button).getVisibility());
        assertEquals(View.VISIBLE, unread.findViewById(R.id.childLabel2).getVisibility());
    }
}
