package com.bralevo.middle.push

import android.content.Context
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.Lobby
import com.bralevo.middle.R
import com.bralevo.middle.push.ezpush.EzPushService
import com.bralevo.middle.push.ezpush.sdk.EzPushSDK
import com.bralevo.middle.sdk.localytics.LocalyticsWrapper
import com.bralevo.unified.utils.Logger
import io.reactivex.Completable

/**
 * Registers the device with the push SDKs that deliver the lobby's notifications: Localytics, and
 * EzPush where the licensee's SDK config has it (its id is the EzPush application, its key the
 * sender), with the last player's name.
 */
class PushImpl(private val lobby: Lobby, private val middleLayer: IMiddleLayer) : Push {

    override fun register(context: Context): Completable = Completable.fromAction {
        LocalyticsWrapper.registerPush()
        // The SDK entry is found by name, ignoring case. Without one, only Localytics is
        // registered.
        middleLayer.repository.sdkConfig?.values?.firstOrNull { EzPushService.EZ_PUSH_TAG.equals(it.name, true) }
            ?.getSdkInfoForBuildType(context)?.let { ezPush ->
                EzPushSDK.init(context, ezPush.id.orEmpty(), ezPush.key.orEmpty(), context.getString(R.string.ez_push_url))
                // Subscribed on its own, so an EzPush failure is only logged and doesn't fail
                // register.
                EzPushSDK.registerDevice(context, middleLayer.settings.savedUserName, middleLayer.languageManager.getLanguageForEzPush(context))
                    .subscribe({ }, { throwable -> Logger.e(throwable) })
            }
    }
}
