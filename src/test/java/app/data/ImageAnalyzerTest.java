package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalvera.androidupsanet.CameraFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The QR scanner's analyzer: a camera frame in, the code's text out on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class ImageAnalyzerTest {

    private final List<String> read = new ArrayList<>();

    private ImageAnalyzer analyzer() {
        ResultHandler handler = new ResultHandler(Looper.getMainLooper());
        handler.setListener(read::add);
        ImageAnalyzer analyzer = new ImageAnalyzer();
        analyzer.setHandler(handler);
        return analyzer;
    }

    @Test
    public void aFrameWithACodeHandsItsTextToTheListenerOnTheMainLooper() throws Exception {
        CameraFrame frame = new CameraFrame(new QRCodeWriter().encode("PUERTA-NORTE-01", BarcodeFormat.QR_CODE, 240, 240), 256);

        analyzer().analyze(frame);
        assertTrue(read.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("PUERTA-NORTE-01"), read);
        assertTrue(frame.closed);
    }

    @Test
    public void aFrameWithoutACodeSendsNothing() {
        CameraFrame frame = new CameraFrame(new BitMatrix(240, 240), 240);

        analyzer().analyze(frame);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(read.isEmpty());
        assertTrue(frame.closed);
    }
}
