/*
 * A home-screen activity that chooses what fills its root view: a lock screen, a welcome screen,
 * the app grid, or an app launched automatically. checkState makes that choice in a lifecycle
 * coroutine. It runs on creation, on resume when LauncherSession.needsCheck() is true or the user
 * has returned from an external launch, and when a single home press times out. Home presses
 * arrive through onNewIntent; a second press within the double-tap timeout opens PasswordPrompt
 * instead. The state field records the screen on show, so repeated checks do not replace a
 * fragment with the same one.
 */
package com.cyvanor.launcher

import android.app.ActivityManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.ViewConfiguration
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.cyvanor.DeviceSettings
import util.LauncherSession
import app.activity.HomeActivity
import app.cyvanor.ResourceFlags
import app.home.HomeFragment
import app.lock.DeviceInfo
import app.lock.LockFragment
import application.AppSources
import application.WhiteListSource
import com.cyvanor.launcher.preference.PreferenceController
import unlock.PasswordPrompt
import external.ExternalLaunchFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import settings.LauncherSettings
import welcome.LockedFragment

class LauncherActivity : HomeActivity() {

    /**
     * NONE is the value only until the first checkState, so the first check always installs a
     * fragment.
     */
    enum class LaunchState {
        APPS,
        LOCKED,
        WELCOME,
        AUTO_LAUNCH,
        NONE
    }

    companion object {
        private const val TAG = "LauncherActivity"
        /**
         * The request code passed to PasswordPrompt; any result carrying it is treated as a return
         * from outside the launcher.
         */
        private const val EXTERNAL_APP_REQUEST_CODE = 1
    }

    private var handler: Handler? = null

    /**
     * True from a first home press until a second press arrives or the double-tap timeout fires
     * onDelayedTap.
     */
    private var tapPending: Boolean = false

    /**
     * Set when an app is started by launchIntent or the password prompt returns; onResume reads
     * it, together with tapPending, to decide whether to re-check.
     */
    private var launchedExternally: Boolean = false

    /**
     * The JVM getter is renamed so it does not clash with the getPreferences() method declared
     * below, which has the same signature.
     */
    @get:JvmName("launcherSettings")
    private val preferences: LauncherSettings by lazy { LauncherSettings(this) }

