/*
 * Holds the settings for one window session: id, name, game type and the subscription lists. It
 * can be built only through its nested Builder, and only the Builder can write its properties.
 */
package com.bralevo.middle.windowsession

class WindowSessionData private constructor() {
    var sessionId: String? = null
        private set
    var name: String? = null
        private set
    var gameType: String? = null
        private set
    var subBalanceTypes: List<String>? = null
        private set
    var subRequestedPlayerData: List<Int>? = null
        private set
    var subBonusEvents: List<String>? = null
        private set
    var subActionTypes: List<String>? = null
        private set
    var subPlayerTagsData: List<String>? = null
        private set

    class Builder {
        /**
         * The Builder fills one instance in place. createData returns that same instance, so
         * calling createData twice gives the same object. A setter called after createData changes
         * an object that was already returned.
         */
        private val data = WindowSessionData()

        fun setSessionId(sessionId: String?) = apply { data.sessionId = sessionId }
        fun setName(name: String?) = apply { data.name = name }
        fun setGameType(gameType: String?) = apply { data.gameType = gameType }
        fun setSubBalanceTypes(subBalanceTypes: List<String>?) = apply { data.subBalanceTypes = subBalanceTypes }
        fun setSubRequestedPlayerData(subRequestedPlayerData: List<Int>?) =
            apply { data.subRequestedPlayerData = subRequestedPlayerData }

        fun setSubBonusEvents(subBonusEvents: List<String>?) = apply { data.subBonusEvents = subBonusEvents }
        fun setSubActionTypes(subActionTypes: List<String>?) = apply { data.subActionTypes = subActionTypes }
        /**
         * Fills subPlayerTagsData.
         */
        fun setPlayerTagsData(subPlayerTagsData: List<String>?) = apply { data.subPlayerTagsData = subPlayerTagsData }

        /**
         * Any property that was never set stays null.
         */
        fun createData() = data
    }
}
