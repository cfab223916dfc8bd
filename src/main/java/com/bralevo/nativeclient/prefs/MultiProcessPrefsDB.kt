/*
 * Opens one SharedPreferences file in multi-process mode and holds it as db for callers to read
 * and write.
 */
package com.bralevo.nativeclient.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * Preferences shared by the app's processes.
 */
class MultiProcessPrefsDB(context: Context) {
    @Suppress("DEPRECATION")
    val db: SharedPreferences = context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS)

    companion object {
        // Every instance opens this same file name.
        private const val NAME = "multi_process_prefs"
    }
}
