package com.jalvera.androidupsanet.attendance;

import static com.jalvera.androidupsanet.activity.UserSteps.openFromDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvera.androidupsanet.AppTestSupport;
import com.jalvera.androidupsanet.CameraFrame;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.activity.ActivityUPSA;
import com.jalvera.androidupsanet.activity.MainActivity;
import com.jalvera.androidupsanet.activity.UserSteps;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import app.data.ImageAnalyzer;
import app.fragments.QrCaptureFragment;
import app.image.AppUtils;
import app.image.DateUtils;

/** Attendance (drawer "Asistencia"), the student's QR and the scanner (attendance, campus entry, diploma). */
public class AttendanceTest extends WithServerStandIn {

    @Before
    public void grantTheCamera() {
        // The camera is granted before every test so that the scanner tab can start; the denial
        // test overrides this afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The screen opened again with the intent it was opened with. */
    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(ActivityUPSA.class, intent).setup().get();
    }

    /** Selects a tab and gives its page. */
    private static View tab(Activity screen, int page) {
        ((ViewPager) screen.findViewById(R.id.container)).setCurrentItem(page);
        // The condition holds at once, so this call only gives the page its settling time before
        // the fragment is looked up.
        AppTestSupport.waitFor(() -> true);
        return UserSteps.page((ActivityUPSA) screen, page);
    }

    /** The first TextView under root whose text starts with prefix (after the list has loaded). */
    private static TextView text(View root, String prefix) {
        // A one-element array lets the lambda keep the view it found; the search repeats until the
        // list has loaded, and the assertion names the missing prefix.
        TextView[] found = new TextView[1];
        AppTestSupport.waitFor(() -> (found[0] = find(root, prefix)) != null);
        assertNotNull("no text " + prefix, found[0]);
        return found[0];
    }

