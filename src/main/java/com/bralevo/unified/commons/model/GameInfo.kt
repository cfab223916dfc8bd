/*
 * Describes one game, filled by Gson from the JSON keys in the SerializedName annotations, and
 * passes through Android Parcels. writeToParcel and CREATOR.createFromParcel must handle fields in
 * exactly the same order. Nullable enums and the bet list are preceded by an int flag, 1 or 0,
 * that tells the reader whether a value follows. The nested enums hold per-integration capability
 * flags and code strings. create builds a minimal instance with SOCKET integration.
 */
package com.bralevo.unified.commons.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bralevo.unified.commons.model.filter.Filter
import com.bralevo.unified.commons.model.filter.FilteredItem

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and create
 * can pass just three values.
 */
open class GameInfo(
    @SerializedName(value = "game_id") open var id: String = "",
    @SerializedName(value = "engine_type") open var engineType: Int = 0,
    @SerializedName(value = "integration_type") open var integrationType: IntegrationType? = null,
    @SerializedName(value = "game_type") open var gameType: String? = null,
    @SerializedName(value = "live_game_id") var liveGameId: String? = null,
    @SerializedName(value = "table_id") var tableId: String? = null,
    @SerializedName(value = "network_id") var networkId: String? = null,
    @SerializedName(value = "physical_table_id") var physicalTableId: String? = null,
    @SerializedName(value = "filter:filter_") override var filter: Filter? = null,
    @SerializedName(value = "game_provider") var gameProvider: GameProvider? = null,
    @SerializedName(value = "fun_mode_disabled") var isFunModeDisabled: Boolean = false,
    @SerializedName(value = "game_url") var gameURL: String? = null,
    @SerializedName(value = "jackpot_ids") var jackpotIds: List<String>? = null,
    var categories: MutableList<String>? = null,
    @SerializedName(value = "title") open var title: String = "",
    @SerializedName(value = "lines") open var lines: String = "",
    @SerializedName(value = "betPerLine") open var betPerLine: MutableList<Long>? = null,
    @SerializedName(value = "formattedBetPerLine") open var formattedBetPerLine: String? = "",
    @SerializedName(value = "game_technology") open var gameTechnology: String = GameTechnology.NULL.value,
    @SerializedName(value = "external_game_id") var externalGameId: String? = ""
) : Parcelable, FilteredItem {
    // Creates the list on first use, so a null categories value becomes a one-element list.
    // Duplicates are not checked: adding "x" twice stores it twice.
    public fun addCategory(category: String) {
        if (categories == null) {
            categories = ArrayList<String>()
        }
        categories?.add(category)
    }

    // Entries override only the flags that differ from the defaults, which are wrapper, loading
    // screen, string commands and reality check on, and htcmd off. For example, NET_ENT ends with
    // wrapper true, loading screen false, htcmd true, string commands false and reality check
    // true.
    enum class IntegrationType(
        val isWrapperAllowed: Boolean = true,
        val isNativeLoadingScreenAllowed: Boolean = true,
        val isHtcmdAllowed: Boolean = false,
        val isSendStringCommands: Boolean = true,
        val isRealityCheckAllowed: Boolean = true
    ) {
        /**
         * Gson maps the JSON string in each annotation to its constant, while the parcel stores
         * the constant name, such as REDIRECT.
         */
        @SerializedName(value = "redirect")
        REDIRECT(
            isHtcmdAllowed = true, isRealityCheckAllowed = false
        ),

        @SerializedName(value = "ucip")
        UCIP,

        @SerializedName(value = "igt")
        IGT(
            isNativeLoadingScreenAllowed = false
        ),

        @SerializedName(value = "sg")
        SG(
            isWrapperAllowed = false, isHtcmdAllowed = true
        ),

        @SerializedName(value = "netent")
        NET_ENT(
            isNativeLoadingScreenAllowed = false, isHtcmdAllowed = true, isSendStringCommands = false
        ),

        @SerializedName(value = "evolution")
        EVOLUTION(
            isNativeLoadingScreenAllowed = false, isHtcmdAllowed = true, isSendStringCommands = false
        ),

        @SerializedName(value = "protocol")
        PROTOCOL,

        @SerializedName(value = "socket")
        SOCKET;
    }

    enum class GameType(val value: String) {
        SLOT("slot");
    }

    // gameTechnology stores one of these value strings. Its default is NULL's value, the literal
    // text "null", so an absent technology is still a non-null string.
    enum class GameTechnology(
        val value: String
    ) {
        GPAS("gpas"),
        LIVE("live"),
        QSP("qsp"),
        NULL("null");
    }

    enum class GameProvider {
        @SerializedName("skywind")
        SKYWIND;
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(engineType)
        // Writes 1 and then the enum name, or only 0. The reader checks that flag before reading a
        // string and then calls valueOf, which throws if the name is not a constant.
        if (integrationType != null) {
            dest.writeInt(1)
            dest.writeString(integrationType!!.name)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(gameType)
        dest.writeString(liveGameId)
        dest.writeString(tableId)
        dest.writeString(networkId)
        dest.writeString(physicalTableId)
        dest.writeParcelable(filter, flags)
        if (gameProvider != null) {
            dest.writeInt(1)
            dest.writeString(gameProvider!!.name)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(if (isFunModeDisabled) 1 else 0)
        dest.writeString(gameURL)
        // writeStringList records a null list distinctly, so createStringArrayList gives back null
        // rather than an empty list.
        dest.writeStringList(jackpotIds)
        dest.writeStringList(categories)
        dest.writeString(title)
        dest.writeString(lines)
        // The layout is flag, size, then each long. A list [10, 20] writes 1, 2, 10, 20, and a
        // null list writes only 0.
        if (betPerLine != null) {
            dest.writeInt(1)
            dest.writeInt(betPerLine!!.size)
            for (it in betPerLine!!)
                dest.writeLong(it)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(formattedBetPerLine)
        dest.writeString(gameTechnology)
        dest.writeString(externalGameId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * JvmField makes CREATOR a static field, which Android's Parcelable mechanism looks up by
         * that name.
         */
        @JvmField
        public val CREATOR: Parcelable.Creator<GameInfo> = object : Parcelable.Creator<GameInfo> {
            // Reads fields in the order writeToParcel wrote them. The !! on id, title, lines and
            // gameTechnology relies on those properties having non-null types when written.
            override fun createFromParcel(parcel: Parcel): GameInfo {
                return GameInfo(
                    id = parcel.readString()!!,
                    engineType = parcel.readInt(),
                    integrationType = if (parcel.readInt() != 0) IntegrationType.valueOf(parcel.readString()!!) else null,
                    gameType = parcel.readString(),
                    liveGameId = parcel.readString(),
                    tableId = parcel.readString(),
                    networkId = parcel.readString(),
                    physicalTableId = parcel.readString(),
                    filter = parcel.readParcelable(GameInfo::class.java.classLoader),
                    gameProvider = if (parcel.readInt() != 0) GameProvider.valueOf(parcel.readString()!!) else null,
                    isFunModeDisabled = parcel.readInt() != 0,
                    gameURL = parcel.readString(),
                    jackpotIds = parcel.createStringArrayList(),
                    categories = parcel.createStringArrayList(),
                    title = parcel.readString()!!,
                    lines = parcel.readString()!!,
                    betPerLine = if (parcel.readInt() != 0) {
                        // Counts size down, reading one long per pass. For size 2 the loop runs
                        // twice and stops when size-- yields 0.
                        var size = parcel.readInt()
                        val list = ArrayList<Long>(size)
                        while (size-- != 0)
                            list.add(parcel.readLong())
                        list
                    } else null,
                    formattedBetPerLine = parcel.readString(),
                    gameTechnology = parcel.readString()!!,
                    externalGameId = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<GameInfo?> {
                return arrayOfNulls(size = size)
            }
        }

        /**
         * All other fields keep their defaults, for example title "" and gameTechnology "null".
         */
        public fun create(
            gameId: String,
            engineType: Int
        ): GameInfo {
            return GameInfo(
                gameId, engineType, IntegrationType.SOCKET
            )
        }
    }

}
