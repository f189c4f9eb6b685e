/*
 * Feeds the QR analyzer one frame with no code in it, and requires that nothing reaches the
 * handler's listener and that the frame is closed.
 */
package app.data;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.jalvera.androidupsanet.CameraFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The QR scanner's analyzer on a frame without a code (frames with one: AttendanceTest's scans). */
@RunWith(RobolectricTestRunner.class)
public class ImageAnalyzerTest {

    @Test
    public void aFrameWithoutACodeSendsNothingAndIsClosed() {
        List<String> read = new ArrayList<>();
        ResultHandler handler = new ResultHandler(Looper.getMainLooper());
        handler.setListener(read::add);
        ImageAnalyzer analyzer = new ImageAnalyzer();
        analyzer.setHandler(handler);
        // A new bitmap's pixels are all zero, so CameraFrame sets every luminance byte to 0 and
        // the frame is uniformly dark.
        CameraFrame frame = new CameraFrame(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888));

        analyzer.analyze(frame);
        // Runs whatever the analyzer posted to the main looper before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(read.isEmpty());
        assertTrue(frame.closed);
    }
}
