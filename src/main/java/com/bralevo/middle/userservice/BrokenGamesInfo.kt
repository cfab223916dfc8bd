package com.bralevo.middle.userservice

/**
 * The games a player left unfinished: none, the game codes of broken games, or a KRise game with
 * pending features.
 */
sealed class BrokenGamesInfo

/**
 * Holds game codes; an empty list is reported as NoBrokenGames instead.
 */
class BrokenGames(val games: List<String>) : BrokenGamesInfo()

object NoBrokenGames : BrokenGamesInfo()

class KriseGames(val gameId: String) : BrokenGamesInfo()
