package auth;

import android.content.Context;

import app.image.Prefs;

/**
 * The rest of a user's session that AppUtils.logout leaves in the preferences: the user's picture
 * and the unsent answers of fichas and surveys.
 */
public class SessionManager {

    private final Prefs prefs;

    public SessionManager(Context context) {
        prefs = new Prefs(context);
    }

    /**
     * Forgets them, so the next user to log in on this device starts with none of them.
     */
    public void clear() {
        prefs.putString("userimage", "");
        prefs.putString("respuestasFichas", "");
        prefs.putString("respuestasEncuestas", "");
    }
}
