package com.bralevo.middle.sdk.freshchat
// SCAFFOLD
object FreshChatWrapper { fun logout() {}; fun onTerminate() {}; fun init(vararg a: Any?) {} }
