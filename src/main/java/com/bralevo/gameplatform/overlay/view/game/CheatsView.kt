/*
 * Debug text field of the game menu bar. Confirming a typed cheat passes it to the core manager,
 * but only while the network manager reports a connection.
 */
package com.bralevo.gameplatform.overlay.view.game

import android.content.Context
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.bralevo.gameplatform.component.CoreManager
import com.bralevo.unified.network.NCNetworkManager

/**
 * Debug field of the game menu bar: a cheat typed and confirmed goes to the game core while
 * connected.
 */
class CheatsView(context: Context) : EditText(context) {
    private var coreManager: CoreManager? = null
    private var networkManager: NCNetworkManager? = null

    init {
        imeOptions = EditorInfo.IME_ACTION_DONE
        setSingleLine()
        // Nothing happens offline or on an empty field, so the text stays for a retry. With no
        // core manager set, the text is still cleared but nothing is sent. Returning true consumes
        // every editor action.
        setOnEditorActionListener { _, _, _ ->
            if (networkManager?.hasConnection() == true && text.isNotEmpty()) {
                coreManager?.sendCheat(text.toString())
                text.clear()
            }
            true
        }
    }

    fun setCoreManager(coreManager: CoreManager?) {
        this.coreManager = coreManager
    }

    fun setNetworkManager(networkManager: NCNetworkManager) {
        this.networkManager = networkManager
    }
}
