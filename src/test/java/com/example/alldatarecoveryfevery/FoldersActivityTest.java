package com.example.alldatarecoveryfevery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.example.alldatarecoveryfevery.model.FoldersModelClass;
import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoldersActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        TestSupport.writeFile("DCIM/Camera/first.jpg", "jpg");
        TestSupport.writeFile("DCIM/Camera/second.PNG", "png");
        TestSupport.writeFile("DCIM/Camera/note.txt", "txt");
        TestSupport.writeFile("Pictures/third.jpeg", "jpeg");
        TestSupport.writeFile("Music/song.mp3", "mp3");
        TestSupport.writeFile("Download/paper.pdf", "pdf");
    }

    /** Opens the scan the way the home screen's Scan button does, and waits for the walk to end. */
    private FoldersActivity scan(int type) throws Exception {
        CategoriesActivity home = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        home.findViewById(new int[] {R.id.btnImage, R.id.btnVideo, R.id.btnAudio, R.id.btnDocuments}[type - 1]).performClick();
        home.findViewById(R.id.btnScanning).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        FoldersActivity folders = Robolectric.buildActivity(FoldersActivity.class, intent).setup().get();
        View noFile = folders.findViewById(R.id.ly_no_file_found);
        View scanning = folders.findViewById(R.id.scanningLayout);
        TestSupport.waitUntil(() -> noFile.getVisibility() == View.VISIBLE || scanning.getVisibility() == View.GONE);
        return folders;
    }

    /** Folder name to item count. */
    private static Map<String, Integer> found(FoldersActivity folders) {
        Map<String, Integer> found = new TreeMap<>();
        for (FoldersModelClass folder : folders.getFolderList()) {
            found.put(new File(folder.getItemsList().get(0)).getParentFile().getName(), folder.getItemCount());
        }
        return found;
    }

    @Test
    public void scanListsImageFoldersAndOpensOne() throws Exception {
        FoldersActivity folders = scan(1);

        assertEquals(Map.of("Camera", 2, "Pictures", 1), found(folders));
        assertEquals("3 Images Found", ((TextView) folders.findViewById(R.id.tv_scanned_files_count)).getText().toString());
        assertEquals(View.GONE, folders.findViewById(R.id.noDataLayout).getVisibility());
        RecyclerView list = folders.findViewById(R.id.foldersRV);
        TestSupport.waitUntil(() -> list.getChildCount() == 2);

        View row = list.getChildAt(0);
        FoldersModelClass shown = folders.getFolderList().get(list.getChildAdapterPosition(row));
        assertEquals(String.valueOf(shown.getItemCount()), ((TextView) row.findViewById(R.id.tv_items_count)).getText().toString());
        row.performClick();
        Intent next = shadowOf(folders).getNextStartedActivity();
        assertEquals(ScannedFilesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(MyConstants.IntentType.TYPE, 0));
        assertEquals(shown.getItemsList(), ((FoldersModelClass) next.getSerializableExtra(MyConstants.IntentType.FOLDER)).getItemsList());
    }

    @Test
    public void eachTypeMatchesItsOwnFilesOneEntryPerFolder() throws Exception {
        TestSupport.writeFile("Music/Albums/other.flac", "flac");
        assertEquals(Map.of("Music", 1, "Albums", 1), found(scan(3)));
        assertEquals(Map.of("Camera", 1, "Download", 1), found(scan(4)));
    }

    @Test
    public void noMatchShowsNoFileViewAndCancelAppearsAfterTenSeconds() throws Exception {
        FoldersActivity folders = scan(2);

        assertEquals(View.GONE, folders.findViewById(R.id.ly_scanning).getVisibility());
        View cancel = folders.findViewById(R.id.cancelScanningDialog);
        assertEquals(View.GONE, cancel.getVisibility());
        TestSupport.waitUntil(() -> cancel.getVisibility() == View.VISIBLE);
        cancel.performClick();
        assertEquals(View.GONE, folders.findViewById(R.id.scanningLayout).getVisibility());
    }
}
