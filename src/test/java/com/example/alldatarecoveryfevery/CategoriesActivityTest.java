/*
 * Checks the home screen: which category is chosen, where the Scan and Recovered buttons lead with
 * it, how back handles the drawer and exit dialog, and where the drawer's links go. Each test
 * builds a new activity on top of TestSupport.freshApp.
 */
package com.example.alldatarecoveryfevery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest {
    /**
     * The four arrays run in parallel by category index: index 1 is video, pairing btnVideo with
     * videoLayout and the two video drawables.
     */
    private static final int[] CATEGORIES = {R.id.btnImage, R.id.btnVideo, R.id.btnAudio, R.id.btnDocuments};
    private static final int[] HIGHLIGHTS = {R.id.imageLayout, R.id.videoLayout, R.id.audioLayout, R.id.documentsLayout};
    private static final int[] SCAN_IMAGES = {R.drawable.main_screen_image_btn_ripple, R.drawable.main_screen_videos_btn_ripple,
            R.drawable.main_screen_audio_scan_btn_ripple, R.drawable.main_screen_document_btn_ripple};
    private static final int[] RECOVERED_IMAGES = {R.drawable.recovered_images_ripple, R.drawable.recovered_videos_ripple,
            R.drawable.recovered_audios_ripple, R.drawable.recovered_file_ripple};

    private Context app;
    private CategoriesActivity home;

    @Before
    public void setUp() throws Exception {
        // The returned context is used later to read the moreApps string.
        app = TestSupport.freshApp();
        home = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
    }

    /**
     * Compares by the resource id the drawable was inflated from, as Robolectric records it, since
     * each inflation makes a new drawable object.
     */
    private static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Example: category 2 expects audioLayout visible, the other three highlights gone, and both
     * buttons showing the audio drawables.
     */
    private void assertSelected(int category) {
        for (int i = 0; i < CATEGORIES.length; i++) {
            assertEquals(i == category ? View.VISIBLE : View.GONE, home.findViewById(HIGHLIGHTS[i]).getVisibility());
        }
        assertEquals(SCAN_IMAGES[category], imageOf(home.findViewById(R.id.btnScanning)));
        assertEquals(RECOVERED_IMAGES[category], imageOf(home.findViewById(R.id.recoveredFiles)));
    }

    @Test
    public void chosenCategoryGoesToScanAndToRecoveredFiles() {
        home.findViewById(R.id.btnVideo).performClick();
        // getNextStartedActivity removes the intent it returns, so each call below sees only what
        // the click before it started.
        ShadowActivity screen = shadowOf(home);

        home.findViewById(R.id.btnScanning).performClick();
        Intent scan = screen.getNextStartedActivity();
        assertEquals(FoldersActivity.class.getName(), scan.getComponent().getClassName());
        // The extra is the index plus one, so video gives 2; the default 0 matches no category, so
        // a missing extra fails instead of passing.
        assertEquals(2, scan.getIntExtra(MyConstants.IntentType.TYPE, 0));

        home.findViewById(R.id.recoveredFiles).performClick();
        Intent recovered = screen.getNextStartedActivity();
        assertEquals(RecoveredFilesActivity.class.getName(), recovered.getComponent().getClassName());
        assertEquals(2, recovered.getIntExtra(MyConstants.IntentType.TYPE, 0));
    }

    @Test
    public void eachCategoryShowsOnlyItsHighlightAndButtonImages() {
        // A fresh screen starts with image chosen.
        assertSelected(0);
        // Ending on 0 proves the switch back to image also clears the documents state.
        for (int i : new int[] {1, 2, 3, 0}) {
            home.findViewById(CATEGORIES[i]).performClick();
            assertSelected(i);
        }
    }

    @Test
    public void backClosesDrawerThenExitDialogElseOpensIt() {
        View drawer = home.findViewById(R.id.drawerLayout);
        View exitDialog = home.findViewById(R.id.exitDialogLayout);
        home.findViewById(R.id.btnDrawer).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());

        // With the drawer open, back only closes it and leaves the exit dialog hidden.
        home.findViewById(R.id.btnBack).performClick();
        assertEquals(View.GONE, drawer.getVisibility());
        assertEquals(View.GONE, exitDialog.getVisibility());

        // With nothing open, back shows the exit dialog and a second back hides it.
        home.findViewById(R.id.btnBack).performClick();
        assertEquals(View.VISIBLE, exitDialog.getVisibility());
        home.findViewById(R.id.btnBack).performClick();
        assertEquals(View.GONE, exitDialog.getVisibility());

        // The system back, sent through the dispatcher, is followed by the exit dialog's exit
        // button, which must finish the activity.
        home.getOnBackPressedDispatcher().onBackPressed();
        home.findViewById(R.id.exitExitApp).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerSendsMoreAppsShareAndRate() {
        ShadowActivity screen = shadowOf(home);
        home.findViewById(R.id.btnDrawer).performClick();
        home.findViewById(R.id.cancelDrawer).performClick();
        // cancelDrawer closes the drawer; the link buttons below are clicked directly.
        assertEquals(View.GONE, home.findViewById(R.id.drawerLayout).getVisibility());

        home.findViewById(R.id.drawerMoreApps).performClick();
        Intent moreApps = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        // The link is the moreApps string parsed as is.
        assertEquals(Uri.parse(app.getString(R.string.moreApps)), moreApps.getData());

        home.findViewById(R.id.drawerShareApp).performClick();
        Intent chooser = screen.getNextStartedActivity();
        // The share intent is wrapped in EXTRA_INTENT of an ACTION_CHOOSER.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the end is checked, so the text before the store link may change.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + BuildConfig.APPLICATION_ID));

        home.findViewById(R.id.drawerRateApp).performClick();
        // While no activity check is on, the market URI is recorded as started even though nothing
        // resolves it.
        assertEquals(Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID), screen.getNextStartedActivity().getData());

        // Without a store app the market link has no taker: the web page opens instead.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URI gets a resolver; the market URI still has none.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // From here startActivity throws when no activity resolves the intent, so the market
        // launch fails and the test expects the web URI next with the screen still open.
        shadowOf(home.getApplication()).checkActivities(true);
        // exitRate, the exit dialog's rate button, takes the same route to the store.
        home.findViewById(R.id.exitRate).performClick();
        assertEquals(web, screen.getNextStartedActivity().getData());
        assertFalse(home.isFinishing());
    }
}
