/*
 * Reuses GamesWithExplanationPresenter for the favourites list and replaces only the stream of
 * games it shows.
 */
package com.bralevo.unified.favorites

import com.bralevo.middle.MiddleLayer
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.games.GamesWithExplanationContract
import com.bralevo.unified.games.GamesWithExplanationPresenter
import io.reactivex.Observable

/**
 * The player's favourite games.
 */
class FavoritesPresenter(view: GamesWithExplanationContract.View,
                         navigator: GamesWithExplanationContract.Navigator?,
                         middleLayer: MiddleLayer,
                         source: String)
    : GamesWithExplanationPresenter(view, navigator, middleLayer, source) {

    /**
     * The getter reads the stream from gameLayer on every access and does not cache it. The
     * constructor's source string is a separate value that goes to the superclass.
     */
    override val source: Observable<List<LobbyGameInfo>>
        get() = middleLayer.gameLayer.favorites
}
