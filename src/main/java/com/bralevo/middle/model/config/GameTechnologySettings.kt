/*
 * Map of technology setting wrappers keyed by string, filled from JSON.
 */
package com.bralevo.middle.model.config

import com.bralevo.unified.commons.model.GameTechnologySettingWrapper

class GameTechnologySettings : HashMap<String, GameTechnologySettingWrapper>()
