/*
 * Hosts a game's details fragment as a screen started for a result. createStartingIntent packs the
 * game, the count of opened games and the game source into extras, and onCreate reads the game and
 * source back to build the fragment. A play request from the fragment reaches finishWithGame,
 * which sets RESULT_OK with the game id and a real-or-demo flag before finishing. The closing
 * calls finish with the RESULT_CANCELED set in onCreate. Requests to open other lobby screens are
 * ignored, so control goes back to the caller.
 */
package com.bralevo.unified.gamedetails

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bralevo.middle.lobby.model.promotions.PromotionItem
import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.unified.BaseActivity
import com.bralevo.unified.R
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView

/**
 * A game's details opened from a running game (through the game advisor): playing the game
 * returns it to the caller, "gameID" and "realMode" in the result.
 */
class GameDetailsActivity : BaseActivity(), GameDetailsContract.Navigator {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the middle layer needs validation, creation stops here, so the screen gets no
        // layout, result or fragment from this method.
        if (middleLayer.needValidation()) {
            return
        }
        setContentView(R.layout.activity_game_advisor)
        // Set before any way out, so a back press or close call that finishes without a result
        // reports cancellation to the caller.
        setResult(Activity.RESULT_CANCELED)
        // Only on first creation: after a recreation the restored fragment is kept rather than
        // replaced by a new one.
        if (savedInstanceState == null) {
            // The game extra is required: an intent without it throws here through !!.
            val gameInfo = intent.getParcelableExtra<LobbyGameInfo>(EXTRA_GAME)!!
            // A missing source becomes an empty string, and the second argument is passed as null.
            replaceFragment(GameDetailsFragment.newInstance(gameInfo, null, intent.getStringExtra(EXTRA_GAME_SOURCE) ?: ""))
        }
    }

    override fun getFragmentContainerId(): Int = R.id.content_layout

    override fun getPopupFragmentContainerId(): Int = R.id.popup_content_layout

    /**
     * Real play returns only the game id from the params, with realMode true.
     */
    override fun runGame(params: LaunchGameParams) = finishWithGame(params.gameId, true)

    /**
     * Demo play drops the options and analytics parameters and returns only the id, with realMode
     * false.
     */
    override fun runGameForDemo(gameInfo: GameInfo, options: Bundle?, analyticsParams: Map<String, String>?) =
        finishWithGame(gameInfo.id, false)

    private fun finishWithGame(gameId: String, realMode: Boolean) {
        // The caller reads the extras under the keys gameID and realMode. They are set before
        // finishing so that they travel with the result.
        setResult(Activity.RESULT_OK, Intent().putExtra("gameID", gameId).putExtra("realMode", realMode))
        supportFinishAfterTransition()
    }

    /**
     * Each of the four closing paths finishes with the cancelled result set in onCreate.
     */
    override fun closeCurrentScreen() = supportFinishAfterTransition()
    override fun enqueueClosingCurrentScreen() = supportFinishAfterTransition()
    override fun goToMainScreen() = supportFinishAfterTransition()
    override fun onReconnectionDialogClose() = supportFinishAfterTransition()
    override fun navigateToForceUpdateScreen() = startForceUpdateScreen()
    override fun launchApp(checkMaintenancePage: Boolean) = startSplashScreen(checkMaintenancePage)

    // Details opened from a game lead nowhere else: these navigator calls do nothing here.

    override fun showGameDetails(gameInfo: LobbyGameInfo, view: IGameItemView?, gameSource: String) {}
    override fun handlePromotionClick(promotionItem: PromotionItem) {}
    override fun openExternalApp(packageName: String) {}
    override fun showMenu() {}
    override fun showDeposit() {}
    override fun showLogin() {}
    override fun showStandardLogin(afterLoginAction: AfterLoginAction?) {}
    override fun showSuccessfulRegistrationMessage() {}
    override fun showRegistration(gameInfo: GameInfo?) {}
    override fun showSearch(searchText: String?) {}
    override fun showSearch() {}
    override fun showAutoLogin(username: String?, password: String?, temptoken: String?, externalToken: String?, extras: Bundle?) {}

    companion object {
        private const val EXTRA_GAME = "game"
        private const val EXTRA_NUMBER_OF_OPENED_GAMES = "NUMBER_OF_OPENED_GAMES"
        private const val EXTRA_GAME_SOURCE = "game_source"

        /**
         * The count of opened games travels in the extras next to the game and its source.
         */
        fun createStartingIntent(context: Context, gameInfo: LobbyGameInfo, numberOfOpenedGames: Int, gameSource: String): Intent =
            Intent(context, GameDetailsActivity::class.java)
                    .putExtra(EXTRA_GAME, gameInfo)
                    .putExtra(EXTRA_NUMBER_OF_OPENED_GAMES, numberOfOpenedGames)
                    .putExtra(EXTRA_GAME_SOURCE, gameSource)
    }
}
