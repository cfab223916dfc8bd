/*
 * Turns an error code from the repository's error config into a blocking error screen. The config
 * is read when the Completable is subscribed, not when handleErrors is called. A recognised code
 * opens the error activity with this app's update link and fails the stream; a missing or unknown
 * code completes it.
 */
package com.bralevo.middle.model.config

import android.content.Context

import com.bralevo.middle.Lobby
import com.bralevo.middle.data.Repository

import io.reactivex.Completable

class DynamicErrorManager(val context: Context, val repository: Repository, val lobby: Lobby) {

    fun handleErrors() : Completable {
        return Completable.defer {
            val errorConfig = repository.errorConfig
            val errorCode = Bet365ErrorCodes.forCode(errorConfig?.code)
            if (errorCode != null) {
                lobby.showJsonErrorActivity(context, errorCode, getApkUrlFromJson())
                // Failing here stops any work chained after this Completable.
                return@defer Completable.error(ExternalJsonException())
            } else {
                return@defer Completable.complete()
            }
        }
    }

    /**
     * Looks up the update link by this app's package name and falls back to an empty string.
     */
    private fun getApkUrlFromJson(): String = repository.errorConfig?.linksForUpdate?.get(context.packageName) ?: ""

    class ExternalJsonException : Exception()

    enum class Bet365ErrorCodes(val errorCode: Int) {
        JSON_VALIDATION_ERROR(1), JSON_SYSTEM_ERROR(3), JSON_UNSUPPORTED_VERSION_ERROR(6), JSON_COUNTRY_REQUEST_ERROR(99);

        companion object {
            @JvmStatic
            fun forCode(code: Int?): Bet365ErrorCodes? {
                Bet365ErrorCodes.values().forEach {
                    if (it.errorCode == code) {
                        return it
                    }
                }
                return null
            }
        }
    }
}
