package com.bralevo.nativeclient.configuration

import org.json.JSONObject

import java.io.File

/**
 * Reads the configuration files of a native game.
 */
object Configuration {

    /**
     * Throws IOException when the file can't be read and JSONException when it is not a JSON
     * object.
     */
    @JvmStatic
    fun getJsonFromFile(file: File): JSONObject = JSONObject(file.readText())
}
