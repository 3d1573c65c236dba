/*
 * Lets the user pick an image with the system content picker, previews it, and on Save decodes it
 * and writes a JPEG copy into shared Pictures/GalleryTest through MediaStore. The picker callback
 * stores the chosen Uri in myUri and the Save handler reads it, so Select must come before Save;
 * otherwise saving fails and the catch shows "Not saved".
 */
package com.example.alldatarecoveryfevery;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public class WriteTestingActivity extends AppCompatActivity {

    ImageView imageView;
    Button btnSave, btnSelect;
    Uri myUri;

    ActivityResultLauncher<String> mGetContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_testing);
        imageView = findViewById(R.id.imageView);
        btnSave = findViewById(R.id.btnSave);
        btnSelect = findViewById(R.id.btnSelect);
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFile();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any failure, whether decoding, inserting or writing, lands here as a printed
                // stack trace plus a toast; nothing is retried.
                try {
                    saveImageToGallery(myUri);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(WriteTestingActivity.this, "Not saved", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Registration sits in onCreate because AndroidX requires launchers to be registered
        // before the activity reaches STARTED.
        mGetContent = registerForActivityResult(new ActivityResultContracts.GetContent(), new ActivityResultCallback<Uri>() {
            @Override
            public void onActivityResult(Uri uri) {
                // A cancelled pick delivers null, which overwrites any earlier choice, so the next
                // Save fails.
                myUri = uri;
                imageView.setImageURI(myUri);
            }
        });

    }

    private void saveImageToGallery(Uri uri) throws IOException {

        // Loaded first: with no image picked this throws before any gallery entry is made.
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        ContentResolver resolver = getContentResolver();
        ContentValues contentValues = new ContentValues();
        // The name is the current time in milliseconds, e.g. 1234567890123.jpeg, so saves made in
        // different milliseconds get different names.
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME,  System.currentTimeMillis() + ".jpeg");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "GalleryTest");
        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        // insert returns null when the row cannot be created; this throws so the click handler's
        // catch reports it.
        Objects.requireNonNull(imageUri);
        // The stream is closed, also on an exception, so the image is written out in full.
        try (OutputStream fos = resolver.openOutputStream(imageUri)) {
            // The bitmap is re-encoded as JPEG at quality 100, the highest, whatever format the
            // source had.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Objects.requireNonNull(fos);
        }

        // Reached only when no step above threw.
        Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();

    }

    private void selectFile() {
        // The MIME filter limits the picker to images; the result arrives in the callback
        // registered in onCreate.
        mGetContent.launch("image/*");
    }
}
