package settings

import android.content.Context
import android.content.SharedPreferences
import app.cyvanor.DeviceSettings

/**
 * The launcher's own settings: the app whitelist and the device id that the FMS agent syncs, and
 * whether onboarding was validated.
 */
class LauncherSettings(val context: Context) {

    val preferences: SharedPreferences =
        context.getSharedPreferences("launcher_settings", Context.MODE_PRIVATE)

    fun setAppWhiteList(whiteList: String?) =
        preferences.edit().putString(KEY_APP_WHITE_LIST, whiteList).apply()

    /** The stored whitelist, or null when none was synced. */
    fun getWhitelistPackage(): String? = preferences.getString(KEY_APP_WHITE_LIST, null)

    fun setCyvanorId(cyvanorId: String?) = preferences.edit().putString(KEY_CYVANOR_ID, cyvanorId).apply()

    fun isOnboardingDone(): Boolean = preferences.getBoolean(KEY_ONBOARDING_DONE, false)

    fun setOnboardingDone(done: Boolean) = preferences.edit().putBoolean(KEY_ONBOARDING_DONE, done).apply()

    /** True when the FMS auto.launch setting names an app and dev.mode is not "true". */
    fun shouldAutoLaunch(): Boolean =
        DeviceSettings.getAutoLaunch(context).isNotEmpty() &&
            !java.lang.Boolean.parseBoolean(DeviceSettings.querySetting(context, "dev.mode", SETTINGS_URI))

    companion object {
        const val KEY_APP_WHITE_LIST = "appWhiteList"
        private const val KEY_CYVANOR_ID = "cyvanorId"
        private const val KEY_ONBOARDING_DONE = "onboardingDone"
        private const val SETTINGS_URI = "content://com.cyvanor.fms.dashboard.provider/settings"
    }
}