    private var state: LaunchState = LaunchState.NONE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.root_layout)
        // When checkFlag returns false, the activity is locked to portrait.
        if (!ResourceFlags.INSTANCE.checkFlag(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        val preferenceController = PreferenceController(getPreferences())
        lifecycle.addObserver(preferenceController)
        handler = Handler()
        // Called here to add the preference-stored package to the whitelist before the first
        // checkState; the returned repository is discarded.
        createAppsRepository()
        checkState()
    }

    /**
     * The empty body swallows back presses, so the user cannot leave the launcher with the back
     * button.
     */
    override fun onBackPressed() {
        // disable back button
    }

    override fun onPause() {
        super.onPause()
        LauncherSession.setPaused(this, true)
    }

    override fun onResume() {
        super.onResume()
        enterLockTaskIfPermitted()
        // A pending tap does not count as a return, because onDelayedTap will run checkState
        // itself.
        val returnedFromExternalApp = launchedExternally && !tapPending
        if (LauncherSession.needsCheck() || returnedFromExternalApp) {
            checkState()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Every new intent delivered to the running activity is treated as a home press.
        handleHomePress()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The resultCode is ignored, so even a cancelled prompt makes the next onResume rerun
            // checkState.
            EXTERNAL_APP_REQUEST_CODE -> launchedExternally = true
            else -> Log.w(TAG, "onActivityResult called with an unknown request code $requestCode")
        }
    }

    private fun getPreferences(): LauncherSettings = preferences

    /**
     * A single Runnable instance lets removeCallbacks cancel exactly the tap that was posted.
     */
    private val handleRunnable: Runnable = Runnable { onDelayedTap() }

    private fun createAppsRepository(): WhiteListSource {
        val repository = AppSources.from(this).whiteListSource
        // The stored package is added on every call; a null value adds nothing.
        getPreferences().getWhitelistPackage()?.let {
            repository.addToWhiteList(it)
        }
        return repository
    }

    // A second home press within the double-tap timeout asks to unlock
    private fun handleHomePress() {
        // A pending session check takes priority, and no tap is armed in that case. If
        // getDoubleTapTimeout is 300 ms, presses at 0 and 200 ms reach the tapPending branch and
        // request an unlock, while a lone press runs checkState at 300 ms.
        when {
            LauncherSession.needsCheck() -> checkState()
            tapPending -> {
                tapPending = false
                // Cleared so that the resume after the prompt counts as a return only once
                // onActivityResult sets the flag again.
                launchedExternally = false
                handler?.removeCallbacks(handleRunnable)
                PasswordPrompt.requestUnlock(this, EXTERNAL_APP_REQUEST_CODE)
            }
            else -> {
                // Removing before posting keeps at most one delayed tap queued.
                handler?.removeCallbacks(handleRunnable)
                tapPending = true
                handler?.postDelayed(handleRunnable, ViewConfiguration.getDoubleTapTimeout().toLong())
            }
        }
    }

    private fun onDelayedTap() {
        if (tapPending) {
            tapPending = false
            checkState()
        }
    }

    /**
     * Builds the repository again and reads the current value of its whitelist flow; returns true
     * when that list is empty.
     */
    private fun hasNoAppsSelected(): Boolean {
        val repository = createAppsRepository()
        return repository.getWhiteList().value.isEmpty()
    }

    private fun checkState() {
        // The check runs asynchronously, so the setPaused(false) call below runs right after the
        // launch, not after the check completes.
        lifecycleScope.launch {
            // A locked device takes priority over both auto-launch and the app grid.
            if (DeviceInfo.isDeviceLocked(this@LauncherActivity)) {
                if (state != LaunchState.LOCKED) {
                    state = LaunchState.LOCKED
                    showLockFragment()
                }
            } else {
                val autoLaunchIntent = queryAutoLaunchIntent()
                when {
                    autoLaunchIntent != null -> {
                        // AUTO_LAUNCH is not compared with the previous state, so every check with
                        // an auto-launch key resolving starts the app again.
                        state = LaunchState.AUTO_LAUNCH
                        launchIntent(autoLaunchIntent)
                    }
                    hasNoAppsSelected() -> {
                        if (state != LaunchState.WELCOME) {
                            state = LaunchState.WELCOME
                            showWelcomeFragment()
                        }
                    }
                    else -> {
                        if (state != LaunchState.APPS) {
                            state = LaunchState.APPS
                            showAppsFragment()
                        }
                    }
                }
            }
        }
        LauncherSession.setPaused(this@LauncherActivity, false)
    }

    /**
     * Returns null when the key is null or empty, or when no launcher activity resolves.
     */
    private suspend fun queryAutoLaunchIntent(): Intent? = withContext(Dispatchers.IO) {
        var intentToLaunch: Intent? = null
        val lastAppKey = DeviceSettings.getAutoLaunch(this@LauncherActivity)
        if (lastAppKey != null && lastAppKey.isNotEmpty()) {
            val intent = Intent(Intent.ACTION_MAIN, null)
            // A key "com.example" only restricts the package, while "com.example/com.example.Main"
            // targets that class; any segments after the second are ignored.
            val packageClass = lastAppKey.split("/")
            when {
                packageClass.size == 1 -> intent.setPackage(lastAppKey)
                packageClass.size >= 2 -> intent.setClassName(packageClass[0], packageClass[1])
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            val matches = this@LauncherActivity.packageManager.queryIntentActivities(intent, 0)
            if (!matches.isEmpty()) {
                // The first match is rebuilt into an explicit component so the launch goes to the
                // activity that resolved.
                val homeIntentResolver = matches[0]
                val homeIntent = Intent(Intent.ACTION_MAIN)
                homeIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                val activityInfo = homeIntentResolver.activityInfo
                val resolvePackage = activityInfo.applicationInfo.packageName
                val resolveClass = activityInfo.name

                homeIntent.component = ComponentName(resolvePackage, resolveClass)
                intentToLaunch = homeIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            }
        }
        intentToLaunch
    }

    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.rootView, fragment)
                .commit()
    }

    private fun showAppsFragment() = replaceFragment(HomeFragment())

    private fun showLockFragment() = replaceFragment(LockFragment())

    private fun showWelcomeFragment() = replaceFragment(LockedFragment())

    private fun launchIntent(intent: Intent) {
        // When launching is not allowed nothing happens, even though state is already AUTO_LAUNCH.
        if (LauncherSession.isLaunchAllowed()) {
            replaceFragment(ExternalLaunchFragment())
            launchedExternally = true
            startActivity(intent)
        }
    }

    private fun enterLockTaskIfPermitted() {
        val am = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // startLockTask is attempted only when not already in lock task mode and the device policy
        // permits this package.
        if (!am.isInLockTaskMode) {
            val dpm = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            if (dpm.isLockTaskPermitted(this.packageName)) {
                startLockTask()
            }
        }
    }

}
