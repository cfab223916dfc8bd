/*
 * Receives a category together with the list of games shown for it.
 */
package com.bralevo.unified.main

import com.bralevo.middle.model.Category
import com.bralevo.unified.commons.model.LobbyGameInfo

interface OnMoreClickListener {
    fun onMoreClicked(category: Category, games: List<LobbyGameInfo>)
}
