package com.bralevo.gameplatform.regulations.type.uk

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.bralevo.gameplatform.GameConfig
import com.bralevo.gameplatform.NCGamePlatform
import com.bralevo.gameplatform.component.ComponentProvider
import com.bralevo.gameplatform.context.GameContext
import com.bralevo.gameplatform.regulations.feature.realitycheck.RealityCheckNative
import com.bralevo.gameplatform.regulations.type.AbstractRegulation
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.commons.model.RegulationResponse
import com.bralevo.unified.commons.model.RegulationType

import de.greenrobot.event.EventBus

/**
 * UK (and MX) regulation: the reality check, and the autoplay limits the player sets when autoplay
 * starts; a reached limit stops autoplay and is told to the player once the game is idle.
 */
class UKRegulation(
    context: Context,
    type: RegulationType,
    licenseeConfig: LicenseeSettings,
    response: RegulationResponse,
    componentProvider: ComponentProvider
) : AbstractRegulation<UKRegulationEventListener>(context, type, licenseeConfig, response) {

    private val gameContext: GameContext = componentProvider.gameContext
    val activity: Activity = gameContext.gameActivity
    val gameConfig: GameConfig = componentProvider.gameConfig
    val mBus: EventBus = componentProvider.eventBus
    val mLimitsProvider = AutoPlayLimitsProvider()
    /**
     * Set by handleReachedLimits while the game is busy; it stays null until a message has to
     * wait.
     */
    var mDefferedRunnable: Runnable? = null

    val realityCheck = RealityCheckNative(componentProvider.networkManager, NCGamePlatform.get().lobby, gameContext)

    override val eventListener = UKRegulationEventListener(this)

    /**
     * The reality check is active only between resume and pause.
     */
    override fun onResume(bus: EventBus) {
        super.onResume(bus)
        realityCheck.activate()
    }

    override fun onPause(bus: EventBus, isFinishing: Boolean) {
        super.onPause(bus, isFinishing)
        // isFinishing is passed on, so the reality check can tell a final stop from a pause.
        realityCheck.deactivate(isFinishing)
    }

    fun createAutoplayStopRequest(): String = "{\"classifier\":\"StopAutoPlayRequest\"}"

    /**
     * Tells the player which limits stopped autoplay; while the game is busy the message waits for
     * the game to go idle.
     */
    fun handleReachedLimits(reachedLimits: List<AutoPlayLimitsProvider.Limit>) {
        // One line per reached limit, in the order reachedLimits gives.
        val message = reachedLimits.joinToString("\n") { I18N[it.titleKey] }
        val show = Runnable {
            NCGamePlatform.get().lobby.commonDialogs.showMessageDialog(activity, LOG_TAG, LIMIT_REACHED_REQUEST_ID, message, Bundle())
        }
        // Only one message waits. A second limit reached while the game is busy replaces the
        // first.
        if (gameContext.isBusy) mDefferedRunnable = show else show.run()
        // The counts are cleared at once, even while the message waits, so the same limit is not
        // reported again on the next update.
        mLimitsProvider.reset()
    }

    companion object {
        const val LOG_TAG = "UKRegulation"
        /**
         * The request id given to the message dialog, with LOG_TAG as its tag.
         */
        private const val LIMIT_REACHED_REQUEST_ID = 30
    }
}
