package com.jalvera.androidupsanet;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.CampusServer;

/**
 * Starts the app the way a launcher does, with Robolectric as its Android host: the campus server
 * stand-in runs, the "webservice" pref points at it, the manifest's content providers are created
 * and its MAIN/LAUNCHER activity is built and left to load; then the texts on screen are printed
 * and the screen is saved as a PNG (target/start.png, or -Dstart.png=FILE). Not a test
 * (surefire's default names leave it out):
 *
 *     mvn -B -ntp -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CampusServer server = AppTestSupport.startServer(app);
        try {
            // Android creates the manifest's content providers as the process starts (Firebase's
            // init provider starts FirebaseApp there); Robolectric only once one is queried.
            for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                // Each provider is created with its own ProviderInfo before the activity exists,
                // as the system would do.
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
            // The launch intent names the MAIN/LAUNCHER activity, so the entry screen is taken
            // from the manifest.
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> home = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, resume and visible, so the decor view is attached and
            // laid out.
            Activity activity = Robolectric.buildActivity(home, launcher).setup().get();
            View screen = activity.getWindow().getDecorView();
            // Loaded: what is on screen has not changed for a second (or 10 s have passed).
            List<String> texts = new ArrayList<>();
            long stableSince = System.currentTimeMillis();
            // Ends once the texts have stayed the same for 1000 ms, or after 10 s. The first pass
            // compares against an empty list, so any text on screen restarts the clock.
            for (long end = stableSince + 10_000; System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 1000; ) {
                // A condition that already holds just idles the main looper once, delivering what
                // background requests have posted.
                AppTestSupport.waitFor(() -> true);
                Thread.sleep(100);
                List<String> now = new ArrayList<>();
                collectTexts(screen, now);
                if (!now.equals(texts)) {
                    texts = now;
                    stableSince = System.currentTimeMillis();
                }
            }
            System.out.println("Server stand-in: " + server.url());
            System.out.println("Launcher activity: " + home.getName());
            System.out.println("Texts on screen:");
            for (String text : texts) {
                System.out.println("  " + text);
            }
            // A relative path resolves against the working directory.
            File png = new File(System.getProperty("start.png", "target/start.png"));
            // The decor view fills the configured screen: 360x640 dp at xhdpi (2x) gives 720x1280
            // px.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } finally {
            // Stopped even when a step throws, so the server does not outlive the run.
            server.stop();
        }
    }

    /** The texts of the shown views that are at least partly inside the screen, in layout order. */
    private static void collectTexts(View view, List<String> texts) {
        // A view that is hidden, by itself or by an ancestor, or lies wholly off screen, is
        // skipped together with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
