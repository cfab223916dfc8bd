package com.bralevo.unified.main.categories.gameicons

import com.bralevo.middle.model.Category
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.main.categories.CategoryRecordItem

/**
 * A category and the games shown with it.
 */
class CategoryRecord(override val category: Category, override val games: List<LobbyGameInfo>) : CategoryRecordItem
