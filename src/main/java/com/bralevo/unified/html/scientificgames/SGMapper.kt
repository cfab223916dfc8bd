/*
 * Turns a JSON string from the game into a typed SGMessage. It reads the gcmevent field to choose
 * a model class from messageTypes, then has Gson parse the same string into that class. The caller
 * then runs the returned message's execute.
 */
package com.bralevo.unified.html.scientificgames

import com.google.gson.Gson
import com.bralevo.unified.html.scientificgames.model.receive.GameAnimationComplete
import com.bralevo.unified.html.scientificgames.model.receive.GameAnimationStart
import com.bralevo.unified.html.scientificgames.model.receive.GameRevealed
import com.bralevo.unified.html.scientificgames.model.receive.Redirect
import com.bralevo.unified.html.scientificgames.model.receive.Reload
import com.bralevo.unified.html.scientificgames.model.receive.SGMessage
import com.bralevo.unified.utils.Logger
import org.json.JSONObject

object SGMapper {

    private val gson = Gson()

    //The event type
    private const val TYPE = "gcmevent"

    private val messageTypes = hashMapOf(
            GAME_REVEALED to GameRevealed::class.java,
            GAME_ANIMATION_START to GameAnimationStart::class.java,
            GAME_ANIMATION_COMPLETE to GameAnimationComplete::class.java,
            REDIRECT to Redirect::class.java,
            RELOAD to Reload::class.java)

    /**
     * For example, {"gcmevent":"reload","url":"x"} becomes a Reload with url x. Bad JSON, a
     * missing gcmevent or an unknown type each end in the catch, which logs the raw text and
     * returns null.
     */
    fun map(messageJson: String): SGMessage? = try {
        val messageType = JSONObject(messageJson).getString(TYPE)
        gson.fromJson(messageJson, messageTypes[messageType]) as SGMessage
    } catch (e: Exception) {
        Logger.e("Can't map SG message: $messageJson")
        null
    }
}
