/*
 * Tests WriteTestingActivity's pick-and-save flow against a fake media store. MediaProvider is
 * registered under MediaStore.AUTHORITY, so the activity's insert and openFile reach it, and it
 * records each row and backs it with a cache file. Native graphics mode makes Bitmap encode real
 * PNG and JPEG bytes, so the saved file can be checked by its header.
 */
package com.example.alldatarecoveryfevery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteTestingActivityTest {
    /** The device's media store: keeps each inserted row and its file. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the test can read what the provider instance received; setUp clears them
         * because they outlive each test.
         */
        static final List<ContentValues> rows = new ArrayList<>();
        static final List<File> files = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The row count doubles as the id: after the first insert it is 1, so the URI ends in
            // /1 and the file is media-1, which exists only once openFile opens it for writing.
            files.add(new File(getContext().getCacheDir(), "media-" + rows.size()));
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Maps id N to files[N - 1]; a URI that insert did not return fails here, and mode r
            // on a never-written file throws FileNotFoundException.
            File file = files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The remaining operations do nothing: queries give null, and deletes and updates
            // report 0 rows.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private WriteTestingActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        MediaProvider.rows.clear();
        MediaProvider.files.clear();
        // Registered before the activity is built, so its resolver reaches this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        screen = Robolectric.buildActivity(WriteTestingActivity.class).setup().get();
    }

    @Test
    public void savesPickedImageAsJpegInGalleryTest() throws Exception {
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File picked = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        screen.findViewById(R.id.btnSelect).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Returns a file URI to the picked PNG as the picker's result; the activity shows it in
        // imageView.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertNotNull(((ImageView) screen.findViewById(R.id.imageView)).getDrawable());

        screen.findViewById(R.id.btnSave).performClick();
        ContentValues row = MediaProvider.rows.get(0);
        // All digits before .jpeg, for example 12345.jpeg.
        assertTrue(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("\\d+\\.jpeg"));
        assertEquals("image/jpeg", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Pictures/GalleryTest", row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        byte[] jpeg = Files.readAllBytes(MediaProvider.files.get(0).toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker: the image was re-encoded, not copied as the
        // PNG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // Fails if the activity left its stream to the media file open.
        assertFalse(TestSupport.isOpen(MediaProvider.files.get(0)));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithNothingPickedDoesNotCrash() {
        // Save before any pick; an exception in the click handler would escape performClick and
        // fail the test.
        screen.findViewById(R.id.btnSave).performClick();

        assertFalse(screen.isFinishing());
    }
}
