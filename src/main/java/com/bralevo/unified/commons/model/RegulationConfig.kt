/*
 * Gson model for regulation settings: the regulation type (COM by default), GeoComply switches,
 * retry count, optional custom parameters and the regulation responses.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

class RegulationConfig(
    @SerializedName("type") val type: RegulationType = RegulationType.COM,
    @SerializedName("geo_comply_enabled") val geoComplyEnabled: Boolean,
    @SerializedName("geo_comply_on_login_allowed") val isGeoComplyOnLoginAllowed: Boolean,
    @SerializedName("geo_comply_recheck_attempts") val geoComplyRetryAttempts: Int,
    @SerializedName("geo_comply_custom_parameters") val geoComplyCustomParameters: Map<String, String>? = null,
    @SerializedName("Game_Regulation_Responses") val regulationResponse: RegulationResponse
) {

    /**
     * Returns true for any country code except "AU" in any letter case; a null code also returns
     * true.
     */
    fun isWatermarkOnLoadingScreenEnabled(countryCode: String?): Boolean {
        return !AUSTRALIA_COUNTRY_CODE.equals(countryCode, ignoreCase = true)
    }

    companion object {
        private const val AUSTRALIA_COUNTRY_CODE = "AU"
    }
}
