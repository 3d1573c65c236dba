/*
 * Gets storage access and then moves on to the categories screen. The Okay button calls
 * takePermissions. From Android 11 (R) on, it opens this app's all-files-access settings page
 * through the launcher registered in onCreate. Below R, it asks for WRITE_EXTERNAL_STORAGE with
 * request code 101. Each path reaches navToCategories only on a confirmed grant: the launcher
 * callback rechecks isPermissionGranted, and onRequestPermissionsResult reads the first grant
 * result. On refusal the screen stays and the button can be tapped again.
 */
package com.example.alldatarecoveryfevery

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionActivity : AppCompatActivity() {

    private lateinit var btnOkay: Button
    private val PERMISSION_CODE = 101
    private lateinit var mGetPermission: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)

        // Registered in onCreate, before the activity is started. The settings page gives no
        // useful result code, so the grant itself is checked on return.
        mGetPermission = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (isPermissionGranted()) {
                navToCategories()
            }
        }

        btnOkay = findViewById(R.id.btnOkay)
        btnOkay.setOnClickListener { takePermissions() }
    }

    /**
     * From R on only all-files access counts, so a held WRITE_EXTERNAL_STORAGE alone gives false
     * there.
     */
    private fun isPermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun takePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Opens this app's own all-files access settings page.
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            intent.addCategory("android.intent.category.DEFAULT")
            intent.data = Uri.parse(String.format("package:%s", applicationContext.packageName))
            mGetPermission.launch(intent)
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PERMISSION_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only one permission is asked for, so only the first result is read; an empty array or
        // another request code leaves the screen as it is.
        if (requestCode == PERMISSION_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            navToCategories()
        }
    }

    private fun navToCategories() {
        startActivity(Intent(this, CategoriesActivity::class.java))
        // finish drops this screen, so Back from the categories screen does not come back here.
        finish()
    }
}
