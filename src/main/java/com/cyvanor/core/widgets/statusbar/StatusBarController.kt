/*
 * Owns every source and broadcast receiver behind the status bar and ties their lifetime to a
 * LifecycleOwner. onCreate starts signal listening and registers the network callback, the
 * receivers and the style delegate. onDestroy undoes each of these and also releases the theme
 * store. Receivers turn broadcasts into state for the public sources that CyvanorStatusBar
 * collects. onResume starts one coroutine that pulls the current network, Bluetooth and location
 * state and starts the clock, and onPause cancels that coroutine. Style changes from the delegate
 * are republished through styleFlow.
 */
package com.cyvanor.core.widgets.statusbar

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.battery.BatteryStatusMediator
import app.battery.BatteryStatusSource
import app.battery.PowerReceiver
import app.cyvanor.LookAndFeelStyle
import app.cyvanor.LookAndFeelRepository
import location.LocationMonitor
import location.LocationReceiver
import app.network.NetworkMonitor
import app.network.NetworkStateSource
import time.NetworkReceiver
import time.TimeMonitor
import bluetooth.BluetoothReceiver
import bluetooth.BluetoothStateMonitor
import com.cyvanor.core.widgets.delegates.LookAndFeelDelegate
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import signal.SignalStrengthMonitor
import ui.statusbar.toBluetoothState
import ui.statusbar.toChargeState
import ui.statusbar.toLocationState
import wifi.WifiLevelMonitor

class StatusBarController(
    private val context: Context
) : DefaultLifecycleObserver, LookAndFeelDelegate.StyleListener {
    /**
     * Holds the coroutine started by the latest onResume. onPause cancels it; while it is still
     * null, before any resume, that cancel does nothing.
     */
    private var statusBarJob: Job? = null
    val batteryMonitor = BatteryStatusMediator(BatteryStatusSource(context))
    private val wifiLevelMonitor = WifiLevelMonitor(context)
    private val signalStrengthMonitor = SignalStrengthMonitor(context)
    val networkStateSource = NetworkStateSource(
        wifiLevelMonitor = wifiLevelMonitor,
        cellularSignalNetworkMonitor = signalStrengthMonitor
    )
    /**
     * Its NetworkSignal events go to networkStateSource, the same object that holds the Wi-Fi
     * level and signal-strength monitors.
     */
    private val networkMonitor = NetworkMonitor(
        context = context,
        listener = networkStateSource
    )
    val bluetoothStateSource: BluetoothStateMonitor = BluetoothStateMonitor()
    val locationMonitor = LocationMonitor(context)
    val statusUpdater = TimeMonitor()
    private var lookAndFeelDelegate = LookAndFeelDelegate(context, this)
    /**
     * replay = 1 keeps the latest style for a collector that subscribes later, such as the view's
     * onCreate. The extra buffer slot gives tryEmit room to accept a value without suspending.
     */
    private val styleEvents = MutableSharedFlow<LookAndFeelStyle>(replay = 1, extraBufferCapacity = 1)
    val styleFlow = styleEvents.asSharedFlow()
    private var themeStore = LookAndFeelRepository()
    private val batteryReceiver: PowerReceiver =
        PowerReceiver(
            context, {
                // Broadcasts that toChargeState maps to null are dropped and never reach
                // batteryMonitor.
                it.toChargeState()?.let { event -> batteryMonitor.postEvent(event) }
            }
        )
    private val bluetoothReceiver: BluetoothReceiver =
        BluetoothReceiver(
            context = context, listener = { bluetoothStateSource.emitState(it.toBluetoothState()) }
        )
    private val locationReceiver: LocationReceiver =
        LocationReceiver(
            context = context, listener = { locationMonitor.update(it.toLocationState()) }
        )
    private val networkReceiver: NetworkReceiver =
        NetworkReceiver(
            context = context, listener = {
                statusUpdater.refresh()
            }
        )

    override fun onResume(owner: LifecycleOwner) {
        // Refresh every indicator once each time the owner resumes
        statusBarJob = owner.lifecycleScope.launch {
            networkMonitor.requestNetworkUpdate()
            bluetoothStateSource.requestBluetoothUpdate()
            locationMonitor.requestLocationUpdate()
            statusUpdater.startUpdates()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Each call here pairs with a registration in onCreate. themeStore.release has no
        // counterpart there.
        signalStrengthMonitor.stopListening()
        networkMonitor.unregister()
        batteryReceiver.unregister()
        bluetoothReceiver.unregister()
        locationReceiver.unregister()
        networkReceiver.unregister()
        lookAndFeelDelegate.onDestroy(owner)
        themeStore.release(context)
    }

    override fun onCreate(owner: LifecycleOwner) {
        signalStrengthMonitor.startListening()
        networkMonitor.register()
        batteryReceiver.register()
        bluetoothReceiver.register()
        locationReceiver.register()
        networkReceiver.register()
        lookAndFeelDelegate.onCreate(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        statusBarJob?.cancel("End of statusBar coroutine")
    }

    override fun onStyleChanged(style: LookAndFeelStyle) {
        // tryEmit does not suspend, so the delegate can call this from ordinary, non-coroutine
        // code.
        styleEvents.tryEmit(style)
    }

    private fun launchSettings(intentAction: String) {
        // The intent carries only the settings action, with FLAG_ACTIVITY_CLEAR_TOP as its single
        // flag.
        val intent = Intent(intentAction).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        context.startActivity(intent)
    }

    fun openWifiSettings() = launchSettings(Settings.ACTION_WIFI_SETTINGS)

    fun openBluetoothSettings() = launchSettings(Settings.ACTION_BLUETOOTH_SETTINGS)

    fun openLocationSettings() = launchSettings(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
}
