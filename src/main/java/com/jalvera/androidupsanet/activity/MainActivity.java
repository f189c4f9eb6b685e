/*
 * Runs the home screen: it sets up the navigation drawer, the toolbar, a tab pager and a floating
 * speed-dial menu, and sends the user on to other screens. Most actions check AppUtils.isLoggedIn
 * first and open ActivityLogin instead when no one is signed in. The drawer menu and the extras
 * sent to each screen depend on the role flags AppUtils reports. Lifecycle methods drive the
 * shared state: onCreate builds views and receivers, onStart checks whether profile data needs
 * editing and fetches the push token, onResume rebuilds the pager and menu and registers the
 * receivers, and onPause unregisters them.
 */
package com.jalvera.androidupsanet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvera.androidupsanet.AplicacionUPSA;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.EstudianteData;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;
import com.jalvera.androidupsanet.models.UPSAOptions;
import com.jalvera.androidupsanet.receiver.ChatReceiver;
import com.jalvera.androidupsanet.receiver.LoginReceiver;

import app.adapters.MenuAdapter;
import app.adapters.TabPagerAdapter;

import app.data.Pagination;

import app.image.AppUtils;

import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Home screen. Hosts the tab pager, the side navigation drawer (with a role-specific
 * menu) and the FAB speed dial.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Built in onCreate and used by onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected, so those callbacks depend on onCreate having run first.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * The drawer's item list; onItemClick is its click listener and loadNavMenu gives it its
     * adapter.
     */
    private ListView navList;
    /**
     * Replaced on each loadNavMenu call that finds at least one menu item; if parsing returns
     * nothing, the previous adapter stays in place.
     */
    private MenuAdapter navAdapter;
    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
     * screen is in the foreground.
     */
    private LoginReceiver loginReceiver;
    private ChatReceiver chatReceiver;
    /**
     * Matches the "USER_ACTION" broadcast action; the filter is built once in onCreate and reused
     * at each registration.
     */
    private IntentFilter loginFilter;
    private IntentFilter chatFilter;
    /**
     * Set to this activity as the first step in onCreate; every lambda, callback and helper below
     * reads it, so it must not be used before onCreate.
     */
    private Activity context;
    private TabLayout tabs;
    private ViewPager viewPager;
    /**
     * A new instance is made on every onResume through setupViewPager, rather than the old one
     * being reused.
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * Public text views in the drawer header; updateNavHeader and resetNavHeader are the only
     * methods shown that write to them.
     */
    public TextView nameText;
    public TextView registroText;
    /**
     * A single player made in onCreate; every speed-dial click replays it by calling start.
     */
    private MediaPlayer clickSound;
    /**
     * Made without an explicit Looper, so it is bound to the thread that constructs the activity,
     * which is the main thread. Posts through it therefore run on the UI thread, and it is also
     * passed to AppUtils.requestReassignment.
     */
    private final Handler handler = new Handler();

    /**
     * Holds one icon per tab in order. setupViewPager reads tabsIcons[i] for each title, so this
     * array needs at least as many entries as R.array.tab_titles.
     */
    private final int[] tabIcons = {R.mipmap.tarjetero};

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. showEditInfoDialog launches it, and this callback receives the
     * dialog's result.
     */
    private final ActivityResultLauncher<Intent> editInfoLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only a RESULT_OK result moves on to the edit screen; a cancelled dialog or
                    // any other code ends the flow with no action.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        Intent edit = new Intent(context, ActivityEditPersonal.class);
                        edit.putExtra("payload", true);
                        // Passes on the serializable "data" extra from the result. If the result
                        // has no Intent or no extras, the empty string "" is sent in its place, so
                        // the receiving screen can get either type.
                        edit.putExtra("data", data != null && data.getExtras() != null ? data.getExtras().getSerializable("data") : "");
                        startActivity(edit);
                    }
                }
            }
    );

    /**
     * Wires every view and listener once. It also stores this activity on the application object
     * as mainActivity, and it builds the receivers without registering them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main);

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        navList = findViewById(R.id.pull_refresh_grid);
        nameText = findViewById(R.id.user_loged_nombre);
        registroText = findViewById(R.id.user_loged_registro);
        FrameLayout navHeader = findViewById(R.id.nav_bar_userloged);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // MediaPlayer.create prepares the click sound from a raw resource, so it can start playing
        // at once when a button is tapped.
        clickSound = MediaPlayer.create(getApplicationContext(), R.raw.buttonclick);

        // Receivers and filters; registered in onResume
        ((AplicacionUPSA) getApplicationContext()).mainActivity = this;
        loginReceiver = new LoginReceiver();
        chatReceiver = new ChatReceiver();
        // Both filters use app-specific action strings. From API 33 on, onResume registers them as
        // not exported, so only broadcasts sent within the app match.
        loginFilter = new IntentFilter("com.jalvera.androidupsanet.USER_ACTION");
        chatFilter = new IntentFilter("com.jalvera.androidupsanet.CHAT_ACTION");

        // Toolbar
        toolbar.setContentInsetStartWithNavigation(0);
        // setSupportActionBar has to come before the getSupportActionBar calls at the end of
        // onCreate and in the drawer callbacks; without it those calls would return null.
        setSupportActionBar(toolbar);

        FloatingActionMenu fabMenu = findViewById(R.id.fab_menu);
        // The main speed-dial button toggles the menu with animation: tapping it while open closes
        // it, and tapping it while closed opens it.
        fabMenu.setOnMenuButtonClickListener(v -> {
            clickSound.start();
            if (fabMenu.isOpened()) {
                fabMenu.close(true);
            } else {
                fabMenu.open(true);
            }
        });
        FloatingActionButton fab1 = findViewById(R.id.menu_item_1);
        // Each of the first four speed-dial items follows the same pattern: play the click, close
        // the menu, then open the feature if logged in or ActivityLogin if not.
        fab1.setOnClickListener(v -> {
            clickSound.start();
            fabMenu.close(true);
            if (AppUtils.isLoggedIn(context)) {
                context.startActivity(new Intent(context, ActivityNewMessage.class));
            } else {
                context.startActivity(new Intent(context, ActivityLogin.class));
            }
        });
        FloatingActionButton fab2 = findViewById(R.id.menu_item_2);
        fab2.setOnClickListener(v -> {
            clickSound.start();
            fabMenu.close(true);
            if (AppUtils.isLoggedIn(context)) {
                context.startActivity(new Intent(context, ActivityChats.class));
            } else {
                context.startActivity(new Intent(context, ActivityLogin.class));
            }
        });
        FloatingActionButton fab3 = findViewById(R.id.menu_item_3);
        fab3.setOnClickListener(v -> {
            clickSound.start();
            fabMenu.close(true);
            if (AppUtils.isLoggedIn(context)) {
                context.startActivity(new Intent(context, ActivitySugerencias.class));
            } else {
                context.startActivity(new Intent(context, ActivityLogin.class));
            }
        });
        FloatingActionButton fab4 = findViewById(R.id.menu_item_4);
        fab4.setOnClickListener(v -> {
            clickSound.start();
            fabMenu.close(true);
            if (AppUtils.isLoggedIn(context)) {
                context.startActivity(new Intent(context, ActivityLostFound.class));
            } else {
                context.startActivity(new Intent(context, ActivityLogin.class));
            }
        });
        FloatingActionButton fab5 = findViewById(R.id.menu_item_5);
        // The fifth item opens the help chat page in the in-app browser, and it needs no login.
        fab5.setOnClickListener(v -> {
            clickSound.start();
            fabMenu.close(true);
            Intent intent = new Intent(context, ActivityBrowserJalveRa.class);
            intent.putExtra("link", "https://consultas.campus.example/phplive.php?d=0&onpage=livechatimagelink&title=Ayuda+en+Linea");
            context.startActivity(intent);
        });

        // Navigation drawer
        navList.setOnItemClickListener(this);
        // Subclasses the toggle so that the title is reset whenever the drawer opens or closes.
        // The header text is refreshed on open, so login changes made while the drawer was hidden
        // show up.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                try {
                    // Any exception here is caught and ignored, so a missing action bar cannot
                    // crash the drawer-closed callback.
                    getSupportActionBar().setTitle(context.getResources().getString(R.string.app_name));
                } catch (Exception ignore) {
                }
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                updateNavHeader();
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(context.getResources().getString(R.string.app_name));
                }
            }
        };
        // Tapping the header closes the drawer before opening settings, so the drawer is already
        // shut when the user comes back.
        navHeader.setOnClickListener(v -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(context, ActivitySettings.class));
        });
        drawerLayout.addDrawerListener(drawerToggle);

        // Fills the header only for a logged-in user; otherwise the layout's own text stays until
        // the drawer opens and updateNavHeader runs.
        if (AppUtils.isLoggedIn(context)) {
            updateNavHeader();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Called after the activity's state is restored; syncState makes the hamburger icon match
     * whether the drawer was left open or closed.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Forwarded so the toggle can update its indicator after rotation or another configuration
     * change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Handles the QR check-in menu action directly with a one-option ActivityUPSA launch that runs
     * at once. Any other item goes first to the drawer toggle, which consumes the home button, and
     * then to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ingreso_qr) {
            if (AppUtils.isLoggedIn(context)) {
                Intent intent = new Intent(context, ActivityUPSA.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_ingresoupsa), "ingresoupsaqrjson", R.drawable.ic_ingresoqr, false));
                intent.putExtra("opcion", opciones);
                intent.putExtra("adminLayout", false);
                intent.putExtra("forceInmediateExecute", true);
                startActivity(intent);
            } else {
                startActivity(new Intent(context, ActivityLogin.class));
            }
            return true;
        }
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Back first closes an open drawer. Only when the drawer is already closed does it fall
     * through to the default back behavior.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Maps the clicked drawer item's id to a target screen. Most branches send a logged-out user
     * to ActivityLogin. Otherwise they build an "opcion" extra plus the "adminLayout" and
     * "forceInmediateExecute" flags from the role checks. An id that matches no branch leaves
     * intent null, so nothing starts, but the drawer still closes at the end.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The adapter's items are Pagination objects, so the cast relies on navList always getting
        // a MenuAdapter built from Pagination items in loadNavMenu.
        Pagination navItem = (Pagination) parent.getItemAtPosition(position);
        Intent intent = null;
        if (navItem.getItemId() == R.id.ribbon_menu_acadinfo) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityUPSA.class);
                intent.putExtra("opcion", AppUtils.getAcademicMenuOptions(context));
                // adminLayout is true for either admin role. forceInmediateExecute is true only
                // for the academic admin, so a general admin gets the admin layout without it
                // running immediately.
                intent.putExtra("adminLayout", AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context));
                intent.putExtra("forceInmediateExecute", AppUtils.isAcademicAdminLoggedIn(context));
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_talleref) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityUPSA.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_talleref), "tallerpreparacionjson", R.drawable.ic_calendario, false));
                intent.putExtra("opcion", opciones);
                intent.putExtra("adminLayout", AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context));
                intent.putExtra("forceInmediateExecute", AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context));
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_pagosonline) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityMultiTabUPSA.class);
                // ActivityMultiTabUPSA receives "opcion" as a single String key, not the ArrayList
                // of UPSAOptions sent to the other screens, along with a title and an icon.
                intent.putExtra("opcion", "pagosonlineappjson");
                intent.putExtra("title", context.getString(R.string.nav_pagos_online));
                intent.putExtra("icon", R.drawable.ic_pagosonline);
                intent.putExtra("adminLayout", false);
                intent.putExtra("forceInmediateExecute", true);
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_gmail) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityGmail.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_gmail), "creategmailjson", R.drawable.ic_gmail, true));
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_gmail_reset), "resetgmailjson", R.drawable.ic_gmail, true));
                intent.putExtra("opcion", opciones);
                intent.putExtra("adminLayout", false);
                intent.putExtra("forceInmediateExecute", true);
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_sobrevirtual) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityUPSA.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_sobrevirtual), "sobrevirtualjson", R.drawable.ic_sobrevirtual, false));
                intent.putExtra("opcion", opciones);
                intent.putExtra("adminLayout", AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context));
                intent.putExtra("forceInmediateExecute", AppUtils.isAcademicAdminLoggedIn(context));
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_asignacionhorario) {
            if (AppUtils.isLoggedIn(context)) {
                // Starts no screen. The reassignment request is handed to AppUtils along with the
                // main-thread handler, and intent is left null so the shared startActivity below
                // is skipped.
                AppUtils.requestReassignment(context, handler);
                intent = null;
            } else {
                intent = new Intent(context, ActivityLogin.class);
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_registromaterias) {
            // Opens the informational dialog directly, without a login check, and ignores any
            // launch failure. intent is then set to null so the shared start below does not open
            // it a second time.
            try {
                intent = new Intent(context, ActivityDialog.class);
                intent.putExtra("icon", R.drawable.ic_registromaterias);
                intent.putExtra("texto", context.getResources().getString(R.string.action_registromaterias));
                startActivity(intent);
            } catch (Exception ex) {
            }
            intent = null;
        } else if (navItem.getItemId() == R.id.ribbon_menu_examensuficiencia) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityUPSA.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_examensuficiencia_oferta), "examensuficienciaofertajson", R.drawable.ic_examensuficiencia, false));
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_examensuficiencia_registrado), "examensuficienciajson", R.drawable.ic_examensuficiencia, false));
                intent.putExtra("opcion", opciones);
                intent.putExtra("adminLayout", AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context));
                intent.putExtra("forceInmediateExecute", AppUtils.isAcademicAdminLoggedIn(context));
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_feriaemprendimiento) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityUPSA.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_feriaemprendimiento), "feriaemprendimientojson", R.drawable.ic_feriaemprendimiento, true));
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_feriaemprendimiento_empresas), "feriaemprendimientoempresasjson", R.drawable.ic_feriaemprendimiento, true));
                intent.putExtra("opcion", opciones);
                // Unlike the sibling branches, this one sets no "adminLayout" extra, so the target
                // screen gets whatever default it uses for a missing flag.
                intent.putExtra("forceInmediateExecute", true);
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_map) {
            intent = new Intent(context, ActivityBrowserJalveRa.class);
            intent.putExtra("link", "https://maps.campus.example");
        } else if (navItem.getItemId() == R.id.ribbon_menu_ficha) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityUPSA.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_ficha), "fichaapreciacionv2json", R.drawable.ic_formularios, true));
                // A plain user gets one option. Admin, academic admin or corrector users get four
                // more, so five in total.
                if (AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context) || AppUtils.isCorrectorLoggedIn(context)) {
                    opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_ficha_create), "fichaapreciacionadmincreatejson", R.drawable.ic_formularios, true));
                    opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_ficha_encurso), "fichaapreciacionadminlistadoencursojson", R.drawable.ic_formularios, true));
                    opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_ficha_finalizado), "fichaapreciacionadminlistadofinalizadojson", R.drawable.ic_formularios, true));
                    opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_ficha_preguntas), "fichaapreciacionadminlistadopreguntasjson", R.drawable.ic_formularios, true));
                }
                intent.putExtra("opcion", opciones);
                intent.putExtra("adminLayout", AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context) || AppUtils.isCorrectorLoggedIn(context));
                intent.putExtra("forceInmediateExecute", true);
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_ficha_docente) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityUPSA.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_ficha_docente), "fichaapreciaciondocentelistjson", R.drawable.ic_formularios, true));
                intent.putExtra("opcion", opciones);
                intent.putExtra("adminLayout", AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context) || AppUtils.isCorrectorLoggedIn(context));
                intent.putExtra("forceInmediateExecute", true);
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_misdocentes) {
            if (AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityUPSADocentes.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_misdocentes), "misdocentesjson", R.drawable.ic_misdocentes, false));
                intent.putExtra("opcion", opciones);
                // This branch always sets adminLayout to true and forceInmediateExecute to false,
                // whatever the user's role.
                intent.putExtra("adminLayout", true);
                intent.putExtra("forceInmediateExecute", false);
            } else {
                intent = new Intent(context, ActivityLogin.class);
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_cenace) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityUPSA.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_cenace), "cenacejson", R.drawable.ic_informacion_acad, false));
                intent.putExtra("opcion", opciones);
                intent.putExtra("adminLayout", AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context));
                intent.putExtra("forceInmediateExecute", false);
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_pasantias) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityUPSA.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_pasantias), "pasantiasjson", R.drawable.ic_feriaemprendimiento, false));
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_postulaciones), "pasantias2json", R.drawable.ic_feriaemprendimiento, false));
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_config_pasantias), "recepcionpasantiasjson", R.drawable.ic_menu_manage, false));
                intent.putExtra("opcion", opciones);
                intent.putExtra("adminLayout", AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context));
                intent.putExtra("forceInmediateExecute", false);
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_encuestas_autoevaluativas) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityUPSA.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_encuestas_autoevaluativas), "encuestasautoevaluacionjson", R.drawable.ic_registromaterias, false));
                intent.putExtra("opcion", opciones);
                intent.putExtra("adminLayout", AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context));
                intent.putExtra("forceInmediateExecute", false);
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_asistencia) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityUPSA.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_biometria), "biometriaV2json", R.drawable.ic_biometria, false));
                // Both paths include the QR attendance option. Admins, academic admins and
                // teachers also get the biometric listing and messaging options, so they see four
                // options while other users see two.
                if (AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context) || AppUtils.isDocLoggedIn(context)) {
                    opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_asistenciaqr), "asistenciaqrjson", R.drawable.ic_asistenciaqr, false));
                    opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_listadobiometria), "listadobiometriaV2json", R.drawable.ic_biometria, false));
                    opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_mensajeria), "listadomateriasdocjson", R.drawable.ic_mensajeria, false));
                } else {
                    opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_asistenciaqr), "asistenciaqrjson", R.drawable.ic_asistenciaqr, false));
                }
                intent.putExtra("opcion", opciones);
                intent.putExtra("adminLayout", AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context));
                intent.putExtra("forceInmediateExecute", true);
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_biblioteca) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityUPSA.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_biblioteca_prestamos), "querybibliojson", R.drawable.ic_biblioteca, true));
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_biblioteca_busqueda), "buscarlibrojson", R.drawable.ic_biblioteca, false));
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_biblioteca_publicaciones), "issubibliojson", R.drawable.ic_biblioteca, true));
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_biblioteca_virtual), "bibliotecasvirtualesjson", R.drawable.ic_biblioteca, true));
                intent.putExtra("opcion", opciones);
                intent.putExtra("adminLayout", AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context));
                intent.putExtra("forceInmediateExecute", true);
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_deudas) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityUPSA.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_deudas_academicas), "deudasacadjson", R.drawable.ic_deudas, false));
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_deudas_financieras), "deudasfinjson", R.drawable.ic_deudas, false));
                intent.putExtra("opcion", opciones);
                intent.putExtra("adminLayout", AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context));
                intent.putExtra("forceInmediateExecute", false);
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_apoyo) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityUPSADocentes.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                // For users with none of these four roles, the option list stays empty and
                // ActivityUPSADocentes is started with no options.
                if (AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context) || AppUtils.isCorrectorLoggedIn(context) || AppUtils.isDocLoggedIn(context)) {
                    opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_apoyodocente), "ayudadocentejson", R.drawable.ic_formularios, false));
                }
                intent.putExtra("opcion", opciones);
                intent.putExtra("adminLayout", AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context));
                intent.putExtra("forceInmediateExecute", true);
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_formularios) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityMultiTabUPSA.class);
                intent.putExtra("opcion", "doclocalv3json");
                intent.putExtra("title", context.getString(R.string.nav_title_formularios));
                intent.putExtra("icon", R.drawable.ic_formularios);
                intent.putExtra("adminLayout", AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context));
                intent.putExtra("forceInmediateExecute", true);
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_encuestas) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityUPSA.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_encuestas), "encuestasjson", R.drawable.ic_encuestas, true));
                intent.putExtra("opcion", opciones);
                intent.putExtra("adminLayout", AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context) || AppUtils.isCorrectorLoggedIn(context));
                intent.putExtra("forceInmediateExecute", true);
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_ticketsparqueo) {
            if (!AppUtils.isLoggedIn(context)) {
                intent = new Intent(context, ActivityLogin.class);
            } else {
                intent = new Intent(context, ActivityUPSA.class);
                ArrayList<UPSAOptions> opciones = new ArrayList<>();
                opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_ticketsparqueo), "checkticketjson", R.drawable.ic_ticketparqueo, false));
                intent.putExtra("opcion", opciones);
                intent.putExtra("adminLayout", AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context));
                intent.putExtra("forceInmediateExecute", false);
            }
        } else if (navItem.getItemId() == R.id.ribbon_menu_agendasemanal) {
            intent = new Intent(context, ActivityBrowserJalveRa.class);
            intent.putExtra("link", "https://www.campus.example/agenda-semanal");
        } else if (navItem.getItemId() == R.id.ribbon_menu_notiupsa) {
            intent = new Intent(context, ActivityBrowserJalveRa.class);
            intent.putExtra("link", "https://www.campus.example/noticias");
        } else if (navItem.getItemId() == R.id.ribbon_menu_conocimiento) {
            // This branch, diploma verification, the calendar, about, settings and the three
            // browser links need no login.
            intent = new Intent(context, ActivityUPSA.class);
            ArrayList<UPSAOptions> opciones = new ArrayList<>();
            opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_conocimiento), "knowlegdgejson", R.drawable.ic_knowledge, true));
            intent.putExtra("opcion", opciones);
            intent.putExtra("adminLayout", false);
            intent.putExtra("forceInmediateExecute", true);
        } else if (navItem.getItemId() == R.id.ribbon_menu_calendario) {
            intent = new Intent(context, ActivityCalendarioAcademico.class);
        } else if (navItem.getItemId() == R.id.ribbon_menu_verificardiploma) {
            intent = new Intent(context, ActivityUPSA.class);
            ArrayList<UPSAOptions> opciones = new ArrayList<>();
            opciones.add(new UPSAOptions(context.getResources().getString(R.string.nav_verificardiploma), "verificardiplomajson", R.drawable.ic_verificar_diploma, false));
            intent.putExtra("opcion", opciones);
            intent.putExtra("adminLayout", false);
            intent.putExtra("forceInmediateExecute", true);
        } else if (navItem.getItemId() == R.id.ribbon_menu_about) {
            intent = new Intent(context, ActivityAbout.class);
        } else if (navItem.getItemId() == R.id.ribbon_menu_jalvera) {
            intent = new Intent(context, ActivitySettings.class);
        }
        // Skipping the start when intent is null covers the branches that already acted on their
        // own and ids with no match.
        if (intent != null) {
            startActivity(intent);
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
    }

    /**
     * Builds a fresh adapter and connects it to the tabs. setupWithViewPager creates one tab per
     * adapter page, so icons are then set by index, and the null check skips any index with no
     * tab.
     */
    private void setupViewPager(String[] tabsTitles, int[] tabsIcons) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabsTitles);
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        int size = tabsTitles.length;
        for (int i = 0; i < size; i++) {
            if (tabs.getTabAt(i) != null) {
                // For example, with one title and tabIcons holding one entry, tab 0 gets that
                // single icon.
                Objects.requireNonNull(tabs.getTabAt(i)).setIcon(tabsIcons[i]);
            }
        }
    }

    /**
     * Run through navList.post, so the adapter is set on the UI thread after the list's pending
     * work.
     */
    private void applyNavAdapter() {
        navList.setAdapter(navAdapter);
    }

    /**
     * Asks Firebase for the device token without blocking. Any exception thrown while getting the
     * instance or adding the listener is caught and ignored, so startup carries on without push
     * registration.
     */
    private void listenPushToken() {
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(this::onPushTokenReceived);
        } catch (Exception ignore) {
        }
    }

    /**
     * A failed token task is dropped without retry; only a successful result is registered with
     * AppUtils.registerDevice.
     */
    private void onPushTokenReceived(Task<String> task) {
        if (!task.isSuccessful()) {
            return;
        }
        AppUtils.registerDevice(task.getResult(), context);
    }

    /**
     * Sends a "checkforeditjson" request with opt=check. The callback is attached before execute
     * so that the response is handed to onEditCheckResult.
     */
    private void checkEditJson() {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("type", "checkforeditjson"));
        pairs.add(new NameValuePair("opt", "check"));
        ApiRequest request = new ApiRequest(context, pairs, "");
        request.setCallback(this::onEditCheckResult);
        request.execute();
    }

    /**
     * Handles the edit-check reply in steps: it quits on a request error, then quits if the data
     * text contains "[]" anywhere, including inside a larger JSON body. Otherwise it parses the
     * data into EstudianteData, and it opens the dialog only when the response's error code is
     * nonzero.
     */
    private void onEditCheckResult(Object object, boolean isError, AppUtils.ErrorType errorType, String ignored) {
        if (isError) {
            return;
        }
        Respuesta respuesta = (Respuesta) object;
        if (respuesta.getData().contains("[]")) {
            return;
        }
        String json = respuesta.getData();
        EstudianteData data = (EstudianteData) ResponseParser.parseObject("checkforeditjson", JsonUtils.decode(json), context);
        if (respuesta.getError() != 0) {
            // Posted through the main-thread handler, so the dialog launch happens on the UI
            // thread whatever thread delivers this callback.
            handler.post(() -> showEditInfoDialog(data));
        }
    }

    /**
     * Shows the edit prompt with the parsed student data attached. It goes through
     * editInfoLauncher so the dialog's result comes back to the registered callback.
     */
    private void showEditInfoDialog(EstudianteData estudiante) {
        Intent intent = new Intent(context, ActivityDialog.class);
        intent.putExtra("tintImage", false);
        intent.putExtra("icon", R.mipmap.ic_launcher);
        intent.putExtra("texto", context.getResources().getString(R.string.action_edit_info));
        intent.putExtra("payload", true);
        intent.putExtra("data", estudiante);
        editInfoLauncher.launch(intent);
    }

    /**
     * Takes icons then titles but passes them to setupViewPager as titles then icons.
     * runOnUiThread runs at once when called from the UI thread, as it is from onResume.
     */
    private void postSetupPager(int[] iconos, String[] titles) {
        context.runOnUiThread(() -> setupViewPager(titles, iconos));
    }

    /**
     * Picks the drawer menu by checking roles in order, with each match overriding the last:
     * administrative, then teacher, then any admin or corrector, then administrative plus tutor,
     * then teacher plus tutor. For example, a user flagged as both administrative and tutor ends
     * with menu_estudiantes even if an admin check matched before. Any exception is caught and
     * ignored, which leaves the old menu in place.
     */
    public void loadNavMenu() {
        try {
            int menu = R.menu.menu_estudiantes;
            if (AppUtils.isAdministrativeLoggedIn(context)) {
                menu = R.menu.menu_administrativo;
            }
            if (AppUtils.isDocLoggedIn(context)) {
                menu = R.menu.menu_docentes;
            }
            if (AppUtils.isAdminLoggedIn(context) || AppUtils.isAcademicAdminLoggedIn(context) || AppUtils.isCorrectorLoggedIn(context)) {
                menu = R.menu.menu_all;
            }
            if (AppUtils.isAdministrativeLoggedIn(context) && AppUtils.isTutorLoggedIn(context)) {
                menu = R.menu.menu_estudiantes;
            }
            if (AppUtils.isDocLoggedIn(context) && AppUtils.isTutorLoggedIn(context)) {
                menu = R.menu.menu_docentetutor;
            }
            ArrayList<Pagination> items = AppUtils.parseMenuItems(menu, context);
            // A null or empty parse result keeps the current adapter rather than showing an empty
            // drawer.
            if (items != null && items.size() > 0) {
                navAdapter = new MenuAdapter(context, R.layout.item_side_navigation, items);
                navList.post(this::applyNavAdapter);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Writes the name and registration number for a logged-in user, or the placeholder strings
     * otherwise. The drawer-open callback calls it so the header follows login changes.
     */
    public void updateNavHeader() {
        if (!AppUtils.isLoggedIn(context)) {
            nameText.setText(context.getString(R.string.nav_header_estudiante_nologed));
            registroText.setText(context.getString(R.string.nav_header_estudiante_nologed_sub));
        } else {
            nameText.setText(AppUtils.getUsername(context));
            registroText.setText(AppUtils.getRegistrationNumber(context));
        }
    }

    /**
     * Always writes the logged-out placeholders, whatever the current login state, unlike
     * updateNavHeader, which checks it.
     */
    public void resetNavHeader() {
        nameText.setText(context.getResources().getString(R.string.nav_header_estudiante_nologed));
        registroText.setText(context.getResources().getString(R.string.nav_header_estudiante_nologed_sub));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs on every return to the foreground: it rebuilds the pager, reloads the role-based menu
     * and registers both receivers. Because onPause unregisters them, each onResume registers them
     * afresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        postSetupPager(tabIcons, context.getResources().getStringArray(R.array.tab_titles));
        try {
            loadNavMenu();
            // From API 33 on, a receiver for non-system broadcasts must be registered with an
            // export flag, so RECEIVER_NOT_EXPORTED is passed. Older versions use the two-argument
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(loginReceiver, loginFilter, Context.RECEIVER_NOT_EXPORTED);
                registerReceiver(chatReceiver, chatFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(loginReceiver, loginFilter);
                registerReceiver(chatReceiver, chatFilter);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception is caught and ignored, so an unregister call for a receiver that is not
        // registered, for example after registration failed in onResume, does not crash the pause.
        try {
            unregisterReceiver(loginReceiver);
            unregisterReceiver(chatReceiver);
        } catch (Exception ignore) {
        }
    }

    /**
     * Runs on every start, not just the first: it checks whether a logged-in user needs to edit
     * their data, asks for storage permission with request code 1003, and fetches the push token.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (AppUtils.isLoggedIn(context)) {
            checkEditJson();
        }
        AppUtils.requestStoragePermission(context, 1003);
        listenPushToken();
    }
}
