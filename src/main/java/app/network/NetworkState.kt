package app.network

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The network that the status bar shows: Wi-Fi or cellular, connected (validated) or not, with
 * its signal level, or none.
 */
sealed class NetworkState {
    data class Wifi(val connected: Boolean, val level: SignalMonitor.SignalLevel) : NetworkState()

    data class Cellular(val connected: Boolean, val level: SignalMonitor.SignalLevel) : NetworkState()

    object Disconnected : NetworkState()
}

/** The source side: the network state as it changes. */
interface NetworkListener {
    val state: Flow<NetworkState>
}

/** The side that shows the network state. */
interface NetworkStateListener {
    fun setNetworkState(networkState: NetworkState)
}

/**
 * Turns the network signals into network states, with the level of the Wi-Fi monitor
 * or of the cellular one.
 */
class NetworkStateSource(
    private val wifiLevelMonitor: SignalMonitor,
    private val cellularSignalNetworkMonitor: SignalMonitor,
) : NetworkSignal.Listener, NetworkListener {

    private val mutableState = MutableStateFlow<NetworkState>(NetworkState.Disconnected)

    override val state: Flow<NetworkState> = mutableState

    override fun onSignal(signal: NetworkSignal) {
        mutableState.value = when (signal) {
            is NetworkSignal.Wifi -> NetworkState.Wifi(signal.validated, wifiLevelMonitor.getLevel())
            is NetworkSignal.Cellular -> NetworkState.Cellular(signal.validated, cellularSignalNetworkMonitor.getLevel())
            NetworkSignal.Disconnected -> NetworkState.Disconnected
        }
    }
}
