package com.jalvera.androidupsanet.activity;

import static com.jalvera.androidupsanet.activity.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.image.AppUtils;

/** J06 (Settings: switches, timeout, log out, log in) reached from the drawer's header, and J03 after the log out. */
public class SettingsLogoutTest extends WithServerStandIn {

    @Test
    public void headerOpensSettingsWhoseChoicesAreKeptAndLogOutEndsTheSessionEverywhere() {
        UserSteps.logIn("300001");
        ActivityController<MainActivity> home = UserSteps.homeController();
        // the workshops are in the student's menu, not the teacher's
        assertFalse(UserSteps.drawerIds(home.get()).contains(R.id.ribbon_menu_talleref));
        // The header click only records the intent; started waits for it and skips earlier starts
        // such as the home's update prompt.
        home.get().findViewById(R.id.nav_bar_userloged).performClick();
        Intent opened = UserSteps.started(home.get(), ActivitySettings.class);
        // The home is stopped while settings is in front so that the restart further down runs its
        // refresh path, which rebuilds the drawer.
        home.pause().stop();
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class, opened).setup();
        ActivitySettings settings = controller.get();

        assertEquals("Sesión: Carlos Rojas", text(settings, R.id.settings_logged_text));
        assertEquals("Cerrar sesión", text(settings, R.id.settings_login_button));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_edit_button).getVisibility());

        settings.findViewById(R.id.settings_switch_advancedlogin).performClick();
        settings.findViewById(R.id.settings_switch_notificaciones).performClick();
        SeekBar timeout = settings.findViewById(R.id.settings_timeout_seekbar);
        // One key step to the right should move the timeout to 16 s, both stored
        // (AppUtils.getTimeout) and shown in the label.
        timeout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(16, AppUtils.getTimeout(app));
        assertEquals("Tiempo de espera: 16 s", text(settings, R.id.settings_timeout_text));
        // A full stop and restart makes the screen read its switches and timeout back from
        // storage, so the checks below prove they were kept.
        controller.pause().stop().restart().start().resume();
        assertTrue(((CompoundButton) settings.findViewById(R.id.settings_switch_advancedlogin)).isChecked());
        assertFalse(((CompoundButton) settings.findViewById(R.id.settings_switch_notificaciones)).isChecked());
        assertTrue(((CompoundButton) settings.findViewById(R.id.settings_switch_allwaysloged)).isChecked());
        assertEquals(16, timeout.getProgress());

        // While logged in, this button reads "Cerrar sesión", so this click logs out.
        settings.findViewById(R.id.settings_login_button).performClick();
        assertFalse(AppUtils.isLoggedIn(app));
        assertFalse(AppUtils.isDocLoggedIn(app));
        assertEquals("", AppUtils.getMd5Data(app));
        assertEquals("", AppUtils.getUserImage(app));
        assertEquals("Iniciar sesión", text(settings, R.id.settings_login_button));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast carries the log-out; with a default of true, getBooleanExtra returns
        // false only when LOGINOK is present and false.
        assertEquals("com.jalvera.androidupsanet.USER_ACTION", sent.get(sent.size() - 1).getAction());
        assertFalse(sent.get(sent.size() - 1).getBooleanExtra("LOGINOK", true));

        // Home again: the student's drawer and the logged-out header.
        home.restart().start().resume();
        // The drawer is rebuilt asynchronously after the restart, so its student items are waited
        // for before the assertion.
        AppTestSupport.waitFor(() -> UserSteps.drawerIds(home.get()).contains(R.id.ribbon_menu_talleref));
        assertTrue(UserSteps.drawerIds(home.get()).contains(R.id.ribbon_menu_talleref));
        ((DrawerLayout) home.get().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer is opened without animation, so the header's logged-out texts can be read at
        // once.
        assertEquals(app.getString(R.string.nav_header_estudiante_nologed), text(home.get(), R.id.user_loged_nombre));
        assertEquals(app.getString(R.string.nav_header_estudiante_nologed_sub), text(home.get(), R.id.user_loged_registro));

        // Logging in again from Settings.
        settings.findViewById(R.id.settings_login_button).performClick();
        // After the log-out the same button reads "Iniciar sesión" and starts ActivityLogin for a
        // result.
        Intent asked = UserSteps.started(settings, ActivityLogin.class);
        ActivityLogin login = UserSteps.logIn(asked, "300001", "1234");
        // The login screen was built on its own, so its result code and intent are delivered to
        // settings through receiveResult.
        shadowOf(settings).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("Sesión: Carlos Rojas", text(settings, R.id.settings_logged_text));
        assertEquals("Cerrar sesión", text(settings, R.id.settings_login_button));
    }
}
