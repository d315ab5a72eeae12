/*
 * Turns Android connectivity callbacks into NetworkSignal values for a single listener. After
 * register(), the system calls onCapabilitiesChanged and onLost. requestNetworkUpdate() reads the
 * active network's capabilities on demand and sends them through the same mapping, so pushed and
 * pulled updates produce the same signals. unregister() must follow an earlier register() with
 * this same callback object.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NetworkMonitor(
    private val connectivityManager: ConnectivityManager,
    private val listener: NetworkSignal.Listener
) : ConnectivityManager.NetworkCallback() {
    /**
     * A request built with no extra criteria, used as the filter when register() subscribes this
     * callback.
     */
    private val networkRequest = NetworkRequest.Builder().build()

    constructor(
        context: Context,
        listener: NetworkSignal.Listener
    ) : this(
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager,
        listener = listener
    )

    fun register() {
        connectivityManager.registerNetworkCallback(
            networkRequest,
            this
        )
    }

    fun unregister() {
        connectivityManager.unregisterNetworkCallback(this)
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        super.onCapabilitiesChanged(
            network,
            networkCapabilities
        )
        // Every capability change goes through the same mapping that requestNetworkUpdate uses.
        dispatchCapabilities(networkCapabilities)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        // Any lost network is reported as Disconnected, whatever its transport was.
        listener.onSignal(NetworkSignal.Disconnected)
    }

    suspend fun requestNetworkUpdate() {
        withContext(Dispatchers.IO) {
            // If the lookup returns null, for example when there is no active network, nothing is
            // dispatched.
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                ?.let(::dispatchCapabilities)
        }
    }

    private fun dispatchCapabilities(capabilities: NetworkCapabilities) {
        // The VALIDATED capability becomes the connectivity flag, and the flag is passed into
        // whichever signal is chosen.
        val connectivityCheck = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Only Wi-Fi and cellular transports are reported to the listener
        val connectionSignal = when {
            // Wi-Fi is checked first, so capabilities that carry both Wi-Fi and cellular
            // transports produce Wifi. For example, Wi-Fi without VALIDATED gives Wifi(false).
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkSignal.Wifi(connectivityCheck)
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkSignal.Cellular(connectivityCheck)
            else -> null
        }
        if (connectionSignal != null)
            listener.onSignal(connectionSignal)
    }
}
