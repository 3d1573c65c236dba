/*
 * Checks the screen that lists restored files by type: which files each tab shows, how a tap opens
 * one through the app's FileProvider, and how delete asks first. Files are written into Data
 * Recovery folders on a fresh external storage. The screen is opened with the Intent the home
 * screen's Recovered button starts.
 */
package com.example.alldatarecoveryfevery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecoveredFilesActivityTest {
    private File photo;
    private RecoveredFilesActivity screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        // FileProvider keeps its roots for the process; each test has a new external storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Fixture: two photos, one video, one document and no audio.
        photo = TestSupport.writeFile("Data Recovery/Photos/one.jpg", "one");
        TestSupport.writeFile("Data Recovery/Photos/two.jpg", "two");
        TestSupport.writeFile("Data Recovery/Videos/clip.mp4", "clip");
        TestSupport.writeFile("Data Recovery/Documents/paper.pdf", "pdf");
        // As the home screen's Recovered button starts it, with images chosen.
        CategoriesActivity home = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        // A fresh home screen has image chosen, so the images tab opens.
        home.findViewById(R.id.recoveredFiles).performClick();
        screen = Robolectric.buildActivity(RecoveredFilesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        list = screen.findViewById(R.id.recoveredRV);
    }

    /**
     * The label follows the count, e.g. 2 and " IMAGES" give "2 IMAGES"; the animation view shows
     * only for an empty list.
     */
    private void assertListed(int count, String label) throws Exception {
        TestSupport.waitUntil(() -> list.getChildCount() == count);
        assertEquals(count + label, ((TextView) screen.findViewById(R.id.numberOfFiles)).getText().toString());
        assertEquals(count == 0 ? View.VISIBLE : View.GONE, screen.findViewById(R.id.animationView).getVisibility());
    }

    /**
     * Finds a row by its shown name, since row order is not assumed; fails when the file is not on
     * screen.
     */
    private View rowOf(File file) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_file_name)).getText().toString().equals(file.getName())) {
                return row;
            }
        }
        throw new AssertionError(file.getName() + " not listed");
    }

    /**
     * A long press shows the row's delete button, whose click opens the confirm dialog, taken as
     * the latest dialog shown.
     */
    private Dialog askToDelete(File file) throws Exception {
        rowOf(file).findViewById(R.id.card_view).performLongClick();
        TestSupport.waitUntil(() -> rowOf(file).findViewById(R.id.deleteItem).getVisibility() == View.VISIBLE);
        rowOf(file).findViewById(R.id.deleteItem).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsOpensAndDeletesRecoveredPhotos() throws Exception {
        assertListed(2, " IMAGES");

        rowOf(photo).findViewById(R.id.card_view).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // The file goes out as a content URI of the app's provider with read permission, not as a
        // file path.
        assertEquals("content", view.getData().getScheme());
        assertEquals(BuildConfig.APPLICATION_ID + ".provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/Data Recovery/Photos/one.jpg"));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // tv_feedBack confirms: the file is gone at once and its row leaves after the list
        // updates.
        askToDelete(photo).findViewById(R.id.tv_feedBack).performClick();
        assertFalse(photo.exists());
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
    }

    @Test
    public void eachTabListsOnlyItsFolder() throws Exception {
        screen.findViewById(R.id.btnVideo).performClick();
        assertListed(1, " VIDEOS");
        screen.findViewById(R.id.btnAudio).performClick();
        // No audio files: zero rows and the animation view shows.
        assertListed(0, " AUDIOS");
        screen.findViewById(R.id.btnDocuments).performClick();
        assertListed(1, " DOCUMENTS");

        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("/Data Recovery/Documents/paper.pdf"));
    }

    @Test
    public void deleteAsksFirstAndNoKeepsTheFile() throws Exception {
        assertListed(2, " IMAGES");
        // tv_no_thanks declines, so the file and both rows stay.
        askToDelete(photo).findViewById(R.id.tv_no_thanks).performClick();

        assertTrue(photo.exists());
        assertListed(2, " IMAGES");
    }
}
