package com.jalvera.androidupsanet;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.image.Prefs;
import server.CampusServer;

/** A Robolectric test against the campus server stand-in: started before each test (AppTestSupport.startServer), stopped after. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServerStandIn {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected CampusServer server;

    @Before
    public void startServer() {
        server = AppTestSupport.startServer(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores the session as ActivityLogin does after the stand-in accepted nreg: its token, name and roles. */
    protected void storeSession(String nreg) {
        String md5 = server.token(nreg);
        Prefs prefs = new Prefs(app);
        prefs.putBoolean("loged", true);
        prefs.putString("md5data", md5);
        prefs.putString("username", server.user(nreg).optString("name"));
        prefs.putString("nreg", nreg);
        String[][] flags = {{"logedTutor", "!UID000"}, {"logedAdmin", "!UID100"}, {"logedAcademAdmin", "!UID200"},
            {"logedDoc", "!UID300"}, {"logedCorrector", "!UID400"}, {"logedAdministrativo", "!UID500"}};
        // Each role flag is true exactly when the token contains its marker. All six are written,
        // so flags left by an earlier session are overwritten.
        for (String[] f : flags) prefs.putBoolean(f[0], md5.contains(f[1]));
    }

    /** The last message the user sent (the stand-in's msgalumnoownjson: reports, suggestions). */
    protected JSONObject lastSent(String nreg) throws JSONException {
        // Holds the server's monitor while reading, so the read cannot interleave with code that
        // also synchronizes on the server.
        synchronized (server) {
            JSONArray mine = server.user(nreg).getJSONObject("records").getJSONObject("msgalumnoownjson").getJSONArray("MENSAJES");
            // With nothing sent, the index is -1 and the JSONArray throws.
            return mine.getJSONObject(mine.length() - 1);
        }
    }

    /** The feed's last announcement: what notificacionupsajson reads next. */
    protected JSONObject lastPublished() throws JSONException {
        synchronized (server) {
            JSONArray feed = server.shared().getJSONObject("notificacionupsajson").getJSONArray("MENSAJES");
            return feed.getJSONObject(feed.length() - 1);
        }
    }
}
