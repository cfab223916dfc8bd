// Plays Android's part for the app's start and its screen tests, with Robolectric as the host: it
// brings up the stand-in servers on loopback, launches the manifest's launcher activity (Robolectric
// creates the manifest's LobbyApplication first), builds each activity the app starts, runs the
// main looper, and draws and lists what the screen shows.
package com.bralevo.start

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bralevo.configserver.ConfigServer
import com.bralevo.gateway.GatewayServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.Closeable
import java.io.File
import java.math.BigDecimal
import java.time.Duration

class LobbyHost(configs: File = File("src/main/assets/configs")) : Closeable {

    /** The config server and the gateway at the ports the shipped config names. */
    val configServer = ConfigServer(configs, 8765)
    /** The HTML games' page (stubs/com/bralevo/gamepage), which the gateway gives as their launch URL. */
    val gamePage = ConfigServer(File("stubs/com/bralevo/gamepage"))
    val gateway = GatewayServer(8766).apply {
        addPlayer(GatewayServer.Player("demo", "demo1234", "EUR", mutableMapOf("casino_gaming_balance" to BigDecimal(500))))
        urls["html5_launch"] = "${gamePage.url}index.html?integration=protocol&real=0"
    }

    init {
        // The view models' factory keeps the first application it is given, as a process has one; each
        // test's app is a new one, so a later test's view models would reach an earlier test's app.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /** The intents the app sent to other apps (a browser, the store), which the host does not run. */
    val forOtherApps = ArrayList<Intent>()

    private val controllers = ArrayList<ActivityController<out Activity>>()

    /** The activity on top. */
    val activity: Activity get() = controllers.last().get()

    /** Launches the manifest's launcher activity, as the home screen does. */
    fun launch(): LobbyHost {
        val context = RuntimeEnvironment.getApplication()
        start(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
        return this
    }

    /** Runs the main looper (its clock too) and starts the activities asked for until [done] or the timeout. */
    fun runUntil(timeoutMillis: Long = 60_000, done: (Activity) -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { start(it) }
            // An activity under the top one was paused when the top one started.
            // A finished top one is paused and the one under it resumed before it stops.
            controllers.filter { it.get().isFinishing }.forEach {
                if (it === controllers.last()) { it.pause(); controllers.getOrNull(controllers.size - 2)?.resume() }
                controllers.remove(it.stop().destroy())
            }
            if (controllers.isNotEmpty() && done(activity)) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The activity on top goes to the background and comes back, as with the home button. */
    fun pauseAndResume() {
        controllers.last().pause().resume()
    }

    /** The activity on top is made again, as a rotation of the device does. */
    fun rotate() {
        controllers.last().recreate()
    }

    /** Runs the main looper for a while, for what a tap started. */
    fun settle(millis: Long = 2_000) = runUntil(millis) { false }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        val context = RuntimeEnvironment.getApplication()
        if (intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") return grantPermissions()
        // An intent no activity of the app takes goes to another app, which the host does not run.
        val name = intent.component?.className ?: context.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
            ?: return run { forOtherApps += intent; println("for another app: $intent") }
        controllers.lastOrNull()?.pause()
        controllers += Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()
    }

    /** The permission dialog, with the user allowing what the top activity asked for. */
    private fun grantPermissions() {
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** The visible views under [view], one a line, indented by depth: class, id, text and bounds. */
    fun viewTree(view: View = activity.window.decorView, depth: Int = 0): String {
        if (view.visibility != View.VISIBLE) return ""
        val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val line = "  ".repeat(depth) + view.javaClass.simpleName + id + text + " [${view.left},${view.top} ${view.width}x${view.height}]\n"
        return line + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).joinToString("") { viewTree(group.getChildAt(it), depth + 1) } } ?: "")
    }

    /** Draws the top activity's window into a PNG file. */
    fun screenshot(file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // The display draws frames on: the first one starts the screen's layout animations, the
        // one taken is drawn when they are over.
        root.draw(Canvas(bitmap))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        find(root, View::class.java).forEach { it.clearAnimation() }
        root.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    override fun close() {
        // Finished, as leaving them does: a screen lets go of what it shares only when it finishes.
        controllers.asReversed().forEach { runCatching { it.get().finish(); it.pause().stop().destroy() } }
        gateway.close()
        gamePage.close()
        configServer.close()
    }

    companion object {
        /** Views of [type] under [view], depth first. */
        fun <T : View> find(view: View, type: Class<T>): List<T> =
            (if (type.isInstance(view)) listOf(type.cast(view)) else emptyList()) +
                ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it), type) } } ?: emptyList())
    }
}
