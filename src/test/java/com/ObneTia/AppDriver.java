package com.ObneTia;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Runs MainActivity as a phone would: draws frames, touches the screen, presses back. */
class AppDriver {
    final MainActivity ac;

    AppDriver() {
        CUiButton.g_btnFocus = null;
        CUiButton._m_isDownFlashOn = false;
        CUiScroll.g_scrollFocus = null;
        ac = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    View screenView() {
        return ac.getWindow().getDecorView();
    }

    /** Draws one frame; the legacy canvas keeps no pixels, so it gets no bitmap to copy into. */
    void frame() {
        screenView().draw(new Canvas());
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
