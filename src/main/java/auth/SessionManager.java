package auth;

import android.content.Context;

import app.image.AppUtils;

/**
 * The rest of a user's session that AppUtils.logout leaves in the preferences: the user's picture
 * and the unsent answers of fichas and surveys.
 */
public class SessionManager {

    private final Context context;

    public SessionManager(Context context) {
        this.context = context;
    }

    /**
     * Forgets them, so the next user to log in on this device starts with none of them.
     */
    public void clear() {
        AppUtils.setUserImage(context, "");
        AppUtils.setFichaAnswers(context, "");
        AppUtils.setSurveyAnswers(context, "");
    }
}
