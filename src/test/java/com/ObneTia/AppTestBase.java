package com.ObneTia;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each test starts the app, waits for its main menu and ends it through the exit path. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public abstract class AppTestBase {
    AppDriver app;

    @Before
    public void start() {
        app = new AppDriver();
        app.page(1);
    }

    @After
    public void end() {
        app.exit();
    }
}
