package ui.statusbar

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.battery.model.BatteryState
import bluetooth.BluetoothState
import location.LocationState

/** The charge state of a power broadcast's action; null for any other action. */
fun String.toChargeState(): BatteryState.ChargeState? = when (this) {
    Intent.ACTION_POWER_CONNECTED -> BatteryState.ChargeState.Connected
    Intent.ACTION_POWER_DISCONNECTED -> BatteryState.ChargeState.Disconnected
    else -> null
}

/** The state that a Bluetooth adapter state shows. */
fun Int.toBluetoothState(): BluetoothState =
    if (this == BluetoothAdapter.STATE_ON) BluetoothState.On else BluetoothState.Off

/** The state that location being enabled, or not, shows. */
fun Boolean.toLocationState(): LocationState = if (this) LocationState.On else LocationState.Off

/**
 * A receiver of some broadcast actions that hands its listener what [read] takes from each. Each
 * register needs a matching unregister.
 */
abstract class StateReceiver<T>(
    private val context: Context,
    private val listener: (T) -> Unit,
    vararg actions: String,
) : BroadcastReceiver() {

    private val filter = IntentFilter().apply { actions.forEach(::addAction) }

    protected abstract fun read(context: Context, intent: Intent): T

    fun register() {
        context.registerReceiver(this, filter)
    }

    fun unregister() {
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        listener(read(context, intent))
    }
}
