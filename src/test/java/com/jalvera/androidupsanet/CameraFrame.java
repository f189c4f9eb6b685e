package com.jalvera.androidupsanet;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import com.google.zxing.common.BitMatrix;

import java.nio.ByteBuffer;
import java.util.function.BiPredicate;

/** What the camera hands the QR analyzer when it looks at a code: a YUV frame's luminance plane, rows padded to rowStride. */
public class CameraFrame implements ImageProxy, ImageProxy.PlaneProxy {
    private final int width;
    private final int height;
    private final int rowStride;
    private final byte[] luminance;
    /** Whether the analyzer has closed the frame, as it must each one. */
    public boolean closed;

    public CameraFrame(BitMatrix code, int rowStride) {
        this(code.getWidth(), code.getHeight(), rowStride, code::get);
    }

    /** A frame of the code's picture, dark where its pixels are. */
    public CameraFrame(Bitmap code) {
        this(code.getWidth(), code.getHeight(), code.getWidth(), (x, y) -> (code.getPixel(x, y) & 0xff) < 128);
    }

    private CameraFrame(int width, int height, int rowStride, BiPredicate<Integer, Integer> dark) {
        this.width = width;
        this.height = height;
        this.rowStride = rowStride;
        luminance = new byte[rowStride * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                luminance[y * rowStride + x] = (byte) (dark.test(x, y) ? 0 : 255);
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
