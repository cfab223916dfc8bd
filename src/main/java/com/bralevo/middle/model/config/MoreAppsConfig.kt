package com.bralevo.middle.model.config

import com.bralevo.middle.model.AppInfo
import com.google.gson.annotations.SerializedName

/**
 * The licensee's other apps ("More_From_Config").
 */
class MoreAppsConfig(@SerializedName("apps") val apps: List<AppInfo> = emptyList())
