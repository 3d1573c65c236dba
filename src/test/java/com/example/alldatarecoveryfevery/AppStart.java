/*
 * Follows whatever activity the manifest marks as launcher instead of naming one, so it keeps
 * working when the entry screen changes.
 */
package com.example.alldatarecoveryfevery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start under Robolectric (`mvn test -Dtest=AppStart`): launches the manifest's launcher
 * activity, runs past the splash timer, prints the activity on screen and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Gives the emulated device a primary external storage directory before any app code reads
        // it.
        ShadowEnvironment.addExternalDir("emulated-0");
        // Null when the manifest has no launcher activity; the next line then throws.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, so its window is
        // laid out.
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // The main looper is paused, so posted delayed work runs only when its clock is advanced;
        // 21 seconds runs everything due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));

        View decor = activity.getWindow().getDecorView();
        // Drawing gives real pixels only because the class runs in NATIVE graphics mode.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // Relative to the working directory; a later run with the same launcher class overwrites
        // the file.
        File png = new File("target/screens/" + launcherClass.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("On screen: " + activity.getClass().getName() + ", saved as " + png.getAbsolutePath());
    }
}
