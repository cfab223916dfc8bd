/*
 * Response message typed on ServerTimeInfo that keeps its own copy of the info beside the parent's
 * data; the property prefers the local copy and falls back to the parent's data.
 */
package com.bralevo.casino.gateway.game.messages.common

import com.bralevo.casino.common.types.game.common.response.ServerTimeInfo
import com.bralevo.core.messages.api.DataResponseMessage

@SuppressWarnings("unused", "RedundantSuppression")
class ServerTimeResponse : DataResponseMessage<ServerTimeInfo> {

    private var serverTimeInfoValue: ServerTimeInfo? = null

    /**
     * Reading throws when both the local value and the parent's data are null, because of the !!
     * on data.
     */
    var serverTimeInfo: ServerTimeInfo?
        get() = serverTimeInfoValue ?: data!!
        set(serverTimeInfo) {
            this.serverTimeInfoValue = serverTimeInfo
        }

    constructor() : super(ID)

    constructor(serverTimeInfo: ServerTimeInfo?) : super(ID, serverTimeInfo) {
        this.serverTimeInfoValue = serverTimeInfo
    }

    override fun toString(): String {
        // Prints only the local value, so a response whose info lives only in the parent's data
        // shows null here.
        return "ServerTimeResponse [" + "serverTimeInfo=" + serverTimeInfoValue + ", " + super.toString() + "]"
    }

    companion object {

        private const val serialVersionUID: Long = 4719478208303807737L

        private val id: Int = 48506

        val ID: Int
            get() = id
    }
}
