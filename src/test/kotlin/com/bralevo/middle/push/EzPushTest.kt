/*
 * Checks push registration against a local EzPush server, first directly through EzPushSDK. The
 * second pass goes through a full lobby launch from edited config files, followed by a login on
 * the gateway. The server keeps each device's registration JSON and its tags keyed by hardware id,
 * so the assertions look them up with AndroidUtils.getAndroidDeviceId. Both tests make the package
 * com.google.android.gms appear installed before any registration.
 */
package com.bralevo.middle.push

import android.app.Application
import android.content.pm.PackageInfo
import com.bralevo.ezpush.EzPushServer
import com.bralevo.middle.push.ezpush.sdk.EzPushSDK
import com.bralevo.middle.push.ezpush.sdk.gson.messages.UpdateUserTags
import com.bralevo.start.LobbyHost
import com.bralevo.start.LobbyStart
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.MainActivity
import com.bralevo.unified.commons.AndroidUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EzPushTest {

    private val context: Application = RuntimeEnvironment.getApplication()
    private val server = EzPushServer()

    /**
     * Closes the server the first test uses; the second test opens and closes its own on a fixed
     * port.
     */
    @After
    fun close() = server.close()

    @Test
    fun deviceRegistersWithItsPushTokenAndGetsTags() {
        // Play services are there, so Firebase gives the push token.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        // init must come before registerDevice and updateUserTags, which talk to server.url.
        EzPushSDK.init(context, "app-1", "sender-1", server.url)

        // With a timeout, blockingAwait returns false instead of throwing when time runs out, so
        // the assertions below are what detect a registration that never arrived.
        EzPushSDK.registerDevice(context, "alice", "en").blockingAwait(5, SECONDS)
        EzPushSDK.updateUserTags(listOf(UpdateUserTags.Tag("vip", "gold"))).blockingAwait(5, SECONDS)

        val hwid = AndroidUtils.getAndroidDeviceId(context)
        // getValue throws if no device was stored under this id.
        assertEquals("alice", server.devices.getValue(hwid).get("userName").asString)
        assertEquals(mapOf("vip" to "gold"), server.tags[hwid])
    }

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    @Config(application = LobbyApplication::class)
    fun lobbyRegistersTheDeviceWithEzPushAndItsPushTokenWithTheGatewayAtLogin() {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        // A licensee with EzPush and the location check.
        val configs = folder.newFolder("configs").also { File("src/main/assets/configs").copyRecursively(it) }
        edit(File(configs, "base.json")) {
            // Adds an ezpush entry whose id is demo-app and whose key is sender-1, and turns the
            // location check on with type 1.
            getAsJsonObject("Licensee_SDK").add("ezpush", JsonParser.parseString("""{"name": "EzPush", "id": "demo-app", "key": "sender-1"}"""))
            getAsJsonObject("Licensee_Settings").add("location_check", JsonParser.parseString("""{"enabled": true, "type": 1}"""))
        }
        // The licensee environment's application becomes demo-app, the same id as the ezpush
        // entry; the device's applicationId is asserted to be this value.
        edit(File(configs, "brands/demo/env/local.json")) { getAsJsonObject("LicenseeEnvironmentConfig").addProperty("application", "demo-app") }
        EzPushServer(8768).use { ezPush ->
            LobbyHost(configs).use { host ->
                assertTrue(host.launch().runUntil { LobbyStart.mainScreenShown(it) })
                val hwid = AndroidUtils.getAndroidDeviceId(context)
                // runUntil keeps the lobby running up to 5,000 until the server holds this device.
                assertTrue(host.runUntil(5_000) { ezPush.devices.containsKey(hwid) })
                val token = ezPush.devices.getValue(hwid).get("pushToken").asString
                assertEquals("demo-app", ezPush.devices.getValue(hwid).get("applicationId").asString)
                (host.activity as MainActivity).middleLayer.userService.login("demo", "demo1234", emptyMap())
                // After login, waits up to 15,000 for the gateway's player demo to record the same
                // push token under this device id; the !! fails at once if the gateway has no such
                // player.
                assertTrue(host.runUntil(15_000) { host.gateway.playerOf("demo")!!.pushDevices[hwid] == token })
            }
        }
    }

    /**
     * Parses the file, applies the change to its root object, and writes it back as compact JSON,
     * so the original formatting is lost.
     */
    private fun edit(file: File, change: JsonObject.() -> Unit) =
        file.writeText(JsonParser.parseString(file.readText()).asJsonObject.apply(change).toString())
}
