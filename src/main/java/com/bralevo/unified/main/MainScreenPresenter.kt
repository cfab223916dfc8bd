/*
 * Drives the main lobby screen. On start it filters the repository's sections, rebuilds the whole
 * view through a SectionsBuilder, and subscribes so that later game-list changes reach the view;
 * on stop it disposes that subscription. Click handlers either go to the navigator, install or
 * download an app, toggle a download, or only send analytics events. The screen is registered with
 * the base class as "home_screen".
 */
package com.bralevo.unified.main

import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.downloadmanager.DownloadItem
import com.bralevo.middle.downloadmanager.DownloadManager
import com.bralevo.middle.lobby.LobbyRepository
import com.bralevo.middle.lobby.model.promotions.PromotionItem
import com.bralevo.middle.model.AppInfo
import com.bralevo.middle.model.Category
import com.bralevo.unified.common.BasePresenterWithGameItem
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.main.gamelist.GameListInteractor
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File

class MainScreenPresenter(
        gamesView: MainScreenContract.View,
        navigator: MainScreenContract.Navigator,
        middleLayer: MiddleLayer
) : BasePresenterWithGameItem<MainScreenContract.View, MainScreenContract.Navigator>(gamesView, navigator, middleLayer, "home_screen"), MainScreenContract.Presenter {
    private val lobbyRepository: LobbyRepository = middleLayer.lobbyRepository
    /**
     * The builder gets the same view, so the sections it builds land in the view that createUi has
     * just cleared.
     */
    private val sectionsBuilder: SectionsBuilder = SectionsBuilder(view, lobbyRepository, middleLayer.gameLayer)
    /**
     * Set on each onStart and disposed on onStop; each new start replaces the previous reference.
     */
    private var gamesChangeSubscription: Disposable? = null

    override fun onStart() {
        super.onStart()
        createUi()
        // The subscription starts after createUi, so game-list updates reach a view whose sections
        // are already in place.
        gamesChangeSubscription = GameListInteractor.gamesContentSubject.subscribe(Consumer { view.updateGameList(it) })
    }

    override fun onStop() {
        super.onStop()
        // Disposes only a live subscription; when onStart never ran the field is null and nothing
        // happens. The field is not cleared afterwards.
        gamesChangeSubscription?.let { if (it.isDisposed) null else it }?.dispose()
    }

    private fun createUi() {
        // Only the sections that pass contentFilter reach the builder.
        val filteredSections = middleLayer.contentFilter.filterItems(lobbyRepository.content.getSections())
        view.clearVisualState()
        sectionsBuilder.buildSections(filteredSections)
        view.animateAppearanceIfNeeded()
    }

    override fun categoryClicked(category: Category) {
        // The navigator is nullable, and !! throws if it is null; the other navigation handlers
        // behave the same way.
        navigator!!.openCategory(category)
    }

    override fun onMoreClicked(category: Category, games: List<LobbyGameInfo>) {
        navigator!!.openCategory(category, ArrayList(games))
    }

    override fun headerClicked() {
        view.scrollContentUp()
    }

    override fun promotionBannerClicked(promotionItem: PromotionItem) {
        navigator!!.handlePromotionClick(promotionItem)
        // The extra map_opened event needs all four conditions: the licensee flag, an OpenUrl
        // action, a non-null url, and that url equal to "krise". The navigator handles the click
        // first, and banner_click is sent for every banner.
        if (middleLayer.repository.licenseeSettings.isKriseEnabled && promotionItem.action == Action.OpenUrl && promotionItem.actionData!!.url != null && promotionItem.actionData!!.url == "krise") {
            middleLayer.analytics.sendEvent(Events.just("map_opened").withPlaceholder("{map_source}", "promo_banner"))
        }
        middleLayer.analytics.sendEvent(Events.just("banner_click"))
    }

    override fun promotionsMoreButtonClicked() {
        navigator!!.openImsPage(UrlType.PROMOTIONS, I18N.get("LOBBY_PROMOTIONS_SCREEN_TITLE"))
    }

    override fun onItemClick(appModel: AppInfo, downloadItem: DownloadItem?) {
        // The cases are tried in order: an installed app is opened; otherwise a downloaded item is
        // installed; otherwise a Google Play link opens the store; otherwise a download starts
        // only when downloadItem exists. For example, a missing app with no downloadItem and a
        // non-Play link does nothing.
        if (appModel.isInstalled) {
            navigator!!.openExternalApp(appModel.applicationId)
        } else if (downloadItem?.files != null && downloadItem.state === DownloadItem.State.Downloaded) {
            // Only the first entry of files is installed, and it is cast to File.
            AndroidUtils.installApplication(downloadItem.files[0] as File, view.getContext())
        } else {
            if (AndroidUtils.isGooglePlayLink(appModel.googlePlayLink)) {
                AndroidUtils.openInGooglePlay(view.getContext(), appModel.googlePlayLink)
            } else if (downloadItem != null) {
                middleLayer.moreAppsModel.downloadApp(appModel, downloadItem)
            }
        }
    }

    override fun onProgressClick(downloadItem: DownloadItem) {
        // Only the Paused state resumes the download; every other state, including an active
        // download, is paused.
        if (downloadItem.state === DownloadItem.State.Paused) {
            DownloadManager.get().download(downloadItem)
        } else {
            DownloadManager.get().pauseDownload(downloadItem)
        }
    }

    override fun onMoreInfoClicked(url: String) {
        navigator!!.openUrlWithMode(url)
    }

    override fun onGameTourClicked(gameTour: GameTourModel) {
        navigator!!.openGameTour(gameTour)
    }

    override fun onShowGameToutInfoClicked() {
        view.showMessageDialog(I18N.get("LOBBY_GAME_TOUR_INFO_MESSAGE"))
    }

    override fun filterButtonClicked() {
        // This handler and sortButtonClicked only send an analytics event; they do not open
        // anything.
        middleLayer.analytics.sendEvent(Events.just("filters_opened"))
    }

    override fun sortButtonClicked() {
        middleLayer.analytics.sendEvent(Events.just("sorting_opened"))
    }

}
