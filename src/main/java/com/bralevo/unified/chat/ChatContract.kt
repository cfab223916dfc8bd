/*
 * Declares a chat view that loads a URL, with the header's navigator and presenter contracts.
 */
package com.bralevo.unified.chat

import com.bralevo.unified.header.HeaderContract
import com.bralevo.unified.ui.IView

interface ChatContract {
    interface View : IView {
        fun loadUrl(url: String)
    }

    interface Navigator : HeaderContract.Navigator

    interface Presenter : HeaderContract.Presenter
}
