/*
 * Tests the camera search end to end. The first test waits for the preview and feeds blank frames
 * that match nothing. It then feeds pictures of two cards and checks the result page, the search
 * log and the Browse and Cancel paths. Last, it checks that leaving the page stops the preview.
 * The second test calls the matcher directly with a reprint that copies another card's image data.
 */
package com.ObneTia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

import com.ObneTia.host.ShadowJpegYuvImage;
import com.ObneTia.host.ShadowMatrixBitmap;

/**
 * Two host shadow classes replace framework behaviour for every test in this class.
 */
@Config(shadows = { ShadowJpegYuvImage.class, ShadowMatrixBitmap.class })
public class CameraSearchTest extends AppTestBase {
    // Feeds up to six frames of the card picture, stopping early once the preview stops. It then
    // records the next frame alone on a new canvas and expects a bitmap drawn at (32,100) before
    // the result page opens.
    void scanUntilFound(String card) {
        app.showCamera(AppDriver.nv21("/camera/card_" + card + ".png"), 6);
        Canvas next = new Canvas(); // the photo is drawn on the frame being drawn
        app.canvas = next;
        app.frame();
        assertTrue(shadowOf(next).getDescription().contains(" at (32,100)"));
        app.page(10000);
        assertEquals("Camera Search", CGameResult.txtTitle3.m_strShow);
    }

    @Test
    public void cardsHeldToTheCameraAreFoundShownAndLogged() {
        app.tap(240, 230);
        app.page(1000);
        app.until("preview", () -> CGV.flagScanne == 3);
        // 640*480*3/2 = 460800 bytes is a whole NV21 frame: a full luma plane and half as many
        // chroma bytes. Filling every byte with 128 gives flat grey with neutral chroma.
        byte[] blank = new byte[640 * 480 * 3 / 2];
        Arrays.fill(blank, (byte) 128);
        app.showCamera(blank, 4);
        // A blank frame leaves the scan in state 20 and the page still on 1000.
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
        // Opening the same result again through Browse adds no log entry.
        assertEquals(1, CGV.sysData.cntLog);

        app.back();
        app.page(1000);
        app.tap(350, 742); // Cancel
        app.until("preview", () -> CGV.flagScanne == 3);
        scanUntilFound("b");
        assertArrayEquals(new int[] { 202 }, CGV.aIdResult);
        // log is the array reference read earlier. Each entry takes ten slots, so the second scan
        // starts at index 10.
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

    @Test
    public void aReprintWithItsOwnDetailsIsFoundLikeTheFirstPrinting() {
        CMcard first = CGV.sysData.a_mcard[202];
        CMcard reprint = new CMcard();
        reprint.detail = new CMcard_detail();
        reprint.detail.name = "Forest Sentinel".getBytes();
        reprint.ab_img_data = first.ab_img_data;
        reprint.an_img_match_r = first.an_img_match_r;
        reprint.an_img_match_g = first.an_img_match_g;
        CGV.sysData.a_mcard[402] = reprint;
        // Unpacks the first 70 bytes of image data into two rows of 70 four-bit values, high half
        // first. The & 0x0f drops the sign that a negative byte carries through the shift.
        // Example: 0x3A gives 3, then 10.
        int[] half1 = new int[70], half2 = new int[70];
        for (int j = 0; j < 70; j++) {
            half1[j] = (first.ab_img_data[j / 2] >> (j % 2 == 0 ? 4 : 0)) & 0x0f;
            half2[j] = (first.ab_img_data[35 + j / 2] >> (j % 2 == 0 ? 4 : 0)) & 0x0f;
        }
        CGV.FindMatchCard(first.an_img_match_r, first.an_img_match_g, half1, half2, 0);
        // The reprint stored at 402 is expected as the first match.
        assertEquals(402, CGV.r_an_id[0]);
    }
}
