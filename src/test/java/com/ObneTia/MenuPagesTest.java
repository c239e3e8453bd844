/*
 * Drives the menu pages by taps, drags and typed text. It checks name search matching and paging,
 * and the sets list order. It also covers result paging that wraps at both ends, scrolling a long
 * card, and a drag that jumps pages. Further tests cover a search log listed newest first, the log
 * and sound flag kept across a restart after back exits, and the camera released when the system
 * destroys the activity.
 */
package com.ObneTia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MenuPagesTest extends AppTestBase {
    /**
     * Menu rows are 100 pixels apart from y 230. Example: row 2 is tapped at 430; row 0, at 230,
     * opens the camera.
     */
    void open(int menuRow, int flag) {
        app.tap(240, 230 + 100 * menuRow);
        app.page(flag);
    }

    /**
     * Sets the text box, then draws a frame so the page can react to the new text.
     */
    void type(String text) {
        CGV.cEditText.setText(text);
        app.frame();
    }

    /**
     * The rows shown on the grid that is currently in front.
     */
    CGameNameD nameRows() {
        return app.ac.nameUi.agrd[app.ac.nameUi.idxGrdNow];
    }

    @Test
    public void nameSearchListsMatchesByPageAndOpensEveryPrinting() {
        open(1, 2000);
        assertEquals(View.VISIBLE, CGV.cEditText.getVisibility());
        type("o");
        // A single letter runs no search: the count is -1 and the page label is "--".
        assertEquals(-1, CGameName.cntData);
        assertEquals("--", app.ac.nameUi.txtPage.m_strShow);
        type("or");
        // Ten matches make two pages, "1/2", the first holding eight ids in name order.
        assertEquals(10, CGameName.cntData);
        assertEquals("1/2", app.ac.nameUi.txtPage.m_strShow);
        int[] byName = { 102, 202, 103, 401, 109, 104, 101, 203 };
        assertArrayEquals(byName, nameRows().aidName);
        // The tap at (429,195) moves to the next page, and the slide must finish before the page
        // is read.
        app.tap(429, 195);
        app.page(2000);
        app.until("slide", () -> !app.ac.nameUi.isBlend);
        assertEquals("2/2", app.ac.nameUi.txtPage.m_strShow);
        // The last page holds the remaining two ids and pads the other rows with -1.
        assertArrayEquals(new int[] { 106, 301, -1, -1, -1, -1, -1, -1 }, nameRows().aidName);

        // the end of a name, and a name typed whole
        type("fox");
        assertEquals(1, CGameName.cntData);
        type("Thornback Fox");
        assertEquals(1, CGameName.cntData);
        type("aether");
        assertEquals(105, CGameName.aidxData[0]);
        type("fox");
        // The first row is at y 272. Opening it lists both printings of the fox, 101 and 201.
        app.tap(240, 272);
        app.page(10000);
        assertArrayEquals(new int[] { 101, 201 }, CGV.aIdResult);
        assertEquals("Thornback Fox", CGameResult.txtTitle3.m_strShow);
        // A log entry is kind times 100000000 plus the id. Here a name search gives
        // 2*100000000+101 = 200000101; the sets search in a later test logs 100000000+4.
        assertEquals(2 * 100000000 + 101, CGV.sysData.anLog[0]);
        app.back();
        app.page(2000);
        app.back();
        app.page(1);
        // Leaving the name page hides the text box again.
        assertEquals(View.INVISIBLE, CGV.cEditText.getVisibility());
    }

    @Test
    public void setsSearchSortsSetsAndPagesThroughASetsCards() {
        open(2, 3000);
        // The sets list sorts as 4, 1, 2, 3.
        assertArrayEquals(new int[] { 4, 1, 2, 3 }, Arrays.copyOf(CGameSet.aidxData, 4));
        assertEquals("1/1", app.ac.settingUi.txtPage.m_strShow);
        // Set rows are 75 pixels apart from y 232. The second row, at 307, is set 1 in that order.
        app.tap(240, 232 + 75);
        app.page(10000);
        assertEquals("Morning Tides", CGameResult.txtTitle3.m_strShow);
        assertArrayEquals(new int[] { 101, 102, 103, 104, 105, 106, 107, 109 }, CGV.aIdResult);
        CGameResult result = app.ac.resultUi;
        assertEquals("1/8", result.txtPage.m_strShow);

        app.tap(50, 155); // left from the first wraps to the last
        app.until("slide", () -> !result.isBlend);
        // Wrapping left from the first of eight results lands on index 7.
        assertEquals(7, CGV.idxResultNow);
        CGameResultD shown = result.agrd[result.idxGrdNow];
        assertEquals(109, shown.idCardSet);
        assertTrue(shown.hAll >= shown.hPage);
        app.tap(240, 500); // a tap scrolls the long card
        app.until("scroll", () -> !shown.isMove);
        // A tap scrolls the long card down to its end: yTop equals hAll - hPage.
        assertEquals(shown.hAll - shown.hPage, shown.yTop);

        app.tap(429, 155); // right from the last wraps to the first
        app.until("slide", () -> !result.isBlend);
        assertEquals(0, CGV.idxResultNow);
        // The drag runs from x 158 to 158+489/7 = 227, which moves the result index from 0 to 3.
        app.drag(158, 155, 158 + 163 * 3 / 7, 155);
        app.until("slide", () -> !result.isBlend);
        assertEquals(3, CGV.idxResultNow);
        assertEquals("4/8", result.txtPage.m_strShow);

        app.back();
        app.page(3000);
        app.back();
        app.page(1);
    }

    @Test
    public void searchLogListsNewestFirstAndOpensEntriesAgain() {
        open(3, 4000);
        // An empty log shows "0/0".
        assertEquals("0/0", app.ac.logUi.txtPage.m_strShow);
        app.back();
        app.page(1);

        open(2, 3000);
        app.tap(240, 232 + 75 * 3); // Lantern Promos: its cards have no number
        app.page(10000);
        assertArrayEquals(new int[] { 301, 302 }, CGV.aIdResult);
        app.back();
        app.page(3000);
        app.back();
        app.page(1);
        open(1, 2000);
        type("fox");
        app.tap(240, 272);
        app.page(10000);
        app.back();
        app.page(2000);
        app.back();
        app.page(1);

        open(3, 4000);
        assertEquals("1/1", app.ac.logUi.txtPage.m_strShow);
        // Newest first: the name search stored at slot 10, then the set at slot 0, and -1 ends the
        // list.
        assertEquals(10, CGameLog.aidxOrder[0]);
        assertEquals(0, CGameLog.aidxOrder[1]);
        assertEquals(-1, CGameLog.aidxOrder[2]);
        // The second row is the older entry, the sets search, so it opens Lantern Promos again.
        app.tap(240, 232 + 75);
        app.page(10000);
        assertEquals("Lantern Promos", CGameResult.txtTitle3.m_strShow);
        assertArrayEquals(new int[] { 301, 302 }, CGV.aIdResult);
        app.back();
        app.page(4000);
        app.tap(240, 232);
        app.page(10000);
        assertArrayEquals(new int[] { 101 }, CGV.aIdResult);
    }

    @Test
    public void logAndFlagsAreSavedAndBackOnTheMenuExits() {
        // The sound flag is turned off here so the restart can show that it was saved.
        CGV.sysData.isSoundOn = false;
        open(2, 3000);
        app.tap(240, 232);
        app.page(10000);
        app.back();
        app.page(3000);
        app.back();
        app.page(1);
        app.back();
        // Back on the menu starts the app's own exit, which reaches flagRunOut 10002 and finishes
        // the activity.
        app.until("exit", () -> CGV.flagRunOut == 10002);
        assertTrue(app.ac.isFinishing());
        app.exit();

        // The restart reads the log and the flag before waiting for the menu: one entry, set 4
        // under kind 1.
        app = new AppDriver();
        assertEquals(1, CGV.sysData.cntLog);
        assertEquals(100000000 + 4, CGV.sysData.anLog[0]);
        assertFalse(CGV.sysData.isSoundOn);
        app.page(1);
    }

    @Test
    public void theSystemEndingTheAppReleasesTheCamera() {
        Camera camera = ReflectionHelpers.getField(app.ac, "mCamera");
        // Runs the lifecycle to its end; the camera taken from the activity field must then be
        // released.
        app.controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
    }
}
