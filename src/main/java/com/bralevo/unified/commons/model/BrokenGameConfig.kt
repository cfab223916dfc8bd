package com.bralevo.unified.commons.model

/**
 * The licensee's "broken_games" settings block.
 */
class BrokenGameConfig
