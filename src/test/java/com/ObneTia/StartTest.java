package com.ObneTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class StartTest {
    AppDriver app;

    @Before
    public void start() {
        app = new AppDriver();
    }

    @After
    public void end() {
        app.exit();
    }

    @Test
    public void loadsThenShowsMenuAndSwitchesPages() {
        app.page(1);
        CGameOption menu = app.ac.optionUi;
        String[] labels = { "Camera Search", "Name Search", "Sets Search", "Search Log" };
        for (int i = 0; i < 5; i++) {
            assertTrue(menu.aBtnOption[i].m_isShow);
            if (i < 4) assertEquals(labels[i], menu.aTxtOption[i].m_strShow);
        }
        for (int i = 0; i < 8; i++) assertEquals("OK!!", app.ac.loadUi.aTxtFlagR[i].m_strShow);
        app.tap(240, 85 + 300 + 45);
        app.page(3000);
        app.back();
        app.page(1);
    }
}
