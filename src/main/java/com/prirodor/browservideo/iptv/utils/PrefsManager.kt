/*
 * Reads and writes booleans and strings in a private SharedPreferences file named after the app
 * package, including a first-open flag. The save methods share one cached editor, created on first
 * use, and each call ends with apply.
 */
package com.prirodor.browservideo.iptv.utils

import android.content.Context
import android.content.SharedPreferences

class PrefsManager(context: Context) {
    @JvmField
    var sharedPreferences: SharedPreferences? = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    @JvmField
    var editor: SharedPreferences.Editor? = null


    fun checkFirstTimeAppOpen(): Boolean {
        // Defaults to true, so a fresh install reports a first open until
        // setFirstTimeAppOpen(false) is saved.
        return sharedPreferences?.getBoolean("first_time", true)!!
    }


    fun getPrefs(key: String, isBoolean: Boolean): Boolean {
        // A missing key reads as false.
        return sharedPreferences?.getBoolean(key, false) ?: false
    }

    fun savePrefs(key: String, value: Boolean) {
        if (editor == null) {
            editor = sharedPreferences?.edit()
        }
        editor?.putBoolean(key, value)
        editor?.apply()
    }

    fun setFirstTimeAppOpen(isFirst: Boolean) {
        editor = sharedPreferences?.edit()
        editor?.putBoolean("first_time", isFirst)
        editor?.apply()
    }

    fun getPrefs(key: String): String? {
        // A missing key reads as an empty string.
        return sharedPreferences?.getString(key, "")
    }

    fun savePrefs(key: String, value: String) {
        if (editor == null) {
            editor = sharedPreferences?.edit()
        }
        editor?.putString(key, value)
        editor?.apply()
    }

    /**
     * Every entry is staged on the editor, then persisted with a single apply.
     */
    fun savePrefs(prefsMap: Map<String, String>) {
        if (editor == null) {
            editor = sharedPreferences?.edit()
        }
        for ((key, value) in prefsMap) {
            editor?.putString(key, value)
        }
        editor?.apply()
    }
}
