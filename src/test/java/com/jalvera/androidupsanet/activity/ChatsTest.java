/*
 * Tests the chat rooms screen opened from the home floating menu: one tab per room, the rows of
 * the first room, sending, reuse of a row view, pushed messages and a user with no rooms.
 * firstRoom turns the first page's rows into "name: text" strings, so tests compare what is shown
 * on screen. room reads a room's stored messages under the server lock. Pushes go straight into
 * ServicePush.onMessageReceived, built by push, after the home activity is paused so that the open
 * chats screen is the one in front.
 */
package com.jalvera.androidupsanet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;
import com.jalvera.androidupsanet.services.ServicePush;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoaderFacade;

/**
 * J25: chats from FAB 2: one tab per room, a room's messages, a message sent shows in the room's next read.
 * J08: a pushed comment reaches the open room through the manifest's ChatReceiver, the home screen paused under it.
 */
public class ChatsTest extends WithServerStandIn {

    /** The messages of the first room as its rows show them: "name: text". */
    private static List<String> firstRoom(ActivityChats chats) {
        // Any step can be null while the page or its adapter is built; the result is then an empty
        // list, which waitFor can poll by size.
        View page = UserSteps.page(chats, 0);
        ListView list = page == null ? null : page.findViewById(R.id.comentarios_listview);
        ListAdapter rows = list == null ? null : list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            // Each row is inflated fresh (no view to reuse is passed), and trim drops the spacing
            // around both texts before they are joined.
            shown.add(UserSteps.shown(row.findViewById(R.id.comentario_usuarionombre)).trim() + ": "
                    + UserSteps.shown(row.findViewById(R.id.comentario_texto)).trim());
        }
        return shown;
    }

    /** The stand-in's messages of a room (what chatsjson reads). */
    private JSONArray room(String sala) {
        synchronized (server) {
            // optJSONArray gives null for a room with no stored messages.
            return server.shared().optJSONObject("chats").optJSONArray(sala);
        }
    }

    @Test
    public void aMessageSentToARoomIsInTheRoomsNextRead() {
        UserSteps.logIn("210001");
        MainActivity home = UserSteps.home();
        ActivityChats chats = UserSteps.fab(home, R.id.menu_item_2, ActivityChats.class).get();
        UserSteps.waitFor(() -> firstRoom(chats).size() == 3);
        TabLayout tabs = chats.findViewById(R.id.tabs);
        // The first of the four tabs is the room whose stored messages sit under MAT201A, as the
        // send below shows.
        assertEquals(4, tabs.getTabCount());
        assertEquals("CÁLCULO II (MAT-201 A)", tabs.getTabAt(0).getText().toString());
        assertEquals("Carlos Rojas: Recuerden que el segundo parcial es el lunes 14.", firstRoom(chats).get(0));

        View page = UserSteps.page(chats, 0);
        View send = page.findViewById(R.id.button);
        // The send button stays disabled until the text field holds text.
        assertFalse("nothing typed, nothing to send", send.isEnabled());
        ((EditText) page.findViewById(R.id.editText)).setText("¿Hay consulta el viernes?");
        assertTrue(send.isEnabled());
        send.performClick();
        // The new row shows straight after the click, before the server has stored it; the wait
        // below checks the server for four messages.
        assertEquals("Ana Pérez: ¿Hay consulta el viernes?", firstRoom(chats).get(3));
        UserSteps.waitFor(() -> room("MAT201A").length() == 4);

        // A second chats screen reads the rooms from the server again and must list the sent
        // message fourth.
        ActivityChats again = UserSteps.fab(home, R.id.menu_item_2, ActivityChats.class).get();
        UserSteps.waitFor(() -> firstRoom(again).size() == 4);
        assertEquals("Ana Pérez: ¿Hay consulta el viernes?", firstRoom(again).get(3));
    }

    @Test
    public void aRowReusedForAMessageWithoutPictureShowsNoOtherUsersPicture() throws Exception {
        synchronized (server) {
            // Appends a copy of the second stored message with an empty PROFILE_PIC and
            // IDCOMENTARIO 9, so the room holds four messages and the last has no picture.
            room("MAT201A").put(new JSONObject(room("MAT201A").getJSONObject(1).toString()).put("PROFILE_PIC", "").put("IDCOMENTARIO", 9));
        }
        // Carlos's picture, as a download would have left it
        Bitmap carlos = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Put by reflection into ImageLoaderFacade's static CACHE under the sender's picture path,
        // so the first row can show it without a download.
        ReflectionHelpers.<LruCache<String, Bitmap>>getStaticField(ImageLoaderFacade.class, "CACHE").put("img/300001.jpg", carlos);
        UserSteps.logIn("210001");
        ActivityChats chats = UserSteps.fab(UserSteps.home(), R.id.menu_item_2, ActivityChats.class).get();
        UserSteps.waitFor(() -> firstRoom(chats).size() == 4);
        ListView list = UserSteps.page(chats, 0).findViewById(R.id.comentarios_listview);
        View row = list.getAdapter().getView(0, null, list);
        ImageView picture = row.findViewById(R.id.user_pic);
        // The same instance proves the picture came from the cache.
        assertSame(carlos, ((BitmapDrawable) picture.getDrawable()).getBitmap());

        // Passing row as the view to reuse makes the adapter rebind that view for message 3, which
        // has no picture; its ImageView must drop the earlier user's bitmap.
        list.getAdapter().getView(3, row, list);
        assertNotSame(carlos, picture.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) picture.getDrawable()).getBitmap() : null);
    }

    /** A chat push as the rooms' topics deliver it (the keys of a chatsjson comment). */
    private static RemoteMessage push(String sala, String base64, long id) {
        // The data keys match those of a stored chatsjson comment, and COMENTARIO carries the text
        // Base64-encoded as the server stores it.
        return new RemoteMessage.Builder("upsa@fcm.googleapis.com").addData("SALA", sala).addData("COMENTARIO", base64)
                .addData("NOMBRECOMPLETO", "Carlos Rojas").addData("PROFILE_PIC", "img/300001.jpg")
                .addData("IDCOMENTARIO", String.valueOf(id)).addData("IDUSUARIO", "300001")
                .addData("FECHA", "12/12/2026 10:00").build();
    }

    @Test
    public void aPushedCommentShowsInItsOpenRoomOnly() {
        UserSteps.logIn("210001");
        ActivityController<MainActivity> home = UserSteps.homeController();
        ActivityChats chats = UserSteps.fab(home.get(), R.id.menu_item_2, ActivityChats.class).get();
        // Pausing and stopping the home screen leaves the chats screen in front when the pushes
        // arrive.
        home.pause().stop();
        UserSteps.waitFor(() -> firstRoom(chats).size() == 3);

        ServicePush service = Robolectric.setupService(ServicePush.class);
        // One push goes to another room and one to MAT201A; only the second adds a row here, so
        // the count becomes four, not five.
        service.onMessageReceived(push("SIS210B", "T3RyYSBzYWxh", 7));
        service.onMessageReceived(push("MAT201A", "TWHDsWFuYSBoYXkgY29uc3VsdGEu", 8));
        UserSteps.waitFor(() -> firstRoom(chats).size() > 3);
        assertEquals(4, firstRoom(chats).size());
        assertEquals("Carlos Rojas: Mañana hay consulta.", firstRoom(chats).get(3));
    }

    @Test
    public void aUserWithoutRoomsIsToldSoAndTheScreenCloses() {
        UserSteps.logIn("500001");
        ActivityChats chats = UserSteps.fab(UserSteps.home(), R.id.menu_item_2, ActivityChats.class).get();
        // A user with no rooms gets the no-rooms text in a dialog instead of tabs.
        assertEquals(app.getString(R.string.activity_chats_norooms), UserSteps.awaitDialog(chats));

        // The dialog is started for result, and RESULT_OK sent back to the chats screen makes it
        // finish.
        Intent dialog = UserSteps.startedForResult(chats, ActivityDialog.class.getName());
        shadowOf(chats).receiveResult(dialog, Activity.RESULT_OK, new Intent());
        assertTrue(chats.isFinishing());
    }
}
