/*
 * Gives each test a temporary card folder served over HTTP by a CameraStandIn that is started
 * before the test and stopped after it, on the port from the camera.port system property. Files
 * made on the card hold their own relative path as content, so a later download can be checked by
 * its bytes. The static helpers drive the main looper or the shadowed network state for the tests
 * that use them.
 */
package cn.com.jalnenor.azdome;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import camera.CameraStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the camera stand-in on a fresh SD-card folder for each test, on the port that the
 * tests' proxy setting points at.
 */
public class CameraTestSupport extends ExternalResource {
    public final TemporaryFolder folder = new TemporaryFolder();
    public CameraStandIn camera;

    @Override
    protected void before() throws Throwable {
        folder.create();
        camera = new CameraStandIn(folder.getRoot(), Integer.getInteger("camera.port"));
        camera.start();
    }

    @Override
    protected void after() {
        // The server stops before the folder it serves is deleted.
        camera.stop();
        folder.delete();
    }

    /** Makes a file on the camera's card, e.g. sdFile("norm/2026_12_16_101530_01.MP4"). */
    public File sdFile(String path) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), path.getBytes("UTF-8"));
        return file;
    }

    /** Calls the stand-in directly, as another phone would. */
    public String call(String pathAndQuery) throws IOException {
        try (InputStream in = new URL("http://127.0.0.1:" + Integer.getInteger("camera.port") + pathAndQuery).openStream();
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    public static void wifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A TYPE_WIFI info with subtype 0, marked available, whose detailed state and connected
        // flag both follow the argument.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Checked before each idle, so a condition that never holds fails with "timed out"
            // after about ten seconds of 20 ms rounds.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                // The pause lets other threads make progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after success, so work just posted on the main thread runs before the test
        // goes on.
        ShadowLooper.idleMainLooper();
    }
}
