/*
 * Walks the Android 11 and later path from the splash's Start button, through the permission
 * screen to the settings page and back. The first return comes with access refused, the second
 * with it granted. TestSupport.setAllFilesAccess switches the grant between the two returns.
 */
package com.example.alldatarecoveryfevery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.freshApp();
    }

    @Test
    public void asksForAllFilesAccessAndOpensCategoriesOnceGranted() {
        TestSupport.setAllFilesAccess(app, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances past the splash's delayed work before its Start button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        splash.findViewById(R.id.btnStart).performClick();
        Intent toPermission = shadowOf(splash).getNextStartedActivity();

        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, toPermission).setup().get();
        ShadowActivity screen = shadowOf(permission);
        permission.findViewById(R.id.btnOkay).performClick();
        Intent settings = screen.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The package URI opens this app's own page, not the list of all apps.
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());

        // Back from settings with the access still refused: the screen stays.
        screen.receiveResult(settings, Activity.RESULT_CANCELED, null);
        // A refused return starts nothing and keeps the screen open.
        assertNull(screen.getNextStartedActivity());
        assertFalse(permission.isFinishing());

        permission.findViewById(R.id.btnOkay).performClick();
        settings = screen.getNextStartedActivity();
        TestSupport.setAllFilesAccess(app, true);
        // The result code is RESULT_CANCELED again; the callback ignores it and reads the grant,
        // now given, so the categories screen opens and this one finishes.
        screen.receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(CategoriesActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        assertTrue(permission.isFinishing());
    }
}
