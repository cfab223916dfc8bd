package com.bralevo.middle.model

import android.os.Parcel
import com.google.gson.annotations.SerializedName
import com.bralevo.middle.model.menu.MenuStyle
import com.bralevo.unified.commons.menu.ActionData

/**
 * Action data of a lobby style ("action_data:action_data_") or promotion; an OpenMenu item also
 * carries the submenu it opens. Built by Gson only.
 */
class LobbyActionData private constructor(parcel: Parcel) : ActionData(parcel) {

    /**
     * Gson fills this val by reflection. Otherwise it stays null.
     */
    @SerializedName("menu_app:submenu")
    val submenuStyle: MenuStyle? = null
}
