package com.bralevo.middle.model.config

/**
 * The licensee's other apps ("More_From_Config").
 */
class MoreAppsConfig
