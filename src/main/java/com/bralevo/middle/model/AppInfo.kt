package com.bralevo.middle.model
// SCAFFOLD
class AppInfo(val applicationId: String = "", val name: String = "", val icon: String = "", val googlePlayLink: String? = null, val isInstalled: Boolean = false)
