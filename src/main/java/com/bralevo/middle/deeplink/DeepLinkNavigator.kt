package com.bralevo.middle.deeplink
// SCAFFOLD
interface DeepLinkNavigator
abstract class DeepLinkHelper(a: Any?, b: Any?) : DeepLinkNavigator { abstract fun getActivityEndpoint(): Class<*> }
