/*
 * Shows one notification row in a recycler section, but only while the verification helper says
 * the section should be shown. Between resume and pause it subscribes through observePhase, and
 * each callback recomputes whether the row is visible. The result is stored in count, which
 * itemCount reports. Clicking the row calls onClick.
 */
package com.bralevo.unified.main.verification

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.bralevo.middle.features.userverification.UserVerificationHelper
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.recycler.BaseViewHolder
import com.bralevo.unified.recycler.SingleRowSection
import com.bralevo.unified.utils.StyleHelper

import io.reactivex.disposables.Disposable

class UserVerificationSection(
    context: Context,
    lifecycle: Lifecycle,
    private val verificationHelper: UserVerificationHelper,
    private val style: Style,
    private val onClick: () -> Unit
) : SingleRowSection<BaseViewHolder>(context) {

    /**
     * Holds only 0 or 1 and starts at 0, so no row appears until a phase callback reports the
     * section as shown.
     */
    private var count = 0

    init {
        lifecycle.addObserver(object : LifecycleObserver {

            // Kept across events so the pause handler can dispose the subscription made on the
            // last resume.
            var disposable: Disposable? = null

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun registerObserver() {
                disposable = verificationHelper.observePhase {
                    val isSectionShown = verificationHelper.isShowVerificationSection()
                    val newCount = if (isSectionShown) 1 else 0
                    // Refreshes only on a real change. For example, a repeated "shown" callback
                    // keeps count at 1 and does not trigger notifyDataSetChanged.
                    if (count != newCount) {
                        count = newCount
                        notifyDataSetChanged()
                    }
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun unregisterObserver() {
                // Does nothing when there was no resume, leaving disposable null, or when the
                // subscription is already disposed.
                disposable?.takeUnless { it.isDisposed }?.dispose()
            }
        })
    }

    override val itemCount get() = count

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_verification_layout, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(private val view: View) : BaseViewHolder(view) {

        override fun bind(position: Int) {
            // Reassigned on every bind, so the latest listener replaces the earlier one.
            view.setOnClickListener { onClick() }
            val notificationText: TextView = view.findViewById(R.id.notification_text)
            // The localized string is parsed as HTML before it is displayed.
            notificationText.text = AndroidUtils.fromHtml(I18N.get("LOBBY_NOTIFICATION_BUSINESS_PHASE"))
            StyleHelper.applyBackground(view, style)
            StyleHelper.applyLabelStyle(view.findViewById<TextView>(R.id.notification_text), style.getContentStyle("label:notification"))
        }
    }
}
