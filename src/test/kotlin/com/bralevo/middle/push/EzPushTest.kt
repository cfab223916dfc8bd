package com.bralevo.middle.push

import android.app.Application
import android.content.pm.PackageInfo
import com.bralevo.ezpush.EzPushServer
import com.bralevo.middle.push.ezpush.sdk.EzPushSDK
import com.bralevo.middle.push.ezpush.sdk.gson.messages.UpdateUserTags
import com.bralevo.unified.commons.AndroidUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EzPushTest {

    private val context: Application = RuntimeEnvironment.getApplication()
    private val server = EzPushServer()

    @After
    fun close() = server.close()

    @Test
    fun deviceRegistersWithItsPushTokenAndGetsTags() {
        // Play services are there, so Firebase gives the push token.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        EzPushSDK.init(context, "app-1", "sender-1", server.url)

        EzPushSDK.registerDevice(context, "alice", "en").blockingAwait(5, SECONDS)
        EzPushSDK.updateUserTags(listOf(UpdateUserTags.Tag("vip", "gold"))).blockingAwait(5, SECONDS)

        val hwid = AndroidUtils.getAndroidDeviceId(context)
        assertEquals("alice", server.devices.getValue(hwid).get("userName").asString)
        assertEquals(mapOf("vip" to "gold"), server.tags[hwid])
    }
}
