// Stand-in for the host's matrix copy in the default graphics mode: there Robolectric's Bitmap.createBitmap with a non-identity matrix gives an all-zero bitmap, so this one copies the pixels through the matrix.
package com.ObneTia.host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

@Implements(Bitmap.class)
public class ShadowMatrixBitmap extends ShadowLegacyBitmap {
    @Implementation
    protected static Bitmap createBitmap(Bitmap src, int x, int y, int w, int h, Matrix m, boolean filter) {
        if (m == null || m.isIdentity()) return ShadowLegacyBitmap.createBitmap(src, x, y, w, h, m, filter);
        RectF bounds = new RectF(0, 0, w, h);
        m.mapRect(bounds);
        int dw = Math.round(bounds.width());
        int dh = Math.round(bounds.height());
        int[] from = new int[w * h];
        src.getPixels(from, 0, w, x, y, w, h);
        int[] to = new int[dw * dh];
        Matrix inverse = new Matrix();
        m.invert(inverse);
        float[] p = new float[2];
        // each target pixel takes the source pixel its centre maps back to
        for (int j = 0; j < dh; j++) {
            for (int i = 0; i < dw; i++) {
                p[0] = bounds.left + i + 0.5f;
                p[1] = bounds.top + j + 0.5f;
                inverse.mapPoints(p);
                int sx = (int) Math.floor(p[0]);
                int sy = (int) Math.floor(p[1]);
                if (sx >= 0 && sx < w && sy >= 0 && sy < h) to[j * dw + i] = from[sy * w + sx];
            }
        }
        Bitmap dst = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
        dst.setPixels(to, 0, dw, 0, 0, dw, dh);
        return dst;
    }
}
