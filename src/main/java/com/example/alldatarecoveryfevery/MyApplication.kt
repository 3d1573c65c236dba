/*
 * Hands the application context to MyAppConfig when the process starts, before any activity of the
 * app is created.
 */
package com.example.alldatarecoveryfevery

import android.app.Application
import com.example.alldatarecoveryfevery.utils.MyAppConfig

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Every screen reads MyAppConfig.getInstance(), which stays null until this has run.
        MyAppConfig.initInstance(this)
    }
}
