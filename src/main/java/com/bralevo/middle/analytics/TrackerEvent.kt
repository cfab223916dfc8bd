package com.bralevo.middle.analytics

import com.bralevo.middle.model.sdk.EventParam
import com.bralevo.middle.model.sdk.ParamMap
import com.bralevo.middle.model.sdk.ParamValue

/**
 * An event as a tracker sends it: its name and its parameters, values or maps of them.
 */
class TrackerEvent(val name: String, val params: Map<String, EventParam>) {

    /**
     * The parameters with the maps nested as maps, as SDKs taking JSON-like values want them.
     */
    fun paramsJsonMap(): Map<String, Any> = params.mapValues { (_, value) -> toJson(value) }

    private fun toJson(param: EventParam): Any = when (param) {
        is ParamMap -> param.params.mapValues { (_, value) -> toJson(value) }
        is ParamValue -> param.value
        else -> param.toString()
    }
}
