package com.ObneTia;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Runs MainActivity as a phone would: draws frames, touches the screen, presses back. */
class AppDriver {
    final ActivityController<MainActivity> controller;
    final MainActivity ac;
    Canvas canvas = new Canvas();

    /** Starts the app as a new process would: its saved state comes from its files alone. */
    AppDriver() {
        CGV.sysData = new SysData();
        CUiButton.g_btnFocus = null;
        CUiButton._m_isDownFlashOn = false;
        CUiScroll.g_scrollFocus = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ac = controller.get();
    }

    View screenView() {
        return ac.getWindow().getDecorView();
    }

    /** Draws one frame; in the default graphics mode the canvas keeps no pixels, so it has no bitmap. */
    void frame() {
        screenView().draw(canvas);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            frame();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    void frames(int ms) {
        long end = System.currentTimeMillis() + ms;
        until(ms + " ms", () -> System.currentTimeMillis() > end);
    }

    /** Waits until page flag is shown and no slide or button flash runs. */
    void page(int flag) {
        until("page " + flag, () -> CGV.flagUiNow == flag && CGV.flagUiNext == flag && CGV._isBlendOn == 0
                && CUiButton.g_btnFocus == null);
    }

    void touch(int action, int x, int y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        screenView().dispatchTouchEvent(e);
        e.recycle();
        frame();
    }

    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 5; i++) touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    /** A picture as a camera preview frame: NV21 at 640x480. */
    static byte[] nv21(BufferedImage img) {
        int w = 640, h = 480;
        byte[] d = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = img.getRGB(x * img.getWidth() / w, y * img.getHeight() / h);
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                d[y * w + x] = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int vu = w * h + (y / 2) * w + x;
                    d[vu] = (byte) Math.max(0, Math.min(255, Math.round(128 + 0.5 * r - 0.419 * g - 0.081 * b)));
                    d[vu + 1] = (byte) Math.max(0, Math.min(255, Math.round(128 - 0.169 * r - 0.331 * g + 0.5 * b)));
                }
            }
        }
        return d;
    }

    static byte[] nv21(String resource) {
        try {
            return nv21(ImageIO.read(AppDriver.class.getResource(resource)));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the frame to the camera's preview callback, a frame drawn after each, until the preview stops or n frames. */
    void showCamera(byte[] frame, int n) {
        Camera camera = ReflectionHelpers.getField(ac, "mCamera");
        for (int i = 0; i < n && shadowOf(camera).isPreviewing(); i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            frame();
        }
    }

    void back() {
        ac.onBackPressed();
        frame();
    }

    /** Leaves through the app's own exit path and waits for its threads to end. */
    void exit() {
        CGV.flagRunOut = 1;
        try {
            ac.thread0.join(5000);
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
