/*
 * Opens three info screens from the home drawer and drives their parts by hand, since Robolectric
 * loads no web pages and makes no gestures. The browser's WebViewClient is called directly with
 * built requests and errors. The calendar picture gets a bitmap and hand-made multi-touch events,
 * and the about screen's links are read from the Intents it starts. tapped builds a GET request
 * for the main frame with a gesture; touch builds a MotionEvent with one finger per x value;
 * zoomOf reads the horizontal scale of the image matrix.
 */
package com.jalvera.androidupsanet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;
import com.jalvera.androidupsanet.widget.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** J28 (in-app browser), J29 (academic calendar) and J30 (about and the terms viewer), from the drawer. */
public class InfoScreensTest extends WithServerStandIn {

    private MainActivity home;

    @Before
    public void openTheHomeScreen() {
        home = UserSteps.home();
    }

    /** A link the user taps inside the page. */
    private static WebResourceRequest tapped(String url) {
        // hasGesture true marks the request as a user's tap; every other answer is fixed.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void browserLoadsTheLinkFollowsTappedLinksOnceOpensItOutsideAndClosesWhenLeft() {
        // The drawer's map item opens the browser, which loads the maps link first.
        ActivityController<ActivityBrowserJalveRa> controller = UserSteps.drawer(home, R.id.ribbon_menu_map, ActivityBrowserJalveRa.class);
        ActivityBrowserJalveRa browser = controller.get();
        WebView page = browser.findViewById(R.id.webView);
        assertEquals("https://maps.campus.example", shadowOf(page).getLastLoadedUrl());

        String link = "https://maps.campus.example/edificio/4";
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The client returns true for a link on the same site and loads it into the page itself.
        assertTrue(client.shouldOverrideUrlLoading(page, tapped(link)));
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        // A link to another site opens outside the app, not in this page.
        String other = "http://127.0.0.1:9/otro-sitio";
        // For another host it also returns true but leaves the page alone and starts an outside
        // activity with that link as data.
        assertTrue(client.shouldOverrideUrlLoading(page, tapped(other)));
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        assertEquals(other, shadowOf(browser).getNextStartedActivity().getDataString());
        // Offline, the failed page is reloaded once, not over and over.
        WebResourceError offline = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "offline"; }
        };
        // Two errors for the same link lead to a single reload.
        client.onReceivedError(page, tapped(link), offline);
        client.onReceivedError(page, tapped(link), offline);
        assertEquals(1, shadowOf(page).getReloadInvocations());

        // Open outside uses the page's first link, not the last link followed.
        shadowOf(browser).clickMenuItem(R.id.categoryOpenExternal);
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://maps.campus.example", outside.getDataString());

        // A pause followed by a resume finishes the browser.
        controller.pause().resume();
        assertTrue(browser.isFinishing());
    }

    private static MotionEvent touch(long down, long time, int action, float... xs) {
        // One PointerProperties and one PointerCoords per x value, with ids 0 to n-1, all at y 150
        // with pressure and size 1.
        int n = xs.length;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = 150;
            at[i].pressure = 1;
            at[i].size = 1;
        }
        // Passes n as the pointer count; the trailing arguments are meta and button state 0,
        // precisions 1, and device, edge flags, source and flags 0.
        return MotionEvent.obtain(down, time, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float zoomOf(TouchImageView view) {
        // The image matrix is copied before reading, so the view's own matrix is not touched.
        float[] values = new float[9];
        new Matrix(view.getImageMatrix()).getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void calendarAsksForTheCalendarPictureWhichTwoFingersZoomUpToFourTimes() {
        ActivityCalendarioAcademico calendar = UserSteps.drawer(home, R.id.ribbon_menu_calendario, ActivityCalendarioAcademico.class).get();
        TouchImageView picture = calendar.findViewById(R.id.img);
        // The tag holds the calendar resource the loader was asked to fetch.
        assertEquals(app.getString(R.string.default_calendario_academico), picture.getTag());

        // What the loader sets once the picture is downloaded (its host cannot be reached here).
        picture.setImageBitmap(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888));
        // Idling lets the view fit the new bitmap, so fit is the starting scale.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float fit = zoomOf(picture);
        // Two fingers a bit further apart than a pinch must start; then twice, then four times as far.
        float start = ViewConfiguration.get(calendar).getScaledMinimumScalingSpan() + 100;
        // start is the least span at which ScaleGestureDetector begins, plus 100, so the first
        // spacing clears it.
        long t = SystemClock.uptimeMillis();
        // Both fingers centre on x 160: the first goes down at 160 - start/2, and the second joins
        // at 160 + start/2 with its pointer index shifted into the action.
        picture.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 160 - start / 2));
        picture.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                160 - start / 2, 160 + start / 2));
        // Spans of s, 2s and 8s for s = start + 100: the test expects exactly 2 times the fitted
        // zoom after the second move, so the zoom follows the ratio to the first move's span. The
        // third move would give 8 times, yet 4 is expected, so the zoom stops there.
        float[] spans = {start + 100, 2 * (start + 100), 8 * (start + 100)};
        for (int i = 0; i < spans.length; i++) {
            picture.dispatchTouchEvent(touch(t, t + 20 + 10 * i, MotionEvent.ACTION_MOVE, 160 - spans[i] / 2, 160 + spans[i] / 2));
            if (i == 1) {
                assertEquals(2f, zoomOf(picture) / fit, 0.01f);
            }
        }
        assertEquals(4f, zoomOf(picture) / fit, 0.01f);
    }

    @Test
    public void aboutShowsTheVersionAndItsTermsOpenTheViewerWhichReportsTheUnreachableDownload() throws Exception {
        ActivityAbout about = UserSteps.drawer(home, R.id.ribbon_menu_about, ActivityAbout.class).get();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Built from the package's versionName and versionCode followed by a fixed suffix.
        assertEquals("Versión " + info.versionName + "." + info.versionCode + ".42 (upsanet)",
                ((TextView) about.findViewById(R.id.about_app_ver)).getText().toString());

        about.findViewById(R.id.about_app_privacy).performClick();
        // The privacy link starts an outside view of the default privacy resource.
        assertEquals(app.getString(R.string.default_privacy), shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.about_app_tos).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(app.getString(R.string.default_tos), terms.getDataString());
        // The terms Intent resolves to TOSActivity, so the terms open inside the app.
        assertEquals(TOSActivity.class.getName(), app.getPackageManager().resolveActivity(terms, 0).activityInfo.name);

        TOSActivity viewer = Robolectric.buildActivity(TOSActivity.class, terms).setup().get();
        // The download cannot complete here, so the viewer starts a dialog with the timeout text,
        // and OK on it finishes the viewer.
        Intent failed = UserSteps.started(viewer, ActivityDialog.class);
        assertEquals(app.getString(R.string.action_timeoutexception), failed.getStringExtra("texto"));
        shadowOf(viewer).receiveResult(failed, android.app.Activity.RESULT_OK, new Intent());
        assertTrue(viewer.isFinishing());
    }
}
