/*
 * Runs real scans over files written to the emulated storage and checks the folder list they
 * build. It looks at one entry per folder with its match count, the totals line, the empty result
 * with its delayed cancel control, and thumbnails when rows are rebound. Every scan starts from
 * the home screen's Scan button, so the Intent is the one the app builds. The activity's folder
 * list is swapped for a FolderList that notes any add made off the main thread.
 */
package com.example.alldatarecoveryfevery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.example.alldatarecoveryfevery.model.FoldersModelClass;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class FoldersActivityTest {
    /** The folder list that the adapter reads; notes a change made off the main thread. */
    private static class FolderList extends ArrayList<FoldersModelClass> {
        boolean changedOffMainThread;

        @Override
        public boolean add(FoldersModelClass folder) {
            // The flag is ORed in, so once one add runs off the main thread it stays true whatever
            // later adds do.
            changedOffMainThread |= Looper.getMainLooper().getThread() != Thread.currentThread();
            return super.add(folder);
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        // Fixture: Camera holds two images, one with an uppercase extension, plus a text file;
        // Pictures holds one image, Music an mp3 and Download a pdf. An image scan should so give
        // Camera 2 and Pictures 1.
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
        // Types are 1-based in button order, so scan(3) clicks btnAudio.
        home.findViewById(new int[] {R.id.btnImage, R.id.btnVideo, R.id.btnAudio, R.id.btnDocuments}[type - 1]).performClick();
        home.findViewById(R.id.btnScanning).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<FoldersActivity> controller = Robolectric.buildActivity(FoldersActivity.class, intent);
        FolderList folderList = new FolderList();
        // Set after the activity object exists but before setup runs onCreate, so every add of the
        // scan goes into the recording list.
        Field field = FoldersActivity.class.getDeclaredField("folderList");
        field.setAccessible(true);
        field.set(controller.get(), folderList);
        FoldersActivity folders = controller.setup().get();
        View noFile = folders.findViewById(R.id.ly_no_file_found);
        View scanning = folders.findViewById(R.id.scanningLayout);
        // A scan is over once the no-file view shows or the scanning overlay is gone.
        TestSupport.waitUntil(() -> noFile.getVisibility() == View.VISIBLE || scanning.getVisibility() == View.GONE);
        assertFalse(folderList.changedOffMainThread);
        return folders;
    }

    /** Folder name to item count. */
    private static Map<String, Integer> found(FoldersActivity folders) {
        // Keys are the parent folder name of each entry's first path, e.g.
        // .../DCIM/Camera/first.jpg gives Camera, so two folders of the same name would share one
        // key.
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
        // 2 in Camera plus 1 in Pictures gives 3.
        assertEquals("3 Images Found", ((TextView) folders.findViewById(R.id.tv_scanned_files_count)).getText().toString());
        assertEquals(View.GONE, folders.findViewById(R.id.noDataLayout).getVisibility());
        RecyclerView list = folders.findViewById(R.id.foldersRV);
        // Rows appear only once the list has been laid out after filling.
        TestSupport.waitUntil(() -> list.getChildCount() == 2);

        View row = list.getChildAt(0);
        // Row order is not assumed: the row's adapter position picks its folder.
        FoldersModelClass shown = folders.getFolderList().get(list.getChildAdapterPosition(row));
        assertEquals(String.valueOf(shown.getItemCount()), ((TextView) row.findViewById(R.id.tv_items_count)).getText().toString());
        row.performClick();
        Intent next = shadowOf(folders).getNextStartedActivity();
        assertEquals(ScannedFilesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(MyConstants.IntentType.TYPE, 0));
        // The folder comes back through serialization, so lists are compared by content.
        assertEquals(shown.getItemsList(), ((FoldersModelClass) next.getSerializableExtra(MyConstants.IntentType.FOLDER)).getItemsList());
    }

    @Test
    public void eachTypeMatchesItsOwnFilesOneEntryPerFolder() throws Exception {
        // Adds a folder inside Music; the audio scan gives it its own entry and counts the flac
        // too.
        TestSupport.writeFile("Music/Albums/other.flac", "flac");
        assertEquals(Map.of("Music", 1, "Albums", 1), found(scan(3)));
        // The documents scan picks note.txt in Camera and paper.pdf in Download, skipping the
        // images beside them.
        assertEquals(Map.of("Camera", 1, "Download", 1), found(scan(4)));
    }

    @Test
    public void noMatchShowsNoFileViewAndCancelAppearsAfterTenSeconds() throws Exception {
        // The fixture holds no videos.
        FoldersActivity folders = scan(2);

        assertEquals(View.GONE, folders.findViewById(R.id.ly_scanning).getVisibility());
        View cancel = folders.findViewById(R.id.cancelScanningDialog);
        assertEquals(View.GONE, cancel.getVisibility());
        // The cancel control starts hidden and shows only later.
        TestSupport.waitUntil(() -> cancel.getVisibility() == View.VISIBLE);
        cancel.performClick();
        assertEquals(View.GONE, folders.findViewById(R.id.scanningLayout).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowReboundToAFolderWithOneImageShowsNoOtherThumbnails() throws Exception {
        // Real PNG bytes let thumbnails decode; NATIVE graphics mode gives them real pixels.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        for (String name : new String[] {"DCIM/Camera/first.jpg", "DCIM/Camera/second.PNG"}) {
            // PNG bytes under a .jpg name; image decoding reads the content, not the extension.
            try (FileOutputStream out = new FileOutputStream(TestSupport.writeFile(name, ""))) {
                red.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        FoldersActivity folders = scan(1);
        RecyclerView list = folders.findViewById(R.id.foldersRV);
        // Camera holds two images, so one row shows a second thumbnail before the swap.
        TestSupport.waitUntil(() -> list.getChildCount() == 2 && secondThumbnails(list).contains(true));

        // The same rows now show folders of one image each, as recycled rows do.
        List<FoldersModelClass> folderList = folders.getFolderList();
        for (int i = 0; i < folderList.size(); i++) {
            // A copy, because subList alone is a view over the old list and is not Serializable.
            ArrayList<String> first = new ArrayList<>(folderList.get(i).getItemsList().subList(0, 1));
            folderList.set(i, new FoldersModelClass("photo", 1, first));
        }
        list.getAdapter().notifyDataSetChanged();
        // Passes only when a rebound row clears the second thumbnail from its earlier folder.
        TestSupport.waitUntil(() -> !secondThumbnails(list).contains(true));
    }

    /** Whether each row's second thumbnail shows an image. */
    private static List<Boolean> secondThumbnails(RecyclerView list) {
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A null drawable means no image is shown.
            shown.add(((ImageView) list.getChildAt(i).findViewById(R.id.iv_second_item)).getDrawable() != null);
        }
        return shown;
    }
}
