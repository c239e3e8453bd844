package com.ObneTia;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;

import com.ObneTia.host.ShadowJpegYuvImage;

/**
 * The start: runs the app on a 480x800 phone of 240 dpi, the screen its pictures are made for,
 * saves target/start/menu.png once the menu shows, then performs the steps of the file named by
 * -Dsteps, one a line: tap X Y, drag X1 Y1 X2 Y2, type TEXT, back, wait MS, shot NAME,
 * frame FILE.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi", shadows = ShadowJpegYuvImage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    Bitmap screen;
    AppDriver app;

    @Test
    public void run() throws IOException {
        Shadows.shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(800); // 533 dp give 799 pixels
        app = new AppDriver();
        screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        app.canvas = new Canvas(screen);
        app.page(1);
        shot("menu");
        String steps = System.getProperty("steps");
        if (steps != null) {
            for (String line : Files.readAllLines(Paths.get(steps))) step(line.trim());
        }
        app.exit();
    }

    void step(String line) throws IOException {
        String[] a = line.split(" ");
        switch (a[0]) {
            case "tap": app.tap(n(a[1]), n(a[2])); break;
            case "drag": app.drag(n(a[1]), n(a[2]), n(a[3]), n(a[4])); break;
            case "type": // the app's one edit field, when it has the focus
                if (CGV.cEditText.isFocused()) CGV.cEditText.append(line.substring(5));
                break;
            case "back": app.back(); break;
            case "wait": app.frames(n(a[1])); break;
            case "shot": shot(a[1]); break;
            case "frame": app.showCamera(AppDriver.nv21(ImageIO.read(new File(a[1]))), 50); break;
            default: break;
        }
        app.frames(100);
    }

    static int n(String s) {
        return Integer.parseInt(s);
    }

    void shot(String name) throws IOException {
        app.frame();
        new File("target/start").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start/" + name + ".png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
