/*
 * Tracks cellular signal strength through telephony callbacks and reports it as a SignalLevel.
 * startListening registers this listener, each strength change stores the platform level, getLevel
 * maps that stored number to a constant by ordinal, and stopListening unregisters.
 */
package signal

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import app.network.SignalMonitor
import app.network.SignalMonitor.SignalLevel

class SignalStrengthMonitor(private val telephonyManager: TelephonyManager) : PhoneStateListener(),
  SignalMonitor {
  /**
   * Stays 0, which is the first SignalLevel constant, until the first strength callback arrives.
   */
  private var signalLevel = 0

  constructor(context: Context) : this(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)

  init {
      // Queries the network type once; the result is not kept
      telephonyManager.networkType
  }

  @SuppressLint("MissingPermission")
    override fun getLevel(): SignalLevel {
      return SignalLevel.values()[signalLevel]
    }

    fun startListening() {
        telephonyManager.listen(this, LISTEN_SIGNAL_STRENGTHS)
    }

    fun stopListening() {
        telephonyManager.listen(this, LISTEN_NONE)
    }

    override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
        super.onSignalStrengthsChanged(signalStrength)
        signalLevel = signalStrength.level
    }

}
