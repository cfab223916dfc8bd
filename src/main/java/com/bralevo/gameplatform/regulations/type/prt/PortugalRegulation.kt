package com.bralevo.gameplatform.regulations.type.prt

import android.content.Context

import com.bralevo.gameplatform.component.ComponentProvider
import com.bralevo.gameplatform.regulations.type.AbstractRegulation
import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.commons.model.RegulationResponse
import com.bralevo.unified.commons.model.RegulationType

import java.util.EventListener

/**
 * Portuguese regulation: the common rules; the clock shows in real mode only.
 */
class PortugalRegulation(
    context: Context,
    type: RegulationType,
    licenseeConfig: LicenseeSettings,
    response: RegulationResponse,
    @Suppress("UNUSED_PARAMETER") componentProvider: ComponentProvider
) : AbstractRegulation<EventListener>(context, type, licenseeConfig, response)
