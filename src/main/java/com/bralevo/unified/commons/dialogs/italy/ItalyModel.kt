package com.bralevo.unified.commons.dialogs.italy

/**
 * What the Italian "bring money to the game" wizard offers, in cents: the real and bonus balances,
 * the free spins and their price, and what was already brought to the game.
 */
class ItalyModel(
        val realBalance: Long,
        val bonusBalance: Long,
        val fsbCount: Int,
        val fsbPrice: Long,
        val brought: Long
)
