/*
 * Forwards the stored app whitelist to the app sources' whitelist each time that one preference
 * key changes, and ignores every other key. It listens only from the owner's onCreate to its
 * onDestroy, so it must observe a lifecycle that reaches CREATED, and changes outside that span
 * are not forwarded.
 */
package com.cyvanor.launcher.preference

import android.content.SharedPreferences
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import application.AppSources
import settings.LauncherSettings

/**
 * While its owner lives, hands a whitelist stored in the launcher settings to the running
 * launcher's whitelist.
 */
class PreferenceController(
    private val settings: LauncherSettings
) : DefaultLifecycleObserver, SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onCreate(owner: LifecycleOwner) {
        settings.preferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        settings.preferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        if (key == LauncherSettings.KEY_APP_WHITE_LIST) {
            // A null whitelist, as after the key is removed, forwards nothing.
            settings.getWhitelistPackage()?.let {
                AppSources.from(settings.context).whiteListSource.addToWhiteList(it)
            }
        }
    }
}
