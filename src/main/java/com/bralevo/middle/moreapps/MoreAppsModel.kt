package com.bralevo.middle.moreapps

/**
 * The licensee's other apps, offered in the lobby's menu.
 */
interface MoreAppsModel
