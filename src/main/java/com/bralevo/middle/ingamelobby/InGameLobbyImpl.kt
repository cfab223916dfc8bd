package com.bralevo.middle.ingamelobby
// SCAFFOLD
class InGameLobbyImpl(a: Any?, b: Any?) : InGameLobby by com.bralevo.scaffold.scaffold()
