/*
 * Shows clock, battery, network, Bluetooth and location indicators in a header strip and recolors
 * them from the current look-and-feel style. Nothing updates live until bindController attaches a
 * StatusBarController and registers both the controller and this view with a lifecycle. In
 * onCreate, the view then passes itself, since it implements each listener interface, to the
 * ui.statusbar update extensions together with the controller's sources. The icon setters swap the
 * image resource and then tint it again, because DrawableCompat tints the drawable object that
 * setImageResource replaces. The style field is shared between the style collector and
 * setIconTint.
 */
package com.cyvanor.core.widgets.statusbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color.parseColor
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cyvanor.launcher.R
import app.battery.BatteryMonitor
import app.battery.model.StatusListener
import app.cyvanor.LookAndFeelStyle
import app.lock.DeviceInfo
import app.cyvanor.DeviceSettings
import app.cyvanor.LookAndFeelRepository
import location.LocationStateListener
import location.LocationState
import app.log.AppLog
import app.network.NetworkStateListener
import app.network.NetworkState
import app.network.SignalMonitor
import app.statusbar.databinding.CyvanorStatusBarBinding
import time.ClockFormat
import time.TimeStateListener
import bluetooth.BluetoothStateListener
import bluetooth.BluetoothState
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ui.statusbar.updateBluetoothState
import ui.statusbar.updateLocationState
import ui.statusbar.updateNetworkState
import ui.statusbar.updateStatus
import ui.statusbar.updateTime

