/*
 * Checks the app grid: which whitelisted, installed apps it lists, what a tap starts and how a
 * whitelist string is parsed. It also checks how the columns follow the app count and which
 * broadcasts reload the grid. Apps come from the app.* entries that FmsAgent.install registers.
 * The whitelist comes from syncdata.appWhiteList, sent by FmsAgent.sync, and Host.settle lets each
 * later change reach the grid.
 */
package com.cyvanor.launcher.application

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import application.AppSources
import application.PackageSource
import application.WhiteListEntry
import application.WhiteListProvider
import com.cyvanor.fms.FmsAgent
import com.cyvanor.fms.FmsData
import com.cyvanor.host.Host
import com.cyvanor.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApplicationGridTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val data = FmsData.load()

    private fun grid(): RecyclerView {
        return Host.startLauncher(app, data).get().findViewById(R.id.applicationList)!!
    }

    /**
     * Reads the label of each child the RecyclerView has laid out, so only attached rows are seen.
     */
    private fun RecyclerView.labels() =
        (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.appLabel)!!.text.toString() }

    @Test
    fun `the grid shows the whitelisted installed apps and starts the one tapped`() {
        val grid = grid()
        assertEquals(listOf("Mail", "Maps"), grid.labels())
        grid.getChildAt(1).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ComponentName("com.example.maps", "com.example.maps.MapActivity"), started.component)
        // Masking with the flag checks only that NEW_TASK is set, whatever other flags the start
        // added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @Test
    fun `a whitelist string gives packages and package activities`() {
        // The comma pieces " a.b ", " c.d/c.d.Main", "" and "" are expected to be trimmed, with
        // the empty ones dropped. Each piece is split at the slash, and a piece with no slash
        // gives a null class.
        assertEquals(
            listOf("a.b" to null, "c.d" to "c.d.Main"),
            WhiteListProvider().getWhiteList(" a.b , c.d/c.d.Main,,").map { it.packageName to it.className }
        )
    }

    @Test
    fun `an entry that matches no installed activity gives no app`() {
        FmsAgent.install(app, data)
        val controller = ApplicationController(app, AppSources.from(app).whiteListSource, PackageSource(app))
        val entries = setOf(WhiteListEntry("com.example.none", null), WhiteListEntry("com.example.maps", "com.example.maps.Other"))
        // Both entries are expected to give nothing. No installed activity has the first package,
        // and the second names a class other than the installed MapActivity.
        assertEquals(emptyList<Any>(), controller.mapper().toItems(entries))
    }

    @Test
    fun `up to the simple view's limit the apps fill two columns, past it the full grid`() {
        data.set("app.a", "com.example.a/com.example.a.Main/A").set("app.b", "com.example.b/com.example.b.Main/B")
            .set("app.c", "com.example.c/com.example.c.Main/C")
        data.set("syncdata.appWhiteList", "com.example.mail,com.example.a,com.example.b,com.example.c")
        val grid = grid()
        // Four apps keep two columns and five give four columns further down, so the switch comes
        // between four and five.
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)

        FmsAgent.sync(app, data.set("syncdata.appWhiteList", "com.example.mail,com.example.a,com.example.b"))
        Host.settle()
        val lookup = (grid.layoutManager as GridLayoutManager).spanSizeLookup
        // With three apps in two columns, the first two share a row and the last spans both
        // columns.
        assertEquals(listOf(1, 1, 2), (0..2).map { lookup.getSpanSize(it) })

        FmsAgent.sync(app, data.set("syncdata.appWhiteList", "com.example.mail,com.example.maps,com.example.a,com.example.b,com.example.c"))
        Host.settle()
        assertEquals(4, (grid.layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun `a package change or a dev mode setting change reloads the grid, other settings do not`() {
        data.set("syncdata.appWhiteList", "com.example.mail,com.example.maps,com.example.a,com.example.b")
        val grid = grid()
        fun broadcast(intent: Intent) {
            app.sendBroadcast(intent)
            Host.settle()
        }
        fun settingChanged(key: String) = Intent("com.cyvanor.intent.action.SETTING_CHANGED")
            .putExtra("com.cyvanor.intent.action.extra_SETTING_KEY", key)
        FmsAgent.install(app, data.set("app.a", "com.example.a/com.example.a.Main/A"))
        // The install above adds A to the package manager without any broadcast. Unchanged labels
        // after this setting change show that it caused no reload.
        broadcast(settingChanged("device_controlled_wifi"))
        assertEquals(listOf("Mail", "Maps"), grid.labels())
        broadcast(settingChanged("dev.mode"))
        assertEquals(listOf("Mail", "Maps", "A"), grid.labels())
        FmsAgent.install(app, data.set("app.b", "com.example.b/com.example.b.Main/B"))
        // PACKAGE_ADDED carries the package in a package: URI. After it, B appears as the fourth
        // whitelisted package.
        broadcast(Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.b")))
        assertEquals(listOf("Mail", "Maps", "A", "B"), grid.labels())
    }
}
