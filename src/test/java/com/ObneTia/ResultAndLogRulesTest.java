/*
 * Builds result pages from card ids directly and checks the fields they derive. These include
 * faces, printings with the same name, colour names, left and right background colours, power and
 * loyalty strings, rarity letters, and cost symbols cut out of rules text and drawn. A second test
 * fills the search log: it skips repeats, keeps the newest 80 entries of ten slots each, and lists
 * them newest first.
 */
package com.ObneTia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ResultAndLogRulesTest extends AppTestBase {
    /**
     * Each call makes a fresh page, so no state carries over from an earlier SetData.
     */
    static CGameResultD card(int id) {
        CGameResultD r = new CGameResultD();
        r.SetData(id);
        return r;
    }

    @Test
    public void resultPageFacesPrintingsColoursSymbolsAndRarity() {
        CGameResultD r = card(107);
        assertEquals(2, r.cntCardId);
        assertArrayEquals(new int[] { 107, 108 }, Arrays.copyOf(r.aidCard, 2));
        // Each face's name is followed by both face names in brackets.
        assertEquals("Dawn (Dawn/Dusk)", r.astr_name[0]);
        assertEquals("Dusk (Dawn/Dusk)", r.astr_name[1]);
        assertEquals(0xf0f0d0, r.acrCardBackL[0]);
        assertEquals(0xc0c0c0, r.acrCardBackL[1]);
        r.SetData(301); // a card without a number after a two-faced one
        // Reusing a page after a two-faced card must give the same height as a fresh page for card
        // 301.
        assertEquals(card(301).hAll, r.hAll);
        r = card(108); // the other face is found from the 'b' face too
        assertArrayEquals(new int[] { 107, 108 }, Arrays.copyOf(r.aidCard, r.cntCardId));

        r = card(105);
        assertArrayEquals(new int[] { 105, 302 }, Arrays.copyOf(r.aidSameName, r.cntSameName));
        assertEquals("1/1", r.astr_pt[0]);

        r = card(101);
        assertEquals(0xb0ffc0, r.acrCardBackL[0]);
        assertEquals(0xb0ffc0, r.acrCardBackR[0]);
        assertEquals("2/2", r.astr_pt[0]);
        assertEquals("C", r.str_rarity);
        assertEquals("Creature – Fox", r.astr_type[0]);

        r = card(103); // hybrid cost keeps both colours
        assertEquals("BG", r.astr_color[0]);
        assertEquals(0xb0b0b0, r.acrCardBackL[0]);
        assertEquals(0xb0ffc0, r.acrCardBackR[0]);
        // Cost symbols in the text become "!!!!" marks, and the symbols are kept in order: {B/G},
        // {T}, {G}.
        assertEquals("!!!!, !!!!: Add !!!!.", r.astr_ctext[0]);
        assertArrayEquals(new String[] { "{B/G}", "{T}", "{G}" }, Arrays.copyOf(r.aastrCut_ctextCost[0], 3));

        r = card(106); // two colours of a plain cost are gold
        assertEquals("Gold", r.astr_color[0]);
        assertEquals(0xd0c062, r.acrCardBackL[0]);
        assertEquals("[4]", r.astr_pt[0]);
        assertEquals("M", r.str_rarity);

        r = card(401);
        assertEquals(0xb0ffc0, r.acrCardBackL[0]);
        assertEquals(0xf0f0d0, r.acrCardBackR[0]);

        r = card(104); // colourless, no rules text
        assertEquals(0xd0d0d0, r.acrCardBackL[0]);
        assertEquals("(no text)", r.astr_ctext[0]);

        r = card(202); // a number in the text is kept without its braces
        assertArrayEquals(new String[] { "2", "{G}" }, Arrays.copyOf(r.aastrCut_ctextCost[0], 2));

        r = card(203);
        assertEquals(0xc0c0c0, r.acrCardBackL[0]);
        assertEquals("R", r.str_rarity);
        Canvas canvas = new Canvas(); // a line that ends with symbols draws them
        // CGV.cv is swapped for a recording canvas so the drawn strings can be read back after
        // OnPaint.
        CGV.cv = canvas;
        r.OnPaint(new Point(0, 85));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        // The "3" must be drawn two text draws after "Flashback ".
        assertEquals("3", texts.get(texts.indexOf("Flashback ") + 2));

        assertEquals("Token", card(301).str_rarity);
        assertEquals("Fox", card(301).astr_type[0]);
        assertEquals("S", card(302).str_rarity);
    }

    @Test
    public void logRingKeepsTheNewestAndSkipsRepeats() {
        SysData d = CGV.sysData;
        CGameLog.AddResultSave(2, 101);
        // Saving the same search twice in a row adds only one entry.
        CGameLog.AddResultSave(2, 101);
        assertEquals(1, d.cntLog);
        CGameLog.AddResultSave10(0, new int[] { 101, 202 });
        CGameLog.AddResultSave10(0, new int[] { 101, 202 });
        CGameLog.AddResultSave10(0, new int[] { 101 });
        assertEquals(3, d.cntLog);
        // The third entry starts at slot 20, since each entry takes ten slots; its single id is
        // followed by zeros.
        assertArrayEquals(new int[] { 101, 0, 0 }, Arrays.copyOfRange(d.anLog, 20, 23));

        app.ac.logUi.SetEnable(true);
        // Newest first: slots 20, 10 and 0, then -1.
        assertArrayEquals(new int[] { 20, 10, 0, -1 }, Arrays.copyOf(CGameLog.aidxOrder, 4));
        assertEquals("1/1", app.ac.logUi.txtPage.m_strShow);

        // Set ids 2 and 1 alternate, so no save repeats the one before it. This brings the count
        // from 3 to 81.
        for (int i = 3; i < 81; i++) CGameLog.AddResultSave(1, i % 2 + 1);
        assertEquals(81, d.cntLog);
        // The 81st entry wraps to slot 0, which shows the log holds 80 entries of ten slots each.
        assertEquals(100000000 + 1, d.anLog[0]);
        app.ac.logUi.SetEnable(true);
        assertEquals(0, CGameLog.aidxOrder[0]);
        // After slot 0, the newest is slot 790 (entry 80). The oldest kept entry, at index 79, is
        // slot 10, and the 80 entries give the page scroll ten points.
        assertEquals(790, CGameLog.aidxOrder[1]);
        assertEquals(10, CGameLog.aidxOrder[79]);
        assertEquals(10, app.ac.logUi.scrPage.m_cntPoint);
    }
}
