package app.lock

import android.content.Context
import app.cyvanor.DeviceSettings
import java.text.DateFormat
import java.util.Date

/**
 * The device's lock state and FMS management, read from the FMS agent's settings.
 */
object DeviceInfo {

    fun isDeviceLocked(context: Context): Boolean = DeviceSettings.isLocked(context)

    fun getReason(context: Context): String = DeviceSettings.getLockReason(context) ?: ""

    fun getMessage(context: Context): String = DeviceSettings.getLockMessage(context) ?: ""

    /** The lock date as text; empty when the setting is missing or not a number. */
    fun getTimeInMillis(context: Context): String =
        DeviceSettings.getLockTimeInMillis(context)
            ?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(it)) }
            ?: ""

    /** True when the FMS agent manages this device: its settings provider is installed. */
    fun isSupported(context: Context): Boolean =
        context.packageManager.resolveContentProvider("com.cyvanor.fms.dashboard.provider", 0) != null
}
