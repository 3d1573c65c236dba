/*
 * Plays the device for the Robolectric tests: freshApp, called first in each setUp, rebinds the
 * MyAppConfig singleton and adds external storage. The other helpers set the all-files app op,
 * write files under external storage, look for descriptors left open on a file, and pump the main
 * looper while background threads work.
 */
package com.example.alldatarecoveryfevery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import com.example.alldatarecoveryfevery.utils.MyAppConfig;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The device's part for the tests: external storage, the all-files grant, and waiting for work. */
final class TestSupport {
    private TestSupport() {
    }

    /** MyAppConfig keeps its instance across tests in one sandbox: bind it to this test's application. */
    static Context freshApp() throws Exception {
        // Nulling the private static field by reflection means initInstance below starts without
        // the previous test's instance.
        Field instance = MyAppConfig.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        MyAppConfig.initInstance(app);
        ShadowEnvironment.addExternalDir("emulated-0");
        return app;
    }

    static void setAllFilesAccess(Context app, boolean granted) {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // Targets this app's own uid and package; a denial is set as MODE_IGNORED.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid,
                app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    static File writeFile(String relativePath, String content) throws IOException {
        // Relative to the external storage root; parent folders are created and an existing file
        // is overwritten.
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        return file;
    }

    /** Whether this process still holds a descriptor on the file (Linux's /proc/self/fd). */
    static boolean isOpen(File file) throws IOException {
        // toRealPath resolves links to match the targets read from /proc, and throws if the file
        // is missing.
        Path target = file.toPath().toRealPath();
        // Needs a /proc file system, as on Linux; elsewhere this throws.
        try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path descriptor : descriptors) {
                try {
                    if (Files.readSymbolicLink(descriptor).equals(target)) {
                        return true;
                    }
                } catch (IOException closedMeanwhile) {
                    // closed while listed
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, while IO threads and Glide do their part. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 750 rounds of 20 ms, about 15 s of sleep; idling runs main-thread callbacks and
        // sleeping gives other threads time.
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs work posted in the final round before the assert can fail the test.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
