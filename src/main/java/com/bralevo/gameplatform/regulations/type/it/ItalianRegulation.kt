package com.bralevo.gameplatform.regulations.type.it

import android.content.Context

import com.bralevo.gameplatform.component.ComponentProvider
import com.bralevo.gameplatform.regulations.type.AbstractRegulation
import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.commons.model.RegulationResponse
import com.bralevo.unified.commons.model.RegulationType

import java.util.EventListener

/**
 * Italian regulation: the common rules; the free-spins bonus is off under it.
 */
class ItalianRegulation(
    context: Context,
    type: RegulationType,
    licenseeConfig: LicenseeSettings,
    response: RegulationResponse,
    @Suppress("UNUSED_PARAMETER") componentProvider: ComponentProvider
) : AbstractRegulation<EventListener>(context, type, licenseeConfig, response)