    private static TextView find(View v, String prefix) {
        // The search goes depth first in child order and returns the first match; a prefix such as
        // "Marcación" matches "Marcación: 06:48 (Presente)".
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), prefix);
            if (t != null) return t;
        }
        return null;
    }

    /** The row layout a text sits in. */
    private static ViewGroup row(TextView text) {
        return (ViewGroup) text.getParent();
    }

    /** The card of a list group; a tap on it opens or closes the group. */
    private static View card(TextView text) {
        // The card is taken to be the text's grandparent, so this holds only while the group
        // layout keeps that nesting.
        return (View) text.getParent().getParent();
    }

    /** Plays the camera: the scanner on screen sees the code. */
    private static void scan(Activity screen, Bitmap code) throws Exception {
        AppTestSupport.waitFor(() -> scanner(screen) != null);
        // The analyzer is a private field of the fragment, read by reflection; analyze is then
        // called directly with the bitmap wrapped as a camera frame.
        Field analyzer = QrCaptureFragment.class.getDeclaredField("qrAnalyzer");
        analyzer.setAccessible(true);
        ((ImageAnalyzer) analyzer.get(scanner(screen))).analyze(new CameraFrame(code));
    }

    /**
     * Only a QrCaptureFragment that is resumed counts; until one is, this returns null, and scan
     * waits on that.
     */
    private static Fragment scanner(Activity screen) {
        for (Fragment f : ((ActivityUPSA) screen).getSupportFragmentManager().getFragments())
            if (f instanceof QrCaptureFragment && f.isResumed()) return f;
        return null;
    }

    @Test
    public void teacherSeesBiometricsClassListsAndSubjects() {
        // Nreg 300001 is logged in as the teacher here; 210001 is the student, Ana Pérez.
        storeSession("300001");
        Activity screen = openFromDrawer(R.id.ribbon_menu_asistencia, ActivityUPSA.class);

        View mine = tab(screen, 0);
        assertEquals("Marcación: 06:48 (Presente)", find(row(text(mine, "CÁLCULO II")), "Marcación").getText().toString());

        View classes = tab(screen, 2);
        // Tapping the class card opens its group, so the students' rows exist before they are
        // searched.
        card(text(classes, "CÁLCULO II (07:00 - 08:30)")).performClick();
        TextView ana = text(classes, "(210001) Ana Pérez");
        assertEquals("Marcación: Debe marcar", find(row(ana), "Marcación").getText().toString());

        View subjects = tab(screen, 3);
        ViewGroup subject = row(text(subjects, "FIS-102-A FÍSICA I"));
        assertEquals("Aula B-105, 08:45 - 10:15", find(subject, "Aula").getText().toString());
        // Tapping the subject row toggles its checkbox.
        subject.performClick();
        assertTrue(((CheckBox) subject.findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void theQrOnTheStudentsScreenScannedByTheTeacherMarksThemPresent() throws Exception {
        storeSession("210001");
        // Tab 1 shows the student's own QR in this session; its bitmap is kept and later scanned
        // with the teacher's session.
        View qr = tab(openFromDrawer(R.id.ribbon_menu_asistencia, ActivityUPSA.class), 1);
        AppTestSupport.waitFor(() -> ((ImageView) qr.findViewById(R.id.qrImage)).getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrImage)).getDrawable()).getBitmap();

        storeSession("300001");
        Activity screen = openFromDrawer(R.id.ribbon_menu_asistencia, ActivityUPSA.class);
        View scannerTab = tab(screen, 1);
        scan(screen, shown);
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Asistencia registrada: Ana Pérez - MAT-201 CÁLCULO II", ShadowToast.getTextOfLatestToast());
        // The scanner tab also shows the last code it read, ending with the student's nreg.
        assertTrue(((TextView) scannerTab.findViewById(R.id.text_last_captured)).getText().toString().endsWith("registro 210001"));
        // A fresh screen from the same intent reloads the class list, which must now show the
        // student as present.
        View classes = tab(open(screen.getIntent()), 2);
        card(text(classes, "CÁLCULO II (07:00 - 08:30)")).performClick();
        assertTrue(find(row(text(classes, "(210001) Ana Pérez")), "Marcación").getText().toString().endsWith("(Presente)"));
    }

    @Test
    public void anExpiredQrIsRefusedWithoutMarking() throws Exception {
        storeSession("300001");
        Activity screen = openFromDrawer(R.id.ribbon_menu_asistencia, ActivityUPSA.class);
        tab(screen, 1);
        String old = "210001;" + server.token("210001") + ";" + (DateUtils.currentTimeMillis() - 1000);
        // Counts the idle executor threads before the scan, so that the check after it shows the
        // scan's sound leaves no extra thread waiting.
        long idle = idleScheduledThreads();
        scan(screen, AppUtils.generateQrCode(AppUtils.encodeBase64Repeated(old), 240));
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // the reading's sound leaves no thread behind
        AppTestSupport.waitFor(() -> idleScheduledThreads() <= idle);
        assertTrue(idleScheduledThreads() <= idle);

        assertEquals(app.getString(R.string.last_qr_captured_expired), ShadowToast.getTextOfLatestToast());
        View classes = tab(open(screen.getIntent()), 2);
        card(text(classes, "CÁLCULO II (07:00 - 08:30)")).performClick();
        // The refused code must leave the student's mark unchanged.
        assertEquals("Marcación: Debe marcar", find(row(text(classes, "(210001) Ana Pérez")), "Marcación").getText().toString());
    }

    /** Threads waiting for work in a scheduled executor (the scanner plays each reading's sound on one). */
    private static long idleScheduledThreads() {
        // Counts the threads whose stack shows them parked in a scheduled executor's delay queue,
        // that is, idle ones.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().endsWith("ScheduledThreadPoolExecutor$DelayedWorkQueue"))).count();
    }

    @Test
    public void aRefusedCameraIsAskedForOnceNotAgainWhenItsMessageCloses() {
        // Set after the @Before grant, so in this test the camera is refused.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        storeSession("300001");
        // Rebuilt from the opened screen's intent to get a controller that can pause and resume
        // it.
        ActivityController<ActivityUPSA> screen = Robolectric.buildActivity(ActivityUPSA.class,
                openFromDrawer(R.id.ribbon_menu_asistencia, ActivityUPSA.class).getIntent()).setup();
        tab(screen.get(), 1);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        assertNotNull(asked);
        // Answers the permission request with a denial, which should show the camera message in an
        // ActivityDialog.
        screen.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.action_camera_permision), UserSteps.awaitDialog(screen.get()));

        // A pause and resume would ask again if the screen asked on every resume; assertSame
        // proves that no new request was recorded.
        screen.pause().resume();
        AppTestSupport.waitFor(() -> true);
        assertSame(asked, shadowOf(screen.get()).getLastRequestedPermission());
    }

    @Test
    public void theCampusEntryQrFromTheToolbarAnswersWithTheServersMessage() throws Exception {
        storeSession("210001");
        // Built without an intent; the toolbar's campus-entry item starts ActivityUPSA with the
        // scanner.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_ingreso_qr);
        Activity screen = UserSteps.open(main, ActivityUPSA.class).get();
        scan(screen, AppUtils.generateQrCode("CAMPUS-PUERTA-1", 240));
        // The screen finishes once the server has answered the scan.
        AppTestSupport.waitFor(screen::isFinishing);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ingreso registrado: Puerta Principal (Av. Paraguá), "));
        assertEquals(1, server.user("210001").getJSONObject("records").getJSONArray("ingresoupsaqrjson").length());
    }

    @Test
    public void theDiplomaCheckFromTheDrawerShowsTheServersAnswerLoggedOutToo() throws Exception {
        // No session is stored, so the diploma check runs logged out.
        Activity screen = openFromDrawer(R.id.ribbon_menu_verificardiploma, ActivityUPSA.class);
        scan(screen, AppUtils.generateQrCode("DIP-2025-01234", 240));
        AppTestSupport.waitFor(screen::isFinishing);

        // The answer arrives as an ActivityDialog whose "texto" extra holds the server's message.
        Intent dialog = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Diploma válido: Valeria Justiniano Roca, Ingeniería de Sistemas, emitido el 22/08/2025",
                dialog.getStringExtra("texto"));
    }
}
