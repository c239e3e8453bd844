package com.ObneTia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

import com.ObneTia.host.ShadowJpegYuvImage;
import com.ObneTia.host.ShadowMatrixBitmap;

@Config(shadows = { ShadowJpegYuvImage.class, ShadowMatrixBitmap.class })
public class CameraSearchTest extends AppTestBase {
    void scanUntilFound(String card) {
        app.showCamera(AppDriver.nv21("/camera/card_" + card + ".png"), 6);
        app.page(10000);
        assertEquals("Camera Search", CGameResult.txtTitle3.m_strShow);
    }

    @Test
    public void cardsHeldToTheCameraAreFoundShownAndLogged() {
        app.tap(240, 230);
        app.page(1000);
        app.until("preview", () -> CGV.flagScanne == 3);
        byte[] blank = new byte[640 * 480 * 3 / 2];
        Arrays.fill(blank, (byte) 128);
        app.showCamera(blank, 4);
        assertEquals(20, CGV.flagScanne);
        assertEquals(1000, CGV.flagUiNow);

        scanUntilFound("a");
        assertArrayEquals(new int[] { 101 }, CGV.aIdResult);
        int[] log = CGV.sysData.anLog;
        assertEquals(1, CGV.sysData.cntLog);
        assertEquals(101, log[0]);

        app.back();
        app.page(1000);
        assertTrue(app.ac.cameraUi.picBackCut.m_isShow);
        app.tap(148, 742); // Browse
        app.page(10000);
        assertArrayEquals(new int[] { 101 }, CGV.aIdResult);
        assertEquals(1, CGV.sysData.cntLog);

        app.back();
        app.page(1000);
        app.tap(350, 742); // Cancel
        app.until("preview", () -> CGV.flagScanne == 3);
        scanUntilFound("b");
        assertArrayEquals(new int[] { 202 }, CGV.aIdResult);
        assertEquals(202, log[10]);
        app.back();
        app.page(1000);
        app.tap(350, 742);
        app.until("preview", () -> CGV.flagScanne == 3);
        app.showCamera(blank, 2);
        app.back(); // leaving the camera page stops the preview
        app.page(1);
        app.until("preview stopped", () -> CGV.flagScanne == 0);
    }
}
