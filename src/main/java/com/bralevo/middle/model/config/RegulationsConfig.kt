/*
 * Maps each regulation type to its configuration, in a mutable hash map.
 */
package com.bralevo.middle.model.config

import com.bralevo.unified.commons.model.RegulationConfig
import com.bralevo.unified.commons.model.RegulationType

class RegulationsConfig : HashMap<RegulationType, RegulationConfig>()
