/*
 * Checks ImageHandler end to end under Robolectric. An image served by a local HTTP server is
 * downloaded, and addText2Bitmap returns false until the original file exists, then writes a
 * captioned copy. That copy is decoded and checked pixel by pixel. A second test plants a cut-off
 * JPEG under the original's name, so decoding fails.
 */
package com.alvador.ro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageHandlerTest {

    @Test
    public void downloadedImageIsSavedWithTheYellowCaption() throws Exception {
        // A solid blue 400x200 picture, so any yellow found later can only come from the caption.
        Bitmap blue = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        HttpServer server = Launch.serve("/img/banner.jpg", jpeg.toByteArray());
        MainActivity activity = Launch.started().get();
        ImageHandler handler = ImageHandler.getInstance();

        handler.downloadImg(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/img/banner.jpg");
        // The download has only started, so the original is not yet on disk and captioning must
        // fail.
        assertFalse(handler.addText2Bitmap("Lv 9"));
        // The local original is named after the URL's file name without its extension, banner.
        File original = new File(handler.getLocalOrgImagePath("banner"));
        Launch.await(original::exists);
        server.stop(0);
        assertTrue(handler.addText2Bitmap("Lv 9"));

        Bitmap captioned = handler.getLocalBitmap(handler.getLocalDstImagePath("Lv 9"));
        assertEquals(400, captioned.getWidth());
        // The point (20,20) lies far from the caption and must stay blue; JPEG shifts colours
        // slightly, hence the bounds 200 and 60 rather than exact values.
        int corner = captioned.getPixel(20, 20);
        assertTrue(Color.blue(corner) > 200 && Color.red(corner) < 60);
        int yellow = 0;
        // The caption is searched for in the right half, rows 130 to 179, counting pixels with
        // high red and green and low blue; more than 100 of them pass.
        for (int x = 200; x < 400; x++) {
            for (int y = 130; y < 180; y++) {
                int pixel = captioned.getPixel(x, y);
                if (Color.red(pixel) > 180 && Color.green(pixel) > 180 && Color.blue(pixel) < 120) {
                    yellow++;
                }
            }
        }
        assertTrue("yellow caption pixels: " + yellow, yellow > 100);

        // Once the original is gone, a true result can only come from the output file written
        // above.
        assertTrue(original.delete());
        assertTrue(handler.addText2Bitmap("Lv 9")); // the saved output is reused
    }

    @Test
    public void anUndecodableOriginalGivesFalse() throws Exception {
        MainActivity activity = Launch.started().get();
        ImageHandler handler = ImageHandler.getInstance();
        // The image folder must exist before a file can be planted in it.
        new File(handler.IMAGE_PATH).mkdirs();
        try (FileOutputStream cut = new FileOutputStream(handler.getLocalOrgImagePath("cut"))) {
            cut.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}); // a JPEG cut off after its first bytes
        }
        // The port has nothing listening, so a fetch, had one been tried, could not have replaced
        // the planted file either.
        handler.downloadImg(activity, "http://127.0.0.1:" + Launch.closedPort() + "/img/cut.jpg"); // already there: no fetch

        assertFalse(handler.addText2Bitmap("Lv 2"));
    }
}
