/*
 * Helpers the tests share to bring MainActivity up and drive it. launch gives the device an id and
 * mounted storage, then builds and sets up the activity from the launcher intent. allowPermissions
 * grants whatever the activity last asked for, and started chains the two. idle and await run the
 * main looper so that posted UI work and background results land. serve and closedPort give a
 * local HTTP server and a port that refuses connections.
 */
package com.alvador.ro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the app as a phone would: a device with an id and storage, then the launcher intent. */
final class Launch {
    private Launch() {
    }

    static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID, so code reading the device id gets a value on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1d0c3e9b7f2468");
        // Mounted storage makes the external-storage checks pass and lets files be written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, post-create, resume and makes the activity visible, so it is
        // ready as after a real launch.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The user allows the permissions that the app asked for. */
    static void allowPermissions(MainActivity activity) {
        // The activity must already have asked for permissions; only the last request is answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen, answered here
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // new int[n] is all zeros, which is PERMISSION_GRANTED for every requested permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        // Runs the work the app posts in reply to the grant, such as starting the engine.
        idle();
    }

    static ActivityController<MainActivity> started() {
        ActivityController<MainActivity> controller = launch();
        allowPermissions(controller.get());
        return controller;
    }

    static void idle() {
        // Runs every task now due on the paused main looper; later ones wait for the next call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to 10 s of background work. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        // 500 rounds of 20 ms give the 10 s limit; the condition is checked once before any sleep,
        // so one that already holds costs no wait.
        for (int i = 0; i < 500 && !met; i++) {
            Thread.sleep(20);
            idle();
            met = condition.getAsBoolean();
        }
        // If the time runs out with the condition still false, the test fails here.
        assertTrue(met);
    }

    /** The text of the content view, which the engine stand-in fills with its game URL. */
    static String shownUrl(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // null while the engine has added no view; otherwise the first child is cast to TextView.
        return content.getChildCount() == 0 ? null : ((TextView) content.getChildAt(0)).getText().toString();
    }

    /** A started loopback HTTP server that answers path with body. */
    static HttpServer serve(String path, byte[] body) throws IOException {
        // Port 0 lets the system pick a free port on the loopback address; read it back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, exchange -> {
            // The length is sent up front, so the response has a Content-Length and is not
            // chunked.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** A loopback port that nothing listens on. */
    static int closedPort() throws IOException {
        // The socket takes a free port and is closed at once, leaving that port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
