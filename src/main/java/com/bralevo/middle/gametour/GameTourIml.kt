package com.bralevo.middle.gametour
// SCAFFOLD
class GameTourIml(a: Any?, b: Any?, c: Any?) : com.bralevo.unified.commons.game.GameTour by com.bralevo.scaffold.scaffold()
