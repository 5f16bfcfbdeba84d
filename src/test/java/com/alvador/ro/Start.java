/*
 * Starts the app the way the tests do and prints the class of the content view, the game URL shown
 * and whether the splash is up. It then draws the whole decor view into a bitmap and saves it as a
 * PNG.
 */
package com.alvador.ro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): launches the app, allows its permissions as a user would, and prints
 * and saves what the screen shows. A launcher, not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Launch.started().get();
        View root = activity.getWindow().getDecorView();
        // getChildAt gives null when the engine has added no view, which prints as none.
        View content = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("content view: " + (content == null ? "none" : content.getClass().getName()));
        System.out.println("game URL shown: " + Launch.shownUrl(activity));
        System.out.println("splash showing: " + MainActivity.mSplashDialog.isShowing());

        // createBitmap rejects a zero width or height, so the decor view must have been laid out
        // by then.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The file name is relative, so start.png lands in the working directory of the test run.
        try (FileOutputStream out = new FileOutputStream("start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/start.png (" + root.getWidth() + "x" + root.getHeight() + ")");
    }
}
