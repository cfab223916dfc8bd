// The app's start, playing Android's part with Robolectric as the host (LobbyHost): the stand-in
// servers come up on loopback, LobbyApplication is created, the manifest's launcher activity is
// launched and the main looper runs until the main screen shows its sections; then the screen is
// written as a PNG (Robolectric's native graphics) and its visible view tree as text:
// target/lobby-start.png and target/lobby-start.txt. Run:
// mvn -B -o -q test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:exec -Dexec.executable=java -Dexec.classpathScope=test
//     -Dexec.args="-Xmx4g -Drobolectric.usePreinstrumentedJars=false -cp %classpath com.bralevo.start.LobbyStart"
package com.bralevo.start

import androidx.recyclerview.widget.RecyclerView
import com.bralevo.unified.R
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LobbyStart {

    @Test
    fun start() {
        LobbyHost().use { host ->
            val shown = host.launch().runUntil { mainScreenShown(it) }
            host.settle() // the screen's appearance animation and images
            println("${host.activity.javaClass.name}: " + if (shown) "main screen" else "the main screen did not show")
            File("target/lobby-start.txt").apply { parentFile.mkdirs() }.writeText(host.viewTree())
            host.screenshot(File("target/lobby-start.png"))
            println("wrote target/lobby-start.png and target/lobby-start.txt")
        }
    }

    companion object {
        /** The main screen shows once its section list has items on screen. */
        fun mainScreenShown(activity: android.app.Activity) =
            activity.findViewById<RecyclerView>(R.id.games_list)?.let { it.isShown && it.childCount > 0 } == true

        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(LobbyStart::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
