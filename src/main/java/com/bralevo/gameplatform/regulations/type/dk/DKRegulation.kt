package com.bralevo.gameplatform.regulations.type.dk

import android.content.Context

import com.bralevo.gameplatform.regulations.type.AbstractRegulation
import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.commons.model.RegulationResponse
import com.bralevo.unified.commons.model.RegulationType

import java.util.EventListener

/**
 * Danish regulation: the common rules of the regulation's response.
 */
class DKRegulation(
    context: Context,
    type: RegulationType,
    licenseeConfig: LicenseeSettings,
    response: RegulationResponse
) : AbstractRegulation<EventListener>(context, type, licenseeConfig, response)
