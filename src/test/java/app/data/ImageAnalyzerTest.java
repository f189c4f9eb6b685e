package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.os.Looper;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** The QR scanner's analyzer: a camera frame in, the code's text out on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class ImageAnalyzerTest {

    /** A YUV frame as the camera hands it: the luminance plane, rows padded to rowStride. */
    private static class Frame implements ImageProxy, ImageProxy.PlaneProxy {
        final int width;
        final int height;
        final int rowStride;
        final byte[] luminance;
        boolean closed;

        Frame(BitMatrix code, int rowStride) {
            width = code.getWidth();
            height = code.getHeight();
            this.rowStride = rowStride;
            luminance = new byte[rowStride * height];
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++)
                    luminance[y * rowStride + x] = (byte) (code.get(x, y) ? 0 : 255);
        }

        @Override public void close() { closed = true; }
        @Override public Rect getCropRect() { return new Rect(0, 0, width, height); }
        @Override public void setCropRect(Rect rect) { }
        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getHeight() { return height; }
        @Override public int getWidth() { return width; }
        @Override public PlaneProxy[] getPlanes() { return new PlaneProxy[]{this}; }
        @Override public ImageInfo getImageInfo() { return null; }
        @Override public Image getImage() { return null; }
        @Override public int getRowStride() { return rowStride; }
        @Override public int getPixelStride() { return 1; }
        @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(luminance); }
    }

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
        Frame frame = new Frame(new QRCodeWriter().encode("PUERTA-NORTE-01", BarcodeFormat.QR_CODE, 240, 240), 256);

        analyzer().analyze(frame);
        assertTrue(read.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("PUERTA-NORTE-01"), read);
        assertTrue(frame.closed);
    }

    @Test
    public void aFrameWithoutACodeSendsNothing() {
        Frame frame = new Frame(new BitMatrix(240, 240), 240);

        analyzer().analyze(frame);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(read.isEmpty());
        assertTrue(frame.closed);
    }
}
