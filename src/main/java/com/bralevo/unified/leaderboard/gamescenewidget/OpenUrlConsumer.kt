/*
 * Rx Consumer that hands each emitted URL string to the hosting activity's external page
 * navigation.
 */
package com.bralevo.unified.leaderboard.gamescenewidget

import androidx.fragment.app.FragmentActivity
import com.bralevo.unified.commons.webkit.ExternalPageNavigator
import com.bralevo.unified.commons.webkit.ExternalPageParams
import io.reactivex.functions.Consumer

internal class OpenUrlConsumer(private val activity: FragmentActivity) : Consumer<String> {

    /**
     * The activity must implement ExternalPageNavigator, or the cast fails with
     * ClassCastException.
     */
    override fun accept(url: String) {
        (activity as ExternalPageNavigator).openUrl(ExternalPageParams(url), true)
    }
}
