/*
 * Checks the status bar under Robolectric. The battery text and icon come from the fixture and
 * change once power is connected, and battery levels map to icon bands. The network icon is chosen
 * from transports, validation and signal level, and a tap opens only the settings screens the
 * agent allows. Icons are compared by the resource id each drawable was created from.
 */
package com.cyvanor.core.widgets.statusbar

import android.app.Application
import android.content.Intent
import android.net.NetworkCapabilities
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import app.battery.BatteryMonitor
import app.battery.BatteryStatus
import app.battery.model.BatteryState.BatteryLevel
import app.network.NetworkMonitor
import app.network.NetworkState
import app.network.NetworkStateSource
import app.network.SignalMonitor
import app.network.SignalMonitor.SignalLevel
import com.cyvanor.fms.FmsAgent
import com.cyvanor.fms.FmsData
import com.cyvanor.host.Host
import com.cyvanor.launcher.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class StatusBarTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val data = FmsData.load()

    private fun start() = Host.startLauncher(app, data).get()

    /**
     * Null when the view shows no drawable, which lets a test check that no icon is shown.
     */
    private fun ImageView.iconRes() = drawable?.let { shadowOf(it).createdFromResId }

    @Test
    fun `the bar shows the battery percent, and the charging icon once power is connected`() {
        val activity = start()
        val icon = activity.findViewById<ImageView>(R.id.statusBarBatteryIcon)!!
        assertEquals("76%", activity.findViewById<TextView>(R.id.statusBarBattery)!!.text.toString())
        // 76 percent shows the 60 icon, so the band holding 76 starts at 60.
        assertEquals(R.drawable.battery_level_60, icon.iconRes())
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        Host.settle()
        // The charging icon keeps the same band as before.
        assertEquals(R.drawable.charging_level_60, icon.iconRes())
    }

    @Test
    fun `battery levels fall in half-open bands`() {
        fun icon(charging: Boolean, level: BatteryLevel): Int {
            BatteryMonitor.INSTANCE.setBatteryStatus(BatteryStatus(charging, level))
            return BatteryMonitor.INSTANCE.iconRes
        }
        assertEquals(R.drawable.battery_level_0, icon(false, BatteryLevel.Percent(19)))
        assertEquals(R.drawable.battery_level_20, icon(false, BatteryLevel.Percent(20)))
        assertEquals(R.drawable.battery_level_80, icon(false, BatteryLevel.Percent(89)))
        // Each band includes its lower edge: 19 falls below the 20 band and 20 starts it, while 89
        // still shows 80 and 90 is full.
        assertEquals(R.drawable.battery_level_full, icon(false, BatteryLevel.Percent(90)))
        assertEquals(R.drawable.charging_level_50, icon(true, BatteryLevel.Percent(55)))
        assertEquals(R.drawable.battery_unknown, icon(false, BatteryLevel.Unknown.INSTANCE))
        // The percent text follows the last status set, here the unknown level, which gives an
        // empty text.
        assertEquals("", BatteryMonitor.INSTANCE.percentText)
    }

    @Test
    fun `the network shows Wi-Fi or cellular by level and validation, and nothing once lost`() {
        val wifi = object : SignalMonitor { override fun getLevel() = SignalLevel.Three }
        val cellular = object : SignalMonitor { override fun getLevel() = SignalLevel.One }
        // Fixed levels, three for Wi-Fi and one for cellular, so the icon's level shows which
        // transport was chosen.
        val source = NetworkStateSource(wifiLevelMonitor = wifi, cellularSignalNetworkMonitor = cellular)
        val monitor = NetworkMonitor(app, source)
        val bar = CyvanorStatusBar(app, Robolectric.buildAttributeSet().build())
        // One network object for every call, so onLost below refers to the network the
        // capabilities were reported for.
        val network = ShadowNetwork.newInstance(1)
        // Reports the given transports, with or without validation, to the monitor. It then pushes
        // the source's current state to the bar and returns the icon the bar shows.
        fun show(vararg transports: Int, validated: Boolean): Int? {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            transports.forEach { shadowOf(capabilities).addTransportType(it) }
            if (validated) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            monitor.onCapabilitiesChanged(network, capabilities)
            bar.setNetworkState(runBlocking { source.state.first() })
            return bar.findViewById<ImageView>(R.id.statusBarNetwork)!!.iconRes()
        }
        // With both transports present, Wi-Fi wins.
        assertEquals(R.drawable.wifi_level_3, show(NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR, validated = true))
        // Cellular without validation shows the off icon even though its level is one.
        assertEquals(R.drawable.cellular_off, show(NetworkCapabilities.TRANSPORT_CELLULAR, validated = false))
        assertEquals(R.drawable.cellular_level_1, show(NetworkCapabilities.TRANSPORT_CELLULAR, validated = true))
        monitor.onLost(network)
        assertEquals(NetworkState.Disconnected, runBlocking { source.state.first() })
        bar.setNetworkState(NetworkState.Disconnected)
        // Disconnected clears the network icon.
        assertNull(bar.findViewById<ImageView>(R.id.statusBarNetwork)!!.iconRes())
    }

    @Test
    fun `taps open the settings that the agent lets the user control, and only those`() {
        data.set("settings.device_controlled_wifi", "true").set("settings.device_controlled_bluetooth", "false")
        val activity = start()
        activity.findViewById<ImageView>(R.id.statusBarBluetooth)!!.performClick()
        activity.findViewById<ImageView>(R.id.statusBarNetwork)!!.performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).nextStartedActivity.action)
        // Bluetooth was tapped first but is not allowed, so the only started activity is Wi-Fi
        // settings, and taking it leaves none after.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
