/*
 * Drives the home feed of announcements and the comments screen through Robolectric, against the
 * JSON the server field shares. A test may edit that JSON before the home tab opens and reads it
 * back afterwards. openTheHomeTab logs in when asked, builds MainActivity and waits for both the
 * three feed items and the pending requests, so taps never race a reload. card scrolls and idles
 * the main looper until a position is laid out. announcement copies one stored message out under
 * the server lock. The tests cover the logged-out list, a failed reload, a title sent as plain
 * text, a like taken back and a comment posted.
 */
package com.jalvera.androidupsanet.activity;

import static com.jalvera.androidupsanet.activity.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import app.fragments.ComentariosFragment;
import app.fragments.CommentsFragment;
import server.CampusServer;

/** J04 (the announcements feed on the home tab) and J05 (an announcement's comments and likes). */
public class AnnouncementFeedTest extends WithServerStandIn {

    /**
     * Set by openTheHomeTab and read by feed() and card(), so it must be set before they are
     * called; the last test also drives its lifecycle to make the feed read again.
     */
    private ActivityController<MainActivity> controller;

    /** Opens the home screen (after Ana's login, when asAna) and waits for its tab to list the feed's three announcements. */
    private void openTheHomeTab(boolean asAna) {
        if (asAna) UserSteps.logIn("210001");
        controller = UserSteps.homeController();
        // The list or its adapter can be missing while the page is built, so each is checked
        // before the count; three matches the messages in the shared data at start.
        AppTestSupport.waitFor(() -> feed() != null && feed().getAdapter() != null && feed().getAdapter().getItemCount() == 3);
        // the home pager is set up again on resume: its second read of the feed answers before a tap
        UserSteps.awaitRequests();
    }

    /** The list of the home tab's page now shown (onResume sets up the home pager again). */
    private RecyclerView feed() {
        // Looked up again on each call rather than kept in a field, so a page rebuilt on resume is
        // the one read.
        return controller.get().findViewById(R.id.my_recycler_view);
    }

