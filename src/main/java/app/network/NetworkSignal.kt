package app.network

/**
 * What the connectivity callbacks report: a Wi-Fi or cellular network, validated or not, or a
 * lost network.
 */
sealed class NetworkSignal {
    interface Listener {
        fun onSignal(signal: NetworkSignal)
    }

    data class Wifi(val validated: Boolean) : NetworkSignal()

    data class Cellular(val validated: Boolean) : NetworkSignal()

    object Disconnected : NetworkSignal()
}

/**
 * A radio's signal level, from Zero to Four.
 */
interface SignalMonitor {
    fun getLevel(): SignalLevel

    enum class SignalLevel { Zero, One, Two, Three, Four }
}
