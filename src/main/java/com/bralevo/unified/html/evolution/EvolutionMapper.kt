/*
 * Turns a raw JSON string from the embedded game into a typed Evolution message. It reads the
 * "event" name, looks up the matching class, and lets Gson build the object; any failure becomes
 * null.
 */
package com.bralevo.unified.html.evolution

import com.google.gson.Gson
import com.bralevo.unified.html.evolution.models.EvolutionMessage
import com.bralevo.unified.html.evolution.models.receive.EvoDeposit
import com.bralevo.unified.html.evolution.models.receive.EvoGameLifecycle
import com.bralevo.unified.html.evolution.models.receive.EvoReady
import com.bralevo.unified.html.evolution.models.receive.EvoResponsibleGaming
import com.bralevo.unified.html.evolution.models.receive.EvoUnload
import com.bralevo.unified.utils.Logger
import java.lang.reflect.Type
import org.json.JSONObject

object EvolutionMapper {
    private const val TYPE = "event"

    /**
     * Maps each incoming event name to the class Gson builds. Session-invalid and
     * application-unload share EvoUnload, so both take the same unload path.
     */
    private val messageTypes: HashMap<String, Class<*>> = hashMapOf(
        evoReady to EvoReady::class.java,
        evoApplicationUnload to EvoUnload::class.java,
        evoSessionInvalid to EvoUnload::class.java,
        evoShowDeposit to EvoDeposit::class.java,
        evoShowResponsibleGaming to EvoResponsibleGaming::class.java,
        evoGameLifecycle to EvoGameLifecycle::class.java
    )

    private val gson = Gson()

    fun map(messageJson: String): EvolutionMessage? {
        return try {
            val type = JSONObject(messageJson).getString(TYPE)
            // For example, {"event":"EVO:SHOW_DEPOSIT"} selects EvoDeposit, which later calls
            // showDeposit when executed.
            gson.fromJson<EvolutionMessage?>(messageJson, messageTypes[type] as Type?)
        } catch (e: Exception) {
            Logger.e("Can't map Evolution message: $messageJson")
            null
        }
    }
}
