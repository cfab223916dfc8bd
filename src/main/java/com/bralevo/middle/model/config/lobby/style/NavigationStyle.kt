/*
 * Adds a navigation position to Style, which Gson fills from the "string:navigation_position" key.
 */
package com.bralevo.middle.model.config.lobby.style

import com.google.gson.annotations.SerializedName

class NavigationStyle : Style() {
    @SerializedName("string:navigation_position")
    var navigationPosition: String? = null
        private set
}
