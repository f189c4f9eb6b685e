package com.jalvera.androidupsanet.services;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import app.data.SurveyAnswer;
import app.image.AppUtils;
import app.json.ResponseParser;

/**
 * Receives the pushes of the chat rooms the app subscribes to (topic = the room's subopcion) and
 * hands each comment to the open chats through the CHAT_ACTION broadcast; a new device token is
 * registered with the server.
 */
public class ServicePush extends FirebaseMessagingService {

    /**
     * A chat push carries one comment with the keys of a chatsjson comment (SALA, COMENTARIO,
     * NOMBRECOMPLETO, PROFILE_PIC, IDCOMENTARIO, IDUSUARIO, FECHA); other pushes are ignored.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        String sala = message.getData().get("SALA");
        if (sala == null)
            return;
        // Built as the chat list builds the comments it loads.
        List comments = (List) ResponseParser.parseArray("comentarios",
                new JSONArray().put(new JSONObject(message.getData())), this);
        // An empty list means the parser built no comment from the push, so nothing is broadcast.
        if (comments.isEmpty())
            return;
        Intent intent = new Intent("com.jalvera.androidupsanet.CHAT_ACTION");
        intent.putExtra("SALA", sala);
        // The array holds one object, so the first comment is the only one.
        intent.putExtra("COMENTARIO", (SurveyAnswer) comments.get(0));
        // setPackage keeps the comment inside this app's receivers.
        intent.setPackage("com.jalvera.androidupsanet");
        sendBroadcast(intent);
    }

    @Override
    public void onNewToken(String token) {
        // The server keeps the token of the user whose session sends it.
        if (AppUtils.isLoggedIn(this))
            AppUtils.registerDevice(token, this);
    }
}
