package com.bralevo.middle.deeplink

import com.bralevo.unified.commons.webkit.HtcmdDeepLinkHandler

/**
 * Opens the app's deep links, from outside the app or from its web pages' "deeplink" commands.
 */
interface DeepLinkNavigator : HtcmdDeepLinkHandler.Navigator
