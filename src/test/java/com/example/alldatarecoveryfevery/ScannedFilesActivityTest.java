/*
 * Checks the screen that lists one scanned folder and restores chosen files. Selection drives the
 * Restore button, restore copies only the chosen files and reports how many, and restored rows
 * leave the list. Setup passes the folder as FoldersActivity would, with three distinct photos.
 */
package com.example.alldatarecoveryfevery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.example.alldatarecoveryfevery.model.FoldersModelClass;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScannedFilesActivityTest {
    private final ArrayList<String> paths = new ArrayList<>();
    private ScannedFilesActivity screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        // Each file's content holds its name, so a restored copy can be matched byte for byte.
        for (String name : new String[] {"one.jpg", "two.jpg", "three.jpg"}) {
            paths.add(TestSupport.writeFile("DCIM/Camera/" + name, "bytes of " + name).getPath());
        }
        // As FoldersActivity starts it: the found folder and the type.
        Intent intent = new Intent().putExtra(MyConstants.IntentType.FOLDER, new FoldersModelClass("photo", 3, paths))
                .putExtra(MyConstants.IntentType.TYPE, 1);
        screen = Robolectric.buildActivity(ScannedFilesActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.scannedRV);
        TestSupport.waitUntil(() -> list.getChildCount() == 3);
    }

    private String nameAt(int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_file_name)).getText().toString();
    }

    private void tap(int position) {
        list.getChildAt(position).findViewById(R.id.card_view).performClick();
    }

    /**
     * Taps Restore, waits for the result dialog, checks it names images and returns the count it
     * shows.
     */
    private int restoreAndCount() throws Exception {
        screen.findViewById(R.id.btnRestoreFiles).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(" Images", ((TextView) dialog.findViewById(R.id.tv_scanned_files_media_type)).getText().toString());
        return Integer.parseInt(((TextView) dialog.findViewById(R.id.tv_scanned_files_count)).getText().toString());
    }

    @Test
    public void restoresSelectedFilesIntoDataRecoveryPhotos() throws Exception {
        // Rows keep the order of the paths passed in.
        assertEquals("one.jpg", nameAt(0));
        assertEquals("three.jpg", nameAt(2));
        tap(0);
        tap(2);

        assertEquals(2, restoreAndCount());
        File photos = new File(Environment.getExternalStorageDirectory(), MyConstants.FilePath.IMAGES_PATH);
        for (String name : new String[] {"one.jpg", "three.jpg"}) {
            assertArrayEquals(("bytes of " + name).getBytes(), Files.readAllBytes(new File(photos, name).toPath()));
            // The copy must be closed after writing.
            assertFalse(TestSupport.isOpen(new File(photos, name)));
        }
        // two.jpg was not tapped, so it is not copied.
        assertFalse(new File(photos, "two.jpg").exists());
        // Restored rows leave the list; only two.jpg stays.
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("two.jpg", nameAt(0));
    }

    @Test
    public void restoreButtonFollowsTheSelection() throws Exception {
        View restore = screen.findViewById(R.id.btnRestoreFiles);
        assertEquals(View.GONE, restore.getVisibility());
        // The button shows while any row is selected and hides once the last is cleared.
        tap(1);
        assertEquals(View.VISIBLE, restore.getVisibility());
        TestSupport.waitUntil(() -> list.getChildAt(1).findViewById(R.id.iv_checked).getVisibility() == View.VISIBLE);
        tap(1);
        assertEquals(View.GONE, restore.getVisibility());
        TestSupport.waitUntil(() -> list.getChildAt(1).findViewById(R.id.iv_checked).getVisibility() == View.GONE);
    }

    @Test
    public void fileThatVanishedBeforeRestoreIsNotCounted() throws Exception {
        tap(0);
        tap(1);
        // Removed after being chosen: two selected, one still there, so the dialog reports 1.
        new File(paths.get(1)).delete();

        assertEquals(1, restoreAndCount());
    }
}
