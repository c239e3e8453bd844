/*
 * Checks what the loading page reads from the sample database. It covers the eight load flags, set
 * names, types and counts, card text decoded from UTF-8 bytes and lookups through
 * GetDataStringShow. It also covers printings that share a detail object, a missing price and a
 * missing number, and the set icon bitmap.
 */
package com.ObneTia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CardDataTest extends AppTestBase {
    /**
     * Card fields are held as raw bytes; this turns them into text as UTF-8.
     */
    static String str(byte[] ab) {
        return new String(ab, StandardCharsets.UTF_8);
    }

    @Test
    public void loadingPageReadsTheSampleDatabase() {
        // All eight loading rows must report success.
        for (int i = 0; i < 8; i++) assertEquals("OK!!", app.ac.loadUi.aTxtFlagR[i].m_strShow);
        SysData d = CGV.sysData;

        assertEquals("Morning Tides", d.a_mset[1].strName);
        assertEquals(0, d.a_mset[1].type);
        assertTrue(d.a_mset[1].is_no);
        assertEquals(1, d.a_mset[2].type);
        assertEquals(3, d.a_mset[3].type);
        assertFalse(d.a_mset[3].is_no);
        assertEquals("2010", d.a_mset[3].strYear);
        // faces past 'a' are listed but not counted
        assertEquals(9, d.a_mset[1].cnt_id);
        assertEquals(8, d.a_mset[1].cnt_no);

        CMcard fox = d.a_mcard[101];
        assertEquals("Thornback Fox", str(fox.detail.name));
        assertEquals("{1}{G}", str(fox.detail.cost));
        assertEquals("2", str(fox.detail.power));
        assertEquals("Creature", CGV.GetDataStringShow(fox.detail.type));
        assertEquals("Fox", CGV.GetDataStringShow(fox.detail.type_1));
        assertEquals("Ada Brightwell", CGV.GetDataStringShow(fox.artist));
        assertEquals(12, fox.no_max);
        assertEquals(10, fox.priceL);
        assertEquals(45, fox.priceF);

        // assertSame checks that printing 201 holds the very detail object of 101, not an equal
        // copy.
        assertSame(fox.detail, d.a_mcard[201].detail);
        assertEquals(2, d.a_mcard[201].sets_id_match);
        // A price of -1 is what card 202 carries.
        assertEquals(-1, d.a_mcard[202].priceL);
        assertNull(d.a_mcard[301].no);
        assertEquals("4", str(d.a_mcard[106].detail.loyalty));
        assertTrue(d.a_mcard[105].detail.isNameSpecial);
        assertEquals("Special (S)", CGV.GetDataStringShow(d.a_mcard[302].rarity));
        // An id with no known string shows as "?".
        assertEquals("?", CGV.GetDataStringShow(999));
        // The number stays as bytes, with its face letter: "12a".
        assertArrayEquals("12a".getBytes(), d.a_mcard[107].no);

        assertNotNull(CGV.a_bmpSetIcon[1]);
        // The set icon is loaded as a bitmap 22 pixels wide.
        assertEquals(22, CGV.a_bmpSetIcon[1].getWidth());
        assertNotNull(d.a_mcard[101].ab_img_data);
    }
}
