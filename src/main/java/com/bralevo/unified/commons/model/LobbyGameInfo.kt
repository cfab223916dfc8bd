/*
 * Holds a lobby game's display data on top of GameInfo, builds icon and screenshot URIs from its
 * icon base URL, and carries itself across Android Parcels. The copy constructor and Builder both
 * call the primary constructor with some fields and then assign inherited ones one by one, so a
 * field added to GameInfo has to be added to both lists. writeToParcel and
 * Creator.createFromParcel must handle the same values in the same order, with a 1 or 0 int flag
 * ahead of the nullable integrationType and betPerLine.
 */
package com.bralevo.unified.commons.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * Only id, engineType, integrationType, gameType and gameTechnology reach the GameInfo
 * constructor; the other overridden properties keep their values in this class's own backing
 * fields.
 */
class LobbyGameInfo(
    override var id: String,
    override var engineType: Int,
    override var integrationType: GameInfo.IntegrationType?,
    override var gameType: String? = null,
    override var gameTechnology: String,
    override var title: String = "",
    override var betPerLine: MutableList<Long>? = null,
    override var lines: String = "",
    override var formattedBetPerLine: String? = "",
    var rtp: String? = null,
    var description: String? = null,
    var rawName: String = "",
    private var iconUrl: String? = null,
    var loadingIcon: String? = null,
    var lastPlayedDate: Long = 0,
    var isIconWithBg: Boolean = true,
    var isPlayIconBottomRight: Boolean = false,
    var isSuggestedGame: Boolean = false
) : GameInfo(id, engineType, integrationType, gameType, gameTechnology = gameTechnology), Parcelable {
    /**
     * Passes five core fields to the primary constructor and assigns the rest after it; betPerLine
     * is assigned as the same list object, so changes made through one instance show in the other.
     */
    constructor(other: LobbyGameInfo) : this(other.id, other.engineType, other.integrationType, other.gameType, other.gameTechnology) {
        liveGameId = other.liveGameId
        tableId = other.tableId
        networkId = other.networkId
        physicalTableId = other.physicalTableId
        filter = other.filter
        categories = other.categories
        isFunModeDisabled = other.isFunModeDisabled
        gameProvider = other.gameProvider
        gameURL = other.gameURL
        gameType = other.gameType
        jackpotIds = other.jackpotIds
        rawName = other.rawName
        description = other.description
        iconUrl = other.iconUrl
        loadingIcon = other.loadingIcon
        lastPlayedDate = other.lastPlayedDate
        isIconWithBg = other.isIconWithBg
        isPlayIconBottomRight = other.isPlayIconBottomRight
        gameTechnology = other.gameTechnology
        title = other.title
        betPerLine = other.betPerLine
        lines = other.lines
        formattedBetPerLine = other.formattedBetPerLine
        externalGameId = other.externalGameId
    }

    // Uses the title when the lookup returns the raw name unchanged
    val name: String
        get() {
            // The lookup is keyed by rawName; when it returns rawName unchanged the title is shown
            // instead, e.g. rawName "abc" mapping to "abc" yields title.
            val name: String = com.bralevo.unified.commons.game.GameInfo.get().getGameName(rawName)
            return if (name == rawName) title else name
        }

    /**
     * Reads name, so each call runs the game-name lookup; inherited fields other than gameType are
     * not printed.
     */
    override fun toString(): String {
        return "LobbyGameInfo{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", gameType='" + gameType + '\'' +
                ", iconUrl=" + iconUrl + '\'' +
                ", loadingIcon='" + loadingIcon + '\'' +
                ", lastPlayedDate=" + lastPlayedDate +
                ", iconWithBg=" + isIconWithBg +
                ", playIconBottomRight=" + isPlayIconBottomRight +
                ", suggestedGame=" + isSuggestedGame +
                '}'
    }

    /**
     * Collects the 10x10 and 30x10 icons with background and names for both login states, and adds
     * the no-background variants only when withBg is false: false gives 2 sizes × 4 = 8 URIs, true
     * gives 4, and the set drops any that come out equal.
     */
    fun getAllImageIcons(withBg: Boolean): HashSet<Uri> {
        val result = HashSet<Uri>()
        val types = arrayOf(Icons.TYPE_10X10, Icons.TYPE_30X10)
        for (type in types) {
            result.add(getImageIcon(type, true, true, true))
            result.add(getImageIcon(type, true, true, false))
            if (!withBg) {
                result.add(getImageIcon(type, false, true, true))
                result.add(getImageIcon(type, false, true, false))
            }
        }
        return result
    }

    /**
     * Example: iconUrl "base", id "g1", TYPE_10X10, withBackground false, withName true and
     * loginState true give base/g1/icons/icons_no_bg_with_game_names/g1_icon_10x10.png, with any
     * {userState} in the base replaced by loggedIn.
     */
    fun getImageIcon(imageType: String?, withBackground: Boolean, withName: Boolean, loginState: Boolean): Uri {
        val iconPrefix = getIconPrefix(withBackground, withName)
        // Any other type, TYPE_GM included, leaves the postfix empty, so the path ends right after
        // the second id.
        val iconPostfix = when (imageType) {
            Icons.TYPE_10X10 -> "_icon_10x10.png"
            Icons.TYPE_15X20 -> "_icon_15x20.png"
            Icons.TYPE_30X10 -> "_icon_30x10.png"
            Icons.TYPE_15X10 -> "_icon_15x10.png"
            else -> ""
        }
        // The template reads the iconUrl property; the local of the same name only shadows it
        // after this line.
        val iconUrl = "$iconUrl/$id$iconPrefix$id$iconPostfix"
        return Uri.parse(iconUrl.replace("{userState}", if (loginState) "loggedIn" else "loggedOut"))
    }

    fun getScreenshot(screenshotType: String, loginState: Boolean): Uri {
        val iconPostfix: String
        iconPostfix = when (screenshotType) {
            Screenshot.TYPE_MAIN -> "_main.png"
            Screenshot.TYPE_BIG_WIN -> "_big_win.png"
            Screenshot.TYPE_BONUS -> "_bonus.png"
            else -> ""
        }
        // iconUrl and id are joined with no separator here, so iconUrl "base/", id "g1" and
        // TYPE_MAIN give base/g1/screens/screen_g1_main.png; an unknown type ends the path at
        // screen_g1.
        val iconUrl = "$iconUrl$id/screens/screen_$id$iconPostfix"
        return Uri.parse(iconUrl.replace("{userState}", if (loginState) "loggedIn" else "loggedOut"))
    }

    private fun getIconPrefix(withBackground: Boolean, withName: Boolean): String {
        // Positional arguments fill the two suffixes, e.g. true and false give
        // /icons/icons_no_game_names/ and false and true give /icons/icons_no_bg_with_game_names/.
        return String.format("/icons/icons%1\$s%2\$s/", if (withBackground) "" else "_no_bg", if (withName) "_with_game_names" else "_no_game_names")
    }

    /**
     * Size keys matched by getImageIcon; TYPE_GM has no branch there.
     */
    object Icons {
        const val TYPE_10X10 = "10x10"
        const val TYPE_15X20 = "15x20"
        const val TYPE_30X10 = "30x10"
        const val TYPE_15X10 = "15x10"

        const val TYPE_GM = "g_m"

        @Retention(AnnotationRetention.SOURCE)
        annotation class Type
    }

    object Screenshot {
        const val TYPE_MAIN = "main"
        const val TYPE_BIG_WIN = "big_win"
        const val TYPE_BONUS = "bonus"
    }

    /**
     * Copies any GameInfo into a new LobbyGameInfo that the setters then change in place; build
     * returns that same instance every time, so setters called after build also alter the object
     * already returned.
     */
    class Builder(gameInfo: GameInfo) {
        private val gameInfo: LobbyGameInfo

        /**
         * Sets rawName, not title; the name getter resolves display text from it.
         */
        fun setName(name: String): Builder {
            gameInfo.rawName = name
            return this
        }

        fun setDescription(description: String?): Builder {
            gameInfo.description = description
            return this
        }

        fun setIconUrl(iconUrl: String?): Builder {
            gameInfo.iconUrl = iconUrl
            return this
        }

        fun setLoadingIcon(uri: String?): Builder {
            gameInfo.loadingIcon = uri
            return this
        }

        fun setLastPlayedDate(lastPlayedDate: Long): Builder {
            gameInfo.lastPlayedDate = lastPlayedDate
            return this
        }

        fun setIconWithBg(iconWithBg: Boolean): Builder {
            gameInfo.isIconWithBg = iconWithBg
            return this
        }

        fun setPlayIconBottomRight(isPlayIconBottomRight: Boolean): Builder {
            gameInfo.isPlayIconBottomRight = isPlayIconBottomRight
            return this
        }

        fun setRtp(rtp: String?): Builder {
            gameInfo.rtp = rtp
            return this
        }

        fun build(): LobbyGameInfo {
            return gameInfo
        }

        /**
         * Unqualified gameInfo is the constructor argument and this.gameInfo the new copy;
         * Lobby-only fields such as rawName, iconUrl and rtp start at their defaults even when the
         * argument is a LobbyGameInfo.
         */
        init {
            this.gameInfo = LobbyGameInfo(
                gameInfo.id,
                gameInfo.engineType,
                gameInfo.integrationType,
                gameInfo.gameType,
                gameInfo.gameTechnology,
                gameInfo.title,
                gameInfo.betPerLine,
                gameInfo.lines,
                gameInfo.formattedBetPerLine
            )
            this.gameInfo.liveGameId = gameInfo.liveGameId
            this.gameInfo.tableId = gameInfo.tableId
            this.gameInfo.networkId = gameInfo.networkId
            this.gameInfo.physicalTableId = gameInfo.physicalTableId
            this.gameInfo.categories = gameInfo.categories
            this.gameInfo.filter = gameInfo.filter
            this.gameInfo.isFunModeDisabled = gameInfo.isFunModeDisabled
            this.gameInfo.gameProvider = gameInfo.gameProvider
            this.gameInfo.gameURL = gameInfo.gameURL
            this.gameInfo.gameType = gameInfo.gameType
            this.gameInfo.jackpotIds = gameInfo.jackpotIds
            this.gameInfo.gameTechnology = gameInfo.gameTechnology
            this.gameInfo.externalGameId = gameInfo.externalGameId
        }
    }

    /**
     * Order and flags here must match createFromParcel exactly, because Parcel values are read
     * back by position, not by name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(engineType)
        integrationType?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(gameType)
        parcel.writeString(gameTechnology)
        parcel.writeString(title)
        // also returns the non-null list, so the elvis branch writes 0 only when betPerLine is
        // null; otherwise the flag 1, the size, then each value follow.
        betPerLine
                ?.also { betPerLine ->
                    parcel.writeInt(1)
                    parcel.writeInt(betPerLine.size)
                    betPerLine.forEach(parcel::writeLong)
                }
                ?: parcel.writeInt(0)

        parcel.writeString(lines)
        parcel.writeString(formattedBetPerLine)
        parcel.writeString(rtp)
        parcel.writeString(description)
        parcel.writeString(rawName)
        parcel.writeString(iconUrl)
        parcel.writeString(loadingIcon)
        parcel.writeLong(lastPlayedDate)
        // Booleans travel as ints, 1 for true and 0 for false.
        parcel.writeInt(if (isIconWithBg) 1 else 0)
        parcel.writeInt(if (isPlayIconBottomRight) 1 else 0)
        parcel.writeInt(if (isSuggestedGame) 1 else 0)
    }

    /**
     * Reads values in the order writeToParcel writes them; each !! read matches a field written
     * from a non-null property, and a null at one of those positions throws NullPointerException.
     */
    class Creator : Parcelable.Creator<LobbyGameInfo> {
        override fun createFromParcel(parcel: Parcel): LobbyGameInfo {
            val id = parcel.readString()!!
            val engineType = parcel.readInt()
            val integrationType = parcel.readInt().let { flag ->
                if (flag != 0) parcel.readString()!!.let(GameInfo.IntegrationType::valueOf) else null
            }
            val gameType = parcel.readString()
            val technology = parcel.readString()!!
            val title = parcel.readString()!!
            val betPerLine = parcel.readInt().let { flag ->
                if (flag != 0) {
                    val betPerLineCount = parcel.readInt()
                    val betPerLineList = ArrayList<Long>(betPerLineCount)
                    // 1..betPerLineCount runs betPerLineCount times, and a count of zero reads
                    // nothing and leaves an empty list.
                    for (i in 1..betPerLineCount) {
                        betPerLineList += parcel.readLong()
                    }
                    betPerLineList
                } else {
                    null
                }
            }
            val lines = parcel.readString()!!
            val formattedBetPerLine = parcel.readString()
            val rtp = parcel.readString()
            val description = parcel.readString()
            val rawName = parcel.readString()!!
            val iconUrl = parcel.readString()
            val loadingIcon = parcel.readString()
            val lastPlayedDate = parcel.readLong()
            val isIconWithBg = parcel.readInt() != 0
            val isPlayIconBottomRight = parcel.readInt() != 0
            val isSuggestedGame = parcel.readInt() != 0


            return LobbyGameInfo(
                id,
                engineType,
                integrationType,
                gameType,
                technology,
                title,
                betPerLine,
                lines,
                formattedBetPerLine
            ).apply {
                this.rtp = rtp
                this.description = description
                this.rawName = rawName
                this.iconUrl = iconUrl
                this.loadingIcon = loadingIcon
                this.lastPlayedDate = lastPlayedDate
                this.isIconWithBg = isIconWithBg
                this.isPlayIconBottomRight = isPlayIconBottomRight
                this.isSuggestedGame = isSuggestedGame
            }
        }

        override fun newArray(size: Int): Array<LobbyGameInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LobbyGameInfo> = Creator()

        /**
         * Makes a placeholder with blank id and title, no integration type and the
         * GameTechnology.NULL value; every other field keeps its default.
         */
        fun empty(): LobbyGameInfo {
            return LobbyGameInfo(
                id = "",
                engineType = 0,
                integrationType = null,
                gameType = null,
                gameTechnology = GameInfo.GameTechnology.NULL.value,
                title = ""
            )
        }
    }
}
