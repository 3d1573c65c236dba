/*
 * Drives SplashActivity under Robolectric against the stub Firebase database, which reads JSON
 * from the file named by FirebaseDatabase.FILE_PROPERTY and answers on the main looper. Each test
 * resets MyAppConfig, launches the splash screen and idles past its timer. It then checks the ad
 * ids MyAppConfig holds and the state of the start button and loading view. A click on start leads
 * to CategoriesActivity or PermissionActivity, depending on the all-files grant.
 */
package com.example.alldatarecoveryfevery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import com.example.alldatarecoveryfevery.utils.MyAppConfig;
import com.google.firebase.database.FirebaseDatabase;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Read once per test instance, before any test changes the property, so tearDown can put the
     * sample path back.
     */
    private final String sampleDatabase = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.freshApp();
    }

    @After
    public void tearDown() {
        // withoutMetaStartStaysHidden points the property at a temp file; without this, the tests
        // after it would read that file instead of the sample.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, sampleDatabase);
    }

    /** Starts the launcher activity of the manifest and lets the 20 s splash timer run out. */
    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Idling also runs the database callback that the stub posts to the main looper, so the
        // checks below see the data already applied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        return controller.get();
    }

    private static Button start(SplashActivity activity) {
        return activity.findViewById(R.id.btnStart);
    }

    @Test
    public void readsNewerMetaStoresAdIdsAndStartOpensCategories() {
        // Granted before launch so that the click below takes the CategoriesActivity branch.
        TestSupport.setAllFilesAccess(app, true);
        SplashActivity splash = launch();

        // The fresh config holds count 0, as withoutMetaStartStaysHidden shows, and the sample
        // file gives 1, so the file's ids replace the stored ones.
        assertEquals(1, MyAppConfig.getInstance().getCount());
        assertEquals("sample-app-id", MyAppConfig.getInstance().getRealAppId());
        assertEquals("sample-splash-interstitial-id", MyAppConfig.getInstance().getRealSplashIntId());
        assertEquals(View.VISIBLE, start(splash).getVisibility());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.lavSplashLoading).getVisibility());

        start(splash).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CategoriesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void equalCountKeepsStoredIds() {
        // Stored count 1 matches the sample file's count, so the stored id must not be replaced.
        MyAppConfig.getInstance().setCount(1);
        MyAppConfig.getInstance().setRealAppId("stored-app-id");
        SplashActivity splash = launch();

        assertEquals("stored-app-id", MyAppConfig.getInstance().getRealAppId());
        assertEquals(View.VISIBLE, start(splash).getVisibility());
    }

    @Test
    public void withoutMetaStartStaysHidden() throws Exception {
        // A database with only an AdIds node and no count for the splash screen to find.
        File empty = File.createTempFile("database", ".json");
        Files.write(empty.toPath(), "{\"AdIds\": {\"appId\": \"other\"}}".getBytes());
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, empty.getPath());
        SplashActivity splash = launch();

        assertEquals(View.GONE, start(splash).getVisibility());
        assertEquals(0, MyAppConfig.getInstance().getCount());
        View loading = splash.findViewById(R.id.lavSplashLoading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertNotNull(loading.getBackground());
    }

    @Test
    public void startWithoutAllFilesAccessOpensPermissionScreen() {
        TestSupport.setAllFilesAccess(app, false);
        SplashActivity splash = launch();

        start(splash).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        // A second poll returning null shows that the click started exactly one activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
