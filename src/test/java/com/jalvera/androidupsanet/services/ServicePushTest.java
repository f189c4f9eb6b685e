package com.jalvera.androidupsanet.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.jalvera.androidupsanet.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.data.SurveyAnswer;
import app.image.Prefs;
import server.CampusServer;

/** J08: the device token reaches the server; a pushed chat comment becomes the CHAT_ACTION broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ServicePushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CampusServer server;

    @Before
    public void startServer() {
        server = AppTestSupport.startServer(app);
        new Prefs(app).putString("md5data", server.token("210001"));
        new Prefs(app).putBoolean("loged", true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String regid() {
        synchronized (server) {
            return server.user("210001").optString("regid");
        }
    }

    @Test
    public void newTokenIsRegisteredForTheUser() {
        Robolectric.setupService(ServicePush.class).onNewToken("token-1");

        AppTestSupport.waitFor(() -> !regid().isEmpty());
        assertEquals("token-1", regid());
    }

    @Test
    public void chatPushIsBroadcastToTheOpenChats() {
        Robolectric.setupService(ServicePush.class).onMessageReceived(new RemoteMessage.Builder("upsa@fcm.googleapis.com")
                .addData("SALA", "MAT-101-A").addData("COMENTARIO", "SG9sYQ==").addData("NOMBRECOMPLETO", "Carlos Rojas")
                .addData("PROFILE_PIC", "img/300001.jpg").addData("IDCOMENTARIO", "42").addData("IDUSUARIO", "300001")
                .addData("FECHA", "12-12-2026 10:00").build());

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent chat = sent.get(sent.size() - 1);
        assertEquals("com.jalvera.androidupsanet.CHAT_ACTION", chat.getAction());
        assertEquals("MAT-101-A", chat.getStringExtra("SALA"));
        SurveyAnswer comment = (SurveyAnswer) chat.getSerializableExtra("COMENTARIO");
        assertEquals("SG9sYQ==", comment.getCode());
        assertEquals("Carlos Rojas", comment.getText());
        assertEquals(Long.valueOf(42), comment.getTimestamp());
    }
}
