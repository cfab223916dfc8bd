/*
 * Turns a JSON message from the page into a typed platform Message. The ID field selects a class
 * from a fixed table, Gson fills that class's fields from the same text, and the caller then runs
 * execute on the result. Any failure while parsing is logged, and the method returns null instead
 * of throwing.
 */
package com.bralevo.unified.html.platform.mapper

import com.google.gson.Gson
import com.bralevo.unified.html.platform.model.AutoplayMessage
import com.bralevo.unified.html.platform.model.BusyStateMessage
import com.bralevo.unified.html.platform.model.GameLoadingProgressNotification
import com.bralevo.unified.html.platform.model.GameLogOut
import com.bralevo.unified.html.platform.model.GetAllLocalStorageValuesRequest
import com.bralevo.unified.html.platform.model.LaunchGame
import com.bralevo.unified.html.platform.model.Message
import com.bralevo.unified.html.platform.model.OnGamePromptReload
import com.bralevo.unified.html.platform.model.OnGameReady
import com.bralevo.unified.html.platform.model.OnGameReadyTakeMessage
import com.bralevo.unified.html.platform.model.PlayForRealRequest
import com.bralevo.unified.html.platform.model.SetLocalStorageValue
import com.bralevo.unified.html.platform.model.ShowPage
import com.bralevo.unified.html.platform.model.WindowIdMessage
import com.bralevo.unified.utils.Logger
import org.json.JSONObject
import java.lang.reflect.Type

class MessageMapper {

	/**
	 * Keys are the constants from MessageConstants; an ID not listed here gives a null class.
	 */
	private val messageTypes: HashMap<String, Class<*>> = hashMapOf(
		GAME_LOADING_PERCENT to GameLoadingProgressNotification::class.java,
		ON_GAME_READY to OnGameReady::class.java,
		AUTOPLAY to AutoplayMessage::class.java,
		WINDOW_ID to WindowIdMessage::class.java,
		BUSY_STATE to BusyStateMessage::class.java,
		SHOW_PAGE to ShowPage::class.java,
		ON_GAME_READY_TAKE_MESSAGE to OnGameReadyTakeMessage::class.java,
		GET_ALL_LOCAL_STORAGE_VALUES_REQUEST to GetAllLocalStorageValuesRequest::class.java,
		PLAY_FOR_REAL to PlayForRealRequest::class.java,
		GAME_LOG_OUT to GameLogOut::class.java,
		LAUNCH_GAME to LaunchGame::class.java,
		SET_LOCAL_STORAGE_VALUE to SetLocalStorageValue::class.java,
		ON_GAME_PROMPT_RELOAD to OnGamePromptReload::class.java,
	)

	private val gson = Gson()

	fun map(messageJson: String): Message? {
		return try {
			// Throws when the text is not a JSON object or has no ID key, which the catch turns
			// into null.
			val identifier = JSONObject(messageJson).getString(ID)
			// For example, {"ID":"0303","busy":true} builds a BusyStateMessage whose flag is true;
			// an unknown ID passes a null type to Gson, which fails and lands in the catch.
			gson.fromJson<Message>(messageJson, messageTypes[identifier] as Type?)

		} catch (e: Exception) {
			// Errors never leave map; callers only see a null result.
			Logger.e(e)
			null
		}
	}

	companion object {
		private const val ID = "ID"
	}
}
