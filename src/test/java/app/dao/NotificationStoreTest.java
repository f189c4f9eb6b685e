/*
 * Robolectric tests of NotificationStore that save Article objects built by article() and read
 * them back with getAll. They check three things: saving the same rank twice replaces the first
 * copy, deleteList keeps only the ranks it is given, and getAll drops announcements dated more
 * than seven days ago.
 */
package app.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.Article;
import app.image.DateUtils;

/** The announcements kept on the device, through BaseProvider and its SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class NotificationStoreTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationStore store = new NotificationStore(context);

    /**
     * The summary carries the date, now minus age in dd-MM-yyyy HH:mm form; an age of 8 * DAY puts
     * it eight days back.
     */
    private static Article article(int rank, String title, long age) {
        Article article = new Article();
        article.setRank(rank);
        article.setTitle(title);
        article.setSummary(DateUtils.formatDate(System.currentTimeMillis() - age, "dd-MM-yyyy HH:mm"));
        return article;
    }

    private List<Integer> ranks() {
        List<Integer> ranks = new ArrayList<>();
        for (Article article : store.getAll())
            ranks.add(article.getRank());
        return ranks;
    }

    @Test
    public void saveReplacesTheSameAnnouncement() {
        store.save(article(5, "Inscripciones", 0));
        store.save(article(5, "Inscripciones (nuevas fechas)", 0));

        assertEquals(1, store.getAll().size());
        assertEquals("Inscripciones (nuevas fechas)", store.getAll().get(0).getTitle());
    }

    @Test
    public void deleteListKeepsOnlyTheListedOnes() {
        for (int rank = 1; rank <= 3; rank++)
            store.save(article(rank, "Aviso " + rank, 0));

        store.deleteList(new ArrayList<>(Arrays.asList(article(1, "", 0), article(3, "", 0))));

        // getAll returns them in the order 3, 1, so this assertion also fixes that order.
        assertEquals(Arrays.asList(3, 1), ranks());
    }

    @Test
    public void getAllDropsEntriesOlderThanSevenDays() {
        store.save(article(1, "Antiguo", 8 * DAY));
        store.save(article(2, "Reciente", DAY));

        assertEquals(Arrays.asList(2), ranks());
    }
}
