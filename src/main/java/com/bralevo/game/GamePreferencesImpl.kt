/*
 * Stores game data in one private SharedPreferences file: a game-ID-to-window-session-ID map kept
 * as Gson JSON, a string key/value map kept as org.json JSON, a boolean flag and a string under
 * "cheat". Each map change decodes the whole stored JSON into a new map, changes it in memory and
 * writes the whole map back. The session map is saved with apply(), the local-storage map with
 * commit().
 */
package com.bralevo.game

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralevo.unified.commons.GamePreferences
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * Preference storage for game related data.
 */
class GamePreferencesImpl(context: Context) : GamePreferences {

    private val prefs: SharedPreferences
    private val gson: Gson

    init {
        // MODE_PRIVATE keeps the file readable only by this app.
        this.prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        this.gson = Gson()
    }

    /**
     * Stores new window session id for game ID
     *
     * @param gameId          Game ID
     * @param windowSessionId Window session ID
     */
    override fun saveWindowSessionId(gameId: String, windowSessionId: String) {
        // A newly decoded map is loaded on every call, so saving means rewriting the whole JSON
        // with the added or replaced entry.
        val sessionIdMap = windowSessionIdMap
        sessionIdMap[gameId] = windowSessionId

        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString(KEY_PREF_WINDOW_SESSION_ID_MAP, gson.toJson(sessionIdMap)).apply()
    }

    /**
     * Decodes the stored JSON on every read; when nothing is stored, or Gson yields null, a new
     * empty HashMap is returned so callers can still add to it.
     */
    private val windowSessionIdMap: MutableMap<String, String>
        get() {
            var sessionIdMap: MutableMap<String, String>? = null
            val windowSessionIdsJson = prefs.getString(KEY_PREF_WINDOW_SESSION_ID_MAP, null)

            if (windowSessionIdsJson != null) {
                sessionIdMap = gson.fromJson(windowSessionIdsJson, object : TypeToken<MutableMap<String, String>>() {}.type)
            }
            return sessionIdMap ?: HashMap()
        }

    /**
     * Retrieves all stored window session IDs mapped by game ID.
     *
     * @return Window session IDs
     */
    override fun getWindowSessionIds(): Map<String, String>? {
        // The returned map is newly decoded, so changing it does not change what is stored.
        return windowSessionIdMap
    }

    /**
     * Removes all stored window session ID records.
     */
    override fun removeWindowSessionIds() {
        prefs.edit().remove(KEY_PREF_WINDOW_SESSION_ID_MAP).apply()
    }

    /**
     * Removes window session ID for specific game
     *
     * @param gameId Game ID
     */
    override fun removeWindowSessionId(gameId: String) {
        val sessionIdMap = windowSessionIdMap
        if (sessionIdMap.containsKey(gameId)) {
            sessionIdMap.remove(gameId)
        }
        // The map is written back even when gameId was absent; removing the last entry stores "{}"
        // rather than deleting the key.
        prefs.edit().putString(KEY_PREF_WINDOW_SESSION_ID_MAP, gson.toJson(sessionIdMap)).apply()
    }

    override fun saveLocalStorageValue(key: String, value: String) {
        val map = loadAllLocalStorageValuesMap()
        map[key] = value
        // Each entry becomes a JSON string field, for example key "a" with value "1" gives
        // {"a":"1"}.
        val json = JSONObject(map as Map<*, *>).toString()
        val edit = prefs.edit()
        // The old JSON is removed with its own synchronous commit, then the same editor stores the
        // new JSON and commits again.
        edit.remove(KEY_LOCAL_STORAGE_MAP).commit()
        edit.putString(KEY_LOCAL_STORAGE_MAP, json)
        edit.commit()
    }

    private fun loadAllLocalStorageValuesMap(): MutableMap<String, String> {
        val map = HashMap<String, String>()
        // "{}" is the fallback when nothing is stored, so a first save starts from an empty map.
        val json = prefs.getString(KEY_LOCAL_STORAGE_MAP, JSONObject().toString())
        try {
            val jsonObj = JSONObject(json)
            val keysItr = jsonObj.keys()
            while (keysItr.hasNext()) {
                val key = keysItr.next()
                val value = jsonObj.getString(key)
                map[key] = value
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return map
    }

    /**
     * Returns the raw stored JSON, or "{}" when nothing has been saved yet.
     */
    override fun getLocalStorageValues(): String {
        val json = prefs.getString(KEY_LOCAL_STORAGE_MAP, JSONObject().toString())
        return json ?: ""
    }

    /**
     * Reads false until the flag is first set.
     */
    override var notShowExitDialogAgain: Boolean
        get() = prefs.getBoolean(KEY_DO_NOT_SHOW_AGAIN_EXIT_DIALOG, false)
        set(doNotShowExitDialogAgain) {
            prefs.edit().putBoolean(KEY_DO_NOT_SHOW_AGAIN_EXIT_DIALOG, doNotShowExitDialogAgain).apply()
        }

    /**
     * Reads "" when nothing is stored, so a null set here also reads back as "".
     */
    override var cheat: String?
        get() = prefs.getString(KEY_CHEAT, "") ?: ""
        set(cheat) {
            prefs.edit().putString(KEY_CHEAT, cheat).apply()
        }

    companion object {

        private const val PREFS_FILE_NAME = "com.bralevo.GamePreferences"
        private const val KEY_PREF_WINDOW_SESSION_ID_MAP = "window_session_id_map"
        private const val KEY_LOCAL_STORAGE_MAP = "LOCAL_STORAGE_MAP"
        private const val KEY_DO_NOT_SHOW_AGAIN_EXIT_DIALOG = "exit_dialog_key"
        private const val KEY_CHEAT = "cheat"
    }
}
