/*
 * Fields are filled by Gson from the JSON keys in the annotations. The type value is what
 * LobbyContent.resolveSectionClass uses to pick the subclass a section is read as. The filter
 * comes through the FilteredItem interface.
 */
package com.bralevo.middle.model.config.lobby

import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.commons.model.filter.Filter
import com.bralevo.unified.commons.model.filter.FilteredItem
import com.google.gson.annotations.SerializedName

/**
 * A section of the lobby config ("lobbycomponents:header" of a style holds a list of them).
 */
open class Section : FilteredItem {
    @SerializedName("type") var type: String = ""
    @SerializedName("style_id") var styleId: String? = null
    @SerializedName("tile_id") var tileId: String? = null
    @SerializedName("grid_id") var gridId: String? = null
    @SerializedName("sticky") var isSticky: Boolean = false
    @SerializedName("element_id") var elementId: String? = null
    @SerializedName("style") var sectionStyle: Style? = null
    /**
     * The JSON key is the literal "filter:filter_".
     */
    @SerializedName("filter:filter_") override var filter: Filter? = null
}
