package com.bralevo.middle.chat
// SCAFFOLD
class ChatImpl(a: Any?, b: Any?, c: Any?, d: Any?, e: Any?) : Chat by com.bralevo.scaffold.scaffold()
