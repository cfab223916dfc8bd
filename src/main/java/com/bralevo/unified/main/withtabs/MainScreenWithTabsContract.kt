package com.bralevo.unified.main.withtabs

import com.bralevo.unified.main.MainScreenContract

/**
 * The main screen whose sections sit on tabs; each tab's presenter drives a main screen view.
 */
interface MainScreenWithTabsContract {
    /**
     * Adds nothing, so any main screen presenter can drive a tab.
     */
    interface Presenter : MainScreenContract.Presenter
}