    /** The card at that position (newest announcement first), laid out on screen. */
    private View card(int position) {
        RecyclerView feed = feed();
        // While the list is not attached yet, the card is null as well.
        if (feed == null) {
            return null;
        }
        feed.scrollToPosition(position);
        // RecyclerView lays out on the main looper, so advancing it 100 ms lets the scroll finish;
        // without that, the holder for a position that was off screen can still be missing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Null when the position is not laid out, for example past the adapter's count.
        RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The stand-in's announcement with that KEY. */
    private JSONObject announcement(int key) throws Exception {
        // Taken while walking the shared array, so the walk does not interleave with the other
        // blocks in these tests that lock on server to edit it.
        synchronized (server) {
            JSONArray all = server.shared().getJSONObject("notificacionupsajson").getJSONArray("MENSAJES");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getInt("KEY") == key) {
                    // A copy parsed from the string form, so the caller reads it outside the lock
                    // and later server writes do not change it.
                    return new JSONObject(all.getJSONObject(i).toString());
                }
            }
        }
        // Null when no message has that KEY; the callers' next getter then throws a
        // NullPointerException.
        return null;
    }

    @Test
    public void loggedOutTheHomeTabListsTheSharedAnnouncements() {
        openTheHomeTab(false);
        // Position 0 is the newest card and 2 the oldest of the three, so these two titles check
        // the order as well as the text.
        assertEquals("Feria de Emprendimiento 2026", text(card(0), R.id.title));
        assertEquals("Exámenes finales 2/2026", text(card(2), R.id.title));
    }

    @Test
    public void aServerErrorOnReloadKeepsTheAnnouncementsAndShowsItsMessage() {
        openTheHomeTab(false);
        // Registered only after the tab has loaded, so just the reload that the broadcast starts
        // gets the failure.
        server.on("notificacionupsajson", r -> CampusServer.fail("Servicio en mantenimiento"));
        // setPackage limits the refresh broadcast to the app itself; it asks the app to read the
        // feed again.
        app.sendBroadcast(new Intent("com.jalvera.androidupsanet.NOTIFICATIONS_REFRESH").setPackage(app.getPackageName()));
        assertEquals("Servicio en mantenimiento", UserSteps.awaitDialog(controller.get()));
        // Still three items after the failed read: the error did not empty the adapter.
        assertEquals(3, feed().getAdapter().getItemCount());
    }

    @Test
    public void aTitleSentAsPlainTextUnderBase64IsShownAndAnImageTapWithNoViewerKeepsTheFeed() throws Exception {
        synchronized (server) {
            JSONArray all = server.shared().getJSONObject("notificacionupsajson").getJSONArray("MENSAJES");
            // Edited before the home tab opens, so the first feed read already sees TOWHO 1 with a
            // plain, not encoded, header and an empty text.
            all.getJSONObject(1).put("TOWHO", 1).put("CABECERA", "Aviso").put("TEXTO", "");
        }
        openTheHomeTab(false);
        assertEquals("Aviso", text(card(1), R.id.title));
        assertEquals("Comentar", text(card(1), R.id.buttonComentario));

        // no app on the device views images
        shadowOf(app).checkActivities(true);
        // checkActivities(true) makes Robolectric throw when no activity resolves an Intent, so
        // this tap reaches a start that cannot succeed; the title read next shows the feed
        // survived it.
        card(1).findViewById(R.id.item_image).performClick();
        assertEquals("Aviso", text(card(1), R.id.title));
    }

    @Test
    public void feedShowsTheServersAnnouncementsAndALikeIsTakenBack() throws Exception {
        // Logs in as 210001 first, so the like state is that user's.
        openTheHomeTab(true);
        // Newest first; 103 is sent Base64-encoded (TOWHO 1), and Ana likes it.
        View card = card(0);
        assertEquals("Feria de Emprendimiento 2026", text(card, R.id.title));
        assertEquals("Bienestar Estudiantil", text(card, R.id.from_text));
        assertEquals("2 me gusta", text(card, R.id.buttonLike));
        assertEquals("Comentar", text(card, R.id.buttonComentario));
        assertEquals("Exámenes finales 2/2026", text(card(2), R.id.title));
        assertEquals("1 comentarios", text(card(2), R.id.buttonComentario));

        // Tapping like on a card this user already likes takes the like back: the label drops from
        // 2 to 1.
        card(0).findViewById(R.id.buttonLike).performClick();
        // The label changes only after the server answers, so it is polled.
        AppTestSupport.waitFor(() -> text(card(0), R.id.buttonLike).equals("1 me gusta"));

        assertEquals("1 me gusta", text(card(0), R.id.buttonLike));
        // The like that remains belongs to 300002, and the length check shows it is the only one
        // left.
        assertEquals("300002", announcement(103).getJSONArray("LIKES").getJSONObject(0).getJSONObject("USUARIO").getString("registro"));
        assertEquals(1, announcement(103).getJSONArray("LIKES").length());
    }

    @Test
    public void commentsAreReadAndSentAnEmptyOneIsNotAndTheLikesPageListsWhoLikedIt() throws Exception {
        openTheHomeTab(true);
        // Card 2 is the message that the later server read finds as KEY 101; its comment button
        // starts ActivityComentarios, and the Intent is caught to build that screen here.
        card(2).findViewById(R.id.buttonComentario).performClick();
        Intent opened = UserSteps.started(controller.get(), ActivityComentarios.class);
        // Robolectric does not start the next activity on its own, so the caught Intent is handed
        // to buildActivity and taken through setup.
        ActivityComentarios comments = Robolectric.buildActivity(ActivityComentarios.class, opened).setup().get();
        View page = fragment(comments, ComentariosFragment.class).getView();
        ListView list = page.findViewById(R.id.listView);

        // The summary counts the single like stored on this announcement.
        assertEquals("A 1 personas les gusta esto", text(page, R.id.tvResumenAnuncio));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("¿Se puede pedir cambio de horario?", text(row, R.id.comentario_texto));
        assertEquals("Ana Pérez", text(row, R.id.comentario_usuarionombre));

        EditText input = page.findViewById(R.id.editText);
        // A send with the field empty leaves the list at one row.
        page.findViewById(R.id.button).performClick();
        assertEquals(1, list.getAdapter().getCount());

        input.setText("¿Habrá segunda instancia?");
        page.findViewById(R.id.button).performClick();
        // The test waits for the field to empty before it checks the list and the stored data.
        AppTestSupport.waitFor(() -> input.getText().length() == 0);

        assertEquals(2, list.getAdapter().getCount());
        JSONArray stored = announcement(101).getJSONArray("COMENTARIOS");
        assertEquals(2, stored.length());
        // Comments are stored Base64-encoded, so MIME decoding plus UTF-8 gives back the typed
        // text with its accents.
        assertEquals("¿Habrá segunda instancia?", new String(Base64.getMimeDecoder().decode(
                stored.getJSONObject(1).getString("COMENTARIO")), StandardCharsets.UTF_8));
        // After the send, the app broadcasts the same refresh action the error test sends to
        // reload the feed.
        assertEquals("com.jalvera.androidupsanet.NOTIFICATIONS_REFRESH", lastBroadcast().getAction());

        // Tapping the likes summary moves the screen's pager to its second page, where
        // CommentsFragment lists who liked the announcement.
        page.findViewById(R.id.likes_resumen_layout).performClick();
        // The page change is posted to the main looper, so the looper is drained before the
        // current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) comments.findViewById(2746)).getCurrentItem());
        ListView likes = fragment(comments, CommentsFragment.class).getView().findViewById(R.id.listView);
        assertEquals("Carlos Rojas", text(likes.getAdapter().getView(0, null, likes), R.id.comentario_usuarionombre));

        // Back on the home tab, the feed read again counts the new comment.
        controller.pause().stop().restart().start().resume();
        // The feed read again on resume answers asynchronously, so card 2's count is polled until
        // it goes from 1 to 2.
        AppTestSupport.waitFor(() -> text(card(2), R.id.buttonComentario).equals("2 comentarios"));
        assertEquals("2 comentarios", text(card(2), R.id.buttonComentario));
    }

    /**
     * Returns the first attached fragment of the class. When none is attached it throws an
     * AssertionError with the class name, so a missing page fails with a clear message.
     */
    private static Fragment fragment(ActivityComentarios activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private Intent lastBroadcast() {
        // Robolectric records each broadcast the application sends; the last one is what the
        // comment send produced, and an empty list throws IndexOutOfBoundsException.
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }
}
