package com.cyvanor.launcher

import android.app.Application
import android.content.Intent
import app.home.HomeFragment
import application.AppSources
import com.cyvanor.fms.FmsAgent
import com.cyvanor.fms.FmsData
import com.cyvanor.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import settings.LauncherSettings

@RunWith(RobolectricTestRunner::class)
class LauncherBroadcastReceiverTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val data = FmsData.load()

    /**
     * Calls onReceive directly, so it runs synchronously, with no registration and no looper. Both
     * extras are always put, and each is null when not given.
     */
    private fun receive(action: String, key: String? = null, value: String? = null) =
        LauncherBroadcastReceiver().onReceive(app, Intent(action)
            .putExtra("com.cyvanor.intent.action.extra_SETTING_KEY", key)
            .putExtra("com.cyvanor.intent.action.extra_SETTING_VALUE", value))

    /**
     * Robolectric takes the start off its queue. Each call therefore sees only the starts since
     * the last call, and gives null when there were none.
     */
    private fun startedLauncher() = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun `boot and lock state changes bring the launcher up`() {
        FmsAgent.install(app, data)
        receive(Intent.ACTION_BOOT_COMPLETED)
        assertEquals(LauncherActivity::class.java.name, startedLauncher())
        receive("com.cyvanor.intent.action.LOCK_STATE_CHANGED")
        assertEquals(LauncherActivity::class.java.name, startedLauncher())
    }

    @Test
    fun `an auto launch or dev mode change brings the launcher up only to auto launch`() {
        // FmsData.table("settings") strips the settings. prefix, so this becomes the row
        // auto.launch, the same key the broadcast names.
        data.set("settings.auto.launch", "com.example.maps")
        FmsAgent.install(app, data)
        receive("com.cyvanor.intent.action.SETTING_CHANGED", "auto.launch")
        assertEquals(LauncherActivity::class.java.name, startedLauncher())

        data.set("settings.dev.mode", "true")
        FmsAgent.install(app, data)
        receive("com.cyvanor.intent.action.SETTING_CHANGED", "dev.mode")
        // The earlier start was already taken off the queue, and auto.launch is still set. Null
        // here therefore means the dev mode change started nothing.
        assertNull(startedLauncher())
    }

    @Test
    fun `synced data stores the whitelist and the device id`() {
        FmsAgent.install(app, data)
        receive("com.cyvanor.intent.action.SYNC_DATA_CHANGED", "appWhiteList", "com.example.notes")
        receive("com.cyvanor.intent.action.SYNC_DATA_CHANGED", "cyvanorId", "CYV-9")
        val settings = LauncherSettings(app)
        assertEquals("com.example.notes", settings.getWhitelistPackage())
        assertEquals("CYV-9", settings.preferences.getString("cyvanorId", null))
    }

    @Test
    fun `a whitelist synced while the launcher runs reaches its whitelist`() {
        Host.startLauncher(app, data)
        // set returns the same FmsData, so sync broadcasts the new whitelist. settle then lets the
        // main looper and background threads deliver it to the running launcher.
        FmsAgent.sync(app, data.set("syncdata.appWhiteList", "com.example.notes"))
        Host.settle()
        assertEquals(listOf("com.example.notes"),
            AppSources.from(app).whiteListSource.getWhiteList().value.map { it.packageName })
    }

    @Test
    fun `onboarding shows until it is validated once`() {
        val activity = Host.startLauncher(app, data).get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<android.view.View>(R.id.onboarding_validate)!!.performClick()
        assertTrue(!dialog.isShowing && LauncherSettings(app).isOnboardingDone())

        activity.supportFragmentManager.beginTransaction().replace(R.id.rootView, HomeFragment()).commitNow()
        assertEquals(dialog, ShadowDialog.getLatestDialog())
    }
}
