package com.bralevo.gameplatform.regulations.type.mock

import android.content.Context

import com.bralevo.gameplatform.regulations.type.AbstractRegulation
import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.commons.model.RegulationResponse
import com.bralevo.unified.commons.model.RegulationType

import java.util.EventListener

/**
 * No regulation (COM and any type without its own rules): the common rules only.
 */
class MockRegulation(
    context: Context,
    type: RegulationType,
    licenseeConfig: LicenseeSettings,
    response: RegulationResponse
) : AbstractRegulation<EventListener>(context, type, licenseeConfig, response)
