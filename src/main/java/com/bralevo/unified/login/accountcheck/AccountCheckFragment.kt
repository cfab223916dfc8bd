/*
 * Builds its layout in code: a localized message over Yes and No buttons. Each tap goes through
 * answer, which calls the matching TargetNavigator method on the target fragment and removes this
 * screen from the back stack.
 */
package com.bralevo.unified.login.accountcheck

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bralevo.unified.commons.localization.I18N

/**
 * Asks a player logging in with Facebook whether they have an account; the answer goes to the
 * target fragment and this screen goes back.
 */
class AccountCheckFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                addView(TextView(context).apply { text = I18N["LOBBY_ACCOUNT_CHECK_MESSAGE"] })
                addView(Button(context).apply {
                    text = I18N["LOBBY_POPUP_YES"]
                    setOnClickListener { answer { accountCheckYesClicked() } }
                })
                addView(Button(context).apply {
                    text = I18N["LOBBY_POPUP_NO"]
                    setOnClickListener { answer { accountCheckNoClicked() } }
                })
            }

    private fun answer(call: AccountCheckContract.TargetNavigator.() -> Unit) {
        // If there is no target fragment, or it doesn't implement TargetNavigator, no method is
        // called, yet the screen still leaves the back stack.
        val target = targetFragment as? AccountCheckContract.TargetNavigator
        // popBackStack only enqueues the pop, so the target's method runs before the pop takes
        // effect.
        parentFragmentManager.popBackStack()
        target?.call()
    }

    companion object {
        fun newInstance() = AccountCheckFragment()
    }
}