@SuppressLint("ResourceType")
class CyvanorStatusBar(
    context: Context,
    attributeSet: AttributeSet
) : ConstraintLayout(
    context,
    attributeSet
), DefaultLifecycleObserver, TimeStateListener, StatusListener, NetworkStateListener, BluetoothStateListener,
    LocationStateListener {

    /**
     * Null until bindController runs. If it is still null when onCreate runs, onCreate only logs a
     * warning and starts nothing.
     */
    private var controller: StatusBarController? = null
    /**
     * Starts as the repository's current style so that init can paint the background. Each value
     * from the controller's styleFlow replaces it.
     */
    private var style = LookAndFeelRepository.instance(context)
    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * ConstraintLayout.
     */
    private val binding =
        CyvanorStatusBarBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    /**
     * Opens Wi-Fi settings when DeviceInfo does not report the device as supported, or when
     * DeviceSettings reports Wi-Fi as controlled. Otherwise the tap does nothing.
     */
    private fun onWifiClick(
        controller: StatusBarController,
        view: View
    ) {
        if (!DeviceInfo.isSupported(context) || DeviceSettings.isWifiControlled(context))
            controller.openWifiSettings()
    }

    /**
     * Uses the same rule as the Wi-Fi tap, but checks the Bluetooth setting.
     */
    private fun onBluetoothClick(
        controller: StatusBarController,
        view: View
    ) {
        if (!DeviceInfo.isSupported(context) || DeviceSettings.isBluetoothControlled(context))
            controller.openBluetoothSettings()
    }

    /**
     * Unlike the Wi-Fi and Bluetooth taps, this check also depends on the Android version.
     */
    private fun onLocationClick(
        controller: StatusBarController,
        view: View
    ) {
        val locationControlled = DeviceSettings.isLocationControlled(context)
        // On supported devices the location settings open only below Android 10
        if (!DeviceInfo.isSupported(context) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && locationControlled))
            controller.openLocationSettings()
    }

    init {
        // parseColor throws IllegalArgumentException for a string it cannot parse, so a malformed
        // headerColor makes construction fail.
        setStatusBarBackgroundColor(parseColor(style.headerColor))
    }

    fun setStatusBarBackgroundColor(color: Int) {
        binding.statusBarBackground.setBackgroundColor(color)
    }

    /**
     * Text colors come straight from newStyle, but icon tints go through setIconTint, which reads
     * the style field. Callers must therefore assign style first, as the styleFlow collector in
     * onCreate does.
     */
    private fun applyStyle(newStyle: LookAndFeelStyle) {
        val textColor = parseColor(newStyle.headerTextColor)
        val headerColor = parseColor(newStyle.headerColor)
        setStatusBarBackgroundColor(headerColor)
        binding.statusBarClock.setTextColor(textColor)
        binding.statusBarBattery.setTextColor(textColor)
        setIconTint(binding.statusBarBatteryIcon)
        setIconTint(binding.statusBarNetwork)
        setIconTint(binding.statusBarBluetooth)
        setIconTint(binding.statusBarLocation)
    }

    private fun setIconTint(imageView: ImageView) {
        val color = parseColor(style.headerTextColor)
        // A view with no drawable, such as the network icon after it has been cleared, is skipped.
        imageView.drawable?.let {
            DrawableCompat.setTint(it, color)
        }
    }

    /**
     * The controller is added as an observer before this view. On the way up, its callbacks
     * therefore run first, so its receivers are registered before this view starts collecting.
     */
    fun bindController(
        lifecycleOwner: LifecycleOwner,
        controller: StatusBarController
    ) {
        this.controller = controller
        lifecycleOwner.lifecycle.addObserver(controller)
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Every flow is launched in the owner's lifecycleScope, so all collection stops when the
        // owner is destroyed.
        controller?.also {
            this.updateNetworkState(it.networkStateSource).launchIn(owner.lifecycleScope)
            this.updateStatus(
                it.batteryMonitor,
                statusFormat = BatteryMonitor.INSTANCE,
                periodMillis = 60 * 1000L
            ).launchIn(owner.lifecycleScope)
            this.updateTime(it.statusUpdater, ClockFormat).launchIn(owner.lifecycleScope)
            this.updateBluetoothState(it.bluetoothStateSource).launchIn(owner.lifecycleScope)
            this.updateLocationState(it.locationMonitor).launchIn(owner.lifecycleScope)
            // style must be assigned before applyStyle runs, because setIconTint reads the field
            // and not the parameter.
            it.styleFlow.onEach { newStyle ->
                this.style = newStyle
                applyStyle(newStyle)
            }.launchIn(owner.lifecycleScope)
            // Click listeners are set only here, so taps do nothing until onCreate runs with a
            // bound controller.
            binding.statusBarNetwork.setOnClickListener { view -> onWifiClick(it, view) }
            binding.statusBarBluetooth.setOnClickListener { view -> onBluetoothClick(it, view) }
            binding.statusBarLocation.setOnClickListener { view -> onLocationClick(it, view) }
        } ?: AppLog.warning("Controller not set!")
    }

    override fun setTime(clockFormat: ClockFormat) {
        binding.statusBarClock.text = clockFormat.text
    }

    override fun setStatus(status: BatteryMonitor) {
        binding.statusBarBattery.text = status.percentText
        binding.statusBarBatteryIcon.setImageResource(status.iconRes)
        // setImageResource installs a new drawable, so the tint must be applied again after every
        // icon change. The same holds in the Bluetooth and location setters.
        setIconTint(binding.statusBarBatteryIcon)
    }

    override fun setNetworkState(networkState: NetworkState) {
        // Maps the connection state and level to a drawable. For example, Wifi with connected true
        // and level Three gives wifi_level_3. Cellular with connected false gives cellular_off at
        // any level, and Disconnected gives null.
        val icon: Int? = when (networkState) {
            is NetworkState.Wifi -> if (!networkState.connected) R.drawable.wifi_off
            else {
                // All five levels are listed with no else branch, so adding a SignalLevel value
                // stops this from compiling until the value is handled.
                when (networkState.level) {
                    SignalMonitor.SignalLevel.Zero -> R.drawable.wifi_level_0
                    SignalMonitor.SignalLevel.One -> R.drawable.wifi_level_1
                    SignalMonitor.SignalLevel.Two -> R.drawable.wifi_level_2
                    SignalMonitor.SignalLevel.Three -> R.drawable.wifi_level_3
                    SignalMonitor.SignalLevel.Four -> R.drawable.wifi_level_4
                }
            }
            is NetworkState.Disconnected -> null
            is NetworkState.Cellular -> if (!networkState.connected) R.drawable.cellular_off
            else {
                when (networkState.level) {
                    SignalMonitor.SignalLevel.Zero -> R.drawable.cellular_level_0
                    SignalMonitor.SignalLevel.One -> R.drawable.cellular_level_1
                    SignalMonitor.SignalLevel.Two -> R.drawable.cellular_level_2
                    SignalMonitor.SignalLevel.Three -> R.drawable.cellular_level_3
                    SignalMonitor.SignalLevel.Four -> R.drawable.cellular_level_4
                }
            }
        }
        // No icon, and so no tint, while disconnected
        binding.statusBarNetwork.setImageResource(icon ?: 0)
        if (icon != null)
            setIconTint(binding.statusBarNetwork)
    }

    override fun setBluetoothState(stateFormat: BluetoothState) {
        binding.statusBarBluetooth.setImageResource(stateFormat.iconRes)
        setIconTint(binding.statusBarBluetooth)
    }

    override fun setLocationState(stateFormat: LocationState) {
        binding.statusBarLocation.setImageResource(stateFormat.iconRes)
        setIconTint(binding.statusBarLocation)
    }
}
