/*
 * Extension functions that wire state sources to status-bar listeners. Each returns the source
 * flow with a side effect that runs for every emitted value, updating a shared holder or formatter
 * and then handing it to the listener. Nothing runs until a returned flow is collected, and the
 * updates happen on the collector's coroutine.
 */
package ui.statusbar

import app.battery.BatteryMonitor
import app.battery.BatteryStatus
import app.battery.BatteryStatusMediator
import app.battery.model.StatusListener
import app.network.NetworkListener
import app.network.NetworkState
import app.network.NetworkStateListener
import bluetooth.BluetoothState
import bluetooth.BluetoothStateHolder
import bluetooth.BluetoothStateListener
import bluetooth.BluetoothStateMonitor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import location.LocationMonitor
import location.LocationState
import location.LocationStateHolder
import location.LocationStateListener
import time.ClockFormat
import time.TimeMonitor
import time.TimeStateListener

internal inline fun BluetoothStateListener.updateBluetoothState(bluetoothMonitor: BluetoothStateMonitor): Flow<BluetoothState> {
    // The holder is updated before it is passed, so setBluetoothState sees the value just emitted;
    // the same holder object is passed every time.
    return bluetoothMonitor.state.onEach { bluetoothState ->
        BluetoothStateHolder.update(bluetoothState)
        setBluetoothState(BluetoothStateHolder)
    }
}

internal inline fun LocationStateListener.updateLocationState(locationMonitor: LocationMonitor): Flow<LocationState> {
    // The location flow follows the same update-then-notify order as the Bluetooth flow, using its
    // own shared holder.
    return locationMonitor.state.onEach { locationState ->
        LocationStateHolder.update(locationState)
        setLocationState(LocationStateHolder)
    }
}

inline fun NetworkStateListener.updateNetworkState(networkListener: NetworkListener): Flow<NetworkState> {
    // Unlike the other flows, the raw state goes straight to the listener with no holder in
    // between.
    return networkListener.state.onEach { networkState ->
        setNetworkState(networkState)
    }
}

inline fun StatusListener.updateStatus(
    monitor: BatteryStatusMediator,
    statusFormat: BatteryMonitor,
    periodMillis: Long,
): Flow<BatteryStatus> {
    // statusFormat is changed in place for every status and then passed itself to the listener.
    return monitor.observeStatus(periodMillis).onEach { status ->
        statusFormat.setBatteryStatus(status)
        setStatus(statusFormat)
    }
}

internal inline fun TimeStateListener.updateTime(
    timeMonitor: TimeMonitor,
    clockFormat: ClockFormat,
): Flow<Long> {
    return timeMonitor.time.onEach { time ->
        clockFormat.update(time)
        setTime(clockFormat)
    }
}
