package com.bralevo.gameplatform.regulations.type.sk

import android.content.Context

import com.bralevo.gameplatform.component.ComponentProvider
import com.bralevo.gameplatform.regulations.type.AbstractRegulation
import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.commons.model.RegulationResponse
import com.bralevo.unified.commons.model.RegulationType

import java.util.EventListener

/**
 * Slovak regulation: the common rules; the regulation button shows in real mode.
 */
class SlovakiaRegulation(
    context: Context,
    type: RegulationType,
    licenseeConfig: LicenseeSettings,
    response: RegulationResponse,
    @Suppress("UNUSED_PARAMETER") componentProvider: ComponentProvider
) : AbstractRegulation<EventListener>(context, type, licenseeConfig, response)
