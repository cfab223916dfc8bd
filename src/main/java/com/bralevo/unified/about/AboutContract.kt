/*
 * Declares the about screen's view, which shows an AboutInfo, and reuses the header's navigator
 * and presenter contracts unchanged.
 */
package com.bralevo.unified.about

import com.bralevo.middle.lobby.model.AboutInfo
import com.bralevo.unified.header.HeaderContract
import com.bralevo.unified.ui.IView

interface AboutContract {
    interface View : IView {
        fun showInfo(aboutInfo: AboutInfo)
    }

    interface Navigator : HeaderContract.Navigator

    interface Presenter : HeaderContract.Presenter
}
