package app.data;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.ByteBuffer;

/**
 * Reads QR codes in camera frames with ZXing and sends the text of each one found to the handler.
 * Frames without a readable code send nothing.
 */
public class ImageAnalyzer implements ImageAnalysis.Analyzer {
    private final QRCodeReader reader = new QRCodeReader();
    private ResultHandler handler;

    public void setHandler(ResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void analyze(ImageProxy image) {
        try {
            // The first plane of a YUV_420_888 frame is the luminance, one byte per pixel, with
            // rowStride bytes per row; QR detection works at any rotation.
            ImageProxy.PlaneProxy plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            int rowStride = plane.getRowStride();
            // The last row can be shorter than rowStride, so the buffer may hold fewer bytes than
            // this. For example, width 640, stride 704 and height 480 give 337,920 bytes. Math.min
            // avoids BufferUnderflowException and leaves any tail bytes zero.
            byte[] luminance = new byte[rowStride * image.getHeight()];
            buffer.get(luminance, 0, Math.min(buffer.remaining(), luminance.length));
            // The data width is rowStride while the crop width is the image width, so padding
            // bytes at row ends are skipped.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, rowStride,
                    image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            if (handler != null) {
                // ResultHandler does not check the what value 0. It only needs obj to be a String.
                handler.obtainMessage(0, text).sendToTarget();
            }
        } catch (Exception ignored) {
            // no code in this frame
        } finally {
            // Reset clears reader state between frames. The frame must be closed every time, or
            // CameraX sends no further frames.
            reader.reset();
            image.close();
        }
    }
}
