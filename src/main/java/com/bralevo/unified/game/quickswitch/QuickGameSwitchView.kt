/*
 * A passive overlay view that shows previous and next game switches over a running game. It
 * creates its own QuickGameSwitchPresenter and reports attach, detach, switch actions and tip
 * closing to it. The presenter calls back the show and hide methods to fill the icons and texts,
 * to toggle the switches and the tip, and to enable or disable swiping. hideSwitches and
 * showSwitches go through the presenter instead of changing the views directly. One flag,
 * isSwipeEnabled, gates both the fling path and the tap path.
 */
package com.bralevo.unified.game.quickswitch

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.game.QuickGameSwitch
import com.bralevo.unified.commons.localization.I18N

import kotlin.math.abs

/**
 * The quick game switch over a running game: the previous and the next game at the screen's
 * sides, switched to by a swipe on them (or a tap), and the tip that tells of it until it is closed.
 */
class QuickGameSwitchView(context: Context) : FrameLayout(context), QuickGameSwitch, QuickGameSwitchContract.View {

    /**
     * Assumes the application context is a LobbyApplication; with any other application the cast
     * throws.
     */
    private val middleLayer = (context.applicationContext as LobbyApplication).middleLayer
    private val presenter: QuickGameSwitchContract.Presenter = QuickGameSwitchPresenter(this, middleLayer, middleLayer.userGameService)
    /**
     * Checked on every gesture, so a change from disableSwipe or enableSwipe applies from the next
     * touch on.
     */
    private var isSwipeEnabled = true

    init {
        View.inflate(context, R.layout.view_quick_game_switch, this)
        switchOn(findViewById(R.id.previous_game_switch)) { presenter.onPreviousGameSwitchAction() }
        switchOn(findViewById(R.id.next_game_switch)) { presenter.onNextGameSwitchAction() }
        findViewById<View>(R.id.game_switch_tip_close).setOnClickListener { presenter.onCloseTip() }
    }

    /**
     * A swipe across the side's view, or a tap on it, switches while swiping is enabled.
     */
    private fun switchOn(view: View, action: () -> Unit) {
        val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Only mostly horizontal flings count, in either direction. For example, velocityX
                // -200 and velocityY 50 switches, while velocityX 50 and velocityY 200 does not.
                val fling = isSwipeEnabled && abs(velocityX) > abs(velocityY)
                if (fling) action()
                return fling
            }
        })
        // When the detector reports a fling, the view gets a cancelled copy of the event so that
        // its press state ends and no click follows. The copy is recycled afterwards. Every other
        // event goes to the view's normal handling, which is how taps reach the click listener.
        view.setOnTouchListener { v, event ->
            if (detector.onTouchEvent(event)) {
                val cancel = MotionEvent.obtain(event).apply { setAction(MotionEvent.ACTION_CANCEL) }
                v.onTouchEvent(cancel)
                cancel.recycle()
                true
            } else v.onTouchEvent(event)
        }
        // Taps check the same flag as flings, so disabling swipe also blocks tapping a switch.
        view.setOnClickListener { if (isSwipeEnabled) action() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The context must be an Activity. The login state is read once, when the view is
        // attached.
        presenter.onAttachedToWindow(context as Activity, middleLayer.userService.userState.isLoggedIn)
    }

    override fun onDetachedFromWindow() {
        // The presenter is told before super.onDetachedFromWindow runs.
        presenter.onDetachedFromWindow()
        super.onDetachedFromWindow()
    }

    override fun hideSwitches() = presenter.onHideSwitches()

    override fun showSwitches() = presenter.onShowSwitches()

    override fun setVisibilityPreviousSwipeActionView(visibility: Boolean) {
        findViewById<View>(R.id.previous_game_switch).visibility = if (visibility) View.VISIBLE else View.GONE
    }

    override fun setVisibilityNextSwipeActionView(visibility: Boolean) {
        findViewById<View>(R.id.next_game_switch).visibility = if (visibility) View.VISIBLE else View.GONE
    }

    override fun showPreviousGameSwitch(imageUri: Uri?, previousText: String?) {
        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.previous_game_icon))
        findViewById<TextView>(R.id.previous_game_text).text = previousText
    }

    override fun showNextGameSwitch(imageUri: Uri?, nextText: String?) {
        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.next_game_icon))
        findViewById<TextView>(R.id.next_game_text).text = nextText
        // The presenter is notified only after the next switch's icon and text have been set.
        presenter.onNextGameSwitchInitialized()
    }

    /**
     * Hides the tip and replaces the next game's text in one call.
     */
    override fun hideTip(nextText: String?) {
        findViewById<View>(R.id.game_switch_tip).visibility = View.GONE
        findViewById<TextView>(R.id.next_game_text).text = nextText
    }

    override fun showTip(topTip: String?, nextTip: String?) {
        findViewById<TextView>(R.id.game_switch_top_tip).text = topTip
        findViewById<TextView>(R.id.game_switch_next_tip).text = nextTip
        // The close button's label is set again each time the tip is shown.
        findViewById<TextView>(R.id.game_switch_tip_close).text = I18N.get("LOBBY_BUTTON_OK")
        findViewById<View>(R.id.game_switch_tip).visibility = View.VISIBLE
    }

    override fun hideSwitchViews() {
        findViewById<View>(R.id.game_switches).visibility = View.GONE
    }

    override fun showSwitchViews() {
        findViewById<View>(R.id.game_switches).visibility = View.VISIBLE
    }

    override fun disableSwipe() {
        isSwipeEnabled = false
    }

    override fun enableSwipe() {
        isSwipeEnabled = true
    }
}
