/*
 * Reads the current Wi-Fi RSSI on each call and maps it to a SignalLevel, keeping no state between
 * calls.
 */
package wifi

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import app.network.SignalMonitor
import app.network.SignalMonitor.SignalLevel

class WifiLevelMonitor(private val wifiManager: WifiManager) : ConnectivityManager.NetworkCallback(), SignalMonitor {

    constructor(context: Context): this(context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)

    override fun getLevel(): SignalLevel {
        val numberOfLevels = SignalLevel.values().size
        val wifiInfo: WifiInfo = wifiManager.connectionInfo
        // The RSSI is bucketed into as many levels as there are constants, so the index stays in
        // range; with five constants, -50 dBm gives index 4.
        return SignalLevel.values()[WifiManager.calculateSignalLevel(wifiInfo.rssi, numberOfLevels)]
    }
}
