/*
 * Answers two questions for the file scan: where walking starts and whether a path names an image.
 */
package com.example.alldatarecoveryfevery.utils

import android.os.Environment
import java.util.Locale

object AppUtils {

    /**
     * The storage roots a scan walks: the primary external storage.
     */
    val storageMountInfo: ArrayList<String>
        get() = arrayListOf(Environment.getExternalStorageDirectory().absolutePath)

    private val imageExtensions = arrayListOf(".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp")

    /**
     * Tells image files by their extension, in any letter case.
     */
    fun isImage(path: String): Boolean {
        // Locale.ROOT keeps the lowering the same in any device language; "IMG.PNG" becomes
        // "img.png" and ends with ".png", while "notes.jpgx" matches nothing.
        val lowerPath = path.lowercase(Locale.ROOT)
        return imageExtensions.any { lowerPath.endsWith(it) }
    }
}
