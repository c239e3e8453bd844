/*
 * Checks that the loaded menu shows five option buttons, the first four with the search labels. It
 * then moves from page 1 to page 3000 by a tap and to page 4000 through CGV.SetFlagUiNext, going
 * back to page 1 after each.
 */
package com.ObneTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void loadsThenShowsMenuAndSwitchesPages() {
        CGameOption menu = app.ac.optionUi;
        String[] labels = { "Camera Search", "Name Search", "Sets Search", "Search Log" };
        for (int i = 0; i < 5; i++) {
            assertTrue(menu.aBtnOption[i].m_isShow);
            if (i < 4) assertEquals(labels[i], menu.aTxtOption[i].m_strShow);
        }
        app.tap(240, 85 + 300 + 45);
        app.page(3000);
        app.back();
        app.page(1);
        CGV.SetFlagUiNext(4000, -1, 0); // at once, and input still works
        app.page(4000);
        app.back();
        app.page(1);
    }
}
