package com.bralevo.gameplatform.regulations.type.pl

import android.content.Context

import com.bralevo.gameplatform.regulations.type.AbstractRegulation
import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.commons.model.RegulationResponse
import com.bralevo.unified.commons.model.RegulationType

import java.util.EventListener

/**
 * Polish regulation: the common rules of the regulation's response.
 */
class PolandRegulation(
    context: Context,
    type: RegulationType,
    licenseeConfig: LicenseeSettings,
    response: RegulationResponse
) : AbstractRegulation<EventListener>(context, type, licenseeConfig, response)
