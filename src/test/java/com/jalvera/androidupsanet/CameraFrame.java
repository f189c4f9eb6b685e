package com.jalvera.androidupsanet;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

/** What the camera hands the QR analyzer when it looks at a code: a YUV frame's luminance plane, rows padded to rowStride. */
public class CameraFrame implements ImageProxy, ImageProxy.PlaneProxy {
    private final int width;
    private final int height;
    private final int rowStride;
    private final byte[] luminance;
    /** Whether the analyzer has closed the frame, as it must each one. */
    public boolean closed;

    /** A frame of the picture, dark where its pixels are, each row padded as cameras pad them. */
    public CameraFrame(Bitmap picture) {
        width = picture.getWidth();
        height = picture.getHeight();
        // Each row gets 16 bytes of padding, so a reader must step by rowStride, not width. For
        // example, 240 wide gives a stride of 256 and 256 × 240 = 61,440 bytes.
        rowStride = width + 16;
        luminance = new byte[rowStride * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                luminance[y * rowStride + x] = (byte) ((picture.getPixel(x, y) & 0xff) < 128 ? 0 : 255);
    }

    @Override public void close() { closed = true; }
    @Override public Rect getCropRect() { return new Rect(0, 0, width, height); }
    @Override public void setCropRect(Rect rect) { }
    @Override public int getFormat() { return ImageFormat.YUV_420_888; }
    @Override public int getHeight() { return height; }
    @Override public int getWidth() { return width; }
    /**
     * The frame serves as its own single plane, the luminance one.
     */
    @Override public PlaneProxy[] getPlanes() { return new PlaneProxy[]{this}; }
    @Override public ImageInfo getImageInfo() { return null; }
    @Override public Image getImage() { return null; }
    @Override public int getRowStride() { return rowStride; }
    @Override public int getPixelStride() { return 1; }
    /**
     * Each call returns a fresh wrapper positioned at 0, whatever an earlier reader consumed. It
     * shares the same array.
     */
    @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(luminance); }
}
