/*
 * Checks the launcher entry and the home screen it opens, that a drawer entry and a FAB item
 * needing a session send a logged-out user to the login, and that each role's drawer and header
 * match after logging in. Expected drawer contents come from the menu resources through
 * AppUtils.parseMenuItems and are compared by item id, in order, with what the activity shows. The
 * controller field lets the role test pause and resume one activity around each login.
 */
package com.jalvera.androidupsanet.activity;

import static com.jalvera.androidupsanet.activity.UserSteps.drawerIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.data.Pagination;
import app.fragments.AnnouncementsFragment;
import app.image.AppUtils;

/** J01 (the home screen the launcher opens) and J03 (each role's drawer and header). */
public class MainActivityTest extends WithServerStandIn {

    /**
     * Set by launch(); the role test uses it to pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;

    /** The activity the manifest's launcher entry names, started the way the launcher does. */
    private MainActivity launch() {
        // The package's launch intent must name MainActivity before the activity is built.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        controller = UserSteps.homeController();
        return controller.get();
    }

    private List<Integer> menuIds(int menu) {
        List<Integer> ids = new ArrayList<>();
        // Each parsed item is a Pagination whose id is collected in menu order; lists are compared
        // with equals, so order matters.
        for (Object item : AppUtils.parseMenuItems(menu, app)) {
            ids.add(((Pagination) item).getItemId());
        }
        return ids;
    }

    @Test
    public void launcherOpensTheHomeScreenWithToolbarDrawerHomeTabAndFab() {
        MainActivity activity = launch();

        assertEquals(app.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The home screen has a single tab, Anuncios, backed by AnnouncementsFragment.
        assertEquals(1, tabs.getTabCount());
        assertEquals("Anuncios", tabs.getTabAt(0).getText());
        Fragment home = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof AnnouncementsFragment);
        // With no session, the drawer holds the student menu.
        assertEquals(menuIds(R.menu.menu_estudiantes), drawerIds(activity));

        assertTrue(((FloatingActionMenu) activity.findViewById(R.id.fab_menu)).isShown());
    }

    @Test
    public void entriesNeedingASessionOpenTheLoginWhenLoggedOut() {
        MainActivity activity = launch();

        UserSteps.tapDrawer(activity, R.id.ribbon_menu_acadinfo);
        // getNextStartedActivity consumes each started intent, so the second check sees only the
        // FAB's own start.
        assertEquals(ActivityLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.menu_item_2).performClick();
        assertEquals(ActivityLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachRoleSeesItsMenuAndItselfInTheHeader() {
        // Each row pairs a registration with the name its header shows, index-aligned with menus.
        String[][] users = {
                {"210001", "Ana Pérez"}, {"300001", "Carlos Rojas"}, {"300002", "Lucía Vargas"},
                {"100001", "María Gutiérrez"}, {"500001", "Jorge Salazar"}};
        int[] menus = {R.menu.menu_estudiantes, R.menu.menu_docentes, R.menu.menu_docentetutor,
                R.menu.menu_all, R.menu.menu_administrativo};
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        for (int i = 0; i < users.length; i++) {
            // Logs in between pause and resume; the wait below then allows the drawer to be
            // rebuilt some time after the resume.
            controller.pause();
            UserSteps.logIn(users[i][0]);
            controller.resume();
            List<Integer> menu = menuIds(menus[i]);
            AppTestSupport.waitFor(() -> drawerIds(activity).equals(menu));
            // Opened without animation so that the header views are shown at once.
            drawer.openDrawer(GravityCompat.START, false);

            // The registration is the failure message, naming the role that differed.
            assertEquals(users[i][0], menu, drawerIds(activity));
            assertEquals(users[i][1], ((TextView) activity.findViewById(R.id.user_loged_nombre)).getText().toString());
            assertEquals(users[i][0], ((TextView) activity.findViewById(R.id.user_loged_registro)).getText().toString());
            drawer.closeDrawer(GravityCompat.START, false);
        }
    }
}
