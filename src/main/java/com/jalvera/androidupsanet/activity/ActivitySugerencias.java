package com.jalvera.androidupsanet.activity;

import android.content.Intent;

import app.sync.AnnouncementUploader;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.AnuncioItem;
import com.jalvera.androidupsanet.models.Respuesta;

/**
 * Suggestion form: reuses the new-message screen and sends the item as a "sugerencia"
 * announcement.
 */
public class ActivitySugerencias extends ActivityNewMessage {

    private void onSugerenciaResponse(Respuesta respuesta) {
        // The screen closes only on success; on an error it stays open, with the server's message
        // shown by the uploader.
        if (respuesta.getError() == 0) {
            //Notify & refresh notifications list
            Intent refresh = new Intent("com.jalvera.androidupsanet.NOTIFICATIONS_REFRESH");
            refresh.setPackage("com.jalvera.androidupsanet");
            activity.sendBroadcast(refresh);
            activity.finish();
        }
    }

    /**
     * The parent sets its title first, then it is replaced with the suggestions title.
     */
    @Override
    void setToolbarTitle(String action) {
        super.setToolbarTitle(action);
        toolbar.setTitle(
                activity.getString(R.string.activity_sugerencias));
    }

    @Override
    void sendMessage(AnuncioItem anuncio) {
        //Send this announcement via api
        new AnnouncementUploader(activity,
                handler,
                anuncio,
                "sugerencia",
                attachments,
                respuesta -> onSugerenciaResponse(respuesta));
    }
}
