package com.bralevo.middle.model.gameadvisor

/**
 * The game advisor's tabs for a game (similar games and the like), each with its games and its
 * own sub-tabs, as the casino's game advisor JSON gives them.
 */
class GameAdvisorData(val tabList: MutableList<Tab>? = null) {

    /**
     * Tabs nest: a tab's tabList holds its sub-tabs and is null when absent.
     */
    class Tab(
        val id: String = "",
        val name: String? = null,
        val url: String? = null,
        val gameList: List<Game> = emptyList(),
        val tabList: MutableList<Tab>? = null
    )

    class Game(val id: String = "")
}
