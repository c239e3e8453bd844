/*
 * Tests the data update against a local HTTP server that serves files under stubs/data-server. The
 * cardsearch.data property points the app at the server, and it is restored after each test. A
 * latch holds every request so a test can see the checking label before any reply. The tests cover
 * a full download that is reloaded at the next start, a failed download, a saved date whose file
 * is absent, and a missing network.
 */
package com.ObneTia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class DataUpdateTest {
    HttpServer server;
    String serverBefore = System.getProperty("cardsearch.data");
    /**
     * Every request waits on this latch until a test or end() counts it down.
     */
    CountDownLatch answer = new CountDownLatch(1);
    /**
     * Names one file under data that is answered with 404 instead of its content.
     */
    String missing = "";
    AppDriver app;

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system pick a free port; the real port is read back when the property is
        // set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data/", ex -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                // The interrupt flag is set again, and the request is still answered.
                Thread.currentThread().interrupt();
            }
            // Example: a request for /data/x.zip is looked up as stubs/data-server/data/x.zip.
            Path f = Paths.get("stubs/data-server", ex.getRequestURI().getPath());
            if (Files.isRegularFile(f) && !f.endsWith(Paths.get("data", missing))) {
                byte[] b = Files.readAllBytes(f);
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            } else {
                // A length of -1 sends the 404 with no body.
                ex.sendResponseHeaders(404, -1);
            }
            ex.close();
        });
        server.start();
        System.setProperty("cardsearch.data", "http://127.0.0.1:" + server.getAddress().getPort() + "/data/");
    }

    @After
    public void end() {
        // Releases any handler still blocked, so exit and server.stop are not held up by a waiting
        // request.
        answer.countDown();
        if (app != null) app.exit();
        server.stop(0);
        System.setProperty("cardsearch.data", serverBefore);
    }

    String dataLabel() {
        // Option row 4 shows the state of the data check.
        return app.ac.optionUi.aTxtOption[4].m_strShow;
    }

    @Test
    public void newerDataIsDownloadedLoadedAndLoadedAgainAtTheNextStart() {
        app = new AppDriver();
        app.page(1);
        // The frame is drawn while replies are still held, so the label must read the checking
        // text at this point.
        app.frame();
        assertEquals("Check Data..", dataLabel());
        // Once replies flow, the check must find newer data and make the update button active.
        answer.countDown();
        app.until("need update", () -> "Need Update!".equals(dataLabel()));
        assertTrue(app.ac.optionUi.aBtnOption[4].m_isActive);

        // Tapping at y 630 opens the download page, 9000, which returns to the menu when done.
        app.tap(240, 630);
        app.page(9000);
        app.until("update", () -> CGV.flagUiNow == 1 && "Data 2014/03/15".equals(dataLabel()));
        for (int i = 0; i < 4; i++) assertEquals("OK!!", app.ac.webUi.aTxtFlagR[i].m_strShow);
        // Only the third date moved, to 20140315; the other three stay 20140301.
        assertArrayEquals(new String[] { "20140301", "20140301", "20140315", "20140301" }, CGV.sysData.astrDate);
        assertEquals(35, CGV.sysData.a_mcard[101].priceL);
        assertEquals(400, CGV.sysData.a_mcard[501].priceL);

        app.tap(240, 430);
        app.page(3000);
        // After the update, the set order has set 5 at index 3.
        assertArrayEquals(new int[] { 4, 1, 2, 5, 3 }, Arrays.copyOf(CGameSet.aidxData, 5));
        app.back();
        app.page(1);
        app.tap(240, 330);
        app.page(2000);
        // The name search must find the downloaded card 501 as its only match.
        CGV.cEditText.setText("eel");
        app.frame();
        assertEquals(1, CGameName.cntData);
        assertEquals(501, CGameName.aidxData[0]);
        app.exit();

        // The second start reads only saved files, so these checks show that the new date, set 5,
        // its count, the price and the icon were stored.
        app = new AppDriver();
        app.page(1);
        assertEquals("20140315", CGV.sysData.astrDate[2]);
        assertEquals("Harbor Depths", CGV.sysData.a_mset[5].strName);
        assertEquals(2, CGV.sysData.a_mset[5].cnt_no);
        assertEquals(35, CGV.sysData.a_mcard[101].priceL);
        assertTrue(CGV.a_bmpSetIcon[5] != null);
    }

    @Test
    public void aDownloadThatFailsLeavesTheUpdateToBeAskedAgain() {
        // The price file is refused, and replies are released before the app starts.
        missing = "data_price2013.zip";
        answer.countDown();
        app = new AppDriver();
        app.page(1);
        app.until("need update", () -> "Need Update!".equals(dataLabel()));
        app.tap(240, 630);
        app.page(9000);
        // The test waits for download state 100 after the refused file.
        app.until("failed download", () -> CGameWeb.flagGetData == 100);
        app.back();
        app.page(1);
        app.until("need update", () -> "Need Update!".equals(dataLabel()));
        // The third date keeps its old value, so the check asks for the update again.
        assertEquals("20131115", CGV.sysData.astrDate[2]);
    }

    @Test
    public void aSavedDateWhoseFileIsMissingIsForgottenAtTheNextStart() throws IOException {
        // Saves a state that claims two newer dates but copies only the picture file. At start,
        // date 0 is kept and date 2 falls back to 20131115; card 501's match value is checked as
        // well.
        SysData saved = new SysData();
        saved.astrDate[0] = "20140301";
        saved.astrDate[2] = "20140315";
        Context context = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = context.openFileOutput("data.txt", 0)) {
            out.write(saved.GetData().getBytes());
        }
        Files.copy(Paths.get("stubs/data-server/data/data_pic2013.zip"), context.getFileStreamPath("data_pic2013.zip").toPath());
        app = new AppDriver();
        app.page(1);
        assertEquals("20140301", CGV.sysData.astrDate[0]);
        assertEquals("20131115", CGV.sysData.astrDate[2]);
        assertEquals(3000, CGV.sysData.a_mcard[501].an_img_match_r);
    }

    @Test
    public void withoutANetworkTheButtonAsksForOne() {
        // Restores the earlier property, so this test does not use the local server.
        System.setProperty("cardsearch.data", serverBefore);
        app = new AppDriver();
        app.page(1);
        app.until("check", () -> "Check Data..".equals(dataLabel()));
        ConnectivityManager cm = (ConnectivityManager) app.ac.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the label must change and option button 4 must be inactive.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.until("need network", () -> "Need Network!".equals(dataLabel()));
        assertTrue(!app.ac.optionUi.aBtnOption[4].m_isActive);
    }
}
