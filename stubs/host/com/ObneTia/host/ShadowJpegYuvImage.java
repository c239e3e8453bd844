// Stand-in for the host's JPEG encoder: Robolectric's YuvImage.compressToJpeg encodes nothing, so this one turns the NV21 frame's rectangle into RGB and writes it with the JDK's JPEG writer.
package com.ObneTia.host;

import android.graphics.Rect;
import android.graphics.YuvImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(YuvImage.class)
public class ShadowJpegYuvImage {
    @RealObject
    YuvImage yuv;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        // Unlike Android's YuvImage, which reads rows by its strides and also handles YUY2, this
        // stub reads every frame as NV21, with rows exactly width bytes long and the chroma
        // starting after width*height bytes.
        byte[] d = yuv.getYuvData();
        int w = yuv.getWidth();
        int h = yuv.getHeight();
        BufferedImage img = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                int lum = d[y * w + x] & 0xff;
                int vu = w * h + (y / 2) * w + (x & ~1);
                int v = (d[vu] & 0xff) - 128;
                int u = (d[vu + 1] & 0xff) - 128;
                int r = clamp(lum + 1.402 * v);
                int g = clamp(lum - 0.344 * u - 0.714 * v);
                int b = clamp(lum + 1.772 * u);
                img.setRGB(x - rect.left, y - rect.top, (r << 16) | (g << 8) | b);
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality / 100f);
        try (ImageOutputStream out = ImageIO.createImageOutputStream(stream)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(img, null, null), param);
        } catch (IOException e) {
            return false;
        } finally {
            writer.dispose();
        }
        return true;
    }

    static int clamp(double c) {
        return c < 0 ? 0 : (c > 255 ? 255 : (int) c);
    }
}
